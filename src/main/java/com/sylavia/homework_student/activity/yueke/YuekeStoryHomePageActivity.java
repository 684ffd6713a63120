/*
 * Shows the intro screen of a reading-quiz story before answering starts. On creation it binds
 * views, then posts the story number with the saved login token and user id to the story-detail
 * endpoint. From the reply it fills the title, a notes text chosen by the "type" extra, and the
 * cover image. Start hands this screen's own intent, with every extra it arrived with, to
 * YuekeChooseActivity and removes this screen. Back, by key or by the on-screen button, opens the
 * exit dialog instead of closing.
 */
package com.sylavia.homework_student.activity.yueke;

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
import com.sylavia.homework_student.model.Header;
import com.sylavia.homework_student.model.stoylist.Story;
import com.sylavia.homework_student.model.uploadHomework.Answers;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.DialogUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.widget.MagicTextView;
import com.sylavia.homework_student.widget.MyTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class YuekeStoryHomePageActivity extends BaseActivity implements View.OnClickListener {

    private RoundedImageView iv_cover;
    private MyTextView tv_title;
    private MyTextView tv_content;
    private MyTextView tv_progress;
    private Button bt_start;
    private MyTextView tv_back;
    private MagicTextView storyTitle;
    /**
     * Read from the "homeworkId" extra, defaulting to 0 when the extra is absent.
     */
    private int homeworkId;
    private Intent intent;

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
        homeworkId = intent.getIntExtra("homeworkId", 0);
        // Hidden from the start; it still has this activity as click listener, but onClick has no
        // case for it, so a tap only reaches the click tracking.
        tv_progress.setVisibility(View.INVISIBLE);
        // Runs last so every view the request writes to is already bound.
        requestStoryDetail();
    }

    private void requestStoryDetail() {
        String storyNo = getIntent().getStringExtra("storyNo");
        String type = getIntent().getStringExtra("type");
        // Any type other than exactly "Chinese" gets the English heading; the same test picks the
        // notes text in onSuccess.
        storyTitle.setText(type.equals("Chinese")?"中文引导问题":"英文问题");
        int cnt = getIntent().getIntExtra("cnt", 0);
        // A missing "cnt" extra reads as 0 and shows the start label; any non-zero value shows the
        // continue label.
        bt_start.setText(cnt == 0 ? "开始答题" : "继续答题");
        HashMap<String, Object> params = new HashMap<>();
        params.put("storyNo", storyNo);
        SharedPreferences preferences1 = SharedPreferencesUtil.getLoginPreference(this);
        // Token and user id fall back to empty strings when no login is stored, and are sent
        // either way.
        String token = preferences1.getString("token", "");
        String userId = preferences1.getString("userId", "");
        params.put("token", token);
        params.put("userId", userId);
        HttpUtil.getInstance().post(this, new RequestParams(HttpUtil.GET_STORY_DETAIL_V2), params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.i("", "");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Header header = JSON.parseObject(jsonObject.getString("header"), Header.class);
                    // Status 0 is the only case that fills the screen; any other status goes with
                    // its detail text to CommonUtil.dealStatusCode and the views keep their layout
                    // defaults.
                    if (header.getStatus()==0){
                        Story story = JSON.parseObject(jsonObject.getString("body"), Story.class);
                        String imageUrl = story.getImageUrl();
                        String storyName = story.getStoryName();
                        story.getSummary();
                        String type = YuekeStoryHomePageActivity.this.getIntent().getStringExtra("type");
                        tv_title.setText(storyName);
                        // "Chinese" gets the two-rule notes for guided questions; anything else
                        // gets the five-rule novel notes with the time limit and gold-bean
                        // rewards.
                        if (type.equals("Chinese")) {
                            tv_content.setText("注意事项：" + "\n" + "1.如果你的引导问题回答正确率在50%以下，说明你还没有读明白，请去看一遍书再来答题。\n2.每个人有2次答题机会。");
                        } else {
                            tv_content.setText("注意事项：" + "\n" + "1.一定要把整部书读明白再答题。\n2.本部小说有答题时间限制，请认真查看“倒计时”，过时将自动交卷。\n3.答题时要把书给父母，不要看书，否则测试不真实。\n4.如果本部小说答题正确率在85%以上，奖励10个金豆；答题正确率在95%以上，奖励20个金豆。\n5.每部小说的测评题学生有2次答题机会。");
                        }

                        // The cover is loaded asynchronously through the shared ImageLoader after
                        // the texts are set.
                        ImageLoader.getInstance().displayImage(imageUrl, iv_cover, CommonUtil.getDefaultOption(R.drawable.img_temp));
                    }else {
                        CommonUtil.dealStatusCode(YuekeStoryHomePageActivity.this, header.getStatus(), header.getDetail());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key the exit dialog is shown and super.onKeyDown is skipped, so the default
        // back handling is not started here; other keys keep default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogUtil.exitTest(this);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_start:
                // getIntent() is the intent that started this screen, so answers, type, storyNo,
                // homeworkId and redoTime pass on unchanged; only its target class is replaced.
                Intent intent = getIntent();
                intent.setClass(this, YuekeChooseActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                // Taken off the activity manager's stack only after the next screen has been
                // started.
                MyActivityManager.getInstance().popOneActivity(YuekeStoryHomePageActivity.this, false);
                break;
            case R.id.tv_back:
                DialogUtil.exitTest(this);
                break;
        }
        // Runs after the switch for every click, including views with no matching case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Entry point for this screen: packs the answers list, the Chinese or English type, homework
     * id, story number and redo count into the intent and starts it with the right-to-left slide.
     * "cnt" is not set here, so the button shows the start label.
     */
    public static void newInstance(Activity activity, ArrayList<Answers> answers, String storyNo,
                                   int homeworkId, String type, int redoTime) {
        Intent intent = new Intent(activity, YuekeStoryHomePageActivity.class);
        intent.putParcelableArrayListExtra("answers", answers);
        //中文题还是英文题
        intent.putExtra("type", type);
        intent.putExtra("homeworkId", homeworkId);
        intent.putExtra("storyNo", storyNo);
        intent.putExtra("redoTime", redoTime);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

}
