/*
 * Shows a student's basic roll information: the term name from the launching Intent, the name and
 * avatar URL from the "roll" shared preferences, and two text fields that copy their text to the
 * clipboard on a long press. The layout is chosen by App.isPad and kept in rootView, while
 * initView rebinds the widgets and reloads the avatar on every onCreateView. The back icon
 * finishes the hosting activity.
 */
package com.sylavia.homework_student.SchoolRoll;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.gcssloop.widget.RCRelativeLayout;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.application.App;
import com.sylavia.homework_student.utils.StrokeTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Note:班级基本信息
 */
public class Page1Frag extends Viewfragment implements View.OnClickListener {
    private ImageView mBackIdIv, mReport;
    //头像
    private CircleImageView mHeadimg;
    private RCRelativeLayout mRcryimg;
    private TextView mRollName, mComLily, mPhonLily;
    private StrokeTextView mTername;
    private int studentCardId;
    private String termName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated only once, so the tablet or phone layout is picked the first time and a later
        // onCreateView reuses the same view.
        if (rootView == null) {
            if (App.isPad){
                rootView = inflater.inflate(R.layout.fragment_page1_paid, container, false);
            }else {
                rootView = inflater.inflate(R.layout.fragment_page1, container, false);
            }
        }
        initView(rootView);
        return rootView;
    }

    private void initView(@NonNull View view) {
        studentCardId = getActivity().getIntent().getIntExtra("studentCardId", 0);
        termName = getActivity().getIntent().getStringExtra("termName");
        SharedPreferences preferences = getActivity().getSharedPreferences("roll", Context.MODE_PRIVATE);
        // Both default to an empty string when the preference is missing, so the name field then
        // shows nothing.
        String headImg = preferences.getString("headImgUrl", "");
        String name = preferences.getString("name", "");

        Log.d("headImgUrl1", "initView: " + headImg);
        // mHeadimg is assigned before the load starts, since the callback may arrive during the
        // load call.
        mHeadimg = (CircleImageView) view.findViewById(R.id.headimg);
        // Glide decodes the URL into a Bitmap and hands it to a SimpleTarget rather than an
        // ImageView, so the scaling step runs before display.
        Glide.with(getActivity()).load(headImg).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                // Scales to exactly 150 by 150 pixels with filtering, so a non-square source is
                // stretched rather than cropped.
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                mHeadimg.setImageBitmap(scaled);

            }
        });

        mBackIdIv = (ImageView) view.findViewById(R.id.iv_back_id);
        mBackIdIv.setOnClickListener(this);
        mTername = (StrokeTextView) view.findViewById(R.id.tername);
        mReport = (ImageView) view.findViewById(R.id.report_foot);
        mRcryimg = (RCRelativeLayout) view.findViewById(R.id.rcryimg);
        mComLily = (TextView) view.findViewById(R.id.com_lily);
        mPhonLily = (TextView) view.findViewById(R.id.phon_lily);
        mRollName = (TextView) view.findViewById(R.id.roll_name);
        mTername.setText(termName);
        mRollName.setText(name);
        // The texts are read once here, from whatever the layout set, and captured as finals for
        // the listeners; later changes to these views are not what gets copied.
        final String com = mComLily.getText().toString();
        final String phon = mPhonLily.getText().toString();
        mComLily.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // Setting the primary clip replaces whatever the clipboard held, and the null
                // label gives the clip no description label.
                cmb.setPrimaryClip(ClipData.newPlainText(null, com));
                Toast.makeText(getContext(), "文本已复制，快去粘贴吧~", Toast.LENGTH_SHORT).show();
                // Returning false leaves the long click unconsumed, so other handling of it can
                // still run.
                return false;
            }
        });
        mPhonLily.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText(null, phon));
                Toast.makeText(getContext(), "文本已复制，快去粘贴吧~", Toast.LENGTH_SHORT).show();
                return false;
            }
        });
    }

    /**
     * Only passes the visibility change to Viewfragment; nothing is loaded here.
     */
    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Tracking runs after the check, so every click that reaches this listener is recorded.
        if (v.getId() == R.id.iv_back_id) {
            getActivity().finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
