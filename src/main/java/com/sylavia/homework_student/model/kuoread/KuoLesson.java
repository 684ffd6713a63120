/*
 * Describes one grade level and the stories listed under it, and can be passed between Android
 * components in a Parcel. writeToParcel writes the level number, then the level name, then the
 * story list. The Parcel constructor reads them back in that same order, using KuoStory.CREATOR,
 * so the two methods must change together.
 */
package com.sylavia.homework_student.model.kuoread;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

// 接口返回数据的 实体之 lesson
public class KuoLesson implements Parcelable {
    //年级编号 一年级
    private String lessonProgressNo;
    //年级
    private String lessonProgress;
    //故事集
    private List<KuoStory> stories;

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

    public List<KuoStory> getStories() {
        return stories;
    }

    public void setStories(List<KuoStory> stories) {
        this.stories = stories;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.lessonProgressNo);
        dest.writeString(this.lessonProgress);
        dest.writeTypedList(this.stories);
    }

    public KuoLesson() {
    }

    protected KuoLesson(Parcel in) {
        this.lessonProgressNo = in.readString();
        this.lessonProgress = in.readString();
        // createTypedArrayList rebuilds each story through KuoStory.CREATOR; a null list written
        // by writeTypedList comes back as null, not as an empty list.
        this.stories = in.createTypedArrayList(KuoStory.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel uses this creator to rebuild lessons, including when a KuoResult reads its body list.
     */
    public static final Parcelable.Creator<KuoLesson> CREATOR = new Parcelable.Creator<KuoLesson>() {
        @Override
        public KuoLesson createFromParcel(Parcel source) {
            return new KuoLesson(source);
        }

        @Override
        public KuoLesson[] newArray(int size) {
            return new KuoLesson[size];
        }
    };
}
