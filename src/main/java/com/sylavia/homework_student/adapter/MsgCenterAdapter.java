/*
 * Shows message-centre rows with a title and content, both greyed once the message is read. Each
 * row has an arrow that is visible only for one of six known action strings. addData appends a
 * further page to the same list and refreshes the list view. Each bind sets both the colour and
 * the arrow visibility, so recycled rows never keep another message's state.
 */
package com.sylavia.homework_student.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sylavia.homework_student.R;
import com.sylavia.homework_student.model.Message;
import com.sylavia.homework_student.utils.ViewHolder;
import com.sylavia.homework_student.widget.MyTextView;

import java.util.List;

/*
 *
 * 消息中心adapter
 *
 * */
public class MsgCenterAdapter extends BaseAdapter {
    private Context context;
    private List<Message.BodyBean> mList;

    public MsgCenterAdapter(Context context, List<Message.BodyBean> list) {
        this.context = context;
        this.mList = list;
    }

    /**
     * Appends to the list given to the constructor, so that list must be non-null and mutable.
     * notifyDataSetChanged makes the list view query the count and row views again.
     */
    public void addData(List<Message.BodyBean> list) {
        mList.addAll(list);
        notifyDataSetChanged();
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_msg_center, null);
        }
        MyTextView tv_title = (MyTextView) ViewHolder.get(convertView, R.id.tv_title);
        MyTextView tv_content = (MyTextView) ViewHolder.get(convertView, R.id.tv_content);
        Message.BodyBean bodyBean = mList.get(position);
        ImageView iv_arrow = (ImageView) ViewHolder.get(convertView, R.id.iv_arrow);
        // getExtra() must be non-null, because isShowArrow calls getAction on it straight away.
        isShowArrow(iv_arrow, bodyBean);
        boolean isRead = bodyBean.isRead();
        // The colour is set for both the read and the unread state, so a recycled row does not
        // keep the previous colour.
        setTextColor(tv_content, isRead);
        setTextColor(tv_title, isRead);
        tv_title.setText(bodyBean.getTitle());
        tv_content.setText(bodyBean.getContent());
        return convertView;
    }

    /**
     * There are three outcomes. An empty or null action gives GONE, which frees the space. One of
     * the six known actions gives VISIBLE. Any other text stays INVISIBLE: "beansReward" maps to
     * 1, which shows the arrow, but "foo" stays at -1.
     */
    private void isShowArrow(ImageView iv_arrow, Message.BodyBean bodyBean) {
        String action = bodyBean.getExtra().getAction();
        int ACTION_TYPE = -1;
        int ACTION_NORMAL = View.INVISIBLE;
        // The default is set first, so a recycled row does not keep VISIBLE from an earlier
        // message.
        iv_arrow.setVisibility(ACTION_NORMAL);
        if (TextUtils.isEmpty(action)) {
            iv_arrow.setVisibility(View.GONE);
        } else {
            switch (action) {
                // 新的课堂记录
                case "newLessonRecord":
                    ACTION_TYPE = 0;
                    break;
                // 金豆相关
                case "beansReward":
                    ACTION_TYPE = 1;
                    break;
                // 考试相关
                case "examReport":
                    ACTION_TYPE = 2;
                    break;
                // 作业被检查, 检查结果已出
                case "homeworkChecked":
                    ACTION_TYPE = 3;
                    break;
                // 新的课堂消息
                case "newClassMessage":
                    ACTION_TYPE = 4;
                    break;
                // 新的作业消息
                case "newHomework":
                    ACTION_TYPE = 5;
                    break;
            }
            // Codes 0 to 5 all show the arrow, and -1 matches no case, so the INVISIBLE default
            // stays.
            switch (ACTION_TYPE) {
                case 0:
                    iv_arrow.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    //金豆
                    iv_arrow.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    iv_arrow.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    iv_arrow.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    iv_arrow.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    iv_arrow.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    public void setTextColor(MyTextView myTextView, boolean isRead) {
        // Read messages use grey 0xFF9D9B98, and unread messages use dark 0xFF333333.
        myTextView.setTextColor(isRead ? 0XFF9D9B98 : 0XFF333333);
    }
}
