package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for the push client (JPushInterface). The push service itself is outside the app, so
 * this client does what stays on the device: init gives the device a registration id (made once
 * and kept) and, when it is new, broadcasts it to the app's push receiver
 * (cn.jpush.android.intent.REGISTRATION, as jpush/MyReceiver expects); onResume/onPause add up the
 * time the app's pages are in front, the session figure a push client reports.
 */
public class JPushInterface {

    private static final String TAG = "JPushInterface";
    private static final String PREFS = "jpush_client";
    private static final String KEY_REGISTRATION_ID = "registration_id";
    private static final String KEY_FOREGROUND_MS = "foreground_ms";
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";

    private static long resumedAt;

    public static void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getString(KEY_REGISTRATION_ID, null) != null) {
            return;
        }
        // The id is a random local UUID made on the device. The real client gets its registration
        // id from the push service, which never sees this one.
        String registrationId = UUID.randomUUID().toString().replace("-", "");
        prefs.edit().putString(KEY_REGISTRATION_ID, registrationId).apply();
        Intent intent = new Intent(ACTION_REGISTRATION_ID);
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_REGISTRATION_ID, registrationId);
        context.sendBroadcast(intent);
        Log.d(TAG, "registered: " + registrationId);
    }

    /**
     * 设备的注册 ID；init 之前为空字符串。
     */
    public static String getRegistrationID(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(KEY_REGISTRATION_ID, "");
    }

    public static void onResume(Context context) {
        resumedAt = SystemClock.elapsedRealtime();
    }

    public static void onPause(Context context) {
        if (resumedAt == 0) {
            return;
        }
        long shown = SystemClock.elapsedRealtime() - resumedAt;
        resumedAt = 0;
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        prefs.edit().putLong(KEY_FOREGROUND_MS, prefs.getLong(KEY_FOREGROUND_MS, 0) + shown).apply();
    }
}
