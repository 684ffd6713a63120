/*
 * Serializable bean for one entry of kuoLessonResourceData's storyBeanResourceList, holding an int
 * stroyId, a String stroyNo, an int serialNum and that entry's list of KuoquestionIds pairs.
 */
package com.sylavia.homework_student.model.kuoresource;

import java.io.Serializable;
import java.util.List;

public class kuoBeanResourceListData implements Serializable {
    private int stroyId;
    private String stroyNo;
    private int serialNum;
    /*对象对应每个大题的所有小题的题号和状态*/
    private List<KuoquestionIds> questionIds;

    public int getStroyId() { return stroyId; }
    public void setStroyId(int stroyId) { this.stroyId = stroyId; }

    public String getStroyNo() { return stroyNo; }
    public void setStroyNo(String stroyNo) { this.stroyNo = stroyNo; }

    public int getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(int serialNum) {
        this.serialNum = serialNum;
    }

    public List<KuoquestionIds> getQuestionIds() {
        return questionIds;
    }

    /**
     * Stores the caller's list reference itself, not a copy, so later edits to that list show
     * through getQuestionIds.
     */
    public void setQuestionIds(List<KuoquestionIds> questionIds) {
        this.questionIds = questionIds;
    }

}
