/*
 * Runs the forgot-password step: the user enters a phone number, asks the server for an SMS code,
 * then submits that code for checking before moving on to SetPasswordActivity. Both
 * requestVerificationCode and ChecksmsCode strip the display spaces from the phone field and post
 * through HttpUtil. The first stores the server's smsRecordId and the second sends it back, so a
 * code request should succeed before Next is pressed; otherwise the field's default of 0 is sent.
 * A successful code request also starts a 60-second timer that locks the get-code button. Two text
 * watchers keep the phone number grouped as 3-4-4 and recolour the Next button.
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
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.activity.Login_RegisterActivity;
import com.sylavia.homework_student.global.Constant;
import com.sylavia.homework_student.model.CheckSmsnum;
import com.sylavia.homework_student.model.CheckLoginStatus;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.MyCommonCallback;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.utils.StatusBarUtil;
import com.sylavia.homework_student.widget.MyTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

import org.xutils.http.RequestParams;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private Button bt_next;

    private MyTextView tv_countDown;
    private boolean isCounting = false;
    /**
     * Non-null only while a countdown runs. startCountDown checks it so that a second successful
     * request cannot start a parallel timer, and onFinish clears it.
     */
    private CountDownTimer mCountDownTimer;
    private Button mGetnumRg;
    private EditText mNumRg;
    private EditText mPhoneRg;
    private Button mNextRegister;

    // 网络数据相关变量
    private String phone;
    /**
     * Record id returned by the last successful code request and echoed in the check call; it
     * stays 0 until a request succeeds.
     */
    private int smsRecordId;
    private boolean canNext = false;

    private MyTextView tv_phone;
    private EditText et_verificationCode;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        //沉浸式状态栏
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        //设置状态栏透明
        StatusBarUtil.setTranslucentStatus(this);
        //一般的手机的状态栏文字和图标都是白色的, 可如果你的应用也是纯白色的, 或导致状态栏文字看不清

        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            //如果不支持设置深色风格 为了兼容总不能让状态栏白白的看不清, 于是设置一个状态栏颜色为半透明,

            //这样半透明+白=灰, 状态栏的文字能看得清
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }

        initView();

    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        mPhoneRg = (EditText) findViewById(R.id.rg_phone);
        mNumRg = (EditText) findViewById(R.id.rg_num);
        mGetnumRg = (Button) findViewById(R.id.rg_getnum);
        mGetnumRg.setOnClickListener(this);
        mNextRegister = (Button) findViewById(R.id.register_next);
        mNextRegister.setOnClickListener(this);

        // Inserts a space after the 3rd and 7th digits so the field reads 3-4-4. For example,
        // typing a fourth digit into "138" gives "1381", which becomes "138 1". Deleting back over
        // a group boundary leaves "138 ", and the trailing space is removed to give "138".
        mPhoneRg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String contents = s.toString();
                int length = contents.length();
                if (length == 4) {
                    if (contents.substring(3).equals(" ")) {
                        contents = contents.substring(0, 3);
                        // setText re-enters this watcher, but the new length (5 or 3) matches
                        // neither branch, so there is no loop. setSelection keeps the caret at the
                        // end after the text is replaced.
                        mPhoneRg.setText(contents);
                        mPhoneRg.setSelection(contents.length());
                    } else {//避免直接粘贴一段号码进来的时候容易出错，如果号码中间没有空格会自动补上
                        contents = contents.substring(0, 3) + " " + contents.substring(3);
                        mPhoneRg.setText(contents);
                        mPhoneRg.setSelection(contents.length());
                    }
                    // 当输入第8位数字的时候
                } else if (length == 9) {
                    if (contents.substring(8).equals(" ")) {
                        contents = contents.substring(0, 8);
                        mPhoneRg.setText(contents);
                        mPhoneRg.setSelection(contents.length());
                    } else {//避免直接粘贴一段号码进来的时候容易出错，如果号码中间没有空格会自动补上
                        // The same rule applies at the second boundary: "138 12345" becomes "138
                        // 1234 5", and "138 1234 " is trimmed to "138 1234".
                        contents = contents.substring(0, 8) + " " + contents.substring(8);
                        mPhoneRg.setText(contents);
                        mPhoneRg.setSelection(contents.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // One watcher instance is shared by both fields, so the Next button's background is
        // re-evaluated whenever either field changes.
        TextChange textChange = new TextChange();
        mNumRg.addTextChangedListener(textChange);
        mPhoneRg.addTextChangedListener(textChange);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Back opens the login/register screen with a slide-to-right transition and
                // finishes this activity.
                startActivity(new Intent(ForgetPasswordActivity.this, Login_RegisterActivity.class));
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                finish();
                break;


            case R.id.rg_getnum:
                // Only emptiness is checked here; the number's format is not checked before the
                // request.
                if (!TextUtils.isEmpty(mPhoneRg.getText().toString())) {
                    requestVerificationCode();
                } else {
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.register_next:
                if (!TextUtils.isEmpty(mPhoneRg.getText().toString())) {
                    ChecksmsCode();
                } else {
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        // Runs after the switch, so every click on a registered view is reported to the analytics
        // SDK, whether or not a case matched.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Submits the typed SMS code with the phone and the stored smsRecordId. On status 0 it saves
     * the returned userId under "userId" in the login preferences and opens SetPasswordActivity
     * with the extra "new". Otherwise it shows the server detail and hands the status to
     * CommonUtil.dealStatusCode.
     */
    private void ChecksmsCode() {
        // Spaces added by the formatting watcher are stripped, so "138 1234 5678" is sent as
        // "13812345678".
        final String phone = mPhoneRg.getText().toString().replace(" ", "");
        final String mnumGet = mNumRg.getText().toString();

        Log.i("checkregister", "修改后号码" + phone);

        RequestParams params = new RequestParams(HttpUtil.CHECK_REGISTER_NUM);
        HashMap<String, Object> map = new HashMap<>();
        map.put("mobile", phone);
        map.put("smsCode", mnumGet);
        map.put("smsRecordId", smsRecordId);
        map.put("clientId", Constant.deviceId);
        HttpUtil.getInstance().post(this, params, map, new MyCommonCallback(this) {

            @Override
            public void onSuccess(String result) {
                Log.i("checkregister", "请求返回结果" + result);
                Gson gson = new Gson();
                CheckSmsnum checkSmsnum = gson.fromJson(result, CheckSmsnum.class);
                // This empty check runs only after the server has replied, and it tests the values
                // captured when the request was built.
                if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(mnumGet)) {

                    if (checkSmsnum.getHeader().getStatus() == 0) {
                        long userId = checkSmsnum.getBody().getUserId();
                        // The numeric userId is stored as its decimal string, e.g. 1024 becomes
                        // "1024".
                        String userId_short = String.valueOf(userId);
                        // commit() writes the preference synchronously, before the next screen is
                        // started.
                        SharedPreferencesUtil.putLoginPreference(ForgetPasswordActivity.this, "userId", userId_short) .commit();
                        Intent intent = new Intent(ForgetPasswordActivity.this, SetPasswordActivity.class);
                        intent.putExtra("new", "new");
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

                    } else {
                        Toast.makeText(ForgetPasswordActivity.this, checkSmsnum.getHeader().getDetail(), Toast.LENGTH_SHORT).show();
                        CommonUtil.dealStatusCode(ForgetPasswordActivity.this, checkSmsnum.getHeader().getStatus(), checkSmsnum.getHeader().getDetail());
                    }

                } else {
                    Toast.makeText(ForgetPasswordActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onFinished() {
                Log.i("finish", "finish");
            }
        });
    }

    /**
     * Asks the FORGETPAW endpoint to send a code to the space-stripped phone. On status 0 it keeps
     * the smsRecordId for ChecksmsCode, starts the countdown and shows the body's message;
     * otherwise it shows the header detail.
     */
    private void requestVerificationCode() {
        String phone = mPhoneRg.getText().toString().replace(" ", "");
        RequestParams params = new RequestParams(HttpUtil.FORGETPAW);
        HashMap<String, Object> map = new HashMap<>();
        map.put("mobile", phone);
        HttpUtil.getInstance().post(this, params, map, new MyCommonCallback(this) {
            @Override
            public void onSuccess(String result) {
                Log.i("forgetpassword", "请求返回结果" + result);
                // Parsed with fastjson into CheckLoginStatus, whereas ChecksmsCode parses its
                // reply with Gson.
                CheckLoginStatus get_registerNum = JSON.parseObject(result, CheckLoginStatus.class);

                if (get_registerNum.getHeader().getStatus() == 0) {
                    CheckLoginStatus.BodyBean body = get_registerNum.getBody();
                    smsRecordId = body.getSmsRecordId();
                    startCountDown();
                    Toast.makeText(ForgetPasswordActivity.this, body.getMsg(), Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(ForgetPasswordActivity.this, get_registerNum.getHeader().getDetail(), Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onFinished() {
                Log.i("finish", "finish");
            }
        });
    }

    /**
     * Locks the get-code button for 60 seconds, ticking once per second. It does nothing if a
     * timer is already running, so repeated successes do not reset the count.
     */
    private void startCountDown() {
        final int color = Color.parseColor("#ffae2b");
        if (mCountDownTimer == null) {
            mGetnumRg.setTextSize(13);
            mGetnumRg.setText("60s后再次获取");
            isCounting = true;
            mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    mGetnumRg.setTextSize(12);
                    // Shows whole seconds left by integer division, e.g. 42800 ms displays as
                    // 重新获取42.
                    mGetnumRg.setText("重新获取" + millisUntilFinished / 1000);
                    isCounting = true;
                    // Disabling on every tick keeps the button locked for the whole countdown.
                    mGetnumRg.setEnabled(false);
                }

                @Override
                public void onFinish() {
                    mGetnumRg.setText("获取验证码");
                    mGetnumRg.setTextSize(13);
                    mGetnumRg.setTextColor(color);
                    mGetnumRg.setBackgroundResource(R.drawable.button_shape2);
                    isCounting = false;
                    // Clearing the timer lets the next successful request start a fresh countdown.
                    mCountDownTimer = null;
                    mGetnumRg.setEnabled(true);

                }
            }.start();

        }
    }


    /**
     * Watcher shared by the phone and code fields.
     */
    class TextChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            boolean Sign2 = mNumRg.getText().length() > 0;
            boolean Sign3 = mPhoneRg.getText().length() > 0;

            // Only the background changes here: green-style when both fields have text, grey
            // otherwise. Clicks on Next go through the same checks in either style.
            if (Sign2 & Sign3) {
                mNextRegister.setBackgroundResource(R.drawable.button_rg_log);
            } else {
                mNextRegister.setBackgroundResource(R.drawable.button_rg_loghui);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
