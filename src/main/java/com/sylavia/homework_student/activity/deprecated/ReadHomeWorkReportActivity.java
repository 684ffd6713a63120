/*
 * Displays a grid of per-answer results and the time spent on a finished test, both taken from the
 * launching intent, and lets the student submit the results, restart, or go back. Submitting wraps
 * the same answers list in a Homework object, adds the stored user id, token and device id, posts
 * the map as a JSON body, and returns to MainActivity when the response header status is 0. Any
 * other status is passed to CommonUtil.dealStatusCode. Restart asks for confirmation through a
 * dialog, then opens MainActivity and removes this screen.
 */
package com.sylavia.homework_student.activity.deprecated;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.sylavia.homework_student.Interface.OnDialogClickListener;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.activity.MainActivity;
import com.sylavia.homework_student.adapter.HomeworkReportAdapter;
import com.sylavia.homework_student.global.Constant;
import com.sylavia.homework_student.model.DatikaItem;
import com.sylavia.homework_student.model.Header;
import com.sylavia.homework_student.model.uploadHomework.Answers;
import com.sylavia.homework_student.model.uploadHomework.Homework;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.DialogUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.MyCommonCallback;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.widget.MyTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ReadHomeWorkReportActivity extends BaseActivity implements View.OnClickListener {
    private GridView gridView;
    private Button bt_complete;
    private MyTextView tv_spentTime;
    private MyTextView tv_score;
    private MyTextView tv_totalScore;
    private HomeworkReportAdapter adapter;
    private List<DatikaItem> items;
    private Button bt_reStart;
    private MyTextView tv_back;

    private OnDialogClickListener listener;
    private ArrayList<Answers> answerses;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_report);
        init();

    }

    private void init() {
        gridView =  findViewById(R.id.grid);
        tv_spentTime = findViewById(R.id.tv_spentTime);
        tv_score = findViewById(R.id.tv_score);
        tv_totalScore = findViewById(R.id.tv_score_total);
        items = new ArrayList<>();
        bt_complete = findViewById(R.id.bt_complete);
        bt_complete.setOnClickListener(this);
        bt_reStart = findViewById(R.id.bt_reStart);
        bt_reStart.setOnClickListener(this);
        tv_back = findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        // On confirm, MainActivity is started first and this screen is popped afterwards, passing
        // false, unlike the back view, which passes true.
        listener = new OnDialogClickListener() {
            @Override
            public void onConfirm() {
                startActivity(new Intent(ReadHomeWorkReportActivity.this, MainActivity.class));
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                MyActivityManager.getInstance().popOneActivity(ReadHomeWorkReportActivity.this,false);
            }

            @Override
            public void onCancel() {

            }
        };
        Intent intent = getIntent();
        String spentTIme = intent.getStringExtra("spentTime");
        // String concatenation turns a missing extra into the text "null" rather than failing.
        tv_spentTime.setText("总耗时："+spentTIme);
        // This one list both feeds the grid adapter and becomes the answers sent by
        // completeHomework.
        answerses = intent.getParcelableArrayListExtra("result");

        List<DatikaItem> items = new ArrayList<>();
        adapter = new HomeworkReportAdapter(this, answerses);
        gridView.setAdapter(adapter);


    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_complete:
                completeHomework();
                break;
            case R.id.bt_reStart:
                DialogUtil.reStartTestDialog(this, listener);
                break;
            case R.id.tv_back:
                MyActivityManager.getInstance().popOneActivity(this, true);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void completeHomework() {
        String deviceId = Constant.deviceId;
        Homework homeworkResult = new Homework();
        // The homework id is always sent as the string "0".
        homeworkResult.setHomeworkId(String.valueOf(0));
        homeworkResult.setAnswers(answerses);
        HashMap<String, Object> map = new HashMap<>();

        SharedPreferences preference = SharedPreferencesUtil.getLoginPreference(this);
        // Missing preferences default to empty strings, so the request is still sent with an empty
        // userId or token.
        String userId = preference.getString("userId", "");
        String token = preference.getString("token", "");
        map.put("userId", userId);
        map.put("token", token);
        map.put("clientId", deviceId);
        map.put("osType", "Android");
        map.put("homeworkResult", homeworkResult);

        RequestParams requestParams = new RequestParams(HttpUtil.SUBMIT_HOMEWORK);
        // Unlike the login screen, this serializes the whole map, including the nested Homework
        // object, with fastjson itself and posts it through xUtils directly.
        requestParams.setBodyContent(JSON.toJSONString(map));
        x.http().post(requestParams, new MyCommonCallback(getApplicationContext()) {
            @Override
            public void onSuccess(String s) {
                Log.i("onSuccess", s);
                try {
                    // The response is parsed in two steps: org.json pulls out the "header" text,
                    // then fastjson maps it to Header. If "header" is missing, a JSONException is
                    // caught and printed, and no navigation happens.
                    JSONObject object = new JSONObject(s);
                    String header = object.getString("header");
                    Header headerJson = JSON.parseObject(header, Header.class);
                    int status = headerJson.getStatus();
                    if (status == 0) {//提交测试结果成功
                        Intent intent = new Intent(ReadHomeWorkReportActivity.this, MainActivity.class);
                        startActivity(intent);
                        // The left-to-right animation plays the transition in the reverse
                        // direction of the forward screens.
                        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                    } else {//处理状态码
                        CommonUtil.dealStatusCode(ReadHomeWorkReportActivity.this, status, headerJson.getDetail());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                Log.i("onFinished", "onFinished");

            }
        });

    }


}
