/*
 * Holds a student id, a homework id and an int readiness value for a self-read test. Both ids are
 * Strings, unlike the int question ids elsewhere in this package. The readiness value has no
 * defined codes and defaults to 0.
 */
package com.sylavia.homework_student.model.selfread;

import java.io.Serializable;

public  class selfreadtest_info  implements Serializable
{
    private String studentId;
    private String homeworkid;
    private int all_resource_ready;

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
}
