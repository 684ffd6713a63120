/*
 * Groups a lesson's two text fields with its list of Story items and makes the whole group
 * Parcelable, so it can be passed between Android components. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, because a Parcel stores values by position
 * only.
 */
package com.sylavia.homework_student.model.stoylist;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Lesson implements Parcelable {
    private String lessonProgressNo;
    private String lessonProgress;
    private List<Story> stories;

    public String getLessonProgressNo() {
        return lessonProgressNo;
    }

    public void setLessonProgressNo(String lessonProgressNo) {
        this.lessonProgressNo = lessonProgressNo;
    }

    public String getLessonProgress() {
        return lessonProgress;
    }

    public void setLessonProgress(String lessonProgress) {
        this.lessonProgress = lessonProgress;
    }

    public List<Story> getStories() {
        return stories;
    }

    public void setStories(List<Story> stories) {
        this.stories = stories;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.lessonProgressNo);
        dest.writeString(this.lessonProgress);
        // Each Story is flattened by its own writeToParcel. A null list is written as a marker and
        // comes back as null rather than as an empty list.
        dest.writeTypedList(this.stories);
    }

    public Lesson() {
    }

    protected Lesson(Parcel in) {
        this.lessonProgressNo = in.readString();
        this.lessonProgress = in.readString();
        this.stories = in.createTypedArrayList(Story.CREATOR);
    }

    /**
     * Android looks up this public static CREATOR to rebuild a Lesson from a Parcel.
     */
    public static final Parcelable.Creator<Lesson> CREATOR = new Parcelable.Creator<Lesson>() {
        @Override
        public Lesson createFromParcel(Parcel source) {
            return new Lesson(source);
        }

        @Override
        public Lesson[] newArray(int size) {
            return new Lesson[size];
        }
    };
}
