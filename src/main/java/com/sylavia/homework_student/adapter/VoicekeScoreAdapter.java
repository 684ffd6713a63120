/*
 * Fills an ExpandableListView with spoken-test results: each group is a lesson shown by its
 * progress name, and its children are that lesson's story results, read directly from
 * getVoiceStoryResults. Group rows reuse recycled views through a tag holder. Child rows are
 * inflated fresh on each call and show the story name, gold beans and score. Children cannot be
 * selected, and the dashed divider appears only under a group's last child.
 */
package com.sylavia.homework_student.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylavia.homework_student.R;
import com.sylavia.homework_student.model.voiceTest.VoicekeCepinglessonResults;
import com.sylavia.homework_student.model.voiceTest.VoicekeCepinglesson_voiceStoryResults;
import com.sylavia.homework_student.widget.MyTextView;

import java.util.List;

/**
 * 口语课
 */

public class VoicekeScoreAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<VoicekeCepinglessonResults> lessonResults;//二级数据集合

    public VoicekeScoreAdapter(List<VoicekeCepinglessonResults> lessonResults, Context context) {
        this.context = context;
        this.lessonResults = lessonResults;
    }

    @Override
    public int getGroupCount() {//获取父项的个数
        return null == lessonResults ? 0 : lessonResults.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return lessonResults.get(groupPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) { //获取子项的个数
        // Only the outer list is null-checked; a group whose story list is null throws here.
        return null != lessonResults ? lessonResults.get(groupPosition).getVoiceStoryResults().size() : 0;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return lessonResults.get(groupPosition).getVoiceStoryResults().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions that change when items move, and hasStableIds reports false
        // accordingly.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        MessageGroupHold holdGroup;
        // Builds the holder once per new row and stores it as the tag; a recycled row returns its
        // holder, so findViewById is skipped.
        if (convertView == null) {
            holdGroup = new MessageGroupHold();
            convertView = View.inflate(context, R.layout.zsc_voicekescore_item_group, null);
            holdGroup.NameGroup = (TextView) convertView.findViewById(R.id.textindexgroup);
            convertView.setTag(holdGroup);
        } else {
            holdGroup = (MessageGroupHold) convertView.getTag();
        }

        holdGroup.NameGroup.setText(lessonResults.get(groupPosition).getLessonProgressName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // convertView is never reused here; each call inflates item_voicetest_detail_content and
        // attaches an empty MessageChildHold as its tag.
        MessageChildHold holdChild = new MessageChildHold();
        View viewChild = View.inflate(context, R.layout.item_voicetest_detail_content, null);
        VoicekeCepinglesson_voiceStoryResults results=lessonResults.get(groupPosition).getVoiceStoryResults().get(childPosition);
        ImageView iv_checkButton=viewChild.findViewById(R.id.checkButton);
        MyTextView tv_name=viewChild.findViewById(R.id.tv_story_name);
        MyTextView tv_goldBean=viewChild.findViewById(R.id.tv_goldBean);
        MyTextView tv_story_score=viewChild.findViewById(R.id.tv_story_score);
        View view_line=viewChild.findViewById(R.id.dashLine);
        viewChild.setTag(holdChild);
        tv_name.setText(results.getStoryName());
        // Gold beans are shown with a plus sign, so 3 becomes +3; the score line reads 故事得分 (story
        // score).
        tv_goldBean.setText("+"+results.getGoldBeans());
        tv_story_score.setText("故事得分：" + results.getScore());
        // Compares against the last index: with 3 stories, only childPosition 2 shows the line.
        // INVISIBLE keeps the line's space in the other rows, so row height stays the same.
        if(childPosition==(lessonResults.get(groupPosition).getVoiceStoryResults().size()-1)){
            view_line.setVisibility(View.VISIBLE);
        }else{
            view_line.setVisibility(View.INVISIBLE);
        }
        return viewChild;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {//获取子类布局是否可以点击
        // Returning false means child rows do not act as selectable items.
        return false;
    }

    // 父布局内容承载体
    private static class MessageGroupHold {
        TextView NameGroup;
        View view_lind;
    }

    // 子布局内容承载体
    private static class MessageChildHold {
        MyTextView tv_title;
        ImageView checkButton;
        MyTextView tv_storyName;
        MyTextView tv_goldBean;

    }

}
