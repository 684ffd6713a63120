/*
 * Response for the gold-bean unlock status query, pairing the common Header with a VoiceGoldQuery
 * body; both are set and returned without checks.
 */
package com.sylavia.homework_student.model.voiceTest;

import com.sylavia.homework_student.model.Header;

import java.io.Serializable;

/**
 * 语音测评金豆解锁状态返回结果
 */
public class VoiceGoldStatus implements Serializable {
    private Header header;
    private VoiceGoldQuery body;

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public VoiceGoldQuery getBody() {
        return body;
    }

    public void setBody(VoiceGoldQuery body) {
        this.body = body;
    }
}
