/*
 * Final screen shown once the exam result is accepted, holding only a complete button. Both that
 * button and the back key open the main screen, passing on the paperId from the launching intent,
 * and then pop this activity through the activity manager.
 */
package com.sylavia.homework_student.activity.exam;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.activity.MainActivity;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ExamEndActivity extends BaseActivity implements View.OnClickListener{
	private Button bt_complete;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_end);
		init();
	}
	private void init() {
		bt_complete = (Button) findViewById(R.id.bt_complete);
		bt_complete.setOnClickListener(this);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent intent = new Intent(ExamEndActivity.this,MainActivity.class);
			// paperId falls back to 0 when the launching intent lacks it.
			intent.putExtra("paperId",ExamEndActivity.this.getIntent().getIntExtra("paperId",0));
			startActivity(intent);
			//设置切换动画，从左边进入，右边退出
			overridePendingTransition (R.anim.in_from_left, R.anim.out_to_right);
			//退出当前Activity
			MyActivityManager.getInstance().popOneActivity(ExamEndActivity.this,false);
			break;
		}
		// After the back case breaks, the event still reaches super.onKeyDown, so the default back
		// handling also runs after navigating and popping.
		return super.onKeyDown(keyCode, event);
		
	}
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.bt_complete:
			// This is the same navigation as the back key, but the click is not passed on to any
			// default handler.
			Intent intent =new Intent(ExamEndActivity.this,MainActivity.class);
			intent.putExtra("paperId",ExamEndActivity.this.getIntent().getIntExtra("paperId",0));
			startActivity(intent);
			//设置切换动画，从左边进入，右边退出
			overridePendingTransition (R.anim.in_from_left, R.anim.out_to_right);
			MyActivityManager.getInstance().popOneActivity(ExamEndActivity.this,false);
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);;
	}

}
