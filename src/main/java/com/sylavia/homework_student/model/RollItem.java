/*
 * Holds the record-card list response: a header with the status and one body entry for each term's
 * card. Each entry gives the card id together with the class and term names to display.
 */
package com.sylavia.homework_student.model;

import java.io.Serializable;
import java.util.List;

//学籍卡列表的返回数据, 每项是一个学期的学籍卡
public class RollItem implements Serializable {

    private HeaderBean header;
    private List<BodyBean> body;

    public HeaderBean getHeader() {
        return header;
    }

    public void setHeader(HeaderBean header) {
        this.header = header;
    }

    public List<BodyBean> getBody() {
        return body;
    }

    public void setBody(List<BodyBean> body) {
        this.body = body;
    }

    /**
     * Adds nothing to Header, so status and detail behave exactly as in the shared header.
     */
    public static class HeaderBean extends Header {
    }

    public static class BodyBean implements Serializable {

        /**
         * The id a caller would pass on to fetch that card's pages; a primitive int that reads as
         * 0 when unset.
         */
        private int studentCardId;
        /**
         * Plain display strings with no format enforced here.
         */
        private String className;
        private String termName;

        public int getStudentCardId() {
            return studentCardId;
        }

        public void setStudentCardId(int studentCardId) {
            this.studentCardId = studentCardId;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public String getTermName() {
            return termName;
        }

        public void setTermName(String termName) {
            this.termName = termName;
        }
    }
}
