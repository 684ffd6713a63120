/*
 * Runs one spoken-answer question of a voice homework: it fetches the question from the server,
 * shows its cover image, then hosts the question fragment, records the student through the speech
 * evaluation engine and turns the engine's JSON into a graded result. Data flows getVoiceResource
 * → setData → getImage → Change2Dati; a recording is launched by record/recordStart, its JSON is
 * kept by CheckPipleIsFull, and recordStop(true) parses it with the parser matching the core
 * chosen at launch, matches key words, and CountFinalScore/ShowTips grade it and hand the result
 * to the fragment. The fields mVoiceTestResultBody, Keyworlds, CurrentCoreType and resultStr link
 * these steps, so each step relies on the earlier one having run. currentState records which
 * fragment is shown and decides how quitting behaves.
 */
package com.sylavia.homework_student.activity.voiceke;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
import com.lanvatia.cube.pattern.Rank;
import com.lanvatia.cube.util.FileHelper;
import com.lanvatia.cube.util.constant.ErrorCode;
import com.sylavia.homework_student.Interface.OnDialogClickListener;
import com.sylavia.homework_student.Interface.OnDialogClickListener2;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.eventbus.HeadPhoneStateEvent;
import com.sylavia.homework_student.eventbus.TelephonyStateEvent;
import com.sylavia.homework_student.model.voiceTest.MidHomeworkResult;
import com.sylavia.homework_student.model.voiceTest.VoiceKeyResult;
import com.sylavia.homework_student.model.voiceTest.VoiceKeyResultWorlds;
import com.sylavia.homework_student.model.voiceTest.VoiceKeyWorldsphrase;
import com.sylavia.homework_student.model.voiceTest.VoiceKeyWorldsphraseWorld;
import com.sylavia.homework_student.model.voiceTest.VoiceTestResult;
import com.sylavia.homework_student.model.voiceTest.VoiceTestResultBody;
import com.sylavia.homework_student.model.voiceTest.VoiceTestSubmitResult;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.DialogUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.IToast;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.MyCommonCallback;
import com.sylavia.homework_student.utils.NetWorkUtil;
import com.sylavia.homework_student.utils.SDCardUtil;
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

import pl.droidsonroids.gif.GifImageView;

/**
 * Host activity for the question screen; engine, service, coretype, isOnline, isVadLoad,
 * isRecording, lastRecordFile, TAG and df are not declared here and come from the superclass
 * chain.
 */
public class NewVoiceChooseActivity extends VoiceBaseActivity implements View.OnClickListener {

    /**
     * Key phrases for the current recording, keyed by the filtered full phrase; each value holds
     * the phrase's words with a match flag. Rebuilt on every recordStart and read by both scoring
     * parsers and ShowTips, so scoring must follow a recordStart in the same instance.
     */
    private Map<String, VoiceKeyWorldsphrase> Keyworlds;
    /**
     * Raw phrases split from the central-word text; only used to build Keyworlds.
     */
    private String[] CenterWorlds;

    /**
     * Marks one recognized word as hit. Every key whose filtered name contains the word's text as
     * a substring is searched, and within that phrase only the first word equal after StringFilter
     * gets its flag set; e.g. recognized "apple" against phrase words [red, apple] sets apple to
     * matched. A phrase whose name contains the text but has no equal word is left unchanged.
     * Flags are only ever set to true here, never cleared.
     */
    private void CountKeyWorldsScoreTotal(VoiceKeyResultWorlds mVoiceKeyResultWorlds) {
        for (String keyname : Keyworlds.keySet()) {
            if (keyname.contains(mVoiceKeyResultWorlds.getText())) {
                VoiceKeyWorldsphrase mVoiceKeyWorldsphrase = Keyworlds.get(keyname);
                List<VoiceKeyWorldsphraseWorld> phrase = mVoiceKeyWorldsphrase.getPhrase();
                for (int i = 0; i < phrase.size(); i++) {
                    Log.e("1111", phrase.get(i).getContent() + ":" + mVoiceKeyResultWorlds.getText());
                    // Both sides pass through StringFilter so the comparison uses the same
                    // normalisation that built the phrase words in recordStart.
                    if (Utils.StringFilter(phrase.get(i).getContent()).equals(Utils.StringFilter(mVoiceKeyResultWorlds.getText()))) {
                        //匹配上了
                        Log.e("1111", "okokok");
                        phrase.get(i).setMatch(true);
                        // Stopping at the first equal word credits a word repeated inside one
                        // phrase only once per recognized occurrence.
                        break;
                    }
                }
            }
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop keeps the activity subscribed only
        // while it is visible, so the main-thread handlers below never run on a stopped screen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHeadphoneStateEvent(HeadPhoneStateEvent mHeadPhoneStateEvent) {
        mHeadPhoneStateEvent.getHeadPhoneState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTelephonyStateEvent(TelephonyStateEvent mTelephonyStateEvent) {
        mTelephonyStateEvent.getPhoneState();
    }

    /**
     * Which evaluation core the last launch used; recordStop(boolean) reads CurrentCoreType to
     * pick the JSON parser whose layout matches that core's output. INIT means no launch yet, and
     * it falls to the sentence parser.
     */
    public static final int coreType_INIT = 0;
    public static final int coreType_SEN = 1;
    public static final int coreType_EXAM = 2;
    public int CurrentCoreType = coreType_INIT;

    /**
     * Screen states kept in currentState: 1 after Change2Dati, 2 after Change2Fushu, 3 after
     * Change2FinishStory; quit() treats anything above 2 as closable without asking. 0 is the
     * state before any fragment is shown.
     */
    public static final int STATE_CEPING = 1;
    public static final int STATE_CEPINGFUSHU = 2;
    public static final int STATE_WANCHENGGUSHI = 3;
    public static final int STATE_WANCHENGCEPING = 4;

    private MyTextView tv_back;
    private MyTextView tv_title;
    private FrameLayout frame_gif;

    private FragmentManager mFragMan;
    private VoiceChooseFragment mVoiceChooseFragment1;
    private FushuVoiceChooseFragment mVoiceChooseFragment2;
    private VoiceFinishStoryFragment mVoiceFinishStoryFragment;
    private ProgressDialog progressDialog;
    private GifImageView iv_cover;
    private Dialog loading;
    private File gifCache;
    private LinearLayout title;
    private ImageView buttomBg;
    private MyTextView tv_more;
    /**
     * redoTime and newHomeworkId come from intent extras in init and are sent to the server and
     * passed to every fragment.
     */
    private int redoTime;
    private int newHomeworkId;

    private int currentState = 0;

    public int getCurrentState() {
        return currentState;
    }

    public void setCurrentState(int currentState) {
        this.currentState = currentState;
    }

    /**
     * The engine field is only assigned in initCore's completion callback, so until that callback
     * runs recordStop finds no engine and skips stopping.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voicecepin_new);
        initView();
        setCoreType();
        setRefText();
        initAIEngine();
    }

    @Override
    protected void initView() {
        init();
    }

    /**
     * Question data from the server, null until getVoiceResource succeeds; recordStart and the
     * fragment transitions read it, so they depend on that fetch having completed.
     */
    private VoiceTestResultBody mVoiceTestResultBody;

    @Override
    protected void setCoreType() {
        // Default core for setup only; recordStart overwrites coretype for each recording.
        coretype = CoreType.en_sent_child;
    }

    @Override
    protected void setRefText() {
    }

    /**
     * Uses the inherited isRecording flag: true launches a recording, false stops the current one.
     */
    @Override
    protected void record() {
        if (isRecording) {
            recordStart();
        } else {
            recordStop();
        }
    }

    public void recordStart() {
        final String ansnwer = mVoiceTestResultBody.getStandardnswer();

        if (null == ansnwer || 0 == ansnwer.length()) {
            IToast.showCenter(NewVoiceChooseActivity.this, "录音答案不能为空");
        }

        //关键词
        final String Centralnwer = mVoiceTestResultBody.getCentralWord();
        if (null == Centralnwer || 0 == Centralnwer.length()) {
            IToast.showCenter(NewVoiceChooseActivity.this, "录音关键词不能为空");
        }

        String ansnwer0 = Utils.isUpAndLow(ansnwer);
        String Centralnwer0 = Utils.isUpAndLow(Centralnwer);

        String refText = "" + Utils.full2Half(ansnwer0);
        String[] strings = refText.split(" ");
        CenterWorlds = Utils.SplitStringByBials(Centralnwer0);
        // A fresh map on each launch discards match flags left from the previous attempt.
        Keyworlds = new HashMap<String, VoiceKeyWorldsphrase>();

        for (int i = 0; i < CenterWorlds.length; i++) {
            String fullkeyname = CenterWorlds[i];
            String keyname = Utils.StringFilter(fullkeyname);
            // Words come from the unfiltered phrase split on spaces and are filtered one by one,
            // while the map key is the filtered whole phrase.
            String[] keys = fullkeyname.split(" ");
            VoiceKeyWorldsphrase mVoiceKeyWorldsphrase = new VoiceKeyWorldsphrase();
            List<VoiceKeyWorldsphraseWorld> keywords = new ArrayList<>();

            for (int j = 0; j < keys.length; j++) {
                VoiceKeyWorldsphraseWorld mVoiceKeyWorldsphraseWorld = new VoiceKeyWorldsphraseWorld();
                mVoiceKeyWorldsphraseWorld.setContent(Utils.StringFilter(keys[j]));
                mVoiceKeyWorldsphraseWorld.setMatch(false);
                keywords.add(mVoiceKeyWorldsphraseWorld);
            }
            mVoiceKeyWorldsphrase.setPhrase(keywords);
            // Phrases whose filtered names are equal share one key, so the later phrase replaces
            // the earlier one.
            Keyworlds.put(keyname, mVoiceKeyWorldsphrase);

        }

        // The threshold counts tokens from split(" "); consecutive spaces produce empty tokens
        // that also count toward the 20.
        if (strings.length >= 20) {
            //20 个词及以上用 en_pred_score 评测
            CurrentCoreType = coreType_EXAM;
            coretype = CoreType.en_pred_score;
            CoreLaunchParam param = new CoreLaunchParam(isOnline, coretype, refText, isVadLoad);
            // Word details and a language model built from refText are requested for this core;
            // CountScore_Exam reads the nested details[].words[] entries of its result.
            param.setClientParamsExtWordDetailsForEnPredScore(true);
            param.setLmForEnPredScore(refText);
            param.setPrecision(1);
            // Scores on a 0–100 scale, matching scorestandard 60 and the 60/75/85 grade bands.
            param.getRequest().setRank(Rank.rank100);/* use 100 rank */

            service.recordStart(this, engine, -1, param, new OnLaunchProcessListener() {

                @Override
                public void onBeforeLaunch(long startTime) {
                    Log.d(TAG, "duration: " + startTime);

                }

                @Override
                public void onError(int resultCode, final ErrorCode.ErrorMsg errorMsg) {
                    // Launch errors are logged and reported with a toast on the UI thread; no
                    // result is stored, so resultStr keeps the previous recording's value.
                    Log.d("inside Error", "ErrorId : " + errorMsg.getErrorId() + "Reason : " + errorMsg.getReason());
                    Log.d("inside Error", "Desc : " + errorMsg.getDescription() + "Suggest : " + errorMsg.getSuggest());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            IToast.showCenter(NewVoiceChooseActivity.this, "\"录音失败: ErrodCode:\" + arg1.getErrorId() + \"Desc :\" + arg1.getDescription() + \"\\r\\n\" + \"建议: \" + arg1.getSuggest()");
                        }
                    });
                }

                @Override
                public void onAfterLaunch(int resultCode, final JsonResult jsonResult, RecordFile recordFile) {
                    // Keeps this attempt's recording file in the inherited lastRecordFile.
                    lastRecordFile = recordFile;
                    // Result handling moves to the UI thread because it touches fragments and
                    // dialogs.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CheckPipleIsFull(jsonResult, resultCode);
                        }
                    });

                }

                @Override
                public void onRealTimeVolume(double volume) {

                }
            });
        } else {
            //20 个词以下用 en_sent_child 评测
            CurrentCoreType = coreType_SEN;
            coretype = CoreType.en_sent_child;
            CoreLaunchParam param = new CoreLaunchParam(isOnline, coretype, refText, isVadLoad);
            param.getRequest().setRank(Rank.rank100);/* use 100 rank */

            // Same listener handling as the long-text branch; only the core and its parameters
            // differ.
            service.recordStart(this, engine, -1, param, new OnLaunchProcessListener() {

                @Override
                public void onBeforeLaunch(long startTime) {
                    Log.d(TAG, "duration: " + startTime);
                }

                @Override
                public void onError(int resultCode, final ErrorCode.ErrorMsg errorMsg) {
                    Log.d("inside Error", "ErrorId : " + errorMsg.getErrorId() + "Reason : " + errorMsg.getReason());
                    Log.d("inside Error", "Desc : " + errorMsg.getDescription() + "Suggest : " + errorMsg.getSuggest());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            IToast.showCenter(NewVoiceChooseActivity.this, "\"录音失败: ErrodCode:\" + arg1.getErrorId() + \"Desc :\" + arg1.getDescription() + \"\\r\\n\" + \"建议: \" + arg1.getSuggest()");
                        }
                    });
                }

                @Override
                public void onAfterLaunch(int resultCode, final JsonResult jsonResult, RecordFile recordFile) {
                    lastRecordFile = recordFile;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CheckPipleIsFull(jsonResult, resultCode);
                        }
                    });

                }

                @Override
                public void onRealTimeVolume(double volume) {

                }
            });
        }
    }

    /**
     * Last engine result; written by CheckPipleIsFull and read by both scoring parsers.
     */
    private JsonResult resultStr;

    /**
     * Stores the engine result for later scoring and tells the question fragment what to do next.
     * If the JSON has errId 41030 or 41031 the fragment's ProcessPipleFull handles it and no
     * upload tip is shown; any other result, including text that fails to parse as JSON, leads to
     * ShowUploadDialogTips. Nothing is scored here; scoring waits for recordStop(true).
     */
    public void CheckPipleIsFull(JsonResult jsonResult, int resultCode) {
        boolean showTips = true;
        Log.d("recordStart", df.format(new Date())
                + "-- Get Result." + "resultCode: " + resultCode
                + "--jsonResult: " + jsonResult.toString());

        resultStr = jsonResult;
        String jsonText = resultStr.getJsonText();
        try {
            JSONObject mJSONObject = new JSONObject(jsonText);
            if (mJSONObject.has("errId")) {
                int err = (int) mJSONObject.get("errId");
                if (err == 41030 || err == 41031) {
                    //错误码 41030/41031 交给 Fragment 处理，不再弹上传提示
                    showTips = false;
                    try {
                        // mVoiceChooseFragment1 exists only after Change2Dati; before that both
                        // fragment calls are skipped.
                        if (null != mVoiceChooseFragment1) {
                            mVoiceChooseFragment1.ProcessPipleFull();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (showTips) {
                if (null != mVoiceChooseFragment1) {
                    mVoiceChooseFragment1.ShowUploadDialogTips();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses en_sent_child output: fluency from result.fluency.overall, integrity from
     * result.integrity, and one word per entry of the flat result.details array, its text taken
     * from "char". Words scoring at least scorestandard are matched against Keyworlds, each
     * phrase's all-match flag is set, and the hit rate is fully matched phrases over all phrases,
     * e.g. 2 of 3 gives 0.667, before CountFinalScore grades it. A parse failure is logged and no
     * dialog appears.
     */
    private void CoundScore_Sen() {
        String jsonText = resultStr.getJsonText();
        Log.e("1111", jsonText);
        mVoiceKeyResult = new VoiceKeyResult();
        try {
            JSONObject mJSONObject = new JSONObject(jsonText);
            JSONObject fluency = mJSONObject.getJSONObject("result").getJSONObject("fluency");
            int fluency_overall = (int) fluency.get("overall");
            int integrity = (int) mJSONObject.getJSONObject("result").get("integrity");

            mVoiceKeyResult.setFluency(fluency_overall);
            mVoiceKeyResult.setIntegrity(integrity);

            List<VoiceKeyResultWorlds> mlistworlds = new ArrayList<>();
            JSONArray details = mJSONObject.getJSONObject("result").getJSONArray("details");
            for (int i = 0; i < details.length(); i++) {
                JSONObject mJSONObject1 = details.getJSONObject(i);
                VoiceKeyResultWorlds mVoiceKeyResultWorlds = new VoiceKeyResultWorlds();
                mVoiceKeyResultWorlds.setBeginindex(mJSONObject1.getInt("beginindex"));
                mVoiceKeyResultWorlds.setEndindex(mJSONObject1.getInt("endindex"));
                mVoiceKeyResultWorlds.setScore(mJSONObject1.getInt("score"));
                mVoiceKeyResultWorlds.setText(Utils.StringFilter(mJSONObject1.getString("char")));
                mlistworlds.add(mVoiceKeyResultWorlds);
            }
            mVoiceKeyResult.setListWords(mlistworlds);

            //去匹配
            for (int i = 0; i < mVoiceKeyResult.getListWords().size(); i++) {
                VoiceKeyResultWorlds mVoiceKeyResultWorlds = mVoiceKeyResult.getListWords().get(i);
                // A word below 60 never counts as a key-word hit, whatever its text.
                if (mVoiceKeyResultWorlds.getScore() >= scorestandard) {
                    //60基准
                    //如果所有词表里的单词都符合的话就正确
                    CountKeyWorldsScoreTotal(mVoiceKeyResultWorlds);
                }
            }

            for (VoiceKeyWorldsphrase mVoiceKeyWorldsphrase : Keyworlds.values()) {
                List<VoiceKeyWorldsphraseWorld> phrase = mVoiceKeyWorldsphrase.getPhrase();
                for (int i = 0; i < phrase.size(); i++) {
                }
            }

            // setAllMatch stores the value from iSAllMatchCount, and isAllMatch below reads it
            // back to count fully matched phrases.
            for (VoiceKeyWorldsphrase mVoiceKeyWorldsphrase : Keyworlds.values()) {
                mVoiceKeyWorldsphrase.setAllMatch(mVoiceKeyWorldsphrase.iSAllMatchCount());
            }

            // With an empty map this becomes 0.0/0.0 in double arithmetic, which yields NaN rather
            // than throwing.
            double Ncorrectall = Keyworlds.size();//匹配
            double Ncorrect = 0;

            for (VoiceKeyWorldsphrase mVoiceKeyWorldsphrase : Keyworlds.values()) {
                String g = "";
                for (int i = 0; i < mVoiceKeyWorldsphrase.getPhrase().size(); i++) {
                    g = g + mVoiceKeyWorldsphrase.getPhrase().get(i).getContent() + " ";
                }
                if (mVoiceKeyWorldsphrase.isAllMatch()) {
                    Ncorrect += 1;
                }
            }
            try {
                mVoiceKeyResult.setFull_hitrate(Ncorrect / Ncorrectall);
                CountFinalScore(mVoiceKeyResult);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Result of the latest parse; the confirm callback in ShowTips reads it again from this field.
     */
    private VoiceKeyResult mVoiceKeyResult;

    /**
     * Lower bounds of the grade bands applied to the weighted total.
     */
    public static final int total85 = 85;
    public static final int total75 = 75;
    public static final int total60 = 60;
    /**
     * Weights for integrity, fluency and hit rate; these defaults sum to 1.0 and are replaced by
     * server percentages in setData.
     */
    private double MintegrityRate = 0.4;
    private double MoverallRate = 0.2;
    private double MhitWordRate = 0.4;
    /**
     * Minimum word score for a recognized word to take part in key-word matching.
     */
    private int scorestandard = 60;

    /**
     * Parses en_pred_score output: fluency and integrity are plain ints under result, and words
     * are nested, each details entry holding a words array whose entries give their text under
     * "text". Matching, all-match flags, hit rate and grading then follow the same steps as
     * CoundScore_Sen. Example: details [{words:[a,b]},{words:[c]}] yields three words in the order
     * a, b, c.
     */
    private void CountScore_Exam() {
        String jsonText = resultStr.getJsonText();
        Log.e("1111", jsonText);
        mVoiceKeyResult = new VoiceKeyResult();
        try {
            JSONObject mJSONObject = new JSONObject(jsonText);

            int fluency = (int) mJSONObject.getJSONObject("result").get("fluency");//流利
            int integrity = (int) mJSONObject.getJSONObject("result").get("integrity");//完整

            mVoiceKeyResult.setFluency(fluency);
            mVoiceKeyResult.setIntegrity(integrity);

            List<VoiceKeyResultWorlds> mlistworlds = new ArrayList<>();
            //将所有的单词解出来
            JSONArray details = mJSONObject.getJSONObject("result").getJSONArray("details");

            for (int i = 0; i < details.length(); i++) {
                JSONObject mJSONObject1 = details.getJSONObject(i);
                JSONArray words = mJSONObject1.getJSONArray("words");
                for (int j = 0; j < words.length(); j++) {
                    JSONObject mJSONObject2 = words.getJSONObject(j);
                    VoiceKeyResultWorlds mVoiceKeyResultWorlds = new VoiceKeyResultWorlds();
                    mVoiceKeyResultWorlds.setBeginindex(mJSONObject2.getInt("beginindex"));
                    mVoiceKeyResultWorlds.setEndindex(mJSONObject2.getInt("endindex"));
                    mVoiceKeyResultWorlds.setScore(mJSONObject2.getInt("score"));
                    mVoiceKeyResultWorlds.setText(Utils.StringFilter(mJSONObject2.getString("text")));
                    mlistworlds.add(mVoiceKeyResultWorlds);
                }
            }
            mVoiceKeyResult.setListWords(mlistworlds);

            //去匹配
            for (int i = 0; i < mVoiceKeyResult.getListWords().size(); i++) {
                VoiceKeyResultWorlds mVoiceKeyResultWorlds = mVoiceKeyResult.getListWords().get(i);
                if (mVoiceKeyResultWorlds.getScore() >= scorestandard) {
                    //60基准  如果所有词表里的单词都符合的话就正确
                    CountKeyWorldsScoreTotal(mVoiceKeyResultWorlds);
                }
            }

            for (VoiceKeyWorldsphrase mVoiceKeyWorldsphrase : Keyworlds.values()) {
                List<VoiceKeyWorldsphraseWorld> phrase = mVoiceKeyWorldsphrase.getPhrase();
                for (int i = 0; i < phrase.size(); i++) {
                }
            }

            for (VoiceKeyWorldsphrase mVoiceKeyWorldsphrase : Keyworlds.values()) {
                mVoiceKeyWorldsphrase.setAllMatch(mVoiceKeyWorldsphrase.iSAllMatchCount());
            }

            double Ncorrectall = Keyworlds.size();//匹配
            double Ncorrect = 0;
            for (VoiceKeyWorldsphrase mVoiceKeyWorldsphrase : Keyworlds.values()) {
                String g = "";
                for (int i = 0; i < mVoiceKeyWorldsphrase.getPhrase().size(); i++) {
                    g = g + mVoiceKeyWorldsphrase.getPhrase().get(i).getContent() + " ";
                }

                if (mVoiceKeyWorldsphrase.isAllMatch()) {
                    Ncorrect += 1;
                }
            }
            try {
                mVoiceKeyResult.setFull_hitrate(Ncorrect / Ncorrectall);
                CountFinalScore(mVoiceKeyResult);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Weighted total of three parts, each rounded by Utils.getTwoDecimal: hit rate ×100 ×
     * MhitWordRate, fluency × MoverallRate, integrity × MintegrityRate. With default weights, hit
     * rate 0.5, fluency 80 and integrity 90 give 20 + 16 + 36 = 72, which lies in 60–75 and grades
     * 3. Totals of 85 and up grade 5, 75 up to 85 grade 4, below 60 grade 2. The grade is shown
     * through ShowTips before being returned.
     */
    private int CountFinalScore(VoiceKeyResult mVoiceKeyResult) {
        //命中率  完整度   流利度
        double full_hitrate = mVoiceKeyResult.getFull_hitrate();
        int integrity = mVoiceKeyResult.getIntegrity();
        int fluency = mVoiceKeyResult.getFluency();
        Log.e("1111", full_hitrate + ":" + integrity + ":" + fluency);
        double Totalscore_0 = Utils.getTwoDecimal(full_hitrate * 100 * MhitWordRate);
        double Totalscore_1 = Utils.getTwoDecimal(fluency * MoverallRate);
        double Totalscore_2 = Utils.getTwoDecimal(integrity * MintegrityRate);
        double Totalscore = Utils.getTwoDecimal(Totalscore_0 + Totalscore_1 + Totalscore_2);
        int score = 2;
        if (Totalscore >= total85) {
            score = 5;
        } else if (Totalscore >= total75 && Totalscore < total85) {
            score = 4;
        } else if (Totalscore >= total60 && Totalscore < total75) {
            score = 3;
        } else {
            score = 2;
        }
        ShowTips(mVoiceKeyResult, score, Totalscore_2, Totalscore_1, Totalscore_0, Totalscore);
        return score;
    }

    /**
     * Builds the result text: grade word and total, each weighted part with its raw engine score,
     * each key phrase with whether it fully matched, then every word with its score. The word list
     * inserts a line break before indexes 0, 3, 6 and so on, giving three words per line.
     * Confirming passes grade, integrity, fluency, the matched phrase words and the hit rate to
     * the question fragment; cancel and dismiss do nothing.
     */
    private void ShowTips(VoiceKeyResult mVoiceKeyResult, int score, double Totalscore_2, double Totalscore_1, double Totalscore_0, double Totalscore) {
        String pingyu = "";
        if (score >= 5) {
            pingyu = "优";
        } else if (score == 4) {
            pingyu = "良";
        } else if (score == 3) {
            pingyu = "中";
        } else if (score == 2) {
            pingyu = "差";
        }
        String msg = "";
        msg = msg + "总分:" + pingyu + "(分数:" + Totalscore + ")" + "\n";
        msg = msg + "完整(驰声分数x" + MintegrityRate + "):" + Totalscore_2 + "(驰声分数:" + mVoiceKeyResult.getIntegrity() + ")" + "\n";
        msg = msg + "流利(驰声分数x" + MoverallRate + "):" + Totalscore_1 + "(驰声分数:" + mVoiceKeyResult.getFluency() + ")" + "\n";
        msg = msg + "命中分(词命中比例x" + MhitWordRate + "):" + Totalscore_0 + "\n";
        Log.e("1111", "" + score);
        Log.e("1111", "" + mVoiceKeyResult.getFluency());
        Log.e("1111", "" + mVoiceKeyResult.getIntegrity());
        // Phrases come out in HashMap order, which need not match their order in the question.
        for (VoiceKeyWorldsphrase mVoiceKeyWorldsphrase : Keyworlds.values()) {
            String g = "";
            for (int i = 0; i < mVoiceKeyWorldsphrase.getPhrase().size(); i++) {
                g = g + mVoiceKeyWorldsphrase.getPhrase().get(i).getContent() + " ";
            }
            msg = msg + "关键词:" + g + "-" + (mVoiceKeyWorldsphrase.isAllMatch() ? "正确" : "不正确") + "\n";
            Log.e("1111", g + ":" + mVoiceKeyWorldsphrase.isAllMatch());
        }
        msg = msg + "--------------每个单词得分:-------------" + "\n";
        for (int i = 0; i < mVoiceKeyResult.getListWords().size(); i++) {
            if (i % 3 == 0) {
                msg = msg + "\n";
            }
            msg = msg + mVoiceKeyResult.getListWords().get(i).getText() + ":" + mVoiceKeyResult.getListWords().get(i).getScore() + "   ";
        }

        DialogUtil.Finish_and_UploadRecordTest(NewVoiceChooseActivity.this, msg, new OnDialogClickListener2() {
            @Override
            public void onConfirm() {
                try {
                    if (null != mVoiceChooseFragment1) {
                        int integrity = NewVoiceChooseActivity.this.mVoiceKeyResult.getIntegrity();//完整度
                        int fluency = NewVoiceChooseActivity.this.mVoiceKeyResult.getFluency();

                        String guanjianci = "";
                        // Only phrases with isAllMatch contribute, and then all of their words,
                        // space-joined; e.g. a matched phrase [red, apple] adds "red apple ".
                        for (VoiceKeyWorldsphrase mVoiceKeyWorldsphrase : Keyworlds.values()) {
                            for (int i = 0; i < mVoiceKeyWorldsphrase.getPhrase().size(); i++) {
                                if (mVoiceKeyWorldsphrase.isAllMatch()) {
                                    guanjianci += mVoiceKeyWorldsphrase.getPhrase().get(i).getContent() + " ";
                                }
                            }
                        }
                        // The guard keeps substring from receiving -1 when no phrase matched.
                        if (guanjianci.length() > 0) {
                            guanjianci = guanjianci.substring(0, guanjianci.length() - 1);
                        }
                        Log.e("1111", guanjianci + "");
                        mVoiceChooseFragment1.PlayAnswers4ChiSheng(score, integrity, fluency, guanjianci, NewVoiceChooseActivity.this.mVoiceKeyResult.getFull_hitrate());

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDis() {

            }
        });

    }

    /**
     * Called with the recording outcome; only a successful recording is scored, using the parser
     * for the core chosen at launch. The parsers read resultStr, so this must follow
     * CheckPipleIsFull for the same recording.
     */
    public void recordStop(boolean isRecordSuccess) {
        if (isRecordSuccess) {
            if (CurrentCoreType == coreType_EXAM) {
                CountScore_Exam();
            } else {
                CoundScore_Sen();
            }
        }
    }

    /**
     * Public route for fragments to stop recording through the same path as record().
     */
    public void ForceStopRecord() {
        recordStop();
    }

    /**
     * Stops the engine only if one exists and is running, then clears isRecording in every case so
     * the next record() call starts a new launch.
     */
    @Override
    protected void recordStop() {
        Log.d(TAG, "engine isRunning " + (engine != null && engine.isRunning()));
        if (engine != null && engine.isRunning()) {
            service.recordStop(engine);
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
            Date afterLaunchDate = new Date();
            Log.d("recordStart", df.format(afterLaunchDate) + "-- Record Stop.");
        }
        isRecording = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

    }

    /**
     * The created engine is stored in the inherited engine field from the completion callback; on
     * error only the reason is logged and engine keeps its previous value.
     */
    @Override
    protected void initCore(CoreCreateParam param) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        service.initCore(this, param, new OnCreateProcessListener() {
            @Override
            public void onError(int resultCode, ErrorCode.ErrorMsg errorMsg) {
                Log.d("inside initCore", errorMsg.getReason());
            }

            @Override
            public void onCompletion(int resultCode, Engine engine) {
                NewVoiceChooseActivity.this.engine = engine;
                Log.d(TAG, "Engine created :" + NewVoiceChooseActivity.this.engine);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });

            }
        });
    }

    /**
     * Binds views, reads the homework id and redo count from the intent (0 when absent), starts
     * the server fetch and tidies the records folder. Errors from the file helpers are caught so
     * they cannot stop the screen from opening.
     */
    private void init() {
        tv_back = (MyTextView) findViewById(R.id.tv_back);
        tv_title = (MyTextView) findViewById(R.id.tv_title);

        iv_cover = (GifImageView) findViewById(R.id.iv_record_cover);
        frame_gif = (FrameLayout) findViewById(R.id.frame_gif);

        title = (LinearLayout) findViewById(R.id.title);
        buttomBg = (ImageView) findViewById(R.id.buttom_bg);
        tv_more = (MyTextView) findViewById(R.id.tv_more);

        // Posting waits until layout has given the view a width; the height is then set to 16:9,
        // e.g. width 1080 gives 1080*9/16 = 607 in integer division.
        iv_cover.post(() -> {
            int width = iv_cover.getWidth();
            int height = width * 9 / 16;
            iv_cover.getLayoutParams().height = height;

        });


        Intent intent = getIntent();
        newHomeworkId = intent.getIntExtra("homeworkId", 0);
        redoTime = intent.getIntExtra("redoTime", 0);

        tv_back.setOnClickListener(this);
        tv_more.setOnClickListener(this);

        mFragMan = getSupportFragmentManager();
        // The fetch starts after mFragMan is set, since its success path ends in fragment commits.
        getVoiceResource();
        Log.e("1111", FileHelper.getFilesDir(getBaseContext()).getAbsolutePath() + "/Records");
        try {
            SDCardUtil.DeleteUnuseFiles(FileHelper.getFilesDir(getBaseContext()).getAbsolutePath() + "/Records");
            SDCardUtil.getFileNamesByPath(FileHelper.getFilesDir(getBaseContext()).getAbsolutePath() + "/Resources");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public wrapper so fragments can trigger the same exit flow as the back button.
     */
    public void Quit() {
        quit();
    }

    /**
     * The back view asks quit(); the more view opens the popup of each created choice fragment,
     * anchored on tv_more. Click tracking is reported after the switch for every click.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back://退出
                quit();
                break;
            case R.id.tv_more:
                try {
                    if (null != mVoiceChooseFragment1) {
                        mVoiceChooseFragment1.showPopoup(tv_more);
                    }
                    if (null != mVoiceChooseFragment2) {
                        mVoiceChooseFragment2.showPopoup(tv_more);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Back is routed to quit() and returned unhandled without calling super, so whether the screen
     * closes is left to quit().
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            quit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * In states 3 and 4 the activity closes at once; in states 0, 1 and 2 the student must confirm
     * in a dialog, and cancel keeps the screen open.
     */
    private void quit() {
        if (getCurrentState() > STATE_CEPINGFUSHU) {
            //录音汇报界面,直接退出
            MyActivityManager.getInstance().popOneActivity(this, true);
        } else {
            DialogUtil.exitRecord(this, "是否退出本次测评？", new OnDialogClickListener() {
                @Override
                public void onConfirm() {
                    MyActivityManager.getInstance().popOneActivity(NewVoiceChooseActivity.this, true);
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    /**
     * Loads the cover and, once it is shown, switches to the question fragment. Paths ending in
     * "gif" go through Glide as an animated GIF without disk cache; returning false from both
     * listener methods leaves display and error handling to Glide. Other paths load through
     * Universal Image Loader and are set as the view background; their failure and cancel
     * callbacks do nothing, so Change2Dati is not reached then. An offline device or an empty path
     * returns before any load.
     */
    private void getImage(final String path) {
        if (!NetWorkUtil.isNetworkAvailable(this)) {
            IToast.showCenter(NewVoiceChooseActivity.this, "网络连接已断开");
            return;
        }
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (path.endsWith("gif")) {
            //Android中第三方开源图片库Glide加载GIF图片的显示方式
            Glide.with(this).load(path).asGif().listener(new RequestListener<String, GifDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GifDrawable> target, boolean isFirstResource) {
                    try {
                        IToast.showCenter(NewVoiceChooseActivity.this, "图片加载失败,请退出重试");
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    return false;
                }


                @Override
                public boolean onResourceReady(GifDrawable resource, String model, Target<GifDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    try {
                        Change2Dati();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            }).diskCacheStrategy(DiskCacheStrategy.NONE).into(iv_cover);
        } else {
            ImageLoader.getInstance().loadImage(path, options, new ImageLoadingListener() {

                                @Override
                                public void onLoadingStarted(String path,
                                                             View arg1) {

                                }

                                @Override
                                public void onLoadingFailed(String arg0,
                                                            View arg1, FailReason arg2) {

                                }

                                @Override
                                public void onLoadingComplete(String path,
                                                              View view, Bitmap bitmap) {
                                    BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                                    iv_cover.setBackgroundDrawable(bitmapDrawable);
                                    Change2Dati();
                                }

                                @Override
                                public void onLoadingCancelled(String arg0,
                                                               View arg1) {

                                }
                            }
            );
        }
    }

    /**
     * RGB_565 uses two bytes per pixel, and with both caches off each cover is decoded fresh.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.RGB_565)//设置图片以16位双字节的方式读入内存
            .cacheOnDisk(false)
            .cacheInMemory(false)
            .build();


    /**
     * Posts user id, token, redo count and homework id to START_VOICE_HOMEWORKTEST_V2; missing
     * login values are sent as empty strings. Header status 0 stores the body and calls setData;
     * other statuses go to CommonUtil.dealStatusCode with the header detail. onFinished dismisses
     * the loading dialog after success and error alike, inside a try because the dialog may not
     * have been created.
     */
    private void getVoiceResource() {
        if (!NetWorkUtil.isNetworkAvailable(NewVoiceChooseActivity.this)) {
            IToast.showCenter(NewVoiceChooseActivity.this, "网络连接已断开");
            return;
        }
        try {
            loading = DialogUtil.loading(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> mMap = new HashMap<>();
        SharedPreferences preference = SharedPreferencesUtil.getLoginPreference(NewVoiceChooseActivity.this);
        String userId = preference.getString("userId", "");
        String token = preference.getString("token", "");
        mMap.put("userId", userId);
        mMap.put("token", token);
        mMap.put("redoTime", redoTime + "");
        mMap.put("homeworkId", newHomeworkId + "");
        RequestParams requestParams = new RequestParams(HttpUtil.START_VOICE_HOMEWORKTEST_V2);
        HttpUtil.getInstance().post(NewVoiceChooseActivity.this, requestParams, mMap, new MyCommonCallback(NewVoiceChooseActivity.this) {
            @Override
            public void onSuccess(String result) {
                VoiceTestResult mVoiceTestResult = JSON.parseObject(result, VoiceTestResult.class);
                int status = mVoiceTestResult.getHeader().getStatus();
                if (status == 0) {
                    mVoiceTestResultBody = mVoiceTestResult.getBody();
                    setData();
                } else {
                    int status1 = mVoiceTestResult.getHeader().getStatus();
                    String detail = "" + mVoiceTestResult.getHeader().getDetail();
                    CommonUtil.dealStatusCode(NewVoiceChooseActivity.this, status1, "" + detail);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                IToast.showCenter(NewVoiceChooseActivity.this, "链接超时,请重试");
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                try {
                    if (loading.isShowing()) {
                        loading.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows progress such as 2/5 in the title, starts the cover load, and converts the server's
     * percentage weights to fractions, e.g. 40 becomes 0.4; these replace the defaults used by
     * CountFinalScore.
     */
    private void setData() {
        int questionNum = mVoiceTestResultBody.getQuestionNum();
        int questionSum = mVoiceTestResultBody.getQuestionSum();
        tv_title.setText(questionNum + "/" + questionSum);
        getImage(mVoiceTestResultBody.getCoverImgUrl());
        MhitWordRate = mVoiceTestResultBody.getHitWordRate() / 100.0;
        MoverallRate = mVoiceTestResultBody.getOverallRate() / 100.0;
        MintegrityRate = mVoiceTestResultBody.getIntegrityRate() / 100.0;
        Log.e("1111", "MhitWordRate:" + MhitWordRate + "MoverallRate:" + MoverallRate + "MintegrityRate:" + MintegrityRate);
    }

    /**
     * Stops a running recording before the base class tears down; any exception there, including
     * when no engine was created, is caught so super.onDestroy still runs. The GIF cache file is
     * then deleted if one is set.
     */
    @Override
    protected void onDestroy() {
        try {
            if (engine.isRunning()) {
                service.recordStop(engine);
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
                Date afterLaunchDate = new Date();
                Log.d("recordStart", df.format(afterLaunchDate) + "-- Record Stop.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        super.onDestroy();
        try {
            if (null != gifCache) {
                gifCache.delete();
                gifCache = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void WanchengFushu() {
        GoNextCeping();
    }

    public void WanchengCeping() {
        SubmitAllVoiceHomework();
    }

    /**
     * Shows the question fragment with the question body and ids as arguments.
     * commitAllowingStateLoss lets the commit go through even when it comes from an image callback
     * after the state was saved. Marks state 1.
     */
    public void Change2Dati() {
        mVoiceChooseFragment1 = new VoiceChooseFragment();
        Bundle b = new Bundle();
        b.putSerializable("Message", mVoiceTestResultBody);
        b.putInt("homeworkid", newHomeworkId);
        b.putInt("redotime", redoTime);
        mVoiceChooseFragment1.setArguments(b);
        FragmentTransaction mFragTran = mFragMan.beginTransaction();
        mFragTran.replace(R.id.mRecordFrg, mVoiceChooseFragment1);
        mFragTran.commitAllowingStateLoss();
        setCurrentState(STATE_CEPING);

    }

    /**
     * Same arguments as the question fragment but hosts FushuVoiceChooseFragment and marks state
     * 2; mVoiceChooseFragment1 keeps its earlier reference.
     */
    public void Change2Fushu() {
        Bundle b = new Bundle();
        b.putSerializable("Message", mVoiceTestResultBody);
        b.putInt("homeworkid", newHomeworkId);
        b.putInt("redotime", redoTime);
        FragmentTransaction mFragTran = mFragMan.beginTransaction();
        mVoiceChooseFragment2 = new FushuVoiceChooseFragment();
        mVoiceChooseFragment2.setArguments(b);
        mFragTran.replace(R.id.mRecordFrg, mVoiceChooseFragment2);
        mFragTran.commitAllowingStateLoss();
        setCurrentState(STATE_CEPINGFUSHU);
    }

    /**
     * Hides the GIF frame, bottom background and title bar, then shows the story-finished fragment
     * with the submit result's mid-homework result and story number. commitNowAllowingStateLoss
     * applies it synchronously, so the fragment is in place when this returns; state 3 lets quit()
     * close without asking.
     */
    public void Change2FinishStory(VoiceTestSubmitResult mVoiceTestSubmitResult, boolean isf) {
        Bundle b = new Bundle();
        frame_gif.setVisibility(View.GONE);
        buttomBg.setVisibility(View.GONE);
        title.setVisibility(View.GONE);

        MidHomeworkResult voiceMidHomeworkResult = mVoiceTestSubmitResult.getBody().getVoiceMidHomeworkResult();
        String StoryNo = mVoiceTestSubmitResult.getBody().getStoryNo();
        b.putSerializable("MidHomeworkResult", voiceMidHomeworkResult);
        b.putInt("homeworkid", newHomeworkId);
        b.putInt("redotime", redoTime);
        b.putString("StoryNo", StoryNo);
        b.putBoolean("isf", isf);

        FragmentTransaction mFragTran = mFragMan.beginTransaction();
        mVoiceFinishStoryFragment = new VoiceFinishStoryFragment();
        mVoiceFinishStoryFragment.setArguments(b);
        mFragTran.replace(R.id.mRecordFrg, mVoiceFinishStoryFragment);
        mFragTran.commitNowAllowingStateLoss();
        setCurrentState(STATE_WANCHENGGUSHI);
    }

    /**
     * Launcher whose extra keys match those read in init.
     */
    public static void newInstance(Activity activity, int newHomeworkId, int reTime) {
        Intent mIntent = new Intent(activity, NewVoiceChooseActivity.class);
        mIntent.putExtra("homeworkId", newHomeworkId);
        mIntent.putExtra("redoTime", reTime);
        activity.startActivity(mIntent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Opens a new instance of this activity with the same ids, which fetches its question again in
     * init, then pops this one after the new start has been requested.
     */
    public void GoNextCeping() {
        Intent mIntent = new Intent(NewVoiceChooseActivity.this, NewVoiceChooseActivity.class);
        mIntent.putExtra("homeworkId", newHomeworkId);
        mIntent.putExtra("redoTime", redoTime);
        startActivity(mIntent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        MyActivityManager.getInstance().popOneActivity(NewVoiceChooseActivity.this, false);

    }

    /**
     * A non-last story opens the story home page with the given ids; the last one goes to
     * SubmitAllVoiceHomework instead.
     */
    public void GoNextStory(int newHomeworkId1, String nStoryNo, int rtime, boolean isLast) {
        if (!isLast) {
            VoicekeStoryHomePageActivity.newInstance1(NewVoiceChooseActivity.this, newHomeworkId1, nStoryNo, rtime);
        } else {
            SubmitAllVoiceHomework();
        }


    }

    @Override
    protected void DestoryAiEngine() {
        super.DestoryAiEngine();
    }

    private void SubmitAllVoiceHomework() {
    }


}
