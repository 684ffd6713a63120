/*
 * Builds a path for a new JPEG in the photo subfolder of the app's base directory, creating the
 * folder if needed. The file itself is not created, and it is named by the current millisecond.
 */
package com.sylavia.homework_student.utils;

import com.sylavia.homework_student.global.Constant;

import java.io.File;

/**
 * 头像拍照、选图的存放文件
 */
public class IPhotoUtil {

    /**
     * 新的头像图片文件：SD 卡 /SylaVia/photo/时间戳.jpg
     */
    public static File getFile() {
        File dir = new File(Constant.baseChaheDir, "photo");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, System.currentTimeMillis() + ".jpg");
    }
}
