/*
 * Shows the introduction screen for the current exam story, then opens the matching question
 * screen. On creation it reads the current story number, question type and question index for the
 * examPaperId intent extra from ExamDao. It then posts a story-detail request whose reply fills
 * the title, summary, name, question count and cover, and starts a countdown for choice questions.
 * Pressing start posts a second request for the story's questions, starts ExamCountDownService and
 * passes the launching intent, with the question body, on to the oral, read or choice screen. Oral
 * and read screens open only through the generated permission dispatcher, which needs RECORD_AUDIO
 * first.
 */
package com.sylavia.homework_student.activity.exam;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.db.ExamDao;
import com.sylavia.homework_student.model.Header;
import com.sylavia.homework_student.model.exam.Exam;
import com.sylavia.homework_student.model.exam.ExamBody;
import com.sylavia.homework_student.model.exam.ExamStoryList;
import com.sylavia.homework_student.model.exam.StoryDetail;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.DialogUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.widget.MyTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 考试介绍
 */
@RuntimePermissions
public class ExamIntroduceActivity extends BaseActivity implements View.OnClickListener {
    private MyTextView tv_back, tv_progress, tv_storyName, tv_title, tv_content, tv_timeLeft;
    private RoundedImageView iv_cover;
    private Button bt_start;

    /**
     * Set from ExamDao's current story in initView, and looked up again before each request while
     * still empty; it is sent as storyNo in both requests.
     */
    private String currentStoryNo; // 当前故事编号
    /**
     * Comes from ExamDao, not from the story-detail reply, and is the value getQuestionsByStoryNo
     * switches on to choose the next screen.
     */
    private String questionType; // 问题类型 口语问答 朗读题 选择题
    /**
     * Stays 0 unless ExamDao's exam map holds a questionIndex; it is passed on unchanged to the
     * question screen.
     */
    private int questionIndex;// 当前问题索引

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_question_introduce);
        initView();
    }

    private void initView() {
        tv_back = (MyTextView) findViewById(R.id.tv_back);
        tv_progress = (MyTextView) findViewById(R.id.tv_progress);
        tv_title = (MyTextView) findViewById(R.id.tv_title);
        tv_content = (MyTextView) findViewById(R.id.tv_story_content);
        iv_cover = (RoundedImageView) findViewById(R.id.iv_cover);
        tv_storyName = (MyTextView) findViewById(R.id.tv_story_name);
        bt_start = (Button) findViewById(R.id.bt_start);
        tv_timeLeft = (MyTextView) findViewById(R.id.tv_timeLeft);


        tv_back.setOnClickListener(this);
        tv_progress.setOnClickListener(this);
        bt_start.setOnClickListener(this);

        ExamDao dao = new ExamDao(this);
        // examPaperId defaults to 0 when the extra is absent; a null result leaves currentStoryNo
        // and questionType null.
        ExamStoryList.BodyBean.StorySpecsBean results = dao.getCurrentStory(getIntent().getIntExtra("examPaperId", 0));
        if (results != null) {
            currentStoryNo = results.getStoryNo();
            questionType = results.getQuestionType();
        }
        HashMap<String, Object> map = dao.getExam(getIntent().getIntExtra("examPaperId", 0));
        // The cast unboxes the stored Object, so the entry has to be an Integer or a
        // ClassCastException is thrown.
        if (map != null && map.get("questionIndex") != null) {
            questionIndex = ((int) map.get("questionIndex"));
        }
        // The DAO is closed before the request is posted; the later reply does not use it.
        dao.close();
        requestStoryDetail();
    }

    /**
     * 请求故事详情
     */
    private void requestStoryDetail() {
        // Repeats the DAO lookup when no story number was found yet, so the request carries one if
        // the DAO now has it.
        if (TextUtils.isEmpty(currentStoryNo)) {
            ExamDao dao = new ExamDao(this);
            ExamStoryList.BodyBean.StorySpecsBean results = dao.getCurrentStory(getIntent().getIntExtra("examPaperId", 0));
            dao.close();
            if (results != null) {
                currentStoryNo = results.getStoryNo();
                questionType = results.getQuestionType();
            }
        }

        RequestParams params = new RequestParams(HttpUtil.GET_STORY_DETAIL_V2);
        HashMap<String, Object> map = new HashMap<>();
        // token and userId fall back to empty strings when the login preferences lack them, and
        // makeUp below defaults to false.
        SharedPreferences sp = SharedPreferencesUtil.getLoginPreference(this);
        String token = sp.getString("token", "");
        String userId = sp.getString("userId", "");
        map.put("storyNo", currentStoryNo);
        map.put("makeUp", getIntent().getBooleanExtra("makeUp", false));
        map.put("token", token);
        map.put("userId", userId);
        HttpUtil.getInstance().post(this, params, map, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("StoryDetail", result);
                // Only a header status of 0 counts as success; any other status goes to
                // CommonUtil.dealStatusCode with the header's detail text.
                StoryDetail storyDetail = JSON.parseObject(result, StoryDetail.class);
                Header header = storyDetail.getHeader();
                if (header.getStatus() == 0) {
                    StoryDetail.BodyBean body = storyDetail.getBody();
                    String imageUrl = body.getImageUrl();
                    String storyName = body.getStoryName();
                    // This local hides the field, so the title follows the server's type while the
                    // field keeps the value from ExamDao.
                    String questionType = body.getQuestionType();
                    if ("OralQuestion".equals(questionType)) {
                        tv_title.setText("口试问答题");
                    }
                    if ("ReadQuestion".equals(questionType)) {
                        tv_title.setText("学生朗读题");
                    }
                    if ("ChoiceQuestion".equals(questionType)) {
                        tv_title.setText("限时客观题");
                        // The deadline is an absolute time in milliseconds read from preferences
                        // by the endTimeType extra, default 0, so the time left is that deadline
                        // minus now.
                        long endDeadline = SharedPreferencesUtil.getEndCountDownDeadline(
                                getIntent().getIntExtra("endTimeType", 0), ExamIntroduceActivity.this);
                        long time = endDeadline - System.currentTimeMillis();
                        // Ticks once a second; each tick makes the label visible and rewrites it.
                        CountDownTimer timer = new CountDownTimer(time, 1000) {
                            @Override
                            public void onTick(long l) {
                                tv_timeLeft.setVisibility(View.VISIBLE);
                                // Splits the remaining milliseconds into whole minutes and
                                // seconds: 125400 ms gives 125 s, so mi 2 and sen 5, shown as
                                // 02分钟05秒. Minutes do not wrap at 60, so 3700 s shows as 61分钟40秒.
                                int time = (int) (l / 1000);
                                int mi = time / 60;
                                int sen = time % 60;
                                String mis = null;
                                String sens = null;

                                if (mi < 10) {
                                    mis = "0" + mi;
                                } else {
                                    mis = mi + "";
                                }
                                if (sen < 10) {
                                    sens = "0" + sen;
                                } else {
                                    sens = sen + "";
                                }
                                // Html.fromHtml renders the font tags, so the label text is grey
                                // and the two numbers are red.
                                String text = "<font color='#333333'>" +
                                        "(离现实客观题部分结束还有" + "</font>" +
                                        "<font color='#ff0000'>" + mis + "分钟" + "</font>" +
                                        "<font color='#ff0000'>" + sens + "秒" + "</font>" +
                                        "<font color='#333333'>)" +
                                        "</font>";
                                tv_timeLeft.setText(Html.fromHtml(text));
                            }

                            @Override
                            public void onFinish() {

                            }
                        };
                        timer.start();
                    }
                    tv_content.setText("故事来源：" + body.getSummary());
                    int questionNum = body.getQuestionNum();
                    tv_storyName.setText(storyName);
                    // The count is appended only when positive, so 5 gives the name followed by
                    // (5题), while 0 leaves the bare name.
                    if (questionNum > 0) {
                        tv_storyName.append("(");
                        tv_storyName.append(String.valueOf(questionNum));
                        tv_storyName.append("题)");
                    }

                    ImageLoader.getInstance().displayImage(imageUrl, iv_cover, CommonUtil.getDefaultOption(R.drawable.img_temp));
                } else {
                    CommonUtil.dealStatusCode(ExamIntroduceActivity.this, header.getStatus(), header.getDetail());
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


    /**
     * 根据故事编号获取问题
     */
    private void getQuestionsByStoryNo() {
        // Same fallback lookup as in requestStoryDetail, so the question request carries a story
        // number whenever the DAO has one.
        if (TextUtils.isEmpty(currentStoryNo)) {
            ExamDao dao = new ExamDao(this);
            ExamStoryList.BodyBean.StorySpecsBean results = dao.getCurrentStory(getIntent().getIntExtra("examPaperId", 0));
            dao.close();
            if (results != null) {
                currentStoryNo = results.getStoryNo();
                questionType = results.getQuestionType();
            }
        }
        // The examPaperId extra is read into examPlanId and posted under the key examPaperId.
        int examPlanId = getIntent().getIntExtra("examPaperId", 0);
        RequestParams params = new RequestParams(HttpUtil.GET_QUESTION_BY_STORY_NO);
        HashMap<String, Object> map = new HashMap<>();
        SharedPreferences sp = SharedPreferencesUtil.getLoginPreference(this);
        String token = sp.getString("token", "");
        String userId = sp.getString("userId", "");
        map.put("token", token);
        map.put("userId", userId);
        map.put("examPaperId", examPlanId);
        map.put("storyNo", currentStoryNo);
        map.put("makeUp", getIntent().getBooleanExtra("makeUp", false));
        HttpUtil.getInstance().post(this, params, map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("ExamIntro:question", result);
                Exam exam = JSON.parseObject(result, Exam.class);
                Header header = exam.getHeader();
                if (header.getStatus() == 0) {
                    ExamBody body = exam.getBody();
                    // 考试时钟：计到考试结束（已在计时的不重计），到时关闭这场考试
                    startService(new Intent(ExamIntroduceActivity.this, ExamCountDownService.class)
                            .putExtra("time", (long) body.getEndCountDown()).putExtra("paperId", body.getPaperId()));
                    // The launching intent is reused, so its extras, such as examPaperId, makeUp
                    // and endTimeType, travel on to the question screen with the body, index and
                    // story number.
                    Intent intent = getIntent();
                    intent.putExtra("body", body);
                    intent.putExtra("questionIndex", questionIndex);
                    intent.putExtra("storyNo", currentStoryNo);
                    // Branches on the questionType field from ExamDao, not the server's type; any
                    // other value opens nothing.
                    switch (questionType) {
                        case "OralQuestion": // 口语问题 需要录音动态权限
                            intent.setClass(ExamIntroduceActivity.this, OralExamActivity.class);
                            // The dispatcher opens the screen at once if RECORD_AUDIO is held;
                            // otherwise it asks first and opens it only after a grant.
                            ExamIntroduceActivityPermissionsDispatcher.needsPermissionWithCheck(ExamIntroduceActivity.this, intent);
                            break;
                        case "ReadQuestion": // 朗读问题 需要录音动态权限
                            intent.setClass(ExamIntroduceActivity.this, ReadExamActivity.class);
                            ExamIntroduceActivityPermissionsDispatcher.needsPermissionWithCheck(ExamIntroduceActivity.this, intent);
                            break;
                        case "ChoiceQuestion": // 选择问题
                            intent.setClass(ExamIntroduceActivity.this, ChooseExamActivity.class);
                            // Choice questions need no permission, so this case runs the same
                            // start, transition and popOneActivity steps as needsPermission, but
                            // directly.
                            startActivity(intent);
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            MyActivityManager.getInstance().popOneActivity(ExamIntroduceActivity.this, false);
                            break;
                    }
                } else {
                    CommonUtil.dealStatusCode(ExamIntroduceActivity.this, header.getStatus(), header.getDetail());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors are only logged; the user stays on this screen and can press start again.
                Log.i("ExamIntro:question", String.valueOf(ex.getMessage()));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Called only through the dispatcher, either directly when RECORD_AUDIO is already held or
     * from the pending request once it is granted.
     */
    @NeedsPermission(Manifest.permission.RECORD_AUDIO)
    void needsPermission(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        MyActivityManager.getInstance().popOneActivity(ExamIntroduceActivity.this, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding the result lets the dispatcher settle its pending request for its own request
        // code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to generated method
        ExamIntroduceActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
    
    @OnShowRationale(Manifest.permission.RECORD_AUDIO)
    void onShowReason(final PermissionRequest request) {
        // Allow calls request.proceed, which asks the system for the permission; refuse only
        // closes the dialog, so no request or denial callback follows and the user stays here.
        new AlertDialog.Builder(this)
                .setMessage("口试问答题和朗读题需要录音权限")
                .setPositiveButton("允许", (dialog, which) -> request.proceed())
                .setNegativeButton("拒绝", (dialog, which) -> {
                    dialog.dismiss();
                })
                .show();
    }

    /**
     * Run by the dispatcher when the user denies but can still be asked again, or on targets below
     * API 23 when the permission is missing.
     */
    @OnPermissionDenied(Manifest.permission.RECORD_AUDIO)
    void onPermissionDenied() {
        new AlertDialog.Builder(this)
                .setMessage("口试问答题和朗读题需要录音权限，请到设置界面开启这些权限")
                .setPositiveButton("我知道了", (dialog, which) -> {
                    dialog.dismiss();
                })
                .show();
    }

    /**
     * Run when a denial comes back with no rationale to show, which the dispatcher treats as never
     * ask again.
     */
    @OnNeverAskAgain(Manifest.permission.RECORD_AUDIO)
    void onNeverAskAgain() {
        new AlertDialog.Builder(this)
                .setMessage("口试问答题和朗读题需要录音权限，请到设置界面开启这些权限")
                .setPositiveButton("我知道了", (dialog, which) -> {
                    dialog.dismiss();
                })
                .show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_start:
                getQuestionsByStoryNo();
                break;
            case R.id.tv_progress:
                // Reuses the launching intent, so the progress screen gets the same extras plus
                // the questionType from ExamDao.
                Intent intent = getIntent();
                intent.setClass(this, ExamProgressActivity.class);
                intent.putExtra("questionType", questionType);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.tv_back:
                // The back label does not leave the exam; it only shows the exit dialog.
                DialogUtil.examExitDialog(ExamIntroduceActivity.this, "您当前正在考试，请不要中断哦", "知道了");
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                DialogUtil.examExitDialog(ExamIntroduceActivity.this, "您当前正在考试，请不要中断哦", "知道了");
                // Returning false without calling super stops the default back handling from
                // starting, so the hardware back key only shows the dialog.
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 入参 当前考试故事编号 下标 getInstance()
     *
     * @param storyIndex    当前进行第几个故事
     * @param examPaperId   考试试卷id
     * @param examPlanId    考试任务id
     */
    public static void getInstance(Activity activity, ArrayList<String> storyNos, int storyIndex, int examPaperId, int examPlanId) {
        // Puts the story list, story index, paper id and plan id in as extras, starts this screen
        // with the slide transition, then hands the calling activity to
        // MyActivityManager.popOneActivity.
        Intent intent = new Intent(activity, ExamIntroduceActivity.class);
        intent.putStringArrayListExtra("storyNos", storyNos);
        intent.putExtra("storyIndex", storyIndex);
        intent.putExtra("examPaperId", examPaperId);
        intent.putExtra("examPlanId", examPlanId);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        MyActivityManager.getInstance().popOneActivity(activity, false);
    }

}
