/*
 * Wraps the voice-assessment resource response; it holds only a voiceLessonResourceData body and,
 * unlike most sibling responses, no header.
 */
package com.sylavia.homework_student.model.voiceResource;

import java.io.Serializable;

/**
 * 语音测评资源返回结果
 */
public class voiceLessonResource implements Serializable {
    private voiceLessonResourceData body;

    public voiceLessonResourceData getBody() {
        return body;
    }

    public void setBody(voiceLessonResourceData body) {
        this.body = body;
    }
}
