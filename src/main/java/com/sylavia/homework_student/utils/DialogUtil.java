/*
 * Static factory methods that build, show and return the app's modal dialogs: confirmations,
 * notices, bottom menus, reward and result screens, brightness and volume sliders, and
 * recording-score panels. Most follow one sequence: create an AlertDialog from the given Activity,
 * make the window background transparent, call show(), then install a custom layout, look views up
 * by id, fill in text and wire buttons. Most click handlers dismiss the dialog and then call a
 * listener the caller passed in or start an activity, and report the clicked view to the
 * SensorsData tracker. The class holds no fields; each call builds a new dialog. Two animation
 * methods show a one-shot GIF and, when it ends, open the matching result dialog.
 */
package com.sylavia.homework_student.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextView;

import com.sylavia.homework_student.Interface.OnDialogClickListener;
import com.sylavia.homework_student.Interface.OnDialogClickListener2;
import com.sylavia.homework_student.Interface.OnDialogClickListenerGold;
import com.sylavia.homework_student.Interface.OnKuoAnswertimeClickListener;
import com.sylavia.homework_student.Interface.OnVoiceAnswertimeClickListener;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.activity.MainActivity;
import com.sylavia.homework_student.activity.deprecated.BindNameActivity;
import com.sylavia.homework_student.activity.deprecated.JoinClassActivity;
import com.sylavia.homework_student.activity.loginandregister.GetPasswordActivity;
import com.sylavia.homework_student.activity.otherhomework.HomeWorkFeedBackActivity;
import com.sylavia.homework_student.activity.settings.HelpCenterActivity;
import com.sylavia.homework_student.activity.settings.PersonalInfoActivity;
import com.sylavia.homework_student.model.ListClassBody;
import com.sylavia.homework_student.widget.MyTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Holds only static methods and has no fields, so dialogs never share state; each caller keeps the
 * returned dialog if it needs to dismiss it later.
 */
public class DialogUtil {
    /**
     * Bottom sheet with three large text rows: recover the password by phone, open the help
     * center, or cancel. The first two rows dismiss the sheet, start their activity and play a
     * slide-in-from-right transition. Rows are built in code and added to the layout's
     * ll_container, with dashed dividers between them.
     */
    public static AlertDialog showLoginProgblemDialog(final Activity activity) {
        // Each row fills the width and is 50dp tall; the same params object is passed to all three
        // rows.
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (int) CommonUtil.dip2px(activity, 50));
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        Window window = dialog.getWindow();
        // A transparent window background lets the rounded shapes drawn by the custom layout show
        // instead of the default dialog frame.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.bottom_dialog_style);
        // show() comes before setContentView because AlertDialog builds its own content the first
        // time it is shown, which would replace a layout set earlier; every dialog here keeps this
        // order.
        dialog.show();
        window.setContentView(R.layout.dialog_bottom);


        LinearLayout ll_container = (LinearLayout) window.findViewById(R.id.ll_container);
        MyTextView tvFindBackFromPhone = new MyTextView(activity);
        setLoginProblemTextView(activity, tvFindBackFromPhone, layoutParams);

        // The helper sets 14sp, and this row then raises it to 20sp; padding values here are in
        // pixels, not dp.
        tvFindBackFromPhone.setText(R.string.findback_from_phone);
        tvFindBackFromPhone.setPadding(20, 5, 10, 5);
        tvFindBackFromPhone.setTextSize(20);
        tvFindBackFromPhone.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // The sheet is dismissed before the new activity starts so it does not stay
                // attached to the activity being left.
                dialog.dismiss();
                activity.startActivity(new Intent(activity, GetPasswordActivity.class));
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        MyTextView tvHelpCenter = new MyTextView(activity);
        setLoginProblemTextView(activity, tvHelpCenter, layoutParams);

        tvHelpCenter.setText(R.string.join_help_center);
        tvHelpCenter.setPadding(20, 5, 10, 5);
        tvHelpCenter.setTextSize(20);
        tvHelpCenter.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                activity.startActivity(new Intent(activity, HelpCenterActivity.class));
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        MyTextView tvCancel = new MyTextView(activity);
        setLoginProblemTextView(activity, tvCancel, layoutParams);

        tvCancel.setText(R.string.cancel);
        tvCancel.setPadding(20, 5, 10, 5);
        tvCancel.setTextSize(20);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Add order fixes the on-screen order: phone recovery, divider, help center, divider,
        // cancel.
        ll_container.addView(tvFindBackFromPhone);
        ll_container.addView(createDashLine(activity));
        ll_container.addView(tvHelpCenter);
        ll_container.addView(createDashLine(activity));
        ll_container.addView(tvCancel);
        return dialog;
    }

    /**
     * This sets the text size to 14sp.
     * Callers that want another size must call setTextSize after this helper, as the login and
     * photo dialogs do.
     */
    private static void setLoginProblemTextView(Activity activity, MyTextView tv, LinearLayout.LayoutParams layoutParams) {
        // Applies the shared row style: the given layout params, centered text and the orange_dark
        // color resource.
        tv.setLayoutParams(layoutParams);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(ContextCompat.getColor(activity, R.color.orange_dark));
        tv.setTextSize(14);
    }

    /**
     * Builds a full-width divider 3dp tall whose look comes from the dashline_bottom_dialog
     * drawable.
     */
    private static View createDashLine(Activity activity) {
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (int) CommonUtil.dip2px(activity, 3));

        View viewDashLine = new View(activity);
        viewDashLine.setLayoutParams(layoutParams);
        viewDashLine.setBackgroundResource(R.drawable.dashline_bottom_dialog);
        // Draws the divider in a software layer; dashed strokes in shape drawables are commonly
        // drawn solid under hardware acceleration.
        viewDashLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        return viewDashLine;
    }

    /**
     * Bottom sheet listing one row per class in list, labelled with its full name. Tapping a row
     * dismisses the sheet and hands that ListClassBody to the listener. An empty list shows only
     * the cancel button, which is taken from the layout rather than built in code.
     */
    public static AlertDialog showChooseClassDialog(Activity activity, List<ListClassBody> list, final JoinClassActivity.OnChooseDialogMenuClickListener onChooseDialogMenuClickListener) {
        // Rows are 6/7 of the screen width: on a 1080px-wide screen 1080 * 6 / 7 = 925 after
        // integer division, and 50dp tall.
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                CommonUtil.getScreenInfo(activity).getWidth() * 6 / 7, (int) CommonUtil.dip2px(activity, 50));
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.bottom_dialog_style);
        dialog.show();
        window.setContentView(R.layout.dialog_bottom);

        LinearLayout ll_container = (LinearLayout) window.findViewById(R.id.ll_container);
        // Each iteration captures its own final ListClassBody, so each row's click reports the
        // class it shows rather than the last one in the list.
        for (int i = 0; i < list.size(); i++) {
            final ListClassBody listClassBody = list.get(i);
            final MyTextView tv = new MyTextView(activity);
            tv.setLayoutParams(layoutParams);
            setLoginProblemTextView(activity, tv, layoutParams);
            tv.setText(listClassBody.getFullName());
            tv.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    onChooseDialogMenuClickListener.onClick(listClassBody);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            ll_container.addView(tv);
            // A divider goes after every row except the last: three classes give row, divider,
            // row, divider, row.
            if (i != list.size() - 1) {
                ll_container.addView(createDashLine(activity));
            }
        }

        // This cancel view comes from the dialog_bottom layout itself, so it sits after all the
        // generated rows.
        final MyTextView tvCancel = (MyTextView) window.findViewById(R.id.tv_cancel);
        tvCancel.setTextSize(14);
        tvCancel.setText(R.string.cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        return dialog;
    }

    /**
     * Centered confirmation for joining one class, titled with the class's full name. Cancel only
     * dismisses; confirm dismisses and passes the same ListClassBody back to the listener.
     * Touching outside does not close it.
     */
    public static AlertDialog confirmJoinClassDialog(Activity activity, final ListClassBody listClassBody, final JoinClassActivity.OnConfirmDialogClickListener onConfirmDialogClickListener) {
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        window.setContentView(R.layout.dialog_center);

        MyTextView tvTitle = (MyTextView) window.findViewById(R.id.tv_title);
        // The title is the fixed join prefix followed by the class full name from getFullName().
        tvTitle.setText("加入" + listClassBody.getFullName());


        Button buttonCancel = (Button) window.findViewById(R.id.bt_cancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        Button buttonConfirm = (Button) window.findViewById(R.id.bt_confirm);
        buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Dismiss happens before the callback, so the listener may safely open another
                // dialog or screen.
                dialog.dismiss();
                onConfirmDialogClickListener.onClick(listClassBody);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return dialog;
    }


    /**
     * Notice shown when a phone number is already registered, naming the other account holder in
     * the body text. The left button is relabelled to change the number and only dismisses; the
     * right one is relabelled to log in directly and opens BindNameActivity with the slide
     * transition.
     */
    public static AlertDialog phoneDuplicatedDialog(Activity activity, String otherName) {
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        window.setContentView(R.layout.dialog_center);

        MyTextView tvTitle = (MyTextView) window.findViewById(R.id.tv_title);
        tvTitle.setText("此手机号已被注册");

        MyTextView tvContent = (MyTextView) window.findViewById(R.id.tv_content);
        // otherName is inserted between the fixed phrases, and the body breaks onto a second line
        // after the comma.
        tvContent.setText("您可能注册了" + otherName + "的账号,\n可直接登录或者修改。");


        Button buttonCancel = (Button) window.findViewById(R.id.bt_cancel);
        buttonCancel.setText("修改号码");
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        Button buttonConfirm = (Button) window.findViewById(R.id.bt_confirm);
        buttonConfirm.setText("直接登录");
        buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Uses the activity parameter inside the listener; it is not reassigned, so the
                // inner class can capture it.
                activity.startActivity(new Intent(activity, BindNameActivity.class));
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return dialog;
    }

    /**
     * Exit confirmation with a fixed title and the content line hidden. Unlike the others, the
     * layout is inflated into a view first, filled in, and only attached after show(). Confirm
     * calls onConfirm before dismissing; cancel only dismisses.
     */
    public static AlertDialog existDialog(final BaseActivity activity, final OnDialogClickListener mListener) {
        AlertDialog m_dialog = new AlertDialog.Builder(activity).create();
        m_dialog.setCanceledOnTouchOutside(false);
        m_dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Inflating with a null parent gives a detached view, so its children can be found and
        // filled before the dialog exists on screen.
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_center, null);
        MyTextView tvTitle = (MyTextView) dialogView.findViewById(R.id.tv_title);
        tvTitle.setText("确定退出LILY英语吗");

        MyTextView tvContent = (MyTextView) dialogView.findViewById(R.id.tv_content);
        // GONE removes the content line from the layout so the title is not followed by an empty
        // gap.
        tvContent.setVisibility(View.GONE);

        final AlertDialog dialog = m_dialog;
        Button buttonCancel = (Button) dialogView.findViewById(R.id.bt_cancel);
        buttonCancel.setText("取消");
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        Button buttonConfirm = (Button) dialogView.findViewById(R.id.bt_confirm);
        buttonConfirm.setText("确定");
        buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // onConfirm runs while the dialog is still showing; the dismiss follows on the
                // next statement.
                mListener.onConfirm();
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        m_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        // show() first, then setContentView with the pre-built view, for the same reason as the
        // other dialogs.
        m_dialog.show();
        m_dialog.setContentView(dialogView);
        return m_dialog;
    }

    /**
     * Plays a gold-bean GIF once in a bare Dialog, then closes it and opens yuekeDialog with the
     * same reward, counts and listener. Returns nothing; the caller has no handle on either
     * dialog.
     */
    public static void yuekeAnim(final Activity activity, final int goldBeansReward, final int rightNum, final int wrongNum, final OnDialogClickListener onDialogClickListener) {
        final Dialog dialog = new Dialog(activity, R.style.TransDialog);
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
        dialog.setContentView(R.layout.dialog_gold_bean_anim);

        GifImageView gifImageView = (GifImageView) dialog.findViewById(R.id.bean);

        // The cast requires the bean view's background in dialog_gold_bean_anim to be a
        // GifDrawable; any other drawable type fails here.
        GifDrawable gifDrawable = (GifDrawable) gifImageView.getBackground();
        // A loop count of 1 makes the GIF play once, so onAnimationCompleted fires once and opens
        // only one result dialog.
        gifDrawable.setLoopCount(1);
        gifDrawable.addAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationCompleted(int loopNumber) {
                // The animation dialog is dismissed before the result dialog is created, so the
                // two are never on screen together.
                dialog.dismiss();
                yuekeDialog(activity, goldBeansReward, rightNum, wrongNum, onDialogClickListener);
            }
        });
    }

    /**
     * Result panel shown after an answer set: full screen width, 6/7 of the screen height. Its
     * image, title graphic and reward text depend on whether any beans were earned, and the result
     * line shows right answers out of the total. Its one button dismisses and then calls
     * onConfirm.
     */
    public static AlertDialog yuekeDialog(Activity activity, int goldBeansReward, int rightNum, int wrongNum, final OnDialogClickListener onDialogClickListener) {
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

        // Window attributes are changed after show() and before the content is set; on a
        // 1920px-tall screen the height is 1920 * 6 / 7 = 1645.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = CommonUtil.getScreenInfo(activity).getWidth();
        lp.height = CommonUtil.getScreenInfo(activity).getHeight() * 6 / 7;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        window.setContentView(R.layout.dialog_yueke_complete);

        Button buttonConfirm = (Button) window.findViewById(R.id.bt_continue);
        buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onDialogClickListener.onConfirm();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        // Any non-zero reward, including a negative one, counts as earning beans for the image and
        // title choice.
        final boolean get_goldbean = goldBeansReward != 0;

        GifImageView iv_fatBoy = ((GifImageView) window.findViewById(R.id.iv_fatBoy));
        iv_fatBoy.setImageResource(get_goldbean ? R.drawable.img_get_goldbean : R.drawable.icon_leidixiaopanghai);

        ImageView titleImg = (ImageView) window.findViewById(R.id.iv_title);
        titleImg.setImageResource(get_goldbean ? R.drawable.text_get_goldbean : R.drawable.text_xuyaojiayouo);

        MyTextView tvReward = (MyTextView) window.findViewById(R.id.tv_reward);
        // The reward text is always a plus sign and the number, so a zero reward shows "+0".
        tvReward.setText("+" + goldBeansReward);

        MyTextView tvResult = (MyTextView) window.findViewById(R.id.tv_result);

        // HTML font tags color the parts: the right count in green and enlarged twice, the total
        // (right + wrong) in red. With 7 right and 3 wrong the line reads right 7 of 10.
        tvResult.setText(Html.fromHtml("<font color='#333333'>" + "结果：对" + "</font>" + "<font color='#7ed327'><big><big>" + rightNum + "</big></big></font>"
                + "<font color='#333333'>" + "题 共" + "</font>" + "<font color='#f06358'>" + (rightNum + wrongNum) + "</font>" + "<font color='#333333'>" + "题" + "</font>"));
        return dialog;
    }

    /**
     * Bottom sheet to pick a profile photo source: camera or album, with a cancel button from the
     * layout. Each choice dismisses the sheet and then calls the matching listener method.
     */
    public static AlertDialog showGetPhotoDialog(Activity activity, final PersonalInfoActivity.OnBottomMenuItemClickListener onBottomMenuItemClickListener) {
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                CommonUtil.getScreenInfo(activity).getWidth() * 6 / 7, (int) CommonUtil.dip2px(activity, 50));
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.bottom_dialog_style);
        dialog.show();
        window.setContentView(R.layout.dialog_bottom);


        LinearLayout ll_container = (LinearLayout) window.findViewById(R.id.ll_container);
        MyTextView tvCamera = new MyTextView(activity);
        setLoginProblemTextView(activity, tvCamera, layoutParams);

        tvCamera.setText("拍照");
        tvCamera.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Dismiss first, then hand control to the listener, which typically starts the
                // camera or gallery.
                onBottomMenuItemClickListener.onCameraSelected();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvCamera.setTextSize(14);
        ll_container.addView(tvCamera);
        ll_container.addView(createDashLine(activity));


        MyTextView tvAlbum = new MyTextView(activity);
        setLoginProblemTextView(activity, tvAlbum, layoutParams);

        tvAlbum.setText("从手机相册选择");
        tvAlbum.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onBottomMenuItemClickListener.onAlbumSelected();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvAlbum.setTextSize(14);
        ll_container.addView(tvAlbum);

        // Cancel comes from the layout, so it has no divider before it, unlike the generated rows.
        final MyTextView tvCancel = (MyTextView) window.findViewById(R.id.tv_cancel);
        tvCancel.setText(R.string.cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        return dialog;
    }

    /**
     * Brightness slider from 0 to 255, 6/7 of the screen wide, starting at the current brightness
     * from ScreenUtil. Every slider move is applied at once through setBrightness; the confirm
     * button dismisses and saves the final position to the settings preferences under
     * "screenBrightness". There is no cancel button and outside touches are ignored.
     */
    public static AlertDialog setScreenBrightness(final Activity activity) {
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        window.setContentView(R.layout.dialog_brightness);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = CommonUtil.getScreenInfo(activity).getWidth() * 6 / 7;
        window.setAttributes(lp);
        // Read before setProgress so the thumb starts where the screen brightness already is.
        int currentBrightness = ScreenUtil.getScreenBrightness(activity);
        final SeekBar seekBar = (SeekBar) window.findViewById(R.id.seekBar);
        // Max is set before progress; a progress above the default max of 100 would otherwise be
        // clipped.
        seekBar.setMax(255);
        final Button btnConfirm = (Button) window.findViewById(R.id.bt_confirm);
        seekBar.setProgress(currentBrightness);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for user drags and for programmatic changes alike, so the brightness
                // follows the thumb live.
                setBrightness(activity, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @SensorsDataInstrumented
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Stores position / 100 as a float: progress 128 becomes 128 * 100 = 12800,
                // rounded, divided by 10000.0, giving 1.28. commit() writes synchronously before
                // the method returns.
                SharedPreferencesUtil.putSettingPreference(activity, "screenBrightness", (float) (Math.round(seekBar.getProgress() * 100) / 10000.0)).commit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        CommonUtil.setThumbSize(activity, seekBar, (int) CommonUtil.dip2px(activity, 30), R.drawable.green_circle);

        return dialog;
    }

    /**
     * Passes the slider position to ScreenUtil; the float parameter holds an int position, so the
     * cast back is exact.
     */
    private static void setBrightness(Activity activity, float brightness) {
        ScreenUtil.setScreenBrightness(activity, (int) brightness);
    }

    /**
     * Volume slider from 0 to 100 that sets both channels of the given MediaPlayer as it moves and
     * saves each value under "volume" in the settings preferences. The start position comes from
     * that saved value, defaulting to full volume. Confirm only dismisses, since every change is
     * already applied and stored.
     */
    public static AlertDialog setVolumeDialog(final Activity activity, final MediaPlayer mediaPlayer) {
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        window.setContentView(R.layout.dialog_volume);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = CommonUtil.getScreenInfo(activity).getWidth() * 6 / 7;
        window.setAttributes(lp);

        final SeekBar seekBar = (SeekBar) window.findViewById(R.id.seekBar);
        final Button btnConfirm = (Button) window.findViewById(R.id.bt_confirm);

        SharedPreferences preferences = SharedPreferencesUtil.getSettingPreference(activity);
        // Missing preference gives 1.0, which puts the thumb at 100.
        float volume = preferences.getFloat("volume", 1.0f);

        seekBar.setMax(100);
        // The float is scaled to 0–100 and truncated toward zero by the int cast.
        seekBar.setProgress((int) (volume * 100));

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // BigDecimal division by 100 always terminates, so divide without a scale never
                // throws here: progress 37 gives exactly 0.37.
                BigDecimal value = new BigDecimal(progress).divide(new BigDecimal(100));
                try {
                    mediaPlayer.setVolume(value.floatValue(), value.floatValue());
                    // Each move writes the preference with commit(), so the saved value always
                    // matches the last position reached.
                    SharedPreferencesUtil.putSettingPreference(activity, "volume", value.floatValue()).commit();
                } catch (Exception e) {

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @SensorsDataInstrumented
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        CommonUtil.setThumbSize(activity, seekBar, (int) CommonUtil.dip2px(activity, 30), R.drawable.green_circle);

        return dialog;
    }

    /**
     * One-button notice with a fixed title and fixed message; the button only dismisses.
     */
    public static AlertDialog parentMsgDialog(final Activity activity) {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setCanceledOnTouchOutside(false);
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
        window.setContentView(R.layout.dialog_one_btn);

        MyTextView tv_title = (MyTextView) window.findViewById(R.id.tv_title);
        tv_title.setText("妈妈来消息了");

        MyTextView tv_content = (MyTextView) window.findViewById(R.id.tv_content);
        tv_content.setText("好好学习，金豆管够");

        Button button = (Button) window.findViewById(R.id.bt_confirm);
        button.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        return alertDialog;
    }

    /**
     * One-button notice showing msg in the content line; the title keeps whatever the
     * dialog_one_btn layout defines. The button only dismisses.
     */
    public static AlertDialog oneButtonNotice(final Activity activity, String msg) {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setCanceledOnTouchOutside(false);
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
        window.setContentView(R.layout.dialog_one_btn);

        MyTextView tv_content = (MyTextView) window.findViewById(R.id.tv_content);
        tv_content.setText(msg);

        Button button = (Button) window.findViewById(R.id.bt_confirm);
        button.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        return alertDialog;
    }

    /**
     * One-button notice with caller-supplied content and button label; the button only dismisses
     * and calls no listener.
     */
    public static AlertDialog examExitDialog(final Activity activity, String content, String buttonText) {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setCanceledOnTouchOutside(false);
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
        window.setContentView(R.layout.dialog_one_btn);

        MyTextView tv_content = (MyTextView) window.findViewById(R.id.tv_content);
        tv_content.setText(content);

        Button button = (Button) window.findViewById(R.id.bt_confirm);
        button.setText(buttonText);
        button.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        return alertDialog;
    }


    /**
     * Full-width feedback notice showing text, whose button dismisses and then calls onConfirm. It
     * returns void, so callers cannot dismiss it from outside.
     */
    public static void readFeedbackDialog(Activity activity, final OnDialogClickListener listener, String text) {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setCanceledOnTouchOutside(false);
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
        window.setContentView(R.layout.dialog_read_feedback);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width is set to the full screen width; height keeps whatever the window already had.
        lp.width = CommonUtil.getScreenInfo(activity).getWidth();
        window.setAttributes(lp);

        MyTextView mtv = (MyTextView) window.findViewById(R.id.tv_content);
        mtv.setText(text);
        Button button = (Button) window.findViewById(R.id.bt_confirm);
        button.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                listener.onConfirm();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Full-screen-ish loading overlay using a bare Dialog with the TransDialog style. It is shown
     * first, then sized 24dp narrower and 80dp shorter than the screen and pushed 20dp from its
     * gravity point. The caller must dismiss the returned dialog.
     */
    public static Dialog loading(Activity activity) {
        final Dialog alertDialog = new Dialog(activity, R.style.TransDialog);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        alertDialog.setContentView(R.layout.dialog_loading);

        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // On a 1080px-wide screen at 3x density, 1080 - 72 = 1008px wide.
        layoutParams.width = (int) (CommonUtil.getScreenInfo(activity).getWidth() - CommonUtil.dip2px(activity, 24));
        layoutParams.height = (int) (CommonUtil.getScreenInfo(activity).getHeight() - CommonUtil.dip2px(activity, 80));
        // y offsets the window from its gravity position, shifting the overlay 20dp.
        layoutParams.y = (int) CommonUtil.dip2px(activity, 20);
        window.setAttributes(layoutParams);

        // Only on API 23 and above is the progress spinner swapped for the anim_loading_api23
        // drawable.
        if (Build.VERSION.SDK_INT > 22) {
            // An OutOfMemoryError while loading the animation is caught, leaving the layout's
            // default spinner and still returning the dialog.
            try {
                Drawable drawable = activity.getDrawable(R.drawable.anim_loading_api23);
                ProgressBar progressBar = (ProgressBar) window.findViewById(R.id.pb_loading);
                progressBar.setIndeterminateDrawable(drawable);
            } catch (OutOfMemoryError outOfMemoryError) {
                outOfMemoryError.printStackTrace();
            }
        }
        return alertDialog;
    }

    /**
     * Payment confirmation before a test: full width, 6/7 screen height, with the bean cost
     * inserted into the message. Cancel and confirm each dismiss and then call onCancel or
     * onConfirm.
     */
    public static AlertDialog startTestDialog(final Activity activity, final OnDialogClickListener listener, String gold) {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setCanceledOnTouchOutside(false);
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
        window.setContentView(R.layout.dialog_start_test);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = CommonUtil.getScreenInfo(activity).getWidth();
        lp.height = CommonUtil.getScreenInfo(activity).getHeight() * 6 / 7;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);

        MyTextView mtv = (MyTextView) window.findViewById(R.id.tv_content);
        // gold is inserted as given, so the caller formats the number.
        mtv.setText("完成本测评需要支付" + gold + "个金豆，请确认");

        Button button_cancel = (Button) window.findViewById(R.id.bt_cancel);
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                listener.onCancel();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        Button button = (Button) window.findViewById(R.id.bt_confirm);
        button.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                listener.onConfirm();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        return alertDialog;
    }

    /**
     * Reuses the start-test layout to report too few beans, replacing the title and message.
     * Cancel calls onCancel and confirm calls onConfirm, each after dismissing.
     */
    public static AlertDialog noEnoughGoldDialog(final Activity activity, final OnDialogClickListener listener) {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setCanceledOnTouchOutside(false);
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
        window.setContentView(R.layout.dialog_start_test);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = CommonUtil.getScreenInfo(activity).getWidth();
        lp.height = CommonUtil.getScreenInfo(activity).getHeight() * 6 / 7;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);

        // This layout's title uses the id title, not tv_title as in dialog_center.
        MyTextView title = (MyTextView) window.findViewById(R.id.title);
        title.setText("SORRY!");
        MyTextView mtv = (MyTextView) window.findViewById(R.id.tv_content);
        mtv.setText("金豆数量不足，去充值金豆？");

        Button button_cancel = (Button) window.findViewById(R.id.bt_cancel);
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                listener.onCancel();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        Button button = (Button) window.findViewById(R.id.bt_confirm);
        button.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                listener.onConfirm();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        return alertDialog;
    }

    /**
     * Two-button notice on the start-test layout with the title hidden and caller-supplied
     * content. Each button dismisses and then calls onCancel or onConfirm.
     */
    public static AlertDialog fushuNotice(Activity activity, String content, final OnDialogClickListener listener) {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setCanceledOnTouchOutside(false);
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
        window.setContentView(R.layout.dialog_start_test);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = CommonUtil.getScreenInfo(activity).getWidth();
        lp.height = CommonUtil.getScreenInfo(activity).getHeight() * 6 / 7;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);

        MyTextView title = (MyTextView) window.findViewById(R.id.title);
        // INVISIBLE keeps the title's space, so the content stays where it would be with a title.
        title.setVisibility(View.INVISIBLE);
        MyTextView mtv = (MyTextView) window.findViewById(R.id.tv_content);
        mtv.setText(content);

        Button button_cancel = (Button) window.findViewById(R.id.bt_cancel);
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                listener.onCancel();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        Button button = (Button) window.findViewById(R.id.bt_confirm);
        button.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                listener.onConfirm();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        return alertDialog;
    }

    /**
     * Empty-bean notice whose text and images come entirely from its layout; both buttons only
     * dismiss.
     */
    public static AlertDialog beanEmpty(final Activity activity) {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setCanceledOnTouchOutside(false);
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
        window.setContentView(R.layout.dialog_bean_empty);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = CommonUtil.getScreenInfo(activity).getWidth();
        lp.height = CommonUtil.getScreenInfo(activity).getHeight() * 6 / 7;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);

        Button btnCancel = (Button) window.findViewById(R.id.bt_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        Button btnOk = (Button) window.findViewById(R.id.bt_confirm);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        return alertDialog;
    }

    /**
     * Exit confirmation during a test. Cancel only dismisses; confirm starts MainActivity with the
     * slide transition, passes this activity to MyActivityManager.popOneActivity with false, and
     * clears the image cache.
     */
    public static AlertDialog exitTest(final Activity activity) {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setCanceledOnTouchOutside(false);
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
        window.setContentView(R.layout.dialog_center);

        MyTextView tvText = (MyTextView) window.findViewById(R.id.tv_title);
        tvText.setText("退出测评，将为您保留当前进度与成绩");

        MyTextView mtv = (MyTextView) window.findViewById(R.id.tv_content);
        mtv.setVisibility(View.GONE);

        Button button = (Button) window.findViewById(R.id.bt_cancel);
        button.setText("取消");
        button.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        Button button_ok = (Button) window.findViewById(R.id.bt_confirm);
        button_ok.setText("确定");
        button_ok.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                Intent mIntent = new Intent(activity, MainActivity.class);
                activity.startActivity(mIntent);
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                // Called after startActivity so the main screen is already on its way before this
                // one is removed.
                MyActivityManager.getInstance().popOneActivity(activity, false);
                CommonUtil.clearImageCache();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        return alertDialog;
    }

    /**
     * Exit confirmation whose message depends on the subject; confirm passes the activity to
     * popOneActivity with true and clears the image cache, without starting MainActivity.
     */
    public static AlertDialog exitTest(final Activity activity, String subject) {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setCanceledOnTouchOutside(false);
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
        window.setContentView(R.layout.dialog_center);

        MyTextView tvText = (MyTextView) window.findViewById(R.id.tv_title);
        // subject must be non-null because equals is called on it; exactly "Chinese" picks the
        // first message, any other value the second.
        tvText.setText(subject.equals("Chinese") ? "请在本测评题的截止日期前完成测评，下次继续答题无需消耗金豆" : "请在本测评题的截止日期前完成测评，下次继续答题将直接进入英文问题，且无需消耗金豆");

        MyTextView mtv = (MyTextView) window.findViewById(R.id.tv_content);
        mtv.setVisibility(View.GONE);

        Button button = (Button) window.findViewById(R.id.bt_cancel);
        button.setText("取消");
        button.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        Button button_ok = (Button) window.findViewById(R.id.bt_confirm);
        button_ok.setText("确定");
        button_ok.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                // This overload does not open MainActivity, so the screen shown next is whatever
                // lies below in the back stack.
                MyActivityManager.getInstance().popOneActivity(activity, true);
                CommonUtil.clearImageCache();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        return alertDialog;
    }

    /**
     * Two-button confirm with caller-supplied title text and no content line. Cancel calls
     * onCancel and confirm calls onConfirm, each after dismissing.
     */
    public static AlertDialog exitRecord(Activity activity, String content, final OnDialogClickListener listener) {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setCanceledOnTouchOutside(false);
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
        window.setContentView(R.layout.dialog_center);

        MyTextView tvText = (MyTextView) window.findViewById(R.id.tv_title);
        tvText.setText(content);

        MyTextView mtv = (MyTextView) window.findViewById(R.id.tv_content);
        mtv.setVisibility(View.GONE);

        Button button = (Button) window.findViewById(R.id.bt_cancel);
        button.setText("取消");
        button.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                listener.onCancel();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        Button button_ok = (Button) window.findViewById(R.id.bt_confirm);
        button_ok.setText("确定");
        button_ok.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                listener.onConfirm();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        return alertDialog;
    }


    /**
     * Same two-button confirm as exitRecord: content in the title, the content line hidden,
     * callbacks after dismissing.
     */
    public static AlertDialog submitFushuhomework(Activity activity, String content, final OnDialogClickListener listener) {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setCanceledOnTouchOutside(false);
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
        window.setContentView(R.layout.dialog_center);

        MyTextView tvText = (MyTextView) window.findViewById(R.id.tv_title);
        tvText.setText(content);

        MyTextView mtv = (MyTextView) window.findViewById(R.id.tv_content);
        mtv.setVisibility(View.GONE);

        Button button = (Button) window.findViewById(R.id.bt_cancel);
        button.setText("取消");
        button.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                listener.onCancel();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        Button button_ok = (Button) window.findViewById(R.id.bt_confirm);
        button_ok.setText("确定");
        button_ok.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                listener.onConfirm();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        return alertDialog;
    }

    /**
     * Pause confirmation with a fixed title and caller content in the body; buttons dismiss and
     * then call onCancel or onConfirm.
     */
    public static AlertDialog exitRead(Activity activity, String content, final OnDialogClickListener listener) {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setCanceledOnTouchOutside(false);
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
        window.setContentView(R.layout.dialog_center);

        MyTextView title_text = (MyTextView) window.findViewById(R.id.tv_title);
        title_text.setText("确认暂停答题？");

        MyTextView mtv = (MyTextView) window.findViewById(R.id.tv_content);
        mtv.setText(content);

        Button button = (Button) window.findViewById(R.id.bt_cancel);
        button.setText("取消");
        button.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                listener.onCancel();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        Button button_ok = (Button) window.findViewById(R.id.bt_confirm);
        button_ok.setText("确定");
        button_ok.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                listener.onConfirm();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        return alertDialog;
    }

    /**
     * Restart-test confirmation whose text comes from its layout; full width, 6/7 screen height;
     * buttons dismiss and then call onCancel or onConfirm.
     */
    public static AlertDialog reStartTestDialog(final Activity activity, final OnDialogClickListener listener) {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setCanceledOnTouchOutside(false);
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
        window.setContentView(R.layout.dialog_restart_test);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = CommonUtil.getScreenInfo(activity).getWidth();
        lp.height = CommonUtil.getScreenInfo(activity).getHeight() * 6 / 7;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);

        Button btn_cancel = (Button) window.findViewById(R.id.bt_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                listener.onCancel();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        Button btn = (Button) window.findViewById(R.id.bt_confirm);
        btn.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                listener.onConfirm();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        return alertDialog;
    }

    /**
     * Update prompt showing the new version name and HTML release notes in a WebView. Cancel calls
     * onCancel and confirm calls onConfirm, each after dismissing. When mustUpdate is true the
     * cancel button is removed, leaving confirm as the only button.
     */
    public static AlertDialog updateDialog(final Activity activity, String newVersion, String content, boolean mustUpdate, final OnDialogClickListener listener) {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setCanceledOnTouchOutside(false);
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
        window.setContentView(R.layout.dialog_update);

        Button btn_cancel = (Button) window.findViewById(R.id.bt_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                listener.onCancel();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        Button btn = (Button) window.findViewById(R.id.bt_confirm);
        btn.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                listener.onConfirm();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // Hiding happens after the listener is set, so the listener exists but cannot be reached
        // while the button is GONE.
        if (mustUpdate) {
            btn_cancel.setVisibility(View.GONE);
        }

        // The version label is filled here; next, content is loaded into the WebView as UTF-8 HTML
        // with no base URL, so relative links in it do not resolve.
        TextView tv = (TextView) window.findViewById(R.id.tv_newVersion);
        tv.setText("发现新版本:" + newVersion);

        ((WebView) window.findViewById(R.id.webView)).loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        return alertDialog;
    }

    /**
     * Result panel after Chinese questions, 6/7 screen height. The exit button dismisses and calls
     * onCancel; the continue button dismisses and calls onConfirm. Its labels and image depend on
     * whether level is 0 with the set unfinished, which turns continue into a redo button.
     */
    public static AlertDialog competeChineseQuestions(final Activity activity, final int goldBeansReward, final int rightNum, final int wrongNum, final boolean isFinished, final int level, final OnDialogClickListener mListener) {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setCanceledOnTouchOutside(false);
        final Window window = alertDialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = CommonUtil.getScreenInfo(activity).getWidth();
        lp.height = CommonUtil.getScreenInfo(activity).getHeight() * 6 / 7;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        window.setContentView(R.layout.dialog_get_gold_bean);

        Button button = (Button) window.findViewById(R.id.bt_exit);
        button.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                mListener.onCancel();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        Button buttonConfirm = (Button) window.findViewById(R.id.bt_continue);
        buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                mListener.onConfirm();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        button.setText("稍后继续");

        // True only when level is 0 and isFinished is false; level 1 or a finished set gives the
        // continue path.
        boolean showEnough = level == 0 && !isFinished;

        if (showEnough) {
            buttonConfirm.setText("重新答题");
        } else {
            buttonConfirm.setText("继续答题");
        }

        GifImageView iv_fatBoy = ((GifImageView) window.findViewById(R.id.iv_fatBoy));
        iv_fatBoy.setImageResource(showEnough ? R.drawable.icon_leidixiaopanghai : R.drawable.img_get_goldbean);

        ImageView titleImg = (ImageView) window.findViewById(R.id.iv_title);
        // The title image is the same in both paths.
        titleImg.setImageResource(R.drawable.text_xuyaojiayouo);

        MyTextView tvReward = (MyTextView) window.findViewById(R.id.tv_reward);
        // The reward line carries the result counts: right answers in green and enlarged, then the
        // total of right plus wrong; with 4 right and 6 wrong it shows 4 of 10.
        tvReward.setText(Html.fromHtml("<font color='#333333'>" +
                "结果：对" + "</font>" +
                "<font color='#7ed327'><big><big>" + rightNum + "</big></big></font>" +
                "<font color='#333333'>" + "题，共" + "</font>" +
                "<font color='#333333'>" + (rightNum + wrongNum) + "</font><font color='#333333'>题</font>"));

        MyTextView tvResult = (MyTextView) window.findViewById(R.id.tv_answer);
        tvResult.setText(showEnough ? "再做一遍，巩固一下吧" : "开始完成英文问题吧");

        return alertDialog;
    }

    /**
     * Mobile-data warning before answering: cancel only dismisses, confirm dismisses and then
     * calls onConfirm; onCancel is never called.
     */
    public static AlertDialog showWifiDialog(final Activity activity, final OnDialogClickListener listener) {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setCanceledOnTouchOutside(false);
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
        window.setContentView(R.layout.dialog_center);

        MyTextView tvText = (MyTextView) window.findViewById(R.id.tv_title);
        tvText.setText("当前不是WIFI环境，做题会消耗流量，是否继续做题？");

        MyTextView mtv = (MyTextView) window.findViewById(R.id.tv_content);
        mtv.setVisibility(View.GONE);

        Button button = (Button) window.findViewById(R.id.bt_cancel);
        button.setText("取消");
        button.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        Button button_ok = (Button) window.findViewById(R.id.bt_confirm);
        button_ok.setText("确定");
        button_ok.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                listener.onConfirm();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        return alertDialog;
    }

    /**
     * Confirm before submitting homework feedback; confirm dismisses and passes the captured
     * feedback string to the listener, cancel only dismisses.
     */
    public static AlertDialog feedbackDialog(final Activity activity, final HomeWorkFeedBackActivity.MyOnClickListener myOnClickListener, final String feedback) {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setCanceledOnTouchOutside(false);
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
        window.setContentView(R.layout.dialog_center);

        MyTextView tvText = (MyTextView) window.findViewById(R.id.tv_title);
        tvText.setText("是否提交该作业反馈？");

        MyTextView mtv = (MyTextView) window.findViewById(R.id.tv_content);
        mtv.setVisibility(View.GONE);

        Button button = (Button) window.findViewById(R.id.bt_cancel);
        button.setText("取消");
        button.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        Button button_ok = (Button) window.findViewById(R.id.bt_confirm);
        button_ok.setText("确定");
        button_ok.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                myOnClickListener.onConfirm(feedback);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        return alertDialog;
    }

    /**
     * Playback-error dialog whose title ends with the what and extra codes, e.g. what 1 and extra
     * -1004 give "(1:-1004)". Cancel only dismisses; confirm returns to MainActivity, pops this
     * activity with false and clears the image cache.
     */
    public static AlertDialog exitTest4MediaError(final Activity activity,int what,int extra) throws Exception {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setCanceledOnTouchOutside(false);
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
        window.setContentView(R.layout.dialog_center);

        MyTextView tvText = (MyTextView) window.findViewById(R.id.tv_title);
        // The codes are concatenated as given, in what:extra order.
        tvText.setText("播放信息异常,请重新进入("+what+":"+extra+")");

        MyTextView mtv = (MyTextView) window.findViewById(R.id.tv_content);
        mtv.setVisibility(View.GONE);

        Button button = (Button) window.findViewById(R.id.bt_cancel);
        button.setText("取消");
        button.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        Button button_ok = (Button) window.findViewById(R.id.bt_confirm);
        button_ok.setText("确定");
        button_ok.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                Intent mIntent = new Intent(activity, MainActivity.class);
                activity.startActivity(mIntent);
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                MyActivityManager.getInstance().popOneActivity(activity, false);
                CommonUtil.clearImageCache();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        return alertDialog;
    }
    /**
     * Same error dialog as exitTest4MediaError, but confirm only dismisses and does not leave the
     * screen.
     */
    public static AlertDialog exitTest4MediaError1(final Activity activity,int what,int extra) throws Exception {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setCanceledOnTouchOutside(false);
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
        window.setContentView(R.layout.dialog_center);

        MyTextView tvText = (MyTextView) window.findViewById(R.id.tv_title);
        tvText.setText("播放信息异常,请重新进入("+what+":"+extra+")");

        MyTextView mtv = (MyTextView) window.findViewById(R.id.tv_content);
        mtv.setVisibility(View.GONE);

        Button button = (Button) window.findViewById(R.id.bt_cancel);
        button.setText("取消");
        button.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        Button button_ok = (Button) window.findViewById(R.id.bt_confirm);
        button_ok.setText("确定");
        button_ok.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        return alertDialog;
    }

    /**
     * Plays the gold-bean GIF once, then closes it and opens getGoldBeanDialog2 with every
     * argument passed through unchanged, including isEnd and strNo.
     */
    public static void getGoldBeanAnimGold(final Activity activity, final int goldBeansReward, final int rightNum, final int wrongNum, final boolean isEnd, final OnDialogClickListenerGold onDialogClickListener, final String strNo) {
        final Dialog dialog = new Dialog(activity, R.style.TransDialog);
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
        dialog.setContentView(R.layout.dialog_gold_bean_anim);

        GifImageView gifImageView = (GifImageView) dialog.findViewById(R.id.bean);

        GifDrawable gifDrawable = (GifDrawable) gifImageView.getBackground();
        gifDrawable.setLoopCount(1);
        gifDrawable.addAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationCompleted(int loopNumber) {
                dialog.dismiss();
                getGoldBeanDialog2(activity, goldBeansReward, rightNum, wrongNum, isEnd, onDialogClickListener, strNo);
            }
        });
    }

    /**
     * Reward result panel, 6/7 screen height. Exit dismisses and calls onCancel; continue
     * dismisses and calls onConfirm with isEnd and strNo. When isEnd is true, exit is hidden and
     * continue becomes a submit-homework button. The image, title and reward line depend on
     * whether the reward is non-zero.
     */
    public static AlertDialog getGoldBeanDialog2(final Activity activity, final int goldBeansReward, final int rightNum, final int wrongNum, final boolean isEnd, final OnDialogClickListenerGold onDialogClickListener, final String strNo) {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setCanceledOnTouchOutside(false);
        final Window window = alertDialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = CommonUtil.getScreenInfo(activity).getWidth();
        lp.height = CommonUtil.getScreenInfo(activity).getHeight() * 6 / 7;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        window.setContentView(R.layout.dialog_get_gold_bean);

        Button button = (Button) window.findViewById(R.id.bt_exit);
        button.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                onDialogClickListener.onCancel();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        Button buttonConfirm = (Button) window.findViewById(R.id.bt_continue);
        buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // isEnd and strNo are the values captured when the dialog was built.
                onDialogClickListener.onConfirm(isEnd, strNo);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // INVISIBLE rather than GONE keeps the continue button in the same position.
        if (isEnd) {
            button.setVisibility(View.INVISIBLE);
            buttonConfirm.setText("提交作业");
        }

        final boolean get_goldbean = goldBeansReward != 0;

        GifImageView iv_fatBoy = ((GifImageView) window.findViewById(R.id.iv_fatBoy));
        // Clears the src image so the background set below is what the view shows.
        iv_fatBoy.setImageDrawable(null);

        if (get_goldbean) {
            iv_fatBoy.setBackgroundResource(R.drawable.img_get_goldbean);
        } else {
            // For a zero reward a GIF is decoded from the nogoldgif resource; if decoding throws
            // IOException the view is left with no background.
            try {
                iv_fatBoy.setBackgroundDrawable(new GifDrawable(activity.getResources(), R.drawable.nogoldgif));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        ImageView titleImg = (ImageView) window.findViewById(R.id.iv_title);
        titleImg.setImageResource(get_goldbean ? R.drawable.text_get_goldbean : R.drawable.text_xuyaojiayouo);

        MyTextView tvReward = (MyTextView) window.findViewById(R.id.tv_reward);
        tvReward.setText(get_goldbean ? Html.fromHtml("<font color='#333333'>" +
                "获得：" + "</font>" +
                "<font color='#f06358'>" + goldBeansReward + "</font>" +
                "<font color='#333333'>" + "个金豆" + "</font>") : "未获得奖励");

        MyTextView tvResult = (MyTextView) window.findViewById(R.id.tv_answer);
        tvResult.setText(Html.fromHtml("<font color='#333333'>" +
                "对错题数：对" + "</font>" +
                "<font color='#7ed327'><big><big>" + rightNum + "</big></big></font>" +
                "<font color='#333333'>" + "共" + "</font>" +
                "<font color='#333333'>" + (rightNum + wrongNum) + "</font>"));
        return alertDialog;
    }


    /**
     * Two-button confirm with a caller message as title and a caller label on the confirm button;
     * buttons dismiss and then call onCancel or onConfirm.
     */
    public static AlertDialog commitcepindialog(final Activity m_parent, String Msg, String Btn, final OnDialogClickListener mListener) {
        final AlertDialog alertDialog = new AlertDialog.Builder(m_parent).create();
        alertDialog.setCanceledOnTouchOutside(false);
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
        window.setContentView(R.layout.dialog_center);

        MyTextView tvText = (MyTextView) window.findViewById(R.id.tv_title);
        tvText.setText(Msg);

        MyTextView mtv = (MyTextView) window.findViewById(R.id.tv_content);
        mtv.setVisibility(View.GONE);

        Button button = (Button) window.findViewById(R.id.bt_cancel);
        button.setText("取消");
        button.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                mListener.onCancel();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        Button button_ok = (Button) window.findViewById(R.id.bt_confirm);
        // Concatenating with an empty string turns a null Btn into the text "null" instead of
        // throwing.
        button_ok.setText("" + Btn);
        button_ok.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                mListener.onConfirm();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        return alertDialog;
    }


    /**
     * Start-test layout with a fixed already-paid message; cancel and confirm dismiss and then
     * call onCancel or onConfirm.
     */
    public static AlertDialog startTestDialog2(final Activity activity, final OnDialogClickListener listener) {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setCanceledOnTouchOutside(false);
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
        window.setContentView(R.layout.dialog_start_test);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = CommonUtil.getScreenInfo(activity).getWidth();
        lp.height = CommonUtil.getScreenInfo(activity).getHeight() * 6 / 7;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);

        MyTextView mtv = (MyTextView) window.findViewById(R.id.tv_content);
        mtv.setText("您已经支付过本次测评所需金豆." + "点击确定继续答题");

        Button button_cancel = (Button) window.findViewById(R.id.bt_cancel);
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                listener.onCancel();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        Button button = (Button) window.findViewById(R.id.bt_confirm);
        button.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                listener.onConfirm();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        return alertDialog;
    }


    /**
     * Single-button notice showing timeShow as the title; the button only dismisses.
     */
    public static AlertDialog TimeWarm(Activity activity, String timeShow) {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setCanceledOnTouchOutside(false);
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
        window.setContentView(R.layout.dialog_center_simgle);

        MyTextView tvText = (MyTextView) window.findViewById(R.id.tv_title);
        // A null timeShow is shown as "null".
        tvText.setText("" + timeShow);

        MyTextView mtv = (MyTextView) window.findViewById(R.id.tv_content);
        mtv.setVisibility(View.GONE);

        Button button_ok = (Button) window.findViewById(R.id.bt_confirm);
        button_ok.setText("确定");
        button_ok.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        return alertDialog;
    }

    /**
     * Single-button notice with timeShow as the title; the button dismisses and then calls
     * onConfirm if a listener was given.
     */
    public static AlertDialog StoryFailedUp(Activity activity, String timeShow, final OnDialogClickListener lis) {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setCanceledOnTouchOutside(false);
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
        window.setContentView(R.layout.dialog_center_simgle);

        MyTextView tvText = (MyTextView) window.findViewById(R.id.tv_title);
        tvText.setText("" + timeShow);

        MyTextView mtv = (MyTextView) window.findViewById(R.id.tv_content);
        mtv.setVisibility(View.GONE);

        Button button_ok = (Button) window.findViewById(R.id.bt_confirm);
        button_ok.setText("确定");
        button_ok.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                // lis may be null, in which case the button only dismisses.
                if (lis != null) {
                    lis.onConfirm();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        return alertDialog;
    }

    /**
     * Single-button playback-error notice with a fixed message; the button dismisses and calls
     * onConfirm when a listener was given.
     */
    public static AlertDialog exitTest4MediaErrorFComplete(final Activity activity, final OnDialogClickListener lis) throws Exception {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setCanceledOnTouchOutside(false);
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
        window.setContentView(R.layout.dialog_center_simgle);

        MyTextView tvText = (MyTextView) window.findViewById(R.id.tv_title);
        tvText.setText("播放信息异常,点击确定退出重新进行测评");

        MyTextView mtv = (MyTextView) window.findViewById(R.id.tv_content);
        mtv.setVisibility(View.GONE);
        Button button_ok = (Button) window.findViewById(R.id.bt_confirm);
        button_ok.setText("确定");
        button_ok.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                if (lis != null) {
                    lis.onConfirm();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        return alertDialog;
    }


    /**
     * Image-only popup from the dialog_lilybi layout. Touching outside closes it, and any touch on
     * the image closes it too.
     */
    public static AlertDialog ShowLilyBiDialog(final BaseActivity activity) throws Exception {
        AlertDialog m_dialog = new AlertDialog.Builder(activity).create();
        // Unlike most dialogs here, outside touches cancel this one.
        m_dialog.setCanceledOnTouchOutside(true);
        final Window dialogView = m_dialog.getWindow();
        dialogView.setBackgroundDrawableResource(android.R.color.transparent);
        m_dialog.show();
        dialogView.setContentView(R.layout.dialog_lilybi);
        final AlertDialog dialog = m_dialog;
        ImageView mImageView = (ImageView) dialogView.findViewById(R.id.img_showlilybi);
        mImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A single tap delivers several touch events; the isShowing check lets only the
                // first close the dialog, and returning true consumes every event.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                return true;
            }
        });
        return m_dialog;
    }

    /**
     * Prompt after a recording: re-record calls onCancel, upload calls onConfirm, each before
     * dismissing. Every dismissal, by button or otherwise, also calls onDis, so a button press
     * gives onCancel or onConfirm followed by onDis. The back key is blocked.
     */
    public static AlertDialog Finish_and_UploadRecord(final Activity activity, String cont, final OnDialogClickListener2 mListener) {
        final AlertDialog m_dialog = new AlertDialog.Builder(activity).create();
        m_dialog.setCanceledOnTouchOutside(false);
        final Window window = m_dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Consuming KEYCODE_BACK keeps the back key from cancelling the dialog; other keys return
        // false and are handled normally.
        m_dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        m_dialog.show();
        window.setContentView(R.layout.dialog_center);

        MyTextView tvText = (MyTextView) window.findViewById(R.id.tv_title);
        tvText.setText(cont);

        final Space space = (Space) window.findViewById(R.id.space);
        MyTextView mtv = (MyTextView) window.findViewById(R.id.tv_content);
        mtv.setVisibility(View.GONE);

        final Button btn_cancel = (Button) window.findViewById(R.id.bt_cancel);
        btn_cancel.setText("重录本题");

        // Set before any button can be pressed, so onDis runs for every way the dialog closes.
        m_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                mListener.onDis();
            }
        });


        final AlertDialog dialog = m_dialog;
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                // The callback runs before dismiss, so onCancel always comes before onDis.
                mListener.onCancel();//重录的时候调用
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        Button button_ok = (Button) window.findViewById(R.id.bt_confirm);
        button_ok.setText("上传本题");
        button_ok.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                mListener.onConfirm();
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        return m_dialog;
    }

    /**
     * Variant on dialog_center22 with only one button: re-record and its spacer are hidden, so the
     * only way forward is next-question, which calls onConfirm and then, through dismiss, onDis.
     * Back is not blocked here, and a back press also ends in onDis.
     */
    public static AlertDialog Finish_and_UploadRecordTest(final Activity activity, String cont, final OnDialogClickListener2 mListener) {
        final AlertDialog m_dialog = new AlertDialog.Builder(activity).create();
        m_dialog.setCanceledOnTouchOutside(false);
        final Window window = m_dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        m_dialog.show();
        window.setContentView(R.layout.dialog_center22);
        MyTextView tvText = (MyTextView) window.findViewById(R.id.tv_title);
        tvText.setText(cont);

        final Space space = (Space) window.findViewById(R.id.space);
        MyTextView mtv = (MyTextView) window.findViewById(R.id.tv_content);
        mtv.setVisibility(View.GONE);

        final Button btn_cancel = (Button) window.findViewById(R.id.bt_cancel);
        // The cancel listener set below stays attached but cannot be reached while the button is
        // GONE.
        btn_cancel.setText("");
        btn_cancel.setVisibility(View.GONE);
        space.setVisibility(View.GONE);

        m_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                mListener.onDis();
            }
        });


        final AlertDialog dialog = m_dialog;
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                mListener.onCancel();//重录的时候调用
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        Button button_ok = (Button) window.findViewById(R.id.bt_confirm);
        button_ok.setText("点击跳入下一题");
        button_ok.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                mListener.onConfirm();
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        return m_dialog;
    }


    /**
     * Start-test layout used as a notice about choosing stories to redo; cancel is hidden and
     * confirm only dismisses.
     */
    public static AlertDialog ShowChooseStoryDialog(final Activity activity) throws Exception {
        AlertDialog mdialog = new AlertDialog.Builder(activity).create();
        mdialog.setCanceledOnTouchOutside(false);
        final Window dialogView = mdialog.getWindow();
        dialogView.setBackgroundDrawableResource(android.R.color.transparent);
        mdialog.show();
        dialogView.setContentView(R.layout.dialog_start_test);
        WindowManager.LayoutParams lp = dialogView.getAttributes();
        lp.width = CommonUtil.getScreenInfo(activity).getWidth();
        lp.height = CommonUtil.getScreenInfo(activity).getHeight() * 6 / 7;
        lp.gravity = Gravity.CENTER;
        dialogView.setAttributes(lp);

        MyTextView mtv = (MyTextView) dialogView.findViewById(R.id.tv_content);
        mtv.setText("您可以选择重做一个或若干个故事的测评,但选择重做的机会只有一次");

        Button button_cancel = (Button) dialogView.findViewById(R.id.bt_cancel);
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                mdialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Hidden after its listener is set, leaving confirm as the only button.
        button_cancel.setVisibility(View.GONE);

        Button btn_submit = (Button) dialogView.findViewById(R.id.bt_confirm);

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                mdialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        return mdialog;
    }

    /**
     * Score panel after a voice answer, showing the score with a points suffix. With id 2 or more
     * only the next button is shown; otherwise the score group is shown instead. Again calls
     * onReVoiceAgain(id) and the next buttons call onSubmit(id), each after dismissing. Back is
     * blocked, but outside touches close it.
     */
    public static AlertDialog ShowAnswerTimeDialog(final Activity activity, final int id, final int score, final OnVoiceAnswertimeClickListener lis) throws Exception {
        AlertDialog mdialog = new AlertDialog.Builder(activity).create();
        mdialog.setCanceledOnTouchOutside(true);
        final Window dialogView = mdialog.getWindow();
        dialogView.setBackgroundDrawableResource(android.R.color.transparent);
        mdialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        mdialog.show();
        dialogView.setContentView(R.layout.dialog_voice_answertime);


        final AlertDialog dialog = mdialog;

        LinearLayout ll_selfread_score = (LinearLayout) dialogView.findViewById(R.id.ll_selfread_score);
        // Both this variable and btn_selfread_score_next2 below look up btn_selfread_score_next2,
        // so they refer to the same view.
        RelativeLayout btn_selfread_score_next = (RelativeLayout) dialogView.findViewById(R.id.btn_selfread_score_next2);
        RelativeLayout btn_selfread_score_again = (RelativeLayout) dialogView.findViewById(R.id.btn_selfread_score_again);

        RelativeLayout btn_record_listen_next = (RelativeLayout) dialogView.findViewById(R.id.btn_record_listen_next);

        RelativeLayout btn_selfread_score_next2 = (RelativeLayout) dialogView.findViewById(R.id.btn_selfread_score_next2);
        MyTextView tv_selfread_score_jiangbei = (MyTextView) dialogView.findViewById(R.id.txt_selfread_score_jiangbei);

        ll_selfread_score.setVisibility(View.GONE);
        btn_selfread_score_next.setVisibility(View.GONE);

        // id 1 or less shows the score group; id 2 or more shows the next button alone.
        if (id >= 2) {
            btn_selfread_score_next.setVisibility(View.VISIBLE);
        } else {
            ll_selfread_score.setVisibility(View.VISIBLE);
        }
        // The score is shown as an integer, e.g. 85 shows 85 followed by the points character.
        tv_selfread_score_jiangbei.setText(score + "分");

        btn_selfread_score_again.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                lis.onReVoiceAgain(id);//重录的时候调用
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        btn_record_listen_next.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                lis.onSubmit(id);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        btn_selfread_score_next2.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                lis.onSubmit(id);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        return mdialog;
    }


    /**
     * Voice result panel 3/5 of the screen tall, with a tablet layout when Utils.isTabletDevice is
     * true. A zero score shows the no-score art and a button that only dismisses. A non-zero score
     * shows the replay control and the next button, and ret from 1 to 5 picks the trophy art.
     * Again calls onReVoiceAgain(id), next calls onSubmit(id), replay calls onReplayVoice without
     * dismissing.
     */
    public static AlertDialog ShowAnswerTimeDialog2(final Activity activity, final int id, final int score, String rating, final int ret, final OnVoiceAnswertimeClickListener lis) throws Exception {
        AlertDialog mdialog = new AlertDialog.Builder(activity).create();
        final Window dialogWindow = mdialog.getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        mdialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        mdialog.show();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = CommonUtil.getScreenInfo(activity).getWidth();
        // On a 1920px-tall screen the height is 1920 * 3 / 5 = 1152.
        lp.height = CommonUtil.getScreenInfo(activity).getHeight() * 3 / 5;
        Log.e("1111", " lp.height:" + lp.height);
        dialogWindow.setAttributes(lp);
        // Both branches disable outside touches; only the layout differs between tablet and phone.
        if (Utils.isTabletDevice(activity)) {
            dialogWindow.setContentView(R.layout.dialog_voice_answertime2_pad);
            mdialog.setCanceledOnTouchOutside(false);
        } else {
            dialogWindow.setContentView(R.layout.dialog_voice_answertime2);
            mdialog.setCanceledOnTouchOutside(false);
        }
        final AlertDialog dialog = mdialog;


        RelativeLayout rl_selfread_score_main = (RelativeLayout) dialogWindow.findViewById(R.id.rl_selfread_score_main);//整体的布局
        RelativeLayout rl_selfread_score_jiangbei = (RelativeLayout) dialogWindow.findViewById(R.id.rl_selfread_score_jiangbei);//奖杯图供

        LinearLayout ll_selfread_score = (LinearLayout) dialogWindow.findViewById(R.id.ll_selfread_score);//跟luo读的布局
        RelativeLayout btn_selfread_score_again = (RelativeLayout) dialogWindow.findViewById(R.id.btn_selfread_score_again);//重读的按钮

        RelativeLayout btn_record_listen_next = (RelativeLayout) dialogWindow.findViewById(R.id.btn_record_listen_next);//下一题的按钮

        RelativeLayout btn_selfread_score_next2 = (RelativeLayout) dialogWindow.findViewById(R.id.btn_selfread_score_next2);
        RelativeLayout btn_selfread_score_next3 = (RelativeLayout) dialogWindow.findViewById(R.id.btn_selfread_score_next3);
        MyTextView tv_selfread_score_jiangbei = (MyTextView) dialogWindow.findViewById(R.id.txt_selfread_score_jiangbei);//没有分数

        final RelativeLayout replayrecord_selfread_click = (RelativeLayout) dialogWindow.findViewById(R.id.replayrecord_selfread_click);//重播

        ll_selfread_score.setVisibility(View.GONE);
        btn_selfread_score_next2.setVisibility(View.GONE);
        btn_selfread_score_next3.setVisibility(View.GONE);
        tv_selfread_score_jiangbei.setVisibility(View.GONE);
        // mStatus only separates zero score (1) from non-zero (2 or 3); the later branch treats 2
        // and 3 the same.
        int mStatus = 2;
        if (score == 0) {
            replayrecord_selfread_click.setVisibility(View.GONE);//重播的布局
            mStatus = 1;
        } else {
            replayrecord_selfread_click.setVisibility(View.VISIBLE);//重播的布局
            if (id >= 2) {
                mStatus = 3;
            }
        }
        if (mStatus == 1) {
            // no score
            rl_selfread_score_main.setBackgroundResource(R.drawable.selfread_new_bkwrong);
            rl_selfread_score_jiangbei.setBackgroundResource(R.drawable.selfread_new_score0);
            btn_selfread_score_next3.setVisibility(View.VISIBLE);
            tv_selfread_score_jiangbei.setVisibility(View.VISIBLE);
        } else {
            // the trophy image follows the 1..5 performance level
            btn_selfread_score_next2.setVisibility(View.VISIBLE);
            rl_selfread_score_main.setBackgroundResource(R.drawable.selfread_new_bkright);
            // A ret outside 1 to 5 keeps the right-answer background and whatever trophy
            // background the layout defines.
            if (ret == 5) {
                rl_selfread_score_main.setBackgroundResource(R.drawable.selfread_new_bkright);
                rl_selfread_score_jiangbei.setBackgroundResource(R.drawable.biaoxian_5);
                tv_selfread_score_jiangbei.setVisibility(View.GONE);
            } else if (ret == 4) {
                rl_selfread_score_main.setBackgroundResource(R.drawable.selfread_new_bkright);
                rl_selfread_score_jiangbei.setBackgroundResource(R.drawable.biaoxian_4);
                tv_selfread_score_jiangbei.setVisibility(View.GONE);
            } else if (ret == 3) {
                rl_selfread_score_main.setBackgroundResource(R.drawable.selfread_new_bkright);
                rl_selfread_score_jiangbei.setBackgroundResource(R.drawable.biaoxian_3);
                tv_selfread_score_jiangbei.setVisibility(View.GONE);
            } else if (ret == 2) {
                rl_selfread_score_main.setBackgroundResource(R.drawable.selfread_new_bkright);
                rl_selfread_score_jiangbei.setBackgroundResource(R.drawable.biaoxian_2);
                tv_selfread_score_jiangbei.setVisibility(View.GONE);
            } else if (ret == 1) {
                // Level 1 is the only non-zero case that uses the wrong-answer background and
                // shows a message in the score text.
                rl_selfread_score_main.setBackgroundResource(R.drawable.selfread_new_bkwrong);
                rl_selfread_score_jiangbei.setBackgroundResource(R.drawable.biaoxian_1);
                tv_selfread_score_jiangbei.setText("即将播放正确答案，请认真听哦!");
                tv_selfread_score_jiangbei.setVisibility(View.VISIBLE);
            }
        }


        btn_selfread_score_again.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                lis.onReVoiceAgain(id);//重录的时候调用
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        btn_record_listen_next.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                lis.onSubmit(id);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        btn_selfread_score_next2.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                lis.onSubmit(id);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        btn_selfread_score_next3.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // This button only dismisses and calls no listener, unlike the same button in the
                // rating-based dialogs.
                dialog.dismiss();

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        replayrecord_selfread_click.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                lis.onReplayVoice(replayrecord_selfread_click);

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return mdialog;
    }


    /**
     * Same exit confirmation as exitTest(Activity), but confirm only starts MainActivity and
     * clears the image cache; the current activity is not popped.
     */
    public static AlertDialog exitTest2(final Activity activity) {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setCanceledOnTouchOutside(false);
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
        window.setContentView(R.layout.dialog_center);

        MyTextView tvText = (MyTextView) window.findViewById(R.id.tv_title);
        tvText.setText("退出测评，将为您保留当前进度与成绩");

        MyTextView mtv = (MyTextView) window.findViewById(R.id.tv_content);
        mtv.setVisibility(View.GONE);

        Button button = (Button) window.findViewById(R.id.bt_cancel);
        button.setText("取消");
        button.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        Button button_ok = (Button) window.findViewById(R.id.bt_confirm);
        button_ok.setText("确定");
        button_ok.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                Intent mIntent = new Intent(activity, MainActivity.class);
                activity.startActivity(mIntent);
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                CommonUtil.clearImageCache();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        return alertDialog;
    }


    /**
     * Start-test layout asking to pay for a self-reading test; the message has three number slots
     * filled in order by date, indexsetc and gold, e.g. 3, 12 and 30. Buttons dismiss and then
     * call onCancel or onConfirm.
     */
    public static AlertDialog startTestDialog2(final Activity activity, final OnDialogClickListener listener, String gold, String indexsetc, String date) {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setCanceledOnTouchOutside(false);
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
        window.setContentView(R.layout.dialog_start_test);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = CommonUtil.getScreenInfo(activity).getWidth();
        lp.height = CommonUtil.getScreenInfo(activity).getHeight() * 6 / 7;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);

        MyTextView mtv = (MyTextView) window.findViewById(R.id.tv_content);
        mtv.setText("本次自读测评共" + date + "个课时," + indexsetc + "个情景段,共需要支付" + gold + "颗金豆");

        Button button_cancel = (Button) window.findViewById(R.id.bt_cancel);
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                listener.onCancel();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        Button button = (Button) window.findViewById(R.id.bt_confirm);
        button.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                listener.onConfirm();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        return alertDialog;
    }


    /**
     * Payment-success notice on the start-test layout; cancel is hidden, so only confirm, which
     * dismisses and calls onConfirm, can be reached.
     */
    public static AlertDialog startSelfReadDialog2(final Activity activity, final OnDialogClickListener lis) {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setCanceledOnTouchOutside(false);
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
        window.setContentView(R.layout.dialog_start_test);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = CommonUtil.getScreenInfo(activity).getWidth();
        lp.height = CommonUtil.getScreenInfo(activity).getHeight() * 6 / 7;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);

        MyTextView mtv = (MyTextView) window.findViewById(R.id.tv_content);
        mtv.setText("金豆支付成功啦,赶快去做测评吧");

        Button button_cancel = (Button) window.findViewById(R.id.bt_cancel);
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                lis.onCancel();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Hidden after its listener is set; the onCancel path remains wired but unreachable.
        button_cancel.setVisibility(View.GONE);
        Button button = (Button) window.findViewById(R.id.bt_confirm);
        button.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                lis.onConfirm();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        return alertDialog;
    }


    /**
     * Two-button notice with a fixed title and caller message in the body; buttons dismiss and
     * then call onCancel or onConfirm.
     */
    public static AlertDialog exitRecord2(Activity activity, String message, final OnDialogClickListener mListener) {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setCanceledOnTouchOutside(false);
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
        window.setContentView(R.layout.dialog_center);

        MyTextView tvText = (MyTextView) window.findViewById(R.id.tv_title);
        tvText.setText("温馨提示");

        MyTextView mtv = (MyTextView) window.findViewById(R.id.tv_content);
        mtv.setText(message);

        Button button = (Button) window.findViewById(R.id.bt_cancel);
        button.setText("取消");
        button.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                mListener.onCancel();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        Button button_ok = (Button) window.findViewById(R.id.bt_confirm);
        button_ok.setText("确定");
        button_ok.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                mListener.onConfirm();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        return alertDialog;
    }


    /**
     * Self-reading result for one paragraph: the title embeds title, the score becomes a rating
     * word, and the next-button labels depend on isYamIssueIss. With id 2 or more only the next
     * button shows; otherwise the score group shows. Back is blocked and outside touches are
     * ignored.
     */
    public static AlertDialog ShowSelfReadAnswerTimeDialog(final Activity activity, final int id, final int score, String title, final int isYamIssueIss, final OnVoiceAnswertimeClickListener lis) throws Exception {
        AlertDialog mdialog = new AlertDialog.Builder(activity).create();
        mdialog.setCanceledOnTouchOutside(false);
        final Window dialogWindow = mdialog.getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        mdialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        mdialog.show();
        dialogWindow.setContentView(R.layout.dialog_selfread_answertime);

        final AlertDialog dialog = mdialog;

        LinearLayout ll_selfread_score = (LinearLayout) dialogWindow.findViewById(R.id.ll_selfread_score);
        RelativeLayout btn_selfread_score_next = (RelativeLayout) dialogWindow.findViewById(R.id.btn_selfread_score_next2);
        RelativeLayout btn_selfread_score_again = (RelativeLayout) dialogWindow.findViewById(R.id.btn_selfread_score_again);

        RelativeLayout btn_record_listen_next = (RelativeLayout) dialogWindow.findViewById(R.id.btn_record_listen_next);

        RelativeLayout btn_selfread_score_next2 = (RelativeLayout) dialogWindow.findViewById(R.id.btn_selfread_score_next2);
        MyTextView tv_selfread_score_jiangbei = (MyTextView) dialogWindow.findViewById(R.id.txt_selfread_score_jiangbei);

        MyTextView tv_record_listen_title = (MyTextView) dialogWindow.findViewById(R.id.txt_record_listen_next);
        MyTextView tv_selfread_score_title = (MyTextView) dialogWindow.findViewById(R.id.txt_selfread_score_next2);

        MyTextView title_text = (MyTextView) dialogWindow.findViewById(R.id.rl_selfread_title_txt);
        // title is inserted into the fixed paragraph-result wording.
        title_text.setText("自读第" + title + "段结果");

        ll_selfread_score.setVisibility(View.GONE);
        btn_selfread_score_next.setVisibility(View.GONE);

        if (id >= 2) {
            btn_selfread_score_next.setVisibility(View.VISIBLE);
        } else {
            ll_selfread_score.setVisibility(View.VISIBLE);
        }

        // A value of 1 labels both next buttons as finish; any other value labels them as next
        // paragraph.
        if (isYamIssueIss == 1) {
            tv_record_listen_title.setText("完成");
            tv_selfread_score_title.setText("完成");
        } else {
            tv_record_listen_title.setText("下一段");
            tv_selfread_score_title.setText("下一段");
        }


        Log.e("1111", "ShowTip Score" + score);
        // Score ranges: 90 and up Excellent, 86–89 Good, 82–85 Average, everything else Poor. So
        // 85 gives Average, 86 gives Good and 81 gives Poor.
        if (score >= 90) {
            tv_selfread_score_jiangbei.setText("Excellent");
        } else if (score > 85 && score < 90) {
            tv_selfread_score_jiangbei.setText("Good");
        } else if (score > 81 && score <= 85) {
            tv_selfread_score_jiangbei.setText("Average");
        } else {
            tv_selfread_score_jiangbei.setText("Poor");
        }
        btn_selfread_score_again.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                lis.onReVoiceAgain(id);//重录的时候调用
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        btn_record_listen_next.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                lis.onSubmit(id);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        btn_selfread_score_next2.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                lis.onSubmit(id);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        return mdialog;
    }


    /**
     * Self-reading result driven by the rating string rather than ret. mStatus combines rating and
     * id: zero score is 1; Excellent, Good, Average and any other rating give 2/3, 4/5, 6/7 and
     * 8/9, taking the odd number when id is 2 or more. Even statuses show the score group; odd
     * statuses show only the next button.
     */
    public static AlertDialog ShowSelfReadAnswerTimeDialog2(final Activity activity, final int id, final int score, String title, final int ret, final String rating, final OnVoiceAnswertimeClickListener lis) throws Exception {
        AlertDialog mdialog = new AlertDialog.Builder(activity).create();
        final Window dialogWindow = mdialog.getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        mdialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        mdialog.show();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = CommonUtil.getScreenInfo(activity).getWidth();
        lp.height = CommonUtil.getScreenInfo(activity).getHeight() * 3 / 5;
        Log.e("1111", " lp.height:" + lp.height);
        dialogWindow.setAttributes(lp);
        if (Utils.isTabletDevice(activity)) {
            dialogWindow.setContentView(R.layout.dialog_voice_answertime2_pad);
            mdialog.setCanceledOnTouchOutside(false);
        } else {
            dialogWindow.setContentView(R.layout.dialog_voice_answertime2);
            mdialog.setCanceledOnTouchOutside(false);
        }
        final AlertDialog dialog = mdialog;


        RelativeLayout rl_selfread_score_main = (RelativeLayout) dialogWindow.findViewById(R.id.rl_selfread_score_main);//整体的布局
        RelativeLayout rl_selfread_score_jiangbei = (RelativeLayout) dialogWindow.findViewById(R.id.rl_selfread_score_jiangbei);//奖杯图供

        LinearLayout ll_selfread_score = (LinearLayout) dialogWindow.findViewById(R.id.ll_selfread_score);//跟luo读的布局
        RelativeLayout btn_selfread_score_again = (RelativeLayout) dialogWindow.findViewById(R.id.btn_selfread_score_again);//重读的按钮

        RelativeLayout btn_record_listen_next = (RelativeLayout) dialogWindow.findViewById(R.id.btn_record_listen_next);//下一题的按钮

        RelativeLayout btn_selfread_score_next2 = (RelativeLayout) dialogWindow.findViewById(R.id.btn_selfread_score_next2);
        RelativeLayout btn_selfread_score_next3 = (RelativeLayout) dialogWindow.findViewById(R.id.btn_selfread_score_next3);
        MyTextView tv_selfread_score_jiangbei = (MyTextView) dialogWindow.findViewById(R.id.txt_selfread_score_jiangbei);//没有分数

        final RelativeLayout replayrecord_selfread_click = (RelativeLayout) dialogWindow.findViewById(R.id.replayrecord_selfread_click);//重播

        ll_selfread_score.setVisibility(View.GONE);
        btn_selfread_score_next2.setVisibility(View.GONE);
        btn_selfread_score_next3.setVisibility(View.GONE);
        tv_selfread_score_jiangbei.setVisibility(View.GONE);
        int mStatus;
        // A zero score wins over any rating and gives the no-score status.
        if (score == 0) {
            replayrecord_selfread_click.setVisibility(View.GONE);//重播的布局
            mStatus = 1;
        } else {
            replayrecord_selfread_click.setVisibility(View.VISIBLE);//重播的布局
            // Constant-first equals treats a null rating as not matching, so null falls through to
            // the Poor statuses; e.g. score 70, rating "Good", id 1 gives status 4.
            if ("Excellent".equals(rating)) {
                if (id >= 2) {
                    mStatus = 3;
                } else {
                    mStatus = 2;
                }
            } else if ("Good".equals(rating)) {
                if (id >= 2) {
                    mStatus = 5;
                } else {
                    mStatus = 4;
                }
            } else if ("Average".equals(rating)) {
                if (id >= 2) {
                    mStatus = 7;
                } else {
                    mStatus = 6;
                }
            } else {
                if (id >= 2) {
                    mStatus = 9;
                } else {
                    mStatus = 8;
                }
            }

        }
        // Every path above assigns mStatus, so exactly one case runs.
        switch (mStatus) {
            case 1://没有分数
                rl_selfread_score_main.setBackgroundResource(R.drawable.selfread_new_bkwrong);
                rl_selfread_score_jiangbei.setBackgroundResource(R.drawable.selfread_new_score0);
                btn_selfread_score_next3.setVisibility(View.VISIBLE);
                tv_selfread_score_jiangbei.setVisibility(View.VISIBLE);
                break;

            case 2://Excellent
                rl_selfread_score_main.setBackgroundResource(R.drawable.selfread_new_bkright);
                ll_selfread_score.setVisibility(View.VISIBLE);
                rl_selfread_score_jiangbei.setBackgroundResource(R.drawable.selfread_new_excellent);
                tv_selfread_score_jiangbei.setVisibility(View.GONE);
                break;
            case 3:
                rl_selfread_score_main.setBackgroundResource(R.drawable.selfread_new_bkright);
                btn_selfread_score_next2.setVisibility(View.VISIBLE);
                rl_selfread_score_jiangbei.setBackgroundResource(R.drawable.selfread_new_excellent);
                tv_selfread_score_jiangbei.setVisibility(View.GONE);
                break;

            case 4://Good
                rl_selfread_score_main.setBackgroundResource(R.drawable.selfread_new_bkright);
                ll_selfread_score.setVisibility(View.VISIBLE);
                rl_selfread_score_jiangbei.setBackgroundResource(R.drawable.selfread_new_good);
                tv_selfread_score_jiangbei.setVisibility(View.GONE);
                break;
            case 5:
                rl_selfread_score_main.setBackgroundResource(R.drawable.selfread_new_bkright);
                btn_selfread_score_next2.setVisibility(View.VISIBLE);
                rl_selfread_score_jiangbei.setBackgroundResource(R.drawable.selfread_new_good);
                tv_selfread_score_jiangbei.setVisibility(View.GONE);
                break;

            // For Average and Poor with id below 2, the listen-next button is hidden, so the retry
            // control is the way forward.
            case 6://Average
                rl_selfread_score_main.setBackgroundResource(R.drawable.selfread_new_bkwrong);
                ll_selfread_score.setVisibility(View.VISIBLE);
                rl_selfread_score_jiangbei.setBackgroundResource(R.drawable.selfread_new_average);
                tv_selfread_score_jiangbei.setVisibility(View.GONE);
                btn_record_listen_next.setVisibility(View.GONE);
                break;

            case 7:
                rl_selfread_score_main.setBackgroundResource(R.drawable.selfread_new_bkwrong);
                btn_selfread_score_next2.setVisibility(View.VISIBLE);
                rl_selfread_score_jiangbei.setBackgroundResource(R.drawable.selfread_new_average);
                tv_selfread_score_jiangbei.setVisibility(View.GONE);
                break;

            // Poor with id below 2 also swaps the retry button's background to the
            // selfread_new_again2 art.
            case 8://Poor
                rl_selfread_score_main.setBackgroundResource(R.drawable.selfread_new_bkwrong);
                ll_selfread_score.setVisibility(View.VISIBLE);
                rl_selfread_score_jiangbei.setBackgroundResource(R.drawable.selfread_new_poor);
                tv_selfread_score_jiangbei.setVisibility(View.GONE);
                btn_record_listen_next.setVisibility(View.GONE);
                btn_selfread_score_again.setBackgroundResource(R.drawable.selfread_new_again2);
                break;
            case 9:
                rl_selfread_score_main.setBackgroundResource(R.drawable.selfread_new_bkwrong);
                btn_selfread_score_next2.setVisibility(View.VISIBLE);
                rl_selfread_score_jiangbei.setBackgroundResource(R.drawable.selfread_new_poor);
                tv_selfread_score_jiangbei.setVisibility(View.GONE);
                break;
        }


        btn_selfread_score_again.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                lis.onReVoiceAgain(id);//重录的时候调用
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        btn_record_listen_next.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                lis.onSubmit(id);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        btn_selfread_score_next2.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                lis.onSubmit(id);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Here the no-score button asks for a re-record through onReVoiceAgain(id), unlike
        // ShowAnswerTimeDialog2.
        btn_selfread_score_next3.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                lis.onReVoiceAgain(id);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        replayrecord_selfread_click.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                lis.onReplayVoice(replayrecord_selfread_click);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return mdialog;
    }

    /**
     * Single-action notice on the two-button layout: cancel and its spacer are hidden, and confirm
     * returns to MainActivity and pops this activity with false.
     */
    public static AlertDialog ToastDialog(Activity activity, String cont) {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setCanceledOnTouchOutside(false);
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
        window.setContentView(R.layout.dialog_center);

        MyTextView tvText = (MyTextView) window.findViewById(R.id.tv_title);
        tvText.setText(cont);

        MyTextView mtv = (MyTextView) window.findViewById(R.id.tv_content);
        mtv.setVisibility(View.GONE);

        Button button = (Button) window.findViewById(R.id.bt_cancel);
        button.setText("取消");
        final Space space = (Space) window.findViewById(R.id.space);
        // Hiding the spacer with the button lets the confirm button take the freed width instead
        // of leaving a gap.
        space.setVisibility(View.GONE);
        button.setVisibility(View.GONE);
        button.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        Button button_ok = (Button) window.findViewById(R.id.bt_confirm);
        button_ok.setText("确定");
        button_ok.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                Intent mIntent = new Intent(activity, MainActivity.class);
                activity.startActivity(mIntent);
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                MyActivityManager.getInstance().popOneActivity(activity, false);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        return alertDialog;
    }


    /**
     * Colors the status bar of the activity's own window on API 21 and above; on older versions
     * nothing happens. Exceptions, such as an unknown color resource, are printed and swallowed.
     */
    public static void setWindowStatusBarColor(Activity activity, int colorResId) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                // The window must draw system bar backgrounds for setStatusBarColor to have any
                // effect.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(activity.getResources().getColor(colorResId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finish notice for a story, 3/5 screen height with a tablet layout. Its one button calls
     * onSubmit with the constant 111 and the story number, then dismisses. Back is blocked.
     */
    public static AlertDialog ShowKuoReadFinishDialog1(final Activity activity,final String _NewStoryNo,
            final OnKuoAnswertimeClickListener lis) throws Exception {
        AlertDialog mdialog = new AlertDialog.Builder(activity).create();
        final Window dialogWindow = mdialog.getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        mdialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        mdialog.show();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = CommonUtil.getScreenInfo(activity).getWidth();
        lp.height = CommonUtil.getScreenInfo(activity).getHeight() * 3 / 5;
        Log.e("1111", " lp.height:" + lp.height);
        dialogWindow.setAttributes(lp);
        if (Utils.isTabletDevice(activity)) {
            dialogWindow.setContentView(R.layout.dialog_kuo_finishtime_pad);
            mdialog.setCanceledOnTouchOutside(false);
        } else {
            dialogWindow.setContentView(R.layout.dialog_kuo_finishtime);
            mdialog.setCanceledOnTouchOutside(false);
        }
        final AlertDialog dialog = mdialog;

        RelativeLayout btn_selfread_score_next = (RelativeLayout) dialogWindow.findViewById(R.id.btn_selfread_score_next2);
        btn_selfread_score_next.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // The same constant 111 is passed by every button in both story dialogs.
                int ret=111;
                lis.onSubmit(ret,_NewStoryNo);
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        return mdialog;
    }


    /**
     * Lesson-end panel for a story with two buttons: again calls onReVoiceAgain(111, _NewStoryNo)
     * and next calls onSubmit(111, _NewStoryNo), each before dismissing. Back is blocked and
     * outside touches are ignored.
     */
    public static AlertDialog ShowKuoReadFinishDialog2(final Activity activity,final String _NewStoryNo,
            final OnKuoAnswertimeClickListener lis) throws Exception {
        AlertDialog mdialog = new AlertDialog.Builder(activity).create();
        final Window dialogWindow = mdialog.getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        mdialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        mdialog.show();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = CommonUtil.getScreenInfo(activity).getWidth();
        lp.height = CommonUtil.getScreenInfo(activity).getHeight() * 3 / 5;
        Log.e("1111", " lp.height:" + lp.height);
        dialogWindow.setAttributes(lp);
        if (Utils.isTabletDevice(activity)) {
            dialogWindow.setContentView(R.layout.dialog_kuo_lessiontime_pad);
            mdialog.setCanceledOnTouchOutside(false);
        } else {
            dialogWindow.setContentView(R.layout.dialog_kuo_lessiontime);
            mdialog.setCanceledOnTouchOutside(false);
        }
        final AlertDialog dialog = mdialog;


        RelativeLayout btn_selfread_score_again = (RelativeLayout) dialogWindow.findViewById(R.id.btn_selfread_score_again);//重读的按钮
        RelativeLayout btn_record_listen_next = (RelativeLayout) dialogWindow.findViewById(R.id.btn_record_listen_next);//下一题的按钮

        btn_selfread_score_again.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                int ret=111;
                lis.onReVoiceAgain(ret,_NewStoryNo);//重录的时候调用
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        btn_record_listen_next.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                int ret=111;
                lis.onSubmit(ret,_NewStoryNo);
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        return mdialog;
    }

    /**
     * Same rating and id status matrix and buttons as ShowSelfReadAnswerTimeDialog2: zero score
     * gives status 1, the four rating groups give 2–9 with the odd value for id 2 or more. Even
     * statuses show the score group and odd ones only the next button. Back is blocked and outside
     * touches are ignored.
     */
    public static AlertDialog ShowSelfReadAnswerTimeDialog3(final Activity activity, final int id, final int score, String title, final int score0to10, final String rating,final OnVoiceAnswertimeClickListener lis) throws Exception {
        AlertDialog mdialog = new AlertDialog.Builder(activity).create();
        final Window dialogWindow = mdialog.getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        mdialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        mdialog.show();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = CommonUtil.getScreenInfo(activity).getWidth();
        lp.height = CommonUtil.getScreenInfo(activity).getHeight() * 3 / 5;
        Log.e("1111", " lp.height:" + lp.height);
        dialogWindow.setAttributes(lp);
        if (Utils.isTabletDevice(activity)) {
            dialogWindow.setContentView(R.layout.dialog_voice_answertime2_pad);
            mdialog.setCanceledOnTouchOutside(false);
        } else {
            dialogWindow.setContentView(R.layout.dialog_voice_answertime2);
            mdialog.setCanceledOnTouchOutside(false);
        }
        final AlertDialog dialog = mdialog;


        RelativeLayout rl_selfread_score_main = (RelativeLayout) dialogWindow.findViewById(R.id.rl_selfread_score_main);//整体的布局
        RelativeLayout rl_selfread_score_jiangbei = (RelativeLayout) dialogWindow.findViewById(R.id.rl_selfread_score_jiangbei);//奖杯图供

        LinearLayout ll_selfread_score = (LinearLayout) dialogWindow.findViewById(R.id.ll_selfread_score);//跟luo读的布局
        RelativeLayout btn_selfread_score_again = (RelativeLayout) dialogWindow.findViewById(R.id.btn_selfread_score_again);//重读的按钮

        RelativeLayout btn_record_listen_next = (RelativeLayout) dialogWindow.findViewById(R.id.btn_record_listen_next);//下一题的按钮

        RelativeLayout btn_selfread_score_next2 = (RelativeLayout) dialogWindow.findViewById(R.id.btn_selfread_score_next2);
        RelativeLayout btn_selfread_score_next3 = (RelativeLayout) dialogWindow.findViewById(R.id.btn_selfread_score_next3);
        MyTextView tv_selfread_score_jiangbei = (MyTextView) dialogWindow.findViewById(R.id.txt_selfread_score_jiangbei);//没有分数

        final RelativeLayout replayrecord_selfread_click = (RelativeLayout) dialogWindow.findViewById(R.id.replayrecord_selfread_click);//重播

        ll_selfread_score.setVisibility(View.GONE);
        btn_selfread_score_next2.setVisibility(View.GONE);
        btn_selfread_score_next3.setVisibility(View.GONE);
        tv_selfread_score_jiangbei.setVisibility(View.GONE);
        int mStatus;
        // The score check runs first, so a zero score shows the no-score art whatever the rating
        // says.
        if (score == 0) {
            replayrecord_selfread_click.setVisibility(View.GONE);//重播的布局
            mStatus = 1;
        } else {
            replayrecord_selfread_click.setVisibility(View.VISIBLE);//重播的布局
            if ("Excellent".equals(rating)) {
                if (id >= 2) {
                    mStatus = 3;
                } else {
                    mStatus = 2;
                }
            } else if ("Good".equals(rating)) {
                if (id >= 2) {
                    mStatus = 5;
                } else {
                    mStatus = 4;
                }
            } else if ("Average".equals(rating)) {
                if (id >= 2) {
                    mStatus = 7;
                } else {
                    mStatus = 6;
                }
            } else {
                if (id >= 2) {
                    mStatus = 9;
                } else {
                    mStatus = 8;
                }
            }

        }
        // As in the sibling method, only statuses 6 and 8 hide the listen-next button, and only 8
        // swaps the retry art.
        switch (mStatus) {
            case 1://没有分数
                rl_selfread_score_main.setBackgroundResource(R.drawable.selfread_new_bkwrong);
                rl_selfread_score_jiangbei.setBackgroundResource(R.drawable.selfread_new_score0);
                btn_selfread_score_next3.setVisibility(View.VISIBLE);
                tv_selfread_score_jiangbei.setVisibility(View.VISIBLE);
                break;

            case 2://Excellent
                rl_selfread_score_main.setBackgroundResource(R.drawable.selfread_new_bkright);
                ll_selfread_score.setVisibility(View.VISIBLE);
                rl_selfread_score_jiangbei.setBackgroundResource(R.drawable.selfread_new_excellent);
                tv_selfread_score_jiangbei.setVisibility(View.GONE);
                break;
            case 3:
                rl_selfread_score_main.setBackgroundResource(R.drawable.selfread_new_bkright);
                btn_selfread_score_next2.setVisibility(View.VISIBLE);
                rl_selfread_score_jiangbei.setBackgroundResource(R.drawable.selfread_new_excellent);
                tv_selfread_score_jiangbei.setVisibility(View.GONE);
                break;

            case 4://Good
                rl_selfread_score_main.setBackgroundResource(R.drawable.selfread_new_bkright);
                ll_selfread_score.setVisibility(View.VISIBLE);
                rl_selfread_score_jiangbei.setBackgroundResource(R.drawable.selfread_new_good);
                tv_selfread_score_jiangbei.setVisibility(View.GONE);
                break;
            case 5:
                rl_selfread_score_main.setBackgroundResource(R.drawable.selfread_new_bkright);
                btn_selfread_score_next2.setVisibility(View.VISIBLE);
                rl_selfread_score_jiangbei.setBackgroundResource(R.drawable.selfread_new_good);
                tv_selfread_score_jiangbei.setVisibility(View.GONE);
                break;

            case 6://Average
                rl_selfread_score_main.setBackgroundResource(R.drawable.selfread_new_bkwrong);
                ll_selfread_score.setVisibility(View.VISIBLE);
                rl_selfread_score_jiangbei.setBackgroundResource(R.drawable.selfread_new_average);
                tv_selfread_score_jiangbei.setVisibility(View.GONE);
                btn_record_listen_next.setVisibility(View.GONE);
                break;

            case 7:
                rl_selfread_score_main.setBackgroundResource(R.drawable.selfread_new_bkwrong);
                btn_selfread_score_next2.setVisibility(View.VISIBLE);
                rl_selfread_score_jiangbei.setBackgroundResource(R.drawable.selfread_new_average);
                tv_selfread_score_jiangbei.setVisibility(View.GONE);
                break;

            case 8://Poor
                rl_selfread_score_main.setBackgroundResource(R.drawable.selfread_new_bkwrong);
                ll_selfread_score.setVisibility(View.VISIBLE);
                rl_selfread_score_jiangbei.setBackgroundResource(R.drawable.selfread_new_poor);
                tv_selfread_score_jiangbei.setVisibility(View.GONE);
                btn_record_listen_next.setVisibility(View.GONE);
                btn_selfread_score_again.setBackgroundResource(R.drawable.selfread_new_again2);
                break;
            case 9:
                rl_selfread_score_main.setBackgroundResource(R.drawable.selfread_new_bkwrong);
                btn_selfread_score_next2.setVisibility(View.VISIBLE);
                rl_selfread_score_jiangbei.setBackgroundResource(R.drawable.selfread_new_poor);
                tv_selfread_score_jiangbei.setVisibility(View.GONE);
                break;
        }


        btn_selfread_score_again.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                lis.onReVoiceAgain(id);//重录的时候调用
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        btn_record_listen_next.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                lis.onSubmit(id);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        btn_selfread_score_next2.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                lis.onSubmit(id);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The no-score button dismisses and requests a re-record through onReVoiceAgain(id).
        btn_selfread_score_next3.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                lis.onReVoiceAgain(id);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        replayrecord_selfread_click.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                lis.onReplayVoice(replayrecord_selfread_click);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return mdialog;
    }


    /**
     * Share-rules panel 4/5 of the screen tall showing a fixed multi-line rules text; its one
     * button only dismisses. Back is blocked and outside touches are ignored.
     */
    public static AlertDialog ShowShareGuizeDialog(final Activity activity) throws Exception {
        AlertDialog mdialog = new AlertDialog.Builder(activity).create();
        final Window dialogWindow = mdialog.getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        mdialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        mdialog.show();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = CommonUtil.getScreenInfo(activity).getWidth();
        lp.height = CommonUtil.getScreenInfo(activity).getHeight() * 4 / 5;
        Log.e("1111", " lp.height:" + lp.height);
        dialogWindow.setAttributes(lp);
        // Both branches set the same layout, so the tablet check changes nothing here.
        if (Utils.isTabletDevice(activity)) {
            dialogWindow.setContentView(R.layout.dialog_share_guize);
            mdialog.setCanceledOnTouchOutside(false);
        } else {
            dialogWindow.setContentView(R.layout.dialog_share_guize);
            mdialog.setCanceledOnTouchOutside(false);
        }
        final AlertDialog dialog = mdialog;

        RelativeLayout btn_selfread_score_next = (RelativeLayout) dialogWindow.findViewById(R.id.btn_selfread_score_next2);

        MyTextView tv_content = (MyTextView) dialogWindow.findViewById(R.id.tv_content);
        tv_content.setText("1.测评报告首次分享即奖励1个金豆;\n2.每当有好友通过您分享的二维码填写\n信息领取体验课系统奖励您3个金豆\n3.每当有好友缴费成为Lily英语正式学\n员即奖励10个金豆");
        btn_selfread_score_next.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        return mdialog;
    }
}
