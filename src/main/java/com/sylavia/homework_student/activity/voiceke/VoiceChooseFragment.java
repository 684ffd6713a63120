/*
 * Runs one spoken-answer question: streams the question audio, lets the student record a reply,
 * then uploads the score the host activity reports and plays spoken feedback. Views and both
 * MediaPlayers are set up in onViewCreated. onActivityCreated then reads the arguments and starts
 * preparing the question audio. Recording is locked while isPlaying is true, which lasts until the
 * question audio completes. The host NewVoiceChooseActivity owns the recording engine; the
 * fragment calls recordStart, ForceStopRecord and recordStop on it, and it calls back into
 * ShowUploadDialogTips, ProcessPipleFull or PlayAnswers4ChiSheng. After the second feedback clip,
 * jump() routes to the next screen using the server's submit status.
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
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

import pl.droidsonroids.gif.GifImageView;

/**
 * 测评控件
 */


public class VoiceChooseFragment extends Fragment implements View.OnClickListener{

    private View view;
    private RelativeLayout rl_record;
    private RippleLayout rippleLayout;
    private ImageView iv_record;
    private MyTextView tv_prompt;
    private MyTextView tv_time;
    /**
     * Created in endRecord while the result is being computed; stays null until the first
     * recording ends, so callers that dismiss it do so inside try/catch.
     */
    private ProgressDialog progressDialog;

    /**
     * Plays the question audio once; released and set to null when it completes, so later uses
     * must check for null.
     */
    private MediaPlayer stemPlayer;
    /**
     * Plays feedback clips: first the correct or incorrect clip, then the answer clip, after which
     * it is released.
     */
    private MediaPlayer answerPlayer;

    private RelativeLayout rl_play;
    private RelativeLayout lay_record_buttom;
    private RelativeLayout rl_submit;

    private MyTextView tv_state;

    private MyTextView tv_root;
    private MyTextView tv_toggle;
    private MyTextView tv_totalTime;
    private MyTextView tv_currentTime;
    private MyTextView tv_separator;
    private SeekBar seekBar;

    /**
     * Starts true so the record button is refused until the question audio finishes; set true
     * again while a feedback clip plays.
     */
    private boolean isPlaying = true;
    private boolean isRecording = false;
    /**
     * Counts declined upload prompts; once it is non-zero, the next finished recording is
     * submitted without asking.
     */
    private int recordcount = 0;
    /**
     * Recording folder under external storage, set in findviewbyids.
     */
    private String dir;
    /**
     * Name of the current recording file, kept so that onDestroy and the dialog's dismiss path can
     * delete it.
     */
    private String mFileName;
    private MP3Recorder mp3Recorder;
    private MyHandler mHandler;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private int homeWorkId = 0;
    private int reDotime = 0;
    /**
     * Set once the question audio has been prepared; the toggle only resumes playback after that.
     */
    private boolean isStemPlaying = false;
    /**
     * Cleared while the result is being computed after a recording, and set again by
     * ShowUploadDialogTips or ProcessPipleFull; while false, taps on the record button are
     * ignored.
     */
    public boolean canClick = true;

    private VoiceTestResultBody mVoiceTestResultBody;
    private CountDownTimer recordCountDownTimer;
    private int recordSeconds = 0;
    /**
     * Tells the answer player's completion handler whether it has just finished the first feedback
     * clip (false) or the final answer clip (true).
     */
    private boolean isFirstPlayFinsh = false;
    /**
     * Set when jump() fails, usually because the submit result has not arrived yet, so that the
     * upload's onFinished calls jump() again.
     */
    private boolean isFinishUpload = false;
    private GifImageView iv_gif;
    /**
     * Parsed response of the score upload; jump() reads its body status to choose the next screen.
     */
    private VoiceTestSubmitResult mVoiceTestResult;

    /**
     * Guards uploadStores against a second request while one is in flight; reset in the request's
     * onFinished.
     */
    private boolean isOk_uploadFilesAndVerify;
    public static final String uploadtips = "是否上传本题答案？";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root element's layout_* attributes from the XML
        // are not applied.
        view = inflater.inflate(R.layout.fragment_voicechoose, null);
        return view;
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // View lookup and player setup run here, before onActivityCreated, so stemPlayer exists
        // when setData is called.
        super.onViewCreated(view, savedInstanceState);
        findviewbyids(view);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle!=null){
            // The "Message" argument must be present, because setData and the scoring callbacks
            // dereference mVoiceTestResultBody.
            mVoiceTestResultBody = (VoiceTestResultBody) bundle.getSerializable("Message");
            homeWorkId = bundle.getInt("homeworkid",0);
            reDotime = bundle.getInt("redotime",0);
        }
        // Called only after the arguments are read, because it needs the question audio URL from
        // mVoiceTestResultBody.
        setData();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Every path, including the early returns, reports the click through
        // SensorsDataAutoTrackHelper before leaving.
        switch (view.getId()){
            case R.id.iv_record_button:
                // The record button is handled only when Utils.isFastClick_1000() returns true;
                // otherwise the tap falls through to the tracking call and nothing else happens.
                if (Utils.isFastClick_1000()) {
                    if(getActivity() == null){
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                    if(!canClick){
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                    // Refuses recording while isPlaying is true, that is, while the question audio
                    // or a feedback clip is still playing.
                    if(isPlaying){
                        IToast.showCenter(getActivity(),"题干尚未播放完成，不能选择答案");
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                    // The same button toggles: when not recording it goes through the permission
                    // check, and when recording it stops and resets the button and prompt.
                    if (!isRecording) {
                        StartRecordRuntimeDetected();
                    } else {
                        endRecord();
                        iv_record.setBackgroundResource(R.drawable.bofang_normal);
                        tv_prompt.setText("短按开始录音");
                    }

                }

                break;
            // The button's current label decides the action: "播放" resumes the question audio and
            // "暂停" pauses it.
            case R.id.tv_toggle://播放
                if (tv_toggle.getText().toString().equals("播放")) {
                    if (isStemPlaying) {
                        stemPlayer.start();
                        tv_toggle.setText("暂停");
                        // Each resume creates a fresh Timer because a cancelled java.util.Timer
                        // cannot be reused; it posts a progress update every 1000 ms.
                        mTimer = new Timer();
                        mTimer.schedule(new MyTimerTask(), 0, 1000);
                    }
                } else if (tv_toggle.getText().toString().equals("暂停")) {
                    // The null check on stemPlayer is needed after completion, because the
                    // completion listener releases the player and hides this button.
                    if (stemPlayer.isPlaying()) {
                        stemPlayer.pause();
                        tv_toggle.setText("播放");
                        mTimer.cancel();
                        mTimer = null;
                    }
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 1 matches the request made in StartRecordRuntimeDetected; an empty or
        // denied result only shows a toast.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startRecordRuntime();
        } else {
            Toast.makeText(getActivity(), "用户拒绝了权限", Toast.LENGTH_SHORT).show();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Asks for RECORD_AUDIO through the fragment's own requestPermissions, so the result returns
     * to this fragment's onRequestPermissionsResult.
     */
    private void StartRecordRuntimeDetected(){
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        } else {
            startRecordRuntime();
        }
    }

    private void startRecordRuntime() {
        if(getActivity() == null)return;
        // Recording requires a network connection; without one it stops here with a toast and the
        // button state is unchanged.
        if(!NetWorkUtil.isNetworkAvailable(getActivity())){
            IToast.showCenter(getActivity(), "网络连接已断开");
            return;
        }
        // The button image and prompt change only when startRecord returns true; on failure
        // startRecord has already finished the activity.
        if(startRecord()){
            iv_record.setBackgroundResource(R.drawable.bofang_press);
            tv_prompt.setText("录音中，再次短按结束录音");
        }
    }

    /**
     * 开始录音
     */
    boolean startRecord() {
        // recordSeconds was just set to 0, so the segment number embedded in the file name below
        // is always 0.
        recordSeconds = 0;
        try {
            SharedPreferences preferences = SharedPreferencesUtil.getLoginPreference(getActivity());
            String userName = preferences.getString("userName", "");
            // The name joins the current time in milliseconds with the stored userName, so each
            // attempt gets its own file.
            mFileName = System.currentTimeMillis() + userName + "_publishTime_测评" + "_第" + recordSeconds + "段" + ".mp3";
            File fileFolder = new File(dir);
            if (!fileFolder.exists()) {
                fileFolder.mkdirs();
            }
            // Any existing file with the same name is deleted and recreated, so the recording
            // always starts from an empty file.
            File file = new File(dir, mFileName);
            if (!file.exists()) {
                file.createNewFile();
            } else {
                file.delete();
                file.createNewFile();
            }
            ((NewVoiceChooseActivity) getActivity()).recordStart();
            // The recording engine itself is started by the host activity in recordStart; this
            // fragment only tracks state and UI.
            isRecording = true;
            rippleLayout.startRippleAnimation();
            iv_record.setBackgroundResource(R.drawable.bofang_press);
            // A countdown is created only if none is running; endRecord and ProcessPipleFull
            // cancel it and set it to null so the next recording gets a new one.
            if (recordCountDownTimer == null) {
                tv_time.setText("0:40");
                tv_time.setTextColor(ContextCompat.getColor(getActivity(), R.color.seekbar_blue));
                // Runs 36000 ms with 900 ms ticks, so 36000 / 900 = 40 ticks, shown as "0:40"
                // counting down.
                recordCountDownTimer = new CountDownTimer(36000, 900) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Remaining ticks are split as minutes:seconds. For example, 27000 ms
                        // gives 27000 / 900 = 30, shown as "0:30", and 4500 ms gives 5, shown as
                        // "0:05" in red.
                        long day = (millisUntilFinished / 900) / 60;
                        long hour = (millisUntilFinished / 900) % 60;
                        String remain = day + ":" + (hour < 10 ? "0" + hour : hour);
                        tv_time.setText(remain);
                        if (millisUntilFinished / 900 <= 5) {
                            tv_time.setTextColor(Color.RED);
                        } else {
                            tv_time.setTextColor(ContextCompat.getColor(getActivity(), R.color.seekbar_blue));
                        }
                    }

                    @Override
                    public void onFinish() {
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
            // An exception whose message is "audio_exist" is shown as the recorder being busy; any
            // other exception gets a generic initialisation message. Both cases then close the
            // activity.
            if ("audio_exist".equals(e.getMessage())) {
                IToast.showCenter(getActivity(), "AudioRecord已被占用,请重试");
            } else {
                IToast.showCenter(getActivity(), "录制初始化失败,请重试");
            }
            getActivity().finish();
            return false;
        }
    }

    /**
     * 结束录音
     */
    private void endRecord() {
        if(getActivity() == null)return;
        // Stops and releases the local recorder only if one exists and is still recording.
        if (mp3Recorder != null && mp3Recorder.isRecording()) {
            mp3Recorder.stop();
            mp3Recorder.release();
            mp3Recorder = null;
        }
        rippleLayout.stopRippleAnimation();
        tv_time.setText("");
        isRecording = false;
        iv_record.setBackgroundResource(R.drawable.bofang_normal);
        // The countdown is cancelled and set to null so the next startRecord builds a new one.
        if (recordCountDownTimer != null) {
            recordCountDownTimer.cancel();
            recordCountDownTimer = null;
        }
        // Further taps are blocked until the host reports back through ShowUploadDialogTips or
        // ProcessPipleFull, which also dismiss this progress dialog.
        canClick = false;
        try{
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("正在计算测评结果，请稍后...");
            progressDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
        ((NewVoiceChooseActivity) getActivity()).ForceStopRecord();
    }

    /**
     * Besides the view lookup, this builds both MediaPlayers and their listeners, so it must run
     * before setData or PlayAnswerRecord.
     */
    private void findviewbyids(View view) {
        rl_play = (RelativeLayout) view.findViewById(R.id.rl_play);
        lay_record_buttom = (RelativeLayout) view.findViewById(R.id.lay_record_buttom);
        tv_root = (MyTextView) view.findViewById(R.id.tv_root);
        seekBar = (SeekBar) view.findViewById(R.id.seekBar);
        tv_state = (MyTextView) view.findViewById(R.id.tv_state);
        tv_totalTime = (MyTextView) view.findViewById(R.id.tv_duration);
        tv_currentTime = (MyTextView) view.findViewById(R.id.tv_current);
        rl_record = (RelativeLayout) view.findViewById(R.id.rl_record);
        rippleLayout = (RippleLayout) view.findViewById(R.id.rippleLayout);
        iv_record = (ImageView) view.findViewById(R.id.iv_record_button);
        tv_prompt = (MyTextView) view.findViewById(R.id.tv_prompt);
        tv_time = (MyTextView) view.findViewById(R.id.tv_time);
        iv_gif = (GifImageView) view.findViewById(R.id.iv_gif);
        rl_submit = (RelativeLayout) view.findViewById(R.id.rl_submit);
        // Recordings are written under external storage in SylaVia/Audio.
        dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SylaVia/Audio/";
        iv_record.setOnClickListener(this);
        tv_root.setText("开始答题");
        tv_toggle = (MyTextView) view.findViewById(R.id.tv_toggle);
        tv_toggle.setOnClickListener(this);
        mHandler = new MyHandler(this);
        // Returning true consumes every touch, so the seek bar only shows progress and cannot be
        // dragged.
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 拦截触摸，进度条不可拖动
                return true;
            }
        });
        // Any player left from an earlier view creation is released before a new one is built.
        if (stemPlayer != null) {
            stemPlayer.reset();
            stemPlayer.release();
            stemPlayer = null;
        }
        stemPlayer = new MediaPlayer();
        stemPlayer.setLooping(false);
        // Playback starts as soon as preparation finishes; this also marks the stem as started so
        // the toggle can later resume it, and starts the one-second progress timer.
        stemPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                tv_totalTime.setText(CommonUtil.formatTime(stemPlayer.getDuration()));
                stemPlayer.start();
                tv_toggle.setText("暂停");
                isStemPlaying = true;
                mTimer = new Timer();
                mTimer.schedule(new MyTimerTask(), 0, 1000);
                isPlaying = true;
            }
        });
        // On completion, isPlaying is cleared, which unlocks the record button. The player and
        // timer are released, and the bar is set to 100; each step sits in its own try block so
        // one failure does not skip the others.
        stemPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Hiding the toggle stops further play or pause taps on the released player.
                tv_toggle.setVisibility(View.INVISIBLE);
                tv_currentTime.setText(CommonUtil.formatTime(stemPlayer.getDuration()));
                isPlaying = false;
                try{
                    if (stemPlayer != null) {
                        stemPlayer.stop();
                        stemPlayer.release();
                        stemPlayer = null;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                try{
                    if(mTimer != null){
                        mTimer.cancel();
                        mTimer = null;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                try {
                    seekBar.setProgress(100);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        // Buffering percent (0 to 100) is shown as the bar's secondary progress.
        stemPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                seekBar.setSecondaryProgress(percent);
            }
        });
        // The same error handler serves only the question player; the answer player has none set
        // here.
        stemPlayer.setOnErrorListener(new OnError());
        if (answerPlayer != null) {
            answerPlayer.reset();
            answerPlayer.release();
            answerPlayer = null;
        }
        answerPlayer = new MediaPlayer();
        answerPlayer.setLooping(false);
        // Starting a feedback clip sets isPlaying again, which keeps recording locked until the
        // clip completes.
        answerPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                answerPlayer.start();
                isPlaying = true;
            }
        });
        // Clips play in two rounds: the first completion queues the answer clip from
        // getAnswerAudioUrl, and the second releases the player and calls jump().
        answerPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                isPlaying = false;
                if(!isFirstPlayFinsh){
                    PlayAnswerRecord(mVoiceTestResultBody.getAnswerAudioUrl());
                }else{
                    try{
                        if (answerPlayer != null) {
                            answerPlayer.stop();
                            answerPlayer.release();
                            answerPlayer = null;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    jump();
                }
                // Set after the branch, so it is still false when the first clip completes.
                isFirstPlayFinsh = true;
            }
        });
        answerPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
            }
        });
    }


    /**
     * Routing needs the submit response; if mVoiceTestResult is still null, the exception is
     * caught, a toast is shown and isFinishUpload is set, so the upload's onFinished retries this.
     */
    private void jump() {
        try{
            ((NewVoiceChooseActivity) getActivity()).DestoryAiEngine();
            // Status "nextQues" moves to the next question; "nextStory" and "finish" both go to
            // Change2FinishStory, with false or true for whether the whole test is finished.
            if(mVoiceTestResult.getBody().getStatus().equals("nextQues")){
                if (getActivity() instanceof NewVoiceChooseActivity) {
                    ((NewVoiceChooseActivity) getActivity()).WanchengFushu();
                }
            }else if(mVoiceTestResult.getBody().getStatus().equals("nextStory")){
                if (getActivity() instanceof NewVoiceChooseActivity) {
                    ((NewVoiceChooseActivity) getActivity()).Change2FinishStory(mVoiceTestResult,false);
                }
            }else if(mVoiceTestResult.getBody().getStatus().equals("finish")){
                if (getActivity() instanceof NewVoiceChooseActivity) {
                    ((NewVoiceChooseActivity) getActivity()).Change2FinishStory(mVoiceTestResult,true);
                }
            }else{
                // Any other status string is only shown as a toast and no navigation happens.
                IToast.showCenter(getActivity(),""+mVoiceTestResult.getBody().getStatus());
            }
        }catch (Exception e){
            e.printStackTrace();
            IToast.showCenter(getActivity(), "跳转失败:" + e.getMessage().toString());
            // Marks the retry for uploadStores' onFinished; if the upload has already finished,
            // nothing calls jump() again.
            isFinishUpload = true;
        }
    }

    /**
     * Returns without loading anything when there is no activity or network; otherwise it prepares
     * the question audio asynchronously, and stemPlayer's prepared listener starts playback.
     */
    public void setData(){
        if(getActivity() == null)return;
        if(!NetWorkUtil.isNetworkAvailable(getActivity())){
            IToast.showCenter(getActivity(), "网络连接已断开");
            return;
        }
        // The URL comes from the "Message" argument; an IOException from setDataSource is only
        // logged, leaving the record button locked because completion never fires.
        String stemAudioUrl = mVoiceTestResultBody.getStemAudioUrl();
        try {
            stemPlayer.setDataSource(stemAudioUrl);
            stemPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by the host with the engine's scores. The upload is sent first, then the score picks
     * the feedback: 4 or 5 plays the correct clip and 2 or 3 plays the incorrect clip.
     */
    public void PlayAnswers4ChiSheng(int score, int integrity, int overall, String hitWord,double hitRate){
        uploadStores(integrity,overall,hitWord,hitRate,score);
        if(score == 4 || score == 5){
            iv_gif.setBackgroundResource(R.drawable.dati_right);
            ShowAnima();
            PlayAnswerRecord(mVoiceTestResultBody.getRepeatCorrectAnswerUrl());
        }else if(score == 2 || score == 3){
            iv_gif.setBackgroundResource(R.drawable.dati_wrong);
            ShowAnima();
            PlayAnswerRecord(mVoiceTestResultBody.getRepeatIncorrectAnswerUrl());
        }else{
            IToast.showCenter(getActivity(),"本次得分:"+score);
        }
    }

    /**
     * The player is reset first so that it can accept a new data source after a previous clip;
     * only IOException is caught.
     */
    private void PlayAnswerRecord(String url){
        try {
            // Fails if the answer player has already been released after its final clip.
            answerPlayer.reset();
            answerPlayer.setDataSource(url);
            answerPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps the record area for the result animation and submit area; DissAnima reverses the swap.
     */
    private void ShowAnima(){
        rl_record.setVisibility(View.GONE);
        iv_gif.setVisibility(View.VISIBLE);
        rl_submit.setVisibility(View.VISIBLE);
    }
    private void DissAnima(){
        iv_gif.setVisibility(View.GONE);
        rl_submit.setVisibility(View.GONE);
        rl_record.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on the Timer's background thread, so it only posts message 1 and leaves all view
     * updates to MyHandler on the main thread.
     */
    private class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            // The player may be released by the completion listener between ticks, so null is
            // checked before isPlaying().
            if (stemPlayer == null || seekBar == null) {
                return;
            }
            try{
                if (stemPlayer.isPlaying()) {
                    mHandler.sendEmptyMessage(1);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    // 内部Handler类
    static class MyHandler extends Handler {
        /**
         * Holds the fragment weakly, so messages still queued do not keep a destroyed fragment in
         * memory.
         */
        private WeakReference<VoiceChooseFragment> mReference;//弱引用

        MyHandler(VoiceChooseFragment activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VoiceChooseFragment mFragment = mReference.get();
            if (mFragment == null)
                return;
            // Skips the update once the fragment is detached, since the views may no longer be
            // valid.
            if(mFragment.getActivity() == null)return;
            if (msg.what == 1) {// 查询语音播放进度
                try {
                    if (mFragment.stemPlayer != null) {
                        int position = mFragment.stemPlayer.getCurrentPosition();
                        int duration = mFragment.stemPlayer.getDuration();
                        // Converts the playback position to bar units. For example, a position of
                        // 30000 ms in a 60000 ms clip with a max of 100 gives 50. A zero duration
                        // throws and is caught below.
                        long progress1 = position * mFragment.seekBar.getMax() / duration;
                        mFragment.seekBar.setProgress((int) progress1);
                        mFragment.tv_currentTime.setText(CommonUtil.formatTime(position));
                        mFragment.tv_totalTime.setText(CommonUtil.formatTime(duration));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    // 销毁时
    private void cancelTimer() {
        // Each handle is set to null after cancelling so a second call does nothing.
        try{
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            if (mTimerTask != null) {
                mTimerTask.cancel();
                mTimerTask = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {//停止播放并释放资源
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
        // The recording file is removed when the fragment is destroyed; upload is handled by the
        // host through recordStop.
        if (!TextUtils.isEmpty(mFileName)) {
            File file = new File(dir, mFileName);
            if (file.exists()) {
                file.delete();
            }
        }
        try{
            if (mp3Recorder != null && mp3Recorder.isRecording()) {
                mp3Recorder.stop();
                mp3Recorder = null;
            }
            if (recordCountDownTimer != null) {
                recordCountDownTimer.cancel();
                recordCountDownTimer = null;
            }
            // Passing null removes every pending message and callback, so no progress update
            // arrives after destruction.
            mHandler.removeCallbacksAndMessages(null);
        }catch (Exception e){
            e.printStackTrace();
        }
        cancelTimer();
    }


    /**
     * Hands the question player to the shared popup menu; a host that is not a BaseActivity throws
     * on the cast, which is caught.
     */
    public void showPopoup(View view) {
        try {
            PopupWindowUtil.initMoreMenu((BaseActivity) getActivity(), view, null,stemPlayer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Record which player onPause paused, so that onResume restarts only that one.
     */
    private boolean isstemPlayerpaused = false;
    private boolean isanswerPlayerpaused = false;
    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        try {
            // Each flag is cleared only when its player still exists and has been restarted.
            if (isstemPlayerpaused) {
                if (stemPlayer != null) {
                    stemPlayer.start();
                    isstemPlayerpaused = false;
                }
            }
            if (isanswerPlayerpaused) {
                if (answerPlayer != null) {
                    answerPlayer.start();
                    isanswerPlayerpaused = false;
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Players are paused only while isPlaying is true; a player that is not playing is left
        // alone and its flag stays false.
        if (isPlaying) {
            try {
                if (stemPlayer != null && stemPlayer.isPlaying()) {
                    stemPlayer.pause();
                    isstemPlayerpaused = true;
                }
                if (answerPlayer != null && answerPlayer.isPlaying()) {
                    answerPlayer.pause();
                    isanswerPlayerpaused = true;
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Logs the error codes and shows the exit dialog from DialogUtil.
     */
    class OnError implements MediaPlayer.OnErrorListener {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Log.i("Error", "Media error:" + what + ":" + extra);
            try {
                DialogUtil.exitTest4MediaError(getActivity(),what,extra);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener, which would unlock recording.
            return true;
        }
    }

    /**
     * Sends the scores along with the login userId and token from preferences and the question
     * identifiers. The response is stored for jump(), and onFinished retries navigation if jump()
     * has already failed.
     */
    private void uploadStores(int integrity, int overall, String hitWord, double hitRate, int score) {
        if(getActivity() == null)return;
        // A call made while a request is still in flight returns immediately, so each scoring
        // round sends a single request.
        if (isOk_uploadFilesAndVerify) {
            return;
        }
        isOk_uploadFilesAndVerify = true;
        Log.e("1111", "isOk_uploadFilesAndVerify:" + isOk_uploadFilesAndVerify);
        RequestParams params = new RequestParams(HttpUtil.SUBMIT_VOICE_HOMEWORKTEST);
        SharedPreferences preferences = SharedPreferencesUtil.getLoginPreference(getActivity());
        String userId = preferences.getString("userId", "");
        String productId = preferences.getString("token", "");
        // Every value is sent as a string; hitWord + "" turns a null hitWord into the text "null".
        HashMap<String, String> maps = new HashMap<>();
        maps.put("userId", userId);
        maps.put("token", productId);
        maps.put("storyNo", mVoiceTestResultBody.getStoryNo()+"");
        maps.put("homeworkId", homeWorkId+"");
        maps.put("redoTime", reDotime+"");
        maps.put("questionId", mVoiceTestResultBody.getQuestionId()+"");
        maps.put("questionNo", mVoiceTestResultBody.getQuestionNo()+"");
        maps.put("score", score+"");
        maps.put("integrity", integrity+"");
        maps.put("overall", overall+"");
        maps.put("hitRate", hitRate+"");
        maps.put("hitWord", hitWord+"");
        final long startTime = System.currentTimeMillis();
        HttpUtil.getInstance().post(getActivity(), params, maps, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mVoiceTestResult = JSON.parseObject(result, VoiceTestSubmitResult.class);
                // Header status 0 means success and needs no action here; any other status is
                // passed to CommonUtil.dealStatusCode with the header detail.
                if(mVoiceTestResult.getHeader().getStatus() == 0){

                }else{
                    if(getActivity() != null){
                        int status = mVoiceTestResult.getHeader().getStatus();
                        String detail = ""+mVoiceTestResult.getHeader().getDetail();
                        CommonUtil.dealStatusCode(getActivity(),status,""+detail);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if(getActivity() != null){
                    IToast.showCenter(getActivity(), "链接超时2,,请重试");
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                if(getActivity() != null){
                    IToast.showCenter(getActivity(), "onCancelled" + cex.getMessage());
                }
            }

            @Override
            public void onFinished() {
                if(getActivity() != null){
                    // The in-flight guard is reset only while attached; after detaching it stays
                    // set, and uploadStores returns early anyway when there is no activity.
                    isOk_uploadFilesAndVerify = false;
                    long endTime = System.currentTimeMillis();
                    // Retries navigation only when jump() has already failed for lack of a result.
                    // On a normal run the answer player's second completion calls jump() instead.
                    if(isFinishUpload){
                        jump();
                    }
                }
            }
        });
    }

    /**
     * Called by the host once the result is ready. It re-enables taps and closes the progress
     * dialog, then asks whether to upload, but only on the first attempt.
     */
    public void ShowUploadDialogTips(){
        canClick = true;
        try{
            // progressDialog is null if endRecord never ran; the resulting exception is caught.
            if(progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // The first recording asks the student; after one decline, recordcount is no longer 0 and
        // later recordings are submitted with recordStop(true) without asking.
        if(recordcount == 0){
            DialogUtil.Finish_and_UploadRecord(getActivity(), uploadtips, new OnDialogClickListener2() {
                @Override
                public void onConfirm() {
                    ((NewVoiceChooseActivity) getActivity()).recordStop(true);
                }
                @Override
                public void onCancel() {
                    // Declining counts the attempt, relabels the header as a re-record and tells
                    // the host not to submit.
                    recordcount++;
                    tv_root.setText("重录本题");
                    ((NewVoiceChooseActivity) getActivity()).recordStop(false);
                }

                @Override
                public void onDis() {
                    // Dismissing the dialog deletes the local recording file but does not call
                    // recordStop.
                    try{
                        if (!TextUtils.isEmpty(mFileName)) {
                            File file = new File(dir, mFileName);
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }else{
            ((NewVoiceChooseActivity) getActivity()).recordStop(true);
        }
    }

    /**
     * Called by the host when the engine has no free channel. It clears the same recording state
     * as endRecord, but shows no progress dialog and leaves canClick true so the student can try
     * again.
     */
    public void ProcessPipleFull() {
        canClick = true;
        try{
            if(progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        ((NewVoiceChooseActivity) getActivity()).recordStop(false);
        IToast.showCenter(getActivity(), "用户管道已满.请稍后再试");

        // Mirrors endRecord's cleanup and also restores the idle prompt, since the user did not
        // tap the button to get here.
        rippleLayout.stopRippleAnimation();
        tv_time.setText("");
        isRecording = false;
        iv_record.setBackgroundResource(R.drawable.bofang_normal);
        tv_prompt.setText("短按开始录音");
        if (recordCountDownTimer != null) {
            recordCountDownTimer.cancel();
            recordCountDownTimer = null;
        }
        ((NewVoiceChooseActivity) getActivity()).ForceStopRecord();
    }

    /**
     * Only forwards visibility changes to the analytics tracker.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

}
