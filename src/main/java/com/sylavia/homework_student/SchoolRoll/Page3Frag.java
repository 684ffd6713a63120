/*
 * Shows the final-results card for one student. The layout is inflated once, and the student id is
 * read from the host activity's intent. Each time the fragment becomes visible, a POST request
 * fetches the report and builds a Page3_adapter over it. The response either switches the page to
 * the empty picture or fills the RecyclerView with a header, one title row per lesson spec and one
 * row per grade item. The adapter owns a MediaPlayer, so the fragment releases it when the page is
 * hidden and in onStop.
 */
package com.sylavia.homework_student.SchoolRoll;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.application.App;
import com.sylavia.homework_student.model.Base_roll3;
import com.sylavia.homework_student.utils.ChangeTextViewSpace;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.MyCommonCallback;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 第三页卡片
 */

public class Page3Frag extends Viewfragment implements View.OnClickListener {

    private ChangeTextViewSpace mDetailRecord;
    private TextView mScoreRoll;
    private ImageView mAward;
    private ListView mYuitemScore;
    private TextView mYuScore;
    private TextView mYu2Score;
    private LinearLayout mScore3yu;
    private LinearLayout mRemark3yu;
    private int studentCardId;
    private LinearLayout mScore3yue;
    private TextView mYueScore;
    private TextView mYue2Score;
    private LinearLayout mRemark3yue;
    private ListView mYueitemScore;
    private int public_tag = 100;
    private MediaPlayer mediaPlayer;
    List<Base_roll3_yu> newBaseyu3;
    private ImageView mBackIdIv;
    private LinearLayout empty_pic;
    private RecyclerView mRecycler;
    /**
     * Rebuilt on each successful load and kept so the hide and stop paths can release its player.
     */
    private Page3_adapter page3_adapter;
    /**
     * Refilled with each spec's lesson type on every non-empty load.
     */
    private List<String> titles;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView comes from the superclass and survives view recreation, so the layout is
        // inflated only the first time. App.isPad picks the tablet layout.
        if (rootView == null) {
            if (App.isPad) {//判断是否是pad
                rootView = inflater.inflate(R.layout.fragment_page3_paid, container, false);
            } else {
                rootView = inflater.inflate(R.layout.fragment_page3, container, false);
            }

        }
        // Runs on every call, even when rootView was reused, so the view lookups and the click
        // listener are set again on the same views.
        initView(rootView);
        return rootView;
    }


    private void initView(@NonNull View rootView) {
        // A missing extra gives 0, which is then sent to the server unchanged.
        studentCardId = getActivity().getIntent().getIntExtra("studentCardId", 0);
        mBackIdIv = (ImageView) rootView.findViewById(R.id.iv_back_id);
        mBackIdIv.setOnClickListener(this);
        mDetailRecord = (ChangeTextViewSpace) rootView.findViewById(R.id.record_detail);
        mScoreRoll = (TextView) rootView.findViewById(R.id.roll_score);
        mAward = (ImageView) rootView.findViewById(R.id.award);
        //阅读课记录
        mYueScore = (TextView) rootView.findViewById(R.id.score_yue);
        mScore3yue = (LinearLayout) rootView.findViewById(R.id.score3yue);
        mYue2Score = (TextView) rootView.findViewById(R.id.score_yue2);
        mRemark3yue = (LinearLayout) rootView.findViewById(R.id.remark3yue);
        empty_pic = (LinearLayout) rootView.findViewById(R.id.empty_pic);
        mDetailRecord.setSpacing(5f);
        mDetailRecord.setText("期末成绩详情");
        mRecycler = (RecyclerView) rootView.findViewById(R.id.recycler);
    }


    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Each time the page becomes visible the data is fetched again, and the lists and adapter
        // are rebuilt from scratch. On hiding, any audio is stopped so it does not keep playing
        // off screen.
        if (isVisible) {
            initData();

        } else if (page3_adapter != null) {
            page3_adapter.ReleasePlayer();
        }

    }

    private void initData() {
        // Fresh lists on each load so titles from an earlier response do not pile up.
        newBaseyu3 = new ArrayList<>();
        titles = new ArrayList<>();
        HashMap<String, Object> map = new HashMap<>();
        // Both credentials come from the login preferences and fall back to empty strings when
        // absent. They go into the request map together with the student id.
        String userid = SharedPreferencesUtil.getLoginPreference(getContext()).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(getContext()).getString("token", "");
        map.put("userId", userid);
        map.put("token", token);
        map.put("studentCardId", studentCardId);

        RequestParams params = new RequestParams(HttpUtil.SCHOOL_ROLL_page3);
        HttpUtil.getInstance().post(getContext(), params, map, new MyCommonCallback(getContext()) {
            @Override
            public void onSuccess(String result1) {
                Log.i("rolldetail3", "onSuccess: " + result1);
                Gson gson = new Gson();
                Base_roll3 base_roll3 = gson.fromJson(result1, Base_roll3.class);

                // Only header status 0 is handled. Any other status leaves the views as they were.
                if (base_roll3.getHeader().getStatus() == 0) {
                    //成功
                    Base_roll3.BodyBean body = base_roll3.getBody();
                    List<Base_roll3.BodyBean.ReportItemSpecsBean> midlist = body.getReportItemSpecs();
                    String winPrize = body.getWinPrize();
                    //空界面的判定
                    if (winPrize == null && body.getTotalScore() == null && midlist.size() == 0) {
                        mRecycler.setVisibility(View.GONE);
                        empty_pic.setVisibility(View.VISIBLE);
                        mDetailRecord.setVisibility(View.GONE);

                    } else {
                        mDetailRecord.setVisibility(View.VISIBLE);
                        mRecycler.setVisibility(View.VISIBLE);
                        empty_pic.setVisibility(View.GONE);
                        for (int i = 0; i < midlist.size(); i++) {
                            String lessonType = midlist.get(i).getLessonType();
                            titles.add(lessonType);
                        }

                    }
                    // The adapter is built in both branches, so the empty case also gets an
                    // adapter holding just the header row while the RecyclerView is hidden.
                    page3_adapter = new Page3_adapter(getActivity(), midlist, body);
                    mRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
                    mRecycler.setAdapter(page3_adapter);



                }
            }

            @Override
            public void onFinished() {
                Log.i("", "加载完成");
            }


        });
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Only the back icon is handled, and it closes the whole host activity, not just this
        // page.
        switch (v.getId()) {
            case R.id.iv_back_id:
                getActivity().finish();
                break;
            default:
                break;
        }
        // Runs after the switch for every click, including the back tap that finishes the
        // activity.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }



    @Override
    public void onStop() {
        super.onStop();
        // The adapter exists only after a successful load, hence the null check.
        if (page3_adapter != null) {
            page3_adapter.ReleasePlayer();
        }
    }
    /**
     * Makes a ListView as tall as all its rows so it can sit inside another scrolling view. Each
     * row is built and measured without constraint, the heights are summed, and the divider gaps
     * between rows are added. Example: three rows of 40 px with a 2 px divider give 120 + 2 × 2 =
     * 124 px.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // A spec of 0 means UNSPECIFIED with size 0, so each row reports its natural size.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

}
