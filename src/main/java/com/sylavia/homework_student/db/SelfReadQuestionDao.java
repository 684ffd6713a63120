/*
 * Stores and reads self-reading question rows in a local SQLite table, always scoped to the
 * student id that the constructor reads from the login preferences. A downloaded question list
 * goes in through SaveQuestions, which runs one transaction and hands each item to updateTest.
 * updateTest looks up the row by student and question number and either overwrites it or falls
 * through to createSelfReadQuestion for an insert. The query methods rebuild selfreadquestion_info
 * objects from the same column names, and the small update methods change one or two progress
 * columns of a stored row matched by question number or question id. One writable database handle
 * is opened per instance and kept until close is called.
 */
package com.sylavia.homework_student.db;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sylavia.homework_student.application.App;
import com.sylavia.homework_student.model.selfread.SelfReadQuestionResource;
import com.sylavia.homework_student.model.selfread.selfreadquestion_info;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class SelfReadQuestionDao {
    /**
     * Helper obtained from HomeworkDBOpenHelper.newInstance(). Its writable database is taken once
     * in the constructor and shared by every method.
     */
    private final HomeworkDBOpenHelper helper = HomeworkDBOpenHelper.newInstance();

    /**
     * Used by every method in this class, including inside the transaction opened by
     * SaveQuestions. After close() it is a closed handle, so an instance should not be reused once
     * closed.
     */
    private SQLiteDatabase db;

    public static final String TABLE_SELFREADQUAETION = "selfreadquestion";

    /**
     * Selection that identifies a question row for the current student by its question number. It
     * is always paired with the arguments {studentId, questionNo} in that order, and is used for
     * both the lookup and the update in updateTest, and for the download flag update.
     */
    public static final String VOICEQUAETION_SECTION ="studentId=? and questionNo=?";

    /**
     * Fixed when the object is built, so a later change of the login preference does not affect an
     * existing instance. If no "userId" is stored, it is the default passed to getString, and all
     * reads and writes use that value.
     */
    private String studentId;


    public SelfReadQuestionDao() {
        // Opened eagerly so that every method works on the same handle without opening its own.
        db = helper.getWritableDatabase();
        SharedPreferences userPreferences = SharedPreferencesUtil.getLoginPreference(App.getMyApplication());
        // Every later query, update and delete filters on this value, so rows saved under another
        // user id are never returned or changed by this instance.
        studentId = userPreferences.getString("userId", "");
    }


    //创建自读问题
    public void createSelfReadQuestion(int questionId

            ,String questionNo

            ,String stemAudioUrl

            ,String stemAudioMd5

            ,int questionNum

            ,int questionSum

            ,String content

            ,String standardnswer

            ,int integrityRate

            ,int overallRate

            ,int islastone

            ,int position

            ,int stemAudioUrlDownloaded

            ,int answerTime

            ,int totalScore

            ,int playTime

            ,int duration

            ,int finish) {



        // Builds one complete row from the arguments plus the cached studentId. It is reached from
        // updateTest only when no row for this student and question number exists yet.
        ContentValues values = new ContentValues();

        values.put("studentId", studentId);
        values.put("questionId", questionId);
        values.put("questionNo", questionNo);
        values.put("stemAudioUrl", stemAudioUrl);
        values.put("stemAudioMd5", stemAudioMd5);
        values.put("questionNum", questionNum);
        values.put("questionSum", questionSum);
        values.put("content", content);
        values.put("totalscore", totalScore);
        values.put("standardnswer", standardnswer);
        values.put("integrityRate", integrityRate);
        values.put("overallRate", overallRate);
        values.put("islastone", islastone);
        values.put("position", position);
        values.put("stemAudioUrlDownloaded", stemAudioUrlDownloaded);
        // "totalscore" is put a second time with the same value. ContentValues keeps one value per
        // key, so the row still gets a single totalscore column.
        values.put("totalscore", totalScore);
        values.put("answerTime", answerTime);
        values.put("playTime", playTime);
        values.put("duration", duration);
        values.put("finish", finish);

        // The row id returned by insert is not used by this method.
        db.insert(TABLE_SELFREADQUAETION, null, values);
    }
    //保存题目信息
    public void SaveQuestions(List<SelfReadQuestionResource> questionbeans) throws Exception{
       // Opens a transaction so the whole list is stored or none of it. setTransactionSuccessful
       // is reached only after every item has passed through updateTest, and endTransaction in
       // finally then commits or rolls back.
       db.beginTransaction();
       try {
           // An empty list commits an empty transaction. A null list throws inside the try and
           // ends in the wrapped exception below, with a rollback.
           for (int i = 0; i < questionbeans.size(); i++) {
               // Each item is upserted by its question number, so saving the same list twice
               // updates rows instead of adding copies. Example: if "A" is already stored and "B"
               // is new, A is overwritten and B is inserted.
               SelfReadQuestionResource question = questionbeans.get(i);
               //如果不存在则插入题目到数据库
               updateTest(question.getQuestionId(),
                       question.getQuestionNo(),
                       question.getStemAudioUrl(),
                       question.getStemAudioMd5(),
                       question.getQuestionNum(),
                       question.getQuestionSum(),
                       question.getContent(),
                       question.getStandardnswer(),
                       question.getIntegrityRate(),
                       question.getOverallRate(),
                       question.getIslastone(),
                       question.getPosition(),
                       question.getStemAudioUrlDownloaded(),
                       question.getAnswerTime(),
                       question.getTotalScore(),
                       question.getPlayTime(),
                       question.getDuration(),
                       question.getFinish());
           }
           db.setTransactionSuccessful();
       }catch (Exception e) {
           e.printStackTrace();
           // The cause is printed, then rethrown as a plain Exception whose message is the prefix
           // followed by the cause's message. The cause object itself is not attached.
           throw new Exception("插入测评题信息失败"+e.getMessage());
       }finally {
           // Runs on both paths. If setTransactionSuccessful was not reached, every update and
           // insert made in this call is rolled back.
           db.endTransaction();
       }
    }
    /**
     *更改测评记录
     */
    public void updateTest(int questionId

            ,String questionNo

            ,String stemAudioUrl

            ,String stemAudioMd5

            ,int questionNum

            ,int questionSum

            ,String content

            ,String standardnswer

            ,int integrityRate

            ,int overallRate

            ,int islastone

            ,int position

            ,int stemAudioUrlDownloaded

            ,int answerTime

            ,int totalScore

            ,int playTime

            ,int duration

            ,int finish) throws Exception{
        Cursor cursor = null;
        try {
            // Selects all columns only to learn whether a matching row exists. The cursor's
            // contents are never read.
            cursor = db.query(TABLE_SELFREADQUAETION, null,VOICEQUAETION_SECTION, new String[]{studentId,questionNo}, null,
                    null, null);
            // If one or more rows match, all of them are overwritten with the same values;
            // otherwise a new row is inserted. This check-then-write is what keeps SaveQuestions
            // from adding duplicates per student and question number.
            if (cursor != null && cursor.getCount() > 0) {
                ContentValues values = new ContentValues();
                values.put("studentId", studentId);
                values.put("questionId", questionId);
                values.put("questionNo", questionNo);
                values.put("stemAudioUrl", stemAudioUrl);
                values.put("stemAudioMd5", stemAudioMd5);
                values.put("questionNum", questionNum);
                values.put("questionSum", questionSum);
                values.put("content", content);
                values.put("standardnswer", standardnswer);
                values.put("integrityRate", integrityRate);
                values.put("overallRate", overallRate);
                values.put("islastone", islastone);
                values.put("position", position);
                values.put("stemAudioUrlDownloaded", stemAudioUrlDownloaded);
                values.put("answerTime", answerTime);
                values.put("totalscore", totalScore);
                values.put("playTime", playTime);
                values.put("duration", duration);
                values.put("finish", finish);

                // Writes every column, including studentId and questionNo, which keep the values
                // they were matched on. The count of changed rows is not used.
                db.update(TABLE_SELFREADQUAETION, values, VOICEQUAETION_SECTION, new String[]{studentId,questionNo});
            } else {
                // Insert path for a question number not yet stored for this student. It passes the
                // arguments through in the same order as createSelfReadQuestion's parameters.
                createSelfReadQuestion(questionId,questionNo,stemAudioUrl,stemAudioMd5,questionNum,questionSum,content, standardnswer, integrityRate, overallRate,  islastone,
                         position,  stemAudioUrlDownloaded, answerTime, totalScore,  playTime, duration, finish);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Rethrown as a plain Exception so the catch in SaveQuestions sees it and rolls back
            // the batch; that catch adds its own prefix in front of this message.
            throw new Exception("更新语音测评信息失败"+e.getMessage());
        }finally {
            // Closed in finally on the update path, the insert path and the failure path alike.
            if (cursor != null) cursor.close();
        }
    }

    //查询数据
    public ArrayList<selfreadquestion_info> queryQuestions() throws Exception {
        Cursor cursor = null;
        try {
            // No orderBy is given, so the list order is whatever SQLite returns rather than
            // position or questionNum order. Callers that need a sequence must sort the list
            // themselves.
            cursor = db.query(TABLE_SELFREADQUAETION, null, "studentId=?", new String[]{studentId}, null, null, null);
            // Returns an empty list, never null, when the student has no stored rows.
            ArrayList<selfreadquestion_info> selfreadquestions = new ArrayList<>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    selfreadquestion_info info = new selfreadquestion_info();
                    // Column names here must match those written in createSelfReadQuestion
                    // exactly, including the lowercase "totalscore". getColumnIndex gives -1 for
                    // an unknown name, and reading that index fails, which ends in the wrapped
                    // exception below.
                    info.setQuestionId(cursor.getInt(cursor.getColumnIndex("questionId")));
                    info.setQuestionNo(cursor.getString(cursor.getColumnIndex("questionNo")));
                    info.setStemAudioUrl(cursor.getString(cursor.getColumnIndex("stemAudioUrl")));
                    info.setStemAudioMd5(cursor.getString(cursor.getColumnIndex("stemAudioMd5")));
                    info.setQuestionNum(cursor.getInt(cursor.getColumnIndex("questionNum")));
                    info.setQuestionSum(cursor.getInt(cursor.getColumnIndex("questionSum")));
                    info.setContent(cursor.getString(cursor.getColumnIndex("content")));
                    info.setStandardnswer(cursor.getString(cursor.getColumnIndex("standardnswer")));
                    info.setIntegrityRate(cursor.getInt(cursor.getColumnIndex("integrityRate")));
                    info.setOverallRate(cursor.getInt(cursor.getColumnIndex("overallRate")));
                    info.setIslastone(cursor.getInt(cursor.getColumnIndex("islastone")));
                    info.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
                    info.setStemAudioUrlDownloaded(cursor.getInt(cursor.getColumnIndex("stemAudioUrlDownloaded")));
                    info.setAnswerTime(cursor.getInt(cursor.getColumnIndex("answerTime")));
                    info.setTotalScore(cursor.getInt(cursor.getColumnIndex("totalscore")));
                    info.setFinish(cursor.getInt(cursor.getColumnIndex("finish")));
                    info.setPlayTime(cursor.getInt(cursor.getColumnIndex("playTime")));
                    info.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
                    selfreadquestions.add(info);
                }
            }
            return selfreadquestions;
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("查询测评记录失败"+e.getMessage());
        } finally {
            if (cursor != null) cursor.close();
        }
    }
    //查询单个
    public selfreadquestion_info queryQuestionsByPosition(int position) throws Exception {
        Cursor cursor = null;
        try {
            // Selection arguments are strings, so position is bound as text; for example, 3
            // becomes "3".
            cursor = db.query(TABLE_SELFREADQUAETION, null, "studentId=? and position=?", new String[]{studentId, position+""}, null, null, null);
            selfreadquestion_info info = null;
            if (cursor != null) {
                // info is rebuilt for each matching row, so with several matches the last row read
                // is returned. With no match the method returns null.
                while (cursor.moveToNext()) {
                    info = new selfreadquestion_info();
                    info.setQuestionId(cursor.getInt(cursor.getColumnIndex("questionId")));
                    info.setQuestionNo(cursor.getString(cursor.getColumnIndex("questionNo")));
                    info.setStemAudioUrl(cursor.getString(cursor.getColumnIndex("stemAudioUrl")));
                    info.setStemAudioMd5(cursor.getString(cursor.getColumnIndex("stemAudioMd5")));
                    info.setQuestionNum(cursor.getInt(cursor.getColumnIndex("questionNum")));
                    info.setQuestionSum(cursor.getInt(cursor.getColumnIndex("questionSum")));
                    info.setContent(cursor.getString(cursor.getColumnIndex("content")));
                    info.setStandardnswer(cursor.getString(cursor.getColumnIndex("standardnswer")));
                    info.setIntegrityRate(cursor.getInt(cursor.getColumnIndex("integrityRate")));
                    info.setOverallRate(cursor.getInt(cursor.getColumnIndex("overallRate")));
                    info.setIslastone(cursor.getInt(cursor.getColumnIndex("islastone")));
                    info.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
                    info.setStemAudioUrlDownloaded(cursor.getInt(cursor.getColumnIndex("stemAudioUrlDownloaded")));
                    info.setAnswerTime(cursor.getInt(cursor.getColumnIndex("answerTime")));
                    info.setTotalScore(cursor.getInt(cursor.getColumnIndex("totalscore")));
                    info.setFinish(cursor.getInt(cursor.getColumnIndex("finish")));
                    info.setPlayTime(cursor.getInt(cursor.getColumnIndex("playTime")));
                    info.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
                }
            }
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("查询测评记录失败"+e.getMessage());
        } finally {
            if (cursor != null) cursor.close();
        }
    }
    //查询单个
    public selfreadquestion_info queryQuestionsByqid(String id) throws Exception {
        Cursor cursor = null;
        try {
            // Matches on questionId using the string as given. It returns null if no row matches
            // and the last row read if several do.
            cursor = db.query(TABLE_SELFREADQUAETION, null, "studentId=? and questionId=?", new String[]{studentId, id}, null, null, null);
            selfreadquestion_info info = null;
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    info = new selfreadquestion_info();
                    info.setQuestionId(cursor.getInt(cursor.getColumnIndex("questionId")));
                    info.setQuestionNo(cursor.getString(cursor.getColumnIndex("questionNo")));
                    info.setStemAudioUrl(cursor.getString(cursor.getColumnIndex("stemAudioUrl")));
                    info.setStemAudioMd5(cursor.getString(cursor.getColumnIndex("stemAudioMd5")));
                    info.setQuestionNum(cursor.getInt(cursor.getColumnIndex("questionNum")));
                    info.setQuestionSum(cursor.getInt(cursor.getColumnIndex("questionSum")));
                    info.setContent(cursor.getString(cursor.getColumnIndex("content")));
                    info.setStandardnswer(cursor.getString(cursor.getColumnIndex("standardnswer")));
                    info.setIntegrityRate(cursor.getInt(cursor.getColumnIndex("integrityRate")));
                    info.setOverallRate(cursor.getInt(cursor.getColumnIndex("overallRate")));
                    info.setIslastone(cursor.getInt(cursor.getColumnIndex("islastone")));
                    info.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
                    info.setStemAudioUrlDownloaded(cursor.getInt(cursor.getColumnIndex("stemAudioUrlDownloaded")));
                    info.setAnswerTime(cursor.getInt(cursor.getColumnIndex("answerTime")));
                    info.setTotalScore(cursor.getInt(cursor.getColumnIndex("totalscore")));
                    info.setFinish(cursor.getInt(cursor.getColumnIndex("finish")));
                    info.setPlayTime(cursor.getInt(cursor.getColumnIndex("playTime")));
                    info.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
                }
            }
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("查询测评记录失败"+e.getMessage());
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    //查询单个
    public selfreadquestion_info queryQuestionsByNo(String qid) throws Exception {
        Cursor cursor = null;
        try {
            // Despite the parameter name qid, this matches the questionNo column, the same key
            // that updateTest uses.
            cursor = db.query(TABLE_SELFREADQUAETION, null, "studentId=? and questionNo=?", new String[]{studentId, qid}, null, null, null);
            selfreadquestion_info info = null;
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    info = new selfreadquestion_info();
                    info.setQuestionId(cursor.getInt(cursor.getColumnIndex("questionId")));
                    info.setQuestionNo(cursor.getString(cursor.getColumnIndex("questionNo")));
                    info.setStemAudioUrl(cursor.getString(cursor.getColumnIndex("stemAudioUrl")));
                    info.setStemAudioMd5(cursor.getString(cursor.getColumnIndex("stemAudioMd5")));
                    info.setQuestionNum(cursor.getInt(cursor.getColumnIndex("questionNum")));
                    info.setQuestionSum(cursor.getInt(cursor.getColumnIndex("questionSum")));
                    info.setContent(cursor.getString(cursor.getColumnIndex("content")));
                    info.setStandardnswer(cursor.getString(cursor.getColumnIndex("standardnswer")));
                    info.setIntegrityRate(cursor.getInt(cursor.getColumnIndex("integrityRate")));
                    info.setOverallRate(cursor.getInt(cursor.getColumnIndex("overallRate")));
                    info.setIslastone(cursor.getInt(cursor.getColumnIndex("islastone")));
                    info.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
                    info.setStemAudioUrlDownloaded(cursor.getInt(cursor.getColumnIndex("stemAudioUrlDownloaded")));
                    info.setAnswerTime(cursor.getInt(cursor.getColumnIndex("answerTime")));
                    info.setTotalScore(cursor.getInt(cursor.getColumnIndex("totalscore")));
                    info.setFinish(cursor.getInt(cursor.getColumnIndex("finish")));
                    info.setPlayTime(cursor.getInt(cursor.getColumnIndex("playTime")));
                    info.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
                }
            }
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("查询测评记录失败"+e.getMessage());
        } finally {
            if (cursor != null) cursor.close();
        }
    }
    /**
     * 删除试题
     */
    public void deleteQuestion() {
        // Removes every question row of the current student in one statement, leaving other
        // students' rows in place. Unlike the other writers, it does no exception wrapping.
        db.delete(TABLE_SELFREADQUAETION, "studentId=?" ,new String[]{studentId});
    }


    /**
     * 关闭数据库
     */
    public void close() {
        // Any exception from closing is printed and swallowed. After this call, the other methods
        // of this instance operate on a closed handle.
        try {
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateStemAudioUrlDownloadedtate(int stemAudioUrlDownloaded,String questionNo)throws Exception{
        try {
            ContentValues values = new ContentValues();
            values.put("studentId", studentId);
            values.put("questionNo", questionNo);
            values.put("stemAudioUrlDownloaded", stemAudioUrlDownloaded);
            // Changes only rows already stored for this student and questionNo. If none match,
            // nothing is written and no error is raised. studentId and questionNo are rewritten
            // with the values they were matched on.
            db.update(TABLE_SELFREADQUAETION, values, VOICEQUAETION_SECTION, new String[]{studentId,questionNo});
        }catch (Exception e){
            e.printStackTrace();
            // Unlike updateTest and the queries, this method leaves the cause's message out of the
            // thrown message.
            throw new Exception("更新问题音频状态失败");
        }

    }


    public void updateFinishAnswertimeState(String questionId,int answerTime,int finish)throws Exception{
        try {
            ContentValues values = new ContentValues();
            values.put("studentId", studentId);
            values.put("questionId", questionId);
            values.put("answerTime", answerTime);
            values.put("finish", finish);
            // Sets answerTime and finish on rows matched by student and questionId. questionId is
            // put as a String here, whereas createSelfReadQuestion puts it as an int.
            db.update(TABLE_SELFREADQUAETION, values, "studentId=? and questionId=?", new String[]{studentId,questionId});
        }catch (Exception e){
            e.printStackTrace();
            throw new Exception("更新答案音频状态失败");
        }

    }

    public void updateAnswertimeState(String questionId,int answerTime,int totalscore)throws Exception{
        try {
            ContentValues values = new ContentValues();
            values.put("studentId", studentId);
            values.put("questionId", questionId);
            values.put("answerTime", answerTime);
            values.put("totalscore", totalscore);
            // Uses the same matching as updateFinishAnswertimeState but sets answerTime together
            // with totalscore. Zero matching rows is silent.
            db.update(TABLE_SELFREADQUAETION, values, "studentId=? and questionId=?", new String[]{studentId,questionId});
        }catch (Exception e){
            e.printStackTrace();
            throw new Exception("更新答案音频状态失败");
        }

    }

    public void  updatePlayTimeState(String questionId,int PlayTime)throws Exception{
        try {
            ContentValues values = new ContentValues();
            values.put("studentId", studentId);
            values.put("questionId", questionId);
            values.put("playTime", PlayTime);
            // Besides rewriting the two key columns with their matched values, only playTime
            // changes.
            db.update(TABLE_SELFREADQUAETION, values, "studentId=? and questionId=?", new String[]{studentId,questionId});
        }catch (Exception e){
            e.printStackTrace();
            throw new Exception("更新答案音频状态失败");
        }

    }
}
