/*
 * Runs one spoken-answer question: it restores the current question from saved preferences and the
 * local question table, shows its cover image, and then puts a recording fragment into
 * R.id.mRecordFrg. recordStart gives the speech engine the question's standard answer and
 * keywords. The engine's launch callback either sends pipeline-lock errors to the fragment or asks
 * it to show an upload prompt. recordStop(true) later parses the saved JsonResult and scores it
 * with the weights loaded in setData. A mic-grab overlay with a timed progress ring and a
 * currentState value shared by the fragment switches decide when the user may leave and how.
 */
package com.sylavia.homework_student.activity.voiceke;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lanvatia.core.CoreType;
import com.lanvatia.core.Engine;
import com.lanvatia.core.OnCreateProcessListener;
import com.lanvatia.core.OnLaunchProcessListener;
import com.lanvatia.cube.output.JsonResult;
import com.lanvatia.cube.output.RecordFile;
import com.lanvatia.cube.param.CoreCreateParam;
import com.lanvatia.cube.param.CoreLaunchParam;
import com.lanvatia.cube.pattern.LmText;
import com.lanvatia.cube.pattern.Rank;
import com.lanvatia.cube.pattern.RefText;
import com.lanvatia.cube.util.FileHelper;
import com.lanvatia.cube.util.constant.ErrorCode;
import com.google.gson.Gson;
import com.sylavia.homework_student.Interface.OnDialogClickListener;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.MainActivity;
import com.sylavia.homework_student.db.VoiceQuestionDao;
import com.sylavia.homework_student.eventbus.HeadPhoneStateEvent;
import com.sylavia.homework_student.eventbus.TelephonyStateEvent;
import com.sylavia.homework_student.model.voiceDB.voicequestion_info;
import com.sylavia.homework_student.model.voiceResource.HitsInfo;
import com.sylavia.homework_student.model.voiceTest.MidHomeworkResult;
import com.sylavia.homework_student.model.voiceTest.VoiceKeyResult;
import com.sylavia.homework_student.model.voiceTest.VoiceKeyResultWorlds;
import com.sylavia.homework_student.model.voiceTest.VoiceKeyWorldsphrase;
import com.sylavia.homework_student.model.voiceTest.VoiceKeyWorldsphraseWorld;
import com.sylavia.homework_student.model.voiceTest.VoiceTestResult;
import com.sylavia.homework_student.model.voiceTest.VoiceTestSubmitResult;
import com.sylavia.homework_student.model.voiceTest.chiSheng_fluency;
import com.sylavia.homework_student.model.voiceTest.chiSheng_info;
import com.sylavia.homework_student.model.voiceTest.chiSheng_res;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.DialogUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.IToast;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.MyCommonCallback;
import com.sylavia.homework_student.utils.NetWorkUtil;
import com.sylavia.homework_student.utils.SDCardUtil;
import com.sylavia.homework_student.utils.SensorDataUtil;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.utils.Utils;
import com.sylavia.homework_student.widget.MyTextView;
import com.sylavia.homework_student.widget.RingProgressBar;
import com.sylavia.homework_student.widget.RippleLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * Fields such as engine, service, isRecording, isOnline, isVadLoad, coretype and lastRecordFile
 * are used here but not declared, so they come from VoiceBaseActivity. The engine is created
 * asynchronously in initCore and must exist before recordStart or recordStop can reach it.
 */
public class NewVoiceChooseCGActivity extends VoiceBaseActivity implements View.OnClickListener {
    private ImageView tv_back;
    private ImageView iv_cover, buttomBg;
    private FrameLayout frame_gif;
    private FragmentManager mFragMan;
    private VoiceChooseCGFragment mVoiceChooseFragment1;
    private FushuVoiceChooseFragment mVoiceChooseFragment2;
    private VoiceFinishStoryFragment mVoiceFinishStoryFragment;
    private voicequestion_info mVoiceTestResultBody;
    /**
     * Both values are read from the launching intent in init. They are then forwarded unchanged to
     * every fragment bundle, to the next instance in GoNextCeping and to the request in
     * getVoiceResource.
     */
    private int newHomeworkId;
    private int redoTime;
    private RelativeLayout rl_qiangmai;
    private RelativeLayout qm_record_button;
    private RippleLayout rippleLayout;
    private RingProgressBar mRingProgressBar2;
    /**
     * Stays true while the grab ring is filling. The grab button, the overlay close button and
     * quit all refuse to act during that time. The handler's completion listener resets it to
     * false.
     */
    private boolean isruning = false;
    /**
     * Counts the ring from 0 up to 100, one step per handler message. It goes back to 0 when the
     * ring reports completion.
     */
    private int progress = 0;
    private MyHandler mHandler1;
    private RelativeLayout
            ceping_mainbg_video_below,
            ceping_mainbg_video_below1,
            ceping_mainbg_video_below11,
            ceping_main,
            ceping_mainbg;
    private RelativeLayout title;
    private MyTextView tv_more;
    private Dialog loading;
    private ImageView rl_qiangmai_close;
    /**
     * Holds 0 until a fragment is shown; Change2Dati, Change2Fushu and Change2FinishStory set it
     * to 1, 2 and 3. quit lets the activity close without a confirmation dialog only when the
     * value is above 2.
     */
    private int currentState = 0;
    public static final int STATE_CEPING = 1;
    public static final int STATE_CEPINGFUSHU = 2;
    public static final int STATE_WANCHENGGUSHI = 3;
    public static final int STATE_WANCHENGCEPING = 4;
    private MyTextView tv_qiangmai_qu;
    /**
     * CurrentCoreType starts at coreType_INIT and is set to SEN or EXAM on each recordStart,
     * depending on the answer's word count. Fragments can read it through getCurrentCoreType.
     */
    public static final int coreType_INIT = 0;
    public static final int coreType_SEN = 1;
    public static final int coreType_EXAM = 2;
    public int CurrentCoreType = 0;
    /**
     * Rebuilt on every recordStart from the current standard answer, so it always matches the most
     * recent launch.
     */
    protected RefText NewrefText;

    public int getCurrentState() {
        return currentState;
    }

    public void setCurrentState(int currentState) {
        this.currentState = currentState;
    }

    /**
     * Order matters here. initView runs init, which loads the question and starts the asynchronous
     * cover load. The engine is only created by initAIEngine afterwards, so no recording can start
     * until both the image callback and the engine callback have finished.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voicecepin_cg);
        initView();
        setCoreType();
        setRefText();
        initAIEngine();
    }

    /**
     * Reads the saved progress values for the current question and writes answerTime, finish and
     * score back to the local table. It then reloads that row as mVoiceTestResultBody and hands it
     * to setData. Each failure path shows a dialog and returns, so setData runs only when the row
     * was read. mprotectScore is also restored here and later acts as a minimum fluency in
     * CoundScore_pitExam.
     */
    private void LoadLocalDate() {
        int questionId = SharedPreferencesUtil.getVoiceProgressPreference(this).getInt("questionId", 0);
        String questionNo = SharedPreferencesUtil.getVoiceProgressPreference(this).getString("questionNo", "");
        int answerTime = SharedPreferencesUtil.getVoiceProgressPreference(this).getInt("answerTime", 0);
        int finish = SharedPreferencesUtil.getVoiceProgressPreference(this).getInt("finish", 0);
        int score = SharedPreferencesUtil.getVoiceProgressPreference(this).getInt("score", 0);
        int GoldactionStatus = SharedPreferencesUtil.getVoiceProgressPreference(this).getInt("GoldactionStatus", -1);
        String storyNo = SharedPreferencesUtil.getVoiceProgressPreference(this).getString("storyNo", "");
        mprotectScore = SharedPreferencesUtil.getVoiceProgressPreference(this).getInt("protectScore", 0);
        VoiceQuestionDao mdao = new VoiceQuestionDao();
        List<voicequestion_info> mInfos = new ArrayList<>();
        try {
            // The question id is stored as an int in preferences but the DAO takes it as a string,
            // hence the + "" conversion. An id missing from preferences becomes "0".
            mdao.updateFinishAnswertimeStateByid(questionId + "", answerTime, finish, score);
        } catch (Exception e1) {
            DialogUtil.ToastDialog(NewVoiceChooseCGActivity.this, "更新测评进度数据失败");
            e1.printStackTrace();
            return;
        }
        voicequestion_info ntemp;
        try {
            mInfos = mdao.queryQuestionsByQUestionid(questionId + "");
            // If the query finds no rows, get(0) throws IndexOutOfBoundsException. That lands in
            // the catch below, which shows the load-failure dialog instead of crashing.
            ntemp = mInfos.get(0);
        } catch (Exception e1) {
            e1.printStackTrace();
            DialogUtil.ToastDialog(NewVoiceChooseCGActivity.this, "获取本地数据失败");
            mdao.close();
            return;
        }
        if (ntemp == null) {
            DialogUtil.ToastDialog(NewVoiceChooseCGActivity.this, "没有查询到本地数据");
            return;
        }
        mdao.close();
        // mVoiceTestResultBody must be set before setData, because setData, getImage, recordStart
        // and the grab button all read from it.
        this.mVoiceTestResultBody = ntemp;
        setData();
    }

    @Override
    protected void initView() {
        init();
    }

    @Override
    protected void setCoreType() {
        coretype = CoreType.en_pict_exam;
    }

    @Override
    protected void setRefText() {

    }

    /**
     * CenterWorlds holds the keywords split from the question's central-word text on each
     * recordStart. Keyworlds maps keyword text to phrase objects whose words
     * CountKeyWorldsScoreTotal marks as matched; recordStart replaces it with a new empty map each
     * time.
     */
    private String[] CenterWorlds;
    private Map<String, VoiceKeyWorldsphrase> Keyworlds;
    /**
     * These are the default weights for integrity, fluency and keyword hit rate, and they add up
     * to 1.0. setData replaces any of them that the question record gives as a non-zero
     * percentage.
     */
    private double MintegrityRate = 0.4;
    private double MoverallRate = 0.2;
    private double MhitWordRate = 0.4;

    /**
     * The branch depends on the isRecording flag managed by the base class: true starts a launch,
     * false stops the engine.
     */
    @Override
    protected void record() {
        if (isRecording) {
            recordStart();
        } else {
            recordStop();
        }
    }

    private RecordFile mRecordFile; // 最后一次录音信息

    /**
     * Checks that the question has a standard answer and central words, builds a reference text
     * and keyword list, and launches the engine with them. Results arrive asynchronously in
     * onAfterLaunch, which records the audio file and then calls CheckPipleIsFull on the UI
     * thread.
     */
    public void recordStart() {

        String standardnswer = mVoiceTestResultBody.getStandardnswer();
        if (standardnswer == null || standardnswer.length() == 0) {
            IToast.showCenter(this, "录音答案不能为空");
            return;
        }
        String test = mVoiceTestResultBody.getCentralWord();
        if (test == null || test.length() == 0) {
            IToast.showCenter(this, "录音关键词不能为空");
            return;
        }
        // Both texts go through the same Utils normalisation so the answer and the keywords are in
        // matching form before the answer is split on single spaces to count words.
        String TrimString = Utils.isUpAndLow(standardnswer);
        String keyworld = Utils.isUpAndLow(test);
        String TempString = "" + Utils.full2Half(TrimString);
        String[] WordCounts = TempString.split(" ");
        CenterWorlds = Utils.SplitStringByBials(keyworld);
        Keyworlds = new HashMap<>();
        if (WordCounts.length >= 20)
            CurrentCoreType = coreType_EXAM;
        else
            CurrentCoreType = coreType_SEN;
        coretype = CoreType.en_pict_exam;
        // The same answer text is supplied twice, labelled with answers "1.0" and "2.0", as the
        // reference list for the engine.
        List<LmText> list = new ArrayList<>();
        LmText text1 = new LmText();
        text1.setText(TempString);
        text1.setAnswer("1.0");
        LmText text2 = new LmText();
        text2.setText(TempString);
        text2.setAnswer("2.0");
        list.add(text1);
        list.add(text2);
        // Whether the engine is asked to rank the answer follows the VAD-load flag from the base
        // class.
        boolean isCallRank = isVadLoad;
        NewrefText = new RefText(null, null, list, null, null, null);
        CoreLaunchParam param = new CoreLaunchParam(isOnline, coretype, NewrefText, isCallRank);

        JSONArray array = new JSONArray();

        // Each split keyword is logged and added to the JSON array that the engine receives
        // through setExamKeyWords. The engine also gets Rank.rank100 to set its score range.
        for (int i = 0; i < CenterWorlds.length; i++) {
            String temp = CenterWorlds[i];
            Log.e("1111", "关键词：" + temp);
            array.put(temp);
        }
        param.getRequest().setExamKeyWords(array);  // 传入关键词
        param.getRequest().setRank(Rank.rank100);
        // The engine callbacks are not guaranteed to run on the main thread. For that reason,
        // every UI update inside them is wrapped in runOnUiThread, and volume updates go through
        // SetVolumnDate, which only forwards to the fragment.
        service.recordStart(this, engine, -1, param, new OnLaunchProcessListener() {
            @Override
            public void onBeforeLaunch(long audioTime) {
            }

            @Override
            public void onRealTimeVolume(double volume) {
                SetVolumnDate(volume);
            }

            @Override
            public void onError(int errId, ErrorCode.ErrorMsg error) {
                Log.d("inside Error", "ErrorId : " + error.getErrorId() +
                        "Reason : " + error.getReason());
                Log.d("inside Error", "Desc : " + error.getDescription() +
                        "Suggest : " + error.getSuggest());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IToast.showCenter(NewVoiceChooseCGActivity.this, "\"录音失败: ErrodCode:\" + error.getErrorId() + \"Desc :\" + error.getDescription() + \"\\r\\n\" + \"建议: \" + error.getSuggest()");
                        DialogUtil.ToastDialog(NewVoiceChooseCGActivity.this, "录音失败:" + error.getErrorId() + ":" + error.getDescription() + ":" + error.getSuggest());
                    }
                });
            }

            @Override
            public void onAfterLaunch(final int errId, final JsonResult result, RecordFile recordFile) {
                String localpath = "";
                try {
                    NewVoiceChooseCGActivity.this.lastRecordFile = recordFile;
                    NewVoiceChooseCGActivity.this.mRecordFile = recordFile;
                    localpath = NewVoiceChooseCGActivity.this.mRecordFile.getRecordFile().getPath();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SharedPreferencesUtil.putVoiceProgressPreference(NewVoiceChooseCGActivity.this, "VoiceRead_answerAudioUrl", localpath).commit();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CheckPipleIsFull(result, errId);
                    }
                });
            }
        });
    }

    private JsonResult resultStr;

    /**
     * Stores the result in resultStr for the later scoring step, then inspects its JSON for an
     * errId. Any of the four listed ids counts as a pipeline-lock error: the fragment gets the id
     * and error text through ProcessPipleFull, and chishengResult records "errorid:<id>". Every
     * other outcome, including JSON that fails to parse, asks the fragment to show the upload
     * prompt.
     */
    public void CheckPipleIsFull(JsonResult result, int errId) {
        boolean isPiplineLockError = false;
        resultStr = result;
        String temp = resultStr.getJsonText();
        int errorid = 0;
        try {
            JSONObject temppdata = new JSONObject(temp);
            if (temppdata.has("errId")) {
                // The cast to int works only when the JSON value is an integer. A different type
                // throws ClassCastException, which the JSONException catch does not handle.
                errorid = (int) temppdata.get("errId");
                if (errorid == 41030 || errorid == 41031 || errorid == 60010 || errorid == 60014) {
                    isPiplineLockError = true;
                    String errorinfo = "";
                    try {
                        errorinfo = temppdata.getString("error");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (mVoiceChooseFragment1 != null) {
                            mVoiceChooseFragment1.ProcessPipleFull(errorid, errorinfo);
                            chishengResult = "errorid:" + errorid;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // When the error is a pipeline lock, a failure dialog with the id is shown instead of the
        // upload prompt. errorid keeps its value from the parse.
        if (!isPiplineLockError) {
            try {
                if (mVoiceChooseFragment1 != null)
                    mVoiceChooseFragment1.ShowUploadDialogTips();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            DialogUtil.ToastDialog(NewVoiceChooseCGActivity.this, "上传失败:" + errorid);
    }

    private VoiceKeyResult mVoiceKeyResult;
    private chiSheng_res MchiSheng_res;

    /**
     * Scores the most recent launch result in resultStr. It reads the fluency score, the keyword
     * item list and the audio URL, fills mVoiceKeyResult, and passes it to CountFinalScore, which
     * shows the outcome. A parse error anywhere in the outer block is only printed, and no score
     * is shown.
     */
    private void CoundScore_pitExam() {
        String temp = resultStr.getJsonText();
        Log.e("1111", temp);
        mVoiceKeyResult = new VoiceKeyResult();
        try {
            JSONObject temppdata = new JSONObject(temp);
            double fluency = temppdata.getJSONObject("result").getJSONObject("details").getJSONObject("fluency").getDouble("score");
            // The fluency score is multiplied by 25; for example, 3.2 becomes 80.0. fluencyOrigin
            // keeps this rounded value from before the protect-score floor below.
            fluency = fluency * 25;
            double fluencyOrigin = Math.round(fluency);
            mVoiceKeyResult.setFluencyOrigin(fluencyOrigin);
            // A saved non-zero protect score acts as a minimum. With mprotectScore 60 and a
            // computed fluency of 50, the fluency used from here on is 60, while fluencyOrigin
            // still holds 50.
            if (mprotectScore != 0 && mprotectScore > fluency) {
                fluency = mprotectScore;
            }

            double integrity = 0;
            JSONArray tempInfos = temppdata.getJSONObject("result").getJSONObject("details").getJSONObject("keywords").getJSONArray("item_info");
            try {
                // The diagnostic block has its own try, so a missing info or fluency field only
                // changes chishengResult to a failure text. Scoring still continues below.
                MchiSheng_res = new chiSheng_res();
                MchiSheng_res.setErrorid(0);

                chiSheng_info minfo = new chiSheng_info();
                minfo.setTipId(temppdata.getJSONObject("result").getJSONObject("info").getInt("tipId"));
                minfo.setClip(temppdata.getJSONObject("result").getJSONObject("info").getDouble("clip"));
                minfo.setSnr(temppdata.getJSONObject("result").getJSONObject("info").getDouble("snr"));
                minfo.setVolume(temppdata.getJSONObject("result").getJSONObject("info").getInt("volume"));
                chiSheng_fluency mchiSheng_fluency = new chiSheng_fluency();
                mchiSheng_fluency.setMax_bt_wrds(temppdata.getJSONObject("result").getJSONObject("details").getJSONObject("fluency").getInt("max_bt_wrds"));
                mchiSheng_fluency.setNum_pause(temppdata.getJSONObject("result").getJSONObject("details").getJSONObject("fluency").getInt("num_pause"));
                mchiSheng_fluency.setNum_repeat(temppdata.getJSONObject("result").getJSONObject("details").getJSONObject("fluency").getInt("num_repeat"));
                mchiSheng_fluency.setScore(fluency);
                mchiSheng_fluency.setSpeed(temppdata.getJSONObject("result").getJSONObject("details").getJSONObject("fluency").getInt("speed"));

                MchiSheng_res.setFluency(mchiSheng_fluency);
                MchiSheng_res.setInfo(minfo);
                chishengResult = new Gson().toJson(MchiSheng_res).toString();
            } catch (Exception e) {
                e.printStackTrace();
                chishengResult = "解析失败:" + e.getMessage().toString();
            }

            // Collects each keyword item's hit count and text. The item_info array was read
            // earlier, outside the inner try, so a missing keywords object aborts the whole
            // scoring.
            List<HitsInfo> mlist = new ArrayList<>();
            for (int i = 0; i < tempInfos.length(); i++) {

                JSONObject itemdata = tempInfos.getJSONObject(i);
                HitsInfo minfo3 = new HitsInfo();
                minfo3.setHits(itemdata.getInt("hits"));
                minfo3.setWords(itemdata.getString("char"));
                mlist.add(minfo3);

            }

            mVoiceKeyResult.setListHitWorldInfos(mlist);

            mVoiceKeyResult.setFluency((int) fluency);
            mVoiceKeyResult.setIntegrity((int) integrity);
            String url = temppdata.getString("audioUrl");
            mVoiceKeyResult.setAudioUrl(url);

            // The hit rate is the share of keywords heard at least once. For example, 3 of 4 items
            // with hits >= 1 gives 3.0 / 4 = 0.75 before two-decimal rounding. An empty list
            // divides 0.0 by 0 in double arithmetic and yields NaN, not an exception.
            for (int i = 0; i < mlist.size(); i++) {
                if (mlist.get(i).getHits() >= 1)
                    integrity++;
            }
            double hitrate = integrity / mlist.size();
            hitrate = Utils.getTwoDecimal(hitrate);
            mVoiceKeyResult.setFull_hitrate(hitrate);
            CountFinalScore(mVoiceKeyResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the grade to a label, logs the score breakdown, and sends the final score to the
     * recording fragment. The sent values are the total (truncated to int), the stored integrity
     * and fluency, the heard keywords, the hit rate, the audio URL and the original fluency.
     * Exceptions from the fragment call are printed and not rethrown.
     */
    private void ShowTips(VoiceKeyResult mData, int evaluation, double cefenshu, int keyworlds, double hitrate, double fenshu) {
        String xianshi = "";
        String pingji = "";
        // CountFinalScore only produces grades 2 to 5, so every call gets a label. The >= 5 branch
        // also covers any larger value.
        if (evaluation >= 5) {
            pingji = "优";
        } else if (evaluation == 4) {
            pingji = "良";
        } else if (evaluation == 3) {
            pingji = "中";
        } else if (evaluation == 2) {
            pingji = "差";
        }
        // xianshi collects a three-line summary using the current weights, plus a hit-rate line.
        // Only the first three lines are written to the log.
        xianshi += "总分:" + pingji + "(分数:" + fenshu + ")" + "\n";
        xianshi += "完整(驰声分数x" + MintegrityRate + "):" + cefenshu + "(驰声分数:" + mData.getIntegrity() + ")" + "\n";
        xianshi += "流利(驰声分数x" + MoverallRate + "):" + keyworlds + "(驰声分数:" + mData.getFluency() + ")" + "\n";
        xianshi += "命中分(词命中比例x" + MhitWordRate + "):" + hitrate + "\n";
        Log.e("1111", "总分:" + pingji + "(分数:" + fenshu + ")");
        Log.e("1111", "完整(驰声分数x" + MintegrityRate + "):" + cefenshu + "(驰声分数:" + mData.getIntegrity() + ")");
        Log.e("1111", "流利(驰声分数x" + MoverallRate + "):" + keyworlds + "(驰声分数:" + mData.getFluency() + ")");

        try {
            if (mVoiceChooseFragment1 != null) {

                int fenshu1 = mVoiceKeyResult.getIntegrity();
                int fenshu2 = mVoiceKeyResult.getFluency();
                String keywordsinfo = "";
                try {

                    // Joins the text of every keyword with at least one hit, each followed by "|".
                    // For example, hits on "apple" and "tree" give "apple|tree|" here.
                    if (mVoiceKeyResult.getListHitWorldInfos() != null && mVoiceKeyResult.getListHitWorldInfos().size() > 0) {
                        for (int i = 0; i < mVoiceKeyResult.getListHitWorldInfos().size(); i++) {
                            if (mVoiceKeyResult.getListHitWorldInfos().get(i).getHits() >= 1)
                                keywordsinfo += mVoiceKeyResult.getListHitWorldInfos().get(i).getWords() + "|";
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Removes the final "|", so the example becomes "apple|tree". An empty string is
                // left as it is because neither test is true.
                if (keywordsinfo != "" || keywordsinfo.length() > 0)
                    keywordsinfo = keywordsinfo.substring(0, keywordsinfo.length() - 1);
                Log.e("1111", keywordsinfo);
                Log.e("1111", "hit:" + mVoiceKeyResult.getFull_hitrate());
                mVoiceChooseFragment1.PlayAnswers4ChiSheng((int) fenshu, fenshu1, fenshu2, keywordsinfo, mVoiceKeyResult.getFull_hitrate(), mVoiceKeyResult.getAudioUrl(), mVoiceKeyResult.getFluencyOrigin());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For every keyword key that contains the recognised word's text, marks the first phrase word
     * whose filtered content equals the filtered recognised text. The break stops after one match
     * per key. For example, the word "red" matches key "red apple" and sets the phrase entry "red"
     * as matched, leaving "apple" untouched.
     */
    private void CountKeyWorldsScoreTotal(VoiceKeyResultWorlds worlds) {
        for (String key : Keyworlds.keySet()) {
            if (key.contains(worlds.getText())) {
                VoiceKeyWorldsphrase temp = Keyworlds.get(key);
                List<VoiceKeyWorldsphraseWorld> tempinfo = temp.getPhrase();
                for (int i = 0; i < tempinfo.size(); i++) {
                    Log.e("1111", tempinfo.get(i).getContent() + ":" + worlds.getText());
                    if (Utils.StringFilter(tempinfo.get(i).getContent()).equals(Utils.StringFilter(worlds.getText()))) {
                        Log.e("1111", "okokok");
                        tempinfo.get((i)).setMatch(true);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Set when a processed stop starts scoring. Fragments read and reset it through
     * iSProcessingStopRecording and SetProcessStopRecordding.
     */
    public boolean isProcessingStopRecord = false;

    /**
     * Only a true argument does anything: it raises the processing flag and scores the saved
     * resultStr with CoundScore_pitExam. It does not stop the engine itself, so the engine result
     * must already have arrived through CheckPipleIsFull.
     */
    public void recordStop(boolean isProcessStop) {
        if (isProcessStop) {
            isProcessingStopRecord = true;
            CoundScore_pitExam();
        }
    }


    public void ForceStopRecord() {
        recordStop();
    }

    /**
     * Stops the engine only if it exists and is running, so repeated calls are harmless. It always
     * clears isRecording, which makes the next record() call take the start branch.
     */
    @Override
    protected void recordStop() {
        Log.d(TAG, "engine isRunning " + (engine != null && engine.isRunning()));
        if (engine != null && engine.isRunning()) {
            service.recordStop(engine);
            String t = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(new Date());
            Log.d("recordStart", t + "-- Record Stop.");
        }
        isRecording = false;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }


    /**
     * Creates the engine asynchronously. On completion the engine is stored in the shared engine
     * field that recordStart, recordStop and onDestroy use; on error it is only logged, so engine
     * stays as it was and those methods must cope with it.
     */
    @Override
    protected void initCore(CoreCreateParam param) {
        service.initCore(this, param, new OnCreateProcessListener() {
            @Override
            public void onError(int errId, final ErrorCode.ErrorMsg msg) {
                Log.d("inside initCore", msg.getReason());
                Log.e("1111", "初始化不成功-测试" + msg.getReason());

            }

            @Override
            public void onCompletion(int errCode, Engine engine1) {
                engine = engine1;
                Log.d(TAG, "Engine created :" + engine);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("1111", "初始化成功-测试");
                    }
                });
            }
        });
    }


    /**
     * Drives the grab ring on the main thread. A WeakReference is used so queued messages do not
     * keep a finished activity in memory, and a cleared reference makes every later message do
     * nothing.
     */
    static class MyHandler extends Handler {
        private WeakReference<NewVoiceChooseCGActivity> mReference;

        MyHandler(NewVoiceChooseCGActivity activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final NewVoiceChooseCGActivity activity = mReference.get();
            if (activity == null) {
                return;
            }
            // Only what == 0 is handled, and progress stops increasing once it passes 100. The
            // grab thread sends exactly 100 messages, which moves progress from 0 to 100.
            if (msg.what == 0 && activity.progress <= 100) {
                activity.progress++;
                try {
                    // When the ring reaches 80, the ripple restarts as a cue, since the grab click
                    // stopped it.
                    if (activity.progress == 80) {
                        activity.rippleLayout.startRippleAnimation();

                    }
                    activity.mRingProgressBar2.setProgress(activity.progress);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The same listener is installed again on every message. When the ring reports
                // completion, it resets progress, the colours and isruning, hides the ring,
                // restores the button text, and calls SetStartQiangMai to let the fragment record.
                activity.mRingProgressBar2.setOnProgressListener(new RingProgressBar.OnProgressListener() {
                    @Override
                    public void progressToComplete() {
                        try {
                            activity.mRingProgressBar2.setProgress(0);
                            activity.mRingProgressBar2.setRingProgressColor(activity.getResources().getColor(R.color.qiangmai_cricle));
                            activity.mRingProgressBar2.setRingColor(activity.getResources().getColor(R.color.qiangmai_wavbg));
                            activity.progress = 0;
                            activity.isruning = false;
                            activity.mRingProgressBar2.setVisibility(View.INVISIBLE);
                            activity.tv_qiangmai_qu.setText("去抢麦");
                            activity.SetStartQiangMai();
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        }
    }

    /**
     * Binds the views, reads the intent extras, clears old record files, and sets up the mic-grab
     * overlay. It ends with LoadLocalDate, which starts loading the question.
     */
    private void init() {
        tv_back = (ImageView) findViewById(R.id.tv_back);
        iv_cover = (ImageView) findViewById(R.id.iv_record_cover);
        frame_gif = (FrameLayout) findViewById(R.id.frame_gif);
        title = (RelativeLayout) findViewById(R.id.ceping_title);
        buttomBg = (ImageView) findViewById(R.id.buttom_bg);
        tv_more = (MyTextView) findViewById(R.id.tv_more);
        rl_qiangmai_close = (ImageView) findViewById(R.id.rl_qiangmai_close);
        ceping_mainbg_video_below = (RelativeLayout) findViewById(R.id.ceping_mainbg_video_below);
        ceping_mainbg_video_below1 = (RelativeLayout) findViewById(R.id.ceping_mainbg_video_below1);
        ceping_mainbg_video_below11 = (RelativeLayout) findViewById(R.id.ceping_mainbg_video_below11);
        ceping_main = (RelativeLayout) findViewById(R.id.ceping_main);
        ceping_mainbg = (RelativeLayout) findViewById(R.id.ceping_mainbg);
        // The width is only known after layout, so the height is set in a posted runnable to keep
        // a 16:9 ratio. For example, a width of 1080 gives 1080 * 9 / 16 = 607 with integer
        // division.
        iv_cover.post(() -> {
            int width = iv_cover.getWidth();
            iv_cover.getLayoutParams().height = width * 9 / 16;
        });
        Intent intent = getIntent();
        newHomeworkId = intent.getIntExtra("homeworkId", 0);
        redoTime = intent.getIntExtra("redoTime", 0);
        tv_back.setOnClickListener(this);
        rl_qiangmai_close.setOnClickListener(this);
        tv_more.setOnClickListener(this);
        mFragMan = getSupportFragmentManager();
        // The file cleanup is wrapped so that any failure there is only printed and does not stop
        // the screen from setting up.
        try {
            String pathname = FileHelper.getFilesDir(getBaseContext()).getAbsolutePath() + "/Records";
            Log.e("1111", pathname);
            SDCardUtil.DeleteUnuseFiles(pathname);
            SDCardUtil.getFileNamesByPath(FileHelper.getFilesDir(getBaseContext()).getAbsolutePath() + "/Resources");
        } catch (Exception e) {
            e.printStackTrace();
        }

        //抢麦模块
        rl_qiangmai = (RelativeLayout) findViewById(R.id.rl_qiangmai);
        qm_record_button = (RelativeLayout) findViewById(R.id.qm_record_button);

        // Consumes clicks so they do not reach the views under the overlay
        rl_qiangmai.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        rippleLayout = (RippleLayout) findViewById(R.id.rl_rippleLayout);
        mRingProgressBar2 = (RingProgressBar) findViewById(R.id.progress_bar_2);
        tv_qiangmai_qu = (MyTextView) findViewById(R.id.tv_qiangmai_qu);
        tv_qiangmai_qu.setText("去抢麦");
        mRingProgressBar2.setVisibility(View.INVISIBLE);
        // While the ring is filling, a second click is ignored. Otherwise the click counts one
        // grab attempt, sends an analytics event with the question ids, shows the ring and starts
        // a thread that sends 100 progress messages. mHandler1 is created further down in init but
        // before any click can arrive.
        qm_record_button.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (isruning) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                // McompetitiveTime counts grab attempts for the fragment, which reads it through
                // GetCompitiveTime and clears it through SetCompitiveTime.
                McompetitiveTime++;
                SensorDataUtil.getInstance().sensorcontendMIC("语音测评", newHomeworkId, mVoiceTestResultBody.getQuestionId(), mVoiceTestResultBody.getQuestionNo());
                isruning = true;
                mRingProgressBar2.setVisibility(View.VISIBLE);
                rippleLayout.stopRippleAnimation();
                mRingProgressBar2.setProgress(0);

                tv_qiangmai_qu.setText("抢麦中");
                mRingProgressBar2.setRingProgressColor(getResources().getColor(R.color.qiangmai_cricle));
                mRingProgressBar2.setRingColor(getResources().getColor(R.color.qiangmai_wavbg));

                // 100 messages sent 30 ms apart fill the ring in about 3 seconds. The thread is
                // not tied to the activity lifecycle, and after onDestroy its messages reach a
                // handler whose queue was cleared.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < 100; i++) {
                            try {
                                Thread.sleep(30);
                                mHandler1.sendEmptyMessage(0);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // The ripple starts as the idle cue. The handler has to exist before LoadLocalDate so that
        // later callbacks and clicks find it.
        rippleLayout.startRippleAnimation();
        mHandler1 = new MyHandler(this);
        LoadLocalDate();
    }

    /**
     * Public entry to the private quit, so fragments get the same leave checks as the back key.
     */
    public void Quit() {
        quit();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_back:
                quit();
                break;

            // Closing the overlay is refused while the ring fills. Otherwise it asks for
            // confirmation and then pops this activity through MyActivityManager.
            case R.id.rl_qiangmai_close:
                if (isruning) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                DialogUtil.exitRecord2(NewVoiceChooseCGActivity.this, "关闭抢麦将会退出本次答题,是否确定退出？", new OnDialogClickListener() {
                    @Override
                    public void onConfirm() {
                        MyActivityManager.getInstance().popOneActivity(NewVoiceChooseCGActivity.this, true);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            // The menu popup is shown only when the fragment reports it is not recording. Without
            // a fragment nothing happens.
            case R.id.tv_more:
                try {
                    if (mVoiceChooseFragment1 != null) {
                        if (!mVoiceChooseFragment1.getRecording())
                            mVoiceChooseFragment1.showPopoup(tv_more);
                        else
                            IToast.showCenter(this, "录音过程中不允许退出作业哦,如果退出作业,请先停止录音");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        // Each click path records the analytics click exactly once: the early return above tracks
        // it before leaving, and every other path reaches this call.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is routed to quit and super is not called, so the default back handling does not
        // run here. quit alone decides whether the screen closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            quit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Leaving is refused while the grab overlay is visible or while the fragment is recording.
     * Otherwise, a state above 2 pops the activity at once, and earlier states show a confirmation
     * dialog that opens MainActivity.
     */
    private void quit() {
        if (rl_qiangmai.getVisibility() == View.VISIBLE) {
            IToast.showCenter(this, "抢麦期间如需返回.点击右上角叉号");
            return;
        }
        try {
            if (mVoiceChooseFragment1 != null && mVoiceChooseFragment1.getRecording()) {
                IToast.showCenter(this, "录音过程中不允许退出作业哦,如果退出作业,请先停止录音");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (getCurrentState() > 2)
            MyActivityManager.getInstance().popOneActivity(this, true);
        else
            DialogUtil.exitRecord(NewVoiceChooseCGActivity.this, "是否退出本次测评？", new OnDialogClickListener() {
                @Override
                public void onConfirm() {
                    Intent intent = new Intent(NewVoiceChooseCGActivity.this, MainActivity.class);
                    startActivity(intent);
                }

                @Override
                public void onCancel() {

                }
            });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration in onStart and removal in onStop are paired, so the subscriber methods only
        // receive events while the activity is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHeadphoneStateEvent(HeadPhoneStateEvent event) {
        // The headphone state is read but not acted on.
        event.getHeadPhoneState();
    }

    /**
     * Phone state 0 makes the fragment stop its voice and state 1 makes it start again. Any other
     * value, or a missing fragment, is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTelephonyStateEvent(TelephonyStateEvent event) {
        int phoneState = event.getPhoneState();
        switch (phoneState) {
            case 0:
                if (mVoiceChooseFragment1 != null)
                    mVoiceChooseFragment1.StopVoice();
                break;
            case 1:
                if (mVoiceChooseFragment1 != null)
                    mVoiceChooseFragment1.StartVoice();
                break;
            default:
                break;
        }
    }

    /**
     * Cover bitmaps are decoded as RGB_565, which takes 2 bytes per pixel instead of 4, and are
     * kept in neither the memory cache nor the disk cache.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
            .cacheOnDisk(false)
            .cacheInMemory(false)
            .build();

    /**
     * Loads the cover from the given local path, or from the question's cover URL when that path
     * is empty. A path ending in "gif" goes through Glide as an animation with disk caching off;
     * any other path goes through ImageLoader and becomes the view's background. Both success
     * callbacks call Change2Dati, so the recording fragment appears only after the cover loads,
     * and a load failure leaves only the error dialog.
     */
    private void getImage(String localpath) {
        Log.e("1111", mVoiceTestResultBody.getCoverImgUrl());
        if (TextUtils.isEmpty(localpath)) {
            IToast.showCenter(NewVoiceChooseCGActivity.this, "没有从本地找到图片资源.正在从网络加载图片.请稍等片刻");
            localpath = mVoiceTestResultBody.getCoverImgUrl();
        }
        if (TextUtils.isEmpty(localpath)) {
            DialogUtil.ToastDialog(NewVoiceChooseCGActivity.this, "没有查询到图片路径");
            return;
        }
        final long TimeStart = System.currentTimeMillis();
        if (localpath.endsWith("gif")) {
            Glide.with(NewVoiceChooseCGActivity.this).load(localpath).asGif().listener(new RequestListener<String, GifDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GifDrawable> target, boolean isFirstResource) {
                    try {
                        DialogUtil.ToastDialog(NewVoiceChooseCGActivity.this, "图片加载失败,请退出重试");

                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    // Returning false lets Glide go on with its normal handling of the request, so
                    // the GIF is still placed into iv_cover.
                    return false;
                }

                @Override
                public boolean onResourceReady(GifDrawable resource, String model, Target<GifDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    try {
                        long TimeEnd = System.currentTimeMillis();

                        long delta = (TimeEnd - TimeStart) / 1000;

                        Change2Dati();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            }).diskCacheStrategy(DiskCacheStrategy.NONE).into(iv_cover);
        } else {
            ImageLoader.getInstance().loadImage(localpath, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {


                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    try {
                        DialogUtil.ToastDialog(NewVoiceChooseCGActivity.this, "图片加载失败,请退出重试");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    BitmapDrawable db = new BitmapDrawable(loadedImage);
                    iv_cover.setBackgroundDrawable(db);
                    try {
                        Change2Dati();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
    }

    /**
     * Converts the question's non-zero percentage weights into fractions, for example a hit-word
     * rate of 50 becomes 0.5. Zero keeps the default weight. It then loads the cover from its
     * expected local path.
     */
    private void setData() {
        String CoverLocalPath = GetLocalPathByUrl(mVoiceTestResultBody.getCoverImgUrl());
        if (mVoiceTestResultBody.getHitWordRate() != 0) {
            MhitWordRate = (double) mVoiceTestResultBody.getHitWordRate() / 100;
        }
        if (mVoiceTestResultBody.getOverallRate() != 0) {
            MoverallRate = (double) mVoiceTestResultBody.getOverallRate() / 100;
        }
        if (mVoiceTestResultBody.getIntegrityRate() != 0) {
            MintegrityRate = (double) mVoiceTestResultBody.getIntegrityRate() / 100;
        }
        Log.e("1111", "MhitWordRate:" + MhitWordRate + "MoverallRate:" + MoverallRate + "MintegrityRate:" + MintegrityRate);
        getImage(CoverLocalPath);
    }


    /**
     * Stops a running engine first. A null engine throws inside the try and is only printed.
     */
    @Override
    protected void onDestroy() {
        try {
            if (engine.isRunning()) {
                service.recordStop(engine);
                String t = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(new Date());
                Log.d("recordStart", t + "-- Record Stop.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
        // Clears any grab-ring messages still queued so they are not handled after destruction.
        mHandler1.removeCallbacksAndMessages(null);
        if (rippleLayout.isRippleAnimationRunning()) {
            rippleLayout.stopRippleAnimation();
        }
        try {

            iv_cover.setBackgroundResource(R.drawable.img_launcher);
            iv_cover.setVisibility(View.GONE);
            Glide.get(NewVoiceChooseCGActivity.this).clearMemory();
            mFragMan.beginTransaction().hide(mVoiceChooseFragment1);
            // Clearing these references lets the views and fragment be released together with the
            // activity.
            iv_cover = null;
            mVoiceChooseFragment1 = null;
            rippleLayout = null;
            frame_gif = null;
            ceping_mainbg = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when the follow-up step ends. It moves to the next question in the same way as
     * GoNextCeping.
     */
    public void WanchengFushu() {
        GoNextCeping();
    }

    /**
     * Builds the main recording fragment with the question record, homework id and redo count,
     * replaces the container content with it, and sets the state to STATE_CEPING.
     * commitAllowingStateLoss avoids an IllegalStateException when the image callback runs after
     * the activity's state has been saved.
     */
    public void Change2Dati() {
        int temp = STATE_CEPING;
        mVoiceChooseFragment1 = new VoiceChooseCGFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("Message", mVoiceTestResultBody);
        bundle.putInt("homeworkid", newHomeworkId);
        bundle.putInt("redotime", redoTime);
        mVoiceChooseFragment1.setArguments(bundle);
        FragmentTransaction fragTrans = mFragMan.beginTransaction();
        // 执行一个Fragment替换操作，将传入的fragment添加到指定内容布局容器id中
        fragTrans.replace(R.id.mRecordFrg, mVoiceChooseFragment1);
        fragTrans.commitAllowingStateLoss();
        setCurrentState(temp);
    }

    /**
     * Shows the follow-up fragment with the same arguments and sets STATE_CEPINGFUSHU.
     * mVoiceChooseFragment1 keeps its reference, so the volume, phone-state and menu forwarding
     * still go to it.
     */
    public void Change2Fushu() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("Message", mVoiceTestResultBody);
        bundle.putInt("homeworkid", newHomeworkId);
        bundle.putInt("redotime", redoTime);
        int temp = STATE_CEPINGFUSHU;
        FragmentTransaction fragTrans = mFragMan.beginTransaction();
        mVoiceChooseFragment2 = new FushuVoiceChooseFragment();
        mVoiceChooseFragment2.setArguments(bundle);
        fragTrans.replace(R.id.mRecordFrg, mVoiceChooseFragment2);
        fragTrans.commitAllowingStateLoss();
        setCurrentState(temp);
    }

    /**
     * Hides the question chrome, switches both backgrounds to the shader drawable, and shows the
     * story-finish fragment with the submit result's mid-homework result and story number. Setting
     * STATE_WANCHENGGUSHI lets quit close the screen without asking. mResult and its body must be
     * non-null.
     */
    public void Change2FinishStory(VoiceTestSubmitResult mResult, boolean isFinish) {
        int temp = STATE_WANCHENGGUSHI;
        Bundle bundle = new Bundle();
        frame_gif.setVisibility(View.GONE);
        buttomBg.setVisibility(View.GONE);
        title.setVisibility(View.GONE);
        ceping_mainbg_video_below.setVisibility(View.GONE);
        ceping_mainbg_video_below1.setVisibility(View.GONE);
        ceping_mainbg_video_below11.setVisibility(View.GONE);
        ceping_main.setBackgroundResource(R.drawable.ceping_allbg_shader_tran);
        ceping_mainbg.setBackgroundResource(R.drawable.ceping_allbg_shader_tran);

        final MidHomeworkResult mMidHomeworkResult = mResult.getBody().getVoiceMidHomeworkResult();
        String StoryNo = mResult.getBody().getStoryNo();

        bundle.putSerializable("MidHomeworkResult", mMidHomeworkResult);
        bundle.putInt("homeworkid", newHomeworkId);
        bundle.putInt("redotime", redoTime);
        bundle.putString("StoryNo", StoryNo);
        bundle.putBoolean("isf", isFinish);
        FragmentTransaction fragTrans = mFragMan.beginTransaction();
        mVoiceFinishStoryFragment = new VoiceFinishStoryFragment();
        mVoiceFinishStoryFragment.setArguments(bundle);
        fragTrans.replace(R.id.mRecordFrg, mVoiceFinishStoryFragment);
        // commitNowAllowingStateLoss runs the replacement synchronously, so the fragment is
        // attached before the state changes.
        fragTrans.commitNowAllowingStateLoss();
        setCurrentState(temp);
    }

    /**
     * Starts this screen with the extras that init reads back, using a slide-in transition.
     */
    public static void newInstance(Activity context, int homeworkId, int redotime) {
        Intent intent = new Intent(context, NewVoiceChooseCGActivity.class);
        intent.putExtra("homeworkId", homeworkId);
        intent.putExtra("redoTime", redotime);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Opens a fresh instance of this screen with the same homework id and redo count, then pops
     * this one. The new instance picks up whatever question is currently saved in the voice
     * progress preferences.
     */
    public void GoNextCeping() {
        Intent mIntent = new Intent(NewVoiceChooseCGActivity.this, NewVoiceChooseCGActivity.class);
        mIntent.putExtra("homeworkId", newHomeworkId);
        mIntent.putExtra("redoTime", redoTime);
        startActivity(mIntent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        MyActivityManager.getInstance().popOneActivity(this, false);
    }

    @Override
    protected void DestoryAiEngine() {
        super.DestoryAiEngine();
    }

    /**
     * Forwards the engine's live volume to the recording fragment, and does nothing when no
     * fragment exists yet.
     */
    public void SetVolumnDate(double volumnDate) {
        try {
            if (mVoiceChooseFragment1 != null) {
                mVoiceChooseFragment1.SetVoiceDate(volumnDate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Showing the overlay makes quit refuse to leave and blocks clicks to the views beneath it
     * until DissMissQiangMai hides it again.
     */
    public void PiplineFull() {
        rl_qiangmai.setVisibility(View.VISIBLE);
    }

    /**
     * Called when the grab ring completes. It enables the fragment's mic click and starts its
     * runtime detection; without a fragment it does nothing.
     */
    public void SetStartQiangMai() {
        try {
            if (mVoiceChooseFragment1 != null) {
                mVoiceChooseFragment1.SetQiangmaiClick(true);
                mVoiceChooseFragment1.StartRecordRuntimeDetected();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void DissMissQiangMai() {
        rl_qiangmai.setVisibility(View.GONE);
    }

    public String GetLocalPathByUrl(String url) {
        String stage_path = getFilesDir() + "/LilyStudent/VoiceTest/";
        String localpath = stage_path;
        String stage_path2 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/LilyStudent/VoiceTest/";
        localpath += url.substring(url.lastIndexOf("/"));
        localpath = "file://" + localpath;
        return localpath;
    }


    /**
     * A saved floor for the fluency score, restored in LoadLocalDate. Zero turns the floor off.
     */
    private int mprotectScore = 0;

    /**
     * Forwards the question's progress values to PutVoiceSp3 in the base class.
     */
    public void UpdateBaseInfo(String questionNo, int questionId, int answerTime, String storyNo, int finish, int score, int GoldactionStatus, int protectScore) {
        PutVoiceSp3(questionNo, questionId, answerTime, storyNo, finish, score, GoldactionStatus, protectScore);
    }

    public int getCurrentCoreType() {
        return CurrentCoreType;
    }

    /**
     * Recognised words scoring below scorestandard are skipped during keyword matching. The three
     * totals are the lower bounds for grades 5, 4 and 3 in CountFinalScore.
     */
    private int scorestandard = 60;
    public static final int total85 = 85;
    public static final int total75 = 75;
    public static final int total60 = 60;

    /**
     * Scores a result whose details hold phrases with nested word lists. Integrity and fluency are
     * read directly, and words scoring at least 60 are matched against Keyworlds. The hit rate is
     * the share of keyword phrases where every word matched. The result is passed to
     * CountFinalScore.
     */
    private void CountScore_Exam() {
        String temp = resultStr.getJsonText();
        Log.e("1111", temp);
        mVoiceKeyResult = new VoiceKeyResult();
        try {
            JSONObject temppdata = new JSONObject(temp);
            // The casts need JSON integer values. A decimal value throws ClassCastException, which
            // the outer catch absorbs, and nothing is shown.
            int fluency = (int) temppdata.getJSONObject("result").get("fluency");
            int integrity = (int) temppdata.getJSONObject("result").get("integrity");
            mVoiceKeyResult.setFluency(fluency);
            mVoiceKeyResult.setIntegrity(integrity);
            String url = temppdata.getString("audioUrl");
            mVoiceKeyResult.setAudioUrl(url);
            List<VoiceKeyResultWorlds> mList = new ArrayList<>();
            JSONArray phrases = temppdata.getJSONObject("result").getJSONArray("details");
            for (int i = 0; i < phrases.length(); i++) {
                JSONArray tempphrases = phrases.getJSONObject(i).getJSONArray("words");
                for (int j = 0; j < tempphrases.length(); j++) {
                    JSONObject tempphrasestings = tempphrases.getJSONObject(j);
                    VoiceKeyResultWorlds tempworlds = new VoiceKeyResultWorlds();
                    tempworlds.setBeginindex(tempphrasestings.getInt("beginindex"));
                    tempworlds.setEndindex(tempphrasestings.getInt("endindex"));
                    tempworlds.setScore(tempphrasestings.getInt("score"));
                    tempworlds.setText(Utils.StringFilter(tempphrasestings.getString("text")));
                    mList.add(tempworlds);
                }
            }
            mVoiceKeyResult.setListWords(mList);

            for (int i = 0; i < mVoiceKeyResult.getListWords().size(); i++) {
                VoiceKeyResultWorlds worlds = mVoiceKeyResult.getListWords().get(i);
                if (worlds.getScore() < scorestandard)
                    continue;
                CountKeyWorldsScoreTotal(worlds);
            }
            for (Map.Entry<String, VoiceKeyWorldsphrase> tempone : Keyworlds.entrySet()) {
                VoiceKeyWorldsphrase temp1 = tempone.getValue();
                List<VoiceKeyWorldsphraseWorld> tempworld = temp1.getPhrase();
                for (int i = 0; i < tempworld.size(); i++) {
                }
            }
            for (VoiceKeyWorldsphrase tempone : Keyworlds.values())
                tempone.setAllMatch(tempone.iSAllMatchCount());
            double sumcount = Keyworlds.size();
            double successcount = 0;
            for (VoiceKeyWorldsphrase tempone : Keyworlds.values()) {
                String kk = "";
                for (int i = 0; i < tempone.getPhrase().size(); i++)
                    kk += tempone.getPhrase().get(i).getContent() + " ";
                if (tempone.isAllMatch())
                    successcount++;
            }
            // For example, 2 of 4 fully matched phrases gives 0.5. An empty Keyworlds gives 0.0 /
            // 0.0, which is NaN in double arithmetic rather than an exception.
            double hitrate = successcount / sumcount;
            mVoiceKeyResult.setFull_hitrate(hitrate);
            CountFinalScore(mVoiceKeyResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //改为1.流利度占20%  2.完整性+0.4 3. hit_rate=0.4|前两个累计60 hit_rate=0.4 以此算总分满分100
    private int CountFinalScore(VoiceKeyResult mVoiceKeyResult2) {

        double hitdouble = mVoiceKeyResult2.getFull_hitrate();
        int integrity = mVoiceKeyResult2.getIntegrity();
        int fluency = mVoiceKeyResult2.getFluency();
        Log.e("1111", hitdouble + ":" + integrity + ":" + fluency);
        double cefenshu = 0;
        double keyworlds = 0;
        double hitrate = 0;
        {
            double test = hitdouble * 100;
            hitrate = Utils.getTwoDecimal(Math.round((test * MhitWordRate)));
            test = fluency;
            keyworlds = Utils.getTwoDecimal(Math.round(test * MoverallRate));
            test = integrity;
            cefenshu = Utils.getTwoDecimal(test * MintegrityRate);
            Log.e("1111", "---命中得分" + hitrate + ",完整度:" + keyworlds + ",流利度:" + cefenshu);
        }
        double fenshu = hitrate + keyworlds + cefenshu;
        fenshu = Utils.getTwoDecimal(fenshu);
        int evaluation = 0;
        // 74 falls in [60, 75) and gives grade 3. 85 or more gives 5, 75 to under 85 gives 4, and
        // anything below 60, including NaN, gives 2.
        if (fenshu >= total85)
            evaluation = 5;
        else if (fenshu >= total75 && fenshu < total85)
            evaluation = 4;
        else if (fenshu >= total60 && fenshu < total75)
            evaluation = 3;
        else
            evaluation = 2;
        // The weighted fluency part is truncated to int before display, while the integrity part
        // stays a double.
        ShowTips(mVoiceKeyResult2, evaluation, cefenshu, (int) keyworlds, hitrate, fenshu);
        return evaluation;
    }

    /**
     * Works like CountScore_Exam, except that fluency comes from result.fluency.overall and each
     * details entry is a single word whose text is in "char". The word filter, keyword matching
     * and hit-rate steps are the same.
     */
    private void CoundScore_Sen() {
        String temp = resultStr.getJsonText();
        Log.e("1111", temp);
        mVoiceKeyResult = new VoiceKeyResult();
        try {
            JSONObject temppdata = new JSONObject(temp);
            int fluency = (int) temppdata.getJSONObject("result").getJSONObject("fluency").get("overall");
            int integrity = (int) temppdata.getJSONObject("result").get("integrity");
            mVoiceKeyResult.setFluency(fluency);
            mVoiceKeyResult.setIntegrity(integrity);
            String url = temppdata.getString("audioUrl");
            mVoiceKeyResult.setAudioUrl(url);
            List<VoiceKeyResultWorlds> mList = new ArrayList<>();
            JSONArray phrases = temppdata.getJSONObject("result").getJSONArray("details");
            for (int i = 0; i < phrases.length(); i++) {
                JSONObject tempphrases = phrases.getJSONObject(i);
                VoiceKeyResultWorlds tempworlds = new VoiceKeyResultWorlds();
                tempworlds.setBeginindex(tempphrases.getInt("beginindex"));
                tempworlds.setEndindex(tempphrases.getInt("endindex"));
                tempworlds.setScore(tempphrases.getInt("score"));
                tempworlds.setText(Utils.StringFilter(tempphrases.getString("char")));
                mList.add(tempworlds);
            }
            mVoiceKeyResult.setListWords(mList);

            for (int i = 0; i < mVoiceKeyResult.getListWords().size(); i++) {
                VoiceKeyResultWorlds worlds = mVoiceKeyResult.getListWords().get(i);
                if (worlds.getScore() < scorestandard)
                    continue;
                CountKeyWorldsScoreTotal(worlds);
            }
            for (Map.Entry<String, VoiceKeyWorldsphrase> tempone : Keyworlds.entrySet()) {
                VoiceKeyWorldsphrase temp1 = tempone.getValue();
                List<VoiceKeyWorldsphraseWorld> tempworld = temp1.getPhrase();
                for (int i = 0; i < tempworld.size(); i++) {
                }
            }
            for (VoiceKeyWorldsphrase tempone : Keyworlds.values())
                tempone.setAllMatch(tempone.iSAllMatchCount());
            double sumcount = Keyworlds.size();
            double successcount = 0;
            for (VoiceKeyWorldsphrase tempone : Keyworlds.values()) {
                String kk = "";
                for (int i = 0; i < tempone.getPhrase().size(); i++)
                    kk += tempone.getPhrase().get(i).getContent() + " ";
                if (tempone.isAllMatch())
                    successcount++;
            }
            double hitrate = successcount / sumcount;
            mVoiceKeyResult.setFull_hitrate(hitrate);
            CountFinalScore(mVoiceKeyResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the serialised engine diagnostics, "errorid:<id>" after a pipeline-lock error, or a
     * parse-failure message. GetchishengResult reads it and SetchishengResult clears it.
     */
    public String chishengResult = "";

    public int GetCompitiveTime() {
        return McompetitiveTime;
    }

    public String GetchishengResult() {
        return chishengResult;
    }

    public void SetCompitiveTime() {
        McompetitiveTime = 0;
    }

    public void SetchishengResult() {
        chishengResult = "";
    }

    public boolean iSProcessingStopRecording() {
        return isProcessingStopRecord;
    }

    public void SetProcessStopRecordding(boolean isstop) {
        isProcessingStopRecord = isstop;
    }

    public int McompetitiveTime = 0;

    /**
     * Requires a network connection. It posts the stored user id and token with the redo count and
     * homework id. A header status of 0 reruns setData on the current question record; any other
     * status goes to CommonUtil.dealStatusCode, and a request error shows a timeout toast.
     */
    private void getVoiceResource() {
        if (!NetWorkUtil.isNetworkAvailable(this)) {                  //判断网络状态
            IToast.showCenter(this, "网络连接已断开");
            return;
        } else {
            try {
                loading = DialogUtil.loading(this);

            } catch (Exception e) {
                e.printStackTrace();
            }
            Map<String, String> params = new HashMap<>();
            String userId = SharedPreferencesUtil.getLoginPreference(this).getString("userId", "");
            String token = SharedPreferencesUtil.getLoginPreference(this).getString("token", "");
            params.put("userId", userId);
            params.put("token", token);
            params.put("redoTime", redoTime + "");
            params.put("homeworkId", newHomeworkId + "");
            RequestParams requestParams = new RequestParams(HttpUtil.START_VOICE_HOMEWORKTEST_V2);
            HttpUtil.getInstance().post(this, requestParams, params, new MyCommonCallback(this) {

                @Override
                public void onSuccess(String result) {
                    VoiceTestResult voiceTestResult = JSON.parseObject(result, VoiceTestResult.class);
                    if (0 == voiceTestResult.getHeader().getStatus()) {
                        setData();
                    } else {
                        int status = voiceTestResult.getHeader().getStatus();
                        String detail = voiceTestResult.getHeader().getDetail() + "";
                        CommonUtil.dealStatusCode(NewVoiceChooseCGActivity.this, status, detail + "");
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    IToast.showCenter(NewVoiceChooseCGActivity.this, "链接超时,请重试");
                }

                @Override
                public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }
}
