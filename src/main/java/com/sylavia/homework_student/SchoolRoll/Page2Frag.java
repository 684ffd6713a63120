/*
 * Shows a class's teaching content. Each time the fragment becomes visible it posts the user id,
 * token and student card id to HttpUtil.SCHOOL_ROLL_page2, parses the JSON reply into Base_roll2
 * with Gson, and fills in the class name and the oral and reading lesson texts. A non-zero header
 * status shows the header detail as a toast instead. The view is inflated once, with the layout
 * chosen by App.isPad, and the reply handler writes to the widgets that initView binds.
 */
package com.sylavia.homework_student.SchoolRoll;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.application.App;
import com.sylavia.homework_student.model.Base_roll2;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.MyCommonCallback;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

import org.xutils.http.RequestParams;

/**
 * Note:教学内容
 */
public class Page2Frag extends Viewfragment implements View.OnClickListener{
    private ImageView mBackIdIv;
    private TextView mTername, mLessonYu, mLessonYue;
    private TextView mTitleYu, mTitleYue;
    private int studentCardId;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(rootView==null)
        {
            if (App.isPad){
                rootView = inflater.inflate(R.layout.fragment_page2_paid, container,false);
            }else {
                rootView = inflater.inflate(R.layout.fragment_page2, container,false);
            }
        }
        initView(rootView);
        return rootView;
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Reloads on every change to visible, so each return to this page sends a new request.
        if(isVisible)
        {
            initData();
        }
    }

    private void initData() {
        HashMap<String,Object> map = new HashMap<>();
        // Missing login values are sent as empty strings; studentCardId comes from the Intent and
        // is 0 if absent.
        map.put("userId",SharedPreferencesUtil.getLoginPreference(getContext()).getString("userId",""));
        map.put("token",SharedPreferencesUtil.getLoginPreference(getContext()).getString("token",""));
        map.put("studentCardId",studentCardId);
        RequestParams params = new RequestParams(HttpUtil.SCHOOL_ROLL_page2);
        HttpUtil.getInstance().post(getContext(), params, map, new MyCommonCallback(getContext()) {
            @Override
            public void onSuccess(String result) {
                Log.i("rolldetail1", "onSuccess: " + result);
                Gson gson = new Gson();
                Base_roll2 base_roll = gson.fromJson(result, Base_roll2.class);
                Base_roll2.HeaderBean header = base_roll.getHeader();
                // Status 0 is the only success case; any other value shows the header detail
                // instead of updating the views.
                if (header.getStatus()==0){
                    mTername.setText(base_roll.getBody().getClassName());

                    // A lesson title is hidden when its text is null or empty; the lesson text
                    // view itself keeps its previous text in that case.
                    if (!TextUtils.isEmpty(base_roll.getBody().getOralLesson())){
                        mTitleYu.setVisibility(View.VISIBLE);
                        mLessonYu.setText(base_roll.getBody().getOralLesson());
                    }else {
                        mTitleYu.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(base_roll.getBody().getReadLesson())){
                        mTitleYue.setVisibility(View.VISIBLE);
                        mLessonYue.setText(base_roll.getBody().getReadLesson());
                    }else {
                        mTitleYue.setVisibility(View.GONE);
                    }
                }else {
                    // Prefixing "" turns a null detail into the text "null" instead of failing.
                    Toast.makeText(getContext(), ""+header.getDetail(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFinished() {
                Log.i("","加载成功");
            }
        });

    }

    private void initView(@NonNull View view) {
        studentCardId = getActivity().getIntent().getIntExtra("studentCardId", 0);
        mBackIdIv = (ImageView) view.findViewById(R.id.iv_back_id);
        mBackIdIv.setOnClickListener(this);
        mTername = (TextView) view.findViewById(R.id.tername);
        mLessonYu = (TextView) view.findViewById(R.id.yu_lesson);
        mLessonYue = (TextView) view.findViewById(R.id.yue_lesson);
        mTitleYu = (TextView) view.findViewById(R.id.yu_title);
        mTitleYue = (TextView) view.findViewById(R.id.yue_title);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the back icon is given this listener, so a click here finishes the activity;
        // tracking then runs for every click handled.
        if (v.getId() == R.id.iv_back_id) {
            getActivity().finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
