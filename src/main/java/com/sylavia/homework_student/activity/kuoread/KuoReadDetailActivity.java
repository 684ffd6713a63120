/*
 * Shows the story list of an extended-reading homework and lets the student pay gold beans to open
 * stories. requestData flattens the lessons' stories into one list and fills selectResult. On a
 * first attempt (redoTime 0) every story is preselected; on a redo, rows toggle the selection. The
 * running cost lives only in tv_goldRequired as text of the form "-N", which the row handlers and
 * consumeGold parse back. Tapping pay opens a confirm dialog whose listener calls consumeGold. Its
 * reply leads to the resource download screen or, on status 806, to messaging a parent.
 */
package com.sylavia.homework_student.activity.kuoread;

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
import com.sylavia.homework_student.activity.DownLoadKuoReadSourceActivity;
import com.sylavia.homework_student.activity.HtmlActivity;
import com.sylavia.homework_student.activity.settings.SendMsgToParentActivity;
import com.sylavia.homework_student.model.Header;
import com.sylavia.homework_student.model.homework.HomeWork;
import com.sylavia.homework_student.model.kuoread.KuoLesson;
import com.sylavia.homework_student.model.kuoread.KuoResult;
import com.sylavia.homework_student.model.kuoread.KuoStory;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.DialogUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.SensorDataUtil;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.utils.ViewHolder;
import com.sylavia.homework_student.widget.CylinderProgressView;
import com.sylavia.homework_student.widget.MyTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 扩读做题界面
 */
public class KuoReadDetailActivity extends BaseActivity implements View.OnClickListener {
    private HomeWork homeWork;
    private ListView listView;
    /**
     * Holds the selected total as "-" followed by the number; the digits after the first character
     * are the value parsed elsewhere.
     */
    private MyTextView tv_goldRequired;//消耗的金豆
    private MyTextView tv_payGold;//自定义支付按钮
    private MyTextView tv_back;
    private MyTextView tv_rule;//扩读消耗规则

    /**
     * 布置的作业ID
     */
    private int newHomeworkId;
    private int redoTime;//0代表首次，非0代表重做
    private List<KuoStory> stories;//绘本列表
    private AlertDialog startTestDialog;
    /**
     * Filled in requestData and then changed in place by row clicks; consumeGold sends it as the
     * story id list.
     */
    private List<String> selectResult;//确定需要消耗金豆后需要开放的绘本
    private List<String> selectResultRedo;
    /**
     * Set once in initView and handed to every confirm dialog opened from onClick, so confirming
     * always runs consumeGold.
     */
    private OnDialogClickListener mOnDialogClickListener;
    /**
     * Cleared when the consume request is sent, and set back to true in its onFinished.
     */
    private boolean preventRepeatClickFlag = true;
    /**
     * Created at the start of requestData and dismissed in its onFinished, in onStop, and on some
     * consumeGold outcomes.
     */
    private Dialog loading;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_detail);
        initView();
    }

    /**
     * Wires the views and the back and rule buttons; the pay button's listener is attached later,
     * from the adapter or a row click, once stories are shown.
     */
    private void initView() {
        listView = findViewById(R.id.listView);
        tv_goldRequired = findViewById(R.id.tv_goldBeanRequired);
        tv_payGold = findViewById(R.id.tv_payGold);
        tv_back = findViewById(R.id.tv_back);
        tv_rule = findViewById(R.id.tv_rule);
        tv_rule.setVisibility(View.VISIBLE);
        tv_rule.setOnClickListener(this);
        tv_back.setOnClickListener(this);

        // mOnDialogClickListener is assigned after the request starts; it is only read from
        // onClick on the pay button, which is wired after the response arrives.
        requestData();
        //初始化回调
        mOnDialogClickListener = new OnDialogClickListener() {
            @Override
            public void onConfirm() {
                consumeGold();
            }

            @Override
            public void onCancel() {

            }
        };

    }

    /**
     * Shows a loading dialog and reads the homework id and redo count from the launching intent,
     * both defaulting to 0. It then posts the id with the stored login to fetch the lessons.
     */
    private void requestData() {
        loading = DialogUtil.loading(this);
        HashMap<String, Object> hashMap = new HashMap<>();
        final String userId = SharedPreferencesUtil.getLoginPreference(this).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(this).getString("token", "");
        newHomeworkId = getIntent().getIntExtra("homeworkId", 0);
        redoTime = getIntent().getIntExtra("redoTime", 0);

        hashMap.put("userId", userId);
        hashMap.put("token", token);
        hashMap.put("homeworkId", String.valueOf(newHomeworkId));
        HttpUtil httpUtil = HttpUtil.getInstance();
        httpUtil.post(this, new RequestParams(HttpUtil.GET_STORY_LIST_KUO), hashMap, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // fastjson maps the whole reply onto KuoResult; only status 0 is treated as data,
                // any other status goes to CommonUtil.dealStatusCode with the server's detail
                // text.
                KuoResult kuoResult = JSON.parseObject(result, KuoResult.class);
                Header header = kuoResult.getHeader();
                int status = header.getStatus();
                if (status == 0) {
                    List<KuoLesson> kuoLessonList = kuoResult.getBody();
                    stories = new ArrayList<>();
                    // Flattens lessons into one list in server order. Each story copies its
                    // lesson's number and progress label, and only a lesson's first story is
                    // flagged to show a heading, e.g. lessons of 2 and 3 stories give flags true,
                    // false, true, false, false.
                    for (KuoLesson lesson : kuoLessonList) {  //遍历课程
                        List<KuoStory> stories1 = lesson.getStories();
                        for (int i = 0; i < stories1.size(); i++) {
                            KuoStory story = stories1.get(i);
                            story.setLessonNo(lesson.getLessonProgressNo());
                            story.setLessonProgress(lesson.getLessonProgress());
                            story.setShowTitle(i == 0);
                            stories.add(story);
                        }
                    }

                    // A new list on each load, so a reload discards any earlier selection.
                    selectResult = new ArrayList<>();
                    // First attempt: every story is preselected and its cost added up, e.g. costs
                    // 5, 5 and 10 show "-20" with an active orange button.
                    if (redoTime == 0) {
                        //默认全开放
                        int goldRequired = 0;
                        for (int i = 0; i < stories.size(); i++) {
                            selectResult.add(stories.get(i).getStoryNo());
                            goldRequired += stories.get(i).getGoldBeansRequired();
                        }
                        tv_goldRequired.setText("-" + goldRequired);
                        tv_payGold.setBackgroundResource(R.drawable.button_corner_orange_selector);
                    } else {
                        tv_goldRequired.setText("-0");
                        tv_payGold.setBackgroundResource(R.drawable.button_disable);
                        // The choose-story dialog is wrapped so that a failure there still lets
                        // the adapter be set below.
                        try {
                            DialogUtil.ShowChooseStoryDialog(KuoReadDetailActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // selectResult is already filled at this point, which getView needs to draw
                    // the check marks.
                    listView.setAdapter(new Adapter(stories));
                } else {
                    CommonUtil.dealStatusCode(KuoReadDetailActivity.this, status, header.getDetail());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("", "");
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Log.i("", "");
            }

            @Override
            public void onFinished() {
                // Runs after success or failure; the catch keeps a failing dismiss from escaping
                // the callback.
                try {
                    if (loading != null) {
                        loading.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 确认消耗金豆
     */
    private void consumeGold() {
        // Posts the homework id, the displayed total and selectResult to the consume endpoint and
        // records the payment with SensorDataUtil. It then handles the reply by status.
        RequestParams requestParams = new RequestParams(HttpUtil.CONSUME_KUOGOLD);
        HashMap<String, Object> hashMap = new HashMap<>();
        String userId = SharedPreferencesUtil.getLoginPreference(this).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(this).getString("token", "");
        hashMap.put("userId", userId);
        hashMap.put("token", token);
        hashMap.put("homeworkId", String.valueOf(newHomeworkId));
        // Drops the leading "-" from the displayed total, e.g. "-20" gives "20"; the same string
        // is sent to the server and parsed as the tracked amount.
        final String goldRequired = tv_goldRequired.getText().toString().substring(1);
        hashMap.put("goldRequired", goldRequired);
        hashMap.put("stoyIdList", selectResult);


        // Joins the selected story numbers with "-" and then cuts the trailing separator, e.g.
        // ["3","7"] becomes "3-7-" then "3-7".
        String itemList="";
        for (int i=0;i<selectResult.size();i++){
            itemList=itemList+selectResult.get(i)+"-";
        }
        itemList=itemList.substring(0,itemList.length()-1);
        SensorDataUtil.getInstance().sensorpayGoldBean(newHomeworkId, "扩读测评", "首次", itemList, Integer.parseInt(goldRequired));

        preventRepeatClickFlag = false;
        Callback.Cancelable request = HttpUtil.getInstance().post(KuoReadDetailActivity.this, requestParams, hashMap, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // The reply is read with org.json; a missing header or status throws
                    // JSONException, which is only printed, so no dialog is shown.
                    JSONObject jsonObject1 = new JSONObject(result);
                    JSONObject jsonObject2 = jsonObject1.getJSONObject("header");
                    int status = jsonObject2.getInt("status");
                    //正常情况
                    if (status == 0) {
                        DialogUtil.startSelfReadDialog2(KuoReadDetailActivity.this, new OnDialogClickListener() {
                            @Override
                            public void onConfirm() {
                                //跳转到资源下载页面
                                DownLoadKuoReadSourceActivity.newInstance(KuoReadDetailActivity.this, newHomeworkId, redoTime);
                                finish();
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    } else if (status == 806) {//金豆余额不足
                        // Confirming the low-balance dialog opens the screen for messaging a
                        // parent; overridePendingTransition right after the start applies the
                        // slide animation to that switch.
                        DialogUtil.noEnoughGoldDialog(KuoReadDetailActivity.this, new OnDialogClickListener() {
                            @Override
                            public void onConfirm() {
                                startActivity(new Intent(KuoReadDetailActivity.this, SendMsgToParentActivity.class));
                                MyActivityManager.getInstance().popOneActivity(KuoReadDetailActivity.this, false);
                                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    } else {
                        // Any other status goes to the shared status handler with the server's
                        // detail.
                        String statusDetail = jsonObject2.getString("detail");
                        CommonUtil.dealStatusCode(KuoReadDetailActivity.this, status, statusDetail);
                        loading.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Logged for every successful HTTP reply, including non-zero and unparsable ones.
                Log.i("result", result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network errors close the loading dialog here; the catch absorbs a failing
                // dismiss.
                try {
                    loading.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                preventRepeatClickFlag = true;
            }
        });
        // post returns null offline without calling back; the pay button stays usable.
        if (request == null) {
            preventRepeatClickFlag = true;
        }


    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Back pops this activity, rule opens the rules page in a web screen, and pay opens the
        // confirm dialog; every click is then reported to the analytics helper.
        int id = v.getId();
        if (id == R.id.tv_back) {
            MyActivityManager.getInstance().popOneActivity(this, true);
        } else if (id == R.id.tv_payGold) {
            // Pay clicks are ignored while a consume request is in flight.
            if (preventRepeatClickFlag) {
                //消耗金豆确认
                String goldRequired = tv_goldRequired.getText().toString().substring(1);
                // Avoids stacking a second confirm dialog while one is still showing; a dismissed
                // one is replaced by a new one.
                if (startTestDialog == null || !startTestDialog.isShowing()) {
                    startTestDialog = DialogUtil.startTestDialog(KuoReadDetailActivity.this, mOnDialogClickListener, goldRequired);
                }
            }
        } else if (id == R.id.tv_rule) {
            HtmlActivity.jump2this(this, HttpUtil.LESSON_RULE_KUOREAD, "扩读金豆规则");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Draws one row per story with its name, cost, check mark and an optional lesson heading. In
     * redo mode each row toggles its story in selectResult and updates the displayed total.
     */
    class Adapter extends BaseAdapter {
        private List<KuoStory> mStores;
        private int questionNum = 0;
        private int goldNum = 0;

        public Adapter(List<KuoStory> stores) {
            mStores = stores;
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
        public View getView(int i, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is not reused, so each row
            // gets new views and a new click handler.
            convertView = LayoutInflater.from(KuoReadDetailActivity.this).inflate(R.layout.item_test_detail_content, null);
            final KuoStory story = mStores.get(i);

            final MyTextView title = ViewHolder.get(convertView, R.id.tv_title);
            final ImageView checkButton = ViewHolder.get(convertView, R.id.checkButton);
            MyTextView tv_name = ViewHolder.get(convertView, R.id.tv_story_name);
            MyTextView tv_goldBean = ViewHolder.get(convertView, R.id.tv_goldBean);
            CylinderProgressView cylinder = ViewHolder.get(convertView, R.id.cylinder);
            // The progress cylinder is hidden in both modes.
            if (redoTime == 0) {
                cylinder.setVisibility(View.GONE);
            } else {
                cylinder.setVisibility(View.GONE);//先隐藏起来
            }
            View dashLine = ViewHolder.get(convertView, R.id.dashLine);

            tv_name.setText(story.getStoryName());
            tv_goldBean.setText("-" + story.getGoldBeansRequired());
            // The checked state comes from selectResult, so redrawn rows keep the current
            // selection.
            checkButton.setBackgroundResource(selectResult.contains(story.getStoryNo()) ? R.drawable.nav_xuanzhong : R.drawable.nav_weixuanzhong);
            // A heading row shows its lesson's progress label; the dashed separator above it
            // appears for every heading except the list's first row.
            if (story.isShowTitle()) {
                title.setVisibility(View.VISIBLE);
                title.setText(story.getLessonProgress());
                if (i == 0) {
                    dashLine.setVisibility(View.GONE);
                } else {
                    dashLine.setVisibility(View.VISIBLE);
                }
            } else {
                dashLine.setVisibility(View.GONE);
                title.setVisibility(View.GONE);
            }

            // On a first attempt rows are not clickable and each drawn row just re-attaches the
            // pay button's listener; on a redo each row gets its own toggle handler.
            if (redoTime == 0) {
                tv_payGold.setOnClickListener(KuoReadDetailActivity.this);
            } else {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        //是否已经选中
                        String storyNo = story.getStoryNo();
                        // Deselect subtracts this story's cost from the displayed total, e.g.
                        // "-20" minus 5 gives "-15".
                        if (selectResult.contains(storyNo)) {
                            checkButton.setBackgroundResource(R.drawable.nav_weixuanzhong);
                            selectResult.remove(storyNo);
                            int goldRequired = Integer.parseInt(tv_goldRequired.getText().toString().substring(1)) - story.getGoldBeansRequired();
                            tv_goldRequired.setText("-" + goldRequired);
                            //如果一个都没有选择，则按钮置灰
                            if (selectResult.size() == 0) {
                                tv_payGold.setBackgroundResource(R.drawable.button_disable);
                                tv_payGold.setOnClickListener(null);
                            }

                        } else {
                            // Select adds the cost and re-enables the pay button, in case this is
                            // the first pick after the selection was empty.
                            checkButton.setBackgroundResource(R.drawable.nav_xuanzhong);
                            selectResult.add(storyNo);
                            int goldRequired = Integer.parseInt(tv_goldRequired.getText().toString().substring(1)) + story.getGoldBeansRequired();
                            tv_goldRequired.setText("-" + goldRequired);
                            tv_payGold.setBackgroundResource(R.drawable.button_corner_orange_selector);
                            tv_payGold.setOnClickListener(KuoReadDetailActivity.this);


                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }

            return convertView;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (loading != null) {
            loading.dismiss();
        }
    }

    /** 根据选中的绘本编号获取绘本编号列表
     * @param showStoryNos 开放的绘本列表
     * @param stories 绘本列表
     */
    private List<String> getStoriesByStoryId(List<String> showStoryNos, List<KuoStory> stories) {
        // Returns the story numbers from stories that appear in showStoryNos, in the order of
        // stories; a number listed twice in showStoryNos is added twice and unmatched stories are
        // skipped. E.g. stories 1, 2, 3 with showStoryNos [3, 1] give [1, 3].
        List<String> list = new ArrayList<>();
        for (int i = 0; i < stories.size(); i++) {
            KuoStory story = stories.get(i);

            for(int j=0;j<showStoryNos.size();j++){
                if (story.getStoryNo().equals(showStoryNos.get(j))) {
                    list.add(story.getStoryNo());
                }
            }
        }
        return list;
    }

}
