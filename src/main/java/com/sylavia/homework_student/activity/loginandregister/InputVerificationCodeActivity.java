/*
 * Handles the SMS-code step of a first login. The screen opens with a phone number and an
 * smsRecordId passed in the Intent, shows a "code sent" toast and starts a 60-second resend
 * countdown at once. Once the typed code is exactly 6 characters, Next calls login, which posts
 * the phone, code and current smsRecordId. On success it saves userId, token and mobile before
 * opening SetPasswordActivity. Tapping the countdown label after it expires requests a new code,
 * replaces smsRecordId and restarts the countdown.
 */
package com.sylavia.homework_student.activity.loginandregister;

import android.content.Intent;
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

import com.alibaba.fastjson.JSON;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.global.Constant;
import com.sylavia.homework_student.model.LoginResult;
import com.sylavia.homework_student.model.VerificationCode;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.IToast;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.MyCommonCallback;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.widget.MyTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

import org.xutils.http.RequestParams;

public class InputVerificationCodeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private Button bt_next;

    private MyTextView tv_countDown;
    /**
     * Gates the resend click: it is true from the start of a countdown until onFinish.
     */
    private boolean isCounting = false;
    private CountDownTimer mCountDownTimer;

    // 网络数据相关变量
    private String phone;
    /**
     * Starts from the Intent value and is replaced by each successful resend, so login sends the
     * id of the latest code.
     */
    private int smsRecordId;
    /**
     * True only while the code field holds exactly 6 characters; it gates the Next click.
     */
    private boolean canNext = false;

    private MyTextView tv_phone;
    private EditText et_verificationCode;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_verification_code);

        initView();

    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        et_verificationCode = (EditText) findViewById(R.id.et_verificationCode);

        bt_next = (Button) findViewById(R.id.bt_next);
        bt_next.setOnClickListener(this);

        tv_phone = (MyTextView) findViewById(R.id.tv_phone);
        Intent intent = getIntent();
        // getIntExtra falls back to 0 when the caller passed no record id.
        smsRecordId = intent.getIntExtra("smsRecordId", 0);
        phone = intent.getStringExtra("phone");
        // Without a phone only the generic first-login text is shown; otherwise the number is
        // appended after formatting by CommonUtil.formatPhone.
        if (TextUtils.isEmpty(phone)) {
            tv_phone.setText("您是第一次登陆");
        } else {
            tv_phone.setText("您是第一次登陆，已向" + CommonUtil.formatPhone(phone));
        }
        IToast.showCenter(this, "验证码已发送");
        tv_countDown = (MyTextView) findViewById(R.id.tv_countDown);
        tv_countDown.setOnClickListener(this);
        tv_countDown.setBackgroundResource(R.drawable.homework_button_gray);
        // The countdown starts on entry, alongside the "code sent" toast, without any request from
        // this screen.
        startCountDown();

        et_verificationCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Length is checked after each edit. For example, 5 characters keep Next grey, a
                // 6th turns it orange, and a 7th greys it again.
                if (s != null && s.length() == 6) {
                    bt_next.setBackgroundResource(R.drawable.button_corner_orange_selector);
                    canNext = true;
                } else {
                    bt_next.setBackgroundResource(R.drawable.homework_button_gray);
                    canNext = false;
                }
            }
        });
    }


    private void startCountDown() {
        if (mCountDownTimer == null) {
            tv_countDown.setText("60s后再次获取");
            isCounting = true;
            // The label is never disabled; the isCounting flag checked in onClick is what blocks
            // resends during the 60 seconds.
            mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    tv_countDown.setText(millisUntilFinished / 1000 + "s后再次获取");
                    isCounting = true;
                }

                @Override
                public void onFinish() {
                    tv_countDown.setText("获取验证码");
                    tv_countDown.setBackgroundResource(R.drawable.blue_solid);
                    isCounting = false;
                    // Clearing the timer lets the next successful resend start a new countdown.
                    mCountDownTimer = null;
                }
            }.start();
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_back:
                MyActivityManager.getInstance().popOneActivity(this, true);
                break;
            case R.id.bt_next:
                if (canNext) {
                    login();
                }
                break;
            case R.id.tv_countDown:
                // 倒计时中无法重新获取
                if (!isCounting) {
                    // The label turns grey before the request is sent; it turns blue again only
                    // when a later countdown finishes.
                    tv_countDown.setBackgroundResource(R.drawable.homework_button_gray);
                    requestVerificationCode();
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Resends a code through SEND_AUTH_CODE for the phone taken from the Intent. On status 0 it
     * replaces smsRecordId and restarts the countdown; otherwise it passes the status and detail
     * to CommonUtil.dealStatusCode.
     */
    private void requestVerificationCode() {
        RequestParams params = new RequestParams(HttpUtil.SEND_AUTH_CODE);
        HashMap<String, Object> map = new HashMap<>();
        map.put("mobile", phone);
        HttpUtil.getInstance().post(this, params, map, new MyCommonCallback(getApplicationContext()) {
            @Override
            public void onSuccess(String result) {
                Log.i("", "");
                VerificationCode verificationCode = JSON.parseObject(result, VerificationCode.class);

                if (verificationCode.getHeader().getStatus() == 0) {
                    VerificationCode.BodyBean body = verificationCode.getBody();
                    smsRecordId = body.getSmsRecordId();
                    IToast.showCenter(InputVerificationCodeActivity.this, "验证码已发送");
                    startCountDown();
                } else {
                    CommonUtil.dealStatusCode(InputVerificationCodeActivity.this, verificationCode.getHeader().getStatus(), verificationCode.getHeader().getDetail());
                }
            }

            @Override
            public void onFinished() {
                Log.i("finish", "finish");
            }
        });
    }

    // 登录
    private void login() {
        // These checks only reject empty input; the 6-character rule is enforced solely through
        // canNext.
        Editable etInput = et_verificationCode.getText();
        if (etInput == null) {
            IToast.showCenter(InputVerificationCodeActivity.this, "请输入验证码");
            return;
        }
        String str = etInput.toString();
        if (str.length() == 0) {
            IToast.showCenter(InputVerificationCodeActivity.this, "请输入验证码");
            return;
        }
        RequestParams params = new RequestParams(HttpUtil.LOGIN);
        HashMap<String, Object> map = new HashMap<>();
        map.put("authType", "0");
        map.put("mobile", phone);
        map.put("channelId", "string");
        map.put("pushUserId", "string");
        map.put("smsCode", str);
        // The record id is sent as a string in this request.
        map.put("smsRecordId", String.valueOf(smsRecordId));
        map.put("jpushId", Constant.registrationID);
        HttpUtil.getInstance().post(this, params, map, new MyCommonCallback(getApplicationContext()) {
            @Override
            public void onSuccess(String result) {
                Log.i("", "");
                LoginResult loginResult = JSON.parseObject(result, LoginResult.class);

                if (loginResult.getHeader().getStatus() == 0) {
                    LoginResult.BodyBean body = loginResult.getBody();
                    // Each preference is committed synchronously, in the order userId, token,
                    // mobile, before SetPasswordActivity.jump2this is called with 0.
                    SharedPreferencesUtil.putLoginPreference(InputVerificationCodeActivity.this, "userId", body.getUserId()).commit();
                    SharedPreferencesUtil.putLoginPreference(InputVerificationCodeActivity.this, "token", body.getToken().getValue()).commit();
                    SharedPreferencesUtil.putLoginPreference(InputVerificationCodeActivity.this, "mobile", body.getMobile()).commit();
                    SetPasswordActivity.jump2this(InputVerificationCodeActivity.this, 0);
                } else {
                    CommonUtil.dealStatusCode(InputVerificationCodeActivity.this, loginResult.getHeader().getStatus(), loginResult.getHeader().getDetail());
                }
            }

            @Override
            public void onFinished() {
                Log.i("finish", "finish");
            }
        });


    }
}
