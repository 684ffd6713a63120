/*
 * Describes one story of a lesson as a Serializable bean. It holds the story's id, number and
 * name, its image id and URL, and a summary. It also records the lesson number and progress it
 * belongs to, the gold beans it requires, its question count and a show-title flag. Answer
 * tallies, bonus gold and a finished flag complete it. It declares the same fields as the
 * Parcelable VoiceStory plus storyFinish, and its accessors do no checks.
 */
package com.sylavia.homework_student.model.voiceTest;

import java.io.Serializable;

@SuppressWarnings("unused")
public class NewVoiceStory implements Serializable {
	/**
	 * Primitive fields default to 0 or false until set, so an unset count or flag cannot be told
	 * apart from a real zero or false.
	 */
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
	 * rightAnswerNum and wrongAnswerNum are stored independently, and nothing here keeps their sum
	 * equal to questionNum.
	 */
	private int rightAnswerNum;
	private int wrongAnswerNum;
	private int bonusGold;
	/**
	 * storyFinish is the one field this class has that VoiceStory lacks.
	 */
	private boolean storyFinish;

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

	public String getLessonNo() {
		return lessonNo;
	}

	public void setLessonNo(String lessonNo) {
		this.lessonNo = lessonNo;
	}

	public boolean isShowTitle() {
		return showTitle;
	}

	public void setShowTitle(boolean showTitle) {
		this.showTitle = showTitle;
	}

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

	public boolean isStoryFinish() {
		return storyFinish;
	}

	public void setStoryFinish(boolean storyFinish) {
		this.storyFinish = storyFinish;
	}
}
