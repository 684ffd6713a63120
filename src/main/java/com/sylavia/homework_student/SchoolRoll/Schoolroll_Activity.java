/*
 * Hosts the eight student-record pages in fixed order in one ViewPager, using
 * MyFragmentPagerAdapter over a list built in onCreate. The pages get no arguments from here, and
 * the order of the add calls is the swipe order, so inserting or reordering pages means editing
 * this list.
 */
package com.sylavia.homework_student.SchoolRoll;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.adapter.MyFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 学籍档案：按顺序放八页（班级信息、教学内容……），左右滑动翻页。
 * 各页自己从本页的 intent 里读 studentCardId 和 termName（由 Rollitem_Activity 传入）
 */
public class Schoolroll_Activity extends BaseActivity {

    private ViewPager mRollVp;
    private List<Fragment> fragments;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schoolroll);
        mRollVp = (ViewPager) findViewById(R.id.roll_vp);
        fragments = new ArrayList<>();
        fragments.add(new Page1Frag());
        fragments.add(new Page2Frag());
        fragments.add(new Page3Frag());
        fragments.add(new Page4Frag());
        fragments.add(new Page5Frag());
        fragments.add(new Page6Frag1());
        fragments.add(new Page7Frag());
        fragments.add(new Page8Frag());
        // The pages are handed to this activity's support fragment manager.
        mRollVp.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments));
    }
}
