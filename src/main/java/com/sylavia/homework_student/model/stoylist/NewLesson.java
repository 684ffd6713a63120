/*
 * Serializable lesson holder with the same two text fields as Lesson, but a list of NewStory items
 * and no Parcel support. The stories list is stored and returned by reference, so a change made
 * through either side is seen by both.
 */
package com.sylavia.homework_student.model.stoylist;

import java.io.Serializable;
import java.util.List;

public class NewLesson implements Serializable {
    private String lessonProgressNo;
    private String lessonProgress;
    private List<NewStory> stories;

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

    public List<NewStory> getStories() {
        return stories;
    }

    public void setStories(List<NewStory> stories) {
        this.stories = stories;
    }
}
