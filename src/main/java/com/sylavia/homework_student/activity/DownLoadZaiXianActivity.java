/*
 * Downloads the pictures and audio of an online assessment for one homework and redo, stores them
 * flat under the app's files directory, and tracks each file's state in local database tables. On
 * start, the saved test row decides what happens next: either the resource list is fetched from
 * the server, saved to the tables and turned into a download list (ProcessData4Date), or only the
 * local files are rechecked (CheckAllResourceInfoStatus). StartDownload counts files that already
 * pass their MD5 and hands the rest to DownloadManager. DownloadCallback verifies each finished
 * temporary file, renames it and marks it done. CheckDownloadStatus tallies results against
 * DownloadInfos; once every entry is counted, it either shows a reload button or reruns the full
 * check, which shows the start button when nothing is missing. The lists, counters and progress
 * fields are shared activity state, so ResetDate1 or ResetDate2 must reset them before each
 * StartDownload.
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

import com.aspsine.multithreaddownload.CallBack;
import com.aspsine.multithreaddownload.DownloadException;
import com.aspsine.multithreaddownload.DownloadManager;
import com.aspsine.multithreaddownload.DownloadRequest;
import com.google.gson.Gson;
import com.sylavia.homework_student.Interface.OnDialogClickListener;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.application.App;
import com.sylavia.homework_student.db.ZaiXianQuestionDao;
import com.sylavia.homework_student.db.ZaiXianQuestionImgDao;
import com.sylavia.homework_student.db.ZaiXianQuestionOptionDao;
import com.sylavia.homework_student.db.ZaiXianQuestionTimerImgDao;
import com.sylavia.homework_student.db.ZaiXianStoryDao;
import com.sylavia.homework_student.db.ZaiXianTestDao;
import com.sylavia.homework_student.model.QuestionCoverImage;
import com.sylavia.homework_student.model.QuestionOption_Img;
import com.sylavia.homework_student.model.ZaiXianInfo;
import com.sylavia.homework_student.model.ZaixianDownloadInfo;
import com.sylavia.homework_student.model.ZaixianQuestioninfo;
import com.sylavia.homework_student.model.ZaixianStoryinfo;
import com.sylavia.homework_student.model.Zaixiantest_info;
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
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * Handles its own clicks: the back icon opens the quit dialog, and download_study works as either
 * the start button or the reload button depending on download_study_state.
 */
public class DownLoadZaiXianActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Both come from the launch intent in init. They are sent to the server and form the key of
     * the test row in ZaiXianTestDao.
     */
    private int homeworkId,redoTime;
    private int total;
    private int current;
    /**
     * Filled in onSuccess with one entry per question; otherwise they are only used for log lines.
     */
    private List<String> img;
    private List<String> timer_img;
    private ZaiXianInfo q;
    private ZzHorizontalProgressBar pb;
    private RelativeLayout download_study;
    /**
     * 0 until a batch or check ends, 1 when the button means start the test, 2 when it means
     * reload the missing files; onClick branches on this value.
     */
    private int download_study_state = 0;
    private ProgressDialog progressDialog;
    /**
     * Every resource file and its .tmp download sit directly in this folder under getFilesDir(),
     * named by the last URL segment.
     */
    private String dir;
    private File dirFile;
    private MyTextView myTextView, self_status_tips,self_status_tips2;
    /**
     * Filled in ProcessData4Date from the cover-image table and passed to CheckAllFileMd5.
     */
    List<QuestionCoverImage> listimg;
    ArrayList<QuestionOption_Img> questionOption_imgs;
    /**
     * Flattened copies of the server tree, built in ProcessData4Date: all stories, then all
     * questions across stories, then all cover images and all options across questions, each in
     * server order.
     */
    private List<ZaiXianInfo.BodyBean.StoryResourceListBean> storyResourceListBeanList;
    private List<ZaiXianInfo.BodyBean.StoryResourceListBean.TestQuestionResourceListBean> testQuestionResourceList1;
    List<ZaiXianInfo.BodyBean.StoryResourceListBean.TestQuestionResourceListBean.CoverImageResourcesBean> coverImageResources1;
    List<ZaiXianInfo.BodyBean.StoryResourceListBean.TestQuestionResourceListBean.OptionResourcesBean> optionResources1;
    private ImageView tv_back;

    /**
     * The current batch. CheckDownloadStatus compares its size with the success plus failure tally
     * to tell when the batch is over.
     */
    private List<ZaixianDownloadInfo> DownloadInfos = new ArrayList<ZaixianDownloadInfo>();
    /**
     * Staging list for correct- and incorrect-answer audio. Entries are merged by file name before
     * they join DownloadInfos or DownloadInfosFailed, so a file shared by several questions is
     * downloaded once.
     */
    private List<ZaixianDownloadInfo> DownloadInfosAnswerAudios = new ArrayList<ZaixianDownloadInfo>();
    /**
     * Entries that still need a download. The MD5 checks fill it, and so does onCompleted when a
     * finished file fails its MD5; ResetDate2 turns it into the next batch.
     */
    private List<ZaixianDownloadInfo> DownloadInfosFailed = new ArrayList<ZaixianDownloadInfo>();
    private Map<String, Integer> ErrorMap = new HashMap<String, Integer>();
    /**
     * File names whose completion has already been counted in onCompleted. It is cleared on reload
     * so the next batch counts them again.
     */
    private Map<String, Integer> OKMap = new HashMap<String, Integer>();
    /**
     * Set when a reload starts, and cleared when a batch ends or a check needs no download. While
     * it is true, onClick ignores reload taps.
     */
    private boolean isruning = false;
    /**
     * tital_download is the count the step is based on. current_download is the shown progress
     * percent as a double, growing by step per counted entry. size_succ and size_failed are the
     * tally CheckDownloadStatus keeps.
     */
    private int tital_download = 0;
    private double current_download = 0.0;
    private int size_succ = 0;
    private int size_failed = 0;
    /**
     * Percent added per counted entry: 100 divided by tital_download to two places through
     * CommonUtil.div. With 40 entries it is 2.5.
     */
    private double step;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // App.isPad selects the tablet layout; both layouts must contain every view id that init
        // looks up.
        if (App.isPad) {
            setContentView(R.layout.activity_download_pad);
        } else {
            setContentView(R.layout.activity_download);
        }
        init();
    }

    /**
     * Tips only go to the error log under a fixed tag; none of them reach the screen.
     */
    private void ShowTips(String s) {
        Log.e("1111", s);
    }


    /**
     * Reads the launch extras, wires the views, creates the resource folder, and uses the saved
     * test row to decide whether a server fetch is needed.
     */
    private void init() {
        homeworkId = getIntent().getIntExtra("homeworkid", 0);
        redoTime = getIntent().getIntExtra("redotime", 0);
        total = 100;
        current = 0;
        pb = (ZzHorizontalProgressBar) findViewById(R.id.pb);
        download_study = (RelativeLayout) findViewById(R.id.download_study);
        download_study.setOnClickListener(this);
        // Stays hidden until a batch or check ends; CheckDownloadStatus and
        // CheckAllResourceInfoStatus then show it with the matching background.
        download_study.setVisibility(View.INVISIBLE);

        myTextView = (MyTextView) findViewById(R.id.self_download_tips);
        self_status_tips = (MyTextView) findViewById(R.id.self_status_tips);
        self_status_tips2 = (MyTextView) findViewById(R.id.self_status_tips2);
        tv_back = (ImageView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        pb.setOnProgressChangedListener(new ZzHorizontalProgressBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(ZzHorizontalProgressBar progressBar, int current, int total) {
                if (total == current) {
                    myTextView.setText("已下载：" + total + "%         ");

                } else {
                    myTextView.setText("已下载：" + total + "%         ");
                }
            }

            @Override
            public void onSecondProgressChanged(ZzHorizontalProgressBar progressBar, int current, int total) {

            }
        });


        // mkdirs runs only when the folder is missing. All downloads and MD5 checks resolve their
        // files against dirFile.
        dir = getFilesDir() + "/LilyStudent/ZaixianTest/";
        dirFile = new File(dir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }


        //查询测评情况

        ZaiXianTestDao uit = new ZaiXianTestDao();
        ArrayList<Zaixiantest_info> vti_list = new ArrayList<Zaixiantest_info>();
        Zaixiantest_info vti = null;

        try {
            // A failed query leaves vti null, which falls through to a fresh server fetch below.
            vti_list = uit.queryTestsBySections(homeworkId + "", redoTime + "");
            if (vti_list.size() > 0) {
                vti = vti_list.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        uit.close();

        // No row, or state 0 or -1, means the tables are not ready, so everything is fetched
        // again. State 1 or 2 means the tables exist, so only the local files are rechecked. Any
        // other value does nothing, and the button stays hidden.
        if (vti == null) {
            getVoiceTestProgress();
        } else {
            if (vti.getAll_resource_ready() == 0) {
                getVoiceTestProgress();
            } else if (vti.getAll_resource_ready() == -1) {
                getVoiceTestProgress();
            } else if (vti.getAll_resource_ready() == 1) {
                ShowTips("未完成!");
                CheckAllResourceInfoStatus(false);
            } else if (vti.getAll_resource_ready() == 2) {
                ShowTips("已经完成!");
                CheckAllResourceInfoStatus(false);
            }
        }


    }


    /**
     * Asks for confirmation. Only on confirm is the quit event sent and the screen removed through
     * MyActivityManager; cancel leaves the downloads running.
     */
    private void  quit() {
        Log.i("下载", "=======quit: " );
        DialogUtil.exitRecord(this,"是否退出本次下载？" , new OnDialogClickListener() {
            @Override
            public void onConfirm() {

                SensorDataUtil.getInstance().sensorresourceDownloadQuit("在线测评",homeworkId);

                MyActivityManager.getInstance().popOneActivity(DownLoadZaiXianActivity.this, true);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never reaches super.onKeyDown, so the default back handling does not close the
        // screen. Instead, back goes through the same dialog as the back icon.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
           quit();
           return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.download_study:

                Log.i("下载", "=======download_study: " );
                // When Utils.isFastClick_1000() returns false the tap is dropped. The button keeps
                // its current visibility, because the break skips the hide at the end.
                if (Utils.isFastClick_1000() == false) {
                    break;
                }
                if (download_study_state == 1) {

                    // GoldactionStatus is read from the online-test progress preferences. A value
                    // of 0, 1 or 2 sends the end event and closes this screen; any other value
                    // shows a toast and stays here.
                    final int GoldactionStatus = SharedPreferencesUtil.getZaixianProgressPreference(this).getInt("GoldactionStatus", 0);
                    if (GoldactionStatus == 0 || GoldactionStatus == 1 || GoldactionStatus == 2 ) {

                        SensorDataUtil.getInstance().sensorresourceDownloadEnd("在线测评",homeworkId);
                        CheckZaixianProgressStep(homeworkId,redoTime);
                        finish();
                    } else {
                        IToast.showCenter(this,"提交作业啦");
                        CheckZaixianProgressStep(homeworkId,redoTime);
                    }

                }
                 else if (download_study_state == 2) {

                    // OKMap must be emptied before a new batch. Otherwise onCompleted would skip
                    // names already counted in the previous batch, and the tally would never reach
                    // DownloadInfos.size().
                    ErrorMap.clear();
                 OKMap.clear();

                    if (isruning) {
                        break;
                    }
                    SensorDataUtil.getInstance().sensorresourceDownloadReload("在线测评",homeworkId);
                    // The counters are zeroed here and again in ResetDate2.
                    // CheckAllResourceInfoStatus(true) rebuilds the failed list and starts the
                    // downloads when anything is missing.
                    isruning = true;
                    size_succ = 0;
                    size_failed = 0;
                    CheckAllResourceInfoStatus(true);
                }


                // Hides the button after either branch. CheckDownloadStatus or
                // CheckAllResourceInfoStatus show it again when the batch ends.
                download_study.setVisibility(View.INVISIBLE);
                break;

            case R.id.tv_back:
                quit();
                break;
        }
    }


    /**
     * Fetches the full resource list for this homework and redo from the server and hands it to
     * ProcessData4Date. The progress dialog covers the request, and onFinished dismisses it.
     */
    private void getVoiceTestProgress() {
        Log.i("下载", "=======getVoiceTestProgress: " );
        try {
            // A new dialog is created only when none is showing, so repeated calls do not stack
            // dialogs.
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("正在获取测评资源，请稍后...");
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        final RequestParams params = new RequestParams(HttpUtil.ZAIXIAN_GET_ALL_DOWNLOAD_RESOURCE);
        HashMap<String, Object> map = new HashMap<>();

        // The user id and token come from the login preferences and default to empty strings when
        // absent.
        String userId = SharedPreferencesUtil.getLoginPreference(this).getString(
                "userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(this).getString("token", "");

        map.put("userId", userId);
        map.put("token", token);
        map.put("redoTime", redoTime);
        // homeworkId is sent as a string and redoTime as an int.
        map.put("homeworkId", homeworkId+"");

        HttpUtil.getInstance().post(this, params, map,new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e("1111", "onSuccess: " + s );

                Gson gson = new Gson();
                q = gson.fromJson(s, ZaiXianInfo.class);

                String s1 = null;
                String img1 = null;
                timer_img = new ArrayList<>();
                img = new ArrayList<>();
                // Only status 0 is handled. For any other status nothing is saved, and the screen
                // is left with the button hidden once the dialog closes.
                if (q.getHeader().getStatus() == 0) {
                    SensorDataUtil.getInstance().sensorresourceDownloadStart("在线测评",homeworkId);
                    List<ZaiXianInfo.BodyBean.StoryResourceListBean> storyResourceList = q.getBody().getStoryResourceList();
                    for (int i = 0; i < storyResourceList.size(); i++) {
                        List<ZaiXianInfo.BodyBean.StoryResourceListBean.TestQuestionResourceListBean> testQuestionResourceList = storyResourceList.get(i).getTestQuestionResourceList();
                        for (int j = 0; j < testQuestionResourceList.size(); j++) {

                            // For each question the inner loops keep only the last value seen: s1
                            // ends as the value of the last key, and img1 as the last element of
                            // values(). Because s1 and img1 are declared outside the loops, a
                            // question with an empty map repeats the previous question's values,
                            // or null for the first question.
                            Map<String, String> playPoints = testQuestionResourceList.get(j).getPlayPoints();
                            //得到时间戳
                            Iterator<String> iterator = playPoints.keySet().iterator();
                            String key = "";
                            while (iterator.hasNext()) {
                                key = iterator.next();
                                s1 = playPoints.get(key);
                                //得到时间戳对应图片
                                Collection<String> values = playPoints.values();
                                Iterator<String> iterator1 = values.iterator();
                                while (iterator1.hasNext()) {
                                    img1 = iterator1.next();
                                }
                            }
                            timer_img.add(s1);
                            img.add(img1);

                        }
                    }
                    Log.i("zaixian", "onSuccess: timer_img"+timer_img.size());
                    Log.i("zaixian", "onSuccess: img"+img.size());

                    // ProcessData4Date runs on the callback right after parsing and receives the
                    // list as returned by the server.
                    ProcessData4Date(storyResourceList);


                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // A failed request only shows a toast and logs the error. The test row is
                // untouched, so the next start fetches again.
                IToast.showCenter(DownLoadZaiXianActivity.this,"链接超时2,请重试");
                ShowTips("链接超时2,请重试" + throwable.toString() + "----err");
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                // Any exception from checking or dismissing the dialog is printed and ignored.
                try {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Launch helper. The extra keys must match the ones init reads; missing extras become 0.
     */
    public static void newInstance(Activity from, int homeworkId, int redoTime) {
        Intent intent = new Intent(from, DownLoadZaiXianActivity.class);
        intent.putExtra("homeworkid", homeworkId);
        intent.putExtra("redotime", redoTime);
        from.startActivity(intent);
        from.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }


    /**
     * Saves the server data into the local tables step by step, checks the stored counts against
     * the server's, and builds the download list. It then starts downloading, rechecks files, or
     * clears the tables. A failure while saving or reading timer images, questions or stories
     * returns early. A failure with cover or option images is only reported, and the later steps
     * still run.
     */
    public void ProcessData4Date(List<ZaiXianInfo.BodyBean.StoryResourceListBean> storyResourceList) {
        Log.i("下载", "=======ProcessData4Date: " );
        /*
        得到数据中所有StoryResourceList下的数据
         */
        storyResourceListBeanList = new ArrayList<ZaiXianInfo.BodyBean.StoryResourceListBean>();
        storyResourceListBeanList.addAll(storyResourceList);

        /*
        得到在所有的测评资源下的数据
         */

        testQuestionResourceList1 = new ArrayList<>();
        // The loop bounds come from storyResourceList, the list just copied, so index i addresses
        // the same story in both lists.
        for (int i = 0; i < storyResourceList.size(); i++) {
            List<ZaiXianInfo.BodyBean.StoryResourceListBean.TestQuestionResourceListBean> testQuestionResourceList = storyResourceListBeanList.get(i).getTestQuestionResourceList();
            testQuestionResourceList1.addAll(testQuestionResourceList);
        }
         /*
        得到在所有的测评资源下的数据
         */

        coverImageResources1 = new ArrayList<>();
        for (int i = 0; i < testQuestionResourceList1.size(); i++) {
            List<ZaiXianInfo.BodyBean.StoryResourceListBean.TestQuestionResourceListBean.CoverImageResourcesBean> coverImageResources = testQuestionResourceList1.get(i).getCoverImageResources();
            coverImageResources1.addAll(coverImageResources);
        }
         /*
        得到在所有的测评资源下的数据
         */

        optionResources1 = new ArrayList<>();
        for (int i = 0; i < testQuestionResourceList1.size(); i++) {
            List<ZaiXianInfo.BodyBean.StoryResourceListBean.TestQuestionResourceListBean.OptionResourcesBean> optionResources = testQuestionResourceList1.get(i).getOptionResources();
            optionResources1.addAll(optionResources);
        }


        /*
        得到时间戳键值对和图片键值对
         */

        Map<String, String> map = new HashMap<>();
        Map<String, String> map1 = new HashMap<>();

        /*
        存里面的图片，时间戳存入数据库中
         */

        ZaiXianQuestionTimerImgDao questiontimerimgdao = new ZaiXianQuestionTimerImgDao();
        try {
            // On failure this table's rows are deleted and the rest of the save is abandoned,
            // leaving the test row unchanged.
            questiontimerimgdao.SaveQuestions(storyResourceListBeanList);
        } catch (Exception e) {
            e.printStackTrace();
            IToast.showCenter(this,e.getMessage());
            ShowTips("小贴士：保存测评选项图片信息失败,请退出重试：" + e.getMessage());
            questiontimerimgdao.deleteQuestionTimer();
            questiontimerimgdao.close();
            return;
        }
        questiontimerimgdao.close();

        /*
        测试使用，看选项图片的数据
         */

        ZaiXianQuestionTimerImgDao questiontimerimgdao1 = new ZaiXianQuestionTimerImgDao();
        try {
            // Logs the first saved row. An empty table makes get(0) throw, which is only printed.
            Log.i("zaixian", "选项图片数据: "+String.valueOf(questiontimerimgdao1.queryQuestionplaypointimg().get(0)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        /*
        保存题目信息到question表
         */

        ZaiXianQuestionDao questiondao = new ZaiXianQuestionDao();
        try {
            questiondao.SaveQuestions(storyResourceListBeanList);
            Log.i("zaixian", "保存在线测评题 成功");
        } catch (Exception e) {
            e.printStackTrace();
            IToast.showCenter(this,e.getMessage());
            ShowTips("小贴士：保存测评信息失败,请退出重试：" + e.getMessage());
            questiondao.deleteQuestion();
            questiondao.close();
            return;
        }
        questiondao.close();
        /*
        测试使用，查看数据
         */
        ZaiXianQuestionDao questiondao1 = new ZaiXianQuestionDao();
        List<ZaixianQuestioninfo> questions = new ArrayList<ZaixianQuestioninfo>();
        try {
            // questions.get(0) also works as a check: an empty table throws, which is caught and
            // ends processing with a toast. The count is stored under totalQuestion in the
            // online-test preferences.
            questions = questiondao1.queryQuestions();
            Log.i("zaixian", "问题数据: "+questions.get(0));
            SharedPreferencesUtil.putZaixianProgressPreference(this,"totalQuestion",questions.size()).commit();
        } catch (Exception e) {
            e.printStackTrace();
            IToast.showCenter(this,e.getMessage());
            ShowTips("小贴士：查询测评信息失败,请退出重试：" + e.getMessage());
            questiondao1.close();
            return;
        }

        /*
        更新story表：storyNo、名称、序号、题目数、图片地址、图片md5、总题数
         */

        ZaiXianStoryDao storydao = new ZaiXianStoryDao();
        // has_story counts the stories written, to compare with what queryStorys returns. Every
        // story row gets the total question count of the whole test, not its own count.
        int has_story = 0;
        try {

            for (ZaiXianInfo.BodyBean.StoryResourceListBean storyResourceListBean : storyResourceList) {
                ZaixianStoryinfo zaixianStoryinfo = new ZaixianStoryinfo();

                zaixianStoryinfo.setStoryNo(storyResourceListBean.getStoryNo());
                zaixianStoryinfo.setStoryName(storyResourceListBean.getStoryName());
                zaixianStoryinfo.setSerialNum(storyResourceListBean.getSerialNum());
                zaixianStoryinfo.setQuestionNum(storyResourceListBean.getQuestionNum());
                zaixianStoryinfo.setImageUrl(storyResourceListBean.getImageUrl());
                zaixianStoryinfo.setImageMd5(storyResourceListBean.getImageMd5());

                zaixianStoryinfo.setCountNum(questions.size());

                // updateStoryInfo rethrows with its own message, so one failing story deletes all
                // story rows and ends processing.
                updateStoryInfo(zaixianStoryinfo,storydao);
                has_story++;

            }
        } catch (Exception e) {
            e.printStackTrace();
            IToast.showCenter(this,e.getMessage());
            ShowTips("小贴士：保存故事信息失败,请退出重试：" + e.getMessage());
            storydao.deleteStory();
            storydao.close();
            return;
        }
        storydao.close();


        /*
        here 测试查询数据库中的storyinfo
         */

        ZaiXianStoryDao storydao1 = new ZaiXianStoryDao();
        List<ZaixianStoryinfo> storys1 = new ArrayList<ZaixianStoryinfo>();
        try {
            storys1 = storydao1.queryStorys();
            // Same empty check as for questions: with no stories, get(0) throws and processing
            // ends.
            Log.i("zaixian", "故事数据: "+storys1.get(0));
        } catch (Exception e) {
            e.printStackTrace();
            IToast.showCenter(this,e.getMessage());
            ShowTips("小贴士：查询故事信息失败,请退出重试：" + e.getMessage());
            storydao1.close();
            return;
        }

        /*
        保存题干图片到QuestionImg表
        */
        listimg = new ArrayList<>();
        ZaiXianQuestionImgDao questionimgdao = new ZaiXianQuestionImgDao();
        // Unlike the steps above, a failure here or in the next three blocks does not return; the
        // later checks still run on whatever was stored.
        try {
            questionimgdao.SaveQuestions(storyResourceListBeanList);
            Log.i("zaixian", "保存在线测评题干图片 成功");

        } catch (Exception e) {
            e.printStackTrace();
            IToast.showCenter(this,e.getMessage());
            ShowTips("小贴士：保存题干图片失败,请退出重试：" + e.getMessage());
            questionimgdao.close();


        }

        /*
        查询保存的题干图片
         */
        ZaiXianQuestionImgDao questionimgdao1 = new ZaiXianQuestionImgDao();
        try {
            ArrayList<QuestionCoverImage> coverImages = questionimgdao1.queryQuestionimg();

            listimg.addAll(coverImages);
            int size = coverImages.size();
            Log.i("zaixian", "查询题干图片: "+listimg.size());
            SharedPreferencesUtil.putZaixianProgressPreference(this,"totalQuestionimg",size).commit();
        } catch (Exception e) {
            e.printStackTrace();
            IToast.showCenter(this,e.getMessage());
            ShowTips("小贴士：查询题干图片失败,请退出重试：" + e.getMessage());
            questionimgdao1.close();

        }


        /*
        保存选项图片到QuestionOption_Img表
        */
        ZaiXianQuestionOptionDao questionoptiondao = new ZaiXianQuestionOptionDao();
        try {
            questionoptiondao.SaveQuestions(storyResourceListBeanList);
            Log.i("zaixian", "保存在线测评题选项图片 成功");

        } catch (Exception e) {
            e.printStackTrace();
            IToast.showCenter(this,e.getMessage());
            ShowTips("小贴士：保存题干选项图片失败,请退出重试：" + e.getMessage());
            questionoptiondao.close();

        }
        /*
        查询保存的选项图片
         */
        ZaiXianQuestionOptionDao questionoptionimgdao1 = new ZaiXianQuestionOptionDao();
        questionOption_imgs = new ArrayList<>();
        try {
            ArrayList<QuestionOption_Img> optionImgs = questionoptionimgdao1.queryQuestionOptionimg();
            questionOption_imgs.addAll(optionImgs);
            int size = questionOption_imgs.size();
            Log.i("zaixian", "题干图片: "+questionOption_imgs.size());
            SharedPreferencesUtil.putZaixianProgressPreference(this,"totalQuestionOptionImg",size).commit();
        } catch (Exception e) {
            e.printStackTrace();
            IToast.showCenter(this,e.getMessage());
            ShowTips("小贴士：查询题干选项图片失败,请退出重试：" + e.getMessage());
            questionoptionimgdao1.close();

        }


        /*
        校验保存的故事数和题目数是否与服务端数据一致
        */


        int stories_ready = 0;

        // The number of questions across all stories, as sent by the server.
        int resource_number = testQuestionResourceList1.size();

        // stories_ready becomes 1 only when both counts match the server. For example, if 3
        // stories and 24 questions were sent, queryStorys must return 3 and queryQuestions 24.
        // Otherwise it stays 0, which later clears the tables unless the file check below sets it
        // to 2.
        if (storys1.size() == has_story && questions.size() == resource_number) {
            stories_ready = 1;
            Log.i("zaixian", "在线测评题加载 成功");
        }
        // An empty or null story list clears every table through deleteAllfiles and stops.
        if (storys1 == null || storys1.size() == 0) {
            IToast.showCenter(this,"故事数据校验失败.请退出重试");
            ShowTips("小贴士：故事数据校验失败.请退出重试");
            storydao1.close();
            questiondao1.close();
            deleteAllfiles();
            return;
        }
        int dit = 0;
        // Counts the run of stories at _isloaded 2 from the start, stopping at the first other
        // value. Only whether the first story is at 2 matters for storyLoaded.
        for (int i = 0; i < storys1.size(); i++) {
            ZaixianStoryinfo storyinfo = storys1.get(i);
            if (storyinfo.get_isloaded() == 2) {
                dit++;
            } else {
                break;
            }
        }
        // 只要第一个故事图片已下载就视为故事已加载
        boolean storyLoaded = dit > 0;
        dit = 0;
        if (questions == null || questions.size() == 0) {
            IToast.showCenter(this,"测评数据校验失败.请退出重试");
            ShowTips("小贴士：测评数据校验失败.请退出重试");
            storydao1.close();
            questiondao1.close();
            deleteAllfiles();
            return;
        }
        // Same run count for questions. The first question must have all three audio states at 2
        // for dit to be above 0.
        for (int i = 0; i < questions.size(); i++) {
            ZaixianQuestioninfo questioninfo = questions.get(i);
            if (questioninfo.getIncorrectAnswerUrled() == 2 &&questioninfo.getStemAudioUrled() == 2&&questioninfo.getCorrectAnswerUrled() == 2 ) {
                dit++;
            } else {
                break;
            }
        }

        // A full MD5 check runs only when the first story and the first question both look
        // finished. If nothing is missing, stories_ready becomes 2 even when the counts above did
        // not match. Otherwise the failed list is emptied, because the full list built below
        // replaces it.
        if (dit > 0 && storyLoaded) {
            CheckAllFileMd5(questions, storys1, listimg);
            if (DownloadInfosFailed.size() == 0) {
                ShowTips("小贴士：所有的资源也都下载完了.哦也");
                stories_ready = 2;
            } else {

                DownloadInfosFailed.clear();
            }

        }
        ShowTips("小贴士：校验下载资源");
        if (DownloadInfos.size() > 0) {
            DownloadInfos.clear();
        }
        // CheckAllFileMd5 may have added answer audio to this staging list, so it is cleared
        // before being rebuilt from every question.
        if (DownloadInfosAnswerAudios.size() > 0) {
            DownloadInfosAnswerAudios.clear();
        }

        //加入故事图片
        for (int i = 0; i < storys1.size(); i++) {
            ZaixianStoryinfo storyinfo = storys1.get(i);
            ZaixianDownloadInfo downloadinfo = new ZaixianDownloadInfo();
            downloadinfo.setSerialNo(storyinfo.getStoryNo());
            downloadinfo.setDownloadUrl(storyinfo.getImageUrl());
            downloadinfo.setDownloadMD5(storyinfo.getImageMd5());
            downloadinfo.setDownloadFinish(storyinfo.get_isloaded());
            String temp1 = storyinfo.getImageUrl();
            temp1 = temp1.substring(temp1.lastIndexOf("/"));
            downloadinfo.setFileName(temp1);
            downloadinfo.setType(1);
            DownloadInfos.add(downloadinfo);
        }
        //加入题干图片和标准音频
        for (int i = 0; i < questions.size(); i++) {
            ZaixianQuestioninfo questioninfo = questions.get(i);
            // Cover image i is paired with question i by position in the flattened lists. Both
            // lists must therefore be in the same order, and coverImageResources1 must have an
            // element at every question index, or get(i) throws.
            ZaiXianInfo.BodyBean.StoryResourceListBean.TestQuestionResourceListBean.CoverImageResourcesBean coverImageResourcesBean = coverImageResources1.get(i);
            ZaixianDownloadInfo downloadinfo = new ZaixianDownloadInfo();
            downloadinfo.setSerialNo(questioninfo.getQuestionNo());
            downloadinfo.setDownloadUrl(coverImageResourcesBean.getCoverImgUrl());
            downloadinfo.setDownloadMD5(coverImageResourcesBean.getCoverImgMd5());
            downloadinfo.setDownloadFinish(questioninfo.getCorrectAnswerUrled());
            String temp = coverImageResourcesBean.getCoverImgUrl();
            temp = temp.substring(temp.lastIndexOf("/"));
            downloadinfo.setFileName(temp);
            // Type codes used throughout: 1 story picture, 2 cover image, 3 stem audio, 5
            // correct-answer audio, 6 incorrect-answer audio. StartDownload and onCompleted use
            // them to choose which table to update.
            downloadinfo.setType(2);
            DownloadInfos.add(downloadinfo);

            ZaixianDownloadInfo downloadinfo1 = new ZaixianDownloadInfo();
            downloadinfo1.setSerialNo(questioninfo.getQuestionNo());
            downloadinfo1.setDownloadUrl(questioninfo.getStemAudioUrl());
            downloadinfo1.setDownloadMD5(questioninfo.getStemAudioMd5());
            downloadinfo1.setDownloadFinish(questioninfo.getStemAudioUrled());
            String temp1 = questioninfo.getStemAudioUrl();
            temp1 = temp1.substring(temp1.lastIndexOf("/"));
            downloadinfo1.setFileName(temp1);
            downloadinfo1.setType(3);
            DownloadInfos.add(downloadinfo1);
//            加入正确音频

            ZaixianDownloadInfo downloadinfoanswer = new ZaixianDownloadInfo();
            downloadinfoanswer.setSerialNo(questioninfo.getQuestionNo());
            downloadinfoanswer.setDownloadUrl(questioninfo.getCorrectAnswerUrl());
            downloadinfoanswer.setDownloadMD5(questioninfo.getCorrectAnswerMd5());
            downloadinfoanswer.setDownloadFinish(questioninfo.getCorrectAnswerUrled());
            String answer = questioninfo.getCorrectAnswerUrl();
            answer = answer.substring(answer.lastIndexOf("/"));
            downloadinfoanswer.setFileName(answer);
            // Answer audio goes to the staging list rather than DownloadInfos, so the merge below
            // can collapse files shared between questions.
            downloadinfoanswer.setType(5);
            DownloadInfosAnswerAudios.add(downloadinfoanswer);

//            加入错误音频
            ZaixianDownloadInfo downloadinfoins = new ZaixianDownloadInfo();
            downloadinfoins.setSerialNo(questioninfo.getQuestionNo());
            downloadinfoins.setDownloadUrl(questioninfo.getIncorrectAnswerUrl());
            downloadinfoins.setDownloadMD5(questioninfo.getIncorrectAnswerMd5());
            downloadinfoins.setDownloadFinish(questioninfo.getIncorrectAnswerUrled());
            String inanswer = questioninfo.getIncorrectAnswerUrl();
            inanswer = inanswer.substring(inanswer.lastIndexOf("/"));
            downloadinfoins.setFileName(inanswer);
            downloadinfoins.setType(6);
            DownloadInfosAnswerAudios.add(downloadinfoins);

        }

        // 同名的答案音频只下载一次，记录所有用到它的题号
        Map<String, ZaixianDownloadInfo> maps = new HashMap<>();
        for(int i=0;i<DownloadInfosAnswerAudios.size();i++){
            ZaixianDownloadInfo info = DownloadInfosAnswerAudios.get(i);
            String key  =info.getFileName();
            if(maps.containsKey(key)){
                //包含了
                ZaixianDownloadInfo infomap = maps.get(key);
                infomap.getSerialList().add(info.getSerialNo());

            }else{
                ZaixianDownloadInfo infomap = new ZaixianDownloadInfo();
                infomap.setFileName(info.getFileName());
                infomap.setDownloadFinish(info.getDownloadFinish());
                infomap.setType(info.getType());
                infomap.setDownloadMD5(info.getDownloadMD5());
                infomap.setSerialNo(info.getSerialNo());
                infomap.setDownloadUrl(info.getDownloadUrl());
                infomap.setSerialList(new ArrayList<>());
                infomap.getSerialList().add(info.getSerialNo());
            maps.put(info.getFileName(),infomap);
            }
        }
        // HashMap order is not defined, so the merged entries join the end of DownloadInfos in no
        // fixed order.
        Collection<ZaixianDownloadInfo> values = maps.values();
        Iterator<ZaixianDownloadInfo> iterator = values.iterator();
        while (iterator.hasNext()){
          ZaixianDownloadInfo infomap =   iterator.next();
            DownloadInfos.add(infomap);
        }


        if (stories_ready == -1) {
            IToast.showCenter(this,"数据校验失败.请退出重试");
            ShowTips("小贴士：数据校验失败.请退出重试");
            storydao1.close();
            questiondao1.close();

            deleteAllfiles();
        } else {
            // The value is written to the test row before it is acted on. On the next start, init
            // sees 1 or 2 and only rechecks files, or sees 0 and fetches again.
            ZaiXianTestDao testdao = new ZaiXianTestDao();
            try {
                testdao.updateTest(homeworkId + "", redoTime,stories_ready);
            } catch (Exception e) {
                e.printStackTrace();
               IToast.showCenter(this,e.getMessage());

            }

            testdao.close();
            storydao1.close();
            questiondao1.close();
            // 1 starts a fresh batch from DownloadInfos, 2 reruns the full check so the start
            // button appears, and 0 clears every table so the next start fetches again.
            if (stories_ready == 1) {
                ShowTips("小贴士：数据加载完毕.即将下载音频图像资源");
                ResetDate1();
                StartDownload();
            } else if (stories_ready == 2) {
                ShowTips("小贴士：全部数据加载完成.点击开始测评");
                CheckAllResourceInfoStatus(false);
            } else if(stories_ready==0){

                deleteAllfiles();
                ShowTips("小贴士：整合资源失败.请退出重试");
            }else {
                deleteAllfiles();
                ShowTips("小贴士：下载资源出错.请退出重试");
            }
        }
    }

    /**
     * Deletes only database rows, in the option, cover-image, story, question and test tables.
     * Files in dirFile stay, so a later run can reuse any file whose MD5 still matches.
     */
    private void deleteAllfiles() {
        Log.i("下载", "======: +deleteAllfiles" );
        ZaiXianStoryDao storydao2 = new ZaiXianStoryDao();
        ZaiXianQuestionDao questiondao2 = new ZaiXianQuestionDao();
        ZaiXianTestDao testdao = new ZaiXianTestDao();
        ZaiXianQuestionImgDao img = new ZaiXianQuestionImgDao();
        ZaiXianQuestionOptionDao option = new ZaiXianQuestionOptionDao();
        option.deleteQuestion();
        img.deleteQuestion();
        storydao2.deleteStory();
        questiondao2.deleteQuestion();
        testdao.deleteTest();
        storydao2.close();
        questiondao2.close();
        testdao.close();
    }

    /**
     * Writes one story row through updateStory, passing the literal values 2 and 0 alongside the
     * object's fields. Any failure is rethrown with a prefixed message so the caller's catch can
     * clean up.
     */
    public void updateStoryInfo(ZaixianStoryinfo zaixianStoryinfo, ZaiXianStoryDao storydao) throws Exception {
        Log.i("下载", "======: +updateStoryInfo" );
        try {
            storydao.updateStory(zaixianStoryinfo.getStoryId(), zaixianStoryinfo.getStoryNo(),
                    zaixianStoryinfo.getStoryName(), zaixianStoryinfo.getSerialNum(), zaixianStoryinfo.getQuestionNum(),
                    zaixianStoryinfo.getImageUrl(), zaixianStoryinfo.getImageMd5(), 2, 0, zaixianStoryinfo.getCountNum());
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("更新故事信息失败:" + e.getMessage());
        }

    }

    /**
     * Turns the failed list into the new batch. tital is the overall task count, not the batch
     * size, so step is based on all tasks; all_succ is the percent already done, from SetPG. For
     * example, with 40 tasks and 30 done, step is 2.5 and progress starts at 75.
     */
    private void ResetDate2(int tital, int all_succ) {
        Log.i("下载", "======: +ResetDate2" );
        DownloadInfos.clear();
        for (int i = 0; i < DownloadInfosFailed.size(); i++) {
            ZaixianDownloadInfo info = DownloadInfosFailed.get(i);
            DownloadInfos.add(info);
        }
        DownloadInfosFailed.clear();
        tital_download = tital;
        step = CommonUtil.div(100.0, tital_download, 2);

        current_download = all_succ;

        size_succ = 0;
        size_failed = 0;
    }

    /**
     * Integer percent, truncated: SetPG(40, 30) sets 75, and SetPG(3, 2) sets 66. A total of 0
     * would throw ArithmeticException. The only caller passes the overall task count, which is
     * positive whenever a question or story entry is missing.
     */
    private int SetPG(int total, int current) {
        Log.i("下载", "======: +SetPG" );
        int result = current * 100 / total;
        pb.setProgress(result);
        return result;
    }


    /**
     * Sizes a fresh batch from DownloadInfos and starts progress at the share already marked done.
     * With 50 entries step is 2.0, and 10 entries at state 2 give 20.0.
     */
    private void ResetDate1() {
        Log.i("下载", "======: +ResetDate1" );

        tital_download = DownloadInfos.size();
        step = CommonUtil.div(100.0, tital_download, 2);

        int temp = 0;
        for (int i = 0; i < DownloadInfos.size(); i++) {
            ZaixianDownloadInfo info2 = DownloadInfos.get(i);
            if (info2.getDownloadFinish() == 2) {
                temp++;
            }

        }
        current_download = (double) temp * step;

        size_succ = 0;
        size_failed = 0;
    }

    /**
     * Walks the batch once. Entries whose file already passes its MD5 are counted at once. Files
     * that pass while their state says otherwise are marked done in their table and then counted.
     * The rest go to download, whose callback counts them later, so the batch can finish during
     * this loop.
     */
    private void StartDownload() {
        Log.i("下载", "======: +StartDownload" );

        // b is true only when the final file, not the .tmp, exists and its MD5 equals the expected
        // one.
        for (int i = 0; i < DownloadInfos.size(); i++) {
            boolean b = false;
            File file = new File(dirFile, DownloadInfos.get(i).getFileName());
            if (file.isFile() && file.exists()) {
                String md5 = MD5Util.getFileMD5(file);
                if (md5.equals(DownloadInfos.get(i).getDownloadMD5())) {
                    b = true;
                }
            }
            // State 2 or 1 plus a matching file counts as a success without touching the database.
            if (DownloadInfos.get(i).getDownloadFinish() == 2 && b) {

                ShowTips("小贴士：" + DownloadInfos.get(i).getFileName() + "已经解压完毕2");
                CheckDownloadStatus(1, 0);
                continue;
            }
            //若文件存在只是状态不对
            if (DownloadInfos.get(i).getDownloadFinish() == 1 && b) {

                ShowTips("小贴士：" + DownloadInfos.get(i).getFileName() + "已经解压完毕1");
                CheckDownloadStatus(1, 0);
                continue;
            }

            // The same file check runs again for states other than 1 and 2. A match means the
            // table lags behind the disk, so the state is set to 2 here.
            ZaixianDownloadInfo downloadinfo = DownloadInfos.get(i);
            final File apk = new File(dirFile, downloadinfo.getFileName());
            if (apk.isFile() && apk.exists()) {
                String md5 = MD5Util.getFileMD5(apk);
                if (md5.equals(downloadinfo.getDownloadMD5())) {
                    Log.e("1111", md5 + "已经下载完成");
                    ShowTips("小贴士：" + downloadinfo.getFileName() + "已经解压完毕3");
                    //文件修改状态
                    ZaiXianQuestionDao dao = new ZaiXianQuestionDao();
                    try {
                        // Types 5 and 6 update every question in the serial list built by the
                        // merge; type 1 uses the story number, and types 2 and 3 the question
                        // number. Errors are printed, and the entry still counts as done.
                        switch (downloadinfo.getType()) {
                            case 1:
                                ZaiXianStoryDao storydao = new ZaiXianStoryDao();
                                storydao.updateImgState(downloadinfo.getSerialNo(), 2);
                                storydao.close();
                                break;
                            case 2:
                                ZaiXianQuestionImgDao questionimgdao = new ZaiXianQuestionImgDao();
                                questionimgdao.updataCoverimgurl(2, downloadinfo.getSerialNo());
                                break;
                            case 3:
                                dao.updateStemAudioUrlDownloadedtate(2, downloadinfo.getSerialNo());
                                break;
                            case 5:
                                dao.updateCorrectAnswerUrlALLState(2, downloadinfo.getSerialList());
                                break;
                            case 6:
                                dao.updateInCorrectAnswerUrlALLState(2, downloadinfo.getSerialList());
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    dao.close();
                    ShowTips("小贴士：" + downloadinfo.getFileName() + "已经更新状态完毕");
                    CheckDownloadStatus(1, 0);
                } else {
                    // A missing or mismatching file is downloaded again under a .tmp name. It
                    // replaces the final name only after onCompleted verifies it.
                    download(false, downloadinfo);
                }
            } else {
                download(false, downloadinfo);
            }
        }
    }


    /**
     * Adds to the success and failure tallies and compares their sum with DownloadInfos.size().
     * With 12 entries, the call that brings the sum to 12 ends the batch: any failure shows the
     * reload button, and none reruns CheckAllResourceInfoStatus(false). Each earlier call adds one
     * step to the bar, even when succ is above 1.
     */
    private void CheckDownloadStatus(int succ, int failed) {
        Log.i("下载", "======: +CheckDownloadStatus" );
        if (succ > 0) {
            size_succ += succ;
        }
        if (failed > 0) {
            size_failed += failed;
        }

        int size = size_succ + size_failed;
        Log.e("1111", size + ":size");
        if (size == DownloadInfos.size()) {
            if (size_failed > 0) {
                ShowTips("小贴士：" + "完成" + size_succ
                        + ",失败:" + size_failed + ",共:"
                        + DownloadInfos.size());
                download_study.setVisibility(View.VISIBLE);
                download_study.setBackgroundResource(R.drawable.download_reload);
                download_study_state = 2;
                isruning = false;
            } else {
                ShowTips("小贴士：" + "解压全部资源文件");
                myTextView.setText("已下载：" + current + "%         ");
                // 检查资源信息状态
                CheckAllResourceInfoStatus(false);
            }

        } else {
            ShowTips("小贴士：" + "完成" + size_succ
                    + ",失败:" + size_failed + ",共:"
                    + DownloadInfos.size());
            current_download += step;

            pb.setProgress((int) current_download);
            download_study.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Queues the story picture when its file is missing or its MD5 differs. The queued entry keeps
     * the story's stored state.
     */
    private void doMd5CheckStory(ZaixianStoryinfo zaixianStoryinfo) {
        Log.i("下载", "======: +doMd5CheckStory" );
        String temp4 = zaixianStoryinfo.getImageUrl();
        temp4 = temp4.substring(temp4.lastIndexOf("/"));

        File story_img = new File(dirFile,temp4);
        if (story_img.isFile() && MD5Util.getFileMD5(story_img).equals(zaixianStoryinfo.getImageMd5())) {
            ShowTipsMd5("绘本图片:" + temp4 + " 校验成功");
        } else {
            ShowTipsMd5("绘本图片:" + temp4 + " 校验失败");
            buildDownloadInfoStory(zaixianStoryinfo);
        }
    }

    private void buildDownloadInfoQuestionInfo(QuestionCoverImage questionCoverImage) {
        ZaixianDownloadInfo downloadinfo2 = new ZaixianDownloadInfo();
        downloadinfo2.setSerialNo(questionCoverImage.getQuestionNo());
        downloadinfo2.setDownloadFinish(questionCoverImage.getStemAudioUrlDownloaded());
        downloadinfo2.setDownloadUrl(questionCoverImage.getCoverImgUrl());
        downloadinfo2.setDownloadMD5("");
        String temp7 = questionCoverImage.getCoverImgUrl();
        temp7 = temp7.substring(temp7.lastIndexOf("/"));
        downloadinfo2.setFileName(temp7);
        downloadinfo2.setType(2);
        DownloadInfosFailed.add(downloadinfo2);
    }

    /**
     * Builds a type 1 entry from the story's stored URL, MD5 and state and adds it to
     * DownloadInfosFailed.
     */
    private void buildDownloadInfoStory(ZaixianStoryinfo zaixianStoryinfo) {
        Log.i("下载", "======: +buildDownloadInfoStory" );
        ZaixianDownloadInfo downloadinfo2 = new ZaixianDownloadInfo();
        downloadinfo2.setSerialNo(zaixianStoryinfo.getStoryNo());
        downloadinfo2.setDownloadUrl(zaixianStoryinfo.getImageUrl());
        downloadinfo2.setDownloadMD5(zaixianStoryinfo.getImageMd5());
        downloadinfo2.setDownloadFinish(zaixianStoryinfo.get_isloaded());
        String temp8 = zaixianStoryinfo.getImageUrl();
        temp8 = temp8.substring(temp8.lastIndexOf("/"));

        downloadinfo2.setFileName(temp8);

        downloadinfo2.setType(1);
        DownloadInfosFailed.add(downloadinfo2);
    }

    private void doMd5QuestionImgCheck(QuestionCoverImage questionCoverImage) {

        String temp7 = questionCoverImage.getCoverImgUrl();
        temp7 = temp7.substring(temp7.lastIndexOf("/"));
        File question_img = new File(dirFile, temp7);
        ShowTipsMd5("测评图片:" + temp7 + " 校验成功");
        Log.e("1111", "doMd5QuestionImgCheck: "+question_img.isFile()+question_img.exists() );
    }


    // 校验题目音频文件的md5，不通过的加入下载列表
    private void doMd5Check(ZaixianQuestioninfo zaixianQuestioninfo, int which_one) {
        Log.i("下载", "======: +doMd5Check" );
        // which_one 1 checks the stem audio, 3 the incorrect-answer audio, and 5 the
        // correct-answer audio. A missing file or a wrong MD5 passes the same code to
        // buildDownloadInfo; other values do nothing.
        switch (which_one) {

            case 1:
                String temp1 = zaixianQuestioninfo.getStemAudioUrl();
                temp1 = temp1.substring(temp1.lastIndexOf("/"));

                File stemAudio = new File(dirFile, temp1);

                ///标准音频md5校验
                if (stemAudio.isFile() && stemAudio.exists()) {
                    String md5 = MD5Util.getFileMD5(stemAudio);
                    if (md5.equals(zaixianQuestioninfo.getStemAudioMd5())) {

                        ShowTipsMd5("标准音频:" + temp1 + " 校验成功");
                    } else {
                        Log.e("1111", "MD5 wrong:" + temp1);
                        ShowTipsMd5("标准音频:" + temp1 + " 校验失败");
                        buildDownloadInfo(zaixianQuestioninfo, 1);
                    }

                } else {
                    Log.e("1111", "no file:" + temp1);
                    ShowTipsMd5("标准音频:" + temp1 + " 校验失败");
                    buildDownloadInfo(zaixianQuestioninfo, 1);
                }
                break;

            case 3:
                String temp3 = zaixianQuestioninfo.getIncorrectAnswerUrl();
                temp3 = temp3.substring(temp3.lastIndexOf("/"));

                File incorrect = new File(dirFile, temp3);
                if (incorrect.isFile() && incorrect.exists()) {

                    String md5 = MD5Util.getFileMD5(incorrect);
                    if (md5.equals(zaixianQuestioninfo.getIncorrectAnswerMd5())) {
                        ShowTipsMd5("错误回答音频:" + temp3 + " 校验成功");
                    } else {
                        Log.e("1111", "MD5 wrong:" + temp3);
                        ShowTipsMd5("错误回答音频:" + temp3 + " 校验失败");
                        buildDownloadInfo(zaixianQuestioninfo, 3);
                    }

                } else {
                    Log.e("1111", "no file:" + temp3);
                    ShowTipsMd5("错误回答音频:" + temp3 + " 校验失败");
                    buildDownloadInfo(zaixianQuestioninfo, 3);
                }
                break;

            case 5:
                String temp6 = zaixianQuestioninfo.getCorrectAnswerUrl();
                temp6 = temp6.substring(temp6.lastIndexOf("/"));

                File coorrect1 = new File(dirFile, temp6);

                if (coorrect1.isFile() && coorrect1.exists()) {

                    String md5 = MD5Util.getFileMD5(coorrect1);
                    if (md5.equals(zaixianQuestioninfo.getCorrectAnswerMd5())) {
                        ShowTipsMd5("正确音频:" + temp6 + " 校验成功");
                    } else {
                        Log.e("1111", "MD5 wrong:" + temp6);
                        ShowTipsMd5("正确音频:" + temp6 + " 校验失败");
                        buildDownloadInfo(zaixianQuestioninfo, 5);
                    }

                } else {
                    Log.e("1111", "no file:" + temp6);
                    ShowTipsMd5("正确音频:" + temp6 + " 校验失败");
                    buildDownloadInfo(zaixianQuestioninfo, 5);
                }
                break;
        }
    }

    /**
     * Maps the check code to an entry. Code 1 becomes a type 3 stem entry in DownloadInfosFailed;
     * code 3 becomes a type 6 entry and code 5 a type 5 entry in DownloadInfosAnswerAudios. Answer
     * audio therefore always goes through the caller's merge by file name first.
     */
    private void buildDownloadInfo(ZaixianQuestioninfo zaixianQuestioninfo, int type) {
        Log.i("下载", "======: +buildDownloadInfo" );
        switch (type) {
            case 1:
                ZaixianDownloadInfo downloadinfo = new ZaixianDownloadInfo();


                downloadinfo.setSerialNo(zaixianQuestioninfo.getQuestionNo());
                downloadinfo.setDownloadUrl(zaixianQuestioninfo.getStemAudioUrl());
                downloadinfo.setDownloadMD5(zaixianQuestioninfo.getStemAudioMd5());
                downloadinfo.setDownloadFinish(zaixianQuestioninfo.getStemAudioUrled());
                String temp1 = zaixianQuestioninfo.getStemAudioUrl();
                temp1 = temp1.substring(temp1.lastIndexOf("/"));

                downloadinfo.setFileName(temp1);
                downloadinfo.setType(3);
                DownloadInfosFailed.add(downloadinfo);
                break;

            case 3:
                ZaixianDownloadInfo downloadinfoins = new ZaixianDownloadInfo();
                downloadinfoins.setSerialNo(zaixianQuestioninfo.getQuestionNo());



                downloadinfoins.setDownloadUrl(zaixianQuestioninfo.getIncorrectAnswerUrl());
                downloadinfoins.setDownloadMD5(zaixianQuestioninfo.getIncorrectAnswerMd5());
                downloadinfoins.setDownloadFinish(zaixianQuestioninfo.getIncorrectAnswerUrled());
                String inanswer = zaixianQuestioninfo.getIncorrectAnswerUrl();
                inanswer = inanswer.substring(inanswer.lastIndexOf("/"));
                downloadinfoins.setFileName(inanswer);
                downloadinfoins.setType(6);
                DownloadInfosAnswerAudios.add(downloadinfoins);

                break;

            case 5:
                ZaixianDownloadInfo AnswerAudio = new ZaixianDownloadInfo();
                AnswerAudio.setSerialNo(zaixianQuestioninfo.getQuestionNo());




                AnswerAudio.setDownloadUrl(zaixianQuestioninfo.getCorrectAnswerUrl());
                AnswerAudio.setDownloadMD5(zaixianQuestioninfo.getCorrectAnswerMd5());
                AnswerAudio.setDownloadFinish(zaixianQuestioninfo.getCorrectAnswerUrled());
                String answer = zaixianQuestioninfo.getCorrectAnswerUrl();
                answer = answer.substring(answer.lastIndexOf("/"));
                AnswerAudio.setFileName(answer);
                AnswerAudio.setType(5);
                DownloadInfosAnswerAudios.add(AnswerAudio);
                break;

        }
    }

    /**
     * Rebuilds what is missing from the tables and the files on disk. If nothing is missing, the
     * test row is set to 2 and the start button shows. Otherwise the reload button shows, the bar
     * is set to the share done, and with reload true the missing entries become a new batch.
     */
    public void CheckAllResourceInfoStatus( boolean reload) {
        Log.i("下载", "=============CheckAllResourceInfoStatus: " );
        // All three lists are emptied first, because CheckAllFileMd5 and the merge below append to
        // them.
        DownloadInfos.clear();
        DownloadInfosAnswerAudios.clear();
        DownloadInfosFailed.clear();
        //题干图片的总数
        ZaiXianQuestionImgDao dao = new ZaiXianQuestionImgDao();

        List<QuestionCoverImage> imgs = new ArrayList<QuestionCoverImage>();
        try {
            // A failed cover-image query is only printed; imgs stays empty, and the cover pass is
            // skipped.
            imgs = dao.queryQuestionimg();
            SharedPreferencesUtil.putZaixianProgressPreference(this,"totalQuestionimg",imgs.size()).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        /*
        问题数据，如果每个key下有一个任务没有完成下载，则再次加入列表
         */
        ZaiXianQuestionDao Qdao = new ZaiXianQuestionDao();
        List<ZaixianQuestioninfo> questions = new ArrayList<ZaixianQuestioninfo>();

        try {
            questions = Qdao.queryQuestions();
            // This count is stored through the voice progress preferences, whereas
            // ProcessData4Date stores it through the online-test ones.
            SharedPreferencesUtil.putVoiceProgressPreference(this, "totalQuestion", questions.size()).commit();
        } catch (Exception e) {
            e.printStackTrace();
            IToast.showCenter(this,e.getMessage());
            ShowTips("小贴士：查询测评信息失败,请退出重试：" + e.getMessage());
            Qdao.close();
            return;
        }

         /*
        得到question的总任务数，
         */
        int downloadTasks = questions.size() * 3;
        // downloadTasks starts at three audio files per question and gets one picture per story
        // added below; cover images are not counted. For example, 10 questions and 2 stories give
        // 32.
        ZaiXianStoryDao storydao1 = new ZaiXianStoryDao();
        List<ZaixianStoryinfo> storys1 = new ArrayList<ZaixianStoryinfo>();
        try {
            storys1 = storydao1.queryStorys();
        } catch (Exception e) {
            e.printStackTrace();
            IToast.showCenter(this,e.getMessage());
            ShowTips("小贴士：查询故事信息失败,请退出重试：" + e.getMessage());
            storydao1.close();
            return;
        }

          /*
        得到story的总任务数，
         */
        downloadTasks += storys1.size();

          /*
        检测下载完成的文件md5是否正确,包括：
            1.资源下载完成
            2.文件存在
            3.md5正确
         */
        CheckAllFileMd5(questions, storys1, imgs);

                /*
        here 过滤下载信息
         */

        Map<String, ZaixianDownloadInfo> maps = new HashMap<>();
        // The merge happens before the state check below, so the first entry's state decides for
        // the whole shared file.
        for(int i=0;i<DownloadInfosAnswerAudios.size();i++){
            ZaixianDownloadInfo info = DownloadInfosAnswerAudios.get(i);
            String key  =info.getFileName();
            if(maps.containsKey(key)){
                //包含了
                ZaixianDownloadInfo infomap = maps.get(key);
                infomap.getSerialList().add(info.getSerialNo());

            }else{
                ZaixianDownloadInfo infomap = new ZaixianDownloadInfo();
                infomap.setFileName(info.getFileName());
                infomap.setDownloadFinish(info.getDownloadFinish());
                infomap.setType(info.getType());
                infomap.setDownloadMD5(info.getDownloadMD5());
                infomap.setSerialNo(info.getSerialNo());
                infomap.setDownloadUrl(info.getDownloadUrl());
                infomap.setSerialList(new ArrayList<>());
                infomap.getSerialList().add(info.getSerialNo());
                maps.put(info.getFileName(),infomap);
            }
        }

        Collection<ZaixianDownloadInfo> values = maps.values();
        for(ZaixianDownloadInfo deleteinfolist:values){
            // A merged entry at state 2 is kept out of the queue only if its file exists with the
            // right MD5. An entry in any other state is queued without looking at the disk.
            if(deleteinfolist.getDownloadFinish()==2){
                String temp = deleteinfolist.getFileName();
                File file = new File(dirFile, temp);
                if (file.isFile() && file.exists()) {
                    String md5 = MD5Util.getFileMD5(file);
                    if (!md5.equals(deleteinfolist.getDownloadMD5())) {
                        DownloadInfosFailed.add(deleteinfolist);
                    }

                } else {
                    DownloadInfosFailed.add(deleteinfolist);
                }
            }else {
                DownloadInfosFailed.add(deleteinfolist);

            }

        }

        if (DownloadInfosFailed.size() == 0) {
            ShowTips("全部完成");

            ZaiXianTestDao testdao = new ZaiXianTestDao();
            try {
                // Marks the test row as ready (2), so on the next start init only rechecks files.
                testdao.updateTest(homeworkId + "", redoTime,2);
            } catch (Exception e) {
                e.printStackTrace();
               IToast.showCenter(this,e.getMessage());
            }
            testdao.close();

            ShowTips("小贴士：全部资源下载完毕");
            myTextView.setText("已下载：" + current + "%         ");

            download_study.setVisibility(View.VISIBLE);
            download_study.setBackgroundResource(R.drawable.download_startstudy);


            download_study_state = 1;
            // The bar is set to 100 directly, whatever the step rounding left it at.
            pb.setProgress(100);
            isruning = false;
        } else {
            int tital = DownloadInfosFailed.size();
            ShowTips("需要继续下载：" + DownloadInfosFailed.size() + "个");
            download_study.setVisibility(View.VISIBLE);
            download_study.setBackgroundResource(R.drawable.download_reload);
            download_study_state = 2;
            // The bar shows the share done: 32 tasks with 8 missing gives SetPG(32, 24) = 75. With
            // reload, the returned 75 becomes the starting progress of the new batch.
            int a = SetPG(downloadTasks, downloadTasks - tital);
            if (reload) {

                // ResetDate2 must move DownloadInfosFailed into DownloadInfos before StartDownload
                // reads it.
                ResetDate2(downloadTasks, a);
                StartDownload();
            } else {
                // Without reload, the check ends here and waits for a tap on the reload button.
                isruning = false;
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Queues one file with DownloadManager under its name plus .tmp in dirFile, using the URL as
     * the task key; DownloadCallback does the checking and counting.
     */
    private void download(final boolean downloadOnWifi, ZaixianDownloadInfo zaixianDownloadInfo) {
        Log.i("下载", "==========download: " );
        final String url = zaixianDownloadInfo.getDownloadUrl();
        final String name = zaixianDownloadInfo.getFileName();
        DownloadRequest request = new DownloadRequest.Builder()
                .setName(name + ".tmp")
                .setUri(url)
                .setFolder(dirFile)
                .build();
        try {
            DownloadManager.getInstance().download(request, url, new DownloadCallback(zaixianDownloadInfo));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One callback per queued entry. It keeps the entry so onCompleted knows the file name, MD5,
     * type and serial numbers to update.
     */
    class DownloadCallback implements CallBack {
        private ZaixianDownloadInfo mAppInfo;


        public DownloadCallback(ZaixianDownloadInfo appInfo) {
            mAppInfo = appInfo;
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
        public void onCompleted() {
            Log.i("下载", "========onCompleted: " );
            Log.e("1111", "完成下载：" + mAppInfo.getDownloadUrl()+"进度："+current_download+":100");
            // Only the .tmp file is checked. If it is missing, nothing is renamed or queued, but
            // the entry is still counted below.
            File Kcensor = new File(dirFile, mAppInfo.getFileName() + ".tmp");
            if (Kcensor.isFile() && Kcensor.exists()) {
                String md5 = MD5Util.getFileMD5(Kcensor);
                if (md5.equals(mAppInfo.getDownloadMD5())) {
                    File file_tmp = new File(dirFile, mAppInfo.getFileName() + ".tmp");
                    // A download takes the final name only after its MD5 matches, so StartDownload
                    // and the checks read a partial download only under its .tmp name.
                    file_tmp.renameTo(new File(dirFile, mAppInfo.getFileName()));

                    if (mAppInfo.getType() == 1) {

                        ZaiXianStoryDao storydao = new ZaiXianStoryDao();
                        try {
                            storydao.updateImgState(mAppInfo.getSerialNo(), 2);
                        } catch (Exception e) {
                            e.printStackTrace();
                            IToast.showCenter(DownLoadZaiXianActivity.this,e.getMessage());
                        }
                        storydao.close();
                    } else {

                        //更新当前问题资源状态
                        ZaiXianQuestionDao dao = new ZaiXianQuestionDao();
                        /*
                        here 更新question表所需要的表示是否下载完成的标志
                         */
                        try {
                            // Type 2 goes to the cover-image table, type 3 to one question's stem
                            // state, and types 5 and 6 to every question in the serial list.
                            switch (mAppInfo.getType()) {

                                case 2:
                                    ZaiXianQuestionImgDao imgdao = new ZaiXianQuestionImgDao();

                                    imgdao.updataCoverimgurl(2, mAppInfo.getSerialNo());
                                    break;

                                case 3:

                                    dao.updateStemAudioUrlDownloadedtate(2, mAppInfo.getSerialNo());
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
                } else {
                    // A mismatch leaves the .tmp file in place and queues the entry for the next
                    // reload.
                    DownloadInfosFailed.add(mAppInfo);

                    Log.e("zaixian", "onCompleted: 校验失败+测评资源:" + mAppInfo.getFileName() + "校验失败.\n  请点击重新加载,更新此文件");
                }
            }
            // Completion is recorded once per file name and counts every entry that shares that
            // name, even if this callback fires again for the same name. A file whose MD5 did not
            // match is also counted here; it waits in DownloadInfosFailed for the next reload.
            if (!OKMap.containsKey(mAppInfo.getFileName())) {
                OKMap.put(mAppInfo.getFileName(), 1);
                // With two batch entries named /a.mp3, the first callback for that name adds 2 to
                // the success tally, and later ones add nothing.
                int sameName = 0;
                for (ZaixianDownloadInfo info : DownloadInfos) {
                    if (mAppInfo.getFileName().equals(info.getFileName())) {
                        sameName++;
                    }
                }
                CheckDownloadStatus(sameName, 0);
            }


        }

        @Override
        public void onDownloadPaused() {
            Log.e("1111", "暂停下载：" + mAppInfo.getDownloadUrl());
        }

        @Override
        public void onDownloadCanceled() {
            Log.e("1111", "取消下载：" + mAppInfo.getDownloadUrl());
        }

        @Override
        public void onFailed(DownloadException e) {
        }
    }

    /**
     * Question audio is checked by its state first: state 2 gets an MD5 check, and any other state
     * is queued directly. A story picture that is missing or fails its MD5 is queued too; the
     * cover-image pass only logs, as no cover MD5 is kept.
     */
    private void CheckAllFileMd5(List<ZaixianQuestioninfo> questions, List<ZaixianStoryinfo> storys1, List<QuestionCoverImage> imgs) {
        // Appends to DownloadInfosFailed and DownloadInfosAnswerAudios without clearing them;
        // callers clear or merge the lists around the call.
        Log.i("下载", "========CheckAllFileMd5: " );

        /*
        每个问题的三个key，如果任何一个Key都没有下载下载完成并校验，则加入下载列表
         */
        for (int i = 0; i < questions.size(); i++) {
            ZaixianQuestioninfo questioninfo = questions.get(i);

            if (questioninfo.getStemAudioUrled() == 2) {
                doMd5Check(questioninfo, 1);     //标准音频
            } else {
                buildDownloadInfo(questioninfo, 1);
            }

            if (questioninfo.getIncorrectAnswerUrled() == 2) {
                doMd5Check(questioninfo, 3);//错误音频
            } else {
                buildDownloadInfo(questioninfo, 3);
            }

            if (questioninfo.getCorrectAnswerUrled() == 2) {
                doMd5Check(questioninfo, 5);//正确音频
            } else {
                buildDownloadInfo(questioninfo, 5);
            }

        }


        for (int i = 0; i < storys1.size(); i++) {
            ZaixianStoryinfo storyinfo = storys1.get(i);
            doMd5CheckStory(storyinfo);


        }


        for (int i = 0; i < imgs.size(); i++) {
            QuestionCoverImage questionCoverImage = imgs.get(i);
            doMd5QuestionImgCheck(questionCoverImage);

        }
    }

    /**
     * Same as ShowTips, with an MD5 prefix on the logged text.
     */
    private void ShowTipsMd5(String s) {
        Log.e("1111", "MD5:" + s);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pauses every task in the shared DownloadManager when the screen is destroyed, not only
        // the tasks this screen queued.
        DownloadManager.getInstance().pauseAll();
    }
}
