/*
 * Stores one timed point for a question's resource: a time string, an image string, and the
 * question and resource ids they belong to.
 */
package com.sylavia.homework_student.model;

import java.io.Serializable;

public class ZaixianPlayPoints implements Serializable {

    private double playPointsKey;
    private int questionId;
    private int resourceId;
    private String playPointstimer;
    private String playPointsimg;

    /**
     * Parses playPointstimer on every call instead of reading the playPointsKey field; for example
     * "12.5" yields 12.5. A null timer throws NullPointerException, and non-numeric text throws
     * NumberFormatException.
     */
    public double getPlayPointsKey() {
        return Double.parseDouble(playPointstimer);
    }

    public void setPlayPointsKey(double playPointsKey) {
        this.playPointsKey = playPointsKey;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public String getPlayPointstimer() {
        return playPointstimer;
    }

    public void setPlayPointstimer(String playPointstimer) {
        this.playPointstimer = playPointstimer;
    }

    public String getPlayPointsimg() {
        return playPointsimg;
    }

    public void setPlayPointsimg(String playPointsimg) {
        this.playPointsimg = playPointsimg;
    }
}
