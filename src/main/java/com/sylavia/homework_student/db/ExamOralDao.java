/*
 * Stores, per student and paper, which resource belongs to which oral question, in the
 * examOralMessage table. Each row carries a key built by plain concatenation of studentId, paperId
 * and a caller key. For example, "s1", 12 and "A" give "s112A", and queryOrals(int, String)
 * rebuilds the same string to fetch rows saved under that key.
 */
package com.sylavia.homework_student.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sylavia.homework_student.model.homework.OralBody;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;

import java.util.ArrayList;

public class ExamOralDao {
    private SQLiteDatabase db;
    private String studentId;

    public ExamOralDao(Context context) {
        db = HomeworkDBOpenHelper.newInstance(context).getWritableDatabase();
        studentId = SharedPreferencesUtil.getLoginPreference(context).getString("userId", "");
    }

    /**
     * Inserts without checking for an existing row, so saving the same message twice makes
     * queryOrals return it twice.
     */
    public void saveOralMessage(OralBody oralBody, int paperId, String key) {
        ContentValues values = new ContentValues();
        values.put("key", studentId + paperId + key);
        values.put("studentId", studentId);
        values.put("resourceId", oralBody.getResourceId());
        values.put("questionNo", oralBody.getQuestionNo());
        values.put("paperId", paperId);
        db.insert("examOralMessage", null, values);
    }

    /**
     * Matches the whole key exactly, so only rows saved with the same caller key come back; each
     * result holds only resourceId and questionNo.
     */
    public ArrayList<OralBody> queryOrals(int paperId, String key) {
        ArrayList<OralBody> orals = new ArrayList<>();
        Cursor cursor = db.query("examOralMessage", null, "key=?", new String[]{
                studentId + paperId + key
        }, null, null, null);

        while (cursor.moveToNext()) {
            OralBody body = new OralBody();
            body.setResourceId(cursor.getInt(cursor.getColumnIndex("resourceId")));
            body.setQuestionNo(cursor.getString(cursor.getColumnIndex("questionNo")));
            orals.add(body);
        }
        return orals;
    }

    /**
     * Selects the rows whose studentId and paperId columns match exactly. The cursor is never closed.
     */
    public ArrayList<OralBody> queryOrals(int paperId) {
        ArrayList<OralBody> orals = new ArrayList<>();
        Cursor cursor = db.query("examOralMessage", null, "studentId=? and paperId=?", new String[]{
                studentId, String.valueOf(paperId)
        }, null, null, null);

        while (cursor.moveToNext()) {
            // Keeps only rows whose key contains studentId followed by paperId, the prefix
            // saveOralMessage writes.
            if (cursor.getString(cursor.getColumnIndex("key")).contains(studentId + paperId)) {
                OralBody body = new OralBody();
                body.setResourceId(cursor.getInt(cursor.getColumnIndex("resourceId")));
                body.setQuestionNo(cursor.getString(cursor.getColumnIndex("questionNo")));
                orals.add(body);
            }
        }
        return orals;
    }

    /**
     * Deletes the same rows as the examOralMessage step of ExamDao.deleteExam.
     */
    public void deleteOrals(int paperId) {
        db.delete("examOralMessage", "studentId=? and paperId=?", new String[]{
                studentId, String.valueOf(paperId)
        });
    }

    public void close() {
        db.close();
    }
}
