/*
 * Shows one end-of-term summary page per lesson entry returned by the server, inside a ViewPager
 * with indicator images and a title above it. onCreateView inflates a tablet or phone layout once
 * and wires the views, while initData runs each time the fragment becomes visible, posting userId,
 * token and studentCardId. The reply's entries fill titles in reply order, and "oral" entries feed
 * a SummingYu_Frag while "read" entries feed a SummingYue_Frag before both go into a new
 * Remark_adapter. The page-change listener and onFinished both read titles to pick the title text
 * and indicator images, so titles is the state they share.
 */
package com.sylavia.homework_student.SchoolRoll;

import android.content.Context;
import android.content.SharedPreferences;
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
import com.sylavia.homework_student.model.Base_roll4;
import com.sylavia.homework_student.model.Base_roll5;
import com.sylavia.homework_student.model.Base_roll6;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.MyCommonCallback;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;

public class Page6Frag1 extends Viewfragment implements View.OnClickListener {
    private ViewPager summing_vp;
    private List<Base_roll4.BodyBean> roll4Body;
    private List<Base_roll5.BodyBean> roll5Body;
    private ArrayList<Fragment> fragment6;
    private SummingYu_Frag summingYu_frag;
    private SummingYue_Frag summingYue_frag;
    /**
     * Read from the host activity's intent, 0 when the extra is absent, and sent with every
     * request.
     */
    private int studentCardId;
    private SharedPreferences sp;
    private int num;
    private ImageView mSelect1, mSelect2, mSelect3, mBackIdIv;
    /**
     * Lesson type of each server entry in reply order, so index j matches body entry j; replaced
     * on every load.
     */
    private List<String> titles;
    private LinearLayout mPicEmpty;
    private TextView mTitle6;

    public Page6Frag1() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootView == null) {
            // rootView is kept across calls so the layout is inflated only once; an inflate
            // exception is only printed.
            try {
                // App.isPad chooses the tablet layout over the phone one.
                if (App.isPad) {
                    rootView = inflater.inflate(R.layout.fragment_page6_paid, container, false);
                } else {
                    rootView = inflater.inflate(R.layout.fragment_page6, container, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs on every onCreateView, so the view fields are rebound even when rootView is reused.
        initView(rootView);
        return rootView;
    }


    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        // Data reloads each time the fragment becomes visible, not just on first creation.
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            initData();
        }
    }

    private void initView(@NonNull View rootView) {

        sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // Read here once; Page7Frag instead rereads it on each visibility change.
        studentCardId = getActivity().getIntent().getIntExtra("studentCardId", 0);
        mBackIdIv = (ImageView) rootView.findViewById(R.id.iv_back_id);
        mBackIdIv.setOnClickListener(this);
        mTitle6 = (TextView) rootView.findViewById(R.id.title6);
        summing_vp = (ViewPager) rootView.findViewById(R.id.summing_vp);
        mSelect1 = (ImageView) rootView.findViewById(R.id.select6_1);
        mSelect2 = (ImageView) rootView.findViewById(R.id.select6_2);
        mSelect3 = (ImageView) rootView.findViewById(R.id.select6_3);
        summing_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Guards against swipes before a reply has filled titles, which is empty after
                // each initData call.
                if (titles.size() != 0 && titles.size() > 0) {
                    // Position 0 shows the oral title only for "oral"; at any other position
                    // "read" gives the reading title and everything else gives the oral one, e.g.
                    // titles ["read","oral"] at position 1 shows the oral title.
                    if (position == 0) {
                        if ("oral".equals(titles.get(position))) {
                            mTitle6.setText("语课期末总结");
                        } else {
                            mTitle6.setText("阅课期末总结");
                        }
                    } else {
                        if ("read".equals(titles.get(position))) {
                            mTitle6.setText("阅课期末总结");
                        } else {
                            mTitle6.setText("语课期末总结");
                        }
                    }
                }

                // Only the first two indicator images are switched; positions past 1 change no
                // image.
                switch (position) {
                    case 0:
                        mSelect1.setImageResource(R.drawable.selector_yes);
                        mSelect2.setImageResource(R.drawable.selector_no);

                        break;
                    case 1:
                        mSelect1.setImageResource(R.drawable.selector_no);
                        mSelect2.setImageResource(R.drawable.selector_yes);

                        break;

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mPicEmpty = (LinearLayout) rootView.findViewById(R.id.empty_pic);
    }

    private void initData() {
        // Locals shadow the fields, and there is one instance per type for each load, so every
        // entry of a type adds the same fragment object.
        final SummingYu_Frag summingYu_frag = new SummingYu_Frag();
        final SummingYue_Frag summingYue_frag = new SummingYue_Frag();
        // Fresh lists are created before the request, so the listener sees an empty list until the
        // reply arrives.
        titles = new ArrayList<>();
        fragment6 = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        // Login values fall back to an empty string when nothing is stored.
        map.put("userId", SharedPreferencesUtil.getLoginPreference(getContext()).getString("userId", ""));// 用户id
        map.put("token", SharedPreferencesUtil.getLoginPreference(getContext()).getString("token", "")); // token
        map.put("studentCardId", studentCardId); // 学卡id
        RequestParams params = new RequestParams(HttpUtil.SCHOOL_ROLL_page6);
        HttpUtil.getInstance().post(getContext(), params, map, new MyCommonCallback(getContext()) {
            @Override
            public void onSuccess(String result) {
                Log.i("rolldetail5", "onSuccess: " + result);
                Gson gson = new Gson();
                // The whole reply is parsed; only status 0 updates the views, any other status
                // leaves them as they were.
                final Base_roll6 roll6 = gson.fromJson(result, Base_roll6.class);
                int status = roll6.getHeader().getStatus();
                if (status == 0) {
                    final List<Base_roll6.BodyBean> body = roll6.getBody();
                    // A non-empty body hides the empty placeholder and records each entry's
                    // lessonType.
                    if (body.size() > 0 && body.size() != 0) {
                        mPicEmpty.setVisibility(View.GONE);
                        for (int i = 0; i < body.size(); i++) {
                            String lessonType = body.get(i).getLessonType();

                            titles.add(lessonType);

                        }
                    }else {
                        mPicEmpty.setVisibility(View.VISIBLE);
                    }
                    // One title shows the first indicator, two show both; any other count leaves
                    // visibility as the layout set it.
                    switch (titles.size()) {
                        case 1:
                            mSelect1.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            mSelect1.setVisibility(View.VISIBLE);
                            mSelect2.setVisibility(View.VISIBLE);
                            break;
                    }
                    if (titles.size() != 0 && titles.size() > 0) {
                        // j indexes both titles and body because titles was built from body in the
                        // same order; types other than "oral" and "read" add no page.
                        for (int j = 0; j < titles.size(); j++) {
                            String string = titles.get(j).toString();
                            switch (string) {
                                case "oral": // 语
                                    // Each fragment gets the entry's class situation and its index
                                    // in the reply.
                                    summingYu_frag.setContent(body.get(j).getClassSituation(), j);
                                    fragment6.add(summingYu_frag);
                                    break;
                                case "read": // 阅
                                    summingYue_frag.setData(body.get(j).getClassSituation(), j);
                                    fragment6.add(summingYue_frag);
                                    break;
                            }
                        }
                        // A new adapter per load replaces the pages from any earlier load.
                        Remark_adapter adapter2 = new Remark_adapter(getChildFragmentManager(), fragment6, titles);
                        summing_vp.setAdapter(adapter2);
                    }

                }
            }

            @Override
            public void onFinished() {
                Log.i("", "加载成功");
                // Resets the indicator and title for page 0, since setting an adapter does not
                // send onPageSelected for the first page.
                mSelect1.setImageResource(R.drawable.selector_yes);
                mSelect2.setImageResource(R.drawable.selector_no);
                if (!titles.isEmpty()) {
                    if (titles.get(0).equals("oral")) {//第一个是语
                        mTitle6.setText("语课期末总结");
                    } else {
                        mTitle6.setText("阅课期末总结");
                    }
                }
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the back arrow is handled; it finishes the host activity.
        switch (v.getId()) {
            case R.id.iv_back_id:
                getActivity().finish();
                break;
        }
        // The click is reported to the analytics helper after handling.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
