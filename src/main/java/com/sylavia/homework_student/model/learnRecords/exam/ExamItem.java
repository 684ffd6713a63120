/*
 * Parcelable record for one exam result, holding ids, a reward, boolean flags, status and time
 * strings, a plan name, an exam type and two scores. writeToParcel emits all seventeen fields in a
 * fixed order, and the Parcel constructor reads them back in exactly that order, so the two must
 * change together. CREATOR exposes that constructor to Android and to Exam, which rebuilds its
 * body list with it.
 */
package com.sylavia.homework_student.model.learnRecords.exam;

import android.os.Parcel;
import android.os.Parcelable;

public class ExamItem implements Parcelable {

    private int examPlanId;
    private int examResultId;
    private int goldBeanReward;
    private boolean makeUp;
    private int paperId;
    private boolean remarded;
    private boolean reported;
    private String status;
    private int studentId;
    private String studentName;
    private String submitTime;
    private String startTime;
    private boolean attendance;
    private String planName;
    private String examType;
    private int totalScore;
    /**
     * percentScore and totalScore are separate ints; nothing here computes one from the other.
     */
    private int percentScore;
    public int getPercentScore() {
        return percentScore;
    }
    public void setPercentScore(int percentScore) {
        this.percentScore = percentScore;
    }
    public int getTotalScore() {
        return totalScore;
    }
    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }
    public String getExamType() {
        return examType;
    }
    public void setExamType(String examType) {
        this.examType = examType;
    }
    public int getExamResultId() {
        return examResultId;
    }
    public void setExamResultId(int examResultId) {
        this.examResultId = examResultId;
    }
    public boolean isMakeUp() {
        return makeUp;
    }
    public void setMakeUp(boolean makeUp) {
        this.makeUp = makeUp;
    }
    public int getPaperId() {
        return paperId;
    }
    public void setPaperId(int paperId) {
        this.paperId = paperId;
    }
    public boolean isRemarded() {
        return remarded;
    }
    public void setRemarded(boolean remarded) {
        this.remarded = remarded;
    }
    public boolean isReported() {
        return reported;
    }
    public void setReported(boolean reported) {
        this.reported = reported;
    }
    public String getStatus() {
        return status;
    }
    public void setStatus(String status) {
        this.status = status;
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
    public int getExamPlanId() {
        return examPlanId;
    }
    public void setExamPlanId(int examPlanId) {
        this.examPlanId = examPlanId;
    }
    public String getStartTime() {
        return startTime;
    }
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
    public int getGoldBeanReward() {
        return goldBeanReward;
    }
    public void setGoldBeanReward(int goldBeanReward) {
        this.goldBeanReward = goldBeanReward;
    }
    public boolean isAttendance() {
        return attendance;
    }
    public void setAttendance(boolean attendance) {
        this.attendance = attendance;
    }
    public String getPlanName() {
        return planName;
    }
    public void setPlanName(String planName) {
        this.planName = planName;
    }
    /**
     * Leaves every int at 0, every boolean false and every String null until the setters fill
     * them.
     */
    public ExamItem() {
    }
    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order matters: each write here pairs with the read at the same position in
        // ExamItem(Parcel in), and a Parcel carries no field names that could realign a mismatch.
        dest.writeInt(this.examPlanId);
        dest.writeInt(this.examResultId);
        dest.writeInt(this.goldBeanReward);
        // Booleans go out as one byte, 1 for true and 0 for false; for example, makeUp true writes
        // 1, and the reader turns that back into true by testing for non-zero.
        dest.writeByte(this.makeUp ? (byte) 1 : (byte) 0);
        dest.writeInt(this.paperId);
        dest.writeByte(this.remarded ? (byte) 1 : (byte) 0);
        dest.writeByte(this.reported ? (byte) 1 : (byte) 0);
        // writeString accepts null, so status and the other String fields may be null on both
        // sides of the round trip.
        dest.writeString(this.status);
        dest.writeInt(this.studentId);
        dest.writeString(this.studentName);
        dest.writeString(this.submitTime);
        dest.writeString(this.startTime);
        dest.writeByte(this.attendance ? (byte) 1 : (byte) 0);
        dest.writeString(this.planName);
        dest.writeString(this.examType);
        dest.writeInt(this.totalScore);
        dest.writeInt(this.percentScore);

    }
    /**
     * Reads in the same sequence writeToParcel wrote: three ints, the makeUp byte, paperId, two
     * flag bytes, and so on; reading any field out of turn would shift every later value.
     */
    protected ExamItem(Parcel in) {
        this.examPlanId = in.readInt();
        this.examResultId = in.readInt();
        this.goldBeanReward = in.readInt();
        // Any non-zero byte reads as true, so only a 0 byte yields false.
        this.makeUp = in.readByte() != 0;
        this.paperId = in.readInt();
        this.remarded = in.readByte() != 0;
        this.reported = in.readByte() != 0;
        this.status = in.readString();
        this.studentId = in.readInt();
        this.studentName = in.readString();
        this.submitTime = in.readString();
        this.startTime = in.readString();
        this.attendance = in.readByte() != 0;
        this.planName = in.readString();
        this.examType = in.readString();
        this.totalScore = in.readInt();
        this.percentScore = in.readInt();
    }
    /**
     * Used by Parcel to rebuild ExamItem objects, including through Exam's createTypedArrayList
     * call.
     */
    public static final Parcelable.Creator<ExamItem> CREATOR = new Parcelable.Creator<ExamItem>() {
        @Override
        public ExamItem createFromParcel(Parcel source) {
            return new ExamItem(source);
        }
        @Override
        public ExamItem[] newArray(int size) {
            return new ExamItem[size];
        }
    };
}
