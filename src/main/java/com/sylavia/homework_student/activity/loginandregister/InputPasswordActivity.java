/*
 * Collects the password for a phone number passed in by the previous screen and posts it to the
 * login endpoint. initView reads the "smsRecordId" and "phone" extras from the launching intent
 * and prefills the field from the login-record preferences. onClick routes the back arrow, the
 * forgot-password link and the login button. When the response header status is 0, the callback
 * saves the password and the user's session fields, clears saved exercise progress, and opens
 * MainActivity. Any other status is handed to CommonUtil.dealStatusCode.
 */
package com.sylavia.homework_student.activity.loginandregister;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.activity.MainActivity;
import com.sylavia.homework_student.global.Constant;
import com.sylavia.homework_student.model.LoginResult;
import com.sylavia.homework_student.model.LoginResultBody;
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

public class InputPasswordActivity extends BaseActivity implements View.OnClickListener {

    //保存登录记录中最后一次登录密码
    public static final String LOGINPWD = "LOGINPWD";

    private ImageView iv_back;
    private Button bt_login;
    private MyTextView tv_forgetPassword;
    private EditText et_password;

    /**
     * Taken from the launching intent, falling back to 0 when the extra is absent; it is sent back
     * as text in the login request.
     */
    private int smsRecordId;
    /**
     * Can be null if the launching intent carries no "phone" extra; it is forwarded unchanged to
     * ForgetPasswordActivity and to the login request.
     */
    private String phone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_password);
        initView();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_forgetPassword = (MyTextView) findViewById(R.id.tv_forgetPassword);
        tv_forgetPassword.setOnClickListener(this);
        et_password = (EditText) findViewById(R.id.et_password);
        bt_login = (Button) findViewById(R.id.bt_login);
        bt_login.setOnClickListener(this);

        Intent intent = getIntent();
        smsRecordId = intent.getIntExtra("smsRecordId", 0);
        phone = intent.getStringExtra("phone");

        //填写登录记录中的密码
        String loginPwd = SharedPreferencesUtil.getLoginRecordPreference(this).getString(LOGINPWD, "");
        // The empty default leaves the field blank when no successful login has been recorded yet.
        et_password.setText(loginPwd);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                MyActivityManager.getInstance().popOneActivity(this, true);
                break;
            case R.id.tv_forgetPassword:
                Intent intent = new Intent(this, ForgetPasswordActivity.class);
                intent.putExtra("phone", phone);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.bt_login:
                login();
                break;
        }
        // This runs after the switch, so every click handled here is tracked, including ids that
        // match no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void login() {
        Editable text = et_password.getText();
        // Both a null and an empty Editable stop the request before any network call is made.
        if (text == null) {
            IToast.showCenter(this, "请输入验证码");
            return;
        }
        // Declared final so the anonymous callback can save this exact value once the server
        // accepts it.
        final String password = text.toString();
        if (password.length() == 0) {
            IToast.showCenter(this, "请输入验证码");
            return;
        }
        // Only the endpoint URL goes into RequestParams; the form fields travel separately in
        // paramsMap, which is passed to HttpUtil.post.
        RequestParams params = new RequestParams(HttpUtil.LOGIN);
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("authType", "1");
        paramsMap.put("mobile", phone);
        paramsMap.put("password", password);
        // The id is converted to text, so a missing extra is sent as "0".
        paramsMap.put("smsRecordId", String.valueOf(smsRecordId));
        paramsMap.put("jpushId", Constant.registrationID);

        HttpUtil.getInstance().post(this, params, paramsMap, new MyCommonCallback(getApplicationContext()) {

            @Override
            public void onSuccess(String result) {
                LoginResult loginResult = JSON.parseObject(result, LoginResult.class);
                // A header status of 0 is treated as success; every other value falls through to
                // the shared status-code handler.
                if (loginResult.getHeader().getStatus() == 0) {

                    //保存最后一次输入的登录密码
                    SharedPreferencesUtil.putLoginRecordPreference(InputPasswordActivity.this, LOGINPWD, password).commit();

                    LoginResultBody body = loginResult.getBody();
                    // Each write is committed one at a time before MainActivity is started, so the
                    // next screen can already read userId, token, mobile and userName.
                    SharedPreferencesUtil.putLoginPreference(InputPasswordActivity.this, "userId", body.getUserId()).commit();
                    SharedPreferencesUtil.putLoginPreference(InputPasswordActivity.this, "token", body.getToken().getValue()).commit();
                    SharedPreferencesUtil.putLoginPreference(InputPasswordActivity.this, "mobile", body.getMobile()).commit();
                    SharedPreferencesUtil.putLoginPreference(InputPasswordActivity.this, "userName", body.getStudentName()).commit();
                    //清除上次保存的语音评测的进度
                    SharedPreferencesUtil.ClearVoiceProgressPreference(InputPasswordActivity.this).commit();
                    //清除上次保存的自选阅读题目进度
                    SharedPreferencesUtil.ClearSelfReadProgressPreference(InputPasswordActivity.this).commit();
                    //清除上次保存的拓展阅读题目进度
                    SharedPreferencesUtil.ClearKuoReadProgressPreference(InputPasswordActivity.this).commit();
                    // The intent that started this screen is reused with only its target changed,
                    // so the phone and smsRecordId extras are passed on to MainActivity too.
                    startActivity(getIntent().setClass(InputPasswordActivity.this, MainActivity.class));
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                } else {
                    // The server's numeric status and detail text are passed on as they are; this
                    // screen stays open for another try.
                    CommonUtil.dealStatusCode(InputPasswordActivity.this, loginResult.getHeader().getStatus(), loginResult.getHeader().getDetail());
                }
            }

            @Override
            public void onFinished() {
                Log.i("finish", "finish");
            }
        });
    }
}
