/*
 * Shows a static about screen. At creation, its version line is filled from the installed
 * package's versionName, and its back control closes the screen through the shared activity
 * manager. The layout is inflated in onCreate before initView, because the view lookups need it.
 */
package com.sylavia.homework_student.activity.settings;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.widget.MyTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    private MyTextView tv_back;
    private MyTextView tv_version;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initView();
    }

    private void initView() {
        tv_back = (MyTextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_version = (MyTextView) findViewById(R.id.version);
        // Looks up this app's own package with no extra flags. If the lookup throws, the stack
        // trace is printed and the version view keeps whatever text the layout gave it.
        try {
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
            String versionName = packageInfo.versionName;
            tv_version.setText("LILY学生V" + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }




    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                MyActivityManager.getInstance().popOneActivity(this, true);
                break;
        }
        // Reported for every click, after the switch.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
