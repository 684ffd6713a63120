/*
 * Runs a student's recording session for a homework made of several text sections. It loads the
 * homework detail from the server and shows the current section's text. The student can play that
 * section's sample audio, record an MP3 answer under a countdown, replay it, re-record once, and
 * upload it. The server's status body (bodyStatus) sets the current section as nextRecord - 1, and
 * a recordStatus of "0" means every section is done, so submit then posts the final result and
 * closes the screen. quitState moves from UNSTARTED to UNUPLOADED when a recording ends, then to
 * UPLOADED after a successful upload. completeState feeds the grid: true for each finished
 * section, plus one trailing false for a recorded answer not yet uploaded.
 */
package com.sylavia.homework_student.activity.yueke;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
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
 * Serves as both click and touch listener. onClick handles the record button, re-record, submit,
 * back and play/pause toggle; onTouch offers a press-and-hold recording path that goes straight to
 * startRecord without the permission check.
 */
public class NewZiduYuekeActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    private TextView mScroollTitle;
    private MyTextView tv_back;
    private MyTextView tv_content;
    private RelativeLayout rl_record;
    private MyTextView tv_prompt;
    private RelativeLayout rl_submit;

    private MyTextView tv_toggle;
    private ImageView iv_record;
    private Button bt_reRecord;

    private MyTextView tv_time;
    private MyTextView tv_root;
    private String audioUrl;
    private RippleLayout rippleLayout;
    private GridView mGridView;
    /**
     * Incremented by the task built in startTimer and read by WeakHandler to show elapsed
     * recording time; startRecord resets it to 0.
     */
    private int recordSeconds = 0;
    private WeakHandler mHandler;//用于线程通信
    /**
     * Filled from the homework detail in getHomework; questionTexts is indexed by currentQuestion
     * in setContent and getCurrentRecourceSpecs.
     */
    private List<QuestionText> questionTexts;
    private List<ResourceSpecs> resourceSpecs;
    /**
     * Zero-based section index, always derived as bodyStatus.getNextRecord() - 1 in
     * getCurrentIndexPos; -1 means no section is left.
     */
    private int currentQuestion = 0;
    /**
     * Resource id of resourceSpecs at index currentQuestion, sent as readSceneResourceId when the
     * recording is uploaded.
     */
    private int currentResourceid = 0;

    private TextView tv_title;
    /**
     * Only the first space-separated token of the server's publish time; it becomes part of the
     * recording's file name.
     */
    private String publishTime;

    /**
     * Folder on external storage where each section's MP3 is written before upload.
     */
    private String dir;
    private int newHomeworkId;
    /**
     * One of UNSTARTED, UNUPLOADED or UPLOADED; it picks the exit message in quit and the branch
     * taken by the submit button.
     */
    private int quitState = UNSTARTED;
    /**
     * Shown while the sample audio is being prepared and dismissed in the stem player's
     * onPrepared.
     */
    private ProgressDialog loadingDialog;
    private OnDialogClickListener quitListener;
    private Button bt_submit;
    private ProgressDialog progressDialog;
    /**
     * Set by any failed request; while true, startRecordRuntime refuses to record. Only a
     * successful upload clears it.
     */
    private boolean isException = false;
    /**
     * Server progress: first taken from the intent's "status" extra, then replaced by the body of
     * each successful upload.
     */
    private FushuStatusBody bodyStatus;
    private HeadphoneStateReceiver mHeadphoneReceiver;
    /**
     * Non-null only while a recording countdown runs; startRecord creates one only when this is
     * null, and endRecord cancels it and nulls it.
     */
    private android.os.CountDownTimer CountDownTimer;
    /**
     * From the "isgangao" intent extra: 1 gives a 15-minute recording limit, any other value 5
     * minutes.
     */
    private int gangaocode = 0;
    private MyTextView notice;
    /**
     * Overlay that blocks the sample player controls while it is visible; clicking it only writes
     * a log line.
     */
    private View cannotView;
    /**
     * Once true, the record button skips the notice dialog. It is set on confirming the dialog, or
     * when earlier sections are already complete.
     */
    private boolean isKnowTheNotice = false;
    /**
     * Keeps a second notice dialog from opening while one is already showing.
     */
    private boolean isShow = false;
    /**
     * Cleared as soon as an upload starts, so the recording being uploaded cannot be deleted;
     * restored when the next section begins.
     */
    private boolean canReRecord = true;

    private MP3Recorder mp3Recorder;
    /**
     * False while the student's own recording is replaying; onTouch and the replay callbacks check
     * and reset it.
     */
    private boolean canRecord = true;
    /**
     * Guard flags that make a second tap ignored while the same request is in flight; each is
     * reset in its request's onFinished.
     */
    private boolean isOk_uploadFilesAndVerify = false;
    private boolean isOK_completeAllRecords = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fushu);
        // init also starts the asynchronous homework fetch, so all view fields must be assigned
        // before its callback runs.
        init();
    }

    private void init() {
        mScroollTitle = (TextView) findViewById(R.id.title_scrooll);
        tv_back = (MyTextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_content = (MyTextView) findViewById(R.id.tv_content);
        tv_title = (TextView) findViewById(R.id.tv_title);
        // The sample player panel stays visible while the recording controls show, and is hidden
        // whenever the submit panel shows.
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
        tv_root = (MyTextView) findViewById(R.id.tv_root);
        mHandler = new WeakHandler(this);
        dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SylaVia/Audio/";
        newHomeworkId = getIntent().getIntExtra("homeworkId", 0);
        gangaocode = getIntent().getIntExtra("isgangao", 0);
        String title = getIntent().getStringExtra("title");
        mScroollTitle.setText(title);
        // Read before getHomework is called; the fetch callback and quit both dereference it.
        bodyStatus = (FushuStatusBody) getIntent().getSerializableExtra("status");
        mHeadphoneReceiver = new HeadphoneStateReceiver();
        // Registered for the activity's whole lifetime and unregistered in onDestroy.
        registerReceiver(mHeadphoneReceiver, CommonUtil.getHeadphoneReceiverIntentFilter());

        notice = (MyTextView) findViewById(R.id.notice);
        // Must exist before getHomework's callback wraps it in the grid adapter.
        completeState = new ArrayList<>();
        getHomework();
        tv_root.setText("自读作业");
        // Confirming the exit dialog pops this activity through the activity manager; cancelling
        // leaves everything as it was.
        quitListener = new OnDialogClickListener() {
            @Override
            public void onConfirm() {
                MyActivityManager.getInstance().popOneActivity(NewZiduYuekeActivity.this, true);
            }

            @Override
            public void onCancel() {
            }
        };
        playHandler = new MyHandler(this);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        // Consuming every touch keeps the student from dragging the playback position; only
        // MyHandler moves the bar.
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        stemPlayer = new MediaPlayer();
        // After prepareAsync finishes this starts playback, then schedules MyTimerTask right away
        // and every 1000 ms to drive the progress display.
        stemPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer arg0) {
                tv_totalTime.setText(CommonUtil.formatTime(stemPlayer.getDuration()));
                stemPlayer.start();
                tv_toggle.setText("暂停");
                mTimer = new Timer();
                mTimer.schedule(new MyTimerTask(), 0, 1000);
                isPlaying = true;
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });

        // On completion the current time is set to the full duration and the toggle returns to its
        // play label. The timer keeps running, but MyTimerTask posts nothing while the player is
        // stopped.
        stemPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                tv_currentTime.setText(CommonUtil.formatTime(stemPlayer.getDuration()));
                tv_toggle.setText("播放");
                isPlaying = false;
            }
        });

        stemPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                // The buffering percentage (0 to 100) is passed straight through as the bar's
                // secondary progress.
                seekBar.setSecondaryProgress(percent);
            }
        });
        cannotView = findViewById(R.id.cannotView);
        cannotView.setOnClickListener(this);
        // Looked up after the player listeners that use it; those listeners only fire after
        // prepare or completion, by which time the field is set.
        tv_toggle = (MyTextView) findViewById(R.id.tv_toggle);
        tv_toggle.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so headphone and telephony events are only handled
        // while the screen is visible.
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
            case 0://插上
                if (stemPause) {
                    stemPlayer.start();
                    stemPause = false;
                }
                if (replayPause) {
                    replayPlayer.start();
                    replayPause = false;
                }
                break;
            case 1://拔出
                // isPlaying throws IllegalStateException for a player in a bad state; the catch
                // keeps an event from crashing the screen.
                try {
                    if (stemPlayer != null && stemPlayer.isPlaying()) {
                        stemPlayer.pause();
                        stemPause = true;
                    }
                    if (replayPlayer != null && replayPlayer.isPlaying()) {
                        replayPlayer.pause();
                        replayPause = true;
                    }
                } catch (Exception ex) {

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
                } catch (Exception ex) {
                }
                break;
            case 1:
                if (stemPause) {
                    stemPlayer.start();
                    stemPause = false;
                }
                if (replayPause) {
                    replayPlayer.start();
                    replayPause = false;
                }

                break;
            default:
                break;

        }
    }

    /**
     * Posts the user's stored userId and token with the homework id and a fixed type. On header
     * status 0 it fills the question and resource lists, finds the current section and builds the
     * grid; any other status goes to the shared status-code handler.
     */
    private void getHomework() {
        RequestParams params = new RequestParams(HttpUtil.GET_HOMEWORK_DETAIL_V2);
        HashMap<String, Object> hashMap = new HashMap<>();
        String userId = SharedPreferencesUtil.getLoginPreference(this).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(this).getString("token", "");
        hashMap.put("userId", userId);
        hashMap.put("token", token);
        hashMap.put("homeworkId", String.valueOf(newHomeworkId));
        hashMap.put("type", "HomeworkTypeVoice");
        HttpUtil.getInstance().post(this, params, hashMap, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                HomeWork res = JSON.parseObject(result, HomeWork.class);
                if (res.getHeader().getStatus() == 0) {
                    HomeWorkBody body = res.getBody();
                    // For a value of the form "X Y", only "X" is kept.
                    publishTime = body.getPublishTimeInSec().split(" ")[0];
                    HomeworkDetail homeworkDetail = body.getHomeworkDetail();
                    questionTexts = homeworkDetail.getQuestionTexts();
                    resourceSpecs = homeworkDetail.getResourceSpecs();
                    // This must run before the resource lookup below. If it finds no next section,
                    // currentQuestion is -1 and the screen has already been closed.
                    getCurrentIndexPos();
                    if (currentQuestion < 0) {
                        return;
                    }
                    // Uses the same index into resourceSpecs that getCurrentIndexPos just set.
                    currentResourceid = resourceSpecs.get(currentQuestion).getResourceId();
                    // Marks every earlier section as done. For example, nextRecord 3 gives
                    // currentQuestion 2, which adds two true entries and hides the notice.
                    if (currentQuestion > 0) {
                        for (int i = 0; i < currentQuestion; i++) {
                            completeState.add(true);
                            isKnowTheNotice = true;
                            notice.setVisibility(View.GONE);
                        }
                    }
                    // A recordStatus of "0" means every section is recorded. The screen jumps
                    // straight to the submit panel with quitState UPLOADED, so submit calls
                    // completeAllRecords. reRecordTime is bumped so the re-record branch in
                    // onClick returns early.
                    if (Integer.parseInt(bodyStatus.getRecordStatus()) == 0) {
                        rl_record.setVisibility(View.GONE);
                        rl_submit.setVisibility(View.VISIBLE);
                        rl_seekBar.setVisibility(View.GONE);
                        bt_submit.setText("立即提交");
                        reRecordTime++;
                        bt_reRecord.setBackgroundResource(R.drawable.homework_button_gray);
                        bt_reRecord.setTextColor(ContextCompat.getColor(NewZiduYuekeActivity.this, R.color.gray));
                        tv_title.setText(bodyStatus.getNextRecord() + "/" + bodyStatus.getQueryCount());
                        notice.setVisibility(View.GONE);
                        quitState = UPLOADED;
                        try {
                            completeState.clear();
                            // Rebuilds the grid as nextRecord true entries, replacing the entries
                            // added by the loop above.
                            for (int i = 0; i < bodyStatus.getNextRecord(); i++) {
                                completeState.add(true);
                                isKnowTheNotice = true;
                                notice.setVisibility(View.GONE);
                            }

                        } catch (Exception ex) {
                            IToast.showCenter(NewZiduYuekeActivity.this, "您已经完成了所有阅课自读录音,请提交");
                            ex.printStackTrace();
                        }

                    } else {
                        tv_title.setText(bodyStatus.getNextRecord() + "/" + bodyStatus.getQueryCount());
                    }
                    // The adapter holds this same list, not a copy, so later add, remove and clear
                    // calls followed by notifyDataSetChanged refresh the grid.
                    adapter = new Adapter(completeState);
                    mGridView.setAdapter(adapter);
                    setContent(currentQuestion);

                } else {
                    CommonUtil.dealStatusCode(NewZiduYuekeActivity.this, res.getHeader().getStatus(), res.getHeader().getDetail());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed fetch leaves isException set, which blocks recording until an upload
                // succeeds.
                isException = true;
                IToast.showCenter(NewZiduYuekeActivity.this, "链接超时3,请重试");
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
     * Shows the loading dialog first; when no sample is found, the player lock comes back and a
     * toast explains why.
     */
    private void playExample() {
        cannotView.setVisibility(View.GONE);
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setTitle("音频加载中，请稍候...");
        loadingDialog.show();
        ResourceSpecs resourceSpecs = getCurrentRecourceSpecs();
        if (resourceSpecs == null) {
            IToast.showCenter(this, "当前情景段没有示例音频");
            cannotView.setVisibility(View.VISIBLE);
        } else {
            try {
                // reset returns the shared player to its idle state, which MediaPlayer requires
                // before setDataSource on a player that has already played.
                stemPlayer.reset();
                String url = resourceSpecs.getDownloadUrl();
                stemPlayer.setDataSource(url);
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
     * Takes the resource id of questionTexts at currentQuestion and returns the first entry of
     * resourceSpecs with the same id. For example, id 7 against entries with ids 5 and 7 returns
     * the second one. It returns null when either list is null or empty or nothing matches; an
     * out-of-range index is caught and reported with the index and list size.
     */
    private ResourceSpecs getCurrentRecourceSpecs() {
        try {


            if (questionTexts != null && questionTexts.size() > 0) {
                if (resourceSpecs != null && resourceSpecs.size() > 0) {
                    int resourceId = questionTexts.get(currentQuestion).getResourceId();
                    for (ResourceSpecs resourceSpecs : this.resourceSpecs) {
                        if (resourceId == resourceSpecs.getResourceId()) {
                            return resourceSpecs;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            IToast.showCenter(this, "异常状态9:找不到对应的资源+" + currentQuestion + ":" + resourceSpecs.size());
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Replaces mTimer with a fresh Timer, cancelling any old one, and creates the counting task
     * only once. mTimer is the same field the sample player's progress timer uses, so calling this
     * stops those progress updates.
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


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_record_button:
                // The first press only shows the notice. Confirming it sets isKnowTheNotice and
                // shows the player lock, and the break means this press does not start recording.
                if (!isKnowTheNotice) {
                    if (!isShow) {
                        isShow = true;
                        DialogUtil.fushuNotice(this, "点击录音后，播放器将会被锁定，请确保听完阅课自读录音之后再进行录音", new OnDialogClickListener() {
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
                // The sample is stopped here only after the one allowed re-record has been used.
                if (reRecordTime > 0 && isPlaying) {
                    stemPlayer.stop();
                    isPlaying = false;
                }

                // The same button toggles: when idle it goes through the permission check before
                // recording, and while recording it ends the take.
                if (!isRecording) {
                    StartRecordRuntimeDetected();
                } else {
                    endRecord();
                    iv_record.setBackgroundResource(R.drawable.bofang_normal);
                    tv_prompt.setText("短按开始录音");
                }


                break;
            case R.id.cannotView:

                Log.i("playstate", "录音期间不能播放");
                break;
            case R.id.bt_reRecord:
                // Re-recording is allowed once per section: canReRecord is false once an upload
                // has started, and reRecordTime becomes 1 after the first re-record.
                if (!canReRecord) {
                    break;
                }
                if (reRecordTime > 0) {
                    break;
                }

                if (replayPlayer != null && isReplaying) {
                    replayPlayer.stop();
                    replayPlayer = null;
                    isReplaying = false;
                    canRecord = true;
                    adapter.notifyDataSetChanged();
                }


                rl_submit.setVisibility(View.GONE);
                rl_record.setVisibility(View.VISIBLE);
                rl_seekBar.setVisibility(View.VISIBLE);
                // Deletes the take on disk and removes the trailing false entry that endRecord
                // added. On an empty list the index would be -1 and remove would throw.
                File file = new File(dir, mFileName);
                file.delete();
                reRecordTime++;
                int index = completeState.size() - 1;
                completeState.remove(index);
                adapter.notifyDataSetChanged();
                break;
            case R.id.bt_submit:
                // When Utils.isFastClick returns false, the click is tracked and dropped here,
                // because the return skips the tracking call at the end of the method.
                if (!Utils.isFastClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                if (replayPlayer != null && isReplaying) {
                    replayPlayer.stop();
                    replayPlayer = null;
                    isReplaying = false;
                    canRecord = true;
                    adapter.notifyDataSetChanged();
                }

                // UNUPLOADED uploads the take. UPLOADED either submits the whole homework
                // (recordStatus "0") or moves on to the next section.
                if (quitState == UNUPLOADED)//已录音
                {
                    uploadFilesAndVerify();
                } else if (quitState == UPLOADED)//已上传
                {
                    if (bodyStatus == null) {
                        isException = true;
                        IToast.showCenter(this, "异常状态4:bodyStatus isnull");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }

                    if (Integer.parseInt(bodyStatus.getRecordStatus()) == 0) {
                        completeAllRecords();
                    } else {
                        // Moving to the next section: the UI is reset to recording mode and
                        // currentQuestion is recomputed from the bodyStatus returned by the
                        // upload. The local file is deleted and the re-record allowance reset.
                        // Because the toggle text is set to its play label and stemPause is false,
                        // the recursive onClick(tv_toggle) goes to playExample and starts the new
                        // section's sample.
                        rl_record.setVisibility(View.VISIBLE);
                        rl_submit.setVisibility(View.GONE);
                        rl_seekBar.setVisibility(View.VISIBLE);
                        getCurrentIndexPos();
                        tv_title.setText(bodyStatus.getNextRecord() + "/" + bodyStatus.getQueryCount());
                        bt_submit.setText("提交本题");
                        quitState = UNSTARTED;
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
                        onClick(tv_toggle);
                    }
                } else {
                    // Reached with UNSTARTED, i.e. submit pressed before anything was recorded.
                    IToast.showCenter(this, "异常状态5:State=" + quitState);
                }
                break;

            case R.id.tv_back:
                quit();
                break;

            case R.id.tv_toggle:

                String text = tv_toggle.getText().toString();
                // Playback controls do nothing while the student's own take is replaying or a
                // recording is running.
                if (isReplaying || isRecording) {

                } else if (text.equals("播放")) {
                    // A paused sample is resumed where it stopped; otherwise the sample is loaded
                    // again from its URL.
                    if (stemPause) {
                        stemPlayer.start();
                        stemPause = false;
                        tv_toggle.setText("暂停");
                    } else {
                        playExample();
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
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key, super is skipped and the exit dialog decides whether the screen
        // closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            quit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The message depends on quitState, and a recordStatus of "0" overrides it with the all-done
     * message. A non-numeric status is caught and the state-based message is kept.
     */
    private void quit() {
        String msg = "您已上传本段录音，下次继续答题时将从下一情景段开始，是否退出？";
        if (quitState == UNSTARTED) {
            msg = "您还未开始本段录音，下次继续答题时将从当前情景段开始，是否退出？";
        } else if (quitState == UNUPLOADED) {
            msg = "您还未上传本段录音，下次继续答题时系统不会保留本段录音，是否退出？";
        } else if (quitState == UPLOADED) {
            msg = "您已上传本段录音，下次继续答题时将从下一情景段开始，是否退出？";
        }
        try {
            if (Integer.parseInt(bodyStatus.getRecordStatus()) == 0) {
                msg = "您已完成了本次阅课自读作业,但是还没提交,是否退出？？";
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        DialogUtil.exitRecord(this, msg, quitListener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 1 matches the RECORD_AUDIO request in StartRecordRuntimeDetected; any other
        // result, or a denial, only shows a toast.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startRecordRuntime();
        } else {
            Toast.makeText(this, "用户拒绝了权限", Toast.LENGTH_SHORT).show();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Only the record-button click path goes through this permission check; onTouch calls
     * startRecord directly.
     */
    private void StartRecordRuntimeDetected() {
        //六.0运行时检测权限
        //RECORD_AUDIO录音
        if (ContextCompat.checkSelfPermission(NewZiduYuekeActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(NewZiduYuekeActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        } else {
            startRecordRuntime();
        }
    }

    private void startRecordRuntime() {
        // After a failed request recording stays blocked; a successful upload clears isException.
        if (isException) {
            return;
        }
        if (startRecord()) {

            iv_record.setBackgroundResource(R.drawable.bofang_press);
            tv_prompt.setText("录音中，再次短按结束录音");
            cannotView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true once the MP3 recorder has started, and false after showing a toast when
     * anything throws. isRecording is set only on success.
     */
    boolean startRecord() {
        recordSeconds = 0;
        try {
            if (isPlaying || stemPlayer.isPlaying()) {
                stemPlayer.pause();
            }
            String fileSuffix = "_阅课自读_";
            // The name is userName, publishTime and a fixed suffix, plus the 1-based section
            // number, so currentQuestion 0 writes section 1. The same name is reused by re-record,
            // upload, replay and onDestroy.
            mFileName = SharedPreferencesUtil.getLoginPreference(this).getString("userName", "") + "_" + publishTime
                    + fileSuffix + "第" + (currentQuestion + 1) + "段.mp3";
            File directory = new File(dir);
            if (!directory.exists()) {
                directory.mkdirs();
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
            int countDownMinutes = 0;
            if (CountDownTimer == null) {
                if (gangaocode == 1) {
                    countDownMinutes = 15;
                    tv_time.setText("15:00");
                } else {
                    countDownMinutes = 5;
                    tv_time.setText("5:00");
                }
                tv_time.setTextColor(ContextCompat.getColor(NewZiduYuekeActivity.this, R.color.seekbar_blue));
                // The total is minutes times 60000 ms with a tick every 1000 ms; 5 minutes gives
                // 300000 ms.
                CountDownTimer = new android.os.CountDownTimer(countDownMinutes * 60 * 1000, 1000) {
                    @Override
                    public void onTick(long l) {
                        // onTick receives milliseconds left. 65432 ms becomes 65 s, shown as
                        // "1:05"; at 30 s or less the text turns red.
                        l /= 1000;
                        long minutes = l / 60;
                        long seconds = l % 60;
                        String text = "" + minutes + ":" + (seconds < 10 ? "0" + seconds : seconds);
                        tv_time.setText(text);
                        if (l <= 30) {
                            tv_time.setTextColor(Color.RED);
                        } else {
                            tv_time.setTextColor(ContextCompat.getColor(NewZiduYuekeActivity.this, R.color.seekbar_blue));
                        }
                    }

                    @Override
                    public void onFinish() {
                        // When time runs out, the take is ended exactly as if the student had
                        // pressed stop.
                        tv_time.setText("");
                        endRecord();
                        iv_record.setBackgroundResource(R.drawable.bofang_normal);
                        tv_prompt.setText("短按开始录音");
                    }
                }.start();
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            // An exception without a message falls through to the generic failure toast.
            if ("audio_exist".equals(ex.getMessage())) {
                IToast.showCenter(this, "AudioRecord已被占用,请重试");
            } else {
                IToast.showCenter(this, "录制初始化失败,请重试");
            }
            return false;
        }
    }

    /**
     * Stops and releases the recorder if it is running, then cancels the countdown and switches to
     * the submit panel. It adds one false entry to the grid for the new take and sets quitState to
     * UNUPLOADED. The re-record button is greyed once reRecordTime is non-zero.
     */
    private void endRecord() {
        if (mp3Recorder != null && mp3Recorder.isRecording()) {
            mp3Recorder.stop();
            mp3Recorder.release();
            mp3Recorder = null;
        }
        rippleLayout.stopRippleAnimation();
        tv_time.setText("");
        isRecording = false;
        iv_record.setBackgroundResource(R.drawable.bofang_normal);
        if (CountDownTimer != null) {
            CountDownTimer.cancel();
            CountDownTimer = null;
        }
        rl_record.setVisibility(View.GONE);
        rl_submit.setVisibility(View.VISIBLE);
        rl_seekBar.setVisibility(View.GONE);
        bt_reRecord.setBackgroundResource(reRecordTime == 0 ? R.drawable.button_chongxinluzhi_selector : R.drawable.homework_button_gray);
        bt_reRecord.setTextColor(ContextCompat.getColor(this, reRecordTime == 0 ? R.color.text_color : R.color.gray));
        completeState.add(false);
        adapter.notifyDataSetChanged();
        quitState = UNUPLOADED;

        // Only the reference to any earlier replay player is dropped here; the player is not
        // stopped.
        if (replayPlayer != null) {
            replayPlayer = null;
            isReplaying = false;
        }
    }


    /**
     * Holds the activity weakly, so queued messages do not keep a destroyed screen alive. Each
     * message writes recordSeconds as mm:ss into the prompt; 75 seconds shows "01:15".
     */
    class WeakHandler extends Handler {

        private WeakReference<NewZiduYuekeActivity> mReference;

        public WeakHandler(NewZiduYuekeActivity activity) {
            mReference = new WeakReference<NewZiduYuekeActivity>(activity);
        }

        public void handleMessage(android.os.Message msg) {

            NewZiduYuekeActivity activity = mReference.get();
            if (activity == null) {
                return;
            }
            super.handleMessage(msg);
            int minute = recordSeconds / 60;
            int second = recordSeconds % 60;
            String minuteStr = minute < 10 ? "0" + String.valueOf(minute) : String.valueOf(minute);
            String secondStr = second < 10 ? "0" + String.valueOf(second) : String.valueOf(second);
            tv_prompt.setText(minuteStr + ":" + secondStr);
        }

    }

    /**
     * Replays this section's take from disk, and returns silently if the file is missing. Each
     * call builds a new player. Once playback starts, recording is blocked and isReplaying is set;
     * on completion both are reset and the grid is refreshed so its tile drops the animation.
     */
    public void startPlay() {
        quitState = UNUPLOADED;
        final File file = new File(dir, mFileName);
        if (!file.exists()) {
            return;
        }
        replayPlayer = new MediaPlayer();

        replayPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                canRecord = true;
                mp.stop();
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
            replayPlayer.setDataSource(NewZiduYuekeActivity.this, Uri.fromFile(file));
            replayPlayer.prepare();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Stops the sample only if it is playing. It deletes any take still on disk, since uploaded
     * takes were already deleted, then stops the replay, recorder, countdown and timers.
     */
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

        if (replayPlayer != null && isReplaying) {
            replayPlayer.stop();
            replayPlayer = null;
            isReplaying = false;
            canRecord = true;
        }

        try {
            if (mp3Recorder != null && mp3Recorder.isRecording()) {
                mp3Recorder.stop();
                mp3Recorder = null;
            }

            if (CountDownTimer != null) {
                CountDownTimer.cancel();
                CountDownTimer = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        cancelTimer();
    }

    /**
     * Cancels and nulls both the timer and its task; exceptions are logged so teardown continues.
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
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * One tile per completeState entry. A true entry shows its 1-based section number and ignores
     * clicks. A false entry, the not-yet-uploaded take, is blank: clicking it pauses a running
     * replay, or starts the animated background and replays the take.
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

        /**
         * Every item reports id 0.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(NewZiduYuekeActivity.this).inflate(R.layout.item_datika, null);
            }
            boolean state = mList.get(position);
            final MyTextView tv_datika = ViewHolder.get(convertView, R.id.tv_datika);
            if (state) {

                tv_datika.setBackgroundResource(R.drawable.bg_xuanzhong);
                tv_datika.setTextColor(ContextCompat.getColor(NewZiduYuekeActivity.this, R.color.white));
                tv_datika.setOnClickListener(null);
                tv_datika.setText(String.valueOf(position + 1));
            } else {
                tv_datika.setText("");
                tv_datika.setBackgroundResource(R.drawable.sonic_4);
                tv_datika.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        notice.setVisibility(View.GONE);
                        if (isReplaying) {
                            replayPlayer.pause();
                            isReplaying = false;
                            tv_datika.setBackgroundResource(R.drawable.sonic_4);
                        } else {
                            tv_datika.setBackgroundResource(R.drawable.anim_sonic);
                            final AnimationDrawable anim = (AnimationDrawable) tv_datika.getBackground();
                            anim.start();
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
     * Wraps the label and the section text in HTML that Html.fromHtml renders. position is
     * zero-based, so position 2 shows section 3.
     */
    private void setContent(int position) {
        String content = "<font color='#333333'><b>第</b></font>" + "<font color='#333333'><b>" + (position + 1) + "</b></font>" + "<font color='#333333'><b>段情景：</b></font>" + "<font color='#333333'>" + questionTexts.get(position).getQuestionText() + "</font>";
        tv_content.setText(Html.fromHtml(content));
    }

    private RelativeLayout rl_seekBar;


    /**
     * 0 means the one re-record is still available. It is reset to 0 for each new section and
     * bumped when everything is already recorded.
     */
    private int reRecordTime; // 重录 次数
    // 正在播放 这个音频文件
    private boolean isPlaying = false;


    /**
     * True from the replay's onPrepared until completion or pause; while set, the toggle ignores
     * clicks and recording is blocked.
     */
    private boolean isReplaying = false;
    private boolean isRecording = false;


    /**
     * Press-and-hold path: the notice dialog must be acknowledged first. Then a playing sample is
     * stopped and its display reset. ACTION_DOWN starts recording plus the seconds counter unless
     * a take is replaying, and ACTION_UP ends it. Every event is consumed.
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

    /**
     * Created once in init and reset before each sample load.
     */
    private MediaPlayer stemPlayer;
    private SeekBar seekBar;
    private Timer mTimer;
    private TimerTask mTimerTask;

    /**
     * Set when the sample is paused by the toggle or by a headphone or phone event; while set, the
     * toggle resumes the sample instead of reloading it.
     */
    private boolean stemPause;
    private MediaPlayer replayPlayer;
    private boolean replayPause;
    private MyTextView tv_totalTime;
    private MyTextView tv_currentTime;
    private MyHandler playHandler;


    /**
     * Runs on the Timer's background thread and only posts message 1, so the view updates happen
     * on the main thread in MyHandler; nothing is posted while the sample is not playing.
     */
    class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            if (stemPlayer == null || seekBar == null) return;
            try {
                if (stemPlayer.isPlaying()) {
                    playHandler.sendEmptyMessage(1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Message 1 sets the bar to max times position divided by duration; with max 100, position
     * 30000 ms and duration 120000 ms, progress is 25. A zero duration throws ArithmeticException,
     * which the catch absorbs and leaves the bar unchanged.
     */
    class MyHandler extends Handler {
        private WeakReference<NewZiduYuekeActivity> mReference;

        public MyHandler(NewZiduYuekeActivity activity) {
            mReference = new WeakReference<NewZiduYuekeActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            NewZiduYuekeActivity activity = mReference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    try {
                        if (stemPlayer != null) {
                            int position = stemPlayer.getCurrentPosition();
                            int duration = stemPlayer.getDuration();
                            long pos = 0;
                            pos = seekBar.getMax() * position / duration;
                            seekBar.setProgress((int) pos);
                            tv_currentTime.setText(CommonUtil.formatTime(position));
                            tv_totalTime.setText(CommonUtil.formatTime(duration));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Shared with the adapter, which reads this exact list.
     */
    private ArrayList<Boolean> completeState;
    private Adapter adapter;
    /**
     * Set by startRecord; still null before the first take, which onDestroy checks for before
     * deleting.
     */
    private String mFileName;


    private static final int UNSTARTED = 0;
    private static final int UNUPLOADED = 1;
    private static final int UPLOADED = 2;

    /**
     * The re-record button is disabled before the in-flight check, so even an ignored tap locks
     * it. The multipart request sends the take with curWorkCount = nextRecord and the current
     * resource id.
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
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Log.e("1111", "isOk_uploadFilesAndVerify:" + isOk_uploadFilesAndVerify);

        final File file = new File(dir, mFileName);
        RequestParams params = new RequestParams(HttpUtil.READSCENCEWORKSUBMIT);

        String userId = SharedPreferencesUtil.getLoginPreference(this).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(this).getString("token", "");
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("homeworkId", "" + newHomeworkId);
        params.addBodyParameter("resourceFile", file);
        params.addBodyParameter("curWorkCount", "" + bodyStatus.getNextRecord());
        params.addBodyParameter("readSceneResourceId", "" + currentResourceid);
        params.addBodyParameter("token", token);

        HttpUtil.getInstance().uploadFile(this, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                FushuStatus fushuStatuss = JSON.parseObject(result, FushuStatus.class);
                Header header = fushuStatuss.getHeader();
                if (header.getStatus() == 0) {
                    // The server's reply becomes the new progress. currentQuestion,
                    // currentResourceid and the grid are rebuilt from it, the local take is
                    // deleted and quitState becomes UPLOADED.
                    bodyStatus = fushuStatuss.getBody();
                    isException = false;
                    getCurrentIndexPos();
                    currentResourceid = resourceSpecs.get(currentQuestion).getResourceId();
                    file.delete();
                    quitState = UPLOADED;
                    if (Integer.parseInt(bodyStatus.getRecordStatus()) == 0) {
                        bt_submit.setText("提交作业");
                        try {
                            // All done: the grid shows nextRecord finished sections, and the next
                            // submit tap calls completeAllRecords.
                            completeState.clear();
                            for (int i = 0; i < bodyStatus.getNextRecord(); i++) {
                                completeState.add(true);
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        bt_submit.setText("继续答题");
                        try {
                            // More to go: the grid is rebuilt with currentQuestion true entries,
                            // dropping the trailing false. For example, nextRecord 3 gives two
                            // finished tiles.
                            completeState.clear();
                            for (int i = 0; i < currentQuestion; i++) {
                                completeState.add(true);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        adapter.notifyDataSetChanged();
                    }
                    notice.setVisibility(View.GONE);
                    IToast.showCenter(NewZiduYuekeActivity.this, "上传录音成功");
                } else {
                    CommonUtil.dealStatusCode(NewZiduYuekeActivity.this, header.getStatus(), header.getDetail());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                isException = true;
                IToast.showCenter(NewZiduYuekeActivity.this, "链接超时2,,请重试");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            // Runs after both success and error; it closes the dialog and re-opens the guard so
            // the upload can be retried.
            @Override
            public void onFinished() {
                try {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                isOk_uploadFilesAndVerify = false;
            }
        });
    }


    /**
     * Posts userId, token and homeworkId to record the finished homework. An open progress dialog
     * is reused instead of stacked.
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
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        RequestParams params = new RequestParams(HttpUtil.CREATREADSCENCEHOMEWORKRESULT);
        HashMap<String, Object> hashMap = new HashMap<>();
        String userId = SharedPreferencesUtil.getLoginPreference(this).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(this).getString("token", "");

        hashMap.put("userId", userId);
        hashMap.put("token", token);
        hashMap.put("homeworkId", "" + newHomeworkId);
        HttpUtil.getInstance().post(this, params, hashMap, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject resJson = new JSONObject(result);
                    // The header is read from the JSON reply and parsed on its own; a reply
                    // without a "header" key throws JSONException and is only logged.
                    String headerStr = resJson.getString("header");
                    Header header = JSON.parseObject(headerStr, Header.class);
                    if (header.getStatus() == 0) {
                        IToast.showCenter(NewZiduYuekeActivity.this, "提交成功");

                    } else {
                        CommonUtil.dealStatusCode(NewZiduYuekeActivity.this, header.getStatus(), header.getDetail());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                isException = true;
                IToast.showCenter(NewZiduYuekeActivity.this, "链接超时6,请重试");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                try {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                isOK_completeAllRecords = false;
                // Runs after success and after error alike, so this screen is closed whatever the
                // outcome.
                MyActivityManager.getInstance().popOneActivity(NewZiduYuekeActivity.this, true);

            }
        });
    }

    /**
     * nextRecord is 1-based, so nextRecord 1 gives index 0. With nextRecord 0 the index becomes
     * -1, a toast shows and finish is called; finish does not stop the caller, which must check
     * for -1 itself.
     */
    private void getCurrentIndexPos() {
        currentQuestion = bodyStatus.getNextRecord() - 1;
        if (currentQuestion < 0) {
            IToast.showCenter(this, "休息一下,才能取得更好的成绩噢");
            finish();
        }
    }
}
