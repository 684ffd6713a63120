/*
 * Describes one lesson's summary: a conclusion text and image URL, a title, an attendance count
 * and a nested StudentPerformance. It is filled by setters and moved through a Parcel. There,
 * writeToParcel and the Parcel constructor share a custom field order that differs from the
 * declaration order.
 */
package com.sylavia.homework_student.model.learnRecords.perform;

import android.os.Parcel;
import android.os.Parcelable;

public class PerformBody implements Parcelable {
    //    课堂小结总览
    private String lessonConclusion;
    //    出勤人数
    private int studentAttendanceNumber;
    //    课堂表现
    private StudentPerformance studentPerformance;
    //    课堂总结图片
    private String lessonConclusionUrl;
    //    课程标题
    private String lessonTitle;

    public String getLessonConclusion() {
        return lessonConclusion;
    }

    public void setLessonConclusion(String lessonConclusion) {
        this.lessonConclusion = lessonConclusion;
    }

    /**
     * The count is a primitive int, so a value never set stays 0 rather than null.
     */
    public int getStudentAttendanceNumber() {
        return studentAttendanceNumber;
    }

    public void setStudentAttendanceNumber(int studentAttendanceNumber) {
        this.studentAttendanceNumber = studentAttendanceNumber;
    }

    public StudentPerformance getStudentPerformance() {
        return studentPerformance;
    }

    public void setStudentPerformance(StudentPerformance studentPerformance) {
        this.studentPerformance = studentPerformance;
    }

    public String getLessonConclusionUrl() {
        return lessonConclusionUrl;
    }

    public void setLessonConclusionUrl(String lessonConclusionUrl) {
        this.lessonConclusionUrl = lessonConclusionUrl;
    }

    public String getLessonTitle() {
        return lessonTitle;
    }

    public void setLessonTitle(String lessonTitle) {
        this.lessonTitle = lessonTitle;
    }

    public PerformBody() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is attendance count, performance, conclusion URL, conclusion text,
        // title, and the constructor must read in exactly this order. Three Strings sit side by
        // side, so swapping two of them would raise no error and would silently exchange their
        // values.
        dest.writeInt(this.studentAttendanceNumber);
        dest.writeParcelable(this.studentPerformance, flags);
        dest.writeString(this.lessonConclusionUrl);
        dest.writeString(this.lessonConclusion);
        dest.writeString(this.lessonTitle);
    }

    protected PerformBody(Parcel in) {
        this.studentAttendanceNumber = in.readInt();
        // Passing StudentPerformance's class loader lets readParcelable resolve that class's
        // CREATOR. A null performance written by writeToParcel comes back as null.
        this.studentPerformance = in.readParcelable(StudentPerformance.class.getClassLoader());
        this.lessonConclusionUrl = in.readString();
        this.lessonConclusion = in.readString();
        this.lessonTitle = in.readString();
    }

    public static final Parcelable.Creator<PerformBody> CREATOR = new Parcelable.Creator<PerformBody>() {
        @Override
        public PerformBody createFromParcel(Parcel source) {
            return new PerformBody(source);
        }

        @Override
        public PerformBody[] newArray(int size) {
            return new PerformBody[size];
        }
    };
}
