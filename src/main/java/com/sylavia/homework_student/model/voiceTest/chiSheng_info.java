/*
 * Holds recording-quality figures returned with an assessment: a tip id, the clipping ratio and
 * signal-to-noise ratio as doubles, and the volume as an int. The class only stores them; no range
 * is enforced.
 */
package com.sylavia.homework_student.model.voiceTest;

import java.io.Serializable;

/**
 * 评测返回信息中的录音质量参数
 */
public class chiSheng_info implements Serializable {
    private int tipId;//提示编号
    private double clip;//截幅比例
    private double snr;//信噪比
    private int volume;//音量

    public int getTipId() {
        return tipId;
    }

    public void setTipId(int tipId) {
        this.tipId = tipId;
    }

    public double getClip() {
        return clip;
    }

    public void setClip(double clip) {
        this.clip = clip;
    }

    public double getSnr() {
        return snr;
    }

    public void setSnr(double snr) {
        this.snr = snr;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }
}
