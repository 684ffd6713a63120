/*
 * Runs a multi-segment spoken homework in which the student hears an example clip, then records
 * and uploads an MP3 answer for each segment. getHomework loads the segment texts and example
 * clips. It also reloads answers already uploaded, which are kept in OralDao under the homework
 * id, so the activity resumes at the first unanswered segment. Each segment moves through
 * quitState: UNSTARTED, then UNUPLOADED after endRecord, then UPLOADED after upload succeeds, and
 * back to UNSTARTED when the student moves on. completeState backs the answer grid. When the last
 * segment is uploaded, completeRecords sends every stored answer in one request and clears the
 * local rows.
 */
package com.sylavia.homework_student.activity.otherhomework;

import android.Manifest;
import android.app.ProgressDialog;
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
import com.sylavia.homework_student.model.homework.ResourceSpecs;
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

/**
 * 复述作业
 */
public class FushuActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Values of quitState: quit() picks its exit message from them, and the submit button either
     * uploads (UNUPLOADED) or advances (UPLOADED).
     */
    private static final int UPLOADED = 2;// 已上传
    private static final int UNUPLOADED = 1;// 未上传
    private static final int UNSTARTED = 0;//未开始
    /**
     * Cleared by the replay player's prepared listener and set again on replay completion or when
     * replay is stopped; onTouch refuses to start recording while it is false.
     */
    private boolean canRecord = true; // 播放录音的时候不能录制下一题
    private List<ResourceSpecs> resourceSpecs;// 标准录音集合
    private RelativeLayout rl_seekBar; // 标准录音播放进度条
    private RelativeLayout rl_record; // 录音界面
    private RelativeLayout rl_submit; // 提交界面
    private GridView mGridView;
    private ImageView iv_record;
    private MyTextView tv_prompt;
    private MyTextView tv_back;
    private MyTextView tv_title;
    private MyTextView tv_content;
    private MyTextView notice;
    private MyTextView tv_time;
    private MyTextView tv_toggle;
    private MyTextView tv_currentTime;
    private MyTextView tv_totalTime;
    private Button bt_reRecord;
    private Button bt_submit;
    private CountDownTimer recordCountDownTimer;
    /**
     * One entry per recorded segment, in order: true means uploaded, false means recorded but not
     * yet uploaded. endRecord appends false, upload sets the last entry to true, and re-record
     * removes the last entry. The Adapter holds this same list, so every change is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<Boolean> completeState;
    /**
     * Elapsed recording seconds that WeakHandler formats as mm:ss; startRecord resets it to 0.
     */
    private int recordSeconds = 0;
    private List<QuestionText> questionTexts;
    /**
     * Zero-based index into questionTexts; it equals questionTexts.size() only when every segment
     * was already uploaded before this screen opened.
     */
    private int currentQuestion = 0;
    /**
     * Built in startRecord from the user name, publish time and segment number; startPlay, upload,
     * re-record and onDestroy all locate the recording through it together with dir.
     */
    private String mFileName;
    private String audioUrl;
    private boolean isDelete;
    private Adapter adapter;
    private WeakHandler mHandler;
    private MP3Recorder mp3Recorder;
    private MediaPlayer replayPlayer;//重听录音的Player
    private MediaPlayer stemPlayer;// 播放标准语音的Player
    private ArrayList<OralBody> oralBodies;
    private HeadphoneStateReceiver mHeadphoneReceiver;
    /**
     * Read from the "homeworkId" intent extra (0 if missing) and sent with every request and
     * OralDao call.
     */
    private int newHomeworkId;// 新的作业id
    private int quitState = UNSTARTED; // 退出状态（0：未开始，1：未上传本段录音，2：已上传）
    private boolean isOpenRecordPermission = true; // 是否打开录音权限
    private OnDialogClickListener quitListener;
    private SeekBar seekBar;
    private MyHandler playHandler;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private String dir; // 手机本地录音存放路径
    /**
     * Intent extra "isgangao": 1 gives a 15-minute recording limit in startRecord; any other value
     * gives 5 minutes.
     */
    private int gangaocode = 0;

    private ProgressDialog loadingDialog; // 下载音频时的进度对话框
    private RippleLayout rippleLayout; // 点击录音时的波纹效果
    private View cannotView;
    /**
     * While 0 the current segment may still be re-recorded once; re-record and a fully restored
     * homework increment it, and advancing to the next segment resets it to 0.
     */
    private int reRecordTime; // 重录次数
    /**
     * Until true, the first press on the record button only shows a notice dialog; it is set by
     * confirming that dialog or by restoring saved segments.
     */
    private boolean isKnowTheNotice = false; // 是否已知提示框内容
    /**
     * Guards against stacking a second notice dialog while one is open.
     */
    private boolean isShow = false; // 防止多次显示提示框
    /**
     * Cleared when upload starts, so an answer being uploaded cannot be re-recorded.
     */
    private boolean canReRecord = true;
    private String publishTime;
    private boolean isPlaying = false; // 是否正在播放示例
    private boolean isReplaying = false; // 是否正在重听录音
    private boolean isRecording = false; // 是否正在录音
    /**
     * Set when a player is paused by a headphone or phone event (or by the toggle for the
     * example), so a later event or toggle resumes it instead of preparing it again.
     */
    private boolean stemPause = false, replayPause = false; // 是否因为耳机通断导致暂停播放

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fushu);
        init();
    }

    /**
     * Binds the views and builds the players. The headphone receiver registered here is
     * unregistered in onDestroy. getHomework is asynchronous, so questionTexts stays null until
     * its callback runs. tv_toggle is found last, but the example player only reaches onPrepared
     * after a user action, by which time the field is set.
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
        // Local folder for recordings; files are named per segment inside it.
        dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SylaVia/Audio/";
        // 获取传过来的作业id
        newHomeworkId = getIntent().getIntExtra("homeworkId", 0);
        gangaocode = getIntent().getIntExtra("isgangao", 0);
        //注册耳机监听器
        mHeadphoneReceiver = new HeadphoneStateReceiver();
        registerReceiver(mHeadphoneReceiver, CommonUtil.getHeadphoneReceiverIntentFilter());
        notice = (MyTextView) findViewById(R.id.notice);
        // Starts the detail request; the title, grid and segment text are only filled once it
        // answers.
        getHomework();
        // Shared by quit(): confirming the exit dialog pops this activity, cancelling does
        // nothing.
        quitListener = new OnDialogClickListener() {
            @Override
            public void onConfirm() {
                MyActivityManager.getInstance().popOneActivity(FushuActivity.this, true);
            }

            @Override
            public void onCancel() {
            }
        };
        playHandler = new MyHandler(this);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        // Consumes every touch so the student cannot drag the seek bar; only MyHandler moves the
        // progress.
        seekBar.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        stemPlayer = new MediaPlayer();
        // Once the example clip is ready, starts it, shows the total time and starts a Timer that
        // fires MyTimerTask every 1000 ms. It then dismisses the loading dialog that playExample
        // opened.
        stemPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                tv_totalTime.setText(CommonUtil.formatTime(stemPlayer.getDuration()));
                stemPlayer.start();
                tv_toggle.setText("暂停");
                // The old Timer is cancelled first so only one task posts progress updates.
                if (mTimer != null) {
                    mTimer.cancel();
                }
                mTimer = new Timer();
                mTimer.schedule(new MyTimerTask(), 0, 1000);
                isPlaying = true;
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
        stemPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // On completion the current time is pinned to the full duration and the toggle
                // label goes back to play.
                tv_currentTime.setText(CommonUtil.formatTime(stemPlayer.getDuration()));
                tv_toggle.setText("播放");
                isPlaying = false;
            }
        });

        stemPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                // The buffered percentage (0–100) is shown as the seek bar's secondary progress.
                seekBar.setSecondaryProgress(percent);
            }
        });
        cannotView = findViewById(R.id.cannotView);
        cannotView.setOnClickListener(this);
        tv_toggle = (MyTextView) findViewById(R.id.tv_toggle);
        tv_toggle.setOnClickListener(this);

    }

    @Override
    protected void onStart() {
        // EventBus delivers headphone and phone events only between this registration and the
        // unregistration in onStop.
        super.onStart();
        //注册EventBus
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 反注册EventBus
        EventBus.getDefault().unregister(this);
    }

    /**
     * State 0 resumes whichever player was paused by an earlier event; state 1 pauses any player
     * that is playing and flags it. For example, a state-1 event during an example clip sets
     * stemPause, and the next state-0 event restarts that clip.
     */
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
                // Any exception from querying or pausing a player is swallowed so the event
                // handler never crashes the screen.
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
            default:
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
            default:
                break;
        }
    }

    /**
     * Posts userId, token, homeworkId and a fixed type to the detail endpoint. On status 0 it
     * takes the segment texts and example clips, then resumes from OralDao. With 5 segments and 3
     * stored answers, currentQuestion becomes 3, the grid shows three filled cells and the title
     * reads "4/5".
     */
    private void getHomework() {
        RequestParams requestParams = new RequestParams(HttpUtil.GET_HOMEWORK_DETAIL_V2);
        HashMap<String, Object> hashMap = new HashMap<>();
        String userId = SharedPreferencesUtil.getLoginPreference(this).getString("userId", "");
        String authToken = SharedPreferencesUtil.getLoginPreference(this).getString("token", "");
        hashMap.put("userId", userId);
        hashMap.put("token", authToken);
        hashMap.put("homeworkId", String.valueOf(newHomeworkId));
        hashMap.put("type", "HomeworkTypeVoice");
        HttpUtil.getInstance().post(this, requestParams, hashMap, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                HomeWork homeWork = JSON.parseObject(result, HomeWork.class);
                if (homeWork.getHeader().getStatus() == 0) {
                    HomeWorkBody homeWorkBody = homeWork.getBody();
                    String today = homeWorkBody.getPublishTimeInSec();
                    // Only the text before the first space is kept; it becomes part of each
                    // recording's file name.
                    publishTime = today.split(" ")[0];
                    HomeworkDetail homeworkDetail = homeWorkBody.getHomeworkDetail();
                    questionTexts = homeworkDetail.getQuestionTexts();
                    resourceSpecs = homeworkDetail.getResourceSpecs();
                    completeState = new ArrayList<>();
                    OralDao dao = new OralDao(FushuActivity.this);
                    oralBodies = dao.queryOrals(newHomeworkId);
                    // The count of stored answers is the index of the next segment to record.
                    currentQuestion = oralBodies.size();
                    if (null != oralBodies && oralBodies.size() > 0) {
                        for (int i = 0; i < oralBodies.size(); i++) {
                            completeState.add(true);
                            isKnowTheNotice = true;
                            notice.setVisibility(View.GONE);
                        }
                    }
                    // All segments are already stored, so the screen jumps to the submit panel
                    // with quitState UPLOADED; the next submit press then calls completeRecords.
                    if (currentQuestion == questionTexts.size()) {
                        rl_record.setVisibility(View.GONE);
                        rl_submit.setVisibility(View.VISIBLE);
                        rl_seekBar.setVisibility(View.GONE);
                        bt_submit.setText("立即提交");
                        // Makes reRecordTime non-zero, which makes the re-record button do
                        // nothing.
                        reRecordTime++;
                        bt_reRecord.setBackgroundResource(R.drawable.homework_button_gray);
                        bt_reRecord.setTextColor(ContextCompat.getColor(FushuActivity.this, R.color.gray));
                        tv_title.setText(currentQuestion + "/" + questionTexts.size());
                        notice.setVisibility(View.GONE);
                        quitState = UPLOADED;
                    } else {
                        tv_title.setText((currentQuestion + 1) + "/" + questionTexts.size());
                    }
                    // The adapter shares completeState, so later changes show after
                    // notifyDataSetChanged.
                    adapter = new Adapter(completeState);
                    mGridView.setAdapter(adapter);
                    setContent();
                } else {
                    // A non-zero status is handed to CommonUtil with the server's detail text.
                    CommonUtil.dealStatusCode(FushuActivity.this, homeWork.getHeader().getStatus(), homeWork.getHeader().getDetail());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                IToast.showCenter(FushuActivity.this, "网络错误");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Formats recordSeconds as zero-padded mm:ss into tv_prompt, for example 75 becomes "01:15".
     * It returns early once the weakly referenced activity is gone.
     */
    class WeakHandler extends Handler {
        private WeakReference<FushuActivity> mReference;

        public WeakHandler(FushuActivity activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            FushuActivity activity = mReference.get();
            if (activity == null) {
                return;
            }
            super.handleMessage(msg);
            int minutes = recordSeconds / 60;
            int seconds = recordSeconds % 60;
            String showMin = (minutes < 10) ? "0" + String.valueOf(minutes) : String.valueOf(minutes);
            String showSec = (seconds < 10) ? "0" + String.valueOf(seconds) : String.valueOf(seconds);
            tv_prompt.setText(showMin + ":" + showSec);
        }
    }

    /**
     * Draws one grid cell per completeState entry. An uploaded entry shows its segment number and
     * cannot be clicked. A pending entry shows a sound icon that toggles replay of the current
     * recording.
     */
    class Adapter extends BaseAdapter {
        private ArrayList<Boolean> mList;

        public Adapter(ArrayList<Boolean> list) {
            this.mList = list;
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
            // Cells are inflated only when the grid has no view to reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(FushuActivity.this).inflate(R.layout.item_datika, null);
            }
            boolean completeState = mList.get(position);
            final MyTextView myTextView = ViewHolder.get(convertView, R.id.tv_datika);
            if (completeState) {
                myTextView.setBackgroundResource(R.drawable.bg_xuanzhong);
                myTextView.setTextColor(ContextCompat.getColor(FushuActivity.this, R.color.white));
                // Reused cells may carry an old click listener, so uploaded cells clear it.
                myTextView.setOnClickListener(null);
                myTextView.setText(String.valueOf(position + 1));
            } else {
                myTextView.setText("");
                myTextView.setBackgroundResource(R.drawable.sonic_4);
                myTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        notice.setVisibility(View.GONE);
                        // A second click while replaying pauses the replay and restores the static
                        // icon; otherwise the animated icon starts and startPlay plays the
                        // recording.
                        if (isReplaying) {
                            replayPlayer.pause();
                            isReplaying = false;
                            myTextView.setBackgroundResource(R.drawable.sonic_4);
                        } else {
                            myTextView.setBackgroundResource(R.drawable.anim_sonic);
                            AnimationDrawable drawable = (AnimationDrawable) myTextView.getBackground();
                            drawable.start();
                            startPlay();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
            }
            return convertView;
        }

    }

    /**
     * Shows a loading dialog and looks up the current segment's example clip. If one exists, it
     * prepares the clip asynchronously, and the prepared listener starts playback and closes the
     * dialog. The overlay that blocks the player is hidden while loading, and it is shown again if
     * there is no clip.
     */
    private void playExample() {
        cannotView.setVisibility(View.GONE);
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setTitle("音频加载中，请稍候...");
        loadingDialog.show();
        // 获取当前题对应的情景模式
        ResourceSpecs resourceSpecs = getCurrentRecourceSpecs();
        if (resourceSpecs == null) {
            IToast.showCenter(FushuActivity.this, "当前情景段没有示例音频");
            cannotView.setVisibility(View.VISIBLE);
        } else {
            try {
                // Resetting returns the player to its idle state, which setDataSource requires
                // whatever the previous clip left behind.
                stemPlayer.reset();
                stemPlayer.setDataSource(resourceSpecs.getDownloadUrl());
                stemPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 判断是否打开录音权限
     */
    @Override
    protected void onResume() {
        // Probes the microphone by configuring a throwaway MediaRecorder each time the screen
        // resumes; any exception sets isOpenRecordPermission to false.
        super.onResume();
        try {
            MediaRecorder mediaRecorder = new MediaRecorder();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.release();
        } catch (Exception exception) {
            isOpenRecordPermission = false;
        }
    }

    /**
     * 获取当前题的情景模式
     */
    private ResourceSpecs getCurrentRecourceSpecs() {
        // Returns the first example clip whose resourceId matches the current segment's, or null
        // when either list is missing or empty. For example, a segment with resourceId 7 gets the
        // first spec whose id is also 7.
        if (questionTexts != null && questionTexts.size() > 0 && resourceSpecs != null && resourceSpecs.size() > 0) {
            // currentQuestion must index an existing segment here.
            int resourceId = questionTexts.get(currentQuestion).getResourceId();
            for (ResourceSpecs specs : resourceSpecs) {
                if (resourceId == specs.getResourceId()) {
                    return specs;
                }
            }
        }
        return null;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Dispatches presses from the overlay, record button, re-record, submit, back and play
        // toggle; every press is then reported to the click tracker.
        switch (v.getId()) {
            case R.id.cannotView:
                Log.i("playstate", "录音期间不能播放");
                break;
            case R.id.iv_record_button:// 录音
                // 是否已知晓提示框内容
                if (!isKnowTheNotice) {
                    if (!isShow) {
                        isShow = true;
                        DialogUtil.fushuNotice(FushuActivity.this, "点击录音后，播放器将会被锁定，请确保听完复述录音之后再进行录音", new OnDialogClickListener() {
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
                    break;
                }
                // 先停止播放
                if (reRecordTime > 0 && isPlaying) {
                    stemPlayer.stop();
                    isPlaying = false;
                }

                // The record button toggles: a press while recording ends it and moves to the
                // submit panel, otherwise the permission check runs before recording starts.
                if (isRecording) {
                    endRecord();
                    iv_record.setBackgroundResource(R.drawable.bofang_normal);
                    tv_prompt.setText("短按开始录音");
                } else {
                    StartRecordRuntimeDetected();
                }
                break;
            case R.id.bt_reRecord:// 重新录制
                // Allowed only before upload starts (canReRecord) and only once per segment
                // (reRecordTime 0). Any replay is stopped, the record panel returns, and the file
                // is deleted. The false entry that endRecord appended is removed so the new
                // recording can append its own.
                if (canReRecord) {
                    if (reRecordTime > 0) {
                        break;
                    }
                    // 停止回放
                    if (replayPlayer != null && isReplaying) {
                        replayPlayer.stop();
                        replayPlayer = null;
                        isReplaying = false;
                        canRecord = true;// 可以录制
                        adapter.notifyDataSetChanged();
                    }
                    rl_submit.setVisibility(View.GONE);
                    rl_record.setVisibility(View.VISIBLE);
                    rl_seekBar.setVisibility(View.VISIBLE);
                    File file = new File(dir, mFileName);
                    file.delete();
                    reRecordTime++;
                    int lastIndex = completeState.size() - 1;
                    completeState.remove(lastIndex);
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.bt_submit:
                // 停止回放
                if (replayPlayer != null && isReplaying) {
                    replayPlayer.stop();
                    replayPlayer = null;
                    isReplaying = false;
                    canRecord = true;
                    adapter.notifyDataSetChanged();
                }
                // UNUPLOADED uploads the current recording. UPLOADED moves to the next segment, or
                // submits the whole homework when there is none. With 5 segments, an uploaded
                // answer at index 2 advances to index 3 ("4/5"), while one at index 4 calls
                // completeRecords.
                if (quitState == UNUPLOADED) {
                    upload();
                } else if (quitState == UPLOADED) {
                    // True unless this is the last segment (size - 1) or a fully restored homework
                    // (size).
                    if (currentQuestion != questionTexts.size() - 1 && currentQuestion != questionTexts.size()) {
                        rl_record.setVisibility(View.VISIBLE);
                        rl_submit.setVisibility(View.GONE);
                        rl_seekBar.setVisibility(View.VISIBLE);
                        currentQuestion++;
                        tv_title.setText((currentQuestion + 1) + "/" + questionTexts.size());
                        bt_submit.setText("提交本题");
                        quitState = UNSTARTED;
                        // The name still points at the previous segment's file, which upload has
                        // already deleted on success.
                        File file = new File(dir, mFileName);
                        file.delete();
                        reRecordTime = 0;
                        bt_reRecord.setBackgroundResource(R.drawable.button_chongxinluzhi_selector);
                        tv_toggle.setText("播放");
                        stemPause = false;
                        canReRecord = true;
                        setContent();
                        notice.setVisibility(View.GONE);
                        cannotView.setVisibility(View.GONE);
                        // The label was just reset to "播放" and stemPause cleared, so this
                        // simulated press prepares and plays the new segment's example.
                        onClick(tv_toggle);
                    } else {
                        completeRecords();
                    }
                }
                break;
            case R.id.tv_back:
                quit();
                break;
            case R.id.tv_toggle:
                String currentState = tv_toggle.getText().toString();
                // Ignored during replay or recording. The label text decides the action: play
                // resumes a paused clip in place or else loads it through playExample, and pause
                // pauses it and sets stemPause.
                if (!isReplaying && !isRecording) {
                    if (currentState.equals("播放")) {
                        if (stemPause) {
                            stemPlayer.start();
                            stemPause = false;
                            tv_toggle.setText("暂停");
                        } else {
                            playExample();
                        }
                    } else {
                        if (null != stemPlayer) {
                            stemPlayer.pause();
                            tv_toggle.setText("播放");
                            stemPause = true;
                        }
                    }
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed to the same exit dialog as the back button, and super is skipped for it
        // so the dialog decides whether the screen closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            quit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Picks the exit warning for the current quitState; confirming runs quitListener, which pops
     * this activity.
     */
    private void quit() {
        String msg = "";
        switch (quitState) {
            case UNSTARTED:
                msg = "您还未开始本段录音，下次继续答题时将从当前情景段开始，是否退出？";
                break;
            case UNUPLOADED:
                msg = "您还未上传本段录音，下次继续答题时系统不会保留本段录音，是否退出？";
                break;
            case UPLOADED:
                msg = "您已上传本段录音，下次继续答题时将从下一情景段开始，是否退出？";
                break;
        }
        DialogUtil.exitRecord(FushuActivity.this, msg, quitListener);
    }

    private void setContent() {
        // A fully restored homework has currentQuestion equal to the size, so the last segment is
        // shown. With 5 segments, 5 gives number 5 and index 4, while 2 gives "第3段" and index 2.
        int questionNum = currentQuestion == questionTexts.size() ? currentQuestion : currentQuestion + 1;
        int index = currentQuestion == questionTexts.size() ? currentQuestion - 1 : currentQuestion;
        // Bold dark-grey label followed by the segment text, rendered through Html.fromHtml.
        String prefix = "<font color='#333333'><b>" + "第" + "</b></font><font color='#333333'><b>" + questionNum + "</b></font><font color='#333333'><b>" + "段情景：" + "</b></font>";
        String content = "<font color='#333333'>" + questionTexts.get(index).getQuestionText() + "</font>";
        tv_content.setText(Html.fromHtml(prefix + content));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 是否已知晓提示框内容
        if (!isKnowTheNotice) {
            if (!isShow) {
                isShow = true;
                DialogUtil.fushuNotice(FushuActivity.this, "点击录音后，播放器将会被锁定，请确保理解作业问题再点击录音", new OnDialogClickListener() {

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

        // A playing example clip is stopped and its progress display cleared before recording.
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
                    startRecord();
                    iv_record.setBackgroundResource(R.drawable.bofang_press);
                    tv_prompt.setText("正在录音");
                    startTimer();
                } else {
                    IToast.showCenter(this, "正在播放录音，不能录制");
                }
                break;
            case MotionEvent.ACTION_MOVE:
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

    /**
     * Replaces any existing Timer with a fresh one, since a cancelled Timer cannot take new tasks,
     * and creates the counting task on first use.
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
     * Creates an empty MP3 file named userName_publishTime_复述_第N段.mp3, where N is currentQuestion
     * + 1, and starts MP3Recorder on it. It then starts a countdown whose onFinish ends the
     * recording. Recording the same segment again reuses the name and replaces the file.
     */
    void startRecord() {
        recordSeconds = 0;
        try {
            mFileName = SharedPreferencesUtil.getLoginPreference(this).getString("userName", "") + "_" + publishTime + "_复述_第" + (currentQuestion + 1) + "段" + ".mp3";
            File file = new File(dir);
            if (!file.exists()) {
                file.mkdirs();
            }
            File mRecAudioFile = new File(dir, mFileName);
            if (!mRecAudioFile.exists()) {
                mRecAudioFile.createNewFile();
            } else {
                // An existing file is deleted and recreated so the recorder always starts from an
                // empty file.
                mRecAudioFile.delete();
                mRecAudioFile.createNewFile();
            }
            // 初始化mp3recoder录音
            mp3Recorder = new MP3Recorder(mRecAudioFile);
            mp3Recorder.start();
            rippleLayout.startRippleAnimation(); // 开始波纹效果
            iv_record.setBackgroundResource(R.drawable.bofang_press);
            isRecording = true;
            if (isPlaying) {
                stemPlayer.stop();
            }

            // Only one countdown exists at a time; endRecord cancels it and sets it to null.
            if (recordCountDownTimer == null) {

                int leftTime = 5;
                if (gangaocode == 1) {
                    leftTime = 15;
                    tv_time.setText("15:00");
                } else {
                    leftTime = 5;
                    tv_time.setText("5:00");
                }
                tv_time.setTextColor(ContextCompat.getColor(FushuActivity.this, R.color.seekbar_blue));
                // The limit in minutes becomes milliseconds with 1-second ticks, for example 5
                // becomes 300000 ms.
                recordCountDownTimer = new CountDownTimer(leftTime * 60 * 1000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Shows m:ss, for example 65000 ms becomes 65 s and "1:05"; at 30 seconds
                        // or fewer the text turns red.
                        long totalSeconds = millisUntilFinished / 1000;
                        long minutes = totalSeconds / 60;
                        long seconds = totalSeconds % 60;
                        String time = minutes + ":" + (seconds < 10 ? "0" + seconds : seconds);
                        tv_time.setText(time);
                        if (totalSeconds <= 30) {
                            tv_time.setTextColor(Color.RED);
                        } else {
                            tv_time.setTextColor(ContextCompat.getColor(FushuActivity.this, R.color.seekbar_blue));
                        }
                    }

                    @Override
                    public void onFinish() {
                        tv_time.setText("");
                        endRecord();
                        iv_record.setBackgroundResource(R.drawable.bofang_normal);
                        tv_prompt.setText("短按开始录音");

                    }
                };
                recordCountDownTimer.start();
            }
        } catch (Exception e) {
            // Any failure while creating the file or starting the recorder is reported with a
            // toast.
            e.printStackTrace();
            IToast.showCenter(FushuActivity.this, "检测到录音失败,请稍后重试");
        }
    }

    /**
     * Stops and releases the recorder if it is running, and stops the ripple and countdown. It
     * switches to the submit panel and appends one pending grid entry, setting quitState to
     * UNUPLOADED. The button press, touch release and countdown end all call it, and each call
     * appends one entry.
     */
    private void endRecord() {
        if (mp3Recorder != null && mp3Recorder.isRecording()) {
            mp3Recorder.stop();
            mp3Recorder.release();
            mp3Recorder = null;
        }
        rippleLayout.stopRippleAnimation(); // 停止波纹效果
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
        // Re-record looks active only while reRecordTime is 0; otherwise it is greyed out.
        bt_reRecord.setBackgroundResource(reRecordTime == 0 ? R.drawable.button_chongxinluzhi_selector : R.drawable.homework_button_gray);
        bt_reRecord.setTextColor(reRecordTime == 0 ? ContextCompat.getColor(FushuActivity.this, R.color.text_color) : ContextCompat.getColor(FushuActivity.this, R.color.gray));
        completeState.add(false);
        adapter.notifyDataSetChanged();
        quitState = UNUPLOADED; // 已录制录音而未点击提交答案或重新录制
        // Any earlier replay player is dropped so the next replay opens the new recording.
        if (replayPlayer != null) {
            replayPlayer = null;
            isReplaying = false;
        }
    }

    /**
     * 开始回听录音
     */
    public void startPlay() {
        quitState = UNUPLOADED;
        File soundFile = new File(dir, mFileName);
        if (!soundFile.exists()) {
            return;
        }
        replayPlayer = new MediaPlayer();
        replayPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                canRecord = true;// 可以录制了
                mediaPlayer.stop();
                isReplaying = false;
                adapter.notifyDataSetChanged();
            }
        });
        replayPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
                mediaPlayer.setVolume(1.0f, 1.0f);
                canRecord = false;// 开始播放了不能，录制
                isReplaying = true;
            }
        });
        replayPlayer.reset();
        try {
            replayPlayer.setDataSource(this, Uri.fromFile(soundFile));
            replayPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 每个进度单元上传一次
     */
    private void upload() {
        bt_reRecord.setBackgroundResource(R.drawable.homework_button_gray);
        canReRecord = false;
        final ProgressDialog progressDialog = new ProgressDialog(FushuActivity.this);
        progressDialog.setMessage("正在上传录音，请稍后...");
        progressDialog.show();
        final File soundFile = new File(dir, mFileName);
        RequestParams requestParams = new RequestParams(HttpUtil.UPLOAD_ORAL_AUDIO);
        requestParams.addBodyParameter("resourceFile", soundFile);
        requestParams.addBodyParameter("summary", mFileName);
        HttpUtil.getInstance().uploadFile(this, requestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                OralResult oralResult = JSON.parseObject(result, OralResult.class);
                Header header = oralResult.getHeader();
                if (header.getStatus() == 0) {
                    OralBody oralResultBody = oralResult.getBody();
                    oralResultBody.setQuestionText(questionTexts.get(currentQuestion).getQuestionText());
                    int lastIndex = completeState.size() - 1;
                    // The uploaded answer is the last one recorded, so the last grid entry flips
                    // to done.
                    completeState.set(lastIndex, true); // 设置答案已完成
                    adapter.notifyDataSetChanged();
                    progressDialog.dismiss();
                    OralDao oralDao = new OralDao(FushuActivity.this);
                    oralDao.saveOralMessage(oralResultBody, newHomeworkId);
                    oralDao.close();
                    soundFile.delete();
                    oralBodies.add(oralResultBody);
                    quitState = UPLOADED;
                    // On the last segment the button offers to submit the homework; otherwise it
                    // offers to continue.
                    bt_submit.setText(currentQuestion == questionTexts.size() - 1 ? "提交作业" : "继续答题");
                    notice.setVisibility(View.GONE);
                } else {
                    CommonUtil.dealStatusCode(FushuActivity.this, header.getStatus(), header.getDetail());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // The progress dialog is closed whether the upload succeeded, failed or was
                // cancelled.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Sends every stored answer as the homework result together with userId, token, device id and
     * OS type. On status 0 it pops the activity and deletes the stored answers for this homework.
     * Otherwise the rows stay, and a later visit reopens straight to the final submit.
     */
    private void completeRecords() {
        // 去除无用的字段
        for (OralBody oralResultBody : oralBodies) {
            // The download URL and checksum are cleared on each answer before it is serialized
            // into the request.
            oralResultBody.setDownloadUrl(null);
            oralResultBody.setMd5sum(null);
        }

        Homework homework = new Homework();
        homework.setHomeworkId(String.valueOf(newHomeworkId));
        homework.setOralTextMap(oralBodies);

        HashMap<String, Object> body = new HashMap<>();
        String userId = SharedPreferencesUtil.getLoginPreference(FushuActivity.this).getString("userId", "");
        String authToken = SharedPreferencesUtil.getLoginPreference(FushuActivity.this).getString("token", "");
        body.put("userId", userId);
        body.put("token", authToken);
        body.put("clientId", Constant.deviceId);
        body.put("osType", "Android");
        body.put("homeworkResult", homework);
        RequestParams params = new RequestParams(HttpUtil.SUBMIT_HOMEWORK_V2);
        // The whole map, including the nested Homework object, is sent as one JSON request body.
        params.setBodyContent(JSON.toJSONString(body));
        x.http().post(params, new MyCommonCallback(getApplicationContext()) {
            @Override
            public void onSuccess(String result) {
                Log.i("onSuccess", result);
                try {
                    JSONObject object = new JSONObject(result);
                    Header header = JSON.parseObject(object.getString("header"), Header.class);
                    if (header.getStatus() == 0) {
                        MyActivityManager.getInstance().popOneActivity(FushuActivity.this, true);
                        OralDao oralDao = new OralDao(FushuActivity.this);
                        oralDao.deleteOrals(newHomeworkId);
                        oralDao.close();
                        IToast.showCenter(FushuActivity.this, "提交作业成功");
                    } else {
                        CommonUtil.dealStatusCode(FushuActivity.this, header.getStatus(), header.getDetail());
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
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mHeadphoneReceiver);
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mp3Recorder != null && mp3Recorder.isRecording()) {
            mp3Recorder.stop();
        }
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
        if (replayPlayer != null && isReplaying) {
            replayPlayer.stop();
            replayPlayer = null;
            isReplaying = false;
            canRecord = true;
        }
    }

    /**
     * For message 1, scales the example player's position onto the seek bar and shows both times.
     * For example, with max 100, position 30000 ms and duration 120000 ms, the progress is 100 *
     * 30000 / 120000 = 25.
     */
    class MyHandler extends Handler {
        private WeakReference<FushuActivity> mReference;

        public MyHandler(FushuActivity activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FushuActivity activity = mReference.get();
            if (activity == null) {
                return;
            }
            if (msg.what == 1) {
                if (null != stemPlayer) {
                    int currentPosition = stemPlayer.getCurrentPosition();
                    int duration = stemPlayer.getDuration();
                    long position = seekBar.getMax() * currentPosition / duration;
                    seekBar.setProgress((int) position);
                    tv_currentTime.setText(CommonUtil.formatTime(currentPosition));
                    tv_totalTime.setText(CommonUtil.formatTime(duration));
                }
            }
        }
    }

    /**
     * Runs on the Timer's background thread and only posts message 1 to the main-thread handler,
     * and only while the example clip is playing.
     */
    class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            if (stemPlayer == null || seekBar == null) {
                return;
            }
            if (stemPlayer.isPlaying()) {
                playHandler.sendEmptyMessage(1);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 1 comes from StartRecordRuntimeDetected; a grant starts recording right
        // away, anything else shows a refusal toast.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startRecordRuntime();
        } else {
            Toast.makeText(FushuActivity.this, "用户拒绝了权限", Toast.LENGTH_SHORT).show();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Starts recording at once if RECORD_AUDIO is already granted; otherwise it asks for it, and
     * onRequestPermissionsResult continues the flow.
     */
    private void StartRecordRuntimeDetected() {
        // 判断是否有录音权限
        if (ContextCompat.checkSelfPermission(FushuActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(FushuActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        } else {
            startRecordRuntime();
        }
    }

    /**
     * Starts recording and shows cannotView so the example player cannot be used while recording.
     */
    private void startRecordRuntime() {
        startRecord();
        iv_record.setBackgroundResource(R.drawable.bofang_press);
        tv_prompt.setText("录音中，再次短按结束录音");
        cannotView.setVisibility(View.VISIBLE);
    }
}
