/*
 * Runs one story of an oral question-and-answer exam. For each question it shows a stem image and
 * streams the stem audio through mMediaPlayer, at most twice. The student then records an MP3
 * answer of up to one minute, may re-record once, and uploads it. Each uploaded OralBody is saved
 * through ExamOralDao, and OralExamStatusDao keeps play and record counts per stem URL, so a
 * restarted activity resumes where it stopped. The text of bt_submit selects the next step: upload
 * this question, continue to the next one, or submit the story. A deadline countdown and headphone
 * and phone events can interrupt the flow at any point.
 */
package com.sylavia.homework_student.activity.exam;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.db.ExamDao;
import com.sylavia.homework_student.db.ExamOralDao;
import com.sylavia.homework_student.db.OralExamStatusDao;
import com.sylavia.homework_student.eventbus.ExamCountDownEvent;
import com.sylavia.homework_student.eventbus.HeadPhoneStateEvent;
import com.sylavia.homework_student.eventbus.TelephonyStateEvent;
import com.sylavia.homework_student.global.Constant;
import com.sylavia.homework_student.model.Header;
import com.sylavia.homework_student.model.exam.Element;
import com.sylavia.homework_student.model.exam.ExamBody;
import com.sylavia.homework_student.model.exam.QuestionSpecs;
import com.sylavia.homework_student.model.homework.OralBody;
import com.sylavia.homework_student.model.homework.OralResult;
import com.sylavia.homework_student.model.uploadexam.Exam;
import com.sylavia.homework_student.model.uploadexam.ExamAnswer;
import com.sylavia.homework_student.receiver.HeadphoneStateReceiver;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.DialogUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.IToast;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.PopupWindowUtil;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.utils.ViewHolder;
import com.sylavia.homework_student.widget.MyTextView;
import com.sylavia.homework_student.widget.RippleLayout;
import com.sylavia.mp3lame.MP3Recorder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Describe: 口试问答题考试页面
 */
public class OralExamActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message code that MyTimerTask posts once a second during stem playback; MyHandler handles it
     * by moving the seek bar and the elapsed-time label.
     */
    private static final int AFTER_PLAY = 1;

    /**
     * A new recorder is built for each answer in startRecord; endRecord stops it and sets it to
     * null.
     */
    private MP3Recorder mp3Recorder;
    /**
     * Stem player, created once in init and reused; playStem resets it before each new stem URL.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Plays back the student's own recording. startPlay creates it lazily; completion, re-record,
     * submit and endRecord set it back to null.
     */
    private MediaPlayer replayPlayer;
    /**
     * Set by startRecord from paperId and the one-based question number; startPlay, upload and
     * re-record use it to find the file in dir. It is null until the first recording.
     */
    private String mFileName; //录音文件名

    private AlertDialog dialog;
    /**
     * Answers already handled for this story, loaded from ExamOralDao and appended after each
     * successful upload. Its size is the number of answered questions and the index where a
     * resumed exam restarts.
     */
    private ArrayList<OralBody> oralBodies;

    private int paperId; //试卷ID
    private int examPlanId; //考试计划ID

    /**
     * RGB_565 with no memory or disk cache, so each stem image is decoded at two bytes per pixel
     * and fetched again on every display.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheOnDisk(false)
            .cacheInMemory(false)
            .build();

    /**
     * URL of the current stem audio; it is also the key of the OralExamStatusDao row that holds
     * playTime and recordTime.
     */
    private String recordUrl; //题干音频地址

    private int questionNum = 0; //题目数量
    /**
     * Zero-based index into questionSpecs; the title shows it plus one.
     */
    private int currentQuestion = 0; //当前第N个题
    /**
     * True from the moment the stem is requested or prepared until it completes; MyTimerTask posts
     * updates only while it is true.
     */
    private boolean isPlaying = false; //是否正在播放
    private boolean isReplaying = false; //是否重新播放
    private boolean isRecording = false; //是否正在录音
    /**
     * The record button does nothing until this is true. It is set when the stem starts playing,
     * or directly when no stem plays remain.
     */
    private boolean canRecord = false; //是否可以录音
    /**
     * Blocks bt_submit while an upload or submit request is in flight; each request's onFinished
     * sets it back to true.
     */
    private boolean canClick = true; //是否可以点击按钮
    /**
     * Set only when a headphone or phone event paused the stem, so a later resume event restarts
     * only a player that this code paused.
     */
    private boolean stemPause = false; //题干是否暂停过一次
    private boolean replayPause = false; //重新播放是否暂停过一次
    private boolean makeUp; //是否是补考

    /**
     * One entry per question of this story; its size becomes questionNum.
     */
    private List<QuestionSpecs> questionSpecs; //一题多问
    private MyTextView tv_title;
    private SeekBar seekBar;
    private MyTextView tv_current, tv_duration;
    private RelativeLayout rl_record, rl_seekBar, rl_submit;
    private MyTextView tv_state;
    private MyTextView tv_replayToggle; //重新播放，暂停播放

    private RoundedImageView iv_cover;

    private Timer mTimer;
    private MyHandler playHandler;
    /**
     * When greater than zero, the handler seeks to this position once and then resets it to -1.
     */
    private int lastPosition = -1; //上一次播放的位置
    private String dir;

    /**
     * One Boolean per grid cell, in answer order: true for an uploaded answer, false for a
     * recording not yet uploaded. The Adapter holds this same list, so changes show after
     * notifyDataSetChanged.
     */
    private ArrayList<Boolean> completeState;
    /**
     * Question numbers in answer order. upload reads it with currentQuestion and midSubmit reads
     * it with index i, so it must stay aligned with oralBodies.
     */
    private ArrayList<String> questionNos;
    private Adapter adapter;

    private ExamBody examBody;
    /**
     * One-minute limit on a single recording; startRecord creates it only when it is null and
     * endRecord clears it.
     */
    private CountDownTimer recordCountDownTimer;

    private MyTextView tv_time;
    private Button bt_reRecord;
    private Button bt_submit;
    private RippleLayout rippleLayout;
    private GridView mGridView;
    private MyTextView notice;
    private ImageView iv_record;

    /**
     * Number of times the current stem has been played, capped at 2 by every play path.
     */
    private int playTime = 0;
    /**
     * Number of finished recordings for the current question. At 0 or 1 re-recording stays
     * enabled; at 2 or more the re-record button is grey and ignored.
     */
    private int recordTime = 0;
    private CountDownTimer mCountDownTimer;

    private MyTextView tv_back, tv_more;
    /**
     * Milliseconds left until the exam deadline, computed in init and passed to the
     * CountDownTimer.
     */
    private long timeLimit = 0L;
    public int spentTime = 0;
    private String storyNo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_oral);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        unregisterReceiver(mHeadphoneReceiver);
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }

        if (replayPlayer != null) {
            replayPlayer.release();
            isReplaying = false;
            replayPlayer = null;
        }

        // The recorder is stopped here only if it is still recording; a finished one has already
        // been stopped and set to null by endRecord.
        if (mp3Recorder != null && mp3Recorder.isRecording()) {
            mp3Recorder.stop();
            mp3Recorder = null;
        }

        if (recordCountDownTimer != null) {
            recordCountDownTimer.cancel();
            recordCountDownTimer = null;
        }

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Finds views, sets up the stem player, loads saved progress and then checks the deadline. The
     * player and the views must exist before initData, because initData may start the stem at once
     * and changes the notice and the grid.
     */
    private void init() {
        tv_back = (MyTextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_more = (MyTextView) findViewById(R.id.tv_more);
        tv_more.setOnClickListener(this);
        tv_title = (MyTextView) findViewById(R.id.tv_title);
        iv_cover = (RoundedImageView) findViewById(R.id.iv_cover);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        tv_replayToggle = (MyTextView) findViewById(R.id.tv_toggle);
        tv_replayToggle.setOnClickListener(this);
        tv_replayToggle.setText("重播");
        tv_current = (MyTextView) findViewById(R.id.tv_current);
        tv_duration = (MyTextView) findViewById(R.id.tv_duration);
        rl_record = (RelativeLayout) findViewById(R.id.rl_record);
        tv_state = (MyTextView) findViewById(R.id.tv_prompt);
        tv_state.setText("问题播放完毕后方可录音");
        tv_state.setBackgroundResource(R.drawable.corner_gray_solid);
        iv_record = (ImageView) findViewById(R.id.iv_record_button);
        iv_record.setOnClickListener(this);
        rl_seekBar = (RelativeLayout) findViewById(R.id.rl_seekbar);
        rl_submit = (RelativeLayout) findViewById(R.id.rl_submit);
        mGridView = (GridView) findViewById(R.id.grid_LongRecord);
        bt_reRecord = (Button) findViewById(R.id.bt_reRecord);
        bt_reRecord.setOnClickListener(this);
        bt_submit = (Button) findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(this);
        tv_time = (MyTextView) findViewById(R.id.tv_time);
        notice = (MyTextView) findViewById(R.id.notice);
        rippleLayout = (RippleLayout) findViewById(R.id.rippleLayout);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        // Consumes every touch, so the student cannot drag the stem position; the bar only reports
        // progress.
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Created before initData because initData can call playStem immediately.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            // Runs when prepareAsync finishes. It starts the stem, shows its duration, enables
            // recording and replaces any earlier Timer, so only one task posts progress messages.
            // The replay toggle is greyed while the stem plays.
            @Override
            public void onPrepared(MediaPlayer mp) {
                tv_duration.setText(CommonUtil.formatTime(mMediaPlayer.getDuration()));
                mMediaPlayer.start();
                isPlaying = true;
                canRecord = true; //允许录音
                if (mTimer != null) {
                    mTimer.cancel();
                }
                mTimer = new Timer();
                mTimer.schedule(new MyTimerTask(), 0, 1000); //每s执行一次
                tv_state.setText("问题播放完毕后方可录音");
                tv_state.setBackgroundResource(R.drawable.corner_gray_solid);

                tv_replayToggle.setBackgroundResource(R.drawable.gray_border);
                tv_replayToggle.setTextColor(Color.GRAY);
            }
        });

        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (isPlaying) {
                    tv_state.setText("短按开始录音");
                    tv_state.setBackgroundResource(R.drawable.blue_solid);
                }

                isPlaying = false;
                isRecording = false;
                isReplaying = false;

                if (playTime == 1) {
                    tv_replayToggle.setBackgroundResource(R.drawable.corner_blue_border);
                    tv_replayToggle.setTextColor(ContextCompat.getColor(OralExamActivity.this, R.color.seekbar_blue));
                    tv_current.setText("0:00");
                    seekBar.setProgress(0);
                } else {
                    tv_current.setText("0:00");
                    seekBar.setProgress(seekBar.getMax());
                }
            }
        });

        mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                // The stream's buffered percentage is shown as the bar's secondary progress.
                seekBar.setSecondaryProgress(percent);
            }
        });

        // Folder on external storage where startRecord writes the answer files.
        dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SylaVia/Audio/";
        initData();

        // Assigned after initData. The timer that posts to this handler starts only in the
        // asynchronous onPrepared callback, which runs after init returns.
        playHandler = new MyHandler(OralExamActivity.this);

        // Unregistered in onDestroy.
        mHeadphoneReceiver = new HeadphoneStateReceiver();
        registerReceiver(mHeadphoneReceiver, CommonUtil.getHeadphoneReceiverIntentFilter());

        // The stored deadline for the endTimeType extra minus the current time gives the
        // milliseconds left. For example, a deadline 90,000 ms away starts a 90-second countdown.
        // Zero or a negative value means time is already up, so the activity goes straight to
        // ExamEndActivity and pops itself.
        timeLimit = SharedPreferencesUtil.getEndCountDownDeadline(getIntent().getIntExtra("endTimeType", 0), this) - System.currentTimeMillis();
        if (timeLimit > 0) {
            startCountDown();
        } else {
            Intent intent = new Intent(this, ExamEndActivity.class);
            intent.putExtra("paperId", paperId);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            MyActivityManager.getInstance().popOneActivity(this, false);
        }
    }

    /**
     * 倒计时
     */
    public void startCountDown() {
        // The null check keeps repeated calls from starting a second countdown. Ticks only log the
        // remaining time; the work happens in onFinish.
        if (mCountDownTimer == null) {
            mCountDownTimer = new CountDownTimer(timeLimit, 1000) {
                @Override
                public void onTick(final long millisUntilFinished) {
                    Log.i("口试问答题", millisUntilFinished + "");
                }

                @Override
                public void onFinish() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(OralExamActivity.this);
                    dialog = builder.create();
                    // The window type is set before show(). The content view is replaced only
                    // after show(), with the toast_clock layout.
                    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    Window window = dialog.getWindow();
                    window.setContentView(R.layout.toast_clock);
                    MyTextView tv_content = (MyTextView) window.findViewById(R.id.tv_content);
                    tv_content.setText("考试结束时间已到，正在自动交卷");

                    // Three-second grace period. Each tick posts the remaining milliseconds as an
                    // ExamCountDownEvent; at the end the dialog closes and ExamEndActivity
                    // replaces this screen.
                    new CountDownTimer(3 * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            EventBus.getDefault().post(new ExamCountDownEvent(millisUntilFinished));
                        }

                        @Override
                        public void onFinish() {
                            dialog.dismiss();
                            Intent intent = new Intent(OralExamActivity.this, ExamEndActivity.class);
                            intent.putExtra("paperId", paperId);
                            startActivity(intent);
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            MyActivityManager.getInstance().popOneActivity(OralExamActivity.this, false);
                        }
                    }.start();
                }
            };
            mCountDownTimer.start();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Events are received only between onStart and onStop, so headphone or phone changes while
        // the screen is stopped are not delivered.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHeadphoneStateEvent(HeadPhoneStateEvent event) {
        // State 1 pauses whichever player is playing and flags it; state 0 resumes only the
        // flagged players. Exceptions from isPlaying or pause are swallowed, so one player failing
        // does not stop the other from pausing.
        switch (event.getHeadPhoneState()) {
            case 1:
                try {
                    if (mMediaPlayer != null) {
                        if (mMediaPlayer.isPlaying()) {
                            mMediaPlayer.pause();
                            stemPause = true;
                        }
                    }
                } catch (Exception e) {

                }

                try {
                    if (replayPlayer != null) {
                        if (replayPlayer.isPlaying()) {
                            replayPlayer.pause();
                            replayPause = true;
                        }
                    }
                } catch (Exception e) {

                }

                break;

            case 0:
                if (stemPause) {
                    // stemPause is set only after a non-null check on mMediaPlayer, so
                    // mMediaPlayer exists here.
                    mMediaPlayer.start();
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTelephonyStateEvent(TelephonyStateEvent event) {
        // Same pause and resume logic as the headphone handler with the codes reversed: phone
        // state 0 pauses and 1 resumes.
        switch (event.getPhoneState()) {
            case 0:
                try {
                    if (mMediaPlayer != null) {
                        if (mMediaPlayer.isPlaying()) {
                            mMediaPlayer.pause();
                            stemPause = true;
                        }
                    }
                } catch (Exception e) {

                }

                try {
                    if (replayPlayer != null) {
                        if (replayPlayer.isPlaying()) {
                            replayPlayer.pause();
                            replayPause = true;
                        }
                    }
                } catch (Exception e) {

                }

                break;

            case 1:
                if (stemPause) {
                    mMediaPlayer.start();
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
     * Reads the exam body and story from the intent and loads this story's saved answers. It
     * rebuilds the answer grid, then either shows the final submit panel or restores the current
     * question with its saved play and record counts.
     */
    private void initData() {
        Intent intent = getIntent();

        makeUp = intent.getBooleanExtra("makeUp", false);
        examBody = (ExamBody) intent.getParcelableExtra("body");
        questionSpecs = examBody.getQuestionSpecs();
        storyNo = intent.getStringExtra("storyNo");

        paperId = examBody.getPaperId();
        examPlanId = examBody.getExamPlanId();

        ExamOralDao oralDao = new ExamOralDao(this);
        // Answers already saved for this paper and story; an empty list means a fresh start.
        oralBodies = oralDao.queryOrals(paperId, storyNo);
        oralDao.close();
        questionNum = questionSpecs.size();

        completeState = new ArrayList<>();
        questionNos = new ArrayList<>();

        // Adds one completed cell and its question number for each saved answer, in question
        // order. For example, with 3 specs and 2 saved answers, completeState becomes [true, true]
        // and questionNos holds the first two numbers.
        for (int i = 0; i < questionNum; i++) {
            if (i <= oralBodies.size() - 1) {
                completeState.add(true);
                questionNos.add(questionSpecs.get(i).getQuestionNo());
                notice.setVisibility(View.GONE);
            }
        }

        adapter = new Adapter(completeState);
        mGridView.setAdapter(adapter);

        // Resumes at the first unanswered question, whose index equals the number of saved
        // answers, and tells the student that earlier answers were kept.
        if (oralBodies.size() > 0) {
            currentQuestion = oralBodies.size();
            DialogUtil.examExitDialog(OralExamActivity.this, "系统已为您保留了部分答题记录", "继续考试");
        }

        // Every question is answered but the story was not submitted, so only the submit panel is
        // shown. Setting recordTime to 2 greys out re-recording; with 3 questions the title reads
        // "3/3".
        if (currentQuestion == questionSpecs.size()) { //当所有问题都答过且没有提交
            rl_record.setVisibility(View.GONE);
            rl_submit.setVisibility(View.VISIBLE);
            rl_seekBar.setVisibility(View.GONE);
            bt_submit.setText("立即提交");

            recordTime = 2;
            bt_reRecord.setBackgroundResource(recordTime == 0 || recordTime == 1 ? R.drawable.button_chongxinluzhi_selector : R.drawable.homework_button_gray);
            bt_reRecord.setTextColor(recordTime == 0 || recordTime == 1 ? ContextCompat.getColor(this, R.color.text_color) : ContextCompat.getColor(this, R.color.gray));

            tv_title.setText(currentQuestion + "/" + questionNum);

            OralExamStatusDao statusDao = new OralExamStatusDao(this);
            statusDao.insert(recordUrl, playTime, recordTime);
            statusDao.close();

        } else {
            // Loads the current question. The title is one-based, so index 1 of 3 shows "2/3". The
            // question number is appended so that questionNos.get(currentQuestion) matches this
            // question.
            QuestionSpecs questionSpec = questionSpecs.get(currentQuestion);
            tv_title.setText(currentQuestion + 1 + "/" + questionNum);
            questionNos.add(questionSpec.getQuestionNo());

            List<Element> elements = questionSpec.getQuestion().getStem().getElements(); //获取题目信息
            // An element of type "Image" goes to iv_cover. Any other element is treated as the
            // stem audio, and its URL becomes recordUrl and the status key.
            for (Element element : elements) {
                if (element.getType().equals("Image")) //地址为图片
                {
                    String url = element.getDownloadUrl();
                    ImageLoader.getInstance().displayImage(url, iv_cover, options);
                } else {
                    recordUrl = element.getDownloadUrl();
                    OralExamStatusDao statusDao = new OralExamStatusDao(this);

                    HashMap<String, Integer> statusMap = statusDao.query(recordUrl);
                    // A non-empty map means this question was visited before, so its saved counts
                    // are restored instead of starting from zero.
                    if (statusMap.size() > 0) {
                        int savedPlayTime = statusMap.get("playTime");
                        int savedRecordTime = statusMap.get("recordTime");

                        playTime = savedPlayTime;
                        recordTime = savedRecordTime;

                        bt_reRecord.setTextColor(recordTime == 0 || recordTime == 1 ? ContextCompat.getColor(this, R.color.text_color) : ContextCompat.getColor(this, R.color.gray));
                        bt_reRecord.setBackgroundResource(recordTime == 0 || recordTime == 1 ? R.drawable.button_chongxinluzhi_selector : R.drawable.homework_button_gray);
                        // Both recordings were used. The question is closed with a placeholder
                        // answer (empty URL, resourceId 0), its cell is marked complete and its
                        // status row is deleted. The button reads "立即提交" on the last question,
                        // otherwise "继续答题".
                        if (recordTime >= 2) {
                            statusDao.delete(recordUrl);

                            notice.setVisibility(View.GONE);
                            completeState.add(true);
                            adapter.notifyDataSetChanged();

                            ExamOralDao examOralDao = new ExamOralDao(this);
                            OralBody oralBody = new OralBody();
                            oralBody.setDownloadUrl("");
                            oralBody.setQuestionNo(questionNos.get(currentQuestion));
                            oralBody.setResourceId(0);
                            examOralDao.saveOralMessage(oralBody, paperId, storyNo);
                            examOralDao.close();

                            oralBodies.add(oralBody);
                            rl_record.setVisibility(View.GONE);
                            rl_submit.setVisibility(View.VISIBLE);

                            if (currentQuestion == questionNum - 1) {
                                bt_submit.setText("立即提交");
                                recordTime = 2;
                            } else {
                                bt_submit.setText("继续答题");
                                canClick = true; //可以录下一问
                            }

                            bt_reRecord.setBackgroundResource(R.drawable.homework_button_gray);
                            bt_reRecord.setTextColor(ContextCompat.getColor(this, R.color.gray));

                            tv_replayToggle.setTextColor(Color.GRAY);
                            tv_replayToggle.setBackgroundResource(R.drawable.gray_border);
                        } else {
                            // One recording already ended. The stem is not replayed and the
                            // student can record directly.
                            if (savedRecordTime == 1) //已录音
                            {
                                IToast.showCenter(this, "题干不能再播放了");
                                iv_record.setBackgroundResource(R.drawable.bofang_normal);
                                tv_state.setText("短按开始录音");
                                tv_state.setBackgroundResource(R.drawable.blue_solid);
                                canRecord = true;

                                tv_replayToggle.setTextColor(Color.GRAY);
                                tv_replayToggle.setBackgroundResource(R.drawable.gray_border);
                            } else {
                                // For example, a saved playTime of 1 plays the stem again and
                                // stores 2; a saved 2 skips playback and enables recording.
                                if (playTime < 2) { //允许播放两遍
                                    playStem();
                                    playTime += 1;
                                    statusDao.update(recordUrl, playTime, recordTime);
                                } else {
                                    IToast.showCenter(this, "题干不能再播放了");
                                    iv_record.setBackgroundResource(R.drawable.bofang_normal);
                                    tv_state.setText("短按开始录音");
                                    tv_state.setBackgroundResource(R.drawable.blue_solid);
                                    canRecord = true;

                                    tv_replayToggle.setTextColor(Color.GRAY);
                                    tv_replayToggle.setBackgroundResource(R.drawable.gray_border);
                                }
                            }
                        }

                    } else {
                        // First visit to this question: play the stem and create its status row
                        // with playTime 1.
                        playStem();
                        playTime += 1;
                        statusDao.insert(recordUrl, playTime, recordTime);
                    }

                    statusDao.close();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key super.onKeyDown is skipped and the warning dialog is shown instead, so
        // the default back handling does not start.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogUtil.examExitDialog(this, "您当前正在考试，请不要中断哦", "知道了");
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Dispatches the title buttons, stem replay, record start/stop, re-record and the
        // three-state submit button.
        switch (v.getId()) {
            case R.id.tv_back:
                DialogUtil.examExitDialog(this, "您当前正在考试，请不要中断哦", "知道了");
                break;

            case R.id.tv_more:
                // The more menu receives the stem player.
                PopupWindowUtil.initMoreMenu(this, tv_more, null, mMediaPlayer);
                break;

            case R.id.tv_toggle: //重新播放
                // Replay works only when neither the stem nor a recording is running. For example,
                // after the first play finishes (playTime 1) a tap plays again, stores 2 and greys
                // the toggle; any later tap only shows the limit message.
                if (!isPlaying && !isRecording) {
                    if (playTime < 2) {
                        playStem();
                        playTime += 1;

                        OralExamStatusDao statusDao = new OralExamStatusDao(this);
                        statusDao.insert(recordUrl, playTime, recordTime);
                        statusDao.close();

                        tv_replayToggle.setTextColor(Color.GRAY);
                        tv_replayToggle.setBackgroundResource(R.drawable.gray_border);
                    } else {
                        IToast.showCenter(this, "题干不能再播放了");
                    }
                }
                break;

            case R.id.iv_record_button:
                // If a recording already ended and the stem is playing, the stem is stopped so
                // recording can begin. The same button then starts or ends a recording, depending
                // on isRecording.
                if (canRecord) {
                    if (recordTime > 0 && isPlaying) {
                        mMediaPlayer.stop();
                        isPlaying = false;
                    }

                    if (!isPlaying) {
                        if (!isRecording) { //未在录音则开始录音
                            // Checks the microphone permission first; recording starts now or from
                            // onRequestPermissionsResult.
                            StartRecordRuntimeDetected();
                        } else {
                            endRecord();
                            iv_record.setBackgroundResource(R.drawable.bofang_normal);
                            tv_state.setText("短按开始录音");
                        }
                    }
                }
                break;

            case R.id.bt_reRecord: //重新录制
                // Re-recording is allowed only while recordTime is 0 or 1.
                if (recordTime >= 2) {
                    return;
                }

                // Stops playback of the student's file before that file is deleted below.
                if (isReplaying) {
                    replayPlayer.stop();
                    replayPlayer = null;
                }

                if (replayPlayer != null) {
                    if (isReplaying) {
                        replayPlayer.stop();
                        isReplaying = false;
                        replayPlayer = null;
                        adapter.notifyDataSetChanged();
                    }
                }

                bt_reRecord.setTextColor(recordTime == 0 || recordTime == 1 ? ContextCompat.getColor(this, R.color.text_color) : ContextCompat.getColor(this, R.color.gray));
                bt_reRecord.setBackgroundResource(recordTime == 0 || recordTime == 1 ? R.drawable.button_chongxinluzhi_selector : R.drawable.homework_button_gray);
                rl_submit.setVisibility(View.GONE);
                rl_seekBar.setVisibility(View.VISIBLE);
                rl_record.setVisibility(View.VISIBLE);

                File f = new File(dir, mFileName);
                f.delete();

                // Removes the false cell that endRecord added for the discarded recording; for
                // example, [true, false] becomes [true].
                completeState.remove(completeState.size() - 1);
                adapter.notifyDataSetChanged();

                canRecord = true;
                // Setting playTime to 2 and saving it keeps the stem from replaying, also after a
                // restart, so the student goes straight to recording.
                playTime = 2;

                OralExamStatusDao statusDao = new OralExamStatusDao(this);
                statusDao.update(recordUrl, playTime, recordTime);
                statusDao.close();

                tv_replayToggle.setTextColor(Color.GRAY);
                tv_replayToggle.setBackgroundResource(R.drawable.gray_border);
                break;

            case R.id.bt_submit:
                // The button's text picks the action: "上传本题" uploads, "立即提交" submits the story,
                // and "继续答题" advances to the next question.
                if (!canClick)
                    return;

                if (replayPlayer != null) {
                    if (isReplaying) {
                        replayPlayer.stop();
                        isReplaying = false;
                        replayPlayer = null;
                        adapter.notifyDataSetChanged();
                    }
                }

                String type = bt_submit.getText().toString();
                if ("上传本题".equals(type)) {
                    upload();
                } else if ("立即提交".equals(type)) {
                    midSubmit();
                } else {
                    // This statusDao is the variable declared in the bt_reRecord case; all cases
                    // of a switch share one scope, so it is assigned here, not declared. The
                    // delete runs before recordUrl changes, so it removes the finished question's
                    // row.
                    statusDao = new OralExamStatusDao(this);
                    statusDao.delete(recordUrl);
                    notice.setVisibility(View.GONE);
                    rl_record.setVisibility(View.VISIBLE);
                    rl_submit.setVisibility(View.GONE);
                    rl_seekBar.setVisibility(View.VISIBLE);
                    // The text "继续答题" is set only when currentQuestion is below questionNum - 1,
                    // so the increment stays within questionSpecs.
                    currentQuestion += 1;
                    // The counters restart for the new question, and the stem play below brings
                    // playTime to 1 before it is saved.
                    playTime = 0;
                    recordTime = 0;
                    tv_replayToggle.setBackgroundResource(R.drawable.gray_border);
                    tv_replayToggle.setTextColor(Color.GRAY);

                    tv_title.setText(currentQuestion + 1 + "/" + questionNum);
                    bt_submit.setText("上传本题");

                    if (!TextUtils.isEmpty(mFileName)) {
                        File f2 = new File(dir, mFileName);
                        f2.delete();
                    }

                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }

                    QuestionSpecs questionSpec = questionSpecs.get(currentQuestion);
                    questionNos.add(questionSpec.getQuestionNo());

                    List<Element> elements = questionSpec.getQuestion().getStem().getElements();
                    for (Element element : elements) {
                        if ("Image".equals(element.getType())) {
                            ImageLoader.getInstance().displayImage(element.getDownloadUrl(), iv_cover, options);
                        } else {
                            recordUrl = element.getDownloadUrl();
                            playStem();

                            playTime += 1;
                            statusDao.insert(recordUrl, playTime, recordTime);
                        }
                    }

                    bt_reRecord.setBackgroundResource(recordTime == 0 || recordTime == 1 ? R.drawable.button_chongxinluzhi_selector : R.drawable.homework_button_gray);
                    bt_reRecord.setTextColor(recordTime == 0 || recordTime == 1 ? ContextCompat.getColor(this, R.color.text_color) : ContextCompat.getColor(this, R.color.gray));

                    // Marked as playing before preparation finishes, so recording and replay stay
                    // blocked until onPrepared enables them.
                    isPlaying = true;

                    tv_state.setText("问题播放完毕后方可录音");
                    tv_state.setBackgroundResource(R.drawable.corner_gray_solid);
                    canRecord = false;

                    statusDao.close();
                }

                break;
        }
    }

    /**
     * Starts a fresh MP3 file for the current question. For paperId 12 at index 0 the name is
     * "口试问答题12第1段.mp3". Any existing file is deleted and recreated, so a re-recording starts
     * empty. Any exception only shows a toast.
     */
    void startRecord() {
        try {
            mFileName = "口试问答题" + paperId + "第" + (currentQuestion + 1) + "段.mp3";
            File folder = new File(dir); //获取文件夹
            if (!folder.exists()) {
                folder.mkdirs();
            }

            File file = new File(dir, mFileName);
            if (!file.exists()) {
                file.createNewFile();
            } else {
                file.delete();
                file.createNewFile();
            }

            mp3Recorder = new MP3Recorder(file);
            mp3Recorder.start();
            rippleLayout.startRippleAnimation();
            iv_record.setBackgroundResource(R.drawable.bofang_press);
            isRecording = true;
            isPlaying = false;
            isReplaying = false;

            // The timer is created only when none exists. Each tick shows whole seconds as m:ss;
            // for example, 45,000 ms shows "0:45" in blue and 9,500 ms shows "0:09" in red. When
            // the minute runs out, onFinish ends the recording just as a second tap would.
            if (recordCountDownTimer == null) {
                tv_time.setText("1" + ":" + "00");
                tv_time.setTextColor(ContextCompat.getColor(OralExamActivity.this, R.color.seekbar_blue));
                recordCountDownTimer = new CountDownTimer(1 * 60 * 1000, 1000) { //倒计时1分钟
                    @Override
                    public void onTick(long millisUntilFinished) {
                        long seconds = millisUntilFinished / 1000;

                        long minute = seconds / 60;
                        long second = seconds % 60;
                        String text = minute + ":" + (second < 10 ? "0" + (second) : second);
                        tv_time.setText(text);

                        if (seconds <= 10) {
                            tv_time.setTextColor(Color.RED);
                        } else {
                            tv_time.setTextColor(ContextCompat.getColor(OralExamActivity.this, R.color.seekbar_blue));
                        }
                    }

                    @Override
                    public void onFinish() {
                        tv_time.setText("");

                        endRecord();
                        iv_record.setBackgroundResource(R.drawable.bofang_normal);
                        tv_state.setText("短按开始录音");
                    }
                };
                recordCountDownTimer.start();
            }

        } catch (Exception e) {
            e.printStackTrace();
            IToast.showCenter(this, "检测到录音失败,请稍后重试");
        }
    }

    /**
     * 结束录音
     */
    private void endRecord() {
        if (mp3Recorder != null && mp3Recorder.isRecording()) {
            mp3Recorder.stop();
            mp3Recorder = null;
            isRecording = false;
            isPlaying = false;
            isReplaying = false;

            tv_time.setText("");
            rippleLayout.stopRippleAnimation();
            iv_record.setBackgroundResource(R.drawable.bofang_normal);

            recordTime += 1;

            OralExamStatusDao statusDao = new OralExamStatusDao(this);
            statusDao.update(recordUrl, playTime, recordTime);
            statusDao.close();
        }

        if (recordCountDownTimer != null) {
            recordCountDownTimer.cancel();
            recordCountDownTimer = null;
        }

        rl_record.setVisibility(View.GONE);
        rl_submit.setVisibility(View.VISIBLE);
        rl_seekBar.setVisibility(View.GONE);

        // After the first recording recordTime is 1, so re-record stays enabled; after the second
        // it is 2 and turns grey.
        bt_reRecord.setBackgroundResource(recordTime == 0 || recordTime == 1 ? R.drawable.button_chongxinluzhi_selector : R.drawable.homework_button_gray);
        bt_reRecord.setTextColor(recordTime == 0 || recordTime == 1 ? ContextCompat.getColor(this, R.color.text_color) : ContextCompat.getColor(this, R.color.gray));

        // The new cell means "recorded, not uploaded"; tapping it plays the file through the
        // Adapter.
        completeState.add(false);
        adapter.notifyDataSetChanged();

        // Drops the reference to any earlier playback player, so the next startPlay builds one for
        // the new file.
        if (replayPlayer != null) {
            replayPlayer = null;
            isReplaying = false;
        }
    }

    public void startPlay() {
        // Returns silently if the file is missing, for example after a successful upload deleted
        // it.
        final File file = new File(dir, mFileName);
        if (!file.exists())
            return;

        // Without a player, one is built and prepared synchronously, and its prepared listener
        // starts playback. With an existing player, which happens after a tap paused it, playback
        // simply resumes.
        if (replayPlayer == null) {
            replayPlayer = new MediaPlayer();
            replayPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    mp.setVolume(1, 1);
                    isReplaying = true;
                }
            });

            replayPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.stop();
                    isReplaying = false;
                    replayPlayer = null;
                    // Refreshing the grid runs getView again, which resets the cell's animated
                    // background to the static icon.
                    adapter.notifyDataSetChanged();
                }
            });

            try {
                replayPlayer.reset();
                replayPlayer.setDataSource(this, Uri.fromFile(file));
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
     * Uploads the current recording and holds canClick false until onFinished. On status 0 the
     * returned OralBody is tied to the current question number, saved locally and appended. The
     * last cell turns complete and the local file is deleted. The button text then moves the flow
     * forward.
     */
    private void upload() {
        bt_reRecord.setBackgroundResource(recordTime == 0 || recordTime == 1 ? R.drawable.button_chongxinluzhi_selector : R.drawable.homework_button_gray);
        bt_reRecord.setTextColor(recordTime == 0 || recordTime == 1 ? ContextCompat.getColor(this, R.color.text_color) : ContextCompat.getColor(this, R.color.gray));

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在上传录音，请稍后...");
        progressDialog.show();

        final File file = new File(dir, mFileName);
        RequestParams params = new RequestParams(HttpUtil.UPLOAD_ORAL_AUDIO_EXAM);
        params.addBodyParameter("resourceFile", file);
        params.addBodyParameter("summary", "期末考试口试问答题");

        canClick = false;
        HttpUtil.getInstance().uploadFile(this, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                OralResult oralResult = JSON.parseObject(result, OralResult.class);
                Header header = oralResult.getHeader();

                if (header.getStatus() == 0) {
                    OralBody oralBody = oralResult.getBody(); //获取录音信息
                    oralBody.setQuestionNo(questionNos.get(currentQuestion)); //设置该录音对应的题号

                    // The last cell is the false one that endRecord added for this recording.
                    completeState.set(completeState.size() - 1, true);
                    adapter.notifyDataSetChanged();
                    progressDialog.dismiss();

                    file.delete();
                    ExamOralDao oralDao = new ExamOralDao(OralExamActivity.this);
                    oralDao.saveOralMessage(oralBody, paperId, storyNo);
                    oralDao.close();

                    oralBodies.add(oralBody);
                    notice.setVisibility(View.GONE);

                    // On the last question recordTime is forced to 2, so re-recording is blocked
                    // before the story is submitted.
                    if (currentQuestion == questionNum - 1) {
                        bt_submit.setText("立即提交");
                        recordTime = 2;
                    } else {
                        bt_submit.setText("继续答题");
                        canClick = true; //可以录下一问
                    }

                    bt_reRecord.setBackgroundResource(R.drawable.homework_button_gray);
                    bt_reRecord.setTextColor(ContextCompat.getColor(OralExamActivity.this, R.color.gray));

                    OralExamStatusDao statusDao = new OralExamStatusDao(OralExamActivity.this);
                    statusDao.delete(recordUrl);
                    statusDao.close();

                } else {
                    // Any non-zero status is passed to the shared status-code handler, and the
                    // question stays in the upload state.
                    CommonUtil.dealStatusCode(OralExamActivity.this, header.getStatus(), header.getDetail());
                }
            }

            @Override
            public void onFinished() {
                progressDialog.dismiss();
                canClick = true;
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("onError", String.valueOf(ex.getMessage()));
            }
        });
    }

    /**
     * Submits this story's answers. Each saved OralBody is paired with the question number at the
     * same index, and the request body is a JSON map of login fields plus examStoryResultSpec. On
     * success, or on status 805 with the "only one submission per story" detail, it either moves
     * on to the next story or submits the whole exam.
     */
    private void midSubmit() {
        Exam exam = new Exam();
        exam.setExamPlanId(examPlanId);
        exam.setMakeUp(makeUp);
        exam.setStoryNo(storyNo);
        exam.setPaperId(paperId);
        ArrayList<ExamAnswer> examAnswers = new ArrayList<>();

        for (int i = 0; i < oralBodies.size(); i++) {
            ExamAnswer examAnswer = new ExamAnswer();
            // Index i must mean the same question in both questionNos and oralBodies.
            examAnswer.setQuestionNo(questionNos.get(i));
            examAnswer.setQuestionType("OralQuestion");
            examAnswer.setPaperId(paperId);
            examAnswer.setExamPlanId(examPlanId);
            examAnswer.setResourceId(String.valueOf(oralBodies.get(i).getResourceId()));
            examAnswers.add(examAnswer);
        }
        exam.setExamAnswers(examAnswers);

        HashMap<String, Object> map = new HashMap<>();
        String userId = SharedPreferencesUtil.getLoginPreference(OralExamActivity.this).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(OralExamActivity.this).getString("token", "");
        map.put("userId", userId);
        map.put("token", token);
        map.put("clientId", Constant.deviceId);
        map.put("osType", "Android");
        map.put("examStoryResultSpec", exam);

        RequestParams params = new RequestParams(HttpUtil.SUBMIT_EXAM_STORY_RESULT);
        String content = JSON.toJSONString(map);
        params.setBodyContent(content);

        canClick = false;
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("onSuccess", result);
                try {
                    JSONObject object = new JSONObject(result);
                    Header header = JSON.parseObject(object.getString("header"), Header.class);
                    if (header.getStatus() == 0) {
                        IToast.showCenter(OralExamActivity.this, "提交成功");
                        ExamDao examDao = new ExamDao(OralExamActivity.this);
                        HashMap<String, Object> map = examDao.getExam(paperId);

                        int storyNoIndex = (int) map.get("storyNoIndex");
                        // The number of commas in storyNoList is compared with storyNoIndex. For
                        // example, a list with 2 commas sends index 0 or 1 on to the next story
                        // and index 2 to completeExam.
                        if (storyNoIndex < appearNumber((String) map.get("storyNoList"), ",")) {
                            examDao.updateStoryIndex(paperId);
                            examDao.close();

                            // The current intent is reused, so its existing extras carry over to
                            // ExamIntroduceActivity along with the new ones.
                            Intent intent = getIntent();
                            intent.setClass(OralExamActivity.this, ExamIntroduceActivity.class);
                            intent.putExtra("examType", getIntent().getStringExtra("examType"));
                            intent.putExtra("examPaperId", paperId);
                            intent.putExtra("examPlanId", OralExamActivity.this.examPlanId);
                            startActivity(intent);
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            MyActivityManager.getInstance().popOneActivity(OralExamActivity.this, false);
                        } else {
                            examDao.close();
                            completeExam();
                        }
                    } else if (header.getStatus() == 805 && header.getDetail().equals("同一个故事只能提交一次结果")) {
                        ExamDao examDao = new ExamDao(OralExamActivity.this);
                        HashMap<String, Object> map = examDao.getExam(paperId);

                        int storyNoIndex = (int) map.get("storyNoIndex");
                        if (storyNoIndex < appearNumber((String) map.get("storyNoList"), ",")) {
                            examDao.updateStoryIndex(paperId);
                            examDao.close();

                            Intent intent = getIntent();
                            intent.setClass(OralExamActivity.this, ExamIntroduceActivity.class);
                            intent.putExtra("examType", getIntent().getStringExtra("examType"));
                            intent.putExtra("examPaperId", paperId);
                            intent.putExtra("examPlanId", OralExamActivity.this.examPlanId);
                            startActivity(intent);
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            MyActivityManager.getInstance().popOneActivity(OralExamActivity.this, false);
                        } else {
                            examDao.close();
                            completeExam();
                        }
                    } else {
                        CommonUtil.dealStatusCode(OralExamActivity.this, header.getStatus(), header.getDetail());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("onError", String.valueOf(ex.getMessage()));
            }

            @Override
            public void onFinished() {
                Log.i("onFinished", "onFinished");
                canClick = true;
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }
        });
    }

    /**
     * Counts non-overlapping matches of findText, which is compiled as a regular expression. For
     * "," this is the plain comma count; for example, "3,5,8" gives 2.
     */
    public static int appearNumber(String srcText, String findText) {
        int count = 0;
        Pattern p = Pattern.compile(findText);
        Matcher m = p.matcher(srcText);
        while (m.find()) {
            count++;
        }
        return count;
    }

    /**
     * Collects every saved oral answer for the paper, without filtering by story, and submits the
     * whole exam under examResultSpec. On status 0 the local answers and the exam record are
     * deleted and ExamEndActivity replaces this screen.
     */
    private void completeExam() {
        Exam exam = new Exam();
        exam.setExamPlanId(examPlanId);
        exam.setMakeUp(makeUp);
        exam.setPaperId(paperId);
        ExamOralDao oralDao = new ExamOralDao(this);
        ArrayList<OralBody> list = oralDao.queryOrals(paperId);
        ArrayList<ExamAnswer> answers = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            OralBody oralBody = list.get(i);
            int resourceId = oralBody.getResourceId();
            ExamAnswer answer = new ExamAnswer();
            answer.setQuestionNo(oralBody.getQuestionNo());
            answer.setQuestionType("OralQuestion");
            answer.setResourceId(String.valueOf(resourceId));
            answer.setPaperId(paperId);
            answer.setExamPlanId(examPlanId);
            answers.add(answer);
        }
        exam.setAnswers(answers);

        HashMap<String, Object> map = new HashMap<>();
        String userId = SharedPreferencesUtil.getLoginPreference(OralExamActivity.this).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(OralExamActivity.this).getString("token", "");
        map.put("userId", userId);
        map.put("token", token);
        map.put("clientId", Constant.deviceId);
        map.put("osType", "Android");
        map.put("examResultSpec", exam);

        canClick = false;
        RequestParams params = new RequestParams(HttpUtil.SUBMIT_EXAM_RESULT);
        String content = JSON.toJSONString(map);
        params.setBodyContent(content);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int status = object.getJSONObject("header").getInt("status");
                    if (status == 0) {
                        ExamOralDao oralDao = new ExamOralDao(OralExamActivity.this);
                        oralDao.deleteOrals(paperId);
                        oralDao.close();

                        ExamDao examDao = new ExamDao(OralExamActivity.this);
                        examDao.deleteExam(paperId);
                        examDao.close();

                        Intent intent = new Intent(OralExamActivity.this, ExamEndActivity.class);
                        intent.putExtra("paperId", paperId);
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        MyActivityManager.getInstance().popOneActivity(OralExamActivity.this, false);
                    } else {
                        String detail = object.getJSONObject("header").getString("detail");
                        CommonUtil.dealStatusCode(OralExamActivity.this, status, detail);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onFinished() {
                canClick = true;
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }
        });
    }

    /**
     * reset returns the player to the idle state, where a new data source is accepted.
     * prepareAsync streams in the background, and onPrepared starts playback. An IOException is
     * only logged, and then no stem plays.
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
     * Runs on the Timer's background thread, so it only posts a message; the views are updated in
     * MyHandler on the main thread.
     */
    class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            if (mMediaPlayer == null || seekBar == null) {
                return;
            }

            if (!isPlaying) {
                return;
            }

            playHandler.sendEmptyMessage(AFTER_PLAY);
        }
    }

    class MyHandler extends Handler {
        /**
         * The activity is held weakly so a queued message does not keep a destroyed activity
         * alive; handleMessage returns if it is gone.
         */
        private WeakReference<OralExamActivity> mReference;

        public MyHandler(OralExamActivity activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            OralExamActivity act = mReference.get();
            if (act == null)
                return;

            switch (msg.what) {
                case AFTER_PLAY:
                    if (mMediaPlayer != null) {
                        int current;
                        if (lastPosition > 0) {
                            current = lastPosition;
                            mMediaPlayer.seekTo(current);
                            lastPosition = -1;
                        } else {
                            current = mMediaPlayer.getCurrentPosition();
                        }

                        int duration = mMediaPlayer.getDuration();
                        // Progress is the bar's maximum scaled by the share of the stem played, in
                        // int arithmetic. For example, a max of 100 at 30,000 of 120,000 ms gives
                        // 100 * 30000 / 120000 = 25.
                        long seek_progress = seekBar.getMax() * current / duration;
                        seekBar.setProgress((int) seek_progress);
                        tv_current.setText(CommonUtil.formatTime(mMediaPlayer.getCurrentPosition()));
                    }
                    break;
            }
        }
    }

    /**
     * Grid of answer cells backed by completeState. Complete cells show their one-based number and
     * ignore taps. Incomplete cells show a sound icon, and a tap toggles playback of the current
     * recording.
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
            View view = convertView;
            if (view == null) {
                // Reuses convertView when the grid offers one and inflates a new cell only
                // otherwise.
                view = LayoutInflater.from(OralExamActivity.this).inflate(R.layout.item_datika, null);
            }

            boolean complete = mList.get(position);
            final MyTextView textView = (MyTextView) ViewHolder.get(view, R.id.tv_datika);
            if (complete) {
                textView.setBackgroundResource(R.drawable.bg_xuanzhong);
                textView.setTextColor(ContextCompat.getColor(OralExamActivity.this, R.color.white));
                textView.setOnClickListener(null);
                textView.setText(String.valueOf(position + 1));
            } else {
                textView.setText("");
                textView.setBackgroundResource(R.drawable.sonic_4);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        notice.setVisibility(View.GONE);
                        // A tap during playback pauses and keeps the player, so the next tap
                        // resumes it through startPlay's else branch.
                        if (isReplaying) {
                            replayPlayer.pause();
                            isReplaying = false;
                            textView.setBackgroundResource(R.drawable.sonic_4);
                        } else {
                            // The anim_sonic background is cast to AnimationDrawable and started,
                            // so the cell animates while the recording plays.
                            textView.setBackgroundResource(R.drawable.anim_sonic);
                            AnimationDrawable animationDrawable = (AnimationDrawable) textView.getBackground();
                            animationDrawable.start();
                            startPlay();
                        }
                    }
                });
            }
            return view;
        }
    }

    /**
     * Request code that onRequestPermissionsResult matches to recognise the microphone request.
     */
    private static final int REQUEST_PERMISSION = 1;
    private HeadphoneStateReceiver mHeadphoneReceiver;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Recording starts only if this is the microphone request and its first result was
        // granted; any other outcome shows a refusal toast.
        if (requestCode == REQUEST_PERMISSION && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startRecordRuntime();
        } else {
            Toast.makeText(this, "用户拒绝了权限", Toast.LENGTH_SHORT).show();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void StartRecordRuntimeDetected() {
        // isPermisson is true when RECORD_AUDIO has not been granted, and then the permission is
        // requested.
        boolean isPermisson = (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED);

        if (isPermisson) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_PERMISSION);
        } else {
            startRecordRuntime();
        }
    }

    private void startRecordRuntime() {
        // After startRecord, the pressed icon and the prompt to tap again to finish are shown.
        startRecord();
        iv_record.setBackgroundResource(R.drawable.bofang_press);
        tv_state.setText("录音中，再次短按结束录音");
    }
}
