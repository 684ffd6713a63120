/*
 * Shows one homework record. On creation it posts the userId and token from the login preferences,
 * plus homeworkId and resultId from the launching Intent, to GET_HOMEWORK_RECORD_V2. When the
 * header status is 0 it fills the score, the joined lesson progress lines, the submit time and the
 * remark. It also feeds the body's detail map into the inner ListAdapter, which shows each
 * key/value pair as a row. Other statuses go to CommonUtil.dealStatusCode.
 */
package com.sylavia.homework_student.activity.deprecated;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.model.Header;
import com.sylavia.homework_student.model.learnRecords.homework.HomeworkBody;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.MyCommonCallback;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.utils.ViewHolder;
import com.sylavia.homework_student.widget.MagicTextView;
import com.sylavia.homework_student.widget.MyTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class HomeworkCheckActivity extends BaseActivity implements View.OnClickListener {
    private ListView listView;
    private MyTextView tv_score;
    private MyTextView tv_lessonProgress;
    private MyTextView tv_deadLine;
    private MyTextView tv_lessonConclusion;
    private MyTextView tv_back;
    private MagicTextView tv_title;
    /**
     * Built again on each successful response from a snapshot of the detail map.
     */
    private ListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_record_detail);
        initView();
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.listView);
        tv_score = (MyTextView) findViewById(R.id.tv_score);
        tv_lessonProgress = (MyTextView) findViewById(R.id.tv_lessonProgress);
        tv_deadLine = (MyTextView) findViewById(R.id.tv_deadline);
        tv_lessonConclusion = (MyTextView) findViewById(R.id.tv_lessonConclusion);
        tv_title = (MagicTextView) findViewById(R.id.tv_title);
        tv_back = (MyTextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        // The request starts only after every view is bound, so the callback can write to all of
        // them.
        initData();
    }

    private void initData() {
        HashMap<String, Object> map = new HashMap<>();
        // Both values are empty strings if no login has saved these keys.
        String userId = SharedPreferencesUtil.getLoginPreference(this).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(this).getString("token", "");
        map.put("userId", userId);
        map.put("token", token);
        // A missing resultId extra defaults to 0 and is sent as a null value; any non-zero id is
        // sent as an Integer.
        int resultId = getIntent().getIntExtra("resultId", 0);
        if (resultId != 0) {
            map.put("resultId", resultId);
        } else {
            map.put("resultId", null);
        }
        // homeworkId is sent as a string: id 42 becomes "42", and a missing extra gives "0".
        map.put("homeworkId", String.valueOf(getIntent().getIntExtra("id", 0)));
        RequestParams params = new RequestParams(HttpUtil.GET_HOMEWORK_RECORD_V2);
        HttpUtil.getInstance().post(this, params, map, new MyCommonCallback(this) {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // org.json pulls out the header and body as strings, then fastjson binds each
                    // one to its model class.
                    Header header = JSON.parseObject(object.getString("header"), Header.class);
                    int status = header.getStatus();
                    if (status == 0) {
                        HomeworkBody body = JSON.parseObject(object.getString("body"), HomeworkBody.class);
                        int totalScore = body.getTotalScore();
                        tv_score.setText(String.valueOf(totalScore));
                        List<String> lessonProgresses = body.getLessonProgresses();
                        // Joins the lines with newlines and drops the last one: ["A","B"] gives
                        // "A\nB"; an empty list leaves the buffer empty, so nothing is deleted.
                        StringBuffer buffer = new StringBuffer();
                        for (String s : lessonProgresses) {
                            buffer.append(s + "\n");
                        }
                        if (buffer.length() > 0) {
                            buffer.deleteCharAt(buffer.length() - 1);//去掉最后一个换行符
                        }
                        tv_lessonProgress.setText(buffer.toString());
                        String submitTime = body.getSubmitTime();
                        // Puts a fixed label in front of the submit time.
                        tv_deadLine.setText("结束日期：" + submitTime);
                        tv_lessonConclusion.setText(body.getRemark());
                        adapter = new ListAdapter(body.getDetail());
                        listView.setAdapter(adapter);
                        // With no progress lines, the title keeps the text set in the layout.
                        if (!lessonProgresses.isEmpty()) {
                            tv_title.setText(lessonProgresses.get(0));
                        }
                    } else {
                        // Non-zero statuses go with the header's detail to the shared status
                        // handler.
                        CommonUtil.dealStatusCode(HomeworkCheckActivity.this, header.getStatus(), header.getDetail());
                    }
                } catch (JSONException e) {
                    // Parse errors are only printed, and the views keep their layout defaults.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                MyActivityManager.getInstance().popOneActivity(this, true);
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    class ListAdapter extends BaseAdapter {
        /**
         * Entries are copied into a list so rows can be looked up by position; their order is the
         * HashMap's iteration order.
         */
        private ArrayList<Map.Entry<String, String>> mList = new ArrayList<>();

        /**
         * detail must be non-null; the entries are copied once here, so keys added to the map
         * later do not appear.
         */
        public ListAdapter(HashMap<String, String> detail) {
            Set<Map.Entry<String, String>> entries = detail.entrySet();
            mList.addAll(entries);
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
            // The position is used as the id because entries have no stable id of their own.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as it is, and only its two texts are replaced below.
            if (convertView == null) {
                // Inflating with a null parent means the layout params of the row's root from XML
                // are not applied.
                convertView = LayoutInflater.from(HomeworkCheckActivity.this).inflate(R.layout.item_homeworkrecord, null);
            }
            MyTextView tv_key = ViewHolder.get(convertView, R.id.tv_key);
            MyTextView tv_value = ViewHolder.get(convertView, R.id.tv_value);
            Map.Entry<String, String> entry = mList.get(position);
            tv_key.setText(entry.getKey());
            tv_value.setText(entry.getValue());
            return convertView;
        }
    }
}
