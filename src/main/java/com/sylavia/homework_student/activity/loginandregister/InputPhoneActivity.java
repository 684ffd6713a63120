/*
 * First step of sign-in: it reads a phone number, checks that it has 11 characters, and posts it
 * to the login-status endpoint. A body status of 0 opens InputPasswordActivity and a body status
 * of 1 opens InputVerificationCodeActivity. Both routes carry phone and smsRecordId on this
 * activity's own intent. The back arrow and the hardware back key both go through exit(), which
 * closes every activity through MyActivityManager only on a second press within two seconds.
 */
package com.sylavia.homework_student.activity.loginandregister;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.model.CheckLoginStatus;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.IToast;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.MyCommonCallback;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

import org.xutils.http.RequestParams;

public class InputPhoneActivity extends BaseActivity implements View.OnClickListener {

	//保存登录记录中的电话号码
	public static final String LOGINPHONE = "LOGINPHONE";

	private ImageView iv_back;
	private Button bt_next;
	private EditText et_phone;
	/**
	 * Time of the last back press in milliseconds; it starts at 0, so the first press always shows
	 * the hint.
	 */
	private long exitTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_phone);
		initView();
	}

	/**
	 * 初始化布局文件
	 */
	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		et_phone = (EditText) findViewById(R.id.edit_phone);
		bt_next = (Button) findViewById(R.id.bt_next);
		bt_next.setOnClickListener(this);
		String loginPhone = SharedPreferencesUtil.getLoginRecordPreference(this).getString(LOGINPHONE, "");
		et_phone.setText(loginPhone);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				exit();
				break;
			case R.id.bt_next:
				whetherFirstLogin();
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	private void whetherFirstLogin() {
		Editable text = et_phone.getText();
		if (text == null) {
			IToast.showCenter(this, "请输入手机号码");
			return;
		}
		String phone = text.toString();
		// Only the character count is checked here. For example, a 10-character entry shows the
		// toast and no request is sent.
		if (phone.length() != 11) {
			IToast.showCenter(this, "手机号不正确,请输入11位手机号");
		} else {
			checkLoginStatus(phone);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			// The back key is not passed to super, so the activity is not closed directly; exit()
			// decides whether the app closes.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	//连续按两次返回键退出程序
	public void exit() {
		// Example: with presses at t and t+1500 ms, the gap of 1500 is not over 2000, so every
		// activity is finished. With a second press at t+2500 ms, the hint shows again and the
		// timer resets.
		if (System.currentTimeMillis() - exitTime > 2000) {
			IToast.showCenter(this, "再按一次退出程序");
			exitTime = System.currentTimeMillis();
		} else {
			MyActivityManager.getInstance().finishAllActivity();
		}
	}

	/**
	 * 向服务器发送请求,检查登录状态是否是第一次登录
	 * @param phone 电话号码
	 */
	private void checkLoginStatus(final String phone) {
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("mobile", phone);
		RequestParams params = new RequestParams(HttpUtil.CHECK_LOGIN_STATUS);
		HttpUtil.getInstance().post(this, params, paramsMap, new MyCommonCallback(this) {
			@Override
			public void onFinished() {}

			@Override
			public void onSuccess(String result) {
				Log.i("", "");
				final CheckLoginStatus checkLoginStatus = JSON.parseObject(result, CheckLoginStatus.class);
				// The launching intent is reused, so only its target class changes and any extras
				// it already carried go along with phone and smsRecordId.
				Intent intent = InputPhoneActivity.this.getIntent();
				if (checkLoginStatus.getHeader().getStatus() == 0) {
					CheckLoginStatus.BodyBean body = checkLoginStatus.getBody();
					int status = body.getStatus();
					// Only status 0 saves the phone number before moving on; status 1 goes to the
					// verification-code screen without saving it.
					if (status == 0) {

						//保存输入手机号码
						SharedPreferencesUtil.putLoginRecordPreference(InputPhoneActivity.this,LOGINPHONE,phone).commit();

						//是老用户，跳转到InputPasswordActivity,即登录页面
						intent.setClass(InputPhoneActivity.this, InputPasswordActivity.class);
						intent.putExtra("phone", phone);
						intent.putExtra("smsRecordId", body.getSmsRecordId());
						startActivity(intent);
						overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					} else if (status == 1) {
						//是新用户，跳转到InputVerificationCodeActivity，即注册页面
						intent.setClass(InputPhoneActivity.this, InputVerificationCodeActivity.class);
						intent.putExtra("phone", phone);
						intent.putExtra("smsRecordId", body.getSmsRecordId());
						startActivity(intent);
						overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					} else {
						// Any other body status shows the server's message and keeps the user on
						// this screen.
						IToast.showCenter(InputPhoneActivity.this, body.getMsg());
					}
				} else {
					CommonUtil.dealStatusCode(InputPhoneActivity.this, checkLoginStatus.getHeader().getStatus(), checkLoginStatus.getHeader().getDetail());
				}
			}
		});
	}
}
