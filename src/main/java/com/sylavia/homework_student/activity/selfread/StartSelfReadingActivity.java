/*
 * Runs one self-reading question of a homework: the student plays a reference audio clip, reads
 * the shown text aloud while a speech-scoring engine records and scores it, and the score is
 * submitted to the server before moving on. The question comes from the local SelfReadQuestionDao
 * using the question id saved in the self-read progress preferences, and the screen is switched
 * between fixed layouts by the ShowStatus methods. Recording runs through the engine service
 * inherited from VoiceBaseActivity: recordStart launches it, recordStop ends it, and the engine's
 * onAfterLaunch callback drives result parsing (CheckPipleIsFull), weighted scoring
 * (CountFinalScore), upload (uploadStores) and the result dialog. A "grab the mic" overlay appears
 * when the engine reports certain busy errors, and it restarts recording once a timed progress
 * ring completes. Finishing a question either opens the next question in a new instance of this
 * activity or opens the score summary after the last one.
 */
package com.sylavia.homework_student.activity.selfread;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.alibaba.fastjson.JSON;
import com.lanvatia.core.CoreType;
import com.lanvatia.core.Engine;
import com.lanvatia.core.OnCreateProcessListener;
import com.lanvatia.core.OnLaunchProcessListener;
import com.lanvatia.cube.output.JsonResult;
import com.lanvatia.cube.output.RecordFile;
import com.lanvatia.cube.param.CoreCreateParam;
import com.lanvatia.cube.param.CoreLaunchParam;
import com.lanvatia.cube.pattern.Rank;
import com.lanvatia.cube.util.FileHelper;
import com.lanvatia.cube.util.constant.ErrorCode;
import com.sylavia.homework_student.Interface.OnDialogClickListener;
import com.sylavia.homework_student.Interface.OnVoiceAnswertimeClickListener;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.voiceke.VoiceBaseActivity;
import com.sylavia.homework_student.db.SelfReadQuestionDao;
import com.sylavia.homework_student.model.selfread.SelfReadKeyResult;
import com.sylavia.homework_student.model.selfread.selfreadquestion_info;
import com.sylavia.homework_student.model.voiceTest.VoiceKeyResultWorlds;
import com.sylavia.homework_student.model.voiceTest.VoiceTestSubmitResult;
import com.sylavia.homework_student.model.voiceTest.VoiceTestSubmitResultBody;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.DialogUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.IToast;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.NetWorkUtil;
import com.sylavia.homework_student.utils.SDCardUtil;
import com.sylavia.homework_student.utils.SensorDataUtil;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.utils.Utils;
import com.sylavia.homework_student.widget.MyTextView;
import com.sylavia.homework_student.widget.RingProgressBar;
import com.sylavia.homework_student.widget.RippleLayout;
import com.sylavia.homework_student.widget.WaveformView;
import com.sylavia.mp3lame.MP3Recorder;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * Screen for one self-read question; the inherited fields engine, service, isOnline, isVadLoad,
 * TAG and lastRecordFile come from VoiceBaseActivity and must be ready before recordStart is
 * called.
 */
public class StartSelfReadingActivity extends VoiceBaseActivity implements View.OnClickListener {
    //----------------控件变量开始--------------------
    private LinearLayout rl_record_listen_beginread;
    private ImageView tv_back;
    /**
     * rl_qiangmai is the full-screen grab-mic overlay, shown by PiplineFull and hidden by
     * DissMissQiangMai; the other layouts are the panels that the ShowStatus methods toggle.
     */
    private RelativeLayout rl_qiangmai, rl_record_listen_frist, rl_record_listen_flowread, rl_record_listen_selfreading, ceping_mainbg_pg1, ceping_mainbg_pg_wave;
    /**
     * Click targets: the first play of the reference audio, the replay, the start of recording,
     * and the button inside the grab-mic overlay.
     */
    private RelativeLayout btn_record_listen_frist, btn_record_listen_again, btn_record_listen_beginread, qm_record_button;
    private MyTextView waveform_recording, tv_current_time_current, tv_current_time_total, self_title;
    private SeekBar seekBar;
    private MyTextView tv_showtips;
    private RelativeLayout rl_selfread_score;//测评结果容器View
    private RippleLayout rippleLayout;
    private RingProgressBar mRingProgressBar2;
    private MyTextView tv_qiangmai_qu;
    private ImageView rl_qiangmai_close;
    //----------------控件变量结束--------------------


    //----------------数据变量开始--------------------

    protected CoreType coretype;

    //----------------录音类控件--------------------
    private MP3Recorder mp3Recorder;//录音器
    private WaveformView mWaveformView;// 波形动画对象
    /**
     * Weights that turn the engine's integrity and fluency scores into the final score. The
     * defaults add up to 1.0, so two engine scores out of 100 give a total out of 100. setData
     * replaces them with the question's own percentages when those are non-zero.
     */
    private double MintegrityRate = 0.3, MoverallRate = 0.7;

    //----------------计时类变量--------------------
    private MediaPlayer stemPlayer, replayMd;//原音播放器、录音回放播放器
    /**
     * isStemPlaying blocks a second first-play tap and picks the exit prompt in quit;
     * isUpdatePlaytime makes the play-count update in MyHandler run once per activity instance.
     */
    private boolean isStemPlaying = false, isPlaying = false, isUpdatePlaytime = false;
    private TimerTask mTimerTask;//播放进度定时任务
    private Timer mTimer;//播放进度定时器
    private CountDownTimer recordCountDownTimer;//倒计时计时器
    /**
     * Duration read from the question in setData; startRecord adds 50 to it and caps the result at
     * 180 to get the recording countdown length.
     */
    private int meidaDuration = 0;
    /**
     * True while the grab-mic ring is filling; it blocks repeated grab taps and the overlay's
     * close button until progressToComplete clears it.
     */
    private boolean isruning = false;
    private RecordFile mRecordFile;//录音文件对象
    private SelfReadKeyResult mVoiceKeyResult;//测评引擎返回结果
    private VoiceTestSubmitResult mVoiceTestResult;//我方返回结果
    /**
     * The question currently answered, loaded in LoadLocalDate; nearly every later step reads its
     * id, number, position, answer count and audio url, so it must be set before any click is
     * handled.
     */
    private selfreadquestion_info mVoiceTestResultBody;
    private MyHandler mHandler;//消息处理类
    /**
     * Grab-mic ring progress, advanced by handler message 0 and reset to 0 when the ring
     * completes.
     */
    private int progress = 0;//抢麦进度
    /**
     * Number of grab-mic taps for this attempt; it is sent with the record-end analytics event and
     * then reset to 0 by SetCompitiveTime.
     */
    public int McompetitiveTime = 0;//抢麦次数
    private ProgressDialog progressDialog;
    /**
     * Short text summary of the last engine result, either the error id or the fluency and
     * integrity values; reported with the record-end event and cleared by SetchishengResult.
     */
    public String chishengResult = "";//测评引擎结果摘要
    /**
     * True means the next replay tap must load and prepare the recording from scratch; false means
     * playback is paused and can be resumed.
     */
    private boolean isReplaying = true;


    /**
     * Set while a score upload is in flight so a second result cannot start another request;
     * cleared in the request's onFinished.
     */
    private boolean isOk_uploadFilesAndVerify;//是否正在上传结果
    private String scoreLevel_back;//接收结果后保存成绩等级评定


    /**
     * Total and current positions of the reference audio in milliseconds, copied by MyHandler on
     * each progress tick and sent with the playback-end analytics event.
     */
    private int TotalDuration = 0;//总时长
    private int currentDuration = 0;//当前时长


//---------------------测评架构开始-----------------------------

    private int QiangmaiCosting = 0;
    private int newHomeworkId;//作业id
    /**
     * Countdown ticks counted since recording began; stopping by hand is refused while it is 4 or
     * less.
     */
    private int recordSeconds=0;
    private MyTextView rl_selfread_title_txt;
    /**
     * Last engine result, stored by CheckPipleIsFull and read again by CountScore_Exam.
     */
    private JsonResult resultStr;


    /**
     * False from the moment recording stops until the engine result or error arrives, so
     * begin-read taps are ignored while a score is pending.
     */
    public boolean canClick = true;


//---------------------测评架构结束

//============================初始化开始====================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views are looked up and the question is loaded in initView, so the layout must be set
        // first; initAIEngine comes last because its engine creation callback is what fills in
        // engine.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selfread_test);

        //--------------初始化view------------------------
        initView();
        setCoreType();
        setRefText();
        initAIEngine();
    }


    /**
     * Empty override; this screen starts recording through recordStart instead.
     */
    @Override
    protected void record() {
    }

    //-----------------------------测评入口：入口开始---------------------------------------------

    /**
     * @Description: 初始化View
     */
    @Override
    protected void initView() {
        // init finds the views, builds both media players and loads the question, so by the time
        // setCoreType and initAIEngine run the question data is already in place.
        init();
    }

    /**
     * @Description: 设置测评类型
     */
    @Override
    protected void setCoreType() {
        // En_pred_score 预测评分
        coretype = CoreType.en_pred_score;
    }

    /**
     * Empty override; the reference text is built in recordStart from the question's standard
     * answer.
     */
    @Override
    protected void setRefText() {
    }

    @Override
    protected void recordStop() {
        // Stops the engine's recording only if an engine exists and is running; the engine then
        // delivers the final result through the onAfterLaunch callback registered in recordStart.
        Log.d(TAG, "engine isRunning " + (engine != null && engine.isRunning()));
        if (engine != null && engine.isRunning()) {
            service.recordStop(engine);
            Log.d("recordStart", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(new Date()) + "-- Record Stop.");
        }
        // Cleared even when no engine was running, so quit and the recording checks stop treating
        // the screen as recording.
        isRecording = false;

        runOnUiThread(new Runnable() {
            public void run() {
            }
        });
    }


    /**
     * @param createParam 初始化参数
     * @Description: 初始化测评引擎
     */
    @Override
    protected void initCore(CoreCreateParam createParam) {
        // Creates the scoring engine asynchronously; until onCompletion stores it, engine stays
        // unset and recordStart has nothing to record with.
        service.initCore(this, createParam, new OnCreateProcessListener() {
            @Override
            public void onError(int resultCode, ErrorCode.ErrorMsg errorMsg) {
                Log.d("inside initCore", errorMsg.getReason());
                Log.e("1111", "初始化不成功-测试" + errorMsg.getReason());
                DialogUtil.ToastDialog(StartSelfReadingActivity.this, "初始化不成功");
            }

            @Override
            public void onCompletion(int resultCode, final Engine newEngine) {
                // The engine created here is the one recordStart, recordStop and onDestroy all
                // use.
                StartSelfReadingActivity.this.engine = newEngine;
                Log.d(TAG, "Engine created :" + engine);

                runOnUiThread(new Runnable() {
                    public void run() {
                        Log.e("1111", "初始化成功-测试");
                    }
                });
            }
        });
    }

//============================初始化结束====================================================


//==============================状态设置开始===================================


    private void ShowStatus01() {
        // Initial layout: the first-play button and the plain background are shown, the recording
        // wave panel is hidden. Used on entry, after a question has been answered, and after
        // recording ends.
        rl_record_listen_frist.setVisibility(View.VISIBLE);
        rl_record_listen_flowread.setVisibility(View.GONE);
        rl_record_listen_beginread.setVisibility(View.GONE);
        btn_record_listen_again.setVisibility(View.GONE);
        rl_record_listen_selfreading.setVisibility(View.GONE);
        ceping_mainbg_pg1.setVisibility(View.VISIBLE);
        ceping_mainbg_pg_wave.setVisibility(View.GONE);
    }

    private void ShowStatus02() {
        // Layout while the reference audio plays: only the follow-read panel is visible.
        rl_record_listen_frist.setVisibility(View.GONE);
        rl_record_listen_flowread.setVisibility(View.VISIBLE);
        rl_record_listen_beginread.setVisibility(View.GONE);
        btn_record_listen_again.setVisibility(View.GONE);
        rl_record_listen_selfreading.setVisibility(View.GONE);
        ceping_mainbg_pg1.setVisibility(View.VISIBLE);
        ceping_mainbg_pg_wave.setVisibility(View.GONE);
    }


    private void ShowStatus03() {
        // Layout after the reference audio has finished or was played before: begin-read and the
        // replay button are both shown.
        rl_record_listen_frist.setVisibility(View.GONE);
        rl_record_listen_flowread.setVisibility(View.GONE);
        rl_record_listen_beginread.setVisibility(View.VISIBLE);
        btn_record_listen_again.setVisibility(View.VISIBLE);
        rl_record_listen_selfreading.setVisibility(View.GONE);
        ceping_mainbg_pg1.setVisibility(View.VISIBLE);
        ceping_mainbg_pg_wave.setVisibility(View.GONE);
    }

    private void ShowStatus04() {
        // Recording layout: the wave panel, which doubles as the stop button, replaces the plain
        // background.
        rl_record_listen_frist.setVisibility(View.GONE);
        rl_record_listen_flowread.setVisibility(View.GONE);
        rl_record_listen_beginread.setVisibility(View.GONE);
        btn_record_listen_again.setVisibility(View.GONE);
        rl_record_listen_selfreading.setVisibility(View.VISIBLE);
        ceping_mainbg_pg1.setVisibility(View.GONE);
        ceping_mainbg_pg_wave.setVisibility(View.VISIBLE);
    }


    private void ShowStatus05() {
        // Same as ShowStatus03 but without the replay button.
        rl_record_listen_frist.setVisibility(View.GONE);
        rl_record_listen_flowread.setVisibility(View.GONE);
        rl_record_listen_beginread.setVisibility(View.VISIBLE);
        rl_record_listen_selfreading.setVisibility(View.GONE);
        btn_record_listen_again.setVisibility(View.GONE);
        ceping_mainbg_pg1.setVisibility(View.VISIBLE);
        ceping_mainbg_pg_wave.setVisibility(View.GONE);
    }

    private void ShowStatus06() {
        // Layout after an engine busy or network error: begin-read is shown again, but
        // ShowStatus06 hides it once the stored question has been answered more than once.
        rl_record_listen_frist.setVisibility(View.GONE);
        rl_record_listen_flowread.setVisibility(View.GONE);
        rl_record_listen_beginread.setVisibility(View.VISIBLE);
        rl_record_listen_selfreading.setVisibility(View.GONE);
        btn_record_listen_again.setVisibility(View.GONE);
        ceping_mainbg_pg1.setVisibility(View.VISIBLE);
        ceping_mainbg_pg_wave.setVisibility(View.GONE);


        // Reads the question again from the database instead of using mVoiceTestResultBody, so the
        // answer count is the one stored there.
        int questionId = SharedPreferencesUtil.getSelfReadProgressPreference(this).getInt("SelfRead_questionId", -1);

        SelfReadQuestionDao dbAction = new SelfReadQuestionDao();
        selfreadquestion_info selfReadQuestionInfos;
        try {
            selfReadQuestionInfos = dbAction.queryQuestionsByqid(questionId + "");
        } catch (Exception e) {
            e.printStackTrace();
            IToast.showCenter(StartSelfReadingActivity.this, "获取本地数据失败." + e.getMessage());
            dbAction.close();
            return;//获取本地数据失败.
        }

        // An answer count of 2 or more hides begin-read, so no further attempt can be started from
        // this layout.
        if (selfReadQuestionInfos.getAnswerTime() > 1) {//已经答题2次以上
            rl_record_listen_beginread.setVisibility(View.GONE);
        }
    }

//==============================状态设置结束===================================


    //==================整体控件初始化开始===========================

    private void init() {
        try {
            // Keeps the screen on during playback and recording; onDestroy clears the flag.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
            e.printStackTrace();
        }
        rl_selfread_score = (RelativeLayout) findViewById(R.id.rl_selfread_score);
        tv_back = (ImageView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        self_title = (MyTextView) findViewById(R.id.self_title);
        tv_current_time_current = (MyTextView) findViewById(R.id.tv_current_time_current);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        tv_current_time_total = (MyTextView) findViewById(R.id.tv_current_time_total);
        tv_showtips = (MyTextView) findViewById(R.id.tv_showtips);
        rl_record_listen_frist = (RelativeLayout) findViewById(R.id.rl_record_listen_frist);
        rl_record_listen_flowread = (RelativeLayout) findViewById(R.id.rl_record_listen_flowread);
        rl_record_listen_beginread = (LinearLayout) findViewById(R.id.rl_record_listen_beginread);
        rl_record_listen_selfreading = (RelativeLayout) findViewById(R.id.rl_record_listen_selfreading);
        ceping_mainbg_pg1 = (RelativeLayout) findViewById(R.id.ceping_mainbg_pg1);
        ceping_mainbg_pg_wave = (RelativeLayout) findViewById(R.id.ceping_mainbg_pg_wave);


        btn_record_listen_frist = (RelativeLayout) findViewById(R.id.btn_record_listen_frist);
        btn_record_listen_frist.setOnClickListener(this);
        btn_record_listen_again = (RelativeLayout) findViewById(R.id.btn_record_listen_again);
        btn_record_listen_again.setOnClickListener(this);
        btn_record_listen_beginread = (RelativeLayout) findViewById(R.id.btn_record_listen_beginread);
        btn_record_listen_beginread.setOnClickListener(this);
        waveform_recording = (MyTextView) findViewById(R.id.waveform_recording);
        mWaveformView = (WaveformView) findViewById(R.id.waveform_view);
        mWaveformView.setOnClickListener(this);
        rl_record_listen_selfreading.setOnClickListener(this);

        // Homework id from the launching intent, 0 if missing; sent with every upload, analytics
        // event and when the next question is opened.
        newHomeworkId = getIntent().getIntExtra("homeworkId", 0);
        rl_selfread_title_txt = (MyTextView) findViewById(R.id.rl_selfread_title_txt);


        // Loads the question and calls setData, which reads views found above, so every view it
        // touches must already be bound.
        LoadLocalDate();
        try {
            // Clears unused files in the engine's Records folder before a new recording is made;
            // any failure is only logged.
            SDCardUtil.DeleteUnuseFiles(FileHelper.getFilesDir(getBaseContext()).getAbsolutePath() + "/Records");
            SDCardUtil.getFileNamesByPath(FileHelper.getFilesDir(getBaseContext()).getAbsolutePath() + "/Resources");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Created on the main thread in onCreate, so the messages the timer and grab-mic threads
        // send here are handled on the UI thread.
        mHandler = new MyHandler(StartSelfReadingActivity.this);

        // Returning true consumes every touch, so the progress bar only shows playback and cannot
        // be dragged to seek.
        seekBar.setOnTouchListener(new View.OnTouchListener() {//禁止拖动


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });


        if (stemPlayer != null) {
            stemPlayer.reset();
            stemPlayer.release();
            stemPlayer = null;
        }

        // Reference-audio player. Its listeners drive the flow: prepared starts playback and the
        // progress timer, completion switches to the begin-read layout.
        stemPlayer = new MediaPlayer();
        stemPlayer.setLooping(false);

        // 准备就绪监听
        stemPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Runs after prepareAsync from a play or replay tap; the total time label is set
                // here because the duration is only known once the player is prepared.
                tv_current_time_total.setText(CommonUtil.formatTime(stemPlayer.getDuration()));
                stemPlayer.start();
                ShowStatus02();


                isStemPlaying = true;
                //启动定时器

                cancelTimer();
                mTimer = new Timer();
                // Ticks every second from the start; each tick posts message 1 only while the
                // player is playing.
                mTimer.schedule(new MyTimerTask(), 0, 1000);
                isPlaying = true;
            }
        });

        // 播放完成监听
        stemPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                isStemPlaying = false;
                isPlaying = false;
                ShowStatus03();
                try {

                    // Forces the bar to the end even if the last one-second tick was missed;
                    // message 2, 500 ms later, resets the bar and time label to zero.
                    seekBar.setProgress(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mHandler.sendEmptyMessageDelayed(2, 500L);


                String stemUrl = GetLocalPathByUrl(mVoiceTestResultBody.getStemAudioUrl());
                int questionId = mVoiceTestResultBody.getQuestionId();
                String questionNo = mVoiceTestResultBody.getQuestionNo();
                // Reports the playback end with the last values MyHandler recorded; if no tick
                // ran, both durations are still 0.
                SensorDataUtil.getInstance().sensorvoiceEnd(stemUrl, TotalDuration + "", currentDuration + "",
                        questionId, questionNo,"自读测评",newHomeworkId);

            }
        });

        // 缓冲进度监听
        stemPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

            @Override
            public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
                seekBar.setSecondaryProgress(percent);
            }
        });

        // A playback error opens the exit dialog from DialogUtil instead of failing quietly.
        stemPlayer.setOnErrorListener(new OnError());//error后弹框

        if (replayMd != null) {
            replayMd.reset();
            replayMd.release();
            replayMd = null;
        }

        // Separate player for replaying the student's own recording from the result dialog, so it
        // never disturbs the reference-audio player.
        replayMd = new MediaPlayer();
        replayMd.setLooping(false);


        rl_qiangmai = (RelativeLayout) findViewById(R.id.rl_qiangmai);
        qm_record_button = (RelativeLayout) findViewById(R.id.qm_record_button);

        // An empty click listener on the overlay takes the clicks so they never reach the buttons
        // under it.
        rl_qiangmai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拦截点击，避免穿透到蒙层下方
            }
        });

        rippleLayout = (RippleLayout) findViewById(R.id.rl_rippleLayout);
        mRingProgressBar2 = (RingProgressBar) findViewById(R.id.progress_bar_2);
        tv_qiangmai_qu = (MyTextView) findViewById(R.id.tv_qiangmai_qu);
        tv_qiangmai_qu.setText("去抢麦");
        // The ring stays hidden until a grab starts and goes hidden again when it completes.
        mRingProgressBar2.setVisibility(View.INVISIBLE);


        //设置抢麦点击事件
        qm_record_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while a grab is filling the ring.
                if (isruning == true) {
                    return;
                }

                // Each grab tap is counted for the record-end analytics event.
                McompetitiveTime += 1;
                SensorDataUtil.getInstance().sensorcontendMIC("自读测评", newHomeworkId,mVoiceTestResultBody.getQuestionId(),mVoiceTestResultBody.getQuestionNo());

                isruning = true;
                mRingProgressBar2.setVisibility(View.VISIBLE);
                rippleLayout.stopRippleAnimation();
                mRingProgressBar2.setProgress(0);//复原
                tv_qiangmai_qu.setText("抢麦中");
                mRingProgressBar2.setRingProgressColor(getResources().getColor(R.color.qiangmai_cricle));
                mRingProgressBar2.setRingColor(getResources().getColor(R.color.qiangmai_wavbg));

                // Posts 100 ticks 30 ms apart, about 3 seconds in total; each tick is message 0
                // and advances the ring by one step on the UI thread, where completion starts
                // recording.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < 100; i++) {
                            try {
                                Thread.sleep(30);
                                mHandler.sendEmptyMessage(0);

                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
            }
        });

        // The ripple runs while the overlay waits for a tap and is stopped as soon as a grab
        // starts.
        rippleLayout.startRippleAnimation();//抢麦波纹动画

        rl_qiangmai_close = (ImageView) findViewById(R.id.rl_qiangmai_close);
        rl_qiangmai_close.setOnClickListener(this);

    }

    /**
     * 从数据库中取出当前答题结果
     */
    private void LoadLocalDate() {
        // All progress values come from the self-read preferences; SelfRead_questionId picks the
        // question, and -1 means none was saved.
        String SelfRead_questionNo = SharedPreferencesUtil.getSelfReadProgressPreference(this).getString("SelfRead_questionNo", "");
        int SelfRead_answerTime = SharedPreferencesUtil.getSelfReadProgressPreference(this).getInt("SelfRead_answerTime", 0);
        int SelfRead_finish = SharedPreferencesUtil.getSelfReadProgressPreference(this).getInt("SelfRead_finish", 0);
        int SelfRead_score = SharedPreferencesUtil.getSelfReadProgressPreference(this).getInt("SelfRead_score", 0);
        String scoreLevel = SharedPreferencesUtil.getSelfReadProgressPreference(this).getString("scoreLevel", "");

        Log.i("进到自读测评页查看保存的总分", "SelfRead_score: " + SelfRead_score + "回答的次数：SelfRead_answerTime" + SelfRead_answerTime);
        int questionid = SharedPreferencesUtil.getSelfReadProgressPreference(this).getInt("SelfRead_questionId", -1);


        // 从本地取题目基本信息Info
        SelfReadQuestionDao dbAction = new SelfReadQuestionDao();
        try {
            // Copies the answer count and finish flag from the preferences into the database row
            // before reading it, so the query below returns those values.
            dbAction.updateFinishAnswertimeState("" + questionid, SelfRead_answerTime, SelfRead_finish);
        } catch (Exception e) {
            IToast.showCenter(StartSelfReadingActivity.this, "更新测评进度数据失败.");
            e.printStackTrace();
        }

        selfreadquestion_info selfReadQuestionInfos;
        try {
            selfReadQuestionInfos = dbAction.queryQuestionsByqid("" + questionid);

        } catch (Exception e) {
            e.printStackTrace();
            IToast.showCenter(StartSelfReadingActivity.this, "获取本地数据失败." + e.getMessage());
            dbAction.close();
            return;//获取本地数据失败.
        }


        //----------判空开始------------------------
        if (selfReadQuestionInfos == null) {
            IToast.showCenter(StartSelfReadingActivity.this, "获取本地数据失败.");
            return;//获取本地数据失败.
        }
        //----------判空结束------------------------

        dbAction.close();
        // From here on the activity works on this object; the upload path updates its answer count
        // in memory as well as in the database.
        mVoiceTestResultBody = selfReadQuestionInfos;

        Log.i("数据库", "mVoiceTestResultBody: " + mVoiceTestResultBody.getAnswerTime() + mVoiceTestResultBody.getTotalScore());
        // Fills the text, title and layout for this question.
        setData();


    }

    /**
     * @description 设置试题内容
     */
    private void setData() {
        if (mVoiceTestResultBody.getOverallRate() != 0) {
            // Rates are stored as whole percentages; for example an overall rate of 70 gives a
            // weight of 0.70, and 0 keeps the default weight.
            MoverallRate = (double) mVoiceTestResultBody.getOverallRate() / 100;
        }
        if (mVoiceTestResultBody.getIntegrityRate() != 0) {
            MintegrityRate = (double) mVoiceTestResultBody.getIntegrityRate() / 100;
        }
        Log.e("1111", "MoverallRate:" + MoverallRate + "MintegrityRate:" + MintegrityRate
        );
        //网络判断
        if (!NetWorkUtil.isNetworkAvailable(StartSelfReadingActivity.this)) {
            IToast.showCenter(StartSelfReadingActivity.this, "网络连接已断开");
            return;
        }

        //题目保持页面流程结构
        int currentPosition = mVoiceTestResultBody.getPosition();
        int totalQuestion = SharedPreferencesUtil.getSelfReadProgressPreference(this).getInt("SelfRead_totalQuestion", 0);
        // A position of 0 is shown as 1, so progress reads at least "1/total".
        if (currentPosition == 0) {
            currentPosition = 1;
        }

        tv_showtips.setText(mVoiceTestResultBody.getContent());
        self_title.setText("测评进度: " + currentPosition + "/" + totalQuestion);
        rl_selfread_title_txt.setText("自读第" + currentPosition + "段结果");

        int playTime = mVoiceTestResultBody.getPlayTime();
        String stemUrl = GetLocalPathByUrl(mVoiceTestResultBody.getStemAudioUrl());
        Log.e("1111", "PlayTime" + playTime + "score:" + mVoiceTestResultBody.getTotalScore() + "qid:" + mVoiceTestResultBody.getQuestionId());

        // Score saved in the plain "score" preferences file; when it is 0, the question's own
        // total score is used instead.
        int saveScore = getSharedPreferences("score", Activity.MODE_PRIVATE).
                getInt("score", 0);

        Log.i("进入测评查看测评是否保存","总分"+mVoiceTestResultBody.getTotalScore()+"======="+saveScore);


        if (saveScore == 0) {
            saveScore = mVoiceTestResultBody.getTotalScore();
        }


        // An already answered question with a non-zero score reopens the result dialog with the
        // saved level, so the student can submit, re-record or replay; a zero score skips the
        // dialog.
        if (mVoiceTestResultBody.getAnswerTime() > 0) {
            tv_current_time_current.setText("00:00:00");
            if (saveScore == 0) {
                Log.i("再次进来", "总分"+mVoiceTestResultBody.getTotalScore()+"======="+saveScore);

            } else {
                String scoreLevel = SharedPreferencesUtil.getSelfReadProgressPreference(this).getString("scoreLevel", "");
                Log.i("再次进来", "setData: "+scoreLevel+"总分"+mVoiceTestResultBody.getTotalScore()+"存进来的"+saveScore);
                ShowAnswerTimeDialog(mVoiceTestResultBody.getAnswerTime(), saveScore, currentPosition + "",
                        mVoiceTestResultBody.getIslastone(),scoreLevel);
            }
        } else {
            tv_current_time_current.setText("00:00:00");
        }

        // Layout for an unanswered question: if the reference audio was played before (counted in
        // MyHandler), begin-read is offered at once; otherwise the first-play button is shown.
        if (mVoiceTestResultBody.getAnswerTime() == 0) {
            if (playTime >= 1) {
                ShowStatus03();
            } else {
                ShowStatus01();
            }
        }


        // An answered question always starts from the first-play layout, under the result dialog
        // if one was opened above.
        if (mVoiceTestResultBody.getAnswerTime() > 0) {
            ShowStatus01();
        }

        // Only a non-zero duration replaces the recording countdown base; otherwise it stays at
        // its previous value, 0 on a fresh screen.
        if (mVoiceTestResultBody.getDuration() != 0) {
            meidaDuration = mVoiceTestResultBody.getDuration();
        }
    }

    public void SetStartQiangMai() {
        // Called when the grab ring completes: it arms 3 swallowed begin-read taps, switches to
        // the recording layout and starts recording right away.
        QiangmaiCosting = 3;//三局
        ShowStatus04();
        startRecordRuntime();

    }

    private void PiplineFull() {
        rl_qiangmai.setVisibility(View.VISIBLE);


    }

    public void DissMissQiangMai() {
        rl_qiangmai.setVisibility(View.GONE);

    }


    //=====================整体控件初始化结束=====================================


    //==================点击事件开始===========================


    @Override
    public void onClick(View v) {
        // All clicks in the class land here, except the grab button and the overlay, which have
        // their own listeners.
        switch (v.getId()) {
            case R.id.btn_record_listen_frist://第一次播放
                // Throttle from Utils; a tap too soon after the previous one returns without
                // feedback.
                if (!Utils.isFastClick_1000()) {
                    return;
                }
                if (isStemPlaying) {
                    IToast.showCenter(this, "正在播放音频");
                    return;
                }
                try {
                    String stemUrl = GetLocalPathByUrl(mVoiceTestResultBody.getStemAudioUrl());

                    // reset lets the player take a new data source whatever state it is in;
                    // playback then starts in onPrepared.
                    stemPlayer.reset();
                    stemPlayer.setDataSource(stemUrl);
                    stemPlayer.prepareAsync();
                } catch (Exception e) {
                    e.printStackTrace();

                }
                break;
            case R.id.btn_record_listen_again://重听
                if (!Utils.isFastClick_1000()) {
                    IToast.showCenter(this, "点击太快了.请慢点哦");
                    return;
                }

                // Replay of the reference audio is reported to analytics before loading it again
                // from the local file.
                SensorDataUtil.getInstance().sensorvoiceTestStandardReplay("自读测评", newHomeworkId,mVoiceTestResultBody.getQuestionId(),mVoiceTestResultBody.getQuestionNo());

                try {
                    String stemUrl = GetLocalPathByUrl(mVoiceTestResultBody.getStemAudioUrl());
                    stemPlayer.reset();
                    stemPlayer.setDataSource(stemUrl);
                    stemPlayer.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_back:
                quit();
                break;
            case R.id.rl_qiangmai_close:
                // The overlay cannot be closed while a grab is filling the ring.
                if (isruning) {
                    return;
                }
                DialogUtil.exitRecord2(StartSelfReadingActivity.this, "关闭抢麦将会退出本次答题,是否确定退出？", new OnDialogClickListener() {
                    @Override
                    public void onConfirm() {
                        MyActivityManager.getInstance().popOneActivity(StartSelfReadingActivity.this, true);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                break;
            case R.id.btn_record_listen_beginread://开始录音
                if (!Utils.isFastClick_1000()) {
                    IToast.showCenter(this, "点击太快了.请慢点哦");
                    return;
                }
                // The recording layout is shown before the checks below, so a tap that is
                // swallowed still switches to it.
                ShowStatus04();
                // While a previous recording's score is pending, begin-read does nothing more.
                if (canClick == false) {
                    return;
                }
                // After a successful grab, recording has already started; the next three
                // begin-read taps only use up the counter. For example, QiangmaiCosting 3 becomes
                // 2 on the first tap, and recording is only started again once it is 0.
                if (QiangmaiCosting > 0) {
                    QiangmaiCosting--;
                    Log.e("1111", "Costing");
                    return;
                }
                //点击开始录音，检查网络后启动

                SensorDataUtil.getInstance().sensorrecordStart("自读测评",
                        newHomeworkId,mVoiceTestResultBody.getQuestionId(),mVoiceTestResultBody.getQuestionNo());
                startRecordRuntime();
                break;
            case R.id.waveform_view:
                // Both stop targets refuse to end the recording after 4 or fewer countdown ticks,
                // about 3.6 seconds at 900 ms per tick.
                if (recordSeconds<=4){
                    Log.e("1111", "" + recordSeconds);
                    IToast.showCenter(StartSelfReadingActivity.this, "录音时间过短，请稍后重试");
                    return;
                }

                endRecord1();
                break;
            case R.id.rl_record_listen_selfreading:
                if (recordSeconds<=4){
                    Log.e("1111", "" + recordSeconds);
                    IToast.showCenter(StartSelfReadingActivity.this, "录音时间过短，请稍后重试");
                    return;
                }
                endRecord1();
                break;
            default:
                break;
        }
    }

    //==================点击事件结束===========================


    private void startRecordRuntime() {
        // Checked before recording because the engine sends audio online for scoring.
        if (!NetWorkUtil.isNetworkAvailable(StartSelfReadingActivity.this)) {
            IToast.showCenter(StartSelfReadingActivity.this, "网络连接已断开");
            return;
        }
        // The overlay is hidden only when recording actually started; when startRecord fails it
        // finishes the activity anyway.
        if (startRecord()) {
            try {
                DissMissQiangMai();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 启动录音
     *
     * @return 是否启动成功
     */
    boolean startRecord() {
        // Reset so the short-recording check in onClick counts only this recording.
        recordSeconds=0;

        try {
            recordStart();
            isRecording = true;
            // A new countdown is built only when none exists; endRecord and ProcessPipleFull set
            // the field back to null so the next recording gets a fresh one.
            if (recordCountDownTimer == null) {
                // Recording limit in seconds: the question duration plus 50, capped at 180. For
                // example, a duration of 40 gives 90, and 150 gives 200, which is capped to 180.
                int duration = meidaDuration + 50;

                if (duration >= 180) {
                    duration = 180;
                }

                String text1 = "录音中（" + duration + "s）";
                waveform_recording.setText(text1);
                waveform_recording.setTextColor(ContextCompat.getColor(StartSelfReadingActivity.this, R.color.white));
                // Ticks every 900 ms for duration times 900 ms, so each displayed "second" is 0.9
                // s. With 90 the countdown lasts 81 s, and the label counts 90, 89, and so on.
                // Reaching zero calls endRecord, just like a manual stop.
                recordCountDownTimer = new CountDownTimer(duration * 1 * 900, 900L) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Remaining ticks, split into minutes and seconds for the label; for
                        // example 75 ticks show "1:15s".
                        long time = millisUntilFinished / 900L;
                        long min = time / 60;
                        long second = time % 60;
                        String text2 = "录音中（" + min + ":" + (second < 10 ? "0" + second : second) + "s）";
                        waveform_recording.setText(text2);
                        recordSeconds+=1;

                        // The label turns red for the last 5 ticks to warn that recording is about
                        // to end.
                        if (time<=5){
                            waveform_recording.setTextColor(Color.RED);
                        }else{
                            waveform_recording.setTextColor(ContextCompat.getColor(StartSelfReadingActivity.this, R.color.white));
                        }
                    }

                    @Override
                    public void onFinish() {
                        waveform_recording.setText("");
                        endRecord();
                    }
                };
                recordCountDownTimer.start();
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            // The exception message "audio_exist" picks a message about the microphone being busy;
            // any other failure shows a generic one. In both cases the activity is finished.
            if ("audio_exist".equals(ex.getMessage())) {
                IToast.showCenter(StartSelfReadingActivity.this, "AudioRecord已被占用,请重试");
            } else {
                IToast.showCenter(StartSelfReadingActivity.this, "录制初始化失败,请重试");
            }
            finish();
            return false;
        }
    }


    /**
     * Manual stop path with the Utils throttle; the countdown's own finish calls endRecord
     * directly.
     */
    private void endRecord1() {
        if (!Utils.isFastClick_1000()) {
            return;
        }

        endRecord();
    }


    private void endRecord() {
        // mp3Recorder is only stopped when it exists and is recording; the scoring engine is
        // stopped separately in ForceStopRecord.
        if (mp3Recorder != null && mp3Recorder.isRecording()) {
            mp3Recorder.stop();
            mp3Recorder.release();
            mp3Recorder = null;
        }
        waveform_recording.setText("");

        isRecording = false;
        // Switches back to the first-play layout, then hides that button while the score is being
        // computed; the result handlers show it again.
        ShowStatus01();
        if (recordCountDownTimer != null) {
            recordCountDownTimer.cancel();
            recordCountDownTimer = null;
        }

        // Blocks begin-read until the engine result or an error arrives; ProcessPipleFull,
        // ShowUploadDialogTips and the launch onError set it back to true.
        canClick = false;
        try {
            progressDialog = new ProgressDialog(StartSelfReadingActivity.this);
            progressDialog.setMessage("正在计算测评结果，请稍后...!");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            rl_record_listen_frist.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stopping the engine is the step that makes it deliver the final result to onAfterLaunch.
        ForceStopRecord();
    }

    public void ForceStopRecord() {
        recordStop();
    }


    /**
     * @description 退出测评按钮方法
     */
    private void quit() {
        // The score container being visible stops the back action; the hint tells the student to
        // use the close icon at the top right.
        if (rl_selfread_score.getVisibility() == View.VISIBLE) {
            IToast.showCenter(StartSelfReadingActivity.this, "抢麦期间如需返回.点击右上角叉号");
            return;
        }

        try {
            // Exiting during a recording is refused; the student must stop the recording first.
            if (isRecording) {
                IToast.showCenter(StartSelfReadingActivity.this, "录音过程中不允许退出作业哦,如果退出作业,请先停止录音");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // While the reference audio plays, the prompt says the next session resumes at this
        // passage; otherwise a plain exit prompt is shown. Both confirm through MyActivityManager.
        if (isStemPlaying) {//还未开始段落录音，下次继续答题时，将从当前情景段开始
            DialogUtil.exitRecord2(StartSelfReadingActivity.this, "您还未开始本段录音，下次继续答题时，将从当前情景段开始，是否退出?", new OnDialogClickListener() {
                @Override
                public void onConfirm() {
                    MyActivityManager.getInstance().popOneActivity(StartSelfReadingActivity.this, true);
                }

                @Override
                public void onCancel() {
                }
            });
        } else {
            DialogUtil.exitRecord2(StartSelfReadingActivity.this, "是否退出本次测评?", new OnDialogClickListener() {
                @Override
                public void onConfirm() {
                    MyActivityManager.getInstance().popOneActivity(StartSelfReadingActivity.this, true);
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    /**
     * @param context
     * @description 跳转方法
     */
    public static void newInstance(Activity context, int homeworkId) {
        Intent intent = new Intent(context, StartSelfReadingActivity.class);
        intent.putExtra("homeworkId", homeworkId);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    protected void DestoryAiEngine() {
        super.DestoryAiEngine();
    }


    /**
     * ***********************使用测评引擎的代码块开始*************************
     */

    protected boolean isRecording = false;

    /**
     * @description <h2>开始录音<h2/>
     */
    public void recordStart() {
        // The question's standard answer is the text the engine scores against; it is normalized
        // below before launch.
        String refText = mVoiceTestResultBody.getStandardnswer();
        if (refText == null || refText.length() == 0) {
            IToast.showCenter(StartSelfReadingActivity.this, "录音答案不能为空");
        }
        refText = Utils.isUpAndLow(refText);
        // Full-width characters become half-width so the reference text fits the engine's English
        // scoring.
        refText = Utils.full2Half(refText);//全角符号变半角符号
        refText = "" + refText;


        coretype = CoreType.en_pred_score;
        // Launches predictive English scoring, with isOnline and isVadLoad taken from the base
        // class.
        CoreLaunchParam launchParam = new CoreLaunchParam(isOnline, coretype, refText, isVadLoad);

        // Asks the engine for per-word details; CountScore_Exam reads these from
        // result.details[].words[].
        launchParam.setClientParamsExtWordDetailsForEnPredScore(true);

        launchParam.setLmForEnPredScore(refText);

        launchParam.setPrecision(1);
        // Scores on a 100-point scale, which the weights and the level thresholds in ShowTips
        // assume.
        launchParam.getRequest().setRank(Rank.rank100);//百分制
        // Asks for a server audio url in the result; it is read as audioUrl and sent with the
        // score upload.
        launchParam.getRequest().setAttachAudioUrl(true);

        service.recordStart(StartSelfReadingActivity.this, engine, -1, launchParam, new OnLaunchProcessListener() {
            @Override
            public void onError(int resultCode, ErrorCode.ErrorMsg errorMsg) {
                Log.d("inside Error", "ErrorId : " + errorMsg.getErrorId() + "Reason : " + errorMsg.getReason());
                Log.d("inside Error", "Desc : " + errorMsg.getDescription() + "Suggest : " + errorMsg.getSuggest());

                // Engine callbacks may run off the UI thread, so the UI reset and dialogs are
                // posted to it. The reset clears the pending state and shows the first-play button
                // again.
                StartSelfReadingActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        canClick = true;
                        try {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        rl_record_listen_frist.setVisibility(View.VISIBLE);
                        IToast.showCenter(StartSelfReadingActivity.this, "\"录音失败: ErrodCode:\" + arg1.getErrorId() + \"Desc :\" + arg1.getDescription() + \"\\r\\n\" + \"建议: \" + arg1.getSuggest()");
                        DialogUtil.ToastDialog(StartSelfReadingActivity.this, "录音失败" + errorMsg.getErrorId() + ":" + errorMsg.getDescription() + ":" + errorMsg.getSuggest());


                    }
                });
            }

            @Override
            public void onAfterLaunch(int resultCode, final JsonResult jsonResult, RecordFile recordFile) {
                String mp3Url = "";
            try{
                // Stores the engine's record file both in the base-class field and here; any
                // failure leaves the path empty.
                lastRecordFile = recordFile;
                mRecordFile = recordFile;
                mp3Url = mRecordFile.getRecordFile().getPath();
            } catch (Exception e) {
                mp3Url="";
                e.printStackTrace();
            }

                // The local recording path is saved for onReplayVoice; an empty path makes replay
                // show "no audio".
                SharedPreferencesUtil.putSelfReadProgressPreference(StartSelfReadingActivity.this, "SelfRead_answerAudioUrl", mp3Url).commit();
                StartSelfReadingActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        // Result handling touches views, so it runs on the UI thread.
                        CheckPipleIsFull(jsonResult, resultCode);

                    }
                });
            }

            @Override
            public void onBeforeLaunch(long duration) {
                Log.d("1111","duration: "+duration);
            }


            @Override
            public void onRealTimeVolume(double volume) {
                // Called repeatedly during recording to drive the wave animation.
                SetVolumnDate(volume);
            }

        });
    }


    /**
     * 根据实时音量更新波形
     */
    public void SetVolumnDate(double volume) {
        try {
            SetVoiceDate(volume);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @description 设置波纹动画
     */
    public void SetVoiceDate(double voiceDatas) {
        if (mWaveformView != null) {
            // Maps the volume into a wave amplitude with (volume - 66) / 30; for example 81 gives
            // 0.5, 66 gives 0, and values below 66 give a negative amplitude.
            mWaveformView.updateAmplitude((float) ((voiceDatas - 66) / 30));
        }
    }

    /**
     * 解析测评结果，区分通道满等错误与正常结果
     */
    public void CheckPipleIsFull(final JsonResult jsonResult, int resultCode) {

        ////---------解析判断开始-----------------------------------
        resultStr = jsonResult;

        // The engine's JSON text is parsed once here to decide between an error path and scoring.
        String str = resultStr.getJsonText();
        boolean isShowTips = false;

        int retErrId = 0;
        try {
            JSONObject obj = new JSONObject(str);

            // No errId means a normal result, and so does any errId outside the four listed here.
            // Text that cannot be parsed also goes to scoring, which then fails inside its own try
            // block without a score.
            if (!obj.has("errId")) {
                isShowTips = true;
            } else {
                retErrId = (int) obj.get("errId");
                // These four ids stop the recording and go to ProcessPipleFull; it treats 60010
                // and 60014 as a slow network and the other two as a busy service.
                if (retErrId == 41030 || retErrId == 41031 || retErrId == 60010 || retErrId == 60014) {//管道满
                    ///-------------------弹框开始---------------------------------
                    isShowTips = false;


                    String error = "";
                    try {
                        error = obj.getString("error");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        error = "";
                    }
                    try {
                        // The engine's error text decides, in ProcessPipleFull, whether the
                        // timestamp message is shown.
                        ProcessPipleFull(retErrId, error);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    chishengResult = "errorid:" + retErrId;
                    ///-------------------弹框结束---------------------------------
                } else {
                    isShowTips = true;
                }
            }


        } catch (JSONException e) {
            isShowTips = true;
            e.printStackTrace();
        }
        ////---------解析判断结束-----------------------------------


        if (isShowTips) {
            try {
                ShowUploadDialogTips();
            } catch (Exception e) {

                e.printStackTrace();
            }
            // The first-play button, hidden in endRecord while waiting, comes back once scoring
            // starts.
            rl_record_listen_frist.setVisibility(View.VISIBLE);
        } else {
            // Shown only on the error path, after ProcessPipleFull has already given its own
            // message.
            DialogUtil.ToastDialog(this, "上传失败:" + retErrId);
        }
    }

    /**
     * @description 处理通道满、网络差等引擎错误
     */
    public void ProcessPipleFull(int errId, String field) {
        // Re-enables begin-read, because no score is coming for this recording.
        canClick = true;
        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Stops the engine again in case it is still running, then moves to the error layout,
            // which may hide begin-read after two answers.
            recordStop();

            ShowStatus06();
            if (recordCountDownTimer != null) {
                recordCountDownTimer.cancel();
                recordCountDownTimer = null;
            }

            ForceStopRecord();


            // 60010 and 60014 show a slow-network message. For the other ids, the exact text
            // "unauthorized: timestamp expired" asks the student to check the device clock, and
            // any other text opens the grab-mic overlay.
            if (errId == 60010 || errId == 60014) {
                IToast.showCenter(StartSelfReadingActivity.this, "您的网络信号太差了.请稍后再试.");//网络超时
            } else {
                if (field.equals("unauthorized: timestamp expired")) {
                    IToast.showCenter(StartSelfReadingActivity.this, "设备时间不准确,请检查设备时间.");
                } else {
                    PiplineFull();
                }
            }
        } catch (Exception e) {

            IToast.showCenter(StartSelfReadingActivity.this, "您的网络信号太差了.请稍后再试.");
            e.printStackTrace();
        }
    }


    /**
     * @description 关闭进度框并计算得分
     */
    public void ShowUploadDialogTips() {

        canClick = true;
        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Computing the score starts the upload, so this call is the one that leads to the result
        // dialog.
        CountScore_Exam();


    }

    /**
     * @description 解析并计算结果
     */

    private void CountScore_Exam() {

        String str = resultStr.getJsonText();
        Log.e("1111",str);
        // A fresh result object is built for each scoring, so words from an earlier attempt are
        // not kept.
        mVoiceKeyResult = new SelfReadKeyResult();

        try {
            JSONObject obj = new JSONObject(str);
            // fluency and integrity are read from result and cast to int; a missing key or a
            // non-integer value throws, and the catch below ends scoring without a dialog.
            int fluency = (int) obj.getJSONObject("result").get("fluency");
            int integrity = (int) obj.getJSONObject("result").get("integrity");
            Log.e("1111", "fluency:" + fluency + "integrity" + integrity);
            mVoiceKeyResult.setFluency(fluency);
            mVoiceKeyResult.setIntegrity(integrity);

            // audioUrl is read from the top level of the JSON, not from result.
            String audioUrl = obj.getString("audioUrl");
            mVoiceKeyResult.setAudioUrl(audioUrl);
            chishengResult = "fluency:" + fluency + "," + "integrity" + integrity;
            List<VoiceKeyResultWorlds> listWorlds = new ArrayList<>();
            // Flattens all words of every detail item into one list, in order, keeping each word's
            // begin and end index, score and filtered text.
            JSONArray detailjson = obj.getJSONObject("result").getJSONArray("details");
            for (int n = 0; n < detailjson.length(); n++) {
                JSONArray worldsjson = detailjson.getJSONObject(n).getJSONArray("words");
                for (int i = 0; i < worldsjson.length(); i++) {
                    JSONObject worlds = worldsjson.getJSONObject(i);
                    VoiceKeyResultWorlds VoiceKeyResultWorlds = new VoiceKeyResultWorlds();
                    VoiceKeyResultWorlds.setBeginindex(worlds.getInt("beginindex"));
                    VoiceKeyResultWorlds.setEndindex(worlds.getInt("endindex"));
                    VoiceKeyResultWorlds.setScore(worlds.getInt("score"));
                    VoiceKeyResultWorlds.setText(Utils.StringFilter(worlds.getString("text")));
                    listWorlds.add(VoiceKeyResultWorlds);
                }

            }
            mVoiceKeyResult.setListWords(listWorlds);


            // Runs only when every field above parsed; any parse failure skips the final score and
            // the upload.
            CountFinalScore(mVoiceKeyResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 按权重计算最终得分
     *
     * @param mVoiceKeyResult 引擎原始得分
     */
    private void CountFinalScore(SelfReadKeyResult mVoiceKeyResult) {
        int gettenintegrity_orignalscore = mVoiceKeyResult.getIntegrity();
        int getoverall_orignalscore = mVoiceKeyResult.getFluency();
        Log.e("1111",":"+getoverall_orignalscore+":"+gettenintegrity_orignalscore);


        // Each engine score is multiplied by its weight, rounded to a whole number with Math.round
        // and then passed through Utils.getTwoDecimal. For example fluency 80 × 0.7 = 56 and
        // integrity 90 × 0.3 = 27, so the total is 83.
        double fluency = Utils.getTwoDecimal(Math.round((double) getoverall_orignalscore * MoverallRate));//原始数据取整
        Log.e("1111", "fluency1:----" + getoverall_orignalscore + "*" + MoverallRate + "=" + fluency);
        double integrity = Utils.getTwoDecimal(Math.round((double) gettenintegrity_orignalscore * MintegrityRate));
        Log.e("1111", "integrity2:----" + gettenintegrity_orignalscore + "*" + MintegrityRate + "=" + integrity);
        Log.e("1111", "fluency2:" + fluency  + "::integrity2:" + integrity);
        double total = Utils.getTwoDecimal(fluency + integrity);
        Log.e("1111", "total:" + total );

        ShowTips(mVoiceKeyResult, integrity, fluency, total);
    }


    /**
     * 生成得分等级并提交成绩
     */
    private void ShowTips(SelfReadKeyResult mVoiceKeyResult, double integrity, double fluency, double total) {
        String total_tips;

        // Level bands on the weighted total: 89 and above is Excellent, 80 to below 89 is Good, 76
        // to below 80 is Average, and anything lower is Poor. A total of 83 becomes Good.
        if (total >= 89) {
            total_tips = "Excellent";
        } else if (total >= 80 && total < 89) {
            total_tips = "Good";
        } else if (total >= 76 && total < 80) {
            total_tips = "Average";
        } else {
            total_tips = "Poor";
        }

        String mainStr = "";
        // mainStr collects a readable breakdown with both weighted and raw scores, plus every
        // word's score with a line break before every third word.
        mainStr = mainStr + "总分:" + total_tips + "(分数:" + total + ")\n";
        mainStr = mainStr + "完整(驰声分数x" + MintegrityRate + "):" + integrity + "(驰声分数:" + mVoiceKeyResult.getIntegrity() + ")\n";
        mainStr = mainStr + "流利(驰声分数x" + MoverallRate + "):" + fluency + "(驰声分数:" + mVoiceKeyResult.getFluency() + ")\n";

        Log.e("1111",""+total);
        Log.e("1111",""+mVoiceKeyResult.getFluency());
        Log.e("1111",""+mVoiceKeyResult.getIntegrity());
        mainStr = mainStr + "--------------每个单词得分:-------------\n";
        for (int k = 0; k < mVoiceKeyResult.getListWords().size(); k++) {
            if (k % 3 == 0) {
                mainStr = mainStr + "" + "\n";
            }
            mainStr = mainStr + "" + mVoiceKeyResult.getListWords().get(k).getText() + ":" + mVoiceKeyResult.getListWords().get(k).getScore() + "   ";
        }


        try {
            // The total is cast to int before upload, so a fractional total is cut down to a whole
            // number.
            uploadStores((int) total, mVoiceKeyResult.getIntegrity(), mVoiceKeyResult.getFluency(), mVoiceKeyResult.getAudioUrl(), total_tips);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /*** 提交测评分数 **/
    private void uploadStores(int total, int integrity, int overall, String audioUrl, String total_tips) {

        // A total of 0 is never submitted: the result dialog opens with the unchanged answer
        // count, the record-end event is logged with a zero-score note, and both counters are
        // reset.
        if (total == 0) {

            int currentPosition = mVoiceTestResultBody.getPosition();
            int McompetitiveTime = GetCompTitvtime();
            String netvoiceLocalPath_intent = "" + "http://" + audioUrl + ".mp3";
            String chishengResult = GetchiShengRes();


            String scoreLevel = SharedPreferencesUtil.getSelfReadProgressPreference(this).getString("scoreLevel", "");
            Log.i("不知道什么时候调", "uploadStores: "+scoreLevel);
            ShowAnswerTimeDialog(mVoiceTestResultBody.getAnswerTime(), total, currentPosition + "",
                    mVoiceTestResultBody.getIslastone(),scoreLevel);
            SensorDataUtil.getInstance().sensorrecordEnd("自读测评", newHomeworkId,
                    mVoiceTestResultBody.getQuestionId(),mVoiceTestResultBody.getQuestionNo(), McompetitiveTime, 0, "", overall, integrity, netvoiceLocalPath_intent, chishengResult,
                    "0分没结果.");

            SetCompitiveTime();
            SetchishengResult();
            return;
        }


        // Drops this result if an earlier upload is still running; onFinished clears the flag.
        if (isOk_uploadFilesAndVerify) {

            return;
        }
        isOk_uploadFilesAndVerify = true;
        try {
            progressDialog = new ProgressDialog(StartSelfReadingActivity.this);
            progressDialog.setMessage("正在计算测评结果，请稍后...");
            progressDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("1111", "isOk_uploadFilesAndVerify:" + isOk_uploadFilesAndVerify);

        // Submits the level, score, raw integrity and fluency, and the engine audio url for this
        // homework question. The login user id and token come from the login preferences.
        RequestParams params = new RequestParams(HttpUtil.SUBMIT_SELFREAD_HOMEWORK_TEST);
        String userId = SharedPreferencesUtil.getLoginPreference(this).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(this).getString("token", "");

        // 添加其他字段
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("token", token);
        map.put("homeworkId", newHomeworkId + "");
        map.put("questionId", (mVoiceTestResultBody.getQuestionId()) + "");
        map.put("questionNo", (mVoiceTestResultBody.getQuestionNo()) + "");
        map.put("scoreLevel", (total_tips) + "");
        map.put("score", total + "");
        map.put("integrity", integrity + "");
        map.put("overall", overall + "");
        map.put("answerAudioUrl", audioUrl);

        final long time1 = System.currentTimeMillis();

        HttpUtil.getInstance().post(this, params, map, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                Log.i("自读测评提交返回结果", "onSuccess: " + s);
                // fastjson maps the server reply onto VoiceTestSubmitResult; the level in its body
                // is kept in scoreLevel_back.
                mVoiceTestResult = com.alibaba.fastjson.JSON.parseObject(s, VoiceTestSubmitResult.class);
                VoiceTestSubmitResultBody body = mVoiceTestResult.getBody();
                if (body != null) {
                    scoreLevel_back=body.getScoreLevel();
                    Log.i("自读测评提交返回结果+", "body.getScoreLevel(): " + body.getScoreLevel());
                }


                int McompetitiveTime = GetCompTitvtime();
                int timeuasge = overall;
                String netvoiceLocalPath_overall = "" + "http://" + audioUrl + ".mp3";
                String chishengResult = GetchiShengRes();
                int overallvideo = integrity;

                // Status 0 means the server accepted the score; any other status goes to
                // CommonUtil.dealStatusCode with the header detail.
                if (mVoiceTestResult.getHeader().getStatus() == 0) {//正常返回

                    int currentPosition = mVoiceTestResultBody.getPosition();
                    if (total != 0) {
                        // Only an accepted, non-zero score counts as an attempt. The new count is
                        // written to memory, the progress preferences and the database row, so
                        // LoadLocalDate and ShowStatus06 see it later.
                        int time = mVoiceTestResultBody.getAnswerTime() + 1;//回答次数加1
                        mVoiceTestResultBody.setAnswerTime(time);//更新本地
                        Log.i("answertime", "onSuccess: " + mVoiceTestResultBody.getAnswerTime() + "正常提交后" + time);
                        Log.e("1111", "upload score :" + total + "QuestionId" + mVoiceTestResultBody.getQuestionId());
                        SharedPreferencesUtil.putSelfReadProgressPreference(StartSelfReadingActivity.this, "SelfRead_answerTime", time).commit();//更新答题次数
                        SelfReadQuestionDao dbAction = new SelfReadQuestionDao();

                        try {
                            dbAction.updateAnswertimeState("" + mVoiceTestResultBody.getQuestionId(), time, total);
                        } catch (Exception e) {
                            IToast.showCenter(StartSelfReadingActivity.this, "更新测评答题次数数据失败.");
                            e.printStackTrace();
                        }
                        dbAction.close();
                    }


                    // The dialog uses the level returned by the server, not the one computed
                    // locally in ShowTips.
                    ShowAnswerTimeDialog(mVoiceTestResultBody.getAnswerTime(), total, currentPosition + "",
                            mVoiceTestResultBody.getIslastone(),body.getScoreLevel());
                    SensorDataUtil.getInstance().sensorrecordEnd("自读测评", newHomeworkId, mVoiceTestResultBody.getQuestionId(),mVoiceTestResultBody.getQuestionNo(), McompetitiveTime, 0, "", timeuasge, overallvideo, netvoiceLocalPath_overall, chishengResult,
                            "" + s);
                    // Counters are cleared after each reported attempt, so the next attempt
                    // reports only its own grab taps and result.
                    SetCompitiveTime();
                    SetchishengResult();

                } else {


                    int status = mVoiceTestResult.getHeader().getStatus();
                    String detail = mVoiceTestResult.getHeader().getDetail() + "";
                    CommonUtil.dealStatusCode(StartSelfReadingActivity.this, status, detail + "");
                    SensorDataUtil.getInstance().sensorrecordEnd("自读测评", newHomeworkId,
                            mVoiceTestResultBody.getQuestionId(),mVoiceTestResultBody.getQuestionNo(), McompetitiveTime, 0, "", timeuasge, overallvideo, netvoiceLocalPath_overall, chishengResult,
                            "" + s);

                    SetCompitiveTime();
                    SetchishengResult();
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                IToast.showCenter(StartSelfReadingActivity.this, "链接超时2,,请重试");
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                IToast.showCenter(StartSelfReadingActivity.this, "onCancelled" + e.getMessage());
            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel alike, so the upload guard is always
                // released and the progress dialog closed.
                isOk_uploadFilesAndVerify = false;
                long time2 = System.currentTimeMillis();
                long finalTime = time2 - time1;
                try {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Log.e("1111", "answertime:" + mVoiceTestResultBody.getAnswerTime());
            }
        });
    }


    //==================弹出是否继续答题开始===========================

/**
 * @Description: 提交成功后弹框显示结果
 */
public void ShowAnswerTimeDialog(final int answerTime,final int score, final String currentPosition, final int islastOne,final String  scoreLevel) {

    try {
        DialogUtil.ShowSelfReadAnswerTimeDialog2(StartSelfReadingActivity.this,
                answerTime,score, currentPosition, islastOne,scoreLevel,

                new OnVoiceAnswertimeClickListener() {
                    @Override
                    public void onSubmit(int currentAnswerTime) {
                        // Submitting finishes the question on the server and then moves to the
                        // next question or to the score screen.
                        FinishThisQuestion(score);
                    }


                    @Override
                    public void onReVoiceAgain(int currentAnswerTime) {
                        SensorDataUtil.getInstance().sensorrerecording("自读测评", newHomeworkId,mVoiceTestResultBody.getQuestionId(),mVoiceTestResultBody.getQuestionNo());
                        // Recording again returns to the first-play layout and marks the replay
                        // player to load fresh on its next use.
                        ShowStatus01();
                        isReplaying = true;
                        if (replayMd != null) {
                            // A replay that is playing or paused is reset when the user records again.
                            replayMd.reset();
                        }
                    }

                    @Override
                    public void onReplayVoice(final RelativeLayout rl_replay) {
                        // Plays the local recording path saved in onAfterLaunch; nothing plays
                        // before a recording has been made on this device.
                        String answerAudioUrl = SharedPreferencesUtil.getSelfReadProgressPreference(StartSelfReadingActivity.this).getString("SelfRead_answerAudioUrl", "");

                        if (answerAudioUrl.equals("") || answerAudioUrl.length() == 0) {
                            IToast.showCenter(StartSelfReadingActivity.this, "暂无音频播放");
                            return;
                        }

                        if (!Utils.isFastClick400()) {
                            return;
                        }

                        // The replay button toggles: pausing sets isReplaying to false, so the
                        // next tap resumes instead of loading again.
                        if (replayMd.isPlaying()) {
                            replayMd.pause();//正在播放就暂停
                            isReplaying = false;
                            rl_replay.setBackgroundResource(R.drawable.replayrecord_start);
                        } else {
                            try {
                                // A paused player is resumed; when isReplaying is true, a loading
                                // dialog opens and the source is prepared asynchronously.
                                if (!isReplaying) {
                                    replayMd.start();//继续
                                } else {
                                    try {
                                        progressDialog = new ProgressDialog(StartSelfReadingActivity.this);
                                        progressDialog.setMessage("正在加载音频，请稍后...");
                                        progressDialog.setCanceledOnTouchOutside(false);
                                        progressDialog.show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }


                                replayMd.setDataSource(answerAudioUrl);
                                replayMd.prepareAsync();
                                // On completion the player is reset and isReplaying is set to
                                // true, so the next tap loads the file from the start.
                                replayMd.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mediaPlayer) {
                                        rl_replay.setBackgroundResource(R.drawable.replayrecord_start);
                                        replayMd.reset();
                                        isReplaying = true;
                                    }
                                });
                                replayMd.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                                    @Override
                                    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
                                    }
                                });
                                replayMd.setOnErrorListener(new OnError1());
                                replayMd.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer mediaPlayer) {
                                        // Playback starts only once preparation is done; this is
                                        // where the loading dialog closes and the button switches
                                        // to the pause icon.
                                        isReplaying = true;
                                        replayMd.start();
                                        rl_replay.setBackgroundResource(R.drawable.replayrecord_pause);
                                        progressDialog.dismiss();
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // After a resume, the button shows the pause icon.
                            if (!isReplaying) {
                                rl_replay.setBackgroundResource(R.drawable.replayrecord_pause);
                            }
                        }
                    }
                }
        );
    } catch (Exception e) {
        e.printStackTrace();
    }
}


    /**
     * Error listener for the replay player; it opens the DialogUtil media-error dialog and returns
     * true so the player reports the error as handled.
     */
    class OnError1 implements
            MediaPlayer.OnErrorListener {
        @Override
        public boolean onError(MediaPlayer player, int what, int extra) {
            Log.i("Error", "Media error:" + what + ":" + extra);
            try {
                DialogUtil.exitTest4MediaError1(StartSelfReadingActivity.this, what, extra);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    }


    //==================弹出是否继续答题结束===========================


    //==================定时器相关代码开始===========================

    private class MyTimerTask extends TimerTask {

        @Override
        public void run() {

            if (stemPlayer == null || seekBar == null) {
                return;
            }
            try {
                // Nothing is posted while the reference audio is paused, stopped or finished.
                if (!stemPlayer.isPlaying()) {
                    return;
                }
                mHandler.sendEmptyMessage(1);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    //=========================更新时间代码开始===========================

    static class MyHandler extends Handler {
        private WeakReference<StartSelfReadingActivity> mReference;

        MyHandler(StartSelfReadingActivity activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final StartSelfReadingActivity frg = mReference.get();
            // The activity may already be collected when a late message arrives; such messages are
            // dropped.
            if (frg == null) {
                return;
            }

            if (msg.what == 1) {
                try {
                    if (frg.stemPlayer != null && frg.stemPlayer != null) {
                        int currentDuration = frg.stemPlayer.getCurrentPosition();
                        int totalDuration = frg.stemPlayer.getDuration();
                        // Maps the play position onto the bar; with a max of 100, 15000 ms out of
                        // 60000 ms gives 25.
                        long value = (currentDuration * frg.seekBar.getMax()) / totalDuration;
                        frg.seekBar.setProgress((int) value);
                        frg.tv_current_time_current.setText(CommonUtil.formatTime(currentDuration));
                        frg.tv_current_time_total.setText(CommonUtil.formatTime(totalDuration));

                        // The first progress tick in this activity instance adds one to the
                        // question's play count in the database. setData reads that count next
                        // time to choose the begin-read layout.
                        if (!frg.isUpdatePlaytime) {//播放次数加一//更新本地数据库

                            int playTime = frg.mVoiceTestResultBody.getPlayTime() + 1;
                            SelfReadQuestionDao dbAction = new SelfReadQuestionDao();
                            try {
                                dbAction.updatePlayTimeState("" + frg.mVoiceTestResultBody.getQuestionId(), playTime);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            dbAction.close();
                            frg.isUpdatePlaytime = true;
                        }

                        frg.TotalDuration = totalDuration;
                        frg.currentDuration = currentDuration;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 2) {
                try {
                    frg.tv_current_time_current.setText("00:00:00");
                    frg.seekBar.setProgress(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // Grab tick: progress goes up by one while it is at most 100, so the 100 ticks from
            // the grab thread take it from 0 to 100. The ripple starts again at 80.
            if (msg.what == 0) {
                if (frg.progress <= 100) {
                    frg.progress++;
                    try {
                        if (frg.progress == 80) {
                            frg.rippleLayout.startRippleAnimation();//出现信号波纹动画
                        }
                        frg.mRingProgressBar2.setProgress(frg.progress);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // When the ring reports that it is complete, it is reset and hidden, the grab
                    // is marked finished, and SetStartQiangMai starts recording.
                    frg.mRingProgressBar2.setOnProgressListener(new RingProgressBar.OnProgressListener() {
                        @Override
                        public void progressToComplete() {
                            try {
                                frg.mRingProgressBar2.setProgress(0);
                                frg.mRingProgressBar2.setRingProgressColor(frg.getResources().getColor(R.color.qiangmai_cricle));
                                frg.mRingProgressBar2.setRingColor(frg.getResources().getColor(R.color.qiangmai_wavbg));
                                frg.progress = 0;//置零
                                frg.isruning = false;//抢麦结束
                                frg.mRingProgressBar2.setVisibility(View.INVISIBLE);
                                frg.tv_qiangmai_qu.setText("去抢麦");
                                Log.e("1111", "--------------");
                                frg.SetStartQiangMai();//拉起抢麦

                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            }

                        }

                    });
                }
            }

        }
    }


    //=======================抢麦专用时间控件控制类=====================================

    public int GetCompTitvtime() {
        return McompetitiveTime;
    }

    public String GetchiShengRes() {
        return chishengResult;
    }

    public void SetCompitiveTime() {
        McompetitiveTime = 0;
    }

    public void SetchishengResult() {
        chishengResult = "";
    }
    //=======================抢麦专用时间控件控制类=====================================


    //=====================错误提示方法开始，如果网络断了，音频加载不了，弹框退出方法开始================================

    class OnError implements MediaPlayer.OnErrorListener {
        @Override
        public boolean onError(MediaPlayer player, int what, int extra) {
            Log.i("Error", "Media error:" + what + ":" + extra);
            try {
                DialogUtil.exitTest4MediaError(StartSelfReadingActivity.this, what, extra);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    }


//==================计时器相关代码结束===========================

    /**
     * 销毁播放
     */
    @Override
    public void onDestroy() {

        try {
            if (stemPlayer != null) {//销毁题目提示加载播放器
                // Both players are stopped and released so the audio resources are freed; an
                // IllegalStateException from stop in an unprepared state is caught.
                stemPlayer.stop();//将声音停止
                stemPlayer.release();// 释放已占用的资源
                stemPlayer = null;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        try {
            if (replayMd != null) {//销毁回看声音
                replayMd.stop();//将声音停止
                replayMd.release();// 释放已占用的资源
                replayMd = null;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }


        try {
            // A recorder that is still running is stopped, and the countdown is cancelled so its
            // finish cannot call endRecord after destruction.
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

            // Removes pending progress and grab messages so none of them reach views that are
            // being destroyed.
            mHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //停止计时器
        cancelTimer();

        try {
            // Stops an engine recording that is still running; if no engine was ever created, the
            // surrounding catch absorbs the failure.
            if (engine.isRunning()) {
                service.recordStop(engine);
                Log.d("recordStart", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(new Date()) + "-- Record Stop.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
            e.printStackTrace();
        }


        super.onDestroy();
    }

    /**
     * @Description: 取消定时器
     */
    private void cancelTimer() {
        try {


            // Cancelling the Timer stops further MyTimerTask ticks; it is also called before each
            // new timer is started in onPrepared.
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

    //按下返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed to quit and super is not called for it, so leaving goes through quit's
        // checks and confirmation dialogs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            quit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    //=========================当前题目合适的媒体播放服务器路径====================
    // 根据url获取本地文件地址url
    public String GetLocalPathByUrl(String url) {
    	// Builds a file url in the app's files folder from the last path segment of the server
    	// url. That segment keeps its leading slash, so a url ending in "/q1.mp3" maps to the
    	// folder path followed by "/q1.mp3". The url must not be null and must contain a slash, or
    	// substring fails.
    	String LocalDir = getFilesDir() + "/LilyStudent/SelfReadTest/";
		String localPath = "file://" + LocalDir
				+ url.substring(url.lastIndexOf("/"));
        return localPath;
    }


    /**
     * @Description 完成当前答题方法
     */
    private void FinishThisQuestion(int score) {
        try {
            // Reuses a progress dialog that is still showing, otherwise opens a new one;
            // onFinished closes it.
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = new ProgressDialog(StartSelfReadingActivity.this);
                progressDialog.setMessage("正在提交答案，请稍后...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Tells the server this homework question is finished; only the user, token, homework and
        // question ids are sent, and the score parameter is not used.
        RequestParams params = new RequestParams(HttpUtil.FINISH_SELFREAD_HOMEWORK_TEST);

        String userId = SharedPreferencesUtil.getLoginPreference(this).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(this).getString("token", "");

        // 添加其他字段
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("token", token);
        map.put("homeworkId", newHomeworkId + "");
        map.put("questionId", (mVoiceTestResultBody.getQuestionId()) + "");
        map.put("questionNo", (mVoiceTestResultBody.getQuestionNo()) + "");

        HttpUtil.getInstance().post(this, params, map, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                mVoiceTestResult = com.alibaba.fastjson.JSON.parseObject(s, VoiceTestSubmitResult.class);
                // On acceptance, the continue choice is reported to analytics and the flow moves
                // on; otherwise the status and detail are sent to analytics and shown through
                // CommonUtil.dealStatusCode.
                if (mVoiceTestResult.getHeader().getStatus() == 0) {//正常返回
                    SensorDataUtil.getInstance().sensorcontinue("自读测评",
                            newHomeworkId,mVoiceTestResultBody.getQuestionId(),mVoiceTestResultBody.getQuestionNo(), "是");
                    FinishAndJump();//流程结束后跳转方法
                } else {
                    int status = mVoiceTestResult.getHeader().getStatus();
                    String detail = mVoiceTestResult.getHeader().getDetail() + "";
                    String Interval = "否" + ":code" + status + "" + "描述:" + detail;
                    SensorDataUtil.getInstance().sensorcontinue("自读测评", newHomeworkId, mVoiceTestResultBody.getQuestionId(),mVoiceTestResultBody.getQuestionNo(), Interval);
                    CommonUtil.dealStatusCode(StartSelfReadingActivity.this, status, detail + "");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                IToast.showCenter(StartSelfReadingActivity.this, "链接超时2,,请重试");
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                IToast.showCenter(StartSelfReadingActivity.this, "onCancelled" + e.getMessage());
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
        });


    }


    private void FinishAndJump() {
        // 获取页面的内容信息
        SelfReadQuestionDao dbAction = new SelfReadQuestionDao();
        selfreadquestion_info selfReadQuestionInfos;
        try {
            //---------逻辑开始---------------------

            if (mVoiceTestResultBody.getIslastone() == 1) {//最后一题
                dbAction.close();

                SelfReadScoreActivity.newInstance1(StartSelfReadingActivity.this,newHomeworkId,1);
                
                finish();
                return;
            }
            // The next question is the one whose position is one greater than the current one.
            selfReadQuestionInfos = dbAction.queryQuestionsByPosition(mVoiceTestResultBody.getPosition() + 1);


            // If there is no next row in the database, the session also ends on the score screen.
            if (selfReadQuestionInfos == null) {//下一题本地数据库没查到
                dbAction.close();
                SelfReadScoreActivity.newInstance1(StartSelfReadingActivity.this,newHomeworkId,1);
                finish();
                return;
            }

            // Stores the next question's id, answer count, number and position through
            // PutSelfReadSp3, with 0 for both the total score and the last-question flag. The new
            // activity's LoadLocalDate reads the question id from these preferences.
            UpdateBaseInfo(selfReadQuestionInfos.getQuestionId(),
                    selfReadQuestionInfos.getAnswerTime(),
                    selfReadQuestionInfos.getQuestionNo(),
                    selfReadQuestionInfos.getPosition(),
                    0,
                    0);//保存下一题信息

            GoNextCeping();//跳转到下一题


            //---------逻辑结束---------------------

        } catch (Exception e) {
            e.printStackTrace();
            IToast.showCenter(StartSelfReadingActivity.this, "提交测评本地数据更新失败." + e.getMessage());
            dbAction.close();
            return;//获取本地数据失败.
        }

    }


    //-----------------更新页面基本信息代码开始------------------------------
    /**
     * 保存下一题的基本信息
     */
    public void UpdateBaseInfo(int questionId, int answerTime, String questionNo, int position, int totalScore,int islastone) {
        // Thin wrapper that passes everything on to PutSelfReadSp3 from the base class.
        PutSelfReadSp3(questionId, answerTime, questionNo, position, totalScore,islastone);
    }


    public void GoNextCeping() {
        // The next question opens in a new instance of this activity, which loads the question
        // saved by UpdateBaseInfo; the current instance is then popped through MyActivityManager.
        Intent intent = new Intent(StartSelfReadingActivity.this, StartSelfReadingActivity.class);
        intent.putExtra("homeworkId", newHomeworkId);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        MyActivityManager.getInstance().popOneActivity(this, false);
    }

}
