/*
 * Shows a student's per-story progress for one reading homework. On creation it reads homeworkId
 * from the launching intent and posts it, with the stored login token and userId, to the
 * story-progress endpoint. On a zero status it flattens each lesson's stories into one list,
 * copying the lesson's progress text and number onto every story and flagging the first story of
 * each lesson. The inner adapter then draws a lesson title on flagged rows and a question-count
 * gauge on every row; any other status goes to the shared status-code handler.
 */
package com.sylavia.homework_student.activity.kuoread;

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
import com.sylavia.homework_student.model.kuoread.NewKuoLesson;
import com.sylavia.homework_student.model.kuoread.NewKuoProgressResult;
import com.sylavia.homework_student.model.kuoread.NewKuoStory;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.utils.ViewHolder;
import com.sylavia.homework_student.widget.CylinderProgressView;
import com.sylavia.homework_student.widget.MyTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class KuokeProgressActivity extends BaseActivity implements View.OnClickListener {

    private MyTextView tv_back;
    private ListView mListView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide the listView and tv_back ids that init looks up.
        setContentView(R.layout.activity_listen_progress);
        init();
    }

    private void init() {
        mListView = (ListView) findViewById(R.id.listView);
        tv_back = (MyTextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        // The list has no adapter until this single request succeeds, so it stays empty while
        // loading or after an error.
        requestNewProgress();
    }


    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {

        switch(view.getId()) {

            case R.id.tv_back:
                MyActivityManager.getInstance().popOneActivity(this, true);
                break;

        }
        // Tracking runs after the switch, so it records every click, including ids the switch does
        // not match.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void requestNewProgress() {
        // Falls back to 0 when the extra is absent; newInstance always supplies it.
        int homeworkId = getIntent().getIntExtra("homeworkId", 0);
        HashMap<String, Object> params = new HashMap<>();
        SharedPreferences mlogin = SharedPreferencesUtil.getLoginPreference(KuokeProgressActivity.this);
        String token = mlogin.getString("token", "");
        String userId = mlogin.getString("userId", "");
        params.put("token", token);
        params.put("userId", userId);
        // String concatenation sends the id as text, e.g. 42 becomes "42".
        params.put("homeworkId", homeworkId + "");
        HttpUtil.getInstance().post(KuokeProgressActivity.this,
                new RequestParams(HttpUtil.GET_STORY_PROGRESS_KUO), params, new Callback.CommonCallback<String>() {

                    @Override
                    public void onSuccess(String result) {
                        final NewKuoProgressResult progressResult = JSON.parseObject(result, NewKuoProgressResult.class);
                        Header tempHeader = progressResult.getHeader();
                        int tempStatus = tempHeader.getStatus();
                        if (tempStatus == 0) {
                            List<NewKuoLesson> tempLessons = progressResult.getBody();
                            List<NewKuoStory> storyList = new ArrayList<>();
                            for (NewKuoLesson kuoLesson : tempLessons) {
                                List<NewKuoStory> tempStories = kuoLesson.getStories();
                                // An index loop is used because i == 0 marks a lesson's first
                                // story. Lessons with 3 and 2 stories give 5 rows, with titles on
                                // rows 0 and 3.
                                for (int i = 0; i < tempStories.size(); i++) {
                                    NewKuoStory story = tempStories.get(i);
                                    // Stories are changed in place so each row carries its own
                                    // lesson data and the adapter never looks up lessons.
                                    story.setLessonProgress(kuoLesson.getLessonProgress());
                                    story.setLessonNo(kuoLesson.getLessonProgressNo());
                                    story.setShowTitle(i == 0);
                                    storyList.add(story);
                                }
                            }
                            // A fresh adapter replaces any earlier one, so a repeated response
                            // redraws the whole list.
                            mListView.setAdapter(new ListAdapter(storyList));
                        } else {
                            // The header's detail text goes to the handler together with the
                            // failing status.
                            CommonUtil.dealStatusCode(KuokeProgressActivity.this, tempStatus, tempHeader.getDetail());
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        Log.i("", "");
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                        Log.i("", "");
                    }

                    @Override
                    public void onFinished() {
                        Log.i("", "");
                    }
                });
    }

    /**
     * An inner class, so it can use the activity as the inflater context.
     */
    class ListAdapter extends BaseAdapter {

        private List<NewKuoStory> mList;

        public ListAdapter(List<NewKuoStory> list) {
            this.mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            // Rows are recycled, so every branch below sets each view's visibility and values
            // again; otherwise a reused row could keep a title or divider from an earlier story.
            if (convertView == null) {
                convertView = LayoutInflater.from(KuokeProgressActivity.this).inflate(R.layout.item_listen_progress, null);
            }
            RoundedImageView iv_cover = ViewHolder.get(convertView, R.id.image);
            MyTextView tv_name = ViewHolder.get(convertView, R.id.tv_story_name);
            MyTextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
            CylinderProgressView cylinder = ViewHolder.get(convertView, R.id.cylinder);
            View dash = ViewHolder.get(convertView, R.id.dash);

            NewKuoStory data = mList.get(i);

            if (data.isShowTitle()) {
                // The divider separates lessons, so it is hidden above the header on row 0 and
                // shown above later headers, such as row 3 in the example above.
                if (i != 0) {
                    dash.setVisibility(View.VISIBLE);
                } else {
                    dash.setVisibility(View.GONE);
                }
                tv_title.setVisibility(View.VISIBLE);
                tv_title.setText(data.getLessonProgress());
            } else {
                tv_title.setVisibility(View.GONE);
                dash.setVisibility(View.GONE);
            }

            // The gauge shows no partial progress: a finished story fills to its question count,
            // and any other story shows 0.
            cylinder.setMaxCount(data.getQuestionNum());
            tv_name.setText(data.getStoryName());

            if (data.isStoryFinish()) {
                cylinder.setCurrentCount(data.getQuestionNum());
            } else {
                cylinder.setCurrentCount(0);
            }

            return convertView;
        }
    }


    /**
     * Puts both homeworkId and storyNo on the intent, but this screen reads only homeworkId.
     */
    public static void newInstance(Activity activity,int homeworkId, String storyNo) {
        Intent intent = new Intent(activity, KuokeProgressActivity.class);
        intent.putExtra("homeworkId", homeworkId);
        intent.putExtra("storyNo", storyNo);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

}
