/*
 * Wraps the extended-reading lesson progress reply as a Header and a list of NewKuoLesson; the
 * setter stores the given list reference as is.
 */
package com.sylavia.homework_student.model.kuoread;

import com.sylavia.homework_student.model.Header;

import java.io.Serializable;
import java.util.List;

/**
 * 扩读测评课次进度返回结果
 */
public class NewKuoProgressResult implements Serializable {
    private Header header;
    private List<NewKuoLesson> body;

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public List<NewKuoLesson> getBody() {
        return body;
    }

    public void setBody(List<NewKuoLesson> body) {
        this.body = body;
    }
}
