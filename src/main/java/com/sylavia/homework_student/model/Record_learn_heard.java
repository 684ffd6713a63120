/*
 * Parcelable wrapper of a Header and a list of Record_learn entries. The header is written as a
 * self-describing Parcelable. The list uses the typed-list form, which stores only each entry's
 * data, so the reader must supply Record_learn.CREATOR.
 */
package com.sylavia.homework_student.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Record_learn_heard implements Parcelable{

    private Header header;
    private List<Record_learn> body;

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public List<Record_learn> getBody() {
        return body;
    }

    public void setBody(List<Record_learn> body) {
        this.body = body;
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

    public Record_learn_heard() {
    }

    protected Record_learn_heard(Parcel in) {
        this.header = in.readParcelable(Header.class.getClassLoader());
        // createTypedArrayList returns a new ArrayList built by Record_learn.CREATOR. It must pair
        // with writeTypedList and not writeList, because no class names are stored for the
        // entries.
        this.body = in.createTypedArrayList(Record_learn.CREATOR);
    }

    public static final Creator<Record_learn_heard> CREATOR = new Creator<Record_learn_heard>() {
        @Override
        public Record_learn_heard createFromParcel(Parcel source) {
            return new Record_learn_heard(source);
        }

        @Override
        public Record_learn_heard[] newArray(int size) {
            return new Record_learn_heard[size];
        }
    };

}
