/*
 * Pairs the shared Header with a NewQuestionSpecs body for the next-question reply; getBody()
 * returns null if the body was never set.
 */
package com.sylavia.homework_student.model.homework;

import com.sylavia.homework_student.model.Header;

import java.io.Serializable;

/**
 * 在线测评取下一题的返回数据
 */
public class NewYukeResult implements Serializable {

    private Header header;
    private NewQuestionSpecs body;

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public NewQuestionSpecs getBody() {
        return body;
    }

    public void setBody(NewQuestionSpecs body) {
        this.body = body;
    }
}
