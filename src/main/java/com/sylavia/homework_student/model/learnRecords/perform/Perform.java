/*
 * Pairs a shared Header with a single PerformBody and passes both through a Parcel as nested
 * Parcelables, header first and body second. The Parcel constructor reads them back in that order,
 * each with its own class's loader so the nested CREATOR can be found.
 */
package com.sylavia.homework_student.model.learnRecords.perform;

import android.os.Parcel;
import android.os.Parcelable;

import com.sylavia.homework_student.model.Header;

public class Perform  implements Parcelable{
    private Header header;
    private PerformBody body;

    public PerformBody getBody() {
        return body;
    }

    public void setBody(PerformBody body) {
        this.body = body;
    }

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public Perform() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores the class name ahead of the object's data. A null header or body
        // is written as a null marker and read back as null.
        dest.writeParcelable(this.header, flags);
        dest.writeParcelable(this.body, flags);
    }

    protected Perform(Parcel in) {
        this.header = in.readParcelable(Header.class.getClassLoader());
        this.body = in.readParcelable(PerformBody.class.getClassLoader());
    }

    public static final Parcelable.Creator<Perform> CREATOR = new Parcelable.Creator<Perform>() {
        @Override
        public Perform createFromParcel(Parcel source) {
            return new Perform(source);
        }

        @Override
        public Perform[] newArray(int size) {
            return new Perform[size];
        }
    };
}
