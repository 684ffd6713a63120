/*
 * Holds the response that gives the pass score for voice assessment. A Header carries the status,
 * and a body carries one integer score.
 */
package com.sylavia.homework_student.model;

import java.io.Serializable;

//语音测评标准分的返回数据
public class Save_standard implements Serializable {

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

    public static class BodyBean implements Serializable {
        //达标分数
        private int standardScore;

        public int getStandardScore() {
            return standardScore;
        }

        public void setStandardScore(int standardScore) {
            this.standardScore = standardScore;
        }
    }
}
