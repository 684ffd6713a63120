/*
 * Shows a student's score rankings as swipeable pages, one per lesson type in the reply: total,
 * read or oral. Whenever the fragment becomes visible, it makes new ranking fragments and lists,
 * posts the login user id, the token and the student card id, and parses the reply with Gson. The
 * lesson types collected into titles decide how many of the three indicator dots appear and which
 * ranking fragment sits at each pager index. They also set the title text: from the first type
 * when loading finishes, and from the selected page's type on each swipe.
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
import com.sylavia.homework_student.model.Base_roll5;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.MyCommonCallback;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.http.RequestParams;

public class Page5Frag extends Viewfragment implements View.OnClickListener {
    /**
     * Back button plus three page indicator dots; dot n is highlighted while page n-1 is selected.
     */
    private ImageView mBackIdIv,m1Select5,m2Select5,m3Select5;
    private TextView mTitle5;
    private ViewPager mVpRemark;

    /**
     * Ranking pages, recreated on every load so each visit starts from fresh instances.
     */
    private RankTotal_Frag rankTotal_frag;
    private RankYue_Frag rankYue_frag;
    private RankYu_Frag rankYu_frag;
    /**
     * The remark pager adapter is reused here to pair ranking fragments with their lesson-type
     * titles.
     */
    private Remark_adapter rank_adapter;
    /**
     * Taken from the host activity's intent; it is 0 when the extra is missing.
     */
    private int studentCardId;
    private LinearLayout mPicEmpty;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates once per instance and keeps the view for later calls; tablets get their own
        // layout.
        if (rootView == null){
            if (App.isPad){
                rootView = inflater.inflate(R.layout.fragment_page5_paid, container, false);
            }else {
                rootView= inflater.inflate(R.layout.fragment_page5, container, false);
            }
        }
        initView(rootView);
        return rootView;
    }

    /**
     * Lesson types in reply order, so titles.get(i) describes body entry i and, for known types,
     * pager page i. Both lists are replaced at the start of every load.
     */
    private ArrayList<String> titles;
    private ArrayList<Fragment> fragments;

    private void initView(@NonNull View inflate) {
        studentCardId = getActivity().getIntent().getIntExtra("studentCardId", 0);
        mBackIdIv = (ImageView) inflate.findViewById(R.id.iv_back_id);
        mBackIdIv.setOnClickListener(this);
        mTitle5 = (TextView) inflate.findViewById(R.id.title5);
        mVpRemark = (ViewPager) inflate.findViewById(R.id.remark_vp);
        m1Select5 = (ImageView) inflate.findViewById(R.id.select5_1);
        m2Select5 = (ImageView) inflate.findViewById(R.id.select5_2);
        m3Select5 = (ImageView) inflate.findViewById(R.id.select5_3);
        mPicEmpty = (LinearLayout) inflate.findViewById(R.id.empty_pic);
        // Keeps the title text and the three dots in step with the visible page.
        mVpRemark.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }
            @Override
            public void onPageSelected(int i) {
                // All three branches apply the same rule to the type at the selected index: "read"
                // and "total" have their own titles, and anything else gets the oral title.
                // Example: with titles [total, read, oral] and page 2 selected, the type read is
                // "oral", so the oral title is shown.
                if (titles.size()>0&&titles.size()!=0){
                    if (i==0){
                        if (titles.get(i).equals("read")){
                            mTitle5.setText("阅课成绩排行榜");
                        }else if (titles.get(i).equals("total")){
                            mTitle5.setText("总成绩排行榜");
                        }else {
                            mTitle5.setText("语课成绩排行榜");
                        }
                    }else if (i==1){
                        if (titles.get(i).equals("read")){
                            mTitle5.setText("阅课成绩排行榜");
                        }else if (titles.get(i).equals("total")){
                            mTitle5.setText("总成绩排行榜");
                        }else {
                            mTitle5.setText("语课成绩排行榜");
                        }
                    }else {
                        if (titles.get(i).equals("read")){
                            mTitle5.setText("阅课成绩排行榜");
                        }else if (titles.get(i).equals("total")){
                            mTitle5.setText("总成绩排行榜");
                        }else {
                            mTitle5.setText("语课成绩排行榜");
                        }
                    }
                }

                // Exactly one of the three dots is marked for indices 0 to 2; higher indices leave
                // them unchanged.
                switch (i) {
                    case 0:
                        m1Select5.setImageResource(R.drawable.selector_yes);
                        m2Select5.setImageResource(R.drawable.selector_no);
                        m3Select5.setImageResource(R.drawable.selector_no);

                        break;
                    case 1:
                        m1Select5.setImageResource(R.drawable.selector_no);
                        m2Select5.setImageResource(R.drawable.selector_yes);
                        m3Select5.setImageResource(R.drawable.selector_no);

                        break;
                    case 2:
                        m1Select5.setImageResource(R.drawable.selector_no);
                        m2Select5.setImageResource(R.drawable.selector_no);
                        m3Select5.setImageResource(R.drawable.selector_yes);

                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Reloads each time visibility turns true, so returning to this page always refetches and
        // rebuilds the pages.
        if (isVisible){
            initData();
        }
    }

    private void initData() {

        // New page instances are made per load, and the adapter built below holds only these.
        rankYue_frag = new RankYue_Frag();
        rankTotal_frag = new RankTotal_Frag();
        rankYu_frag = new RankYu_Frag();

        titles = new ArrayList<>();
        fragments = new ArrayList<>();


        HashMap<String, Object> map = new HashMap<>();//存储网络请求所需的参数 用户ID 用户token
        // Login values default to empty strings when they are absent from the login preferences.
        map.put("userId", SharedPreferencesUtil.getLoginPreference(getContext()).getString("userId", ""));
        map.put("token", SharedPreferencesUtil.getLoginPreference(getContext()).getString("token", ""));
        map.put("studentCardId", studentCardId);
        final RequestParams params = new RequestParams(HttpUtil.SCHOOL_ROLL_page5);
        HttpUtil.getInstance().post(getContext(), params, map, new MyCommonCallback(getContext()) {
            @Override
            public void onSuccess(String result) {
                Log.i("rolldetail5", "onSuccess: " + result);
                //json解析
                Base_roll5 base_roll5 = new Gson().fromJson(result, Base_roll5.class);
                int status = base_roll5.getHeader().getStatus();
                // Status 0 is success; any other status shows the empty placeholder.
                if (status == 0) {
                    List<Base_roll5.BodyBean> body = base_roll5.getBody();
                    // The placeholder is hidden only when there is at least one entry, and each
                    // entry's lesson type is kept in reply order.
                    if (body.size() > 0 && body.size() != 0) {
                        mPicEmpty.setVisibility(View.GONE);
                        for (int i = 0; i < body.size(); i++) {
                            String lessonType = body.get(i).getLessonType();
                            titles.add(lessonType);
                        }
                    } else {
                        mPicEmpty.setVisibility(View.VISIBLE);
                    }

                    // Shows one dot per lesson type for counts 1 to 3; zero or more than three
                    // leaves dot visibility as the layout set it.
                    switch (titles.size()) {

                        case 1:
                            m1Select5.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            m1Select5.setVisibility(View.VISIBLE);
                            m2Select5.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            m1Select5.setVisibility(View.VISIBLE);
                            m2Select5.setVisibility(View.VISIBLE);
                            m3Select5.setVisibility(View.VISIBLE);
                            break;
                    }


                    // Each known type passes that entry's grade specs and its index to the
                    // matching ranking fragment and adds it as a page; unknown types add no page.
                    // Example: types [read, total] put the read ranking at page 0, fed body entry
                    // 0, and the total ranking at page 1, fed body entry 1.
                    if (titles.size() != 0 && titles.size()>0) {
                        for (int i = 0; i < titles.size(); i++) {
                            String trim = titles.get(i).toString();
                            switch (trim) {
                                case "oral":
                                    rankYu_frag.setContentyu(body.get(i).getGradeSpecs(), i);
                                    fragments.add(rankYu_frag);
                                    break;
                                case "read":
                                    List<Base_roll5.BodyBean.GradeSpecsBean> gradeSpecs = body.get(i).getGradeSpecs();
                                    rankYue_frag.setContent(gradeSpecs, i);
                                    fragments.add(rankYue_frag);
                                    break;
                                case "total":
                                    rankTotal_frag.setContenttotle(body.get(i).getGradeSpecs(), i);
                                    fragments.add(rankTotal_frag);
                                    break;

                            }
                        }
                        // The child fragment manager is used since the ranking pages are nested
                        // inside this fragment.
                        rank_adapter = new Remark_adapter(getChildFragmentManager(), fragments,titles);
                        mVpRemark.setAdapter(rank_adapter);
                    }
                } else {
                    mPicEmpty.setVisibility(View.VISIBLE);
                }


            }

            @Override
            public void onFinished() {
                Log.i("", "加载成功");
                // Once loading ends, the first dot is marked and the title comes from the first
                // type. With no types there is nothing to pick, so the method returns before
                // get(0).
                m1Select5.setImageResource(R.drawable.selector_yes);
                m2Select5.setImageResource(R.drawable.selector_no);
                m3Select5.setImageResource(R.drawable.selector_no);
                if (titles.isEmpty()) {
                    return;
                }
                String s = titles.get(0);
                if (s.equals("total")){
                    mTitle5.setText("总成绩排行榜");
                }else if (s.equals("read")){
                    mTitle5.setText("阅课成绩排行榜");
                }else {
                    mTitle5.setText("语课成绩排行榜");
                }
            }
        });
    }
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Back closes the host activity; every click is then handed to the analytics click
        // tracker.
        switch (v.getId()) {
            case R.id.iv_back_id:
                getActivity().finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }





}
