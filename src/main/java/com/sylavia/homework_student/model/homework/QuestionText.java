/*
 * Pairs a question's text with an integer resource id and parcels them as a string followed by an
 * int; the Parcel constructor reads them back in that order.
 */
package com.sylavia.homework_student.model.homework;

import android.os.Parcel;
import android.os.Parcelable;

public class QuestionText implements Parcelable {


    private String questionText;
    /**
     * This is a primitive int, so an instance built with the empty constructor reports 0 until
     * setResourceId is called.
     */
    private int resourceId;

    public String getQuestionText() {
        return questionText;
    }

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(this.questionText);
        dest.writeInt(this.resourceId);
    }

    public QuestionText() {
    }

    protected QuestionText(Parcel in) {

        // This read must stay ahead of readInt because writeToParcel writes the string first.
        this.questionText = in.readString();
        this.resourceId = in.readInt();

    }

    public static final Parcelable.Creator<QuestionText> CREATOR = new Parcelable.Creator<QuestionText>() {


        @Override
        public QuestionText createFromParcel(Parcel source) {
            return new QuestionText(source);
        }

        @Override
        public QuestionText[] newArray(int size) {
            return new QuestionText[size];
        }
    };
}
