/*
 * Screen where a logged-in user types a new password and sends it to the server. onCreate sets the
 * layout and status-bar style, then initView wires the back view and the submit button to onClick.
 * Submit calls Nextstep, which posts the stored userId with the typed password. If the reply has
 * status 0, it opens SetPasswordActivity with the "change" extra and finishes; any other status
 * shows the server's detail message.
 */
package com.sylavia.homework_student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.loginandregister.SetPasswordActivity;
import com.sylavia.homework_student.model.SetPassword;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.MyCommonCallback;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.utils.StatusBarUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

import org.xutils.http.RequestParams;

public class ChangeActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView mBackIv;

    private TextView mTitleSetpassword;

    private EditText mSetPsd;

    private Button mLoginBt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setTranslucentStatus(this);
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            //如果不支持设置深色风格 为了兼容总不能让状态条文字看不清楚, 所以这里设置一个半透明的深色
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }
        initView();
    }

    private void initView() {
        mBackIv = (ImageView) findViewById(R.id.iv_back);
        mBackIv.setOnClickListener(this);

        mTitleSetpassword = (TextView) findViewById(R.id.setpassword_title);
        mSetPsd = (EditText) findViewById(R.id.psd_set);
        mLoginBt = (Button) findViewById(R.id.bt_login);
        mLoginBt.setOnClickListener(this);
    }

    /**
     * Every click, whether or not a case matches, is reported to the click-tracking helper after
     * the switch.
     */
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Back goes through the app's activity manager instead of calling finish directly.
                MyActivityManager.getInstance().popOneActivity(ChangeActivity.this, true);
                break;
            case R.id.bt_login:
                Nextstep();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void Nextstep() {
        final String password = mSetPsd.getText().toString();
        // Only an empty field is rejected; the password is sent exactly as typed, with no trimming
        // or length check.
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(ChangeActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        HashMap<String, Object> map = new HashMap<>();
        // userId comes from the login preferences and falls back to an empty string when none is
        // saved, and the request is still sent.
        map.put("userId", SharedPreferencesUtil.getLoginPreference(this).getString("userId", ""));
        map.put("password", password);
        RequestParams requestParams = new RequestParams(HttpUtil.CHANGE_PASSWORD);
        HttpUtil.getInstance().post(this, requestParams, map, new MyCommonCallback(ChangeActivity.this) {
            @Override
            public void onSuccess(String result) {

                Log.i("changepasd", result);
                Gson gson = new Gson();
                // The reply is parsed into SetPassword, and its header status decides the outcome,
                // with 0 taken as success.
                SetPassword setPassword = gson.fromJson(result, SetPassword.class);
                if (!TextUtils.isEmpty(password)) {
                    if (setPassword.getHeader().getStatus() == 0) {
                        Intent intent = new Intent(ChangeActivity.this, SetPasswordActivity.class);
                        intent.putExtra("change", "change");
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        // Finishing after the slide transition takes this screen off the back
                        // stack, so pressing Back from SetPasswordActivity does not return here.
                        finish();
                    } else {
                        Toast.makeText(ChangeActivity.this, setPassword.getHeader().getDetail(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ChangeActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
                }
            }

            // Nothing runs here when the request ends, whatever its outcome.
            @Override
            public void onFinished() {

            }
        });

    }
}
