/*
 * Presents an account security menu with two tappable targets. The back control closes the screen
 * through the shared activity manager. The change-password row records an analytics button event
 * and then opens the password screen. Both targets share this activity as their click listener, so
 * onClick tells them apart by view id.
 */
package com.sylavia.homework_student.activity.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.activity.loginandregister.SetPasswordActivity;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.SensorDataUtil;
import com.sylavia.homework_student.widget.MyTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class AccountSafeActivity extends BaseActivity implements View.OnClickListener {

    private MyTextView tv_back;
    private LinearLayout ll_changePsw;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_safe);
        initView();
    }

    private void initView() {
        tv_back = (MyTextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        ll_changePsw = (LinearLayout) findViewById(R.id.ll_changePsw);
        ll_changePsw.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                MyActivityManager.getInstance().popOneActivity(this, true);
                break;
            case R.id.ll_changePsw:
                // The event is logged before navigation, with the page label first and the button
                // label second.
                SensorDataUtil.getInstance().sensorButtonClick("账号安全", "修改密码");
                SetPasswordActivity.jump2this(this, 1);
                break;
            default:
                break;
        }
        // Runs for every click, including ids that reach the default branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
