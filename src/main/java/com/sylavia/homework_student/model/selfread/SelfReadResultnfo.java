/*
 * Wraps the self-read score reply as a Header and a single SelfReadResultItemInfo body; both
 * fields are null until set.
 */
package com.sylavia.homework_student.model.selfread;

import com.sylavia.homework_student.model.Header;

import java.io.Serializable;

/**
 * 自读测评成绩返回结果
 */
public class SelfReadResultnfo implements Serializable {
    private Header header;
    private SelfReadResultItemInfo body;

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public SelfReadResultItemInfo getBody() {
        return body;
    }

    public void setBody(SelfReadResultItemInfo body) {
        this.body = body;
    }
}
