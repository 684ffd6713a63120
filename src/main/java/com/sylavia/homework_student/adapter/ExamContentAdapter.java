/*
 * Lists the story specs of an exam, and each row shows the story name followed by its question
 * count. When an item's showTitle flag is set, the row also shows a header with the section index
 * and a label for the question type. Only choice questions add their time limit to that header.
 * Recycled rows are reused without checks, so each branch sets every visibility and margin it
 * touches.
 */
package com.sylavia.homework_student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylavia.homework_student.R;
import com.sylavia.homework_student.model.exam.ExamStoryList;
import com.sylavia.homework_student.utils.ViewHolder;

import java.util.List;

/*
*
* 考试story列表
*
* */
public class ExamContentAdapter extends BaseAdapter {
    private List<ExamStoryList.BodyBean.StorySpecsBean> mList;

    private Context mContext;

    public ExamContentAdapter(List<ExamStoryList.BodyBean.StorySpecsBean> list, Context context) {
        this.mList = list;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Delegates straight to the list, so an index out of range throws.
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mList == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Inflates only when no view is recycled. A reused row may still carry the header
            // state of another item, and the branches below reset it.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_exam_content, null);
        }

        ExamStoryList.BodyBean.StorySpecsBean specsBean = mList.get(position);
        RelativeLayout rl_top = (RelativeLayout) ViewHolder.get(convertView, R.id.rl_top);
        TextView tvStory = (TextView) ViewHolder.get(convertView, R.id.tv_story);
        TextView tvIndex = (TextView) ViewHolder.get(convertView, R.id.tv_index);
        TextView tvType = (TextView) ViewHolder.get(convertView, R.id.tv_type);
        TextView tvTime = (TextView) ViewHolder.get(convertView, R.id.tv_time);
        TextView root = (TextView) ViewHolder.get(convertView, R.id.root);
        TextView tvUseless = (TextView) ViewHolder.get(convertView, R.id.tv_useless);

        // 是否显示上面的title
        boolean showTitle = specsBean.isShowTitle();
        // With a header shown, the story text has no top margin. Without one, the story text gets
        // a 25-pixel top margin instead.
        if (showTitle) {
            rl_top.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams tvStoryParams = (ViewGroup.MarginLayoutParams)tvStory.getLayoutParams();
            tvStoryParams.topMargin = 0;
            tvIndex.setText(String.valueOf(specsBean.getIndex()));
            String questionType = specsBean.getQuestionType();
            // questionType must be non-null here because equals is called on it. "ChoiceQuestion"
            // maps to 限时客观题, "OralQuestion" maps to 口试问答题, and anything else maps to 学生朗读题.
            String type = questionType.equals("ChoiceQuestion") ? "限时客观题" : questionType.equals("OralQuestion") ? "口试问答题" : "学生朗读题";
            tvType.setText(type);
            // Only choice questions show the time limit and its two companion labels. INVISIBLE
            // keeps their space, so the header keeps the same size.
            if (questionType.equals("ChoiceQuestion")) {
                tvTime.setVisibility(View.VISIBLE);
                root.setVisibility(View.VISIBLE);
                tvUseless.setVisibility(View.VISIBLE);
                tvTime.setText(String.valueOf(specsBean.getTotalLimitInMin()));
            } else {
                tvTime.setVisibility(View.INVISIBLE);
                root.setVisibility(View.INVISIBLE);
                tvUseless.setVisibility(View.INVISIBLE);
            }
        } else {
            rl_top.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams tvStoryParams = (ViewGroup.MarginLayoutParams)tvStory.getLayoutParams();
            // The margin is in raw pixels, because MarginLayoutParams stores pixel values.
            tvStoryParams.topMargin = 25;
        }
        String storyName = specsBean.getStoryName();
        String questionNum = String.valueOf(specsBean.getQuestionNum());
        // For example, story "A" with 5 questions shows "A(5题)".
        tvStory.setText(storyName+"("+questionNum+"题)");
        return convertView;
    }
}
