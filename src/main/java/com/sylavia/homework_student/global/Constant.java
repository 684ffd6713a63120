/*
 * Holds app-wide constants and static mutable values shared across the app, such as counts, exam
 * times, device and push ids, storage paths and request codes.
 */
package com.sylavia.homework_student.global;

import android.os.Environment;

public class Constant {
    public static final String VOLUME = "volume";
    public static final String SCREENBRIGHTNESS = "screenBrightness";

    //gold个数
    public static int goldCnt;

    //试卷开始时间
    public static String STARTTIME;
    //试卷结束时间
    public static String ENDTIME;
    //当前答题时间
    public static String ANSWERTIME;

    public static final String OSTYPE = "Android";

    /**
     * Both absolute paths are built once when the class loads, from the external storage root at
     * that time. recordPath and cacheFilePath below are relative and carry no root.
     */
    public static String baseChaheDir = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/SylaVia";// sd根目录

    public static String recordPath = "/SylaVia/records";
    public static String cacheFilePath = "/img";

    public static int SAMPLERATE = 44100;
    //设备id
    public static String deviceId;
    //JPUSH注册id
    public static String registrationID;
    //重做次数
    public static int redoTime = 0;
    // 拍照请求码
    public static final int PHOTO_REQUEST_TAKEPHOTO = 1;
    public static final int PHOTO_REQUEST_GALLERY = 2;
    public static final int PHOTO_CROP = 3;


    public static final String DeviceID = "deviceId";
    public static final String downLoadPath = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/LILYDownloads/";// 下载的地址
}
