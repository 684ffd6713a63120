/*
 * Pairs the shared status Header with a NoticeMsgInfoBody for the home page's article message, and
 * is Serializable like its sibling responses.
 */
package com.sylavia.homework_student.model;

import java.io.Serializable;

//首页文章消息的返回数据
public class NoticeMsgInfo implements Serializable {

    private Header header;
    private NoticeMsgInfoBody body;

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public NoticeMsgInfoBody getBody() {
        return body;
    }

    public void setBody(NoticeMsgInfoBody body) {
        this.body = body;
    }
}
