/*
 * Supplies one fragment per list entry to a ViewPager, with an optional tab title taken from a
 * parallel list at the same index. The page count follows the fragment list alone, so the title
 * list may be shorter or null.
 */
package com.sylavia.homework_student.SchoolRoll;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 学籍页里语课/阅课分页的适配器，titles为每页的课程类型（oral、read等）
 */
public class Remark_adapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private List<String> titles;

    public Remark_adapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // 只认识的课程类型才有页面，页数以fragment为准
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null titles list, or a position past its end, gives no title instead of an exception.
        return titles != null && position < titles.size() ? titles.get(position) : null;
    }
}
