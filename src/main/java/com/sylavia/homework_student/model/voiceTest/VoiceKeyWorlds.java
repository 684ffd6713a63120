/*
 * Keeps a map from String keys to VoiceKeyWorldsphrase groups. The map starts as an empty HashMap,
 * so the getter returns non-null unless setKeyworlds is given null.
 */
package com.sylavia.homework_student.model.voiceTest;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 单词集合封装
 */
public class VoiceKeyWorlds implements Serializable {


	private Map<String, VoiceKeyWorldsphrase> Keyworlds = new HashMap<String, VoiceKeyWorldsphrase>();

	public Map<String, VoiceKeyWorldsphrase> getKeyworlds() {
		return Keyworlds;
	}

	public void setKeyworlds(Map<String, VoiceKeyWorldsphrase> keyworlds) {
		Keyworlds = keyworlds;
	}

}
