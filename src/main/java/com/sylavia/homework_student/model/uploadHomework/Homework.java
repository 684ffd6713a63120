/*
 * Bundles one submission's identifier, its list of Answers, audio strings, OralBody entries and
 * story values into a Parcelable so it can move between Android components. writeToParcel flattens
 * the seven fields in a fixed order, nesting each Answers and OralBody through their own
 * writeToParcel. The Parcel constructor reads them back in that same order, using the element
 * CREATORs. Setters store the given list references directly, so later changes made through a
 * caller's list are visible here.
 */
package com.sylavia.homework_student.model.uploadHomework;

import android.os.Parcel;
import android.os.Parcelable;

import com.sylavia.homework_student.model.homework.OralBody;

import java.util.ArrayList;
import java.util.List;

public class Homework implements Parcelable {

    private String homeworkId;
    private ArrayList<Answers> answers;
    private ArrayList<String> oralAudios;
    private ArrayList<OralBody> oralTextMap;
    private String storyNo;
    /**
     * Declared as List, but after unparceling it holds the ArrayList built by
     * createStringArrayList.
     */
    private List<String> storyNoList;
    private String homeworkType;

    public ArrayList<OralBody> getOralTextMap() {
        return oralTextMap;
    }

    public void setOralTextMap(ArrayList<OralBody> oralTextMap) {
        this.oralTextMap = oralTextMap;
    }

    public String getHomeworkType() {
        return homeworkType;
    }

    public void setHomeworkType(String homeworkType) {
        this.homeworkType = homeworkType;
    }

    public List<String> getStoryNoList() {
        return storyNoList;
    }

    public void setStoryNoList(List<String> storyNoList) {
        this.storyNoList = storyNoList;
    }

    public String getStoryNo() {
        return storyNo;
    }

    public void setStoryNo(String storyNo) {
        this.storyNo = storyNo;
    }

    public ArrayList<Answers> getAnswers() {
        return answers;
    }

    public void setAnswers(ArrayList<Answers> answers) {
        this.answers = answers;
    }


    public String getHomeworkId() {
        return homeworkId;
    }

    public void setHomeworkId(String homeworkId) {
        this.homeworkId = homeworkId;
    }

    public ArrayList<String> getOralAudios() {
        return oralAudios;
    }

    public void setOralAudios(ArrayList<String> oralAudios) {
        this.oralAudios = oralAudios;
    }

    public Homework() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.homeworkId);
        // writeTypedList records the list length, or -1 for null, followed by each element, so a
        // null list comes back as null rather than empty.
        dest.writeTypedList(this.answers);
        dest.writeStringList(this.oralAudios);
        dest.writeTypedList(this.oralTextMap);
        dest.writeString(this.storyNo);
        dest.writeStringList(this.storyNoList);
        dest.writeString(this.homeworkType);
    }

    /**
     * Each read must mirror the write at the same position; reordering either side without the
     * other misaligns every later field.
     */
    protected Homework(Parcel in) {
        this.homeworkId = in.readString();
        this.answers = in.createTypedArrayList(Answers.CREATOR);
        this.oralAudios = in.createStringArrayList();
        // OralBody must be Parcelable for writeTypedList to accept it, and its CREATOR reads each
        // element back.
        this.oralTextMap = in.createTypedArrayList(OralBody.CREATOR);
        this.storyNo = in.readString();
        this.storyNoList = in.createStringArrayList();
        this.homeworkType = in.readString();
    }

    public static final Parcelable.Creator<Homework> CREATOR = new Parcelable.Creator<Homework>() {
        @Override
        public Homework createFromParcel(Parcel source) {
            return new Homework(source);
        }

        @Override
        public Homework[] newArray(int size) {
            return new Homework[size];
        }
    };
}
