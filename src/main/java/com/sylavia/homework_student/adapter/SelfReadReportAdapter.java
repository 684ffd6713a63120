/*
 * List adapter for the self-reading report: each row shows one text entry from the list as it is,
 * with no numbering. Wrapping of long text is left to the row layout, and a null list gives no
 * rows.
 */
package com.sylavia.homework_student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sylavia.homework_student.R;
import com.sylavia.homework_student.utils.ViewHolder;
import com.sylavia.homework_student.widget.MyTextView;

import java.util.List;

/*
 *
 * 自读报告adapter：每行一段说明文字，长文字自动换行
 *
 * */
public class SelfReadReportAdapter extends BaseAdapter {
    private Context context;
    private List<String> mList;

    public SelfReadReportAdapter(Context context, List<String> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_self_read_report, null);
        }
        MyTextView tv_content = ViewHolder.get(convertView, R.id.tv_content);
        // The position maps straight to the list index; a reused row has its text overwritten each
        // time.
        tv_content.setText(mList.get(position));
        return convertView;
    }
}
