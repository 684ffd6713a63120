/*
 * Collects a phone number and password, checks them locally, then posts a login request; on
 * success it stores the returned user id, token value and mobile number in the login preferences
 * and opens MainActivity. Each failed check shows a short toast and stops the click, so the
 * network call runs only when every check passes. The same click handler also sends the user to
 * registration or fast login with a slide animation, or opens a login-help dialog.
 */
package com.sylavia.homework_student.activity.deprecated;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.activity.MainActivity;
import com.sylavia.homework_student.activity.loginandregister.RegisterActivity;
import com.sylavia.homework_student.model.LoginResult;
import com.sylavia.homework_student.utils.DialogUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.MyCommonCallback;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.widget.MyTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 手机号登陆页面
 */

public class NormalLoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_num_or_phone;
    private EditText et_password;
    private MyTextView tv_register;
    private MyTextView tv_fastLogin;
    private MyTextView tv_loginProblem;
    private Button bt_login;
    /**
     * Holds the handle returned by HttpUtil's post for the login request; it is assigned only when
     * a request is actually sent.
     */
    private Callback.Cancelable cancelable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nomal_login);
        initView();
    }

    private void initView() {
        et_num_or_phone = findViewById(R.id.edit_number);
        et_password = findViewById(R.id.edit_password);
        bt_login = findViewById(R.id.bt_login);
        // All four clickable views share this activity as their listener, and onClick tells them
        // apart by view id.
        bt_login.setOnClickListener(this);
        tv_register = findViewById(R.id.tv_register);
        tv_register.setOnClickListener(this);
        tv_fastLogin = findViewById(R.id.tv_fastLogin);
        tv_fastLogin.setOnClickListener(this);
        tv_loginProblem = findViewById(R.id.tv_loginProblem);
        tv_loginProblem.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_login:
                // Emptiness is tested before trimming, so input of only spaces passes here and
                // then fails the length check below: "   " is not empty, trims to "", has length
                // 0, and shows "手机号输入有误".
                String phoneNUmber = et_num_or_phone.getText().toString();
                if (TextUtils.isEmpty(phoneNUmber)) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else {
                    phoneNUmber = phoneNUmber.trim();
                    // Only the trimmed length is tested, so exactly 11 characters of any kind
                    // continue to the password checks.
                    if (!(phoneNUmber.length() == 11)) {
                        Toast.makeText(this, "手机号输入有误", Toast.LENGTH_SHORT).show();

                    } else {
                        String password = et_password.getText().toString();
                        if (TextUtils.isEmpty(password)) {
                            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();

                        } else {
                            // The trimmed password must be 6 to 16 characters inclusive: " abc123
                            // " trims to "abc123" (length 6) and passes, while a 17-character
                            // password shows the "多于16位" toast.
                            password = password.trim();
                            int length = password.length();
                            if (length < 6) {
                                Toast.makeText(this, "密码不能少于6位", Toast.LENGTH_SHORT).show();
                            } else if (length > 16) {
                                Toast.makeText(this, "密码不能多于16位", Toast.LENGTH_SHORT).show();

                            } else {
                                RequestParams requestParams = new RequestParams(HttpUtil.LOGIN);
                                // The body uses authType "1" with mobile and password, and sends
                                // the channel, push and SMS fields as fixed literal values;
                                // HttpUtil's post receives this map together with the request URL.
                                final HashMap<String, Object> map = new HashMap<>();
                                map.put("authType", "1");
                                map.put("mobile", phoneNUmber);
                                map.put("password", password);
                                map.put("channelId", "string");
                                map.put("pushUserId", "string");
                                map.put("smsCode", "string");
                                map.put("smsRecordId", "0");
                                cancelable = HttpUtil.getInstance().post(this, requestParams, map, new MyCommonCallback(getApplicationContext()) {
                                    @Override
                                    public void onSuccess(String s) {
                                        final LoginResult loginResult = JSON.parseObject(s, LoginResult.class);
                                        LoginResult.BodyBean body = loginResult.getBody();
                                        // Each value is written with commit, which is synchronous,
                                        // so all three are persisted before MainActivity is
                                        // started.
                                        SharedPreferencesUtil.putLoginPreference(NormalLoginActivity.this, "userId", body.getUserId()).commit();
                                        SharedPreferencesUtil.putLoginPreference(NormalLoginActivity.this, "token", body.getToken().getValue()).commit();
                                        SharedPreferencesUtil.putLoginPreference(NormalLoginActivity.this, "mobile", body.getMobile()).commit();

                                        // The login activity is not finished here, so it stays on
                                        // the back stack under MainActivity.
                                        Intent intent = new Intent(NormalLoginActivity.this, MainActivity.class);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onFinished() {
                                        Log.i("finish", "finish");
                                    }
                                });

                            }
                        }
                    }
                }
                break;

            case R.id.tv_register://注册
                Intent intent = new Intent(NormalLoginActivity.this, RegisterActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;

            case R.id.tv_fastLogin:
                Intent intent1 = new Intent(NormalLoginActivity.this, FastLoginActivity.class);
                startActivity(intent1);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;

            case R.id.tv_loginProblem:
                DialogUtil.showLoginProgblemDialog(this);
                break;

        }
        // Tracking runs after the switch for every click, including login taps that stopped at a
        // validation toast.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


}
