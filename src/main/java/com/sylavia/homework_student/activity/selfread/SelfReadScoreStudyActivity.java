/*
 * Shows a student's self-reading test report. On creation it calls DeleteAllSelfReadfiles, then
 * posts resultId with the stored userId and token, and fills the title, gold-bean reward and
 * remark views from the reply. The parsed reply is kept in selfReadResult and its level in
 * scoreLevel. A "Good" or "Excellent" level starts a second request that decides whether the share
 * button, hidden at start, is shown. Click handling reads that shared state, and a progress dialog
 * covers the first request until its onFinished.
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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class SelfReadScoreStudyActivity extends BaseActivity implements View.OnClickListener {
    private ImageView tv_back;
    private RelativeLayout tv_share;
    private RelativeLayout jixuxuexi;
    private MyTextView txt_selfread_score_benci_flet, txt_selfread_report_huangguan_bg_title, txt_selfread_score_benci_full;
    /**
     * Read from the "resultId" extra, or 0 when the extra is absent. It is sent with both requests
     * and passed to the share screens.
     */
    private int resultId;
    private MyTextView tv_tips_result;
    private ProgressDialog progressDialog;

    private List<SelfreadScoreItemInfos> mList = new ArrayList<SelfreadScoreItemInfos>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selfread_collect);
        init();
    }

    private void init() {
        tv_back = (ImageView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        jixuxuexi = (RelativeLayout) findViewById(R.id.jixuxuexi);
        jixuxuexi.setOnClickListener(this);
        txt_selfread_score_benci_flet = (MyTextView) findViewById(R.id.txt_selfread_score_benci_flet);
        txt_selfread_report_huangguan_bg_title = (MyTextView) findViewById(R.id.txt_selfread_report_huangguan_bg_title);
        txt_selfread_score_benci_full = (MyTextView) findViewById(R.id.txt_selfread_score_benci_full);
        resultId = getIntent().getIntExtra("resultId", 0);
        tv_tips_result = (MyTextView) findViewById(R.id.tv_tips_result);
        tv_share = (RelativeLayout) findViewById(R.id.rl_share);
        tv_share.setOnClickListener(this);
        // Hidden until getShareOpens receives a body of exactly "true", so levels other than Good
        // and Excellent never show it.
        tv_share.setVisibility(View.GONE);

        // Deletion is called before the report request is started.
        DeleteAllSelfReadfiles();
        GetHomeWorkData();
    }

    protected void GetHomeWorkData() {
        SubmitAllVoiceHomework();
    }
    /**
     * Starts empty, so the share branch in onClick matches neither level until a successful reply
     * sets it.
     */
    private String scoreLevel = "";
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                MyActivityManager.getInstance().popOneActivity(this, true);
                break;
            case R.id.rl_share://跳转分享页面

                // Only the two levels that trigger getShareOpens have a share screen; any other
                // level leaves this click with no action. Both screens get homeworkId 0, the
                // current resultId and TYPE 1.
                if (scoreLevel.equals("Good")){
                    Intent intent = new Intent(this, ReportShareGreatActivity.class);
                    intent.putExtra("homeworkId", 0);
                    intent.putExtra("resultId", resultId);
                    intent.putExtra("TYPE", 1);
                    startActivity(intent);
                }else {
                    if (scoreLevel.equals("Excellent")){
                        Intent intent = new Intent(this, ReportShareExcellentActivity.class);
                        intent.putExtra("homeworkId", 0);
                        intent.putExtra("resultId", resultId);
                        intent.putExtra("TYPE", 1);
                        startActivity(intent);
                    }

                }

                break;
            case R.id.jixuxuexi:
                //继续学习
                if(Utils.isFastClick_1000()){
                // Null both before the reply arrives and after a reply with a non-zero status, so
                // continue-study needs a successful report.
                if (selfReadResult == null) {
                    // The early return skips the tracking call at the end of onClick, so the click
                    // is tracked here instead.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Hands the report's result list to the detail screen.
                SelfReadScoreDetailActivity.newInstance(SelfReadScoreStudyActivity.this, selfReadResult.getBody().getSelfReadingResultList());
                }

                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Starts this screen with id as its resultId and a slide-in-from-right transition on the
     * calling activity.
     */
    public static void newInstance1(Activity context, int id) {
        Intent intent = new Intent(context, SelfReadScoreStudyActivity.class);
        intent.putExtra("resultId", id);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Set from each reply; kept only when the header status is 0, otherwise reset to null.
     */
    private SelfReadResultnfo selfReadResult;

    private void SubmitAllVoiceHomework() {

        try {

            // A new dialog is built only when none exists or the current one is not showing, so
            // repeated calls do not stack dialogs.
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = new ProgressDialog(SelfReadScoreStudyActivity.this);
                progressDialog.setMessage("正在计算评测报告，请稍后...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(HttpUtil.GET_SELFREAD_HOMEWORK_TEST_ALL);
        Map<String, String> map = new HashMap<String, String>();
        // Missing login values are sent as empty strings.
        String userId = SharedPreferencesUtil.getLoginPreference(SelfReadScoreStudyActivity.this).getString("userId","");
        String token = SharedPreferencesUtil.getLoginPreference(SelfReadScoreStudyActivity.this).getString("token","");
        map.put("userId", userId);
        map.put("token", token);
        map.put("resultId", resultId + "");
        HttpUtil.getInstance().post(this, params, map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                selfReadResult = JSON.parseObject(result, SelfReadResultnfo.class);
                // Status 0 means success; any other status is handed to CommonUtil.dealStatusCode.
                if (selfReadResult.getHeader().getStatus() == 0) {
                    txt_selfread_report_huangguan_bg_title.setText("测评结果：" + selfReadResult.getBody().getScoreLevel());
                    // Zero beans shows plain text. Otherwise the count is wrapped in a font tag
                    // and rendered through Html.fromHtml, so for 5 beans only the "5" takes the
                    // given color.
                    if (selfReadResult.getBody().getGoldBeansNum() == 0) {
                        txt_selfread_score_benci_full.setText("没有奖励金豆");
                    } else {
                        String _str = "奖励：<font color='#Fdb22b'>" + selfReadResult.getBody().getGoldBeansNum() + "</font>个金豆";
                        txt_selfread_score_benci_full.setText(Html.fromHtml(_str));
                    }
                    tv_tips_result.setText(selfReadResult.getBody().getRemark() + "");


                    //测评结果/金豆奖励/分数
                    SensorDataUtil.getInstance().sensortestResult("自读测评", resultId,
                            selfReadResult.getBody().getGoldBeansNum(),
                            selfReadResult.getBody().getScore());
                    // Stored before the share check so that onClick sees the same level that
                    // decided whether the share button can appear.
                    scoreLevel = selfReadResult.getBody().getScoreLevel();
                    if (selfReadResult.getBody().getScoreLevel().equals("Good") || selfReadResult.getBody().getScoreLevel().equals("Excellent")) {
                        getShareOpens();
                    }
                } else {
                    // Status and detail are copied out before the reference is cleared.
                    int status = selfReadResult.getHeader().getStatus();
                    String detail = selfReadResult.getHeader().getDetail();
                    selfReadResult = null;

                    CommonUtil.dealStatusCode(SelfReadScoreStudyActivity.this, status, "" + detail);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only a toast is shown; the dialog is closed in onFinished, which runs after
                // this.
                IToast.showCenter(SelfReadScoreStudyActivity.this, "链接超时2,请重试");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                try {

                    // If creating the dialog failed earlier, progressDialog may be null; the
                    // resulting exception is caught below.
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
     * Maps a score to a level and message: 85 and above is Excellent, 80–84 Good, 76–79 Average,
     * and anything lower Poor. For example, 82 fails the first test, passes the second and sets
     * "Good".
     */
    private void showTips(int score) {
        if (score >= 85) {
            txt_selfread_report_huangguan_bg_title.setText("测评结果：Excellent");
            txt_selfread_score_benci_flet.setText("你很优秀!");
        } else {
            if (score >= 80 && score < 85) {
                txt_selfread_report_huangguan_bg_title.setText("测评结果：Good");
                txt_selfread_score_benci_flet.setText("你不错哦!");
            } else {
                if (score >= 76 && score < 80) {
                    txt_selfread_report_huangguan_bg_title.setText("测评结果：Average");
                    txt_selfread_score_benci_flet.setText("你还可以哦!");
                } else {
                    txt_selfread_report_huangguan_bg_title.setText("测评结果：Poor");
                    txt_selfread_score_benci_flet.setText("你需努力!");
                }
            }
        }
    }
    /**
     * Holds the raw body string from the share request; it starts as "false".
     */
    private String isShareOpen = "false";

    //获取是否展示分享按钮   resultId
    private void getShareOpens() {
        Map<String, String> map = new HashMap<String, String>();
        String userId = SharedPreferencesUtil.getLoginPreference(SelfReadScoreStudyActivity.this).getString("userId","");
        String token = SharedPreferencesUtil.getLoginPreference(SelfReadScoreStudyActivity.this).getString("token","");
        map.put("userId", userId);
        map.put("token", token);
        map.put("resultId", resultId+"");
        RequestParams params = new RequestParams(HttpUtil.SHAREBUTTONS);
        // onFinished is overridden with an empty body, so nothing runs when this request ends.
        HttpUtil.getInstance().post(this, params, map, new MyCommonCallback(this) {

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    JSONObject headerObject = object.getJSONObject("header");
                    if (headerObject.getInt("status") == 0) {
                        // The body is read as a string, so only the exact text "true" makes the
                        // button visible.
                        isShareOpen = object.getString("body");
                        //根据返回值显示或隐藏分享按钮
                        if (isShareOpen.equals("true")) {
                            tv_share.setVisibility(View.VISIBLE);
                        } else {
                            tv_share.setVisibility(View.GONE);
                        }
                    }else{
                        String detail = headerObject.getString("detail");
                        // Passes 0 as the status code, together with the server's detail text.
                        CommonUtil.dealStatusCode(SelfReadScoreStudyActivity.this, 0, "" + detail);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
