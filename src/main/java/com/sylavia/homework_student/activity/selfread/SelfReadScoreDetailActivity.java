/*
 * Lists the per-item results of a self-reading assessment. newInstance puts the item list into the
 * intent as a Serializable extra. init reads it back and hands it to SelfReadCollectAdapter
 * through SetData, after first building the adapter over an empty list. The back button closes the
 * screen through MyActivityManager.
 */
package com.sylavia.homework_student.activity.selfread;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.adapter.SelfReadCollectAdapter;
import com.sylavia.homework_student.model.selfread.SelfreadScoreItemInfos;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelfReadScoreDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView tv_back;
    private ListView listView;
    private SelfReadCollectAdapter adapter;
    private List<SelfreadScoreItemInfos> mSelfReadResultnfo;
    private List<SelfreadScoreItemInfos> mList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selfread_collect_detail);
        init();
    }

    private void init() {
        tv_back = findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        listView = findViewById(R.id.listView_selfread_report);
        // Unchecked cast of the extra; the result is null when the screen is started without it.
        mSelfReadResultnfo = (List<SelfreadScoreItemInfos>) getIntent().getSerializableExtra("SelfReadResultnfo");
        // The adapter starts over the empty mList and receives the real rows from SetData on the
        // next line.
        adapter = new SelfReadCollectAdapter(SelfReadScoreDetailActivity.this, mList);
        listView.setAdapter(adapter);
        adapter.SetData(mSelfReadResultnfo);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                MyActivityManager.getInstance().popOneActivity(this, true);
                break;
        }
        // Every click, including the back tap, is recorded after the switch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    public static void newInstance(Activity activity, List<SelfreadScoreItemInfos> SelfResult) {
        Intent intent = new Intent(activity, SelfReadScoreDetailActivity.class);
        // The cast needs a list implementation that is Serializable, such as ArrayList; any other
        // kind throws ClassCastException here.
        intent.putExtra("SelfReadResultnfo", (Serializable) SelfResult);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

}
