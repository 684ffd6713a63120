/*
 * Draws five sine waves across the view to show recording volume. Each updateAmplitude call clamps
 * the volume, moves the phase back by 0.15 radians and schedules a redraw, so regular calls make
 * the waves drift. onDraw then traces every wave from sampled points and tapers it to zero at both
 * edges.
 */
package com.sylavia.homework_student.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.sylavia.homework_student.R;

/**
 * 录音音量波形：几条相位不同的正弦波，振幅随updateAmplitude传入的音量变化
 */
public class WaveformView extends View {

    private static final int WAVE_COUNT = 5;
    private static final float MIN_AMPLITUDE = 0.05f;
    private static final float FREQUENCY = 1.5f;
    private static final float PHASE_SHIFT = -0.15f;

    private float mAmplitude = MIN_AMPLITUDE;
    private float mPhase = 0;
    private Paint mPaint;
    private Path mPath = new Path();

    public WaveformView(Context context) {
        this(context, null);
    }

    public WaveformView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveformView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        // 与抢麦圆环同色
        mPaint.setColor(ContextCompat.getColor(context, R.color.qiangmai_cricle));
    }

    /**
     * 传入音量（约0到1），小于最小值的按最小值画，大于1的按1画；每次调用波形前移一步并重绘
     */
    public void updateAmplitude(float amplitude) {
        mAmplitude = Math.max(MIN_AMPLITUDE, Math.min(1f, amplitude));
        mPhase += PHASE_SHIFT;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        float midY = height / 2f;
        // Leaves 4 px of margin so the crest stays inside the view.
        float maxAmplitude = midY - 4;
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < WAVE_COUNT; i++) {
            // 第一条最粗最亮，后面的逐渐变细变淡、振幅变小
            float progress = 1f - (float) i / WAVE_COUNT;
            float normedAmplitude = (1.5f * progress - 0.5f) * mAmplitude;
            mPaint.setStrokeWidth(i == 0 ? 2 * density : density);
            mPaint.setAlpha((int) (255 * Math.min(1f, progress / 3 * 2 + 1f / 3)));
            mPath.reset();
            for (int x = 0; x <= width; x += 2) {
                // A parabola that is 0 at both edges and 1 at the center, so every wave is pinned
                // to the middle line at its ends.
                float scaling = 1f - (float) Math.pow(2f * x / width - 1, 2);
                // FREQUENCY 1.5 puts one and a half periods across the width; points are taken
                // every 2 px.
                float y = (float) (scaling * maxAmplitude * normedAmplitude
                        * Math.sin(2 * Math.PI * x / width * FREQUENCY + mPhase)) + midY;
                if (x == 0) {
                    mPath.moveTo(x, y);
                } else {
                    mPath.lineTo(x, y);
                }
            }
            canvas.drawPath(mPath, mPaint);
        }
    }
}
