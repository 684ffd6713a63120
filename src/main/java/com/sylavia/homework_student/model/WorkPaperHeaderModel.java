/*
 * Wraps a Header and a list of WorkPaperHeaderItem entries into one Parcelable response. The
 * header is nested with writeParcelable and read back with Header's class loader. The list uses
 * the typed-list calls, which rely on WorkPaperHeaderItem.CREATOR instead of writing a class name
 * for each element.
 */
package com.sylavia.homework_student.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class WorkPaperHeaderModel implements Parcelable {

    private Header header;
    private List<WorkPaperHeaderItem> body;

    public WorkPaperHeaderModel() {
    }

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public List<WorkPaperHeaderItem> getBody() {
        return body;
    }

    public void setBody(List<WorkPaperHeaderItem> body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "WorkPaperHeaderModel{" +
                "body=" + body +
                ", header=" + header +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.header, flags);
        // writeTypedList writes the count and then each item's own fields. A null body is written
        // as count -1, and createTypedArrayList turns that back into null, so body can be null
        // after a round trip.
        dest.writeTypedList(this.body);
    }

    protected WorkPaperHeaderModel(Parcel in) {
        this.header = in.readParcelable(Header.class.getClassLoader());
        this.body = in.createTypedArrayList(WorkPaperHeaderItem.CREATOR);
    }

    public static final Creator<WorkPaperHeaderModel> CREATOR = new Creator<WorkPaperHeaderModel>() {
        @Override
        public WorkPaperHeaderModel createFromParcel(Parcel source) {
            return new WorkPaperHeaderModel(source);
        }

        @Override
        public WorkPaperHeaderModel[] newArray(int size) {
            return new WorkPaperHeaderModel[size];
        }
    };
}
