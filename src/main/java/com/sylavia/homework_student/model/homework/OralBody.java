/*
 * Describes one oral question: a resource id, a download URL with its md5sum string, the question
 * text, the homework id and a question number. writeToParcel and the Parcel constructor walk the
 * same six values in the same order.
 */
package com.sylavia.homework_student.model.homework;

import android.os.Parcel;
import android.os.Parcelable;

public class OralBody implements Parcelable{
    private int resourceId;
    private String downloadUrl;
    /**
     * Kept only as text beside downloadUrl; nothing in this class computes it or checks it against
     * downloaded data.
     */
    private String md5sum;
    private String questionText;//题目问的什么
    private  int homeworkId;
    private String questionNo;

    public String getQuestionNo() {
        return questionNo;
    }

    public void setQuestionNo(String questionNo) {
        this.questionNo = questionNo;
    }

    public int getHomeworkId() {
        return homeworkId;
    }

    public void setHomeworkId(int homeworkId) {
        this.homeworkId = homeworkId;
    }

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

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getMd5sum() {
        return md5sum;
    }

    public void setMd5sum(String md5sum) {
        this.md5sum = md5sum;
    }

    public OralBody() {
    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Two ints and four Strings interleave here, and the constructor must mirror this order
        // exactly. Otherwise homeworkId would be read from a String slot and every later value
        // would shift.
        dest.writeInt(this.resourceId);
        dest.writeString(this.downloadUrl);
        dest.writeString(this.md5sum);
        dest.writeString(this.questionText);
        dest.writeInt(this.homeworkId);
        dest.writeString(this.questionNo);
    }

    /**
     * Strings written as null come back null, while the ints always come back as numbers, 0 if
     * never set before writing.
     */
    protected OralBody(Parcel in) {
        this.resourceId = in.readInt();
        this.downloadUrl = in.readString();
        this.md5sum = in.readString();
        this.questionText = in.readString();
        this.homeworkId = in.readInt();
        this.questionNo = in.readString();
    }

    public static final Creator<OralBody> CREATOR = new Creator<OralBody>() {
        @Override
        public OralBody createFromParcel(Parcel source) {
            return new OralBody(source);
        }

        @Override
        public OralBody[] newArray(int size) {
            return new OralBody[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
