/*
 * Describes one lesson inside voiceLessonResourceData: a lesson id string, a lesson number string
 * such as one of 1 to 12, and the lesson's list of VoicestoryResourceList entries.
 */
package com.sylavia.homework_student.model.voiceResource;

import java.io.Serializable;
import java.util.List;

public class voiceLessonResourceListData implements Serializable{
    private String lessonProgressNo; //课次id
    private String lessonProgress; //课次的编号如1-12
    /**
     * Null until set; the setter stores the reference the caller passes in.
     */
    private List<VoicestoryResourceList> storyResourceList;//课题list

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

    public List<VoicestoryResourceList> getStoryResourceList() {
        return storyResourceList;
    }

    public void setStoryResourceList(List<VoicestoryResourceList> storyResourceList) {
        this.storyResourceList = storyResourceList;
    }
}
