/*
 * Makes sure the stem-audio files of one self-reading assessment are on the device and pass their
 * MD5 check before the student may start it. init reads the stored test record and chooses a path.
 * If there is no usable record, it fetches the resource list from the server, saves the questions
 * and downloads the missing files. If a record exists, it rechecks the files already on disk. Each
 * download goes to a ".tmp" file that is hashed, renamed and flagged in the question table.
 * CheckDownloadStatus counts one success or failure per entry in DownloadInfos until the batch is
 * done. It then either offers a reload or runs CheckAllResourceInfoStatus, which rescans every
 * file from disk and decides whether the start button appears.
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
import com.sylavia.homework_student.activity.selfread.SelfReadScoreActivity;
import com.sylavia.homework_student.db.SelfReadQuestionDao;
import com.sylavia.homework_student.db.SelfReadTestDao;
import com.sylavia.homework_student.model.selfread.SelfReadQuestionResource;
import com.sylavia.homework_student.model.selfread.SelfReadquestionIds;
import com.sylavia.homework_student.model.selfread.selfReadLessonResource;
import com.sylavia.homework_student.model.selfread.selfreadDownloadInfo;
import com.sylavia.homework_student.model.selfread.selfreadquestion_info;
import com.sylavia.homework_student.model.selfread.selfreadtest_info;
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

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * Serves as the click listener for both the back arrow and the single action button, whose meaning
 * is set by download_study_state.
 */
public class DownLoadSelfReadActivity extends BaseActivity implements View.OnClickListener {
    private String dir;
    private File dirFile;
    /**
     * Assigned only in init and written into the tips text when a batch ends.
     */
    private int current;
    private int total;

    /**
     * 0 before any outcome, 1 when every file is verified (the button starts the study), 2 when
     * some files are missing or failed (the button reloads).
     */
    private int download_study_state = 0;

    private ImageView tv_back;
    private RelativeLayout download_study;

    /**
     * The batch now being checked or downloaded. Its size is the target that size_succ plus
     * size_failed must reach before the batch counts as finished.
     */
    private List<selfreadDownloadInfo> DownloadInfos = new ArrayList<selfreadDownloadInfo>();
    /**
     * Entries whose file is missing, has the wrong hash or failed to download. CheckAllFileMd5 and
     * the download callbacks append to it, and ResetDate2 moves its contents into DownloadInfos
     * for a retry.
     */
    private List<selfreadDownloadInfo> DownloadInfosFailed = new ArrayList<selfreadDownloadInfo>();


    /**
     * Both maps are keyed by file name so that a file is counted at most once even if the library
     * repeats a failure or completion callback. A reload clears them.
     */
    private Map<String, Integer> ErrorMap = new HashMap<String, Integer>();
    private Map<String, Integer> OKMap = new HashMap<String, Integer>();
    /**
     * Set when a reload begins and cleared when a batch ends, so a second reload click is ignored
     * while one is running.
     */
    private boolean isruning = false;

    /**
     * Number of files the progress bar is divided over; step is the percent share of one file. For
     * example, 8 files give a step of about 12.5.
     */
    private int tital_download = 0;
    /**
     * Running percentage that onCompleted adds step to and writes to the progress bar.
     */
    private double current_download = 0;
    private double step;
    private int size_succ = 0;
    private int size_failed = 0;

    private ZzHorizontalProgressBar pb;
    private int homeworkId;


    private MyTextView myTextView;
    private MyTextView self_status_tips, self_status_tips2;


    private ProgressDialog progressDialog;

    private selfReadLessonResource lessonResource;

    /**
     * Passes the homework id under "homeworkid", the key init reads back. A missing extra becomes
     * 0 there.
     */
    public static void newInstance(Activity activity, int homeworkId) {
        Intent intent = new Intent(activity, DownLoadSelfReadActivity.class);
        intent.putExtra("homeworkid", homeworkId);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        init();
    }

    /**
     * Only writes to the log; none of the tip texts reach the screen through this method.
     */
    private void ShowTips(String Tips) {
        Log.e("1111", Tips);
    }

    private void init() {
        homeworkId = getIntent().getIntExtra("homeworkid", 0);
        total = 100;
        current = 0;


        pb = (ZzHorizontalProgressBar) findViewById(R.id.pb);

        download_study = (RelativeLayout) findViewById(R.id.download_study);
        download_study.setOnClickListener(this);
        download_study.setVisibility(View.INVISIBLE);

        myTextView = (MyTextView) findViewById(R.id.self_download_tips);
        self_status_tips = (MyTextView) findViewById(R.id.self_status_tips);
        self_status_tips2 = (MyTextView) findViewById(R.id.self_status_tips2);


        tv_back = (ImageView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);

        // Copies each progress-bar change into the tips text view as a percentage.
        pb.setOnProgressChangedListener(new ZzHorizontalProgressBar.OnProgressChangedListener() {

            @Override
            public void onSecondProgressChanged(ZzHorizontalProgressBar progressBar, int progress, int total) {

            }

            @Override
            public void onProgressChanged(ZzHorizontalProgressBar progressBar, int progress, int total) {
                if (total == progress) {
                    myTextView.setText("已下载：" + total + "%         ");
                } else {
                    myTextView.setText("已下载：" + total + "%         ");
                }
            }
        });
        // All resource files live flat in this folder under the app's internal files directory.
        // Every later lookup resolves file names against dirFile.
        dir = getFilesDir() + "/LilyStudent/SelfReadTest/";
        dirFile = new File(dir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }

        // An exception during the query is only printed, so it leaves selfreadtest null and falls
        // through to a fresh server fetch.
        SelfReadTestDao dao = new SelfReadTestDao();
        selfreadtest_info selfreadtest = null;
        try {
            List<selfreadtest_info> objectlist = dao.querySelfReadTests("" + homeworkId);
            if (objectlist.size() > 0) {
                selfreadtest = objectlist.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dao.close();
        if (selfreadtest == null) {
            //第一次去抓取数据
            getSelfTestProgress();
        } else {
            // all_resource_ready holds the status that ProcessData4Date or
            // CheckAllResourceInfoStatus wrote. 0 or -1 refetches from the server. 1 means the
            // questions are stored but the files are not all verified, and 2 means they were. Both
            // 1 and 2 only rescan the files without starting downloads, and any other value does
            // nothing.
            if (selfreadtest.getAll_resource_ready() == 0) {
                //第一次去抓取数据
                getSelfTestProgress();
            } else if (selfreadtest.getAll_resource_ready() == -1) {
                getSelfTestProgress();
            } else if (selfreadtest.getAll_resource_ready() == 1) {
                ShowTips("未完成!");
                CheckAllResourceInfoStatus(false);
            } else if (selfreadtest.getAll_resource_ready() == 2) {
                ShowTips("已经完成!");
                CheckAllResourceInfoStatus(false);
            }
        }
    }


    /**
     * On confirm it records an analytics event and closes the screen through MyActivityManager.
     * Cancel keeps the screen open, with any downloads still running.
     */
    private void quit() {
        DialogUtil.exitRecord(this, "是否退出本次下载？", new OnDialogClickListener() {
            @Override
            public void onConfirm() {
                SensorDataUtil.getInstance().sensorresourceDownloadQuit("自读测评", homeworkId);
                MyActivityManager.getInstance().popOneActivity(DownLoadSelfReadActivity.this, true);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns without calling super, so the default back handling is skipped and the screen
        // closes only through the confirm dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            quit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                quit();
                break;
            case R.id.download_study:
                // A click is dropped whenever Utils.isFastClick_1000 returns false.
                if (!Utils.isFastClick_1000()) {
                    return;
                }
                //开始学习
                if (download_study_state == 1) {
                    // Reads a saved progress status, defaulting to -1. A value of 0 or 1 continues
                    // the flow through CheckProgressStep4SelfRead. Any other value opens the score
                    // page with isFinal set to 1.
                    int status = SharedPreferencesUtil.getSelfReadProgressPreference(DownLoadSelfReadActivity.this).getInt("SelfRead_GoldactionStatus", -1);

                    if (status == 0 || status == 1) {
                        SensorDataUtil.getInstance().sensorresourceDownloadEnd("自读测评", homeworkId);

                        CheckProgressStep4SelfRead(homeworkId);
                        finish();
                    } else {
                        //开始学习，跳转到自读测评成绩页面
                        Intent intent=new Intent(DownLoadSelfReadActivity.this, SelfReadScoreActivity.class);
                        intent.putExtra("homeworkId",homeworkId);
                        intent.putExtra("isFinal",1);
                        startActivity(intent);
                        finish();
                    }


                }
                // 重新加载
                else if (download_study_state == 2) {

                    // Clearing both maps lets every file in the coming batch report its failure or
                    // completion again.
                    ErrorMap.clear();
                    OKMap.clear();

                    if (isruning) {
                        return;
                    }
                    SensorDataUtil.getInstance().sensorresourceDownloadReload("自读测评", homeworkId);

                    // The counters are reset before the rescan so that CheckDownloadStatus counts
                    // only the files queued for this retry.
                    isruning = true;
                    size_succ = 0;
                    size_failed = 0;
                    CheckAllResourceInfoStatus(true);
                }
                // The button is hidden after either action. CheckDownloadStatus or
                // CheckAllResourceInfoStatus make it visible again when a batch ends.
                download_study.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }


    /**
     * Posts the logged-in userId and token plus the homework id. A successful reply is parsed into
     * lessonResource and handed to ProcessData4Date. Errors only show a toast, and onFinished
     * always dismisses the dialog.
     */
    private void getSelfTestProgress() {
        try {
            // A new dialog is made only when none is showing, so repeated calls do not stack
            // dialogs.
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("正在获取测评资源，请稍后...");
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        RequestParams params = new RequestParams(HttpUtil.GET_ALL_SELFREAD_RESOURCE);
        Map<String, String> paramsmap = new HashMap<String, String>();
        String userId = SharedPreferencesUtil.getLoginPreference(this).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(this).getString("token", "");
        paramsmap.put("userId", userId);
        paramsmap.put("token", token);
        paramsmap.put("homeworkId", "" + homeworkId);
        HttpUtil.getInstance().post(this, params, paramsmap, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException e) {
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                IToast.showCenter(DownLoadSelfReadActivity.this, "链接超时2,请重试");
                ShowTips("链接超时2,请重试" + arg0.getMessage() + "----err");
            }

            @Override
            public void onFinished() {
                try {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onSuccess(String arg0) {
                // fastjson maps the reply onto selfReadLessonResource; ProcessData4Date then reads
                // its body without a null check.
                lessonResource = JSON.parseObject(arg0, selfReadLessonResource.class);

                SensorDataUtil.getInstance().sensorresourceDownloadStart("自读测评", homeworkId);

                ProcessData4Date();
            }
        });

    }


    /**
     * Numbers and stores the questions, then chooses a status. It is 1 when the stored count
     * matches the processed count, 2 when the stored files already verify, and 0 otherwise. It
     * writes that status to the test record and either starts downloads, rescans, or deletes the
     * records.
     */
    private void ProcessData4Date() {
        List<SelfReadQuestionResource> selfReadingQuestionResourceList = lessonResource.getBody().getSelfReadingQuestionResourceList();


        List<SelfReadquestionIds> selfreadlesson = lessonResource.getBody().getQuestionIds();
        Map<Integer, Integer> questionids = new HashMap<Integer, Integer>();
        // The key with the largest value marks the last question. For example, pairs 101→1, 102→2
        // and 103→3 make 103 the last one. Because the maximum starts at 0, values of 0 or less
        // never win, and questionId then stays 0.
        int maxinteger = 0;
        int questionId = 0;
        for (int i = 0; i < selfreadlesson.size(); i++) {

            if (maxinteger < selfreadlesson.get(i).getQuestionValue()) {
                maxinteger = selfreadlesson.get(i).getQuestionValue();
                questionId = selfreadlesson.get(i).getQuestionKey();
            }

            questionids.put(selfreadlesson.get(i).getQuestionKey(), selfreadlesson.get(i).getQuestionValue());
        }

        int countsize = selfReadingQuestionResourceList.size();
        int totalCount = 0;
        for (int j = 0; j < selfReadingQuestionResourceList.size(); j++) {
            SelfReadQuestionResource selfReadQuestionResource = selfReadingQuestionResourceList.get(j);

            // Every resource's question id must appear in questionIds. Otherwise get returns null
            // and unboxing it into an int throws a NullPointerException.
            int pos = questionids.get(selfReadQuestionResource.getQuestionId());

            Log.e("1111", "pos:" + pos);

            // The value from questionIds serves as both the display position and the question
            // number. Every question gets the same total, the number of resources.
            selfReadQuestionResource.setPosition(pos);
            selfReadQuestionResource.setPlayTime(0);
            selfReadQuestionResource.setQuestionNum(pos);
            selfReadQuestionResource.setQuestionSum(countsize);

            // 1 marks the last question and 2 marks every other one.
            if (selfReadQuestionResource.getQuestionId() == questionId) {
                selfReadQuestionResource.setIslastone(1);
            } else {
                selfReadQuestionResource.setIslastone(2);
            }

            selfReadQuestionResource.setTotalScore(0);

            totalCount++;
        }


        ShowTips("小贴士：正在处理信息");


        SelfReadQuestionDao dao = new SelfReadQuestionDao();

        //先保存题目基本信息
        try {
            // If saving fails, the question rows are deleted and the method stops without updating
            // the test record, so its stored status stays as before.
            dao.SaveQuestions(selfReadingQuestionResourceList);
        } catch (Exception e) {
            e.printStackTrace();
            IToast.showCenter(DownLoadSelfReadActivity.this, e.getMessage());
            ShowTips("小贴士：保存测评信息失败,请退出重试：" + e.getMessage());

            dao.deleteQuestion();
            dao.close();
            return;
        }
        dao.close();

        SelfReadQuestionDao dao2 = new SelfReadQuestionDao();
        List<selfreadquestion_info> questions = new ArrayList<selfreadquestion_info>();
        int count_db;
        //再查询
        try {
            // The rows are read back, and their count is saved as SelfRead_totalQuestion for later
            // screens.
            questions = dao2.queryQuestions();
            count_db = questions.size();
            SharedPreferencesUtil.putSelfReadProgressPreference(DownLoadSelfReadActivity.this, "SelfRead_totalQuestion", count_db).commit();
        } catch (Exception e) {
            e.printStackTrace();
            IToast.showCenter(DownLoadSelfReadActivity.this, e.getMessage());
            ShowTips("小贴士：查询测评信息失败,请退出重试：" + e.getMessage());

            dao2.close();
            return;
        }


        //判断两个是否一致
        int status = 0;
        // Status becomes 1 only when the number of rows read back equals the number of resources
        // just processed; otherwise it stays 0.
        if (count_db == totalCount) {
            ShowTips("小贴士：数据加载成功~ 哦也");
            status = 1;
        }


        // An empty read-back deletes the test and question records so that the next opening starts
        // from a fresh fetch.
        if (questions == null || questions.size() == 0) {
            IToast.showCenter(DownLoadSelfReadActivity.this, "测评数据校验失败.请退出重试");
            ShowTips("小贴士：测评数据校验失败.请退出重试");
            dao2.close();
            deleteAllfiles();
            return;
        }

        //进行MD5 校验（只要开头的题目已下载即可）
        boolean alldowned = false;
        // The loop stops at the first question whose flag is not 2, so alldowned depends only on
        // the first row. Flags [2,0,2] make it true, and [0,2,2] leave it false.
        for (int k = 0; k < questions.size() && questions.get(k).getStemAudioUrlDownloaded() == 2; k++) {
            alldowned = true;
        }

        if (alldowned) {
            CheckAllFileMd5(questions);
            // With no missing or mismatched files the status is promoted to 2. Otherwise the
            // failed list is emptied so it does not carry over into the download batch.
            if (DownloadInfosFailed.size() == 0) {
                ShowTips("小贴士：所有的资源也都下载完了.哦也");
                status = 2;
            } else {
                DownloadInfosFailed.clear();
            }
        }


        ShowTips("小贴士：校验下载资源");
        if (DownloadInfos.size() > 0) {
            DownloadInfos.clear();
        }

        // The batch is rebuilt from every stored question, not only the missing ones.
        // StartDownload later skips those that already verify.
        for (int k = 0; k < questions.size(); k++) {
            selfreadquestion_info question = questions.get(k);
            selfreadDownloadInfo info = new selfreadDownloadInfo();
            info.setSerialNo(question.getQuestionNo());
            info.setDownloadUrl(question.getStemAudioUrl());
            info.setDownloadMD5(question.getStemAudioMd5());
            info.setDownloadFinish(question.getStemAudioUrlDownloaded());
            String stemAudioUrl = question.getStemAudioUrl();
            // The name keeps its leading slash, so ".../x/stem.mp3" gives "/stem.mp3", which
            // File(dirFile, name) still resolves inside dirFile. A URL with no "/" makes
            // substring(-1) throw.
            info.setFileName(stemAudioUrl.substring(stemAudioUrl.lastIndexOf("/")));
            info.setType(3);
            DownloadInfos.add(info);
        }
        if (status == -1) {
            IToast.showCenter(DownLoadSelfReadActivity.this, "数据校验失败.请退出重试");
            ShowTips("小贴士：数据校验失败.请退出重试");
            dao2.close();
            deleteAllfiles();
            return;
        }
        // Saving the status here is what init reads the next time the screen opens. A failure only
        // shows a toast.
        SelfReadTestDao dao_update = new SelfReadTestDao();
        try {
            dao_update.updateSelfReadTest("" + homeworkId, status);
        } catch (Exception e) {
            e.printStackTrace();
            IToast.showCenter(DownLoadSelfReadActivity.this, e.getMessage());
        }
        dao_update.close();
        dao2.close();
        // Status 1 first sets the starting progress from the rows already flagged and then
        // downloads. Status 2 goes straight to the rescan that shows the start button. Status 0
        // deletes the records so that the next visit fetches again.
        if (status == 1) {
            ShowTips("小贴士：数据加载完毕.即将下载音频图像资源");
            ResetDate1();
            StartDownload();
        } else if (status == 2) {
            ShowTips("小贴士：全部数据加载完成.点击开始测评");
            CheckAllResourceInfoStatus(false);
        } else if (status == 0) {
            deleteAllfiles();
            ShowTips("小贴士：整合资源失败.请退出重试");
        } else {
            deleteAllfiles();
            ShowTips("小贴士：下载资源出错.请退出重试");
        }
    }


    /**
     * Turns the failed list into the new batch. The progress scale stays over all questions, and
     * it starts at the percent already shown. For example, with 10 questions and 3 failures, SetPG
     * shows 70, step is about 10, and three completions bring it to 100.
     */
    private void ResetDate2(int total, int current_download_failed) {

        //重置一些内容，让DownloadInfos中包含所有需要下载的文件
        DownloadInfos.clear();
        for (int i = 0; i < DownloadInfosFailed.size(); i++) {
            selfreadDownloadInfo info = DownloadInfosFailed.get(i);
            DownloadInfos.add(info);
        }
        DownloadInfosFailed.clear();

        tital_download = total;
        step = (double) CommonUtil.div(100.0, tital_download, 2);
        current_download = current_download_failed;
        size_succ = 0;
        size_failed = 0;
    }


    /**
     * Integer division truncates the percentage, so 7 of 10 gives 70 and 2 of 3 gives 66. Its one
     * caller passes a total of at least the failure count, so total is never 0 there.
     */
    private int SetPG(int total, int current) {
        int current_display = (int) current * 100 / total;
        pb.setProgress(current_display);
        return current_display;
    }


    /**
     * The bar starts at the share of files already flagged 2. For example, 4 files with 1 flagged
     * give a step of 25 and a start of 25.
     */
    private void ResetDate1() {
        tital_download = DownloadInfos.size();
        step = (double) CommonUtil.div(100.0, tital_download, 2);
        int count = 0;
        for (int i = 0; i < DownloadInfos.size(); i++) {
            if (DownloadInfos.get(i).getDownloadFinish() == 2) {
                count++;
            }
        }
        double aa = count;
        double bb = aa * step;
        current_download = bb;
        size_succ = 0;
        size_failed = 0;
    }


    /**
     * Each entry ends in exactly one of two ways: an immediate CheckDownloadStatus(1, 0) when a
     * local file already verifies, or a download whose callback reports later. Only onCompleted
     * moves the progress bar, so files counted here leave it where ResetDate1 or ResetDate2 put
     * it.
     */
    private void StartDownload() {

        for (int i = 0; i < DownloadInfos.size(); i++) {

            File fileCheckMd5File = new File(dirFile, DownloadInfos.get(i).getFileName());
            boolean ismd5 = false;
            if (fileCheckMd5File.isFile() && fileCheckMd5File.exists()) {
                String file_md5 = MD5Util.getFileMD5(fileCheckMd5File);
                if (file_md5.equals(DownloadInfos.get(i).getDownloadMD5())) {
                    ismd5 = true;
                }
            }
            // A file that verifies counts as done without a database write when its flag is
            // already 1 or 2.
            if (DownloadInfos.get(i).getDownloadFinish() == 2 && ismd5) {
                ShowTips("小贴士：" + DownloadInfos.get(i).getFileName() + "已经解压完毕2");
                CheckDownloadStatus(1, 0);
            }
            else if (DownloadInfos.get(i).getDownloadFinish() == 1 && ismd5) {

                ShowTips("小贴士：" + DownloadInfos.get(i).getFileName() + "已经解压完毕1");
                CheckDownloadStatus(1, 0);
            } else {
                selfreadDownloadInfo info = DownloadInfos.get(i);
                File downloadFile = new File(dirFile, info.getFileName());
                //如果文件已存在且MD5正确，只更新状态，否则重新下载
                if (downloadFile.isFile() && downloadFile.exists()) {
                    String file_md5 = MD5Util.getFileMD5(downloadFile);

                    if (file_md5.equals(info.getDownloadMD5())) {
                        Log.e("1111", file_md5 + "已经下载完成");
                        ShowTips("小贴士：" + info.getFileName() + "已经解压完毕3");

                        SelfReadQuestionDao selfReadQuestionDao = new SelfReadQuestionDao();
                        //更新测评信息表的下载状态
                        try {
                            selfReadQuestionDao.updateStemAudioUrlDownloadedtate(2, info.getSerialNo());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        selfReadQuestionDao.close();
                        ShowTips("小贴士：" + info.getFileName() + "已经更新状态完毕");
                        CheckDownloadStatus(1, 0);
                    } else {
                        download(false, info);
                    }
                } else {
                    download(false, info);
                }
            }


        }
    }

    /**
     * The library writes to name + ".tmp" in dirFile and uses the URL as the request's key. An
     * exception from the call is only printed.
     */
    private void download(boolean hasProgress, selfreadDownloadInfo info) {
        String downloadUrl = info.getDownloadUrl();
        String name = info.getFileName();
        DownloadRequest request = new DownloadRequest.Builder()
                .setName(name + ".tmp")
                .setUri(downloadUrl)
                .setFolder(dirFile)
                .build();
        try {
            DownloadManager.getInstance().download(request, downloadUrl, new DownloadCallback(info));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Each request gets its own callback so that the results can be tied back to the info that
     * started it.
     */
    class DownloadCallback implements CallBack {
        private selfreadDownloadInfo mAppInfo;

        public DownloadCallback(selfreadDownloadInfo info) {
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
        public void onConnected(long l, boolean b) {
            Log.e("1111", "已经链接上：" + mAppInfo.getDownloadUrl());
        }

        @Override
        public void onProgress(long finished, long length, int percent) {

        }

        @Override
        public void onDownloadPaused() {
            Log.e("1111", "暂停下载：" + mAppInfo.getDownloadUrl());
        }

        /**
         * A cancel removes the partial ".tmp" file and counts as one failure. Unlike onFailed, it
         * is not deduplicated through ErrorMap.
         */
        @Override
        public void onDownloadCanceled() {
            Log.e("1111", "取消下载：" + mAppInfo.getDownloadUrl());
            File downloadFileDelete = new File(dirFile, mAppInfo.getFileName() + ".tmp");
            if (downloadFileDelete.isFile() && downloadFileDelete.exists()) {
                downloadFileDelete.delete();
            }
            DownloadInfosFailed.add(mAppInfo);
            CheckDownloadStatus(0, 1);
        }

        /**
         * Only the first failure per file name deletes the partial file, queues a retry and is
         * counted.
         */
        @Override
        public void onFailed(DownloadException e) {
            //防止多次回调
            if (!ErrorMap.containsKey(mAppInfo.getFileName())) {
                ErrorMap.put(mAppInfo.getFileName(), 1);

                Log.e("1111", "下载失败：" + mAppInfo.getDownloadUrl() + e.getErrorMessage());
                File downloadFileDelete = new File(dirFile, mAppInfo.getFileName() + ".tmp");
                if (downloadFileDelete.isFile() && downloadFileDelete.exists()) {
                    downloadFileDelete.delete();
                }

                DownloadInfosFailed.add(mAppInfo);
                CheckDownloadStatus(0, 1);
            }
        }

        /**
         * Progress moves forward by one step before the hash check, so the bar advances even for a
         * file that is then rejected.
         */
        @Override
        public void onCompleted() {
            current_download += step;
            Log.e("1111", "完成下载：" + mAppInfo.getDownloadUrl() + "进度：" + current_download + ":" + 100);
            pb.setProgress((int) current_download);

            File downloadFileMd5Valid = new File(dirFile, mAppInfo.getFileName() + ".tmp");
            if (downloadFileMd5Valid.isFile() && downloadFileMd5Valid.exists()) {
                String file_md5 = MD5Util.getFileMD5(downloadFileMd5Valid);
                // On a match the ".tmp" name is dropped and the question is flagged 2. On a
                // mismatch both hashes are shown in a toast, the file is deleted and the entry is
                // queued for a retry.
                if (file_md5.equals(mAppInfo.getDownloadMD5())) {
                    //改名，去掉.tmp
                    new File(dirFile, mAppInfo.getFileName() + ".tmp").renameTo(new File(dirFile, mAppInfo.getFileName()));

                    SelfReadQuestionDao selfReadQuestionDao = new SelfReadQuestionDao();
                    try {
                        selfReadQuestionDao.updateStemAudioUrlDownloadedtate(2, mAppInfo.getSerialNo());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    selfReadQuestionDao.close();
                } else {
                    IToast.showCenter(DownLoadSelfReadActivity.this, file_md5 + ":" + mAppInfo.getDownloadMD5());
                    downloadFileMd5Valid.delete();
                    DownloadInfosFailed.add(mAppInfo);
                    self_status_tips2.setText("测评资源:" + mAppInfo.getFileName() + "校验失败.\n  请点击重新加载,更新此文件");
                }
            }

            // The first completion per file name counts as a success, even after a hash mismatch.
            // A clean batch still ends in CheckAllResourceInfoStatus, which rehashes every file
            // from disk and catches anything that failed.
            if (!OKMap.containsKey(mAppInfo.getFileName())) {
                OKMap.put(mAppInfo.getFileName(), 1);
                CheckDownloadStatus(1, 0);
            }

        }
    }


    /**
     * Adds the outcome and acts once every entry has reported. For example, with 5 files, 4
     * successes and 1 failure, the reload button appears on the fifth report. With all 5
     * successful, the full rescan runs instead.
     */
    private void CheckDownloadStatus(int sucess, int fail) {
        if (sucess > 0) {
            size_succ += sucess;
        }
        if (fail > 0) {
            size_failed += fail;
        }

        int a = size_succ + size_failed;
        Log.e("1111", a + ":size");
        if ((size_succ + size_failed) == DownloadInfos.size()) {

            if (size_failed > 0) {
                ShowTips("小贴士：完成" + size_succ + ",失败:" + size_failed + ",共:" + DownloadInfos.size());
                download_study.setVisibility(View.VISIBLE);
                download_study.setBackgroundResource(R.drawable.download_reload);
                download_study_state = 2;
                isruning = false;
            } else {
                ShowTips("小贴士：解压全部资源文件");
                myTextView.setText("已下载：" + current + "%         ");
                CheckAllResourceInfoStatus(false);

            }
        } else {
            ShowTips("小贴士：完成" + size_succ + ",失败:" + size_failed + ",共:" + DownloadInfos.size());
            download_study.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Rebuilds DownloadInfosFailed from the stored questions and the files on disk. With nothing
     * missing, it marks the test 2, fills the bar and shows the start button. Otherwise it shows
     * the reload button and sets the bar to the verified share. It downloads the missing files
     * only when NeedStartDownload is true. An empty question list takes the completed path.
     */
    public void CheckAllResourceInfoStatus(boolean NeedStartDownload) {
        DownloadInfos.clear();
        DownloadInfosFailed.clear();
        SelfReadQuestionDao dao2 = new SelfReadQuestionDao();
        List<selfreadquestion_info> questions = new ArrayList<selfreadquestion_info>();
        int count_db;
        //再查询
        try {
            questions = dao2.queryQuestions();
            count_db = questions.size();
            SharedPreferencesUtil.putSelfReadProgressPreference(DownLoadSelfReadActivity.this, "SelfRead_totalQuestion", count_db).commit();
        } catch (Exception e) {
            e.printStackTrace();
            IToast.showCenter(DownLoadSelfReadActivity.this, e.getMessage());
            ShowTips("小贴士：查询测评信息失败,请退出重试：" + e.getMessage());
            dao2.close();
            return;
        }
        int totalDownloadCount = questions.size();

        CheckAllFileMd5(questions);

        if (DownloadInfosFailed.size() == 0) {
            ShowTips("全部完成");
            SelfReadTestDao dao_update = new SelfReadTestDao();
            try {
                dao_update.updateSelfReadTest("" + homeworkId, 2);
            } catch (Exception e) {
                e.printStackTrace();
                IToast.showCenter(DownLoadSelfReadActivity.this, e.getMessage());
            }
            dao_update.close();
            ShowTips("小贴士：全部资源下载完毕");
            myTextView.setText("已下载：" + current + "%         ");
            download_study.setVisibility(View.VISIBLE);
            download_study.setBackgroundResource(R.drawable.download_startstudy);
            download_study_state = 1;
            pb.setProgress(100);
            isruning = false;
        } else {

            // failcount is at least 1 here and never more than the question count, since each
            // question adds at most one entry.
            int failcount = DownloadInfosFailed.size();
            ShowTips("需要继续下载：" + DownloadInfosFailed.size() + "个");
            download_study.setVisibility(View.VISIBLE);
            download_study.setBackgroundResource(R.drawable.download_reload);
            download_study_state = 2;

            int currentDownloaded = totalDownloadCount - failcount;
            int current_display = SetPG(totalDownloadCount, currentDownloaded);
            // Without a download request the run ends here, so isruning is cleared to allow a
            // reload click.
            if (NeedStartDownload) {
                ResetDate2(totalDownloadCount, current_display);
                StartDownload();
            } else {
                isruning = false;
            }

        }


    }


    /**
     * Calls each DAO's delete method for the test record and the question rows. Files already
     * saved under dirFile are left in place.
     */
    private void deleteAllfiles() {
        //清空测评信息
        SelfReadTestDao dao = new SelfReadTestDao();
        SelfReadQuestionDao dao2 = new SelfReadQuestionDao();
        dao.deleteSelfReadTest();
        dao2.deleteQuestion();
        dao.close();
        dao2.close();

    }


    /**
     * Only questions flagged 2 are rehashed; any other flag queues the question straight away.
     * Both paths add entries with type 1.
     */
    private void CheckAllFileMd5(List<selfreadquestion_info> questions) {
        for (int i = 0; i < questions.size(); i++) {
            selfreadquestion_info question = questions.get(i);

            if (question.getStemAudioUrlDownloaded() == 2) {
                //校验MD5 值
                doMd5Check(question, 1);
            } else {
                //没有下载，走后面流程
                buildDownloadInfo(question, 1);
            }
        }
    }

    /**
     * Derives the file name the same way as ProcessData4Date and buildDownloadInfo. The names must
     * match for lookups and renames to hit the same file.
     */
    private void doMd5Check(selfreadquestion_info stem_info, int type) {


        String stemAudioUrl = stem_info.getStemAudioUrl();
        String fileName = stemAudioUrl.substring(stemAudioUrl.lastIndexOf("/"));

        File titleDirFile = new File(dirFile, fileName);

        //如果文件存在
        if (titleDirFile.isFile() && titleDirFile.exists()) {
            //校验MD5值
            String file_md5 = MD5Util.getFileMD5(titleDirFile);
            //MD5 对
            if (file_md5.equals(stem_info.getStemAudioMd5())) {
                ShowTipsMd5("标准音频:" + fileName + " 校验成功");
            } else {
                Log.e("1111", "MD5 wrong:" + fileName);
                //不对的话，重新下载
                ShowTipsMd5("标准音频:" + fileName + " 校验失败");

                buildDownloadInfo(stem_info, type);
            }
        } else {
            //如果文件不存在，直接重新下载
            Log.e("1111", "no file:" + fileName);
            ShowTipsMd5("标准音频:" + fileName + " 校验失败");

            buildDownloadInfo(stem_info, type);
        }
    }

    /**
     * Builds the same entry as ProcessData4Date but with the caller's type, and appends it to the
     * failed list rather than the batch.
     */
    private void buildDownloadInfo(selfreadquestion_info info, int type) {
        selfreadDownloadInfo info2 = new selfreadDownloadInfo();
        info2.setSerialNo(info.getQuestionNo());
        info2.setDownloadUrl(info.getStemAudioUrl());
        info2.setDownloadMD5(info.getStemAudioMd5());
        info2.setDownloadFinish(info.getStemAudioUrlDownloaded());
        String stemAudioUrl = info.getStemAudioUrl();
        info2.setFileName(stemAudioUrl.substring(stemAudioUrl.lastIndexOf("/")));
        info2.setType(type);
        DownloadInfosFailed.add(info2);
    }

    /**
     * Only writes to the log.
     */
    private void ShowTipsMd5(String Tips) {
        Log.e("1111", "MD5:" + Tips);
    }


    /**
     * pauseAll acts on the shared DownloadManager, so it pauses every request in it, not only
     * those this screen started.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        DownloadManager.getInstance().pauseAll();
    }


}
