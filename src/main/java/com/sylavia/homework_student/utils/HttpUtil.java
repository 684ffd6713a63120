/*
 * Holds the URL of every server action the app calls, all built from one root when the class
 * loads, and sends POST requests through xUtils. Each of the four request methods adds the same
 * device fields: client id, OS type, app version, brand, model and system version. post and
 * uploadFile add them to what the caller supplies, while getH5 and setUserInfo build their own
 * JSON and also add userId and token from the login preferences. post, getH5 and setUserInfo
 * return null without sending when NetWorkUtil reports no network; otherwise each returns the
 * xUtils Cancelable so the caller can abort. Instances hold no state, and getInstance hands out
 * one shared instance.
 */
package com.sylavia.homework_student.utils;

import android.content.Context;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.sylavia.homework_student.global.Constant;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Every endpoint field is public, static and not final, so any code can reassign one on its own.
 * Of the request methods, only setUserInfo reads an endpoint field itself; the others take their
 * URL from the caller.
 */
public class HttpUtil {

    /**
     * Every endpoint below is concatenated from root once, when the class loads. Reassigning root
     * at runtime does not change the strings already built. The system property "homework.root"
     * points it at another server (the stand-in in stubs/server).
     */
    public static String root = System.getProperty("homework.root", "https://online.homework.example/mobile");

    public static String GETVerifyCode = root + "/student/getVerifyCode";

    public static String GETReadGold = root + "/information/getUnReadGoldReward";
    public static String ReadGold = root + "/information/readGoldReward";

    public static String SCHOOL_ITEM = root + "/studentExamType/listStudentCards";

    public static String SCHOOL_ROLL_page2 = root + "/studentExamType/getSecondPageResult";

    public static String SCHOOL_ROLL_page3 = root + "/studentExamType/getThirdPageResult";

    public static String SCHOOL_ROLL_page4 = root + "/studentExamType/getFouthPageResult";
    public static String SCHOOL_ROLL_page5 = root + "/studentExamType/getFifthPageResult";
    public static String SCHOOL_ROLL_page6 = root + "/studentExamType/getSixthPageResult";
    public static String SCHOOL_ROLL_page7 = root + "/studentExamType/getSeventhPageResult";
    public static String SCHOOL_ROLL_page8 = root + "/studentExamType/getEighthPageResult";

    //获取班级列表
    public static String LIST_CLASS = root + "/student/listClassesByTeacher";

    //获取短信验证码
    public static String GET_SMS_CODE = root + "/sms/sendAuthCode";

    //设置密码
    public static String SET_PASSWORD = root + "/student/registerSetPwd";

    //修改密码
    public static String CHANGE_PASSWORD = root + "/student/verifyOriginPwd";

    //获取注册手机号验证码
    public static String GET_REGISTER_NUM = root + "/student/getAuthCodeForRegister";

    public static String CHECK_REGISTER_NUM = root + "/student/registerNext";

    //注册
    public static String REGISTER = root + "/student/register";

    //忘记密码
    public static String FORGETPAW = root + "/student/getAuthCodeFoPwd";

    public static String LOGIN = root + "/student/newLogin";

    //检查手机号的登录状态（老用户或新用户）
    public static String CHECK_LOGIN_STATUS = root + "/student/checkLoginStatus";

    /**
     * 作业详情（新）
     */
    public static String GET_HOMEWORK_DETAIL_V2 = root + "/study/getHomeworkDetailV3";
    /**
     * Same path as GET_HOMEWORK_DETAIL_V2, so both names reach the same action, but each is a
     * separate field: reassigning one does not change the other.
     */
    public static String GET_HOMEWORK_DETAIL_V3 = root + "/study/getHomeworkDetailV3";
    /**
     * The path ends with the action name, with no trailing characters in the request URL.
     */
    public static String GETStandardScore = root + "/study/getVoiceStandardScore";

    /**
     * 金豆扣除
     */
    public static String CONSUME_GOLD = root + "/study/consumeGoldV4";
    public static String QUERYGOLD_RECORD = root + "/newStudy/queryGoldRecord";
    public static String STARTHOMEWORKTEST = root + "/study/startHomeworkTest";//校园卷跟在线作业的开始答题
    public static String SUBMITHOMEWORKTEST = root + "/newStudy/submitHomeworkTest";//提交每道题结果
    public static String SUBMITHOMEWORKTESTALL = root + "/newStudy/submitHomeworkTestAll";//提交所有结果

    public static String RETELLISALLOWDOQUESTION = root + "/study/retellIsAllowDoQuestion";//复述判断是否作答
    public static String VOICEISALLDOQUESTION = root + "/study/voiceIsAllowDoQuestion";//配音判断是否作答
    /**
     * 作业接口
     */
    public static String CREATERETELLHOMEWORKRESULT = root + "/study/createRetellHomeworkResult";//重新复述
    public static String CREATEVOICEHOMEWORKRESULT = root + "/study/createVoiceHomeworkResult";//重新配音
    public static String RETELLWORKSUBMIT = root + "/study/retellWorkSubmit";//复述作业提交
    public static String CREATSELFREADHOMEWORKRESULT = root + "/study/createSelfReadingHomeworkResult";
    public static String UPLOAD_ORAL_AUDIO = root + "/study/uploadOralAudio";
    public static String VOICEWORKSUBMIT = root + "/study/voiceWorkSubmit";//配音作业提交
    public static String SELFREADISALLOW = root + "/study/selfReadingIsAllowDoQuestion";
    public static String SELFREADWORKSUBMIT = root + "/study/selfReadingWorkSubmit";

    /**
     * 考试上传语音
     */
    public static String UPLOAD_ORAL_AUDIO_EXAM = root + "/exam/uploadOralAudio";

    /**
     * 提交作业
     */
    public static String SUBMIT_HOMEWORK = root + "/study/submitHomework";
    public static String SUBMIT_HOMEWORK_V2 = root + "/study/submitHomeworkV2";


    /**
     * 查询课堂表现列表
     */
    public static String LIST_LESSON_RECORDS = root + "/study/listLessonRecords";

    /**
     * 查询练习完成列表
     */
    public static String LIST_HOMEWORK_RECORDS = root + "/study/listHomeworkRecords";

    /**
     * 查看作业结果
     */
    public static String GET_HOMEWORK_RECORD = root + "/study/getHomeworkRecord";
    /**
     * Same path as GET_HOMEWORK_RECORD; the two fields are independent copies of one URL.
     */
    public static String GET_HOMEWORK_RECORD_V2 = root + "/study/getHomeworkRecord";

    /**
     * 获取待完成的作业
     */
    public static String UNFINISHED_HOMEWORK = root + "/study/listUnfinishedHomework";
    /**
     * Same path as UNFINISHED_HOMEWORK; changing the action name means changing both fields.
     */
    public static String UNFINISHED_HOMEWORK_V2 = root + "/study/listUnfinishedHomework";

    /**
     * 获取要点
     */
    public static String LIST_HOMEWORK_REQUIRES = root + "/listHomeworkRequirements";

    /**
     * 获取初始化信息
     */
    public static String GET_INIT_INFO = root + "/study/getInitInfo";

    /**
     * 获取消息数量
     */
    public static String MESSAGE_NUM = root + "/newStudy/getUnReadMessageNum";

    /**
     * 获取头部信息
     */
    public static String HEAD_INFO = root + "/newStudy/getPersonalInfo";

    /**
     * 获取课堂表现
     */
    public static String CLASSPERFORM = root + "/newStudy/listLessonRecords";

    /**
     * 获取列表任务
     */
    public static String LIEBIAO_INFO = root + "/newStudy/listUnfinishedHomework";

    /**
     * 获取完成情况
     */
    public static String LEARN_RECORD = root + "/newStudy/listHomeworkRecords";

    /**
     * 获取详情课堂表现
     */
    public static String CLASSPERFORMDETAIL = root + "/newStudy/getLessonRecordDetail";

    /**
     * 资源列表
     */
    public static String LIST_AUDIOS = root + "/study/listAudios";

    /**
     * 排行榜
     */

    public static String GET_LESSON_RECORD_RANK = root + "/rank/getLessonRecordRank";//课堂表现排行榜
    public static String GET_HOMEWORK_RANK = root + "/rank/getHomeworkRank";//作业排行榜


    public static String GET_EXAM_RANK = root + "/exam/getNewestExamNameList";//获取最新考试成绩列表
    public static String SEND_MSG_TO_PARENT = root + "/profile/sendMessageToParent";//告诉家长


    /**
     * 我的消息
     */
    public static String GET_MSG_LIST = root + "/profile/listMessages";//消息列表

    /**
     * 个人中心
     */
    public static String GET_PROFILE = root + "/profile/getProfile";//获取个人信息
    public static String GET_BEAN_RECORD = root + "/profile/listGoldBeansRecords";//金豆记录
    public static String UPLOAD_AVATAR = root + "/profile/uploadHeadImg";//上传头像
    /**
     * The .html pages sit under the same root as the JSON actions, so pointing root at another
     * server moves them too.
     */
    public static String GOLD_RULE = root + "/goldBeanRule.html";//金豆规则
    public static String LESSON_RULE = root + "/lessonRecordRule.html";//课堂表现规则
    public static String RANK_RULE = root + "/rankTableRule.html";//排行榜规则
    public static String HELP_CENTER = root + "/helpCenter.html";//帮助中心
    public static String IS_READ = root + "/profile/markMessageRead";//告知是否已读
    public static String UPDATE_USER_INFO = root + "/profile/updateProfile";//更新用户信息（头像，密码）
    /**
     * Same path as GET_SMS_CODE; the two names resolve to one action.
     */
    public static String SEND_AUTH_CODE = root + "/sms/sendAuthCode";//发送验证码（验证手机用的）
    public static String GET_VERSION_INFO = root + "/student/getVersionInfo";//版本更新
    public static String MID_SUBMIT_HOMEWORK_V2 = root + "/study/midSubmitHomeworkV2";//单步提交
    public static String LOGOUT = root + "/student/logout";//退出登录
    public static String FEEDBACK = root + "/profile/addFeedback";//提交个人中心意见
    public static String GETSTORYLIST = root + "/study/getLessonStory";//获取某课对应的主题（老版）
    public static String GET_STORY_LIST_V2 = root + "/newStudy/getLessonStoryV2";//获取某课对应的主题（新版）
    public static String GET_STORY_LIST_V3 = root + "/newStudy/getLessonStoryV3";
    public static String GET_STORY_DETAIL_V2 = root + "/newStudy/getStoryDetail";

    public static String GET_PROGRESS = root + "/study/getLessonInfoByHomework";

    //  跟读（新）
    public static String GET_READ_INFO_V2 = root + "/study/getReadInfoV2";

    public static String GET_EXAM_RULES = root + "/exam/getExamRules";//考试规则
    public static String GET_EXAM_PAPER_SUMMARY = root + "/exam/getExamPaperSummary";//考试列表
    public static String GET_EXAM_DETAIL = root + "/exam/getExamDetail";//获取考试里的题目
    public static String SUBMIT_EXAM = root + "/exam/submitExamResult";//交卷
    public static String GET_QUESTION_BY_STORY_NO = root + "/exam/getExamQuestionByStory";
    public static String SUBMIT_EXAM_STORY_RESULT = root + "/exam/submitExamStoryResult";
    /**
     * Same path as SUBMIT_EXAM; both fields send to the same exam action.
     */
    public static String SUBMIT_EXAM_RESULT = root + "/exam/submitExamResult";//提交考试结果
    public static String LIST_EXAM_RESULT_BY_STUDENT = root + "/exam/listExamResultByStudent";//考试列表
    public static String GET_STUDENT_EXAM_RESULT = root + "/exam/getStudentExamResult";//学生的测试成绩
    public static String GET_EXAM_PROGRESS = root + "/exam/getExamProgress";//考试进度
    public static String ADD_DOWNLOAD_AUDIO_SNAPSHOT = root + "/download/addDownloadAudioSnapshot";//离线加载
    public static String PING = root + "/student/ping";// 测试接口ping
    public static String CESHICHISHENG = root + "/study/lanvatiaTest";//测试赤声
    public static String ADD_LESSION_READ_STAT = root + "/lessonReadStat/addLessonReadStat";//随堂跟读提交结果

    // 情景对话
    public static String CREATREADSCENCEHOMEWORKRESULT = root + "/study/createReadSceneHomeworkResult";
    public static String READSCENCEWORKSUBMIT = root + "/study/readSceneWorkSubmit";
    public static String READISALLOWDOQUESTION = root + "/study/readSceneIsAllowDoQuestion";

    public static String SAVEHOMEWORKTESTTIME = root + "/study/saveHomeworkTestTime";//保存作业时间
    public static String DELETEHOMEWORKTESTTIME = root + "/study/deleteHomeworkTestTime";//删除作业时间

    //首页公告
    public static String NOTICE = root + "/information/getInformationForStudent";//获取公告
    public static String NOTICE_IKNOW = root + "/information/readInformationForStudent";//学生点击我知道了

    /**
     * 配音相关接口
     */
    public static String START_VOICE_HOMEWORKTEST = root + "/study/startVoiceHomeworkTest";
    public static String START_VOICE_HOMEWORKTEST_V2 = root + "/study/startVoiceHomeworkTestV2";
    public static String SUBMIT_VOICE_HOMEWORKTEST = root + "/study/submitVoiceHomeworkTest";
    public static String SUBMIT_VOICE_HOMEWORKTEST_V2 = root + "/study/submitVoiceHomeworkTestV2";//提交每个篇题的配音录音
    public static String SUBMIT_VOICE_HOMEWORKTEST_ALL = root + "/study/submitVoiceHomeworkTestAll";//提交所有
    public static String GET_VOICE_HOMEWORK_RESULT = root + "/study/getVoiceHomeworkResult";//获取答题的结果，各个篇题的分数
    public static String GET_STORY_LIST_VOICE = root + "/study/getVoiceLessonStory";//获取某课对应的主题
    public static String QUERYGOLD_VOICE = root + "/study/queryVoiceGoldRecord";//获取乐币开关
    public static String CONSUME_VOICEGOLD = root + "/study/consumeVoiceGoldBean";//扣乐币
    public static String GET_STORY_DETAIL_VOICE = root + "/study/getVoiceStoryDetail";//获取离线资源

    /**
     * 复述相关接口
     */
    public static String GET_STORY_PROGRESS = root + "/study/getVoiceTestProgress";
    /**
     * Same path as GET_STORY_PROGRESS, kept as a separate field.
     */
    public static String GET_VOICE_TEST_PROGRESS = root + "/study/getVoiceTestProgress";
    public static String GET_ALL_DOWNLOAD_RESOURCE = root + "/study/getAllDownloadResource";
    /**
     * Same action name as GET_ALL_DOWNLOAD_RESOURCE but under /newStudy instead of /study, so the
     * two are distinct URLs.
     */
    public static String ZAIXIAN_GET_ALL_DOWNLOAD_RESOURCE = root + "/newStudy/getAllDownloadResource";//在线版本的获取所有资源
    public static String FINISH_VOICE_HOMEWORK_TEST = root + "/study/finishVoiceHomeworkTest";
    public static String SUBMIT_VOICE_MIDHOMEWORK_STORY = root + "/study/submitVoiceMidHomeworkStory";
    public static String GET_VOICE_MIDHOMEWORK_STORY = root + "/study/getVoiceMidHomeworkStory";

    /**
     * 自主的
     */
    public static String QUERYGOLD_SELFREAD = root + "/study/querySelfReadingGoldRecord";//获取自主乐币的开关
    public static String GET_SELFREAD_INFO = root + "/study/listSelfReadingLessons";//获取自主复述列表
    public static String CONSUME_SELFREADGOLD = root + "/study/consumeSelfReadingGoldBean";//扣自主乐币
    public static String GET_ALL_SELFREAD_RESOURCE = root + "/study/getSelfReadingAllResource"; // 获取所有离线资源
    public static String FINISH_SELFREAD_HOMEWORK_TEST = root + "/study/finishSelfReadingHomeworkTest";//结束自主复述
    public static String SUBMIT_SELFREAD_HOMEWORK_TEST = root + "/study/submitSelfReadingHomeworkTest";//提交自主音频
    public static String SUBMIT_SELFREAD_HOMEWORK_TEST_ALL = root + "/study/submitSelfReadingHomeworkTestAll";// 提交所有
    public static String GET_SELFREAD_HOMEWORK_TEST_ALL = root + "/study/getSelfReadingHomeworkResult";//获取自主结果

    /**
     * 最新消息
     */
    public static String GET_NEW_MESSAGE = root + "/newStudy/listMessages";//获取最新消息（并且是消息列表的当前页的消息列表）

    /**
     * 扩展复述
     */
    public static String QUERYGOLD_KUOREAD = root + "/expand/queryExpandGoldRecord";// 拓展复述的乐币开关与互斥
    public static String GET_STORY_LIST_KUO = root + "/expand/getExpandLessonStory";// 根据classId、lessonId获取某课对应的主题
    public static String CONSUME_KUOGOLD = root + "/expand/consumeExpandGoldBean";// 扩展的扣乐币
    /**
     * A third getAllDownloadResource, this one under /expand; pick the field that matches the
     * module of the screen.
     */
    public static String GET_ALL_DOWNLOAD_RESOURCE_KUO = root + "/expand/getAllDownloadResource";// 扩展的获取所有下载资源
    public static String GET_STORY_PROGRESS_KUO = root + "/expand/getExpandReadTestProgress";// 扩展的可复述篇题校验
    public static String SUBMIT_KUO_HOMEWORK_TEST = root + "/expand/submitExpandHomeworkTest";// 扩展的提交每个篇题的复述录音
    public static String FINISH_KUO_HOMEWORK_TEST = root + "/expand/finishExpandHomeworkTest";// 扩展的该复述的都复述完
    public static String SUBMIT_KUO_HOMEWORKTEST_ALL = root + "/expand/submitExpandHomeworkTestAll";// 扩展的提交整套复述
    public static String GET_EXPAND_READHOMEWORK_RESULT = root + "/expand/getExpandReadHomeworkResult";// 扩展的获取结果，各个篇题的分数

    /**
     * 分享接口
     */
    public static String GETHOMEWORKTESTSHARECONTEXT = root + "/share/getHomeworTestShareContent";//获取分享的内容
    public static String SHAREHOMEWORKTEST = root + "/share/shareHomeworkTest";//提交分享给后台返回乐币
    public static String SHAREGOLDNUM = root + "/share/getShareGoldbeanNum";//获取乐币（试做用的接口）
    public static String SHAREGOLDS = root + "/share/getShareGoldbeans";//发布用的分享接口
    public static String SHAREBUTTONS = root + "/share/shareButton";// 分享的按钮点击反馈的分享开始分享和分享结束

    /**
     * Rule page served from root like the other .html fields.
     */
    public static String LESSON_RULE_KUOREAD = root + "/expandRule.html";//拓展复述规则
    public static String LESSON_RULE_SELFREAD = root + "/selfReadRule.html";//自主复述规则


    /**
     * Set lazily by getInstance. Because it is public and static, assigning null makes the next
     * getInstance call build a fresh instance.
     */
    public static HttpUtil httpUtil;

    /**
     * Builds the instance on the first call and returns that same object afterwards. The class has
     * no instance fields, so any instance behaves the same.
     */
    public static HttpUtil getInstance() {
        if (httpUtil == null) {
            httpUtil = new HttpUtil();
        }
        return httpUtil;
    }

    /**
     * 统一封装post请求
     */
    public Callback.Cancelable post(Context context, RequestParams params, Map hashMap, Callback.CommonCallback<String> callback) {
        // When offline, the method returns null and never calls callback. Callers must treat null
        // as "not sent" and report it themselves, for example with IToast.showNetWorkError.
        if (!NetWorkUtil.isNetworkAvailable(context)) {
            return null;
        }
        // These puts write into the caller's map and overwrite any keys it already holds with
        // these names; a map reused across calls keeps them. userId and token are not added here,
        // so a request that needs them must already have them in the map.
        hashMap.put("clientId", Constant.deviceId);
        hashMap.put("osType", "Android");
        hashMap.put("version", "3.2.3");
        // Appending "" turns a null from SystemUtil into the text "null", so the JSON always
        // carries a string here.
        hashMap.put("pType", SystemUtil.getDeviceBrand() + "");
        hashMap.put("pTypemodel", SystemUtil.getSystemModel() + "");
        hashMap.put("sysModel", SystemUtil.getSystemVersion() + "");
        // The map is serialized only now, after every put, and the JSON string becomes the raw
        // request body. Entries added to hashMap after this line are not sent.
        params.setBodyContent(JSON.toJSONString(hashMap));
        // xUtils runs the request asynchronously. The response or error reaches callback, and the
        // returned Cancelable can stop the request.
        Callback.Cancelable cancelable = x.http().post(params, callback);
        return cancelable;
    }


    /**
     * 统一封装的上传文件方法
     */
    public Callback.Cancelable uploadFile(Context context, RequestParams params, Callback.CommonCallback<String> callback) {
        // Unlike post, this method has no network check, and the device fields go in as separate
        // form fields next to the file parameters already in params, not as a JSON body. A failure
        // while offline therefore shows up only through callback, never as a null return.
        params.addBodyParameter("clientId", Constant.deviceId);
        params.addBodyParameter("osType", "Android");
        params.addBodyParameter("version", "3.2.3");
        params.addBodyParameter("pType", SystemUtil.getDeviceBrand() + "");
        params.addBodyParameter("pTypemodel", SystemUtil.getSystemModel() + "");
        params.addBodyParameter("sysModel", SystemUtil.getSystemVersion() + "");
        // xUtils 3.8 只在设了 multipart 时才把文件参数作为文件上传
        params.setMultipart(true);

        Callback.Cancelable cancelable = x.http().post(params, callback);
        return cancelable;
    }

    /**
     * Builds its whole body itself, so the caller passes only the URL, and posts the login
     * identity with the device fields as JSON.
     */
    public Callback.Cancelable getH5(Context context, String url, Callback.CommonCallback<String> callback) {
        if (!NetWorkUtil.isNetworkAvailable(context)) {
            return null;
        }
        HashMap<String, Object> hashMap = new HashMap<>();
        // When no login is stored, the defaults are used, and the request is still sent with empty
        // userId and token.
        String userId = SharedPreferencesUtil.getLoginPreference(context).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(context).getString("token", "");
        hashMap.put("userId", userId);
        hashMap.put("token", token);
        hashMap.put("clientId", Constant.deviceId);
        hashMap.put("osType", "Android");
        hashMap.put("version", "3.2.3");
        hashMap.put("pType", SystemUtil.getDeviceBrand() + "");
        hashMap.put("pTypemodel", SystemUtil.getSystemModel() + "");
        hashMap.put("sysModel", SystemUtil.getSystemVersion() + "");
        // A new RequestParams on each call, so no body or parameters carry over from an earlier
        // request.
        RequestParams params = new RequestParams(url);
        params.setBodyContent(JSON.toJSONString(hashMap));
        Callback.Cancelable cancelable = x.http().post(params, callback);
        return cancelable;
    }

    /**
     * 更新用户信息（头像，密码）
     */
    public Callback.Cancelable setUserInfo(Context context, @Nullable String headImgId, @Nullable String password, Callback.CommonCallback<String> callback) {
        if (!NetWorkUtil.isNetworkAvailable(context)) {
            return null;
        }
        HashMap<String, Object> hashMap = new HashMap<>();
        String userId = SharedPreferencesUtil.getLoginPreference(context).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(context).getString("token", "");
        hashMap.put("userId", userId);
        hashMap.put("token", token);
        hashMap.put("clientId", Constant.deviceId);
        hashMap.put("osType", "Android");
        hashMap.put("version", "3.2.3");
        hashMap.put("pType", SystemUtil.getDeviceBrand() + "");
        hashMap.put("pTypemodel", SystemUtil.getSystemModel() + "");
        hashMap.put("sysModel", SystemUtil.getSystemVersion() + "");
        // A null argument leaves its key out of the JSON entirely. For example, headImgId "a" with
        // a null password sends headImgId but no password key, so only the fields to change reach
        // the server.
        if (headImgId != null) {
            hashMap.put("headImgId", headImgId);
        }
        if (password != null) {
            hashMap.put("password", password);
        }
        // UPDATE_USER_INFO is read at call time, so reassigning that field at runtime redirects
        // this request, while reassigning root does not.
        RequestParams params = new RequestParams(UPDATE_USER_INFO);
        params.setBodyContent(JSON.toJSONString(hashMap));
        Callback.Cancelable cancelable = x.http().post(params, callback);
        return cancelable;
    }
}
