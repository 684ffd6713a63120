/*
 * Serializable pair of two strings, a mobile value and a share time, kept as given; shareTime is
 * plain text, so no date parsing or format check happens here.
 */
package com.sylavia.homework_student.model.share;

import java.io.Serializable;

public class shareStudentSpecs implements Serializable {

    /**
     * 手机令牌
     */
    private String mobile;
    /**
     * 时间
     */
    private String shareTime;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getShareTime() {
        return shareTime;
    }

    public void setShareTime(String shareTime) {
        this.shareTime = shareTime;
    }
}
