/*
 * Checks the free space on the storage where downloads go, and clears or lists the contents of a
 * directory.
 */
package com.sylavia.homework_student.utils;

import android.content.Context;
import android.os.StatFs;

import com.sylavia.homework_student.global.Constant;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * SD 卡空间与文件工具
 */
public class SDCardUtil {

    /**
     * 下载目录所在存储是否还放得下 length 字节
     */
    public static boolean isSpaceEnough(Context context, long length) {
        File dir = new File(Constant.downLoadPath);
        // StatFs needs an existing path, so the check climbs to the nearest ancestor that exists,
        // at worst reaching the root.
        while (!dir.exists() && dir.getParentFile() != null) {
            dir = dir.getParentFile();
        }
        StatFs statFs = new StatFs(dir.getPath());
        // The comparison is strict: exactly length bytes free reports not enough space.
        return statFs.getAvailableBytes() > length;
    }

    /**
     * 删除目录下不再使用的文件（目录本身保留）
     */
    public static void DeleteUnuseFiles(String path) {
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Subdirectories are removed entirely, while the path directory itself is kept.
                Utils.deleteDirWihtFile(file);
            } else {
                file.delete();
            }
        }
    }

    /**
     * 目录下的文件名列表，目录不存在时为空
     */
    public static List<String> getFileNamesByPath(String path) {
        List<String> names = new ArrayList<>();
        // The order of names follows File.list and is not sorted.
        String[] list = new File(path).list();
        if (list != null) {
            for (String name : list) {
                names.add(name);
            }
        }
        return names;
    }
}
