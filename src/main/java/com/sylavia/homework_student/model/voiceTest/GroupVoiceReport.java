/*
 * Holds one group heading in an assessment report: a title, the gold-bean reward as an int and the
 * grade as a string, set and read through plain accessors with no checks between them.
 */
package com.sylavia.homework_student.model.voiceTest;

import java.io.Serializable;

/**
 * 测评报告分组标题
 */
public class GroupVoiceReport implements Serializable {
    private String title;//组标题
    private int goldBeansNum;//奖励金豆
    private String scoreLevel;//成绩等级

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getGoldBeansNum() {
        return goldBeansNum;
    }

    public void setGoldBeansNum(int goldBeansNum) {
        this.goldBeansNum = goldBeansNum;
    }

    public String getScoreLevel() {
        return scoreLevel;
    }

    public void setScoreLevel(String scoreLevel) {
        this.scoreLevel = scoreLevel;
    }
}
