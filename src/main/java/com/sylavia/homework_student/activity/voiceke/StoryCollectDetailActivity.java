/*
 * Shows a student's per-answer results for one story assessment inside a homework. init reads the
 * homework id, redo count and story number from the launching intent, binds the views, attaches an
 * adapter over an empty list and immediately asks the server for the scores. The reply replaces
 * that list and fills the performance score, average, reward and comment labels. A progress dialog
 * covers the request and is closed when it ends. newInstance1 is the launcher and writes the
 * extras that init reads, under the same keys.
 */
package com.sylavia.homework_student.activity.voiceke;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.adapter.StoryCollectAdapter;
import com.sylavia.homework_student.model.voiceTest.StoryScoreInfo;
import com.sylavia.homework_student.model.voiceTest.StoryScoreItemInfos;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.SensorDataUtil;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.widget.MyTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class StoryCollectDetailActivity extends BaseActivity implements View.OnClickListener {
    private ListView listView;
    private ImageView tv_back;
    private int newHomeworkId;
    private int redoTime;
    private String StoryNo;
    private StoryCollectAdapter adapter;
    /**
     * Starts empty so the adapter can be attached before any data exists; the request callback
     * later swaps in the server's answer list.
     */
    private List<StoryScoreItemInfos> mList = new ArrayList<>();
    private TextView pingjun;
    private MyTextView txt_selfread_score_benci_flet;
    private int score;
    private String perfScoreAvg;
    private int goldBeans;
    private String storyName;
    private MyTextView txt_selfread_report_huangguan_bg_title;
    private MyTextView txt_selfread_score_benci_full;
    private RelativeLayout jixuxuexi;
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_collect);
        init();
    }

    /**
     * These intent keys must match the ones newInstance1 writes. A missing int extra falls back to
     * 0 and a missing string to null, and that null is then sent as the story number.
     */
    private void init() {
        newHomeworkId = this.getIntent().getIntExtra("homeworkId", 0);
        redoTime = this.getIntent().getIntExtra("redoTime", 0);
        StoryNo = this.getIntent().getStringExtra("storyNo");
        score = this.getIntent().getIntExtra("score", 0);
        perfScoreAvg = this.getIntent().getStringExtra("perfScoreAvg");
        goldBeans = this.getIntent().getIntExtra("goldBeans", 0);
        storyName = this.getIntent().getStringExtra("storyName");
        jixuxuexi = (RelativeLayout) findViewById(R.id.jixuxuexi);
        // The layout is hidden here and nothing in this class shows it again.
        jixuxuexi.setVisibility(View.GONE);
        tv_back = (ImageView) findViewById(R.id.tv_back);
        pingjun = (TextView) findViewById(R.id.pingjun);
        txt_selfread_score_benci_flet = (MyTextView) findViewById(R.id.txt_selfread_score_benci_flet);
        tv_back.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listView_selfread_report);
        txt_selfread_report_huangguan_bg_title = (MyTextView) findViewById(R.id.txt_selfread_report_huangguan_bg_title);
        txt_selfread_score_benci_full = (MyTextView) findViewById(R.id.txt_selfread_score_benci_full);

        // The adapter is created before the request so the list view exists while loading; results
        // reach it later through SetData.
        adapter = new StoryCollectAdapter(this, mList);
        listView.setAdapter(adapter);
        getStoryScore();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the back arrow is handled, popping this activity through the shared activity
        // manager. Every click, handled or not, is then reported to the analytics helper.
        if (v.getId() == R.id.tv_back) {
            MyActivityManager.getInstance().popOneActivity(this, true);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Builds the request from the login token and user id (sent both as userId and studentId), the
     * story number, redo count and homework id, posts it to the story-score endpoint, and fills
     * the screen from the callback.
     */
    private void getStoryScore() {
        try {
            // A new dialog is made only when none is showing, so a repeat call during loading does
            // not stack dialogs; any failure to show it is only logged.
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("正在获取评测信息，请稍后...");
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, Object> map = new HashMap<String, Object>();
        SharedPreferences preferences = SharedPreferencesUtil.getLoginPreference(StoryCollectDetailActivity.this);
        // Missing login values become empty strings rather than null.
        String token = preferences.getString("token", "");
        String userId = preferences.getString("userId", "");
        map.put("token", token);
        map.put("userId", userId);
        map.put("studentId", userId);
        map.put("storyNo", StoryNo);
        map.put("redoTime", redoTime);
        map.put("homeworkId", newHomeworkId);

        org.xutils.http.RequestParams rp = new org.xutils.http.RequestParams(HttpUtil.GET_VOICE_MIDHOMEWORK_STORY);
        HttpUtil.getInstance().post(StoryCollectDetailActivity.this, rp, map,
                new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String responseString) {
                        Log.i("", "");
                         try {
                            // Header status 0 marks success. A parse failure, or a reply missing
                            // its header or body, throws here and is caught below, which leaves
                            // the list empty.
                            StoryScoreInfo mStoryScoreInfo = JSON.parseObject(responseString, StoryScoreInfo.class);
                            if (mStoryScoreInfo.getHeader().getStatus() == 0) {
                                mList = mStoryScoreInfo.getBody().getAnswers();
                                adapter.notifyDataSetChanged();
                                adapter.SetData(mList);
                                // For example, a perfScore of 12 renders as "测评表现：+12分".
                                txt_selfread_report_huangguan_bg_title.setText("测评表现：+" + mStoryScoreInfo.getBody().getPerfScore() + "分");
                                pingjun.setText("平均表现分" + mStoryScoreInfo.getBody().getPerfScoreAvg());
                                txt_selfread_score_benci_full.setVisibility(View.GONE);
                                // The reward count is wrapped in a font tag so that Html.fromHtml
                                // colours only the number.
                                String html = "奖励：<font color='#Fdb22b'>" + mStoryScoreInfo.getBody().getGoldBeansReward() + "</font>个金豆";
                                txt_selfread_score_benci_full.setText(Html.fromHtml(html));
                                txt_selfread_score_benci_flet.setText(mStoryScoreInfo.getBody().getComment());

								// The analytics event gets the homework id, story number and
								// reward, with the answer-list size passed in both count
								// arguments.
								int mCorrect = mList.size();
                                int mWrong = mList.size();
                                SensorDataUtil.getInstance().sensorstoryResult("语音测评", newHomeworkId, StoryNo, mStoryScoreInfo.getBody().getGoldBeansReward(), mWrong, mCorrect);

                            } else {
                                // Any non-zero status is handed to the shared status handler,
                                // together with the server's detail text.
                                CommonUtil.dealStatusCode(StoryCollectDetailActivity.this, mStoryScoreInfo.getHeader().getStatus(), mStoryScoreInfo.getHeader().getDetail());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Throwable ex, boolean b) {
                        Log.i("", "");
                     }

                    @Override
                    public void onCancelled(CancelledException cex) {
                        Log.i("", "");
                     }

                    @Override
                    public void onFinished() {
                        // xUtils calls onFinished after success, error or cancellation, so this is
                        // the one place the dialog is closed; onError and onCancelled do nothing
                        // else.
                        Log.i("", "");
                        try {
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
     * Packs the extras that init reads, starts the screen and slides it in from the right; the
     * score and gold-bean arguments are stored under "score" and "goldBeans".
     */
    public static void newInstance1(Activity activity, int homeworkId, String storyNo, int reDotime, String storyName, int fenshu, int goldbean) {
        Intent intent = new Intent(activity, StoryCollectDetailActivity.class);
        intent.putExtra("homeworkId", homeworkId);
        intent.putExtra("storyNo", storyNo);
        intent.putExtra("redoTime", reDotime);
        intent.putExtra("storyName", storyName);
        intent.putExtra("score", fenshu);
        intent.putExtra("goldBeans", goldbean);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Maps a score to an encouragement line in bands of 90 and up, 80 to 89, 70 to 79, and
     * everything lower, including negatives. For example, 85 gives "你很棒哦,再接再厉!" and 69 falls
     * through to the last message.
     */
    private void showTips(int score) {
        if (score >= 90) {
            txt_selfread_score_benci_flet.setText("你太棒了!");
        } else if (score >= 80 && score < 90) {
            txt_selfread_score_benci_flet.setText("你很棒哦,再接再厉!");
        } else if (score >= 70 && score < 80) {
            txt_selfread_score_benci_flet.setText("不错哦,继续加油!");
        } else {
            txt_selfread_score_benci_flet.setText("还需多多努力哦!");
        }
    }
}
