/*
 * Carries a question stem as a list of Elements plus a map from Double keys to Integer values, and
 * parcels both. The list goes through Elements' own CREATOR and the map is written as one
 * Java-serialized object.
 */
package com.sylavia.homework_student.model.homework;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.List;

public class Stem implements Parcelable {


    private List<Elements> elements;
    /**
     * The map is public and is also returned by its getter, so any holder of that reference sees
     * and makes the same changes.
     */
    public HashMap<Double, Integer> playPoints;



    public List<Elements> getElements() {
        return elements;
    }

    public HashMap<Double, Integer> getPlayPoints() {
        return playPoints;
    }

    public void setPlayPoints(HashMap<Double, Integer> playPoints) {
        this.playPoints = playPoints;
    }

    public void setElements(List<Elements> elements) {
        this.elements = elements;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Stem() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeTypedList(this.elements);
        dest.writeSerializable(this.playPoints);
    }

    protected Stem(Parcel in) {

        this.elements = in.createTypedArrayList(Elements.CREATOR);

        // The cast is unchecked; it holds only while writeToParcel is the sole writer of this
        // Parcel position.
        this.playPoints= (HashMap<Double, Integer>) in.readSerializable();
    }

    public static final Parcelable.Creator<Stem> CREATOR = new Parcelable.Creator<Stem>() {
        @Override
        public Stem createFromParcel(Parcel source) {
            return new Stem(source);
        }

        @Override
        public Stem[] newArray(int size) {
            return new Stem[size];
        }
    };
}
