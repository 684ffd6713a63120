/*
 * Runs one spoken-answer homework. It fetches the homework detail and streams a single prompt
 * audio behind a read-only progress bar. For each question the student records one MP3 answer, can
 * replay it, can re-record it once, and uploads it. Uploaded answers are stored in OralDao under
 * homeworkId, so on reopening, the count of stored answers decides which question comes next; the
 * prompt's playback position is stored in RecordDao under the prompt URL. Each question moves
 * through these steps: the prompt is prepared (which enables recording), the answer is recorded
 * (endRecord appends an unfinished grid cell), the answer is uploaded (the cell turns finished and
 * quitState becomes UPLOADED), and then the student continues or, after the last question, submits
 * every stored resource id.
 */
package com.sylavia.homework_student.activity.otherhomework;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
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
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.sylavia.homework_student.Interface.OnDialogClickListener;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.db.OralDao;
import com.sylavia.homework_student.db.RecordDao;
import com.sylavia.homework_student.eventbus.HeadPhoneStateEvent;
import com.sylavia.homework_student.eventbus.TelephonyStateEvent;
import com.sylavia.homework_student.global.Constant;
import com.sylavia.homework_student.model.Header;
import com.sylavia.homework_student.model.homework.HomeWork;
import com.sylavia.homework_student.model.homework.HomeWorkBody;
import com.sylavia.homework_student.model.homework.OralBody;
import com.sylavia.homework_student.model.homework.OralResult;
import com.sylavia.homework_student.model.homework.ResourceSpecs;
import com.sylavia.homework_student.model.uploadHomework.Homework;
import com.sylavia.homework_student.receiver.HeadphoneStateReceiver;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.DialogUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.IToast;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.MyCommonCallback;
import com.sylavia.homework_student.utils.PopupWindowUtil;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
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
import org.xutils.x;

public class RecordQuestionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Values of quitState. They choose the quit-dialog text, and they decide whether the submit
     * button uploads, advances or submits.
     */
    private static final int UNSTARTED = 0;//未开始录制本题
    private static final int UNUPLOADED = 1;//未上传本题录音
    private static final int UPLOADED = 2;//已上传本题录音
    
    private RoundedImageView iv_cover;
    private SeekBar seekBar;
    private MyTextView tv_current;
    private MyTextView tv_duration;
    private MyTextView tv_toggle;
    private RelativeLayout rl_record;
    private ImageView iv_record;
    private RelativeLayout rl_submit;
    private Button bt_reRecord;
    private Button bt_submit;
    /**
     * Turns recordSeconds into an mm:ss label in tv_state whenever it handles a message.
     */
    private RecordQuestionActivity.WeakHandler mHandler;
    /**
     * Streams the prompt from recordUrl. One player serves every question, so moving to the next
     * question resumes it from where it stopped instead of preparing it again.
     */
    private MediaPlayer mMediaPlayer;
    private RelativeLayout rl_seekBar;
    /**
     * Plays back the local answer file. startPlay creates it lazily, and it is set back to null
     * after completion, a stop, or a new recording.
     */
    private MediaPlayer replayPlayer;
    
    private GridView mGridView;
    private Adapter adapter;
    /**
     * Holds one entry per recorded question, in order: true once uploaded, false while recorded
     * but not yet uploaded. endRecord appends, re-record removes the last entry and upload sets
     * the last entry, so the last entry stands for the current question.
     */
    private ArrayList<Boolean> completeState;
    /**
     * Decodes the cover image as RGB_565 and keeps it in neither the memory cache nor the disk
     * cache.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheOnDisk(false)
            .cacheInMemory(false)
            .build();
    private MyTextView tv_back;
    private MyTextView tv_state;
    /**
     * Folder on external storage that holds the answer MP3s. It is assigned in init, before any
     * recording can start.
     */
    private String dir;
    private ProgressDialog loadDialog;
    /**
     * Number of questions reported by the server. currentQuestion is zero-based, so titles show
     * currentQuestion + 1.
     */
    private int questionNum = 0;
    private MyHandler playHandler;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private int currentQuestion = 0;
    private MP3Recorder mp3Recorder;
    private OnDialogClickListener quitListener;
    /**
     * Upload results for this homework. It is loaded from OralDao and then appended to on each
     * successful upload; its size gives the next question index, and its resource ids make up the
     * submission.
     */
    private ArrayList<OralBody> oralBodies;
    private int homeworkId;
    private MyTextView notice2;
    private int quitState = UNSTARTED;//0未开始录制，1未上传录制结果，2已上传录制结果
    private MyTextView tv_title;
    private int recordSeconds = 0;
    /**
     * Name of the current answer file inside dir. startRecord rebuilds it every time; re-record,
     * upload and continue each delete the file it names.
     */
    private String mFileName;
    private MyTextView notice1;
    private boolean canReRecord = true;//能否重新录制此题
    /**
     * Counts re-records used on the current question. The button works only while this is 0, so
     * each question gets one re-record; advancing to the next question resets it to 0.
     */
    private int reRecordTime;
    private RippleLayout rippleLayout;
    private CountDownTimer recordCountDownTimer;
    private MyTextView tv_time;
    private boolean isOpenRecordPermission = true;//是否开启了录音权限
    private int lastPosition = -1;//最后一次播放的位置
    /**
     * Download URL of the prompt audio. It is also the key under which RecordDao saves and clears
     * the playback position.
     */
    private String recordUrl;
    private boolean isPlaying = false;//是否正在播放题干
    private boolean isReplaying = false;//是否正在回放录音
    private boolean isRecording = false;//是否正在录音
    private boolean canRecord = false;//是否可以开始录音
    /**
     * Date part of the homework's publish time. It is used only to build answer file names.
     */
    private String publishTime;
    private MyTextView tv_more;
    private boolean isDelete;
    private HeadphoneStateReceiver mHeadphoneReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_question);
        init();
        mHeadphoneReceiver = new HeadphoneStateReceiver();
        // Listens for headphone changes for the activity's lifetime; onDestroy unregisters it.
        registerReceiver(mHeadphoneReceiver, CommonUtil.getHeadphoneReceiverIntentFilter());
    }

    private void init() {
        // Stays visible until the prompt is prepared, or until downloadQuestions finds every
        // question already answered.
        loadDialog=new ProgressDialog(this);
        loadDialog.setMessage("正在加载数据，请稍后...");
        loadDialog.show();

        tv_back = (MyTextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_more = (MyTextView) findViewById(R.id.tv_more);
        tv_more.setOnClickListener(this);
        tv_title = (MyTextView) findViewById(R.id.tv_title);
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
        mHandler = new WeakHandler(this);


        seekBar = (SeekBar) findViewById(R.id.seekBar);
        // Consuming every touch makes the bar display-only. Its progress is set only by MyHandler,
        // and buffering sets its secondary progress.
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        //prepare a mediaplayer
        mMediaPlayer = new MediaPlayer();
        // Fires after playStem's prepareAsync. It starts the prompt and the one-second progress
        // timer, and only from this point does the record button respond.
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                tv_duration.setText(CommonUtil.formatTime(mMediaPlayer.getDuration()));
                mMediaPlayer.start();
                tv_toggle.setText("暂停");
                mTimer = new Timer();
                mTimer.schedule(new MyTimerTask(), 0, 1000);
                isPlaying = true;
                canRecord = true;//题干准备完之后才可以开始录音

                //跳转到上次记录的播放位置
                if(!TextUtils.isEmpty(recordUrl)){
                    RecordDao recordDao = new RecordDao(RecordQuestionActivity.this);
                    int lastPosition = recordDao.query(recordUrl);
                    if(lastPosition>0){
                        mMediaPlayer.seekTo(lastPosition);
                    }
                    recordDao.close();
                }

                //准备好了之后就取消对话框
                if(loadDialog!=null){
                    if(loadDialog.isShowing()){
                        loadDialog.dismiss();
                    }
                }

            }
        });

        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                //播完就清除记录
                RecordDao recordDao = new RecordDao(RecordQuestionActivity.this);
                recordDao.delete(recordUrl);
                recordDao.close();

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
                // The buffering percentage is written unchanged as the bar's secondary progress.
                seekBar.setSecondaryProgress(percent);
            }
        });
        // Confirming the quit dialog closes this activity through MyActivityManager; cancelling
        // leaves everything as it is.
        quitListener = new OnDialogClickListener() {
            @Override
            public void onConfirm() {
                MyActivityManager.getInstance().popOneActivity(RecordQuestionActivity.this, true);
            }

            @Override
            public void onCancel() {

            }
        };

        dir = Environment.getExternalStorageDirectory().getAbsolutePath()+"/SylaVia/Audio/";

        downloadQuestions();

        playHandler = new MyHandler(this);

        notice1 = (MyTextView) findViewById(R.id.notice1);
        notice2 = (MyTextView) findViewById(R.id.notice2);
        rippleLayout = (RippleLayout) findViewById(R.id.rippleLayout);
        tv_time = (MyTextView) findViewById(R.id.tv_time);
        rl_seekBar = (RelativeLayout) findViewById(R.id.rl_seekbar);
    }

    //等界面出现之后再检测录音权限
    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Probes the microphone by configuring a throwaway MediaRecorder and releasing it. Any
            // exception clears isOpenRecordPermission.
            MediaRecorder mMediaRecorder = new MediaRecorder();
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.release();
        } catch (Exception e) {
            isOpenRecordPermission = false;
        }

    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                quit();
                break;
            case R.id.tv_more:
                PopupWindowUtil.initMoreMenu(this, tv_more,null, mMediaPlayer);
                break;
            case R.id.iv_record_button:

                // Ignored until the prompt has been prepared at least once.
                if(!canRecord){
                    break;
                }

                // Pauses the prompt and stops its timer before recording is toggled, so the prompt
                // is not left running during the take.
                if (mMediaPlayer != null && isPlaying && mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                    tv_toggle.setText("播放");
                    if (mTimer != null) {
                        mTimer.cancel();
                    }
                }

                // The same button stops an active recording, or starts one after the RECORD_AUDIO
                // check.
                if(isRecording){
                    endRecord();
                    tv_state.setText("短按开始录音");
                    iv_record.setBackgroundResource(R.drawable.bofang_normal);
                }else {
                    StartRecordRuntimeDetected();
                }
                break;
            case R.id.bt_reRecord:
                // Works once per question, and only before upload, because upload sets canReRecord
                // to false.
                if (reRecordTime > 0 || !canReRecord) {
                    break;
                }
                if (replayPlayer != null) {
                    if (isReplaying) {
                        replayPlayer.stop();
                        isReplaying = false;
                        replayPlayer = null;
                        adapter.notifyDataSetChanged();
                    }
                }
                // Removes the unfinished cell that endRecord appended for the discarded take.
                int lastIndex = completeState.size() - 1;
                completeState.remove(lastIndex);
                adapter.notifyDataSetChanged();
                // Raising the count to 1 blocks a second re-record; endRecord then shows the
                // button grayed.
                reRecordTime++;
                rl_submit.setVisibility(View.GONE);
                rl_record.setVisibility(View.VISIBLE);
                rl_seekBar.setVisibility(View.VISIBLE);
                //删除本地文件
                File file = new File(dir, mFileName);
                file.delete();
                canRecord = true;
                break;
            case R.id.bt_submit:
                // Stops any replay before uploading or moving on, so the player does not keep
                // playing a file that is about to be deleted.
                if(replayPlayer!=null){
                    if(isReplaying){
                        replayPlayer.stop();
                        isReplaying = false;
                        replayPlayer = null;
                        adapter.notifyDataSetChanged();
                    }
                }
                // The first press uploads. After a successful upload, quitState is UPLOADED and
                // the same button advances or submits.
                if (quitState == UNUPLOADED) {
                    upload();
                } else if(quitState==UPLOADED){
                    //未到最后一段，继续情景对话
                    if (currentQuestion != questionNum - 1 && currentQuestion != questionNum) {
                        rl_record.setVisibility(View.VISIBLE);
                        rl_submit.setVisibility(View.GONE);
                        rl_seekBar.setVisibility(View.VISIBLE);
                        // Moving from index 0 to 1 sets the title to 2/3. The button label, quit
                        // state, re-record allowance and notices all return to their values for a
                        // fresh question.
                        currentQuestion += 1;
                        tv_title.setText((currentQuestion + 1) + "/" + questionNum);
                        bt_submit.setText("上传本题");
                        quitState = UNSTARTED;

                        //删除本地文件
                        File file1 = new File(dir, mFileName);
                        file1.delete();

                        //继续播放题干
                        if (mMediaPlayer != null) {
                            mMediaPlayer.start();
                            isPlaying = true;
                            tv_toggle.setText("暂停");
                            mTimer = new Timer();
                            mTimer.schedule(new MyTimerTask(), 0, 1000);
                            canRecord = true;
                        }
                        bt_reRecord.setBackgroundResource(R.drawable.button_chongxinluzhi_selector);
                        canReRecord = true;
                        reRecordTime = 0;
                        notice1.setVisibility(View.GONE);
                        notice2.setVisibility(View.GONE);

                    }
                    //到最后一段，提交作业
                    else {
                        submit();
                    }
                }
                break;
            case R.id.tv_toggle:
                // The prompt cannot be toggled while an answer is replaying or recording.
                if(isReplaying || isRecording){
                    break;
                }
                // The label doubles as state: the play label means the prompt is currently paused.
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
            case R.id.cannotView:
                Log.i("playstate","录音期间不能播放");
                break;
            default:
                break;
        }
        // Reports the click to the Sensors Data analytics tracker, whichever view was clicked.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so headphone and phone events that arrive
        // while the activity is stopped are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 耳机状态切换
     *
     * @param event event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHeadPhoneEvent(HeadPhoneStateEvent event) {
        // State 0 resumes the prompt (only if its label shows play) and the replay; state 1 pauses
        // both. isPlaying is not changed here.
        switch (event.getHeadPhoneState()) {
            case 0:
                if ("播放".equals(tv_toggle.getText().toString())) {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.start();
                        tv_toggle.setText("暂停");
                        mTimer = new Timer();
                        mTimer.schedule(new MyTimerTask(), 0, 1000);
                    }
                }
                if (replayPlayer != null) {
                    if (!replayPlayer.isPlaying()) {
                        replayPlayer.start();
                    }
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
                if (replayPlayer != null) {
                    if (replayPlayer.isPlaying()) {
                        replayPlayer.pause();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 电话状态切换
     *
     * @param event event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTelephonyStateEvent(TelephonyStateEvent event) {
        // Reverse of onHeadPhoneEvent: state 0 pauses the prompt and the replay, and state 1
        // resumes them.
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
                if (replayPlayer != null) {
                    if (replayPlayer.isPlaying()) {
                        replayPlayer.pause();
                    }
                }
                break;
            case 1:
                if ("播放".equals(tv_toggle.getText().toString())) {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.start();
                        tv_toggle.setText("暂停");
                        mTimer = new Timer();
                        mTimer.schedule(new MyTimerTask(), 0, 1000);
                    }
                }
                if (replayPlayer != null) {
                    if (!replayPlayer.isPlaying()) {
                        replayPlayer.start();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops further progress messages from reaching playHandler.
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mMediaPlayer != null) {
            // The position is saved only while the prompt is actually playing. A paused prompt
            // leaves whatever RecordDao already holds.
            if(mMediaPlayer.isPlaying()){
                int position = mMediaPlayer.getCurrentPosition();
                RecordDao recordDao = new RecordDao(RecordQuestionActivity.this);
                recordDao.insert(recordUrl,position);//退出时记录当前播放位置
                recordDao.close();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (replayPlayer != null) {
            if (isReplaying) {
                replayPlayer.stop();
                isReplaying = false;
                replayPlayer = null;
            }
        }

        //注销广播
        unregisterReceiver(mHeadphoneReceiver);

    }


    /**
     * 开始录制本段音频
     */
    void startRecord() {
        // Creates the answer file, starts MP3 capture and starts a 60-second limit. A failure
        // shows a toast and leaves isRecording false.
        recordSeconds = 0;
        try {
            //用于保存情景段
            mFileName = SharedPreferencesUtil.getLoginPreference(RecordQuestionActivity.this).getString("userName", "")
                    +"_"+publishTime+ "_录音问题_第" + (currentQuestion + 1) + "段.mp3";
            File file = new File(dir);
            if (!file.exists())
                file.mkdirs();
            file = new File(dir, mFileName);
            // A file left from an earlier take is deleted and created again, so the recorder
            // writes into an empty file.
            if (!file.exists())
                file.createNewFile();
            else {
                file.delete();
                file.createNewFile();
            }
            //使用lame压缩输出mp3音频
            mp3Recorder = new MP3Recorder(file);
            mp3Recorder.start();
            isRecording = true;
            rippleLayout.startRippleAnimation();
            iv_record.setBackgroundResource(R.drawable.bofang_press);
            // Created only when none exists. endRecord cancels the timer and sets it to null, so
            // each take gets a new 60-second limit.
            if(recordCountDownTimer==null){
                tv_time.setText("1:00");
                tv_time.setTextColor(ContextCompat.getColor(this,R.color.seekbar_blue));
                recordCountDownTimer = new CountDownTimer(1000 * 60, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // millisUntilFinished 45300 gives 45 s and the label 0:45. 9800 gives 9 s
                        // and the label 0:09, shown in red because 10 s or less remain.
                        long seconds = millisUntilFinished / 1000;

                        long minute,second;
                        minute = seconds/60;
                        second = seconds%60;
                        String text = minute+":";
                        if(second<10){
                            text = text + "0" + second;
                        }else {
                            text = text + second;
                        }

                        tv_time.setText(text);
                        if(seconds<=10){
                            tv_time.setTextColor(Color.RED);
                        }else {
                            tv_time.setTextColor(ContextCompat.getColor(RecordQuestionActivity.this,R.color.seekbar_blue));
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
            IToast.showCenter(this, "录制初始化失败,请重试");
        }
    }

    /**
     * 停止录制本段音频
     */
    private void endRecord() {
        // The recorder is stopped only if it is still running, so calling this after a failed
        // start or a second time does no harm.
        if (null != mp3Recorder && mp3Recorder.isRecording()) {
            mp3Recorder.stop();
            mp3Recorder = null;
        }
        isRecording = false;
        File file = new File(dir, mFileName);
        rippleLayout.stopRippleAnimation();
        if(recordCountDownTimer!=null){
            recordCountDownTimer.cancel();
            recordCountDownTimer = null;
        }
        iv_record.setBackgroundResource(R.drawable.bofang_normal);
        tv_time.setText("");
        rl_record.setVisibility(View.GONE);
        rl_submit.setVisibility(View.VISIBLE);
        rl_seekBar.setVisibility(View.GONE);
        //设置本题录音结束,此时还未上传
        bt_reRecord.setBackgroundResource(reRecordTime == 0 ? R.drawable.button_chongxinluzhi_selector : R.drawable.homework_button_gray);
        bt_reRecord.setTextColor(ContextCompat.getColor(this, reRecordTime == 0 ? R.color.text_color : R.color.gray));

        // Appends the unfinished cell for this take. upload turns it to true, and re-record
        // removes it.
        completeState.add(false);
        adapter.notifyDataSetChanged();
        quitState = UNUPLOADED;
        // Drops any earlier replay player so that the next replay prepares the new file.
        if (replayPlayer != null) {
            replayPlayer = null;
            isReplaying = false;
        }
    }

    /**
     * 播放录音
     */

    public void startPlay() {
        // Playing back an answer means it is not yet uploaded, so the quit dialog warns that it
        // will be lost.
        quitState = UNUPLOADED;

        File file = new File(dir, mFileName);
        // Returns without action once the file is gone, for example after a successful upload has
        // deleted it.
        if (!file.exists())
            return;

        // The first call builds a player for the file and prepares it. Later calls reuse the
        // existing player and resume it from where the grid click paused it.
        if (replayPlayer == null) {
            replayPlayer = new MediaPlayer();
            replayPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Setting the player to null makes the next click prepare again from the
                    // start. Refreshing the grid rebuilds the cell with its static background,
                    // which ends the animation.
                    if (replayPlayer != null) {
                        replayPlayer.stop();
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
                    replayPlayer.setVolume(1.0f,1.0f);
                    isReplaying = true;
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
     * 上传录音
     */
    private void upload() {

        // Grays the re-record button before the request is sent.
        bt_reRecord.setBackgroundResource(R.drawable.homework_button_gray);
        //设置用户上传录音之后就不能再重新录音了
        canReRecord = false;
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在上传录音，请稍后...");
        progressDialog.show();
        final File file = new File(dir, mFileName);
        RequestParams params = new RequestParams(HttpUtil.UPLOAD_ORAL_AUDIO);
        // Sends the answer file as the multipart field resourceFile.
        params.addBodyParameter("resourceFile", file);
        params.addBodyParameter("summary", "测试提交文件");
        HttpUtil.getInstance().uploadFile(this, params, new Callback.CommonCallback<String>() {


            @Override
            public void onSuccess(String result) {
                OralResult oralResult = JSON.parseObject(result, OralResult.class);
                Header header = oralResult.getHeader();
                if (header.getStatus() == 0) {
                    OralBody oralBody = oralResult.getBody();

                    // Marks the last cell, which belongs to the current question, as finished.
                    int lastIndex = completeState.size() - 1;
                    completeState.set(lastIndex, true);
                    adapter.notifyDataSetChanged();
                    progressDialog.dismiss();
                    // Stored locally so that reopening the homework skips this question and
                    // includes its resource id in the submission.
                    OralDao oralDao = new OralDao(RecordQuestionActivity.this);
                    oralDao.saveOralMessage(oralBody, homeworkId);
                    oralDao.close();
                    // The local file is deleted, so this question can no longer be replayed.
                    file.delete();
                    notice2.setVisibility(View.GONE);
                    oralBodies.add(oralBody);
                    quitState = UPLOADED;
                    // On the last question the label changes to the submit text; otherwise it
                    // shows the continue text.
                    bt_submit.setText(currentQuestion == questionNum - 1 ? "提交作业" : "继续答题");
                } else {
                    CommonUtil.dealStatusCode(RecordQuestionActivity.this, header.getStatus(), header.getDetail());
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
                // Dismisses the progress dialog on every outcome, because onSuccess dismisses it
                // only when the status is 0.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * 提交作业
     */
    private void submit() {
        // Collects the resource ids of every stored upload, including those loaded from OralDao in
        // earlier sessions, in upload order.
        ArrayList<String> urlList = new ArrayList<>();
        for (OralBody bean : oralBodies) {
            urlList.add(String.valueOf(bean.getResourceId()));
        }
        Homework homework = new Homework();
        // Reads homeworkId from the intent with the same default of 18 used by downloadQuestions.
        homework.setHomeworkId(String.valueOf(getIntent().getIntExtra("homeworkId", 18)));
        homework.setOralAudios(urlList);
        HashMap<String, Object> map = new HashMap<>();
        String userId = SharedPreferencesUtil.getLoginPreference(this).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(this).getString("token", "");
        map.put("userId", userId);
        map.put("token", token);
        map.put("clientId", Constant.deviceId);
        map.put("osType", "Android");
        map.put("homeworkResult", homework);
        RequestParams params = new RequestParams(HttpUtil.SUBMIT_HOMEWORK);
        // The request body is the whole map serialized as JSON; the Homework object is nested
        // under homeworkResult.
        params.setBodyContent(JSON.toJSONString(map));

        x.http().post(params, new MyCommonCallback(getApplicationContext()) {


            @Override
            public void onSuccess(String result) {

                Log.i("onSuccess", result);

                try {
                    JSONObject object = new JSONObject(result);
                    // Reads only the header to learn the status.
                    String headerString = object.getString("header");
                    Header header = JSON.parseObject(headerString, Header.class);
                    int status = header.getStatus();
                    if (status == 0) {
                        //跳转到答题完成界面
                        Intent intent = new Intent(RecordQuestionActivity.this, RecordQuestionCompleteActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        // Opens the completion screen, closes this one, and deletes this
                        // homework's stored answers, so a later visit starts from question one.
                        MyActivityManager.getInstance().popOneActivity(RecordQuestionActivity.this, false);
                        OralDao oralDao = new OralDao(RecordQuestionActivity.this);
                        oralDao.deleteOrals(homeworkId);
                        oralDao.close();
                    } else {
                        CommonUtil.dealStatusCode(RecordQuestionActivity.this, status, header.getDetail());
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

    /**
     * 加载已答题题目数，答过的题不能再答，直接到下一道题或者提交
     */
    private void downloadQuestions() {
        // Requests the voice homework detail for the homeworkId passed in the intent, defaulting
        // to 18.
        homeworkId = getIntent().getIntExtra("homeworkId", 18);
        RequestParams params = new RequestParams(HttpUtil.GET_HOMEWORK_DETAIL_V2);
        HashMap<String, Object> map = new HashMap<>();
        String userId = SharedPreferencesUtil.getLoginPreference(this).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(this).getString("token", "");
        map.put("userId", userId);
        map.put("token", token);
        map.put("homeworkId", String.valueOf(homeworkId));
        map.put("type", "HomeworkTypeVoice");
        HttpUtil.getInstance().post(this, params, map, new MyCommonCallback(getApplicationContext()) {


            @Override
            public void onSuccess(String result) {

                HomeWork work = JSON.parseObject(result, HomeWork.class);
                Header header = work.getHeader();
                if (header.getStatus() == 0) {
                    HomeWorkBody body = work.getBody();

                    //获得发布时间
                    publishTime = body.getPublishTimeInSec().split(" ")[0];

                    List<ResourceSpecs> resourceSpecs = body.getHomeworkDetail().getResourceSpecs();
                    String bgImage = body.getLongAudioBitmap();
                    ImageLoader.getInstance().displayImage(bgImage, iv_cover, options);
                    // Image resources are skipped. The block below runs once for each remaining
                    // resource, so with several of them, recordUrl ends up holding the URL of the
                    // last one.
                    for (ResourceSpecs resourceSpec : resourceSpecs) {
                        if ("Image".equals(resourceSpec.getResourceType()))
                            continue;
                        recordUrl = resourceSpec.getDownloadUrl();

                        RecordDao recordDao = new RecordDao(RecordQuestionActivity.this);
                        // Keeps the saved position in lastPosition, where MyHandler seeks to it on
                        // its first tick.
                        lastPosition = recordDao.query(recordUrl);
                        recordDao.close();

                        questionNum = body.getQuestionNum();
                        completeState = new ArrayList<>();
                        OralDao oralDao = new OralDao(RecordQuestionActivity.this);
                        oralBodies = oralDao.queryOrals(homeworkId);
                        oralDao.close();
                        // Adds one finished cell per stored answer, up to questionNum. Two stored
                        // answers out of five questions give two cells, and currentQuestion
                        // becomes 2.
                        for (int i = 0; i < questionNum; i++) {
                            if (i < oralBodies.size()) {
                                completeState.add(true);
                                notice1.setVisibility(View.GONE);
                                notice2.setVisibility(View.GONE);
                            }
                        }

                        //更新当前该做的题目序数
                        currentQuestion = oralBodies.size();

                        //如果都答过了，则隐藏录音和答题界面，显示提交界面
                        if (currentQuestion == questionNum) {
                            rl_record.setVisibility(View.GONE);
                            rl_submit.setVisibility(View.VISIBLE);
                            rl_seekBar.setVisibility(View.GONE);
                            bt_submit.setText("立即提交");

                            reRecordTime++;
                            bt_reRecord.setBackgroundResource(reRecordTime == 0 ? R.drawable.button_chongxinluzhi_selector : R.drawable.homework_button_gray);
                            bt_reRecord.setTextColor(ContextCompat.getColor(RecordQuestionActivity.this, reRecordTime == 0 ? R.color.text_color : R.color.gray));

                            tv_title.setText(currentQuestion+"/"+questionNum);

                            if(loadDialog!=null){
                                if(loadDialog.isShowing()){
                                    loadDialog.dismiss();
                                }
                            }
                            quitState = UPLOADED;
                        }
                        //如果没答完的话，就开始播放题目
                        else {
                            // Otherwise the prompt starts; its onPrepared handler dismisses
                            // loadDialog. With two stored answers out of five, the title reads
                            // 3/5.
                            playStem();
                            tv_title.setText((currentQuestion + 1)+"/"+questionNum);
                        }


                        // The adapter wraps completeState itself, so later appends, removals and
                        // updates appear after notifyDataSetChanged.
                        adapter = new RecordQuestionActivity.Adapter(completeState);
                        mGridView.setAdapter(adapter);

                    }
                } else {
                    CommonUtil.dealStatusCode(RecordQuestionActivity.this, work.getHeader().getStatus(), work.getHeader().getDetail());
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Resets the shared player and prepares the prompt URL asynchronously; the onPrepared handler
     * in init then starts it. An IOException is only logged.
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

    private void quit() {
        // Chooses the warning from quitState: uploaded, recorded but not uploaded, or not started.
        DialogUtil.exitRecord(this,
                (quitState == UPLOADED ? "您已上传本段录音，下次继续答题时将从下一情景段开始，是否退出？" :
                        quitState == UNUPLOADED ? "您还未上传本段录音，下次继续答题时系统不会保留本段录音，是否退出？" :
                                "您还未开始本段录音，下次继续答题时将从当前进度开始，是否退出？"),
                quitListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens the same confirmation dialog as the back label; super is not called
        // for it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            quit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 1 is the one StartRecordRuntimeDetected uses. A denial shows a toast and
        // starts nothing.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            startRecordRuntime();
        else
            Toast.makeText(this, "用户拒绝了权限", Toast.LENGTH_SHORT).show();
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * If RECORD_AUDIO is not granted, asks for it and continues in onRequestPermissionsResult;
     * otherwise starts recording at once.
     */
    private void StartRecordRuntimeDetected() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                    .RECORD_AUDIO}, 1);
        } else {
            startRecordRuntime();
        }
    }

    private void startRecordRuntime() {
        startRecord();
        iv_record.setBackgroundResource(R.drawable.bofang_press);
        tv_state.setText("正在录音");
    }

    /**
     * Checks its weak reference and ignores messages once it has been cleared. For example,
     * recordSeconds 75 shows as 01:15 and 5 as 00:05.
     */
    class WeakHandler extends Handler {
        private WeakReference<RecordQuestionActivity> mReference;

        public WeakHandler(RecordQuestionActivity activity) {
            this.mReference = new WeakReference<RecordQuestionActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mReference.get() == null) {
                return;
            }
            super.handleMessage(msg);
            //以 分:秒 的格式显示录音时长
            int minute = recordSeconds / 60;
            int second = recordSeconds % 60;
            String minuteText = minute < 10 ? "0" + String.valueOf(minute) : String.valueOf(minute);
            String secondText = second < 10 ? "0" + String.valueOf(second) : String.valueOf(second);
            tv_state.setText(minuteText + ":" + secondText);
        }
    }

    /**
     * Runs on the Timer's background thread once a second and only posts a message, so the view
     * updates happen on playHandler's thread.
     */
    class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            try {
                if (mMediaPlayer == null)
                    return;
                if (seekBar == null)
                    return;
                if (!mMediaPlayer.isPlaying())
                    return;
                playHandler.sendEmptyMessage(1);

            } catch (Exception e) {
            }
        }
    }

    /**
     * Converts the prompt's position into seek-bar progress and a current-time label each time
     * MyTimerTask reports.
     */
    class MyHandler extends Handler {
        private WeakReference<RecordQuestionActivity> mReference;

        public MyHandler(RecordQuestionActivity activity) {
            this.mReference = new WeakReference<RecordQuestionActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            RecordQuestionActivity activity = mReference.get();
            if (activity == null) {//activity已被回收则不处理
                return;
            }

            if (msg.what == 1)//update the progressbar
            {
                if (activity.mMediaPlayer == null) {
                    return;
                }
                //取得当前播放的位置
                int position = 0;
                // The first tick after a resume seeks to the saved position and shows it. Setting
                // lastPosition to -1 prevents the seek from repeating.
                if (lastPosition > 0) {//如果记录了最后的播放位置，就跳转到那个位置
                    position = lastPosition;
                    activity.mMediaPlayer.seekTo(position);
                    lastPosition = -1;//赋值成-1，就不会重复跳转到那个位置
                } else {
                    position = activity.mMediaPlayer.getCurrentPosition();
                }
                int product = activity.mMediaPlayer.getDuration();
                // A duration of 0 skips the update, which avoids division by zero.
                if (product != 0) {
                    //set the seekbar progress based on the product of progressbar/duration
                    long pos = activity.seekBar.getMax() * position / product;
                    activity.seekBar.setProgress((int) pos);
                    tv_current.setText(CommonUtil.formatTime(activity.mMediaPlayer
                            .getCurrentPosition()));

                }
            }
        }
    }


    /**
     * Draws one cell per completeState entry for the answer grid.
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
            // Inflates a cell only when there is no recycled view to reuse.
            if (convertView == null)
                convertView = LayoutInflater.from(RecordQuestionActivity.this).inflate(R.layout
                        .item_datika, null);
            boolean isComplete = mList.get(position);
            final MyTextView textView = (MyTextView) ViewHolder.get(convertView, R.id.tv_datika);
            // Finished cells show their question number and do nothing when clicked. Unfinished
            // cells show a blank sound icon, and clicking them toggles replay of the local file.
            if (isComplete) {
                textView.setBackgroundResource(R.drawable.bg_xuanzhong);
                textView.setTextColor(ContextCompat.getColor(RecordQuestionActivity.this, R.color.white));
                textView.setOnClickListener(null);
                textView.setText(String.valueOf(position + 1));
            } else {
                textView.setText("");
                textView.setBackgroundResource(R.drawable.sonic_4);
                textView.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        //回放或暂停本题录音
                        notice2.setVisibility(View.GONE);
                        // Pauses the replay. With isReplaying false, the next click resumes the
                        // same player through startPlay.
                        if (isReplaying) {
                            replayPlayer.pause();
                            isReplaying = false;
                            textView.setBackgroundResource(R.drawable.sonic_4);
                        } else {
                            // Starts the animated background on this cell, then begins or resumes
                            // replay.
                            textView.setBackgroundResource(R.drawable.anim_sonic);
                            AnimationDrawable frameAnimation = (AnimationDrawable) textView
                                    .getBackground();
                            frameAnimation.start();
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
