/*
 * Draws a circular progress ring: a full background circle and, over it, an arc that starts at
 * twelve o'clock and sweeps the progress share of 360 degrees. setProgress clamps the value to
 * 0..100, schedules a redraw and calls the listener when the value lands on 100. Colors and ring
 * width come from XML attributes or setters.
 */
package com.sylavia.homework_student.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.sylavia.homework_student.R;

/**
 * 圆环进度条：底环加从顶部顺时针走的进度弧，进度到达最大值时回调progressToComplete
 */
public class RingProgressBar extends View {

    private static final int MAX = 100;

    private Paint mPaint;
    private RectF mOval = new RectF();
    private int mRingColor = 0XFFDDDDDD;
    private int mRingProgressColor = 0XFFFFAE00;
    private float mRingWidth;
    private int mProgress;
    private OnProgressListener mOnProgressListener;

    public RingProgressBar(Context context) {
        this(context, null);
    }

    public RingProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RingProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRingWidth = 5 * context.getResources().getDisplayMetrics().density;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RingProgressBar);
            mRingColor = typedArray.getColor(R.styleable.RingProgressBar_ringColor, mRingColor);
            mRingProgressColor = typedArray.getColor(R.styleable.RingProgressBar_ringProgressColor, mRingProgressColor);
            mRingWidth = typedArray.getDimension(R.styleable.RingProgressBar_ringWidth, mRingWidth);
            typedArray.recycle();
        }
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = mRingWidth / 2;
        // The ring fits the largest square inside the padding, centered on the free axis; for
        // example, a 100×60 view without padding gives size 60, left 20 and top 0.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        // Insets the oval by half the stroke width so the stroke stays inside that square; with a
        // 10 px ring, the example above becomes (25, 5, 75, 55).
        mOval.set(left + half, top + half, left + size - half, top + size - half);
        mPaint.setStrokeWidth(mRingWidth);
        // 底环
        mPaint.setColor(mRingColor);
        canvas.drawArc(mOval, 0, 360, false, mPaint);
        // 进度弧，从12点方向开始
        mPaint.setColor(mRingProgressColor);
        // Sweep example: progress 25 gives 90 degrees, ending at three o'clock.
        canvas.drawArc(mOval, -90, 360f * mProgress / MAX, false, mPaint);
    }

    /**
     * 设置进度（0-100），超出范围的按边界处理；到达100时回调监听
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > MAX) {
            progress = MAX;
        }
        mProgress = progress;
        // postInvalidate rather than invalidate lets progress be set from a worker thread.
        postInvalidate();
        // The listener fires on every call that ends at 100, including repeated calls and values
        // above 100 that were clamped down, and it runs on the calling thread.
        if (mProgress == MAX && mOnProgressListener != null) {
            mOnProgressListener.progressToComplete();
        }
    }

    public void setRingColor(int color) {
        mRingColor = color;
        postInvalidate();
    }

    public void setRingProgressColor(int color) {
        mRingProgressColor = color;
        postInvalidate();
    }

    public void setOnProgressListener(OnProgressListener listener) {
        mOnProgressListener = listener;
    }

    public interface OnProgressListener {
        /**
         * 进度走满
         */
        void progressToComplete();
    }
}
