/*
 * Describes one downloadable resource by numeric id, type string and download address, and
 * flattens into a Parcel as int, string, string. The protected Parcel constructor reads the same
 * three values in the same order, and CREATOR hands that constructor to the framework.
 * writeToParcel and the constructor must therefore change together.
 */
package com.sylavia.homework_student.model.homework;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 作业中的一个资源(标准录音或图片): 资源id、类型和下载地址
 */
public class ResourceSpecs implements Parcelable {

    /**
     * Written first with writeInt; 0 when never set.
     */
    private int resourceId;
    //资源类型, 如 Image
    private String resourceType;
    private String downloadUrl;

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public ResourceSpecs() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.resourceId);
        dest.writeString(this.resourceType);
        dest.writeString(this.downloadUrl);
    }

    /**
     * Must mirror writeToParcel exactly; reading a string before the int would misalign all three
     * values.
     */
    protected ResourceSpecs(Parcel in) {
        this.resourceId = in.readInt();
        this.resourceType = in.readString();
        this.downloadUrl = in.readString();
    }

    public static final Parcelable.Creator<ResourceSpecs> CREATOR = new Parcelable.Creator<ResourceSpecs>() {
        @Override
        public ResourceSpecs createFromParcel(Parcel source) {
            return new ResourceSpecs(source);
        }

        @Override
        public ResourceSpecs[] newArray(int size) {
            return new ResourceSpecs[size];
        }
    };
}
