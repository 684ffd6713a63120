/*
 * Parcelable event that carries a list of QuestionSpecs. writeTypedList writes the list's length
 * followed by each element, and the Parcel constructor rebuilds it through QuestionSpecs.CREATOR.
 * A null list is written as length -1, and createTypedArrayList then returns null, so receivers
 * must still allow for a null list after the round trip.
 */
package com.sylavia.homework_student.eventbus;

import android.os.Parcel;
import android.os.Parcelable;

import com.sylavia.homework_student.model.homework.QuestionSpecs;

import java.util.ArrayList;

public class HomeworkEvent implements Parcelable {

    private ArrayList<QuestionSpecs> stories;

    /**
     * Returns the stored list itself, so changes made by a receiver are seen by every holder of
     * this event.
     */
    public ArrayList<QuestionSpecs> getStories() {

        return stories;
    }

    public void setStories(ArrayList<QuestionSpecs> stories) {
        this.stories = stories;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.stories);
    }

    public HomeworkEvent(ArrayList<QuestionSpecs> stories) {
        this.stories = stories;
    }

    protected HomeworkEvent(Parcel in) {
        this.stories = in.createTypedArrayList(QuestionSpecs.CREATOR);
    }

    public static final Parcelable.Creator<HomeworkEvent> CREATOR = new Parcelable.Creator<HomeworkEvent>() {
        @Override
        public HomeworkEvent createFromParcel(Parcel source) {
            return new HomeworkEvent(source);
        }

        @Override
        public HomeworkEvent[] newArray(int size) {
            return new HomeworkEvent[size];
        }
    };
}
