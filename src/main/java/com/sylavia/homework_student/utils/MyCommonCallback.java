/*
 * Base xUtils request callback that fixes the result type to String, logs and toasts every network
 * failure, and leaves onSuccess and onFinished to subclasses.
 */
package com.sylavia.homework_student.utils;

import android.content.Context;
import android.util.Log;

import org.xutils.common.Callback;

/**
 * 统一的网络回调：子类只需处理 onSuccess 和 onFinished，请求失败时统一提示网络错误。
 * 结果总是 String；类型参数只为兼容 new MyCommonCallback&lt;String&gt;(context) 的写法。
 */
public abstract class MyCommonCallback<T> implements Callback.CommonCallback<String> {
    protected Context context;

    public MyCommonCallback(Context context) {
        this.context = context;
    }

    /**
     * 在此声明，原始类型 new MyCommonCallback(context) 的子类才能以 onSuccess(String) 覆盖
     */
    @Override
    public abstract void onSuccess(String result);

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        Log.e("MyCommonCallback", "onError: " + ex.getMessage(), ex);
        // The toast is skipped when no context was supplied, but the failure is still logged.
        if (context != null) {
            IToast.showNetWorkError(context);
        }
    }

    @Override
    public void onCancelled(CancelledException cex) {
        // A cancelled request is only logged, and no toast is shown.
        Log.i("MyCommonCallback", "onCancelled");
    }
}
