/*
 * Shows the final result of a voice story test: the gold-bean reward, the total score and a
 * per-answer list, with a back control that leaves through the host activity. The host passes a
 * MidHomeworkResult and related values as fragment arguments. onViewCreated binds the views and
 * click listeners, and the later onActivityCreated reads the arguments and fills those views, so
 * they exist before setData uses them. The remaining overrides forward resume and visibility
 * changes to the analytics tracker.
 */
package com.sylavia.homework_student.activity.voiceke;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.sylavia.homework_student.R;
import com.sylavia.homework_student.adapter.VoiceFinishStoryAdapter;
import com.sylavia.homework_student.model.voiceTest.MidHomeworkResult;
import com.sylavia.homework_student.widget.MyTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class VoiceFinishStoryFragment extends Fragment implements View.OnClickListener {

    private MyTextView tv_bean_jiangli,tv_bean_defen,tv_gold,tv_back;
    private Button bt_again;
    private View view;
    private MidHomeworkResult voiceMidHomeworkResult;
    private ListView listView;
    private VoiceFinishStoryAdapter adapter;
    private int homeWorkId = 0;
    private int reDotime = 0 ;
    private String StoryNo ;
    /**
     * When true, the retest button is relabelled "完成".
     */
    private boolean isf =  false;

    /**
     * The layout is inflated without a parent, so the root's XML layout parameters are not
     * applied; the inflated view is also kept in the view field.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /** 初始化页面 */
        view =  inflater.inflate( R.layout.fragment_voice_finishstory, null);
        return view;
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findviewbyids(view);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The argument keys are case-sensitive and must match what the caller put in:
        // "MidHomeworkResult", "homeworkid", "redotime", "StoryNo" and "isf". Missing ints default
        // to 0 and a missing isf to false.
        Bundle args = getArguments();
        if (args != null) {
            /**
             * 获取数据
             */
            voiceMidHomeworkResult = (MidHomeworkResult) args.getSerializable("MidHomeworkResult");
            homeWorkId = args.getInt("homeworkid",0);
            reDotime = args.getInt("redotime",0);
            StoryNo = args.getString("StoryNo");
            isf = args.getBoolean("isf");

        }
        // setData runs even when there are no arguments, and it needs voiceMidHomeworkResult, so
        // the caller must always supply the result.
        setData();
    }

    /**
     * 查找控件
     * @param view
     */
    private void findviewbyids(View view) {
        /** 初始化控件 */
        tv_bean_jiangli  = (MyTextView) view.findViewById(R.id.tv_bean_jiangli);
        tv_bean_defen    = (MyTextView) view.findViewById(R.id.tv_bean_defen);
        tv_gold = (MyTextView) view.findViewById(R.id.tv_gold);
        tv_back = (MyTextView) view.findViewById(R.id.tv_back);

        bt_again = (Button)view.findViewById(R.id.bt_again);//重测

        listView = (ListView)view.findViewById(R.id.listView_res);

        // Both listeners route to this fragment's onClick.
        bt_again.setOnClickListener(this);
        tv_back.setOnClickListener(this);


    }

    /**
     *  设置控件数据
     */
    private void setData() {
        /** 设置详情（奖励、积分） */
        tv_bean_jiangli.setText("金豆奖励：" + voiceMidHomeworkResult.getGoldBeansReward());
        // The reward appears twice, as a labelled line and as a "+N" badge; for example, a reward
        // of 5 shows "金豆奖励：5" and "+5".
        tv_bean_defen.setText("最终得分：" + voiceMidHomeworkResult.getTotalScore());
        tv_gold.setText("+" + voiceMidHomeworkResult.getGoldBeansReward());

        // The adapter gets its answer list straight from the result object.
        adapter = new VoiceFinishStoryAdapter(getActivity(),voiceMidHomeworkResult.getAnswers());
        listView.setAdapter(adapter);
        // isf changes only the label; a click is still handled as bt_again.
        if(isf){
            bt_again.setText("完成");
        }


    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_again:
                if(getActivity() instanceof NewVoiceChooseCGActivity ){
                }
                break;
            case R.id.tv_back:
                // Back works only inside NewVoiceChooseCGActivity, whose Quit handles leaving; in
                // any other host the click is only tracked.
                if(getActivity() instanceof NewVoiceChooseCGActivity ){
                    ((NewVoiceChooseCGActivity)getActivity()).Quit();
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Each tracking override calls super first and then reports the change to the analytics
     * helper.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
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
