/*
 * Groups a homework's resource ids, question ids, resource specs, question specs and question
 * texts as five lists and makes them Parcelable. The Integer lists go through writeList and
 * readList. The spec and text lists go through the typed-list calls, using the CREATOR each
 * element type provides.
 */
package com.sylavia.homework_student.model.homework;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class HomeworkDetail implements Parcelable {
    private List<Integer> resourceIds;
    private List<Integer> questionIds;
    private List<ResourceSpecs> resourceSpecs;
    private List<QuestionSpecs> questionSpecs;
    private  List<QuestionText> questionTexts;

    public List<QuestionText> getQuestionTexts() {
        return questionTexts;
    }

    public void setQuestionTexts(List<QuestionText> questionTexts) {
        this.questionTexts = questionTexts;
    }

    public List<Integer> getQuestionIds() {
        return questionIds;
    }

    public void setQuestionIds(List<Integer> questionIds) {
        this.questionIds = questionIds;
    }

    public List<QuestionSpecs> getQuestionSpecs() {
        return questionSpecs;
    }

    public void setQuestionSpecs(List<QuestionSpecs> questionSpecs) {
        this.questionSpecs = questionSpecs;
    }

    public List<Integer> getResourceIds() {
        return resourceIds;
    }

    public void setResourceIds(List<Integer> resourceIds) {
        this.resourceIds = resourceIds;
    }

    public List<ResourceSpecs> getResourceSpecs() {
        return resourceSpecs;
    }

    public void setResourceSpecs(List<ResourceSpecs> resourceSpecs) {
        this.resourceSpecs = resourceSpecs;
    }

    public HomeworkDetail() {
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList tags each element with its type, which is why readList can rebuild Integers
        // given only a class loader.
        dest.writeList(this.resourceIds);
        dest.writeList(this.questionIds);
        dest.writeTypedList(this.resourceSpecs);
        dest.writeTypedList(this.questionSpecs);
        dest.writeTypedList(this.questionTexts);
    }

    protected HomeworkDetail(Parcel in) {
        // A fresh ArrayList is created because readList fills an existing list rather than
        // returning one. A list written as null therefore comes back empty, not null.
        this.resourceIds = new ArrayList<Integer>();
        in.readList(this.resourceIds, Integer.class.getClassLoader());
        this.questionIds = new ArrayList<Integer>();
        in.readList(this.questionIds, Integer.class.getClassLoader());
        // createTypedArrayList builds a new list with each element's CREATOR and returns null when
        // null was written. These three lists therefore keep null distinct from empty.
        this.resourceSpecs = in.createTypedArrayList(ResourceSpecs.CREATOR);
        this.questionSpecs = in.createTypedArrayList(QuestionSpecs.CREATOR);
        this.questionTexts = in.createTypedArrayList(QuestionText.CREATOR);
    }

    public static final Creator<HomeworkDetail> CREATOR = new Creator<HomeworkDetail>() {
        @Override
        public HomeworkDetail createFromParcel(Parcel source) {
            return new HomeworkDetail(source);
        }

        @Override
        public HomeworkDetail[] newArray(int size) {
            return new HomeworkDetail[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
