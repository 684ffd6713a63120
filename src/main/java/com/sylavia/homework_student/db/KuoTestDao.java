/*
 * Stores extended-reading assessment records for each student in the "kuotest" table. Each row
 * holds a homework id and an all_resource_ready flag. Every read, write and delete is filtered by
 * the student id, which is taken from the login preferences once, when the object is built, so one
 * instance keeps working for that student even if the stored login changes later. updateTest acts
 * as an upsert on top of createKuoTest, the two queryTests overloads map rows back into
 * kuotest_info objects, and deleteTest clears the student's rows.
 */
package com.sylavia.homework_student.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sylavia.homework_student.application.App;
import com.sylavia.homework_student.model.kuoDB.kuotest_info;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;

import java.util.ArrayList;

/**
 * 类的作用： 扩读测评
 */
public class KuoTestDao {

    /**
     * The helper and the writable database are opened once in the constructor and reused by every
     * method until close is called.
     */
    private final HomeworkDBOpenHelper helper;
    private SQLiteDatabase db;
    private String studentId;
    public static final String TABLE_KUOTEST = "kuotest";
    /**
     * Where clause for one student's record of one homework. Its two placeholders are always bound
     * as {studentId, homeworkid}, in that order.
     */
    public static final String VOICETEST_SECTION = "studentId=? and homeworkid=?";

    public KuoTestDao() {
        helper = HomeworkDBOpenHelper.newInstance();
        db = helper.getWritableDatabase();
        // The login id is read once here through the application object and is never refreshed
        // afterwards.
        studentId = SharedPreferencesUtil.getLoginPreference(App.getMyApplication()).getString("userId", "");
    }



    public void createKuoTest(String homeworkid, int all_resource_ready) throws Exception {

        ContentValues values = new ContentValues();
        values.put("studentId", studentId);
        values.put("homeworkid", homeworkid);
        values.put("all_resource_ready", all_resource_ready);
        // Inserts without any check, so calling this twice for the same homework leaves two rows;
        // updateTest checks for an existing row first.
        db.insert(TABLE_KUOTEST, null, values);
    }




    /**
     * 更新扩读测评信息，不存在时创建
     */
    public void updateTest(String homeworkid, int all_resource_ready) throws Exception {
        Cursor query = null;
        try {
            // Any row count above zero counts as existing. If several rows match, the update below
            // rewrites all of them.
            query = db.query(TABLE_KUOTEST, null, VOICETEST_SECTION, new String[]{studentId, homeworkid}, null, null, null);
            if (query != null && query.getCount() > 0) {
                ContentValues values = new ContentValues();
                values.put("studentId",studentId);
                values.put("homeworkid", homeworkid);
                values.put("all_resource_ready", all_resource_ready);
                db.update(TABLE_KUOTEST, values, VOICETEST_SECTION, new String[]{studentId, homeworkid});
            } else {
                // No matching row, so a new row is inserted with the same values.
                createKuoTest(homeworkid,all_resource_ready);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrown as a plain Exception whose message is this prefix followed by the cause's
            // message. The original exception is only printed above and is not attached as the
            // cause.
            throw new Exception("更新扩读测评信息失败" + e.getMessage());
        } finally {
            if (query != null) {
                query.close();
            }
        }
    }

    /**
     * 查询扩读测评记录
     */
    public ArrayList<kuotest_info> queryTests() throws Exception {
        Cursor query = null;
        try {
            // Returns every record for the student across all homework, or an empty list when
            // there are none.
            query = db.query(TABLE_KUOTEST, null,"studentId=?", new String[]{studentId}, null, null, null);
            ArrayList<kuotest_info> voiceTests = new ArrayList<>();
            if (query != null) {
                while (query.moveToNext()) {
                    kuotest_info kuotest_info = new kuotest_info();
                    // getColumnIndex returns -1 for a missing column, which makes the getter
                    // throw; that error is caught below and reported with the query-failed
                    // message.
                    kuotest_info.setHomeworkid(query.getString(query.getColumnIndex("homeworkid")));
                    kuotest_info.setStudentId(query.getString(query.getColumnIndex("studentId")));
                    kuotest_info.setAll_resource_ready(query.getInt(query.getColumnIndex("all_resource_ready")));
                    voiceTests.add(kuotest_info);
                }
            }
            return voiceTests;
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("查询扩读测评记录失败" + e.getMessage());
        } finally {
            if (query != null) {
                query.close();
            }
        }
    }

    /**
     * 查询指定作业的扩读测评记录
     */
    public ArrayList<kuotest_info> queryTests(String homeworkid) throws Exception {
        Cursor query = null;
        try {
            // Same mapping as the no-argument overload, but limited to rows whose homeworkid
            // matches.
            query = db.query(TABLE_KUOTEST, null,VOICETEST_SECTION, new String[]{studentId, homeworkid}, null, null, null);
            ArrayList<kuotest_info> voiceTests = new ArrayList<>();
            if (query != null) {
                while (query.moveToNext()) {
                    kuotest_info kuotest_info = new kuotest_info();
                    kuotest_info.setHomeworkid(query.getString(query.getColumnIndex("homeworkid")));
                    kuotest_info.setStudentId(query.getString(query.getColumnIndex("studentId")));
                    kuotest_info.setAll_resource_ready(query.getInt(query.getColumnIndex("all_resource_ready")));
                    voiceTests.add(kuotest_info);
                }
            }
            return voiceTests;
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("查询扩读测评记录失败" + e.getMessage());
        } finally {
            if (query != null) {
                query.close();
            }
        }
    }

    /**
     * 关闭数据库
     */
    public void close() {
        db.close();
    }

    /**
     * 删除扩读测评记录
     */
    public void deleteTest() {
        // Removes every record of the current student, for any homework.
        db.delete(TABLE_KUOTEST,"studentId=?",new String[]{studentId});
    }

}
