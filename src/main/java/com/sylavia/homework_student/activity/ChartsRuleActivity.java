/*
 * Static rules page whose only control is the back view; a tap closes the screen through the
 * shared activity manager and reports the click.
 */
package com.sylavia.homework_student.activity;

import android.os.Bundle;
import android.view.View;

import com.sylavia.homework_student.R;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.widget.MyTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ChartsRuleActivity extends BaseActivity implements View.OnClickListener {
    private MyTextView tv_back;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charts_rule);
        // The back view is the only one looked up; the rest of the layout needs no code.
        tv_back = (MyTextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Any other id falls to the empty default, so only the click tracking runs.
        switch (v.getId()) {
            case R.id.tv_back:
                MyActivityManager.getInstance().popOneActivity(this, true);
                break;
            default:
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
