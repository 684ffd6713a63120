/*
 * Shows a leaderboard with three tabs, where three image buttons pick pages of a NoScrollViewPager
 * holding the performance, homework and exam rank child fragments. Each child is built with an
 * HttpUtil constant. onCreateView builds the views, the child list and the adapter. onViewCreated
 * posts a task that sizes the three images once the wrapper has a width, and marks tab 0 as
 * selected. Each tab click goes through changeTabs, which switches the page, swaps the heights and
 * background drawables of the new and old tabs, stores the new selection in lastSelectImageView
 * and lastSelectedIndex, and asks the chosen child to refresh. Lifecycle and click callbacks also
 * forward to the Sensors Data tracking helpers.
 */
package com.sylavia.homework_student.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.HtmlActivity;
import com.sylavia.homework_student.adapter.MyFragmentPagerAdapter;
import com.sylavia.homework_student.application.App;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.widget.MyTextView;
import com.sylavia.homework_student.widget.NoScrollViewPager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 排行榜fragment
 */

public class RankFragment extends Fragment implements View.OnClickListener {

    /**
     * Tab images for indexes 0, 1 and 2, in the same order as the pages in fragments and the
     * drawables in getImageId.
     */
    private ImageView iv_perform, iv_homework, iv_exam;
    /**
     * The selected tab image and its index form a pair; changeTabs reads lastSelectedIndex to give
     * the outgoing image its unselected drawable, so both must be updated together.
     */
    private ImageView lastSelectImageView;
    private int lastSelectedIndex = 0;
    private MyTextView tv_rule;
    private NoScrollViewPager mViewPager;
    private MyFragmentPagerAdapter adapter;
    private List<Fragment> fragments;
    /**
     * Unselected tab height in pixels; it stays 0 until the posted sizing task runs.
     */
    private int baseHeight;
    /**
     * Selected tab height in pixels, applied by scaleBig; it is also 0 until the sizing task runs.
     */
    private int changedHeight;
    private int imgWidth;
    private LinearLayout wrapper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout_ attributes on the XML root are not turned into
        // layout params here.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_charts, null);
        iv_perform = view.findViewById(R.id.iv_perform);
        iv_homework = view.findViewById(R.id.iv_homework);
        iv_exam = view.findViewById(R.id.iv_exam);
        // Starts on tab 0 to match the ViewPager's first page.
        lastSelectImageView = iv_perform;

        tv_rule = view.findViewById(R.id.tv_rule);

        iv_perform.setOnClickListener(this);
        iv_homework.setOnClickListener(this);
        iv_exam.setOnClickListener(this);
        tv_rule.setOnClickListener(this);
        wrapper = view.findViewById(R.id.wrapper);
        mViewPager = view.findViewById(R.id.viewPager);
        // With a limit of 3 and only three pages, all three child fragments stay alive while the
        // user switches tabs.
        mViewPager.setOffscreenPageLimit(3);
        fragments = new ArrayList<>();
        // List order fixes the page index, and launchData casts each entry by that index, so the
        // tab indexes used in onClick must follow this order.
        fragments.add(PerformanceRankFragment.newInstance(HttpUtil.GET_LESSON_RECORD_RANK));
        fragments.add(HomeworkRankFragment.newInstance(HttpUtil.GET_HOMEWORK_RANK));
        fragments.add(ExamRankFragment.newInstance(HttpUtil.GET_EXAM_RANK));
        adapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments);
        mViewPager.setAdapter(adapter);
        return view;
    }

    //初始化判断是否是 Pad 已经图片宽高
    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {//控件创建以后
        super.onViewCreated(view, savedInstanceState);

        // Runs after layout, so wrapper.getWidth() returns the measured width instead of 0.
        wrapper.post(new Runnable() {//等待ui绘制结束后才能获取到view的宽度
            @Override
            public void run() {
                int dis20;
                int changeShort;
                int allChangeShort;
                if (App.isPad) {
                    dis20 = 0;
                    changeShort = 0;
                    allChangeShort = 0;
                    // If the fragment is detached, the three insets stay 0 and the width is
                    // computed without them.
                    try {
                        if (getActivity() != null) {
                            dis20 = (int) CommonUtil.dip2px(getActivity(), 20);
                            changeShort = (int) CommonUtil.dip2px(getActivity(), 15);
                            allChangeShort = (int) CommonUtil.dip2px(getActivity(), 30);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Example: a 1200 px wrapper at density 2 gives (1200 - 60 - 30) / 3 - 40 =
                    // 330.
                    imgWidth = (wrapper.getWidth() - allChangeShort - changeShort) / 3 - dis20;
                    // All integer math. For 330: 330*100*149 = 4,917,000, /206 = 23,868, /120 =
                    // 198.
                    baseHeight = imgWidth * 100 * 149 / 206 / 120;
                    // On a pad this equals baseHeight, so the selected tab does not grow there.
                    changedHeight = imgWidth * 100 * 149 / 206 / 120;

                    ViewGroup.LayoutParams layoutParams = iv_perform.getLayoutParams();
                    layoutParams.width = imgWidth;
                    layoutParams.height = changedHeight;
                    // This is the same params object as the line above, cast to
                    // LinearLayout.LayoutParams. The cast needs the image's parent to be a
                    // LinearLayout. Margins here are raw pixels, not dp.
                    LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) iv_perform.getLayoutParams();
                    layoutParams1.leftMargin = 10;
                    iv_perform.setLayoutParams(layoutParams1);

                    ViewGroup.LayoutParams layoutParams2 = iv_homework.getLayoutParams();
                    layoutParams2.width = imgWidth;
                    layoutParams2.height = baseHeight;
                    LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) iv_homework.getLayoutParams();
                    // A 50 px gap sits before the second and third tabs, against 10 px before the
                    // first.
                    layoutParams3.leftMargin = 50;
                    iv_homework.setLayoutParams(layoutParams3);

                    ViewGroup.LayoutParams layoutParams4 = iv_exam.getLayoutParams();
                    layoutParams4.width = imgWidth;
                    layoutParams4.height = baseHeight;
                    LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) iv_exam.getLayoutParams();
                    layoutParams5.leftMargin = 50;
                    iv_exam.setLayoutParams(layoutParams5);

                    // Resets the selection to tab 0 and gives it the selected height.
                    lastSelectedIndex = 0;
                    lastSelectImageView = iv_perform;
                    scaleBig(iv_perform);
                } else {
                    // On a phone, 60 px is held back for margins. Example: a 1080 px wrapper gives
                    // 1020 / 3 = 340.
                    imgWidth = (wrapper.getWidth() - 60) / 3;
                    // For 340: 34,000*149 = 5,066,000, /206 = 24,592, /100 = 245.
                    baseHeight = imgWidth * 100 * 149 / 206 / 100;
                    // For 340: 34,000*170 = 5,780,000, /206 = 28,058, /100 = 280, so the selected
                    // tab is 35 px taller.
                    changedHeight = imgWidth * 100 * 170 / 206 / 100;

                    ViewGroup.LayoutParams layoutParams = iv_perform.getLayoutParams();
                    layoutParams.width = imgWidth;
                    layoutParams.height = changedHeight;
                    LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) iv_perform.getLayoutParams();
                    layoutParams1.leftMargin = 10;
                    iv_perform.setLayoutParams(layoutParams1);
                    ViewGroup.LayoutParams layoutParams2 = iv_homework.getLayoutParams();
                    layoutParams2.width = imgWidth;
                    layoutParams2.height = baseHeight;
                    LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) iv_homework.getLayoutParams();
                    layoutParams3.leftMargin = 50;
                    iv_homework.setLayoutParams(layoutParams3);

                    ViewGroup.LayoutParams layoutParams4 = iv_exam.getLayoutParams();
                    layoutParams4.width = imgWidth;
                    layoutParams4.height = baseHeight;
                    LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) iv_exam.getLayoutParams();
                    layoutParams5.leftMargin = 50;
                    iv_exam.setLayoutParams(layoutParams5);

                    lastSelectedIndex = 0;
                    lastSelectImageView = iv_perform;
                    scaleBig(iv_perform);
                }
            }
        });
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Tab ids map to page indexes 0 to 2, and the rule text opens a separate page.
        switch (view.getId()) {
            case R.id.iv_perform:
                changeTabs(0, iv_perform);
                break;
            case R.id.iv_homework:
                changeTabs(1, iv_homework);
                break;
            case R.id.iv_exam:
                changeTabs(2, iv_exam);
                break;
            case R.id.tv_rule:
                // Opens HtmlActivity with the rule URL constant and a title meaning "leaderboard
                // rules".
                HtmlActivity.jump2this(getActivity(), HttpUtil.RANK_RULE, "排行榜规则");
                break;
        }
        // Tracking runs for every click, after it has been handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 切换显示的fragment，控制切换页面
     */
    private void changeTabs(int position, ImageView view) {
        // A click on the already selected tab, compared by view id, changes nothing and does not
        // refresh.
        if (lastSelectImageView.getId() == view.getId()) {
            return;
        }
        mViewPager.setCurrentItem(position);
        // The new tab is styled first. The old tab is then restyled using lastSelectedIndex, which
        // must happen before both fields are overwritten below.
        scaleBig(view);
        view.setBackgroundResource(getImageId(position, true));
        scaleSmall(lastSelectImageView);
        lastSelectImageView.setBackgroundResource(getImageId(lastSelectedIndex, false));
        lastSelectImageView = view;
        lastSelectedIndex = position;

        // Only the newly shown child is asked to reload.
        launchData(position);
    }

    /**
     * Maps an index to its tab image; indexes outside 0 to 2 do nothing.
     */
    private void changeTabs(int position) {
        switch (position) {
            case 0:
                changeTabs(0, iv_perform);
                break;
            case 1:
                changeTabs(1, iv_homework);
                break;
            case 2:
                changeTabs(2, iv_exam);
                break;
        }
    }

    /**
     * Any index other than 0 or 1 returns the exam tab.
     */
    private ImageView getImageView(int position) {
        if (position == 0) {
            return iv_perform;
        } else if (position == 1) {
            return iv_homework;
        } else {
            return iv_exam;
        }
    }

    /**
     * Changes the existing params in place without calling setLayoutParams, so the new height
     * shows on the next layout pass.
     */
    private void scaleBig(ImageView view) {
        view.getLayoutParams().height = changedHeight;
    }

    private void scaleSmall(ImageView view) {
        view.getLayoutParams().height = baseHeight;
    }

    /**
     * Does nothing when detached or before onCreateView has created the adapter.
     */
    public void refresh() {
        if (getActivity() == null || adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Reloads whichever tab is selected. If called before onCreateView, the list is null and the
     * exception is caught and printed in launchData.
     */
    public void getInitData() {
        launchData(lastSelectedIndex);
    }

    /**
     * @param currentIndex 当前的index
     */
    private void launchData(int currentIndex) {
        // Each case casts by position and calls refresh. Exceptions are printed, not rethrown, and
        // indexes outside 0 to 2 are ignored.
        switch (currentIndex) {
            case 0:
                try {
                    ((PerformanceRankFragment) fragments.get(0)).refresh();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    ((HomeworkRankFragment) fragments.get(1)).refresh();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    ((ExamRankFragment) fragments.get(2)).refresh();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Returns the selected or normal drawable for a tab; any position other than 0 or 1 gets the
     * exam drawables.
     */
    private int getImageId(int position, boolean isSelect) {
        if (isSelect) {
            if (position == 0) {
                return R.drawable.nav_biaoxianbang_sel;
            } else if (position == 1) {
                return R.drawable.nav_zuoyebang_sel;
            } else {
                return R.drawable.nav_kaoshibang_sel;
            }
        } else {
            if (position == 0) {
                return R.drawable.nav_biaoxianbang_nor;
            } else if (position == 1) {
                return R.drawable.nav_zuoyebang_nor;
            } else {
                return R.drawable.nav_kaoshibang_nor;
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Forwards the hidden state to page-view tracking.
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        // Reports the resume to the tracking helper.
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reports visibility changes, which happen when a parent pager switches to or away from
        // this fragment.
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
