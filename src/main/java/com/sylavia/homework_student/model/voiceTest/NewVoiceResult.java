/*
 * Response for lesson progress in voice assessment, pairing the common Header with a list of
 * NewVoiceLesson items; both are plain fields stored and returned as given.
 */
package com.sylavia.homework_student.model.voiceTest;

import com.sylavia.homework_student.model.Header;

import java.io.Serializable;
import java.util.List;

/**
 * 语音测评课次进度返回结果
 */
public class NewVoiceResult implements Serializable {
    private Header header;
    private List<NewVoiceLesson> body;

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public List<NewVoiceLesson> getBody() {
        return body;
    }

    public void setBody(List<NewVoiceLesson> body) {
        this.body = body;
    }
}
