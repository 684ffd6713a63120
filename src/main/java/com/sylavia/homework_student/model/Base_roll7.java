/*
 * Holds one response for the record card's photo page. A Header carries the status, and a single
 * body object carries one photo URL.
 */
package com.sylavia.homework_student.model;

import java.io.Serializable;

//学籍卡第7页(照片)的返回数据
public class Base_roll7 implements Serializable {

    private Header header;
    /**
     * A single object rather than a list, so this page holds exactly one URL, or null if the body
     * was never set.
     */
    private BodyBean body;

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    public static class BodyBean implements Serializable {

        private String photoUrl;

        public String getPhotoUrl() {
            return photoUrl;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }
    }
}
