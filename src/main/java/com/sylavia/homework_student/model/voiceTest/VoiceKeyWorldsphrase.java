/*
 * Groups a list of VoiceKeyWorldsphraseWorld words with an isAllMatch flag, and can compute
 * whether every word matched.
 */
package com.sylavia.homework_student.model.voiceTest;

import java.io.Serializable;
import java.util.List;

/**
 * 评分单词集合组别封装
 */
public class VoiceKeyWorldsphrase implements Serializable {



	private List<VoiceKeyWorldsphraseWorld> Phrase;
	private boolean isAllMatch;
	public boolean isAllMatch() {
		return isAllMatch;
	}

	public void setAllMatch(boolean isAllMatch) {
		this.isAllMatch = isAllMatch;
	}

	public List<VoiceKeyWorldsphraseWorld> getPhrase() {
		return Phrase;
	}

	public void setPhrase(List<VoiceKeyWorldsphraseWorld> phrase) {
		Phrase = phrase;
	}

	/**
	 * 计算所有匹配 结果
	 */
	public boolean iSAllMatchCount() {
		// Returns false at the first word whose isMatch is false, otherwise true, so an empty list
		// gives true; the result is never written back into isAllMatch.
		boolean result = false;
		for (int i = 0; i < Phrase.size(); i++) {
			if (!Phrase.get(i).isMatch()) {
				return result;
			}
		}

		result = true;
		return result;
	}
}
