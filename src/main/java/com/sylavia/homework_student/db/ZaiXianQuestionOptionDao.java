/*
 * Stores and reads back one SQLite row per answer option of each online test question, for the
 * logged-in student. Each row holds the option's type, its image download URL and MD5, and whether
 * it is the correct option. SaveQuestions walks the downloaded story list down to each option
 * inside one transaction and passes each option to updateTest, which inserts it through
 * createZaixianQuestion. All three query methods and deleteQuestion filter on the studentId
 * captured in the constructor. The database handle opened there is used by every method, so close
 * must be the last call on an instance.
 */
package com.sylavia.homework_student.db;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sylavia.homework_student.application.App;
import com.sylavia.homework_student.model.QuestionOption_Img;
import com.sylavia.homework_student.model.ZaiXianInfo;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线测评本地题干图片
 *
 */
public class ZaiXianQuestionOptionDao {

    /**
     * Opened helper whose writable database becomes db in the constructor; it is not used again
     * after that.
     */
    private final HomeworkDBOpenHelper helper;

    public ZaiXianQuestionOptionDao() {
        helper = HomeworkDBOpenHelper.newInstance();
        // The handle is fetched once here and reused by every method until close, instead of being
        // reopened per call.
        db = helper.getWritableDatabase();

        SharedPreferences loginPreference = SharedPreferencesUtil.getLoginPreference(App
                .getMyApplication());
        // The student id is read only once, so an instance created before a different user logs in
        // keeps reading and writing the earlier student's rows.
        studentId = loginPreference.getString("userId", "");

    }

    /**
     * Bound as the first selection argument in every query and delete, so each operation only
     * touches this student's rows.
     */
    private String studentId;//学生id
    private SQLiteDatabase db;

    public static final String TABLE_VOICEQUAETION = "zaixianquestionoptionimg";//表名
    /**
     * Selection for the per-question lookup; arguments must be given in the order studentId, then
     * questionId as a string.
     */
    public static final String VOICEQUAETION_SECTION = "studentId=? and questionId=?";//查询条件
    /**
     * Selection used by queryQuestionOptionByStory; the storyNo argument is bound as given.
     */
    public static final String VOICEQUAETION_SECTION2 = "studentId=? and storyNo=?";//查询条件
    public static final String VOICEQUAETION_SECTION4 = "studentId=? and questionId=?";//查询条件


    /**
     * Inserts one option row with no existence check. Callers decide whether a duplicate is
     * acceptable; here that caller is updateTest.
     */
    public void createZaixianQuestion(int questionId,String type,String imageDownloadUrl,String imageDownloadMd5,boolean correct){

        // 创建ContentValues对象
        ContentValues values = new ContentValues();

        values.put("studentId", studentId);
        values.put("questionId",questionId);
        values.put("type",type);
        values.put("imageDownloadUrl", imageDownloadUrl);
        values.put("imageDownloadMd5", imageDownloadMd5);
        // The boolean is bound through ContentValues, so SQLite holds it as 1 or 0. The query
        // methods read it back with getString, which gives "1" or "0".
        values.put("correct", correct);

        // 插入表中
        this.db.insert(TABLE_VOICEQUAETION, null, values);

    }
    /**
     * 数据库插入
     * @param downloadResponses
     * @throws Exception
     */
    public void SaveQuestions(List<ZaiXianInfo.BodyBean.StoryResourceListBean> downloadResponses)
            throws Exception {
        // Every insert made by the nested loops joins this one transaction, so a failure on any
        // option discards the whole batch.
        this.db.beginTransaction();
        // Three levels of nesting, for example two stories with three questions of four options
        // each, give 2 × 3 × 4 = 24 calls to updateTest, and so 24 inserted rows.
        try {for(int i=0;i<downloadResponses.size();i++){//绘本
            List<ZaiXianInfo.BodyBean.StoryResourceListBean.TestQuestionResourceListBean> testQuestionResourceList = downloadResponses.get(i).getTestQuestionResourceList();
            for(int j=0;j<testQuestionResourceList.size();j++){//题干以及选项
                ZaiXianInfo.BodyBean.StoryResourceListBean.TestQuestionResourceListBean testQuestionResourceListBean = testQuestionResourceList.get(j);
                List<ZaiXianInfo.BodyBean.StoryResourceListBean.TestQuestionResourceListBean.OptionResourcesBean> optionResources = testQuestionResourceListBean.getOptionResources();
                for(int k=0;k<optionResources.size();k++){//选项
                    ZaiXianInfo.BodyBean.StoryResourceListBean.TestQuestionResourceListBean.OptionResourcesBean optionResourcesBean = optionResources.get(k);
                    // The row only keeps the owning questionId; story and question order are not
                    // written, so later lookups group options by question only.
                    updateTest(testQuestionResourceListBean.getQuestionId(),optionResourcesBean.getType(),optionResourcesBean.getImageDownloadUrl(),optionResourcesBean.getImageDownloadMd5(),optionResourcesBean.isCorrect());
                }
            }
        }
            // Reached only if every option was written; without it, the endTransaction in finally
            // rolls back all inserts.
            this.db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            // The original cause is flattened into the message text, so callers see one Exception
            // type whatever failed underneath.
            throw new Exception("第一次保存题干选项图片失败" + e.getMessage());
        } finally {
            // Always runs, so the transaction is closed on both the success path and the failure
            // path.
            this.db.endTransaction();
        }
    }

    /**
     * 插入题干选项图片信息
     */
    public void updateTest(int questionId,String type,String imageDownloadUrl,String imageDownloadMd5,boolean correct)throws Exception {

        Cursor cursor = null;

        try {
            // The returned rows are not read; the cursor is only opened and then closed in
            // finally.
            cursor = this.db.query(TABLE_VOICEQUAETION, null,
                    VOICEQUAETION_SECTION4, new String[]{studentId,
                            String.valueOf(questionId)}, null, null, null);

            // Runs whatever the query found, so saving the same option twice leaves two identical
            // rows until deleteQuestion clears this student's table contents.
            this.createZaixianQuestion( questionId, type, imageDownloadUrl, imageDownloadMd5,correct);
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("更新题干图片失败" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     *查询所有题干图片
     * @return
     * @throws Exception
     */

    public ArrayList<QuestionOption_Img> queryQuestionOptionimg() throws Exception {
        Cursor cursor = null;
        try {
            // No ordering is given, so rows come back in whatever order SQLite returns them.
            cursor = this.db.query(TABLE_VOICEQUAETION, null, "studentId=?",
                    new String[]{studentId}, null, null, null);
            ArrayList<QuestionOption_Img> cards = new ArrayList<>();
            if(cursor != null) {
                while (cursor.moveToNext()) {
                    QuestionOption_Img playPoints = new QuestionOption_Img();
                    // 设置值
                    playPoints.setQuestionId(cursor.getInt(cursor.getColumnIndex("questionId")));
                    playPoints.setType(cursor.getString(cursor.getColumnIndex("type")));
                    playPoints.setImageDownloadUrl(cursor.getString(cursor.getColumnIndex("imageDownloadUrl")));
                    playPoints.setImageDownloadMd5(cursor.getString(cursor.getColumnIndex("imageDownloadMd5")));
                    // correct is delivered as the text "1" or "0", not as a boolean.
                    playPoints.setCorrect(cursor.getString(cursor.getColumnIndex("correct")));
                    // 添加到集合中
                    cards.add(playPoints);
                }
            }
            // An empty list, not null, is returned when the student has no rows.
            return cards;
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("查询题干图片记录失败" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 根据题号查询所有题干图片
     *
     * @param texamId
     * @return
     * @throws Exception
     */

    public ArrayList<QuestionOption_Img> queryQuestionOptionByQuestionid(int texamId) throws Exception {
        Cursor cursor = null;
        try {
            // texamId is matched against the questionId column, so every option row of that
            // question comes back.
            cursor = this.db.query(TABLE_VOICEQUAETION, null, VOICEQUAETION_SECTION,
                    new String[]{studentId, String.valueOf(texamId)}, null, null, null);
            ArrayList<QuestionOption_Img> cards = new ArrayList<QuestionOption_Img>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    QuestionOption_Img  playPoints = new QuestionOption_Img();
                    // 设置值
                    playPoints.setQuestionId(cursor.getInt(cursor.getColumnIndex("questionId")));
                    playPoints.setType(cursor.getString(cursor.getColumnIndex("type")));
                    playPoints.setImageDownloadUrl(cursor.getString(cursor.getColumnIndex("imageDownloadUrl")));
                    playPoints.setImageDownloadMd5(cursor.getString(cursor.getColumnIndex("imageDownloadMd5")));
                    playPoints.setCorrect(cursor.getString(cursor.getColumnIndex("correct")));
                    // 添加到集合中
                    cards.add(playPoints);
                }
            }
            return cards;
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("查询测评记录失败" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 根据绘本查询图片集合
     * @param storyNo
     * @return
     * @throws Exception
     */

    public ArrayList<QuestionOption_Img> queryQuestionOptionByStory(String storyNo) throws Exception {
        Cursor cursor = null;
        try {
            // Filters on a storyNo column; the rows returned depend on what that column holds,
            // since createZaixianQuestion does not set it.
            cursor = this.db.query(TABLE_VOICEQUAETION, null,
                    VOICEQUAETION_SECTION2, new String[]{studentId,
                            storyNo}, null, null, null);
            ArrayList<QuestionOption_Img> cards = new ArrayList<QuestionOption_Img>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    QuestionOption_Img playPoints = new QuestionOption_Img();
                    // 设置值
                    playPoints.setQuestionId(cursor.getInt(cursor.getColumnIndex("questionId")));
                    playPoints.setType(cursor.getString(cursor.getColumnIndex("type")));
                    playPoints.setImageDownloadUrl(cursor.getString(cursor.getColumnIndex("imageDownloadUrl")));
                    playPoints.setImageDownloadMd5(cursor.getString(cursor.getColumnIndex("imageDownloadMd5")));
                    playPoints.setCorrect(cursor.getString(cursor.getColumnIndex("correct")));
                    // 添加到集合中
                    cards.add(playPoints);
                }
            }
            return cards;
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("查询测评记录失败" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     *清除对应题干图片
     */

public void deleteQuestion() {

    // Removes every option row of the current student in one statement; other students' rows stay.
    this.db.delete(TABLE_VOICEQUAETION, "studentId=?", new String[]{studentId});

}

    public void close() {
        try {

            if (this.db != null) {
                // Any exception thrown while closing is printed and swallowed, so close never
                // fails for the caller.
                this.db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
