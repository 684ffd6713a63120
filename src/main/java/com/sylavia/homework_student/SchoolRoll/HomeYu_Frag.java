/*
 * Fragment that shows a stored text in a TextView, or an empty-state layout when that text is
 * empty. setContent must be called before the view is created, because onCreateView reads content
 * only at that point.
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
 * Note:口语
 */
public class HomeYu_Frag extends Viewfragment {
    private TextView mHomeyu;
    private LinearLayout mPicEmpty;
    private String content;
    private int id;
    public void setContent(String content,int type){
        this.content=content;
        this.id=id;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in rootView and reused when the view is created again;
        // initView still rebinds the widgets each time.
        if(rootView==null)
        {
            rootView = inflater.inflate(R.layout.fragment_home_yu, container,false);
        }
        initView(rootView);

        // TextUtils.isEmpty treats null and "" alike, so content that was never set also shows the
        // empty layout.
        if(!TextUtils.isEmpty(content))
        {
            mPicEmpty.setVisibility(View.GONE);
            mHomeyu.setText(content);
        }else
        {
            mPicEmpty.setVisibility(View.VISIBLE);
        }
        return rootView;
    }
    private void initView(@android.support.annotation.NonNull View view)
    {
        mHomeyu= (TextView) view.findViewById(R.id.homeyu);
        mPicEmpty= (LinearLayout) view.findViewById(R.id.empty_pic);
    }

}
