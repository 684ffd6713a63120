/*
 * Shows the answer sheet for one story of an exam and drives its submission. It reads the answers,
 * the done count and the exam ids from the launching intent, fills a grid and a done/total
 * counter, and picks the button label from that count and the time-over flag. Submitting first
 * posts the current story's answers. When the server accepts them, the code checks the locally
 * stored story list. It then either advances to the next story's introduction or posts all locally
 * stored answers as the final result, deletes the local record and opens the end screen.
 */
package com.sylavia.homework_student.activity.exam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.sylavia.homework_student.Interface.OnDialogClickListener;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.db.ExamDao;
import com.sylavia.homework_student.global.Constant;
import com.sylavia.homework_student.model.Header;
import com.sylavia.homework_student.model.uploadHomework.MidResult;
import com.sylavia.homework_student.model.uploadexam.Exam;
import com.sylavia.homework_student.model.uploadexam.ExamAnswer;
import com.sylavia.homework_student.model.yukeRecords.Result;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.MyCommonCallback;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.widget.MyTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.http.RequestParams;
import org.xutils.x;

//考试答题卡
public class ExamDatikaActivity extends BaseActivity implements View.OnClickListener{
	private GridView gridView;
	private ExamDatikaGridAdapter adapter;
	private ArrayList<ExamAnswer> answerses;
	private Intent intent;
	private MyTextView tv_back;
	private int hasDoneCnt=0;
	private int size;
	private MyTextView tv_done;
	private Button bt_continue;
	/**
	 * Static, so it is held by the class rather than the instance; each launch overwrites it in
	 * init, and it decides whether the back key and the back label may leave this screen.
	 */
	private static boolean mIsTimeOver;
	private OnDialogClickListener quitListener;
	private String storyNo;
	private int paperId;
	/**
	 * Guards midSubmit against overlapping posts: it is cleared when a request starts and set
	 * again in onFinished, whatever the outcome.
	 */
	private boolean canSubmit = true;
	private int examPlanId;
	private boolean makeUp;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_datika);
		init();
	}
	private void init() {
		gridView=(GridView) findViewById(R.id.grid);
		tv_back = (MyTextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		intent=getIntent();
		storyNo=intent.getStringExtra("storyNo");
		// Answers for the current story, passed as a parcelable list by newInstance; both the grid
		// and the total count come from this list.
		answerses=intent.getParcelableArrayListExtra("result");
		hasDoneCnt=intent.getIntExtra("hasDoneCnt", 0);
		mIsTimeOver=intent.getBooleanExtra("isTimeOver",false);
		paperId=intent.getIntExtra("examPaperId",0);
		examPlanId=intent.getIntExtra("examPlanId",0);
		makeUp=intent.getBooleanExtra("makeUp",false);
		adapter=new ExamDatikaGridAdapter(ExamDatikaActivity.this,answerses);
		gridView.setAdapter(adapter);
		
		size=answerses.size();
		
		tv_done = (MyTextView) findViewById(R.id.tv_done);
		// The counter reads done/total with the done number highlighted, e.g. 3 done of 10 answers
		// shows 已做3/10.
		String htmlStr = "<font color='#333333'>已做</font>"+"<font color='#00a3e7'>"+hasDoneCnt+"</font><font color='#333333'>/"+size+"</font>";
		tv_done.setText(Html.fromHtml(htmlStr));
		bt_continue = (Button) findViewById(R.id.bt_continue);
		bt_continue.setOnClickListener(this);
		// The label doubles as state, since onClick compares it to 继续做题 to choose between going
		// back and submitting. With 10 of 10 answered, or once time is over, it reads 提交试卷.
		bt_continue.setText((hasDoneCnt==size)?"提交试卷":"继续做题");
		if(mIsTimeOver){
			bt_continue.setText("提交试卷");
		}
		
		quitListener = new OnDialogClickListener() {
			@Override
			public void onConfirm() {
				MyActivityManager.getInstance().popOneActivity(ExamDatikaActivity.this,true);
			}
			@Override
			public void onCancel() {
			}
		};
	}
	/**
	 * Counts non-overlapping matches of findText compiled as a regular expression, so characters
	 * with regex meaning are not matched literally; submitExam passes "," to count separators,
	 * e.g. "a,b,c" gives 2.
	 */
	public static int appearNumber(String srcText, String findText) {
		int count = 0;
		Pattern p = Pattern.compile(findText);
		Matcher m = p.matcher(srcText);
		while (m.find()) {
			count++;
		}
		return count;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back returns false without calling super, so the default back handling never runs:
		// before time-over the screen is popped through the activity manager, and after time-over
		// the key does nothing.
		case KeyEvent.KEYCODE_BACK:
			if(!mIsTimeOver){
                //不是因为超时结束
				MyActivityManager.getInstance().popOneActivity(ExamDatikaActivity.this,true);
			}
			return false;
			default:
				break;
		}
		return super.onKeyDown(keyCode, event);

	}
	/**中段提交
	 */
	private void midSubmit() {
		if (!canSubmit) {
			return;
		}
		canSubmit = false;
		Exam exam = new Exam();
		exam.setStoryNo(storyNo);
		exam.setPaperId(paperId);
		exam.setExamPlanId(examPlanId);

		// Only this story's answers from the intent go into this request; the final request in
		// completeExam sends the answers stored in the local database instead.
		exam.setExamAnswers(answerses);
		exam.setMakeUp(makeUp);
		RequestParams params = new RequestParams(HttpUtil.SUBMIT_EXAM_STORY_RESULT);
		Map<String, Object> map = new HashMap<>();
		String userId = SharedPreferencesUtil.getLoginPreference(ExamDatikaActivity.this).getString("userId","");
		String token = SharedPreferencesUtil.getLoginPreference(ExamDatikaActivity.this).getString("token", "");
		map.put("userId", userId);
		map.put("token", token);
		map.put("clientId", Constant.deviceId);
		map.put("osType","Android");
		map.put("examStoryResultSpec", exam);
		String json = JSON.toJSONString(map);
		params.setBodyContent(json);
		x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
			
			@Override
			public void onSuccess(String result) {
				Log.i("ExamDatika:mid", result);
				MidResult responseBean = JSON.parseObject(result, MidResult.class);
				Header header = responseBean.getHeader();
				int status = header.getStatus();
				// Status 0 and status 805 both move on to submitExam; any other status goes to the
				// shared status handler, and the exam does not advance.
				if (status == 0) {
					//正常响应
					submitExam();
				}else if (status == 805) {
					submitExam();
				}else {
					//异常响应
					CommonUtil.dealStatusCode(ExamDatikaActivity.this, header.getStatus(), header.getDetail());
				}
				
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Log.i("", "");
			}
			
			@Override
			public void onCancelled(CancelledException cex) {
				Log.i("", "");
			}
			
			@Override
			public void onFinished() {
				canSubmit = true;
			}
		});
	}
	//考试完成，进行提交
	private void completeExam(){
		ExamDao dao=new ExamDao(ExamDatikaActivity.this);
		// All answers are read back from the local exam database rather than taken from the
		// intent, and the DAO is closed before the network call because only the built Exam is
		// sent.
		ArrayList<ExamAnswer> list=dao.queryAnswers();

		Exam exam=new Exam();
		
		exam.setExamPlanId(examPlanId);
		exam.setAnswers(list);
		exam.setPaperId(paperId);

		dao.close();
		Map<String, Object> map = new HashMap<>();
		String userId = SharedPreferencesUtil.getLoginPreference(ExamDatikaActivity.this).getString("userId","");
		String token = SharedPreferencesUtil.getLoginPreference(ExamDatikaActivity.this).getString("token", "");
		map.put("userId", userId);
		map.put("token", token);
		map.put("clientId", Constant.deviceId);
		map.put("osType","Android");
		map.put("examResultSpec", exam);
		RequestParams params=new RequestParams(HttpUtil.SUBMIT_EXAM_RESULT);
		String json = JSON.toJSONString(map);
		params.setBodyContent(json);
		x.http().post(params, new MyCommonCallback(getApplicationContext()){
			@Override
			public void onSuccess(String result) {
				Log.i("onSuccess", result);
				Result res=JSON.parseObject(result, Result.class);
				Header header = res.getHeader();
				// The local record for this paper is deleted only on status 0, so after any other
				// status the stored answers and story index stay in the database.
				if(header.getStatus()==0){
					
					ExamDao dao=new ExamDao(ExamDatikaActivity.this);
					dao.deleteExam(paperId);
					dao.close();

					Intent intent=new Intent(ExamDatikaActivity.this,ExamEndActivity.class);
					intent.putExtra("paperId",paperId);
					startActivity(intent);
					//设置切换动画，从右边进入，左边退出
					overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
					//退出当前Activity
					MyActivityManager.getInstance().popOneActivity(ExamDatikaActivity.this,false);
				}else{
					CommonUtil.dealStatusCode(ExamDatikaActivity.this, header.getStatus(), header.getDetail());
				}
			}

			@Override
			public void onFinished() {
				Log.i("onFinished", "onFinished");
			}
		});
	}
	//跳转到下一套故事，若已是最后一套则提交考试
	private void submitExam() {
	    ExamDao dao=new ExamDao(ExamDatikaActivity.this);
	    // storyNoIndex and storyNoList come from the local record for this paper; the casts
	    // require an Integer and a String to be stored under those keys.
	    HashMap<String, Object> exam=dao.getExam(paperId);
	    int storyNoIndex=(int)exam.get("storyNoIndex");
	    String strNoList=(String)exam.get("storyNoList");
	    int H=appearNumber(strNoList, ",");
	    // With n commas the list holds n+1 stories, so an index of n or above means the last one:
	    // for "a,b,c" H is 2, index 2 completes the exam, and index 0 or 1 advances.
	    if(storyNoIndex>=H){
	        //为最后一套故事
	        dao.close();
	        //考试完成，进行提交
	        completeExam();
	    }else{
	        //进一步更新当前故事的索引
	        dao.updateStoryIndex(paperId);
	        // The stored index is advanced while the DAO is still open, and the DAO is closed
	        // before navigating away.
	        dao.close();
	        
	        Intent intent=new Intent(ExamDatikaActivity.this,ExamIntroduceActivity.class);
	        intent.putExtra("examPaperId",paperId);
	        intent.putExtra("examPlanId",examPlanId);
	        intent.putExtra("makeUp",makeUp);
	        // endTimeType is forwarded from this activity's own intent, which newInstance copied
	        // from its caller.
	        intent.putExtra("endTimeType",getIntent().getIntExtra("endTimeType",0));
	        startActivity(intent);
	        //设置切换动画，从右边进入，左边退出
	        overridePendingTransition (R.anim.in_from_right, R.anim.out_to_left);
	        //退出当前Activity
	        MyActivityManager.getInstance().popOneActivity(ExamDatikaActivity.this,false);
	    }
	}
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_back:
			// This follows the same rule as the back key: after time-over, tapping the back label
			// does nothing.
			if(!mIsTimeOver){
                //不是因为超时结束
				MyActivityManager.getInstance().popOneActivity(ExamDatikaActivity.this,true);
			}
			break;
			case R.id.bt_continue:
				// The choice rests on the label text set in init, so changing either string must
				// keep the two in step.
				if("继续做题".equals(bt_continue.getText().toString())){
					MyActivityManager.getInstance().popOneActivity(ExamDatikaActivity.this,true);
				}else{
					midSubmit();
				}
				
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);;
	}
	/**
	 * Starts the answer sheet with every extra that init reads. endTimeType is copied from the
	 * calling activity's intent so that submitExam can pass it on to the next story's screen.
	 */
	public static void newInstance(Activity activity,ArrayList<ExamAnswer> result,boolean isTimeOver,int hasDoneCnt,String storyNo,int paperId,boolean makeUp,int examPlanId) {
		Intent intent = new Intent(activity, ExamDatikaActivity.class);
		intent.putParcelableArrayListExtra("result", result);
		intent.putExtra("hasDoneCnt", hasDoneCnt);
		intent.putExtra("isTimeOver",isTimeOver);
		intent.putExtra("storyNo",storyNo);
		intent.putExtra("makeUp",makeUp);
		intent.putExtra("examPaperId",paperId);
		intent.putExtra("examPlanId",examPlanId);
		intent.putExtra("endTimeType",activity.getIntent().getIntExtra("endTimeType",0));
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
	}

}
