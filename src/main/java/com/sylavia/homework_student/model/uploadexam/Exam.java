/*
 * Describes one exam submission, holding plan and paper ids, a story value, a make-up flag and two
 * separate lists of ExamAnswer, and makes it Parcelable. writeToParcel writes the fields in a
 * fixed order. The Parcel constructor reads them in that same order, rebuilding both lists through
 * ExamAnswer.CREATOR.
 */
package com.sylavia.homework_student.model.uploadexam;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Exam implements Parcelable {
    private int examPlanId;
    private int paperId;
    private String storyNo;
    private boolean makeUp;
    /**
     * examAnswers and answers are independent lists; each is parceled on its own and neither is
     * filled from the other.
     */
    private List<ExamAnswer> examAnswers;
    private List<ExamAnswer> answers;

    public List<ExamAnswer> getAnswers() {
        return answers;
    }

    public void setAnswers(List<ExamAnswer> answers) {
        this.answers = answers;
    }

    public boolean isMakeUp() {
        return makeUp;
    }

    public void setMakeUp(boolean makeUp) {
        this.makeUp = makeUp;
    }

    public int getExamPlanId() {
        return examPlanId;
    }

    public void setExamPlanId(int examPlanId) {
        this.examPlanId = examPlanId;
    }

    public int getPaperId() {
        return paperId;
    }

    public void setPaperId(int paperId) {
        this.paperId = paperId;
    }

    public String getStoryNo() {
        return storyNo;
    }

    public void setStoryNo(String storyNo) {
        this.storyNo = storyNo;
    }

    public List<ExamAnswer> getExamAnswers() {
        return examAnswers;
    }

    public void setExamAnswers(List<ExamAnswer> examAnswers) {
        this.examAnswers = examAnswers;
    }

    public Exam() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.examPlanId);
        dest.writeInt(this.paperId);
        dest.writeString(this.storyNo);
        // makeUp is encoded as byte 1 or 0 and read back as true for any nonzero byte.
        dest.writeByte(this.makeUp ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.examAnswers);
        dest.writeTypedList(this.answers);
    }

    protected Exam(Parcel in) {
        this.examPlanId = in.readInt();
        this.paperId = in.readInt();
        this.storyNo = in.readString();
        this.makeUp = in.readByte() != 0;
        // examAnswers is read before answers, matching the write order; a list written as null is
        // restored as null, not as an empty list.
        this.examAnswers = in.createTypedArrayList(ExamAnswer.CREATOR);
        this.answers = in.createTypedArrayList(ExamAnswer.CREATOR);
    }

    public static final Parcelable.Creator<Exam> CREATOR = new Parcelable.Creator<Exam>() {
        @Override
        public Exam createFromParcel(Parcel source) {
            return new Exam(source);
        }

        @Override
        public Exam[] newArray(int size) {
            return new Exam[size];
        }
    };
}
