/*
 * Stores per-thread download progress in the thread_info table, with each row identified by url
 * plus thread_id. A single writable SQLiteDatabase is opened in the constructor and reused.
 * insertThread writes every column, updateThread changes only finished, and getThreads and
 * getAllThreads rebuild ThreadBean objects through readThreads. deleteThread removes every row for
 * a url. Each public method is synchronized on this instance, so calls through one object run one
 * at a time, but separate instances do not share that lock.
 */
package com.sylavia.homework_student.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sylavia.homework_student.model.download.ThreadBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载线程信息（thread_info 表）的数据访问实现；多个下载线程会同时写，所以方法都加锁
 */
public class ThreadDaoImpl implements ThreadDao {
    private SQLiteDatabase db;

    public ThreadDaoImpl(Context context) {
        // Opened once and kept for the object's lifetime; nothing in this class closes it.
        db = HomeworkDBOpenHelper.newInstance(context).getWritableDatabase();
    }

    @Override
    public synchronized void insertThread(ThreadBean threadBean) {
        ContentValues values = new ContentValues();
        // These six column names are the same ones readThreads reads back, so a rename must change
        // both places.
        values.put("thread_id", threadBean.getId());
        values.put("url", threadBean.getUrl());
        values.put("length", threadBean.getLength());
        values.put("start", threadBean.getStart());
        values.put("end", threadBean.getEnd());
        values.put("finished", threadBean.getFinished());
        // Nothing here checks for an existing row first; isExists lets a caller test the url and
        // thread_id pair before inserting.
        db.insert("thread_info", null, values);
    }

    @Override
    public synchronized void deleteThread(String url) {
        db.delete("thread_info", "url = ?", new String[]{url});
    }

    @Override
    public synchronized void updateThread(String url, int thread_id, int finished) {
        ContentValues values = new ContentValues();
        values.put("finished", finished);
        // Selection arguments are bound as strings, so the int thread id is converted first.
        db.update("thread_info", values, "url = ? and thread_id = ?", new String[]{url, String.valueOf(thread_id)});
    }

    @Override
    public synchronized List<ThreadBean> getThreads(String url) {
        // Sorted by thread_id, so a three-thread download comes back as ids 0, 1, 2 in that order.
        Cursor cursor = db.query("thread_info", null, "url = ?", new String[]{url}, null, null, "thread_id");
        return readThreads(cursor);
    }

    @Override
    public synchronized List<ThreadBean> getAllThreads() {
        // No filter and no sort: this returns rows for every url, in the order SQLite happens to
        // return them.
        Cursor cursor = db.query("thread_info", null, null, null, null, null, null);
        return readThreads(cursor);
    }

    @Override
    public synchronized boolean isExists(String url, int thread_id) {
        Cursor cursor = db.query("thread_info", null, "url = ? and thread_id = ?",
                new String[]{url, String.valueOf(thread_id)}, null, null, null);
        // moveToNext is true only when at least one matching row exists.
        boolean exists = cursor.moveToNext();
        cursor.close();
        return exists;
    }

    /**
     * Drains the cursor into new ThreadBean objects and closes it. Callers therefore get a
     * detached list, and an empty result gives an empty list, not null.
     */
    private List<ThreadBean> readThreads(Cursor cursor) {
        List<ThreadBean> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            list.add(new ThreadBean(
                    cursor.getInt(cursor.getColumnIndex("thread_id")),
                    cursor.getString(cursor.getColumnIndex("url")),
                    cursor.getInt(cursor.getColumnIndex("length")),
                    cursor.getInt(cursor.getColumnIndex("start")),
                    cursor.getInt(cursor.getColumnIndex("end")),
                    cursor.getInt(cursor.getColumnIndex("finished"))));
        }
        cursor.close();
        return list;
    }
}
