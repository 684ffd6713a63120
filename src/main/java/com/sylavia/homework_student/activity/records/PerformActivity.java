/*
 * Shows one lesson-performance record that arrives as the Parcelable "body" extra. The lesson
 * conclusion appears either as a web page or as plain text in a scroll view, next to an attendance
 * label, a score level and rows of answer and negative-performance icons. initView binds the
 * views, sets up the WebView and defers initData with post. initData fills the views and then
 * calls PostaddLessonReadStat to report the record as read. onClick handles the back and rule
 * buttons.
 */
package com.sylavia.homework_student.activity.records;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.activity.HtmlActivity;
import com.sylavia.homework_student.model.learnRecords.perform.PerformBody;
import com.sylavia.homework_student.model.learnRecords.perform.StudentPerformance;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.widget.MyTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class PerformActivity extends BaseActivity implements View.OnClickListener {

    private MyTextView tv_back, tv_score;
    private MyTextView tv_rule;
    private MyTextView tv_absence, tv_attendance;
    private LinearLayout ll_attendance;
    private MyTextView tv_lessonConclusion;
    private LinearLayout ll_answer;
    private LinearLayout ll_negative;
    private LinearLayout ll_perform, ll_score;
    /**
     * SV and WV are the two places the conclusion can go; initData makes exactly one of them
     * visible for each record.
     */
    private ScrollView SV;
    private String dpi;
    private WebView WV;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perform);
        initView();

    }

    private void initView() {
        tv_back = (MyTextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_score= (MyTextView) findViewById(R.id.tv_score);
        tv_absence = (MyTextView) findViewById(R.id.tv_absence);
        ll_attendance = (LinearLayout) findViewById(R.id.ll_attendance);
        tv_attendance= (MyTextView) findViewById(R.id.tv_attendance);
        tv_lessonConclusion = (MyTextView) findViewById(R.id.tv_lessonConclusion);
        ll_answer = (LinearLayout) findViewById(R.id.ll_answer);
        ll_negative = (LinearLayout) findViewById(R.id.ll_negative);
        ll_perform = (LinearLayout) findViewById(R.id.ll_perform);
        ll_score = (LinearLayout) findViewById(R.id.ll_score);
        SV = (ScrollView) findViewById(R.id.ll_srcollview);
        WV = (WebView)findViewById(R.id.webView_perform);
        WebSettings wSet = WV.getSettings();
        // JavaScript is on for the conclusion page, and LOAD_NO_CACHE makes it load from the
        // network on each open.
        wSet.setJavaScriptEnabled(true);
        wSet.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Returning true consumes the long press, so the WebView's own long-press handling never
        // runs.
        WV.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        /**
         * 等待布局完成后再加载数据
         */
        ll_answer.post(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        });
        // post only runs its Runnable after initView returns to the main thread's queue, so views
        // bound here are ready before initData uses them.
        tv_rule = (MyTextView) findViewById(R.id.tv_rule);
        tv_rule.setOnClickListener(this);
    }

    private void initData() {
        dpi=CommonUtil.getDpi(this);
        Intent intent=getIntent();
        PerformBody body=intent.getParcelableExtra("body");
        // With no body the screen keeps its inflated state, and no read status is sent.
        if(body==null){
        return;
        }
        // Only a null URL picks text mode; any non-null value, even an empty string, hides the
        // scroll view and loads the web page.
        if(body.getLessonConclusionUrl()!=null){
           ll_perform.setVisibility(View.VISIBLE);
            WV.setVisibility(View.VISIBLE);
            SV.setVisibility(View.GONE);
            WV.loadUrl(body.getLessonConclusionUrl());
        }else{
            ll_perform.setVisibility(View.GONE);
            WV.setVisibility(View.GONE);
            SV.setVisibility(View.VISIBLE);
            String lessonConclusion=body.getLessonConclusion();
            tv_lessonConclusion.setText(lessonConclusion);
        }

            StudentPerformance studentPerformance=body.getStudentPerformance();
            String attendance=studentPerformance.getAttendance();
            String noClass="";
            // A value that matches no case leaves tv_attendance with its inflated text and colour,
            // and the score block stays visible.
            switch (attendance){
                case "Attendance":
                    tv_attendance.setText("出勤");
                    tv_attendance.setTextColor(ContextCompat.getColor(this,R.color.text_chuqin));
                    break;
                case "Late":
                    tv_attendance.setText("迟到");
                    tv_attendance.setTextColor(ContextCompat.getColor(this,R.color.text_chidao));
                    break;
                case "Absence":
                    tv_attendance.setText("缺勤");
                    tv_attendance.setTextColor(ContextCompat.getColor(this,R.color.text_red));
                    // For statuses with no lesson taken, the score block is hidden and the label
                    // is pinned to the parent's left edge to fill the gap; the cast needs
                    // tv_attendance to sit in a RelativeLayout.
                    ll_score.setVisibility(View.GONE);
                    ((RelativeLayout.LayoutParams)tv_attendance.getLayoutParams())
                            .addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
                case "AskedLeave":
                    tv_attendance.setText("请假");
                    tv_attendance.setTextColor(ContextCompat.getColor(this,R.color.text_red));
                    ll_score.setVisibility(View.GONE);
                    ((RelativeLayout.LayoutParams)tv_attendance.getLayoutParams())
                            .addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
                case "AdjustLesson":
                    tv_attendance.setText("调课");
                    tv_attendance.setTextColor(ContextCompat.getColor(this,R.color.text_red));
                    ll_score.setVisibility(View.GONE);
                    ((RelativeLayout.LayoutParams)tv_attendance.getLayoutParams())
                            .addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
            }
            String ScoreLevel=studentPerformance.getScoreLevel();
            // Only Attendance and Late show the score level; every other status, including an
            // unknown one, gets an empty score.
            if(attendance.equals("Attendance")||attendance.equals("Late")){
                tv_score.setText(ScoreLevel);
            }else{
                tv_score.setText(noClass);
            }
            // Icons are square at a ninth of the screen width. For example, a 1080-pixel screen
            // gives 120-pixel icons with a 20-pixel right margin. One params object is shared by
            // every icon in both rows.
            int screenWidth = CommonUtil.getScreenInfo(this).getWidth() / 9;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, screenWidth);
            layoutParams.rightMargin=screenWidth/6;
            studentPerformance.getAnswerPerf();
            List<String[]> answerImages=studentPerformance.getAnswerImages();
            // The first element of each array is handed to ImageLoader as the image address. It
            // loads asynchronously, so the rows fill in as images arrive.
            for (String[] string : answerImages) {
                ImageView image = new ImageView(this);
                image.setLayoutParams(layoutParams);
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                Log.e("1111",string[0]);
                ImageLoader.getInstance().displayImage(string[0], image);
                ll_answer.addView(image);
            }

            List<String[]> negativeImages=studentPerformance.getNegativeImages();
            studentPerformance.getNegativePerf();
            for (String[] string : negativeImages) {
                ImageView image = new ImageView(this);
                image.setLayoutParams(layoutParams);
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                Log.e("1111",string[0]);
                ImageLoader.getInstance().displayImage(string[0], image);
                ll_negative.addView(image);
            }
        // The read report is sent each time a record opens, after the views are filled.
        PostaddLessonReadStat(body.getRecordId());
    }

    @Override
     @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // Closes this screen through the app's activity manager rather than a plain finish
                // call.
                MyActivityManager.getInstance().popOneActivity(this, true);
                break;
            case R.id.tv_rule:
                // Opens the rule page in HtmlActivity with the given title.
                HtmlActivity.jump2this(this, HttpUtil.LESSON_RULE, "课堂表现规则");
                break;
        }
        // Runs after the switch, so every click is tracked, whichever view it came from.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
    /**
     * 上报课堂记录的已读状态
     * @param recordId 课堂记录 id
     */
    private void PostaddLessonReadStat(int recordId) {
        RequestParams requestParams = new RequestParams(HttpUtil.ADD_LESSION_READ_STAT);
        HashMap<String, Object> map = new HashMap<>();
        // The record id goes as a string, and studentId falls back to an empty string if the login
        // preferences have no userId.
        map.put("lessonRecordId", "" + recordId);
        map.put("studentId", SharedPreferencesUtil.getLoginPreference(this).getString("userId", ""));
        // The response is only logged; errors and cancellations are ignored and nothing on screen
        // changes.
        HttpUtil.getInstance().post(this, requestParams, map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("1111",result+"");
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }
            @Override
            public void onCancelled(CancelledException cex) {
            }
            @Override
            public void onFinished() {
            }
        });
    }

}
