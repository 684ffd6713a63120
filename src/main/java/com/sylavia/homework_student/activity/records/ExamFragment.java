/*
 * Shows the student's exam history as a list and opens a report screen when an exam row is tapped.
 * Once the view is created, `initView` wires the list and starts `initData`, which posts the
 * stored userId and token to the exam-result endpoint. A zero status fills the inner `Adapter`
 * with the returned items, or shows the empty view if there are none. The list shares the
 * `ExamItem` objects with the click listener, which uses the tapped item's type and result id to
 * pick the report activity. The lifecycle overrides forward fragment events to Sensors Data
 * tracking.
 */
package com.sylavia.homework_student.activity.records;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.exam.MonthExamReport;
import com.sylavia.homework_student.activity.exam.TermEndExamReport;
import com.sylavia.homework_student.model.learnRecords.exam.Exam;
import com.sylavia.homework_student.model.learnRecords.exam.ExamItem;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.MyCommonCallback;
import com.sylavia.homework_student.utils.SensorDataUtil;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.utils.ViewHolder;
import com.sylavia.homework_student.widget.MyTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.http.RequestParams;

public class ExamFragment extends Fragment {

    private ListView listView;
    private MyTextView tv_empty;
    /**
     * Wraps the list and is always toggled opposite to `tv_empty`: visible when the server
     * returned at least one exam, gone otherwise.
     */
    private LinearLayout ll_list;
    public ExamFragment() {
    }

    /**
     * Sets no arguments bundle, because the fragment loads everything it needs from the login
     * preferences once its view exists.
     */
    public static ExamFragment newInstance() {
        ExamFragment fragment = new ExamFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the layout root's own layout params are not applied
        // against `container`.
        return inflater.inflate(R.layout.fragment_list, null);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // Reports view creation to Sensors Data after the view is fully set up.
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    /**
     * 初始化控件
     * @param view
     */
    private void initView(View view) {
        ll_list = (LinearLayout) view.findViewById(R.id.ll_list);
        listView = (ListView) view.findViewById(R.id.record_list);
        listView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The request starts before `tv_empty` is assigned further below, so its success callback
        // must run only after `initView` has returned.
        initData();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the row from the adapter, so it is the same `ExamItem` that
                // `Adapter.getView` rendered at this position.
                ExamItem examItem = (ExamItem) parent.getAdapter().getItem(position);
                String examType = examItem.getExamType();
                int examResultId = examItem.getExamResultId();
                // Only rows with a positive result id open a report; a row with id 0 or below does
                // nothing but is still tracked below.
                if(examResultId > 0) {
                    Intent intent = new Intent();
                    // Sent as text, so a result id of 42 arrives in the report screen as the
                    // string "42".
                    intent.putExtra("examResultId", String.valueOf(examResultId));
                    intent.putExtra("examPlanName", examItem.getPlanName());
                    // An exact match on "QM" opens the term-end report; every other type,
                    // including null, falls through to the month report.
                    if("QM".equals(examType)) {
                        intent.setClass(getActivity(), TermEndExamReport.class);
                    } else {
                        intent.setClass(getActivity(), MonthExamReport.class);
                    }
                    // Records a learning-record view event with the plan name, the category label
                    // "考试" and the result id.
                    SensorDataUtil.getInstance().sensordelviewLearningRecord(examItem.getPlanName(), "考试", examResultId);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                }
                // Runs for every tap, whether or not a report was opened.
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        tv_empty = (MyTextView) view.findViewById(R.id.tv_empty);;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        HashMap<String, Object> param = new HashMap<>();
        // A missing userId or token is sent as an empty string rather than left out.
        String userId = SharedPreferencesUtil.getLoginPreference(getActivity()).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(getActivity()).getString("token", "");
        param.put("userId", userId);
        param.put("token", token);
        RequestParams params = new RequestParams(HttpUtil.LIST_EXAM_RESULT_BY_STUDENT);
        HttpUtil.getInstance().post(getActivity(), params, param, new MyCommonCallback((getActivity())) {
            @Override
            public void onSuccess(String result) {
                Exam exam = JSON.parseObject(result, Exam.class);
                // Status 0 is the only success value; any other status is handed to
                // `CommonUtil.dealStatusCode` with the header's detail text.
                if(exam.getHeader().getStatus() == 0) {
                    ArrayList<ExamItem> body = exam.getBody();
                    // A null body and an empty list are treated the same and both show the empty
                    // view.
                    if(body != null && body.size() > 0) {
                        ll_list.setVisibility(View.VISIBLE);
                        tv_empty.setVisibility(View.GONE);
                        // A fresh adapter is built on each successful load and keeps a reference
                        // to `body` itself rather than a copy.
                        Adapter adapter = new Adapter(body);
                        listView.setAdapter(adapter);
                    } else {
                        ll_list.setVisibility(View.GONE);
                        tv_empty.setVisibility(View.VISIBLE);
                    }
                } else {
                    CommonUtil.dealStatusCode(getActivity(),exam.getHeader().getStatus(),exam.getHeader().getDetail());
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // This override and the two below only forward visibility changes to Sensors Data so page
        // views are counted correctly.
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

    /**
     * Renders each `ExamItem` into an `item_learn_record` row with a fixed exam icon, the plan
     * name, the exam date and the score.
     */
    private class Adapter extends BaseAdapter {
        private List<ExamItem> mList;

        public Adapter(List<ExamItem> list) {
            mList = list;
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
            // Uses the position as the id, so ids are stable only while the list is unchanged.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when there is no recycled view to reuse.
            if(convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_learn_record, null);
            }
            MyTextView content = (MyTextView)ViewHolder.get(convertView, R.id.tv_record_title);
            MyTextView score = (MyTextView)ViewHolder.get(convertView, R.id.tv_date);
            MyTextView hint = (MyTextView)ViewHolder.get(convertView, R.id.tv_score);
            ImageView img = (ImageView) ViewHolder.get(convertView,R.id.iv_record_cover);
            img.setImageResource(R.drawable.icon_exam);
            ExamItem item = mList.get(position);
            int percentScore = item.getPercentScore();
            boolean makeUp = item.isMakeUp();
            // A percent score of -1 marks an absent student and shows "缺考" instead of a number;
            // any other value, such as 85, is shown as "85".
            hint.setText(percentScore == -1 ? "缺考" : String.valueOf(percentScore));
            String planName = item.getPlanName();
            content.setText(makeUp ? planName + "(补考)" : planName);
            // Keeps only the text before the first space of the start time, so "A B" shows "A";
            // the same value is labelled as make-up time or exam time depending on `makeUp`.
            String[] time = item.getStartTime().split(" ");
            score.setText(makeUp ? "补考时间:" + time[0] : "考试时间:" + time[0]);
            return convertView;
        }
    }
}
