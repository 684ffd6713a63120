/*
 * Shows a list of twenty fixed step texts in a ListView through SelfReadReportAdapter. The texts
 * are built in init in four groups of five, some with long repeated wording, and not loaded from
 * anywhere. onClick only passes the clicked view to click tracking.
 */
package com.sylavia.homework_student.activity.selfread;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.adapter.SelfReadReportAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class SelfReadingReportActivity extends BaseActivity implements View.OnClickListener{
    private ListView listView;
    private SelfReadReportAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selfread_report);
        init();
    }
    private void init() {
        listView = (ListView) findViewById(R.id.listView_selfread_report);
        // Rows appear in insertion order, so each group reads as steps one through five.
        List<String> list = new ArrayList<>();
        list.add("第一步，请打开课本第五页;");
        list.add("第二步，请打开课本第五页,然后下载本书本自读模块,请打开课本第五页,然后下载本书本自读模块,请打开课本第五页,然后下载本书本自读模块");
        list.add("第三步，请打开课本第五页;");
        list.add("第四步，请打开课本第五页;");
        list.add("第五步，请打开课本第五页;烦恼都是否看,请打开课本第五页,然后下载本书本自读模块");

        list.add("第一步，请打开课本第五页;");
        list.add("第二步，请打开课本第五页,然后下载本书本自读模块");
        list.add("第三步，请打开课本第五页;");
        list.add("第四步，请打开课本第五页;");
        list.add("第五步，请打开课本第五页;烦恼都是否看");

        list.add("第一步，请打开课本第五页;");
        list.add("第二步，请打开课本第五页,然后下载本书本自读模块,请打开课本第五页,然后下载本书本自读模块");
        list.add("第三步，请打开课本第五页;");
        list.add("第四步，请打开课本第五页;");
        list.add("第五步，请打开课本第五页;烦恼都是否看");

        list.add("第一步，请打开课本第五页;");
        list.add("第二步，请打开课本第五页,然后下载本书本自读模块");
        list.add("第三步，请打开课本第五页;");
        list.add("第四步，请打开课本第五页;");
        list.add("第五步，请打开课本第五页;烦恼都是否看");

        // The adapter receives this activity and the full list.
        adapter = new SelfReadReportAdapter(SelfReadingReportActivity.this, list);
        listView.setAdapter(adapter);

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // There is no per-view handling; every click is only recorded.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
