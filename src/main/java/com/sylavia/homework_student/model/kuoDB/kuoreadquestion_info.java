/*
 * Holds the state of one reading question in a story: ids and position, content and reference
 * answer, counts, score rates, stem audio location with its MD5 and download flag, and timing
 * values. Every member is a private field whose getter and setter return or store the value
 * unchanged. The class is Serializable, so instances can be written whole.
 */
package com.sylavia.homework_student.model.kuoDB;

import java.io.Serializable;

public class kuoreadquestion_info implements Serializable{
    private String storyNo;
    /**
     * questionId is an int and questionNo is a String; they are set independently, and nothing
     * here keeps them consistent.
     */
    private int questionId;
    private String questionNo;
    private int position;
    private String Content;
    private String standardnswer;
    /**
     * The int fields, including the counts, rates and score below, default to 0, so an unset value
     * cannot be told apart from a real zero.
     */
    private int questionNum;
    private int questionSum;
    private int overallRate;
    private int integrityRate;
    private int totalScore;
    /**
     * This is stored as an int rather than a boolean, so any value can be set; nothing here limits
     * it to 0 and 1.
     */
    private int islastone;
    private String stemAudioUrl;//题目file地址
    private String stemAudioMd5;
    private int stemAudioUrlDownloaded;//0  未下载 1- 已下载
    /**
     * duration, playTime and answerTime are three separate ints, and this class fixes no unit for
     * them.
     */
    private int duration;
    private int finish;

    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    /**
     * Like answerTime further down, this field is declared between accessors. Both are ordinary
     * int fields and are serialized like the others.
     */
    private int playTime;

    public String getStoryNo() {
        return storyNo;
    }

    public void setStoryNo(String storyNo) {
        this.storyNo = storyNo;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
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

    public int getQuestionNum() {
        return questionNum;
    }

    public void setQuestionNum(int questionNum) {
        this.questionNum = questionNum;
    }

    public int getQuestionSum() {
        return questionSum;
    }

    public void setQuestionSum(int questionSum) {
        this.questionSum = questionSum;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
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

    private int answerTime;



    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public int getFinish() {
        return finish;
    }

    public void setFinish(int finish) {
        this.finish = finish;
    }
}
