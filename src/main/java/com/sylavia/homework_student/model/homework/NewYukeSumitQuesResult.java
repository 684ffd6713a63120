/*
 * Pairs the shared Header with a NewYukeSumitQuesResultBody for the reply to one submitted answer;
 * both fields stay null until their setters run.
 */
package com.sylavia.homework_student.model.homework;

import com.sylavia.homework_student.model.Header;

import java.io.Serializable;

/**
 * 在线测评提交一题答案的返回数据
 */
public class NewYukeSumitQuesResult implements Serializable {

    private Header header;
    private NewYukeSumitQuesResultBody body;

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public NewYukeSumitQuesResultBody getBody() {
        return body;
    }

    public void setBody(NewYukeSumitQuesResultBody body) {
        this.body = body;
    }
}
