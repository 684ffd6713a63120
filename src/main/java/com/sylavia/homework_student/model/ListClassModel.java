/*
 * Wraps a list of joinable classes so it can travel as one Parcelable. Writing and reading go
 * through Android's typed-list helpers, which hand each element to ListClassBody's own parcel
 * code.
 */
package com.sylavia.homework_student.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

//班级列表, 通过 Intent 传给加入班级页面
public class ListClassModel implements Parcelable {

    private List<ListClassBody> body;

    public List<ListClassBody> getBody() {
        return body;
    }

    public void setBody(List<ListClassBody> body) {
        this.body = body;
    }

    public ListClassModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList marks a null list specially, so a null body comes back as null instead of
        // an empty list.
        dest.writeTypedList(this.body);
    }

    protected ListClassModel(Parcel in) {
        // Builds a new ArrayList through ListClassBody.CREATOR, one element per written item, in
        // the original order.
        this.body = in.createTypedArrayList(ListClassBody.CREATOR);
    }

    public static final Parcelable.Creator<ListClassModel> CREATOR = new Parcelable.Creator<ListClassModel>() {
        @Override
        public ListClassModel createFromParcel(Parcel source) {
            return new ListClassModel(source);
        }

        @Override
        public ListClassModel[] newArray(int size) {
            return new ListClassModel[size];
        }
    };
}
