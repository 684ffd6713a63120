/*
 * Top of the voice resource tree: a list of lessons, each holding its own story list, next to a
 * flat list of stories with their question ids, plus two score settings. The two lists are set
 * separately, and nothing here keeps them consistent with each other.
 */
package com.sylavia.homework_student.model.voiceResource;

import java.io.Serializable;
import java.util.List;

public class voiceLessonResourceData implements Serializable{
    private List<voiceLessonResourceListData> voiceLessonResourceList;//课次
    private List<storyBeanResourceListData> storyBeanResourceList;//课题
    /**
     * Both score fields are plain ints, set independently of each other.
     */
    private int standardScore;//qb满分
    private int protectScore;//qb保底分

    public List<voiceLessonResourceListData> getVoiceLessonResourceList() {
        return voiceLessonResourceList;
    }

    public void setVoiceLessonResourceList(List<voiceLessonResourceListData> voiceLessonResourceList) {
        this.voiceLessonResourceList = voiceLessonResourceList;
    }

    public List<storyBeanResourceListData> getStoryBeanResourceList() {
        return storyBeanResourceList;
    }

    public void setStoryBeanResourceList(List<storyBeanResourceListData> storyBeanResourceList) {
        this.storyBeanResourceList = storyBeanResourceList;
    }

    public int getStandardScore() {
        return standardScore;
    }

    public void setStandardScore(int standardScore) {
        this.standardScore = standardScore;
    }

    public int getProtectScore() {
        return protectScore;
    }

    public void setProtectScore(int protectScore) {
        this.protectScore = protectScore;
    }
}
