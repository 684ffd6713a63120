/*
 * Holds a login response: a header with the status and a body with the user data. Unlike most
 * sibling responses it does not implement Serializable.
 */
package com.sylavia.homework_student.model;

//登录接口(密码登录/验证码登录)的返回数据
public class LoginResult {

    private HeaderBean header;
    private BodyBean body;

    public HeaderBean getHeader() {
        return header;
    }

    public void setHeader(HeaderBean header) {
        this.header = header;
    }

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    /**
     * Adds nothing to Header, so it behaves exactly like the shared header.
     */
    public static class HeaderBean extends Header {
    }

    /**
     * Adds nothing to LoginResultBody, so it carries the same user fields.
     */
    public static class BodyBean extends LoginResultBody {
    }
}
