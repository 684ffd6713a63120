/*
 * Holds the common status header reused by the response classes. It supports both Java
 * serialization and Android Parcel transfer, so one instance can go through either path.
 */
package com.sylavia.homework_student.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 接口返回数据的公共头部: status 为 0 表示成功, 其它值时 detail 为出错说明
 */
public class Header implements Parcelable, Serializable {

    /**
     * A primitive int, so a header that was never filled reads as status 0.
     */
    private int status;
    private String detail;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public Header() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel fields have no names, so this write order (status, then detail) must match the
        // read order in the Parcel constructor exactly; swapping either side corrupts the values.
        dest.writeInt(this.status);
        dest.writeString(this.detail);
    }

    protected Header(Parcel in) {
        this.status = in.readInt();
        this.detail = in.readString();
    }

    /**
     * Used by Parcel reads and typed-list creation to rebuild headers; newArray only sizes an
     * empty array for the framework.
     */
    public static final Parcelable.Creator<Header> CREATOR = new Parcelable.Creator<Header>() {
        @Override
        public Header createFromParcel(Parcel source) {
            return new Header(source);
        }

        @Override
        public Header[] newArray(int size) {
            return new Header[size];
        }
    };
}
