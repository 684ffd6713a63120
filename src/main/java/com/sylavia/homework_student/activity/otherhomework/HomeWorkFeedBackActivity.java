/*
 * Lets a student report a homework problem. Four preset categories open a confirm dialog with a
 * fixed text, and the fifth opens the general feedback screen instead. The listener built in
 * initView links the dialog to submitFeedback, so onCreate must run before any category click. On
 * confirm, the text is posted with the stored login values and device id. A header status of 0
 * shows a toast and closes the screen, and any other status goes to CommonUtil.dealStatusCode.
 */
package com.sylavia.homework_student.activity.otherhomework;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.activity.settings.FeedBackActivity;
import com.sylavia.homework_student.global.Constant;
import com.sylavia.homework_student.model.Header;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.DialogUtil;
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
import org.xutils.x;

/**
 * 作业反馈页面
 */

public class HomeWorkFeedBackActivity extends BaseActivity implements View.OnClickListener {

    private MyTextView tv_back;
    /**
     * Passed to every category dialog; it stays null until initView assigns it.
     */
    private MyOnClickListener mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_feedback);
        initView();
    }

    private void initView() {
        tv_back = (MyTextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);

        // onConfirm submits whatever string the dialog hands back, so the text sent can differ
        // from the preset label if the dialog lets the user edit it.
        mListener = new MyOnClickListener() {
            @Override
            public void onConfirm(String content) {
                submitFeedback(content);
            }

            // Cancelling sends nothing.
            @Override
            public void onCancel() {

            }
        };

    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // Closes through the shared activity manager rather than calling finish()
                // directly.
                MyActivityManager.getInstance().popOneActivity(this, true);
                break;

            case R.id.ll_noPermission://没有录音权限
                DialogUtil.feedbackDialog(this, mListener, "没有录音权限");
                break;

            case R.id.ll_noNetwork://网络不好
                DialogUtil.feedbackDialog(this, mListener, "网络不好");
                break;

            case R.id.ll_canNotRecord://不能录音
                DialogUtil.feedbackDialog(this, mListener, "不能录音");
                break;

            case R.id.ll_wrongTest://题目和内容出错
                DialogUtil.feedbackDialog(this, mListener, "题目或内容有错误");
                break;

            case R.id.ll_otherQuestion://其他问题
                // Opens the general feedback screen with a slide-from-right animation, then pops
                // this screen so Back from there skips it.
                Intent intent = new Intent(this, FeedBackActivity.class);//进入设置页面的意见反馈页面
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                MyActivityManager.getInstance().popOneActivity(this, false);
                break;
        }
        // Runs after the switch, so every click is reported to analytics, including ids no case
        // matches.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void submitFeedback(String content) {
        String userId;
        String token;

        HashMap<String, String> map = new HashMap<>();
        //Account
        userId = SharedPreferencesUtil.getLoginPreference(this).getString("userId", "");
        token = SharedPreferencesUtil.getLoginPreference(this).getString("token", "");
        map.put("userId", userId);
        map.put("token", token);
        //OS
        map.put("clientId", Constant.deviceId);
        map.put("osType", "Android");
        //Body
        map.put("senderType", "Student");
        map.put("receiverType", "Admin");
        map.put("content", content);

        // The map is serialised by fastjson into a raw JSON body and posted straight through
        // xUtils instead of the HttpUtil wrapper.
        String jsonParams = JSON.toJSONString(map);
        RequestParams params = new RequestParams(HttpUtil.FEEDBACK);
        params.setBodyContent(jsonParams);

        x.http().post(params, new MyCommonCallback(this) {
            @Override
            public void onSuccess(String result) {
                try {
                    // Only the "header" object of the reply is read; any body is ignored.
                    JSONObject jsonObject = new JSONObject(result);
                    String jsonHeader = jsonObject.getString("header");
                    Header header = JSON.parseObject(jsonHeader, Header.class);
                    if (header.getStatus() == 0) {
                        IToast.showCenter(HomeWorkFeedBackActivity.this, "发送消息成功");
                        MyActivityManager.getInstance().popOneActivity(HomeWorkFeedBackActivity.this, true);
                    } else {
                        CommonUtil.dealStatusCode(HomeWorkFeedBackActivity.this, header.getStatus(), header.getDetail());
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

    /**
     * Implemented in initView and handed to DialogUtil.feedbackDialog; onConfirm carries the text
     * to send.
     */
    public interface MyOnClickListener {
        void onConfirm(String content);

        void onCancel();
    }
}
