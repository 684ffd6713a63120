/*
 * Stores and reads one student's online assessment questions in a local SQLite table. Each row
 * holds a question's audio URLs and checksums, its numbering, its story, a completion value and
 * three download flags. Every query, update and delete is limited to the studentId read when the
 * instance is built. Most writes find a row by studentId plus questionNo. SaveQuestions walks a
 * nested server response of stories and their questions inside one transaction and hands each
 * question to updateTest, which updates an existing row or falls through to createZaixianQuestion.
 * The query methods turn cursor rows into ZaixianQuestioninfo objects, the setters change a few
 * status columns of matched rows, and close() releases the single database handle they all share.
 */
package com.sylavia.homework_student.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sylavia.homework_student.application.App;
import com.sylavia.homework_student.model.ZaiXianInfo;
import com.sylavia.homework_student.model.ZaixianQuestioninfo;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线测评数据库操作类
 */

public class ZaiXianQuestionDao {

    /**
     * The open helper comes from its factory when the DAO is constructed; it exists only to supply
     * the writable database handle on the next line.
     */
    private final HomeworkDBOpenHelper helper = HomeworkDBOpenHelper.newInstance();
    /**
     * One writable handle is shared by every method of this instance, including the transactions
     * in SaveQuestions and the two bulk flag updates. After close() releases it, this instance can
     * no longer read or write.
     */
    private SQLiteDatabase db = helper.getWritableDatabase();

    /**
     * The table name used by every insert, query, update and delete in this class.
     */
    public static final String TABLE_VOICEQUAETION = "zaixianquestion";
    /**
     * Read from the login preferences once, when the instance is created, and bound as the first
     * selection argument everywhere. If a different user logs in later, an existing instance keeps
     * using the old id, so build a new DAO after a login change.
     */
    private String studentId = SharedPreferencesUtil.getLoginPreference(App.getMyApplication()).getString("userId", "");
    /**
     * The main row key for upserts and per-question status setters. A row is found by studentId
     * and questionNo alone, so a questionNo is treated as unique per student whatever its storyNo.
     */
    public static final String VOICEQUAETION_SECTION = "studentId=? and questionNo=?";
    /**
     * Used by queryQuestionsByStory to list every question of one story for the current student.
     */
    public static final String VOICEQUAETION_SECTION2 = "studentId=? and storyNo=?";
    /**
     * Used by queryQuestionsByDetail to narrow a lookup to one question inside one story.
     */
    public static final String VOICEQUAETION_SECTION3 = "studentId=? and storyNo=? and questionNo=?";
    /**
     * Keys on questionId instead of questionNo; used by queryQuestionsByQUestionid and
     * updateFinshTimes.
     */
    public static final String VOICEQUAETION_SECTION4 = "studentId=? and questionId=?";
    /**
     * Matches the table's _id column together with studentId; used by queryQuestionsById.
     */
    public static final String VOICEQUAETION_SECTION5 = "studentId=? and _id=?";
    public static final String VOICEQUAETION_SECTION6 = "studentId=? and finish=?";

    /**
     * 创建
     *
     * @param questionId
     * @param questionNo
     * @param stemAudioUrl
     * @param stemAudioMd5
     * @param correctAnswerUrl
     * @param inCorrectAnswerUrl
     * @param correctAnswerMd5
     * @param inCorrectAnswerMd5
     * @param questionNum
     * @param serialNum
     * @param storyNo
     * @param finish
     */
    public void createZaixianQuestion(int questionId, String questionNo, String stemAudioUrl,
                                      String stemAudioMd5, String correctAnswerUrl, String inCorrectAnswerUrl, String correctAnswerMd5, String inCorrectAnswerMd5,
                                      int questionNum, int serialNum, String storyNo, int finish, int position, int stemAudioUrlDownloaded, int correctAnswerUrlDownloaded
            , int incorrectAnswerUrlDownloaded) {
        // These column names must match the ones the query methods read back. The three download
        // flags go into stemAudioUrlDownloaded, correctAnswerUrled and incorrectAnswerUrled, which
        // are the names the readers look up.
        ContentValues values = new ContentValues();
        values.put("studentId", studentId);
        values.put("questionId", questionId);
        values.put("questionNo", questionNo);
        values.put("stemAudioUrl", stemAudioUrl);
        values.put("stemAudioMd5", stemAudioMd5);
        values.put("correctAnswerUrl", correctAnswerUrl);
        values.put("incorrectAnswerUrl", inCorrectAnswerUrl);
        values.put("correctAnswerMd5", correctAnswerMd5);
        values.put("incorrectAnswerMd5", inCorrectAnswerMd5);
        values.put("questionNum", questionNum);
        values.put("serialNum", serialNum);
        // storyNo is stored as text next to questionNo; queryQuestionsByStory and
        // queryQuestionsByDetail filter on it.
        values.put("storyNo", storyNo);
        values.put("finish", finish);
        values.put("position", position);
        values.put("stemAudioUrlDownloaded", stemAudioUrlDownloaded);
        values.put("correctAnswerUrled", correctAnswerUrlDownloaded);
        values.put("incorrectAnswerUrled", incorrectAnswerUrlDownloaded);
        // A plain insert with no existence check. Callers that want one row per studentId and
        // questionNo go through updateTest, which queries first and only comes here when nothing
        // matched.
        db.insert(TABLE_VOICEQUAETION, null, values);
    }


    /**
     * 存储问题信息
     *
     * @param storyResourceListBeen
     * @throws Exception
     */
    public void SaveQuestions(List<ZaiXianInfo.BodyBean.StoryResourceListBean> storyResourceListBeen) throws Exception {
        // One transaction covers the whole batch. Either every story's questions are written, or,
        // if any updateTest call throws, none are, because endTransaction without
        // setTransactionSuccessful rolls back.
        db.beginTransaction();
        try {
            // The outer loop runs over stories. The storyNo passed for each question is taken from
            // the enclosing story bean, not from the question bean.
            for (int i = 0; i < storyResourceListBeen.size(); i++) {
                ZaiXianInfo.BodyBean.StoryResourceListBean storyResourceListBean = storyResourceListBeen.get(i);
                List<ZaiXianInfo.BodyBean.StoryResourceListBean.TestQuestionResourceListBean> testList =
                        storyResourceListBean.getTestQuestionResourceList();
                // Example: two stories with 3 and 2 questions give five updateTest calls. If the
                // fourth call throws, the first three writes are rolled back with it.
                for (int j = 0; j < testList.size(); j++) {
                    ZaiXianInfo.BodyBean.StoryResourceListBean.TestQuestionResourceListBean testQuestionResourceListBean = testList.get(j);
                    // An upsert per question keyed by studentId and questionNo. Saving the same
                    // response again updates rows in place instead of adding duplicates. If two
                    // questions in the batch share a questionNo, the later one in loop order
                    // overwrites the earlier.
                    updateTest(
                            testQuestionResourceListBean.getQuestionId(),
                            testQuestionResourceListBean.getQuestionNo(),
                            testQuestionResourceListBean.getStemAudioUrl(),
                            testQuestionResourceListBean.getStemAudioMd5(),
                            testQuestionResourceListBean.getCorrectAnswerUrl(),
                            testQuestionResourceListBean.getIncorrectAnswerUrl(),
                            testQuestionResourceListBean.getCorrectAnswerMd5(),
                            testQuestionResourceListBean.getIncorrectAnswerMd5(),
                            testQuestionResourceListBean.getQuestionNum(),
                            testQuestionResourceListBean.getSerialNum(),
                            storyResourceListBean.getStoryNo(),
                            testQuestionResourceListBean.getFinish(),
                            testQuestionResourceListBean.getPosition(),
                            testQuestionResourceListBean.getStemAudioUrlDownloaded(),
                            testQuestionResourceListBean.getCorrectAnswerUrled(),
                            testQuestionResourceListBean.getIncorrectAnswerUrled()
                            );
                }
            }
            // Reached only if every upsert returned normally. It marks the transaction so that
            // endTransaction commits it.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            // updateTest already wraps its own failures, so this message nests both prefixes. Only
            // the inner message text is kept, not the exception as a cause.
            throw new Exception("插入测评题信息失败" + e.getMessage());
        } finally {
            // Runs on success and on failure, committing or rolling back. It must stay paired with
            // the beginTransaction above.
            db.endTransaction();
        }
    }


    /**
     * 更新方法,当questionNo不存在时新建,存在时更新
     *
     * @param questionId
     * @param questionNo
     * @param stemAudioUrl
     * @param stemAudioMd5
     * @param correctAnswerUrl
     * @param incorrectAnswerUrl
     * @param correctAnswerMd5
     * @param inCorrectAnswerMd5
     * @param questionNum
     * @param serialNum
     * @param storyNo
     * @param finish
     */
    public void updateTest(int questionId, String questionNo, String stemAudioUrl,
                            String stemAudioMd5, String correctAnswerUrl, String incorrectAnswerUrl, String correctAnswerMd5,
                            String inCorrectAnswerMd5, int questionNum, int serialNum, String storyNo, int finish, int position,
                           int stemAudioUrlDownloaded, int correctAnswerUrlDownloaded, int incorrectAnswerUrlDownloaded) throws Exception {


        // The existence check and the later update use the same selection and arguments, so the
        // row found here is the row the update changes.
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_VOICEQUAETION,
                    null,
                    VOICEQUAETION_SECTION,
                    new String[]{studentId, questionNo},
                    null, null, null);
            // Any match, even several rows, takes the update path. The update then writes
            // identical values into every matching row.
            if (cursor != null && cursor.getCount() > 0) {
                ContentValues values = new ContentValues();
                values.put("studentId", studentId);
                values.put("questionId", questionId);
                values.put("questionNo", questionNo);
                values.put("stemAudioUrl", stemAudioUrl);
                values.put("stemAudioMd5", stemAudioMd5);
                values.put("correctAnswerUrl", correctAnswerUrl);
                values.put("incorrectAnswerUrl", incorrectAnswerUrl);
                values.put("correctAnswerMd5", correctAnswerMd5);
                values.put("incorrectAnswerMd5", inCorrectAnswerMd5);
                values.put("questionNum", questionNum);
                values.put("serialNum", serialNum);
                values.put("storyNo", storyNo);
                values.put("finish", finish);
                values.put("position", position);
                values.put("stemAudioUrlDownloaded", stemAudioUrlDownloaded);
                values.put("correctAnswerUrled", correctAnswerUrlDownloaded);
                values.put("incorrectAnswerUrled", incorrectAnswerUrlDownloaded);
                // studentId and questionNo are written back with the values that matched, so the
                // row keeps its key. Every other column is replaced, including finish, position
                // and the three download flags, so locally set values are overwritten by whatever
                // the caller passes.
                db.update(TABLE_VOICEQUAETION, values, VOICEQUAETION_SECTION, new String[]{studentId, questionNo});
            } else {
                // No row exists yet for this student and questionNo, so a new one is inserted with
                // the same sixteen values.
                createZaixianQuestion(questionId, questionNo, stemAudioUrl, stemAudioMd5, correctAnswerUrl,
                        incorrectAnswerUrl, correctAnswerMd5, inCorrectAnswerMd5, questionNum, serialNum, storyNo, finish, position,
                        stemAudioUrlDownloaded, correctAnswerUrlDownloaded, incorrectAnswerUrlDownloaded);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // When called from SaveQuestions, this rethrow makes the surrounding transaction roll
            // back.
            throw new Exception("更新在线测评信息失败" + e.getMessage());
        } finally {
            // The cursor is closed on every path, including after an exception and before the
            // wrapped exception leaves the method.
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * 数据库查询当前学生的所有测评题
     *
     * @return
     * @throws Exception
     */
    public ArrayList<ZaixianQuestioninfo> queryQuestions() throws Exception {
        ArrayList<ZaixianQuestioninfo> zaixianQuestions;
        Cursor cursor = null;
        try {
            // Selects every column of every row belonging to the current student. No orderBy is
            // given, so row order is whatever SQLite returns.
            cursor = db.query(TABLE_VOICEQUAETION,
                    null,
                    "studentId=?",
                    new String[]{studentId},
                    null, null, null);
            // The list is created only after the query succeeds. A student with no rows gets an
            // empty list, not null.
            zaixianQuestions = new ArrayList<ZaixianQuestioninfo>();
            if (cursor != null) {
                // Each row becomes one ZaixianQuestioninfo, with every column index looked up by
                // name for each row.
                while (cursor.moveToNext()) {
                    ZaixianQuestioninfo zaixianQuestion = new ZaixianQuestioninfo();
                    zaixianQuestion.setQuestionId(cursor.getInt(cursor.getColumnIndex("questionId")));
                    zaixianQuestion.setQuestionNo(cursor.getString(cursor.getColumnIndex("questionNo")));
                    zaixianQuestion.setStemAudioUrl(cursor.getString(cursor.getColumnIndex("stemAudioUrl")));
                    zaixianQuestion.setStemAudioMd5(cursor.getString(cursor.getColumnIndex("stemAudioMd5")));
                    zaixianQuestion.setCorrectAnswerUrl(cursor.getString(cursor.getColumnIndex("correctAnswerUrl")));
                    zaixianQuestion.setIncorrectAnswerUrl(cursor.getString(cursor.getColumnIndex("incorrectAnswerUrl")));
                    zaixianQuestion.setCorrectAnswerMd5(cursor.getString(cursor.getColumnIndex("correctAnswerMd5")));
                    zaixianQuestion.setIncorrectAnswerMd5(cursor.getString(cursor.getColumnIndex("incorrectAnswerMd5")));
                    zaixianQuestion.setQuestionNum(cursor.getInt(cursor.getColumnIndex("questionNum")));
                    zaixianQuestion.setSerialNum(cursor.getInt(cursor.getColumnIndex("serialNum")));
                    zaixianQuestion.setStoryNo(cursor.getString(cursor.getColumnIndex("storyNo")));
                    zaixianQuestion.setFinish(cursor.getInt(cursor.getColumnIndex("finish")));
                    zaixianQuestion.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
                    // The stem flag is read from stemAudioUrlDownloaded, the name that
                    // createZaixianQuestion and updateStemAudioUrlDownloadedtate write. The two
                    // answer flags use the shorter correctAnswerUrled and incorrectAnswerUrled
                    // names.
                    zaixianQuestion.setStemAudioUrled(cursor.getInt(cursor.getColumnIndex("stemAudioUrlDownloaded")));
                    zaixianQuestion.setCorrectAnswerUrled(cursor.getInt(cursor.getColumnIndex("correctAnswerUrled")));
                    zaixianQuestion.setIncorrectAnswerUrled(cursor.getInt(cursor.getColumnIndex("incorrectAnswerUrled")));
                    zaixianQuestions.add(zaixianQuestion);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("查询测评记录失败" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Returned only when the query and the mapping both succeeded. Any failure surfaces as an
        // Exception whose message carries the original one.
        return zaixianQuestions;
    }

    /**
     * 数据库按questionId查询在线测评问题
     * @return
     * @throws Exception
     */
    public ArrayList<ZaixianQuestioninfo> queryQuestionsByQUestionid(String id) throws Exception{
        ArrayList<ZaixianQuestioninfo> zaixianQuestions;
        Cursor cursor=null;
        try {
            // Nothing here keeps questionId unique, which is why the result is a list. Rows of
            // this student with the same questionId but different questionNo values all come back.
            cursor=db.query(TABLE_VOICEQUAETION,
                    null,
                    VOICEQUAETION_SECTION4,
                    new String[]{studentId,id},
                    null,null,null);
            zaixianQuestions=new ArrayList<ZaixianQuestioninfo>();
            if (cursor!=null){
                while (cursor.moveToNext()){
                    // The mapping matches queryQuestions field for field; only the order of the
                    // setter calls differs.
                    ZaixianQuestioninfo zaixianQuestion=new ZaixianQuestioninfo();
                    zaixianQuestion.setQuestionId(
                            cursor.getInt(cursor.getColumnIndex("questionId"))
                    );
                    zaixianQuestion.setQuestionNo(
                            cursor.getString(cursor.getColumnIndex("questionNo"))
                    );
                    zaixianQuestion.setStemAudioUrl(
                            cursor.getString(cursor.getColumnIndex("stemAudioUrl"))
                    );
                    zaixianQuestion.setStemAudioMd5(
                            cursor.getString(cursor.getColumnIndex("stemAudioMd5"))
                    );
                    zaixianQuestion.setCorrectAnswerUrl(
                            cursor.getString(cursor.getColumnIndex("correctAnswerUrl"))
                    );
                    zaixianQuestion.setIncorrectAnswerUrl(
                            cursor.getString(cursor.getColumnIndex("incorrectAnswerUrl"))
                    );
                    zaixianQuestion.setCorrectAnswerMd5(
                            cursor.getString(cursor.getColumnIndex("correctAnswerMd5"))
                    );
                    zaixianQuestion.setIncorrectAnswerMd5(
                            cursor.getString(cursor.getColumnIndex("incorrectAnswerMd5"))
                    );
                    zaixianQuestion.setSerialNum(
                            cursor.getInt(cursor.getColumnIndex("serialNum"))
                    );
                    zaixianQuestion.setQuestionNum(
                            cursor.getInt(cursor.getColumnIndex("questionNum"))
                    );
                    zaixianQuestion.setStoryNo(
                            cursor.getString(cursor.getColumnIndex("storyNo"))
                    );
                    zaixianQuestion.setFinish(
                            cursor.getInt(cursor.getColumnIndex("finish"))
                    );
                    zaixianQuestion.setPosition(
                            cursor.getInt(cursor.getColumnIndex("position"))
                    );
                    zaixianQuestion.setStemAudioUrled(
                            cursor.getInt(cursor.getColumnIndex("stemAudioUrlDownloaded"))
                    );
                    zaixianQuestion.setCorrectAnswerUrled(
                            cursor.getInt(cursor.getColumnIndex("correctAnswerUrled"))
                    );
                    zaixianQuestion.setIncorrectAnswerUrled(
                            cursor.getInt(cursor.getColumnIndex("incorrectAnswerUrled"))
                    );
                    zaixianQuestions.add(zaixianQuestion);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
            throw new Exception("查询测评记录失败"+e.getMessage());
        }finally {
            if (cursor!=null){
                cursor.close();
            }
        }
        return zaixianQuestions;
    }
    /**
     * 数据库按_id查询测评问题
     * @return
     * @throws Exception
     */
    public ArrayList<ZaixianQuestioninfo> queryQuestionsById(int id) throws Exception{
        ArrayList<ZaixianQuestioninfo> zaixianQuestions;
        Cursor cursor=null;
        try {
            // Filters on _id and studentId together, so a row id that belongs to another student
            // gives an empty list.
            cursor=db.query(TABLE_VOICEQUAETION,
                    null,
                    VOICEQUAETION_SECTION5,
                    new String[]{studentId,String.valueOf(id)},
                    null,null,null);
            zaixianQuestions=new ArrayList<ZaixianQuestioninfo>();
            if (cursor!=null){
                while (cursor.moveToNext()){
                    ZaixianQuestioninfo zaixianQuestion=new ZaixianQuestioninfo();
                    zaixianQuestion.setQuestionId(
                            cursor.getInt(cursor.getColumnIndex("questionId"))
                    );
                    zaixianQuestion.setQuestionNo(
                            cursor.getString(cursor.getColumnIndex("questionNo"))
                    );
                    zaixianQuestion.setStemAudioUrl(
                            cursor.getString(cursor.getColumnIndex("stemAudioUrl"))
                    );
                    zaixianQuestion.setStemAudioMd5(
                            cursor.getString(cursor.getColumnIndex("stemAudioMd5"))
                    );
                    zaixianQuestion.setCorrectAnswerUrl(
                            cursor.getString(cursor.getColumnIndex("correctAnswerUrl"))
                    );
                    zaixianQuestion.setIncorrectAnswerUrl(
                            cursor.getString(cursor.getColumnIndex("incorrectAnswerUrl"))
                    );
                    zaixianQuestion.setCorrectAnswerMd5(
                            cursor.getString(cursor.getColumnIndex("correctAnswerMd5"))
                    );
                    zaixianQuestion.setIncorrectAnswerMd5(
                            cursor.getString(cursor.getColumnIndex("incorrectAnswerMd5"))
                    );
                    zaixianQuestion.setSerialNum(
                            cursor.getInt(cursor.getColumnIndex("serialNum"))
                    );
                    zaixianQuestion.setQuestionNum(
                            cursor.getInt(cursor.getColumnIndex("questionNum"))
                    );
                    zaixianQuestion.setStoryNo(
                            cursor.getString(cursor.getColumnIndex("storyNo"))
                    );
                    zaixianQuestion.setFinish(
                            cursor.getInt(cursor.getColumnIndex("finish"))
                    );
                    zaixianQuestion.setPosition(
                            cursor.getInt(cursor.getColumnIndex("position"))
                    );
                    zaixianQuestion.setStemAudioUrled(
                            cursor.getInt(cursor.getColumnIndex("stemAudioUrlDownloaded"))
                    );
                    zaixianQuestion.setCorrectAnswerUrled(
                            cursor.getInt(cursor.getColumnIndex("correctAnswerUrled"))
                    );
                    zaixianQuestion.setIncorrectAnswerUrled(
                            cursor.getInt(cursor.getColumnIndex("incorrectAnswerUrled"))
                    );
                    zaixianQuestions.add(zaixianQuestion);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
            throw new Exception("查询测评记录失败"+e.getMessage());
        }finally {
            if (cursor!=null){
                cursor.close();
            }
        }
        return zaixianQuestions;
    }

    /**
     * 数据库查询每节中的问题
     * @return
     * @throws Exception
     */
    public ArrayList<ZaixianQuestioninfo> queryQuestionsByStory(String section) throws Exception{
        ArrayList<ZaixianQuestioninfo> zaixianQuestions;
        Cursor cursor=null;
        try {
            // section is compared against storyNo, the story number SaveQuestions copies onto each
            // question. The result holds all of that story's questions for the current student, in
            // no guaranteed order.
            cursor=db.query(TABLE_VOICEQUAETION,
                    null,
                    VOICEQUAETION_SECTION2,
                    new String[]{studentId,section},
                    null,null,null);
            zaixianQuestions=new ArrayList<ZaixianQuestioninfo>();
            if (cursor!=null){
                while (cursor.moveToNext()){
                    // Filled with the same sixteen fields as queryQuestions, so callers get
                    // download flags and finish for each question in the story.
                    ZaixianQuestioninfo zaixianQuestion=new ZaixianQuestioninfo();
                    zaixianQuestion.setQuestionId(
                            cursor.getInt(cursor.getColumnIndex("questionId"))
                    );
                    zaixianQuestion.setQuestionNo(
                            cursor.getString(cursor.getColumnIndex("questionNo"))
                    );
                    zaixianQuestion.setStemAudioUrl(
                            cursor.getString(cursor.getColumnIndex("stemAudioUrl"))
                    );
                    zaixianQuestion.setStemAudioMd5(
                            cursor.getString(cursor.getColumnIndex("stemAudioMd5"))
                    );
                    zaixianQuestion.setCorrectAnswerUrl(
                            cursor.getString(cursor.getColumnIndex("correctAnswerUrl"))
                    );
                    zaixianQuestion.setIncorrectAnswerUrl(
                            cursor.getString(cursor.getColumnIndex("incorrectAnswerUrl"))
                    );
                    zaixianQuestion.setCorrectAnswerMd5(
                            cursor.getString(cursor.getColumnIndex("correctAnswerMd5"))
                    );
                    zaixianQuestion.setIncorrectAnswerMd5(
                            cursor.getString(cursor.getColumnIndex("incorrectAnswerMd5"))
                    );
                    zaixianQuestion.setQuestionNum(
                            cursor.getInt(cursor.getColumnIndex("questionNum"))
                    );
                    zaixianQuestion.setStoryNo(
                            cursor.getString(cursor.getColumnIndex("storyNo"))
                    );
                    zaixianQuestion.setSerialNum(
                            cursor.getInt(cursor.getColumnIndex("serialNum"))
                    );
                    zaixianQuestion.setFinish(
                            cursor.getInt(cursor.getColumnIndex("finish"))
                    );
                    zaixianQuestion.setPosition(
                            cursor.getInt(cursor.getColumnIndex("position"))
                    );
                    zaixianQuestion.setStemAudioUrled(
                            cursor.getInt(cursor.getColumnIndex("stemAudioUrlDownloaded"))
                    );
                    zaixianQuestion.setCorrectAnswerUrled(
                            cursor.getInt(cursor.getColumnIndex("correctAnswerUrled"))
                    );
                    zaixianQuestion.setIncorrectAnswerUrled(
                            cursor.getInt(cursor.getColumnIndex("incorrectAnswerUrled"))
                    );
                    zaixianQuestions.add(zaixianQuestion);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
            throw new Exception("查询测评记录失败"+e.getMessage());
        }finally {
            if (cursor!=null){
                cursor.close();
            }
        }
        return zaixianQuestions;
    }

    /**
     * 数据库按serialNum查询问题
     * @return
     * @throws Exception
     */
    public List<ZaixianQuestioninfo> queryQuestionsByserialNum(int number) throws Exception{
        List<ZaixianQuestioninfo> zaixianQuestions;
        Cursor cursor=null;
        try {
            // The selection is written inline instead of as a constant, with the same studentId
            // filter as every other query.
            cursor=db.query(TABLE_VOICEQUAETION,
                    null,
                    "studentId=? and serialNum=?",
                    new String[]{studentId,number+""},
                    null,null,null);
            // Declared as List but filled as an ArrayList, using the same per-row mapping as
            // queryQuestions.
            zaixianQuestions=new ArrayList<ZaixianQuestioninfo>();
            if (cursor!=null){
                while (cursor.moveToNext()){
                    ZaixianQuestioninfo zaixianQuestion=new ZaixianQuestioninfo();
                    zaixianQuestion.setQuestionId(
                            cursor.getInt(cursor.getColumnIndex("questionId"))
                    );
                    zaixianQuestion.setQuestionNo(
                            cursor.getString(cursor.getColumnIndex("questionNo"))
                    );
                    zaixianQuestion.setStemAudioUrl(
                            cursor.getString(cursor.getColumnIndex("stemAudioUrl"))
                    );
                    zaixianQuestion.setStemAudioMd5(
                            cursor.getString(cursor.getColumnIndex("stemAudioMd5"))
                    );
                    zaixianQuestion.setCorrectAnswerUrl(
                            cursor.getString(cursor.getColumnIndex("correctAnswerUrl"))
                    );
                    zaixianQuestion.setIncorrectAnswerUrl(
                            cursor.getString(cursor.getColumnIndex("incorrectAnswerUrl"))
                    );
                    zaixianQuestion.setCorrectAnswerMd5(
                            cursor.getString(cursor.getColumnIndex("correctAnswerMd5"))
                    );
                    zaixianQuestion.setIncorrectAnswerMd5(
                            cursor.getString(cursor.getColumnIndex("incorrectAnswerMd5"))
                    );
                    zaixianQuestion.setQuestionNum(
                            cursor.getInt(cursor.getColumnIndex("questionNum"))
                    );
                    zaixianQuestion.setSerialNum(
                            cursor.getInt(cursor.getColumnIndex("serialNum"))
                    );
                    zaixianQuestion.setStoryNo(
                            cursor.getString(cursor.getColumnIndex("storyNo"))
                    );
                    zaixianQuestion.setFinish(
                            cursor.getInt(cursor.getColumnIndex("finish"))
                    );
                    zaixianQuestion.setPosition(
                            cursor.getInt(cursor.getColumnIndex("position"))
                    );
                    zaixianQuestion.setStemAudioUrled(
                            cursor.getInt(cursor.getColumnIndex("stemAudioUrlDownloaded"))
                    );
                    zaixianQuestion.setCorrectAnswerUrled(
                            cursor.getInt(cursor.getColumnIndex("correctAnswerUrled"))
                    );
                    zaixianQuestion.setIncorrectAnswerUrled(
                            cursor.getInt(cursor.getColumnIndex("incorrectAnswerUrled"))
                    );
                    zaixianQuestions.add(zaixianQuestion);


                }
            }

        }catch (Exception e){
            e.printStackTrace();
            throw new Exception("查询测评记录失败"+e.getMessage());
        }finally {
            if (cursor!=null){
                cursor.close();
            }
        }
        return zaixianQuestions;
    }



    /**
     * 删除当前学生的所有测评题
     */
    public void deleteQuestion() {
        // Removes only rows whose studentId equals the id captured at construction, so other
        // students' rows in the same table stay. With no matching rows, nothing happens.
        db.delete(TABLE_VOICEQUAETION, "studentId=?", new String[]{studentId});
    }

    /**
     * Releases the shared handle. Any exception from closing is printed and not rethrown. The
     * other methods of this instance use the same handle, so call this last.
     */
    public void close() {
        try {
            if (db != null) {
                db.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * 更改状态finish
     *
     * @param finish
     * @param questionNo
     * @throws Exception
     */
    public void updateCoverFinshState(int finish, String questionNo) throws Exception {
        try {
            ContentValues values = new ContentValues();
            values.put("studentId", studentId);
            values.put("questionNo", questionNo);
            values.put("finish", finish);
            // Changes finish for the row matched by studentId and questionNo. If no row matches,
            // update changes nothing and raises no exception. Only printStackTrace shows the
            // original error, because the rethrown message omits it.
            db.update(TABLE_VOICEQUAETION, values, VOICEQUAETION_SECTION, new String[]{studentId, questionNo});
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("更新测评问题图片状态失败");
        }
    }

    /**
     * 更改状态stemAudioUrlDownloaded有无
     *
     * @param stemAudioUrlDownloaded
     * @param questionNo
     * @throws Exception
     */
    public void updateStemAudioUrlDownloadedtate(int stemAudioUrlDownloaded, String questionNo) throws Exception {
        try {
            ContentValues values = new ContentValues();
            values.put("studentId", studentId);
            values.put("questionNo", questionNo);
            values.put("stemAudioUrlDownloaded", stemAudioUrlDownloaded);
            // Uses the same key as updateTest, so this flag lasts until the next SaveQuestions
            // that contains this questionNo, which overwrites it with the value passed from the
            // response.
            db.update(TABLE_VOICEQUAETION, values, VOICEQUAETION_SECTION, new String[]{studentId, questionNo});
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("更新问题音频状态失败");
        }
    }

    /**
     * 更改答案音频下载状态
     *
     * @param answerAudioUrlDownloaded
     * @param questionNo
     * @throws Exception
     */
    public void updateAnswerAudioUrlDownloadedState(int answerAudioUrlDownloaded, String questionNo) throws Exception {
        // A single-row setter with the same studentId-and-questionNo key and the same silent
        // no-match behaviour as the other status setters.
        try {
            ContentValues values = new ContentValues();
            values.put("studentId", studentId);
            values.put("questionNo", questionNo);
            values.put("answerAudioUrlDownloaded", answerAudioUrlDownloaded);
            db.update(TABLE_VOICEQUAETION, values, VOICEQUAETION_SECTION, new String[]{studentId, questionNo});
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("更新答案音频状态失败");
        }
    }

    /**
     * 改变正确音频下载的情况
     *
     * @throws Exception
     */
    public void updateCorrectAnswerUrlALLState(int correctAnswerUrlDownloaded, List<String> questionNos) throws Exception {
        // All updates run in one transaction, so the flag changes for the whole list together or,
        // on a failure, for none of it.
        db.beginTransaction();
        try {
            // Example: flag 1 with ["A","B"] issues two updates. A questionNo without a row
            // matches nothing and is passed over without error. An empty list commits an empty
            // transaction.
            for (int i = 0; i < questionNos.size(); i++) {
                String questionNo = questionNos.get(i);
                ContentValues values = new ContentValues();
                values.put("studentId", studentId);
                values.put("questionNo", questionNo);
                // correctAnswerUrled is the column the query methods read into
                // setCorrectAnswerUrled.
                values.put("correctAnswerUrled", correctAnswerUrlDownloaded);
                db.update(TABLE_VOICEQUAETION, values, VOICEQUAETION_SECTION, new String[]{studentId, questionNo});
            }
            // Reached only after every update in the loop has returned; it lets endTransaction
            // commit.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("插入测评题正确音频失败" + e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 改变错误音频下载的情况
     *
     * @throws Exception
     */
    public void updateInCorrectAnswerUrlALLState(int inCorrectAnswerUrlDownloaded, List<String> questionNos) throws Exception {
        // Mirrors updateCorrectAnswerUrlALLState but writes incorrectAnswerUrled, with the same
        // all-or-nothing transaction and the same skipping of unmatched questionNo values.
        db.beginTransaction();
        try {
            for (int i = 0; i < questionNos.size(); i++) {
                String questionNo = questionNos.get(i);
                ContentValues values = new ContentValues();
                values.put("studentId", studentId);
                values.put("questionNo", questionNo);
                values.put("incorrectAnswerUrled", inCorrectAnswerUrlDownloaded);
                db.update(TABLE_VOICEQUAETION, values, VOICEQUAETION_SECTION, new String[]{studentId, questionNo});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("插入测评题失败音频失败" + e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 按storyNo和questionNo查询测评题
     *
     * @return
     * @throws Exception
     */
    public ArrayList<ZaixianQuestioninfo> queryQuestionsByDetail(String storyNo, String questionNo) throws Exception {
        // The narrowest lookup: studentId, storyNo and questionNo all have to match.
        ArrayList<ZaixianQuestioninfo> studies;
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_VOICEQUAETION,
                    null,
                    VOICEQUAETION_SECTION3,
                    new String[]{studentId, storyNo, questionNo},
                    null, null, null);
            studies = new ArrayList<ZaixianQuestioninfo>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ZaixianQuestioninfo zaixianQuestion = new ZaixianQuestioninfo();
                    zaixianQuestion.setQuestionId(cursor.getInt(cursor.getColumnIndex("questionId")));
                    zaixianQuestion.setQuestionNo(cursor.getString(cursor.getColumnIndex("questionNo")));
                    zaixianQuestion.setStemAudioUrl(cursor.getString(cursor.getColumnIndex("stemAudioUrl")));
                    zaixianQuestion.setStemAudioMd5(cursor.getString(cursor.getColumnIndex("stemAudioMd5")));
                    zaixianQuestion.setCorrectAnswerUrl(cursor.getString(cursor.getColumnIndex("correctAnswerUrl")));
                    zaixianQuestion.setIncorrectAnswerUrl(cursor.getString(cursor.getColumnIndex("incorrectAnswerUrl")));
                    zaixianQuestion.setCorrectAnswerMd5(cursor.getString(cursor.getColumnIndex("correctAnswerMd5")));
                    zaixianQuestion.setIncorrectAnswerMd5(cursor.getString(cursor.getColumnIndex("incorrectAnswerMd5")));
                    zaixianQuestion.setQuestionNum(cursor.getInt(cursor.getColumnIndex("questionNum")));
                    zaixianQuestion.setStoryNo(cursor.getString(cursor.getColumnIndex("storyNo")));
                    // Only the ten fields above are filled. serialNum, finish, position and the
                    // three download flags keep whatever ZaixianQuestioninfo starts with, so
                    // callers that need them should use another query method.
                    studies.add(zaixianQuestion);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("查询测评记录失败" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return studies;
    }

    /**
     * 更新状态finshtimes
     *
     * @param questionId
     * @param finish
     * @throws Exception
     */
    public void updateFinshTimes(String questionId, int finish) throws Exception {
        try {
            ContentValues values = new ContentValues();
            values.put("studentId", studentId);
            values.put("questionId", questionId);
            values.put("finish", finish);
            // Keys on questionId instead of questionNo, so every row of this student with that
            // questionId gets the new finish value. The string questionId is also written back
            // into the row.
            db.update(TABLE_VOICEQUAETION, values, VOICEQUAETION_SECTION4, new String[]{studentId, questionId});
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("更新答案音频状态失败");
        }
    }

    /**
     * 更新答题时间及状态
     *
     * @param answerTime
     * @param finish
     * @throws Exception
     */
    public void updateFinishAnswertimeState(String questionNo, int answerTime, int finish,int score) throws Exception {
        try {
            ContentValues values = new ContentValues();
            values.put("studentId", studentId);
            values.put("questionNo", questionNo);
            values.put("answerTime", answerTime);
            values.put("finish", finish);
            values.put("totalscore",score);
            // Sets answerTime, finish and totalscore in one update for the row keyed by studentId
            // and questionNo. The three columns change together or not at all.
            db.update(TABLE_VOICEQUAETION, values, VOICEQUAETION_SECTION, new String[]{studentId, questionNo});
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("更新答案音频状态失败");
        }
    }

    /**
     * Like updateFinishAnswertimeState but leaves finish untouched; it records time and score
     * without changing completion.
     */
    public void updateAnswertimeState(String questionNo, int answerTime, int score) throws Exception {
        try {
            ContentValues values = new ContentValues();
            values.put("studentId", studentId);
            values.put("questionNo", questionNo);
            values.put("answerTime", answerTime);
            values.put("totalscore",score);
            db.update(TABLE_VOICEQUAETION, values, VOICEQUAETION_SECTION, new String[]{studentId, questionNo});
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("更新答案音频状态失败");
        }
    }

    /**
     * Sets only finish by studentId and questionNo, writing the same three columns as
     * updateCoverFinshState. A missing row means no change and no error.
     */
    public void updateFinishState(String questionNo,int finish) throws Exception{
        try {
            ContentValues values = new ContentValues();
            values.put("studentId", studentId);
            values.put("questionNo", questionNo);
            values.put("finish", finish);
            db.update(TABLE_VOICEQUAETION, values, VOICEQUAETION_SECTION, new String[]{studentId, questionNo});
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("更新答案音频状态失败");
        }
    }

    /**
     * Records playTime for one question keyed by studentId and questionNo. A missing row means no
     * change and no error, and on failure the rethrown message omits the original error text.
     */
    public void updatePlayTimeState(String questionNo,int playTime) throws Exception {
        try {
            ContentValues values = new ContentValues();
            values.put("studentId", studentId);
            values.put("questionNo", questionNo);
            values.put("playTime", playTime);
            db.update(TABLE_VOICEQUAETION, values, VOICEQUAETION_SECTION, new String[]{studentId, questionNo});
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("更新答案音频状态失败");
        }
    }

}
