/*
 * Holds three text values that fastjson reads from the JSON keys named in the JSONField
 * annotations. It carries them across Android parcels by writing and reading the same three
 * strings in one fixed order.
 */
package com.sylavia.homework_student.model.learnRecords.homework;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class Detail implements Parcelable {

    /**
     * fastjson binds this field to the annotation's key, not the Java field name, so renaming the
     * field leaves the JSON mapping unchanged.
     */
    @JSONField(name = "小故事")
    private String smallStory;

    @JSONField(name = "大故事")
    private String largeStory;

    @JSONField(name = "阅读题")
    private String read;

    public String getLargeStory() {
        return largeStory;
    }

    public void setLargeStory(String largeStory) {
        this.largeStory = largeStory;
    }

    public String getRead() {
        return read;
    }

    public void setRead(String read) {
        this.read = read;
    }

    public String getSmallStory() {
        return smallStory;
    }

    public void setSmallStory(String smallStory) {
        this.smallStory = smallStory;
    }

    public Detail() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order smallStory, largeStory, read must match the Parcel constructor below, because
        // strings carry no field names. A null string is written as null and read back as null.
        dest.writeString(this.smallStory);
        dest.writeString(this.largeStory);
        dest.writeString(this.read);
    }

    protected Detail(Parcel in) {
        this.smallStory = in.readString();
        this.largeStory = in.readString();
        this.read = in.readString();
    }

    public static final Parcelable.Creator<Detail> CREATOR = new Parcelable.Creator<Detail>() {
        @Override
        public Detail createFromParcel(Parcel source) {
            return new Detail(source);
        }

        @Override
        public Detail[] newArray(int size) {
            return new Detail[size];
        }
    };

}
