/*
 * Shows recorded lesson audio in three pages: oral, read and local. The pages sit in a pager that
 * only the three header buttons switch. At start, if there is no network, the oral and read pages
 * are built with empty lists. Otherwise the list is fetched from LIST_AUDIOS with the login
 * values, and separate() sorts the items into the two page lists. Both paths fill the same
 * fragment, list and adapter fields, create each one only once, and add the pages in the order
 * oral, read, local. onClick relies on that order, with indices 0, 1 and 2 matching the buttons.
 */
package com.sylavia.homework_student.activity.otherhomework;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.adapter.MyFragmentPagerAdapter;
import com.sylavia.homework_student.model.lessonAudio.ListAudios;
import com.sylavia.homework_student.model.lessonAudio.ListAudiosBody;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.MyCommonCallback;
import com.sylavia.homework_student.utils.NetWorkUtil;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.widget.MagicTextView;
import com.sylavia.homework_student.widget.MyTextView;
import com.sylavia.homework_student.widget.NoScrollViewPager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 录音
 */

public class LILYRecordListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Swipes are not expected to change pages, since only onClick calls setCurrentItem.
     */
    private NoScrollViewPager mViewPager;
    private MyTextView tv_back;
    /**
     * The three tab buttons: setButtonHeight sizes them, and onClick restyles them to mark the
     * active page.
     */
    private MagicTextView tv_oral;
    private MagicTextView tv_read;
    private MagicTextView tv_local;

    /**
     * Each list is created lazily and holds classroom items first, then standard items; separate
     * appends to it on every call.
     */
    private ArrayList<ListAudiosBody> oralList;
    private ArrayList<ListAudiosBody> readList;

    /**
     * The last parsed server reply, kept as a field.
     */
    private ListAudios listAudios;
    /**
     * Pages in pager order; rebuilt on each build, but only the first build reaches the adapter.
     */
    private List<Fragment> fragments;
    /**
     * Each fragment is created once and reused by later calls to separate or getAudioListLocal.
     */
    private LILYRecordListFragment firstFragment;
    private LILYRecordListFragment secondFragment;
    private LILYRecordLocalFragment localFragment;
    /**
     * Set on the pager only the first time, so later builds keep the first page set.
     */
    private MyFragmentPagerAdapter myFragmentPagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lily_record_list);
        init();
    }

    private void init() {
        // Runs first so the button listeners and resize posts exist whichever loading path
        // follows.
        setButtonHeight();
        mViewPager = (NoScrollViewPager) findViewById(R.id.viewPager);
        tv_back = (MyTextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);

        // Offline, the local page stays usable; an exception while building pages is only logged.
        if (!NetWorkUtil.isNetworkAvailable(this)) {//网络没有连接,以空列表加载页面
            try {
                getAudioListLocal();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            getAudioList();
        }
    }

    private void getAudioList() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", SharedPreferencesUtil.getLoginPreference(LILYRecordListActivity.this).getString("userId", ""));
        map.put("token", SharedPreferencesUtil.getLoginPreference(LILYRecordListActivity.this).getString("token", ""));
        RequestParams params = new RequestParams(HttpUtil.LIST_AUDIOS);
        // A status of 0 in the parsed header leads to separate; any other status goes to
        // CommonUtil.dealStatusCode.
        HttpUtil.getInstance().post(LILYRecordListActivity.this, params, map, new MyCommonCallback(LILYRecordListActivity.this) {
            @Override
            public void onSuccess(String result) {
                listAudios = JSON.parseObject(result, ListAudios.class);
                if (listAudios.getHeader().getStatus() == 0) {
                    try {
                        // A failure here, for example an item with a null lessonType or audioType,
                        // is only logged. If it happens before the adapter is set, the pager shows
                        // no pages.
                        separate(listAudios);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    CommonUtil.dealStatusCode(LILYRecordListActivity.this, listAudios.getHeader().getStatus(), listAudios.getHeader().getDetail());
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }

    //对数据进行分类
    private void separate(ListAudios body) throws Exception {
        ArrayList<ListAudiosBody> oral_classroomList = new ArrayList<>();
        ArrayList<ListAudiosBody> oral_standardList = new ArrayList<>();
        ArrayList<ListAudiosBody> read_classroomList = new ArrayList<>();
        ArrayList<ListAudiosBody> read_standardList = new ArrayList<>();

        List<ListAudiosBody> list = body.getBody();
        // Items are sorted by lessonType, then audioType. Example: oral/Standard A, oral/Classroom
        // B, read/Classroom C and oral/other D give oralList B, A and readList C. D is dropped, as
        // is any item with another lessonType.
        for (ListAudiosBody lessonBody : list) {
            if (lessonBody.getLessonType().equals("oral")) {
                String audioType = lessonBody.getAudioType();
                if (audioType.equals("StandardAudio")) {
                    oral_standardList.add(lessonBody);
                } else if (audioType.equals("ClassroomAudio")) {
                    oral_classroomList.add(lessonBody);
                }
            } else if (lessonBody.getLessonType().equals("read")) {
                String audioType = lessonBody.getAudioType();
                if (audioType.equals("StandardAudio")) {
                    read_standardList.add(lessonBody);
                } else if (audioType.equals("ClassroomAudio")) {
                    read_classroomList.add(lessonBody);
                }
            }
        }

        if (oralList == null) {
            oralList = new ArrayList<>();
        }
        // Classroom items are appended before standard ones, so they appear first in each page.
        oralList.addAll(oral_classroomList);
        oralList.addAll(oral_standardList);

        if (readList == null) {
            readList = new ArrayList<>();
        }
        readList.addAll(read_classroomList);
        readList.addAll(read_standardList);

        // A fragment that already exists keeps the list it got at creation, so a later call does
        // not pass it a new list.
        if (firstFragment == null) {
            firstFragment = LILYRecordListFragment.getInstance(oralList, "oral");
        }
        if (secondFragment == null) {
            secondFragment = LILYRecordListFragment.getInstance(readList, "read");
        }
        if (localFragment == null) {
            localFragment = LILYRecordLocalFragment.getInstance();
        }

        // Fragments already attached to a FragmentManager are left out of the new list.
        fragments = new ArrayList<>();
        if (!firstFragment.isAdded()) {
            fragments.add(firstFragment);
        }
        if (!secondFragment.isAdded()) {
            fragments.add(secondFragment);
        }
        if (!localFragment.isAdded()) {
            // The local page is added only when no entry of its type is already in the list.
            boolean isInit = false;
            for (int i = 0; i < fragments.size(); i++) {
                if (fragments.get(i) instanceof LILYRecordLocalFragment) {
                    isInit = true;
                }
            }
            if (!isInit) {
                fragments.add(localFragment);
            }
        }

        try {
            if (myFragmentPagerAdapter == null) {
                // The adapter takes the support FragmentManager and the current fragments list.
                myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
                mViewPager.setAdapter(myFragmentPagerAdapter);
                // A limit of 3 covers both neighbours of any of the three pages, so every page
                // stays alive and switching tabs does not recreate fragments.
                mViewPager.setOffscreenPageLimit(3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Each Runnable runs after the button has been laid out, so getWidth returns its measured
     * width. Height is set to two fifths of width in integer math, e.g. 301 px wide gives 602 / 5
     * = 120 px. The new LinearLayout params fix the width at that measured value and drop any
     * weight or margins from the layout.
     */
    private void setButtonHeight() {
        tv_oral = (MagicTextView) findViewById(R.id.tv_oral);
        tv_read = (MagicTextView) findViewById(R.id.tv_read);
        tv_local = (MagicTextView) findViewById(R.id.tv_local);

        tv_oral.post(new Runnable() {
            @Override
            public void run() {
                int width = tv_oral.getWidth();
                int height = width * 2 / 5;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                tv_oral.setLayoutParams(params);
            }
        });

        tv_read.post(new Runnable() {
            @Override
            public void run() {
                int width = tv_read.getWidth();
                int height = width * 2 / 5;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                tv_read.setLayoutParams(params);
            }
        });

        tv_local.post(new Runnable() {
            @Override
            public void run() {
                int width = tv_local.getWidth();
                int height = width * 2 / 5;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                tv_local.setLayoutParams(params);
            }
        });

        tv_oral.setOnClickListener(this);
        tv_read.setOnClickListener(this);
        tv_local.setOnClickListener(this);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Each tab case moves the pager to its page, gives the chosen button the focus background
        // and orange stroke, and resets the other two to normal with a gray stroke.
        switch (v.getId()) {
            case R.id.tv_back://返回
                MyActivityManager.getInstance().popOneActivity(LILYRecordListActivity.this, true);
                break;
            case R.id.tv_oral://口语
                // Index 0 is the oral page because the fragments were added as oral, read, local.
                mViewPager.setCurrentItem(0);
                tv_oral.setBackgroundResource(R.drawable.learn_record_focus);
                tv_read.setBackgroundResource(R.drawable.learn_record_normal);
                tv_local.setBackgroundResource(R.drawable.learn_record_normal);

                tv_oral.setStrokeColor(ContextCompat.getColor(LILYRecordListActivity.this, R.color.orange_dark));
                tv_read.setStrokeColor(ContextCompat.getColor(LILYRecordListActivity.this, R.color.homework_gray_dark));
                tv_local.setStrokeColor(ContextCompat.getColor(LILYRecordListActivity.this, R.color.homework_gray_dark));
                break;
            case R.id.tv_read://朗读
                mViewPager.setCurrentItem(1);
                tv_oral.setBackgroundResource(R.drawable.learn_record_normal);
                tv_read.setBackgroundResource(R.drawable.learn_record_focus);
                tv_local.setBackgroundResource(R.drawable.learn_record_normal);

                tv_oral.setStrokeColor(ContextCompat.getColor(LILYRecordListActivity.this, R.color.homework_gray_dark));
                tv_read.setStrokeColor(ContextCompat.getColor(LILYRecordListActivity.this, R.color.orange_dark));
                tv_local.setStrokeColor(ContextCompat.getColor(LILYRecordListActivity.this, R.color.homework_gray_dark));
                break;
            case R.id.tv_local://本地
                mViewPager.setCurrentItem(2);
                tv_oral.setBackgroundResource(R.drawable.learn_record_normal);
                tv_read.setBackgroundResource(R.drawable.learn_record_normal);
                tv_local.setBackgroundResource(R.drawable.learn_record_focus);

                tv_oral.setStrokeColor(ContextCompat.getColor(LILYRecordListActivity.this, R.color.homework_gray_dark));
                tv_read.setStrokeColor(ContextCompat.getColor(LILYRecordListActivity.this, R.color.homework_gray_dark));
                tv_local.setStrokeColor(ContextCompat.getColor(LILYRecordListActivity.this, R.color.orange_dark));
                break;
        }

        // Reports every click to analytics after the switch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    //无网络时以空的口语、朗读列表和本地页面初始化
    private void getAudioListLocal() throws Exception {
        if (firstFragment == null) {
            firstFragment = LILYRecordListFragment.getInstance(new ArrayList<ListAudiosBody>(), "oral");
        }
        if (secondFragment == null) {
            secondFragment = LILYRecordListFragment.getInstance(new ArrayList<ListAudiosBody>(), "read");
        }
        if (localFragment == null) {
            localFragment = LILYRecordLocalFragment.getInstance();
        }

        fragments = new ArrayList<>();
        // Fragments already attached to a FragmentManager are left out of the list.
        if (!firstFragment.isAdded()) {
            fragments.add(firstFragment);
        }
        if (!secondFragment.isAdded()) {
            fragments.add(secondFragment);
        }

        if (!localFragment.isAdded()) {
            boolean isInit = false;
            for (int i = 0; i < fragments.size(); i++) {
                if (fragments.get(i) instanceof LILYRecordLocalFragment) {
                    isInit = true;
                }
            }
            if (!isInit) {
                fragments.add(localFragment);
            }
        }

        try {
            // As in separate, the adapter is created and attached to the pager only once, with all
            // three pages kept offscreen.
            if (myFragmentPagerAdapter == null) {
                myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
                mViewPager.setAdapter(myFragmentPagerAdapter);
                mViewPager.setOffscreenPageLimit(3);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
