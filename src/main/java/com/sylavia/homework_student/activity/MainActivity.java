/*
 * Hosts the app's main screen: three pages (study, rank, personal) in a ViewPager tied to a bottom
 * TabLayout with custom icon tabs, above a cloud banner that scrolls on its own. onCreate builds
 * everything through initViews, which also registers a receiver for the "jpush" broadcast action
 * and starts a notice request whose success may open an HTML message page. The field curTag is set
 * in onPageSelected and read in onResume, so that only the visible page is refreshed. Pressing
 * Back twice within two seconds finishes all activities through MyActivityManager.
 */
package com.sylavia.homework_student.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sylavia.homework_student.Interface.OnDialogClickListener;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.settings.MsgCenterActivity;
import com.sylavia.homework_student.adapter.FragmentAdapter;
import com.sylavia.homework_student.adapter.MyFragmentPagerAdapter;
import com.sylavia.homework_student.fragment.PersonalFragment;
import com.sylavia.homework_student.fragment.RankFragment;
import com.sylavia.homework_student.fragment.StudyFragment;
import com.sylavia.homework_student.model.NoticeMsgInfo;
import com.sylavia.homework_student.model.WorkPaperHeaderItem;
import com.sylavia.homework_student.receiver.TelephonyStateChangeReceiver;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.IToast;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.MyCommonCallback;
import com.sylavia.homework_student.utils.SensorDataUtil;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.utils.StatusBarUtil;
import com.sylavia.homework_student.widget.AutoScrollHorizontalScrollView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * Implements OnPageChangeListener so that the pager reports page switches here; onClick only
 * forwards clicks to analytics tracking.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private LinearLayout mHeadview;
    /**
     * These indexes must match the order in which initViews adds the fragments and the labels that
     * new_tab gives to tabs 0, 1 and 2.
     */
    private static final int TAGSTUDY = 0;//定义三个标志分别为下标
    private static final int TAGRANK = 1;
    private static final int TAGPERSION = 2;
    private StudyFragment studyFragment;//声明三个Fragment
    private RankFragment rankFragment;
    private PersonalFragment personalFragment;
    private List<Fragment> fragments;
    private ViewPager viewPager;
    private MyFragmentPagerAdapter adapter;
    /**
     * Starts at 0 because the study page is the pager's first page, and changes only in
     * onPageSelected; onResume compares it with the literals 0 and 2.
     */
    private int curTag = 0;
    private List<String> tabtitle;
    /**
     * Starts at 0, so the first Back press always gives a gap above 2000 ms and shows the prompt
     * instead of exiting.
     */
    private long exitTime;
    WorkPaperHeaderItem longAudioItem, shortAudioItem;
    private TabLayout tab;
    private String englishName;
    private ImageView iv_cover;
    private AutoScrollHorizontalScrollView scrollView;
    /**
     * Created and registered in initViews during onCreate and unregistered in onDestroy, so each
     * instance removes the receiver it added.
     */
    private BroadcastReceiver mJpushReceiver;
    //接口回调
    private OnDialogClickListener mListener;
    //来电检测监听器
    private TelephonyStateChangeReceiver mTelephonyReceiver;

    // 弹框资源
    private PopupWindow firstPop;
    private View pop_view, mainview;
    private TextView first_content, first_name, first_num;
    private Button first_pop_yes;

    private String goldContent;
    private int amount;
    private int rewardId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainview = LayoutInflater.from(this).inflate(R.layout.activity_main, null);
        setContentView(R.layout.activity_main);
        // 沉浸式
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setTranslucentStatus(this);
        // When setStatusBarDarkTheme reports false, the bar gets a translucent black colour with
        // alpha 0x55 instead.
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }
        // Must run before onResume, because onResume calls scrollView.startAutoScroll and
        // scrollView is assigned here.
        this.initViews();
        //标记已不是首次启动
        SharedPreferences sp = getSharedPreferences("first_pref",
                MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("isFirstIn", false);
        // commit() writes the flag synchronously before onCreate returns, unlike apply().
        edit.commit();

    }


    /**
     * onResume()调用刷新
     */
    protected void onResume() {
        super.onResume();
        // Only the visible page is refreshed: the study page reloads gold, the personal page
        // refreshes, and the rank page gets nothing.
        if (studyFragment != null && curTag == 0) {
            studyFragment.refreshGold();
        }
        if (personalFragment != null && curTag == 2) {
            personalFragment.refresh();
        }
        // Paired with stopAutoScroll in onStop, so the banner animates only while the screen is
        // visible.
        scrollView.startAutoScroll();
        // Opened from a push: the message centre opens once, so the extra is taken off the intent.
        if (getIntent().hasExtra("from")) {
            getIntent().removeExtra("from");
            startActivity(new Intent(this, MsgCenterActivity.class));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyActivityManager.getInstance().finishBeforeMain();
    }

    @Override
    protected void onStop() {
        super.onStop();
        scrollView.stopAutoScroll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //activity销毁
        unregisterReceiver(mJpushReceiver);
    }


    /**
     * @Description 接受从其他activity传过来的信息，主要接收从考试界面
     */
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (studyFragment != null) {
            // An intent carrying paperId 42 gives closeExam(true, 42); one without it gives
            // closeExam(false, 0).
            boolean hasPid = intent.hasExtra("paperId");
            studyFragment.closeExam(hasPid, hasPid ? intent.getIntExtra("paperId", 0) : 0);
        }
    }

    private void initViews() {
        mHeadview = (LinearLayout) findViewById(R.id.headview);
        pop_view = LayoutInflater.from(this).inflate(R.layout.first_pop, null);
        first_content = (TextView) pop_view.findViewById(R.id.first_content);
        first_name = (TextView) pop_view.findViewById(R.id.first_name);
        first_num = (TextView) pop_view.findViewById(R.id.first_num);
        first_pop_yes = (Button) pop_view.findViewById(R.id.first_pop_yes);
        //底部tab布局
        tab = (TabLayout) findViewById(R.id.tab);
        viewPager = (ViewPager) findViewById(R.id.vp_main);
        iv_cover = (ImageView) findViewById(R.id.iv_cover);
        fragments = new ArrayList<>();
        //初始化三个布局
        studyFragment = new StudyFragment();
        rankFragment = new RankFragment();
        personalFragment = new PersonalFragment();
        //加入集合
        fragments.add(studyFragment);
        fragments.add(rankFragment);
        fragments.add(personalFragment);
        //隐藏tab的下划线
        tab.setSelectedTabIndicatorHeight(0);
        FragmentAdapter mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments, this);
        viewPager.setAdapter(mFragmentAdapter);
        // setupWithViewPager creates the tabs from the adapter, so new_tab must come after it, or
        // getTabAt would find no tabs to customise.
        tab.setupWithViewPager(viewPager);
        // 三个fragment一直显示，预加载
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(this);
        new_tab();// 更改tab的布局样式
        // 走马灯
        scrollView = (AutoScrollHorizontalScrollView) findViewById(R.id.autoScroll);
        // The decoded bitmap becomes the banner's content; the settings below fix a slow, cycling
        // scroll that the user cannot drag.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.yunbeijing); // 原数据，Bitmap对象
        scrollView.setShowContent(bitmap);
        scrollView.setSpeed(AutoScrollHorizontalScrollView.Speed.slow);//设置播放速度
        scrollView.setShowWay(AutoScrollHorizontalScrollView.ShowWay.cycle);//设置连续播放
        scrollView.setDerection(false);//设置滚动方向
        scrollView.setTouchable(false);//禁止拖动
        //Jpush广播，收到后跳转消息中心
        mJpushReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                startActivity(new Intent(MainActivity.this, MsgCenterActivity.class));
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        };
        // The request is asynchronous; any resulting HtmlMsgActivity opens later, from the
        // callback.
        getMsgNotice();// 获取资讯通知

        registerReceiver(mJpushReceiver, new IntentFilter("jpush"));

        try {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                }
            }, 700);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Falls back to an empty string when no userId is stored, and that value is still passed
        // to both Sensors calls.
        String userId = SharedPreferencesUtil.getLoginPreference(this).getString("userId", "");
        Log.i("login", "sp获取的userid" + userId);
        // 神策登录及用户属性
        SensorDataUtil.getInstance().sensorLogin(userId);
        SensorDataUtil.getInstance().sensorProfileSet(userId);
        tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @SensorsDataInstrumented
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Maps each tab position to a Sensors button-click event under the "导航" category;
                // positions outside 0–2 record nothing.
                switch (tab.getPosition()) {
                    case 0:
                        SensorDataUtil.getInstance().sensorButtonClick("导航", "学习");
                        break;
                    case 1:
                        SensorDataUtil.getInstance().sensorButtonClick("导航", "排行榜");
                        break;
                    case 2:
                        SensorDataUtil.getInstance().sensorButtonClick("导航", "个人中心");
                        break;
                    default:
                        break;
                }
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
    }


    /**
     * @Description 调用getTabAt（）得到tab，之后调用这个方法去自定义Tab中内容,然后设置自定义布局
     */
    private void new_tab() {
        // Gives one custom view per fragment: index 0 is "首页", 1 is "排行", and every later index
        // gets "我的".
        for (int i = 0; i < fragments.size(); i++) {
            TabLayout.Tab itemtab = tab.getTabAt(i);
            if (i == 0) {
                itemtab.setCustomView(tab_icon("首页", R.drawable.select_first));
            } else if (i == 1) {
                itemtab.setCustomView(tab_icon("排行", R.drawable.select_paihang));
            } else {
                itemtab.setCustomView(tab_icon("我的", R.drawable.select_mine));
            }
        }
    }

    /**
     * @Description 获取自定义布局（tab）
     */
    private View tab_icon(String string, int resource) {
        // A fresh icon_view is inflated on each call, so every tab owns its own text and icon
        // views.
        View view = LayoutInflater.from(this).inflate(R.layout.icon_view, null);
        TextView item_tab = (TextView) view.findViewById(R.id.tabtext);
        item_tab.setText(string);
        ImageView item_img = (ImageView) view.findViewById(R.id.tabicon);
        item_img.setImageResource(resource);
        return view;
    }


    // 按两次退出程序
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never reaches super here, so the default finish is skipped and exit() decides
        // between prompting and quitting.
        if (keyCode == KeyEvent.KEYCODE_BACK)  // 表示按下返回键
        {
            exit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void exit() {
        // With a first press at 10000 ms, the gap of 10000 exceeds 2000, so the toast shows and
        // exitTime becomes 10000. A press at 11500 gives 1500 and finishes all activities. A press
        // at 12500 instead gives 2500, which prompts again and resets the timer.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            IToast.showCenter(this, "再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            MyActivityManager.getInstance().finishAllActivity();
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onPageSelected(int position) {
        switch (position) {
            case TAGSTUDY:
                curTag = TAGSTUDY;
                if (studyFragment != null) {
                    studyFragment.getInitData();
                    studyFragment.getInitLieBiao();
                    SensorDataUtil.getInstance().sensorButtonClick("导航", "学习");
                }
                break;

            case TAGRANK:
                curTag = TAGRANK;
                // The try block covers only the analytics call for the rank page.
                try {
                    if (rankFragment != null) {
                        SensorDataUtil.getInstance().sensorButtonClick("导航", "排行榜");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case TAGPERSION:
                curTag = TAGPERSION;
                if (personalFragment != null) {
                    personalFragment.refresh();
                    SensorDataUtil.getInstance().sensorButtonClick("导航", "个人中心");
                }
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }


    /**
     * Posts the stored userId and token (empty strings if absent) to HttpUtil.NOTICE and opens an
     * active notice page. It works only from the success callback, so nothing happens when the
     * request fails.
     */
    private void getMsgNotice() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", SharedPreferencesUtil.getLoginPreference(this).getString("userId", ""));
        map.put("token", SharedPreferencesUtil.getLoginPreference(MainActivity.this).getString("token", ""));
        RequestParams params = new RequestParams(HttpUtil.NOTICE);
        HttpUtil.getInstance().post(this, params, map, new MyCommonCallback(MainActivity.this) {

            @Override
            public void onSuccess(String result) {
                Log.i("notic", "onSuccess: " + result);
                NoticeMsgInfo info = JSON.parseObject(result, NoticeMsgInfo.class);
                // A header status of 0 is taken as success; a page opens only when the body also
                // flags informationStatus as true.
                if (info.getHeader().getStatus() == 0) {
                    if (info.getBody().isInformationStatus()) {
                        try {
                            Intent intent = new Intent(MainActivity.this, HtmlMsgActivity.class);
                            String msgUrl = info.getBody().getInformationUrl();
                            intent.putExtra("msgid", info.getBody().getInformationId());
                            // Concatenating with "" always makes the extra a String, so a null URL
                            // arrives as the text "null".
                            intent.putExtra("url", "" + msgUrl);
                            startActivity(intent);
                            // Opens the notice with the bottom-dialog enter and exit animations,
                            // so it slides in like a sheet.
                            overridePendingTransition(R.anim.bottom_dialog_enter, R.anim.bottom_dialog_exit);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
