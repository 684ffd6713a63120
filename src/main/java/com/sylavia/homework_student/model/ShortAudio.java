/*
 * Holds one answer record, made of a question id, an answer-time string and a nested AudioElement,
 * and makes it Parcelable. The write and read sides use their own order (question id, answer time,
 * element) rather than the field declaration order. CREATOR rebuilds instances through the
 * protected Parcel constructor.
 */
package com.sylavia.homework_student.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ShortAudio implements Parcelable {

    private String answerTime;
    private int questionId;
    private AudioElement element;

    public ShortAudio() {
    }


    public String getAnswerTime() {
        return answerTime;
    }

    public void setAnswerTime(String answerTime) {
        this.answerTime = answerTime;
    }

    public AudioElement getElement() {
        return element;
    }

    public void setElement(AudioElement element) {
        this.element = element;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    @Override
    public String toString() {
        return "ShortAudio{" +
                "answerTime='" + answerTime + '\'' +
                ", questionId=" + questionId +
                ", element=" + element +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // questionId is written first although answerTime is declared first; the Parcel
        // constructor reads the int first to match.
        dest.writeInt(this.questionId);
        dest.writeString(this.answerTime);
        dest.writeParcelable(this.element, flags);
    }

    protected ShortAudio(Parcel in) {
        this.questionId = in.readInt();
        this.answerTime = in.readString();
        // readParcelable needs AudioElement's class loader to rebuild the nested element; a null
        // element comes back as null.
        this.element = in.readParcelable(AudioElement.class.getClassLoader());
    }

    public static final Creator<ShortAudio> CREATOR = new Creator<ShortAudio>() {
        @Override
        public ShortAudio createFromParcel(Parcel source) {
            return new ShortAudio(source);
        }

        @Override
        public ShortAudio[] newArray(int size) {
            return new ShortAudio[size];
        }
    };
}
