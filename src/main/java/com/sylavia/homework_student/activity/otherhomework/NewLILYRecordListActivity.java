/*
 * Hosts three pages in a NoScrollViewPager: oral and read lists built by
 * NewLILYRecordListFragment, and a local page built by NewLILYRecordLocalFragment. Pages change
 * through the three tab buttons handled in onClick. Each tab click also swaps the focused
 * background and stroke colour and logs an analytics event. App.isPad picks the layout and how the
 * tabs are resized once laid out. The pager adapter asks getFragmentAtIndex for each page, and
 * that method also appends every fragment it builds to items.
 */
package com.sylavia.homework_student.activity.otherhomework;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;

import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.application.App;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.SensorDataUtil;
import com.sylavia.homework_student.widget.MagicTextView;
import com.sylavia.homework_student.widget.MyTextView;
import com.sylavia.homework_student.widget.NoScrollViewPager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class NewLILYRecordListActivity extends BaseActivity implements View.OnClickListener{
	private NoScrollViewPager mViewPager;
	private HomePageAdapter adapter;
	private MyTextView tv_back;
	private MagicTextView tv_oral, tv_read, tv_local;
	/**
	 * Appended to on each getFragmentAtIndex call, so it can grow past three entries if a page is
	 * built again.
	 */
	private List<Fragment> items=new ArrayList<>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (App.isPad) {
			setContentView(R.layout.activity_lily_record_list_pad);
		}else {
			setContentView(R.layout.activity_lily_record_list);
		}
		init();
	}

	//初始化UI控件
	private void init() {
		setButtonHeight();
		mViewPager = (NoScrollViewPager) findViewById(R.id.viewPager);
		// A limit of 3 with three pages keeps every page alive once built, so the local page is
		// created together with the others and not on first visit.
		mViewPager.setOffscreenPageLimit(3);
		adapter = new HomePageAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(adapter);
		// Only the page is selected here. No tab styling is applied until a tab is clicked.
		mViewPager.setCurrentItem(0);
		tv_back = (MyTextView) findViewById(R.id.tv_back);
		tv_back.setOnClickListener(this);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Each tab is resized in a posted task, so it reads sizes after the view has been laid out.
	 */
	private void setButtonHeight() {
		/**
		 * 按钮tab切换
		 */
		tv_oral = (MagicTextView) findViewById(R.id.tv_oral);
		tv_read = (MagicTextView) findViewById(R.id.tv_read);
		tv_local = (MagicTextView) findViewById(R.id.tv_local);
		// On a pad the height is kept and the width shrinks to four fifths, so 300 wide becomes
		// 240. Otherwise the width is kept and the height becomes two fifths of it, so 300 wide
		// gives 120 high. The new LinearLayout params carry no weight or margins from the layout.
		tv_oral.post(new Runnable() {
			public void run() {
				if (App.isPad) {
					int width = tv_oral.getWidth();
					int height = tv_oral.getHeight();
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width * 4 / 5, height);
					tv_oral.setLayoutParams(params);
				}else {
					int width = tv_oral.getWidth();
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width * 2 / 5);
					tv_oral.setLayoutParams(params);
				}

			}
		});

		tv_read.post(new Runnable() {
			public void run() {
				if (App.isPad) {
					int width = tv_read.getWidth();
					int height = tv_read.getHeight();
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width * 4 / 5, height);
					tv_read.setLayoutParams(params);
				}else {
					int width = tv_read.getWidth();
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width * 2 / 5);
					tv_read.setLayoutParams(params);
				}

			}
		});
		tv_local.post(new Runnable() {
			public void run() {
				if (App.isPad) {
					int width = tv_local.getWidth();
					int height = tv_local.getHeight();
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width * 4 / 5, height);
					tv_local.setLayoutParams(params);
				}else {
					int width = tv_local.getWidth();
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width * 2 / 5);
					tv_local.setLayoutParams(params);
				}
			}
		});
		tv_oral.setOnClickListener(this);
		tv_read.setOnClickListener(this);
		tv_local.setOnClickListener(this);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		// Each tab moves the pager to its index (0 oral, 1 read, 2 local). It gives itself the
		// focus background and orange stroke and resets the other two to normal and gray. Back
		// hands this activity to MyActivityManager.popOneActivity.
		switch (v.getId()) {
			case R.id.tv_back:
				MyActivityManager.getInstance().popOneActivity(this, true);
				break;
			case R.id.tv_oral://语课
				// Every tab logs under the same first label, with its own second label.
				SensorDataUtil.getInstance().sensorButtonClick("随身听","语课");
				mViewPager.setCurrentItem(0);
				tv_oral.setBackgroundResource(R.drawable.learn_record_focus);
				tv_read.setBackgroundResource(R.drawable.learn_record_normal);
				tv_local.setBackgroundResource(R.drawable.learn_record_normal);
				tv_oral.setStrokeColor(ContextCompat.getColor(this,R.color.orange_dark));
				tv_read.setStrokeColor(ContextCompat.getColor(this,R.color.homework_gray_dark));
				tv_local.setStrokeColor(ContextCompat.getColor(this,R.color.homework_gray_dark));
				break;
			case R.id.tv_read://阅课
				SensorDataUtil.getInstance().sensorButtonClick("随身听","阅课");
				mViewPager.setCurrentItem(1);
				tv_oral.setBackgroundResource(R.drawable.learn_record_normal);
				tv_read.setBackgroundResource(R.drawable.learn_record_focus);
				tv_local.setBackgroundResource(R.drawable.learn_record_normal);
				tv_oral.setStrokeColor(ContextCompat.getColor(this,R.color.homework_gray_dark));
				tv_read.setStrokeColor(ContextCompat.getColor(this,R.color.orange_dark));
				tv_local.setStrokeColor(ContextCompat.getColor(this,R.color.homework_gray_dark));
				break;
			case R.id.tv_local://本地
				SensorDataUtil.getInstance().sensorButtonClick("随身听","本地");
				mViewPager.setCurrentItem(2);
				tv_oral.setBackgroundResource(R.drawable.learn_record_normal);
				tv_read.setBackgroundResource(R.drawable.learn_record_normal);
				tv_local.setBackgroundResource(R.drawable.learn_record_focus);
				tv_oral.setStrokeColor(ContextCompat.getColor(this,R.color.homework_gray_dark));
				tv_read.setStrokeColor(ContextCompat.getColor(this,R.color.homework_gray_dark));
				tv_local.setStrokeColor(ContextCompat.getColor(this,R.color.orange_dark));
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	public class HomePageAdapter extends FragmentStatePagerAdapter {
		public HomePageAdapter(FragmentManager fm) {
			super(fm);

		}
		@Override
		public Fragment getItem(int position) {
			return getFragmentAtIndex(position);
		}
		@Override
		public int getCount() {
			return getFragmentCount();
		}

	}

	/**
	 * Positions 0 and 1 get list fragments with an empty list and the lesson type "oral" or
	 * "read". Any other position gets the local fragment. If building one throws, the exception is
	 * logged and null is returned to the pager.
	 */
	private Fragment getFragmentAtIndex(int currentPageIndex) {
		Fragment fragment = null;
		try{
			if(currentPageIndex==0) {
				fragment = NewLILYRecordListFragment.getInstance(new ArrayList<>(),"oral");
			}else if(currentPageIndex==1) {
				fragment = NewLILYRecordListFragment.getInstance(new ArrayList<>(),"read");
			}else {
				fragment = NewLILYRecordLocalFragment.getInstance();
			}
			items.add(fragment);
		}catch (Exception e){
			e.printStackTrace();
		}
		return fragment;
	}

	private int getFragmentCount() {
		// Must match the positions handled in getFragmentAtIndex and the three tabs in onClick.
		return 3;
	}
}
