/*
 * Shows the student's sharing record: three summary lines for shared reports, invited friends and
 * friends who paid, a fourth line with the bean amount from the Intent's "gold" extra, and a list
 * of share entries. onCreate reads the extra, then initView binds the views and installs an
 * adapter over an empty list so the list can render before any data arrives. It then calls
 * getNetData, which shows a progress dialog and posts the login credentials to SHAREGOLDS. On a
 * status-0 reply it fills the three summaries and pushes the returned list into the adapter, and
 * the dialog is dismissed in onFinished. The back and rules images have their own anonymous
 * listeners.
 */
package com.sylavia.homework_student.activity.settings;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.adapter.BeanShareListAdapter;
import com.sylavia.homework_student.model.share.ShareCenter;
import com.sylavia.homework_student.model.share.ShareContent;
import com.sylavia.homework_student.model.share.shareStudentSpecs;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.DialogUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.MyCommonCallback;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.widget.MyTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.http.RequestParams;

public class MyShareBeanActivity extends BaseActivity implements View.OnClickListener {
    private ListView listView;
    private ImageView tv_back;
    private Intent intent;
    /**
     * Bean amount from the launching Intent; it is -1 when the extra is absent and is shown
     * unchanged in the fourth summary line.
     */
    private int gold;
    private BeanShareListAdapter adapter;
    private ProgressDialog loadingDialog;
    private ShareCenter mShareCenter;
    private List<shareStudentSpecs> mlist;
    private ImageView img_jlgz;
    /**
     * The first three lines are set from the server reply; the fourth is set from gold.
     */
    private MyTextView txt_share_record_bg_top1, txt_share_record_bg_top2, txt_share_record_bg_top3, txt_share_record_bg_top4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_share_bean);
        intent = getIntent();
        // Read before initView, which uses gold when filling the fourth summary line.
        gold = intent.getIntExtra("gold", -1);
        initView();
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.listView_bean);
        img_jlgz = (ImageView) findViewById(R.id.img_jlgz);

        txt_share_record_bg_top1 = (MyTextView) findViewById(R.id.txt_share_record_bg_top1);
        txt_share_record_bg_top2 = (MyTextView) findViewById(R.id.txt_share_record_bg_top2);
        txt_share_record_bg_top3 = (MyTextView) findViewById(R.id.txt_share_record_bg_top3);
        txt_share_record_bg_top4 = (MyTextView) findViewById(R.id.txt_share_record_bg_top4);
        tv_back = findViewById(R.id.tv_back);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                MyActivityManager.getInstance().popOneActivity(MyShareBeanActivity.this, true);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        img_jlgz.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                try {
                    // Exceptions from showing the rules dialog are caught and printed, so click
                    // tracking still runs afterwards.
                    DialogUtil.ShowShareGuizeDialog(MyShareBeanActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Example: a gold of 20 gives "+20" followed by the bean unit text, and the missing-extra
        // default of -1 gives "+-1" followed by it.
        txt_share_record_bg_top4.setText("+"+gold+"金豆");
        mlist = new ArrayList<shareStudentSpecs>();

        // The adapter starts on an empty list so the ListView has an adapter at once; getNetData
        // later hands it the server list through Setdata.
        adapter = new BeanShareListAdapter(this, mlist);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        getNetData();
    }

    private void getNetData() {
        loadingDialog = new ProgressDialog(this);
        loadingDialog = new ProgressDialog(this) ;
        loadingDialog.setTitle("数据加载中，请稍候...");
        // Shown before the request is sent and closed only in the callback's onFinished, so it
        // stays up for the whole request.
        loadingDialog.show();
        HashMap<String, Object> params = new HashMap<>();
        // Empty strings are sent when no login values are stored.
        String userId = SharedPreferencesUtil.getLoginPreference(this).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(this).getString("token", "");
        params.put("userId", userId);
        params.put("token", token);
        RequestParams request = new RequestParams(HttpUtil.SHAREGOLDS);
        HttpUtil.getInstance().post(this, request, params, new MyCommonCallback(this) {
            @Override
            public void onSuccess(String result) {
                mShareCenter = JSON.parseObject(result, ShareCenter.class);
                if (mShareCenter.getHeader().getStatus() == 0){
                    // mlist now holds the server's list, but the adapter still holds the initial
                    // empty list until the Setdata call below.
                    mlist = mShareCenter.getBody().getShareStudentSpecs();
                    // Each count chooses between a zero message and a text that embeds the number;
                    // for example, 3 shared reports inserts 3 into the "shared successfully" text.
                    if (mShareCenter.getBody().getShareHomeworkNum() == 0){
                        txt_share_record_bg_top1.setText("你还未分享测试报告");
                    }else {
                        txt_share_record_bg_top1.setText("您已经成功分享" + mShareCenter.getBody().getShareHomeworkNum() + "份测评报告");
                    }
                    if (mShareCenter.getBody().getSignNum() == 0){
                        txt_share_record_bg_top2.setText("你还未成功邀请好友");
                    }else {
                        txt_share_record_bg_top2.setText("已成功邀请" + mShareCenter.getBody().getSignNum() + "位好友");
                    }

                    // A pay count of 0 selects the no-classmates text, and any other number is
                    // embedded in the count text.
                    if (mShareCenter.getBody().getPayNum() == 0){
                        txt_share_record_bg_top3.setText("还没有好友成为你的同学");
                    }else {
                        txt_share_record_bg_top3.setText("已有" + mShareCenter.getBody().getPayNum() + "位好友成为你的同学");
                    }
                    // Reached only on status 0, so a failed reply leaves the empty initial list in
                    // place.
                    adapter.Setdata(mlist);
                }else {
                    // Non-zero status: the summaries keep their layout text, and the status with
                    // its detail goes to the shared handler.
                    CommonUtil.dealStatusCode(MyShareBeanActivity.this, mShareCenter.getHeader().getStatus(),
                            mShareCenter.getHeader().getDetail());
                }
            }
            @Override
            public void onFinished() {
                // Closes the dialog opened at the start of getNetData.
                loadingDialog.dismiss();
            }
        });
    }

    private void dealResult(ShareContent response) {
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Only records the tap for tracking; the back and rules images use their own anonymous
        // listeners.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }

}
