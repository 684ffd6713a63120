/*
 * Pairs a Header with a MidResultBody and makes the pair Parcelable by nesting both objects in a
 * parcel.
 */
package com.sylavia.homework_student.model.uploadHomework;

import android.os.Parcel;
import android.os.Parcelable;

import com.sylavia.homework_student.model.Header;

public class MidResult implements Parcelable {

    private Header header;
    private MidResultBody body;

    public MidResultBody getBody() {
        return body;
    }

    public void setBody(MidResultBody body) {
        this.body = body;
    }

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores each object's class name before its contents and writes a null
        // reference as a null marker, so either part may be absent.
        dest.writeParcelable(this.header, flags);
        dest.writeParcelable(this.body, flags);
    }

    public MidResult() {
    }

    protected MidResult(Parcel in) {
        // Class loaders let readParcelable find the nested CREATORs; header must be read before
        // body to match the write order.
        this.header = in.readParcelable(Header.class.getClassLoader());
        this.body = in.readParcelable(MidResultBody.class.getClassLoader());
    }

    public static final Parcelable.Creator<MidResult> CREATOR = new Parcelable.Creator<MidResult>() {
        @Override
        public MidResult createFromParcel(Parcel source) {
            return new MidResult(source);
        }

        @Override
        public MidResult[] newArray(int size) {
            return new MidResult[size];
        }
    };
}
