/*
 * Wraps the share-content reply as the shared Header and a ShareContentBody, read and written
 * through plain accessors.
 */
package com.sylavia.homework_student.model.share;

import com.sylavia.homework_student.model.Header;

import java.io.Serializable;

/**
 * 分享内容的返回数据
 */
public class ShareContent implements Serializable {

    private Header header;
    private ShareContentBody body;

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public ShareContentBody getBody() {
        return body;
    }

    public void setBody(ShareContentBody body) {
        this.body = body;
    }
}
