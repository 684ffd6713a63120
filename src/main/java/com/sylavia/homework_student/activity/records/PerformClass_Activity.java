/*
 * Lists the student's classroom-performance records in a RecyclerView that has a swipe-to-refresh
 * gesture. getInitData runs once from initView and again on each refresh. It shows a progress
 * dialog, posts the stored userId and token to the class-performance endpoint and, on status 0,
 * puts a new PerformDataAdapter on the list. onFinished closes the dialog whatever the outcome,
 * and the back button pops this activity through MyActivityManager.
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
import com.sylavia.homework_student.adapter.PerformDataAdapter;
import com.sylavia.homework_student.model.yukeRecords.Perform_data;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.MyCommonCallback;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.utils.SpacesItemDecoration;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 课堂表现
 */
public class PerformClass_Activity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private ImageView tv_back;
    private RecyclerView recycler_perform;
    private PerformDataAdapter performDataAdapter;
    private SwipeRefreshLayout swiperefreshlayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perform_class_);
        initView();
    }

    private void initView() {

        tv_back = findViewById(R.id.tv_back);
        recycler_perform = findViewById(R.id.recycler_perform);

        tv_back.setOnClickListener(this);
        recycler_perform.setLayoutManager(new LinearLayoutManager(this));

        //初始化控件
        swiperefreshlayout = findViewById(R.id.swiperefreshlayout);
        // Adds 15 units of spacing between list items through SpacesItemDecoration.
        recycler_perform.addItemDecoration(new SpacesItemDecoration(15));


        getInitData();
        // The listener is attached after the first load has started, so that load comes only from
        // initView and not from a refresh gesture.
        swiperefreshlayout.setOnRefreshListener(this);

    }

    /**
     *刷新
     */
    @Override
    public void onRefresh() {
        getInitData();
        // The refresh spinner stops at once, without waiting for the request; the progress dialog
        // shows the loading state instead.
        swiperefreshlayout.setRefreshing(false);
    }

    /**
     *networking
     */
    private List<Perform_data.BodyBean> body;
    /**
     * Kept in a field so that onFinished of the asynchronous callback can dismiss the dialog that
     * getInitData showed.
     */
    private ProgressDialog progressDialog;

    private void getInitData() {
        // loading Dialog
        try {
            // A new dialog is built only when none exists or the current one is hidden. If a load
            // is already showing a dialog, a refresh reuses it rather than stacking a second one.
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = new ProgressDialog(this);// 创建Dialog并设置样式主题
                progressDialog.setMessage("正在加载，请稍后...");// 设置提示信息
                progressDialog.setCanceledOnTouchOutside(false);// 使用户不可点击空白处取消显示
                progressDialog.show();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        final HashMap<String,Object> map = new HashMap<>();
        String userId = SharedPreferencesUtil.getLoginPreference(this).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(this).getString("token", "");
        map.put("userId",userId);
        map.put("token",token);

        RequestParams params =new RequestParams(HttpUtil.CLASSPERFORM);

        HttpUtil.getInstance().post(this, params, map, new MyCommonCallback(this) {
            @Override
            public void onSuccess(String result) {
                Perform_data fromJson = new Gson().fromJson(result, Perform_data.class);
                body = fromJson.getBody();
                Perform_data.HeaderBean header = fromJson.getHeader();
                // The first item is read only when the body holds at least one entry.
                if (body != null && !body.isEmpty()) {
                    body.get(0).getStudentPerformance();
                }
                if (header.getStatus()==0){
                    // Each successful load builds a fresh adapter from the new body and swaps it
                    // in, replacing the previous list instead of updating it.
                    performDataAdapter = new PerformDataAdapter(body,PerformClass_Activity.this);
                    recycler_perform.setAdapter(performDataAdapter);
                    performDataAdapter.notifyDataSetChanged();
                }else {
                    CommonUtil.dealStatusCode(PerformClass_Activity.this,fromJson.getHeader().getStatus(),""+fromJson.getHeader().getDetail());
                }
            }

            @Override
            public void onFinished() {
                Log.i("课堂表现", "加载成功");
                try {

                    // onFinished runs after both success and failure, so the dialog closes in
                    // either case; the try block keeps a failed dismiss from propagating.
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
    public void onClick(View view) {

        switch (view.getId()){

            case R.id.tv_back:
                // Back goes through MyActivityManager instead of calling finish directly.
                MyActivityManager.getInstance().popOneActivity(this,true);
                break;

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }
}
