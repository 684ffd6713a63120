/*
 * Runs one question of a spoken-answer test for a host it casts to NewVoiceChooseCGActivity, which
 * supplies local audio paths, recording and navigation. The stem plays from a local file while a
 * one-second timer feeds a handler that moves the seek bar and raises the question's play count in
 * VoiceQuestionDao. After the stem ends or is skipped, the student records, and the host returns
 * the scoring through PlayAnswers4ChiSheng, which uploads it and opens a result dialog. Submitting
 * calls the finish endpoint, plays feedback and reference audio, counts down and moves on. Flags
 * such as isPlaying, isRecording, canClick and isOk_uploadFilesAndVerify decide which step a tap
 * or callback may start.
 */
package com.sylavia.homework_student.activity.voiceke;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.sylavia.homework_student.Interface.OnVoiceAnswertimeClickListener;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.db.VoiceQuestionDao;
import com.sylavia.homework_student.model.Save_standard;
import com.sylavia.homework_student.model.voiceDB.voicequestion_info;
import com.sylavia.homework_student.model.voiceTest.VoiceTestSubmitResult;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.DialogUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.IToast;
import com.sylavia.homework_student.utils.NetWorkUtil;
import com.sylavia.homework_student.utils.PopupWindowUtil;
import com.sylavia.homework_student.utils.SensorDataUtil;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.utils.Utils;
import com.sylavia.homework_student.widget.MyTextView;
import com.sylavia.homework_student.widget.WaveformView;
import com.sylavia.mp3lame.MP3Recorder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

import pl.droidsonroids.gif.GifImageView;

/**
 * The fragment is its own click listener for the record controls, the stem play/pause toggle and
 * the stem replay button. Every call into the host casts getActivity() to
 * NewVoiceChooseCGActivity, so it must only be attached to that activity.
 */
public class VoiceChooseCGFragment extends Fragment implements View.OnClickListener {

    /**
     * Each threshold is a lower bound for a level in FinishThisQuestion. Scores at or above
     * total85 get 5, scores from total75 up to below total85 get 4, and scores from total60 up to
     * below total75 get 3. Because total75 holds 70, a score of 72 lands on level 4.
     */
    public static final String uploadtips = "是否上传本题答案？";
    public static final int total60 = 60;
    public static final int total75 = 70;
    public static final int total85 = 85;
    private WaveformView mWaveformView;
    /**
     * Read from the arguments in onActivityCreated and sent, as strings, with both the score
     * upload and the finish request, so the server can match the answer to its homework and
     * attempt.
     */
    private int homeWorkId = 0;
    private int reDotime = 0;
    private ImageView iv_record;
    /**
     * stemPlayer plays the question stem and is released and set to null once the stem is finished
     * or skipped. answerPlayer plays the correct or incorrect feedback clip first and then the
     * answer audio URL.
     */
    private MediaPlayer stemPlayer, answerPlayer;
    private SeekBar seekBar;
    /**
     * Created in findviewbyids on the main thread. Message 1 refreshes stem progress, message 2
     * resets the current-time label and message 4 starts recording.
     */
    private MyHandler mHandler;
    /**
     * stemPause is set by StopVoice and cleared by StartVoice, so StartVoice resumes the stem only
     * when StopVoice paused it.
     */
    private boolean answerPause, stemPause;
    /**
     * The one-second progress timer. A cancelled java.util.Timer cannot schedule again, so every
     * resume or prepare of the stem creates a new one.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Becomes true once the stem has been prepared and started. The play button resumes the stem
     * only after this, so it cannot start a player that has no data source.
     */
    private boolean isStemPlaying = false;
    private MP3Recorder mp3Recorder;
    private TextView time_down;
    private GifImageView iv_gif;
    private boolean isFromQiangmai = false;
    private View view;
    private RelativeLayout rl_play, lay_record_buttom, rl_record, rippleLayout, rl_submit;
    private MyTextView tv_state, tv_totalTime, tv_currentTime, tv_time, tv_prompt;
    private RelativeLayout btn_trggle;
    private RelativeLayout btn_trggle_replay;
    private MyTextView ceping_question_no, tv_toggle;
    private MyTextView tv_separator;
    /**
     * Starts true so a record tap is refused until the stem is finished or skipped. The answer
     * players' prepare and completion callbacks also set and clear it.
     */
    private boolean isPlaying = true;
    private boolean isRecording = false;
    /**
     * Lets the handler raise the stored play count only once per stem playback. The replay button
     * clears it so the next playback counts again.
     */
    private boolean isUpdatePlaytime = false;
    /**
     * Updated on every progress message and sent with the stem-completion analytics event.
     */
    private int TotalDuration = 0;
    private int currentDuration = 0;
    /**
     * Loaded from preferences in setData, or from the server when the stored value is 0.
     * FinishThisQuestion compares the score with it to choose the right or wrong feedback.
     */
    private int mstandardScore = 0;
    /**
     * replayMd plays the student's own recording from the result dialog. mLastPath remembers its
     * current source so a paused replay of the same file resumes instead of reloading. isReplaying
     * is true when the next tap has to load the file from scratch.
     */
    private MediaPlayer replayMd;
    private boolean isReplaying = true;
    private String mLastPath = "";
    /**
     * Cleared by endRecord while the recording is scored, and set again by ShowUploadDialogTips or
     * ProcessPipleFull. While it is false, record taps are ignored.
     */
    public boolean canClick = true;
    private CountDownTimer recordCountDownTimer; //录音计时器
    /**
     * Counts countdown ticks since the recording started. The stop path uses it to refuse
     * recordings that are too short.
     */
    private int recordSeconds=0;
    /**
     * Tells answerPlayer's completion listener whether the clip that just ended was the feedback
     * clip (false) or a later clip (true).
     */
    private boolean isFirstPlayFinsh = false;
    private boolean isFinishUpload=false;//表示是否已经上传了文件
    /**
     * Set by onPause when it paused the stem, so that onResume switches the toggle to its "play"
     * state rather than resuming audio on its own.
     */
    private boolean isstemPlayerpaused=false;
    private boolean isanswerPlayerpaused=false;
    /**
     * One dialog reference is shared by the scoring, upload, finish and replay flows. A flow that
     * finds it already showing reuses it, and later dismissals act on whichever dialog was last
     * assigned.
     */
    private ProgressDialog progressDialog;

    public VoiceChooseCGFragment() {
        // Required empty public constructor
    }

    /**
     * The current question, taken from the "Message" argument. Almost every method dereferences
     * it, so it has to be present before setData runs.
     */
    private voicequestion_info mVoiceTestResultBody;
    private VoiceTestSubmitResult mVoiceTestResult;
    /**
     * Set while a score upload or finish request is in flight and cleared in that request's
     * onFinished. A second call while it is set returns at once, so the dialog buttons cannot send
     * duplicate requests.
     */
    private boolean isOk_uploadFilesAndVerify;

    /**
     * The layout is inflated without a parent. The view is kept in a field, and findviewbyids gets
     * it again through onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_voicechoose_cg, null);
        return view;
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding the views also builds the three media players. This runs before
        // onActivityCreated, so setData finds stemPlayer ready for a data source.
        findviewbyids(view);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // setData needs the question from the arguments, so the arguments are read first. Missing
        // keys fall back to 0 for the homework id and the redo time.
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mVoiceTestResultBody = (voicequestion_info) bundle.getSerializable("Message");
            homeWorkId = bundle.getInt("homeworkid", 0);
            reDotime = bundle.getInt("redotime", 0);
        }
        setData();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // tv_prompt, the waveform and the microphone image all act as one record toggle. Start or
        // stop is chosen by isRecording.
        switch (v.getId()) {
            case R.id.tv_prompt:
            case R.id.waveform_view:
            case R.id.iv_record_button: {
                // The branch runs only when Utils.isFastClick400() returns true. Otherwise the tap
                // falls through to the analytics call and does nothing else.
                if (Utils.isFastClick400()) {
                    if (getActivity() == null) {
                        break;
                    }
                    // Blocks taps between endRecord and the host's scoring reply, while the
                    // progress dialog is up.
                    if (!canClick) {
                        break;
                    }
                    // The stem or an answer clip is still playing. The student must hear the stem
                    // to its end, or use the skip path in setData, before recording.
                    if (isPlaying) {
                        IToast.showCenter(getActivity(), "题干尚未播放完成，不能开始录音");
                        break;
                    }
                    /**点击录音或者按钮  抢麦=false**/
                    isFromQiangmai = false;

                    // Starting goes through the permission check, which may finish later in
                    // onRequestPermissionsResult. The stem controls are hidden right away, even if
                    // the permission request is still pending.
                    if (!isRecording) {
                        StartRecordRuntimeDetected();

                        SensorDataUtil.getInstance().sensorrecordStart("语音测评", homeWorkId,
                                mVoiceTestResultBody.getQuestionId(), mVoiceTestResultBody.getQuestionNo());
                        btn_trggle_replay.setVisibility(View.GONE);
                        tv_toggle.setVisibility(View.INVISIBLE);
                        btn_trggle.setVisibility(View.INVISIBLE);
                    } else {
                        // recordSeconds grows by one on each countdown tick, so stopping is
                        // refused until at least five ticks have fired. The recording keeps
                        // running after the toast.
                        if (recordSeconds <= 4) {
                            Log.e("1111", recordSeconds + "");
                            IToast.showCenter(getActivity(), "录音时间过短，请稍后重试");
                            break;
                        }
                        // endRecord shows the "calculating" dialog and asks the host to stop. The
                        // result comes back later through PlayAnswers4ChiSheng or
                        // ProcessPipleFull.
                        endRecord();
                        iv_record.setBackgroundResource(R.drawable.maikefeng);
                        mWaveformView.setVisibility(View.GONE);
                        iv_record.setVisibility(View.VISIBLE);
                        tv_prompt.setText("点击麦克风,开始录音");
                    }
                }
            }
            break;
            case R.id.btn_trggle: {
                // The toggle's label text is its state. "播放" means the stem is paused and a tap
                // resumes it, and "暂停" means it is playing and a tap pauses it.
                if (tv_toggle.getText().toString().equals("播放")) {
                    try {
                        if (isStemPlaying) {
                            stemPlayer.start();
                            tv_toggle.setText("暂停");
                            btn_trggle.setBackgroundResource(R.drawable.ceping_zanting);
                            mTimer = new Timer();
                            // A fresh timer replaces the one the pause branch cancelled, and it
                            // posts a progress message at once and then every second.
                            mTimer.schedule(new MyTimerTask(), 0, 1000); //触发定时器，每1000毫秒刷新一次
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (tv_toggle.getText().toString().equals("暂停")) {
                    try {
                        if (stemPlayer != null) {
                            if (stemPlayer.isPlaying()) {
                                stemPlayer.pause();
                                tv_toggle.setText("播放");
                                btn_trggle.setBackgroundResource(R.drawable.ceping_bofang);
                                // The timer stops along with the audio, so the play count and seek
                                // bar do not move while paused.
                                mTimer.cancel();
                                mTimer = null;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
            break;
            case R.id.btn_trggle_replay: {
                // Replaying starts a new counted listen. With isUpdatePlaytime false, the first
                // progress message after prepare writes playTime + 1 to the database.
                btn_trggle_replay.setVisibility(View.GONE);
                isUpdatePlaytime = false;
                try {
                    SensorDataUtil.getInstance().sensorvoiceTestStandardReplay("语音测评", homeWorkId,
                            mVoiceTestResultBody.getQuestionId(), mVoiceTestResultBody.getQuestionNo());
                    //根据题干的URL获取本地资源
                    String mStemPath = ((NewVoiceChooseCGActivity) getActivity()).GetLocalPathByUrl(mVoiceTestResultBody.getStemAudioUrl());
                    // The player may be in the completed state after the first listen, so reset
                    // returns it to idle before a new source is set. onPrepared then starts
                    // playback and the timer again.
                    stemPlayer.reset();
                    stemPlayer.setDataSource(mStemPath);
                    stemPlayer.prepareAsync();//播放的方法
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            break;

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 1, the one used in StartRecordRuntimeDetected, with a granted first
        // result starts recording. Any other result, including a different request code, shows the
        // denial toast.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startRecordRuntime();
        } else {
            //用户拒绝了授权
            Toast.makeText(getActivity(), "用户拒绝了权限", Toast.LENGTH_SHORT).show();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 检查录音权限
     */
    public void StartRecordRuntimeDetected() {
        Log.e("1111", "StartRecordRuntimeDetected");
        if (ContextCompat.checkSelfPermission(this.getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            //申请录音权限
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        } else {
            //已有权限,直接开始录音
            startRecordRuntime();
        }
    }


    /**
     * Both guards return before any recording state changes, so a missing host or a lost network
     * leaves the record controls idle.
     */
    private void startRecordRuntime() {
        if (getActivity() == null) {
            return;
        }
        if (!NetWorkUtil.isNetworkAvailable(getActivity())) {
            IToast.showCenter(getActivity(), "网络连接已断开");
            return;
        }
        // startRecord already swaps the microphone for the waveform; this repeats it and sets the
        // prompt to say a second short tap ends the recording. DissMissQiangMai is called through
        // a catch, so any exception from it is only printed.
        if (startRecord()) {
            iv_record.setBackgroundResource(R.drawable.maikefeng);
            iv_record.setVisibility(View.GONE);
            mWaveformView.setVisibility(View.VISIBLE);
            tv_prompt.setText("录音中，再次短按结束录音");
            try {
                ((NewVoiceChooseCGActivity) getActivity()).DissMissQiangMai();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 开始录音
     */
    boolean startRecord() {
        // The tick counter restarts at zero for each attempt, which the minimum-length check in
        // onClick depends on.
        recordSeconds = 0;
        try {
            ((NewVoiceChooseCGActivity) getActivity()).recordStart();
            isRecording = true;
            iv_record.setBackgroundResource(R.drawable.maikefeng);
            iv_record.setVisibility(View.GONE);
            mWaveformView.setVisibility(View.VISIBLE);
            int recordTime1 = 1;
            int type = 1;
            // A countdown is created only when none exists. endRecord and ProcessPipleFull null
            // it, so each new recording gets its own timer.
            if (recordCountDownTimer == null) {
                try {
                    // If the host cannot report the type, type stays 1 and the shorter limit is
                    // used.
                    type = ((NewVoiceChooseCGActivity) getActivity()).getCurrentCoreType();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String recordTime;
                // Type 1 gets a 40-unit limit labelled "0:40"; any other type gets 60 units
                // labelled "1:00".
                if (type == 1) {
                    recordTime = "0:40";
                    recordTime1 = 40;
                } else {
                    recordTime = "1:00";
                    recordTime1 = 60;
                }
                tv_time.setText(recordTime);
                tv_time.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_chidao));
                // Both the total and the tick step are in 900 ms units. For type 1 the timer runs
                // 40 × 900 = 36000 ms and ticks every 900 ms, and onFinish stops the recording
                // when it runs out.
                recordCountDownTimer = new CountDownTimer(recordTime1 * 1 * 900, 900) {
                    public void onTick(long millisUntilFinished) {
                        // The remaining time is shown in the same 900 ms units. With 36000 ms left
                        // this gives 40, shown as "0:40"; with 8100 ms left it gives 9, shown as
                        // "0:09".
                        long mLongSecond = millisUntilFinished / 900; // 计算目前剩下的秒数
                        long mLongMinute = mLongSecond / 60;
                        long mLongRest = mLongSecond % 60;
                        recordSeconds = recordSeconds + 1;
                        String mStringMinute = "" + mLongMinute; //分钟
                        String mStringSecond = (mLongRest < 10) ? "0" + mLongRest : mLongRest + "";

                        String mStringTemp = mStringMinute + ":" + mStringSecond;
                        tv_time.setText(mStringTemp);
                        // The label turns red once five units or fewer remain. With 4500 ms left,
                        // 4500 / 900 = 5, so it turns red.
                        if (mLongSecond <= 5) {
                            tv_time.setTextColor(Color.RED);
                        } else {
                            tv_time.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_chidao));
                        }
                    }

                    // Ending the time limit goes through the same endRecord path as a manual stop,
                    // so the result arrives the same way.
                    public void onFinish() {
                        tv_time.setText("");
                        endRecord();

                        iv_record.setBackgroundResource(R.drawable.maikefeng);
                        mWaveformView.setVisibility(View.GONE);
                        iv_record.setVisibility(View.VISIBLE);
                        tv_prompt.setText("点击麦克风,开始录音");

                    }
                }.start();
            }

            return true;

        } catch (Exception e) {
            String errorText;
            e.printStackTrace();
            // A failure whose message is "audio_exist" gets the "recorder busy" toast, and any
            // other failure gets the generic initialisation toast.
            if ("audio_exist".equals(e.getMessage())) {
                errorText = "AudioRecord已被占用,请重试";
                IToast.showCenter(getActivity(), errorText);
            } else {
                errorText = "录制初始化失败,请重试";
                IToast.showCenter(getActivity(), errorText);
            }
            // Every startRecord failure closes the host activity after the toast, so the student
            // leaves the question.
            getActivity().finish();
            return false;
        }


    }

    /**
     * 结束录音
     */
    private void endRecord() {
        if (getActivity() == null) {
            return;
        }
        // Stops and releases a local MP3Recorder only if one exists and is still recording.
        if (mp3Recorder != null && mp3Recorder.isRecording()) {
            mp3Recorder.stop();
            mp3Recorder.release();
            mp3Recorder = null;
        }

        tv_time.setText("");
        isRecording = false;
        iv_record.setBackgroundResource(R.drawable.maikefeng);
        iv_record.setVisibility(View.VISIBLE);
        mWaveformView.setVisibility(View.GONE);
        // The countdown is cancelled and nulled so that a late onFinish cannot call endRecord a
        // second time, and so the next recording builds a fresh timer.
        if (recordCountDownTimer != null) {
            recordCountDownTimer.cancel();
            recordCountDownTimer = null;
        }
        // From here until the host answers, record taps are ignored. The dialog is built in a try
        // block, so if it cannot be shown the host is still told to stop.
        canClick = false;
        try {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("正在计算测评结果，请稍后...!");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((NewVoiceChooseCGActivity) getActivity()).ForceStopRecord();
    }

    /**
     * Called from onViewCreated. Besides binding views, it builds fresh stem, answer and replay
     * players, releasing any earlier ones first.
     */
    private void findviewbyids(View view) {
        rl_play = (RelativeLayout) view.findViewById(R.id.rl_play);
        lay_record_buttom = (RelativeLayout) view.findViewById(R.id.lay_record_buttom);
        seekBar = (SeekBar) view.findViewById(R.id.seekBar);
        tv_state = (MyTextView) view.findViewById(R.id.tv_state);
        tv_totalTime = (MyTextView) view.findViewById(R.id.tv_current_time_total);
        tv_currentTime = (MyTextView) view.findViewById(R.id.tv_current_time_current);
        rl_record = (RelativeLayout) view.findViewById(R.id.rl_record);
        rippleLayout = (RelativeLayout) view.findViewById(R.id.rippleLayout);
        iv_record = (ImageView) view.findViewById(R.id.iv_record_button);
        tv_prompt = (MyTextView) view.findViewById(R.id.tv_prompt);
        tv_prompt.setOnClickListener(this);
        tv_time = (MyTextView) view.findViewById(R.id.tv_time);
        iv_gif = (GifImageView) view.findViewById(R.id.iv_gif);
        time_down = (TextView) view.findViewById(R.id.time_down);
        rl_submit = (RelativeLayout) view.findViewById(R.id.rl_submit);
        iv_record.setOnClickListener(this);

        ceping_question_no = (MyTextView) view.findViewById(R.id.ceping_question_no);
        tv_toggle = (MyTextView) view.findViewById(R.id.tv_toggle);
        btn_trggle = (RelativeLayout) view.findViewById(R.id.btn_trggle);
        mWaveformView = (WaveformView) view.findViewById(R.id.waveform_view);
        btn_trggle_replay = (RelativeLayout) view.findViewById(R.id.btn_trggle_replay);
        btn_trggle.setOnClickListener(this);
        mWaveformView.setOnClickListener(this);
        btn_trggle_replay.setOnClickListener(this);

        mHandler = new MyHandler(this);

        // Returning true consumes every touch, so the seek bar only shows progress and cannot be
        // dragged to seek.
        seekBar.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return true;
            }
        });

        //播放题干
        if (stemPlayer != null) {
            stemPlayer.reset();
            stemPlayer.release();//释放资源
            stemPlayer = null;
        }
        stemPlayer = new MediaPlayer();
        stemPlayer.setLooping(false);//播放的方式
        // When the stem is ready it starts at once, the toggle switches to its pause state, and a
        // one-second timer begins posting progress messages. isPlaying stays true so recording is
        // still blocked.
        stemPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                tv_totalTime.setText(CommonUtil.formatTime(stemPlayer.getDuration()));
                stemPlayer.start();
                tv_toggle.setText("暂停");

                btn_trggle.setBackgroundResource(R.drawable.ceping_zanting);
                isStemPlaying = true;
                mTimer = new Timer();
                mTimer.schedule(new MyTimerTask(), 0, 1000); //触发定时器，每1000毫秒刷新一次
                isPlaying = true;
            }
        });
        // When the stem finishes, the listen is logged, and then the play count is read back from
        // the database. The handler wrote the increment there, not into the in-memory question.
        stemPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.i("答案音频", "onCompletion: 播放下一题问题完成" + mVoiceTestResultBody.getAnswerAudioUrl());
                String mStemPath = ((NewVoiceChooseCGActivity) getActivity()).GetLocalPathByUrl(mVoiceTestResultBody.getStemAudioUrl());
                int questionId = mVoiceTestResultBody.getQuestionId();
                String questionNo = mVoiceTestResultBody.getQuestionNo();

                SensorDataUtil.getInstance().sensorvoiceEnd(mStemPath, TotalDuration + "", currentDuration + "", questionId, questionNo, "语音测评", homeWorkId);

                int mPlayTime = mVoiceTestResultBody.getPlayTime();
                VoiceQuestionDao voiceTestDao = new VoiceQuestionDao();
                try {
                    List<voicequestion_info> mQuestion = voiceTestDao.queryQuestionsByDetail(mVoiceTestResultBody.getStoryNo(), "" + mVoiceTestResultBody.getQuestionNo());
                    // If the query throws or returns nothing, the in-memory play count is kept.
                    // For example, on the first listen the handler writes 1, this reads 1, and the
                    // replay button is offered.
                    mPlayTime = mQuestion.get(0).getPlayTime();
                    mVoiceTestResultBody.setPlayTime(mPlayTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                voiceTestDao.close();
                // A count of 2 or more means both listens are used up, so the stem is released and
                // recording is unlocked. A count of 1 offers one replay and also unlocks
                // recording.
                if (mPlayTime > 1) {
                    btn_trggle_replay.setVisibility(View.GONE);
                    Finish_StemAudio();
                } else {
                    btn_trggle_replay.setVisibility(View.VISIBLE);
                    isPlaying = false;
                    try {
                        seekBar.setProgress(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Message 2 resets the current-time label half a second later, after the final
                    // progress message has been shown.
                    mHandler.sendEmptyMessageDelayed(2, 500);
                }

            }
        });
        stemPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                seekBar.setSecondaryProgress(percent);
            }
        });
        stemPlayer.setOnErrorListener(new OnError());
        //播放正确,错误答案
        if (answerPlayer != null) {
            answerPlayer.reset();
            answerPlayer.release();
            answerPlayer = null;
        }
        answerPlayer = new MediaPlayer();
        answerPlayer.setLooping(false);
        // Answer clips start as soon as they are prepared. isPlaying blocks recording while they
        // play.
        answerPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                answerPlayer.start();

                isPlaying = true;
            }
        });
        answerPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                isPlaying = false;
                // The first completion is the feedback clip. The player then loads the answer
                // audio from its URL and swaps in a listener that starts the three-second
                // countdown when that clip ends.
                if (!isFirstPlayFinsh) {
                    try {
                        answerPlayer.reset();
                        answerPlayer.setDataSource("" + mVoiceTestResultBody.getAnswerAudioUrl());
                        answerPlayer.prepareAsync();//播放的方法
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    answerPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            CountDowntime();
                        }
                    });
                } else {
                    try {
                        if (answerPlayer != null) {
                            answerPlayer.stop();
                            answerPlayer.release();//释放资源
                            answerPlayer = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    FinishAndJump("" + mVoiceTestResultBody.getQuestionNo());
                }
                // Set after either branch, so any later completion on the first listener takes the
                // release-and-jump path.
                isFirstPlayFinsh = true;
            }
        });
        answerPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
            }
        });
        if (replayMd != null) {
            replayMd.reset();
            replayMd.release();//释放资源
            replayMd = null;
        }
        // The replay player gets its listeners in onReplayVoice, each time a replay is started
        // from the result dialog.
        replayMd = new MediaPlayer();
        replayMd.setLooping(false);
    }

    private void CountDowntime() {
        // 3999 ms with a 1000 ms step gives about three ticks, with 3999, 2999 and 1999 ms left,
        // shown as 3s, 2s and 1s. onFinish then moves to the next question.
        CountDownTimer mCountDownTimer = new CountDownTimer(3999, 1000) {
            public void onTick(long millisUntilFinished) {
                long mLongSecond = millisUntilFinished / 1000; // 计算目前剩下的秒数
                Log.i("countdowntimer", "onTick: " + millisUntilFinished + "======装换完" + mLongSecond);
                // A value that rounds down to 0 hides the label instead of showing "0s".
                if (mLongSecond > 0) {
                    time_down.setVisibility(View.VISIBLE);
                    SpannableString span = null;
                    span = new SpannableString(mLongSecond + "s后即将进入下一题");
                    // 颜色
                    span.setSpan(new ForegroundColorSpan(0xffff0000), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    //设置
                    time_down.setText(span);
                } else {
                    time_down.setVisibility(View.GONE);
                }

            }

            // 完成之后将实现播放下一个题目资源
            public void onFinish() {
                FinishAndJump("" + mVoiceTestResultBody.getQuestionNo());
            }
        };
        mCountDownTimer.start();

    }

    /**
     * Ends the stem for good: it hides the toggle, releases stemPlayer so later code sees null,
     * stops the progress timer and clears isPlaying so recording is allowed. setData also calls it
     * to skip the stem entirely.
     */
    private void Finish_StemAudio() {
        tv_toggle.setVisibility(View.INVISIBLE);
        btn_trggle.setVisibility(View.INVISIBLE);
        if (stemPlayer != null) {
            // The full duration is shown as the current time, and it is read before release
            // because a released player cannot report it.
            tv_currentTime.setText(CommonUtil.formatTime(stemPlayer.getDuration()));
        }

        isPlaying = false;
        try {
            if (stemPlayer != null) {
                stemPlayer.stop();
                stemPlayer.release();//释放资源
                stemPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            seekBar.setProgress(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mHandler.sendEmptyMessageDelayed(2, 500);
    }

    /**
     * Sets up the screen for the question from the arguments. It returns early without playing
     * anything when the host is missing or the network is down.
     */
    public void setData() {
        if (getActivity() == null){
            return;
        }    //网络检测
        if (!NetWorkUtil.isNetworkAvailable(getActivity())) {
            IToast.showCenter(getActivity(), "网络连接已断开");
            return;
        }
        int mQuestionNo = mVoiceTestResultBody.getPosition();
        int mAllTempNo = SharedPreferencesUtil.getVoiceProgressPreference(getActivity()).getInt("totalQuestion", 0);
        String scorelevel = SharedPreferencesUtil.getVoiceProgressPreference(getActivity()).getString("scorelevel", "");

        // Positions are shown as 1-based, so a stored position of 0 is shown as 1, for example
        // "1/10".
        if (mQuestionNo == 0) {
            mQuestionNo = 1;
        }
        /**如果本地mstandardScore无效就重新调接口**/
        mstandardScore = SharedPreferencesUtil.getVoiceProgressPreference(getActivity()).getInt("standardScore", 0);
        // 0 means the standard score has not been stored yet. The server call fills the field and
        // preferences asynchronously, so FinishThisQuestion may still see 0 if it runs first.
        if (mstandardScore == 0) {
            SavestandardScore();
        }
        ceping_question_no.setText(mQuestionNo + "/" + mAllTempNo);
        int mPlayTime = mVoiceTestResultBody.getPlayTime();
        int mAnswertimes = mVoiceTestResultBody.getAnswerTime();
        //根据题干的URL获取本地资源
        String mStemPath = ((NewVoiceChooseCGActivity) getActivity()).GetLocalPathByUrl(mVoiceTestResultBody.getStemAudioUrl());

        Log.e("1111", "PlayTime" + mPlayTime);
        // A count of 2 or more skips the stem with a toast. A count of 1 offers the replay button
        // and unlocks recording. A count of 0 lets the stem play below, unless the question was
        // already answered.
        if (mPlayTime >= 2) {
            IToast.showCenter(getActivity(), "该题已经听过两次,不能听题,请直接做答");
            Finish_StemAudio();
            tv_currentTime.setText("0:00");
        } else if (mPlayTime == 1) {
            btn_trggle_replay.setVisibility(View.VISIBLE);
            tv_currentTime.setText("0:00");
            isPlaying = false;
        }
        //已经答过题,直接显示成绩弹框
        if (mVoiceTestResultBody.getAnswerTime() > 0) {
            Finish_StemAudio();
            tv_currentTime.setText("0:00");
            //弹框
            int mAnswerTime = mVoiceTestResultBody.getAnswerTime();
            if (scorelevel.length() == 0) {
                DialogUtil.ToastDialog(getActivity(), "获取成绩出错.");
            } else {
                if (mVoiceTestResultBody.getTotalScore() != 0) {
                    int perfScore = 0;
                    perfScore = SharedPreferencesUtil.getVoiceProgressPreference(getActivity()).getInt("VoiceRead__perfScore", 0);
                    ShowAnswerTimeDialog(mVoiceTestResultBody.getAnswerTime(), mVoiceTestResultBody.getTotalScore(), scorelevel, perfScore);
                }
            }
        } else {
            try {
                // Only a question never listened to starts its stem automatically. stemPlayer can
                // already be null here, after Finish_StemAudio.
                if (mPlayTime == 0) {
                    if (stemPlayer != null) {
                        stemPlayer.setDataSource(mStemPath);
                        stemPlayer.prepareAsync();//播放的方法
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the pass mark. A status of 0 stores it both in the field and in preferences, so
     * later setData calls skip this request; any other status is only logged.
     */
    private void SavestandardScore() {
        RequestParams params = new RequestParams(HttpUtil.GETStandardScore);
        String userId = SharedPreferencesUtil.getLoginPreference(getActivity()).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(getActivity()).getString("token", "");
        final HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userId", userId);
        map.put("token", token);
        HttpUtil.getInstance().post(getActivity(), params, map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("语音测评标准分", "onSuccess: " + result);
                Gson gson = new Gson();
                Save_standard save_standard = gson.fromJson(result, Save_standard.class);
                if (save_standard.getHeader().getStatus() == 0) {
                    int standardScore = save_standard.getBody().getStandardScore();
                    mstandardScore = standardScore;
                    SharedPreferencesUtil.putVoiceProgressPreference(getContext(), "standardScore", standardScore).commit();
                } else {
                    //错误
                    Log.i("语音测评标准分", "onError: " + save_standard.getHeader().getDetail());
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (getActivity() != null) {
                    IToast.showCenter(getActivity(), "链接超时2,,请重试");
                }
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
     * Entry point for the host's scoring result. It passes the values on to uploadStores with the
     * score moved after the hit rate and the answer URL taken from the of argument.
     */
    public void PlayAnswers4ChiSheng(int mScore, int integ, int fluen, final String hitword,
                                     double hitrate, String of, double originScore) {
        uploadStores(integ, fluen,hitword,hitrate,mScore,of,originScore);
    }


    /**
     * Plays a local feedback clip and hides the stem controls. answerPlayer's completion chain
     * then plays the answer URL, counts down and jumps to the next question.
     */
    private void PlayAnswerRecord(String mAnswerPath) {
        //得到正确答案或者错误答案以后.手动播放正确答案和错误答案
        try {
            answerPlayer.reset();
            answerPlayer.setDataSource(mAnswerPath);
            answerPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
        btn_trggle_replay.setVisibility(View.GONE);
        tv_toggle.setVisibility(View.INVISIBLE);
        btn_trggle.setVisibility(View.INVISIBLE);
    }

    /**
     * Swaps the record area for the right/wrong animation and the submit area. DissAnima does the
     * reverse.
     */
    private void ShowAnima() {
        rl_record.setVisibility(View.GONE);
        iv_gif.setVisibility(View.VISIBLE);
        rl_submit.setVisibility(View.VISIBLE);
    }

    private void DissAnima() {
        iv_gif.setVisibility(View.GONE);
        rl_submit.setVisibility(View.GONE);
        rl_record.setVisibility(View.VISIBLE);
    }

    /**
     * A static handler with a weak reference, so messages still in the queue do not keep a
     * destroyed fragment alive. Each message is dropped when the fragment is collected or
     * detached.
     */
    static class MyHandler extends Handler {
        private WeakReference<VoiceChooseCGFragment> mReference;

        MyHandler(VoiceChooseCGFragment activity) {
            mReference = new WeakReference<VoiceChooseCGFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VoiceChooseCGFragment mActivity = mReference.get();
            if (mActivity == null) {
                return;
            }
            if (mActivity.getActivity() == null){
                return;
            }
            if (msg.what == 1) {
                try {
                    if (mActivity.stemPlayer != null) {
                        int i = mActivity.stemPlayer.getCurrentPosition(); // 获取当前音乐播放的位置
                        int Total = mActivity.stemPlayer.getDuration();
                        mActivity.TotalDuration = Total;
                        mActivity.currentDuration = i;
                        // Scales the position to the bar's range. With a max of 100, a position of
                        // 15000 ms in a 60000 ms stem gives 25. A zero duration throws, and the
                        // catch below absorbs it.
                        long p = mActivity.seekBar.getMax() * i / Total;
                        mActivity.seekBar.setProgress((int) p);
                        mActivity.tv_currentTime.setText(CommonUtil.formatTime(i));
                        mActivity.tv_totalTime.setText(CommonUtil.formatTime(Total));


                        // The first progress message of a playback writes playTime + 1 to the
                        // database. The in-memory value is left unchanged, and stem completion
                        // reads the new value back.
                        if (!mActivity.isUpdatePlaytime) {
                            //更新Playetime
                            int mPlayTime = mActivity.mVoiceTestResultBody.getPlayTime();
                            mPlayTime++;
                            VoiceQuestionDao voiceQuestionDao = new VoiceQuestionDao();
                            try {
                                voiceQuestionDao.updatePlayTimeState(mActivity.mVoiceTestResultBody.getQuestionNo(), mPlayTime);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            voiceQuestionDao.close();
                            mActivity.isUpdatePlaytime = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 2) {
                try {
                    mActivity.tv_currentTime.setText("00:00:00");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (msg.what == 4) {
                try {
                    // Starts the permission check and recording only when no recording is running.
                    if (!mActivity.isRecording) {
                        mActivity.StartRecordRuntimeDetected();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    // 定时器
    private class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            if (stemPlayer == null || seekBar == null) {
                return;
            }
            try {
                if (!stemPlayer.isPlaying()) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            mHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Stops the progress timer and task. Both fields are nulled so a later resume can create new
     * ones.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stop() can throw IllegalStateException in states where stopping is not allowed, and each
        // player has its own catch so one failure does not skip releasing the others.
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
            if (answerPlayer != null) {
                answerPlayer.stop();
                answerPlayer.release();
                answerPlayer = null;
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
            // Removing every queued message stops a delayed message 2 or a pending progress update
            // from running against a destroyed view.
            mHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Fragment消失的时候需要清除一些东西
        cancelTimer();
        try {

            // The animation view is cleared and dropped, and the dialog reference is cleared, so
            // neither holds onto the destroyed fragment.
            iv_gif.setVisibility(View.GONE);
            iv_gif.clearAnimation();
            iv_gif.clearColorFilter();
            iv_gif = null;
            progressDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the current stemPlayer to the popup menu, which may be null once the stem has been
     * finished or skipped.
     */
    public void showPopoup(View v) {
        try {
            PopupWindowUtil.initMoreMenu((BaseActivity) getActivity(), v, null, stemPlayer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        try {
            // The stem is not restarted on return. The toggle is switched to "play" so the student
            // resumes it by hand, and the flag is cleared so this happens once per pause.
            if (isstemPlayerpaused && stemPlayer != null) {
                tv_toggle.setText("播放");
                btn_trggle.setBackgroundResource(R.drawable.ceping_bofang);
                tv_toggle.invalidate();
                isstemPlayerpaused = false;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();

        }

        FragmentTrackHelper.trackFragmentResume(this);/** DO NOT DELETE OR MODIFY THIS LINE **/

    }

    @Override
    public void onPause() {
        super.onPause();
        // The stem is paused only while isPlaying is true and it is actually playing. The flag
        // tells onResume to update the toggle.
        if (isPlaying) {
            try {
                if (stemPlayer != null) {
                    if (stemPlayer.isPlaying()) {
                        stemPlayer.pause();
                        isstemPlayerpaused = true;
                    }
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Uploads one scored attempt. The isOk_uploadFilesAndVerify guard drops overlapping calls, and
     * a progress dialog still showing from endRecord is reused rather than stacked.
     */
    private void uploadStores(final int integ, final int fluen, final String hitword, final double hitrate,
                              int mScore, String of, final double originScore) {
        if (getActivity() == null){
            return;
        }
        if (isOk_uploadFilesAndVerify) {
            return;
        }
        isOk_uploadFilesAndVerify = true;
        try {
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage("正在提交答案，请稍后...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("1111", "isOk_uploadFilesAndVerify:" + isOk_uploadFilesAndVerify);
        RequestParams params = new RequestParams(HttpUtil.SUBMIT_VOICE_HOMEWORKTEST);
        String userId = SharedPreferencesUtil.getLoginPreference(getActivity()).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(getActivity()).getString("token", "");
        final int score = mScore;
        // originOverall is sent as the truncated original score, so 87.6 becomes 87. The server
        // key "overall" carries fluen, and "score" carries mScore.
        final int overall = (int) originScore;
        final String answerUrl = of;
        final HashMap map = new HashMap();
        map.put("userId", userId);
        map.put("token", token);
        map.put("storyNo", "" + mVoiceTestResultBody.getStoryNo());
        map.put("homeworkId", "" + homeWorkId);
        map.put("redoTime", "" + reDotime);
        map.put("questionId", "" + mVoiceTestResultBody.getQuestionId());
        map.put("questionNo", "" + mVoiceTestResultBody.getQuestionNo());
        map.put("score", "" + score);
        map.put("integrity", "" + integ);
        map.put("overall", "" + fluen);
        map.put("hitRate", "" + hitrate);
        map.put("hitWord", "" + hitword);
        map.put("originOverall", "" + overall);
        map.put("answerAudioUrl", answerUrl);
        final long time1 = System.currentTimeMillis();
        HttpUtil.getInstance().post(getActivity(), params, map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject headJsonObject = new JSONObject(result);
                    JSONObject jsonHead = (JSONObject) headJsonObject.getJSONObject("header");
                    int status = (int) jsonHead.getInt("status");
                    // The analytics values are collected before the status is checked, so both the
                    // success and the failure branches report the same attempt.
                    int titvTime=GetCompTitvtime();
                    // The hit rate is truncated for the analytics call, so 92.5 becomes 92.
                    int overAll=(int)hitrate;
                    String  recongContent =hitword;
                    int  fluency=fluen;
                    String pronounceUrl ="http://"+answerUrl+".mp3";
                    String correctContent=GetchiShengRes();
                    //成功提交
                    if (status == 0) {
                        // The casts require score to be an integer, answerSecond a boolean and
                        // scoreLevel a string in the JSON body. perfScore uses optInt, so a
                        // missing value becomes 0.
                        int score = (int) headJsonObject.getJSONObject("body").get("score");
                        boolean answerSecond = (boolean) headJsonObject.getJSONObject("body").get("answerSecond");
                        final String scoreLevel = (String) headJsonObject.getJSONObject("body").get("scoreLevel");
                        int perfScore = headJsonObject.getJSONObject("body").optInt("perfScore");
                        // A zero score shows the dialog but does not record an answered attempt,
                        // so the student can record again without using up the question.
                        if (score == 0) { //提交到服务器的评测数，答错了不计次
                            ShowAnswerTimeDialog(mVoiceTestResultBody.getAnswerTime(), score, scoreLevel, perfScore);
                        } else {
                            // A nonzero score marks the question answered in memory, in
                            // preferences and in the database. setData uses the stored count to
                            // reopen the result dialog on a later visit.
                            mVoiceTestResultBody.setAnswerTime(1);
                            SharedPreferencesUtil.putVoiceProgressPreference(getActivity(), "answerTime", 1).commit();
                            VoiceQuestionDao voiceQuestionDao = new VoiceQuestionDao();
                            try {
                                voiceQuestionDao.updateAnswertimeState(mVoiceTestResultBody.getQuestionNo(), 1, score);
                            } catch (Exception e) {
                                IToast.showCenter(getActivity(), "更新测评答题次数数据失败.");
                                e.printStackTrace();
                            }
                            voiceQuestionDao.close();

                            /**服务器返回关于等级评测**/
                            SharedPreferencesUtil.putVoiceProgressPreference(getActivity(), "scorelevel", scoreLevel).commit();
                            ShowAnswerTimeDialog(mVoiceTestResultBody.getAnswerTime(), score, scoreLevel, perfScore);
                            SensorDataUtil.getInstance().sensorrecordEnd("语音测评", homeWorkId,
                                    mVoiceTestResultBody.getQuestionId(), mVoiceTestResultBody.getQuestionNo(),
                                    titvTime,
                                    overAll,
                                    recongContent,
                                    fluency,
                                    0,
                                    pronounceUrl,
                                    correctContent,
                                    ""+result);
                            // The host values read through the getters before this point are set
                            // again only after the analytics call has used them.
                            SetCompTitvtime();
                            SetchiShengRes();
                        }

                    } else {
                        String detail = jsonHead.getString("detail");
                        SensorDataUtil.getInstance().sensorrecordEnd("语音测评", homeWorkId,
                                mVoiceTestResultBody.getQuestionId(), mVoiceTestResultBody.getQuestionNo(),
                                titvTime,
                                overAll,
                                recongContent,
                                fluency,
                                0,
                                pronounceUrl,
                                correctContent,
                                ""+result);
                        SetCompTitvtime();
                        SetchiShengRes();
                        // A non-zero status reports the attempt and hands the server's detail text
                        // to CommonUtil.dealStatusCode.
                        CommonUtil.dealStatusCode(getActivity(), 0, "" + detail);
                    }
                } catch (JSONException e) {
                    IToast.showCenter(getActivity(), "数据错误" + e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (getActivity() != null) {
                    IToast.showCenter(getActivity(), "链接超时2,,请重试");
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                if (getActivity() != null) {
                    IToast.showCenter(getActivity(), "onCancelled" + cex.getMessage());
                }
            }

            @Override
            public void onFinished() {
                // With the host gone the method returns at once, so the upload guard stays set and
                // the dialog is left alone.
                if (getActivity() == null) {
                    return;
                }
                // Clearing the guard here lets the next upload run, whether this one succeeded,
                // failed or was cancelled.
                isOk_uploadFilesAndVerify = false;
                long time2 = System.currentTimeMillis();
                long useTime = time2 - time1;
                try {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        ((NewVoiceChooseCGActivity) getActivity()).SetProcessStopRecordding(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Re-enables record taps and closes the scoring dialog, then tells the host to stop recording
     * with true.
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
        //录制结束
        ((NewVoiceChooseCGActivity) getActivity()).recordStop(true);
    }

    /**
     * Returns the fragment to its idle record state after a scoring failure. It stops the host's
     * recording, cancels the countdown and chooses a toast or the host's PiplineFull handling from
     * the error.
     */
    public void ProcessPipleFull(int errorCode, String reason) {
        canClick = true;
        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ((NewVoiceChooseCGActivity) getActivity()).recordStop(false);
            tv_time.setText("");
            isRecording = false;
            iv_record.setBackgroundResource(R.drawable.maikefeng);
            iv_record.setVisibility(View.VISIBLE);
            mWaveformView.setVisibility(View.GONE);
            tv_prompt.setText("点击麦克风,开始录音");
            if (recordCountDownTimer != null) {
                recordCountDownTimer.cancel();
                recordCountDownTimer = null;
            }
            ((NewVoiceChooseCGActivity) getActivity()).ForceStopRecord();

            // Codes 60010 and 60014 get the poor-network toast, a reason that exactly matches the
            // expired-timestamp text gets the device-time toast, and anything else goes to the
            // host. A null reason throws and also ends in the poor-network toast.
            if (errorCode == 60010 || errorCode == 60014) {
                IToast.showCenter(getActivity(), "您的网络信号太差了.请稍后再试.");
            } else if (reason.equals("unauthorized: timestamp expired")) {
                IToast.showCenter(getActivity(), "设备时间不准确,请检查设备时间.");
            } else {
                ((NewVoiceChooseCGActivity) getActivity()).PiplineFull();
            }

        } catch (Exception e) {
            IToast.showCenter(getActivity(), "您的网络信号太差了.请稍后再试.");
            e.printStackTrace();
        }
    }

    public void SetVoiceDate(double db) {
        if (mWaveformView != null) {
            // Maps a level in decibels onto the waveform's amplitude by subtracting 66 and
            // dividing by 30. 96 gives 1.0, 66 gives 0.0 and 51 gives -0.5.
            float calculatedb = (float) ((db - 66f) / 30f);
            mWaveformView.updateAmplitude(calculatedb);
        }

    }

    public boolean getRecording() {
        return isRecording;
    }

    public void SetQiangmaiClick(boolean isK) {
        isFromQiangmai = isK;
    }

    /**
     * Shows the result dialog and wires its three actions: submitting finishes the question,
     * recording again only resets the replay and stem controls, and replay toggles playback of the
     * student's own recording.
     */
    public void ShowAnswerTimeDialog(int answerTime, final int score, String scoreLevel, int perfScore) {
        try {
            DialogUtil.ShowAnswerTimeDialog2(getActivity(), answerTime, score, scoreLevel, perfScore, new OnVoiceAnswertimeClickListener() {
                @Override
                public void onSubmit(int answerTime) {
                    /**调用完成接口**/
                    FinishThisQuestion(score);
                    isReplaying = true;
                    // Replay is reset only if it is playing, and isReplaying is set so the next
                    // replay tap reloads the file.
                    if (replayMd != null) {
                        if (replayMd.isPlaying()) {
                            replayMd.reset();
                        }
                    }
                }

                @Override
                public void onReVoiceAgain(int answerTime) {
                    SensorDataUtil.getInstance().sensorrerecording("语音测评", homeWorkId,
                            mVoiceTestResultBody.getQuestionId(), mVoiceTestResultBody.getQuestionNo());
                    btn_trggle_replay.setVisibility(View.GONE);
                    btn_trggle.setVisibility(View.INVISIBLE);
                    isReplaying = true;
                    if (replayMd != null) {
                        if (replayMd.isPlaying()) {
                            replayMd.reset();
                        }
                    }
                }

                @Override
                public void onReplayVoice(final RelativeLayout rl_replay) {
                    // The recording to replay comes from preferences. An empty value shows a "no
                    // audio" toast and nothing plays.
                    String strPathPlay = SharedPreferencesUtil.getVoiceProgressPreference(getActivity()).getString("VoiceRead_answerAudioUrl", "");
                    if (strPathPlay.equals("") || strPathPlay.length() == 0) {
                        IToast.showCenter(getActivity(), "暂无音频播放");
                        return;
                    }
                    if (!Utils.isFastClick400()) {
                        return;
                    }
                    //strPathPlay  录音本地路径
                    if (replayMd.isPlaying()) {
                        replayMd.pause();
                        isReplaying = false;
                        rl_replay.setBackgroundResource(R.drawable.replayrecord_start);
                    } else {
                        try {
                            // isReplaying is false only after a pause, so this is the resume path.
                            if (!isReplaying) {
                                if (strPathPlay.equalsIgnoreCase(mLastPath)) {
                                    replayMd.start();
                                } else {
                                    replayMd.reset();
                                    replayMd.setDataSource(strPathPlay);
                                    mLastPath = strPathPlay;
                                    replayMd.prepareAsync();//播放的方法
                                }
                            } else {
                                // A fresh load shows "loading audio" until onPrepared dismisses
                                // it, and mLastPath records the file for later resumes.
                                try {
                                    progressDialog = new ProgressDialog(getActivity());
                                    progressDialog.setMessage("正在加载音频，请稍后...");
                                    progressDialog.setCanceledOnTouchOutside(false);
                                    progressDialog.show();
                                    replayMd.reset();
                                    replayMd.setDataSource(strPathPlay);
                                    mLastPath = strPathPlay;
                                    replayMd.prepareAsync();//播放的方法
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            //播放结束时调用的回调方法
                            replayMd.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    rl_replay.setBackgroundResource(R.drawable.replayrecord_start);
                                    replayMd.reset();
                                    isReplaying = true;
                                }
                            });
                            replayMd.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                                @Override
                                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                                }
                            });
                            replayMd.setOnErrorListener(new OnError1());
                            replayMd.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    isReplaying = true;
                                    replayMd.start();
                                    rl_replay.setBackgroundResource(R.drawable.replayrecord_pause);
                                    progressDialog.dismiss();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Still false here only on the resume path, where no onPrepared will come,
                        // so the pause icon is set now.
                        if (!isReplaying) {
                            rl_replay.setBackgroundResource(R.drawable.replayrecord_pause);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 调用完成接口
     */
    private void FinishThisQuestion(final int mScore) {
        if (getActivity() == null){
            return;
        }
        if (isOk_uploadFilesAndVerify) {
            return;
        }
        isOk_uploadFilesAndVerify = true;
        try {
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage("正在提交答案，请稍后...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e("1111", "isOk_uploadFilesAndVerify:" + isOk_uploadFilesAndVerify);
        RequestParams params = new RequestParams(HttpUtil.FINISH_VOICE_HOMEWORK_TEST);
        String userId = SharedPreferencesUtil.getLoginPreference(getActivity()).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(getActivity()).getString("token", "");
        final HashMap map = new HashMap();
        map.put("userId", userId);
        map.put("token", token);
        map.put("storyNo", "" + mVoiceTestResultBody.getStoryNo());
        map.put("homeworkId", "" + homeWorkId);
        map.put("redoTime", "" + reDotime);
        map.put("questionId", "" + mVoiceTestResultBody.getQuestionId());
        map.put("questionNo", "" + mVoiceTestResultBody.getQuestionNo());

        final long time1 = System.currentTimeMillis();
        HttpUtil.getInstance().post(getActivity(), params, map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mVoiceTestResult = JSON.parseObject(result, VoiceTestSubmitResult.class);
                if (mVoiceTestResult.getHeader().getStatus() == 0) {
                    SensorDataUtil.getInstance().sensorcontinue("语音测评", homeWorkId,
                            mVoiceTestResultBody.getQuestionId(), mVoiceTestResultBody.getQuestionNo(), "是");
                    // Level bands: a score of 90 gives 5, 72 gives 4, 65 gives 3, and 40 gives 2.
                    int level = 0;
                    if (mScore >= total85) {
                        level = 5;
                    } else if (mScore >= total75 && mScore < total85) {
                        level = 4;
                    } else if (mScore >= total60 && mScore < total75) {
                        level = 3;
                    } else {
                        level = 2;
                    }
                    //如果得分大于标准分,显示随便动画

                    if (mScore >= mstandardScore) {
                        iv_gif.setBackgroundResource(R.drawable.dati_right);
                        ShowAnima();
                        // Feedback clips are played from local paths resolved by the host.
                        // answerPlayer then plays the answer URL, counts down and calls
                        // FinishAndJump.
                        String mAnswerResult = ((NewVoiceChooseCGActivity) getActivity()).GetLocalPathByUrl(mVoiceTestResultBody.getCorrectAnswerUrl());
                        Log.i("答案音频", "onSuccess: 正确播放" + mAnswerResult);
                        PlayAnswerRecord(mAnswerResult);
                    } else if (mScore < mstandardScore) {
                        iv_gif.setBackgroundResource(R.drawable.dati_wrong);
                        ShowAnima();
                        String mWrongAnsResult = ((NewVoiceChooseCGActivity) getActivity()).GetLocalPathByUrl(mVoiceTestResultBody.getIncorrectAnswerUrl());
                        PlayAnswerRecord(mWrongAnsResult);
                    } else {
                        IToast.showCenter(getActivity(), "本次得分:" + level);
                    }
                } else {
                    if (getActivity() == null) {
                        return;
                    }
                    int status = mVoiceTestResult.getHeader().getStatus();
                    String detail = "" + mVoiceTestResult.getHeader().getDetail();
                    // On failure the analytics event records the status and the detail, and
                    // dealStatusCode gets the real status, unlike the upload path, which passes 0.
                    String envextraCode = "否" + ":code" + status + "描述:" + detail;
                    SensorDataUtil.getInstance().sensorcontinue("语音测评", homeWorkId,
                            mVoiceTestResultBody.getQuestionId(), mVoiceTestResultBody.getQuestionNo(), envextraCode);
                    CommonUtil.dealStatusCode(getActivity(), status, "" + detail);
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (getActivity() != null) {
                    IToast.showCenter(getActivity(), "链接超时2,,请重试");
                }
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                if (getActivity() != null) {
                    IToast.showCenter(getActivity(), "onCancelled" + cex.getMessage());
                }
            }
            @Override
            public void onFinished() {
                if (getActivity() == null) {
                    return;
                }
                isOk_uploadFilesAndVerify = false;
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

    /**
     * Moves on after a question. The last question of a story opens the story summary and closes
     * the host; any other question loads the next position from the database and hands it to the
     * host. Each path closes the DAO.
     */
    private void FinishAndJump(String questionNo) {

        // 录音答案播放完成了
        VoiceQuestionDao voiceQuestionDao = new VoiceQuestionDao();
        try {
            // islastone == 1 marks the end of the story. The DAO is closed before leaving, because
            // the host activity is finished right after.
            if (mVoiceTestResultBody.getIslastone() == 1) {
                //完成故事跳转故事结束
                voiceQuestionDao.close();
                SensorDataUtil.getInstance().sensorsubmitStoryResult("语音测评", homeWorkId, "" + reDotime, mVoiceTestResultBody.getStoryNo());
                StoryCollectActivity.newInstance1(getActivity(), homeWorkId, mVoiceTestResultBody.getStoryNo(), reDotime, 0);
                getActivity().finish();
                return;
            } else {

                // The next question is looked up by position + 1. If none exists, only a toast is
                // shown and the screen stays put.
                voicequestion_info nextQuestion = voiceQuestionDao.queryQuestionsByPosition(mVoiceTestResultBody.getPosition() + 1);
                if (nextQuestion == null) {
                    voiceQuestionDao.close();
                    IToast.showCenter(getActivity(), "已经完成全部测评.跳入最后故事分数");
                } else {
                    voiceQuestionDao.close();

                    // Any value other than 1 is passed to the host as 0.
                    int islastone = 0;
                    if (nextQuestion.getIslastone() == 1) {
                        islastone = 1;
                    } else {
                        islastone = 0;
                    }

                    ((NewVoiceChooseCGActivity) getActivity()).UpdateBaseInfo(
                            nextQuestion.getStoryNo(), nextQuestion.getQuestionId(), nextQuestion.getAnswerTime(),
                            nextQuestion.getQuestionNo(), islastone, nextQuestion.getPosition(), 0, 0);
                    // After the host has been given the next question, WanchengFushu is called
                    // only when the host really is a NewVoiceChooseCGActivity.
                    if (getActivity() instanceof NewVoiceChooseCGActivity) {
                        ((NewVoiceChooseCGActivity) getActivity()).WanchengFushu();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("FinishAndJump错误原因", "FinishAndJump: " + e.getMessage());
            voiceQuestionDao.close();
        }
    }

    /**
     * Lets the host pause the stem from outside. The toggle shows "play", and stemPause marks the
     * pause as one StartVoice may undo.
     */
    public void StopVoice() {
        try {
            if (stemPlayer != null && stemPlayer.isPlaying()) {
                stemPlayer.pause();
                tv_toggle.setText("播放");
                btn_trggle.setBackgroundResource(R.drawable.ceping_bofang);
                stemPause = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resumes only what StopVoice paused. If stemPlayer has since been released, the call throws
     * and the catch absorbs it.
     */
    public void StartVoice() {
        try {
            if (stemPause) {
                stemPlayer.start();
                tv_toggle.setText("暂停");
                btn_trggle.setBackgroundResource(R.drawable.ceping_zanting);
                stemPause = false;
            }
            if (answerPause) {
                answerPlayer.start();
                answerPause = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These wrappers return 0 or an empty string, or do nothing, when the fragment is detached or
     * the host is another activity type. uploadStores reads both values before reporting and sets
     * them through the setters afterwards.
     */
    public int GetCompTitvtime() {
        int compTime = 0;
        try {
            if (getActivity() != null) {
                if (getActivity() instanceof NewVoiceChooseCGActivity) {
                    compTime=((NewVoiceChooseCGActivity) getActivity()).GetCompitiveTime();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return compTime;
    }

    public String GetchiShengRes() {
        String res="";
        try {
            if (getActivity() != null) {
                if (getActivity() instanceof NewVoiceChooseCGActivity) {
                    res=((NewVoiceChooseCGActivity) getActivity()).GetchishengResult();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public void SetCompTitvtime() {
        try {
            if (getActivity() != null) {
                if (getActivity() instanceof NewVoiceChooseCGActivity) {
                     ((NewVoiceChooseCGActivity) getActivity()).SetCompitiveTime();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void SetchiShengRes() {
        try {
            if (getActivity() != null) {
                if (getActivity() instanceof NewVoiceChooseCGActivity) {
                    ((NewVoiceChooseCGActivity) getActivity()).SetchishengResult();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stem errors are handed to DialogUtil.exitTest4MediaError. Returning true marks the error as
     * handled, so MediaPlayer does not call the completion listener afterwards.
     */
    class OnError implements MediaPlayer.OnErrorListener {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Log.i("Error", "Media error:" + what + ":" + extra);
            try {
                DialogUtil.exitTest4MediaError(getActivity(), what, extra);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

    }

    /**
     * The same handling for the replay player, but through DialogUtil.exitTest4MediaError1.
     */
    class OnError1 implements MediaPlayer.OnErrorListener {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Log.i("Error", "Media error:" + what + ":" + extra);
            try {
                DialogUtil.exitTest4MediaError1(getActivity(), what, extra);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {//hidden为true 表示即将隐藏
        // Hidden-state changes are also reported to the analytics fragment tracker.
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);/** DO NOT DELETE OR MODIFY THIS LINE **/
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Visibility-hint changes are also reported to the analytics fragment tracker.
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);/** DO NOT DELETE OR MODIFY THIS LINE **/
    }
}
