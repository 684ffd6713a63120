/*
 * Runs one listening-test question. init loads the question, covers, options, image play points
 * and story row from local DAOs. setData then plays the stem audio from a local path while a
 * one-second timer posts ticks to MyHandler, which moves the seek bar and swaps covers at play
 * points. After the stem ends, submitHomeworkTest posts the chosen option, feedback audio plays,
 * and AfterAnswerGoLogic follows the server status to the next question, a story result dialog or
 * the end. One MediaPlayer serves both stem and feedback audio, and the stored finish and
 * audioPalyTimes counts decide whether replay is offered.
 */
package com.sylavia.homework_student.activity.yuke;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.sylavia.homework_student.Interface.OnDialogClickListener;
import com.sylavia.homework_student.Interface.OnDialogClickListenerGold;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.activity.MainActivity;
import com.sylavia.homework_student.db.ZaiXianQuestionDao;
import com.sylavia.homework_student.db.ZaiXianQuestionImgDao;
import com.sylavia.homework_student.db.ZaiXianQuestionOptionDao;
import com.sylavia.homework_student.db.ZaiXianQuestionTimerImgDao;
import com.sylavia.homework_student.db.ZaiXianStoryDao;
import com.sylavia.homework_student.model.QuestionCoverImage;
import com.sylavia.homework_student.model.QuestionOption_Img;
import com.sylavia.homework_student.model.ZaixianPlayPoints;
import com.sylavia.homework_student.model.ZaixianQuestioninfo;
import com.sylavia.homework_student.model.ZaixianStoryinfo;
import com.sylavia.homework_student.model.homework.NewAnswerResponses;
import com.sylavia.homework_student.model.homework.NewQuestionSpecs;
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
import com.sylavia.homework_student.utils.SensorDataUtil;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.utils.Utils;
import com.sylavia.homework_student.widget.MyTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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
 * Handles its own clicks through the single onClick switch; every option, play and replay view
 * registers this activity as its listener.
 */
public class NewYukeChooseCGActivity extends BaseActivity implements View.OnClickListener {
    private MediaPlayer mMediaPlayer;
    private TimerTask mTimerMediaTask;
    private ImageView iv_gifview;
    private RelativeLayout selectAB;
    private RelativeLayout selectABC;
    private RelativeLayout selectpic;
    private RelativeLayout selectpic123;
    private RelativeLayout selectpic_result;
    private RelativeLayout btn_trggle;
    private RelativeLayout mTrggleReplayBtn;
    private MyTextView tv_toggle;
    private RelativeLayout selectAB_left;
    private RelativeLayout selectAB_right;
    private RelativeLayout selectpic_left;
    private RelativeLayout selectpic_right;
    private RelativeLayout selectpic_3left;
    private RelativeLayout selectpic_3middle;
    private RelativeLayout selectpic_3right;

    private RelativeLayout selectABC_left;
    private RelativeLayout selectABC_middle;
    private RelativeLayout selectABC_right;
    private ImageView img_selectpic_left;
    private ImageView img_selectpic_right;

    private ImageView img_selectpic_3_left;
    private ImageView img_selectpic_3_middle;
    private ImageView img_selectpic_3_right;
    private GifImageView iv_gif;

    /**
     * Readiness flags that the stem start waits for: onPrepared starts the stem only when all five
     * are true. Each starts true and the loaders set them true again on arrival. With nothing
     * clearing them, the stem starts as soon as the audio is prepared.
     */
    private boolean isCoverLoaded = true;

    private boolean isALoaded = true;
    private boolean isBLoaded = true;
    private boolean isCLoaded = true;
    private boolean isStemLoaded = true;
    /**
     * False while a first listen or a replay is under way, and select refuses answers until it is
     * true. OnAudioComplete and the no-replay branches of playStem set it true.
     */
    private boolean isStemOver = true;
    /**
     * Universal Image Loader options for covers and option pictures. RGB_565 stores two bytes per
     * pixel instead of four, and with memory and disk caching off, each load decodes the image
     * again.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
            .cacheOnDisk(false)
            .cacheInMemory(false)
            .build();

    /**
     * Resource id of the cover last chosen by play-point switching. MyHandler compares against it
     * so the same cover is not reloaded on every tick. Starts at 0.
     */
    private int currentImg = 0;
    /**
     * Maps a cover's resource id to its URL. It is filled in setData and read by MyHandler when a
     * play point selects a resource id.
     */
    private SparseArray<String> images = new SparseArray<String>();
    /**
     * Maps a play point key to a resource id. getImgId looks entries up with the timer values held
     * in changeImageTimePoints, so a switch happens only when a timer value is also present here
     * as a key.
     */
    private HashMap<Double, Integer> playPoints = new HashMap<Double, Integer>();
    private ProgressDialog progressDialog;
    /**
     * Feedback audio URLs under the keys "true" and "false", so PlayCWanswer can pick one from the
     * answer's correctness.
     */
    private HashMap<String, String> answerUrl = new HashMap<>();
    private int homeworkId;
    private int questionId;
    private int questionId_bu;
    private int questionId_hou;
    /**
     * Letter of the correct option, built in setData as 'A' plus the option's index. select
     * compares the chosen letter with it.
     */
    private String currentSelection;
    private int serialNum_bu;
    private int serialNum;
    private int quitTime;
    private String questionNo;
    private boolean isNetworkConnect = true;
    private boolean isStemPlaying = false;
    private boolean isAnswerPlaying = false;
    /**
     * Number of options. A value of 2 picks the two-wide layouts and any other count picks the
     * three-wide ones; in select, a right tap means B when it is 2.
     */
    private int selectNum = 2;
    private int redoTime;
    private Timer mTimer;
    private Timer mTimerMedia;
    private MyHandler mHandler;
    private MyTextView tv_more;
    private MyTextView tv_current;
    private MyTextView tv_duration;
    private BroadcastReceiver networkStateReceiver;
    private OnDialogClickListenerGold mListener;
    private OnDialogClickListener wifiListener;
    private NewQuestionSpecs questionSpecs;
    private ArrayList<QuestionOption_Img> questionOption_imgs;
    private ArrayList<QuestionOption_Img> questionOption_imgs1;
    private String local_url;
    private String coverImgUrl;
    private float volume;
    private String thisStoryId;
    private String incorrectAnswerUrl;
    private int countNum;
    private String correctAnswerUrl;
    /**
     * Story-wide replay allowance, mirrored from the story row. Starting a replay lowers it by one
     * in memory and in the database, and pausing that replay raises it again. At zero, the replay
     * button is hidden after the stem ends.
     */
    private int audioPalyTimes1;
    /**
     * Number of times this question's stem has been started, mirrored from the question row and
     * written back by UpdateQuestionTime and UpdateQuestionTime_reduce. playStem branches on the
     * value loaded at start: 0 means first listen, 1 means one listen done, 2 means no more
     * listening.
     */
    private int finish;
    private Intent intent;
    private int finish1;
    private String stemAudioUrl;
    private String coverImgUrl2;
    private TextView mAgainTv;
    private String audioUrl;
    /**
     * Play point times in seconds, in ascending key order. getImgId scales each one to
     * milliseconds and also uses it as the lookup key into playPoints.
     */
    private Object[] changeImageTimePoints;
    /**
     * When true, select stops the stem and accepts the answer instead of refusing it while the
     * stem is still playing.
     */
    private boolean isDebug;
    private String downloadUrl;
    private boolean isfinish = false;
    private List<NewAnswerResponses> answerResponsesList;
    private String path1;
    private String path;
    private String file_exist;
    private ArrayList<ZaixianQuestioninfo> zaixianQuestioninfos;
    private ZaiXianQuestionDao zaiXianQuestionDao;
    private ArrayList<ZaixianStoryinfo> zaixianStoryinfos;
    private ZaiXianStoryDao zaiXianStoryDao;
    private String zaixianQuestioninfoStoryNo;
    private ArrayList<QuestionCoverImage> qImages;
    private ArrayList<ZaixianPlayPoints> zaixianPlayPoints;
    private ArrayList<QuestionOption_Img> zaixianquestionOption;
    private QuestionOption_Img questionOption_img;
    /**
     * Duration and position in milliseconds, sampled by MyHandler on each progress tick.
     * OnAudioComplete treats a gap of 3000 ms or more between them as audio that ended early.
     */
    private int TotalDuration = 0;
    private int currentDuration = 0;
    private ArrayList<ZaixianStoryinfo> zaixianStoryinfos_change;
    private ArrayList<NewQuestionSpecs> stories;
    private int questionCnt;
    private int totalQuestionNumber;
    private int finish_start;
    private int audioPalyTimes_start;
    private int resourceId1;
    private String answer_loduRL;
    private Answers answer;
    private Boolean correct;
    private Boolean flag = false;
    private int serialum;
    private int questionNum;
    /**
     * Re-entry guards. isSubTest and isSub block a second answer or homework submit until the
     * current request finishes. isCommit lets SubmitListenTime post once per activity instance,
     * since nothing here clears it.
     */
    private boolean isSubTest = false;
    private boolean isSub = false;
    private boolean isCommit = false;
    /**
     * Server reply body kept from a successful answer submit. changeItem hands it to
     * AfterAnswerGoLogic once the feedback audio is done, and does nothing while it is null.
     */
    private NewYukeSumitQuesResultBody responeAnswerBody;
    private MyTextView ceping_question_no;
    private int resourceId2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before init, because init looks up every view with findViewById.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_choice_cg);
        init();
    }

    public String GetLocalPathByUrl(String url) {
        String path = getFilesDir() + "/LilyStudent/ZaixianTest/";
        String substring = url.substring(url.lastIndexOf("/"));
        file_exist = path + substring;
        return "file://" + path + substring;
    }

    /**
     * Reads the extras, loads every local row this screen needs and builds all listeners. Each DAO
     * query runs in its own try, so a failing query only leaves its field unset and the rest still
     * load. setData runs only when the cover, question and story lists all have rows.
     */
    private void init() {
        isDebug = false;
        homeworkId = getIntent().getIntExtra("homeworkId", 0);
        redoTime = getIntent().getIntExtra("redoTime", 0);
        questionId = getIntent().getIntExtra("questionId", 0);
        questionNum = getIntent().getIntExtra("questionNum", 0);
        ZaiXianQuestionDao zaiXianQuestionDao4 = new ZaiXianQuestionDao();
        try {
            // Serial number from the stored question row. It becomes questionNum when the caller
            // passed none; newInstance_fromStroyhome sends no questionNum, so its launches take
            // this path.
            serialNum_bu = zaiXianQuestionDao4.queryQuestionsByQUestionid(questionId + "").get(0).getSerialNum();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (questionNum == 0) {
            questionNum = serialNum_bu;
        }
        Log.i("questionNum", "init: 传过来的num" + questionNum + "以及questionId" + questionId);
        // The delayed stem start in playStem dismisses this dialog. The submit methods replace it
        // with a new one when it is not showing.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载中...");
        progressDialog.setCanceledOnTouchOutside(false);
        ImageView back = (ImageView) findViewById(R.id.tv_back);
        tv_more = (MyTextView) findViewById(R.id.tv_more);
        back.setOnClickListener(this);
        tv_more.setOnClickListener(this);
        mAgainTv = (TextView) findViewById(R.id.tv_again);
        iv_gifview = ((ImageView) findViewById(R.id.iv_record_cover));
        seekBar = ((SeekBar) findViewById(R.id.seekBar));
        //  防止拖动进度条
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        tv_current = ((MyTextView) findViewById(R.id.tv_current_time_current));
        tv_duration = ((MyTextView) findViewById(R.id.tv_current_time_total));
        selectAB = (RelativeLayout) findViewById(R.id.selectAB);
        selectABC = (RelativeLayout) findViewById(R.id.selectABC);
        selectpic = (RelativeLayout) findViewById(R.id.selectpic);
        selectpic123 = (RelativeLayout) findViewById(R.id.selectpic123);
        selectpic_result = (RelativeLayout) findViewById(R.id.selectpic_result);
        mTrggleReplayBtn = (RelativeLayout) findViewById(R.id.btn_trggle_replay);
        tv_toggle = ((MyTextView) findViewById(R.id.tv_toggle));
        btn_trggle = ((RelativeLayout) findViewById(R.id.btn_trggle));

        selectAB_left = (RelativeLayout) findViewById(R.id.selectAB_left);
        selectAB_right = (RelativeLayout) findViewById(R.id.selectAB_right);

        selectABC_left = (RelativeLayout) findViewById(R.id.selectABC_left);
        selectABC_middle = (RelativeLayout) findViewById(R.id.selectABC_middle);
        selectABC_right = (RelativeLayout) findViewById(R.id.selectABC_right);

        selectpic_left = (RelativeLayout) findViewById(R.id.selectpic_left);
        selectpic_right = (RelativeLayout) findViewById(R.id.selectpic_right);
        selectpic_3left = (RelativeLayout) findViewById(R.id.selectpic_3_left);
        selectpic_3middle = (RelativeLayout) findViewById(R.id.selectpic_3_middle);
        selectpic_3right = (RelativeLayout) findViewById(R.id.selectpic_3_right);

        // Each option view, in every layout, routes to onClick, which turns the view id into a
        // position code for select.
        mTrggleReplayBtn.setOnClickListener(this);
        btn_trggle.setOnClickListener(this);

        selectABC_left.setOnClickListener(this);
        selectAB_left.setOnClickListener(this);
        selectABC_left.setOnClickListener(this);
        selectpic_left.setOnClickListener(this);
        selectpic_3left.setOnClickListener(this);
        selectABC_middle.setOnClickListener(this);
        selectpic_3middle.setOnClickListener(this);
        selectAB_right.setOnClickListener(this);
        selectABC_right.setOnClickListener(this);
        selectpic_right.setOnClickListener(this);
        selectpic_3right.setOnClickListener(this);

        img_selectpic_left = (ImageView) findViewById(R.id.img_selectpic_left);
        img_selectpic_right = (ImageView) findViewById(R.id.img_selectpic_right);

        img_selectpic_3_middle = (ImageView) findViewById(R.id.img_selectpic_3_middle);
        img_selectpic_3_left = (ImageView) findViewById(R.id.img_selectpic_3_left);
        img_selectpic_3_right = (ImageView) findViewById(R.id.img_selectpic_3_right);
        ceping_question_no = (MyTextView) findViewById(R.id.ceping_question_no);
        iv_gif = (GifImageView) findViewById(R.id.iv_gif);
        // Created before any timer or player callback can post to it. MyTimerTask, playStem and
        // the feedback thread all send through this handler.
        mHandler = new MyHandler(NewYukeChooseCGActivity.this);

        // On a connectivity change, shows a toast when offline. When the network comes back while
        // isNetworkConnect is false, it sets the flag true directly, unless the "wifi" setting
        // (default true) asks for Wi-Fi and the link is not Wi-Fi. In that case the Wi-Fi dialog's
        // confirm sets the flag instead.
        networkStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                    boolean networkAvailable = NetWorkUtil.isNetworkAvailable(NewYukeChooseCGActivity.this);
                    boolean wifiSuccess = SharedPreferencesUtil.getSettingPreference(context).getBoolean("wifi", true);
                    if (!networkAvailable) {
                        IToast.showCenter(context, "网络连接已断开");
                    } else {
                        if (!isNetworkConnect) {
                            if (wifiSuccess) {
                                if (NetWorkUtil.isWifi(context)) {
                                    isNetworkConnect = true;
                                } else {
                                    DialogUtil.showWifiDialog(NewYukeChooseCGActivity.this, wifiListener);
                                }
                            } else {
                                isNetworkConnect = true;
                            }
                        }
                    }
                } else if (action.equals("closeExam")) {
                }
            }
        };
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction("closeExam");
        registerReceiver(networkStateReceiver, intentFilter);
        // Result-dialog callback passed in by AfterAnswerGoLogic. Confirm with isfinish true
        // submits the whole homework; with false it opens the story home page for storyNo,
        // carrying this question's id. Cancel goes to MainActivity and clears the image cache.
        mListener = new OnDialogClickListenerGold() {
            @Override
            public void onConfirm(Boolean isfinish, String storyNo) {
                if (isfinish) {
                    SubmitAllHomework(homeworkId + "");
                } else {
                    YukeStoryHomePageActivity.newInstanceStory(NewYukeChooseCGActivity.this, homeworkId, storyNo, redoTime, questionId);
                }
            }
            @Override
            public void onCancel() {
                try{
                    Intent intent =new Intent(NewYukeChooseCGActivity.this,MainActivity.class);

                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    CommonUtil.clearImageCache();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        // Confirm marks the network usable again for the receiver above. Cancel leaves
        // isNetworkConnect unchanged.
        wifiListener = new OnDialogClickListener() {
            @Override
            public void onConfirm() {
                isNetworkConnect = true;
            }

            @Override
            public void onCancel() {
            }
        };
        // Playback volume from settings, default 1f. It is applied to both channels each time the
        // stem or feedback audio starts.
        volume = SharedPreferencesUtil.getSettingPreference(NewYukeChooseCGActivity.this).getFloat("volume", 1f);
        ZaiXianQuestionOptionDao zaiXianQuestionOptionDao1 = new ZaiXianQuestionOptionDao();
        try {
            // The options read here only size selectNum in setData; setData queries the same
            // options again for layout and loading.
            zaixianquestionOption = zaiXianQuestionOptionDao1.queryQuestionOptionByQuestionid(questionId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZaiXianQuestionImgDao zaiXianQuestionImgDao2 = new ZaiXianQuestionImgDao();
        try {
            // The first cover is the starting image. A second cover's URL and resource id are kept
            // only when there are exactly two. Calling get(0) on an empty list throws into the
            // catch, leaving the cover fields unset.
            qImages = zaiXianQuestionImgDao2.queryQuestionsimgByQuestion(questionId);
            QuestionCoverImage questionCoverImage = qImages.get(0);
            coverImgUrl = questionCoverImage.getCoverImgUrl();
            resourceId1 = questionCoverImage.getResourceId();
            int qQuestionId = questionCoverImage.getQuestionId();
            Log.i("在线ceping", "init图片路径" + coverImgUrl + "传过来的问题id" + questionId + "数据库查出来的id" + qQuestionId);
            if (qImages.size() == 2) {
                QuestionCoverImage questionCoverImage2 = qImages.get(1);
                coverImgUrl2 = questionCoverImage2.getCoverImgUrl();
                resourceId2 = questionCoverImage2.getResourceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        zaiXianQuestionDao = new ZaiXianQuestionDao();
        try {
            // The first row for this question supplies the stem and feedback audio URLs, serial
            // number, stored finish count and the storyNo used by the story query below, so this
            // query must run before it.
            zaixianQuestioninfos = zaiXianQuestionDao.queryQuestionsByQUestionid(questionId + "");
            ZaixianQuestioninfo questioninfo = zaixianQuestioninfos.get(0);
            stemAudioUrl = questioninfo.getStemAudioUrl();
            correctAnswerUrl = questioninfo.getCorrectAnswerUrl();
            incorrectAnswerUrl = questioninfo.getIncorrectAnswerUrl();
            int questionId1 = questioninfo.getQuestionId();
            serialNum = questioninfo.getSerialNum();
            finish = questioninfo.getFinish();
            Log.i("在线ceping", "init 问题信息========" + zaixianQuestioninfos.get(0).toString()
                    + "传过来" + questionId + "数据库" + questionId1
                    + "题干音频" + stemAudioUrl
                    + "正确错误音频" + correctAnswerUrl + incorrectAnswerUrl);
            zaixianQuestioninfoStoryNo = questioninfo.getStoryNo();
        } catch (Exception e) {

            e.printStackTrace();
        }
        zaiXianStoryDao = new ZaiXianStoryDao();
        try {
            // The story row supplies the replay allowance and the question count used as the
            // header's denominator.
            zaixianStoryinfos = zaiXianStoryDao.queryStorysByStoryNo(zaixianQuestioninfoStoryNo + "");
            Log.i("在线ceping", "init 故事信息" + zaixianStoryinfos.size() + "========" + zaixianStoryinfos.get(0).toString());
            ZaixianStoryinfo zaixianStoryinfo = zaixianStoryinfos.get(0);
            audioPalyTimes1 = zaixianStoryinfo.getAudioPalyTimes();
            countNum = zaixianStoryinfo.getCountNum();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ZaiXianQuestionTimerImgDao zaiXianQuestionTimerImgDao = new ZaiXianQuestionTimerImgDao();
        try {
            // Kept in a field; setData queries the play points again itself before sorting them.
            zaixianPlayPoints = zaiXianQuestionTimerImgDao.queryQuestionplayPointByQuestion(questionId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (qImages.size() > 0 && zaixianQuestioninfos.size() > 0 && zaixianStoryinfos.size() > 0) {
            setData();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_trggle:
                // The label text holds the toggle state. Play resumes only once playStem has set
                // isStemPlaying, and it starts a new one-second tick timer. Pause cancels that
                // timer and drops it, because a cancelled Timer cannot take new tasks and the next
                // play needs a fresh one.
                if (tv_toggle.getText().toString().equals("播放")) {
                    if (isStemPlaying) {
                        mMediaPlayer.setVolume(volume, volume);
                        mMediaPlayer.start();
                        tv_toggle.setText("暂停");
                        btn_trggle.setBackgroundResource(R.drawable.ceping_zanting);
                        mTimer = new Timer();
                        mTimer.schedule(new MyTimerTask(), 0, 1000);
                    }
                } else if (tv_toggle.getText().toString().equals("暂停")) {
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.pause();
                        btn_trggle.setBackgroundResource(R.drawable.ceping_bofang);
                        tv_toggle.setText("播放");
                        mTimer.cancel();
                        mTimer = null;
                    }
                }
                // The play/pause event is reported on each tap, whichever branch ran.
                Integer questionInstewsId1 = zaixianQuestioninfos.get(0).getQuestionId();
                SensorDataUtil.getInstance().sensorplayPause("在线测评", homeworkId, questionInstewsId1, zaixianQuestioninfos.get(0).getQuestionNo());

                break;
            case R.id.btn_trggle_replay:
                // Starting a replay counts as a listen: the story allowance drops by one and the
                // question's finish count rises by one, and both are stored. Pausing undoes both,
                // so an unfinished replay costs nothing. Example: finish 1 and allowance 2 become
                // 2 and 1 on start, and return to 1 and 2 on pause.
                if (mAgainTv.getText().toString().equals("重播")) {
                    SensorDataUtil.getInstance().sensorvoiceTestStandardReplay("在线测评", homeworkId, questionId, questionNo);
                    if (isStemPlaying) {
                        mMediaPlayer.setVolume(volume, volume);
                        mMediaPlayer.start();
                        isStemOver = false;
                        UpdateStoryudioatime();
                        UpdateQuestionTime();
                        mAgainTv.setText("暂停");
                        mTrggleReplayBtn.setBackgroundResource(R.drawable.ceping_zanting);
                        mTimer = new Timer();
                        mTimer.schedule(new MyTimerTask(), 0, 1000);
                    }
                } else if (mAgainTv.getText().toString().equals("暂停")) {
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.pause();
                        mTrggleReplayBtn.setBackgroundResource(R.drawable.btn_record_listen_again);
                        mAgainTv.setText("重播");
                        isStemOver = false;
                        mTimer.cancel();
                        UpdateStoryudioatime_add();
                        UpdateQuestionTime_reduce();
                        mTimer = null;
                    }
                }
                break;

            // Taps become position codes: L for left, M for middle, R for right. select maps them
            // to option letters, which depend on how many options there are.
            case R.id.selectAB_left:
            case R.id.selectABC_left:
            case R.id.selectpic_left:
            case R.id.selectpic_3_left:
                select("L");
                break;

            case R.id.selectABC_middle:
            case R.id.selectpic_3_middle:
                select("M");
                break;


            case R.id.selectAB_right:
            case R.id.selectABC_right:
            case R.id.selectpic_right:
            case R.id.selectpic_3_right:
                select("R");
                break;

            // Back, from this button or the hardware key, only shows the exit dialog; leaving is
            // left to that dialog.
            case R.id.tv_back:
                DialogUtil.exitTest(NewYukeChooseCGActivity.this);
                Log.i("点击返回", "onClick: 弹出窗口");
                break;
            case R.id.tv_more:
                PopupWindowUtil.initMoreMenu(NewYukeChooseCGActivity.this, tv_more, null, mMediaPlayer);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SuppressLint("NewApi")
    private void setData() {
        // The header shows the serial number over the story's question count, for example 3/10.
        int serialNum = zaixianQuestioninfos.get(0).getSerialNum();
        int countNum = zaixianStoryinfos.get(0).getCountNum();
        ceping_question_no.setText(serialNum + "/" + countNum);
        // With several covers, play points decide when to switch. They are sorted by key using the
        // integer part of the difference, so keys less than one apart, such as 1.2 and 1.7,
        // compare equal. They keep their stored order because Collections.sort is stable.
        if (qImages.size() > 1) {
            ZaiXianQuestionTimerImgDao zaiXianQuestionTimerImgDao = new ZaiXianQuestionTimerImgDao();
            try {
                ArrayList<ZaixianPlayPoints> zaixianPlayPointsAaixianPlayPoints = zaiXianQuestionTimerImgDao.queryQuestionplayPointByQuestion(questionId);

                if (zaixianPlayPointsAaixianPlayPoints.size() != 0) {
                    Collections.sort(zaixianPlayPointsAaixianPlayPoints, new Comparator<ZaixianPlayPoints>() {
                        @Override
                        public int compare(ZaixianPlayPoints o1, ZaixianPlayPoints o2) {
                            return (int) (o1.getPlayPointsKey() - o2.getPlayPointsKey());
                        }
                    });
                }
                // Builds the time array and the key-to-resource map that getImgId and MyHandler
                // read during playback.
                changeImageTimePoints = new Object[zaixianPlayPointsAaixianPlayPoints.size()];
                for (int i = 0; i < zaixianPlayPointsAaixianPlayPoints.size(); i++) {
                    ZaixianPlayPoints zaixianPlayPoints = zaixianPlayPointsAaixianPlayPoints.get(i);
                    changeImageTimePoints[i] = zaixianPlayPoints.getPlayPointstimer();
                    playPoints.put(zaixianPlayPoints.getPlayPointsKey(), zaixianPlayPoints.getResourceId());
                }

                // Every cover is registered by resource id and loaded through getImage in list
                // order. The play point at the same index is read for each cover, so having fewer
                // play points than covers throws into the catch and stops the loop.
                for (int i = 0; i < qImages.size(); i++) {
                    QuestionCoverImage qImage = qImages.get(i);
                    images.put(qImage.getResourceId(), qImage.getCoverImgUrl());
                    int resourceId = qImage.getResourceId();
                    ZaixianPlayPoints pints = zaixianPlayPointsAaixianPlayPoints.get(i);
                    String playPointsimg = pints.getPlayPointsimg();
                    Log.i("img", "setData: 查看rsid是否一致"+playPointsimg+"+++++++"+resourceId+"图片集合长度"+images.size()+"图片路径"+qImage.getCoverImgUrl());
                    if (playPointsimg.equals(resourceId)){
                        Log.i("img", "setData: 设置第一张图片"+qImage.getCoverImgUrl());
                    }
                    getImage(qImage.getCoverImgUrl());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A single cover is loaded directly, with no play points.
            path = qImages.get(0).getCoverImgUrl();
            getImage(path);
        }
        // The stem audio is played from the local download path built from its URL.
        String audioUrlpath = zaixianQuestioninfos.get(0).getStemAudioUrl();
        String stemaudioUrl1 = GetLocalPathByUrl(audioUrlpath);
        if (stemaudioUrl1 != null) {
            // A network check gates even the local file. When offline, the method returns here, so
            // answer URLs, options and layout are never set up.
            if (NetWorkUtil.isNetworkAvailable(this)) {
                try {
                    // Any earlier player is released before a fresh one is made.
                    if (mMediaPlayer != null)
                        mMediaPlayer.release();
                    mMediaPlayer = new MediaPlayer();

                    // Preparation is asynchronous. The listeners below are set in the same
                    // main-thread call, before the prepared callback can be delivered.
                    mMediaPlayer.setDataSource(stemaudioUrl1);
                    // 异步准备，自动开始
                    mMediaPlayer.prepareAsync();
                    // OnError shows the media error dialog; OnAudioComplete decides whether the
                    // stem counts as heard.
                    mMediaPlayer.setOnErrorListener(new OnError());
                    // 播放缓冲监听器
                    mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                        @Override
                        public void onBufferingUpdate(MediaPlayer mp, int percent) {
                            try {
                                seekBar.setSecondaryProgress(percent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // 音频加载完成后监听器
                    mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        // Shows the total time, then starts the stem through playStem when every
                        // readiness flag is set. If a flag were still false, a loader would have
                        // to call playStem later, as the GIF cover path does.
                        @Override
                        public void onPrepared(MediaPlayer mp) {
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
            } else {
                IToast.showCenter(NewYukeChooseCGActivity.this, "网络连接已断开");
                return;
            }
        }
        // The option count chooses the layouts. With two options there is no C picture, so its
        // flag is set here.
        selectNum = zaixianquestionOption.size();
        selectpic_result.setVisibility(View.GONE);
        if (selectNum == 2) {
            isCLoaded = true;
        }
        String correctAnswerUrl = zaixianQuestioninfos.get(0).getCorrectAnswerUrl();
        String incorrectAnswerUrl = zaixianQuestioninfos.get(0).getIncorrectAnswerUrl();
        // Feedback audio URLs keyed by correctness, for PlayCWanswer.
        answerUrl.put("true", correctAnswerUrl);
        answerUrl.put("false", incorrectAnswerUrl);
        ZaiXianQuestionOptionDao zaiXianQuestionOptionDao = new ZaiXianQuestionOptionDao();
        try {
            questionOption_imgs = zaiXianQuestionOptionDao.queryQuestionOptionByQuestionid(questionId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (questionOption_imgs != null) {
            // Options are taken in stored order, which fixes their letters: index 0 is A, 1 is B
            // and 2 is C, since 65 is 'A' in char arithmetic. An option whose correct field is "1"
            // sets currentSelection; if several do, the last one wins.
            for (int i = 0; i < questionOption_imgs.size(); i++) {
                questionOption_img = questionOption_imgs.get(i);
                if (questionOption_img.getCorrect().equals("1")) {
                    currentSelection = String.valueOf((char) (65 + i));
                }
                String type = questionOption_img.getType();
                switch (type) {
                    // Picture options hide the text layouts and show the two- or three-picture
                    // layout. ImageLoader is given each option's download URL.
                    case "Image":

                        String optionurl = questionOption_img.getImageDownloadUrl();
                        String local_url = GetLocalPathByUrl(optionurl);
                        if (local_url.isEmpty()) {
                            path1 = optionurl;
                        } else {
                            path1 = local_url;
                        }
                        selectAB.setVisibility(View.GONE);
                        selectABC.setVisibility(View.GONE);
                        if (selectNum == 2) {
                            selectpic.setVisibility(View.VISIBLE);
                        } else {
                            selectpic123.setVisibility(View.VISIBLE);
                        }
                        // If offline at this point, the method returns and later options are not
                        // loaded.
                        if (!NetWorkUtil.isNetworkAvailable(NewYukeChooseCGActivity.this)) {
                            IToast.showCenter(NewYukeChooseCGActivity.this, "网络连接已断开");
                            return;
                        }
                        // The loop index is copied to a final so the callback knows its slot.
                        // Index 0 fills left; index 1 fills right in the two-picture layout or
                        // middle in the three-picture layout; any other index fills the
                        // three-picture right.
                        final int index = i;
                        ImageLoader.getInstance()
                                .loadImage("" + optionurl, options, new ImageLoadingListener() {

                                    @Override
                                    public void onLoadingStarted(String arg0, View arg1) {

                                    }

                                    @Override
                                    public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {


                                    }

                                    @Override
                                    public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                                        if (index == 0) {
                                            if (selectNum == 2) {
                                                img_selectpic_left.setImageBitmap(arg2);
                                            } else {
                                                img_selectpic_3_left.setImageBitmap(arg2);
                                            }
                                            isALoaded = true;
                                            if (isCoverLoaded && isALoaded && isBLoaded && isCLoaded) {
                                                if (isStemLoaded) {
                                                }
                                            }
                                        } else if (index == 1) {
                                            if (selectNum == 2) {
                                                img_selectpic_right.setImageBitmap(arg2);
                                            } else {
                                                img_selectpic_3_middle.setImageBitmap(arg2);
                                            }
                                            isBLoaded = true;
                                            if (isCoverLoaded && isALoaded && isBLoaded && isCLoaded) {
                                                if (isStemLoaded) {
                                                }
                                            }
                                        } else {
                                            img_selectpic_3_right.setImageBitmap(arg2);
                                            isCLoaded = true;
                                            if (isCoverLoaded && isALoaded && isBLoaded && isCLoaded) {
                                                if (isStemLoaded) {
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    public void onLoadingCancelled(String arg0, View arg1) {
                                    }

                                });

                        break;
                    // Text options show the two- or three-button layout and need no downloads, so
                    // all option flags are set at once.
                    case "Text":
                        if (selectNum == 2) {
                            selectAB.setVisibility(View.VISIBLE);
                        } else {
                            selectABC.setVisibility(View.VISIBLE);
                        }
                        selectpic.setVisibility(View.GONE);
                        selectpic123.setVisibility(View.GONE);
                        isALoaded = true;
                        isBLoaded = true;
                        isCLoaded = true;
                        break;
                }
            }
        }

        Integer questionInstewsId1 = 0;
        try {
            questionInstewsId1 = zaixianQuestioninfos.get(0).getQuestionId();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }


    /**
     * Turns a position code into a letter, checks it against currentSelection and submits it. Two
     * separate click checks run: Utils.isFastClick_1000 before anything else, and
     * Utils.isFastClick after the stem and network checks. Either can end the call silently.
     */
    private void select(String selection11) {
        if (!Utils.isFastClick_1000()) {
            return;
        }
        // Outside debug mode, an answer during the stem is refused with a toast. In debug mode,
        // the stem is stopped and the answer accepted.
        if (!isDebug) {
            if (!isStemOver) {
                IToast.showCenter(NewYukeChooseCGActivity.this, "题干尚未播放完成，不能选择答案");
                return;
            }
        } else {
            stopStem();
        }
        String selection;
        if (!NetWorkUtil.isNetworkAvailable(NewYukeChooseCGActivity.this)) {
            IToast.showCenter(NewYukeChooseCGActivity.this, "网络连接已断开");
            return;
        }
        if (!Utils.isFastClick()) {
            Log.e("1111", "double click");
            return;
        }


        // Play and replay are hidden once an answer is being sent, so the stem cannot be started
        // during feedback.
        btn_trggle.setVisibility(View.GONE);
        mTrggleReplayBtn.setVisibility(View.GONE);

        // L is always A and M always B. R is B with two options and C otherwise: a two-option
        // right tap gives B, a three-option right tap gives C.
        if (selection11.equals("L")) {
            selection = "A";
        } else {
            if (selection11.equals("M") || selectNum == 2) {
                selection = "B";
            } else {
                selection = "C";
            }
        }
        try {
            // The answer is built from the question row. Correctness is decided on the device and
            // sent as the string "true" or "false"; the boolean is also kept for choosing the
            // feedback audio.
            answer = new Answers();
            answer.setQuestionId(zaixianQuestioninfos.get(0).getQuestionId() + "");
            String questionNo = zaixianQuestioninfos.get(0).getQuestionNo();
            answer.setQuestionNo(questionNo);
            answer.setStoryNo(zaixianQuestioninfos.get(0).getStoryNo());
            boolean correct = selection.equals(currentSelection);
            answer.setCorrect(correct + "");
            int question_id = 0;
            try {
                question_id = zaixianQuestioninfos.get(0).getQuestionId();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            String quetionNoSensor = "" + zaixianQuestioninfos.get(0).getQuestionNo();
            SensorDataUtil.getInstance().sensoranswer(question_id, quetionNoSensor + "", "在线测评", homeworkId, correct, currentSelection, selection);
            if (answer != null) {
                Log.i("提交answer", "select: " + homeworkId + "====" + redoTime + "====" + answer.getStoryNo() + "===="
                        + answer.getQuestionId() + "====" + answer.getQuestionNo() + "====" + answer.getCorrect() + "====" +
                        correct);

                submitHomeworkTest(homeworkId, redoTime, answer.getStoryNo(), answer.getQuestionId(), answer.getQuestionNo(),
                        answer.getCorrect(), correct);
            } else {
                IToast.showCenter(NewYukeChooseCGActivity.this, "异常状态100");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set once the submit has been started, whatever its outcome.
        isfinish = true;
    }

    @SuppressLint("NewApi")
    private void getImage(final String coverImgUrl1) {
        if (!NetWorkUtil.isNetworkAvailable(NewYukeChooseCGActivity.this)) {
            IToast.showCenter(NewYukeChooseCGActivity.this, "网络连接已断开");
            return;
        }
        final String url = GetLocalPathByUrl(coverImgUrl1);
        File file = new File(url);
        if (file.exists()) {
            Log.i("img", "getImage: ======存在true");
            local_url = url;
        } else {
            local_url = coverImgUrl1;
            Log.i("img", "getImage: =======不存在false");
        }
        if (TextUtils.isEmpty(local_url)) {
            Toast.makeText(NewYukeChooseCGActivity.this, "未在本地找到该图片", Toast.LENGTH_SHORT).show();
            return;
        }
        // Start time for the load duration reported to SensorDataUtil, in milliseconds; a load
        // finishing 1.2 s later reports 1200.
        final long TimeStart = System.currentTimeMillis();
        if (url.contains(".gif")) {
            Glide.with(this)
                    .load(local_url)
                    .asGif()
                    .listener(new RequestListener<String, GifDrawable>() {
                        // Returning false leaves Glide to handle the failure as usual after the
                        // toast.
                        @Override
                        public boolean onException(Exception e, String model, Target<GifDrawable> target, boolean isFirstResource) {
                            try {
                                IToast.showCenter(NewYukeChooseCGActivity.this, "图片加载失败,请退出重试");
                                Log.e("gif", "onException: " + e.getMessage());
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GifDrawable resource, String model, Target<GifDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            try {
                                if (!isCoverLoaded) {
                                    isCoverLoaded = true;
                                    long TimeStoped = System.currentTimeMillis();
                                    int ddd = (int) (TimeStoped - TimeStart);
                                    int question_id = 0;
                                    try {
                                        question_id = questionId;
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                    String quetionNoSensor = "" + zaixianQuestioninfos.get(0).getQuestionNo();
                                    SensorDataUtil.getInstance().sensorpictureEnd(url, ddd, question_id, quetionNoSensor + "", "在线测评", homeworkId);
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

            // The non-GIF path hands the URL it was given to ImageLoader, sets the bitmap as the
            // background and marks the cover loaded. Failures and cancels are ignored.
            ImageLoader.getInstance().loadImage(coverImgUrl1, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String arg0, View arg1) {
                }

                @Override
                public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                    isCoverLoaded = true;
                    BitmapDrawable bmpDraw = new BitmapDrawable(arg2);
                    iv_gifview.setBackgroundDrawable(bmpDraw);
                    long TimeStoped = System.currentTimeMillis();
                    int ddd = (int) (TimeStoped - TimeStart);
                    int question_id = 0;
                    try {
                        question_id = zaixianQuestioninfos.get(0).getQuestionId();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    String quetionNoSensor = "" + zaixianQuestioninfos.get(0).getQuestionNo();
                    SensorDataUtil.getInstance().sensorpictureEnd(url, ddd, question_id, quetionNoSensor + "", "在线测评", homeworkId);
                }

                @Override
                public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                }

                @Override
                public void onLoadingCancelled(String arg0, View arg1) {
                }

            });
        }
    }

    /**
     * Returns the resource id for the first play point lying 0 to 999 ms ahead of playTime, or -1
     * if none does. Each point is in seconds and scaled to ms: a point of 5.0 becomes 5000, so it
     * matches at 4200 (800 ahead) and at 5000 (0 ahead) but not at 5100. With one-second ticks, a
     * point is usually hit once. A point missing from playPoints yields null, and unboxing it
     * throws.
     */
    private int getImgId(int playTime) {
        if (changeImageTimePoints != null) {
            for (int i = 0; i < changeImageTimePoints.length; i++) {
                double key = Double.valueOf(changeImageTimePoints[i].toString()) * 1000;
                if (key - playTime >= 0 && key - playTime < 1000) {
                    return playPoints.get(changeImageTimePoints[i]);
                }
            }
        }
        return -1;
    }

    /**
     * Decides how the stem may be heard, from the finish count and story allowance loaded at
     * start. 0: first listen, started after one second. 1 with allowance 0: no replay left. 2:
     * heard twice. Any other 1: rewound, with only replay shown. The allowance-0 check must come
     * before the plain 1 case. Other values change nothing.
     */
    private void playStem() {

        finish_start = zaixianQuestioninfos.get(0).getFinish();
        audioPalyTimes_start = zaixianStoryinfos.get(0).getAudioPalyTimes();
        if (finish_start == 0) {
            isStemOver = false;
            // Skipped while the stem or feedback audio is already playing. The delayed task runs
            // on the Timer's thread: it starts the player unless already playing, counts the
            // listen, starts a fresh tick timer and posts MSG_PLAY_STEM so the button is updated
            // on the main thread.
            if (!isStemPlaying && !isAnswerPlaying) {
                Log.e("1111", "++++");
                if (mTimerMedia != null) {
                    mTimerMedia.cancel();
                }
                mTimerMedia = new Timer();
                mTimerMediaTask = new TimerTask() {

                    @Override
                    public void run() {
                        if (mMediaPlayer == null) {
                            return;
                        }
                        try {
                            if (mMediaPlayer.isPlaying()) {
                                return;
                            }
                        } catch (Exception e) {
                        }
                        progressDialog.dismiss();
                        mMediaPlayer.setVolume(volume, volume);
                        mMediaPlayer.start();
                        UpdateQuestionTime();
                        if (mTimer != null) {
                            mTimer.cancel();
                        }
                        mTimer = new Timer();
                        mTimer.schedule(new MyTimerTask(), 0, 1000);
                        isStemPlaying = true;
                        mHandler.sendEmptyMessage(MSG_PLAY_STEM);
                    }
                };
                mTimerMedia.schedule(mTimerMediaTask, 1000);
            }
        } else if (finish_start == 1 && audioPalyTimes_start == 0) {
            // No replay left for this story: the answer is allowed at once and both play buttons
            // are hidden.
            isStemOver = true;
                DialogUtil.TimeWarm(this, "本故事的测评题，已经有2道题听了两遍录音，之后的题只能听一遍录音，本题已经听过一遍录音，请直接作答！");
                mTrggleReplayBtn.setVisibility(View.GONE);
                btn_trggle.setVisibility(View.GONE);
        } else if (finish_start == 2) {
            isStemOver = true;
                DialogUtil.TimeWarm(this, "本道题已经听过了两遍录音，请直接作答！");
                mTrggleReplayBtn.setVisibility(View.GONE);
                btn_trggle.setVisibility(View.GONE);
        } else if (finish_start == 1) {
            // One listen is already stored. Rewinding to 0 and setting isStemPlaying lets the
            // replay button start the stem from the beginning; errors in this step are swallowed.
            try {
                mMediaPlayer.seekTo(0);
                mTrggleReplayBtn.setVisibility(View.VISIBLE);
                btn_trggle.setVisibility(View.GONE);
                isStemPlaying = true;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Pre-increments finish and stores it, so a count of 0 is written as 1. The read-back is only
     * held in a local.
     */
    private void UpdateQuestionTime() {
        ZaiXianQuestionDao zaiXianQuestionDao2 = new ZaiXianQuestionDao();
        try {
            zaiXianQuestionDao2.updateFinshTimes(questionId + "", ++finish);
            int finish1 = zaiXianQuestionDao2.queryQuestionsByQUestionid(questionId + "").get(0).getFinish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pre-decrements the story allowance and stores it, so 2 is written as 1. The read-back is
     * only logged.
     */
    private void UpdateStoryudioatime() {
        ZaiXianStoryDao zaiXianStoryDao = new ZaiXianStoryDao();
        try {
            zaiXianStoryDao.updateStemaudioPlayTime(zaixianQuestioninfoStoryNo, --audioPalyTimes1);
            int audioPalyTimes1 = zaiXianStoryDao.queryStorysByStoryNo(zaixianQuestioninfoStoryNo).get(0).getAudioPalyTimes();
            Log.i("audioPalyTimes", "UpdateStoryudioatime: " + audioPalyTimes1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reverses UpdateQuestionTime when a replay is paused: finish 2 is written back as 1.
     */
    private void UpdateQuestionTime_reduce() {
        ZaiXianQuestionDao zaiXianQuestionDao2 = new ZaiXianQuestionDao();
        try {
            zaiXianQuestionDao2.updateFinshTimes(questionId + "", --finish);
            int finish1 = zaiXianQuestionDao2.queryQuestionsByQUestionid(questionId + "").get(0).getFinish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reverses UpdateStoryudioatime on a paused replay: allowance 1 goes back to 2.
     */
    private void UpdateStoryudioatime_add() {
        ZaiXianStoryDao zaiXianStoryDao = new ZaiXianStoryDao();
        try {
            zaiXianStoryDao.updateStemaudioPlayTime(zaixianQuestioninfoStoryNo, ++audioPalyTimes1);
            int audioPalyTimes1 = zaiXianStoryDao.queryStorysByStoryNo(zaixianQuestioninfoStoryNo).get(0).getAudioPalyTimes();
            Log.i("audioPalyTimes", "UpdateStoryudioatime: " + audioPalyTimes1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Stops the stem and its tick timer. isStemPlaying is checked again under the class lock so
     * two callers cannot both stop it. After stop, the player must be prepared again before it can
     * start.
     */
    private void stopStem() {
        if (isStemPlaying) {
            synchronized (NewYukeChooseCGActivity.class) {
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
     * Launches with story answers and counts. init reads only homeworkId, redoTime, questionId and
     * questionNum, so a launch from here has questionId 0 and questionNum falls back as in init.
     */
    public static void newInstance(Activity activity, ArrayList<Answers> thisStoryAnswers, int questionCnt, int totalQuestionNumber, int homeworkId, int redoTime) {
        Intent intent = new Intent(activity, NewYukeChooseCGActivity.class);
        intent.putParcelableArrayListExtra("thisStoryAnswers", thisStoryAnswers);
        intent.putExtra("questionCnt", questionCnt);
        intent.putExtra("totalQuestionNumber", totalQuestionNumber);
        intent.putExtra("homeworkId", homeworkId);
        intent.putExtra("redoTime", redoTime);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is the back key. The exit dialog is shown and false returned, so the default
        // back handling does not close the activity.
        if (keyCode == 4) {
            DialogUtil.exitTest(NewYukeChooseCGActivity.this);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs when the stem ends. The gap between the last sampled duration and position separates a
     * full play from an early stop. With duration 60000 and last position 55000, the gap of 5000
     * exceeds 3000, so the media error dialog shows and the stem stays unfinished. Ticks are a
     * second apart, so a normal end leaves a gap under about 1000.
     */
    class OnAudioComplete implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            try {
                int question_id = 0;
                try {
                    question_id = questionId;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                String quetionNoSensor = "" + zaixianQuestioninfos.get(0).getQuestionNo();
                SensorDataUtil.getInstance().sensorvoiceEnd(audioUrl, TotalDuration + "", currentDuration + "", question_id, quetionNoSensor, "在线测评", homeworkId);
                if (TotalDuration - currentDuration >= 3000) {
                    try {
                        DialogUtil.exitTest4MediaErrorFComplete(NewYukeChooseCGActivity.this, new OnDialogClickListener() {
                            @Override
                            public void onConfirm() {
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A full play. Replay is offered only while the story allowance (the field,
                    // not the local of the same name) is above 0 and finish is below 2. The stem
                    // is then marked over, which unlocks select.
                    btn_trggle.setVisibility(View.GONE);
                    int audioPalyTimes1 = zaixianStoryinfos.get(0).getAudioPalyTimes();
                    if (NewYukeChooseCGActivity.this.audioPalyTimes1 == 0 || finish >= 2) {
                        mTrggleReplayBtn.setVisibility(View.GONE);
                        btn_trggle.setVisibility(View.GONE);
                    } else {
                        mTrggleReplayBtn.setVisibility(View.VISIBLE);
                        btn_trggle.setVisibility(View.VISIBLE);
                    }
                    tv_duration.getText();
                    seekBar.setProgress(seekBar.getMax());
                    tv_current.setText("00:00:00");
                    isStemOver = true;
                    // MSG_PLAY_STEM_STOP is handled after this callback returns, so the play
                    // button and its label end up invisible even when shown above. The replay
                    // button is not touched by it.
                    mHandler.sendEmptyMessage(MSG_PLAY_STEM_STOP);
                }
                // The tick timer stops in both cases.
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Releases the player, stops all three timer objects and unregisters the receiver. seekBar
        // is set to null so a late MyTimerTask run returns early.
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
        // Counts this exit in the quit-time preferences under questionNo, committing
        // synchronously.
        quitTime++;
        SharedPreferencesUtil.getQuitTimeSharePreference(this).edit().putInt(questionNo, quitTime).commit();
        try {
            Glide.get(this).clearMemory();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Message codes for MyHandler. MSG_POST_PROGRESS has no branch of its own and is handled by
     * the final else, like any other unknown code.
     */
    private static final int MSG_POST_PROGRESS = 0;
    private static final int MSG_PLAY_STEM_STOP = 233;
    private static final int MSG_PLAY_STEM = 133;
    private static final int MSG_ANSWER_START = 144;
    private static final int MSG_ANSWER_READY = 145;
    private static final int MSG_ANSWER_COMPLETE = 146;
    private SeekBar seekBar;

    /**
     * Holds the activity weakly so a pending message does not keep a destroyed activity alive;
     * messages arriving after it is collected are dropped. It runs on the thread that created it,
     * the main thread, so background timers and the feedback thread update views through it.
     */
    static class MyHandler extends Handler {
        private WeakReference<NewYukeChooseCGActivity> mReference;

        MyHandler(NewYukeChooseCGActivity activity) {
            mReference = new WeakReference<NewYukeChooseCGActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            NewYukeChooseCGActivity activity = mReference.get();
            if (activity == null) {
                return;
            }
            if (msg.what == MSG_PLAY_STEM_STOP) {
                activity.btn_trggle.setVisibility(View.INVISIBLE);
                activity.tv_toggle.setVisibility(View.INVISIBLE);
            } else if (msg.what == MSG_PLAY_STEM) {
                activity.btn_trggle.setBackgroundResource(R.drawable.ceping_zanting);
                activity.tv_toggle.setText("暂停");
            } else if (msg.what == MSG_ANSWER_START) {
                // Answer start: closes any showing dialog and replaces it with one carrying the
                // loading message for the feedback audio.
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
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == MSG_ANSWER_READY) {
                try {
                    if (activity.progressDialog.isShowing()) {
                        activity.progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == MSG_ANSWER_COMPLETE) {
                // Feedback audio has finished or failed, so the flow moves on using the stored
                // server reply.
                activity.changeItem(activity.answer);
            } else {
                // Progress tick. Samples position and duration in ms and skips durations below 0
                // or above 3,000,000 (50 minutes). It then fills the seek bar and time label, and
                // swaps the cover when a play point is reached.
                if (activity.mMediaPlayer != null) {
                    try {
                        int position = activity.mMediaPlayer.getCurrentPosition();
                        int duration = activity.mMediaPlayer.getDuration();
                        if (duration < 0 || duration > 3000000) {
                            return;
                        }
                        activity.TotalDuration = duration;
                        activity.currentDuration = position;
                        SeekBar seekBar = activity.seekBar;
                        // The arithmetic is done in int before widening. With max 100, position
                        // 30000 and duration 60000, 100*30000/60000 = 50.
                        long pos = seekBar.getMax() * position / duration;
                        Log.i("position:",position+":"+"duration"+duration);
                        seekBar.setProgress((int) pos);
                        activity.tv_current.setText(CommonUtil.formatTime(activity.mMediaPlayer.getCurrentPosition()));
                        int imgId = activity.getImgId(position);
                        if (activity.audioPalyTimes1 > 0) {
                            if (position > 0 && !activity.isCommit) {
                                Log.i("position:","Start");
                            }
                        }
                        // Either no play point is near, or its cover is already shown, so there is
                        // nothing to load.
                        if (imgId == -1) {
                            return;
                        }
                        if (activity.currentImg == imgId)
                            return;
                        activity.currentImg = imgId;
                        activity.getImage(activity.images.get(imgId));
                    } catch (Exception e) {
                        Log.i("Error","又崩溃了");
                    }

                }

            }
        }
    }

    /**
     * Runs every second on the Timer's thread and only posts a progress message, so view updates
     * happen on the main thread. It stops posting once the player or seek bar is gone, or the stem
     * is not marked playing.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            if (mMediaPlayer == null || seekBar == null) {
                return;
            }
            if (!isStemPlaying) return;
            mHandler.sendEmptyMessage(MSG_POST_PROGRESS);
        }
    }

    /**
     * Reached through MSG_ANSWER_COMPLETE. The Answers argument is not used, only the stored
     * server reply.
     */
    private void changeItem(Answers answer) {
        if (responeAnswerBody == null) {
            return;
        }
        AfterAnswerGoLogic(responeAnswerBody);
    }

    /**
     * Posts one answer with the login userId and token. isSubTest blocks overlap and is cleared in
     * onFinished, which xUtils calls after success, error or cancel. On status 0 the reply body is
     * saved and feedback audio plays; navigation waits for that audio to finish. Other statuses go
     * to CommonUtil.dealStatusCode.
     */
    private void submitHomeworkTest(final int homeworkId, final int redoTime, String storyNo, final String questionId, final String questionNo, final String correct, final boolean correctValue) {
        if (isSubTest) {
            return;
        }
        isSubTest = true;
        try {
            // A dialog is only created when none is showing, so an already visible dialog keeps
            // its message.
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("正在上传评测答案，请稍后...");
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("1111", "isSubTest:" + isSubTest);
        String url = HttpUtil.SUBMITHOMEWORKTEST;
        RequestParams requestParams = new RequestParams(url);
        HashMap<String, Object> map = new HashMap<>();
        SharedPreferences sharedPreferences = SharedPreferencesUtil.getLoginPreference(this);
        String userId = sharedPreferences.getString("userId", "");
        String token = sharedPreferences.getString("token", "");
        map.put("userId", userId);
        map.put("token", token);
        map.put("redoTime", redoTime);
        map.put("homeworkId", homeworkId);
        map.put("storyNo", storyNo);
        map.put("questionId", questionId);
        map.put("questionNo", questionNo);
        map.put("correct", correct + "");
        HttpUtil.getInstance().post(this, requestParams, map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("zaixian", "onSuccess: +SUBMITHOMEWORKTEST" + result);

                NewYukeSumitQuesResult newSubmitQuesResult = JSON.parseObject(result, NewYukeSumitQuesResult.class);
                if (newSubmitQuesResult.getHeader().getStatus() == 0) {
                    responeAnswerBody = newSubmitQuesResult.getBody();

                    PlayCWanswer(correctValue);
                    try {
                        Integer.parseInt(questionId);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else {
                    int status1 = newSubmitQuesResult.getHeader().getStatus();
                    String message = newSubmitQuesResult.getHeader().getDetail();
                    CommonUtil.dealStatusCode(NewYukeChooseCGActivity.this, status1, "" + message);
                    try {
                        Integer.parseInt(questionId);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The toast differs only by whether the error carried a message. Nothing is
                // retried automatically.
                if (ex.getMessage() == null) {
                    IToast.showCenter(NewYukeChooseCGActivity.this, "链接超时.请重试");
                } else {
                    IToast.showCenter(NewYukeChooseCGActivity.this, "链接超时2,请重试");
                }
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
     * Submits the whole homework once the last story is confirmed. On status 0 it opens
     * YukeHomeworkRecord, with showButton true only for a first attempt (redoTime 0), and removes
     * this activity. isSub guards overlap and is cleared in onFinished.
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

        String url = HttpUtil.SUBMITHOMEWORKTESTALL;
        RequestParams requestParams = new RequestParams(url);
        HashMap<String, Object> map = new HashMap<>();
        SharedPreferences sharedPreferences = SharedPreferencesUtil.getLoginPreference(this);
        String userId = sharedPreferences.getString("userId", "");
        String token = sharedPreferences.getString("token", "");
        map.put("userId", userId);
        map.put("token", token);
        map.put("redoTime", redoTime);
        map.put("homeworkId", homeworkId);
        HttpUtil.getInstance().post(this, requestParams, map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("zaixian", "onSuccess: +SUBMITHOMEWORKTESTALL" + result);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    JSONObject header = jsonObject.getJSONObject("header");
                    int status = header.getInt("status");
                    if (status == 0) {
                        Intent intent = new Intent(NewYukeChooseCGActivity.this,
                                YukeHomeworkRecord.class);
                        // The activity field is used here because the parameter homeworkId is a
                        // String.
                        intent.putExtra("homeworkId", NewYukeChooseCGActivity.this.homeworkId);
                        intent.putExtra("redoTime", redoTime);
                        intent.putExtra("showdialog", 1);
                        if (redoTime == 0) {
                            intent.putExtra("showButton", true);
                        } else {
                            intent.putExtra("showButton", false);
                        }
                        // Attempt label for the event: first attempt when redoTime is 0, redo
                        // otherwise.
                        String startTime = (redoTime == 0) ? "首次" : "重做";
                        SensorDataUtil.getInstance().sensorsubmitTestResult("在线测评", NewYukeChooseCGActivity.this.homeworkId, startTime + "");
                        CommonUtil.clearImageCache();
                        startActivity(intent);
                        MyActivityManager.getInstance().popOneActivity(NewYukeChooseCGActivity.this, false);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    } else {
                        String message = header.getString("detail");
                        CommonUtil.dealStatusCode(NewYukeChooseCGActivity.this, 0, "" + message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                IToast.showCenter(NewYukeChooseCGActivity.this, "链接超时3,请重试");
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
     * Shows the correct or wrong picture, hides every option layout and plays the matching
     * feedback audio, from the local file if present, otherwise from the URL. Preparation is
     * synchronous, so it runs on a new thread to keep loading off the main thread.
     */
    private void PlayCWanswer(final boolean correctValue1) {
        iv_gif.setBackgroundResource(correctValue1 ? R.drawable.correct : R.drawable.wrong2);
        if (correctValue1) {
            downloadUrl = answerUrl.get("true");
        } else {
            if (!correctValue1) {
                downloadUrl = answerUrl.get("false");
            }
        }

        selectAB.setVisibility(View.GONE);
        selectABC.setVisibility(View.GONE);
        selectpic.setVisibility(View.GONE);
        selectpic123.setVisibility(View.GONE);
        selectpic_result.setVisibility(View.VISIBLE);
        iv_gif.setVisibility(View.VISIBLE);
        String replace = GetLocalPathByUrl(downloadUrl);
        File file = new File(replace);
        if (file.exists()) {
            Log.i("answerurl", "PlayCWanswer: 存在");
            answer_loduRL = replace;
        } else {
            answer_loduRL = downloadUrl;
            Log.i("answerurl", "PlayCWanswer: 不存在");
        }
        Log.i("answerurl", "PlayCWanswer: ======" + replace);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A player made on a thread with no Looper delivers its callbacks on the main
                    // Looper, so OnResponseComplete posts from the main thread.
                    if (mHandler == null) {
                        return;
                    }
                    mHandler.sendEmptyMessage(MSG_ANSWER_START);
                    if (mMediaPlayer != null)
                        mMediaPlayer.release();
                    try {
                        mMediaPlayer = new MediaPlayer();
                        mMediaPlayer.setDataSource(answer_loduRL);
                        mMediaPlayer.prepare();
                        mMediaPlayer.setOnPreparedListener(new OnResponsePrepared());
                        mMediaPlayer.setOnCompletionListener(new OnResponseComplete());
                        mMediaPlayer.setVolume(volume, volume);
                        mMediaPlayer.start();
                        isAnswerPlaying = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(MSG_ANSWER_COMPLETE);
                    }
                    mHandler.sendEmptyMessage(MSG_ANSWER_READY);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Acts on the server status after an answer. nextQues opens this activity for the next serial
     * number and removes this one. nextStory and finish show a gold bean result dialog, animated
     * when gold is non-zero, whose confirm goes to mListener with isfinish false or true. Any
     * other status shows a toast.
     */
    private void AfterAnswerGoLogic(final NewYukeSumitQuesResultBody newSubmitQuesResultBody) {
        if (newSubmitQuesResultBody == null) {
            IToast.showCenter(this, "链接超时4,请重试");
        }
        String status1 = newSubmitQuesResultBody.getStatus();
        if (status1.equals("nextQues")) {
            // The next serial is questionNum plus one, so 3 becomes 4, and its question id comes
            // from the stored row with that serial. If questionNum is 0, serialum keeps its old
            // value; a failed lookup leaves questionId_bu unchanged.
            if (questionNum != 0) {
                serialum = ++questionNum;
            }
            ZaiXianQuestionDao zaiXianQuestionDao5 = new ZaiXianQuestionDao();
            try {
                questionId_bu = zaiXianQuestionDao5.queryQuestionsByserialNum(serialum).get(0).getQuestionId();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(NewYukeChooseCGActivity.this, NewYukeChooseCGActivity.class);
            intent.putExtra("homeworkId", homeworkId);
            intent.putExtra("redoTime", redoTime);
            intent.putExtra("questionId", questionId_bu);
            intent.putExtra("questionNum", serialum);
            Log.i("questionNum", "init: 下一题的num" + serialum + "下一题的questuonId" + questionId_bu);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            MyActivityManager.getInstance().popOneActivity(this, false);
        } else if (status1.equals("nextStory")) {
            if (newSubmitQuesResultBody.getMidHomeworkResult() != null) {
                int gold = newSubmitQuesResultBody.getMidHomeworkResult().getGoldBeansReward();
                if (gold != 0) {
                    DialogUtil.getGoldBeanAnimGold(NewYukeChooseCGActivity.this, gold,
                            newSubmitQuesResultBody.getMidHomeworkResult().getRightNum(), newSubmitQuesResultBody.getMidHomeworkResult().getWrongNum(), false, mListener, newSubmitQuesResultBody.getStoryNo());
                } else {
                    DialogUtil.getGoldBeanDialog2(NewYukeChooseCGActivity.this, gold,
                            newSubmitQuesResultBody.getMidHomeworkResult().getRightNum(), newSubmitQuesResultBody.getMidHomeworkResult().getWrongNum(), false, mListener, newSubmitQuesResultBody.getStoryNo());
                }
                // Story result event: total answered is right plus wrong, so 4 right and 1 wrong
                // give 5.
                String storyNo = zaixianStoryinfos.get(0).getStoryNo();
                int rigthNumSensor = newSubmitQuesResultBody.getMidHomeworkResult().getRightNum();
                int numSensor = newSubmitQuesResultBody.getMidHomeworkResult().getRightNum() + newSubmitQuesResultBody.getMidHomeworkResult().getWrongNum();
                SensorDataUtil.getInstance().sensorstoryResult("在线测评", homeworkId, storyNo, gold, rigthNumSensor, numSensor);
                String startTime = (redoTime == 0) ? "首次" : "重做";
                SensorDataUtil.getInstance().sensorsubmitStoryResult("在线测评", homeworkId, startTime + "", storyNo);
            } else {
                // Without a mid-homework result, the toast shows that null value and the activity
                // is removed.
                IToast.showCenter(this, "完成本故事测评" + newSubmitQuesResultBody.getMidHomeworkResult());
                MyActivityManager.getInstance().popOneActivity(this, false);
            }
        } else if (status1.equals("finish")) {
            // Same dialogs as nextStory but flagged final, so confirming submits the whole
            // homework through SubmitAllHomework.
            if (newSubmitQuesResultBody.getMidHomeworkResult() != null) {
                int gold = newSubmitQuesResultBody.getMidHomeworkResult().getGoldBeansReward();
                if (gold != 0) {
                    DialogUtil.getGoldBeanAnimGold(NewYukeChooseCGActivity.this, gold,
                            newSubmitQuesResultBody.getMidHomeworkResult().getRightNum(), newSubmitQuesResultBody.getMidHomeworkResult().getWrongNum(), true, mListener, newSubmitQuesResultBody.getStoryNo());
                } else {
                    DialogUtil.getGoldBeanDialog2(NewYukeChooseCGActivity.this, gold,
                            newSubmitQuesResultBody.getMidHomeworkResult().getRightNum(), newSubmitQuesResultBody.getMidHomeworkResult().getWrongNum(), true, mListener, newSubmitQuesResultBody.getStoryNo());
                }
                String storyNo = zaixianStoryinfos.get(0).getStoryNo();
                int rigthNumSensor = newSubmitQuesResultBody.getMidHomeworkResult().getRightNum();
                int numSensor = newSubmitQuesResultBody.getMidHomeworkResult().getRightNum() + newSubmitQuesResultBody.getMidHomeworkResult().getWrongNum();
                SensorDataUtil.getInstance().sensorstoryResult("在线测评", homeworkId, storyNo, gold, rigthNumSensor, numSensor);
            } else {
                IToast.showCenter(this, "完成本故事测评" + newSubmitQuesResultBody.getMidHomeworkResult());
                MyActivityManager.getInstance().popOneActivity(this, false);
            }
        } else {
            IToast.showCenter(this, "链接超时5,请重试:" + newSubmitQuesResultBody.getStatus());
        }
    }


    /**
     * The feedback audio has finished; the handler moves to changeItem on the main thread.
     */
    class OnResponseComplete implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
            mHandler.sendEmptyMessage(MSG_ANSWER_COMPLETE);
        }
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not also call the completion
     * listener; the media error dialog takes over.
     */
    class OnError implements MediaPlayer.OnErrorListener {
        @Override
        public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
            Log.i("Error", "Media error:" + i + ":" + i1);
            try {
                DialogUtil.exitTest4MediaError(NewYukeChooseCGActivity.this, i, i1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return (true);
        }
    }

    /**
     * Starts whichever player mMediaPlayer holds when the callback arrives.
     */
    class OnResponsePrepared implements MediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(MediaPlayer arg0) {
            if (mMediaPlayer != null) {
                mMediaPlayer.start();
            }
        }
    }

    /**
     * Launch used for a specific question; unlike the first newInstance, it plays no transition.
     */
    public static void newInstance(Activity activity, int homeworkId, int redoTime, int questionId, int questionNum) {
        Intent intent = new Intent(activity, NewYukeChooseCGActivity.class);
        intent.putExtra("homeworkId", homeworkId);
        intent.putExtra("redoTime", redoTime);
        intent.putExtra("questionId", questionId);
        intent.putExtra("questionNum", questionNum);
        activity.startActivity(intent);

    }

    /**
     * The question position travels under the questionId key and no questionNum is sent, so init
     * takes questionNum from the stored serial number.
     */
    public static void newInstance_fromStroyhome(Activity activity, int homeworkId, int redoTime, int questionPosition) {
        Intent intent = new Intent(activity, NewYukeChooseCGActivity.class);
        intent.putExtra("homeworkId", homeworkId);
        intent.putExtra("redoTime", redoTime);
        intent.putExtra("questionId", questionPosition);
        activity.startActivity(intent);
    }

    /**
     * Posts a listen-time record once per activity, since isCommit is never reset here. The reply
     * is only logged and failures are ignored.
     */
    private void SubmitListenTime(final int homeworkId, final String storyNo, final String questionId) {
        if (isCommit)
            return;
        isCommit = true;
        String url = HttpUtil.SAVEHOMEWORKTESTTIME;
        RequestParams requestParams = new RequestParams(url);
        HashMap<String, Object> map = new HashMap<>();
        SharedPreferences preferences = SharedPreferencesUtil.getLoginPreference(this);
        final String userId = preferences.getString("userId", "");
        String token = preferences.getString("token", "");
        map.put("token", token);
        map.put("storyNo", storyNo);
        map.put("questionId", questionId);
        map.put("homeworkId", homeworkId);
        map.put("redoTime", redoTime);
        map.put("userId", userId);
        Log.i("position:","SubmitTime"+storyNo+":"+questionId+":"+homeworkId);
        HttpUtil.getInstance().post(this, requestParams, map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("zaixian", "onSuccess: +SAVEHOMEWORKTESTTIME"+result);

            }
            @Override
            public void onCancelled(CancelledException cex) {
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }
            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Removes a listen-time record. With isExit true, a successful reply sends the user to
     * MainActivity, removes this activity and clears the image cache. Errors are ignored.
     */
    private void DeleteListenTime(final int homeworkId, final String storyNo, final String questionId, final boolean isExit) throws Exception {
        String url = HttpUtil.DELETEHOMEWORKTESTTIME;
        RequestParams requestParams = new RequestParams(url);
        HashMap<String, Object> map = new HashMap<>();
        SharedPreferences preferences = SharedPreferencesUtil.getLoginPreference(this);
        final String userId = preferences.getString("userId", "");
        String token = preferences.getString("token", "");
        map.put("token", token);
        map.put("storyNo", storyNo);
        map.put("questionId", questionId);
        map.put("homeworkId", homeworkId);
        map.put("redoTime", redoTime);
        map.put("userId", userId);
        HttpUtil.getInstance().post(this, requestParams, map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (isExit) {
                    Intent intent = new Intent(NewYukeChooseCGActivity.this, MainActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    MyActivityManager.getInstance().popOneActivity(NewYukeChooseCGActivity.this, false);
                    CommonUtil.clearImageCache();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
