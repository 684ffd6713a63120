/*
 * Groups a lesson's progress number and progress text with its list of NewVoiceStory entries, as a
 * Serializable bean with no logic. Each field stays null until its setter runs, and the stories
 * list is held by reference.
 */
package com.sylavia.homework_student.model.voiceTest;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("unused")
public class NewVoiceLesson implements Serializable {
	private String lessonProgressNo;
	private String lessonProgress;
	private List<NewVoiceStory> stories;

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

	public List<NewVoiceStory> getStories() {
		return stories;
	}

	public void setStories(List<NewVoiceStory> stories) {
		this.stories = stories;
	}
}
