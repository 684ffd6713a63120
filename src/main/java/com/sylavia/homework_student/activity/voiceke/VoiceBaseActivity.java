/*
 * Prepares the speech-assessment engine for voice screens. onCreate takes the CoreService
 * singleton and reads from the intent whether to score online and whether to load voice-activity
 * detection. When called, initAIEngine fills the global AIConfig, builds either a cloud or a
 * local-resource creation parameter, adds profiling and VAD settings, and passes it to the
 * subclass's initCore. Whatever engine the subclass stores in the engine field is destroyed in
 * onDestroy.
 */
package com.sylavia.homework_student.activity.voiceke;

import android.os.Bundle;
import android.util.Log;

import com.lanvatia.AIConfig;
import com.lanvatia.core.CoreService;
import com.lanvatia.core.CoreType;
import com.lanvatia.core.Engine;
import com.lanvatia.cube.NativeResource;
import com.lanvatia.cube.output.RecordFile;
import com.lanvatia.cube.param.CoreCreateParam;
import com.lanvatia.cube.util.FileHelper;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.utils.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Base for Lanvatia speech-assessment screens. Subclasses create the engine in initCore and own
 * recording.
 */
public abstract class VoiceBaseActivity extends BaseActivity  {

	/**
	 * getClass gives the concrete subclass name, so log lines show which screen wrote them.
	 */
	protected String TAG=getClass().getName();
		protected CoreService service;	
		protected Engine engine;
		protected CoreType coretype;
		protected RecordFile lastRecordFile;
		protected boolean isOnline=false;
		protected boolean isRecording=false;
		protected boolean isReplaying=false;
		protected boolean isVadLoad = true;
		protected String apiLog= "";
		protected String keyWords = "";

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		

		service = CoreService.getInstance();
		
		// The intent extras override the field defaults: online defaults to true, and VAD defaults
		// to false even though the field starts as true.
		isOnline = getIntent().getBooleanExtra("isOnline", true);
		isVadLoad = getIntent().getBooleanExtra("isVadLoad", false);

		Log.d("Extra","isOnline :"+isOnline);	
		Log.d("Extra","isVadLoad :"+isVadLoad);
		
		Log.d("1111", "SDK VERSION: "+service.getSdkVersion());
	}

	protected abstract void initView();

	protected void initAIEngine() {

		// initConfig runs first so the global AIConfig is filled before any creation parameter is
		// built.
		initConfig();
		Log.d("initAIEngine","isVadLoad: "+isVadLoad);
		CoreCreateParam param = null;
		if (isOnline) {
			// In cloud mode, 20 and 60 go to the constructor together with the server URL, and are
			// set again through the explicit connect and server timeout setters.
			param = new CoreCreateParam(Config.serverUrl,20,60,isVadLoad);
			param.setCloudConnectTimeout(20);
			param.setCloudServerTimeout(60);
		} else {
			
			String resDir =FileHelper.getFilesDir(this).getAbsolutePath();

			Log.d(TAG, "resDir:" + resDir);
			
			// In local mode the three English scoring core types listed below are requested as
			// native resources.
			List<NativeResource> requires = null;
			requires = new ArrayList<NativeResource>();
			requires.add(new NativeResource(CoreType.en_sent_score));
			requires.add(new NativeResource(CoreType.en_word_score));		
			requires.add(new NativeResource(CoreType.en_pred_score));
			param = new CoreCreateParam(requires, isVadLoad);
		}
		
		try {
			// This is for logging only; a JSON error here does not stop the engine from being
			// created.
			Log.d(TAG, "new cfgText:"+ param.getCoreCreateParams());
		} catch (JSONException e) {
			e.printStackTrace();
		}


		param.setProfEnable(true);

		// For both modes, profiling output goes to Log1.txt in the app's files directory.
		param.setProfOutput(FileHelper.getFilesDir(getBaseContext()).getAbsolutePath() + "/Log1.txt");
		Log.e("11111","getAbsolutePath:" + FileHelper.getFilesDir(getBaseContext()).getAbsolutePath() + "/Log1.txt");
		param.setVadSpeechLowSeek(500);

		
		initCore(param);
		
	}
	protected void initConfig() {
		AIConfig config = AIConfig.getInstance();
		config.setAppKey(Config.appKey);
		config.setSecretKey(Config.secertKey);
		config.setUserId(Config.userId);
		config.setProvisionFile(Config.provisionFilename);
		// The VAD model, recordings and resources all sit under the app's files directory.
		config.setVadRes(FileHelper.getFilesDir(this).getAbsolutePath()+"/vad/bin/vad.0.9/vad.0.9.bin");

		//set folder to store recorded audio
		config.setRecordFilePath(FileHelper.getFilesDir(getBaseContext()).getAbsolutePath() + "/Records");
		config.setResdirectory(FileHelper.getFilesDir(getBaseContext()).getAbsolutePath() + "/Resources");
	}
	
	
	protected abstract void initCore(CoreCreateParam param);
	
	protected abstract void setRefText();
	
	protected abstract void setCoreType();


	protected abstract void record();
	
	protected abstract void recordStop();

	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// This only drops the reference to the shared singleton; the native engine is released
		// separately below.
		if(service!=null){
			Log.e("1111", "service destory->");
			service = null;
		}
		DestoryAiEngine();

	}
	/**
	 * Destroys the native engine and nulls the field, so a second call does nothing.
	 */
	protected void DestoryAiEngine(){

		if(engine!=null){
			Log.e("1111", "engine destory->"+engine.getPointer());
			engine.destory();
			engine = null;
		}
	}
}
