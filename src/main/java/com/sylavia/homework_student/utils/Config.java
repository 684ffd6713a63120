/*
 * Holds the fixed account identifiers, the online assessment service address and the provision
 * file name that the speech assessment engine is set up with.
 */
package com.sylavia.homework_student.utils;

/**
 * 语音评测引擎的账号、服务地址和授权文件名
 */
public class Config {
    public static final String appKey = "homework_student";
    public static final String secertKey = "homework_student_secret";
    public static final String userId = "homework_student";
    /**
     * 在线评测服务地址
     */
    public static final String serverUrl = "wss://speech.school.example:443";
    /**
     * 随应用打包在 assets 中的授权文件，首次使用时解压到 files 目录
     */
    public static final String provisionFilename = "aiengine.provision";
}
