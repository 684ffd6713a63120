/*
 * Draws a toggle as a rounded track, whose color blends from gray to green, and a white knob that
 * slides with an offset from 0 to 1. A click does not change the switch. It only asks the listener
 * to switch on or off, based on the current state; the listener then calls toggleSwitch to animate
 * there, or setOpened to jump there without animation.
 */
package com.sylavia.homework_student.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关控件：点击只通知监听者想要切换到的状态，由监听者调用toggleSwitch真正切换
 */
public class SwitchView extends View {

    /** 关 */
    public static final int STATE_SWITCH_OFF = 1;
    /** 开 */
    public static final int STATE_SWITCH_ON = 4;

    private static final int COLOR_ON = 0XFF4EBA6F;
    private static final int COLOR_OFF = 0XFFD9D9D9;

    private Paint mPaint;
    private RectF mRect = new RectF();
    private boolean mOpened;
    /** 滑块位置，0为关（左），1为开（右） */
    private float mOffset;
    private ValueAnimator mAnimator;
    private OnStateChangedListener mListener;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setClickable(true);
        // Calls the parent's setOnClickListener to install the internal handler; any listener set
        // later through setOnClickListener replaces it.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    if (mOpened) {
                        mListener.toggleToOff(SwitchView.this);
                    } else {
                        mListener.toggleToOn(SwitchView.this);
                    }
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 未指定大小时默认宽50dp，高为宽的0.55
        float density = getResources().getDisplayMetrics().density;
        // Height follows the resolved width, not the default width: with no constraints at density
        // 2, the view is 100 × 55 px.
        int width = resolveSize((int) (50 * density), widthMeasureSpec);
        int height = resolveSize((int) (width * 0.55f), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        float radius = height / 2;
        // 底色在关和开之间按滑块位置过渡
        mPaint.setColor(blend(COLOR_OFF, COLOR_ON, mOffset));
        mRect.set(0, 0, width, height);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        // 白色滑块
        float padding = height * 0.08f;
        float knobRadius = radius - padding;
        // The knob center runs from radius to width − radius; for a 100 × 55 view it moves from
        // 27.5 to 72.5, with a knob radius of 27.5 − 4.4 = 23.1.
        float cx = radius + (width - 2 * radius) * mOffset;
        mPaint.setColor(0XFFFFFFFF);
        canvas.drawCircle(cx, radius, knobRadius, mPaint);
    }

    /**
     * Mixes each ARGB channel linearly and truncates the result; for example, halfway between the
     * two colors, red goes to 217 + (78 − 217) × 0.5 = 147.5, stored as 147.
     */
    private static int blend(int from, int to, float ratio) {
        int a = (int) (((from >>> 24) & 0xff) + (((to >>> 24) & 0xff) - ((from >>> 24) & 0xff)) * ratio);
        int r = (int) (((from >> 16) & 0xff) + (((to >> 16) & 0xff) - ((from >> 16) & 0xff)) * ratio);
        int g = (int) (((from >> 8) & 0xff) + (((to >> 8) & 0xff) - ((from >> 8) & 0xff)) * ratio);
        int b = (int) ((from & 0xff) + ((to & 0xff) - (from & 0xff)) * ratio);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * 直接设置开关状态，不播动画也不回调
     */
    public void setOpened(boolean opened) {
        // Cancelled first so that updates from a running animation do not drag the offset away
        // from the new state.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mOpened = opened;
        mOffset = opened ? 1f : 0f;
        invalidate();
    }

    /**
     * 带动画切换到指定状态：STATE_SWITCH_ON 为开，其他值（如 STATE_SWITCH_OFF）为关
     */
    public void toggleSwitch(int state) {
        // Starts from the current offset, so reversing mid-slide continues from where the knob is
        // instead of jumping to an end.
        mOpened = state == STATE_SWITCH_ON;
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mOffset, mOpened ? 1f : 0f);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOffset = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        mListener = listener;
    }

    public interface OnStateChangedListener {
        /** 关着时被点击，请求打开 */
        void toggleToOn(View view);

        /** 开着时被点击，请求关闭 */
        void toggleToOff(View view);
    }
}
