/*
 * Answer-sheet adapter for the homework report: each cell shows the 1-based question number and
 * the chosen answer, coloured green when the entry is marked correct and red otherwise.
 * Correctness is read from the Answers entry as a string, not a boolean.
 */
package com.sylavia.homework_student.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sylavia.homework_student.R;
import com.sylavia.homework_student.model.uploadHomework.Answers;
import com.sylavia.homework_student.utils.ViewHolder;
import com.sylavia.homework_student.widget.MyTextView;

import java.util.List;

/*
 *
 * 作业报告答题卡adapter：显示题号和所选答案，答对绿色，答错红色
 *
 * */
public class HomeworkReportAdapter extends BaseAdapter {
    private Context context;
    private List<Answers> mList;

    public HomeworkReportAdapter(Context context, List<Answers> list) {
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_homework_report, null);
        }
        MyTextView tv_number = ViewHolder.get(convertView, R.id.tv_number);
        MyTextView tv_selection = ViewHolder.get(convertView, R.id.tv_selection);
        Answers answers = mList.get(position);
        tv_number.setText(String.valueOf(position + 1));
        // 未作答的显示"-"
        String selection = answers.getSelection();
        // Only null becomes "-"; an empty selection string is shown as empty text.
        tv_selection.setText(selection == null ? "-" : selection);
        // 对错以字符串"true"/"false"保存
        int color = "true".equals(answers.getCorrect()) ? R.color.kuo_green3 : R.color.red;
        tv_selection.setTextColor(ContextCompat.getColor(context, color));
        return convertView;
    }
}
