/*
 * Holds one row of a story answer list: story number and name, an int score, gold beans earned, a
 * performance score and a score level, as a Serializable bean with plain accessors.
 */
package com.sylavia.homework_student.model.voiceTest;

import java.io.Serializable;

/**
 * 故事作答列表
 */

public class VoiceStoryListInfo implements Serializable{

    private String storyNo;
    private String storyName;
    private int score;
    private int goldBeans;
    /**
     * score and perfScore are separate ints; nothing here derives one from the other or checks
     * their range, and both are 0 until set.
     */
    private int perfScore;
    private String scoreLevel;

    public int getPerfScore() {
        return perfScore;
    }

    public void setPerfScore(int perfScore) {
        this.perfScore = perfScore;
    }

    public String getScoreLevel() {
        return scoreLevel;
    }

    public void setScoreLevel(String scoreLevel) {
        this.scoreLevel = scoreLevel;
    }

    public String getStoryNo() {
        return storyNo;
    }

    public void setStoryNo(String storyNo) {
        this.storyNo = storyNo;
    }

    public String getStoryName() {
        return storyName;
    }

    public void setStoryName(String storyName) {
        this.storyName = storyName;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getGoldBeans() {
        return goldBeans;
    }

    public void setGoldBeans(int goldBeans) {
        this.goldBeans = goldBeans;
    }
}
