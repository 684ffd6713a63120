/*
 * Runs a listen-and-retell recording exercise: it plays prompt clips through one shared
 * MediaPlayer, records the student's spoken answer to an MP3 file, lets the student replay it, and
 * uploads it for checking. init wires the views and the player, fetches the homework detail and
 * starts the first clip. The type field records which clip stage the stem player is in, so its
 * completion listener and the play toggle know what comes next. Recording ends in endRecord, which
 * shows the submit panel; submit uploads through uploadFilesAndVerify, and the integer the server
 * returns (TT) picks the next clip. quitState tracks the segment's progress and controls both the
 * exit dialog text and the submit button branch, while headphone and phone events pause and resume
 * both players through the stemPause and replayPause flags.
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
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.sylavia.homework_student.Interface.OnDialogClickListener;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.eventbus.HeadPhoneStateEvent;
import com.sylavia.homework_student.eventbus.TelephonyStateEvent;
import com.sylavia.homework_student.model.Header;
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
 * The activity is its own click and touch listener; onClick dispatches on view id for the back,
 * submit, record, re-record, blocker and play-toggle views.
 */
public class ZZNewFushuActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    /**
     * Created fresh for each recording in startRecord, and stopped, released and set to null in
     * endRecord, so a non-null value means a recording may still be running.
     */
    private MP3Recorder mp3Recorder;
    // 录音按钮
    private ImageView iv_record;
    private GridView mGridView;
    private MyTextView tv_title, tv_content, tv_time, tv_prompt, tv_back;
    private Button bt_reRecord, bt_submit;
    private RelativeLayout rl_record, rl_seekBar, rl_submit;
    private RippleLayout rippleLayout;
    private CountDownTimer recordCountDownTimer;

    /**
     * Values of quitState: UNSTARTED means nothing recorded for the current segment, UNUPLOADED
     * means a recording exists but the server has not accepted it, UPLOADED means the upload
     * succeeded.
     */
    private static final int UNSTARTED = 0;
    private static final int UNUPLOADED = 1;
    private static final int UPLOADED = 2;
    /**
     * Built in init from the external storage root; every recording is created here and later read
     * back by mFileName.
     */
    private String dir; // 音频存储路径
    private HeadphoneStateReceiver mHeadphoneReceiver;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Cleared while the student's own recording is replaying and set again when that replay
     * completes or is stopped by submit or re-record; onTouch checks it before starting or ending
     * a recording.
     */
    private boolean canRecord = true; // 能否进行录音
    /**
     * Reset to 0 at the start of each recording; the task built in startTimer increments it and
     * WeakHandler formats it as minutes and seconds.
     */
    private int recordSeconds = 0; // 记录录音时长, 单位秒
    /**
     * Zero-based segment index taken from the status extra as getNextRecord() - 1, so a nextRecord
     * of 3 gives index 2, shown to the student as segment 3.
     */
    private int currentQuestion = 0; // 当前第几段录音
    private List<QuestionText> questionTexts; // 问题
    private List<ResourceSpecs> resourceSpecs; // 资源描述
    /**
     * Holds the activity weakly, so a message still queued after the activity is gone is dropped
     * instead of updating dead views.
     */
    private WeakHandler mHandler;

    /**
     * Starts as UNSTARTED; endRecord and startPlay move it to UNUPLOADED, a successful upload or a
     * resumed status with recordStatus 0 moves it to UPLOADED, and pressing continue returns it to
     * UNSTARTED.
     */
    private int quitState = UNSTARTED;
    private int newHomeworkId = 0; // 作业ID

    private OnDialogClickListener quitListener;


    private MyTextView notice;
    /**
     * One entry per grid cell: true marks a finished segment shown with its number, false marks
     * the current recording that is not yet uploaded and can be replayed. endRecord appends false
     * and re-record removes the last entry.
     */
    private ArrayList<Boolean> completeState;
    /**
     * Built around the same list object as completeState, so changes to that list show in the grid
     * after notifyDataSetChanged.
     */
    private Adapter adapter;
    /**
     * Set when fetching the homework or submitting the final result fails; while true,
     * startRecordRuntime refuses to start a recording.
     */
    private boolean isException = false; //标识是否异常

    private String mFileName;
    private ProgressDialog loadingDialog;
    /**
     * Intent extra "isgangao"; a value of 1 gives a 15-minute recording limit, anything else gives
     * 5 minutes.
     */
    private int gangaocode = 0;
    /**
     * onTouch shows the player-lock notice until this is true; it is also set directly when
     * earlier segments are already complete.
     */
    private boolean isKnowTheNotice = false;
    /**
     * Set while the notice dialog is open, so repeated touches do not stack more than one dialog.
     */
    private boolean isShow = false;
    /**
     * Cleared when an upload starts and restored by the continue branch of submit, so the student
     * cannot re-record a segment whose upload is under way or done.
     */
    private boolean canReRecord = true;
    private boolean isPlaying = false;
    /**
     * Counts re-records of the current segment. The re-record button acts only while it is 0, so
     * each segment allows one re-record; the continue branch of submit resets it and a resumed
     * uploaded segment sets it to 1.
     */
    private int reRecordTime;
    private boolean isReplaying = false;
    /**
     * True from a successful startRecord until endRecord; the record button uses it to choose
     * between start and end, and the play toggle ignores presses while it is set.
     */
    private boolean isRecording = false;
    /**
     * First space-separated token of the server's publish time; it becomes part of each
     * recording's file name.
     */
    private String publishTime;
    private boolean isDelete;
    //----------播放复述---
    private FushuStatusBody bodyStatus;
    /**
     * Resource id of the current segment, taken by position from resourceSpecs and sent with the
     * upload as retellResourceId.
     */
    private int currentResourceid = 0;

    private String audioUrl;
    private MediaPlayer stemPlayer; // 播放音频对象
    private MediaPlayer replayPlayer; // 播放音频对象
    /**
     * Receives what == 1 from MyTimerTask once a second and moves the seek bar and time labels on
     * the main thread.
     */
    private MyHandler playHandler; // 播放音频进度条
    //-------------------------
    private boolean stemPause; //题干播放是否因电话或耳机停止
    private boolean replayPause; //回放播放是否因电话或耳机停止
    private SeekBar seekBar; // 显示播放进度条
    private MyTextView tv_currentTime, tv_totalTime;
    private MyTextView tv_toggle;
    /**
     * Stage of the stem player: 1 prompt, 2 answer result, 3 standard answer, 4 final result. Each
     * PlayItem method sets it before preparing, and the completion listener and play toggle branch
     * on it.
     */
    private int type = 0; //播放类型
    /**
     * Integer body of the last successful upload response, passed to PlayItem2 and PlayItem4,
     * where 1 selects the first clip and any other value, including the starting 0, selects the
     * second.
     */
    private int TT = 0;
    /**
     * Overlay over the player area; it is made visible when recording starts or the notice is
     * confirmed, and its click only logs, so taps on the covered controls do nothing.
     */
    private View cannotView;
    /**
     * Guard for completeAllRecords: set when a request starts and cleared in onFinished, so a
     * second call while one is pending returns at once.
     */
    private boolean isOK_completeAllRecords = false;
    /**
     * Same guard pattern for uploadFilesAndVerify, cleared in that request's onFinished.
     */
    private boolean isOk_uploadFilesAndVerify;
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zzactivity_fushu);
        init();
    }

    /**
     * Binds the views, reads the intent extras, registers the headphone receiver and sets up the
     * stem player's listeners. It then starts the homework request and the first clip; the request
     * is asynchronous, so the clip starts preparing before the segment data arrives.
     */
    private void init() {
        tv_back = (MyTextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_content = (MyTextView) findViewById(R.id.tv_content);
        tv_title = (MyTextView) findViewById(R.id.tv_title);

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

        // The trailing slash matters only for display, because files are opened with new File(dir,
        // name).
        dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SylaVia/Audio/";
        // Both extras fall back to 0 when the intent lacks them; a homeworkId of 0 is still sent
        // to the server as "0".
        newHomeworkId = getIntent().getIntExtra("homeworkId", 0);
        gangaocode = getIntent().getIntExtra("isgangao", 0);

        bodyStatus = (FushuStatusBody) getIntent().getSerializableExtra("status");

        mHeadphoneReceiver = new HeadphoneStateReceiver();
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(mHeadphoneReceiver, CommonUtil.getHeadphoneReceiverIntentFilter());
        notice = (MyTextView) findViewById(R.id.notice);
        notice.setVisibility(View.GONE);
        completeState = new ArrayList<Boolean>();
        // Exit dialog callbacks: confirming pops this activity through the activity manager, and
        // cancelling leaves every state unchanged.
        quitListener = new OnDialogClickListener() {
            @Override
            public void onConfirm() {
                MyActivityManager.getInstance().popOneActivity(ZZNewFushuActivity.this, true);
            }

            @Override
            public void onCancel() {

            }
        };

        //初始化播放控件 播放复述
        playHandler = new MyHandler(this);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        // Returning true consumes every touch, so the student cannot drag the seek bar; only
        // playHandler moves it.
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        stemPlayer = new MediaPlayer(); // 新建媒体播放器
        // When a clip is ready it starts playing, the toggle shows the pause label and a new
        // one-second Timer drives MyTimerTask. The old timer is cancelled first so only one timer
        // ever ticks, and the loading dialog from playExample is closed here.
        stemPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                tv_totalTime.setText(CommonUtil.formatTime(stemPlayer.getDuration()));
                stemPlayer.start();
                tv_toggle.setText("暂停");
                if (mTimer != null) {
                    mTimer.cancel();
                }
                mTimer = new Timer();
                mTimer.schedule(new MyTimerTask(), 0, 1000);
                isPlaying = true;
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

            }
        });
        // Only stage 2 continues by itself, going straight into the standard answer (PlayItem3);
        // the other stages show a toast and wait for the student. The current-time label is set to
        // the full duration so the bar reads as finished.
        stemPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                tv_currentTime.setText(CommonUtil.formatTime(stemPlayer.getDuration()));
                tv_toggle.setText("播放");
                isPlaying = false;
                if (type == 1) {
                    IToast.showCenter(ZZNewFushuActivity.this, "2.播放题干完成--点击开始录制答案");
                } else if (type == 2) {
                    IToast.showCenter(ZZNewFushuActivity.this, "4.播放回答结果完成");
                    PlayItem3();
                } else if (type == 3) {
                    IToast.showCenter(ZZNewFushuActivity.this, "6.播放标准答案完成--点击开始录制复述答案");
                } else if (type == 4) {
                    IToast.showCenter(ZZNewFushuActivity.this, "恭喜你完成了本次测评");

                }
            }
        });

        //监听缓冲进度
        stemPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                seekBar.setSecondaryProgress(percent);
            }
        });

        //播放按钮
        cannotView = findViewById(R.id.cannotView);
        cannotView.setOnClickListener(this);
        tv_toggle = (MyTextView) findViewById(R.id.tv_toggle);
        tv_toggle.setOnClickListener(this);

        // Fetches the homework detail first, because setContent and the grid depend on it.
        getHomework();
        PlayItem1();
    }


    /**
     * Stage 1 plays the prompt. type must be set before prepareAsync so the completion listener
     * sees the right stage, and reset returns the reused player to its idle state, which
     * setDataSource requires.
     */
    private void PlayItem1() { //1.播放题干
        IToast.showCenter(ZZNewFushuActivity.this, "1.开始播放题干");
        type = 1;
        try {
            stemPlayer.reset();//把各项参数恢复到初始状态
            stemPlayer.setDataSource("http://cdn.example/20171223_1218260473.mp3");
            stemPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stage 2 plays the result of the answer; t is TT from the upload, so 1 picks the first URL
     * and any other value picks the second.
     */
    private void PlayItem2(int t) { //3.播放回答结果
        IToast.showCenter(ZZNewFushuActivity.this, "3.播放回答结果");
        type = 2;
        String web = "";
        if (t == 1) {
            web = "http://cdn.example/20171223_1230390222.mp3";
        } else {
            web = "http://cdn.example/20171223_1232190763.mp3";
        }
        try {
            stemPlayer.reset();//把各项参数恢复到初始状态
            stemPlayer.setDataSource(web);
            stemPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stage 3, the standard answer, starts automatically when stage 2 completes.
     */
    private void PlayItem3() { // 5.播放标准答案
        IToast.showCenter(ZZNewFushuActivity.this, "5.播放标准答案");
        type = 3;
        String web = "http://cdn.example/20171223_1225270872.mp3";
        try {
            stemPlayer.reset();//把各项参数恢复到初始状态
            stemPlayer.setDataSource(web);
            stemPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stage 4 is reached from the play toggle while type is 3, that is, after the standard answer.
     * As in PlayItem2, t == 1 selects the first clip.
     */
    private void PlayItem4(int t) { //8.播放回答结果
        IToast.showCenter(ZZNewFushuActivity.this, "8.播放回答结果");
        type = 4;
        String s = "";
        if (t == 1) {
            s = "http://cdn.example/20171223_1228110147.mp3";
        } else {
            s = "http://cdn.example/20171223_1229230029.mp3";
        }
        try {
            stemPlayer.reset();//把各项参数恢复到初始状态
            stemPlayer.setDataSource(s);
            stemPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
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
            case 0:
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
                // isPlaying throws IllegalStateException in some player states; the catch treats
                // that as "nothing to pause" and leaves the switch.
                try {
                    // 耳机拔出时暂停播放
                    if (stemPlayer != null && stemPlayer.isPlaying()) {
                        stemPlayer.pause();
                        stemPause = true;
                    }
                    if (replayPlayer != null && replayPlayer.isPlaying()) {
                        replayPlayer.pause();
                        replayPause = true;

                    }
                    break;
                } catch (Exception e) {
                    break;
                }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTelephonyStateEvent(final TelephonyStateEvent event) {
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
                    break;
                } catch (Exception e) {
                    break;
                }

            case 1:
                // replayPause can outlive replayPlayer (it is dropped on submit, re-record and
                // endRecord), so the player is checked before it is resumed.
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
     * 获取作业
     */
    private void getHomework() {
        RequestParams params = new RequestParams(HttpUtil.GET_HOMEWORK_DETAIL_V2);
        HashMap<String, Object> paramsMap = new HashMap<>();
        String userId = SharedPreferencesUtil.getLoginPreference(this).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(this).getString("token", "");
        paramsMap.put("userId", userId);
        paramsMap.put("token", token);
        paramsMap.put("homeworkId", String.valueOf(newHomeworkId));
        paramsMap.put("type", "HomeworkTypeVoice");
        HttpUtil.getInstance().post(this, params, paramsMap, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                HomeWork homeWork = JSON.parseObject(s, HomeWork.class);
                int status = homeWork.getHeader().getStatus();
                if (status == 0) {
                    HomeWorkBody body = homeWork.getBody();
                    String publish = body.getPublishTimeInSec();
                    // Keeps the part before the first space, so "a b" becomes "a".
                    publishTime = publish.split(" ")[0];
                    HomeworkDetail detail = body.getHomeworkDetail();
                    questionTexts = detail.getQuestionTexts();
                    resourceSpecs = detail.getResourceSpecs();

                    // Must run before currentQuestion is used. When nextRecord is 0 or less it
                    // finishes the activity, but the callback keeps running, so the check below
                    // stops it before the list lookups.
                    getCurrentIndexPos(); // NOTICE: 注意这个要优先调用
                    if (currentQuestion < 0) {
                        return;
                    }
                    // Looks up the spec by position in resourceSpecs, while
                    // getCurrentRecourceSpecs matches specs by resource id.
                    currentResourceid = resourceSpecs.get(currentQuestion).getResourceId();
                    // Marks each earlier segment as complete, for example currentQuestion 2 gives
                    // [true, true]; these cells are numbered and cannot be clicked.
                    if (currentQuestion > 0) { //第一次打开时，currentQuestion==0，不执行循环
                        for (int i = 0; i < currentQuestion; i++) {
                            completeState.add(true);
                            isKnowTheNotice = true;
                            notice.setVisibility(View.GONE);
                        }
                    }
                    // recordStatus "0" treats the current segment as already uploaded. The submit
                    // panel opens labelled "立即提交" (submit now), re-record is grayed and blocked by
                    // reRecordTime = 1, quitState becomes UPLOADED, and the grid is rebuilt with
                    // nextRecord true entries.
                    if (Integer.parseInt(bodyStatus.getRecordStatus()) == 0) {
                        rl_record.setVisibility(View.GONE);
                        rl_submit.setVisibility(View.VISIBLE);
                        rl_seekBar.setVisibility(View.GONE);
                        bt_submit.setText("立即提交");
                        reRecordTime += 1;
                        bt_reRecord.setBackgroundResource(R.drawable.homework_button_gray);
                        bt_reRecord.setTextColor(ContextCompat.getColor(ZZNewFushuActivity.this, R.color.gray));
                        tv_title.setText(bodyStatus.getNextRecord() + "/" + bodyStatus.getQueryCount());
                        notice.setVisibility(View.GONE);
                        quitState = UPLOADED;
                        try {
                            // The list is cleared first so these entries replace the ones added by
                            // the earlier loop instead of being appended to them.
                            completeState.clear();
                            for (int i = 0; i < bodyStatus.getNextRecord(); i++) {
                                completeState.add(true);
                                isKnowTheNotice = true;
                                notice.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            // If rebuilding fails, the student is told that all retell recordings
                            // are done and should be submitted.
                            IToast.showCenter(ZZNewFushuActivity.this, "您已经完成了所有复述录音,请提交");
                            e.printStackTrace();
                        }
                    } else {
                        tv_title.setText(bodyStatus.getNextRecord() + "/" + bodyStatus.getQueryCount());
                    }
                    // A new adapter is set on each successful fetch, holding the same
                    // completeState object that later edits change.
                    adapter = new Adapter(completeState);
                    mGridView.setAdapter(adapter);
                    setContent(currentQuestion);
                } else {
                    // Any non-zero header status goes to the shared status handler together with
                    // the server's detail text.
                    CommonUtil.dealStatusCode(ZZNewFushuActivity.this, homeWork.getHeader().getStatus(), homeWork.getHeader().getDetail());
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // A failed fetch blocks recording through isException, because no segment data is
                // available.
                isException = true;
                IToast.showCenter(ZZNewFushuActivity.this, "链接超时3,请重试");
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Shows a loading dialog and plays the current segment's sample audio through the stem player;
     * onPrepared closes the dialog. The overlay is hidden at the start and shown again only when
     * no matching spec exists.
     */
    private void playExample() {
        cannotView.setVisibility(View.GONE);
        loadingDialog = new ProgressDialog(this); // 显示加载中
        loadingDialog.setTitle("音频加载中，请稍候...");
        loadingDialog.show();
        ResourceSpecs currentRecourceSpecs = getCurrentRecourceSpecs();
        if (currentRecourceSpecs == null) {
            IToast.showCenter(this, "当前情景段没有示例音频");
            cannotView.setVisibility(View.VISIBLE);
        } else {
            try {
                stemPlayer.reset();//把各项参数恢复到初始状态
                stemPlayer.setDataSource(currentRecourceSpecs.getDownloadUrl());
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
     * Takes the resource id of the current question text and returns the first spec with the same
     * id. It returns null when either list is null or empty or nothing matches; an out-of-range
     * index is caught and reported with the index and list size.
     */
    private ResourceSpecs getCurrentRecourceSpecs() {
        try {
            if (questionTexts != null && questionTexts.size() > 0 && resourceSpecs != null && resourceSpecs.size() > 0) { // 从questionTexts中取resourceId
                int currentResourceId = questionTexts.get(currentQuestion).getResourceId();
                for (ResourceSpecs resourceSpecs1 : resourceSpecs) {
                    if (currentResourceId == resourceSpecs1.getResourceId()) {
                        return resourceSpecs1;
                    }
                }
            }
        } catch (Exception e) {
            IToast.showCenter(ZZNewFushuActivity.this, "异常状态9:找不到对应的资源+" + currentQuestion + ":" + resourceSpecs.size());
            e.printStackTrace();
        }


        return null;
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                quit();
                break;
            case R.id.bt_submit:
                // When Utils.isFastClick() returns false the click is only tracked and then
                // dropped, so repeated taps do not submit twice.
                if (!Utils.isFastClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Stops and releases the student's replay before leaving the segment; restoring
                // canRecord and refreshing the adapter puts the grid cell back to its idle icon.
                if (replayPlayer != null && isReplaying) {
                    replayPlayer.stop();
                    replayPlayer.release();
                    replayPlayer = null;
                    isReplaying = false;
                    canRecord = true;
                    adapter.notifyDataSetChanged();
                }
                // Both branches pass the current type; uploadFilesAndVerify uses a status of 3
                // only to choose its toast text.
                if (quitState == UNUPLOADED) {
                    if (type == 3) {
                        uploadFilesAndVerify(type);
                        break;
                    } else {
                        uploadFilesAndVerify(type);
                        break;
                    }
                } else if (quitState == UPLOADED) {
                    //本题回答已经上传完成，点击继续下一题
                    rl_record.setVisibility(View.VISIBLE);
                    rl_submit.setVisibility(View.GONE);
                    rl_seekBar.setVisibility(View.VISIBLE);
                    quitState = UNSTARTED;
                    File f = new File(dir, mFileName);
                    reRecordTime = 0;
                    bt_reRecord.setBackgroundResource(R.drawable.button_chongxinluzhi_selector);
                    tv_toggle.setText("播放");
                    stemPause = false;
                    canReRecord = true;
                    notice.setVisibility(View.GONE);
                    cannotView.setVisibility(View.GONE);
                    onClick(tv_toggle);
                } else {
                    IToast.showCenter(ZZNewFushuActivity.this, "异常状态5:State=" + quitState);
                }
                break;
            // Toggles recording: when not recording it goes through the permission check,
            // otherwise it ends the recording and resets the button and prompt. After a re-record,
            // a clip still playing is stopped first.
            case R.id.iv_record_button:
                if (reRecordTime > 0 && isPlaying) {
                    stemPlayer.stop();
                    isPlaying = false;
                }
                if (!isRecording) {
                    StartRecordRuntimeDetected();
                } else {
                    endRecord();
                    iv_record.setBackgroundResource(R.drawable.bofang_normal);
                    tv_prompt.setText("短按开始录音");
                }
                break;
            case R.id.bt_reRecord:
                // Re-record is refused once an upload has started (canReRecord false) or the
                // segment was already re-recorded once (reRecordTime > 0).
                if (!canReRecord) {
                    break;
                }
                if (reRecordTime > 0) {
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
                // Returns to the record panel and removes the last grid entry, the false that
                // endRecord added, so [true, false] becomes [true]; endRecord adds it again when
                // the new recording ends.
                rl_submit.setVisibility(View.GONE);
                rl_record.setVisibility(View.VISIBLE);
                rl_seekBar.setVisibility(View.VISIBLE);
                File file = new File(dir, mFileName);
                reRecordTime += 1;
                int size = completeState.size();
                completeState.remove(size - 1);
                adapter.notifyDataSetChanged();
                break;
            case R.id.cannotView:
                Log.i("playstate", "录音期间不能播放");
                break;
            // The toggle does nothing while the student's own recording replays or a new one is
            // being recorded. With the "播放" (play) label it resumes a paused clip or starts the
            // next stage's clip chosen by type; with any other label it pauses and sets stemPause.
            case R.id.tv_toggle:
                String text = tv_toggle.getText().toString();
                if (isReplaying) {
                    break;
                }
                if (isRecording) {
                    break;
                }
                if (text.equals("播放")) {
                    if (stemPause) {
                        stemPlayer.start();
                        stemPause = false;
                        tv_toggle.setText("暂停");
                    } else {
                        if (type == 3) {
                            PlayItem4(TT);
                        } else {
                            PlayItem2(TT);
                        }
                    }
                } else {
                    if (stemPlayer != null) {
                        stemPlayer.pause();
                        tv_toggle.setText("播放");
                        stemPause = true;
                    }
                }
                break;
        }
        // Reached by every case that breaks out of the switch, so those clicks are reported to the
        // click tracker.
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
     * Picks the exit warning from quitState: not started keeps this segment for next time, not
     * uploaded discards the recording, uploaded continues from the next segment.
     * DialogUtil.exitRecord then shows it with quitListener.
     */
    private void quit() {
        String str = "";
        if (quitState == UNSTARTED) {
            str = "您还未开始本段录音，下次继续答题时将从当前情景段开始，是否退出？";
        } else if (quitState == UNUPLOADED) {
            str = "您还未上传本段录音，下次继续答题时系统不会保留本段录音，是否退出？";
        } else {
            str = "您已上传本段录音，下次继续答题时将从下一情景段开始，是否退出？";
        }
        DialogUtil.exitRecord(this, str, quitListener);
    }

    /**
     * Runs on the Timer's background thread, so it does not touch views; it only posts what == 1
     * to playHandler, and only while the clip is playing. isPlaying can throw in some player
     * states, so the check is wrapped.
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
     * Renders "第N段情景：" (segment N scenario) in bold dark gray followed by the question text, with
     * N = current + 1, so index 0 shows as segment 1. It needs questionTexts to be loaded and
     * current to be a valid index.
     */
    private void setContent(int current) {
        int number = current + 1;
        String bold = "<font color='#333333'><b>" + "第" + "</b></font>" + "<font color='#333333'><b>"
                + number + "" + "</b></font><font color='#333333'><b>" + "段情景：" + "</b></font>";
        String nor = "<font color='#333333'>" + questionTexts.get(current).getQuestionText() + "</font>";
        tv_content.setText(Html.fromHtml(bold + nor));

    }

    /**
     * 按下开始录音，抬起结束录音
     */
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
        }
        if (stemPlayer.isPlaying()) {
            stemPlayer.stop();
            // mTimer was created by onPrepared when the clip started, so it exists whenever
            // stemPlayer reports playing here.
            mTimer.cancel();
            seekBar.setProgress(0);
            tv_toggle.setText("播放");
            tv_currentTime.setText("0.00");
            tv_totalTime.setText("0.00");
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!canRecord) {
                    IToast.showCenter(this, "正在播放录音，不能录制");
                } else {
                    boolean end = startRecord();
                    if (end) {
                        iv_record.setBackgroundResource(R.drawable.bofang_press);
                        tv_prompt.setText("正在录音");
                        startTimer();
                    }
                    break;
                }
                break;
            case MotionEvent.ACTION_UP:

                if (!canRecord) {
                } else {
                    endRecord();
                    tv_prompt.setText("录音结束");
                    iv_record.setBackgroundResource(R.drawable.bofang_normal);
                    break;
                }

                break;
        }
        return true;
    }

    /**
     * Replaces mTimer with a new Timer, cancelling the old one, and creates the counting task only
     * once, keeping an existing task.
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

    /**
     * 开始录音的准备工作
     */
    boolean startRecord() {
        recordSeconds = 0;
        try {
            if (isPlaying || stemPlayer.isPlaying()) {
                stemPlayer.pause();
            }

            String userName = SharedPreferencesUtil.getLoginPreference(this).getString("userName", "");
            // For currentQuestion 1 the name ends in "_复述_第2段.mp3" (retell, segment 2); the
            // leading millisecond time keeps names distinct between recordings.
            mFileName = System.currentTimeMillis() + userName + "_" + publishTime + "_复述" + "_第" + (currentQuestion + 1) + "段" + ".mp3";
            File dirs = new File(dir);
            if (!dirs.exists()) {
                dirs.mkdirs();
            }
            File file = new File(dir, mFileName);
            if (!file.exists()) {
                file.createNewFile();
            } else {
                file.createNewFile();
            }
            mp3Recorder = new MP3Recorder(file);
            mp3Recorder.start();
            isRecording = true;
            rippleLayout.startRippleAnimation();
            iv_record.setBackgroundResource(R.drawable.bofang_press);
            // A countdown starts only when none exists; endRecord cancels it and sets it to null,
            // so each recording gets a fresh one.
            if (recordCountDownTimer == null) {
                int recordTime = 0;
                if (gangaocode == 1) {
                    tv_time.setText("15:00");
                    recordTime = 15;
                } else {
                    tv_time.setText("5:00");
                    recordTime = 5;
                }
                tv_time.setTextColor(ContextCompat.getColor(ZZNewFushuActivity.this, R.color.seekbar_blue));
                // Minutes become milliseconds, so 5 gives 300000 ms with a tick every 1000 ms.
                recordCountDownTimer = new CountDownTimer(recordTime * 60 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // 65000 ms left gives second 65, v 1, s 5 and the text "1:05"; at 30
                        // seconds or less the text turns red.
                        long second = millisUntilFinished / 1000;
                        long v = second / 60;
                        long s = second % 60;

                        String startTime = v + ":" + (s < 10 ? "0" + s : s);
                        tv_time.setText(startTime);
                        if (second <= 30) {
                            tv_time.setTextColor(Color.RED);
                        } else {
                            tv_time.setTextColor(ContextCompat.getColor(ZZNewFushuActivity.this, R.color.seekbar_blue));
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
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // The recorder reports a busy audio input with the message "audio_exist", which gets
            // its own toast; every other failure shows the general initialization-failed text.
            if ("audio_exist".equals(e.getMessage())) {
                IToast.showCenter(ZZNewFushuActivity.this, "AudioRecord已被占用,请重试");
            } else {
                IToast.showCenter(ZZNewFushuActivity.this, "录制初始化失败,请重试");
            }
            return false;
        }
    }

    /**
     * 结束录音
     */
    private void endRecord() {
        if (mp3Recorder != null) {
            if (mp3Recorder.isRecording()) {
                mp3Recorder.stop();
                mp3Recorder.release();
                mp3Recorder = null;
            }
        }

        //正常录音的东西
        rippleLayout.stopRippleAnimation();
        tv_time.setText("");
        isRecording = false;
        iv_record.setBackgroundResource(R.drawable.bofang_normal);
        if (recordCountDownTimer != null) {
            recordCountDownTimer.cancel();
            recordCountDownTimer = null;
        }
        //隐藏和取消的东西
        rl_record.setVisibility(View.GONE);
        rl_submit.setVisibility(View.VISIBLE);
        rl_seekBar.setVisibility(View.GONE);
        bt_reRecord.setBackgroundResource(reRecordTime == 0 ? R.drawable.button_chongxinluzhi_selector : R.drawable.homework_button_gray);
        bt_reRecord.setTextColor(ContextCompat.getColor(this, reRecordTime == 0 ? R.color.text_color : R.color.gray));
        completeState.add(false);
        quitState = UNUPLOADED;
        // The player is released here and its reference dropped.
        if (replayPlayer != null) {
            replayPlayer.release();
            replayPlayer = null;
            isReplaying = false;
        }

    }

    //复述时播放功能
    public void startPlay() {
        // Replaying counts as having a recording that is not uploaded, so the exit dialog warns
        // that it will be discarded.
        quitState = UNUPLOADED;
        File file = new File(dir, mFileName);
        if (!file.exists()) {
            return;
        }
        //初始化播放器
        if (replayPlayer != null) {
            replayPlayer.release();
        }
        replayPlayer = new MediaPlayer();
        replayPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer m) {
                canRecord = true;
                m.stop();
                isReplaying = false;
                adapter.notifyDataSetChanged();

            }
        });
        replayPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                mp.setVolume(1, 1);
                canRecord = false;
                isReplaying = true;
            }
        });
        replayPlayer.reset();
        try {
            replayPlayer.setDataSource(ZZNewFushuActivity.this, Uri.fromFile(file));
            // prepare is synchronous, so this call waits until the local file is ready; an
            // IOException is only logged and nothing plays.
            replayPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(mHeadphoneReceiver);
        if (stemPlayer != null) {
            if (stemPlayer.isPlaying()) {
                stemPlayer.stop();
            }
            stemPlayer.release();
            stemPlayer = null;
        }
        if (!TextUtils.isEmpty(mFileName)) {
            File file = new File(dir, mFileName);
            file.exists();
        }
        // 录音回放
        if (replayPlayer != null) {
            if (isReplaying) {
                replayPlayer.stop();
                isReplaying = false;
                canRecord = true;
            }
            replayPlayer.release();
            replayPlayer = null;
        }
        try {
            if (mp3Recorder != null) {
                if (mp3Recorder.isRecording()) {
                    mp3Recorder.stop();
                    mp3Recorder = null;
                }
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
     * Starts recording directly when RECORD_AUDIO is already granted; otherwise it asks for it,
     * and recording begins from onRequestPermissionsResult.
     */
    private void StartRecordRuntimeDetected() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);

        } else {
            startRecordRuntime();
        }
    }

    /**
     * Does nothing after a failed homework fetch or final submission (isException). On a
     * successful start it shows the overlay so the player stays locked during the recording.
     */
    private void startRecordRuntime() {
        if (isException) {
            return;
        } else {
            if (startRecord()) {
                iv_record.setBackgroundResource(R.drawable.bofang_press);
                tv_prompt.setText("录音中，再次短按结束录音");
                cannotView.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Locks re-record, then uses isOk_uploadFilesAndVerify to keep a second upload from starting
     * while one is pending. It sends the user, homework, recording file, file name and resource id
     * as a multipart upload. On header status 0 the segment becomes UPLOADED, the submit button
     * reads "继续" (continue) and TT takes the response body.
     */
    private void uploadFilesAndVerify(int status) {
        bt_reRecord.setBackgroundResource(R.drawable.homework_button_gray);
        canReRecord = false;


        if (isOk_uploadFilesAndVerify) {
            return;
        }
        isOk_uploadFilesAndVerify = true;
        //上传录音文件
        try {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在上传录音，请稍后...");
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This toast appears before the request is sent, so it reflects the stage (3 means retell
        // answer), not the server's reply.
        if (status == 3) {
            IToast.showCenter(ZZNewFushuActivity.this, "7.上传复述答案成功");
        } else {
            IToast.showCenter(ZZNewFushuActivity.this, "上传回答答案成功");
        }
        Log.e("1111", "isOk_uploadFilesAndVerify:" + isOk_uploadFilesAndVerify);
        File file = new File(dir, mFileName);
        RequestParams params = new RequestParams(HttpUtil.CESHICHISHENG);
        String userId = SharedPreferencesUtil.getLoginPreference(this).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(this).getString("token", "");
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("homeworkId", "" + newHomeworkId);
        params.addBodyParameter("resourceFile", file);
        params.addBodyParameter("summary", mFileName);
        params.addBodyParameter("curWorkCount", "");
        params.addBodyParameter("retellResourceId", "" + currentResourceid);
        params.addBodyParameter("token", token);
        // Start time for the elapsed-time toast in onFinished; for example, 1500 means the request
        // took 1.5 seconds.
        final long time1 = System.currentTimeMillis();
        HttpUtil.getInstance().uploadFile(this, params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    Header header = JSON.parseObject(jsonObject.getString("header"), Header.class);
                    // A non-zero status goes to the shared handler and quitState stays UNUPLOADED,
                    // so pressing submit again retries the upload.
                    if (header.getStatus() != 0) {
                        CommonUtil.dealStatusCode(ZZNewFushuActivity.this, header.getStatus(), header.getDetail());
                        return;
                    }
                    quitState = UPLOADED;
                    bt_submit.setText("继续");
                    // TT is read only after status 0, so a failed upload keeps the previous value.
                    TT = jsonObject.getInt("body");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                IToast.showCenter(ZZNewFushuActivity.this, "链接超时2,,请重试");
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
                // onFinished runs after both success and error. The state moves to UPLOADED and
                // the button to "继续" only in onSuccess.
                notice.setVisibility(View.GONE);
                isOk_uploadFilesAndVerify = false;
                notice.setVisibility(View.GONE);
                isOk_uploadFilesAndVerify = false;
                long time2 = System.currentTimeMillis();
                long time = time2 - time1;
                IToast.showCenter(ZZNewFushuActivity.this, "本次提交耗时：" + time);

            }
        });

    }

    //提交本次复述作业结果
    private void completeAllRecords() {
        if (isOK_completeAllRecords) {
            return;
        }
        isOK_completeAllRecords = true;
        try {
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("正在提交作业，请稍后...");
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestParams params = new RequestParams(HttpUtil.CREATERETELLHOMEWORKRESULT);
        HashMap<String, Object> paramsMap1 = new HashMap<>();
        String userId = SharedPreferencesUtil.getLoginPreference(this).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(this).getString("token", "");

        paramsMap1.put("userId", userId);
        paramsMap1.put("token", token);
        paramsMap1.put("homeworkId", "" + newHomeworkId);
        final long time1 = System.currentTimeMillis();
        HttpUtil.getInstance().post(this, params, paramsMap1, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    Header header = JSON.parseObject(jsonObject.getString("header"), Header.class);
                    if (header.getStatus() == 0) {
                        IToast.showCenter(ZZNewFushuActivity.this, "提交成功");
                    } else {
                        CommonUtil.dealStatusCode(ZZNewFushuActivity.this, header.getStatus(), header.getDetail());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                isException = true;
                IToast.showCenter(ZZNewFushuActivity.this, "链接超时6,请重试");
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
                MyActivityManager.getInstance().popOneActivity(ZZNewFushuActivity.this, true);
                rl_submit.setVisibility(View.GONE);
            }
        });
    }

    /**
     * nextRecord counts from 1, so subtracting 1 gives the zero-based index. A value of 0 or less
     * shows a "take a break" toast and finishes the activity; finish does not stop the caller,
     * which checks for a negative index itself.
     */
    private void getCurrentIndexPos() {
        currentQuestion = bodyStatus.getNextRecord() - 1; // -1个数据
        if (currentQuestion < 0) {
            IToast.showCenter(this, "休息一下,才能取得更好的成绩噢");
            finish();
        }
    }

    // 添加播放时的界面变化(进度条等）
    class MyHandler extends Handler {
        private WeakReference<ZZNewFushuActivity> mReference;

        public MyHandler(ZZNewFushuActivity activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ZZNewFushuActivity activity = mReference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1: {
                    try {
                        if (activity.stemPlayer != null) {
                            int position = activity.stemPlayer.getCurrentPosition();
                            int total = activity.stemPlayer.getDuration();
                            long progress = activity.seekBar.getMax() * position / total;
                            activity.seekBar.setProgress((int) progress);
                            tv_currentTime.setText(CommonUtil.formatTime(position));
                            tv_totalTime.setText(CommonUtil.formatTime(total));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }

                default:
                    break;
            }

        }
    }

    // 录音时间显示
    class WeakHandler extends Handler {
        private WeakReference<ZZNewFushuActivity> mReference;

        public WeakHandler(ZZNewFushuActivity activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mReference.get() == null) {
                return;
            }
            super.handleMessage(msg);
            // 将录音时间转换为分秒
            int minute = recordSeconds / 60;
            int second = recordSeconds % 60;
            String m= minute >= 10 ? String.valueOf(minute) : "0" + String.valueOf(minute);
            String s= second >= 10 ? String.valueOf(second) : "0" + String.valueOf(second);
            tv_prompt.setText(m + ":" + s); // 当数值小于10时 前面加0

        }
    }

    /**
     * Grid adapter over completeState. A finished cell shows its 1-based number and ignores
     * clicks. An unfinished cell is blank with a sound icon, and a click either pauses the replay
     * running now or starts the icon animation and replays the recording through startPlay.
     */
    class Adapter extends BaseAdapter {

        private ArrayList<Boolean> mList;

        public Adapter(ArrayList<Boolean> mList) {
            super();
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

            // Every item reports id 0, so ids cannot tell cells apart; cells are found by position
            // only.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Recycled views are reused, and the click listener is reset on every call, so a
                // reused cell never keeps an old listener.
                convertView = LayoutInflater.from(ZZNewFushuActivity.this).inflate(R.layout.item_datika, null);
            }
            boolean isComplete = mList.get(position);
            final MyTextView textView = ViewHolder.get(convertView, R.id.tv_datika);
            if (isComplete) {
                textView.setBackgroundResource(R.drawable.bg_xuanzhong);
                textView.setTextColor(ContextCompat.getColor(ZZNewFushuActivity.this, R.color.white));
                textView.setOnClickListener(null);
                textView.setText(String.valueOf(position + 1));

            } else {
                textView.setText("");
                textView.setBackgroundResource(R.drawable.sonic_4);
                textView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        notice.setVisibility(View.GONE);
                        // Pausing keeps replayPlayer alive, and clearing isReplaying lets the next
                        // click on the cell start a new replay with startPlay.
                        if (isReplaying) {
                            replayPlayer.pause();
                            isReplaying = false;
                            textView.setBackgroundResource(R.drawable.sonic_4);
                        } else {
                            textView.setBackgroundResource(R.drawable.anim_sonic);
                            AnimationDrawable animationDrawable = (AnimationDrawable) textView.getBackground();
                            animationDrawable.start();
                            startPlay();

                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }


            return convertView;
        }

    }

    /**
     * Cancels the playback Timer and the counting task and sets both to null; called from
     * onDestroy so no tick arrives after the views are gone. Any exception is only logged.
     */
    private void cancelTimer() {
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
