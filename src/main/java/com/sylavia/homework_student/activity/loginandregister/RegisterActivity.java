/*
 * Drives the phone-number registration screen: the user enters an 11-character phone number, asks
 * the server for an SMS code, then submits that code for verification before moving on to password
 * setup. requestVerificationCode stores the smsRecordId returned by the server and starts a
 * 60-second countdown on the get-code button. checkSmsCode later sends that id together with the
 * phone number, the typed code and the device id. When the code is verified, the returned userId
 * is saved to login preferences and SetPasswordActivity is opened. Every click goes through
 * onClick, which also reports it to the Sensors Data tracker.
 */
package com.sylavia.homework_student.activity.loginandregister;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.global.Constant;
import com.sylavia.homework_student.model.CheckLoginStatus;
import com.sylavia.homework_student.model.CheckSmsnum;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.IToast;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.MyCommonCallback;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.utils.StatusBarUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

import org.xutils.http.RequestParams;

/**
 * 注册页
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private Button bt_next;
    private ImageView iv_back;
    private TextView mJumpLogin;
    private EditText mPhoneRg;
    private EditText mNumRg;
    private Button mGetnumRg;
    /**
     * Non-null only while a countdown runs; startCountDown checks it so timers never stack, and
     * onFinish clears it.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Id of the last SMS sent, set by a successful code request and echoed back in checkSmsCode;
     * it stays 0 until a request succeeds.
     */
    private int smsRecordId;
    private boolean isCounting = false;
    private boolean canNext = false;
    private org.xutils.common.Callback.Cancelable cancelable;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // Makes the status bar translucent and asks for dark status-bar text; where that is not
        // supported, the bar is tinted semi-transparent black (alpha 0x55) instead.
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setTranslucentStatus(this);
        // 设置状态栏的字体颜色
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }
        initView();

    }

    /**
     * 初始化
     */
    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        bt_next = (Button) findViewById(R.id.bt_forward);
        bt_next.setOnClickListener(this);

        // 跳转登陆
        mJumpLogin = (TextView) findViewById(R.id.login_jump);
        mJumpLogin.setOnClickListener(this);

        // 手机号
        mPhoneRg = (EditText) findViewById(R.id.rg_phone);

        // 验证码
        mNumRg = (EditText) findViewById(R.id.rg_num);

        // 获取验证码
        mGetnumRg = (Button) findViewById(R.id.rg_getnum);
        mGetnumRg.setOnClickListener(this);

        // 输入验证码的监听
        TextWatcher codeWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only switches the next button's background between grey and normal; the button
                // stays clickable either way, and onClick does its own empty checks.
                if (TextUtils.isEmpty(mNumRg.getText().toString())) {
                    bt_next.setBackgroundResource(R.drawable.button_rg_loghui);
                } else {
                    bt_next.setBackgroundResource(R.drawable.button_rg_log);
                }
            }
        };
        mNumRg.addTextChangedListener(codeWatcher);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                MyActivityManager.getInstance().popOneActivity(RegisterActivity.this, true);
                break;
            case R.id.bt_forward:
                String phonenum = mPhoneRg.getText().toString();
                String rg_num = mNumRg.getText().toString();
                // smsRecordId is an int, so smsRid is its decimal text, for example "0" before any
                // code was requested.
                String smsRid = String.valueOf(smsRecordId);
                // Any empty field shows the same code-empty toast and skips the server call.
                if (TextUtils.isEmpty(phonenum) || TextUtils.isEmpty(rg_num) || TextUtils.isEmpty(smsRid)) {
                    Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                // 进入设置密码状态
                checkSmsCode(phonenum, rg_num);
                break;

            case R.id.rg_getnum:
                // 获取验证码
                String mPhone = mPhoneRg.getText().toString();
                // 验证电话号码
                if (!TextUtils.isEmpty(mPhone) && mPhone.length() == 11) {
                    requestVerificationCode();
                } else {
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.login_jump:
                // Opens the login screen and finishes this one, so back does not return to
                // registration; the new screen slides in from the left.
                startActivity(new Intent(this, LoginActivity.class));
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                finish();
                break;
        }
        // Runs after the switch for every click, including the early break when fields are empty.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 发送验证码
     */
    private void requestVerificationCode() {
        String phone = mPhoneRg.getText().toString();
        // Posts the phone number as "mobile" to the register-code endpoint through HttpUtil.
        RequestParams params = new RequestParams(HttpUtil.GET_REGISTER_NUM);
        HashMap<String, Object> parms = new HashMap<>();
        parms.put("mobile", phone);
        HttpUtil.getInstance().post(this, params, parms, new MyCommonCallback(getApplicationContext()) {
            @Override
            public void onSuccess(String result) {
                CheckLoginStatus get_registerNum = JSON.parseObject(result, CheckLoginStatus.class);
                Log.i("register", "请求返回结果" + get_registerNum.getHeader().getStatus());
                // A header status of 0 means success; any other status is passed with its detail
                // to CommonUtil.dealStatusCode.
                if (get_registerNum.getHeader().getStatus() == 0) {
                    CheckLoginStatus.BodyBean body = get_registerNum.getBody();
                    // Kept for checkSmsCode, which must send the same id along with the typed
                    // code.
                    smsRecordId = body.getSmsRecordId();
                    IToast.showCenter(RegisterActivity.this, "" + body.getMsg());
                    // Called on every successful request; if a countdown is already running,
                    // startCountDown leaves it untouched, so the button keeps its remaining time.
                    startCountDown();//倒计时
                } else {
                    CommonUtil.dealStatusCode(RegisterActivity.this, get_registerNum.getHeader().getStatus(), get_registerNum.getHeader().getDetail());
                }

            }

            @Override
            public void onFinished() {
                Log.i("finish", "finish");
            }
        });
    }

    /**
     * 验证码交给服务器校验，通过后保存userId再设置密码
     */
    private void checkSmsCode(String phone, String smsCode) {
        RequestParams params = new RequestParams(HttpUtil.CHECK_REGISTER_NUM);
        HashMap<String, Object> parms = new HashMap<>();
        parms.put("mobile", phone);
        parms.put("smsCode", smsCode);
        // Sends the id from the last successful code request, or 0 if none succeeded in this
        // activity.
        parms.put("smsRecordId", smsRecordId);
        parms.put("clientId", Constant.deviceId);
        HttpUtil.getInstance().post(this, params, parms, new MyCommonCallback(getApplicationContext()) {
            @Override
            public void onSuccess(String result) {
                CheckSmsnum checkSmsnum = JSON.parseObject(result, CheckSmsnum.class);
                if (checkSmsnum.getHeader().getStatus() == 0) {
                    // commit() writes synchronously, so the userId is stored before
                    // SetPasswordActivity starts; this activity is not finished, so back from
                    // password setup returns here.
                    SharedPreferencesUtil.putLoginPreference(RegisterActivity.this, "userId", String.valueOf(checkSmsnum.getBody().getUserId())).commit();
                    startActivity(new Intent(RegisterActivity.this, SetPasswordActivity.class));
                } else {
                    // Failed verification leaves the user on this screen with the same
                    // smsRecordId, so they can retype the code without requesting a new one.
                    CommonUtil.dealStatusCode(RegisterActivity.this, checkSmsnum.getHeader().getStatus(), checkSmsnum.getHeader().getDetail());
                }
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 开始倒计时
     */
    private void startCountDown() {
        // Captured by onFinish to colour the button text when the countdown ends.
        int color = Color.parseColor("#ffae2b");
        if (mCountDownTimer == null) {
            mGetnumRg.setTextSize(13);
            // Shown immediately, before the first tick replaces it.
            mGetnumRg.setText("60s" + "后再次获取");
            isCounting = true;
            // 开始倒计时
            mCountDownTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    mGetnumRg.setTextSize(12);
                    // Integer division truncates the remaining seconds, for example 42,700 ms
                    // shows 重新获取（42）.
                    mGetnumRg.setText("重新获取（" + millisUntilFinished / 1000 + "）");
                    isCounting = true;
                }

                @Override
                public void onFinish() {
                    mGetnumRg.setText("获取验证码");
                    mGetnumRg.setTextSize(13);
                    mGetnumRg.setTextColor(color);
                    // Resets the button's text, size, colour and background together so it looks
                    // ready for a new request.
                    mGetnumRg.setBackgroundResource(R.drawable.button_shape2);
                    isCounting = false;
                    // Clearing the timer lets the next successful request start a fresh countdown.
                    mCountDownTimer = null;
                }
            }.start();
        }
    }
}
