/*
 * Parcelable pair of a correctness flag and a type string, held by Select. It writes the flag as
 * one byte and then the type, and the Parcel constructor reads them in the same order.
 */
package com.sylavia.homework_student.model;

import android.os.Parcel;
import android.os.Parcelable;

public  class SelectElement implements Parcelable {

    private boolean isCorrect;
    private String type;

    public boolean isIsCorrect() {
        return isCorrect;
    }

    public void setIsCorrect(boolean isCorrect) {
        this.isCorrect = isCorrect;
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
        // true becomes byte 1 and false becomes byte 0. On read, any nonzero byte gives true, so 1
        // comes back as true.
        dest.writeByte(this.isCorrect ? (byte) 1 : (byte) 0);
        dest.writeString(this.type);
    }

    public SelectElement() {
    }

    protected SelectElement(Parcel in) {
        this.isCorrect = in.readByte() != 0;
        this.type = in.readString();
    }

    /**
     * CREATOR is the static field Android reads to rebuild instances; newArray only allocates an
     * empty typed array.
     */
    public static final Parcelable.Creator<SelectElement> CREATOR = new Parcelable.Creator<SelectElement>() {
        @Override
        public SelectElement createFromParcel(Parcel source) {
            return new SelectElement(source);
        }

        @Override
        public SelectElement[] newArray(int size) {
            return new SelectElement[size];
        }
    };
}
