/*
 * Response for the class-performance list: a header and a list of BodyBean records, each
 * describing one lesson by id, type, date, progress text and a StudentPerformance. The header and
 * row types are nested here and are plain Serializable beans, so a whole response can be written
 * with Java serialization along with its list.
 */
package com.sylavia.homework_student.model.yukeRecords;

import com.sylavia.homework_student.model.Header;
import com.sylavia.homework_student.model.learnRecords.perform.StudentPerformance;

import java.io.Serializable;
import java.util.List;

/**
 * 课堂表现列表的返回数据, 每项是一节课的记录
 */
public class Perform_data implements Serializable {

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
     * Adds no members; the header field is typed as this subclass, and everything it exposes comes
     * from Header.
     */
    public static class HeaderBean extends Header {
    }

    public static class BodyBean implements Serializable {

        //课堂记录id
        private int recordId;
        //oral 语课, read 阅课
        private String lessonType;
        //上课日期
        private String lessonDay;
        //本节课的学习进度
        private String lessonProgresses;
        /**
         * Java serialization of a BodyBean fails with NotSerializableException if this field is
         * set and StudentPerformance is not Serializable.
         */
        private StudentPerformance studentPerformance;

        public int getRecordId() {
            return recordId;
        }

        public void setRecordId(int recordId) {
            this.recordId = recordId;
        }

        public String getLessonType() {
            return lessonType;
        }

        public void setLessonType(String lessonType) {
            this.lessonType = lessonType;
        }

        public String getLessonDay() {
            return lessonDay;
        }

        public void setLessonDay(String lessonDay) {
            this.lessonDay = lessonDay;
        }

        public String getLessonProgresses() {
            return lessonProgresses;
        }

        public void setLessonProgresses(String lessonProgresses) {
            this.lessonProgresses = lessonProgresses;
        }

        public StudentPerformance getStudentPerformance() {
            return studentPerformance;
        }

        public void setStudentPerformance(StudentPerformance studentPerformance) {
            this.studentPerformance = studentPerformance;
        }
    }
}
