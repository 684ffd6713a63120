/*
 * Keeps, per logged-in student, a table of play-point entries for online test questions, each
 * keyed by question id and a play-point timer string. SaveQuestions walks the downloaded stories
 * and their questions inside one transaction, reads each question's play-point map, and passes
 * every key and value pair to updateTest. updateTest updates the row matching student, question
 * and timer, or inserts one through createZaixianQuestion, so repeated saves do not pile up
 * copies. The two query methods and deleteQuestionTimer filter on the studentId read in the
 * constructor, and close releases the shared database handle.
 */
package com.sylavia.homework_student.db;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sylavia.homework_student.application.App;
import com.sylavia.homework_student.model.ZaiXianInfo;
import com.sylavia.homework_student.model.ZaixianPlayPoints;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 在线测评本地数据库操作类
 *
 */
public class ZaiXianQuestionTimerImgDao {

    private final HomeworkDBOpenHelper helper;

    public ZaiXianQuestionTimerImgDao() {
        helper = HomeworkDBOpenHelper.newInstance();
        db = helper.getWritableDatabase();

        SharedPreferences loginPreference = SharedPreferencesUtil.getLoginPreference(App
                .getMyApplication());
        // Captured once, so later logins do not change which student this instance reads or
        // writes.
        studentId = loginPreference.getString("userId", "");

    }

    private String studentId;//学生id
    private SQLiteDatabase db;
    private String imageUrl;
    /**
     * Holds the play-point value of the current map entry during SaveQuestions and keeps the last
     * one afterwards; it is shared instance state, not a local.
     */
    private String playPointValue;
    public static final String TABLE_VOICEQUAETION = "zaixianplayPoints";//表名
    public static final String VOICEQUAETION_SECTION = "studentId=? and questionId=?";//查询条件
    public static final String VOICEQUAETION_SECTION2 = "studentId=? and storyNo=?";//查询条件
    /**
     * The timer value is part of the row's identity, so a question has at most one row per timer
     * string after saves through updateTest.
     */
    public static final String VOICEQUAETION_SECTION4 = "studentId=? and questionId=? and playPointstimer=?";//查询条件
    public static final String VOICEQUAETION_SECTION3 = "studentId=? and storyNo=? and questionId=?";//查询条件

    /**
     * Plain insert without a lookup; updateTest calls it only after finding no row for the same
     * student, question and timer.
     */
    public void createZaixianQuestion(int questionId,int resourceId,String playPointstimer,String playPointsimg ){

        // 创建ContentValues对象
        ContentValues values = new ContentValues();

        values.put("studentId", studentId);
        values.put("questionId",questionId);
        values.put("resourceId",resourceId);
        values.put("playPointstimer",playPointstimer);
        values.put("playPointsimg",playPointsimg);


        // 插入表中
        this.db.insert(TABLE_VOICEQUAETION, null, values);

    }
    /**
     * 数据库插入
     * @param downloadResponses
     * @throws Exception
     */
    public void SaveQuestions(List<ZaiXianInfo.BodyBean.StoryResourceListBean> downloadResponses)
            throws  Exception {
        this.db.beginTransaction();
        // All updates and inserts from the nested loops share this transaction, so any failure
        // rolls back the whole save.
        try {for(int i=0;i<downloadResponses.size();i++){//绘本
            List<ZaiXianInfo.BodyBean.StoryResourceListBean.TestQuestionResourceListBean> testQuestionResourceList = downloadResponses.get(i).getTestQuestionResourceList();
            for( int j=0;j<testQuestionResourceList.size();j++ ){//题干以及选项
                //绘本的选择题
                ZaiXianInfo.BodyBean.StoryResourceListBean.TestQuestionResourceListBean  testQuestionResourceListBean = testQuestionResourceList.get(j);
                List<ZaiXianInfo.BodyBean.StoryResourceListBean.TestQuestionResourceListBean.CoverImageResourcesBean> coverResource = testQuestionResourceList.get(j).getCoverImageResources();
                // The play-point map is written once per cover resource, while the cover bean
                // itself is unused. With two covers and three play points there are six calls, but
                // the upsert leaves three rows. A question with no cover resources stores none of
                // its play points.
                for(int m=0;m<coverResource.size();m++){//封面
                    ZaiXianInfo.BodyBean.StoryResourceListBean.TestQuestionResourceListBean.CoverImageResourcesBean coverImageResourcesBean = coverResource.get(m);
                    /**
                     * 准备点播放状态的集合
                     */
                    Map<String, String> playPoints=testQuestionResourceListBean.getPlayPoints();
                    for (String key:playPoints.keySet()){
                        // The map value serves both as resourceId, parsed to int, and as
                        // playPointsimg. For example, the entry "15" → "7" stores timer "15",
                        // resourceId 7 and img "7".
                        playPointValue=playPoints.get(key);
                        // A value that is not a decimal integer makes parseInt throw
                        // NumberFormatException, which the catch below turns into a failed save
                        // and a rollback.
                        updateTest(testQuestionResourceListBean.getQuestionId(),Integer.parseInt(playPointValue),key,playPointValue);
                    }

                }

            }

        }
            // Marks the batch for commit; if an exception skips this line, endTransaction discards
            // every write made in the loops.
            this.db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("插入测评题信息失败" + e.getMessage());
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     *插入播放点状态图信息
     */
    public void updateTest(int questionId ,int resourceId,String playPointTimer,String playPointimg)  throws Exception{

        Cursor cursor = null;

        try {
            // 判断是否存在该数据
            cursor = this.db.query(TABLE_VOICEQUAETION, null,
                    VOICEQUAETION_SECTION4, new String[]{studentId,
                            String.valueOf(questionId),playPointTimer}, null, null, null);
            // The count alone decides between update and insert; the existing row's contents are
            // not read.
            if (cursor != null && cursor.getCount() > 0 ) { // 已经存在

                // 创建ContentValues对象
                ContentValues values = new ContentValues();

                values.put("studentId", studentId);
                values.put("questionId",questionId);
                values.put("resourceId",resourceId);
                values.put("playPointstimer",playPointTimer);
                values.put("playPointsimg", playPointimg);


                // 更新表
                this.db.update(TABLE_VOICEQUAETION, values, VOICEQUAETION_SECTION4, new String[]{
                        studentId, String.valueOf(questionId),playPointTimer});



            }else{ // 不存在
                // First sighting of this student, question and timer combination creates the row.
                this.createZaixianQuestion( questionId, resourceId, playPointTimer, playPointimg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The underlying message is appended, and the original exception object is only
            // printed.
            throw new Exception("更新在线测评信息失败" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * 查询所有播放点图片
     *
     *
     * @return
     * @throws Exception
     */

    public ArrayList<ZaixianPlayPoints> queryQuestionplaypointimg() throws Exception {
        Cursor cursor = null;
        try {
            // Returns every play-point row of the student, across all questions, in unspecified
            // order.
            cursor = this.db.query(TABLE_VOICEQUAETION, null, "studentId=?",
                    new String[]{studentId}, null, null, null);
            ArrayList<ZaixianPlayPoints> cards = new ArrayList<ZaixianPlayPoints>();
            if(cursor != null) {
                while (cursor.moveToNext()) {
                    ZaixianPlayPoints  playPoints = new ZaixianPlayPoints();
                    // 设置值
                    playPoints.setQuestionId(cursor.getInt(cursor.getColumnIndex("questionId")));
                    playPoints.setResourceId(cursor.getInt(cursor.getColumnIndex("resourceId")));
                    playPoints.setPlayPointstimer(cursor.getString(cursor.getColumnIndex("playPointstimer")));
                    playPoints.setPlayPointsimg(cursor.getString(cursor.getColumnIndex("playPointsimg")));

                    // 添加到集合中
                    cards.add(playPoints);
                }
            }
            // Empty when the student has no rows; never null.
            return cards;
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("查询测评记录失败" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    /**
     * 根据题号查询所有播放点图片
     *
     * @param texamId
     * @return
     * @throws Exception
     */

    public ArrayList<ZaixianPlayPoints> queryQuestionplayPointByQuestion(int texamId) throws Exception {
        Cursor cursor = null;
        try {
            // texamId is compared with the questionId column, which yields one entry per stored
            // timer for that question.
            cursor = this.db.query(TABLE_VOICEQUAETION, null, VOICEQUAETION_SECTION,
                    new String[]{studentId, String.valueOf(texamId)}, null, null, null);
            ArrayList<ZaixianPlayPoints> cards = new ArrayList<ZaixianPlayPoints>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ZaixianPlayPoints  playPoints = new ZaixianPlayPoints();
                    // 设置值
                    playPoints.setQuestionId(cursor.getInt(cursor.getColumnIndex("questionId")));
                    playPoints.setResourceId(cursor.getInt(cursor.getColumnIndex("resourceId")));
                    playPoints.setPlayPointstimer(cursor.getString(cursor.getColumnIndex("playPointstimer")));
                    playPoints.setPlayPointsimg(cursor.getString(cursor.getColumnIndex("playPointsimg")));

                    // 添加到集合中
                    cards.add(playPoints);
                }
            }
            return cards;
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("查询测评记录失败" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void deleteQuestionTimer() {

        // Clears all of the current student's play-point rows, for example before a fresh
        // SaveQuestions.
        this.db.delete(TABLE_VOICEQUAETION, "studentId=?", new String[]{studentId});

    }

    public void close() {
        try {

            if (this.db != null) {
                this.db.close();
            }
        } catch (Exception e) {
            // Close failures are only printed; callers cannot tell whether the handle was
            // released.
            e.printStackTrace();
        }
    }


}
