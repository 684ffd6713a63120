/*
 * Groups the questions of one story as a serializable record: a serial number, the story's numeric
 * id and string number, and a list of VoicequestionIds that maps each question id to its ordinal.
 */
package com.sylavia.homework_student.model.voiceResource;

import java.io.Serializable;
import java.util.List;

public class storyBeanResourceListData implements Serializable{
    private int serialNum;
    /**
     * Null until set; the setter keeps the caller's list itself, not a copy.
     */
    private List<VoicequestionIds> questionIds;
    private int stroyId;
    private String stroyNo;

    public int getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(int serialNum) {
        this.serialNum = serialNum;
    }

    public List<VoicequestionIds> getQuestionIds() {
        return questionIds;
    }

    public void setQuestionIds(List<VoicequestionIds> questionIds) {
        this.questionIds = questionIds;
    }

    public int getStroyId() {
        return stroyId;
    }

    public void setStroyId(int stroyId) {
        this.stroyId = stroyId;
    }

    public String getStroyNo() {
        return stroyNo;
    }

    public void setStroyNo(String stroyNo) {
        this.stroyNo = stroyNo;
    }
}
