/*
 * Shows one student's monthly exam result, fetched by the examResultId passed in the intent. init
 * binds the views, shows the plan name if the caller supplied one, and then posts userId, token
 * and examResultId to the exam-result endpoint. On status 0, onSuccess fills in the score, the
 * gold reward, the rank out of all students, and a bar of right answers out of total questions,
 * and marks a make-up exam in the title. Other statuses are handed to CommonUtil.dealStatusCode.
 */
package com.sylavia.homework_student.activity.exam;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.model.Header;
import com.sylavia.homework_student.model.learnRecords.exam.ExamReport;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.widget.CylinderProgressView;
import com.sylavia.homework_student.widget.MyTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class MonthExamReport extends BaseActivity implements View.OnClickListener {
    private MyTextView tv_back;
    private MyTextView tv_planName;
    private MyTextView tv_gold;
    private MyTextView tv_rank;
    private CylinderProgressView cylinder;
    private MyTextView tv_score;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_month_exam);

        init();
    }

    private void init() {
        tv_back = (MyTextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);

        tv_planName = (MyTextView) findViewById(R.id.tv_planName);
        // Without the examPlanName extra, the title keeps the layout's default text.
        if (getIntent().hasExtra("examPlanName")) {
            String examPlanName = getIntent().getStringExtra("examPlanName");
            tv_planName.setText(examPlanName);
        }

        tv_score = (MyTextView) findViewById(R.id.tv_score);
        tv_gold = (MyTextView) findViewById(R.id.tv_gold);
        tv_rank = (MyTextView) findViewById(R.id.tv_rank);
        cylinder = (CylinderProgressView) findViewById(R.id.cylinder);
        // The plan name is already set before the request starts, so the make-up mark in onSuccess
        // is appended after it.
        getReportData();
    }

    public void getReportData() {
        HashMap<String, Object> params = new HashMap<>();
        String userId = SharedPreferencesUtil.getLoginPreference(this).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(this).getString("token", "");
        params.put("userId", userId);
        params.put("token", token);
        // examResultId is read as a String extra. It is null when absent and is sent as it is.
        String examResultId = getIntent().getStringExtra("examResultId");
        params.put("examResultId", examResultId);
        RequestParams requestParams = new RequestParams(HttpUtil.GET_STUDENT_EXAM_RESULT);
        HttpUtil.getInstance().post(this, requestParams, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The whole raw response is logged before it is parsed.
                Log.i("examReport:Success", result);
                ExamReport examReport = JSON.parseObject(result, ExamReport.class);
                Header header = examReport.getHeader();
                int status = header.getStatus();
                if (status == 0) {
                    ExamReport.ExamReportBody body = examReport.getBody();
                    // A make-up result adds "(补考)" to whatever the title already shows.
                    if (body.isMakeUp()) {
                        tv_planName.append("(补考)");
                    }
                    int percentScore = body.getPercentScore();
                    // For example, a percentScore of 85 shows as "85分".
                    tv_score.setText(percentScore + "分");

                    int rightNum = body.getRightNum();
                    int questionNum = body.getQuestionNum();
                    // The bar is scaled to the question count and filled to the right-answer
                    // count; 8 right out of 10 fills it to 8/10.
                    cylinder.setMaxCount(questionNum);
                    cylinder.setCurrentCount(rightNum);

                    int goldBeanReword = body.getGoldBeanReword();
                    // The reward is shown with a leading plus sign, so 20 becomes "+20".
                    tv_gold.setText("+" + goldBeanReword);

                    // The rank is rendered as HTML in two colours. A ranking of 3 among 40
                    // students shows "3" in orange, followed by "/40" in grey.
                    String s = "<font color='#ffae00'>" + body.getRanking() + "</font>" + "<font color='#333333'>/" + body.getStudentNum() + "</font>";
                    tv_rank.setText(Html.fromHtml(s));
                } else {
                    CommonUtil.dealStatusCode(MonthExamReport.this, status, header.getDetail());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // String.valueOf turns a null exception message into the text "null", so the log
                // call always gets a string.
                Log.i("examReport:error", String.valueOf(ex.getMessage()));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                MyActivityManager.getInstance().popOneActivity(this, true);
                break;
        }
        // Analytics tracking runs for every click that reaches this listener.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
