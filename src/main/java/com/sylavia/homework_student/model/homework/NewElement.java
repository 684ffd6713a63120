/*
 * Describes one stem or option element by type name, numeric resource id and download address as
 * plain Serializable fields; unlike Element it has no text content and no Parcel form.
 */
package com.sylavia.homework_student.model.homework;

import java.io.Serializable;

/**
 * 题干或选项中的一个元素: 类型(Image/Audio 等)、资源id和下载地址
 */
public class NewElement implements Serializable {

    private String type;
    /**
     * 0 until set.
     */
    private int resourceId;
    private String downloadUrl;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
