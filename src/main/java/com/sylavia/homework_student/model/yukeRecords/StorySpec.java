/*
 * Groups the stories of one learned progress step under its number and label, so that a Body can
 * carry a list of these through a Parcel. writeToParcel and the Parcel constructor use the same
 * order: number, label, then the Story list rebuilt through Story.CREATOR.
 */
package com.sylavia.homework_student.model.yukeRecords;

import android.os.Parcel;
import android.os.Parcelable;

import com.sylavia.homework_student.model.stoylist.Story;

import java.util.List;

public class StorySpec implements Parcelable{
    private String lessonProgressNo;//已学进度的编号
    private String lessonProgress;//已学进度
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
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.lessonProgressNo);
        parcel.writeString(this.lessonProgress);
        // A null stories list is written as length -1 and comes back as null.
        parcel.writeTypedList(this.stories);
    }

    public StorySpec() {
    }

    /**
     * Must read in the order writeToParcel writes; Body's Parcel constructor reaches this through
     * CREATOR for each element of storySpecV2.
     */
    protected StorySpec(Parcel in) {
        this.lessonProgressNo = in.readString();
        this.lessonProgress = in.readString();
        this.stories = in.createTypedArrayList(Story.CREATOR);
    }

    public static final Creator<StorySpec> CREATOR = new Creator<StorySpec>() {
        @Override
        public StorySpec createFromParcel(Parcel source) {
            return new StorySpec(source);
        }

        @Override
        public StorySpec[] newArray(int size) {
            return new StorySpec[size];
        }
    };
}
