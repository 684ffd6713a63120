/*
 * Shows a help screen whose only wired control is a back image. Tapping it closes the screen
 * through the shared activity manager, and every click is then reported to the analytics tracker.
 */
package com.sylavia.homework_student.activity.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class HelpCenterActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_center);
        initView();
    }

    /**
     * The back view is found after setContentView in onCreate, because the lookup needs the
     * inflated layout.
     */
    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
    }




    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                MyActivityManager.getInstance().popOneActivity(this, true);
                break;
        }
        // Runs after the switch for any view id.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
