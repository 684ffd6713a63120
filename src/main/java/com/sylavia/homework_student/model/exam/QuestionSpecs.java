/*
 * Describes one exam question with ids, time values, lesson and story labels, a map of play points
 * and the nested Question, and moves them through an Android Parcel. writeToParcel writes the ints
 * and strings first, then the map through Java serialization, then the Question as a nested
 * Parcelable. The protected constructor, reached through CREATOR, reads them back in the same
 * order. SortedSpecs groups lists of these objects by category.
 */
package com.sylavia.homework_student.model.exam;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class QuestionSpecs implements Parcelable {

    private int questionId;
    private int estimateTimeCostInSec;
    private int timeLimitInSec;
    private String storyType;
    private String lessonProgressNo;
    private String lessonProgress;
    private int goldBeansRequired;
    private String questionNo;
    /**
     * Declared as HashMap rather than Map because it is written with writeSerializable, which
     * takes a Serializable and HashMap is one; keys are Double and values Integer.
     */
    private HashMap<Double,Integer> playPoints;
    private Question question;

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public int getEstimateTimeCostInSec() {
        return estimateTimeCostInSec;
    }

    public void setEstimateTimeCostInSec(int estimateTimeCostInSec) {
        this.estimateTimeCostInSec = estimateTimeCostInSec;
    }

    public int getTimeLimitInSec() {
        return timeLimitInSec;
    }

    public void setTimeLimitInSec(int timeLimitInSec) {
        this.timeLimitInSec = timeLimitInSec;
    }

    public String getStoryType() {
        return storyType;
    }

    public void setStoryType(String storyType) {
        this.storyType = storyType;
    }

    public String getLessonProgressNo() {
        return lessonProgressNo;
    }

    public void setLessonProgressNo(String lessonProgressNo) {
        this.lessonProgressNo = lessonProgressNo;
    }

    public String getLessonProgress() {
        return lessonProgress;
    }

    public void setLessonProgress(String lessonProgress) {
        this.lessonProgress = lessonProgress;
    }

    public int getGoldBeansRequired() {
        return goldBeansRequired;
    }

    public void setGoldBeansRequired(int goldBeansRequired) {
        this.goldBeansRequired = goldBeansRequired;
    }

    public String getQuestionNo() {
        return questionNo;
    }

    public void setQuestionNo(String questionNo) {
        this.questionNo = questionNo;
    }

    /**
     * Returns the stored map itself, so a caller's edits change this object.
     */
    public HashMap<Double, Integer> getPlayPoints() {
        return playPoints;
    }

    public void setPlayPoints(HashMap<Double, Integer> playPoints) {
        this.playPoints = playPoints;
    }

    public Question getQuestion() {
        return question;
    }

    public void setQuestion(Question question) {
        this.question = question;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these ten writes must match the constructor exactly; adjacent ints such as
        // estimateTimeCostInSec and timeLimitInSec would swap values without any error if only one
        // side changed.
        dest.writeInt(this.questionId);
        dest.writeInt(this.estimateTimeCostInSec);
        dest.writeInt(this.timeLimitInSec);
        dest.writeString(this.storyType);
        dest.writeString(this.lessonProgressNo);
        dest.writeString(this.lessonProgress);
        dest.writeInt(this.goldBeansRequired);
        dest.writeString(this.questionNo);
        // Goes through Java serialization, so each Double key and Integer value is written with
        // its class information; a null map comes back as null.
        dest.writeSerializable(this.playPoints);
        dest.writeParcelable(this.question, flags);
    }

    public QuestionSpecs() {
    }

    /**
     * The suppression covers the cast below: readSerializable returns Object, and the cast checks
     * only that it is a HashMap, not its key and value types.
     */
    @SuppressWarnings("unchecked")
    protected QuestionSpecs(Parcel in) {
        this.questionId = in.readInt();
        this.estimateTimeCostInSec = in.readInt();
        this.timeLimitInSec = in.readInt();
        this.storyType = in.readString();
        this.lessonProgressNo = in.readString();
        this.lessonProgress = in.readString();
        this.goldBeansRequired = in.readInt();
        this.questionNo = in.readString();
        this.playPoints = (HashMap<Double, Integer>) in.readSerializable();
        // Read last to match the write; Question's class loader lets the framework load the class
        // named in the stream.
        this.question = in.readParcelable(Question.class.getClassLoader());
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

    @Override
    public int describeContents() {
        return 0;
    }
}
