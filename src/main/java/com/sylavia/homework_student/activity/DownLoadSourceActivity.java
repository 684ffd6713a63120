/*
 * Fetches the voice-test resources for one homework and redo round, stores the returned questions
 * and stories through the DAOs, and downloads every image and audio file they reference into a
 * folder under the app's internal files directory. init reads the stored test record's
 * all_resource_ready value and either asks the server again (getVoiceTestProgress, then
 * ProcessData4Date) or goes straight to CheckAllResourceInfoStatus. Files to fetch are collected
 * as voiceDownloadInfo entries in the three shared lists. StartDownload hands them to the
 * DownloadManager, and each DownloadCallback reports back through CheckDownloadStatus. That method
 * counts results against DownloadInfos.size() and, once the batch ends, shows either a reload
 * button (state 2) or a start button (state 1).
 */
package com.sylavia.homework_student.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.aspsine.multithreaddownload.CallBack;
import com.aspsine.multithreaddownload.DownloadException;
import com.aspsine.multithreaddownload.DownloadManager;
import com.aspsine.multithreaddownload.DownloadRequest;
import com.sylavia.homework_student.Interface.OnDialogClickListener;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.application.App;
import com.sylavia.homework_student.db.VoiceQuestionDao;
import com.sylavia.homework_student.db.VoiceStoryDao;
import com.sylavia.homework_student.db.VoiceTestDao;
import com.sylavia.homework_student.model.voiceDB.voiceDownloadInfo;
import com.sylavia.homework_student.model.voiceDB.voicequestion_info;
import com.sylavia.homework_student.model.voiceDB.voicestory_info;
import com.sylavia.homework_student.model.voiceDB.voicetest_info;
import com.sylavia.homework_student.model.voiceResource.VoicequestionIds;
import com.sylavia.homework_student.model.voiceResource.VoicestoryResourceList;
import com.sylavia.homework_student.model.voiceResource.storyBeanResourceListData;
import com.sylavia.homework_student.model.voiceResource.voiceLessonResource;
import com.sylavia.homework_student.model.voiceResource.voiceLessonResourceListData;
import com.sylavia.homework_student.model.voiceResource.voiceQuestionResource;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.DialogUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.IToast;
import com.sylavia.homework_student.utils.MD5Util;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.SensorDataUtil;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.utils.Utils;
import com.sylavia.homework_student.widget.MyTextView;
import com.sylavia.homework_student.widget.ZzHorizontalProgressBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * One instance handles one homework/redo pair for its lifetime. The list, map and counter fields
 * below are shared by the server, database and download paths, so each new round resets them
 * before filling them again.
 */
public class DownLoadSourceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shows a percentage from 0 to 100. It is driven by SetPG, by the step increments in
     * CheckDownloadStatus, and set to 100 when every file is verified.
     */
    private ZzHorizontalProgressBar pb;
    private int homeworkId;
    /**
     * The parsed server response. getVoiceTestProgress sets it before ProcessData4Date reads its
     * body.
     */
    private voiceLessonResource q;
    private int redoTime;
    private ImageView tv_back;
    private RelativeLayout download_study;
    /**
     * 0 until a batch ends. 1 means all files are verified and the button opens the study. 2 means
     * some files are still missing and the button starts a reload round.
     */
    private int download_study_state = 0;
    /**
     * Every download, rename and MD5 check resolves file names against this folder.
     */
    private File dirFile;
    private int total;//进度条总数
    /**
     * Set to 0 in init. The completion texts in CheckDownloadStatus and CheckAllResourceInfoStatus
     * print this field.
     */
    private int current;//当前下载进度
    private String dir;
    private MyTextView myTextView;
    private MyTextView self_status_tips, self_status_tips2;

    private ProgressDialog progressDialog;
    /**
     * The current batch. Its size is the count that CheckDownloadStatus waits for before deciding
     * whether the round succeeded.
     */
    private List<voiceDownloadInfo> DownloadInfos = new ArrayList<>();//所有资源
    /**
     * Correct- and incorrect-answer audio entries before they are merged by file name, since
     * several questions can point at the same audio file.
     */
    private List<voiceDownloadInfo> DownloadInfosAnswerAudios = new ArrayList<>();//要合并
    /**
     * Entries that must be fetched again. The MD5 checks and the failing callbacks add to it, and
     * ResetDate2 turns it into the next batch.
     */
    private List<voiceDownloadInfo> DownloadInfosFailed = new ArrayList<>();
    /**
     * File names already counted as failed in this round, so repeated onFailed calls for one file
     * are counted once. Cleared when a reload click is accepted.
     */
    private Map<String, Integer> ErrorMap = new HashMap<>();
    /**
     * File names already counted as completed in this round, so each file adds at most one success
     * to size_succ.
     */
    private Map<String, Integer> OKMap = new HashMap<>();
    /**
     * True while a reload round started from the button is running. Further reload clicks are
     * ignored until a batch end or a check resets it.
     */
    private boolean isruning = false;//下载中线程

    /**
     * The extra keys "homeworkid" and "redotime" must match the ones read in init. A missing extra
     * is read there as 0.
     */
    public static void newInstance(Activity activity, int homeworkid, int redotime) {
        Intent intent;
        intent = new Intent(activity, DownLoadSourceActivity.class);
        intent.putExtra("homeworkid", homeworkid);
        intent.putExtra("redotime", redotime);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both layouts must contain every view id that init looks up, or findViewById returns null
        // and the listener setup fails.
        if(App.isPad) {
            setContentView(R.layout.activity_download_pad);
        }else {
            setContentView(R.layout.activity_download);
        }
        init();


    }

    /**
     * Only writes to the log under the tag "1111". None of the tip texts passed here reach the
     * screen.
     */
    private void ShowTips(String info) {
        Log.e("1111", info);
    }

    private void init() {
        homeworkId = getIntent().getIntExtra("homeworkid", 0);
        redoTime = getIntent().getIntExtra("redotime", 0);
        total = 100;
        current = 0;
        pb = findViewById(R.id.pb);
        download_study = findViewById(R.id.download_study);
        // The button starts hidden and becomes visible only when a batch ends or a full check
        // finishes.
        download_study.setOnClickListener(this);
        download_study.setVisibility(View.INVISIBLE);
        myTextView = findViewById(R.id.self_download_tips);
        self_status_tips = findViewById(R.id.self_status_tips);
        self_status_tips2 = (MyTextView) findViewById(R.id.self_status_tips2);
        tv_back = findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);

        // Both branches set the same text, so the label simply mirrors every progress change as a
        // percentage.
        pb.setOnProgressChangedListener(new ZzHorizontalProgressBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(ZzHorizontalProgressBar horizontalProgressBar, int max, int progress) {
                if (progress == max) {
                    myTextView.setText("已下载：" + progress + "%         ");
                } else {
                    myTextView.setText("已下载：" + progress + "%         ");
                }


            }

            @Override
            public void onSecondProgressChanged(ZzHorizontalProgressBar horizontalProgressBar, int max, int secondProgress) {

            }
        });

        // Everything lives in the internal files directory, so nothing here needs storage
        // permission. mkdirs creates the whole path on first use.
        dir = getFilesDir() + "/LilyStudent/VoiceTest/";

        dirFile = new File(dir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        //先查询数据库该作业是否已经获取到资源了;
        //没有就获取,没有就判断数据库是否加载完整;结束
        VoiceTestDao dao = new VoiceTestDao();
        List<voicetest_info> list;
        voicetest_info t = null;
        // Any exception from the query leaves t null, which falls into a fresh fetch from the
        // server below.
        try {
            list = dao.queryTestsBySections("" + homeworkId, "" + redoTime);
            if (list.size() > 0) {
                t = list.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The DAO is closed whether or not the query succeeded.
        dao.close();
        // No record, or a ready value of 0 or -1, means the question and story data is not stored
        // yet, so it is fetched again. A value of 1 or 2 means the data is stored, and the files
        // are checked against disk without starting downloads. The user then has to press reload
        // to fetch anything that is missing.
        if (t == null) {
            getVoiceTestProgress();
        } else {
            if (t.getAll_resource_ready() == 0) {//未加载完毕;
                getVoiceTestProgress();
            } else if (t.getAll_resource_ready() == -1) {//未加载完毕;
                getVoiceTestProgress();
            } else if (t.getAll_resource_ready() == 1) {//数据加载完,但是资源呢
                ShowTips("未完成!");
                CheckAllResourceInfoStatus(false);//继续没有下载的资源;点击的时候手动重置;
            } else if (t.getAll_resource_ready() == 2) {
                ShowTips("已经完成!");
                CheckAllResourceInfoStatus(false);//方便显示进度,不重置;
            }
        }

    }

    /**
     * Leaving needs confirmation. Only onConfirm reports the quit event and pops this activity
     * through MyActivityManager, and cancel keeps the download screen open.
     */
    private void quit() {


        DialogUtil.exitRecord(this, "是否退出本次下载？", new OnDialogClickListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                SensorDataUtil.getInstance().sensorresourceDownloadQuit("语音测评", homeworkId);
                MyActivityManager.getInstance().popOneActivity(DownLoadSourceActivity.this, true);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is not passed to super, so the default back handling does not run. The
        // activity closes only through the dialog's confirm.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            quit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.tv_back:
                quit();
                break;
            case R.id.download_study:
                // Clicks rejected by Utils.isFastClick_1000 do nothing except the tracking call at
                // the end.
                if (Utils.isFastClick_1000()) {
                    if (download_study_state == 1) {//下载完毕;
                        //判断是否可以下载;已经提交了就不让下载!
                        int goldaction = SharedPreferencesUtil.getVoiceProgressPreference(DownLoadSourceActivity.this).getInt("GoldactionStatus", -1);
                        if (goldaction == 0 || goldaction == 1 || goldaction == 2) {
                            SensorDataUtil.getInstance().sensorresourceDownloadEnd("语音测评", homeworkId);
                            // CheckProgressStep gets the same homework and redo values this screen
                            // was opened with, and the screen finishes right after.
                            CheckProgressStep(homeworkId, redoTime);
                            finish();
                        } else {
                            IToast.showCenter(DownLoadSourceActivity.this, "提交作业啦");
                        }
                    } else if (download_study_state == 2) {
                        //进度条出现可以重新下载的时候,就把Map清空;
                        ErrorMap.clear();
                        OKMap.clear();
                        if (isruning) {//检查是否正在下载中...
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            return;
                        }

                        SensorDataUtil.getInstance().sensorresourceDownloadReload("语音测评", homeworkId);
                        // Marks the round as running and zeroes both counters before
                        // CheckAllResourceInfoStatus(true) rebuilds the failed list and restarts
                        // the downloads.
                        isruning = true;
                        size_succ = 0;
                        size_failed = 0;
                        CheckAllResourceInfoStatus(true);
                    }
                    // Any accepted click hides the button. CheckDownloadStatus or
                    // CheckAllResourceInfoStatus shows it again when the next result is known.
                    download_study.setVisibility(View.INVISIBLE);
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    //获取测评数据;
    private void getVoiceTestProgress() {
        // Showing the dialog can throw when the window is no longer usable. The exception is only
        // logged and the request is still sent.
        try {
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("正在获取测评资源，请稍后...");
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(HttpUtil.GET_ALL_DOWNLOAD_RESOURCE);
        HashMap<String, Object> map = new HashMap<>();
        // Without a stored login, userId and token are sent as empty strings.
        String userId = SharedPreferencesUtil.getLoginPreference(this).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(this).getString("token", "");
        map.put("userId", userId);
        map.put("token", token);
        map.put("redoTime", redoTime);
        map.put("homeworkId", "" + homeworkId);
        // The request runs through the shared HttpUtil. onSuccess, onError and onFinished are the
        // only places this fetch reports back.
        HttpUtil.getInstance().post(this, params, map, new Callback.CommonCallback<String>() {


            @Override
            public void onSuccess(String s) {
                Log.i("yuyin", "下载的资源" + s);
                // q must be set here before ProcessData4Date runs, because that method reads
                // everything from q's body.
                q = JSON.parseObject(s, voiceLessonResource.class);
                SensorDataUtil.getInstance().sensorresourceDownloadStart("语音测评", homeworkId);
                ProcessData4Date();

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // A failed request only shows a toast. No retry follows, and the stored state is
                // unchanged, so leaving and reopening the screen is the way to try again.
                IToast.showCenter(DownLoadSourceActivity.this, "链接超时2,请重试");
                ShowTips("链接超时2,请重试" + throwable.getMessage() + "----err");
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }

            @Override
            public void onFinished() {
                // Any exception while dismissing, including a dialog that was never created
                // because showing it failed, is caught and logged.
                try {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }
        });
    }

    /**
     * Turns the parsed response into database rows and a download batch. It saves the two scores,
     * numbers each question inside its story, and saves and re-reads questions and stories. It
     * then compares the counts to set a status of 0, 1 or 2, and builds DownloadInfos from the
     * stored rows. Status 1 starts downloading, status 2 verifies and shows the start button, and
     * status 0 clears the stored records.
     */
    public void ProcessData4Date() {
        //存储数据


        List<voiceLessonResourceListData> data = q.getBody().getVoiceLessonResourceList();
        List<storyBeanResourceListData> storyBeans = q.getBody().getStoryBeanResourceList();
        // Maps each story number to its question key to order value pairs, with storyMaxSize
        // keeping the highest order per story. For example, ids {key 101, value 1} and {key 102,
        // value 2} in story S1 give {101:1, 102:2} and a max of 2.
        Map<String, Map<Integer, Integer>> stories = new HashMap<>();
        Map<String, Integer> storyMaxSize = new HashMap<>();
        int standardScore = q.getBody().getStandardScore();
        int protectScore = q.getBody().getProtectScore();
        SharedPreferencesUtil.putVoiceProgressPreference(DownLoadSourceActivity.this, "standardScore", standardScore).commit();
        SharedPreferencesUtil.putVoiceProgressPreference(DownLoadSourceActivity.this, "protectScore", protectScore).commit();
        for (int i = 0; i < storyBeans.size(); i++) {
            storyBeanResourceListData sb = storyBeans.get(i);
            // This local q hides the q field inside the loop. Only the question id list of the
            // current story is meant here.
            List<VoicequestionIds> q = sb.getQuestionIds();
            Map<Integer, Integer> qq = new HashMap<>();
            stories.put(sb.getStroyNo(), qq);
            int maxSize = 0;
            for (int j = 0; j < q.size(); j++) {
                VoicequestionIds v = q.get(j);
                if (maxSize < v.getQuestionValue()) {
                    maxSize = v.getQuestionValue();
                }
                qq.put(v.getQuestionKey(), v.getQuestionValue());
            }
            storyMaxSize.put(sb.getStroyNo(), maxSize);
        }
        int total = 0;
        for (int i = 0; i < data.size(); i++) {//作业;一般来说只有1个;大于1 也没有问题;
            voiceLessonResourceListData r = data.get(i);//一份作业;
            List<VoicestoryResourceList> sr = r.getStoryResourceList();//一份作业中N个故事;
            for (int j = 0; j < sr.size(); j++) {//作业;
                VoicestoryResourceList sbt = sr.get(j);//一个故事;
                List<voiceQuestionResource> vq = sbt.getVoiceQuestionResourceList();//N个测评点;
                for (int k = 0; k < vq.size(); k++) {
                    voiceQuestionResource vqq = vq.get(k);
                    // If a question's story number or id is absent from the story bean list, a
                    // lookup returns null. Unboxing it into pos then throws a
                    // NullPointerException, which this method does not catch.
                    Map<Integer, Integer> qq = stories.get(vqq.getStoryNo());
                    int pos = qq.get(vqq.getQuestionId());
                    Log.e("1111", "pos:" + pos);
                    vqq.setPosition(pos);//测评点的顺序;
                    vqq.setPlayTime(0);
                    // A question whose order equals its story's highest order is marked 1 and the
                    // others 2. With a max of 2, position 2 gets islastone 1 and position 1 gets
                    // 2.
                    if (vqq.getPosition() == storyMaxSize.get(vqq.getStoryNo())) {
                        vqq.setIslastone(1);
                    } else {
                        vqq.setIslastone(2);
                    }

                    vqq.setTotalScore(0);
                    // Counts every question across all lessons and stories. This is compared later
                    // with the number of rows read back from the database.
                    total++;
                }
            }
        }

        ShowTips("小贴士：正在处理信息");
        VoiceQuestionDao dao = new VoiceQuestionDao();
        try {
            // On a save failure, the question rows are deleted and the method returns before any
            // test status is written.
            dao.SaveQuestions(data);
        } catch (Exception e) {
            e.printStackTrace();
            IToast.showCenter(DownLoadSourceActivity.this, e.getMessage());
            ShowTips("小贴士：保存测评信息失败,请退出重试：" + e.getMessage());
            dao.deleteQuestion();
            dao.close();
            return;
        }
        dao.close();
        VoiceQuestionDao dao1 = new VoiceQuestionDao();
        List<voicequestion_info> questions = new ArrayList<>();
        try {
            // Reads the questions back so the count can be checked against what was parsed, and
            // stores that count as totalQuestion for later screens.
            questions = dao1.queryQuestions();
            int up = questions.size();
            SharedPreferencesUtil.putVoiceProgressPreference(DownLoadSourceActivity.this, "totalQuestion", up).commit();

        } catch (Exception e) {
            e.printStackTrace();
            IToast.showCenter(DownLoadSourceActivity.this, e.getMessage());
            ShowTips("小贴士：查询测评信息失败,请退出重试：" + e.getMessage());
            dao1.close();
            return;
        }


        VoiceStoryDao dao2 = new VoiceStoryDao();
        int totalStory = 0;
        try {
            for (int i = 0; i < data.size(); i++) {//作业;一般来说只有1个;大于1 也没有问题;
                voiceLessonResourceListData r = data.get(i);//一份作业;
                List<VoicestoryResourceList> sr = r.getStoryResourceList();
                for (int j = 0; j < sr.size(); j++) {//作业;
                    VoicestoryResourceList sbt = sr.get(j);//一个故事;
                    // Each story takes the progress fields of the lesson that contains it before
                    // it is written.
                    sbt.setLessonProgress(data.get(i).getLessonProgress());
                    sbt.setLessonProgressNo(data.get(i).getLessonProgressNo());
                    updateStoryInfo(sbt, dao2);
                    totalStory++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            IToast.showCenter(DownLoadSourceActivity.this, e.getMessage());
            ShowTips("小贴士：保存故事信息失败,请退出重试：" + e.getMessage());
            dao2.deleteStory();
            dao2.close();
            return;
        }
        dao2.close();
        VoiceStoryDao dao3 = new VoiceStoryDao();
        List<voicestory_info> storys_after = new ArrayList<>();
        try {
            storys_after = dao3.queryStorys();
        } catch (Exception e) {
            e.printStackTrace();
            IToast.showCenter(DownLoadSourceActivity.this, e.getMessage());
            ShowTips("小贴士：查询故事信息失败,请退出重试：" + e.getMessage());
            dao3.close();
            return;
        }

        int status = 0;//0-未完成;1完成,2文件下载完毕;-1
        //判断数据是完整;
        if (storys_after.size() == totalStory && questions.size() == total) {
            ShowTips("小贴士：数据加载成功~ 哦也");
            status = 1;
        } else {
            status = 0;//未完成
        }

        int storyFlags = 0;
        // An empty story table clears the story, question and test records through deleteAllfiles
        // and stops here without a download batch.
        if (storys_after == null || storys_after.size() == 0)//检验数据是否完整;
        {
            IToast.showCenter(DownLoadSourceActivity.this, "故事数据校验失败.请退出重试");
            ShowTips("小贴士：故事数据校验失败.请退出重试");
            dao1.close();
            dao3.close();
            deleteAllfiles();
            return;
        } else {
            // storyFlags becomes 1 while stories have isloaded 2, and the loop stops at the first
            // story that does not.
            for (int i = 0; i < storys_after.size(); i++) {
                voicestory_info s = storys_after.get(i);
                if (s.getIsloaded() == 2) {
                    storyFlags = 1;
                } else {
                    break;
                }
            }
        }

        if (questions == null || questions.size() == 0)//检验数据是否完整;
        {
            IToast.showCenter(DownLoadSourceActivity.this, "测评数据校验失败.请退出重试");
            ShowTips("小贴士：测评数据校验失败.请退出重试");
            dao1.close();
            dao3.close();
            deleteAllfiles();
            return;
        } else {
            int flags = 0;
            // flags is set the same way, but a question counts only when all five of its download
            // flags are 2.
            for (int i = 0; i < questions.size(); i++) {
                voicequestion_info q = questions.get(i);
                if (q.getCorrectAnswerUrlDownloaded() == 2 && q.getCoverImgUrlDownloaded() == 2 && q.getAnswerAudioUrlDownloaded() == 2 && q.getIncorrectAnswerUrlDownloaded() == 2 && q.getStemAudioUrlDownloaded() == 2) {
                    flags = 1;
                } else {
                    break;
                }
            }
            // Both flags set means the rows claim earlier downloads, so CheckAllFileMd5 checks the
            // files on disk. The answer-audio entries it adds are thrown away by the clear below.
            if (flags != 0 && storyFlags != 0) {//已有下载记录
                //要梳理每个图片音频文件是否下载好
                CheckAllFileMd5(questions, storys_after);


                if (DownloadInfosFailed.size() == 0) {//说明所有文件都下载OK,并校验
                    ShowTips("小贴士：所有的资源也都下载完了.哦也");
                    status = 2;
                } else {//说明有文件没有下载;.重新下载
                    DownloadInfosFailed.clear();
                }

            }
        }

        //需要拿到所有的音频文件和图片文件,去重标准音频;(这个比较特殊);
        //需要开一个循环去下载保存,下载之前还需要判断本地是否存在文件,校验MD5值

        ShowTips("小贴士：校验下载资源");
        // Both lists are cleared before rebuilding, so repeated calls do not queue the same files
        // twice.
        if (DownloadInfos.size() > 0) {
            DownloadInfos.clear();
        }
        if (DownloadInfosAnswerAudios.size() > 0) {
            DownloadInfosAnswerAudios.clear();
        }
        // The type codes set below are 1 story image, 2 question cover, 3 stem audio, 4 answer
        // audio, 5 correct-answer audio and 6 incorrect-answer audio. The same codes pick the DAO
        // update that runs after a file is verified.
        for (int i = 0; i < storys_after.size(); i++) {
            voicestory_info s = storys_after.get(i);
            //文件数据
            voiceDownloadInfo v = new voiceDownloadInfo();
            v.setSerialNo(s.getStoryNo());
            v.setDownloadUrl(s.getImageUrl());
            v.setDownloadMD5(s.getImageMd5());
            v.setDownloadFinish(s.getIsloaded());
            // The name keeps the leading slash, so ".../img/a.png" becomes "/a.png", which new
            // File(dirFile, name) resolves inside dirFile. A URL without "/" makes substring(-1)
            // throw.
            v.setFileName(s.getImageUrl().substring(s.getImageUrl().lastIndexOf("/")));
            v.setType(1);
            DownloadInfos.add(v);//封面图片
        }

        for (int i = 0; i < questions.size(); i++) {
            voicequestion_info q = questions.get(i);
            //文件数据
            voiceDownloadInfo v = new voiceDownloadInfo();
            v.setSerialNo(q.getQuestionNo());
            v.setDownloadUrl(q.getCoverImgUrl());
            v.setDownloadMD5(q.getCoverImgMd5());
            v.setDownloadFinish(q.getCoverImgUrlDownloaded());
            v.setFileName(q.getCoverImgUrl().substring(q.getCoverImgUrl().lastIndexOf("/")));
            v.setType(2);
            DownloadInfos.add(v);//封面图片

            v = new voiceDownloadInfo();
            v.setSerialNo(q.getQuestionNo());
            v.setDownloadUrl(q.getStemAudioUrl());
            v.setDownloadMD5(q.getStemAudioMd5());
            v.setDownloadFinish(q.getStemAudioUrlDownloaded());
            v.setFileName(q.getStemAudioUrl().substring(q.getStemAudioUrl().lastIndexOf("/")));
            v.setType(3);
            DownloadInfos.add(v);//题干


            v = new voiceDownloadInfo();
            v.setSerialNo(q.getQuestionNo());
            v.setDownloadUrl(q.getAnswerAudioUrl());
            v.setDownloadMD5(q.getAnswerAudioMd5());
            v.setDownloadFinish(q.getAnswerAudioUrlDownloaded());
            v.setFileName(q.getAnswerAudioUrl().substring(q.getAnswerAudioUrl().lastIndexOf("/")));
            v.setType(4);//答案
            DownloadInfos.add(v);

            v = new voiceDownloadInfo();
            v.setSerialNo(q.getQuestionNo());
            v.setDownloadUrl(q.getCorrectAnswerUrl());
            v.setDownloadMD5(q.getCorrectAnswerMd5());
            v.setDownloadFinish(q.getCorrectAnswerUrlDownloaded());
            v.setFileName(q.getCorrectAnswerUrl().substring(q.getCorrectAnswerUrl().lastIndexOf("/")));
            v.setType(5);
            DownloadInfosAnswerAudios.add(v);//正确答案


            v = new voiceDownloadInfo();
            v.setSerialNo(q.getQuestionNo());
            v.setDownloadUrl(q.getIncorrectAnswerUrl());
            v.setDownloadMD5(q.getIncorrectAnswerMd5());
            v.setDownloadFinish(q.getIncorrectAnswerUrlDownloaded());
            v.setFileName(q.getIncorrectAnswerUrl().substring(q.getIncorrectAnswerUrl().lastIndexOf("/")));
            v.setType(6);
            DownloadInfosAnswerAudios.add(v);//错误音频
        }

        //合并;
        Map<String, voiceDownloadInfo> amap = new HashMap<>();
        for (int i = 0; i < DownloadInfosAnswerAudios.size(); i++) {
            voiceDownloadInfo a = DownloadInfosAnswerAudios.get(i);
            String filename = a.getFileName();
            if (amap.containsKey(filename)) {
                amap.get(filename).getSerialList().add(a.getSerialNo());
            } else {
                voiceDownloadInfo ab = new voiceDownloadInfo();
                ab.setFileName(a.getFileName());
                ab.setDownloadFinish(a.getDownloadFinish());
                ab.setType(a.getType());
                ab.setDownloadMD5(a.getDownloadMD5());
                ab.setSerialNo(a.getSerialNo());
                ab.setDownloadUrl(a.getDownloadUrl());
                ab.setSerialList(new ArrayList<String>());
                ab.getSerialList().add(a.getSerialNo());
                amap.put(a.getFileName(), ab);
            }

        }
        Iterator<voiceDownloadInfo> iterable = amap.values().iterator();
        while (iterable.hasNext()) {
            voiceDownloadInfo av = iterable.next();
            DownloadInfos.add(av);
        }


        if (status == -1) {//失败

            IToast.showCenter(DownLoadSourceActivity.this, "数据校验失败.请退出重试");
            ShowTips("小贴士：数据校验失败.请退出重试");
            dao1.close();
            dao3.close();
            deleteAllfiles();
            return;
        }


        // A failed status write only shows a toast. The batch below still runs.
        VoiceTestDao dao4 = new VoiceTestDao();
        try {
            dao4.updateTest("" + homeworkId, redoTime, status);
        } catch (Exception e) {
            e.printStackTrace();
            IToast.showCenter(DownLoadSourceActivity.this, e.getMessage());
        }
        dao4.close();
        dao1.close();
        dao3.close();
        //完整,进入开始测评;
        if (status == 1) {//全部加载完,可以下载资源了;
            ShowTips("小贴士：数据加载完毕.即将下载音频图像资源");
            ResetDate1();
            StartDownload();
        } else if (status == 2) {//资源下载完毕可以开始测试了;
            ShowTips("小贴士：全部数据加载完成.点击开始测评");
            CheckAllResourceInfoStatus(false);
        } else if (status == 0) {//未完成
            deleteAllfiles();
            ShowTips("小贴士：整合资源失败.请退出重试");
        } else {
            deleteAllfiles();
            ShowTips("小贴士：下载资源出错.请退出重试");
        }
    }

    /**
     * Percent added per finished file, 100 divided by the file count to two decimals. For example,
     * 40 files give 2.5.
     */
    private double step;
    /**
     * Number of files the step was computed from.
     */
    private int tital_download = 0;
    /**
     * Running percentage, cast to int when pushed to the bar.
     */
    private double current_download = 0;
    /**
     * size_succ and size_failed count the results reported in the current batch. Both are zeroed
     * whenever a new batch is prepared.
     */
    private int size_succ = 0;
    private int size_failed = 0;

    /**
     * Calls the delete methods of the story, question and test DAOs and closes them. No file in
     * dirFile is removed here.
     */
    private void deleteAllfiles() {
        VoiceStoryDao dao1 = new VoiceStoryDao();
        VoiceQuestionDao dao2 = new VoiceQuestionDao();
        VoiceTestDao dao3 = new VoiceTestDao();
        dao1.deleteStory();
        dao2.deleteQuestion();
        dao3.deleteTest();
        dao1.close();
        dao2.close();
        dao3.close();
    }

    /**
     * The last argument is passed as 0 for every story. Any DAO failure is rethrown with a
     * prefixed message so ProcessData4Date can delete the story rows and stop.
     */
    public void updateStoryInfo(VoicestoryResourceList sbt, VoiceStoryDao dao2) throws Exception {
        try {
            dao2.updateStory("" + sbt.getStoryId(), sbt.getStoryName(), sbt.getImageId(), sbt.getSummary(), sbt.getGoldBeansRequired(), sbt.getStoryNo(), sbt.getQuestionNum(), sbt.getImageUrl(), sbt.getImageMd5(), sbt.getSerialNum(), sbt.getLessonProgressNo(), sbt.getLessonProgress(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("更新故事信息失败:" + e.getMessage());
        }
    }

    /**
     * Makes the failed list the new batch and sets the bar's base from the caller. For example, 40
     * resources with 30 present give play 75, step 2.5 and current_download 75, so 10 further
     * successes bring the bar to 100.
     */
    private void ResetDate2(int total, int play) {
        //DownloadInfos->DownloadInfosFailed;但是暂停前的失败数据不能多
        DownloadInfos.clear();
        for (int i = 0; i < DownloadInfosFailed.size(); i++) {
            voiceDownloadInfo vf = DownloadInfosFailed.get(i);
            DownloadInfos.add(vf);
        }
        DownloadInfosFailed.clear();

        tital_download = total;
        step = CommonUtil.div(100.0, tital_download, 2);
        current_download = play;
        size_succ = 0;
        size_failed = 0;
    }

    //返回百分比
    private int SetPG(int total, int current) {

        int pro = current * 100 / total;
        pb.setProgress(pro);
        return pro;

    }

    /**
     * Bases the step on the whole batch and starts the bar at the share already flagged done. For
     * example, 50 entries with 10 flagged 2 give a step of 2.0 and current_download 20.0. The
     * local current hides the field of the same name.
     */
    private void ResetDate1() {
        tital_download = DownloadInfos.size();
        step = CommonUtil.div(100.0, tital_download, 2);
        int current = 0;
        for (int i = 0; i < DownloadInfos.size(); i++) {
            if (DownloadInfos.get(i).getDownloadFinish() == 2) {//完成;
                current++;
            }
        }
        current_download = current * step;
        size_succ = 0;
        size_failed = 0;
    }

    //开始测评时候下载数据库中未下载完毕的文件,以及更新下载状态;

    private void StartDownload() {
        for (int i = 0; i < DownloadInfos.size(); i++) {
            File f = new File(dirFile, DownloadInfos.get(i).getFileName());
            // An entry counts as present only if it is a regular file. Its MD5 must match the
            // value from the server before any flag is trusted.
            boolean isfile = f.isFile() && f.exists();
            String md5 = "";
            boolean MD5CHECK = false;
            if (isfile) {
                md5 = MD5Util.getFileMD5(f);
                if (md5.equals(DownloadInfos.get(i).getDownloadMD5())) {
                    MD5CHECK = true;
                }
            }
            if (DownloadInfos.get(i).getDownloadFinish() == 2 && MD5CHECK == true) {//下载成功了
                ShowTips("小贴士：" + DownloadInfos.get(i).getFileName() + "已经解压完毕2");
                CheckDownloadStatus(1, 0);
            } else if (DownloadInfos.get(i).getDownloadFinish() == 1 && MD5CHECK == true) {
                ShowTips("小贴士：" + DownloadInfos.get(i).getFileName() + "已经解压完毕1");
                CheckDownloadStatus(1, 0);
            } else {//文件没有下载
                voiceDownloadInfo info = DownloadInfos.get(i);
                f = new File(dirFile, info.getFileName());
                // Covers a file that is already correct on disk while its database flag is not yet
                // 2. The flag is set to 2 for the right row, or for every merged serial number,
                // before the file is counted as a success.
                if (f.isFile() && f.exists()) {
                    md5 = MD5Util.getFileMD5(f);
                    if (md5.equals(info.getDownloadMD5())) {//如果文件下载完了,但是沒有解析到数据库
                        Log.e("1111", md5 + "已经下载完成");
                        ShowTips("小贴士：" + info.getFileName() + "已经解压完毕3");
                        VoiceQuestionDao dao = new VoiceQuestionDao();
                        try {
                            switch (info.getType()) {
                                case 1:
                                    VoiceStoryDao dao0 = new VoiceStoryDao();
                                    dao0.updateImgState(2, info.getSerialNo());
                                    dao0.close();
                                    break;
                                case 2:
                                    dao.updateCoverImgUrlState(2, info.getSerialNo());
                                    break;
                                case 3:
                                    dao.updateStemAudioUrlDownloadedtate(2, info.getSerialNo());
                                    break;
                                case 4:
                                    dao.updateAnswerAudioUrlDownloadedState(2, info.getSerialNo());
                                    break;
                                case 5:
                                    dao.updateCorrectAnswerUrlALLState(2, info.getSerialList());
                                    break;
                                case 6:
                                    dao.updateInCorrectAnswerUrlALLState(2, info.getSerialList());
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dao.close();
                        ShowTips("小贴士：" + info.getFileName() + "已经更新状态完毕");
                        CheckDownloadStatus(1, 0);
                        continue;
                    }
                }
                // Queues the file. The success or failure count for this entry comes later from
                // its DownloadCallback.
                download(false, info);//不重置
            }
        }
    }


    /**
     * Adds the reported results and compares their sum with DownloadInfos.size(). For example, in
     * a batch of 3, one success and one failure only move the bar by one step. The third result
     * ends the batch: with any failure the reload button appears, otherwise
     * CheckAllResourceInfoStatus re-verifies everything.
     */
    private void CheckDownloadStatus(int succ, int failed) {

        if (succ > 0) {
            size_succ += succ;
        }
        if (failed > 0) {
            size_failed += failed;
        }
        int size_all = size_succ + size_failed;//运行的个数
        Log.e("1111", size_all + ":size");
        if (size_all == DownloadInfos.size()) {
            if (size_failed > 0) {//有失败的
                ShowTips("小贴士：完成" + size_succ + ",失败:" + size_failed + ",共:" + DownloadInfos.size());
                download_study.setVisibility(View.VISIBLE);
                download_study.setBackgroundResource(R.drawable.download_reload);
                download_study_state = 2;
                // Clearing isruning here lets the next reload click start a new round.
                isruning = false;
            } else {
                ShowTips("小贴士：解压全部资源文件");
                myTextView.setText("已下载：" + current + "%         ");
                CheckAllResourceInfoStatus(false);
            }
        } else {
            ShowTips("小贴士：完成" + size_succ + ",失败:" + size_failed + ",共:" + DownloadInfos.size());
            // Only results that do not end the batch move the bar. The end of a fully successful
            // batch is drawn by CheckAllResourceInfoStatus setting 100.
            current_download += step;
            pb.setProgress((int) current_download);
            download_study.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Re-derives the download state entirely from the database rows and the files on disk. With
     * nothing missing, it marks the test record 2 and offers the study. Otherwise it shows the
     * reload button and the share that is present. With RESET it then starts a new batch of only
     * the missing files.
     */
    public void CheckAllResourceInfoStatus(boolean RESET)
    {
        // All three lists are rebuilt from scratch on every call, so leftovers from an earlier
        // batch never count.
        DownloadInfos.clear();
        DownloadInfosAnswerAudios.clear();
        DownloadInfosFailed.clear();
        int total_resource = 0;
        VoiceQuestionDao dao1 = new VoiceQuestionDao();
        List<voicequestion_info> questions = new ArrayList<>();
        try {
            questions = dao1.queryQuestions();
            int up = questions.size();
            SharedPreferencesUtil.putVoiceProgressPreference(DownLoadSourceActivity.this, "totalQuestion", up).commit();
        } catch (Exception e) {
            e.printStackTrace();
            IToast.showCenter(DownLoadSourceActivity.this, e.getMessage());
            ShowTips("小贴士：查询测评信息失败,请退出重试：" + e.getMessage());
            dao1.close();
            return;
        }
        // total_resource comes from this formula and is not the size of any list. For example, 10
        // questions and 1 story give 10*3+2+1 = 33.
        total_resource = questions.size() * 3 + 2;//故事图片1个,标准音频1个(可能重复额;)


        VoiceStoryDao dao2 = new VoiceStoryDao();
        List<voicestory_info> storys = new ArrayList<>();
        try {
            storys = dao2.queryStorys();
        } catch (Exception e) {
            e.printStackTrace();
            IToast.showCenter(DownLoadSourceActivity.this, e.getMessage());
            ShowTips("小贴士：查询故事信息失败,请退出重试：" + e.getMessage());
            dao2.close();
            return;
        }
        total_resource += storys.size();
        // Fills DownloadInfosFailed with missing story images, covers, stem and answer audios.
        // Missing correct and incorrect audios go to DownloadInfosAnswerAudios for the merge
        // below.
        CheckAllFileMd5(questions, storys);

        //需要看正确答案是否完整;

        //合并;
        Map<String, voiceDownloadInfo> amap = new HashMap<>();
        for (int i = 0; i < DownloadInfosAnswerAudios.size(); i++) {
            voiceDownloadInfo a = DownloadInfosAnswerAudios.get(i);
            String filename = a.getFileName();
            if (amap.containsKey(filename)) {

                amap.get(filename).getSerialList().add(a.getSerialNo());
            } else {
                voiceDownloadInfo ab = new voiceDownloadInfo();
                ab.setFileName(a.getFileName());
                ab.setDownloadFinish(a.getDownloadFinish());
                ab.setType(a.getType());
                ab.setDownloadMD5(a.getDownloadMD5());
                ab.setSerialNo(a.getSerialNo());
                ab.setDownloadUrl(a.getDownloadUrl());
                ab.setSerialList(new ArrayList<String>());
                ab.getSerialList().add(a.getSerialNo());
                amap.put(a.getFileName(), ab);
            }

        }


        Iterator<voiceDownloadInfo> iterable = amap.values().iterator();
        while (iterable.hasNext()) {
            voiceDownloadInfo av = iterable.next();
            // Only answer audios that CheckAllFileMd5 already rejected reach this map. A merged
            // entry is checked against disk once more when its flag is 2, and is otherwise queued.
            if (av.getDownloadFinish() == 2) {//在success里面;
                String md5;
                String filename = av.getFileName();
                File f = new File(dirFile, filename);//校验MD5
                if (f.isFile() && f.exists()) {//存在

                    md5 = MD5Util.getFileMD5(f);
                    if (md5.equals(av.getDownloadMD5())) {// 存在且校验ok;
                    } else {//校验失败
                        DownloadInfosFailed.add(av);
                    }
                } else {//不存在
                    DownloadInfosFailed.add(av);
                }

            } else {//失败
                DownloadInfosFailed.add(av);
            }
        }

        //还没有下载完毕;
        if (DownloadInfosFailed.size() == 0) {
            ShowTips("全部完成");

            VoiceTestDao dao = new VoiceTestDao();
            try {
                dao.updateTest("" + homeworkId, redoTime, 2);
            } catch (Exception e) {
                e.printStackTrace();
                IToast.showCenter(DownLoadSourceActivity.this, e.getMessage());
            }
            dao.close();

            ShowTips("小贴士：全部资源下载完毕");
            myTextView.setText("已下载：" + current + "%         ");
            download_study.setVisibility(View.VISIBLE);
            download_study.setBackgroundResource(R.drawable.download_startstudy);
            download_study_state = 1;
            pb.setProgress(100);
            isruning = false;
        } else {//展示个数;

            // With 33 resources and 3 still missing, playIndex is 30 and SetPG shows 90.
            int playIndex = total_resource - DownloadInfosFailed.size();

            ShowTips("需要继续下载：" + DownloadInfosFailed.size() + "个");
            download_study.setVisibility(View.VISIBLE);
            download_study.setBackgroundResource(R.drawable.download_reload);
            download_study_state = 2;
            int pro = SetPG(total_resource, playIndex);
            // RESET is true only for a reload click. The init path and the end of a successful
            // batch pass false and only show the state.
            if (RESET) {//继续加载
                ResetDate2(total_resource, pro);
                StartDownload();
            } else {
                // Without a reset no downloads are running, so the reload button must be usable
                // again.
                isruning = false;
            }
        }
    }

    /**
     * A story image is queued when it is missing or its MD5 differs from imageMd5. A matching file
     * adds nothing.
     */
    private void doMd5CheckStory(voicestory_info s) {
        String filename = s.getImageUrl();
        filename = filename.substring(filename.lastIndexOf("/"));
        File f = new File(dirFile, filename);//校验MD5
        if (f.isFile() && f.exists()) {//存在
            String md5 = MD5Util.getFileMD5(f);
            if (md5.equals(s.getImageMd5())) {// 存在且校验ok;
            } else {//校验失败
                buildDownloadInfoStory(s);
            }
        } else {//不存在
            buildDownloadInfoStory(s);
        }
    }

    /**
     * The entry keeps the story's isloaded value as its finish flag, and is always added to
     * DownloadInfosFailed.
     */
    private void buildDownloadInfoStory(voicestory_info s) {
        voiceDownloadInfo v = new voiceDownloadInfo();
        v.setSerialNo(s.getStoryNo());
        v.setDownloadUrl(s.getImageUrl());
        v.setDownloadMD5(s.getImageMd5());
        v.setDownloadFinish(s.getIsloaded());
        v.setFileName(s.getImageUrl().substring(s.getImageUrl().lastIndexOf("/")));
        v.setType(1);
        DownloadInfosFailed.add(v);//封面图片
    }

    /**
     * 校验文件是否存在且MD5一致,不一致则加入待下载
     *
     * @param q
     * @param type 1.题干音频;2.测评图片;3.错误回答音频;4.答案音频;5.正确音频;
     */
    private void doMd5Check(voicequestion_info q, int type) {
        // The type argument here selects which URL and MD5 pair to check. buildDownloadInfo maps
        // it onto the voiceDownloadInfo codes: 1 to 3, 2 to 2, 3 to 6, 4 to 4 and 5 to 5. A type
        // outside 1 to 5 does nothing.
        switch (type) {
            case 1:
                //开头音频
                String filename = q.getStemAudioUrl();
                filename = filename.substring(filename.lastIndexOf("/"));
                File f = new File(dirFile, filename);

                if (f.isFile() && f.exists()) {//存在
                    String md5 = MD5Util.getFileMD5(f);
                    if (md5.equals(q.getStemAudioMd5())) {// 存在且校验ok;
                        ShowTipsMd5("标准音频:" + filename + " 校验成功");
                    } else {//校验失败
                        Log.e("1111", "MD5 wrong:" + filename);
                        ShowTipsMd5("标准音频:" + filename + " 校验失败");
                        buildDownloadInfo(q, type);
                    }
                } else {//不存在
                    Log.e("1111", "no file:" + filename);
                    ShowTipsMd5("标准音频:" + filename + " 校验失败");
                    buildDownloadInfo(q, type);
                }
                break;
            case 2:
                String filename1 = q.getCoverImgUrl();
                filename1 = filename1.substring(filename1.lastIndexOf("/"));
                File f1 = new File(dirFile, filename1);
                if (f1.isFile() && f1.exists()) {//存在
                    String md5 = MD5Util.getFileMD5(f1);

                    if (md5.equals(q.getCoverImgMd5())) {// 存在且校验ok;
                        ShowTipsMd5("测评图片:" + filename1 + " 校验成功");
                    } else {//校验失败
                        Log.e("1111", "MD5 wrong:" + filename1);
                        ShowTipsMd5("测评图片:" + filename1 + " 校验失败");
                        buildDownloadInfo(q, type);
                    }
                } else {//不存在
                    Log.e("1111", "no file:" + filename1);
                    ShowTipsMd5("测评图片:" + filename1 + " 校验失败");
                    buildDownloadInfo(q, type);
                }
                break;
            case 3:
                String filename2 = q.getIncorrectAnswerUrl();
                filename2 = filename2.substring(filename2.lastIndexOf("/"));
                File f2 = new File(dirFile, filename2);

                if (f2.isFile() && f2.exists()) {//存在
                    String md5 = MD5Util.getFileMD5(f2);

                    if (md5.equals(q.getIncorrectAnswerMd5())) {// 存在且校验ok;
                        ShowTipsMd5("错误回答音频:" + filename2 + " 校验成功");
                    } else {//校验失败
                        Log.e("1111", "MD5 wrong:" + filename2);
                        ShowTipsMd5("错误回答音频:" + filename2 + " 校验失败");
                        buildDownloadInfo(q, type);
                    }
                } else {//不存在
                    Log.e("1111", "no file:" + filename2);
                    ShowTipsMd5("错误回答音频:" + filename2 + " 校验失败");
                    buildDownloadInfo(q, type);
                }


                break;
            case 4:
                String filename3 = q.getAnswerAudioUrl();
                filename3 = filename3.substring(filename3.lastIndexOf("/"));
                File f3 = new File(dirFile, filename3);
                if (f3.isFile() && f3.exists()) {//存在
                    String md5 = MD5Util.getFileMD5(f3);
                    if (md5.equals(q.getAnswerAudioMd5())) {// 存在且校验ok;
                        ShowTipsMd5("正确答案:" + filename3 + " 校验成功");
                    } else {//校验失败
                        Log.e("1111", "MD5 wrong:" + filename3);
                        ShowTipsMd5("正确答案:" + filename3 + " 校验失败");
                        buildDownloadInfo(q, type);
                    }
                } else {//不存在
                    Log.e("1111", "no file:" + filename3);
                    ShowTipsMd5("正确答案:" + filename3 + " 校验失败");
                    buildDownloadInfo(q, type);
                }
                break;
            case 5:
                String filename4 = q.getCorrectAnswerUrl();
                filename4 = filename4.substring(filename4.lastIndexOf("/"));
                File f4 = new File(dirFile, filename4);
                if (f4.isFile() && f4.exists()) {//存在
                    String md5 = MD5Util.getFileMD5(f4);
                    if (md5.equals(q.getCorrectAnswerMd5())) {// 存在且校验ok;
                        ShowTipsMd5("正确音频:" + filename4 + " 校验成功");
                    } else {//校验失败
                        Log.e("1111", "MD5 wrong:" + filename4);
                        ShowTipsMd5("正确音频:" + filename4 + " 校验失败");
                        buildDownloadInfo(q, type);
                    }
                } else {//不存在
                    Log.e("1111", "no file:" + filename4);
                    ShowTipsMd5("正确音频:" + filename4 + " 校验失败");
                    buildDownloadInfo(q, type);
                }
                break;
        }
    }

    /**
     * Cases 3 and 5, the incorrect and correct audios, go to DownloadInfosAnswerAudios so they are
     * merged by file name before being queued. The other cases go straight to DownloadInfosFailed.
     */
    private void buildDownloadInfo(voicequestion_info q, int type) {
        switch (type) {
            case 1:
                //开头音频
                voiceDownloadInfo v = new voiceDownloadInfo();
                v.setSerialNo(q.getQuestionNo());
                v.setDownloadUrl(q.getStemAudioUrl());
                v.setDownloadMD5(q.getStemAudioMd5());
                v.setDownloadFinish(q.getStemAudioUrlDownloaded());
                v.setFileName(q.getStemAudioUrl().substring(q.getStemAudioUrl().lastIndexOf("/")));
                v.setType(3);
                DownloadInfosFailed.add(v);//题干
                break;
            case 2:
                voiceDownloadInfo v1 = new voiceDownloadInfo();
                v1.setSerialNo(q.getQuestionNo());
                v1.setDownloadUrl(q.getCoverImgUrl());
                v1.setDownloadMD5(q.getCoverImgMd5());
                v1.setDownloadFinish(q.getCoverImgUrlDownloaded());
                v1.setFileName(q.getCoverImgUrl().substring(q.getCoverImgUrl().lastIndexOf("/")));
                v1.setType(2);
                DownloadInfosFailed.add(v1);//封面图片
                break;
            case 3:
                voiceDownloadInfo v2 = new voiceDownloadInfo();
                v2.setSerialNo(q.getQuestionNo());
                v2.setDownloadUrl(q.getIncorrectAnswerUrl());
                v2.setDownloadMD5(q.getIncorrectAnswerMd5());
                v2.setDownloadFinish(q.getIncorrectAnswerUrlDownloaded());
                v2.setFileName(q.getIncorrectAnswerUrl().substring(q.getIncorrectAnswerUrl().lastIndexOf("/")));
                v2.setType(6);
                DownloadInfosAnswerAudios.add(v2);//错误音频
                break;
            case 4:
                voiceDownloadInfo v3 = new voiceDownloadInfo();
                v3.setSerialNo(q.getQuestionNo());
                v3.setDownloadUrl(q.getAnswerAudioUrl());
                v3.setDownloadMD5(q.getAnswerAudioMd5());
                v3.setDownloadFinish(q.getAnswerAudioUrlDownloaded());
                v3.setFileName(q.getAnswerAudioUrl().substring(q.getAnswerAudioUrl().lastIndexOf("/")));
                v3.setType(4);//答案
                DownloadInfosFailed.add(v3);//添加课程音频
                break;
            case 5:
                voiceDownloadInfo v4 = new voiceDownloadInfo();
                v4.setSerialNo(q.getQuestionNo());


                v4.setDownloadUrl(q.getCorrectAnswerUrl());
                v4.setDownloadMD5(q.getCorrectAnswerMd5());
                v4.setDownloadFinish(q.getCorrectAnswerUrlDownloaded());
                v4.setFileName(q.getCorrectAnswerUrl().substring(q.getCorrectAnswerUrl().lastIndexOf("/")));
                v4.setType(5);
                DownloadInfosAnswerAudios.add(v4);//正确答案
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The file is written as name plus ".tmp" and gets its real name only after onCompleted
     * verifies its MD5. The URL also serves as the task tag. An exception from the call is only
     * logged, and no result is counted for that entry.
     */
    private void download(boolean reset, voiceDownloadInfo vinfo) {
        String url = vinfo.getDownloadUrl();
        String filename = vinfo.getFileName();
        DownloadRequest request = new DownloadRequest.Builder()
                .setName(filename + ".tmp")//后缀.tmp//下载完成后改名
                .setUri(url)
                .setFolder(dirFile)
                .build();
        try {
            DownloadManager.getInstance().download(request, url, new DownloadCallback(vinfo));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Each callback is bound to one entry and reports that entry's outcome into the shared lists,
     * maps and counters of the activity.
     */
    class DownloadCallback implements CallBack {
        private voiceDownloadInfo mAppInfo;


        public DownloadCallback(voiceDownloadInfo appInfo) {
            super();
            this.mAppInfo = appInfo;
        }

        @Override
        public void onStarted() {
            Log.e("1111", "开始下载：" + mAppInfo.getDownloadUrl());
        }

        @Override
        public void onConnecting() {
            Log.e("1111", "正在链接：" + mAppInfo.getDownloadUrl());
        }

        @Override
        public void onConnected(long total, boolean isRangeSupport) {
            Log.e("1111", "已经链接上：" + mAppInfo.getDownloadUrl());
        }

        @Override
        public void onProgress(long finished, long total, int progress) {
        }

        @Override
        public void onDownloadPaused() {
            Log.e("1111", "暂停下载：" + mAppInfo.getDownloadUrl());
        }

        /**
         * A cancelled task removes its partial file, is queued again and counts as a failure. This
         * path is not deduplicated through ErrorMap.
         */
        @Override
        public void onDownloadCanceled() {
            Log.e("1111", "取消下载：" + mAppInfo.getDownloadUrl());
            File f = new File(dirFile, mAppInfo.getFileName() + ".tmp");
            if (f.isFile() && f.exists()) {
                f.delete();
            }
            DownloadInfosFailed.add(mAppInfo);
            CheckDownloadStatus(0, 1);
        }

        @Override
        public void onFailed(DownloadException e) {
            // Only the first failure for a file name in a round removes the .tmp file, queues the
            // entry again and counts a failure. Later failures for the same name are ignored.
            if (!ErrorMap.containsKey(mAppInfo.getFileName())) {
                ErrorMap.put(mAppInfo.getFileName(), 1);
                Log.e("1111", "下载失败：" + mAppInfo.getDownloadUrl() + e.getErrorMessage());
                //下载失败,排查下载列表;
                File f = new File(dirFile, mAppInfo.getFileName() + ".tmp");
                if (f.isFile() && f.exists()) {
                    f.delete();
                }
                DownloadInfosFailed.add(mAppInfo);
                CheckDownloadStatus(0, 1);
            }

        }

        /**
         * Verifies the downloaded .tmp file and renames it on a match. It then sets the download
         * flag for the story image, the question, or every serial number in a merged entry. On a
         * mismatch the .tmp file is deleted and the entry is queued again.
         */
        @Override
        public void onCompleted() {

            Log.e("1111", "完成下载：" + mAppInfo.getDownloadUrl() + "进度：" + current_download + ":100");
            File f = new File(dirFile, mAppInfo.getFileName() + ".tmp");
            if (f.isFile() && f.exists()) {
                String md5 = MD5Util.getFileMD5(f);
                if (md5.equals(mAppInfo.getDownloadMD5())) {//校验OK,再更改名字
                    File f1 = new File(dirFile, mAppInfo.getFileName() + ".tmp");
                    File f2 = new File(dirFile, mAppInfo.getFileName());
                    // Renaming only after the MD5 matches means a partial or corrupt download
                    // never sits under the name that StartDownload and doMd5Check look for.
                    f1.renameTo(f2);
                    //更新数据库下载状态;
                    if (mAppInfo.getType() == 1) {//故事图片;
                        VoiceStoryDao dao1 = new VoiceStoryDao();
                        try {
                            dao1.updateImgState(2, mAppInfo.getSerialNo());//编号
                        } catch (Exception e) {
                            e.printStackTrace();
                            IToast.showCenter(DownLoadSourceActivity.this, e.getMessage());
                        }
                        dao1.close();
                    } else {
                        VoiceQuestionDao dao = new VoiceQuestionDao();
                        try {
                            switch (mAppInfo.getType()) {

                                case 2:
                                    dao.updateCoverImgUrlState(2, mAppInfo.getSerialNo());
                                    break;
                                case 3:
                                    dao.updateStemAudioUrlDownloadedtate(2, mAppInfo.getSerialNo());
                                    break;
                                case 4:
                                    dao.updateAnswerAudioUrlDownloadedState(2, mAppInfo.getSerialNo());
                                    break;
                                case 5:
                                    dao.updateCorrectAnswerUrlALLState(2, mAppInfo.getSerialList());
                                    break;
                                case 6:
                                    dao.updateInCorrectAnswerUrlALLState(2, mAppInfo.getSerialList());
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dao.close();
                    }
                } else {//校验失败,不更改数据库名字.
                    // The toast shows the computed and expected hashes side by side. The text set
                    // below asks the user to press reload for this file.
                    IToast.showCenter(DownLoadSourceActivity.this, md5 + ":" + mAppInfo.getDownloadMD5());
                    f.delete();
                    DownloadInfosFailed.add(mAppInfo);
                    self_status_tips2.setText("测评资源:" + mAppInfo.getFileName() + "校验失败.\n  请点击重新加载,更新此文件");
                }

            }

            // Each file name adds at most one success per round, counted after the checks above
            // whatever their result. A rejected file is found again by the next full check and
            // offered for reload.
            if (!OKMap.containsKey(mAppInfo.getFileName())) {
                OKMap.put(mAppInfo.getFileName(), 1);
                CheckDownloadStatus(1, 0);
            }


        }
    }

    /**
     * For each question it checks all five resources, and then each story image. A resource
     * flagged 2 is verified on disk, and any other flag is queued without looking at disk. The
     * results are split between DownloadInfosFailed and DownloadInfosAnswerAudios.
     */
    private void CheckAllFileMd5(List<voicequestion_info> questions, List<voicestory_info> storys) {


        for (int i = 0; i < questions.size(); i++) {
            voicequestion_info q = questions.get(i);
            if (q.getStemAudioUrlDownloaded() == 2) {//值得.进行文件校验;
                doMd5Check(q, 1);
            } else {//文件都没有下载;
                buildDownloadInfo(q, 1);
            }

            if (q.getCoverImgUrlDownloaded() == 2) {//值得.进行文件校验;
                doMd5Check(q, 2);
            } else {//文件都没有下载;
                buildDownloadInfo(q, 2);

            }


            if (q.getIncorrectAnswerUrlDownloaded() == 2) {//值得.进行文件校验;
                doMd5Check(q, 3);
            } else {//文件都没有下载;
                buildDownloadInfo(q, 3);
            }


            if (q.getAnswerAudioUrlDownloaded() == 2) {//值得.进行文件校验;
                doMd5Check(q, 4);
            } else {//文件都没有下载;
                buildDownloadInfo(q, 4);
            }


            if (q.getCorrectAnswerUrlDownloaded() == 2) {//值得.进行文件校验;
                doMd5Check(q, 5);
            } else {//文件都没有下载;
                buildDownloadInfo(q, 5);
            }
        }
        for (int i = 0; i < storys.size(); i++) {
            voicestory_info s = storys.get(i);
            if (s.getIsloaded() == 2) {//值得.进行文件校验;
                doMd5CheckStory(s);
            } else {//文件都没有下载;
                buildDownloadInfoStory(s);
            }
        }
    }

    /**
     * Log only, under the same "1111" tag with an "MD5:" prefix.
     */
    private void ShowTipsMd5(String tip) {
        Log.e("1111", "MD5:" + tip);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pauses every task in the shared DownloadManager when the screen goes away.
        // onDownloadPaused only logs, so no result is counted for those tasks.
        DownloadManager.getInstance().pauseAll();
    }
}
