/*
 * Serializable holder of an article id, a boolean status and a url string, each reached only
 * through a getter and setter pair with no checks. Fields that are never set keep the Java
 * defaults of 0, false and null.
 */
package com.sylavia.homework_student.model;

import java.io.Serializable;

//每篇阅读文章的使用一次性(start|finish)消息
public class NoticeMsgInfoBody implements Serializable {
    //文章id
    private long informationId;
    //按钮状态
    private boolean informationStatus;
    //   按钮地址
    private String informationUrl;

    public boolean isInformationStatus() {
        return informationStatus;
    }

    public void setInformationStatus(boolean informationStatus) {
        this.informationStatus = informationStatus;
    }

    public String getInformationUrl() {
        return informationUrl;
    }

    public void setInformationUrl(String informationUrl) {
        this.informationUrl = informationUrl;
    }

    public long getInformationId() {
        return informationId;
    }

    public void setInformationId(long informationId) {
        this.informationId = informationId;
    }

}
