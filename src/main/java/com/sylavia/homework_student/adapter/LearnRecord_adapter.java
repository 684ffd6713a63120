/*
 * Shows a list of Record_learn entries as RecyclerView rows and opens a detail screen when a row
 * or its button is tapped. getItemViewType picks one of two layouts from the entry's lessonType,
 * and onCreateViewHolder inflates the matching holder. onBindViewHolder fills title, submit time
 * and a kind label chosen by otherType, then wires click handlers that start an activity with ids
 * read from the entry and pass an id to SensorDataUtil. The adapter keeps the caller's list by
 * reference, and SetData refills it in place before asking for a full rebind. The item field is
 * shared by all rows and is read by the handlers when they fire.
 */
package com.sylavia.homework_student.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.kuoread.KuoStoryCollect1Activity;
import com.sylavia.homework_student.activity.otherhomework.ZiduFushuRecordActivity;
import com.sylavia.homework_student.activity.selfread.SelfReadScoreStudyActivity;
import com.sylavia.homework_student.activity.voiceke.VoiceReportActivity;
import com.sylavia.homework_student.activity.yueke.YuekeHomeworkRecord;
import com.sylavia.homework_student.activity.yuke.YukeHomeworkRecord;
import com.sylavia.homework_student.model.Record_learn;
import com.sylavia.homework_student.utils.SensorDataUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * MyViewyu and MyView back the two view types; onBindViewHolder recomputes the type and casts the
 * holder to match, so getItemViewType, onCreateViewHolder and the casts must stay in step.
 */
public class LearnRecord_adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type ids returned by getItemViewType and tested in onCreateViewHolder and
     * onBindViewHolder; in both, any value other than YUKE takes the YUEKE path.
     */
    private final int YUKE=1;
    private final int YUEKE=2;
    /**
     * Used both to inflate the row layouts and to start every detail activity from the click
     * handlers.
     */
    private Context context;
    /**
     * Stored by reference, not copied, so SetData and any outside change to the caller's list act
     * on the same object; getItemCount and every bind read it directly.
     */
    private List<Record_learn> list;
    /**
     * Shared by all rows. Most branches assign it during binding, and the HomeworkTypeVoice oral
     * branch assigns it inside its handlers; handlers call item.getLessonTitle() when they run, so
     * the title they pass comes from whichever entry last set the field.
     */
    private Record_learn item;
    /**
     * Neither argument is checked here; a null list fails later, in getItemCount or
     * getItemViewType.
     */
    public LearnRecord_adapter(Context context, List<Record_learn> list) {
        this.context=context;
        this.list=list;
    }

    /**
     * RecyclerView passes the value returned here as the i argument of onCreateViewHolder for this
     * position.
     */
    @Override
    public int getItemViewType(int position) {
        // Only the exact string "oral" selects YUKE; equals is called on the literal, so a null
        // lessonType does not throw and, like "Oral" or any other value, gives YUEKE.
        String lessonType=list.get(position).getLessonType();
        if("oral".equals(lessonType)){
            return YUKE;
        }else{
            return YUEKE;
        }
    }

    /**
     * The holder is created once per view type and reused by RecyclerView for many positions, so
     * nothing entry-specific is set here.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // For YUKE the learn_record_yu layout is inflated into MyViewyu; every other value gets
        // learn_record_yue in MyView.
        RecyclerView.ViewHolder view=null;
        if(i==YUKE){
            // Inflating with a null parent means the XML root's layout params are not resolved
            // against the RecyclerView.
            view=new MyViewyu(View.inflate(context, R.layout.learn_record_yu,null));
        }else{
            view=new MyView(View.inflate(context,R.layout.learn_record_yue,null));
        }

        return view;
    }

    /**
     * Branches first on view type, then on otherType. A matching branch sets title, submit time
     * and kind label, then the status text, and replaces the button's and the row's click
     * listeners.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int i) {
        // Recomputed from the current entry rather than read from the holder; it matches the
        // holder's type as long as the list is not changed without a notify call.
        int netItemType=getItemViewType(i);
        // otherType selects label, status text and target activity. The eight checks in each
        // branch use distinct keys, so at most one runs; a value matching none of them, null
        // included, leaves the holder's texts and listeners as an earlier bind left them.
        final String otherType=list.get(i).getOtherType();
        if(netItemType==YUKE){
            if("HomeworkTypeRead".equals(otherType)){//课外阅读测评
                MyViewyu myViewyu= (MyViewyu) holder;
                // Title and time are set on every bind because the holder may last have shown a
                // different entry.
                myViewyu.over_time.setText(list.get(i).getSubmitTime());
                myViewyu.zuoyekeshi.setText(list.get(i).getLessonTitle());
                myViewyu.item_type.setText("课外阅读测评");
                myViewyu.yu_txtstatu.setText("");
                // Clearing the row listener matters because holders are recycled; without it a row
                // of this kind could keep a handler set for an entry of another kind.
                myViewyu.itemView.setOnClickListener(null);
                myViewyu.yu_btnstatu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // Every handler in this adapter ends with trackViewOnClick(v), handing the
                        // tapped view to the auto-track helper; for this kind it is the button's
                        // only action.
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
            if("HomeworkTypeVoice".equals(otherType)){//录音问题
                final MyViewyu myViewyu= (MyViewyu) holder;
                myViewyu.over_time.setText(list.get(i).getSubmitTime());
                myViewyu.zuoyekeshi.setText(list.get(i).getLessonTitle());
                myViewyu.item_type.setText("录音问题");
                // UnderChecked, UnCheck and Scored each get their own label and any other status
                // clears the text; getCheckStatus() must not return null here, since equals is
                // invoked on its result.
                myViewyu.yu_txtstatu.setVisibility(View.VISIBLE);
                if(list.get(i).getCheckStatus().equals("UnderChecked")){
                    myViewyu.yu_txtstatu.setText("待检查");
                }else if(list.get(i).getCheckStatus().equals("UnCheck")){
                    myViewyu.yu_txtstatu.setText("未抽查");
                }else if(list.get(i).getCheckStatus().equals("Scored")){
                    myViewyu.yu_txtstatu.setText("已检查");
                }else{
                    myViewyu.yu_txtstatu.setText("");
                }
                // Both ids are copied into final locals at bind time so the anonymous handlers
                // below can use them.
                final int resultId=list.get(i).getResultId();
                final int homeworkId=list.get(i).getHomeworkId();
                // Button and row open the same screen with different extras: the button sends
                // homeworkId, the row sends resultId; both pass resultId to SensorDataUtil.
                myViewyu.yu_btnstatu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // Here item is set when the click happens, from list.get(i) with the
                        // position captured at bind time, so it reads whatever entry sits at that
                        // index then.
                        item=list.get(i);//点击埋点
                        Intent intent=new Intent(context, ZiduFushuRecordActivity.class);
                        intent.putExtra("homeworkId",homeworkId);
                        intent.putExtra("title","录音问题");
                        context.startActivity(intent);
                        SensorDataUtil.getInstance().sensordelviewLearningRecord(item.getLessonTitle(),"录音问题",resultId);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                myViewyu.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        item=list.get(i);//点击埋点
                        Intent intent=new Intent(context, ZiduFushuRecordActivity.class);
                        intent.putExtra("resultId",resultId);
                        intent.putExtra("title","录音问题");
                        context.startActivity(intent);
                        SensorDataUtil.getInstance().sensordelviewLearningRecord(item.getLessonTitle(),"录音问题",resultId);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
            if("HomeworkTypeRepeat".equals(otherType)){//复述作业
              // Same holder fields as the other oral kinds; only the label, status mapping and
              // extras differ.
              MyViewyu myViewyu= (MyViewyu) holder;
              myViewyu.over_time.setText(list.get(i).getSubmitTime());
              myViewyu.zuoyekeshi.setText(list.get(i).getLessonTitle());
              myViewyu.item_type.setText("复述作业");
              myViewyu.yu_txtstatu.setVisibility(View.VISIBLE);
                if(list.get(i).getCheckStatus().equals("UnderChecked")){
                    myViewyu.yu_txtstatu.setText("待检查");
                }else if(list.get(i).getCheckStatus().equals("UnCheck")){
                    myViewyu.yu_txtstatu.setText("未抽查");
                }else if(list.get(i).getCheckStatus().equals("Scored")){
                    myViewyu.yu_txtstatu.setText("已检查");
                }else{
                    myViewyu.yu_txtstatu.setText("");
                }

                // Assigned while binding, not on click, so by the time a handler runs item may
                // hold a row bound later; the handlers read it only for the title passed to
                // SensorDataUtil.
                item=list.get(i);//点击埋点
                final int homeworkId=list.get(i).getHomeworkId();
              // For this kind the button and the row send the same extras, homeworkId and the kind
              // label, and both pass homeworkId to SensorDataUtil.
              myViewyu.yu_btnstatu.setOnClickListener(new View.OnClickListener() {
                  @Override
                  @SensorsDataInstrumented
                  public void onClick(View v) {
                      Intent intent=new Intent(context, ZiduFushuRecordActivity.class);
                      intent.putExtra("homeworkId",homeworkId);
                      intent.putExtra("title","复述作业");
                      context.startActivity(intent);
                      SensorDataUtil.getInstance().sensordelviewLearningRecord(item.getLessonTitle(),"复述作业",homeworkId);
                      SensorsDataAutoTrackHelper.trackViewOnClick(v);
                  }
              });
                myViewyu.itemView.setOnClickListener(new View.OnClickListener() {
                  @Override
                  @SensorsDataInstrumented
                  public void onClick(View v) {
                      // This row handler reads homeworkId again from the list at click time
                      // instead of using the value captured above, so it follows a change at index
                      // i; the button handler keeps the bound value.
                      final int homeworkId=list.get(i).getHomeworkId();
                      Intent intent=new Intent(context, ZiduFushuRecordActivity.class);
                      intent.putExtra("homeworkId",homeworkId);
                      intent.putExtra("title","复述作业");
                      context.startActivity(intent);
                      SensorDataUtil.getInstance().sensordelviewLearningRecord(item.getLessonTitle(),"复述作业",homeworkId);
                      SensorsDataAutoTrackHelper.trackViewOnClick(v);
                  }
              });
            }
            if("HomeworkTypeRecord".equals(otherType)){//自读作业
                MyViewyu myViewyu= (MyViewyu) holder;
                myViewyu.over_time.setText(list.get(i).getSubmitTime());
                myViewyu.zuoyekeshi.setText(list.get(i).getLessonTitle());
                myViewyu.item_type.setText("自读作业");
                myViewyu.yu_txtstatu.setVisibility(View.VISIBLE);
                // Same status mapping as HomeworkTypeVoice and HomeworkTypeRepeat, with the same
                // non-null requirement on getCheckStatus().
                if(list.get(i).getCheckStatus().equals("UnderChecked")){
                    myViewyu.yu_txtstatu.setText("待检查");
                }else if(list.get(i).getCheckStatus().equals("UnCheck")){
                    myViewyu.yu_txtstatu.setText("未抽查");
                }else if(list.get(i).getCheckStatus().equals("Scored")){
                    myViewyu.yu_txtstatu.setText("已检查");
                }else{
                    myViewyu.yu_txtstatu.setText("");
                }
                // Only homeworkId is sent for this kind; both handlers pass it with the kind label
                // and give it to SensorDataUtil.
                final int homeworkId=list.get(i).getHomeworkId();

                item=list.get(i);//点击埋点
                myViewyu.yu_btnstatu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        Intent intent=new Intent(context, ZiduFushuRecordActivity.class);
                        intent.putExtra("homeworkId",homeworkId);
                        intent.putExtra("title","自读作业");
                        context.startActivity(intent);
                        SensorDataUtil.getInstance().sensordelviewLearningRecord(item.getLessonTitle(),"自读作业",homeworkId);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                myViewyu.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        Intent intent=new Intent(context, ZiduFushuRecordActivity.class);
                        intent.putExtra("homeworkId",homeworkId);
                        intent.putExtra("title","自读作业");
                        context.startActivity(intent);
                        SensorDataUtil.getInstance().sensordelviewLearningRecord(item.getLessonTitle(),"自读作业",homeworkId);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
            if("HomeworkTypeVoiceShort".equals(otherType)){//在线测评
                final MyViewyu myViewyu= (MyViewyu) holder;
                myViewyu.over_time.setText(list.get(i).getSubmitTime());
                myViewyu.zuoyekeshi.setText(list.get(i).getLessonTitle());
                myViewyu.item_type.setText("在线测评");
                myViewyu.yu_txtstatu.setText("");//隐藏已检查
                // Both ids go to YukeHomeworkRecord, and homeworkId is the id handed to
                // SensorDataUtil.
                final int homeworkId=list.get(i).getHomeworkId();
                final int resultId=list.get(i).getResultId();

                item=list.get(i);//点击埋点
                myViewyu.yu_btnstatu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        Intent intent=new Intent(context, YukeHomeworkRecord.class);
                        intent.putExtra("title","在线测评");
                        intent.putExtra("homeworkId",homeworkId);
                        intent.putExtra("resultId",resultId);
                        // redoTime and showButton take the same fixed values for every entry of
                        // this kind, from the button and from the row.
                        intent.putExtra("redoTime",2);
                        intent.putExtra("showButton",true);
                        context.startActivity(intent);
                        SensorDataUtil.getInstance().sensordelviewLearningRecord(item.getLessonTitle(),"在线测评",homeworkId);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                // The row handler repeats the button's intent exactly, so a change to one must be
                // made to both.
                myViewyu.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        Intent intent=new Intent(context, YukeHomeworkRecord.class);
                        intent.putExtra("title","在线测评");
                        intent.putExtra("homeworkId",homeworkId);
                        intent.putExtra("resultId",resultId);
                        intent.putExtra("redoTime",2);
                        intent.putExtra("showButton",true);
                        context.startActivity(intent);
                        SensorDataUtil.getInstance().sensordelviewLearningRecord(item.getLessonTitle(),"在线测评",homeworkId);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
            if("HomeworkTypeVoiceEvaluationShort".equals(otherType)){//语音测评
                MyViewyu myViewyu= (MyViewyu) holder;
                myViewyu.over_time.setText(list.get(i).getSubmitTime());
                myViewyu.zuoyekeshi.setText(list.get(i).getLessonTitle());
                myViewyu.item_type.setText("语音测评");
                myViewyu.yu_txtstatu.setText("");
                // VoiceReportActivity gets resultId, homeworkId, the label and visit set to
                // "learnrecord"; SensorDataUtil receives homeworkId.
                final int resultId1=list.get(i).getResultId();
                final int homeworkId=list.get(i).getHomeworkId();

                item=list.get(i);//点击埋点
                myViewyu.yu_btnstatu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        Intent intent=new Intent(context,VoiceReportActivity.class);
                        intent.putExtra("resultId",resultId1);
                        intent.putExtra("homeworkId",homeworkId);
                        intent.putExtra("title","语音测评");
                        intent.putExtra("visit","learnrecord");
                        context.startActivity(intent);
                        SensorDataUtil.getInstance().sensordelviewLearningRecord(item.getLessonTitle(),"语音测评",homeworkId);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                myViewyu.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        Intent intent=new Intent(context,VoiceReportActivity.class);
                        intent.putExtra("resultId",resultId1);
                        intent.putExtra("homeworkId",homeworkId);
                        intent.putExtra("title","语音测评");
                        intent.putExtra("visit","learnrecord");
                        context.startActivity(intent);
                        SensorDataUtil.getInstance().sensordelviewLearningRecord(item.getLessonTitle(),"语音测评",homeworkId);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
            if("HomeworkTypeVoiceSelfRead".equals(otherType)){//自读测评
                MyViewyu myViewyu= (MyViewyu) holder;
                myViewyu.over_time.setText(list.get(i).getSubmitTime());
                myViewyu.zuoyekeshi.setText(list.get(i).getLessonTitle());
                myViewyu.item_type.setText("自读测评");
                myViewyu.yu_txtstatu.setText("");
                // Self-read results are opened by resultId alone, which is also the id given to
                // SensorDataUtil.
                final int resultId1=list.get(i).getResultId();
                item=list.get(i);//点击埋点
                myViewyu.yu_btnstatu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        Intent intent=new Intent(context, SelfReadScoreStudyActivity.class);
                        intent.putExtra("resultId",resultId1);
                        intent.putExtra("title","自读测评");
                        context.startActivity(intent);
                        SensorDataUtil.getInstance().sensordelviewLearningRecord(item.getLessonTitle(),"自读测评",resultId1);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                myViewyu.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        Intent intent=new Intent(context, SelfReadScoreStudyActivity.class);
                        intent.putExtra("resultId",resultId1);
                        intent.putExtra("title","自读测评");
                        context.startActivity(intent);
                        SensorDataUtil.getInstance().sensordelviewLearningRecord(item.getLessonTitle(),"自读测评",resultId1);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
            if("HomeworkTypeVoiceExpandRead".equals(otherType)){//扩读测评
                MyViewyu myViewyu= (MyViewyu) holder;
                myViewyu.over_time.setText(list.get(i).getSubmitTime());
                myViewyu.zuoyekeshi.setText(list.get(i).getLessonTitle());
                myViewyu.item_type.setText("扩读测评");
                myViewyu.yu_txtstatu.setText("");
                // Expand-read results go to KuoStoryCollect1Activity keyed only by resultId, which
                // is also the id given to SensorDataUtil.
                final int resultId1=list.get(i).getResultId();
                item=list.get(i);//点击埋点
                myViewyu.yu_btnstatu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        Intent intent=new Intent(context, KuoStoryCollect1Activity.class);
                        intent.putExtra("resultId",resultId1);
                        intent.putExtra("title","扩读测评");
                        context.startActivity(intent);
                        SensorDataUtil.getInstance().sensordelviewLearningRecord(item.getLessonTitle(),"扩读测评",resultId1);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                myViewyu.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        Intent intent=new Intent(context, KuoStoryCollect1Activity.class);
                        intent.putExtra("resultId",resultId1);
                        intent.putExtra("title","扩读测评");
                        context.startActivity(intent);
                        SensorDataUtil.getInstance().sensordelviewLearningRecord(item.getLessonTitle(),"扩读测评",resultId1);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }else{
            // Non-oral entries use MyView and the same eight otherType keys; several kinds below
            // send different extras or ids than their oral twins.
            if("HomeworkTypeRead".equals(otherType)){//课外阅读测评
                MyView myView= (MyView) holder;
                myView.zuoyekeshi.setText(list.get(i).getLessonTitle());
                myView.over_time.setText(list.get(i).getSubmitTime());
                myView.item_type.setText("课外阅读测评");
                // Row listener and status text are reset so a recycled holder carries no leftover
                // handler or status from another kind.
                myView.itemView.setOnClickListener(null);
                myView.yue_txtstatu.setText("");
                myView.yue_btnstatu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
            if("HomeworkTypeVoice".equals(otherType)){//录音问题
                MyView myView= (MyView) holder;
                myView.zuoyekeshi.setText(list.get(i).getLessonTitle());
                myView.over_time.setText(list.get(i).getSubmitTime());
                myView.item_type.setText("录音问题");
                // resultId is read only for SensorDataUtil; in this layout both handlers send
                // homeworkId to the screen, whereas the oral row handler sends resultId.
                final int resultId=list.get(i).getResultId();
                myView.yue_txtstatu.setVisibility(View.VISIBLE);
                // The status labels follow the oral mapping; getCheckStatus() must be non-null.
                if(list.get(i).getCheckStatus().equals("UnderChecked")){
                    myView.yue_txtstatu.setText("待检查");
                }else if(list.get(i).getCheckStatus().equals("UnCheck")){
                    myView.yue_txtstatu.setText("未抽查");
                }else if(list.get(i).getCheckStatus().equals("Scored")){
                    myView.yue_txtstatu.setText("已检查");
                }else{
                    myView.yue_txtstatu.setText("");
                }
                final int homeworkId=list.get(i).getHomeworkId();
                item=list.get(i);//点击埋点
                myView.yue_btnstatu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        Intent intent=new Intent(context, ZiduFushuRecordActivity.class);
                        intent.putExtra("homeworkId",homeworkId);
                        intent.putExtra("title","录音问题");
                        context.startActivity(intent);
                        SensorDataUtil.getInstance().sensordelviewLearningRecord(item.getLessonTitle(),"录音问题",resultId);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                myView.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        Intent intent=new Intent(context, ZiduFushuRecordActivity.class);
                        intent.putExtra("homeworkId",homeworkId);
                        intent.putExtra("title","录音问题");
                        context.startActivity(intent);
                        SensorDataUtil.getInstance().sensordelviewLearningRecord(item.getLessonTitle(),"录音问题",resultId);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
            if("HomeworkTypeRepeat".equals(otherType)){//复述作业
                MyView myView= (MyView) holder;
                myView.zuoyekeshi.setText(list.get(i).getLessonTitle());
                myView.over_time.setText(list.get(i).getSubmitTime());
                myView.item_type.setText("复述作业");
                // The text is cleared, then overwritten by the status mapping below, whose else
                // case also clears it.
                myView.yue_txtstatu.setText("");
                myView.yue_txtstatu.setVisibility(View.VISIBLE);
                if(list.get(i).getCheckStatus().equals("UnderChecked")){
                    myView.yue_txtstatu.setText("待检查");
                }else if(list.get(i).getCheckStatus().equals("UnCheck")){
                    myView.yue_txtstatu.setText("未抽查");
                }else if(list.get(i).getCheckStatus().equals("Scored")){
                    myView.yue_txtstatu.setText("已检查");
                }else{
                    myView.yue_txtstatu.setText("");
                }
                // Set during binding as in the oral branch, so handlers read the last assigned
                // entry's title.
                item=list.get(i);//点击埋点
                final int homeworkId=list.get(i).getHomeworkId();
                myView.yue_btnstatu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        Intent intent=new Intent(context, ZiduFushuRecordActivity.class);
                        intent.putExtra("homeworkId",homeworkId);
                        intent.putExtra("title","复述作业");
                        context.startActivity(intent);
                        SensorDataUtil.getInstance().sensordelviewLearningRecord(item.getLessonTitle(),"复述作业",homeworkId);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                myView.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        Intent intent=new Intent(context, ZiduFushuRecordActivity.class);
                        intent.putExtra("homeworkId",homeworkId);
                        intent.putExtra("title","复述作业");
                        context.startActivity(intent);
                        SensorDataUtil.getInstance().sensordelviewLearningRecord(item.getLessonTitle(),"复述作业",homeworkId);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
            if("HomeworkTypeRecord".equals(otherType)){//自读作业
                MyView myView= (MyView) holder;
                myView.zuoyekeshi.setText(list.get(i).getLessonTitle());
                myView.over_time.setText(list.get(i).getSubmitTime());
                myView.item_type.setText("自读作业");
                myView.yue_txtstatu.setVisibility(View.VISIBLE);
                if(list.get(i).getCheckStatus().equals("UnderChecked")){
                    myView.yue_txtstatu.setText("待检查");
                }else if(list.get(i).getCheckStatus().equals("UnCheck")){
                    myView.yue_txtstatu.setText("未抽查");
                }else if(list.get(i).getCheckStatus().equals("Scored")){
                    myView.yue_txtstatu.setText("已检查");
                }else{
                    myView.yue_txtstatu.setText("");
                }
                final int resultId=list.get(i).getResultId();
                // Button and row both send homeworkId with the kind label and pass homeworkId to
                // SensorDataUtil.
                final int homeworkId=list.get(i).getHomeworkId();

                item=list.get(i);//点击埋点
                myView.yue_btnstatu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        Intent intent=new Intent(context, ZiduFushuRecordActivity.class);
                        intent.putExtra("homeworkId",homeworkId);
                        intent.putExtra("title","自读作业");
                        context.startActivity(intent);
                        SensorDataUtil.getInstance().sensordelviewLearningRecord(item.getLessonTitle(),"自读作业",homeworkId);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                myView.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        Intent intent=new Intent(context, ZiduFushuRecordActivity.class);
                        intent.putExtra("homeworkId",homeworkId);
                        intent.putExtra("title","自读作业");
                        context.startActivity(intent);
                        SensorDataUtil.getInstance().sensordelviewLearningRecord(item.getLessonTitle(),"自读作业",homeworkId);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
            if("HomeworkTypeVoiceShort".equals(otherType)){//在线测评
                MyView myView= (MyView) holder;
                myView.zuoyekeshi.setText(list.get(i).getLessonTitle());
                myView.over_time.setText(list.get(i).getSubmitTime());
                myView.item_type.setText("在线测评");
                myView.yue_txtstatu.setText("");
                // Here the entry's resultId is sent under the extra key homeworkId to
                // YuekeHomeworkRecord, with no redoTime or showButton, and that same resultId goes
                // to SensorDataUtil.
                final int resultId=list.get(i).getResultId();
                item=list.get(i);//点击埋点
                myView.yue_btnstatu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        Intent intent=new Intent(context, YuekeHomeworkRecord.class);
                        intent.putExtra("homeworkId",resultId);
                        intent.putExtra("title","在线测评");
                        context.startActivity(intent);
                        SensorDataUtil.getInstance().sensordelviewLearningRecord(item.getLessonTitle(),"在线测评",resultId);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                myView.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        Intent intent=new Intent(context, YuekeHomeworkRecord.class);
                        intent.putExtra("homeworkId",resultId);
                        intent.putExtra("title","在线测评");
                        context.startActivity(intent);
                        SensorDataUtil.getInstance().sensordelviewLearningRecord(item.getLessonTitle(),"在线测评",resultId);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
            // On this layout the voice-test kind sends no homeworkId and no visit extra.
            if("HomeworkTypeVoiceEvaluationShort".equals(otherType)){//语音测评
                MyView myView= (MyView) holder;
                myView.zuoyekeshi.setText(list.get(i).getLessonTitle());
                myView.over_time.setText(list.get(i).getSubmitTime());
                myView.item_type.setText("语音测评");
                myView.yue_txtstatu.setText("");
                // resultId is the only id sent to VoiceReportActivity and the id handed to
                // SensorDataUtil.
                final int resultId=list.get(i).getResultId();
                item=list.get(i);//点击埋点
                myView.yue_btnstatu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        Intent intent=new Intent(context, VoiceReportActivity.class);
                        intent.putExtra("resultId",resultId);
                        intent.putExtra("title","语音测评");
                        context.startActivity(intent);
                        SensorDataUtil.getInstance().sensordelviewLearningRecord(item.getLessonTitle(),"语音测评",resultId);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                myView.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        Intent intent=new Intent(context, VoiceReportActivity.class);
                        intent.putExtra("resultId",resultId);
                        intent.putExtra("title","语音测评");
                        context.startActivity(intent);
                        SensorDataUtil.getInstance().sensordelviewLearningRecord(item.getLessonTitle(),"语音测评",resultId);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
            if("HomeworkTypeVoiceSelfRead".equals(otherType)){//自读测评
                MyView myView= (MyView) holder;
                myView.zuoyekeshi.setText(list.get(i).getLessonTitle());
                myView.over_time.setText(list.get(i).getSubmitTime());
                myView.item_type.setText("自读测评");
                myView.yue_txtstatu.setText("");
                // No id is captured at bind time for this kind; both handlers read getResultId()
                // from list.get(i) when tapped.
                item=list.get(i);//点击埋点
                myView.yue_btnstatu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        int resultId=list.get(i).getResultId();
                        Intent intent=new Intent(context, SelfReadScoreStudyActivity.class);
                        intent.putExtra("resultId",resultId);
                        intent.putExtra("title","自读测评");
                        context.startActivity(intent);
                        SensorDataUtil.getInstance().sensordelviewLearningRecord(item.getLessonTitle(),"自读测评",resultId);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                myView.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // The extras are added in another order than in the button handler; extras
                        // are looked up by key, so the intent carries the same values.
                        int resultId=list.get(i).getResultId();
                        Intent intent=new Intent(context, SelfReadScoreStudyActivity.class);
                        intent.putExtra("title","自读测评");
                        intent.putExtra("resultId",resultId);
                        context.startActivity(intent);
                        SensorDataUtil.getInstance().sensordelviewLearningRecord(item.getLessonTitle(),"自读测评",resultId);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
            if("HomeworkTypeVoiceExpandRead".equals(otherType)){//扩读测评
                MyView myView= (MyView) holder;
                myView.zuoyekeshi.setText(list.get(i).getLessonTitle());
                myView.over_time.setText(list.get(i).getSubmitTime());
                myView.item_type.setText("扩读测评");
                myView.yue_txtstatu.setText("");
                // As in the oral branch, resultId alone goes to KuoStoryCollect1Activity and to
                // SensorDataUtil.
                final int resultId=list.get(i).getResultId();
                item=list.get(i);//点击埋点
                myView.yue_btnstatu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        Intent intent=new Intent(context, KuoStoryCollect1Activity.class);
                        intent.putExtra("resultId",resultId);
                        intent.putExtra("title","扩读测评");
                        context.startActivity(intent);
                        SensorDataUtil.getInstance().sensordelviewLearningRecord(item.getLessonTitle(),"扩读测评",resultId);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                myView.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        Intent intent=new Intent(context, KuoStoryCollect1Activity.class);
                        intent.putExtra("resultId",resultId);
                        intent.putExtra("title","扩读测评");
                        context.startActivity(intent);
                        SensorDataUtil.getInstance().sensordelviewLearningRecord(item.getLessonTitle(),"扩读测评",resultId);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts the shared list directly, so outside changes show up only after a notify call.
        return list.size();
    }
    /**
     * Refills the adapter's own list object instead of replacing the reference, so the list given
     * to the constructor changes too. Passing that same object empties it: clear() runs first,
     * then addAll finds nothing to add.
     */
    public void SetData(List<Record_learn> list){
        this.list.clear();
        this.list.addAll(list);
        // Requests a rebind of all rows, because the new contents can differ at any position.
        notifyDataSetChanged();
    }

    /**
     * Holder for learn_record_yu, used by YUKE rows; findViewById returns null for any of these
     * ids the layout lacks.
     */
    class MyViewyu extends RecyclerView.ViewHolder {
        private final TextView zuoyekeshi;
        private final TextView over_time;
        private final TextView item_type;
        private final Button yu_btnstatu;
        private final TextView yu_txtstatu;
        /**
         * Views are looked up once at creation so each bind reuses them instead of searching the
         * tree.
         */
        public MyViewyu(@NonNull View itemView) {
            super(itemView);
            zuoyekeshi=itemView.findViewById(R.id.zuoye_keshi_yu);
            over_time=itemView.findViewById(R.id.over_time);
            item_type=itemView.findViewById(R.id.item_type_yu);
            yu_btnstatu=itemView.findViewById(R.id.yu_btnstatu);
            yu_txtstatu=itemView.findViewById(R.id.yu_txtstatu);
        }
    }
    /**
     * Holder for learn_record_yue, used by every non-YUKE row; its ids differ from MyViewyu's,
     * such as over_time_yue in place of over_time, so each holder is tied to its own layout.
     */
    class MyView extends RecyclerView.ViewHolder {
        private final TextView zuoyekeshi;
        private final TextView over_time;
        private final TextView item_type;
        private final Button yue_btnstatu;
        private final TextView yue_txtstatu;
        /**
         * Looks its views up once, as MyViewyu does, under the _yue ids of its layout.
         */
        public MyView(@NonNull View itemView) {
            super(itemView);
            zuoyekeshi=itemView.findViewById(R.id.zuoye_keshi_yue);
            over_time=itemView.findViewById(R.id.over_time_yue);
            item_type=itemView.findViewById(R.id.item_type_yue);
            yue_btnstatu=itemView.findViewById(R.id.yue_btnstatu);
            yue_txtstatu=itemView.findViewById(R.id.yue_txtstatu);
        }
    }
}
