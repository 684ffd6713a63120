/*
 * Shows the stories of one exam paper as a list, each with a bar that shows how far the student
 * has got through it. The activity reads the paper id, question type and make-up flag from its
 * intent, looks up the current story number in the local ExamDao, and posts these with the stored
 * login token and userId to the exam-progress endpoint. On a successful reply, requestProgress
 * marks the first story of each question-type run as a section head and copies the server's
 * current index onto every story. It then hands the list to ListAdapter, which draws each row's
 * bar from that index and from answers counted in the local databases.
 */
package com.sylavia.homework_student.activity.exam;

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
import com.sylavia.homework_student.db.ExamDao;
import com.sylavia.homework_student.db.ExamOralDao;
import com.sylavia.homework_student.model.Header;
import com.sylavia.homework_student.model.exam.ExamStoryList;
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

import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class ExamProgressActivity extends BaseActivity implements View.OnClickListener {
    private ListView mListView;
    private MyTextView tv_back;

    /**
     * examPaperId, storyNo and questionType are set once in requestProgress, and every
     * ListAdapter.getView call reads them again.
     */
    private int examPaperId;
    private String storyNo;
    private String questionType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listen_progress);

        init();
    }

    private void init() {
        mListView = (ListView) findViewById(R.id.listView);
        tv_back = (MyTextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);

        // The list stays empty until a successful response reaches onSuccess and sets the adapter.
        requestProgress();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // Back closes this screen through MyActivityManager.popOneActivity rather than a
                // direct finish call here.
                MyActivityManager.getInstance().popOneActivity(this, true);
                break;
        }
        // The analytics call sits outside the switch, so a click on any view routed here is
        // tracked, not only back.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void requestProgress() {
        ExamDao examDao = new ExamDao(this);
        // newInstance puts the paper id under "examPaperId" but sets no "questionType".
        examPaperId = getIntent().getIntExtra("examPaperId", 0);
        questionType = getIntent().getStringExtra("questionType");
        // storyNo comes from the local ExamDao for this paper, not from the intent's storyNo
        // extra. The DAO is closed right after this one lookup.
        storyNo = examDao.getCurrentStoryNo(examPaperId);
        examDao.close();
        // When the caller sets no makeUp extra, it defaults to false.
        boolean makeUp = getIntent().getBooleanExtra("makeUp", false);

        HashMap<String, Object> params = new HashMap<>();
        // token and userId fall back to empty strings when nothing is stored, and they are sent as
        // they are.
        SharedPreferences preferences = SharedPreferencesUtil.getLoginPreference(this);
        String token = preferences.getString("token", "");
        String userId = preferences.getString("userId", "");
        params.put("token", token);
        params.put("userId", userId);
        params.put("examPaperId", String.valueOf(examPaperId));
        params.put("makeUp", makeUp);
        params.put("storyNo", storyNo);
        RequestParams requestParams = new RequestParams(HttpUtil.GET_EXAM_PROGRESS);
        HttpUtil.getInstance().post(this, requestParams, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                ExamStoryList examProgress = JSON.parseObject(result, ExamStoryList.class);
                Header header = examProgress.getHeader();
                int status = header.getStatus();
                // Status 0 is success. Any other status goes to CommonUtil.dealStatusCode together
                // with the server's detail text.
                if (status == 0) {
                    ExamStoryList.BodyBean bodyBean = examProgress.getBody();
                    List<ExamStoryList.BodyBean.StorySpecsBean> storySpecs = bodyBean.getStorySpecs();
                    // currentIndex is the list position of the story in progress. It is stamped
                    // onto every item so each row can compare it with its own position.
                    int index = bodyBean.getCurrentIndex();
                    String currentType = "";
                    ExamStoryList.BodyBean.StorySpecsBean storySpecsBean;
                    String s;
                    // currentType tracks the type of the previous item, so only the first item of
                    // each run of equal types gets showTitle. For types [Oral, Oral, Read, Read],
                    // rows 0 and 2 become section heads.
                    for (int i = 0; i < storySpecs.size(); i++) {
                        storySpecsBean = storySpecs.get(i);
                        s = storySpecsBean.getQuestionType();
                        storySpecsBean.setIndex(index);
                        if (!s.equals(currentType)) {
                            storySpecsBean.setShowTitle(true);
                            currentType = s;
                        }
                        storySpecs.set(i, storySpecsBean);
                    }
                    // A fresh adapter is built over the parsed list on each successful response.
                    mListView.setAdapter(new ListAdapter(storySpecs));
                } else {
                    CommonUtil.dealStatusCode(ExamProgressActivity.this, status, header.getDetail());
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

    public static void newInstance(Activity activity, int homeworkId, String storyNo) {
        Intent intent = new Intent(activity, ExamProgressActivity.class);
        intent.putExtra("examPaperId", homeworkId);
        intent.putExtra("storyNo", storyNo);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right,
                R.anim.out_to_left);
    }

    // 列表适配器
    class ListAdapter extends BaseAdapter {

        private List<ExamStoryList.BodyBean.StorySpecsBean> mList;

        public ListAdapter(List<ExamStoryList.BodyBean.StorySpecsBean> list) {
            // The adapter keeps the caller's list itself, so the flags and index set in onSuccess
            // are what it reads.
            mList = list;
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
                // A row view is inflated only when the ListView offers none to recycle; otherwise
                // the old view is refilled below.
                convertView = LayoutInflater.from(ExamProgressActivity.this).inflate(R.layout.item_listen_progress, null);
            }
            RoundedImageView image = ViewHolder.get(convertView, R.id.image);
            MyTextView tv_storyName = ViewHolder.get(convertView, R.id.tv_story_name);
            MyTextView tv_title = ViewHolder.get(convertView, R.id.tv_title);

            CylinderProgressView mCylinderView = ViewHolder.get(convertView, R.id.cylinder);
            View view = ViewHolder.get(convertView, R.id.dash);

            ExamStoryList.BodyBean.StorySpecsBean storySpecsBean = mList.get(position);
            // A section head shows its title, and shows the dash only when it is not the first
            // row; all other rows hide both.
            if (storySpecsBean.isShowTitle()) {
                // 第一条列表不显示虚线
                if (position != 0) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
                tv_title.setVisibility(View.VISIBLE);
                String type = storySpecsBean.getQuestionType();
                // Only these three type strings set a title text; any other type leaves the text
                // as it was.
                if ("OralQuestion".equals(type)) {
                    tv_title.setText("口试问答题");
                }
                if ("ReadQuestion".equals(type)) {
                    tv_title.setText("学生朗读题");
                }
                if ("ChoiceQuestion".equals(type)) {
                    tv_title.setText("月考");
                }
            } else {
                tv_title.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
            }

            tv_storyName.setText(storySpecsBean.getStoryName());

            ImageLoader.getInstance().displayImage(storySpecsBean.getImageUrl(), image, CommonUtil.getDefaultOption(R.drawable.img_place));
            //当前故事进行的题目
            int index = storySpecsBean.getIndex();
            // finishedCount is read from the local database on every bind. For ChoiceQuestion it
            // is the size of ExamDao.getUnCompleteStoryAnswers for the paper; otherwise it is the
            // number of oral records saved for the paper and storyNo.
            int finishedCount = 0;
            if ("ChoiceQuestion".equals(questionType)) {
                ExamDao examDao = new ExamDao(ExamProgressActivity.this);
                finishedCount = examDao.getUnCompleteStoryAnswers(examPaperId).size();
                examDao.close();
            } else {
                ExamOralDao oralDao = new ExamOralDao(ExamProgressActivity.this);
                // 口语问答题，在做保存，这是做完的数量
                finishedCount = oralDao.queryOrals(examPaperId, storyNo).size();
                oralDao.close();
            }

            // The bar's full length is this story's question count.
            mCylinderView.setMaxCount(storySpecsBean.getQuestionNum());

            // Rows before the current index are drawn full, the current row shows finishedCount,
            // and later rows stay at 0. For example, with index 1, five questions each and
            // finishedCount 2, the rows read 5/5, 2/5 and 0/5.
            float count = 0;
            if (position < index) {
                count = storySpecsBean.getQuestionNum();
            } else if (position == index) {
                count = finishedCount;
            }
            mCylinderView.setCurrentCount(count);
            return convertView;
        }
    }
}
