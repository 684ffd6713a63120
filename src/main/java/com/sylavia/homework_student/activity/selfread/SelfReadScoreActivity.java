/*
 * Shows a student's self-reading assessment report for one homework. On creation it reads the
 * homework id and the isFinal flag from the launching intent and posts to the server once. An
 * isFinal of 1 submits the whole assessment, and any other value only fetches its result. A
 * successful reply is kept in selfReadResult and fills the level, gold-bean and remark views. For
 * the Good or Excellent levels it also triggers a second request that decides whether the share
 * button appears. The detail button opens the per-item list only once a result is stored, and the
 * share button picks its target page from scoreLevel.
 */
package com.sylavia.homework_student.activity.selfread;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.activity.records.ReportShareExcellentActivity;
import com.sylavia.homework_student.activity.records.ReportShareGreatActivity;
import com.sylavia.homework_student.model.selfread.SelfReadResultnfo;
import com.sylavia.homework_student.model.selfread.SelfreadScoreItemInfos;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.IToast;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.MyCommonCallback;
import com.sylavia.homework_student.utils.SensorDataUtil;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.utils.Utils;
import com.sylavia.homework_student.widget.MyTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class SelfReadScoreActivity extends BaseActivity implements View.OnClickListener {

   
    /**
     * Parsed server reply. It stays null until a request succeeds, which is why the detail click
     * checks it, its body and its list before using them.
     */
    private SelfReadResultnfo selfReadResult;

    private MyTextView txt_selfread_score_benci_flet;
    private MyTextView txt_selfread_score_benci_full;
    private ImageView tv_back;

    private RelativeLayout jixuxuexi;
    private MyTextView tv_tips_result;
 

    private int FinalType = 0;

    private ProgressDialog progressDialog;

    private MyTextView txt_selfread_report_huangguan_bg_title;
    /**
     * Homework id from the intent extra "homeworkId", 0 when absent. It is sent with both the
     * result request and the share-button request, and it is forwarded to the share pages.
     */
    private int newHomeworkId;
    /**
     * Selects the endpoint in SubmitAllVoiceHomework: 1 submits, and anything else, including the
     * default 0, only fetches.
     */
    private int isFinal;
    private RelativeLayout tv_share;
    private List<SelfreadScoreItemInfos> mList = new ArrayList<>();
    /**
     * Level text from the last successful result. It starts empty, so a share click before any
     * result matches neither branch and opens nothing.
     */
    private String scoreLevel = "";
    /**
     * Raw body of the share-button reply; only the exact string "true" makes the share button
     * visible.
     */
    private String isShareOpen = "false";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selfread_collect);
        init();
    }

    private void init() {
        tv_back = findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        jixuxuexi = findViewById(R.id.jixuxuexi);
        jixuxuexi.setOnClickListener(this);
        tv_tips_result = findViewById(R.id.tv_tips_result);
        txt_selfread_score_benci_flet = findViewById(R.id.txt_selfread_score_benci_flet);
        txt_selfread_report_huangguan_bg_title = findViewById(R.id.txt_selfread_report_huangguan_bg_title);

        txt_selfread_score_benci_full = findViewById(R.id.txt_selfread_score_benci_full);
        tv_share = findViewById(R.id.rl_share);
        tv_share.setOnClickListener(this);
        // Stays hidden until getShareOpens confirms that sharing is enabled for a Good or
        // Excellent result.
        tv_share.setVisibility(View.GONE);

        newHomeworkId = getIntent().getIntExtra("homeworkId", 0);
        isFinal = getIntent().getIntExtra("isFinal", 0);
        // Called before the request is sent, on every creation of this screen.
        DeleteAllSelfReadfiles();
        GetHomeWorkData();
    }

    protected void GetHomeWorkData() {
        SubmitAllVoiceHomework(isFinal);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Each early return below calls trackViewOnClick itself, so every path through this method
        // records the click exactly once.
        switch (v.getId()) {
            case R.id.tv_back:
                MyActivityManager.getInstance().popOneActivity(this, true);
                break;

            case R.id.jixuxuexi:
                // The tap is ignored when Utils.isFastClick_1000() returns false.
                if (!Utils.isFastClick_1000()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);

                    return;
                }

                // The result only exists after SubmitAllVoiceHomework succeeds. Until then, or
                // when the reply lacks a body or list, the tap does nothing.
                if (selfReadResult == null || selfReadResult.getBody() == null || selfReadResult.getBody().getSelfReadingResultList() == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);

                    return;
                }
                SelfReadScoreDetailActivity.newInstance(this, selfReadResult.getBody().getSelfReadingResultList());

                break;
            case R.id.rl_share:
                // Good and Excellent open different share pages with the same extras, with
                // resultId fixed at 0 and TYPE at 1. Any other level falls through without
                // starting anything.
                if (scoreLevel.equals("Good")) {
                    Intent intentreportGreat = new Intent(this, ReportShareGreatActivity.class);
                    intentreportGreat.putExtra("homeworkId", newHomeworkId);
                    intentreportGreat.putExtra("resultId", 0);
                    intentreportGreat.putExtra("TYPE", 1);
                    startActivity(intentreportGreat);
                } else if (scoreLevel.equals("Excellent")) {
                    Intent intentreportExcellent = new Intent(this, ReportShareExcellentActivity.class);
                    intentreportExcellent.putExtra("homeworkId", newHomeworkId);
                    intentreportExcellent.putExtra("resultId", 0);
                    intentreportExcellent.putExtra("TYPE", 1);
                    startActivity(intentreportExcellent);
                }
                break;
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    /**
     * Starts this screen for a homework and applies the slide-in animation to the caller. Pass
     * isFinal 1 to submit the assessment, or any other value to only fetch its result.
     */
    public static void newInstance1(Activity activity, int homeworkId, int isFinal) {
        Intent intent = new Intent(activity, SelfReadScoreActivity.class);
        intent.putExtra("homeworkId", homeworkId);
        intent.putExtra("isFinal", isFinal);

        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * 提交或获取自读测评结果
     */
    private void SubmitAllVoiceHomework(final int type) {
        try {
            // A new dialog is built only when none is showing, so a repeated call reuses the
            // visible one instead of stacking another. Any exception while showing it is caught
            // and printed.
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("正在计算评测报告，请稍后...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestParams params = null;
        // type is the isFinal value: 1 posts to the submit endpoint and every other value to the
        // fetch endpoint. Both requests carry the same parameters.
        if (type == 1) {
            params = new RequestParams(HttpUtil.SUBMIT_SELFREAD_HOMEWORK_TEST_ALL);
        } else {
            params = new RequestParams(HttpUtil.GET_SELFREAD_HOMEWORK_TEST_ALL);
        }

        HashMap<String, String> map = new HashMap<String, String>();
        // Credentials come from the login preferences and fall back to empty strings when missing.
        String userId = SharedPreferencesUtil.getLoginPreference(this).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(this).getString("token", "");

        map.put("userId", userId);
        map.put("token", token);
        // Re-read from the intent, which gives the same value that init stored.
        newHomeworkId = getIntent().getIntExtra("homeworkId", 0);
        map.put("homeworkId", newHomeworkId + "");


        HttpUtil.getInstance().post(this, params, map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                // fastjson maps the whole reply onto SelfReadResultnfo; this stored object is what
                // the detail click later reads.
                selfReadResult = JSON.parseObject(result, SelfReadResultnfo.class);
                // Status 0 means success. Any other status is passed with its detail text to
                // CommonUtil.dealStatusCode.
                if (selfReadResult.getHeader().getStatus() == 0) {
                    // Writes the two self-read progress keys and then clears that preference set,
                    // committing each change synchronously.
                    SharedPreferencesUtil.putSelfReadProgressPreference(SelfReadScoreActivity.this, "SelfRead_finish", 0).commit();
                    SharedPreferencesUtil.putSelfReadProgressPreference(SelfReadScoreActivity.this, "SelfRead_position", 1).commit();
                    SharedPreferencesUtil.ClearSelfReadProgressPreference(SelfReadScoreActivity.this).commit();
                    txt_selfread_report_huangguan_bg_title.setText("测评结果：" + selfReadResult.getBody().getScoreLevel());
                    // A zero bean count shows a plain message. Otherwise the count is wrapped in
                    // an HTML font tag, so 5 renders as "奖励：5个金豆" with the 5 coloured.
                    if (selfReadResult.getBody().getGoldBeansNum() == 0) {
                        txt_selfread_score_benci_full.setText("没有奖励金豆");
                    } else {
                        String tv = "奖励：" + "<font color='#Fdb22b'>" + selfReadResult.getBody().getGoldBeansNum() + "</font>个金豆";
                        txt_selfread_score_benci_full.setText(Html.fromHtml(tv));
                    }

                    // Concatenating an empty string makes a null remark display as the text
                    // "null".
                    tv_tips_result.setText(selfReadResult.getBody().getRemark() + "");

                    // A submit logs the submission event with "0" as its last argument, while a
                    // fetch logs the result with its bean count and score.
                    if (type == 1) {
                        SensorDataUtil.getInstance().sensorsubmitTestResult("自读测评", newHomeworkId, "0");
                    } else {
                        SensorDataUtil.getInstance().sensortestResult("自读测评", newHomeworkId, selfReadResult.getBody().getGoldBeansNum(), selfReadResult.getBody().getScore());
                    }

                    scoreLevel = selfReadResult.getBody().getScoreLevel();

                    // Only Good and Excellent ask the server whether sharing is open, since only
                    // those levels have a share page in onClick.
                    if (selfReadResult.getBody().getScoreLevel().equals("Good") || selfReadResult.getBody().getScoreLevel().equals("Excellent")) {
                        getShareOpens();
                    }
                } else {
                    int headerStatus;
                    String headerDetail;
                    headerStatus = selfReadResult.getHeader().getStatus();
                    headerDetail = selfReadResult.getHeader().getDetail();
                    CommonUtil.dealStatusCode(SelfReadScoreActivity.this, headerStatus, "" + headerDetail);
                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure only shows a toast; the views keep their layout defaults, and
                // the dialog is closed in onFinished.
                IToast.showCenter(SelfReadScoreActivity.this, "链接超时2,请重试");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                try {
                    // If building the dialog threw earlier and left it null, the resulting
                    // exception here is caught along with any dismiss failure.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Maps a numeric score to a level title and a praise line: 85 and above is Excellent, 80–84
     * Good, 76–79 Average, and anything lower Poor. For example, 78 fails the first two tests and
     * shows Average.
     */
    private void showTips(int score) {
        if (score >= 85) {
            txt_selfread_report_huangguan_bg_title.setText("测评结果：Excellent");
            txt_selfread_score_benci_flet.setText("你很优秀!");
        } else if (score >= 80 && score < 85) {
            txt_selfread_report_huangguan_bg_title.setText("测评结果：Good");
            txt_selfread_score_benci_flet.setText("你不错哦!");
        } else if (score >= 76 && score < 80) {
            txt_selfread_report_huangguan_bg_title.setText("测评结果：Average");
            txt_selfread_score_benci_flet.setText("你还可以哦!");
        } else {
            txt_selfread_report_huangguan_bg_title.setText("测评结果：Poor");
            txt_selfread_score_benci_flet.setText("你需努力!");

        }
    }

    /**
     * Asks the server whether the share button should be shown for this homework, using the same
     * credential and homeworkId parameters as the result request.
     */
    private void getShareOpens() {
        HashMap<String, String> map = new HashMap<>();
        String userId = SharedPreferencesUtil.getLoginPreference(this).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(this).getString("token", "");

        map.put("userId", userId);
        map.put("token", token);
        map.put("homeworkId", newHomeworkId + "");
        RequestParams params = new RequestParams(HttpUtil.SHAREBUTTONS);
        HttpUtil.getInstance().post(this, params, map, new MyCommonCallback(this) {
            @Override
            public void onSuccess(String result) {
                try {
                    // The reply is parsed by hand. When header.status is 0, the body string is the
                    // share flag; otherwise header.detail is reported through
                    // CommonUtil.dealStatusCode.
                    JSONObject object = new JSONObject(result);
                    JSONObject jsonObject = object.getJSONObject("header");
                    int status = jsonObject.getInt("status");
                    if (status == 0) {
                        isShareOpen = object.getString("body");
                        if (isShareOpen.equals("true")) {
                            tv_share.setVisibility(View.VISIBLE);
                        } else {
                            tv_share.setVisibility(View.GONE);
                        }
                    } else {
                        String detail = jsonObject.getString("detail");
                        CommonUtil.dealStatusCode(SelfReadScoreActivity.this, 0, "" + detail);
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
