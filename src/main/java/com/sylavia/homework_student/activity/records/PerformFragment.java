/*
 * Lists the student's lesson-performance records and opens one in PerformActivity when tapped.
 * initView binds the views and calls initData, which posts the saved userId and token to the list
 * endpoint while a loading dialog shows. A response with status 0 fills a new
 * PerformRecordAdapter, or shows an empty message if there are no records. Any other status goes
 * to CommonUtil.dealStatusCode. The lifecycle overrides pass visibility changes to
 * FragmentTrackHelper for analytics.
 */
package com.sylavia.homework_student.activity.records;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.adapter.PerformRecordAdapter;
import com.sylavia.homework_student.model.learnRecords.perform.Perform;
import com.sylavia.homework_student.model.learnRecords.perform.PerformBody;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.DialogUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.MyCommonCallback;
import com.sylavia.homework_student.utils.SensorDataUtil;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.widget.MyTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;

import org.xutils.http.RequestParams;

public class PerformFragment extends Fragment{

    private ListView listView;
    private PerformRecordAdapter adapter;
    private LinearLayout ll_list;
    private MyTextView tv_empty;
    public static PerformFragment newInstance(){
        return new PerformFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with no parent, so layout_ attributes on its root are not applied
        // against the container.
        return inflater.inflate(R.layout.fragment_list, null);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        FragmentTrackHelper.onFragmentViewCreated(this, view,savedInstanceState);
    }

    private void initView(View view) {
        ll_list= (LinearLayout) view.findViewById(R.id.ll_list);
        listView = (ListView) view.findViewById(R.id.record_list);
        listView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The request is asynchronous, so the item listener is in place well before any rows
        // exist; adapter stays null until the first success.
        initData();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A lessonType of "read" maps to one label and any other value to the other; the
                // label, record id and section name go to the analytics event.
                String type=((PerformBody) adapter.GetDate().get(position)).getLessonType().equals("read")?"阅课":"语课";
                int recordId=((PerformBody) adapter.GetDate().get(position)).getRecordId();
                SensorDataUtil.getInstance().sensordelviewLearningRecord(type,"课堂表现",recordId);
                Intent intent=new Intent(getActivity(),PerformActivity.class);
                // The tapped item is put in as Parcelable under "body", the key PerformActivity
                // reads with getParcelableExtra.
                intent.putExtra("body",(Parcelable)parent.getAdapter().getItem(position));
                getActivity().startActivity(intent);
                // Plays the slide-in transition for the opened screen.
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                SensorsDataAutoTrackHelper.trackListView(parent, view,position);
            }
        });
        tv_empty = (MyTextView) view.findViewById(R.id.tv_empty);
    }
    private void initData() {
        // The dialog is dismissed in onFinished, which runs after success or failure alike.
        Dialog loading = DialogUtil.loading(getActivity());
        HashMap<String, Object> map = new HashMap<>();
        String userId = SharedPreferencesUtil.getLoginPreference(getActivity()).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(getActivity()).getString("token", "");
        map.put("userId", userId);
        map.put("token", token);
        RequestParams param = new RequestParams(HttpUtil.LIST_LESSON_RECORDS);
        HttpUtil.getInstance().post(getActivity(), param, map, new MyCommonCallback(getActivity()) {
            @Override
            public void onSuccess(String result) {
                Perform perform = JSON.parseObject(result, Perform.class);
                if (perform.getHeader().getStatus() == 0) {
                    ArrayList<PerformBody> lists=perform.getBody();
                    // A null or empty body hides the list and shows the empty-state text instead.
                    if(lists!=null&&lists.size()>0){

                    ll_list.setVisibility(View.VISIBLE);
                    tv_empty.setVisibility(View.GONE);
                    // Each successful load builds a fresh adapter over the returned list instead
                    // of updating an old one.
                    adapter=new PerformRecordAdapter(getActivity(),lists);
                    listView.setAdapter(adapter);

                    }else{
                        ll_list.setVisibility(View.GONE);
                        tv_empty.setVisibility(View.VISIBLE);
                        tv_empty.setText("还没有课堂表现哦～");
                    }
                } else {
                    // A non-zero status and its detail text are passed on for shared handling.
                    CommonUtil.dealStatusCode(getActivity(), perform.getHeader().getStatus(), perform.getHeader().getDetail());
                }
            }

            @Override
            public void onFinished() {
                loading.dismiss();
            }
        });
    }


    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each lifecycle override calls super first and then reports the change to the tracking
        // helper.
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
