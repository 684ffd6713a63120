/*
 * Describes one exam sitting: paper and plan ids, question and story number lists, a time limit in
 * minutes, start and end times kept as text, type flags, a current position, per-question specs
 * and an end countdown. Setters populate it, and Parcelable serialization moves it between
 * components in one fixed field order that writeToParcel and the Parcel constructor must share.
 * Exam holds an instance as its body.
 */
package com.sylavia.homework_student.model.exam;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ExamBody implements Parcelable {

    /**
     * paperId : 80
     * examPlanId : 82
     * questionNos : ["28736233","28736231","28736229","28736227"]
     * storyNos : null
     * timeLimitInMin : 5
     * startTime : 2017-12-27 21:40:00
     * endTime : 2017-12-27 21:45:00
     * examType : APP
     */

    private int paperId;
    private int examPlanId;
    private List<String> questionNos;
    private List<String> storyNos;
    private int timeLimitInMin;
    /**
     * Times stay as text exactly as received, for example 2017-12-27 21:40:00. Nothing in this
     * class parses or compares them.
     */
    private String startTime;
    private String endTime;
    /**
     * A boolean with no direct read/write call used here; see writeToParcel for how it is encoded.
     */
    private boolean makeUp;
    private String examType;

    public int getEndCountDown() {
        return endCountDown;
    }

    public void setEndCountDown(int endCountDown) {
        this.endCountDown = endCountDown;
    }

    private String lessonType;
    /**
     * A plain int with no bounds check against questionNos or questionSpecs; it is stored and
     * parcelled as given.
     */
    private int currentIndex;

    public boolean isMakeUp() {
        return makeUp;
    }

    public void setMakeUp(boolean makeUp) {
        this.makeUp = makeUp;
    }

    public String getExamType() {
        return examType;
    }

    public void setExamType(String examType) {
        this.examType = examType;
    }

    public int getPaperId() {
        return paperId;
    }

    public void setPaperId(int paperId) {
        this.paperId = paperId;
    }

    public int getExamPlanId() {
        return examPlanId;
    }

    public void setExamPlanId(int examPlanId) {
        this.examPlanId = examPlanId;
    }

    public List<String> getQuestionNos() {
        return questionNos;
    }

    public void setQuestionNos(List<String> questionNos) {
        this.questionNos = questionNos;
    }

    public List<String> getStoryNos() {
        return storyNos;
    }

    public void setStoryNos(List<String> storyNos) {
        this.storyNos = storyNos;
    }

    public int getTimeLimitInMin() {
        return timeLimitInMin;
    }

    public void setTimeLimitInMin(int timeLimitInMin) {
        this.timeLimitInMin = timeLimitInMin;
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

    public String getLessonType() {
        return lessonType;
    }

    public void setLessonType(String lessonType) {
        this.lessonType = lessonType;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    /**
     * Returns the stored list itself, so changes made through it affect this object and whatever
     * it is later parcelled into.
     */
    public List<QuestionSpecs> getQuestionSpecs() {
        return questionSpecs;
    }

    public void setQuestionSpecs(List<QuestionSpecs> questionSpecs) {
        this.questionSpecs = questionSpecs;
    }

    private List<QuestionSpecs> questionSpecs;
    private int endCountDown;

    /**
     * Empty constructor for building an instance through the setters; all ints start at 0, the
     * boolean at false and all references at null.
     */
    public ExamBody() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The stream order is 2 ints, 2 string lists, 1 int, 2 strings, a byte, 2 strings, 1 int,
        // a typed list and a final int, 13 values in all. The Parcel constructor reads them in
        // this same order.
        dest.writeInt(this.paperId);
        dest.writeInt(this.examPlanId);
        dest.writeStringList(this.questionNos);
        dest.writeStringList(this.storyNos);
        dest.writeInt(this.timeLimitInMin);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        // makeUp is written as byte 1 or 0. The reader treats any non-zero byte as true.
        dest.writeByte(this.makeUp ? (byte) 1 : (byte) 0);
        dest.writeString(this.examType);
        dest.writeString(this.lessonType);
        dest.writeInt(this.currentIndex);
        // writeTypedList writes each QuestionSpecs through its own writeToParcel without class
        // names. It therefore must be read back with QuestionSpecs.CREATOR, and a null list comes
        // back as null.
        dest.writeTypedList(this.questionSpecs);
        dest.writeInt(this.endCountDown);
    }

    /**
     * Mirrors writeToParcel step for step. A missing or extra read shifts every later value, so
     * endCountDown, the last value, would pick up whatever bytes follow.
     */
    protected ExamBody(Parcel in) {
        this.paperId = in.readInt();
        this.examPlanId = in.readInt();
        this.questionNos = in.createStringArrayList();
        this.storyNos = in.createStringArrayList();
        this.timeLimitInMin = in.readInt();
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.makeUp = in.readByte() != 0;
        this.examType = in.readString();
        this.lessonType = in.readString();
        this.currentIndex = in.readInt();
        // createTypedArrayList rebuilds the list through the element type's CREATOR, matching the
        // class-name-free format of writeTypedList.
        this.questionSpecs = in.createTypedArrayList(QuestionSpecs.CREATOR);
        this.endCountDown = in.readInt();
    }

    public static final Creator<ExamBody> CREATOR = new Creator<ExamBody>() {
        @Override
        public ExamBody createFromParcel(Parcel source) {
            return new ExamBody(source);
        }

        @Override
        public ExamBody[] newArray(int size) {
            return new ExamBody[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
