/*
 * Shows one card of a view pager: a homework entry (types 1 and 2) or an exam card (types 3 to 6)
 * whose state comes from the ExamInfo in its MainVpType argument. When the view is created, init
 * sorts the exam into closed, finished, resumable after leaving midway, or counting down, and sets
 * canJoinExam, afterExam, haveExamCache and the card background. startCountDown keeps the text and
 * join flag current each second, and chains the countdown to entry into the countdown to closing.
 * onClick reads the flags to open the rule, introduction or end screen, and a matching
 * CloseExamEvent stops the timer and marks the exam finished.
 */
package com.sylavia.homework_student.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.exam.ExamEndActivity;
import com.sylavia.homework_student.activity.exam.ExamIntroduceActivity;
import com.sylavia.homework_student.activity.exam.ExamRuleActivity;
import com.sylavia.homework_student.activity.yueke.YuekeWorkPaperActivity;
import com.sylavia.homework_student.activity.yuke.YukeWorkPaperActivity;
import com.sylavia.homework_student.db.ExamDao;
import com.sylavia.homework_student.eventbus.CloseExamEvent;
import com.sylavia.homework_student.model.ExamInfo;
import com.sylavia.homework_student.model.MainVpType;
import com.sylavia.homework_student.utils.SensorDataUtil;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.widget.MyTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainVpItemFragment extends Fragment implements View.OnClickListener {

    private RelativeLayout rl_wrapper;
    private MyTextView tv_title;
    private MyTextView tv_deadLine;
    private CountDownTimer countDownTimer;
    /**
     * -1 means no exam is bound to this card; closeExam ignores events while it holds this value.
     */
    private int paperId = -1;
    private int examPlanId = -1;
    /**
     * Read by onClick. When true it takes priority over afterExam, so the card opens the exam
     * instead of the end screen.
     */
    private boolean canJoinExam = false;
    private boolean afterExam;
    /**
     * Set when the local database still holds this paper, so onClick opens ExamIntroduceActivity
     * instead of ExamRuleActivity.
     */
    private boolean haveExamCache = false;
    /**
     * Indexed by type minus 3, so type 3 picks the first entry and type 6 the last. Only exam
     * types 3 to 6 index it within range.
     */
    private int[] grays = new int[]{R.drawable.yuke_exam_gray_selector, R.drawable.yueke_exam_gray_selector,
            R.drawable.yuke_yuekao_gray_selector, R.drawable.yueke_yuekao_gray_selector};

    /**
     * The type is stored under the "type" key. init, closeExam, startCountDown and onClick read it
     * back from the arguments instead of keeping a field.
     */
    public static MainVpItemFragment newInstance(MainVpType type) {
        MainVpItemFragment mainVpItemFragment = new MainVpItemFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("type", type);
        mainVpItemFragment.setArguments(bundle);
        return mainVpItemFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragnemt_main_viewpager_item, null);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init runs before registering, so the views and paperId exist before any CloseExamEvent
        // can reach closeExam.
        init(view);
        EventBus.getDefault().register(this);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the register call in onViewCreated. EventBus throws if the same subscriber
        // registers twice, so a view recreated without this call would fail.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 考试时钟（ExamCountDownService）走到考试结束时发来：关闭这场考试的卡片
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseExamEvent(CloseExamEvent event) {
        closeExam(event.getPaperId());
    }

    private void init(View view) {

        rl_wrapper = view.findViewById(R.id.wrapper);
        tv_deadLine = view.findViewById(R.id.tv_deadline);

        MainVpType type = getArguments().getParcelable("type");
        rl_wrapper.setBackgroundResource(type.getBackgroundResource());
        rl_wrapper.setOnClickListener(this);

        // With no ExamInfo (the homework cards), the text and flags keep their defaults and only
        // the background and click listener are set.
        ExamInfo examInfo = type.getExamInfo();
        if (examInfo != null) {
            Log.i(examInfo.getExamType() + "cutOffTime:", examInfo.getCutOffTime());
            paperId = examInfo.getPaperId();
            examPlanId = examInfo.getExamPlanId();
            int endCountDown = examInfo.getEndCountDown();
            // A negative end countdown means the exam is over for good. The locally cached answers
            // for this paper are deleted, and the card returns before any deadline is saved.
            if (endCountDown < 0) {//全部考试都结束
                afterExam = true;
                canJoinExam = false;
                ExamDao dao = new ExamDao(getActivity());
                dao.deleteExam(paperId);
                dao.close();
                tv_deadLine.setText("考试已关闭，请耐心等待相关通知");
                rl_wrapper.setBackgroundResource(grays[type.getType() - 3]);
                return;
            }
            // The end deadline is stored in milliseconds, keyed by type, for use elsewhere.
            SharedPreferencesUtil.saveEndCountDownDeadline(endCountDown * 1000L, type.getType(), getActivity());

            // This DAO is opened from the parent fragment's activity, so the card must be hosted
            // as a child fragment.
            ExamDao dao = new ExamDao(getParentFragment().getActivity());
            HashMap<String, Object> map = dao.getExam(paperId);
            dao.close();
            // A cached record outranks every countdown below. The card returns at once as
            // joinable, without checking start or cutoff times.
            if (map.size() > 0) {//已经中途退出，未交卷
                canJoinExam = true;
                haveExamCache = true;
                tv_deadLine.setText("您已中途退出，请继续考试");
                return;
            }

            long countDown = examInfo.getCountDown();//距开始入场的倒计时（秒）
            long cutoffCountDown = examInfo.getCutoffCountDown();//距考场关闭的倒计时（秒）
            if (examInfo == null) {
                tv_deadLine.setText(type.getDeadLine());
            } else {
                boolean makeUp = examInfo.isMakeUp();

                // A submitted paper is handled before the make-up branches, so none of the
                // countdown cases below can reopen it.
                if (examInfo.isFinish()) {//已经交卷
                    canJoinExam = false;
                    afterExam = true;
                    tv_deadLine.setText("考试已完成，请耐心等待相关通知");
                    rl_wrapper.setBackgroundResource(grays[type.getType() - 3]);
                } else {
                    if (makeUp) {//是否补考
                        // A negative countDown means the entry time has passed. What follows then
                        // depends only on whether the close time has also passed.
                        if (countDown < 0) {
                            if (cutoffCountDown < 0) {//补考结束
                                canJoinExam = false;
                                afterExam = false;
                                tv_deadLine.setText("考试已关闭，请耐心等待相关通知");
                                rl_wrapper.setBackgroundResource(grays[type.getType() - 3]);
                            } else {//补考已开始，自动准入
                                canJoinExam = true;
                                afterExam = false;
                                // Called with isBegin true, so the timer runs for cutoffCountDown
                                // seconds. The negative countDown it receives also keeps onTick
                                // from locking entry.
                                startCountDown(countDown, cutoffCountDown, makeUp, true);
                            }

                        } else if (countDown > 60 * 60 * 24) {
                            canJoinExam = false;
                            afterExam = false;
                            // 距补考开始超过一天，显示考试已关闭
                            tv_deadLine.setText("考试已关闭，请耐心等待相关通知");
                            rl_wrapper.setBackgroundResource(grays[type.getType() - 3]);
                        } else {
                            // The entry countdown starts here. Whether the card can be joined is
                            // decided on each tick, since entry opens in the last hour before the
                            // start.
                            startCountDown(countDown, cutoffCountDown, makeUp, false);
                        }
                    } else {//不是补考
                        if (countDown < 0) {
                            if (cutoffCountDown < 0) {//考试结束
                                tv_deadLine.setText("考试已关闭，请耐心等待相关通知");
                                rl_wrapper.setBackgroundResource(grays[type.getType() - 3]);
                                canJoinExam = false;
                                afterExam = false;
                            } else {//考试已开始，自动准入
                                canJoinExam = true;
                                startCountDown(countDown, cutoffCountDown, makeUp, true);
                            }

                        } else {//考试未开始
                            // Unlike the make-up branch, there is no one-day limit here, so a
                            // regular exam counts down however far off it is.
                            startCountDown(countDown, cutoffCountDown, makeUp, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Events for another paper are ignored, so each card reacts only to its own exam.
     */
    public void closeExam(int paperId) {
        if (this.paperId == -1) return;
        if (this.paperId != paperId) return;
        // The timer is cancelled first, or its next onTick would overwrite the finished text and
        // restore a joinable background.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        afterExam = true;
        canJoinExam = false;
        tv_deadLine.setText("考试已完成，请耐心等待相关通知");
        MainVpType type = getArguments().getParcelable("type");
        rl_wrapper.setBackgroundResource(grays[type.getType() - 3]);

    }

    /**
     * The null check lets only one timer run at a time. A second call while a timer runs does
     * nothing. onFinish clears the field before chaining, so the follow-up call can create the
     * closing timer.
     */
    private void startCountDown(long countDown, long cutOffCountDown, boolean makeUp, boolean isBegin) {
        MainVpType type = getArguments().getParcelable("type");
        if (countDownTimer == null) {
            // Before the start the timer runs countDown seconds; after it, cutOffCountDown
            // seconds. With a 1000 ms interval, onTick fires about once per second.
            countDownTimer = new CountDownTimer((isBegin ? 1000 * cutOffCountDown : 1000 * countDown), 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division drops partial seconds. For example, 3725400 ms gives 3725
                    // seconds, then hour 1, minute 2 and second 5, shown as "01:02:05".
                    int seconds = (int) (millisUntilFinished / 1000);
                    int hour = seconds / 3600;
                    int minute = seconds / 60 % 60;
                    int second = seconds % 60;
                    StringBuffer sb = new StringBuffer();
                    if (makeUp) {
                        if (isBegin) {
                            sb.append("补考已开始，离考场关闭还有 ");
                        } else {
                            sb.append("离补考开始入场还有 ");
                        }
                    } else {
                        if (isBegin) {
                            sb.append("考试已开始，离考场关闭还有 ");
                        } else {
                            sb.append("离考试开始入场还有 ");
                        }
                    }
                    if (hour > 0) {
                        if (hour < 10) {
                            sb.append("0");
                        }
                        sb.append(hour);
                        sb.append(":");
                    }
                    // When the minute part is zero, the text ends in seconds with a unit instead
                    // of minutes. For example, 45 remaining seconds appear as "00:45秒".
                    if (minute > 0) {
                        if (minute < 10) {
                            sb.append("0");
                        }
                        sb.append(minute);
                        sb.append(":");
                        if (second < 10) {
                            sb.append("0");
                        }
                        sb.append(second);
                    } else {
                        sb.append("00:");
                        sb.append(second);
                        sb.append("秒");
                    }

                    tv_deadLine.setText(sb.toString());
                    // Entry stays locked only while an entry countdown runs and more than an hour
                    // remains. With countDown 5400, the card stays grey for the first 1800
                    // seconds, then becomes joinable once 3600 or fewer remain. Closing timers
                    // pass countDown of zero or less, so they are always joinable.
                    if (countDown > 0 && seconds > 60 * 60) {
                        canJoinExam = false;
                        rl_wrapper.setBackgroundResource(grays[type.getType() - 3]);
                    } else {
                        canJoinExam = true;
                        rl_wrapper.setBackgroundResource(type.getBackgroundResource());
                    }
                    afterExam = false;

                    Log.i("canJoin", canJoinExam + "");
                }

                @Override
                public void onFinish() {
                    // The field is cleared before chaining. Otherwise the null check in
                    // startCountDown would block the closing timer.
                    countDownTimer.cancel();
                    countDownTimer = null;
                    if (isBegin) {
                        canJoinExam = false;
                        afterExam = true;
                        rl_wrapper.setBackgroundResource(grays[type.getType() - 3]);
                        tv_deadLine.setText("考试已关闭，请耐心等待相关通知");
                    } else {
                        // The chained timer runs for the time between start and close. For
                        // example, countDown 600 and cutOffCountDown 4200 give a 3600-second
                        // closing countdown, with countDown 0 so entry stays open.
                        startCountDown(0, cutOffCountDown - countDown, makeUp, true);
                    }

                }
            };
            countDownTimer.start();
        }

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        MainVpType type = getArguments().getParcelable("type");
        Intent intent = new Intent();
        // Types 1 and 2 always open their homework list. Types 3 to 6 open a screen only when
        // canJoinExam or afterExam is true; otherwise the click opens nothing but is still tracked
        // below.
        switch (type.getType()) {
            case 1:
                SensorDataUtil.getInstance().sensorButtonClick("学习","阅课作业");
                intent.setClass(getActivity(), YuekeWorkPaperActivity.class);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case 2:
                SensorDataUtil.getInstance().sensorButtonClick("学习","语课作业");
                intent.setClass(getActivity(), YukeWorkPaperActivity.class);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            // Type 3 is the QM oral exam, 4 the QM read exam, 5 the YK oral exam and 6 the YK read
            // exam. The four blocks differ only in these two extras.
            case 3:
                if (canJoinExam) {
                    // The same extras go to the rule, introduction and end screens. The paper id
                    // is sent under both "paperId" and "examPaperId".
                    intent.setClass(getActivity(), haveExamCache ? ExamIntroduceActivity.class : ExamRuleActivity.class);
                    intent.putExtra("examType", "oral");
                    intent.putExtra("type", "QM");
                    intent.putExtra("endTimeType", type.getType());
                    intent.putExtra("makeUp", type.getExamInfo().isMakeUp());
                    intent.putExtra("examPlanId", examPlanId);
                    intent.putExtra("paperId", paperId);
                    intent.putExtra("examPaperId",paperId);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                } else if (afterExam) {
                    intent.setClass(getActivity(), ExamEndActivity.class);
                    intent.putExtra("examType", "oral");
                    intent.putExtra("type", "QM");
                    intent.putExtra("endTimeType", type.getType());
                    intent.putExtra("makeUp", type.getExamInfo().isMakeUp());
                    intent.putExtra("examPlanId", examPlanId);
                    intent.putExtra("paperId", paperId);
                    intent.putExtra("examPaperId",paperId);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
                break;
            case 4:
                if (canJoinExam) {
                    intent.setClass(getActivity(), haveExamCache ? ExamIntroduceActivity.class : ExamRuleActivity.class);
                    intent.putExtra("examType", "read");
                    intent.putExtra("type", "QM");
                    intent.putExtra("endTimeType", type.getType());
                    intent.putExtra("makeUp", type.getExamInfo().isMakeUp());
                    intent.putExtra("paperId", paperId);
                    intent.putExtra("examPaperId",paperId);
                    intent.putExtra("examPlanId", examPlanId);

                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                } else if (afterExam) {
                    intent.setClass(getActivity(), ExamEndActivity.class);
                    intent.putExtra("examType", "read");
                    intent.putExtra("type", "QM");
                    intent.putExtra("endTimeType", type.getType());
                    intent.putExtra("makeUp", type.getExamInfo().isMakeUp());
                    intent.putExtra("paperId", paperId);
                    intent.putExtra("examPaperId",paperId);
                    intent.putExtra("examPlanId", examPlanId);

                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
                break;
            case 5:
                if (canJoinExam) {
                    intent.setClass(getActivity(),haveExamCache ? ExamIntroduceActivity.class : ExamRuleActivity.class);
                    intent.putExtra("examType", "oral");
                    intent.putExtra("type", "YK");
                    intent.putExtra("endTimeType", type.getType());
                    intent.putExtra("makeUp", type.getExamInfo().isMakeUp());
                    intent.putExtra("paperId", paperId);
                    intent.putExtra("examPaperId",paperId);
                    intent.putExtra("examPlanId", examPlanId);

                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                } else if (afterExam) {
                    intent.setClass(getActivity(), ExamEndActivity.class);
                    intent.putExtra("examType", "oral");
                    intent.putExtra("type", "YK");
                    intent.putExtra("endTimeType", type.getType());
                    intent.putExtra("makeUp", type.getExamInfo().isMakeUp());
                    intent.putExtra("paperId", paperId);
                    intent.putExtra("examPaperId",paperId);
                    intent.putExtra("examPlanId", examPlanId);

                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
                break;
            case 6:
                if (canJoinExam) {
                    intent.setClass(getActivity(), haveExamCache ? ExamIntroduceActivity.class : ExamRuleActivity.class);
                    intent.putExtra("examType", "read");
                    intent.putExtra("type", "YK");
                    intent.putExtra("endTimeType", type.getType());
                    intent.putExtra("makeUp", type.getExamInfo().isMakeUp());
                    intent.putExtra("paperId", paperId);
                    intent.putExtra("examPaperId",paperId);
                    intent.putExtra("examPlanId", examPlanId);

                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                } else if (afterExam) {
                    intent.setClass(getActivity(), ExamEndActivity.class);
                    intent.putExtra("examType", "read");
                    intent.putExtra("type", "YK");
                    intent.putExtra("endTimeType", type.getType());
                    intent.putExtra("makeUp", type.getExamInfo().isMakeUp());
                    intent.putExtra("paperId", paperId);
                    intent.putExtra("examPaperId",paperId);
                    intent.putExtra("examPlanId", examPlanId);

                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
                break;
        }
        // This runs after the switch in every case, so a click is tracked whether or not any
        // screen opened.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Like the resume and visibility hooks below, this forwards the lifecycle change to the
        // Sensors Data fragment tracker after the framework call.
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
