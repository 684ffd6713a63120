package com.sylavia.homework_student.SchoolRoll;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sylavia.homework_student.R;
import com.sylavia.homework_student.model.Base_roll5;

import java.util.List;

/**
 * Shows a list of grade entries given through setContent, rendered with Page5rank_adapter, or an
 * empty picture when none were given. The entries are read only during onCreateView, so the view
 * reflects whatever was set before it was last created.
 */
public class RankYue_Frag extends Viewfragment {


    private int studentCardId;

    private ListView mRankyueList;

    /**
     * Caller-supplied entries, passed to the adapter both at construction and through setList.
     */
    private List<Base_roll5.BodyBean.GradeSpecsBean> gradeSpecs;
    private LinearLayout mPicEmpty;
    private int id;

    /**
     * 接收的方法
     */
    public void setContent(List<Base_roll5.BodyBean.GradeSpecsBean> gradeSpecs, int id) {
        // Keeps the reference without touching views; an empty list later shows the empty picture.
        this.gradeSpecs = gradeSpecs;
        id = id;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // rootView survives across creations, so the layout is inflated once while lookups run
            // every time.
            rootView = inflater.inflate(R.layout.fragment_rank_yue, container, false);

        }
        initView(rootView);
        // Without a prior setContent call gradeSpecs is null and the empty picture is shown.
        if (gradeSpecs != null && gradeSpecs.isEmpty() == false) {
            mPicEmpty.setVisibility(View.GONE);
            Page5rank_adapter rankyue_adapter = new Page5rank_adapter(gradeSpecs, getContext());

            rankyue_adapter.setList(gradeSpecs);
            mRankyueList.setAdapter(rankyue_adapter);
        } else {
            mPicEmpty.setVisibility(View.VISIBLE);
        }


        return rootView;
    }

    private void initView(@NonNull View rootView) {
        // Card id from the host intent extra, or 0 when it is absent.
        studentCardId = getActivity().getIntent().getIntExtra("studentCardId", 0);
        mRankyueList = (ListView) rootView.findViewById(R.id.list_rankyue);

        mPicEmpty = (LinearLayout) rootView.findViewById(R.id.empty_pic);
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
    }

}
