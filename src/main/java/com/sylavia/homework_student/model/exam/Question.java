/*
 * Holds one exam question as a Stem and a list of Options, and is Parcelable so the whole question
 * tree can be passed in a Bundle or Intent. Parceling nests: the stem goes through
 * writeParcelable, and the options go through the typed-list helpers with Options.CREATOR.
 */
package com.sylavia.homework_student.model.exam;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 考试中的一道题: 题干和选项
 */
public class Question implements Parcelable {

    private Stem stem;
    /**
     * A null list is written with a null marker and read back as null rather than as an empty
     * list.
     */
    private List<Options> options;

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

    public Question() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The stem must come before the options here because the constructor reads it first;
        // reordering either side breaks the read.
        dest.writeParcelable(this.stem, flags);
        dest.writeTypedList(this.options);
    }

    protected Question(Parcel in) {
        // Stem's class loader lets readParcelable resolve the class name that writeParcelable
        // recorded.
        this.stem = in.readParcelable(Stem.class.getClassLoader());
        // Builds a fresh ArrayList, keeping the options in their original order.
        this.options = in.createTypedArrayList(Options.CREATOR);
    }

    public static final Creator<Question> CREATOR = new Creator<Question>() {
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
