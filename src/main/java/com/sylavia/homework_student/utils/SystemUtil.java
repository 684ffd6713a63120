/*
 * Reads the Android release string, device model and brand from the platform's Build fields to
 * report device information.
 */
package com.sylavia.homework_student.utils;

import android.os.Build;

/**
 * 手机系统信息
 */
public class SystemUtil {

    /**
     * 系统版本号，如 "9"
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 手机型号
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * 手机厂商
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }
}
