/*
 * Collects the scoring output for one spoken answer. It holds a key-point score, fluency both as
 * an int and as its original double, integrity and a double full hit rate. It also keeps a list of
 * VoiceKeyResultWorlds word entries, the answer audio URL and a list of HitsInfo hit words.
 */
package com.sylavia.homework_student.model.voiceTest;

import com.sylavia.homework_student.model.voiceResource.HitsInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 打分结果集
 */
@SuppressWarnings("unused")
public class VoiceKeyResult implements Serializable{

	/**
	 * 总结评分
	 */
	private int KeyPointScore;
	/**
	 * 流畅度
	 */
	private int fluency;
	/**
	 * 流畅度，原始值
	 */
	private double fluencyOrigin;
	/**
	 * 完整度
	 */
	private int integrity;
	/**
	 * 全命中率
	 */
	private double Full_hitrate;
	/**
	 * 单词集合
	 */
	private List<VoiceKeyResultWorlds> listWords;
	/**
	 * 回答音频的 地址
	 */
	private String audioUrl;
	/**
	 * 命中的词
	 */
	private List<HitsInfo> listHitWorldInfos;

	/**
	 * fluencyOrigin is stored apart from the int fluency; nothing here derives one from the other,
	 * so callers must set both.
	 */
	public double getFluencyOrigin() {
		return fluencyOrigin;
	}

	public void setFluencyOrigin(double fluencyOrigin) {
		this.fluencyOrigin = fluencyOrigin;
	}

	public List<HitsInfo> getListHitWorldInfos() {
		return listHitWorldInfos;
	}

	public void setListHitWorldInfos(List<HitsInfo> listHitWorldInfos) {
		this.listHitWorldInfos = listHitWorldInfos;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public double getFull_hitrate() {
		return Full_hitrate;
	}

	/**
	 * The field name Full_hitrate differs from the parameter only in case, so the setter assigns
	 * it without a this qualifier; setKeyPointScore works the same way.
	 */
	public void setFull_hitrate(double full_hitrate) {
		Full_hitrate = full_hitrate;
	}

	public int getKeyPointScore() {
		return KeyPointScore;
	}

	public void setKeyPointScore(int keyPointScore) {
		KeyPointScore = keyPointScore;
	}

	public int getFluency() {
		return fluency;
	}

	public void setFluency(int fluency) {
		this.fluency = fluency;
	}

	public int getIntegrity() {
		return integrity;
	}

	public void setIntegrity(int integrity) {
		this.integrity = integrity;
	}

	public List<VoiceKeyResultWorlds> getListWords() {
		return listWords;
	}

	public void setListWords(List<VoiceKeyResultWorlds> listWords) {
		this.listWords = listWords;
	}


}
