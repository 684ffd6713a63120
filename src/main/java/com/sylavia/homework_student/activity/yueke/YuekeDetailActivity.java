/*
 * Shows the stories of one reading homework, lets the student confirm the gold-bean cost, then
 * downloads the questions and opens the story home page. requestData fetches the stories, selects
 * all of them and writes the total cost into tv_goldRequired as a minus sign followed by the
 * number. The pay button opens a confirm dialog, whose confirm runs downloadQuestions, which
 * stores the questions through ReadDao and then runs consumeGold before navigating. When the
 * intent flag iscom is set, a second dialog runs downloadQuestions222 instead, which stores the
 * questions and navigates without charging. selectResult, the cost label and
 * preventRepeatClickFlag are shared by all of these steps.
 */
package com.sylavia.homework_student.activity.yueke;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.sylavia.homework_student.Interface.OnDialogClickListener;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.activity.settings.SendMsgToParentActivity;
import com.sylavia.homework_student.db.ReadDao;
import com.sylavia.homework_student.model.Header;
import com.sylavia.homework_student.model.homework.HomeWork;
import com.sylavia.homework_student.model.homework.HomeWorkBody;
import com.sylavia.homework_student.model.homework.QuestionSpecs;
import com.sylavia.homework_student.model.yuekeStoryList.Result;
import com.sylavia.homework_student.model.yuekeStoryList.Story;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.DialogUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.IToast;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.utils.Utils;
import com.sylavia.homework_student.utils.ViewHolder;
import com.sylavia.homework_student.widget.CylinderProgressView;
import com.sylavia.homework_student.widget.MyTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class YuekeDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shows the stories through the inner Adapter, which is set only after a successful
     * requestData.
     */
    private ListView listView;
    /**
     * Story list from the server response; consumeGold filters against it when redoing.
     */
    private List<Story> stories;
    /**
     * Homework id read from the intent extra "homeworkId" (default 0) and sent with every request.
     */
    private int newHomeworkId;
    /**
     * Story numbers currently selected, filled with every story on load; in redo mode the row
     * check buttons remove and re-add entries. Its first entry picks the story and language to
     * open.
     */
    private List<String> selectResult;
    /**
     * Selected story numbers, in story-list order, that consumeGold sends when redoTime is not 0.
     */
    private List<String> selectResultRedo;
    /**
     * Holds the total cost as "-N"; later code strips the first character and parses N, so the
     * text must keep that one-character prefix.
     */
    private MyTextView tv_goldRequired;
    private MyTextView tv_payGold;
    private AlertDialog startTestDialog;
    private Dialog loading;
    /**
     * Gates the pay button: it is cleared while a download is running and set again when a
     * download fails or consumeGold finishes.
     */
    private boolean preventRepeatClickFlag = true;  //重复请求标记
    /**
     * Parsed response of the latest question download.
     */
    private HomeWork homeWork;
    /**
     * Lesson progress text from the story response, shown as the section title above the first
     * row.
     */
    private String bookName;
    /**
     * Intent extra "redoTime"; 0 hides the progress bars and row toggling, any other value enables
     * them and sends the filtered story list when charging.
     */
    private int redoTime;
    private String chineseStoryNo;
    private OnDialogClickListener mOnDialogClickListener;
    private MyTextView tv_back;
    /**
     * Intent extra "iscom"; when true, a second start dialog opens after the story request ends.
     */
    private boolean iscom = false;
    private AlertDialog startTestDialog2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_detail);
        initView();
    }

    /**
     * Binds the views and listeners and starts the story request. The confirm listener is created
     * after the request starts, but the request callbacks run later, so it is in place before the
     * pay button can open the dialog.
     */
    private void initView() {
        listView = (ListView) findViewById(R.id.listView);
        tv_goldRequired = (MyTextView) findViewById(R.id.tv_goldBeanRequired);
        tv_payGold = (MyTextView) findViewById(R.id.tv_payGold);
        tv_back = (MyTextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_payGold.setOnClickListener(this);
        requestData();
        //弹窗点击事件
        mOnDialogClickListener = new OnDialogClickListener() {
            @Override
            public void onConfirm() {
                downloadQuestions();
            }

            @Override
            public void onCancel() {

            }
        };
    }

    /**
     * Reads the intent extras, posts the login user id, token and homework id, and on status 0
     * fills the list and cost. Example: stories costing 3 and 5 select both numbers and show "-8".
     * Any other status goes to CommonUtil.dealStatusCode.
     */
    private void requestData() {
        RequestParams params = new RequestParams(HttpUtil.GET_SELFREAD_INFO);
        Map<String, Object> map = new HashMap<>();
        String userId = SharedPreferencesUtil.getLoginPreference(this).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(this).getString("token", "");
        // The extras are read here rather than in onCreate, so newHomeworkId, redoTime and iscom
        // are set before any other request can use them.
        newHomeworkId = getIntent().getIntExtra("homeworkId", 0);    //作业Id
        redoTime = getIntent().getIntExtra("redoTime", 0);    //乐课默认传0
        iscom = getIntent().getBooleanExtra("iscom", false);
        map.put("userId", userId);
        map.put("token", token);
        map.put("homeworkId", String.valueOf(newHomeworkId));
        HttpUtil.getInstance().post(this, params, map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("", "");
                Result results = JSON.parseObject(result, Result.class);
                Header header = results.getHeader();
                int status = header.getStatus();
                if (status == 0) {
                    stories = results.getBody().getStories();
                    selectResult = new ArrayList<>();
                    bookName = results.getBody().getLessonProgress();
                    int total = 0;
                    // In every branch below, all stories are selected and their costs summed, and
                    // the pay button gets its active background.
                    if (redoTime == 0) { //未做过  全部选中
                        for (int i = 0; i < stories.size(); i++) {
                            selectResult.add(stories.get(i).getStoryNo());
                            total += stories.get(i).getGoldBeansRequired();
                        }
                        tv_goldRequired.setText("-" + total);
                        tv_payGold.setBackgroundResource(R.drawable.button_corner_orange_selector);
                    } else {  //做过
                        if (iscom) {
                            for (int i = 0; i < stories.size(); i++) {
                                selectResult.add(stories.get(i).getStoryNo());
                                total += stories.get(i).getGoldBeansRequired();
                            }
                            tv_goldRequired.setText("-" + total);
                            tv_payGold.setBackgroundResource(R.drawable.button_corner_orange_selector);
                        } else {//全部选中，可点击要金豆
                            for (int i = 0; i < stories.size(); i++) {
                                selectResult.add(stories.get(i).getStoryNo());
                                total += stories.get(i).getGoldBeansRequired();
                            }
                            tv_goldRequired.setText("-" + total);
                            tv_payGold.setBackgroundResource(R.drawable.button_corner_orange_selector);
                        }
                    }
                    // The adapter keeps the same list object as stories, so both views of the data
                    // stay in step.
                    listView.setAdapter(new Adapter(stories));
                } else {
                    CommonUtil.dealStatusCode(YuekeDetailActivity.this, status, header.getDetail());
                }
            }

            // A failed request only logs; the list stays empty and stories stays null.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("", "");

            }

            @Override
            public void onCancelled(CancelledException cex) {
                Log.i("", "");
            }

            // xUtils calls onFinished after success, error or cancel, so with iscom set this
            // dialog opens even when the story request failed. Confirm downloads without charging;
            // cancel closes the screen.
            @Override
            public void onFinished() {
                if (iscom)        //又多啦多赛一次
                {
                    startTestDialog2 = DialogUtil.startTestDialog2(YuekeDetailActivity.this, new OnDialogClickListener() {
                        @Override
                        public void onConfirm() {
                            downloadQuestions222();
                        }

                        @Override
                        public void onCancel() {
                            finish();
                        }
                    });
                }
            }
        });
    }


    /**
     * Charged path, run from the confirm dialog. It blocks repeat clicks and shows the loading
     * dialog, then requests the questions for the selected stories. On status 0 it stores them and
     * hands over to consumeGold. The loading dialog stays open on that path, and consumeGold or
     * navigation ends it.
     */
    private void downloadQuestions() {
        preventRepeatClickFlag = false;
        loading = DialogUtil.loading(YuekeDetailActivity.this);
        RequestParams params = new RequestParams(HttpUtil.GET_HOMEWORK_DETAIL_V3);
        Map<String, Object> map = new HashMap<>();
        String userId = SharedPreferencesUtil.getLoginPreference(this).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(this).getString("token", "");
        map.put("userId", userId);
        map.put("token", token);
        map.put("homeworkId", String.valueOf(newHomeworkId));
        // The selected story numbers are sent as a list value; HttpUtil decides how the list is
        // encoded.
        map.put("storyNoList", selectResult);//故事集合 多选
        map.put("type", "HomeworkTypeRead");
        HttpUtil.getInstance().post(this, params, map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                homeWork = JSON.parseObject(s, HomeWork.class);
                if (homeWork.getHeader().getStatus() == 0) {
                    HomeWorkBody homeWorkBody = homeWork.getBody();
                    // The cast needs getQuestionSpecs to return an ArrayList at runtime, otherwise
                    // a ClassCastException ends the callback.
                    ArrayList<QuestionSpecs> questions = (ArrayList<QuestionSpecs>) homeWorkBody.getHomeworkDetail().getQuestionSpecs();
                    ReadDao dao = new ReadDao(YuekeDetailActivity.this);
                    // Questions and state are written before the empty check, so an empty result
                    // still leaves a stored homework with no questions.
                    dao.saveHomework(questions, homeWorkBody.getTimeLimitInSec());
                    dao.createHomeworkState(homeWorkBody.getDueTimeInMin(), 0, homeWorkBody.getHomeworkId(), "-1", questions);
                    dao.close();
                    // Only a non-empty question list goes on to charging; otherwise the user sees
                    // an error toast and may tap again.
                    if (questions != null && questions.size() > 0) {
                        consumeGold();
                    } else {
                        IToast.showCenter(YuekeDetailActivity.this, "加载作业出错");
                        loading.dismiss();
                        preventRepeatClickFlag = true;
                    }
                } else {
                    // A non-zero status reopens the button and passes the code and detail text to
                    // the common status handler.
                    preventRepeatClickFlag = true;
                    loading.dismiss();
                    CommonUtil.dealStatusCode(YuekeDetailActivity.this, homeWork.getHeader().getStatus(), homeWork.getHeader().getDetail());
                }
            }

            // Network or parse failure shows the exception message and reopens the button.
            @Override
            public void onError(Throwable throwable, boolean b) {
                IToast.showCenter(YuekeDetailActivity.this, throwable.getMessage());
                loading.dismiss();
                preventRepeatClickFlag = true;
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Charges the gold beans for the downloaded homework, then opens the first selected story. On
     * any status other than 0, or on a network error, it deletes the stored homework. That keeps
     * downloaded questions from staying behind when the charge did not go through.
     */
    private void consumeGold() {
        RequestParams params = new RequestParams(HttpUtil.CONSUME_GOLD);
        Map<String, Object> map = new HashMap<>();
        String userId = SharedPreferencesUtil.getLoginPreference(this).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(this).getString("token", "");
        map.put("userId", userId);
        map.put("token", token);
        map.put("homeworkId", String.valueOf(newHomeworkId));
        // Sends the total without its sign: "-8" becomes "8".
        map.put("goldRequired", tv_goldRequired.getText().toString().substring(1));    //需要的金豆总额
        map.put("redoTime", redoTime);    //作业重做标记
        // First attempts send selectResult as it stands; redo attempts send only the selected
        // numbers found in the story list.
        if (redoTime == 0)
            map.put("stoyIdList", selectResult);
        else {
            // Example: stories A1, B2, C1 with selection [C1, A1] gives [A1, C1], ordered by the
            // story list.
            selectResultRedo = getStoriesByStoryId(selectResult, stories);
            if (selectResultRedo != null && selectResultRedo.size() > 0)
                map.put("stoyIdList", selectResultRedo);
            else {
                // Returns before posting, so no charge request is sent for an empty filtered
                // selection.
                IToast.showCenter(this, "选择数据错误");
                return;
            }
        }

        HttpUtil.getInstance().post(this, params, map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(s);
                    jsonObject = jsonObject.getJSONObject("header");
                    int status = jsonObject.getInt("status");
                    // Status 0 opens the story home page for selectResult.get(0), with "Chinese"
                    // when the number ends in "1" and "English" otherwise, then pops this
                    // activity.
                    if (status == 0) {
                        if (selectResult != null && selectResult.size() > 0) {
                            String storyId = selectResult.get(0);
                            if (storyId.endsWith("1"))        //中文
                            {
                                YuekeStoryHomePageActivity.newInstance(YuekeDetailActivity.this, new ArrayList<>(), storyId, newHomeworkId, "Chinese", redoTime);
                                MyActivityManager.getInstance().popOneActivity(YuekeDetailActivity.this, false);
                            } else {
                                YuekeStoryHomePageActivity.newInstance(YuekeDetailActivity.this, new ArrayList<>(), storyId, newHomeworkId, "English", redoTime);
                                MyActivityManager.getInstance().popOneActivity(YuekeDetailActivity.this, false);
                            }
                        }
                    } else if (status == 806) {// 806 金豆不足
                        ReadDao dao = new ReadDao(YuekeDetailActivity.this);
                        dao.deleteHomework();
                        dao.close();
                        loading.dismiss();
                        DialogUtil.noEnoughGoldDialog(YuekeDetailActivity.this, new OnDialogClickListener() {
                            @Override
                            public void onConfirm() {
                                Intent intent = new Intent(YuekeDetailActivity.this, SendMsgToParentActivity.class);//创建Intent对象
                                startActivity(intent);//启动Activity
                                MyActivityManager.getInstance().popOneActivity(YuekeDetailActivity.this, false);
                                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    } else {
                        // Other statuses go to the common handler, with the "detail" field of the
                        // header as the message.
                        CommonUtil.dealStatusCode(YuekeDetailActivity.this, status, jsonObject.getString("detail"));
                        ReadDao dao = new ReadDao(YuekeDetailActivity.this);
                        dao.deleteHomework();
                        dao.close();
                        loading.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i("result", s);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                ReadDao dao = new ReadDao(YuekeDetailActivity.this);
                dao.deleteHomework();
                dao.close();
                loading.dismiss();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            // Runs after every outcome of the charge request, so the pay button accepts taps
            // again.
            @Override
            public void onFinished() {
                preventRepeatClickFlag = true;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                MyActivityManager.getInstance().popOneActivity(this, true);
                break;
            case R.id.tv_payGold:
                if (!Utils.isFastClick_1000()) {
                    Log.e("1111", "double click");
                    return;
                }
                if (preventRepeatClickFlag) {
                    // Reads the current total without the leading minus sign, for display in the
                    // confirm dialog.
                    String gold = tv_goldRequired.getText().toString().substring(1);
                    ReadDao dao = new ReadDao(this);
                    // The stored homework is cleared before any download starts, so the new
                    // questions do not mix with stored ones.
                    dao.deleteHomework();  //下载作业之前，先把上次做的作业数据清空
                    startTestDialog = DialogUtil.startTestDialog(this, mOnDialogClickListener, gold);
                    dao.close();
                }
                break;
        }
    }

    /**
     * 用于 dialog 释放
     **/
    @Override
    protected void onStop() {
        super.onStop();
        if (loading != null)
            loading.dismiss();
    }

    /**
     * 重选列表的小说
     *
     * @param storyNoList
     * @param storyList
     * @return
     */
    private List<String> getStoriesByStoryId(List<String> storyNoList, List<Story> storyList) {
        List<String> stories = new ArrayList<>();
        for (int i = 0; i < storyList.size(); i++) {
            Story story = storyList.get(i);
            for (int j = 0; j < storyNoList.size(); j++) {
                if (story.getStoryNo().equals(storyNoList.get(j))) {
                    stories.add(story.getStoryNo());
                }
            }
        }
        return stories;
    }

    /**
     * 又多啦多赛一次 点击后不扣金豆，直接跳转到故事首页
     **/
    private void downloadQuestions222() {
        preventRepeatClickFlag = false;
        loading = DialogUtil.loading(YuekeDetailActivity.this);
        RequestParams params = new RequestParams(HttpUtil.GET_HOMEWORK_DETAIL_V3);
        Map<String, Object> map = new HashMap<>();
        String userId = SharedPreferencesUtil.getLoginPreference(this).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(this).getString("token", "");
        map.put("userId", userId);
        map.put("token", token);
        map.put("homeworkId", String.valueOf(newHomeworkId));
        map.put("storyNoList", selectResult);//故事集合 多选
        map.put("type", "HomeworkTypeRead");
        HttpUtil.getInstance().post(this, params, map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                homeWork = JSON.parseObject(s, HomeWork.class);
                if (homeWork.getHeader().getStatus() == 0) {
                    HomeWorkBody homeWorkBody = homeWork.getBody();
                    ArrayList<QuestionSpecs> questions = (ArrayList<QuestionSpecs>) homeWorkBody.getHomeworkDetail().getQuestionSpecs();
                    ReadDao dao = new ReadDao(YuekeDetailActivity.this);
                    dao.saveHomework(questions, homeWorkBody.getTimeLimitInSec());
                    dao.createHomeworkState(homeWorkBody.getDueTimeInMin(), 0, homeWorkBody.getHomeworkId(), "-1", questions);
                    dao.close();

                    if (questions != null && questions.size() > 0) {

                        // With an empty selection nothing opens and the loading dialog stays on
                        // screen until onStop dismisses it.
                        if (selectResult != null && selectResult.size() > 0) {
                            String storyId = selectResult.get(0);
                            if (storyId.endsWith("1"))        //中文
                            {
                                YuekeStoryHomePageActivity.newInstance(YuekeDetailActivity.this, new ArrayList<>(), storyId, newHomeworkId, "Chinese", redoTime);
                                MyActivityManager.getInstance().popOneActivity(YuekeDetailActivity.this, false);
                            } else {
                                YuekeStoryHomePageActivity.newInstance(YuekeDetailActivity.this, new ArrayList<>(), storyId, newHomeworkId, "English", redoTime);
                                MyActivityManager.getInstance().popOneActivity(YuekeDetailActivity.this, false);
                            }
                        }

                    } else {
                        IToast.showCenter(YuekeDetailActivity.this, "加载作业出错");
                        loading.dismiss();
                        preventRepeatClickFlag = true;
                    }
                } else {
                    preventRepeatClickFlag = true;
                    loading.dismiss();
                    CommonUtil.dealStatusCode(YuekeDetailActivity.this, homeWork.getHeader().getStatus(), homeWork.getHeader().getDetail());
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                IToast.showCenter(YuekeDetailActivity.this, throwable.getMessage());
                loading.dismiss();
                preventRepeatClickFlag = true;
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * Binds each Story to a row holding its name, cost, check button and, in redo mode, a progress
     * bar. Row clicks change selectResult and the cost label in the activity.
     */
    class Adapter extends BaseAdapter {
        private int questionNum = 0;
        private int goldNum = 0;
        private List<Story> mStories;

        public Adapter(List<Story> stories) {
            mStories = stories;
        }

        @Override
        public int getCount() {
            return mStories.size();
        }

        @Override
        public Object getItem(int position) {
            return mStories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            view = convertView;
            if (view == null)
                view = LayoutInflater.from(YuekeDetailActivity.this).inflate(R.layout.item_test_detail_content, null);
            final Story story = mStories.get(position);
            MyTextView tv_section = (MyTextView) ViewHolder.get(view, R.id.tv_title);
            MyTextView tv_storyName = (MyTextView) ViewHolder.get(view, R.id.tv_story_name);
            MyTextView tv_goldBean = (MyTextView) ViewHolder.get(view, R.id.tv_goldBean);
            ImageView imageView = (ImageView) ViewHolder.get(view, R.id.checkButton);
            CylinderProgressView progress = (CylinderProgressView) ViewHolder.get(view, R.id.cylinder);
            // In redo mode the bar shows right answers out of questions, for example 3 of 5.
            if (redoTime == 0) {//0 普通  1：重做
                progress.setVisibility(View.GONE);
            } else {
                progress.setMaxCount(story.getQuestionNum());
                progress.setCurrentCount(story.getRightAnswerNum());
            }

            View dashLine = ViewHolder.get(view, R.id.dashLine);
            tv_storyName.setText(story.getStoryName());
            tv_goldBean.setText("-" + story.getGoldBeansRequired());
            String storyId = story.getStoryNo();
            imageView.setBackgroundResource(R.drawable.nav_xuanzhong);
            // Records the number of a story ending in "1"; the last such row bound overwrites
            // earlier ones.
            if (storyId.endsWith("1"))        //中文
                chineseStoryNo = storyId;
            //progress是不可点击， 已选与未选是以背景控制的
            if (position == 0) {
                tv_section.setVisibility(View.VISIBLE);
                tv_section.setText(bookName);
                dashLine.setVisibility(View.GONE);
            } else {
                dashLine.setVisibility(View.GONE);
                tv_section.setVisibility(View.GONE);
            }
            // On first attempts the row returns before a check listener is set, so rows cannot be
            // toggled and all stories stay selected.
            if (redoTime == 0)    //未重做
            {
                tv_payGold.setOnClickListener(YuekeDetailActivity.this);
                return view;
            }
            //已重做，只有中文故事可切换选中状态

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    String storyId = story.getStoryNo();
                    if (storyId.endsWith("1"))        //中文
                    {
                        if (selectResult.contains(storyId)) {
                            view.setBackgroundResource(R.drawable.nav_weixuanzhong);
                            selectResult.remove(storyId);
                            // Deselecting subtracts the story cost: "-8" minus 3 shows "-5".
                            // Removing the last selection greys out the pay button and removes its
                            // click listener.
                            int total = Integer.parseInt(tv_goldRequired.getText().toString().substring(1)) - story.getGoldBeansRequired();
                            tv_goldRequired.setText("-" + total);
                            if (selectResult.size() == 0) {
                                tv_payGold.setBackgroundResource(R.drawable.button_disable);
                                tv_payGold.setOnClickListener(null);
                            }
                        } else {
                            view.setBackgroundResource(R.drawable.nav_xuanzhong);
                            // Reselecting inserts at the front, so this story becomes
                            // selectResult.get(0) and is the one opened after charging. It adds
                            // its cost back and turns the pay button on again.
                            selectResult.add(0,storyId);
                            int total = Integer.parseInt(tv_goldRequired.getText().toString().substring(1)) + story.getGoldBeansRequired();
                            tv_goldRequired.setText("-" + total);
                            tv_payGold.setBackgroundResource(R.drawable.button_corner_orange_selector);
                            tv_payGold.setOnClickListener(YuekeDetailActivity.this);
                        }
                    }
                    // Reports the click to the Sensors Data analytics helper, which the
                    // @SensorsDataInstrumented annotation pairs with.
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            return view;
        }

    }
}
