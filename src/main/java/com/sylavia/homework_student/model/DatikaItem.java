package com.sylavia.homework_student.model;

/**
 * 答题卡中的一格. 答题报告页只建立它的列表, 不读取其中的内容.
 */
public class DatikaItem {
}
