/*
 * Grid adapter for the exam answer sheet: one cell per ExamAnswer, labelled with its 1-based
 * question number. A cell is highlighted when its answer has a non-empty result and drawn plain
 * otherwise, so the same list drives both the numbering and the answered state.
 */
package com.sylavia.homework_student.activity.exam;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sylavia.homework_student.R;
import com.sylavia.homework_student.model.uploadexam.ExamAnswer;
import com.sylavia.homework_student.utils.ViewHolder;
import com.sylavia.homework_student.widget.MyTextView;

import java.util.List;

/*
 *
 * 考试答题卡adapter：已作答的题号高亮，未答的题（超时时为空）为未选中样式
 *
 * */
public class ExamDatikaGridAdapter extends BaseAdapter {
    private Context context;
    private List<ExamAnswer> mList;

    public ExamDatikaGridAdapter(Context context, List<ExamAnswer> list) {
        this.context = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused as they are; both branches below reset background and text
        // colour, so a cell never keeps the style of the question it showed before.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_datika, null);
        }
        MyTextView tv_datika = ViewHolder.get(convertView, R.id.tv_datika);
        ExamAnswer answer = mList.get(position);
        // A null entry or a null or empty answer result counts as unanswered; for example, entry 4
        // with no result shows "5" in the plain style.
        if (answer != null && !TextUtils.isEmpty(answer.getAnswerResult())) {
            tv_datika.setBackgroundResource(R.drawable.bg_xuanzhong);
            tv_datika.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            tv_datika.setBackgroundResource(R.drawable.bg_weixuanzhong);
            tv_datika.setTextColor(ContextCompat.getColor(context, R.color.seekbar_blue));
        }
        tv_datika.setText(String.valueOf(position + 1));
        return convertView;
    }
}
