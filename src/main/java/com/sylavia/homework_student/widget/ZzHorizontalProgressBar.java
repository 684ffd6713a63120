/*
 * Draws a pill-shaped bar: a full-width rounded background, then a rounded fill whose width is the
 * progress share of the view width. setProgress clamps the value to 0..100, redraws and reports
 * the new value to the listener.
 */
package com.sylavia.homework_student.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆角水平进度条（下载进度）；进度变化时回调监听
 */
public class ZzHorizontalProgressBar extends View {

    private final int mMax = 100;
    private int mProgress;
    private int mBgColor = 0XFFE5E5E5;
    private int mProgressColor = 0XFFFFAE00;
    private Paint mPaint;
    private RectF mRect = new RectF();
    private OnProgressChangedListener mOnProgressChangedListener;

    public ZzHorizontalProgressBar(Context context) {
        this(context, null);
    }

    public ZzHorizontalProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZzHorizontalProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        float radius = height / 2;
        // 背景
        mPaint.setColor(mBgColor);
        mRect.set(0, 0, width, height);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        // Zero progress draws no fill, because the minimum width below would otherwise show a dot.
        if (mProgress > 0) {
            mPaint.setColor(mProgressColor);
            // The fill is never narrower than the bar's height, so even small progress shows a
            // whole rounded cap; for example, width 300, height 10 and progress 2 give 6 px, which
            // is drawn as 10.
            mRect.set(0, 0, Math.max(height, width * mProgress / mMax), height);
            canvas.drawRoundRect(mRect, radius, radius, mPaint);
        }
    }

    /**
     * 设置进度，超出0到max的按边界处理
     */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(progress, mMax));
        invalidate();
        // The listener is called on every call, even when the clamped value has not changed.
        if (mOnProgressChangedListener != null) {
            mOnProgressChangedListener.onProgressChanged(this, mMax, mProgress);
        }
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        mOnProgressChangedListener = listener;
    }

    public interface OnProgressChangedListener {
        void onProgressChanged(ZzHorizontalProgressBar progressBar, int max, int progress);

        void onSecondProgressChanged(ZzHorizontalProgressBar progressBar, int max, int secondProgress);
    }
}
