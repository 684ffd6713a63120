/*
 * Serializable pair of int fields, questionKey and questionValue, with plain accessors;
 * kuoBeanResourceListData keeps a list of these, described there as each sub-question's number and
 * state.
 */
package com.sylavia.homework_student.model.kuoresource;

import java.io.Serializable;

public class KuoquestionIds implements Serializable{

    /*
    *题号
    * */
    private int questionKey;
    private int questionValue;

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
