/*
 * Carries one question of a voice test together with its evaluation: its position in the test,
 * identifiers, media links, the answer status, reference answer text and three double-valued
 * rates. It holds no logic, and each field has a plain getter and setter, so callers fill it and
 * read it back in any order. Unset fields keep Java defaults: 0 for ints, 0.0 for doubles, false
 * for answerStatus and null for strings.
 */
package com.sylavia.homework_student.model.voiceTest;

import java.io.Serializable;

public class VoiceTestResultBody implements Serializable{
    /**
     * questionNum and questionSum are two independent ints. Nothing here ties them together, keeps
     * questionNum at or below questionSum, or keeps questionSum above zero.
     */
    private int questionNum;
    private int questionSum;
    private int questionId;
    private String questionNo;
    private String storyNo;
    /**
     * The seven link fields from coverImgUrl to repeatIncorrectAnswerUrl are stored as plain
     * strings with no format check, and any of them may be null.
     */
    private String coverImgUrl;
    private String answerAudioUrl;
    private String stemAudioUrl;
    private String correctAnswerUrl;
    private String repeatCorrectAnswerUrl;
    private String incorrectAnswerUrl;
    private String repeatIncorrectAnswerUrl;
    /**
     * answerStatus is a primitive boolean, so a status that was never set reads as false, the same
     * as one explicitly set to false.
     */
    private boolean answerStatus;
    private String centralWord;
    private String standardnswer;
    /**
     * hitWordRate, overallRate and integrityRate are unbounded doubles; no range is enforced, so
     * their scale is whatever the setter receives.
     */
    private double hitWordRate;
    private double overallRate; //总体评分
    private double integrityRate;

    public double getIntegrityRate() {
        return integrityRate;
    }

    public void setIntegrityRate(double integrityRate) {
        this.integrityRate = integrityRate;
    }

    public double getOverallRate() {
        return overallRate;
    }

    public void setOverallRate(double overallRate) {
        this.overallRate = overallRate;
    }

    public double getHitWordRate() {
        return hitWordRate;
    }

    public void setHitWordRate(double hitWordRate) {
        this.hitWordRate = hitWordRate;
    }

    public String getCentralWord() {
        return centralWord;
    }

    public void setCentralWord(String centralWord) {
        this.centralWord = centralWord;
    }

    public String getStandardnswer() {
        return standardnswer;
    }

    public void setStandardnswer(String standardnswer) {
        this.standardnswer = standardnswer;
    }

    /**
     * The boolean getter uses the is prefix, so JavaBeans-style tools that map by property name
     * see it as the answerStatus property.
     */
    public boolean isAnswerStatus() {
        return answerStatus;
    }

    public void setAnswerStatus(boolean answerStatus) {
        this.answerStatus = answerStatus;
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

    public String getCoverImgUrl() {
        return coverImgUrl;
    }

    public void setCoverImgUrl(String coverImgUrl) {
        this.coverImgUrl = coverImgUrl;
    }

    public String getStemAudioUrl() {
        return stemAudioUrl;
    }

    public void setStemAudioUrl(String stemAudioUrl) {
        this.stemAudioUrl = stemAudioUrl;
    }

    public String getAnswerAudioUrl() {
        return answerAudioUrl;
    }

    public void setAnswerAudioUrl(String answerAudioUrl) {
        this.answerAudioUrl = answerAudioUrl;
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

    public String getRepeatCorrectAnswerUrl() {
        return repeatCorrectAnswerUrl;
    }

    public void setRepeatCorrectAnswerUrl(String repeatCorrectAnswerUrl) {
        this.repeatCorrectAnswerUrl = repeatCorrectAnswerUrl;
    }

    public String getRepeatIncorrectAnswerUrl() {
        return repeatIncorrectAnswerUrl;
    }

    public void setRepeatIncorrectAnswerUrl(String repeatIncorrectAnswerUrl) {
        this.repeatIncorrectAnswerUrl = repeatIncorrectAnswerUrl;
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

    public String getStoryNo() {
        return storyNo;
    }

    public void setStoryNo(String storyNo) {
        this.storyNo = storyNo;
    }
}
