/*
 * Pairs a question's id with its ordinal number; questionKey 57 and questionValue 3 would mark
 * question 57 as the third. storyBeanResourceListData holds a list of these.
 */
package com.sylavia.homework_student.model.voiceResource;

import java.io.Serializable;

public class VoicequestionIds implements Serializable{
    private int questionKey; //问题id
    private int questionValue;//问题编号, 比如题目编号 1 - n

    public int getQuestionKey() {
        return questionKey;
    }

    public void setQuestionKey(int questionKey) {
        this.questionKey = questionKey;
    }

    public int getQuestionValue() {
        return questionValue;
    }

    public void setQuestionValue(int questionValue) {
        this.questionValue = questionValue;
    }
}
