/*
 * Runs a voice homework screen where a student records one spoken segment per question as an MP3,
 * plays it back, uploads it, and finally submits the whole homework. Progress comes from a
 * FushuStatusBody passed in the intent and replaced by each successful upload response. Its
 * next-record number drives currentQuestion, the title, and the grid of per-question cells held in
 * completeState. A tap on the record button checks the microphone permission, then startRecord and
 * endRecord toggle an MP3Recorder under a 15 minute countdown. The submit button moves quitState
 * from UNUPLOADED through uploadFilesAndVerify to UPLOADED, then either to the next question or to
 * completeAllRecords, while HeadPhoneStateEvent and TelephonyStateEvent posts pause and resume
 * playback.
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
import com.sylavia.homework_student.eventbus.HeadPhoneStateEvent;
import com.sylavia.homework_student.eventbus.TelephonyStateEvent;
import com.sylavia.homework_student.model.Header;
import com.sylavia.homework_student.model.homework.FushuStatus;
import com.sylavia.homework_student.model.homework.FushuStatusBody;
import com.sylavia.homework_student.model.homework.HomeWork;
import com.sylavia.homework_student.model.homework.HomeWorkBody;
import com.sylavia.homework_student.model.homework.HomeworkDetail;
import com.sylavia.homework_student.model.homework.OralBody;
import com.sylavia.homework_student.model.homework.QuestionText;
import com.sylavia.homework_student.receiver.HeadphoneStateReceiver;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.DialogUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.IToast;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.utils.Utils;
import com.sylavia.homework_student.utils.ViewHolder;
import com.sylavia.homework_student.widget.MagicTextView;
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
 * State lives in fields shared by the click handlers, the network callbacks, the countdown and the
 * grid adapter, so changing one flag such as quitState or completeState changes what every other
 * path shows or allows.
 */
public class NewZiduActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Question list from the homework detail response. setContent indexes it with currentQuestion,
     * so it must be loaded before any call to setContent.
     */
    private List<QuestionText> questionTexts;
    private ArrayList<OralBody> oralBodies;
    private int newHomeworkId;//新接口下的作业id
    private String publishTime;
    private MagicTextView mScrollTitle;//作业名
    private ImageView iv_record;
    private MyTextView tv_content, tv_title, tv_prompt, tv_time, tv_back;
    private GridView mGridView;
    private RelativeLayout rl_record, rl_submit;
    /**
     * Seconds counter reset to zero by startRecord, incremented by the TimerTask built in
     * startTimer and formatted as mm:ss by WeakHandler.
     */
    private int recordSeconds = 0;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private WeakHandler mHandler;
    /**
     * dir is the audio folder on external storage and mFileName is the current recording's name,
     * set in startRecord. Recording, playback, upload, re-record and onDestroy all reach the same
     * file through new File(dir, mFileName).
     */
    private String dir, mFileName;
    private MediaPlayer player;
    private Adapter adapter;
    /**
     * One entry per grid cell, shared by reference with Adapter. true draws a numbered, finished
     * question; false draws a blank cell for the recording not yet uploaded, which plays it when
     * tapped. Every change needs adapter.notifyDataSetChanged() before the grid updates.
     */
    private ArrayList<Boolean> completeState;//各题录制状态

    private HeadphoneStateReceiver mHeadphoneReceiver;

    /**
     * The three values quitState can take. quit() picks its exit message from them, and the submit
     * button uses them to choose between uploading, moving on and submitting.
     */
    private static final int UNSTARTED = 0;
    private static final int UNUPLOADED = 1;
    private static final int UPLOADED = 2;
    /**
     * Zero-based index of the question to record, derived in getCurrentIndexPos as nextRecord
     * minus one. setContent treats a value equal to questionTexts.size() as the last question,
     * already recorded.
     */
    private int currentQuestion = 0;//返回的配置所带的下一条该录制的题目index
    private Button bt_reRecord, bt_submit;
    private boolean isDelete;//标记进入 是否是重新录制
    /**
     * Set to UNUPLOADED by endRecord and startPlay, to UPLOADED after a successful upload or when
     * the loaded status is already final, and back to UNSTARTED when the student moves to the next
     * question.
     */
    private int quitState = UNSTARTED;//0:初始状态 1：当前录音录制未上传 2:当前题已经上传 进入下一题或者可以提交作业
    /**
     * Cleared as soon as an upload starts and set again when moving to the next question, so the
     * re-record button does nothing for a segment being or already uploaded.
     */
    private boolean canReRecord = true;//是否允许重新录制
    private MP3Recorder mp3Recorder;//录音
    private boolean isPlaying;//播放
    private ProgressDialog progressDialog;
    private boolean isOpenRecordPermission = true;
    /**
     * True only while the MP3Recorder runs; the record button reads it to decide between starting
     * and stopping.
     */
    private boolean isRecording = false;//是否正在录音

    private RippleLayout rippleLayout;

    private OnDialogClickListener quitListener;


    /**
     * Server-side progress, first from the intent extra. nextRecord is one-based, queryCount is
     * the total shown in the title, and recordStatus is a numeric string where 0 means the final
     * segment is done; it is parsed with Integer.parseInt each time it is read.
     */
    private FushuStatusBody bodyStatus;//录音进度状态


    private MyTextView notice;

    /**
     * 0 means this question's single re-record is still available, because bt_reRecord acts only
     * while this is 0 or less. It is incremented by a re-record or when every segment is already
     * uploaded, and reset to 0 on moving to the next question.
     */
    private int reRecordTime = 0;//每题有一次重录机会

    /**
     * Separate from isRecording: set at the start of startRecord, before the recorder exists, and
     * read by quit() to refuse leaving mid-recording.
     */
    private boolean isrecording = false;//是否正在录音,不能直接返回


    /**
     * Set only when a headphone or call event paused playback. The matching resume event then
     * restarts just a player that such an event paused, not one the student paused in the grid.
     */
    private boolean replayPause = false;//因来电或者耳机拔出导致的暂停
    //录音的时候，需要使用倒计时计时器
    private CountDownTimer recordCountDownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zidu);
        // init looks up views, so it has to run after setContentView has inflated the layout.
        init();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // TODO 如果当前题已经完成了录音并且上传了，仅仅只是没提交作业，是否不能删除
        if (!TextUtils.isEmpty(mFileName)) {//如果录制好了音频，没有提交作业就强制退出，删除音频
            File file = new File(dir, mFileName);
            if (file.exists()) {
                file.delete();
            }
        }
        // The countdown is cancelled here only when mp3Recorder is non-null. endRecord sets
        // mp3Recorder to null, so after a normal stop this block does nothing.
        try {
            if (mp3Recorder != null) {
                if (mp3Recorder.isRecording()) {
                    mp3Recorder.stop();
                    mp3Recorder = null;
                }
                if (recordCountDownTimer != null) {
                    recordCountDownTimer.cancel();
                    recordCountDownTimer = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Pairs with the registerReceiver call in init, so the receiver lives exactly as long as
        // this activity instance.
        unregisterReceiver(mHeadphoneReceiver);
        try {
            // Playback is stopped and released here only while isPlaying is true.
            if (player != null && isPlaying) {
                tv_prompt.setText("短按开始录音");
                player.stop();
                player.release();
                isPlaying = false;
                player = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void init() {
        mScrollTitle = findViewById(R.id.scrollTitle);
        tv_back = findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);

        tv_content = findViewById(R.id.tv_content);
        tv_title = findViewById(R.id.tv_title);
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

        // Recordings go to a fixed Audio folder under external storage; startRecord creates it
        // when it is missing.
        dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SylaVia/Audio/";
        // Defaults to 0 when the intent carries no homeworkId. The value is sent with the detail,
        // upload and submit requests.
        newHomeworkId = getIntent().getIntExtra("homeworkId", 0);
        String title = getIntent().getStringExtra("title");
        mScrollTitle.setText(title);
        // The caller has to supply this extra: the detail callback, quit() and the submit path all
        // read bodyStatus without a null check.
        bodyStatus = (FushuStatusBody) getIntent().getSerializableExtra("status");

        tv_time = findViewById(R.id.tv_time);
        completeState = new ArrayList<>();
        // Starts an asynchronous request. The grid adapter and the question text are set up only
        // once its success callback runs.
        getHomework();
        // Confirming the exit dialog removes this activity through MyActivityManager; cancelling
        // just closes the dialog.
        quitListener = new OnDialogClickListener() {
            @Override
            public void onConfirm() {
                MyActivityManager.getInstance().popOneActivity(NewZiduActivity.this, true);
            }

            @Override
            public void onCancel() {
            }
        };
        mHeadphoneReceiver = new HeadphoneStateReceiver();
        registerReceiver(mHeadphoneReceiver, CommonUtil.getHeadphoneReceiverIntentFilter());
        rippleLayout = (RippleLayout) findViewById(R.id.rippleLayout);
        notice = findViewById(R.id.notice);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Subscribed only between onStart and onStop, so headphone and call events arriving while
        // the screen is stopped are not handled here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread. State 0 resumes playback only if replayPause is set; state 1 pauses
     * a playing player and sets replayPause. Other states are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHeadphoneStateEvent(HeadPhoneStateEvent event) {
        switch (event.getHeadPhoneState()) {
            case 0:
                if (replayPause) {
                    player.start();
                    replayPause = false;
                }
                break;
            // Pausing keeps the MediaPlayer alive, so the later resume calls start() on the same
            // instance. Exceptions from the player's state are swallowed.
            case 1:
                try {
                    if (player != null) {
                        if (player.isPlaying()) {
                            player.pause();
                            replayPause = true;
                        }
                    }
                } catch (Exception e) {

                }
                break;
        }
    }

    /**
     * Same pause and resume logic as the headphone handler, but with the states swapped: 0 pauses
     * and 1 resumes. Both handlers share replayPause, so a call event can resume playback that a
     * headphone event paused, and the other way round.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTelephonyStateEvent(TelephonyStateEvent event) {
        switch (event.getPhoneState()) {
            case 0: {
                try {
                    if (player != null) {
                        if (player.isPlaying()) {
                            player.pause();
                            replayPause = true;
                        }
                    }
                } catch (Exception e) {

                }
            }
            break;
            case 1:
                if (replayPause) {
                    player.start();
                    replayPause = false;
                }
                break;
        }
    }


    /**
     * 作业详情
     */
    private void getHomework() {
        // Loads the homework detail and builds the first screen from it together with bodyStatus.
        // The request carries the stored userId and token, the homework id and the fixed type
        // HomeworkTypeVoice.
        final RequestParams params = new RequestParams(HttpUtil.GET_HOMEWORK_DETAIL_V2);
        HashMap<String, Object> map = new HashMap<>();
        final String userId = SharedPreferencesUtil.getLoginPreference(NewZiduActivity.this).getString("userId", "");
        final String token = SharedPreferencesUtil.getLoginPreference(NewZiduActivity.this).getString("token", "");
        map.put("userId", userId);
        map.put("token", token);
        map.put("homeworkId", String.valueOf(newHomeworkId));
        map.put("type", "HomeworkTypeVoice");
        HttpUtil.getInstance().post(NewZiduActivity.this, params, map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                HomeWork homework = JSON.parseObject(result, HomeWork.class);
                int status = homework.getHeader().getStatus();
                // Header status 0 means success. Any other status goes to
                // CommonUtil.dealStatusCode along with the server's detail text.
                if (status == 0) {
                    HomeWorkBody body = homework.getBody();
                    // Keeps only the text before the first space of the publish time; it becomes
                    // part of the recording file name. A value with no space is kept whole.
                    publishTime = body.getPublishTimeInSec().split(" ")[0];
                    HomeworkDetail detail = body.getHomeworkDetail();
                    questionTexts = detail.getQuestionTexts();


                    // TODO 只打算获取当前录音的position，其他补全的题目只展示索引即可，并且需在ui上标注，未录制的题目暂时先不显示
                    getCurrentIndexPos();
                    // A negative index means getCurrentIndexPos has already shown its message and
                    // called finish(), so nothing else is built.
                    if (currentQuestion < 0) {
                        return;
                    }
                    if (currentQuestion > 0) {
                        // Marks every earlier question as done: currentQuestion 2 gives [true,
                        // true]. With 0 the list stays empty and the notice stays visible.
                        for (int i = 0; i < currentQuestion; i++) {//初始化题号列表，当currentQuestion=0时，即今日所有题目未开始录制
                            completeState.add(true);
                            notice.setVisibility(View.GONE);
                        }
                    }
                    // The adapter keeps this same list, so later add, remove and clear calls on
                    // completeState show up after notifyDataSetChanged.
                    adapter = new Adapter(completeState);
                    mGridView.setAdapter(adapter);

                    //设置recordStatus,0-该题为最后一题
                    if (Integer.parseInt(bodyStatus.getRecordStatus()) == 0) {
                        // recordStatus 0 means every segment is uploaded. The screen opens
                        // straight on the submit panel with the submit label, re-record locked
                        // through reRecordTime, the title from nextRecord/queryCount, and
                        // quitState UPLOADED.
                        rl_record.setVisibility(View.GONE);
                        rl_submit.setVisibility(View.VISIBLE);
                        bt_submit.setText("提交作业");

                        //让重录按钮不可点击
                        reRecordTime++;
                        bt_reRecord.setBackgroundResource(R.drawable.homework_button_gray);
                        bt_reRecord.setTextColor(ContextCompat.getColor(NewZiduActivity.this, R.color.gray));

                        tv_title.setText(bodyStatus.getNextRecord() + "/" + bodyStatus.getQueryCount());
                        notice.setVisibility(View.GONE);
                        quitState = UPLOADED;
                        try {
                            //所有已录的题目都标记为已完成
                            completeState.clear();
                            // Rebuilds the cells from nextRecord rather than currentQuestion;
                            // nextRecord 5, for example, gives five finished cells.
                            for (int i = 0; i < bodyStatus.getNextRecord(); i++) {
                                completeState.add(true);
                                notice.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            IToast.showCenter(NewZiduActivity.this, "您已经完成了所有复述录音,请提交");
                            e.printStackTrace();
                        }
                    } else {
                        // Evaluated left to right, numbers first: currentQuestion 2 with 5
                        // questions gives 3 and then "3/5".
                        tv_title.setText(currentQuestion + 1 + "/" + questionTexts.size());
                    }
                    // Called on both branches, so the segment text matches currentQuestion after a
                    // successful load.
                    setContent();
                } else {
                    CommonUtil.dealStatusCode(NewZiduActivity.this, homework.getHeader().getStatus(), homework.getHeader().getDetail());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request only shows a toast; nothing is retried.
                IToast.showCenter(NewZiduActivity.this, "链接超时3,请重试");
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
     * 按钮点击监听
     *
     * @param view view
     */
    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        // Dispatches the four controls. Every path except a throttled submit click reaches the
        // tracking call at the end.
        switch (view.getId()) {
            case R.id.tv_back:
                quit();
                break;
            case R.id.iv_record_button:
                // The same button starts and stops. A start goes through the permission check
                // first; a stop calls endRecord and then cancels the countdown so that it cannot
                // fire onFinish later.
                if (!isRecording) {//未在录音则开始录音，否则再次按下结束录音
                    StartRecordRuntimeDetected();
                } else {
                    endRecord();
                    iv_record.setBackgroundResource(R.drawable.bofang_normal);
                    tv_prompt.setText("短按开始录音");
                    if (recordCountDownTimer != null) {
                        recordCountDownTimer.cancel();
                        recordCountDownTimer = null;
                    }
                }
                break;
            // Re-record works once per question and only before upload starts. It stops playback,
            // returns to the record panel, deletes the recorded file, uses up the re-record
            // chance, and drops the last grid cell, which is the false entry endRecord added.
            case R.id.bt_reRecord://重新录制本题
                if (canReRecord) {
                    if (reRecordTime <= 0) {
                        if (player != null && isPlaying) {
                            tv_prompt.setText("短按开始录音");
                            player.stop();
                            player.release();
                            isPlaying = false;
                            adapter.notifyDataSetChanged();
                            player = null;
                        }
                        rl_submit.setVisibility(View.GONE);
                        rl_record.setVisibility(View.VISIBLE);
                        new File(dir, mFileName).delete();
                        reRecordTime++;
                        int postion = completeState.size() - 1;
                        completeState.remove(postion);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            case R.id.bt_submit://先用这个表示提交，即使是题的名称也是提交，二者只有在文字上的区别
                // When Utils.isFastClick() returns false the click is dropped. It is still
                // reported to the tracker here, because the early return skips the tracking call
                // at the end.
                if (!Utils.isFastClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                // Any playback is stopped and released before the file is uploaded or deleted.
                if (player != null && isPlaying) {
                    tv_prompt.setText("短按开始录音");
                    player.stop();
                    player.release();
                    isPlaying = false;
                    adapter.notifyDataSetChanged();
                    player = null;
                }

                // UNUPLOADED uploads the current recording. UPLOADED either submits the homework
                // when recordStatus is 0 or resets the screen for the next question. UNSTARTED
                // falls through to the error toast.
                if (quitState == UNUPLOADED) {//表示当前状态是完成了一次录音，并且没有上传
                    uploadFilesAndVerify();
                } else if (quitState == UPLOADED) {
                    if (Integer.parseInt(bodyStatus.getRecordStatus()) == 0) {
                        //如果是最后一条
                        completeAllRecords();
                    } else {//继续答题，那么刷新当前界面即可
                        // Moves on using the bodyStatus returned by the last upload:
                        // currentQuestion is recomputed, the title shows nextRecord/queryCount,
                        // the label returns to the upload text, the new segment text appears, and
                        // the re-record chance and canReRecord are restored.
                        rl_record.setVisibility(View.VISIBLE);
                        rl_submit.setVisibility(View.GONE);
                        getCurrentIndexPos();
                        tv_title.setText(bodyStatus.getNextRecord() + "/" + bodyStatus.getQueryCount());
                        bt_submit.setText("上传本题");
                        setContent();
                        quitState = UNSTARTED;
                        // The upload callback already deleted this file after success;
                        // File.delete() just returns false when the file is gone.
                        new File(dir, mFileName).delete();
                        reRecordTime = 0;
                        bt_reRecord.setBackgroundResource(R.drawable.button_chongxinluzhi_selector);
                        canReRecord = true;
                        notice.setVisibility(View.GONE);
                    }

                } else {
                    // Reached with quitState UNSTARTED, that is, when submit is tapped before
                    // anything was recorded.
                    IToast.showCenter(NewZiduActivity.this, "异常状态5" + ":State=" + quitState);
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    /**
     * 手机回退键监听
     *
     * @param keyCode keyCode
     * @param event   event
     * @return boolean
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key, quit() decides and super is not called, so the default back handling
        // does not run and leaving goes through the confirm dialog.
        if (keyCode == event.KEYCODE_BACK) {
            quit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 退出录音管理界面
     */
    private void quit() {
        // Refuses to leave while isrecording is set, which covers the span from startRecord to
        // endRecord or to a failed start.
        if (isrecording) {
            IToast.showCenter(NewZiduActivity.this, "录音过程中不允许退出作业，如果退出请停止录音。");
            return;
        }
        String content = "";
        // The message follows quitState and is then replaced by the unsubmitted-homework message
        // when recordStatus is 0. A non-numeric recordStatus keeps the quitState message.
        if (quitState == UNSTARTED) {
            content = "您还未开始本段录音，下次继续答题时将从当前情景段开始，是否退出？";
        } else if (quitState == UNUPLOADED) {
            content = "您还未上传本段录音，下次继续答题时系统不会保留本段录音，是否退出？";
        } else {
            content = "您已上传本段录音，下次继续答题时将从下一情景段开始，是否退出？";
        }
        try {
            if (Integer.parseInt(bodyStatus.getRecordStatus()) == 0) {
                content = "您已完成了本次自读作业,但是还没提交,是否退出？？";
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // The dialog's confirm goes to quitListener, which removes the activity.
        DialogUtil.exitRecord(NewZiduActivity.this, content, quitListener);
    }

    /**
     * 改变录音以及展示的列表项数据
     */
    private void setContent() {
        int count, count1;
        // count is the one-based label and count1 is the list index. Normally they are
        // currentQuestion+1 and currentQuestion, so 2 gives "第3段" and index 2. When
        // currentQuestion equals the list size, e.g. 5 of 5, they become 5 and 4, so the last
        // question shows without going out of range.
        if (currentQuestion == questionTexts.size()) {//当前已经是最后一题，并且已经录音，我们的提交应该还是按照这个已经录音过的题的集合去提交
            count = currentQuestion;
            count1 = currentQuestion - 1;
        } else {
            count = currentQuestion + 1;
            count1 = currentQuestion;
        }
        // Builds a bold dark-gray prefix and the question text in the same color as HTML, then
        // renders it through Html.fromHtml.
        String mContent = "<font color='#333333'><b>" + "第" + "</b></font>" +
                "<font color='#333333'><b>" + count + "</b></font>" +
                "<font color='#333333'><b>" + "段情景：" + "</b></font>" +
                "<font color='#333333'>" + questionTexts.get(count1).getQuestionText() + "</font>";
        tv_content.setText((Html.fromHtml(mContent)));

    }


    /**
     * 开始计时器
     */
    private void startTimer() {
        // Cancels any previous Timer and makes a new one. The task is created only on the first
        // call, and it increments recordSeconds when it runs.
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
                    ++recordSeconds;
                }
            };
        }

    }

    /**
     * 开始录音
     *
     * @return 是否成功开始录音
     */
    boolean startRecord() {
        // Returns true once the recorder has started. On any exception isrecording is cleared and
        // a toast explains the failure, with a specific message when the exception text is
        // audio_exist.
        recordSeconds = 0;
        // isrecording blocks quit() while recording. It is cleared in endRecord, and in the catch
        // below when the recording fails to start.
        isrecording = true;
        try {
            String userNumber = SharedPreferencesUtil.getLoginPreference(NewZiduActivity.this).getString("userName", "");
            // Name pattern userName_publishTime_自读_第N段.mp3 with N = currentQuestion + 1, so
            // re-recording the same segment reuses the same name.
            mFileName = userNumber + "_" + publishTime + "_自读_第" + (currentQuestion + 1) + "段.mp3";
            File dirFile = new File(dir);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }

            //存储位置
            File recordFile = new File(dir, mFileName);
            // Any previous file with this name is deleted and recreated empty before the recorder
            // writes to it.
            if (!recordFile.exists()) {
                recordFile.createNewFile();
            } else {
                recordFile.delete();
                recordFile.createNewFile();
            }
            //设置录音存储位置
            mp3Recorder = new MP3Recorder(recordFile);
            mp3Recorder.start();

            rippleLayout.startRippleAnimation();
            iv_record.setBackgroundResource(R.drawable.bofang_press);
            // Set only after start() returned, so a failed start leaves the button in its start
            // state.
            isRecording = true;
            //录音时间设置成15分钟，最后倒计时还有30秒时，字体展示为红色
            //倒计时开始
            if (recordCountDownTimer == null) {//保证全局只有一个倒计时器
                tv_time.setText("15:00");
                tv_time.setTextColor(ContextCompat.getColor(NewZiduActivity.this, R.color.seekbar_blue));
                // 15 * 60 * 1000 = 900000 ms in total, with a tick every 1000 ms.
                recordCountDownTimer = new CountDownTimer(15 * 60 * 1000, 1000) {
                    @Override
                    public void onTick(long l) {
                        // Converts the remaining milliseconds to m:ss: 125000 gives m=125, min 2,
                        // sec 5 and "2:05". From 30 seconds left, the text turns red.
                        long m = l / 1000;
                        long min = m / 60;
                        long sec = m % 60;
                        String time = min + ":" + (sec < 10 ? "0" + sec : sec);
                        tv_time.setText(time);
                        if (m <= 30) {
                            tv_time.setTextColor(Color.RED);
                        } else {
                            tv_time.setTextColor(ContextCompat.getColor(NewZiduActivity.this, R.color.seekbar_blue));
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Nulling the field before endRecord lets the next startRecord build a new
                        // countdown. Recording stops by itself when the 15 minutes run out.
                        recordCountDownTimer = null;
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
            isrecording = false;
            // The exception message tells a recorder already in use apart from other start
            // failures.
            if ("audio_exist".equals(e.getMessage())) {
                IToast.showCenter(NewZiduActivity.this, "AudioRecord已被占用,请重试");
            } else {
                IToast.showCenter(NewZiduActivity.this, "录制初始化失败,请重试");
            }
            return false;
        }
    }

    /**
     * Ends a recording and switches to the submit panel. The recorder is stopped and released only
     * if it is still recording, but the panel switch, the new false grid cell and quitState
     * UNUPLOADED happen on every call, so each call adds one cell.
     */
    private void endRecord() {
        if (mp3Recorder != null && mp3Recorder.isRecording()) {
            mp3Recorder.stop();
            mp3Recorder.release();
            mp3Recorder = null;
            isRecording = false;
            iv_record.setBackgroundResource(R.drawable.bofang_normal);
            tv_time.setText("");
        }
        tv_prompt.setText("短按开始录音");
        rl_record.setVisibility(View.GONE);
        rl_submit.setVisibility(View.VISIBLE);
        // A used re-record chance shows the gray button; otherwise the active selector is shown.
        if (reRecordTime != 0) {
            bt_reRecord.setBackgroundResource(R.drawable.homework_button_gray);
        } else {
            bt_reRecord.setBackgroundResource(R.drawable.button_chongxinluzhi_selector);
        }
        // Needs adapter, which exists only after getHomework succeeded.
        completeState.add(false);
        adapter.notifyDataSetChanged();

        rippleLayout.stopRippleAnimation();
        quitState = UNUPLOADED;
        isrecording = false;
        // Drops the player reference without releasing it and clears isPlaying, so the next
        // playback builds a new MediaPlayer for the new file.
        if (player != null) {
            player = null;
            isPlaying = false;
        }
    }


    /**
     * 播放答题音频
     */
    public void startPlay() {
        // Plays the current recording from its grid cell. A non-null player is resumed with
        // start(); otherwise a new MediaPlayer is prepared for the file and started in its
        // prepared callback.
        quitState = UNUPLOADED;
        final File file = new File(dir, mFileName);
        // Nothing happens when the file is missing, for example after a successful upload deleted
        // it.
        if (!file.exists()) {
            return;
        }
        if (player != null) {
            player.start();
            isPlaying = true;
        } else {
            player = new MediaPlayer();
            // At the end of playback the player is released and nulled, and the grid is redrawn,
            // which gives the tapped cell its still background again.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    tv_prompt.setText("短按开始录音");
                    try {
                        mp.stop();
                        mp.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    isPlaying = false;
                    adapter.notifyDataSetChanged();
                    player = null;//置空player，重新走init
                }
            });
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    //准备完成后再开始播放
                    mp.start();
                    mp.setVolume(1.0f, 1.0f);
                    isPlaying = true;
                }
            });
            try {
                // prepare() is synchronous. On IOException the player is released and nulled, so
                // the next tap starts over with a new player.
                player.reset();
                player.setDataSource(NewZiduActivity.this, Uri.fromFile(file));
                player.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                player.release();
                player = null;
            }
        }
    }

    /**
     * Stops a second upload while one is in flight; it is set before the request and cleared in
     * onFinished.
     */
    private boolean isOk_uploadFilesAndVerify;

    /**
     * 上传录音
     */
    private void uploadFilesAndVerify() {
        // Re-record is locked before the guard check, so a duplicate tap also leaves it disabled,
        // and a failed upload does not unlock it.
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
        final RequestParams params = new RequestParams(HttpUtil.SELFREADWORKSUBMIT);
        final String userId = SharedPreferencesUtil.getLoginPreference(NewZiduActivity.this).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(NewZiduActivity.this).getString("token", "");
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("homeworkId", "" + newHomeworkId);
        params.addBodyParameter("resourceFile", file);
        params.addBodyParameter("summary", mFileName);
        // Sends bodyStatus's nextRecord as it stood before this upload.
        params.addBodyParameter("curWorkCount", "" + bodyStatus.getNextRecord());
        params.addBodyParameter("token", token);
        HttpUtil.getInstance().uploadFile(NewZiduActivity.this, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                FushuStatus response = JSON.parseObject(result, FushuStatus.class);
                Header header = response.getHeader();
                int status = header.getStatus();
                if (status == 0) {
                    // The response body replaces bodyStatus, and currentQuestion is recomputed
                    // from its nextRecord before the grid is rebuilt.
                    bodyStatus = response.getBody();
                    getCurrentIndexPos();
                    // The server now has the recording, so the local copy is removed and the state
                    // becomes UPLOADED.
                    file.delete();
                    quitState = UPLOADED;
                    // recordStatus 0 switches the button to submit and marks nextRecord cells
                    // done. Otherwise the button reads continue and currentQuestion cells are
                    // marked, e.g. nextRecord 3 gives currentQuestion 2 and two finished cells.
                    int recordStatus = Integer.parseInt(bodyStatus.getRecordStatus());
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
                        adapter.notifyDataSetChanged();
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
                        adapter.notifyDataSetChanged();
                    }
                    notice.setVisibility(View.GONE);
                    IToast.showCenter(NewZiduActivity.this, "上传录音成功");
                } else {
                    CommonUtil.dealStatusCode(NewZiduActivity.this, header.getStatus(), header.getDetail());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                IToast.showCenter(NewZiduActivity.this, "链接超时2,,请重试");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Runs after success or failure: the dialog is dismissed and the guard reset.
                // After an error quitState is still UNUPLOADED, so the next submit tap uploads
                // again.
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

    /**
     * 所有录音完成并上传后，提交作业
     */
    private boolean isOK_completeAllRecords;//提交作业请求是否正在进行

    /**
     * Submits the whole homework once every segment is uploaded. The flag stops a second request
     * while one is running.
     */
    private void completeAllRecords() {
        if (isOK_completeAllRecords) {
            return;
        }
        isOK_completeAllRecords = true;
        try {
            // A dialog already on screen is reused; otherwise a new one is shown.
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("正在提交作业，请稍后...");
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        final RequestParams params = new RequestParams(HttpUtil.CREATSELFREADHOMEWORKRESULT);
        HashMap map = new HashMap();

        final String userId = SharedPreferencesUtil.getLoginPreference(NewZiduActivity.this).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(NewZiduActivity.this).getString("token", "");
        map.put("userId", userId);
        map.put("token", token);
        map.put("homeworkId", "" + newHomeworkId);

        HttpUtil.getInstance().post(NewZiduActivity.this, params, map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // Only the header object is read from the response. Status 0 shows a success
                    // toast, other statuses go to dealStatusCode, and a JSON error is only logged.
                    Header header = JSON.parseObject(object.getString("header"), Header.class);
                    if (header.getStatus() == 0) {
                        IToast.showCenter(NewZiduActivity.this, "提交成功");
                    } else {
                        CommonUtil.dealStatusCode(NewZiduActivity.this, header.getStatus(), header.getDetail());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                IToast.showCenter(NewZiduActivity.this, "链接超时6,请重试");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            // Whatever the outcome, the dialog is dismissed, the flag cleared and the activity
            // removed, so a failed submit also leaves the screen.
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
                MyActivityManager.getInstance().popOneActivity(NewZiduActivity.this, true);
            }
        });
    }


    /**
     * Runtime Permission
     *
     * @param requestCode  requestCode
     * @param permissions  permissions
     * @param grantResults grantResults
     */
    @Override

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 1 belongs to the RECORD_AUDIO request in StartRecordRuntimeDetected. When
        // permission is granted, recording starts at once without another tap.
        if (requestCode == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startRecordRuntime();
        } else {
            Toast.makeText(this, "用户拒绝了权限", Toast.LENGTH_SHORT).show();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Starts recording directly when RECORD_AUDIO is already granted. Otherwise it asks for the
     * permission and leaves the start to onRequestPermissionsResult.
     */
    private void StartRecordRuntimeDetected() {
        if (ContextCompat.checkSelfPermission(NewZiduActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(NewZiduActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        } else {
            startRecordRuntime();
        }
    }

    /**
     * The button image and prompt change only when startRecord reports success.
     */
    private void startRecordRuntime() {
        if (startRecord()) {
            iv_record.setBackgroundResource(R.drawable.bofang_press);
            tv_prompt.setText("录音中，再次短按结束录音");
        }
    }

    //返回的配置所带的下一条该录制的题目index
    private void getCurrentIndexPos() {
        // nextRecord is one-based, so nextRecord 1 gives index 0. nextRecord 0 or less gives a
        // negative index, a toast and finish(). finish() does not return from the calling method,
        // which is why getHomework checks for a negative value after this call.
        currentQuestion = bodyStatus.getNextRecord() - 1;
        if (currentQuestion < 0) {
            IToast.showCenter(NewZiduActivity.this, "休息一下,才能取得好成绩噢");
            NewZiduActivity.this.finish();
        }
    }

    /**
     * 自定义handler,避免内存泄漏
     */
    class WeakHandler extends Handler {
        /**
         * Holds the activity weakly so that queued messages do not keep it reachable;
         * handleMessage returns at once when it has been collected.
         */
        private WeakReference<NewZiduActivity> mReference;

        public WeakHandler(NewZiduActivity activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            NewZiduActivity activity = mReference.get();
            if (activity == null) {
                return;
            }
            super.handleMessage(msg);
            // Formats recordSeconds as zero-padded mm:ss into the prompt; 75, for example, gives
            // "01:15".
            int min = recordSeconds / 60;
            int sec = recordSeconds % 60;
            String minute = min < 10 ? "0" + String.valueOf(min) : String.valueOf(min);
            String second = sec < 10 ? "0" + String.valueOf(sec) : String.valueOf(sec);
            tv_prompt.setText(minute + ":" + second);
        }
    }


    /**
     * Grid adapter over completeState, with one cell per Boolean in question order.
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
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                // A cell is inflated only when no view is recycled; ViewHolder.get then finds its
                // text view.
                view = LayoutInflater.from(NewZiduActivity.this).inflate(R.layout.item_datika, null);
            }
            boolean isLightOn = mList.get(position);
            final MyTextView textView = ViewHolder.get(view, R.id.tv_datika);
            // true marks a finished question, shown with its one-based number and the selected
            // background. Its click listener is cleared because a recycled view may still carry
            // one from a false cell.
            if (isLightOn) {
                textView.setText(String.valueOf(position + 1));
                textView.setBackgroundResource(R.drawable.bg_xuanzhong);
                textView.setTextColor(ContextCompat.getColor(NewZiduActivity.this, R.color.white));
                textView.setOnClickListener(null);
            } else {
                // false marks the unuploaded recording, shown blank; tapping it toggles playback.
                textView.setText("");
                textView.setBackgroundResource(R.drawable.sonic_4);
                textView.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View view) {
                        notice.setVisibility(View.GONE);
                        // Pausing keeps the player, so the next tap resumes it through startPlay.
                        // Otherwise the cell gets the animated background and playback begins.
                        if (isPlaying) {
                            player.pause();
                            isPlaying = false;
                            textView.setBackgroundResource(R.drawable.sonic_4);
                        } else {
                            //设置Background->开始播放
                            textView.setBackgroundResource(R.drawable.anim_sonic);
                            // The anim_sonic background is an AnimationDrawable, so it has to be
                            // started explicitly.
                            AnimationDrawable animationDrawableSucc = (AnimationDrawable) textView.getBackground();
                            animationDrawableSucc.start();
                            startPlay();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
            }
            return view;
        }

    }


}
