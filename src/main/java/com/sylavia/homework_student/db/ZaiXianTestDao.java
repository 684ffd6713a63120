/*
 * Keeps records in the SQLite table zaixiantest, keyed by student and homework id, each holding a
 * redo count and a resource-ready flag. updateTest is the upsert entry point: it looks up the row
 * by student and homework id, then updates it or falls back to createVoiceTest. Three queries
 * return Zaixiantest_info lists filtered by student alone, by student and homework, or also by
 * redo time, and deleteTest removes the current student's rows. The connection and the student id
 * are fixed in the constructor and used until close().
 */
package com.sylavia.homework_student.db;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sylavia.homework_student.application.App;
import com.sylavia.homework_student.model.Zaixiantest_info;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;

import java.util.ArrayList;

public class ZaiXianTestDao 
{
	// 数据访问
		private final HomeworkDBOpenHelper helper;
		// 数据库连接
		private SQLiteDatabase db;
	
		/**
		 * 当前登录学生ID
		 */
	 private String studentId;
	 
		public final static String TABLE_VOICETEST = "zaixiantest";
		/**
		 * This where clause is used both to find a homework's row and to update it, with arguments
		 * in the order studentId, homeworkid.
		 */
		public final static String VOICETEST_SECTION = "studentId=? and homeworkid=?";
		/**
		 * Adds redotime as a third placeholder, so its arguments must come in the order studentId,
		 * homeworkid, redotime.
		 */
		public final static String VOICETEST_SECTION1 = "studentId=? and homeworkid=? and redotime=?";

		// 构造
		public ZaiXianTestDao() {     
			// 数据访问初始化
			helper = HomeworkDBOpenHelper.newInstance();
			// 获取数据库连接
			db = helper.getWritableDatabase();
			SharedPreferences sharedPreferences =  SharedPreferencesUtil.getLoginPreference(App.getMyApplication());
			 // The id is read once, so logging in as someone else later does not change which rows
			 // this instance sees.
			 studentId = sharedPreferences.getString("userId", "");
		}
		
		/**
		 * 6.添加语音测评
		 * @throws Exception 
		 */
		public void createVoiceTest(String homeworkid, int redotime, int isReady) throws Exception {  
			// 添加数据
			ContentValues values = new ContentValues();
			// The row is tied to the current login's student id rather than to a parameter.
			values.put("studentId", studentId);
			values.put("homeworkid", homeworkid);
			values.put("redotime", redotime);
			values.put("all_resource_ready", isReady);
			// 执行保存
			db.insert(TABLE_VOICETEST, null, values); 
		}

		/**
		 * 6.更新语音测评
		 * @throws Exception 
		 */
		public void updateTest(String homeworkid, int redotime, int isReady) throws Exception {  
			Cursor c = null;
			 try {
				// 查询条件，设置查询某一条数据
				String selection = VOICETEST_SECTION;
				// 操作的值
				String[] selectionArgs = {studentId, homeworkid};
				// 查询
				c = db.query(TABLE_VOICETEST, null, selection, selectionArgs, null, null, null);
				// redotime is not part of the filter, so an existing row for the homework is
				// overwritten. For example, redotime 1 followed by updateTest with 2 leaves that
				// row at 2, and queryTestsBySections with "1" then finds nothing.
				if (c != null && c.getCount() > 0) {
					ContentValues values = new ContentValues();
					values.put("studentId", studentId);
					values.put("homeworkid", homeworkid);
					values.put("redotime", redotime);
					values.put("all_resource_ready", isReady);
					// 执行保存
					db.update(TABLE_VOICETEST, values, selection, selectionArgs);
				} else {
					createVoiceTest(homeworkid, redotime, isReady);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// The cause is printed and only its message is carried into the new Exception.
				throw new Exception("更新语音测评信息"  + "失败" + e.getMessage());
			} finally{
				if (c != null) {
					c.close();
				}
			}
		}

		/** 
		 * 6.查询所有的语音测评
		 * @throws Exception 
		 */
		public ArrayList<Zaixiantest_info> queryTests() throws Exception {  
			Cursor c = null;
			try {  
				// Returns an empty list, not null, when the student has no rows.
				c = db.query(TABLE_VOICETEST, null, "studentId=?", new String[]{studentId}, null, null, null);
				ArrayList<Zaixiantest_info> array = new ArrayList<Zaixiantest_info>();
				if (c != null) {
					while (c.moveToNext()) {  
						Zaixiantest_info testinfo = new Zaixiantest_info();
						testinfo.setHomeworkid(c.getString(c.getColumnIndex("homeworkid")));
						testinfo.setStudentId(c.getString(c.getColumnIndex("studentId")));
						testinfo.setRedotime(c.getInt(c.getColumnIndex("redotime")));
						testinfo.setAll_resource_ready(c.getInt(c.getColumnIndex("all_resource_ready")));
						array.add(testinfo);
					
					}
				}
				
				return array;
			} catch (Exception e) {
				e.printStackTrace();
				throw new Exception("查询测评记录失败" + e.getMessage());
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}

		/**
		 * 6.根据作业ID查询添加语音测评
		 * @param homeworkid
		 * @throws Exception 
		 */
		public ArrayList<Zaixiantest_info> queryTests(String homeworkid) throws Exception {  
			Cursor c = null;
			try {  
				// Rows written only through updateTest give at most one item per homework id.
				c = db.query(TABLE_VOICETEST, null, VOICETEST_SECTION, new String[]{studentId,homeworkid}, null, null, null);
				ArrayList<Zaixiantest_info> array = new ArrayList<Zaixiantest_info>();
				if (c != null) {
					while (c.moveToNext()) {  
						Zaixiantest_info testinfo = new Zaixiantest_info();
						testinfo.setHomeworkid(c.getString(c.getColumnIndex("homeworkid")));
						testinfo.setStudentId(c.getString(c.getColumnIndex("studentId")));
						testinfo.setRedotime(c.getInt(c.getColumnIndex("redotime")));
						testinfo.setAll_resource_ready(c.getInt(c.getColumnIndex("all_resource_ready")));
						array.add(testinfo);
					
					}
				}
				
				return array;
			} catch (Exception e) {
				e.printStackTrace();
				throw new Exception("查询测评记录失败" + e.getMessage());
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}
		
		/**
		 * 6.根据作业ID和redotime查询语音测评
		 * @param homeworkid 作业ID
		 * @param redoTime redotime 值
		 * @throws Exception 
		 */
		public ArrayList<Zaixiantest_info> queryTestsBySections(String homeworkid, String redoTime) throws Exception {  
			Cursor c = null;
			try {  
				// redoTime arrives as text and is bound as the third argument in the order
				// VOICETEST_SECTION1 expects.
				c = db.query(TABLE_VOICETEST, null, VOICETEST_SECTION1, new String[]{studentId,homeworkid, redoTime}, null, null, null);
				ArrayList<Zaixiantest_info> array = new ArrayList<Zaixiantest_info>();
				if (c != null) {
					while (c.moveToNext()) {  
						Zaixiantest_info testinfo = new Zaixiantest_info();
						testinfo.setHomeworkid(c.getString(c.getColumnIndex("homeworkid")));
						testinfo.setStudentId(c.getString(c.getColumnIndex("studentId")));
						testinfo.setRedotime(c.getInt(c.getColumnIndex("redotime")));
						testinfo.setAll_resource_ready(c.getInt(c.getColumnIndex("all_resource_ready")));
						array.add(testinfo);
					
					}
				}
				
				return array;
			} catch (Exception e) {
				e.printStackTrace();
				throw new Exception("查询测评记录失败" + e.getMessage());
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}
		
		/**关闭数据库
		 */
		public void close() {
			// Unlike the story DAO's close, any exception thrown here reaches the caller.
			db.close();
		}
		
		/**
		 * 删除数据记录
		 */
		public void deleteTest() {  
			// 删除所有数据
			db.delete(TABLE_VOICETEST, "studentId=?", new String[]{studentId});
		}

}
