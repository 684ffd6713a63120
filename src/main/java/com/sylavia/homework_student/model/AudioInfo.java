/*
 * Carries an audio resource's id, download URL and MD5 checksum, and moves it between components
 * as a Parcelable. writeToParcel and the Parcel constructor must keep the same field order,
 * resourceId then downloadUrl then md5sum, because a Parcel is read back strictly in the order
 * written. CREATOR is the entry Android uses to rebuild instances.
 */
package com.sylavia.homework_student.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AudioInfo implements Parcelable {


    /**
     * downloadUrl : 11
     * resourceId : 11
     * md5sum : 111
     */

    private String downloadUrl;
    private int resourceId;
    private String md5sum;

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

    @Override
    public String toString() {
        return "AudioInfo{" +
                "downloadUrl='" + downloadUrl + '\'' +
                ", resourceId=" + resourceId +
                ", md5sum='" + md5sum + '\'' +
                '}';
    }

    public AudioInfo() {
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(resourceId);
        parcel.writeString(downloadUrl);
        parcel.writeString(md5sum);

    }

    protected AudioInfo(Parcel in) {
        resourceId = in.readInt();
        downloadUrl = in.readString();
        md5sum = in.readString();

    }

    /**
     * Arrays from newArray come back holding only nulls, to be filled by the caller.
     */
    public static final Creator<AudioInfo> CREATOR = new Creator<AudioInfo>() {
        @Override
        public AudioInfo createFromParcel(Parcel source) {
            return new AudioInfo(source);
        }

        @Override
        public AudioInfo[] newArray(int size) {
            return new AudioInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 declares that the flattened form holds no file descriptors.
        return 0;
    }

}
