/*
 * Gives named access to the app's SharedPreferences files and stores countdown deadlines. Each get
 * method opens one private preferences file. The put methods stage a value through putValues and
 * the Clear methods stage a clear; both return the Editor without writing it, so nothing is saved
 * until the caller calls commit or apply on that editor. The countdown methods work differently:
 * they turn a remaining time into an absolute deadline in the exam file and commit at once, keyed
 * by an exam type code that getType maps to a fixed key.
 */
package com.sylavia.homework_student.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * 自定义SharedPreferences存取工具类
 */
public class SharedPreferencesUtil {
    /**
     * Each value is the name of a preferences file. Changing one makes the app open a different,
     * empty file and lose sight of anything saved under the old name.
     */
    public static final String SETTING_PREFERENCE = "setting";
    public static final String LOGIN_PREFERENCE = "login";
    public static final String QUIT_TIME_PREFERENCE = "quit";
    public static final String LOGIN_RECORD_PREFERENCE = "login_record_sp";

    /**
     * 线上、语音进度条
     */
    public static final String ZAIXIAN_PROGRESS_PREFERENCE = "zaixian_progress";
    public static final String VOICE_PROGRESS_PREFERENCE = "voice_progress";
    /**
     * 阅读进度条
     */
    public static final String SELFREAD_PROGRESS_PREFERENCE = "selfread_progress";
    public static final String KUOREAD_PROGRESS_PREFERENCE = "kuoread_progress";

    /**
     * Returns the settings file opened in private mode, which only this app can access; the same
     * name always yields the same file.
     */
    public static SharedPreferences getSettingPreference(Context context) {
        return context.getSharedPreferences(SETTING_PREFERENCE, Context.MODE_PRIVATE);
    }

    /**
     * 保存设置
     *
     * @param context
     * @param key
     * @param object
     */
    public static SharedPreferences.Editor putSettingPreference(Context context, String key, Object object) {
        // edit() only starts a batch of changes; the returned editor must still be committed or
        // applied by the caller.
        SharedPreferences.Editor editor = getSettingPreference(context).edit();
        return putValues(key, object, editor);

    }

    public static SharedPreferences getLoginPreference(Context context) {
        return context.getSharedPreferences(LOGIN_PREFERENCE, Context.MODE_PRIVATE);
    }

    /**
     * 保存登录信息
     *
     * @param context
     * @param key
     * @param object
     */
    public static SharedPreferences.Editor putLoginPreference(Context context, String key, Object object) {
        SharedPreferences.Editor editor = getLoginPreference(context).edit();
        return putValues(key, object, editor);

    }

    /**
     * 根据类型保存值
     *
     * @param key
     * @param object
     * @param editor
     */
    private static SharedPreferences.Editor putValues(String key, Object object, SharedPreferences.Editor editor) {
        // The checks are separate ifs, but the types are disjoint, so at most one put runs. A
        // null, or any other type such as a Double 1.5 that is not a Float, matches none, and the
        // editor comes back with nothing staged for that key.
        if (object instanceof String) {
            editor.putString(key, (String) object);
        }
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        }
        if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        }
        if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        }
        if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        }
        if (object instanceof Set) {
            // The cast is unchecked: the set's elements are not verified to be Strings, so callers
            // must pass only Strings.
            editor.putStringSet(key, (Set<String>) object);
        }
        return editor;
    }

    /**
     * Private file shared by all the deadline save and read methods below.
     */
    private static final String EXAM_PREFERENCE = "exam";

    /**
     * 保存考试剩余时间
     *
     * @param leftTime 考试剩余时间
     */
    public static void saveCountDownDeadline(long leftTime, int type, Context context) {
        //获得 StartCountDown 的截止时间
        if (leftTime > 0) {
            // Stores an absolute time rather than the remaining span. With a current time of
            // 1,000,000 ms and 60,000 ms left, the deadline is 1,060,000, and a later reader can
            // subtract the then-current time to get what remains. A leftTime of zero or less
            // writes nothing, so any earlier deadline for that type stays in place.
            long deadline = System.currentTimeMillis() + leftTime;
            SharedPreferences sp = context.getSharedPreferences(EXAM_PREFERENCE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong(getType(type), deadline);
            // commit writes synchronously before returning; its success flag is not checked.
            editor.commit();
        }
    }

    /**
     * 阅读密码测试剩余时间
     *
     * @param leftTime 考试剩余时间
     */
    public static void saveEndCountDownDeadline(long leftTime, int type, Context context) {
        //获得 StartCountDown 的截止时间
        if (leftTime > 0) {
            // This writes the same key as saveCountDownDeadline for the same type. The two
            // overwrite each other, and getEndCountDownDeadline reads the same value as
            // getCountDownDeadline.
            long deadline = System.currentTimeMillis() + leftTime;
            SharedPreferences sp = context.getSharedPreferences(EXAM_PREFERENCE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong(getType(type), deadline);
            editor.commit();
        }
    }

    /**
     * 阅读密码测试剩余时间
     *
     * @param leftTime 考试剩余时间
     */
    public static void saveCutOffCountDownDeadline(long leftTime, int type, Context context) {
        //获得 StartCountDown 的截止时间
        if (leftTime > 0) {
            long deadline = System.currentTimeMillis() + leftTime;
            SharedPreferences sp = context.getSharedPreferences(EXAM_PREFERENCE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // The cut prefix keeps this deadline separate from the others: type 4 is stored under
            // cutreadQM.
            editor.putLong("cut" + getType(type), deadline);
            editor.commit();
        }
    }

    /**
     * 获取密码测试剩余时间
     */
    public static Long getCutOffCountDownDeadline(int type, Context context) {
        SharedPreferences sp = context.getSharedPreferences(EXAM_PREFERENCE, Context.MODE_PRIVATE);
        // When no deadline is stored, the current time is returned, so a caller computing deadline
        // minus now gets about zero instead of a missing value.
        Long startCountDownDeadline = sp.getLong("cut" + getType(type), System.currentTimeMillis());
        return startCountDownDeadline;
    }


    /**
     * 获取考试剩余时间
     */
    public static Long getCountDownDeadline(int type, Context context) {
        SharedPreferences sp = context.getSharedPreferences(EXAM_PREFERENCE, Context.MODE_PRIVATE);
        Long startCountDownDeadline = sp.getLong(getType(type), System.currentTimeMillis());
        return startCountDownDeadline;
    }

    /**
     * 获取密码测试剩余时间
     */
    public static Long getEndCountDownDeadline(int type, Context context) {
        SharedPreferences sp = context.getSharedPreferences(EXAM_PREFERENCE, Context.MODE_PRIVATE);
        Long startCountDownDeadline = sp.getLong(getType(type), System.currentTimeMillis());
        return startCountDownDeadline;
    }

    private final static String ORAL_QM = "oralQM";
    private final static String ORAL_YK = "oralYK";
    private final static String READ_YK = "readYK";
    private final static String READ_QM = "readQM";

    /**
     * Maps type codes to keys: 3 to oralQM, 4 to readQM, 5 to oralYK and 6 to readYK. Any other
     * code maps to one shared fallback key, so deadlines for different unknown types overwrite
     * each other.
     */
    private static String getType(int type) {
        if (type == 4) {
            return READ_QM;
        } else if (type == 6) {
            return READ_YK;
        } else if (type == 3) {
            return ORAL_QM;
        } else if (type == 5) {
            return ORAL_YK;
        }
        return "";
    }

    /**
     * 获取退出时间
     *
     * @param context
     */
    public static SharedPreferences getQuitTimeSharePreference(Context context) {
        return context.getSharedPreferences(QUIT_TIME_PREFERENCE, Context.MODE_PRIVATE);
    }

    /**
     * 获取线上进度条
     *
     * @param context
     */
    public static SharedPreferences getZaixianProgressPreference(Context context) {
        return context.getSharedPreferences(ZAIXIAN_PROGRESS_PREFERENCE, Context.MODE_PRIVATE);
    }

    /**
     * 获取听说课进度条
     *
     * @param context
     */
    public static SharedPreferences getVoiceProgressPreference(Context context) {
        return context.getSharedPreferences(VOICE_PROGRESS_PREFERENCE, Context.MODE_PRIVATE);
    }


    /**
     * 保存听说课进度条
     *
     * @param context
     * @param key
     * @param object
     */
    public static SharedPreferences.Editor putVoiceProgressPreference(Context context, String key, Object object) {
        SharedPreferences.Editor editor = getVoiceProgressPreference(context).edit();
        return putValues(key, object, editor);
    }

    /**
     * 清除听说课进度条
     *
     * @param context
     */
    public static SharedPreferences.Editor ClearVoiceProgressPreference(Context context) {
        SharedPreferences.Editor editor = getVoiceProgressPreference(context).edit();
        // Under the SharedPreferences contract, the clear is applied first on commit whatever the
        // call order, so puts chained on the returned editor survive. The file is emptied only
        // when the caller commits or applies.
        editor.clear();
        return editor;
    }

    /**
     * 保存线上课进度条
     *
     * @param context
     * @param object
     */
    public static SharedPreferences.Editor putZaixianProgressPreference(Context context, String key, Object object) {
        SharedPreferences.Editor editor = getZaixianProgressPreference(context).edit();
        return putValues(key, object, editor);
    }

    /**
     * 清除线上课进度条
     *
     * @param context
     */
    public static SharedPreferences.Editor ClearZaixianProgressPreference(Context context) {
        SharedPreferences.Editor editor = getZaixianProgressPreference(context).edit();
        editor.clear();
        return editor;
    }

    /**
     * 获取自读进度条
     *
     * @param context
     */
    public static SharedPreferences getSelfReadProgressPreference(Context context) {
        return context.getSharedPreferences(SELFREAD_PROGRESS_PREFERENCE, Context.MODE_PRIVATE);
    }

    /**
     * 保存自读进度条
     *
     * @param context
     */
    public static SharedPreferences.Editor putSelfReadProgressPreference(Context context, String key, Object object) {
        SharedPreferences.Editor editor = getSelfReadProgressPreference(context).edit();
        return putValues(key, object, editor);
    }

    /**
     * 清除自读进度条
     *
     * @param context
     */
    public static SharedPreferences.Editor ClearSelfReadProgressPreference(Context context) {
        SharedPreferences.Editor editor = getSelfReadProgressPreference(context).edit();
        editor.clear();
        return editor;
    }

    /**
     * 获取扩展 进度条
     *
     * @param context
     */
    public static SharedPreferences getKuoReadProgressPreference(Context context) {
        return context.getSharedPreferences(KUOREAD_PROGRESS_PREFERENCE, Context.MODE_PRIVATE);
    }

    /**
     * 保存扩展
     *
     * @param context
     * @param object
     */
    public static SharedPreferences.Editor putKuoReadProgressPreference(Context context, String key, Object object) {
        SharedPreferences.Editor editor = getKuoReadProgressPreference(context).edit();
        return putValues(key, object, editor);
    }

    /**
     * 清除扩展
     *
     * @param context
     */
    public static SharedPreferences.Editor ClearKuoReadProgressPreference(Context context) {
        SharedPreferences.Editor editor = getKuoReadProgressPreference(context).edit();
        editor.clear();
        return editor;
    }


    /**
     * 获取登录
     *
     * @param context
     */
    public static SharedPreferences getLoginRecordPreference(Context context) {
        return context.getSharedPreferences(LOGIN_RECORD_PREFERENCE, Context.MODE_PRIVATE);
    }

    /**
     * 保存登录
     *
     * @param context
     * @param object
     */
    public static SharedPreferences.Editor putLoginRecordPreference(Context context, String key, Object object) {
        SharedPreferences.Editor editor = getLoginRecordPreference(context).edit();
        return putValues(key, object, editor);
    }

    /**
     * 清除登录
     *
     * @param context
     */
    public static SharedPreferences.Editor ClearLoginRecordPreference(Context context) {
        SharedPreferences.Editor editor = getLoginRecordPreference(context).edit();
        editor.clear();
        return editor;
    }
}
