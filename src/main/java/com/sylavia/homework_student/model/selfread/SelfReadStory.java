/*
 * Describes a story's lesson progress: a progress code, a range label, a required gold-bean count
 * and a question count, as the sample values in the field comments show. Both progress values are
 * free text, so a range such as 9-10 is never parsed here. The two int fields accept any value,
 * including negatives.
 */
package com.sylavia.homework_student.model.selfread;

import java.io.Serializable;

public  class SelfReadStory implements Serializable{

    /// <summary>
    /// lessonProgressNo : L1U16
    /// </summary>

    private String lessonProgressNo;
    /// <summary>
    /// lessonProgress : 9-10
    /// </summary>

    private String lessonProgress;
    /// <summary>
    /// goldBeansRequired : 15
    /// </summary>

    private int goldBeansRequired;
    /// <summary>
    /// questionNum : 10
    /// </summary>
    private int questionNum;

    public String getLessonProgressNo() {
        return lessonProgressNo;
    }

    public void setLessonProgressNo(String lessonProgressNo) {
        this.lessonProgressNo = lessonProgressNo;
    }

    public String getLessonProgress() {
        return lessonProgress;
    }

    public void setLessonProgress(String lessonProgress) {
        this.lessonProgress = lessonProgress;
    }

    public int getGoldBeansRequired() {
        return goldBeansRequired;
    }

    /**
     * Only stored; nothing in this class compares it with a bean balance.
     */
    public void setGoldBeansRequired(int goldBeansRequired) {
        this.goldBeansRequired = goldBeansRequired;
    }

    public int getQuestionNum() {
        return questionNum;
    }

    public void setQuestionNum(int questionNum) {
        this.questionNum = questionNum;
    }
}
