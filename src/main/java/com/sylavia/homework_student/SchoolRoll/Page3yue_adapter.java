/*
 * Feeds a ListView with one row per grade item, showing its name and score, plus a play button
 * when the item has a recording. getView reuses recycled rows through the Myview holder kept in
 * the view tag. A button tap is passed to the ItemOnClickListener1 set by the caller, together
 * with the row position and the button's text.
 */
package com.sylavia.homework_student.SchoolRoll;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.sylavia.homework_student.R;
import com.sylavia.homework_student.model.Base_roll3;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class Page3yue_adapter extends BaseAdapter  {
    private Context context;
    /**
     * Scratch values for the row being bound in getView, overwritten on each call.
     */
    private double scroe;
    private String audioUrl;
    private String gradeItem;
    /**
     * Holder of the row most recently bound.
     */
    private  Myview myview;
    private List<Base_roll3.BodyBean.ReportItemSpecsBean.GradeItemBean> list;
    private ItemOnClickListener1 mItemOnClickListener1;



    public Page3yue_adapter(  List<Base_roll3.BodyBean.ReportItemSpecsBean.GradeItemBean> list, Context mcontext) {
        this.list = list;
        this.context = mcontext;

    }
    /**
     * Replaces only the list reference. The ListView is not told, so the caller has to call
     * notifyDataSetChanged for it to redraw.
     */
    public void setList(List<Base_roll3.BodyBean.ReportItemSpecsBean.GradeItemBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return  list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable across list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Views are only inflated when convertView is null; a recycled view reuses its holder from
        // the tag and is filled again with the data of the current position.
        if(convertView==null){
            myview = new Myview();
            // Inflated with a null parent, so the layout parameters on the row's root in XML are
            // not applied.
            convertView= LayoutInflater.from(context).inflate(R.layout.page3_listyue_item,null);
            myview.item_name=(TextView)convertView.findViewById(R.id.item_nameyue);
            myview.item_score=(TextView)convertView.findViewById(R.id.item_scoreyue);
            myview.roll_playyue=(Button)convertView.findViewById(R.id.roll_playyue);
            myview.exam_vied=(TextView)convertView.findViewById(R.id.exam_videoyue);
            convertView.setTag(myview);
        }else{
            myview = (Myview) convertView.getTag();
        }

            gradeItem = list.get(position).getGradeItem();
            scroe = list.get(position).getScroe();
            audioUrl = list.get(position).getAudioUrl();
            // An empty or null name hides the label. Otherwise the name is shown with a trailing
            // colon.
            if (TextUtils.isEmpty(gradeItem)){
                myview.item_name.setVisibility(View.GONE);
            }else {
                myview.item_name.setVisibility(View.VISIBLE);
                myview.item_name.setText(gradeItem+":");
            }
            // scroe is a primitive double, so scroe + "" is never empty and the score is always
            // shown; for example 0.0 prints as 0.0分.
            if (TextUtils.isEmpty(scroe+"")){
                myview.item_score.setVisibility(View.GONE);
            }else {
                myview.item_score.setVisibility(View.VISIBLE);
                myview.item_score.setText(scroe+"分");
            }
            if (TextUtils.isEmpty(audioUrl)){
                myview.roll_playyue.setVisibility(View.GONE);
                myview.exam_vied.setVisibility(View.GONE);
            }else {
                myview.roll_playyue.setVisibility(View.VISIBLE);
                myview.exam_vied.setVisibility(View.VISIBLE);
            }
            // A new listener is set on each bind so a recycled button reports its current
            // position.
            myview.roll_playyue.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    // This reads the text of the clicked button itself, so it belongs to this row.
                    String title = ((Button) v).getText().toString();

                    // setmItemOnClickListener1 must be called before any tap, since the listener
                    // is called here without a null check.
                    mItemOnClickListener1.itemOnClickListener1(v,position,title);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

        return convertView;

    }
    /**
     * Callback that receives the tapped button, the row position and the button's text.
     */
    public interface ItemOnClickListener1 {
        void itemOnClickListener1(View v, int position ,String title);
    }
    public void setmItemOnClickListener1(ItemOnClickListener1 mItemOnClickListener1) {
        this.mItemOnClickListener1 = mItemOnClickListener1;
    }

    static class Myview {
        TextView item_name;
        TextView item_score;
        Button  roll_playyue;
        TextView exam_vied;

    }

}
