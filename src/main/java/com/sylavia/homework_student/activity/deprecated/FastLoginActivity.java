/*
 * Phone-number login screen. A valid 11-character number is kept in a field and used for an
 * SMS-code request, and a successful reply stores the returned smsRecordId. login() posts authType
 * "1" with that phone, a fixed SMS code and the smsRecordId, and maps the reply with fastjson onto
 * LoginResult. On success it saves userId, token value and mobile to the login preferences and
 * opens MainActivity; failures go to CommonUtil.dealStatusCode. In the click handler, the login
 * button opens MainActivity directly.
 */
package com.sylavia.homework_student.activity.deprecated;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class FastLoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_phone;
    private EditText et_vercode;
    private ImageView iv_back;
    private Button bt_getVercode;
    private Button bt_login;
    private org.xutils.common.Callback.Cancelable cancelable;
    private MyTextView tv_unRegister;
    /**
     * Trimmed number from the last getVerCode click that passed the emptiness check; it is written
     * before the length test, so a rejected number can stay here.
     */
    private String phone;
    private String smsCode;
    /**
     * Null until an SMS-code reply with status 0 carries smsRecordId; login() sends whatever value
     * it holds.
     */
    private String smsRecordId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_login);
        initView();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        et_phone = (EditText) findViewById(R.id.edit_phone);
        et_vercode = (EditText) findViewById(R.id.edit_vercode);
        bt_getVercode = (Button) findViewById(R.id.bt_getVerCode);
        bt_getVercode.setOnClickListener(this);
        bt_login = (Button) findViewById(R.id.bt_login);
        bt_login.setOnClickListener(this);
        tv_unRegister = (MyTextView) findViewById(R.id.tv_unregister);
        tv_unRegister.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                MyActivityManager.getInstance().popOneActivity(this, true);break;
            case R.id.bt_getVerCode:
                // This local shadows the field of the same name; the field gets the trimmed copy
                // below.
                String phone = et_phone.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    IToast.showCenter(this, "请输入手机号");
                } else {
                    // Stored before validation: " 1234567890 " trims to 10 characters, is saved in
                    // the field, and is then rejected with a toast.
                    this.phone = phone.trim();
                    if (this.phone.length() != 11) {
                        IToast.showCenter(this, "手机号输入有误");
                    } else {
                       getSmsCode();
                    }
                }
                break;
            case R.id.bt_login:
                // Opens MainActivity with no network request and without saving any credentials.
                startActivity(new Intent(FastLoginActivity.this, MainActivity.class));
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void login() {
        RequestParams params = new RequestParams(HttpUtil.LOGIN);
        HashMap<String,Object> map = new HashMap<>();
        // The phone and smsRecordId come from earlier getVerCode clicks, so that request must
        // succeed first; the SMS code is a fixed literal.
        map.put("authType","1");
        map.put("mobile",phone);
        map.put("smsCode","123456");
        map.put("smsRecordId",smsRecordId);
        cancelable = HttpUtil.getInstance()
                .post(this, params,map, new MyCommonCallback(getApplicationContext()) {
                    @Override
                    public void onSuccess(String result) {
                        final LoginResult loginResult = JSON.parseObject(result, LoginResult.class);
                        // Status 0 means the body holds the user id, token and mobile saved below.
                        int status = loginResult.getHeader().getStatus();
                        if(status == 0){
                            LoginResult.BodyBean body = loginResult.getBody();
                            // These preference keys are the ones HomeworkCheckActivity reads back
                            // as userId and token for its requests.
                            SharedPreferencesUtil.putLoginPreference(FastLoginActivity.this, "userId", body.getUserId());
                            // Only the token's value string is saved, not the token object.
                            SharedPreferencesUtil.putLoginPreference(FastLoginActivity.this, "token", body.getToken().getValue());
                            SharedPreferencesUtil.putLoginPreference(FastLoginActivity.this, "mobile", body.getMobile());
                            startActivity(new Intent(FastLoginActivity.this, MainActivity.class));
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        }else{
                            // Non-zero statuses are passed with the header's detail text to the
                            // shared status handler.
                            CommonUtil.dealStatusCode(FastLoginActivity.this,loginResult.getHeader().getStatus(),loginResult.getHeader().getDetail());
                        }
                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }

    private void getSmsCode() {
        RequestParams params = new RequestParams(HttpUtil.GET_SMS_CODE);
        HashMap<String, Object> map = new HashMap<>();
        // Unlike BindPhoneActivity's request, this one also sends the device id from Constant and
        // a fixed osType.
        map.put("clientId", Constant.deviceId);
        map.put("mobile", phone);
        map.put("osType", "Android");

        cancelable = HttpUtil.getInstance().post(this, params, map, new MyCommonCallback(getApplicationContext()) {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    JSONObject header = object.getJSONObject("header");
                    int status = header.getInt("status");
                    if (status == 0) {
                        JSONObject body = object.getJSONObject("body");
                        // If a successful body has no smsRecordId, the field keeps its previous
                        // value.
                        if (body.has("smsRecordId")) {
                            smsRecordId = body.getString("smsRecordId");
                        }
                    } else {
                        // Errors go through CommonUtil.dealStatusCode instead of a plain toast.
                        CommonUtil.dealStatusCode(FastLoginActivity.this, header.getInt("status"), header.getString("detail"));
                    }

                } catch (JSONException e) {
                    // JSON errors are only printed, so smsRecordId stays unchanged.
                    e.printStackTrace();
                }


            }

            @Override
            public void onFinished() {
            }
        });
    }

}
