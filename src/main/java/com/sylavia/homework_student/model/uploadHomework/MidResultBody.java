/*
 * Carries a result record of seven ints, four strings and one boolean, exposed through plain
 * getters and setters and made Parcelable for passing between Android components. writeToParcel
 * emits the twelve values in declaration order and the Parcel constructor consumes them in the
 * same order. The two methods therefore form a single format that must change together.
 */
package com.sylavia.homework_student.model.uploadHomework;

import android.os.Parcel;
import android.os.Parcelable;

public class MidResultBody implements Parcelable {

    /**
     * Int fields are primitives, so a value never set reads as 0 rather than null, and a 0 here
     * cannot be told apart from a missing value.
     */
    private int midResultId;
    private int homeworkId;
    private int studentId;
    private String studentName;
    private String submitTime;
    /**
     * totalScore, rightNum and wrongNum are stored independently; nothing here derives one from
     * the others or checks that they agree.
     */
    private int totalScore;
    private int goldBeansReward;
    private String storyType;
    private int rightNum;
    private int wrongNum;
    private String lessonProgress;
    private boolean passed;

    public boolean isPassed() {
        return passed;
    }

    public void setPassed(boolean passed) {
        this.passed = passed;
    }

    public int getMidResultId() {
        return midResultId;
    }

    public void setMidResultId(int midResultId) {
        this.midResultId = midResultId;
    }

    public int getHomeworkId() {
        return homeworkId;
    }

    public void setHomeworkId(int homeworkId) {
        this.homeworkId = homeworkId;
    }

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public int getGoldBeansReward() {
        return goldBeansReward;
    }

    public void setGoldBeansReward(int goldBeansReward) {
        this.goldBeansReward = goldBeansReward;
    }

    public String getStoryType() {
        return storyType;
    }

    public void setStoryType(String storyType) {
        this.storyType = storyType;
    }

    public int getRightNum() {
        return rightNum;
    }

    public void setRightNum(int rightNum) {
        this.rightNum = rightNum;
    }

    public int getWrongNum() {
        return wrongNum;
    }

    public void setWrongNum(int wrongNum) {
        this.wrongNum = wrongNum;
    }

    public String getLessonProgress() {
        return lessonProgress;
    }

    public void setLessonProgress(String lessonProgress) {
        this.lessonProgress = lessonProgress;
    }

    /**
     * Leaves ints at 0, strings null and passed false until setters run.
     */
    public MidResultBody() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.midResultId);
        dest.writeInt(this.homeworkId);
        dest.writeInt(this.studentId);
        dest.writeString(this.studentName);
        dest.writeString(this.submitTime);
        dest.writeInt(this.totalScore);
        dest.writeInt(this.goldBeansReward);
        dest.writeString(this.storyType);
        dest.writeInt(this.rightNum);
        dest.writeInt(this.wrongNum);
        dest.writeString(this.lessonProgress);
        // The boolean is encoded as byte 1 for true and 0 for false; for example, true writes 1,
        // and the constructor's readByte() != 0 turns that back into true.
        dest.writeByte(this.passed ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads mirror the twelve writes position by position; inserting a field in only one of the
     * two methods shifts every value after it.
     */
    protected MidResultBody(Parcel in) {
        this.midResultId = in.readInt();
        this.homeworkId = in.readInt();
        this.studentId = in.readInt();
        this.studentName = in.readString();
        this.submitTime = in.readString();
        this.totalScore = in.readInt();
        this.goldBeansReward = in.readInt();
        this.storyType = in.readString();
        this.rightNum = in.readInt();
        this.wrongNum = in.readInt();
        this.lessonProgress = in.readString();
        // Any nonzero byte is read as true, not only 1.
        this.passed = in.readByte() != 0;
    }

    public static final Parcelable.Creator<MidResultBody> CREATOR = new Parcelable.Creator<MidResultBody>() {
        @Override
        public MidResultBody createFromParcel(Parcel source) {
            return new MidResultBody(source);
        }

        @Override
        public MidResultBody[] newArray(int size) {
            return new MidResultBody[size];
        }
    };
}
