/*
 * Pairs an Element with a flag marking it correct and parcels both: writeToParcel writes the
 * element as a nested Parcelable and the flag as one byte, and the Parcel constructor, reached
 * through CREATOR, reads them back in that order.
 */
package com.sylavia.homework_student.model.exam;

import android.os.Parcel;
import android.os.Parcelable;

public class Options  implements Parcelable {

    private Element element;
    private boolean correct;

    public Element getElement() {
        return element;
    }

    public void setElement(Element element) {
        this.element = element;
    }

    public boolean isCorrect() {
        return correct;
    }

    public void setCorrect(boolean correct) {
        this.correct = correct;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.element, flags);
        dest.writeByte(this.correct ? (byte) 1 : (byte) 0);
    }

    public Options() {
    }

    protected Options(Parcel in) {
        this.element = in.readParcelable(Element.class.getClassLoader());
        // Any nonzero byte reads as true; the writer emits only 1 or 0.
        this.correct = in.readByte() != 0;
    }

    public static final Creator<Options> CREATOR = new Creator<Options>() {
        @Override
        public Options createFromParcel(Parcel source) {
            return new Options(source);
        }

        @Override
        public Options[] newArray(int size) {
            return new Options[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
