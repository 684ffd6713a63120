/*
 * Shows one student card's holiday homework as a pager with up to two pages, one for each lesson
 * type. Each time the fragment becomes visible, initData posts the stored login and the card id
 * from the host activity's intent. It then turns each body entry's lessonType into the titles list
 * and adds a matching HomeYue_Frag or HomeYu_Frag to the pager's adapter, giving that page the
 * entry's holidayWork and index. The page-change listener and onFinished both read titles to set
 * the heading text and the indicator images. onFinished checks titles for null, but the page
 * listener reads it with no such check.
 */
package com.sylavia.homework_student.SchoolRoll;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.application.App;
import com.sylavia.homework_student.model.Base_roll8;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.MyCommonCallback;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.http.RequestParams;

public class Page8Frag extends Viewfragment implements View.OnClickListener {

    /**
     * Read from the host intent extra, with 0 when the extra is absent, and sent unchanged in the
     * request.
     */
    private int studentCardId;
    /**
     * Lesson types from the last successful response, in body order, and null until the first
     * status-0 response; it fixes which heading each pager position gets.
     */
    private List<String> titles;
    private TextView mTitle7;
    private ViewPager mHomeworkvp;
    private ImageView mSelect1, mSelect2;
    private ImageView mSelect3;
    private HomeYu_Frag homeYu_frag;
    private HomeYue_Frag homeYue_frag;
    private ArrayList<Fragment> fragmentes;
    private Remark_adapter home_adapter;
    private LinearLayout mPicEmpty;
    /**
     * Number of body entries in the last response; zero shows the empty picture instead of
     * building titles.
     */
    private int size;
    private ImageView mBackIdIv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView outlives view destruction, so a layout is inflated only on first creation;
        // App.isPad picks the pad layout.
        if (rootView == null) {
            if (App.isPad){
                rootView = inflater.inflate(R.layout.fragment_page8_paid,container,false);
            }else {
                rootView = inflater.inflate(R.layout.fragment_page8,container,false);
            }
        }
        // initView runs on every creation, including when rootView is reused, so view lookups and
        // the listener setup repeat.
        initView(rootView);
        return rootView;

    }

    private void initView(@NonNull View rootView) {

        // Falls back to 0 when the launching intent has no studentCardId extra.
        studentCardId = getActivity().getIntent().getIntExtra("studentCardId", 0);
        mBackIdIv = (ImageView) rootView.findViewById(R.id.iv_back_id);
        mBackIdIv.setOnClickListener(this);

        mTitle7 = (TextView) rootView.findViewById(R.id.title7);
        mHomeworkvp = (ViewPager) rootView.findViewById(R.id.homeworkvp);
        mSelect1 = (ImageView) rootView.findViewById(R.id.select1);
        mSelect2 = (ImageView) rootView.findViewById(R.id.select2);
        mSelect3 = (ImageView) rootView.findViewById(R.id.select3);


        mHomeworkvp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The heading depends on the lesson type at the selected position. With titles
                // [oral, read], position 0 gets the oral heading and position 1 the read heading.
                // With [read] alone, position 0 gets the read heading because it is not oral.
                if (titles.size() != 0) {
                    if (titles.size() > 0) {
                        for (int j = 0; j < titles.size(); j++) {
                            switch (position) {
                                case 0: {
                                    if ("oral".equals(titles.get(position).toString())) {
                                        mTitle7.setText("语课假期作业");

                                    } else {
                                        mTitle7.setText("阅课假期作业");

                                    }

                                }
                                break;
                                case 1: {
                                    if ("read".equals(titles.get(position).toString())) {
                                        mTitle7.setText("阅课假期作业");

                                    } else {
                                        mTitle7.setText("语课假期作业");

                                    }
                                }
                                break;
                            }

                        }
                    }
                }


                // The selected page's dot gets selector_yes and the other gets selector_no;
                // mSelect3 is left unchanged.
                switch (position) {
                    case 0: {
                        mSelect1.setImageResource(R.drawable.selector_yes);
                        mSelect2.setImageResource(R.drawable.selector_no);
                    }

                    break;
                    case 1: {
                        mSelect1.setImageResource(R.drawable.selector_no);
                        mSelect2.setImageResource(R.drawable.selector_yes);
                    }
                    break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mPicEmpty = (LinearLayout) rootView.findViewById(R.id.empty_pic);

    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            initData();
        }
    }

    private void initData() {
        // New page fragments and a new list on each load; only the ones whose lessonType appears
        // in the response reach the adapter.
        homeYu_frag = new HomeYu_Frag();
        homeYue_frag = new HomeYue_Frag();
        fragmentes = new ArrayList<>();

        // Request body: stored userId and token, empty strings when not saved, plus the card id.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userId", SharedPreferencesUtil.getLoginPreference(getContext()).getString("userId", ""));
        map.put("token", SharedPreferencesUtil.getLoginPreference(getContext()).getString("token", ""));
        map.put("studentCardId", studentCardId);
        RequestParams requestParams = new RequestParams(HttpUtil.SCHOOL_ROLL_page8);
        HttpUtil.getInstance().post(getContext(), requestParams, map, new MyCommonCallback(getContext()) {
            @Override
            public void onSuccess(String result) {

                Log.i("rolldetail8", "userId" + SharedPreferencesUtil.getLoginPreference(Page8Frag.this.getContext()).getString("userId", "")
                        + "studentCardId" + studentCardId + "onSuccess: " + result);
                // Header status 0 means success; any other status leaves the pager, titles and
                // empty picture as they were.
                Base_roll8 base_roll8 = new Gson().fromJson(result, Base_roll8.class);
                int status = base_roll8.getHeader().getStatus();
                if (status == 0) {
                    List<Base_roll8.BodyBean> body = base_roll8.getBody();
                    size = body.size();
                    titles = new ArrayList<>();

                    // A non-empty body hides the empty picture and copies each lessonType into
                    // titles in order. An empty body shows the picture and leaves titles empty.
                    if (size != 0 && size > 0) {
                        mPicEmpty.setVisibility(View.GONE);
                        for (int i = 0; i < size; i++) {
                            String lessonType = body.get(i).getLessonType();
                            titles.add(lessonType);
                        }
                    } else {
                        mPicEmpty.setVisibility(View.VISIBLE);
                    }
                    // One indicator per page: one title shows mSelect1, two show mSelect1 and
                    // mSelect2, and other counts change no visibility.
                    switch (titles.size()) {
                        case 1: {
                            mSelect1.setVisibility(View.VISIBLE);
                        }
                        break;
                        case 2: {
                            mSelect1.setVisibility(View.VISIBLE);
                            mSelect2.setVisibility(View.VISIBLE);
                        }
                        break;
                    }

                    if (titles.size() != 0) {
                        if (titles.size() > 0) {
                            for (int j = 0; j < titles.size(); j++) {
                                String s = titles.get(j);
                                // Each read or oral entry adds its page fragment and passes that
                                // entry's holidayWork with index j. Any other type adds nothing,
                                // so fragmentes can be shorter than titles.
                                switch (s) {
                                    case "read": {
                                        fragmentes.add(homeYue_frag);
                                        homeYue_frag.sethomeContent(body.get(j).getHolidayWork(), j);
                                    }
                                    break;
                                    case "oral": {
                                        fragmentes.add(homeYu_frag);
                                        homeYu_frag.setContent(body.get(j).getHolidayWork(), j);
                                    }
                                    break;
                                }
                            }
                        }
                    }

                    // The child fragment manager is used because the pages are nested inside this
                    // fragment; the adapter gets both the fragments and the titles.
                    home_adapter = new Remark_adapter(getChildFragmentManager(), fragmentes, titles);
                    mHomeworkvp.setAdapter(home_adapter);

                }

            }

            @Override
            public void onFinished() {
                // Runs when the request ends. It resets the indicators to page 0 and picks the
                // heading from the first title. With null or empty titles, the read heading is
                // shown.
                mSelect1.setImageResource(R.drawable.selector_yes);
                mSelect2.setImageResource(R.drawable.selector_no);
                if (titles != null && !titles.isEmpty() && "oral".equals(titles.get(0))) {
                    mTitle7.setText("语课假期作业");

                } else {
                    mTitle7.setText("阅课假期作业");

                }
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The back icon closes the host activity; every click, back or not, is then reported to
        // the Sensors tracker.
        if (v.getId() == R.id.iv_back_id) {
            getActivity().finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
