/*
 * Full-screen image viewer: it reads a serialized list of RolloutInfo and a start index from the
 * launching intent, pages through the images in a ViewPager, and keeps a "current/total" label in
 * step with the page. The inner adapter builds one ImageView per page and loads its url with
 * Glide, and a tap on any image finishes the activity. The data list must be set before the
 * adapter is attached, because the adapter reads its size for the page count.
 */
package com.sylavia.homework_student.SchoolRoll;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.model.RolloutInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

/**
 * 图片全屏预览：data 是图片列表，index 是先显示的那张，点图片关闭
 */
public class RolloutPreviewActivity extends BaseActivity {

    private ViewPager mPreviewVp;
    private TextView mPreviewIndex;
    private ArrayList<RolloutInfo> data;
    private int index;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rollout_preview);
        // A missing extra gives null, which is replaced by an empty list below so getCount and
        // showIndex never see null; with no images the pager is empty and the label is hidden.
        data = (ArrayList<RolloutInfo>) getIntent().getSerializableExtra("data");
        index = getIntent().getIntExtra("index", 0);
        if (data == null) {
            data = new ArrayList<>();
        }
        mPreviewVp = (ViewPager) findViewById(R.id.preview_vp);
        mPreviewIndex = (TextView) findViewById(R.id.preview_index);
        mPreviewVp.setAdapter(new PreviewAdapter());
        mPreviewVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // ViewPager clamps an out-of-range index, so the label is drawn from getCurrentItem rather
        // than the raw extra; onPageSelected is not delivered when the item does not change, such
        // as index 0, hence the explicit call.
        mPreviewVp.setCurrentItem(index);
        showIndex(mPreviewVp.getCurrentItem());
    }

    private void showIndex(int position) {
        // 只有一张图时不显示页码
        if (data.size() > 1) {
            mPreviewIndex.setVisibility(View.VISIBLE);
            // Example: the third of five images (position 2) shows "3/5".
            mPreviewIndex.setText((position + 1) + "/" + data.size());
        } else {
            mPreviewIndex.setVisibility(View.GONE);
        }
    }

    private class PreviewAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity
            // comparison is enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(RolloutPreviewActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(RolloutPreviewActivity.this).load(data.get(position).url).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    finish();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // The view is added to the container here and removed in destroyItem, keeping the
            // pager's children matched to the pages it holds.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
