/*
 * Holds one question's result within a finished story: the question number as a string, the int
 * score and the grade string, stored as given with no link checked between score and grade.
 */
package com.sylavia.homework_student.model.voiceTest;

import java.io.Serializable;

/**
 * 故事完成时每道题的成绩
 */
public class voiceanswer implements Serializable {
    private String questionNo;//问题编号
    private int score;//得分
    private String scoreLevel;//成绩等级

    public String getQuestionNo() {
        return questionNo;
    }

    public void setQuestionNo(String questionNo) {
        this.questionNo = questionNo;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getScoreLevel() {
        return scoreLevel;
    }

    public void setScoreLevel(String scoreLevel) {
        this.scoreLevel = scoreLevel;
    }
}
