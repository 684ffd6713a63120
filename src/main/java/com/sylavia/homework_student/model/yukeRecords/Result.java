/*
 * Response after submitting homework or querying its records: a Header and a Body, both
 * Parcelable, so the whole result can be written to a Parcel and rebuilt by CREATOR through the
 * protected Parcel constructor.
 */
package com.sylavia.homework_student.model.yukeRecords;

import android.os.Parcel;
import android.os.Parcelable;

import com.sylavia.homework_student.model.Header;

/**
 * 作业提交后或查询作业记录的返回数据
 */
public class Result implements Parcelable {

    private Header header;
    private Body body;

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public Body getBody() {
        return body;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    public Result() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written header then body; Result(Parcel) reads in the same order, so a change to one
        // side needs the same change to the other.
        dest.writeParcelable(this.header, flags);
        dest.writeParcelable(this.body, flags);
    }

    protected Result(Parcel in) {
        // A null field written above comes back as null, since writeParcelable records the null
        // and readParcelable returns it.
        this.header = in.readParcelable(Header.class.getClassLoader());
        this.body = in.readParcelable(Body.class.getClassLoader());
    }

    public static final Parcelable.Creator<Result> CREATOR = new Parcelable.Creator<Result>() {
        @Override
        public Result createFromParcel(Parcel source) {
            return new Result(source);
        }

        @Override
        public Result[] newArray(int size) {
            return new Result[size];
        }
    };
}
