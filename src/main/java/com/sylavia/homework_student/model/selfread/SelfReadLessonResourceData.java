/*
 * Groups the question resources of one lesson with a total count and a list of SelfReadquestionIds
 * pairs. The count is stored apart from the lists, so nothing keeps questionSum equal to either
 * list size, and callers must update them together.
 */
package com.sylavia.homework_student.model.selfread;

import java.io.Serializable;
import java.util.List;

public class SelfReadLessonResourceData implements Serializable {
    private int questionSum;
    private List<SelfReadQuestionResource> selfReadingQuestionResourceList;
    /**
     * Null until set, with no empty-list default, so callers must check for null before iterating.
     */
    private List<SelfReadquestionIds> questionIds;


    public int getQuestionSum() {
        return questionSum;
    }

    public void setQuestionSum(int questionSum) {
        this.questionSum = questionSum;
    }


    public List<SelfReadQuestionResource> getSelfReadingQuestionResourceList() {
        return selfReadingQuestionResourceList;
    }

    public void setSelfReadingQuestionResourceList(List<SelfReadQuestionResource> selfReadingQuestionResourceList) {
        this.selfReadingQuestionResourceList = selfReadingQuestionResourceList;
    }

    public List<SelfReadquestionIds> getQuestionIds() {
        return questionIds;
    }

    public void setQuestionIds(List<SelfReadquestionIds> questionIds) {
        this.questionIds = questionIds;
    }
}
