/*
 * Keeps a logged-in student's homework in a local SQLite database: question specs, a progress
 * state row, answer records, selected stories and settlement reports, with rows tagged by the
 * student id read from the login preferences at construction. Callers save the question list and
 * create the state row, then record answers and advance completeCnt and storyBeginIndex as work
 * proceeds. getUnCompleteStoryAnswers reads that state back to pick out the answers still to be
 * resubmitted after an abnormal exit. queryHomework also posts the loaded list on the default
 * EventBus, and deleteHomework clears the student's rows in every table plus the quit-time
 * preferences.
 */
package com.sylavia.homework_student.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.sylavia.homework_student.eventbus.HomeworkEvent;
import com.sylavia.homework_student.model.homework.Question;
import com.sylavia.homework_student.model.homework.QuestionSpecs;
import com.sylavia.homework_student.model.uploadHomework.Answers;
import com.sylavia.homework_student.model.uploadHomework.MidResultBody;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能描述 ： 作业数据库操作类<br>
 */

public class HomeworkDBDao {
    //要操作的数据库
    private SQLiteDatabase db;
    //创建database的帮助类
    private final HomeworkDBOpenHelper helper;
    /**
     * Read once in the constructor, so every insert and query of this instance uses the id that
     * was logged in at that moment.
     */
    private String studentId;
    /**
     * Kept for deleteHomework, which clears the quit-time preferences through it.
     */
    private Context context;

    //构造方法
    public HomeworkDBDao(Context context) {
        // The database is opened writable here and stays open until close() is called; every
        // method of this class shares this one handle.
        this.context = context;
        //初始化帮助类
        helper = HomeworkDBOpenHelper.newInstance(context);
//        通过帮助类获取数据库
        db = helper.getWritableDatabase();
        //获取学生ID
        studentId = SharedPreferencesUtil.getLoginPreference(context).getString("userId", "");
    }


    //保存数据
    public void saveHomework(ArrayList<QuestionSpecs> list) {
        // All inserts run in one transaction: an exception on any row skips
        // setTransactionSuccessful, so endTransaction rolls back the whole batch; the exception is
        // only printed, not rethrown.
        db.beginTransaction();
        try {
            for (QuestionSpecs question : list) {
                ContentValues values = new ContentValues();
                values.put("studentId", studentId);
                values.put("questionId", question.getQuestionId());
                values.put("summary", question.getSummary());
                values.put("estimateTimeCostInSec", question.getEstimateTimeCostInSec());
                values.put("timeLimitInSec", question.getTimeLimitInSec());
                // The nested Question is stored as a fastjson string, which queryHomework parses
                // back into Question.class.
                values.put("question", JSON.toJSONString(question.getQuestion()));
                values.put("storyType", question.getStoryType());
                values.put("lessonProgressId", question.getLessonProgressId());
                values.put("lessonProgress", question.getLessonProgress());
                values.put("questionNo", question.getQuestionNo());
                // Plain insert with no duplicate check, so saving the same list twice stores each
                // question twice unless the table schema forbids it.
                db.insert("homework", null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    //创建作业状态缓存表
    public void createHomeworkState(String dueTime, int completeCnt, int homeworkId) {
        // Inserts a new state row without looking for an existing one; the update methods below
        // change every state row of this student, and queryState keeps the values of the last row
        // it reads.
        ContentValues values = new ContentValues();
        values.put("studentId", studentId);
        values.put("dueTime", dueTime);
        values.put("completeCnt", completeCnt);
        //默认从0开始
        values.put("storyBeginIndex", 0);
        values.put("homeworkId", homeworkId);
        db.insert("state", null, values);
    }

    //只更新作业完成进度
    public void updateHomeworkCnt(int completeCnt) {
        ContentValues values = new ContentValues();
        values.put("completeCnt", completeCnt);
        // Matches by studentId only, so completeCnt is rewritten on every state row of this
        // student; nothing is created when no row exists.
        db.update("state", values, "studentId=?", new String[]{studentId});
    }

    //只更新故事起始index
    public void updateStoryBeginIndex(int beginIndex) {
        ContentValues values = new ContentValues();
        values.put("storyBeginIndex", beginIndex);
        // getUnCompleteStoryAnswers later uses this value as the row offset where resubmission
        // starts.
        db.update("state", values, "studentId=?", new String[]{studentId});
    }

    //查询作业状态缓存表
    public HashMap<String, Object> queryState() {
        // Returns an empty map when the student has no state row; with several rows each pass
        // overwrites the same four keys, leaving the last row's values. The three counters come
        // back boxed as Integer.
        HashMap<String, Object> map = new HashMap<>();
        Cursor cursor = db.query("state", null, "studentId=?", new String[]{studentId}, null, null, null);
        while (cursor.moveToNext()) {
            map.put("dueTime", cursor.getString(cursor.getColumnIndex("dueTime")));
            map.put("completeCnt", cursor.getInt(cursor.getColumnIndex("completeCnt")));
            map.put("storyBeginIndex", cursor.getInt(cursor.getColumnIndex("storyBeginIndex")));
            map.put("homeworkId", cursor.getInt(cursor.getColumnIndex("homeworkId")));
        }
        return map;
    }

    //根据studentId删除相应学生的作业
    public void deleteHomework() {
        // These deletes run without a transaction, so a failure part-way leaves the tables already
        // handled cleared.
        db.delete("homework", "studentId=?", new String[]{studentId});
        db.delete("state", "studentId=?", new String[]{studentId});
        db.delete("answer", "studentId=?", new String[]{studentId});
        db.delete("report", "" +
                "studentId=?", new String[]{studentId});
        db.delete("selection", "studentId=?", new String[]{studentId});
        //删除时间缓存
        SharedPreferencesUtil.getQuitTimeSharePreference(context).edit().clear().commit();
    }

    //查询所有数据
    public ArrayList<QuestionSpecs> queryHomework() {
        ArrayList<QuestionSpecs> list = new ArrayList<>();
        // No ORDER BY is given, so questions come back in the order SQLite returns them;
        // questionNo is only copied, not used for sorting.
        Cursor cursor = db.query("homework", null, "studentId=?", new String[]{studentId}, null, null, null);
        while (cursor.moveToNext()) {
            QuestionSpecs question = new QuestionSpecs();
            question.setQuestionId(cursor.getString(cursor.getColumnIndex("questionId")));
            question.setSummary(cursor.getString(cursor.getColumnIndex("summary")));
            question.setEstimateTimeCostInSec(cursor.getString(cursor.getColumnIndex("estimateTimeCostInSec")));
            question.setTimeLimitInSec(cursor.getString(cursor.getColumnIndex("timeLimitInSec")));
            question.setQuestion(JSON.parseObject(cursor.getString(cursor.getColumnIndex("question")), Question.class));
            question.setStoryType(cursor.getString(cursor.getColumnIndex("storyType")));
            question.setLessonProgressId(cursor.getString(cursor.getColumnIndex("lessonProgressId")));
            question.setLessonProgress(cursor.getString(cursor.getColumnIndex("lessonProgress")));
            question.setQuestionNo(cursor.getString(cursor.getColumnIndex("questionNo")));

            list.add(question);
        }
        // Every call posts the loaded list as a HomeworkEvent on the default EventBus before
        // returning it, even when the list is empty.
        EventBus.getDefault().post(new HomeworkEvent(list));
        return list;
    }


    //保存答题记录
    public void saveAnswer(Answers answer) {
        // questionNo is the key of the overwrite check below; two answers with the same questionNo
        // but different storyNo still share one row.
        String questionNo = answer.getQuestionNo();
        ContentValues values = new ContentValues();
        values.put("studentId", studentId);
        values.put("storyNo", answer.getStoryNo());
        values.put("questionNo", answer.getQuestionNo());
        values.put("questionId", answer.getQuestionId());
        values.put("answerTime", answer.getAnswerTime());
        values.put("correct", answer.getCorrect());

        // An existing row of this student with the same questionNo is overwritten rather than
        // duplicated. This gives at most one answer per question for repeated saves through this method.
        Cursor cursor = db.query("answer", null, "studentId=? and questionNo=?", new String[]{studentId, questionNo}, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            //当前题已经做过, 替换该回答
            db.update("answer", values, "studentId=? and questionNo=?", new String[]{studentId, questionNo});
        } else {
            db.insert("answer", null, values);
        }
    }

    //判断当前题是否完成
    public boolean isHaveDoneThisQuestion(String questionNo) {
        // Returns true when at least one answer row carries this questionNo; a null cursor counts
        // as not done.
        Cursor cursor = db.query("answer", null, "questionNo=?", new String[]{questionNo}, null, null, null);
        return cursor != null && cursor.getCount() > 0;
    }

    //判断当前故事完成个数
    public int getStoryCompleteNumber(String storyNo) {
        // Counts answer rows whose storyNo matches; for example three saved answers with storyNo
        // "2" give 3. The cursor is closed once the count is read.
        Cursor cursor = db.query("answer", null, "storyNo=?", new String[]{storyNo}, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    //保存用户选中的故事
    public void saveSelectStories(List<String> storyList) {
        // Same all-or-nothing transaction as saveHomework; stories are appended, so earlier
        // selections stay until deleteHomework clears the selection table.
        db.beginTransaction();
        try {
            for (String story : storyList) {
                ContentValues values = new ContentValues();
                values.put("storyNo", story);
                values.put("studentId", studentId);
                db.insert("selection", null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    //获取用户选中的故事
    public List<String> querySelectStories() {
        // Returns story numbers in cursor order, or an empty list when the student has selected
        // none.
        Cursor cursor = db.query("selection", null, "studentId=?", new String[]{studentId}, null, null, null);
        ArrayList<String> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            list.add(cursor.getString(cursor.getColumnIndex("storyNo")));
        }
        cursor.close();
        return list;
    }

    //批量保存答题记录
    public void saveAnswers(List<Answers> list) {
        // Unlike saveAnswer, this inserts without a questionNo check, so answers already stored
        // for the same question remain as separate rows; the batch is atomic as in saveHomework.
        db.beginTransaction();
        try {
            for (Answers answer : list) {
                ContentValues values = new ContentValues();
                values.put("studentId", studentId);
                values.put("storyNo", answer.getStoryNo());
                values.put("questionNo", answer.getQuestionNo());
                values.put("questionId", answer.getQuestionId());
                values.put("answerTime", answer.getAnswerTime());
                values.put("correct", answer.getCorrect());
                db.insert("answer", null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    //清除答题记录
    public void deleteAnswers() {
        // Clears only the answer table; state, homework and selection rows are kept.
        db.delete("answer", "studentId=?", new String[]{studentId});
    }

    //查询答题
    public ArrayList<Answers> queryAnswers() {
        // storyNo is stored in the answer table but not copied back into the returned Answers
        // objects.
        Cursor cursor = db.query("answer", null, "studentId=?", new String[]{studentId}, null, null, null);
        ArrayList<Answers> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            Answers answer = new Answers();
            answer.setQuestionId(cursor.getString(cursor.getColumnIndex("questionId")));
            answer.setQuestionNo(cursor.getString(cursor.getColumnIndex("questionNo")));
            answer.setAnswerTime(cursor.getString(cursor.getColumnIndex("answerTime")));
            answer.setCorrect(cursor.getString(cursor.getColumnIndex("correct")));
            list.add(answer);
        }
        cursor.close();
        return list;
    }

    //关闭数据库
    public void close() {
        // db is not reopened afterwards, so later calls on this instance run against a closed
        // database.
        db.close();
    }

    /*------------------report相关-------------------*/
    //插入单次结算数据
    public void insertReport(MidResultBody midResultBody) {
        // studentId here comes from the MidResultBody rather than from the logged-in id held by
        // this instance, and each value is stored as an Integer.
        ContentValues values = new ContentValues();
        values.put("studentId", Integer.valueOf(midResultBody.getStudentId()));
        values.put("goldBeansReward", Integer.valueOf(midResultBody.getGoldBeansReward()));
        values.put("rightNum", Integer.valueOf(midResultBody.getRightNum()));
        values.put("wrongNum", Integer.valueOf(midResultBody.getWrongNum()));
        db.insert("report", null, values);
        Log.i("", "");
    }

    //查询当前用户所有的结算数据
    public ArrayList<MidResultBody> queryHomeworkReport() {
        ArrayList<MidResultBody> list = new ArrayList<>();
        // Returns one MidResultBody per report row of the logged-in student, in cursor order.
        Cursor cursor = db.query("report", null, "studentId=?", new String[]{studentId}, null, null, null, null);
        while (cursor.moveToNext()) {
            MidResultBody body = new MidResultBody();
            body.setStudentId(cursor.getInt(cursor.getColumnIndex("studentId")));
            body.setGoldBeansReward(cursor.getInt(cursor.getColumnIndex("goldBeansReward")));
            body.setRightNum(cursor.getInt(cursor.getColumnIndex("rightNum")));
            body.setWrongNum(cursor.getInt(cursor.getColumnIndex("wrongNum")));
            list.add(body);
        }
        return list;
    }

    /**
     * ----------作业异常退出提交------------
     */
    //根据上次退出状态查询未提交数据
    public ArrayList<Answers> getUnCompleteStoryAnswers() {
        ArrayList<Answers> result = new ArrayList<>();
        // With no state row all three stay 0, so the check below returns the empty list.
        int beginIndex = 0;
        int storyCount = 0;
        int completeCount = 0;
        //从数据库缓存中查询上次退出时的状态
        Cursor cursor = db.query("state", null, "studentId=?", new String[]{studentId}, null, null, null);
        while (cursor.moveToNext()) {
            //查询上次退出时从第几个故事开始的作业
            beginIndex = cursor.getInt(cursor.getColumnIndex("storyBeginIndex"));
            //查询上次退出时已经完成的故事个数
            completeCount = cursor.getInt(cursor.getColumnIndex("completeCnt"));
            //查询数据库中答案总个数
            Cursor cursorTemp = db.query("answer", null, "studentId=?", new String[]{studentId}, null, null, null);
            // storyCount holds the number of this student's answer rows, not a count of stories.
            storyCount = cursorTemp.getCount();
            cursorTemp.close();
        }

        //如果完成个数小于等于起始个数, 直接返回
        if (beginIndex >= completeCount) {
            return result;
        }

        //取出 beginIndex至storyCount(limit beginIndex, (storyCount - beginIndex)) 个数的数据
        String sql = "select * from answer where studentId=? limit " + beginIndex + "," + (storyCount - beginIndex);
        //取未完成个故事答案数据
        Cursor cursorTemp = db.rawQuery(sql, new String[]{studentId});
        // Worked example: beginIndex 2 and 7 answer rows build "limit 2,5", which skips the first
        // two rows in SQLite's returned order and reads the remaining five. Only the four copied
        // fields are set; storyNo stays unset.
        while (cursorTemp.moveToNext()) {
            Answers answer = new Answers();
            answer.setQuestionId(cursorTemp.getString(cursorTemp.getColumnIndex("questionId")));
            answer.setQuestionNo(cursorTemp.getString(cursorTemp.getColumnIndex("questionNo")));
            answer.setAnswerTime(cursorTemp.getString(cursorTemp.getColumnIndex("answerTime")));
            answer.setCorrect(cursorTemp.getString(cursorTemp.getColumnIndex("correct")));
            result.add(answer);
        }
        cursorTemp.close();

        // Empty when the offset reaches past the last answer row.
        return result;
    }
}
