/*
 * Describes one story in a lesson as a Parcelable: its id and number, name and summary,
 * lesson-progress fields, the gold beans it requires, and counts of questions and of right and
 * wrong answers. Parcel data carries no field names, so the field order in writeToParcel and in
 * the Parcel constructor must match exactly. Adding a field means inserting its write and its read
 * at the same position in both.
 */
package com.sylavia.homework_student.model.yuekeStoryList;

import android.os.Parcel;
import android.os.Parcelable;

public class Story implements Parcelable{

    private int storyId;
    private String storyName;
    private String summary;
    private String lessonProgressNo;
    private String lessonProgress;
    private int goldBeansRequired;
    private String storyNo;
    /**
     * The three counts are independent ints; nothing here keeps rightAnswerNum plus wrongAnswerNum
     * within questionNum.
     */
    private int questionNum;
    private int rightAnswerNum;
    private int wrongAnswerNum;



    public int getRightAnswerNum() {
        return rightAnswerNum;
    }

    public void setRightAnswerNum(int rightAnswerNum) {
        this.rightAnswerNum = rightAnswerNum;
    }

    public int getWrongAnswerNum() {
        return wrongAnswerNum;
    }

    public void setWrongAnswerNum(int wrongAnswerNum) {
        this.wrongAnswerNum = wrongAnswerNum;
    }

    public int getStoryId() {
        return storyId;
    }

    public void setStoryId(int storyId) {
        this.storyId = storyId;
    }

    public String getStoryName() {
        return storyName;
    }

    public void setStoryName(String storyName) {
        this.storyName = storyName;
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

    public String getLessonProgress() {
        return lessonProgress;
    }

    public void setLessonProgress(String lessonProgress) {
        this.lessonProgress = lessonProgress;
    }

    public int getGoldBeansRequired() {
        return goldBeansRequired;
    }

    public void setGoldBeansRequired(int goldBeansRequired) {
        this.goldBeansRequired = goldBeansRequired;
    }

    public String getStoryNo() {
        return storyNo;
    }

    public void setStoryNo(String storyNo) {
        this.storyNo = storyNo;
    }

    public int getQuestionNum() {
        return questionNum;
    }

    public void setQuestionNum(int questionNum) {
        this.questionNum = questionNum;
    }

    /**
     * The no-argument constructor leaves every field at its default, so a Story can be built up
     * through its setters.
     */
    public Story() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Ints and strings are interleaved. For example, storyId is written first with writeInt
        // and read first with readInt. Swapping any two lines here without the same swap in the
        // constructor would shift every later field.
        dest.writeInt(this.storyId);
        dest.writeString(this.storyName);
        dest.writeString(this.summary);
        dest.writeString(this.lessonProgressNo);
        dest.writeString(this.lessonProgress);
        dest.writeInt(this.goldBeansRequired);
        dest.writeString(this.storyNo);
        dest.writeInt(this.questionNum);
        dest.writeInt(this.rightAnswerNum);
        dest.writeInt(this.wrongAnswerNum);
    }

    protected Story(Parcel in) {
        this.storyId = in.readInt();
        this.storyName = in.readString();
        this.summary = in.readString();
        this.lessonProgressNo = in.readString();
        this.lessonProgress = in.readString();
        this.goldBeansRequired = in.readInt();
        this.storyNo = in.readString();
        this.questionNum = in.readInt();
        this.rightAnswerNum = in.readInt();
        this.wrongAnswerNum = in.readInt();
    }

    /**
     * CREATOR is the static field Android looks up by name to rebuild Story objects, and Body uses
     * it through createTypedArrayList to restore its story list.
     */
    public static final Parcelable.Creator<Story> CREATOR = new Parcelable.Creator<Story>() {
        @Override
        public Story createFromParcel(Parcel source) {
            return new Story(source);
        }

        @Override
        public Story[] newArray(int size) {
            return new Story[size];
        }
    };
}
