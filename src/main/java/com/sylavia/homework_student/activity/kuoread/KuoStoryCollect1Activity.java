/*
 * Shows the result of one extended-reading assessment, identified by a resultId taken from the
 * launching intent. init wires the buttons and calls getKuoStoryScore. That method posts the
 * stored login and resultId and, on status 0, fills in the score level, the gold beans awarded and
 * the remark. The continue button passes the same resultId to the detail screen. newInstance1 is
 * the starter that puts that id into the intent.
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
import com.sylavia.homework_student.model.kuoread.KuoStoryScoreInfo;
import com.sylavia.homework_student.model.kuoread.KuoStoryScoreItemInfos;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.DialogUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.widget.MyTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 扩读评测结果界面
 */
public class KuoStoryCollect1Activity extends BaseActivity implements View.OnClickListener {
    private String StoryNo;
    private RelativeLayout jixuxuexi;
    /**
     * Created by getKuoStoryScore only when none is showing, and dismissed in its onFinished.
     */
    private ProgressDialog progressDialog;
    private MyTextView txt_selfread_report_huangguan_bg_title;
    private MyTextView txt_selfread_score_benci_full;
    private String storyid = "";
    private MyTextView tv_tips_result;
    /**
     * Read in init from the intent extra, 0 if absent; sent with the result request and passed on
     * to the detail screen.
     */
    private int resultId;
    private ImageView tv_back;

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            MyActivityManager.getInstance().popOneActivity(this,true);
        }
        // Every click, not only back, is reported to the analytics helper.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Colouring the status bar is wrapped so a failure there does not stop the layout being
        // set.
        try {
            DialogUtil.setWindowStatusBarColor(KuoStoryCollect1Activity.this, R.color.kuo_green3);
        }catch (Exception e){
            e.printStackTrace();
        }
        setContentView(R.layout.activity_kuo_collect);
        init();
    }

    private void init() {
        tv_back=findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        jixuxuexi = (RelativeLayout) findViewById(R.id.jixuxuexi);
        txt_selfread_report_huangguan_bg_title = findViewById(R.id.txt_selfread_report_huangguan_bg_title);
        txt_selfread_score_benci_full = findViewById(R.id.txt_selfread_score_benci_full);
        tv_tips_result=findViewById(R.id.tv_tips_result);
        // Must be read before getKuoStoryScore runs, because that method sends it.
        resultId=getIntent().getIntExtra("resultId",0);

        getKuoStoryScore();
        jixuxuexi.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                KuoStoryCollectDetail1Activity.newInstance1(KuoStoryCollect1Activity.this,resultId);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    //获取故事的测评结果数据
    private void getKuoStoryScore() {
        try {
            // A dialog is created only when there is none or the old one is hidden, so two
            // progress dialogs never stack.
            if (progressDialog==null||!progressDialog.isShowing()) {
                progressDialog = new ProgressDialog(KuoStoryCollect1Activity.this);
                progressDialog.setMessage("正在获取评测信息，请稍后...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        HashMap<String, Object> hashMap = new HashMap<>();
        SharedPreferences sp = SharedPreferencesUtil.getLoginPreference(KuoStoryCollect1Activity.this);
        String token = sp.getString("token", "");
        String userId = sp.getString("userId", "");
        hashMap.put("token", token);
        hashMap.put("userId", userId);
        hashMap.put("resultId", resultId);
        HttpUtil httpUtil = HttpUtil.getInstance();
        httpUtil.post(KuoStoryCollect1Activity.this, new RequestParams(HttpUtil.GET_EXPAND_READHOMEWORK_RESULT), hashMap, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {

                    // The whole handler sits inside a try, so a parse failure or missing body is
                    // printed and the screen stays unfilled.
                    KuoStoryScoreInfo kuoStoryScoreInfo = JSON.parseObject(result, KuoStoryScoreInfo.class);
                    if (kuoStoryScoreInfo.getHeader().getStatus() == 0) {
                        txt_selfread_report_huangguan_bg_title.setText("当前故事成绩：" + kuoStoryScoreInfo.getBody().getScoreLevel());
                        // Html.fromHtml renders the font tag, so only the bean count is drawn in
                        // that colour.
                        String text = "奖励：<font color='#Fdb22b'>" + kuoStoryScoreInfo.getBody().getGoldBeansNum() + "</font>个金豆";
                        txt_selfread_score_benci_full.setText(Html.fromHtml(text));

                        try {
                            Integer.parseInt(storyid);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        int body=kuoStoryScoreInfo.getBody().getExpandReadChapterResults().size();
                        for(int i=0;i<body;i++){
                            int bodyitem=((KuoStoryScoreItemInfos) kuoStoryScoreInfo.getBody().getExpandReadChapterResults().get(i)).getExpandReadResults().size();
                               for(int j=0;j<bodyitem;j++){

                            }
                        }
                        // Concatenation turns the remark into a String; a null remark shows as the
                        // text "null".
                        tv_tips_result.setText(kuoStoryScoreInfo.getBody().getRemark() + "");
                    } else {
                        // Non-zero statuses go to the shared handler with the server's detail.
                        CommonUtil.dealStatusCode(KuoStoryCollect1Activity.this, kuoStoryScoreInfo.getHeader().getStatus(), kuoStoryScoreInfo.getHeader().getDetail());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("", "");
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Log.i("", "");
            }

            @Override
            public void onFinished() {
                Log.i("", "");
                // Runs after success, error or cancel; the catch also covers a null dialog if
                // creating it failed above.
                try {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Takes an Activity rather than any Context because it also sets the slide-in transition right
     * after starting the screen.
     */
    public static void newInstance1(Activity context, int resultId) {
        Intent intent = new Intent(context, KuoStoryCollect1Activity.class);
        intent.putExtra("resultId", resultId);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }
}
