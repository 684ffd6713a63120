/*
 * Stores and reads one signed-in student's speech-assessment questions in the SQLite table
 * voicequestion, one row per question, and filters every read and write by the student id captured
 * when the object is built. SaveQuestions flattens a lesson, story and question tree and sends
 * each question to updateTest. updateTest rewrites the row with the same student and questionNo,
 * or inserts a new one through createVoiceQuestion, all inside one transaction. The query methods
 * turn matching rows into voicequestion_info objects by column name, and the small update methods
 * change only download flags, answer time, score, finish or play time. All methods share the
 * single writable handle opened in the constructor, and nothing here reopens it after close.
 */
package com.sylavia.homework_student.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sylavia.homework_student.application.App;
import com.sylavia.homework_student.model.voiceDB.voicequestion_info;
import com.sylavia.homework_student.model.voiceResource.VoicestoryResourceList;
import com.sylavia.homework_student.model.voiceResource.voiceLessonResourceListData;
import com.sylavia.homework_student.model.voiceResource.voiceQuestionResource;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：语音单元测评试题数据的CRUD操作数据封装
 */

public class VoiceQuestionDao {
    /**
     * Column names used in the ContentValues and cursor reads below must match this table's schema
     * exactly, including the lower-case totalscore column and the standardnswer spelling. A
     * mismatch makes the write fail, and getColumnIndex returns -1 for a name the cursor lacks.
     */
    public static final String TABLE_VOICEQUAETION = "voicequestion";
    /**
     * This is the upsert key. Each ? is bound in order, so the argument array must be {studentId,
     * questionNo}. It is used by updateTest, queryQuestionsByQUestionNo and most of the
     * single-column updaters.
     */
    public static final String VOICEQUAETION_SECTION = "studentId=? and questionNo=?";
    /**
     * Bound as {studentId, storyNo}, it selects every question of one story for the current
     * student. Only queryQuestionsByStory uses it.
     */
    public static final String VOICEQUAETION_SECTION2 = "studentId=? and storyNo=?";
    /**
     * Bound as {studentId, storyNo, questionNo}, in that order, to narrow a questionNo match to
     * one story in queryQuestionsByDetail.
     */
    public static final String VOICEQUAETION_SECTION3 = "studentId=? and storyNo=? and questionNo=?";
    /**
     * Matches on questionId rather than questionNo. It is bound as {studentId, questionId} by
     * queryQuestionsByQUestionid and updateFinishAnswertimeStateByid.
     */
    public static final String VOICEQUAETION_SECTION4 = "studentId=? and questionId=?";

    /**
     * One writable handle, opened in the constructor and used by every method. No method reopens
     * it after close().
     */
    private SQLiteDatabase db ;
    private final HomeworkDBOpenHelper helper;
    /**
     * Read once at construction. Every query, update and delete here is limited to rows with this
     * studentId, and every insert writes it. An instance built before a different user signs in
     * keeps using the earlier id.
     */
    private String studentId;


    /**
     * Opening the database and reading the login id both happen here, so the object should be
     * built after userId has been stored. getString falls back to its second argument when the key
     * was never written.
     */
    public VoiceQuestionDao() {
        this.helper = HomeworkDBOpenHelper.newInstance();
        this.db = helper.getWritableDatabase();
        this.studentId = SharedPreferencesUtil.getLoginPreference(App.getMyApplication()).getString("userId","");
    }

    /**
     * Inserts one new row without checking for an existing one. updateTest calls it only after
     * finding no row for this student and questionNo. The 31 parameters are forwarded by position
     * from updateTest in the same order, so two adjacent int parameters swapped at either call
     * site would still compile but store values in the wrong columns.
     */
    public void createVoiceQuestion(int questionId,String questionNo, String coverImgUrl, String stemAudioUrl,
                                    String answerAudioUrl,String coverImgMd5,String stemAudioMd5,
                                    String answerAudioMd5,String correctAnswerUrl,String incorrectAnswerUrl,
                                    String correctAnswerMd5,String incorrectAnswerMd5,
                                    int questionNum,int questionSum,String storyNo,String centralWord,String standardnswer,
                                    int integrityRate,int overallRate,int hitWordRate,int islastone,int position,
                                    int coverImgUrlDownloaded,int stemAudioUrlDownloaded,int answerAudioUrlDownloaded,
                                    int correctAnswerUrlDownloaded,int incorrectAnswerUrlDownloaded,int answerTime,int totalScore,int playTime,int finish){
        ContentValues values = new ContentValues();

        // studentId comes from the field, not a parameter, so the new row is always filed under
        // the current login.
        values.put("studentId",studentId);
        values.put("questionId",questionId);
        values.put("questionNo",questionNo);
        values.put("coverImgUrl",coverImgUrl);
        values.put("stemAudioUrl",stemAudioUrl);
        values.put("answerAudioUrl",answerAudioUrl);
        values.put("coverImgMd5",coverImgMd5);
        values.put("stemAudioMd5",stemAudioMd5);
        values.put("answerAudioMd5",answerAudioMd5);
        values.put("correctAnswerUrl",correctAnswerUrl);
        values.put("incorrectAnswerUrl",incorrectAnswerUrl);
        values.put("correctAnswerMd5",correctAnswerMd5);
        values.put("incorrectAnswerMd5",incorrectAnswerMd5);
        values.put("questionNum",questionNum);
        values.put("questionSum",questionSum);
        values.put("storyNo",storyNo);
        values.put("centralWord",centralWord);
        values.put("standardnswer",standardnswer);
        values.put("integrityRate",integrityRate);
        values.put("overallRate",overallRate);
        values.put("hitWordRate",hitWordRate);
        values.put("islastone",islastone);
        values.put("position",position);
        values.put("coverImgUrlDownloaded",coverImgUrlDownloaded);
        values.put("stemAudioUrlDownloaded",stemAudioUrlDownloaded);
        values.put("answerAudioUrlDownloaded",answerAudioUrlDownloaded);
        values.put("correctAnswerUrlDownloaded",correctAnswerUrlDownloaded);
        values.put("incorrectAnswerUrlDownloaded",incorrectAnswerUrlDownloaded);
        // The totalScore parameter is stored under the lower-case key totalscore, the same key
        // that every read and score update uses.
        values.put("totalscore",totalScore);
        values.put("answerTime",answerTime);
        values.put("playTime",playTime);
        values.put("finish",finish);
        // A null nullColumnHack is acceptable because values is never empty here: it always holds
        // 32 entries.
        db.insert(TABLE_VOICEQUAETION,null,values);
    }
    /**
     * Saves a whole lesson tree as local question rows in one transaction. Example: 2 lessons with
     * 3 stories each and 4 questions per story give 24 updateTest calls, committed together at the
     * end. If the 24th call throws, the 23 earlier writes are rolled back as well. A null story or
     * question list throws inside the try and is caught and rethrown the same way.
     */
    public void SaveQuestions(List<voiceLessonResourceListData> voicelessonResList) throws Exception{
        //在一个事务中插入或更新所有测评题
        db.beginTransaction();
        try{
            // Questions are visited lesson by lesson, then story by story, in list order. Because
            // updateTest keys on questionNo, a questionNo that appears again later in the tree
            // overwrites the row written for its earlier occurrence.
            for(int i =0;i<voicelessonResList.size();i++) {
                List<VoicestoryResourceList> storyList = voicelessonResList.get(i).getStoryResourceList();
                for(int j=0;j<storyList.size();j++){
                    List<voiceQuestionResource> voiceQuestionList = storyList.get(j).getVoiceQuestionResourceList();
                    for(int k=0;k<voiceQuestionList.size();k++){
                        voiceQuestionResource questionInfo = voiceQuestionList.get(k);
                        // Every column, including the download flags, finish, answerTime,
                        // totalScore and playTime, is taken from the resource object. Re-saving an
                        // existing question therefore replaces any locally recorded progress with
                        // whatever those getters return.
                        updateTest(questionInfo.getQuestionId(),questionInfo.getQuestionNo(),questionInfo.getCoverImgUrl(),
                                questionInfo.getStemAudioUrl(),questionInfo.getAnswerAudioUrl(),questionInfo.getCoverImgMd5(),
                                questionInfo.getStemAudioMd5(),questionInfo.getAnswerAudioMd5(),questionInfo.getCorrectAnswerUrl(),questionInfo.getIncorrectAnswerUrl(),
                                questionInfo.getCorrectAnswerMd5(),questionInfo.getIncorrectAnswerMd5(),questionInfo.getQuestionNum(),questionInfo.getQuestionSum(),
                                questionInfo.getStoryNo(),questionInfo.getCentralWord(),questionInfo.getStandardnswer(),questionInfo.getIntegrityRate(),questionInfo.getOverallRate(),
                                questionInfo.getHitWordRate(),questionInfo.getIslastone(),questionInfo.getPosition(),questionInfo.getCoverImgUrlDownloaded(),questionInfo.getStemAudioUrlDownloaded(),
                                questionInfo.getAnswerAudioUrlDownloaded(),questionInfo.getCorrectAnswerUrlDownloaded(),questionInfo.getIncorrectAnswerUrlDownloaded(),
                                questionInfo.getAnswerTime(),questionInfo.getTotalScore(),questionInfo.getPlayTime(),questionInfo.getFinish());
                    }
                }
            }

            // Reached only after every question has been written. Without this call,
            // endTransaction would roll back all of them.
            db.setTransactionSuccessful();

        }catch(Exception e){
            e.printStackTrace();
            // Only the original message text goes into the new exception; the original stack trace
            // is printed on the line above.
            throw new Exception("插入测评题信息失败"+e.getMessage());
        }finally{
            // Runs on success and failure alike. It commits when setTransactionSuccessful was
            // reached and rolls back otherwise, keeping the begin/end calls on this handle
            // balanced.
            db.endTransaction();
        }
    }
    /**
     * Upsert keyed on studentId plus questionNo; questionId is written but never used to find the
     * row. The existence check and the write are two separate statements, so they are atomic only
     * when the caller holds a transaction, as SaveQuestions does. Example: the first save of
     * questionNo "q1" finds 0 rows and inserts; a second save finds 1 row and overwrites every
     * column of it.
     */
    public void updateTest(int questionId,String questionNo,String coverImgUrl,String stemAudioUrl,
                           String answerAudio,String coverImgMd5,String stemAudioMd5,
                           String answerAudioMd5,String correctAnswerUrl,String incorrectAnswerUrl,String correctAnswerMd5
            ,String incorrectAnswerMd5,int questionNum,int questionSum,String storyNo,String centralWord,String standardnswer,
                         int integrityRate,int overallRate,int hitWordRate,int islastone,int position,int coverImgUrlDownloaded,int stemAudioUrlDownloaded,int answerAudioUrlDownloaded,
                         int correctAnswerUrlDownloaded,int incorrectAnswerUrlDownloaded,int answerTime,int totalScore,int playTime,int finish) throws Exception{
        //已存在则更新，否则新建
        Cursor cursor = null;
        try {
            // Only the row count of this cursor is used; all columns are fetched, but none are
            // read.
            cursor = db.query(TABLE_VOICEQUAETION,null,VOICEQUAETION_SECTION, new String[] {studentId,questionNo},null,null,null);
            boolean exist = false;
            // Any count above zero counts as existing. If duplicate rows exist, the update below
            // rewrites all of them with the same values.
            if(cursor != null && cursor.getCount()> 0){
                exist = true;
            }
            if(exist){
                //开始更新数据
                ContentValues values = new ContentValues();
                // studentId and questionNo are written back with the same values the WHERE clause
                // matches on, so the row's key does not change.
                values.put("studentId",studentId);
                values.put("questionId",questionId);
                values.put("questionNo",questionNo);
                values.put("coverImgUrl",coverImgUrl);
                values.put("stemAudioUrl",stemAudioUrl);
                // The answerAudio parameter fills the answerAudioUrl column.
                values.put("answerAudioUrl",answerAudio);
                values.put("coverImgMd5",coverImgMd5);
                values.put("stemAudioMd5",stemAudioMd5);
                values.put("answerAudioMd5",answerAudioMd5);
                values.put("correctAnswerUrl",correctAnswerUrl);
                values.put("incorrectAnswerUrl",incorrectAnswerUrl);
                values.put("correctAnswerMd5",correctAnswerMd5);
                values.put("incorrectAnswerMd5",incorrectAnswerMd5);
                values.put("questionNum",questionNum);
                values.put("questionSum",questionSum);
                values.put("storyNo",storyNo);
                values.put("centralWord",centralWord);
                values.put("standardnswer",standardnswer);
                values.put("integrityRate",integrityRate);
                values.put("overallRate",overallRate);
                values.put("hitWordRate",hitWordRate);
                values.put("islastone",islastone);
                values.put("position",position);
                values.put("coverImgUrlDownloaded",coverImgUrlDownloaded);
                values.put("stemAudioUrlDownloaded",stemAudioUrlDownloaded);
                values.put("answerAudioUrlDownloaded",answerAudioUrlDownloaded);
                values.put("correctAnswerUrlDownloaded",correctAnswerUrlDownloaded);
                values.put("incorrectAnswerUrlDownloaded",incorrectAnswerUrlDownloaded);
                values.put("answerTime",answerTime);
                values.put("totalscore",totalScore);
                values.put("playTime",playTime);
                values.put("finish",finish);
                // The affected-row count returned by update is not needed, because the query above
                // has just found at least one match.
                db.update(TABLE_VOICEQUAETION,values,VOICEQUAETION_SECTION,new String[] {studentId,questionNo});
            }else{
                // Arguments must stay in createVoiceQuestion's order, with answerTime before
                // totalScore, then playTime and then finish.
                createVoiceQuestion(questionId,questionNo,coverImgUrl,stemAudioUrl,answerAudio,coverImgMd5,stemAudioMd5,answerAudioMd5,
                        correctAnswerUrl,incorrectAnswerUrl,correctAnswerMd5,incorrectAnswerMd5,questionNum,questionSum,storyNo,centralWord,standardnswer,
                        integrityRate,overallRate,hitWordRate,islastone,position,coverImgUrlDownloaded,stemAudioUrlDownloaded,answerAudioUrlDownloaded,
                        correctAnswerUrlDownloaded,incorrectAnswerUrlDownloaded,answerTime,totalScore,playTime,finish);
            }
        }catch(Exception e){
            e.printStackTrace();
            // Failures from the query, the update or the insert all end here. The new exception
            // keeps only the message, and inside SaveQuestions it is wrapped again with that
            // method's prefix.
            throw new Exception("更新语音测评信息失败"+e.getMessage());
        } finally{
            // Closing the cursor in finally releases it whether the lookup succeeded or threw.
            if(cursor!=null)cursor.close();
        }
    }
    /**
     * Returns every question row of the current student in whatever order SQLite yields, since no
     * ORDER BY is given. The list is created right after the query, so an empty result gives an
     * empty list. A failure throws rather than returning the initial null.
     */
    public ArrayList<voicequestion_info> queryQuestions()throws Exception{
        ArrayList<voicequestion_info> questionList = null;
        Cursor cursor = null;
        try {
            // The inline selection filters only on studentId, so questions from all stories and
            // lessons come back together.
            cursor = db.query(TABLE_VOICEQUAETION,null,"studentId=?", new String[] {studentId},null,null,null);
            questionList = new ArrayList<voicequestion_info>();

            if(cursor!=null){
                // The cursor starts before the first row, so the loop body runs once per row and
                // not at all for an empty result.
                while(cursor.moveToNext()){
                    voicequestion_info question = new voicequestion_info();
                    // Columns are looked up by name for every row. Integer columns are read with
                    // getInt and text columns with getString, matching the types used when the row
                    // was written.
                    question.setQuestionId(cursor.getInt(cursor.getColumnIndex("questionId")));
                    question.setQuestionNo(cursor.getString(cursor.getColumnIndex("questionNo")));
                    question.setCoverImgUrl(cursor.getString(cursor.getColumnIndex("coverImgUrl")));
                    question.setStemAudioUrl(cursor.getString(cursor.getColumnIndex("stemAudioUrl")));
                    question.setAnswerAudioUrl(cursor.getString(cursor.getColumnIndex("answerAudioUrl")));
                    question.setCoverImgMd5(cursor.getString(cursor.getColumnIndex("coverImgMd5")));
                    question.setStemAudioMd5(cursor.getString(cursor.getColumnIndex("stemAudioMd5")));
                    question.setAnswerAudioMd5(cursor.getString(cursor.getColumnIndex("answerAudioMd5")));
                    question.setCorrectAnswerUrl(cursor.getString(cursor.getColumnIndex("correctAnswerUrl")));
                    question.setIncorrectAnswerUrl(cursor.getString(cursor.getColumnIndex("incorrectAnswerUrl")));
                    question.setCorrectAnswerMd5(cursor.getString(cursor.getColumnIndex("correctAnswerMd5")));
                    question.setIncorrectAnswerMd5(cursor.getString(cursor.getColumnIndex("incorrectAnswerMd5")));
                    question.setQuestionNum(cursor.getInt(cursor.getColumnIndex("questionNum")));
                    question.setQuestionSum(cursor.getInt(cursor.getColumnIndex("questionSum")));
                    question.setStoryNo(cursor.getString(cursor.getColumnIndex("storyNo")));
                    question.setCentralWord(cursor.getString(cursor.getColumnIndex("centralWord")));
                    question.setStandardnswer(cursor.getString(cursor.getColumnIndex("standardnswer")));
                    question.setIntegrityRate(cursor.getInt(cursor.getColumnIndex("integrityRate")));
                    question.setOverallRate(cursor.getInt(cursor.getColumnIndex("overallRate")));
                    question.setHitWordRate(cursor.getInt(cursor.getColumnIndex("hitWordRate")));
                    question.setIslastone(cursor.getInt(cursor.getColumnIndex("islastone")));
                    question.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
                    question.setCoverImgUrlDownloaded(cursor.getInt(cursor.getColumnIndex("coverImgUrlDownloaded")));
                    question.setStemAudioUrlDownloaded(cursor.getInt(cursor.getColumnIndex("stemAudioUrlDownloaded")));
                    question.setAnswerAudioUrlDownloaded(cursor.getInt(cursor.getColumnIndex("answerAudioUrlDownloaded")));
                    question.setCorrectAnswerUrlDownloaded(cursor.getInt(cursor.getColumnIndex("correctAnswerUrlDownloaded")));
                    question.setIncorrectAnswerUrlDownloaded(cursor.getInt(cursor.getColumnIndex("incorrectAnswerUrlDownloaded")));
                    question.setAnswerTime(cursor.getInt(cursor.getColumnIndex("answerTime")));
                    // Read from the lower-case totalscore column that createVoiceQuestion and the
                    // score updaters write.
                    question.setTotalScore(cursor.getInt(cursor.getColumnIndex("totalscore")));
                    question.setFinish(cursor.getInt(cursor.getColumnIndex("finish")));
                    question.setPlayTime(cursor.getInt(cursor.getColumnIndex("playTime")));
                    questionList.add(question);
                }

            }
        }catch(Exception e){
            e.printStackTrace();
            throw new Exception("查询测评记录失败"+e.getMessage());
        } finally{
            if(cursor!=null)cursor.close();
        }

        return questionList;
    }
    /**
     * Uses the same row-to-object mapping as queryQuestions, restricted by VOICEQUAETION_SECTION.
     * Rows written only through updateTest give at most one element. The result is still a list,
     * and it is empty when the questionNo is unknown.
     */
    public ArrayList<voicequestion_info> queryQuestionsByQUestionNo(String questionNo)throws Exception{
        ArrayList<voicequestion_info> questionList = null;
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_VOICEQUAETION,null,VOICEQUAETION_SECTION, new String[] {studentId,questionNo},null,null,null);
            questionList = new ArrayList<voicequestion_info>();

            if(cursor!=null){
                while(cursor.moveToNext()){
                    voicequestion_info question = new voicequestion_info();
                    question.setQuestionId(cursor.getInt(cursor.getColumnIndex("questionId")));
                    question.setQuestionNo(cursor.getString(cursor.getColumnIndex("questionNo")));
                    question.setCoverImgUrl(cursor.getString(cursor.getColumnIndex("coverImgUrl")));
                    question.setStemAudioUrl(cursor.getString(cursor.getColumnIndex("stemAudioUrl")));
                    question.setAnswerAudioUrl(cursor.getString(cursor.getColumnIndex("answerAudioUrl")));
                    question.setCoverImgMd5(cursor.getString(cursor.getColumnIndex("coverImgMd5")));
                    question.setStemAudioMd5(cursor.getString(cursor.getColumnIndex("stemAudioMd5")));
                    question.setAnswerAudioMd5(cursor.getString(cursor.getColumnIndex("answerAudioMd5")));
                    question.setCorrectAnswerUrl(cursor.getString(cursor.getColumnIndex("correctAnswerUrl")));
                    question.setIncorrectAnswerUrl(cursor.getString(cursor.getColumnIndex("incorrectAnswerUrl")));
                    question.setCorrectAnswerMd5(cursor.getString(cursor.getColumnIndex("correctAnswerMd5")));
                    question.setIncorrectAnswerMd5(cursor.getString(cursor.getColumnIndex("incorrectAnswerMd5")));
                    question.setQuestionNum(cursor.getInt(cursor.getColumnIndex("questionNum")));
                    question.setQuestionSum(cursor.getInt(cursor.getColumnIndex("questionSum")));
                    question.setStoryNo(cursor.getString(cursor.getColumnIndex("storyNo")));
                    question.setCentralWord(cursor.getString(cursor.getColumnIndex("centralWord")));
                    question.setStandardnswer(cursor.getString(cursor.getColumnIndex("standardnswer")));
                    question.setIntegrityRate(cursor.getInt(cursor.getColumnIndex("integrityRate")));
                    question.setOverallRate(cursor.getInt(cursor.getColumnIndex("overallRate")));
                    question.setHitWordRate(cursor.getInt(cursor.getColumnIndex("hitWordRate")));
                    question.setIslastone(cursor.getInt(cursor.getColumnIndex("islastone")));
                    question.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
                    question.setCoverImgUrlDownloaded(cursor.getInt(cursor.getColumnIndex("coverImgUrlDownloaded")));
                    question.setStemAudioUrlDownloaded(cursor.getInt(cursor.getColumnIndex("stemAudioUrlDownloaded")));
                    question.setAnswerAudioUrlDownloaded(cursor.getInt(cursor.getColumnIndex("answerAudioUrlDownloaded")));
                    question.setCorrectAnswerUrlDownloaded(cursor.getInt(cursor.getColumnIndex("correctAnswerUrlDownloaded")));
                    question.setIncorrectAnswerUrlDownloaded(cursor.getInt(cursor.getColumnIndex("incorrectAnswerUrlDownloaded")));
                    question.setAnswerTime(cursor.getInt(cursor.getColumnIndex("answerTime")));
                    question.setTotalScore(cursor.getInt(cursor.getColumnIndex("totalscore")));
                    question.setFinish(cursor.getInt(cursor.getColumnIndex("finish")));
                    question.setPlayTime(cursor.getInt(cursor.getColumnIndex("playTime")));
                    questionList.add(question);
                }

            }
        }catch(Exception e){
            e.printStackTrace();
            throw new Exception("查询测评记录失败"+e.getMessage());
        } finally{
            if(cursor!=null)cursor.close();
        }

        return questionList;
    }
    /**
     * Uses the same mapping, but filters on the questionId column. The id is passed as a String
     * because selectionArgs is a String array, while createVoiceQuestion stores it from an int. An
     * unknown id gives an empty list.
     */
    public ArrayList<voicequestion_info> queryQuestionsByQUestionid(String QUestionId)throws Exception{
        ArrayList<voicequestion_info> questionList = null;
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_VOICEQUAETION,null,VOICEQUAETION_SECTION4, new String[] {studentId,QUestionId},null,null,null);
            questionList = new ArrayList<voicequestion_info>();

            if(cursor!=null){
                while(cursor.moveToNext()){
                    voicequestion_info question = new voicequestion_info();
                    question.setQuestionId(cursor.getInt(cursor.getColumnIndex("questionId")));
                    question.setQuestionNo(cursor.getString(cursor.getColumnIndex("questionNo")));
                    question.setCoverImgUrl(cursor.getString(cursor.getColumnIndex("coverImgUrl")));
                    question.setStemAudioUrl(cursor.getString(cursor.getColumnIndex("stemAudioUrl")));
                    question.setAnswerAudioUrl(cursor.getString(cursor.getColumnIndex("answerAudioUrl")));
                    question.setCoverImgMd5(cursor.getString(cursor.getColumnIndex("coverImgMd5")));
                    question.setStemAudioMd5(cursor.getString(cursor.getColumnIndex("stemAudioMd5")));
                    question.setAnswerAudioMd5(cursor.getString(cursor.getColumnIndex("answerAudioMd5")));
                    question.setCorrectAnswerUrl(cursor.getString(cursor.getColumnIndex("correctAnswerUrl")));
                    question.setIncorrectAnswerUrl(cursor.getString(cursor.getColumnIndex("incorrectAnswerUrl")));
                    question.setCorrectAnswerMd5(cursor.getString(cursor.getColumnIndex("correctAnswerMd5")));
                    question.setIncorrectAnswerMd5(cursor.getString(cursor.getColumnIndex("incorrectAnswerMd5")));
                    question.setQuestionNum(cursor.getInt(cursor.getColumnIndex("questionNum")));
                    question.setQuestionSum(cursor.getInt(cursor.getColumnIndex("questionSum")));
                    question.setStoryNo(cursor.getString(cursor.getColumnIndex("storyNo")));
                    question.setCentralWord(cursor.getString(cursor.getColumnIndex("centralWord")));
                    question.setStandardnswer(cursor.getString(cursor.getColumnIndex("standardnswer")));
                    question.setIntegrityRate(cursor.getInt(cursor.getColumnIndex("integrityRate")));
                    question.setOverallRate(cursor.getInt(cursor.getColumnIndex("overallRate")));
                    question.setHitWordRate(cursor.getInt(cursor.getColumnIndex("hitWordRate")));
                    question.setIslastone(cursor.getInt(cursor.getColumnIndex("islastone")));
                    question.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
                    question.setCoverImgUrlDownloaded(cursor.getInt(cursor.getColumnIndex("coverImgUrlDownloaded")));
                    question.setStemAudioUrlDownloaded(cursor.getInt(cursor.getColumnIndex("stemAudioUrlDownloaded")));
                    question.setAnswerAudioUrlDownloaded(cursor.getInt(cursor.getColumnIndex("answerAudioUrlDownloaded")));
                    question.setCorrectAnswerUrlDownloaded(cursor.getInt(cursor.getColumnIndex("correctAnswerUrlDownloaded")));
                    question.setIncorrectAnswerUrlDownloaded(cursor.getInt(cursor.getColumnIndex("incorrectAnswerUrlDownloaded")));
                    question.setAnswerTime(cursor.getInt(cursor.getColumnIndex("answerTime")));
                    question.setTotalScore(cursor.getInt(cursor.getColumnIndex("totalscore")));
                    question.setFinish(cursor.getInt(cursor.getColumnIndex("finish")));
                    question.setPlayTime(cursor.getInt(cursor.getColumnIndex("playTime")));

                    questionList.add(question);
                }

            }
        }catch(Exception e){
            e.printStackTrace();
            throw new Exception("查询测评记录失败"+e.getMessage());
        } finally{
            if(cursor!=null)cursor.close();
        }

        return questionList;
    }
    /**
     * Returns all questions stored for one story of the current student. The order is whatever
     * SQLite returns, because the query sets no ORDER BY. An unknown storyNo gives an empty list.
     */
    public ArrayList<voicequestion_info> queryQuestionsByStory(String storyNo)throws Exception{
        ArrayList<voicequestion_info> questionList = null;
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_VOICEQUAETION,null,VOICEQUAETION_SECTION2, new String[] {studentId,storyNo},null,null,null);
            questionList = new ArrayList<voicequestion_info>();

            if(cursor!=null){
                while(cursor.moveToNext()){
                    voicequestion_info question = new voicequestion_info();
                    question.setQuestionId(cursor.getInt(cursor.getColumnIndex("questionId")));
                    question.setQuestionNo(cursor.getString(cursor.getColumnIndex("questionNo")));
                    question.setCoverImgUrl(cursor.getString(cursor.getColumnIndex("coverImgUrl")));
                    question.setStemAudioUrl(cursor.getString(cursor.getColumnIndex("stemAudioUrl")));
                    question.setAnswerAudioUrl(cursor.getString(cursor.getColumnIndex("answerAudioUrl")));
                    question.setCoverImgMd5(cursor.getString(cursor.getColumnIndex("coverImgMd5")));
                    question.setStemAudioMd5(cursor.getString(cursor.getColumnIndex("stemAudioMd5")));
                    question.setAnswerAudioMd5(cursor.getString(cursor.getColumnIndex("answerAudioMd5")));
                    question.setCorrectAnswerUrl(cursor.getString(cursor.getColumnIndex("correctAnswerUrl")));
                    question.setIncorrectAnswerUrl(cursor.getString(cursor.getColumnIndex("incorrectAnswerUrl")));
                    question.setCorrectAnswerMd5(cursor.getString(cursor.getColumnIndex("correctAnswerMd5")));
                    question.setIncorrectAnswerMd5(cursor.getString(cursor.getColumnIndex("incorrectAnswerMd5")));
                    question.setQuestionNum(cursor.getInt(cursor.getColumnIndex("questionNum")));
                    question.setQuestionSum(cursor.getInt(cursor.getColumnIndex("questionSum")));
                    question.setStoryNo(cursor.getString(cursor.getColumnIndex("storyNo")));
                    question.setCentralWord(cursor.getString(cursor.getColumnIndex("centralWord")));
                    question.setStandardnswer(cursor.getString(cursor.getColumnIndex("standardnswer")));
                    question.setIntegrityRate(cursor.getInt(cursor.getColumnIndex("integrityRate")));
                    question.setOverallRate(cursor.getInt(cursor.getColumnIndex("overallRate")));
                    question.setHitWordRate(cursor.getInt(cursor.getColumnIndex("hitWordRate")));
                    question.setIslastone(cursor.getInt(cursor.getColumnIndex("islastone")));
                    question.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
                    question.setCoverImgUrlDownloaded(cursor.getInt(cursor.getColumnIndex("coverImgUrlDownloaded")));
                    question.setStemAudioUrlDownloaded(cursor.getInt(cursor.getColumnIndex("stemAudioUrlDownloaded")));
                    question.setAnswerAudioUrlDownloaded(cursor.getInt(cursor.getColumnIndex("answerAudioUrlDownloaded")));
                    question.setCorrectAnswerUrlDownloaded(cursor.getInt(cursor.getColumnIndex("correctAnswerUrlDownloaded")));
                    question.setIncorrectAnswerUrlDownloaded(cursor.getInt(cursor.getColumnIndex("incorrectAnswerUrlDownloaded")));
                    question.setAnswerTime(cursor.getInt(cursor.getColumnIndex("answerTime")));
                    question.setTotalScore(cursor.getInt(cursor.getColumnIndex("totalscore")));
                    question.setFinish(cursor.getInt(cursor.getColumnIndex("finish")));
                    question.setPlayTime(cursor.getInt(cursor.getColumnIndex("playTime")));
                    questionList.add(question);
                }

            }
        }catch(Exception e){
            e.printStackTrace();
            throw new Exception("查询测评记录失败"+e.getMessage());
        } finally{
            if(cursor!=null)cursor.close();
        }

        return questionList;
    }
    /**
     * Returns one question, or null when the current student has no row at this position. Example:
     * position 3 is bound as the string "3" through position+"".
     */
    public voicequestion_info queryQuestionsByPosition(int position)throws Exception{
        voicequestion_info question = null;
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_VOICEQUAETION,null,"studentId=? and position=?", new String[] {studentId,position+""},null,null,null);

            if(cursor!=null){
                //有多条记录时保留最后一条
                while(cursor.moveToNext()){
                    // A new object is created for each row, so the object returned holds only the
                    // last row's values, never a mix of two rows.
                    question = new voicequestion_info();
                    question.setQuestionId(cursor.getInt(cursor.getColumnIndex("questionId")));
                    question.setQuestionNo(cursor.getString(cursor.getColumnIndex("questionNo")));
                    question.setCoverImgUrl(cursor.getString(cursor.getColumnIndex("coverImgUrl")));
                    question.setStemAudioUrl(cursor.getString(cursor.getColumnIndex("stemAudioUrl")));
                    question.setAnswerAudioUrl(cursor.getString(cursor.getColumnIndex("answerAudioUrl")));
                    question.setCoverImgMd5(cursor.getString(cursor.getColumnIndex("coverImgMd5")));
                    question.setStemAudioMd5(cursor.getString(cursor.getColumnIndex("stemAudioMd5")));
                    question.setAnswerAudioMd5(cursor.getString(cursor.getColumnIndex("answerAudioMd5")));
                    question.setCorrectAnswerUrl(cursor.getString(cursor.getColumnIndex("correctAnswerUrl")));
                    question.setIncorrectAnswerUrl(cursor.getString(cursor.getColumnIndex("incorrectAnswerUrl")));
                    question.setCorrectAnswerMd5(cursor.getString(cursor.getColumnIndex("correctAnswerMd5")));
                    question.setIncorrectAnswerMd5(cursor.getString(cursor.getColumnIndex("incorrectAnswerMd5")));
                    question.setQuestionNum(cursor.getInt(cursor.getColumnIndex("questionNum")));
                    question.setQuestionSum(cursor.getInt(cursor.getColumnIndex("questionSum")));
                    question.setStoryNo(cursor.getString(cursor.getColumnIndex("storyNo")));
                    question.setCentralWord(cursor.getString(cursor.getColumnIndex("centralWord")));
                    question.setStandardnswer(cursor.getString(cursor.getColumnIndex("standardnswer")));
                    question.setIntegrityRate(cursor.getInt(cursor.getColumnIndex("integrityRate")));
                    question.setOverallRate(cursor.getInt(cursor.getColumnIndex("overallRate")));
                    question.setHitWordRate(cursor.getInt(cursor.getColumnIndex("hitWordRate")));
                    question.setIslastone(cursor.getInt(cursor.getColumnIndex("islastone")));
                    question.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
                    question.setCoverImgUrlDownloaded(cursor.getInt(cursor.getColumnIndex("coverImgUrlDownloaded")));
                    question.setStemAudioUrlDownloaded(cursor.getInt(cursor.getColumnIndex("stemAudioUrlDownloaded")));
                    question.setAnswerAudioUrlDownloaded(cursor.getInt(cursor.getColumnIndex("answerAudioUrlDownloaded")));
                    question.setCorrectAnswerUrlDownloaded(cursor.getInt(cursor.getColumnIndex("correctAnswerUrlDownloaded")));
                    question.setIncorrectAnswerUrlDownloaded(cursor.getInt(cursor.getColumnIndex("incorrectAnswerUrlDownloaded")));
                    question.setAnswerTime(cursor.getInt(cursor.getColumnIndex("answerTime")));
                    question.setTotalScore(cursor.getInt(cursor.getColumnIndex("totalscore")));
                    question.setFinish(cursor.getInt(cursor.getColumnIndex("finish")));
                    question.setPlayTime(cursor.getInt(cursor.getColumnIndex("playTime")));
                }

            }
        }catch(Exception e){
            e.printStackTrace();
            throw new Exception("查询测评记录失败"+e.getMessage());
        } finally{
            if(cursor!=null)cursor.close();
        }

        // Still null here when the cursor had no rows.
        return question;
    }
    /**
     * Removes every question row of the current student and leaves other students' rows untouched.
     * It runs outside any transaction unless the caller has begun one, and the deleted-row count
     * is not returned.
     */
    public void deleteQuestion(){
        db.delete(TABLE_VOICEQUAETION,"studentId=?",new String[] {studentId});
    }
    /**
     * Closes the shared handle. Errors while closing are printed and swallowed, and no other
     * method reopens db, so this should be the last call on the instance.
     */
    public void close(){
        try{
            if(db!=null){
                db.close();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 更新 测评覆盖图片地址下载状态
     * @param state 下载状态
     * @param questionId 问题编号
     * @throws Exception
     */
    public void updateCoverImgUrlState(int state,String questionId)throws Exception{
        // The questionId argument is bound to the questionNo placeholder of VOICEQUAETION_SECTION,
        // so it must hold a questionNo value for a row to match. When nothing matches, update
        // changes no rows and raises no exception.
        try{
            ContentValues values = new ContentValues();
            // studentId and questionNo are written back unchanged alongside the flag, so only
            // coverImgUrlDownloaded actually changes.
            values.put("studentId",studentId);
            values.put("questionNo",questionId);
            values.put("coverImgUrlDownloaded", state);
            db.update(TABLE_VOICEQUAETION,values,VOICEQUAETION_SECTION,new String[] {studentId,questionId});
        }catch (Exception e){
            e.printStackTrace();
            // The new exception carries a fixed message and drops the original exception's text.
            throw new Exception("更新测评问题图片状态失败");
        }

    }
    /**
     * 更新题干音频下载状态
     * @param state 下载状态
     * @param questionId 问题编号
     * @throws Exception
     */
    public void updateStemAudioUrlDownloadedtate(int state,String questionId)throws Exception{
        // Follows the same pattern as updateCoverImgUrlState, for stemAudioUrlDownloaded. The
        // argument is again matched against the questionNo column.
        try{
            ContentValues values = new ContentValues();
            values.put("studentId",studentId);
            values.put("questionNo",questionId);
            values.put("stemAudioUrlDownloaded", state);
            db.update(TABLE_VOICEQUAETION,values,VOICEQUAETION_SECTION,new String[] {studentId,questionId});
        }catch (Exception e){
            e.printStackTrace();
            throw new Exception("更新问题音频状态失败");
        }

    }
    /**
     * 更新答案音频下载状态
     * @param state 下载状态
     * @param questionId 问题编号
     * @throws Exception
     */
    public void updateAnswerAudioUrlDownloadedState(int state,String questionId)throws Exception{
        // Follows the same pattern for answerAudioUrlDownloaded: one row per call, with no
        // transaction of its own.
        try{
            ContentValues values = new ContentValues();
            values.put("studentId",studentId);
            values.put("questionNo",questionId);
            values.put("answerAudioUrlDownloaded", state);
            db.update(TABLE_VOICEQUAETION,values,VOICEQUAETION_SECTION,new String[] {studentId,questionId});
        }catch (Exception e){
            e.printStackTrace();
            throw new Exception("更新答案音频状态失败");
        }
    }
    /**
     * Sets correctAnswerUrlDownloaded to the same state on every listed question inside one
     * transaction. Either all matching rows change or, if any update throws, none do. Each entry
     * is matched against questionNo, entries with no matching row are passed over without error,
     * and an empty list commits an empty transaction.
     */
    public void updateCorrectAnswerUrlALLState(int state,List<String> questionInfoList) throws Exception{
        db.beginTransaction();
        try {
            for(int i=0;i<questionInfoList.size();i++){
                // Duplicate entries simply set the same state twice.
                String questionId =questionInfoList.get(i);
                ContentValues values = new ContentValues();
                values.put("studentId",studentId);
                values.put("questionNo",questionId);
                values.put("correctAnswerUrlDownloaded", state);
                db.update(TABLE_VOICEQUAETION,values,VOICEQUAETION_SECTION,new String[] {studentId,questionId});
            }
            // Marks the batch for commit. This line is skipped when an update throws, and
            // endTransaction then rolls back.
            db.setTransactionSuccessful();

        }catch(Exception e){
            e.printStackTrace();
            throw new Exception("插入测评题正确音频失败"+e.getMessage());
        }finally{
            db.endTransaction();
        }

    }
    /**
     * Mirrors updateCorrectAnswerUrlALLState for incorrectAnswerUrlDownloaded, with the same
     * all-or-nothing transaction and questionNo matching.
     */
    public void updateInCorrectAnswerUrlALLState(int state,List<String> questionInfoList) throws Exception{
        db.beginTransaction();
        try {
            for(int i=0;i<questionInfoList.size();i++){
                String questionId =questionInfoList.get(i);
                ContentValues values = new ContentValues();
                values.put("studentId",studentId);
                values.put("questionNo",questionId);
                values.put("incorrectAnswerUrlDownloaded", state);
                db.update(TABLE_VOICEQUAETION,values,VOICEQUAETION_SECTION,new String[] {studentId,questionId});
            }
            db.setTransactionSuccessful();

        }catch(Exception e){
            e.printStackTrace();
            throw new Exception("插入测评题失败音频失败"+e.getMessage());
        }finally{
            db.endTransaction();
        }

    }
    /**
     * Looks up questions by story and questionNo together. Arguments are bound in
     * VOICEQUAETION_SECTION3's order: studentId, then storyNo, then questionNo. No match gives an
     * empty list.
     */
    public ArrayList<voicequestion_info> queryQuestionsByDetail(String storyNo,String questionNo)throws Exception{
        ArrayList<voicequestion_info> questionList = null;
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_VOICEQUAETION,null,VOICEQUAETION_SECTION3, new String[] {studentId,storyNo,questionNo},null,null,null);
            questionList = new ArrayList<voicequestion_info>();

            if(cursor!=null){
                while(cursor.moveToNext()){
                    voicequestion_info question = new voicequestion_info();
                    question.setQuestionId(cursor.getInt(cursor.getColumnIndex("questionId")));
                    question.setQuestionNo(cursor.getString(cursor.getColumnIndex("questionNo")));
                    question.setCoverImgUrl(cursor.getString(cursor.getColumnIndex("coverImgUrl")));
                    question.setStemAudioUrl(cursor.getString(cursor.getColumnIndex("stemAudioUrl")));
                    question.setAnswerAudioUrl(cursor.getString(cursor.getColumnIndex("answerAudioUrl")));
                    question.setCoverImgMd5(cursor.getString(cursor.getColumnIndex("coverImgMd5")));
                    question.setStemAudioMd5(cursor.getString(cursor.getColumnIndex("stemAudioMd5")));
                    question.setAnswerAudioMd5(cursor.getString(cursor.getColumnIndex("answerAudioMd5")));
                    question.setCorrectAnswerUrl(cursor.getString(cursor.getColumnIndex("correctAnswerUrl")));
                    question.setIncorrectAnswerUrl(cursor.getString(cursor.getColumnIndex("incorrectAnswerUrl")));
                    question.setCorrectAnswerMd5(cursor.getString(cursor.getColumnIndex("correctAnswerMd5")));
                    question.setIncorrectAnswerMd5(cursor.getString(cursor.getColumnIndex("incorrectAnswerMd5")));
                    question.setQuestionNum(cursor.getInt(cursor.getColumnIndex("questionNum")));
                    question.setQuestionSum(cursor.getInt(cursor.getColumnIndex("questionSum")));
                    question.setStoryNo(cursor.getString(cursor.getColumnIndex("storyNo")));
                    question.setCentralWord(cursor.getString(cursor.getColumnIndex("centralWord")));
                    question.setStandardnswer(cursor.getString(cursor.getColumnIndex("standardnswer")));
                    question.setIntegrityRate(cursor.getInt(cursor.getColumnIndex("integrityRate")));
                    question.setOverallRate(cursor.getInt(cursor.getColumnIndex("overallRate")));
                    question.setHitWordRate(cursor.getInt(cursor.getColumnIndex("hitWordRate")));
                    question.setIslastone(cursor.getInt(cursor.getColumnIndex("islastone")));
                    question.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
                    question.setCoverImgUrlDownloaded(cursor.getInt(cursor.getColumnIndex("coverImgUrlDownloaded")));
                    question.setStemAudioUrlDownloaded(cursor.getInt(cursor.getColumnIndex("stemAudioUrlDownloaded")));
                    question.setAnswerAudioUrlDownloaded(cursor.getInt(cursor.getColumnIndex("answerAudioUrlDownloaded")));
                    question.setCorrectAnswerUrlDownloaded(cursor.getInt(cursor.getColumnIndex("correctAnswerUrlDownloaded")));
                    question.setIncorrectAnswerUrlDownloaded(cursor.getInt(cursor.getColumnIndex("incorrectAnswerUrlDownloaded")));
                    question.setAnswerTime(cursor.getInt(cursor.getColumnIndex("answerTime")));
                    question.setTotalScore(cursor.getInt(cursor.getColumnIndex("totalscore")));
                    question.setFinish(cursor.getInt(cursor.getColumnIndex("finish")));
                    question.setPlayTime(cursor.getInt(cursor.getColumnIndex("playTime")));
                    questionList.add(question);
                }

            }
        }catch(Exception e){
            e.printStackTrace();
            throw new Exception("查询测评记录失败"+e.getMessage());
        } finally{
            if(cursor!=null)cursor.close();
        }

        return questionList;
    }
    /**
     * Records an answer result for rows found by questionId rather than questionNo. answerTime,
     * finish and totalscore are set together and other columns are left as stored. No match means
     * no change and no exception.
     */
    public void updateFinishAnswertimeStateByid(String questionId,int answertime,int finish,int totalscore) throws Exception{
        try{
            ContentValues values = new ContentValues();
            values.put("studentId",studentId);
            // Writes questionId back with the same value used in the WHERE clause, so the row's
            // key does not change.
            values.put("questionId",questionId);
            values.put("answerTime", answertime);
            values.put("finish", finish);
            values.put("totalscore", totalscore);
            db.update(TABLE_VOICEQUAETION,values,VOICEQUAETION_SECTION4,new String[] {studentId,questionId});
        }catch (Exception e){
            e.printStackTrace();
            throw new Exception("更新答案音频状态失败");
        }
    }
    /**
     *
     * @param questionNo 问题编号
     * @param answertime 完成答题时间
     * @param finish 是否完成答题
     * @throws Exception
     */
    public void updateFinishAnswertimeState(String questionNo,int answertime,int finish,int totalscore) throws Exception{
        // Sets the same three columns as updateFinishAnswertimeStateByid, but finds the row by
        // questionNo through VOICEQUAETION_SECTION.
        try{
            ContentValues values = new ContentValues();
            values.put("studentId",studentId);
            values.put("questionNo",questionNo);
            values.put("answerTime", answertime);
            values.put("finish", finish);
            values.put("totalscore", totalscore);
            db.update(TABLE_VOICEQUAETION,values,VOICEQUAETION_SECTION,new String[] {studentId,questionNo});
        }catch (Exception e){
            e.printStackTrace();
            throw new Exception("更新答案音频状态失败");
        }
    }
    /**
     * Sets answerTime and totalscore only; finish keeps its stored value.
     */
    public void updateAnswertimeState(String questionNo,int answertime,int totalscore) throws Exception{
        try{
            ContentValues values = new ContentValues();
            values.put("studentId",studentId);
            values.put("questionNo",questionNo);
            values.put("answerTime", answertime);
            values.put("totalscore", totalscore);
            db.update(TABLE_VOICEQUAETION,values,VOICEQUAETION_SECTION,new String[] {studentId,questionNo});
        }catch (Exception e){
            e.printStackTrace();
            throw new Exception("更新答案音频状态失败");
        }
    }
    /**
     * Changes only finish for the matched questionNo; answerTime and totalscore keep their stored
     * values.
     */
    public void updateFinishState(String questionNo,int finish) throws Exception{
        try{
            ContentValues values = new ContentValues();
            values.put("studentId",studentId);
            values.put("questionNo",questionNo);
            values.put("finish", finish);
            db.update(TABLE_VOICEQUAETION,values,VOICEQUAETION_SECTION,new String[] {studentId,questionNo});
        }catch (Exception e){
            e.printStackTrace();
            // Several updaters in this class rethrow with this same fixed text, so the message
            // alone does not identify which column failed.
            throw new Exception("更新答案音频状态失败");
        }
    }
    /**
     * Changes only totalscore for the matched questionNo.
     */
    public void updateTotalScoreState(String questionNo,int totalscore) throws Exception{
        try{
            ContentValues values = new ContentValues();
            values.put("studentId",studentId);
            values.put("questionNo",questionNo);
            values.put("totalscore", totalscore);
            db.update(TABLE_VOICEQUAETION,values,VOICEQUAETION_SECTION,new String[] {studentId,questionNo});
        }catch (Exception e){
            e.printStackTrace();
            throw new Exception("更新答案音频状态失败");
        }
    }
    /**
     * Changes only playTime. Like the other single-row updaters it opens no transaction, so each
     * call commits on its own unless the caller has begun a transaction on this handle.
     */
    public void updatePlayTimeState(String questionNo,int playtime) throws Exception{
        try{
            ContentValues values = new ContentValues();
            values.put("studentId",studentId);
            values.put("questionNo",questionNo);
            values.put("playTime", playtime);
            db.update(TABLE_VOICEQUAETION,values,VOICEQUAETION_SECTION,new String[] {studentId,questionNo});
        }catch (Exception e){
            e.printStackTrace();
            throw new Exception("更新答案音频状态失败");
        }
    }
}
