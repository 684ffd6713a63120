/*
 * Describes one exam assignment and its runtime progress. It holds ids for the paper, plan and
 * class, the question and story numbers, the time limit, and the start, cut-off and end times kept
 * as text. It also holds the exam type, make-up rules, progress numbers, the current index,
 * countdowns, and finish and make-up flags. It is a plain holder with getters and setters and
 * travels between components as a Parcelable. writeToParcel and the Parcel constructor handle
 * every one of its 21 fields in one shared order.
 */
package com.sylavia.homework_student.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ExamInfo implements Parcelable {
    /**
     * paperId : 1
     * examPlanId : 1
     * classId : 1
     * questionNos : ["1-21","1-22"]
     * storyNos : ["1001","1002"]
     * timeLimitInMin : 30
     * startTime : 2017-09-22 15:58:30
     * cutOffTime : 2017-09-22 17:58:30
     * endTime : 2017-09-22 03:38:18
     * examType : classTesting
     * allowMakeUp : false
     * cutOffTimeMakeUp : 2017-09-22 17:58:30
     * lessonProgressNo : 开始进度
     */

    private int paperId;
    private int examPlanId;
    private int classId;
    private int timeLimitInMin;
    /**
     * Times stay as the strings received; nothing in this class parses or compares them.
     */
    private String startTime;
    private String cutOffTime;
    private String endTime;
    private String lessonType;
    private String examType;
    private boolean allowMakeUp;
    private String cutOffTimeMakeUp;
    private String lessonProgressNo;
    private String startProgressNo;
    private int currentIndex;

    /**
     * countDown and cutoffCountDown are long while endCountDown is int, and each is written with
     * the matching writeLong or writeInt; changing a field's type means changing both sides of the
     * Parcel code.
     */
    private long countDown;
    private long cutoffCountDown;
    private boolean makeUp;
    private boolean finish;
    private int endCountDown;
    /**
     * Lists may be null: writeStringList records a null list as a -1 length and
     * createStringArrayList turns that back into null, while a non-null list comes back as a new
     * ArrayList.
     */
    private List<String> questionNos;
    private List<String> storyNos;

    public int getEndCountDown() {
        return endCountDown;
    }

    public void setEndCountDown(int endCountDown) {
        this.endCountDown = endCountDown;
    }

    public boolean isFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    public boolean isMakeUp() {
        return makeUp;
    }

    public void setMakeUp(boolean makeUp) {
        this.makeUp = makeUp;
    }

    public long getCutoffCountDown() {
        return cutoffCountDown;
    }

    public void setCutoffCountDown(long cutoffCountDown) {
        this.cutoffCountDown = cutoffCountDown;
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

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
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

    public String getCutOffTime() {
        return cutOffTime;
    }

    public void setCutOffTime(String cutOffTime) {
        this.cutOffTime = cutOffTime;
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

    public String getExamType() {
        return examType;
    }

    public void setExamType(String examType) {
        this.examType = examType;
    }

    public boolean isAllowMakeUp() {
        return allowMakeUp;
    }

    public void setAllowMakeUp(boolean allowMakeUp) {
        this.allowMakeUp = allowMakeUp;
    }

    public String getCutOffTimeMakeUp() {
        return cutOffTimeMakeUp;
    }

    public void setCutOffTimeMakeUp(String cutOffTimeMakeUp) {
        this.cutOffTimeMakeUp = cutOffTimeMakeUp;
    }

    public String getLessonProgressNo() {
        return lessonProgressNo;
    }

    public void setLessonProgressNo(String lessonProgressNo) {
        this.lessonProgressNo = lessonProgressNo;
    }

    public String getStartProgressNo() {
        return startProgressNo;
    }

    public void setStartProgressNo(String startProgressNo) {
        this.startProgressNo = startProgressNo;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public long getCountDown() {
        return countDown;
    }

    public void setCountDown(long countDown) {
        this.countDown = countDown;
    }

    /**
     * The empty constructor leaves ints and longs at 0, booleans false, and every string and list
     * null until setters fill them.
     */
    public ExamInfo() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the contract with the Parcel constructor below: paperId,
        // examPlanId, classId, the two lists, then the remaining fields down to endCountDown.
        // Adding a field means adding it at the same place on both sides; otherwise each later
        // read picks up the wrong bytes.
        dest.writeInt(paperId);
        dest.writeInt(examPlanId);
        dest.writeInt(classId);
        dest.writeStringList(questionNos);
        dest.writeStringList(storyNos);
        dest.writeInt(timeLimitInMin);
        dest.writeString(startTime);
        dest.writeString(cutOffTime);
        dest.writeString(endTime);
        dest.writeString(lessonType);
        dest.writeString(examType);
        // Each boolean is written as a single byte, 1 for true and 0 for false, and read back as
        // true for any nonzero byte.
        dest.writeByte(allowMakeUp ? (byte) 1 : (byte) 0);
        dest.writeString(cutOffTimeMakeUp);
        dest.writeString(lessonProgressNo);
        dest.writeString(startProgressNo);
        dest.writeInt(currentIndex);
        dest.writeLong(countDown);
        dest.writeLong(cutoffCountDown);
        dest.writeByte(makeUp ? (byte) 1 : (byte) 0);
        dest.writeByte(finish ? (byte) 1 : (byte) 0);
        dest.writeInt(endCountDown);
    }

    protected ExamInfo(Parcel in) {
        paperId = in.readInt();
        examPlanId = in.readInt();
        classId = in.readInt();
        // Read in exactly the order writeToParcel wrote them; for example, reading endTime before
        // cutOffTime would silently swap the two values, since both are strings.
        questionNos = in.createStringArrayList();
        storyNos = in.createStringArrayList();
        timeLimitInMin = in.readInt();
        startTime = in.readString();
        cutOffTime = in.readString();
        endTime = in.readString();
        lessonType = in.readString();
        examType = in.readString();
        allowMakeUp = in.readByte() != 0;
        cutOffTimeMakeUp = in.readString();
        lessonProgressNo = in.readString();
        startProgressNo = in.readString();
        currentIndex = in.readInt();
        countDown = in.readLong();
        cutoffCountDown = in.readLong();
        makeUp = in.readByte() != 0;
        finish = in.readByte() != 0;
        endCountDown = in.readInt();
    }

    /**
     * CREATOR is the public static field Android looks up to rebuild ExamInfo objects from a
     * Parcel; newArray returns an array of nulls of the requested size.
     */
    public static final Creator<ExamInfo> CREATOR = new Creator<ExamInfo>() {
        @Override
        public ExamInfo createFromParcel(Parcel source) {
            return new ExamInfo(source);
        }

        @Override
        public ExamInfo[] newArray(int size) {
            return new ExamInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }
}
