/*
 * Parcelable result holding a Header and a list of ExamItem records, written and read back through
 * the Android Parcel API. writeToParcel and the Parcel constructor must handle header first and
 * body second. CREATOR lets Android rebuild an Exam from a parcel.
 */
package com.sylavia.homework_student.model.learnRecords.exam;

import android.os.Parcel;
import android.os.Parcelable;

import com.sylavia.homework_student.model.Header;

import java.util.ArrayList;

public class Exam implements Parcelable {
    private Header header;
    private ArrayList<ExamItem> body;

    public Exam() {
    }

    public ArrayList<ExamItem> getBody() {
        return body;
    }

    public void setBody(ArrayList<ExamItem> body) {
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
        dest.writeParcelable(this.header, flags);
        dest.writeTypedList(this.body);
    }

    protected Exam(Parcel in) {
        this.header = in.readParcelable(Header.class.getClassLoader());
        // ExamItem.CREATOR rebuilds each element; a null body written by writeTypedList comes back
        // here as null rather than as an empty list.
        this.body = in.createTypedArrayList(ExamItem.CREATOR);
    }

    public static final Parcelable.Creator<Exam> CREATOR = new Parcelable.Creator<Exam>() {
        @Override
        public Exam createFromParcel(Parcel source) {
            return new Exam(source);
        }

        @Override
        public Exam[] newArray(int size) {
            return new Exam[size];
        }
    };
}
