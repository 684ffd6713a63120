/*
 * Stores one integer key-value pair, and SelfReadLessonResourceData keeps a list of these. Neither
 * field is documented or checked here, and both default to 0.
 */
package com.sylavia.homework_student.model.selfread;

import java.io.Serializable;

public class SelfReadquestionIds implements Serializable {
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
