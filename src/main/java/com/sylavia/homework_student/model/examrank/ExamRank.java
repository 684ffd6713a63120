/*
 * Holds the exam ranking response: a status Header and an ArrayList of per-student rows, all
 * Serializable so the whole response can be serialized together.
 */
package com.sylavia.homework_student.model.examrank;

import com.sylavia.homework_student.model.Header;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 考试排行榜的返回数据
 */
public class ExamRank implements Serializable {

    private Header header;
    /**
     * Declared as ArrayList rather than List, so any list given to setBody must be an ArrayList.
     */
    private ArrayList<ExamRankBody> body;

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public ArrayList<ExamRankBody> getBody() {
        return body;
    }

    public void setBody(ArrayList<ExamRankBody> body) {
        this.body = body;
    }
}
