/*
 * Keeps a student's exam progress in SQLite. saveExam creates a row per paper with its story list
 * and a current story, and saveStories stores the story details. Answers are saved against
 * whichever story is current, updateStoryIndex moves on to the next story, and deleteExam clears
 * the paper from four tables. Every query filters on studentId, which the constructor reads once
 * from login preferences, so a DAO built before login uses an empty id.
 */
package com.sylavia.homework_student.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sylavia.homework_student.model.exam.ExamStoryList;
import com.sylavia.homework_student.model.uploadexam.ExamAnswer;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExamDao {
    private SQLiteDatabase db;
    private String studentId;
    private final HomeworkDBOpenHelper helper;

    public ExamDao(Context context) {
        helper = HomeworkDBOpenHelper.newInstance(context);
        db = helper.getWritableDatabase();
        studentId = SharedPreferencesUtil.getLoginPreference(context).getString("userId", "");
    }

    /**
     * Starts progress for a paper at story index 0 and question index 0. storyNoList is bracketed
     * text: with brackets and spaces stripped, "[3, 7, 9]" becomes "3,7,9", giving storyCnt 3 and
     * storyNo "3". A list without a comma counts as one story whose number is the whole stripped
     * text.
     */
    public void saveExam(int paperId, int examPlanId, String storyNoList) {
        ContentValues values = new ContentValues();
        values.put("studentId", studentId);
        values.put("paperId", paperId);
        values.put("examPlanId", examPlanId);
        values.put("storyNoList", storyNoList);
        values.put("storyNoIndex", 0);
        values.put("questionIndex", 0);
        String s = storyNoList.replace("[", "").replace("]", "").replace(" ", "");
        if (s.contains(",")) {
            String[] split = s.split(",");
            values.put("storyCnt", split.length);
            values.put("storyNo", split[0]);
        } else {
            values.put("storyCnt", 1);
            values.put("storyNo", s);
        }
        // No existing row is checked, so saving the same paper twice leaves two rows, and getExam
        // reads only the first one the query returns.
        db.insert("exam", null, values);
    }

    /**
     * Returns the first matching exam row as a map keyed by column name, or an empty map when the
     * student has no row for the paper, in which case every get returns null.
     */
    public HashMap<String, Object> getExam(int paperId) {
        Cursor cursor = db.query("exam", null, "studentId=? and paperId=?", new String[]{
                studentId, String.valueOf(paperId)
        }, null, null, null);
        HashMap<String, Object> map = new HashMap<>();
        if (cursor.moveToNext()) {
            map.put("paperId", cursor.getInt(cursor.getColumnIndex("paperId")));
            map.put("examPlanId", cursor.getInt(cursor.getColumnIndex("examPlanId")));
            map.put("storyNoList", cursor.getString(cursor.getColumnIndex("storyNoList")));
            map.put("storyNoIndex", cursor.getInt(cursor.getColumnIndex("storyNoIndex")));
            map.put("questionIndex", cursor.getInt(cursor.getColumnIndex("questionIndex")));
            map.put("storyNo", cursor.getString(cursor.getColumnIndex("storyNo")));
            map.put("storyCnt", cursor.getInt(cursor.getColumnIndex("storyCnt")));
        }
        cursor.close();
        return map;
    }

    /**
     * Moves to the next story while one remains. With storyNoList "[3, 7, 9]" and index 0 it
     * writes index 1 and storyNo "7"; at index 2 it writes nothing. The other columns are written
     * back with the values just read, so questionIndex is kept as is.
     */
    public void updateStoryIndex(int paperId) {
        HashMap<String, Object> exam = getExam(paperId);
        int storyNoIndex = (int) exam.get("storyNoIndex");
        String storyNoList = (String) exam.get("storyNoList");
        if (storyNoIndex < (int) exam.get("storyCnt") - 1) {
            String[] split = storyNoList.replace("[", "").replace("]", "").replace(" ", "").split(",");
            storyNoIndex += 1;
            ContentValues values = new ContentValues();
            values.put("studentId", studentId);
            values.put("storyNoIndex", storyNoIndex);
            values.put("storyNo", split[storyNoIndex]);
            values.put("paperId", (int) exam.get("paperId"));
            values.put("examPlanId", (int) exam.get("examPlanId"));
            values.put("storyNoList", (String) exam.get("storyNoList"));
            values.put("questionIndex", (int) exam.get("questionIndex"));
            values.put("storyCnt", (int) exam.get("storyCnt"));
            db.update("exam", values, "studentId=? and paperId=?", new String[]{
                    studentId, String.valueOf(paperId)
            });
        }
    }

    /**
     * Counts non-overlapping matches of findText, which is compiled as a regular expression, so
     * appearNumber("a,b,c", ",") is 2, while a "." pattern matches any character.
     */
    public static int appearNumber(String srcText, String findText) {
        int count = 0;
        Pattern p = Pattern.compile(findText);
        Matcher m = p.matcher(srcText);
        while (m.find()) {
            count++;
        }
        return count;
    }

    /**
     * Null when no exam row exists, because getExam then returns an empty map.
     */
    public String getCurrentStoryNo(int paperId) {
        return (String) getExam(paperId).get("storyNo");
    }

    /**
     * Removes this student's answers, progress, stories and oral messages for the paper; other
     * students' rows for the same paper stay.
     */
    public void deleteExam(int paperId) {
        db.delete("examAnswer", "studentId=? and paperId=?", new String[]{
                studentId, String.valueOf(paperId)
        });
        db.delete("exam", "studentId=? and paperId=?", new String[]{
                studentId, String.valueOf(paperId)
        });
        db.delete("stories", "studentId=? and paperId=?", new String[]{
                studentId, String.valueOf(paperId)
        });
        db.delete("examOralMessage", "studentId=? and paperId=?", new String[]{
                studentId, String.valueOf(paperId)
        });
    }

    /**
     * storyNo is taken from the current exam progress, not from the answer, so answers must be
     * saved before updateStoryIndex moves to the next story.
     */
    public void saveAnswer(ExamAnswer answer) {
        ContentValues values = new ContentValues();
        String questionNo = answer.getQuestionNo();
        values.put("studentId", studentId);
        values.put("storyNo", getCurrentStoryNo(answer.getPaperId()));
        values.put("questionNo", questionNo);
        values.put("answerResult", answer.getAnswerResult());
        values.put("correct", answer.getCorrect());
        values.put("paperId", answer.getPaperId());
        values.put("examPlanId", answer.getExamPlanId());
        db.insert("examAnswer", null, values);
    }

    /**
     * Filters by studentId and the current storyNo only, so answers from another paper with the
     * same story number are included; each returned answer carries only questionNo, answerResult
     * and correct.
     */
    public ArrayList<ExamAnswer> getUnCompleteStoryAnswers(int paperId) {
        ArrayList<ExamAnswer> answers = new ArrayList<>();
        Cursor cursor = db.query("examAnswer", null, "studentId=? and storyNo=?", new String[]{
                studentId, getCurrentStoryNo(paperId)
        }, null, null, null);
        while (cursor.moveToNext()) {
            ExamAnswer answer = new ExamAnswer();
            answer.setQuestionNo(cursor.getString(cursor.getColumnIndex("questionNo")));
            answer.setAnswerResult(cursor.getString(cursor.getColumnIndex("answerResult")));
            answer.setCorrect(cursor.getString(cursor.getColumnIndex("correct")));
            answers.add(answer);
        }
        Log.i("examAnswer", String.valueOf(cursor.getCount()));
        cursor.close();
        return answers;
    }

    /**
     * An upsert keyed by studentId and questionNo but not paperId, so the same question number on
     * another paper is overwritten. The query cursor is closed before returning.
     */
    public void updateAnswer(ExamAnswer answer) {
        String questionNo = answer.getQuestionNo();
        Cursor query = db.query("examAnswer", null, "studentId=? and questionNo=?", new String[]{
                studentId, questionNo
        }, null, null, null);
        // The update rewrites every row matching the student and question number, tagging them
        // with the current story and the answer's paper.
        if (query != null && query.getCount() > 0) {
            ContentValues values = new ContentValues();
            values.put("studentId", studentId);
            values.put("storyNo", getCurrentStoryNo(answer.getPaperId()));
            values.put("questionNo", answer.getQuestionNo());
            values.put("answerResult", answer.getAnswerResult());
            values.put("correct", answer.getCorrect());
            values.put("paperId", answer.getPaperId());
            values.put("examPlanId", answer.getExamPlanId());
            db.update("examAnswer", values, "studentId=? and questionNo=?", new String[]{
                    studentId, questionNo
            });
            Log.i("examAnswer", String.valueOf(query.getCount()));
        } else {
            saveAnswer(answer);
        }
        if (query != null) {
            query.close();
        }
    }

    /**
     * All answers go into one transaction. An exception stops the loop before
     * setTransactionSuccessful, so endTransaction rolls back the whole batch; the exception is
     * printed and the method returns normally.
     */
    public void saveAnswers(List<ExamAnswer> answers) {
        db.beginTransaction();
        try {
            for (ExamAnswer answer :
                    answers) {
                updateAnswer(answer);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Clears answers for every paper of this student, not just one.
     */
    public void deleteAnswers() {
        db.delete("examAnswer", "studentId=?", new String[]{
                studentId
        });
    }

    /**
     * Returns answers for all papers of this student, filled with the same three fields as
     * getUnCompleteStoryAnswers.
     */
    public ArrayList<ExamAnswer> queryAnswers() {
        Cursor cursor = db.query("examAnswer", null, "studentId=?", new String[]{
                studentId
        }, null, null, null);
        ArrayList<ExamAnswer> answers = new ArrayList<>();
        while (cursor.moveToNext()) {
            ExamAnswer answer = new ExamAnswer();
            answer.setQuestionNo(cursor.getString(cursor.getColumnIndex("questionNo")));
            answer.setAnswerResult(cursor.getString(cursor.getColumnIndex("answerResult")));
            answer.setCorrect(cursor.getString(cursor.getColumnIndex("correct")));
            answers.add(answer);
        }
        cursor.close();
        return answers;
    }

    /**
     * After this, the DAO's database handle is closed and any further query or write through it
     * fails.
     */
    public void close() {
        db.close();
    }

    /**
     * Inserts one stories row per spec in a single transaction, with the same rollback-and-print
     * handling as saveAnswers; questionNum is stored but getCurrentStory does not read it back.
     */
    public void saveStories(List<ExamStoryList.BodyBean.StorySpecsBean> storySpecs, int paperId, int examPlanId) {
        db.beginTransaction();
        try {
            for (ExamStoryList.BodyBean.StorySpecsBean specsBean :
                    storySpecs) {
                ContentValues values = new ContentValues();
                values.put("paperId", paperId);
                values.put("examPlanId", examPlanId);
                values.put("studentId", studentId);
                values.put("storyNo", specsBean.getStoryNo());
                values.put("summary", specsBean.getSummary());
                values.put("lessonProgressNo", specsBean.getLessonProgressNo());
                values.put("lessonProgress", specsBean.getLessonProgress());
                values.put("questionType", specsBean.getQuestionType());
                values.put("questionNum", specsBean.getQuestionNum());
                db.insert("stories", null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Looks up the story by studentId and the current storyNo, not by paperId, and returns the
     * first match; it returns null when there is no exam row or no such story.
     */
    public ExamStoryList.BodyBean.StorySpecsBean getCurrentStory(int paperId) {
        String currentStoryNo = getCurrentStoryNo(paperId);
        if (currentStoryNo != null) {
            Cursor cursor = db.query("stories", null, "studentId=? and storyNo=?", new String[]{
                    studentId, currentStoryNo
            }, null, null, null);
            if (cursor.moveToNext()) {
                ExamStoryList.BodyBean.StorySpecsBean story = new ExamStoryList.BodyBean.StorySpecsBean();
                story.setQuestionType(cursor.getString(cursor.getColumnIndex("questionType")));
                story.setStoryNo(cursor.getString(cursor.getColumnIndex("storyNo")));
                story.setLessonProgress(cursor.getString(cursor.getColumnIndex("lessonProgress")));
                story.setLessonProgressNo(cursor.getString(cursor.getColumnIndex("lessonProgressNo")));
                story.setSummary(cursor.getString(cursor.getColumnIndex("summary")));
                return story;
            }
        }
        return null;
    }
}
