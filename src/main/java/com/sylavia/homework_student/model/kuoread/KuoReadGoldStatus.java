/*
 * Wraps the extended-reading gold-bean unlock reply as a Header and a KuoReadGoldQuery body, with
 * plain accessors and no checks.
 */
package com.sylavia.homework_student.model.kuoread;

import com.sylavia.homework_student.model.Header;

import java.io.Serializable;

/**
 * 扩读测评金豆解锁状态返回结果
 */
public class KuoReadGoldStatus implements Serializable {
    private Header header;
    private KuoReadGoldQuery body;

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public KuoReadGoldQuery getBody() {
        return body;
    }

    public void setBody(KuoReadGoldQuery body) {
        this.body = body;
    }
}
