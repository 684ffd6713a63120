/*
 * Lets the user type and confirm a new password, checks it locally, then posts it with the stored
 * user id to the set-password endpoint. initView reads the "change" and "new" intent extras. "new"
 * only restyles the title. "change" later picks where a successful reply navigates: the login
 * screen when it is absent, the main screen when it equals "change". One shared TextWatcher swaps
 * the submit button's background while both fields hold text, and the checkbox switches both
 * fields between masked and plain text. A submit tap hides the keyboard, logs an analytics click,
 * checks length and pattern in onClick, and then setPassword checks that both entries match before
 * sending.
 */
package com.sylavia.homework_student.activity.loginandregister;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.activity.Login_RegisterActivity;
import com.sylavia.homework_student.activity.MainActivity;
import com.sylavia.homework_student.model.SetPassword;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.IToast;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.MyCommonCallback;
import com.sylavia.homework_student.utils.SensorDataUtil;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.utils.StatusBarUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * The activity is itself the listener for the back image, the submit button and the visibility
 * checkbox, so initView registers this instance on all three.
 */
public class SetPasswordActivity extends BaseActivity implements View.OnClickListener
        , CompoundButton.OnCheckedChangeListener {
    /**
     * Values for the "type" extra that jump2this writes into the launch intent.
     */
    public static final int TYPE_SET_PASSWORD = 0;
    public static final int TYPE_CHANGE_PASSWORD = 1;
    private EditText mSetPsd, mSurePsd;
    private CheckBox mPsdOpen;
    private ImageView iv_back;
    private ImageView iv_title;
    private Button bt_login;
    /**
     * Holds the "change" extra. When it is null or empty, onSuccess treats the flow as first-time
     * setup and returns to the login screen.
     */
    private String change;
    private TextView mTitleSetpassword;
    private int type;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        //设置状态栏透明
        StatusBarUtil.setTranslucentStatus(this);
        //一般的手机的状态栏文字和图标都是白色的, 可如果你的应用也是纯白色的, 或导致状态栏文字看不清
        //所以设置状态使用深色文字图标风格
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
        bt_login = (Button) findViewById(R.id.bt_login);
        bt_login.setOnClickListener(this);
        mSetPsd = (EditText) findViewById(R.id.psd_set);
        mSurePsd = (EditText) findViewById(R.id.psd_sure);
        mPsdOpen = (CheckBox) findViewById(R.id.open_psd);
        mPsdOpen.setOnCheckedChangeListener(this);
        mTitleSetpassword = (TextView) findViewById(R.id.setpassword_title);
        Intent intent = getIntent();
        change = intent.getStringExtra("change");

        String aNew = intent.getStringExtra("new");
        // Comparing from the literal keeps this null-safe when the "new" extra is absent.
        if ("new".equals(aNew)) {
            int color = Color.parseColor("#333333");
            mTitleSetpassword.setTextColor(color);
            mTitleSetpassword.setTextSize(24);
            mTitleSetpassword.setText("设置新密码");
        }
        // One watcher serves both fields because onTextChanged re-reads both fields rather than
        // using the text passed to it.
        TextChange textChange = new TextChange();
        mSurePsd.addTextChangedListener(textChange);
        mSetPsd.addTextChangedListener(textChange);

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: // 回退
                // The back tap pops this screen only when the submit button's label equals the
                // completion text. For any other label the tap is only tracked.
                String s = bt_login.getText().toString();
                if (s.equals("完成")) {
                    MyActivityManager.getInstance().popOneActivity(this, true);
                }
                break;
            case R.id.bt_login: // 完成
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // getSystemService may return null, hence the check before hiding the keyboard.
                if (imm != null) {
                    imm.hideSoftInputFromWindow(bt_login.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                SensorDataUtil.getInstance().sensorButtonClick("修改密码","完成");
                String pwd = mSetPsd.getText().toString();
                if (pwd == null) {
                    IToast.showCenter(SetPasswordActivity.this, "密码格式不正确,请重新设置");
                } else {
                    String string = pwd.toString();
                    int pwdLength = string.length();
                    // Lengths outside 8..22 are rejected first. The pattern then needs at least
                    // one ASCII letter and one digit and allows nothing else. For example,
                    // "abc12345" passes, "12345678" fails for lack of a letter, and "abcd_123"
                    // fails on the underscore.
                    if(pwdLength<8){
                        IToast.showCenter(SetPasswordActivity.this, "密码格式不正确,请重新设置");
                    }else if (pwdLength>22){
                        IToast.showCenter(SetPasswordActivity.this, "密码格式不正确,请重新设置");
                    }else if(pwd.matches("^(?=.*[a-zA-Z])(?=.*\\d)[a-zA-Z\\d]{8,22}$")){
                        // Only the first field is validated here. setPassword compares it with the
                        // confirmation field.
                        setPassword(string);
                    }
                    else{
                        IToast.showCenter(SetPasswordActivity.this, "密码格式不正确,请重新设置");
                    }
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void setPassword(String pwd) {
        // Both fields are read again and kept final so the async callback can re-check them.
        final String setpassword = mSetPsd.getText().toString();
        final String surepassword = mSurePsd.getText().toString();
        // 两次输入不一致时不提交
        if (!setpassword.equals(surepassword)) {
            Toast.makeText(SetPasswordActivity.this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
            return;
        }
        final Map<String, Object> maps = new HashMap<>();
        SharedPreferences sharedPreferences = SharedPreferencesUtil.getLoginPreference(this);
        // The id comes from the login preferences and defaults to an empty string when none is
        // stored.
        final String userId = sharedPreferences.getString("userId", "");
        maps.put("userId", userId);
        maps.put("password", pwd);
        RequestParams params = new RequestParams(HttpUtil.SET_PASSWORD);
        HttpUtil.getInstance().post(this, params, maps, new MyCommonCallback(this) {
            @Override
            public void onSuccess(String result) {
                Log.i("checkregister", "设置密码返回结果" + result + "学生id" + userId);
                // The reply is parsed into SetPassword. A header status of 0 is the success case
                // in the branches below.
                SetPassword setPassword = new Gson().fromJson(result, SetPassword.class);
                // The captured field values are re-checked here, after the response arrives,
                // before any navigation.
                if (!TextUtils.isEmpty(setpassword) && !TextUtils.isEmpty(surepassword)) {
                    if (setpassword.equals(surepassword)) {
                        // A status of 0 with no "change" extra goes to the login screen. A status
                        // of 0 with "change" goes to the main screen. Any other status, or any
                        // other non-empty "change" value, shows the server's header detail
                        // instead.
                        if (setPassword.getHeader().getStatus() == 0 && TextUtils.isEmpty(change)) {
                            Intent intent = new Intent(SetPasswordActivity.this, Login_RegisterActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            // finish removes this screen, so Back from the next screen does not
                            // return here.
                            finish();
                        } else if (setPassword.getHeader().getStatus() == 0 && "change".equals(change)) {
                            Intent intent = new Intent(SetPasswordActivity.this, MainActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            finish();
                        } else {
                            Toast.makeText(SetPasswordActivity.this, setPassword.getHeader().getDetail(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(SetPasswordActivity.this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SetPasswordActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 跳转到此界面
     */
    public static void jump2this(Activity activity, int type) {
        // The caller's own intent is reused, so its existing extras travel with it, and "type" is
        // added on top.
        Intent intent = activity.getIntent();
        intent.setClass(activity, SetPasswordActivity.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // When checked, both fields show plain text; when unchecked, both return to masked
            // dots.
            mSetPsd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mSurePsd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            mSetPsd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mSurePsd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    class TextChange implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only emptiness is checked here, not validity. The background changes, but the button
            // stays clickable either way.
            boolean set_bool = mSetPsd.getText().length() > 0;
            boolean sure_bool = mSurePsd.getText().length() > 0;
            // The bitwise AND evaluates both flags; button_rg_log is used when both fields are
            // non-empty, otherwise button_rg_loghui.
            boolean x = set_bool & sure_bool;
            if (x) {
                bt_login.setBackgroundResource(R.drawable.button_rg_log);
            } else {
                bt_login.setBackgroundResource(R.drawable.button_rg_loghui);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
