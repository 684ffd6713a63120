/*
 * Holds only the body of the self-read resource reply, a SelfReadLessonResourceData, with no
 * Header field.
 */
package com.sylavia.homework_student.model.selfread;

import java.io.Serializable;

/**
 * 自读测评资源返回结果
 */
public class selfReadLessonResource implements Serializable {
    private SelfReadLessonResourceData body;

    public SelfReadLessonResourceData getBody() {
        return body;
    }

    public void setBody(SelfReadLessonResourceData body) {
        this.body = body;
    }
}
