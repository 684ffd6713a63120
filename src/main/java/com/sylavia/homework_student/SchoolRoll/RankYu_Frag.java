/*
 * Shows a list of grade entries given through setContentyu, rendered with Page5rank_adapter, or an
 * empty picture when there are none. Because onCreateView is the only place the entries are read,
 * data set after the view exists appears only when the view is created again. It also logs the
 * entry count each time it builds the list.
 */
package com.sylavia.homework_student.SchoolRoll;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sylavia.homework_student.R;
import com.sylavia.homework_student.model.Base_roll5;

import java.util.List;

public class RankYu_Frag extends Viewfragment {


    private int studentCardId;

    private ListView mRankyueList;

    /**
     * Entries from setContentyu; the same list goes to the adapter constructor and to setList.
     */
    private List<Base_roll5.BodyBean.GradeSpecsBean> gradeSpecs;
    List<Base_roll5.BodyBean.GradeSpecsBean> list;
    private LinearLayout mPicEmpty;
    private int id;

    /**
     * 接收的方法
     */
    public void setContentyu(List<Base_roll5.BodyBean.GradeSpecsBean> gradeSpecs, int id) {
        // Stores the reference only, without updating any view, so the call must come before
        // onCreateView to show up.
        this.gradeSpecs = gradeSpecs;

        id = id;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated only while rootView is null; a retained root view is reused with fresh
            // lookups.
            rootView = inflater.inflate(R.layout.fragment_rank_yu, container, false);

        }
        initView(rootView);
        // gradeSpecs is supplied through setContentyu before the view is created; when it is
        // missing the empty picture is shown. The adapter is rebuilt each time the view is created.
        if (gradeSpecs != null && gradeSpecs.isEmpty() == false) {
            mPicEmpty.setVisibility(View.GONE);
            Page5rank_adapter rankyue_adapter = new Page5rank_adapter(gradeSpecs, getContext());
            Log.d("rolldetail5", "onSuccess:长度 " + gradeSpecs.size());
            rankyue_adapter.setList(gradeSpecs);
            mRankyueList.setAdapter(rankyue_adapter);
        } else {
            mPicEmpty.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    private void initView(@NonNull View rootView) {
        // Card id from the host intent extra, defaulting to 0.
        studentCardId = getActivity().getIntent().getIntExtra("studentCardId", 0);
        mRankyueList = (ListView) rootView.findViewById(R.id.list_rankyue);

        mPicEmpty = (LinearLayout) rootView.findViewById(R.id.empty_pic);
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
    }

}
