/*
 * Records how far a student has got in an online test: the story and question reached, and whether
 * that answer was right. It implements Serializable, so Java serialization carries all four
 * fields, for example inside an Intent extra.
 */
package com.sylavia.homework_student.model;

import java.io.Serializable;

//在线测评已作答到的题目进度
public class AnswerProgress implements Serializable {

    private String storyNo;
    /**
     * Two question identifiers are kept, the numeric questionId and the text questionNo; nothing
     * here keeps them consistent with each other.
     */
    private int questionId;
    private String questionNo;
    //该题是否答对
    private boolean correct;

    public String getStoryNo() {
        return storyNo;
    }

    public void setStoryNo(String storyNo) {
        this.storyNo = storyNo;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public String getQuestionNo() {
        return questionNo;
    }

    public void setQuestionNo(String questionNo) {
        this.questionNo = questionNo;
    }

    public boolean isCorrect() {
        return correct;
    }

    public void setCorrect(boolean correct) {
        this.correct = correct;
    }
}
