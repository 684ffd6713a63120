/*
 * Carries the details of one homework: ids, publisher, summary, type, status, time strings, a
 * nested HomeworkDetail, a time limit, title, content, audio data and a question count.
 * writeToParcel flattens seventeen values in declaration order. The Parcel constructor, reached
 * through CREATOR, reads them back in that same order.
 */
package com.sylavia.homework_student.model.homework;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeWorkBody  implements Parcelable{
    private int homeworkId;//作业id
    /**
     * Unlike the other ids, this one is a String, written with writeString, and it may be null.
     * The int ids are 0 when never set.
     */
    private String lessonRecordId;
    private int classId;
    private int publisherId;
    private String publisherName;
    private String summary;
    private String type;
    private String status;
    /**
     * The publish and due times are kept as Strings, so any comparison or arithmetic needs parsing
     * first. timeLimitInSec below is the only time value held as an int.
     */
    private String publishTimeInSec;
    private String dueTimeInMin;
    /**
     * Nested Parcelable, written with writeParcelable. A null value round-trips as null.
     */
    private HomeworkDetail homeworkDetail;
    private int timeLimitInSec;
    private String title;//标题
    private String content;
    private String audioType;//音频类型
    /**
     * This holds a String and is written with writeString, not a Bitmap object.
     */
    private String longAudioBitmap;//音频条
    private int questionNum;//题目总数量

    public int getQuestionNum() {
        return questionNum;
    }

    public void setQuestionNum(int questionNum) {
        this.questionNum = questionNum;
    }

    public String getLongAudioBitmap() {
        return longAudioBitmap;
    }

    public void setLongAudioBitmap(String longAudioBitmap) {
        this.longAudioBitmap = longAudioBitmap;
    }

    public String getAudioType() {
        return audioType;
    }

    public void setAudioType(String audioType) {
        this.audioType = audioType;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDueTimeInMin() {
        return dueTimeInMin;
    }

    public void setDueTimeInMin(String dueTimeInMin) {
        this.dueTimeInMin = dueTimeInMin;
    }

    public HomeworkDetail getHomeworkDetail() {
        return homeworkDetail;
    }

    public void setHomeworkDetail(HomeworkDetail homeworkDetail) {
        this.homeworkDetail = homeworkDetail;
    }

    public int getHomeworkId() {
        return homeworkId;
    }

    public void setHomeworkId(int homeworkId) {
        this.homeworkId = homeworkId;
    }

    public String getLessonRecordId() {
        return lessonRecordId;
    }

    public void setLessonRecordId(String lessonRecordId) {
        this.lessonRecordId = lessonRecordId;
    }

    public int getPublisherId() {
        return publisherId;
    }

    public void setPublisherId(int publisherId) {
        this.publisherId = publisherId;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public void setPublisherName(String publisherName) {
        this.publisherName = publisherName;
    }

    public String getPublishTimeInSec() {
        return publishTimeInSec;
    }

    public void setPublishTimeInSec(String publishTimeInSec) {
        this.publishTimeInSec = publishTimeInSec;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getTimeLimitInSec() {
        return timeLimitInSec;
    }

    public void setTimeLimitInSec(int timeLimitInSec) {
        this.timeLimitInSec = timeLimitInSec;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public HomeWorkBody() {
    }





    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format, and each write pairs with the read at the same position
        // in the Parcel constructor. Swapping two Strings would silently exchange their values.
        // Swapping an int with a String would misalign every later read.
        dest.writeInt(this.homeworkId);
        dest.writeString(this.lessonRecordId);
        dest.writeInt(this.classId);
        dest.writeInt(this.publisherId);
        dest.writeString(this.publisherName);
        dest.writeString(this.summary);
        dest.writeString(this.type);
        dest.writeString(this.status);
        dest.writeString(this.publishTimeInSec);
        dest.writeString(this.dueTimeInMin);
        // homeworkDetail sits between dueTimeInMin and timeLimitInSec, so the constructor must
        // call readParcelable at exactly that point.
        dest.writeParcelable(this.homeworkDetail, flags);
        dest.writeInt(this.timeLimitInSec);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.audioType);
        dest.writeString(this.longAudioBitmap);
        dest.writeInt(this.questionNum);
    }

    /**
     * Assumes the Parcel came from writeToParcel above and reads the seventeen values in the same
     * sequence.
     */
    protected HomeWorkBody(Parcel in) {
        this.homeworkId = in.readInt();
        this.lessonRecordId = in.readString();
        this.classId = in.readInt();
        this.publisherId = in.readInt();
        this.publisherName = in.readString();
        this.summary = in.readString();
        this.type = in.readString();
        this.status = in.readString();
        this.publishTimeInSec = in.readString();
        this.dueTimeInMin = in.readString();
        // HomeworkDetail's loader lets readParcelable locate its CREATOR.
        this.homeworkDetail = in.readParcelable(HomeworkDetail.class.getClassLoader());
        this.timeLimitInSec = in.readInt();
        this.title = in.readString();
        this.content = in.readString();
        this.audioType = in.readString();
        this.longAudioBitmap = in.readString();
        this.questionNum = in.readInt();
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild instances. newArray
     * only allocates, so newArray(3) gives three null slots.
     */
    public static final Creator<HomeWorkBody> CREATOR = new Creator<HomeWorkBody>() {
        @Override
        public HomeWorkBody createFromParcel(Parcel source) {
            return new HomeWorkBody(source);
        }

        @Override
        public HomeWorkBody[] newArray(int size) {
            return new HomeWorkBody[size];
        }
    };

    /**
     * Zero means none of the flattened values is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
