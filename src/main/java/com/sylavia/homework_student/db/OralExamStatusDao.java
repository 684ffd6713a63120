/*
 * Keeps the play and record button states for oral exams in the "examOralStatus" table. Each row
 * has a key prefixed with the student id and holds playTime and recordTime. insert checks for an
 * existing row and either adds one or hands off to update, so it works as an upsert. query returns
 * the two values in a map, and delete removes the row.
 */
package com.sylavia.homework_student.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sylavia.homework_student.utils.SharedPreferencesUtil;

import java.util.HashMap;

/**
 * 类的作用：存储口语考试的播放和录音按钮状态
 */

public class OralExamStatusDao {
    private SQLiteDatabase db;
    private String studentId;
    /**
     * Table name used by every query, insert, update and delete below.
     */
    private String TABLE_NAME = "examOralStatus";

    public OralExamStatusDao(Context context) {
        HomeworkDBOpenHelper helper = HomeworkDBOpenHelper.newInstance(context);
        db = helper.getWritableDatabase();
        studentId = SharedPreferencesUtil.getLoginPreference(context).getString("userId", "");
    }

    /**
     * 插入播放和录音按钮状态
     *
     * @param key
     * @param playTime
     * @param recordTime
     */
    public void insert(String key, int playTime, int recordTime) {
        Cursor query = db.query(TABLE_NAME, null, "key=?", new String[]{
                studentId + key
        }, null, null, null);
        // If there is no cursor or no row for this key yet, a fresh row is inserted; otherwise the
        // existing row is overwritten.
        if (query == null || query.getCount() <= 0) {
            ContentValues values = new ContentValues();
            values.put("studentId", studentId);
            values.put("key", studentId + key);
            values.put("playTime", playTime);
            values.put("recordTime", recordTime);
            db.insert(TABLE_NAME, null, values);
        } else {
            update(key, playTime, recordTime);
        }
        // The cursor is closed only after the chosen branch has run.
        if (query != null) {
            query.close();
        }
    }

    public void update(String key, int playTime, int recordTime) {
        ContentValues values = new ContentValues();
        values.put("studentId", studentId);
        values.put("key", studentId + key);
        values.put("playTime", playTime);
        values.put("recordTime", recordTime);
        // Rows are matched on the combined key, so the studentId column written here only mirrors
        // the prefix.
        db.update(TABLE_NAME, values, "key=?", new String[]{
                studentId + key
        });
    }

    public void delete(String key) {
        db.delete(TABLE_NAME, "key=?", new String[]{
                studentId + key
        });
    }

    public HashMap<String, Integer> query(String key) {
        Cursor query = db.query(TABLE_NAME, null, "key=?", new String[]{
                studentId + key
        }, null, null, null);
        HashMap<String, Integer> maps = new HashMap<>();
        // With no row the map stays empty, and get("playTime") returns null, which fails if
        // unboxed to int. With several rows, the last row's values win.
        while (query.moveToNext()) {
            int playTime = query.getInt(query.getColumnIndex("playTime"));
            int recordTime = query.getInt(query.getColumnIndex("recordTime"));
            maps.put("playTime", playTime);
            maps.put("recordTime", recordTime);
        }
        query.close();
        return maps;
    }

    public void close() {
        db.close();
    }
}
