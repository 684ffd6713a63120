/*
 * Describes a single read-aloud question with the same eighteen fields as
 * SelfReadQuestionResource, in a different order. Here Content is capitalised, while questionNum
 * and questionSum are lower case. It is a plain mutable holder: no method checks or derives
 * anything, and a fresh instance holds 0 for each int and null for each String. Neither class
 * extends or declares a conversion to the other, so copying between them has to go field by field.
 */
package com.sylavia.homework_student.model.selfread;

import java.io.Serializable;

public  class selfreadquestion_info  implements Serializable
{
    /**
     * Listed first here but third in SelfReadQuestionResource. Field order does not change access
     * through the getters.
     */
    private int duration;
    /**
     * 题目件id
     */
    private int questionId;
    /**
     * 题目件编号
     */
    private String questionNo;
    /**
     * 播音地址
     */
    private String stemAudioUrl;
    /**
     * 播音md5
     */
    private String stemAudioMd5;
    /**
     * QuestionNum 当前题序号
     */
    private int questionNum;
    /**
     * QuestionSum 总题数
     */
    private int questionSum;
    /**
     * 正确答案：朗读内容
     */
    private String Content;
    /**
     * 标准答案：朗读内容
     */
    private String standardnswer;
    /**
     * 完整度得分（满分比）
     */
    private int integrityRate;
    /**
     * 总分得分（满分比）
     */
    private int overallRate;
    /**
     * 是否是最后一题
     */
    private int islastone;
    /**
     * 题目在整个资源中的位置
     */
    private int position;
    /**
     * 音频是否下载成功 0 未下载 1下载成功 -1下载失败
     */
    private int stemAudioUrlDownloaded;
    /**
     * 答题时长
     */
    private int answerTime;
    /**
     * 得分
     */
    private int totalScore;
    /**
     * finish
     * 是否答过题
     * 0：没答过
     * 1：答过
     *
     * playTime
     * 音频当前播放时间
     */
    private int finish;
    /**
     * Independent of duration and answerTime; nothing here keeps playTime within duration.
     */
    private int playTime;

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

    /**
     * Content is capitalised, so this assignment needs no this prefix. If the field is renamed to
     * content without adding this, the line assigns the parameter to itself.
     */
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

    /**
     * Stored as an int, not a boolean, and nothing here says which value marks the last question.
     */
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

    /**
     * Accepts any int, though only 0, 1 and -1 have the meanings listed on the field. A new object
     * reads 0, which means not downloaded.
     */
    public void setStemAudioUrlDownloaded(int stemAudioUrlDownloaded) {
        this.stemAudioUrlDownloaded = stemAudioUrlDownloaded;
    }

    public int getAnswerTime() {
        return answerTime;
    }

    public void setAnswerTime(int answerTime) {
        this.answerTime = answerTime;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public int getFinish() {
        return finish;
    }

    /**
     * Kept even when it is neither 0 nor 1. It is an int here, while SelfReadTestProgressInfo uses
     * a boolean finish.
     */
    public void setFinish(int finish) {
        this.finish = finish;
    }
}
