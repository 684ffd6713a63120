/*
 * Wraps the progress-page reply as a Header and a list of NewLesson groups; unlike Result it is
 * Serializable only and has no Parcel form.
 */
package com.sylavia.homework_student.model.stoylist;

import com.sylavia.homework_student.model.Header;

import java.io.Serializable;
import java.util.List;

/**
 * 在线测评进度页的返回数据: 按课程进度分组的故事列表
 */
public class NewResult implements Serializable {

    private Header header;
    private List<NewLesson> body;

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public List<NewLesson> getBody() {
        return body;
    }

    public void setBody(List<NewLesson> body) {
        this.body = body;
    }
}
