/*
 * Records one student's attempt at a homework: the student and homework ids, a redo counter, and a
 * flag for whether all of the test's voice resources have been downloaded, with plain accessors
 * only.
 */
package com.sylavia.homework_student.model.voiceDB;

import java.io.Serializable;

public class voicetest_info implements Serializable{
    private String studentId;//学生id
    private String homeworkid;//作业id
    private int redotime;//重定次数
    /**
     * The comment gives 0 for not ready and 1 for ready; the setter accepts any int.
     */
    private int all_resource_ready;//该次测试语音资源是否全部下载完成（0：未准备好 1：准备好）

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
