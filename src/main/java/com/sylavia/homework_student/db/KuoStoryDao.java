/*
 * Stores the logged-in student's story catalogue in the kuostory table, opened through the same
 * database helper as the homework data. updateStory works as an insert-or-update that falls back
 * to createVoiceStory, updateImgState changes only the isloaded flag, and the three query methods
 * map rows to kuostory_info filtered by student alone, by storyNo or by serialnum. updateStory,
 * updateImgState and the queries print a failure and rethrow it as a checked Exception with a
 * Chinese message, and each query closes its cursor in finally; close prints and swallows its
 * failure.
 */
package com.sylavia.homework_student.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sylavia.homework_student.application.App;
import com.sylavia.homework_student.model.kuoDB.kuostory_info;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;

import java.util.ArrayList;

/**
 * 功能描述 : 音频故事数据库操作类<br>
 */
public class KuoStoryDao {
    /**
     * Public table name used by every statement here and available to callers.
     */
    public static final String TABLE_KUOSTORY = "kuostory";
    //要操作的数据库
    private SQLiteDatabase db;
    //创建database的帮助类
    private final HomeworkDBOpenHelper helper;
    /**
     * Read once in the constructor from the login preferences of the application context, so it
     * stays fixed for this instance.
     */
    private String studentId;

    //构造方法
    public KuoStoryDao() {
        //初始化帮助类
        helper = HomeworkDBOpenHelper.newInstance();
//        通过帮助类获取数据库
        db = helper.getWritableDatabase();
        //获取学生ID
        studentId = SharedPreferencesUtil.getLoginPreference(App.getMyApplication()).getString("userId", "");
    }


    /**
     * Plain insert with no existence check; updateStory calls it only after finding no row for
     * this student and storyNo, so calling it directly can add a second row for the same story.
     */
    public void createVoiceStory(String storyId, String storyName, String summary, int goldBeansRequired, String storyNo, int questionNum, int serialnum, String lessonProgressNo, String lessonProgress, int isloaded) {
        ContentValues values = new ContentValues();
        values.put("studentId", studentId);
        values.put("storyId", storyId);
        values.put("summary", summary);
        values.put("storyName", storyName);
        values.put("goldBeansRequired", goldBeansRequired);
        values.put("storyNo", storyNo);
        values.put("questionNum", questionNum);
        values.put("serialnum", serialnum);
        values.put("lessonProgressNo", lessonProgressNo);
        values.put("lessonProgress", lessonProgress);
        values.put("isloaded", isloaded);
        db.insert(TABLE_KUOSTORY, null, values);
    }


    //更新
    public void updateStory(String storyId, String storyName, String summary, int goldBeansRequired, String storyNo, int questionNum, int serialnum, String lessonProgressNo, String lessonProgress, int isloaded) throws Exception {
        // Declared outside the try so the finally block can close it whichever branch runs.
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_KUOSTORY, null, "studentId=? and storyNo=?", new String[]{studentId, storyNo}, null, null, null);

            // A match rewrites every column of all rows with this studentId and storyNo; with no
            // match the same arguments go to createVoiceStory.
            if (cursor != null && cursor.getCount() > 0) {
                ContentValues values = new ContentValues();
                values.put("studentId", studentId);
                values.put("storyId", storyId);
                values.put("summary", summary);
                values.put("storyName", storyName);
                values.put("goldBeansRequired", goldBeansRequired);
                values.put("storyNo", storyNo);
                values.put("questionNum", questionNum);
                values.put("serialnum", serialnum);
                values.put("lessonProgressNo", lessonProgressNo);
                values.put("lessonProgress", lessonProgress);
                values.put("isloaded", isloaded);

                db.update(TABLE_KUOSTORY, values, "studentId=? and storyNo=?", new String[]{studentId, storyNo});
            } else {
                createVoiceStory(storyId, storyName, summary, goldBeansRequired, storyNo, questionNum, serialnum, lessonProgressNo, lessonProgress, isloaded);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The caught exception is printed and then wrapped in a checked Exception whose
            // message keeps its text; the cursor is still closed by finally.
            throw new Exception("更新故事信息失败:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }


    }

    //更新图片状态
    public void updateImgState(int isloaded, String storyNo) throws Exception {
        try {
            //更新
            ContentValues values = new ContentValues();
            // studentId and storyNo are written back with the same values they are matched on, so
            // only isloaded actually changes; when no row matches, nothing is updated and no
            // exception is raised.
            values.put("studentId", studentId);
            values.put("storyNo", storyNo);
            values.put("isloaded", isloaded);
            db.update(TABLE_KUOSTORY, values, "studentId=? and storyNo=?", new String[]{studentId, storyNo});

        } catch (Exception e) {
            e.printStackTrace();
            // The cause's message is not included here, unlike the other wrapped failures in this
            // class.
            throw new Exception("更新故事图片状态失败");
        }
    }

    //查询所有故事信息
    public ArrayList<kuostory_info> queryStorys() throws Exception {

        Cursor cursor = null;
        try {
            // Returns all stories of the logged-in student in cursor order, or an empty list when
            // none are stored.
            cursor = db.query(TABLE_KUOSTORY, null, "studentId=?", new String[]{studentId}, null, null, null);
            ArrayList<kuostory_info> storys = new ArrayList<>();

            // A null cursor also yields an empty list instead of an exception.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    kuostory_info voicestory_info = new kuostory_info();

                    voicestory_info.setStoryId(cursor.getString(cursor.getColumnIndex("storyId")));
                    voicestory_info.setStoryName(cursor.getString(cursor.getColumnIndex("storyName")));
                    voicestory_info.setSummary(cursor.getString(cursor.getColumnIndex("summary")));
                    voicestory_info.setGoldBeansRequired(cursor.getInt(cursor.getColumnIndex("goldBeansRequired")));
                    voicestory_info.setStoryNo(cursor.getString(cursor.getColumnIndex("storyNo")));
                    voicestory_info.setQuestionNum(cursor.getInt(cursor.getColumnIndex("questionNum")));
                    voicestory_info.setSerialnum(cursor.getInt(cursor.getColumnIndex("serialnum")));
                    voicestory_info.setIsloaded(cursor.getInt(cursor.getColumnIndex("isloaded")));
                    voicestory_info.setLessonProgress(cursor.getString(cursor.getColumnIndex("lessonProgress")));
                    voicestory_info.setLessonProgressNo(cursor.getString(cursor.getColumnIndex("lessonProgressNo")));
                    storys.add(voicestory_info);
                }
            }

            // Returned from inside try; the finally block still closes the cursor before the
            // caller receives the list.
            return storys;
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("查询测评故事信息失败:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    //根据storyNo查询故事信息
    public ArrayList<kuostory_info> queryStorysByStoryNo(String storyNo) throws Exception {
        Cursor cursor = null;
        try {
            // At most one row matches when stories are written only through updateStory, but a
            // list is returned because createVoiceStory can add more.
            cursor = db.query(TABLE_KUOSTORY, null, "studentId=? and storyNo=?", new String[]{studentId, storyNo}, null, null, null);
            ArrayList<kuostory_info> storys = new ArrayList<>();

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    kuostory_info voicestory_info = new kuostory_info();

                    voicestory_info.setStoryId(cursor.getString(cursor.getColumnIndex("storyId")));
                    voicestory_info.setStoryName(cursor.getString(cursor.getColumnIndex("storyName")));
                    voicestory_info.setSummary(cursor.getString(cursor.getColumnIndex("summary")));
                    voicestory_info.setGoldBeansRequired(cursor.getInt(cursor.getColumnIndex("goldBeansRequired")));
                    voicestory_info.setStoryNo(cursor.getString(cursor.getColumnIndex("storyNo")));
                    voicestory_info.setQuestionNum(cursor.getInt(cursor.getColumnIndex("questionNum")));
                    voicestory_info.setSerialnum(cursor.getInt(cursor.getColumnIndex("serialnum")));
                    voicestory_info.setIsloaded(cursor.getInt(cursor.getColumnIndex("isloaded")));
                    voicestory_info.setLessonProgress(cursor.getString(cursor.getColumnIndex("lessonProgress")));
                    voicestory_info.setLessonProgressNo(cursor.getString(cursor.getColumnIndex("lessonProgressNo")));
                    storys.add(voicestory_info);
                }
            }

            return storys;
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("查询测评故事信息失败:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    //根据serialNo查询故事信息
    public ArrayList<kuostory_info> queryStorysBySerialNo(int serialno) throws Exception {
        Cursor cursor = null;
        try {
            // The int serial number becomes a string selection argument through "" + serialno, so
            // 3 is passed as "3", since query arguments are strings.
            cursor = db.query(TABLE_KUOSTORY, null, "studentId=? and serialnum=?", new String[]{studentId, "" + serialno}, null, null, null);
            ArrayList<kuostory_info> storys = new ArrayList<>();

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    kuostory_info voicestory_info = new kuostory_info();

                    voicestory_info.setStoryId(cursor.getString(cursor.getColumnIndex("storyId")));
                    voicestory_info.setStoryName(cursor.getString(cursor.getColumnIndex("storyName")));
                    voicestory_info.setSummary(cursor.getString(cursor.getColumnIndex("summary")));
                    voicestory_info.setGoldBeansRequired(cursor.getInt(cursor.getColumnIndex("goldBeansRequired")));
                    voicestory_info.setStoryNo(cursor.getString(cursor.getColumnIndex("storyNo")));
                    voicestory_info.setQuestionNum(cursor.getInt(cursor.getColumnIndex("questionNum")));
                    voicestory_info.setSerialnum(cursor.getInt(cursor.getColumnIndex("serialnum")));
                    voicestory_info.setIsloaded(cursor.getInt(cursor.getColumnIndex("isloaded")));
                    voicestory_info.setLessonProgress(cursor.getString(cursor.getColumnIndex("lessonProgress")));
                    voicestory_info.setLessonProgressNo(cursor.getString(cursor.getColumnIndex("lessonProgressNo")));
                    storys.add(voicestory_info);
                }
            }

            return storys;
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("查询测评故事信息失败:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    //根据studentId删除相应学生故事信息
    public void deleteStory() {
        // Removes all story rows of the logged-in student and leaves the homework tables
        // untouched.
        db.delete(KuoStoryDao.TABLE_KUOSTORY, "studentId=?", new String[]{studentId});
    }

    //关闭数据库
    public void close() {
        // Close failures are printed and swallowed, so callers need no try block; db is not
        // reopened, so later calls on this instance run against a closed database.
        try {
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
