/*
 * Wraps a Header and a list of VoiceLesson as a Parcelable, so a whole lesson list can pass
 * through a Parcel. The header travels through writeParcelable and the lessons through
 * VoiceLesson.CREATOR, in that order.
 */
package com.sylavia.homework_student.model.voiceTest;

import android.os.Parcel;
import android.os.Parcelable;

import com.sylavia.homework_student.model.Header;

import java.util.List;

@SuppressWarnings("unused")
public class VoiceResult implements Parcelable {
	private Header header;
	private List<VoiceLesson> body ;

	public Header getHeader() {
		return header;
	}

	public void setHeader(Header header) {
		this.header = header;
	}

	public List<VoiceLesson> getBody() {
		return body;
	}

	public void setBody(List<VoiceLesson> body) {
		this.body = body;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(this.header, flags);
		dest.writeTypedList(body);
	}

	public VoiceResult() {
	}

	protected VoiceResult(Parcel in) {
		// The header is read with this class's class loader, which must be able to load Header's
		// class to find its creator; the reads follow the order used in writeToParcel.
		this.header = in.readParcelable(VoiceResult.class.getClassLoader());
		this.body = in.createTypedArrayList(VoiceLesson.CREATOR);
	}

	public static final Parcelable.Creator<VoiceResult> CREATOR = new Parcelable.Creator<VoiceResult>() {
		@Override
		public VoiceResult createFromParcel(Parcel source) {
			return new VoiceResult(source);
		}

		@Override
		public VoiceResult[] newArray(int size) {
			return new VoiceResult[size];
		}
	};
}
