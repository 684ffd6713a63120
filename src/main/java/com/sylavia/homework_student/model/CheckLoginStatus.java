/*
 * Models a status-check response made of a header and a body, and passes both across components as
 * nested Parcelables. The outer writeToParcel writes header then body with writeParcelable. The
 * Parcel constructor reads them back in that order, each with its own class's loader. BodyBean
 * does the same for its status, message and SMS record id.
 */
package com.sylavia.homework_student.model;

import android.os.Parcel;
import android.os.Parcelable;

// 检查服务状态返回数据bean
public class CheckLoginStatus implements Parcelable {


    /**
     * body : {"status":0,"msg":"success","smsRecordId":0}
     */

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

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeParcelable records the object's class name before its data, or a null marker, so a
        // missing header or body comes back as null.
        parcel.writeParcelable(this.header, i);
        parcel.writeParcelable(this.body, i);

    }

    public CheckLoginStatus() {
    }

    protected CheckLoginStatus(Parcel in) {
        // The class loader is passed so the recorded class name can be resolved to Header or
        // BodyBean when unmarshalling.
        this.header = in.readParcelable(Header.class.getClassLoader());
        this.body = in.readParcelable(BodyBean.class.getClassLoader());
    }

    public static final Creator<CheckLoginStatus> CREATOR = new Creator<CheckLoginStatus>() {
        @Override
        public CheckLoginStatus createFromParcel(Parcel in) {
            return new CheckLoginStatus(in);
        }

        @Override
        public CheckLoginStatus[] newArray(int size) {
            return new CheckLoginStatus[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public static class BodyBean implements Parcelable {
        /**
         * status : 0
         * msg : success
         * smsRecordId : 0
         */

        private int status;
        private String msg;
        private int smsRecordId;

        public int getSmsRecordId() {
            return smsRecordId;
        }

        public void setSmsRecordId(int smsRecordId) {
            this.smsRecordId = smsRecordId;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public BodyBean() {
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // Order here is status, msg, smsRecordId, matched field for field by the BodyBean
            // Parcel constructor; changing one side alone shifts every later read.
            parcel.writeInt(this.status);
            parcel.writeString(this.msg);
            parcel.writeInt(this.smsRecordId);

        }

        protected BodyBean(Parcel in) {
            this.status = in.readInt();
            this.msg = in.readString();
            this.smsRecordId = in.readInt();

        }

        public static final Creator<BodyBean> CREATOR = new Creator<BodyBean>() {
            @Override
            public BodyBean createFromParcel(Parcel in) {
                return new BodyBean(in);
            }

            @Override
            public BodyBean[] newArray(int size) {
                return new BodyBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

    }
}
