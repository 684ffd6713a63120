/*
 * Shows one ranking list whose endpoint URL comes from the fragment arguments. Creating the view
 * inflates a ListView and starts a post with the stored userId and token; a loading dialog covers
 * the request and closes when it finishes. A status 0 response fills the list through
 * ChartListAdapter, and any other status goes to CommonUtil.dealStatusCode. The remaining
 * overrides only report lifecycle changes to the Sensors Analytics tracker.
 */
package com.sylavia.homework_student.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.adapter.ChartListAdapter;
import com.sylavia.homework_student.model.chart.ChartItem;
import com.sylavia.homework_student.model.rank.Rank;
import com.sylavia.homework_student.model.rank.RankBody;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.DialogUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.MyCommonCallback;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;

import org.xutils.http.RequestParams;

public class RankChildFragment extends Fragment {
    /**
     * Holds the most recently created instance; each newInstance call overwrites it.
     */
    private static RankChildFragment mFragment = null;

    private ArrayList<ChartItem> chartItems;

    /**
     * The URL is kept in the arguments Bundle, which the framework restores when it re-creates the
     * fragment.
     */
    public static RankChildFragment newInstance(String url) {
        mFragment = new RankChildFragment();
        Bundle b = new Bundle();
        b.putString("url", url);
        mFragment.setArguments(b);
        return mFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chartItems = getArguments().getParcelableArrayList("items");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout's root is the ListView itself; the request starts before the view is
        // returned, and the adapter is later set on this same instance.
        ListView mListView = (ListView) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_chart_child, null);
        initData(mListView);
        return mListView;
    }

    private void initData(final ListView mListView) {//获取并解析排行榜
        final Bundle b = getArguments();
        String url = b.getString("url");
        // With an empty or missing URL no request is sent, no loading dialog appears and the list
        // stays empty.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final Dialog loading = DialogUtil.loading(getActivity());
        HashMap<String, Object> params = new HashMap<>();
        String userId = SharedPreferencesUtil.getLoginPreference(getActivity()).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(getActivity()).getString("token", "");
        params.put("userId", userId);
        params.put("token", token);
        RequestParams request = new RequestParams(url);
        HttpUtil.getInstance().post(getActivity(), request, params, new MyCommonCallback(getActivity()) {
            @Override
            public void onFinished() {
                // Dismissed in onFinished rather than onSuccess, so a non-zero status also closes
                // the dialog.
                loading.dismiss();
            }

            @Override
            public void onSuccess(String result) {
                Rank rank = JSON.parseObject(result, Rank.class);
                int status = rank.getHeader().getStatus();
                if (status == 0) {
                    ArrayList<RankBody> body = rank.getBody();
                    // Each load builds a new adapter over the returned rows, replacing any earlier
                    // one.
                    ChartListAdapter adapter = new ChartListAdapter(body, getActivity());
                    mListView.setAdapter(adapter);
                } else {
                    // Checked because the fragment may be detached by the time the response
                    // arrives.
                    if (getActivity() != null) {
                        CommonUtil.dealStatusCode(getActivity(), rank.getHeader().getStatus(), rank.getHeader().getDetail());
                    }
                }
            }

        });
    }

    /**
     * This and the following overrides call the framework first, then report the change to the
     * Sensors Analytics fragment tracker.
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
