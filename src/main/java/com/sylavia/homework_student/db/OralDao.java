/*
 * Caches oral practice topics in the "oralMessage" table. Each row key is the logged-in student id
 * with an integer key appended. Topics are saved one per call, read back as a list by key and
 * removed by key, so save, query and delete must be given the same integer to reach the same rows.
 */
package com.sylavia.homework_student.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sylavia.homework_student.model.homework.OralBody;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;

import java.util.ArrayList;

/**
 * 类的作用：口语练习存储数据
 */

public class OralDao {
    private SQLiteDatabase db;
    private String studentId;

    public OralDao(Context context) {
        HomeworkDBOpenHelper helper = HomeworkDBOpenHelper.newInstance(context);
        db = helper.getWritableDatabase();
        studentId = SharedPreferencesUtil.getLoginPreference(context).getString("userId", "");
    }

    /**
     * 存储口语练习题
     *
     * @param oralBody
     * @param key      与学生 id 拼接后作为存储的 key
     */
    public void saveOralMessage(OralBody oralBody, int key) {
        ContentValues values = new ContentValues();
        // This is string concatenation, not addition: student id "s1" with key 5 gives the stored
        // key "s15".
        values.put("key", studentId + key);
        values.put("questionText", oralBody.getQuestionText());
        values.put("resourceId", oralBody.getResourceId());
        // There is no existence check, so saving the same topic twice under one key gives two
        // rows, and queryOrals returns both.
        db.insert("oralMessage", null, values);
    }

    /**
     * 根据key查询口语话题
     * @param key
     * @return
     */
    public ArrayList<OralBody> queryOrals(int key) {
        ArrayList<OralBody> oralBodies = new ArrayList<>();
        // Rows come back in cursor order. Only resourceId and questionText are copied, and an
        // unknown key gives an empty list.
        Cursor query = db.query("oralMessage", null, "key=?", new String[]{studentId + key}, null, null, null);
        while (query.moveToNext()) {

            OralBody oralBody = new OralBody( );
            oralBody.setResourceId(query.getInt(query.getColumnIndex("resourceId")));
            oralBody.setQuestionText(query.getString(query.getColumnIndex("questionText")));
            oralBodies.add(oralBody);
        }
        query.close();
        return oralBodies;
    }

    /**
     * 删除口语练习题
     * @param key
     */
    public void deleteOrals(int key) {
        // Deletes every topic stored under this key for the student.
        db.delete("oralMessage", "key=?", new String[]{studentId + key});
    }

    /**
     * 关闭数据库
     */
    public void close() {
        db.close();
    }

}
