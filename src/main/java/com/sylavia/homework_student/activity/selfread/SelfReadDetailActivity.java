/*
 * Shows the stories of one self-reading assessment with the gold beans each costs, and lets the
 * student pay the total to start it. onCreate calls initView, which wires the buttons and calls
 * requestData; the server's story list fills the ListView and sets the fields stories, goldNum,
 * ques and stoyNoList. A tap on the pay button opens a confirm dialog, and confirming sends an
 * analytics event and calls consumeGold. On success a second dialog leads to the download screen;
 * a not-enough-gold status leads to the message-to-parent screen.
 */
package com.sylavia.homework_student.activity.selfread;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.sylavia.homework_student.Interface.OnDialogClickListener;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.activity.DownLoadSelfReadActivity;
import com.sylavia.homework_student.activity.HtmlActivity;
import com.sylavia.homework_student.activity.settings.SendMsgToParentActivity;
import com.sylavia.homework_student.model.Header;
import com.sylavia.homework_student.model.homework.HomeWork;
import com.sylavia.homework_student.model.selfread.SelfReadResult;
import com.sylavia.homework_student.model.selfread.SelfReadStory;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.DialogUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.SensorDataUtil;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.utils.ViewHolder;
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
 * The activity handles back, rule and pay taps itself through onClick, so each clickable view is
 * registered with this as its listener.
 */
public class SelfReadDetailActivity extends BaseActivity implements View.OnClickListener {
    private MyTextView tv_back;
    private MyTextView tv_goldRequired;
    private MyTextView tv_payGold;
    private MyTextView tv_rule;
    private ListView listView;
    private Dialog loading;
    private List<SelfReadStory> stories;
    private boolean preventRepeatClickFlag = true;
    private AlertDialog startTestDialog;
    /**
     * Lesson progress names from the server, appended in order with no separator; filled only in
     * requestData's success path.
     */
    private String stoyNoList = "";
    private int newHomeworkId;
    /**
     * Running total of gold beans over all stories; shown with a leading minus in tv_goldRequired.
     */
    private int goldNum = 0;
    /**
     * Running total of questions over all stories, passed as text to the confirm dialog.
     */
    private int ques =0;
    private int LessNo=0;
    private int redoTime;
    private List<String> selectResultRedo;
    private HomeWork homeWork;
    /**
     * Confirm handler for the start-test dialog opened from onClick; built once in initView and
     * reused for every dialog.
     */
    private OnDialogClickListener mOnDialogClickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_detail);
        initView();
    }

    /**
     * requestData is started before mOnDialogClickListener is assigned, but the listener is only
     * read from a tap on the pay button, which cannot happen before the list rows are drawn.
     */
    private void initView() {
        listView = (ListView)findViewById( R.id.listView);

        tv_goldRequired = (MyTextView)findViewById( R.id.tv_goldBeanRequired);
        tv_payGold = (MyTextView)findViewById( R.id.tv_payGold);
        tv_back = (MyTextView)findViewById( R.id.tv_back);
        tv_rule = (MyTextView)findViewById( R.id.tv_rule);
        tv_rule.setVisibility( View.VISIBLE);
        tv_rule.setOnClickListener( this);
        tv_back.setOnClickListener(this);
        requestData();

        mOnDialogClickListener = new OnDialogClickListener() {
            @Override
            public void onConfirm() {
                // The amount comes from the label text, not from goldNum: dropping the first
                // character removes the minus sign, so "-8" gives "8".
                String gold = tv_goldRequired.getText().toString().substring( 1);
                // Drops the last character of the concatenated lesson names into a local copy, so
                // stoyNoList stays the same across confirms; on an empty string
                // substring(0,-1) throws.
                String storyNames = stoyNoList.substring( 0,stoyNoList.length()-1);
                // Integer.parseInt throws if the label holds anything but a minus sign and digits,
                // so the label must have been set by requestData first.
                SensorDataUtil.getInstance().sensorpayGoldBean(newHomeworkId,"自读测评", "首次",storyNames,Integer.parseInt(gold));
                //扣除金豆，完成自学计划
                consumeGold();
            }

            @Override
            public void onCancel() {

            }
        };
    }

    /**
     * Shows a loading dialog, posts the user id, token, homework id and redo count, and on status
     * 0 builds the story list and totals; onFinished always closes the loading dialog.
     */
    private void requestData() {
        loading = DialogUtil.loading( this);
        HashMap<String, Object> params = new HashMap<String, Object>();
        String userId = SharedPreferencesUtil.getLoginPreference(SelfReadDetailActivity.this).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(SelfReadDetailActivity.this).getString("token", "");
        // Both extras default to 0 when the starting intent does not carry them.
        newHomeworkId = getIntent().getIntExtra("homeworkId", 0);
        redoTime = getIntent().getIntExtra("redoTime", 0);
        params.put("userId", userId);
        params.put("token", token);
        params.put("homeworkId", String.valueOf(newHomeworkId));
        // redoTime is put as an int while homeworkId is put as a string; HttpUtil receives the map
        // as it is.
        params.put("redoTime", redoTime);
        HttpUtil.getInstance().post(SelfReadDetailActivity.this, new RequestParams(HttpUtil.GET_SELFREAD_INFO), params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // fastjson maps the whole response into SelfReadResult; a missing header would
                // make the next line throw inside the callback.
                SelfReadResult bean = JSON.parseObject(result, SelfReadResult.class);
                Header header = bean.getHeader();
                int status = header.getStatus();
                // Status 0 means success; any other code goes to CommonUtil.dealStatusCode with
                // the server's detail text.
                if (status == 0) {
                    List<SelfReadStory> body = bean.getBody();
                    stories = new ArrayList<SelfReadStory>();
                    for(int i = 0;i<body.size();i++){
                        SelfReadStory store= body.get(i);
                        store.setLessonProgressNo(body.get(i).getLessonProgressNo());
                        store.setLessonProgress(body.get(i).getLessonProgress());
                        //统计选题的总金豆数和
                        goldNum = goldNum + body.get(i).getGoldBeansRequired();
                        // goldNum and ques add onto their current values, so each call of this
                        // callback grows the totals further.
                        ques = ques +body.get(i).getQuestionNum();
                        // For stories with progress "A1" and "B2" this gives "A1B2", the string
                        // later trimmed in onConfirm.
                        stoyNoList = stoyNoList+body.get(i).getLessonProgress();
                        stories.add( store);
                    }
                    // For two stories needing 3 and 5 beans the label reads "-8".
                    tv_goldRequired.setText("-"+goldNum);
                    tv_payGold.setBackgroundResource( R.drawable.button_corner_orange_selector);
                    // Setting the adapter makes the rows render, and rendering is what gives the
                    // pay button its click listener.
                    listView.setAdapter(new Adapter(stories));
                }else{
                    CommonUtil.dealStatusCode(SelfReadDetailActivity.this, status, header.getDetail());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i( "","");
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Log.i( "","");
            }

            @Override
            public void onFinished() {
                // Dismiss is wrapped in try because the activity may already be going away when
                // the request ends.
                try {
                    if (loading != null)
                        loading.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        });
    }

    /**
     * 扣除金豆，完成自学计划
     */
    private void consumeGold() {
        // Pays the displayed gold total for newHomeworkId and picks the next screen from the
        // server's header status.
        RequestParams params = new RequestParams(HttpUtil.CONSUME_SELFREADGOLD);
        HashMap<String,Object> map = new HashMap<String, Object>();
        String userId = SharedPreferencesUtil.getLoginPreference(SelfReadDetailActivity.this).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(SelfReadDetailActivity.this).getString("token", "");
        map.put("userId", userId);
        map.put("token", token);
        map.put("homeworkId",String.valueOf(newHomeworkId));
        String goldStr = tv_goldRequired.getText().toString();
        // Same minus-stripping as in onConfirm, so the server receives the total without a sign.
        String goldGet = goldStr.substring( 1);

        map.put("goldRequired",goldGet);

        // Cleared before the request so that onClick ignores pay taps until onFinished or the null
        // check below sets it back.
        preventRepeatClickFlag = false;
        Callback.Cancelable request = HttpUtil.getInstance().post(this, params, map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    JSONObject headObj = obj.getJSONObject("header");
                    int status = headObj.getInt("status");
                    // On status 0 the beans are taken; confirming the follow-up dialog opens the
                    // download screen for this homework and closes this one.
                    if (status == 0) {
                        DialogUtil.startSelfReadDialog2( SelfReadDetailActivity.this,new OnDialogClickListener() {
                            @Override
                            public void onConfirm() {
                                DownLoadSelfReadActivity.newInstance(SelfReadDetailActivity.this, newHomeworkId);
                                SelfReadDetailActivity.this.finish();
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    } else if (status == 806) {
                        //金豆余额不足
                        DialogUtil.noEnoughGoldDialog( SelfReadDetailActivity.this,new OnDialogClickListener() {
                            @Override
                            public void onConfirm() {
                                // Status 806 means the balance is too low; confirming opens the
                                // message-to-parent screen, pops this activity and plays a
                                // slide-left transition.
                                startActivity( new Intent(SelfReadDetailActivity.this,SendMsgToParentActivity.class));
                                MyActivityManager.getInstance().popOneActivity(SelfReadDetailActivity.this, false);
                                overridePendingTransition( R.anim.in_from_right,R.anim.out_to_left);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });

                    } else {
                        CommonUtil.dealStatusCode(SelfReadDetailActivity.this, status, headObj.getString("detail"));
                        // Closes the loading dialog from requestData if it is still shown; the
                        // other branches leave it to onStop.
                        loading.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Logs the raw response in every branch, including after a JSON parse failure.
                Log.i( "result",result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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
                // Runs after success, error or cancel alike, so the pay button is enabled again in
                // every outcome.
                preventRepeatClickFlag = true;
            }
        });
        // post returns null offline without calling back; the pay button stays usable.
        if (request == null) {
            preventRepeatClickFlag = true;
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Every branch ends at trackViewOnClick, so each tap is reported to Sensors Data whatever
        // it did.
        switch (v.getId()) {
            case R.id.tv_back:
                MyActivityManager.getInstance().popOneActivity(this, true);
                break;
            case R.id.tv_payGold:
                // The flag is cleared when consumeGold sends its request and set back to true when
                // it finishes, so a second tap meanwhile is ignored.
                if (preventRepeatClickFlag) {
                    //弹出alertdialog
                    String goldStr = tv_goldRequired.getText().toString();
                    int stoyNum = stories.size();
                    String goldGet = goldStr.substring( 1);
                    // A new dialog is built only if none exists or the last one is closed, so
                    // repeated taps do not stack dialogs; it shows the total, question count and
                    // story count.
                    if (startTestDialog == null || !startTestDialog.isShowing())
                        startTestDialog = DialogUtil.startTestDialog2( SelfReadDetailActivity.this,mOnDialogClickListener, goldGet,ques+"",stoyNum+"");

                }

                break;
            case R.id.tv_rule:
                //跳转金豆规则页面
                HtmlActivity.jump2this(SelfReadDetailActivity.this, HttpUtil.LESSON_RULE_SELFREAD,"自读金豆规则");
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Closing the loading dialog here keeps it from staying attached when the activity leaves the
     * screen with a request still running.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (loading != null)
            loading.dismiss();
    }

    /**
     * 作业详情的适配器
     */
    class Adapter extends BaseAdapter {
        /**
         * Holds the same list object as the activity's stories field.
         */
        private List<SelfReadStory> mStores;
        private int questionNum = 0;
        private int goldNum = 0;
        public Adapter(List<SelfReadStory> stores) {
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

        @SuppressWarnings( "deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row for every call, with no parent, and reads its views through
            // ViewHolder.get.
            View view = LayoutInflater.from( SelfReadDetailActivity.this).inflate( R.layout.item_selfread_detail_content,null);
            SelfReadStory story = mStores.get( position);
            MyTextView tv_story_name = ViewHolder.get(view, R.id.tv_story_name);
            MyTextView tv_goldBean = ViewHolder.get(view, R.id.tv_goldBean);
            //显示章节名字
            tv_story_name.setText( story.getLessonProgress());
            //补一个负号
            tv_goldBean.setText( "-"+story.getGoldBeansRequired());

            View dashLine = ViewHolder.get(view, R.id.dashLine);

            //总计
            tv_payGold.setOnClickListener( SelfReadDetailActivity.this );


            // The pay button gets its click listener only in getView, so it does nothing until at
            // least one row is drawn; with an empty story list it never responds.
            return view;
        }
    }
}
