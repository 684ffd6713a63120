/*
 * Shows a pull-to-refresh list of the student's learning records. `onCreate` picks a phone or pad
 * layout and `initView` sets up a `RecyclerView` with spacing. `initView` then loads data through
 * `getInitData`, which the refresh listener also calls. Each load shows a progress dialog and
 * posts the stored userId and token to the learning-record endpoint. On a zero status, the
 * response replaces the list's adapter, and the dialog is dismissed when the request finishes. The
 * back button pops this activity through `MyActivityManager`.
 */
package com.sylavia.homework_student.activity.records;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.adapter.LearnRecord_adapter;
import com.sylavia.homework_student.application.App;
import com.sylavia.homework_student.model.Record_learn;
import com.sylavia.homework_student.model.Record_learn_heard;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.MyCommonCallback;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.utils.SpacesItemDecoration;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.http.RequestParams;

public class LearnRecordActivity extends BaseActivity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener{

    private ImageView tv_back;
    private RecyclerView recycler_record;
    private LearnRecord_adapter adapter;
    private SwipeRefreshLayout swiperefreshlayout;
    private ProgressDialog progressDialog;

    private List<Record_learn> learn_records = new ArrayList<>();//学习记录数据

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // `App.isPad` selects between a tablet layout and a phone layout; both must contain the
        // ids looked up in `initView`.
        if(App.isPad){
            setContentView(R.layout.activity_learn_record_pad);
        }else{
            setContentView(R.layout.activity_learn_record);
        }

        initView();
    }

    private void initView() {
        tv_back = (ImageView) findViewById(R.id.img_back);
        tv_back.setOnClickListener(this);
        recycler_record = (RecyclerView) findViewById(R.id.recycler_record);
        swiperefreshlayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        recycler_record.setLayoutManager(new LinearLayoutManager(this));
        //设置item间距
        recycler_record.addItemDecoration(new SpacesItemDecoration(15));
        //设置数据
        getInitData();
        swiperefreshlayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        //----下拉刷新要执行的代码-----
        getInitData();
        // The refresh spinner is cleared at once, before the request returns; the progress dialog
        // from `getInitData` covers the wait instead.
        swiperefreshlayout.setRefreshing(false);
    }

    private void getInitData() {
        try {
            // A new dialog is made only when none exists or the last one is closed, so refreshing
            // during a load keeps the current dialog instead of stacking a second one.
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("正在加载，请稍后...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap<String, Object> param = new HashMap<>();
        String userId = SharedPreferencesUtil.getLoginPreference(this).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(this).getString("token", "");
        param.put("userId", userId);
        param.put("token", token);

        // Sends the same userId and token pair as the other record screens, with empty strings
        // when the login preference lacks them.
        RequestParams params = new RequestParams(HttpUtil.LEARN_RECORD);
        HttpUtil.getInstance().post(this, params, param, new MyCommonCallback((this)) {
            @Override
            public void onSuccess(String result) {
                Gson g=new Gson();
                Record_learn_heard data = g.fromJson(result,Record_learn_heard.class);
                // Status 0 replaces the adapter with one built from the new body; any other status
                // is passed to `CommonUtil.dealStatusCode` with its detail text.
                if(data.getHeader().getStatus()==0){

                    List<Record_learn> body = data.getBody();
                    adapter = new LearnRecord_adapter(LearnRecordActivity.this, body);
                    recycler_record.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    CommonUtil.dealStatusCode(LearnRecordActivity.this,data.getHeader().getStatus(),data.getHeader().getDetail());
                }
            }

            // Runs after success or failure, so the dialog is closed whether or not records were
            // loaded.
            @Override
            public void onFinished() {
                Log.i("学习记录","加载成功");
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

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        getSupportFragmentManager().beginTransaction();
        switch (v.getId()) {
            case R.id.img_back:
                // Back pops this activity through `MyActivityManager` rather than finishing it
                // directly.
                MyActivityManager.getInstance().popOneActivity(this, true);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
