/*
 * Shows lesson audio recordings in a ListView, one item_record_list row per ListAudiosBody. Each
 * row gets a cover icon and a date line that depend on the audio type, plus the summary as its
 * title and the duration. The count, item and id methods treat a null list as empty.
 */
package com.sylavia.homework_student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sylavia.homework_student.R;
import com.sylavia.homework_student.model.lessonAudio.ListAudiosBody;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.ViewHolder;
import com.sylavia.homework_student.widget.MyTextView;

import java.util.List;

public class RecordListAdapter extends BaseAdapter {
private Context context;
private List<ListAudiosBody> mList;
    public RecordListAdapter(Context context, List<ListAudiosBody> mList) {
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
        // Row ids are the positions themselves, or 0 when there is no list.
        return mList == null ? 0 : position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_record_list, null);
        }
        ListAudiosBody body=mList.get(position);
        MyTextView txt_title = ViewHolder.get(convertView, R.id.tv_record_title);
        MyTextView tv_duration = ViewHolder.get(convertView, R.id.tv_duration);
        MyTextView tv_date = ViewHolder.get(convertView, R.id.tv_date);
        ImageView image_view=ViewHolder.get(convertView,R.id.iv_record_cover);
        String  audioType=body.getAudioType();
        // StandardAudio rows show the end time as a deadline (截止时间), and ClassroomAudio rows show
        // the class day as class time (上课时间). equals is called on audioType, so it must not be
        // null.
        if(audioType.equals("StandardAudio")){
            image_view.setImageResource(R.drawable.icon_biaozhun);
            tv_date.setText("截止时间："+body.getEndTime());
        }else if(audioType.equals("ClassroomAudio")){
            image_view.setImageResource(R.drawable.icon_suitang);
            tv_date.setText("上课时间："+body.getClassDay());
        }
        txt_title.setText(body.getSummary());
        // Duration is in seconds and is converted to milliseconds for the formatter, so 90 becomes
        // 90000; a duration of 0 is shown as 未知 (unknown).
        tv_duration.setText(body.getDuration()==0?"未知":CommonUtil.formatTimeNoHours(body.getDuration()*1000));

        return convertView;
    }


}
