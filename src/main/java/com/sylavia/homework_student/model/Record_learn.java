/*
 * Parcelable record of one submitted homework entry: a submit time, homework, lesson and other
 * type strings, a check status, a lesson title and two int ids. writeToParcel and the Parcel
 * constructor share one fixed field sequence. CREATOR, which getCREATOR also returns, turns a
 * parcel back into an instance.
 */
package com.sylavia.homework_student.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Record_learn implements Parcelable {

    private String submitTime;  //提交时间
    private String homeworkType;    //作业类型
    private int resultId;
    private String otherType;
    private String lessonType;
    private String checkStatus; //检查状态
    private String lessonTitle;   //课程表题

    public int getHomeworkId() {
        return homeworkId;
    }

    public void setHomeworkId(int homeworkId) {
        this.homeworkId = homeworkId;
    }

    /**
     * homeworkId has a getter and setter and is parcelled after the other fields.
     */
    private int homeworkId;

    public String getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public String getHomeworkType() {
        return homeworkType;
    }

    public void setHomeworkType(String homeworkType) {
        this.homeworkType = homeworkType;
    }

    public int getResultId() {
        return resultId;
    }

    public void setResultId(int resultId) {
        this.resultId = resultId;
    }

    public String getOtherType() {
        return otherType;
    }

    public void setOtherType(String otherType) {
        this.otherType = otherType;
    }

    public String getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(String checkStatus) {
        this.checkStatus = checkStatus;
    }

    public String getLessonType() {
        return lessonType;
    }

    public void setLessonType(String lessonType) {
        this.lessonType = lessonType;
    }

    public String getLessonTitle() {
        return lessonTitle;
    }

    public void setLessonTitle(String lessonTitle) {
        this.lessonTitle = lessonTitle;
    }

    @Override
    public int describeContents() {
        // Zero: the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order on the wire differs from the field declaration order, because checkStatus is
        // written before lessonType. The constructor also reads checkStatus before lessonType, so
        // the two sides match. Reordering only one side would swap those two strings with no
        // error, since both are strings.
        dest.writeString(this.submitTime);
        dest.writeString(this.homeworkType);
        dest.writeInt(this.resultId);
        dest.writeString(this.otherType);
        dest.writeString(this.checkStatus);
        dest.writeString(this.lessonType);
        dest.writeString(this.lessonTitle);
        dest.writeInt(this.homeworkId);
    }


    /**
     * Reads the eight values in the exact order writeToParcel wrote them: string, string, int,
     * four strings, int.
     */
    protected Record_learn(Parcel in) {
        this.submitTime = in.readString();
        this.homeworkType = in.readString();
        this.resultId = in.readInt();
        this.otherType = in.readString();
        this.checkStatus = in.readString();
        this.lessonType = in.readString();
        this.lessonTitle = in.readString();
        this.homeworkId = in.readInt();
    }

    /**
     * Returns the same static CREATOR object, so it can be reached through a method as well as
     * through the field.
     */
    public static Parcelable.Creator<Record_learn> getCREATOR() {
        return CREATOR;
    }

    public static final Parcelable.Creator<Record_learn> CREATOR = new Parcelable.Creator<Record_learn>() {
        @Override
        public Record_learn createFromParcel(Parcel source) {
            return new Record_learn(source);
        }

        @Override
        public Record_learn[] newArray(int size) {
            return new Record_learn[size];
        }
    };

}
