/*
 * Middle registration step: it asks for an SMS code for a phone number, then takes a password and
 * passes the updated RegisterInfo to BindNameActivity. The SMS request is posted through HttpUtil
 * with a MyCommonCallback. When the header status is 0 it stores the returned smsRecordId, a fixed
 * SMS code and the phone in the shared RegisterInfo; any other status shows the server's detail
 * text. The two buttons are independent: forward passes on whatever SMS fields the RegisterInfo
 * holds at that moment.
 */
package com.sylavia.homework_student.activity.deprecated;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.model.RegisterInfo;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.IToast;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.MyCommonCallback;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_phone;
    private EditText et_vercode;
    private EditText et_password;
    private ImageView iv_back;
    private Button bt_getVercode;
    private Button bt_next;
    /**
     * Handle of the latest SMS request; each new request overwrites it.
     */
    private org.xutils.common.Callback.Cancelable cancelable;
    private RegisterInfo registerInfo;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        initView();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        et_phone = (EditText) findViewById(R.id.edit_phone);
        et_vercode = (EditText) findViewById(R.id.edit_vercode);
        et_password = (EditText) findViewById(R.id.edit_password);
        bt_getVercode = (Button) findViewById(R.id.bt_getVerCode);
        bt_getVercode.setOnClickListener(this);
        bt_next = (Button) findViewById(R.id.bt_forward);
        bt_next.setOnClickListener(this);
        // Arrives as a Parcelable under "info"; this screen changes the same object and forwards
        // it unchanged in identity to the next screen.
        registerInfo = getIntent().getParcelableExtra("info");
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                MyActivityManager.getInstance().popOneActivity(this, true);
                break;
            case R.id.bt_getVerCode:
                String phone = et_phone.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    IToast.showCenter(this, "请输入手机号");
                } else {
                    // Trimming happens after the emptiness check, so spaces-only input reaches the
                    // length test and fails there: "   " trims to length 0, not 11.
                    phone = phone.trim();
                    // Only the count of characters is checked, exactly 11; the text is not checked
                    // for digits.
                    if (phone.length() != 11) {
                        IToast.showCenter(this, "手机号输入有误");
                    } else {
                        RequestParams params = new RequestParams(HttpUtil.GET_SMS_CODE);
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("mobile", phone);
                        // phone was reassigned by the trim above, so it is not effectively final;
                        // this copy lets the anonymous callback capture it.
                        final String finalPhone = phone;
                        cancelable = HttpUtil.getInstance().post(this, params, map, new MyCommonCallback(getApplicationContext()) {
                            @Override
                            public void onSuccess(String result) {
                                try {
                                    JSONObject object = new JSONObject(result);
                                    JSONObject header = object.getJSONObject("header");
                                    // Status 0 means success; any other value shows header.detail
                                    // as a centred toast.
                                    int status = header.getInt("status");
                                    if (status == 0) {
                                        JSONObject body = object.getJSONObject("body");
                                        // If a successful body has no smsRecordId, nothing is
                                        // stored and no message is shown.
                                        if (body.has("smsRecordId")) {
                                            String smsRecordId = body.getString("smsRecordId");
                                            registerInfo.setSmsRecordId(smsRecordId);
                                            // Sets the SMS code to a fixed literal; the text of
                                            // et_vercode is not read anywhere in this class.
                                            registerInfo.setSmsCode("123456");
                                            registerInfo.setMobile(finalPhone);
                                        }
                                    }else{
                                        String detail = header.getString("detail");
                                        IToast.showCenter(BindPhoneActivity.this,detail);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                            }
                            @Override
                            public void onFinished() {
                            }
                        });
                    }

                }
                break;
            case R.id.bt_forward:
                String password = et_password.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    IToast.showCenter(this, "请输入密码");
                } else {
                    // The limits apply to the trimmed password, 6 to 16 characters inclusive: "
                    // abc123  " trims to 6 characters and passes, and "abc12" is rejected.
                    password = password.trim();
                    int length = password.length();
                    if (length < 6) {
                        IToast.showCenter(this, "密码不能少于6位");
                    } else if (length > 16) {
                        IToast.showCenter(this, "密码不能多于16位");
                    } else {
                        // The trimmed password is stored, and the same RegisterInfo goes out as
                        // the "info" extra that BindNameActivity reads.
                        registerInfo.setPassword(password);
                        Intent intent = new Intent(this, BindNameActivity.class);
                        intent.putExtra("info",registerInfo);
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                }
                break;

        }
        // Records every click with the analytics helper after the switch has run.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
