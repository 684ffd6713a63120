/*
 * Shows a welcome screen with an animated GIF sized from the screen width, and opens either the
 * login screen or the registration screen depending on which control is tapped. initView wires
 * both controls to this activity's onClick and fixes the GIF's height. Each tap is reported to the
 * analytics helper after navigation starts.
 */
package com.sylavia.homework_student.activity.loginandregister;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.activity.Login_RegisterActivity;
import com.sylavia.homework_student.model.ScreenInfo;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.widget.MyTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import pl.droidsonroids.gif.GifImageView;

public class SplashActivity extends BaseActivity implements View.OnClickListener {
    private Button bt_login;
    private MyTextView tv_register;
    private ScreenInfo screenInfo;
    private GifImageView iv_gif;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initView();
    }

    private void initView() {
        bt_login = (Button) findViewById(R.id.bt_login);
        bt_login.setOnClickListener(this);
        tv_register = (MyTextView) findViewById(R.id.tv_register);
        tv_register.setOnClickListener(this);
        // Screen info is needed before the GIF's layout params can be built.
        screenInfo = CommonUtil.getScreenInfo(this);
        iv_gif = (GifImageView) findViewById(R.id.iv_gif);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, screenInfo.getWidth() * 67 / 75);
        iv_gif.setLayoutParams(layoutParams);
        iv_gif.setFreezesAnimation(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_login:
                Intent t = getIntent();
                // This rewrites an existing "from" extra on this activity's own intent only. The
                // login intent started below is a fresh one with no extras.
                if (t.hasExtra("from")) {
                    t.putExtra("from", "jpush");
                }
                startActivity(new Intent(this, Login_RegisterActivity.class));
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.tv_register:
                startActivity(new Intent(this, RegisterActivity.class));
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
        }
        // Tracking runs for every tap, including views that match neither case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
