/*
 * Binds lesson performance records to a RecyclerView with two row layouts chosen by lesson type:
 * oral lessons use learn_record_yu and every other type uses learn_record_yue. Both row types show
 * the lesson progress, the class day and a score text. The codes AdjustLesson, Absence and
 * AskedLeave are replaced by Chinese labels for rescheduled, absent and on leave; any other level
 * is shown as given. Tapping the View button or anywhere on the row opens PerformActivityDetails
 * with the record id under lessonRecordId and reports the click to the Sensors Data tracking
 * helper. SetData replaces the contents of the list handed to the constructor and refreshes every
 * row.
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
import com.sylavia.homework_student.activity.records.PerformActivityDetails;
import com.sylavia.homework_student.model.yukeRecords.Perform_data;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class PerformDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * This is the caller's list itself, not a copy; SetData clears and refills this same object,
     * so the caller sees those changes too.
     */
    private List<Perform_data.BodyBean> body;


    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder; the only requirement is that they differ from each other.
     */
    private final int YUKE = 1;
    private final int YUEKE = 2;
    public PerformDataAdapter(List<Perform_data.BodyBean> body, Context context) {
        this.body = body;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Calling equals on the constant keeps a null lesson type from throwing; such a record
        // falls to the YUEKE layout like any non-oral one.
        if ("oral".equals(body.get(position).getLessonType())) {
            return YUKE;
        } else {
            return YUEKE;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == YUKE) {
            // The holder class must match the type, because onBindViewHolder casts to MyViewyu or
            // MyView using the same lesson-type test.
            return new MyViewyu(View.inflate(context, R.layout.learn_record_yu, null));
        } else {
            return new MyView(View.inflate(context, R.layout.learn_record_yue, null));
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Uses the same lesson-type test as onCreateViewHolder, so the cast below matches the
        // holder created for this position.
        if (getItemViewType(position) == YUKE) {
            final MyViewyu viewyu = (MyViewyu) holder;
            viewyu.zuoyekeshiyu.setText(body.get(position).getLessonProgresses());
            // The fixed labels read "class time" and "total score"; they are set again on every
            // bind.
            viewyu.over.setText("上课时间");
            viewyu.item_type.setText("总分");
            viewyu.over_time.setText(body.get(position).getLessonDay());
            viewyu.score_perform.setVisibility(View.VISIBLE);
            // Levels are mapped in this order: for example, Absence becomes 缺勤, while a level such
            // as Excellent is shown unchanged. getStudentPerformance is read without a null check,
            // so every record must carry one.
            if ("AdjustLesson".equals(body.get(position).getStudentPerformance().getScoreLevel())) {//调课
                viewyu.score_perform.setText("调课");
            } else if ("Absence".equals(body.get(position).getStudentPerformance().getScoreLevel())) {//缺勤
                viewyu.score_perform.setText("缺勤");
            } else if ("AskedLeave".equals(body.get(position).getStudentPerformance().getScoreLevel())) {//请假
                viewyu.score_perform.setText("请假");
            } else {
                viewyu.score_perform.setText(body.get(position).getStudentPerformance().getScoreLevel());
            }
            viewyu.yu_btnstatu.setText("查看");

            // Captured as a final local so the anonymous listeners read this row's id, not
            // whatever the recycled holder shows later.
            final int recordId = body.get(position).getRecordId();
            // Listeners are replaced on every bind, so a recycled holder always opens the record
            // it currently shows.
            viewyu.yu_btnstatu.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    Intent intent = new Intent(context, PerformActivityDetails.class);
                    intent.putExtra("lessonRecordId", recordId);
                    context.startActivity(intent);
                    // Tracking runs after the activity start request, once per click.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Tapping the whole row does exactly what the button does.
            viewyu.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    Intent intent = new Intent(context, PerformActivityDetails.class);
                    intent.putExtra("lessonRecordId", recordId);
                    context.startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            // Same steps as the oral branch, applied to the view ids of the other layout.
            MyView view = (MyView) holder;
            view.zuoyekeshi.setText(body.get(position).getLessonProgresses());
            view.over.setText("上课时间");
            view.item_type.setText("总分");
            view.over_time.setText(body.get(position).getLessonDay());
            view.score_perform.setVisibility(View.VISIBLE);
            if ("AdjustLesson".equals(body.get(position).getStudentPerformance().getScoreLevel())) {//调课
                view.score_perform.setText("调课");
            } else if ("Absence".equals(body.get(position).getStudentPerformance().getScoreLevel())) {//缺勤
                view.score_perform.setText("缺勤");
            } else if ("AskedLeave".equals(body.get(position).getStudentPerformance().getScoreLevel())) {//请假
                view.score_perform.setText("请假");
            } else {
                view.score_perform.setText(body.get(position).getStudentPerformance().getScoreLevel());
            }

            view.yue_btnstatu.setText("查看");
            final int recordId = body.get(position).getRecordId();
            view.yue_btnstatu.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    Intent intent = new Intent(context, PerformActivityDetails.class);
                    intent.putExtra("lessonRecordId", recordId);
                    context.startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            view.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    Intent intent = new Intent(context, PerformActivityDetails.class);
                    intent.putExtra("lessonRecordId", recordId);
                    context.startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

        }


    }

    @Override
    public int getItemCount() {
        // Throws if body is null, because the constructor does not check it.
        return body.size();
    }

    /**
     * Holder for the oral layout; it looks up its views once, so binding needs no findViewById
     * calls.
     */
    class MyViewyu extends RecyclerView.ViewHolder {
        private final TextView zuoyekeshiyu;
        private final TextView over_time;
        private final TextView item_type;
        private final Button yu_btnstatu;
        private final TextView over;
        private final TextView score_perform;

        public MyViewyu(@NonNull View itemView) {
            super(itemView);
            zuoyekeshiyu = itemView.findViewById(R.id.zuoye_keshi_yu);
            over_time = itemView.findViewById(R.id.over_time);
            item_type = itemView.findViewById(R.id.item_type_yu);
            yu_btnstatu = itemView.findViewById(R.id.yu_btnstatu);
            over = itemView.findViewById(R.id.over);
            score_perform = itemView.findViewById(R.id.score_perform);
        }
    }

    /**
     * Holder for the other layout; over and score_perform use the same ids as in MyViewyu, and the
     * rest use the _yue ids.
     */
    class MyView extends RecyclerView.ViewHolder {
        private final TextView zuoyekeshi;
        private final TextView over_time;
        private final TextView item_type;
        private final Button yue_btnstatu;
        private final TextView over;
        private final TextView score_perform;

        public MyView(@NonNull View itemView) {
            super(itemView);
            zuoyekeshi = itemView.findViewById(R.id.zuoye_keshi_yue);
            over_time = itemView.findViewById(R.id.over_time_yue);
            item_type = itemView.findViewById(R.id.item_type_yue);
            yue_btnstatu = itemView.findViewById(R.id.yue_btnstatu);
            over = itemView.findViewById(R.id.over);
            score_perform = itemView.findViewById(R.id.score_perform);
        }
    }

    /**
     * Copies the new records into the held list instead of swapping the reference;
     * notifyDataSetChanged then rebinds all rows.
     */
    public void SetData(List<Perform_data.BodyBean> list) {
        body.clear();
        body.addAll(list);
        notifyDataSetChanged();
    }
}
