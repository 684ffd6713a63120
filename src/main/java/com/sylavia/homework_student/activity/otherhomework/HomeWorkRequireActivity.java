/*
 * Shows a homework title and its list of requirements, both taken from the launching Intent. The
 * "content" extra is one string with items separated by semicolons, and each non-empty piece
 * becomes a row in the list.
 */
package com.sylavia.homework_student.activity.otherhomework;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.adapter.HomeWorkRequireAdapter;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.widget.MyTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业要求页面
 */

public class HomeWorkRequireActivity extends BaseActivity {

    private TextView mZuoyeTitlescrooll;
    private ListView mListView;
    private HomeWorkRequireAdapter adapter;
    private MyTextView tv_back;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_requirements);
        initView();
        // initView must run first, because init writes into the views it finds.
        init();
    }

    private void initView() {
        mZuoyeTitlescrooll = (TextView) findViewById(R.id.titlescrooll_zuoye);
        mListView = (ListView) findViewById(R.id.listView_homework_reqirement);
        tv_back = (MyTextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // The back button only closes this screen through the shared activity manager.
                MyActivityManager.getInstance().popOneActivity(HomeWorkRequireActivity.this, true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void init() {
        List<String> list = new ArrayList<>();
        //接受传递过来的数据
        Intent intent = getIntent();
        // Example: "Read aloud;;Record twice;" splits into "Read aloud", "" and "Record twice",
        // because split drops trailing empties. The middle empty piece is filtered out, leaving
        // two rows.
        String requirement = intent.getStringExtra("content");
        String homeworkName = intent.getStringExtra("title");

        //处理获取的数据
        String[] childs;
        // A null or empty extra leaves the list empty, and the adapter is still attached with no
        // rows.
        if (requirement != null && requirement.length() > 0) {
            childs = requirement.split(";");
            for (String child : childs) {
                if (!TextUtils.isEmpty(child)) {
                    list.add(child);
                }
            }
        }

        adapter = new HomeWorkRequireAdapter(this, list);
        mListView.setAdapter(adapter);

        // A missing "title" extra passes null, which the TextView shows as empty text.
        mZuoyeTitlescrooll.setText(homeworkName);
    }
}
