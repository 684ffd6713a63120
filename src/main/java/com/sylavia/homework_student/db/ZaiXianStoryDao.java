/*
 * Stores and reads per-student story rows in the SQLite table zaixianstory. Every read, update and
 * delete is limited to the student id taken from the login preferences when the object is built.
 * Full writes go through an upsert in updateStory, which queries first and then either updates or
 * inserts through createVoiceStory. Narrower updates change only the image-loaded flag or the
 * audio play count of rows that already exist. The query methods differ only in their filter and
 * in which fields they copy into the returned ZaixianStoryinfo list. The connection is opened in
 * the constructor and is used by every method until close() is called.
 */
package com.sylavia.homework_student.db;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sylavia.homework_student.application.App;
import com.sylavia.homework_student.model.ZaixianStoryinfo;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;

import java.util.ArrayList;

/**
 * Each instance holds its own connection and its own copy of the student id, so two instances
 * built at different times can filter by different students.
 */
public class ZaiXianStoryDao
{
	// 数据访问
		private final HomeworkDBOpenHelper helper;
		// 数据库连接
		private SQLiteDatabase db;
	
		/**
		 * 当前登录学生ID
		 */
	 private String studentId;

		/**
		 * Every statement in this class targets this table name, so it has to match the table that
		 * HomeworkDBOpenHelper creates.
		 */
		public final static String TABLE_VOICESTORY = "zaixianstory";

		// 构造
		public ZaiXianStoryDao() {     
			// 数据访问初始化
			helper = HomeworkDBOpenHelper.newInstance();
			// 获取数据库连接
			db = helper.getWritableDatabase();
			// The login preferences are read only once, here, so an instance keeps filtering by
			// whoever was logged in when it was constructed.
			SharedPreferences sharedPreferences =  SharedPreferencesUtil.getLoginPreference(App.getMyApplication());
			// If no userId is stored, the empty default becomes the filter value used by every
			// query, update and delete on this instance.
			studentId = sharedPreferences.getString("userId", "");
		}

		/**
		 * 13.添加语音课件信息
		 */
		public void createVoiceStory(int storyId, String storyNo, String storyName,
			int serialNum, int questionNum, String imgUrl, String imgMd5, int audioPlayTimes, int isloaded,int countNum) {  
			// 添加数据
			ContentValues values = new ContentValues();
			// studentId comes from the field, not from a parameter, so each inserted row belongs
			// to the current login and is returned by the studentId-filtered queries below.
			values.put("studentId", studentId);
			values.put("storyId", storyId);
			values.put("storyNo", storyNo);
			values.put("storyName", storyName);
			values.put("serialnum", serialNum);
			values.put("questionNum", questionNum);
			values.put("imageUrl", imgUrl);
			values.put("imageMd5", imgMd5);
			// The column is spelled audioPalyTimes, and every put and getColumnIndex call uses
			// that exact spelling, so a change here must also be made in the reads and in the
			// table definition.
			values.put("audioPalyTimes", audioPlayTimes);
			values.put("isloaded", isloaded);
			values.put("countNum", countNum);
			// 执行保存
			db.insert(TABLE_VOICESTORY, null, values); 
		
		}

		/**
		 * 13.更新语音课件信息
		 * @throws Exception 
		 */
		public void updateStory(int storyId, String storyNo, String storyName,
				int serialNum, int questionNum, String imgUrl, String imgMd5, int audioPlayTimes, int isloaded, int countNum) throws Exception {  
				// The cursor is declared outside the try so that the finally block can close it
				// whichever branch ran or failed.
				Cursor c = null;
				try {  
					// 查询条件，设置查询某一条数据
					String selection = "studentId=? and storyNo=?";
					// 操作的值
					String[] selectionArgs = {studentId, storyNo};
					// 查询
					c = db.query(TABLE_VOICESTORY, null, selection, selectionArgs, null, null, null);
					// A matching row means update, otherwise insert. For example, the first sync
					// of storyNo "S1" inserts a row, and a second call with "S1" rewrites every
					// column of that row, and of any duplicates, because the update reuses the
					// same filter.
					if (c != null && c.getCount() > 0) {
						ContentValues values = new ContentValues();
						values.put("studentId", studentId);
						values.put("storyId", storyId);
						values.put("storyNo", storyNo);
						values.put("storyName", storyName);
						values.put("serialnum", serialNum);
						values.put("questionNum", questionNum);
						values.put("imageUrl", imgUrl);
						values.put("imageMd5", imgMd5);
						values.put("audioPalyTimes", audioPlayTimes);
						values.put("isloaded", isloaded);
						values.put("countNum", countNum);
						// 执行保存
						db.update(TABLE_VOICESTORY, values, selection, selectionArgs);
					} else {
						// Inserting through createVoiceStory keeps the update and insert paths
						// writing the same set of columns.
						createVoiceStory(storyId, storyNo, storyName, serialNum,
								questionNum, imgUrl, imgMd5,audioPlayTimes, isloaded, countNum);
					}
				}  catch (Exception e) {
					e.printStackTrace();
					// Any failure from the query, update or insert reaches the caller as a plain
					// Exception whose message carries the underlying message; the stack trace is
					// only printed.
					throw new Exception("更新故事信息失败:" + e.getMessage());
				} finally{
					if (c != null) {
						c.close();
					}
				}
			}
		/**
		 * 13.更新语音课程图片加载状态
		 * @throws Exception 
		 */
		public void updateImgState(String storyNo, int isloaded) throws Exception {  
				try {  
					// Only isloaded really changes, because studentId and storyNo are set to the
					// same values the where clause matches. If no row matches, nothing is written
					// and no row is created, unlike in updateStory.
					ContentValues values = new ContentValues();
					values.put("studentId", studentId);
					values.put("storyNo", storyNo);
					values.put("isloaded", isloaded);
					// 执行保存
					db.update(TABLE_VOICESTORY, values, 
							"storyNo=? and studentId=?",
							new String[]{storyNo, studentId});
					
				} catch (Exception e) {
					e.printStackTrace();
					throw new Exception("更新故事图片状态失败");
				} 
			}

	
		/**
		 * 13.查询所有的语音课件信息
		 * @throws Exception 
		 */
		public ArrayList<ZaixianStoryinfo> queryStorys() throws Exception {  
			Cursor c = null;
			try {  
				// Returns every story of the current student in the order the database yields
				// them; when there are no rows the result is an empty list, not null.
				c = db.query(TABLE_VOICESTORY, null, "studentId=?", new String[]{studentId}, null, null, null);
				ArrayList<ZaixianStoryinfo> array = new ArrayList<ZaixianStoryinfo>();
				if (c != null) {
					while (c.moveToNext()) {  
						ZaixianStoryinfo storyinfo = new ZaixianStoryinfo();
						// serialnum and isloaded are stored in the table but are not copied into
						// the returned objects by this query.
						storyinfo.setStoryId(c.getInt(c.getColumnIndex("storyId")));
						storyinfo.setStoryName(c.getString(c.getColumnIndex("storyName")));
						storyinfo.setStoryNo(c.getString(c.getColumnIndex("storyNo")));
						storyinfo.setQuestionNum(c.getInt(c.getColumnIndex("questionNum")));
						storyinfo.setImageUrl(c.getString(c.getColumnIndex("imageUrl")));
						storyinfo.setImageMd5(c.getString(c.getColumnIndex("imageMd5")));
						storyinfo.setAudioPalyTimes(c.getInt(c.getColumnIndex("audioPalyTimes")));
						storyinfo.setCountNum(c.getInt(c.getColumnIndex("countNum")));
						array.add(storyinfo);
					
					}
				}
				
				return array;
			} catch (Exception e) {
				e.printStackTrace();
				throw new Exception("查询测评故事信息失败:" + e.getMessage());
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}

		/**
		 * 13.根据语音课件序号查询语音课件信息
		 * @throws Exception 
		 */
		public ArrayList<ZaixianStoryinfo> queryStorysByStoryNo(String storyNo ) throws Exception {  
			Cursor c = null;
			try {  
				// Rows written only through updateStory give at most one item for a storyNo, but
				// direct createVoiceStory calls can add more.
				c = db.query(TABLE_VOICESTORY, null, "studentId=? and storyNo=?", new String[]{studentId, storyNo}, null, null, null);
				ArrayList<ZaixianStoryinfo> array = new ArrayList<ZaixianStoryinfo>();
				if (c != null) {
					while (c.moveToNext()) {  
						ZaixianStoryinfo storyinfo = new ZaixianStoryinfo();
						storyinfo.setStoryId(c.getInt(c.getColumnIndex("storyId")));
						storyinfo.setStoryName(c.getString(c.getColumnIndex("storyName")));
						storyinfo.setStoryNo(c.getString(c.getColumnIndex("storyNo")));
						storyinfo.setQuestionNum(c.getInt(c.getColumnIndex("questionNum")));
						storyinfo.setImageUrl(c.getString(c.getColumnIndex("imageUrl")));
						storyinfo.setImageMd5(c.getString(c.getColumnIndex("imageMd5")));
						storyinfo.setAudioPalyTimes(c.getInt(c.getColumnIndex("audioPalyTimes")));
						storyinfo.setCountNum(c.getInt(c.getColumnIndex("countNum")));
						array.add(storyinfo);
					
					}
				}
				
				return array;
			} catch (Exception e) {
				e.printStackTrace();
				throw new Exception("查询测评故事信息失败:" + e.getMessage());
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}
	
		/**
		 * 13.根据序号(serialnum)查询课件信息
		 * @param id
		 * @throws Exception 
		 */
		public ArrayList<ZaixianStoryinfo> queryStorysById(int id ) throws Exception {  
			Cursor c = null;
			try {  
				// The int is bound as its decimal string, so 3 becomes "3". This matches
				// queryStorysBySerialNo, which uses the same filter but fills fewer fields.
				c = db.query(TABLE_VOICESTORY, null, "studentId=? and serialnum=?", new String[]{studentId, String.valueOf(id)}, null, null, null);
				ArrayList<ZaixianStoryinfo> array = new ArrayList<ZaixianStoryinfo>();
				if (c != null) {
					while (c.moveToNext()) {  
						ZaixianStoryinfo storyinfo = new ZaixianStoryinfo();
						storyinfo.setStoryId(c.getInt(c.getColumnIndex("storyId")));
						storyinfo.setStoryName(c.getString(c.getColumnIndex("storyName")));
						storyinfo.setStoryNo(c.getString(c.getColumnIndex("storyNo")));
						storyinfo.setQuestionNum(c.getInt(c.getColumnIndex("questionNum")));
						storyinfo.setImageUrl(c.getString(c.getColumnIndex("imageUrl")));
						storyinfo.setImageMd5(c.getString(c.getColumnIndex("imageMd5")));
						storyinfo.setAudioPalyTimes(c.getInt(c.getColumnIndex("audioPalyTimes")));
						storyinfo.setCountNum(c.getInt(c.getColumnIndex("countNum")));
						array.add(storyinfo);
					
					}
				}
				
				return array;
			} catch (Exception e) {
				e.printStackTrace();
				throw new Exception("查询测评故事信息失败:" + e.getMessage());
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}

		/**
		 * 13.更新题干音频播放次数
		 * @throws Exception 
		 */
		public void updateStemaudioPlayTime(String storyNo, int audioPlayTimes ) 
			throws Exception {  
			try {  
				ContentValues values = new ContentValues();
				values.put("studentId", studentId);
				values.put("storyNo", storyNo);
				// As in updateImgState, only audioPalyTimes actually changes, and a storyNo with
				// no row leaves the table untouched.
				values.put("audioPalyTimes", audioPlayTimes);
				// 执行保存
				db.update(TABLE_VOICESTORY, values, "storyNo=? and studentId=?",
							new String[]{storyNo, studentId});
				
			} catch (Exception e) {
				e.printStackTrace();
				throw new Exception("更新题干音频播放次数状态失败");
			}
			 
		 }


	
		/** 
		 * 13.删除所有的语音课件信息
		 */
		public void deleteStory() {  
			// 删除所有数据
			db.delete(TABLE_VOICESTORY, "studentId=?", new String[]{studentId});
		}

		// 关闭数据库
		public void close() {
			// Errors while closing are printed and swallowed, so callers need no try block around
			// close().
			try {
				if (db != null) {
					db.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * 13.根据故事序号查询故事信息
		 * @throws Exception 
		 */
		public ArrayList<ZaixianStoryinfo> queryStorysBySerialNo(int serialNum) throws Exception {  
				Cursor c = null;
				try {  
					 // Concatenating with "" gives the same argument text as String.valueOf does
					 // in queryStorysById.
					 c = db.query(TABLE_VOICESTORY, null, "studentId=? and serialnum=?", new String[]{studentId, "" + serialNum}, null, null, null);
					ArrayList<ZaixianStoryinfo> array = new ArrayList<ZaixianStoryinfo>();
					if (c != null) {
						while (c.moveToNext()) {  
							// Only the id, name, number, question count and image fields are set
							// here; the audio play count and countNum are left unset on these
							// objects.
							ZaixianStoryinfo questionInfo = new ZaixianStoryinfo();
							questionInfo.setStoryId(c.getInt(c.getColumnIndex("storyId")));
							questionInfo.setStoryName(c.getString(c.getColumnIndex("storyName")));
							questionInfo.setStoryNo(c.getString(c.getColumnIndex("storyNo")));
							questionInfo.setQuestionNum(c.getInt(c.getColumnIndex("questionNum")));
							questionInfo.setImageUrl(c.getString(c.getColumnIndex("imageUrl")));
							questionInfo.setImageMd5(c.getString(c.getColumnIndex("imageMd5")));
							array.add(questionInfo);
						
						}
					}
					
					return array;
				} catch (Exception e) {
					e.printStackTrace();
					throw new Exception("查询测评故事信息失败:" + e.getMessage());
				} finally {
					if (c != null) {
						c.close();
					}
				}
			}


}
