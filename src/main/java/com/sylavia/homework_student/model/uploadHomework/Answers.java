/*
 * Holds one answer record as eight nullable strings and lets Android pass it between components as
 * a Parcelable. The getters and setters only store and return fields. writeToParcel and the Parcel
 * constructor serialize all eight strings in one fixed sequence. CREATOR is the entry point the
 * platform uses to rebuild instances or to allocate arrays of them.
 */
package com.sylavia.homework_student.model.uploadHomework;

import android.os.Parcel;
import android.os.Parcelable;

public class Answers implements Parcelable {
    /**
     * Every field is a String, including ones that read like numbers or flags, so values are kept
     * exactly as set and may be null.
     */
    private String questionId;
    private String answerTime;
    private String correct;
    private String oralAudio;
    private String storyNo;
    private String questionNo;
    private String selection;
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSelection() {
        return selection;
    }

    public void setSelection(String selection) {
        this.selection = selection;
    }

    public String getQuestionNo() {
        return questionNo;
    }

    public void setQuestionNo(String questionNo) {
        this.questionNo = questionNo;
    }

    public String getStoryNo() {
        return this.storyNo;
    }

    public void setStoryNo(String storyNo) {
        this.storyNo = storyNo;
    }

    public String getAnswerTime() {
        return answerTime;
    }

    public void setAnswerTime(String answerTime) {
        this.answerTime = answerTime;
    }


    public String getCorrect() {
        return correct;
    }

    public void setCorrect(String correct) {
        this.correct = correct;
    }


    public String getOralAudio() {
        return oralAudio;
    }

    public void setOralAudio(String oralAudio) {
        this.oralAudio = oralAudio;
    }


    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    /**
     * The no-argument constructor leaves every field null until setters fill it.
     */
    public Answers() {
    }

    @Override
    public int describeContents() {
        // Zero means the parceled form carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the format: the Parcel constructor must read the same eight strings
        // in this exact sequence, or values land in the wrong fields.
        dest.writeString(this.questionId);
        dest.writeString(this.answerTime);
        dest.writeString(this.correct);
        dest.writeString(this.oralAudio);
        dest.writeString(this.storyNo);
        dest.writeString(this.questionNo);
        dest.writeString(this.selection);
        dest.writeString(this.type);
    }

    /**
     * Null strings survive the round trip, since readString returns null for a string that was
     * written as null.
     */
    protected Answers(Parcel in) {
        this.questionId = in.readString();
        this.answerTime = in.readString();
        this.correct = in.readString();
        this.oralAudio = in.readString();
        this.storyNo = in.readString();
        this.questionNo = in.readString();
        this.selection = in.readString();
        this.type = in.readString();
    }

    public static final Parcelable.Creator<Answers> CREATOR = new Parcelable.Creator<Answers>() {
        @Override
        public Answers createFromParcel(Parcel source) {
            // Delegates to the protected constructor, which consumes the next eight strings from
            // the parcel's current position.
            return new Answers(source);
        }

        @Override
        public Answers[] newArray(int size) {
            return new Answers[size];
        }
    };
}
