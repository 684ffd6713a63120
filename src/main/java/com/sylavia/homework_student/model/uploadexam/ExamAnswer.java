/*
 * Holds one exam answer as six strings and two ints and makes it Parcelable so Exam can nest lists
 * of it. Plain getters and setters store values without checks. writeToParcel and the Parcel
 * constructor agree on a sequence of six strings followed by two ints. CREATOR rebuilds instances
 * for Exam's createTypedArrayList calls.
 */
package com.sylavia.homework_student.model.uploadexam;

import android.os.Parcel;
import android.os.Parcelable;

public class ExamAnswer implements Parcelable {

    private String storyNo;
    private String questionNo;
    private String questionType;
    private String resourceId;
    private String correct;
    private String answerResult;
    /**
     * paperId and examPlanId are primitives, so unset values parcel as 0, while unset strings
     * parcel as null.
     */
    private int paperId;
    private int examPlanId;

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }


    public String getResourceId() {
        return resourceId;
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

    public String getStoryNo() {
        return this.storyNo;
    }

    public void setStoryNo(String storyNo) {
        this.storyNo = storyNo;
    }

    public String getQuestionNo() {
        return this.questionNo;
    }

    public void setQuestionNo(String questionNo) {
        this.questionNo = questionNo;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public String getCorrect() {
        return correct;
    }

    public void setCorrect(String correct) {
        this.correct = correct;
    }

    public String getAnswerResult() {
        return this.answerResult;
    }

    public void setAnswerResult(String answerResult) {
        this.answerResult = answerResult;
    }

    /**
     * Leaves the strings null and both ids 0.
     */
    public ExamAnswer() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The six strings come first and the two ints last; the constructor must read this exact
        // sequence, since Parcel stores no field names.
        dest.writeString(this.storyNo);
        dest.writeString(this.questionNo);
        dest.writeString(this.questionType);
        dest.writeString(this.resourceId);
        dest.writeString(this.correct);
        dest.writeString(this.answerResult);
        dest.writeInt(this.paperId);
        dest.writeInt(this.examPlanId);
    }

    /**
     * Each read takes the next value at the parcel's current position, so the order here must
     * match writeToParcel one to one.
     */
    protected ExamAnswer(Parcel in) {
        this.storyNo = in.readString();
        this.questionNo = in.readString();
        this.questionType = in.readString();
        this.resourceId = in.readString();
        this.correct = in.readString();
        this.answerResult = in.readString();
        this.paperId = in.readInt();
        this.examPlanId = in.readInt();
    }

    public static final Parcelable.Creator<ExamAnswer> CREATOR = new Parcelable.Creator<ExamAnswer>() {
        @Override
        public ExamAnswer createFromParcel(Parcel source) {
            // Called for each non-null element when Exam rebuilds its lists.
            return new ExamAnswer(source);
        }

        @Override
        public ExamAnswer[] newArray(int size) {
            return new ExamAnswer[size];
        }
    };
}
