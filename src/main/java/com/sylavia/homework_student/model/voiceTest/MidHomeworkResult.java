/*
 * Holds a mid-term test result as plain fields: an int total score, an int gold-bean reward and a
 * list of voiceanswer entries. setAnswers keeps the caller's list and getAnswers returns that same
 * list, so changing it changes this object.
 */
package com.sylavia.homework_student.model.voiceTest;

import java.io.Serializable;
import java.util.List;

/**
 * 期中考结果
 */

public class MidHomeworkResult implements Serializable {

    //总分
    private int totalScore;
    //送出的金豆
    private int goldBeansReward;
    //评分结果列表
    private List<voiceanswer> answers;

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public int getGoldBeansReward() {
        return goldBeansReward;
    }

    public void setGoldBeansReward(int goldBeansReward) {
        this.goldBeansReward = goldBeansReward;
    }

    public List<voiceanswer> getAnswers() {
        return answers;
    }

    public void setAnswers(List<voiceanswer> answers) {
        this.answers = answers;
    }
}
