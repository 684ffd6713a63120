/*
 * Response returned when a voice test starts, pairing the common Header with a VoiceTestResultBody
 * that holds the question to answer; both are stored without checks.
 */
package com.sylavia.homework_student.model.voiceTest;

import com.sylavia.homework_student.model.Header;

import java.io.Serializable;

/**
 * 开始语音测评返回结果：头信息和当前要作答的题目
 */
public class VoiceTestResult implements Serializable {
    private Header header;
    private VoiceTestResultBody body;

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public VoiceTestResultBody getBody() {
        return body;
    }

    public void setBody(VoiceTestResultBody body) {
        this.body = body;
    }
}
