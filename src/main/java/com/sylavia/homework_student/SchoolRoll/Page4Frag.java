/*
 * Shows a student's end-of-term teacher comments for up to two lesson types as swipeable pages.
 * Each time the fragment becomes visible, it posts the login user id, the token and the host
 * activity's student card id, parses the reply with Gson, and records each body entry's lesson
 * type in type_title in reply order. Three things share that order: which indicator dots are
 * shown, which comment fragment sits at each pager index, and the title text chosen when a page is
 * selected or the load finishes.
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
import com.sylavia.homework_student.fragment.RemarkYu_Frag;
import com.sylavia.homework_student.fragment.RemarkYue_Frag;
import com.sylavia.homework_student.model.Base_roll4;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.MyCommonCallback;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.http.RequestParams;

public class Page4Frag extends Viewfragment implements View.OnClickListener {
    /**
     * Count of body entries from the last successful load; it is only read inside the success
     * callback.
     */
    private int num;
    private ImageView mBackIdIv,m1Select4,m2Select4,m3Select4;
    private TextView mTitle5;
    private ViewPager mVpRank;

    private RemarkYu_Frag remarkYu_frag;
    private RemarkYue_Frag remarkYue_frag;
    /**
     * Read from the host activity's intent in initView; it is 0 when the extra is absent and is
     * sent unchanged in the request.
     */
    private int studentCardId;
    private List<Base_roll4.BodyBean> roll4Body;
    /**
     * Lesson types in reply order, one per body entry, so index i here matches body entry i and,
     * for known types, pager page i. A fresh list replaces it at the start of every load.
     */
    private List<String> type_title;
    private LinearLayout mPicEmpty;
    /**
     * Set to 5 when a successful reply has an empty body, and passed to the oral comment page.
     * Nothing in this class resets it, so an instance keeps that value for later loads.
     */
    private int checkEmpty;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so inflation happens once per
        // instance; the tablet flag picks the layout.
        if (rootView == null){
            if (App.isPad){
                rootView = inflater.inflate(R.layout.fragment_page4_paid, container, false);
            }else {
                rootView = inflater.inflate(R.layout.fragment_page4, container, false);
            }
        }
        // Runs on every call, even with a reused view, so fresh comment fragments replace the
        // earlier ones each time.
        initView(rootView);
        return rootView;
    }

    private void initView(@NonNull View inflate) {
        //实例化Frag
        remarkYu_frag = new RemarkYu_Frag();
        remarkYue_frag = new RemarkYue_Frag();
        studentCardId = getActivity().getIntent().getIntExtra("studentCardId", 0);

        mBackIdIv = (ImageView) inflate.findViewById(R.id.iv_back_id);
        mBackIdIv.setOnClickListener(this);
        mTitle5 = (TextView) inflate.findViewById(R.id.title4);
        mVpRank = (ViewPager) inflate.findViewById(R.id.rank_vp);
        m1Select4 = (ImageView) inflate.findViewById(R.id.select4_1);
        m2Select4 = (ImageView) inflate.findViewById(R.id.select4_2);
        m3Select4 = (ImageView) inflate.findViewById(R.id.select4_3);
        mPicEmpty = (LinearLayout) inflate.findViewById(R.id.empty_pic);
        // Keeps the title and the two indicator dots in step with the page the user swipes to.
        mVpRank.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }
            @Override
            public void onPageSelected(int i) {

                // The title follows the lesson type stored at the selected index, not the index
                // alone. Example: with types [read, oral] and page 1 selected, the type is "oral",
                // which is not "read", so the oral title is shown.
                if (type_title.size()!=0 &&type_title.size()>0){
                    if (i==0){
                        if ("oral".equals(type_title.get(i))){
                            mTitle5.setText("语课老师期末评语");
                        }else {
                            mTitle5.setText("阅课老师期末评语");
                        }
                    }else if (i==1){
                        if ("read".equals(type_title.get(i))){
                            mTitle5.setText("阅课老师期末评语");
                        }else {
                            mTitle5.setText("语课老师期末评语");
                        }
                    }
                }



                // Only pages 0 and 1 change the dots; any other index leaves them as they are.
                switch (i) {
                    case 0:
                        m1Select4.setImageResource(R.drawable.selector_yes);
                        m2Select4.setImageResource(R.drawable.selector_no);

                        break;
                    case 1:
                        m1Select4.setImageResource(R.drawable.selector_no);
                        m2Select4.setImageResource(R.drawable.selector_yes);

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
        // Data is fetched again every time the fragment becomes visible, not just the first time,
        // so each visit rebuilds the pages from a new reply.
        if (isVisible){
            initData();
        }
    }

    private void initData() {
        // A new list per load keeps entries from an earlier visit from piling up; both callbacks
        // below read this same field.
        type_title = new ArrayList<>();
        HashMap<String,Object> map = new HashMap<>();//存储网络请求所需的参数 用户ID 用户token
        // Login values missing from the preferences are sent as empty strings rather than left
        // out.
        map.put("userId", SharedPreferencesUtil.getLoginPreference(getContext()).getString("userId",""));
        map.put("token",SharedPreferencesUtil.getLoginPreference(getContext()).getString("token",""));
        map.put("studentCardId",studentCardId);
        final RequestParams params = new RequestParams(HttpUtil.SCHOOL_ROLL_page4);
        HttpUtil.getInstance().post(getContext(),params,map,new MyCommonCallback(getContext()){
            private Remark_adapter remark_adapter;

            @Override
            public void onSuccess(String result) {
                Log.i("rolldetail4", "onSuccess: "+result);
                Base_roll4 base_roll4 = new Gson().fromJson(result,Base_roll4.class);
                int status = base_roll4.getHeader().getStatus();
                // Status 0 is treated as success; any other status leaves the views untouched
                // apart from the finish handling.
                if (status==0){
                    mPicEmpty.setVisibility(View.GONE);
                    //如果请求成功 解析body里面的数据
                    roll4Body = base_roll4.getBody();
                    num = roll4Body.size();//定义一个判断是否存在语课或阅课的判断标志
                    if (num != 0 && num>0){
                        // Collects every body entry's lesson type in reply order, so index i still
                        // points at body entry i when pages are built below.
                        for (int i = 0; i < num; i++) {
                            String lessonType = roll4Body.get(i).getLessonType();
                            type_title.add(lessonType);
                        }
                    }else {
                        // An empty body brings the placeholder back and marks the empty case for
                        // the oral page.
                        mPicEmpty.setVisibility(View.VISIBLE);
                        checkEmpty = 5;
                    }

                    Log.i("rolldetail4", "num: "+num+checkEmpty+result);

                    // Reveals one dot per lesson type for counts 1 and 2; any other count leaves
                    // dot visibility as the layout set it.
                    switch (type_title.size()){

                        case 1:
                            m1Select4.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            m1Select4.setVisibility(View.VISIBLE);
                            m2Select4.setVisibility(View.VISIBLE);


                            break;
                    }

                    ArrayList<Fragment> fragments = new ArrayList<>();
                    // Builds one page per known type. "oral" gets the oral comment fragment with
                    // checkEmpty, "read" gets the read fragment with its index, and any other type
                    // adds no page. Example: types [oral, read] yield pages [oral fragment, read
                    // fragment], with titles in the same order.
                    if (type_title.size()!=0 && type_title.size()>0){
                        for (int i = 0; i < type_title.size(); i++) {
                            String trim = type_title.get(i).toString();
                            switch (trim) {
                                case "oral":
                                    remarkYu_frag.setContenttotle(base_roll4.getBody().get(i).getFinalComments(),checkEmpty);
                                    fragments.add(remarkYu_frag);
                                    break;
                                case "read":
                                    remarkYue_frag.setContenttotle(base_roll4.getBody().get(i).getFinalComments(),i);
                                    fragments.add(remarkYue_frag);
                                    break;

                            }
                        }
                        // The child fragment manager is used because these pages are nested inside
                        // this fragment.
                        remark_adapter = new Remark_adapter(getChildFragmentManager(), fragments,type_title);
                        mVpRank.setAdapter(remark_adapter);
                    }
                }
            }
            @Override
            public void onFinished() {
                Log.i("", "加载成功");
                // After the request ends, the dots are reset to the first page and the title is
                // taken from the first type. The early return keeps get(0) from running when no
                // type was collected.
                m1Select4.setImageResource(R.drawable.selector_yes);
                m2Select4.setImageResource(R.drawable.selector_no);
                if (type_title.isEmpty()) {
                    return;
                }
                String s = type_title.get(0);
                if (s.equals("oral")){
                    mTitle5.setText("语课老师期末评语");
                }else {
                    mTitle5.setText("阅课老师期末评语");
                }
            }
        });
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Only the back button has an action, which closes the host activity; every click is then
        // passed to the analytics click tracker.
        switch (v.getId()) {
            case R.id.iv_back_id:
                getActivity().finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


}
