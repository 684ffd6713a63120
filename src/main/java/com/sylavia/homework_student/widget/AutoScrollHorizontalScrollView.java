/*
 * Scrolls a single bitmap sideways on a timer inside a horizontal scroll view. setShowContent and
 * setShowWay rebuild the inner row of image views: one copy for back-and-forth play, or two side
 * by side for a continuous loop. startAutoScroll posts a task that moves the view one pixel per
 * tick, with ticks spaced by the speed's interval, and the task reposts itself while the running
 * flag is set. In loop mode the position wraps by one image width, so the second copy stands in
 * for the first; in back mode the direction flips at either end. Finger dragging can be switched
 * off.
 */
package com.sylavia.homework_student.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 走马灯：横向自动滚动显示一张图片（按控件高度等比缩放）。
 * 连续播放时并排放两张，滚过一张宽度后无缝跳回；往返播放时滚到头后反向。
 */
public class AutoScrollHorizontalScrollView extends HorizontalScrollView {

    /** 播放速度：每次滚动1像素的间隔 */
    public enum Speed {
        slow(40), normal(20), fast(10);

        /**
         * Milliseconds between one-pixel steps, so slow moves 25 px per second and fast moves 100.
         */
        private final int interval;

        Speed(int interval) {
            this.interval = interval;
        }
    }

    /** 播放方式：cycle 连续循环，back 到头往回 */
    public enum ShowWay {
        cycle, back
    }

    private LinearLayout mContainer;
    private Bitmap mBitmap;
    private Speed mSpeed = Speed.normal;
    private ShowWay mShowWay = ShowWay.cycle;
    /** true 内容向右移动，false 内容向左移动 */
    private boolean mDirection = false;
    private boolean mTouchable = true;
    /**
     * Keeps startAutoScroll from posting the task twice; the task also checks it, so a tick
     * already queued when stopping does nothing.
     */
    private boolean mRunning = false;

    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            scrollStep();
            postDelayed(this, mSpeed.interval);
        }
    };

    public AutoScrollHorizontalScrollView(Context context) {
        this(context, null);
    }

    public AutoScrollHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        // Match-parent height lets each image take the view's height; its width follows from
        // wrap-content.
        addView(mContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 设置要滚动显示的图片
     */
    public void setShowContent(Bitmap bitmap) {
        mBitmap = bitmap;
        buildContent();
    }

    public void setSpeed(Speed speed) {
        mSpeed = speed;
    }

    public void setShowWay(ShowWay showWay) {
        mShowWay = showWay;
        buildContent();
    }

    /**
     * 设置滚动方向：true 内容向右移动，false 内容向左移动
     */
    public void setDerection(boolean direction) {
        mDirection = direction;
    }

    /**
     * 是否允许手指拖动
     */
    public void setTouchable(boolean touchable) {
        mTouchable = touchable;
    }

    public void startAutoScroll() {
        if (!mRunning) {
            mRunning = true;
            postDelayed(mScrollTask, mSpeed.interval);
        }
    }

    public void stopAutoScroll() {
        mRunning = false;
        removeCallbacks(mScrollTask);
    }

    private void buildContent() {
        // Old images are removed first, so changing the mode or the bitmap never leaves extra
        // copies; with no bitmap the row stays empty and scrollStep does nothing.
        mContainer.removeAllViews();
        if (mBitmap == null) {
            return;
        }
        // 连续播放放两张，首尾相接
        int count = mShowWay == ShowWay.cycle ? 2 : 1;
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageBitmap(mBitmap);
            mContainer.addView(imageView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    private void scrollStep() {
        int contentWidth = mContainer.getWidth();
        int maxScroll = contentWidth - getWidth();
        // Before layout both widths are 0, so nothing scrolls until the content is wider than the
        // view.
        if (mContainer.getChildCount() == 0 || maxScroll <= 0) {
            return;
        }
        // Moves one pixel: left when mDirection is true (the content then shifts right), right
        // otherwise.
        int x = getScrollX() + (mDirection ? -1 : 1);
        if (mShowWay == ShowWay.cycle) {
            // 一张图的宽度即一个循环
            int period = mContainer.getChildAt(0).getWidth();
            if (period > 0) {
                // Example: with a 500 px image, stepping right from 499 gives 500, which wraps to
                // 0 and shows the same picture because the second copy starts at 500; stepping
                // left from 0 gives -1, which becomes 499.
                if (x >= period) {
                    x -= period;
                } else if (x < 0) {
                    x += period;
                }
            }
        } else if (x <= 0 || x >= maxScroll) {
            // 到头反向
            mDirection = !mDirection;
        }
        scrollTo(Math.max(0, Math.min(x, maxScroll)), 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With touch off, the view neither intercepts nor handles events, so a drag cannot move
        // the strip; the timer still scrolls it.
        return mTouchable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mTouchable && super.onTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the ticks once the view leaves the window; startAutoScroll must be called again
        // after the view is attached again.
        removeCallbacks(mScrollTask);
        mRunning = false;
    }
}
