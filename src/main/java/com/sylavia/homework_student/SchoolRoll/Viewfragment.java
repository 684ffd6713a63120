/*
 * Turns ViewPager visibility hints into onFragmentVisibleChange calls, but only while a view
 * exists. setUserVisibleHint handles changes after the view is created, onViewCreated delivers a
 * hint that arrived earlier, and isFragmentVisible makes a hidden call follow only a shown one;
 * onDestroyView clears it so a recreated view starts as not shown.
 */
package com.sylavia.homework_student.SchoolRoll;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * 学籍各页的基类：子类把布局存进 rootView 以便重建时复用，
 * 页面在 ViewPager 里显示或离开时回调 onFragmentVisibleChange
 */
public class Viewfragment extends Fragment {
    protected View rootView;
    /**
     * True from a shown callback until the matching hidden one or until the view is destroyed.
     */
    private boolean isFragmentVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 视图还没创建时先不回调，等 onViewCreated 再通知
        if (getView() == null) {
            return;
        }
        // A shown call fires on every true hint, even a repeated one; a hidden call fires only if
        // the page was last reported as shown.
        if (isVisibleToUser) {
            isFragmentVisible = true;
            onFragmentVisibleChange(true);
        } else if (isFragmentVisible) {
            isFragmentVisible = false;
            onFragmentVisibleChange(false);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getUserVisibleHint()) {
            isFragmentVisible = true;
            onFragmentVisibleChange(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isFragmentVisible = false;
    }

    /**
     * 页面可见性变化，isVisible 为 true 表示当前显示的就是这一页
     */
    protected void onFragmentVisibleChange(boolean isVisible) {
    }
}
