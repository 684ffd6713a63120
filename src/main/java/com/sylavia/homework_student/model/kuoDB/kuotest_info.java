/*
 * Records an int flag, all_resource_ready, for one homework id and student id, as a Serializable
 * object with plain getters and setters.
 */
package com.sylavia.homework_student.model.kuoDB;

import java.io.Serializable;

public class kuotest_info implements Serializable{
    private String homeworkid;
    private String studentId;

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

    public int getAll_resource_ready() {
        return all_resource_ready;
    }

    public void setAll_resource_ready(int all_resource_ready) {
        this.all_resource_ready = all_resource_ready;
    }

    /**
     * Declared below its accessors; a new instance reports 0 until it is set.
     */
    private int all_resource_ready;
}
