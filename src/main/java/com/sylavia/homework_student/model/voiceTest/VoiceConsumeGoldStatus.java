/*
 * Response for unlocking voice assessment with gold beans; it carries only a
 * VoiceConsumeGoldStatusBody and no Header.
 */
package com.sylavia.homework_student.model.voiceTest;

import java.io.Serializable;

/**
 * 语音测评消耗金豆解锁返回结果
 */
public class VoiceConsumeGoldStatus implements Serializable {
    private VoiceConsumeGoldStatusBody body;

    public VoiceConsumeGoldStatusBody getBody() {
        return body;
    }

    public void setBody(VoiceConsumeGoldStatusBody body) {
        this.body = body;
    }
}
