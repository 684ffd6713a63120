/*
 * Runs a timed, multi-page reading quiz. Questions for the given type load from the local ReadDao
 * store, each becomes a YuekeFragment in a ViewPager, and answers reported back through
 * YueKeHandler fill the static answers list. Before building pages, init checks the stored
 * deadline and completion count and may go straight to DatikaActivity instead. Otherwise initData
 * builds the pages, starts the countdown for non-Chinese types and resumes at the first unanswered
 * page. The static hasDoneCnt gates the next button so questions are answered in order, and both
 * static fields are exposed through getResult and getHasDoneCnt.
 */
package com.sylavia.homework_student.activity.yueke;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.PopupWindow;

import com.sylavia.homework_student.Interface.OnDialogClickListener;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.adapter.MyFragmentPagerAdapter;
import com.sylavia.homework_student.db.ReadDao;
import com.sylavia.homework_student.eventbus.CloseYuekeChooseActivityEvent;
import com.sylavia.homework_student.model.homework.HomeWork;
import com.sylavia.homework_student.model.homework.QuestionSpecs;
import com.sylavia.homework_student.model.uploadHomework.Answers;
import com.sylavia.homework_student.utils.DialogUtil;
import com.sylavia.homework_student.utils.IToast;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.PopupWindowUtil;
import com.sylavia.homework_student.widget.MagicTextView;
import com.sylavia.homework_student.widget.MyTextView;
import com.sylavia.homework_student.widget.NoScrollViewPager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class YuekeChooseActivity extends BaseActivity implements View.OnClickListener {

    private Intent intent;
    private MagicTextView tv_title;
    private MyTextView tv_pre, tv_next, tv_back, tv_more, tv_time;
    private NoScrollViewPager mViewPager;

    private List<Fragment> mFragments;
    private MyFragmentPagerAdapter mAdapter;

    /*当前ViewPager页*/
    private int current = 0;

    private String currentTime = "00:00";
    private CountDownTimer mCountDownTimer;
    private int timeLimit = 0;//阅读限时（秒）
    /**
     * Elapsed whole seconds since the countdown started, refreshed on every tick; public, so other
     * code can read it.
     */
    public int spentTime = 0;
    private String summary;

    /**
     * Static, so it outlives this instance and is returned by getResult; index i holds the answer
     * for question i, or null while that question is unanswered.
     */
    private static ArrayList<Answers> answers;//存放答案
    private static int hasDoneCnt;//做过的题目数量，用于防止跳题作答
    private AlphaAnimation alphaAnimation;

    private PopupWindow popupWindow;

    private List<QuestionSpecs> questions;
    private HomeWork homeWork;
    private int completeCnt;//数据库存的完成答案个数

    private OnDialogClickListener mListener;

    private YueKeHandler mHandler;
    private YuekeFragment currentFragment;

    /*作业类型*/
    private String type;
    private int redoTime;//当前作业允许二刷的次数

    /**
     * Cancelling here stops onFinish from opening the answer sheet or popping an activity after
     * this one is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    public String getType() {
        return type;
    }

    /**
     * Holds the activity weakly so a queued message does not keep a destroyed activity alive; a
     * message carries a page index in what and that page's Answers in obj, and what == -1 is
     * ignored.
     */
    private static class YueKeHandler extends Handler {
        private WeakReference<YuekeChooseActivity> mActivity;

        public YueKeHandler(WeakReference<YuekeChooseActivity> activity) {
            this.mActivity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            YuekeChooseActivity activity = mActivity.get();
            if (null != activity && msg.what != -1) {
                int position = msg.what;
                Answers answer = (Answers) msg.obj;
                // Replaces the placeholder that initData put at this index, so the list must
                // already be padded to at least position + 1 entries.
                answers.set(position, answer);
                // Example: with pages 0 and 1 answered, hasDoneCnt is 2; an answer for page 2
                // raises it to 3, while a changed answer for page 0 leaves it at 2.
                if (position == hasDoneCnt) {//保证顺序做题
                    hasDoneCnt++;
                }
                // Next is enabled only when the page on screen lies inside the answered prefix.
                boolean hasDone = hasDoneCnt > activity.mViewPager.getCurrentItem();
                activity.tv_next.setBackgroundResource(hasDone ? R.drawable.homework_button_yellow : R.drawable.homework_button_gray);
                activity.tv_next.setTextColor(ContextCompat.getColor(activity,
                        hasDone ? R.color.text_color : R.color.homework_gray_dark));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yueke_detail);

        init();
    }

    /**
     * Reads the intent extras and stored homework, then settles the deadline; the early returns in
     * the expired and fully completed branches leave the pager and handler unset because the
     * activity is being popped.
     */
    private void init() {
        tv_title = findViewById(R.id.tv_title);
        tv_pre = findViewById(R.id.tv_pre);
        tv_pre.setOnClickListener(this);
        tv_next = findViewById(R.id.tv_next);
        tv_next.setOnClickListener(this);
        tv_back = findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_more = findViewById(R.id.tv_more);
        tv_more.setOnClickListener(this);
        tv_time = findViewById(R.id.tv_time);
        intent = getIntent();
        type = intent.getStringExtra("type");
        intent.getIntExtra("homeworkId", 0);
        answers = intent.getParcelableArrayListExtra("answers");
        redoTime = intent.getIntExtra("redoTime", 0);
        ReadDao readDao = new ReadDao(this);
        questions = readDao.queryHomework(type);
        HashMap<String, Object> state = readDao.queryState();
        // deadLine is a millisecond timestamp stored as a string; a negative value means no
        // deadline has been set yet.
        String deadLine = (String) state.get("deadLine");
        // Chinese homework is untimed, so the timer view is hidden and the empty-list and deadline
        // checks are skipped.
        if (type.equals("Chinese")) {
            tv_time.setVisibility(View.GONE);
        } else {
            if (questions.size() <= 0) {
                IToast.showCenter(this, "加载作业出错");
                MyActivityManager.getInstance().popOneActivity(this, false);
                return;
            }
            // Only the first question's limit is used for the whole set.
            String timeSec = questions.get(0).getTimeLimitInSec();
            long timeInT = Long.parseLong(deadLine);
            long now = new Date().getTime();
            if (timeInT < 0) {//尚未设置截止时间，按限时设置
                timeLimit = Integer.valueOf(timeSec);
                // Example: a limit of 600 seconds gives a deadline of now plus 600000 ms;
                // persisting it means reopening the screen keeps counting from the first start
                // instead of restarting the limit.
                deadLine = (now + (timeLimit * 1000)) + "";
                readDao.updateDeadLine(deadLine);
            } else if (timeInT <= now) {//截止时间已过，直接交卷

                IToast.showCenter(this, "交卷时间已过，请交卷");

                // The loop below fills indices from cnt upward, so the saved answers are taken to
                // cover the first cnt questions.
                ArrayList<Answers> result = readDao.getUnCompleteStoryAnswers(type);

                int cnt = result.size();//已保存的答案个数
                int allCount = questions.size();
                if (cnt < allCount) {

                    for (int i = cnt; i < allCount; i++) {//填充未完成的答案（直接提交，题目全部算错！）
                        Answers newAnswer = new Answers();
                        newAnswer.setQuestionId(questions.get(i).getQuestionId());
                        newAnswer.setCorrect("false");
                        result.add(newAnswer);
                        readDao.saveAnswer(newAnswer, "English");
                    }
                }
                readDao.close();

                // cnt passes the number of answers saved before padding, not the padded list size.
                DatikaActivity.newInstance(this, result, true, cnt,
                        intent.getStringExtra("storyNo"),
                        intent.getIntExtra("homeworkId", 0), type, redoTime);
                MyActivityManager.getInstance().popOneActivity(this, false);
                return;
            } else {
                // Remaining whole seconds; for example, a deadline 90500 ms away gives 90.
                timeLimit = (int) ((timeInT - now) / 1000);
            }
        }

        // When completeCnt reaches the question count, every answer is already stored, so the
        // screen goes straight to DatikaActivity without a countdown.
        completeCnt = (int) state.get("completeCnt");
        if (completeCnt >= questions.size()) {
            ArrayList<Answers> result = readDao.getUnCompleteStoryAnswers(type);
            DatikaActivity.newInstance(this, result, false, completeCnt,
                    readDao.getStoryNO(type), (int) state.get("homeworkId"), type, redoTime);
            MyActivityManager.getInstance().popOneActivity(this, false);
            readDao.close();
            return;
        }
        readDao.close();
        // Reset because the field is static and may still hold a count from an earlier instance.
        hasDoneCnt = 0;

        // Must exist before initData, which hands it to each fragment.
        mHandler = new YueKeHandler(new WeakReference<>(this));//UI更新需要用到
        mViewPager = findViewById(R.id.viewPager_yueke);
        mFragments = new ArrayList<>();
        initData();

        // Confirming the exit dialog pops this activity with true; cancelling keeps the user on
        // the current page.
        mListener = new OnDialogClickListener() {
            @Override
            public void onConfirm() {
                MyActivityManager.getInstance().popOneActivity(YuekeChooseActivity.this, true);
            }

            @Override
            public void onCancel() {

            }
        };
    }

    /**
     * Builds one fragment per question with its existing answer. Answers is padded with null so
     * index i always exists for question i and the handler's set call stays in range.
     */
    private void initData() {
        for (int i = 0; i < questions.size(); i++) {
            if (answers.size() < (i + 1)) {
                answers.add(null);
            }
            mFragments.add(YuekeFragment.newInstance(mHandler, i, questions.get(i), answers.get(i)));
        }
        initItem();
        mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mAdapter);
        //缓存全部页面
        mViewPager.setOffscreenPageLimit(mFragments.size());

        //知识型不计时
        if (!type.equals("Chinese")) {
            startCountDown();
        }
        //如果做了一部分，跳到第一个未做的题
        if (completeCnt != 0
                && completeCnt <= mFragments.size()) {
            mViewPager.setCurrentItem(completeCnt);
            //修改底边栏样式
            tv_pre.setBackgroundResource(R.drawable.homework_button_yellow);
            tv_pre.setTextColor(ContextCompat.getColor(this, R.color.text_color));
            tv_next.setBackgroundResource(R.drawable.homework_button_gray);
            tv_next.setTextColor(ContextCompat.getColor(this, R.color.homework_gray_dark));
            hasDoneCnt = completeCnt;
            tv_title.setText((hasDoneCnt+1) + "/" + mFragments.size());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration follows onStart and onStop, so close events posted while the activity is
        // stopped are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CloseYuekeChooseActivityEvent event) {
        String eventType = event.getType();
        if (!TextUtils.isEmpty(type)
                && !TextUtils.isEmpty(eventType)
                && type.equals(eventType)) {
            MyActivityManager.getInstance().popOneActivity(this, false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_back:
                DialogUtil.exitRead(this, getDialogContent(), mListener);
                break;
            case R.id.tv_next:
                int position = mViewPager.getCurrentItem();
                // Forward moves are blocked until the current page is answered; backward moves
                // have no such check.
                if (hasDoneCnt > position) {
                    changeItem(false);
                }
                break;
            case R.id.tv_pre:
                changeItem(true);
                break;
            case R.id.tv_more:
                PopupWindowUtil.initMoreMenu(this, tv_more, popupWindow, null);
                break;
            default:
                break;
        }
    }

    /**
     * Sets the title and button states while the pager is still on item 0; with a single question,
     * Next is labelled as the submit step.
     */
    private void initItem() {
        int size = mFragments.size();
        if (size <= 0) {
            tv_pre.setBackgroundResource(R.drawable.homework_button_gray);
            tv_pre.setTextColor(ContextCompat.getColor(this, R.color.homework_gray_dark));
            tv_next.setBackgroundResource(R.drawable.homework_button_gray);
            tv_next.setTextColor(ContextCompat.getColor(this, R.color.homework_gray_dark));
        } else if (size == 1) {
            tv_title.setText("1/" + 1);
            tv_pre.setBackgroundResource(R.drawable.homework_button_gray);
            tv_pre.setTextColor(ContextCompat.getColor(this, R.color.homework_gray_dark));
            boolean hasDone = hasDoneCnt > mViewPager.getCurrentItem();
            tv_next.setBackgroundResource(hasDone ? R.drawable.homework_button_yellow : R.drawable.homework_button_gray);
            tv_next.setTextColor(hasDone ? ContextCompat.getColor(this, R.color.text_color) :
                    ContextCompat.getColor(this, R.color.homework_gray_dark));
            tv_next.setText("准备提交");
        } else {
            tv_title.setText("1/" + size);
            tv_pre.setBackgroundResource(R.drawable.homework_button_gray);
            tv_pre.setTextColor(ContextCompat.getColor(this, R.color.homework_gray_dark));
            boolean hasDone = hasDoneCnt > mViewPager.getCurrentItem();
            tv_next.setBackgroundResource(hasDone ? R.drawable.homework_button_yellow : R.drawable.homework_button_gray);
            tv_next.setTextColor(hasDone ? ContextCompat.getColor(this, R.color.text_color) :
                    ContextCompat.getColor(this, R.color.homework_gray_dark));
            tv_next.setText("下一题");
        }
    }

    public int getRedoTime() {
        return redoTime;
    }

    /**
     * Persists the current page's answer before moving in either direction, so an edited answer
     * reaches the database even when going back.
     */
    private void changeItem(boolean isUp) {
        int position = mViewPager.getCurrentItem();
        // Going back from the first page does nothing, and its answer is not saved either.
        if (isUp && position == 0) return;
        //更新答案（存在的不为null）
        Answers answer = answers.get(position);
        if (answer != null) {
            ReadDao readDao = new ReadDao(this);
            readDao.updateAnswer(answer, type);
            readDao.close();
        }
        // Going forward from the last page opens DatikaActivity with the shared answers list and
        // does not pop this activity.
        if (!isUp && position == mFragments.size() - 1) {
            DatikaActivity.newInstance(this, getResult(), false, hasDoneCnt,
                    intent.getStringExtra("storyNo"),
                    intent.getIntExtra("homeworkId", 0),
                    type, redoTime);
            return;
        }
        int targetPosition;
        if (isUp) {
            targetPosition = position > 0 ? position - 1 : 0;
        } else {
            // The last page has already returned above, so position is below size - 1 here and the
            // result is position + 1.
            targetPosition = position < mFragments.size() - 1 ? position + 1 : mFragments.size();
        }
        mViewPager.setCurrentItem(targetPosition);
        tv_title.setText((mViewPager.getCurrentItem() + 1) + "/" + mFragments.size());
        if (targetPosition == 0) {
            //修改底边栏样式
            tv_pre.setBackgroundResource(R.drawable.homework_button_gray);
            tv_pre.setTextColor(ContextCompat.getColor(this, R.color.homework_gray_dark));

        } else {
            tv_pre.setBackgroundResource(R.drawable.homework_button_yellow);
            tv_pre.setTextColor(ContextCompat.getColor(this, R.color.text_color));

        }
        // Entering the last page relabels Next as the submit step; every other page restores the
        // next-question label, and both cases recompute the enabled look from hasDoneCnt.
        if (targetPosition == mFragments.size() - 1) {
            //修改底边栏样式
            boolean hasDone = hasDoneCnt > mViewPager.getCurrentItem();
            tv_next.setBackgroundResource(hasDone ? R.drawable.homework_button_yellow : R.drawable.homework_button_gray);
            tv_next.setTextColor(hasDone ? ContextCompat.getColor(this, R.color.text_color) :
                    ContextCompat.getColor(this, R.color.homework_gray_dark));
            tv_next.setText("准备提交");
        } else {
            //修改底边栏样式
            boolean hasDone = hasDoneCnt > mViewPager.getCurrentItem();
            tv_next.setBackgroundResource(hasDone ? R.drawable.homework_button_yellow : R.drawable.homework_button_gray);
            tv_next.setTextColor(hasDone ? ContextCompat.getColor(this, R.color.text_color) :
                    ContextCompat.getColor(this, R.color.homework_gray_dark));
            tv_next.setText("下一题");
        }
    }

    /**
     * Counts timeLimit seconds down with one tick per second; it is created only once, so later
     * calls do nothing while a timer exists.
     */
    public void startCountDown() {
        if (mCountDownTimer == null) {
            mCountDownTimer = new CountDownTimer(timeLimit * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    boolean isExpired;//剩余不足两分钟时闪烁提示
                    // The text turns red once fewer than five minutes remain.
                    if (millisUntilFinished < 1000 * 60 * 5) {
                        tv_time.setTextColor(ContextCompat.getColor(YuekeChooseActivity.this, R.color.red));
                    } else {
                        tv_time.setTextColor(ContextCompat.getColor(YuekeChooseActivity.this, R.color.blue_light));
                    }
                    // Example: timeLimit 600 with 125000 ms left gives spentTime 475 and the
                    // display 02:05.
                    spentTime = (int) ((timeLimit * 1000 - millisUntilFinished) / 1000);
                    StringBuffer sb = new StringBuffer();
                    long min = millisUntilFinished / (1000 * 60);
                    long sec = millisUntilFinished / 1000 % 60;
                    sb.append(min >= 10 ? min : ("0" + min))
                            .append(":")
                            .append(sec >= 10 ? sec : ("0" + sec));
                    currentTime = sb.toString();
                    // min is whole minutes, so blinking starts once fewer than 120000 ms remain,
                    // for example at 01:59.
                    isExpired = min <= 1;
                    setTime(currentTime, isExpired);
                }

                @Override
                public void onFinish() {
                    Answers answer;
                    int qCnt = questions.size();
                    // initData pads unanswered pages with null places; drop them so they are filled below.
                    answers.removeAll(Collections.singleton(null));
                    // After the nulls are dropped, padding uses question indices from aCnt upward,
                    // so the surviving answers are taken to belong to the first aCnt questions.
                    int aCnt = answers.size();
                    if (aCnt < qCnt) {
                        ReadDao readDao = new ReadDao(YuekeChooseActivity.this);
                        for (; aCnt < qCnt; aCnt++) {//填充未完成的答案（直接提交，题目全部算错！）
                            answer = new Answers();
                            answer.setCorrect("false");
                            answer.setQuestionId(questions.get(aCnt).getQuestionId());
                            answers.add(answer);
                            readDao.saveAnswer(answer, "English");
                        }
                        readDao.close();
                    }
                    IToast.showCenter(YuekeChooseActivity.this, "测评时间已到，请提交试卷");
                    // hasDoneCnt passes the in-order answered count, which can be smaller than the
                    // padded list.
                    DatikaActivity.newInstance(YuekeChooseActivity.this, answers, true, hasDoneCnt,
                            intent.getStringExtra("storyNo"),
                            intent.getIntExtra("homeworkId", 0),
                            type, redoTime
                    );
                    MyActivityManager.getInstance().popOneActivity(YuekeChooseActivity.this, false);
                }
            };
            mCountDownTimer.start();
        }
    }

    /**
     * Each expired tick reattaches and restarts one shared fade from opaque to transparent over a
     * second, which gives one blink per tick.
     */
    public void setTime(String time, boolean isExpired) {
        tv_time.setText(time);
        if (isExpired) {
            if (null == alphaAnimation) {
                alphaAnimation = new AlphaAnimation(1, 0);
                alphaAnimation.setDuration(1000);
            }
            tv_time.setAnimation(alphaAnimation);
            alphaAnimation.start();

        }
    }

    /**
     * Returns the static list itself, so callers see later updates made by the handler.
     */
    public static ArrayList<Answers> getResult() {
        return answers;
    }

    public static int getHasDoneCnt() {
        return hasDoneCnt;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                DialogUtil.exitRead(this, getDialogContent(), mListener);
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Supplies the exit dialog text for both the on-screen back button and the back key.
     */
    private String getDialogContent() {
        type.equals("Chinese");
        return "为确保保留答题进度和避免重复消耗金豆，下次继续答题时请使用同一台手机";
    }

}
