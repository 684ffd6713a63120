/*
 * Loads one homework record from the server and shows it in one of two panels. onCreate finds the
 * views, then calls loadData. loadData posts the homework and result ids from the intent, together
 * with the stored login userId and token. A "Scored" status fills the checked panel with the
 * score, a title prefixed with the month and day, and the teacher's remark. Other statuses show
 * the unchecked panel instead, and a non-zero header status goes to CommonUtil.dealStatusCode. The
 * loading dialog is dismissed in onFinished after success, error or cancel.
 */
package com.sylavia.homework_student.activity.otherhomework;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.model.Header;
import com.sylavia.homework_student.model.yukeRecords.Body;
import com.sylavia.homework_student.model.yukeRecords.Result;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.widget.MyTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 自读复述作业记录
 */

public class ZiduFushuRecordActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_checked;
    private LinearLayout ll_unChecked;
    private MyTextView tv_title;
    private MyTextView tv_score;
    private MyTextView tv_content;
    private MyTextView tv_notice;
    private ProgressDialog loadingDialog;
    private MyTextView back;
    /**
     * Taken from the "title" intent extra and appended after the formatted date in the scored
     * panel's title.
     */
    private String titleName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zidufushu_record);
        init();
        loadData();
    }

    private void init() {//初始化布局
        back= (MyTextView) findViewById(R.id.tv_back);
        back.setOnClickListener(this);
        ll_checked= (LinearLayout) findViewById(R.id.ll_checked);
        ll_unChecked= (LinearLayout) findViewById(R.id.ll_unCheck);
        tv_content= (MyTextView) findViewById(R.id.tv_content);
        tv_title= (MyTextView) findViewById(R.id.tv_title);
        tv_score= (MyTextView) findViewById(R.id.tv_score);
        tv_notice= (MyTextView) findViewById(R.id.tv_notice);
    }

    /**
     * Must run after init, because the callbacks write to the views that init finds.
     */
    private void loadData() {//加载数据
        loadingDialog = new ProgressDialog(this);
        loadingDialog=new ProgressDialog(this);
        loadingDialog.setTitle("数据加载中，请稍候...");
        loadingDialog.show();
        // Both values fall back to an empty string when the login preferences hold no userId or
        // token.
        SharedPreferences sp=SharedPreferencesUtil.getLoginPreference(this);
        String userId = sp.getString("userId", "");
        String token = sp.getString("token", "");
        final HashMap<String, Object> param = new HashMap<>();
        final int homeworkId=getIntent().getIntExtra("homeworkId",0);
        int resultId=getIntent().getIntExtra("resultId",0);
        titleName=getIntent().getStringExtra("title");

        // A missing or zero id is sent as a null value; a homeworkId is sent as a string, while a
        // resultId is sent as an int.
        if (homeworkId!=0){
            param.put("homeworkId",String.valueOf(homeworkId));
        }else{
            param.put("homeworkId",null);
        }
        param.put("userId",userId);
        param.put("token",token);
        if (resultId!=0){
            param.put("resultId",resultId);
        }else{
            param.put("resultId",null);
        }
        RequestParams params=new RequestParams(HttpUtil.GET_HOMEWORK_RECORD);
        HttpUtil.getInstance().post(this, params,param, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Result record_result = JSON.parseObject(result, Result.class);
                Header header = record_result.getHeader();
                // Status 0 means success; any other status is passed, with its detail text, to
                // CommonUtil.dealStatusCode.
                if (header.getStatus()==0){
                    Body body = record_result.getBody();
                    String checkStatus = body.getCheckStatus();
                    // Only the exact string "Scored" counts as checked; a null or other status
                    // falls through to the unchecked panel.
                    if ("Scored".equals(checkStatus)){
                        //已批改状态
                        ll_checked.setVisibility(View.VISIBLE);
                        ll_unChecked.setVisibility(View.GONE);
                        //显示分数
                        int totalScore = body.getTotalScore();
                        tv_score.setText(totalScore+"分");
                        //显示描述信息
                        String startTime = body.getStartTime();
                        // Parses the two-digit-year server time and keeps only the month and day
                        // for the title; on a ParseException the title keeps its layout text.
                        SimpleDateFormat oldformat=new SimpleDateFormat("yy-MM-dd HH:mm:ss");
                        try {
                            Date date = oldformat.parse(startTime);
                            SimpleDateFormat newformat=new SimpleDateFormat("MM月dd日");
                            String dateStr = newformat.format(date);
                            String title=dateStr+" "+titleName;
                            tv_title.setText(title);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        String remark = body.getRemark();
                        String resultText="";
                        // An empty or null remark shows a fixed placeholder text instead of
                        // leaving the content blank.
                        if (TextUtils.isEmpty(remark)){
                            resultText="remark字段为空";
                        }else{
                            resultText=remark;
                        }
                        tv_content.setText(resultText);
                    }else{//未批状态
                        ll_unChecked.setVisibility(View.VISIBLE);
                        ll_checked.setVisibility(View.GONE);
                        // "UnderChecked" leaves the notice at its layout text; only "UnCheck" sets
                        // a message, and any other status also leaves the notice unchanged.
                        if ("UnderChecked".equals(checkStatus)){

                        }else if("UnCheck".equals(checkStatus)){//未抽查的情况
                            tv_notice.setText("教师未抽查本次作业");
                        }
                    }
                }else{
                    int status = header.getStatus();
                    String detail = header.getDetail();
                    CommonUtil.dealStatusCode(ZiduFushuRecordActivity.this, status, detail);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("","");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Log.i("","");
            }

            @Override
            public void onFinished() {
                Log.i("","");
                // Placed in onFinished so the dialog closes whatever the outcome of the request.
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                MyActivityManager.getInstance().popOneActivity(this,true);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
