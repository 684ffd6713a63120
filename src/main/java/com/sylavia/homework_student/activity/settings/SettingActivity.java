/*
 * Runs the settings screen. Rows open the help-center web page, feedback, about, and
 * change-password screens, and the clear-cache row wipes cached media and saved playback progress,
 * then refreshes the size label. A switch stores the "wifi" prompt setting in the setting
 * preferences, where it defaults to on. Clicks on rows and the switch send analytics events, and
 * every click goes through Sensors auto-tracking at the end of onClick.
 */
package com.sylavia.homework_student.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.activity.ChangeActivity;
import com.sylavia.homework_student.activity.HtmlActivity;
import com.sylavia.homework_student.utils.DataCleanManager;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.IToast;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.SensorDataUtil;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.widget.MyTextView;
import com.sylavia.homework_student.widget.SwitchView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * @desc 设置页面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private MyTextView tv_back;
    private LinearLayout ll_helpCenter;
    private LinearLayout ll_feedback;
    private LinearLayout ll_clearCache;
    private LinearLayout ll_wifi;
    private MyTextView tv_cache;
    private LinearLayout ll_safe;
    private LinearLayout ll_about;

    private SwitchView switchView;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_setting);
        initView();
    }

    private void initView() {
        tv_back = (MyTextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);

        ll_helpCenter = (LinearLayout) findViewById(R.id.ll_helpcenter);
        ll_feedback = (LinearLayout) findViewById(R.id.ll_feedback);
        ll_clearCache = (LinearLayout) findViewById(R.id.ll_clearCache);
        ll_wifi = (LinearLayout) findViewById(R.id.ll_wifi);
        ll_safe = (LinearLayout) findViewById(R.id.ll_safe);
        ll_about = (LinearLayout) findViewById(R.id.ll_about);
        ll_helpCenter.setOnClickListener(this);
        ll_feedback.setOnClickListener(this);
        ll_clearCache.setOnClickListener(this);
        ll_wifi.setOnClickListener(this);
        ll_safe.setOnClickListener(this);
        ll_about.setOnClickListener(this);

        tv_cache = (MyTextView) findViewById(R.id.tv_cache);
        // If reading the cache size throws, the label keeps whatever text the layout gave it.
        try {
            tv_cache.setText(DataCleanManager.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        switchView = (SwitchView) findViewById(R.id.switchButton);
        // Defaults to true when the preference was never saved, so the switch starts on for new
        // installs.
        boolean must = SharedPreferencesUtil.getSettingPreference(this).getBoolean("wifi", true);
        switchView.setOpened(must);
        switchView.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View v) {
                // The switch is moved before the preference is written, so the visible state
                // changes even if the later steps fail.
                switchView.toggleSwitch(4);
                SensorDataUtil.getInstance().sensorButtonClick("设置","非WiFi环境每次提示打开");
                // commit() writes synchronously, so a read right after this sees the new value.
                SharedPreferencesUtil.putSettingPreference(SettingActivity.this, "wifi", true).commit();
            }

            @Override
            public void toggleToOff(View v) {
                switchView.toggleSwitch(1);
                SensorDataUtil.getInstance().sensorButtonClick("设置","非WiFi环境每次提示关闭");
                SharedPreferencesUtil.putSettingPreference(SettingActivity.this, "wifi", false).commit();

            }
        });


    }

    //数据埋点
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back://消掉当前页面
                MyActivityManager.getInstance().popOneActivity(this, true);
                break;
            case R.id.ll_helpcenter://帮助中心
                HtmlActivity.jump2this(this, HttpUtil.HELP_CENTER, "帮助中心");
                break;
            case R.id.ll_feedback: //意见反馈
                SensorDataUtil.getInstance().sensorButtonClick("设置","用户反馈");
                startActivity(new Intent(this, FeedBackActivity.class));
                // The transition call must follow startActivity directly to apply to that launch.
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.ll_about:
                SensorDataUtil.getInstance().sensorButtonClick("设置","关于我们");
                startActivity(new Intent(this, AboutUsActivity.class));
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.ll_clearCache:  //清除缓存
                // All clearing steps share one try block, so if any step throws, the remaining
                // deletions, the label refresh and the toast are all skipped.
                try {
                    DataCleanManager.clearAllCache(this);
                    DeleteAllSelfReadfiles();   //删除自读音频
                    DeleteAllfiles();  //删除课内音频视频
                    DeleteAllKuoReadfiles();  //删除拓展视频音频
                    DeleteAllZaixianfiles();  //删除在线测评音频

                    //删除保存的.xml进度文件数据
                    SharedPreferencesUtil.ClearVoiceProgressPreference(this).commit();
                    SharedPreferencesUtil.ClearSelfReadProgressPreference(this).commit();
                    SharedPreferencesUtil.ClearKuoReadProgressPreference(this).commit();
                    SharedPreferencesUtil.ClearZaixianProgressPreference(this).commit();

                    // Recomputed after deletion, so the label shows what is left rather than the
                    // old size.
                    tv_cache.setText(DataCleanManager.getTotalCacheSize(SettingActivity.this));
                    IToast.showCenter(this, "缓存清除完成");


                    // Measured after clearing, so the analytics event gets the remaining size, not
                    // the amount freed.
                    double cacheSize = DataCleanManager.getTotalCacheSize2(this);
                    SensorDataUtil.getInstance().sensorclearCache(cacheSize);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ll_safe:  //安全密码
                SensorDataUtil.getInstance().sensorButtonClick("设置","修改密码");
                startActivity(new Intent(this, ChangeActivity.class));
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                //删除这个页面
                this.finish();
                break;
        }
        // Runs for every click, including ll_safe after finish() has already been called.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


}
