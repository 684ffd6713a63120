/*
 * Holds a story number's gold status, an action status code and the answer progress, as a
 * Serializable bean with plain getters and setters.
 */
package com.sylavia.homework_student.model;

import java.io.Serializable;

public class GoldQuery implements Serializable{
    /**
     * goldStatus : true
     * actionStatus : 0
     */
    private String storyNo;
    private boolean goldStatus;
    private int actionStatus;
    /**
     * Serializing a GoldQuery also serializes this object, so AnswerProgress must be Serializable
     * whenever this field is non-null.
     */
    private AnswerProgress answerProgress;

    public String getStoryNo() {
        return storyNo;
    }

    public void setStoryNo(String storyNo) {
        this.storyNo = storyNo;
    }

    public boolean isGoldStatus() {
        return goldStatus;
    }

    public void setGoldStatus(boolean goldStatus) {
        this.goldStatus = goldStatus;
    }

    public int getActionStatus() {
        return actionStatus;
    }

    public void setActionStatus(int actionStatus) {
        this.actionStatus = actionStatus;
    }

    public AnswerProgress getAnswerProgress() {
        return answerProgress;
    }

    public void setAnswerProgress(AnswerProgress answerProgress) {
        this.answerProgress = answerProgress;
    }
}
