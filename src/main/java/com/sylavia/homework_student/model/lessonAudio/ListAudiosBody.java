/*
 * Carries one audio entry as eight strings and five ints behind plain getters and setters, and
 * flattens it into an Android Parcel so ListAudios can send a list of them. The one rule that ties
 * the methods together is that the Parcel constructor reads the thirteen values in exactly the
 * order writeToParcel writes them.
 */
package com.sylavia.homework_student.model.lessonAudio;

import android.os.Parcel;
import android.os.Parcelable;

public class ListAudiosBody implements Parcelable {
    private String endTime;
    private int length;
    private int finished;
    private int downState;
    private String coverImgUrl;
    private String summary;
    private String lessonProgress;
    private String lessonType;
    private String audioUrl;
    private String classDay;
    private int audioId;
    private String audioType;
    private int duration;

    public int getDownState() {
        return downState;
    }

    public void setDownState(int downState) {
        this.downState = downState;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getFinished() {
        return finished;
    }

    public void setFinished(int finished) {
        this.finished = finished;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getCoverImgUrl() {
        return coverImgUrl;
    }

    public void setCoverImgUrl(String coverImgUrl) {
        this.coverImgUrl = coverImgUrl;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getLessonProgress() {
        return lessonProgress;
    }

    public void setLessonProgress(String lessonProgress) {
        this.lessonProgress = lessonProgress;
    }

    public String getLessonType() {
        return lessonType;
    }

    public void setLessonType(String lessonType) {
        this.lessonType = lessonType;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getClassDay() {
        return classDay;
    }

    public void setClassDay(String classDay) {
        this.classDay = classDay;
    }

    public String getAudioType() {
        return audioType;
    }

    public void setAudioType(String audioType) {
        this.audioType = audioType;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public ListAudiosBody() {
    }

    public int getAudioId() {
        return audioId;
    }

    public void setAudioId(int audioId) {
        this.audioId = audioId;
    }

    /**
     * Zero declares that the flattened data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order differs from declaration order: endTime, length, finished and downState are
        // declared first but written last. A new field must be added at the same position here and
        // in the Parcel constructor.
        dest.writeString(this.coverImgUrl);
        dest.writeString(this.summary);
        dest.writeString(this.lessonProgress);
        dest.writeString(this.lessonType);
        dest.writeString(this.audioUrl);
        dest.writeString(this.classDay);
        dest.writeInt(this.audioId);
        dest.writeString(this.audioType);
        dest.writeInt(this.duration);
        dest.writeString(this.endTime);
        dest.writeInt(this.length);
        dest.writeInt(this.finished);
        dest.writeInt(this.downState);
    }

    /**
     * Parcel values carry no names, so only position links a read to a write. Swapping the readInt
     * calls for audioId and duration would silently give each the other's value, and reading a
     * string where an int was written shifts every value after it.
     */
    protected ListAudiosBody(Parcel in) {
        this.coverImgUrl = in.readString();
        this.summary = in.readString();
        this.lessonProgress = in.readString();
        this.lessonType = in.readString();
        this.audioUrl = in.readString();
        this.classDay = in.readString();
        this.audioId = in.readInt();
        this.audioType = in.readString();
        this.duration = in.readInt();
        this.endTime = in.readString();
        this.length = in.readInt();
        this.finished = in.readInt();
        this.downState = in.readInt();
    }

    /**
     * Android finds this public static field named CREATOR by reflection when it rebuilds an
     * instance, including each entry that ListAudios reads with readList.
     */
    public static final Creator<ListAudiosBody> CREATOR = new Creator<ListAudiosBody>() {
        @Override
        public ListAudiosBody createFromParcel(Parcel source) {
            return new ListAudiosBody(source);
        }

        @Override
        public ListAudiosBody[] newArray(int size) {
            return new ListAudiosBody[size];
        }
    };
}
