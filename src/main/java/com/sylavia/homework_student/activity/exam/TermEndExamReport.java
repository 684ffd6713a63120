/*
 * Shows one student's end-of-term exam result, fetched by the examResultId passed in the intent.
 * The screen shows the plan name from the intent, then posts userId, token and examResultId to the
 * exam-result endpoint. On status 0, onSuccess fills in the score, the gold reward and the
 * coloured rank, and adds a make-up mark to the title. It also gives the per-story results to
 * Adapter, which lists each story's number, score, name and remark. Other statuses go to
 * CommonUtil.dealStatusCode.
 */
package com.sylavia.homework_student.activity.exam;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSON;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.model.Header;
import com.sylavia.homework_student.model.learnRecords.exam.ExamReport;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.utils.ViewHolder;
import com.sylavia.homework_student.widget.InsideListView;
import com.sylavia.homework_student.widget.MyTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class TermEndExamReport extends BaseActivity implements View.OnClickListener {
    private MyTextView tv_back;
    private MyTextView tv_planName;
    private MyTextView tv_gold;
    private MyTextView tv_rank;
    private MyTextView tv_score;
    private InsideListView mListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_term_end);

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
        mListView = (InsideListView) findViewById(R.id.listView);
        // The request starts only after every view field is bound, because onSuccess writes to all
        // of them.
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
                Log.i("examReport:Success", result);
                ExamReport examReport = JSON.parseObject(result, ExamReport.class);
                Header header = examReport.getHeader();
                // Status 0 is success; any other status is passed with its detail text to
                // CommonUtil.dealStatusCode.
                if (header.getStatus() == 0) {
                    ExamReport.ExamReportBody body = examReport.getBody();
                    // The make-up mark is appended to the plan name that init has already set.
                    if (body.isMakeUp()) {
                        tv_planName.append("(补考)");
                    }
                    int percentScore = body.getPercentScore();
                    // For example, a percentScore of 92 shows as "92分".
                    tv_score.setText(percentScore + "分");

                    int goldBeanReword = body.getGoldBeanReword();
                    tv_gold.setText("+" + goldBeanReword);

                    // A ranking of 5 among 30 students shows "5" in orange, followed by "/30" in
                    // grey.
                    String s = "<font color='#ffae00'>" + body.getRanking() + "</font>" + "<font color='#333333'>/" + body.getStudentNum() + "</font>";
                    tv_rank.setText(Html.fromHtml(s));

                    List<ExamReport.ExamReportBody.StoryResultSpecs> storyResultSpecs = body.getStoryResultSpecs();
                    // The story list may be null; the Adapter treats that as an empty list.
                    Adapter adapter = new Adapter(storyResultSpecs);
                    mListView.setAdapter(adapter);
                } else {
                    CommonUtil.dealStatusCode(TermEndExamReport.this, header.getStatus(), header.getDetail());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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
        // Every click closes the screen, with no check of the view id; in this class only tv_back
        // registers this listener.
        MyActivityManager.getInstance().popOneActivity(this, true);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private class Adapter extends BaseAdapter {
        private List<ExamReport.ExamReportBody.StoryResultSpecs> mList;

        public Adapter(List<ExamReport.ExamReportBody.StoryResultSpecs> list) {
            mList = list;
        }

        @Override
        public int getCount() {
            // A null list yields zero rows, so the ListView never asks getView for an item.
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList == null ? null : mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are simply row positions.
            return mList == null ? 0 : position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A row view is inflated only when there is none to recycle; otherwise every field
                // below is overwritten.
                convertView = LayoutInflater.from(TermEndExamReport.this).inflate(R.layout.item_term_end_exam_report, null);
            }
            MyTextView tv_index = ViewHolder.get(convertView, R.id.tv_index);
            MyTextView tv_score = ViewHolder.get(convertView, R.id.tv_score);
            MyTextView tv_story_name = ViewHolder.get(convertView, R.id.tv_story_name);
            MyTextView tv_comment = ViewHolder.get(convertView, R.id.tv_comment);

            ExamReport.ExamReportBody.StoryResultSpecs storyResultSpecs = mList.get(position);

            // The shown number is one-based, so position 0 displays "1".
            tv_index.setText(String.valueOf(position + 1));
            tv_score.setText(storyResultSpecs.getPercentScore() + "分");
            tv_story_name.setText(storyResultSpecs.getStoryName());
            // TextUtils.isEmpty covers both a null and an empty remark, and either one shows
            // "----" instead.
            tv_comment.setText(TextUtils.isEmpty(storyResultSpecs.getRemark())
                    ? "----" : storyResultSpecs.getRemark());
            return convertView;
        }
    }
}
