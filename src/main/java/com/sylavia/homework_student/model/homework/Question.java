/*
 * Models one question as a Stem, a list of Options and a list of AnswerResponses, and can be
 * passed between components as a Parcel. The stem goes through writeParcelable and both lists
 * through writeTypedList. The Parcel constructor reads them back in the same order and rebuilds
 * each list with that element type's CREATOR.
 */
package com.sylavia.homework_student.model.homework;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 一道题: 题干、选项和答对/答错的反馈录音. 本地库中以 fastjson 文本保存, 读出时再解析回来.
 */
public class Question implements Parcelable {

    private Stem stem;
    private List<Options> options;
    private List<AnswerResponses> answerResponses;

    public Stem getStem() {
        return stem;
    }

    public void setStem(Stem stem) {
        this.stem = stem;
    }

    public List<Options> getOptions() {
        return options;
    }

    public void setOptions(List<Options> options) {
        this.options = options;
    }

    public List<AnswerResponses> getAnswerResponses() {
        return answerResponses;
    }

    public void setAnswerResponses(List<AnswerResponses> answerResponses) {
        this.answerResponses = answerResponses;
    }

    public Question() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.stem, flags);
        dest.writeTypedList(this.options);
        dest.writeTypedList(this.answerResponses);
    }

    protected Question(Parcel in) {
        this.stem = in.readParcelable(Stem.class.getClassLoader());
        // createTypedArrayList returns an ArrayList whatever List type was set before parceling; a
        // list written as null reads back as null.
        this.options = in.createTypedArrayList(Options.CREATOR);
        this.answerResponses = in.createTypedArrayList(AnswerResponses.CREATOR);
    }

    public static final Parcelable.Creator<Question> CREATOR = new Parcelable.Creator<Question>() {
        @Override
        public Question createFromParcel(Parcel source) {
            return new Question(source);
        }

        @Override
        public Question[] newArray(int size) {
            return new Question[size];
        }
    };
}
