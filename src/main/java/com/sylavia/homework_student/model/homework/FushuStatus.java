/*
 * Wraps one reply on retelling or self-read progress as the shared Header plus a FushuStatusBody,
 * with plain accessors. Java serialization of this object works only if both field objects are
 * Serializable too.
 */
package com.sylavia.homework_student.model.homework;

import com.sylavia.homework_student.model.Header;

import java.io.Serializable;

/**
 * 复述/自读作业进度的返回数据
 */
public class FushuStatus implements Serializable {

    private Header header;
    private FushuStatusBody body;

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public FushuStatusBody getBody() {
        return body;
    }

    public void setBody(FushuStatusBody body) {
        this.body = body;
    }
}
