/*
 * Measures and clears the app's internal and external cache directories. Both public size methods
 * sum the two trees through getCacheBytes, which walks them recursively with getFolderSize.
 * clearAllCache empties both trees with deleteDir but keeps the two top directories themselves.
 */
package com.sylavia.homework_student.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 应用缓存（内部和外部 cache 目录）的大小统计与清除
 */
public class DataCleanManager {

    /**
     * 缓存总大小，格式化为 KB/MB/GB
     */
    public static String getTotalCacheSize(Context context) {
        return getFormatSize(getCacheBytes(context));
    }

    /**
     * 缓存总大小，单位 MB，保留两位小数
     */
    public static double getTotalCacheSize2(Context context) {
        // Converts bytes to MB with two decimals; for example, 5,242,880 bytes gives 5.0.
        return new BigDecimal(getCacheBytes(context) / 1024.0 / 1024.0)
                .setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 清除内部和外部缓存目录下的全部文件
     */
    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        // getExternalCacheDir can return null when external storage is unavailable, and deleteDir
        // then returns at once.
        deleteDir(context.getExternalCacheDir());
    }

    private static long getCacheBytes(Context context) {
        return getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
    }

    private static long getFolderSize(File file) {
        // A missing directory, or a null external cache, counts as zero bytes.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null on an I/O or permission error, and that subtree then adds nothing
        // to the total.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    /**
     * 删除目录下的内容，目录本身保留
     */
    private static void deleteDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // A subdirectory is emptied first because File.delete fails on a non-empty
                // directory.
                deleteDir(f);
            }
            f.delete();
        }
    }

    private static String getFormatSize(long bytes) {
        double kb = bytes / 1024.0;
        // Anything under 1024 bytes reads as 0KB. 1536 bytes gives 1.5 KB and prints as 1.50KB.
        if (kb < 1) {
            return "0KB";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            return new BigDecimal(kb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gb = mb / 1024;
        if (gb < 1) {
            return new BigDecimal(mb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(gb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
