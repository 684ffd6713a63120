/*
 * Runs one reading passage ("story") of an oral exam, in which the student records an MP3 answer
 * for each question, uploads it, and finally submits the passage. Progress is rebuilt at start
 * from answers already saved in the local database for this paper and story, so a restarted screen
 * resumes at the first unanswered question. The shared state is currentQuestion, the completeState
 * grid list, questionNos and the current recording file name. The text on the submit button
 * selects the next step: upload the take, move to the next question, or submit the passage. After
 * the passage is submitted, the screen either opens the next passage or sends the whole paper and
 * closes. A countdown to the exam deadline saved in preferences ends the exam automatically when
 * it runs out.
 */
package com.sylavia.homework_student.activity.exam;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.db.ExamDao;
import com.sylavia.homework_student.db.ExamOralDao;
import com.sylavia.homework_student.eventbus.ExamCountDownEvent;
import com.sylavia.homework_student.eventbus.HeadPhoneStateEvent;
import com.sylavia.homework_student.eventbus.TelephonyStateEvent;
import com.sylavia.homework_student.global.Constant;
import com.sylavia.homework_student.model.Header;
import com.sylavia.homework_student.model.exam.Element;
import com.sylavia.homework_student.model.exam.ExamBody;
import com.sylavia.homework_student.model.exam.QuestionSpecs;
import com.sylavia.homework_student.model.homework.OralBody;
import com.sylavia.homework_student.model.homework.OralResult;
import com.sylavia.homework_student.model.homework.ResourceSpecs;
import com.sylavia.homework_student.model.uploadexam.Exam;
import com.sylavia.homework_student.model.uploadexam.ExamAnswer;
import com.sylavia.homework_student.receiver.HeadphoneStateReceiver;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.DialogUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.IToast;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.utils.ViewHolder;
import com.sylavia.homework_student.widget.MyTextView;
import com.sylavia.homework_student.widget.RippleLayout;
import com.sylavia.mp3lame.MP3Recorder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The lifecycle sets the order of setup and teardown: onCreate calls init, which registers the
 * headphone receiver and starts the deadline timer. onStart and onStop pair the EventBus
 * registration, and onDestroy releases the receiver, the timer, the recorder and the player.
 */
public class ReadExamActivity extends BaseActivity implements View.OnClickListener {

    private MyTextView tv_back;
    private MyTextView tv_title;
    private MyTextView tv_toggle;
    private MyTextView tv_prompt;
    private MyTextView tv_content;
    private RelativeLayout rl_record;
    private RelativeLayout rl_submit;
    private ImageView iv_record;
    private GridView mGridView;
    private Button bt_reRecord;
    private Button bt_submit;
    private AlertDialog dialog;
    private int paperId, examPlanId;
    /**
     * Server results for the questions of this story that are already uploaded, in question order.
     * Its size is the number of answered questions, and midSubmit sends one answer per entry.
     */
    private ArrayList<OralBody> oralBodies;
    private Adapter adapter;
    /**
     * One entry per question shown in the grid. true means the answer was uploaded, and false
     * means a recording exists that has not been uploaded yet. Only the last entry can be false,
     * because endRecord appends it and upload or re-record then resolves it. The Adapter reads
     * this same list object.
     */
    private ArrayList<Boolean> completeState;
    private ArrayList<String> oralList;
    private ArrayList<String> questionNos; //题号
    /**
     * isPlaying follows playback of the pending take. makeUp is read from the intent and only
     * passed through in the final exam submission.
     */
    private boolean isPlaying, makeUp;
    /**
     * currentQuestion is the zero-based index into questionSpecs of the question being answered.
     * It equals questionNum once every question is answered.
     */
    private int questionNum, currentQuestion = 0;
    /**
     * Counts re-records of the current question. The re-record button only works while it is 0,
     * and it is reset to 0 when the student moves to the next question.
     */
    private int reRecordTime = 0;
    private List<QuestionSpecs> questionSpecs;
    private ExamBody examBody;
    // 录音
    private MP3Recorder mp3Recorder;
    /**
     * mFileName is the file of the latest recording inside dir. storyNo is the story key used for
     * the local database and for the server.
     */
    private String mFileName, storyNo;
    private String dir;
    private boolean isRecording = false;
    private MyTextView tv_time, notice;
    private RippleLayout rippleLayout;
    private CountDownTimer mCountDownTimer, recordCountDownTimer;
    private MediaPlayer player;
    private HeadphoneStateReceiver mHeadphoneReceiver; //耳机拔插监听
    /**
     * Set only when a headphone or phone-state event paused playback. It lets the matching resume
     * event restart playback only in that case, and is not set by a manual pause.
     */
    private boolean replayPause = false;
    /**
     * Milliseconds left until the saved exam deadline, computed once in init.
     */
    private long timeLimit;
    //题材
    private List<ResourceSpecs> resourceSpecs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_read);
        // All setup happens in init, so every view and data field is ready before onStart
        // registers for events.
        init();
    }

    private void init() {
        tv_back = (MyTextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_content = (MyTextView) findViewById(R.id.tv_content);
        tv_title = (MyTextView) findViewById(R.id.tv_title);
        rl_record = (RelativeLayout) findViewById(R.id.rl_record);
        tv_prompt = (MyTextView) findViewById(R.id.tv_prompt);
        iv_record = (ImageView) findViewById(R.id.iv_record_button);
        iv_record.setOnClickListener(this);
        rl_submit = (RelativeLayout) findViewById(R.id.rl_submit);
        mGridView = (GridView) findViewById(R.id.grid_LongRecord);
        bt_reRecord = (Button) findViewById(R.id.bt_reRecord);
        bt_reRecord.setOnClickListener(this);
        bt_submit = (Button) findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(this);
        rippleLayout = (RippleLayout) findViewById(R.id.rippleLayout);
        tv_time = (MyTextView) findViewById(R.id.tv_time);
        dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SylaVia/Audio/";
        notice = (MyTextView) findViewById(R.id.notice);
        // The intent must carry the parcelable "body" and the "storyNo" string. Without the body,
        // the next lines fail with a null dereference.
        Intent intent = getIntent();
        makeUp = intent.getBooleanExtra("makeUp", false);
        examBody = (ExamBody) intent.getParcelableExtra("body");
        questionSpecs = examBody.getQuestionSpecs();
        storyNo = intent.getStringExtra("storyNo");
        paperId = examBody.getPaperId();
        examPlanId = examBody.getExamPlanId();
        // Loads the answers already uploaded for this paper and story, so the screen resumes after
        // the last saved question.
        ExamOralDao examOralDao = new ExamOralDao(this);
        oralBodies = examOralDao.queryOrals(paperId, storyNo);
        examOralDao.close();
        questionNum = questionSpecs.size();
        completeState = new ArrayList<>();
        questionNos = new ArrayList<>();
        // Each restored answer becomes an uploaded grid cell, and its question number is added in
        // order. This keeps questionNos index-aligned with question indices before setContent
        // appends the current one.
        for (int i = 0; i < oralBodies.size(); i++) {
            if (i <= (oralBodies.size() - 1)) {
                completeState.add(true);
                questionNos.add(questionSpecs.get(i).getQuestionNo());
                notice.setVisibility(View.GONE);
            }
        }
        adapter = new Adapter(completeState);
        mGridView.setAdapter(adapter);
        // Resume point: with 2 of 4 questions restored, currentQuestion becomes 2 and the third
        // question is shown.
        if (oralBodies.size() > 0) {
            currentQuestion = oralBodies.size();
        }
        // Every question already has a saved answer, so the recording panel is skipped and the
        // button goes straight to final submission. The title then reads, for example, "4/4".
        if (currentQuestion == questionSpecs.size()) {
            rl_record.setVisibility(View.GONE);
            rl_submit.setVisibility(View.VISIBLE);
            bt_submit.setText("立即提交");
            bt_reRecord.setBackgroundResource(reRecordTime == 0 ? R.drawable.button_chongxinluzhi_selector : R.drawable.homework_button_gray);
            tv_title.setText(currentQuestion + "/" + questionNum);
        } else {
            setContent();
        }
        mHeadphoneReceiver = new HeadphoneStateReceiver();
        registerReceiver(mHeadphoneReceiver, CommonUtil.getHeadphoneReceiverIntentFilter());
        notice = (MyTextView) findViewById(R.id.notice);
        // The deadline comes from preferences, selected by the "endTimeType" extra, which defaults
        // to 0. A deadline 90000 ms away gives a 90-second exam timer.
        timeLimit = SharedPreferencesUtil.getEndCountDownDeadline(getIntent().getIntExtra("endTimeType", 0), ReadExamActivity.this) - System.currentTimeMillis();
        if (timeLimit > 0) {
            startCountDown();
        } else {
            Intent endIntent = new Intent(ReadExamActivity.this, ExamEndActivity.class);
            endIntent.putExtra("paperId", paperId);
            startActivity(endIntent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            MyActivityManager.getInstance().popOneActivity(ReadExamActivity.this, false);
        }
    }

    /**
     * Creates the exam timer only once, so repeated calls do not stack timers. It must run after
     * timeLimit is set in init.
     */
    public void startCountDown() {
        if (mCountDownTimer == null) {
            mCountDownTimer = new CountDownTimer(timeLimit, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    Log.i("朗读题", millisUntilFinished + "");
                }

                @Override
                public void onFinish() {
                    // On expiry a dialog blocks the screen. The system-alert window type lets it
                    // show above other windows, and it cannot be dismissed by touching outside.
                    AlertDialog.Builder builder = new AlertDialog.Builder(ReadExamActivity.this);
                    dialog = builder.create();
                    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    Window window = dialog.getWindow();
                    window.setContentView(R.layout.toast_clock);
                    MyTextView tv_content = (MyTextView) window.findViewById(R.id.tv_content);
                    tv_content.setText("考试结束时间已到，正在自动交卷");
                    // A further three-second grace countdown posts each remaining time on the
                    // EventBus before the screen switches to the end screen.
                    new CountDownTimer(3000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            EventBus.getDefault().post(new ExamCountDownEvent(millisUntilFinished));
                        }

                        @Override
                        public void onFinish() {
                            dialog.dismiss();
                            Intent intent = new Intent(ReadExamActivity.this, ExamEndActivity.class);
                            intent.putExtra("paperId", paperId);
                            startActivity(intent);
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            MyActivityManager.getInstance().popOneActivity(ReadExamActivity.this, false);
                        }
                    }.start();
                }
            }.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Probes the microphone by creating a recorder, setting the mic as its source and
        // releasing it at once. Any exception is swallowed, so resuming the screen never fails
        // here.
        try {
            MediaRecorder recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.release();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Event delivery is limited to the visible period. The headphone and phone handlers
        // therefore only react while the screen is started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHeadphoneStateEvent(HeadPhoneStateEvent event) {
        // State 1 pauses active playback and remembers that it did so, and state 0 resumes only
        // that paused playback. isPlaying is not changed, so the grid cell still treats the clip
        // as playing.
        switch (event.getHeadPhoneState()) {
            case 0:
                if (replayPause) {
                    if (player != null) {
                        player.start();
                    }
                    replayPause = false;
                }
                break;
            case 1:
                try {
                    if (player != null && player.isPlaying()) {
                        player.pause();
                        replayPause = true;
                    }
                } catch (Exception e) {
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTelephonyStateEvent(TelephonyStateEvent event) {
        // The phone-state mapping is the reverse of the headphone one: state 0 pauses, 1 resumes a
        // clip it paused, and 2 does nothing. Both handlers share replayPause.
        switch (event.getPhoneState()) {
            case 0:
                try {
                    if (player != null && player.isPlaying()) {
                        player.pause();
                        replayPause = true;
                    }
                } catch (Exception e) {
                }
                break;
            case 1:
                if (replayPause) {
                    if (player != null) {
                        player.start();
                    }
                    replayPause = false;
                }
                break;
            case 2:
                break;
        }
    }

    /**
     * Shows the question at currentQuestion, which must be below questionSpecs.size(). It also
     * appends that question's number, so questionNos.get(currentQuestion) is valid when the upload
     * succeeds.
     */
    private void setContent() {
        QuestionSpecs questionSpec = questionSpecs.get(currentQuestion);
        tv_title.setText((currentQuestion + 1) + "/" + questionNum);
        questionNos.add(questionSpec.getQuestionNo());
        // Only the first element of the stem is displayed, and the stem must have at least one
        // element.
        String stemContent = ((Element) questionSpec.getQuestion().getStem().getElements().get(0)).getContent();
        // Builds a bold label "第N段情景：" followed by the stem text. With currentQuestion 1, N is 2.
        String content = "<font color='#333333'><b>第</b></font>" + "<font color='#333333'><b>" + ((currentQuestion + 1) + "</b></font>") + "<font color='#333333'><b>段情景：</b></font>" + "<font color='#333333'>" + stemContent + "</font>";
        tv_content.setText(Html.fromHtml(content));
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // Leaving the exam is blocked; the back control only shows a notice.
                DialogUtil.examExitDialog(this, "您当前正在考试，请不要中断哦", "知道了");
                break;
            case R.id.iv_record_button: //录音
                // The record button toggles. The first tap goes through the permission check, and
                // the second stops recording and cancels the five-minute cap timer so the next
                // take creates a new one.
                if (!isRecording) {
                    StartRecordRuntimeDetected();
                } else {
                    endRecord();
                    iv_record.setBackgroundResource(R.drawable.bofang_normal);
                    tv_prompt.setText("短按开始录音");
                    if (recordCountDownTimer != null) {
                        recordCountDownTimer.cancel();
                        recordCountDownTimer = null;
                    }
                }
                break;
            case R.id.bt_reRecord: //重新录制
                // Re-recording is allowed once per question and only while a take is pending and
                // not uploaded. An empty list or an uploaded last cell blocks it.
                if (reRecordTime <= 0 && !completeState.isEmpty() && !completeState.get(completeState.size() - 1)) {
                    if (player != null && isPlaying) {
                        tv_prompt.setText("短按开始录音");
                        player.stop();
                        isPlaying = false;
                        adapter.notifyDataSetChanged();
                        player = null;
                    }
                    // Only runs while the last entry is the pending one added by endRecord.
                    completeState.remove(completeState.size() - 1);
                    adapter.notifyDataSetChanged();// 刷新界面
                    reRecordTime = reRecordTime + 1;
                    rl_submit.setVisibility(View.GONE);
                    rl_record.setVisibility(View.VISIBLE);
                    // The discarded take is deleted, so the next recording writes the same name to
                    // a new file.
                    File file = new File(dir, mFileName);
                    file.delete();
                }
                break;
            case R.id.bt_submit:
            /*停止播放录音*/
                if (player != null && isPlaying) {
                    tv_prompt.setText("短按开始录音");
                    player.stop();
                    isPlaying = false;
                    adapter.notifyDataSetChanged();
                    player = null;
                }
                // The button label doubles as the step state: "上传本题" uploads the pending take,
                // "继续答题" opens the next question, and "立即提交" submits this story.
                String submit = bt_submit.getText().toString();
                if (submit.equals("上传本题")) {
                    upload();
                } else if (submit.equals("继续答题")) {
                    rl_record.setVisibility(View.VISIBLE);
                    rl_submit.setVisibility(View.GONE);
                    // Advancing to the next question. The re-record background is chosen from the
                    // count for the question just finished, and then the count is reset for the
                    // new one.
                    currentQuestion += 1;
                    tv_title.setText((currentQuestion + 1) + "/" + questionSpecs.size());
                    bt_submit.setText("上传本题");
                    File file = new File(dir, mFileName);
                    file.delete();
                    bt_reRecord.setBackgroundResource(reRecordTime == 0 ? R.drawable.button_chongxinluzhi_selector : R.drawable.homework_button_gray);
                    reRecordTime = 0;
                    setContent();
                    notice.setVisibility(View.GONE);
                } else if (submit.equals("立即提交")) {
                    midSubmit();
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key shows the exit notice instead of calling super, so the default back
        // handling does not run from this handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogUtil.examExitDialog(this, "您当前正在考试，请不要中断哦", "知道了");
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Grid of answer cells backed by completeState. Cell at position p shows the number p+1 once
     * uploaded. A pending cell shows a sound icon and plays or pauses the latest take when tapped.
     */
    class Adapter extends BaseAdapter {

        private ArrayList<Boolean> mList;

        public Adapter(ArrayList<Boolean> list) {
            // Stores the list reference rather than a copy, so the activity's add, remove and set
            // calls followed by notifyDataSetChanged redraw the grid.
            this.mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(ReadExamActivity.this).inflate(R.layout.item_datika, null);
            }
            boolean completed = mList.get(position);
            final MyTextView textView = (MyTextView) ViewHolder.get(convertView, R.id.tv_datika);
            // Uploaded cells lose their click listener. This matters because convertView may be
            // reused from a pending cell.
            if (completed) {
                textView.setText(String.valueOf(position + 1));
                textView.setBackgroundResource(R.drawable.bg_xuanzhong);
                textView.setTextColor(ContextCompat.getColor(ReadExamActivity.this, R.color.white));
                textView.setOnClickListener(null);
            } else {
                textView.setText("");
                textView.setBackgroundResource(R.drawable.sonic_4);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        notice.setVisibility(View.GONE);
                        // Tapping while playing pauses without releasing the player, so the next
                        // tap resumes through startPlay's existing-player branch.
                        if (isPlaying) {
                            player.pause();
                            isPlaying = false;
                            textView.setBackgroundResource(R.drawable.sonic_4);
                        } else {
                            // The animated background is started before playback. Any later grid
                            // refresh rebinds the cell with the static icon again.
                            textView.setBackgroundResource(R.drawable.anim_sonic);
                            AnimationDrawable animationDrawable = (AnimationDrawable) textView.getBackground();
                            animationDrawable.start();
                            startPlay();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
            return convertView;
        }
    }

    /**
     * Starts an MP3 recording for the current question. Any failure in file setup or recorder
     * start shows a toast, and isRecording is left false in that case.
     */
    void startRecord() {
        try {
            // Name example: paperId 12 and currentQuestion 0 give "朗读12第1段.mp3". Reusing a name
            // for a question replaces its earlier file.
            mFileName = "朗读" + paperId + "第" + (currentQuestion + 1) + "段.mp3";
            File dirFile = new File(dir);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            File file = new File(dir, mFileName);
            // An existing file is deleted and recreated so the recorder always starts from an
            // empty file.
            if (!file.exists()) {
                file.createNewFile();
            } else {
                file.delete();
                file.createNewFile();
            }
            mp3Recorder = new MP3Recorder(file);
            mp3Recorder.start();
            isRecording = true;
            rippleLayout.startRippleAnimation();
            iv_record.setBackgroundResource(R.drawable.bofang_press);
            // Caps a take at five minutes, 300000 ms. The timer is only created when the field is
            // null.
            if (recordCountDownTimer == null) {
                tv_time.setText("5:00");
                tv_time.setTextColor(ContextCompat.getColor(this, R.color.seekbar_blue));
                recordCountDownTimer = new CountDownTimer(300000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Formats the time left as m:ss. For example, 65400 ms gives total 65,
                        // minute 1 and second 5, shown as "1:05".
                        long total = millisUntilFinished / 1000;
                        long minute = total / 60;
                        long second = total % 60;
                        String time = minute + ":" + (second < 10 ? "0" + second : second);

                        tv_time.setText(time);
                        // The text turns red for the last 30 seconds.
                        if (total <= 30) {
                            tv_time.setTextColor(Color.RED);
                        } else {
                            tv_time.setTextColor(ContextCompat.getColor(ReadExamActivity.this, R.color.seekbar_blue));
                        }
                    }

                    @Override
                    public void onFinish() {
                        tv_time.setText("");
                        endRecord();
                        iv_record.setBackgroundResource(R.drawable.bofang_normal);
                        tv_prompt.setText("短按开始录音");
                    }
                }.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            IToast.showCenter(this, "检测到录音失败,请稍后重试");
        }
    }

    /**
     * Shared by the manual stop and the cap timer. It stops the recorder only if one is running.
     * Every call switches to the submit panel and appends a pending false cell.
     */
    private void endRecord() {
        if (mp3Recorder != null && isRecording) {
            mp3Recorder.stop();
            mp3Recorder = null;
            isRecording = false;
            tv_time.setText("");
            rippleLayout.stopRippleAnimation();
            iv_record.setBackgroundResource(R.drawable.bofang_normal);
        }
        tv_prompt.setText("短按开始录音");
        rl_record.setVisibility(View.GONE);
        rl_submit.setVisibility(View.VISIBLE);
        bt_reRecord.setBackgroundResource(reRecordTime == 0 ? R.drawable.button_chongxinluzhi_selector : R.drawable.homework_button_gray);
        completeState.add(false);
        adapter.notifyDataSetChanged();
        // Drops the player reference without stopping it, so the next playback creates a new
        // player for the new take.
        if (player != null) {
            player = null;
            isPlaying = false;
        }
    }

    /**
     * Plays the latest take from dir and mFileName. It returns silently if the file is gone, for
     * example after a successful upload deleted it.
     */
    public void startPlay() {
        File file = new File(dir, mFileName);
        if (!file.exists()) {
            return;
        }
        // A new player is built only when none exists. Otherwise a paused player is resumed from
        // where it stopped.
        if (player == null) {
            player = new MediaPlayer();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    tv_prompt.setText("短按开始录音");
                    mp.stop();
                    isPlaying = false;
                    adapter.notifyDataSetChanged();
                    player = null;
                }
            });
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback starts only from the prepared callback, and isPlaying becomes true
                    // at that point.
                    mp.start();
                    mp.setVolume(1.0f, 1.0f);
                    isPlaying = true;
                }
            });
            Uri uri = Uri.fromFile(file);
            try {
                player.reset();
                player.setDataSource(this, uri);
                player.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                player.release();
                player = null;
            }

        } else {
            player.start();
            isPlaying = true;
        }
    }

    /**
     * Uploads the pending take as a multipart file. The progress dialog is closed in onFinished,
     * which the callback runs after success, error or cancel.
     */
    private void upload() {
        bt_reRecord.setBackgroundResource(reRecordTime == 0 ? R.drawable.button_chongxinluzhi_selector : R.drawable.homework_button_gray);
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在上传录音，请稍后...");
        progressDialog.show();
        final File file = new File(dir, mFileName);
        RequestParams params = new RequestParams(HttpUtil.UPLOAD_ORAL_AUDIO_EXAM);
        params.addBodyParameter("resourceFile", file);
        params.addBodyParameter("summary", "期末考试朗读题");
        HttpUtil.getInstance().uploadFile(this, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                OralResult oralResult = JSON.parseObject(result, OralResult.class);
                Header header = oralResult.getHeader();
                // Status 0 means the upload was accepted. The returned body is then tagged with
                // the current question number and saved locally under paperId and storyNo, which
                // lets a restart resume from it.
                if (header.getStatus() == 0) {
                    final OralBody oralBody = oralResult.getBody();
                    oralBody.setQuestionNo(questionNos.get(currentQuestion));
                    // The pending cell becomes uploaded, which also blocks further re-records of
                    // this question.
                    completeState.set(completeState.size() - 1, true); // 标记最后一题已上传
                    adapter.notifyDataSetChanged();
                    progressDialog.dismiss();
                    ExamOralDao dao = new ExamOralDao(ReadExamActivity.this);
                    dao.saveOralMessage(oralBody, paperId, storyNo);
                    dao.close();
                    // The local recording is deleted once the server holds it. onDestroy then
                    // finds nothing left to clean up for this take.
                    file.delete(); // 成功上传后删掉录音文件
                    notice.setVisibility(View.GONE);
                    oralBodies.add(oralBody);
                    // Last-question test: with 3 questions, index 2 is last, and the button
                    // switches to story submission instead of "继续答题".
                    boolean last = currentQuestion == questionNum - 1;
                    if (last) {
                        bt_submit.setText("立即提交");
                        bt_reRecord.setBackgroundResource(R.drawable.homework_button_gray);
                        bt_reRecord.setTextColor(ContextCompat.getColor(ReadExamActivity.this, reRecordTime == 0 ? R.color.text_color : R.color.gray));
                        // Raising the count keeps the re-record guard closed on the final
                        // question.
                        reRecordTime = reRecordTime + 1;
                    } else {
                        bt_submit.setText("继续答题");
                    }
                } else {
                    final int status = header.getStatus();
                    String detail = header.getDetail();
                    CommonUtil.dealStatusCode(ReadExamActivity.this, status, detail);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Upload errors are only logged. The take stays pending, so the student can press
                // upload again.
                Log.i("期末朗读题ERROR", String.valueOf(ex.getMessage()));
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Counts matches of findText used as a regex pattern, not as plain text. "a,b,c" with ","
     * gives 2. Characters with regex meaning, such as ".", do not match literally, and srcText
     * must not be null.
     */
    public static int appearNumber(String srcText, String findText) {
        int count = 0;
        Pattern p = Pattern.compile(findText);
        Matcher m = p.matcher(srcText);
        while (m.find()) {
            count++;
        }
        return count;
    }

    /**
     * Submits this story. It sends one OralQuestion answer per uploaded result, pairing
     * oralBodies.get(i) with questionNos.get(i), which relies on both lists being in question
     * order.
     */
    private void midSubmit() {
        Exam submitFile = new Exam();
        submitFile.setExamPlanId(examPlanId);
        submitFile.setStoryNo(storyNo);
        submitFile.setPaperId(paperId);
        ArrayList<ExamAnswer> answerSpecs = new ArrayList<>();
        for (int i = 0; i < oralBodies.size(); i++) {
            ExamAnswer answerSpec = new ExamAnswer();
            answerSpec.setQuestionNo(questionNos.get(i));
            answerSpec.setQuestionType("OralQuestion");
            answerSpec.setPaperId(paperId);
            answerSpec.setExamPlanId(examPlanId);
            answerSpec.setResourceId(String.valueOf(oralBodies.get(i).getResourceId()));
            answerSpecs.add(answerSpec);
        }
        submitFile.setExamAnswers(answerSpecs);
        // The payload wraps the story result with the login userId and token from preferences, the
        // device id and the OS type, and is serialized to JSON by fastjson.
        HashMap<String, Object> fileMap = new HashMap<>();
        String userId = SharedPreferencesUtil.getLoginPreference(this).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(this).getString("token", "");
        fileMap.put("userId", userId);
        fileMap.put("token", token);
        fileMap.put("clientId", Constant.deviceId);
        fileMap.put("osType", "Android");
        fileMap.put("examStoryResultSpec", submitFile);
        //发送post请求
        RequestParams params = new RequestParams(HttpUtil.SUBMIT_EXAM_STORY_RESULT);
        String fileContent = JSON.toJSONString(fileMap);
        Log.i("submitContent", fileContent);
        params.setBodyContent(fileContent);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("onSuccess", result);
                try {
                    JSONObject jo = new JSONObject(result);
                    Header header = JSON.parseObject(jo.getString("header"), Header.class);
                    // Status 0 and 805 continue the same way, and only 0 shows the success toast.
                    // Any other status goes to the shared status handler.
                    if (header.getStatus() == 0) {
                        IToast.showCenter(ReadExamActivity.this, "提交成功");
                        ExamDao dao = new ExamDao(ReadExamActivity.this);
                        //更新考试段落进行到哪一段
                        HashMap<String, Object> map = dao.getExam(paperId);
                        // Decides whether more stories follow. storyNoList "s1,s2,s3" has 2
                        // commas, so stored index 0 or 1 moves to the next story and index 2
                        // submits the whole paper.
                        int storyNoIndex = (int) map.get("storyNoIndex");
                        //段落列表中的分隔符个数
                        String storyNos = (String) map.get("storyNoList");
                        int count = appearNumber(storyNos, ",");
                        if (storyNoIndex < count) {
                            dao.updateStoryIndex(examBody.getPaperId());
                            dao.close();
                            // Reuses this screen's intent, so its original extras are kept, and
                            // retargets it to the introduction screen for the next story after the
                            // stored index was advanced.
                            Intent intent = ReadExamActivity.this.getIntent();
                            intent.setClass(ReadExamActivity.this, ExamIntroduceActivity.class);
                            intent.putExtra("examType", ReadExamActivity.this.getIntent().getStringExtra("examType"));
                            intent.putExtra("examPaperId", examBody.getPaperId());
                            intent.putExtra("examPlanId", examBody.getExamPlanId());
                            ReadExamActivity.this.startActivity(intent);
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            MyActivityManager.getInstance().popOneActivity(ReadExamActivity.this, false);
                        } else {
                            dao.close();
                            completeRecords();
                        }
                    } else if (header.getStatus() == 805) {
                        ExamDao dao = new ExamDao(ReadExamActivity.this);
                        HashMap<String, Object> map = dao.getExam(paperId);
                        int storyNoIndex = (int) map.get("storyNoIndex");
                        String storyNos = (String) map.get("storyNoList");
                        int count = appearNumber(storyNos, ",");
                        if (storyNoIndex < count) {
                            dao.updateStoryIndex(examBody.getPaperId());
                            dao.close();
                            Intent intent = ReadExamActivity.this.getIntent();
                            intent.setClass(ReadExamActivity.this, ExamIntroduceActivity.class);
                            intent.putExtra("examType", ReadExamActivity.this.getIntent().getStringExtra("examType"));
                            intent.putExtra("examPaperId", examBody.getPaperId());
                            intent.putExtra("examPlanId", examBody.getExamPlanId());
                            ReadExamActivity.this.startActivity(intent);
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            MyActivityManager.getInstance().popOneActivity(ReadExamActivity.this, false);
                        } else {
                            dao.close();
                            completeRecords();
                        }
                    } else {
                        final int status = header.getStatus();
                        String detail = header.getDetail();
                        CommonUtil.dealStatusCode(ReadExamActivity.this, status, detail);
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON is only logged, and the screen stays where it
                    // is.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                IToast.showCenter(ReadExamActivity.this, ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                Log.i("onFinished", "onFinished");
            }
        });
    }

    /**
     * Submits the whole paper. It reads the saved answers for every story of the paper, not only
     * this one, and uses the question number stored with each answer.
     */
    private void completeRecords() {
        Exam submitFile = new Exam();
        submitFile.setExamPlanId(examPlanId);
        submitFile.setMakeUp(makeUp);
        submitFile.setPaperId(paperId);
        ExamOralDao dao = new ExamOralDao(ReadExamActivity.this);
        // This local list shadows the field and holds answers from all stories of the paper.
        ArrayList<OralBody> oralBodies = dao.queryOrals(paperId);
        ArrayList<ExamAnswer> answerSpecs = new ArrayList<>();
        for (int i = 0; i < oralBodies.size(); i++) {
            ExamAnswer answerSpec = new ExamAnswer();
            answerSpec.setQuestionNo(oralBodies.get(i).getQuestionNo());
            answerSpec.setQuestionType("OralQuestion");
            answerSpec.setResourceId(String.valueOf(oralBodies.get(i).getResourceId()));
            answerSpec.setPaperId(paperId);
            answerSpec.setExamPlanId(examPlanId);
            answerSpecs.add(answerSpec);
        }
        // The makeUp flag from the intent is sent only in this final submission.
        submitFile.setAnswers(answerSpecs);
        HashMap<String, Object> fileMap = new HashMap<>();
        String userId = SharedPreferencesUtil.getLoginPreference(this).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(this).getString("token", "");
        fileMap.put("userId", userId);
        fileMap.put("token", token);
        fileMap.put("clientId", Constant.deviceId);
        fileMap.put("osType", "Android");
        fileMap.put("examResultSpec", submitFile);
        //发送post请求
        RequestParams params = new RequestParams(HttpUtil.SUBMIT_EXAM_RESULT);
        String fileContent = JSON.toJSONString(fileMap);
        Log.i("completeContent", fileContent);
        params.setBodyContent(fileContent);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    int status = jo.getJSONObject("header").getInt("status");
                    // On success the local exam and all saved answers for the paper are deleted
                    // before the end screen opens, so the exam cannot be resumed afterwards.
                    if (status == 0) { // 成功
                        ExamDao examDao = new ExamDao(ReadExamActivity.this);
                        examDao.deleteExam(paperId);
                        examDao.close();
                        ExamOralDao dao = new ExamOralDao(ReadExamActivity.this);
                        dao.deleteOrals(paperId);
                        dao.close();
                        Intent intent = new Intent(ReadExamActivity.this, ExamEndActivity.class);
                        intent.putExtra("paperId", paperId);
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        MyActivityManager.getInstance().popOneActivity(ReadExamActivity.this, false);
                    } else {
                        String detail = jo.getJSONObject("header").getString("detail");
                        CommonUtil.dealStatusCode(ReadExamActivity.this, status, detail);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                IToast.showCenter(ReadExamActivity.this, ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a recording still in progress and deletes the take that was not uploaded. Uploaded
        // takes were already deleted in upload's success path.
        if (mp3Recorder != null && isRecording) {
            mp3Recorder.stop();
        }
        if (!TextUtils.isEmpty(mFileName)) {
            File file = new File(dir, mFileName);
            if (file.exists()) {
                file.delete();
            }
        }
        // Pairs with the registration in init. That registration runs on every init path,
        // including the expired-deadline one.
        unregisterReceiver(mHeadphoneReceiver);
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        // Only a player that is currently playing is stopped here.
        if (player != null && isPlaying) {
            player.stop();
            isPlaying = false;
            player = null;
        }
    }

    /*-----------------------------------------录音动态监测-------------------------*/
    private static final int REQUEST_PERMISSION_CODE = 1;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result is checked, because a single permission was requested. Recording
        // starts right away once it is granted.
        if (requestCode == REQUEST_PERMISSION_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startRecordRuntime();
        } else {
            Toast.makeText(this, "用户拒绝了权限", Toast.LENGTH_SHORT).show();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //录音动态检测
    private void StartRecordRuntimeDetected() {
        // The recording permission must be granted before recording starts. When it is missing,
        // the request result arrives later in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_PERMISSION_CODE);
        } else {
            startRecordRuntime();
        }
    }

    /**
     * Starts recording and puts the button into its recording look. The prompt tells the student
     * that a second tap ends the take.
     */
    private void startRecordRuntime() {
        startRecord();
        iv_record.setBackgroundResource(R.drawable.bofang_press);
        tv_prompt.setText("录音中，再次短按结束录音");
    }

}
