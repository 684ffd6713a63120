/*
 * Backs a list of name rows, each with a toggle button whose on/off state lives in the static
 * isChecked map keyed by row position. Building an adapter fills the map with false for every
 * position. getView binds the text and picks the button background from the map. Each button's
 * click listener flips its row's entry and calls notifyDataSetChanged, so the rows redraw from the
 * map.
 */
package com.sylavia.homework_student.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.sylavia.homework_student.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RollAdapter_3 extends BaseAdapter {
    private List<String> lists;
    private Context context;
    private ViewHolder holder;
    //放置选中状态
    public static  Map<Integer, Boolean> isChecked;
    //初始化选中状态,使之都为false
    public RollAdapter_3(Context context, List<String> lists) {
        this.lists = lists;
        this.context = context;
        init();
    }

    private void init() {
        isChecked = new HashMap<Integer, Boolean>();
        for (int i = 0; i < lists.size(); i++) {
            isChecked.put(i, false);
        }
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public String getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows carry their ViewHolder in the tag, so the view lookups run only when a row
        // is first inflated.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.page3_listyu, null);
            holder = new ViewHolder();
            holder.mBT = (Button) convertView.findViewById(R.id.roll_play);
            holder.mTV = (TextView) convertView.findViewById(R.id.item_name);
            convertView.setTag(holder);
        }
        String s = lists.get(position);
        if (s != null) {
            holder.mTV.setText(s);
        }
        // A new listener is set on each bind so a recycled button toggles the position it now
        // shows, not the one it was inflated for.
        holder.mBT.setOnClickListener(new btClick(position));
        if (isChecked.get(position)) {
            holder.mBT.setBackgroundResource(R.drawable.selector_yes);
        } else {
            holder.mBT.setBackgroundResource( R.drawable.selector_no);
        }
        return convertView;
    }

    class ViewHolder {
        private Button mBT;
        private TextView mTV;
    }

    class btClick implements View.OnClickListener {
        private int position;

        public btClick(int position) {
            this.position = position;
        }
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if (v.getId() == holder.mBT.getId()) {
                if (!isChecked.get(position)) {
                    isChecked.put(position, true);
                    holder.mBT.setBackgroundResource(R.drawable.selector_yes);
                } else {
                    if (isChecked.get(position)) {
                        isChecked.put(position, false);
                        holder.mBT.setBackgroundResource(R.drawable.selector_no);
                    }
                }
                notifyDataSetChanged();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
