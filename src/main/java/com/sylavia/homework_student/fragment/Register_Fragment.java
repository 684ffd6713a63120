/*
 * Runs the SMS-verification step of registration. The phone field spaces itself as 3-4-4 while
 * typing, and a second watcher switches the next button's background once both fields are
 * non-empty. "Get code" strips the spaces, posts the number, stores the returned smsRecordId and
 * starts a 60-second countdown that disables the button. "Next" posts the number, code,
 * smsRecordId and device id; on status 0 it saves the userId in login preferences, opens
 * SetPasswordActivity and finishes the host. The check therefore depends on a prior successful
 * code request, and otherwise sends smsRecordId 0.
 */
package com.sylavia.homework_student.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.SchoolRoll.Viewfragment;
import com.sylavia.homework_student.activity.loginandregister.SetPasswordActivity;
import com.sylavia.homework_student.application.App;
import com.sylavia.homework_student.global.Constant;
import com.sylavia.homework_student.model.CheckSmsnum;
import com.sylavia.homework_student.model.CheckLoginStatus;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.MyCommonCallback;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

import org.xutils.http.RequestParams;

public class Register_Fragment extends Viewfragment implements View.OnClickListener {

    private EditText mNumRg;
    private EditText mPhoneRg;
    private Button mGetnumRg, mregisternext;
    /**
     * A null timer means no countdown is running; startCountDown uses this to avoid starting a
     * second one.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Set from the code-request response and sent with the check request.
     */
    private int smsRecordId;
    private boolean isCounting = false;
    private boolean canNext = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view recreations, so the layout is inflated once; pad devices
        // get their own layout.
        if (rootView == null) {
            if (App.isPad ) {
                rootView = inflater.inflate(R.layout.fragment_register_paid, container,false);

            }else{
                rootView = inflater.inflate(R.layout.fragment_register, container,false);
            }
        }
        initView(rootView);
        return rootView;
    }

    private void initView(@NonNull View view) {
        mPhoneRg = (EditText)view. findViewById(R.id.rg_phone);
        mNumRg = (EditText)view. findViewById(R.id.rg_num);
        mGetnumRg =(Button) view.findViewById(R.id.rg_getnum);
        mGetnumRg.setOnClickListener(this);
        mregisternext = (Button)view. findViewById(R.id.register_next);
        mregisternext.setOnClickListener(this);
        // 手机号按 3-4-4 自动插入空格
        mPhoneRg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int start, int before) {
                //这里用s.length获取字符值
                String contents = charSequence.toString();
                int length = contents.length();
                // Typing a 4th digit turns "1381" into "138 1". Deleting back to "138 " (a
                // trailing space) gives "138", so the space goes with the digit.
                if (length == 4) {
                    if (contents.substring(3).equals(new String(" "))) {
                        String newStr = contents.substring(0, 3);
                        // setText fires the watchers again; the new length is 3 or 5, which
                        // matches neither branch, so there is no loop.
                        mPhoneRg.setText(newStr);
                        Editable editable2 = mPhoneRg.getText();
                        int newlen2 = editable2.length();
                        // setText moves the cursor to the start, so it is put back at the end.
                        mPhoneRg.setSelection(newlen2);//设置新值的长度

                    } else {
                        String newStr = contents.substring(0, 3)+" "+contents.substring(3);
                        mPhoneRg.setText(newStr);
                        Editable editable = mPhoneRg.getText();
                        int newlen = editable.length();
                        mPhoneRg.setSelection(newlen);//设置新值的长度
                    }
                } else if (length == 9) {
                    // At length 9 the same rule applies to the second space: "138 12345" becomes
                    // "138 1234 5", and "138 1234 " shrinks to "138 1234".
                    if (contents.substring(8).equals(new String(" "))) {

                        String newStr = contents.substring(0, 8);
                        mPhoneRg.setText(newStr);
                        Editable editable2 = mPhoneRg.getText();
                        int newlen2 = editable2.length();
                        mPhoneRg.setSelection(newlen2);//设置新值的长度

                    } else {


                        String s1 = contents.substring(0, 8);
                        String s2 = contents.substring(8);
                        String newStr = s1 + " " + s2;
                        mPhoneRg.setText(newStr);
                        Editable editable = mPhoneRg.getText();
                        int newlen = editable.length();
                        mPhoneRg.setSelection(newlen);//设置新值的长度
                    }

                }


            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // One watcher instance serves both fields because it reads both fields' lengths on every
        // change.
        TextChange textChange = new TextChange();
        mPhoneRg.addTextChangedListener(textChange);
        mNumRg.addTextChangedListener(textChange);

    }

    /**
     * 根据输入切换下一步按钮的背景
     */
    class TextChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only non-emptiness is checked, not format; the inserted spaces count toward length.
            boolean isNumTrue = mNumRg.getText().length() > 0;
            boolean isPhoneTrue = mPhoneRg.getText().length() > 0;

            if (isNumTrue & isPhoneTrue) {
                // Only the background changes; the button stays clickable either way, and onClick
                // does its own checks.
                mregisternext.setBackgroundResource(R.drawable.button_rg_log);
            } else {
                mregisternext.setBackgroundResource(R.drawable.button_rg_loghui);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_next:
                // Only the phone is checked here; an empty code is caught after the server
                // responds.
                if (TextUtils.isEmpty(mPhoneRg.getText().toString())) {
                    Toast.makeText(getContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                } else {
                    ChecksmsCode();

                }
                break;
            case R.id.rg_getnum:
                if (TextUtils.isEmpty(mPhoneRg.getText().toString())) {
                    Toast.makeText(getContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                } else {
                    requestVerificationCode();

                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    private void ChecksmsCode() {
        // Spaces added by the formatter are removed before sending.
        String phone = mPhoneRg.getText().toString().replace(" ","");
        String mnumGet = mNumRg.getText().toString();

        RequestParams requestParams = new RequestParams(HttpUtil.CHECK_REGISTER_NUM);
        HashMap<String, Object> map = new HashMap<>();
        map.put("mobile",phone);
        map.put("smsCode",mnumGet);
        map.put("smsRecordId",smsRecordId);
        map.put("clientId", Constant.deviceId);
        HttpUtil.getInstance().post(getContext(), requestParams, map, new MyCommonCallback(getContext()) {
            @Override
            public void onSuccess(String result) {
                Log.i("checkregister", "请求返回结果" + result);
                // Skips handling if the fragment has left its activity while the request ran.
                if (getActivity() == null) {
                    return;
                }
                Gson gson = new Gson();
                //格式化
                CheckSmsnum checkSmsnum = gson.fromJson(result, CheckSmsnum.class);
                // This runs after the server has already answered, so a request with an empty code
                // is still sent. The user then sees the empty-code message whatever the server
                // returned.
                if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(mnumGet)) {
                    // Status 0 means success; any other status shows the server's detail text.
                    if (checkSmsnum.getHeader().getStatus() == 0){
                        String userId = String.valueOf(checkSmsnum.getBody().getUserId());
                        // commit() writes synchronously, so the userId is saved before
                        // SetPasswordActivity starts.
                        SharedPreferencesUtil.putLoginPreference(getContext(), "userId", userId).commit();
                        SharedPreferences sharedPreferences = SharedPreferencesUtil.getLoginPreference(getContext());
                        String empty = sharedPreferences.getString("userId", "");
                        Intent intent = new Intent(getContext(), SetPasswordActivity.class);
                        startActivity(intent);
                    /*
                     * 这里第一个参数代表新 Activity 进入的动画，第二个参数代表上一个 Activity 退出的动画。
                     * */
                        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        // Finishing the host keeps Back from returning to this step.
                        getActivity().finish();
                    }else {
                        Toast.makeText(getContext(), checkSmsnum.getHeader().getDetail(), Toast.LENGTH_SHORT).show();
                        CommonUtil.dealStatusCode(getActivity(), checkSmsnum.getHeader().getStatus(), checkSmsnum.getHeader().getDetail());
                    }
                } else {
                    Toast.makeText(getContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinished() {
                Log.i("finish", "finish");
            }
        });
    }

    private void requestVerificationCode() {
        // Spaces are stripped the same way as in ChecksmsCode.
        String phone =  mPhoneRg.getText().toString().replace(" ","");
        RequestParams params = new RequestParams(HttpUtil.GET_REGISTER_NUM);
        HashMap<String, Object> map = new HashMap<>();
        map.put("mobile", phone);
        HttpUtil.getInstance().post(getContext(), params, map, new MyCommonCallback(getContext()) {
            @Override
            public void onSuccess(String result) {
                Log.i("register", "请求返回结果" + result);
                if (getActivity() == null) {
                    return;
                }
                CheckLoginStatus getRegisterNum = JSON.parseObject(result, CheckLoginStatus.class);
                if (getRegisterNum.getHeader().getStatus() == 0) {
                    CheckLoginStatus.BodyBean body = getRegisterNum.getBody();

                    // Kept for the later check request. A new successful request overwrites the
                    // previous id.
                    smsRecordId = body.getSmsRecordId();

                    // The countdown starts only after a successful response.
                    startCountDown();
                } else {
                    Toast.makeText(getContext(), getRegisterNum.getHeader().getDetail(), Toast.LENGTH_SHORT).show();
                    CommonUtil.dealStatusCode(getActivity(), getRegisterNum.getHeader().getStatus(), getRegisterNum.getHeader().getDetail());
                }
            }

            @Override
            public void onFinished() {
                Log.i("finish", "finish");
            }
        });

    }

    private void startCountDown() {
        // Color used to restore the button text when the countdown ends.
        int colorId = Color.parseColor("#ffae2b");
        // While a timer exists, repeated calls do nothing.
        if (mCountDownTimer == null) {
            mGetnumRg.setTextSize(13.0f);
            mGetnumRg.setText("60s后再次获取");
            isCounting = true;
            // 60 seconds with 1-second ticks. The label shows whole seconds left, truncated, so
            // 45,300 ms shows 45.
            mCountDownTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    mGetnumRg.setTextSize(12.0f);
                    mGetnumRg.setText("重新获取" + millisUntilFinished / 1000);
                    isCounting = true;
                    mGetnumRg.setEnabled(false);

                }

                @Override
                public void onFinish() {
                    mGetnumRg.setText("获取验证码");
                    mGetnumRg.setTextSize(13.0f);
                    mGetnumRg.setTextColor(colorId);
                    mGetnumRg.setBackgroundResource(R.drawable.button_shape2);
                    isCounting = false;
                    // Clearing the field lets the next successful request start a new countdown.
                    mCountDownTimer = null;
                    mGetnumRg.setEnabled(true);


                }
            };
            mCountDownTimer.start();
        }
    }

}
