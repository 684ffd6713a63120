/*
 * Shows a per-story report for a listening homework, read from the local homework database, with
 * right and wrong counts and gold-bean rewards on each row and their sums in the header views.
 * initData loads the report rows and answers once, closing the DAO before the adapter is attached.
 * Restart deletes the cached homework rows and leaves the screen. Confirm posts the cached answers
 * as JSON to the submit endpoint; when the response header status is 0 it deletes the same rows
 * and opens the main screen. The header totals are written from the adapter's getView when the
 * last row is drawn.
 */
package com.sylavia.homework_student.activity.deprecated;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.activity.MainActivity;
import com.sylavia.homework_student.db.HomeworkDBDao;
import com.sylavia.homework_student.global.Constant;
import com.sylavia.homework_student.model.Header;
import com.sylavia.homework_student.model.uploadHomework.Answers;
import com.sylavia.homework_student.model.uploadHomework.Homework;
import com.sylavia.homework_student.model.uploadHomework.MidResultBody;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.MyCommonCallback;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.utils.ViewHolder;
import com.sylavia.homework_student.widget.MyTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 听音作业报告页面
 */
public class ListenHomeworkReportActivity extends BaseActivity implements View.OnClickListener {

    private Button bt_confirm, bt_reStart;
    private MyTextView tv_back, tv_state, tv_goldBean;
    private ListView mListView;
    private HomeworkDBDao dbDao;
    /**
     * Report rows, one per story, in list order; a row's index plus one becomes its story number.
     */
    private ArrayList<MidResultBody> midResultBodies;
    /**
     * Answers loaded with the report and later submitted unchanged inside the Homework object.
     */
    private ArrayList<Answers> answers;
    /**
     * Sums over all rows; they are filled only when the last row is rendered.
     */
    private int totalRight, totalWrong, totalGoldBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_homework_report);
        // init must follow setContentView, because findViewById only finds views once the layout
        // is inflated.
        init();
    }


    /**
     * 初始化
     */
    private void init() {
        tv_back = (MyTextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        bt_reStart = (Button) findViewById(R.id.bt_reStart);
        bt_reStart.setOnClickListener(this);
        bt_confirm = (Button) findViewById(R.id.bt_confirm);
        bt_confirm.setOnClickListener(this);
        tv_state = (MyTextView) findViewById(R.id.tv_state);
        tv_goldBean = (MyTextView) findViewById(R.id.tv_goldBean);
        mListView = (ListView) findViewById(R.id.listView);
        // initData runs last here because it sets the adapter on mListView, which has to be looked
        // up first.
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        dbDao = new HomeworkDBDao(this);
        midResultBodies = dbDao.queryHomeworkReport();
        answers = dbDao.queryAnswers();
        // Both queries finish before the DAO is closed, so later database work opens a new DAO.
        dbDao.close();
        mListView.setAdapter(new ReportAdapter());
        // 清除缓存图片
        CommonUtil.clearImageCache();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // 从任务栈中弹出当前Class的activity
                MyActivityManager.getInstance().popOneActivity(this, true);
                break;

            case R.id.bt_reStart:// 重做
                // A fresh DAO is opened and closed for this one delete, because the one from
                // initData is already closed.
                dbDao = new HomeworkDBDao(this);
                dbDao.deleteHomework();
                dbDao.close();
                // 从任务栈中弹出当前Class的activity
                MyActivityManager.getInstance().popOneActivity(this, true);
                break;

            case R.id.bt_confirm:// 批改作业
                // The local homework rows are deleted only after the server accepts the submission,
                // so a failed upload keeps the cached answers.
                completeHomework();
                break;

        }
        // The click is tracked after the switch for every view passed in, including ids with no
        // case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 完成作业
     */
    private void completeHomework() {
        Homework homework = new Homework();
        // The id comes from the launching intent; if the extra is absent it is sent as "0".
        homework.setHomeworkId(String.valueOf(getIntent().getIntExtra("homeworkId", 0)));
        homework.setAnswers(answers);

        Map<String, Object> map = new HashMap<>();
        // Missing login values become empty strings and are sent as they are.
        String userId = SharedPreferencesUtil.getLoginPreference(this).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(this).getString("token", "");
        map.put("userId", userId);
        map.put("token", token);
        map.put("clientId", Constant.deviceId);
        map.put("osType", "Android");
        // fastjson serializes the whole map, so homeworkResult becomes a nested object holding
        // homeworkId and answers.
        map.put("homeworkResult", homework);

        RequestParams params = new RequestParams(HttpUtil.SUBMIT_HOMEWORK);
        params.setBodyContent(JSON.toJSONString(map));
        x.http().post(params, new MyCommonCallback(getApplicationContext()) {

            @Override
            public void onSuccess(String result) {
                Log.i("onSuccess", result);
                try {
                    JSONObject json = new JSONObject(result);
                    // A missing "header" key throws JSONException, which is caught below, so the
                    // local rows are kept.
                    Header header = JSON.parseObject(json.getString("header"), Header.class);
                    // For example, status 0 deletes the rows and starts MainActivity; any other
                    // status goes to dealStatusCode with the detail text, and the cached homework
                    // stays.
                    if (header.getStatus() == 0) {
                        dbDao = new HomeworkDBDao(ListenHomeworkReportActivity.this);
                        dbDao.deleteHomework();
                        dbDao.close();
                        // This activity is not finished here; only a new MainActivity is started
                        // on top.
                        startActivity(new Intent(ListenHomeworkReportActivity.this, MainActivity.class));
                        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                    } else {
                        CommonUtil.dealStatusCode(ListenHomeworkReportActivity.this, header.getStatus(), header.getDetail());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                Log.i("onFinished", "onFinished");
            }
        });
    }

    /**
     * A non-static inner class, so it reads the activity's report list and header views directly.
     */
    class ReportAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return midResultBodies.size();
        }

        @Override
        public Object getItem(int position) {
            return midResultBodies.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; no stable ids are declared.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(ListenHomeworkReportActivity.this).inflate(R.layout.item_listen_homework_report, null);
            }
            // The local tv_state and tv_goldBean shadow the activity fields; rows use these
            // locals, while the header is reached through ListenHomeworkReportActivity.this.
            MyTextView tv_cnt = ViewHolder.get(convertView, R.id.tv_cnt);
            MyTextView tv_state = ViewHolder.get(convertView, R.id.tv_state);
            MyTextView tv_goldBean = ViewHolder.get(convertView, R.id.tv_goldBean);
            MidResultBody body = midResultBodies.get(position);
            int rightNum = body.getRightNum();
            int wrongNum = body.getWrongNum();
            int goldBeans = body.getGoldBeansReward();
            // Position 0 is labelled 故事1, position 1 is 故事2, and so on.
            tv_cnt.setText("故事" + (position + 1));
            // For example, rightNum 3 and wrongNum 2 show as 对3错2, with the counts in orange and
            // red.
            tv_state.setText(Html.fromHtml("<font color='#333333'>对</font><font color='#ffae00'>" + rightNum + "</font>" +
                    "<font color='#333333'>错</font><font color='#f06358'>" + wrongNum + "</font>"));
            tv_goldBean.setText(Html.fromHtml("<font color='#ffae00'>" + goldBeans + "</font><font color='#333333'>个金豆</font>"));

            // For example, three rows with right counts 3, 4 and 5 give totalRight 12. The header
            // views change only once the last row has been drawn.
            if (position == midResultBodies.size() - 1) {
                // getView may run many times per item, so totals are recomputed over all items
                totalRight = 0;
                totalWrong = 0;
                totalGoldBean = 0;
                for (MidResultBody item : midResultBodies) {
                    totalRight += item.getRightNum();
                    totalWrong += item.getWrongNum();
                    totalGoldBean += item.getGoldBeansReward();
                }
                ListenHomeworkReportActivity.this.tv_state.setText(Html.fromHtml("<font color='#333333'>对</font><font color='#ffae00'>" + totalRight + "</font>" +
                        "<font color='#333333'>错</font><font color='#f06358'>" + totalWrong + "</font>"));
                ListenHomeworkReportActivity.this.tv_goldBean.setText(Html.fromHtml("<font color='#ffae00'>" + totalGoldBean + "</font><font color='#333333'>个金豆</font>"));
            }
            return convertView;
        }

    }
}
