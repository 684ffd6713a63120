/*
 * Draws outlined text by running the parent's onDraw twice per frame. The first pass uses the
 * stroke color and a stroke-style paint to lay down the outline; the second uses the saved text
 * colors and a fill paint on top of it. The frozen flag swallows invalidate and requestLayout
 * while the colors are swapped, so the swap itself does not schedule another frame. Stroke color
 * and width come from XML attributes; the defaults are a transparent color and a width of 1.5 dp.
 */
package com.sylavia.homework_student.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.sylavia.homework_student.R;

/**
 * 描边文字：先用描边色画一遍文字轮廓，再用文字本色填充
 */
public class MagicTextView extends MyTextView {

    private int mStrokeColor = Color.TRANSPARENT;
    private float mStrokeWidth;
    /** 画描边时临时改文字颜色，此时不触发重绘 */
    private boolean mFrozen = false;

    public MagicTextView(Context context) {
        super(context);
        init(context, null);
    }

    public MagicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MagicTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Default width is 1.5 dp, for example 3 px at density 2; an XML value replaces it.
        mStrokeWidth = 1.5f * context.getResources().getDisplayMetrics().density;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MagicTextView);
            mStrokeColor = typedArray.getColor(R.styleable.MagicTextView_strokeColor, mStrokeColor);
            mStrokeWidth = typedArray.getDimension(R.styleable.MagicTextView_strokeWidth, mStrokeWidth);
            typedArray.recycle();
        }
    }

    /**
     * 设置描边颜色，透明色表示不描边
     */
    public void setStrokeColor(int color) {
        mStrokeColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A transparent stroke color or a non-positive width skips the outline, and the text is
        // drawn once.
        if (mStrokeWidth <= 0 || Color.alpha(mStrokeColor) == 0) {
            super.onDraw(canvas);
            return;
        }
        mFrozen = true;
        // Saved before recoloring, so the fill pass restores the full color state list and not
        // just the current color.
        ColorStateList textColors = getTextColors();
        TextPaint paint = getPaint();
        // 描边
        setTextColor(mStrokeColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(mStrokeWidth);
        super.onDraw(canvas);
        // 填充
        setTextColor(textColors);
        paint.setStyle(Paint.Style.FILL);
        super.onDraw(canvas);
        mFrozen = false;
    }

    @Override
    public void invalidate() {
        if (!mFrozen) {
            super.invalidate();
        }
    }

    @Override
    public void requestLayout() {
        if (!mFrozen) {
            super.requestLayout();
        }
    }
}
