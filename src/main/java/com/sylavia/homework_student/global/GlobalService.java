/*
 * Keeps one process-wide scroll position for the homework list. The instance is created on the
 * first getInstance call, and its values live only in memory, starting at 0.
 */
package com.sylavia.homework_student.global;

/**
 * 全局保存作业列表的滚动位置：index 为第一条可见条目，position 为它距顶部的偏移
 */
public class GlobalService {
    private static GlobalService instance;
    private int position;
    private int index;

    private GlobalService() {
    }

    /**
     * Synchronized so two first callers cannot create two instances; the getters and setters are
     * not synchronized.
     */
    public static synchronized GlobalService getInstance() {
        if (instance == null) {
            instance = new GlobalService();
        }
        return instance;
    }

    public int getposition() {
        return position;
    }

    public void putposition(int position) {
        this.position = position;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
