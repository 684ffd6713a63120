/*
 * Parcelable form of a lesson: progress number, progress text and a list of VoiceStory, so it can
 * pass through an Android Parcel. writeToParcel and the Parcel constructor must handle the fields
 * in the same order. Each story is written and read by VoiceStory's own Parcelable code.
 */
package com.sylavia.homework_student.model.voiceTest;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

@SuppressWarnings("unused")
public class VoiceLesson implements Parcelable {
	private String lessonProgressNo;
	private String lessonProgress;
	private List<VoiceStory> stories;

	public String getLessonProgressNo() {
		return lessonProgressNo;
	}

	public void setLessonProgressNo(String lessonProgressNo) {
		this.lessonProgressNo = lessonProgressNo;
	}

	public String getLessonProgress() {
		return lessonProgress;
	}

	public void setLessonProgress(String lessonProgress) {
		this.lessonProgress = lessonProgress;
	}

	public List<VoiceStory> getStories() {
		return stories;
	}

	public void setStories(List<VoiceStory> stories) {
		this.stories = stories;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcels carry no field names, so this order (lessonProgressNo, lessonProgress, stories)
		// must match the reads in VoiceLesson(Parcel); swapping the two string writes would
		// silently exchange their values.
		dest.writeString(this.lessonProgressNo);
		dest.writeString(this.lessonProgress);
		// writeTypedList records a null list as a -1 length, and createTypedArrayList then returns
		// null, so a null stories list comes back null.
		dest.writeTypedList(stories);
	}

	public VoiceLesson() {
	}

	protected VoiceLesson(Parcel in) {
		this.lessonProgressNo = in.readString();
		this.lessonProgress = in.readString();
		this.stories = in.createTypedArrayList(VoiceStory.CREATOR);
	}

	public static final Parcelable.Creator<VoiceLesson> CREATOR = new Parcelable.Creator<VoiceLesson>() {
		@Override
		public VoiceLesson createFromParcel(Parcel source) {
			return new VoiceLesson(source);
		}

		@Override
		public VoiceLesson[] newArray(int size) {
			return new VoiceLesson[size];
		}
	};
}
