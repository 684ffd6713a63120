/*
 * Pairs the shared status Header with a GoldQuery body for the bean-consumption and progress
 * query, and is Serializable like its sibling responses.
 */
package com.sylavia.homework_student.model;

import java.io.Serializable;

//查询金豆消耗状态及作答进度的返回数据
public class GoldStatus implements Serializable {

    private Header header;
    private GoldQuery body;

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public GoldQuery getBody() {
        return body;
    }

    public void setBody(GoldQuery body) {
        this.body = body;
    }
}
