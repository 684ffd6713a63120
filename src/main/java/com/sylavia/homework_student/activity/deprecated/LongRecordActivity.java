/*
 * Runs a screen for long spoken homework answers: it fetches the question, plays its audio through
 * a Player tied to the seek bar and time labels, and lets the student record by holding a button.
 * Each take goes from MP3Recorder to a file in dir, then to local playback, then to an upload that
 * returns a resource id. That id is kept in audiosArrayList, which the grid mirrors. bt_submit
 * steps through the upload, next and submit states held in submitBtnState, and the final submit
 * posts every collected id. The flags canRecord, canReRecord, shouldAdd and isDelete are shared by
 * the touch, click, playback and network callbacks, which read and change them.
 */
package com.sylavia.homework_student.activity.deprecated;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.alibaba.fastjson.JSON;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.global.Constant;
import com.sylavia.homework_student.model.Header;
import com.sylavia.homework_student.model.homework.HomeWork;
import com.sylavia.homework_student.model.homework.HomeWorkBody;
import com.sylavia.homework_student.model.homework.ResourceSpecs;
import com.sylavia.homework_student.model.uploadHomework.Homework;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.IToast;
import com.sylavia.homework_student.utils.JSONUtils;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.MyCommonCallback;
import com.sylavia.homework_student.utils.Player;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.utils.ViewHolder;
import com.sylavia.homework_student.widget.MagicTextView;
import com.sylavia.homework_student.widget.MyTextView;
import com.sylavia.mp3lame.MP3Recorder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

@SuppressWarnings("deprecation")
public class LongRecordActivity extends BaseActivity implements OnClickListener, OnTouchListener {
	/**
	 * Holds one entry per take, in order. A null entry is a take that was played back but not yet
	 * uploaded, and a string is the resource id the server returned. The adapter draws this same
	 * list instance.
	 */
	private ArrayList<String> audiosArrayList;
	private ImageView iv_recordBtn;
	private MyTextView  tv_prompt, tv_current, tv_duration, tv_toggle, tv_state;
	private MagicTextView tv_title;
	private SeekBar seekBar;
	private MP3Recorder mp3Recorder;
	private AnimationDrawable redAnim, greenAnim;
	/**
	 * Name of the current take's file inside dir. It is static, so it is shared by every instance
	 * of this activity, and it is replaced each time startRecord runs.
	 */
	private static String mFileName;
	private String dir;
	private MyTextView tv_back;
	private RelativeLayout rl_record, rl_submit;
	private Button bt_submit, bt_reRecord;
	/**
	 * STATE_UPLOAD, STATE_NEXT and STATE_SUBMIT are the values submitBtnState takes. They decide
	 * what a tap on bt_submit does.
	 */
	private int STATE_UPLOAD = 0;
	private int STATE_NEXT = 1;
	private int STATE_SUBMIT = 2;
	/**
	 * When true, the playback-completion callback appends a null placeholder for the take that
	 * just finished playing.
	 */
	private boolean shouldAdd = true;
	private int submitBtnState = STATE_UPLOAD;
	private GridView mGridView;
	private GradeAdapter adapter;
	/**
	 * Marks the current take for deletion instead of playback. An upward swipe sets it, and so
	 * does a file that turns out too small.
	 */
	private boolean isDelete;
	/**
	 * Touch-down coordinates. onTouch's ACTION_MOVE compares them with the finger's current
	 * position.
	 */
	float startX = 0;
	float startY = 0;
	private Player stemPlayer;
	private String recordUrl = "";
	private MediaPlayer mPlayer;
	/**
	 * Cleared once the question audio has finished with playback really begun, or once the submit
	 * state is reached. After that, presses on the record button only show a toast.
	 */
	private boolean canRecord = true;
	/**
	 * Cleared while an upload is in progress, so the re-record button cannot remove a take
	 * mid-upload. Any bt_submit tap sets it again.
	 */
	private boolean canReRecord = true;
	private boolean realBegin = false;
	private RoundedImageView iv_cover;

	/**
	 * Loads the cover image without memory or disk caching, using RGB_565 (2 bytes per pixel
	 * instead of ARGB_8888's 4).
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.bitmapConfig(Bitmap.Config.RGB_565)
			.cacheOnDisk(false)
			.cacheInMemory(false)
			.build();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_long_record);
		init();
	}


	private void init() {
		mGridView = (GridView) findViewById(R.id.grid_LongRecord);
		audiosArrayList = new ArrayList<>();
		adapter = new GradeAdapter(audiosArrayList);
		mGridView.setAdapter(adapter);
		rl_record = (RelativeLayout) findViewById(R.id.rl_record);
		rl_submit = (RelativeLayout) findViewById(R.id.rl_submit);
		bt_reRecord = (Button) findViewById(R.id.bt_reRecord);
		bt_submit = (Button) findViewById(R.id.bt_submit);
		bt_reRecord.setOnClickListener(this);
		bt_submit.setOnClickListener(this);
		iv_cover = (RoundedImageView) findViewById(R.id.iv_record_cover);
		iv_recordBtn = (ImageView) findViewById(R.id.iv_record_button);
		iv_recordBtn.setOnTouchListener(this);
		tv_prompt = (MyTextView) findViewById(R.id.tv_prompt);
		seekBar = (SeekBar) findViewById(R.id.seekBar);
		tv_current = (MyTextView) findViewById(R.id.tv_current);
		tv_duration = (MyTextView) findViewById(R.id.tv_duration);
		tv_toggle = (MyTextView) findViewById(R.id.tv_toggle);
		tv_toggle.setOnClickListener(this);
		tv_title = (MagicTextView) findViewById(R.id.tv_title);
		tv_back = (MyTextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		// Directory on external storage where takes are written and read back. startRecord creates
		// it if it is missing.
		dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SylaVia/Audio/";
		tv_state = (MyTextView) findViewById(R.id.tv_state);
		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			// Holds the last position in milliseconds worked out in onProgressChanged. The player
			// seeks to it only when the drag ends, so it seeks once rather than on every tick.
			int progress = 0;

			@Override
			@SensorsDataInstrumented
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (stemPlayer != null && stemPlayer.mediaPlayer != null) {
					stemPlayer.mediaPlayer.seekTo(progress);
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (stemPlayer != null && stemPlayer.mediaPlayer != null) {
					// Scales bar progress to a media position. For example, with progress 50, a
					// max of 100 and a duration of 120000 ms, the result is 50 * 120000 / 100 =
					// 60000 ms.
					this.progress = progress * stemPlayer.mediaPlayer.getDuration()
							/ seekBar.getMax();
				}
			}
		});
		// Starts the request that fetches the question. The request builds stemPlayer, and until
		// then recording is refused.
		downloadQuestions();
		MediaRecorder mediaRecorder = new MediaRecorder();  
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mediaRecorder.release();

	}

	private void downloadQuestions() {
		// The homework id comes from the launching intent and falls back to 18 when the extra is
		// missing. submit reads it the same way.
		int id = getIntent().getIntExtra("homeworkId", 18);
		RequestParams params = new RequestParams(HttpUtil.GET_HOMEWORK_DETAIL_V2);
		HashMap<String, Object> map = new HashMap<>();
		String userId = SharedPreferencesUtil.getLoginPreference(LongRecordActivity.this).getString("userId", "");
		String token = SharedPreferencesUtil.getLoginPreference(LongRecordActivity.this).getString("token", "");
		map.put("userId", userId);
		map.put("token", token);
		map.put("homeworkId", String.valueOf(id));
		map.put("type", "HomeworkTypeVoice");
		HttpUtil.getInstance().post(LongRecordActivity.this, params, map, new MyCommonCallback(getApplicationContext()) {

			@Override
			public void onSuccess(String arg0) {
				// The response is parsed into HomeWork. A header status of 0 means success, and
				// any other status is handed to CommonUtil.dealStatusCode with the header detail.
				HomeWork hw = JSON.parseObject(arg0, HomeWork.class);
				if (hw.getHeader().getStatus() == 0) {
					HomeWorkBody body = hw.getBody();
					List<ResourceSpecs> resourceSpecs = body.getHomeworkDetail().getResourceSpecs();
					String longAudioBitmap = body.getLongAudioBitmap();
					ImageLoader.getInstance().displayImage(longAudioBitmap, iv_cover, options);
					// Image resources are skipped. Every other resource sets recordUrl and builds
					// a new Player, so when there are several, the last one in the list is the one
					// kept in stemPlayer.
					for (ResourceSpecs resourceSpecs2 : resourceSpecs) {
						if ("Image".equals(resourceSpecs2.getResourceType())) {
							continue;
						}
						recordUrl = resourceSpecs2.getDownloadUrl();
						stemPlayer = new Player(LongRecordActivity.this, seekBar,
	                            tv_current, tv_duration, tv_toggle, new OnCompletionListener() {
	                                @Override
	                                public void onCompletion(MediaPlayer mp) {
                                        // Completion counts only after real playback has begun.
                                        // Then the screen moves to the final state: the button
                                        // reads as finish-all, recording is blocked, and the
                                        // submit panel replaces the record panel.
                                        if (!stemPlayer.isRealBeain()) {
											return;
										}
										bt_submit.setText("全部完成");
										submitBtnState = STATE_SUBMIT;
										canRecord = false;
										rl_record.setVisibility(View.GONE);
										rl_submit.setVisibility(View.VISIBLE);
	                                }

	                            });
						 stemPlayer.setUrl(recordUrl);
			              stemPlayer
			                      .setOnPreparedListener(new OnPreparedListener() {

			                          @Override
			                          public void onPrepared(MediaPlayer mp) {
			                        	  // Question audio starts by itself as soon as the Player
			                        	  // reports it is prepared.
			                        	  mp.start();
			                          }
			                      });
					}
					tv_title.setText(body.getSummary());
				} else {
					Header header = hw.getHeader();
					CommonUtil.dealStatusCode(LongRecordActivity.this, header.getStatus(), header.getDetail());
				}
			}

			@Override
			public void onFinished() {

			}
		});
	}


	private void endRecord() {
		// Stops and releases the recorder only while it is recording, then drops the reference so
		// startRecord makes a fresh one for the next take.
		if (mp3Recorder != null && mp3Recorder.isRecording()) {
			mp3Recorder.stop();
			mp3Recorder.release();
			mp3Recorder = null;
		}
		if (redAnim != null && redAnim.isRunning()) {
			redAnim.stop();
			redAnim = null;
		}
		File file = new File(dir, mFileName);
		// Takes under 1024 bytes are thrown away. For example, a 700-byte file from a quick tap is
		// deleted and not played back.
		if (file.length() < 1024) {
			isDelete = true;
		}
		// isDelete is also set by an upward swipe in onTouch. It is cleared once the take is
		// deleted, so the next take is judged on its own.
		if (isDelete) {
			file.delete();
			isDelete = false;
		} else {
			startPlay();
		}
		// Once the submit state is reached, canRecord stays false even after this take ends.
		if (submitBtnState == STATE_SUBMIT) {
			canRecord = false;
		}
	}

	/**
	 * Plays the take named by mFileName from dir and returns quietly if the file is gone. When
	 * playback finishes, it switches to the submit panel and may append a placeholder to the list.
	 */
	public void startPlay() {
		File file = new File(dir, mFileName);
		if (!file.exists()) {
			return;
		}
		final MediaPlayer mp = new MediaPlayer();
		try {
			mp.reset();
			mp.setDataSource(this, Uri.fromFile(file));
			mp.prepare();
			mp.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					IToast.showCenter(LongRecordActivity.this, "播放完成");
					mp.release();
					rl_record.setVisibility(View.GONE);
					rl_submit.setVisibility(View.VISIBLE);
					// The null added here is the slot that upload's success callback later fills
					// with the server's resource id.
					if (shouldAdd) {
						audiosArrayList.add(null);
						adapter.notifyDataSetChanged();
					}
					tv_state.setVisibility(View.INVISIBLE);
				}
			});
			mp.setOnPreparedListener(new OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					IToast.showCenter(LongRecordActivity.this, "准备完成");
					mp.start();
					mp.setVolume(1.0f, 1.0f);
					// The green animation is made once and reused. Its bounds must be set by hand,
					// because setCompoundDrawables draws with the bounds the drawable already has.
					if (greenAnim == null) {
						greenAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.green_twinkle_anim);
						greenAnim.setBounds(0, 0, greenAnim.getMinimumWidth(), greenAnim.getMinimumHeight());
					}
					tv_state.setCompoundDrawables(greenAnim, null, null, null);
					tv_state.setTextColor(Color.GREEN);
					tv_state.setText("播放录音中");
					greenAnim.start();
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

    /**
     * Called on touch-down. It names the file after the current time in milliseconds, makes sure
     * dir exists, and recreates the file empty before MP3Recorder writes to it. On any exception,
     * it shows a failure toast and leaves mp3Recorder as it was.
     */
    void startRecord() {
		if (stemPlayer == null) {
			IToast.showCenter(this, "题目还没有开始播放，请稍候");
			return;
		}
		try {
			mFileName = System.currentTimeMillis() + ".mp3";
			File file = new File(dir);
			if (!file.exists()) {
				file.mkdirs();
			}
			File file1 = new File(dir, mFileName);
			if (!file1.exists()) {
				file1.createNewFile();
			} else {
				file1.delete();
				file1.createNewFile();
			}
			mp3Recorder = new MP3Recorder(file1);
			mp3Recorder.start();
			tv_state.setVisibility(View.VISIBLE);
			if (redAnim == null) {
				redAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.red_twinkle_anim);
				redAnim.setBounds(0, 0, redAnim.getMinimumWidth(), redAnim.getMinimumHeight());
			}
			tv_state.setCompoundDrawables(redAnim, null, null, null);
			tv_state.setTextColor(ContextCompat.getColor(this, R.color.text_red));
			tv_state.setText("录音中");
			redAnim.start();
			// Pauses the question audio only when it is playing (state 1), so it does not run on
			// during the student's take.
			if (stemPlayer != null && stemPlayer.getState() == 1) {
				stemPlayer.pause();
			}
		} catch (Exception e) {
			e.printStackTrace();
			IToast.showCenter(this, "检测到录音失败,请稍后重试");
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!canRecord) {
				IToast.showCenter(this, "已经全部录完了，请点击全部完成按钮上传作业");
				break;
			}
			// Recording needs question playback to have really begun, not just a Player to exist.
			if (stemPlayer == null || !stemPlayer.isRealBeain()) {
				IToast.showCenter(this, "题干正在加载中，请稍候");
				break;
			}
			startX = event.getX();
			startY = event.getY();
			startRecord();
			iv_recordBtn.setBackgroundResource(R.drawable.bofang_press);
			tv_prompt.setText("上滑取消本次录音");
			break;
		case MotionEvent.ACTION_MOVE:
			float y = event.getY();
			// Screen y grows downward, so a negative difference means an upward drag. For example,
			// startY 400 and y 340 give -60, which is below -50 and marks the take for deletion.
			if (y - startY < -50) {
				isDelete = true;
				if (redAnim != null && redAnim.isRunning()) {
					redAnim.stop();
					redAnim = null;
					tv_state.setVisibility(View.INVISIBLE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// Uses the same guards as ACTION_DOWN, so a release after a refused press does not
			// call endRecord.
			if (canRecord) {
                if (stemPlayer!=null&&stemPlayer.isRealBeain()) {
					endRecord();
					tv_prompt.setText("按住录音");
					iv_recordBtn.setBackgroundResource(R.drawable.bofang_normal);
				}
			}
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_toggle:
			// Player state 2 = paused, 1 = playing
			if (stemPlayer == null) {
				break;
			}
			// The direction is chosen from the toggle's current label, then checked against the
			// player state before play or pause is called.
			if ("播放".equals(tv_toggle.getText().toString())) {
				// Tapping before the question has downloaded does nothing.
				if (stemPlayer.getState() == 2) {
					stemPlayer.play();
				}
			} else {
				if (stemPlayer.getState() == 1) {
					stemPlayer.pause();
				}
			}
			break;
		case R.id.tv_back:
			MyActivityManager.getInstance().popOneActivity(LongRecordActivity.this, true);
			break;
		case R.id.bt_reRecord:
			// Re-recording deletes the current take's file, drops its list slot and re-enables
			// recording. It is ignored while an upload is in progress.
			if (canReRecord) {
				rl_record.setVisibility(View.VISIBLE);
				rl_submit.setVisibility(View.GONE);
				if (mFileName != null) {
					File file = new File(dir, mFileName);
					if (file.exists()) {
						file.delete();
					}
				}
				// Drops the last entry, the pending or uploaded take being redone. An empty
				// list is left as it is.
				if (!audiosArrayList.isEmpty()) {
					audiosArrayList.remove(audiosArrayList.size() - 1);
				}
				adapter.notifyDataSetChanged();
				shouldAdd = true;
				canRecord = true;
			}
			break;
		case R.id.bt_submit:
			// In the upload state, the current file is sent. In the next state, the record panel
			// comes back, the state returns to upload and the question resumes. In the submit
			// state, everything is sent if at least one take exists.
			if (submitBtnState == STATE_UPLOAD) {
				upload();
			} else if (submitBtnState == STATE_NEXT) {
				bt_reRecord.setVisibility(View.VISIBLE);
				rl_submit.setVisibility(View.GONE);
				rl_record.setVisibility(View.VISIBLE);
				bt_submit.setText("确认上传");
				submitBtnState = STATE_UPLOAD;
				shouldAdd = true;
				stemPlayer.play();
			} else if (submitBtnState == STATE_SUBMIT) {
				if (audiosArrayList != null && audiosArrayList.size() != 0) {
					submit();
				} else {
					IToast.showCenter(this, "需要录制最少一个音频");
				}
			}
			bt_reRecord.setBackgroundResource(R.drawable.button_chongxinluzhi_selector);
			canReRecord = true;
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Wraps the homework id and every collected resource id in a Homework object. It posts that
	 * object as JSON together with the login userId, token and device id, and closes the activity
	 * when the response header status is 0.
	 */
	private void submit() {
		Homework hw = new Homework();
		hw.setHomeworkId(String.valueOf(getIntent().getIntExtra("homeworkId", 18)));
		hw.setOralAudios(audiosArrayList);
		Map<String, Object> map = new HashMap<String, Object>();
		String userId = SharedPreferencesUtil.getLoginPreference(LongRecordActivity.this).getString("userId", "");
		String token = SharedPreferencesUtil.getLoginPreference(LongRecordActivity.this).getString("token", "");
		map.put("userId", userId);
		map.put("token", token);
		map.put("clientId", Constant.deviceId);
		map.put("osType", "Android");
		map.put("homeworkResult", hw);
		RequestParams params = new RequestParams(HttpUtil.SUBMIT_HOMEWORK);
		params.setBodyContent(JSON.toJSONString(map));
		x.http().post(params, new MyCommonCallback(getApplicationContext()) {
			@Override
			public void onSuccess(String result) {
				Log.i("onSuccess", result);
                try {
                    JSONObject json = new JSONObject(result);
                    Header header = JSON.parseObject(json.getString("header"), Header.class);
                    if (header.getStatus() == 0) {
						MyActivityManager.getInstance().popOneActivity(LongRecordActivity.this, true);
					} else {
                        CommonUtil.dealStatusCode(LongRecordActivity.this, header.getStatus(), header.getDetail());
					}
                } catch (JSONException e) {
                    e.printStackTrace();
                }
			}

			@Override
			public void onFinished() {
				Log.i("onFinished", "onFinished");
			}

		});
	}

	/**
	 * Uploads the file named by mFileName and shows a progress dialog, which onFinished dismisses
	 * whatever the outcome. Re-recording is greyed out until the next bt_submit tap.
	 */
	private void upload() {
		bt_reRecord.setBackgroundResource(R.drawable.homework_button_gray);
		canReRecord = false;
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage("正在上传录音，请稍后...");
		dialog.show();
		File file = new File(dir, mFileName);
		RequestParams params = new RequestParams(HttpUtil.UPLOAD_ORAL_AUDIO);
		params.addBodyParameter("resourceFile", file);
		params.addBodyParameter("summary", "测试提交文件");
		HttpUtil.getInstance().uploadFile(this, params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String arg0) {
				try {
					JSONObject json = new JSONObject(arg0);
					JSONObject header = JSONUtils.getJSONObject(json, "header");
					if (header.getInt("status") == 0) {
						JSONObject body = JSONUtils.getJSONObject(json, "body");
						String resourceId = body.getString("resourceId");
						// Fills the trailing null placeholder if there is one, and appends
						// otherwise. For example, [idA, null] becomes [idA, idB], while [idA]
						// becomes [idA, idB].
						if (audiosArrayList.get((audiosArrayList.size() - 1)) == null) {
							audiosArrayList.set(audiosArrayList.size() - 1, resourceId);
						} else {
							audiosArrayList.add(resourceId);
						}
						adapter.notifyDataSetChanged();
						// After a successful upload, bt_submit moves to the next state, so its
						// next tap returns the student to recording.
						bt_submit.setText("继续做题");
						submitBtnState = STATE_NEXT;
						tv_state.setVisibility(View.INVISIBLE);
					} else {
						CommonUtil.dealStatusCode(LongRecordActivity.this,header.getInt("status"), header.getString("detail"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFinished() {
				dialog.dismiss();
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {

			}

			@Override
			public void onCancelled(Callback.CancelledException arg0) {
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the question player and stops any take still recording. It also detaches the
		// seek bar listener before dropping the seek bar.
		if (stemPlayer != null) {
			stemPlayer.release();
		}
		if (mp3Recorder != null && mp3Recorder.isRecording()) {
			mp3Recorder.stop();
			mp3Recorder = null;
		}
		seekBar.setOnSeekBarChangeListener(null);
		seekBar = null;
	}

    /**
     * Draws one numbered cell per entry in audiosArrayList, labelled position + 1. Cells for
     * uploaded takes use the selected style, and null placeholders use the unselected style.
     */
    class GradeAdapter extends BaseAdapter {
		private ArrayList<String> mList;

		public GradeAdapter(ArrayList<String> mList) {
			this.mList = mList;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a cell only when there is no view to reuse. ViewHolder.get then finds the
			// text view inside the cell.
			if (convertView == null) {
				convertView = LayoutInflater.from(LongRecordActivity.this).inflate(R.layout.item_datika, null);
			}
			String string = mList.get(position);
			MyTextView myTextView = (MyTextView) ViewHolder.get(convertView, R.id.tv_datika);
			if (string != null) {
                myTextView.setBackgroundResource(R.drawable.bg_xuanzhong);
                myTextView.setTextColor(ContextCompat.getColor(LongRecordActivity.this, R.color.white));
            } else {
                myTextView.setBackgroundResource(R.drawable.bg_weixuanzhong);
                myTextView.setTextColor(ContextCompat.getColor(LongRecordActivity.this, R.color.seekbar_blue));
            }
            myTextView.setText(String.valueOf(position + 1));
			return convertView;
		}
	}
}
