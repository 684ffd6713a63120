/*
 * Holds the score of one question inside StoryScoreItemInfo.answers. It records the question
 * number and id, and an int score with integrity, overall and hit-rate values. It also keeps the
 * hit word, the answer time, the answer audio URL, a performance score, a score level and a
 * finished flag.
 */
package com.sylavia.homework_student.model.voiceTest;

import java.io.Serializable;

public class StoryScoreItemInfos implements Serializable {

    /**
     * questionNo is a String and questionId an int; the two are set separately and neither setter
     * checks the other.
     */
    private String questionNo;
    private int score;
    private int integrity;
    private int overall;
    private int hitRate;
    private String hitWord;
    /**
     * answerTime is a bare int; this class fixes no unit or range for it.
     */
    private int answerTime;
    private String answerAudioUrl;
    private int perfScore;   //表现分
    private String scoreLevel;
    private int questionId;
    //是否作答完毕
    private boolean finish;

    public boolean isFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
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

    /**
     * The parameter is named resultdesc, but it sets scoreLevel, the same field getScoreLevel
     * returns.
     */
    public void setScoreLevel(String resultdesc) {
        this.scoreLevel = resultdesc;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getQuestionNo() {
        return questionNo;
    }

    public void setQuestionNo(String questionNo) {
        this.questionNo = questionNo;
    }

    public int getIntegrity() {
        return integrity;
    }

    public void setIntegrity(int integrity) {
        this.integrity = integrity;
    }

    public int getOverall() {
        return overall;
    }

    public void setOverall(int overall) {
        this.overall = overall;
    }

    public int getHitRate() {
        return hitRate;
    }

    public void setHitRate(int hitRate) {
        this.hitRate = hitRate;
    }

    public String getHitWord() {
        return hitWord;
    }

    public void setHitWord(String hitWord) {
        this.hitWord = hitWord;
    }

    public int getAnswerTime() {
        return answerTime;
    }

    public void setAnswerTime(int answerTime) {
        this.answerTime = answerTime;
    }

    public String getAnswerAudioUrl() {
        return answerAudioUrl;
    }

    public void setAnswerAudioUrl(String answerAudioUrl) {
        this.answerAudioUrl = answerAudioUrl;
    }

}
