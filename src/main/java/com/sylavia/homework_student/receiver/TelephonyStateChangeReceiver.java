/*
 * Turns phone-state broadcasts into TelephonyStateEvent posts on the default EventBus: code 0 when
 * the phone rings and code 1 when it goes idle. Only the ANSWER and PHONE_STATE actions are
 * handled, and the EXTRA_STATE string picks the case.
 */
package com.sylavia.homework_student.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.sylavia.homework_student.eventbus.TelephonyStateEvent;

import org.greenrobot.eventbus.EventBus;

public class TelephonyStateChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// 如果是拨打电话
		if (intent.getAction().equals("android.intent.action.ANSWER") || intent.getAction().equals("android.intent.action.PHONE_STATE")) {
			if (null != intent && intent.hasExtra(TelephonyManager.EXTRA_STATE)) {
				String extrStr = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
				// Compares raw strings that match the TelephonyManager constants named beside each
				// case; OFFHOOK and any other value post nothing.
				switch (extrStr) {
					case "RINGING": { // TelephonyManager.EXTRA_STATE_RINGING
						// 手机响铃
						EventBus.getDefault().post(new TelephonyStateEvent(0));
						break;
					}
					case "IDLE": { // TelephonyManager.EXTRA_STATE_IDLE
						// 无任何状态
						EventBus.getDefault().post(new TelephonyStateEvent(1));
						break;
					}
					case "OFFHOOK": { // TelephonyManager.EXTRA_STATE_OFFHOOK
						// 来电接通
						break;
					}
				}
			}
		}

	}


}
