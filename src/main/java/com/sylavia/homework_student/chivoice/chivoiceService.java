/*
 * Wraps a speech-evaluation SDK engine for the app. InitChiVoiceEngine fills the global SDK config
 * with keys and file paths, builds cloud or native creation parameters and asks CoreService to
 * create an engine. The engine arrives asynchronously and is kept in the engine field.
 * ChiVoice_recordStart and ChiVoice_recordStop then record with that engine, and
 * ChiVoice_DestoryEngine releases it. Every SDK event goes to the one registered
 * onChiVoiceCallBack, read at the moment the event fires, so initialization must complete before
 * recording starts.
 */
package com.sylavia.homework_student.chivoice;

import android.util.Log;

import com.lanvatia.AIConfig;
import com.lanvatia.core.CoreService;
import com.lanvatia.core.CoreType;
import com.lanvatia.core.Engine;
import com.lanvatia.core.OnCreateProcessListener;
import com.lanvatia.core.OnLaunchProcessListener;
import com.lanvatia.cube.NativeResource;
import com.lanvatia.cube.output.JsonResult;
import com.lanvatia.cube.output.RecordFile;
import com.lanvatia.cube.param.CoreCreateParam;
import com.lanvatia.cube.param.CoreLaunchParam;
import com.lanvatia.cube.util.FileHelper;
import com.lanvatia.cube.util.constant.ErrorCode;
import com.sylavia.homework_student.application.App;
import com.sylavia.homework_student.utils.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class chivoiceService {

    /**
     * Uses the runtime class name, so a subclass logs under its own name.
     */
    protected String TAG = this.getClass().getName();

    /**
     * Picks between the cloud server parameters and the native resource list when
     * InitChiVoiceEngine builds its creation parameters.
     */
    private boolean isOnline = true;
    private boolean isVadLoad = false;
    /**
     * Single listener slot: registering replaces the previous listener rather than adding one, and
     * every forwarding method checks it for null first.
     */
    private onChiVoiceCallBack callbacks;
    /**
     * Assigned only in the initCore completion callback and set back to null by DestoryAiEngine,
     * so it is null before initialization finishes and after destruction.
     */
    protected Engine engine;
    private static chivoiceService mchivoiceService;
    protected CoreService service;

    /**
     * Lazily creates one shared instance on first call; the constructor is public, so other
     * instances with their own engine and callbacks can still be made.
     */
    public static chivoiceService getInstance() {
        if (mchivoiceService == null) {
            mchivoiceService = new chivoiceService();
        }
        return mchivoiceService;
    }

    public chivoiceService() {
        service = CoreService.getInstance();
        Log.d("1111", "SDK VERSION: " + service.getSdkVersion());

    }

    public void RegisterCallbacks(onChiVoiceCallBack callback) {
        this.callbacks = callback;
    }

    public void UnRegisterCallbacks() {
        this.callbacks = null;
    }

    /**
     * Writes the app key, secret key, user id and file locations into the SDK's global AIConfig;
     * every path is built under the app's files directory.
     */
    protected void initConfig() {
        AIConfig config = AIConfig.getInstance();
        config.setAppKey(Config.appKey);
        config.setSecretKey(Config.secertKey);
        config.setUserId(Config.userId);
        config.setProvisionFile(FileHelper.getFilesDir(App.getMyApplication()).getAbsolutePath() + "/"
                + Config.provisionFilename);

        config.setVadRes(FileHelper.getFilesDir(App.getMyApplication()).getAbsolutePath() + "/vad/bin/vad.0.9/vad.0.9.bin");

        config.setRecordFilePath(
                FileHelper.getFilesDir(App.getMyApplication()).getAbsolutePath() + "/Records");
        config.setResdirectory(
                FileHelper.getFilesDir(App.getMyApplication()).getAbsolutePath() + "/Resources");

    }

    //初始化引擎
    public void InitChiVoiceEngine() {
        // Core service start including init, create.
        initConfig();
        // initConfig has to run before initCore so the global config holds keys and paths;
        // createParam is then built either for the cloud server, with a 20 connect and 60 server
        // timeout, or from three native English scoring core types.
        CoreCreateParam createParam;
        Log.d("initAIEngine", "isVadLoad: " + isVadLoad);
        if (isOnline) {
            // online engine needed param.
            createParam = new CoreCreateParam(
                    Config.serverUrl,
                    20,
                    60, isVadLoad
            );
            createParam.setCloudConnectTimeout(20);
            createParam.setCloudServerTimeout(60);
        } else {
            // native engine needed param
            String resDir = FileHelper.getFilesDir(App.getMyApplication()).getAbsolutePath();
            Log.d(TAG, "resDir:" + resDir);
            // engine type needed resource
            List<NativeResource> NativeResources = new ArrayList<NativeResource>();
            NativeResources.add(new NativeResource(CoreType.en_sent_score));
            NativeResources.add(new NativeResource(CoreType.en_word_score));
            NativeResources.add(new NativeResource(CoreType.en_pred_score));
            createParam = new CoreCreateParam(NativeResources, isVadLoad
            );
        }

        // The text is serialized before setVadSpeechLowSeek below, so the logged config does not
        // show that value; a JSONException is printed and engine creation still goes ahead.
        String cfgText = null;
        try {
            cfgText = createParam.getCoreCreateParams();
            Log.d(TAG, "new cfgText:" + cfgText);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        /*
		 * 声音开始门限值，单位：MS。
		 */
        createParam.setVadSpeechLowSeek(500);
        // Create engine.
        service.initCore(App.getMyApplication(), createParam,
                new OnCreateProcessListener() {
                    // Creation failed: the engine field is left unchanged and the error is passed
                    // on to the listener if one is registered.
                    @Override
                    public void onError(int code, ErrorCode.ErrorMsg error) {
                        Log.d("inside initCore", error.getReason());
                        Log.e("1111", "初始化不成功-测试" + error.getReason());

                        if (callbacks != null) {
                            callbacks.OninitCore_onError(code, error);
                        }
                    }

                    @Override
                    public void onCompletion(int code, Engine e) {
                        // Stores the new engine so later record, stop and destroy calls use it.
                        engine = e;
                        Log.e("1111", "初始化成功-测试");
                        if (callbacks != null) {
                            callbacks.OninitCore_onCompletion();
                        }
                    }
                });
    }

    //开始语音
    public void ChiVoice_recordStart(CoreLaunchParam param) {
        // 设置不自动停止
        service.recordStart(App.getMyApplication(), engine, -1L, param, new OnLaunchProcessListener() {

            // Each listener method below only forwards to the registered callback and drops the
            // event when none is registered; the engine handed to recordStart is whatever the
            // field holds at call time, so this must follow OninitCore_onCompletion.
            @Override
            public void onError(int code, ErrorCode.ErrorMsg error) {
                Log.d("inside Error", "ErrorId : " + error.getErrorId() +
                        "Reason : " + error.getReason());
                Log.d("inside Error", "Desc : " + error.getDescription() +
                        "Suggest : " + error.getSuggest());
                if (callbacks != null) {
                    callbacks.OnrecordStart_onError(code, error);
                }

            }

            @Override
            public void onBeforeLaunch(long startTime) {
                if (callbacks != null) {
                    callbacks.OnrecordStart_onBeforeLaunch(startTime);
                }
            }

            @Override
            public void onRealTimeVolume(double volume) {
                if (callbacks != null) {
                    callbacks.OnrecordStart_onRealTimeVolume(volume);
                }

            }

            // Final stage: its code, result and record file go to OnrecordStart_onAfterLaunch
            // unchanged.
            @Override
            public void onAfterLaunch(int code, JsonResult jsonResult, RecordFile recordFile) {

                if (callbacks != null) {
                    callbacks.OnrecordStart_onAfterLaunch(code, jsonResult, recordFile);
                }

            }

        });

    }

    //结束语音
    public void ChiVoice_recordStop() {
        // engine is null until initialization completes and after destroy, so it is checked
        // before use.
        Log.d(TAG, "engine isRunning " + (engine != null && engine.isRunning()));
        // Stops only a running engine, yet OnrecordStop below fires in every case, so listeners
        // cannot tell whether anything was stopped.
        if (engine != null && engine.isRunning()) {
            service.recordStop(engine);
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
            Log.d("recordStart", df.format(new Date()) + "-- Record Stop.");
        }
        if (callbacks != null) {
            callbacks.OnrecordStop();
        }

    }

    /**
     * Nulling the field after destory makes a repeat call a no-op and keeps ChiVoice_recordStop
     * from touching a released engine.
     */
    protected void DestoryAiEngine() {
        if (engine != null) {
            Log.e("1111", "engine destory->" + engine.getPointer());
            engine.destory();
            engine = null;
        }
    }

    //释放引擎
    public void ChiVoice_DestoryEngine() {
        // OnDestoryEngine fires even when no engine existed.
        DestoryAiEngine();
        if (callbacks != null) {
            callbacks.OnDestoryEngine();
        }
    }

}
