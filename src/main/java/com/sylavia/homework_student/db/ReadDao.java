/*
 * Stores one reading homework locally for the logged-in student, across three tables. readHomework
 * holds the question specs. readState holds a progress record with due time, completed count,
 * type, homework id, Chinese redo count and deadline. readAnswer holds the answer to each
 * question. Questions and state are tagged "Chinese" or "English" from the story number, which is
 * the question number without its last three characters. In a typical flow, saveHomework and
 * createHomeworkState store a homework, updateAnswer records answers and raises the completed
 * count only for first answers, and deleteHomework clears everything.
 */
package com.sylavia.homework_student.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.sylavia.homework_student.model.homework.Question;
import com.sylavia.homework_student.model.homework.QuestionSpecs;
import com.sylavia.homework_student.model.uploadHomework.Answers;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 类的作用：阅读作业数据库调用
 */
public class ReadDao {
    private final HomeworkDBOpenHelper helper;
    private SQLiteDatabase db;
    private String studentId;

    public ReadDao(Context context) {
        helper = HomeworkDBOpenHelper.newInstance(context);
        db = helper.getWritableDatabase();
        studentId = SharedPreferencesUtil.getLoginPreference(context).getString("userId", "");

    }

    /**
     * 保存作业题
     */
    public void saveHomework(ArrayList<QuestionSpecs> questionSpecs, int timeLimit) {
        // The loop runs in one transaction, so either all questions are stored or, on any
        // exception, none are. The exception is only printed and not rethrown, so callers cannot
        // tell the two outcomes apart.
        db.beginTransaction();
        try {
            for (QuestionSpecs questionSpec : questionSpecs) {
                ContentValues values = new ContentValues();
                values.put("studentId", studentId);
                values.put("questionId", questionSpec.getQuestionId());
                values.put("summary", questionSpec.getSummary());
                values.put("estimateTimeCostInSec", questionSpec.getEstimateTimeCostInSec());
                // The same time limit is stored on every question, as text.
                values.put("timeLimitInSec", String.valueOf(timeLimit));
                // The nested Question object is stored as a JSON string and parsed back in
                // queryHomework.
                values.put("question", JSON.toJSONString(questionSpec.getQuestion()));
                values.put("storyType", questionSpec.getStoryType());
                values.put("lessonProgressId", questionSpec.getLessonProgressId());
                values.put("lessonProgress", questionSpec.getLessonProgress());
                String questionNo = questionSpec.getQuestionNo();
                values.put("questionNo", questionNo);
                // questionNo must have at least three characters, or substring throws, which rolls
                // back the whole batch. For example, "11003" gives story "11", which ends in 1, so
                // the type is Chinese; "12003" gives "12", so the type is English.
                String storyNo = questionNo.substring(0, questionNo.length() - 3);
                if (storyNo.endsWith("1")) {
                    values.put("type", "Chinese");
                } else {
                    values.put("type", "English");
                }
                db.insert("readHomework", null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 保存作业状态
     * storyNo 以 1 结尾为 Chinese，否则为 English
     */
    public void createHomeworkState(String dueTime, int completeCnt, int homeworkId, String deadLine, ArrayList<QuestionSpecs> questionSpecs) {

        // The type comes from the first question only, and the others are not inspected. An empty
        // list throws IndexOutOfBoundsException.
        String questionNo = questionSpecs.get(0).getQuestionNo();
        String lastNo = questionNo.substring(0, questionNo.length() - 3);

        ContentValues values = new ContentValues();
        values.put("studentId", studentId);
        values.put("dueTime", dueTime);
        values.put("completeCnt", completeCnt);

        if (lastNo.endsWith("1")) {
            values.put("type", "Chinese");
        } else {
            values.put("type", "English");
        }
        values.put("homeworkId", homeworkId);
        // The Chinese redo count starts at zero and is changed later through
        // updateRedoChineseCount.
        values.put("redoChinese", 0);
        values.put("deadLine", deadLine);
        // Inserted without checking for an existing state. Every update below matches on studentId
        // alone, so all state rows of the student change together.
        db.insert("readState", null, values);
    }

    /**
     * 已完成的题数加一
     */
    public void updateHomeworkCnt() {
        // Read-modify-write: the current count comes from queryState, and with no state row
        // nothing is written. For example, a stored 4 becomes 5.
        HashMap<String, Object> state = this.queryState();
        if (state.size() > 0) {
            // The cast unboxes the Integer that queryState stored using getInt.
            int completeCnt = (int) state.get("completeCnt");

            ContentValues values = new ContentValues();
            values.put("completeCnt", completeCnt + 1);

            db.update("readState", values, "studentId=?", new String[]{
                    studentId
            });
        }

    }

    /**
     * 更新 deadline
     */
    public void updateDeadLine(String deadLine) {
        ContentValues values = new ContentValues();
        values.put("deadLine", deadLine);
        db.update("readState", values, "studentId=?", new String[]{
                studentId
        });
    }

    /**
     * 设置作业完成题数
     *
     * @param completeCnt
     */
    public void setHomeworkCnt(int completeCnt) {
        ContentValues values = new ContentValues();
        values.put("completeCnt", completeCnt);

        db.update("readState", values, "studentId=?", new String[]{
                studentId
        });
    }

    /**
     * 更新中文重做题数
     *
     * @param redoChineseCount 重做的问题总数
     */
    public void updateRedoChineseCount(int redoChineseCount) {
        ContentValues values = new ContentValues();
        values.put("redoChinese", redoChineseCount);

        db.update("readState", values, "studentId=?", new String[]{
                studentId
        });
    }

    /**
     * Overwrites the type in the state record only; the type tags already saved on questions and
     * answers stay as they are.
     */
    public void updateHomeworkType(String type) {
        ContentValues values = new ContentValues();
        values.put("type", type);

        db.update("readState", values, "studentId=?", new String[]{
                studentId
        });
    }

    /**
     * 查询作业状态
     */
    public HashMap<String, Object> queryState() {
        HashMap<String, Object> map = new HashMap<>();
        Cursor query = db.query("readState", null, "studentId=?", new String[]{
                studentId
        }, null, null, null);
        // With several state rows, each pass overwrites the same keys, so the last row wins. With
        // none, the map is empty.
        while (query.moveToNext()) {
            map.put("dueTime", query.getString(query.getColumnIndex("dueTime")));
            map.put("completeCnt", query.getInt(query.getColumnIndex("completeCnt")));
            map.put("type", query.getString(query.getColumnIndex("type")));
            map.put("homeworkId", query.getInt(query.getColumnIndex("homeworkId")));
            map.put("redoChinese", query.getInt(query.getColumnIndex("redoChinese")));
            map.put("deadLine", query.getString(query.getColumnIndex("deadLine")));
        }
        query.close();
        return map;
    }

    /**
     * 查询作业
     */
    public ArrayList<QuestionSpecs> queryHomework(String type) {
        ArrayList<QuestionSpecs> qSpecses = new ArrayList<>();
        Cursor query = db.query("readHomework", null, "studentId=? and type=?", new String[]{
                studentId, type
        }, null, null, null);

        // Rebuilds each QuestionSpecs of the given type from its columns. The type must be
        // "Chinese" or "English", as written by saveHomework, to match anything.
        while (query.moveToNext()) {
            QuestionSpecs questionSpecs = new QuestionSpecs();
            questionSpecs.setQuestionId(query.getString(query.getColumnIndex("questionId")));
            questionSpecs.setSummary(query.getString(query.getColumnIndex("summary")));
            questionSpecs.setEstimateTimeCostInSec(query.getString(query.getColumnIndex("estimateTimeCostInSec")));
            questionSpecs.setTimeLimitInSec(query.getString(query.getColumnIndex("timeLimitInSec")));
            questionSpecs.setQuestion(JSON.parseObject(query.getString(query.getColumnIndex("question")), Question.class));
            questionSpecs.setStoryType(query.getString(query.getColumnIndex("storyType")));
            questionSpecs.setLessonProgressId(query.getString(query.getColumnIndex("lessonProgressId")));
            questionSpecs.setLessonProgress(query.getString(query.getColumnIndex("lessonProgress")));
            questionSpecs.setQuestionNo(query.getString(query.getColumnIndex("questionNo")));
            qSpecses.add(questionSpecs);
        }
        query.close();
        return qSpecses;
    }

    /**
     * Returns the story number of the first stored question of this type, cut with the same
     * three-character rule as saveHomework, or an empty string when there is none.
     */
    public String getStoryNO(String type) {
        Cursor query = db.query("readHomework", null, "studentId=? and type=?", new String[]{
                studentId, type
        }, null, null, null);
        if (query.moveToNext()) {
            String questionNo = query.getString(query.getColumnIndex("questionNo"));
            // The cursor is closed on both branches before returning.
            query.close();
            String storyNo = questionNo.substring(0, questionNo.length() - 3);
            return storyNo;
        } else {
            query.close();
            return "";
        }
    }

    /**
     * 保存作业中某一题答案
     */
    public void saveAnswer(Answers answer, String type) {
        // Inserts without checking for an existing answer; updateAnswer is the path that avoids
        // duplicates.
        ContentValues values = new ContentValues();
        values.put("studentId", studentId);
        values.put("storyNo", answer.getStoryNo());
        values.put("questionNo", answer.getQuestionNo());
        values.put("questionId", answer.getQuestionId());
        values.put("answerTime", answer.getAnswerTime());
        values.put("correct", answer.getCorrect());
        values.put("selection", answer.getSelection());
        values.put("type", type);

        db.insert("readAnswer", null, values);
    }

    /**
     * 更新保存的答案，不存在时保存并增加完成题数
     */
    public void updateAnswer(Answers answer, String type) {
        String questionId = answer.getQuestionId();
        Cursor query = db.query("readAnswer", null, "studentId=? and questionId=?", new String[]{
                studentId, questionId
        }, null, null, null);
        // Existence is decided and the cursor closed before writing, so no cursor stays open
        // during the update or insert.
        boolean exists = query != null && query.getCount() > 0;
        if (query != null) {
            query.close();
        }
        if (exists) {
            ContentValues values = new ContentValues();
            values.put("studentId", studentId);
            values.put("storyNo", answer.getStoryNo());
            values.put("questionNo", answer.getQuestionNo());
            values.put("questionId", answer.getQuestionId());
            values.put("answerTime", answer.getAnswerTime());
            values.put("correct", answer.getCorrect());
            values.put("selection", answer.getSelection());
            values.put("type", type);
            // An existing answer is overwritten in place, and completeCnt is left unchanged.
            db.update("readAnswer", values, "studentId=? and questionId=?", new String[]{
                    studentId, questionId
            });
        } else {
            // A first answer to this question is inserted and the completed count goes up by one,
            // so the count tracks distinct answered questions. For example, answering A, then A
            // again, then B takes the count from 0 to 1, then 1, then 2.
            this.saveAnswer(answer, type);
            this.updateHomeworkCnt();
        }

    }

    /**
     * 保存作业中所有题答案
     */
    public void saveAnswers(List<Answers> answers, String type) {
        // Batch insert in one transaction, with the same all-or-nothing rollback and swallowed
        // exception as saveHomework. Duplicates are not checked and completeCnt is not touched.
        db.beginTransaction();
        try {
            for (Answers answer : answers) {
                ContentValues values = new ContentValues();
                values.put("studentId", studentId);
                values.put("storyNo", answer.getStoryNo());
                values.put("questionNo", answer.getQuestionNo());
                values.put("questionId", answer.getQuestionId());
                values.put("answerTime", answer.getAnswerTime());
                values.put("correct", answer.getCorrect());
                values.put("selection", answer.getSelection());
                values.put("type", type);

                db.insert("readAnswer", null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

    }

    /**
     * 删除答案
     */
    public void deleteAnswers() {
        db.delete("readAnswer", "studentId=?", new String[]{
                studentId
        });

    }

    /**
     * 删除作业、状态及答案
     */
    public void deleteHomework() {
        // Clears the student's questions, state and answers in three separate statements.
        db.delete("readHomework", "studentId=?", new String[]{
                studentId
        });
        db.delete("readState", "studentId=?", new String[]{
                studentId
        });
        db.delete("readAnswer", "studentId=?", new String[]{
                studentId
        });
    }

    /**
     * 查询作业答案
     */
    public ArrayList<Answers> queryAnswers() {
        Cursor query = db.query("readAnswer", null, "studentId=?", new String[]{
                studentId
        }, null, null, null);
        ArrayList<Answers> answers = new ArrayList<>();
        // Only questionId, questionNo, answerTime, correct and selection are copied back; storyNo
        // and type are stored but not set on the returned objects.
        while (query.moveToNext()) {
            Answers answer = new Answers();
            answer.setQuestionId(query.getString(query.getColumnIndex("questionId")));
            answer.setQuestionNo(query.getString(query.getColumnIndex("questionNo")));
            answer.setAnswerTime(query.getString(query.getColumnIndex("answerTime")));
            answer.setCorrect(query.getString(query.getColumnIndex("correct")));
            answer.setSelection(query.getString(query.getColumnIndex("selection")));
            answers.add(answer);
        }
        query.close();
        return answers;
    }

    /**
     * 关闭数据库
     */
    public void close() {
        db.close();
    }

    /**
     * 获取未完成的story的作业答案
     */
    public ArrayList<Answers> getUnCompleteStoryAnswers(String type) {
        ArrayList<Answers> answers = new ArrayList<>();
        // Same mapping as queryAnswers, but limited to answers saved with the given type.
        Cursor query = db.query("readAnswer", null, "studentId=? and type=?", new String[]{
                studentId, type
        }, null, null, null);
        while (query.moveToNext()) {
            Answers answer = new Answers();
            answer.setQuestionId(query.getString(query.getColumnIndex("questionId")));
            answer.setAnswerTime(query.getString(query.getColumnIndex("answerTime")));
            answer.setQuestionNo(query.getString(query.getColumnIndex("questionNo")));
            answer.setCorrect(query.getString(query.getColumnIndex("correct")));
            answer.setSelection(query.getString(query.getColumnIndex("selection")));
            answers.add(answer);
        }
        query.close();
        return answers;
    }

}
