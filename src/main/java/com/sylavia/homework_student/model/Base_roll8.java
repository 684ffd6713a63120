/*
 * Holds one response for the record card's holiday-work page. A Header carries the status, and a
 * list pairs each lesson type with its holiday-work text, in the same shape as the other
 * per-lesson record pages.
 */
package com.sylavia.homework_student.model;

import java.io.Serializable;
import java.util.List;

//学籍卡第8页(假期作业)的返回数据, 每种课一项
public class Base_roll8 implements Serializable {

    private Header header;
    /**
     * Starts as null until setBody is called, so a caller reading it must allow for a missing
     * list.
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
        //假期作业内容
        private String holidayWork;

        public String getLessonType() {
            return lessonType;
        }

        public void setLessonType(String lessonType) {
            this.lessonType = lessonType;
        }

        public String getHolidayWork() {
            return holidayWork;
        }

        public void setHolidayWork(String holidayWork) {
            this.holidayWork = holidayWork;
        }
    }
}
