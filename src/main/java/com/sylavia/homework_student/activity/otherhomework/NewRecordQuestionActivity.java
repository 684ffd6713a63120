/*
 * Runs one spoken-answer homework screen. It downloads the homework detail, streams the question
 * audio into mMediaPlayer, and records the student's answer as an MP3 of at most one minute. The
 * student can replay the answer from the grid, re-record it once, and upload it. After an upload
 * the next tap either resumes the audio for the next question or submits the whole homework.
 * bodyStatus (nextRecord, queryCount, recordStatus, curSchedule) drives the question index, the
 * title and which panel shows; quitState and completeState track the current question. The
 * required order is init → downloadQuestions → playStem → onPrepared (which enables recording) →
 * record/endRecord → uploadFilesAndVerify → either continue or completeAllRecords.
 */
package com.sylavia.homework_student.activity.otherhomework;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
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
import com.github.siyamed.shapeimageview.RoundedImageView;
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
import com.sylavia.homework_student.model.homework.OralBody;
import com.sylavia.homework_student.model.homework.ResourceSpecs;
import com.sylavia.homework_student.receiver.HeadphoneStateReceiver;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.DialogUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.IToast;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.MyCommonCallback;
import com.sylavia.homework_student.utils.PopupWindowUtil;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.utils.Utils;
import com.sylavia.homework_student.utils.ViewHolder;
import com.sylavia.homework_student.widget.MyTextView;
import com.sylavia.homework_student.widget.RippleLayout;
import com.sylavia.mp3lame.MP3Recorder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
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
 * One activity is the click listener for every tappable view, and onClick dispatches on the view
 * id. Most state lives in fields shared by the click handlers, the media player callbacks, the
 * HTTP callbacks and the inner handlers.
 */
public class NewRecordQuestionActivity extends BaseActivity implements View.OnClickListener {

    private TextView mScroollTitle;
    private MediaPlayer mMediaPlayer;
    private RoundedImageView iv_cover;
    private Timer mTimer;
    private WeakHandler mHandler;
    private TimerTask mTimerTask;
    private TextView tv_title;
    private MyTextView tv_time;
    private MyTextView tv_duration;
    private MyTextView tv_back;
    private MyTextView tv_more;
    /**
     * Name of the current answer file inside dir, assigned in startRecord. Replay, upload and the
     * delete calls in onClick all rebuild the File from it.
     */
    private String mFileName;
    /**
     * Reset to 0 at each recording start; WeakHandler formats it as mm:ss.
     */
    private int recordSeconds = 0;
    private SeekBar seekBar;
    private GridView mGridView;
    /**
     * Total question count, copied from bodyStatus.getQueryCount() when the homework detail
     * arrives.
     */
    private int questionNum = 0;
    /**
     * Zero-based index of the question being answered, derived as nextRecord - 1 by
     * getCurrentIndexPos. It sets the 1-based segment number in the file name and how many grid
     * cells are pre-filled as finished.
     */
    private int currentQuestion = 0;
    /**
     * Last stem duration in ms, written by MyHandler on each progress tick and sent as
     * totalSchedule on upload.
     */
    private int totalpos = 0;
    /**
     * Last stem position in ms, written by MyHandler on each tick and sent as curSchedule on
     * upload; it is what later resumes playback near this point.
     */
    private int currpos = 0;
    /**
     * Download URL of the non-image resource; when non-empty, onPrepared seeks to the saved
     * schedule.
     */
    private String recordUrl;
    /**
     * Also picks the quit dialog text and what bt_submit does. It moves UNSTARTED → UNUPLOADED
     * (endRecord/startPlay) → UPLOADED (upload success) → back to UNSTARTED on "continue".
     */
    private int quitState = UNSTARTED;//0未开始;1:已开始但没上传;2:已提交
    /**
     * Together with canReRecord, the re-record handler allows at most one re-record per question;
     * both are reset when the next question starts.
     */
    private int reRecordTime = 0; //本情景下已经点了几次重新录制
    private boolean canReRecord = true; //当前情景下是否可以重新录制

    /**
     * The three values of quitState.
     */
    private static final int UNSTARTED = 0;
    private static final int UNUPLOADED = 1;
    private static final int UPLOADED = 2;
    private MyTextView notice1;
    private MyTextView notice2;
    private int homeworkId;
    /**
     * A positive value makes the next progress tick seek the stem there, after which it goes back
     * to -1.
     */
    private int lastPosition = -1;//跳转的时间

    /**
     * External-storage folder for answer files, created on demand by startRecord.
     */
    private String dir;
    /**
     * Set by the play/pause controls and by stem preparation/completion; the record button checks
     * it before pausing the stem.
     */
    private boolean isPlaying = false;
    /**
     * Player for the local answer file. startPlay creates it lazily, and it is set to null when
     * replay completes, on re-record, on submit and in endRecord.
     */
    private MediaPlayer replayPlayer;
    private boolean isReplaying = false;
    private MP3Recorder mp3Recorder;
    private boolean isRecording = false;
    private ProgressDialog progressDialog;
    private HeadphoneStateReceiver mHeadphoneReceiver;
    /**
     * Re-entry guard for the upload request: set before sending and cleared in onFinished.
     */
    private boolean isOk_uploadFilesAndVerify = false;
    /**
     * Re-entry guard for the final submit request, set and cleared the same way.
     */
    private boolean isOK_completeAllRecords = false;
    /**
     * Set by any network error and checked by startRecordRuntime, so recording stays blocked until
     * a successful upload clears it.
     */
    private boolean isException = false;
    /**
     * The record button does nothing until this is true, which first happens when the stem audio
     * is prepared.
     */
    private boolean canRecord = false;
    private ProgressDialog loadDialog;
    private MyTextView tv_current;
    private MyTextView tv_toggle;
    private Button bt_reRecord;
    private String publishTime;
    /**
     * Receives what == 1 ticks from MyTimerTask, posted from the Timer thread, and updates the
     * seek bar on the main thread.
     */
    private MyHandler playHandler;
    private Button bt_submit;
    private ArrayList<OralBody> oralBodies;
    /**
     * Progress record passed in the "status" extra and replaced by each successful upload
     * response. recordStatus "0" is treated throughout as all segments recorded but not yet
     * submitted.
     */
    private FushuStatusBody bodyStatus;
    private RelativeLayout rl_seekBar;
    private RelativeLayout rl_record;
    private MyTextView tv_state;
    private ImageView iv_record;
    private RelativeLayout rl_submit;
    /**
     * One Boolean per grid cell: true draws a numbered finished question, false draws the
     * replayable local answer. The Adapter keeps this same list object, so every clear/add must be
     * followed by notifyDataSetChanged.
     */
    private ArrayList<Boolean> completeState;
    private OnDialogClickListener quitListener;
    private Adapter adapter;
    private RippleLayout rippleLayout;
    /**
     * Sixty-second limit for one recording. It is non-null only while a recording runs, and its
     * onFinish stops the recording automatically.
     */
    private CountDownTimer recordCountDownTimer;

    /**
     * The cover image is neither cached in memory nor on disk, and is decoded as RGB_565, which
     * uses two bytes per pixel instead of four.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheOnDisk(false)
            .cacheInMemory(false).build();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_question);
        init();
        // Registered here and unregistered in onDestroy, so it lives as long as the activity
        // instance.
        mHeadphoneReceiver = new HeadphoneStateReceiver();
        registerReceiver(mHeadphoneReceiver, CommonUtil.getHeadphoneReceiverIntentFilter());

    }

    /**
     * Binds the views, opens the loading dialog and installs the media player callbacks before
     * downloadQuestions runs. That order means the callbacks exist before any audio is prepared.
     * The dialog is closed in onPrepared, or by downloadQuestions when the homework is already
     * fully recorded.
     */
    private void init() {
        mScroollTitle = (TextView) findViewById(R.id.title_scrooll);
        loadDialog = new ProgressDialog(this);
        loadDialog.setMessage("正在加载数据，请稍后...");
        loadDialog.show();

        tv_back = (MyTextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_more = (MyTextView) findViewById(R.id.tv_more);
        tv_more.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_cover = (RoundedImageView) findViewById(R.id.iv_cover);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        tv_toggle = (MyTextView) findViewById(R.id.tv_toggle);
        tv_toggle.setOnClickListener(this);
        tv_current = (MyTextView) findViewById(R.id.tv_current);
        tv_duration = (MyTextView) findViewById(R.id.tv_duration);
        rl_record = (RelativeLayout) findViewById(R.id.rl_record);
        tv_state = (MyTextView) findViewById(R.id.tv_prompt);
        iv_record = (ImageView) findViewById(R.id.iv_record_button);
        iv_record.setOnClickListener(this);
        rl_submit = (RelativeLayout) findViewById(R.id.rl_submit);
        mGridView = (GridView) findViewById(R.id.grid_LongRecord);
        bt_reRecord = (Button) findViewById(R.id.bt_reRecord);
        bt_reRecord.setOnClickListener(this);
        bt_submit = (Button) findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(this);
        bodyStatus = (FushuStatusBody) getIntent().getSerializableExtra("status");
        homeworkId = getIntent().getIntExtra("homeworkId", 0);
        String title = getIntent().getStringExtra("title");
        mScroollTitle.setText(title);
        mHandler = new WeakHandler(this);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        // Consumes every touch so the student cannot seek; the bar moves only from MyHandler
        // ticks.
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 禁止拖动进度条
                return true;
            }
        });
        mMediaPlayer = new MediaPlayer();
        // Once the stem is buffered: show its length, start playback, start the one-second
        // progress timer and enable the record button.
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                tv_duration.setText(CommonUtil.formatTime(mMediaPlayer.getDuration()));
                mMediaPlayer.start();
                tv_toggle.setText("暂停");
                mTimer = new Timer();
                mTimer.schedule(new MyTimerTask(), 0, 1000);
                isPlaying = true;
                canRecord = true;
                if (!TextUtils.isEmpty(recordUrl)) {
                    // Resumes five seconds before the saved position so the student hears some
                    // context. For example, curSchedule 12000 seeks to 7000, while 3000 gives
                    // -2000, which is not positive, so playback starts from 0.
                    int curSchedule = bodyStatus.getCurSchedule() - 5000;
                    if (curSchedule > 0) {
                        mMediaPlayer.seekTo(curSchedule);
                    }
                }
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
            }
        });
        // At the end of the stem the display goes back to 0:00 and the label back to "播放". The
        // Timer keeps firing, but MyTimerTask skips ticks while the player is not playing.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                tv_current.setText(CommonUtil.formatTime(mMediaPlayer.getDuration()));
                tv_toggle.setText("播放");
                seekBar.setProgress(0);
                tv_current.setText("0:00");
                isPlaying = false;
            }
        });
        mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                // The buffering percent is passed unscaled as secondary progress.
                seekBar.setSecondaryProgress(percent);
            }
        });
        // Shared by every quit dialog: confirm closes this activity through MyActivityManager, and
        // cancel leaves the screen as it is.
        quitListener = new OnDialogClickListener() {
            @Override
            public void onConfirm() {
                MyActivityManager.getInstance().popOneActivity(NewRecordQuestionActivity.this, true);
            }

            @Override
            public void onCancel() {

            }
        };


        dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SylaVia/Audio/";
        playHandler = new MyHandler(this);
        notice1 = (MyTextView) findViewById(R.id.notice1);
        notice2 = (MyTextView) findViewById(R.id.notice2);
        rippleLayout = (RippleLayout) findViewById(R.id.rippleLayout);
        tv_time = (MyTextView) findViewById(R.id.tv_time);
        rl_seekBar = (RelativeLayout) findViewById(R.id.rl_seekbar);
        // Starts empty; downloadQuestions fills it and creates the adapter around it.
        completeState = new ArrayList<>();
        downloadQuestions();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Each branch that returns early calls trackViewOnClick itself, so every click is tracked
     * exactly once.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                quit();
                break;
            case R.id.bt_reRecord:

                // Ignored once this question has been re-recorded or once its upload has started,
                // which clears canReRecord.
                if (reRecordTime > 0 || !canReRecord) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // Stops a replay of the file that is about to be deleted.
                if (replayPlayer != null && isReplaying) {
                    replayPlayer.stop();
                    replayPlayer.release();
                    isReplaying = false;
                    replayPlayer = null;
                    adapter.notifyDataSetChanged();
                }
                // Drops the last grid cell, the false cell that endRecord appended for this
                // recording.
                completeState.remove(completeState.size() - 1);
                adapter.notifyDataSetChanged();

                reRecordTime++;
                rl_submit.setVisibility(View.GONE);
                rl_record.setVisibility(View.VISIBLE);
                rl_seekBar.setVisibility(View.VISIBLE);
                // Removes the old answer; the next startRecord recreates a file with the same
                // name.
                new File(dir, mFileName).delete();
                canRecord = true;
                break;
            case R.id.bt_submit:
                if (!Utils.isFastClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (replayPlayer != null && isReplaying) {
                    replayPlayer.stop();
                    replayPlayer.release();
                    isReplaying = false;
                    replayPlayer = null;
                    adapter.notifyDataSetChanged();
                }
                // UNUPLOADED uploads the current answer. UPLOADED either submits the whole
                // homework (recordStatus 0) or sets up the next question.
                if (quitState == UNUPLOADED) {
                    uploadFilesAndVerify();
                } else if (quitState == UPLOADED) {
                    if (bodyStatus == null) {
                        isException = true;
                        IToast.showCenter(this, "链接超时4,请重试");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // Uses the bodyStatus returned by the last upload, so recordStatus reflects
                    // the server's view after this answer.
                    int recordStatus = Integer.parseInt(bodyStatus.getRecordStatus());
                    if (recordStatus == 0) {
                        completeAllRecords();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    rl_record.setVisibility(View.VISIBLE);
                    rl_submit.setVisibility(View.GONE);
                    rl_seekBar.setVisibility(View.VISIBLE);
                    // Recomputes currentQuestion from the new nextRecord; this may finish the
                    // activity when nextRecord is 0.
                    getCurrentIndexPos();
                    tv_title.setText(bodyStatus.getNextRecord() + "/" + bodyStatus.getQueryCount());
                    bt_submit.setText("上传本题");
                    quitState = UNSTARTED;
                    new File(dir, mFileName).delete();
                    // Resumes the already prepared stem from its paused position instead of
                    // preparing it again.
                    if (mMediaPlayer != null) {
                        mMediaPlayer.start();
                        isPlaying = true;
                        tv_toggle.setText("暂停");
                        mTimer = new Timer();
                        mTimer.schedule(new MyTimerTask(), 0, 1000);
                        canRecord = true;
                    }
                    // A new question gets its single re-record allowance back.
                    bt_reRecord.setBackgroundResource(R.drawable.button_chongxinluzhi_selector);
                    canReRecord = true;
                    reRecordTime = 0;
                    notice1.setVisibility(View.GONE);
                    notice2.setVisibility(View.GONE);
                }

                break;
            case R.id.cannotView:
                Log.i("playstate", "录音期间不能播放");
                break;
            case R.id.tv_more:
                PopupWindowUtil.initMoreMenu(this, tv_more, null, mMediaPlayer);
                break;
            // Pauses the stem first so it is not heard during recording, then toggles. A second
            // tap ends the recording; otherwise the permission check runs before startRecord.
            case R.id.iv_record_button:
                if (canRecord) {
                    if (mMediaPlayer != null && isPlaying && mMediaPlayer.isPlaying()) {
                        mMediaPlayer.pause();
                        tv_toggle.setText("播放");
                        if (mTimer != null) {
                            mTimer.cancel();
                        }
                    }
                    if (isRecording) {
                        endRecord();
                        tv_state.setText("短按开始录音");
                        iv_record.setBackgroundResource(R.drawable.bofang_normal);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    StartRecordRuntimeDetected();
                }

                break;
            case R.id.tv_toggle:
                // The stem cannot be toggled while the student's own answer is replaying or being
                // recorded.
                if (isReplaying || isRecording) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The button label is the source of truth for the stem's play state; the headphone
                // and telephony handlers read it the same way. Each resume creates a fresh Timer
                // because a cancelled Timer cannot be rescheduled.
                if (tv_toggle.getText().toString().equals("播放")) {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.start();
                        isPlaying = true;
                        tv_toggle.setText("暂停");
                        mTimer = new Timer();
                        mTimer.schedule(new MyTimerTask(), 0, 1000);
                    }

                } else {
                    if (mMediaPlayer != null) {
                        isPlaying = false;
                        mMediaPlayer.pause();
                        tv_toggle.setText("播放");
                    }
                    if (mTimer != null) {
                        mTimer.cancel();
                    }
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so headphone and phone events that arrive
        // while the screen is stopped are not delivered.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * State 0 resumes the stem (when the label shows it paused) and the answer replay. State 1
     * pauses both; it also cancels the progress Timer so no ticks fire while paused.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHeadPhoneEvent(HeadPhoneStateEvent event) {
        switch (event.getHeadPhoneState()) {
            case 0:
                if ("播放".equals(tv_toggle.getText().toString()) && mMediaPlayer != null) {
                    mMediaPlayer.start();
                    tv_toggle.setText("暂停");
                    mTimer = new Timer();
                    mTimer.schedule(new MyTimerTask(), 0, 1000);
                }
                if (replayPlayer != null && !replayPlayer.isPlaying()) {
                    replayPlayer.start();
                }
                break;
            case 1:
                if ("暂停".equals(tv_toggle.getText().toString())) {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.pause();
                        tv_toggle.setText("播放");
                    }
                    if (mTimer != null) {
                        mTimer.cancel();
                    }
                }
                if (replayPlayer != null && replayPlayer.isPlaying()) {
                    replayPlayer.pause();
                }
                break;
        }
    }

    /**
     * Uses the opposite mapping to the headphone handler: phone state 0 pauses the stem and the
     * replay, and state 1 resumes them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTelephonyStateEvent(TelephonyStateEvent event) {
        switch (event.getPhoneState()) {
            case 0:
                if ("暂停".equals(tv_toggle.getText().toString())) {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.pause();
                        tv_toggle.setText("播放");
                    }
                    if (mTimer != null) {
                        mTimer.cancel();
                    }
                }
                if (replayPlayer != null && replayPlayer.isPlaying()) {
                    replayPlayer.pause();
                }
                break;
            case 1:
                if ("播放".equals(tv_toggle.getText().toString()) && mMediaPlayer != null) {
                    mMediaPlayer.start();
                    tv_toggle.setText("暂停");
                    mTimer = new Timer();
                    mTimer.schedule(new MyTimerTask(), 0, 1000);
                }
                if (replayPlayer != null && !replayPlayer.isPlaying()) {
                    replayPlayer.start();
                }

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMediaPlayer != null) {
            mMediaPlayer.isPlaying();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        // Each cleanup group has its own try, so a failure releasing the replay player does not
        // skip stopping the recorder or the timers.
        try {
            if (replayPlayer != null && isReplaying) {
                replayPlayer.stop();
                replayPlayer.release();
                isReplaying = false;
                replayPlayer = null;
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
        unregisterReceiver(mHeadphoneReceiver);

    }

    /**
     * Returns true once the MP3 recorder is running. The file name is built from the cached user
     * name, publishTime and the 1-based segment number; currentQuestion 2 gives "第3段". An existing
     * file with that name is deleted and recreated, so each attempt starts empty.
     */
    boolean startRecord() {
        recordSeconds = 0;
        try {
            if (isPlaying || mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
            String cachedUser = SharedPreferencesUtil.getLoginPreference(this).getString("userName", "");
            mFileName = cachedUser + "_" + publishTime + "_录音问题_第" + (currentQuestion + 1) + "段.mp3";
            File dirFile = new File(dir);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }

            File audioFile = new File(dir, mFileName);
            if (!audioFile.exists()) {
                audioFile.createNewFile();
            } else {
                audioFile.delete();
                audioFile.createNewFile();
            }

            mp3Recorder = new MP3Recorder(audioFile);
            mp3Recorder.start();
            isRecording = true;

            rippleLayout.startRippleAnimation();
            iv_record.setBackgroundResource(R.drawable.bofang_press);

            // A countdown is created only when none is running; endRecord nulls it, so each
            // recording gets a fresh one.
            if (recordCountDownTimer == null) {
                tv_time.setText("1:00");
                tv_time.setTextColor(ContextCompat.getColor(this, R.color.seekbar_blue));
                recordCountDownTimer = new CountDownTimer(1000 * 60, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Turns the remaining time into m:ss. For example, 45300 ms gives second
                        // 45 and "0:45", while 9200 ms gives 9, "0:09", in red.
                        long second = millisUntilFinished / 1000;
                        long min = second / 60;
                        long sec = second % 60;
                        String time = min + ":" + (sec >= 10 ? sec : "0" + sec);
                        tv_time.setText(time);

                        if (second <= 10) {
                            tv_time.setTextColor(Color.RED);
                        } else {
                            tv_time.setTextColor(ContextCompat.getColor(NewRecordQuestionActivity.this, R.color.seekbar_blue));
                        }
                    }

                    @Override
                    public void onFinish() {
                        tv_time.setText("");
                        endRecord();
                        iv_record.setBackgroundResource(R.drawable.bofang_normal);
                        tv_state.setText("短按开始录音");
                    }
                }.start();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // The exception message picks the toast; a null message throws inside the try and
                // falls to the generic toast.
                if (e.getMessage().equals("audio_exist")) {
                    IToast.showCenter(this, "AudioRecord已被占用,请重试");

                } else {
                    IToast.showCenter(this, "录制初始化失败,请重试");
                }
            } catch (Exception e2) {
                IToast.showCenter(this, "录制初始化失败,请重试");
            }
            return false;
        }
    }

    /**
     * Stops the recorder and switches from the record panel to the submit panel. The re-record
     * button turns gray when this question was already re-recorded. Appending a false cell makes
     * the new answer replayable from the grid, and quitState moves to UNUPLOADED.
     */
    private void endRecord() {
        if (mp3Recorder != null && mp3Recorder.isRecording()) {
            mp3Recorder.stop();
            mp3Recorder = null;
        }
        isRecording = false;
        rippleLayout.stopRippleAnimation();
        if (recordCountDownTimer != null) {
            recordCountDownTimer.cancel();
            recordCountDownTimer = null;
        }
        iv_record.setBackgroundResource(R.drawable.bofang_normal);
        tv_time.setText("");

        rl_record.setVisibility(View.GONE);
        rl_submit.setVisibility(View.VISIBLE);
        rl_seekBar.setVisibility(View.GONE);
        bt_reRecord.setBackgroundResource(reRecordTime == 0 ?
                R.drawable.button_chongxinluzhi_selector : R.drawable.homework_button_gray);
        bt_reRecord.setTextColor(ContextCompat.getColor(this, reRecordTime == 0 ?
                R.color.text_color : R.color.gray));
        completeState.add(false);
        adapter.notifyDataSetChanged();

        quitState = UNUPLOADED;
        if (replayPlayer != null) {
            replayPlayer = null;
            isReplaying = false;
        }
    }


    /**
     * Replays the local answer file and does nothing when the file is missing. The first call
     * builds and synchronously prepares a player whose onPrepared starts playback. Later calls
     * resume the existing paused player.
     */
    public void startPlay() {
        quitState = UNUPLOADED;
        File audioFile = new File(dir, mFileName);
        if (!audioFile.exists()) {
            return;
        }
        if (replayPlayer == null) {
            replayPlayer = new MediaPlayer();
            replayPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The completion listener releases the player and clears the reference, so the
                    // next tap builds a new one and plays from the start.
                    try {
                        if (replayPlayer != null) {
                            replayPlayer.stop();
                            replayPlayer.release();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    isReplaying = false;
                    replayPlayer = null;
                    adapter.notifyDataSetChanged();
                }
            });
            replayPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    replayPlayer.start();
                    replayPlayer.setVolume(1, 1);
                    isReplaying = true;
                }
            });
            try {
                replayPlayer.reset();
                replayPlayer.setDataSource(this, Uri.fromFile(audioFile));
                replayPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            replayPlayer.start();
            isReplaying = true;
        }
    }


    /**
     * Fetches the homework detail with the stored userId and token. On success it fills the grid
     * state and chooses between the finished view (recordStatus 0) and stem playback. Before this
     * runs, recordUrl is empty and the adapter is null.
     */
    private void downloadQuestions() {
        RequestParams requestParams = new RequestParams(HttpUtil.GET_HOMEWORK_DETAIL_V2);
        HashMap<String, Object> params = new HashMap<>();
        String userId = SharedPreferencesUtil.getLoginPreference(this).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(this).getString("token", "");
        params.put("userId", userId);
        params.put("token", token);
        params.put("homeworkId", String.valueOf(homeworkId));
        params.put("type", "HomeworkTypeVoice");

        HttpUtil.getInstance().post(this, requestParams, params, new MyCommonCallback(getApplicationContext()) {

            @Override
            public void onSuccess(String result) {
                HomeWork homeWork = JSON.parseObject(result, HomeWork.class);
                Header header = homeWork.getHeader();
                if (header.getStatus() == 0) {
                    HomeWorkBody body = homeWork.getBody();
                    // Keeps only the text before the first space, so a value "A B" gives "A"; it
                    // becomes part of every answer file name.
                    publishTime = body.getPublishTimeInSec().split(" ")[0];
                    List<ResourceSpecs> resourceSpecs = body.getHomeworkDetail().getResourceSpecs();
                    String longAudioBitmap = body.getLongAudioBitmap();
                    ImageLoader.getInstance().displayImage(longAudioBitmap, iv_cover, options);
                    // Image resources are skipped; each remaining resource sets recordUrl and
                    // rebuilds the grid state and adapter.
                    for (ResourceSpecs specs : resourceSpecs) {
                        String resourceType = specs.getResourceType();
                        if ("Image".equals(resourceType)) {
                            continue;
                        }

                        recordUrl = specs.getDownloadUrl();
                        questionNum = bodyStatus.getQueryCount();
                        getCurrentIndexPos();
                        completeState.clear();
                        // Every question before the current one is shown as finished. For example,
                        // nextRecord 3 gives currentQuestion 2 and two numbered cells, with the
                        // title "3/N".
                        if (currentQuestion > 0) {
                            for (int i = 0; i < currentQuestion; i++) {
                                completeState.add(true);
                                notice1.setVisibility(View.GONE);
                                notice2.setVisibility(View.GONE);
                            }
                        }

                        // All segments are already recorded, so the submit panel is shown.
                        // reRecordTime is raised above 0, which grays out re-record, and quitState
                        // is set to UPLOADED so that the submit button sends the whole homework.
                        if (Integer.parseInt(bodyStatus.getRecordStatus()) == 0) {
                            rl_record.setVisibility(View.GONE);
                            rl_submit.setVisibility(View.VISIBLE);
                            rl_seekBar.setVisibility(View.GONE);
                            bt_submit.setText("立即提交");
                            reRecordTime++;
                            bt_reRecord.setBackgroundResource(reRecordTime == 0 ?
                                    R.drawable.button_chongxinluzhi_selector : R.drawable.homework_button_gray);
                            bt_reRecord.setTextColor(ContextCompat.getColor(NewRecordQuestionActivity.this, reRecordTime == 0 ?
                                    R.color.text_color : R.color.gray));
                            tv_title.setText(bodyStatus.getNextRecord() + "/" + bodyStatus.getQueryCount());
                            if (loadDialog != null && loadDialog.isShowing()) {
                                loadDialog.dismiss();
                            }
                            quitState = UPLOADED;
                            try {
                                completeState.clear();
                                int index = bodyStatus.getNextRecord();
                                for (int i = 0; i < index; i++) {
                                    completeState.add(true);
                                    notice1.setVisibility(View.GONE);
                                    notice2.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                IToast.showCenter(NewRecordQuestionActivity.this, "您已经完成了所有录音作业,请提交");
                                e.printStackTrace();
                            }
                        } else {
                            // Otherwise the stem is prepared; onPrepared then resumes near the
                            // saved schedule and enables recording.
                            playStem();
                            tv_title.setText(bodyStatus.getNextRecord() + "/" + bodyStatus.getQueryCount());
                        }
                        adapter = new Adapter(completeState);
                        mGridView.setAdapter(adapter);
                    }

                } else {
                    CommonUtil.dealStatusCode(NewRecordQuestionActivity.this, header.getStatus(), header.getDetail());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The error flag blocks recording until an upload succeeds.
                isException = true;
                IToast.showCenter(NewRecordQuestionActivity.this, "链接超时6,请重试");
            }

            @Override
            public void onFinished() {
            }
        });
    }


    /**
     * Uploads the current answer as multipart form data, with the question number (nextRecord) and
     * the stem position and length in ms. Re-record is disabled before the re-entry guard, so it
     * stays disabled even when a request is already running. On success the server's progress
     * replaces bodyStatus and the local file is deleted.
     */
    private void uploadFilesAndVerify() {
        bt_reRecord.setBackgroundResource(R.drawable.homework_button_gray);
        canReRecord = false;
        if (isOk_uploadFilesAndVerify) {
            return;
        }
        isOk_uploadFilesAndVerify = true;
        try {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在上传录音，请稍后...");
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("1111", "isOk_uploadFilesAndVerify:" + isOk_uploadFilesAndVerify);
        final File file = new File(dir, mFileName);

        String userId = SharedPreferencesUtil.getLoginPreference(this).getString("userId", "");
        SharedPreferencesUtil.getLoginPreference(this).getString("token", "");

        RequestParams params = new RequestParams(HttpUtil.VOICEWORKSUBMIT);
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("homeworkId", homeworkId + "");
        params.addBodyParameter("resourceFile", file);
        params.addBodyParameter("summary", "测试提交文件");
        params.addBodyParameter("curWorkCount", bodyStatus.getNextRecord() + "");
        params.addBodyParameter("curSchedule", currpos + "");
        params.addBodyParameter("totalSchedule", totalpos + "");

        HttpUtil.getInstance().uploadFile(this, params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                FushuStatus fushuStatus = JSON.parseObject(result, FushuStatus.class);
                Header header = fushuStatus.getHeader();
                if (header.getStatus() == 0) {
                    bodyStatus = fushuStatus.getBody();
                    isException = false;
                    getCurrentIndexPos();
                    file.delete();
                    quitState = UPLOADED;
                    int recordStatus = Integer.parseInt(bodyStatus.getRecordStatus());
                    // Success with recordStatus 0 fills nextRecord cells as finished. Otherwise
                    // currentQuestion cells are filled, using the index already recomputed from
                    // the new nextRecord. For example, uploading answer 2 returns nextRecord 3,
                    // giving two numbered cells and no false cell.
                    if (recordStatus == 0) {
                        bt_submit.setText("提交作业");
                        try {
                            completeState.clear();
                            for (int i = 0; i < bodyStatus.getNextRecord(); i++) {
                                completeState.add(true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        bt_submit.setText("继续答题");
                        try {
                            completeState.clear();
                            for (int i = 0; i < currentQuestion; i++) {
                                completeState.add(true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    adapter.notifyDataSetChanged();
                    notice2.setVisibility(View.GONE);
                    IToast.showCenter(NewRecordQuestionActivity.this, "上传录音成功");
                } else {
                    CommonUtil.dealStatusCode(NewRecordQuestionActivity.this, header.getStatus(), header.getDetail());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                isException = true;
                IToast.showCenter(NewRecordQuestionActivity.this, "链接超时12,,请重试");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                try {
                    // Closes the dialog and clears the guard whether the upload succeeded or
                    // failed, so the student can tap submit again after an error.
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


    /**
     * Sends the final submit for the whole homework, guarded against repeated taps. An already
     * visible progress dialog is reused instead of stacking a second one.
     */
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

        RequestParams requestParams = new RequestParams(HttpUtil.CREATEVOICEHOMEWORKRESULT);
        HashMap<String, Object> params = new HashMap<>();
        String userId = SharedPreferencesUtil.getLoginPreference(this).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(this).getString("token", "");
        params.put("userId", userId);
        params.put("token", token);
        params.put("homeworkId", homeworkId + "");

        HttpUtil.getInstance().post(this, requestParams, params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The response is read as a JSON object whose "header" member carries the
                    // status.
                    Header header = JSON.parseObject(jsonObject.getString("header"), Header.class);
                    if (header.getStatus() == 0) {
                        IToast.showCenter(NewRecordQuestionActivity.this, "提交成功");
                    } else {
                        CommonUtil.dealStatusCode(NewRecordQuestionActivity.this, header.getStatus(), header.getDetail());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                isException = true;
                IToast.showCenter(NewRecordQuestionActivity.this, "链接超时6,请重试");
            }

            @Override
            public void onCancelled(CancelledException cex) {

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
                // Runs in onFinished rather than onSuccess, so the screen closes after a failed
                // submit as well as a successful one.
                MyActivityManager.getInstance().popOneActivity(NewRecordQuestionActivity.this, true);
            }
        });
    }


    /**
     * Resets the stem player and prepares recordUrl asynchronously; the onPrepared listener set in
     * init takes over from there. An IOException is only logged, and the loading dialog then stays
     * open.
     */
    private void playStem() {
        try {
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(recordUrl);
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * Picks the exit warning from quitState; recordStatus 0 overrides it with the "finished but
     * not submitted" text. A non-numeric recordStatus keeps the quitState message.
     */
    private void quit() {
        String msg = "";
        switch (quitState) {
            case UNSTARTED:
                msg = "您还未开始本段录音，下次继续答题时将从当前进度开始，是否退出？";
                break;
            case UNUPLOADED:
                msg = "您还未上传本段录音，下次继续答题时系统不会保留本段录音，是否退出？";
                break;
            case UPLOADED:
                msg = "您已上传本段录音，下次继续答题时将从下一情景段开始，是否退出？";
                break;
        }
        try {
            if (Integer.parseInt(bodyStatus.getRecordStatus()) == 0) {
                msg = "您已完成了本次录音作业,但是还没提交,是否退出？？";
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        DialogUtil.exitRecord(this, msg, quitListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always goes through the confirm dialog; returning false without calling super keeps
        // the system from finishing the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            quit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Request code 1 matches the one used in StartRecordRuntimeDetected. Recording starts only
        // if the first (and only) requested permission was granted.
        if (requestCode == 1 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startRecordRuntime();   //用户权限被允许
        } else {
            Toast.makeText(NewRecordQuestionActivity.this, "用户拒绝了权限", Toast.LENGTH_SHORT).show();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    //检测录音权限
    private void StartRecordRuntimeDetected() {
        // Asks for the microphone permission when it is missing; in that case recording starts
        // later from onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(NewRecordQuestionActivity.this,
                Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {   //未检测到权限，动态申请权限

            //请求用户授予权限
            ActivityCompat.requestPermissions(NewRecordQuestionActivity.this,
                    new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        } else { //有权限了
            //开始录音的方法
            startRecordRuntime();

        }
    }

    /**
     * 开始录音的方法
     */
    private void startRecordRuntime() {
        // After a network error, recording stays disabled until an upload succeeds, which
        // resets isException.
        if (isException) {
            return;
        }

        // The record button turns pressed and the prompt shows recording only when startRecord
        // reports success.
        if (startRecord()) {
            iv_record.setBackgroundResource(R.drawable.bofang_press);
            tv_state.setText("正在录音");
        }
    }


    /**
     * 计算当前是第几个问题
     */

    private void getCurrentIndexPos() {

        // nextRecord is 1-based, so nextRecord 1 gives index 0. nextRecord 0 gives -1, which shows
        // a toast and finishes the screen. finish() does not stop the caller, so the code after
        // the call still runs.
        currentQuestion = bodyStatus.getNextRecord() - 1;
        if (currentQuestion < 0) {
            IToast.showCenter(this, "休息一下,才能取得更好的成绩噢");
            finish();
            return;
        }

    }

    /**
     * Holds the activity weakly, so queued messages do not keep it alive. It shows recordSeconds
     * in the prompt as zero-padded mm:ss, for example 75 → "01:15".
     */
    class WeakHandler extends Handler {
        private WeakReference<NewRecordQuestionActivity> mReference;

        public WeakHandler(NewRecordQuestionActivity activity) {
            mReference = new WeakReference<NewRecordQuestionActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            NewRecordQuestionActivity context = mReference.get();
            if (context == null) {
                return;
            }
            super.handleMessage(msg);

            int min = recordSeconds / 60;
            int sec = recordSeconds % 60;
            String lastMin = min < 10 ? "0" + String.valueOf(min) : String.valueOf(min);
            String lastSec = sec < 10 ? "0" + String.valueOf(sec) : String.valueOf(sec);
            tv_state.setText(lastMin + ":" + lastSec);

        }
    }

    /**
     * Runs once a second on the Timer's own thread and posts a tick only while the stem is
     * actually playing. Any exception is swallowed, including one from a player released between
     * the check and the call.
     */
    class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            try {
                if (mMediaPlayer == null || seekBar == null) {
                    return;
                }
                if (!mMediaPlayer.isPlaying()) {
                    return;
                }
                playHandler.sendEmptyMessage(1);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Stops the progress timer during onDestroy so no more ticks are posted.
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

    /**
     * Converts the stem position into seek bar progress as max × position / duration. For example,
     * max 100, position 30000 and duration 120000 give 25. Zero duration skips the bar update but
     * still records currpos and totalpos for the upload.
     */
    class MyHandler extends Handler {
        private WeakReference<NewRecordQuestionActivity> mReference;

        public MyHandler(NewRecordQuestionActivity activity) {
            mReference = new WeakReference<NewRecordQuestionActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            NewRecordQuestionActivity context = mReference.get();
            if (context == null) {
                return;
            }

            switch (msg.what) {
                case 1:
                    if (mMediaPlayer != null) {
                        int position;
                        if (lastPosition > 0) {
                            position = lastPosition;
                            context.mMediaPlayer.seekTo(position);
                            lastPosition = -1;
                        } else {
                            position = context.mMediaPlayer.getCurrentPosition();
                        }
                        int duration = context.mMediaPlayer.getDuration();
                        if (duration != 0) {
                            long pos = seekBar.getMax() * position / duration;
                            context.seekBar.setProgress((int) pos);
                            tv_current.setText(CommonUtil.formatTime(mMediaPlayer.getCurrentPosition()));
                        }
                        currpos = position;
                        totalpos = duration;
                    }
                    break;

            }

        }
    }


    /**
     * Answer sheet grid with one cell per entry of completeState. Finished questions are numbered,
     * non-clickable cells. The false cell for the local answer toggles its replay and shows a
     * sound animation.
     */
    class Adapter extends BaseAdapter {
        private ArrayList<Boolean> mList;

        public Adapter(ArrayList<Boolean> list) {
            mList = list;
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
            // Rows are recycled, so every property set in one state branch is also set in the
            // other.
            if (convertView == null) {
                convertView = LayoutInflater.from(NewRecordQuestionActivity.this).inflate(R.layout.item_datika, null);
            }
            boolean state = mList.get(position);

            final MyTextView textView = ViewHolder.get(convertView, R.id.tv_datika);

            if (state) {
                textView.setBackgroundResource(R.drawable.bg_xuanzhong);
                textView.setTextColor(ContextCompat.getColor(NewRecordQuestionActivity.this, R.color.white));
                // Removes a play listener that a recycled cell may still carry from an earlier
                // false state.
                textView.setOnClickListener(null);
                textView.setText(String.valueOf(position + 1));
            } else {
                textView.setText("");
                textView.setBackgroundResource(R.drawable.sonic_4);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        notice2.setVisibility(View.GONE);
                        // A second tap pauses the replay; the next tap calls startPlay, which
                        // resumes the same paused player instead of starting over.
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
}
