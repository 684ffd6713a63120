package com.sylavia.homework_student.utils;

/**
 * 文件 MD5 校验，即 MD5 类（getFileMD5）
 */
public class MD5Util extends MD5 {
}
