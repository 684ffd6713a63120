/*
 * Shows the answer screen's drop-down menu with brightness and volume entries, or closes the menu
 * if the given window is already showing. Each entry dismisses the menu, opens the matching
 * brightness or volume action, and then reports the click to the analytics SDK.
 */
package com.sylavia.homework_student.utils;

import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;

/**
 * 答题页右上角“更多”菜单：调节亮度、调节音量
 */
public class PopupWindowUtil {

    /**
     * 在 anchor 下方弹出菜单；popupWindow 为 null 时新建一个
     *
     * @param mediaPlayer 音量要作用的播放器
     */
    public static void initMoreMenu(final BaseActivity activity, View anchor, PopupWindow popupWindow,
                                    final MediaPlayer mediaPlayer) {
        // Works as a toggle only when the caller keeps and passes in the same window. A null
        // argument creates a new window on every call, and that window is not handed back.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_window_util_more, null);
        final PopupWindow window = popupWindow != null ? popupWindow : new PopupWindow(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(view);
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        // A transparent background is set together with outside-touchable, because on older
        // Android versions a PopupWindow needs a background before outside touches dismiss it.
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        view.findViewById(R.id.tv_popup_brightness).setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                window.dismiss();
                activity.showScreenBrightness();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        view.findViewById(R.id.tv_popup_volume).setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                window.dismiss();
                // The player passed into this method is forwarded to the volume dialog.
                DialogUtil.setVolumeDialog(activity, mediaPlayer);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        window.showAsDropDown(anchor);
    }
}
