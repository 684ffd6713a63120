/*
 * Lists the user's messages page by page and opens a target screen for each message type. Only
 * getMsgs loads messages. It is called from onResume (which also makes the first load, after
 * onCreate), from scrolling to the end, from pull-to-refresh, and after a message without an
 * action is marked read. The page field and the bodyBeans list are the shared state: page says
 * which page to request, and each reply is merged into bodyBeans by message id before new rows go
 * to the adapter. Tapping a message also posts a read mark through makeMsgRead.
 */
package com.sylavia.homework_student.activity.settings;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.activity.ClassNoticeActivity;
import com.sylavia.homework_student.activity.MainActivity;
import com.sylavia.homework_student.activity.exam.MonthExamReport;
import com.sylavia.homework_student.activity.exam.TermEndExamReport;
import com.sylavia.homework_student.activity.records.LearnRecordActivity;
import com.sylavia.homework_student.activity.records.PerformClass_Activity;
import com.sylavia.homework_student.adapter.MsgCenterAdapter;
import com.sylavia.homework_student.model.Message;
import com.sylavia.homework_student.utils.CommonUtil;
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
import java.util.Map;

import org.xutils.http.RequestParams;

/**
 * class note：消息中心
 */

public class MsgCenterActivity extends BaseActivity implements View.OnClickListener {
    private MyTextView tv_back;
    private ListView listView;
    /**
     * Built in initView around bodyBeans, so bodyBeans must be created first.
     */
    private MsgCenterAdapter adapter;
    private SwipeRefreshLayout mSwiperefreshlayout;
    private List<Message.BodyBean> bodyBeans;
    /**
     * One dialog shared by every load. getMsgs replaces it only when none is showing, and
     * onFinished dismisses whichever one the field holds.
     */
    private ProgressDialog progressDialog;
    /**
     * 1-based page number sent as "draw". It grows on each scroll to the end and is reset to 1 by
     * pull-to-refresh.
     */
    private int page = 1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_center);
        initView();
        setData();
    }

    private void initView() {
        tv_back = (MyTextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.msg_lsitView);
        bodyBeans = new ArrayList<>();
        adapter = new MsgCenterAdapter(this, bodyBeans);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    private void setData() {
        // setData only wires listeners and starts no request; the first load comes from onResume.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Message.BodyBean item = (Message.BodyBean) adapterView.getAdapter().getItem(position);
                Message.BodyBean.ExtraBean extraBean = item.getExtra();
                // A message with an action is marked read with false, so no reload follows. One
                // without an action passes true, so makeMsgRead reloads the current page once the
                // server accepts the mark.
                if(extraBean!=null&&extraBean.getAction()!=null){
                    makeMsgRead(item.getMessageId(),false);
                    // Actions not listed below only get the read mark.
                    switch (extraBean.getAction()){
                        case "beansReward":
                            startActivity(new Intent(MsgCenterActivity.this, MyGoldBeanActivity.class));
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            break;
                        case "newClassMessage":
                            Intent intent = new Intent(MsgCenterActivity.this,ClassNoticeActivity.class);
                            intent.putExtra("title",item.getTitle());
                            intent.putExtra("content",item.getContent());
                            intent.putExtra("sender",item.getSenderName());
                            startActivity(intent);
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            break;
                        case "examReport":
                            Intent intents = new Intent();
                            // The exam result id is sent as a string. An exam type of "QM" opens
                            // the term-end report; every other type, null included, opens the
                            // monthly report.
                            intents.putExtra("examResultId", String.valueOf(extraBean.getExamResultId()));
                            intents.putExtra("examPlanName",item.getTitle());
                            if ("QM".equals(extraBean.getExamType())){
                                intents.setClass(MsgCenterActivity.this, TermEndExamReport.class);
                            }else {
                                intents.setClass(MsgCenterActivity.this, MonthExamReport.class);
                            }

                            startActivity(intents);
                            overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                            break;
                        case "homeworkChecked":
                            Intent intent1 = new Intent(MsgCenterActivity.this,LearnRecordActivity.class);
                            intent1.putExtra("type","homework");
                            startActivity(intent1);
                            overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                            break;
                        case "newLessonRecord":
                            Intent intent2 = new Intent(MsgCenterActivity.this,PerformClass_Activity.class);
                            startActivity(intent2);
                            overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                            break;
                        case "newHomework":
                            String homeworkType = extraBean.getHomeworkType();
                            Intent intent3 = new Intent();
                            // A null homeworkType is treated as unknown. Unknown types open nothing.
                            switch (homeworkType == null ? "" : homeworkType){
                                // Voice homework opens MainActivity with the extra id 1; read
                                // homework opens it with no extra.
                                case "HomeworkTypeVoice":
                                    intent3.setClass(MsgCenterActivity.this,MainActivity.class);
                                    intent3.putExtra("id",1);
                                    startActivity(intent3);
                                    overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                                    break;
                                case "HomeworkTypeRead":
                                    intent3.setClass(MsgCenterActivity.this,MainActivity.class);
                                    startActivity(intent3);
                                    overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                }else{
                    makeMsgRead(item.getMessageId(),true);
                }
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Set by onScroll and read by onScrollStateChanged, so a new page is requested only
            // when scrolling stops with the last row in view.
            boolean isLastRow = false;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                if (isLastRow && i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Page is raised before the request, so each idle stop at the end asks for the
                    // next page number.
                    page++;
                    getMsgs(page);
                    isLastRow = false;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // i is the first visible position, i1 the visible count and i2 the total. For
                // example, 10 + 8 == 18 means the last of 18 rows is on screen. The i2 > 0 check
                // keeps an empty list from counting as the end.
                if (i + i1 == i2 && i2 > 0) {
                    isLastRow = true;
                } else {
                    isLastRow = false;
                }
            }
        });

        mSwiperefreshlayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        mSwiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden at once; getMsgs shows its own progress dialog instead.
                mSwiperefreshlayout.setRefreshing(false);
                // Clearing first lets page 1 rebuild the list rather than replace rows in place.
                bodyBeans.clear();
                // Refresh resets page to 1, so a later scroll continues from page 2.
                page = 1;
                getMsgs(page);
            }
        });
    }



    /**
     * The parameter shadows the page field; callers pass the field.
     */
    private void getMsgs(int page) {
        try {
            // A new dialog is made only when none is showing, so overlapping loads do not stack
            // dialogs. Errors while showing are printed, and the request still goes out.
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = new ProgressDialog(MsgCenterActivity.this);
                progressDialog.setMessage("正在加载，请稍后...");
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, Object> map = new HashMap();
        String userId = SharedPreferencesUtil.getLoginPreference(this).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(this).getString("token", "");
        map.put("userId", userId);
        map.put("token", token);
        map.put("draw", page);

        RequestParams params = new RequestParams(HttpUtil.GET_NEW_MESSAGE);

        HttpUtil.getInstance().post(this, params, map, new MyCommonCallback(this) {
            @Override
            public void onSuccess(String result) {
                Message message = JSON.parseObject(result, Message.class);
                // A non-zero status goes to CommonUtil.dealStatusCode and leaves the list
                // untouched.
                if (message.getHeader().getStatus() == 0) {
                    List<Message.BodyBean> body = message.getBody();
                    // A page loaded again (each onResume reloads the current page) replaces its
                    // rows in place; only messages not shown yet are appended.
                    List<Message.BodyBean> fresh = new ArrayList<>(body);
                    // Example: with shown ids 5, 4 and 3 and a reply of 4, 3 and 2, rows 4 and 3
                    // are replaced and only 2 is appended. The double loop compares every shown
                    // row with every reply item.
                    for (int i = 0; i < bodyBeans.size(); i++) {
                        for (Message.BodyBean bean : body) {
                            if (bean.getMessageId() == bodyBeans.get(i).getMessageId()) {
                                bodyBeans.set(i, bean);
                                fresh.remove(bean);
                            }
                        }
                    }
                    // Only the reply items that matched no shown row go to addData.
                    adapter.addData(fresh);
                } else {
                    CommonUtil.dealStatusCode(MsgCenterActivity.this, message.getHeader().getStatus()
                            , message.getHeader().getDetail());
                }

            }

            @Override
            public void onFinished() {
                Log.i("", "");
                // The dialog closes in onFinished. A null field or a closed window throws into the
                // catch and is printed.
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


    /**
     * Posts the message id, as a string, with the stored login values to the read endpoint. When
     * isBeanReword is true, a successful reply reloads the current page so the list shows the
     * server's new state; with false nothing else happens.
     */
    private void makeMsgRead(int messageId, final boolean isBeanReword) {
        Map map = new HashMap();
        String userId = SharedPreferencesUtil.getLoginPreference(this).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(this).getString("token", "");
        map.put("userId", userId);
        map.put("token", token);
        map.put("messageId",""+messageId);
        RequestParams params = new RequestParams(HttpUtil.IS_READ);
        HttpUtil.getInstance().post(this, params, map, new MyCommonCallback(this) {
            @Override
            public void onSuccess(String result) {
                if(isBeanReword)
                    getMsgs(page);
            }

            @Override
            public void onFinished() {

            }
        });
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                MyActivityManager.getInstance().popOneActivity(MsgCenterActivity.this, true);
                break;
            default:
                break;
        }
        // Every click is tracked, including ids handled by the default branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Because this runs after onCreate, it also makes the first request. After scrolling to page 3
     * and coming back, page 3 is what gets requested again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //从服务器获取数据
        getMsgs(page);
    }
}
