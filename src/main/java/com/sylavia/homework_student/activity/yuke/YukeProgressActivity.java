/*
 * Lists each story of a homework with its lesson grouping and whether it is finished. newInstance
 * starts the screen with homeworkId, storyNo and reDoTime extras. init reads reDoTime and calls
 * requestNewProgress, which reads homeworkId, posts to the story-list endpoint and flattens the
 * lessons into one adapter list. In that list, the first story of every lesson carries the
 * heading. ListAdapter draws each row with an image, a name and a cylinder that is either full or
 * empty.
 */
package com.sylavia.homework_student.activity.yuke;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.model.Header;
import com.sylavia.homework_student.model.stoylist.NewLesson;
import com.sylavia.homework_student.model.stoylist.NewResult;
import com.sylavia.homework_student.model.stoylist.NewStory;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.utils.ViewHolder;
import com.sylavia.homework_student.widget.CylinderProgressView;
import com.sylavia.homework_student.widget.MyTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;

public class YukeProgressActivity extends BaseActivity implements View.OnClickListener {

	private ListView mListView;
	private MyTextView tv_back;
	/**
	 * The -1 start value is always replaced in init, where a missing extra gives 0; the value is
	 * then sent as redoTime.
	 */
	private int reDoTime = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listen_progress);
		init();
	}

	private void init() {
		mListView = (ListView) findViewById(R.id.listView);
		tv_back = (MyTextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		Intent intent = getIntent();
		// The key "reDoTime" matches the one newInstance writes.
		reDoTime = intent.getIntExtra("reDoTime", 0);
		requestNewProgress();
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			MyActivityManager.getInstance().popOneActivity(this, true);
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	

	/**
	 * Rows are recycled, so the heading and divider visibility are set on every bind.
	 */
	class ListAdapter extends BaseAdapter {

		private List<NewStory> mList;
		public ListAdapter(List<NewStory> list) {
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
				view = LayoutInflater.from(YukeProgressActivity.this).inflate(R.layout.item_listen_progress, null);
			}
			
			RoundedImageView iv_bg = ViewHolder.get(view, R.id.image);
			MyTextView storyName = ViewHolder.get(view, R.id.tv_story_name);
			MyTextView tv_title = ViewHolder.get(view, R.id.tv_title);
			CylinderProgressView cylinder = ViewHolder.get(view, R.id.cylinder);
			
			View dash = ViewHolder.get(view, R.id.dash);
			
			NewStory story = mList.get(position);
			
			// The divider appears only above a heading that is not at position 0; with lessons of
			// 2 and 3 stories, row 0 has a heading alone and row 2 has a heading plus divider.
			if (story.isShowTitle()) {
				if(position!=0){
					dash.setVisibility(View.VISIBLE);
				}else{
					dash.setVisibility(View.GONE);
				}
				
				tv_title.setVisibility(View.VISIBLE);
				tv_title.setText(story.getLessonProgress());
			} else {
				tv_title.setVisibility(View.GONE);
				dash.setVisibility(View.GONE);
			}
			
			cylinder.setMaxCount(story.getQuestionNum());
			storyName.setText(story.getStoryName());
			ImageLoader.getInstance().displayImage(story.getImageUrl(), iv_bg, CommonUtil.getDefaultOption());
			
			// Progress is all or nothing: a finished story fills the cylinder to its question
			// count, and any other story shows 0.
			if(story.isStoryFinish()){
				cylinder.setCurrentCount(story.getQuestionNum());
			}else{
				cylinder.setCurrentCount(0);
			}
			
			mList.size();
			return view;
		}
	}
	
	private void requestNewProgress() {
		// The homework id is read from the intent on each request, not stored in a field.
		int homeworkId = getIntent().getIntExtra("homeworkId", 0);
		final Map<String, Object> params = new HashMap<String, Object>();
		SharedPreferences preference = SharedPreferencesUtil.getLoginPreference(this);
		String token = preference.getString("token", "");
		String userId = preference.getString("userId", "");
		params.put("token", token);
		params.put("userId", userId);
		// redoTime is sent as an int, while homeworkId is sent as text.
		params.put("redoTime",reDoTime);
		params.put("homeworkId", homeworkId+"");
		RequestParams rP = new RequestParams(HttpUtil.GET_STORY_LIST_V3);
		HttpUtil.getInstance().post(this, rP, params, new CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException cex) {
				Log.i("", "");
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Log.i("", "");
			}

			@Override
			public void onFinished() {
				Log.i("", "");
			}

			@Override
			public void onSuccess(String json) {
				NewResult result = JSON.parseObject(json, NewResult.class);
				Header header = result.getHeader();
				int status = header.getStatus();
				if (status == 0) {
					List<NewLesson> storyList = result.getBody();
					List<NewStory> adapterList = new ArrayList<>();
					
					// Each story is stamped with its lesson's progress text and number so that the
					// adapter can draw headings without the lesson objects.
					for (NewLesson lesson : storyList) {
						List<NewStory> stories = lesson.getStories();
						for (int i=0;i<stories.size();i++) {
							NewStory story = stories.get(i);
							story.setLessonProgress(lesson.getLessonProgress());
							story.setLessonNo(lesson.getLessonProgressNo());
							
							// Both values are set explicitly, so a heading flag already on a
							// parsed story cannot carry over to a non-first row.
							story.setShowTitle(false);
							if (i == 0) {
								story.setShowTitle(true);
							}
							adapterList.add(story);
						}
					}
					mListView.setAdapter(new ListAdapter(adapterList));
				} else {
					String detail = header.getDetail();
					CommonUtil.dealStatusCode(YukeProgressActivity.this, status, detail);
				}
			}
			
		});
	}
	
	/**
	 * Starts this screen from the given activity with a slide-in from the right. The homeworkId
	 * and reDoTime extras use the keys read here.
	 */
	public static void newInstance(Activity activity,int homeworkId,String storyNo,int reDoTime) {
		Intent intent = new Intent(activity, YukeProgressActivity.class);
		intent.putExtra("homeworkId", homeworkId);
		intent.putExtra("storyNo", storyNo);
		intent.putExtra("reDoTime",reDoTime);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
	
}
