/*
 * Runs one listening multiple-choice question of a homework test. It fetches the question, then
 * loads the stem cover image, the option images and the stem audio, and starts the audio only when
 * the last of five readiness flags is set. While the stem plays, a one-second timer posts ticks to
 * a weak-referenced handler; the handler moves the seek bar, switches stem images at the play
 * points and reports listening time once. An answer is accepted only after the stem has finished.
 * It is graded locally against the option marked correct, submitted, and answered with the
 * matching response audio. When that audio ends, the status returned by the server chooses what
 * comes next: the next question, a reward dialog at the end of a story, or the final submission.
 */
package com.sylavia.homework_student.activity.yuke;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.sylavia.homework_student.Interface.OnDialogClickListener;
import com.sylavia.homework_student.Interface.OnDialogClickListenerGold;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.activity.MainActivity;
import com.sylavia.homework_student.model.homework.NewAnswerResponses;
import com.sylavia.homework_student.model.homework.NewElement;
import com.sylavia.homework_student.model.homework.NewOptions;
import com.sylavia.homework_student.model.homework.NewQuestionSpecs;
import com.sylavia.homework_student.model.homework.NewResponse;
import com.sylavia.homework_student.model.homework.NewYukeResult;
import com.sylavia.homework_student.model.homework.NewYukeSumitQuesResult;
import com.sylavia.homework_student.model.homework.NewYukeSumitQuesResultBody;
import com.sylavia.homework_student.model.uploadHomework.Answers;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.DialogUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.IToast;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.NetWorkUtil;
import com.sylavia.homework_student.utils.PopupWindowUtil;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.utils.Utils;
import com.sylavia.homework_student.widget.MagicTextView;
import com.sylavia.homework_student.widget.MyTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

import pl.droidsonroids.gif.GifImageView;

public class NewYukeChooseActivity extends BaseActivity implements View.OnClickListener {
    private MagicTextView tv_title;
    private MyTextView tv_more;


    /**
     * Set in setData and used again in onDestroy as the preferences key under which the exit count
     * for this question is stored.
     */
    private String questionNo; //quitTime用
    /**
     * Read from preferences in setData, with 0 when the question has no entry yet. onDestroy adds
     * one and writes it back, so each teardown of this screen for the same question raises the
     * count by one.
     */
    private int quitTime; //退出次数

    private ImageView iv_gifview;
    private GifImageView iv_gif;
    private SeekBar seekBar;
    private MyTextView tv_current;
    private MyTextView tv_duration;
    private MyTextView tv_toggle;

    private FrameLayout fl_select;
    private LinearLayout ll_AB;
    private MyTextView tv_left;
    private MyTextView tv_middle;
    private MyTextView tv_right;

    private LinearLayout ll_IMG;
    private RoundedImageView iv_left;
    private RoundedImageView iv_right;
    private RoundedImageView iv_middle;

    private NewQuestionSpecs questionSpecs;
    private MediaPlayer mMediaPlayer;
    private Timer mTimer;
    private Timer mTimerMedia;
    private TimerTask mTimerMediaTask;

    private String TAG = "NewYukeChooseActivity";

    /**
     * Readiness flags for the cover, options A, B and C, and the stem audio. Every loader callback
     * that sets one of them checks all five and calls playStem, so whichever load finishes last
     * starts playback. Text options, and the two-option case for C, set their flags up front so
     * that they never hold playback back.
     */
    private boolean isCoverLoaded = false;
    private boolean isALoaded = false;
    private boolean isBLoaded = false;
    private boolean isCLoaded = false;
    private boolean isStemLoaded = false;
    /**
     * Becomes true when the stem audio ends normally, or at once when the question is marked as
     * having no audio to play. select refuses answers until then.
     */
    private boolean isStemOver = false;

    /**
     * Settings shared by the cover and option image loads: no memory or disk cache, and 16-bit
     * RGB_565 bitmaps to halve the pixel memory.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheOnDisk(false)
            .cacheInMemory(false)
            .build();
    private String audioUrl;
    private int currentImg = 0;
    /**
     * Stem images keyed by resource id, filled from the stem elements in setData. getImage is
     * called with the URL for whichever id the play points or the handler tick select.
     */
    private SparseArray<String> images = new SparseArray<>();
    /**
     * Sorted keys of playPoints, in seconds into the stem audio. Element 0 gives the first image
     * shown, and getImgId scans the whole array on every progress tick.
     */
    private Object[] changeImageTimePoints;
    private HashMap<Double, Integer> playPoints;

    /**
     * Carries work from timer threads and the response-audio thread onto the main thread, using
     * the message codes handled in MyHandler.
     */
    private MyHandler mHandler;
    /**
     * Letter of the option whose correct flag is "true", built as 'A' plus its index. select
     * compares the chosen letter against it.
     */
    private String currentSelection;

    private int homeworkId;


    private int questionCnt;
    private int totalQuestionNumber;
    private String thisStoryId;

    private ArrayList<Answers> thisStoryAnswers;
    private int redoTime = 0;
    private BroadcastReceiver networkStateReceiver;
    private ProgressDialog progressDialog;
    private boolean isDebug;
    private Answers answer;

    private List<NewAnswerResponses> answerResponsesList;
    private boolean isNetworkConnect = true;
    private Intent intent;
    private ArrayList<NewQuestionSpecs> stories;
    private boolean isStemPlaying = false;
    private boolean isAnswerPlaying = false;
    /**
     * Option count for the current question. Until setData replaces it, the layout logic assumes
     * two options.
     */
    private int selectNum = 2;


    /**
     * Duration and position recorded by the most recent progress tick. OnAudioComplete compares
     * them to tell whether playback really reached the end.
     */
    private int TotalDuration = 0;
    private int currentDuration = 0;
    /**
     * Set once an answer has been chosen, so that the question request's onFinished does not show
     * the options panel again.
     */
    private boolean isfinish = false;
    private float volume;
    private OnDialogClickListenerGold mListener;
    private OnDialogClickListener wifiListener;
    //重复提交就直接return了
    private boolean isSubTest = false;
    /**
     * Both flags stop a second request while one is in flight. Each is cleared in its request's
     * onFinished, so a failed submission can be retried.
     */
    private boolean isSub = false;
    /**
     * Set before the listening-time report is sent, so the report goes out at most once for each
     * instance of this activity, whatever the outcome.
     */
    private boolean isCommit = false;

    /**
     * Inflates the layout and hands all setup, including the question request, to init.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_choice);
        init();
    }

    /**
     * Binds the views and registers the connectivity receiver. It also builds the two dialog
     * listeners, reads the volume and starts the question request. A progress dialog is shown
     * before the request, and getYukeQuestionInfo reuses it because it is already showing.
     */
    private void init() {
        isDebug = false;
        isDebug = false;
        // Both values default to 0 when the starting intent lacks them. They are sent with every
        // request this screen makes.
        homeworkId = getIntent().getIntExtra("homeworkId", 0);
        redoTime = getIntent().getIntExtra("redoTime", 0);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载中...");
         progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        MyTextView tv_back = (MyTextView) findViewById(R.id.tv_back);
        tv_title = (MagicTextView) findViewById(R.id.tv_title);
        tv_more = (MyTextView) findViewById(R.id.tv_more);

        tv_back.setOnClickListener(this);
        tv_more.setOnClickListener(this);

        iv_gifview = (ImageView) findViewById(R.id.iv_record_cover);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        // Consuming every touch makes the seek bar display-only, so the learner cannot skip
        // through the stem audio.
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        tv_current = (MyTextView) findViewById(R.id.tv_current_time);
        tv_duration = (MyTextView) findViewById(R.id.tv_duration);
        tv_toggle = (MyTextView) findViewById(R.id.tv_toggle);
        tv_toggle.setOnClickListener(this);

        fl_select = (FrameLayout) findViewById(R.id.fl_select);
        ll_AB = (LinearLayout) findViewById(R.id.ll_choiseAB);
        tv_left = (MyTextView) findViewById(R.id.tv_left);
        tv_middle = (MyTextView) findViewById(R.id.tv_mid);
        tv_right = (MyTextView) findViewById(R.id.tv_right);
        tv_left.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        tv_middle.setOnClickListener(this);

        ll_IMG = (LinearLayout) findViewById(R.id.ll_choiseIMG);
        iv_left = (RoundedImageView) findViewById(R.id.iv_left);
        iv_right = (RoundedImageView) findViewById(R.id.iv_right);
        iv_middle = (RoundedImageView) findViewById(R.id.iv_mid);

        iv_left.setOnClickListener(this);
        iv_middle.setOnClickListener(this);
        iv_right.setOnClickListener(this);

        // The options stay hidden until the question request finishes; onFinished then makes them
        // visible.
        fl_select.setVisibility(View.INVISIBLE);
        iv_gif = (GifImageView) findViewById(R.id.iv_gif);
        // Posted so that the parent has been laid out and has a height. The GIF view is sized at
        // 110/190 of that height tall and 84/190 wide; for example, a 380 px parent gives 220 px
        // by 168 px.
        iv_gif.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout parent = (FrameLayout) iv_gif.getParent();
                int p = parent.getHeight();
                int height = 110 * p / 190;
                int width = 84 * p / 190;
                iv_gif.getLayoutParams().width = width;
                iv_gif.getLayoutParams().height = height;
            }
        });

        mHandler = new MyHandler(this);
        // On a connectivity change it shows a toast when the connection is lost. When a connection
        // returns after isNetworkConnect was cleared, the "wifi" setting (default true) allows
        // only Wi-Fi to restore the flag. Otherwise the Wi-Fi dialog is shown, and confirming it
        // sets the flag through wifiListener.
        networkStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    boolean isConnected = NetWorkUtil.isNetworkAvailable(NewYukeChooseActivity.this);
                    boolean wifiOnly = SharedPreferencesUtil.getSettingPreference(context).getBoolean("wifi", true);
                    if (!isConnected) {
                        IToast.showCenter(context, "网络连接已断开");
                    } else if (!isNetworkConnect) {
                        if (wifiOnly) {
                            if (NetWorkUtil.isWifi(context)) {
                                isNetworkConnect = true;
                            } else {
                                DialogUtil.showWifiDialog(NewYukeChooseActivity.this, wifiListener);
                            }
                        } else {
                            isNetworkConnect = true;
                        }
                    }
                } else if (action.equals("closeExam")) {

                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("closeExam");
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(networkStateReceiver, filter);
        // Passed to the reward dialogs in AfterAnswerGoLogic. On confirm, isAllDone true submits
        // the whole homework, and false reopens the story home page for the story number the
        // dialog reports. On cancel the app returns to the main screen and clears the image cache.
        mListener = new OnDialogClickListenerGold() {
            @Override
            public void onConfirm(Boolean isAllDone, String currentStoryNo) {
                if (isAllDone) {
                    SubmitAllHomework(homeworkId + "");
                } else {
                    YukeStoryHomePageActivity.newInstance1(NewYukeChooseActivity.this, homeworkId, currentStoryNo, redoTime, 0);
                }
            }

            @Override
            public void onCancel() {
                try {
                    Intent intent = new Intent(NewYukeChooseActivity.this, MainActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    CommonUtil.clearImageCache();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Confirming the Wi-Fi dialog accepts a non-Wi-Fi connection by restoring
        // isNetworkConnect.
        wifiListener = new OnDialogClickListener() {
            @Override
            public void onConfirm() {
                isNetworkConnect = true;
            }

            @Override
            public void onCancel() {

            }
        };

        // Stored playback volume, with 1 (full) as the default. It is applied to both channels
        // each time a player is started.
        volume = SharedPreferencesUtil.getSettingPreference(this).getFloat("volume", 1);
        // Starts the question request. Image loading, audio preparation and playback all follow
        // from its success callback.
        getYukeQuestionInfo(homeworkId,redoTime);
    }

    /**
     * Routes each tap. Text and image options on the same side share a branch, so both option
     * styles reach select with the same side code.
     */
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // Back shows the exit-test dialog rather than leaving directly.
                DialogUtil.exitTest(this);
                break;
            case R.id.tv_left:
            case R.id.iv_left:
                select("L");
                break;
            case R.id.tv_right:
            case R.id.iv_right:
                select("R");
                break;
            case R.id.tv_mid:
            case R.id.iv_mid:
                select("M");
                break;
            case R.id.tv_toggle:
                // The toggle's label, play or pause, decides the action. Play resumes only while a
                // stem is in progress and restarts the one-second tick timer. Pause cancels the
                // timer, so ticks stop and the seek bar stays where it is.
                if (tv_toggle.getText().toString().equals("播放")) {
                    if (isStemPlaying) {
                        mMediaPlayer.setVolume(volume, volume);
                        mMediaPlayer.start();
                        tv_toggle.setText("暂停");
                        mTimer = new Timer();
                        mTimer.schedule(new MyTimerTask(), 0, 1000);
                    }
                } else if (tv_toggle.getText().toString().equals("暂停")) {
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.pause();
                        tv_toggle.setText("播放");
                        mTimer.cancel();
                        mTimer = null;
                    }
                }
                break;
            case R.id.tv_more:
                // The more-menu receives the current player so that it can act on the audio.
                PopupWindowUtil.initMoreMenu(this, tv_more, null, mMediaPlayer);
                break;

        }
        // Records the click with the analytics helper after every branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /*根据题目详情设置页面*/
    private void setData(NewQuestionSpecs question) {
        // Fills the title as "number/total", loads the stem images and prepares the stem audio
        // asynchronously. It then lays out the options according to their count and starts each
        // option's image load. Each load ends by feeding the readiness flags that gate playStem.
        int questionNum = question.getQuestionNum();
        int questionSum = question.getQuestionSum();
        tv_title.setText(questionNum + "/" + questionSum);
        questionNo = question.getQuestionNo();
        // Looks up how many times this question was exited before. playStem logs the value.
        quitTime = SharedPreferencesUtil.getQuitTimeSharePreference(this).getInt(questionNo, 0);
        thisStoryId = question.getStoryNo();

        // Stays -1 when the stem has no image. Without play points the last Image element decides
        // the cover.
        int imgId = -1;
        List<NewElement> elements = question.getQuestion().getStem().getElements();
        for (NewElement element : elements) {
            switch (element.getType()) {
                case "Image":
                    imgId = element.getResourceId();
                    images.put(imgId, element.getDownloadUrl());
                    break;
                case "Audio":
                    audioUrl = element.getDownloadUrl();
                    break;
            }
        }
        // When play points exist, the image mapped to the earliest time is shown first. For
        // example, points {0.0→12, 4.5→13} sort to [0.0, 4.5] and give image 12.
        playPoints = question.getQuestion().getStem().getPlayPoints();
        if (playPoints != null && playPoints.size() > 0) {
            changeImageTimePoints = playPoints.keySet().toArray();
            Arrays.sort(changeImageTimePoints);
            imgId = playPoints.get(changeImageTimePoints[0]);
        }
        getImage(images.get(imgId));
        if (audioUrl != null) {
            // Returning here while offline also skips all of the option setup below.
            if (!NetWorkUtil.isNetworkAvailable(this)) {
                IToast.showCenter(this, "网络连接已断开");
                return;
            }
            try {
                // A player left over from earlier is released before a new one is created, so only
                // one native player is held.
                if (mMediaPlayer != null) {
                    mMediaPlayer.release();
                }
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setDataSource(audioUrl);
                mMediaPlayer.prepareAsync();
                mMediaPlayer.setOnErrorListener(new OnError());
                mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {
                        try {
                            // Buffering progress appears as the seek bar's secondary progress.
                            seekBar.setSecondaryProgress(percent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Shows the formatted total duration, then starts the stem if the images
                        // are already ready.
                        isStemLoaded = true;
                        tv_duration.setText(CommonUtil.formatTime(mMediaPlayer.getDuration()));
                        if (isCoverLoaded && isALoaded && isBLoaded && isCLoaded && isStemLoaded) {
                            playStem();
                        }
                    }
                });
                mMediaPlayer.setOnCompletionListener(new OnAudioComplete());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        List<NewOptions> optionsList = question.getQuestion().getOptions();

        //选项个数设置页面大小
        selectNum = optionsList.size();
        // Posted so that fl_select has a measured width when setViewSize divides it.
        fl_select.post(new Runnable() {
            @Override
            public void run() {
                setViewSize(selectNum);
            }
        });
        // With two options the middle slot is hidden, and the right slot is labelled B instead of
        // C.
        tv_middle.setVisibility(selectNum == 2 ? View.GONE : View.VISIBLE);
        iv_middle.setVisibility(selectNum == 2 ? View.GONE : View.VISIBLE);
        tv_right.setText(selectNum == 2 ? "B" : "C");
        //如果2选项则不用加载图片，认为加载好了

        if (selectNum==2){
            isCLoaded=true;
        }
        //加载回复语音
        answerResponsesList = question.getQuestion().getAnswerResponses();

        for (int i = 0; optionsList != null && i < optionsList.size(); i++) {
            // The correct flag is compared as the string "true". The index maps to a letter
            // through ASCII, so index 0 gives "A", 1 gives "B" and 2 gives "C".
            if (optionsList.get(i).getCorrect().equals("true")) {
                currentSelection = (char) (65 + i) + "";
            }
            // The element type of each option switches the panel between image options and text
            // options.
            switch (optionsList.get(i).getElement().getType()) {
                case "Image":
                    ll_IMG.setVisibility(View.VISIBLE);
                    ll_AB.setVisibility(View.GONE);
                    if (!NetWorkUtil.isNetworkAvailable(this)) {
                        IToast.showCenter(this, "网络连接已断开");
                        return;
                    }
                    // Copied into a final local so that the callback knows which slot it is
                    // filling.
                    final int index = i;
                    ImageLoader.getInstance().loadImage(optionsList.get(i).getElement().getDownloadUrl(), options, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            // A failed option image still counts as loaded, so one missing picture
                            // does not stop the stem from playing.
                            if (index == 0) {
                                isALoaded = true;
                            } else if (index == 1) {
                                isBLoaded = true;
                            } else {
                                isCLoaded = true;
                            }
                            if (isCoverLoaded && isALoaded && isBLoaded && isCLoaded && isStemLoaded) {
                                playStem();
                            }
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            if (index == 0) {
                                iv_left.setImageBitmap(bitmap);
                                isALoaded = true;
                                if (isCoverLoaded && isALoaded && isBLoaded && isCLoaded && isStemLoaded) {
                                    playStem();
                                }
                            } else if (index == 1) {
                                // With two options the second image fills the right slot, which is
                                // labelled B. With three options it fills the middle slot.
                                if (selectNum == 2) {
                                    iv_right.setImageBitmap(bitmap);
                                } else {
                                    iv_middle.setImageBitmap(bitmap);
                                }
                                isBLoaded = true;
                                if (isCoverLoaded && isALoaded && isBLoaded && isCLoaded && isStemLoaded) {
                                    playStem();
                                }
                            } else {
                                iv_right.setImageBitmap(bitmap);
                                isCLoaded = true;
                                if (isCoverLoaded && isALoaded && isBLoaded && isCLoaded && isStemLoaded) {
                                    playStem();
                                }
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
                    break;
                // Text options need no download, so all option flags are set at once.
                case "Text":
                    ll_IMG.setVisibility(View.GONE);
                    ll_AB.setVisibility(View.VISIBLE);
                    isALoaded = true;
                    isBLoaded = true;
                    isCLoaded = true;
                    break;
            }
        }
    }

    //答案为选项时，不好整体规划可以先分别计算
    private void setViewSize(int selectNum) {
        // Sizes every option view as a square from the width of fl_select: 30% each for two
        // options, 25% each for three. For example, 1000 px gives 300 px or 250 px. The middle
        // views are resized only when there are three options.
        try {
            int totalWidth = fl_select.getWidth();
            int viewWidth;
            if (selectNum == 2) {
                viewWidth = 3 * totalWidth / 10;
            } else {
                viewWidth = 1 * totalWidth / 4;
            }
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_left.getLayoutParams();
            layoutParams.width = viewWidth;
            layoutParams.height = viewWidth;
            iv_left.setLayoutParams(layoutParams);
            layoutParams = (LinearLayout.LayoutParams) iv_right.getLayoutParams();
            layoutParams.width = viewWidth;
            layoutParams.height = viewWidth;
            iv_right.setLayoutParams(layoutParams);
            layoutParams = (LinearLayout.LayoutParams) tv_left.getLayoutParams();
            layoutParams.width = viewWidth;
            layoutParams.height = viewWidth;
            tv_left.setLayoutParams(layoutParams);

            layoutParams = (LinearLayout.LayoutParams) tv_right.getLayoutParams();
            layoutParams.width = viewWidth;
            layoutParams.height = viewWidth;
            tv_right.setLayoutParams(layoutParams);
            if (selectNum == 3) {
                layoutParams = (LinearLayout.LayoutParams) iv_middle.getLayoutParams();
                layoutParams.width = viewWidth;
                layoutParams.height = viewWidth;
                iv_middle.setLayoutParams(layoutParams);
                layoutParams = (LinearLayout.LayoutParams) tv_middle.getLayoutParams();
                layoutParams.width = viewWidth;
                layoutParams.height = viewWidth;
                tv_middle.setLayoutParams(layoutParams);
                tv_middle.getLayoutParams().height = viewWidth;
                tv_middle.getLayoutParams().width = viewWidth;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks first that the stem has finished (debug mode stops the stem instead), then that the
     * network is up, then the click throttle. It maps the tapped side to a letter, grades the
     * choice locally and submits it. isfinish is set even when a check inside the try fails.
     */
    private void select(String side) {
        if (!isDebug) {
            if (!isStemOver) {
                IToast.showCenter(this, "题干尚未播放完成，不能选择答案");
                return;
            }
        } else {
            stopStem();
        }
        if (!NetWorkUtil.isNetworkAvailable(this)) {
            IToast.showCenter(this, "网络连接已断开");
            return;
        }
        // When the click-throttle check returns false, the tap is dropped.
        if (!Utils.isFastClick()) {
            Log.e("1111", "double click");
            return;
        }
        // The play/pause toggle is hidden once an answer is under way.
        tv_toggle.setVisibility(View.INVISIBLE);
        // L maps to A, and M maps to B. R maps to B when there are only two options and to C when
        // there are three.
        String selected = side.equals("L") ? "A" : (side.equals("M") || selectNum == 2) ? "B" : "C";
        try {
            answer = new Answers();
            answer.setQuestionId(questionSpecs.getQuestionId() + "");
            NewQuestionSpecs question = questionSpecs;
            answer.setQuestionNo(question.getQuestionNo());
            String questionNo = question.getQuestionNo();
            // The story number is the question number without its last two characters; for
            // example, "ABCD05" gives "ABCD".
            String storyNo = questionNo.substring(0, questionNo.length() - 2);
            answer.setStoryNo(storyNo);
            // Correctness is decided on the device and sent to the server as "true" or "false".
            boolean isCorrect = selected.equals(currentSelection);
            answer.setCorrect(isCorrect ? "true" : "false");
            if (answer != null) {
                submitHomeworkTest(homeworkId, redoTime,
                        answer.getStoryNo(), answer.getQuestionId(), answer.getQuestionNo(), answer.getCorrect(), isCorrect);
            } else {
                IToast.showCenter(this, "异常状态100");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        isfinish = true;
    }

    /**
     * Loads a stem image into the cover view. Nothing happens when offline or when the URL is
     * empty. A URL containing ".gif" is loaded as an animated GIF through Glide with no disk
     * cache. Any other URL goes through the bitmap loader and is set as the cover's background. A
     * failed GIF only shows a toast and leaves the cover flag unset. A failed bitmap still marks
     * the cover as loaded.
     */
    private void getImage(final String url) {
        if (!NetWorkUtil.isNetworkAvailable(NewYukeChooseActivity.this)) {
            IToast.showCenter(NewYukeChooseActivity.this, "网络连接已断开");
            return;
        }
        if (TextUtils.isEmpty(url))
            return;
        if (url.contains(".gif")) {
            Glide.with(this)
                    .load(url)
                    .asGif()
                    .listener(new RequestListener<String, GifDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GifDrawable> target, boolean isFirstResource) {
                            try {
                                IToast.showCenter(NewYukeChooseActivity.this, "图片加载失败,请退出重试");
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GifDrawable resource, String model, Target<GifDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            try {
                                // The cover flag is set only on the first image ready, because
                                // later stem images also come through here when the image changes
                                // at a play point.
                                if (!isCoverLoaded) {
                                    isCoverLoaded = true;
                                    if (isCoverLoaded && isALoaded && isBLoaded && isCLoaded && isStemLoaded) {
                                        playStem();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return false;
                        }
                    })
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(iv_gifview);
        } else {
            ImageLoader.getInstance().loadImage(url, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    if (!isCoverLoaded) {
                        isCoverLoaded = true;
                        if (isCoverLoaded && isALoaded && isBLoaded && isCLoaded && isStemLoaded) {
                            playStem();
                        }
                    }
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    isCoverLoaded = true;
                    BitmapDrawable drawable = new BitmapDrawable(bitmap);
                    iv_gifview.setBackgroundDrawable(drawable);
                    if (isCoverLoaded && isALoaded && isBLoaded && isCLoaded && isStemLoaded) {
                        playStem();
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }
    }

    /**
     * Returns the image id for the play point that falls within the next second after the given
     * position, or -1 when there is none. Because ticks arrive about once a second, each point is
     * normally found on a single tick.
     */
    private int getImgId(int mSecond) {
        if (changeImageTimePoints != null) {
            for (Object changeImageTimePoint : changeImageTimePoints) {
                // Converts the point from seconds to milliseconds. For a point at 4.5 s, a
                // position of 3800 ms gives 700, which is in range and matches. A position of 4600
                // ms gives -100, which does not match.
                double time = Double.valueOf(changeImageTimePoint.toString()) * 1000 - mSecond;
                if (time >= 0 && time < 1000)
                    return playPoints.get(changeImageTimePoint);
            }
        }
        return -1;
    }

    /**
     * Called by whichever load finishes last. A question marked as having no audio is treated as
     * already heard. Otherwise, when neither the stem nor a response is playing, it schedules a
     * one-shot task one second later on a timer thread. That task starts the player, rewinds it to
     * 0 and restarts the progress ticks.
     */
    private void playStem() {
        if (!questionSpecs.isAudioPlay()) {
            isStemOver = true;
            return;
        }
        if (!isStemPlaying && !isAnswerPlaying) {
            Log.e("1111", "++++");
            // Cancels any start that is still pending, so that two loaders finishing close
            // together queue only one start.
            if (mTimerMedia != null)
                mTimerMedia.cancel();
            mTimerMedia = new Timer();
            mTimerMediaTask = new TimerTask() {
                @Override
                public void run() {
                    // The task skips its work when the player is gone or already playing, so a
                    // repeated schedule does not restart the audio.
                    if (mMediaPlayer == null) {
                        return;
                    }
                    try {
                        if (mMediaPlayer.isPlaying()){
                            return;
                        }
                    } catch (Exception e) {

                    }
                    progressDialog.dismiss();
                    mMediaPlayer.setVolume(volume, volume);
                    mMediaPlayer.start();

                    if (mTimer != null)
                        mTimer.cancel();
                    mTimer = new Timer();
                    mTimer.schedule(new MyTimerTask(), 0, 1000);
                    isStemPlaying = true;
                    // The task runs on a timer thread, so the label change to pause is handed to
                    // the handler.
                    mHandler.sendEmptyMessage(133);
                    // Both branches rewind to the start and log quitTime.
                    if (quitTime > 3) {
                        Log.i("quitTime:", quitTime + "");
                        mMediaPlayer.seekTo(0);
                    } else {
                        Log.i("quitTime:", quitTime + "");
                        try {
                            mMediaPlayer.seekTo(0);
                        } catch (Exception e) {
                        }
                    }
                }
            };

            mTimerMedia.schedule(mTimerMediaTask, 1000);
        }
    }

    /**
     * Stops stem playback and its tick timer. The flag is checked again under a class-wide lock,
     * so concurrent callers test it inside the same critical section.
     */
    private void stopStem() {
        if (isStemPlaying) {
            synchronized (NewYukeChooseActivity.class) {
                if (isStemPlaying) {
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    mMediaPlayer.stop();
                }
            }
        }
    }

    /**
     * Packs story answers and counters into extras and starts this screen with the slide-in
     * animation. position goes under "questionCnt" and questionCnt under "totalQuestionNumber".
     */
    public static void newInstance(Activity activity,
                                   ArrayList<Answers> thisStoryAnswers,
                                   int position,
                                   int questionCnt,
                                   int homeworkId,
                                   int redoTime) {
        Intent intent = new Intent(activity, NewYukeChooseActivity.class);
        intent.putParcelableArrayListExtra("thisStoryAnswers", thisStoryAnswers);
        intent.putExtra("questionCnt", position);
        intent.putExtra("totalQuestionNumber", questionCnt);
        intent.putExtra("homeworkId", homeworkId);
        intent.putExtra("redoTime", redoTime);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }


    /**
     * Intercepts the back key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //选择题页禁止返回
            DialogUtil.exitTest(this);
            // super is skipped for back, so the default back handling does not run from here; the
            // exit dialog decides instead.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called through handler message 146 when the response audio ends or fails. It acts on
     * responeAnswerBody, which the submission success stores, and returns quietly until that body
     * exists.
     */
    private void changeItem(Answers answers) {
        if (responeAnswerBody == null) {
            return;
        }
        AfterAnswerGoLogic(responeAnswerBody);
    }


    /**
     * Releases the player and stops every timer. It then counts one more exit for the current
     * question and writes it with commit, so the value is stored synchronously before teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clearing the seek bar makes any remaining MyTimerTask run stop posting ticks, because it
        // checks for a null seekBar.
        seekBar.setOnSeekBarChangeListener(null);
        seekBar = null;

        unregisterReceiver(networkStateReceiver);
        try {
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (mTimerMedia != null) {
                mTimerMedia.cancel();
                mTimerMedia = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (mTimerMediaTask != null) {
                mTimerMediaTask.cancel();
                mTimerMediaTask = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs on every teardown, including the move to the next question, so the stored count is
        // the number of times this screen closed for the question.
        quitTime++;
        SharedPreferencesUtil.getQuitTimeSharePreference(this).edit().putInt(questionNo, quitTime).commit();
    }

    /**
     * Fires every second on the timer thread while the stem plays. It posts message 0, which falls
     * through to the progress branch of the handler.
     */
    class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            if (mMediaPlayer != null && seekBar != null) {
                if (!isStemPlaying) {
                    return;
                }
                mHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Requests the next question for the homework attempt, sending userId, token, redoTime and
     * homeworkId. A progress dialog is created only if none is already showing.
     */
    private void getYukeQuestionInfo( int homeworkid, int redotime) {
        try {
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("正在获取评测题，请稍后...");
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(HttpUtil.STARTHOMEWORKTEST);
        HashMap<String, Object> map = new HashMap<>();
        String userId = SharedPreferencesUtil.getLoginPreference(this).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(this).getString("token", "");
        map.put("userId", userId);
        map.put("token", token);
        map.put("redoTime", redotime);
        map.put("homeworkId", homeworkid);

        HttpUtil.getInstance().post(this, params, map, new Callback.CommonCallback<String>() {
            // Header status 0 stores the question and builds the page. Any other status is passed
            // to the shared status handler together with its detail text.
            @Override
            public void onSuccess(String result) {
                NewYukeResult info = JSON.parseObject(result, NewYukeResult.class);
                int status = info.getHeader().getStatus();
                if (status == 0) {
                    questionSpecs = info.getBody();
                    setData(questionSpecs);
                } else {
                    int Status = info.getHeader().getStatus();
                    String detail = info.getHeader().getDetail();
                    CommonUtil.dealStatusCode(NewYukeChooseActivity.this, Status, "" + detail);// 处理异常情况
                }
            }

            //失败之后要进度条也去除
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // If a question had already been loaded, its listening-time record is deleted
                // without leaving the screen, and the learner is asked to retry.
                try {
                    if (questionSpecs != null) {
                        String storyNo = questionSpecs.getStoryNo();
                        String questionId = questionSpecs.getQuestionId();
                        DeleteListenTime(homeworkId, storyNo, questionId, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                IToast.showCenter(NewYukeChooseActivity.this, "链接超时1,请重试");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            // Shows the options panel unless an answer was already chosen, and always tries to
            // dismiss the dialog. The panel can therefore appear before the stem ends, while
            // select still blocks taps.
            @Override
            public void onFinished() {
                if (!isfinish) {
                    fl_select.setVisibility(View.VISIBLE);
                }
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
     * Sends one graded answer with its story, question and "true"/"false" result. isSubTest drops
     * a second call while one is pending. On success the returned body is kept for navigation, and
     * the response audio for the outcome is played.
     */
    private void submitHomeworkTest(int homeworkId, int revesetime, String storyno, String questionid, String questionNo, String result, final boolean isCorrect) {
        if (isSubTest) {
            return;
        }
        isSubTest = true;
        try {
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("正在上传评测答案，请稍后...");
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("1111", "isSubTest:" + isSubTest);
        RequestParams params = new RequestParams(HttpUtil.SUBMITHOMEWORKTEST);
        HashMap<String, Object> map = new HashMap<>();
        String userId = SharedPreferencesUtil.getLoginPreference(this).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(this).getString("token", "");
        map.put("userId", userId);
        map.put("token", token);
        map.put("redoTime", revesetime);
        map.put("homeworkId", homeworkId);
        map.put("storyNo", storyno);
        map.put("questionId", questionid);
        map.put("questionNo", questionNo);
        map.put("correct", result + "");
        HttpUtil.getInstance().post(this, params, map, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                NewYukeSumitQuesResult answerResult = JSON.parseObject(result, NewYukeSumitQuesResult.class);
                int status = answerResult.getHeader().getStatus();
                if (status == 0) {
                    responeAnswerBody = answerResult.getBody();
                    PlayCWanswer(isCorrect);
                } else {
                    int status1 = answerResult.getHeader().getStatus();
                    String detail = answerResult.getHeader().getDetail();
                    CommonUtil.dealStatusCode(NewYukeChooseActivity.this, status1, "" + detail);// 处理异常情况
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (ex.getMessage() == null) {
                    IToast.showCenter(NewYukeChooseActivity.this, "链接超时.请重试");
                } else {
                    IToast.showCenter(NewYukeChooseActivity.this, "链接超时2,请重试");
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                isSubTest = false;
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
     * Submits the whole homework attempt, with isSub blocking duplicate calls. On header status 0
     * it opens the record screen with showdialog 1. showButton is true only for a first attempt
     * (redoTime 0). The image cache is cleared, and this activity is popped.
     */
    private void SubmitAllHomework(String homeworkId) {
        if (isSub) {
            return;
        }
        isSub = true;
        try {
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("正在提交评测结果，请稍后...");
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(HttpUtil.SUBMITHOMEWORKTESTALL);
        HashMap<String, Object> map = new HashMap<>();
        String userId = SharedPreferencesUtil.getLoginPreference(this).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(this).getString("token", "");
        map.put("userId", userId);
        map.put("token", token);
        map.put("redoTime", redoTime);
        map.put("homeworkId", homeworkId);

        HttpUtil.getInstance().post(this, params, map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Parsed with org.json rather than a model class, so only header status and
                    // detail are read.
                    JSONObject obj = new JSONObject(result).getJSONObject("header");
                    int status = obj.getInt("status");
                    if (status == 0) {
                        Intent intent = new Intent(NewYukeChooseActivity.this, YukeHomeworkRecord.class);
                        // The field is used because the String parameter shadows it; the record
                        // screen receives the int.
                        intent.putExtra("homeworkId", NewYukeChooseActivity.this.homeworkId);
                        intent.putExtra("redoTime", redoTime);
                        intent.putExtra("showdialog", 1);
                        if (redoTime == 0) {
                            intent.putExtra("showButton", true);
                        } else {
                            intent.putExtra("showButton", false);
                        }
                        CommonUtil.clearImageCache();
                        startActivity(intent);
                        MyActivityManager.getInstance().popOneActivity(NewYukeChooseActivity.this, false);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    } else {
                        String detail = obj.getString("detail");
                        // Failures are reported with status 0 and the server's detail text.
                        CommonUtil.dealStatusCode(NewYukeChooseActivity.this, 0, "" + detail);// 处理异常情况
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            //失败之后要进度条也去除
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                IToast.showCenter(NewYukeChooseActivity.this, "链接超时3,请重试");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                isSub = false;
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
     * Sets the correct or wrong background, restores the first stem image and finds the response
     * whose correct flag matches the outcome. For each match it hides the options and plays that
     * response on a new thread. There, prepare blocks until the audio is ready, bracketed by
     * messages 144 and 145, which show and then dismiss the loading dialog.
     */
    private void PlayCWanswer(final boolean isCorrect) {
        //先改背景
        iv_gif.setBackgroundResource(isCorrect ? R.drawable.correct : R.drawable.wrong2);
        // Returns the cover to the image at the earliest play point, so the response starts from
        // the same picture as the stem.
        if (playPoints != null && playPoints.size() > 0) {
            int imgId = playPoints.get(changeImageTimePoints[0]);
            getImage(images.get(imgId));
        }
        //遍历找到加载并播放回复语音
        for (NewAnswerResponses result : answerResponsesList) {
            // "true" in the response flag pairs with a correct answer, and anything else pairs
            // with a wrong one.
            if (isCorrect == result.getCorrect().equals("true")) {
                //需要消失出现
                fl_select.setVisibility(View.GONE);
                iv_gif.setVisibility(View.VISIBLE);
                final NewResponse response = result.getResponse();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (mHandler == null) {
                                return;
                            }
                            // Swaps the progress dialog for one about loading the answer audio, on
                            // the main thread.
                            mHandler.sendEmptyMessage(144);
                            String url = response.getDownloadUrl();
                            if (mMediaPlayer != null) {
                                mMediaPlayer.release();
                            }
                            try {
                                mMediaPlayer = new MediaPlayer();
                                mMediaPlayer.setDataSource(url);
                                // Synchronous prepare, safe here because it runs off the main
                                // thread.
                                mMediaPlayer.prepare();
                                mMediaPlayer.setOnPreparedListener(new OnResponsePrepared());
                                mMediaPlayer.setOnCompletionListener(new OnResponseComplete());
                                mMediaPlayer.setVolume(volume, volume);
                                mMediaPlayer.start();
                                isAnswerPlaying = true;
                            } catch (IOException e) {
                                e.printStackTrace();
                                // If loading fails, message 146 moves on to the next step at once.
                                mHandler.sendEmptyMessage(146);
                            }
                            mHandler.sendEmptyMessage(145);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }).start();

            }
        }
    }

    /**
     * Body of the last successful answer submission, read by changeItem once the response audio
     * has ended.
     */
    private NewYukeSumitQuesResultBody responeAnswerBody;

    /**
     * Chooses the next step from the status string the server returned. "nextQues" reopens this
     * screen for the same homework and attempt, so the next question is fetched, and then pops the
     * current screen. "nextStory" and "finish" show the reward dialog with isAllDone false or
     * true; mListener then either returns to the story page or submits everything. Any other value
     * is shown in a toast.
     */
    private void AfterAnswerGoLogic(NewYukeSumitQuesResultBody body) {
        if (body == null) {
            IToast.showCenter(this, "链接超时4,请重试");
        }
        String logic = body.getStatus();


        if (logic.equals("nextQues")) {//跳转回答页
            Intent intent = new Intent(this, NewYukeChooseActivity.class);
            intent.putExtra("homeworkId", homeworkId);
            intent.putExtra("redoTime", redoTime);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            MyActivityManager.getInstance().popOneActivity(this, false);
        } else if (logic.equals("nextStory")) {//一个练习结束一个大关卡结束
            // A non-zero gold-bean reward uses the animated dialog, and zero uses the plain one.
            // Both receive the right and wrong counts and the story number.
            if (body.getMidHomeworkResult() != null) {
                int goldBeanRewards = body.getMidHomeworkResult().getGoldBeansReward();
                if (goldBeanRewards != 0) {
                    DialogUtil.getGoldBeanAnimGold(this, goldBeanRewards, body.getMidHomeworkResult().getRightNum(),
                            body.getMidHomeworkResult().getWrongNum(), false, mListener,body.getStoryNo());
                } else {
                    DialogUtil.getGoldBeanDialog2(this, goldBeanRewards, body.getMidHomeworkResult().getRightNum(),
                            body.getMidHomeworkResult().getWrongNum(), false, mListener,body.getStoryNo());
                }
            } else {
                // Without a mid-homework result, a toast is shown and the screen closes.
                IToast.showCenter(this, "完成本故事测评" + body.getMidHomeworkResult());
                MyActivityManager.getInstance().popOneActivity(this, false);
            }
        } else if (logic.equals("finish")) {//一个练习结束一个大关卡结束,上传全部结束
            if (body.getMidHomeworkResult() != null) {
                int goldBeanRewards = body.getMidHomeworkResult().getGoldBeansReward();
                if (goldBeanRewards != 0) {
                    DialogUtil.getGoldBeanAnimGold(this, goldBeanRewards, body.getMidHomeworkResult().getRightNum(),
                            body.getMidHomeworkResult().getWrongNum(), true, mListener,body.getStoryNo());
                } else {
                    DialogUtil.getGoldBeanDialog2(this, goldBeanRewards, body.getMidHomeworkResult().getRightNum(),
                            body.getMidHomeworkResult().getWrongNum(), true, mListener,body.getStoryNo());
                }
            } else {
                IToast.showCenter(this, "完成本故事测评" + body.getMidHomeworkResult());
                MyActivityManager.getInstance().popOneActivity(this, false);
            }
        } else {
            IToast.showCenter(this, "链接超时5,请重试:" + body.getStatus());
        }
    }

    /**
     * Starts the screen for a homework attempt without a transition animation; AfterAnswerGoLogic
     * builds the same intent inline.
     */
    public static void newInstance(Activity activity,
                                   int homeworkId,
                                   int redoTime) {
        Intent intent = new Intent(activity, NewYukeChooseActivity.class);
        intent.putExtra("homeworkId", homeworkId);
        intent.putExtra("redoTime", redoTime);
        activity.startActivity(intent);
    }

    /**
     * On a player error it logs the codes, deletes the listening-time record without leaving, and
     * shows the media-error exit dialog. Returning true marks the error as handled, so the player
     * does not also call the completion listener.
     */
    class OnError implements MediaPlayer.OnErrorListener {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Log.i("Error", "Media error:" + what + ":" + extra);
            try {
                DeleteListenTime(homeworkId, questionSpecs.getStoryNo(), questionSpecs.getQuestionId(), false);
                DialogUtil.exitTest4MediaError(NewYukeChooseActivity.this, what, extra);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    }

    /**
     * Treats the stem as heard only if the last tick came within 3000 ms of the end. For example,
     * with a duration of 60000 ms, a last tick at 52000 ms leaves 8000 and opens the error dialog,
     * while a last tick at 58500 ms leaves 1500 and passes. If no tick arrived, both values are 0
     * and the check passes. Either way the tick timer stops.
     */
    class OnAudioComplete implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            try {
                if (TotalDuration - currentDuration >= 3000) {
                    try {
                        DialogUtil.exitTest4MediaErrorFComplete(NewYukeChooseActivity.this, new OnDialogClickListener() {
                            @Override
                            public void onConfirm() {
                                try {
                                    // Confirming the dialog deletes the listening-time record and,
                                    // once the request succeeds, returns to the main screen.
                                    DeleteListenTime(homeworkId, questionSpecs.getStoryNo(), questionSpecs.getQuestionId(), true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                } else {
                    // The current-time text is set to the duration text and the seek bar is
                    // filled, so the display ends exactly at the end.
                    CharSequence cur_time = tv_duration.getText();
                    seekBar.setProgress(seekBar.getMax());
                    tv_current.setText(cur_time);
                    isStemOver = true;
                    mHandler.sendEmptyMessage(233);
                }
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The end of the response audio sends message 146, which runs the navigation.
     */
    class OnResponseComplete implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
            mHandler.sendEmptyMessage(146);
        }
    }

    /**
     * Starts the response player if it still exists when it reports being prepared.
     */
    class OnResponsePrepared implements MediaPlayer.OnPreparedListener {

        @Override
        public void onPrepared(MediaPlayer mp) {
            if (mMediaPlayer != null) {
                mMediaPlayer.start();
            }
        }
    }

    /**
     * Holds the activity only weakly, so messages still queued after the screen closes do not keep
     * it alive; they are dropped once it is collected. The codes are 233 to hide the toggle, 133
     * to set the pause label, 144 to show the answer-audio dialog, 145 to dismiss it, 146 to
     * advance, and any other value for a progress tick.
     */
    static class MyHandler extends Handler {
        private WeakReference<NewYukeChooseActivity> mReference;

        MyHandler(NewYukeChooseActivity activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            NewYukeChooseActivity activity = mReference.get();
            if (activity == null) {
                return;
            }
            if (msg.what == 233) {
                activity.tv_toggle.setVisibility(View.INVISIBLE);
            } else if (msg.what == 133) {
                activity.tv_toggle.setText("暂停");
            } else if (msg.what == 144) {
                try {
                    if (activity.progressDialog.isShowing()) {
                        activity.progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {

                    if (activity.progressDialog == null || !activity.progressDialog.isShowing()) {
                        activity.progressDialog = new ProgressDialog(activity);
                        activity.progressDialog.setMessage("正在加载答案音频，请稍后...");
                        activity.progressDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 145) {
                try {

                    if (activity.progressDialog.isShowing()) {
                        activity.progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 146) {
                activity.changeItem(activity.answer);
            } else {
                if (activity.mMediaPlayer != null) {
                    try {
                        int currentPosition = activity.mMediaPlayer.getCurrentPosition();
                        int duration = activity.mMediaPlayer.getDuration();
                        // Skips the tick when the player reports a negative duration or one above
                        // 3,000,000 ms.
                        if (duration < 0 || duration > 3000000) {
                            return;
                        }
                        // Recorded for OnAudioComplete, which measures how short of the end
                        // playback stopped.
                        activity.TotalDuration = duration;
                        activity.currentDuration = currentPosition;
                        // Scales the position to the bar's range; for example, max 100, position
                        // 15000 and duration 60000 give 25.
                        long pos = activity.seekBar.getMax() * currentPosition / (duration);
                        Log.i("position:", currentPosition + ":" + "duration" + duration);
                        activity.seekBar.setProgress((int) pos);
                        activity.tv_current.setText(CommonUtil.formatTime(activity.mMediaPlayer.getCurrentPosition()));
                        int currentImgId = activity.getImgId(currentPosition);
                        // The first tick with a positive position reports the listening time.
                        // isCommit keeps later ticks from sending it again.
                        if (activity.questionSpecs.isAudioPlay() && currentPosition > 0 && !activity.isCommit) {
                            activity.SubmitListenTime(activity.homeworkId, /*storyNo*/activity.questionSpecs.getStoryNo(), activity.questionSpecs.getQuestionId());
                            Log.i("position:", "Start");
                        }
                        // There is no play point in the coming second, or the image for it is
                        // already shown, so nothing needs reloading.
                        if (currentImgId == -1) {
                            return;
                        }
                        if (activity.currentImg == currentImgId) {
                            return;
                        }
                        activity.currentImg = currentImgId;
                        activity.getImage(activity.images.get(currentImgId));
                    } catch (Exception e) {
                        Log.i("Error", "又崩溃了");
                    }
                }
            }
        }
    }

    /**
     * Records on the server that listening to this question has begun. The flag is set before
     * sending, and every result is ignored, so the report is never retried.
     */
    private void SubmitListenTime(int HomeworkId, String storyNo, String questionId) {
        if (isCommit) {
            return;
        }
        isCommit = true;
        RequestParams params = new RequestParams(HttpUtil.SAVEHOMEWORKTESTTIME);
        HashMap<String, Object> map = new HashMap<>();
        String userId;
        String token;
        userId = SharedPreferencesUtil.getLoginPreference(NewYukeChooseActivity.this).getString("userId", "");
        token = SharedPreferencesUtil.getLoginPreference(NewYukeChooseActivity.this).getString("token", "");

        map.put("token", token);
        map.put("storyNo", storyNo);
        map.put("questionId", questionId);
        map.put("homeworkId", HomeworkId);
        map.put("redoTime", redoTime);
        map.put("userId", userId);
        Log.i("position:", "SubmitTime" + storyNo + ":" + questionId + ":" + HomeworkId);
        HttpUtil.getInstance().post(NewYukeChooseActivity.this, params, map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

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
     * Deletes the listening-time record for the question with the same parameters as the save.
     * When isExit is true and the request succeeds, it returns to the main screen, pops this
     * activity and clears the image cache. Callers wrap it because it declares Exception.
     */
    private void DeleteListenTime(int HomeworkId, String storyNo, String questionId, final boolean isExit) throws Exception {
        RequestParams params = new RequestParams(HttpUtil.DELETEHOMEWORKTESTTIME);
        HashMap<String, Object> map = new HashMap<>();
        String userId;
        String token;
        userId = SharedPreferencesUtil.getLoginPreference(NewYukeChooseActivity.this).getString("userId", "");
        token = SharedPreferencesUtil.getLoginPreference(NewYukeChooseActivity.this).getString("token", "");

        map.put("token", token);
        map.put("storyNo", storyNo);
        map.put("questionId", questionId);
        map.put("homeworkId", HomeworkId);
        map.put("redoTime", redoTime);
        map.put("userId", userId);
        HttpUtil.getInstance().post(NewYukeChooseActivity.this, params, map, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                if (isExit) {
                    Intent intent = new Intent(NewYukeChooseActivity.this, MainActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    MyActivityManager.getInstance().popOneActivity(NewYukeChooseActivity.this, false);
                    CommonUtil.clearImageCache();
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

            }
        });
    }

}
