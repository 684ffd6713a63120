/*
 * Shows the student's homework list in a RecyclerView, picking one of two row layouts by
 * lessonType and filling each row from its otherType and redoTime: due date, kind label, status
 * text, which buttons are visible, and the click handler. Start and redo clicks for the scored
 * evaluations post a status query and store the returned stage and answer progress in
 * SharedPreferences, partly through MainActivity. They then check locally downloaded resources
 * through DAOs and open an intro screen, a download screen, a submit dialog or MainActivity's
 * resume step. Self-read, retell and voice-question homework first ask the server whether work may
 * begin, then open the work screen directly or hand it to the optional JumpListener. All requests
 * share one ProgressDialog field that is shown before posting and dismissed in onFinished, and
 * SetData refills the list with ShortAudio items moved to the front.
 */
package com.sylavia.homework_student.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sylavia.homework_student.Interface.JumpListener;
import com.sylavia.homework_student.Interface.OnDialogClickListener;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.DownLoadKuoReadSourceActivity;
import com.sylavia.homework_student.activity.DownLoadSelfReadActivity;
import com.sylavia.homework_student.activity.DownLoadSourceActivity;
import com.sylavia.homework_student.activity.DownLoadZaiXianActivity;
import com.sylavia.homework_student.activity.MainActivity;
import com.sylavia.homework_student.activity.kuoread.KuoReadDetailActivity;
import com.sylavia.homework_student.activity.kuoread.KuoStoryCollectActivity;
import com.sylavia.homework_student.activity.otherhomework.HomeWorkRequireActivity;
import com.sylavia.homework_student.activity.otherhomework.NewFushuActivity;
import com.sylavia.homework_student.activity.otherhomework.NewRecordQuestionActivity;
import com.sylavia.homework_student.activity.otherhomework.NewZiduActivity;
import com.sylavia.homework_student.activity.otherhomework.ZiduFushuRecordActivity;
import com.sylavia.homework_student.activity.selfread.SelfReadDetailActivity;
import com.sylavia.homework_student.activity.selfread.SelfReadScoreActivity;
import com.sylavia.homework_student.activity.voiceke.VoiceReportActivity;
import com.sylavia.homework_student.activity.voiceke.VoicekeDetailActivity;
import com.sylavia.homework_student.activity.yueke.NewZiduYuekeActivity;
import com.sylavia.homework_student.activity.yuke.NewYukeChooseCGActivity;
import com.sylavia.homework_student.activity.yuke.YukeDetailActivity;
import com.sylavia.homework_student.activity.yuke.YukeHomeworkRecord;
import com.sylavia.homework_student.activity.yuke.YukeStoryHomePageActivity;
import com.sylavia.homework_student.db.KuoQuestionDao;
import com.sylavia.homework_student.db.KuoTestDao;
import com.sylavia.homework_student.db.SelfReadQuestionDao;
import com.sylavia.homework_student.db.SelfReadTestDao;
import com.sylavia.homework_student.db.VoiceQuestionDao;
import com.sylavia.homework_student.db.VoiceTestDao;
import com.sylavia.homework_student.db.ZaiXianQuestionDao;
import com.sylavia.homework_student.db.ZaiXianQuestionImgDao;
import com.sylavia.homework_student.db.ZaiXianQuestionOptionDao;
import com.sylavia.homework_student.db.ZaiXianStoryDao;
import com.sylavia.homework_student.db.ZaiXianTestDao;
import com.sylavia.homework_student.model.GoldStatus;
import com.sylavia.homework_student.model.Header;
import com.sylavia.homework_student.model.WorkPaperHeaderItem;
import com.sylavia.homework_student.model.Zaixiantest_info;
import com.sylavia.homework_student.model.homework.FushuStatus;
import com.sylavia.homework_student.model.kuoDB.kuotest_info;
import com.sylavia.homework_student.model.kuoread.KuoReadGoldStatus;
import com.sylavia.homework_student.model.selfread.SelfReadGoldStatus;
import com.sylavia.homework_student.model.selfread.selfreadtest_info;
import com.sylavia.homework_student.model.voiceDB.voicetest_info;
import com.sylavia.homework_student.model.voiceTest.VoiceGoldStatus;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.DialogUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.IToast;
import com.sylavia.homework_student.utils.SensorDataUtil;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.utils.Utils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * Binds a mixed homework list into two row layouts and launches the start, resume, submit or view
 * flow for each kind. The list given to the constructor is kept by reference, so SetData changes
 * the caller's list as well, and getItemCount reports whatever that list holds at the time.
 */
public class shouye_recycler extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to inflate rows, read SharedPreferences, start activities and show toasts and dialogs.
     * Many paths cast it to Activity, so it has to be an Activity instance for the click flows to
     * work.
     */
    private Context context;
    private List<WorkPaperHeaderItem> mList;
    /**
     * One dialog slot shared by every request in this class. The gold queries and submit calls
     * reuse it when it is already showing. The self-read, retell and voice-question checks replace
     * it with a new dialog. Each onFinished acts on whatever the field holds at that moment.
     */
    private ProgressDialog progressDialog;
    /**
     * Receives the follow-up calls after a gold query: resource checks, progress writes such as
     * PutVoiceSp2 and PutKuoReadSp2, and the progress-step jumps that resume a test. It is also
     * the host passed to the retell submit dialog.
     */
    private MainActivity activity;
    private int homeworkId_gold;
    /**
     * View type for rows whose lessonType is exactly "oral". These rows use the Myyu holder, whose
     * again and look buttons serve the two-pass evaluations.
     */
    private final int CEPING = 1;
    /**
     * View type for every other lessonType, null included. These rows use the Myyue holder.
     */
    private final int OTHER = 2;
    /**
     * Optional navigator. When it is set, the self-read and retell start paths hand the target
     * screen, id, label and server status to it instead of calling startActivity here. The
     * handlers read the field when the click happens, not when the row is bound.
     */
    private JumpListener jumpListener;

    public shouye_recycler(Context context, List<WorkPaperHeaderItem> mList, MainActivity activity) {
        this.context = context;
        this.mList = mList;
        this.activity = activity;

    }

    /**
     * Rebinds every row so the whole list is redrawn after the listener is replaced. The handlers
     * consult the field at click time, so the new value takes effect for rows that are already on
     * screen too.
     */
    public void setJumpListener(JumpListener jumpListener) {
        this.jumpListener = jumpListener;
        notifyDataSetChanged();
    }

    //确认返回的type
    @Override
    public int getItemViewType(int position) {

        // Only the exact string "oral" selects CEPING. A null or differently cased lessonType
        // falls through to OTHER, because equals is called on the literal and not on the value.
        String lessonType = mList.get(position).getLessonType();
        if ("oral".equals(lessonType)) {
            return CEPING;
        }
        return OTHER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The view type decides the holder class, and onBindViewHolder casts the holder back from
        // the same getItemViewType result, so the two mappings must stay in step: OTHER gives
        // Myyue with shouye_yueitem, and anything else gives Myyu with shouye_yuitem.
        if (i == OTHER) {
            return new Myyue(View.inflate(context, R.layout.shouye_yueitem, null));
        }
        return new Myyu(View.inflate(context, R.layout.shouye_yuitem, null));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Recomputes the type from the list instead of asking the holder. RecyclerView hands in a
        // holder that was created for this same type, so the casts in the two cases match.
        int itemViewType = this.getItemViewType(position);
        switch (itemViewType) {
            case OTHER: {
                // otherType picks the homework kind and redoTime picks its state. In this layout 0
                // means not yet done and 1 means done, and each kind sets its labels and click
                // handler from that pair.
                String otherType = mList.get(position).getOtherType();
                int redoTime = mList.get(position).getRedoTime();
                Myyue myyue = (Myyue) holder;
                // Holders are recycled across kinds and states, so the defaults are restored
                // first: status text and main button visible, again and look hidden.
                myyue.yue_txtstatu.setVisibility(View.VISIBLE);
                myyue.again.setVisibility(View.GONE);
                myyue.look.setVisibility(View.GONE);
                myyue.yue_btnstatu.setVisibility(View.VISIBLE);
                // Removing the previous handler first means a row whose kind or redoTime sets no
                // handler of its own does not inherit the action of whichever row used this holder
                // before.
                myyue.yue_btnstatu.setOnClickListener(null);
                // Self-read evaluation. redoTime 0 starts or resumes through the gold query, and
                // redoTime 1 opens the score screen. Only these two values are handled.
                if ("HomeworkTypeVoiceSelfRead".equals(otherType)) {
                    //自读测评

                    if (redoTime == 0) {
                        // The position is copied into i, and the item is looked up at this index
                        // for each field shown in the row.
                        int i = position;
                        // lessonProgress is shown as it is, without formatting.
                        myyue.zuoyekeshi.setText(mList.get(i).getLessonProgress());
                        String dueTimes = mList.get(i).getDueTimeInMin();
                        // dueTimeInMin is expected in the form yyyy-MM-dd HH:mm. It is parsed and
                        // shown again as yyyy.MM.dd, so the hour and minute are dropped from the
                        // row. SimpleDateFormat is lenient by default, so an out-of-range field
                        // rolls over instead of failing; for instance, a month of 13 becomes
                        // January of the following year.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        Date date = null;
                        try {
                            date = simpleDateFormat.parse(dueTimes);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Both formatters use the device's default locale and time zone. Parsing
                        // and formatting use the same zone, so the shown day matches the day in
                        // the source text.
                        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy.MM.dd");
                        String dueTime = simpleDateFormat1.format(date);
                        myyue.over_time.setText(dueTime);
                        myyue.item_type.setText("自读测评");
                        myyue.yue_btnstatu.setText("开始");
                        myyue.yue_txtstatu.setText("待完成");

                        //加按钮的事件
                        myyue.yue_btnstatu.setOnClickListener(new View.OnClickListener() {
                            // Handler for the start state of a self-read evaluation.
                            @Override
                            public void onClick(View v) {
                                // The item is fetched again at click time using the position
                                // captured at bind time. The analytics event is sent before the
                                // network query starts.
                                WorkPaperHeaderItem workPaperHeaderItem = mList.get(position);
                                SensorDataUtil.getInstance().sensortestStart("自读测评", workPaperHeaderItem.getTitle(), "开始", workPaperHeaderItem.getHomeworkId());
                                // Sends pass 0 to the self-read gold query. Rows of this kind have
                                // no redo button in this adapter, so no other pass number reaches
                                // the query from here.
                                getComsumegoldInfo4SelfRead(workPaperHeaderItem, 0);
                            }
                        });

                    } else if (redoTime == 1) {
                        int i = position;
                        myyue.zuoyekeshi.setText(mList.get(i).getLessonProgress());
                        String dueTimes = mList.get(i).getDueTimeInMin();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        Date date = null;
                        try {
                            date = simpleDateFormat.parse(dueTimes);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy.MM.dd");
                        String dueTime = simpleDateFormat1.format(date);
                        myyue.over_time.setText(dueTime);
                        myyue.item_type.setText("自读测评");
                        myyue.yue_btnstatu.setText("查看");
                        myyue.yue_txtstatu.setText("已完成");

                        // Captured at bind time, unlike the item read inside onClick. The score
                        // screen therefore opens for the homework this row showed when it was
                        // bound.
                        int homeworkId = mList.get(i).getHomeworkId();
                        //加按钮的事件
                        myyue.yue_btnstatu.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WorkPaperHeaderItem workPaperHeaderItem = mList.get(position);
                                SensorDataUtil.getInstance().sensortestStart("自读测评", workPaperHeaderItem.getTitle(), "查看", workPaperHeaderItem.getHomeworkId());
                                // The id from bind time and the constant 1 are passed to
                                // SelfReadScoreActivity.newInstance1 together with the context
                                // cast to Activity.
                                SelfReadScoreActivity.newInstance1((Activity) context, homeworkId, 1);
                            }
                        });
                    }

                } else if ("HomeworkTypeVoiceExpandRead".equals(otherType)) {
                    //扩读测评
                    if (redoTime == 0) {
                        // Expand-read evaluation. Start goes through getComsumegoldInfo4KuoRead,
                        // which takes no pass number, and view opens the story collection screen.
                        int i = position;
                        myyue.zuoyekeshi.setText(mList.get(i).getLessonProgress());
                        String dueTimes = mList.get(i).getDueTimeInMin();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        Date date = null;
                        try {
                            date = simpleDateFormat.parse(dueTimes);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy.MM.dd");
                        String dueTime = simpleDateFormat1.format(date);
                        myyue.over_time.setText(dueTime);
                        myyue.item_type.setText("扩读测评");
                        myyue.yue_btnstatu.setText("开始");
                        myyue.yue_txtstatu.setText("待完成");

                        //加按钮的事件
                        myyue.yue_btnstatu.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WorkPaperHeaderItem workPaperHeaderItem = mList.get(position);
                                SensorDataUtil.getInstance().sensortestStart("扩读测评", workPaperHeaderItem.getTitle(), "开始", workPaperHeaderItem.getHomeworkId());
                                // Unlike the self-read and voice queries, the expand-read query
                                // sends no redoTime field, so there is only one pass for this
                                // kind.
                                getComsumegoldInfo4KuoRead(workPaperHeaderItem);
                            }
                        });

                    } else if (redoTime == 1) {
                        int i = position;
                        myyue.zuoyekeshi.setText(mList.get(i).getLessonProgress());
                        String dueTimes = mList.get(i).getDueTimeInMin();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        Date date = null;
                        try {
                            date = simpleDateFormat.parse(dueTimes);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy.MM.dd");
                        String dueTime = simpleDateFormat1.format(date);
                        myyue.over_time.setText(dueTime);
                        myyue.item_type.setText("扩读测评");
                        myyue.yue_btnstatu.setText("查看");
                        myyue.yue_txtstatu.setText("已完成");

                        //加按钮的事件
                        myyue.yue_btnstatu.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WorkPaperHeaderItem item = mList.get(position);
                                SensorDataUtil.getInstance().sensortestStart("扩读测评", item.getTitle(), "查看", item.getHomeworkId());
                                // Uses the item read at click time, so the collection screen
                                // follows whatever the list holds at this position when the tap
                                // happens.
                                KuoStoryCollectActivity.newInstance1((Activity) context, item.getHomeworkId());
                            }
                        });
                    }

                } else if ("HomeworkTypeRecord".equals(otherType)) {//自读作业
                    // Self-read homework. The two redoTime cases only set texts. One handler that
                    // covers both states is attached after them.
                    if (redoTime == 0) {
                        int i = position;
                        myyue.zuoyekeshi.setText(mList.get(i).getLessonProgress());
                        String dueTimes = mList.get(i).getDueTimeInMin();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        Date date = null;
                        try {
                            date = simpleDateFormat.parse(dueTimes);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy.MM.dd");
                        String dueTime = simpleDateFormat1.format(date);
                        myyue.over_time.setText(dueTime);
                        myyue.item_type.setText("自读作业");
                        myyue.yue_btnstatu.setText("开始");
                        myyue.yue_txtstatu.setText("待完成");


                    } else if (redoTime == 1) {
                        int i = position;
                        myyue.zuoyekeshi.setText(mList.get(i).getLessonProgress());
                        String dueTimes = mList.get(i).getDueTimeInMin();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        Date date = null;
                        try {
                            date = simpleDateFormat.parse(dueTimes);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy.MM.dd");
                        String dueTime = simpleDateFormat1.format(date);
                        myyue.over_time.setText(dueTime);
                        myyue.item_type.setText("自读作业");
                        myyue.yue_btnstatu.setText("查看");
                        myyue.yue_txtstatu.setText("已完成");
                    }

                    // The id and title are captured once at bind time. redoTime is also captured,
                    // because it is effectively final, so the handler acts on the state the row
                    // showed when it was drawn.
                    final int homeworkId = mList.get(position).getHomeworkId();
                    final String title = mList.get(position).getTitle();
                    myyue.yue_btnstatu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            WorkPaperHeaderItem workPaperHeaderItem = mList.get(position);
                            // The click goes ahead only when Utils.isFastClick() returns true. A
                            // false result is logged and the tap is ignored, which filters
                            // repeated taps that would otherwise start two requests and two
                            // screens.
                            if (!Utils.isFastClick()) {
                                Log.e("1111", "double click");
                                return;
                            }
                            // Not done yet. With no jumpListener the check goes through
                            // GetziduIsAllowDoQuestion4Zidu, which opens NewZiduYuekeActivity
                            // itself. With a listener it goes through GetziduIsAllowDoQuestion,
                            // which hands NewZiduActivity to the listener. The oral branch further
                            // down pairs these two calls the other way round.
                            if (redoTime == 0) {
                                if (jumpListener == null) {
                                    Log.i("自读作业", "jumpListener是什么：" + String.valueOf(jumpListener));
                                    GetziduIsAllowDoQuestion4Zidu(homeworkId, title);
                                    SensorDataUtil.getInstance().sensortestStart("自读作业", workPaperHeaderItem.getTitle(), "开始", workPaperHeaderItem.getHomeworkId());
                                } else {
                                    GetziduIsAllowDoQuestion(homeworkId, title);
                                    SensorDataUtil.getInstance().sensortestStart("自读作业", workPaperHeaderItem.getTitle(), "详情", workPaperHeaderItem.getHomeworkId());
                                }
                            } else {
                                // Reached only when redoTime is not 0, so both ternaries below
                                // resolve to ZiduFushuRecordActivity.
                                if (jumpListener == null) {
                                    // The record screen gets the id and the same kind label in
                                    // both the "title" and the "type" extras.
                                    Intent intent = new Intent(context, redoTime == 0 ? NewZiduActivity.class : ZiduFushuRecordActivity.class);
                                    intent.putExtra("homeworkId", homeworkId);
                                    intent.putExtra("title", "自读作业");
                                    intent.putExtra("type", "自读作业");
                                    context.startActivity(intent);
                                } else {
                                    // The listener receives the target class, the id, the kind
                                    // label and the constant 2. What happens next is decided by
                                    // the listener's implementation.
                                    jumpListener.start(redoTime == 0 ? NewZiduYuekeActivity.class : ZiduFushuRecordActivity.class, homeworkId, "自读作业", 2);
                                }
                            }

                        }
                    });
                } else if ("HomeworkTypeRead".equals(otherType)) {//课外阅读测评
                    // No click listener is set for this type; the one a recycled holder had was
                    // cleared above.
                    if (redoTime == 0) {
                        // Course reading evaluation. Both states set texts only.
                        int i = position;
                        myyue.zuoyekeshi.setText(mList.get(i).getLessonProgress());
                        String dueTimes = mList.get(i).getDueTimeInMin();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        Date date = null;
                        try {
                            date = simpleDateFormat.parse(dueTimes);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy.MM.dd");
                        String dueTime = simpleDateFormat1.format(date);
                        myyue.over_time.setText(dueTime);
                        myyue.item_type.setText("课外阅读测评");
                        myyue.yue_btnstatu.setText("开始");
                        myyue.yue_txtstatu.setText("待完成");
                    } else if (redoTime == 1) {
                        int i = position;
                        myyue.zuoyekeshi.setText(mList.get(i).getLessonProgress());
                        String dueTimes = mList.get(i).getDueTimeInMin();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        Date date = null;
                        try {
                            date = simpleDateFormat.parse(dueTimes);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy.MM.dd");
                        String dueTime = simpleDateFormat1.format(date);
                        myyue.over_time.setText(dueTime);
                        myyue.item_type.setText("课外阅读测评");
                        myyue.yue_btnstatu.setText("查看");
                        myyue.yue_txtstatu.setText("已完成");

                    }
                } else if ("HomeworkTypeVoice".equals(otherType)) {//录音问题
                    // Voice question. Start asks the server through jumpVoiceQuestion before
                    // opening the work screen, and view opens the record screen directly.
                    if (redoTime == 0) {
                        int i = position;
                        myyue.zuoyekeshi.setText(mList.get(i).getLessonProgress());
                        String dueTimes = mList.get(i).getDueTimeInMin();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        Date date = null;
                        try {
                            date = simpleDateFormat.parse(dueTimes);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy.MM.dd");
                        String dueTime = simpleDateFormat1.format(date);
                        myyue.over_time.setText(dueTime);
                        myyue.item_type.setText("录音问题");
                        myyue.yue_btnstatu.setText("开始");
                        myyue.yue_txtstatu.setText("待完成");

                        myyue.yue_btnstatu.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WorkPaperHeaderItem workPaperHeaderItem = mList.get(position);
                                SensorDataUtil.getInstance().sensortestStart("录音问题", workPaperHeaderItem.getTitle(), "开始", workPaperHeaderItem.getHomeworkId());
                                // The id and title are read from the list at click time and passed
                                // on. jumpVoiceQuestion does not consult jumpListener.
                                int homeworkId = mList.get(position).getHomeworkId();
                                String title = mList.get(position).getTitle();
                                jumpVoiceQuestion(homeworkId, title);

                            }
                        });

                    } else if (redoTime == 1) {
                        int i = position;
                        myyue.zuoyekeshi.setText(mList.get(i).getLessonProgress());
                        String dueTimes = mList.get(i).getDueTimeInMin();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        Date date = null;
                        try {
                            date = simpleDateFormat.parse(dueTimes);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy.MM.dd");
                        String dueTime = simpleDateFormat1.format(date);
                        myyue.over_time.setText(dueTime);
                        myyue.item_type.setText("录音问题");
                        myyue.yue_btnstatu.setText("查看");
                        myyue.yue_txtstatu.setText("已完成");

                        myyue.yue_btnstatu.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Repeated taps on the view button are filtered the same way as
                                // the self-read handler above.
                                if (!Utils.isFastClick()) {
                                    Log.e("1111", "double click");
                                    return;
                                }
                                WorkPaperHeaderItem workPaperHeaderItem = mList.get(position);
                                int homeworkId = mList.get(position).getHomeworkId();
                                // The record screen gets the id and the kind label in "title". No
                                // pass number is sent.
                                Intent intent = new Intent(context, ZiduFushuRecordActivity.class);
                                intent.putExtra("homeworkId", homeworkId);
                                intent.putExtra("title", "录音问题");
                                context.startActivity(intent);
                                SensorDataUtil.getInstance().sensortestStart("录音问题", workPaperHeaderItem.getTitle(), "查看", workPaperHeaderItem.getHomeworkId());
                            }
                        });
                    }


                } else if ("HomeworkTypeReview".equals(otherType)) {//复习作业
                    // Review homework has no state split. The status text is hidden, the button
                    // reads "view", and its handler is attached by the shared block after the kind
                    // chain.
                    int i = position;
                    myyue.zuoyekeshi.setText(mList.get(i).getLessonProgress());
                    String dueTimes = mList.get(i).getDueTimeInMin();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    Date date = null;
                    try {
                        date = simpleDateFormat.parse(dueTimes);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy.MM.dd");
                    String dueTime = simpleDateFormat1.format(date);
                    myyue.over_time.setText(dueTime);
                    myyue.item_type.setText("复习作业");
                    myyue.yue_btnstatu.setText("查看");
                    myyue.yue_txtstatu.setVisibility(View.GONE);
                } else if ("HomeworkTypeCorrect".equals(otherType)) {//答案更正
                    int i = position;
                    myyue.zuoyekeshi.setText(mList.get(i).getLessonProgress());
                    String dueTimes = mList.get(i).getDueTimeInMin();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    Date date = null;
                    try {
                        date = simpleDateFormat.parse(dueTimes);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy.MM.dd");
                    String dueTime = simpleDateFormat1.format(date);
                    myyue.over_time.setText(dueTime);
                    myyue.item_type.setText("答案更正");
                    myyue.yue_btnstatu.setText("查看");
                    myyue.yue_txtstatu.setVisibility(View.GONE);
                } else if ("HomeworkTypePreview".equals(otherType)) {//预习作业
                    int i = position;
                    myyue.zuoyekeshi.setText(mList.get(i).getLessonProgress());
                    String dueTimes = mList.get(i).getDueTimeInMin();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    Date date = null;
                    try {
                        date = simpleDateFormat.parse(dueTimes);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy.MM.dd");
                    String dueTime = simpleDateFormat1.format(date);
                    myyue.over_time.setText(dueTime);
                    myyue.item_type.setText("预习作业");
                    myyue.yue_btnstatu.setText("查看");
                    myyue.yue_txtstatu.setVisibility(View.GONE);

                } else if ("HomeworkTypeRepeat".equals(otherType)) {//复述作业
                    int i = position;
                    myyue.zuoyekeshi.setText(mList.get(i).getLessonProgress());
                    String dueTimes = mList.get(i).getDueTimeInMin();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    Date date = null;
                    try {
                        date = simpleDateFormat.parse(dueTimes);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy.MM.dd");
                    final String dueTime = simpleDateFormat1.format(date);
                    myyue.over_time.setText(dueTime);

                    // Not done yet. The start handler asks the server through jumpFushuHomework.
                    if (redoTime == 0) {
                        myyue.item_type.setText("复述作业");
                        myyue.yue_btnstatu.setText("开始");
                        myyue.yue_txtstatu.setText("待完成");
                        myyue.yue_btnstatu.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!Utils.isFastClick()) {
                                    Log.e("1111", "double click");
                                    return;
                                }
                                WorkPaperHeaderItem workPaperHeaderItem = mList.get(position);
                                SensorDataUtil.getInstance().sensortestStart("复述作业", workPaperHeaderItem.getTitle(), "开始", workPaperHeaderItem.getHomeworkId());
                                // The second argument of jumpFushuHomework is the lessonProgress
                                // text, not a time. It is only scanned for a fixed substring that
                                // sets the isgangao extra. Appending "" turns a null
                                // lessonProgress into the text "null", so that contains can still
                                // be called on it.
                                String title = mList.get(position).getTitle();
                                String dueTime1 = mList.get(position).getLessonProgress();
                                jumpFushuHomework(mList.get(position).getHomeworkId(), dueTime1 + "", title);
                            }
                        });
                    } else if (redoTime == 1) {
                        myyue.item_type.setText("复述作业");
                        myyue.yue_btnstatu.setText("查看");
                        myyue.yue_txtstatu.setText("已完成");

                        // Both values are captured at bind time. They supply the id to the record
                        // screen and the title to the analytics event when the button is clicked.
                        final WorkPaperHeaderItem workPaperHeaderItem = mList.get(position);
                        final int homeworkId = mList.get(position).getHomeworkId();
                        myyue.yue_btnstatu.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!Utils.isFastClick()) {
                                    Log.e("1111", "double click");
                                    return;
                                }
                                Intent intent = new Intent(context, ZiduFushuRecordActivity.class);
                                intent.putExtra("title", "复述作业");
                                intent.putExtra("homeworkId", homeworkId);
                                context.startActivity(intent);
                                SensorDataUtil.getInstance().sensortestStart("复述作业", workPaperHeaderItem.getTitle(), "查看", workPaperHeaderItem.getHomeworkId());
                            }
                        });
                    }
                }

                //复习作业、答案更正、预习作业点击查看作业要求
                if ("HomeworkTypePreview".equals(otherType) || "HomeworkTypeCorrect".equals(otherType) || "HomeworkTypeReview".equals(otherType)) {
                    // Runs after the kind chain, so it replaces any handler for review, correction
                    // and preview. Each of these opens the requirement screen with the item's
                    // content text and title, both read at click time.
                    myyue.yue_btnstatu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WorkPaperHeaderItem workPaperHeaderItem = mList.get(position);
                            // The analytics action is the label currently shown in item_type,
                            // which is one of the three kind labels set above.
                            String toString = myyue.item_type.getText().toString();
                            String title = mList.get(position).getTitle();
                            SensorDataUtil.getInstance().sensortestStart("三种作业", workPaperHeaderItem.getTitle(), toString, workPaperHeaderItem.getHomeworkId());

                            Intent intent = new Intent(context, HomeWorkRequireActivity.class);
                            intent.putExtra("content", mList.get(position).getContent());
                            intent.putExtra("title", title);
                            context.startActivity(intent);
                        }
                    });
                }
                break;
            }
            // Oral rows work like the other layout. The difference is that the two-pass
            // evaluations add a middle state, in which again and look replace the main button.
            case CEPING: {
                String otherType1 = mList.get(position).getOtherType();
                Myyu myyu = (Myyu) holder;
                int redoTime = mList.get(position).getRedoTime();

                //复用的条目先恢复默认显示状态
                myyu.yu_txtstatu.setVisibility(View.VISIBLE);
                myyu.again.setVisibility(View.GONE);
                myyu.look.setVisibility(View.GONE);
                myyu.yu_btnstatu.setVisibility(View.VISIBLE);

                // Voice evaluation. redoTime 0 starts, 1 shows again and look, and 2 shows the
                // final report. The gold query receives 0 for the first pass and 1 for the redo.
                if ("HomeworkTypeVoiceEvaluationShort".equals(otherType1)) {
                    //语音测评
                    if (redoTime == 0) {
                        int i = position;
                        myyu.zuoyekeshi.setText(mList.get(i).getLessonProgress());
                        String dueTimes = mList.get(i).getDueTimeInMin();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        Date date = null;
                        try {
                            date = simpleDateFormat.parse(dueTimes);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy.MM.dd");

                        String dueTime = simpleDateFormat1.format(date);
                        myyu.over_time.setText(dueTime);
                        myyu.item_type.setText("语音测评");
                        myyu.yu_txtstatu.setText("待完成");
                        myyu.yu_btnstatu.setText("开始");
                        // The null check stops the query when the list slot holds no item.
                        myyu.yu_btnstatu.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WorkPaperHeaderItem workPaperHeaderItem = mList.get(position);
                                if (workPaperHeaderItem == null) {
                                    return;
                                }
                                getComsumegoldInfo4Voice(workPaperHeaderItem, 0);
                                SensorDataUtil.getInstance().sensortestStart("语音测评", workPaperHeaderItem.getTitle(), "开始", workPaperHeaderItem.getHomeworkId());
                            }
                        });
                    } else if (redoTime == 1) {
                        int i = position;
                        myyu.zuoyekeshi.setText(mList.get(i).getLessonProgress());
                        String dueTimes = mList.get(i).getDueTimeInMin();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        Date date = null;
                        try {
                            date = simpleDateFormat.parse(dueTimes);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy.MM.dd");
                        String dueTime = simpleDateFormat1.format(date);
                        myyu.over_time.setText(dueTime);
                        myyu.item_type.setText("语音测评");

                        // After one pass the single button is swapped for two buttons: again
                        // starts pass 1, and look opens the first report.
                        myyu.yu_txtstatu.setText("已完成1遍");
                        myyu.yu_btnstatu.setVisibility(View.GONE);
                        myyu.again.setVisibility(View.VISIBLE);
                        myyu.look.setVisibility(View.VISIBLE);
                        // Captured at bind time. Both handlers below close over it, so they act on
                        // this item even if the list changes before the tap.
                        WorkPaperHeaderItem workPaperHeaderItem = mList.get(position);
                        myyu.again.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int _newHomeworkId = workPaperHeaderItem.getHomeworkId();
                                if (workPaperHeaderItem == null) {
                                    return;
                                }
                                // Sends pass 1, so the server returns the gold and progress state
                                // of the second attempt.
                                getComsumegoldInfo4Voice(workPaperHeaderItem, 1);
                                SensorDataUtil.getInstance().sensortestStart("语音测评", workPaperHeaderItem.getTitle(), "重做", workPaperHeaderItem.getHomeworkId());
                            }
                        });
                        myyu.look.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int homeworkId = mList.get(position).getHomeworkId();
                                // Records a submit-result analytics event with the pass label "1"
                                // before the report opens.
                                SensorDataUtil.getInstance().sensorsubmitTestResult("语音测评", homeworkId, "" + 1);

                                // The report screen receives the id, the pass number and
                                // showButton set to true.
                                Intent intent = new Intent(context, VoiceReportActivity.class);
                                intent.putExtra("homeworkId", homeworkId);
                                intent.putExtra("redoTime", 1);
                                intent.putExtra("showButton", true);
                                context.startActivity(intent);
                                SensorDataUtil.getInstance().sensortestStart("语音测评", workPaperHeaderItem.getTitle(), "做了一遍查看详情", workPaperHeaderItem.getHomeworkId());

                            }
                        });
                    } else if (redoTime == 2) {
                        int i = position;
                        myyu.zuoyekeshi.setText(mList.get(i).getLessonProgress());
                        String dueTimes = mList.get(i).getDueTimeInMin();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        Date date = null;
                        try {
                            date = simpleDateFormat.parse(dueTimes);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy.MM.dd");
                        String dueTime = simpleDateFormat1.format(date);
                        myyu.over_time.setText(dueTime);
                        myyu.item_type.setText("语音测评");

                        myyu.yu_btnstatu.setText("查看");
                        myyu.yu_txtstatu.setText("已完成");

                        homeworkId_gold = mList.get(i).getHomeworkId();
                        myyu.yu_btnstatu.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WorkPaperHeaderItem workPaperHeaderItem = mList.get(position);
                                // In the finished state the report opens for pass 2, with the id
                                // read at click time.
                                Intent intent = new Intent(context, VoiceReportActivity.class);
                                intent.putExtra("homeworkId", workPaperHeaderItem.getHomeworkId());
                                intent.putExtra("redoTime", 2);
                                intent.putExtra("showButton", true);
                                context.startActivity(intent);
                                SensorDataUtil.getInstance().sensortestStart("语音测评", workPaperHeaderItem.getTitle(), "详情", workPaperHeaderItem.getHomeworkId());

                            }
                        });
                    }
                } else if ("HomeworkTypeVoiceShort".equals(otherType1)) {
                    //在线测评
                    if (redoTime == 0) {
                        // Online evaluation. Start and redo go through CheckPayGold, and viewing
                        // goes through YukeHomeworkRecord.
                        int i = position;
                        myyu.zuoyekeshi.setText(mList.get(i).getLessonProgress());
                        String dueTimes = mList.get(i).getDueTimeInMin();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        Date date = null;
                        try {
                            date = simpleDateFormat.parse(dueTimes);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy.MM.dd");
                        String dueTime = simpleDateFormat1.format(date);
                        myyu.over_time.setText(dueTime);
                        myyu.item_type.setText("在线测评");
                        myyu.yu_txtstatu.setText("待完成");
                        myyu.yu_btnstatu.setText("开始");

                        homeworkId_gold = mList.get(i).getHomeworkId();

                        myyu.yu_btnstatu.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WorkPaperHeaderItem workPaperHeaderItem = mList.get(position);
                                if (workPaperHeaderItem == null) {
                                    return;
                                }
                                // CheckPayGold receives the item, pass 0 and the id taken from the
                                // same item.
                                CheckPayGold(workPaperHeaderItem, 0, workPaperHeaderItem.getHomeworkId());
                                SensorDataUtil.getInstance().sensortestStart("在线测评", workPaperHeaderItem.getTitle(), "开始", workPaperHeaderItem.getHomeworkId());
                            }
                        });

                    } else if (redoTime == 1) {
                        //做完了一遍
                        int i = position;
                        myyu.zuoyekeshi.setText(mList.get(i).getLessonProgress());
                        String dueTimes = mList.get(i).getDueTimeInMin();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        Date date = null;
                        try {
                            date = simpleDateFormat.parse(dueTimes);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy.MM.dd");
                        String dueTime = simpleDateFormat1.format(date);
                        myyu.over_time.setText(dueTime);
                        myyu.item_type.setText("在线测评");
                        myyu.yu_txtstatu.setText("已完成1遍");

                        // Same swap as the voice evaluation: again sends pass 1 to CheckPayGold,
                        // and look opens the record for pass 1.
                        myyu.yu_btnstatu.setVisibility(View.GONE);
                        myyu.again.setVisibility(View.VISIBLE);
                        myyu.look.setVisibility(View.VISIBLE);

                        homeworkId_gold = mList.get(i).getHomeworkId();
                        WorkPaperHeaderItem workPaperHeaderItem = mList.get(position);
                        myyu.again.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (workPaperHeaderItem == null) {
                                    return;
                                }
                                CheckPayGold(workPaperHeaderItem, 1, workPaperHeaderItem.getHomeworkId());
                                SensorDataUtil.getInstance().sensortestStart("在线测评", workPaperHeaderItem.getTitle(), "重做", workPaperHeaderItem.getHomeworkId());
                            }
                        });
                        myyu.look.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The record screen gets the id from the captured item, pass 1 and
                                // showButton set to true.
                                Intent intent = new Intent(context, YukeHomeworkRecord.class);
                                intent.putExtra("homeworkId", workPaperHeaderItem.getHomeworkId());
                                intent.putExtra("redoTime", 1);
                                intent.putExtra("showButton", true);
                                context.startActivity(intent);

                                SensorDataUtil.getInstance().sensortestStart("在线测评", workPaperHeaderItem.getTitle(), "做了一遍查看详情", workPaperHeaderItem.getHomeworkId());
                            }
                        });
                    } else if (redoTime == 2) {
                        int i = position;
                        myyu.zuoyekeshi.setText(mList.get(i).getLessonProgress());
                        String dueTimes = mList.get(i).getDueTimeInMin();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        Date date = null;
                        try {
                            date = simpleDateFormat.parse(dueTimes);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy.MM.dd");
                        String dueTime = simpleDateFormat1.format(date);
                        myyu.over_time.setText(dueTime);
                        myyu.item_type.setText("在线测评");

                        myyu.yu_btnstatu.setText("查看");
                        myyu.yu_txtstatu.setText("已完成");


                        WorkPaperHeaderItem workPaperHeaderItem = mList.get(position);
                        homeworkId_gold = mList.get(i).getHomeworkId();
                        myyu.yu_btnstatu.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Pass 2 here, matching the finished state of the row.
                                Intent intent = new Intent(context, YukeHomeworkRecord.class);
                                intent.putExtra("homeworkId", workPaperHeaderItem.getHomeworkId());
                                intent.putExtra("redoTime", 2);
                                intent.putExtra("showButton", true);
                                context.startActivity(intent);

                                SensorDataUtil.getInstance().sensortestStart("在线测评", workPaperHeaderItem.getTitle(), "详情", workPaperHeaderItem.getHomeworkId());
                            }
                        });
                    }

                } else if ("HomeworkTypeRepeat".equals(otherType1)) {
                    //复述作业redoTime =0  还没做 1：做了
                    if (redoTime == 0) {
                        // Retell in the oral layout. Start goes through jumpFushuHomework, and
                        // view opens the record screen.
                        int i = position;
                        myyu.zuoyekeshi.setText(mList.get(i).getLessonProgress());
                        String dueTimes = mList.get(i).getDueTimeInMin();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        Date date = null;
                        try {
                            date = simpleDateFormat.parse(dueTimes);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy.MM.dd");
                        String dueTime = simpleDateFormat1.format(date);
                        myyu.over_time.setText(dueTime);
                        myyu.item_type.setText("复述作业");
                        myyu.yu_btnstatu.setText("开始");
                        myyu.yu_txtstatu.setText("待完成");

                        myyu.yu_btnstatu.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WorkPaperHeaderItem workPaperHeaderItem = mList.get(position);
                                if (!Utils.isFastClick()) {
                                    Log.e("1111", "double click");
                                    return;
                                }

                                // Same argument order as in the other layout: the lessonProgress
                                // text goes where jumpFushuHomework looks for its marker
                                // substring.
                                int homeworkId = mList.get(position).getHomeworkId();
                                String title = mList.get(position).getTitle();
                                String dueTime = mList.get(position).getLessonProgress();
                                jumpFushuHomework(homeworkId, dueTime + "", title);
                                SensorDataUtil.getInstance().sensortestStart("复述作业", workPaperHeaderItem.getTitle(), "开始", workPaperHeaderItem.getHomeworkId());
                            }
                        });
                    } else if (redoTime == 1) {
                        int i = position;
                        myyu.zuoyekeshi.setText(mList.get(i).getLessonProgress());
                        String dueTimes = mList.get(i).getDueTimeInMin();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        Date date = null;
                        try {
                            date = simpleDateFormat.parse(dueTimes);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy.MM.dd");
                        String dueTime = simpleDateFormat1.format(date);
                        myyu.over_time.setText(dueTime);
                        myyu.item_type.setText("复述作业");
                        myyu.yu_btnstatu.setText("查看");
                        myyu.yu_txtstatu.setText("已完成");

                        myyu.yu_btnstatu.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!Utils.isFastClick()) {
                                    Log.e("1111", "double click");
                                    return;
                                }
                                WorkPaperHeaderItem workPaperHeaderItem = mList.get(position);
                                int homeworkId = mList.get(position).getHomeworkId();
                                // The record screen receives the kind label and the id only.
                                Intent intent = new Intent(context, ZiduFushuRecordActivity.class);
                                intent.putExtra("title", "复述作业");
                                intent.putExtra("homeworkId", homeworkId);

                                context.startActivity(intent);
                                SensorDataUtil.getInstance().sensortestStart("复述作业", workPaperHeaderItem.getTitle(), "详情", workPaperHeaderItem.getHomeworkId());
                            }
                        });

                    }

                } else if ("HomeworkTypeReview".equals(otherType1)) {
                    //复习作业
                    if (redoTime == 0) {
                        // Review in the oral layout handles only redoTime 0.
                        int i = position;
                        myyu.zuoyekeshi.setText(mList.get(i).getLessonProgress());
                        String dueTimes = mList.get(i).getDueTimeInMin();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        Date date = null;
                        try {
                            date = simpleDateFormat.parse(dueTimes);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy.MM.dd");
                        String dueTime = simpleDateFormat1.format(date);
                        myyu.over_time.setText(dueTime);
                        myyu.item_type.setText("复习作业");
                        myyu.yu_btnstatu.setText("查看");
                        myyu.yu_txtstatu.setVisibility(View.GONE);
                        // content is captured at bind time. The correction and preview handlers
                        // below read it at click time instead.
                        final String content = mList.get(i).getContent();
                        myyu.yu_btnstatu.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WorkPaperHeaderItem workPaperHeaderItem = mList.get(position);

                                String title = mList.get(position).getTitle();
                                Intent intent = new Intent(context, HomeWorkRequireActivity.class);
                                intent.putExtra("content", content);
                                intent.putExtra("title", title);
                                context.startActivity(intent);

                                SensorDataUtil.getInstance().sensortestStart("复习作业", workPaperHeaderItem.getTitle(), "详情", workPaperHeaderItem.getHomeworkId());
                            }
                        });

                    }

                } else if ("HomeworkTypeCorrect".equals(otherType1)) {
                    //答案更正
                    int i = position;
                    // Answer correction in this layout ignores redoTime and opens the requirement
                    // screen with values read at click time.
                    myyu.zuoyekeshi.setText(mList.get(i).getLessonProgress());
                    String dueTimes = mList.get(i).getDueTimeInMin();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    Date date = null;
                    try {
                        date = simpleDateFormat.parse(dueTimes);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy.MM.dd");
                    String dueTime = simpleDateFormat1.format(date);
                    myyu.over_time.setText(dueTime);
                    myyu.item_type.setText("答案更正");
                    myyu.yu_btnstatu.setText("查看");
                    myyu.yu_txtstatu.setVisibility(View.GONE);

                    myyu.yu_btnstatu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WorkPaperHeaderItem workPaperHeaderItem = mList.get(position);

                            String content = mList.get(position).getContent();
                            String title = mList.get(position).getTitle();
                            Intent intent = new Intent(context, HomeWorkRequireActivity.class);
                            intent.putExtra("content", content);
                            intent.putExtra("title", title);
                            context.startActivity(intent);

                            SensorDataUtil.getInstance().sensortestStart("答案更正", workPaperHeaderItem.getTitle(), "详情", workPaperHeaderItem.getHomeworkId());

                        }
                    });

                } else if ("HomeworkTypePreview".equals(otherType1)) {
                    //预习作业
                    int i = position;
                    // Preview in this layout also ignores redoTime and uses the same requirement
                    // screen as correction.
                    myyu.zuoyekeshi.setText(mList.get(i).getLessonProgress());
                    String dueTimes = mList.get(i).getDueTimeInMin();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    Date date = null;
                    try {
                        date = simpleDateFormat.parse(dueTimes);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy.MM.dd");
                    String dueTime = simpleDateFormat1.format(date);
                    myyu.over_time.setText(dueTime);
                    myyu.item_type.setText("预习作业");
                    myyu.yu_btnstatu.setText("查看");
                    myyu.yu_txtstatu.setVisibility(View.GONE);

                    myyu.yu_btnstatu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WorkPaperHeaderItem workPaperHeaderItem = mList.get(position);

                            String content = mList.get(position).getContent();
                            String title = mList.get(position).getTitle();
                            Intent intent = new Intent(context, HomeWorkRequireActivity.class);
                            intent.putExtra("content", content);
                            intent.putExtra("title", title);
                            context.startActivity(intent);
                            SensorDataUtil.getInstance().sensortestStart("预习作业", workPaperHeaderItem.getTitle(), "详情", workPaperHeaderItem.getHomeworkId());
                        }
                    });
                } else if ("HomeworkTypeVoice".equals(otherType1)) {//录音问题
                    // Voice question in the oral layout, with the same targets as in the other
                    // layout.
                    if (redoTime == 0) {
                        int i = position;
                        myyu.zuoyekeshi.setText(mList.get(i).getLessonProgress());
                        String dueTimes = mList.get(i).getDueTimeInMin();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        Date date = null;
                        try {
                            date = simpleDateFormat.parse(dueTimes);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy.MM.dd");
                        String dueTime = simpleDateFormat1.format(date);
                        myyu.over_time.setText(dueTime);
                        myyu.item_type.setText("录音问题");
                        myyu.yu_btnstatu.setText("开始");
                        myyu.yu_txtstatu.setText("待完成");

                        myyu.yu_btnstatu.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WorkPaperHeaderItem workPaperHeaderItem = mList.get(position);
                                int homeworkId = mList.get(position).getHomeworkId();
                                String title = mList.get(position).getTitle();
                                // Reads the id and title at click time and leaves the permission
                                // check and the screen launch to jumpVoiceQuestion.
                                jumpVoiceQuestion(homeworkId, title);
                                SensorDataUtil.getInstance().sensortestStart("录音问题", workPaperHeaderItem.getTitle(), "开始", workPaperHeaderItem.getHomeworkId());
                            }
                        });

                    } else if (redoTime == 1) {
                        int i = position;
                        myyu.zuoyekeshi.setText(mList.get(i).getLessonProgress());
                        String dueTimes = mList.get(i).getDueTimeInMin();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        Date date = null;
                        try {
                            date = simpleDateFormat.parse(dueTimes);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy.MM.dd");
                        String dueTime = simpleDateFormat1.format(date);
                        myyu.over_time.setText(dueTime);
                        myyu.item_type.setText("录音问题");
                        myyu.yu_btnstatu.setText("查看");
                        myyu.yu_txtstatu.setText("已完成");

                        myyu.yu_btnstatu.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!Utils.isFastClick()) {
                                    Log.e("1111", "double click");
                                    return;
                                }
                                WorkPaperHeaderItem workPaperHeaderItem = mList.get(position);
                                int homeworkId = mList.get(position).getHomeworkId();
                                Intent intent = new Intent(context, ZiduFushuRecordActivity.class);
                                intent.putExtra("homeworkId", homeworkId);
                                intent.putExtra("title", "录音问题");
                                context.startActivity(intent);
                                SensorDataUtil.getInstance().sensortestStart("录音问题", workPaperHeaderItem.getTitle(), "开始", workPaperHeaderItem.getHomeworkId());
                            }
                        });
                    }
                } else if ("HomeworkTypeRecord".equals(otherType1)) {//自读作业
                    // Self-read homework in the oral layout. Only texts are set here; the handler
                    // is attached in the block after the chain.
                    if (redoTime == 0) {
                        int i = position;
                        myyu.zuoyekeshi.setText(mList.get(i).getLessonProgress());
                        String dueTimes = mList.get(i).getDueTimeInMin();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        Date date = null;
                        try {
                            date = simpleDateFormat.parse(dueTimes);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy.MM.dd");
                        String dueTime = simpleDateFormat1.format(date);
                        myyu.over_time.setText(dueTime);
                        myyu.item_type.setText("自读作业");
                        myyu.yu_btnstatu.setText("开始");
                        myyu.yu_txtstatu.setText("待完成");
                    } else if (redoTime == 1) {
                        int i = position;
                        myyu.zuoyekeshi.setText(mList.get(i).getLessonProgress());
                        String dueTimes = mList.get(i).getDueTimeInMin();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        Date date = null;
                        try {
                            date = simpleDateFormat.parse(dueTimes);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy.MM.dd");
                        String dueTime = simpleDateFormat1.format(date);
                        myyu.over_time.setText(dueTime);
                        myyu.item_type.setText("自读作业");
                        myyu.yu_btnstatu.setText("查看");
                        myyu.yu_txtstatu.setText("已完成");

                    }
                }

                // Attached after the chain, so the handler is set for any redoTime value.
                // redoTime1, the id and the title are captured at bind time.
                if (otherType1.equals("HomeworkTypeRecord")) {
                    final int homeworkId = mList.get(position).getHomeworkId();
                    final int redoTime1 = mList.get(position).getRedoTime();
                    final String title = mList.get(position).getTitle();
                    myyu.yu_btnstatu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (!Utils.isFastClick()) {
                                Log.e("1111", "double click");
                                return;
                            }
                            // Not done yet. The pairing here is the reverse of the other layout.
                            // Without jumpListener, GetziduIsAllowDoQuestion runs and, finding the
                            // listener null, starts NewZiduActivity itself. With a listener,
                            // GetziduIsAllowDoQuestion4Zidu runs and starts NewZiduYuekeActivity
                            // directly.
                            if (redoTime1 == 0) {
                                if (jumpListener == null) {
                                    GetziduIsAllowDoQuestion(homeworkId, title);
                                } else {
                                    GetziduIsAllowDoQuestion4Zidu(homeworkId, title);
                                }
                                WorkPaperHeaderItem workPaperHeaderItem = mList.get(position);
                                SensorDataUtil.getInstance().sensortestStart("自读作业", workPaperHeaderItem.getTitle(), "开始", workPaperHeaderItem.getHomeworkId());
                            } else {
                                if (jumpListener == null) {
                                    WorkPaperHeaderItem workPaperHeaderItem = mList.get(position);
                                    // redoTime1 is not 0 in this branch, so the ternary opens
                                    // ZiduFushuRecordActivity.
                                    Intent intent = new Intent(context, redoTime1 == 0 ? NewZiduActivity.class : ZiduFushuRecordActivity.class);
                                    intent.putExtra("homeworkId", homeworkId);
                                    intent.putExtra("title", "自读作业");
                                    intent.putExtra("type", "自读作业");
                                    context.startActivity(intent);

                                    // After the screen starts, the analytics event is sent and a
                                    // slide animation is applied. overridePendingTransition has to
                                    // follow startActivity to affect this transition.
                                    SensorDataUtil.getInstance().sensortestStart("自读作业", workPaperHeaderItem.getTitle(), "详情", workPaperHeaderItem.getHomeworkId());
                                    ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                } else {
                                    jumpListener.start(redoTime1 == 0 ? NewZiduYuekeActivity.class : ZiduFushuRecordActivity.class, homeworkId, "自读作业", 2);
                                }

                            }
                        }
                    });
                }

                break;
            }
        }
    }

    /**
     * Expand-read start. It posts the user, token and homework id to QUERYGOLD_KUOREAD and maps
     * the reply onto KuoReadGoldStatus. If gold is paid, stage 3 submits everything. Otherwise the
     * saved answer progress is restored and local resources are checked, leading either to a
     * download screen or to MainActivity's resume step. If gold is unpaid, the detail screen
     * opens.
     */
    private void getComsumegoldInfo4KuoRead(final WorkPaperHeaderItem workPaperHeaderItem) {
        try {
            // A dialog that is already showing from an earlier request is reused rather than
            // stacked. Otherwise a new one is created that cannot be cancelled by touch or back.
            // Failures while showing it are only printed, and the request still goes out.
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("正在获取评测信息，请稍后...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Endpoint constant from HttpUtil. The form fields are collected in the map that is posted
        // with it.
        RequestParams requestParams = new RequestParams(HttpUtil.QUERYGOLD_KUOREAD);
        HashMap<String, Object> map = new HashMap<>();
        // Credentials come from the login preferences. Missing keys give empty strings, and the
        // request is still sent with them.
        String userId = SharedPreferencesUtil.getLoginPreference(context).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(context).getString("token", "");
        map.put("userId", userId);
        map.put("token", token);
        map.put("homeworkId", String.valueOf(workPaperHeaderItem.getHomeworkId()));
        // Final copy of the id for the callback. It is used for the submit call, the DAO lookup
        // and the download screen.
        final int _newHomeworkId = workPaperHeaderItem.getHomeworkId();
        HttpUtil.getInstance().post(context, requestParams, map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("kuodu", "onSuccess: " + result);
                // fastjson maps the whole response onto KuoReadGoldStatus. The header status is
                // checked before the body is read.
                KuoReadGoldStatus goldStatus = JSON.parseObject(result, KuoReadGoldStatus.class);
                if (goldStatus.getHeader().getStatus() != 0) {
                    int status = goldStatus.getHeader().getStatus();
                    String detail = goldStatus.getHeader().getDetail();
                    // A non-zero status is passed to CommonUtil.dealStatusCode together with the
                    // server's detail text, and the flow stops there.
                    CommonUtil.dealStatusCode((Activity) context, status, "" + detail);
                    return;
                }
                boolean goldStatus1 = goldStatus.getBody().isGoldStatus();//true 交了金豆，不让进cep页面   false 没有交下面进cep页面
                // The stage value. Below, 3 means ready to submit, and 0 to 2 mean the test can be
                // resumed once resources are ready.
                int actionStatus = goldStatus.getBody().getActionStatus();


                    /*
     * 检查本地是否已经下载过资源。。。如果是交了金豆了的但是没下载过资源
     * 因为下载页面有可能会中途返回。所以这里需要再次判断一下本地是否下载过资源
     * */
                activity.CheckResource4KuoRead(workPaperHeaderItem.getHomeworkId());
                // actionStatus is stored under KuoRead_GoldactionStatus before the paid check, so
                // it is written whether or not gold was paid.
                SharedPreferencesUtil.putKuoReadProgressPreference(context, "KuoRead_GoldactionStatus", actionStatus).commit();
                if (goldStatus1) {
                    // Stage 3 goes straight to the submit-all request and skips the progress
                    // restore and the resource check.
                    if (actionStatus == 3) {
                        SubmitAllKuoHomework(_newHomeworkId);
                        return;
                    }
                    // The answer-progress fields are read from the body's getSelfReadingAnswer()
                    // object, so a paid response is expected to carry that object.
                    String storyNo = goldStatus.getBody().getSelfReadingAnswer().getStoryNo();
                    int questionId = goldStatus.getBody().getSelfReadingAnswer().getQuestionId();
                    int answerTime = goldStatus.getBody().getSelfReadingAnswer().getAnswerTime();
                    String questionNo = goldStatus.getBody().getSelfReadingAnswer().getQuestionNo();
                    int score = goldStatus.getBody().getSelfReadingAnswer().getScore();
                    String scoreLevel = goldStatus.getBody().getSelfReadingAnswer().getScoreLevel();
                    String subString = ("http://" + goldStatus.getBody().getSelfReadingAnswer().getAnswerAudioUrl() + ".mp3").replaceAll(":8002", "");
                    boolean isFinish = goldStatus.getBody().getSelfReadingAnswer().isFinish();
                    // The boolean finish flag is stored as 1 or 0.
                    int finish = isFinish ? 1 : 0;
                    scoreLevel = goldStatus.getBody().getSelfReadingAnswer().getScoreLevel();
                    Log.i("kuodu", "onSuccess: 初始化数据score" + score + "scoreLevel" + scoreLevel);
                    //把等级保存到本地
                    SharedPreferences scorePreferences = context.getSharedPreferences("kuodscore", Context.MODE_PRIVATE);
                    // The level is also written to a separate preferences file, kuodscore, in
                    // addition to the progress values handed to PutKuoReadSp2.
                    SharedPreferences.Editor edit = scorePreferences.edit();
                    edit.putString("scoreLevel", scoreLevel);
                    edit.commit();
                    // Hands the restored progress to MainActivity in this order: story, question
                    // id, answer time, question number, stage, finish flag, score and level.
                    activity.PutKuoReadSp2(storyNo, questionId, answerTime, questionNo, actionStatus, finish, score, scoreLevel);
                    SharedPreferencesUtil.putKuoReadProgressPreference(context, "KuoRead_answerAudioUrl", subString).commit();

                    //如果已经下载过资源了就不用再次下载了
                    KuoTestDao testDao = new KuoTestDao();
                /*
                * 注意是进入题目时需要是否需要下载或删除资源文件
                * */

                    kuotest_info testinfo = null;
                    // Only the first row for this homework is used. A query exception is printed
                    // and shown as a toast, and it leaves testinfo null, which leads to the
                    // download screen.
                    try {
                        ArrayList<kuotest_info> tests = testDao.queryTests("" + _newHomeworkId);
                        if (tests.size() > 0) {
                            testinfo = tests.get(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        IToast.showCenter(context, e.getMessage());
                    }
                    // The DAO is closed before branching, so it is released on every path that
                    // follows.
                    testDao.close();
                    if (testinfo == null) {
                        //未下载过资源数据库没有任何关于该ID的数据，那就重新下载
                        DownLoadKuoReadSourceActivity.newInstance1((Activity) context, _newHomeworkId);
                    } else {
                        // all_resource_ready values 0, -1 and 1 all reopen the download screen;
                        // only 2 counts as ready. Any other value ends the click without opening a
                        // screen.
                        if (testinfo.getAll_resource_ready() == 0) {//1.如果没有汇报过下载了资源，那就重新下载
                            //下载
                            DownLoadKuoReadSourceActivity.newInstance1((Activity) context, _newHomeworkId);
                        } else if (testinfo.getAll_resource_ready() == -1) {//1.如果没有汇报成功且是更新的作业，那就下载
                            //重新下载
                            DownLoadKuoReadSourceActivity.newInstance1((Activity) context, _newHomeworkId);
                        } else if (testinfo.getAll_resource_ready() == 1) {
                            //重新下载
                            DownLoadKuoReadSourceActivity.newInstance1((Activity) context, _newHomeworkId);
                        } else if (testinfo.getAll_resource_ready() == 2) {

                            // With resources ready, stages 0 to 2 resume. The question count comes
                            // from queryQuestions() without a homework filter and is saved as
                            // KuoRead_totalQuestion before MainActivity picks the step.
                            if (actionStatus == 0 || actionStatus == 1 || actionStatus == 2) {

                                KuoQuestionDao questionDao = new KuoQuestionDao();
                                try {
                                    int totalQuestion = questionDao.queryQuestions().size();
                                    SharedPreferencesUtil.putKuoReadProgressPreference(context, "KuoRead_totalQuestion", totalQuestion).commit();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                questionDao.close();
                                activity.CheckProgressStep4KuoRead(_newHomeworkId);

                            } else {
                                // Stages other than 0 to 2 only show a toast here. Stage 3 never
                                // gets this far because it returned above.
                                IToast.showCenter(context, "提交作业啦");
                            }
                        }
                    }
                } else {
                    try {
                        // Gold not paid: the detail screen opens with redoTime 0. Launch failures
                        // are only printed.
                        Intent intent = new Intent();
                        intent.setClass(context, KuoReadDetailActivity.class);
                        intent.putExtra("homeworkId", workPaperHeaderItem.getHomeworkId());
                        intent.putExtra("redoTime", 0);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure only shows a toast. onFinished still closes the dialog.
                IToast.showCenter(context, "链接超时1,请重试");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                try {
                    // Dismisses the dialog the field holds now. If another request has replaced
                    // the field in the meantime, this can be that newer request's dialog.
                    // Exceptions are only printed.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /*提交所有扩读作业*/
    private void SubmitAllKuoHomework(final int newHomeworkId) {
        // Submits all expand-read answers for the homework. On status 0 it resets the stored
        // progress, sends an analytics event and opens the story collection screen.
        try {
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = new ProgressDialog(context);
                // Unlike the query dialog, this one keeps ProgressDialog's default cancelable
                // setting.
                progressDialog.setMessage("正在计算评测报告，请稍后...");
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Same credential fields as the query, with the id sent as text.
        RequestParams requestParams = new RequestParams(HttpUtil.SUBMIT_KUO_HOMEWORKTEST_ALL);
        HashMap<String, Object> hashMap = new HashMap<>();
        String userId = SharedPreferencesUtil.getLoginPreference(context).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(context).getString("token", "");
        hashMap.put("userId", userId);
        hashMap.put("token", token);
        hashMap.put("homeworkId", "" + newHomeworkId);
        HttpUtil.getInstance().post(context, requestParams, hashMap, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = null;
                try {
                    // The header is read with org.json. A missing header or status throws
                    // JSONException, which is only printed, so no screen opens in that case.
                    jsonObject = new JSONObject(result);
                    JSONObject header = jsonObject.getJSONObject("header");
                    int status = header.getInt("status");
                    if (status == 0) {
                        //提交成功
                        SharedPreferencesUtil.putKuoReadProgressPreference(context, "KuoRead_finish", 0).commit();
                        // The finish and position values are written first, and then the whole
                        // expand-read progress preference is cleared, in that order.
                        SharedPreferencesUtil.putKuoReadProgressPreference(context, "KuoRead_position", 1).commit();
                        SharedPreferencesUtil.ClearKuoReadProgressPreference(context).commit();
                        SensorDataUtil.getInstance().sensorsubmitTestResult("扩读测评", newHomeworkId, "" + "" + "");
                        //直接跳转到扩读故事收藏页
                        KuoStoryCollectActivity.newInstance1((Activity) context, newHomeworkId);
                    } else {
                        // On a non-zero status the server's detail text is passed to
                        // dealStatusCode.
                        String detail = header.getString("detail");
                        CommonUtil.dealStatusCode((Activity) context, 0, "" + detail);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure shows a toast with its own number, so it can be told apart
                // from the query's timeout message.
                IToast.showCenter(context, "链接超时2,请重试");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                try {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /*===========================在线测评==================================*/

    private void getComsumegoldInfo(final WorkPaperHeaderItem workPaperHeaderItem, final int redoTime, final int homeworkId) {

        //查询金豆情况

        try {
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("正在获取评测信息，请稍后...");
                progressDialog.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        RequestParams requestParams = new RequestParams(HttpUtil.QUERYGOLD_RECORD);
        HashMap<String, Object> map = new HashMap<>();
        String userId = SharedPreferencesUtil.getLoginPreference(context).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(context).getString("token", "");
        map.put("userId", userId);
        map.put("token", token);
        map.put("redoTime", redoTime);
        map.put("homeworkId", homeworkId);
        HttpUtil.getInstance().post(context, requestParams, map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                GoldStatus goldStatus = JSON.parseObject(result, GoldStatus.class);
                if (goldStatus.getHeader().getStatus() != 0) {
                    int status = goldStatus.getHeader().getStatus();
                    String detail = goldStatus.getHeader().getDetail();
                    CommonUtil.dealStatusCode((Activity) context, status, "" + detail);
                    return;
                }

                boolean goldStatus1 = goldStatus.getBody().isGoldStatus();//true 交了金豆，不让进cep页面   false 没有交下面进cep页面
                int actionStatus = goldStatus.getBody().getActionStatus();
                if (goldStatus1) {
                    if (actionStatus == 0) {//answerProgressValue : 本次测评的进度值（0-未开始作答，1-开始作答未完成，2-点完成按钮还没有提交作业）
                        //进入选择猫狗的界面
                        NewYukeChooseCGActivity.newInstance((Activity) context, homeworkId, redoTime, 0, 1);
                    } else if (actionStatus == 1) {
                        YukeStoryHomePageActivity.newInstance1((Activity) context, homeworkId, "", redoTime, 0);
                    } else {
                        DialogUtil.commitcepindialog((Activity) context, "您的测评结果未提交，是否需要提交", "提交", new OnDialogClickListener() {
                            @Override
                            public void onConfirm() {
                                SubmitAllHomework("" + homeworkId, 1);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    }
                } else {
                    //没交金豆直接进入cep介绍页面

                    try {
                        Intent intent = new Intent();
                        String publishTime = workPaperHeaderItem.getPublishTimeInSec();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        Date date = simpleDateFormat.parse(publishTime);
                        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("MM月dd日");
                        String s1 = simpleDateFormat1.format(date);
                        intent.setClass(context, YukeDetailActivity.class);
                        intent.putExtra("homeworkId", homeworkId);
                        intent.putExtra("goldBean", workPaperHeaderItem.getGoldBeansRequired());
                        intent.putExtra("redoTime", redoTime);
                        intent.putExtra("title", s1 + "在线测评");
                        intent.putExtra("url", workPaperHeaderItem.getOverviewImageUrl());
                        context.startActivity(intent);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                IToast.showCenter(context, "链接超时1,请重试");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                try {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /*录音测评*/

    private void getComsumegoldInfo4Voice(final WorkPaperHeaderItem workPaperHeaderItem, final int redoTime) {

        // Voice evaluation start or redo. It posts the pass number with the credentials to
        // QUERYGOLD_VOICE. If gold is paid, stage 3 submits everything. Otherwise the saved answer
        // progress and scores are restored and local resources are checked before a download or
        // resume. If gold is unpaid, the detail screen opens for the same pass.
        try {
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("正在获取评测信息，请稍后...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The pass number is sent as an int and the id as text.
        RequestParams requestParams = new RequestParams(HttpUtil.QUERYGOLD_VOICE);
        HashMap<String, Object> map = new HashMap<>();
        String userId = SharedPreferencesUtil.getLoginPreference(context).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(context).getString("token", "");
        map.put("userId", userId);
        map.put("token", token);
        // redoTime is 0 for the first attempt and 1 for the again button, and it is passed on to
        // every screen opened below.
        map.put("redoTime", redoTime);
        map.put("homeworkId", "" + workPaperHeaderItem.getHomeworkId());
        HttpUtil.getInstance().post(context, requestParams, map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The header is checked before the body, and a non-zero status stops the flow
                // after dealStatusCode.
                VoiceGoldStatus goldStatus = JSON.parseObject(result, VoiceGoldStatus.class);
                if (goldStatus.getHeader().getStatus() != 0) {
                    int status = goldStatus.getHeader().getStatus();
                    String detail = goldStatus.getHeader().getDetail();
                    CommonUtil.dealStatusCode((Activity) context, status, "" + detail);
                    return;
                }
                boolean goldStatus1 = goldStatus.getBody().isGoldStatus();//true 交了金豆，不让进cep页面   false 没有交下面进cep页面
                int actionStatus = goldStatus.getBody().getActionStatus();


                    /*
     * 检查本地是否已经下载过资源。。。如果是交了金豆了的但是没下载过资源
     * 因为下载页面有可能会中途返回。所以这里需要再次判断一下本地是否下载过资源
     * */
                activity.CheckResource(workPaperHeaderItem.getHomeworkId(), redoTime);
                // The stage is stored under GoldactionStatus before the paid check, so it is
                // written in both branches.
                SharedPreferencesUtil.putVoiceProgressPreference(context, "GoldactionStatus", actionStatus).commit();
                if (goldStatus1) {
                    // Stage 3 starts the submit-all request, shows a toast, and skips the restore
                    // and resource steps.
                    if (actionStatus == 3) {
                        SubmitAllVoiceHomework(workPaperHeaderItem.getHomeworkId(), redoTime);
                        IToast.showCenter(context, "提交作业啦");
                        return;
                    }
                    String storyNo = goldStatus.getBody().getVoiceAnswerProgress().getStoryNo();
                    int questionId = goldStatus.getBody().getVoiceAnswerProgress().getQuestionId();
                    int answerTime = goldStatus.getBody().getVoiceAnswerProgress().getAnswerTime();
                    String questionNo = goldStatus.getBody().getVoiceAnswerProgress().getQuestionNo();
                    int score = goldStatus.getBody().getVoiceAnswerProgress().getScore();
                    String subString = ("http://" + goldStatus.getBody().getVoiceAnswerProgress().getAnswerAudioUrl() + ".mp3").replaceAll(":8002", "");
                    boolean isFinish = goldStatus.getBody().getVoiceAnswerProgress().isFinish();
                    int finish = isFinish ? 1 : 0;

                    String scoreLevel = goldStatus.getBody().getVoiceAnswerProgress().getScoreLevel();
                    int perfScore = goldStatus.getBody().getVoiceAnswerProgress().getPerfScore();
                    // PutVoiceSp2 takes no level, so the level and the perfScore are written
                    // separately right after it.
                    activity.PutVoiceSp2(storyNo, questionId, answerTime, questionNo, actionStatus, finish, score);
                    SharedPreferencesUtil.putVoiceProgressPreference(context, "VoiceRead_answerAudioUrl", subString).commit();
                    // The keys are scorelevel and VoiceRead__perfScore, with a double underscore,
                    // which is the exact key readers must use.
                    SharedPreferencesUtil.putVoiceProgressPreference(context, "scorelevel", scoreLevel).commit();
                    SharedPreferencesUtil.putVoiceProgressPreference(context, "VoiceRead__perfScore", perfScore).commit();

                    //如果已经下载过资源了就不用再次下载了
                    VoiceTestDao testDao = new VoiceTestDao();
                /*
                * 注意是进入题目时需要是否需要下载或删除资源文件
                * */

                    voicetest_info testinfo = null;
                    // Only the first resource row for this homework is used. An exception leaves
                    // testinfo null and leads to the download screen.
                    try {
                        ArrayList<voicetest_info> tests = testDao.queryTests("" + workPaperHeaderItem.getHomeworkId());
                        if (tests.size() > 0) {
                            testinfo = tests.get(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        IToast.showCenter(context, e.getMessage());
                    }
                    testDao.close();
                    if (testinfo == null) {
                        //未下载过资源数据库没有任何关于该ID的数据，那就重新下载
                        DownLoadSourceActivity.newInstance((Activity) context, workPaperHeaderItem.getHomeworkId(), redoTime);
                    } else {
                        // Values 0, -1 and 1 reopen DownLoadSourceActivity with the pass number;
                        // only 2 counts as ready.
                        if (testinfo.getAll_resource_ready() == 0) {//1.如果没有汇报过下载了资源，那就重新下载
                            //下载
                            DownLoadSourceActivity.newInstance((Activity) context, workPaperHeaderItem.getHomeworkId(), redoTime);
                        } else if (testinfo.getAll_resource_ready() == -1) {//1.如果没有汇报成功且是更新的作业，那就下载
                            //重新下载
                            DownLoadSourceActivity.newInstance((Activity) context, workPaperHeaderItem.getHomeworkId(), redoTime);
                        } else if (testinfo.getAll_resource_ready() == 1) {
                            //重新下载
                            DownLoadSourceActivity.newInstance((Activity) context, workPaperHeaderItem.getHomeworkId(), redoTime);
                        } else if (testinfo.getAll_resource_ready() == 2) {

                            // Ready resources and stages 0 to 2 resume: the total question count
                            // is stored, then MainActivity.CheckProgressStep picks up at the saved
                            // step for this pass.
                            if (actionStatus == 0 || actionStatus == 1 || actionStatus == 2) {

                                VoiceQuestionDao questionDao = new VoiceQuestionDao();
                                try {
                                    int totalQuestion = questionDao.queryQuestions().size();
                                    SharedPreferencesUtil.putVoiceProgressPreference(context, "totalQuestion", totalQuestion).commit();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                questionDao.close();
                                activity.CheckProgressStep(workPaperHeaderItem.getHomeworkId(), redoTime);

                            } else {
                                IToast.showCenter(context, "提交作业啦");
                            }
                        }
                    }
                } else {
                    // Gold not paid: VoicekeDetailActivity opens with the id and the pass number.
                    try {
                        Intent intent = new Intent();
                        intent.setClass(context, VoicekeDetailActivity.class);
                        intent.putExtra("homeworkId", workPaperHeaderItem.getHomeworkId());
                        intent.putExtra("redoTime", redoTime);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                IToast.showCenter(context, "链接超时1,请重试");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                try {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Submits all voice answers for one pass. On status 0 it clears the voice progress, sends an
     * analytics event labelled as first attempt or redo, and opens the report screen.
     */
    private void SubmitAllVoiceHomework(final int newHomeworkId, final int redoTime) {
        // Shows a toast before the request is sent, in addition to the one the query caller shows.
        IToast.showCenter(context, "提交所有作业");
        try {
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("正在计算评测报告，请稍后...");
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestParams requestParams = new RequestParams(HttpUtil.SUBMIT_VOICE_HOMEWORKTEST_ALL);
        HashMap<String, Object> hashMap = new HashMap<>();
        String userId = SharedPreferencesUtil.getLoginPreference(context).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(context).getString("token", "");
        hashMap.put("userId", userId);
        hashMap.put("token", token);
        hashMap.put("redoTime", redoTime);
        // The pass number and id are both part of the submit, so only that attempt's answers are
        // finalised.
        hashMap.put("homeworkId", "" + newHomeworkId);
        HttpUtil.getInstance().post(context, requestParams, hashMap, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    JSONObject header = jsonObject.getJSONObject("header");
                    int status = header.getInt("status");
                    if (status == 0) {
                        //提交成功
                        SharedPreferencesUtil.putVoiceProgressPreference(context, "finish", 0).commit();
                        // position 1 is written after finish, and then the whole voice progress
                        // preference is cleared.
                        SharedPreferencesUtil.putVoiceProgressPreference(context, "position", 1).commit();
                        SharedPreferencesUtil.ClearVoiceProgressPreference(context).commit();
                        // The analytics label is first attempt for pass 0 and redo for any other
                        // pass.
                        String chongzuo = "";
                        if (redoTime == 0) {
                            chongzuo = "首次";
                        } else {
                            chongzuo = "重做";
                        }
                        // The report screen receives the id and the two constants 0 and 0 through
                        // newInstance2.
                        SensorDataUtil.getInstance().sensorsubmitTestResult("语音测评", newHomeworkId, "" + chongzuo);

                        //直接跳到测评报告页面
                        VoiceReportActivity.newInstance2((Activity) context, newHomeworkId, 0, 0);
                    } else {
                        String detail = header.getString("detail");
                        CommonUtil.dealStatusCode((Activity) context, 0, "" + detail);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                IToast.showCenter(context, "链接超时2,请重试");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                try {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /*自读测评*/

    private void getComsumegoldInfo4SelfRead(final WorkPaperHeaderItem workPaperHeaderItem, final int redoTime) {

        // Self-read evaluation start. It posts to QUERYGOLD_SELFREAD with pass 0 from the row. If
        // gold is paid, the progress is restored and resources are checked, then MainActivity
        // resumes. If gold is unpaid, the detail screen opens. Unlike the other evaluation
        // queries, it has no submit-all branch for stage 3.
        try {
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("正在获取评测信息，请稍后...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The same credential fields as the other queries, plus the pass number and the id as
        // text.
        RequestParams requestParams = new RequestParams(HttpUtil.QUERYGOLD_SELFREAD);
        HashMap<String, Object> map = new HashMap<>();
        String userId = SharedPreferencesUtil.getLoginPreference(context).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(context).getString("token", "");
        map.put("userId", userId);
        map.put("token", token);
        map.put("redoTime", redoTime);
        map.put("homeworkId", String.valueOf(workPaperHeaderItem.getHomeworkId()));
        // Final copy of the id for the callback's DAO lookup and screen launches.
        final int _newHomeworkId = workPaperHeaderItem.getHomeworkId();
        HttpUtil.getInstance().post(context, requestParams, map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Logs the raw response before parsing.
                Log.i("自读测评每次进来访问的接口", "onSuccess: " + result);
                SelfReadGoldStatus goldStatus = JSON.parseObject(result, SelfReadGoldStatus.class);
                if (goldStatus.getHeader().getStatus() != 0) {
                    int status = goldStatus.getHeader().getStatus();
                    String detail = goldStatus.getHeader().getDetail();
                    CommonUtil.dealStatusCode((Activity) context, status, "" + detail);
                    return;
                }
                boolean goldStatus1 = goldStatus.getBody().isGoldStatus();//true 交了金豆，不让进cep页面   false 没有交下面进cep页面
                int actionStatus = goldStatus.getBody().getActionStatus();


                    /*
     * 检查本地是否已经下载过资源。。。如果是交了金豆了的但是没下载过资源
     * 因为下载页面有可能会中途返回。所以这里需要再次判断一下本地是否下载过资源
     * */
                activity.CheckResource4SelfRead(workPaperHeaderItem.getHomeworkId());
                // The stage is stored under SelfRead_GoldactionStatus before the paid check.
                SharedPreferencesUtil.putSelfReadProgressPreference(context, "SelfRead_GoldactionStatus", actionStatus).commit();
                if (goldStatus1) {
                    // The progress fields come from getSelfReadingAnswer(), which a paid response
                    // is expected to include.
                    int questionId = goldStatus.getBody().getSelfReadingAnswer().getQuestionId();
                    int answerTime = goldStatus.getBody().getSelfReadingAnswer().getAnswerTime();
                    String questionNo = goldStatus.getBody().getSelfReadingAnswer().getQuestionNo();
                    int score = goldStatus.getBody().getSelfReadingAnswer().getScore();

                    // The score is also written to a separate preferences file named score,
                    // outside the progress preference.
                    SharedPreferences sharedData01 = context.getSharedPreferences("score", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit01 = sharedData01.edit();
                    edit01.putInt("score", score);
                    edit01.commit();
                    String scoreLevel = goldStatus.getBody().getSelfReadingAnswer().getScoreLevel();
                    String subString = ("http://" + goldStatus.getBody().getSelfReadingAnswer().getAnswerAudioUrl() + ".mp3").replaceAll(":8002", "");
                    boolean isFinish = goldStatus.getBody().getSelfReadingAnswer().isFinish();
                    int finish = isFinish ? 1 : 0;
                    // Restores the progress through MainActivity: question id, answer time,
                    // question number, stage, finish flag (1 or 0), score and level.
                    activity.PutSelfReadSp2(questionId, answerTime, questionNo, actionStatus, finish, score, scoreLevel);
                    // Reads back SelfRead_score and SelfRead_answerTime after PutSelfReadSp2 to
                    // log what was stored, with 0 when a key is absent.
                    Log.i("每次进测评保存的总分：", "SelfRead_score: " + SharedPreferencesUtil.getSelfReadProgressPreference(context).getInt("SelfRead_score", 0) + "回答次数：SelfRead_answerTime" + SharedPreferencesUtil.getSelfReadProgressPreference(context).getInt("SelfRead_answerTime", 0));
                    SharedPreferencesUtil.putSelfReadProgressPreference(context, "SelfRead_answerAudioUrl", subString).commit();
                    //如果已经下载过资源了就不用再次下载了
                    SelfReadTestDao testDao = new SelfReadTestDao();
                /*
                * 注意是进入题目时需要是否需要下载或删除资源文件
                * */

                    selfreadtest_info testinfo = null;
                    try {
                        // Only the first row is used. An exception is printed and shown as a
                        // toast, and it leaves testinfo null, which sends the user to the download
                        // screen.
                        ArrayList<selfreadtest_info> tests = testDao.querySelfReadTests("" + _newHomeworkId);
                        if (tests.size() > 0) {
                            testinfo = tests.get(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        IToast.showCenter(context, e.getMessage());
                    }
                    testDao.close();
                    if (testinfo == null) {
                        //未下载过资源数据库没有任何关于该ID的数据，那就重新下载
                        DownLoadSelfReadActivity.newInstance((Activity) context, _newHomeworkId);
                    } else {
                        // Values 0, -1 and 1 reopen DownLoadSelfReadActivity; only 2 counts as
                        // ready.
                        if (testinfo.getAll_resource_ready() == 0) {//1.如果没有汇报过下载了资源，那就重新下载
                            //下载
                            DownLoadSelfReadActivity.newInstance((Activity) context, _newHomeworkId);
                        } else if (testinfo.getAll_resource_ready() == -1) {//1.如果没有汇报成功且是更新的作业，那就下载
                            //重新下载
                            DownLoadSelfReadActivity.newInstance((Activity) context, _newHomeworkId);
                        } else if (testinfo.getAll_resource_ready() == 1) {
                            //重新下载
                            DownLoadSelfReadActivity.newInstance((Activity) context, _newHomeworkId);
                        } else if (testinfo.getAll_resource_ready() == 2) {

                            // The question count is stored only for stages 0 and 1.
                            if (actionStatus == 0 || actionStatus == 1) {

                                SelfReadQuestionDao questionDao = new SelfReadQuestionDao();
                                try {
                                    int totalQuestion = questionDao.queryQuestions().size();
                                    SharedPreferencesUtil.putSelfReadProgressPreference(context, "SelfRead_totalQuestion", totalQuestion).commit();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                questionDao.close();
                            }
                            // Runs for every stage once resources are ready, so MainActivity
                            // decides what the remaining stages lead to.
                            activity.CheckProgressStep4SelfRead(_newHomeworkId);
                        }
                    }
                } else {
                    // Gold not paid: SelfReadDetailActivity opens with the id and pass.
                    try {
                        Intent intent = new Intent();
                        intent.setClass(context, SelfReadDetailActivity.class);
                        intent.putExtra("homeworkId", workPaperHeaderItem.getHomeworkId());
                        intent.putExtra("redoTime", redoTime);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                IToast.showCenter(context, "链接超时1,请重试");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                try {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /*在线测评*/

    private void CheckPayGold(final WorkPaperHeaderItem workPaperHeaderItem, final int redoTime, final int homeworkId) {

        // Online evaluation start or redo. It posts the pass and id to QUERYGOLD_RECORD. If gold
        // is paid, stage 2 offers a submit; otherwise progress is restored, stale local data for
        // another homework is wiped, and resources are checked. If gold is unpaid, the intro
        // screen opens.
        try {
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("正在获取评测信息，请稍后...");
                progressDialog.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Endpoint shared with the online-evaluation status query. The id is sent as an int here,
        // while the voice and read queries send it as text.
        RequestParams requestParams = new RequestParams(HttpUtil.QUERYGOLD_RECORD);
        HashMap<String, Object> map = new HashMap<>();
        String userId = SharedPreferencesUtil.getLoginPreference(context).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(context).getString("token", "");
        map.put("userId", userId);
        map.put("token", token);
        map.put("redoTime", redoTime);//第几次测评
        map.put("homeworkId", homeworkId);
        HttpUtil.getInstance().post(context, requestParams, map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("zaixian", "onSuccess: " + result);
                // The response is logged, then mapped onto GoldStatus. A non-zero header status is
                // passed to dealStatusCode and the flow stops.
                GoldStatus goldStatus = JSON.parseObject(result, GoldStatus.class);
                if (goldStatus.getHeader().getStatus() != 0) {
                    int status = goldStatus.getHeader().getStatus();
                    String detail = goldStatus.getHeader().getDetail();
                    CommonUtil.dealStatusCode((Activity) context, status, "" + detail);
                    return;
                }
                boolean goldStatus1 = goldStatus.getBody().isGoldStatus();//true 交了金豆，不让进cep页面   false 没有交下面进cep页面
                int actionStatus = goldStatus.getBody().getActionStatus();
                // The stage is stored under GoldactionStatus in the online-test preference before
                // any branching.
                SharedPreferencesUtil.putZaixianProgressPreference(context, "GoldactionStatus", actionStatus).commit();
                goldStatus.getBody().getAnswerProgress();

                String storyNo = goldStatus.getBody().getStoryNo();
                // A non-empty storyNo is saved as Story_status0. An empty or null one clears the
                // online-test progress preference instead. This happens before the paid check, so
                // it also runs for unpaid homework.
                if (!TextUtils.isEmpty(storyNo)) {
                    SharedPreferencesUtil.putZaixianProgressPreference(context, "Story_status0", storyNo).commit();
                } else {
                    SharedPreferencesUtil.ClearZaixianProgressPreference(context);
                }
                // The paid branch: submit offer for stage 2, and resume or download for the other
                // stages.
                if (goldStatus1) {

                    // Stage 2 offers to submit. The flow stops here, so the resume and download
                    // logic below does not run behind the dialog.
                    if (actionStatus == 2) {
                        DialogUtil.commitcepindialog((Activity) context, "您的测评结果未提交，是否需要提交", "提交", new OnDialogClickListener() {
                            @Override
                            public void onConfirm() {
                                // The homework id is sent as text and the pass that was clicked is
                                // passed on, so the submit targets that attempt.
                                SubmitAllHomework("" + homeworkId, redoTime);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        return;
                    }

                    // The answer progress supplies the story, question id, question number and a
                    // correctness flag, which is stored as 1 or 0.
                    String answerProgress_storyId = goldStatus.getBody().getAnswerProgress().getStoryNo();
                    int answerProgress_questionId = goldStatus.getBody().getAnswerProgress().getQuestionId();
                    String answerProgress_questionNo = goldStatus.getBody().getAnswerProgress().getQuestionNo();
                    boolean answerProgress_isCorrect = goldStatus.getBody().getAnswerProgress().isCorrect();

                    int answerProgress_Correct = answerProgress_isCorrect ? 1 : 0;
                    // The arguments go to MainActivity in this order: story, question id, pass,
                    // question number, stage and correctness flag.
                    activity.PutZaixianSp2(answerProgress_storyId, answerProgress_questionId, redoTime, answerProgress_questionNo, actionStatus, answerProgress_Correct);
                    // The question id is also stored on its own under question_Id.
                    SharedPreferencesUtil.putZaixianProgressPreference(context, "question_Id", answerProgress_questionId).commit();

                    //如果已经下载过资源了就不用再次下载了
                    ZaiXianTestDao testDao = new ZaiXianTestDao();
            /*
            * 注意是进入题目时需要是否需要下载或删除资源文件
            * */

                    Zaixiantest_info testinfo = null;
                    try {
                        // Local test rows are looked up by this homework id, and only the first
                        // row is used.
                        ArrayList<Zaixiantest_info> tests = testDao.queryTests("" + homeworkId);
                        if (tests.size() > 0) {
                            testinfo = tests.get(0);
                            // The stored id of that row is compared as text with the requested id.
                            // A non-empty, different value wipes every local online-test file and
                            // table through DeleteAllZaixianfiles, and testinfo keeps pointing at
                            // that row for the checks below.
                            String _homeworkid = testinfo.getHomeworkid();
                            String homeworkid = String.valueOf(homeworkId);
                            if (!_homeworkid.isEmpty() && !_homeworkid.equals(homeworkid)) {
                                //清除
                                DeleteAllZaixianfiles();
                            }
                        }
                    } catch (Exception e) {
                        // Exceptions here are only printed, with no toast, unlike the other
                        // resource lookups.
                        e.printStackTrace();
                    }
                    testDao.close();
                    if (testinfo == null) {
                        //未下载过资源数据库没有任何关于该ID的数据，那就重新下载
                        DownLoadZaiXianActivity.newInstance((Activity) context, homeworkId, redoTime);
                    } else {
                        // Values 0, -1 and 1 reopen DownLoadZaiXianActivity with the id and pass;
                        // only 2 counts as ready.
                        if (testinfo.getAll_resource_ready() == 0) {//1.如果没有汇报过下载了资源，那就重新下载
                            //下载
                            DownLoadZaiXianActivity.newInstance((Activity) context, homeworkId, redoTime);
                        } else if (testinfo.getAll_resource_ready() == -1) {//1.如果没有汇报成功且是更新的作业，那就下载
                            //重新下载
                            DownLoadZaiXianActivity.newInstance((Activity) context, homeworkId, redoTime);
                        } else if (testinfo.getAll_resource_ready() == 1) {
                            //重新下载
                            DownLoadZaiXianActivity.newInstance((Activity) context, homeworkId, redoTime);
                        } else if (testinfo.getAll_resource_ready() == 2) {
                            // Only stages 0 and 1 resume here. Stage 2 returned above, and other
                            // stages only show a toast.
                            if (actionStatus == 0 || actionStatus == 1) {
                                ZaiXianQuestionDao questionDao = new ZaiXianQuestionDao();
                                try {
                                    int totalQuestion = questionDao.queryQuestions().size();
                                    SharedPreferencesUtil.putZaixianProgressPreference(context, "totalQuestion", totalQuestion).commit();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                questionDao.close();
                                // Resumes from the saved step for this homework and pass after
                                // storing the total question count.
                                activity.CheckZaixianProgressStep(homeworkId, redoTime);

                            } else {
                                IToast.showCenter(context, "提交作业啦");
                            }
                        }
                    }
                } else {
                    //没交金豆直接进入cep介绍页面
                    try {
                        Intent intent = new Intent();
                        // The publish time is parsed with yyyy-MM-dd HH:mm and shown as month and
                        // day in front of the kind label in the intro title. A ParseException is
                        // printed, and no screen opens.
                        String publishTime = workPaperHeaderItem.getPublishTimeInSec();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        Date date = simpleDateFormat.parse(publishTime);
                        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("MM月dd日");
                        String s1 = simpleDateFormat1.format(date);
                        intent.setClass(context, YukeDetailActivity.class);
                        intent.putExtra("homeworkId", workPaperHeaderItem.getHomeworkId());
                        // goldBean is sent as the constant 0, and the id comes from the item
                        // rather than the parameter.
                        intent.putExtra("goldBean", 0);
                        intent.putExtra("redoTime", redoTime);
                        intent.putExtra("title", s1 + "在线测评");
                        intent.putExtra("url", workPaperHeaderItem.getOverviewImageUrl());
                        context.startActivity(intent);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                IToast.showCenter(context, "链接超时1,请重试");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                try {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Clears the local online-test cache: the progress preference, the internal ZaixianTest
     * directory, and the rows of five DAO tables.
     */
    protected void DeleteAllZaixianfiles() {
        // The progress preference is cleared and committed before any file or table is touched.
        SharedPreferencesUtil.ClearZaixianProgressPreference(context).commit();
        // The directory sits under the app's internal files directory.
        String savePath = context.getFilesDir() + "/LilyStudent" + "/ZaixianTest/";
        String savePath1 = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/LilyStudent" + "/ZaixianTest/";
        File downLoadPath = new File(savePath);
        // The directory is created first if it is missing, so the delete helper receives a path
        // that exists.
        if (!downLoadPath.exists()) {
            downLoadPath.mkdirs();
        }
        Utils.deleteDirWihtFile(downLoadPath);
        ZaiXianStoryDao storyDao = new ZaiXianStoryDao();
        ZaiXianQuestionImgDao imgDao = new ZaiXianQuestionImgDao();
        ZaiXianQuestionDao questionDao = new ZaiXianQuestionDao();
        ZaiXianQuestionOptionDao optionDao = new ZaiXianQuestionOptionDao();
        ZaiXianTestDao testDao = new ZaiXianTestDao();

        // Every table is emptied before any DAO is closed, so the close order does not matter.
        storyDao.deleteStory();
        imgDao.deleteQuestion();
        questionDao.deleteQuestion();
        optionDao.deleteQuestion();
        testDao.deleteTest();

        storyDao.close();
        questionDao.close();
        imgDao.close();
        optionDao.close();
        testDao.close();
    }

    /*提交所有作业*/

    private void SubmitAllHomework(String _homeworkid, final int redoTime) {
        // Submits every online-test answer for one pass. On status 0 it clears the online-test
        // progress, sends an analytics event, and opens the record screen for that pass.
        try {
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("正在计算评测报告，请稍后...");
                progressDialog.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The id arrives as text, and the success path parses it back with Integer.parseInt.
        // Callers build it as "" plus an int, so the parse gets a number.
        RequestParams requestParams = new RequestParams(HttpUtil.SUBMITHOMEWORKTESTALL);
        HashMap<String, Object> map = new HashMap<>();
        String userId = SharedPreferencesUtil.getLoginPreference(context).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(context).getString("token", "");
        map.put("userId", userId);
        map.put("token", token);
        map.put("redoTime", redoTime);
        // Sent as text, alongside the pass number.
        map.put("homeworkId", _homeworkid);
        HttpUtil.getInstance().post(context, requestParams, map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    JSONObject header = jsonObject.getJSONObject("header");
                    int status = header.getInt("status");
                    // On status 0 the finish and position values are written, and then the whole
                    // preference is cleared, in that order.
                    if (status == 0) {
                        //提交成功
                        SharedPreferencesUtil.putZaixianProgressPreference(context, "finish", 0).commit();
                        SharedPreferencesUtil.putZaixianProgressPreference(context, "position", 1).commit();
                        SharedPreferencesUtil.ClearZaixianProgressPreference(context).commit();
                        // The analytics label is first attempt for pass 0 and redo otherwise.
                        String chongzuo = "";
                        if (redoTime == 0) {
                            chongzuo = "首次";
                        } else {
                            chongzuo = "重做";
                        }
                        SensorDataUtil.getInstance().sensorsubmitTestResult("在线测评", Integer.parseInt(_homeworkid), "" + chongzuo);

                        //直接跳到题目回顾的页面
                        Intent intent = new Intent(context, YukeHomeworkRecord.class);
                        // The record screen gets the id, the submitted pass and showButton set to
                        // true.
                        intent.putExtra("homeworkId", Integer.parseInt(_homeworkid));
                        intent.putExtra("redoTime", redoTime);
                        intent.putExtra("showButton", true);
                        context.startActivity(intent);

                    } else {
                        String detail = header.getString("detail");
                        CommonUtil.dealStatusCode((Activity) context, 0, "" + detail);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                IToast.showCenter(context, "链接超时2,请重试");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                try {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Asks SELFREADISALLOW whether self-read homework may begin. On status 0 it opens
     * NewZiduActivity, or hands it to jumpListener, with the server body attached. Otherwise it
     * shows the server's detail text.
     */
    private void GetziduIsAllowDoQuestion(final int _homeworkId, final String title) {
        // context is set once in the constructor; the null check returns before any dialog is
        // created or any request is sent.
        if (context == null) {
            return;
        }
        try {
            // Creates a new dialog on every call and stores it in the shared field, even when
            // another dialog is showing.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("正在获取进度，请稍后...");
            progressDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        RequestParams requestParams = new RequestParams(HttpUtil.SELFREADISALLOW);
        HashMap<String, Object> hashMap = new HashMap<>();
        String userId = SharedPreferencesUtil.getLoginPreference(context).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(context).getString("token", "");
        hashMap.put("userId", userId);
        hashMap.put("token", token);
        hashMap.put("homeworkId", _homeworkId);
        HttpUtil.getInstance().post(context, requestParams, hashMap, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The reply is mapped onto FushuStatus, the same model the retell and
                // voice-question checks use.
                FushuStatus goldStatus = JSON.parseObject(result, FushuStatus.class);
                if (goldStatus.getHeader().getStatus() == 0) {

                    // jumpListener is read when the reply arrives, not when the button was tapped.
                    if (jumpListener == null) {
                        Intent intent = new Intent(context, NewZiduActivity.class);
                        intent.putExtra("homeworkId", _homeworkId);
                        intent.putExtra("type", "自读作业");
                        intent.putExtra("title", title);
                        // The parsed body travels as the "status" extra, so its class has to fit
                        // one of Intent's putExtra overloads.
                        intent.putExtra("status", goldStatus.getBody());
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    } else {
                        // The listener receives the target class, id, kind label, the constant 2
                        // and the server body.
                        jumpListener.startfushu(NewZiduActivity.class, _homeworkId, "自读作业", 2, goldStatus.getBody());
                    }
                } else {
                    // Any non-zero status only shows the detail text as a toast.
                    int status = goldStatus.getHeader().getStatus();
                    String detail = goldStatus.getHeader().getDetail();
                    IToast.showCenter(context, "" + detail);
                }
            }

            // A network failure shows nothing to the user. onFinished still closes the dialog.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                try {
                    // Dismisses the dialog without checking isShowing; exceptions are only
                    // printed.
                    progressDialog.dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Same check as GetziduIsAllowDoQuestion but against READISALLOWDOQUESTION. It opens
     * NewZiduYuekeActivity directly and does not consult jumpListener.
     */
    private void GetziduIsAllowDoQuestion4Zidu(final int _homeworkId, final String title) {
        if (context == null) {
            return;
        }
        try {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("正在获取进度，请稍后...");
            progressDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // A different endpoint from SELFREADISALLOW, with the same three fields.
        RequestParams requestParams = new RequestParams(HttpUtil.READISALLOWDOQUESTION);
        HashMap<String, Object> hashMap = new HashMap<>();
        String userId = SharedPreferencesUtil.getLoginPreference(context).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(context).getString("token", "");
        hashMap.put("userId", userId);
        hashMap.put("token", token);
        hashMap.put("homeworkId", _homeworkId);
        HttpUtil.getInstance().post(context, requestParams, hashMap, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                FushuStatus goldStatus = JSON.parseObject(result, FushuStatus.class);
                if (goldStatus.getHeader().getStatus() == 0) {
                    // On status 0 the work screen opens with the id, the kind label, the title and
                    // the server body, followed by the slide animation.
                    Intent intent = new Intent(context, NewZiduYuekeActivity.class);
                    intent.putExtra("homeworkId", _homeworkId);
                    intent.putExtra("type", "自读作业");
                    intent.putExtra("title", title);
                    intent.putExtra("status", goldStatus.getBody());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                } else {
                    int status = goldStatus.getHeader().getStatus();
                    String detail = goldStatus.getHeader().getDetail();
                    IToast.showCenter(context, "" + detail);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                try {
                    progressDialog.dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }
    /*复述作业*/

    private void jumpFushuHomework(final int homeworkId, final String gangaostring, final String title) {
        // Retell start. It asks RETELLISALLOWDOQUESTION. A recordStatus of "1" opens the retell
        // screen, or hands it to jumpListener. Any other value offers to submit, which goes
        // through completeAllRecords.
        if (context == null) {
            return;
        }
        try {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("正在获取进度，请稍后...");
            progressDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The same three fields as the self-read check.
        RequestParams requestParams = new RequestParams(HttpUtil.RETELLISALLOWDOQUESTION);
        HashMap<String, Object> hashMap = new HashMap<>();
        String userId = SharedPreferencesUtil.getLoginPreference(context).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(context).getString("token", "");
        hashMap.put("userId", userId);
        hashMap.put("token", token);
        hashMap.put("homeworkId", homeworkId);
        HttpUtil.getInstance().post(context, requestParams, hashMap, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                FushuStatus goldStatus = JSON.parseObject(result, FushuStatus.class);
                // The body is read before the header status is checked; an error response may have
                // no body.
                String recordStatus = goldStatus.getBody() == null ? null : goldStatus.getBody().getRecordStatus();
                Log.e("recordStatus", "onSuccess: " + recordStatus + result);
                if (goldStatus.getHeader().getStatus() == 0) {
                    // recordStatus is compared with the literal, so a null status, including the
                    // case with no body, goes to the submit dialog.
                    if ("1".equals(recordStatus)) {
                        if (jumpListener == null) {
                            Intent intent = new Intent(context, NewFushuActivity.class);
                            intent.putExtra("homeworkId", homeworkId);
                            intent.putExtra("title", title);
                            // gangaostring is not null, because callers append "" to it.
                            // Containing the fixed substring sets isgangao to 1, and otherwise 0.
                            if (gangaostring.contains("感高")) {
                                intent.putExtra("isgangao", 1);
                            } else {
                                intent.putExtra("isgangao", 0);
                            }
                            intent.putExtra("type", "复述作业");
                            intent.putExtra("status", goldStatus.getBody());
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        } else {
                            // The listener gets the constant 0 here, where the self-read path
                            // passes 2.
                            jumpListener.startfushu(NewFushuActivity.class, homeworkId, "复述作业", 0, goldStatus.getBody());
                        }
                    } else {
                        // The dialog's message asks whether to submit the unsubmitted result.
                        // Confirm calls completeAllRecords, and cancel does nothing.
                        DialogUtil.submitFushuhomework(activity, "您的作业结果未提交，是否需要提交？", new OnDialogClickListener() {
                            @Override
                            public void onConfirm() {
                                completeAllRecords(homeworkId);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });

                    }
                } else {
                    // A non-zero status only shows the detail text as a toast.
                    int status = goldStatus.getHeader().getStatus();
                    String detail = goldStatus.getHeader().getDetail();
                    IToast.showCenter(context, "" + detail);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                try {
                    progressDialog.dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Submits the retell result for the homework and reports the outcome in a toast. The record
     * screen then opens from onFinished.
     */
    private void completeAllRecords(final int homeworkId) {
        try {
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("正在提交作业，请稍后...");
                progressDialog.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Posts the user, token and id as text to CREATERETELLHOMEWORKRESULT.
        RequestParams requestParams = new RequestParams(HttpUtil.CREATERETELLHOMEWORKRESULT);
        HashMap<String, Object> map = new HashMap<>();
        String userId = SharedPreferencesUtil.getLoginPreference(context).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(context).getString("token", "");
        map.put("userId", userId);
        map.put("token", token);
        map.put("homeworkId", "" + homeworkId);
        HttpUtil.getInstance().post(context, requestParams, map, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(result);
                            JSONObject header = jsonObject.getJSONObject("header");
                            // The header JSONObject is turned back into text and mapped onto
                            // Header with fastjson to read the status and the detail.
                            Header header1 = JSON.parseObject(header.toString(), Header.class);
                            int status = header1.getStatus();
                            if (status == 0) {

                                IToast.showCenter(context, "提交成功");
                            } else {
                                IToast.showCenter(context, header1.getDetail());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // A network failure shows a toast, and the record screen still opens from
                        // onFinished.
                        IToast.showCenter(context, "链接超时6,请重试");
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {
                        try {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // onFinished runs after success, error or cancel, so the record screen
                        // opens on every outcome. Only the id is sent, with no title extra.
                        Intent intent = new Intent(context, ZiduFushuRecordActivity.class);
                        intent.putExtra("homeworkId", homeworkId);
                        context.startActivity(intent);
                    }
                }
        );
    }
    /*录音问题*/

    private void jumpVoiceQuestion(final int homeworkId, final String title) {
        // Voice-question start. It asks VOICEISALLDOQUESTION and on status 0 opens
        // NewRecordQuestionActivity with the server body; otherwise it shows the detail text. It
        // does not consult jumpListener.
        if (context == null) {
            return;
        }
        try {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("正在获取进度，请稍后...");
            progressDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The same three fields as the other permission checks.
        RequestParams requestParams = new RequestParams(HttpUtil.VOICEISALLDOQUESTION);
        HashMap<String, Object> hashMap = new HashMap<>();
        String userId = SharedPreferencesUtil.getLoginPreference(context).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(context).getString("token", "");
        hashMap.put("userId", userId);
        hashMap.put("token", token);
        hashMap.put("homeworkId", homeworkId);
        HttpUtil.getInstance().post(context, requestParams, hashMap, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                FushuStatus goldStatus = JSON.parseObject(result, FushuStatus.class);
                if (goldStatus.getHeader().getStatus() == 0) {
                    // The work screen gets the id, the kind label, the title and the body,
                    // followed by the slide animation.
                    Intent intent = new Intent(context, NewRecordQuestionActivity.class);
                    intent.putExtra("homeworkId", homeworkId);
                    intent.putExtra("type", "录音问题");
                    intent.putExtra("title", title);
                    intent.putExtra("status", goldStatus.getBody());
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                } else {
                    int status = goldStatus.getHeader().getStatus();
                    String detail = goldStatus.getHeader().getDetail();
                    IToast.showCenter(context, "" + detail);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                try {
                    progressDialog.dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The size of the shared list, which SetData changes in place.
        return mList.size();
    }

    /**
     * Holder for the oral layout. The again and look buttons are shown only by the two-pass
     * evaluation kinds at redoTime 1.
     */
    class Myyu extends RecyclerView.ViewHolder {

        private final TextView zuoyekeshi;
        private final TextView over_time;
        private final TextView item_type;
        /**
         * The main action button. It is labelled start or view depending on the state and is
         * hidden in the two-pass middle state.
         */
        private final Button yu_btnstatu;
        private final TextView yu_txtstatu;
        /**
         * The again and look buttons are looked up once here and reset to hidden at the start of
         * every bind.
         */
        private final Button again;
        private final Button look;

        public Myyu(@NonNull View itemView) {
            super(itemView);
            zuoyekeshi = itemView.findViewById(R.id.zuoye_keshi);
            over_time = itemView.findViewById(R.id.over_time);
            item_type = itemView.findViewById(R.id.item_type);
            yu_btnstatu = itemView.findViewById(R.id.yu_btnstatu);
            yu_txtstatu = itemView.findViewById(R.id.yu_txtstatu);
            again = itemView.findViewById(R.id.again);
            look = itemView.findViewById(R.id.look);
        }
    }

    /**
     * Holder for the other layout. It looks up again and look as well, but binding in this layout
     * only ever hides them.
     */
    class Myyue extends RecyclerView.ViewHolder {
        private final TextView zuoyekeshi;
        private final TextView over_time;
        private final TextView item_type;
        private final Button yue_btnstatu;
        private final TextView yue_txtstatu;
        private final Button again;
        private final Button look;

        public Myyue(@NonNull View itemView) {
            super(itemView);
            zuoyekeshi = itemView.findViewById(R.id.zuoye_keshi);
            over_time = itemView.findViewById(R.id.over_time);
            item_type = itemView.findViewById(R.id.item_type);
            yue_btnstatu = itemView.findViewById(R.id.yue_btnstatu);
            yue_txtstatu = itemView.findViewById(R.id.yue_txtstatu);
            again = itemView.findViewById(R.id.again);
            look = itemView.findViewById(R.id.look);
        }
    }

    /*
     *排序 把短音频作业排到最前面
     * */


    public void SetData(List<WorkPaperHeaderItem> data) {

        // The list is emptied before the loop, so data must be a different list from mList, or
        // nothing would be copied.
        mList.clear();

        // Items whose audioType is exactly "ShortAudio" are inserted at index 0 and the rest are
        // appended. Among the short-audio items the order is reversed: for data [A short, B, C
        // short], A gives [A], B gives [A, B], and C gives [C, A, B].
        for (WorkPaperHeaderItem bean : data) {
            String otherType = bean.getOtherType();
            // equals is called on the literal, so a null audioType counts as not short and is
            // appended.
            if ("ShortAudio".equals(bean.getAudioType())) {
                //把数据插入到头部
                mList.add(0, bean);
            } else {
                mList.add(bean);
            }
        }
        // Redraws every row after the contents are replaced.
        notifyDataSetChanged();

    }
}
