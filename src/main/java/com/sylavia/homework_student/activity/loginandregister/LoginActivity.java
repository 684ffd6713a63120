/*
 * Runs a phone-and-password login screen whose fields are prefilled from the last successful
 * login. Every click goes through one switch in onClick, which moves between screens, edits the
 * password field or starts login. login posts the phone, password and push registration ID to the
 * login endpoint. On status 0 it saves the credentials and session values, clears four stored
 * progress records and opens the main screen. Any other status shows the server's detail text and
 * passes the status to the shared handler.
 */
package com.sylavia.homework_student.activity.loginandregister;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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
import com.sylavia.homework_student.activity.MainActivity;
import com.sylavia.homework_student.global.Constant;
import com.sylavia.homework_student.model.LoginResult;
import com.sylavia.homework_student.model.ZaixianQuestioninfo;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.IToast;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.MyCommonCallback;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.utils.StatusBarUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;

import org.xutils.http.RequestParams;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Keys in the login-record preferences: initView reads them to prefill the fields, and login
     * writes them after a status-0 response.
     */
    public static final String LOGINPWD = "LOGINPWD";
    public static final String LOGINPHONE = "LOGINPHONE";
    private ImageView mDeleteall;
    private ImageView mOpen;
    /**
     * Password visibility flag; it starts false, which matches the layout's initially masked
     * field, and only the eye icon's click flips it.
     */
    private Boolean islook = false;
    private EditText mPhoneEt;
    /**
     * Holds the number from the most recent login attempt, so it stays null until login has run at
     * least once on this instance.
     */
    private String phone;

    private ArrayList<ZaixianQuestioninfo> list;
    private int smsRecordId;

    private Button bt_login;
    private EditText et_password;
    private TextView mJumpRegister;
    private ImageView iv_back;
    private TextView tv_forgetPassword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_password);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setTranslucentStatus(this);
        // 设置状态栏的字体颜色
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            // Fallback for when the dark status-bar text could not be applied: a black tint with
            // alpha 0x55, so the light text stays readable.
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }
        initView();

    }

    /**
     * 初始化view
     */
    private void initView() {
        // 返回
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        // 忘记密码
        tv_forgetPassword = (TextView) findViewById(R.id.tv_forgetPassword);
        tv_forgetPassword.setOnClickListener(this);
        // 密码
        et_password = (EditText) findViewById(R.id.et_password);

        // 登陆按钮
        bt_login = (Button) findViewById(R.id.bt_login);
        bt_login.setOnClickListener(this);



        // 跳转注册
        mJumpRegister = (TextView) findViewById(R.id.register_jump);
        mJumpRegister.setOnClickListener(this);

        // 电话
        mPhoneEt = (EditText) findViewById(R.id.et_phone);

        // 删除所有
        mDeleteall = (ImageView) findViewById(R.id.deleteall);
        mDeleteall.setOnClickListener(this);

        // 开眼
        mOpen = (ImageView) findViewById(R.id.open);
        mOpen.setOnClickListener(this);

        // 输入密码监听
        TextWatcher passwordwatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(et_password.getText().toString())) {
                    bt_login.setBackgroundResource(R.drawable.button_rg_loghui);
                } else {
                    bt_login.setBackgroundResource(R.drawable.button_rg_log);
                }
            }
        };
        et_password.addTextChangedListener(passwordwatcher);

        // 更新之前登录保存的密码和手机号
        String passwordpreference = SharedPreferencesUtil.getLoginRecordPreference(this).getString(LOGINPWD, "");
        String phoneprefreence = SharedPreferencesUtil.getLoginRecordPreference(this).getString(LOGINPHONE, "");

        mPhoneEt.setText(phoneprefreence);
        // The watcher is already attached at this point, so this setText also sets the button
        // background to match the restored password.
        et_password.setText(passwordpreference);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Leaves the screen through the shared activity stack rather than calling finish
                // directly.
                MyActivityManager.getInstance().popOneActivity(LoginActivity.this, true);
                break;

            case R.id.tv_forgetPassword:
                Intent intent = new Intent(this, ForgetPasswordActivity.class);
                // Passes the phone field rather than the text box, so the number typed but never
                // submitted is not sent; before any login attempt the extra is null.
                intent.putExtra("phone", phone);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;

            case R.id.bt_login:
                login();
                break;
            case R.id.register_jump:
                Intent intent1 = new Intent(this, RegisterActivity.class);
                startActivity(intent1);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                // There is no break after this case, so the code falls into the deleteall case and
                // also empties the password field.
                finish();
                // 继续执行，清空密码
            case R.id.deleteall:
                et_password.setText("");
                break;
            case R.id.open:
                // Each tap swaps between masking and showing the password, then shows the icon for
                // the opposite action, open while masked and close while visible.
                if (islook) {
                    islook = false;
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mOpen.setImageResource(R.drawable.open);
                } else {
                    islook = true;
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mOpen.setImageResource(R.drawable.close);
                }
                break;
            default:
                break;
        }
        // Runs after the switch for every click, including unknown view IDs.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 登陆操作
     */
    private void login() {
        Editable editableText = et_password.getText();
        // The null and empty checks give the same prompt, so an empty password never reaches the
        // network.
        if (editableText == null) {
            IToast.showCenter(this, "请输入验证码");
            return;
        }
        String password = editableText.toString();
        if (password.length() == 0) {
            IToast.showCenter(this, "请输入验证码");
            return;
        }
        // The phone number is not checked for being empty or valid before it is sent.
        phone = mPhoneEt.getText().toString();
        RequestParams params = new RequestParams(HttpUtil.LOGIN);
        HashMap<String, Object> parms = new HashMap<>();
        parms.put("mobile", phone);
        parms.put("password", password);
        // Sends the device's push registration ID along with the credentials.
        parms.put("jpushId", Constant.registrationID);
        HttpUtil.getInstance().post(this, params, parms, new MyCommonCallback(getApplicationContext()) {
            @Override
            public void onSuccess(String result) {
                LoginResult loginResult = JSON.parseObject(result, LoginResult.class);
                Log.i("login", "登录接口返回的值" + loginResult.getHeader().getStatus());
                // Status 0 is the only success path; any other value goes to the else branch.
                if (loginResult.getHeader().getStatus() == 0) {
                    // The password is a local captured by the callback, so it is the value that
                    // was sent, even if the field has changed since. These two writes restore it
                    // on the next visit.
                    SharedPreferencesUtil.putLoginRecordPreference(LoginActivity.this, LOGINPWD, password).commit();
                    SharedPreferencesUtil.putLoginRecordPreference(LoginActivity.this, LOGINPHONE, phone).commit();
                    LoginResult.BodyBean body = loginResult.getBody();
                    String userId = String.valueOf(body.getUserId());
                    // The user ID is stored as a string, so a numeric ID of 42 is saved as "42".
                    SharedPreferencesUtil.putLoginPreference(LoginActivity.this, "userId", userId).commit();
                    Log.i("login", "登录接口返回的值" + body.getUserId());
                    // The token and the other session values go to a separate login preference,
                    // not the login-record one read by initView.
                    SharedPreferencesUtil.putLoginPreference(LoginActivity.this, "token", body.getToken().getValue()).commit();
                    SharedPreferencesUtil.putLoginPreference(LoginActivity.this, "mobile", body.getMobile()).commit();
                    SharedPreferencesUtil.putLoginPreference(LoginActivity.this, "userName", body.getStudentName()).commit();

                    // Clears the progress records before entering the main screen, so no progress
                    // from an earlier account is carried over.
                    SharedPreferencesUtil.ClearVoiceProgressPreference(LoginActivity.this).commit();
                    SharedPreferencesUtil.ClearSelfReadProgressPreference(LoginActivity.this).commit();
                    SharedPreferencesUtil.ClearKuoReadProgressPreference(LoginActivity.this).commit();
                    SharedPreferencesUtil.ClearZaixianProgressPreference(LoginActivity.this).commit();
                    // Reuses the intent that started this screen, so any extras it carried are
                    // passed on to MainActivity; this activity is not finished here.
                    startActivity(getIntent().setClass(LoginActivity.this, MainActivity.class));
                    // 右进左出
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                } else {
                    // Shows the server's detail text as a toast first; the "" prefix turns a null
                    // detail into the text "null" instead of a crash. The status code is then
                    // passed to the shared handler.
                    Toast.makeText(LoginActivity.this, "" + loginResult.getHeader().getDetail(), Toast.LENGTH_SHORT).show();
                    CommonUtil.dealStatusCode(LoginActivity.this, loginResult.getHeader().getStatus(), loginResult.getHeader().getDetail());
                }
            }


            @Override
            public void onFinished() {
                // Runs after the request ends, whether it succeeded or failed; it only writes a
                // log line.
                Log.i("finish", "finish");
            }
        });
    }


}
