/*
 * Holds a paper as a Parcelable pair of a Header and a list of WorkPaperItem entries, so it can be
 * passed between Android components. getBody, clear and addAll create the body list lazily, while
 * getCount reports zero without creating one. Parceling writes the header and then the body, and
 * the Parcel constructor reads them back in that same order.
 */
package com.sylavia.homework_student.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class WorkPaperModel implements Parcelable {

    private Header header;
    private List<WorkPaperItem> body;

    public WorkPaperModel() {
    }

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    /**
     * Never returns null: a missing list is replaced with an empty ArrayList, and later calls
     * share that same list.
     */
    public List<WorkPaperItem> getBody() {
        if (body == null) {
            body = new ArrayList<>();
        }
        return body;
    }

    public void setBody(List<WorkPaperItem> body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "WorkPaperModel{" +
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
        // Must stay in step with the Parcel constructor, which reads the header first and the body
        // second.
        dest.writeTypedList(this.body);
    }

    protected WorkPaperModel(Parcel in) {
        this.header = in.readParcelable(Header.class.getClassLoader());
        this.body = in.createTypedArrayList(WorkPaperItem.CREATOR);
    }

    public static final Creator<WorkPaperModel> CREATOR = new Creator<WorkPaperModel>() {
        @Override
        public WorkPaperModel createFromParcel(Parcel source) {
            return new WorkPaperModel(source);
        }

        @Override
        public WorkPaperModel[] newArray(int size) {
            return new WorkPaperModel[size];
        }
    };

    public void clear() {
        if (body == null) {
            body = new ArrayList<>();
        }
        body.clear();
    }

    public void addAll(List<WorkPaperItem> list) {
        if (body == null) {
            body = new ArrayList<>();
        }
        body.addAll(list);
    }

    public int getCount() {
        return body == null ? 0 : body.size();
    }
}
