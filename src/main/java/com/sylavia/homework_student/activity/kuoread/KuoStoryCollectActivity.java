/*
 * Shows the summary of an expanded-reading test for one homework: the level, the gold beans
 * awarded and a remark. init reads the homework id from the launching intent, binds the views and
 * calls getKuoStoryScore once. getKuoStoryScore posts the login token, user id and homework id,
 * and its callback fills the views on success. The progress dialog it opens is closed in
 * onFinished on every outcome. The continue view opens KuoStoryCollectDetailActivity for the same
 * homework, and back goes to MainActivity.
 */
package com.sylavia.homework_student.activity.kuoread;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.activity.MainActivity;
import com.sylavia.homework_student.model.kuoread.KuoStoryScoreInfo;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.DialogUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.SensorDataUtil;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.widget.MyTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class KuoStoryCollectActivity extends BaseActivity implements View.OnClickListener {

    private ImageView tv_back;
    private RelativeLayout jixuxuexi;
    //当前成绩等级
    private MyTextView txt_selfread_report_huangguan_bg_title;
    //等级奖励的金豆
    private MyTextView txt_selfread_score_benci_full;

    private String storyid = "";//故事id
    private String StoryNo;
    /**
     * Created in getKuoStoryScore and dismissed in the request's onFinished; the two share this
     * one field.
     */
    private ProgressDialog progressDialog;
    /**
     * Set once in init from the "homeworkId" extra, 0 when the extra is absent; the value is sent
     * as-is in the request and handed on to the detail screen.
     */
    private int newHomeworkId;//新的作业id
    private MyTextView tv_tips_result;//总评

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // Takes this screen off the app's own activity stack before MainActivity starts;
                // finish() then closes it so it is not left under MainActivity.
                MyActivityManager.getInstance().popOneActivity(KuoStoryCollectActivity.this, false);
                Intent intent = new Intent(KuoStoryCollectActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
                break;

        }
        // Runs after the switch, so the analytics SDK records the click after navigation has
        // started.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failure setting the status bar colour is only printed, so the layout still loads.
        try {
            DialogUtil.setWindowStatusBarColor(this, R.color.kuo_green3);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_kuo_collect);
        init();
    }

    private void init() {
        tv_back = findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        jixuxuexi = findViewById(R.id.jixuxuexi);//继续学习
        txt_selfread_report_huangguan_bg_title = findViewById(R.id.txt_selfread_report_huangguan_bg_title);
        txt_selfread_score_benci_full = findViewById(R.id.txt_selfread_score_benci_full);
        tv_tips_result = findViewById(R.id.tv_tips_result);
        newHomeworkId = getIntent().getIntExtra("homeworkId", 0);//新的作业ID 0为默认值
        // Called only after every view is bound, because the success callback writes into those
        // fields.
        getKuoStoryScore();

        //点击查看 展开报告
        jixuxuexi.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Passes the same id, so the detail screen queries the same homework's result.
                KuoStoryCollectDetailActivity.newInstance1(KuoStoryCollectActivity.this, newHomeworkId);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    //获取故事后的报告
    private void getKuoStoryScore() {
        try {
            // A new dialog is built only when none is showing, so a second call does not stack a
            // second dialog.
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("正在获取评测信息，请稍后...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, Object> params = new HashMap<>();
        SharedPreferences preferences = SharedPreferencesUtil.getLoginPreference(this);
        // The empty defaults mean a missing login still sends the request, with an empty token and
        // user id.
        String token = preferences.getString("token", "");
        String userId = preferences.getString("userId", "");
        params.put("token", token);
        params.put("userId", userId);
        params.put("homeworkId", newHomeworkId);
        RequestParams params1 = new RequestParams(HttpUtil.GET_EXPAND_READHOMEWORK_RESULT);
        HttpUtil httpUtil = HttpUtil.getInstance();
        httpUtil.post(this, params1, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String arg0) {
                try {
                    // If the body is malformed or the header is missing, parsing or getHeader
                    // throws and the catch below leaves the views with their layout text.
                    KuoStoryScoreInfo info = JSON.parseObject(arg0, KuoStoryScoreInfo.class);
                    // Status 0 is the only success case; any other status goes, with its detail
                    // text, to CommonUtil.dealStatusCode.
                    if (info.getHeader().getStatus() == 0) {
                        txt_selfread_report_huangguan_bg_title.setText("当前测评成绩：" + info.getBody().getScoreLevel());//等级
                        // Example: with 5 gold beans the markup is 奖励：<font color=…>5</font>个金豆,
                        // and Html.fromHtml draws only the 5 in that colour.
                        String txt = "奖励：" + "<font color='#Fdb22b'>" + info.getBody().getGoldBeansNum() + "</font>" + "个金豆";
                        txt_selfread_score_benci_full.setText(Html.fromHtml(txt));//金豆数

                        // Concatenating with "" turns a null remark into the text "null" instead
                        // of throwing.
                        tv_tips_result.setText("" + info.getBody().getRemark());

                        //扩读测评 上报
                        SensorDataUtil.getInstance().sensortestResult("扩读测评", newHomeworkId, info.getBody().getGoldBeansNum()
                                ,info.getBody().getScore());


                    } else {
                        CommonUtil.dealStatusCode(KuoStoryCollectActivity.this,info.getHeader().getStatus(), info.getHeader().getDetail());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                Log.i("", "");
            }

            @Override
            public void onCancelled(CancelledException arg0) {
                Log.i("", "");
            }

            @Override
            public void onFinished() {
                Log.i("", "");
                try {
                    // onFinished runs after success, error or cancel, so this is the single place
                    // the dialog is closed.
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
     * Static launcher: it stores the id under the "homeworkId" key that init reads.
     * overridePendingTransition directly after startActivity applies the slide animation to this
     * transition.
     */
    public static void newInstance1(Activity context, int newHomeworkId) {
        Intent intent = new Intent(context, KuoStoryCollectActivity.class);
        intent.putExtra("homeworkId", newHomeworkId);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }
}
