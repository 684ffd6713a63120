/*
 * Describes one homework record: score, type strings, dates, two ids, a string-to-string detail
 * map and a list of lesson progress strings. It is a plain bean filled through setters and
 * flattened into a Parcel. writeToParcel and the Parcel constructor walk the parceled fields in
 * the same sequence, so each value lands back in its own field. Homework carries a list of these
 * through this class's CREATOR.
 */
package com.sylavia.homework_student.model.learnRecords.homework;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.List;

public class HomeworkBody implements Parcelable {
    //    作业点评
    private String remark;
    //    总分
    private int totalScore;
    //    提交时间
    private String submitTime;
    //    作业类型
    private String homeworkType;
    //    音频类型
    private String audioType;
    //    日期
    private String lessonDay;

    /**
     * homeworkId and resultID are separate ints, and resultID is the one marked as the unique id.
     */
    private int homeworkId;

    //    唯一id
    private int resultID;

    private String otherType;

    private String checkStatus;

    /**
     * Declared as HashMap rather than Map because it travels through writeSerializable, which
     * takes a Serializable, and HashMap is Serializable.
     */
    private HashMap<String, String> detail;
    private List<String> lessonProgresses;
    //评级
    private String scoreLevel;
    private int perfScore;

    public int getPerfScore() {
        return perfScore;
    }

    public void setPerfScore(int perfScore) {
        this.perfScore = perfScore;
    }

    public String getScoreLevel() {
        return scoreLevel;
    }

    public void setScoreLevel(String scoreLevel) {
        this.scoreLevel = scoreLevel;
    }

    public String getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(String checkStatus) {
        this.checkStatus = checkStatus;
    }

    public String getOtherType() {
        return otherType;
    }

    public void setOtherType(String otherType) {
        this.otherType = otherType;
    }

    public int getHomeworkId() {
        return homeworkId;
    }

    public void setHomeworkId(int homeworkId) {
        this.homeworkId = homeworkId;
    }

    public int getResultID() {
        return resultID;
    }

    public void setResultID(int resultID) {
        this.resultID = resultID;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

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

    public String getAudioType() {
        return audioType;
    }

    public void setAudioType(String audioType) {
        this.audioType = audioType;
    }

    public String getLessonDay() {
        return lessonDay;
    }

    public void setLessonDay(String lessonDay) {
        this.lessonDay = lessonDay;
    }

    public HashMap<String, String> getDetail() {
        return detail;
    }

    public void setDetail(HashMap<String, String> detail) {
        this.detail = detail;
    }

    public List<String> getLessonProgresses() {
        return lessonProgresses;
    }

    public void setLessonProgresses(List<String> lessonProgresses) {
        this.lessonProgresses = lessonProgresses;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public HomeworkBody() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write here has a matching read in the Parcel constructor at the same position. A
        // new field must be added to both in the same place, or every later read shifts onto the
        // wrong value without any error.
        dest.writeString(this.remark);
        dest.writeInt(this.totalScore);
        dest.writeString(this.submitTime);
        dest.writeString(this.homeworkType);
        dest.writeString(this.audioType);
        dest.writeString(this.lessonDay);
        dest.writeInt(this.homeworkId);
        dest.writeInt(this.resultID);
        dest.writeString(this.otherType);
        dest.writeString(this.checkStatus);
        // The map goes through Java serialization as one object, keys and values included. A null
        // map is written as null and comes back as null.
        dest.writeSerializable(this.detail);
        // writeStringList records the length, or -1 for a null list, and then each string.
        // createStringArrayList rebuilds an ArrayList from that and returns null for the -1 case.
        dest.writeStringList(this.lessonProgresses);
        dest.writeString(this.scoreLevel);
    }

    protected HomeworkBody(Parcel in) {
        this.remark = in.readString();
        this.totalScore = in.readInt();
        this.submitTime = in.readString();
        this.homeworkType = in.readString();
        this.audioType = in.readString();
        this.lessonDay = in.readString();
        this.homeworkId = in.readInt();
        this.resultID = in.readInt();
        this.otherType = in.readString();
        this.checkStatus = in.readString();
        // The cast is unchecked: readSerializable only promises a Serializable. The map type is
        // known only because writeToParcel put a HashMap<String, String> at this position.
        this.detail = (HashMap<String, String>) in.readSerializable();
        this.lessonProgresses = in.createStringArrayList();
        this.scoreLevel = in.readString();
    }

    public static final Creator<HomeworkBody> CREATOR = new Creator<HomeworkBody>() {
        @Override
        public HomeworkBody createFromParcel(Parcel source) {
            return new HomeworkBody(source);
        }

        @Override
        public HomeworkBody[] newArray(int size) {
            return new HomeworkBody[size];
        }
    };
}
