/*
 * Shows a student's per-story progress for one voice homework as a read-only list grouped by
 * lesson. newInstance starts it with the homework id, a story number and the redo count as extras.
 * init reads the redo count and calls requestNewProgress, which posts it with the homework id and
 * login data and, on status 0, flattens lessons into rows for ListAdapter. Each row shows the
 * story name, image and a cylinder that is full when the story is finished and empty otherwise.
 */
package com.sylavia.homework_student.activity.voiceke;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.model.Header;
import com.sylavia.homework_student.model.voiceTest.NewVoiceLesson;
import com.sylavia.homework_student.model.voiceTest.NewVoiceResult;
import com.sylavia.homework_student.model.voiceTest.NewVoiceStory;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.utils.ViewHolder;
import com.sylavia.homework_student.widget.CylinderProgressView;
import com.sylavia.homework_student.widget.MyTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class VoicekeProgressActivity extends BaseActivity implements View.OnClickListener {


    private ListView mListView;
    private MyTextView tv_back;
    /**
     * Replaced in init by the "reDoTime" extra, default 0, and sent as the "redoTime" request
     * field. This extra's key is spelled differently from the detail screen's.
     */
    private int reDoTime = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listen_progress);
        init();
    }

    private void init() {
        mListView = (ListView) this.findViewById(R.id.listView);
        tv_back = (MyTextView) this.findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        reDoTime = getIntent().getIntExtra("reDoTime",0);
        requestNewProgress();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the back button is handled; it pops this activity.
        switch (v.getId()) {
            case R.id.tv_back:
                MyActivityManager.getInstance().popOneActivity(this, true);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    /**
     * Rows reuse convertView, so getView sets every visibility, text and count on each call to
     * clear what an earlier story left behind.
     */
    class ListAdapter extends BaseAdapter {

        private List<NewVoiceStory> mList;

        public ListAdapter(List<NewVoiceStory> mList) {
            this.mList = mList;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(VoicekeProgressActivity.this).inflate(R.layout.item_listen_progress, null);
            }
            RoundedImageView image = ViewHolder.get(convertView,R.id.image);
            MyTextView tv_story_name = ViewHolder.get(convertView,R.id.tv_story_name);
            MyTextView tv_title = ViewHolder.get(convertView,R.id.tv_title);
            CylinderProgressView cylinder = ViewHolder.get(convertView,R.id.cylinder);
            View dash = ViewHolder.get(convertView,R.id.dash);
            NewVoiceStory story = mList.get(position);

           // Header and dash appear only on a lesson's first story; the dash is hidden at position
           // 0 so the list does not start with a separator.
           if (story.isShowTitle()){
               if (position != 0){
                   dash.setVisibility(View.VISIBLE);
               }else{
                   dash.setVisibility(View.GONE);
               }
               tv_title.setVisibility(View.VISIBLE);
               tv_title.setText(story.getLessonProgress());
           }else{
               tv_title.setVisibility(View.GONE);
               dash.setVisibility(View.GONE);
           }

            // Cylinder capacity is the story's question count. A finished story fills it
            // completely and any other shows zero, with no partial progress.
            cylinder.setMaxCount(story.getQuestionNum());
            tv_story_name.setText(story.getStoryName());
            ImageLoader.getInstance().displayImage(story.getImageUrl(), image, CommonUtil.getDefaultOption());
            if (story.isStoryFinish()) {
                cylinder.setCurrentCount(story.getQuestionNum());
            } else {
                cylinder.setCurrentCount(0.0F);
            }
            int size = mList.size();

            return convertView;
        }
    }

    private void requestNewProgress() {
        // Homework id read from the intent here, default 0, and sent as a string.
        int homeworkId = getIntent().getIntExtra("homeworkId",0);
        HashMap<String, Object> map = new HashMap<>();
        SharedPreferences sp = SharedPreferencesUtil.getLoginPreference(this);
        String token = sp.getString("token", "");
        String userId = sp.getString("userId", "");
        map.put("token",token);
        map.put("userId",userId);
        map.put("redoTime",reDoTime);
        map.put("homeworkId",String.valueOf(homeworkId));
        RequestParams params = new RequestParams(HttpUtil.GET_STORY_PROGRESS);
        HttpUtil.getInstance().post(this, params, map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                NewVoiceResult mResult = JSON.parseObject(result, NewVoiceResult.class);
                Header header = mResult.getHeader();
                int status = header.getStatus();
                if (status == 0){
                    List<NewVoiceLesson> bodies = mResult.getBody();
                    NewVoiceStory story;

                    List<NewVoiceStory> storyList = new ArrayList<>();

                    // Flattens lessons as the detail screen does: each story carries its lesson's
                    // progress text and number, and only index 0 within a lesson shows a title.
                    for (NewVoiceLesson lesson :
                            bodies) {
                        List<NewVoiceStory> stores = lesson.getStories();
                        for (int i = 0; i < stores.size(); i++) {
                            story = stores.get(i);
                            story.setLessonProgress(lesson.getLessonProgress());
                            story.setLessonNo(lesson.getLessonProgressNo());
                            story.setShowTitle(i==0);
                            storyList.add(story);
                        }
                    }
                    mListView.setAdapter(new ListAdapter(storyList));
                }else{
                    // Nonzero status goes to the shared handler, and the list stays empty.
                    CommonUtil.dealStatusCode(VoicekeProgressActivity.this,status,header.getDetail());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("","");

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Log.i("","");

            }

            @Override
            public void onFinished() {
                Log.i("","");

            }
        });
    }
    /**
     * Puts the extras under the keys init and requestNewProgress read, then starts this screen
     * with a slide-in-from-right animation.
     */
    public static void newInstance(Activity activity,int homeworkID,String storyNo,int reDoTime){
        Intent intent = new Intent(activity,VoicekeProgressActivity.class);
        intent.putExtra("homeworkId",homeworkID);
        intent.putExtra("storyNo",storyNo);
        intent.putExtra("reDoTime",reDoTime);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }
}
