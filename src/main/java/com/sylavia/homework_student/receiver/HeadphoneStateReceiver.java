/*
 * Turns headset broadcasts into HeadPhoneStateEvent posts on the default EventBus. It handles the
 * same two actions that CommonUtil.getHeadphoneReceiverIntentFilter registers.
 */
package com.sylavia.homework_student.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.sylavia.homework_student.eventbus.HeadPhoneStateEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 耳机插拔监听，转成 HeadPhoneStateEvent 发出（0 插入，1 拔出）
 */
public class HeadphoneStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // BECOMING_NOISY means audio is about to move to the speaker, so it is treated as a
        // disconnect with no state extra to check.
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
            EventBus.getDefault().post(new HeadPhoneStateEvent(HeadPhoneStateEvent.HEADPHONE_STATE_DISCONNECT));
        } else if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
            // 注册时系统会补发一次当前状态的粘性广播，那不是插拔动作
            if (isInitialStickyBroadcast()) {
                return;
            }
            // The state extra is 1 for plugged and 0 for unplugged; -1, used when the extra is
            // missing, and any other value post nothing.
            int state = intent.getIntExtra("state", -1);
            if (state == 1) {
                EventBus.getDefault().post(new HeadPhoneStateEvent(HeadPhoneStateEvent.HEADPHONE_STATE_CONNECT));
            } else if (state == 0) {
                EventBus.getDefault().post(new HeadPhoneStateEvent(HeadPhoneStateEvent.HEADPHONE_STATE_DISCONNECT));
            }
        }
    }
}
