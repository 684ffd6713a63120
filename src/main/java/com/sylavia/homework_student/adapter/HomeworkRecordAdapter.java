/*
 * Renders homework records as rows with a title, completion time, score label, score text and
 * cover icon. A first pass picks the score text: self-read and expand-read records show the score
 * level directly, and other records are decided by checkStatus and otherType. A second pass runs
 * only when homeworkType is Read or Voice, and it overwrites the title and score label from
 * audioType and otherType. The cover icon depends only on whether homeworkType is the read type.
 */
package com.sylavia.homework_student.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sylavia.homework_student.R;
import com.sylavia.homework_student.model.learnRecords.homework.HomeworkBody;
import com.sylavia.homework_student.utils.ViewHolder;
import com.sylavia.homework_student.widget.MyTextView;

import java.util.List;

/*
*
*
* 作业记录adapter
*
* */
public class HomeworkRecordAdapter extends BaseAdapter {
    private Context context;
    private List<HomeworkBody> mList;

    public HomeworkRecordAdapter(Context context, List<HomeworkBody> list){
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
        return mList == null ? 0 : position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The record is fetched before the row view is prepared; an index out of range throws.
        HomeworkBody body = mList.get(position);
        if (convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_learn_record, null);
        }
        MyTextView tvRecordTitle = (MyTextView)ViewHolder.get(convertView, R.id.tv_record_title);
        MyTextView tvDate = (MyTextView)ViewHolder.get(convertView, R.id.tv_date);
        MyTextView tvScore = (MyTextView)ViewHolder.get(convertView, R.id.tv_score);
        ImageView ivRecordCover = (ImageView)ViewHolder.get(convertView, R.id.iv_record_cover);
        MyTextView tv = (MyTextView)ViewHolder.get(convertView, R.id.tv1);
        String homeworkType = body.getHomeworkType();
        String submitTime = body.getSubmitTime();
        String checkStatus = body.getCheckStatus();
        // Concatenation turns the level into text. The length()==0 checks below treat an empty
        // result as not yet checked, shown as 未抽查.
        String scoreLevel = body.getScoreLevel()+"";
        int totalScore;
        int perfScore = body.getPerfScore();
        // otherType must be non-null because equals is called on it. These two read types set no
        // title here; the title is left to the switch further down.
        if (body.getOtherType().equals("HomeworkTypeVoiceSelfRead")){
            tv.setText("成绩 ");
            tvScore.setText(body.getScoreLevel()+"");
            tvDate.setText("完成时间:" + submitTime);

        }else if (body.getOtherType().equals("HomeworkTypeVoiceExpandRead")){
            tv.setText("成绩 ");
            tvScore.setText(body.getScoreLevel()+"");
            tvDate.setText("完成时间:" + submitTime);
        } else {
            // Every other type is labelled "总分", and checkStatus then picks the text: UnCheck
            // shows 未抽查 and UnderChecked shows 待检查.
            tv.setText("总分 ");
            if ("UnCheck".equals(checkStatus)){
                //未抽查
                tvScore.setText("未抽查");
                tvDate.setText("完成时间:" + submitTime);
                tvRecordTitle.setText("HomeworkTypeRead".equals(homeworkType) ? "阅课" : "语课");
            }else if ("UnderChecked".equals(checkStatus)){
                //待检查
                tvScore.setText("待检查");
                tvDate.setText("完成时间:" + submitTime);
                tvRecordTitle.setText("HomeworkTypeRead".equals(homeworkType) ? "阅课" : "语课");
            }else if ("Scored".equals(checkStatus)){
                totalScore = body.getTotalScore();
                tvDate.setText("完成时间:" + submitTime);
                tvRecordTitle.setText("HomeworkTypeRead".equals(homeworkType) ? "阅课" : "语课");
                String otherType = body.getOtherType();
                if (otherType.equals("HomeworkTypeVoiceEvaluationShort")){
                    if (scoreLevel.length() == 0){
                        tvScore.setText("未抽查");
                    }else {
                        tvScore.setText("+" + perfScore+"分");
                    }
                }else if (otherType.equals("HomeworkTypeVoiceSelfRead")){
                    if (scoreLevel.length() == 0){
                        tvScore.setText("未抽查");
                    }else {
                        tvScore.setText(scoreLevel);
                    }
                }else if (otherType.equals("HomeworkTypeVoiceExpandRead")){
                    if (scoreLevel.length() == 0){
                        tvScore.setText("未抽查");
                    }else {
                        tvScore.setText(scoreLevel);
                    }
                }else {
                    // A negative total counts as not checked, so -1 shows 未抽查 and 85 shows "85".
                    tvScore.setText(totalScore<0 ? "未抽查" : String.valueOf(totalScore));
                }
            }else {
                totalScore = body.getTotalScore();
                tvDate.setText("完成时间:" + submitTime);
                tvRecordTitle.setText("HomeworkTypeRead".equals(homeworkType) ? "阅课" : "语课");
                String otherType = body.getOtherType();
                if (otherType.equals("HomeworkTypeVoiceEvaluationShort")){
                    if (scoreLevel.length() == 0){
                        tvScore.setText("未抽查");

                    }else {
                        tvScore.setText(scoreLevel);
                    }
                }else if (otherType.equals("HomeworkTypeVoiceSelfRead")){
                    if (scoreLevel.length() == 0){
                        tvScore.setText("未抽查");
                    }else {
                        tvScore.setText(scoreLevel);
                    }
                }else if (otherType.equals("HomeworkTypeVoiceExpandRead")){
                    if (scoreLevel.length() == 0){
                        tvScore.setText("未抽查");
                    }else {
                        tvScore.setText(scoreLevel);
                    }
                }else {
                    tvScore.setText(totalScore<0 ? "未抽查" : String.valueOf(totalScore));
                }
            }
        }
        // homeworkType must be non-null, because a switch on a null String throws
        // NullPointerException. Types other than Read and Voice keep the title from the first
        // pass.
        switch (homeworkType){
            case "HomeworkTypeRead":
            case "HomeworkTypeVoice":
                String audioType = body.getAudioType();
                String otherType = body.getOtherType();
                // ShortAudio records take both title and label from otherType. For example,
                // EvaluationShort gives 语音测评 with 表现:, and an unknown otherType gives 在线测评 with
                // 总分:.
                if ("ShortAudio".equals(audioType)){
                    if (otherType.equals("HomeworkTypeVoiceEvaluationShort")){
                        tvRecordTitle.setText("语音测评");
                        tv.setText("表现:");

                    }else if (otherType.equals("HomeworkTypeVoiceSelfRead")){
                        tvRecordTitle.setText("自读测评");
                        tv.setText("成绩:");

                    }else if (otherType.equals("HomeworkTypeVoiceExpandRead")){
                        tvRecordTitle.setText("扩读测评");
                        tv.setText("成绩:");

                    }else {
                        tvRecordTitle.setText("在线测评");
                        tv.setText("总分:");
                    }

                } else if ("HomeworkTypeVoice".equals(otherType)){
                    tvRecordTitle.setText("录音问题");
                    tv.setText("总分:");
                } else if ("HomeworkTypeRepeat".equals(otherType)){
                    tvRecordTitle.setText("复述作业");
                    tv.setText("总分:");
                } else if ("HomeworkTypeRecord".equals(otherType)){
                    tvRecordTitle.setText("自读作业");
                    tv.setText("总分:");
                }
                break;
        }
        // Any homeworkType other than HomeworkTypeRead, including Voice, gets the icon_yuke cover.
        ivRecordCover.setImageResource("HomeworkTypeRead".equals(homeworkType) ? R.drawable.icon_yueke : R.drawable.icon_yuke);
        return convertView;
    }
}
