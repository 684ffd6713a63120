/*
 * Shows the result of one online assessment for a homework. A record request is sent from init;
 * dealResult then fills the date, score, gold, rank and an overall right-versus-total cylinder. It
 * also flattens the per-lesson stories into one list whose first row of each lesson carries the
 * lesson heading. A score of at least ScoreLevel triggers a second request that decides whether
 * the share entry appears, and the click handler routes back, complete, redo and share actions.
 */
package com.sylavia.homework_student.activity.yuke;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.activity.records.ReportShareExcellentActivity;
import com.sylavia.homework_student.activity.records.ReportShareGreatActivity;
import com.sylavia.homework_student.model.Header;
import com.sylavia.homework_student.model.stoylist.Story;
import com.sylavia.homework_student.model.yukeRecords.Body;
import com.sylavia.homework_student.model.yukeRecords.Result;
import com.sylavia.homework_student.model.yukeRecords.StorySpec;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.DialogUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.MyCommonCallback;
import com.sylavia.homework_student.utils.SensorDataUtil;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.utils.Utils;
import com.sylavia.homework_student.utils.ViewHolder;
import com.sylavia.homework_student.widget.CylinderProgressView;
import com.sylavia.homework_student.widget.InsideListView;
import com.sylavia.homework_student.widget.MyTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;

public class YukeHomeworkRecord extends BaseActivity implements View.OnClickListener {

	private MyTextView tv_time, tv_score, tv_bonusGold, tv_rank;
	private InsideListView mListView;
	private CylinderProgressView cylinder;
	private MyTextView tv_back;
	private int homeworkId;
	private ProgressDialog loadingDialog;
	private Intent intent;
	private LinearLayout bottomLayout;
	private MyTextView tv_complete, tv_redo;

	private int redoTime;
	/**
	 * Pass mark for asking the server about sharing: a total of 59 sends no request, while 60
	 * sends one.
	 */
	public static final int ScoreLevel = 60;

	/**
	 * Read from the "resultId" extra; 0 stands for an absent extra and becomes a null value in the
	 * record request.
	 */
	private int resultid =0;
	private RelativeLayout tv_share;
	/**
	 * The reward dialog opens only when this is 1 and the total score is above 70.
	 */
	private int showid = 0;
	/**
	 * Set from the parsed record; the share click reads it to choose which report screen to open.
	 */
	private int scores = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yuke_record);
		init();
	}

	private void init(){
		tv_time = (MyTextView) findViewById(R.id.tv_time);
		tv_score = (MyTextView) findViewById(R.id.tv_score);
		tv_bonusGold = (MyTextView) findViewById(R.id.tv_gold);
		tv_rank = (MyTextView) findViewById(R.id.tv_rank);
		mListView = (InsideListView) findViewById(R.id.listView);
		cylinder = (CylinderProgressView) findViewById(R.id.cylinder);
		tv_back = (MyTextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);

		bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);

		tv_complete = (MyTextView) findViewById(R.id.tv_complete);
		tv_redo = (MyTextView) findViewById(R.id.tv_redo);

		tv_share = (RelativeLayout) findViewById(R.id.rl_share);
		tv_share.setOnClickListener(this);
		tv_share.setVisibility(View.GONE);

		intent = getIntent();
		// Buttons are shown by default when the caller omits the extra.
		boolean showButton = intent.getBooleanExtra("showButton", true);
		homeworkId = intent.getIntExtra("homeworkId", 0);
		redoTime = intent.getIntExtra("redoTime", 0);
		resultid = intent.getIntExtra("resultId",0);
		showid = intent.getIntExtra("showdialog",0);


		if (showButton) {
			bottomLayout.setVisibility(View.VISIBLE);
			tv_complete.setOnClickListener(this);
			tv_redo.setOnClickListener(this);

			// A positive redo count hides both buttons, while the bottom layout itself stays
			// visible.
			if (redoTime > 0) {
				tv_redo.setVisibility(View.GONE);
				tv_complete.setVisibility(View.GONE);
			}
		} else {
			bottomLayout.setVisibility(View.GONE);
		}
		// Issued last, so every view and listener is bound before the response can arrive.
		getNetData();
	}

	private void getNetData() {
		loadingDialog = new ProgressDialog(this);
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setTitle("数据加载中，请稍候...");
		loadingDialog.show();

		String userId = SharedPreferencesUtil.getLoginPreference(YukeHomeworkRecord.this).getString("userId", "");
		String token = SharedPreferencesUtil.getLoginPreference(YukeHomeworkRecord.this).getString("token", "");

		Map<String, Object> params = new HashMap<String, Object>();
		// Each id is sent only when nonzero; otherwise its key is still put, with a null value.
		if (homeworkId != 0) {
			params.put("homeworkId", homeworkId+"");
		} else {
			params.put("homeworkId",null);
		}

		params.put("userId", userId);
		params.put("token", token);

		if(resultid!=0){
			params.put("resultId",resultid);
		}else{
			params.put("resultId",null);
		}
		RequestParams rP = new RequestParams(HttpUtil.GET_HOMEWORK_RECORD_V2);

		// xUtils calls onFinished after success, error or cancellation, so the loading dialog is
		// dismissed on every path.
		HttpUtil.getInstance().post(this, rP, params, new CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {
				Log.i("", "");
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				Log.i("", "");
			}

			@Override
			public void onFinished() {
				Log.i("", "");
				loadingDialog.dismiss();
			}

			@Override
			public void onSuccess(String json) {
				Result result = JSON.parseObject(json, Result.class);
				dealResult(result);
			}
		});
	}

	/**
	 * A header status of 0 fills the screen; any other status is passed with its detail text to
	 * CommonUtil.dealStatusCode.
	 */
	private void dealResult(Result result) {
		Header header = result.getHeader();
		if (header.getStatus() == 0) {
			Body body = result.getBody();
			body.getCheckStatus();

			// 时间样式设置
			String startTime = body.getStartTime();
			// Reformats the start time to month and day, so a value in March on the 5th becomes
			// "03月05日". On a ParseException, str stays empty and only " 在线测评" is shown.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String str = "";
			try {
				Date date = df.parse(startTime);
				SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
				str = format.format(date);
			} catch (ParseException e) {

			}
			tv_time.setText(str + " 在线测评");

			tv_score.setText(body.getTotalScore() + "分");
			scores = body.getTotalScore();
		   // Visibility of the share entry is decided only by the server call; below the pass mark
		   // it stays GONE as set in init.
		   if (scores >= ScoreLevel){
			  getShareOpens();
		   }
			tv_bonusGold.setText("+" + body.getBonusGold());
			tv_rank.setText(body.getRanking() + "");

			// A record with 8 right and 2 wrong answers draws 8 of 10.
			cylinder.setMaxCount(body.getTotalRightNum() + body.getTotalWrongNum());
			cylinder.setCurrentCount(body.getTotalRightNum());

			List<StorySpec> storySpec = body.getStorySpecV2();
			List<Story> mList = new ArrayList<Story>();
			// Two specs holding 3 and 2 stories give 5 rows, with titles on rows 0 and 3; each
			// story also copies its lesson's progress text so that its row can show the heading.
			for (StorySpec spec : storySpec) {
				List<Story> subList = spec.getStories();

				for (int i = 0; i < subList.size(); i++) {
					Story story = subList.get(i);
					story.setLessonProgress(spec.getLessonProgress());

					if (i == 0) {
						story.setShowTitle(true);
					} else {
						story.setShowTitle(false);
					}
					mList.add(story);
				}
			}
			mListView.setAdapter(new Adapter(mList));
         //奖励黄金弹窗
			if(showid==1&&body.getTotalScore()>70 ) {
				ShowJiangLiDialog();
			}
			// Reports the assessment's homework id, gold and score to the analytics helper after
			// the views are filled.
			SensorDataUtil.getInstance().sensortestResult("在线测评", homeworkId,body.getBonusGold(), body .getTotalScore());
		} else {
			CommonUtil.dealStatusCode(this, header.getStatus(), header.getDetail());
		}
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_back:
				finish();
				break;


			case R.id.tv_complete:
				MyActivityManager.getInstance().popOneActivity(this, true);
				break;

			case R.id.tv_redo:
				// When the 1000 ms check reports a repeat tap, tracking is recorded here because
				// the early return skips the call at the end of onClick.
				if(!Utils.isFastClick_1000()){
					Log.e("1111", "double click");
					SensorsDataAutoTrackHelper.trackViewOnClick(view);
					return;
				}

				// This local intent shadows the field and asks the detail screen for a redo by
				// passing redoTime 1.
				Intent intent=new Intent(this,YukeDetailActivity.class);
				intent.putExtra("homeworkId", homeworkId);
				intent.putExtra("redoTime", 1);
				startActivity(intent);
				// 页面切换动画
				this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				MyActivityManager.getInstance().popOneActivity(this, false);
				break;

			case R.id.rl_share:
				// Scores of 80 or more open the excellent report, and lower ones the great report;
				// for example, 75 opens the great one.
				if (scores>=80) {
					Intent intent1 = new Intent(this, ReportShareExcellentActivity.class);
					intent1.putExtra("homeworkId",homeworkId);
					intent1.putExtra("resultId",resultid);
					intent1.putExtra("TYPE",0);
					startActivity(intent1);
				}else{
					Intent intent2 = new Intent(this, ReportShareGreatActivity.class);
					intent2.putExtra("homeworkId",homeworkId);
					intent2.putExtra("resultId",resultid);
					intent2.putExtra("TYPE",0);
					startActivity(intent2);
				}
				break;

		}
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
		}

	/**
	 * Rows are reused, so every bind sets the title visibility in both branches to avoid showing a
	 * stale heading.
	 */
	class Adapter extends BaseAdapter {
		private List<Story> mList;

		public Adapter(List<Story> list) {
			mList = list;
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
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			if (view == null) {
				view = LayoutInflater.from(YukeHomeworkRecord.this).inflate(R.layout.item_yuke_record, null);
			}

			MyTextView tv_title = ViewHolder.get(view, R.id.tv_title);
			MyTextView tv_storyName = ViewHolder.get(view, R.id.tv_story_name);
			CylinderProgressView mCylinderView = ViewHolder.get(view, R.id.cylinder);
			MyTextView tv_gold = ViewHolder.get(view, R.id.tv_goldBean);

			Story story = mList.get(position);

			// Only the first story of each lesson, as flagged in dealResult, shows the lesson
			// heading.
			if (story.isShowTitle()) {
				tv_title.setVisibility(View.VISIBLE);
				tv_title.setText(story.getLessonProgress());
			} else {
				tv_title.setVisibility(View.GONE);
			}
			tv_storyName.setText(story.getStoryName());
			mCylinderView.setMaxCount(story.getQuestionNum());
			mCylinderView.setCurrentCount(story.getRightAnswerNum());
			tv_gold.setText("+" + story.getBonusGold());
			return view;
		}
	}
	/**
	 * Any exception from building the dialog is printed and swallowed, so the record screen stays
	 * open.
	 */
	private void ShowJiangLiDialog() {
		try {
			DialogUtil.ShowLilyBiDialog(YukeHomeworkRecord.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Holds the raw body string of the share-switch response.
	 */
	private String isShareOpen = "false";
	private void getShareOpens() {
		Map<String,Object> params = new HashMap<String, Object>();
		String userId = SharedPreferencesUtil.getLoginPreference(this).getString("userId", "");
		String token =SharedPreferencesUtil.getLoginPreference(this).getString("token", "");
		params.put("userId", userId);
		params.put("token", token);
		// Only one id is sent: the homework id when nonzero, otherwise the result id as text,
		// which may be "0".
		if (homeworkId != 0) {
			params.put("homeworkId", homeworkId+"");
		} else {
			params.put("resultId",resultid+"");
		}

		RequestParams rp = new RequestParams(HttpUtil.SHAREBUTTONS);
		HttpUtil.getInstance().post(this, rp, params, new MyCommonCallback(YukeHomeworkRecord.this) {
			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String json) {
				try {
					JSONObject object = new JSONObject(json);
					JSONObject header = object.getJSONObject("header");
					int status = header.getInt("status");
					if (status == 0) {
						// The body is read as a string, and only an exact "true" makes the share
						// entry visible.
						isShareOpen = object.getString("body");
						if (isShareOpen.equals("true")) {
							tv_share.setVisibility(View.VISIBLE);
						} else {
							tv_share.setVisibility(View.GONE);
						}
					} else {
						String detail = header.getString("detail");
						CommonUtil.dealStatusCode(YukeHomeworkRecord.this, 0, "" + detail);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
