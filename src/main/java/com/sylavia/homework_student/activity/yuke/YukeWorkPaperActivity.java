/*
 * Shows a student's unfinished oral homework and lets them start or review its evaluation.
 * getHeaderData posts the unfinished-homework request when the screen is created and again on each
 * later resume, then splits the reply: the short-audio item fills the header views and sets
 * redoTime, the button label and the score, while long-audio items are placed ahead of untyped
 * items in the list adapter. A tap on the button either opens a report or record screen, or passes
 * an optional Wi-Fi confirmation and the microphone permission check and calls startTest.
 * startTest asks the server about gold status, and the reply routes to a detail, download or
 * progress screen or submits all answers. shortAudioItem, redoTime, the shared progress dialog and
 * the isFirst and isRunning flags tie these steps together.
 */
package com.sylavia.homework_student.activity.yuke;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.lanvatia.cube.util.FileHelper;
import com.sylavia.homework_student.Interface.OnDialogClickListener;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.activity.DownLoadSourceActivity;
import com.sylavia.homework_student.activity.voiceke.VoiceReportActivity;
import com.sylavia.homework_student.activity.voiceke.VoicekeDetailActivity;
import com.sylavia.homework_student.adapter.WorkPaperAdapter;
import com.sylavia.homework_student.db.HomeworkDBDao;
import com.sylavia.homework_student.db.VoiceQuestionDao;
import com.sylavia.homework_student.db.VoiceTestDao;
import com.sylavia.homework_student.global.Constant;
import com.sylavia.homework_student.global.GlobalService;
import com.sylavia.homework_student.model.GoldStatus;
import com.sylavia.homework_student.model.Header;
import com.sylavia.homework_student.model.WorkPaperHeaderItem;
import com.sylavia.homework_student.model.WorkPaperHeaderModel;
import com.sylavia.homework_student.model.homework.QuestionSpecs;
import com.sylavia.homework_student.model.voiceDB.voicetest_info;
import com.sylavia.homework_student.model.voiceTest.VoiceGoldStatus;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.Config;
import com.sylavia.homework_student.utils.DialogUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.IToast;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.MyCommonCallback;
import com.sylavia.homework_student.utils.NetWorkUtil;
import com.sylavia.homework_student.utils.SensorDataUtil;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.utils.Utils;
import com.sylavia.homework_student.widget.MyTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * The RuntimePermissions annotation makes PermissionsDispatcher generate
 * YukeWorkPaperActivityPermissionsDispatcher, whose startTestWithCheck and
 * onRequestPermissionsResult this class calls so that startTest runs only once the microphone
 * permission is held.
 */
@RuntimePermissions
public class YukeWorkPaperActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Value of a short-audio item's otherType that marks a voice evaluation; every other value is
     * treated as an online evaluation, which decides the type label, the score text, which gold
     * query runs and which report screen opens.
     */
    public static final String TYPEVOICE = "HomeworkTypeVoiceEvaluationShort";

    private MyTextView tv_complete_immediately;
    private MyTextView tv_title;
    private MyTextView tv_time;
    private MyTextView tv_type;
    private MyTextView tv_score;
    private MyTextView tv_back;
    private ListView mListView;

    private WorkPaperHeaderModel workPaperHeaderModel;
    WorkPaperHeaderItem longAudioItem;
    WorkPaperHeaderItem shortAudioItem;
    private List<WorkPaperHeaderItem> longAudios;
    private WorkPaperAdapter mAdapter;
    private List<Object> mList;
    /**
     * Gold beans needed, with -1 meaning not yet known; only the first item with a nonzero
     * requirement sets it, and because getHeaderData never resets it, that value survives reloads
     * and is passed to the online detail screen.
     */
    private int goldBeanCnt = -1;
    /**
     * Redo count of the current short-audio item: 0 shows the start label and hides the score, 1
     * shows the redo label, 2 or more shows the details label; it is also sent with every gold
     * query and submit request.
     */
    private int redoTime;
    /**
     * Refreshed by isNeedToLoad from the stored homework state.
     */
    private int completeCnt;
    /**
     * True until the first header load finishes, which keeps onResume from sending a second
     * request right after onCreate has started one.
     */
    private boolean isFirst = true;
    /**
     * True while a header load is in flight; the start button ignores taps during that time, while
     * shortAudioItem and redoTime may still be replaced by the reply.
     */
    private boolean isRunning = false;
    /**
     * Shared by the four request methods: each reuses it if it is still showing and otherwise
     * creates a new one, and each onFinished dismisses whichever instance the field holds at that
     * moment.
     */
    private ProgressDialog progressDialog;
    private Dialog loadingDialog;
    private ArrayList<QuestionSpecs> questionSpecses;
    /**
     * Listener for the Wi-Fi dialog; confirming starts the test through the permission check
     * exactly as the Wi-Fi path does.
     */
    private OnDialogClickListener mListener;
    protected String TAG = this.getClass().getName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listen_work_paper);
        init();
    }

    /**
     * Binds the views, registers the scroll listener and starts the first header load with isf
     * true so no saved scroll position is applied on entry; positions recorded by the listener are
     * restored by later reloads.
     */
    private void init() {
        mListView = (ListView) findViewById(R.id.listView_workPaper);
        loadAllResOncce();
        tv_complete_immediately = (MyTextView) findViewById(R.id.tv_complete_immediately);
        tv_complete_immediately.setOnClickListener(this);
        tv_title = (MyTextView) findViewById(R.id.tv_title);
        tv_time = (MyTextView) findViewById(R.id.tv_time);
        tv_type = (MyTextView) findViewById(R.id.tv_type);
        tv_score = (MyTextView) findViewById(R.id.tv_score);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // Only the idle state saves anything, so after a fling the position where the
                    // list comes to rest is stored, not each intermediate one.
                    case SCROLL_STATE_IDLE:
                        try {
                            int index = mListView.getFirstVisiblePosition();
                            View v = mListView.getChildAt(0);
                            // An empty list has no child at index 0, so the offset falls back to
                            // 0; the index and offset saved in GlobalService are what
                            // getHeaderData later passes to setSelectionFromTop.
                            int top = (v == null) ? 0 : v.getTop();
                            GlobalService.getInstance().putposition(top);
                            GlobalService.getInstance().setIndex(index);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case SCROLL_STATE_FLING:
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:

                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        getHeaderData(true);
        loadingDialog = DialogUtil.loading(this);
        tv_back = (MyTextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        mListener = new OnDialogClickListener() {
            @Override
            public void onConfirm() {
                YukeWorkPaperActivityPermissionsDispatcher.startTestWithCheck(YukeWorkPaperActivity.this, shortAudioItem);
            }

            @Override
            public void onCancel() {

            }
        };
    }

    /**
     * Back pops this screen; the start button acts only when Utils.isFastClick_1000 returns true.
     * Every path, including the early returns, ends with one
     * SensorsDataAutoTrackHelper.trackViewOnClick call, so each tap is reported once.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                MyActivityManager.getInstance().popOneActivity(this, true);
                break;
            case R.id.tv_complete_immediately:
                if (Utils.isFastClick_1000()) {
                    // Without a short-audio item, or with one lacking otherType, there is nothing
                    // to start; the equals calls on otherType further down depend on this check.
                    if (shortAudioItem == null || shortAudioItem.getOtherType() == null) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    if (isRunning) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    String testType = null;

                    if (shortAudioItem.getOtherType().equals(TYPEVOICE)) {
                        testType = "语音测评";
                    } else {
                        testType = "在线测评";
                    }
                    // The analytics event records the button's current label, so it shows whether
                    // the tap was a start, a redo or a details request.
                    String btnState = tv_complete_immediately.getText().toString();
                    SensorDataUtil.getInstance().sensortestStart(testType, shortAudioItem.getTitle(), btnState, shortAudioItem.getHomeworkId());
                    // The details label is set when redoTime is 2 or more, so this branch only
                    // shows the finished result: the voice report for voice items, otherwise
                    // YukeHomeworkRecord with its button hidden.
                    if (tv_complete_immediately.getText().equals("详情")) {
                        if (shortAudioItem.getOtherType().equals(TYPEVOICE)) {
                            VoiceReportActivity.newInstance2(YukeWorkPaperActivity.this, shortAudioItem.getHomeworkId(), 0, 1);
                        } else {
                            Intent intent = new Intent(YukeWorkPaperActivity.this, YukeHomeworkRecord.class);
                            intent.putExtra("homeworkId", shortAudioItem.getHomeworkId());
                            intent.putExtra("showButton", false);
                            startActivity(intent);
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        }
                    } else {

                        // The wifi setting defaults to true; while it is on, a tap on a non-Wi-Fi
                        // network shows a confirm dialog first, and only its confirm button
                        // reaches startTestWithCheck through mListener.
                        if (SharedPreferencesUtil.getSettingPreference(this).getBoolean("wifi", true)) {
                            if (NetWorkUtil.isWifi(YukeWorkPaperActivity.this)) {
                                YukeWorkPaperActivityPermissionsDispatcher.startTestWithCheck(this, shortAudioItem);
                            } else {
                                DialogUtil.showWifiDialog(YukeWorkPaperActivity.this, mListener);
                            }
                        } else {
                            YukeWorkPaperActivityPermissionsDispatcher.startTestWithCheck(this, shortAudioItem);
                        }
                    }
                } else {
                    Log.e("1111", "double click");
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads with isf false so the saved scroll position is restored; the first resume is
        // skipped because onCreate has already begun a load.
        if (!isFirst) {
            getHeaderData(false);
        }
    }

    /**
     * Replaces the list and adapter with fresh empty ones before posting, so the list is blank
     * until the reply arrives; the request carries userId and token from the login preferences and
     * type oral. isf tells the success path whether to restore the saved scroll position.
     */
    private void getHeaderData(boolean isf) {
        isRunning = true;
        longAudios = new ArrayList<>();
        mList = new ArrayList<>();
        mAdapter = new WorkPaperAdapter(this, mList);
        mListView.setAdapter(mAdapter);

        RequestParams getHeaderData = new RequestParams(HttpUtil.UNFINISHED_HOMEWORK_V2);
        HashMap<String, Object> params = new HashMap<>();
        String userId = SharedPreferencesUtil.getLoginPreference(YukeWorkPaperActivity.this).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(YukeWorkPaperActivity.this).getString("token", "");
        params.put("userId", userId);
        params.put("token", token);
        params.put("type", "oral");
        HttpUtil.getInstance().post(this, getHeaderData, params, new MyCommonCallback(getApplicationContext()) {

            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    workPaperHeaderModel = JSON.parseObject(result, WorkPaperHeaderModel.class);
                    Header header = workPaperHeaderModel.getHeader();
                    if (header.getStatus() == 0) {
                        for (WorkPaperHeaderItem header_item : workPaperHeaderModel.getBody()) {
                            // Example: if the first item needs 0 beans and the second needs 5,
                            // goldBeanCnt becomes 5 and later items are not consulted.
                            if (goldBeanCnt == -1) {
                                int goldBeanCount = header_item.getGoldBeansRequired();
                                if (goldBeanCount != 0) {
                                    goldBeanCnt = goldBeanCount;
                                }
                            }
                            String audioType = header_item.getAudioType();
                            if (audioType == null) {
                                audioType = "";
                            }
                            // Items are sorted by audioType: a ShortAudio item becomes
                            // shortAudioItem, the last one winning if several arrive; LongAudio
                            // items are held back; items with a null or empty type go straight
                            // into mList; any other type matches no case and is dropped.
                            switch (audioType) {
                                case "ShortAudio":
                                    shortAudioItem = header_item;
                                    break;
                                case "LongAudio":
                                    longAudios.add(header_item);
                                    break;
                                case "":
                                    mList.add(header_item);
                                    break;
                            }
                        }
                        if (shortAudioItem != null) {
                            tv_title.setText("");
                            tv_time.setText("截止时间：" + shortAudioItem.getDueTimeInMin());
                            redoTime = shortAudioItem.getRedoTime();
                            // The redo count is also published in the static Constant.redoTime.
                            Constant.redoTime = redoTime;
                            tv_complete_immediately.setText(redoTime == 0 ? "开始" : redoTime == 1 ? "重做" : "详情");
                            tv_complete_immediately.setVisibility(View.VISIBLE);
                            // The score is shown only once the item has been attempted; voice
                            // items show the performance score, online items the score string,
                            // with an empty one shown as 0.
                            tv_score.setVisibility(redoTime == 0 ? View.GONE : View.VISIBLE);
                            if (tv_score.getVisibility() == View.VISIBLE) {
                                if (shortAudioItem.getOtherType().equals(TYPEVOICE)) {
                                    tv_score.setText("表现:+" + shortAudioItem.getPerfScore() + "分");
                                } else {
                                    String score = shortAudioItem.getScore();
                                    if (TextUtils.isEmpty(score)) {
                                        score = "0";
                                    }
                                    tv_score.setText(score + "分");
                                }
                            }
                            if (shortAudioItem.getOtherType().equals(TYPEVOICE)) {
                                tv_type.setText("语音测评");
                            } else {
                                tv_type.setText("在线测评");
                            }
                        } else {
                            // With no short-audio item the header shows the no-evaluation label
                            // and the start button is hidden but still takes up its space.
                            tv_type.setText("没有线上测评");
                            tv_title.setText("");
                            tv_time.setText("");
                            tv_complete_immediately.setVisibility(View.INVISIBLE);
                        }

                        // Long-audio items go in front of the untyped ones, each group in reply
                        // order; for a body of untyped A, LongAudio B, untyped C, LongAudio D, the
                        // list becomes B, D, A, C.
                        if (longAudios.size() > 0) {
                            mList.addAll(0, longAudios);
                        }
                        mAdapter.notifyDataSetChanged();
                        /**第一次进入不显示之前的位置
                         * 第一次进入之后会false,这样就会记录第一次进入的位置**/
                        if (!isf) {
                            try {
                                mListView.requestFocusFromTouch();
                                int position = GlobalService.getInstance().getposition();
                                int index = GlobalService.getInstance().getIndex();
                                // Index 0 with offset 0 is the top of the list, which the new
                                // adapter already shows, so no selection call is made.
                                if (position == 0 && index == 0) {
                                } else {
                                    mListView.setSelectionFromTop(index, position);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // A nonzero status is handed to CommonUtil.dealStatusCode with the
                        // server's detail text, and the list stays empty.
                        CommonUtil.dealStatusCode(YukeWorkPaperActivity.this, header.getStatus(), header.getDetail());
                    }
                }
            }

            @Override
            public void onFinished() {
                // onFinished follows both success and error, so the loading dialog and both flags
                // are reset even when the request fails; clearing isFirst here is what lets
                // onResume reload later.
                loadingDialog.dismiss();
                isFirst = false;
                isRunning = false;
            }
        });
    }

    /**
     * Invoked by the generated dispatcher once RECORD_AUDIO is granted. Every caller in this class
     * passes shortAudioItem, and the type is read from that field to choose the voice gold query
     * or the online one.
     */
    @NeedsPermission(Manifest.permission.RECORD_AUDIO)
    public void startTest(WorkPaperHeaderItem workPaperHeaderItem) {
        if (workPaperHeaderItem == null) {
            return;
        }
        if (shortAudioItem.getOtherType().equals(TYPEVOICE)) {
            getComsumegoldInfo4Voice(workPaperHeaderItem);
        } else {
            getComsumegoldInfo(workPaperHeaderItem);
        }

    }

    /**
     * Returns false only when the local database holds questions, the stored due time, parsed as
     * yyyy-MM-dd HH:mm, is still in the future, and the stored homeworkId equals the item's. An
     * expired or different stored homework, or an empty store, is deleted and true is returned; if
     * the due time cannot be parsed the store is left as it is and true is returned. completeCnt
     * is refreshed along the way.
     */
    private boolean isNeedToLoad(WorkPaperHeaderItem workPaperHeaderItem) {

        boolean needToLaod = true;
        HomeworkDBDao homeworkDBDao = new HomeworkDBDao(this);
        questionSpecses = homeworkDBDao.queryHomework();
        if (questionSpecses != null && questionSpecses.size() > 0) {
            try {
                HashMap<String, Object> homeworkStatus = homeworkDBDao.queryState();
                String dueTimeString = (String) homeworkStatus.get("dueTime");
                completeCnt = (int) homeworkStatus.get("completeCnt");
                Date dueTime = (new SimpleDateFormat("yyyy-MM-dd HH:mm")).parse(dueTimeString);
                Date now = new Date();

                // A due time equal to the current millisecond already counts as expired.
                if ((dueTime.getTime() <= now.getTime())) {
                    homeworkDBDao.deleteHomework();
                } else {
                    int homeworkId = (int) homeworkStatus.get("homeworkId");
                    if (homeworkId == workPaperHeaderItem.getHomeworkId()) {
                        needToLaod = false;
                    } else {
                        homeworkDBDao.deleteHomework();
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            homeworkDBDao.deleteHomework();
        }
        homeworkDBDao.close();
        return needToLaod;
    }

    /**
     * Forwards the result to the generated dispatcher, which then calls startTest, whenDenied or
     * whenNeverAsk for the microphone request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        YukeWorkPaperActivityPermissionsDispatcher.onRequestPermissionsResult(YukeWorkPaperActivity.this, requestCode, grantResults);
    }

    /**
     * Shown before the system prompt when a rationale is due; proceed lets the permission request
     * go on, cancel ends it without starting the test.
     */
    @OnShowRationale(Manifest.permission.RECORD_AUDIO)
    void showReason(final PermissionRequest request) {
        new AlertDialog.Builder(this)
                .setMessage("测评需要麦克风权限,拒绝权限将无法完成录音")
                .setPositiveButton("允许",
                        (dialog, which) -> request.proceed())
                .setNegativeButton("拒绝",
                        (dialog, which) -> request.cancel())
                .show();
    }

    /**
     * Called when the user refuses the permission; the dialog only explains that recording needs
     * the microphone, and the test does not start.
     */
    @OnPermissionDenied(Manifest.permission.RECORD_AUDIO)

    void whenDenied() {
        new AlertDialog.Builder(this)
                .setMessage("测评需要麦克风权限,拒绝权限将无法完成录音")
                .setPositiveButton("我知道了", (dialog, which) -> {
                    dialog.dismiss();
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                })
                .show();
    }

    /**
     * Called once the permission is permanently refused and the system prompt will no longer
     * appear, so the dialog only points the user to the app settings.
     */
    @OnNeverAskAgain(Manifest.permission.RECORD_AUDIO)

    void whenNeverAsk() {
        new AlertDialog.Builder(this)
                .setMessage("测评需要麦克风权限，请到设置界面开启Lily的麦克风权限")
                .setPositiveButton("我知道了",
                        (dialog, which) -> {
                            dialog.dismiss();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        })
                .show();
    }


    /***
     * 获取金币消耗情况
     */
    private void getComsumegoldInfo(final WorkPaperHeaderItem workPaperHeaderItem) {

        // Reuses the shared progress dialog if it is already showing, so a tap while another
        // request's dialog is up does not stack a second one; any failure while showing it is only
        // printed.
        try {
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("正在获取评测信息，请稍后...");
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Asks the server whether gold has already been spent on this online evaluation, sending
        // redoTime and the homeworkId as a decimal string.
        RequestParams getComsumegoldInfo = new RequestParams(HttpUtil.QUERYGOLD_RECORD);
        HashMap<String, Object> params = new HashMap<>();
        String userId = SharedPreferencesUtil.getLoginPreference(YukeWorkPaperActivity.this).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(YukeWorkPaperActivity.this).getString("token", "");
        params.put("userId", userId);
        params.put("token", token);
        params.put("redoTime", redoTime);
        params.put("homeworkId", String.valueOf(workPaperHeaderItem.getHomeworkId()));
        HttpUtil.getInstance().post(this, getComsumegoldInfo, params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException arg0) {

            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                // Only a toast is shown; onFinished still runs afterwards and dismisses the
                // progress dialog.
                IToast.showCenter(YukeWorkPaperActivity.this, "链接超时1,请重试");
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
            public void onSuccess(String result) {

                GoldStatus gStatus = JSON.parseObject(result, GoldStatus.class);
                // With status 0 and gold already spent, actionStatus picks the next step: 0 opens
                // NewYukeChooseCGActivity, 1 opens YukeStoryHomePageActivity, and any other value
                // asks whether to submit the unsent result, calling SubmitAllHomework on confirm.
                // Without gold spent, YukeDetailActivity opens with goldBeanCnt, redoTime, a title
                // and the overview image URL.
                if (gStatus.getHeader().getStatus() == 0) {
                    boolean gold_status = gStatus.getBody().isGoldStatus();
                    int actionStatus = gStatus.getBody().getActionStatus();
                    if (gold_status) {

                        if (actionStatus == 0) {
                            NewYukeChooseCGActivity.newInstance(YukeWorkPaperActivity.this, workPaperHeaderItem.getHomeworkId(), redoTime, 0, 1);
                        } else {
                            if (actionStatus == 1) {
                                YukeStoryHomePageActivity.newInstance1(YukeWorkPaperActivity.this, workPaperHeaderItem.getHomeworkId(), "", redoTime, 0);
                            } else {
                                DialogUtil.commitcepindialog(YukeWorkPaperActivity.this, "您的测评结果未提交，是否需要提交", "提交", new OnDialogClickListener() {
                                    @Override
                                    public void onConfirm() {
                                        SubmitAllHomework(String.valueOf(workPaperHeaderItem.getHomeworkId()));
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                            }
                        }


                    } else {
                        try {
                            Intent intent = new Intent();
                            // publishTimeInSec is parsed with the yyyy-MM-dd HH:mm pattern and
                            // reformatted as month and day for the title; if parsing fails the
                            // exception is only printed and no screen opens.
                            String publishTime = workPaperHeaderItem.getPublishTimeInSec();
                            Date dueTime = (new SimpleDateFormat("yyyy-MM-dd HH:mm")).parse(publishTime);
                            String time = (new SimpleDateFormat("MM月dd日")).format(dueTime);
                            intent.setClass(YukeWorkPaperActivity.this, YukeDetailActivity.class);
                            intent.putExtra("homeworkId", workPaperHeaderItem.getHomeworkId());
                            intent.putExtra("goldBean", goldBeanCnt);
                            intent.putExtra("redoTime", redoTime);
                            intent.putExtra("title", time + "在线测评");
                            intent.putExtra("url", workPaperHeaderItem.getOverviewImageUrl());
                            startActivity(intent);
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    int status = gStatus.getHeader().getStatus();
                    String detail = gStatus.getHeader().getDetail();
                    CommonUtil.dealStatusCode(YukeWorkPaperActivity.this, status, "" + detail);
                }
            }

        });
    }

    /**
     * 点击提交作业
     */
    private void SubmitAllHomework(final String _homeworkid) {
        try {
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("正在计算评测报告，请稍后...");
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Submits all online answers; _homeworkid is the decimal string built in
        // getComsumegoldInfo, so the Integer.parseInt calls below turn it back into the same int.
        RequestParams submitAllHomework = new RequestParams(HttpUtil.SUBMITHOMEWORKTESTALL);
        HashMap<String, Object> params = new HashMap<>();
        String userId = SharedPreferencesUtil.getLoginPreference(YukeWorkPaperActivity.this).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(YukeWorkPaperActivity.this).getString("token", "");
        params.put("userId", userId);
        params.put("token", token);
        params.put("redoTime", redoTime);
        params.put("homeworkId", _homeworkid);
        HttpUtil.getInstance().post(this, submitAllHomework, params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException arg0) {

            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                IToast.showCenter(YukeWorkPaperActivity.this, "链接超时2,请重试");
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
            public void onSuccess(String result) {
                try {
                    // The reply is read with org.json; a missing header or status throws
                    // JSONException, which is only printed, so nothing opens.
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject header = jsonObject.getJSONObject("header");
                    int status = header.getInt("status");

                    if (status == 0) {

                        // Analytics records a first attempt when redoTime is 0 and a redo
                        // otherwise.
                        String homeworkType = redoTime == 0 ? "首次" : "重做";
                        SensorDataUtil.getInstance().sensorsubmitTestResult("在线测评", Integer.parseInt(_homeworkid), "" + homeworkType);
                        Intent intent = new Intent(YukeWorkPaperActivity.this, YukeHomeworkRecord.class);
                        intent.putExtra("homeworkId", Integer.parseInt(_homeworkid));
                        intent.putExtra("redoTime", redoTime);
                        // showButton is true here, whereas the details path in onClick opens the
                        // same record screen with false.
                        intent.putExtra("showButton", true);
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

                    } else {
                        String detail = header.getString("detail");
                        CommonUtil.dealStatusCode(YukeWorkPaperActivity.this, 0, detail + "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });


    }

    /***
     * 获取语音测评金币消耗情况
     */
    private void getComsumegoldInfo4Voice(final WorkPaperHeaderItem workPaperHeaderItem) {

        // Unlike the online query, this dialog cannot be cancelled by the user, so it stays up
        // until onFinished dismisses it.
        try {
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("正在获取评测信息，请稍后...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Queries gold status and the saved answer progress for the voice evaluation, with the
        // same parameters as the online query.
        RequestParams getComsumegoldInfo = new RequestParams(HttpUtil.QUERYGOLD_VOICE);
        HashMap<String, Object> params = new HashMap<>();
        String userId = SharedPreferencesUtil.getLoginPreference(YukeWorkPaperActivity.this).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(YukeWorkPaperActivity.this).getString("token", "");
        params.put("userId", userId);
        params.put("token", token);
        params.put("redoTime", redoTime);
        params.put("homeworkId", String.valueOf(workPaperHeaderItem.getHomeworkId()));
        final int _newHomeworkId = workPaperHeaderItem.getHomeworkId();
        HttpUtil.getInstance().post(this, getComsumegoldInfo, params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException arg0) {

            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                IToast.showCenter(YukeWorkPaperActivity.this, "链接超时1,请重试");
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
            public void onSuccess(String result) {
                VoiceGoldStatus gStatus = JSON.parseObject(result, VoiceGoldStatus.class);
                if (gStatus.getHeader().getStatus() == 0) {
                    boolean gold_status = gStatus.getBody().isGoldStatus();//true表示已经消耗了金币
                    int actionStatus = gStatus.getBody().getActionStatus();
                    // CheckResource runs and actionStatus is stored under GoldactionStatus before
                    // any branching, so both happen for every status-0 reply, whether or not gold
                    // was spent.
                    CheckResource(workPaperHeaderItem.getHomeworkId(), redoTime);
                    SharedPreferencesUtil.putVoiceProgressPreference(YukeWorkPaperActivity.this, "GoldactionStatus", actionStatus).commit();
                    if (gold_status) {
                        // actionStatus 3 submits all voice answers at once instead of resuming the
                        // test.
                        if (actionStatus == 3) {
                            SubmitAllVoiceHomework(_newHomeworkId);
                            IToast.showCenter(YukeWorkPaperActivity.this, "提交作业啦");
                        } else {
                            String storyNo = gStatus.getBody().getVoiceAnswerProgress().getStoryNo();
                            int questionId = gStatus.getBody().getVoiceAnswerProgress().getQuestionId();
                            int curQuestion = gStatus.getBody().getVoiceAnswerProgress().getAnswerTime();
                            String questionNo = gStatus.getBody().getVoiceAnswerProgress().getQuestionNo();
                            int lastPosition = gStatus.getBody().getVoiceAnswerProgress().getScore();
                            String answerAudioUrl = "http://" + gStatus.getBody().getVoiceAnswerProgress().getAnswerAudioUrl() + ".mp3";
                            answerAudioUrl = answerAudioUrl.replaceAll(":8002", "");
                            boolean finish = gStatus.getBody().getVoiceAnswerProgress().isFinish();
                            int isfinish = finish ? 1 : 0;
                            String scoreLevel = gStatus.getBody().getVoiceAnswerProgress().getScoreLevel();
                            int perfScore = gStatus.getBody().getVoiceAnswerProgress().getPerfScore();

                            // The progress fields go to the voice progress preferences through
                            // PutVoiceSp2, while the answer URL, score level and performance score
                            // are written separately below.
                            PutVoiceSp2(storyNo, questionId, curQuestion, questionNo, actionStatus, isfinish, lastPosition);
                            SharedPreferencesUtil.putVoiceProgressPreference(YukeWorkPaperActivity.this, "VoiceRead_answerAudioUrl", answerAudioUrl).commit();
                            SharedPreferencesUtil.putVoiceProgressPreference(YukeWorkPaperActivity.this, "scorelevel", scoreLevel).commit();
                            SharedPreferencesUtil.putVoiceProgressPreference(YukeWorkPaperActivity.this, "VoiceRead__perfScore", perfScore).commit();
                            VoiceTestDao _voiceTestDao = new VoiceTestDao();
                            voicetest_info voicetestinfo = null;
                            try {
                                // The first stored voice test row for this homework decides the
                                // route; a query failure shows the exception message and leaves
                                // voicetestinfo null, which is treated as no record.
                                List list = _voiceTestDao.queryTests("" + _newHomeworkId);
                                if (list.size() > 0) {
                                    voicetestinfo = (voicetest_info) list.get(0);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                IToast.showCenter(YukeWorkPaperActivity.this, e.getMessage());
                            }
                            _voiceTestDao.close();
                            // Apart from state 2, every case tested in this chain opens
                            // DownLoadSourceActivity with the same arguments; a state outside -1
                            // to 2 falls through every branch and opens nothing.
                            if (voicetestinfo == null) {//无该录音测试信息
                                DownLoadSourceActivity.newInstance(YukeWorkPaperActivity.this, _newHomeworkId, redoTime);
                            } else {
                                if (voicetestinfo.getAll_resource_ready() == 0) {// 全部资源未就绪就跳转到资源下载页面
                                    DownLoadSourceActivity.newInstance(YukeWorkPaperActivity.this, _newHomeworkId, redoTime);
                                } else if (voicetestinfo.getAll_resource_ready() == -1) {// 全部资源下载失败就跳转到资源下载页面
                                    DownLoadSourceActivity.newInstance(YukeWorkPaperActivity.this, _newHomeworkId, redoTime);
                                } else if (voicetestinfo.getAll_resource_ready() == 1) {// 全部资源下载中
                                    DownLoadSourceActivity.newInstance(YukeWorkPaperActivity.this, _newHomeworkId, redoTime);
                                } else if (voicetestinfo.getAll_resource_ready() == 2) {//全部资源下载完毕
                                    // With all resources ready, actionStatus 0, 1 or 2 stores the
                                    // local question count under totalQuestion and hands off to
                                    // CheckProgressStep; if counting throws, totalQuestion is not
                                    // written. Any other actionStatus only shows a toast.
                                    if (actionStatus == 0 || actionStatus == 1 || actionStatus == 2) {
                                        VoiceQuestionDao _testDB = new VoiceQuestionDao();
                                        try {
                                            int nums = _testDB.queryQuestions().size();
                                            SharedPreferencesUtil.putVoiceProgressPreference(YukeWorkPaperActivity.this, "totalQuestion", nums).commit();

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        _testDB.close();

                                        CheckProgressStep(_newHomeworkId, redoTime);
                                    } else {
                                        IToast.showCenter(YukeWorkPaperActivity.this, "提交作业啦");
                                    }
                                }
                            }
                        }
                    } else {
                        try {

                            // Without gold spent, VoicekeDetailActivity opens with the homeworkId
                            // and redoTime; any failure while starting it is only printed.
                            Intent intent = new Intent();
                            intent.setClass(YukeWorkPaperActivity.this, VoicekeDetailActivity.class);
                            intent.putExtra("homeworkId", workPaperHeaderItem.getHomeworkId());
                            intent.putExtra("redoTime", redoTime);
                            startActivity(intent);
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    int status = gStatus.getHeader().getStatus();
                    String detail = gStatus.getHeader().getDetail();
                    CommonUtil.dealStatusCode(YukeWorkPaperActivity.this, status, "" + detail);
                }
            }
        });
    }

    /**
     * 提交语音测评所有作业
     */
    private void SubmitAllVoiceHomework(final int newHomeworkId) {
        IToast.showCenter(this, "提交所有作业");
        try {
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("正在计算评测报告，请稍后...");
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Submits all voice answers, sending the homeworkId as a decimal string and the current
        // redoTime.
        RequestParams submitAllHomework = new RequestParams(HttpUtil.SUBMIT_VOICE_HOMEWORKTEST_ALL);
        HashMap<String, Object> params = new HashMap<>();
        String userId = SharedPreferencesUtil.getLoginPreference(YukeWorkPaperActivity.this).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(YukeWorkPaperActivity.this).getString("token", "");
        params.put("userId", userId);
        params.put("token", token);
        params.put("redoTime", redoTime);
        params.put("homeworkId", "" + newHomeworkId);
        HttpUtil.getInstance().post(this, submitAllHomework, params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException arg0) {

            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                IToast.showCenter(YukeWorkPaperActivity.this, "链接超时2,请重试");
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
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject header = jsonObject.getJSONObject("header");
                    int status = header.getInt("status");

                    if (status == 0) {
                        // The voice progress preferences change only when status is 0, so a
                        // rejected submit leaves the stored progress untouched; on success finish
                        // and position are written, ClearVoiceProgressPreference runs, analytics
                        // records the attempt and the voice report opens.
                        SharedPreferencesUtil.putVoiceProgressPreference(YukeWorkPaperActivity.this, "finish", 0).commit();
                        SharedPreferencesUtil.putVoiceProgressPreference(YukeWorkPaperActivity.this, "position", 1).commit();
                        SharedPreferencesUtil.ClearVoiceProgressPreference(YukeWorkPaperActivity.this).commit();

                        String homeworkType = redoTime == 0 ? "首次" : "重做";
                        SensorDataUtil.getInstance().sensorsubmitTestResult("语音测评", newHomeworkId, "" + homeworkType);
                        VoiceReportActivity.newInstance2(YukeWorkPaperActivity.this, newHomeworkId, 0, 0);

                    } else {
                        String detail = header.getString("detail");
                        CommonUtil.dealStatusCode(YukeWorkPaperActivity.this, 0, detail + "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * 读取准备就绪文件
     */
    private void loadProvisionFile() {
        File provisionFile = null;
        try {
            // Extracts Config.provisionFilename through FileHelper.extractProvisionOnce; the
            // returned File is only logged, and any exception, including a null result reaching
            // getAbsolutePath, ends in a toast.
            provisionFile = FileHelper.extractProvisionOnce(this, Config.provisionFilename);
            Log.d("loadProvisionFile :", "provisionFile :" + provisionFile.getAbsolutePath());
        } catch (Exception e) {
            IToast.showCenter(this, "读取准备文件失败");
            e.printStackTrace();
        }
    }

    /**
     * 解压其他资源
     */
    private void unZipNativeRes() {
        String name = "vad.zip";
        Log.d(TAG, "unzip start");
        // The dialog cannot be closed by touching outside it; the worker dismisses it after
        // extraction succeeds or throws.
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setMessage("解压资源文件中...");
        pDialog.show();

        // Extraction of vad.zip runs on a single-thread executor so the UI thread is not blocked;
        // submit with the result true returns a Future that is not kept, so nothing waits for the
        // work.
        ExecutorService exec = Executors.newSingleThreadExecutor();
        exec.submit(new Runnable() {
            @Override
            public void run() {
                File vadFile = null;
                try {
                    vadFile = FileHelper.extractResourceOnce(YukeWorkPaperActivity.this, name);
                    Log.d("vadFile :", "vadFile :" + vadFile.getAbsolutePath());
                } catch (Exception e) {
                    IToast.showCenter(YukeWorkPaperActivity.this, "解压资源文件失败");
                    e.printStackTrace();
                }
                pDialog.dismiss();
            }
        }, true);


        // Logged as soon as submit returns, so it can appear before extraction has finished.
        Log.d(TAG, "unzip ended");
    }

    private void loadAllResOncce() {
    }

}
