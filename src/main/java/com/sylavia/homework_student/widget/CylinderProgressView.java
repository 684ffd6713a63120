/*
 * Draws a horizontal pill-shaped progress bar: a rounded track in the background colour, then a
 * rounded fill whose width is currentCount / maxCount of the view's width, then the text
 * "current/max" centred in white. The colours come from two styled attributes, or from defaults
 * when the view is built from code or shown in the layout editor. onMeasure stores the size in
 * mWidth and mHeight, which onDraw then uses, so drawing depends on measurement having run. Only
 * setCurrentCount triggers a redraw; the colour and maximum setters take effect on the next draw.
 */
package com.sylavia.homework_student.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.sylavia.homework_student.R;

/**
 * 功能: 圆角进度条，中间显示 当前值/最大值
 */
public class CylinderProgressView extends View {
    private int mHeight;
    private int mWidth;
    private Paint mPaint;
    /**
     * These defaults stay in place whenever no attributes are read, as with the context-only
     * constructor or in edit mode.
     */
    private int mBackgroundColor = 0XFF999999;
    private int mProgressColor = 0XFFFFAE00;
    private float maxCount;
    private float currentCount;
    private String text = "0/0";

    public CylinderProgressView(Context context) {
        super(context);
    }

    public CylinderProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            initView(context, attrs);
        }
    }

    public CylinderProgressView(Context context, @Nullable AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            initView(context, attrs);
        }
    }

    private void initView(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.CylinderProgressView);
        // Indexes 0 and 1 are the first two attributes of the CylinderProgressView styleable, read
        // as the track colour and the fill colour.
        mBackgroundColor = typedArray.getColor(0, 0XFF999999);
        mProgressColor = typedArray.getColor(1, 0XFFFFAE00);
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A radius of half the height gives semicircular ends; integer division drops an odd
        // pixel.
        float mRaidus = mHeight / 2;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(mBackgroundColor);

        RectF backGroundRect = new RectF(0,0,mWidth,mHeight);
        canvas.drawRoundRect(backGroundRect ,mRaidus, mRaidus,mPaint);
        float p = (float) currentCount / (float) maxCount;
        mPaint.setColor(mProgressColor);
        // Example: max 10, current 4 and width 300 give a fill 120 px wide, drawn over the track.
        RectF progressRect = new RectF(0,0,mWidth * p,mHeight);
        canvas.drawRoundRect(progressRect,mRaidus,mRaidus,mPaint);
        // Both values are truncated for display, so 4.7 of 10 shows as 4/10.
        text = (int)currentCount + "/" + (int)maxCount ;
        mPaint.setTextSize(30);
        mPaint.setColor(0XFFFFFFFF);
        Rect rect = new Rect();
        mPaint.getTextBounds(text,0,text.length(),rect);
        int w = rect.width();
        int h = rect.height();
        // The text bounds give the glyph box. Shifting half its width left of the centre and half
        // its height below the middle gives a baseline that centres the text visually.
        canvas.drawText(text,  mWidth / 2 - w / 2 ,
                mHeight / 2 + h / 2,mPaint);
    }

    /**
     * 背景颜色
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        // Overrides View.setBackgroundColor without calling super, so it changes only the track
        // colour and leaves the view's own background alone.
        this.mBackgroundColor = backgroundColor;
    }

    /**
     * 进度颜色
     */
    public void setProgressColor(int progressColor) {
        this.mProgressColor = progressColor;
    }

    /**
     * 最大进度
     */
    public void setMaxCount(float maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * 当前进度
     */
    public void setCurrentCount(float currentCount) {

        if (currentCount > maxCount) {

            // Clamps to the current maximum, so setMaxCount should be called first; lowering the
            // maximum later does not re-clamp this value.
            currentCount = maxCount;
        }
        this.currentCount = currentCount;
        invalidate();
    }

    /**
     * 获取控件进度最大值
     */
    public float getMaxCount(){
        return maxCount;
    }

    /**
     * 获取控件当前进度
     */
    public float getCurrentCount(){
        return currentCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int mWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        int mHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        int mHeightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (mWidthMode == MeasureSpec.EXACTLY || mWidthMode == MeasureSpec.AT_MOST) {
            // For wrap_content the parent's whole limit is taken, and an unspecified width gives
            // 0, which hides the bar.
            mWidth = mWidthSize;
        } else {
            mWidth = 0;
        }

        if (mHeightMode == MeasureSpec.AT_MOST || mHeightMode == MeasureSpec.UNSPECIFIED) {
            // wrap_content and unspecified heights default to 20 dp; only an exact height is used
            // as given.
            mHeight = (int)dipToPx(20);
        } else {
            mHeight = mHeightSize;
        }

        setMeasuredDimension(mWidth, mHeight);
    }

    public float dipToPx(float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                getResources().getDisplayMetrics());
    }
}
