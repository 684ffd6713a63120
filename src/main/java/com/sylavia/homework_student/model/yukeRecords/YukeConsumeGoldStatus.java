/*
 * Response for spending gold beans on an online assessment redo, pairing the common Header with a
 * YukeConsumeGoldStatusBody stored as given.
 */
package com.sylavia.homework_student.model.yukeRecords;

import com.sylavia.homework_student.model.Header;

import java.io.Serializable;

/**
 * 在线测评消耗金豆(重做)的返回数据
 */
public class YukeConsumeGoldStatus implements Serializable {

    private Header header;
    private YukeConsumeGoldStatusBody body;

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public YukeConsumeGoldStatusBody getBody() {
        return body;
    }

    public void setBody(YukeConsumeGoldStatusBody body) {
        this.body = body;
    }
}
