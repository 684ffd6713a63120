/*
 * Serializable holder for a status: current and total schedule counts, a record status string,
 * student and homework ids, a next-record value and a query count. Each has a getter and setter,
 * and there is no other logic.
 */
package com.sylavia.homework_student.model.homework;

import java.io.Serializable;

public class FushuStatusBody implements Serializable {

    /**
     * Int values start at 0 and the status string at null until set. No setter checks its input,
     * so a curSchedule above totalSchedule, or a negative count, is kept as given.
     */
    private int curSchedule;
    private int totalSchedule;
    private String recordStatus;
    private int studentId;
    private int homeworkId;
    private int nextRecord;
    private int queryCount;

    public int getCurSchedule() {
        return curSchedule;
    }

    public void setCurSchedule(int curSchedule) {
        this.curSchedule = curSchedule;
    }

    public int getTotalSchedule() {
        return totalSchedule;
    }

    public void setTotalSchedule(int totalSchedule) {
        this.totalSchedule = totalSchedule;
    }

    public String getRecordStatus() {
        return recordStatus;
    }

    public void setRecordStatus(String recordStatus) {
        this.recordStatus = recordStatus;
    }

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public int getHomeworkId() {
        return homeworkId;
    }

    public void setHomeworkId(int homeworkId) {
        this.homeworkId = homeworkId;
    }

    public int getNextRecord() {
        return nextRecord;
    }

    public void setNextRecord(int nextRecord) {
        this.nextRecord = nextRecord;
    }

    public int getQueryCount() {
        return queryCount;
    }

    public void setQueryCount(int queryCount) {
        this.queryCount = queryCount;
    }
}
