/*
 * Pairs one word's text with a matched flag that defaults to false and is read by
 * VoiceKeyWorldsphrase.iSAllMatchCount.
 */
package com.sylavia.homework_student.model.voiceTest;

import java.io.Serializable;

/**
 * 评分单词集合组别 单词封装
 */
public class VoiceKeyWorldsphraseWorld implements Serializable {



	private String Content;
	private boolean isMatch;

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public boolean isMatch() {
		return isMatch;
	}

	public void setMatch(boolean isMatch) {
		this.isMatch = isMatch;
	}

}
