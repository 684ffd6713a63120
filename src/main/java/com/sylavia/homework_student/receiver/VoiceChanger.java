/*
 * Applies a volume sent by broadcast to a Player and saves it in the setting preferences under
 * "voice", using 1 when the extra is missing.
 */
package com.sylavia.homework_student.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sylavia.homework_student.utils.Player;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;

public class VoiceChanger extends BroadcastReceiver {

	private Player mPlayer;

	/**
	 * An ordinary void method, not a constructor, so mPlayer is set only when it is called; it
	 * must run before any broadcast reaches onReceive.
	 */
	public void VoiceChanger(Player player){

		mPlayer = player;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		float voice = intent.getFloatExtra("voice",1f);
		mPlayer.setVoice(voice);
		// commit writes synchronously, so the value is saved before onReceive returns.
		SharedPreferencesUtil.getSettingPreference(context).edit().putFloat("voice",voice).commit();
	}
}
