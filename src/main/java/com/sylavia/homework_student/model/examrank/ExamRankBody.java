/*
 * Holds one student's row in an exam ranking: id, name, exam name, avatar URL, rank position and
 * score. It is Serializable with plain getters and setters.
 */
package com.sylavia.homework_student.model.examrank;

import java.io.Serializable;

/**
 * 考试排行榜中一个学生的排名和成绩
 */
public class ExamRankBody implements Serializable {

    /**
     * A long id that reads as 0 when unset.
     */
    private long studentId;
    private String studentName;
    //考试名称
    private String examName;
    /**
     * Kept as a raw String; nothing here checks that it is a valid URL.
     */
    private String headUrl;
    //名次
    private int raking;
    /**
     * A double, so fractional results such as 92.5 are kept; it reads as 0.0 when unset.
     */
    private double examResult;

    public long getStudentId() {
        return studentId;
    }

    public void setStudentId(long studentId) {
        this.studentId = studentId;
    }

    public String getExamName() {
        return examName;
    }

    public void setExamName(String examName) {
        this.examName = examName;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public int getRaking() {
        return raking;
    }

    public void setRaking(int raking) {
        this.raking = raking;
    }

    public double getExamResult() {
        return examResult;
    }

    public void setExamResult(double examResult) {
        this.examResult = examResult;
    }
}
