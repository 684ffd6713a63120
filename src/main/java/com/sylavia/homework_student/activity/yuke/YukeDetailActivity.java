/*
 * Shows the stories of an online assessment homework, lets the student choose which ones to pay
 * gold beans for, charges the gold and then opens the download screen. requestData fetches the
 * lessons and flattens their stories into one list, and a ListView adapter renders that list. The
 * adapter keeps the selectResult set and the gold total in tv_goldRequired in step as rows are
 * ticked. The pay button opens a confirm dialog, whose confirm clears local assessment data and
 * calls consumeGold. On success consumeGold clears the data again, launches
 * DownLoadZaiXianActivity with the homework id and redo count, and finishes.
 */
package com.sylavia.homework_student.activity.yuke;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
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
import com.sylavia.homework_student.activity.DownLoadZaiXianActivity;
import com.sylavia.homework_student.activity.settings.SendMsgToParentActivity;
import com.sylavia.homework_student.db.ZaiXianQuestionDao;
import com.sylavia.homework_student.db.ZaiXianQuestionImgDao;
import com.sylavia.homework_student.db.ZaiXianQuestionOptionDao;
import com.sylavia.homework_student.db.ZaiXianStoryDao;
import com.sylavia.homework_student.db.ZaiXianTestDao;
import com.sylavia.homework_student.model.Header;
import com.sylavia.homework_student.model.ZaixianQuestioninfo;
import com.sylavia.homework_student.model.homework.HomeWork;
import com.sylavia.homework_student.model.stoylist.Lesson;
import com.sylavia.homework_student.model.stoylist.Result;
import com.sylavia.homework_student.model.stoylist.Story;
import com.sylavia.homework_student.model.yukeRecords.YukeConsumeGoldStatus;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.DialogUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.IToast;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.SensorDataUtil;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.utils.Utils;
import com.sylavia.homework_student.utils.ViewHolder;
import com.sylavia.homework_student.widget.CylinderProgressView;
import com.sylavia.homework_student.widget.MyTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;

/**
 * @Description 在线测评详情
 */
public class YukeDetailActivity extends BaseActivity implements View.OnClickListener {
    private HomeWork homeWork;
    private ListView listView;
    private MyTextView tv_goldRequired, tv_payGold, tv_back;
    /**
     * Story numbers for a redo, in list order, built from selectResult by getStoriesByStoryId just
     * before charging.
     */
    private List<String> selectResultRedo;//重新测评的
    /**
     * Story numbers currently ticked; the adapter rows, the pay handler and consumeGold all read
     * and change this same list.
     */
    private List<String> selectResult;//本次选中的
    private List<Story> stories;
    /**
     * Cleared just before the charge request is posted and set back in onFinished, or at once when
     * post returns null, so the pay dialog cannot be opened while a charge is in flight.
     */
    private boolean preventRepeatClickFlag = true;//防重复点
    private AlertDialog startTestDialog;
    /**
     * Both come from the launching Intent and default to 0; a redoTime of 0 selects the
     * first-attempt mode throughout this screen.
     */
    private int newHomeworkId, redoTime;//首次or重做
    /**
     * Shared by every confirm dialog opened from the pay button; confirming wipes local assessment
     * data and then charges gold.
     */
    private OnDialogClickListener mOnDialogClickListener;

    /**
     * Holds the last result of queryQuestions; a non-null value lets DeleteAllZaixianfiles clear
     * the database tables.
     */
    private ArrayList<ZaixianQuestioninfo> list;
    private Dialog loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_detail);
        initView();
    }

    /**
     * Binds views, sends the story request, and builds the confirm listener; the listener is only
     * used later, after the user presses pay.
     */
    private void initView() {
        listView = (ListView) findViewById(R.id.listView);
        tv_goldRequired = (MyTextView) findViewById(R.id.tv_goldBeanRequired);
        tv_payGold = (MyTextView) findViewById(R.id.tv_payGold);
        tv_back = (MyTextView) findViewById(R.id.tv_back);

        tv_back.setOnClickListener(this);

        requestData();

        mOnDialogClickListener = new OnDialogClickListener() {
            @Override
            public void onConfirm() {
//                删掉本地数据，再扣金豆并跳到下载界面
                DeleteAllZaixianfiles();
                // Local data is wiped before the charge, and wiped again after a successful charge
                // in consumeGold's onSuccess.
                consumeGold();
            }

            @Override
            public void onCancel() {
//                取消就不做任何操作
            }
        };
    }

    /**
     * 删除所有的在线数据
     */
    @Override
    protected void DeleteAllZaixianfiles() {
        //		进度，每次重新测评，就把进度清零
        SharedPreferencesUtil.ClearZaixianProgressPreference(this).commit();

//        文件目录
        String innerDirectory = getFilesDir() + "/LilyStudent/ZaixianTest/";
        String outerDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/LilyStudent/ZaixianTest/";
        // Resets the saved progress, then removes the internal assessment folder, creating it
        // first if it is missing so the delete always gets an existing directory; the tables are
        // cleared only when the question query returns a list, and each DAO is closed afterwards.
        File file = new File(innerDirectory);
        if (!file.exists()) {
            file.mkdirs();
        }
//		删除文件目录
        Utils.deleteDirWihtFile(file);
//		清除数据库
        ZaiXianStoryDao mZaiXianStoryDao = new ZaiXianStoryDao();
        ZaiXianQuestionImgDao mZaiXianQuestionImgDao = new ZaiXianQuestionImgDao();
        ZaiXianQuestionDao mZaiXianQuestionDao = new ZaiXianQuestionDao();
        ZaiXianQuestionOptionDao mZaiXianQuestionOptionDao = new ZaiXianQuestionOptionDao();
        ZaiXianTestDao mZaiXianTestDao = new ZaiXianTestDao();

//        查询本地已存的试题，有数据才清除
        try {
            // If this throws, list keeps whatever an earlier call stored, and that value decides
            // whether the tables below are deleted.
            list = mZaiXianQuestionDao.queryQuestions();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (list != null) {
            mZaiXianStoryDao.deleteStory();
            mZaiXianQuestionImgDao.deleteQuestion();
            mZaiXianQuestionDao.deleteQuestion();
            mZaiXianQuestionOptionDao.deleteQuestion();
            mZaiXianTestDao.deleteTest();
        }
//		关闭所用到的dao
        mZaiXianStoryDao.close();
        mZaiXianQuestionDao.close();
        mZaiXianQuestionImgDao.close();
        mZaiXianQuestionOptionDao.close();
        mZaiXianTestDao.close();
    }

    //	获取数据
    private void requestData() {
        // Posts userId, token and the homework id to the story-list endpoint and fills the list
        // when the reply arrives; errors and cancellation are only logged.
        HashMap<String, Object> map = new HashMap<>();
        String userId = SharedPreferencesUtil.getLoginPreference(this).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(this).getString("token", "");

//		传过来的数据
        Intent intent = getIntent();
        newHomeworkId = intent.getIntExtra("homeworkId", 0);
        redoTime = intent.getIntExtra("redoTime", 0);
//		请求参数
        map.put("userId", userId);
        map.put("token", token);
        map.put("homeworkId", String.valueOf(newHomeworkId));

        RequestParams params = new RequestParams(HttpUtil.GET_STORY_LIST_V2);
        HttpUtil.getInstance().post(this, params, map, new CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException arg0) {
                Log.i("", "");
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                Log.i("", "");
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result) {
//				解析json
                Log.i("zaixian", "故事详情" + result);
                // A header status of 0 means success; any other status goes to
                // CommonUtil.dealStatusCode with the header detail.
                Result parseObject = JSON.parseObject(result, Result.class);
                Header header = parseObject.getHeader();
                int status = header.getStatus();
                if (status == 0) {
                    List<Lesson> body = parseObject.getBody();
                    // Flattens lessons into one list in reply order, copying each lesson's number
                    // and progress text onto its stories.
                    stories = new ArrayList<Story>();
                    for (Lesson lesson : body) {
                        List<Story> stories2 = lesson.getStories();
                        for (int i = 0; i < stories2.size(); i++) {
                            Story story = stories2.get(i);
                            story.setLessonNo(lesson.getLessonProgressNo());
                            story.setLessonProgress(lesson.getLessonProgress());
                            // 标记第一关
                            if (i == 0) {
                                // Only the first story of each lesson carries the lesson title, so
                                // the list shows one heading per lesson.
                                story.setShowTitle(true);
                            } else {
                                story.setShowTitle(false);
                            }
                            stories.add(story);
                        }
                    }
                    // First attempt: every story starts ticked and the total is their summed cost,
                    // e.g. costs 10, 20 and 5 give "-35". Redo: nothing is ticked, the total
                    // starts at "-0" and the pay button looks disabled.
                    selectResult = new ArrayList<String>();
                    if (redoTime == 0) {
                        int goldTotal = 0;
                        //				第一次做题
                        for (int i = 0; i < stories.size(); i++) {
                            selectResult.add(stories.get(i).getStoryNo());
                            goldTotal = goldTotal + stories.get(i).getGoldBeansRequired();
                        }
                        // The minus sign is part of the text; every reader strips it with
                        // substring(1), so this "-N" format must be kept.
                        tv_goldRequired.setText("-" + goldTotal);
                        tv_payGold.setBackgroundResource(R.drawable.button_corner_orange_selector);
                    } else {
//				重做题
                        tv_goldRequired.setText("-0");
                        // No pay listener is attached here; a redo's pay button gets one only when
                        // a checkbox is ticked in the adapter.
                        tv_payGold.setBackgroundResource(R.drawable.button_disable);
                        try {
                            //弹出说明对话框
                            DialogUtil.ShowChooseStoryDialog(YukeDetailActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    // The adapter is created only after selectResult is set, because getView reads
                    // it on every row.
                    listView.setAdapter(new Adapter(stories));

                } else {
                    CommonUtil.dealStatusCode(YukeDetailActivity.this, status, header.getDetail());
                }
            }
        });

    }

    /**
     * Renders one row per story: lesson heading, checkbox, name, gold cost and, on a redo, a
     * right-answer progress bar. On a redo, a checkbox click also updates the selection and the
     * total.
     */
    class Adapter extends BaseAdapter {
        private List<Story> mStores;
        private int questionNum = 0;
        private int goldNum = 0;

        public Adapter(List<Story> mStores) {
            super();
            this.mStores = mStores;
        }

        @Override
        public int getCount() {
            return mStores.size();
        }

        @Override
        public Object getItem(int position) {
            return mStores.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row and does not reuse convertView, so the listeners below
            // are attached to fresh views every time.
            convertView = LayoutInflater.from(YukeDetailActivity.this).inflate(R.layout.item_test_detail_content,
                    null);
            final Story story = mStores.get(position);

//			关数
            MyTextView tv_title = (MyTextView) ViewHolder.get(convertView, R.id.tv_title);
//			选择框
            final ImageView checkButton = (ImageView) ViewHolder.get(convertView, R.id.checkButton);
//			课名
            MyTextView tv_story_name = (MyTextView) ViewHolder.get(convertView, R.id.tv_story_name);
//			金豆消耗
            MyTextView tv_goldBean = (MyTextView) ViewHolder.get(convertView, R.id.tv_goldBean);
            //圆柱进度条
            CylinderProgressView cylinder = (CylinderProgressView) ViewHolder.get(convertView, R.id.cylinder);
            // The progress cylinder is hidden on a first attempt; on a redo it shows right answers
            // out of the story's question count.
            if (redoTime == 0) {
                cylinder.setVisibility(View.GONE);
            } else {
                cylinder.setMaxCount(story.getQuestionNum());
                cylinder.setCurrentCount(story.getRightAnswerNum());
            }
            final View dashLine = (View) ViewHolder.get(convertView, R.id.dashLine);

            tv_story_name.setText(story.getStoryName());
            tv_goldBean.setText("-" + story.getGoldBeansRequired());

            // The tick image follows selectResult, so a row scrolled back into view shows its
            // current state.
            if (selectResult.contains(story.getStoryNo())) {
//				已选择
                checkButton.setBackgroundResource(R.drawable.nav_xuanzhong);
            } else {
//				未选择
                checkButton.setBackgroundResource(R.drawable.nav_weixuanzhong);
            }

            if (story.isShowTitle()) {
                //关数标题
                tv_title.setVisibility(View.VISIBLE);
                tv_title.setText(story.getLessonProgress());
                // The dash line separates lesson groups, so the title row at position 0 has none
                // above it.
                if (position == 0) {
                    dashLine.setVisibility(View.GONE);
                } else {
                    dashLine.setVisibility(View.VISIBLE);
                }
            } else {
                dashLine.setVisibility(View.GONE);
                tv_title.setVisibility(View.GONE);
            }

            // On a first attempt every row re-attaches the pay listener and the checkboxes get no
            // listener, so the selection cannot change.
            if (redoTime == 0) {
                //			首次做题全部选中，不能勾选或取消，直接可支付
                tv_payGold.setOnClickListener(YukeDetailActivity.this);

            } else {
                //			选中选择框
                checkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v1) {
                        String storyNo = story.getStoryNo();
                        // Toggles this story and adjusts the total by its cost, e.g. "-35" with a
                        // 10-bean story removed becomes "-25".
                        if (selectResult.contains(storyNo)) {
//				已选，就去消除
                            v1.setBackgroundResource(R.drawable.nav_weixuanzhong);
                            selectResult.remove(storyNo);
                            int goldTotal = Integer.parseInt(tv_goldRequired.getText()
                                    .toString().substring(1)) - story.getGoldBeansRequired();
                            tv_goldRequired.setText("-" + goldTotal);
                            // With nothing ticked the pay button is styled disabled and its
                            // listener removed, so clicks on it do nothing.
                            if (selectResult.size() == 0) {
//				全部取消了，不能支付
                                tv_payGold.setBackgroundResource(R.drawable.button_disable);
                                tv_payGold.setOnClickListener(null);
                            }

                        } else {
//				未选,就去选择
                            v1.setBackgroundResource(R.drawable.nav_xuanzhong);
                            selectResult.add(storyNo);
                            int goldTotal = Integer.parseInt(tv_goldRequired.getText()
                                    .toString().substring(1))
                                    + story.getGoldBeansRequired();
                            tv_goldRequired.setText("-" + goldTotal);
                            tv_payGold.setBackgroundResource(R.drawable.button_corner_orange_selector);
                            // Any tick re-enables paying, even after the selection was emptied.
                            tv_payGold.setOnClickListener(YukeDetailActivity.this);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v1);
                    }

                });

            }
            return convertView;
        }

    }

    /***
     * @方法 开始答题
     */
    @SensorsDataInstrumented
    @Override
    public void onClick(View arg0) {//开始答题，先弹出确认对话框
        // Back pops this activity through MyActivityManager; pay opens the start-test confirm
        // dialog with the current total without its minus sign.
        switch (arg0.getId()) {
            case R.id.tv_back:
                MyActivityManager.getInstance().popOneActivity(this, true);
                break;
            case R.id.tv_payGold:
                // When the 1000 ms fast-click check returns false the click is treated as a double
                // click and ignored.
                if (!Utils.isFastClick_1000()) {
                    Log.e("1111", "double click");
                    break;
                }
                if (preventRepeatClickFlag) {
                    String goldNum = tv_goldRequired.getText().toString().substring(1);
                    // A new dialog is created only if none exists or the last one is no longer
                    // showing, so quick taps do not stack dialogs.
                    if (startTestDialog == null || !startTestDialog.isShowing()) {
                        startTestDialog = DialogUtil.startTestDialog(this, mOnDialogClickListener, goldNum);
                    }
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
    }

//	扣除金豆
    private void consumeGold() {
        // Charges gold for the selected stories. It posts userId, token, redoTime, homework id,
        // the total from tv_goldRequired and the story number list, and sends an analytics event
        // with the stories joined by "-".
        RequestParams params = new RequestParams(HttpUtil.CONSUME_GOLD);

        HashMap<String, Object> map = new HashMap<>();
        String userId = SharedPreferencesUtil.getLoginPreference(this).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(this).getString("token", "");
        map.put("userId", userId);
        map.put("token", token);
        map.put("redoTime", redoTime);

        map.put("homeworkId", String.valueOf(newHomeworkId));

        String tempGoldRequired = tv_goldRequired.getText().toString();
        String goldRequired = tempGoldRequired.substring(1);
        map.put("goldRequired", goldRequired);

        if (redoTime == 0) {
            map.put("stoyIdList", selectResult);

            String s = "";
            for (int i = 0; i < selectResult.size(); i++) {
                String string = selectResult.get(i);
                s = s + string + "-";
            }
            // Drops the trailing "-" added by the loop, e.g. ["3","7"] gives "3-7-" and then
            // "3-7".
            s = s.substring(0, s.length() - 1);
            //神策埋点
            SensorDataUtil.getInstance().sensorpayGoldBean(newHomeworkId, "在线测评", "首次", s, Integer.parseInt(goldRequired));
        } else {
            //	重做，只传选中的故事
            selectResultRedo = getStoriesByStoryId(selectResult, stories);
            // getStoriesByStoryId returns an empty list rather than null when nothing matches, so
            // this stops an empty redo. It returns before the flag is cleared, so the pay button
            // stays usable.
            if (selectResultRedo == null || selectResultRedo.size() <= 0) {
                IToast.showCenter(this, "请选择测评题");
                return;
            }
            map.put("stoyIdList", selectResultRedo);

            String s = "";
            for (int i = 0; i < selectResultRedo.size(); i++) {
                String string = selectResultRedo.get(i);
                s = s + string + "-";
            }
            s = s.substring(0, s.length() - 1);
            //神策埋点
            SensorDataUtil.getInstance().sensorpayGoldBean(newHomeworkId, "语音测评", "重做", s, Integer.parseInt(goldRequired));
        }
        preventRepeatClickFlag = false;
        Callback.Cancelable request = HttpUtil.getInstance().post(this, params, map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("zaixian", "金豆支付成功" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject object = jsonObject.getJSONObject("header");
                    int status = object.getInt("status");
                    // Status 0 is success; the reply is parsed into YukeConsumeGoldStatus before
                    // local data is wiped and the download screen is opened for the same homework
                    // and redo count.
                    if (status == 0) {
                        YukeConsumeGoldStatus result1 = JSON.parseObject(result, YukeConsumeGoldStatus.class);
                        result1.getBody().getStoryNo();

                        DeleteAllZaixianfiles();
                        DownLoadZaiXianActivity.newInstance(YukeDetailActivity.this, newHomeworkId, redoTime);
                        // Finishing removes this screen, so going back from the download screen
                        // does not return here.
                        finish();
                    } else if (status == 806) {
                        // For status 806, a dialog opens; its confirm starts
                        // SendMsgToParentActivity and pops this screen with a slide animation, and
                        // its cancel does nothing.
                        DialogUtil.noEnoughGoldDialog(YukeDetailActivity.this, new OnDialogClickListener() {

                            @Override
                            public void onConfirm() {
                                Intent intent1 = new Intent(YukeDetailActivity.this, SendMsgToParentActivity.class);
                                startActivity(intent1);
                                MyActivityManager.getInstance().popOneActivity(YukeDetailActivity.this, false);
                                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    } else {
                        // Other non-zero statuses go to the shared status handler, and the loading
                        // dialog is dismissed when one exists.
                        CommonUtil.dealStatusCode(YukeDetailActivity.this, status, object.getString("detail"));
                        if (loading != null) {
                            loading.dismiss();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i("result", result);
            }

            @Override
            public void onCancelled(CancelledException arg0) {

            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                try {
                    // Any exception thrown while dismissing here, including when loading is null,
                    // is caught and printed.
                    loading.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel, so the pay dialog can be opened again
                // whatever the outcome.
                preventRepeatClickFlag = true;
            }
        });
        // post returns null offline without calling back; the pay button stays usable.
        if (request == null) {
            preventRepeatClickFlag = true;
        }

    }

    @Override
    protected void onStop() {
        super.onStop();

        // Dismisses the loading dialog when the screen stops, if one exists.
        if (loading != null) {
            loading.dismiss();
        }
    }

    /**
     * @方法 获得本次所要答的story
     */
    private List<String> getStoriesByStoryId(List<String> selectResult, List<Story> mStores) {
        // Keeps the stories' list order, not the tap order, e.g. stories A, B, C with selection
        // [C, A] give [A, C]. Each story number is added once per matching entry in the selection.
        List<String> list = new ArrayList<String>();
        for (int j = 0; j < mStores.size(); j++) {
            Story story = mStores.get(j);
            for (int i = 0; i < selectResult.size(); i++) {
                if (story.getStoryNo().equals(selectResult.get(i))) {
                    list.add(story.getStoryNo());
                }
            }
        }
        return list;
    }

}
