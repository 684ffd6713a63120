/*
 * Carries a story's scoring result: total score, gold-bean reward, a comment, a score level, a
 * performance score with its average, and a per-question list of StoryScoreItemInfos.
 */
package com.sylavia.homework_student.model.voiceTest;

import java.io.Serializable;
import java.util.List;

public class StoryScoreItemInfo implements Serializable{

    private int totalScore;
    private int goldBeansReward;
    private String comment;
    private String scoreLevel;
    /**
     * The answers list is stored and returned by reference, not copied.
     */
    private List<StoryScoreItemInfos> answers;
    private int perfScore;  //表现分
    /**
     * perfScoreAvg is a String while perfScore is an int, so any averaging or formatting happens
     * outside this class and the text is kept exactly as given.
     */
    private String perfScoreAvg;

    public String getPerfScoreAvg() {
        return perfScoreAvg;
    }

    public void setPerfScoreAvg(String perfScoreAvg) {
        this.perfScoreAvg = perfScoreAvg;
    }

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


    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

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

    public List<StoryScoreItemInfos> getAnswers() {
        return answers;
    }

    public void setAnswers(List<StoryScoreItemInfos> answers) {
        this.answers = answers;
    }
}
