/*
 * Serializable result with a status string, a storyNo string and a nested NewmidHomeworkResult.
 * Any of the three left unset stays null, and a non-null nested result must be Serializable for
 * the whole object to serialize.
 */
package com.sylavia.homework_student.model.homework;

import java.io.Serializable;

public class NewYukeSumitQuesResultBody implements Serializable {

    private String status;
    private String storyNo;
    private NewmidHomeworkResult midHomeworkResult;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStoryNo() {
        return storyNo;
    }

    public void setStoryNo(String storyNo) {
        this.storyNo = storyNo;
    }

    public NewmidHomeworkResult getMidHomeworkResult() {
        return midHomeworkResult;
    }

    public void setMidHomeworkResult(NewmidHomeworkResult midHomeworkResult) {
        this.midHomeworkResult = midHomeworkResult;
    }
}
