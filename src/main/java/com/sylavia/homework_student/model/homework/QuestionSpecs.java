/*
 * Holds one homework question's settings (ids, summary, time estimate and limit, story type,
 * lesson progress and a nested Question) and passes them between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the fields in exactly the same
 * order, because a Parcel stores values without names. CREATOR is what the platform calls to
 * rebuild an instance from that stream.
 */
package com.sylavia.homework_student.model.homework;

import android.os.Parcel;
import android.os.Parcelable;

public class QuestionSpecs implements Parcelable {

    private String questionId;
    private String summary;
    /**
     * Both time values are kept as strings, so callers must parse them into seconds and handle
     * null or non-numeric text.
     */
    private String estimateTimeCostInSec;
    private String timeLimitInSec;
    private Question question;
    private String storyType;
    private String lessonProgressId;
    private String lessonProgress;

    public String getQuestionNo() {
        return questionNo;
    }

    public void setQuestionNo(String questionNo) {
        this.questionNo = questionNo;
    }

    /**
     * Although it is declared after its accessors, this field is the ninth and last value written
     * to the Parcel.
     */
    private String questionNo;

    public String getEstimateTimeCostInSec() {
        return estimateTimeCostInSec;
    }

    public void setEstimateTimeCostInSec(String estimateTimeCostInSec) {
        this.estimateTimeCostInSec = estimateTimeCostInSec;
    }

    public String getLessonProgress() {
        return lessonProgress;
    }

    public void setLessonProgress(String lessonProgress) {
        this.lessonProgress = lessonProgress;
    }


    public String getLessonProgressId() {
        return lessonProgressId;
    }

    public void setLessonProgressId(String lessonProgressId) {
        this.lessonProgressId = lessonProgressId;
    }



    public Question getQuestion() {
        return question;
    }

    public void setQuestion(Question question) {
        this.question = question;
    }


    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getStoryType() {
        return storyType;
    }

    public void setStoryType(String storyType) {
        this.storyType = storyType;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTimeLimitInSec() {
        return timeLimitInSec;
    }

    public void setTimeLimitInSec(String timeLimitInSec) {
        this.timeLimitInSec = timeLimitInSec;
    }






    /**
     * Use this constructor when filling the object through setters; every field starts as null.
     */
    public QuestionSpecs() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.questionId);
        dest.writeString(this.summary);
        dest.writeString(this.estimateTimeCostInSec);
        dest.writeString(this.timeLimitInSec);
        // The nested Question is written with its own Parcelable logic; a null question is
        // recorded so that readParcelable returns null on the way back.
        dest.writeParcelable(this.question, flags);
        dest.writeString(this.storyType);
        dest.writeString(this.lessonProgressId);
        dest.writeString(this.lessonProgress);
        dest.writeString(this.questionNo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads values in the order writeToParcel wrote them. Adding, removing or moving a field in
     * one method without the other shifts every later read onto the wrong value.
     */
    protected QuestionSpecs(Parcel in) {
        this.questionId = in.readString();
        this.summary = in.readString();
        this.estimateTimeCostInSec = in.readString();
        this.timeLimitInSec = in.readString();
        // Question's class loader is passed so the platform can find Question's CREATOR when
        // unparcelling.
        this.question = in.readParcelable(Question.class.getClassLoader());
        this.storyType = in.readString();
        this.lessonProgressId = in.readString();
        this.lessonProgress = in.readString();
        this.questionNo=in.readString();
    }

    public static final Parcelable.Creator<QuestionSpecs> CREATOR = new Parcelable.Creator<QuestionSpecs>() {
        @Override
        public QuestionSpecs createFromParcel(Parcel source) {
            return new QuestionSpecs(source);
        }

        @Override
        public QuestionSpecs[] newArray(int size) {
            return new QuestionSpecs[size];
        }
    };
}
