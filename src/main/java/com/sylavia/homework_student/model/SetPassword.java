package com.sylavia.homework_student.model;

import java.io.Serializable;

//设置/修改密码的返回数据, 只用到头部状态
public class SetPassword implements Serializable {

    /**
     * There is no body field, so only status and detail are available from this response.
     */
    private Header header;

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }
}
