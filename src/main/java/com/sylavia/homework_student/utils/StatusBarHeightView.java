/*
 * Makes a LinearLayout line up with the system status bar. The bar height is read once at
 * construction from the platform dimension resource, and the type attribute then picks the mode.
 * With 0, the default, onMeasure fixes the view's height to that value; with 1, the view measures
 * normally but gets that height as top padding.
 */
package com.sylavia.homework_student.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.sylavia.homework_student.R;

/**
 * description：自定义类 实现状态栏高度(透明状态栏)
 */
public class StatusBarHeightView extends LinearLayout {
    private int statusBarHeight = 0;//获取到的状态栏高度
    private int type = 0;//这个类的类型 0是测量 1是填充
    public StatusBarHeightView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public StatusBarHeightView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public StatusBarHeightView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }
    // 初始化数据，获取到状态栏的高度
    private void init(@Nullable AttributeSet attrs){
        //获取status_bar_height资源的ID
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//判断系统版本在4.4以上，获取状态栏高度
            if (resourceId > 0) {
                //根据资源ID获取响应的尺寸值
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
        } else {//4.4以下，默认设置状态栏高度为0
            statusBarHeight = 0;
        }
        // 判断类型是什么，然后进行设置属性
        if (attrs != null){
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.StatusBarHeightView);
            // Reads the first attribute of the styleable by index; without it, type stays 0, the
            // fixed-height mode.
            type = a.getInt(0, 0);
            a.recycle();
        }
        // 设置PaddingTop属性大小
        if (type == 1){
            setPadding(getPaddingLeft(), statusBarHeight, getPaddingRight(), getPaddingBottom());
        }
    }

    /**
     * 如果是测量那么就直接设置高度为状态栏高度即可
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (type == 0){
            // The height ignores the height spec and layout_height, and super.onMeasure is
            // skipped, so children are not measured in this mode.
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), statusBarHeight);
        }else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }


}
