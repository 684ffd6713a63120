/*
 * Describes one homework entry: ids, titles, type and status strings, timing values, an image
 * reference, a list of integer course hours, redo rules, answer counts and scores. It is a plain
 * bean with getters and setters plus Parcelable support, so a list of these can travel inside
 * WorkPaperHeaderModel. writeToParcel and the Parcel constructor are a strict pair. All 25 values
 * go out in a fixed order that does not follow declaration order, and the constructor must read
 * the same types in the same sequence.
 */
package com.sylavia.homework_student.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class WorkPaperHeaderItem implements Parcelable {

    private int homeworkId;
    private String summary;//课名称
    private String type;//课的type
    private String lessonType;//课的type
    private int redoTime;//重做次数
    private int goldBeansRequired;  // 重做需要金豆数
    private String publishTimeInSec;
    /**
     * Kept as a string despite the time-unit name. Nothing in this class converts or validates it,
     * and publishTimeInSec is handled the same way.
     */
    private String dueTimeInMin;
    /**
     * Unlike the two string time fields beside it, this is an int, so it is written with writeInt
     * and defaults to 0 when unset.
     */
    private int timeLimitInSec ;
    private String status ;
    private String unit;
    private int overviewImageId;
    private String title;
    private String overviewImageUrl;
    /**
     * May be null when built with the no-arg constructor. After unparceling it is a non-null
     * ArrayList, because the Parcel constructor allocates it before reading.
     */
    private List<Integer> courseHours;
    private String audioType;
    private String content;
    /**
     * score is a string while perfScore is an int, so the two are written with different Parcel
     * calls and their positions in the stream cannot be swapped.
     */
    private String score;
    private String scoreLevel;

    private int questionNum;
    private String otherType;

    private String lessonProgress;//课的进度
    private int rightNum; //做对题目数量
    private int wrongNum; //做错题目数量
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

    public WorkPaperHeaderItem() {
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public int getHomeworkId() {
        return homeworkId;
    }

    public void setHomeworkId(int homeworkId) {
        this.homeworkId = homeworkId;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPublishTimeInSec() {
        return publishTimeInSec;
    }

    public void setPublishTimeInSec(String publishTimeInSec) {
        this.publishTimeInSec = publishTimeInSec;
    }

    public String getDueTimeInMin() {
        return dueTimeInMin;
    }

    public void setDueTimeInMin(String dueTimeInMin) {
        this.dueTimeInMin = dueTimeInMin;
    }

    public int getTimeLimitInSec() {
        return timeLimitInSec;
    }

    public void setTimeLimitInSec(int timeLimitInSec) {
        this.timeLimitInSec = timeLimitInSec;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getOverviewImageId() {
        return overviewImageId;
    }

    public void setOverviewImageId(int overviewImageId) {
        this.overviewImageId = overviewImageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOverviewImageUrl() {
        return overviewImageUrl;
    }

    public void setOverviewImageUrl(String overviewImageUrl) {
        this.overviewImageUrl = overviewImageUrl;
    }

    public String getAudioType() {
        return audioType;
    }

    public void setAudioType(String audioType) {
        this.audioType = audioType;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this item.
     */
    public List<Integer> getCourseHours() {
        return courseHours;
    }

    public void setCourseHours(List<Integer> courseHours) {
        this.courseHours = courseHours;
    }


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getGoldBeansRequired() {
        return goldBeansRequired;
    }

    public void setGoldBeansRequired(int goldBeansRequired) {
        this.goldBeansRequired = goldBeansRequired;
    }

    public int getRedoTime() {
        return redoTime;
    }

    public void setRedoTime(int redoTime) {
        this.redoTime = redoTime;
    }

    public String getLessonType() {
        return lessonType;
    }

    public void setLessonType(String lessonType) {
        this.lessonType = lessonType;
    }

    public int getQuestionNum() {
        return questionNum;
    }

    public void setQuestionNum(int questionNum) {
        this.questionNum = questionNum;
    }

    public String getOtherType() {
        return otherType;
    }

    public void setOtherType(String otherType) {
        this.otherType = otherType;
    }

    public String getLessonProgress() {
        return lessonProgress;
    }

    public void setLessonProgress(String lessonProgress) {
        this.lessonProgress = lessonProgress;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // homeworkId leads and courseHours follows at once, ahead of summary, although courseHours
        // is declared near the end. Moving only the writeList call to declaration order would make
        // the constructor read the list's leading count as the start of a string and misalign
        // every later field.
        dest.writeInt(this.homeworkId);
        // writeList stores a count and then each Integer with a type tag; a null list is written
        // as count -1.
        dest.writeList(this.courseHours);
        dest.writeString(this.summary);
        dest.writeString(this.type);
        dest.writeString(this.publishTimeInSec);
        dest.writeString(this.dueTimeInMin);
        dest.writeInt(this.timeLimitInSec);
        dest.writeString(this.status);
        dest.writeString(this.unit);
        dest.writeInt(this.overviewImageId);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.audioType);
        // lessonType is written here, after audioType, not next to type where it is declared; the
        // read side mirrors this position.
        dest.writeString(this.lessonType);
        dest.writeString(this.overviewImageUrl);
        dest.writeInt(this.questionNum);
        dest.writeString(this.otherType);
        dest.writeInt(this.redoTime);
        dest.writeInt(this.goldBeansRequired);
        dest.writeString(this.lessonProgress);
        dest.writeInt(this.rightNum);
        dest.writeInt(this.wrongNum);
        // score, scoreLevel and perfScore come last; a field added to the class has to be appended
        // here and in the same place in the Parcel constructor.
        dest.writeString(this.score);
        // perfScore is written after scoreLevel, the last field in the stream.
        dest.writeString(this.scoreLevel);
        dest.writeInt(this.perfScore);
    }

    protected WorkPaperHeaderItem(Parcel in) {
        this.homeworkId = in.readInt();
        this.courseHours = new ArrayList<>();
        in.readList(this.courseHours, Integer.class.getClassLoader());
        this.summary = in.readString();
        this.type = in.readString();
        this.publishTimeInSec = in.readString();
        this.dueTimeInMin = in.readString();
        this.timeLimitInSec = in.readInt();
        this.status = in.readString();
        this.unit = in.readString();
        this.overviewImageId = in.readInt();
        this.title = in.readString();
        this.content = in.readString();
        this.audioType = in.readString();
        this.lessonType = in.readString();
        this.overviewImageUrl = in.readString();
        this.questionNum = in.readInt();
        this.otherType = in.readString();
        // redoTime then goldBeansRequired, both ints. Swapping these two reads would not fail; it
        // would silently exchange the redo count and the bean cost, so 2 and 10 would come back as
        // 10 and 2.
        this.redoTime = in.readInt();
        this.goldBeansRequired = in.readInt();
        this.lessonProgress = in.readString();
        // rightNum and wrongNum are adjacent ints with the same risk: their order must match the
        // writes near the end of writeToParcel.
        this.rightNum = in.readInt();
        this.wrongNum = in.readInt();
        this.score = in.readString();
        this.scoreLevel = in.readString();
        // Read last, matching perfScore's final position in writeToParcel; anything appended to
        // the writer must be read after this line.
        this.perfScore = in.readInt();
    }

    /**
     * This is the CREATOR that createTypedArrayList in WorkPaperHeaderModel uses to rebuild each
     * item of the list.
     */
    public static final Creator<WorkPaperHeaderItem> CREATOR = new Creator<WorkPaperHeaderItem>() {
        @Override
        public WorkPaperHeaderItem createFromParcel(Parcel source) {
            return new WorkPaperHeaderItem(source);
        }

        @Override
        public WorkPaperHeaderItem[] newArray(int size) {
            return new WorkPaperHeaderItem[size];
        }
    };
}
