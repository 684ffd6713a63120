/*
 * Parcelable answer to one question: the question id, an answer time string and a nested
 * SelectElement. writeToParcel writes the int, then the string, then the element as a
 * self-describing Parcelable. The Parcel constructor reads them back in that order and resolves
 * the element with SelectElement's class loader.
 */
package com.sylavia.homework_student.model;

import android.os.Parcel;
import android.os.Parcelable;

public  class Select implements Parcelable {

    private int questionId;
    private String answerTime;
    private SelectElement element;


    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public String getAnswerTime() {
        return answerTime;
    }

    public void setAnswerTime(String answerTime) {
        this.answerTime = answerTime;
    }

    public SelectElement getElement() {
        return element;
    }

    public void setElement(SelectElement element) {
        this.element = element;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.questionId);
        dest.writeString(this.answerTime);
        // The element is written last, so changes to SelectElement's own layout do not shift
        // questionId or answerTime.
        dest.writeParcelable(this.element, flags);
    }

    /**
     * Leaves questionId at 0 and both references null until the setters run.
     */
    public Select() {
    }

    protected Select(Parcel in) {
        this.questionId = in.readInt();
        this.answerTime = in.readString();
        this.element = in.readParcelable(SelectElement.class.getClassLoader());
    }

    public static final Parcelable.Creator<Select> CREATOR = new Parcelable.Creator<Select>() {
        @Override
        public Select createFromParcel(Parcel source) {
            return new Select(source);
        }

        @Override
        public Select[] newArray(int size) {
            return new Select[size];
        }
    };
}
