/*
 * Entry page for a reading-assessment story in a homework. It picks the story to resume, shows its
 * name with fixed instructions, and rewrites the local reading-progress preferences so answering
 * starts at that story's lowest-ordered question. The story comes from the stored storyNo. When
 * that is "0", it is the first story with serial number 1, and a direct lookup by serial number 1
 * is the fallback when neither finds one. Buttons open the progress list, the answering screen or
 * an exit dialog, and the back key opens the same dialog.
 */
package com.sylavia.homework_student.activity.kuoread;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.github.siyamed.shapeimageview.RoundedImageView;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.db.KuoQuestionDao;
import com.sylavia.homework_student.db.KuoStoryDao;
import com.sylavia.homework_student.model.kuoDB.kuoreadquestion_info;
import com.sylavia.homework_student.model.kuoDB.kuostory_info;
import com.sylavia.homework_student.utils.DialogUtil;
import com.sylavia.homework_student.utils.IToast;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.SensorDataUtil;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.utils.Utils;
import com.sylavia.homework_student.widget.MagicTextView;
import com.sylavia.homework_student.widget.MyTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KuokeStoryHomePageActivity extends BaseActivity implements View.OnClickListener {

    private MyTextView tv_back, tv_title,tv_progress,tv_content;
    private RoundedImageView iv_cover;
    private Button bt_start;
    /**
     * Holds the launching intent, though later reads call getIntent() again.
     */
    private Intent intent;
    private MagicTextView storyTitle;
    private int homeworkid;
    private int redotime;
    /**
     * The chosen story, assigned only in getlocalDate and read again when the start button is
     * pressed.
     */
    private  kuostory_info date;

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
        storyTitle = findViewById(R.id.storyTitle);

        intent = getIntent();
        homeworkid = getIntent().getIntExtra("homeworkId", 0);
        redotime = getIntent().getIntExtra("redoTime", 0);
        getlocalDate();

    }

    //获得本机旧进度
    private  void getlocalDate(){
        String storyNo = SharedPreferencesUtil.getKuoReadProgressPreference(this).getString("KuoRead_storyNo", "");
        // These stored values are read before the progress record is rewritten below, so
        // answerTime carries over into the new record.
        int answerTime = SharedPreferencesUtil.getKuoReadProgressPreference(this).getInt("KuoRead_answerTime",0);
        int score    = SharedPreferencesUtil.getKuoReadProgressPreference(this).getInt("KuoRead_score",0);
        KuoStoryDao storyDao = new KuoStoryDao();
        // A failed lookup, such as get(0) on an empty result, is caught and leaves date null,
        // which sends control to the serial-number fallback below.
        if (!storyNo.equals("0")) {//不是第一次做题
            try {
                date = (kuostory_info) storyDao.queryStorysByStoryNo(storyNo).get(0);
            }catch (Exception e){
                e.printStackTrace();
            }
        } else {
            try {
                // Linear scan: the first story whose serial number is 1 wins, and date stays null
                // if none matches.
                ArrayList<kuostory_info> storys = storyDao.queryStorys();
                for (int i = 0; i < storys.size(); i++) {
                    if (storys.get(i).getSerialnum()==1){
                        date  = storys.get(i);
                        break;
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // Reached when neither branch found a story; it queries serial number 1 directly.
        if(date == null){
            try {
                date = (kuostory_info) storyDao.queryStorysBySerialNo(1).get(0);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // Closed only after all story queries, since the fallback still needs it.
        storyDao.close();

        String story_Title = date.getStoryName();

        storyTitle.setText("扩读测评");
        tv_title.setText(story_Title);
        String introduce = date.getSummary();
        // Fixed instruction text, the same for every story, not the story's summary.
        tv_content.setText("注意事项：\n" +
                "1.学生做题过程中，录音播放不可快进，学生不可抢答;\n" +
                "2.中途退出会保留做题的进度,下次做题时会从截止的题目进行播放,但是最好答完一章后再退出;\n" +
                "3.每段答完后成绩为 Average、Poor 时,学生必须重做一次;\n" +
                "4.每做完一章会有金豆奖励,金豆标准如下：\n" +
                "   本章成绩为 Excellent 奖励5个金豆;\n" +
                "   本章成绩为 Good 奖励3个金豆;\n" +
                "   本章成绩为 Average , Poor时,则不奖励金豆。");

        KuoQuestionDao questionDao = new KuoQuestionDao();
        try {
            List<kuoreadquestion_info> questionlist = questionDao.queryQuestionsByStory(date.getStoryNo());
            // Collections.min picks the lowest question under Utils.KuoQuestionComparator, and its
            // id, number, position and total score seed the saved progress. An empty list makes
            // min throw, and the catch then shows the exception message as a centered toast.
            kuoreadquestion_info questionDto = Collections.min(questionlist, new Utils.KuoQuestionComparator());
            //从本故事的第一题开始保存进度
            PutSelfKuoSp(questionDto.getStoryNo(), questionDto.getQuestionId(),
                    answerTime, questionDto.getQuestionNo(),
                    SharedPreferencesUtil.getKuoReadProgressPreference(this).getInt("KuoRead_GoldactionStatus",-1),
                    questionDto.getPosition(), questionDto.getTotalScore());
        } catch (Exception e) {
            e.printStackTrace();
            IToast.showCenter(KuokeStoryHomePageActivity.this, e.getMessage());
        }
        questionDao.close();

        // Serial number 1 shows "start answering"; any later story shows "continue answering".
        if (date.getSerialnum()==1){
            bt_start.setText("开始答题");
        }else{
            bt_start.setText("继续答题");
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false after opening the dialog skips super, so the back key alone never closes
        // this page.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            DialogUtil.exitTest2(this);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {

        switch(view.getId()) {
            case R.id.tv_back:
                // When isFastClick is false the click is only tracked and ignored; the early
                // return skips the tracking call at the end, so it is made here.
                if(!Utils.isFastClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                DialogUtil.exitTest2(this);
               break;

            case R.id.tv_homework_progress:
                if(!Utils.isFastClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                // Passes homeworkId and storyNo from this page's own intent, which newInstance1
                // filled.
                KuokeProgressActivity.newInstance(KuokeStoryHomePageActivity.this,
                        getIntent().getIntExtra("homeworkId", 0), getIntent().getStringExtra("storyNo"));
                break;

            case R.id.bt_start:
                if(!Utils.isFastClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }

                // Sends an analytics event with the chosen story's number and summary before
                // leaving.
                SensorDataUtil.getInstance().sensorstoryStart("扩读测评",
                        homeworkid, date.getStoryNo(), date.getSummary(),"no_pic");
                NewKuoChooseActivity.newInstance(this, homeworkid);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                // After starting the answering screen, this page is passed to the activity
                // manager's pop with false.
                MyActivityManager.getInstance().popOneActivity(this, false);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Unlike KuokeProgressActivity.newInstance, this also pops the calling activity after starting
     * this page.
     */
    public static void newInstance1(Activity activity, int homeworkId, String storyNo) {
        Intent intent = new Intent(activity, KuokeStoryHomePageActivity.class);
        intent.putExtra("homeworkId", homeworkId);
        intent.putExtra("storyNo", storyNo);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        MyActivityManager.getInstance().popOneActivity(activity, false);
    }




}
