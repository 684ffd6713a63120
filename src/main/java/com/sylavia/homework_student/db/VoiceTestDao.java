/*
 * Stores and reads voice-assessment records of the logged-in student in the SQLite table
 * "voicetest" through one writable database handle opened per DAO instance. Every query, insert,
 * update and delete binds the studentId read from the login preferences at construction, so an
 * instance created before a login change keeps using the old id. updateTest works as an upsert
 * keyed on studentId and homeworkid and falls back to createVoiceTest when no row matches. The
 * three read methods differ only in their where clause, and each maps every row into a
 * voicetest_info. close() ends the use of the instance.
 */
package com.sylavia.homework_student.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sylavia.homework_student.application.App;
import com.sylavia.homework_student.model.voiceDB.voicetest_info;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;

import java.util.ArrayList;

/**
 * 语音测评数据库操作类
 */
public class VoiceTestDao {

    private final HomeworkDBOpenHelper helper;
    /**
     * Writable handle obtained once in the constructor and shared by every method until close().
     */
    private SQLiteDatabase db;

    //表名
    public static final String TABLE_VOICETEST = "voicetest";

    //表语句where条件
    public static final String VOICETEST_SECTION = "studentId=? and homeworkid=?";
    /**
     * Adds redotime to the key; only queryTestsBySections uses it, binding redotime as a string.
     */
    public static final String VOICETEST_SECTION1 = "studentId=? and homeworkid=? and redotime=?";

    /**
     * Bound as the first argument of every where clause, so rows of other students are never read,
     * changed or deleted through this instance.
     */
    private String studentId;

    public VoiceTestDao() {
        helper = HomeworkDBOpenHelper.newInstance();
        db = helper.getWritableDatabase();
        // 当前登录学生的id，在创建时读取一次
        studentId = SharedPreferencesUtil.getLoginPreference(App.getMyApplication()).getString("userId", "");
    }


    /**
     * 创建语音测评的记录
     */
    public void createVoiceTest(String uuid, int redotime, int isAllLoccalResourceReady) throws Exception {
        // Inserts without looking for an existing row; updateTest does that lookup before
        // delegating here.
        ContentValues values = new ContentValues();
        values.put("studentId", studentId);
        values.put("homeworkid", uuid);
        values.put("redotime", redotime);
        values.put("all_resource_ready", isAllLoccalResourceReady);
        db.insert(TABLE_VOICETEST, null, values);
    }

    /**
     * 更新测评记录，如果没有则创建
     */
    public void updateTest(String uuid, int redotime, int isAllLoccalResourceReady) throws Exception {
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_VOICETEST, null, VOICETEST_SECTION,
                    new String[]{studentId, uuid}, null, null,
                    null);
            // Any match, even several rows, leads to the update branch, which rewrites every row
            // with this studentId and homeworkid; e.g. rows stored with redotime 1 and 2 both end
            // up with the new redotime.
            if (cursor != null && cursor.getCount() > 0) {
                /*如果存在则更新测评记录*/
                ContentValues values = new ContentValues();
                // studentId and homeworkid get the same values that selected the rows, so the key
                // stays unchanged and only redotime and all_resource_ready change.
                values.put("studentId", studentId);
                values.put("homeworkid", uuid);
                values.put("redotime", redotime);
                values.put("all_resource_ready", isAllLoccalResourceReady);
                db.update(TABLE_VOICETEST, values, VOICETEST_SECTION,
                        new String[]{studentId, uuid});
            } else {
                /*如果不存在则创建此作业的测评记录*/
                createVoiceTest(uuid, redotime, isAllLoccalResourceReady);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Callers receive one checked Exception carrying the prefixed message of the cause;
            // the original stack trace is only printed here.
            throw  new Exception("更新语音测评信息失败"+e.getMessage());
        } finally {
            // Closes the lookup cursor on both branches, including when createVoiceTest throws.
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /*查询测评记录表中当前学生所有的数据*/
    public ArrayList<voicetest_info> queryTests() throws Exception {
        Cursor cursor = null;
        try {
            // Filters on studentId alone, so every homework and every redotime of this student
            // comes back.
            cursor = db.query(TABLE_VOICETEST, null, "studentId=?", new String[]{studentId}, null, null, null);
            ArrayList<voicetest_info> tests = new ArrayList<>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    voicetest_info test = new voicetest_info();

                    test.setHomeworkid(cursor.getString(cursor.getColumnIndex("homeworkid")));
                    test.setStudentId(cursor.getString(cursor.getColumnIndex("studentId")));
                    test.setRedotime(cursor.getInt(cursor.getColumnIndex("redotime")));
                    test.setAll_resource_ready(cursor.getInt(cursor.getColumnIndex("all_resource_ready")));
                    tests.add(test);
                }
            }
            // An empty list, not null, when the student has no rows.
            return tests;
        } catch (Exception e) {
            e.printStackTrace();
            throw  new Exception("查询测评记录失败"+e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }


    /*查询当前学生某作业的测评记录*/
    public ArrayList<voicetest_info> queryTests(String uuid) throws Exception {
        Cursor cursor = null;
        ArrayList<voicetest_info> tests = null;
        try {
            cursor = db.query(TABLE_VOICETEST, null, VOICETEST_SECTION,
                    new String[]{studentId, uuid}, null, null, null);
            // The list is created right after the query, so a query without matches returns an
            // empty list rather than null.
            tests = new ArrayList<>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    voicetest_info test = new voicetest_info();
                    test.setHomeworkid(cursor.getString(cursor.getColumnIndex("homeworkid")));
                    test.setStudentId(cursor.getString(cursor.getColumnIndex("studentId")));
                    test.setRedotime(cursor.getInt(cursor.getColumnIndex("redotime")));
                    test.setAll_resource_ready(cursor.getInt(cursor.getColumnIndex("all_resource_ready")));
                    tests.add(test);
                }
            }
            return tests;
        } catch (Exception e) {
            e.printStackTrace();
            throw  new Exception("查询测评记录失败"+e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /*查询当前学生某作业指定redotime的测评记录*/
    public ArrayList<voicetest_info> queryTestsBySections(String uuid,String redotime) throws Exception {
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_VOICETEST, null, VOICETEST_SECTION1,
                    new String[]{studentId, uuid,redotime}, null, null, null);
            ArrayList<voicetest_info> tests = new ArrayList<>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    voicetest_info test = new voicetest_info();
                    test.setHomeworkid(cursor.getString(cursor.getColumnIndex("homeworkid")));
                    test.setStudentId(cursor.getString(cursor.getColumnIndex("studentId")));
                    test.setRedotime(cursor.getInt(cursor.getColumnIndex("redotime")));
                    test.setAll_resource_ready(cursor.getInt(cursor.getColumnIndex("all_resource_ready")));
                    tests.add(test);
                }
            }
            return tests;
        } catch (Exception e) {
            e.printStackTrace();
            throw  new Exception("查询测评记录失败"+e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /*关闭数据库*/
    public void close() {
        // Closes the shared handle; nothing in this class reopens it, so later calls on this
        // instance act on a closed database.
        db.close();
    }


    /*删除当前学生所有测评记录*/
    public void deleteTest() {
        // Removes every voicetest row of the current student, whatever the homework or redotime;
        // rows of other students stay.
        db.delete(VoiceTestDao.TABLE_VOICETEST, "studentId=?", new String[]{studentId});
    }


}
