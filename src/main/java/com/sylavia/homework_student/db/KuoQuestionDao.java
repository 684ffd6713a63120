/*
 * Keeps a local SQLite table of reading-assessment questions for the logged-in student.
 * SaveQuestions flattens downloaded lesson, story and question resources into rows through the
 * updateTest upsert. The query methods map rows back into kuoreadquestion_info objects, and the
 * narrow update methods change a few columns such as download state, answer time, score, finish
 * flag and play time. Every query, update and delete filters on the studentId captured in the
 * constructor, and every insert stores it, so rows of different students never mix. The writable
 * database is opened once per instance and used by all methods until close() is called.
 */
package com.sylavia.homework_student.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sylavia.homework_student.application.App;
import com.sylavia.homework_student.model.kuoDB.kuoreadquestion_info;
import com.sylavia.homework_student.model.kuoresource.KuostoryResourceList;
import com.sylavia.homework_student.model.kuoresource.kuoLessonResourceListData;
import com.sylavia.homework_student.model.kuoresource.kuoQuestionResource;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class KuoQuestionDao {

	/**
	 * Table name used by every statement in this class.
	 */
	public static final String TABLE_KUOQUAETION = "kuoreadquestion";
	/**
	 * Row key for updateTest's upsert and for updateStemAudioUrlDownloadedtate, so there a
	 * question is identified by student plus questionNo rather than by questionId.
	 */
	public static final String KUOQUAETION_SECTION= "studentId=? and questionNo=?";
	public static final String KUOQUAETION_SECTION2= "studentId=? and storyNo=?";
	/**
	 * Narrowest selection, used by queryQuestionsByDetail to pick rows by student, story and
	 * question number together.
	 */
	public static final String KUOQUAETION_SECTION3= "studentId=? and storyNo=? and questionNo=?";
	/**
	 * Row key for the answer-time, score, finish and play-time updates, which address a question
	 * by questionId instead of questionNo.
	 */
	public static final String KUOQUAETION_SECTION4= "studentId=? and questionId=?";
	private final HomeworkDBOpenHelper helper;
	/**
	 * Opened once in the constructor and shared by every method; after close() it stays closed for
	 * this instance.
	 */
	private SQLiteDatabase db	;
	/**
	 * Read only once at construction, so an instance created under one login keeps scoping all
	 * reads and writes to that user even if the stored login changes later.
	 */
	private String studentId ;
	/**
	 * Obtains the helper and a writable database immediately, so constructing the DAO already
	 * opens the database; the student id comes from the login preferences under the key "userId".
	 */
	public KuoQuestionDao(){
		helper = HomeworkDBOpenHelper.newInstance();
		db = helper.getWritableDatabase();
		studentId = SharedPreferencesUtil.getLoginPreference(App.getMyApplication()).getString("userId", "");
	}

	/**
	 * Walks lessons, then their stories, then each story's expand questions, and upserts every
	 * question with updateTest inside one transaction. Any exception, including a null list at any
	 * level, aborts the whole batch: nothing from this call is committed and the caller gets a
	 * wrapped Exception. For example, two lessons with three stories each and four questions per
	 * story give 24 updateTest calls that commit together or not at all.
	 */
	public  void SaveQuestions(List<kuoLessonResourceListData> huoLessonResourceListDatas)
			throws Exception {
		// The transaction groups all the row writes so they become visible together;
		// endTransaction in the finally block rolls them back unless setTransactionSuccessful was
		// reached.
		db.beginTransaction();
		try {
			for (int k = 0; k < huoLessonResourceListDatas.size(); k++) {
				kuoLessonResourceListData huoLessonResourceListData = huoLessonResourceListDatas
						.get(k);
				List<KuostoryResourceList> storyResourceList = huoLessonResourceListData
						.getStoryResourceList();

				for (int d = 0; d < storyResourceList.size(); d++) {
					KuostoryResourceList storyResourceList1 = storyResourceList
							.get(d);
					List<kuoQuestionResource> expandQuestionResourceList = storyResourceList1
							.getExpandQuestionResourceList();
					for (int i = 0; i < expandQuestionResourceList.size(); i++) {
						kuoQuestionResource kuoQuestionResource = expandQuestionResourceList
								.get(i);
						// totalscore is always passed as 0 here, so re-saving resources resets the
						// stored score of any question that already has a row with the same
						// questionNo, while the other fields are replaced by the resource values.
						updateTest(kuoQuestionResource.getQuestionId(), kuoQuestionResource.getQuestionNo(),
								kuoQuestionResource.getStemAudioUrl(), 
								kuoQuestionResource.getStemAudioMd5(), 
								kuoQuestionResource.getQuestionNum(), 
								kuoQuestionResource.getQuestionSum(), 
								kuoQuestionResource.getContent(), 
								kuoQuestionResource.getStandardnswer(), 	
								kuoQuestionResource.getIntegrityRate(), 
								kuoQuestionResource.getOverallRate(), 
								kuoQuestionResource.getIslastone(), 
								kuoQuestionResource.getPosition(), 
								kuoQuestionResource.getStemAudioUrlDownloaded(), 
								kuoQuestionResource.getAnswerTime(), 
								0, 
								kuoQuestionResource.getPlayTime(), 
								kuoQuestionResource.getDuration(),
								kuoQuestionResource.getStoryNo(),
								kuoQuestionResource.getFinish());
					}
				}
			}
			// Reached only when every updateTest call returned normally; without this line
			// endTransaction would discard all the writes.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			// Rewraps with a fixed message prefix plus the cause's message, so the original
			// exception object is not attached; its stack trace is only printed just above.
			throw new Exception("插入测评题信息失败" + e.getMessage());
		} finally {
			db.endTransaction();
		}

	}

	/**
	 * Plain insert of one full question row tagged with the current studentId, with no existence
	 * check. updateTest calls it only after finding no row for this questionNo; a direct caller
	 * can create a second row with the same questionNo, and updateTest would then overwrite both
	 * together.
	 */
	public  void createSelfReadQuestion(
									int questionId,
									String questionNo, 
								    String stemAudioUrl, 
								    String stemAudioMd5, 
								    int questionNum,
								    int questionSum,
								    String content,
								    String standardnswer,
									int integrityRate,
									int overallRate,
									int islastone,
									int position,
									int stemAudioUrlDownloaded,
									int answerTime,
									int totalscore,
									int playTime,
									int duration,
								    String storyNo,
								    int finish) {
		ContentValues values = new ContentValues();
		values.put("studentId",studentId);
		values.put("questionId", questionId);
		values.put("questionNo", questionNo);
		values.put("stemAudioUrl", stemAudioUrl);
		values.put("stemAudioMd5", stemAudioMd5);
		values.put("questionNum", questionNum);
		values.put("questionSum", questionSum);
		values.put("content", content);
		values.put("totalscore", totalscore);
		values.put("standardnswer", standardnswer);
		values.put("integrityRate", integrityRate);
		values.put("overallRate", overallRate);
		values.put("islastone", islastone);
		values.put("position", position);
		values.put("stemAudioUrlDownloaded", stemAudioUrlDownloaded);
		// ContentValues holds one value per key, so this repeated totalscore put simply stores the
		// same value again.
		values.put("totalscore", totalscore);
		values.put("answerTime", answerTime);
		values.put("playTime", playTime);
		values.put("duration", duration);
		values.put("storyNo", storyNo);
		values.put("finish", finish);
		// The returned row id is not used, and SQLiteDatabase.insert reports a failed insert by
		// returning -1 rather than throwing, so a failure here does not reach the caller's catch
		// block.
		db.insert(TABLE_KUOQUAETION, null, values);
	}
	/**
	 * Upsert keyed by studentId and questionNo: if any row matches, every matching row is
	 * overwritten with all the given fields, including questionId and totalscore; otherwise a new
	 * row is inserted. Because the key ignores storyNo, two questions that share a questionNo end
	 * up in one row, and the later write wins.
	 */
	public  void updateTest(int questionId,
							  String questionNo, 
			                  String stemAudioUrl, 
							  String stemAudioMd5, 
							  int questionNum,
							  int questionSum,
							  String content,
							  String standardnswer,
							  int integrityRate,
							  int overallRate,
							  int islastone,
							  int position,
							  int stemAudioUrlDownloaded,
							  int answerTime,
							  int totalscore,							  
							  int playTime,
							  int duration, 
							  String storyNo,
							  int finish) throws Exception {
		Cursor cursor = null;
		try {
			// Only the row count of this cursor is used; its columns are never read.
			cursor = db.query(TABLE_KUOQUAETION, null, KUOQUAETION_SECTION, new String[]{studentId, questionNo}, null, null, null);
			// A count above zero chooses the update branch; zero or a null cursor falls through to
			// insert.
			if (null != cursor && cursor.getCount() > 0) {
				ContentValues values = new ContentValues();
				// studentId and questionNo are rewritten with the same values the selection
				// matched on, so the row keeps its key.
				values.put("studentId",studentId);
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
				values.put("totalscore", totalscore);
				values.put("playTime", playTime);
				values.put("duration", duration);
				values.put("storyNo", storyNo);
				values.put("finish", finish);
				// Uses the same selection and arguments as the existence query above, so exactly
				// the rows just counted are updated.
				db.update(TABLE_KUOQUAETION, values, KUOQUAETION_SECTION, new String[]{studentId, questionNo});
			} else {
				createSelfReadQuestion(questionId,
									questionNo, stemAudioUrl,
									stemAudioMd5, questionNum,
									questionSum, content, standardnswer,integrityRate,overallRate,islastone,position,stemAudioUrlDownloaded,answerTime,totalscore,playTime,duration,storyNo,finish);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("更新语音测评信息失败" + e.getMessage());
		} finally {
			if (null != cursor) {
				// The cursor is closed on both the success and failure paths; the database itself
				// stays open.
				cursor.close();
			}
		}

	}


	/**
	 * Loads every row of the current student in whatever order SQLite returns them, since no
	 * orderBy is given. The list is created before iteration, so a student with no rows gets an
	 * empty list rather than null; any read failure is rethrown as a wrapped Exception.
	 */
	public ArrayList<kuoreadquestion_info> queryQuestions() throws Exception{
		Cursor cursor = null;
		ArrayList<kuoreadquestion_info> kuoreadquestion_infos = null;
		try {
			cursor = db.query(TABLE_KUOQUAETION, null, "studentId=?", new String[]{studentId}, null, null, null);
			kuoreadquestion_infos = new ArrayList<kuoreadquestion_info>();
			if(cursor!=null){
				while(cursor.moveToNext()) {
					kuoreadquestion_info kuoqureadquestion_info = new kuoreadquestion_info();
					// Each getColumnIndex lookup is repeated for every row; the same
					// column-to-setter mapping appears in every query method below, so a new
					// column must be added to each of them.
					kuoqureadquestion_info.setQuestionId(cursor.getInt(cursor.getColumnIndex("questionId")));
					kuoqureadquestion_info.setQuestionNo(cursor.getString(cursor.getColumnIndex("questionNo")));
					kuoqureadquestion_info.setStemAudioUrl(cursor.getString(cursor.getColumnIndex("stemAudioUrl")));
					kuoqureadquestion_info.setStemAudioMd5(cursor.getString(cursor.getColumnIndex("stemAudioMd5")));
					kuoqureadquestion_info.setQuestionNum(cursor.getInt(cursor.getColumnIndex("questionNum")));
					kuoqureadquestion_info.setQuestionSum(cursor.getInt(cursor.getColumnIndex("questionSum")));
					kuoqureadquestion_info.setContent(cursor.getString(cursor.getColumnIndex("content")));
					kuoqureadquestion_info.setStandardnswer(cursor.getString(cursor.getColumnIndex("standardnswer")));
					kuoqureadquestion_info.setIntegrityRate(cursor.getInt(cursor.getColumnIndex("integrityRate")));
					kuoqureadquestion_info.setOverallRate(cursor.getInt(cursor.getColumnIndex("overallRate")));
					kuoqureadquestion_info.setIslastone(cursor.getInt(cursor.getColumnIndex("islastone")));
					kuoqureadquestion_info.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
					kuoqureadquestion_info.setStemAudioUrlDownloaded(cursor.getInt(cursor.getColumnIndex("stemAudioUrlDownloaded")));
					kuoqureadquestion_info.setAnswerTime(cursor.getInt(cursor.getColumnIndex("answerTime")));
					kuoqureadquestion_info.setTotalScore(cursor.getInt(cursor.getColumnIndex("totalscore")));
					kuoqureadquestion_info.setFinish(cursor.getInt(cursor.getColumnIndex("finish")));
					kuoqureadquestion_info.setPlayTime(cursor.getInt(cursor.getColumnIndex("playTime")));
					kuoqureadquestion_info.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
					kuoqureadquestion_info.setStoryNo(cursor.getString(cursor.getColumnIndex("storyNo")));
					kuoreadquestion_infos.add(kuoqureadquestion_info);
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
		
		return kuoreadquestion_infos;
	}
	/**
	 * Looks up the question at a given position for the current student. The int is turned into a
	 * string argument, for example 3 becomes "3". If several rows match, each one overwrites the
	 * result, so the last row the cursor returns is kept; if none match, null is returned.
	 */
	public kuoreadquestion_info queryQuestionsByPosition(int position) throws Exception{	
		Cursor cursor = null;
		kuoreadquestion_info kuoreadquestion_infos = null;
		try {
			cursor = db.query(TABLE_KUOQUAETION, null, "studentId=? and position=?", new String[]{studentId,position+""}, null, null, null);		
			if(cursor!=null){
				while(cursor.moveToNext()) {
					kuoreadquestion_info kuoqureadquestion_info = new kuoreadquestion_info();
					kuoqureadquestion_info.setQuestionId(cursor.getInt(cursor.getColumnIndex("questionId")));
					kuoqureadquestion_info.setQuestionNo(cursor.getString(cursor.getColumnIndex("questionNo")));
					kuoqureadquestion_info.setStemAudioUrl(cursor.getString(cursor.getColumnIndex("stemAudioUrl")));
					kuoqureadquestion_info.setStemAudioMd5(cursor.getString(cursor.getColumnIndex("stemAudioMd5")));
					kuoqureadquestion_info.setQuestionNum(cursor.getInt(cursor.getColumnIndex("questionNum")));
					kuoqureadquestion_info.setQuestionSum(cursor.getInt(cursor.getColumnIndex("questionSum")));
					kuoqureadquestion_info.setContent(cursor.getString(cursor.getColumnIndex("content")));
					kuoqureadquestion_info.setStandardnswer(cursor.getString(cursor.getColumnIndex("standardnswer")));
					kuoqureadquestion_info.setIntegrityRate(cursor.getInt(cursor.getColumnIndex("integrityRate")));
					kuoqureadquestion_info.setOverallRate(cursor.getInt(cursor.getColumnIndex("overallRate")));
					kuoqureadquestion_info.setIslastone(cursor.getInt(cursor.getColumnIndex("islastone")));
					kuoqureadquestion_info.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
					kuoqureadquestion_info.setStemAudioUrlDownloaded(cursor.getInt(cursor.getColumnIndex("stemAudioUrlDownloaded")));
					kuoqureadquestion_info.setAnswerTime(cursor.getInt(cursor.getColumnIndex("answerTime")));
					kuoqureadquestion_info.setTotalScore(cursor.getInt(cursor.getColumnIndex("totalscore")));
					kuoqureadquestion_info.setFinish(cursor.getInt(cursor.getColumnIndex("finish")));
					kuoqureadquestion_info.setPlayTime(cursor.getInt(cursor.getColumnIndex("playTime")));
					kuoqureadquestion_info.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
					kuoqureadquestion_info.setStoryNo(cursor.getString(cursor.getColumnIndex("storyNo")));
					kuoreadquestion_infos = kuoqureadquestion_info;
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
		
		return kuoreadquestion_infos;
	}
	/**
	 * Finds a question by questionId, passed as a string, for the current student. As in the
	 * position lookup, the last matching row wins and null means no match, so callers must check
	 * for null.
	 */
	public kuoreadquestion_info queryQuestionsByqid(String qid) throws Exception{	
		Cursor cursor = null;
		kuoreadquestion_info kuoreadquestion_infos = null;
		try {
			cursor = db.query(TABLE_KUOQUAETION, null, "studentId=? and questionId=?", new String[]{studentId,qid}, null, null, null);		
			if(cursor!=null){
				while(cursor.moveToNext()) {
					kuoreadquestion_info kuoqureadquestion_info = new kuoreadquestion_info();
					kuoqureadquestion_info.setQuestionId(cursor.getInt(cursor.getColumnIndex("questionId")));
					kuoqureadquestion_info.setQuestionNo(cursor.getString(cursor.getColumnIndex("questionNo")));
					kuoqureadquestion_info.setStemAudioUrl(cursor.getString(cursor.getColumnIndex("stemAudioUrl")));
					kuoqureadquestion_info.setStemAudioMd5(cursor.getString(cursor.getColumnIndex("stemAudioMd5")));
					kuoqureadquestion_info.setQuestionNum(cursor.getInt(cursor.getColumnIndex("questionNum")));
					kuoqureadquestion_info.setQuestionSum(cursor.getInt(cursor.getColumnIndex("questionSum")));
					kuoqureadquestion_info.setContent(cursor.getString(cursor.getColumnIndex("content")));
					kuoqureadquestion_info.setStandardnswer(cursor.getString(cursor.getColumnIndex("standardnswer")));
					kuoqureadquestion_info.setIntegrityRate(cursor.getInt(cursor.getColumnIndex("integrityRate")));
					kuoqureadquestion_info.setOverallRate(cursor.getInt(cursor.getColumnIndex("overallRate")));
					kuoqureadquestion_info.setIslastone(cursor.getInt(cursor.getColumnIndex("islastone")));
					kuoqureadquestion_info.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
					kuoqureadquestion_info.setStemAudioUrlDownloaded(cursor.getInt(cursor.getColumnIndex("stemAudioUrlDownloaded")));
					kuoqureadquestion_info.setAnswerTime(cursor.getInt(cursor.getColumnIndex("answerTime")));
					kuoqureadquestion_info.setTotalScore(cursor.getInt(cursor.getColumnIndex("totalscore")));
					kuoqureadquestion_info.setFinish(cursor.getInt(cursor.getColumnIndex("finish")));
					kuoqureadquestion_info.setPlayTime(cursor.getInt(cursor.getColumnIndex("playTime")));
					kuoqureadquestion_info.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
					kuoqureadquestion_info.setStoryNo(cursor.getString(cursor.getColumnIndex("storyNo")));
					kuoreadquestion_infos = kuoqureadquestion_info;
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
		
		return kuoreadquestion_infos;
	}

	/**
	 * Finds a question by questionNo for the current student, the same key updateTest upserts on;
	 * null when there is no row, otherwise the last row the cursor yields.
	 */
	public kuoreadquestion_info queryQuestionsByNo(String qno) throws Exception{	
		Cursor cursor = null;
		kuoreadquestion_info kuoreadquestion_infos = null;
		try {
			cursor = db.query(TABLE_KUOQUAETION, null, "studentId=? and questionNo=?", new String[]{studentId, qno}, null, null, null);			
			if(cursor!=null){
				while(cursor.moveToNext()) {
					kuoreadquestion_info kuoqureadquestion_info = new kuoreadquestion_info();
					kuoqureadquestion_info.setQuestionId(cursor.getInt(cursor.getColumnIndex("questionId")));
					kuoqureadquestion_info.setQuestionNo(cursor.getString(cursor.getColumnIndex("questionNo")));
					kuoqureadquestion_info.setStemAudioUrl(cursor.getString(cursor.getColumnIndex("stemAudioUrl")));
					kuoqureadquestion_info.setStemAudioMd5(cursor.getString(cursor.getColumnIndex("stemAudioMd5")));
					kuoqureadquestion_info.setQuestionNum(cursor.getInt(cursor.getColumnIndex("questionNum")));
					kuoqureadquestion_info.setQuestionSum(cursor.getInt(cursor.getColumnIndex("questionSum")));
					kuoqureadquestion_info.setContent(cursor.getString(cursor.getColumnIndex("content")));
					kuoqureadquestion_info.setStandardnswer(cursor.getString(cursor.getColumnIndex("standardnswer")));
					kuoqureadquestion_info.setIntegrityRate(cursor.getInt(cursor.getColumnIndex("integrityRate")));
					kuoqureadquestion_info.setOverallRate(cursor.getInt(cursor.getColumnIndex("overallRate")));
					kuoqureadquestion_info.setIslastone(cursor.getInt(cursor.getColumnIndex("islastone")));
					kuoqureadquestion_info.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
					kuoqureadquestion_info.setStemAudioUrlDownloaded(cursor.getInt(cursor.getColumnIndex("stemAudioUrlDownloaded")));
					kuoqureadquestion_info.setAnswerTime(cursor.getInt(cursor.getColumnIndex("answerTime")));
					kuoqureadquestion_info.setTotalScore(cursor.getInt(cursor.getColumnIndex("totalscore")));
					kuoqureadquestion_info.setFinish(cursor.getInt(cursor.getColumnIndex("finish")));
					kuoqureadquestion_info.setPlayTime(cursor.getInt(cursor.getColumnIndex("playTime")));
					kuoqureadquestion_info.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
					kuoqureadquestion_info.setStoryNo(cursor.getString(cursor.getColumnIndex("storyNo")));
					kuoreadquestion_infos = kuoqureadquestion_info;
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
		
		return kuoreadquestion_infos;
	}
/**
 * Returns all questions stored under one storyNo for the current student, in unspecified order, or
 * an empty list when the story has no rows. Because updateTest keys rows by questionNo, a question
 * that was last saved under another story is listed under that story instead.
 */
public ArrayList<kuoreadquestion_info> queryQuestionsByStory(String sno)
		throws Exception {
	Cursor cursor = null;
	ArrayList<kuoreadquestion_info> kuoreadquestion_infos = null;
	try {
		cursor = db.query(TABLE_KUOQUAETION, null, "studentId=? and storyNo=?", new String[]{studentId, sno},
				null, null, null);
		kuoreadquestion_infos = new ArrayList<kuoreadquestion_info>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				kuoreadquestion_info kuoqureadquestion_info = new kuoreadquestion_info();
				kuoqureadquestion_info.setQuestionId(cursor.getInt(cursor
						.getColumnIndex("questionId")));
				kuoqureadquestion_info.setQuestionNo(cursor.getString(cursor
						.getColumnIndex("questionNo")));
				kuoqureadquestion_info.setStemAudioUrl(cursor.getString(cursor
						.getColumnIndex("stemAudioUrl")));
				kuoqureadquestion_info.setStemAudioMd5(cursor.getString(cursor
						.getColumnIndex("stemAudioMd5")));
				kuoqureadquestion_info.setQuestionNum(cursor.getInt(cursor
						.getColumnIndex("questionNum")));
				kuoqureadquestion_info.setQuestionSum(cursor.getInt(cursor
						.getColumnIndex("questionSum")));
				kuoqureadquestion_info.setContent(cursor.getString(cursor
						.getColumnIndex("content")));
				kuoqureadquestion_info
						.setStandardnswer(cursor.getString(cursor
								.getColumnIndex("standardnswer")));
				kuoqureadquestion_info.setIntegrityRate(cursor.getInt(cursor
						.getColumnIndex("integrityRate")));
				kuoqureadquestion_info
						.setOverallRate(cursor.getInt(cursor
								.getColumnIndex("overallRate")));
				kuoqureadquestion_info
						.setIslastone(cursor.getInt(cursor
								.getColumnIndex("islastone")));
				kuoqureadquestion_info.setPosition(cursor.getInt(cursor
						.getColumnIndex("position")));
				kuoqureadquestion_info
						.setStemAudioUrlDownloaded(cursor.getInt(cursor.getColumnIndex("stemAudioUrlDownloaded")));
				kuoqureadquestion_info.setAnswerTime(cursor.getInt(cursor.getColumnIndex("answerTime")));
				kuoqureadquestion_info.setTotalScore(cursor.getInt(cursor.getColumnIndex("totalscore")));
				kuoqureadquestion_info.setFinish(cursor.getInt(cursor.getColumnIndex("finish")));
				kuoqureadquestion_info.setPlayTime(cursor.getInt(cursor.getColumnIndex("playTime")));
				kuoqureadquestion_info.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
				kuoqureadquestion_info.setStoryNo(cursor.getString(cursor.getColumnIndex("storyNo")));
				kuoreadquestion_infos.add(kuoqureadquestion_info);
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

	return kuoreadquestion_infos;
}
	/**
	 * Returns the rows matching student, story and question number together. With updateTest
	 * keeping at most one row per questionNo, this list normally holds zero or one element, unless
	 * direct createSelfReadQuestion calls added more.
	 */
	public ArrayList<kuoreadquestion_info> queryQuestionsByDetail(String sno, String qno)
			throws Exception {
		Cursor cursor = null;
		ArrayList<kuoreadquestion_info> kuoreadquestion_infos = null;
		try {
			cursor = db.query(TABLE_KUOQUAETION, null, KUOQUAETION_SECTION3, new String[]{studentId, sno, qno},
					null, null, null);
			kuoreadquestion_infos = new ArrayList<kuoreadquestion_info>();
			if (cursor != null) {
				while (cursor.moveToNext()) {
					kuoreadquestion_info kuoqureadquestion_info = new kuoreadquestion_info();
					kuoqureadquestion_info.setQuestionId(cursor.getInt(cursor
							.getColumnIndex("questionId")));
					kuoqureadquestion_info.setQuestionNo(cursor.getString(cursor
							.getColumnIndex("questionNo")));
					kuoqureadquestion_info.setStemAudioUrl(cursor.getString(cursor
							.getColumnIndex("stemAudioUrl")));
					kuoqureadquestion_info.setStemAudioMd5(cursor.getString(cursor
							.getColumnIndex("stemAudioMd5")));
					kuoqureadquestion_info.setQuestionNum(cursor.getInt(cursor
							.getColumnIndex("questionNum")));
					kuoqureadquestion_info.setQuestionSum(cursor.getInt(cursor
							.getColumnIndex("questionSum")));
					kuoqureadquestion_info.setContent(cursor.getString(cursor
							.getColumnIndex("content")));
					kuoqureadquestion_info
							.setStandardnswer(cursor.getString(cursor
									.getColumnIndex("standardnswer")));
					kuoqureadquestion_info.setIntegrityRate(cursor.getInt(cursor
							.getColumnIndex("integrityRate")));
					kuoqureadquestion_info
							.setOverallRate(cursor.getInt(cursor
									.getColumnIndex("overallRate")));
					kuoqureadquestion_info
							.setIslastone(cursor.getInt(cursor
									.getColumnIndex("islastone")));
					kuoqureadquestion_info.setPosition(cursor.getInt(cursor
							.getColumnIndex("position")));
					kuoqureadquestion_info
							.setStemAudioUrlDownloaded(cursor.getInt(cursor.getColumnIndex("stemAudioUrlDownloaded")));
					kuoqureadquestion_info.setAnswerTime(cursor.getInt(cursor.getColumnIndex("answerTime")));
					kuoqureadquestion_info.setTotalScore(cursor.getInt(cursor.getColumnIndex("totalscore")));
					kuoqureadquestion_info.setFinish(cursor.getInt(cursor.getColumnIndex("finish")));
					kuoqureadquestion_info.setPlayTime(cursor.getInt(cursor.getColumnIndex("playTime")));
					kuoqureadquestion_info.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
					kuoqureadquestion_info.setStoryNo(cursor.getString(cursor.getColumnIndex("storyNo")));
					kuoreadquestion_infos.add(kuoqureadquestion_info);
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

		return kuoreadquestion_infos;
	}
	/**
	 * Removes every question row of the current student, not a single question; rows of other
	 * students stay untouched.
	 */
	public void deleteQuestion() {
		db.delete(TABLE_KUOQUAETION, "studentId=?", new String[]{studentId});
	}
	/**
	 * Closes the shared database handle; any later call on this instance operates on the closed
	 * handle. Failures during close are printed and swallowed, so callers never see them.
	 */
	public void close() {
		try {
			if (db != null) {
				db.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Sets the stem-audio download state of the rows matching student and questionNo. No row is
	 * inserted when none match; the update then changes zero rows silently. The rethrown Exception
	 * carries only a fixed message, not the cause's text.
	 */
	public void updateStemAudioUrlDownloadedtate(int state,String questionNo) throws Exception {
		try {
			ContentValues values = new ContentValues();
			values.put("studentId",studentId);
			values.put("questionNo", questionNo);		
			values.put("stemAudioUrlDownloaded", state);
			db.update(TABLE_KUOQUAETION, values, KUOQUAETION_SECTION, new String[]{studentId, questionNo});
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("更新问题音频状态失败");
		}
	}
	   /**
	    * Updates answerTime and finish for the rows matching student and questionId; a questionId
	    * with no row changes nothing and raises no error. The key columns are written back with
	    * the values used in the selection.
	    */
	   public void updateFinishAnswertimeState(String questionId,int answertime, int finish) throws Exception{	   
	    	try {
				ContentValues values = new ContentValues();
				values.put("studentId",studentId);
				values.put("questionId", questionId);		
				values.put("answerTime", answertime);
				values.put("finish", finish);
				db.update(TABLE_KUOQUAETION, values,KUOQUAETION_SECTION4, new String[]{studentId, questionId});
	   	    } catch (Exception e) {
	   	        e.printStackTrace();
	   	        throw new Exception("更新答案音频状态失败");
	   	    }
	    }
	   /**
	    * Same addressing as updateFinishAnswertimeState, but writes answerTime together with
	    * totalscore, leaving finish untouched; a score set here is reset to 0 by a later
	    * SaveQuestions for the same questionNo.
	    */
	   public void updateAnswertimeState(String questionId,int answertime, int totalscore) throws Exception{	   
	    	try {
				ContentValues values = new ContentValues();
				values.put("studentId",studentId);
				values.put("questionId", questionId);		
				values.put("answerTime", answertime);
				values.put("totalscore", totalscore);
				db.update(TABLE_KUOQUAETION, values,KUOQUAETION_SECTION4, new String[]{studentId, questionId});
	   	    } catch (Exception e) {
	   	        e.printStackTrace();
	   	        throw new Exception("更新答案音频状态失败");
	   	    }
	    }
	   /**
	    * Writes only playTime for the rows matching student and questionId, leaving every other
	    * column as it was; zero matching rows is not treated as a failure.
	    */
	   public void updatePlayTimeState(String questionId,int playTime) throws Exception{	   
	    	try {
				ContentValues values = new ContentValues();
				values.put("studentId",studentId);
				values.put("questionId", questionId);		
				values.put("playTime", playTime);
				db.update(TABLE_KUOQUAETION, values, KUOQUAETION_SECTION4, new String[]{studentId, questionId});
	   	    } catch (Exception e) {
	   	        e.printStackTrace();
	   	        throw new Exception("更新答案音频状态失败");
	   	    }
	    }
}
