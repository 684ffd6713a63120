/*
 * Saves an integer progress position per key for the logged-in student in the "record" table, with
 * each key prefixed by the student id. insert adds a row, or calls update if the key already
 * exists. query reads the position back and delete removes it, so all calls for one entry must use
 * the same key string.
 */
package com.sylavia.homework_student.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sylavia.homework_student.utils.SharedPreferencesUtil;

/**
 * 类的作用：用 sqlite 保存进度
 */
public class RecordDao {
    private SQLiteDatabase db;
    private String studentId;

    public RecordDao(Context context) {
        HomeworkDBOpenHelper helper = HomeworkDBOpenHelper.newInstance(context);
        db = helper.getWritableDatabase();
        studentId = SharedPreferencesUtil.getLoginPreference(context).getString("userId", "");
    }

    /**
     * 插入进度，已存在时更新
     * @param key
     * @param position
     */
    public void insert(String key, int position) {
        Cursor query = db.query("record", null, "key=?", new String[]{
                studentId + key
        }, null, null, null);
        // Upsert: insert when the prefixed key has no row yet, otherwise overwrite its position.
        if (query == null || query.getCount() <= 0) {
            ContentValues values = new ContentValues();
            values.put("studentId", studentId);
            values.put("key", studentId + key);
            values.put("position", position);
            db.insert("record", null, values);
        } else {
            update(key, position);
        }
        query.close();
    }

    public void update(String key, int position) {
        ContentValues values = new ContentValues();
        values.put("studentId", studentId);
        values.put("key", studentId + key);
        values.put("position", position);
        // Rows are matched on the combined key; studentId is rewritten only to mirror the prefix.
        db.update("record", values, "key=?", new String[]{
                studentId + key
        });
    }

    /**
     * 删除指定的进度记录
     */
    public void delete(String key) {
        db.delete("record", "key=?", new String[]{
                studentId + key
        });
    }

    /**
     * 查询进度记录
     */
    public int query(String key) {
        // Defaults to 0, so callers cannot tell a missing record from a saved position of 0.
        int position = 0;
        Cursor query = db.query("record", null, "key=?", new String[]{
                studentId + key
        }, null, null, null);
        // If several rows share the key, the last row read decides the result.
        while (query.moveToNext()) {
            position = query.getInt(query.getColumnIndex("position"));
        }
        return position;
    }

    public void close() {
        db.close();
    }
}
