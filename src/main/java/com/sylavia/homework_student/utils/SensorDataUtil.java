/*
 * Reports user actions in the student app to the Sensors Data analytics SDK. Most methods build a
 * fresh JSONObject from their arguments, one property per argument under a fixed key, and pass it
 * with a fixed event name to SensorsDataAPI.sharedInstance().track. sensorProfileSet and
 * sensorLogin instead write a user profile property and the login ID. The only state kept here is
 * the lazily created instance returned by getInstance, and no method reads it, so every call is
 * independent. A JSON error while filling properties is printed and that event is dropped; it is
 * never thrown to the caller.
 */
package com.sylavia.homework_student.utils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一级事件：
 * 1.clickSignUp         点击登录
 * 2.buttonClick         按钮点击
 * 3.clearCache          清除缓存
 * 4.listenAudio         听音频
 * 5.downloadAudio       下载音频
 * 6.delAudio            删除音频
 * 7.viewLearningRecord  查看学习记录
 * 8.viewRankingList     查看排行榜
 * 9.testStart           测试开始
 * <p>
 * 二级事件：
 * 1.  storyStart         关卡开始
 * 2.  pictureEnd         图片答题结束
 * 3.  voiceEnd           语音答题结束
 * 4.  answer             答案
 * 5.  storyResult        关卡结果
 * 6.  testResult         测试结果
 * 7.  payGoldBean        支付金豆
 * <p>
 * 三级事件：
 * 1.  resourceDownloadStart     资源下载开始
 * 2.  resourceDownloadQuit      资源下载退出
 * 3.  resourceDownloadReload    资源下载重新加载
 * 4.  resourceDownloadEnd       资源下载结束
 * 5.  voiceTestQuestionInit     语音测试题目初始化
 * 6.  voiceTestStandardReplay   语音测试标准重播
 * 7.  recordStart               录音开始
 * 8.  contendMIC                抢占麦克风
 * 9.  recordEnd                 录音结束
 * 10. rerecording               重新录音
 * 11. continue                  继续
 * 12. submitStoryResult         提交关卡结果
 * 13. submitTestResult          提交测试结果
 * 14. pausePlay                 暂停播放
 */
public class SensorDataUtil {
    /**
     * Holds the one instance handed out by getInstance; it stays null until the first call.
     */
    private static SensorDataUtil sensorDataUtil;
    /**
     * Creates the instance on the first call and returns that same object afterwards. The class
     * declares no constructor, so new SensorDataUtil() also compiles elsewhere; since no method
     * reads instance state, any such object sends the same events.
     */
    public static SensorDataUtil getInstance(){
        if(sensorDataUtil == null){
            sensorDataUtil = new SensorDataUtil();
        }
        return sensorDataUtil;
    }

    /**神策用户属性设置*/
    public void sensorProfileSet(String userRole){
        try {
            // The role goes into a profile property through profileSet rather than into an event,
            // so it is attached to the user instead of to a single action.
            JSONObject properties = new JSONObject();
            //属性：用户角色
            properties.put("userRole", "学生端");
            SensorsDataAPI.sharedInstance().profileSet(properties);
        } catch (JSONException e) {
            // A failed put leaves the profile untouched, and the caller gets no signal beyond the
            // printed stack trace.
            e.printStackTrace();
        }
    }
    /**神策用户登录*/
    public void sensorLogin(String code){
        // The login ID is the code with a fixed prefix: a code of "1024" logs in as "stu_1024",
        // and a null code gives "stu_null" through Java string concatenation.
        SensorsDataAPI.sharedInstance().login("stu_" + code);
    }
    /**1.点击登录*/
    public void sensorClickSignUp(){
        try {
            // The event carries no custom properties, so an empty object is sent and nothing here
            // can throw JSONException.
            JSONObject properties = new JSONObject();

            SensorsDataAPI.sharedInstance().track("clickSignUp", properties);
        } catch (Exception e) {
            // Unlike the other methods, this catch takes any Exception, so even a runtime failure
            // inside track is printed and swallowed. Elsewhere only JSONException is caught, and
            // other errors from track reach the caller.
            e.printStackTrace();
        }
    }
    /**2.按钮点击*/
    public void sensorButtonClick(String tabTitle,String buttonName){
        try {
            // A new JSONObject per call means no property from an earlier event can carry over
            // into this one.
            JSONObject properties = new JSONObject();
            //不同app之间的统一分类
            properties.put("tabTitle",tabTitle);
            //按钮标识
            properties.put("buttonName", buttonName);
            // Android's JSONObject.put with a null value removes the key instead of failing, so a
            // null tabTitle or buttonName sends the event without that property. The same holds
            // for every String argument in this class.
            SensorsDataAPI.sharedInstance().track("buttonClick", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**3.清除缓存*/
    public void sensorclearCache(double cacheSize){
        try {
            JSONObject properties = new JSONObject();
            // The size is stored as a JSON number. A NaN or infinite value makes put throw
            // JSONException, which is caught below, so no clearCache event is sent for it.
            properties.put("cacheSize", cacheSize);
            SensorsDataAPI.sharedInstance().track("clearCache", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**4.听音频*/
    public void sensorlistenAudio(String lessonType,String audioType,int audioId,String audioName){
        try {
            JSONObject properties = new JSONObject();
            //课程类型
            properties.put("lessonType", lessonType);
            //精听,泛听
            properties.put("audioType", audioType);
            //音频id
            properties.put("audioId", audioId);
            //音频名字
            properties.put("audioName", audioName);

            // listenAudio, downloadAudio and delAudio send the same four keys with the same types
            // and differ only in the event name. Changing one of their keys here leaves the other
            // two events with the old key.
            SensorsDataAPI.sharedInstance().track("listenAudio", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**5.下载音频*/
    public void sensordownloadAudio(String lessonType,String audioType,int audioId,String audioName){
        try {
            JSONObject properties = new JSONObject();
            //课程类型
            properties.put("lessonType", lessonType);
            //精听,泛听
            properties.put("audioType", audioType);
            //音频id
            properties.put("audioId", audioId);
            //音频名字
            properties.put("audioName", audioName);

            SensorsDataAPI.sharedInstance().track("downloadAudio", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**6.删除音频*/
    public void sensordelAudio(String lessonType,String audioType,int audioId,String audioName){
        try {
            JSONObject properties = new JSONObject();
            //课程类型
            properties.put("lessonType", lessonType);
            //精听,泛听
            properties.put("audioType", audioType);
            //音频id
            properties.put("audioId", audioId);
            //音频名字
            properties.put("audioName", audioName);

            SensorsDataAPI.sharedInstance().track("delAudio", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**7.查看学习记录*/
    public void sensordelviewLearningRecord(String lessonType,String type,int recordId){
        try {
            JSONObject properties = new JSONObject();
            //课程类型
            properties.put("lessonType", lessonType);
            //泛听,测试,听音频
            properties.put("type", type);
            //学习记录id
            properties.put("recordId", recordId);

            // The event is named viewLearningRecord even though the method name carries an extra
            // del. Match reports to code by the event string, not by the method name.
            SensorsDataAPI.sharedInstance().track("viewLearningRecord", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**8.查看排行榜*/
    public void sensorviewRankingList(String rankType,String lessonType,String rankTitle){
        try {
            JSONObject properties = new JSONObject();
            //日榜,周榜,总榜
            properties.put("rankType", rankType);
            //课程类型
            properties.put("lessonType", lessonType);
            //排行榜标题
            properties.put("rankTitle", rankTitle);

            // All three values are passed through as given; nothing checks that rankType is one of
            // the listed ranking kinds.
            SensorsDataAPI.sharedInstance().track("viewRankingList", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**9.测试开始*/
    public void sensortestStart(String homeworkType,String homeworkTitle,String testStatus,int homeworkId){
        try {
            JSONObject properties = new JSONObject();
            //课程类型
            properties.put("homeworkType", homeworkType);
            //作业名字
            properties.put("homeworkTitle", homeworkTitle);
            //普通测试、补救测试
            properties.put("testStatus", testStatus);
            //作业id
            properties.put("homeworkId", homeworkId);

            // homeworkId is an int and is sent as a JSON number, while the other three are sent as
            // strings. Throughout this class, the JSON type of each property follows the Java type
            // of its parameter.
            SensorsDataAPI.sharedInstance().track("testStart", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**1.支付金豆*/
    public void sensorpayGoldBean(int homeworkId,String homeworkType,String redotime,String storyNoList,int payGoldBeanNum){
        // storyNoList arrives as one String, so joining the level list into text is up to the
        // caller, and it is sent as a single text property.
        try {
            JSONObject properties = new JSONObject();
            //作业id
            properties.put("homeworkId", homeworkId);
            //课程类型
            properties.put("homeworkType", homeworkType);
            //普通测试、补救测试
            properties.put("redotime", redotime);
            //关卡List
            properties.put("storyNoList", storyNoList);
            //支付金豆数
            properties.put("PayGoldBeanNum", payGoldBeanNum);

            // The gold-bean count goes out under the key PayGoldBeanNum with a capital P, unlike
            // the lower camelCase keys elsewhere. Renaming it changes the property name that
            // reaches the analytics data.
            SensorsDataAPI.sharedInstance().track("payGoldBean", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**2.关卡开始*/
    public void sensorstoryStart(String homeworkType,int homeworkId,String storyNo,String storyTitle,String storyPictureUrl){
        try {
            JSONObject properties = new JSONObject();
            //课程类型
            properties.put("homeworkType", homeworkType);
            //作业id
            properties.put("homeworkId", homeworkId);
            //关卡序号
            properties.put("storyNo", storyNo);
            //关卡标题
            properties.put("storyTitle", storyTitle);
            //关卡题干图
            properties.put("storyPictureUrl", storyPictureUrl);

            // storyNo is a String while homeworkId is an int, so a level number is reported as
            // text here and in storyResult and submitStoryResult.
            SensorsDataAPI.sharedInstance().track("storyStart", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**3.图片答题结束*/
    public void sensorpictureEnd(String imgUrl,int loadTime,int questionId,String questionNo,String homeworkType,int homeworkId){
        try {
            JSONObject properties = new JSONObject();
            //图片地址
            properties.put("imgUrl", imgUrl);
            //加载时间
            properties.put("loadTime", loadTime);
            //questionId
            properties.put("questionId", questionId);

            //题目序号
            properties.put("questionNo", questionNo);
            //课程类型
            properties.put("homeworkType", homeworkType);
            //作业id
            properties.put("homeworkId", homeworkId);

            // loadTime is sent as the int given. No timing is measured here, so the caller
            // supplies the elapsed value.
            SensorsDataAPI.sharedInstance().track("pictureEnd", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**4.语音答题结束*/
    public void sensorvoiceEnd(String audioUrl,String voiceLength,String voicePlayLength,int questionId,String questionNo,String homeworkType,int homeworkId){
        try {
            JSONObject properties = new JSONObject();
            //音频地址
            properties.put("audioUrl", audioUrl);
            //语音时长
            properties.put("voiceLength", voiceLength);
            //语音播放时长
            properties.put("voicePlayLength", voicePlayLength);
            //questionId
            properties.put("questionId", questionId);
            //题目序号
            properties.put("questionNo", questionNo);
            //课程类型
            properties.put("homeworkType", homeworkType);
            //作业id
            properties.put("homeworkId", homeworkId);

            // voiceLength and voicePlayLength are String parameters and go out as text, not
            // numbers, unlike the int loadTime of pictureEnd.
            SensorsDataAPI.sharedInstance().track("voiceEnd", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**5.答案*/
    public void sensoranswer(int questionId,String questionNo,String homeworkType,int homeworkId,boolean isRight,String rightAnswer,String selectAnswer){
        try {
            JSONObject properties = new JSONObject();
            //questionId
            properties.put("questionId", questionId);
            //题目序号
            properties.put("questionNo", questionNo);
            //课程类型
            properties.put("homeworkType", homeworkType);
            //作业id
            properties.put("homeworkId", homeworkId);

            //判断该题型的对错标准，为true或false
            properties.put("isRight", isRight);
            //正确答案
            properties.put("rightAnswer", rightAnswer);
            //选中的答案
            properties.put("selectAnswer", selectAnswer);


            // isRight goes out as a JSON boolean, so reports see true or false rather than a
            // string.
            SensorsDataAPI.sharedInstance().track("answer", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**6.关卡结果*/
    public void sensorstoryResult(String homeworkType,int homeworkId,String storyNo,int awardGoldNum,int rightNum,int questionSum){
        try {
            JSONObject properties = new JSONObject();
            //课程类型
            properties.put("homeworkType", homeworkType);
            //作业id
            properties.put("homeworkId", homeworkId);

            //关卡序号
            properties.put("storyNo", storyNo);
            //奖励金豆
            properties.put("awardGoldNum", awardGoldNum);
            //正确数量
            properties.put("rightNum", rightNum);
            //总共数量
            properties.put("questionSum", questionSum);

            // The counts are sent raw and no ratio is computed: eight right answers out of ten
            // arrive as rightNum 8 and questionSum 10.
            SensorsDataAPI.sharedInstance().track("storyResult", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**7.测试结果*/
    public void sensortestResult(String homeworkType,int homeworkId,int awardGoldNum,int testResult){
        try {
            JSONObject properties = new JSONObject();
            //课程类型
            properties.put("homeworkType", homeworkType);
            //作业id
            properties.put("homeworkId", homeworkId);

            //奖励金豆
            properties.put("awardGoldNum", awardGoldNum);
            //测试结果
            properties.put("testResult", testResult);

            // testResult is an int here, and this event attaches no level number, unlike
            // storyResult.
            SensorsDataAPI.sharedInstance().track("testResult", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**1.资源下载开始*/
    public void sensorresourceDownloadStart(String homeworkType,int homeworkId){
        try {
            JSONObject properties = new JSONObject();
            //课程类型
            properties.put("homeworkType", homeworkType);
            //作业id
            properties.put("homeworkId", homeworkId);

            // The four resource download events share exactly the homeworkType and homeworkId
            // keys, so every stage of one download carries the same two values.
            SensorsDataAPI.sharedInstance().track("resourceDownloadStart", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**2.资源下载退出*/
    public void sensorresourceDownloadQuit(String homeworkType,int homeworkId){
        try {
            JSONObject properties = new JSONObject();
            //课程类型
            properties.put("homeworkType", homeworkType);
            //作业id
            properties.put("homeworkId", homeworkId);

            SensorsDataAPI.sharedInstance().track("resourceDownloadQuit", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**3.资源下载重新加载*/
    public void sensorresourceDownloadReload(String homeworkType,int homeworkId){
        try {
            JSONObject properties = new JSONObject();
            //课程类型
            properties.put("homeworkType", homeworkType);
            //作业id
            properties.put("homeworkId", homeworkId);

            SensorsDataAPI.sharedInstance().track("resourceDownloadReload", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**4.资源下载结束*/
    public void sensorresourceDownloadEnd(String homeworkType,int homeworkId){
        try {
            JSONObject properties = new JSONObject();
            //课程类型
            properties.put("homeworkType", homeworkType);
            //作业id
            properties.put("homeworkId", homeworkId);

            SensorsDataAPI.sharedInstance().track("resourceDownloadEnd", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**5.语音测试题目初始化*/
    public void sensorvoiceTestQuestionInit(String homeworkType,int homeworkId,int playTime,int recordTime,int questionId,String questionNo){
        try {
            JSONObject properties = new JSONObject();
            //课程类型
            properties.put("homeworkType", homeworkType);
            //作业id
            properties.put("homeworkId", homeworkId);
            //播放时间
            properties.put("playTime", playTime);
            //录音时间
            properties.put("recordTime", recordTime);
            //题目Id
            properties.put("questionId", questionId);
            //题目序号
            properties.put("questionNo", questionNo);

            // This is the only event that carries playTime and recordTime. The
            // homework-plus-question shape of the other four keys repeats in the replay, record
            // start, contend, rerecord and pause events below.
            SensorsDataAPI.sharedInstance().track("voiceTestQuestionInit", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**6.语音测试标准重播*/
    public void sensorvoiceTestStandardReplay(String homeworkType,int homeworkId,int questionId,String questionNo){
        try {
            JSONObject properties = new JSONObject();
            //课程类型
            properties.put("homeworkType", homeworkType);
            //作业id
            properties.put("homeworkId", homeworkId);
            //题目Id
            properties.put("questionId", questionId);
            //题目序号
            properties.put("questionNo", questionNo);

            SensorsDataAPI.sharedInstance().track("voiceTestStandardReplay", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**7.录音开始*/
    public void sensorrecordStart(String homeworkType,int homeworkId,int questionId,String questionNo){
        try {
            JSONObject properties = new JSONObject();
            //课程类型
            properties.put("homeworkType", homeworkType);
            //作业id
            properties.put("homeworkId", homeworkId);
            //题目Id
            properties.put("questionId", questionId);
            //题目序号
            properties.put("questionNo", questionNo);

            SensorsDataAPI.sharedInstance().track("recordStart", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**8.抢占麦克风*/
    public void sensorcontendMIC(String homeworkType,int homeworkId,int questionId,String questionNo){
        try {
            JSONObject properties = new JSONObject();
            //课程类型
            properties.put("homeworkType", homeworkType);
            //作业id
            properties.put("homeworkId", homeworkId);
            //题目Id
            properties.put("questionId", questionId);
            //题目序号
            properties.put("questionNo", questionNo);

            SensorsDataAPI.sharedInstance().track("contendMIC", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**9.录音结束*/
    public void sensorrecordEnd(String homeworkType,int homeworkId,int questionId,String questionNo,int competitiveTime,int hitRate,String keywords,int fluency,int integrity,String audioUrl , String chishengResult , String backendResult){
        try {
            JSONObject properties = new JSONObject();
            //课程类型
            properties.put("homeworkType", homeworkType);
            //作业id
            properties.put("homeworkId", homeworkId);
            //题目Id
            properties.put("questionId", questionId);
            //题目序号
            properties.put("questionNo", questionNo);
            //竞争力时间
            properties.put("competitiveTime", competitiveTime);
            //命中率
            properties.put("hitRate", hitRate);
            //关键词
            properties.put("keywords", keywords);
            //流利度
            properties.put("fluency", fluency);
            //完整度
            properties.put("integrity", integrity);
            //录音音频地址
            properties.put("audioUrl", audioUrl);
            //驰声返回结果
            properties.put("chishengResult", chishengResult);
            //后台返回结果
            properties.put("backendResult", backendResult);

            // Twelve positional parameters mix ints and Strings. Swapping two of the same type,
            // such as hitRate and fluency, still compiles and sends each value under the other's
            // key. chishengResult and backendResult are Strings, so any result objects must
            // already be serialized by the caller.
            SensorsDataAPI.sharedInstance().track("recordEnd", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**10.重新录音*/
    public void sensorrerecording(String homeworkType,int homeworkId,int questionId,String questionNo){
        try {
            JSONObject properties = new JSONObject();
            //课程类型
            properties.put("homeworkType", homeworkType);
            //作业id
            properties.put("homeworkId", homeworkId);
            //题目Id
            properties.put("questionId", questionId);
            //题目序号
            properties.put("questionNo", questionNo);

            SensorsDataAPI.sharedInstance().track("rerecording", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**11.继续*/
    public void sensorcontinue(String homeworkType,int homeworkId,int questionId,String questionNo,String isFinish){
        try {
            JSONObject properties = new JSONObject();
            //课程类型
            properties.put("homeworkType", homeworkType);
            //作业id
            properties.put("homeworkId", homeworkId);
            //题目Id
            properties.put("questionId", questionId);
            //题目序号
            properties.put("questionNo", questionNo);
            //是否完成
            properties.put("is_finish", isFinish);

            // The flag goes out under the snake_case key is_finish, unlike the camelCase parameter
            // name. It is sent as text because isFinish is a String.
            SensorsDataAPI.sharedInstance().track("continue", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**12.提交关卡结果*/
    public void sensorsubmitStoryResult(String homeworkType,int homeworkId,String redotime,String storyNo){
        try {
            JSONObject properties = new JSONObject();
            //课程类型
            properties.put("homeworkType", homeworkType);
            //作业id
            properties.put("homeworkId", homeworkId);
            //是否补救测试
            properties.put("redotime", redotime);
            //提交的关卡号
            properties.put("storyNo", storyNo);

            // redotime is a String here, as in payGoldBean and submitTestResult, so it is reported
            // as text under the same key in all three events.
            SensorsDataAPI.sharedInstance().track("submitStoryResult", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**13.提交测试结果*/
    public void sensorsubmitTestResult(String homeworkType,int homeworkId,String redotime){
        try {
            JSONObject properties = new JSONObject();
            //课程类型
            properties.put("homeworkType", homeworkType);
            //作业id
            properties.put("homeworkId", homeworkId);
            //是否补救测试
            properties.put("redotime", redotime);

            SensorsDataAPI.sharedInstance().track("submitTestResult", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**14.暂停播放*/
    public void sensorplayPause(String homeworkType,int homeworkId,int questionId,String questionNo){
        try {
            JSONObject properties = new JSONObject();
            //课程类型
            properties.put("homeworkType", homeworkType);
            //作业id
            properties.put("homeworkId", homeworkId);
            //题目Id
            properties.put("questionId", questionId);
            //题目序号
            properties.put("questionNo", questionNo);

            // The event name is pausePlay while the method is sensorplayPause; the reported name
            // is the string passed to track.
            SensorsDataAPI.sharedInstance().track("pausePlay", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
