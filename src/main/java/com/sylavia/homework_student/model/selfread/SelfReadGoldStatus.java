/*
 * Wraps the self-read gold-bean unlock reply as a Header and a SelfReadGoldQuery body; both stay
 * null until their setters run.
 */
package com.sylavia.homework_student.model.selfread;

import com.sylavia.homework_student.model.Header;

import java.io.Serializable;

/**
 * 自读测评金豆解锁状态返回结果
 */
public class SelfReadGoldStatus implements Serializable {
    private Header header;
    private SelfReadGoldQuery body;

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public SelfReadGoldQuery getBody() {
        return body;
    }

    public void setBody(SelfReadGoldQuery body) {
        this.body = body;
    }
}
