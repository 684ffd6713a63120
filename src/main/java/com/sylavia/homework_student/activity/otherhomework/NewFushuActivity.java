/*
 * Runs a multi-segment retelling homework. It fetches the homework detail and shows the current
 * scenario text. It plays that segment's example audio through stemPlayer, with a Timer feeding
 * progress to playHandler. The student records one MP3 per segment under a countdown, can replay
 * it from the grid, uploads it, and finally submits the whole homework. The server status in
 * bodyStatus (nextRecord, recordStatus) decides currentQuestion and whether everything is
 * recorded. quitState and the completeState list, which the grid adapter shares, carry progress
 * between the click handlers, the recorder and the upload callbacks. getHomework must succeed
 * before setContent and the adapter exist, and endRecord relies on that adapter.
 */
package com.sylavia.homework_student.activity.otherhomework;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.sylavia.homework_student.Interface.OnDialogClickListener;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.eventbus.HeadPhoneStateEvent;
import com.sylavia.homework_student.eventbus.TelephonyStateEvent;
import com.sylavia.homework_student.model.Header;
import com.sylavia.homework_student.model.homework.FushuStatus;
import com.sylavia.homework_student.model.homework.FushuStatusBody;
import com.sylavia.homework_student.model.homework.HomeWork;
import com.sylavia.homework_student.model.homework.HomeWorkBody;
import com.sylavia.homework_student.model.homework.HomeworkDetail;
import com.sylavia.homework_student.model.homework.QuestionText;
import com.sylavia.homework_student.model.homework.ResourceSpecs;
import com.sylavia.homework_student.receiver.HeadphoneStateReceiver;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.DialogUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.IToast;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.utils.Utils;
import com.sylavia.homework_student.utils.ViewHolder;
import com.sylavia.homework_student.widget.MyTextView;
import com.sylavia.homework_student.widget.RippleLayout;
import com.sylavia.mp3lame.MP3Recorder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 复述作业界面
 */

public class NewFushuActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    //保证pause或resume时音频播放能够暂停而disconnect的耳机插入时能够继续原来的音频互不影响
    private boolean stemPause, replayPause;
    /**
     * Set true by every network onError in this class; startRecordRuntime refuses to record while
     * it is true, and only a successful upload clears it.
     */
    private boolean isException = false;       //异常状态
    /**
     * False while a local recording is replaying (set in the replay player's prepared listener);
     * restored on replay completion, or when re-record, submit or onDestroy stop the replay.
     * onTouch consults it before starting a recording.
     */
    private boolean canRecord = true;
    private SeekBar seekBar;
    private GridView mGridView;
    private Adapter adapter;
    private MyTextView tv_currentTime, tv_totalTime;
    private RippleLayout rippleLayout;
    private MyTextView tv_time;
    private MyTextView tv_content;
    private TextView tv_title;
    private TextView mScroollTitle;
    private ImageView iv_record;
    private Button bt_reRecord;
    private Button bt_submit;
    private MyTextView tv_prompt;
    /**
     * rl_record holds the record button and rl_submit the re-record/submit buttons; every state
     * change shows one of them and toggles rl_seekBar with rl_record.
     */
    private RelativeLayout rl_seekBar, rl_record, rl_submit;
    private MyTextView notice;
    private MyTextView tv_back;
    private MyTextView tv_toggle;
    /**
     * One entry per grid cell, shared by reference with Adapter: true means the segment is
     * uploaded (numbered, not clickable), false means a local recording waiting for upload
     * (tappable for replay). Mutate it, then call adapter.notifyDataSetChanged.
     */
    private ArrayList<Boolean> completeState;
    private List<QuestionText> questionTexts; // 情景段列表
    private List<ResourceSpecs> resourceSpecs; // 资源列表
    private WeakHandler mHandler;
    private HeadphoneStateReceiver mHeadphoneReceiver;
    /**
     * Until this is true, the record button and onTouch only show the notice dialog; it is also
     * set when the homework resumes past the first segment.
     */
    private boolean isKnowTheNotice = false;      //是否了解注意事项
    /**
     * Keeps a second notice dialog from opening while one is already showing.
     */
    private boolean isShow = false;
    private String publishTime;
    /**
     * Non-null only while a recording countdown runs; startRecord builds one only when it is null,
     * and endRecord and onDestroy cancel it and null it.
     */
    private CountDownTimer recordCountDownTimer;
    private MP3Recorder mp3Recorder;
    private boolean isRecording = false;
    private MediaPlayer stemPlayer, replayPlayer;
    private boolean isPlaying = false;
    private boolean isReplaying = false;
    /**
     * Cleared as soon as an upload starts, so re-recording is impossible once upload begins; set
     * again when moving on to the next segment.
     */
    private boolean canReRecord = true;
    private ProgressDialog loadingDialog;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private MyHandler playHandler;
    private String mFileName;
    /**
     * Reset to 0 by startRecord, incremented by the task built in startTimer and shown as mm:ss by
     * WeakHandler.
     */
    private int recordSeconds = 0;
    /**
     * Zero-based segment index computed as nextRecord - 1 in getCurrentIndexPos; it indexes
     * questionTexts and resourceSpecs and names the recording file.
     */
    private int currentQuestion = 0;
    /**
     * Resource id sent with the upload as retellResourceId; taken by position from resourceSpecs,
     * not matched by id.
     */
    private int currentResourceid = 0;
    /**
     * True while an upload request is in flight, so repeated submit taps send nothing; reset in
     * the upload's onFinished.
     */
    private boolean isOk_uploadFilesAndVerify;
    private String audioUrl;
    private ProgressDialog progressDialog;
    private FushuStatusBody bodyStatus;
    /**
     * One of UNSTARTED, UNUPLOADED or UPLOADED. It picks the quit dialog text and decides whether
     * the submit button uploads, advances or submits.
     */
    private int quitState = UNSTARTED;
    private String dir; // 录音文件存放区
    /**
     * From the "isgangao" extra; 1 selects a 15-minute recording limit in startRecord, any other
     * value 5 minutes.
     */
    private int gangaocode = 0;

    private boolean isDelete;
    /**
     * Counts re-record uses for the current segment. bt_reRecord works only while it is 0, and
     * endRecord grays the button when it is above 0. Moving to the next segment resets it; loading
     * a fully recorded homework bumps it to lock re-record.
     */
    private int reRecordTime;
    /**
     * Sent as homeworkId in the detail request, the upload and the final submit.
     */
    private int newHomeworkId;      //用于保存当前作业的homeworkId
    private OnDialogClickListener quitListener;
    private View cannotView;        //用于阻止点击事件的View
    /**
     * Lifecycle of the current segment: UNSTARTED before recording, UNUPLOADED after endRecord or
     * startPlay, UPLOADED after the server accepts the file or when loaded as fully recorded.
     */
    private static final int UNSTARTED = 0;
    private static final int UNUPLOADED = 1;
    private static final int UPLOADED = 2;
    /**
     * Blocks duplicate final submissions until the request finishes; reset in its onFinished.
     */
    private boolean isOK_completeAllRecords = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fushu);
        init();
    }

    /**
     * Binds views, reads the title, homeworkId, isgangao and status extras, registers the
     * headphone receiver and starts the asynchronous homework fetch. It then builds the example
     * player. The player's listeners use tv_toggle, which is bound only at the end, but they fire
     * later, after init has returned.
     */
    private void init() {
        mScroollTitle = (TextView) findViewById(R.id.title_scrooll);
        tv_back = (MyTextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_content = (MyTextView) findViewById(R.id.tv_content);
        tv_title = (TextView) findViewById(R.id.tv_title);

        rl_seekBar = (RelativeLayout) findViewById(R.id.rl_play);
        rl_seekBar.setVisibility(View.VISIBLE);

        rl_record = (RelativeLayout) findViewById(R.id.rl_record);
        tv_prompt = (MyTextView) findViewById(R.id.tv_prompt);

        iv_record = (ImageView) findViewById(R.id.iv_record_button);
        iv_record.setOnClickListener(this);
        rl_submit = (RelativeLayout) findViewById(R.id.rl_submit);

        mGridView = (GridView) findViewById(R.id.grid_LongRecord);

        bt_reRecord = (Button) findViewById(R.id.bt_reRecord);
        bt_reRecord.setOnClickListener(this);
        bt_submit = (Button) findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(this);

        tv_currentTime = (MyTextView) findViewById(R.id.tv_current);
        tv_totalTime = (MyTextView) findViewById(R.id.tv_duration);

        rippleLayout = (RippleLayout) findViewById(R.id.rippleLayout);
        tv_time = (MyTextView) findViewById(R.id.tv_time);

        mHandler = new WeakHandler(this);
        // Recordings are created and deleted under this directory on external storage; startRecord
        // creates it when missing.
        dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/HomeworkApp/Audio/";
        String title = getIntent().getStringExtra("title");
        mScroollTitle.setText(title);
        newHomeworkId = getIntent().getIntExtra("homeworkId", 0);
        gangaocode = getIntent().getIntExtra("isgangao", 0);
        // getHomework and the submit flow read this status directly, so the caller must pass it.
        bodyStatus = (FushuStatusBody) getIntent().getSerializableExtra("status");
        //注册监听耳机广播
        mHeadphoneReceiver = new HeadphoneStateReceiver();
        // Paired with unregisterReceiver in onDestroy.
        NewFushuActivity.this.registerReceiver(mHeadphoneReceiver, CommonUtil.getHeadphoneReceiverIntentFilter());

        notice = (MyTextView) findViewById(R.id.notice);
        completeState = new ArrayList<>();
        getHomework();
        // Confirming the exit dialog pops this activity through MyActivityManager; cancelling
        // leaves every state as it was.
        quitListener = new OnDialogClickListener() {
            @Override
            public void onConfirm() {
                MyActivityManager.getInstance().popOneActivity(NewFushuActivity.this, true);
            }

            @Override
            public void onCancel() {
            }
        };
        // Built on the main thread, so messages that MyTimerTask posts from the Timer thread are
        // handled where views may be touched.
        playHandler = new MyHandler(this);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        //设置进度条事件不相应
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        //初始化播放器
        stemPlayer = new MediaPlayer();
        stemPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Runs after prepareAsync finishes: it shows the duration, starts playback and
                // replaces any earlier progress Timer with one ticking every 1000 ms from now.
                tv_totalTime.setText(CommonUtil.formatTime(stemPlayer.getDuration()));

                stemPlayer.start();
                tv_toggle.setText("暂停");
                if (mTimer != null) {
                    mTimer.cancel();
                }
                mTimer = new Timer();
                mTimer.schedule(new MyTimerTask(), 0, 1000);
                isPlaying = true;
                // The loading dialog opened by playExample is closed only here, once the audio is
                // prepared.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
        stemPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // The ticker stops posting once playback ends, so the final position is written
                // here as the full duration.
                tv_currentTime.setText(CommonUtil.formatTime(stemPlayer.getDuration()));
                tv_toggle.setText("播放");
                isPlaying = false;
            }
        });
        stemPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
                // MediaPlayer reports the buffered amount as a percentage, shown as the bar's
                // secondary progress.
                seekBar.setSecondaryProgress(i);
            }
        });
        cannotView = findViewById(R.id.cannotView);
        cannotView.setOnClickListener(this);
        tv_toggle = (MyTextView) findViewById(R.id.tv_toggle);
        tv_toggle.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Subscribed only between onStart and onStop, so headphone and call events reach this
        // screen only while it is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHeadphoneStateEvent(HeadPhoneStateEvent event) {
        switch (event.getHeadPhoneState()) {
            case 0:    //继续原来暂停的播放
                if (stemPause) {
                    stemPlayer.start();
                    stemPause = false;
                }
                if (replayPause) {
                    if (replayPlayer != null) {
                        replayPlayer.start();
                    }
                    replayPause = false;
                }
                break;
            case 1:
                try {
                    if (stemPlayer != null && stemPlayer.isPlaying()) {
                        stemPlayer.pause();
                        stemPause = true;
                    }
                    if (replayPlayer != null && replayPlayer.isPlaying()) {
                        replayPlayer.pause();
                        replayPause = true;
                    }
                } catch (Exception e) {
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTelephonyStateEvent(TelephonyStateEvent event) {
        switch (event.getPhoneState()) {
            case 0:
                try {
                    if (stemPlayer != null && stemPlayer.isPlaying()) {
                        stemPlayer.pause();
                        stemPause = true;
                    }

                    if (replayPlayer != null && replayPlayer.isPlaying()) {
                        replayPlayer.pause();
                        replayPause = true;
                    }
                } catch (Exception e) {

                }
                break;
            case 1:
                if (stemPause) {
                    stemPlayer.start();
                    stemPause = false;
                }
                if (replayPause) {
                    if (replayPlayer != null) {
                        replayPlayer.start();
                    }
                    replayPause = false;
                }
                break;
        }
    }

    /**
     * 得到作业信息
     */
    private void getHomework() {
        // Posts userId and token from the login preferences, together with homeworkId and the
        // type, to the detail endpoint. A non-zero header status is handed to
        // CommonUtil.dealStatusCode.
        final RequestParams params = new RequestParams(HttpUtil.GET_HOMEWORK_DETAIL_V2);
        HashMap<String, Object> map = new HashMap<>();
        String userId = SharedPreferencesUtil.getLoginPreference(this).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(this).getString("token", "");
        map.put("userId", userId);
        map.put("token", token);

        map.put("homeworkId", String.valueOf(newHomeworkId));
        map.put("type", "HomeworkTypeVoice");

        HttpUtil.getInstance().post(this, params, map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                HomeWork homeWork = JSON.parseObject(result, HomeWork.class);
                if (homeWork.getHeader().getStatus() == 0) {
                    HomeWorkBody body = homeWork.getBody();
                    // Only the text before the first space is kept; startRecord puts it into the
                    // recording file name.
                    publishTime = body.getPublishTimeInSec().split(" ")[0];

                    HomeworkDetail homeworkDetail = body.getHomeworkDetail();
                    // 获取情景段信息
                    questionTexts = homeworkDetail.getQuestionTexts();
                    resourceSpecs = homeworkDetail.getResourceSpecs();
                    //获取当前作业的序号
                    getCurrentIndexPos();
                    if (currentQuestion < 0) {
                        return;
                    }

                    currentResourceid = resourceSpecs.get(currentQuestion).getResourceId();

                    // Earlier segments count as done: with currentQuestion 2, two true cells are
                    // added and the notice is hidden, since the student already went through it.
                    if (currentQuestion > 0) {
                        for (int i = 0; i < currentQuestion; i++) {
                            completeState.add(true);
                            isKnowTheNotice = true;
                            notice.setVisibility(View.GONE);
                        }
                    }

                    // recordStatus "0" means every segment is recorded. The submit panel is shown
                    // with re-record locked, and quitState becomes UPLOADED so the submit button
                    // calls completeAllRecords.
                    if (Integer.parseInt(bodyStatus.getRecordStatus()) == 0) {
                        rl_record.setVisibility(View.GONE);
                        rl_submit.setVisibility(View.VISIBLE);
                        rl_seekBar.setVisibility(View.GONE);
                        bt_submit.setText("立即提交");

                        reRecordTime++;
                        bt_reRecord.setBackgroundResource(R.drawable.homework_button_gray);
                        bt_reRecord.setTextColor(ContextCompat.getColor(NewFushuActivity.this, R.color.gray));

                        tv_title.setText(bodyStatus.getNextRecord() + "/" + bodyStatus.getQueryCount());
                        notice.setVisibility(View.GONE);
                        quitState = UPLOADED;
                        try {
                            completeState.clear();
                            // Rebuilds the grid as nextRecord true cells. A failure while looping
                            // is reported as a toast and the list keeps whatever it holds.
                            for (int i = 0; i < bodyStatus.getNextRecord(); i++) {
                                completeState.add(true);
                                isKnowTheNotice = true;
                                notice.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            IToast.showCenter(NewFushuActivity.this, "您已经完成了所有复述录音,请提交");
                            e.printStackTrace();
                        }
                    } else {
                        // Title shows nextRecord over queryCount, for example "3/5".
                        tv_title.setText(bodyStatus.getNextRecord() + "/" + bodyStatus.getQueryCount());
                    }
                    // The adapter exists only after this success path; endRecord, re-record and
                    // upload all call adapter.notifyDataSetChanged and depend on it.
                    adapter = new Adapter(completeState);
                    mGridView.setAdapter(adapter);
                    setContent(currentQuestion);
                } else {
                    CommonUtil.dealStatusCode(NewFushuActivity.this, homeWork.getHeader().getStatus(), homeWork.getHeader().getDetail());
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Marks the exception state, which keeps startRecordRuntime from recording.
                isException = true;
                IToast.showCenter(NewFushuActivity.this, "链接超时3,请重试");
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
            }
        });
    }

    //播放范例
    private void playExample() {
        // cannotView is hidden while the example loads and shown again when the segment has no
        // matching resource.
        cannotView.setVisibility(View.GONE);
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setTitle("音频加载中，请稍候...");
        loadingDialog.show();
        ResourceSpecs specs = getCurrentRecourceSpecs();
        if (specs == null) {
            IToast.showCenter(NewFushuActivity.this, "当前情景段没有示例音频");
            cannotView.setVisibility(View.VISIBLE);
        } else {
            try {
                // reset returns the reused player to idle so a new data source can be set;
                // prepareAsync returns at once and onPrepared starts playback.
                stemPlayer.reset();
                stemPlayer.setDataSource(specs.getDownloadUrl());
                stemPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Reads the resource id of questionTexts[currentQuestion] and searches resourceSpecs linearly
     * for it. It returns null when either list is null or empty, or nothing matches. An
     * out-of-range index is caught and reported with the index and list size.
     */
    private ResourceSpecs getCurrentRecourceSpecs() {
        try {
            if (questionTexts != null && questionTexts.size() > 0) {
                if (resourceSpecs != null && resourceSpecs.size() > 0) {
                    int resourceId = questionTexts.get(currentQuestion).getResourceId();
                    for (ResourceSpecs specs : resourceSpecs) {
                        if (resourceId == specs.getResourceId()) {
                            return specs;
                        }
                    }
                }
            }
        } catch (Exception e) {
            IToast.showCenter(this, "异常状态9:找不到对应的资源" + "+" + currentQuestion + ":" + resourceSpecs.size());
            e.printStackTrace();
        }
        return null;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // A single handler serves the back, record, play toggle, blocker, re-record and submit
        // views, dispatched by view id.
        switch (v.getId()) {
            case R.id.tv_back:
                quit();
                break;
            case R.id.iv_record_button:      //点击按钮提示注意事项
                // Before the notice is accepted a press only opens the notice dialog; confirming
                // sets the flag and shows cannotView, and the student must press again to record.
                if (!isKnowTheNotice) {
                    if (!isShow) {
                        isShow = true;
                        DialogUtil.fushuNotice(this, "点击录音后，播放器将会被锁定，请确保听完复述录音之后再进行录音", new OnDialogClickListener() {
                            @Override
                            public void onConfirm() {
                                isKnowTheNotice = true;
                                cannotView.setVisibility(View.VISIBLE);
                                isShow = false;
                            }

                            @Override
                            public void onCancel() {
                                isKnowTheNotice = false;
                                isShow = false;
                            }
                        });
                        break;
                    } else {
                        break;
                    }
                } else {
                    // After a re-record, pressing record also stops example playback.
                    if (reRecordTime > 0) {
                        if (isPlaying) {
                            stemPlayer.stop();
                            isPlaying = false;
                        }
                    }

                }

                // The record button toggles: when idle it goes through the permission check before
                // recording, when recording it ends the recording.
                if (!isRecording) {
                    StartRecordRuntimeDetected();
                } else {
                    endRecord();
                    iv_record.setBackgroundResource(R.drawable.bofang_normal);
                    tv_prompt.setText("短按开始录音");
                }
                break;
            case R.id.tv_toggle:
                String status = tv_toggle.getText().toString();

                // The toggle does nothing while a replay or a recording is running.
                if (isReplaying || isRecording) {
                    break;
                }

                // The label text holds the player state. The play label together with stemPause
                // resumes without reloading; the play label alone reloads the example through
                // playExample; any other label pauses.
                if (status.equals("播放")) {
                    if (stemPause) {
                        stemPlayer.start();
                        stemPause = false;
                        tv_toggle.setText("暂停");
                        break;
                    }
                    playExample();
                } else {
                    if (stemPlayer != null) {
                        stemPlayer.pause();
                        tv_toggle.setText("播放");
                        stemPause = true;
                    }
                }
                break;
            case R.id.cannotView:
                Log.i("playstate", "录音期间不能播放");
                break;
            case R.id.bt_reRecord:
                // Re-record is allowed once per segment and only before upload begins.
                if (!canReRecord) {
                    break;
                }
                if (reRecordTime > 0) {
                    break;
                }
                // Any running replay is stopped and released, recording is re-enabled and the grid
                // refreshed before the file is removed.
                if (replayPlayer != null && isReplaying) {
                    replayPlayer.stop();
                    replayPlayer.release();
                    replayPlayer = null;
                    isReplaying = false;
                    canRecord = true;
                    adapter.notifyDataSetChanged();
                }

                rl_submit.setVisibility(View.GONE);
                rl_record.setVisibility(View.VISIBLE);
                rl_seekBar.setVisibility(View.VISIBLE);

                // Deletes this segment's file and drops the last grid cell that endRecord
                // appended, for example [true, true, false] becomes [true, true].
                File file = new File(dir, mFileName);
                file.delete();
                reRecordTime++;
                int length = completeState.size();
                completeState.remove(length - 1);
                adapter.notifyDataSetChanged();
                break;
            case R.id.bt_submit:
                // The click goes on only when Utils.isFastClick returns true.
                if (!Utils.isFastClick()) {
                    break;
                }
                if (replayPlayer != null && isReplaying) {
                    replayPlayer.stop();
                    replayPlayer.release();
                    replayPlayer = null;
                    isReplaying = false;
                    canRecord = true;
                    adapter.notifyDataSetChanged();
                }
                if (quitState == UNUPLOADED) {        //state等于1表示已录但是没上传录音，按钮点击事件就是上传录音
                    uploadFilesAndVerify();
                } else if (quitState == UPLOADED) {        //本段录音已上传：全部录完则提交作业，否则继续下一段
                    if (bodyStatus == null) {
                        isException = true;
                        IToast.showCenter(NewFushuActivity.this, "异常状态4:bodyStatus isnull");
                        break;
                    }
                    // recordStatus "0" leads to the final submission. Any other value moves to the
                    // segment given by the status the upload just stored: the record UI comes
                    // back, re-record state resets and the new scenario text is shown.
                    int status1 = Integer.parseInt(bodyStatus.getRecordStatus());
                    if (status1 == 0) {
                        completeAllRecords();
                    } else {
                        rl_record.setVisibility(View.VISIBLE);
                        rl_submit.setVisibility(View.GONE);
                        rl_seekBar.setVisibility(View.VISIBLE);

                        getCurrentIndexPos();
                        tv_title.setText(bodyStatus.getNextRecord() + "/" + bodyStatus.getQueryCount());
                        bt_submit.setText("提交本题");
                        quitState = UNSTARTED;
                        // The upload success path has usually deleted this file already;
                        // File.delete simply returns false when it is absent.
                        File file1 = new File(dir, mFileName);
                        file1.delete();
                        reRecordTime = 0;
                        bt_reRecord.setBackgroundResource(R.drawable.button_chongxinluzhi_selector);
                        tv_toggle.setText("播放");
                        stemPause = false;
                        canReRecord = true;
                        setContent(currentQuestion);
                        notice.setVisibility(View.GONE);
                        cannotView.setVisibility(View.GONE);
                        // The label was just set to play and stemPause cleared, so this call takes
                        // the playExample branch and starts the next segment's example.
                        onClick(tv_toggle);
                    }
                } else {
                    IToast.showCenter(NewFushuActivity.this, "异常状态5:State=" + quitState);
                }
                break;
        }
        // Runs after the switch for every click, including those that broke out early.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            quit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Picks the exit message from quitState, then overrides it when the status says all segments
     * are recorded; a recordStatus that fails to parse is only logged and the first message stays.
     */
    private void quit() {
        String message = "";
        if (quitState == UNSTARTED) {
            message = "您还未开始本段录音，下次继续答题时将从当前情景段开始，是否退出？";
        } else if (quitState == UNUPLOADED) {
            message = "您还未上传本段录音，下次继续答题时系统不会保留本段录音，是否退出？";
        } else {
            message = "您已上传本段录音，下次继续答题时将从下一情景段开始，是否退出？";
        }

        try {
            if (bodyStatus != null) {
                int status1 = Integer.parseInt(bodyStatus.getRecordStatus());
                if (status1 == 0) {
                    message = "您已完成了本次复述作业,但是还没提交,是否退出??";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        DialogUtil.exitRecord(this, message, quitListener);
    }

    /**
     * Builds HTML with the one-based segment number in bold before the question text, so num 0 is
     * shown as segment 1.
     */
    private void setContent(int num) {
        String text = questionTexts.get(num).getQuestionText();
        String text2 = "<font color=\'#333333\'><b>" + "第" + "</b></font>" + "<font color=\'#333333\'><b>" + (num + 1) + "</b></font><font color=\'#333333\'><b>段情景：" + "</b></font><font color=\'#333333\'>" + text + "</font>";
        tv_content.setText(Html.fromHtml(text2));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!isKnowTheNotice) {
            if (!isShow) {
                isShow = true;
                DialogUtil.fushuNotice(this, "点击录音后，播放器将会被锁定，请确保理解作业问题再点击录音", new OnDialogClickListener() {
                    @Override
                    public void onConfirm() {
                        isKnowTheNotice = true;
                        cannotView.setVisibility(View.VISIBLE);
                        isShow = false;
                    }

                    @Override
                    public void onCancel() {
                        isKnowTheNotice = false;
                        isShow = false;
                    }
                });
            }
            return true;
        } else {
            if (stemPlayer.isPlaying()) {
                stemPlayer.stop();
                mTimer.cancel();
                seekBar.setProgress(0);
                tv_toggle.setText("播放");
                tv_currentTime.setText("0.00");
                tv_totalTime.setText("0.00");
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (canRecord) {
                        if (startRecord()) {
                            iv_record.setBackgroundResource(R.drawable.bofang_press);
                            tv_prompt.setText("正在录音");
                            startTimer();
                        }
                    } else {
                        IToast.showCenter(this, "正在播放录音，不能录制");
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (canRecord) {
                        endRecord();
                        tv_prompt.setText("录音结束");
                        iv_record.setBackgroundResource(R.drawable.bofang_normal);
                    }
                    break;
            }
            return true;
        }
    }

    /**
     * Replaces mTimer with a fresh Timer, since a cancelled Timer cannot schedule again, and
     * builds a task that counts recordSeconds, reusing an existing task.
     */
    private void startTimer() {
        if (mTimer == null) {
            mTimer = new Timer();
        } else {
            mTimer.cancel();
            mTimer = new Timer();
        }
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    recordSeconds++;
                }
            };
        }
    }

    //开始录音
    boolean startRecord() {
        // Resets the counter, pauses the example and names the file
        // userName_publishTime_label_n.mp3 with n = currentQuestion + 1. It recreates the file
        // empty, starts MP3Recorder and the countdown. Any exception returns false with a toast,
        // so callers change the UI only on true.
        recordSeconds = 0;
        try {
            if (isPlaying || stemPlayer.isPlaying()) {
                stemPlayer.pause();
            }
            mFileName = SharedPreferencesUtil.getLoginPreference(NewFushuActivity.this).getString("userName", "") + "_" +
                    publishTime + "_" + "复述" + "_" + "第" + (currentQuestion + 1) + "段.mp3";
            File dirFile = new File(dir);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            File fileName = new File(dir, mFileName);

            // Deleting and recreating an existing file starts each attempt from an empty file.
            if (!fileName.exists()) {
                fileName.createNewFile();
            } else {
                fileName.delete();
                fileName.createNewFile();
            }
            mp3Recorder = new MP3Recorder(fileName);
            mp3Recorder.start();
            isRecording = true;
            rippleLayout.startRippleAnimation();
            iv_record.setBackgroundResource(R.drawable.bofang_press);

            final int seconds;
            //开始倒计时
            if (recordCountDownTimer == null) {
                if (gangaocode == 1) {
                    tv_time.setText("15:00");
                    seconds = 15;
                } else {
                    tv_time.setText("5:00");
                    seconds = 5;
                }

                tv_time.setTextColor(ContextCompat.getColor(NewFushuActivity.this, R.color.seekbar_blue));
                // gangaocode 1 gives 1000 * 60 * 15 = 900000 ms; otherwise 300000 ms, ticking
                // every second.
                recordCountDownTimer = new CountDownTimer(1000 * 60 * seconds, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // For example millisUntilFinished 65000 gives time 65, min 1, sec 5 and
                        // "1:05"; from 30 seconds left the text turns red.
                        long time = millisUntilFinished / 1000;
                        long min = time / 60;
                        long sec = time % 60;
                        String showTime = min + ":" + (sec < 10 ? "0" + sec : sec);
                        tv_time.setText(showTime);
                        if (time <= 30) {
                            tv_time.setTextColor(Color.RED);
                        } else {
                            tv_time.setTextColor(ContextCompat.getColor(NewFushuActivity.this, R.color.seekbar_blue));
                        }
                    }

                    @Override
                    public void onFinish() {
                        tv_time.setText("");
                        endRecord();
                        iv_record.setBackgroundResource(R.drawable.bofang_normal);
                        tv_prompt.setText("短按开始录音");

                    }
                }.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Comparing from the literal also handles an exception whose message is null.
            if ("audio_exist".equals(e.getMessage())) {
                IToast.showCenter(this, "AudioRecord已被占用,请重试");
            } else {
                IToast.showCenter(this, "录制初始化失败,请重试");
            }
            return false;
        }
        return true;
    }

    //结束录音
    private void endRecord() {
        // The recorder is stopped and released only while it is recording. Every call then swaps
        // to the submit panel, appends one false grid cell and sets quitState to UNUPLOADED, so
        // each stop path adds exactly one cell.
        if (mp3Recorder != null) {
            if (mp3Recorder.isRecording()) {
                mp3Recorder.stop();
                mp3Recorder.release();
                mp3Recorder = null;
            }
        }

        rippleLayout.stopRippleAnimation();
        tv_time.setText("");
        isRecording = false;
        iv_record.setBackgroundResource(R.drawable.bofang_normal);
        if (recordCountDownTimer != null) {
            recordCountDownTimer.cancel();
            recordCountDownTimer = null;
        }


        rl_record.setVisibility(View.GONE);
        rl_submit.setVisibility(View.VISIBLE);
        rl_seekBar.setVisibility(View.GONE);
        // reRecordTime 0 keeps the re-record button active; any higher count shows it grayed.
        bt_reRecord.setBackgroundResource(reRecordTime == 0 ? R.drawable.button_chongxinluzhi_selector : R.drawable.homework_button_gray);
        bt_reRecord.setTextColor(ContextCompat.getColor(NewFushuActivity.this, reRecordTime == 0 ? R.color.text_color : R.color.gray));
        completeState.add(false);
        adapter.notifyDataSetChanged();
        quitState = UNUPLOADED;
        // Drops the reference to a previous replay player so the next grid tap builds a new one.
        if (replayPlayer != null) {
            replayPlayer = null;
            isReplaying = false;
        }
    }

    /**
     * Replays the local recording of the current segment and returns silently when the file is
     * missing. Playback starts in the prepared listener, which also blocks recording and marks the
     * replay running.
     */
    public void startPlay() {
        quitState = UNUPLOADED;
        File file = new File(dir, mFileName);
        if (!file.exists()) {
            return;
        }
        replayPlayer = new MediaPlayer();
        replayPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {

                // On completion recording is allowed again and the player released. Refreshing the
                // grid rebinds the false cell to its static icon, ending the animation started on
                // tap.
                try {
                    canRecord = true;
                    replayPlayer.stop();
                    replayPlayer.release();
                    isReplaying = false;
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        replayPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                mp.setVolume(1.0f, 1.0f);
                canRecord = false;
                isReplaying = true;
            }
        });
        replayPlayer.reset();
        try {
            replayPlayer.setDataSource(NewFushuActivity.this, Uri.fromFile(file));
            replayPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs on the Timer thread once a second; it touches no views and posts message 1 only while
     * the example is playing.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            if (stemPlayer == null || seekBar == null) {
                return;
            }
            try {
                if (!stemPlayer.isPlaying()) {
                    return;
                }
                playHandler.sendEmptyMessage(1);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds the activity weakly so a pending message does not keep a destroyed screen alive; a
     * cleared reference ends handling.
     */
    class MyHandler extends Handler {
        private WeakReference<NewFushuActivity> mReference;

        public MyHandler(NewFushuActivity activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            NewFushuActivity activity = mReference.get();
            if (activity == null) {
                return;
            }

            if (msg.what == 1) {

                try {
                    if (activity.stemPlayer != null) {
                        int position = activity.stemPlayer.getCurrentPosition();
                        int duration = activity.stemPlayer.getDuration();

                        // Progress = max * position / duration; with max 100, position 30000 and
                        // duration 120000 this is 25. A duration of 0 throws ArithmeticException,
                        // which is caught and logged.
                        long progressTemp = activity.seekBar.getMax() * position / duration;
                        activity.seekBar.setProgress((int) (progressTemp));

                        tv_currentTime.setText(CommonUtil.formatTime(position));
                        tv_totalTime.setText(CommonUtil.formatTime(duration));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mHeadphoneReceiver);
        if (stemPlayer != null && stemPlayer.isPlaying()) {
            stemPlayer.stop();
            stemPlayer.release();
            stemPlayer = null;
        }

        if (!TextUtils.isEmpty(mFileName)) {
            File file = new File(dir, mFileName);
            if (file.exists()) {
                file.delete();
            }
        }

        try {
            if (replayPlayer != null && isReplaying) {
                replayPlayer.stop();
                replayPlayer.release();
                replayPlayer = null;
                isReplaying = false;
                canRecord = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (mp3Recorder != null && mp3Recorder.isRecording()) {
                mp3Recorder.stop();
                mp3Recorder = null;
            }
            if (recordCountDownTimer != null) {
                recordCountDownTimer.cancel();
                recordCountDownTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cancelTimer();
    }

    /**
     * Renders completeState: true cells show the segment number and take no clicks, false cells
     * show a sound icon that toggles replay of the local recording.
     */
    class Adapter extends BaseAdapter {
        private ArrayList<Boolean> mList;

        public Adapter(ArrayList<Boolean> mList) {
            this.mList = mList;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(NewFushuActivity.this).inflate(R.layout.item_datika, null);
            }
            boolean state = mList.get(position);
            final MyTextView textView = ViewHolder.get(convertView, R.id.tv_datika);

            if (state) {
                textView.setBackgroundResource(R.drawable.bg_xuanzhong);
                textView.setTextColor(ContextCompat.getColor(NewFushuActivity.this, R.color.white));
                // Recycled views may carry a replay listener from a false cell, so it is cleared
                // explicitly.
                textView.setOnClickListener(null);
                textView.setText(String.valueOf(position + 1));
            } else {
                textView.setText("");
                textView.setBackgroundResource(R.drawable.sonic_4);
                textView.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        notice.setVisibility(View.GONE);//点击回放后隐藏提示
                        // Tapping while a replay runs pauses it; otherwise the animated background
                        // starts and startPlay builds a new player.
                        if (isReplaying) {
                            replayPlayer.pause();
                            isReplaying = false;
                            textView.setBackgroundResource(R.drawable.sonic_4);
                        } else {
                            textView.setBackgroundResource(R.drawable.anim_sonic);
                            ((AnimationDrawable) textView.getBackground()).start();
                            startPlay();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
            return convertView;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startRecordRuntime();
        } else {
            Toast.makeText(this, "用户拒绝了权限", Toast.LENGTH_SHORT).show();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Records at once when RECORD_AUDIO is already granted; otherwise it requests it and recording
     * continues in onRequestPermissionsResult.
     */
    private void StartRecordRuntimeDetected() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        } else {
            startRecordRuntime();
        }
    }

    private void startRecordRuntime() {
        // After a network error, recording stays blocked until an upload succeeds.
        if (isException) {
            return;
        }
        if (startRecord()) {
            iv_record.setBackgroundResource(R.drawable.bofang_press);
            tv_prompt.setText("录音中，再次短按结束录音");
            // cannotView is shown so taps on the player area hit the blocker while recording.
            cannotView.setVisibility(View.VISIBLE);
        }
    }

    //上传录音验证录音
    private void uploadFilesAndVerify() {
        // Re-record is disabled before the in-flight guard, so a repeated tap keeps it disabled.
        // The multipart request carries the file, its name as summary, nextRecord as curWorkCount
        // and currentResourceid.
        bt_reRecord.setBackgroundResource(R.drawable.homework_button_gray);
        canReRecord = false;
        if (isOk_uploadFilesAndVerify) {
            return;
        }
        isOk_uploadFilesAndVerify = true;
        try {
            progressDialog = new ProgressDialog(NewFushuActivity.this);
            progressDialog.setMessage("正在上传录音，请稍后...");
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("1111", "isOk_uploadFilesAndVerify:" + isOk_uploadFilesAndVerify);
        final File file = new File(dir, mFileName);
        RequestParams params = new RequestParams(HttpUtil.RETELLWORKSUBMIT);
        String userId = SharedPreferencesUtil.getLoginPreference(this).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(this).getString("token", "");
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("homeworkId", "" + newHomeworkId);
        params.addBodyParameter("resourceFile", file);
        params.addBodyParameter("summary", mFileName);
        params.addBodyParameter("curWorkCount", "" + bodyStatus.getNextRecord());
        params.addBodyParameter("retellResourceId", currentResourceid + "");
        params.addBodyParameter("token", token);

        HttpUtil.getInstance().uploadFile(this, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                FushuStatus fushuStatus = JSON.parseObject(result, FushuStatus.class);
                Header header = fushuStatus.getHeader();
                if (header.getStatus() == 0) {
                    // The server's new status replaces bodyStatus; currentQuestion and
                    // currentResourceid move to the next segment, the local file is deleted and
                    // quitState becomes UPLOADED.
                    bodyStatus = fushuStatus.getBody();
                    isException = false;
                    getCurrentIndexPos();
                    currentResourceid = resourceSpecs.get(currentQuestion).getResourceId();
                    file.delete();
                    quitState = UPLOADED;
                    int status = Integer.parseInt(bodyStatus.getRecordStatus());
                    if (status == 0) {
                        //state为0的情况是作业录完触发的
                        bt_submit.setText("提交作业");
                        try {
                            completeState.clear();
                            // All recorded: the grid becomes nextRecord true cells and the button
                            // offers final submission.
                            for (int i = 0; i < bodyStatus.getNextRecord(); i++) {
                                completeState.add(true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        bt_submit.setText("继续答题");
                        try {
                            completeState.clear();
                            // Otherwise the grid shows currentQuestion true cells; for example a
                            // new nextRecord of 4 gives index 3 and three numbered cells.
                            for (int i = 0; i < currentQuestion; i++) {
                                completeState.add(true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        adapter.notifyDataSetChanged();
                    }
                    notice.setVisibility(View.GONE);
                    IToast.showCenter(NewFushuActivity.this, "上传录音成功");
                } else {
                    CommonUtil.dealStatusCode(NewFushuActivity.this, header.getStatus(), header.getDetail());
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // quitState stays UNUPLOADED, so the next submit tap retries the upload; re-record
                // stays disabled and recording is blocked by isException.
                isException = true;
                IToast.showCenter(NewFushuActivity.this, "链接超时2,,请重试");
            }

            @Override
            public void onCancelled(CancelledException e) {
            }

            @Override
            public void onFinished() {
                // Runs after success or error: it closes the dialog and clears the in-flight
                // guard.
                try {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                isOk_uploadFilesAndVerify = false;
            }
        });
    }

    private void completeAllRecords() {
        // A dialog still showing from the upload is reused; otherwise a new one is shown.
        if (isOK_completeAllRecords) {
            return;
        }
        isOK_completeAllRecords = true;
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("正在提交作业，请稍后...");
                progressDialog.show();
            } else {
                if (progressDialog.isShowing() == false) {
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setMessage("正在提交作业，请稍后...");
                    progressDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        final RequestParams params1 = new RequestParams(HttpUtil.CREATERETELLHOMEWORKRESULT);
        HashMap<String, Object> map1 = new HashMap<>();
        String userId = SharedPreferencesUtil.getLoginPreference(this).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(this).getString("token", "");
        map1.put("userId", userId);
        map1.put("token", token);
        map1.put("homeworkId", "" + newHomeworkId);
        HttpUtil.getInstance().post(this, params1, map1, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The header is read from the nested "header" JSON string; a malformed
                    // response is only logged.
                    Header header = JSON.parseObject(jsonObject.getString("header"), Header.class);
                    if (header.getStatus() == 0) {
                        IToast.showCenter(NewFushuActivity.this, "提交成功");
                    } else {
                        CommonUtil.dealStatusCode(NewFushuActivity.this, header.getStatus(), header.getDetail());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Even after an error, onFinished below closes the activity.
                isException = true;
                IToast.showCenter(NewFushuActivity.this, "链接超时6,请重试");
            }

            @Override
            public void onCancelled(CancelledException e) {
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
                isOK_completeAllRecords = false;
                // Runs on every outcome, so the screen always closes once the submission request
                // finishes.
                MyActivityManager.getInstance().popOneActivity(NewFushuActivity.this, true);
            }
        });
    }

    class WeakHandler extends Handler {
        private WeakReference<NewFushuActivity> mReference;

        public WeakHandler(NewFushuActivity activity) {
            mReference = new WeakReference<NewFushuActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            NewFushuActivity activity = mReference.get();
            if (activity == null) {
                return;
            }
            super.handleMessage(msg);
            int minute = recordSeconds / 60;
            int second = recordSeconds % 60;
            String text1 = minute < 10 ? "0" + String.valueOf(minute) : String.valueOf(minute);
            String text2 = second < 10 ? "0" + String.valueOf(second) : String.valueOf(second);
            tv_prompt.setText(text1 + ":" + text2);
        }
    }

    private void getCurrentIndexPos() {
        // nextRecord is one-based, so 1 maps to index 0. A value of 0 or less leaves
        // currentQuestion negative, shows a toast and finishes the activity, and callers must
        // check for that.
        currentQuestion = bodyStatus.getNextRecord() - 1;
        if (currentQuestion < 0) {
            IToast.showCenter(NewFushuActivity.this, "休息一下,才能取得更好的成绩噢");
            finish();
        }
    }

    private void cancelTimer() {
        // Cancels and nulls both the Timer and its task so later calls build fresh ones; failures
        // are only logged.
        try {
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            if (mTimerTask != null) {
                mTimerTask.cancel();
                mTimerTask = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
