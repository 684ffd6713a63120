package com.sylavia.homework_student.utils;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class MD5 {
    /**
     * 校对文件的 MD5 令牌
     */
    public static String getFileMD5(File file) {
        // 如果文件不存在或不是文件则返回 null
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Reads in 1024-byte chunks, so file size does not affect memory use.
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Signum 1 makes the digest positive; the leading zeros that toString(16) drops are put
        // back, so the result has the 32 characters of the server's MD5.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return String.format("%032x", bigInt);
    }

    /**
     * 获取文件夹中文件的 MD5 值
     *
     * @param listChild ;true 递归子目录中的文件
     */
    public static Map getDirMD5(File file, boolean listChild) {
        if (!file.isDirectory()) {
            return null;
        }
        Map<String, String> map = new HashMap<String, String>();
        File files[] = file.listFiles();
        String md5;
        for (int i = 0; i < files.length; i++) {
            File f = files[i];
            // When listChild is false, a subdirectory falls through to getFileMD5, returns null
            // and is skipped.
            if (f.isDirectory() && listChild) {
                // The recursive call cannot return null because f is a directory. Full-path keys
                // keep entries from different levels apart.
                map.putAll(getDirMD5(f, listChild));
            } else {
                md5 = getFileMD5(f);
                if (md5 != null) {
                    map.put(f.getPath(), md5);
                }
            }
        }
        return map;
    }
}
