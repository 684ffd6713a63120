/*
 * Packages a homework submission as a Parcelable: the homework and student ids, start and end time
 * strings, a type string and an untyped list of answers. The full constructor takes its arguments
 * in alphabetical order, not field order. writeToParcel and the Parcel constructor share one fixed
 * order. The answers list is written element by element through Parcel's generic value encoding,
 * so every element must be a type that Parcel can write.
 */
package com.sylavia.homework_student.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class UploadAnswer implements Parcelable {

    private int homeworkId;
    private String startTime;
    private String endTime;
    private ArrayList<Object> answers;
    private int studentId;
    private String type;

    public UploadAnswer() {
    }

    /**
     * Argument order is answers, endTime, homeworkId, startTime, studentId, type. endTime and
     * startTime are both strings, so passing them swapped compiles and stores the times reversed.
     */
    public UploadAnswer(ArrayList<Object> answers, String endTime, int homeworkId, String startTime, int studentId, String type) {
        this.answers = answers;
        this.endTime = endTime;
        this.homeworkId = homeworkId;
        this.startTime = startTime;
        this.studentId = studentId;
        this.type = type;
    }

    public ArrayList<Object> getAnswers() {
        return answers;
    }

    public void setAnswers(ArrayList<Object> answers) {
        this.answers = answers;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getHomeworkId() {
        return homeworkId;
    }

    public void setHomeworkId(int homeworkId) {
        this.homeworkId = homeworkId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.homeworkId);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeList(this.answers);
        dest.writeInt(this.studentId);
        dest.writeString(this.type);
    }

    protected UploadAnswer(Parcel in) {
        this.homeworkId = in.readInt();
        this.startTime = in.readString();
        this.endTime = in.readString();
        // A fresh list is created before readList fills it, so the field is not null after
        // unparceling, even if the written list was null.
        this.answers = new ArrayList<>();
        // The class loader passed here resolves any Parcelable element classes by name while the
        // list is read.
        in.readList(this.answers, UploadAnswer.class.getClassLoader());
        this.studentId = in.readInt();
        this.type = in.readString();
    }

    public static final Creator<UploadAnswer> CREATOR = new Creator<UploadAnswer>() {
        @Override
        public UploadAnswer createFromParcel(Parcel source) {
            return new UploadAnswer(source);
        }

        @Override
        public UploadAnswer[] newArray(int size) {
            return new UploadAnswer[size];
        }
    };
}
