/*
 * Lists the student's past homework and opens the matching result screen when a row is tapped.
 * Once the view exists, `initView` wires the list and calls `initData`, which posts the stored
 * userId and token to the homework-record endpoint. On a zero status, `initData` fills a
 * `HomeworkRecordAdapter`, or shows the empty view if there is nothing. The click listener reads
 * the tapped `HomeworkBody` and branches on its homework type, audio type and sub-type. Some
 * branches hand the item to a static launcher on the target activity; others fill and start a
 * shared `Intent`. The lifecycle overrides forward events to Sensors Data.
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
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.kuoread.KuoStoryCollect1Activity;
import com.sylavia.homework_student.activity.otherhomework.ZiduFushuRecordActivity;
import com.sylavia.homework_student.activity.selfread.SelfReadScoreStudyActivity;
import com.sylavia.homework_student.activity.voiceke.VoiceReportActivity;
import com.sylavia.homework_student.activity.yuke.YukeHomeworkRecord;
import com.sylavia.homework_student.adapter.HomeworkRecordAdapter;
import com.sylavia.homework_student.model.learnRecords.homework.Homework;
import com.sylavia.homework_student.model.learnRecords.homework.HomeworkBody;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.MyCommonCallback;
import com.sylavia.homework_student.utils.SensorDataUtil;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.utils.Utils;
import com.sylavia.homework_student.widget.MyTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;

import org.xutils.http.RequestParams;

public class HomeworkFragment extends Fragment {

    private ListView listView;
    /**
     * Kept as a field, but only the list view reads it after it is set on a successful load.
     */
    private HomeworkRecordAdapter adapter;
    private MyTextView tv_empty;
    private LinearLayout ll_list;
    /**
     * Has no setup of its own; all state is built once the view is created.
     */
    public HomeworkFragment() {

    }

    /**
     * Passes no arguments, since the fragment reads the login data itself when loading.
     */
    public  static HomeworkFragment newInstance() {
        HomeworkFragment fragment = new HomeworkFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching it to `container`, so the root's layout params
        // from XML are not applied.
        return inflater.inflate(R.layout.fragment_list,null);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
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
        // Starts the request before the click listener and `tv_empty` are set, so the success
        // callback depends on running after `initView` returns.
        initData();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are handled only when `Utils.isFastClick_1000` returns true; when it
                // returns false, the tap opens nothing but is still tracked at the end.
                if (Utils.isFastClick_1000()) {//1秒内不能重复点击
                    HomeworkBody homeworkBody = (HomeworkBody) parent.getAdapter().getItem(position);
                    String type = homeworkBody.getHomeworkType();
                    Intent intent = new Intent();
                    // These two extras are put on every intent. Only the branches that start this
                    // `Intent` directly deliver them; the static launchers below receive ids as
                    // arguments instead.
                    intent.putExtra("showButton", false);
                    intent.putExtra("homeworkId", homeworkBody.getHomeworkId());
                    // Only the read and voice homework types are handled; any other type matches
                    // no case and opens nothing.
                    switch (type) {
                        case "HomeworkTypeRead":
                        case "HomeworkTypeVoice":
                            String audioType = homeworkBody.getAudioType();
                            String heardType = homeworkBody.getOtherType();
                            // Short-audio items are routed by their sub-type to four screens; all
                            // other audio types go to the recorded-answer branch below.
                            if("ShortAudio".equals(audioType)) {//短文
                                if(heardType.equals("HomeworkTypeVoiceEvaluationShort")) {//语音测评
                                    SensorDataUtil.getInstance().sensordelviewLearningRecord("语音测评", "作业", homeworkBody.getResultID());
                                    // Voice evaluation opens its report through the activity's own
                                    // launcher with the homework id, result id and a mode value of
                                    // 1.
                                    VoiceReportActivity.newInstance2(getActivity(), homeworkBody.getHomeworkId(),homeworkBody.getResultID(),1);
                                } else if(heardType.equals("HomeworkTypeVoiceSelfRead")) {//自我测评
                                    SensorDataUtil.getInstance().sensordelviewLearningRecord("自读测评", "作业", homeworkBody.getResultID());
                                    // Self-read results are opened by result id alone.
                                    SelfReadScoreStudyActivity.newInstance1(getActivity(),homeworkBody.getResultID());
                                } else if(heardType.equals("HomeworkTypeVoiceExpandRead")) {
                                    SensorDataUtil.getInstance().sensordelviewLearningRecord("扩读测评", "作业", homeworkBody.getResultID());
                                    KuoStoryCollect1Activity.newInstance1(getActivity(),homeworkBody.getResultID());
                                } else {
                                    SensorDataUtil.getInstance().sensordelviewLearningRecord("在线测评", "作业", homeworkBody.getResultID());
                                    intent.setClass(getActivity(), YukeHomeworkRecord.class);
                                    intent.putExtra("type", "在线测评");
                                    intent.putExtra("resultId", homeworkBody.getResultID());
                                    getActivity().startActivity(intent);
                                    getActivity().overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                                }
                            } else {
                                // The three recorded sub-types all open `ZiduFushuRecordActivity`
                                // and differ only in the "type" label, which names the record kind
                                // to show; the check status is passed along so that screen knows
                                // the review state.
                                if("HomeworkTypeVoice".equals(heardType)) {//语音问答
                                    SensorDataUtil.getInstance().sensordelviewLearningRecord("录音问题", "作业", homeworkBody.getResultID());
                                    intent.putExtra("type","录音问题");
                                    intent.putExtra("status",homeworkBody.getCheckStatus());
                                    intent.setClass(getActivity(),ZiduFushuRecordActivity.class);
                                    getActivity().startActivity(intent);
                                    getActivity().overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                                } else if("HomeworkTypeRepeat".equals(heardType)) {//复述作业
                                    SensorDataUtil.getInstance().sensordelviewLearningRecord("复述作业", "作业", homeworkBody.getResultID());
                                    intent.setClass(getActivity(),ZiduFushuRecordActivity.class);
                                    intent.putExtra("status",homeworkBody.getCheckStatus());
                                    intent.putExtra("type","复述作业");
                                    getActivity().startActivity(intent);
                                    getActivity().overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                                } else if("HomeworkTypeRecord".equals(heardType)) {//自读作业
                                    SensorDataUtil.getInstance().sensordelviewLearningRecord("自读作业", "作业", homeworkBody.getResultID());
                                    intent.setClass(getActivity(),ZiduFushuRecordActivity.class);
                                    intent.putExtra("type","自读作业");
                                    intent.putExtra("status",homeworkBody.getCheckStatus());
                                    getActivity().startActivity(intent);
                                    getActivity().overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                                }
                            }
                            break;
                    }
                }
                // Runs for every tap, including those filtered out by the fast-click check.
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        tv_empty = (MyTextView) view.findViewById(R.id.tv_empty);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        HashMap<String, Object> param = new HashMap<>();
        // A missing userId or token is sent as an empty string.
        String userId = SharedPreferencesUtil.getLoginPreference(getActivity()).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(getActivity()).getString("token", "");
        param.put("userId", userId);
        param.put("token", token);
        RequestParams params = new RequestParams(HttpUtil.LIST_HOMEWORK_RECORDS);
        HttpUtil.getInstance().post(getActivity(), params, param, new MyCommonCallback((getActivity())) {
            @Override
            public void onSuccess(String result) {
                Homework homework = JSON.parseObject(result, Homework.class);
                // Only status 0 counts as success; other codes and their detail text go to
                // `CommonUtil.dealStatusCode`.
                if(homework.getHeader().getStatus() == 0) {
                    ArrayList<HomeworkBody> body = homework.getBody();
                    // A null or empty body both show the empty view and hide the list container.
                    if(body != null && body.size() > 0) {
                        ll_list.setVisibility(View.VISIBLE);
                        tv_empty.setVisibility(View.GONE);
                        // Builds a new adapter on each successful load, replacing any previous
                        // one.
                        adapter = new HomeworkRecordAdapter(getActivity(), body);
                        listView.setAdapter(adapter);
                    } else {
                        ll_list.setVisibility(View.GONE);
                        tv_empty.setVisibility(View.VISIBLE);
                    }
                } else {
                    CommonUtil.dealStatusCode(getActivity(),homework.getHeader().getStatus(),homework.getHeader().getDetail());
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
        // Forwards hidden-state changes to Sensors Data, as the next two overrides do for resume
        // and user-visible hints.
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
