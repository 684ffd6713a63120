/*
 * Describes one story as a Parcelable. It holds the story's id, number and name, its image id and
 * URL, a summary, and the lesson number and progress it belongs to. It also holds the gold beans
 * it requires, its question count, a show-title flag, right and wrong answer counts and bonus
 * gold. writeToParcel and the Parcel constructor exchange these fields as a fixed sequence of
 * ints, strings and one byte, so the two must stay aligned. VoiceLesson rebuilds lists of stories
 * through CREATOR.
 */
package com.sylavia.homework_student.model.voiceTest;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("unused")
public class VoiceStory implements Parcelable {
	private int storyId;
	private String storyName;
	private int imageId;
	private String summary;
	private String lessonProgressNo;
	private String lessonProgress;
	private int goldBeansRequired;
	private String storyNo;
	private String imageUrl;
	private int questionNum;
	private String lessonNo;
	private boolean showTitle;

	/**
	 * These three counters come last in both writeToParcel and the Parcel constructor; a new field
	 * is safest appended after them in both places.
	 */
	private int rightAnswerNum;
	private int wrongAnswerNum;
	private int bonusGold;

	public int getRightAnswerNum() {
		return rightAnswerNum;
	}

	public void setRightAnswerNum(int rightAnswerNum) {
		this.rightAnswerNum = rightAnswerNum;
	}

	public int getWrongAnswerNum() {
		return wrongAnswerNum;
	}

	public void setWrongAnswerNum(int wrongAnswerNum) {
		this.wrongAnswerNum = wrongAnswerNum;
	}

	public int getBonusGold() {
		return bonusGold;
	}

	public void setBonusGold(int bonusGold) {
		this.bonusGold = bonusGold;
	}

	public boolean isShowTitle() {
		return showTitle;
	}

	public void setShowTitle(boolean showTitle) {
		this.showTitle = showTitle;
	}

	public String getLessonNo() {
		return lessonNo;
	}

	public void setLessonNo(String lessonNo) {
		this.lessonNo = lessonNo;
	}

	/**
	 * Leaves every field at its default (null, 0 or false), for building an instance by hand
	 * before calling setters.
	 */
	public VoiceStory() {
	}

	public int getStoryId() {
		return storyId;
	}

	public void setStoryId(int storyId) {
		this.storyId = storyId;
	}

	public String getStoryName() {
		return storyName;
	}

	public void setStoryName(String storyName) {
		this.storyName = storyName;
	}

	public int getImageId() {
		return imageId;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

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

	public int getGoldBeansRequired() {
		return goldBeansRequired;
	}

	public void setGoldBeansRequired(int goldBeansRequired) {
		this.goldBeansRequired = goldBeansRequired;
	}

	public String getStoryNo() {
		return storyNo;
	}

	public void setStoryNo(String storyNo) {
		this.storyNo = storyNo;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getQuestionNum() {
		return questionNum;
	}

	public void setQuestionNum(int questionNum) {
		this.questionNum = questionNum;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Each write here pairs with the read at the same position in VoiceStory(Parcel). A field
		// added, removed or reordered on only one side shifts every later value and corrupts the
		// story.
		dest.writeInt(this.storyId);
		dest.writeString(this.storyName);
		dest.writeInt(this.imageId);
		dest.writeString(this.summary);
		dest.writeString(this.lessonProgressNo);
		dest.writeString(this.lessonProgress);
		dest.writeInt(this.goldBeansRequired);
		dest.writeString(this.storyNo);
		dest.writeString(this.imageUrl);
		dest.writeInt(this.questionNum);
		dest.writeString(this.lessonNo);
		// Parcel has no boolean write here, so showTitle goes out as one byte, 1 for true and 0
		// for false. The reader treats any non-zero byte as true.
		dest.writeByte(this.showTitle ? (byte) 1 : (byte) 0);
		dest.writeInt(this.rightAnswerNum);
		dest.writeInt(this.wrongAnswerNum);
		dest.writeInt(this.bonusGold);
	}

	/**
	 * Called only through CREATOR.createFromParcel; it reads back in exactly the order
	 * writeToParcel wrote, from storyId through bonusGold.
	 */
	protected VoiceStory(Parcel in) {
		this.storyId = in.readInt();
		this.storyName = in.readString();
		this.imageId = in.readInt();
		this.summary = in.readString();
		this.lessonProgressNo = in.readString();
		this.lessonProgress = in.readString();
		this.goldBeansRequired = in.readInt();
		this.storyNo = in.readString();
		this.imageUrl = in.readString();
		this.questionNum = in.readInt();
		this.lessonNo = in.readString();
		this.showTitle = in.readByte() != 0;
		this.rightAnswerNum = in.readInt();
		this.wrongAnswerNum = in.readInt();
		this.bonusGold = in.readInt();
	}

	/**
	 * Android finds CREATOR by name to rebuild VoiceStory objects, and VoiceLesson passes it to
	 * createTypedArrayList; newArray only allocates an array of nulls of the requested size.
	 */
	public static final Parcelable.Creator<VoiceStory> CREATOR = new Parcelable.Creator<VoiceStory>() {
		@Override
		public VoiceStory createFromParcel(Parcel source) {
			return new VoiceStory(source);
		}

		@Override
		public VoiceStory[] newArray(int size) {
			return new VoiceStory[size];
		}
	};
}
