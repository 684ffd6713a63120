/*
 * Caches cover-image records of online questions for the logged-in student in the table
 * "zaixianquestionimg". SaveQuestions walks the nested story, question and cover-image lists and
 * writes one row per cover image inside a single transaction, so either all rows are committed or,
 * on an exception, none are. The read methods return either all of the student's rows or those of
 * one questionId, mapping each into a QuestionCoverImage. updataCoverimgurl changes the stem-audio
 * download flag of all rows that share a questionNo. As in VoiceTestDao, the studentId is read
 * once at construction and scopes every statement.
 */
package com.sylavia.homework_student.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sylavia.homework_student.application.App;
import com.sylavia.homework_student.model.QuestionCoverImage;
import com.sylavia.homework_student.model.ZaiXianInfo;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class ZaiXianQuestionImgDao {
    private final HomeworkDBOpenHelper helper;
    private SQLiteDatabase db;

    //表名
    public static final String TABLE_VOICEQUAETION = "zaixianquestionimg";

    //表语句where条件
    public static final String VOICEQUAETION_SECTION="studentId=? and questionId=?";

    public static final String VOICEQUAETION_SECTION2="studentId=? and storyNo=?";

    public static final String VOICEQUAETION_SECTION3="studentId=? and storyNo=? and questionId=?";
    public static final String VOICEQUAETION_SECTION4="studentId=? and questionId=?";


    /**
     * Bound as the first argument of every where clause, so only rows of the student logged in
     * when this instance was built are touched.
     */
    private String studentId;

    public ZaiXianQuestionImgDao() {
        helper = HomeworkDBOpenHelper.newInstance();
        db = helper.getWritableDatabase();
        // 当前登录学生的id，在创建时读取一次
        studentId = SharedPreferencesUtil.getLoginPreference(App.getMyApplication()).getString("userId", "");
    }


    /**
     * One row per cover image; questionId, questionNo and stemAudioUrlDownloaded of a question
     * repeat on each of its image rows.
     */
    public void createZaixianQuestion(int questionId, int resourceId, String coverimgurl, String coverimgmd5,int stemAudioUrlDownloaded,String questionNo) {
        ContentValues values = new ContentValues();
        values.put("studentId", studentId);
        values.put("questionId",questionId);
        values.put("resourceId",resourceId);
        values.put("coverImgUrl",coverimgurl);
        values.put("coverImgMd5",coverimgmd5);
        values.put("stemAudioUrlDownloaded", stemAudioUrlDownloaded);
        values.put("questionNo", questionNo);
        db.insert(TABLE_VOICEQUAETION, null, values);
    }



    public void SaveQuestions(List<ZaiXianInfo.BodyBean.StoryResourceListBean> list) throws Exception {
        Log.i("zaixian", "SaveQuestions: =======题干图片保存");
        // All inserts from the nested loops run inside this one transaction rather than committing
        // row by row.
        db.beginTransaction();
        try {
            // A null outer or inner list throws here, and the catch then leads to a rollback of
            // everything inserted so far.
            for (int i = 0; i < list.size(); i++) {
                ZaiXianInfo.BodyBean.StoryResourceListBean bean=list.get(i);
                List<ZaiXianInfo.BodyBean.StoryResourceListBean.TestQuestionResourceListBean> list2=bean.getTestQuestionResourceList();
                for (int j=0;j<list2.size();j++){
                    ZaiXianInfo.BodyBean.StoryResourceListBean.TestQuestionResourceListBean bean1=list2.get(j);
                    List<ZaiXianInfo.BodyBean.StoryResourceListBean.TestQuestionResourceListBean.CoverImageResourcesBean> list3=bean1.getCoverImageResources();
                    // Example: a story with two questions holding three and one cover images
                    // produces four rows, each carrying its own question's id, number and audio
                    // flag.
                    for (int k=0;k<list3.size();k++){
                        ZaiXianInfo.BodyBean.StoryResourceListBean.TestQuestionResourceListBean.CoverImageResourcesBean coverImageResourcesBean=list3.get(k);
                        updateTest(bean1.getQuestionId(),coverImageResourcesBean.getResourceId(),coverImageResourcesBean.getCoverImgUrl(),"",bean1.getStemAudioUrlDownloaded(),bean1.getQuestionNo());
                    }
                }
            }

            // Reached only after every loop has finished; if any insert throws, this is skipped
            // and endTransaction rolls the batch back.
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
            throw new Exception("插入测评题信息失败"+e.getMessage());
        } finally {
            // Must run on success and failure alike, otherwise the database would stay inside an
            // open transaction.
            db.endTransaction();
        }
    }

    /**
     * Each call ends in createZaixianQuestion, and any exception from the query or the insert is
     * rethrown with a prefixed message.
     */
    public void updateTest(int questionId, int resourceId, String coverimgurl, String coverimgmd5, int stemAudioUrlDownloaded,String questionNo) throws Exception {
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_VOICEQUAETION, null, VOICEQUAETION_SECTION,
                    new String[]{studentId, String.valueOf(questionId)}, null, null,
                    null);
            createZaixianQuestion(questionId,resourceId,coverimgurl,coverimgmd5, stemAudioUrlDownloaded, questionNo);
        } catch (Exception e) {
            e.printStackTrace();
            throw  new Exception("更新在线测评信息失败"+e.getMessage());
        } finally {
            // Closes the lookup cursor even when the insert throws.
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /*查询所有的题覆盖图信息*/
    public ArrayList<QuestionCoverImage> queryQuestionimg() throws Exception {
        Cursor cursor = null;
        try {
            // Every cover-image row of the student across all questions; an empty list when there
            // are none.
            cursor = db.query(TABLE_VOICEQUAETION, null, "studentId=?", new String[]{studentId}, null, null, null);
            ArrayList<QuestionCoverImage> questions = new ArrayList<>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    QuestionCoverImage question = new QuestionCoverImage();
                    question.setQuestionId(cursor.getInt(cursor.getColumnIndex("questionId")));
                    question.setResourceId(cursor.getInt(cursor.getColumnIndex("resourceId")));
                    question.setCoverImgUrl(cursor.getString(cursor.getColumnIndex("coverImgUrl")));
                    question.setCoverImgMd5(cursor.getString(cursor.getColumnIndex("coverImgMd5")));
                    question.setStemAudioUrlDownloaded(cursor.getInt(cursor.getColumnIndex("stemAudioUrlDownloaded")));
                    // questionNo is read as a string while questionId is an int; updataCoverimgurl
                    // matches rows on questionNo.
                    question.setQuestionNo(cursor.getString(cursor.getColumnIndex("questionNo")));
                    questions.add(question);
                }
            }
            return questions;
        } catch (Exception e) {
            e.printStackTrace();
            throw  new Exception("查询测评记录失败"+e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }



    /*查询某题对应的所有覆盖图*/
    public ArrayList<QuestionCoverImage> queryQuestionsimgByQuestion(int questionId) throws Exception {
        Cursor cursor = null;
        ArrayList<QuestionCoverImage> questions = null;
        try {
            // A question with several cover images returns several rows, one per image written by
            // SaveQuestions.
            cursor = db.query(TABLE_VOICEQUAETION, null, VOICEQUAETION_SECTION,
                    new String[]{studentId, String.valueOf(questionId)}, null, null, null);
            questions = new ArrayList<QuestionCoverImage>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    QuestionCoverImage question = new QuestionCoverImage();
                    question.setQuestionId(cursor.getInt(cursor.getColumnIndex("questionId")));
                    question.setResourceId(cursor.getInt(cursor.getColumnIndex("resourceId")));
                    question.setCoverImgMd5(cursor.getString(cursor.getColumnIndex("coverImgMd5")));
                    question.setCoverImgUrl(cursor.getString(cursor.getColumnIndex("coverImgUrl")));
                    question.setStemAudioUrlDownloaded(cursor.getInt(cursor.getColumnIndex("stemAudioUrlDownloaded")));
                    question.setQuestionNo(cursor.getString(cursor.getColumnIndex("questionNo")));
                    questions.add(question);
                }
            }
            return questions;
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("查询测评记录失败" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }



    /*按题号更新题干音频的下载状态*/
    public void  updataCoverimgurl(int stemAudioUrlDownloaded,String questionNo){
        // studentId and questionNo get the same values as in the where clause, so only
        // stemAudioUrlDownloaded actually changes, on every matching row; e.g. all three image
        // rows of one question.
        ContentValues values = new ContentValues();
        values.put("studentId", studentId);
        values.put("questionNo", questionNo);
        values.put("stemAudioUrlDownloaded", stemAudioUrlDownloaded);

        db.update(TABLE_VOICEQUAETION, values, "studentId=? and questionNo=?",
                new String[]{studentId, questionNo});
    }

    /*删除所有的题覆盖图*/
    public void deleteQuestion() {
         // Clears the student's whole cover-image cache; only a new SaveQuestions call refills it.
         db.delete(ZaiXianQuestionImgDao.TABLE_VOICEQUAETION, "studentId=?",new String[]{studentId});
    }

    /*关闭数据库*/
    public void close() {
        // Skips a null handle and prints rather than rethrows any exception, so callers never see
        // a failure from closing.
        try {
            if (db!=null){
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
