/*
 * Feeds a list view with one row per grade entry, showing its English name, score and rank. It
 * uses the view-holder pattern so recycled rows skip repeated view lookups.
 */
package com.sylavia.homework_student.SchoolRoll;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylavia.homework_student.R;
import com.sylavia.homework_student.model.Base_roll5;

import java.util.List;

public class Page5rank_adapter extends BaseAdapter {
    private List<Base_roll5.BodyBean.GradeSpecsBean> list;
    private Context context;

    /**
     * Holder for the row being bound: a new one is made for fresh rows, and otherwise the recycled
     * row's tag is read back.
     */
    private Myview myview;

    public Page5rank_adapter(List<Base_roll5.BodyBean.GradeSpecsBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * Only swaps the reference; rows change once notifyDataSetChanged is called on this adapter.
     */
    public void setList(List<Base_roll5.BodyBean.GradeSpecsBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are simply positions, so an id follows the slot rather than the entry when the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            myview = new Myview();
            // Inflating with a null parent means the row root's layout parameters from the XML are
            // not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.page5rank, null);
            myview.item_name = convertView.findViewById(R.id.englishname);
            myview.item_score = convertView.findViewById(R.id.englishscore);
            myview.item_rank = convertView.findViewById(R.id.englishrank);
            convertView.setTag(myview);
        } else {
            myview = (Myview) convertView.getTag();
        }
        // Bind on every call so recycled rows show their own item
        myview.item_name.setText(list.get(position).getEnglishName());
        // String concatenation turns the score and rank into text before they are passed to
        // setText.
        myview.item_score.setText(list.get(position).getScore()+"");
        myview.item_rank.setText(list.get(position).getRank()+"");

        return convertView;
    }

    static class Myview {
        TextView item_name, item_score, item_rank;

    }
}
