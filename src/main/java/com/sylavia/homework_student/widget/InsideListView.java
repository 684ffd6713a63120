package com.sylavia.homework_student.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 高度按全部内容展开测量的listview
 */

public class InsideListView extends ListView {
    public InsideListView(Context context) {
        super(context);
    }

    public InsideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InsideListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        /**
         * MeasureSpec.AT_MOST
         * 子 View 决定自己的大小，但是不能超过 父 View 指定的大小，
         * 就是 父布局 语句中的 wrap_content
         * MeasureSpec.EXACTLY
         * 子 View 完全决定了自己的大小，父 View 经把自己的大小强加给子 View ，
         * 子view是精确的大小
         * 例如：fill_parent,或者具体的值。
         * MeasureSpec.UNSPECIFIED
         * 对子 View 的大小不做限制
         */
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
