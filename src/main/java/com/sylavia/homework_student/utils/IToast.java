/*
 * Shows short or long toasts centred on screen, with a custom layout whose tv_content view carries
 * the message. Each method builds a standard toast, swaps its view for an inflated layout (toast,
 * or toast_clock for the clock style), sets centre gravity and then shows it. showNetWorkError
 * reuses showCenter with a string resource.
 */
package com.sylavia.homework_student.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.sylavia.homework_student.R;
import com.sylavia.homework_student.widget.MyTextView;

public class IToast {

    /**
     * 最普通的一条提示
     */
    public static void showCenter(Context ctx, String msg) {
        Toast toast = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT);
        // Inflating with a null parent drops the layout root's layout_ attributes. setView later
        // replaces the default view, so msg appears only through txt.
        View layout = LayoutInflater.from(ctx).inflate(R.layout.toast, null);
        MyTextView txt = (MyTextView) layout.findViewById(R.id.tv_content);
        txt.setText(msg);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(layout);
        toast.show();
    }

    /**
     * 时间长一点的提示
     */
    public static void showCenterLong(Context ctx, String msg) {
        Toast toast = Toast.makeText(ctx, msg, Toast.LENGTH_LONG);
        View layout = LayoutInflater.from(ctx).inflate(R.layout.toast, null);
        MyTextView txt = (MyTextView) layout.findViewById(R.id.tv_content);
        txt.setText(msg);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(layout);
        toast.show();
    }

    /**
     * 网络无法连接提示
     */
    public static void showNetWorkError(Context ctx) {
        // The message comes from R.string.network_error, resolved for the current configuration.
        IToast.showCenter(ctx, ctx.getResources().getString(R.string.network_error));
    }

    /**
     * 时钟样式的提示,样式和其它提示不一样
     */
    public static void showClockToast(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        View layout = LayoutInflater.from(context).inflate(R.layout.toast_clock, null);
        MyTextView textView = (MyTextView) layout.findViewById(R.id.tv_content);
        textView.setText(msg);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(layout);
        toast.show();
    }
}
