/*
 * Collection of unrelated static helpers. They cover click throttles with per-interval timestamps,
 * text cleanup for comparing assessment text, time and file-name formatting, and download commands
 * sent to DownloadService. They also cover recursive file deletion, a tablet check, and
 * comparators that order questions by position.
 */
package com.sylavia.homework_student.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.sylavia.homework_student.model.kuoDB.kuoreadquestion_info;
import com.sylavia.homework_student.model.lessonAudio.ListAudiosBody;
import com.sylavia.homework_student.model.voiceDB.voicequestion_info;
import com.sylavia.homework_student.service.DownloadService;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 杂项工具：防重复点击、文本处理、音频下载、文件删除等
 */
public class Utils {
    /**
     * Each throttle keeps its own timestamp, so the 2 s, 400 ms and 1 s checks never block each
     * other. Because each starts at 0, the first call to any of them always passes.
     */
    private static long lastClickTime;
    private static long lastClickTime400;
    private static long lastClickTime1000;

    /**
     * 防重复点击：距上次有效点击超过 2 秒返回 true（可以响应），否则返回 false
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime >= 2000) {
            lastClickTime = now;
            return true;
        }
        return false;
    }

    /**
     * 同 isFastClick，间隔 400 毫秒
     */
    public static boolean isFastClick400() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime400 >= 400) {
            lastClickTime400 = now;
            return true;
        }
        return false;
    }

    /**
     * 同 isFastClick，间隔 1 秒
     */
    public static boolean isFastClick_1000() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime1000 >= 1000) {
            lastClickTime1000 = now;
            return true;
        }
        return false;
    }

    /**
     * 四舍五入保留两位小数
     */
    public static double getTwoDecimal(double value) {
        // Going through Double.toString rounds the decimal as printed. So 2.675 becomes 2.68,
        // whereas new BigDecimal(2.675) holds 2.67499... and would round to 2.67.
        return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 去掉中英文标点和特殊字符
     */
    public static String StringFilter(String str) {
        if (str == null) {
            return "";
        }
        // The class lists both ASCII and full-width punctuation, and the trailing hyphen is
        // literal. For example, "Hello, world!" becomes "Hello world" and "don't" becomes "dont".
        String regEx = "[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?\"\\\\！￥…（）—【】‘；：”“’。，、？《》-]";
        return str.replaceAll(regEx, "").trim();
    }

    /**
     * 大写字母转小写，评测文本与识别结果统一按小写比较
     */
    public static String isUpAndLow(String str) {
        // Locale.ENGLISH avoids locale-specific case rules such as the Turkish dotless i.
        return str == null ? "" : str.toLowerCase(Locale.ENGLISH);
    }

    /**
     * 全角字符转半角
     */
    public static String full2Half(String str) {
        if (str == null) {
            // Unlike the other text helpers here, this one returns null for null rather than an
            // empty string.
            return null;
        }
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == '\u3000') {
                chars[i] = ' ';
            } else if (chars[i] >= '\uFF01' && chars[i] <= '\uFF5E') {
                // The full-width forms U+FF01–U+FF5E sit 0xFEE0 above ASCII U+0021–U+007E, so 'Ａ'
                // (U+FF21) becomes 'A' (U+0041). U+3000 is the ideographic space.
                chars[i] = (char) (chars[i] - 0xFEE0);
            }
        }
        return new String(chars);
    }

    /**
     * 按标点（逗号、分号、顿号、斜线、竖线）拆分关键词，去掉空项
     */
    public static String[] SplitStringByBials(String str) {
        List<String> list = new ArrayList<>();
        if (str != null) {
            // Splits on half- and full-width commas and semicolons, the enumeration comma, the
            // slash and a literal bar. For example, "apple，banana; ;pear" yields apple, banana and
            // pear, and null yields an empty array.
            for (String s : str.split("[,，;；、/|]")) {
                if (s.trim().length() > 0) {
                    list.add(s.trim());
                }
            }
        }
        return list.toArray(new String[0]);
    }

    /**
     * 秒数格式化为 mm:ss，满一小时为 h:mm:ss
     */
    public static String formatTime(int seconds) {
        // Multiplying by a long keeps large second counts from overflowing int.
        return CommonUtil.formatTime(seconds * 1000L);
    }

    /**
     * 与音频文件同名的 .txt 文件名，如 "U1_a.mp3" 得到 "U1_a.txt"
     */
    public static String getTxtFileName(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // Only the last dot counts, so "a.b.mp3" gives "a.b.txt". A name without a dot simply gets
        // .txt appended.
        return (dot < 0 ? fileName : fileName.substring(0, dot)) + ".txt";
    }

    /**
     * 开始（或继续）下载录音
     */
    public static void startDownload(Context context, ListAudiosBody body) {
        Intent intent = new Intent(context, DownloadService.class);
        // Start and pause go to the same service and differ only in the action. The body travels
        // under the extra key "ListAudiosBody".
        intent.setAction(DownloadService.ACTION_START);
        intent.putExtra("ListAudiosBody", body);
        context.startService(intent);
    }

    /**
     * 暂停下载录音
     */
    public static void pauseDownload(Context context, ListAudiosBody body) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(DownloadService.ACTION_PAUSE);
        intent.putExtra("ListAudiosBody", body);
        context.startService(intent);
    }

    /**
     * 删除目录及其中的全部文件
     */
    public static void deleteDirWihtFile(File dir) {
        if (dir == null || !dir.exists()) {
            return;
        }
        // Children are deleted first because File.delete fails on a non-empty directory. A plain
        // file passed in has no children and is deleted by the last line.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteDirWihtFile(file);
                } else {
                    file.delete();
                }
            }
        }
        dir.delete();
    }

    public static boolean isTabletDevice(Context context) {
        // LARGE and XLARGE size classes count as tablets, since the size constants rise in order
        // from small to xlarge.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 按题目顺序（position）比较，用于取故事的第一题
     */
    public static class VoiceQuestionComparator implements Comparator<voicequestion_info> {
        @Override
        public int compare(voicequestion_info o1, voicequestion_info o2) {
            // Orders questions by ascending position. Integer.compare avoids the overflow that a
            // subtraction could cause.
            return Integer.compare(o1.getPosition(), o2.getPosition());
        }
    }

    /**
     * Applies the same ascending position order to the other question type.
     */
    public static class KuoQuestionComparator implements Comparator<kuoreadquestion_info> {
        @Override
        public int compare(kuoreadquestion_info o1, kuoreadquestion_info o2) {
            return Integer.compare(o1.getPosition(), o2.getPosition());
        }
    }
}
