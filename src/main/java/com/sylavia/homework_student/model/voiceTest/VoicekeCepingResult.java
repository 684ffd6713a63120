/*
 * Response for the voice assessment report, pairing the common Header with a
 * VoicekeCepingResultBody; both are stored and returned as given.
 */
package com.sylavia.homework_student.model.voiceTest;

import com.sylavia.homework_student.model.Header;

import java.io.Serializable;

/**
 * 语音测评报告返回结果
 */
public class VoicekeCepingResult implements Serializable {
    private Header header;
    private VoicekeCepingResultBody body;

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public VoicekeCepingResultBody getBody() {
        return body;
    }

    public void setBody(VoicekeCepingResultBody body) {
        this.body = body;
    }
}
