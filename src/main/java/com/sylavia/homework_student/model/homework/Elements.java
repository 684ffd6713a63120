/*
 * Carries one stem element: a type string, text content, an int resource id and a download
 * address. It flattens into a Parcel as string, string, int, string, and the protected Parcel
 * constructor reads them back in that same sequence. CREATOR wraps that constructor for the
 * framework.
 */
package com.sylavia.homework_student.model.homework;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 题干中的一个元素: 文字(content)或资源(resourceId + downloadUrl), 由 type 区分
 */
public class Elements implements Parcelable {

    private String type;
    private String content;
    /**
     * Stays 0 when never set, and that 0 is what gets parceled.
     */
    private int resourceId;
    private String downloadUrl;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public Elements() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.content);
        dest.writeInt(this.resourceId);
        dest.writeString(this.downloadUrl);
    }

    /**
     * The int is read third; moving it or reading it as a string would shift every later value,
     * and downloadUrl would come back wrong.
     */
    protected Elements(Parcel in) {
        this.type = in.readString();
        this.content = in.readString();
        this.resourceId = in.readInt();
        this.downloadUrl = in.readString();
    }

    public static final Parcelable.Creator<Elements> CREATOR = new Parcelable.Creator<Elements>() {
        @Override
        public Elements createFromParcel(Parcel source) {
            return new Elements(source);
        }

        @Override
        public Elements[] newArray(int size) {
            return new Elements[size];
        }
    };
}
