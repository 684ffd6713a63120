/*
 * Combines a boolean gold status, an int action status and a VoiceTestProgressInfo progress object
 * in one Serializable bean with plain accessors.
 */
package com.sylavia.homework_student.model.voiceTest;

import java.io.Serializable;

public class VoiceGoldQuery implements Serializable {
	private boolean goldStatus;
	/**
	 * actionStatus is an int whose values are not interpreted here; it is 0 when never set, and
	 * voiceAnswerProgress is null until set.
	 */
	private int actionStatus;
	private VoiceTestProgressInfo voiceAnswerProgress;

	public VoiceTestProgressInfo getVoiceAnswerProgress() {
		return voiceAnswerProgress;
	}

	public void setVoiceAnswerProgress(VoiceTestProgressInfo voiceAnswerProgress) {
		this.voiceAnswerProgress = voiceAnswerProgress;
	}

	public boolean isGoldStatus() {
		return goldStatus;
	}

	public void setGoldStatus(boolean goldStatus) {
		this.goldStatus = goldStatus;
	}

	public int getActionStatus() {
		return actionStatus;
	}

	public void setActionStatus(int actionStatus) {
		this.actionStatus = actionStatus;
	}
}
