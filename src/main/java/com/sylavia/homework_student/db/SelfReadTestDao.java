/*
 * Stores and reads the current student's rows in the selfreadtest table, where each row pairs a
 * homework id with an all_resource_ready flag. The constructor opens a writable database and reads
 * the logged-in student id once. Every later insert, update, query and delete is filtered by that
 * id. updateSelfReadTest acts as an upsert: it checks for an existing row, then chooses between
 * update and insert. close must come last because it closes the database handle the other methods
 * use.
 */
package com.sylavia.homework_student.db;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sylavia.homework_student.application.App;
import com.sylavia.homework_student.model.selfread.selfreadtest_info;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;

import java.util.ArrayList;

public class SelfReadTestDao {
    public static final String SELFREADTABLE_TEST = "selfreadtest";
    private final HomeworkDBOpenHelper helper;
    private SQLiteDatabase db;
    /**
     * Where clause shared by the existence check and the update. Its two placeholders take
     * studentId, then homeworkid, in that order.
     */
    public static final String VOICETEST_SECTION = "studentId=? and homeworkid=?";
    /**
     * Read once in the constructor, so a DAO created before login, or kept across a change of
     * user, goes on using the id it first saw. The id is empty text when no userId is stored.
     */
    private String studentId;
    /**
     * 初始化成员变量
     */
    public SelfReadTestDao()
    {
        helper = HomeworkDBOpenHelper.newInstance();
        db = helper.getWritableDatabase();
        SharedPreferences shp = SharedPreferencesUtil.getLoginPreference(App.getMyApplication());
        studentId = shp.getString("userId", "");
    }

    /**
     * Inserts without checking for an existing row, so calling it directly for a homework id
     * already present can leave two rows for the same student and homework. updateSelfReadTest
     * does that check first.
     */
    public void createSelfReadTest(String homeworkId, int all_resource_ready) throws Exception{
        ContentValues cv = new ContentValues();
        cv.put("studentId", studentId);
        cv.put("homeworkid", homeworkId);
        cv.put("all_resource_ready", all_resource_ready);
        db.insert(SELFREADTABLE_TEST, null, cv);
    }

    public void updateSelfReadTest(String homeworkId, int all_resource_ready) throws Exception{
        Cursor cur = null;
        try{
            // Only the row count matters here; the columns are never read.
            cur = db.query(SELFREADTABLE_TEST, null, VOICETEST_SECTION,new String[]{studentId, homeworkId}, null, null, null);
            if(cur != null && cur.getCount() > 0){
                ContentValues cv = new ContentValues();
                cv.put("studentId", studentId);
                cv.put("homeworkid", homeworkId);
                cv.put("all_resource_ready", all_resource_ready);
                db.update(SELFREADTABLE_TEST, cv, VOICETEST_SECTION, new String[]{studentId, homeworkId});
            }
            else{
                // No row exists yet for this student and homework, so the update becomes an
                // insert.
                createSelfReadTest(homeworkId, all_resource_ready);
            }
        }catch (Exception e){
            e.printStackTrace();
            // Any failure, including one from the insert path, is rethrown as a plain Exception
            // whose message carries the original text.
            throw new Exception("更新语音测评信息失败" + e.getMessage());
        }finally {
            if(null != cur)
                cur.close();
        }
    }

    /**
     * Returns every row of the current student, or an empty list when there are none. The cursor
     * is closed on both success and failure.
     */
    public ArrayList<selfreadtest_info> querySelfReadTests() throws Exception{
        Cursor cur = null;
        try {
            cur = db.query(SELFREADTABLE_TEST, null, "studentId=?", new String[]{studentId}, null, null, null);
            ArrayList<selfreadtest_info> test_list = new ArrayList<selfreadtest_info>();
            if(cur != null){
                while(cur.moveToNext())
                {
                    selfreadtest_info test = new selfreadtest_info();
                    test.setHomeworkid(cur.getString(cur.getColumnIndex("homeworkid")));
                    test.setStudentId(cur.getString(cur.getColumnIndex("studentId")));
                    test.setAll_resource_ready(cur.getInt(cur.getColumnIndex("all_resource_ready")));
                    test_list.add(test);
                }
            }
            return test_list;
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("查询测评记录失败" + e.getMessage());
        }finally{
            if(null != cur)
                cur.close();
        }
    }

    /**
     * Same mapping as the overload above but limited to one homework id. It normally yields zero
     * or one element when rows are written through updateSelfReadTest.
     */
    public ArrayList<selfreadtest_info> querySelfReadTests(String homeworkId) throws Exception{
        Cursor cur = null;
        try {
            cur = db.query(SELFREADTABLE_TEST, null, "studentId=? and homeworkid=?", new String[]{studentId, homeworkId}, null, null, null);
            ArrayList<selfreadtest_info> test_list = new ArrayList<selfreadtest_info>();
            if(cur != null){
                while(cur.moveToNext())
                {
                    selfreadtest_info test = new selfreadtest_info();
                    test.setHomeworkid(cur.getString(cur.getColumnIndex("homeworkid")));
                    test.setStudentId(cur.getString(cur.getColumnIndex("studentId")));
                    test.setAll_resource_ready(cur.getInt(cur.getColumnIndex("all_resource_ready")));
                    test_list.add(test);
                }
            }
            return test_list;
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("查询测评记录失败" + e.getMessage());
        }finally{
            if(null != cur)
                cur.close();
        }
    }

    /**
     * After this the db handle is closed, so the DAO must not be used again.
     */
    public void close(){
        db.close();
    }

    /**
     * Removes all rows of the current student, not just one homework.
     */
    public void deleteSelfReadTest(){
        db.delete(SELFREADTABLE_TEST, "studentId=?", new String[]{studentId});
    }
}
