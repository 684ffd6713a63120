/*
 * Records one student's performance in a lesson: id, attendance and its photo, score, ranking,
 * rating, two lists of performance strings and two lists of string arrays for images. It is a
 * setter-filled bean moved through a Parcel, where writeToParcel and the Parcel constructor walk
 * the same ten fields in the same order. PerformBody nests it as a Parcelable.
 */
package com.sylavia.homework_student.model.learnRecords.perform;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class StudentPerformance implements Parcelable {
    //    学生id
    private int studentId;
    //    出勤
    private String attendance;
    //    出勤照片
    private String attendanceImage;

    /**
     * score and ranking are primitive ints, so values never set read as 0.
     */
    private int score;

    private int ranking;

    private List<String> answerPerf;

    private List<String> negativePerf;

    /**
     * Each element is a String[] rather than a String. The two image lists therefore cannot use
     * writeStringList and go through the generic writeList and readList path instead.
     */
    private List<String[]> answerImages;

    private List<String[]> negativeImages;

    //评级
    private String scoreLevel;

    public List<String> getAnswerPerf() {
        return answerPerf;
    }

    public void setAnswerPerf(List<String> answerPerf) {
        this.answerPerf = answerPerf;
    }

    public List<String> getNegativePerf() {
        return negativePerf;
    }

    public void setNegativePerf(List<String> negativePerf) {
        this.negativePerf = negativePerf;
    }

    public List<String[]> getAnswerImages() {
        return answerImages;
    }

    public void setAnswerImages(List<String[]> answerImages) {
        this.answerImages = answerImages;
    }

    public List<String[]> getNegativeImages() {
        return negativeImages;
    }

    public void setNegativeImages(List<String[]> negativeImages) {
        this.negativeImages = negativeImages;
    }

    public String getAttendanceImage() {
        return attendanceImage;
    }

    public void setAttendanceImage(String attendanceImage) {
        this.attendanceImage = attendanceImage;
    }

    public String getScoreLevel() {
        return scoreLevel;
    }

    public void setScoreLevel(String scoreLevel) {
        this.scoreLevel = scoreLevel;
    }

    public int getRanking() {
        return ranking;
    }




    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public String getAttendance() {
        return attendance;
    }

    public void setAttendance(String attendance) {
        this.attendance = attendance;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public StudentPerformance() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.studentId);
        dest.writeString(this.attendance);
        dest.writeString(this.attendanceImage);
        dest.writeInt(this.score);
        dest.writeInt(this.ranking);
        // These two String lists pair writeStringList with createStringArrayList on read, which
        // rebuilds an ArrayList and turns a null list back into null.
        dest.writeStringList(this.answerPerf);
        dest.writeStringList(this.negativePerf);
        // writeList writes each element with a type tag, and a String[] is tagged as a string
        // array. readList can therefore rebuild each element without any custom CREATOR.
        dest.writeList(this.answerImages);
        dest.writeList(this.negativeImages);
        dest.writeString(this.scoreLevel);
    }


    protected StudentPerformance(Parcel in) {
        this.studentId = in.readInt();
        this.attendance = in.readString();
        this.attendanceImage= in.readString();
        this.score = in.readInt();
        this.ranking =  in.readInt();
        this.answerPerf = in.createStringArrayList();
        this.negativePerf = in.createStringArrayList();
        // readList only appends into a list it is given, so the list is created first. A null
        // image list written on the other side thus comes back as an empty list, unlike the String
        // lists, which come back null.
        this.answerImages = new ArrayList<String[]>();
        // String[].class.getClassLoader() yields the bootstrap loader, which is enough here
        // because string arrays need no application classes to be read.
        in.readList(this.answerImages, String[].class.getClassLoader());
        this.negativeImages = new ArrayList<String[]>();
        // Both image lists must be read in the order they were written, answer images before
        // negative images, since both have the same shape and a swap would go unnoticed.
        in.readList(this.negativeImages, String[].class.getClassLoader());
        this.scoreLevel = in.readString();
    }

    public static final Parcelable.Creator<StudentPerformance> CREATOR = new Parcelable.Creator<StudentPerformance>() {
        @Override
        public StudentPerformance createFromParcel(Parcel source) {
            return new StudentPerformance(source);
        }

        @Override
        public StudentPerformance[] newArray(int size) {
            return new StudentPerformance[size];
        }
    };

}
