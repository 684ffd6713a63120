/*
 * Feeds an ExpandableListView from two parallel lists: groupList supplies one GroupVoiceReport per
 * group, and childrenList holds, at the same index, the list of VoiceStoryListInfo entries shown
 * under that group. Group rows show a title, a score level and a gold-bean reward. Child rows show
 * a 1-based segment number and that segment's score level. Both lists are used as passed in and
 * indexed directly, so childrenList needs at least as many entries as groupList. Observer
 * registration and the expand and collapse callbacks do nothing, so the adapter sends no change
 * notices of its own.
 */
package com.sylavia.homework_student.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.sylavia.homework_student.Interface.OnVoiceReportDetailCallbackListener;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.model.voiceTest.GroupVoiceReport;
import com.sylavia.homework_student.model.voiceTest.VoiceStoryListInfo;

import java.util.List;

public class MyKuoExAdapter implements ExpandableListAdapter{
   Context context;
   int grouplayout,childrenLayout;
   List<GroupVoiceReport> groupList;
   /**
    * One inner list per group, in group order; its entries are cast to VoiceStoryListInfo when a
    * child row is drawn.
    */
   List<List> childrenList;
    private OnVoiceReportDetailCallbackListener callback;
    public MyKuoExAdapter(Context context,
                          int grouplayout, int childrenLayout,
                          List<GroupVoiceReport> groupList, List<List> childrenList) {
        // Keeps the application context rather than the one passed in; it is only used to obtain a
        // LayoutInflater.
        this.context = context.getApplicationContext();
        this.grouplayout = grouplayout;
        this.childrenLayout = childrenLayout;
        this.groupList = groupList;
        this.childrenList = childrenList;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Looks up the inner list by group index, so a group with no matching entry in
        // childrenList throws IndexOutOfBoundsException.
        return childrenList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childrenList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every group and child reports id 0, as do the combined ids further down, so ids carry no
        // information; hasStableIds returning false matches this.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Inflates only when there is no recycled row; every text below is set on each call, so a
        // reused row never keeps another group's values.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(grouplayout, parent, false);
        }
        GroupVoiceReport txt = (GroupVoiceReport) getGroup(groupPosition);
        TextView view = (TextView) convertView.findViewById(R.id.view_title);
        TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
        TextView tv_content1 = (TextView) convertView.findViewById(R.id.tv_content1);
        view.setText(txt.getTitle());
        // The prefixes read "Score:" and "Reward:+"; for example, a report with 5 gold beans shows
        // 奖励:+5.
        tv_content.setText("成绩:" + txt.getScoreLevel());
        tv_content1.setText("奖励:+" + txt.getGoldBeansNum());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(childrenLayout, parent, false);
        }
        VoiceStoryListInfo child= (VoiceStoryListInfo) getChild(groupPosition, childPosition);
        TextView view1= (TextView) convertView.findViewById(R.id.tv_content1);
        TextView view2= (TextView) convertView.findViewById(R.id.tv_content);
        view1.setText("成绩:"+child.getScoreLevel());
        View view=convertView.findViewById(R.id.view_em2);
        // childPosition is 0-based, so the first child reads 第1段 (segment 1).
        view2.setText("第"+(childPosition+1)+"段");;
        view.setVisibility(View.VISIBLE);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        // Always reports non-empty, even when groupList has no entries.
        return false;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {

    }

    @Override
    public void onGroupCollapsed(int groupPosition) {

    }

    @Override
    public long getCombinedChildId(long groupId, long childId) {
        return 0;
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        return 0;
    }
}
