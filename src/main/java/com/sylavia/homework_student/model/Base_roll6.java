/*
 * Holds one response for the record card's summary page. A Header carries the status, and a list
 * pairs each lesson type with its class-situation text. It has the same shape as the other
 * per-lesson record pages, differing only in the text field carried.
 */
package com.sylavia.homework_student.model;

import java.io.Serializable;
import java.util.List;

//学籍卡第6页(期末总结)的返回数据, 每种课一项
public class Base_roll6 implements Serializable {

    private Header header;
    /**
     * Starts as null until setBody is called; an empty list and a missing list are different
     * states to a caller.
     */
    private List<BodyBean> body;

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public List<BodyBean> getBody() {
        return body;
    }

    public void setBody(List<BodyBean> body) {
        this.body = body;
    }

    public static class BodyBean implements Serializable {

        //oral 语课, read 阅课
        private String lessonType;
        //课堂情况总结
        private String classSituation;

        public String getLessonType() {
            return lessonType;
        }

        public void setLessonType(String lessonType) {
            this.lessonType = lessonType;
        }

        public String getClassSituation() {
            return classSituation;
        }

        public void setClassSituation(String classSituation) {
            this.classSituation = classSituation;
        }
    }
}
