/*
 * Pairs a shared Header with a list of HomeworkBody entries and flattens both into a Parcel,
 * header first and list second. The Parcel constructor reads them back in that same order, so a
 * Homework can be passed between Android components.
 */
package com.sylavia.homework_student.model.learnRecords.homework;

import android.os.Parcel;
import android.os.Parcelable;

import com.sylavia.homework_student.model.Header;

import java.util.ArrayList;

public class Homework implements Parcelable {
    private Header header;
    private ArrayList<HomeworkBody> body;

    public ArrayList<HomeworkBody> getBody() {
        return body;
    }

    public void setBody(ArrayList<HomeworkBody> body) {
        this.body = body;
    }

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public Homework() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.header, flags);
        // writeTypedList stores the list size and then each entry through HomeworkBody's own
        // writeToParcel. The read side must therefore rebuild it with HomeworkBody.CREATOR, as the
        // Parcel constructor does.
        dest.writeTypedList(this.body);
    }

    protected Homework(Parcel in) {
        this.header = in.readParcelable(Header.class.getClassLoader());
        this.body = in.createTypedArrayList(HomeworkBody.CREATOR);
    }

    public static final Parcelable.Creator<Homework> CREATOR = new Parcelable.Creator<Homework>() {
        @Override
        public Homework createFromParcel(Parcel source) {
            return new Homework(source);
        }

        @Override
        public Homework[] newArray(int size) {
            return new Homework[size];
        }
    };
}
