/*
 * Wraps one subject string in an event object that can also travel through a Parcel. writeToParcel
 * writes the string and the Parcel constructor reads it back. If fields are added, both places
 * must handle them in the same order.
 */
package com.sylavia.homework_student.eventbus;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 关闭阅课答题页：type 为作业科目（"Chinese" 或 "English"），只关闭科目相同的页面
 */
public class CloseYuekeChooseActivityEvent implements Parcelable {
    /**
     * May be null; writeString and readString carry a null through unchanged.
     */
    private String type;

    public CloseYuekeChooseActivityEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
    }

    protected CloseYuekeChooseActivityEvent(Parcel in) {
        this.type = in.readString();
    }

    /**
     * Android finds this field by name when unparcelling, so it must stay public, static, final
     * and named CREATOR.
     */
    public static final Creator<CloseYuekeChooseActivityEvent> CREATOR = new Creator<CloseYuekeChooseActivityEvent>() {
        @Override
        public CloseYuekeChooseActivityEvent createFromParcel(Parcel in) {
            return new CloseYuekeChooseActivityEvent(in);
        }

        @Override
        public CloseYuekeChooseActivityEvent[] newArray(int size) {
            return new CloseYuekeChooseActivityEvent[size];
        }
    };
}
