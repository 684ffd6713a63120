/*
 * Describes one page of the home carousel: a type code, a background int, a deadline string and an
 * attached ExamInfo. It is Parcelable, and writeToParcel and the Parcel constructor must keep the
 * same field order, with the ExamInfo nested through its own Parcelable code.
 */
package com.sylavia.homework_student.model;

import android.os.Parcel;
import android.os.Parcelable;

//首页轮播中一页的类型、背景、截止时间和考试信息
public class MainVpType implements Parcelable {

    /**
     * Both type and backgroundResource are plain ints that default to 0 when not set.
     */
    private int type;
    private int backgroundResource;
    /**
     * Kept as a String, so no date parsing or checking happens here.
     */
    private String deadLine;
    private ExamInfo examInfo;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getBackgroundResource() {
        return backgroundResource;
    }

    public void setBackgroundResource(int backgroundResource) {
        this.backgroundResource = backgroundResource;
    }

    public String getDeadLine() {
        return deadLine;
    }

    public void setDeadLine(String deadLine) {
        this.deadLine = deadLine;
    }

    public ExamInfo getExamInfo() {
        return examInfo;
    }

    public void setExamInfo(ExamInfo examInfo) {
        this.examInfo = examInfo;
    }

    public MainVpType() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order type, backgroundResource, deadLine, examInfo is the wire layout. The reader
        // below depends on it position by position.
        dest.writeInt(this.type);
        dest.writeInt(this.backgroundResource);
        dest.writeString(this.deadLine);
        // writeParcelable records the object's class name before its data, so a null examInfo is
        // written as a null marker and comes back as null.
        dest.writeParcelable(this.examInfo, flags);
    }

    protected MainVpType(Parcel in) {
        this.type = in.readInt();
        this.backgroundResource = in.readInt();
        this.deadLine = in.readString();
        // ExamInfo's class loader is passed so the class name written above can be resolved when
        // the object is read back.
        this.examInfo = in.readParcelable(ExamInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<MainVpType> CREATOR = new Parcelable.Creator<MainVpType>() {
        @Override
        public MainVpType createFromParcel(Parcel source) {
            return new MainVpType(source);
        }

        @Override
        public MainVpType[] newArray(int size) {
            return new MainVpType[size];
        }
    };
}
