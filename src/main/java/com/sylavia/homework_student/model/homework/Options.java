/*
 * Pairs one Element with a correct flag held as a string rather than a boolean, so callers compare
 * text such as "true". Its Parcel form nests the Element: writeParcelable stores it along with its
 * class name, and the Parcel constructor restores it through Element's class loader.
 */
package com.sylavia.homework_student.model.homework;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 题目的一个选项: 选项内容和是否正确("true"/"false")
 */
public class Options implements Parcelable {

    private Element element;
    private String correct;

    public Element getElement() {
        return element;
    }

    public void setElement(Element element) {
        this.element = element;
    }

    public String getCorrect() {
        return correct;
    }

    public void setCorrect(String correct) {
        this.correct = correct;
    }

    public Options() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.element, flags);
        dest.writeString(this.correct);
    }

    protected Options(Parcel in) {
        // Element's class loader lets the nested class be found; an element written as null reads
        // back as null.
        this.element = in.readParcelable(Element.class.getClassLoader());
        this.correct = in.readString();
    }

    public static final Parcelable.Creator<Options> CREATOR = new Parcelable.Creator<Options>() {
        @Override
        public Options createFromParcel(Parcel source) {
            return new Options(source);
        }

        @Override
        public Options[] newArray(int size) {
            return new Options[size];
        }
    };
}
