/*
 * Holds one student's record for a homework, including scores, times, ranking, answers, learned
 * progress and story details, and moves it between Android components through a Parcel.
 * writeToParcel and the Parcel constructor walk the same fields in one fixed order, which differs
 * from the order of declaration. The nested lists are flattened and rebuilt with the CREATOR of
 * Answers and StorySpec. The getters and setters only read and store fields, without checks or
 * copies, so a caller that changes a returned list changes this record.
 */
package com.sylavia.homework_student.model.yukeRecords;

import android.os.Parcel;
import android.os.Parcelable;

import com.sylavia.homework_student.model.uploadHomework.Answers;

import java.util.List;

public class Body implements Parcelable{
    /**
     * On a Body made with the no-arg constructor, the int fields start at 0 and the String and
     * List fields at null until a setter or the Parcel constructor fills them.
     */
    private int homeworkId;
    private String startTime;
    private String endTime;
    private int resultId;
    private int totalScore;
    private int studentId;
    private String studentName;
    private String submitTime;
    private String scoreTime;
    /**
     * status, homeworkType, audioType and checkStatus are kept as plain Strings; this class
     * accepts any value for them, null included, and never compares them.
     */
    private String status;
    private String homeworkType;
    private String audioType;
    private String lessonDay;
    private String checkStatus;
    private int ranking;//班级排名
    private int totalRightNum;//共答对题目数量
    private int totalWrongNum;//共答错题目数量
    private int bonusGold;//恭喜获得的黄金
    /**
     * Written with writeStringList, so a null list is written as length -1 and read back as null,
     * not as an empty list.
     */
    private List<String> lessonProgresses;//已学进度List
    /**
     * Each element must be an Answers, because the reader rebuilds the list through
     * Answers.CREATOR.
     */
    private List<Answers> answers;
    private String remark;
    /**
     * Each StorySpec rebuilds its own Story list when unparcelled, so one Body parcel carries the
     * whole nested tree.
     */
    private List<StorySpec> storySpecV2;//每篇故事的详情信息

    public String getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(String checkStatus) {
        this.checkStatus = checkStatus;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getResultId() {
        return resultId;
    }

    public void setResultId(int resultId) {
        this.resultId = resultId;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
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

    public String getScoreTime() {
        return scoreTime;
    }

    public void setScoreTime(String scoreTime) {
        this.scoreTime = scoreTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    public int getRanking() {
        return ranking;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public int getTotalRightNum() {
        return totalRightNum;
    }

    public void setTotalRightNum(int totalRightNum) {
        this.totalRightNum = totalRightNum;
    }

    public int getTotalWrongNum() {
        return totalWrongNum;
    }

    public void setTotalWrongNum(int totalWrongNum) {
        this.totalWrongNum = totalWrongNum;
    }

    public int getBonusGold() {
        return bonusGold;
    }

    public void setBonusGold(int bonusGold) {
        this.bonusGold = bonusGold;
    }

    public List<String> getLessonProgresses() {
        return lessonProgresses;
    }

    public void setLessonProgresses(List<String> lessonProgresses) {
        this.lessonProgresses = lessonProgresses;
    }

    public List<Answers> getAnswers() {
        return answers;
    }

    public void setAnswers(List<Answers> answers) {
        this.answers = answers;
    }

    public List<StorySpec> getStorySpecV2() {
        return storySpecV2;
    }

    public void setStorySpecV2(List<StorySpec> storySpecV2) {
        this.storySpecV2 = storySpecV2;
    }

    /**
     * Lets a Body be built field by field through the setters, apart from the Parcel path.
     */
    public Body() {
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.homeworkId);
        parcel.writeString(this.startTime);
        parcel.writeString(this.endTime);
        parcel.writeInt(this.resultId);
        parcel.writeInt(this.totalScore);
        parcel.writeInt(this.studentId);
        parcel.writeString(this.studentName);
        parcel.writeString(this.submitTime);
        parcel.writeString(this.scoreTime);
        parcel.writeString(this.status);
        parcel.writeString(this.homeworkType);
        parcel.writeString(this.audioType);
        parcel.writeString(this.lessonDay);
        parcel.writeInt(this.ranking);
        parcel.writeInt(this.totalRightNum);
        parcel.writeInt(this.totalWrongNum);
        parcel.writeInt(this.bonusGold);
        parcel.writeStringList(this.lessonProgresses);
        parcel.writeTypedList(this.answers);
        parcel.writeTypedList(this.storySpecV2);
        parcel.writeString(this.remark);
        parcel.writeString(this.checkStatus);
    }

    /**
     * A Parcel carries no field names, so position alone decides which value lands in which field;
     * a field added to writeToParcel must be read here at the same spot.
     */
    protected Body(Parcel in) {
        this.homeworkId = in.readInt();
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.resultId = in.readInt();
        this.totalScore = in.readInt();
        this.studentId = in.readInt();
        this.studentName = in.readString();
        this.submitTime = in.readString();
        this.scoreTime = in.readString();
        this.status = in.readString();
        this.homeworkType = in.readString();
        this.audioType = in.readString();
        this.lessonDay = in.readString();
        this.ranking = in.readInt();
        this.totalRightNum = in.readInt();
        this.totalWrongNum = in.readInt();
        this.bonusGold = in.readInt();
        // createStringArrayList and createTypedArrayList return null when the written length was
        // -1, so null lists survive the round trip as null.
        this.lessonProgresses = in.createStringArrayList();
        this.answers = in.createTypedArrayList(Answers.CREATOR);
        this.storySpecV2 = in.createTypedArrayList(StorySpec.CREATOR);
        this.remark = in.readString();
        this.checkStatus = in.readString();
    }

    /**
     * CREATOR is the static field the Parcelable machinery looks up to rebuild a Body;
     * createFromParcel delegates to the Parcel constructor, and newArray only allocates an array
     * of nulls.
     */
    public static final Creator<Body> CREATOR = new Creator<Body>() {
        @Override
        public Body createFromParcel(Parcel source) {
            return new Body(source);
        }

        @Override
        public Body[] newArray(int size) {
            return new Body[size];
        }
    };
}
