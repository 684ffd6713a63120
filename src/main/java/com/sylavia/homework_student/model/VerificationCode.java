/*
 * Models a two-part response: a Header plus a BodyBean that holds a single int smsRecordId, with
 * both parts Parcelable. The outer writeToParcel nests the header and then the body with
 * writeParcelable, which calls each part's own writeToParcel. The Parcel constructor reads them
 * back in the same order using each class's loader. BodyBean is a static nested class with its own
 * CREATOR, which readParcelable looks up when rebuilding the body.
 */
package com.sylavia.homework_student.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VerificationCode implements Parcelable {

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
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.header, flags);
        // Header goes first and body second; the Parcel constructor depends on that order.
        dest.writeParcelable(this.body, flags);
    }

    public VerificationCode() {
    }

    protected VerificationCode(Parcel in) {
        this.header = in.readParcelable(Header.class.getClassLoader());
        this.body = in.readParcelable(BodyBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<VerificationCode> CREATOR = new Parcelable.Creator<VerificationCode>() {
        @Override
        public VerificationCode createFromParcel(Parcel source) {
            return new VerificationCode(source);
        }

        @Override
        public VerificationCode[] newArray(int size) {
            return new VerificationCode[size];
        }
    };

    /**
     * The body payload is a lone int, so it parcels as a single writeInt/readInt pair and is 0
     * when built with the no-arg constructor.
     */
    public static class BodyBean implements Parcelable {

        private int smsRecordId;

        public int getSmsRecordId() {
            return smsRecordId;
        }

        public void setSmsRecordId(int smsRecordId) {
            this.smsRecordId = smsRecordId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.smsRecordId);
        }

        public BodyBean() {
        }

        protected BodyBean(Parcel in) {
            this.smsRecordId = in.readInt();
        }

        public static final Creator<BodyBean> CREATOR = new Creator<BodyBean>() {
            @Override
            public BodyBean createFromParcel(Parcel source) {
                return new BodyBean(source);
            }

            @Override
            public BodyBean[] newArray(int size) {
                return new BodyBean[size];
            }
        };
    }
}
