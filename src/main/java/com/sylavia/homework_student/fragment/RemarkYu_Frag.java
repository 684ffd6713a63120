/*
 * Shows a remark text handed in through setContenttotle, or an empty-state layout when that text
 * is null or empty.
 */
package com.sylavia.homework_student.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavia.homework_student.R;
import com.sylavia.homework_student.SchoolRoll.Viewfragment;

public class RemarkYu_Frag extends Viewfragment {

    private TextView mRemarkyu;
    private String s;
    private int id;
    private LinearLayout mPicEmpty;
    private int studentCardId;

    /**
     * Must be called before onCreateView for the text to appear; id is only logged.
     */
    public void setContenttotle(String s, int id) {
        this.s = s;
        this.id =id;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached rootView is reused, so the layout is inflated once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_remark_yu, container,false);
        }
        initView(rootView);
        Log.d("rolldetail4", "onCreateView: "+id+s);
        // TextUtils.isEmpty is true for both null and "", so either shows the empty layout.
        if (TextUtils.isEmpty(s)) {
            mPicEmpty.setVisibility(View.VISIBLE);

        } else {
            mPicEmpty.setVisibility(View.GONE);
            mRemarkyu.setText(s);
        }
        return rootView;
    }

    private void initView(@NonNull View view) {
        // Read from the host activity's intent, with 0 when the extra is absent.
        studentCardId = getActivity().getIntent().getIntExtra("studentCardId", 0);
        mRemarkyu = (TextView)view. findViewById(R.id.remarkyu);
        mPicEmpty = (LinearLayout)view.findViewById(R.id.empty_pic);

    }

    /**
     * Adds no behavior beyond the parent's.
     */
    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
    }
}
