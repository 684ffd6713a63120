/*
 * Shows the classroom-performance detail of one lesson for the logged-in student. onCreate binds
 * the views and sets up the WebView, then initData posts userId, token and the intent's
 * lessonRecordId to the detail endpoint. Without waiting for that reply, it also posts a separate
 * read-stat record for the same lesson. A zero status passes the response body to initBody, which
 * chooses a web or text conclusion, sets the attendance icon and grade, and fills the answer and
 * negative rows with images. Any other status goes to CommonUtil.dealStatusCode, and onClick
 * handles the back and rule buttons.
 */
package com.sylavia.homework_student.activity.records;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.activity.HtmlActivity;
import com.sylavia.homework_student.model.learnRecords.perform.Perform;
import com.sylavia.homework_student.model.learnRecords.perform.PerformBody;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.MyCommonCallback;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.widget.MyTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 课堂表现详情
 */
public class PerformActivityDetails extends BaseActivity implements View.OnClickListener {

    private ImageView tv_back,happy;
    private MyTextView tv_rule;
    private TextView chengji,keshi_perform;
    private LinearLayout ll_attendance,ll_answer,ll_negative;
    private ImageView tv_attendance;
    private MyTextView tv_absence,tv_lessonConclusion;
    private LinearLayout ll_perform;
    /**
     * Only one of these is visible at a time: the scroll view holds the plain-text conclusion, and
     * the web view shows the conclusion URL.
     */
    private ScrollView SV;
    private WebView WV;
    private String dpi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perform);
        initView();
    }

    /**
     * Holds the body of the last response whose status was 0; it stays null until then.
     */
    private PerformBody body;

    private void initView() {

        tv_back = findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_rule = findViewById(R.id.tv_rule);
        tv_rule.setOnClickListener(this);

        happy = findViewById(R.id.happy);
        chengji = findViewById(R.id.chengji_defen);

        ll_attendance =findViewById(R.id.ll_attendance);
        tv_attendance = findViewById(R.id.tv_attendance);
        tv_lessonConclusion = findViewById(R.id.tv_lessonConclusion);

        ll_answer = findViewById(R.id.ll_answer);
        ll_negative = findViewById(R.id.ll_negative);

        ll_perform = findViewById(R.id.ll_perform);

        keshi_perform = findViewById(R.id.keshi_perform);
        SV = findViewById(R.id.ll_srcollview);
        WV = findViewById(R.id.webView_perform);
        WebSettings settings = WV.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Returning true marks the long press as consumed, so the WebView's default long-press
        // handling does not run.
        WV.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        initData();

    }

    /**
     * networking
     */
    private void  initData(){
        // If the intent has no "lessonRecordId" extra, 0 is sent to both endpoints.
        int lessonRecordId = getIntent().getIntExtra("lessonRecordId", 0);

        HashMap<String, Object> map=new HashMap<>();
        String userId = SharedPreferencesUtil.getLoginPreference(this).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(this).getString("token", "");
        map.put("userId", userId);
        map.put("token", token);
        map.put("lessonRecordId", lessonRecordId);


        RequestParams params=new RequestParams(HttpUtil.CLASSPERFORMDETAIL);

        // The request is asynchronous, so initBody runs later in onSuccess, after initView has
        // already returned.
        HttpUtil.getInstance().post(this, params, map, new MyCommonCallback(this) {
            @Override
            public void onSuccess(String result) {
                Log.d("zak", "onSuccess: "+result);
                Perform fromJson = new Gson().fromJson(result, Perform.class);
                // Status 0 is the only success case; any other status, with its detail text, is
                // passed to CommonUtil.dealStatusCode and the views keep their layout defaults.
                if (fromJson.getHeader().getStatus()==0){
                    body = fromJson.getBody();
                    initBody(body);
                    if (body != null) {
                        keshi_perform.setText(body.getLessonTitle());
                    }
                }else {
                    CommonUtil.dealStatusCode(PerformActivityDetails.this,fromJson.getHeader().getStatus(),""+fromJson.getHeader().getDetail());
                }
            }

            @Override
            public void onFinished() {

            }
        });

        // Runs right after the detail request is queued and does not depend on its result, so the
        // read stat is sent even if the detail load fails.
        PostaddLessonReadStat(lessonRecordId);

    }

    private void initBody(PerformBody body) {
        if (body == null) {
            return;
        }
        // A non-null URL, even an empty one, takes the WebView branch; only a null URL falls back
        // to the plain-text conclusion.
        if (body.getLessonConclusionUrl() != null) {
            ll_perform.setVisibility(View.VISIBLE);
            WV.setVisibility(View.VISIBLE);
            SV.setVisibility(View.GONE);
            WV.loadUrl(body.getLessonConclusionUrl());
        }else{
            ll_perform.setVisibility(View.GONE);
            WV.setVisibility(View.GONE);
            SV.setVisibility(View.VISIBLE);
            String lessonConclusion = body.getLessonConclusion();
            tv_lessonConclusion.setText(lessonConclusion);
        }

        dpi = CommonUtil.getDpi(this);
        // Only the attendance value picks the icon and grade text. Attendance and Late show the
        // score level, and only Attendance also sets the happy image. Absence, AskedLeave and
        // AdjustLesson show "无". Any other value leaves both views unchanged.
        switch (body.getStudentPerformance().getAttendance()){
            case "Attendance":
                tv_attendance.setImageResource(R.drawable.attendance);
                chengji.setText(body.getStudentPerformance().getScoreLevel());
                happy.setImageResource(R.drawable.perform_happy);
                break;
            case "Absence":
                tv_attendance.setImageResource(R.drawable.unattendance);
                chengji.setText("无");
                break;
            case "Late":
                tv_attendance.setImageResource(R.drawable.late);
                chengji.setText(body.getStudentPerformance().getScoreLevel());
                break;
            case "AskedLeave":
                tv_attendance.setImageResource(R.drawable.leave);
                chengji.setText("无");
                break;
            case "AdjustLesson":
                tv_attendance.setImageResource(R.drawable.change);
                chengji.setText("无");
                break;
        }
         String scoreLevel = body.getStudentPerformance().getScoreLevel();
        // Each image is a square one ninth of the screen width, with a right margin of one sixth
        // of that side. For example, a 1080 px screen gives 120 px squares spaced 20 px apart.
        int width1 = CommonUtil.getScreenInfo(this).getWidth()/9;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width1, width1);
        layoutParams.rightMargin = width1/6;

        List<String> answerPerf = body.getStudentPerformance().getAnswerPerf();
        List<String[]> answerImages = body.getStudentPerformance().getAnswerImages();
        // Only the first string of each array is used, as the image URL, and one ImageView is
        // appended per array. Views are added, not replaced, so the rows hold only the images from
        // this one call.
        for (String s[]: answerImages) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            Log.e("1111", s[0]);
            ImageLoader.getInstance().displayImage(s[0], imageView);
            ll_answer.addView(imageView);
        }

        List<String[]> negativeImages = body.getStudentPerformance().getNegativeImages();
        List<String> negativePerf = body.getStudentPerformance().getNegativePerf();
        for (String s[]: negativeImages) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            Log.e("1111", s[0]);
            ImageLoader.getInstance().displayImage(s[0], imageView);
            ll_negative.addView(imageView);
        }
        // The row holding the answer and negative images is hidden only when both lists are empty.
        if (answerImages.isEmpty()&&negativeImages.isEmpty()){
            ll_attendance.setVisibility(View.GONE);
        }else{
            ll_attendance.setVisibility(View.VISIBLE);
        }
    }

    private void PostaddLessonReadStat(int lessonRecordId) {
        RequestParams params = new RequestParams(HttpUtil.ADD_LESSION_READ_STAT);
        HashMap map = new HashMap();
        // The lesson id is sent as a string here, while the detail request sends it as an int.
        map.put("lessonRecordId", "" + lessonRecordId);
        map.put("studentId", SharedPreferencesUtil.getLoginPreference(this).getString("userId", ""));
        // The reply only gets logged; errors, cancellation and completion are ignored, so a failed
        // read-stat post has no visible effect.
        HttpUtil.getInstance().post(this, params, map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("1111", "" + result);

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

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

        // Clicks from any other view id skip the switch but still reach the tracking call below.
        switch (v.getId()){

            case R.id.tv_back:
                finish();
                break;

            case R.id.tv_rule:
                // Opens the rule page in HtmlActivity, with "课堂表现规则" as the page title.
                HtmlActivity.jump2this(this, HttpUtil.LESSON_RULE,"课堂表现规则");
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }
}
