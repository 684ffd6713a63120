/*
 * Shows a story's intro screen before answering starts and decides which question the answering
 * screen opens at. On create it reads the intent extras and the local question and story tables to
 * settle the story number and start question id. It then posts the story number with the login
 * token and userId to load the story's title and cover. Clicking start records an analytics event,
 * opens the choosing screen with the homework id, redo time and the start question id, and pops
 * this screen. The start question id and story number are set in init and reused by the request
 * and the click handler.
 */
package com.sylavia.homework_student.activity.yuke;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.db.ZaiXianQuestionDao;
import com.sylavia.homework_student.db.ZaiXianStoryDao;
import com.sylavia.homework_student.model.Header;
import com.sylavia.homework_student.model.ZaixianQuestioninfo;
import com.sylavia.homework_student.model.ZaixianStoryinfo;
import com.sylavia.homework_student.model.stoylist.Story;
import com.sylavia.homework_student.model.uploadHomework.Answers;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.DialogUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.SensorDataUtil;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.widget.MagicTextView;
import com.sylavia.homework_student.widget.MyTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/*
Story homepage
 */
public class YukeStoryHomePageActivity extends BaseActivity implements View.OnClickListener {
    private Intent intent;
    private RoundedImageView iv_cover;
    private MyTextView tv_title, tv_content, tv_back;
    private MyTextView tv_progress;
    private Button bt_start;
    private MagicTextView storyTitle;

    private String homeworkTitle = "";
    /**
     * Holds the story number returned by the detail request, not the one from the intent; it stays
     * empty until that response succeeds, and it is what the start event reports.
     */
    private String StoryNo = ""; //课件
    private String StoryTitle = ""; //课件
    private String storyName = ""; //课件
    private String imageUrl;
    private int redotime;
    private int homeworkid;

    /**
     * storyNo1 is the story number sent in the detail request, either from the intent or from
     * story row 1; storyNo is read only by the first-question lookup in the no-question-id branch.
     */
    private String storyNo1, storyNo;
    private int questionId1;
    /**
     * serialNum1 is the serial number of the question passed in; the start question is the one
     * whose serial number is one higher.
     */
    private int serialNum1, serialNum;
    /**
     * Keeps its default 0 when the next-serial lookup fails, and that 0 is then copied into
     * questionId1.
     */
    private int questionId_new;


    /**
     * Sets no questionId extra, so init reads 0 and finds the first question of the given story;
     * the answers list, counts and type are put on the intent but init never reads them. The
     * calling activity is removed through MyActivityManager afterwards.
     */
    public static void newInstance(Activity activity, ArrayList<Answers> thisStoryAnswers, int questionCnt, int totalQuestionNumber, int homeworkId, int RedoTime, String StoryNo, String type) {
        Intent intent = new Intent(activity, YukeStoryHomePageActivity.class);
        intent.putParcelableArrayListExtra("thisStoryAnswers", thisStoryAnswers);
        intent.putExtra("type", type);
        intent.putExtra("questionCnt", questionCnt);
        intent.putExtra("totalQuestionNumber", totalQuestionNumber);
        intent.putExtra("redoTime", RedoTime);
        intent.putExtra("homeworkId", homeworkId);
        intent.putExtra("storyNo", StoryNo);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        MyActivityManager.getInstance().popOneActivity(activity, false);
    }

    /**
     * A nonzero QuestionID with a non-empty StoryNo makes init resume at the question after
     * QuestionID; the caller is left on the stack.
     */
    public static void newInstance1(Activity activity, int homeworkId, String StoryNo, int RedoTime, int QuestionID) {
        Intent intent = new Intent(activity, YukeStoryHomePageActivity.class);
        intent.putExtra("homeworkId", homeworkId);
        intent.putExtra("storyNo", StoryNo);
        intent.putExtra("redoTime", RedoTime);
        intent.putExtra("questionId", QuestionID);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }


    /**
     * Puts the same extras as newInstance1, so init handles both launches the same way.
     */
    public static void newInstanceStory(Activity activity, int homeworkId, String StoryNo, int RedoTime, int QuestionID) {
        Intent intent = new Intent(activity, YukeStoryHomePageActivity.class);
        intent.putExtra("homeworkId", homeworkId);
        intent.putExtra("storyNo", StoryNo);
        intent.putExtra("redoTime", RedoTime);
        intent.putExtra("questionId", QuestionID);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_home_page);
        init();
    }

    private void init() {
        iv_cover = (RoundedImageView) findViewById(R.id.iv_cover);
        tv_title = (MyTextView) findViewById(R.id.tv_title);
        tv_content = (MyTextView) findViewById(R.id.tv_introduce);
        tv_progress = (MyTextView) findViewById(R.id.tv_homework_progress);
        tv_progress.setOnClickListener(this);
        bt_start = (Button) findViewById(R.id.bt_start);
        bt_start.setOnClickListener(this);
        tv_back = (MyTextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        storyTitle = (MagicTextView) findViewById(R.id.storyTitle);





        intent = getIntent();
        // Missing int extras read as 0, and a 0 question id sends init to the story-based branch.
        homeworkid = getIntent().getIntExtra("homeworkId", 0);
        redotime= getIntent().getIntExtra("redoTime", 0);
        questionId1 = getIntent().getIntExtra("questionId", 0);
        storyNo1 = getIntent().getStringExtra("storyNo");
        // Resume branch. Example: the passed question has serial number 4, so the table is queried
        // for serial number 5 and that row's question id becomes the start question.
        if (questionId1 != 0 && !storyNo1.isEmpty()) {

            //查询序号serialNum
            ZaiXianQuestionDao dao = new ZaiXianQuestionDao();
            try {
                List<ZaixianQuestioninfo> infoList = dao.queryQuestionsByQUestionid(questionId1 + "");

                // An empty result makes get(0) throw; the catch leaves serialNum1 at its previous
                // value, 0 on a fresh screen, so the next query asks for serial number 1.
                serialNum1 = infoList.get(0).getSerialNum();
                Log.i("serialNum1", "init: "+serialNum1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The dao is closed after the try block, so it is closed whether or not the query
            // succeeded.
            dao.close();

            //查询添加serialnum+1
            ZaiXianQuestionDao dao1 = new ZaiXianQuestionDao();
            try {
                List<ZaixianQuestioninfo> infoList1 = dao1.queryQuestionsByserialNum(serialNum1+1);

                //新的questionID
                questionId_new = infoList1.get(0).getQuestionId();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dao1.close();
            // Overwrites the passed id, so the answering screen opens at the following question,
            // or at 0 when the second lookup failed.
            questionId1  = questionId_new;



        }else {
            // With no question id, the passed story number (or, when none is passed, the story row
            // with id 1) supplies the story number and its first question is used as the starting point.
            ZaiXianStoryDao dao = new ZaiXianStoryDao();
            try {
                if (storyNo1 != null && !storyNo1.isEmpty()) {
                    storyNo = storyNo1;
                } else {
                List<ZaixianStoryinfo> infoList = dao.queryStorysById(1);
                storyNo = infoList.get(0).getStoryNo();
                // Copied back into storyNo1 so the detail request asks for the same story whose
                // first question is chosen below.
                storyNo1  = storyNo;
                }
            } catch (Exception e) {
                e.printStackTrace();

            }

            //数据库查询该课件下的第一个题目questionId
            ZaiXianQuestionDao dao1 = new ZaiXianQuestionDao();
            try {
                List<ZaixianQuestioninfo> infoList1 = dao1.queryQuestionsByStory(storyNo);
                // When the list is empty, get(0) throws and the catch leaves questionId1 at the
                // value read from the intent.
                questionId1 = infoList1.get(0).getQuestionId();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dao1.close();


        }


        // Called after the start question is settled; the response only fills the views and does
        // not change questionId1.
        requestStoryDetail();

    }

    /**
     * Sets fixed labels at once, then posts storyNo1 with the token and userId from the login
     * preferences, each defaulting to an empty string when absent. The views change only on a
     * status-0 reply.
     */
    private void requestStoryDetail() {
        storyTitle.setText("在线测评");
        bt_start.setText("开始答题");

        HashMap<String, Object> params = new HashMap<>();
        params.put("storyNo", storyNo1); //storyNo
        SharedPreferences spf = SharedPreferencesUtil.getLoginPreference(this);
        String token = spf.getString("token", "");
        String userId = spf.getString("userId", "");
        params.put("token", token);
        params.put("userId", userId);
        HttpUtil.getInstance().post(YukeStoryHomePageActivity.this, new RequestParams(HttpUtil.GET_STORY_DETAIL_V2), params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("zaixian", "故事介绍规则页面" + result);


                try {
                    JSONObject jobj = new JSONObject(result);
                    Header header = JSON.parseObject(jobj.getString("header"), Header.class);
                    // A status of 0 means success; any other status and its detail are passed to
                    // CommonUtil.dealStatusCode.
                    if (header.getStatus() == 0) {
                        Story story = JSON.parseObject(jobj.getString("body"), Story.class);
                        imageUrl = story.getImageUrl();
                        storyName = story.getStoryName();
                        homeworkTitle = story.getLessonProgress();
                        StoryNo = story.getStoryNo();
                        StoryTitle = story.getSummary();

                        tv_title.setText(storyName);

                        // The notes are a fixed text and are not taken from the response.
                        tv_content.setText("注意事项：\n" +
                                "1.学生做题过程中，录音播放条不可以快进，学生不可以抢答。\n2.中途退出会保留做题进度，下次做题时会从上次截止的题目进行播放。但最好答完一个故事之后再退出。\n" +
                                "3.做完一遍后，学生可以将做的不好的故事进行选做，去巩固一下。\n" +
                                "4.每个故事学生有2次答题机会。\n" +
                                "5.每做完一个故事会有金豆奖励，金豆奖励标准如下：\n" +
                                "每个故事做完之后答对60%（含）以上按照每答对3道题奖励1个金豆。60%以下不奖励金豆。");

                        ImageLoader.getInstance().displayImage(imageUrl, iv_cover, CommonUtil.getDefaultOption());
                    } else {
                        CommonUtil.dealStatusCode(YukeStoryHomePageActivity.this, header.getStatus(), header.getDetail());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failure, cancellation and completion are only logged, so the screen stays without
            // story title and cover.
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
                Log.i("", "");
            }
        });
    }

    /**
     * Back shows the exit dialog instead of being passed to the superclass, so leaving is decided
     * by the dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogUtil.exitTest(this);
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * The analytics event uses StoryNo and storyName from the detail response, which are still
     * empty if that request has not succeeded. Every click is tracked at the end, whichever branch
     * ran.
     */
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_start:
                SensorDataUtil.getInstance().sensorstoryStart("在线测评",homeworkid,StoryNo,storyName,imageUrl);

                NewYukeChooseCGActivity.newInstance_fromStroyhome(YukeStoryHomePageActivity.this, homeworkid, redotime,questionId1);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                MyActivityManager.getInstance().popOneActivity(YukeStoryHomePageActivity.this, false);

                break;
            case R.id.tv_homework_progress:
                // Reads the raw intent extras, so when the screen was opened without a story
                // number this passes null rather than the story number found from row 1.
                YukeProgressActivity.newInstance(this, getIntent().getIntExtra("homeworkId", 0), getIntent().getStringExtra("storyNo"), redotime);
                break;
            case R.id.tv_back:
                DialogUtil.exitTest(this);
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
