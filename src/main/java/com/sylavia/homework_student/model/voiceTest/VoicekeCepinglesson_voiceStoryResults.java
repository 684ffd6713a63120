/*
 * Holds one story's evaluation within a lesson: its number and name, score, grade text, overall
 * percentage score and gold beans. Fields are plain values with matching getters and setters and
 * no validation. Until set, ints default to 0 and strings to null.
 */
package com.sylavia.homework_student.model.voiceTest;

import java.io.Serializable;

public class VoicekeCepinglesson_voiceStoryResults implements Serializable{
    private String storyNo;
    private String storyName;
    /**
     * score and perfScore are kept apart, and neither is derived from the other here.
     */
    private int score;
    private String scoreLevel;
    private int perfScore;//总体考评分数（满分为百）
    private int goldBeans;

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
