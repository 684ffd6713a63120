package com.sylavia.homework_student.model;

/**
 * 录音信息类
 */

public class RecordInfo {
}
