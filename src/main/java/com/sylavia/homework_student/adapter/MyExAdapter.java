/*
 * ExpandableListAdapter for voice-test reports. Each group row shows a GroupVoiceReport title, and
 * its children are the VoiceStoryListInfo entries at the same index in childrenList. A child row
 * shows the story name and a performance score, plus a hidden gold-bean text and a spacer under
 * the group's last child. A click on a child passes the story details to the optional callback and
 * is also reported to Sensors Data click tracking. getChild stores the child's perfScore in a
 * field, which getChildView reads right after calling it. The observer methods are empty, so the
 * adapter keeps no observers.
 */
package com.sylavia.homework_student.adapter;

import android.annotation.SuppressLint;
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
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/*
*
* 语音测评的adapter
*
 * */
public class MyExAdapter implements ExpandableListAdapter {
    // 有两个数据源列表，一个用于表示组，一个用于表示组和组里面的项
    List<GroupVoiceReport> groupList;
    /**
     * Parallel to groupList: entry i is the raw list of VoiceStoryListInfo for group i. Both lists
     * must keep the same order and size.
     */
    List<List> childrenList;
    int childrenLayout;
    int grouplayout;
    Context context;
    private OnVoiceReportDetailCallbackListener callback;
    /**
     * Shared state: getChild writes it and getChildView reads it, so it holds the score of the
     * child fetched most recently.
     */
    private int perfScore;


    // 设置子项点击的回调
    public void setCallback(OnVoiceReportDetailCallbackListener callback) {
        this.callback = callback;
    }

    public MyExAdapter(Context context, int grouplayout, int childrenlayout, List<GroupVoiceReport> groups, List<List> children) {
        // Keeps the application context rather than the one passed in, so the adapter holds no
        // reference to an activity.
        this.context = context.getApplicationContext();
        this.grouplayout = grouplayout;
        this.childrenLayout = childrenlayout;
        this.groupList = groups;
        this.childrenList = children;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public int getGroupCount() {
        // groupList must be non-null, because size() is called without a check.
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childrenList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        List<VoiceStoryListInfo> lists = childrenList.get(groupPosition);
        // Side effect: updates the shared perfScore that getChildView uses for the row it is
        // binding.
        perfScore = lists.get(childPosition).getPerfScore();
        return lists.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every group id, child id and combined id is 0, and hasStableIds reports false to match.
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
        // 如果没有初始化视图
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflates against the parent without attaching, so the root's layout attributes are
            // resolved against the list.
            convertView = inflater.inflate(grouplayout, parent, false);
        }
        GroupVoiceReport groupItem = (GroupVoiceReport) getGroup(groupPosition);
        // 找到控件并且设置内容
        TextView view_title = (TextView) convertView.findViewById(R.id.view_title);
        view_title.setText(groupItem.getTitle());
        return convertView;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // 如果没有初始化视图,然后设置内容
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(childrenLayout, parent, false);
        }
        final VoiceStoryListInfo itemBean = (VoiceStoryListInfo) getChild(groupPosition, childPosition);
        TextView tv_story_name = (TextView) convertView.findViewById(R.id.tv_story_name);
        TextView tv_story_score = (TextView) convertView.findViewById(R.id.tv_story_score);
        TextView tv_story_gold = (TextView) convertView.findViewById(R.id.tv_story_gold);
        TextView tv_story_detail = (TextView) convertView.findViewById(R.id.tv_story_detail);
        tv_story_name.setText(itemBean.getStoryName());
        // The value comes from the getChild call just above; for example, perfScore 4 shows
        // "表现:+4分".
        tv_story_score.setText("表现:+"+perfScore+"分");
        // The gold-bean text is filled in but the view stays GONE.
        tv_story_gold.setVisibility(View.GONE);
        tv_story_gold.setText("金豆:+" + itemBean.getGoldBeans());
        View view_em2 = convertView.findViewById(R.id.view_em2);
        // Only the last child shows the spacer. For a group with 3 children, childPosition 2 shows
        // it and 0 and 1 hide it.
        if (childPosition==childrenList.get(groupPosition).size()-1){
            view_em2.setVisibility(View.VISIBLE);
        }else {
            view_em2.setVisibility(View.GONE);
        }

        //设置子项的点击事件
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                //监听回调
                if (callback != null) {
                    callback.onCallback(itemBean.getStoryNo(), itemBean.getStoryName(), itemBean.getScore(),itemBean.getGoldBeans());
                }
                // Tracking runs on every click, even when no callback is set.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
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
        // Always reports non-empty, even when there are no groups.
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
