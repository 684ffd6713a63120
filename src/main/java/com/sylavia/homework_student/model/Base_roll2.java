/*
 * Getter and setter bean for the second roll-card page response. It holds a header and a body made
 * up of a class name and two lesson-content strings. As a Serializable object it serializes
 * together with its nested body.
 */
package com.sylavia.homework_student.model;

import java.io.Serializable;

//学籍卡第2页(教学内容)的返回数据
public class Base_roll2 implements Serializable {

    private HeaderBean header;
    private BodyBean body;

    public HeaderBean getHeader() {
        return header;
    }

    public void setHeader(HeaderBean header) {
        this.header = header;
    }

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    /**
     * Empty subclass, so it has exactly the members of Header.
     */
    public static class HeaderBean extends Header {
    }

    /**
     * Must be Serializable itself; otherwise serializing a Base_roll2 that has a non-null body
     * throws NotSerializableException.
     */
    public static class BodyBean implements Serializable {

        private String className;
        //语课教学内容
        private String oralLesson;
        //阅课教学内容
        private String readLesson;

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public String getOralLesson() {
            return oralLesson;
        }

        public void setOralLesson(String oralLesson) {
            this.oralLesson = oralLesson;
        }

        public String getReadLesson() {
            return readLesson;
        }

        public void setReadLesson(String readLesson) {
            this.readLesson = readLesson;
        }
    }
}
