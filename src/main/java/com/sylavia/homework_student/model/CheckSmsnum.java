/*
 * Holds the result of checking an SMS code. The status lives in the shared Header, and the body
 * carries a single numeric user id.
 */
package com.sylavia.homework_student.model;

import java.io.Serializable;

//校验短信验证码的返回数据, 校验通过时 body 中带回用户id
public class CheckSmsnum implements Serializable {

    private Header header;
    private BodyBean body;

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    public static class BodyBean implements Serializable {

        /**
         * A primitive long, so a body that was created but never filled reads as 0, not null.
         */
        private long userId;

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }
    }
}
