/*
 * Builds a stack of filled circles behind the layout's own children and animates them outward as a
 * pulsing ripple. The constructor reads the color, radius, duration, count and scale. init then
 * adds one centered ripple view per ring and collects three endless animators per ring (scale X,
 * scale Y and fade out), with staggered start delays, into one set. startRippleAnimation shows the
 * rings and starts the set; stopRippleAnimation ends it and hides them again.
 */
package com.sylavia.homework_student.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.sylavia.homework_student.R;

import java.util.ArrayList;

/**
 * 波纹布局：录音时从中心向外扩散的多圈水波纹，子控件（如录音按钮）放在中间
 */
public class RippleLayout extends RelativeLayout {

    private int mRippleColor = 0XFFFFAE00;
    private float mRippleRadius;
    private int mDuration = 3000;
    private int mRippleAmount = 4;
    private float mRippleScale = 3.0f;

    private Paint mPaint;
    private boolean mAnimationRunning = false;
    private AnimatorSet mAnimatorSet;
    private ArrayList<RippleView> mRippleViews = new ArrayList<>();

    public RippleLayout(Context context) {
        this(context, null);
    }

    public RippleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Default ring radius is 32 dp; the attributes must be read before init, which uses them
        // to size and time the rings.
        mRippleRadius = 32 * context.getResources().getDisplayMetrics().density;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RippleLayout);
            mRippleColor = typedArray.getColor(R.styleable.RippleLayout_rl_color, mRippleColor);
            mRippleRadius = typedArray.getDimension(R.styleable.RippleLayout_rl_radius, mRippleRadius);
            mDuration = typedArray.getInt(R.styleable.RippleLayout_rl_duration, mDuration);
            mRippleAmount = typedArray.getInt(R.styleable.RippleLayout_rl_rippleAmount, mRippleAmount);
            mRippleScale = typedArray.getFloat(R.styleable.RippleLayout_rl_scale, mRippleScale);
            typedArray.recycle();
        }
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mRippleColor);

        int size = (int) (2 * mRippleRadius);
        LayoutParams params = new LayoutParams(size, size);
        params.addRule(CENTER_IN_PARENT, TRUE);

        ArrayList<Animator> animators = new ArrayList<>();
        // 每圈波纹错开一段时间开始，形成连续扩散
        long delay = mDuration / mRippleAmount;
        for (int i = 0; i < mRippleAmount; i++) {
            RippleView rippleView = new RippleView(getContext());
            // 波纹在子控件之下
            addView(rippleView, i, params);
            mRippleViews.add(rippleView);
            animators.add(createAnimator(rippleView, "scaleX", 1.0f, mRippleScale, i * delay));
            animators.add(createAnimator(rippleView, "scaleY", 1.0f, mRippleScale, i * delay));
            animators.add(createAnimator(rippleView, "alpha", 1.0f, 0f, i * delay));
        }
        mAnimatorSet = new AnimatorSet();
        // An interpolator set on the AnimatorSet is passed to each child animator, so every ring
        // eases in and out over each cycle.
        mAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimatorSet.playTogether(animators);
    }

    private ObjectAnimator createAnimator(View target, String property, float from, float to, long delay) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, property, from, to);
        // Each animator restarts from its start value after every run, so a ring jumps back to
        // full size and opacity and then grows again; the start delay applies only once, before
        // the first run.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setStartDelay(delay);
        animator.setDuration(mDuration);
        return animator;
    }

    /**
     * 开始波纹动画，已在运行时不重复开始
     */
    public void startRippleAnimation() {
        // The flag, not the set, tells whether the animation is running, so repeated calls neither
        // restart nor duplicate it.
        if (!isRippleAnimationRunning()) {
            for (RippleView rippleView : mRippleViews) {
                rippleView.setVisibility(VISIBLE);
            }
            mAnimatorSet.start();
            mAnimationRunning = true;
        }
    }

    /**
     * 停止波纹动画并隐藏波纹
     */
    public void stopRippleAnimation() {
        if (isRippleAnimationRunning()) {
            mAnimatorSet.end();
            for (RippleView rippleView : mRippleViews) {
                rippleView.setVisibility(INVISIBLE);
            }
            mAnimationRunning = false;
        }
    }

    public boolean isRippleAnimationRunning() {
        return mAnimationRunning;
    }

    /**
     * 单圈波纹
     */
    private class RippleView extends View {

        public RippleView(Context context) {
            super(context);
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The circle fills the view's box; the scale animators grow it around the view's
            // center, which is the default pivot.
            float radius = Math.min(getWidth(), getHeight()) / 2f;
            canvas.drawCircle(radius, radius, radius, mPaint);
        }
    }
}
