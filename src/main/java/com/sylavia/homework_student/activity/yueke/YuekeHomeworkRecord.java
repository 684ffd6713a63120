/*
 * Shows the outcome of a finished homework: date, score, gold, ranking, an overall right/wrong bar
 * and a list of per-story results. init reads the button flag and ids from the intent and calls
 * getNetData, which posts the request behind a progress dialog. The success callback parses the
 * JSON into a Result, and dealResult either fills the views or passes a nonzero status to
 * CommonUtil. Every exit shown here, including the back key, the back label, complete and redo,
 * starts MainActivity and pops this activity from MyActivityManager. The inner Adapter renders a
 * flattened story list and shows a group title only on the first story of each group.
 */
package com.sylavia.homework_student.activity.yueke;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.activity.MainActivity;
import com.sylavia.homework_student.model.Header;
import com.sylavia.homework_student.model.stoylist.Story;
import com.sylavia.homework_student.model.yukeRecords.Body;
import com.sylavia.homework_student.model.yukeRecords.Result;
import com.sylavia.homework_student.model.yukeRecords.StorySpec;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.utils.Utils;
import com.sylavia.homework_student.utils.ViewHolder;
import com.sylavia.homework_student.widget.CylinderProgressView;
import com.sylavia.homework_student.widget.InsideListView;
import com.sylavia.homework_student.widget.MyTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class YuekeHomeworkRecord extends BaseActivity implements View.OnClickListener {
    private MyTextView tv_time;
    private MyTextView tv_score;
    private MyTextView tv_bonusGold;
    private MyTextView tv_rank;
    private InsideListView mListView;
    private CylinderProgressView cylinder;
    private LinearLayout bottomLayout;
    private MyTextView tv_back;
    private MyTextView tv_complete;
    private MyTextView tv_redo;
    private String bookName;
    /**
     * Cached in init; it supplies showButton, homeworkId and resultId.
     */
    private Intent intent;

    private int homeworkId;
    private int resultId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yuke_record);
        init();
    }

    private void init() {
        tv_time = (MyTextView) findViewById(R.id.tv_time);
        tv_score = (MyTextView) findViewById(R.id.tv_score);
        tv_bonusGold = (MyTextView) findViewById(R.id.tv_gold);
        tv_rank = (MyTextView) findViewById(R.id.tv_rank);
        mListView = (InsideListView) findViewById(R.id.listView);
        cylinder = (CylinderProgressView) findViewById(R.id.cylinder);
        tv_back = (MyTextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
        tv_complete = (MyTextView) findViewById(R.id.tv_complete);
        tv_redo = (MyTextView) findViewById(R.id.tv_redo);
        intent = getIntent();
        // showButton defaults to true. Listeners are attached only when the bar is visible, so the
        // hidden buttons never receive them.
        if (intent.getBooleanExtra("showButton",true)){//显示按钮
            bottomLayout.setVisibility(View.VISIBLE);
            tv_complete.setOnClickListener(this);
            tv_redo.setOnClickListener(this);
        }else {
            bottomLayout.setVisibility(View.GONE);
        }
        // 0 stands for "not given"; getNetData then sends null for that key.
        homeworkId = intent.getIntExtra("homeworkId", 0);
        resultId = intent.getIntExtra("resultId", 0);
        getNetData();
    }

    private ProgressDialog loadingDialog;


    private void getNetData() {

        // A new dialog is created for each request. onFinished dismisses it after the request
        // ends, whether it succeeded, failed or was cancelled.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setTitle("数据加载中，请稍候...");
        loadingDialog.show();
        // Both values come from the login preferences and fall back to empty strings when they are
        // missing.
        String userId = SharedPreferencesUtil.getLoginPreference(this).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(this).getString("token", "");
        HashMap<String, Object> map = new HashMap<>();
        if (homeworkId != 0) {

            // homeworkId is put as a String, while resultId below is put as a boxed int.
            map.put("homeworkId", homeworkId + "");
        } else {
            map.put("homeworkId", null);
        }
        map.put("userId", userId);
        map.put("token", token);

        if (resultId != 0) {

            map.put("resultId", resultId);
        } else {
            map.put("resultId", null);
        }


        HttpUtil.getInstance().post(this, new RequestParams(HttpUtil.GET_HOMEWORK_RECORD_V2), map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                // Only success updates the screen; the error and cancel callbacks just log, so a
                // failed request leaves the views at their layout defaults.
                Result result1 = JSON.parseObject(result, Result.class);
                dealResult(result1);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("", "");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Log.i("", "");
            }

            @Override
            public void onFinished() {
                Log.i("", "");
                loadingDialog.dismiss();
            }
        });
    }





    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key runs the same navigation as the back label instead of the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                onClick(tv_back);
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }


    private void dealResult(Result result) {

        Header header = result.getHeader();
        // A status of 0 means success; any other value goes to CommonUtil with the header's detail
        // text.
        if (header.getStatus() == 0) {
            Body body = result.getBody();
            String time = body.getStartTime();
            // startTime must match "yyyy-MM-dd HH:mm". If parsing fails, date stays empty and the
            // label shows only " 在线测评".
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String date = "";
            try {
               Date parse = format.parse(time);
                 date = new SimpleDateFormat("MM月dd日").format(parse);
            } catch (ParseException e) {

            }
            tv_time.setText(date+" 在线测评");
            tv_score.setText(body.getTotalScore() + "分");
            tv_bonusGold.setText("+" + body.getBonusGold());
            tv_rank.setText(body.getRanking() + "");
            //作业完成情况
            cylinder.setMaxCount(body.getTotalRightNum() + body.getTotalWrongNum());
            cylinder.setCurrentCount(body.getTotalRightNum());
            //故事成绩
            List<StorySpec> storySpecs = body.getStorySpecV2();
            List<Story> list = new ArrayList<>();
            // Flattens the groups in order and flags the first story of each. Groups [a1, a2] and
            // [b1] become a1 (title), a2, b1 (title). The Story objects from the response are
            // changed in place.
            for (StorySpec storySpec : storySpecs) {
                List<Story> storyList = storySpec.getStories();
                for (int i = 0; i < storyList.size(); i++) {
                    Story story = storyList.get(i);
                    story.setShowTitle(i==0?true:false);
                    list.add(story);
                }

            }
            mListView.setAdapter(new Adapter(list));
        } else {
            CommonUtil.dealStatusCode(this, header.getStatus(),header.getDetail());
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // This local intent shadows the field, which keeps the launch intent intact.
        Intent intent;
        switch (v.getId()) {

            // Back and complete run identical navigation.
            case R.id.tv_back://返回
                intent = new Intent(this,MainActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right,
                        R.anim.out_to_left);
                MyActivityManager.getInstance().popOneActivity(this,false);

                break;
            case R.id.tv_complete:
                intent = new Intent(this,MainActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right,
                        R.anim.out_to_left);
                MyActivityManager.getInstance().popOneActivity(this,false);

                break;
            case R.id.tv_redo://再做一次
                // When isFastClick_1000 returns false the tap is ignored. It is tracked before
                // returning because the tracking call at the end is skipped by the early return.
                if (!Utils.isFastClick_1000()){
                    Log.e("1111","double click");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }else {
                    intent = new Intent(this,MainActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right,
                            R.anim.out_to_left);
                    MyActivityManager.getInstance().popOneActivity(this,false);
                }

                break;

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * An inner class, so it uses the activity as its inflation context.
     */
    class Adapter extends BaseAdapter {

        private List<Story> mList;

        public Adapter(List<Story> mList) {
            this.mList = mList;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, which holds because the list is never changed after the adapter
            // is created.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycled rows are reused, so every field below must be set on each call.
            if (convertView == null) {
                convertView = LayoutInflater.from(YuekeHomeworkRecord.this).inflate(R.layout.item_yuke_record, null);
            }

            MyTextView tv_title = (MyTextView) ViewHolder.get(convertView, R.id.tv_title);
            MyTextView tv_story_name = (MyTextView) ViewHolder.get(convertView, R.id.tv_story_name);
            CylinderProgressView cylinder = (CylinderProgressView) ViewHolder.get(convertView, R.id.cylinder);
            MyTextView tv_goldBean = (MyTextView) ViewHolder.get(convertView, R.id.tv_goldBean);

            Story story = mList.get(position);
            // Visibility is set in both branches because a recycled row may still show the
            // previous story's title.
            if (story.isShowTitle()) {
                tv_title.setVisibility(View.VISIBLE);
                tv_title.setText(story.getLessonProgress());
            }else {
                tv_title.setVisibility(View.GONE);
            }
            tv_story_name.setText(story.getStoryName());
            // Each story's bar uses its question count as the maximum and its right answers as the
            // fill.
            cylinder.setMaxCount(story.getQuestionNum());
            cylinder.setCurrentCount(story.getRightAnswerNum());
            tv_goldBean.setText("+" + story.getBonusGold());

            return convertView;
        }
    }

}
