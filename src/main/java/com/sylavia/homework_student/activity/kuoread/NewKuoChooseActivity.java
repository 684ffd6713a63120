/*
 * Runs one reading-assessment question. It loads the current question from the kuo-read progress
 * preferences and KuoQuestionDao, plays the stem audio, and records the student through the
 * inherited speech engine. It then scores the returned fluency and integrity and submits the
 * score. A result goes through onAfterLaunch, CheckPipleIsFull, CountScore_Exam, CountFinalScore,
 * ShowTips and uploadStores. The answer dialog then leads to FinishThisQuestion and FinishAndJump,
 * and at a story's end to CheckFinalType and SubmitAllKuoHomework. Each next question starts a
 * fresh instance of this activity, which reads the preferences and rows again. MyHandler carries
 * timer and mic-grab ticks to the UI thread.
 */
package com.sylavia.homework_student.activity.kuoread;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.sylavia.homework_student.Interface.OnKuoAnswertimeClickListener;
import com.sylavia.homework_student.Interface.OnVoiceAnswertimeClickListener;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.MainActivity;
import com.sylavia.homework_student.activity.voiceke.VoiceBaseActivity;
import com.sylavia.homework_student.db.KuoQuestionDao;
import com.sylavia.homework_student.db.KuoStoryDao;
import com.sylavia.homework_student.model.kuoDB.kuoreadquestion_info;
import com.sylavia.homework_student.model.kuoDB.kuostory_info;
import com.sylavia.homework_student.model.kuoread.KuoTestSubmitResult;
import com.sylavia.homework_student.model.selfread.SelfReadKeyResult;
import com.sylavia.homework_student.model.voiceTest.VoiceKeyResultWorlds;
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
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;

/**
 * service, engine, isOnline, isVadLoad, lastRecordFile, TAG, initAIEngine, PutKuoReadSp3 and
 * PutKuoReadSp4 are inherited from VoiceBaseActivity. This class overrides setCoreType,
 * setRefText, initView, record, recordStop and initCore from it.
 */
public class NewKuoChooseActivity extends VoiceBaseActivity implements View.OnClickListener {

    private LinearLayout rl_record_listen_beginread;
    /**
     * These RelativeLayouts are the panels that the ShowStatus methods switch. rl_qiangmai is the
     * mic-grab overlay. qm_record_button starts a grab. rl_selfread_score is only checked by quit.
     */
    private RelativeLayout rl_record_listen_frist, rl_record_listen_flowread,
            rl_record_listen_selfreading, btn_record_listen_beginread, btn_record_listen_frist,
            btn_record_listen_again, ceping_mainbg_pg1, ceping_mainbg_pg_wave, rl_selfread_score,
            rl_qiangmai,qm_record_button;
    private MyTextView tv_showtips, tv_current_time_current, self_title, tv_current_time_total,
            waveform_recording,rl_selfread_title_txt,tv_qiangmai_qu;
    private WaveformView mWaveformView;
    private MediaPlayer replayMd;
    //本题数据
    private kuoreadquestion_info mVoiceTestResultBody;
    /**
     * Built by CountScore_Exam from the engine's JSON and then read by CountFinalScore and
     * ShowTips. It holds the raw fluency, integrity, audio url and per-word scores.
     */
    private SelfReadKeyResult mVoiceKeyResult;
    /**
     * Reused for both server responses. uploadStores parses the score-submit reply into it, and
     * FinishThisQuestion parses the finish reply into it.
     */
    private KuoTestSubmitResult mVoiceTestResult;
    //abc,d分数等级
    private String scoreLevel;
    //录音文件
    private RecordFile mRecordFile;
    private MP3Recorder mp3Recorder;
    //题干多媒体播放器
    private MediaPlayer stemPlayer;
    private SeekBar seekBar;
    //刷新UI 播放位置
    private MyHandler mHandler;
    //提交中标记
    private boolean isCheck_uploadStores;
    private int newHomeworkId;

    /**
     * Non-null only while a recording countdown is running. startRecord creates one only when this
     * is null, and endRecord, ProcessPipleFull and onDestroy cancel it and set it back to null.
     */
    private CountDownTimer recordCountDownTimer;
    private ImageView tv_back, rl_qiangmai_close;
    // 题干播放状态
    private boolean isStemPlaying, isPlaying = false, isUpdatePlaytime = false;
    // 多媒体总时间
    private int meidaDuration = 0;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private RippleLayout rippleLayout;
    // 抢麦进行中
    private boolean isruning = false;
    // 抢麦进度
    private int progress = 0;
    // 抢麦次数-埋点用
    public int McompetitiveTime = 0;
    // 测评音频上传的结果-埋点用
    public String chishengResult = "";
    // 题干音频总时长和当前播放位置-埋点用
    private int TotalDuration = 0;
    private int currentDuration = 0;
    // 抢麦倒数计时的圈圈
    private RingProgressBar mRingProgressBar2;
    //录音自然时长，超过5秒可提交录音
    private int recordSeconds = 0;

    protected CoreType coretype;
    protected boolean isRecording = false;
    //录音权重
    private double MintegrityRate = 0.3, MoverallRate = 0.7;
    private ProgressDialog progressDialog;
    // 返回数据
    private JsonResult resultStr;

    /******************  防点击优化--START******************/
    public boolean canClick = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Failures are only printed, so a status-bar colour call that is not supported does
            // not stop the screen from being built.
            DialogUtil.setWindowStatusBarColor(this, R.color.kuo_green3);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_kuo_test);
        // initView runs before setCoreType and initAIEngine. The question row is therefore loaded
        // and the players are built before the engine is requested.
        initView();
        setCoreType();
        setRefText();
        initAIEngine();
    }

    @Override
    protected void setCoreType() {
        this.coretype = CoreType.en_pred_score;
    }

    @Override
    protected void setRefText() {

    }

    @Override
    protected void initView() {
        init();
    }

    @Override
    protected void record() {

    }

    @Override
    protected void recordStop() {
        // engine is assigned asynchronously in initCore, so it is checked before use.
        Log.d(TAG, "engine isRunning " + (engine != null && engine.isRunning()));
        if (engine != null && engine.isRunning()) {
            service.recordStop(engine);
            String format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(new Date());
            Log.d("recordStart", format + "-- Record Stop.");
        }
        // isRecording is cleared even when the engine was missing or idle. quit and its back-key
        // path then stop refusing to leave.
        isRecording = false;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
            }
        });
    }

    @Override
    protected void initCore(CoreCreateParam createParam) {
        // The create result arrives through a callback. onCompletion stores the engine in the
        // inherited field. onError only logs, which leaves engine null, and recordStop checks for
        // that before using it.
        service.initCore(this, createParam, new OnCreateProcessListener() {

            @Override
            public void onError(int pretreatId, ErrorCode.ErrorMsg errorMsg) {
                Log.d("inside initCore", errorMsg.getReason());
                Log.e("1111", "初始化不成功-测试" + errorMsg.getReason());
            }

            @Override
            public void onCompletion(int errorClass, Engine engine) {
                NewKuoChooseActivity.this.engine = engine;
                Log.d(TAG, "Engine created :" + String.valueOf(NewKuoChooseActivity.this.engine));
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Log.e("1111", "初始化成功-测试");
                    }
                });
            }
        });
    }

    /**
     * Initial state: the first-listen panel with the static background. Also used after a retry
     * and after endRecord, while the result is pending.
     */
    private void ShowStatus01() {
        rl_record_listen_frist.setVisibility(View.VISIBLE);
        rl_record_listen_flowread.setVisibility(View.GONE);
        rl_record_listen_beginread.setVisibility(View.GONE);
        btn_record_listen_again.setVisibility(View.GONE);
        rl_record_listen_selfreading.setVisibility(View.GONE);
        ceping_mainbg_pg1.setVisibility(View.VISIBLE);
        ceping_mainbg_pg_wave.setVisibility(View.GONE);
    }

    /**
     * Shown while the stem audio plays. It is called from the stem player's onPrepared, just after
     * start.
     */
    private void ShowStatus02() {
        rl_record_listen_frist.setVisibility(View.GONE);
        rl_record_listen_flowread.setVisibility(View.VISIBLE);
        rl_record_listen_beginread.setVisibility(View.GONE);
        btn_record_listen_again.setVisibility(View.GONE);
        rl_record_listen_selfreading.setVisibility(View.GONE);
        ceping_mainbg_pg1.setVisibility(View.VISIBLE);
        ceping_mainbg_pg_wave.setVisibility(View.GONE);
    }

    /**
     * Shown after the stem has been heard. It offers the begin-read button and the listen-again
     * button.
     */
    private void ShowStatus03() {
        rl_record_listen_frist.setVisibility(View.GONE);
        rl_record_listen_flowread.setVisibility(View.GONE);
        rl_record_listen_beginread.setVisibility(View.VISIBLE);
        btn_record_listen_again.setVisibility(View.VISIBLE);
        rl_record_listen_selfreading.setVisibility(View.GONE);
        ceping_mainbg_pg1.setVisibility(View.VISIBLE);
        ceping_mainbg_pg_wave.setVisibility(View.GONE);
    }

    /**
     * Recording state: it shows only the self-reading panel and swaps the static background for
     * the waveform background.
     */
    private void ShowStatus04() {
        rl_record_listen_frist.setVisibility(View.GONE);
        rl_record_listen_flowread.setVisibility(View.GONE);
        rl_record_listen_beginread.setVisibility(View.GONE);
        btn_record_listen_again.setVisibility(View.GONE);
        rl_record_listen_selfreading.setVisibility(View.VISIBLE);
        ceping_mainbg_pg1.setVisibility(View.GONE);
        ceping_mainbg_pg_wave.setVisibility(View.VISIBLE);
    }

    // 隐藏再来一遍
    private void ShowStatus05() {
        rl_record_listen_frist.setVisibility(View.GONE);
        rl_record_listen_flowread.setVisibility(View.GONE);
        rl_record_listen_beginread.setVisibility(View.VISIBLE);
        rl_record_listen_selfreading.setVisibility(View.GONE);
        btn_record_listen_again.setVisibility(View.GONE);
        ceping_mainbg_pg1.setVisibility(View.VISIBLE);
        ceping_mainbg_pg_wave.setVisibility(View.GONE);
    }

    /**
     * Used after a pipeline error. It shows the begin-read panel without listen-again, then
     * re-reads the question row by the preferences' question id. It hides begin-read as well when
     * that row's answer time is greater than 1.
     */
    private void ShowStatus06() {
        rl_record_listen_frist.setVisibility(View.GONE);
        rl_record_listen_flowread.setVisibility(View.GONE);
        rl_record_listen_beginread.setVisibility(View.VISIBLE);
        rl_record_listen_selfreading.setVisibility(View.GONE);
        btn_record_listen_again.setVisibility(View.GONE);
        ceping_mainbg_pg1.setVisibility(View.VISIBLE);
        ceping_mainbg_pg_wave.setVisibility(View.GONE);
        SharedPreferences kuoReadProgressPreference = SharedPreferencesUtil.getKuoReadProgressPreference(this);
        int questionId = kuoReadProgressPreference.getInt("KuoRead_questionId", -1);
        KuoQuestionDao mKuoQuestionDao = new KuoQuestionDao();
        kuoreadquestion_info localQuestion = null;
        try {
            localQuestion = mKuoQuestionDao.queryQuestionsByqid(questionId + "");
        } catch (Exception e) {
            e.printStackTrace();
            IToast.showCenter(this, "获取本地数据失败." + e.getMessage());
            mKuoQuestionDao.close();
            return;
        }
        if (localQuestion.getAnswerTime() > 1) {
            rl_record_listen_beginread.setVisibility(View.GONE);
        }
    }

    /**
     * Builds every view, the two media players, the mic-grab controls and the handler.
     * LoadLocalDate runs early, so mVoiceTestResultBody is set before any click listener can read
     * it.
     */
    private void init() {
        //设置activity保持屏幕常亮
        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        //评测结果容器
        rl_selfread_score = (RelativeLayout) findViewById(R.id.rl_selfread_score);
        tv_back = (ImageView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        self_title = (MyTextView) findViewById(R.id.self_title);
        tv_current_time_current = findViewById(R.id.tv_current_time_current);
        seekBar = findViewById(R.id.seekBar);
        tv_current_time_total = findViewById(R.id.tv_current_time_total);
        tv_showtips = findViewById(R.id.tv_showtips);
        rl_record_listen_frist = findViewById(R.id.rl_record_listen_frist);
        rl_record_listen_flowread = findViewById(R.id.rl_record_listen_flowread);
        rl_record_listen_beginread = findViewById(R.id.rl_record_listen_beginread);
        rl_record_listen_selfreading = findViewById(R.id.rl_record_listen_selfreading);
        ceping_mainbg_pg1 = (RelativeLayout) findViewById(R.id.ceping_mainbg_pg1);
        ceping_mainbg_pg_wave = (RelativeLayout) findViewById(R.id.ceping_mainbg_pg_wave);
        btn_record_listen_frist = findViewById(R.id.btn_record_listen_frist);
        btn_record_listen_frist.setOnClickListener(this);
        btn_record_listen_again = findViewById(R.id.btn_record_listen_again);
        btn_record_listen_again.setOnClickListener(this);
        btn_record_listen_beginread = findViewById(R.id.btn_record_listen_beginread);
        btn_record_listen_beginread.setOnClickListener(this);
        waveform_recording = findViewById(R.id.waveform_recording);
        mWaveformView = findViewById(R.id.waveform_view);
        mWaveformView.setOnClickListener(this);
        rl_record_listen_selfreading.setOnClickListener(this);
        Intent intent = getIntent();
        // Missing extras give 0. The id is sent with each submit and each analytics event, and it
        // is passed on to the next instance in GoNextCeping.
        newHomeworkId = intent.getIntExtra("homeworkId", 0);
        rl_selfread_title_txt = (MyTextView) findViewById(R.id.rl_selfread_title_txt);
        LoadLocalDate();
        try {
            // Files left in the Records folder are deleted through SDCardUtil.DeleteUnuseFiles,
            // and the Resources folder is listed. Any failure here is printed and skipped, so the
            // screen still opens.
            String StorePath = FileHelper.getFilesDir(getBaseContext()).getAbsolutePath() + "/Records";
            SDCardUtil.DeleteUnuseFiles(StorePath);
            String StorePath2 = FileHelper.getFilesDir(getBaseContext()).getAbsolutePath() + "/Resources";
            SDCardUtil.getFileNamesByPath(StorePath2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mHandler = new MyHandler(this);
        // Returning true consumes every touch, so the seek bar only shows progress and cannot be
        // dragged.
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                /*** 禁用进度条拖动事件 --START */
                return true;
                /*** 禁用进度条拖动事件 --END */
            }
        });
        // init runs once per instance, so stemPlayer is normally null here. If it is not, the old
        // player is released before a new one replaces it.
        if (stemPlayer != null) {
            stemPlayer.reset();
            stemPlayer.release();
            stemPlayer = null;
        }
        stemPlayer = new MediaPlayer();
        // 播放结束后是否重新播放
        stemPlayer.setLooping(false);
        // Playback starts only after the asynchronous prepare finishes. Here the total time is
        // shown, status 02 is set, and a one-second Timer is started whose MyTimerTask posts
        // message 1 while the player is playing.
        stemPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer paramMediaPlayer) {
                tv_current_time_total.setText(CommonUtil.formatTime(stemPlayer
                        .getDuration()));
                stemPlayer.start();
                ShowStatus02();
                isStemPlaying = true;
                cancelTimer();
                mTimer = new Timer();
                // A new Timer is created on every prepare, and the earlier one is cancelled
                // first. cancelTimer in onDestroy stops the current one.
                mTimer.schedule(new MyTimerTask(), 0, 1000);
                isPlaying = true;
            }

        });
        // On completion the seek bar is set to 100 and the time display is reset 500 ms later
        // through message 2. A voice-end event is also sent with the last duration and position
        // stored by message 1.
        stemPlayer
                .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer arg0) {
                        isStemPlaying = false;
                        isPlaying = false;
                        ShowStatus03();
                        try {
                            seekBar.setProgress(100);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mHandler.sendEmptyMessageDelayed(2, 500);
                        String filePath = GetLocalPathByUrl(mVoiceTestResultBody.getStemAudioUrl());
                        int questionId = mVoiceTestResultBody.getQuestionId();
                        String questionNo = mVoiceTestResultBody.getQuestionNo();
                        SensorDataUtil.getInstance().sensorvoiceEnd(filePath, TotalDuration + "",
                                currentDuration + "", questionId, questionNo, "扩读测评", newHomeworkId);
                    }

                });
        // The buffering percent goes to the secondary progress of the seek bar.
        stemPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer paramMediaPlayer,
                                          int percent) {
                seekBar.setSecondaryProgress(percent);
            }

        });
        stemPlayer.setOnErrorListener(new OnError());
        if (replayMd != null) {
            replayMd.reset();
            replayMd.release();
            replayMd = null;
        }
        // The replay player is created empty. ShowAnswerTimeDialog's replay handler gives it the
        // recorded file on demand.
        replayMd = new MediaPlayer();
        // 播放结束后是否重新播放
        replayMd.setLooping(false);

        //抢麦相关
        rl_qiangmai = (RelativeLayout) findViewById(R.id.rl_qiangmai);
        qm_record_button = (RelativeLayout) findViewById(R.id.qm_record_button);
        // The empty listener makes the overlay clickable. Taps on it are consumed and never reach
        // the views beneath.
        rl_qiangmai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        rippleLayout = (RippleLayout) findViewById(R.id.rl_rippleLayout);
        mRingProgressBar2 = (RingProgressBar) findViewById(R.id.progress_bar_2);
        tv_qiangmai_qu = (MyTextView) findViewById(R.id.tv_qiangmai_qu);
        tv_qiangmai_qu.setText("去抢麦");
        mRingProgressBar2.setVisibility(View.INVISIBLE);
        // A grab tap is counted for analytics, the ring bar is reset and the ripple animation
        // stops. A background thread then sends 100 message-0 ticks 30 ms apart, about three
        // seconds in all. MyHandler advances the ring with them and starts recording when it
        // completes.
        qm_record_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //抢麦进行中则忽略点击
                if (isruning) {
                    return;
                }
                McompetitiveTime++;
                SensorDataUtil.getInstance().sensorcontendMIC("扩读测评", newHomeworkId, mVoiceTestResultBody.getQuestionId(), mVoiceTestResultBody.getQuestionNo());
                isruning = true;
                mRingProgressBar2.setVisibility(View.VISIBLE);
                rippleLayout.stopRippleAnimation();
                mRingProgressBar2.setProgress(0);
                tv_qiangmai_qu.setText("抢麦中");
                mRingProgressBar2.setRingProgressColor(getResources().getColor(R.color.qiangmai_cricle));
                mRingProgressBar2.setRingColor(getResources().getColor(R.color.qiangmai_wavbg));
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
        // The ripple runs while the overlay waits for a grab. The grab tap stops it, and MyHandler
        // restarts it when progress reaches 80.
        rippleLayout.startRippleAnimation();
        //抢麦关闭按钮
        rl_qiangmai_close = (ImageView) findViewById(R.id.rl_qiangmai_close);
        rl_qiangmai_close.setOnClickListener(this);
    }

    // 加载本地数据
    private void LoadLocalDate() {
        // Reads the progress preferences and writes the saved answer count and finish flag into
        // the question row for KuoRead_questionId. It then reloads that row, so the row reflects
        // the preferences before setData uses it. If the load throws or finds nothing, a toast is
        // shown and mVoiceTestResultBody stays unset.
        String story = SharedPreferencesUtil.getKuoReadProgressPreference(this)
                .getString("KuoRead_questionNo", "");
        int answertime = SharedPreferencesUtil.getKuoReadProgressPreference(this)
                .getInt("KuoRead_answerTime", 0);
        int finish = SharedPreferencesUtil.getKuoReadProgressPreference(this)
                .getInt("KuoRead_finish", 0);
        int score = SharedPreferencesUtil.getKuoReadProgressPreference(this)
                .getInt("KuoRead_score", 0);
        // 获取abc,d等级
        SharedPreferences prefs = getSharedPreferences("kuodscore", Context.MODE_PRIVATE);
        // The level the answer dialog shows until a successful submit replaces it with the
        // server's level in uploadStores.
        scoreLevel = prefs.getString("scoreLevel", "");
        Log.i("kuodu", "scoreLevel: " + scoreLevel);
        int qid = SharedPreferencesUtil.getKuoReadProgressPreference(this)
                .getInt("KuoRead_questionId", -1);
        KuoQuestionDao mKuoQuestionDao = new KuoQuestionDao();
        try {
            mKuoQuestionDao.updateFinishAnswertimeState(qid + "", answertime, finish);
        } catch (Exception e) {
            IToast.showCenter(this, "更新测评进度数据失败.");
            e.printStackTrace();
        }
        kuoreadquestion_info localQuestion = null;
        try {
            localQuestion = mKuoQuestionDao.queryQuestionsByqid(qid + "");
        } catch (Exception e) {
            e.printStackTrace();
            IToast.showCenter(this, "获取本地数据失败." + e.getMessage());
            mKuoQuestionDao.close();
            return;
        }
        if (localQuestion == null) {
            IToast.showCenter(this, "获取本地数据失败.");
            return;
        } else {
            mKuoQuestionDao.close();
            mVoiceTestResultBody = localQuestion;
            setData();
        }
    }

    /**
     * 根据本题数据设置界面
     */
    private void setData() {
        // The weights are set before the network check, so they come from the row even when
        // setData leaves early because there is no network.
        if (mVoiceTestResultBody.getOverallRate() != 0) {
            MoverallRate = mVoiceTestResultBody.getOverallRate() / 100.0;
        }
        if (mVoiceTestResultBody.getIntegrityRate() != 0) {
            MintegrityRate = mVoiceTestResultBody.getIntegrityRate() / 100.0;
        }
        Log.e("1111", "MoverallRate:" + MoverallRate + "MintegrityRate:" + MintegrityRate);
        // Without a network the method stops here, and no status panel or media duration is set
        // for this question.
        if (!NetWorkUtil.isNetworkAvailable(this)) {
            IToast.showCenter(this, "网络连接已断开");
            return;
        }
        // 获取本地的题目索引
        int position = mVoiceTestResultBody.getPosition();
        // 获取题目总数
        int qid = SharedPreferencesUtil.getKuoReadProgressPreference(this)
                .getInt("KuoRead_totalQuestion", 0);
        // 位置为0时按第一题处理
        if (position == 0) {
            position = 1;
        }
        tv_showtips.setText(mVoiceTestResultBody.getContent());
        self_title.setText("测评进度: " + position + "/" + qid);
        rl_selfread_title_txt.setText("自读第" + position + "段结果");
        int isPlayed = mVoiceTestResultBody.getPlayTime();
        String localPath = GetLocalPathByUrl(mVoiceTestResultBody.getStemAudioUrl());
        Log.e("1111", "PlayTime" + isPlayed + "score:" + mVoiceTestResultBody.getTotalScore()
                + "qid:" + mVoiceTestResultBody.getQuestionId());

        // 如果已经作答过
        if (mVoiceTestResultBody.getAnswerTime() > 0) {
            tv_current_time_current.setText("00:00:00");
            if (mVoiceTestResultBody.getTotalScore() != 0) {
                ShowAnswerTimeDialog(mVoiceTestResultBody.getAnswerTime(), mVoiceTestResultBody.getTotalScore(), "" + position, mVoiceTestResultBody.getIslastone());
            }
        } else {
            tv_current_time_current.setText("00:00:00");
        }
        // 数据未被作答过
        if (mVoiceTestResultBody.getAnswerTime() == 0) {
            // 数据被听过
            if (isPlayed >= 1) {
                ShowStatus03();
            } else {
                // 数据从未被听过
                ShowStatus01();
            }
        }
        // 有再来一遍的数据
        if (mVoiceTestResultBody.getAnswerTime() > 0) {
            ShowStatus01();
        }
        // 获取多媒体时间
        if (mVoiceTestResultBody.getDuration() != 0) {
            meidaDuration = mVoiceTestResultBody.getDuration();
        }
    }

    /**
     * 抢麦成功后开始录音
     */
    public void SetStartQiangMai() {
        //拦截随后的三次开始录音点击
        QiangmaiCosting = 3;
        // 切换到录音界面
        ShowStatus04();
        startRecordRuntime();
    }

    /**
     * 数据管道满了
     */
    private void PiplineFull() {
        // Shows the mic-grab overlay. The student must complete a grab before recording again.
        rl_qiangmai.setVisibility(View.VISIBLE);
    }

    /**
     * 移除抢麦的覆盖层
     */
    public void DissMissQiangMai() {
        // Hides the overlay. startRecordRuntime calls it only after startRecord reports success.
        rl_qiangmai.setVisibility(View.GONE);
    }

    /**
     * Set to 3 by SetStartQiangMai. Each later begin-read tap that passes the other checks uses up
     * one count and does nothing else, so extra taps after a grab do not start a second recording.
     */
    private int QiangmaiCosting = 0;

    /******************  防点击优化--END******************/

    @Override
    public void onClick(View v) {
        // Rejected fast clicks are dropped first in most branches. Only the close and back cases
        // skip that check, and the stop-recording case rejects fast clicks inside endRecord1.
        switch (v.getId()) {
            case R.id.btn_record_listen_frist:
                if (!Utils.isFastClick_1000()) {
                    return;
                }
                // Both listen buttons reset the stem player and prepare the local file
                // asynchronously. onPrepared starts playback. Listen-again has no isStemPlaying
                // check, so it restarts playback that is already running.
                if (isStemPlaying) {
                    IToast.showCenter(this, "正在播放音频");
                    return;
                }
                try {
                    String khome = GetLocalPathByUrl(mVoiceTestResultBody
                            .getStemAudioUrl());
                    stemPlayer.reset();
                    stemPlayer.setDataSource(khome);
                    stemPlayer.prepareAsync();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_record_listen_again:
                if (!Utils.isFastClick_1000()) {
                    IToast.showCenter(this, "点击太快了.请慢点哦");
                    return;
                }
                SensorDataUtil.getInstance().sensorvoiceTestStandardReplay("扩读测评", newHomeworkId, mVoiceTestResultBody.getQuestionId(), mVoiceTestResultBody.getQuestionNo());
                try {
                    String khome = GetLocalPathByUrl(mVoiceTestResultBody
                            .getStemAudioUrl());
                    stemPlayer.reset();
                    stemPlayer.setDataSource(khome);
                    stemPlayer.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.rl_qiangmai_close:
                //答题状态下禁止关闭弹窗
                if (isruning) {
                    return;
                }
                DialogUtil.exitRecord2(this, "关闭抢麦将会退出本次答题,是否确定退出？", new OnDialogClickListener() {
                    @Override
                    public void onConfirm() {
                        MyActivityManager.getInstance().popOneActivity(NewKuoChooseActivity.this, true);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case R.id.btn_record_listen_beginread:
                if (!Utils.isFastClick_1000()) {
                    IToast.showCenter(this, "点击太快了.请慢点哦");
                    return;
                }
                // The recording panel is shown before the canClick and QiangmaiCosting checks. A
                // tap that those checks swallow still switches the panel.
                ShowStatus04();
                if (!canClick) {
                    return;
                }
                // 拦截机制-关键代码
                if (QiangmaiCosting > 0) {
                    QiangmaiCosting--;
                    Log.e("1111", "Costing");
                    return;
                }
                SensorDataUtil.getInstance().sensorrecordStart("扩读测评", newHomeworkId, mVoiceTestResultBody.getQuestionId(), mVoiceTestResultBody.getQuestionNo());
                startRecordRuntime();
                break;
            case R.id.rl_record_listen_selfreading:
            case R.id.waveform_view:
                // recordSeconds counts 900 ms ticks, so at least five ticks (about 4.5 seconds)
                // must pass before a recording can be stopped and scored.
                if (recordSeconds <= 4) {
                    Log.e("1111", recordSeconds + "");
                    IToast.showCenter(this, "录音时间过短，请稍后重试");
                    return;
                }
                endRecord1();
                break;
            case R.id.tv_back:
                quit();
                break;
            default:
                break;
        }
    }

    private void startRecordRuntime() {
        //无网络拦截
        if (!NetWorkUtil.isNetworkAvailable(this)) {
            IToast.showCenter(NewKuoChooseActivity.this, "网络连接已断开");
            return;
        }
        if (startRecord()) {
            try {
                // 关闭抢麦弹窗
                DissMissQiangMai();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 开始录制
    boolean startRecord() {
        // Starts the engine recording through recordStart and then the countdown. Any exception
        // thrown here shows a toast, finishes the activity and returns false.
        recordSeconds = 0;
        try {
            recordStart();
            isRecording = true;
            // 开始录制，避免多个Timer一起加速进行
            if (recordCountDownTimer == null) {
                // The limit is the media duration plus 50, capped at 180. For example, a duration
                // of 40 gives 90 and a duration of 150 gives 180.
                int limitTime = meidaDuration + 50;
                if (limitTime >= 180) {
                    limitTime = 180;
                }
                waveform_recording.setText("录音中（" + limitTime + "s）");
                waveform_recording.setTextColor(ContextCompat.getColor(this, R.color.white));
                // Each countdown "second" is 900 ms. A limit of 90 runs for 81000 ms with a tick
                // every 900 ms, and onFinish ends the recording as if the student had tapped stop.
                recordCountDownTimer = new CountDownTimer(limitTime * 1 * 900, 900) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The remaining count comes from dividing by the same 900 ms. For example,
                        // 62100 ms left gives 69, shown as "1:09s". The text turns red once 5 or
                        // fewer are left.
                        long left = millisUntilFinished / 900;
                        long mi = left / 60;
                        long ss = left % 60;
                        waveform_recording.setText("录音中（" + mi + ":" + (ss < 10 ? "0" + ss : ss) + "s）");
                        recordSeconds++;
                        if (left <= 5) {
                            waveform_recording.setTextColor(Color.RED);
                        } else {
                            waveform_recording.setTextColor(ContextCompat.getColor(NewKuoChooseActivity.this, R.color.white));
                        }
                    }

                    @Override
                    public void onFinish() {
                        waveform_recording.setText("");
                        // A timeout calls endRecord directly, which skips the fast-click check in
                        // endRecord1.
                        endRecord();
                    }

                }.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // getMessage() can be null for some exceptions, so the comparison starts from the
            // constant. "audio_exist" is the message text this code checks to tell an
            // occupied recorder apart.
            if ("audio_exist".equals(e.getMessage())) {
                IToast.showCenter(this, "AudioRecord已被占用,请重试");
            } else {
                IToast.showCenter(this, "录制初始化失败,请重试");
            }
            finish();
            return false;
        }
        return true;
    }

    private void endRecord1() {
        // Stop taps rejected by Utils.isFastClick_1000 are ignored, so a double tap cannot end the
        // recording twice.
        if (!Utils.isFastClick_1000()) {
            return;
        }
        endRecord();
    }

    private void endRecord() {
        // Ends recording: it resets the panel, cancels the countdown, blocks begin-read through
        // canClick and shows a waiting dialog. It then stops the engine through ForceStopRecord.
        // The result is handled later by CheckPipleIsFull on the UI thread.
        if (mp3Recorder != null && mp3Recorder.isRecording()) {
            mp3Recorder.stop();
            mp3Recorder.release();
            mp3Recorder = null;
        }
        waveform_recording.setText("");
        isRecording = false;
        ShowStatus01();
        if (recordCountDownTimer != null) {
            recordCountDownTimer.cancel();
            recordCountDownTimer = null;
        }
        canClick = false;
        try {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在计算测评结果，请稍后...!");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            // Hides the first-listen panel that ShowStatus01 just showed. CheckPipleIsFull shows
            // it again once a score is being computed.
            rl_record_listen_frist.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ForceStopRecord();
    }

    /**
     * 停止录音
     */
    public void ForceStopRecord() {
        recordStop();
    }

    /**
     * 退出当前界面提醒
     */
    private void quit() {
        // Leaving is refused while the score panel is visible or a recording is running. Otherwise
        // a confirm dialog returns to MainActivity. Its text depends on whether the stem is
        // playing.
        if (rl_selfread_score.getVisibility() == View.VISIBLE) {
            IToast.showCenter(this, "抢麦期间如需返回.点击右上角叉号");
            return;
        }
        //正在录音中就拦截
        try {
            if (isRecording) {
                IToast.showCenter(this, "录音过程中不允许退出作业哦,如果退出作业,请先停止录音");
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        //自定义dialog的点击监听
        if (isStemPlaying) {
            DialogUtil.exitRecord2(this, "您还未开始本段录音，下次继续答题时，将从当前情景段开始，是否退出?", new OnDialogClickListener() {
                @Override
                public void onConfirm() {
                    Intent intent = new Intent(NewKuoChooseActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onCancel() {

                }
            });
        } else {
            DialogUtil.exitRecord2(this, "是否退出本次测评?", new OnDialogClickListener() {
                @Override
                public void onConfirm() {
                    Intent intent = new Intent(NewKuoChooseActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    public static void newInstance(Activity activity, int homeworkId) {
        // Starts this activity for a homework id with a slide-in animation. LoadLocalDate then
        // takes the question from the progress preferences.
        Intent intent = new Intent(activity, NewKuoChooseActivity.class);
        intent.putExtra("homeworkId", homeworkId);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    protected void DestoryAiEngine() {
        super.DestoryAiEngine();
    }

    public String GetLocalPathByUrl(String netUrl) {
        String cacheDirectory = getFilesDir()
                + "/LilyStudent/KuoTest/";
        String filename = "";
        int beginIndex = netUrl.lastIndexOf("/");
        filename = netUrl.substring(beginIndex);
        String localpath = "file://" + cacheDirectory + filename;
        return localpath;
    }

    /**
     * 弹窗
     * @param answerTime 挑战次数
     * @param points 测评分数
     * @param position 现在的位置
     * @param islastone 是否最后一题
     */
    public void ShowAnswerTimeDialog(final int answerTime, final int points,
                                     final String position, final int islastone) {
        try {
            // Shows the score dialog with the answer count, score, position, last-question flag
            // and scoreLevel. Submit moves on through FinishThisQuestion, retry resets to the
            // listen panel, and replay plays the stored recording.
            DialogUtil.ShowSelfReadAnswerTimeDialog3(this, answerTime, points, position,
                    islastone, scoreLevel, new OnVoiceAnswertimeClickListener() {

                        @Override
                        public void onSubmit(int answerTime) {
                            // 进入下一题
                            FinishThisQuestion(points);
                        }

                        @Override
                        public void onReVoiceAgain(int answerTime) {
                            // A retry shows status 01 and resets the replay player. With
                            // isReplaying set to true, the next replay tap loads the file again
                            // instead of resuming.
                            SensorDataUtil.getInstance().sensorrerecording("扩读测评", newHomeworkId, mVoiceTestResultBody.getQuestionId(), mVoiceTestResultBody.getQuestionNo());
                            // 隐藏再来一遍的按钮
                            ShowStatus01();
                            isReplaying = true;
                            if (replayMd != null && replayMd.isPlaying()) {
                                replayMd.reset();
                            }
                        }

                        @Override
                        public void onReplayVoice(final RelativeLayout rl_replay) {
                            // 本地录音文件路径
                            String localPath = SharedPreferencesUtil
                                    .getKuoReadProgressPreference(NewKuoChooseActivity.this)
                                    .getString("KuoRead_answerAudioUrl", "");
                            if (localPath.equals("") || localPath.length() == 0) {
                                IToast.showCenter(NewKuoChooseActivity.this, "暂无音频播放");
                                return;
                            }
                            if (!Utils.isFastClick400()) {
                                return;
                            }
                            // The replay control works as a toggle. While playing, a tap pauses
                            // the player and marks it as paused. Otherwise it either resumes or,
                            // when isReplaying is true, shows a loading dialog and prepares the
                            // file again.
                            if (replayMd.isPlaying()) {
                                // 音乐暂停
                                replayMd.pause();
                                isReplaying = false;
                                rl_replay
                                        .setBackgroundResource(R.drawable.replayrecord_start);
                            } else {
                                try {
                                    if (!isReplaying) {
                                        replayMd.start();
                                    } else {
                                        try {
                                            progressDialog = new ProgressDialog(NewKuoChooseActivity.this);
                                            progressDialog.setMessage("正在加载音频，请稍后...");
                                            progressDialog.setCanceledOnTouchOutside(false);
                                            progressDialog.show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    replayMd.setDataSource(localPath);
                                    replayMd.prepareAsync();

                                    // Completion resets the player and sets isReplaying, so the
                                    // next tap reloads the file from the start.
                                    replayMd.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                                @Override
                                                public void onCompletion(
                                                        MediaPlayer mp) {
                                                    // 音乐播放完毕后，在设置
                                                    rl_replay
                                                            .setBackgroundResource(R.drawable.replayrecord_start);
                                                    replayMd.reset();
                                                    isReplaying = true;
                                                }
                                            });
                                    replayMd.setOnBufferingUpdateListener(
                                            new MediaPlayer.OnBufferingUpdateListener() {
                                                @Override
                                                public void onBufferingUpdate(
                                                        MediaPlayer paramMediaPlayer,
                                                        int percent) {
                                                }

                                            });
                                    replayMd.setOnErrorListener(new OnError1());
                                    // The prepared callback starts playback, shows the pause icon
                                    // and dismisses the loading dialog opened above.
                                    replayMd.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                                @Override
                                                public void onPrepared(MediaPlayer paramMediaPlayer) {
                                                    // 如果已经显示加载中对话框，则关闭对话框
                                                    isReplaying = true;
                                                    replayMd.start();
                                                    rl_replay
                                                            .setBackgroundResource(R.drawable.replayrecord_pause);
                                                    progressDialog.dismiss();

                                                }
                                            });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (!isReplaying) {
                                    rl_replay
                                            .setBackgroundResource(R.drawable.replayrecord_pause);
                                }

                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * True when replayMd must be loaded with the recording before playing (at start, after
     * completion or after a retry). False after a pause.
     */
    private boolean isReplaying = true;

    @Override
    public void onDestroy() {
        try {
            if (stemPlayer != null) {
                stemPlayer.stop();
                stemPlayer.release();
                stemPlayer = null;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        try {
            if (replayMd != null) {
                replayMd.stop();
                replayMd.release();
                replayMd = null;
            }
        } catch (IllegalStateException e) {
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
            mHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        cancelTimer();
        try {
            // engine may still be null if creation never completed. The catch keeps that from
            // stopping the rest of the teardown.
            if (engine.isRunning()) {
                service.recordStop(engine);
                String format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(new Date());
                Log.d("recordStart", format + "-- Record Stop.");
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

    private void cancelTimer() {
        // Stops the one-second playback Timer. It is called before each new Timer in onPrepared
        // and again in onDestroy, so no more than one timer posts message 1 at a time.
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
     * Runs on the Timer's own thread, so it touches no views. It only posts message 1, and the UI
     * work happens in MyHandler on the main thread.
     */
    private class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            if (stemPlayer == null || seekBar == null) {
                return;
            }
            try {
                if (stemPlayer.isPlaying()) {
                    mHandler.sendEmptyMessage(1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Static with a WeakReference, so queued messages do not keep the activity alive. Once the
     * activity is collected, messages are dropped.
     */
    static class MyHandler extends Handler {

        private WeakReference<NewKuoChooseActivity> mReference;

        MyHandler(NewKuoChooseActivity activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            final NewKuoChooseActivity activity = mReference.get();
            if (activity == null) {
                return;
            }
            // Message 1 moves the seek bar and time labels. It stores the last total and current
            // time for the voice-end event, and on the first tick raises the row's play count by
            // one.
            if (msg.what == 1) {
                try {
                    if (activity.stemPlayer == null) {
                        return;
                    }
                    int totalTime = 0;
                    int currentTime = activity.stemPlayer.getCurrentPosition();
                    totalTime = activity.stemPlayer.getDuration();
                    // The position is max times current over duration, using whole numbers. With a
                    // max of 100, 30000 ms played of 120000 ms gives 25.
                    long pos = activity.seekBar.getMax()
                            * activity.stemPlayer.getCurrentPosition()/
                            activity.stemPlayer.getDuration();
                    activity.seekBar.setProgress((int) pos);
                    activity.tv_current_time_current.setText(CommonUtil.formatTime(currentTime));
                    activity.tv_current_time_total.setText(CommonUtil.formatTime(totalTime));
                    // Only the first tick per instance writes to the row. setData later reads that
                    // count to decide whether a returning student may skip straight to status 03.
                    if (!activity.isUpdatePlaytime) {
                        int playTime = activity.mVoiceTestResultBody.getPlayTime() + 1;
                        KuoQuestionDao mKuoQuestionDao = new KuoQuestionDao();
                        try {
                            mKuoQuestionDao.updatePlayTimeState(activity.mVoiceTestResultBody.getQuestionId() + "", playTime);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mKuoQuestionDao.close();
                        activity.isUpdatePlaytime = true;
                    }
                    activity.TotalDuration = totalTime;
                    activity.currentDuration = currentTime;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            if (msg.what == 2) {
                try {
                    activity.tv_current_time_current.setText("00:00:00");
                    activity.seekBar.setProgress(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }

            if
            (msg.what == 3) {
                return;
            }

            // Message 0 adds one to progress, up to just past 100, and restarts the ripple at 80.
            // It also sets the ring's completion listener again on every tick.
            if (msg.what == 0) {
                if (activity.progress > 100) {
                    return;
                }
                activity.progress++;
                try {
                    if (activity.progress == 80) {
                        activity.rippleLayout.startRippleAnimation(); // 开始动画
                    }
                    activity.mRingProgressBar2.setProgress(activity.progress);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                activity.mRingProgressBar2.setOnProgressListener(new RingProgressBar.OnProgressListener() {
                    @Override
                    public void progressToComplete() {
                        // On completion the ring and text are reset and isruning is cleared for
                        // the next grab. Then SetStartQiangMai starts recording and sets
                        // QiangmaiCosting.
                        try {

                            activity.mRingProgressBar2.setProgress(0);
                            activity.mRingProgressBar2.setRingProgressColor(activity.getResources().getColor(R.color.qiangmai_cricle));
                            activity.mRingProgressBar2.setRingColor(activity.getResources().getColor(R.color.qiangmai_wavbg));
                            activity.progress = 0;
                            activity.isruning = false;
                            activity.mRingProgressBar2.setVisibility(View.INVISIBLE);
                            activity.tv_qiangmai_qu.setText("去抢麦");
                            Log.e("1111", "--------------");
                            // 开始录制
                            activity.SetStartQiangMai();
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                });
                return;
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through quit. super is not called for it, so the default back handling does
        // not start from this key press.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            quit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void recordStart() {
        // Sets up and starts an engine recording scored against the question's standard answer. An
        // empty answer only shows a toast, and the launch still goes ahead.
        String answerText = mVoiceTestResultBody.getStandardnswer();
        if (answerText == null || answerText.length() == 0) {
            IToast.showCenter(this, "录音答案不能为空");
        }
        // The answer is normalized with Utils.isUpAndLow and then Utils.full2Half before it
        // becomes both the reference text and the language-model text.
        answerText = Utils.full2Half(Utils.isUpAndLow(answerText)) + "";
        coretype = CoreType.en_pred_score;
        // Requests word details, rank 100, precision 1.0 and an attached audio url.
        // CountScore_Exam later reads result.details[].words[] and the top-level audioUrl.
        CoreLaunchParam launchParam = new CoreLaunchParam(isOnline, coretype, answerText,
                isVadLoad);
        launchParam.setClientParamsExtWordDetailsForEnPredScore(true);
        launchParam.setLmForEnPredScore(answerText);
        launchParam.setPrecision(1.0f);
        launchParam.getRequest().setRank(Rank.rank100);
        launchParam.getRequest().setAttachAudioUrl(true);
        service.recordStart(this, engine, -1, launchParam, new OnLaunchProcessListener() {

            @Override
            public void onError(int errClass, final ErrorCode.ErrorMsg errorMsg) {
                Log.d("inside Error", "ErrorId : " + errorMsg.getErrorId() + "Reason : "
                        + errorMsg.getReason());
                Log.d("inside Error",
                        "Desc : " + errorMsg.getDescription() + "Suggest : " + errorMsg.getSuggest());
                NewKuoChooseActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        IToast.showCenter(NewKuoChooseActivity.this,
                                "录音失败: ErrodCode:" + errorMsg.getErrorId() + "Desc :" + errorMsg.getDescription() + "\r\n" + "建议: " + errorMsg.getSuggest());
                        DialogUtil.ToastDialog(NewKuoChooseActivity.this,
                                "录音失败:" + errorMsg.getErrorId() + ":"
                                        + errorMsg.getDescription() + ":"
                                        + errorMsg.getSuggest());
                    }
                });
            }

            // Keeps the record file and saves its path as KuoRead_answerAudioUrl for the replay
            // button. If reading the path fails, an empty path is saved. Views are only touched
            // after switching to the UI thread.
            @Override
            public void onAfterLaunch(final int errClass, final JsonResult resultData,
                                      RecordFile recordFile) {
                String locapath = "";
                try {
                    lastRecordFile = recordFile;
                    mRecordFile = recordFile;
                    locapath = mRecordFile.getRecordFile().getPath();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SharedPreferencesUtil
                        .putKuoReadProgressPreference(NewKuoChooseActivity.this,
                                "KuoRead_answerAudioUrl",
                                locapath)
                        .commit();
                NewKuoChooseActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NewKuoChooseActivity.this.CheckPipleIsFull(resultData, errClass);
                    }
                });
            }

            @Override
            public void onBeforeLaunch(long startTime) {
                Log.d("1111", "duration: " + startTime);
            }

            @Override
            public void onRealTimeVolume(double volume) {
                SetVolumnDate(volume);
            }
        });
    }


    public void SetVolumnDate(double d) {
        try {
            SetVoiceDate(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void SetVoiceDate(double d) {
        if (mWaveformView != null) {
            // The volume is shifted and scaled before it is drawn. A volume of 66 gives 0, and 81
            // gives 0.5.
            mWaveformView.updateAmplitude((float) ((d - 66) / 30));
        }
    }

    public void CheckPipleIsFull(JsonResult resultData, int errClass) {
        // Sorts the engine result. Four listed errId values go to ProcessPipleFull and end with an
        // upload-failed dialog. Anything else, including text that is not JSON, goes to scoring
        // and shows the first-listen panel again.
        String jsonTxt = "";
        resultStr = resultData;
        jsonTxt = resultStr.getJsonText();
        JSONObject jsonOb = null;
        int errId = 0;
        boolean showErr = true;
        try {
            jsonOb = new JSONObject(jsonTxt);
            if (jsonOb.has("errId")) {
                // The cast expects errId to parse as an Integer. Any other type throws
                // ClassCastException, which the JSONException catch does not handle.
                errId = (int) jsonOb.get("errId");
                if (errId == 41030 || errId == 41031 || errId == 60010
                        || errId == 60014) {

                    String err = "";
                    try {
                        err = jsonOb.getString("error");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        ProcessPipleFull(errId, err);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    showErr = false;
                    chishengResult = "errorid:" + errId;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!showErr) {
            DialogUtil.ToastDialog(this, "上传失败:" + errId);
        } else {
            try {
                ShowUploadDialogTips();
            } catch (Exception e) {
                e.printStackTrace();
            }
            rl_record_listen_frist.setVisibility(View.VISIBLE);
        }
    }

    public void ProcessPipleFull(int errId, String err) {
        // Re-enables begin-read, closes the waiting dialog, stops recording and shows status 06.
        // errId 60010 or 60014 shows the weak-network message, and a timestamp-expired error shows
        // the device-time message. Any other listed error opens the mic-grab overlay.
        canClick = true;
        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            recordStop();
            ShowStatus06();
            if (recordCountDownTimer != null) {
                recordCountDownTimer.cancel();
                recordCountDownTimer = null;
            }
            // 如果正在录音
            ForceStopRecord();
            if (errId == 60010 || errId == 60014) {
                IToast.showCenter(this, "您的网络信号太差了.请稍后再试.");
            } else if (err.equals("unauthorized: timestamp expired")) {
                IToast.showCenter(this, "设备时间不准确,请检查设备时间.");
            } else {
                PiplineFull();
            }
        } catch (Exception e) {
            IToast.showCenter(this, "您的网络信号太差了.请稍后再试.");
            e.printStackTrace();
        }
    }

    public void ShowUploadDialogTips() {
        // Re-enables begin-read and closes the waiting dialog before scoring. uploadStores opens
        // its own dialog.
        canClick = true;
        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        CountScore_Exam();
    }

    /**
     * 计算测评结果
     */
    private void CountScore_Exam() {
        // 得到评测数据
        final String keyResult = resultStr.getJsonText();
        Log.e("1111", keyResult);
        // Pulls fluency and integrity from result, audioUrl from the top level, and every word of
        // every details entry into a flat list, then scores it. Any parse failure is printed and
        // stops here, so nothing is submitted.
        mVoiceKeyResult = new SelfReadKeyResult();
        try {
            JSONObject totalscroeJson = new JSONObject(keyResult);
            int fluency = (Integer) totalscroeJson.getJSONObject("result").get("fluency");
            int integrity = (Integer) totalscroeJson.getJSONObject("result").get("integrity");
            Log.e("1111", "fluency:" + fluency + "integrity" + integrity);
            mVoiceKeyResult.setFluency(fluency);
            mVoiceKeyResult.setIntegrity(integrity);
            String audioUrl = totalscroeJson.getString("audioUrl");
            mVoiceKeyResult.setAudioUrl(audioUrl);
            // 数据埋点专用
            chishengResult = "fluency:" + fluency + ",integrity" + integrity;
            //fluency (0, 100)
            //integrity (0, 100)
            List<VoiceKeyResultWorlds> details = new ArrayList<>();
            JSONArray detailsJsonArray = totalscroeJson.getJSONObject("result").getJSONArray("details");
            JSONArray wordsArray;
            for (int i = 0; i < detailsJsonArray.length(); i++) {
                wordsArray = detailsJsonArray.getJSONObject(i).getJSONArray("words");
                for (int j = 0; j < wordsArray.length(); j++) {
                    JSONObject wordsJson = wordsArray.getJSONObject(j);
                    VoiceKeyResultWorlds voiceWorld = new VoiceKeyResultWorlds();
                    int beginindex = wordsJson.getInt("beginindex");
                    int endindex = wordsJson.getInt("endindex");
                    int score = wordsJson.getInt("score");
                    String text = Utils.StringFilter(wordsJson.getString("text"));
                    voiceWorld.setBeginindex(beginindex);
                    voiceWorld.setEndindex(endindex);
                    voiceWorld.setScore(score);
                    voiceWorld.setText(text);
                    details.add(voiceWorld);
                }
            }
            mVoiceKeyResult.setListWords(details);
            CountFinalScore(mVoiceKeyResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据评测结果-计算总得分
     * @param mVoiceKeyResult
     */
    private void CountFinalScore(SelfReadKeyResult mVoiceKeyResult) {
        // Each raw score is weighted and rounded before the two are added. With fluency 80,
        // integrity 90 and weights 0.7 and 0.3, the parts are 56 and 27, for a total of 83.
        int integrity = mVoiceKeyResult.getIntegrity();
        int fluency = mVoiceKeyResult.getFluency();
        Log.e("1111", ":" + fluency + ":" + integrity);
        double fluency2 = Utils
                .getTwoDecimal(Math.round(fluency * MoverallRate));
        Log.e("1111", "fluency1:----" + fluency + "*" + MoverallRate + "=" + fluency2);
        double integrity2 = Utils.getTwoDecimal(Math.round(integrity * MintegrityRate));
        Log.e("1111", "integrity2:----" + integrity + "*" + MintegrityRate + "=" + integrity2);
        //保留2位小数
        Log.e("1111", "fluency2:" + fluency2 + "::integrity2:" + integrity2);
        double total = Utils.getTwoDecimal(fluency2 + integrity2);
        Log.e("1111", "total:" + total);
        ShowTips(mVoiceKeyResult, integrity2, fluency2, total);

    }

    /**
     * 整理评分数据并提交
     * @param mVoiceKeyResult
     * @param integrity2
     * @param fluency2
     * @param total
     */
    private void ShowTips(SelfReadKeyResult mVoiceKeyResult, double integrity2, double fluency2, double total) {
        String level = "";

        // The total is graded: 85 and up is Excellent, 80 to 84 is Good and 71 to 79 is Average.
        // With whole-number totals such as these, 70 and below is Poor.
        if (total >= 85d ) {
            level = "Excellent";
        } else if (total >= 80d && total <= 84d ) {
            level = "Good";
        } else if (total >= 71d  && total <= 79d ) {
            level = "Average";
        } else {
            level = "Poor";
        }
        String imgTip = "总分:" + level + "(分数:" + total + ")" + "\n";
        imgTip += "完整(驰声分数x" + MintegrityRate + "):"
                + integrity2 + "(驰声分数:" + mVoiceKeyResult.getIntegrity()
                + ")" + "\n";
        imgTip += "流利(驰声分数x" + MoverallRate + "):"
                + fluency2 + "(驰声分数:"+ mVoiceKeyResult.getFluency()
                + ")" + "\n";
        Log.e("1111", "" + total);
        Log.e("1111", "" + mVoiceKeyResult.getFluency());
        Log.e("1111", "" + mVoiceKeyResult.getIntegrity());
        imgTip = imgTip + "--------------每个单词得分:-------------\n";
        for(int i = 0;i<mVoiceKeyResult.getListWords().size();i++){
            if(i%3 == 0 ){
                imgTip += "\n";
            }
            imgTip += mVoiceKeyResult.getListWords().get(i).getText()
                    + ":"
                    + mVoiceKeyResult.getListWords().get(i).getScore()
                    + "   ";
        }
        try {
            // The total is cut to an int for the submit, and the raw engine scores, not the
            // weighted ones, are sent as integrity and overall.
            uploadStores((int) total, mVoiceKeyResult.getIntegrity(), mVoiceKeyResult.getFluency(),
                    mVoiceKeyResult.getAudioUrl(), level);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 提交本段作业数据
     * @param total 总分
     * @param stores 完整度
     * @param stores2 流利度
     * @param stores3 音频地址
     * @param level 分数等级
     */
    private void uploadStores(int total, int stores, int stores2,
                              String stores3, String level) {
        // A zero total is not sent to the server. It opens the result dialog with 0, records the
        // end event and resets the grab count and engine result used for analytics.
        if (total == 0) {

            int position = mVoiceTestResultBody.getPosition();
            int competitiveTime = GetCompTitvtime();
            String teststandard = "http://" + stores3 + ".mp3";
            String teststandardres = GetchiShengRes();

            ShowAnswerTimeDialog(mVoiceTestResultBody.getAnswerTime(), 0, "" + position,
                    mVoiceTestResultBody.getIslastone());
            SensorDataUtil.getInstance().sensorrecordEnd("扩读测评", newHomeworkId, mVoiceTestResultBody.getQuestionId(), mVoiceTestResultBody.getQuestionNo(),
                    competitiveTime, 0, "", stores2, stores, teststandard, teststandardres, "0分没结果.");
            SetCompitiveTime();
            SetchishengResult();
            return;
        }
        // A submit already in flight makes later calls return here until onFinished clears the
        // flag.
        if (isCheck_uploadStores) {
            return;
        }
        isCheck_uploadStores = true;

        try {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在计算测评结果，请稍后...");
            progressDialog.show();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        Log.e("1111", "isOk_uploadFilesAndVerify:" + isCheck_uploadStores);
        RequestParams params = new RequestParams(
                HttpUtil.SUBMIT_KUO_HOMEWORK_TEST);
        SharedPreferences loginPreference = SharedPreferencesUtil
                .getLoginPreference(this);
        String userId = loginPreference.getString("userId", "");
        String token = loginPreference.getString("token", "");
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("token", token);
        map.put("homeworkId", newHomeworkId + "");
        map.put("questionId", mVoiceTestResultBody.getQuestionId() + "");
        map.put("questionNo", mVoiceTestResultBody.getQuestionNo() + "");
        map.put("scoreLevel", level + "");
        map.put("score", total + "");
        map.put("storyNo", mVoiceTestResultBody.getStoryNo() + "");
        map.put("integrity", stores + "");
        map.put("overall", stores2 + "");
        map.put("answerAudioUrl", stores3);

        final long startTime = System.currentTimeMillis();
        // The server reply's header status decides the outcome. Status 0 raises the answer count,
        // shows the result dialog and records the end event. Any other status goes to
        // CommonUtil.dealStatusCode. Both paths reset the analytics counters.
        HttpUtil.getInstance().post(this, params, map,
                new CommonCallback<String>() {

                    @Override
                    public void onSuccess(String arg0) {
                        Log.i("kuodu", "onSuccess: 提交后" + arg0);
                        mVoiceTestResult = JSON.parseObject(arg0,
                                KuoTestSubmitResult.class);
                        // The server's level replaces scoreLevel before ShowAnswerTimeDialog reads
                        // it below.
                        scoreLevel = mVoiceTestResult.getBody().getScoreLevel();
                        Log.i("kuodu", "查看scorelevel " + scoreLevel);
                        int competitiveTime = GetCompTitvtime();
                        int overall = stores2;
                        String teststandard = "http://" + stores3 + ".mp3";
                        String teststandardres = GetchiShengRes();
                        int overall2 = stores;
                        if (mVoiceTestResult.getHeader().getStatus() == 0) {
                            int position = mVoiceTestResultBody.getPosition();
                            // 提交成功后答题次数+1
                            if (total != 0) {
                                // The new count is written in three places: the in-memory row, the
                                // KuoRead_answerTime preference that LoadLocalDate reads, and the
                                // local row along with the total.
                                int answernum = mVoiceTestResultBody.getAnswerTime() + 1;
                                mVoiceTestResultBody.setAnswerTime(answernum);
                                Log.e("1111", "upload score :" + total + "QuestionId" + mVoiceTestResultBody.getQuestionId());
                                SharedPreferencesUtil.putKuoReadProgressPreference(NewKuoChooseActivity.this, "KuoRead_answerTime", answernum).commit();
                                KuoQuestionDao mKuoQuestionDao = new KuoQuestionDao();
                                try {
                                    mKuoQuestionDao.updateAnswertimeState(mVoiceTestResultBody.getQuestionId() + "", answernum, total);
                                } catch (Exception e) {
                                    IToast.showCenter(NewKuoChooseActivity.this, "更新测评答题次数数据失败.");
                                    e.printStackTrace();
                                }
                                mKuoQuestionDao.close();
                            }

                            /*********************弹出埋点处理 -----START**********************/
                            ShowAnswerTimeDialog(
                                    mVoiceTestResultBody.getAnswerTime(), total, "" + position,
                                    mVoiceTestResultBody.getIslastone());
                            SensorDataUtil.getInstance().sensorrecordEnd("扩读测评", newHomeworkId, mVoiceTestResultBody.getQuestionId(), mVoiceTestResultBody.getQuestionNo(),
                                    competitiveTime, 0, "", overall, overall2, teststandard, teststandardres,
                                    "" + arg0);
                            /*********************弹出埋点处理 -----END**********************/
                            SetCompitiveTime();
                            SetchishengResult();

                        } else {
                            int status = mVoiceTestResult.getHeader().getStatus();
                            String detail = mVoiceTestResult.getHeader().getDetail() + "";
                            CommonUtil.dealStatusCode(NewKuoChooseActivity.this, status, detail + "");
                            SensorDataUtil.getInstance().sensorrecordEnd("扩读测评", newHomeworkId, mVoiceTestResultBody.getQuestionId(), mVoiceTestResultBody.getQuestionNo(),
                                    competitiveTime, 0, "", overall, overall2, teststandard, teststandardres,
                                    "" + arg0);
                            SetCompitiveTime();
                            SetchishengResult();
                        }
                    }

                    @Override
                    public void onError(Throwable arg0, boolean arg1) {
                        IToast.showCenter(NewKuoChooseActivity.this,
                                "链接超时2,,请重试");
                    }

                    @Override
                    public void onCancelled(CancelledException arg0) {
                        IToast.showCenter(NewKuoChooseActivity.this,
                                "onCancelled" + arg0.getMessage());
                    }

                    @Override
                    public void onFinished() {
                        // Runs after success, error or cancel. It allows the next submit and
                        // closes the waiting dialog.
                        isCheck_uploadStores = false;
                        final long submitEndTime = System.currentTimeMillis();
                        final long usedTime = submitEndTime - startTime;
                        try {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.e("1111","answertime:"+mVoiceTestResultBody.getAnswerTime());
                    }
                });

    }

    /**
     * 提交完成本题，成功后进入下一题
     * @param score
     */
    private void FinishThisQuestion(final int score) {
        try {
            // Keeps a dialog that is already showing, since the answer dialog path may still have
            // one open. It then asks the server to close this question, sending ids only.
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("正在提交答案，请稍后...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        RequestParams params = new RequestParams(
                HttpUtil.FINISH_KUO_HOMEWORK_TEST);
        SharedPreferences loginPreference = SharedPreferencesUtil
                .getLoginPreference(this);
        String userId = loginPreference.getString("userId", "");
        String token = loginPreference.getString("token", "");
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("token", token);
        map.put("homeworkId", newHomeworkId + "");
        map.put("questionId", mVoiceTestResultBody.getQuestionId() + "");
        map.put("storyNo", mVoiceTestResultBody.getStoryNo() + "");
        map.put("questionNo", mVoiceTestResultBody.getQuestionNo() + "");

        HttpUtil.getInstance().post(this, params, map,
                new CommonCallback<String>() {

                    @Override
                    public void onSuccess(String arg0) {
                        mVoiceTestResult = JSON.parseObject(arg0,
                                KuoTestSubmitResult.class);
                        // Only a status of 0 moves on through FinishAndJump. Otherwise the student
                        // stays on this question with the status message shown.
                        if (mVoiceTestResult.getHeader().getStatus() == 0) {
                            SensorDataUtil.getInstance().sensorcontinue("扩读测评", newHomeworkId, mVoiceTestResultBody.getQuestionId(), mVoiceTestResultBody.getQuestionNo(), "是");
                            FinishAndJump();
                        } else {
                            int status = mVoiceTestResult.getHeader().getStatus();
                            String detail = mVoiceTestResult.getHeader().getDetail() + "";
                            String ss = "否:code" + status + "描述:" + detail;
                            SensorDataUtil.getInstance().sensorcontinue("扩读测评", newHomeworkId, mVoiceTestResultBody.getQuestionId(), mVoiceTestResultBody.getQuestionNo(), ss);
                            CommonUtil.dealStatusCode(NewKuoChooseActivity.this, status, detail + "");
                        }
                    }

                    @Override
                    public void onError(Throwable arg0, boolean arg1) {
                        IToast.showCenter(NewKuoChooseActivity.this,
                                "链接超时2,,请重试");
                    }

                    @Override
                    public void onCancelled(CancelledException arg0) {
                        IToast.showCenter(NewKuoChooseActivity.this,
                                "onCancelled" + arg0.getMessage());
                    }

                    @Override
                    public void onFinished() {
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

    private void FinishAndJump() {
        // Works out where to go after a finished question. The last question of a story, or a
        // story with no row at the next position, goes to CheckFinalType. Otherwise the next row's
        // id, count and position are passed to UpdateBaseInfo and a new instance is started.
        KuoQuestionDao mKuoQuestionDao = new KuoQuestionDao();
        try {
            // 如果已经是最后一道题，直接跳转
            if (this.mVoiceTestResultBody.getIslastone() == 1) {
                mKuoQuestionDao.close();
                CheckFinalType(this.mVoiceTestResultBody.getStoryNo());
                return;
            }

            // 得到下一题
            kuoreadquestion_info info2 = mKuoQuestionDao
                    .queryQuestionsByPosition(this.mVoiceTestResultBody
                            .getPosition() + 1);

            // 判断下一题的内容：本故事段结束
            if (info2 == null) {
                // No row at position + 1 also counts as the end of this story.
                mKuoQuestionDao.close();
                CheckFinalType(this.mVoiceTestResultBody.getStoryNo());
                return;
            }
            // 下一段属于当前故事段
            UpdateBaseInfo(info2.getQuestionId(), info2.getAnswerTime(),
                    info2.getQuestionNo(), info2.getPosition(), 0,
                    0);
            // 本地数据更新完毕进入下一题.
            GoNextCeping();
        } catch (Exception e) {
            e.printStackTrace();
            IToast.showCenter(this, "提交测评本地数据更新失败." + e.getMessage());
            mKuoQuestionDao.close();
        }
    }

    /**
     * 更新本地的信息进度
     */
    public void UpdateBaseInfo(int questionId, int answerTime,
                               String questionNo, int position, int finish, int score) {
        // Forwards to the inherited PutKuoReadSp3 with the finish flag and score set to 0, as
        // FinishAndJump passes them.
        PutKuoReadSp3(questionId, answerTime, questionNo, position, finish,
                score);
    }

    //进入下一题
    public void GoNextCeping() {
        // Starts a fresh copy of this activity for the next question, then pops this one without
        // animation flags. The new copy rebuilds everything from the preferences in LoadLocalDate.
        Intent intent = new Intent(NewKuoChooseActivity.this, NewKuoChooseActivity.class);
        intent.putExtra("homeworkId", newHomeworkId);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        MyActivityManager.getInstance().popOneActivity(NewKuoChooseActivity.this, false);
    }

    /**
     * 获取点击抢麦的总几次-关键埋点
     * @return
     */
    public int GetCompTitvtime() {
        return McompetitiveTime;
    }

    /**
     * 获取驰声评测结果-埋点用
     * @return
     */
    public String GetchiShengRes() {
        return chishengResult;
    }

    /**
     * 重置为0
     */
    public void SetCompitiveTime() {
        McompetitiveTime = 0;
    }

    public void SetchishengResult() {
        chishengResult = "";
    }

    /**
     * 处理下个题目的故事逻辑
     * @param storyNo
     * @return
     */
    private int CheckFinalType(String storyNo) {
        // 判断如果是最后一段情景，则结束了,不是则切换下一段情景
        String isFinal = "";
        // Finds the story whose serial number is one higher than the current one and stores its
        // number as KuoRead_storyNo, which is empty when there is none. If one exists, it seeds
        // progress with that story's first question by Utils.KuoQuestionComparator. Returns 1 when
        // no next story exists.
        KuoStoryDao mKuoStoryDao = new KuoStoryDao();
        int boolFinal = 0;// 0不是最后，1是最后
        kuostory_info story = null;
        try {
            // Takes the first story with this story number. An empty result throws inside the try,
            // and the toast shows the exception message.
            int serialnum = mKuoStoryDao.queryStorysByStoryNo(storyNo).get(0).getSerialnum();
            ArrayList<kuostory_info> storyList = mKuoStoryDao
                    .queryStorysBySerialNo(serialnum + 1);

            if (storyList != null && storyList.size() != 0) {
                story = storyList.get(0);
                isFinal = story.getStoryNo();
            }
        } catch (Exception e) {
            e.printStackTrace();
            IToast.showCenter(this, e.getMessage());
        }
        mKuoStoryDao.close();
        SharedPreferencesUtil
                .putKuoReadProgressPreference(this, "KuoRead_storyNo",
                        isFinal).commit();
        // 初始化下一段情景的题目信息
        if (story != null) {
            KuoQuestionDao questDao = new KuoQuestionDao();
            try {
                ArrayList<kuoreadquestion_info> quests = questDao
                        .queryQuestionsByStory(isFinal);
                // Collections.min picks the question that the comparator ranks lowest.
                // PutKuoReadSp4 receives its story, id, answer count, number, position, 0 and
                // total score.
                kuoreadquestion_info quest = Collections.min(quests,
                        new Utils.KuoQuestionComparator());
                String storyno = quest.getStoryNo();
                int questionid = quest.getQuestionId();
                int answertime = quest.getAnswerTime();
                int totalscore = quest.getTotalScore();
                String questionno = quest.getQuestionNo();
                int position = quest.getPosition();
                PutKuoReadSp4(storyno, questionid, answertime, questionno, position,
                        0, totalscore);
            } catch (Exception e) {
                e.printStackTrace();
                IToast.showCenter(this, e.getMessage());
            }
            questDao.close();
        } else {
            // 标识结束全部故事段结束
            boolFinal = 1;
        }
        // With no next story, both buttons of the final dialog submit the whole homework.
        // Otherwise submit opens the next story's home page and the other button closes this
        // activity.
        if (boolFinal == 1) {
            try {
                DialogUtil.ShowKuoReadFinishDialog1(this, isFinal,
                        new OnKuoAnswertimeClickListener() {
                            @Override
                            public void onSubmit(int answerTime, String isFinal) {
                                SubmitAllKuoHomework(newHomeworkId);
                            }

                            @Override
                            public void onReVoiceAgain(int answerTime, String isFinal) {
                                SubmitAllKuoHomework(newHomeworkId);
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // 铺设新的场景
            try {
                DialogUtil.ShowKuoReadFinishDialog2(this, isFinal,
                        new OnKuoAnswertimeClickListener() {
                            @Override
                            public void onSubmit(int answerTime, String isFinal) {
                                // 跳转到故事首页
                                KuokeStoryHomePageActivity.newInstance1(NewKuoChooseActivity.this, newHomeworkId,
                                        isFinal);
                            }

                            @Override
                            public void onReVoiceAgain(int answerTime, String isFinal) {
                                // 关闭当前页面
                                MyActivityManager.getInstance().popOneActivity(NewKuoChooseActivity.this, true);
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return boolFinal;
    }

    /**
     * 总体题目完成后，提交全部作业完成标准
     * @param newHomeworkId
     */
    private void SubmitAllKuoHomework(final int newHomeworkId) {

        try {
            // Submits the whole homework. On status 0 it resets and clears the progress
            // preferences, sends the submit event and opens KuoStoryCollectActivity before
            // finishing. On another status it shows the header's detail text.
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("正在计算评测报告，请稍后...");
                progressDialog.show();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        RequestParams params = new RequestParams(
                HttpUtil.SUBMIT_KUO_HOMEWORKTEST_ALL);
        HashMap<String, String> map = new HashMap<>();
        SharedPreferences loginPreference = SharedPreferencesUtil
                .getLoginPreference(this);
        String userId = loginPreference.getString("userId", "");
        String token = loginPreference.getString("token", "");
        map.put("userId", userId);
        map.put("token", token);
        map.put("homeworkId", newHomeworkId + "");
        HttpUtil.getInstance().post(this, params, map, new CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException arg0) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // 请求超时
                IToast.showCenter(NewKuoChooseActivity.this, "链接超时2,请重试");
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
            public void onSuccess(String jsonData) {
                try {
                    JSONObject jsonObject2 = new JSONObject(jsonData);
                    JSONObject jsonObject3 = jsonObject2.getJSONObject("header");
                    int status = jsonObject3.getInt("status");
                    if (status == 0) {
                        //重置步骤，数据在第一个story和第一道题
                        SharedPreferencesUtil
                                .putKuoReadProgressPreference(
                                        NewKuoChooseActivity.this,
                                        "KuoRead_finish",
                                        0).commit();
                        SharedPreferencesUtil
                                .putKuoReadProgressPreference(
                                        NewKuoChooseActivity.this,
                                        "KuoRead_position",
                                        1).commit();
                        // This clear runs after the finish and position writes just above, so the
                        // store ends in whatever state ClearKuoReadProgressPreference leaves it.
                        SharedPreferencesUtil
                                .ClearKuoReadProgressPreference(
                                        NewKuoChooseActivity.this)
                                .commit();
                        SensorDataUtil.getInstance().sensorsubmitTestResult("扩读测评", newHomeworkId, "" + "");
                        //进入列表页面
                        Intent intent = new Intent(NewKuoChooseActivity.this,
                                KuoStoryCollectActivity.class);
                        intent.putExtra("homeworkId", newHomeworkId);
                        startActivity(intent);
                        finish();
                    } else {
                        String detail = jsonObject3.getString("detail");
                        CommonUtil.dealStatusCode(NewKuoChooseActivity.this, 0, detail + "");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Error listener for replayMd. Returning true marks the error handled, so the player does not
     * go on to call its completion listener.
     */
    class OnError1 implements MediaPlayer.OnErrorListener {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Log.i("Error", "Media error:" + what + ":" + extra);
            try {
                DialogUtil.exitTest4MediaError1(NewKuoChooseActivity.this, what, extra);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    }

    /**
     * Same handling for stemPlayer, but through DialogUtil.exitTest4MediaError. Because it returns
     * true, the stem completion listener with its status and analytics steps does not run after an
     * error.
     */
    class OnError implements MediaPlayer.OnErrorListener {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Log.i("Error", "Media error:" + what + ":" + extra);
            try {
                DialogUtil.exitTest4MediaError(NewKuoChooseActivity.this, what, extra);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    }

}
