/*
 * Serializable description of one question: an audio flag, message, id, summary, time estimate and
 * limit, the NewQuestion itself, story and lesson progress markers, a gold beans value and
 * question numbering. There are only getters and setters, and nothing cross-checks the values.
 */
package com.sylavia.homework_student.model.homework;

import java.io.Serializable;

public class NewQuestionSpecs implements Serializable {
    /**
     * Defaults to false. Being a boolean, its getter uses the JavaBeans is-prefix, isAudioPlay,
     * rather than get.
     */
    private boolean audioPlay;
    private String message;
    private String questionId;//题目id
    private String summary;//简介
    /**
     * These time values are Strings, unlike HomeWorkBody's int timeLimitInSec, so comparing the
     * two needs parsing first.
     */
    private String estimateTimeCostInSec;
    private String timeLimitInSec;
    /**
     * Serializing this class writes the whole NewQuestion graph with it, including the stem,
     * options and responses.
     */
    private NewQuestion question;
    private String storyType;
    private String lessonProgressNo;
    private String storyNo;
    private String goldBeansRequired;
    /**
     * questionNo is a String, while questionNum and questionSum are ints starting at 0. Nothing
     * keeps questionNum within questionSum.
     */
    private String questionNo;
    private int questionNum;
    private int questionSum;
    private String lessonProgress;

    public boolean isAudioPlay() {
        return audioPlay;
    }

    public void setAudioPlay(boolean audioPlay) {
        this.audioPlay = audioPlay;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getEstimateTimeCostInSec() {
        return estimateTimeCostInSec;
    }

    public void setEstimateTimeCostInSec(String estimateTimeCostInSec) {
        this.estimateTimeCostInSec = estimateTimeCostInSec;
    }

    public String getTimeLimitInSec() {
        return timeLimitInSec;
    }

    public void setTimeLimitInSec(String timeLimitInSec) {
        this.timeLimitInSec = timeLimitInSec;
    }

    public NewQuestion getQuestion() {
        return question;
    }

    public void setQuestion(NewQuestion question) {
        this.question = question;
    }

    public String getStoryType() {
        return storyType;
    }

    public void setStoryType(String storyType) {
        this.storyType = storyType;
    }

    public String getLessonProgressNo() {
        return lessonProgressNo;
    }

    public void setLessonProgressNo(String lessonProgressNo) {
        this.lessonProgressNo = lessonProgressNo;
    }

    public String getStoryNo() {
        return storyNo;
    }

    public void setStoryNo(String storyNo) {
        this.storyNo = storyNo;
    }

    public String getGoldBeansRequired() {
        return goldBeansRequired;
    }

    public void setGoldBeansRequired(String goldBeansRequired) {
        this.goldBeansRequired = goldBeansRequired;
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

    public String getLessonProgress() {
        return lessonProgress;
    }

    public void setLessonProgress(String lessonProgress) {
        this.lessonProgress = lessonProgress;
    }

    public String getQuestionNo() {
        return questionNo;
    }

    public void setQuestionNo(String questionNo) {
        this.questionNo = questionNo;
    }
}
