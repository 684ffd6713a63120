/*
 * Plays a prompt audio from a URL passed in the fragment arguments, then lets the student record a
 * spoken answer as an MP3, uploads it for scoring and plays right or wrong feedback audio.
 * isPlaying blocks recording while either player is playing, and isRecording makes the record
 * button a start/stop toggle with a five-minute countdown that ends the recording by itself.
 * endRecord hands the file to uploadFilesAndVerify, and the parsed server result is kept in
 * mVoiceTestResult. When the feedback audio finishes, that result's status decides which method of
 * the hosting NewVoiceChooseCGActivity is called. The players are built while the view is bound in
 * onViewCreated, before onActivityCreated calls setData, which needs stemPlayer.
 */
package com.sylavia.homework_student.activity.voiceke;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.sylavia.homework_student.Interface.OnDialogClickListener2;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.model.voiceTest.VoiceTestResultBody;
import com.sylavia.homework_student.model.voiceTest.VoiceTestSubmitResult;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.DialogUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.IToast;
import com.sylavia.homework_student.utils.NetWorkUtil;
import com.sylavia.homework_student.utils.PopupWindowUtil;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.utils.Utils;
import com.sylavia.homework_student.widget.MyTextView;
import com.sylavia.homework_student.widget.RippleLayout;
import com.sylavia.mp3lame.MP3Recorder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

import pl.droidsonroids.gif.GifImageView;

/**
 * The record button is its only click target; the seek bar and players are driven by code, never
 * by the user.
 */
public class FushuVoiceChooseFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in findviewbyids before any recording can start; it is joined with mFileName to locate
     * the current recording when it is uploaded, discarded or deleted.
     */
    private String dir;
    private MediaPlayer stemPlayer;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private MediaPlayer answerPlayer;
    /**
     * True from a player's onPrepared until its onCompletion, for both the prompt and the feedback
     * player; while true, record taps are refused, and onPause pauses whichever player is running.
     */
    private boolean isPlaying = false;
    private SeekBar seekBar;
    private MyTextView tv_state;
    private MyTextView tv_totalTime;
    private MyTextView tv_currentTime;
    private MyTextView tv_separator;
    private MyTextView tv_time;
    private RelativeLayout rl_record;
    private ImageView iv_record;
    private MyTextView tv_prompt;
    private CountDownTimer recordCountDownTimer;
    /**
     * Set by startRecord and cleared by endRecord, so the next button tap either starts or stops a
     * recording.
     */
    private boolean isRecording = false;
    private RelativeLayout rl_play;
    private MyTextView tv_root;
    private RelativeLayout lay_record_buttom;
    private RippleLayout rippleLayout;
    private MP3Recorder mp3Recorder;
    private ProgressDialog progressDialog;
    /**
     * Name of the current recording inside dir; it is kept after upload so onDestroy or the
     * dialog's onDis callback can delete that file.
     */
    private String mFileName;
    /**
     * homeWorkId and reDotime come from the arguments, default to 0, and are sent as form fields
     * with the upload.
     */
    private int homeWorkId = 0;
    /**
     * Question data from the arguments: the prompt audio URL, the two feedback URLs and the story,
     * question id and question number sent with the upload.
     */
    private VoiceTestResultBody mVoiceTestResultBody;
    private int reDotime = 0;
    /**
     * Assigned in the upload's onSuccess before the feedback audio starts, so the answerPlayer
     * completion listener can read its status.
     */
    private VoiceTestSubmitResult mVoiceTestResult;
    /**
     * Reset to 0 at the start of every startRecord, just before it is placed in the file name.
     */
    private int recordSeconds = 0;
    private View view;
    /**
     * 防止重复提交
     */
    private boolean isOk_uploadFilesAndVerify;
    private GifImageView iv_gif;
    private RelativeLayout rl_submit;
    private boolean isok = false;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without the container as parent; the root is also stored in the view field.
        view = inflater.inflate(R.layout.fragment_voicechoose, null);
        return view;
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds views, sets dir and creates both players; this must run before onActivityCreated,
        // because setData prepares stemPlayer.
        findviewbyids(view);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reads keys "Message", "homeworkid" and "redotime"; with no arguments the ids keep 0 and
        // mVoiceTestResultBody keeps its previous value.
        Bundle bundle2 = getArguments();
        if (bundle2 != null) {
            mVoiceTestResultBody = (VoiceTestResultBody) bundle2.getSerializable("Message");
            homeWorkId = bundle2.getInt("homeworkid", 0);
            reDotime = bundle2.getInt("redotime", 0);
        }

        setData();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Each early return also calls trackViewOnClick, so the analytics helper records the click
        // on every path.
        switch (v.getId()) {
            case R.id.iv_record_button:
                // Returns early when Utils.isFastClick_1000() reports false, which keeps taps in
                // quick succession from starting and stopping a recording.
                if (!Utils.isFastClick_1000()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (getActivity() == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (isPlaying) {
                    IToast.showCenter(getActivity(), "题干尚未播放完成，不能选择答案");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // Starting goes through the permission check; stopping calls endRecord, which may
                // upload at once or first ask for confirmation.
                if (!isRecording) {
                    StartRecordRuntimeDetected();
                } else {
                    endRecord();
                    iv_record.setBackgroundResource(R.drawable.bofang_normal);
                    tv_prompt.setText("短按开始录音");
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 1 matches the request in StartRecordRuntimeDetected; only the first result
        // is checked because one permission is requested, and any other code shows the refusal
        // toast.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startRecordRuntime();
        } else {
            Toast.makeText(getActivity(), "用户拒绝了权限", Toast.LENGTH_SHORT).show();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void StartRecordRuntimeDetected() {
        // When RECORD_AUDIO is missing, recording starts later from onRequestPermissionsResult
        // instead of here.
        int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        } else {
            startRecordRuntime();
        }
    }

    private void startRecordRuntime() {
        if (getActivity() == null) {
            return;
        }
        // Network is checked before recording because every finished recording is uploaded;
        // offline, the toast shows and nothing starts.
        if (NetWorkUtil.isNetworkAvailable(getActivity()) == false) {
            IToast.showCenter(getActivity(), "网络连接已断开");
            return;
        }
        if (startRecord()) {
            iv_record.setBackgroundResource(R.drawable.bofang_press);
            tv_prompt.setText("录音中，再次短按结束录音");
        }
    }

    /**
     * Returns true only when the recorder started; any exception shows a toast and returns false,
     * leaving isRecording false and the button unchanged.
     */
    boolean startRecord() {
        recordSeconds = 0;
        try {
            SharedPreferences loginSp = SharedPreferencesUtil.getLoginPreference(getActivity());
            String studentName = loginSp.getString("userName", "");
            // Name is current milliseconds, then the stored userName, then a fixed suffix holding
            // recordSeconds, which is 0 here: user "amy" gives
            // "<millis>amy_publishTime_答案_第0段.mp3".
            mFileName = (System.currentTimeMillis() + "" + studentName + "_publishTime_答案_第" + recordSeconds + "段.mp3");
            File file = new File(dir);
            if (!file.exists()) {
                file.mkdirs();
            }
            File file1 = new File(dir, mFileName);
            // Any file already using the name is deleted and recreated, so the recorder always
            // writes into an empty file.
            if (file1.exists() == false) {
                file1.createNewFile();
            } else {
                file1.delete();
                file1.createNewFile();
            }
            mp3Recorder = new MP3Recorder(file1);
            mp3Recorder.start();

            isRecording = true;
            rippleLayout.startRippleAnimation();
            iv_record.setBackgroundResource(R.drawable.bofang_press);
            // Created only when null; endRecord cancels it and sets it back to null, so each
            // recording gets a fresh five-minute countdown.
            if (recordCountDownTimer == null) {
                tv_time.setText("5:00");
                tv_time.setTextColor(ContextCompat.getColor(getActivity(), R.color.seekbar_blue));
                // 300000 ms with a 1000 ms tick is a five-minute limit that updates the label once
                // a second.
                recordCountDownTimer = new CountDownTimer(300000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        long sec = millisUntilFinished / 1000;
                        long min = sec / 60;
                        // Seconds under 10 get a leading zero: 65000 ms left gives sec 65, min 1
                        // and remainder 5, shown as "1:05".
                        String timeformatterStr = "" + min + ":" + ((sec % 60) < 10 ? ("0" + sec % 60) : sec % 60);
                        tv_time.setText(timeformatterStr);
                        // The label turns red for the last 30 seconds and is blue otherwise.
                        if (sec <= 30) {
                            tv_time.setTextColor(Color.RED);
                        } else {
                            tv_time.setTextColor(ContextCompat.getColor(getActivity(), R.color.seekbar_blue));
                        }
                        Log.e("1111", "recordCountDownTimer onTick");
                    }

                    @Override
                    public void onFinish() {
                        // At time-out the recording is ended exactly as by a tap, so it also goes
                        // on to upload or to the confirmation dialog.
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
            // An exception whose message is "audio_exist" gets its own toast about the recorder
            // being busy; every other failure gets a general retry toast.
            if ("audio_exist".equals(ex.getMessage())) {
                IToast.showCenter(getActivity(), "AudioRecord已被占用,请重试");
            } else {
                IToast.showCenter(getActivity(), "录制初始化失败,请重试");
            }
            return false;
        }
    }

    /**
     * Stops the recorder only when one exists and is still recording, then resets the button,
     * ripple, label and countdown before deciding whether to upload.
     */
    private void endRecord() {
        if (getActivity() == null) {
            return;
        }
        if (!(mp3Recorder == null || !mp3Recorder.isRecording())) {
            mp3Recorder.stop();
            mp3Recorder.release();
            mp3Recorder = null;
        }
        rippleLayout.stopRippleAnimation();
        tv_time.setText("");
        isRecording = false;
        iv_record.setBackgroundResource(R.drawable.bofang_normal);
        if (recordCountDownTimer != null) {
            recordCountDownTimer.cancel();
            recordCountDownTimer = null;
        }

        // While recordcount is 0, every finished recording opens a confirmation dialog; once the
        // dialog's onCancel has run, recordcount is above 0 and later recordings upload without
        // asking.
        if (recordcount == 0) {
            DialogUtil.Finish_and_UploadRecord(getActivity(), uploadtips, new OnDialogClickListener2() {
                @Override
                public void onConfirm() {
                    uploadFilesAndVerify();
                }

                @Override
                public void onCancel() {
                    recordcount++;
                }

                @Override
                public void onDis() {
                    try {
                        // The onDis callback deletes the recording, so that file is never
                        // uploaded.
                        if (!TextUtils.isEmpty(mFileName)) {
                            File file = new File(dir, mFileName);
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            uploadFilesAndVerify();
        }
    }

    private void findviewbyids(View v) {
        rl_play = (RelativeLayout) v.findViewById(R.id.rl_play);
        lay_record_buttom = (RelativeLayout) v.findViewById(R.id.lay_record_buttom);
        tv_root = (MyTextView) v.findViewById(R.id.tv_root);
        seekBar = (SeekBar) v.findViewById(R.id.seekBar);
        tv_state = (MyTextView) v.findViewById(R.id.tv_state);
        tv_totalTime = (MyTextView) v.findViewById(R.id.tv_duration);
        tv_currentTime = (MyTextView) v.findViewById(R.id.tv_current);
        rl_record = (RelativeLayout) v.findViewById(R.id.rl_record);
        rippleLayout = (RippleLayout) v.findViewById(R.id.rippleLayout);
        iv_record = (ImageView) v.findViewById(R.id.iv_record_button);
        tv_prompt = (MyTextView) v.findViewById(R.id.tv_prompt);
        tv_time = (MyTextView) v.findViewById(R.id.tv_time);
        iv_gif = (GifImageView) v.findViewById(R.id.iv_gif);
        rl_submit = (RelativeLayout) v.findViewById(R.id.rl_submit);
        // Recordings are stored under SylaVia/Audio on external storage, and dir is built here
        // before any recording can start.
        String SdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SylaVia/";
        // Example: with a storage root of /storage/emulated/0, dir is
        // /storage/emulated/0/SylaVia/Audio/.
        dir = SdcardPath + "Audio/";
        iv_record.setOnClickListener(this);
        tv_root.setText("标准答案");
        // 拦截触摸，禁止拖动进度
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch, so the bar only shows progress set from
                // code.
                return true;
            }
        });

        /**
         * 监听stemPlayer准备完毕
         */
        if (stemPlayer != null) {
            // Any earlier player is released before a new one is made, so a second bind does not
            // leave the old native player open.
            stemPlayer.release();
        }
        stemPlayer = new MediaPlayer();
        stemPlayer.setLooping(false);
        stemPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // 准备好之后自动启动播放
                tv_totalTime.setText(CommonUtil.formatTime(stemPlayer.getDuration()));
                stemPlayer.start();
                // Starts the once-a-second progress task only after prepareAsync has finished, so
                // getDuration is valid when the handler uses it.
                mTimer = new Timer();
                mTimer.schedule(new MyTimerTask(), 0, 1000);
                isPlaying = true;
            }
        });
        /**
         * 监听stemPlayer播放结束
         */
        stemPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Shows the full duration as the current time, because the last timer tick can
                // stop short of the end.
                tv_currentTime.setText(CommonUtil.formatTime(stemPlayer.getDuration()));
                isPlaying = false;
                try {
                    if (stemPlayer != null) {
                        stemPlayer.stop();
                        stemPlayer.release();
                        // Setting stemPlayer to null also stops progress updates, since
                        // MyTimerTask and playHandler check it for null.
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
                    // 100 is the SeekBar's default maximum, which the layout may change;
                    // playHandler scales by getMax instead.
                    seekBar.setProgress(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        /**
         * 监听缓存完成
         */
        stemPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                // Buffered percentage, 0 to 100, is shown as the bar's secondary progress.
                seekBar.setSecondaryProgress(percent);
            }
        });
        stemPlayer.setOnErrorListener(new OnError());


        /**
         * 监听answerPlayer播放结束
         */
        answerPlayer = new MediaPlayer();
        answerPlayer.setLooping(false);
        answerPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // 准备好之后自动启动播放
                answerPlayer.start();
                isPlaying = true;
            }
        });
        answerPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                isPlaying = false;
                // mVoiceTestResult is set in onSuccess before PlayAnswers starts this player, so
                // it is present here; "nextQues", "nextStory" and "finish" each call the host
                // activity, and any other status is shown as a toast.
                if (mVoiceTestResult.getBody().getStatus().equals("nextQues")) {
                    if (getActivity() instanceof NewVoiceChooseCGActivity) {
                        ((NewVoiceChooseCGActivity) getActivity()).WanchengFushu();
                    }
                } else if (mVoiceTestResult.getBody().getStatus().equals("nextStory")) {
                    if (getActivity() instanceof NewVoiceChooseCGActivity) {
                        ((NewVoiceChooseCGActivity) getActivity()).Change2FinishStory(mVoiceTestResult, false);
                    }
                } else if (mVoiceTestResult.getBody().getStatus().equals("finish")) {
                    if (getActivity() instanceof NewVoiceChooseCGActivity) {
                        ((NewVoiceChooseCGActivity) getActivity()).Change2FinishStory(mVoiceTestResult, true);
                    }
                } else {
                    IToast.showCenter(getActivity(), "" + mVoiceTestResult.getBody().getStatus());
                }
            }
        });
        /**
         * 监听缓存完成
         */
        answerPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
            }
        });
    }


    public void setData() {
        if (getActivity() == null) {
            return;
        }
        if (NetWorkUtil.isNetworkAvailable(getActivity()) == false) {
            IToast.showCenter(getActivity(), "网络连接已断开");
            return;
        }
        // The prompt is played from the body's answer audio URL; prepareAsync returns at once, and
        // playback starts in the onPrepared listener set in findviewbyids.
        String answerAudioUrl = mVoiceTestResultBody.getAnswerAudioUrl();
        try {
            stemPlayer.setDataSource(answerAudioUrl);
            stemPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传答案音频,评分
     */
    private void uploadFilesAndVerify() {
        if (getActivity() == null) {
            return;
        }
        // Until onFinished clears the flag, repeat calls return here, so a second upload cannot
        // start while one is in progress.
        if (isOk_uploadFilesAndVerify) {
            return;
        }
        isOk_uploadFilesAndVerify = true;

        try {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("正在上传录音，请稍后...");
            progressDialog.show();//显示
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("1111", "isOk_uploadFilesAndVerify:" + isOk_uploadFilesAndVerify);

        // Uploads the file from the most recent startRecord, named by mFileName.
        File file = new File(dir, mFileName);

        RequestParams params = new RequestParams(HttpUtil.SUBMIT_VOICE_HOMEWORKTEST);

        SharedPreferences preferenceuser = SharedPreferencesUtil.getLoginPreference(getActivity());
        String userId = preferenceuser.getString("userId", "");
        String token = preferenceuser.getString("token", "");

        // Sent as multipart form fields: login userId and token from preferences, the audio file,
        // story, homework, redo and question identifiers, and answerStatus fixed at "1".
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("token", token);
        params.addBodyParameter("resourceFile", file);//上传文件
        params.addBodyParameter("storyNo", mVoiceTestResultBody.getStoryNo() + "");
        params.addBodyParameter("homeworkId", homeWorkId + "");//作业id
        params.addBodyParameter("redoTime", reDotime + "");//重做次数
        params.addBodyParameter("questionId", mVoiceTestResultBody.getQuestionId() + "");
        params.addBodyParameter("questionNo", mVoiceTestResultBody.getQuestionNo() + "");//问题编号
        params.addBodyParameter("answerStatus", "1");


        final long time1 = System.currentTimeMillis();
        HttpUtil.getInstance().uploadFile(getActivity(), params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // Header status 0 means success; only then is the body score used to
                        // choose feedback, and any other status goes to CommonUtil.dealStatusCode
                        // with the header detail.
                        mVoiceTestResult = JSON.parseObject(result, VoiceTestSubmitResult.class);

                        if (mVoiceTestResult.getHeader().getStatus() == 0) {
                            int score = mVoiceTestResult.getBody().getScore();
                            // Feedback plays only while the fragment is attached and answerPlayer
                            // has not been released in onDestroy.
                            if (getActivity() != null && answerPlayer != null) {
                                PlayAnswers(score);
                            }
                        } else {
                            if (getActivity() != null) {
                                int status = mVoiceTestResult.getHeader().getStatus();
                                String detail = mVoiceTestResult.getHeader().getDetail() + "";
                                CommonUtil.dealStatusCode(getActivity(), status, "" + detail);
                            }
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
                        // The progress dialog is dismissed and the duplicate-upload flag cleared
                        // only when the fragment is still attached.
                        if (getActivity() != null) {
                            try {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            isOk_uploadFilesAndVerify = false;

                            long time2 = System.currentTimeMillis();
                        }
                    }
                }

        )
        ;
    }

    /**
     * Passes the MediaPlayer error codes to DialogUtil.exitTest4MediaError; returning true marks
     * the error as handled, so the player does not call its completion listener afterwards.
     */
    class OnError implements MediaPlayer.OnErrorListener {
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
     * Scores 4 and 5 show the right animation and play the correct-answer audio, 2 and 3 show the
     * wrong one and play the incorrect-answer audio; any other score, such as 0 or 1, only shows a
     * toast, and the host activity is not moved on.
     */
    private void PlayAnswers(int score) {
        if (score == 4 || score == 5) {
            iv_gif.setBackgroundResource(R.drawable.fushu_right);
            ShowAnima();
            String correctUrl = mVoiceTestResultBody.getRepeatCorrectAnswerUrl();
            PlayAnswerRecord(correctUrl);
        } else if (score == 2 || score == 3) {
            iv_gif.setBackgroundResource(R.drawable.fushu_wrong);
            ShowAnima();
            String errorUrl = mVoiceTestResultBody.getRepeatIncorrectAnswerUrl();
            PlayAnswerRecord(errorUrl);
        } else {
            IToast.showCenter(getActivity(), "本次得分:" + score);
        }
    }


    private void PlayAnswerRecord(String correctUrl) {
        try {
            // reset returns the player to the idle state that setDataSource requires, because
            // answerPlayer may already have played earlier feedback.
            answerPlayer.reset();
            answerPlayer.setDataSource(correctUrl);
            answerPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void ShowAnima() {
        // Hides the record area and shows the result animation and submit area in its place.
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
     * Cancels the progress Timer and mTimerTask, and clears both references.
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
     * Created on the main thread, so UI updates sent from MyTimerTask's background thread run
     * there.
     */
    private Handler playHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        if (stemPlayer != null) {
                            int currentPosition = stemPlayer.getCurrentPosition();
                            int duration2 = stemPlayer.getDuration();
                            // Scales position to the bar's maximum: max 100, position 30000 ms and
                            // duration 120000 ms give 100 * 30000 / 120000 = 25.
                            long roundPosition = seekBar.getMax() * currentPosition / duration2;

                            seekBar.setProgress((int) roundPosition);

                            tv_currentTime.setText(CommonUtil.formatTime(currentPosition));
                            tv_totalTime.setText(CommonUtil.formatTime(duration2));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
    /**
     * Text of the confirmation dialog shown by endRecord.
     */
    public static final String uploadtips = "是否上传本题答案？";

    /**
     * Runs on the Timer's background thread every second; it only posts message 1 while the prompt
     * is playing and does not touch views.
     */
    private class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            if (stemPlayer == null || seekBar == null) {
                return;
            }
            try {
                // isPlaying can throw IllegalStateException in some player states; the task then
                // skips this tick.
                if (!stemPlayer.isPlaying()) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            playHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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

        // The recording is deleted when the fragment is destroyed, whether or not it was uploaded.
        if (!TextUtils.isEmpty(mFileName)) {
            File file = new File(dir, mFileName);
            if (file.exists()) {
                file.delete();
            }
        }
        try {
            if (!(mp3Recorder == null || !mp3Recorder.isRecording())) {

                mp3Recorder.stop();
                mp3Recorder = null;
            }
            if (recordCountDownTimer != null) {
                recordCountDownTimer.cancel();
                recordCountDownTimer = null;
            }
            // Removes pending progress messages so none reaches the handler after teardown.
            playHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        cancelTimer();
    }

    /**
     * Passes stemPlayer to the popup menu; the host activity is cast to BaseActivity, and a failed
     * cast is caught and logged.
     */
    public void showPopoup(View v) {
        try {
            PopupWindowUtil.initMoreMenu((BaseActivity) getActivity(), v, null, stemPlayer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否继续播放
     */
    private boolean isstemPlayerpaused = false;
    /**
     * Set in onPause only for a player that was actually playing, and cleared in onResume when
     * that player is restarted.
     */
    private boolean isanswerPlayerpaused = false;

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        try {
            // Only players that onPause paused are restarted, so a finished or never-started
            // player stays silent.
            if (isstemPlayerpaused && stemPlayer != null) {
                stemPlayer.start();
                isstemPlayerpaused = false;
            }
            if (isanswerPlayerpaused && answerPlayer != null) {
                answerPlayer.start();
                isanswerPlayerpaused = false;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Nothing is paused unless isPlaying is true; each player is then checked separately,
        // because either one may be the one playing.
        if (isPlaying) {
            try {
                if (stemPlayer != null) {
                    if (stemPlayer.isPlaying()) {
                        stemPlayer.pause();
                        isstemPlayerpaused = true;
                    }
                }

                if (answerPlayer != null) {
                    if (answerPlayer.isPlaying()) {
                        answerPlayer.pause();
                        isanswerPlayerpaused = true;
                    }
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Forwards the hidden state to the analytics helper.
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Forwards the visibility hint to the analytics helper.
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Counts runs of the dialog's onCancel callback; 0 means endRecord will ask before uploading.
     */
    private int recordcount = 0;

}
