/*
 * Records one answered question: its id and code, answer time, a finished flag, the recorded
 * answer audio URL, the score with its level label, and the owning story code. SelfReadGoldQuery
 * wraps one of these as its answer. In the sample the question code begins with the story code,
 * but nothing here enforces that prefix.
 */
package com.sylavia.homework_student.model.selfread;

import java.io.Serializable;

/**
 * 答案情况
 *
 */
public class SelfReadTestProgressInfo implements Serializable {

    /**
     * questionId : 38966
     * questionNo : L2U6_13_Th_a2
     * answerTime : 8
     * finish : true
     * score : 60
     * storyNo : L2U6_13_Th
     */

    private int questionId;
    private String questionNo;
    private int answerTime;
    /**
     * This is a boolean, while the question classes store finish as an int, so values copied
     * between them need an explicit 0/1 conversion.
     */
    private boolean finish;
    private String answerAudioUrl;
    private int score;
    private String storyNo;
    private String scoreLevel;


    public String getScoreLevel() {
        return scoreLevel;
    }

    public void setScoreLevel(String scoreLevel) {
        this.scoreLevel = scoreLevel;
    }

    public String getAnswerAudioUrl() {
        return answerAudioUrl;
    }

    public void setAnswerAudioUrl(String answerAudioUrl) {
        this.answerAudioUrl = answerAudioUrl;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getStoryNo() {
        return storyNo;
    }

    public void setStoryNo(String storyNo) {
        this.storyNo = storyNo;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public int getAnswerTime() {
        return answerTime;
    }

    public void setAnswerTime(int answerTime) {
        this.answerTime = answerTime;
    }

    public String getQuestionNo() {
        return questionNo;
    }

    public void setQuestionNo(String questionNo) {
        this.questionNo = questionNo;
    }

    public boolean isFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }
}
