/*
 * Keeps the score grade of one self-read section as a string; no allowed values are checked here.
 */
package com.sylavia.homework_student.model.selfread;

import java.io.Serializable;

/**
 * 自读测评中一段的成绩
 */
public class SelfreadScoreItemInfos implements Serializable {
    private String scoreLevel;//成绩等级

    public String getScoreLevel() {
        return scoreLevel;
    }

    public void setScoreLevel(String scoreLevel) {
        this.scoreLevel = scoreLevel;
    }
}
