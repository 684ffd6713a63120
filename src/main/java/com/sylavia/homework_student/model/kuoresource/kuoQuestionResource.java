/*
 * Serializable state for one question: its ids, stem audio link and checksum, content, reference
 * answer, integrityRate, overallRate and duration, plus per-answer values such as position,
 * playTime, the finish flag and answerTime. Every field is a primitive or String with a plain
 * getter and setter. No method here checks a value or derives one field from another.
 */
package com.sylavia.homework_student.model.kuoresource;

import java.io.Serializable;

public class kuoQuestionResource implements Serializable {


    /* 当前小题序号**/
    private int QuestionNum;
    /* 小题总数**/
    private int QuestionSum;
    /**
     * questionId is an int and questionNo a String; both are kept independently, and nothing here
     * ties one to the other.
     */
    private int questionId;
    private String questionNo;
    private String stemAudioUrl;
    /**
     * Stored as given next to stemAudioUrl; this class never computes or compares it.
     */
    private String stemAudioMd5;
    private String content;
    private String standardnswer;
    private int integrityRate;
    private int overallRate;
    private int duration;

    private String storyNo;

    /**
     * Kept as an int rather than a boolean, so the setter accepts any value; a new instance holds
     * 0.
     */
    private int islastone;

    private int position;
    /**
     * 题干音频的下载状态，默认为0
     */
    private int stemAudioUrlDownloaded;

    /**
     * playTime, finish and answerTime, like every int field here, start at 0 in a new instance
     * until their setters run.
     */
    private int playTime;


    /* 答题完成状态**/
    private int finish;
    //答题时间
    private int answerTime;

    public String getStoryNo() {
        return storyNo;
    }

    public void setStoryNo(String storyNo) {
        this.storyNo = storyNo;
    }

    public int getIslastone() {
        return islastone;
    }

    public void setIslastone(int islastone) {
        this.islastone = islastone;
    }


    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getStemAudioUrlDownloaded() {
        return stemAudioUrlDownloaded;
    }

    public void setStemAudioUrlDownloaded(int stemAudioUrlDownloaded) {
        this.stemAudioUrlDownloaded = stemAudioUrlDownloaded;
    }

    public int getAnswerTime() {
        return answerTime;
    }

    public void setAnswerTime(int answerTime) {
        this.answerTime = answerTime;
    }

    public int getFinish() {
        return finish;
    }

    public void setFinish(int finish) {
        this.finish = finish;
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public int getQuestionNum() {
        return QuestionNum;
    }

    public void setQuestionNum(int questionNum) {
        // The field name starts with a capital letter, so the lower-case parameter does not shadow
        // it and the assignment needs no this prefix; the same holds in setQuestionSum.
        QuestionNum = questionNum;
    }

    public int getQuestionSum() {
        return QuestionSum;
    }

    public void setQuestionSum(int questionSum) {
        QuestionSum = questionSum;
    }



    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public String getQuestionNo() {
        return questionNo;
    }

    public void setQuestionNo(String questionNo) {
        this.questionNo = questionNo;
    }

    public String getStemAudioUrl() {
        return stemAudioUrl;
    }

    public void setStemAudioUrl(String stemAudioUrl) {
        this.stemAudioUrl = stemAudioUrl;
    }

    public String getStemAudioMd5() {
        return stemAudioMd5;
    }

    public void setStemAudioMd5(String stemAudioMd5) {
        this.stemAudioMd5 = stemAudioMd5;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStandardnswer() {
        return standardnswer;
    }

    public void setStandardnswer(String standardnswer) {
        this.standardnswer = standardnswer;
    }

    public int getIntegrityRate() {
        return integrityRate;
    }

    public void setIntegrityRate(int integrityRate) {
        this.integrityRate = integrityRate;
    }

    public int getOverallRate() {
        return overallRate;
    }

    public void setOverallRate(int overallRate) {
        this.overallRate = overallRate;
    }

    /**
     * duration, like integrityRate and overallRate, is a plain int whose setter enforces no range.
     */
    public int getDuration() { return duration; }

    public void setDuration(int duration) { this.duration = duration; }
}
