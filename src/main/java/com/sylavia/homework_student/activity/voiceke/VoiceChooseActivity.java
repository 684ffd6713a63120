/*
 * Runs one voice-test question from start to finish. It fetches the question from the server and
 * shows its cover image. It plays the stem audio, records the student's spoken answer as an MP3
 * and uploads it for a score. It then plays feedback clips and a reference answer before a second,
 * retell recording that is also uploaded and scored. Each stage is started by SetState, which
 * stores curState and begins that stage's work; the players' completion listeners, the upload
 * callback and endRecord call SetState again to advance, and isfushu separates the first answer
 * pass from the retell pass. A Timer posts a message each second to MyHandler, which moves the
 * seek bar on the main thread, while headset and phone events pause and resume whichever player
 * was playing.
 */
package com.sylavia.homework_student.activity.voiceke;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.sylavia.homework_student.Interface.OnDialogClickListener;
import com.sylavia.homework_student.Interface.OnDialogClickListener2;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.eventbus.HeadPhoneStateEvent;
import com.sylavia.homework_student.eventbus.TelephonyStateEvent;
import com.sylavia.homework_student.global.Constant;
import com.sylavia.homework_student.model.Header;
import com.sylavia.homework_student.model.voiceTest.VoiceTestResult;
import com.sylavia.homework_student.model.voiceTest.VoiceTestResultBody;
import com.sylavia.homework_student.receiver.HeadphoneStateReceiver;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.DialogUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.IToast;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.MyCommonCallback;
import com.sylavia.homework_student.utils.NetWorkUtil;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.utils.Utils;
import com.sylavia.homework_student.widget.MyTextView;
import com.sylavia.homework_student.widget.RippleLayout;
import com.sylavia.mp3lame.MP3Recorder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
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

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class VoiceChooseActivity extends BaseActivity implements View.OnClickListener {
    public static final String uploadtips = "是否上传本题答案？";
    private static final int VOICE_UNSTARTED = 0; //未开始
    private static final int VOICE_PLAYING_VOICE_QUESTION = 1; //播放题目
    private static final int VOICE_PLAYING_VOICE_QUESTION_RECORD = 2; //会前录音
    private static final int VOICE_PLAYING_VOICE_QUESTION_RECORD_AGAIN = 3; //重新录制
    private static final int VOICE_PLAYING_VOICE_ANSWER = 4;//播放本地正确的回答
    private static final int VOICE_PLAYING_VOICE_FUSHU_REOCRD = 5;//提交录制的复述并打分
    private static final int VOICE_PLAYING_VOICE_FINISH_VOICE = 6; // 显示分数并播放完成的语音
    private static final int VOICE_PLAYING_VOICE_BEGINN_RIGHTWRONG = 7; // 播放正确或者错误
    private static final int VOICE_PLAYING_VOICE_BEGINN_ANSWER = 8; // 播放本次回答

    private final static int VOICE_PLAYING_VOICE_BEGINNFUSHU = 9; //  开始播放复述语音


    private File gifCache;
    private OnDialogClickListener quitListener;
    private MyTextView tv_back;
    private MyTextView tv_title;
    private HeadphoneStateReceiver mHeadphoneReceiver;

    private ProgressDialog progressDialog;

    private GifImageView iv_cover;

    //申明控件
    private MediaPlayer stemPlayer; //题干播放器
    private RelativeLayout rl_record;
    private MyTextView tv_prompt;
    private ImageView iv_record;
    private RelativeLayout rl_submit;
    private GifImageView iv_gif;
    private MyTextView tv_root;

    private MyHandler playHandler;
    private SeekBar seekBar;
    private MyTextView tv_totalTime;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private MediaPlayer answerPlayer; //答案播放器
    private MyTextView tv_currentTime;
    private RippleLayout rippleLayout;
    private MyTextView tv_time;

    /**
     * Shared by both players: each onPrepared sets it and each onCompletion clears it. While it is
     * true, the record button refuses both to start and to stop a recording.
     */
    private boolean isPlaying;
    /**
     * True between a successful startRecord and the next endRecord; it decides whether a tap on
     * the record button starts or stops.
     */
    private boolean isRecording;
    private String dir;
    private String mFileName;
    private CountDownTimer recordCountDownTimer;
    private MP3Recorder mp3Recorder;

    /**
     * Reset to zero at each startRecord and formatted as minutes and seconds by WeakHandler.
     */
    private int recordSeconds = 0;
    /**
     * Holds one of the VOICE_* stage constants. Only SetState writes it; the player completion
     * listeners read it through getState to decide whether the end of a clip should advance the
     * flow.
     */
    private int curState = 0;
    /**
     * Set when the user cancels the upload dialog. After that, ending a first-pass recording moves
     * to VOICE_PLAYING_VOICE_QUESTION_RECORD_AGAIN, which SetState handles with the same dialog as
     * the first attempt.
     */
    private boolean isReplayed;

    /**
     * Cover bitmaps are decoded as RGB_565, two bytes per pixel with no alpha. They are kept in
     * neither the memory nor the disk cache, so each getImage call loads the image again.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheOnDisk(false)
            .cacheInMemory(false)
            .build();

    /**
     * False during the first answer pass and set true once the reference answer finishes; after
     * that, endRecord and PlayAnswers take the retell branch.
     */
    private boolean isfushu = false;
    private int newHomeworkId;
    /**
     * Set when the final submission fails with a network error; once true, startRecordRuntime
     * returns without recording.
     */
    private boolean isException = false;
    // 上次回答结果
    private int TT = 0;
    /**
     * This flag and answerPause are set only for a player that a headset or phone event paused.
     * The matching resume event then restarts just that player and not one that had already
     * finished.
     */
    private boolean stemPause;
    private boolean answerPause;
    /**
     * Server response body from getVoiceResource; the feedback stage reads the reference answer
     * URL from it later.
     */
    private VoiceTestResultBody mVoiceTestResultBody;
    //第二次提交时，dismiss dialog
    private int count_dismissdialog_submit = 0;

    //3.复述语音第二次提交，加同步变量
    private boolean isOk_uploadFilesAndVerify;
    //4.提交所有录音，加同步变量
    private boolean isOK_completeAllRecords = false;
    /**
     * Created by playExample and dismissed in the stem player's onPrepared, so the dialog stays up
     * until the stem audio is ready.
     */
    private ProgressDialog loadingDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voicecepin);
        // init must run after setContentView because it looks up every view by id.
        init();
    }

    /**
     * Wires the views, players and listeners, then sends the question request and sets the stage
     * to VOICE_UNSTARTED. The request is asynchronous, so the final SetState(0) runs before any
     * response arrives. setData later moves the stage to stem playback.
     */
    private void init() {
        //基本组件设置
        {
            tv_back = (MyTextView) findViewById(R.id.tv_back);
            tv_back.setOnClickListener(this);
            tv_title = (MyTextView) findViewById(R.id.tv_title);
        }

        //录音开始，提交等
        {
            rl_record = (RelativeLayout) findViewById(R.id.rl_record);

            tv_prompt = (MyTextView) findViewById(R.id.tv_prompt);
            iv_record = (ImageView) findViewById(R.id.iv_record_button);
            iv_record.setOnClickListener(this);
            rl_submit = (RelativeLayout) findViewById(R.id.rl_submit);

            tv_currentTime = (MyTextView) findViewById(R.id.tv_current);
            tv_totalTime = (MyTextView) findViewById(R.id.tv_duration);

            rippleLayout = (RippleLayout) findViewById(R.id.rippleLayout);
            tv_time = (MyTextView) findViewById(R.id.tv_time);

            tv_root = (MyTextView) findViewById(R.id.tv_root);
            iv_gif = (GifImageView) findViewById(R.id.iv_gif);
        }

        //本题的大图片展示
        {
            iv_cover = (GifImageView) findViewById(R.id.iv_record_cover);
            //使高度和宽度比为16：9
            iv_cover.post(() -> {
                // The posted lambda runs after layout, when getWidth is non-zero. The height
                // becomes width*9/16, e.g. a width of 1080 px gives 9720/16 = 607 px, because
                // integer division drops the .5.
                int width = iv_cover.getWidth();
                iv_cover.getLayoutParams().height = width * 9 / 16;
            });
        }

        //申明变量
        {
            // Recordings go to this folder on external storage. startRecord creates it on demand,
            // and onDestroy deletes the last file written there.
            dir = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/SylaVia/Audio/";
            // A missing extra falls back to 0, which is still sent as homeworkId in every request.
            newHomeworkId = getIntent().getIntExtra("homeworkId", 0);


            mHeadphoneReceiver = new HeadphoneStateReceiver();
            // Paired with the unregisterReceiver call in onDestroy.
            registerReceiver(mHeadphoneReceiver, CommonUtil.getHeadphoneReceiverIntentFilter());
        }

        //回调，handler等等
        {

            // Confirming the quit dialog removes this activity through the activity manager.
            // Cancelling leaves the current stage as it was.
            quitListener = new OnDialogClickListener() {
                @Override
                public void onConfirm() {
                    MyActivityManager.getInstance().popOneActivity(VoiceChooseActivity.this, true);
                }

                @Override
                public void onCancel() {

                }
            };

            //题干   示例   回答   回答结果   复述   巡视结果
            {
                // Created on the main thread, so messages that MyTimerTask sends from the Timer
                // thread are handled where views may be touched.
                playHandler = new MyHandler(this);
                seekBar = (SeekBar) findViewById(R.id.seekBar);
                // Returning true consumes every touch, so the bar cannot be dragged and only shows
                // the progress that MyHandler sets.
                seekBar.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        //禁止seekBar拖动
                        return true;
                    }
                });

                // Plays the question stem, and later, in VOICE_PLAYING_VOICE_BEGINN_ANSWER, the
                // reference answer. The seek bar and the time labels follow only this player.
                stemPlayer = new MediaPlayer();
                //不循环播放
                stemPlayer.setLooping(false);
                //准备播放完成
                stemPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Runs once prepareAsync finishes. The progress timer is started here, not
                        // at setDataSource, so getDuration is valid. Each prepare cancels the
                        // previous Timer and makes a new one.
                        tv_totalTime.setText(CommonUtil.formatTime(stemPlayer.getDuration()));
                        stemPlayer.start();
                        cancelTimer();
                        mTimer = new Timer();
                        mTimer.schedule(new MyTimerTask(), 0, 1000);
                        isPlaying = true;
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });

                //播放完成
                stemPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // On completion the current-time label is set to the full duration, so it
                        // ends equal to the total even if the last timer tick came earlier.
                        tv_currentTime.setText(CommonUtil.formatTime(stemPlayer.getDuration()));
                        isPlaying = false;
                        // Only the end of the reference answer advances the flow. The end of the
                        // stem just clears isPlaying, which unlocks the record button for the
                        // first answer.
                        if (getState() == VOICE_PLAYING_VOICE_BEGINN_ANSWER) {
                            try {
                                if (stemPlayer != null) {
                                    // The player is stopped, released and nulled here.
                                    // MyTimerTask, MyHandler and the pause handlers check for null
                                    // or catch the exception, and cancelTimer ends the progress
                                    // ticks. The next stage only sets isfushu, so the user's next
                                    // recording is treated as the retell.
                                    stemPlayer.stop();
                                    stemPlayer.release();
                                    stemPlayer = null;
                                }
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                            cancelTimer();
                            //语音播放完成
                            SetState(VOICE_PLAYING_VOICE_BEGINNFUSHU);
                        }
                    }
                });

                //进度更新
                stemPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {
                        // The buffer percent, 0 to 100, is shown as the seek bar's secondary
                        // progress.
                        seekBar.setSecondaryProgress(percent);
                    }
                });
            }


            //初始化回答播放器
            {
                // Plays the short right/wrong and finish clips chosen by the score. It drives no
                // progress UI, so its onPrepared only starts it and sets isPlaying.
                answerPlayer = new MediaPlayer();
                //不循环播放
                answerPlayer.setLooping(false);
                //准备播放完成
                answerPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        answerPlayer.start();
                        isPlaying = true;
                    }
                });

                //播放完成
                answerPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        isPlaying = false;
                        // 回答结果播放结束，播放本次回答
                        if (getState() == VOICE_PLAYING_VOICE_BEGINN_RIGHTWRONG) {
                            // After the feedback clip, the animation is hidden and the server's
                            // reference answer URL is passed on. That moves the flow to
                            // VOICE_PLAYING_VOICE_BEGINN_ANSWER, which plays the URL in
                            // stemPlayer.
                            DissAnima();
                            String answerAudioUrl = mVoiceTestResultBody.getAnswerAudioUrl();
                            SetState(VOICE_PLAYING_VOICE_BEGINN_ANSWER, answerAudioUrl);
                        }

                        // The finish clip only hides the animation; no further stage follows it.
                        if (getState() == VOICE_PLAYING_VOICE_FINISH_VOICE) {
                            DissAnima();
                        }
                    }
                });

                //进度更新
                answerPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    }
                });

            }
        }

        getVoiceResource();
        //状态转换
        SetState(0);
    }

    /**
     * Shows the cover as iv_cover's background. A URL ending in "gif" is downloaded to a cache
     * file and shown as an animated GifDrawable; any other URL is loaded as a bitmap through the
     * image loader. Without a network it shows a toast and stops, an empty URL is ignored, and
     * load failures leave the cover blank.
     */
    private void getImage(String imgUrl) {
        //判断网络是否连接
        if (!NetWorkUtil.isNetworkAvailable(this)) {
            IToast.showCenter(this, "网络连接已断开");
            return;
        }

        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }

        if (imgUrl.endsWith("gif")) {
            RequestParams params = new RequestParams(imgUrl);
            params.setAutoResume(false);
            // The file is named after the URL's last path segment and saved under the app cache
            // folder; onDestroy deletes it through gifCache.
            params.setSaveFilePath(Constant.baseChaheDir + Constant.cacheFilePath + "/" + imgUrl.substring(imgUrl.lastIndexOf("/")));
            x.http().post(params, new Callback.CommonCallback<File>() {
                @Override
                public void onSuccess(File file) {
                    gifCache = file;
                    try {
                        GifDrawable gifDrawable = new GifDrawable(file);
                        // Clearing the foreground bitmap keeps it from covering the GIF, which is
                        // set as the background.
                        iv_cover.setImageBitmap(null);
                        iv_cover.setBackgroundDrawable(gifDrawable);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {

                }

                @Override
                public void onCancelled(Callback.CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });
        } else {
            ImageLoader.getInstance().loadImage(imgUrl, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(loadedImage);
                    iv_cover.setBackgroundDrawable(bitmapDrawable);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
    }

    /**
     * reset returns the player to idle, so a new source can be set whatever its previous state.
     * Playback starts in onPrepared once prepareAsync completes. An IOException from setDataSource
     * is only logged, and the player stays silent.
     */
    private void PlayAnswerRecord(String answerUrl) {
        try {
            answerPlayer.reset();
            answerPlayer.setDataSource(answerUrl);
            answerPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the user id, token, redoTime "0" and homeworkId to start the test. Status 0 stores the
     * body and calls setData; any other status goes to CommonUtil.dealStatusCode. onFinished
     * dismisses the progress dialog after either success or error.
     */
    private void getVoiceResource() {
        //初始化等待条
        try {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在加载，请稍后...");
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap<String, Object> map = new HashMap<>();
        String userId = SharedPreferencesUtil.getLoginPreference(this).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(this).getString("token", "");
        map.put("userId", userId);
        map.put("token", token);
        map.put("redoTime", "0");
        map.put("homeworkId", "" + newHomeworkId);
        RequestParams params = new RequestParams(HttpUtil.START_VOICE_HOMEWORKTEST);
        HttpUtil.getInstance().post(this, params, map, new MyCommonCallback(this) {
            @Override
            public void onSuccess(String s) {
                VoiceTestResult voiceTestResult = JSON.parseObject(s, VoiceTestResult.class);
                // Only header status 0 counts as success; the body is read only in that branch.
                if (voiceTestResult.getHeader().getStatus() == 0) {
                    mVoiceTestResultBody = voiceTestResult.getBody();
                    setData(mVoiceTestResultBody);
                } else {
                    int status = voiceTestResult.getHeader().getStatus();
                    String detail = "" + voiceTestResult.getHeader().getDetail();
                    CommonUtil.dealStatusCode(VoiceChooseActivity.this, status, "" + detail);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                IToast.showCenter(VoiceChooseActivity.this, "链接超时,请重试");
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
            public void onCancelled(Callback.CancelledException e) {

            }
        });
    }

    /**
     * Loads the cover, sets the title to the question position and starts stem playback through
     * SetState. For example, questionNum 3 and questionSum 10 give "3/10".
     */
    private void setData(VoiceTestResultBody voiceTestResultBody) {
        String stemAudioUrl = voiceTestResultBody.getStemAudioUrl();
        String coverImg = voiceTestResultBody.getCoverImgUrl();

        getImage(coverImg);


        int questionNum = voiceTestResultBody.getQuestionNum();
        int questionSum = voiceTestResultBody.getQuestionSum();

        tv_title.setText(questionNum + "/" + questionSum);
        SetState(VOICE_PLAYING_VOICE_QUESTION, stemAudioUrl);
    }

    /**
     * 1.播放题干
     */
    private void PlayItem1() {
        // Loads a fixed clip into stemPlayer; playback and the progress timer start in its
        // onPrepared listener.
        try {
            stemPlayer.reset();
            stemPlayer.setDataSource("http://audio-bucket.example/20171223_1218260473.mp3");
            stemPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 2.回答
     */
    private void PlayItem2(int TT) {
        // Jumps straight to the feedback stage with the given score.
        SetState(VOICE_PLAYING_VOICE_BEGINN_RIGHTWRONG, TT);
    }

    /**
     * 6.复述结束
     */
    private void PlayItem4(int TT) {
        // Shows a toast and plays one of two fixed clips in answerPlayer: the first when TT is 1,
        // otherwise the second. Its completion in VOICE_PLAYING_VOICE_FINISH_VOICE hides the
        // animation.
        IToast.showCenter(this, "8.播放回答结果");
        PlayAnswerRecord(TT == 1 ?
                "http://audio-bucket.example/20171223_1228110147.mp3" : "http://audio-bucket.example/20171223_1229230029.mp3");

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means headset and phone events are
        // handled only while the activity is visible. MAIN thread mode lets the handlers call the
        // players and views directly.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHeadphoneStateEvent(HeadPhoneStateEvent event) {

        // Headset state 0 resumes and state 1 pauses. Any exception from a player call, including
        // one on a released player, is logged and ignored.
        switch (event.getHeadPhoneState()) {
            case 0:
                /**
                 * 耳机插入
                 */
                try {
                    if (stemPause) {
                        stemPlayer.start();
                        stemPause = false;
                    }
                    if (answerPause) {
                        answerPlayer.start();
                        answerPause = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                /**
                 * 耳机拔出
                 */
                try {
                    if (stemPlayer != null && stemPlayer.isPlaying()) {
                        stemPlayer.pause();
                        stemPause = true;
                    }
                    if (answerPlayer != null && answerPlayer.isPlaying()) {
                        answerPlayer.pause();
                        answerPause = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTelephonyStateEvent(TelephonyStateEvent event) {
        // Phone state 0 pauses and 1 resumes, the opposite mapping to the headset handler. Both
        // handlers share the same pause flags, so a player paused by either event can be resumed
        // by either.
        switch (event.getPhoneState()) {
            case 0:
                try {
                    if (stemPlayer != null && stemPlayer.isPlaying()) {
                        stemPlayer.pause();
                        stemPause = true;
                    }
                    if (answerPlayer != null && answerPlayer.isPlaying()) {
                        answerPlayer.pause();
                        answerPause = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    if (stemPause) {
                        stemPlayer.start();
                        stemPause = false;
                    }
                    if (answerPause) {
                        answerPlayer.start();
                        answerPause = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void playExample() {
        // The loading dialog stays up until the stem player's onPrepared dismisses it; the toast
        // appears at once.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setTitle("音频加载中，请稍候...");
        loadingDialog.show();
        IToast.showCenter(this, "当前情景段没有示例音频");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                quit();
                break;

            //录音
            case R.id.iv_record_button:
                // Clicks rejected by the debounce check return early, as do clicks blocked by
                // isPlaying; both skip the tracking call at the end of onClick.
                if (!Utils.isFastClick_1000()) {
                    return;
                }

                if (isPlaying) {
                    IToast.showCenter(this, "题干尚未播放完成，不能选择答案");
                    return;
                }

                // The same button toggles. The first tap checks the microphone permission and
                // starts recording; the next tap stops it and advances the stage through
                // endRecord.
                if (!isRecording) {
                    StartRecordRuntimeDetected();
                } else {
                    //结束录制音频
                    endRecord();
                    iv_record.setBackgroundResource(R.drawable.bofang_normal);
                    tv_prompt.setText("短按开始录音");
                }
                break;

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens the quit confirmation and is not passed to super.onKeyDown.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            quit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /*
   退出提示
   */
    private void quit() {
        DialogUtil.exitRecord(this, "是否退出本次测评？", quitListener);
    }

    /**
     * 开始录制
     */
    boolean startRecord() {
        // Creates the audio folder if needed, replaces any file with the same name, starts the MP3
        // recorder on it and starts a five-minute countdown. If any step throws, it shows a toast
        // and returns false; an exception whose message is "audio_exist" gets its own toast.
        recordSeconds = 0;
        try {
            String userName = SharedPreferencesUtil.getLoginPreference(this).getString("userName", "");
            // The name is the current milliseconds, then the user name, then a fixed suffix; a new
            // name is made for each recording.
            mFileName = System.currentTimeMillis() + userName + "_publishTime_复述_第1段.mp3";
            File mFilePath = new File(dir);
            if (!mFilePath.exists()) {
                mFilePath.mkdirs();
            }
            File file = new File(dir, mFileName);
            if (!file.exists()) {
                file.createNewFile();
            } else {
                file.delete();
                file.createNewFile();
            }
            // A new recorder is built for every recording; endRecord releases it and sets it to
            // null.
            mp3Recorder = new MP3Recorder(file);
            mp3Recorder.start();
            isRecording = true;

            rippleLayout.startRippleAnimation();
            iv_record.setBackgroundResource(R.drawable.bofang_press);

            //从5分钟开始倒计时
            if (recordCountDownTimer == null) {
                // The countdown is created only when none exists. endRecord cancels it and sets it
                // to null, so each recording gets a fresh timer of 5*60*1000 = 300000 ms that
                // ticks every second.
                tv_time.setText("5:00");
                tv_time.setTextColor(ContextCompat.getColor(this, R.color.seekbar_blue));
                recordCountDownTimer = new CountDownTimer(5 * 60 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Example: 65400 ms left gives second 65, min 1 and max 5, and the zero
                        // padding makes "1:05".
                        long second = millisUntilFinished / 1000;
                        long min = second / 60;
                        long max = second % 60;

                        String secondStr = (max < 10) ? "0" + max : "" + max;
                        String timeStr = "" + min + ":" + secondStr;
                        tv_time.setText(timeStr);

                        // The text turns red when 30 seconds or less remain and is blue otherwise.
                        if (second <= 30) {
                            tv_time.setTextColor(Color.RED);
                        } else {
                            tv_time.setTextColor(ContextCompat.getColor(VoiceChooseActivity.this, R.color.seekbar_blue));
                        }
                        Log.e("1111", "recordCountDownTimer onTick");
                    }

                    @Override
                    public void onFinish() {
                        // When the five minutes run out, the recording ends just as it does on a
                        // second tap.
                        tv_time.setText("");
                        //录音时间结束
                        endRecord();

                        iv_record.setBackgroundResource(R.drawable.bofang_normal);
                        tv_prompt.setText("短按开始录音");

                    }
                }.start();
            }

        } catch (Exception e) {
            e.printStackTrace();
            if ("audio_exist".equals(e.getMessage())) {
                IToast.showCenter(this, "AudioRecord已被占用,请重试");
                return false;
            }
            IToast.showCenter(VoiceChooseActivity.this, "录制初始化失败,请重试");
            return false;
        }
        return true;

    }

    /**
     * 结束录音
     */
    private void endRecord() {
        // The recorder is stopped and released only if it is still recording. The UI and countdown
        // are reset either way, and the stage then advances according to the pass.
        if (mp3Recorder != null && mp3Recorder.isRecording()) {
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


        // In the retell pass the recording goes straight to upload and scoring; in the first pass
        // it goes to the upload dialog.
        if (isfushu) {
            //结束录制播放 （5-》6）
            SetState(VOICE_PLAYING_VOICE_FUSHU_REOCRD);
        } else {
            if (isReplayed) {//重录
                SetState(VOICE_PLAYING_VOICE_QUESTION_RECORD_AGAIN);
            } else {
                SetState(VOICE_PLAYING_VOICE_QUESTION_RECORD);
            }
        }
    }

    /**
     * 录制结束
     */
    private void PlayAnswers() {
        // Called after a successful upload. The first pass goes to VOICE_PLAYING_VOICE_ANSWER,
        // which plays feedback and then the reference answer; the retell pass goes to
        // VOICE_PLAYING_VOICE_FINISH_VOICE.
        if (isfushu) {
            SetState(VOICE_PLAYING_VOICE_FINISH_VOICE);
        } else {
            SetState(VOICE_PLAYING_VOICE_ANSWER);
        }
    }

    private int getState() {
        return this.curState;
    }

    //设置阶段
    private void SetState(int state, Object... args) {
        // Stores the stage first, so nested SetState calls and the listeners see the new value,
        // and then runs that stage's action. Audio stages read their URL or score from args[0]. A
        // URL stage given a non-String shows an error toast, and the feedback stage given a
        // non-Integer plays nothing.
        this.curState = state;
        if (this.curState == VOICE_UNSTARTED) {
            //doNothing
        } else if (this.curState == VOICE_PLAYING_VOICE_QUESTION) {
            // The stem URL comes from setData; playback starts in stemPlayer's onPrepared.
            if (args[0] instanceof String) {
                String stemAudioUrl = (String) args[0];

                try {
                    stemPlayer.reset();
                    stemPlayer.setDataSource(stemAudioUrl);
                    stemPlayer.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                IToast.showCenter(this, "err:" + args[0]);
            }


        } else if (this.curState == VOICE_PLAYING_VOICE_QUESTION_RECORD
                || this.curState == VOICE_PLAYING_VOICE_QUESTION_RECORD_AGAIN
                ) {
            // A first-pass recording ends in a choice: confirm uploads it for scoring, and cancel
            // marks the question for re-recording and relabels tv_root.
            DialogUtil.Finish_and_UploadRecord(this, "是否上传本题答案？",
                    new OnDialogClickListener2() {
                        @Override
                        public void onConfirm() {
                            // Confirming restarts the dismissal count before the upload begins.
                            count_dismissdialog_submit = 0;
                            uploadFilesAndVerify(100);
                        }

                        @Override
                        public void onCancel() {
                            isReplayed = true;
                            tv_root.setText("重录本题");
                        }

                        @Override
                        public void onDis() {
                            // Counts dismissals since the last confirm. The second one hides the
                            // record area, so no further recording can start.
                            count_dismissdialog_submit++;
                            if (count_dismissdialog_submit >= 2) {
                                rl_record.setVisibility(View.INVISIBLE);
                                IToast.showCenter(VoiceChooseActivity.this, "未完成提交,请退出重试");
                            }
                        }
                    });

        } else if (this.curState == VOICE_PLAYING_VOICE_ANSWER) {
            // 回答结果，之后播放正确或者错误
            IToast.showCenter(this, "播放动画");
            // The correct animation is shown here whatever the score; the score only picks the
            // clip in the next stage.
            iv_gif.setBackgroundResource(R.drawable.correct);
            // 播放动画
            ShowAnima();
            // curState changes to VOICE_PLAYING_VOICE_BEGINN_RIGHTWRONG at once, so
            // VOICE_PLAYING_VOICE_ANSWER lasts only for this call. The score in TT comes from the
            // upload response's "body" field.
            SetState(VOICE_PLAYING_VOICE_BEGINN_RIGHTWRONG, TT);

        } else if (this.curState == VOICE_PLAYING_VOICE_BEGINN_RIGHTWRONG) {
            if (args[0] instanceof Integer) {
                Integer c7Result = (Integer) args[0];
                // The score is unboxed and compared with 1: 1 chooses the first clip, and any
                // other value, such as 0, 2 or -1, the second. When this clip ends in
                // answerPlayer, the flow moves on to the reference answer.
                PlayAnswerRecord(c7Result == 1 ?
                        "http://audio-bucket.example/20171223_1230390222.mp3"
                        : "http://audio-bucket.example/20171223_1232190763.mp3");
            }

        } else if (this.curState == VOICE_PLAYING_VOICE_BEGINN_ANSWER) {
            tv_root.setText("播放答案");
            // The answer URL passed in is given to the player as its source.
            if (args[0] instanceof String) {
                String answerUrl = (String) args[0];
                try {
                    stemPlayer.reset();
                    // Reusing stemPlayer means its onPrepared restarts the progress timer. Its
                    // completion listener, seeing VOICE_PLAYING_VOICE_BEGINN_ANSWER, then releases
                    // the player and moves on.
                    stemPlayer.setDataSource(answerUrl);
                    stemPlayer.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                IToast.showCenter(this, "err:" + args[0]);
            }

        } else if (this.curState == VOICE_PLAYING_VOICE_BEGINNFUSHU) {
            // 语音播放完成，开始录制
            isfushu = true;
        } else if (this.curState == VOICE_PLAYING_VOICE_FUSHU_REOCRD) {
            //结束录制 复述结果
            uploadFilesAndVerify(100);
        } else if (this.curState == VOICE_PLAYING_VOICE_FINISH_VOICE) {
            // The wrong2 animation is shown for the finish stage, while the clip played still
            // depends on TT.
            iv_gif.setBackgroundResource(R.drawable.wrong2);
            // 播放动画
            ShowAnima();
            PlayItem4(TT);

            IToast.showCenter(this, "完成本次测评");
        }
    }

    //播放动画
    private void ShowAnima() {
        // Swaps the record area for the animation and submit area; DissAnima swaps them back.
        rl_record.setVisibility(View.GONE);
        iv_gif.setVisibility(View.VISIBLE);
        rl_submit.setVisibility(View.VISIBLE);
    }

    //停止动画
    private void DissAnima() {
        iv_gif.setVisibility(View.GONE);
        rl_submit.setVisibility(View.GONE);
        rl_record.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mHeadphoneReceiver);

        try {
            // Each release block catches IllegalStateException, so a failure in one step does not
            // stop the cleanup that follows.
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

        // Deletes the file named by the most recent startRecord.
        if (!TextUtils.isEmpty(mFileName)) {
            File file = new File(dir, mFileName);
            if (file.exists()) {
                file.delete();
            }
        }

        try {
            // The countdown is cancelled so its onFinish cannot call endRecord after the activity
            // is destroyed.
            if (mp3Recorder != null && mp3Recorder.isRecording()) {
                mp3Recorder.stop();
                mp3Recorder = null;
            }
            if (recordCountDownTimer != null) {
                recordCountDownTimer.cancel();
                recordCountDownTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Removes the downloaded GIF cover.
            if(gifCache != null){
                gifCache.delete();
                gifCache = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        count_dismissdialog_submit = 0;


        // Stops the progress Timer thread after the players are gone.
        cancelTimer();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 1 with a granted first result starts recording. A denial, an empty
        // result or any other code shows the refusal toast.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startRecordRuntime();
        } else {
            Toast.makeText(this, "用户拒绝了权限", Toast.LENGTH_SHORT).show();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 适配android6.0检测录音权限
     */
    private void StartRecordRuntimeDetected() {
        // The permission is checked at runtime. If it is missing, the answer arrives in
        // onRequestPermissionsResult, which continues to startRecordRuntime.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        } else {
            startRecordRuntime();
        }

    }

    private void startRecordRuntime() {
        // After a failed final submission, isException blocks any new recording.
        if (isException) {
            return;
        }
        // The prompt changes only if startRecord succeeds, so a failed start leaves the button
        // idle.
        if (startRecord()) {
            iv_record.setBackgroundResource(R.drawable.bofang_press);
            tv_prompt.setText("录音中，再次短按结束录音");
        }
    }

    private void uploadFilesAndVerify(int position) {
        // Blocks a second upload while one is running, e.g. on a second confirm or an early
        // endRecord. onFinished clears the flag after success, error or cancel.
        if (isOk_uploadFilesAndVerify) {
            return;
        } else {
            isOk_uploadFilesAndVerify = true;
        }
        //初始化等待条
        try {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在上传录音，请稍后...");
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e("1111", "isOk_uploadFilesAndVerify:" + isOk_uploadFilesAndVerify);


        // The uploaded file is the one named by the last startRecord call.
        File file = new File(dir, mFileName);

        // Sent as multipart body parameters: user id, homework id, the recording file, its file
        // name as summary, an empty curWorkCount and the token.
        RequestParams params = new RequestParams(HttpUtil.CESHICHISHENG);
        String userId = SharedPreferencesUtil.getLoginPreference(this).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(this).getString("token", "");
        //增加参数
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("homeworkId", "" + newHomeworkId);
        params.addBodyParameter("resourceFile", file);
        params.addBodyParameter("summary", mFileName);
        params.addBodyParameter("curWorkCount", "");
        params.addBodyParameter("token", token);

        long time1 = System.currentTimeMillis();
        HttpUtil.getInstance().uploadFile(this, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                /*
                    body 打分
                 */
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(s);

                    // The response's "body" must be an int score; it is stored in TT, and
                    // PlayAnswers picks the next stage from isfushu. A malformed response throws
                    // JSONException, which is logged and leaves the stage unchanged.
                    int body = jsonObject.getInt("body");
                    // 上次回答结果,得到结果，播放结束
                    TT = body;

                    // 录制结束，下一页
                    PlayAnswers();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }


            @Override
            public void onError(Throwable throwable, boolean b) {
                // An upload error only shows a toast; the stage stays where the recording left it.
                IToast.showCenter(VoiceChooseActivity.this, "链接超时2,,请重试");
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                IToast.showCenter(VoiceChooseActivity.this, "onCancelled" + e.getMessage());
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

                isOk_uploadFilesAndVerify = false;
                long usedTime = System.currentTimeMillis() - time1;

            }
        });

    }

    /**
     * 提交全部录音
     */
    private void completeAllRecords() {
        // The guard flag stops a second submission while one is running. A progress dialog that is
        // already showing is reused rather than stacked.
        if (isOK_completeAllRecords) {
            return;
        } else {
            isOK_completeAllRecords = true;
        }

        try {
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("正在提交作业，请稍后...");
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Posts the user id, token and homework id to finish the test.
        RequestParams params = new RequestParams(HttpUtil.CREATERETELLHOMEWORKRESULT);
        HashMap<String, Object> map = new HashMap<>();
        String userId = SharedPreferencesUtil.getLoginPreference(this).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(this).getString("token", "");
        map.put("userId", userId);
        map.put("token", token);
        map.put("homeworkId", "" + newHomeworkId);
        long time1 = System.currentTimeMillis();
        HttpUtil.getInstance().post(this, params, map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String headerJson = jsonObject.getString("header");
                    // The header field is read as a string and parsed into a Header. Status 0
                    // shows a success toast; any other status goes to dealStatusCode.
                    Header header = JSON.parseObject(headerJson, Header.class);
                    if (header.getStatus() == 0) {
                        IToast.showCenter(VoiceChooseActivity.this, "提交成功");
                    } else {
                        CommonUtil.dealStatusCode(VoiceChooseActivity.this, header.getStatus(), header.getDetail());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // The error flag blocks further recording in startRecordRuntime.
                isException = true;
                IToast.showCenter(VoiceChooseActivity.this, "链接超时6,请重试");
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                IToast.showCenter(VoiceChooseActivity.this, e.getMessage());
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
                // onFinished runs after success, error or cancel, so the activity is closed and
                // the submit area hidden whatever the outcome.
                isOK_completeAllRecords = false;
                MyActivityManager.getInstance().popOneActivity(VoiceChooseActivity.this, true);
                rl_submit.setVisibility(View.GONE);
                long usedTime = System.currentTimeMillis() - time1;
            }
        });

    }

    /*
    取消定时器
     */
    private void cancelTimer() {
        // Timer.cancel ends the timer thread and drops its scheduled tasks. A cancelled Timer
        // cannot be scheduled again, which is why onPrepared makes a new one. Nulling the fields
        // makes repeated calls harmless.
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
     * Formats recordSeconds into tv_prompt as zero-padded minutes and seconds, e.g. 75 gives min 1
     * and second 15, shown as "01:15".
     */
    class WeakHandler extends Handler {
        private WeakReference<VoiceChooseActivity> mReference;

        public WeakHandler(VoiceChooseActivity activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The weak reference lets the activity be collected; the handler returns early when it
            // is gone.
            VoiceChooseActivity activity = mReference.get();
            if (activity == null) {
                return;
            }
            super.handleMessage(msg);
            int min = recordSeconds / 60;
            int second = recordSeconds % 60;
            String minStr = min < 10 ? "0" + String.valueOf(min) : String.valueOf(min);
            String secondStr = second < 10 ? "0" + String.valueOf(second) : String.valueOf(second);
            tv_prompt.setText(minStr + ":" + secondStr);
        }
    }

    /*
    定时器
     */
    class MyTimerTask extends TimerTask {
        /**
         * Runs on the Timer's background thread once per second. It only sends message 1 and
         * leaves view updates to MyHandler.
         */
        @Override
        public void run() {
            if (stemPlayer == null || seekBar == null) {
                return;
            }
            try {
                // No message is sent while the player is paused, so the bar stays frozen during a
                // headset or phone pause.
                if (!stemPlayer.isPlaying()) {
                    return;
                }
                playHandler.sendEmptyMessage(1);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Holds the activity through a weak reference, so pending messages do not keep it alive; it
     * returns if the activity was collected.
     */
    class MyHandler extends Handler {

        private WeakReference<VoiceChooseActivity> mReference;

        public MyHandler(VoiceChooseActivity activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VoiceChooseActivity activity = mReference.get();
            if (activity == null) {
                return;
            }
            if (msg.what == 1) {
                try {
                    if (stemPlayer != null) {
                        int position = stemPlayer.getCurrentPosition();
                        int duration = stemPlayer.getDuration();
                        // Progress is max * position / duration. With max 100, position 30000 ms
                        // and duration 120000 ms, 3000000 / 120000 gives 25. A duration of 0
                        // throws ArithmeticException, which the catch logs.
                        int time = seekBar.getMax() * position;
                        long pos = time / duration;
                        seekBar.setProgress((int) pos);

                        tv_currentTime.setText(CommonUtil.formatTime(position));
                        tv_totalTime.setText(CommonUtil.formatTime(duration));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
