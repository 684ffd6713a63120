/*
 * Holds a resource's id with the URL and MD5 checksum of its cover image, as a Serializable bean
 * with plain getters and setters.
 */
package com.sylavia.homework_student.model;

import java.io.Serializable;

public class CoverImageResourcesBean implements Serializable{
    /**
     * resourceId : 87
     * coverImgUrl : http://localhost:8080/picture/lessonSprout/1/adception.JPG
     * coverImgMd5 : EA53FBDFC5F66D8D2F3A77EEAAB475E7
     */

    private int resourceId;
    /**
     * None of the three fields is transient, so default Java serialization writes all of them.
     */
    private String coverImgUrl;
    private String coverImgMd5;

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public String getCoverImgUrl() {
        return coverImgUrl;
    }

    public void setCoverImgUrl(String coverImgUrl) {
        this.coverImgUrl = coverImgUrl;
    }

    public String getCoverImgMd5() {
        return coverImgMd5;
    }

    public void setCoverImgMd5(String coverImgMd5) {
        this.coverImgMd5 = coverImgMd5;
    }
}
