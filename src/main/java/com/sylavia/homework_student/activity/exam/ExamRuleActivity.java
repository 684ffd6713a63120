/*
 * Shows the pre-exam rules screen and controls when the student may enter the exam. On creation it
 * binds the views, then posts the paper id, the make-up flag and the stored login userId and token
 * to the exam-rules endpoint. When the response header status is 0, it keeps the response body,
 * starts the countdown timers, and fills the two rule text views with templates in which the
 * literal ExamEndTime is replaced by the formatted end time. The timers set canJoinExam and
 * recolour the next button. onClick only moves on to ExamContentActivity while canJoinExam is
 * true, and onDestroy cancels whichever timer is current.
 */
package com.sylavia.homework_student.activity.exam;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.model.Header;
import com.sylavia.homework_student.model.exam.ExamRule;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.widget.MyTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class ExamRuleActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Receives either the countdown HTML from the running timer or the plain "room closed" message
     * once the entry window has passed.
     */
    private MyTextView tv_timeLeft;
    private MyTextView tv_back;
    private Button bt_next;

    private MyTextView tv_beforeExam;
    private MyTextView tv_scoreRule;
    private String startTime;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private CountDownTimer countDownTimer;
    /**
     * Gate read by onClick. It starts false and becomes true only while the server-reported entry
     * window is open, so it stays false until a successful response has started the timers.
     */
    private boolean canJoinExam = false;
    private String lessonType;
    private int paperId;
    /**
     * Read from the Intent with a default of false. It is sent to the server, picks which end-time
     * field and which resit template are used, and is forwarded to the content screen.
     */
    private boolean makeUp;
    /**
     * Null until a response with status 0 arrives. initCountDownTime reads it directly, and
     * onClick forwards it to the next screen.
     */
    private ExamRule.BodyBean body;
    /**
     * Every rule template below that mentions an end time holds the literal token ExamEndTime,
     * which onSuccess swaps for the formatted end time through String.replace.
     */
    private String EXAM_YK_RULES = "1.本次考试结束时间为北京时间ExamEndTime，考试结束时间如果学生未主动提交试卷，系统将自动以缺考处理；\n\n"
            + "2.本次考试将以“限时客观题”形式考查学生的知识掌握能力，学生根据题干的问题，选择正确的答案（单选）；学生需要在当前故事的限制时间内回答完所有问题，否则系统将在限制时间到达后自动提交当前故事的答题卡，并直接跳转到下一个故事或结束考试；\n\n"
            + "3.考试过程中无法暂停或退出考试，学生在考试开始前请保证手机电源充足，考试过程中尽量不要走开，以免打断答题思路；\n\n"
            + "4.如果考试过程中出现APP闪退等故障，可重新打开APP继续答题；如果持续地出现故障，请更换另一台手机，在LILY学生APP登陆同一个学生账号后继续考试；\n\n"
            + "5.如果对本须知有任何疑问，可在考试开始前咨询授课教师。";
    private String EXAM_YK_RESIT_RULES = "1.本次考试结束时间为北京时间ExamEndTime，考试结束时间如果学生未主动提交试卷，系统将自动提交试卷；\n\n"
            + "2.本次考试将以“限时客观题”形式考查学生的知识掌握能力，学生根据题干的问题，选择正确的答案（单选）；学生需要在当前故事的限制时间内回答完所有问题，否则系统将在限制时间到达后自动提交当前故事的答题卡，并直接跳转到下一个故事或结束考试；\n\n"
            + "3.考试过程中无法暂停或退出考试，学生在考试开始前请保证手机电源充足，考试过程中尽量不要走开，以免打断答题思路；\n\n"
            + "4.如果考试过程中出现APP闪退等故障，可重新打开APP继续答题；如果持续地出现故障，请更换另一台手机，在LILY学生APP登陆同一个学生账号后继续考试；\n\n"
            + "5.如果对本须知有任何疑问，可在考试开始前咨询授课教师。";
    private String EXAM_YK_SCORE_RULES = "1.考试结束后，系统将自动批改学生的试题，学生随即收到考试成绩报告；\n\n"
            + "2.考试的最终成绩由每个故事的总分经过加权后，以百分制换算得出。";
    private String EXAM_QM_ORAL_RULES = "1.本次考试结束时间为北京时间ExamEndTime，考试结束时如果未成功提交试卷，系统将自动以缺考处理；\n\n"
            + "2.本次考试将以“口试问答题”或“复述题”形式考查学生的口语能力，学生在考试开始前请保证已启用当前手机的麦克风功能且可正常录音（可提前通过微信等录音软件进行测试）；"
            + "如果学生在录音过程中受到外部干扰，可对当前题目重新回答一次；" + "\n\n3.考试过程中无法暂停或退出考试，学生在考试开始前请保证手机电源充足，考试过程中尽量不要走开，以免打断答题思路；\n\n"
            + "4.如果考试过程中出现APP闪退等故障，可重新打开APP继续答题；如果持续地出现故障，请更换另一台手机，在LILY学生APP登陆同一个学生账号后继续考试；\n\n"
            + "5.如果对本须知有任何疑问，可在考试开始前咨询授课教师。";
    private String EXAM_QM_ORAL_RESIT_RULES = "1.本次考试结束时间为北京时间ExamEndTime，考试结束时如果未成功提交试卷，系统将自动提交试卷；\n\n"
            + "2.本次考试将以“口试问答题”或“复述题”形式考查学生的口语能力，学生在考试开始前请保证已启用当前手机的麦克风功能且可正常录音（可提前通过微信等录音软件进行测试）；"
            + "如果学生在录音过程中受到外部干扰，可对当前题目重新回答一次；" + "\n\n3.考试过程中无法暂停或退出考试，学生在考试开始前请保证手机电源充足，考试过程中尽量不要走开，以免打断答题思路；\n\n"
            + "4.如果考试过程中出现APP闪退等故障，可重新打开APP继续答题；如果持续地出现故障，请更换另一台手机，在LILY学生APP登陆同一个学生账号后继续考试；\n\n" + "5.如果对本须知有任何疑问，可在考试开始前咨询授课教师。";
    private String EXAM_QM_ORAL_SCORE_RULES = "1.考试结束后，学生的录音将会匿名且随机地被分配到任意阅卷教师处进行阅卷，每个故事将由不同的阅卷教师严格按照评分标准进行评分；"
            + "\n\n2.考试的最终成绩由每个故事的总分经过加权后，以百分制换算得出。";
    private String EXAM_QM_READ_RULES = "1.本次考试结束时间为北京时间ExamEndTime，考试结束时如果未成功提交试卷，系统将自动以缺考处理；\n\n"
            + "2.本次考试将以“自读题“形式考查学生的口语能力，学生在考试开始前请保证已启用当前手机的麦克风功能且可正常录音（可提前通过微信等录音软件进行测试）；"
            + "如果学生在录音过程中受到外部干扰，可对当前题目重新回答一次；" + "\n\n3.考试过程中无法暂停或退出考试，学生在考试开始前请保证手机电源充足，考试过程中尽量不要走开，以免打断答题思路；\n\n"
            + "4.如果考试过程中出现APP闪退等故障，可重新打开APP继续答题；如果持续地出现故障，请更换另一台手机，在LILY学生APP登陆同一个学生账号后继续考试；\n\n" + "5.如果对本须知有任何疑问，可在考试开始前咨询授课教师。";
    private String EXAM_QM_READ_RESIT_RULES = "1.本次补考结束时间为北京时间ExamEndTime，补考结束时如果学生未主动提交试卷，系统将自动提交试卷 ；\n\n"
            + "2.本次考试将以“自读题“形式考查学生的口语能力，学生在考试开始前请保证已启用当前手机的麦克风功能且可正常录音（可提前通过微信等录音软件进行测试）；"
            + "如果学生在录音过程中受到外部干扰，可对当前题目重新回答一次；" + "\n\n3.考试过程中无法暂停或退出考试，学生在考试开始前请保证手机电源充足，考试过程中尽量不要走开，以免打断答题思路；\n\n"
            + "4.如果考试过程中出现APP闪退等故障，可重新打开APP继续答题；如果持续地出现故障，请更换另一台手机，在LILY学生APP登陆同一个学生账号后继续考试；\n\n" + "5.如果对本须知有任何疑问，可在考试开始前咨询授课教师。";
    private String EXAM_QM_READ_SCORE_RULES = "1.考试结束后，学生的录音将会匿名且随机地被分配到任意阅卷教师处进行阅卷，每个故事将由不同的阅卷教师严格按照评分标准进行评分；"
            + "\n\n2.考试的最终成绩由每个故事的总分经过加权后，以百分制换算得出。";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because initView looks the views up with
        // findViewById.
        setContentView(R.layout.activity_exam_rule);

        init();
    }

    /**
     * Views are bound first because the asynchronous request callback writes into tv_beforeExam,
     * tv_scoreRule, tv_timeLeft and bt_next.
     */
    private void init() {
        initView();
        getRulesData();
    }

    /**
     * Requires body to be set. countDown and cutoffCountDown are counts of seconds from the moment
     * of the response, since both are multiplied by 1000 for CountDownTimer. Three cases follow:
     * the exam has not opened yet, the entry window is open, or the window has closed.
     */
    private void initCountDownTime() {
        //countDown   距离考试开始的时间
        //cutoffCountDown   距离系统自动截停考试的时间

        startTime = body.getStartTime();
        // With no start time the method returns before creating any timer, so canJoinExam stays
        // false and the button keeps its layout background.
        if (TextUtils.isEmpty(startTime)) {
            //考试未安排
            return;
        }
        long countDown = body.getCountDown();
        final long cutoffCountDown = body.getCutoffCountDown();
        // A two-stage countdown. The first timer runs until the exam opens, and its onFinish
        // starts a second timer for the rest of the entry window. For example, countDown 120 and
        // cutoffCountDown 600 give a 120 s timer and then a 480 s one, so cutoffCountDown is
        // measured from the same moment as countDown.
        if (countDown > 0) {  //该场考试尚未开始
            countDownTimer = new CountDownTimer(countDown * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Each tick is shown as zero-padded minutes and seconds with no hour field.
                    // For example, 125000 ms gives time 125, so minute 2 and second 5 display as
                    // 02分钟05秒, and 3700 s would show 61 minutes.
                    int time = (int) (millisUntilFinished / 1000);
                    Log.i("time", time + "");
                    int minute = time / 60;
                    int second = time % 60;
                    String minuteStr;
                    if (minute < 10) {
                        minuteStr = "0" + minute;
                    } else {
                        minuteStr = minute + "";
                    }

                    String secondStr;
                    if (second < 10) {
                        secondStr = "0" + second;
                    } else {
                        secondStr = second + "";
                    }
                    String startExamStr = "<font color='#333333'>(离开放考试答题还有</font><font color='#ff0000'>" + minuteStr + "分钟</font><font color='#ff0000'>" + secondStr + "秒)</font>";
                    tv_timeLeft.setText(Html.fromHtml(startExamStr));

                    // Reasserted on every tick, so clicks stay ignored until the second stage
                    // begins.
                    canJoinExam = false;
                }

                @Override
                public void onFinish() {
                    // The old reference is cleared and then replaced by the second timer, so
                    // onDestroy cancels the timer that is actually running.
                    countDownTimer.cancel();
                    countDownTimer = null;

                    // countDown is captured from the enclosing method. The difference is the
                    // length of the entry window that remains once the exam opens.
                    countDownTimer = new CountDownTimer((cutoffCountDown - countDown) * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // The orange background is applied on each tick of the second stage,
                            // not when the stage starts.
                            bt_next.setBackgroundResource(R.drawable.button_corner_orange_selector);
                            int time = (int) (millisUntilFinished / 1000);
                            int minute = time / 60;
                            int second = time % 60;
                            String minuteStr;
                            if (minute < 10) {
                                minuteStr = "0" + minute;
                            } else {
                                minuteStr = minute + "";
                            }

                            String secondStr;
                            if (second < 10) {
                                secondStr = "0" + second;
                            } else {
                                secondStr = second + "";
                            }
                            // The entry window is open, so onClick will now let the student
                            // through.
                            canJoinExam = true;
                            String finishExamStr = "<font color='#333333'>(您需要在</font><font color='#ff0000'>" + minuteStr + "分钟</font><font color='#ff0000'>" + secondStr + "秒</font><font color='#333333'>内开始考试，否则成绩作废)</font>";
                            tv_timeLeft.setText(Html.fromHtml(finishExamStr));
                        }

                        @Override
                        public void onFinish() {
                            String examIsOverStr = "(考场以关闭，请耐心等待相关通知)";
                            tv_timeLeft.setText(examIsOverStr);

                            canJoinExam = false;
                        }
                    }.start();
                }
            }.start();
            // Runs right after the first timer starts, so the button looks disabled for the whole
            // pre-start stage.
            bt_next.setBackgroundResource(R.drawable.homework_button_gray);
        } else if (cutoffCountDown > 0) {  //该场考试已经开始且未结束
            bt_next.setBackgroundResource(R.drawable.button_corner_orange_selector);

            canJoinExam = true;

            countDownTimer = new CountDownTimer(cutoffCountDown * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    int time = (int) (millisUntilFinished / 1000);
                    int minute = time / 60;
                    int second = time % 60;
                    String minuteStr;
                    if (minute < 10) {
                        minuteStr = "0" + minute;
                    } else {
                        minuteStr = minute + "";
                    }

                    String secondStr;
                    if (second < 10) {
                        secondStr = "0" + second;
                    } else {
                        secondStr = second + "";
                    }
                    String finishExamStr = "<font color='#333333'>(您需要在</font><font color='#ff0000'>" + minuteStr + "分钟</font><font color='#ff0000'>" + secondStr + "秒</font><font color='#333333'>内开始考试，否则成绩作废)</font>";
                    tv_timeLeft.setText(Html.fromHtml(finishExamStr));
                }

                @Override
                public void onFinish() {
                    String examIsOverStr = "(考场以关闭，请耐心等待相关通知)";
                    tv_timeLeft.setText(examIsOverStr);
                    // When the window closes, the button turns grey and canJoinExam drops to
                    // false, so later clicks are ignored.
                    bt_next.setBackgroundResource(R.drawable.homework_button_gray);

                    canJoinExam = false;
                }
            }.start();
        } else {  //该场考试已结束
            String examIsOverStr = "(考场以关闭，请耐心等待相关通知)";
            tv_timeLeft.setText(examIsOverStr);
            bt_next.setBackgroundResource(R.drawable.homework_button_gray);
            canJoinExam = false;
        }
    }

    /**
     * Cancels whichever timer the field currently holds, first or second stage, so no tick writes
     * to views after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void getRulesData() {
        // examType is kept in lessonType and later decides between the read and oral templates.
        // paperId defaults to 0 and the login values default to empty strings when they are
        // absent.
        lessonType = getIntent().getStringExtra("examType");
        paperId = getIntent().getIntExtra("paperId", 0);
        makeUp = getIntent().getBooleanExtra("makeUp", false);
        String userId = SharedPreferencesUtil.getLoginPreference(this).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(this).getString("token", "");
        RequestParams params = new RequestParams(HttpUtil.GET_EXAM_RULES);
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("token", token);
        map.put("examPaperId", paperId);
        map.put("makeUp", makeUp);
        HttpUtil.getInstance().post(this, params, map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("onSuccess", result);
                ExamRule examPlan = JSON.parseObject(result, ExamRule.class);
                Header header = examPlan.getHeader();
                // Status 0 is the only success path. Any other status is handed to CommonUtil
                // together with the header detail.
                if (header.getStatus() == 0) {
                    body = examPlan.getBody();

                    // The timers start before the end time is parsed, so the countdown is shown
                    // even if the rule text ends up with an empty time.
                    initCountDownTime();

                    String end_time;
                    // Resit exams have their own end time in the body, which matches the resit
                    // templates chosen below.
                    if (makeUp) {
                        end_time = body.getEndTimeMakeUp();
                    } else {
                        end_time = body.getEndTime();
                    }
                    // The server format is yyyy-MM-dd HH:mm and it is re-rendered as a
                    // year-month-day-hour pattern, so minutes are dropped: an end time of 18:30 is
                    // shown as 18时.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    String time;
                    try {
                        Date date = sdf.parse(end_time);
                        sdf = new SimpleDateFormat("yyyy年MM月dd日HH时");
                        time = sdf.format(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        time = "";
                    }
                    // The type extra, separate from examType, selects the objective-question
                    // templates when it equals YK. Any other value falls through to the read or
                    // oral templates, chosen by lessonType.
                    String type = getIntent().getStringExtra("type");
                    if (type.equals("YK")) {
                        if (makeUp) {
                            tv_beforeExam.setText(EXAM_YK_RESIT_RULES.replace("ExamEndTime", time));
                        } else {
                            tv_beforeExam.setText(EXAM_YK_RULES.replace("ExamEndTime", time));
                        }
                        // The score templates contain no ExamEndTime token, so these replace calls
                        // leave the text unchanged.
                        tv_scoreRule.setText(EXAM_YK_SCORE_RULES.replace("ExamEndTime", time));
                    } else {
                        if (lessonType.equals("read")) {
                            if (makeUp) {
                                tv_beforeExam.setText(EXAM_QM_READ_RESIT_RULES.replace("ExamEndTime", time));
                            } else {
                                tv_beforeExam.setText(EXAM_QM_READ_RULES.replace("ExamEndTime", time));
                            }
                            tv_scoreRule.setText(EXAM_QM_READ_SCORE_RULES.replace("ExamEndTime", ""));
                        } else {
                            if (makeUp) {
                                tv_beforeExam.setText(EXAM_QM_ORAL_RESIT_RULES.replace("ExamEndTime", time));
                            } else {
                                tv_beforeExam.setText(EXAM_QM_ORAL_RULES.replace("ExamEndTime", time));
                            }
                            tv_scoreRule.setText(EXAM_QM_ORAL_SCORE_RULES.replace("ExamEndTime", time));
                        }
                    }
                } else {
                    // On a non-zero status body stays null, no timer starts and canJoinExam
                    // remains false.
                    CommonUtil.dealStatusCode(ExamRuleActivity.this, header.getStatus(), header.getDetail());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure is only logged. The screen keeps its layout text and the next
                // button does nothing.
                Log.i("onError", String.valueOf(ex.getMessage()));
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
     * The activity itself is the click listener for both the back text and the next button, and
     * onClick tells them apart by view id.
     */
    private void initView() {
        tv_timeLeft = (MyTextView) findViewById(R.id.tv_timeLeft);
        tv_back = (MyTextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        bt_next = (Button) findViewById(R.id.bt_next);
        bt_next.setOnClickListener(this);

        tv_beforeExam = (MyTextView) findViewById(R.id.tv_beforeExam);
        tv_scoreRule = (MyTextView) findViewById(R.id.tv_scoreRule);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_back:
                // Back leaves the rules screen through the activity manager with the flag set to
                // true.
                MyActivityManager.getInstance().popOneActivity(this, true);
                break;
            case R.id.bt_next:
                // While entry is closed the click is still recorded for analytics before
                // returning, because the tracking call at the end of the method would otherwise be
                // skipped.
                if (!canJoinExam) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The incoming Intent is reused, so its original extras such as paperId and type
                // reach the content screen along with the loaded body and the make-up flag.
                intent = getIntent();
                intent.setClass(this, ExamContentActivity.class);
                intent.putExtra("body", body);
                intent.putExtra("makeUp", makeUp);
                intent.putExtra("examType", getIntent().getStringExtra("examType"));
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                // After the content screen starts, this activity is popped through the manager
                // with the flag set to false, where the back button passes true.
                MyActivityManager.getInstance().popOneActivity(this, false);
                break;
        }
        // Records the click for analytics on every path that reaches the end of the switch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }
}
