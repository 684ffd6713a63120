/*
 * Flat Serializable record of one question. It holds the prompt and answer audio URLs with their
 * MD5 values, story and question numbers, and ids and counts, plus fields updated during use such
 * as download flags, time spent and position. It mirrors the question bean nested in ZaiXianInfo,
 * but names the prompt-audio flag stemAudioUrled, types storyNo as String, and adds answerTime.
 * There is no logic beyond getters and setters.
 */
package com.sylavia.homework_student.model;

import java.io.Serializable;

public class ZaixianQuestioninfo implements Serializable {

    /**
     * A single overall int, separate from the three per-file flags below; nothing here keeps it in
     * step with them, so callers that set those flags must update it as well.
     */
    private int finish;//是否完成下载
    private String stemAudioUrl;
    private String stemAudioMd5;
    private String correctAnswerUrl;
    private String incorrectAnswerUrl;
    private String correctAnswerMd5;
    private String incorrectAnswerMd5;
    /**
     * A String here, so a value copied from the nested bean's Object storyNo needs converting
     * first.
     */
    private String storyNo;
    private String questionNo;
    private int questionId;
    private int questionNum;
    private int serialNum;

    private int stemAudioUrled;       //标记此title情景对话是否下载完成,0：未完成，大于0：下载完成
    private int correctAnswerUrled;   //标记此title正确答案音频是否下载完成,大于0：下载完成。0  未完成；
    private int incorrectAnswerUrled; //标记此title错误答案音频是否下载完成,大于0：下载完成。0  未完成；
    /**
     * Stored as a plain int with no unit fixed by this class, so every caller that reads or writes
     * it must use the same one.
     */
    private int answerTime;           //记录题干用时多少；
    /**
     * Defaults to 0, which is also a valid first position, so it cannot mark a record that was
     * never placed.
     */
    private int position;             //记录题目位置

    public int getFinish() {
        return finish;
    }

    public void setFinish(int finish) {
        this.finish = finish;
    }

    /**
     * Reads the prompt-audio flag; by the convention noted on its field, 0 means pending and any
     * value above 0 means downloaded.
     */
    public int getStemAudioUrled() {
        return stemAudioUrled;
    }

    public void setStemAudioUrled(int stemAudioUrled) {
        this.stemAudioUrled = stemAudioUrled;
    }

    public int getCorrectAnswerUrled() {
        return correctAnswerUrled;
    }

    public void setCorrectAnswerUrled(int correctAnswerUrled) {
        this.correctAnswerUrled = correctAnswerUrled;
    }

    public int getIncorrectAnswerUrled() {
        return incorrectAnswerUrled;
    }

    public void setIncorrectAnswerUrled(int incorrectAnswerUrled) {
        this.incorrectAnswerUrled = incorrectAnswerUrled;
    }

    public int getAnswerTime() {
        return answerTime;
    }

    public void setAnswerTime(int answerTime) {
        this.answerTime = answerTime;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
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

    public String getCorrectAnswerUrl() {
        return correctAnswerUrl;
    }

    public void setCorrectAnswerUrl(String correctAnswerUrl) {
        this.correctAnswerUrl = correctAnswerUrl;
    }

    public String getIncorrectAnswerUrl() {
        return incorrectAnswerUrl;
    }

    public void setIncorrectAnswerUrl(String incorrectAnswerUrl) {
        this.incorrectAnswerUrl = incorrectAnswerUrl;
    }

    public String getCorrectAnswerMd5() {
        return correctAnswerMd5;
    }

    public void setCorrectAnswerMd5(String correctAnswerMd5) {
        this.correctAnswerMd5 = correctAnswerMd5;
    }

    public String getIncorrectAnswerMd5() {
        return incorrectAnswerMd5;
    }

    public void setIncorrectAnswerMd5(String incorrectAnswerMd5) {
        this.incorrectAnswerMd5 = incorrectAnswerMd5;
    }

    public int getQuestionNum() {
        return questionNum;
    }

    public void setQuestionNum(int questionNum) {
        this.questionNum = questionNum;
    }

    public int getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(int serialNum) {
        this.serialNum = serialNum;
    }

    public String getStoryNo() {
        return storyNo;
    }

    public void setStoryNo(String storyNo) {
        this.storyNo = storyNo;
    }
}
