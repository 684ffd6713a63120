/*
 * Converts screen brightness between the 0–255 scale of Settings.System and the 0–1 float of a
 * window's screenBrightness. It reads the window's own value first and writes the system value
 * only when that is allowed.
 */
package com.sylavia.homework_student.utils;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * 屏幕亮度（0-255）
 */
public class ScreenUtil {

    /**
     * 当前界面的亮度；界面未单独设置时取系统亮度
     */
    public static int getScreenBrightness(Activity activity) {
        float windowBrightness = activity.getWindow().getAttributes().screenBrightness;
        // A negative value means the window sets no brightness of its own. Otherwise the float is
        // scaled, e.g. 0.5 gives (int) 127.5 = 127.
        if (windowBrightness >= 0) {
            return (int) (windowBrightness * 255);
        }
        // 255 is returned when the system setting is absent.
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    /**
     * 设置亮度：立即作用于当前窗口，有修改系统设置权限时同时写入系统亮度
     */
    public static void setScreenBrightness(Activity activity, int brightness) {
        // Out-of-range input is clamped, e.g. 300 becomes 255 and -5 becomes 0.
        brightness = Math.max(0, Math.min(255, brightness));
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = brightness / 255f;
        activity.getWindow().setAttributes(lp);
        // Below API 23 the system value is written without a check; from 23 on it needs the
        // write-settings grant.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(activity)) {
            // Manual mode is set first, so the system does not adjust the value written next on
            // its own.
            Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
        }
    }
}
