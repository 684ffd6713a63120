/*
 * Adds a fixed pixel gap around each RecyclerView item.
 */
package com.sylavia.homework_student.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 条目间距（像素）
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = space;
        outRect.right = space;
        // Only the bottom gap is set between rows, so neighbouring items are separated by one gap
        // instead of two.
        outRect.bottom = space;
        // 第一条上方也留出间距
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = space;
        }
    }
}
