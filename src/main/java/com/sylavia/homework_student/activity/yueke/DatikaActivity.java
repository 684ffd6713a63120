/*
 * Shows an answer sheet for one part, Chinese or English, of a reading homework and submits it.
 * init reads the launch extras and builds the grid. The continue button posts a mid-stage result
 * once every question is done or time is over. A Chinese result opens a dialog whose listener
 * either redoes Chinese once or moves on to English. An English result leads to the final
 * submission, which joins stored answers from both parts and opens the record screen.
 * isChinesePassed and redoChineseCount are set by the mid-submit response and read later by the
 * dialog listener.
 */
package com.sylavia.homework_student.activity.yueke;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.sylavia.homework_student.Interface.OnDialogClickListener;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.activity.MainActivity;
import com.sylavia.homework_student.adapter.DatikaGridAdapter;
import com.sylavia.homework_student.db.ReadDao;
import com.sylavia.homework_student.eventbus.CloseYuekeChooseActivityEvent;
import com.sylavia.homework_student.global.Constant;
import com.sylavia.homework_student.model.Header;
import com.sylavia.homework_student.model.uploadHomework.Answers;
import com.sylavia.homework_student.model.uploadHomework.Homework;
import com.sylavia.homework_student.model.uploadHomework.MidResult;
import com.sylavia.homework_student.model.uploadHomework.MidResultBody;
import com.sylavia.homework_student.model.yukeRecords.Result;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.DialogUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.MyCommonCallback;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.widget.MyTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Handles clicks for both the continue button and the close button through onClick.
 */
public class DatikaActivity extends BaseActivity implements View.OnClickListener{

    private DatikaGridAdapter adapter;
    private MyTextView tv_back, tv_done;
    private GridView gridView;
    private ArrayList<Answers> answerses;
    private int hasDoneCnt = 0;//已做题目的个数 最多跟size相等
    private Intent intent;
    /**
     * Static, so every instance shares it. init resets it from the launch extra each time,
     * defaulting to false.
     */
    private static boolean mIsTimeOver;
    private Button bt_continue;
    /**
     * Assigned only in init and used there only to pick the button style. onClick works out the
     * same condition again from hasDoneCnt and mIsTimeOver.
     */
    private boolean canClick = false;
    private int size;
    /**
     * Set by newInstance to the launching activity. Both follow-up methods hand it to
     * popOneActivity before starting the next story screen.
     */
    private static Activity activity;
    private int homeworkId;
    private String storyNo;

    private OnDialogClickListener chineseDialogListener, englishDialogListener, quitListener;
    private String type;
    /**
     * Filled in only by the Chinese branch of the mid-submit success callback. Until then it keeps
     * its default false, as redoChineseCount keeps 0.
     */
    private boolean isChinesePassed;
    private int redoChineseCount;
    /**
     * Passed unchanged to the next story screen. After the final submission, redoTime == 0 sets
     * the showButton extra.
     */
    private int redoTime;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datika);
        init();
    }

    /**
     * Reads every launch extra, so it must run before any click. The 'result' extra is required,
     * because size is read from it straight away.
     */
    private void init() {
        gridView = (GridView) findViewById(R.id.grid);
        tv_back = (MyTextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);

        intent = getIntent();
        type = intent.getStringExtra("type");
        homeworkId = intent.getIntExtra("homeworkId", 0);
        storyNo = intent.getStringExtra("storyNo");
        redoTime = intent.getIntExtra("redoTime", 0);//重做次数

        answerses = intent.getParcelableArrayListExtra("result");
        adapter = new DatikaGridAdapter(this, answerses);
        gridView.setAdapter(adapter);
        size = answerses.size();
        // Taken from the caller, not counted from answerses, so the label and the submit rule rely
        // on the caller's count.
        hasDoneCnt = intent.getIntExtra("hasDoneCnt", 0);
        mIsTimeOver = intent.getBooleanExtra("isTimeOver", false);

        tv_done = (MyTextView) findViewById(R.id.tv_done);
        // Builds the done/total label as HTML with the count in its own colour, for example 3 and
        // size 10 render as 3/10.
        String s = "<font color='#333333'>已做</font>"
                + "<font color='#00a3e7'>" + hasDoneCnt + "</font>"
                + "<font color='#333333'>/" + size + "</font>";
        tv_done.setText(Html.fromHtml(s));

        bt_continue = (Button) findViewById(R.id.bt_continue);
        bt_continue.setOnClickListener(this);

        // The enabled style appears only when every question is done, for example hasDoneCnt 10
        // with size 10. A count of 9 of 10 gives the gray style.
        canClick = (hasDoneCnt == size) ? true:false;
        bt_continue.setBackgroundResource(canClick ? R.drawable.button_corner_orange_selector: R.drawable.homework_button_gray);
        bt_continue.setTextColor(canClick ? ContextCompat.getColor(this,R.color.white) : ContextCompat.getColor(this,R.color.gray));
        // Running out of time overrides the count, so an unfinished sheet still gets the enabled
        // style.
        if (mIsTimeOver) {
            canClick = true;
            bt_continue.setBackgroundResource(R.drawable.button_corner_orange_selector);
            bt_continue.setTextColor(ContextCompat.getColor(this, R.color.white));
        }

        // Answers the dialog shown after a Chinese mid-submit. A first failure with no redo stored
        // is the only case that sends the user back to redo Chinese. Every other case goes on to
        // English.
        chineseDialogListener = new OnDialogClickListener() {
            @Override
            public void onConfirm() {

                if(redoChineseCount == 0 && !isChinesePassed) {//未重做过且数字文化不通过，重做数字文化
                    unPassedChineseQuestions();
                }else{//否则无论通过还是不通过, 直接去做English
                    passedChineseQuestions();
                }
            }

            @Override
            public void onCancel() {
                // Stores the same next state that confirm would reach: either the one-time Chinese
                // redo or the switch to English. It then returns to MainActivity instead of
                // opening a story screen.
                if(redoChineseCount == 0 && !isChinesePassed) {//未重做过且数字文化不通过
                    ReadDao dao = new ReadDao(DatikaActivity.this);
                    dao.updateRedoChineseCount(1);//仅仅设置重做过
                    dao.setHomeworkCnt(0);
                    dao.updateHomeworkType("Chinese");//设置homeworkType
                    dao.deleteAnswers();
                    dao.close();
                }else{
                    ReadDao dao = new ReadDao(DatikaActivity.this);
                    dao.updateHomeworkType("English");//设置homeworkType
                    dao.setHomeworkCnt(0);
                    dao.close();
                }
                Intent intent = new Intent(DatikaActivity.this, MainActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                MyActivityManager.getInstance().popOneActivity(DatikaActivity.this, false);
            }
        };

        // Used by the time-over exit prompt. Confirming closes this screen, and cancel leaves it
        // open.
        quitListener = new OnDialogClickListener() {
            @Override
            public void onConfirm() {
                MyActivityManager.getInstance().popOneActivity(DatikaActivity.this, true);
            }

            @Override
            public void onCancel() {

            }
        };

        // Answers the dialog after the English result. Confirm starts the final submission, and
        // cancel keeps the user on this sheet.
        englishDialogListener = new OnDialogClickListener() {
            @Override
            public void onConfirm() {
                completeHomework();
            }

            @Override
            public void onCancel() {

            }
        };

    }

    /**
     * Posts the current part's answers as JSON, with the userId and token from the login
     * preferences. Only a status 0 response goes on to a dialog. Another status, an error or a
     * cancel is just logged, and the user stays on the sheet.
     */
    private void midSubmit() {
        // Each Answers in the list from the intent loses its selection before it is serialized.
        for (Answers answerse : answerses) {//提交前清除选项
            answerse.setSelection(null);
        }
        Homework homework = new Homework();
        homework.setStoryNo(storyNo);
        homework.setHomeworkId(String.valueOf(homeworkId));
        homework.setAnswers(answerses);

        RequestParams params = new RequestParams(HttpUtil.MID_SUBMIT_HOMEWORK_V2);
        Map<String, Object> map = new HashMap<String, Object>();
        String userId = SharedPreferencesUtil.getLoginPreference(this).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(DatikaActivity.this).getString("token", "");
        map.put("userId", userId);
        map.put("token", token);
        map.put("clientId", Constant.deviceId);
        map.put("osType", "Android");
        map.put("midHomeworkResult", homework);
        params.setBodyContent(JSON.toJSONString(map));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.i("","");
                MidResult midResult = JSON.parseObject(s, MidResult.class);
                // Status 0 is the success code. With any other status no dialog is shown.
                if(midResult.getHeader().getStatus() == 0) {

                    MidResultBody body = midResult.getBody();

                    // type comes from the launch extra. Any value other than "Chinese" is handled
                    // as the English part.
                    if(type.equals("Chinese")) {
                        isChinesePassed = body.isPassed();
                        ReadDao dao = new ReadDao(DatikaActivity.this);
                        HashMap<String,Object> hashMap = dao.queryState();

                        // The redo count is read from the local database, so a redo stored by an
                        // earlier pass is seen here. The cast expects an Integer under that key.
                        redoChineseCount = (int) hashMap.get("redoChinese");
                        dao.close();
                        DialogUtil.competeChineseQuestions(DatikaActivity.this,0,body.getRightNum(),
                                body.getWrongNum(), isChinesePassed, redoChineseCount,chineseDialogListener);
                        // Tells event subscribers which part just finished, right after the dialog
                        // is opened.
                        EventBus.getDefault().post(new CloseYuekeChooseActivityEvent("Chinese"));
                    }else {
                        EventBus.getDefault().post(new CloseYuekeChooseActivityEvent("English"));
                        int rewardBeans = body.getGoldBeansReward();
                        // A positive reward plays the animated dialog, and zero uses the plain
                        // one. Both use the same confirm listener.
                        if ( rewardBeans > 0) {//奖励欢乐豆
                            DialogUtil.yuekeAnim(DatikaActivity.this,rewardBeans,body.getRightNum(),
                                    body.getWrongNum(),englishDialogListener);
                        } else {
                            DialogUtil.yuekeDialog(DatikaActivity.this,rewardBeans,body.getRightNum(),
                                    body.getWrongNum(),englishDialogListener);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Log.i("","");
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                Log.i("","");
            }

            @Override
            public void onFinished() {
                Log.i("","");
            }
        });
    }


    /**
     * Marks Chinese as redone once, resets the done count and deletes stored answers. It then
     * reopens the Chinese story page with an empty answer list and the same story number, popping
     * the launcher and this screen.
     */
    private void unPassedChineseQuestions() {
        ReadDao dao = new ReadDao(this);
        dao.updateRedoChineseCount(1);//仅仅设置重做过
        dao.setHomeworkCnt(0);
        dao.updateHomeworkType("Chinese");//设置homeworkType
        dao.deleteAnswers();
        dao.close();
        MyActivityManager.getInstance().popOneActivity(activity,false);
        ArrayList<Answers> answerses = new ArrayList<>() ;
        YuekeStoryHomePageActivity.newInstance(this,answerses,storyNo,
                homeworkId,"Chinese",redoTime);  //重做数字文化
        MyActivityManager.getInstance().popOneActivity(this,false);
    }
    /**
     * Switches the stored type to English and resets the count. It then opens the English story
     * page using the story number saved in the database, not the one this screen received.
     */
    private void passedChineseQuestions() {
        ReadDao dao = new ReadDao(this);
        dao.updateHomeworkType("English");//设置homeworkType
        dao.setHomeworkCnt(0);
        String storyNoEn = dao.getStoryNO("English");
        dao.close();
        MyActivityManager.getInstance().popOneActivity(activity,false);

        intent.getParcelableArrayListExtra("result");
        ArrayList<Answers> answerses = new ArrayList<>();
        YuekeStoryHomePageActivity.newInstance(this,answerses,storyNoEn,
                homeworkId,"English",redoTime);  //做英语
        MyActivityManager.getInstance().popOneActivity(this,false);
    }

    /**
     * Final submission covering both parts. The answers come from the local database instead of
     * the intent, and the story numbers are sent Chinese first, then English.
     */
    private void completeHomework() {
        ReadDao dao = new ReadDao(this);
        ArrayList<Answers> answers = dao.queryAnswers();//从数据库取答案
        String storyNoCh = dao.getStoryNO("Chinese");
        String storyNoEn = dao.getStoryNO("English");
        ArrayList<String> storyNoList = new ArrayList<>();
        storyNoList.add(storyNoCh);
        storyNoList.add(storyNoEn);
        dao.close();

        for (Answers answerse : answers) {//提交前清除选项
            answerse.setSelection(null);
        }
        Homework homework = new Homework();
        // Read again from the intent with the same default 0, so it equals the homeworkId field
        // set in init.
        homework.setHomeworkId(String.valueOf(getIntent().getIntExtra("homeworkId", 0)));
        homework.setAnswers(answers);
        homework.setHomeworkType("read");
        homework.setStoryNoList(storyNoList);

        Map<String, Object> map = new HashMap<String, Object>();
        String userId = SharedPreferencesUtil.getLoginPreference(this).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(DatikaActivity.this).getString("token", "");
        map.put("userId", userId);
        map.put("token", token);
        map.put("clientId", Constant.deviceId);
        map.put("osType", "Android");
        map.put("homeworkResult", homework);

        RequestParams params = new RequestParams(HttpUtil.SUBMIT_HOMEWORK_V2);
        params.setBodyContent(JSON.toJSONString(map));

        // Only success and finish are overridden, so errors go to MyCommonCallback.
        x.http().post(params, new MyCommonCallback(getApplicationContext()) {
            @Override
            public void onSuccess(final String s) {
                Log.i("onSuccess", s);
                final Result result = JSON.parseObject(s, Result.class);

                Header header = result.getHeader();
                // The stored homework is deleted only after the server accepts the submission, so
                // a rejected request keeps the local answers.
                if (header.getStatus() == 0) {//0表示请求正确

                    ReadDao dao = new ReadDao(DatikaActivity.this);
                    dao.deleteHomework();
                    dao.close();

                    Intent intent = new Intent(DatikaActivity.this, YuekeHomeworkRecord.class);
                    // showButton is true only on a first attempt, when redoTime is 0. Any redo
                    // gives false.
                    intent.putExtra("showButton", redoTime == 0);//是否显示读取课本的按钮
                    intent.putExtra("result", result);
                    intent.putExtra("homeworkId", homeworkId);
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    MyActivityManager.getInstance().popOneActivity(DatikaActivity.this, false);

                } else {
                    // A non-zero status is passed to dealStatusCode along with the server's detail
                    // text.
                    CommonUtil.dealStatusCode(DatikaActivity.this, header.getStatus(), header.getDetail());
                }
            }

            @Override
            public void onFinished() {//请求结束后调用(success,error,cancelled)
                Log.i("onFinished", "onFinished");
            }

        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(mIsTimeOver == false) {
                MyActivityManager.getInstance().popOneActivity(this, true);
            }else {//弹出提示，确定后退出
                DialogUtil.exitRead(this, "测评时间已到，请提交试卷", quitListener);
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The continue button submits when time is over, or when hasDoneCnt has reached size.
        // Otherwise the tap does nothing.
        switch (v.getId()) {
            case R.id.bt_continue:
                if (!mIsTimeOver) { //不超时
                    if (hasDoneCnt < size) {
                        //do nothing
                    } else {
                        midSubmit();
                    }
                } else {//超时
                    midSubmit();
                }
                break;
            case R.id.tv_back://关闭按钮
                if (mIsTimeOver == false) {
                    MyActivityManager.getInstance().popOneActivity(this, true);
                } else {//弹出提示，确定后退出
                    DialogUtil.exitRead(this, "测评时间已到，请提交试卷", quitListener);
                }
                break;
        }
        // Reports every click to the analytics helper after handling, whichever view was tapped.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Stores the caller in the static field, then puts each argument into an extra under the key
     * init reads. The answer list goes as the "result" parcelable list.
     */
    public static void newInstance(Activity activity, ArrayList<Answers> answerses, boolean isTimeOver, int hasDoneCnt, String storyNo, int homeworkId, String type,int redoTime) {
        DatikaActivity.activity = activity;
        Intent intent = new Intent(activity, DatikaActivity.class);
        intent.putParcelableArrayListExtra("result", answerses);
        intent.putExtra("hasDoneCnt", hasDoneCnt);
        intent.putExtra("isTimeOver", isTimeOver);
        intent.putExtra("storyNo", storyNo);
        intent.putExtra("homeworkId", homeworkId);
        intent.putExtra("type", type);
        intent.putExtra("redoTime", redoTime);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }
}
