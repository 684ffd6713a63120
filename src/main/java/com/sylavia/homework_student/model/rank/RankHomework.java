/*
 * Wraps the homework ranking reply as the shared Header and a RankNewBody, both set and read
 * through plain accessors.
 */
package com.sylavia.homework_student.model.rank;

import com.sylavia.homework_student.model.Header;

import java.io.Serializable;

/**
 * 作业排行榜的返回数据
 */
public class RankHomework implements Serializable {

    private Header header;
    private RankNewBody body;

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public RankNewBody getBody() {
        return body;
    }

    public void setBody(RankNewBody body) {
        this.body = body;
    }
}
