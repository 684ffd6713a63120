/*
 * Serializable bean for one element of kuoLessonResourceData's expandReadLessonResourceList,
 * pairing two strings, lessonProgress and lessonProgressNo, with a list of KuostoryResourceList
 * items.
 */
package com.sylavia.homework_student.model.kuoresource;

import java.io.Serializable;
import java.util.List;

public class kuoLessonResourceListData implements Serializable {
    private String lessonProgress;
    private String lessonProgressNo;
    /**
     * Stays null until setStoryResourceList is called, so callers of getStoryResourceList must
     * handle null before iterating.
     */
    private List<KuostoryResourceList> storyResourceList;

    public String getLessonProgressNo() { return lessonProgressNo; }
    public void setLessonProgressNo(String lessonProgressNo) { this.lessonProgressNo = lessonProgressNo; }

    public String getLessonProgress() {
        return lessonProgress;
    }

    public void setLessonProgress(String lessonProgress) {
        this.lessonProgress = lessonProgress;
    }

    public List<KuostoryResourceList> getStoryResourceList() {
        return storyResourceList;
    }

    public void setStoryResourceList(List<KuostoryResourceList> storyResourceList) {
        this.storyResourceList = storyResourceList;
    }

}
