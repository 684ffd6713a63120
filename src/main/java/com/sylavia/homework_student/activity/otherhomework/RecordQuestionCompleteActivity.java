/*
 * Shows the finished screen after a reading recording question homework; its single continue
 * button pops this activity through MyActivityManager and reports the click to analytics.
 */
package com.sylavia.homework_student.activity.otherhomework;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 阅读录音提问作业完成
 */

public class RecordQuestionCompleteActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_question_complete);
        Button bt_continue= (Button) findViewById(R.id.bt_continue);//继续
        bt_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MyActivityManager.getInstance().popOneActivity(RecordQuestionCompleteActivity.this,true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
