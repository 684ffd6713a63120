/*
 * Shows the result of a voice assessment homework. The homework id, redo count and result id come
 * from the launching intent and are posted, with the stored login credentials, to the
 * voice-homework-result endpoint. A successful reply fills an always-expanded lesson list and the
 * bean and score labels, and only then is the content made visible. mRedu stays -1 until that
 * reply and then takes its redo count, so the retry button does nothing before the result loads.
 * The button is also hidden once a redo has already happened.
 */
package com.sylavia.homework_student.activity.voiceke;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.adapter.VoicekeScoreAdapter;
import com.sylavia.homework_student.model.Header;
import com.sylavia.homework_student.model.voiceTest.VoicekeCepingResult;
import com.sylavia.homework_student.model.voiceTest.VoicekeCepingResultBody;
import com.sylavia.homework_student.utils.CommonUtil;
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

public class VoicekeScoreActivity extends BaseActivity implements View.OnClickListener {

    private MyTextView tv_back;
    private ExpandableListView listView;
    private ScrollView scrollsview_lay;
    private MyTextView tv_bean_jiangli;
    private MyTextView tv_bean_defen;
    private MyTextView tv_gold;
    private Button bt_again;
    private int newHomeworkId;
    private int redoTime;
    /**
     * Comes from the "resultid" extra and is 0 when the extra is absent; only a positive value is
     * sent as resultId.
     */
    private int resultid;
    //redu 0 是第一次 大于0是第二次
    private int mRedu = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voiceke_huizong);
        initView();
    }

    private void initView() {
        tv_back = (MyTextView) findViewById(R.id.tv_back);
        listView = (ExpandableListView) findViewById(R.id.listView);
        scrollsview_lay = (ScrollView) findViewById(R.id.scrollsview_lay);
        tv_bean_jiangli = (MyTextView) findViewById(R.id.tv_bean_jiangli);
        tv_bean_defen = (MyTextView) findViewById(R.id.tv_bean_defen);
        tv_gold = (MyTextView) findViewById(R.id.tv_gold);
        bt_again = (Button) findViewById(R.id.bt_again);

        // INVISIBLE keeps the layout space but shows nothing; only a status-0 reply makes it
        // visible, so an error reply or a failed request leaves the screen blank apart from the
        // back button.
        scrollsview_lay.setVisibility(View.INVISIBLE);
        tv_back.setOnClickListener(this);
        newHomeworkId = getIntent().getIntExtra("homeworkId", 0);
        redoTime = getIntent().getIntExtra("redoTime", 0);
        resultid = getIntent().getIntExtra("resultid", 0);
        // The request starts before the retry listener is attached, but that is harmless because
        // the listener checks mRedu, which only the reply sets.
        requestData();

        bt_again.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
               //redu 0 是第一次 大于0是第二次
                if(mRedu < 0){
                    // mRedu is still -1 before a successful reply, so an early tap is only tracked
                    // and then ignored.
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                try {


                    Intent intent = new Intent();
                    intent.setClass(VoicekeScoreActivity.this, VoicekeDetailActivity.class);
                    intent.putExtra("homeworkId", newHomeworkId);
                    // The detail screen always receives 1 here, whatever redo count the reply
                    // reported.
                    intent.putExtra("redoTime", 1);
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    // The new screen starts before this one is removed through the activity
                    // manager; the back button passes true here instead of false.
                    MyActivityManager.getInstance().popOneActivity(VoicekeScoreActivity.this, false);

                } catch (Exception e) {
                    e.printStackTrace();


                }
                // Tracking runs even when the try block caught an exception.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

    }

    private void requestData() {
        HashMap<String, Object> params = new HashMap<>();
        String userId = SharedPreferencesUtil.getLoginPreference(this).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(this).getString("token", "");
        // Re-reads the same extras that initView already stored; resultid is not re-read and uses
        // the field value.
        newHomeworkId = getIntent().getIntExtra("homeworkId", 0);
        redoTime = getIntent().getIntExtra("redoTime", 0);
        params.put("userId", userId);
        params.put("token", token);
        params.put("homeworkId", String.valueOf(newHomeworkId));

        // With resultid 0 the body holds only userId, token and homeworkId; with 57 it also
        // carries resultId as an Integer, while homeworkId is sent as a String.
        if (resultid>0){
            params.put("resultId",resultid);
        }
        HttpUtil.getInstance().post(this, new RequestParams(HttpUtil.GET_VOICE_HOMEWORK_RESULT), params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("1111", result);
                VoicekeCepingResult mVoicekeCepingResult = JSON.parseObject(result,
                        VoicekeCepingResult.class);
                Header header = mVoicekeCepingResult.getHeader();
                int status = header.getStatus();
                // Status 0 means the body is used; any other status, together with the header
                // detail, is handled by CommonUtil.dealStatusCode.
                switch (status) {
                    case 0:
                        VoicekeCepingResultBody body = mVoicekeCepingResult.getBody();

                        VoicekeScoreAdapter adapter = new VoicekeScoreAdapter(body.getLessonResults(), VoicekeScoreActivity.this);
                        listView.setAdapter(adapter);
                        // Removes the group expand arrow, because groups are forced open below.
                        listView.setGroupIndicator(null);
                        for (int i = 0; i < adapter.getGroupCount(); i++) {
                            listView.expandGroup(i);
                        }
                        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                                SensorsDataAutoTrackHelper.trackExpandableListViewOnGroupClick(expandableListView, view, i);
                                // Returning true consumes the group click, so a tap cannot
                                // collapse a group that was expanded above.
                                return true;
                            }
                        });
                        scrollsview_lay.setVisibility(View.VISIBLE);

                        tv_bean_jiangli.setText("金豆奖励：" + body.getGoldBeansNum());
                        tv_bean_defen.setText("最终得分：" + body.getScore());
                        // The same bean count appears in two labels, once with a caption and once
                        // as "+n".
                        tv_gold.setText("+" + body.getGoldBeansNum());
                        // A redo count above 0 means this is already the second attempt, so no
                        // further retry is offered.
                        if(body.getRedoTime() > 0 ){
                            bt_again.setVisibility(View.INVISIBLE);
                        }

                        //redu 0 是第一次 大于0是第二次
                        mRedu = body.getRedoTime();
                        SensorDataUtil.getInstance().sensortestResult("语音测评",newHomeworkId,body.getGoldBeansNum(),body.getScore());
                        break;
                    default:
                        CommonUtil.dealStatusCode(VoicekeScoreActivity.this, status, header.getDetail());
                        break;
                }

            }

            // Only an empty log line is written, so the result area stays invisible.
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

            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                MyActivityManager.getInstance().popOneActivity(VoicekeScoreActivity.this, true);
                break;

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
