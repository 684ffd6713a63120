/*
 * Runs once per process at startup. It stores the Application singleton, works out a tablet flag,
 * and then starts xUtils, Universal Image Loader, Sensors Analytics and JPush. getMyApplication,
 * isPad and Constant.registrationID only hold their values after onCreate has run.
 */
package com.sylavia.homework_student.application;

import android.app.Application;
import android.content.res.Configuration;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sylavia.homework_student.BuildConfig;
import com.sylavia.homework_student.global.Constant;

import cn.jpush.android.api.JPushInterface;

import org.xutils.x;

/**
 * 应用入口：初始化网络、图片加载和统计
 */
public class App extends Application {

    /**
     * Null until onCreate assigns it.
     */
    private static App myApplication;

    /**
     * 是否是平板
     */
    public static boolean isPad;

    public static App getMyApplication() {
        return myApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        myApplication = this;
        // Masks the screen-size bucket out of screenLayout: large and xlarge count as a tablet,
        // small and normal do not.
        isPad = (getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        x.Ext.init(this);
        // xUtils debug mode follows the build flag, so release and debug builds behave differently
        // here.
        x.Ext.setDebug(BuildConfig.Homework_Debug);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        SensorsDataAPI.startWithConfigOptions(this, new SAConfigOptions(BuildConfig.SA_SERVER_URL));
        JPushInterface.init(this);
        // 登录时作为 jpushId 发给服务器
        Constant.registrationID = JPushInterface.getRegistrationID(this);
    }
}
