/*
 * Shows a screen with a back image; tapping it asks the shared activity manager to pop this
 * activity, and each click is then reported to the Sensors Data tracker.
 */
package com.sylavia.homework_student.activity.deprecated;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class UnFindClassActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unfind_class);
        // Must follow setContentView, because findViewById searches the inflated layout.
        initView();
    }

    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            MyActivityManager.getInstance().popOneActivity(this, true);
        }
        // Runs for every click, after any handling, whatever view was tapped.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
