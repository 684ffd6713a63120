/*
 * Shows one finished homework record that arrives as the intent extra "body": its total score, its
 * lesson day reformatted to month and day, its submit time, its remark, and one list row per entry
 * of its detail map. onCreate sets the layout and calls initView, which binds the views and then
 * calls initData to fill them. The inner adapter turns the detail map into key/value rows. Tapping
 * back pops this screen through MyActivityManager.
 */
package com.sylavia.homework_student.activity.deprecated;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.model.learnRecords.homework.HomeworkBody;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.ViewHolder;
import com.sylavia.homework_student.widget.MyTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class HomeworkRecordDetail extends BaseActivity implements View.OnClickListener {

    private MyTextView tv_score, tv_lessonProgress, tv_deadLine, tv_lessonConclusion, tv_back;
    private ListView listView;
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
        tv_back = (MyTextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        // initData writes into every bound view, so it must run only after all the findViewById
        // calls above.
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        // The launching intent must carry a HomeworkBody under "body". The code reads from it at
        // once and never checks it for null.
        HomeworkBody body = intent.getParcelableExtra("body");
        int totalScore = body.getTotalScore();//总成绩
        tv_score.setText(String.valueOf(totalScore));
        String lessonDay = body.getLessonDay();
        String startTime = "";
        try {
            // The lesson day must be in year-month-day form. If parsing fails, the stack trace is
            // printed and startTime stays empty, so only the fixed suffix is shown.
            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(lessonDay);
            startTime = new SimpleDateFormat("MM月dd日").format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        tv_lessonProgress.setText(startTime + "在线测评");
        String submitTime = body.getSubmitTime();
        // The submit time is shown exactly as received, with no parsing or reformatting.
        tv_deadLine.setText("结束日期：" + submitTime);
        tv_lessonConclusion.setText(body.getRemark());
        // The detail map must be non-null, because the adapter constructor iterates its entry set.
        adapter = new ListAdapter(body.getDetail());
        listView.setAdapter(adapter);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                MyActivityManager.getInstance().popOneActivity(HomeworkRecordDetail.this, true);
                break;
        }
        // Runs after the switch, so every click is tracked, not only clicks on back.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    class ListAdapter extends BaseAdapter {
        /**
         * Holds the map entries in a list so that a row position can index straight into them.
         */
        private ArrayList<Map.Entry<String, String>> mList = new ArrayList<>();

        public ListAdapter(HashMap<String, String> map) {
            // Row order follows HashMap iteration order, which need not match the order the
            // entries were put in.
            mList.addAll(map.entrySet());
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the ListView passes one and inflates a new row only when
            // it doesn't.
            if (convertView == null) {
                convertView = LayoutInflater.from(HomeworkRecordDetail.this).inflate(R.layout.item_homeworkrecord, null);
            }
            // Both text views are looked up and reset on every call, so a recycled row never keeps
            // the text of an earlier entry.
            MyTextView tv_key = ViewHolder.get(convertView, R.id.tv_key);
            MyTextView tv_value = ViewHolder.get(convertView, R.id.tv_value);
            Map.Entry<String, String> entry = mList.get(position);
            tv_key.setText(entry.getKey());
            tv_value.setText(entry.getValue());
            return convertView;
        }
    }
}
