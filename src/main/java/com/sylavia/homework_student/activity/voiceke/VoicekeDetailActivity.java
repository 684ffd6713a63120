/*
 * Lists the stories of one voice homework grouped by lesson, lets the student choose which to
 * take, totals their gold-bean cost, and pays that cost before moving on to the download screen.
 * onCreate calls initView, which wires the back button and starts requestData. The reply is
 * flattened into one story list, fills selectResult and the cost label, and installs the Adapter.
 * On a first attempt every story is selected and fixed; on a redo nothing starts selected and row
 * taps toggle stories. Tapping pay opens a confirm dialog whose confirm runs consumeGold, which
 * reads the cost back from the label and posts the selection.
 */
package com.sylavia.homework_student.activity.voiceke;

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
import com.sylavia.homework_student.activity.DownLoadSourceActivity;
import com.sylavia.homework_student.activity.settings.SendMsgToParentActivity;
import com.sylavia.homework_student.model.Header;
import com.sylavia.homework_student.model.homework.HomeWork;
import com.sylavia.homework_student.model.voiceTest.VoiceConsumeGoldStatus;
import com.sylavia.homework_student.model.voiceTest.VoiceLesson;
import com.sylavia.homework_student.model.voiceTest.VoiceResult;
import com.sylavia.homework_student.model.voiceTest.VoiceStory;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.DialogUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.IToast;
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

public class VoicekeDetailActivity extends BaseActivity implements View.OnClickListener{


    private ListView listView;
    private List<VoiceStory> stories;
    /**
     * Story numbers currently chosen. requestData fills it, row taps change it on a redo, and
     * consumeGold sends it.
     */
    private List<String> selectResult;
    /**
     * Redo selection rebuilt by consumeGold so it follows the order of the story list rather than
     * the order of taps.
     */
    private List<String> selectResultRedo;
    private MyTextView tv_back;
    /**
     * Holds the running cost as "-" followed by the total. consumeGold, onClick and the row click
     * handler get the number back by dropping the first character, so that prefix must stay.
     */
    private MyTextView tv_goldRequired;
    private MyTextView tv_payGold;
    private Dialog loading;
    /**
     * Read from the "redoTime" intent extra. 0 means a first attempt; any other value switches the
     * screen into redo mode.
     */
    private int redoTime ;
    private int newHomeworkId;
    /**
     * Confirm listener handed to the start dialog; confirming runs consumeGold.
     */
    private OnDialogClickListener mOnDialogClickListener;
    private AlertDialog startTestDialog;
    /**
     * Cleared when the consume request is sent, and set back to true when it finishes.
     */
    private boolean preventRepeatClickFlag = true; // 防止重复多次点击的flag
    private HomeWork homeWork;
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_detail);
        initView();
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.listView);
        tv_goldRequired = (MyTextView) findViewById(R.id.tv_goldBeanRequired);
        tv_payGold = (MyTextView) findViewById(R.id.tv_payGold);
        tv_back = (MyTextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        // mOnDialogClickListener is read only when pay is tapped, and the pay button gets its
        // click listener from Adapter rows, so it is set before it can be used.
        requestData();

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

    private void requestData() {
        loading = DialogUtil.loading(this);
        HashMap<String,Object> map = new HashMap<>();
        String userId = SharedPreferencesUtil.getLoginPreference(this).getString("userId","");
        String token = SharedPreferencesUtil.getLoginPreference(this).getString("token","");
        // Homework id and redo count come from intent extras, defaulting to 0, and are kept in
        // fields because consumeGold and the Adapter reuse them.
        newHomeworkId = getIntent().getIntExtra("homeworkId",0);
        redoTime = getIntent().getIntExtra("redoTime",0);
        map.put("userId",userId);
        map.put("token",token);
        map.put("homeworkId",String.valueOf(newHomeworkId));
        map.put("redoTime",redoTime);
        HttpUtil.getInstance().post(this, new RequestParams(HttpUtil.GET_STORY_LIST_VOICE), map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                VoiceResult voiceResult = JSON.parseObject(result, VoiceResult.class);
                Header header = voiceResult.getHeader();
                int status = header.getStatus();
                if (status == 0){
                    List<VoiceLesson> bodies = voiceResult.getBody();
                    stories = new ArrayList<>();
                    // Flattens lessons into one list. Each story is tagged with its lesson's
                    // number and progress text, and only a lesson's first story gets showTitle.
                    // Lessons of 2 and 3 stories give 5 rows with headers on rows 0 and 2.
                    for (VoiceLesson lesson :
                            bodies) {
                        List<VoiceStory> mStories = lesson.getStories();
                        for (int i = 0; i < mStories.size(); i++) {
                            VoiceStory story = mStories.get(i);
                            story.setLessonNo(lesson.getLessonProgressNo());
                            story.setLessonProgress(lesson.getLessonProgress());
                            story.setShowTitle(i==0);
                            stories.add(story);
                        }

                    }
                    selectResult = new ArrayList<>();
                    // First attempt: every story is selected and the cost is their sum. Costs 3, 5
                    // and 2 give "-10", and the pay button gets the active look.
                    if (redoTime == 0){ //首次，默认全选
                        int goldRequired = 0;
                        for (int i = 0; i< stories.size();i++){
                            selectResult.add(stories.get(i).getStoryNo());
                            goldRequired += stories.get(i).getGoldBeansRequired();
                        }
                        tv_goldRequired.setText("-"+goldRequired);
                        tv_payGold.setBackgroundResource(R.drawable.button_corner_orange_selector);
                    }else{
                        // Redo: nothing is chosen, the cost starts at "-0", the pay button looks
                        // disabled, and a dialog prompts the student to pick stories.
                        tv_goldRequired.setText("-0");
                        tv_payGold.setBackgroundResource(R.drawable.button_disable);

                        try {
                            DialogUtil.ShowChooseStoryDialog(VoicekeDetailActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    listView.setAdapter(new Adapter(stories));
                }else{
                    // Any nonzero status goes to the shared handler, and no adapter is set.
                    CommonUtil.dealStatusCode(VoicekeDetailActivity.this,status,header.getDetail());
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
                // Runs after success or failure so the loading dialog always closes. The catch
                // keeps a failed dismiss inside the callback.
                try {
                    if (loading!=null){
                        loading.dismiss();
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
    }



    private void consumeGold(){
        RequestParams params = new RequestParams(HttpUtil.CONSUME_VOICEGOLD);
        HashMap<String, Object> map = new HashMap<>();
        String userId = SharedPreferencesUtil.getLoginPreference(this).getString("userId","");
        String token = SharedPreferencesUtil.getLoginPreference(this).getString("token","");
        map.put("userId", userId);
        map.put("token", token);
        map.put("redoTime",redoTime);
        map.put("homeworkId",String.valueOf(newHomeworkId));
        // Cost taken from the label without its leading "-": "-10" sends "10". The same text is
        // parsed as an int for the tracking call.
        String substring = tv_goldRequired.getText().toString().substring(1);
        map.put("goldRequired",substring);
        // ============= 打点需要用到的数据
        String storyIds = "";

        // First attempt sends selectResult as it is, which holds every story.
        if (redoTime == 0) {
            map.put("stoyIdList",selectResult);

            for (int i = 0; i< selectResult.size(); i++)
            {
                storyIds += selectResult.get(i)+"-";
            }
            storyIds = storyIds.substring(0,storyIds.length()-1);
            SensorDataUtil.getInstance().sensorpayGoldBean(newHomeworkId, "语音测评", "首次", storyIds, Integer.parseInt(substring));
        }else{
            // Redo: an empty selection shows a prompt and returns before the flag is cleared and
            // before any request.
            selectResultRedo = getStoriesByStoryId(selectResult,stories);
            if (selectResultRedo == null || selectResultRedo.size() <=0){
                IToast.showCenter(VoicekeDetailActivity.this, "请选择故事");
                return;
            }
            map.put("stoyIdList",selectResultRedo);

            for (int i = 0; i< selectResultRedo.size(); i++)
            {
                storyIds += selectResultRedo.get(i)+"-";
            }
            storyIds = storyIds.substring(0,storyIds.length()-1);
            SensorDataUtil.getInstance().sensorpayGoldBean(newHomeworkId, "语音测评", "重做", storyIds, Integer.parseInt(substring));
        }



        // Cleared just before posting so onClick ignores pay taps until onFinished sets it back.
        preventRepeatClickFlag = false;
        Callback.Cancelable request = HttpUtil.getInstance().post(this, params, map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject jsonHeader = jsonObject.getJSONObject("header");
                    int status = jsonHeader.getInt("status");
                    // Success: opens the download screen with the same homework id and redo count,
                    // then closes this screen.
                    if (status == 0){
                        String mStatus = result;
                        VoiceConsumeGoldStatus voiceConsumeGoldStatus = JSON.parseObject(mStatus, VoiceConsumeGoldStatus.class);
                        voiceConsumeGoldStatus.getBody().getStoryNo();
                        DownLoadSourceActivity.newInstance(VoicekeDetailActivity.this,newHomeworkId,redoTime);

                        finish();
                    } else if (status == 806){// 金豆不够

                        // Status 806: the dialog's confirm opens the screen for messaging a parent
                        // and pops this activity with a slide animation.
                        DialogUtil.noEnoughGoldDialog(VoicekeDetailActivity.this, new OnDialogClickListener() {
                            @Override
                            public void onConfirm() {
                                startActivity(new Intent(VoicekeDetailActivity.this, SendMsgToParentActivity.class));
                                MyActivityManager.getInstance().popOneActivity(VoicekeDetailActivity.this, false);
                                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    }else{
                        // Other statuses go to the shared handler, and the loading dialog is
                        // dismissed.
                        CommonUtil.dealStatusCode(VoicekeDetailActivity.this,status,jsonHeader.getString("detail"));
                        loading.dismiss();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Log.i("result",result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failure only closes the loading dialog; onFinished still restores the
                // click flag.
                try {
                    loading.dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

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
        switch (v.getId()){
            case R.id.tv_back:
                MyActivityManager.getInstance().popOneActivity(this,true);
                break;
            case R.id.tv_payGold:// 点击去购买
                if (preventRepeatClickFlag) {
                    String substring = tv_goldRequired.getText().toString().substring(1);
                    if(startTestDialog == null || !startTestDialog.isShowing()) {
                        startTestDialog = DialogUtil.startTestDialog(this, mOnDialogClickListener, substring);
                    }
                    break;
                }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (loading != null){
            loading.dismiss();
        }
    }

    /**
     * Builds one row per story, drawing its check state from selectResult. On a first attempt rows
     * only attach the pay listener; on a redo each row toggles its own story.
     */
    class Adapter extends BaseAdapter{

        private List<VoiceStory> mStores;
        private int questionNum = 0;
        private int goldNum = 0;
        public Adapter(List<VoiceStory> mStores) {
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new view on every call instead of reusing convertView, so each row's
            // click handler and checkButton refer only to its own view.
            View view = LayoutInflater.from(VoicekeDetailActivity.this).inflate(R.layout.item_test_detail_content,null);
            final VoiceStory story = mStores.get(position);
            MyTextView tvTitle = ViewHolder.get(view, R.id.tv_title);
            ImageView checkButton = ViewHolder.get(view, R.id.checkButton);
            MyTextView tvStoryName = ViewHolder.get(view, R.id.tv_story_name);
            MyTextView tv_goldBean = ViewHolder.get(view, R.id.tv_goldBean);
            CylinderProgressView cylinder = ViewHolder.get(view,R.id.cylinder);
            if (redoTime == 0){
                cylinder.setVisibility(View.GONE);
            }else{
                cylinder.setVisibility(View.GONE);
            }
            View dashLine = ViewHolder.get(view,R.id.dashLine);
            tvStoryName.setText(story.getStoryName());
            tv_goldBean.setText("-"+story.getGoldBeansRequired());
            // The check icon follows selectResult, so a row rebuilt while scrolling shows the
            // current choice.
            checkButton.setBackgroundResource(selectResult.contains(story.getStoryNo()) ? R.drawable.nav_xuanzhong : R.drawable.nav_weixuanzhong);

            // Header and dashed separator appear only on a lesson's first story. The dash is
            // hidden at position 0 so the list does not open with a separator.
            if (story.isShowTitle()){
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(story.getLessonProgress());
                if (position == 0){
                    dashLine.setVisibility(View.GONE);
                }else{
                    dashLine.setVisibility(View.VISIBLE);
                }
            }else{
                dashLine.setVisibility(View.GONE);
                tvTitle.setVisibility(View.GONE);
            }

            // First attempt: rows take no taps, and the pay button gets the activity as its
            // listener on each getView call.
            if (redoTime == 0){
                tv_payGold.setOnClickListener(VoicekeDetailActivity.this);
            }else{
                // Redo: tapping toggles the story and moves the label total by its cost. "-7" with
                // a 3-bean story removed becomes "-4". Removing the last story disables pay and
                // drops its listener; selecting any story enables it again.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        String storyNo = story.getStoryNo();
                        if (selectResult.contains(storyNo)){
                            checkButton.setBackgroundResource(R.drawable.nav_weixuanzhong);
                            selectResult.remove(storyNo);
                            String goldRequired = tv_goldRequired.getText().toString();
                            int i = Integer.parseInt(goldRequired.substring(1));
                            int storyGold = i - story.getGoldBeansRequired();
                            tv_goldRequired.setText("-"+ storyGold);
                            if (selectResult.size()==0){
                                tv_payGold.setBackgroundResource(R.drawable.button_disable);
                                tv_payGold.setOnClickListener(null);
                            }
                        }else{
                            checkButton.setBackgroundResource(R.drawable.nav_xuanzhong);
                            selectResult.add(storyNo);
                            String goldRequired = tv_goldRequired.getText().toString();
                            int i = Integer.parseInt(goldRequired.substring(1));
                            int storyGold = i + story.getGoldBeansRequired();
                            tv_goldRequired.setText("-"+ storyGold);
                            tv_payGold.setBackgroundResource(R.drawable.button_corner_orange_selector);
                            tv_payGold.setOnClickListener(VoicekeDetailActivity.this);
                        }

                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
            return view;
        }
    }

    /**
     * Returns the chosen story numbers in list order by comparing every story with every id. An id
     * repeated in stroyIds is added once per repeat, and ids matching no story are dropped.
     */
    private List<String> getStoriesByStoryId(List<String> stroyIds,List<VoiceStory> allStories){

        List<String> selectStories = new ArrayList<>();
        for (int i = 0; i < allStories.size(); i++) {
            VoiceStory story = allStories.get(i);
            for (int j = 0; j < stroyIds.size(); j++) {
                if (story.getStoryNo().equals(stroyIds.get(j))){
                    selectStories.add(story.getStoryNo());
                }
            }
        }
        return selectStories;
    }

}
