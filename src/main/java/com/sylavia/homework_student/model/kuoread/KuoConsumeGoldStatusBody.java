/*
 * Request body that carries only a story number, set through the setter and read back through the
 * getter.
 */
package com.sylavia.homework_student.model.kuoread;

import java.io.Serializable;

public class KuoConsumeGoldStatusBody implements Serializable {
    //故事编号
    private String storyNo;

    public String getStoryNo() {
        return storyNo;
    }

    public void setStoryNo(String storyNo) {
        this.storyNo = storyNo;
    }
}
