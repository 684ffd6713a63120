/*
 * Serializable record that pairs a student id and a homework id, both strings, with an int redo
 * count and an int resource-ready flag.
 */
package com.sylavia.homework_student.model;

import java.io.Serializable;

public class Zaixiantest_info implements Serializable {

    private String studentId;
    private String homeworkid;
    private int redotime;    //重做次数
    /**
     * An int rather than a boolean, so any value can be stored; it is 0 until
     * setAll_resource_ready runs.
     */
    private int all_resource_ready;   //数据下载标记

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getHomeworkid() {
        return homeworkid;
    }

    public void setHomeworkid(String homeworkid) {
        this.homeworkid = homeworkid;
    }

    public int getRedotime() {
        return redotime;
    }

    public void setRedotime(int redotime) {
        this.redotime = redotime;
    }

    public int getAll_resource_ready() {
        return all_resource_ready;
    }

    public void setAll_resource_ready(int all_resource_ready) {
        this.all_resource_ready = all_resource_ready;
    }
}
