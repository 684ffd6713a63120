/*
 * Holds the result of uploading a profile image. A Header carries the status, and a nested body
 * carries a single numeric resource id for the stored image.
 */
package com.sylavia.homework_student.model;

import java.io.Serializable;

//上传头像图片的返回数据
public class Photo implements Serializable {

    private Header header;
    private PhotoBody body;

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public PhotoBody getBody() {
        return body;
    }

    public void setBody(PhotoBody body) {
        this.body = body;
    }

    public static class PhotoBody implements Serializable {
        //上传后图片的资源id
        private long resourceId;

        public long getResourceId() {
            return resourceId;
        }

        public void setResourceId(long resourceId) {
            this.resourceId = resourceId;
        }
    }
}
