/*
 * Wraps the reply to one submitted extended-reading answer: a Header and a static nested BodyBean
 * that carries only this question's score grade.
 */
package com.sylavia.homework_student.model.kuoread;

import com.sylavia.homework_student.model.Header;

import java.io.Serializable;

/**
 * 扩读测评提交答案返回结果
 */
public class KuoTestSubmitResult implements Serializable {
    private Header header;
    private BodyBean body;

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    /**
     * Static and Serializable, so it serializes with the outer result and holds no outer
     * reference.
     */
    public static class BodyBean implements Serializable {
        private String scoreLevel;//本题成绩等级

        public String getScoreLevel() {
            return scoreLevel;
        }

        public void setScoreLevel(String scoreLevel) {
            this.scoreLevel = scoreLevel;
        }
    }
}
