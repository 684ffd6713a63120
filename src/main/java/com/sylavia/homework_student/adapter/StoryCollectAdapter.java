/*
 * List adapter for the speech-test story summary: each row shows "第n题", with n the 1-based
 * position, and that item's performance score after a plus sign. SetData replaces the list and
 * redraws, so the adapter starts with the constructor's list and may later hold a new one.
 */
package com.sylavia.homework_student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sylavia.homework_student.R;
import com.sylavia.homework_student.model.voiceTest.StoryScoreItemInfos;
import com.sylavia.homework_student.utils.ViewHolder;
import com.sylavia.homework_student.widget.MyTextView;

import java.util.List;

/**
 * 语音测评故事汇总：每题一行，显示题号和该题的表现分
 */
public class StoryCollectAdapter extends BaseAdapter {
    private Context context;
    private List<StoryScoreItemInfos> mList;

    public StoryCollectAdapter(Context context, List<StoryScoreItemInfos> mList) {
        this.context = context;
        this.mList = mList;
    }

    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    public long getItemId(int position) {
        // With a null list the id is 0, although no rows exist then because getCount is 0.
        return mList == null ? 0 : position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_story_collect, null);
        }
        MyTextView tv_content = ViewHolder.get(convertView, R.id.tv_content);
        MyTextView txt_title = ViewHolder.get(convertView, R.id.tv_content1);
        tv_content.setText("第" + (position + 1) + "题");
        // The plus sign is fixed text; for example, a score of 3 shows "表现:+3分".
        txt_title.setText("表现:+" + mList.get(position).getPerfScore() + "分");
        return convertView;
    }

    /**
     * 换成服务器返回的新列表并刷新
     */
    public void SetData(List<StoryScoreItemInfos> list) {
        mList = list;
        notifyDataSetChanged();
    }
}
