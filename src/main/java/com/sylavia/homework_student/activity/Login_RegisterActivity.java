/*
 * Hosts the login and register screens as fragments inside one container and switches between them
 * from two tab buttons. onCreate adds a login fragment only on first creation; after recreation
 * the fragment manager restores whatever was showing. Each tab click swaps the tab text colors and
 * replaces the container with a new fragment instance. The back icon returns to SplashActivity and
 * finishes this activity. Every click is then reported to the Sensors Data tracker.
 */
package com.sylavia.homework_student.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.loginandregister.SplashActivity;
import com.sylavia.homework_student.fragment.Login_Fragment;
import com.sylavia.homework_student.fragment.Register_Fragment;
import com.sylavia.homework_student.utils.StatusBarUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class Login_RegisterActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView mBackIv;
    private Button mJumpLogin;
    private Button mJumpRegister;
    private FrameLayout mLogReg;
    /**
     * Created in onCreate, but only login_fragment is ever shown (on first creation); the tab
     * switches build new instances instead.
     */
    private Login_Fragment login_fragment;
    private Register_Fragment register_fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login__register);

        initView();

        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setTranslucentStatus(this);
        // Asks for dark status-bar icons; if that call returns false, a semi-transparent black
        // status-bar color (0x55000000) is set instead.
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }
        login_fragment = new Login_Fragment();
        register_fragment = new Register_Fragment();

        // On recreation the saved fragment is restored automatically, so adding it again here
        // would put a second login fragment in the container.
        if (savedInstanceState == null) {
            addFragment(login_fragment, "login");
        }

    }

    private void initView() {
        mBackIv = (ImageView) findViewById(R.id.iv_back);
        mBackIv.setOnClickListener(this);
        mJumpLogin = (Button) findViewById(R.id.login_jump);
        mJumpLogin.setOnClickListener(this);
        mJumpRegister = (Button) findViewById(R.id.register_jump);
        mJumpRegister.setOnClickListener(this);
        mLogReg = (FrameLayout) findViewById(R.id.reg_log);
    }


    private void addFragment(Fragment fragment, String tag) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The tag "login" is set only on this first added fragment; the replace methods add
        // untagged fragments.
        fragmentTransaction.add(R.id.reg_log, fragment, tag);
        fragmentTransaction.commit();
    }

    private void replaceFragmentlogin() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = new Login_Fragment();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // No back-stack entry is added, so system back leaves the activity instead of returning to
        // the previous tab.
        transaction.replace(R.id.reg_log, fragment);
        transaction.commit();
    }

    public void removeFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Looks up by the tag "register"; only a fragment added with that exact tag matches.
        Fragment fragment = fragmentManager.findFragmentByTag("register");
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.remove(fragment);
        fragmentTransaction.commit();
    }


    private void replaceFragmentregister() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = new Register_Fragment();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Replaces whatever occupies reg_log, so the login fragment from onCreate or an earlier
        // tab switch is removed.
        transaction.replace(R.id.reg_log, fragment);
        transaction.commit();

    }

    @Override
    public void onBackPressed() {
        // No fragment transaction here uses the back stack, so this behaves as the default back
        // press and finishes the activity.
        super.onBackPressed();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int grayColor;
        int darkColor;
        switch (v.getId()) {
            case R.id.iv_back:
                // finish removes this screen from the task, so pressing back on SplashActivity
                // will not reopen it; the animations slide the new screen in from the left.
                startActivity(new Intent(this, SplashActivity.class));
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                finish();
                break;
            case R.id.login_jump:
                // The selected tab gets dark text (#333333) and the other tab gray (#999999); the
                // register case mirrors this.
                grayColor = Color.parseColor("#999999");
                darkColor = Color.parseColor("#333333");
                mJumpRegister.setTextColor(grayColor);
                mJumpLogin.setTextColor(darkColor);
                replaceFragmentlogin();
                break;
            case R.id.register_jump:
                grayColor = Color.parseColor("#999999");
                darkColor = Color.parseColor("#333333");
                mJumpRegister.setTextColor(darkColor);
                mJumpLogin.setTextColor(grayColor);
                replaceFragmentregister();
                break;

            default:
                break;

        }
        // Sits after the switch so every click is reported, including ids that hit the default
        // branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
