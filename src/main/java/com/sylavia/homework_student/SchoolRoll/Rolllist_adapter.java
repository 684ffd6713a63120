/*
 * Turns school-roll body entries into list rows, each showing a class name and a term name.
 * getView reuses a recycled row's ViewHolder from its tag, or inflates rolllist_item and tags it
 * with a new holder, so the findViewById lookups happen once per row view.
 */
package com.sylavia.homework_student.SchoolRoll;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylavia.homework_student.R;
import com.sylavia.homework_student.model.RollItem;

import java.util.List;

public class Rolllist_adapter extends BaseAdapter {

    private Context mContent;

    /**
     * The caller's list, not a copy; getCount and getItem read it directly, so it must be
     * non-null.
     */
    private List<RollItem.BodyBean> data;

    /**
     * The holder of the row bound most recently; it is kept between getView calls but only holds a
     * value for the current call.
     */
    private ViewHolder viewHolder;


    public Rolllist_adapter(Context mContent, List<RollItem.BodyBean> listdata) {
        this.mContent = mContent;
        this.data = listdata;
    }

    /**
     * Replaces the reference only; the list view is not notified of the change.
     */
    public void setData(List<RollItem.BodyBean> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply the positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated without a parent, so the layout parameters on the root of rolllist_item are
            // not applied.
            convertView = LayoutInflater.from(mContent).inflate(R.layout.rolllist_item, null);
            viewHolder.roll_class = (TextView) convertView.findViewById(R.id.roll_class);

            viewHolder.roll_time = (TextView) convertView.findViewById(R.id.roll_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Class name goes to roll_class and term name to roll_time for the entry at this position.
        String className = data.get(position).getClassName();
        String termName = data.get(position).getTermName();

        viewHolder.roll_class.setText(className);
        viewHolder.roll_time.setText(termName);
        return convertView;
    }

    static class ViewHolder {
        TextView roll_class;
        TextView roll_time;

    }
}
