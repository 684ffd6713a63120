/*
 * Pairs a Header with an OralBody as one Parcelable, in the same shape as HomeWork. writeToParcel
 * writes the header and then the body. The Parcel constructor reads them back in that order, using
 * each class's loader.
 */
package com.sylavia.homework_student.model.homework;

import android.os.Parcel;
import android.os.Parcelable;

public class OralResult implements Parcelable {
    private com.sylavia.homework_student.model.Header header;
    private OralBody body;


    public com.sylavia.homework_student.model.Header getHeader() {
        return header;
    }

    public void setHeader(com.sylavia.homework_student.model.Header header) {
        this.header = header;
    }

    public OralBody getBody() {
        return body;
    }

    public void setBody(OralBody body) {
        this.body = body;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.header, flags);
        dest.writeParcelable(this.body, flags);
    }


    public OralResult() {

    }

    protected OralResult(Parcel in) {
        this.header = in.readParcelable(com.sylavia.homework_student.model.Header.class.getClassLoader());
        this.body = in.readParcelable(OralBody.class.getClassLoader());
    }

    /**
     * Android finds this CREATOR by name. createFromParcel defers to the protected constructor,
     * and newArray returns an array whose slots all start null.
     */
    public static final Creator<OralResult> CREATOR = new Creator<OralResult>() {
        @Override
        public OralResult createFromParcel(Parcel source) {
            return new OralResult(source);
        }

        @Override
        public OralResult[] newArray(int size) {
            return new OralResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
