/*
 * Wraps a single storyNo string in a Serializable object; it stays null until setStoryNo is
 * called.
 */
package com.sylavia.homework_student.model.voiceTest;

import java.io.Serializable;

@SuppressWarnings("unused")
public class VoiceConsumeGoldStatusBody implements Serializable {
	private String storyNo;

	public String getStoryNo() {
		return storyNo;
	}

	public void setStoryNo(String storyNo) {
		this.storyNo = storyNo;
	}
}
