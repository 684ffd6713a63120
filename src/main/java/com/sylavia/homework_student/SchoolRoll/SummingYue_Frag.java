/*
 * Shows the end-of-term summary text for the reading course, or an empty-state picture when no
 * text was given. The text comes in through setData before the view is built; onCreateView reuses
 * the rootView kept by Viewfragment, rebinds the widgets and applies the current content each time
 * it runs.
 */
package com.sylavia.homework_student.SchoolRoll;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavia.homework_student.R;

/**
 * Note:阅课期末总结
 */
public class SummingYue_Frag extends Viewfragment {
    private TextView mSumming;
    private LinearLayout mPicEmpty;
    private String content;
    private int id;

    /**
     * 班级情况总结，要在视图创建前设置
     */
    public void setData(String content, int id) {
        this.content = content;
        this.id = id;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only once per fragment instance and reused on later calls.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_summing_yue, container, false);
        }
        // initView runs on every call, even when rootView is reused, so the fields point at the
        // views being returned; the empty check below counts both null and an empty string as no
        // content.
        initView(rootView);
        // 没有内容时显示空白图片
        if (!TextUtils.isEmpty(content)) {
            mPicEmpty.setVisibility(View.GONE);
            mSumming.setText(content);
        } else {
            mPicEmpty.setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    private void initView(@NonNull View view) {
        mSumming = (TextView) view.findViewById(R.id.summingyue);
        mPicEmpty = (LinearLayout) view.findViewById(R.id.empty_pic);
    }
}
