/*
 * Draws text with a white outline by keeping a second TextView, built from the same attributes, in
 * stroke paint style. That TextView is measured, laid out and drawn in step with the real text and
 * sits underneath it.
 */
package com.sylavia.homework_student.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 带白色描边的文字：内部用一个描边样式的 TextView 垫在正文下面
 */
public class StrokeTextView extends AppCompatTextView {
    private TextView borderText;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderText = new TextView(context, attrs);
        TextPaint paint = borderText.getPaint();
        // The width is 2 dp converted to pixels. The inner view shares attrs, so it gets the same
        // text size and typeface.
        paint.setStrokeWidth(CommonUtil.dip2px(context, 2));
        paint.setStyle(Paint.Style.STROKE);
        borderText.setTextColor(Color.WHITE);
        // Gravity is copied only once, here, so later setGravity calls do not reach the outline.
        borderText.setGravity(getGravity());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence text = borderText.getText();
        // Text is synced only during measuring. A change triggers a redraw so the outline matches
        // the new text.
        if (text == null || !text.equals(getText())) {
            borderText.setText(getText());
            postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        borderText.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        borderText.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The outline is drawn first and the fill on top of it, so the stroke shows only around
        // the letters.
        borderText.draw(canvas);
        super.onDraw(canvas);
    }
}
