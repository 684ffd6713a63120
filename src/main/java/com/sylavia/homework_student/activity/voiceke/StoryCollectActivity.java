/*
 * Shows the score summary for one voice-assessment story after it has been answered, then sends
 * the student either to the next story or to the final report. On creation it reads the homework
 * id, redo count and story number from the launching intent, looks the story up in the local story
 * table, and checks whether a story with the next serial number exists. That check sets FinalType
 * and the button label. When a next story exists, its smallest question by VoiceQuestionComparator
 * is passed to PutVoiceSp4 before the page loads. getStoryScore posts the story to the server and
 * fills the list and summary texts from the reply. The button then opens the story home page,
 * offers a retry of the score request, or submits the whole homework through
 * SubmitAllVoiceHomework and opens the report.
 */
package com.sylavia.homework_student.activity.voiceke;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sylavia.homework_student.Interface.OnDialogClickListener;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.adapter.StoryCollectAdapter;
import com.sylavia.homework_student.db.VoiceQuestionDao;
import com.sylavia.homework_student.db.VoiceStoryDao;
import com.sylavia.homework_student.model.voiceDB.voicequestion_info;
import com.sylavia.homework_student.model.voiceDB.voicestory_info;
import com.sylavia.homework_student.model.voiceTest.StoryScoreInfo;
import com.sylavia.homework_student.model.voiceTest.StoryScoreItemInfos;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.DialogUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.IToast;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.SensorDataUtil;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.utils.Utils;
import com.sylavia.homework_student.widget.MyTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;

public class StoryCollectActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView tv_back;
	private MyTextView txt_selfread_report_huangguan_bg_title;
	private android.widget.ListView listView;
	private TextView pingjun;
	private RelativeLayout jixuxuexi;
	private MyTextView tv_jixuxuexi;
	private com.sylavia.homework_student.widget.MyTextView txt_selfread_score_benci_flet;
	private ProgressDialog progressDialog;
	private int newHomeworkId;
	private int redoTime;
	private StoryCollectAdapter adapter;
	/**
	 * Rows for the adapter. It starts empty and each successful score reply replaces it rather
	 * than appending to it, so its size tells the continue button whether a score has arrived.
	 */
	private List<StoryScoreItemInfos> mList;
	private String StoryNo;
	private int isFinal;
	private String Progress;
	private MyTextView txt_selfread_score_benci_full;
	/**
	 * Set to 1 when no story has serial number current+1, or when the lookups failed before one
	 * was found; the button then reads 完成 and submits the whole homework. A value of 0 means a
	 * next story exists.
	 */
	private int FinalType = 0;//是否是测评最后一个故事
	/**
	 * Kept as a string from the local table; the score reply parses it to int and falls back to 0
	 * on a bad value.
	 */
	private String storyid="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_story_collect);
		mList = new ArrayList<>();
		init();
	}

	private void init() {
		tv_back = (ImageView) findViewById(R.id.tv_back);
		pingjun = (TextView) findViewById(R.id.pingjun);
		tv_back.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listView_selfread_report);
		jixuxuexi = (RelativeLayout) findViewById(R.id.jixuxuexi);
		tv_jixuxuexi = (MyTextView) findViewById(R.id.tv_jixuxuexi);
		txt_selfread_score_benci_flet = (MyTextView) findViewById(R.id.txt_selfread_score_benci_flet);
		txt_selfread_report_huangguan_bg_title = (MyTextView) findViewById(R.id.txt_selfread_report_huangguan_bg_title);
		txt_selfread_score_benci_full = (MyTextView) findViewById(R.id.txt_selfread_score_benci_full);
		// These extra keys match the ones newInstance1 writes. Missing int extras default to 0, so
		// a missing redoTime looks the same as a first attempt.
		newHomeworkId = getIntent().getIntExtra("homeworkId", 0);
		redoTime = getIntent().getIntExtra("redoTime", 0);
		StoryNo = getIntent().getStringExtra("storyNo");
		isFinal = getIntent().getIntExtra("isFinal", 0);
		/**
		 * 如果是测验阶段 处理数据，找下一故事
		 */
		VoiceStoryDao voiceStoryDao = new VoiceStoryDao();
		String NextStoryNo=null;
		voicestory_info voicestory_info=null;
		try {
			// get(0) throws when no local story matches StoryNo. The catch shows the message and
			// voicestory_info stays null, so the screen is then treated as the last story.
			voicestory_info currentStory = (voicestory_info) voiceStoryDao
					.queryStorysByStoryNo(StoryNo).get(0);
			// The next story is found by serial number; for example, current serial 4 looks up
			// serial 5. A null or empty result marks this story as the last one.
			ArrayList<voicestory_info> nextStories = voiceStoryDao
					.queryStorysBySerialNo(currentStory.getSerialnum() + 1);
			if (nextStories == null || nextStories.size() == 0 ) {
				//考核故事后一题
                FinalType = 1;
				voicestory_info=null;
			}else {
				voicestory_info = nextStories.get(0);
				FinalType=0;
				NextStoryNo=voicestory_info.getStoryNo();
			}
			Progress = currentStory.getLessonProgress();
			storyid = currentStory.getStoryId();
		}catch (Exception e){
			e.printStackTrace();
			IToast.showCenter(StoryCollectActivity.this, e.getMessage());
		}
		voiceStoryDao.close();

		// Runs only when a next story was found, so its first question is prepared before this
		// screen finishes loading.
		if (voicestory_info!=null) {
			FinalType=0;
			VoiceQuestionDao voiceQuestionDao = new VoiceQuestionDao();
			try {
				// Collections.min picks the smallest question of the next story by
				// VoiceQuestionComparator. An empty list throws NoSuchElementException, which is
				// caught and shown as a toast.
				voicequestion_info voicequestion_info = Collections.
						min(voiceQuestionDao.queryQuestionsByStory(NextStoryNo), new Utils.VoiceQuestionComparator());
				String newStoryNo =voicequestion_info.getStoryNo();
				int newQuestionId =voicequestion_info.getQuestionId();
				int newLimitedTime =voicequestion_info.getAnswerTime();
				int newTotalScore =voicequestion_info.getTotalScore();
				String questionNo =voicequestion_info.getQuestionNo();
				int position = voicequestion_info.getPosition();//在故事中的位置
				String PerfScoreAvg = voicequestion_info.getPerfScoreAvg();//平均分
				// The sixth argument is passed as 0, while every other value comes from the chosen
				// question.
				PutVoiceSp4(newStoryNo,
						newQuestionId, newLimitedTime, questionNo,position,
						0, newTotalScore,PerfScoreAvg);
			}catch (Exception e){
				e.printStackTrace();
				IToast.showCenter(StoryCollectActivity.this, e.getMessage());
			}
			voiceQuestionDao.close();
		}else{
			FinalType = 1;
		}
		if (FinalType == 1){
			tv_jixuxuexi.setText("完成");
		}else{
			tv_jixuxuexi.setText("继续");
		}
		// The adapter starts over the empty list; getStoryScore later hands it the answers from
		// the reply.
		adapter = new StoryCollectAdapter(this, mList);
		listView.setAdapter(adapter);
		getStoryScore();
		jixuxuexi.setOnClickListener(new View.OnClickListener() {
			@SensorsDataInstrumented
			@Override
			public void onClick(View v) {
				/**
				 * 点击完成
				 */
				if (FinalType == 1) {
					//请求接口获取考核数据
					SubmitAllVoiceHomework();
				} else {
					/**
					 * 点击继续
					 */
					//神策埋点
					String type = redoTime == 0 ? "首次":"重做";
					SensorDataUtil.getInstance().sensorsubmitStoryResult("语音测评", newHomeworkId, ""+type, StoryNo);
					//如果列表为空，提交数据失败，点击重试
					if (mList.size() == 0){
						DialogUtil.StoryFailedUp(StoryCollectActivity.this, "故事提交失败，请退出重新提交", new OnDialogClickListener() {
							@Override
							public void onConfirm() {
								getStoryScore();
							}
							@Override
							public void onCancel() {
							}
						});
					}else {
						// Goes on to the story home page, passing the current story number and
						// redo count.
						VoicekeStoryHomePageActivity.newInstance1(StoryCollectActivity.this, newHomeworkId, StoryNo, redoTime);
					}
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}


	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			// Closes this screen through the shared activity manager.
			MyActivityManager.getInstance().popOneActivity(
					StoryCollectActivity.this, true);
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Starts this screen with the four extras init reads, plays the slide animation, and then asks
	 * the activity manager to pop the calling activity.
	 */
	public static void newInstance1(Activity activity, int newHomeworkId, String storyNo, int redoTime, int isfinal) {
		Intent intent = new Intent(activity, StoryCollectActivity.class);
		intent.putExtra("homeworkId", newHomeworkId);
		intent.putExtra("storyNo", storyNo);
		intent.putExtra("redoTime", redoTime);
		intent.putExtra("isFinal", isfinal);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		MyActivityManager.getInstance().popOneActivity(activity, false);
	}

	private void getStoryScore() {
		try {
			// A dialog that is already showing is reused; otherwise a new one is created.
			// onFinished dismisses whichever dialog is current.
			if (progressDialog == null || !progressDialog.isShowing()) {
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage("正在获取评测信息，请稍后...");
				progressDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		HashMap<String, Object> param = new HashMap<>();
		SharedPreferences loginPreference = SharedPreferencesUtil
				.getLoginPreference(this);
		// Credentials come from the login preferences and default to empty strings when absent.
		String token = loginPreference.getString("token", "");
		String userId = loginPreference.getString("userId", "");

		param.put("token", token);
		param.put("userId", userId);
		param.put("storyNo", StoryNo);
		param.put("redoTime", redoTime);
		param.put("homeworkId", newHomeworkId);
		HttpUtil.getInstance().post(
				this,
				new RequestParams(HttpUtil.SUBMIT_VOICE_MIDHOMEWORK_STORY),
				param, new CommonCallback<String>() {

					@Override
					public void onSuccess(String result) {
						Log.i("", "result" + result);
						// Any exception while parsing or filling the views is caught and logged,
						// and the earlier list and texts stay in place.
						try {
							StoryScoreInfo storyScoreInfo = JSON.parseObject(
									result, StoryScoreInfo.class);
							// Status 0 is success. Any other status goes to
							// CommonUtil.dealStatusCode together with the server's detail.
							if (storyScoreInfo.getHeader().getStatus() == 0) {
								// The reply's answers replace mList and are then given to the
								// adapter.
								mList = storyScoreInfo.getBody().getAnswers();
								adapter.notifyDataSetChanged();
								adapter.SetData(mList);
								// For example, a perfScore of 12 shows as 本次故事汇总表现：+12分.
								txt_selfread_report_huangguan_bg_title
										.setText("本次故事汇总表现："
												+ "+"
												+ storyScoreInfo.getBody()
														.getPerfScore() + "分");
								pingjun.setText("平均表现分"+storyScoreInfo.getBody()
														.getPerfScoreAvg());
										
								txt_selfread_score_benci_flet
										.setText(storyScoreInfo.getBody().getComment());
								// If storyid cannot be parsed, story stays 0.
								int story = 0;
								try {
									story = Integer.parseInt(storyid);
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
								// Both counts come from the same list size, so the analytics event
								// receives equal question and answer counts.
								int answercount1 = mList.size();//答案数
								int questioncount = mList.size();//题目数
								SensorDataUtil.getInstance().sensorstoryResult("语音测评", newHomeworkId, StoryNo, storyScoreInfo.getBody()
										.getGoldBeansReward(),questioncount,answercount1);

							}else{
								CommonUtil
										.dealStatusCode(
												StoryCollectActivity.this,
												storyScoreInfo.getHeader()
														.getStatus(),
												storyScoreInfo.getHeader()
														.getDetail());
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						// On a network error the retry dialog is shown; confirming calls
						// getStoryScore again.
						DialogUtil.StoryFailedUp(StoryCollectActivity.this, "故事提交失败，请退出重新提交", new OnDialogClickListener() {
							@Override
							public void onConfirm() {
								getStoryScore();
							}
							@Override
							public void onCancel() {
							}
						});
						Log.i("", "");
					}

					@Override
					public void onCancelled(CancelledException cex) {
						Log.i("", "");
					}

					@Override
					public void onFinished() {
						Log.i("", "");
						// The dismiss runs after success, error or cancel alike, so the dialog
						// does not stay up on a failed request.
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
	 * 所有故事的提交
	 */
	private void SubmitAllVoiceHomework() {
		try {
			if (progressDialog == null || !progressDialog.isShowing()) {
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage("正在计算评测报告，请稍后...");
				progressDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams(
				HttpUtil.SUBMIT_VOICE_HOMEWORKTEST_ALL);
		HashMap<String, Object> map = new HashMap<String, Object>();
		String userId = SharedPreferencesUtil.getLoginPreference(this)
				.getString("userId", "");
		String token = SharedPreferencesUtil.getLoginPreference(this)
				.getString("token", "");
		map.put("userId", userId);
		map.put("token", token);
		// homeworkId and redoTime are read again from the intent, so the submit uses the values
		// this screen was started with.
		newHomeworkId = getIntent().getIntExtra("homeworkId", 0);
		redoTime = getIntent().getIntExtra("redoTime", 0);
		map.put("redoTime", redoTime);
		// homeworkId is sent as a string here, while getStoryScore sends it as an int.
		map.put("homeworkId", newHomeworkId + "");
		// 请求网络
		HttpUtil.getInstance().post(this, params, map,
				new CommonCallback<String>() {

					@Override
					public void onSuccess(String result) {
						try {
							// The reply is parsed with org.json. A missing header or status throws
							// JSONException, which is only logged.
							JSONObject json = new JSONObject(result);
							JSONObject header = json.getJSONObject("header");
							int status = header.getInt("status");
							//status: 0 请求成功，其他值为各种错误
							if (status == 0) {
								//答案序号进度存储位置清空
								SharedPreferencesUtil.putVoiceProgressPreference(StoryCollectActivity.this, "finish", 0).commit();
								SharedPreferencesUtil.putVoiceProgressPreference(StoryCollectActivity.this, "position", 1).commit();
								SharedPreferencesUtil.ClearVoiceProgressPreference(StoryCollectActivity.this).commit();

								//神策埋点
								String type = redoTime == 0 ? "首次":"重做";
								// An analytics event records first attempt or redo, and then the
								// report screen opens for this homework.
								SensorDataUtil.getInstance().sensorsubmitTestResult("语音测评", newHomeworkId, ""+type);
								//进入报告界面
								VoiceReportActivity.newInstance1(StoryCollectActivity.this, newHomeworkId, 0, 0);


							} else {
								// The header's detail text is passed to dealStatusCode with a
								// status argument of 0.
								String detail = header.getString("detail");
								CommonUtil.dealStatusCode(
										StoryCollectActivity.this, 0, ""
												+ detail);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						// A network failure only shows a toast, and the button stays available to
						// submit again.
						IToast.showCenter(StoryCollectActivity.this,
								"链接超时2,请重试");
					}

					@Override
					public void onCancelled(CancelledException cex) {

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
				});

	}

	/**
	 * 根据最后分析，提示语
	 * 
	 * @param result
	 */
	private void showTips(final int result) {
		// Scores fall into four bands: 90 or more, 80 to 89, 70 to 79, and anything lower,
		// including negative values. For example, 85 gives the second message.
		if (result >= 90) {
			txt_selfread_score_benci_flet.setText("你太棒了!");
		} else if (result >= 80 && result < 90) {
			txt_selfread_score_benci_flet.setText("你很棒哦,再接再厉!");
		} else if (result >= 70 && result < 80) {
			txt_selfread_score_benci_flet.setText("不错哦,继续加油!");
		} else {
			txt_selfread_score_benci_flet.setText("还需多多努力哦!");
		}

	}

}
