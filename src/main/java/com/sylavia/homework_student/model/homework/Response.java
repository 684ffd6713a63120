/*
 * Holds the download address of a feedback recording and can cross components as a Parcel carrying
 * that single string; NewResponse keeps the same field as a Serializable bean.
 */
package com.sylavia.homework_student.model.homework;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 答对或答错后播放的反馈录音
 */
public class Response implements Parcelable {

    private String downloadUrl;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public Response() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.downloadUrl);
    }

    /**
     * Reads back the one string writeToParcel wrote; a null address stays null.
     */
    protected Response(Parcel in) {
        this.downloadUrl = in.readString();
    }

    public static final Parcelable.Creator<Response> CREATOR = new Parcelable.Creator<Response>() {
        @Override
        public Response createFromParcel(Parcel source) {
            return new Response(source);
        }

        @Override
        public Response[] newArray(int size) {
            return new Response[size];
        }
    };
}
