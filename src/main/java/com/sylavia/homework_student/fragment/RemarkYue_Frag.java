/*
 * Shows one remark text in a fragment, or an empty-state picture when no text was given. The text
 * is handed in through setContenttotle before the view is built. onCreateView inflates the layout
 * once and keeps it in the inherited rootView. It then finds the two views and shows the picture
 * for empty text, or hides it and sets the text.
 */
package com.sylavia.homework_student.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavia.homework_student.R;
import com.sylavia.homework_student.SchoolRoll.Viewfragment;

//评语显示
public class RemarkYue_Frag extends Viewfragment {
    private TextView mRemarkyu;
    private LinearLayout mPicEmpty;
    private int studentCardId;
    private String content;

    public RemarkYue_Frag() {
    }

    private int  id;
    //设置内容
    public void setContenttotle(String content, int color){
        // Only stored here and read in onCreateView, so a call made after the view exists changes
        // nothing on screen until the view is built again.
        this.content=content;
        this.id=color;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 内容布局是一个普通的View
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_remark_yue, container,false);
        }
        initView(rootView);
        if(TextUtils.isEmpty(content)){
            mPicEmpty.setVisibility(View.VISIBLE);
        }else {
            mPicEmpty.setVisibility(View.GONE);
            mRemarkyu.setText(content);
        }
        return rootView;
    }

    private void initView(@NonNull View view) {
        studentCardId = getActivity().getIntent().getIntExtra("studentCardId", 0);
        mRemarkyu= (TextView) view.findViewById(R.id.remarkyue);
        mPicEmpty = (LinearLayout) view.findViewById(R.id.empty_pic);
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
    }
}
