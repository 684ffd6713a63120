/*
 * Parcelable bundle of registration parameters: class and teacher ids, name, password, mobile, SMS
 * code and SMS record id, plus a device id and an OS type. The no-argument constructor fixes
 * osType to "Android" and copies Constant.deviceId into clientId. Neither of those two fields has
 * a setter, so they change only when an instance is rebuilt from a parcel. writeToParcel and the
 * Parcel constructor move all nine strings in one shared order.
 */
package com.sylavia.homework_student.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.sylavia.homework_student.global.Constant;

/**
 * Description: 注册使用的参数
 */

public class RegisterInfo implements Parcelable {
    private String classId;//班级id: （班级id/家长学生绑定时邀请码确定家长的所属学校信息）
    private String clientId;//设备id
    private String name;//姓名
    private String osType;//系统类型
    private String password;//密码
    private String smsCode;//短信验证码
    private String smsRecordId;//发送短信的业务id
    private String teacherId;//老师id（老师id/家长学生绑定时邀请码确定学校）
    private String mobile;

    /**
     * Constant.deviceId is read once, here; a later change to it does not reach instances that are
     * already built.
     */
    public RegisterInfo() {
        this.osType = "Android";
        this.clientId = Constant.deviceId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public String getSmsRecordId() {
        return smsRecordId;
    }

    public void setSmsRecordId(String smsRecordId) {
        this.smsRecordId = smsRecordId;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getClientId() {
        return clientId;
    }

    public String getOsType() {
        return osType;
    }

    @Override
    public String toString() {
        return "RegisterInfo{" +
                "classId='" + classId + '\'' +
                ", clientId='" + clientId + '\'' +
                ", name='" + name + '\'' +
                ", osType='" + osType + '\'' +
                ", password='" + password + '\'' +
                ", smsCode='" + smsCode + '\'' +
                ", smsRecordId='" + smsRecordId + '\'' +
                ", teacherId='" + teacherId + '\'' +
                ", mobile='" + mobile + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero: the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nine strings go out in declaration order. Any of them may be null, which writeString
        // records and readString returns as null.
        dest.writeString(this.classId);
        dest.writeString(this.clientId);
        dest.writeString(this.name);
        dest.writeString(this.osType);
        dest.writeString(this.password);
        dest.writeString(this.smsCode);
        dest.writeString(this.smsRecordId);
        dest.writeString(this.teacherId);
        dest.writeString(this.mobile);
    }

    /**
     * A copy rebuilt from a parcel takes clientId and osType from the sender's values, not from
     * this device's Constant.deviceId, because this constructor skips the defaults set by the
     * no-argument one.
     */
    protected RegisterInfo(Parcel in) {
        this.classId = in.readString();
        this.clientId = in.readString();
        this.name = in.readString();
        this.osType = in.readString();
        this.password = in.readString();
        this.smsCode = in.readString();
        this.smsRecordId = in.readString();
        this.teacherId = in.readString();
        this.mobile = in.readString();
    }

    /**
     * Static CREATOR that Android uses to rebuild RegisterInfo from a parcel; newArray only
     * allocates an empty typed array.
     */
    public static final Parcelable.Creator<RegisterInfo> CREATOR = new Parcelable.Creator<RegisterInfo>() {
        @Override
        public RegisterInfo createFromParcel(Parcel source) {
            return new RegisterInfo(source);
        }

        @Override
        public RegisterInfo[] newArray(int size) {
            return new RegisterInfo[size];
        }
    };
}
