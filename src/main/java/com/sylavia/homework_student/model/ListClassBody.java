/*
 * Describes one joinable class by its id, teacher id and display name. It is Parcelable so lists
 * of these can go in an Intent. writeToParcel and the Parcel constructor must keep the same field
 * order: classId, teacherId, then fullName.
 */
package com.sylavia.homework_student.model;

import android.os.Parcel;
import android.os.Parcelable;

//可加入的班级信息
public class ListClassBody implements Parcelable {

    /**
     * Both ids are int, so an entry that was never filled reads as 0 for each.
     */
    private int classId;
    private int teacherId;
    //班级全称(年级+班级)
    private String fullName;

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public ListClassBody() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Two ints are written one after the other with no markers; reading them back in the other
        // order would quietly swap class and teacher ids.
        dest.writeInt(this.classId);
        dest.writeInt(this.teacherId);
        dest.writeString(this.fullName);
    }

    /**
     * Mirrors writeToParcel field for field. Adding a field means adding it at the same position
     * in both places.
     */
    protected ListClassBody(Parcel in) {
        this.classId = in.readInt();
        this.teacherId = in.readInt();
        this.fullName = in.readString();
    }

    /**
     * ListClassModel uses this creator to rebuild each list element through createTypedArrayList.
     */
    public static final Parcelable.Creator<ListClassBody> CREATOR = new Parcelable.Creator<ListClassBody>() {
        @Override
        public ListClassBody createFromParcel(Parcel source) {
            return new ListClassBody(source);
        }

        @Override
        public ListClassBody[] newArray(int size) {
            return new ListClassBody[size];
        }
    };
}
