/*
 * Holds the user data returned after login: id, token, mobile number and student name. It has
 * plain getters and setters and implements neither Serializable nor Parcelable.
 */
package com.sylavia.homework_student.model;

//登录成功后返回的用户信息
public class LoginResultBody {

    //用户id, 按字符串保存到登录配置中
    private String userId;
    /**
     * Held as a TokenModel object rather than a string; it stays null until setToken is called.
     */
    private TokenModel token;
    /**
     * Stored as a String, so any formatting, such as leading zeros, stays as received.
     */
    private String mobile;
    private String studentName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public TokenModel getToken() {
        return token;
    }

    public void setToken(TokenModel token) {
        this.token = token;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }
}
