/*
 * Feeds a list widget one row per voiceanswer: each row shows its question number, taken from the
 * position, and the answer's score and level. Rows reuse the supplied convertView, and two text
 * views are looked up through ViewHolder.get. The list passed to the constructor is kept by
 * reference and read on every call.
 */
package com.sylavia.homework_student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sylavia.homework_student.R;
import com.sylavia.homework_student.model.voiceTest.voiceanswer;
import com.sylavia.homework_student.utils.ViewHolder;
import com.sylavia.homework_student.widget.MyTextView;

import java.util.List;

/**
 * 故事测评完成页：每题一行，显示题号、得分和成绩等级
 */
public class VoiceFinishStoryAdapter extends BaseAdapter {
    private Context context;
    private List<voiceanswer> mList;

    public VoiceFinishStoryAdapter(Context context, List<voiceanswer> mList) {
        this.context = context;
        this.mList = mList;
    }

    public int getCount() {
        // A null list counts as empty, so the widget shows no rows rather than failing.
        return mList == null ? 0 : mList.size();
    }

    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes when items before it are added or
        // removed.
        return mList == null ? 0 : position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only a new row is inflated here; a recycled convertView still holds an older row's
            // text until both setText calls below overwrite it.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_story_collect, null);
        }
        MyTextView tv_content = ViewHolder.get(convertView, R.id.tv_content);
        MyTextView txt_title = ViewHolder.get(convertView, R.id.tv_content1);
        voiceanswer answer = mList.get(position);
        // Position is zero-based, so row 0 shows question 1.
        tv_content.setText("第" + (position + 1) + "题");
        // 例如 "85分 Good"，没有等级时只显示分数
        String level = answer.getScoreLevel();
        txt_title.setText(answer.getScore() + "分" + (level == null ? "" : " " + level));
        return convertView;
    }
}
