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
import com.sylavia.homework_student.db.KuoQuestionDao;
import com.sylavia.homework_student.db.KuoStoryDao;
import com.sylavia.homework_student.db.KuoTestDao;
import com.sylavia.homework_student.model.kuoDB.kuoDownloadInfo;
import com.sylavia.homework_student.model.kuoDB.kuoreadquestion_info;
import com.sylavia.homework_student.model.kuoDB.kuostory_info;
import com.sylavia.homework_student.model.kuoresource.KuoquestionIds;
import com.sylavia.homework_student.model.kuoresource.KuostoryResourceList;
import com.sylavia.homework_student.model.kuoresource.kuoBeanResourceListData;
import com.sylavia.homework_student.model.kuoresource.kuoLessonResource;
import com.sylavia.homework_student.model.kuoresource.kuoLessonResourceListData;
import com.sylavia.homework_student.model.kuoresource.kuoQuestionResource;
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
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 扩读资源下载
 */
public class DownLoadKuoReadSourceActivity extends BaseActivity implements View.OnClickListener {

    // 总进度条
    private ZzHorizontalProgressBar pb;
    // 进度条下显示的文本
    private MyTextView myTextView;
    // 提示
    private MyTextView self_status_tips, self_status_tips2;
    private ImageView tv_back;
    /**
     * Created in getKuoTestProgress only when none exists or the old one is not showing, and
     * dismissed in the request's onFinished after both success and error.
     */
    private ProgressDialog progressDialog;
    // 按钮
    private RelativeLayout download_study;
    // 资源存放路径
    private String dir;
    /**
     * Parent folder for every downloaded file and its .tmp partial; the file names stored in
     * kuoDownloadInfo begin with a slash and are resolved against this folder.
     */
    private File dirFile;
    // 作业id
    private int homeworkId;
    // 重做次数
    private int redoTime;
    // 当前值
    private int current;
    // 总值
    private int total;
    // 资源实体类
    private kuoLessonResource q;
    // 所有需要下载的文件
    private List<kuoDownloadInfo> DownloadInfos = new ArrayList<>();
    // 所有得测评作答音频文件
    private List<kuoDownloadInfo> DownloadInfosAnswerAudios = new ArrayList<>();
    // 以前下载失败的
    private List<kuoDownloadInfo> DownloadInfosFailed = new ArrayList<>();
    /**
     * Per-round guard keyed by file name: only the first onFailed for a name deletes the partial,
     * queues the entry and counts a failure; later calls for that name do nothing until a reload
     * click clears the map.
     */
    private Map<String, Integer> ErrorMap = new HashMap<>();
    /**
     * The same guard for onCompleted, so each file name adds at most one success per round; both
     * maps are cleared only by the reload click.
     */
    private Map<String, Integer> OKMap = new HashMap<>();

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        // Each branch ends by reporting the click to the Sensors Data tracker; the early returns
        // make that call themselves before leaving.
        switch (view.getId()) {
            case R.id.download_study:
                // When Utils.isFastClick_1000 returns false, the click is only tracked and nothing
                // else happens.
                if (!Utils.isFastClick_1000()){
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                // State 1 is set only after CheckAllResourceInfoStatus finds no file missing; the
                // page moves on only when the stored KuoRead_GoldactionStatus is 0, 1 or 2, and
                // any other value, including the default -1 for a missing key, only shows a toast.
                if (download_study_state == 1) {
                    int goldAction = SharedPreferencesUtil.getKuoReadProgressPreference(DownLoadKuoReadSourceActivity.this).getInt("KuoRead_GoldactionStatus", -1);
                    if (goldAction == 0 || goldAction == 1 || goldAction == 2) {
                        SensorDataUtil.getInstance().sensorresourceDownloadEnd("扩读测评", homeworkId);
                        CheckProgressStep4KuoRead(homeworkId);
                        finish();
                    } else {
                        IToast.showCenter(DownLoadKuoReadSourceActivity.this, "提交作业啦");
                    }
                } else if (download_study_state == 2) {
                    // 再次下载
                    ErrorMap.clear();
                    OKMap.clear();
                    // isruning is true from a reload click until the round ends in
                    // CheckDownloadStatus or CheckAllResourceInfoStatus, so a second round is not
                    // started while one is in progress.
                    if (isruning) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                    SensorDataUtil.getInstance().sensorresourceDownloadReload("扩读测评", homeworkId);
                    isruning = true;
                    // The counters restart at zero because CheckDownloadStatus compares their sum
                    // with the size of the new DownloadInfos list.
                    size_succ = 0;
                    size_failed = 0;
                    // Passing true makes CheckAllResourceInfoStatus rebuild the missing list and
                    // start downloading it, instead of only updating the screen.
                    CheckAllResourceInfoStatus(true);
                }
                // Runs for every accepted click, including state 0 and the toast path, so the
                // button stays hidden until CheckDownloadStatus or CheckAllResourceInfoStatus
                // shows it again.
                download_study.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_back:
                // Leaving goes through the confirmation dialog in quit.
                quit();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    // 输出提示日志
    private void ShowTips(String tips) {
        // All diagnostic output of this page goes to Logcat at error level under one tag; none of
        // it is shown to the user.
        Log.e("1111", tips);
    }

    private void ShowTipsMd5(String tips) {
        Log.e("1111", "MD5:" + tips);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is chosen from App.isPad, so both layouts must provide every view id that
        // init looks up.
        if (App.isPad){
            setContentView(R.layout.activity_download_pad);
        }else {
            setContentView(R.layout.activity_download);
        }
        init();
    }

    /**
     * Starts this page with the homework id and redo count as extras, then plays the slide-in
     * animation on the calling activity.
     */
    public static void newInstance(Activity context, int homeworkId, int redoTime) {
        Intent intent = new Intent(context, DownLoadKuoReadSourceActivity.class);
        intent.putExtra("homeworkid", homeworkId);
        intent.putExtra("redotime", redoTime);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * 跳转到本页面
     *
     * @param context
     * @param homeworkId
     */
    public static void newInstance1(Activity context, int homeworkId) {
        // Same as newInstance but without the redo extra, so init reads redoTime as 0.
        Intent intent = new Intent(context, DownLoadKuoReadSourceActivity.class);
        intent.putExtra("homeworkid", homeworkId);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void init() {
        Intent data = getIntent();
        // 0 is used when the extra is missing; the id is sent to the server and also used as the
        // key for KuoTestDao.updateTest.
        homeworkId = data.getIntExtra("homeworkid", 0);
        redoTime = data.getIntExtra("redotime", 0);
        // The fields total and current are only assigned here; the local variables and parameters
        // named total in later methods shadow the field.
        total = 100;
        current = 0;
        pb = findViewById(R.id.pb);
        download_study = findViewById(R.id.download_study);
        download_study.setOnClickListener(this);
        // Hidden until a check decides whether the user can start the test or must reload.
        download_study.setVisibility(View.INVISIBLE);
        myTextView = findViewById(R.id.self_download_tips);
        self_status_tips = findViewById(R.id.self_status_tips);
        self_status_tips2 = findViewById(R.id.self_status_tips2);
        tv_back = findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        // Called when pb's progress changes and rewrites the label below the bar.
        pb.setOnProgressChangedListener(new ZzHorizontalProgressBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(ZzHorizontalProgressBar view, int progress, int max) {
                if (max == progress) {
                    myTextView.setText("已下载：" + max + "%" + "         ");
                } else {
                    myTextView.setText("已下载：" + max + "%" + "         ");
                }
            }

            @Override
            public void onSecondProgressChanged(ZzHorizontalProgressBar view, int progress, int max) {

            }
        });
        // 资源存放路径
        dir = this.getFilesDir() + "/LilyStudent/KuoTest/";
        // 资源目录
        dirFile = new File(dir);
        // 判断目录是否存在 不存在就新建
        if (!dirFile.exists())
            dirFile.mkdirs();
        // Starts the whole flow; every later step is driven from the network callback.
        getKuoTestProgress();
    }

    /**
     * 执行用户的退出操作
     */
    private void quit() {
        // Confirm reports the quit event and removes this activity through MyActivityManager;
        // cancel leaves the page and any running downloads as they are.
        DialogUtil.exitRecord(DownLoadKuoReadSourceActivity.this, "是否退出本次下载？", new OnDialogClickListener() {
            @Override
            public void onConfirm() {
                SensorDataUtil.getInstance().sensorresourceDownloadQuit("扩读测评", homeworkId);
                MyActivityManager.getInstance().popOneActivity(DownLoadKuoReadSourceActivity.this, true);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the same confirmation, and super is not called for this key, so the
        // default back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            quit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }



    private void getKuoTestProgress() {
        //显示进度框
        try {
            // A new dialog is created only when none exists or the old one is not showing, so
            // repeated calls do not stack dialogs.
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = new ProgressDialog(DownLoadKuoReadSourceActivity.this);
                progressDialog.setMessage("正在获取测评资源，请稍后...");
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posts the stored login userId and token with the homework id; empty strings are sent
        // when no login is stored.
        RequestParams rp = new RequestParams(HttpUtil.GET_ALL_DOWNLOAD_RESOURCE_KUO);
        Map<String, String> params = new HashMap<>();
        String userId = SharedPreferencesUtil.getLoginPreference(DownLoadKuoReadSourceActivity.this).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(DownLoadKuoReadSourceActivity.this).getString("token", "");
        params.put("userId", userId);
        params.put("token", token);
        params.put("homeworkId", homeworkId + "");
        HttpUtil.getInstance().post(DownLoadKuoReadSourceActivity.this, rp, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The whole response is mapped onto kuoLessonResource, whose body must carry both
                // the lesson list and the story bean list that ProcessData4Date reads.
                q = JSON.parseObject(result, kuoLessonResource.class);
                SensorDataUtil.getInstance().sensorresourceDownloadStart("扩读测评", homeworkId);
                ProcessData4Date();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure only a toast and a log line appear; the request is not retried and
                // the button stays hidden.
                IToast.showCenter(DownLoadKuoReadSourceActivity.this, "链接超时2,请重试");
                ShowTips("链接超时2,请重试" + ex.getMessage() + "----err");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                try {
                    // onFinished runs after both success and error, so the dialog is dismissed in
                    // either case.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    //    加载测评资源
    private void ProcessData4Date() {
        // totalstory and totalquestion count what is handed to the DAOs, so the row counts read
        // back can be compared with them.
        int totalstory = 0;
        int totalquestion = 0;
        List<kuoLessonResourceListData> lessonResources = q.getBody().getExpandReadLessonResourceList();
        List<kuoBeanResourceListData> storyResources = q.getBody().getStoryBeanResourceList();
        // storymaps maps a story number to that story's question-id-to-order map, and
        // storymaxPositionMap keeps the largest order value per story so the last question can be
        // flagged.
        Map<String, Map<Integer, Integer>> storymaps = new HashMap<>();
        Map<String, Integer> storymaxPositionMap = new HashMap<>();

        for (int i = 0; i < storyResources.size(); i++) {
            kuoBeanResourceListData bean = storyResources.get(i);
            List<KuoquestionIds> questionids = bean.getQuestionIds();
            // 故事问题</问题id,问题排序>
            Map<Integer, Integer> questionMap = new HashMap<>();
            // 故事</故事id,问题Map>
            storymaps.put(bean.getStroyNo(), questionMap);
            // Starts at 0, so a story whose order values are 1, 2 and 3 records 3, and a story
            // with no question ids records 0.
            int maxPosition = 0;
            for (int j = 0; j < questionids.size(); j++) {
                KuoquestionIds id = questionids.get(j);
                if (maxPosition < id.getQuestionValue()) {
                    maxPosition = id.getQuestionValue();
                }
                // A duplicate question key keeps the later order value, because HashMap.put
                // replaces the earlier one.
                questionMap.put(id.getQuestionKey(), id.getQuestionValue());
            }
            // 故事最大的问题数</故事id,最大问题数>
            storymaxPositionMap.put(bean.getStroyNo(), maxPosition);
        }

        //  将课程下的所有的问题获取到
        for (int i = 0; i < lessonResources.size(); i++) {
            // Walks every question in every story of every lesson and sets the fields that are
            // saved with it.
            kuoLessonResourceListData lesson = lessonResources.get(i);
            List<KuostoryResourceList> stories = lesson.getStoryResourceList();
            for (int j = 0; j < stories.size(); j++) {
                KuostoryResourceList story = stories.get(j);
                List<kuoQuestionResource> questions = story.getExpandQuestionResourceList();
                for (int k = 0; k < questions.size(); k++) {
                    kuoQuestionResource question = questions.get(k);
                    Map<Integer, Integer> position = storymaps.get(question.getStoryNo());
                    // Precondition: every question's story number and question id must appear in
                    // the story bean list; otherwise get returns null and unboxing into pos throws
                    // a NullPointerException, which nothing here catches.
                    int pos = position.get(question.getQuestionId());

                    Log.e("1111", "pos:" + pos + ":" + question.getStoryNo());

                    question.setPosition(pos);
                    // playTime is reset to 0 on every question before the questions are saved.
                    question.setPlayTime(0);
                    // Worked example: if a story's order values are 1, 2 and 3, the question at
                    // position 3 gets islastone 1 and the other two get 2.
                    if (question.getPosition() == storymaxPositionMap.get(question.getStoryNo())) {
                        question.setIslastone(1);
                    } else {
                        question.setIslastone(2);
                    }
                    totalquestion++;
                }
            }
        }

        ShowTips("小贴士：正在处理信息");
        KuoQuestionDao qustiondao = new KuoQuestionDao();
        try {
            // Saves the lesson tree's questions with the positions set above; on failure the
            // question table is emptied so no partial set is left behind.
            qustiondao.SaveQuestions(lessonResources);
        } catch (Exception e) {
            e.printStackTrace();
            IToast.showCenter(DownLoadKuoReadSourceActivity.this, e.getMessage());
            ShowTips("小贴士：保存测评信息失败,请退出重试：" + e.getMessage());
            qustiondao.deleteQuestion();
            qustiondao.close();
            return;
        }
        qustiondao.close();

        // A second DAO re-reads the table; its row count is stored in preferences and later
        // compared with totalquestion.
        KuoQuestionDao qustiondao2 = new KuoQuestionDao();
        List<kuoreadquestion_info> questionlist = new ArrayList<>();
        try {
            questionlist = qustiondao2.queryQuestions();
            SharedPreferencesUtil.putKuoReadProgressPreference(DownLoadKuoReadSourceActivity.this, "KuoRead_totalQuestion", questionlist.size()).commit();
        } catch (Exception e) {
            e.printStackTrace();
            IToast.showCenter(DownLoadKuoReadSourceActivity.this, e.getMessage());
            ShowTips("小贴士：查询测评信息失败,请退出重试：" + e.getMessage());
            qustiondao2.close();
            return;
        }

        KuoStoryDao storydao = new KuoStoryDao();
        try {
            for (int i = 0; i < lessonResources.size(); i++) {
                kuoLessonResourceListData lesson = lessonResources.get(i);
                List<KuostoryResourceList> stories = lesson.getStoryResourceList();
                for (int j = 0; j < stories.size(); j++) {
                    KuostoryResourceList story = stories.get(j);
                    // Each story copies its lesson's progress fields before it is saved, because
                    // updateStoryInfo reads them from the story bean.
                    story.setLessonProgress(lessonResources.get(i).getLessonProgress());
                    story.setLessonProgressNo(lessonResources.get(i).getLessonProgressNo());
                    // Any failure in this loop empties the story table and stops the whole setup.
                    updateStoryInfo(story, storydao);
                    totalstory++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            IToast.showCenter(DownLoadKuoReadSourceActivity.this, e.getMessage());
            ShowTips("小贴士：保存故事信息失败,请退出重试：" + e.getMessage());
            storydao.deleteStory();
            storydao.close();
            return;
        }
        storydao.close();

        KuoStoryDao storydao2 = new KuoStoryDao();
        List<kuostory_info> storylist = new ArrayList<>();

        try {
            storylist = storydao2.queryStorys();
        } catch (Exception e) {
            e.printStackTrace();
            IToast.showCenter(DownLoadKuoReadSourceActivity.this, e.getMessage());
            ShowTips("小贴士：查询故事信息失败,请退出重试：" + e.getMessage());
            storydao2.close();
            return;
        }

        int boolRes;
        // boolRes is 1 when both tables hold exactly as many rows as were sent and 0 on a
        // mismatch; it can be raised to 2 below when every file already passes its MD5 check.
        if (storylist.size() == totalstory && questionlist.size() == totalquestion) {
            ShowTips("小贴士：数据加载成功~ 哦也");
            boolRes = 1;
        } else {
            boolRes = 0;
        }

        // Each flag comes from the first entry of its list: the loop sets it true while entries
        // report 2 and stops at the first entry that does not, so a first entry other than 2
        // leaves it false.
        boolean StoryDownloaded = false;
        boolean QuestionDownloaded = false;

        // An empty story table clears all three tables through deleteAllfiles and ends the setup.
        if (storylist == null || storylist.size() == 0) {
            IToast.showCenter(DownLoadKuoReadSourceActivity.this, "故事数据校验失败.请退出重试");
            ShowTips("小贴士：故事数据校验失败.请退出重试");
            qustiondao2.close();
            storydao2.close();
            deleteAllfiles();
            return;
        } else {
            for (int i = 0; i < storylist.size(); i++) {
                kuostory_info info = storylist.get(i);
                if (info.getIsloaded() == 2) {
                    StoryDownloaded = true;
                } else {
                    break;
                }
            }

        }

        // An empty question table is handled the same way.
        if (questionlist == null || questionlist.size() == 0) {
            IToast.showCenter(DownLoadKuoReadSourceActivity.this, "测评数据校验失败.请退出重试");
            ShowTips("小贴士：测评数据校验失败.请退出重试");
            qustiondao2.close();
            storydao2.close();
            deleteAllfiles();
            return;
        } else {
            for (int i = 0; i < questionlist.size(); i++) {
                kuoreadquestion_info info = questionlist.get(i);
                if (info.getStemAudioUrlDownloaded() == 2) {
                    QuestionDownloaded = true;
                } else {
                    break;
                }
            }
        }


        // The MD5 pass runs only when both flags are true; otherwise boolRes keeps its value of 0
        // or 1.
        if (!QuestionDownloaded || !StoryDownloaded) {

        } else {
            //  数据库没有问题，检查是否需要下载资源
            CheckAllFileMd5(questionlist, storylist);
            // No failed file means every stem audio is on disk with a matching MD5, so boolRes
            // becomes 2 even if it was 0.
            if (DownloadInfosFailed.size() == 0) {
                ShowTips("小贴士：所有的资源也都下载完了.哦也");
                boolRes = 2;
            } else {
                // The failed list is discarded because the full list is rebuilt below and each
                // file is checked again in StartDownload.
                DownloadInfosFailed.clear();
            }

        }

        ShowTips("小贴士：校验下载资源");
        // The lists are cleared so that a repeated call does not append duplicate entries.
        if (DownloadInfos.size() > 0) {
            DownloadInfos.clear();
        }
        if (DownloadInfosAnswerAudios.size() > 0) {
            DownloadInfosAnswerAudios.clear();
        }

        // 添加题目资源音频
        for (int i = 0; i < questionlist.size(); i++) {
            // One entry per question, built from its stem audio; the stored downloaded state (2
            // means done) goes with the entry so ResetDate1 can count finished files.
            kuoreadquestion_info info = questionlist.get(i);
            kuoDownloadInfo dinfo = new kuoDownloadInfo();
            dinfo.setSerialNo(info.getQuestionNo());
            dinfo.setDownloadUrl(info.getStemAudioUrl());
            dinfo.setDownloadMD5(info.getStemAudioMd5());
            dinfo.setDownloadFinish(info.getStemAudioUrlDownloaded());
            String fileUrl = info.getStemAudioUrl();
            // The name keeps the leading slash, so a URL ending in /audio/q7.mp3 gives /q7.mp3,
            // which File(dirFile, name) resolves inside dirFile; a URL with no slash would make
            // substring(-1) throw.
            dinfo.setFileName(fileUrl.substring(fileUrl.lastIndexOf("/")));
            dinfo.setType(3);
            DownloadInfos.add(dinfo);
        }
        // 是否提示刷新(校验失败)
        if (boolRes == -1) {
            IToast.showCenter(DownLoadKuoReadSourceActivity.this, "数据校验失败.请退出重试");
            ShowTips("小贴士：数据校验失败.请退出重试");
            qustiondao2.close();
            storydao2.close();
            deleteAllfiles();
            return;
        }

        // 数据校验完成
        KuoTestDao testdao = new KuoTestDao();
        try {
            // Stores boolRes against the homework id; a failure here only shows a toast and the
            // flow continues.
            testdao.updateTest("" + homeworkId, boolRes);
        } catch (Exception e) {
            e.printStackTrace();
            IToast.showCenter(DownLoadKuoReadSourceActivity.this, e.getMessage());

        }
        testdao.close();
        qustiondao2.close();
        storydao2.close();
        // 1 starts a full download round from the list just built, 2 goes straight to final
        // verification without downloading, and 0 clears the tables and leaves the button hidden.
        if (boolRes == 1) {
            ShowTips("小贴士：数据加载完毕.即将下载音频图像资源");
            ResetDate1();
            StartDownload();
        } else if (boolRes == 2) {
            ShowTips("小贴士：全部数据加载完成.点击开始测评");
            CheckAllResourceInfoStatus(false);
        } else if (boolRes == 0) {
            deleteAllfiles();
            ShowTips("小贴士：整合资源失败.请退出重试");
        } else {
            deleteAllfiles();
            ShowTips("小贴士：下载资源出错.请退出重试");
        }

    }

    /**
     * Writes one story row from the bean, passing 0 as the last argument; any DAO error is
     * rethrown with a prefix so the catch in ProcessData4Date can empty the story table.
     */
    public void updateStoryInfo(KuostoryResourceList bean, KuoStoryDao sdao) throws Exception {
        try {
            sdao.updateStory("" + bean.getStoryId(), bean.getStoryName(),
                    bean.getSummary(), bean.getGoldBeansRequired(), bean.getStoryNo(), bean.getQuestionNum(), bean.getSerialnum(), bean.getLessonProgressNo(), bean.getLessonProgress(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("更新故事信息失败:" + e.getMessage());
        }

    }

    /**
     * 删除所有的数据
     */
    private void deleteAllfiles() {
        // Clears the story, question and test tables through their DAOs; files already in dirFile
        // are not touched, so a later round can reuse them after an MD5 check.
        KuoStoryDao sdao = new KuoStoryDao();
        KuoQuestionDao qdao = new KuoQuestionDao();
        KuoTestDao tdao = new KuoTestDao();
        sdao.deleteStory();
        qdao.deleteQuestion();
        tdao.deleteTest();
        sdao.close();
        qdao.close();
        tdao.close();
    }

    /**
     * 校验所有文件的 MD5
     *
     * @param questionlist
     * @param storylist
     */
    private void CheckAllFileMd5(List<kuoreadquestion_info> questionlist, List<kuostory_info> storylist) {

        // A question whose stored state is 2 has its file checked against the MD5, and every other
        // question is queued as failed without looking at the disk.
        for (int i = 0; i < questionlist.size(); i++) {
            kuoreadquestion_info info = questionlist.get(i);
            if (info.getStemAudioUrlDownloaded() == 2) {
                // 初步检查，数据库已经记录下载成功
                doMd5Check(info, 1);
            } else {
                // 不用校验，直接重新下载
                buildDownloadInfo(info, 1);
            }
        }

    }

    /**
     * 校验本地文件MD5 是否匹配
     *
     * @param info 标题实体
     * @param type 1：标题阅读
     */
    private void doMd5Check(kuoreadquestion_info info, int type) {
        // Only type 1 is handled; any other value adds nothing.
        if (type == 1) {
            // 标准文本数据唯一
            String url = info.getStemAudioUrl();
            String filename = url.substring(url.lastIndexOf("/"));
            File file = new File(dirFile, filename);
            // A missing file and a mismatching MD5 both queue the question to be downloaded again.
            if (file.isFile() && file.exists()) {
                String MD5 = MD5Util.getFileMD5(file);
                if (MD5.equals(info.getStemAudioMd5())) {
                    // 文件校验成功
                    ShowTipsMd5("标准音频:" + filename + " 校验成功");
                } else {
                    Log.e("1111", "MD5 wrong:" + filename);
                    ShowTipsMd5("标准音频:" + filename + " 校验失败");
                    // 重新下载
                    buildDownloadInfo(info, type);
                }
            } else {
                Log.e("1111", "no file:" + filename);
                // 重新下载
                ShowTipsMd5("标准音频:" + filename + " 校验失败");
                buildDownloadInfo(info, type);
            }
        }
    }

    /**
     * 构建重新下载信息
     *
     * @param questioninfo 题实体
     * @param type         1：标准朗读
     */
    private void buildDownloadInfo(kuoreadquestion_info questioninfo, int type) {
        // Builds the same entry shape as ProcessData4Date but adds it to DownloadInfosFailed,
        // which the callers treat as the list of missing files.
        if (type == 1) {
            kuoDownloadInfo info = new kuoDownloadInfo();
            info.setSerialNo(questioninfo.getQuestionNo());
            info.setDownloadUrl(questioninfo.getStemAudioUrl());
            info.setDownloadMD5(questioninfo.getStemAudioMd5());
            info.setDownloadFinish(questioninfo.getStemAudioUrlDownloaded());
            String fileUrl = questioninfo.getStemAudioUrl();
            info.setFileName(fileUrl.substring(fileUrl.lastIndexOf("/")));
            info.setType(3);
            DownloadInfosFailed.add(info);
        }
    }


    // 校验所有的文件,更新DownloadInfos,当DownloadInfosFailed等于0，表示所有的文件都是OK的:
    // 用于对以前数据的校验,，开启新的下载
    private void ResetDate2(int total, int current_tmp) {
        // Replaces the download list with only the missing files and empties the failed list so
        // this round's failures can collect in it. total is the weighted unit count from
        // CheckAllResourceInfoStatus, not the list size: a total of 19 gives a step of 5.26, so
        // from 84 the bar reads about 89 and 94 after the first two of three files, and the third
        // ends the round.
        DownloadInfos.clear();
        for (int i = 0; i < DownloadInfosFailed.size(); i++) {
            kuoDownloadInfo info = DownloadInfosFailed.get(i);
            DownloadInfos.add(info);
        }
        DownloadInfosFailed.clear();
        tital_download = total;
        step = CommonUtil.div(100, tital_download, 2);
        current_download = current_tmp;
        size_succ = 0;
        size_failed = 0;
    }

    /**
     * Integer percentage of index out of total, truncated: total 19 and index 16 give 1600 / 19 =
     * 84. The only caller passes a total of at least 2, so the divisor is never zero.
     */
    private int SetPG(int total, int index) {
        int process = (index * 100) / total;
        pb.setProgress(process);
        return process;
    }

    // 用于对以前数据的校验,重置下载
    private void ResetDate1() {
        // tital_download is the plain list size here, and step is 100 split over that size by
        // CommonUtil.div; current_download starts at step times the entries already marked 2, so 4
        // entries with 1 done start at 25 when step is 25. The list is not empty, because
        // ProcessData4Date returns early when the question table is empty.
        this.tital_download = DownloadInfos.size();
        step = CommonUtil.div(100, tital_download, 2);
        int size0 = 0;
        for (int i = 0; i < DownloadInfos.size(); i++) {
            if (DownloadInfos.get(i).getDownloadFinish() == 2) {
                size0++;
            }
        }
        current_download = (double) size0 * step;
        size_succ = 0;
        size_failed = 0;
    }

    /**
     * 0 before any check; 1 when every file passed and the button starts the test; 2 when files
     * are missing and the button starts a reload round.
     */
    private int download_study_state = 0;

    // 校验所有的文件,更新DownloadInfos,当DownloadInfosFailed等于0，表示所有的文件都是OK的:
    // 用于对以前数据的校验,决定是否开启新的下载
    public void CheckAllResourceInfoStatus(boolean itry) {
        // All three lists are emptied first, so this method rebuilds its result from the database
        // and the disk on every call.
        DownloadInfos.clear();
        DownloadInfosAnswerAudios.clear();
        DownloadInfosFailed.clear();
        KuoQuestionDao dao = new KuoQuestionDao();
        List<kuoreadquestion_info> questionlist = new ArrayList<>();
        try {
            questionlist = dao.queryQuestions();
            // The question count is stored here under Kuo_totalQuestion, a different key from the
            // one ProcessData4Date writes.
            SharedPreferencesUtil.putKuoReadProgressPreference(DownLoadKuoReadSourceActivity.this, "Kuo_totalQuestion", questionlist.size()).commit();
        } catch (Exception e) {
            e.printStackTrace();
            IToast.showCenter(DownLoadKuoReadSourceActivity.this, e.getMessage());
            ShowTips("小贴士：查询测评信息失败,请退出重试：" + e.getMessage());
            dao.close();
            return;
        }
        // Weighted total used only for the progress bar: three units per question, plus 2, plus
        // one per story, so 5 questions and 2 stories give 15 + 2 + 2 = 19.
        int totalquestion = questionlist.size() * 3;
        totalquestion += 2;
        KuoStoryDao dao2 = new KuoStoryDao();
        List<kuostory_info> storylsit = new ArrayList<>();
        try {
            storylsit = dao2.queryStorys();
        } catch (Exception e) {
            e.printStackTrace();
            IToast.showCenter(DownLoadKuoReadSourceActivity.this, e.getMessage());
            ShowTips("小贴士：查询故事信息失败,请退出重试：" + e.getMessage());
            dao2.close();
            return;

        }

        totalquestion += storylsit.size();
        int total = totalquestion;

        // Fills DownloadInfosFailed with questions whose state is not 2, or whose file is missing
        // or has a mismatching MD5.
        CheckAllFileMd5(questionlist, storylsit);

        // Nothing missing: the test row is set to 2, the bar to 100, the button becomes the start
        // button and the round ends.
        if (DownloadInfosFailed.size() == 0) {
            ShowTips("全部完成");
            //  数据库更新
            KuoTestDao testdao = new KuoTestDao();
            try {
                testdao.updateTest("" + homeworkId, 2);
            } catch (Exception e) {
                e.printStackTrace();
                IToast.showCenter(DownLoadKuoReadSourceActivity.this, e.getMessage());

            }
            testdao.close();
            ShowTips("小贴士：全部资源下载完毕");
            myTextView.setText("已下载：" + current + "%" + "         ");
            download_study.setVisibility(View.VISIBLE);
            download_study.setBackgroundResource(R.drawable.download_startstudy);
            download_study_state = 1;
            pb.setProgress(100);
            isruning = false;
        } else {
            // 校验失败，更新界面
            int snapsize = DownloadInfosFailed.size();
            ShowTips("需要继续下载：" + DownloadInfosFailed.size() + "个");
            // The reload button is shown first; while a started round is still counting,
            // CheckDownloadStatus hides it again.
            download_study.setVisibility(View.VISIBLE);
            download_study.setBackgroundResource(R.drawable.download_reload);
            download_study_state = 2;
            // 设置进度条百分比
            int proress = SetPG(total, total - snapsize);
            // 是否开始下载
            if (itry) {
                // With itry, the missing files become the new round and the bar starts at the
                // share of units already present; without it, the reload button waits for a click
                // and isruning is cleared.
                ResetDate2(total, proress);
                StartDownload();
            } else {
                isruning = false;
            }
        }
    }


    /**
     * Walks DownloadInfos once: entries already on disk with a matching MD5 are counted as
     * successes at once, and the rest go to the download manager, whose callbacks count them
     * later. Because CheckDownloadStatus ends a round when the count reaches the list size, a list
     * whose files are all present completes inside this loop.
     */
    private void StartDownload() {
        boolean Md5Ok;
        for (int i = 0; i < DownloadInfos.size(); i++) {
            Md5Ok = false;
            // Md5Ok is true only when the file exists and its MD5 matches; if the stored state is
            // 2 or 1 with a match, a success is counted without rewriting the row.
            File file1 = new File(dirFile, DownloadInfos.get(i).getFileName());
            if (file1.isFile() && file1.exists()) {
                String MD5 = MD5Util.getFileMD5(file1);
                if (MD5.equals(DownloadInfos.get(i).getDownloadMD5())) {
                    Md5Ok = true;
                }
            }
            // 表示已经完成下载
            if (DownloadInfos.get(i).getDownloadFinish() == 2 && Md5Ok) {
                ShowTips("小贴士：" + DownloadInfos.get(i).getFileName() + "已经解压完毕2");
                CheckDownloadStatus(1, 0);
            } else if (DownloadInfos.get(i).getDownloadFinish() == 1 && Md5Ok) {
                ShowTips("小贴士：" + DownloadInfos.get(i).getFileName() + "已经解压完毕1");
                CheckDownloadStatus(1, 0);
            } else {
                kuoDownloadInfo info = DownloadInfos.get(i);
                File file = new File(dirFile, info.getFileName());
                // When the state is neither 1 nor 2 but the file already matches, the question row
                // is marked 2 before the success is counted, so later checks in CheckAllFileMd5
                // accept the file.
                if (file.isFile() && file.exists()) {
                    String MD5 = MD5Util.getFileMD5(file);
                    if (MD5.equals(info.getDownloadMD5())) {
                        // 能找到这个文件,并且 文件校验成功,等待更新
                        Log.e("1111", MD5 + "已经下载完成");
                        ShowTips("小贴士：" + info.getFileName() + "已经解压完毕3");
                        KuoQuestionDao dao = new KuoQuestionDao();
                        try {
                            dao.updateStemAudioUrlDownloadedtate(2, info.getSerialNo());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dao.close();
                        // 更新DownloadInfos列表
                        ShowTips("小贴士：" + info.getFileName() + "已经更新状态完毕");
                        CheckDownloadStatus(1, 0);
                    } else {
                        // A file with a wrong MD5 is downloaded again under the .tmp name.
                        download(false, info);
                    }
                } else {
                    download(false, info);
                }
            }
        }
    }

    /**
     * Progress bar position as a fraction; CheckDownloadStatus adds step to it for each counted
     * file except the one that ends the round.
     */
    private double current_download = 0;
    // 成功的数量、失败的数量
    private int size_succ = 0, size_failed = 0;
    /**
     * @param size_succ_tmp   成功的Size
     * @param size_failed_tmp 失败的size
     */
    private void CheckDownloadStatus(int size_succ_tmp, int size_failed_tmp) {
        // Only positive arguments are added, so callers pass (1, 0) for a success and (0, 1) for a
        // failure.
        if (size_succ_tmp > 0) {
            size_succ += size_succ_tmp;
        }
        if (size_failed_tmp > 0) {
            size_failed += size_failed_tmp;
        }
        int size = (size_succ + size_failed);
        Log.e("1111", size + ":size");

        // The round ends when every entry of DownloadInfos has reported once; OKMap and ErrorMap
        // keep repeated callbacks for the same file name from adding more.
        if (size == DownloadInfos.size()) {

            // Any failure ends the round with the reload button in state 2; with none,
            // CheckAllResourceInfoStatus checks everything again from the database and the disk
            // and shows the start or reload button according to the result.
            if (size_failed > 0) {
                ShowTips("小贴士：完成" + size_succ + ",失败:" + size_failed + ",共:" + DownloadInfos.size());
                download_study.setVisibility(View.VISIBLE);
                download_study.setBackgroundResource(R.drawable.download_reload);
                download_study_state = 2;
                isruning = false;
            } else {
                ShowTips("小贴士：解压全部资源文件");
                myTextView.setText("已下载：" + current + "%" + "         ");
                CheckAllResourceInfoStatus(false);
            }
        } else {
            ShowTips("小贴士：完成" + size_succ + ",失败:" + size_failed + ",共:" + DownloadInfos.size());
            // Not the last report yet: the bar advances by one step, cast down to an int, and the
            // button stays hidden.
            current_download += step;
            pb.setProgress((int) current_download);
            download_study.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Per-file progress share, set by ResetDate1 or ResetDate2 before each round.
     */
    private double step = 0;

    /**
     * Downloads into dirFile under the entry's name plus .tmp and uses the URL as the manager's
     * tag; DownloadCallback.onCompleted verifies the finished file and renames it.
     */
    private void download(boolean isReload, kuoDownloadInfo downloadInfo) {
        // Create request
        String url = downloadInfo.getDownloadUrl();
        String filename = downloadInfo.getFileName();
        DownloadRequest request = new DownloadRequest.Builder()
                .setName(filename + ".tmp")
                .setUri(url)
                .setFolder(dirFile)
                .build();
        try {
            DownloadManager.getInstance().download(request, url, new DownloadCallback(downloadInfo));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pauses every download held by the shared DownloadManager when the page is destroyed.
        DownloadManager.getInstance().pauseAll();
    }

    /**
     * Set by the reload click; cleared when a round ends with failures and when
     * CheckAllResourceInfoStatus finishes.
     */
    private boolean isruning = false;
    /**
     * Divisor for step: the list size in ResetDate1, and the weighted unit total in ResetDate2.
     */
    private int tital_download = 0;

    /**
     * One instance per requested file; it carries that file's entry, so each outcome is recorded
     * against the right question and file name.
     */
    class DownloadCallback implements CallBack {
        private kuoDownloadInfo mAppInfo;

        public DownloadCallback(kuoDownloadInfo info) {
            mAppInfo = info;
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

        @Override
        public void onDownloadCanceled() {
            Log.e("1111", "取消下载：" + mAppInfo.getDownloadUrl());
            // A cancelled download removes its partial .tmp and counts as a failure; unlike
            // onFailed, it has no ErrorMap guard.
            File file = new File(dirFile, mAppInfo.getFileName() + ".tmp");
            if (file.isFile() && file.exists()) {
                file.delete();
            }
            DownloadInfosFailed.add(mAppInfo);
            CheckDownloadStatus(0, 1);
        }

        @Override
        public void onCompleted() {

            Log.e("1111", "完成下载：" + mAppInfo.getDownloadUrl() + "进度：" + current_download + ":100");

            // The .tmp must match the expected MD5 before it is renamed to the final name and the
            // question row is set to 2; on a mismatch the partial is deleted, the entry is queued
            // as failed, and the status line names the file.
            File file = new File(dirFile, mAppInfo.getFileName() + ".tmp");
            if (file.isFile() && file.exists()) {
                String MD5 = MD5Util.getFileMD5(file);
                if (MD5.equals(mAppInfo.getDownloadMD5())) {
                    // 能找到这个文件,并且 文件校验成功
                    File file1 = new File(dirFile, mAppInfo.getFileName() + ".tmp");
                    File file2 = new File(dirFile, mAppInfo.getFileName());
                    file1.renameTo(file2);
                    KuoQuestionDao dao = new KuoQuestionDao();
                    try {
                        dao.updateStemAudioUrlDownloadedtate(2, mAppInfo.getSerialNo());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dao.close();

                } else {
                    IToast.showCenter(DownLoadKuoReadSourceActivity.this, MD5 + ":" + mAppInfo.getDownloadMD5());
                    file.delete();
                    DownloadInfosFailed.add(mAppInfo);
                    self_status_tips2.setText("测评资源:" + mAppInfo.getFileName() + "校验失败.\n  请点击重新加载,更新此文件");
                }
            }
            // Only the first completion per file name in a round reaches CheckDownloadStatus,
            // which keeps the tally in step with the list size.
            if (!OKMap.containsKey(mAppInfo.getFileName())) {
                OKMap.put(mAppInfo.getFileName(), 1);
                CheckDownloadStatus(1, 0);
            }
        }

        @Override
        public void onFailed(DownloadException e) {
            // Only the first failure per file name in a round is handled: the partial is deleted,
            // the entry is queued as failed and one failure is counted.
            if (!ErrorMap.containsKey(mAppInfo.getFileName())) {
                ErrorMap.put(mAppInfo.getFileName(), 1);
                Log.e("1111", "下载失败：" + mAppInfo.getDownloadUrl() + e.getErrorMessage());
                File file = new File(dirFile, mAppInfo.getFileName() + ".tmp");
                if (file.isFile() && file.exists()) {
                    file.delete();
                }
                DownloadInfosFailed.add(mAppInfo);
                CheckDownloadStatus(0, 1);
            }
        }
    }
}
