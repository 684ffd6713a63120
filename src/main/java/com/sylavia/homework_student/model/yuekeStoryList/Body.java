/*
 * Holds one lesson-progress entry with its list of Story items as a Parcelable, so it can be
 * passed between Android components in a Bundle or Intent. writeToParcel and the Parcel
 * constructor must handle fields in the same order: lessonProgressNo, then lessonProgress, then
 * the typed list of stories, which is rebuilt through Story.CREATOR.
 */
package com.sylavia.homework_student.model.yuekeStoryList;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Body implements Parcelable {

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
        // writeTypedList accepts a null list and writes a marker for it, so createTypedArrayList
        // returns null on the reading side. A non-null list comes back as a new ArrayList of new
        // Story objects.
        dest.writeTypedList(this.stories);
    }

    public Body() {
    }

    protected Body(Parcel in) {
        this.lessonProgressNo = in.readString();
        this.lessonProgress = in.readString();
        this.stories = in.createTypedArrayList(Story.CREATOR);
    }

    public static final Parcelable.Creator<Body> CREATOR = new Parcelable.Creator<Body>() {
        @Override
        public Body createFromParcel(Parcel source) {
            return new Body(source);
        }

        @Override
        public Body[] newArray(int size) {
            return new Body[size];
        }
    };
}
