/*
 * Holds only the body of the extended-reading resource reply, a kuoLessonResourceData, and has no
 * Header field unlike most replies here.
 */
package com.sylavia.homework_student.model.kuoresource;

import java.io.Serializable;

/**
 * 扩读测评资源返回结果
 */
public class kuoLessonResource implements Serializable {
    private kuoLessonResourceData body;

    public kuoLessonResourceData getBody() {
        return body;
    }

    public void setBody(kuoLessonResourceData body) {
        this.body = body;
    }
}
