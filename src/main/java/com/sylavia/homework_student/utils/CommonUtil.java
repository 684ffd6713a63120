/*
 * Groups static helpers with no fields of their own: server status handling with token logout,
 * screen and unit conversion, time, phone and decimal formatting, Universal Image Loader options
 * and cache lookup, SeekBar thumb scaling, the headphone IntentFilter, package info, a device id
 * kept in settings, and lookup of the app's own running process. dealStatusCode and getDeviceId
 * write to shared preferences; the rest only read.
 */
package com.sylavia.homework_student.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.SeekBar;

import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.sylavia.homework_student.activity.loginandregister.SplashActivity;
import com.sylavia.homework_student.global.Constant;
import com.sylavia.homework_student.model.ScreenInfo;

import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * 通用工具类：屏幕、单位换算、时间格式、图片缓存、服务器状态码等
 */
public class CommonUtil {

    /**
     * 服务器返回的 token 失效状态码（未登录、在别处登录或已退出）
     */
    public static final int STATUS_TOKEN_INVALID = 801;

    /**
     * 处理服务器返回的非 0 状态码：提示 detail；token 失效时清除登录信息并回到登录入口
     */
    public static void dealStatusCode(Activity activity, int status, String detail) {
        // A null activity skips both the message and the logout.
        if (activity == null) {
            return;
        }
        // An empty detail falls back to a message with the code, for example 请求失败(500) for status
        // 500.
        IToast.showCenter(activity, TextUtils.isEmpty(detail) ? "请求失败(" + status + ")" : detail);
        if (status == STATUS_TOKEN_INVALID) {
            // commit writes synchronously, so the cleared login is saved before SplashActivity
            // starts.
            SharedPreferencesUtil.getLoginPreference(activity).edit().clear().commit();
            Intent intent = new Intent(activity, SplashActivity.class);
            // NEW_TASK with CLEAR_TASK starts SplashActivity as the root of a fresh task, dropping
            // the existing back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            MyActivityManager.getInstance().finishAllActivity();
        }
    }

    /**
     * 屏幕宽高（像素）
     */
    public static ScreenInfo getScreenInfo(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        ScreenInfo screenInfo = new ScreenInfo();
        screenInfo.setWidth(dm.widthPixels);
        screenInfo.setHeight(dm.heightPixels);
        return screenInfo;
    }

    public static String getDpi(Activity activity) {
        // densityDpi as text, for example "480" on a screen with density 3.
        return String.valueOf(activity.getResources().getDisplayMetrics().densityDpi);
    }

    public static float dip2px(Context context, float dp) {
        // Multiplies by density: 10 dp at density 3 gives 30 px, returned as an unrounded float.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float sp2px(Context context, float sp) {
        // Uses scaledDensity, so the user's font size setting changes the result.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /**
     * 毫秒格式化为 mm:ss，满一小时为 h:mm:ss
     */
    public static String formatTime(long millis) {
        // Integer division drops partial seconds: 3725000 ms is 3725 s and 1 hour, giving 1:02:05,
        // while 125000 ms gives 02:05.
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.CHINA, "%d:%02d:%02d", hours, seconds % 3600 / 60, seconds % 60);
        }
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * 毫秒格式化为 mm:ss，分钟数不折成小时
     */
    public static String formatTimeNoHours(long millis) {
        long seconds = millis / 1000;
        // Minutes are never folded into hours: 3725000 ms gives 62:05.
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * 手机号按 3-4-4 分段显示
     */
    public static String formatPhone(String phone) {
        // Null or any length other than 11 is returned untouched; 12345678901 becomes 123 4567
        // 8901.
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
    }

    /**
     * 除法，保留 scale 位小数（四舍五入）
     */
    public static double div(double v1, double v2, int scale) {
        // Double.toString keeps the short decimal form, so 0.1 stays 0.1 rather than its binary
        // expansion; div(2, 3, 2) gives 0.67, v2 of 0 throws ArithmeticException, and NaN or
        // infinity throw NumberFormatException.
        return new BigDecimal(Double.toString(v1))
                .divide(new BigDecimal(Double.toString(v2)), scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static DisplayImageOptions getDefaultOption() {
        // Caches in memory and on disk; RGB_565 takes 2 bytes per pixel instead of 4 but has no
        // alpha.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * 带占位图的图片加载配置
     */
    public static DisplayImageOptions getDefaultOption(int placeholder) {
        // The same placeholder is shown while loading, for an empty URI and on failure.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * 只缓存到磁盘的图片加载配置（头像等）
     */
    public static DisplayImageOptions getDiskOption() {
        // With memory caching off, each display decodes the image again from the disk cache.
        return new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * 清除图片内存缓存
     */
    public static void clearImageCache() {
        ImageLoader.getInstance().clearMemoryCache();
    }

    /**
     * 查找 url 在内存缓存中的 key，没有返回 null
     */
    public static String isHasCache(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // The library keys memory entries by URL plus target size, so one URL can match several
        // keys; the first one found is returned.
        List<String> keys = MemoryCacheUtils.findCacheKeysForImageUri(url, ImageLoader.getInstance().getMemoryCache());
        return keys.isEmpty() ? null : keys.get(0);
    }

    /**
     * 把 SeekBar 的滑块图片缩放成 size 像素见方
     */
    public static void setThumbSize(Activity activity, SeekBar seekBar, int size, int drawableId) {
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), drawableId);
        // decodeResource gives null for resources that are not bitmaps, such as XML drawables, and
        // the thumb is then left unchanged.
        if (bitmap == null) {
            return;
        }
        // Scales to exactly size by size pixels with filtering, so a non-square image is
        // stretched.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, size, size, true);
        seekBar.setThumb(new BitmapDrawable(activity.getResources(), thumb));
    }

    /**
     * 耳机插拔监听的过滤器
     */
    public static IntentFilter getHeadphoneReceiverIntentFilter() {
        IntentFilter filter = new IntentFilter();
        // Matches the two actions HeadphoneStateReceiver handles.
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        return filter;
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Returns an empty PackageInfo instead of null, so callers get a null versionName and
            // a versionCode of 0.
            return new PackageInfo();
        }
    }

    /**
     * 生成设备 id（ANDROID_ID，取不到时用随机 UUID），并保存到设置中
     */
    public static String getDeviceId(Context context) {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(deviceId)) {
            // The fallback is 32 hex digits; the stored value is written on every call without
            // being read first, so with no ANDROID_ID each call saves a different id.
            deviceId = UUID.randomUUID().toString().replace("-", "");
        }
        SharedPreferencesUtil.putSettingPreference(context, Constant.DeviceID, deviceId).commit();
        return deviceId;
    }

    /**
     * 本应用正在运行的进程，没有返回 null
     */
    public static AndroidAppProcess isAppRunning(Context context) {
        // Returns the first running process whose package name equals this app's, or null when
        // none match.
        for (AndroidAppProcess process : AndroidProcesses.getRunningAppProcesses()) {
            if (context.getPackageName().equals(process.getPackageName())) {
                return process;
            }
        }
        return null;
    }
}
