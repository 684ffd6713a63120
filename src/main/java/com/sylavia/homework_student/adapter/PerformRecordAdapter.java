/*
 * Binds a list of PerformBody lesson records to rows of a list view. Each row shows the lesson
 * day, a title and cover picked by lesson type, and a score text whose label and colour depend on
 * the student's score level. The count, item and id methods treat a null list as having no rows.
 */
package com.sylavia.homework_student.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sylavia.homework_student.R;
import com.sylavia.homework_student.model.learnRecords.perform.PerformBody;
import com.sylavia.homework_student.utils.ViewHolder;
import com.sylavia.homework_student.widget.MyTextView;

import java.util.List;

public class PerformRecordAdapter extends BaseAdapter {
    private List<PerformBody> mList;
    private Context context;

    public PerformRecordAdapter(Context context, List<PerformBody> list) {
        this.context = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list view asks getView for no positions at all.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position, so ids are not stable when the list changes order.
        return mList == null ? 0 : position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        PerformBody data = mList.get(position);
        // A recycled row is reused as is, and a new one is inflated only when none is passed in;
        // every field below is set again so no stale values remain.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_learn_record, null);
        }
        MyTextView tvRecordTitle = ViewHolder.get(view, R.id.tv_record_title);
        MyTextView tv_date = ViewHolder.get(view, R.id.tv_date);
        MyTextView tv_score = ViewHolder.get(view, R.id.tv_score);
        ImageView ivCover = ViewHolder.get(view, R.id.iv_record_cover);

        tv_date.setText(data.getLessonDay());
        String lessonType = data.getLessonType();
        // Any lesson type other than "read", null included, gets the second title and the
        // icon_yuke cover; calling equals on the literal keeps a null type from throwing.
        tvRecordTitle.setText("read".equals(lessonType) ? "阅课" : "语课");
        ivCover.setImageResource("read".equals(lessonType) ? R.drawable.icon_yueke : R.drawable.icon_yuke);


        // When the score level is empty, tv_score is cleared so a recycled row shows no score.
        if (!TextUtils.isEmpty(data.getStudentPerformance().getScoreLevel())) {
            // Three status codes become fixed labels in red; any other non-empty level is shown
            // verbatim in orange_light, so a level of "A" shows "A".
            if ("AdjustLesson".equals(data.getStudentPerformance().getScoreLevel())) {
                tv_score.setText("调课");
                tv_score.setTextColor(ContextCompat.getColor(context, R.color.red));
            } else if ("Absence".equals(data.getStudentPerformance().getScoreLevel())) {
                tv_score.setText("缺勤");
                tv_score.setTextColor(ContextCompat.getColor(context, R.color.red));
            } else if ("AskedLeave".equals(data.getStudentPerformance().getScoreLevel())) {
                tv_score.setText("请假");
                tv_score.setTextColor(ContextCompat.getColor(context, R.color.red));
            } else {
                tv_score.setText(data.getStudentPerformance().getScoreLevel());
                tv_score.setTextColor(ContextCompat.getColor(context, R.color.orange_light));
            }
        } else {
            tv_score.setText("");
        }
        return view;
    }

    /**
     * 获取数据
     *
     * @return list
     */
    public List<PerformBody> GetDate() {
        // Hands back the adapter's own list reference, so changes made through it change the rows
        // the adapter reports.
        return mList;
    }

}
