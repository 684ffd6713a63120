package com.sylavia.homework_student.activity.exam;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.PopupWindow;

import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.activity.yueke.YuekeFragment;
import com.sylavia.homework_student.adapter.MyFragmentPagerAdapter;
import com.sylavia.homework_student.db.ExamDao;
import com.sylavia.homework_student.eventbus.ExamCountDownEvent;
import com.sylavia.homework_student.model.exam.ExamBody;
import com.sylavia.homework_student.model.exam.QuestionSpecs;
import com.sylavia.homework_student.model.uploadexam.ExamAnswer;
import com.sylavia.homework_student.utils.DialogUtil;
import com.sylavia.homework_student.utils.PopupWindowUtil;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.widget.MagicTextView;
import com.sylavia.homework_student.widget.MyTextView;
import com.sylavia.homework_student.widget.NoScrollViewPager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * 考试——选择题考试
 */
public class ChooseExamActivity extends BaseActivity implements View.OnClickListener {

    private MyFragmentPagerAdapter mAdapter; //滑动适配器
    private NoScrollViewPager mViewPager; //翻页视图
    private List<Fragment> mFragments; //fragment列表
    /**
     * Static so ExamDatikaActivity can read the answers through getResult after this screen is
     * gone; a new exam replaces it in initData.
     */
    private static ArrayList<ExamAnswer> examAnswerArrayList;//为读课文保存全局试卷结果
    /**
     * Number of questions answered in order from the first; Next is only enabled while the current
     * page index is below this, which blocks skipping ahead.
     */
    private static int hasDoneCnt;//作答位置，防止跳跃作答
    private CountDownTimer mCountDownTimer;
    private PopupWindow popupWindow;
    private MagicTextView tv_title;// 当前题号/总题数
    private MyTextView tv_pre, tv_next, tv_back, tv_time;
    private MyTextView tv_more;
    private AlertDialog dialog;
    private boolean makeUp; // 是否是补考
    private int current = 0;
    private AlphaAnimation alphaAnimation;
    private String currentTime = "30:00";
    private YueKeHandler mHandler;
    private long timeLimit = 00;
    private Intent intent;
    private String type;
    private ExamBody examBody; //试卷
    private YuekeFragment currentFragment;
    private List<QuestionSpecs> questions;
    private String storyNo; //归属的文章编号
    public int spentTime = 0; //已经过的时间
    private String summary;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_choose);
        init();
    }

    public String getType() {
        return type;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    private void init() {

        tv_title = (MagicTextView) findViewById(R.id.tv_title);
        tv_pre = (MyTextView) findViewById(R.id.tv_pre);
        tv_pre.setOnClickListener(this);
        tv_next = (MyTextView) findViewById(R.id.tv_next);
        tv_next.setOnClickListener(this);
        tv_back = (MyTextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_more = (MyTextView) findViewById(R.id.tv_more);
        tv_more.setOnClickListener(this);
        tv_more.setVisibility(View.INVISIBLE);
        tv_time = (MyTextView) findViewById(R.id.tv_time);

        intent = getIntent();
        type = intent.getStringExtra("type");
        examBody =  intent.getParcelableExtra("body");
        makeUp = intent.getBooleanExtra("makeUp", false);
        questions = examBody.getQuestionSpecs();
        mHandler = new YueKeHandler(new WeakReference<>(this));
        mViewPager = (NoScrollViewPager) findViewById(R.id.viewPager_yueke);
        mFragments = new ArrayList<>();
        initData();

    }

    /**
     * Restores saved answers for this paper, builds one fragment per question, then jumps to the
     * first unanswered page and starts the timer.
     */
    private void initData() {
        //重新读入题库
        ExamDao examDao = new ExamDao(this);
        storyNo = examDao.getCurrentStoryNo(examBody.getPaperId());//考试开始时，归属的故事编号
        examAnswerArrayList = examDao.getUnCompleteStoryAnswers(examBody.getPaperId()); //读入数据库保存的题目
        // For example, three saved answers give hasDoneCnt 3, so the pager opens on the third
        // question (index 2) and Next is enabled there.
        hasDoneCnt = examAnswerArrayList == null ? 0 : examAnswerArrayList.size();
        examDao.close();
        // Pads the answer list with nulls so index i exists for every question; a null list from
        // the DAO is not padded, and get(i) then throws.
        for (int i = 0; i < questions.size(); i++) {
            if (examAnswerArrayList != null && examAnswerArrayList.size() < i + 1) {//若返回列表不为空，且小于 答题个数的化，自动增加一个空的
                examAnswerArrayList.add(null);
            }
            mFragments.add(ExamChooseFragment.newInstance(mHandler, i, questions.get(i), examAnswerArrayList.get(i)));
        }
        initItem();
        mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mAdapter);
        // Keeps every question fragment alive so answers already chosen on other pages are not
        // lost when paging.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        //打开界面后，找到应前往的题号处
        if (hasDoneCnt > 0 && hasDoneCnt <= mFragments.size()) {
            DialogUtil.examExitDialog(this, "系统已为您保留了部分答题记录", "继续考试");
            // With one saved answer the pager stays at index 0 and changeItem only advances it to
            // index 1.
            if (hasDoneCnt == 1) {
                changeItem(false);
            } else {
                mViewPager.setCurrentItem(hasDoneCnt - 1, false);
                tv_title.setText(hasDoneCnt + "/" + mFragments.size());
                changeItem(false);
            }
        }
        // Remaining time is the stored deadline minus now; if the deadline has already passed, the
        // answer card opens at once in auto mode.
        timeLimit = SharedPreferencesUtil.getEndCountDownDeadline(getIntent().getIntExtra("endTimeType", 0), this) - System.currentTimeMillis();
        if (timeLimit > 0) {
            startCountDown();
        } else {
            jumpToDatika(true);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pre:
                changeItem(true);
                break;
            case R.id.tv_next:
                // The button's text decides its role: "立即提交" submits, otherwise it moves to the
                // next question.
                if (tv_next.getText().toString().equals("立即提交")) {
                    jumpToDatika(false);
                } else {
                    int currentItem = mViewPager.getCurrentItem();
                    if (hasDoneCnt > currentItem) {//防止跳跃做答，若可以跳则转至下一题
                        changeItem(false);
                    }
                }
                break;
            case R.id.tv_back:
                DialogUtil.examExitDialog(this, "您当前正在考试，请不要中断哦！", "知道了");
                break;
            case R.id.tv_more://查看全部列表
                PopupWindowUtil.initMoreMenu(this, tv_more, popupWindow, null);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override//监听返回键，防止退出
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogUtil.examExitDialog(this, "您当前正在考试，请不要中断哦", "知道了");
            // Returning false without calling super swallows the back key, so the exam cannot be
            // left this way.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initItem() {
        int count = mFragments.size();
        if (count <= 0) {
            tv_pre.setBackgroundResource(R.drawable.homework_button_gray);
            tv_pre.setTextColor(ContextCompat.getColor(this, R.color.homework_gray_dark));
            tv_next.setBackgroundResource(R.drawable.homework_button_gray);
            tv_next.setTextColor(ContextCompat.getColor(this, R.color.homework_gray_dark));
            return;
        }
        if (count == 1) {// 如果只有一个题目，则直接设置为当前题的接口
            tv_title.setText("1/1");
            tv_pre.setBackgroundResource(R.drawable.homework_button_gray);
            tv_pre.setTextColor(ContextCompat.getColor(this, R.color.homework_gray_dark));
            boolean enable = hasDoneCnt > mViewPager.getCurrentItem()?true:false;//防止跳题
            tv_next.setBackgroundResource(enable ? R.drawable.homework_button_yellow : R.drawable.homework_button_gray);
            tv_next.setTextColor(enable ?
                    ContextCompat.getColor(this, R.color.text_color) : ContextCompat.getColor(this, R.color.homework_gray_dark));
            tv_next.setText("立即提交");
            return;
        }
        // 多于一个题目，显示下一题
        tv_title.setText("1/" + count);
        tv_pre.setBackgroundResource(R.drawable.homework_button_gray);
        tv_pre.setTextColor(ContextCompat.getColor(this, R.color.homework_gray_dark));
        boolean enable = hasDoneCnt > mViewPager.getCurrentItem()?true:false;//防止跳题
        tv_next.setBackgroundResource(enable ? R.drawable.homework_button_yellow : R.drawable.homework_button_gray);
        tv_next.setTextColor(enable ?
                ContextCompat.getColor(this, R.color.text_color) : ContextCompat.getColor(this, R.color.homework_gray_dark));
        tv_next.setText("下一题");
    }

    /**
     * flag true means previous, false means next; on the last page, next only changes the label to
     * submit.
     */
    private void changeItem(boolean flag) { // 上一题或者下一题 true为上一题，false为下一题
        int currentItem = mViewPager.getCurrentItem();
        if (flag && currentItem == 0) {
            return;
        }
        if (currentItem == mFragments.size() - 1 && !flag) {
            tv_next.setText("立即提交");
            return;
        }
        int item;
        if(flag) {
            if(currentItem>0)
                item = currentItem - 1;
            else
                item = 0;
        }else{
            if(currentItem < mFragments.size() - 1)
                item = currentItem + 1;
            else
                item = mFragments.size();
        }

        mViewPager.setCurrentItem(item);
        tv_title.setText((mViewPager.getCurrentItem() + 1) + "/" + mFragments.size());
        if (item == 0) {
            tv_pre.setBackgroundResource(R.drawable.homework_button_gray);
            tv_pre.setTextColor(ContextCompat.getColor(this, R.color.homework_gray_dark));
        } else {
            tv_pre.setBackgroundResource(R.drawable.homework_button_yellow);
            tv_pre.setTextColor(ContextCompat.getColor(this, R.color.text_color));
        }
        if (item == mFragments.size() - 1) {
            // On the last page the submit button is enabled only once this question has been
            // answered.
            boolean enable =  hasDoneCnt > mViewPager.getCurrentItem()?true:false;//防止跳题
            tv_next.setBackgroundResource(enable ? R.drawable.homework_button_yellow : R.drawable.homework_button_gray);
            tv_next.setTextColor(enable ?
                    ContextCompat.getColor(this, R.color.text_color) : ContextCompat.getColor(this, R.color.homework_gray_dark));
            tv_next.setText("立即提交");
            return;
        } else {
            boolean enable =  hasDoneCnt > mViewPager.getCurrentItem()?true:false;//防止跳题
            tv_next.setBackgroundResource(enable ? R.drawable.homework_button_yellow : R.drawable.homework_button_gray);
            tv_next.setTextColor(enable ?
                    ContextCompat.getColor(this, R.color.text_color) : ContextCompat.getColor(this, R.color.homework_gray_dark));
        }
        tv_next.setText("下一题");
    }

    /**
     * 查找字符串中出现指定字符串的个数
     *
     * @param originString
     * @param regex
     * @return
     */
    public static int appearNumber(String originString, String regex) {
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(originString);
        int count = 0;
        while (m.find()) {
            count++;
        }

        return count;
    }

    public void startCountDown() {
        if (mCountDownTimer != null){
            return;
        }
        // Ticks once a second; spentTime counts seconds from the start, e.g. 1800000 ms limit with
        // 1740000 left gives 60.
        mCountDownTimer = new CountDownTimer(timeLimit, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                spentTime = (int)((timeLimit - millisUntilFinished)/1000);
                StringBuffer times = new StringBuffer();
                // For example, 125000 ms left shows "02:05"; the label turns red under two minutes
                // and blinks when min is 1 or less.
                long min = millisUntilFinished / 60000;
                long sec = millisUntilFinished / 1000 % 60;
                times.append((min >= 10 ? min : "0" + min)).append(":")
                        .append(sec >= 10 ? sec : "0" + sec);
                currentTime = times.toString();
                tv_time.setTextColor(ContextCompat.getColor(ChooseExamActivity.this, (millisUntilFinished > 120000 ? R.color.blue_light : R.color.red)));
                setTime(currentTime, min <= 1);
            }

            @Override
            public void onFinish() {//倒计时结束
                AlertDialog.Builder builder = new AlertDialog.Builder(ChooseExamActivity.this);
                dialog = builder.create();
                // The dialog's window type is set before show is called, so the change takes
                // effect for this dialog.
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                Window window = dialog.getWindow();
                window.setContentView(R.layout.toast_clock);
                MyTextView tv = (MyTextView) window.findViewById(R.id.tv_content);
                tv.setText("考试结束时间已到，正在自动交卷");
                // Waits three seconds, posting each tick as an event for the countdown display,
                // then submits.
                new CountDownTimer(3000, 1000) {//3秒后自动交卷
                    @Override
                    public void onTick(long millisUntilFinished) {
                        EventBus.getDefault().post(new ExamCountDownEvent(millisUntilFinished));
                    }

                    @Override
                    public void onFinish() {

                        dialog.dismiss();
                        int qs = questions.size();
                        //将未答的题（列表里补的空位）记为答错
                        ExamDao examDao = new ExamDao(ChooseExamActivity.this);
                        for (int cnt = 0; cnt < qs; cnt++){
                            if (examAnswerArrayList.get(cnt) == null){
                                ExamAnswer examAnswer = new ExamAnswer();
                                examAnswer.setCorrect("false");
                                examAnswer.setQuestionNo(questions.get(cnt).getQuestionNo());
                                examAnswerArrayList.set(cnt, examAnswer);
                                examDao.updateAnswer(examAnswer);
                            }
                        }
                        examDao.close();
                        jumpToDatika(true);
                    }
                }.start();
            }
        };
        mCountDownTimer.start();
    }

    public void setTime(String time, boolean toShow) {
        tv_time.setText(time);
        if (toShow){
            if (alphaAnimation == null) {
                alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                alphaAnimation.setDuration(1000);
            }
            tv_time.setAnimation(alphaAnimation);
            alphaAnimation.start();
        }
    }


    /**
     * Holds the activity weakly so a pending message cannot keep a closed exam screen in memory.
     */
    private static class YueKeHandler extends Handler {

        private WeakReference<ChooseExamActivity> mActivity;

        public YueKeHandler(WeakReference<ChooseExamActivity> mActivity) {
            this.mActivity = mActivity;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ChooseExamActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                // A what of -1 is ignored; any other value is the page index whose answer is held
                // in obj.
                case -1: //问题
                    break;
                default://正常
                    int currentPosition = msg.what;
                    ExamAnswer examAnswer = (ExamAnswer) msg.obj;
                    examAnswerArrayList.set(currentPosition, examAnswer);
                    // Only the answer at the first unanswered position is saved to the database
                    // and advances hasDoneCnt; changing an earlier answer updates memory only.
                    if(currentPosition == hasDoneCnt){
                        hasDoneCnt++;
                        ExamDao examDao = new ExamDao(activity);
                        examAnswer.setPaperId(activity.examBody.getPaperId());
                        examDao.updateAnswer(examAnswer);
                        examDao.close();
                    }
                    boolean enable = hasDoneCnt > activity.mViewPager.getCurrentItem() ? true : false;//防止跳题
                    activity.tv_next.setBackgroundResource(enable ? R.drawable.homework_button_yellow : R.drawable.homework_button_gray);
                    activity.tv_next.setTextColor(enable ?
                            ContextCompat.getColor(activity, R.color.text_color) : ContextCompat.getColor(activity, R.color.homework_gray_dark));
            }
        }
    }

    public static ArrayList<ExamAnswer> getResult() {
        return examAnswerArrayList;
    }

    public int getHasDoneCnt() {
        return hasDoneCnt;
    }

    public ExamBody getExamBody() {
        return examBody;
    }

    /**
     * 返回文章编号
     * @return
     */
    public String getStoryNo(){
        return storyNo;
    }

    //跳转至答题卡
    private void jumpToDatika(boolean isAuto) {
        // Passes the shared answer list and the count answered in order to the answer-card screen.
        ExamDatikaActivity.newInstance(ChooseExamActivity.this, ChooseExamActivity.getResult(),isAuto, hasDoneCnt, storyNo, examBody.getPaperId(), makeUp, examBody.getExamPlanId());
    }
}
