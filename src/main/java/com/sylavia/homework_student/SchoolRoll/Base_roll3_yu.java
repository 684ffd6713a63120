/*
 * Serializable data holder for a lesson type, grade item, score and audio URL, each with a plain
 * getter and setter; the fields are declared below their accessors.
 */
package com.sylavia.homework_student.SchoolRoll;

import java.io.Serializable;

public class Base_roll3_yu implements Serializable {
    public String getLessonType() {
        return lessonType;
    }

    public void setLessonType(String lessonType) {
        this.lessonType = lessonType;
    }

    private String lessonType;

    public String getGradeItem() {
        return gradeItem;
    }

    public void setGradeItem(String gradeItem) {
        this.gradeItem = gradeItem;
    }

    private String gradeItem;

    public double getScroe() {
        return scroe;
    }

    public void setScroe(double scroe) {
        this.scroe = scroe;
    }

    private double scroe;

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    private String audioUrl;
}
