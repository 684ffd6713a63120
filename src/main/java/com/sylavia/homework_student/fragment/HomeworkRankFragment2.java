/*
 * Shows a horizontally paged rank view with one child fragment per homework type. onCreateView
 * builds the child fragments from the TYPES array and hands them to a FragmentPagerAdapter that
 * runs on this fragment's child fragment manager. The pager is a GalleryViewPager whose pages each
 * take 85% of its width. The remaining overrides call the superclass and then report the
 * visibility or lifecycle event to the analytics SDK's FragmentTrackHelper.
 */
package com.sylavia.homework_student.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sylavia.homework_student.R;
import com.sylavia.homework_student.widget.GalleryViewPager;
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class HomeworkRankFragment2 extends Fragment {

    /**
     * The array order sets the page order: each string is passed to
     * HomeworkRankChildFragment.newInstance, so index 0 becomes the first of the five pages.
     */
    private static final String[] TYPES = {"HomeworkTypeVoiceShort", "HomeworkTypeRead", "HomeworkTypeRepeat", "HomeworkTypeRecord", "HomeworkTypeVoice"};
    private List<Fragment> fragments;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_homework_rank_2, container, false);
        GalleryViewPager viewpager = (GalleryViewPager) view.findViewById(R.id.viewPager);
        // The list is rebuilt on every view creation, so a recreated view gets new child fragment
        // instances instead of reusing the previous ones.
        fragments = new ArrayList<>();
        for ( int i=0;i<TYPES.length;i++){
            Fragment rankFragment = HomeworkRankChildFragment.newInstance(TYPES[i]);
            fragments.add(rankFragment);
        }
        // The child fragment manager ties the pages' lifecycle to this fragment rather than to the
        // activity. The adapter holds the same list object as the outer field.
        MyFragmentPagerAdapter pagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments);
        viewpager.setAdapter(pagerAdapter);
        viewpager.setNarrowFactor(0.9f);

        return view;
    }

    /**
     * Serves pages from a caller-supplied list. Because getItemPosition always answers
     * POSITION_NONE, every notifyDataSetChanged makes the pager drop and re-fetch all of its
     * pages.
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        private FragmentManager fm;
        private List<Fragment> fragments;

        public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fm = fm;
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * Removes all current fragments in one transaction and runs it at once with
         * executePendingTransactions. This means the old fragments are gone from the manager
         * before the new list is installed and the pager re-queries it. A null current list skips
         * the removal.
         */
        public void setFragments(List<Fragment> fragments) {
            if (this.fragments != null) {
                FragmentTransaction ft = fm.beginTransaction();
                for (Fragment f : this.fragments) {
                    ft.remove(f);
                }
                ft.commit();
                fm.executePendingTransactions();
            }
            this.fragments = fragments;
            notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public float getPageWidth(int position) {
            // Fraction of the pager width given to each page; on a 1000 px pager a page is 850 px
            // wide, leaving 150 px for the neighbouring page.
            return 0.85f;
        }
    }

    /**
     * 是否可见状态
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The tracker is called after super, so it sees the hidden state the framework has just
        // applied.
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

    /**
     * 自动埋点代码
     */
    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
