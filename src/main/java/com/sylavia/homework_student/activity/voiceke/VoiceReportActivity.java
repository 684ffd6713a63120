/*
 * Shows a voice assessment report. On creation it reads homework id, result id, type and visit
 * source from the launching intent. It posts them with the stored login user id and token to the
 * voice homework result endpoint, then fills the header texts and a two-level list from the reply.
 * Lesson results become groups and their story results become children, kept in two parallel lists
 * that the adapter reads by index. The score level saved from the reply is what the share click
 * checks, and two static launchers start the screen, one of them also popping the caller.
 */
package com.sylavia.homework_student.activity.voiceke;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.sylavia.homework_student.Interface.OnVoiceReportDetailCallbackListener;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.activity.records.ReportShareExcellentActivity;
import com.sylavia.homework_student.activity.records.ReportShareGreatActivity;
import com.sylavia.homework_student.adapter.MyExAdapter;
import com.sylavia.homework_student.model.Header;
import com.sylavia.homework_student.model.voiceTest.GroupVoiceReport;
import com.sylavia.homework_student.model.voiceTest.VoiceStoryListInfo;
import com.sylavia.homework_student.model.voiceTest.VoicekeCepingResult;
import com.sylavia.homework_student.model.voiceTest.VoicekeCepingResultBody;
import com.sylavia.homework_student.model.voiceTest.VoicekeCepinglessonResults;
import com.sylavia.homework_student.model.voiceTest.VoicekeCepinglesson_voiceStoryResults;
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

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 语音测评报告页
 */
public class VoiceReportActivity extends BaseActivity implements View.OnClickListener {

    private ImageView tv_back;
    private MyTextView txt_selfread_score_benci_full, txt_selfread_score_benci_flet, txt_selfread_report_huangguan_bg_title, mSelfreadReportHuangguanScolverTxt;
    private ExpandableListView expandableListView;

    /**
     * Parallel lists: index i of childList holds the story list shown under group i. Both are
     * created in initData and filled only by a successful reply.
     */
    public ArrayList<GroupVoiceReport> groupList;
    public ArrayList<List> childList;
    private int newHomeworkId;
    private int resultId;
    /**
     * Taken from the "type" intent extra, default 0. The continue-learning button can show only
     * when this is 0 and the reply's redo time is also 0.
     */
    private int type;
    private RelativeLayout jixuxuexi, tv_share;
    private String visit;


    /**
     * Starts as an empty string, so neither share branch in onClick matches until a successful
     * reply stores the real level.
     */
    private String scoreLevel = "";
    private String isShareOpen = "false";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_report);
        // init must run first: the request started by initData writes to views found in init and
        // reads type and visit set there.
        init();
        initData();
    }

    /**
     * Only forwards to requestData, which does the work.
     */
    protected void RequestData() {
        requestData();
    }

    /**
     * 初始化控件
     */
    private void init() {
        tv_back = (ImageView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);

        expandableListView = (ExpandableListView) findViewById(R.id.listView_selfread_report);

        txt_selfread_score_benci_flet = (MyTextView) findViewById(R.id.txt_selfread_score_benci_flet);
        mSelfreadReportHuangguanScolverTxt = (MyTextView) findViewById(R.id.txt_selfread_report_huangguan_scolver);
        txt_selfread_report_huangguan_bg_title = (MyTextView) findViewById(R.id.txt_selfread_report_huangguan_bg_title);
        txt_selfread_score_benci_full = (MyTextView) findViewById(R.id.txt_selfread_score_benci_full);
        // Neither static launcher sets this extra, so it is null when they are used. The later
        // "learnrecord".equals(visit) check handles that null without failing.
        visit = getIntent().getStringExtra("visit");
        newHomeworkId = getIntent().getIntExtra("homeworkId", 0);
        resultId = getIntent().getIntExtra("resultId", 0);
        type = getIntent().getIntExtra("type", 0);
        jixuxuexi = (RelativeLayout) findViewById(R.id.jixuxuexi);
        tv_share = (RelativeLayout) findViewById(R.id.rl_share);
        tv_share.setOnClickListener(this);
        // The share button is hidden from the start.
        tv_share.setVisibility(View.GONE);
        jixuxuexi.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Deletes cached files, then pops this screen. An exception in either step is
                // printed, and the click is still tracked below.
                try {
                    DeleteAllfiles();// 清楚缓存数据
                    MyActivityManager.getInstance().popOneActivity(VoiceReportActivity.this, true);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // Fresh lists are made here because requestData only appends to them. A second request
        // into the same lists would repeat every group.
        groupList = new ArrayList<>();
        childList = new ArrayList<>();
        RequestData();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                MyActivityManager.getInstance().popOneActivity(VoiceReportActivity.this, true);
                break;
            case R.id.rl_share:
                // "Good" opens the great share screen and "Excellent" opens the excellent one,
                // each given only the homework id. Any other level, including the initial empty
                // string, does nothing.
                if (scoreLevel.equals("Good")) {
                    Intent intent1 = new Intent(this, ReportShareGreatActivity.class);
                    intent1.putExtra("homeworkId", newHomeworkId);
                    startActivity(intent1);
                } else if (scoreLevel.equals("Excellent")) {
                    Intent intent2 = new Intent(this, ReportShareExcellentActivity.class);
                    intent2.putExtra("homeworkId", newHomeworkId);
                    startActivity(intent2);
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 打开报告页并关闭当前页
     *
     * @param contex
     */
    public static void newInstance1(final Activity contex, int homeworkId, int resultId, int type) {
        // Passes the same extras init reads, starts the report with a right-to-left slide, then
        // removes the calling activity through the manager with flag false.
        Intent intent = new Intent(contex, VoiceReportActivity.class);
        intent.putExtra("homeworkId", homeworkId);
        intent.putExtra("resultId", resultId);
        intent.putExtra("type", type);
        contex.startActivity(intent);
        contex.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        MyActivityManager.getInstance().popOneActivity(contex, false);
    }

    /**
     * 打开报告页
     *
     * @param contex
     */
    public static void newInstance2(final Activity contex, int homeworkId, int resultId, int type) {
        // Same launch as newInstance1, but the caller stays open underneath.
        Intent intent = new Intent(contex, VoiceReportActivity.class);
        intent.putExtra("homeworkId", homeworkId);
        intent.putExtra("resultId", resultId);
        intent.putExtra("type", type);
        contex.startActivity(intent);
        contex.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * 访问网络数据
     */
    private void requestData() {
        final HashMap<String, Object> map = new HashMap<>();
        final String userId = SharedPreferencesUtil.getLoginPreference(this).getString("userId", "");
        final String token = SharedPreferencesUtil.getLoginPreference(this).getString("token", "");
        newHomeworkId = getIntent().getIntExtra("homeworkId", 0);
        resultId = getIntent().getIntExtra("resultId", 0);
        map.put("userId", userId);
        map.put("token", token);
        // A non-zero homework id is sent as a string; otherwise the key is present with a null
        // value. resultId is added only when non-zero, and as an int.
        if (newHomeworkId != 0) {
            map.put("homeworkId", String.valueOf(newHomeworkId));
        } else {
            map.put("homeworkId", null);
        }

        if (resultId != 0) {
            map.put("resultId", resultId);
        }
        Log.i("yu", "requestData: " + newHomeworkId + "====" + resultId + "=====" + userId);
        RequestParams entity = new RequestParams(HttpUtil.GET_VOICE_HOMEWORK_RESULT);
        HttpUtil.getInstance().post(this, entity, map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e("1111", s);
                final VoicekeCepingResult result = JSON.parseObject(s, VoicekeCepingResult.class);
                Header header = result.getHeader();
                int status = header.getStatus();
                // Status 0 means success. Any other status is passed with the header detail to
                // CommonUtil.dealStatusCode, and the views stay unfilled.
                if (status == 0) {
                    final VoicekeCepingResultBody body = result.getBody();
                    /*初始化集合*/
                    List<VoicekeCepinglessonResults> mLessonResults = body.getLessonResults();
                    // Each lesson result becomes one group titled with its lesson progress name,
                    // and its story results become the child list at the same index. Example: two
                    // lessons with 3 and 1 stories give groupList size 2 and childList [[3 infos],
                    // [1 info]].
                    for (int i = 0; i < mLessonResults.size(); i++) {
                        GroupVoiceReport groupItem = new GroupVoiceReport();
                        VoicekeCepinglessonResults mVoicekeCepinglessonResults = mLessonResults.get(i);
                        groupItem.setTitle(mVoicekeCepinglessonResults.getLessonProgressName());
                        groupList.add(groupItem);

                        List<VoicekeCepinglesson_voiceStoryResults> mVoiceStoryResults = mVoicekeCepinglessonResults.getVoiceStoryResults();
                        List<VoiceStoryListInfo> stroyLists = new ArrayList<>();
                        for (int j = 0; j < mVoiceStoryResults.size(); j++) {
                            String storuName = mVoiceStoryResults.get(j).getStoryName();
                            VoiceStoryListInfo info = new VoiceStoryListInfo();

                            // Copies gold beans, performance score, name, number and level from
                            // the reply item into the display model the adapter reads.
                            info.setGoldBeans(mVoiceStoryResults.get(j).getGoldBeans());
                            info.setPerfScore(mVoiceStoryResults.get(j).getPerfScore());
                            info.setStoryName(storuName);
                            info.setStoryNo(mVoiceStoryResults.get(j).getStoryNo());
                            info.setScoreLevel(mVoiceStoryResults.get(j).getScoreLevel());

                            stroyLists.add(info);
                        }


                        childList.add(stroyLists);
                    }

                    /*继续学习按钮仅在首次测评且不是从学习记录进入时显示*/
                    if (body.getRedoTime() == 0 && type == 0) {
                        // Reached only on a first attempt with type 0. The button stays hidden
                        // when the screen was opened from the learning record. Example: redoTime 1
                        // skips this block and hides the button regardless of visit.
                        if ("learnrecord".equals(visit)) {
                            jixuxuexi.setVisibility(View.GONE);
                        } else {
                            jixuxuexi.setVisibility(View.VISIBLE);
                        }

                    } else {
                        jixuxuexi.setVisibility(View.GONE);
                    }

                    final MyExAdapter adapter = new MyExAdapter(VoiceReportActivity.this, R.layout.item_group_exlist, R.layout.item_exlist, groupList, childList);
                    expandableListView.setAdapter(adapter);
                    // L is read before any group is expanded, so it equals the number of groups.
                    // Read inside the loop, the count would grow as children appear.
                    int L = expandableListView.getCount();
                    for (int i = 0; i < L; i++) {
                        expandableListView.expandGroup(i);
                    }
                    // Together with expanding every group above, this keeps the whole list open.
                    expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                            // Click tracking is recorded by hand here before the click is
                            // consumed.
                            SensorsDataAutoTrackHelper.trackExpandableListViewOnGroupClick(expandableListView, view, i);
                            return true;   // 返回 true 消费点击，分组不可折叠
                        }
                    });
                    // The header title shows this attempt's performance score.
                    txt_selfread_report_huangguan_bg_title.setText("测评表现：+" + result.getBody().getPerfScore() + "分");

                    // Html.fromHtml renders the font tag, so only the gold bean count is coloured.
                    String s1 = "奖励：<font color='#Fdb22b'>" + result.getBody().getGoldBeansNum() + "</font>个金豆";
                    txt_selfread_score_benci_full.setText(Html.fromHtml(s1));

                    // Tapping a story opens its detail screen with the homework id, story number,
                    // this reply's redo time, title, score and group position.
                    adapter.setCallback(new OnVoiceReportDetailCallbackListener() {
                        @Override
                        public void onCallback(String storyNo, String title, int score, int groutPosition) {
                            StoryCollectDetailActivity.newInstance1(VoiceReportActivity.this, newHomeworkId, storyNo, body.getRedoTime(), title, score, groutPosition);
                        }
                    });
                    // The score line below the header shows the average performance score.
                    txt_selfread_score_benci_flet.setText("平均表现"+result.getBody().getPerfScoreAvg() + "分");
                    mSelfreadReportHuangguanScolverTxt.setText(result.getBody().getScoreLevel());
                    // Sends an analytics event with the test name, homework id, gold beans earned
                    // and score.
                    SensorDataUtil.getInstance().sensortestResult("语音测评",newHomeworkId,result.getBody().getGoldBeansNum(),result.getBody().getScore());
                    if (result.getBody().getScoreLevel().equals("Good")) {

                    } else {
                        if (result.getBody().getScoreLevel().equals("Excellent")) {


                        }
                    }

                    // Stored after the views are filled; the share click reads this value.
                    scoreLevel = result.getBody().getScoreLevel();

                } else {
                    CommonUtil.dealStatusCode(VoiceReportActivity.this, status, header.getDetail());
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Errors and cancellations are only logged. The lists stay empty and the header
                // texts keep their layout defaults.
                Log.i("", "");
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                Log.i("", "");
            }

            @Override
            public void onFinished() {
            }
        });
    }


    /**
     * Picks an encouragement message for the score line by band: 90 and above, 80 to 89, 70 to 79,
     * and below 70. Example: 85 fails the first test and matches the second band. It writes to the
     * same view that the average score uses.
     */
    private void showTips(int resultCoin) {
        if (resultCoin >= 90) {
            txt_selfread_score_benci_flet.setText("你太棒了!");
        } else if (resultCoin >= 80 && resultCoin < 90) {
            txt_selfread_score_benci_flet.setText("你很棒哦,再接再厉!");
        } else if (resultCoin >= 70 && resultCoin < 80) {
            txt_selfread_score_benci_flet.setText("不错哦,继续加油!");
        } else {
            txt_selfread_score_benci_flet.setText("还需多多努力哦!");
        }
    }
}
