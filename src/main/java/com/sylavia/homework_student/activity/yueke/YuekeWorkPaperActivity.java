/*
 * Shows the student's unfinished reading homework. The screen POSTs to the unfinished-homework
 * endpoint with type read, puts the first self-read, expand-read or reading-test item in a header
 * card and every other item in a list adapter. The header button's label comes from the item's
 * redo count. It decides whether a click opens a result screen or sends one of three gold-status
 * requests first. Their replies lead to a download screen, a resume step, a submit step or a
 * detail page, and resume data is stored in the self-read or expand-read progress preferences.
 * List launches come back through JumpListener, and audio ones pass a microphone permission check
 * before startIntent runs.
 */
package com.sylavia.homework_student.activity.yueke;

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
import com.sylavia.homework_student.Interface.JumpListener;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.activity.DownLoadKuoReadSourceActivity;
import com.sylavia.homework_student.activity.DownLoadSelfReadActivity;
import com.sylavia.homework_student.activity.kuoread.KuoReadDetailActivity;
import com.sylavia.homework_student.activity.kuoread.KuoStoryCollectActivity;
import com.sylavia.homework_student.activity.selfread.SelfReadDetailActivity;
import com.sylavia.homework_student.activity.selfread.SelfReadScoreActivity;
import com.sylavia.homework_student.activity.yuke.YukeHomeworkRecord;
import com.sylavia.homework_student.adapter.WorkPaperAdapter;
import com.sylavia.homework_student.db.KuoQuestionDao;
import com.sylavia.homework_student.db.KuoTestDao;
import com.sylavia.homework_student.db.ReadDao;
import com.sylavia.homework_student.db.SelfReadQuestionDao;
import com.sylavia.homework_student.db.SelfReadTestDao;
import com.sylavia.homework_student.global.GlobalService;
import com.sylavia.homework_student.model.GoldStatus;
import com.sylavia.homework_student.model.WorkPaperHeaderItem;
import com.sylavia.homework_student.model.WorkPaperHeaderModel;
import com.sylavia.homework_student.model.homework.FushuStatusBody;
import com.sylavia.homework_student.model.homework.QuestionSpecs;
import com.sylavia.homework_student.model.kuoDB.kuotest_info;
import com.sylavia.homework_student.model.kuoread.KuoReadGoldStatus;
import com.sylavia.homework_student.model.selfread.SelfReadGoldStatus;
import com.sylavia.homework_student.model.selfread.selfreadtest_info;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.Config;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.IToast;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.MyCommonCallback;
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
 * Screen listing unfinished reading homework. One self-read, expand-read or reading-test item drives
 * the header button and score. The other items fill the list below it.
 */
@RuntimePermissions
public class YuekeWorkPaperActivity extends BaseActivity implements  View.OnClickListener {
    private ListView mListView;
    private Dialog loadingDialog;
    /**
     * Replaced by a new instance on every getHeaderData call, each one given jumpListener.
     */
    private WorkPaperAdapter mAdapter;
    /**
     * Rebuilt on each getHeaderData call and handed to the new adapter before the request is sent.
     * onSuccess then appends the non-header items and calls notifyDataSetChanged.
     */
    private List<Object> mList;
    /**
     * Launch code for the next screen opened from the list. Each JumpListener call overwrites it.
     * In startIntent and startfushu the value 2 adds no isgangao extra, and any other value is
     * passed on under that key.
     */
    private int code =2;
    private MyTextView tv_complete_immediately, tv_title, tv_time, tv_score,tv_back,tv_type;
    /**
     * Stays true until the first header request finishes. Until then onResume does not reload, so
     * the onResume that follows onCreate does not send a second request.
     */
    private boolean isFirst = true;
    /**
     * Holds the gold status from the last reading-test reply and is passed to YuekeDetailActivity
     * as the iscom extra.
     */
    private boolean iscom = false;
    /**
     * The button's text from the layout, read before any reply relabels the button. A header item
     * whose redoTime is below 1 gets this text back.
     */
    private CharSequence startText;
    /**
     * Runtime class name, used as the log tag in unZipNativeRes.
     */
    protected String TAG = getClass().getName();
    /**
     * Redo count of the current header item, set in getHeaderData. The self-read request sends it,
     * and the self-read and expand-read detail screens receive it as the redoTime extra.
     */
    private int redoTime;
    /**
     * One dialog field shared by every gold-status and submit request. A new dialog is built only
     * when none is showing. Each request's onFinished dismisses whichever dialog the field holds
     * at that moment.
     */
    private ProgressDialog progressDialog;
    private JumpListener jumpListener;
    /**
     * Last parsed header reply. Only its body list is read.
     */
    private WorkPaperHeaderModel headerModel;
    /**
     * The item behind the header card, or null when the last reply had no self-read, expand-read
     * or reading-test item. onClick does nothing for the start button while it is null.
     */
    private WorkPaperHeaderItem headerItem;
    /**
     * Finished-story count read from the ReadDao state. After a resumed reading test, 0 opens
     * YuekeStoryHomePageActivity and any other value opens YuekeChooseActivity.
     */
    private int completeCnt;
    /**
     * Status body from the last startfushu call, forwarded as the status extra.
     */
    FushuStatusBody bodyfushu;
    /**
     * otherType values compared with equals. An item that matches neither constant nor
     * HomeworkTypeRead goes to the list. A header item matching neither constant is handled as a
     * reading test, both in onClick and in getHeaderData.
     */
    public static final String TYPESELFREAD = "HomeworkTypeVoiceSelfRead";
    public static final String TYPEKUOREAD = "HomeworkTypeVoiceExpandRead";


    /**
     * Sets the layout, then init(true) finds the views, installs the scroll listener and sends the
     * first header request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_paper);
        init(true);
    }

    /**
     * 初始化view
     */
    private void init(boolean loadAudio) {
        mListView = (ListView) findViewById(R.id.listView_workPaper);
        loadAllResOncce();
        // With loadAudio true, a scroll listener records where the list stopped, so a later reload
        // can return to that spot.
        if (loadAudio) {
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Saving only when scrolling stops writes the position once per fling rather
                    // than on every scroll frame.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        try {
                            int postion = mListView.getFirstVisiblePosition();
                            // The first visible row index plus the pixel offset of that row's top
                            // edge are what setSelectionFromTop needs to restore the list. An
                            // empty list has no child at 0, so the offset falls back to 0.
                            View v = mListView.getChildAt(0);
                            int top = (v == null) ? 0 : v.getTop();
                            // The offset is stored with putposition and the index with setIndex.
                            // getHeaderData reads them back with getposition and getIndex.
                            GlobalService.getInstance().putposition(top);
                            GlobalService.getInstance().setIndex(postion);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
        }
        tv_complete_immediately = (MyTextView) findViewById(R.id.tv_complete_immediately);
        tv_complete_immediately.setOnClickListener(this);
        // Must run before the first reply arrives, because getHeaderData may relabel the button to
        // 详情 or 重做.
        startText = tv_complete_immediately.getText();
        tv_title = (MyTextView) findViewById(R.id.tv_title);
        tv_time = (MyTextView) findViewById(R.id.tv_time);
        tv_score = (MyTextView) findViewById(R.id.tv_score);
        tv_back = (MyTextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_type = (MyTextView) findViewById(R.id.tv_type);

        // Given to every adapter built in getHeaderData, so list rows launch their screens through
        // this activity.
        jumpListener = new JumpListener() {
            @Override
            public void start(Class clsx, int homeworkid, String type,int code) {
                // Audio launches go through the generated permission dispatcher, so startIntent
                // runs only once microphone access is granted.
                // The code is stored before the dispatcher call. startIntent reads this.code, so an
                // immediate grant and a deferred grant both see the code of this click.
                YuekeWorkPaperActivity.this.code = code;
                YuekeWorkPaperActivityPermissionsDispatcher.startIntentWithCheck(YuekeWorkPaperActivity.this, clsx, homeworkid, type);
            }

            // Unlike start, startfushu opens the screen at once without a permission check and
            // attaches the status body as the status extra.
            @Override
            public void startfushu(Class clsx, int homeworkid, String type,int code,FushuStatusBody body) {
                YuekeWorkPaperActivity.this.code = code;
                bodyfushu = body;
                final Intent mIntent = new Intent(YuekeWorkPaperActivity.this, clsx);
                // Same rule as startIntent: code 2 adds no isgangao extra, and any other code is
                // sent as is.
                if (YuekeWorkPaperActivity.this.code != 2) {
                    mIntent.putExtra("isgangao", YuekeWorkPaperActivity.this.code);
                }
                mIntent.putExtra("homeworkId", homeworkid);
                mIntent.putExtra("status",bodyfushu);
                mIntent.putExtra("type", type);
                startActivity(mIntent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        };
        // true skips restoring the saved scroll position on this first load.
        getHeaderData(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After the first request has finished, every resume reloads the header and the list.
        // isFirstLoad is false, so the saved scroll position is restored.
        if (!isFirst)
            getHeaderData(false);
    }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // Closing is left to MyActivityManager instead of calling finish directly.
                MyActivityManager.getInstance().popOneActivity(this, true);
                break;
            case R.id.tv_complete_immediately:
                // A tap that isFastClick_1000 rejects is only logged and tracked, and no request
                // is sent.
                if (!Utils.isFastClick_1000()) {
                    Log.e("1111", "double click");
                    // The early exits also report the click to SensorsData, like the normal path
                    // at the end of onClick.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The label picks the action. 详情 opens a finished result screen. Any other label,
                // the start text or 重做, sends a gold-status request first.
                String text = tv_complete_immediately.getText().toString();
                // With no header item, or one without a type, the button has nothing to act on.
                if(null == headerItem || headerItem.getOtherType() == null){
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Every header type other than self-read, reading tests included, is tracked under
                // the expand-read test name.
                if(headerItem.getOtherType().equals(TYPESELFREAD)){
                    SensorDataUtil.getInstance().sensortestStart("自读测评",headerItem.getTitle(),text,headerItem.getHomeworkId());
                }else{
                    SensorDataUtil.getInstance().sensortestStart("扩读测评",headerItem.getTitle(),text,headerItem.getHomeworkId());
                }
                // getHeaderData sets 详情 for self-read and expand-read items after exactly one
                // attempt, and for every type after two or more.
                if(text.equals("详情")){
                    if(headerItem.getOtherType().equals(TYPESELFREAD)){
                        SelfReadScoreActivity.newInstance1(YuekeWorkPaperActivity.this, headerItem.getHomeworkId(), 2);
                    }else if(headerItem.getOtherType().equals(TYPEKUOREAD)){
                        KuoStoryCollectActivity.newInstance1(YuekeWorkPaperActivity.this,headerItem.getHomeworkId());
                    }else {
                        // A reading test labelled 详情 opens the record screen with its action
                        // button hidden.
                        Intent mIntent = new Intent(this, YukeHomeworkRecord.class);
                        mIntent.putExtra("showButton",false);
                        mIntent.putExtra("homeworkId", headerItem.getHomeworkId());
                        startActivity(mIntent);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }

                }else {
                    if (null == headerItem) {
                        return;
                    }
                    // Each header type has its own gold-status request. Each one shows the shared
                    // progress dialog and picks the next screen from the reply.
                    if(headerItem.getOtherType().equals(TYPESELFREAD)){
                        getComsumegoldInfo4SelfRead(headerItem);
                    }else if (headerItem.getOtherType().equals(TYPEKUOREAD)){ //扩读
                        getComsumegoldInfo4KuoRead(headerItem);
                    }else{
                        // HomeworkTypeRead and any other unmatched type use the reading-test
                        // request.
                        getComsumegoldInfo(headerItem);
                    }
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 获取头数据
     */
     private void getHeaderData(final boolean isFirstLoad) {

        // A fresh list and adapter are installed before the request, so rows from the previous
        // load are cleared while the reply is pending.
        mList = new ArrayList<>();
        mAdapter = new WorkPaperAdapter(this, mList);
        mAdapter.setJumpListener(jumpListener);
        mListView.setAdapter(mAdapter);

        // Credentials come from the login preferences, and type read is added to ask for reading
        // homework.
        RequestParams params = new RequestParams(HttpUtil.UNFINISHED_HOMEWORK_V2);
        HashMap<String, Object> paramsMap = new HashMap<>();
        String userId = SharedPreferencesUtil.getLoginPreference(this).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(this).getString("token", "");
        paramsMap.put("userId", userId);
        paramsMap.put("token", token);
        paramsMap.put("type", "read");
        HttpUtil.getInstance().post(this, params, paramsMap, new MyCommonCallback(getApplicationContext()) {

            @Override
            public void onSuccess(String json) {
                // An empty reply leaves the list empty and the header views unchanged.
                if (!TextUtils.isEmpty(json)) {
                    headerModel = JSON.parseObject(json, WorkPaperHeaderModel.class);
                    // Reset before the scan, so a reply with no header-type item leads to the
                    // empty header state below.
                    headerItem = null;
                    List<WorkPaperHeaderItem> body = headerModel.getBody();
                    List<WorkPaperHeaderItem> temp = new ArrayList<>();
                    // Example: a reply of HomeworkTypeRead A, plain item B, LongAudio item C and
                    // self-read D gives temp [A, D] and mList [C, B]. A becomes the header and D
                    // is dropped.
                    for(WorkPaperHeaderItem h : body) {
                        String t = h.getOtherType();
                        if(TYPESELFREAD.equals(t) || TYPEKUOREAD.equals(t) || "HomeworkTypeRead".equals(t)) {
                            temp.add(h);
                        } else {
                            // LongAudio items are inserted at index 0, so several of them end up
                            // ahead of the rest in reverse reply order. L1 then L2 gives [L2, L1,
                            // ...].
                            if("LongAudio".equals(h.getAudioType())) {
                                mList.add(0, h);
                            } else {
                                mList.add(h);
                            }
                        }
                    }
                    if(temp.size() > 0) {
                        // Only the first self-read, expand-read or reading-test item becomes the header. Any
                        // others are dropped.
                        headerItem = temp.get(0);
                    }
                    // The list is refreshed before the header views are filled, whether or not a
                    // header item was found.
                    mAdapter.notifyDataSetChanged();
                    if (headerItem != null) {
                        tv_title.setText(headerItem.getSummary());
                        // The due time is shown as the server sends it, after the deadline label.
                        tv_time.setText("截止时间：" + headerItem.getDueTimeInMin());
                        tv_complete_immediately.setVisibility(View.VISIBLE);
                         redoTime = headerItem.getRedoTime();

                        // For integer counts this first range is exactly 1. The count picks the
                        // state: 0 or less shows the start text with no score, 1 shows 详情 or 重做
                        // with a level or score, and 2 or more shows 详情 with the raw score.
                        if (redoTime >= 1&&redoTime < 2) {
                            if(headerItem.getOtherType().equals(TYPESELFREAD)){
                                tv_complete_immediately.setText("详情");
                            }else if (headerItem.getOtherType().equals(TYPEKUOREAD)){
                                tv_complete_immediately.setText("详情");
                            }else{
                                tv_complete_immediately.setText("重做");
                            }
                            tv_score.setVisibility(View.VISIBLE);
                            // The self-read level comes from scoreLevel, while the expand-read
                            // level and the reading-test text come from score.
                            String scorelevel = headerItem.getScore();
                            String stringlevel = headerItem.getScoreLevel();
                            // A missing score is treated as 0, so an expand-read item without a
                            // score shows Poor and a reading test shows 0分.
                            if(TextUtils.isEmpty(scorelevel)) {
                                scorelevel = "0";
                            }
                            if(headerItem.getOtherType().equals(TYPESELFREAD)){
                                // A score with a fraction, such as "85.5", is cut to 85.
                                int scoreValue = (int) Double.parseDouble(scorelevel);
                                // Self-read keeps the server's level word when it is Excellent,
                                // Good or Average. Any other value, null included, shows Poor.
                                String level = GetLevelByScore_self(scoreValue,headerItem.getScoreLevel());
                                tv_score.setText(level);
                            }else if (headerItem.getOtherType().equals(TYPEKUOREAD)){
                                int scoreValue = (int) Double.parseDouble(scorelevel);
                                // The expand-read level is worked out from the whole-number score.
                                // 90 gives Excellent, 82 Good, 78 Average and 60 Poor.
                                String level = GetLevelByScore_kuo(scoreValue,stringlevel);
                                tv_score.setText(level);
                            }else{
                                // Reading tests show the raw score with the 分 suffix, so "88"
                                // shows as 88分.
                                tv_score.setText(scorelevel + "分");
                            }
                        }else if(redoTime >= 2){
                            tv_complete_immediately.setText("详情");
                            tv_score.setVisibility(View.VISIBLE);
                            String scorelevel = headerItem.getScore();
                            if(TextUtils.isEmpty(scorelevel)) {
                                scorelevel = "0";
                            }
                            tv_score.setText(scorelevel + "分");
                        }else{
                            // No attempt yet: the button gets its layout text back and the score
                            // line is removed from the layout.
                            tv_complete_immediately.setText(startText);
                            tv_score.setVisibility(View.GONE);
                        }

                        // Header label by type. Any type other than the two constants is labelled
                        // as a reading test.
                        if(headerItem.getOtherType().equals(TYPESELFREAD)){
                            tv_type.setText("自读测评");
                        }else if (headerItem.getOtherType().equals(TYPEKUOREAD)){
                            tv_type.setText("扩读测评");
                        }else{
                            tv_type.setText("课外阅读测评");
                        }

                    } else {
                        // INVISIBLE keeps the button's space in the layout while hiding it,
                        // whereas the score uses GONE.
                        tv_type.setText("没有课外阅读测评");
                        tv_title.setText("");
                        tv_time.setText("");
                        tv_complete_immediately.setVisibility(View.INVISIBLE);
                        tv_score.setVisibility(View.GONE);
                    }

                    // Only reloads restore the scroll position, using the values the scroll
                    // listener saved.
                    if (!isFirstLoad) {
                        try {
                            mListView.requestFocusFromTouch();
                            int position = GlobalService.getInstance().getposition();
                            int index = GlobalService.getInstance().getIndex();
                            // Index 0 with offset 0 is the top of the list, which a fresh adapter
                            // already shows, so the call is skipped.
                            if (position != 0 || index != 0) {
                                mListView.setSelectionFromTop(index, position);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFinished() {
                Log.i("", "finish");
                // Cleared when the request finishes, so from then on onResume reloads the screen.
                isFirst = false;
            }
        });
    }

    /**
     * 是否需要重新下载题目
     */
    private boolean isNeedToLoad(WorkPaperHeaderItem item) {
        // Decides whether the reading-test questions must be fetched again. It returns false only
        // when cached Chinese or English questions exist, the cached due time is still ahead, and
        // the cached homeworkId equals the item's. Example: cache for id 12 due later today, item
        // 12 gives false and keeps the cache. Item 15 deletes the cache and gives true.
        boolean isLoad = true;
        ReadDao dao = new ReadDao(this);
        List<QuestionSpecs> chList = dao.queryHomework("Chinese");
        List<QuestionSpecs> enList = dao.queryHomework("English");
        // With no cached questions in either language, the cache is cleared and true is returned.
        if ((chList != null && chList.size() > 0) || (enList != null && enList.size() > 0)) {
            try {
                HashMap<String, Object> state = dao.queryState();
                String dueTime = (String) state.get("dueTime");
                // Also refreshes the completeCnt field as a side effect.
                completeCnt = (int) (state.get("completeCnt"));
                // The stored due time must match the year-month-day hour:minute pattern. A
                // ParseException is logged and the method returns true without deleting anything.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date oldD = format.parse(dueTime);
                Date newD = new Date();
                // The due time must be strictly later than now. An expired cache is deleted
                // whatever its homeworkId.
                if (oldD.getTime() > newD.getTime()) {
                    int oldId = (int) (state.get("homeworkId"));
                    int newId = item.getHomeworkId();
                    // A cache for a different homework is deleted so the new one can be
                    // downloaded.
                    if (oldId != newId) {
                        dao.deleteHomework();
                    } else {
                        isLoad = false;
                    }
                } else {
                    dao.deleteHomework();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            dao.deleteHomework();
        }
        return isLoad;
    }
    /**
     * Runs through the generated dispatcher only when RECORD_AUDIO is held. It reads the code
     * field set by JumpListener.start.
     */
    @NeedsPermission("android.permission.RECORD_AUDIO")
    public void startIntent(Class<?> clsx, int homeworkid, String type) {
        Intent mIntent = new Intent(this, clsx);
        // The isgangao extra is added only when code is not 2.
        if (code != 2){
            mIntent.putExtra("isgangao",code);
        }
        mIntent.putExtra("homeworkId", homeworkid);
        mIntent.putExtra("type", type);
        startActivity(mIntent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }
    /**
     * Passes the result on to the dispatcher, which calls startIntent on grant, whenDenied on
     * refusal, or neverAsk when the system will no longer ask.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        YuekeWorkPaperActivityPermissionsDispatcher.onRequestPermissionsResult(this,requestCode,grantResults);
    }
    /**
     * proceed repeats the system request. cancel ends it, and the dispatcher then calls
     * whenDenied.
     */
    @OnShowRationale("android.permission.RECORD_AUDIO")
    void showReason(final PermissionRequest request) {
        new AlertDialog.Builder(this).setMessage("自读、复述和录音问题需要麦克风权限,拒绝权限将无法完成录音")
                .setPositiveButton("允许", (dialog, which) -> {
                    request.proceed();
                })
                .setNegativeButton("拒绝", (dialog, which) ->{request.cancel();}).show();
    }
    /**
     * Only tells the student that recording needs the microphone. Both dialogs' buttons record the
     * tap with SensorsData and close the dialog.
     */
    @OnPermissionDenied("android.permission.RECORD_AUDIO")
    void whenDenied() {
        new AlertDialog.Builder(this).setMessage("自读、复述和录音问题需要麦克风权限,拒绝权限将无法完成录音")
                .setPositiveButton("允许", (dialog, which) -> {dialog.dismiss();SensorsDataAutoTrackHelper.trackDialog(dialog, which);}).show();

    }
    /**
     * The system will not prompt again, so the message points the student to the app settings
     * instead.
     */
    @OnNeverAskAgain("android.permission.RECORD_AUDIO")
    void neverAsk() {
        new AlertDialog.Builder(this).setMessage("测评需要麦克风权限，请到设置界面开启Bluebird的麦克风权限")
                .setPositiveButton("我知道了", (dialog, which) -> {dialog.dismiss();SensorsDataAutoTrackHelper.trackDialog(dialog, which);}).show();
    }
    /**
     * Gold-status request for reading tests. status false opens YuekeDetailActivity. status true
     * opens the same screen when isNeedToLoad asks for a fresh download, and otherwise resumes
     * from the locally cached story state.
     */
    private void getComsumegoldInfo(final WorkPaperHeaderItem item) {
        try {
            // A dialog that is already showing is reused. Any failure while showing it is only
            // logged, and the request is still sent.
            if ((progressDialog == null) || (!progressDialog.isShowing())) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("正在获取评测信息，请稍后...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Each request posts userId and token from the login preferences plus the homework id as a
        // string.
        RequestParams params = new RequestParams(HttpUtil.QUERYGOLD_RECORD);
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        String userId = SharedPreferencesUtil.getLoginPreference(this).getString(
                "userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(this).getString(
                "token", "");
        paramsMap.put("userId", userId);
        paramsMap.put("token", token);
        // This request sends the item's redoTime, while the self-read request sends the redoTime
        // field. getHeaderData sets both from the same header item.
        paramsMap.put("redoTime", item.getRedoTime());
        paramsMap.put("homeworkId", String.valueOf(item.getHomeworkId()));
        HttpUtil.getInstance().post(this, params, paramsMap,
                new org.xutils.common.Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        GoldStatus goldStatus = JSON.parseObject(result,
                                GoldStatus.class);
                        // A non-zero header status goes to dealStatusCode and no screen is opened.
                        if (goldStatus.getHeader().getStatus() != 0) {
                            int code = goldStatus.getHeader()
                                    .getStatus();
                            String detail = goldStatus.getHeader()
                                    .getDetail();
                            CommonUtil.dealStatusCode(YuekeWorkPaperActivity.this,
                                    code, "" + detail);
                            return;
                        }
                        // The gold status is also kept in iscom for the YuekeDetailActivity extras
                        // below.
                        boolean status = goldStatus.getBody().isGoldStatus();
                        goldStatus.getBody().getActionStatus();
                        iscom = status;
                        if (status) {
                            // Uses the headerItem field rather than item. isNeedToLoad also
                            // deletes an expired or mismatched cache before deciding.
                            if (isNeedToLoad(headerItem)) {
                                Intent mIntent = new Intent(YuekeWorkPaperActivity.this,
                                        YuekeDetailActivity.class);
                                mIntent.putExtra("homeworkId", headerItem.getHomeworkId());
                                mIntent.putExtra("redoTime", headerItem.getRedoTime());
                                mIntent.putExtra("iscom", iscom);
                                startActivity(mIntent);
                                overridePendingTransition(R.anim.in_from_right,
                                        R.anim.out_to_left);

                            } else {
                                // Resuming takes type, homeworkId and story number from the cached
                                // state. isNeedToLoad returned false only when that cached id
                                // equals the header's id.
                                ReadDao dao = new ReadDao(YuekeWorkPaperActivity.this);
                                HashMap<String, Object> state = dao.queryState();
                                String type = (String) state.get("type");
                                completeCnt = (int) (state.get("completeCnt"));
                                // Example: completeCnt 0 opens the story home page, and 1 or more
                                // opens the chooser.
                                Intent mIntent = new Intent(YuekeWorkPaperActivity.this,
                                        completeCnt == 0 ? YuekeStoryHomePageActivity.class
                                                : YuekeChooseActivity.class);
                                mIntent.putParcelableArrayListExtra(
                                        "answers",
                                        dao.getUnCompleteStoryAnswers(type));
                                mIntent.putExtra("type", type);
                                mIntent.putExtra("redoTime", headerItem.getRedoTime());
                                // homeworkId is taken from the cached state as an int.
                                mIntent.putExtra("homeworkId", (int) (state.get("homeworkId")));
                                mIntent.putExtra("storyNo", dao.getStoryNO(type));
                                // The DAO is closed only after every value the intent needs has
                                // been read.
                                dao.close();
                                startActivity(mIntent);
                                overridePendingTransition(R.anim.in_from_right,
                                        R.anim.out_to_left);
                            }
                        } else {
                            // Without gold status the detail screen opens, with iscom false.
                            Intent mIntent = new Intent(YuekeWorkPaperActivity.this,
                                    YuekeDetailActivity.class);
                            mIntent.putExtra("homeworkId", headerItem.getHomeworkId());
                            mIntent.putExtra("redoTime", headerItem.getRedoTime());
                            mIntent.putExtra("iscom", iscom);
                            startActivity(mIntent);
                            overridePendingTransition(R.anim.in_from_right,
                                    R.anim.out_to_left);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Only a toast is shown here. onFinished still closes the dialog.
                        IToast.showCenter(YuekeWorkPaperActivity.this, "链接超时1,请重试");
                    }

                    @Override
                    public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                    }

                    @Override
                    public void onFinished() {
                        try {
                            // Dismisses whatever dialog the shared field holds when this request
                            // finishes.
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Extracts the file named by Config.provisionFilename through FileHelper.extractProvisionOnce
     * and logs its path. Any exception is shown as a toast and logged.
     */
    private void loadProvisionFile() {
        try {
            File vadFile = FileHelper.extractProvisionOnce(YuekeWorkPaperActivity.this,
                    Config.provisionFilename);
            Log.d("loadProvisionFile :",
                    "provisionFile :" + vadFile.getAbsolutePath());
        } catch (Exception e) {
            IToast.showCenter(YuekeWorkPaperActivity.this, "读取准备文件失败");
            e.printStackTrace();
        }
    }

    /**
     * Extracts vad.zip through FileHelper.extractResourceOnce behind a progress dialog that
     * touches outside cannot close.
     */
    private void unZipNativeRes() {
        Log.d(TAG, "unzip start");
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setMessage("解压资源文件中...");
        pDialog.show();
        // The extraction runs on a new single-thread executor. The method returns at once, so
        // "unzip ended" is logged right after the task is submitted, before it finishes.
        Executors.newSingleThreadExecutor().submit(new Runnable() {

            @Override
            public void run() {
                try {
                    File vadFile = FileHelper.extractResourceOnce(
                            YuekeWorkPaperActivity.this, "vad.zip");
                    Log.d("vadFile :", "vadFile :" + vadFile.getAbsolutePath());
                } catch (Exception e) {
                    IToast.showCenter(YuekeWorkPaperActivity.this, "解压资源文件失败");
                    e.printStackTrace();
                }
                // dismiss follows the try block, so the dialog closes on success and on failure.
                pDialog.dismiss();
            }

        }, true);
        Log.d(TAG, "unzip ended");
    }
    /**
     * Gold-status request for self-read. The reply's actionStatus is stored before branching.
     * status false opens SelfReadDetailActivity, and actionStatus 2 opens the score screen to
     * submit. Any other status saves the last answer to the self-read progress preferences and
     * sends the student to download or resume, based on the local test's all_resource_ready value.
     */
    private void getComsumegoldInfo4SelfRead(final WorkPaperHeaderItem workPaperHeaderItem) {
        try {
            if ((progressDialog == null) || (!progressDialog.isShowing())) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("正在获取评测信息，请稍后...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(HttpUtil.QUERYGOLD_SELFREAD);
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        String userId = SharedPreferencesUtil.getLoginPreference(this).getString(
                "userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(this).getString(
                "token", "");
        paramsMap.put("userId", userId);
        paramsMap.put("token", token);
        // Uses the redoTime field, which getHeaderData set from the header item.
        paramsMap.put("redoTime", redoTime);
        paramsMap.put("homeworkId", String.valueOf(workPaperHeaderItem.getHomeworkId()));
        // The id is captured once for use inside the callback.
        final int _newHomeworkId = workPaperHeaderItem.getHomeworkId();
        HttpUtil.getInstance().post(this, params, paramsMap,
                new org.xutils.common.Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        Log.i("自读测评", "onSuccess: "+result);
                        SelfReadGoldStatus goldStatus = JSON.parseObject(result,SelfReadGoldStatus.class);
                        if (goldStatus.getHeader().getStatus() != 0) {
                            int code = goldStatus.getHeader().getStatus();
                            String detail =  goldStatus.getHeader().getDetail();
                            CommonUtil.dealStatusCode(YuekeWorkPaperActivity.this,code,""+detail);
                            return;
                        }
                        // Both values are final so the nested branches below can read them.
                        final boolean status = goldStatus.getBody().isGoldStatus();
                        final int actionStatus = goldStatus.getBody().getActionStatus();
                        // CheckResource4SelfRead runs on every successful reply, before the branch
                        // on gold status.
                        CheckResource4SelfRead(workPaperHeaderItem.getHomeworkId());
                        // commit writes the preference synchronously before any screen is opened.
                        SharedPreferencesUtil.putSelfReadProgressPreference(YuekeWorkPaperActivity.this,"SelfRead_GoldactionStatus",actionStatus).commit();
                        if (status) {
                            if (actionStatus == 2) {      //只有actionStatus 为2才是提交
                                SubmitAllVoiceHomework(_newHomeworkId);
                                return;
                            } else {
                                //恢复到上次答题位置
                                int questionId = goldStatus.getBody().getSelfReadingAnswer().getQuestionId();
                                // Each field of the last saved answer is read so the resume step
                                // can start from that question.
                                int answerTime = goldStatus.getBody().getSelfReadingAnswer().getAnswerTime();
                                String questionNo = goldStatus.getBody().getSelfReadingAnswer().getQuestionNo();
                                int score = goldStatus.getBody().getSelfReadingAnswer().getScore();
                                String answerAudioUrl = goldStatus.getBody().getSelfReadingAnswer().getAnswerAudioUrl();
                                answerAudioUrl = "http://" + answerAudioUrl + ".mp3";
                                answerAudioUrl = answerAudioUrl.replaceAll(":8002", "");
                                // The boolean finish flag is stored as 1 or 0.
                                int finish = goldStatus.getBody().getSelfReadingAnswer().isFinish()?1:0;
                                PutSelfReadSp2(questionId, answerTime, questionNo, actionStatus, finish,score,"");
                                SharedPreferencesUtil.putSelfReadProgressPreference(YuekeWorkPaperActivity.this,"SelfRead_answerAudioUrl",answerAudioUrl).commit();

                                final int newHomeworkId = _newHomeworkId;
                                SelfReadTestDao dao = new SelfReadTestDao();
                                selfreadtest_info info = null;
                                try {
                                    // Only the first cached test row for this homework id is used.
                                    // A query error is logged and shown as a toast, and the
                                    // student is then sent to download.
                                    List<selfreadtest_info> list = dao.querySelfReadTests("" + newHomeworkId);
                                    if (list.size() > 0) {
                                        info = list.get(0);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    IToast.showCenter(YuekeWorkPaperActivity.this, e.getMessage());
                                }
                                dao.close();
                                // A missing row, or an all_resource_ready of 0, -1 or 1, opens the
                                // download screen. Only 2 leads on to the questions, and any other
                                // value opens nothing.
                                if (info == null) {
                                    DownLoadSelfReadActivity.newInstance(YuekeWorkPaperActivity.this,newHomeworkId );
                                } else {
                                    if (info.getAll_resource_ready() == 0) { //有未下载的资源
                                        DownLoadSelfReadActivity.newInstance(YuekeWorkPaperActivity.this,newHomeworkId );
                                    } else if (info.getAll_resource_ready() == -1) { //有下载失败的资源
                                        DownLoadSelfReadActivity.newInstance(YuekeWorkPaperActivity.this,newHomeworkId );
                                    } else if (info.getAll_resource_ready() == 1) { //下载资源中
                                        DownLoadSelfReadActivity.newInstance(YuekeWorkPaperActivity.this,newHomeworkId );
                                    } else if (info.getAll_resource_ready() == 2) {  //所有资源下载完毕,进入做题状态
                                        // actionStatus 0 or 1 resumes. Since 2 was handled above,
                                        // any other value only shows a toast.
                                        if (actionStatus == 0 || actionStatus == 1 ) {
                                            SelfReadQuestionDao selfReadQuestionDao = new SelfReadQuestionDao();
                                            try {
                                                // The question count is stored as
                                                // SelfRead_totalQuestion before resuming. A failed
                                                // query skips storing it, but the student still
                                                // resumes.
                                                int totalcount = selfReadQuestionDao.queryQuestions().size();
                                                SharedPreferencesUtil.putSelfReadProgressPreference(YuekeWorkPaperActivity.this,"SelfRead_totalQuestion",totalcount).commit();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            selfReadQuestionDao.close();
                                            CheckProgressStep4SelfRead(newHomeworkId);
                                        } else {
                                            IToast.showCenter(YuekeWorkPaperActivity.this,"提交作业啦");
                                        }
                                    }
                                }
                            }
                        } else {
                            // Without gold status the self-read detail screen opens with the
                            // current redoTime. Launch errors are only logged.
                            try {
                                Intent mIntent = new Intent();
                                mIntent.setClass(YuekeWorkPaperActivity.this, SelfReadDetailActivity.class);
                                mIntent.putExtra("homeworkId", workPaperHeaderItem.getHomeworkId());
                                mIntent.putExtra("redoTime",redoTime);
                                startActivity(mIntent);
                                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        IToast.showCenter(YuekeWorkPaperActivity.this, "链接超时1,请重试");
                    }

                    @Override
                    public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                    }

                    @Override
                    public void onFinished() {
                        try {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Passes mode 1 to SelfReadScoreActivity.newInstance1. The 详情 button passes 2.
     */
    private void SubmitAllVoiceHomework(final int homeworkId){
        SelfReadScoreActivity.newInstance1(YuekeWorkPaperActivity.this , homeworkId,1);
    }

    /**
     * Maps the server's level word for display. Excellent, Good and Average come back as they are,
     * and anything else, null included, gives Poor.
     */
    private String GetLevelByScore_self(int score,String level){
        if ("Excellent".equals(level))  return "Excellent";
        if ("Good".equals(level))   return "Good";
        if ("Average".equals(level))    return "Average";
        return "Poor";
    }
    /**
     * Gold-status request for expand-read, laid out like the self-read one. It sends no redoTime,
     * submit is actionStatus 3, and the saved answer also carries a storyNo.
     */
    private void getComsumegoldInfo4KuoRead(final WorkPaperHeaderItem workPaperHeaderItem) {
        try {
            if ((progressDialog == null) || (!progressDialog.isShowing())) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("正在获取评测信息，请稍后...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(HttpUtil.QUERYGOLD_KUOREAD);
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        String userId = SharedPreferencesUtil.getLoginPreference(this).getString(
                "userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(this).getString(
                "token", "");
        paramsMap.put("userId", userId);
        paramsMap.put("token", token);
        // Only userId, token and homeworkId are posted here.
        paramsMap.put("homeworkId", String.valueOf(workPaperHeaderItem.getHomeworkId()));
        final int _newHomeworkId = workPaperHeaderItem.getHomeworkId();
        HttpUtil.getInstance().post(this, params, paramsMap,
                new org.xutils.common.Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        KuoReadGoldStatus goldStatus = JSON.parseObject(result,
                                KuoReadGoldStatus.class);
                        if (goldStatus.getHeader().getStatus() != 0) {
                            int code = goldStatus.getHeader()
                                    .getStatus();
                            String detail = goldStatus.getHeader()
                                    .getDetail();
                            CommonUtil.dealStatusCode(YuekeWorkPaperActivity.this,
                                    code, "" + detail);
                            return;
                        }
                        // Both values are final so the nested branches below can read them.
                        final boolean status = goldStatus.getBody().isGoldStatus();
                        final int actionStatus = goldStatus.getBody().getActionStatus();

                        // CheckResource4KuoRead runs on every successful reply, before the branch
                        // on gold status.
                        CheckResource4KuoRead(workPaperHeaderItem.getHomeworkId());
                        SharedPreferencesUtil.putKuoReadProgressPreference(YuekeWorkPaperActivity.this,"KuoRead_GoldactionStatus",actionStatus).commit();
                        if (status) {
                            if (actionStatus == 3) {      //只有actionStatus 为3才是提交
                                final int newHomeworkId = _newHomeworkId;
                                // 提交整个作业的答题结果
                                SubmitAllKuoHomework(newHomeworkId);
                                return;
                            } else {
                                //恢复到上次答题位置
                                String storyNo = goldStatus.getBody().getSelfReadingAnswer().getStoryNo();
                                // The expand-read answer is also read through
                                // getSelfReadingAnswer, and PutKuoReadSp2 takes its storyNo as the
                                // first value.
                                int questionId = goldStatus.getBody().getSelfReadingAnswer().getQuestionId();
                                int answerTime = goldStatus.getBody().getSelfReadingAnswer().getAnswerTime();
                                String questionNo = goldStatus.getBody().getSelfReadingAnswer().getQuestionNo();
                                int score = goldStatus.getBody().getSelfReadingAnswer().getScore();
                                String answerAudioUrl = goldStatus.getBody().getSelfReadingAnswer().getAnswerAudioUrl();
                                answerAudioUrl = "http://" + answerAudioUrl + ".mp3";
                                answerAudioUrl = answerAudioUrl.replaceAll(":8002", "");
                                int finish = goldStatus.getBody().getSelfReadingAnswer().isFinish()?1:0;
                                PutKuoReadSp2(storyNo, questionId, answerTime, questionNo,actionStatus,finish,score,"");
                                SharedPreferencesUtil.putKuoReadProgressPreference(YuekeWorkPaperActivity.this,"KuoRead_answerAudioUrl",answerAudioUrl).commit();
                                final int newHomeworkId = _newHomeworkId;

                                //首先检查该作业
                                KuoTestDao dao = new KuoTestDao();
                                kuotest_info info = null;
                                try {
                                    // Only the first cached test row is used. A query error is
                                    // logged, shown as a toast, and then leads to the download
                                    // screen.
                                    List<kuotest_info> list = dao.queryTests("" + newHomeworkId);
                                    if (list.size() > 0) {
                                        info = list.get(0);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    IToast.showCenter(YuekeWorkPaperActivity.this, e.getMessage());
                                }
                                dao.close();
                                // A missing row, or an all_resource_ready of 0, -1 or 1, opens the
                                // download screen. Only 2 leads on to the questions.
                                if (info == null) {
                                    DownLoadKuoReadSourceActivity.newInstance1(YuekeWorkPaperActivity.this,newHomeworkId );
                                } else {
                                    if (info.getAll_resource_ready() == 0) { //有未下载的资源
                                        DownLoadKuoReadSourceActivity.newInstance1(YuekeWorkPaperActivity.this,newHomeworkId );
                                    } else if (info.getAll_resource_ready() == -1) { //有下载失败的资源
                                        DownLoadKuoReadSourceActivity.newInstance1(YuekeWorkPaperActivity.this,newHomeworkId );
                                    } else if (info.getAll_resource_ready() == 1) { //下载资源中
                                        DownLoadKuoReadSourceActivity.newInstance1(YuekeWorkPaperActivity.this,newHomeworkId );
                                    } else if (info.getAll_resource_ready() == 2) {  //所有资源下载完毕,进入做题状态
                                        // actionStatus 0, 1 or 2 resumes. Since 3 was handled
                                        // above, any other value only shows a toast.
                                        if (actionStatus == 0 || actionStatus == 1 || actionStatus == 2) {
                                            KuoQuestionDao selfReadQuestionDao = new KuoQuestionDao();
                                            try {
                                                // The question count is stored as
                                                // KuoRead_totalQuestion before the progress step. A
                                                // failed query still resumes.
                                                int totalcount = selfReadQuestionDao.queryQuestions().size();
                                                SharedPreferencesUtil.putKuoReadProgressPreference(YuekeWorkPaperActivity.this,"KuoRead_totalQuestion",totalcount).commit();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            selfReadQuestionDao.close();
                                            CheckProgressStep4KuoRead(newHomeworkId);

                                        } else {
                                            IToast.showCenter(YuekeWorkPaperActivity.this,"提交作业啦");
                                        }
                                    }
                                }
                            }
                        } else {
                            try {
                                Intent mIntent = new Intent();
                                mIntent.setClass(YuekeWorkPaperActivity.this, KuoReadDetailActivity.class);
                                mIntent.putExtra("homeworkId", workPaperHeaderItem.getHomeworkId());
                                // Uses the redoTime field, although the expand-read request did
                                // not send it.
                                mIntent.putExtra("redoTime",redoTime);
                                startActivity(mIntent);
                                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        IToast.showCenter(YuekeWorkPaperActivity.this, "链接超时1,请重试");
                    }

                    @Override
                    public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                    }

                    @Override
                    public void onFinished() {
                        try {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
    }
    /**
     * Submits the whole expand-read test. On header status 0 it resets the expand-read progress
     * preferences, records the submit event and opens the story collection screen.
     */
    private void SubmitAllKuoHomework(final int newHomeworkId) {
        try {
            // When this is called from the expand-read gold-status reply, that request's dialog is
            // normally still showing, so it is reused and no new dialog is built.
            if ((progressDialog == null) || (!progressDialog.isShowing())) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("正在计算评测报告，请稍后...");
                progressDialog.show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Posts userId, token and the homework id as a string.
        RequestParams params = new RequestParams(HttpUtil.SUBMIT_KUO_HOMEWORKTEST_ALL);
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        String userId = SharedPreferencesUtil.getLoginPreference(this).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(this).getString("token", "");
        paramsMap.put("userId", userId);
        paramsMap.put("token", token);
        paramsMap.put("homeworkId", ""+newHomeworkId);
        HttpUtil.getInstance().post(this, params, paramsMap,
                new org.xutils.common.Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            // Parsed with org.json. A reply without a header object or status int
                            // throws JSONException, which is only logged.
                            JSONObject jsonObject = new JSONObject(result);
                            JSONObject headerObject = jsonObject.getJSONObject("header");
                            int status = headerObject.getInt("status");
                            // Status 0 means the submit succeeded. Any other value shows the
                            // server's detail text.
                            if (status == 0) {
                                // Two progress keys are committed one after the other, and then
                                // the whole expand-read progress set is cleared and committed.
                                SharedPreferencesUtil.putKuoReadProgressPreference(YuekeWorkPaperActivity.this,"KuoRead_finish",0).commit();
                                SharedPreferencesUtil.putKuoReadProgressPreference(YuekeWorkPaperActivity.this,"KuoRead_position",1).commit();
                                // The submit is recorded in SensorsData before the story
                                // collection screen opens.
                                SharedPreferencesUtil.ClearKuoReadProgressPreference(YuekeWorkPaperActivity.this).commit();
                                SensorDataUtil.getInstance().sensorsubmitTestResult("扩读测评",newHomeworkId,"");
                                KuoStoryCollectActivity.newInstance1(YuekeWorkPaperActivity.this,newHomeworkId);
                            } else {
                                String detail = headerObject.getString("detail");
                                // A failed submit is passed to dealStatusCode with code 0 and the
                                // server's detail text.
                                CommonUtil.dealStatusCode(YuekeWorkPaperActivity.this, 0, ""+detail);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        IToast.showCenter(YuekeWorkPaperActivity.this, "链接超时2,请重试");
                    }

                    @Override
                    public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                    }

                    @Override
                    public void onFinished() {
                        try {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
    }
    /**
     * Maps a whole-number expand-read score to a level word, checking the bands from the top. 85
     * and up gives Excellent, 80 to 84 Good, 76 to 79 Average and anything lower Poor. So 84 gives
     * Good and 75 gives Poor.
     */
    private String GetLevelByScore_kuo(int score,String level){
        // Being checked first, this band takes every score from 85 up before the Good test is
        // reached.
        if (score >= 85) {
            return "Excellent";
        } else if (score >= 80 && score < 95) {
            return "Good";
        } else if (score >= 76 && score < 80) {
            return "Average";
        } else {
            return "Poor";
        }
    }
    private void loadAllResOncce() {
    }
}
