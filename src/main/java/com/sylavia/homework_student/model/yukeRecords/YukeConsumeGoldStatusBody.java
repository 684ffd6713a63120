/*
 * Serializable holder for a single story number string, with a plain getter and setter that never
 * check its value.
 */
package com.sylavia.homework_student.model.yukeRecords;

import java.io.Serializable;

public class YukeConsumeGoldStatusBody implements Serializable {
    private String storyNo;

    public String getStoryNo() {
        return storyNo;
    }

    public void setStoryNo(String storyNo) {
        this.storyNo = storyNo;
    }
}
