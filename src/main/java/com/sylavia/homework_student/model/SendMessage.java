/*
 * Bundles a user id, client id, OS type, token and a nested SendMsgSpec into one Parcelable, so
 * the whole request can be passed between Android components. writeToParcel and the Parcel
 * constructor form a pair. The four strings go out and come back in the same order, followed by
 * the nested spec. CREATOR is how the framework reaches that constructor.
 */
package com.sylavia.homework_student.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SendMessage implements Parcelable{

	private String userId;
	private String clientId;
	private String osType;
	private String token;
	private SendMsgSpec messageSpec;

	public SendMessage() {
	}

	/**
	 * Parameters are in alphabetical order, not field order, so callers must pass clientId first
	 * and userId last. Swapping two of the string arguments compiles without error.
	 */
	public SendMessage(String clientId, SendMsgSpec messageSpec, String osType, String token, String userId) {
		this.clientId = clientId;
		this.messageSpec = messageSpec;
		this.osType = osType;
		this.token = token;
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getOsType() {
		return osType;
	}

	public void setOsType(String osType) {
		this.osType = osType;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public SendMsgSpec getMessageSpec() {
		return messageSpec;
	}

	public void setMessageSpec(SendMsgSpec messageSpec) {
		this.messageSpec = messageSpec;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.userId);
		dest.writeString(this.clientId);
		dest.writeString(this.osType);
		dest.writeString(this.token);
		dest.writeParcelable(this.messageSpec, flags);
	}

	protected SendMessage(Parcel in) {
		this.userId = in.readString();
		this.clientId = in.readString();
		this.osType = in.readString();
		this.token = in.readString();
		// Uses SendMsgSpec's class loader to resolve the class that writeParcelable recorded. The
		// four readString calls before it must match the write order exactly, or every later value
		// shifts.
		this.messageSpec = in.readParcelable(SendMsgSpec.class.getClassLoader());
	}

	public static final Parcelable.Creator<SendMessage> CREATOR = new Parcelable.Creator<SendMessage>() {
		@Override
		public SendMessage createFromParcel(Parcel source) {
			return new SendMessage(source);
		}

		@Override
		public SendMessage[] newArray(int size) {
			return new SendMessage[size];
		}
	};
}
