/*
 * Groups QuestionSpecs lists into three categories, one field each for choice, oral and read
 * questions, and parcels them as three typed lists in that order; the protected constructor,
 * reached through CREATOR, rebuilds them in the same order.
 */
package com.sylavia.homework_student.model.exam;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SortedSpecs implements Parcelable{

    private List<QuestionSpecs> choiceQuestion;
    private List<QuestionSpecs> oralQuestion;
    private List<QuestionSpecs> readQuestion;

    public List<QuestionSpecs> getChoiceQuestion() {
        return choiceQuestion;
    }

    public void setChoiceQuestion(List<QuestionSpecs> choiceQuestion) {
        this.choiceQuestion = choiceQuestion;
    }

    public List<QuestionSpecs> getOralQuestion() {
        return oralQuestion;
    }

    public void setOralQuestion(List<QuestionSpecs> oralQuestion) {
        this.oralQuestion = oralQuestion;
    }

    public List<QuestionSpecs> getReadQuestion() {
        return readQuestion;
    }

    public void setReadQuestion(List<QuestionSpecs> readQuestion) {
        this.readQuestion = readQuestion;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All three lists hold the same type, so the writer and the constructor must use the same
        // order; swapping them on one side would move questions into the wrong category without
        // any error. A null list is read back as null, not as an empty list.
        dest.writeTypedList(this.choiceQuestion);
        dest.writeTypedList(this.oralQuestion);
        dest.writeTypedList(this.readQuestion);
    }

    public SortedSpecs() {
    }

    protected SortedSpecs(Parcel in) {
        // Each element is rebuilt with QuestionSpecs.CREATOR, since typed lists store no class
        // names.
        this.choiceQuestion = in.createTypedArrayList(QuestionSpecs.CREATOR);
        this.oralQuestion = in.createTypedArrayList(QuestionSpecs.CREATOR);
        this.readQuestion = in.createTypedArrayList(QuestionSpecs.CREATOR);
    }

    public static final Creator<SortedSpecs> CREATOR = new Creator<SortedSpecs>() {
        @Override
        public SortedSpecs createFromParcel(Parcel source) {
            return new SortedSpecs(source);
        }

        @Override
        public SortedSpecs[] newArray(int size) {
            return new SortedSpecs[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
