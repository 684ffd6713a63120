/*
 * Entry screen of a voice assessment story, built entirely from local data. getlocalDate chooses a
 * story from the saved voice-progress storyNo, falling back to the story with serial number 1. It
 * then sets the title, a fixed rules text and the cover image from the app's files directory. It
 * also finds the story's minimum question and passes it, together with the saved answerTime and
 * GoldactionStatus, to PutVoiceSp. The chosen story is kept in date, which the start click later
 * reads for tracking before the checkpoint chooser opens. Back and the back key open an exit
 * dialog. The static helpers start a screen and then remove the calling activity.
 */
package com.sylavia.homework_student.activity.voiceke;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.activity.yuke.YukeStoryHomePageActivity;
import com.sylavia.homework_student.db.VoiceQuestionDao;
import com.sylavia.homework_student.db.VoiceStoryDao;
import com.sylavia.homework_student.model.Header;
import com.sylavia.homework_student.model.stoylist.Story;
import com.sylavia.homework_student.model.uploadHomework.Answers;
import com.sylavia.homework_student.model.voiceDB.voicequestion_info;
import com.sylavia.homework_student.model.voiceDB.voicestory_info;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.DialogUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.IToast;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.SensorDataUtil;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.utils.Utils;
import com.sylavia.homework_student.widget.MagicTextView;
import com.sylavia.homework_student.widget.MyTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class VoicekeStoryHomePageActivity extends BaseActivity implements View.OnClickListener {

    private Button bt_start;
    private MyTextView tv_back;
    private Intent intent;
    private int homeworkid;
    private int redotime;
    private RoundedImageView iv_cover;
    private MyTextView tv_title;
    private MyTextView tv_content;
    private MagicTextView storyTitle;
    private MyTextView tv_progress;
    /**
     * Filled by getlocalDate from the local story table. It stays null only if both the progress
     * lookup and the serial-1 fallback fail.
     */
    private voicestory_info date;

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
        // 返回键
        tv_back = (MyTextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);

        storyTitle = (MagicTextView) findViewById(R.id.storyTitle);
        intent = getIntent();
        // Missing extras give 0, which is what the start and progress clicks then pass on.
        homeworkid = getIntent().getIntExtra("homeworkId", 0);
        redotime = getIntent().getIntExtra("redoTime", 0);

        getlocalDate();
    }

    private void getlocalDate() {

        // The default "" is never null, so the equals check below is safe. "0" selects the
        // serial-1 story from the full list, while any other value, including "", is looked up by
        // storyNo.
        String sp_storyNo = SharedPreferencesUtil.getVoiceProgressPreference(this).getString("storyNo", "");
        // Not used for the lookup; it is only forwarded unchanged as the third argument of
        // PutVoiceSp.
        int sp_serialnum = SharedPreferencesUtil.getVoiceProgressPreference(this).getInt("answerTime", 0);
        int sp_score = SharedPreferencesUtil.getVoiceProgressPreference(this).getInt("score", 0);
        VoiceStoryDao dao = new VoiceStoryDao();


        try {
            if (sp_storyNo.equals("0")) {

                ArrayList<voicestory_info> stories = dao.queryStorys();
                // Stops at the first story whose serial number is 1; if none matches, date stays
                // null and the fallback below runs.
                for (int i = 0; i < stories.size(); i++) {

                    if (stories.get(i).getSerialnum() == 1) {

                        date = stories.get(i);
                        break;
                    }
                }
            } else {

                ArrayList<voicestory_info> stories = dao.queryStorysByStoryNo(sp_storyNo);
                // An empty result makes get(0) throw. The catch swallows the exception and leaves
                // date null for the fallback.
                date = stories.get(0);

            }

        } catch (Exception e) {
            e.printStackTrace();

        }

        // Reached when either branch above found nothing, for example when the saved storyNo no
        // longer exists in the local table.
        if (date == null) {
            try {

                ArrayList<voicestory_info> stories = dao.queryStorysBySerialNo(1);
                date = stories.get(0);

            } catch (Exception e) {
                e.printStackTrace();

            }
        }

        // The story DAO is closed before the UI is filled, and a separate question DAO is opened
        // below.
        dao.close();
        String storyName = date.getStoryName();

        storyTitle.setText("语音测评");
        tv_title.setText(storyName);
        String summary = date.getSummary();

        // The rules text is fixed here and does not use the story summary read just above.
        tv_content.setText("注意事项：\n" + "1. 学生做题过程中，录音播放不可快进，学生不可抢答，且每题只有一次答题机会。\n" +
                "2. 中途退出会保留做题的进度，下次做题时会从截至的题目进行播放，但是最好答完一个故事后再退出。\n" +
                "3. 每题答完后倒计时三秒自动进入下一题，每次测评做完后学生有一次重做的机会。\n" +
                "4. 测评金豆奖励规则取决于本次测评的平均表现分（保留一位小数），奖励金豆标准如下：\n" +
                "3.3分 - 5分，奖励10金豆；\n" +
                "2.6分 - 3.2分，奖励7金豆；\n" +
                "1.9分 - 2.5分，奖励4金豆；\n" +
                "1分 - 1.8分，奖励0金豆；");


        String localpath = this.getFilesDir() + "/LilyStudent/VoiceTest/";
        String SDpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/LilyStudent/VoiceTest/";
        String imageUrl = date.getImageUrl();

        String filehost = "file://" + localpath + imageUrl.substring(imageUrl.lastIndexOf("/"));
        ImageLoader.getInstance().displayImage(filehost, iv_cover, CommonUtil.getDefaultOption());

        VoiceQuestionDao voiceQuestionDao = new VoiceQuestionDao();
        try {

            ArrayList<voicequestion_info> voicequestion_infos = voiceQuestionDao.queryQuestionsByStory(date.getStoryNo());
            // Collections.min returns the smallest question under Utils.VoiceQuestionComparator.
            // On an empty list it throws NoSuchElementException, which is caught below and shown
            // as a toast.
            voicequestion_info voicequestion_info = Collections.min(voicequestion_infos, new Utils.VoiceQuestionComparator());


            // The GoldactionStatus argument is read straight from progress storage and is -1 when
            // it has never been saved.
            PutVoiceSp(voicequestion_info.getStoryNo(), voicequestion_info.getQuestionId(),
                    sp_serialnum, voicequestion_info.getQuestionNo(),
                    SharedPreferencesUtil.getVoiceProgressPreference(this).getInt("GoldactionStatus", -1),
                    voicequestion_info.getPosition(), voicequestion_info.getTotalScore());


        } catch (Exception e) {
            e.printStackTrace();

            // Any failure in the lookup or in PutVoiceSp is shown to the user as a centered toast
            // with the exception message.
            IToast.showCenter(this, e.getMessage());
        }

        voiceQuestionDao.close();

    }

    /**
     * Server-backed variant: posts the storyNo extra with the login token to the story-detail
     * endpoint. On status 0 it sets the title, a different rules text and the remote cover URL.
     */
    private void requestStoryDetail() {
        String storyNo = getIntent().getStringExtra("storyNo");
        storyTitle.setText("在线测评");
        bt_start.setText("开始答题");
        HashMap<String, Object> params = new HashMap<>();
        params.put("storyNo", storyNo);
        SharedPreferences preferences = SharedPreferencesUtil.getLoginPreference(this);
        String token = preferences.getString("token", "");
        String userId = preferences.getString("userId", "");
        params.put("token", token);
        params.put("userId", userId);
        HttpUtil.getInstance().post(this, new RequestParams(HttpUtil.GET_STORY_DETAIL_V2), params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("", "");
                try {
                    JSONObject object = new JSONObject(result);
                    // org.json splits the reply into its header and body strings, and fastjson
                    // then maps each string to a model class.
                    Header header = JSON.parseObject(object.getString("header"), Header.class);
                    if (header.getStatus() == 0) {
                        Story story = JSON.parseObject(object.getString("body"), Story.class);
                        String imageUrl = story.getImageUrl();
                        String storyName = story.getStoryName();
                        tv_title.setText(storyName);
                        tv_content.setText("注意事项：\n1.学生做题过程中，录音播放不可快进，学生不可抢答;\n2.中途退出会保留做题的进度，下次做题时会从截止的题目进行播放,但是最好答完一个故事后再退出;\n3.每道题学生有两次答题机会,每次测评做完后学生有一次重做的机会;\n4.每做完一个故事会有金豆奖励，金豆奖励标准如下：\n   故事分数90分及以上:奖励5个金豆;\n   故事分数80～89分:奖励4个金豆;\n   故事分数在70-79分以下:奖励2个金豆;\n   故事分数在69分以下:不奖励金豆。");
                        ImageLoader.getInstance().displayImage(imageUrl, iv_cover, CommonUtil.getDefaultOption());
                    } else {
                        CommonUtil.dealStatusCode(VoicekeStoryHomePageActivity.this, header.getStatus(), header.getDetail());
                    }

                } catch (JSONException e) {
                    // A malformed reply is only printed, so the previous title, text and cover
                    // remain on screen.
                    e.printStackTrace();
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
                Log.i("", "");
            }
        });
    }

    /**
     * Despite sitting in this class, this helper opens YukeStoryHomePageActivity and passes the
     * answer list and question counts along with the ids.
     */
    public static void newInstance(Activity activity, ArrayList<Answers> thisStoryAnswers, int questionCnt, int totalQuestionNumber, int homeworkId, int redoTime, String storyNo, String type) {
        Intent intent = new Intent(activity, YukeStoryHomePageActivity.class);
        intent.putParcelableArrayListExtra("thisStoryAnswers", thisStoryAnswers);
        intent.putExtra("type", type);
        intent.putExtra("questionCnt", questionCnt);
        intent.putExtra("totalQuestionNumber", totalQuestionNumber);
        intent.putExtra("redoTime", redoTime);
        intent.putExtra("homeworkId", homeworkId);
        intent.putExtra("storyNo", storyNo);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        // The caller is removed only after the new activity and its transition have been started.
        MyActivityManager.getInstance().popOneActivity(activity, false);
    }

    public static void newInstance1(Activity activity, int homeworkId, String storyNo, int redoTime) {
        Intent intent = new Intent(activity, VoicekeStoryHomePageActivity.class);
        intent.putExtra("homeworkId", homeworkId);
        intent.putExtra("storyNo", storyNo);
        intent.putExtra("redoTime", redoTime);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        MyActivityManager.getInstance().popOneActivity(activity, false);
    }

    /**
     * No extras are set, so the new screen reads homeworkId and redoTime as 0 and storyNo as null.
     */
    public static void newInstance2(Activity activity) {
        Intent intent = new Intent(activity, VoicekeStoryHomePageActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        MyActivityManager.getInstance().popOneActivity(activity, false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens the exit dialog, and super is not called for it, so the default back
        // handling is not started from here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogUtil.exitTest2(this);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_back:
                // When Utils.isFastClick() returns false, the tap is only tracked and then
                // ignored; the same guard protects every button below.
                if (!Utils.isFastClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                DialogUtil.exitTest2(this);
                break;
            case R.id.bt_start:
                if (!Utils.isFastClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }


                // date was filled in getlocalDate, so the tracked story data comes from the local
                // table and not from the intent.
                SensorDataUtil.getInstance().sensorstoryStart("语音测评",homeworkid,date.getStoryNo(),
                        date.getSummary(),
                        date.getImageUrl());
                // Passes the redo count taken from the launch intent, which is 0 when the intent
                // had no redoTime extra.
                NewVoiceChooseCGActivity.newInstance(this, homeworkid, redotime);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                MyActivityManager.getInstance().popOneActivity(this, false);
                break;
            case R.id.tv_homework_progress:
                if (!Utils.isFastClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // The storyNo extra is null when this screen was opened through newInstance2.
                VoicekeProgressActivity.newInstance(this, getIntent().getIntExtra("homeworkId", 0),
                        getIntent().getStringExtra("storyNo"), redotime);

                break;
        }
        // Each click that passes its guard is tracked here once, after its action has run.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
