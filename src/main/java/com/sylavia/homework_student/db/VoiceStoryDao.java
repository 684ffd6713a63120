/*
 * Caches story records for the logged-in student in the voicestory table, one row per storyNo. The
 * constructor opens a writable database and reads the student id once from the login preferences;
 * every later write and query is filtered by that id. updateStory checks for an existing row, then
 * either overwrites all of its columns or inserts a new one. updateImgState changes only the
 * isloaded flag of a row that already exists. The three query methods map rows into
 * voicestory_info the same way and differ only in their filter.
 */
package com.sylavia.homework_student.db;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sylavia.homework_student.application.App;
import com.sylavia.homework_student.model.voiceDB.voicestory_info;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;

import java.util.ArrayList;

public class VoiceStoryDao {
    public static final String TABLE_VOICESTORY = "voicestory";
    private final HomeworkDBOpenHelper helper;
    private SQLiteDatabase db;
    /**
     * Read once in the constructor, so a DAO kept across a change of login keeps the old id. The
     * id is empty text when no userId was stored.
     */
    private String studentId;

    public VoiceStoryDao()
    {
        helper = HomeworkDBOpenHelper.newInstance();
        db = helper.getWritableDatabase();
        SharedPreferences shp = SharedPreferencesUtil.getLoginPreference(App.getMyApplication());
        studentId = shp.getString("userId", "");
    }

    /**
     * Plain insert with no duplicate check. Callers that may already have a row for this storyNo
     * should go through updateStory.
     */
    public void createVoiceStory(String storyId, String storyName, int imageId,
                                 String summary, int goldBeansRequired,
                                 String storyNo, int questionNum, String imageUrl,
                                 String imageMd5, int serialnum,
                                 String lessonProgressNo, String lessonProgress,
                                 int isloaded){
        ContentValues cv = new ContentValues();
        cv.put("studentId", studentId);
        cv.put("storyId", storyId);
        cv.put("storyName", storyName);
        cv.put("imageId", imageId);
        cv.put("summary", summary);
        cv.put("goldBeansRequired", goldBeansRequired);
        cv.put("storyNo", storyNo);
        cv.put("questionNum", questionNum);
        cv.put("imageUrl", imageUrl);
        cv.put("imageMd5", imageMd5);
        cv.put("serialnum", serialnum);
        cv.put("lessonProgressNo", lessonProgressNo);
        cv.put("lessonProgress", lessonProgress);
        cv.put("isloaded", isloaded);
        db.insert(TABLE_VOICESTORY, null, cv);
    }

    public void updateStory(String storyId, String storyName, int imageId,
                            String summary, int goldBeansRequired,
                            String storyNo, int questionNum,
                            String imageUrl, String imageMd5,
                            int serialnum, String lessonProgressNo,
                            String lessonProgress, int isloaded) throws Exception {
        Cursor cur = null;
        try{
            // The match key is storyNo together with studentId, not storyId. Two calls with the
            // same storyNo and different storyId values therefore update one row.
            cur = db.query(TABLE_VOICESTORY, null, "studentId=? and storyNo=?", new String[]{studentId, storyNo}, null, null, null);
            if(cur != null && cur.getCount() > 0){
                //已经存在
                ContentValues cv = new ContentValues();
                cv.put("studentId", studentId);
                cv.put("storyId", storyId);
                cv.put("storyName", storyName);
                cv.put("imageId", imageId);
                cv.put("summary", summary);
                cv.put("goldBeansRequired", goldBeansRequired);
                cv.put("storyNo", storyNo);
                cv.put("questionNum", questionNum);
                cv.put("imageUrl", imageUrl);
                cv.put("imageMd5", imageMd5);
                cv.put("serialnum", serialnum);
                cv.put("lessonProgressNo", lessonProgressNo);
                cv.put("lessonProgress", lessonProgress);
                cv.put("isloaded", isloaded);
                // Every column is rewritten. A caller that wants to change only one field must
                // still pass the current values of all the others.
                db.update(TABLE_VOICESTORY, cv, "studentId=? and storyNo=?", new String[]{studentId, storyNo});
            }
            else {
                // No row exists for this student and storyNo, so the record is inserted instead.
                createVoiceStory(storyId, storyName, imageId, summary,
                        goldBeansRequired, storyNo, questionNum, imageUrl,
                        imageMd5, serialnum, lessonProgressNo, lessonProgress, isloaded);
            }
        }catch (Exception e){
            e.printStackTrace();
            // Failures from the query, update or insert are rethrown as a plain Exception whose
            // message keeps the original text.
            throw new Exception("更新故事信息失败:" + e.getMessage());
        }finally {
            if(null != cur)
                cur.close();
        }
    }

    /**
     * Updates only. If no row matches studentId and storyNo, update affects zero rows and nothing
     * is inserted. studentId and storyNo are put with the same values as the where clause, so only
     * isloaded actually changes.
     */
    public void updateImgState(int isloaded, String storyNo) throws Exception{
        try{
            ContentValues cv = new ContentValues();
            cv.put("studentId", studentId);
            cv.put("storyNo", storyNo);
            cv.put("isloaded", isloaded);
            db.update(TABLE_VOICESTORY, cv, "studentId=? and storyNo=?", new String[]{studentId, storyNo});
        }catch (Exception e){
            e.printStackTrace();
            // Unlike the other methods, this message drops the original exception text.
            throw new Exception("更新故事图片状态失败");
        }
    }

    /**
     * Returns all stories of the current student in whatever order the database yields them, since
     * no orderBy is given. The list is empty when there are none.
     */
    public ArrayList<voicestory_info> queryStorys() throws Exception{
        Cursor cur = null;
        try {
            cur = db.query(TABLE_VOICESTORY, null, "studentId=?", new String[]{studentId}, null, null, null);
            ArrayList<voicestory_info> story_list = new ArrayList<voicestory_info>();
            if(cur != null){
                while(cur.moveToNext())
                {
                    voicestory_info story = new voicestory_info();
                    story.setStoryId(cur.getString(cur.getColumnIndex("storyId")));
                    story.setStoryName(cur.getString(cur.getColumnIndex("storyName")));
                    story.setImageId(cur.getInt(cur.getColumnIndex("imageId")));
                    story.setSummary(cur.getString(cur.getColumnIndex("summary")));
                    story.setGoldBeansRequired(cur.getInt(cur.getColumnIndex("goldBeansRequired")));
                    story.setStoryNo(cur.getString(cur.getColumnIndex("storyNo")));
                    story.setQuestionNum(cur.getInt(cur.getColumnIndex("questionNum")));
                    story.setImageUrl(cur.getString(cur.getColumnIndex("imageUrl")));
                    story.setImageMd5(cur.getString(cur.getColumnIndex("imageMd5")));
                    story.setSerialnum(cur.getInt(cur.getColumnIndex("serialnum")));
                    // lessonProgressNo and lessonProgress are written by createVoiceStory and
                    // updateStory, but they are not copied into the returned objects here.
                    story.setIsloaded(cur.getInt(cur.getColumnIndex("isloaded")));
                    story_list.add(story);
                }
            }
            return story_list;
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("查询测评故事信息失败:" + e.getMessage());
        }finally{
            if(null != cur)
                cur.close();
        }
    }

    /**
     * The list normally holds zero or one story when rows are written through updateStory, which
     * keeps one row per student and storyNo.
     */
    public ArrayList<voicestory_info> queryStorysByStoryNo(String storyNo) throws Exception{
        Cursor cur = null;
        try {
            cur = db.query(TABLE_VOICESTORY, null, "studentId=? and storyNo=?", new String[]{studentId, storyNo}, null, null, null);
            ArrayList<voicestory_info> story_list = new ArrayList<voicestory_info>();
            if(cur != null){
                while(cur.moveToNext())
                {
                    voicestory_info story = new voicestory_info();
                    story.setStoryId(cur.getString(cur.getColumnIndex("storyId")));
                    story.setStoryName(cur.getString(cur.getColumnIndex("storyName")));
                    story.setImageId(cur.getInt(cur.getColumnIndex("imageId")));
                    story.setSummary(cur.getString(cur.getColumnIndex("summary")));
                    story.setGoldBeansRequired(cur.getInt(cur.getColumnIndex("goldBeansRequired")));
                    story.setStoryNo(cur.getString(cur.getColumnIndex("storyNo")));
                    story.setQuestionNum(cur.getInt(cur.getColumnIndex("questionNum")));
                    story.setImageUrl(cur.getString(cur.getColumnIndex("imageUrl")));
                    story.setImageMd5(cur.getString(cur.getColumnIndex("imageMd5")));
                    story.setSerialnum(cur.getInt(cur.getColumnIndex("serialnum")));
                    story.setIsloaded(cur.getInt(cur.getColumnIndex("isloaded")));
                    story_list.add(story);
                }
            }
            return story_list;
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("查询测评故事信息失败:" + e.getMessage());
        }finally{
            if(null != cur)
                cur.close();
        }
    }

    /**
     * Deletes every story row of the current student.
     */
    public void deleteStory(){
        db.delete(TABLE_VOICESTORY, "studentId=?", new String[]{studentId});
    }

    /**
     * Errors are printed and not rethrown, unlike the other methods. After this returns, the DAO
     * must not be used again.
     */
    public void close(){
        try {
            if(db != null) {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<voicestory_info> queryStorysBySerialNo(int serialNo) throws Exception {
        Cursor cur = null;
        try {
            // selectionArgs accepts only strings, so the int is turned into text; for example,
            // serialNo 3 becomes "3".
            cur = db.query(TABLE_VOICESTORY, null, "studentId=? and serialnum=?", new String[]{studentId, serialNo + ""}, null, null, null);
            ArrayList<voicestory_info> story_list = new ArrayList<voicestory_info>();
            if(cur != null){
                while(cur.moveToNext())
                {
                    voicestory_info story = new voicestory_info();
                    story.setStoryId(cur.getString(cur.getColumnIndex("storyId")));
                    story.setStoryName(cur.getString(cur.getColumnIndex("storyName")));
                    story.setImageId(cur.getInt(cur.getColumnIndex("imageId")));
                    story.setSummary(cur.getString(cur.getColumnIndex("summary")));
                    story.setGoldBeansRequired(cur.getInt(cur.getColumnIndex("goldBeansRequired")));
                    story.setStoryNo(cur.getString(cur.getColumnIndex("storyNo")));
                    story.setQuestionNum(cur.getInt(cur.getColumnIndex("questionNum")));
                    story.setImageUrl(cur.getString(cur.getColumnIndex("imageUrl")));
                    story.setImageMd5(cur.getString(cur.getColumnIndex("imageMd5")));
                    story.setSerialnum(cur.getInt(cur.getColumnIndex("serialnum")));
                    story.setIsloaded(cur.getInt(cur.getColumnIndex("isloaded")));
                    story_list.add(story);
                }
            }
            // No method here keeps serialnum unique the way updateStory does for storyNo, so this
            // list may hold several stories.
            return story_list;
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("查询测评故事信息失败:" + e.getMessage());
        }finally{
            if(null != cur)
                cur.close();
        }
    }
}
