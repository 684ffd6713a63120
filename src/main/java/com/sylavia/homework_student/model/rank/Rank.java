/*
 * Pairs a Header with a list of RankBody rows and flattens both into a Parcel, header first and
 * list second, and the Parcel constructor reads them in that same order.
 */
package com.sylavia.homework_student.model.rank;

import android.os.Parcel;
import android.os.Parcelable;

import com.sylavia.homework_student.model.Header;

import java.util.ArrayList;

public class Rank implements Parcelable {

    private Header header;
    private ArrayList<RankBody> body;

    public ArrayList<RankBody> getBody() {
        return body;
    }

    public void setBody(ArrayList<RankBody> body) {
        this.body = body;
    }

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public Rank() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.header, flags);
        // writeTypedList stores a count and each row without its class name, so the read must name
        // RankBody.CREATOR; a null list is written as count -1.
        dest.writeTypedList(this.body);
    }

    protected Rank(Parcel in) {
        this.header = in.readParcelable(Header.class.getClassLoader());
        // A -1 count makes this return null, so a null body stays null on rebuild.
        this.body = in.createTypedArrayList(RankBody.CREATOR);
    }

    public static final Parcelable.Creator<Rank> CREATOR = new Parcelable.Creator<Rank>() {
        @Override
        public Rank createFromParcel(Parcel source) {
            return new Rank(source);
        }

        @Override
        public Rank[] newArray(int size) {
            return new Rank[size];
        }
    };
}
