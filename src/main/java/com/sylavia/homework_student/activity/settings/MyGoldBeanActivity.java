/*
 * Shows the student's gold-bean balance and a list of bean records. The balance comes straight
 * from the launching Intent's "goldBeans" extra, while the record list is fetched once from the
 * server during creation. initView binds the views, registers this activity as click listener for
 * three of them, then starts the request. The callback installs a new list adapter when the
 * response header status is 0, and otherwise passes the status and detail to
 * CommonUtil.dealStatusCode. onClick routes taps on back, the parent notice button and the rules
 * text to their destinations.
 */
package com.sylavia.homework_student.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.activity.HtmlActivity;
import com.sylavia.homework_student.adapter.BeanListAdapter;
import com.sylavia.homework_student.model.MyBeanModel;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.MyCommonCallback;
import com.sylavia.homework_student.utils.SensorDataUtil;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.widget.MyTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.List;

import org.xutils.http.RequestParams;

public class MyGoldBeanActivity extends BaseActivity implements View.OnClickListener {
    private ListView listView;
    private BeanListAdapter adapter;
    private MyTextView tv_gold, tv_back, tv_rule;
    private Button bt_notice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_gold_bean);
        initView();
    }

    private void initView() {
        // The balance is shown as passed in and is not re-read from the server; a missing extra
        // shows 0.
        int gold = getIntent().getIntExtra("goldBeans", 0);
        listView = (ListView) findViewById(R.id.listView_bean);
        tv_gold = (MyTextView) findViewById(R.id.tv_gold);
        tv_gold.setText(String.valueOf(gold));

        tv_back = (MyTextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        bt_notice = (Button) findViewById(R.id.bt_notice);
        bt_notice.setOnClickListener(this);
        tv_rule = (MyTextView) findViewById(R.id.tv_rule);
        tv_rule.setOnClickListener(this);

        // Runs last so listView is already bound when the asynchronous callback sets its adapter.
        getBeanRecords();
    }

    /**
     * Posts the stored login userId and token to GET_BEAN_RECORD, each defaulting to an empty
     * string when not saved; the request is asynchronous, so the list stays empty until onSuccess
     * runs.
     */
    private void getBeanRecords() {
        HashMap<String, Object> params = new HashMap<>();
        String userId = SharedPreferencesUtil.getLoginPreference(this).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(this).getString("token", "");
        params.put("userId", userId);
        params.put("token", token);
        RequestParams request = new RequestParams(HttpUtil.GET_BEAN_RECORD);
        HttpUtil.getInstance().post(this, request, params, new MyCommonCallback(this) {
            @Override
            public void onSuccess(String result) {
                MyBeanModel model = JSON.parseObject(result, MyBeanModel.class);
                // Status 0 marks success; any other value goes with the header detail to the
                // shared status handler, and the list is left as it was.
                if (model.getHeader().getStatus() == 0) {
                    List<MyBeanModel.BodyBean> data = model.getBody();
                    // A new adapter is built for each response rather than updating an existing
                    // one, so a later call replaces the shown records instead of merging them.
                    adapter = new BeanListAdapter(MyGoldBeanActivity.this, data);
                    listView.setAdapter(adapter);
                } else
                    CommonUtil.dealStatusCode(MyGoldBeanActivity.this, model.getHeader().getStatus(),
                            model.getHeader().getDetail());

            }

            @Override
            public void onFinished() {

            }
        });

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // One listener serves all three views, so each registered id needs a case here; any other
        // id falls through to tracking only.
        switch (view.getId()) {
            case R.id.tv_back:
                MyActivityManager.getInstance().popOneActivity(this, true);
                break;
            case R.id.bt_notice:
                // Records the button tap with a page name and a button label before opening the
                // parent-message screen.
                SensorDataUtil.getInstance().sensorButtonClick("我的金豆", "通知家长充值");
                Intent intent = new Intent(this, SendMsgToParentActivity.class);
                startActivity(intent);
                // Called right after startActivity so the slide-in-from-right transition applies
                // to that launch.
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.tv_rule:
                HtmlActivity.jump2this(this, HttpUtil.GOLD_RULE, "金豆规则");
                break;
        }
        // Runs after the switch for every click, so the auto-tracking sees each tap whichever
        // branch ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
