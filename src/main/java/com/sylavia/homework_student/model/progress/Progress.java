/*
 * Holds one progress record of five ints, four strings and a map of story names, and flattens it
 * into an Android Parcel. writeToParcel sends the nine plain values first and the map last through
 * Java serialization, and the Parcel constructor reads them back in the same order.
 */
package com.sylavia.homework_student.model.progress;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class Progress implements Parcelable {

    private int levelInfoId;
    private int imageId;
    private String summary;
    private String lessonProgressNo;
    private String lessonProgress;
    private String imageUrl;
    private int storyNum;
    private int goldBeansRequired;
    private int currentStory;
    /**
     * The concrete HashMap type matters because the Parcel constructor casts the deserialized
     * object back to HashMap.
     */
    private HashMap<String,String> storyNames;

    public int getLevelInfoId() {
        return levelInfoId;
    }

    public void setLevelInfoId(int levelInfoId) {
        this.levelInfoId = levelInfoId;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getLessonProgressNo() {
        return lessonProgressNo;
    }

    public void setLessonProgressNo(String lessonProgressNo) {
        this.lessonProgressNo = lessonProgressNo;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getStoryNum() {
        return storyNum;
    }

    public void setStoryNum(int storyNum) {
        this.storyNum = storyNum;
    }

    public int getGoldBeansRequired() {
        return goldBeansRequired;
    }

    public void setGoldBeansRequired(int goldBeansRequired) {
        this.goldBeansRequired = goldBeansRequired;
    }

    public int getCurrentStory() {
        return currentStory;
    }

    public void setCurrentStory(int currentStory) {
        this.currentStory = currentStory;
    }

    /**
     * Returns the held map itself, so changes the caller makes show up in this object.
     */
    public HashMap<String, String> getStoryNames() {
        return storyNames;
    }

    public void setStoryNames(HashMap<String, String> storyNames) {
        this.storyNames = storyNames;
    }

    public String getLessonProgress() {
        return lessonProgress;
    }

    public void setLessonProgress(String lessonProgress) {
        this.lessonProgress = lessonProgress;
    }

    public Progress() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.levelInfoId);
        dest.writeInt(this.imageId);
        dest.writeString(this.summary);
        dest.writeString(this.lessonProgressNo);
        dest.writeString(this.lessonProgress);
        dest.writeString(this.imageUrl);
        dest.writeInt(this.storyNum);
        dest.writeInt(this.goldBeansRequired);
        dest.writeInt(this.currentStory);
        // The map travels as Java-serialized bytes, so the rebuilt Progress gets its own new
        // HashMap rather than the one that was written.
        dest.writeSerializable(this.storyNames);
    }

    /**
     * Reads in writeToParcel's order. levelInfoId and imageId are the first two ints, so swapping
     * those reads would swap their values without any error.
     */
    protected Progress(Parcel in) {
        this.levelInfoId = in.readInt();
        this.imageId = in.readInt();
        this.summary = in.readString();
        this.lessonProgressNo = in.readString();
        this.lessonProgress = in.readString();
        this.imageUrl = in.readString();
        this.storyNum = in.readInt();
        this.goldBeansRequired = in.readInt();
        this.currentStory = in.readInt();
        // The cast checks only that the object is a HashMap; its String key and value types are
        // not checked at run time.
        this.storyNames = (HashMap<String, String>) in.readSerializable();
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild a Progress from a Parcel.
     */
    public static final Creator<Progress> CREATOR = new Creator<Progress>() {
        @Override
        public Progress createFromParcel(Parcel source) {
            return new Progress(source);
        }

        @Override
        public Progress[] newArray(int size) {
            return new Progress[size];
        }
    };
}
