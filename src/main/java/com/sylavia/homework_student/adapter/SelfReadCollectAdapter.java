/*
 * Lists the per-segment score levels of a self-reading result, one item_list_story_collect row per
 * entry, each labelled 第N段 with N counted from 1. SetData replaces the entries in place and
 * notifies the list view.
 */
package com.sylavia.homework_student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sylavia.homework_student.R;
import com.sylavia.homework_student.model.selfread.SelfreadScoreItemInfos;
import com.sylavia.homework_student.utils.ViewHolder;
import com.sylavia.homework_student.widget.MyTextView;

import java.util.List;

public class SelfReadCollectAdapter extends BaseAdapter {
    private Context context;
    private List<SelfreadScoreItemInfos> mList;
    public SelfReadCollectAdapter(Context context, List<SelfreadScoreItemInfos> mList) {
        this.context=context;
        this.mList=mList;
    }

    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    public long getItemId(int position) {
        return mList == null ? 0 : position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_story_collect, null);
        }
        MyTextView tv_content= ViewHolder.get(convertView,R.id.tv_content);
        MyTextView txt_title = ViewHolder.get(convertView, R.id.tv_content1);
        // Position 0 gives 第1段, so segments are numbered from 1.
        tv_content.setText("第"+(position+1)+"段");
        // Levels are shown as given but padded with trailing spaces: Good and Poor get four,
        // Average gets one, and Excellent and any other level get none. getScoreLevel is read
        // without a null check, so a null level throws here.
        if(mList.get(position).getScoreLevel().equals("Excellent")){
            txt_title.setText(""+mList.get(position).getScoreLevel());
        }else if(mList.get(position).getScoreLevel().equals("Good")){
            txt_title.setText(""+mList.get(position).getScoreLevel()+"    ");
        } else if(mList.get(position).getScoreLevel().equals("Average")){
            txt_title.setText(""+mList.get(position).getScoreLevel()+" ");
        }else if(mList.get(position).getScoreLevel().equals("Poor")){
            txt_title.setText(""+mList.get(position).getScoreLevel()+"    ");
        }else{
            txt_title.setText(""+mList.get(position).getScoreLevel());
        }
        return convertView;
    }
    /**
     * Clears the list held since construction, which is the caller's own list, then copies the new
     * entries in, so the caller's list changes as well.
     */
    public void SetData(List<SelfreadScoreItemInfos> list){
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }
}
