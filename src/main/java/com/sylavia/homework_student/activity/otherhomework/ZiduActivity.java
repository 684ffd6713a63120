/*
 * Runs a voice homework in which the student records, replays and uploads one MP3 per text
 * segment, then submits the whole set. getHomework loads the segments and the recordings already
 * uploaded and stored in OralDao, so currentQuestion resumes at the first segment with no stored
 * upload. Each segment moves through quitState: UNSTARTED, then startRecord and endRecord leave a
 * local file (UNUPLOADED), then upload sends it and stores the server's OralBody (UPLOADED). The
 * submit button then either moves to the next segment or, on the last one, calls completeRecords.
 * completeState is shared with the grid adapter, so each append, removal or flip of it is followed
 * by notifyDataSetChanged, while headphone and phone events pause and resume replay through
 * replayPause.
 */
package com.sylavia.homework_student.activity.otherhomework;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.sylavia.homework_student.Interface.OnDialogClickListener;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.db.OralDao;
import com.sylavia.homework_student.eventbus.HeadPhoneStateEvent;
import com.sylavia.homework_student.eventbus.TelephonyStateEvent;
import com.sylavia.homework_student.global.Constant;
import com.sylavia.homework_student.model.Header;
import com.sylavia.homework_student.model.homework.HomeWork;
import com.sylavia.homework_student.model.homework.HomeWorkBody;
import com.sylavia.homework_student.model.homework.HomeworkDetail;
import com.sylavia.homework_student.model.homework.OralBody;
import com.sylavia.homework_student.model.homework.OralResult;
import com.sylavia.homework_student.model.homework.QuestionText;
import com.sylavia.homework_student.model.uploadHomework.Homework;
import com.sylavia.homework_student.receiver.HeadphoneStateReceiver;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.DialogUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.IToast;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.MyCommonCallback;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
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
import org.xutils.x;

public class ZiduActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Values of quitState; quit() picks its exit warning from them, and bt_submit uses them to
     * choose between uploading and moving on.
     */
    private final static int UNSTARTED = 0;
    private final static int UNUPLOADED = 1;    // 状态
    private final static int UPLOADED = 2;
    private MyTextView tv_content;
    private MyTextView tv_title;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private WeakHandler mHandler;
    private String mFileName;
    private boolean isRecording; // 是否录音
    private ImageView iv_record;
    private MyTextView tv_prompt;
    private Button bt_reRecord;
    private Button bt_submit;
    private boolean isPlaying;//是否播放
    private RelativeLayout rl_record;
    private RelativeLayout rl_submit;
    private GridView mGridView;
    /**
     * One entry per segment recorded so far, in order: true once uploaded, false for the current
     * recording that is kept locally but not yet uploaded. The same list instance is handed to
     * Adapter, so a change shows only after notifyDataSetChanged.
     */
    private ArrayList<Boolean> completeState;
    private Adapter adapter;
    /**
     * Elapsed recording seconds; startRecord resets it, the TimerTask from startTimer increments
     * it and WeakHandler formats it.
     */
    private int recordSeconds = 0;
    private String publishTime;        //作业发布时间
    private ArrayList<OralBody> oralBodies;
    private List<QuestionText> questionTexts;   //所有段落
    private String dir; //文件存储路径
    /**
     * Zero-based index into questionTexts. It equals questionTexts.size() when every segment was
     * uploaded before the screen opened, and setContent and the submit button treat that value as
     * finished.
     */
    private int currentQuestion = 0;    //当前段落
    private int quitState = UNSTARTED;  //退出状态：未开始，未上传，已上传
    private OnDialogClickListener quitListener;
    private CountDownTimer recordCountDownTimer;
    /**
     * Cleared as soon as an upload starts, so a recording already sent cannot be replaced; set
     * again when moving on to the next segment.
     */
    private boolean canReRecord = true;
    private RippleLayout rippleLayout;
    private HeadphoneStateReceiver mHeadphoneReceiver;
    private boolean isOpenRecordPermission = true;
    private int newHomeworkId;
    private MediaPlayer player;
    private MP3Recorder mp3Recorder;
    private boolean isDelete;
    private MyTextView tv_time;
    private MyTextView notice;
    /**
     * Together with canReRecord this allows at most one re-record per segment: bt_reRecord acts
     * only while it is 0 and then increments it.
     */
    private int reRecordTime = 0;//重录次数
    private MyTextView tv_back;
    private boolean replayPause = false;//来电或拔出耳机时暂停了播放，用于之后恢复
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zidu);
        init();
    }

    @Override
    protected void onResume() {
        // Builds a MediaRecorder and selects the microphone as a probe; if either step throws,
        // isOpenRecordPermission is cleared. The recorder is released at once so it does not hold
        // the microphone.
        super.onResume();
        try {
            MediaRecorder mediarecorder = new MediaRecorder();
            mediarecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediarecorder.release();
        } catch (Exception e) {
            isOpenRecordPermission = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A file still on disk here was never uploaded, because upload deletes its file on
        // success, so it is removed rather than kept for a later visit.
        if (!TextUtils.isEmpty(mFileName)) {

            File file = new File(dir, mFileName);
            if (file.exists())
                file.delete();
        }
        try {
            if (null != mp3Recorder) {
                if (mp3Recorder.isRecording()) {
                    mp3Recorder.stop();
                    mp3Recorder = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Pairs with the registerReceiver call in init, which runs once per creation.
        unregisterReceiver(mHeadphoneReceiver);
        if (null != player) {
            if (isPlaying) {
                tv_prompt.setText("短按开始录音");
                player.stop();
                isPlaying = false;
                player = null;
            }
        }
    }

    private void init() {
        tv_back = (MyTextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_content = (MyTextView) findViewById(R.id.tv_content);
        tv_title = (MyTextView) findViewById(R.id.tv_title);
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
        mHandler = new WeakHandler(this);
        // All recordings of this screen share this one folder; startRecord creates it when it is
        // missing.
        dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SylaVia/Audio/";
        Intent intent = getIntent();
        // Falls back to 0 when the extra is absent; the value is sent to the server and is the key
        // for OralDao.
        newHomeworkId = intent.getIntExtra("homeworkId", 0);
        tv_time = (MyTextView) findViewById(R.id.tv_time);
        getHomework();
        quitListener = new OnDialogClickListener() {
            @Override
            public void onConfirm() {
                MyActivityManager.getInstance().popOneActivity(ZiduActivity.this, true);
            }

            @Override
            public void onCancel() {
                return;
            }
        };
        mHeadphoneReceiver = new HeadphoneStateReceiver();
        registerReceiver(mHeadphoneReceiver, CommonUtil.getHeadphoneReceiverIntentFilter());
        rippleLayout = (RippleLayout) findViewById(R.id.rippleLayout);
        notice = (MyTextView) findViewById(R.id.notice);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so headphone and phone events reach this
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
        // State 1 pauses replay that is running and notes it in replayPause; state 0 resumes only
        // playback paused that way, so replay the user paused from the grid stays paused.
        switch (event.getHeadPhoneState()) {
            case 0:
                if (replayPause && player != null) {
                    player.start();
                }
                replayPause = false;
                break;
            case 1:
                try {
                    if (player != null && player.isPlaying()) {
                        player.pause();
                        replayPause = true;
                    }
                } catch (Exception w) {
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTelephonyStateEvent(TelephonyStateEvent event) {
        // Same logic as the headphone handler with the states swapped: state 0 pauses running
        // replay and state 1 resumes only what that pause stopped.
        switch (event.getPhoneState()) {
            case 0:
                try {
                    if (player != null && player.isPlaying()) {
                        player.pause();
                        replayPause = true;
                    }
                } catch (Exception w) {
                }
                break;
            case 1:
                if (replayPause && player != null) {
                    player.start();
                }
                replayPause = false;
                break;
            default:
                break;
        }
    }

    //获取作业详情
    private void getHomework() {
        RequestParams params = new RequestParams(HttpUtil.GET_HOMEWORK_DETAIL_V2);
        HashMap<String, Object> mParamsMap = new HashMap<>();
        String userId = SharedPreferencesUtil.getLoginPreference(this).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(this).getString("token", "");
        mParamsMap.put("userId", userId);
        mParamsMap.put("token", token);
        mParamsMap.put("homeworkId", String.valueOf(newHomeworkId));
        mParamsMap.put("type", "HomeworkTypeVoice");
        HttpUtil.getInstance().post(this, params, mParamsMap, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                HomeWork homeWork = JSON.parseObject(s, HomeWork.class);
                int code = homeWork.getHeader().getStatus();
                if (code == 0) {
                    HomeWorkBody homeWorkBody = homeWork.getBody();
                    // Keeps only the text before the first space; it becomes part of each
                    // recording's file name in startRecord.
                    publishTime = homeWorkBody.getPublishTimeInSec().split(" ")[0];
                    HomeworkDetail homeworkDetail = homeWorkBody.getHomeworkDetail();
                    questionTexts = homeworkDetail.getQuestionTexts();
                    completeState = new ArrayList<Boolean>();
                    OralDao oralDao = new OralDao(ZiduActivity.this);
                    oralBodies = oralDao.queryOrals(newHomeworkId);
                    // Each stored OralBody is one uploaded segment in order, so their count is the
                    // index of the first unfinished segment: 3 segments with 1 stored gives
                    // currentQuestion 1 and the title 2/3.
                    currentQuestion = oralBodies.size();
                    // Only uploaded segments come back as filled cells; a recording left unsent on
                    // an earlier visit is not restored.
                    if (null != oralBodies && oralBodies.size() > 0) {
                        for (int i = 0; i < oralBodies.size(); i++) {
                            completeState.add(true);
                            notice.setVisibility(View.GONE);
                        }
                    }
                    adapter = new Adapter(completeState);
                    mGridView.setAdapter(adapter);
                    // Every segment was uploaded earlier, so the screen jumps straight to the
                    // final submit panel. reRecordTime is raised so bt_reRecord ignores taps, and
                    // quitState UPLOADED makes bt_submit call completeRecords.
                    if (currentQuestion == questionTexts.size()) {
                        rl_record.setVisibility(View.GONE);
                        rl_submit.setVisibility(View.VISIBLE);
                        bt_reRecord.setBackgroundResource(R.drawable.homework_button_gray);
                        bt_reRecord.setTextColor(ContextCompat.getColor(ZiduActivity.this, R.color.gray));
                        bt_submit.setText("提交作业");
                        quitState = UPLOADED;
                        reRecordTime++;
                        tv_title.setText(currentQuestion + "/" + questionTexts.size());
                    } else {
                        tv_title.setText((currentQuestion + 1) + "/" + questionTexts.size());
                    }

                    setContent();
                } else {
                    CommonUtil.dealStatusCode(ZiduActivity.this, homeWork.getHeader().getStatus(), homeWork.getHeader().getDetail());
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                IToast.showCenter(ZiduActivity.this, "网络错误");
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    class WeakHandler extends Handler {
        private WeakReference<ZiduActivity> mReference;

        public WeakHandler(ZiduActivity activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The handler holds the activity only weakly and does nothing once it has been
            // collected.
            if (mReference.get() == null) {
                return;
            }

            super.handleMessage(msg);
            // Formats recordSeconds as zero-padded mm:ss, e.g. 75 seconds gives minute 1 and
            // second 15, shown as 01:15.
            int minute = recordSeconds / 60;
            int second = recordSeconds % 60;
            String Minute = minute < 10 ? "0" + String.valueOf(minute) : String.valueOf(minute);
            String Second = second < 10 ? "0" + String.valueOf(second) : String.valueOf(second);
            tv_prompt.setText(Minute + ":" + Second);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                quit();
                break;
            case R.id.iv_record_button:
                // Ignored until getHomework has succeeded, because endRecord and the grid need
                // completeState and the adapter.
                if (adapter == null) break;
                // One button toggles both ways: when idle it checks the microphone permission and
                // starts, and while recording it stops early and drops the running countdown.
                if (!isRecording) {
                    StartRecordRuntimeDetected();
                } else {
                    endRecord();
                    iv_record.setBackgroundResource(R.drawable.bofang_normal);
                    tv_prompt.setText("短按开始录音");
                    if (null != recordCountDownTimer) {
                        recordCountDownTimer.cancel();
                        recordCountDownTimer = null;
                    }
                }
                break;
            case R.id.bt_reRecord:
                // Works only once per segment and only before an upload: the playing replay is
                // stopped, the unsent file is deleted, its grid entry (always the last one) is
                // removed and the record panel returns.
                if (canReRecord && reRecordTime <= 0) {
                    if (null != player) {
                        if (isPlaying) {
                            tv_prompt.setText("短按开始录音");
                            player.stop();
                            isPlaying = false;
                            adapter.notifyDataSetChanged();
                            player = null;
                        }
                    }
                    rl_submit.setVisibility(View.GONE);
                    rl_record.setVisibility(View.VISIBLE);
                    new File(dir, mFileName).delete();
                    reRecordTime++;
                    int index = completeState.size() - 1;
                    completeState.remove(index);
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.bt_submit:
                // Any running replay is stopped and its player dropped before uploading or moving
                // on.
                if (null != player) {
                    if (isPlaying) {
                        tv_prompt.setText("短按开始录音");
                        player.stop();
                        isPlaying = false;
                        adapter.notifyDataSetChanged();
                        player = null;
                    }
                }
                // In UNUPLOADED the button uploads, in UPLOADED it continues or submits, and in
                // UNSTARTED it does nothing.
                if (quitState == UNUPLOADED) {
                    upload();
                } else if (quitState == UPLOADED) {
                    // The last segment (index size - 1) or the finished state (index size) submits
                    // everything; otherwise the screen resets for the next segment, e.g. after
                    // uploading segment 2 of 3, currentQuestion becomes 2 and the title reads 3/3.
                    if (currentQuestion == questionTexts.size() - 1 || currentQuestion == questionTexts.size()) {
                        completeRecords();
                    } else {
                        rl_record.setVisibility(View.VISIBLE);
                        rl_submit.setVisibility(View.GONE);
                        currentQuestion++;
                        tv_title.setText((currentQuestion + 1) + "/" + questionTexts.size());
                        bt_submit.setText("上传本题");
                        setContent();
                        quitState = UNSTARTED;
                        // Upload already deleted the file on success; this also removes anything
                        // left under the same name.
                        new File(dir, mFileName).delete();
                        reRecordTime = 0;
                        bt_reRecord.setBackgroundResource(R.drawable.button_chongxinluzhi_selector);
                        canReRecord = true;
                        notice.setVisibility(View.GONE);
                    }
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always opens the exit dialog; returning false without calling super keeps the
        // default back handling from closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            quit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void quit() {
        // The warning follows the segment's progress: not started, recorded but not uploaded (the
        // recording will not be kept), or uploaded (the next visit starts at the following
        // segment).
        String msg = quitState == UNSTARTED ? "您还未开始本段录音，下次继续答题时将从当前情景段开始，是否退出？"
                : (quitState == UNUPLOADED ? "您还未上传本段录音，下次继续答题时系统不会保留本段录音，是否退出？" : "您已上传本段录音，下次继续答题时将从下一情景段开始，是否退出？");
        DialogUtil.exitRecord(this, msg, quitListener);
    }


    private void setContent() {
        // In the finished state the last segment is shown: with 3 segments, currentQuestion 3
        // gives label 3 and text index 2, while currentQuestion 1 gives label 2 and index 1.
        int count = (currentQuestion == questionTexts.size() ? currentQuestion : (currentQuestion + 1));
        int number = (currentQuestion == questionTexts.size() ? (currentQuestion - 1) : currentQuestion);
        String s = "<font color='#333333'><b>" + "第" + "</b></font>"
                + "<font color='#333333'><b>" + count + "</b></font>"
                + "<font color='#333333'><b>" + "段情景：" + "</b></font>"
                + "<font color='#333333'>" + questionTexts.get(number).getQuestionText() + "</font>";
        // The HTML renders the label bold and the whole text in one dark color.
        tv_content.setText(Html.fromHtml(s));
    }

    class Adapter extends BaseAdapter {
        private ArrayList<Boolean> mList;

        public Adapter(ArrayList<Boolean> list) {
            this.mList = list;
        }

        @Override
        public int getCount() {
            // One cell per entry of completeState.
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
                convertView = LayoutInflater.from(ZiduActivity.this).inflate(R.layout.item_datika, null);
            }
            final boolean isDone = mList.get(position);
            final MyTextView textView = ViewHolder.get(convertView, R.id.tv_datika);
            // Uploaded cells show their 1-based number and have no click action; the unsent cell
            // is blank and toggles replay of the current file.
            if (isDone) {
                textView.setText(String.valueOf(position + 1));
                textView.setBackgroundResource(R.drawable.bg_xuanzhong);
                textView.setTextColor(ContextCompat.getColor(ZiduActivity.this, R.color.white));
                textView.setOnClickListener(null);
            } else {
                textView.setText("");
                textView.setBackgroundResource(R.drawable.sonic_4);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        notice.setVisibility(View.GONE);
                        // Tapping while playing pauses and restores the static background;
                        // otherwise the cell runs the animated background and starts replay, and
                        // it keeps animating until notifyDataSetChanged redraws the cell, as
                        // happens when playback completes.
                        if (isPlaying) {
                            player.pause();
                            isPlaying = false;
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

    private void startTimer() {
        // A previous Timer is cancelled and replaced; the TimerTask is created only once and kept,
        // and its run() counts recordSeconds.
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
        recordSeconds = 0; //重置
        try {
            // The name joins the login userName, publishTime and the 1-based segment number, so
            // re-recording a segment reuses the same path, and an existing file there is deleted
            // and recreated empty.
            mFileName = SharedPreferencesUtil.getLoginPreference(this).getString("userName", "") + "_"
                    + publishTime + "_" + "自读_" + "第" + (currentQuestion + 1) + "段.mp3";
            File file = new File(dir);
            if (!file.exists()) {
                file.mkdirs();
            }
            File mp3File = new File(dir, mFileName);
            if (!mp3File.exists()) {
                mp3File.createNewFile();
            } else {
                mp3File.delete();
                mp3File.createNewFile();
            }
            // endRecord stops and releases this recorder, and onDestroy stops it if it is still
            // running.
            mp3Recorder = new MP3Recorder(mp3File);
            mp3Recorder.start();
            //开启录音动画
            rippleLayout.startRippleAnimation();
            iv_record.setBackgroundResource(R.drawable.bofang_press);//改图片
            isRecording = true;
            // Only one countdown runs at a time. onClick clears it when the user stops early, and
            // onFinish clears it after a timeout, so each later recording starts a new countdown.
            if (recordCountDownTimer == null) {
                tv_time.setText("5:00");
                tv_time.setTextColor(ContextCompat.getColor(this, R.color.seekbar_blue));
                // Five-minute limit: 300000 ms counted down in 1000 ms ticks.
                recordCountDownTimer = new CountDownTimer(1000L * 5 * 60, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // E.g. 95000 ms left gives 95 seconds, minute 1 and second 35, shown as
                        // 1:35; from 30 seconds left the text turns red.
                        long Time = millisUntilFinished / 1000;
                        long minute = Time / 60;
                        long second = Time % 60;
                        String time = minute + ":" + (second < 10 ? "0" + second : second);
                        tv_time.setText(time);
                        if (Time <= 30) {
                            tv_time.setTextColor(Color.RED);
                        } else {
                            tv_time.setTextColor(ContextCompat.getColor(ZiduActivity.this, R.color.seekbar_blue));
                        }
                    }

                    @Override
                    public void onFinish() {
                        recordCountDownTimer = null;
                        tv_time.setText("");
                        // A timeout ends the recording the same way a manual stop does, so the
                        // submit panel appears with the recording kept.
                        endRecord();
                        iv_record.setBackgroundResource(R.drawable.bofang_normal);
                        tv_prompt.setText("短按开始录音");
                    }
                }.start();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // A failure whose message is exactly audio_exist gets its own toast; every other
            // failure shows the generic one.
            if ("audio_exist".equals(e.getMessage())) {
                IToast.showCenter(ZiduActivity.this, "AudioRecord已被占用,请重试");
            } else {
                IToast.showCenter(ZiduActivity.this, "录制初始化失败,请重试");
            }
            return false;
        }
    }

    //结束录音
    private void endRecord() {
        // The recorder is stopped only if it is running, but the rest always runs: the submit
        // panel is shown and a false entry is appended for the new unsent recording, so each call
        // adds one grid cell.
        if (null != mp3Recorder) {
            if (mp3Recorder.isRecording()) {
                mp3Recorder.stop();
                mp3Recorder.release();
                mp3Recorder = null;
                isRecording = false;
                iv_record.setBackgroundResource(R.drawable.bofang_normal);
                tv_time.setText("");
            }
        }
        tv_prompt.setText("短按开始录音");
        rl_record.setVisibility(View.GONE);
        rl_submit.setVisibility(View.VISIBLE);
        // Gray once this segment's single re-record has been used.
        bt_reRecord.setBackgroundResource(reRecordTime == 0 ? R.drawable.button_chongxinluzhi_selector : R.drawable.homework_button_gray);
        completeState.add(false);
        adapter.notifyDataSetChanged();
        //结束录音动画
        rippleLayout.stopRippleAnimation();
        // Marks the segment as recorded but not uploaded, which bt_submit turns into an upload.
        quitState = UNUPLOADED;
        // Any earlier player is dropped so the next startPlay opens the newly written file.
        if (null != player) {
            player = null;
            isPlaying = false;
        }
    }

    public void startPlay() {
        quitState = UNUPLOADED;
        File file = new File(dir, mFileName);
        // After a successful upload the local file is deleted, so there is nothing to play and the
        // call returns.
        if (!file.exists()) {
            return;
        }
        // A null player means a fresh start: a new MediaPlayer is prepared on this thread and
        // playback starts in onPrepared. An existing player was paused from the grid and resumes
        // where it stopped.
        if (player == null) {
            player = new MediaPlayer();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                // On completion the player reference is cleared and the grid redrawn, which
                // returns the animated cell to its static background.
                @Override
                public void onCompletion(MediaPlayer player) {
                    tv_prompt.setText("短按开始录音");
                    player.stop();
                    isPlaying = false;
                    adapter.notifyDataSetChanged();
                    ZiduActivity.this.player = null;
                }
            });
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    player.start();
                    player.setVolume(1, 1);
                    isPlaying = true;
                }
            });
            try {
                player.reset();
                player.setDataSource(this, Uri.fromFile(file));
                player.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                // A player that failed to load is released and cleared, so the next tap builds a
                // new one.
                player.release();
                player = null;
            }
        } else {
            player.start();
            isPlaying = true;
        }
    }

    //上传录音
    private void upload() {
        // Re-record is disabled before the request is sent and stays disabled if the upload fails.
        bt_reRecord.setBackgroundResource(R.drawable.homework_button_gray);
        canReRecord = false;
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("正在上传录音，请稍后...");
        dialog.show();
        final File file = new File(dir, mFileName);
        RequestParams params = new RequestParams(HttpUtil.UPLOAD_ORAL_AUDIO);
        // Multipart upload of the recording, with its file name sent as the summary.
        params.addBodyParameter("resourceFile", file);
        params.addBodyParameter("summary", mFileName);
        HttpUtil.getInstance().uploadFile(this, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                OralResult oralResult = JSON.parseObject(s, OralResult.class);
                Header header = oralResult.getHeader();
                if (header.getStatus() == 0) {
                    OralBody body = oralResult.getBody();
                    // The server body is tagged with the segment's text, the last grid cell
                    // becomes done, and the body is stored in OralDao so a later visit resumes
                    // after this segment; the local file is then deleted.
                    body.setQuestionText(questionTexts.get(currentQuestion).getQuestionText());
                    int index = completeState.size() - 1;
                    completeState.set(index, true);
                    adapter.notifyDataSetChanged();
                    dialog.dismiss();
                    OralDao oralDao = new OralDao(ZiduActivity.this);
                    oralDao.saveOralMessage(body, newHomeworkId);
                    oralDao.close();
                    file.delete();
                    notice.setVisibility(View.GONE);
                    oralBodies.add(body);
                    quitState = UPLOADED;
                    // The last segment offers the final submit; any other offers continuing to the
                    // next segment.
                    bt_submit.setText(currentQuestion == questionTexts.size() - 1 ? "提交作业" : "继续答题");
                } else {
                    CommonUtil.dealStatusCode(ZiduActivity.this, header.getStatus(), header.getDetail());
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
            }

            @Override
            public void onCancelled(CancelledException e) {
            }

            @Override
            public void onFinished() {
                // Dismissed whatever the outcome, so a failed upload does not leave the dialog up.
                dialog.dismiss();
            }
        });
    }

    private void completeRecords() {
        // The download URL and checksum are cleared on each uploaded body before sending, so the
        // submission carries the remaining OralBody fields.
        for (OralBody body : oralBodies) {
            body.setDownloadUrl(null);
            body.setMd5sum(null);
        }
        Homework homework = new Homework();
        homework.setHomeworkId(String.valueOf(newHomeworkId));
        homework.setOralTextMap(oralBodies);
        HashMap<String, Object> mParamsMap = new HashMap<>();
        String userId = SharedPreferencesUtil.getLoginPreference(this).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(this).getString("token", "");
        mParamsMap.put("userId", userId);
        mParamsMap.put("token", token);
        mParamsMap.put("clientId", Constant.deviceId);
        mParamsMap.put("osType", "Android");
        mParamsMap.put("homeworkResult", homework);
        RequestParams params = new RequestParams(HttpUtil.SUBMIT_HOMEWORK_V2);
        // The whole map, including the nested Homework, is sent as one JSON request body.
        params.setBodyContent(JSON.toJSONString(mParamsMap));
        x.http().post(params, new MyCommonCallback(getApplicationContext()) {
            @Override
            public void onSuccess(String s) {
                Log.i("onSuccess", s);
                try {
                    JSONObject object = new JSONObject(s);
                    Header header = JSON.parseObject(object.getString("header"), Header.class);
                    // On success the screen closes and this homework's stored recordings are
                    // removed from OralDao, so reopening it starts from the first segment.
                    if (header.getStatus() == 0) {
                        MyActivityManager.getInstance().popOneActivity(ZiduActivity.this, true);
                        OralDao oralDao = new OralDao(ZiduActivity.this);
                        oralDao.deleteOrals(newHomeworkId);
                        oralDao.close();
                        IToast.showCenter(ZiduActivity.this, "提交作业成功");
                    } else {
                        CommonUtil.dealStatusCode(ZiduActivity.this, header.getStatus(), header.getDetail());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                Log.i("onFinished", "onFinished");
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {//用户回调
        // Request code 1 matches the request made in StartRecordRuntimeDetected; any denial or
        // empty result only shows a toast.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//权限已授予
            startRecordRuntime();
        } else {
            Toast.makeText(this, "用户拒绝了权限", Toast.LENGTH_SHORT).show();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void StartRecordRuntimeDetected() {
        //开启运行时权限，录音
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        } else {//已经授予权限
            startRecordRuntime();
        }
    }

    private void startRecordRuntime() {
        // The pressed image and the recording prompt are set only when startRecord succeeded.
        if (startRecord() == true) {
            iv_record.setBackgroundResource(R.drawable.bofang_press);
            tv_prompt.setText("录音中，再次短按结束录音");
        }
    }
}
