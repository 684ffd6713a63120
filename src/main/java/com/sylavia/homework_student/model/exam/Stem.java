/*
 * Holds a question stem as a list of Element objects and parcels it as a single typed list; the
 * constructor rebuilds each element with Element.CREATOR, since typed lists store no class names,
 * and a null list is restored as null.
 */
package com.sylavia.homework_student.model.exam;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Stem implements Parcelable {

    private List<Element> elements;

    public List<Element> getElements() {
        return elements;
    }

    public void setElements(List<Element> elements) {
        this.elements = elements;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.elements);
    }

    public Stem() {
    }

    protected Stem(Parcel in) {
        this.elements = in.createTypedArrayList(Element.CREATOR);
    }

    public static final Creator<Stem> CREATOR = new Creator<Stem>() {
        @Override
        public Stem createFromParcel(Parcel source) {
            return new Stem(source);
        }

        @Override
        public Stem[] newArray(int size) {
            return new Stem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
