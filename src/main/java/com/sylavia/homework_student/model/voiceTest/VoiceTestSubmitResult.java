/*
 * Response to submitting a voice-test answer: the common Header plus a VoiceTestSubmitResultBody,
 * kept as plain Serializable fields with getters and setters.
 */
package com.sylavia.homework_student.model.voiceTest;

import com.sylavia.homework_student.model.Header;

import java.io.Serializable;

/**
 * 语音测评提交答案返回结果
 */
public class VoiceTestSubmitResult implements Serializable {
    private Header header;
    private VoiceTestSubmitResultBody body;

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public VoiceTestSubmitResultBody getBody() {
        return body;
    }

    public void setBody(VoiceTestSubmitResultBody body) {
        this.body = body;
    }
}
