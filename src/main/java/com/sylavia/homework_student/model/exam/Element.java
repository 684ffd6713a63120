/*
 * Holds one piece of a question stem or option. It is Parcelable, so questions built from these
 * can be passed between Android components. writeToParcel and the Parcel constructor share the
 * order type, content, downloadUrl.
 */
package com.sylavia.homework_student.model.exam;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 题干或选项中的一个元素: 文字(content)或资源(downloadUrl), 由 type 区分
 */
public class Element implements Parcelable {

    private String type;
    /**
     * Usually only one of content or downloadUrl is filled, depending on type; the other stays
     * null, and Parcel carries null strings through unchanged.
     */
    private String content;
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

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public Element() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three strings have no labels in the parcel, so their order here must match the reads
        // below; a mismatch would silently swap text and URL.
        dest.writeString(this.type);
        dest.writeString(this.content);
        dest.writeString(this.downloadUrl);
    }

    protected Element(Parcel in) {
        this.type = in.readString();
        this.content = in.readString();
        this.downloadUrl = in.readString();
    }

    /**
     * Question's options and stem rebuild their Element lists through this creator.
     */
    public static final Creator<Element> CREATOR = new Creator<Element>() {
        @Override
        public Element createFromParcel(Parcel source) {
            return new Element(source);
        }

        @Override
        public Element[] newArray(int size) {
            return new Element[size];
        }
    };
}
