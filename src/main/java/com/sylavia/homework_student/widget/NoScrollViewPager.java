/*
 * Blocks finger swiping by refusing to intercept or consume any touch event, so pages change only
 * from code.
 */
package com.sylavia.homework_student.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 禁止手势滑动的ViewPager，只能通过setCurrentItem切换页面
 */
public class NoScrollViewPager extends ViewPager {

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 不拦截，子控件照常接收点击
        return false;
    }

    /**
     * Returning false for the down event also keeps the rest of that gesture from reaching the
     * pager.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 不消费滑动事件
        return false;
    }
}
