/*
 * Serializable form of a grade level with its NewKuoStory list; it has the same fields as
 * KuoLesson but no Parcel support. getStories returns the stored list itself, so changes made to
 * it by callers show up here.
 */
package com.sylavia.homework_student.model.kuoread;

import java.io.Serializable;
import java.util.List;

public class NewKuoLesson implements Serializable {
    //年级编号 一年级
    private String lessonProgressNo;
    //年级
    private String lessonProgress;
    //故事集
    private List<NewKuoStory> stories;

    public String getLessonProgressNo() {
        return lessonProgressNo;
    }

    public void setLessonProgressNo(String lessonProgressNo) {
        this.lessonProgressNo = lessonProgressNo;
    }

    public String getLessonProgress() {
        return lessonProgress;
    }

    public void setLessonProgress(String lessonProgress) {
        this.lessonProgress = lessonProgress;
    }

    public List<NewKuoStory> getStories() {
        return stories;
    }

    public void setStories(List<NewKuoStory> stories) {
        this.stories = stories;
    }
}
