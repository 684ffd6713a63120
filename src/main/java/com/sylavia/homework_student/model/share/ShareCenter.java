/*
 * Wraps the share-center reply as the shared Header and a ShareCenterBody, read and written
 * through plain accessors.
 */
package com.sylavia.homework_student.model.share;

import com.sylavia.homework_student.model.Header;

import java.io.Serializable;

/**
 * 分享中心的返回数据
 */
public class ShareCenter implements Serializable {

    private Header header;
    private ShareCenterBody body;

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public ShareCenterBody getBody() {
        return body;
    }

    public void setBody(ShareCenterBody body) {
        this.body = body;
    }
}
