/*
 * Holds the content and type of a message sent to parents as a Parcelable, so it can be passed
 * between Android components. writeToParcel and the Parcel constructor must keep the same order:
 * content, then messageType.
 */
package com.sylavia.homework_student.model;

import android.os.Parcel;
import android.os.Parcelable;

//发给家长的消息内容
public class SendMsgSpec implements Parcelable {

    private String content;
    //消息类型, 如 NOTICE
    private String messageType;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public SendMsgSpec() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both fields are strings written one after another, so reading them back out of order
        // would swap content and type with no error raised.
        dest.writeString(this.content);
        dest.writeString(this.messageType);
    }

    /**
     * Mirrors writeToParcel, and null strings come back as null.
     */
    protected SendMsgSpec(Parcel in) {
        this.content = in.readString();
        this.messageType = in.readString();
    }

    /**
     * Rebuilds instances for Parcel reads and typed lists; newArray only sizes an empty array for
     * the framework.
     */
    public static final Parcelable.Creator<SendMsgSpec> CREATOR = new Parcelable.Creator<SendMsgSpec>() {
        @Override
        public SendMsgSpec createFromParcel(Parcel source) {
            return new SendMsgSpec(source);
        }

        @Override
        public SendMsgSpec[] newArray(int size) {
            return new SendMsgSpec[size];
        }
    };
}
