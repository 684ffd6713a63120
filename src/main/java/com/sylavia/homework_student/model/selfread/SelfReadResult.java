/*
 * Wraps the self-read story list reply as a Header and a list of SelfReadStory; the setter keeps
 * the given list reference without copying it.
 */
package com.sylavia.homework_student.model.selfread;

import com.sylavia.homework_student.model.Header;

import java.io.Serializable;
import java.util.List;

/**
 * 自读测评故事列表返回结果
 */
public class SelfReadResult implements Serializable {
    private Header header;
    private List<SelfReadStory> body;

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public List<SelfReadStory> getBody() {
        return body;
    }

    public void setBody(List<SelfReadStory> body) {
        this.body = body;
    }
}
