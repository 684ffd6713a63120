/*
 * Shrinks ViewPager pages by how far they sit from the center: a page transformer scales each page
 * from full size at position 0 down to the narrow factor at one page away or more.
 */
package com.sylavia.homework_student.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 画廊效果的ViewPager：当前页正常大小，两侧的页按缩小系数缩小
 */
public class GalleryViewPager extends ViewPager {

    private float mNarrowFactor = 1f;

    public GalleryViewPager(Context context) {
        super(context);
        init();
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // position为0时居中，绝对值越接近1越靠边，缩小得越多
                float offset = Math.min(Math.abs(position), 1f);
                // Example: with factor 0.8, a page half a page off center (position 0.5) gets 1 -
                // 0.2 × 0.5 = 0.9.
                float scale = 1f - (1f - mNarrowFactor) * offset;
                page.setScaleX(scale);
                page.setScaleY(scale);
            }
        });
    }

    /**
     * 设置两侧页面的缩小系数，0到1之间，1表示不缩小；下次布局或滑动时生效
     */
    public void setNarrowFactor(float factor) {
        mNarrowFactor = Math.max(0f, Math.min(1f, factor));
    }
}
