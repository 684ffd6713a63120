/*
 * List adapter for gold-bean records: each row shows the description, the day and the signed
 * amount of one MyBeanModel.BodyBean. The list given to the constructor is kept and never
 * replaced, so a caller that changes it must notify the adapter itself.
 */
package com.sylavia.homework_student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sylavia.homework_student.R;
import com.sylavia.homework_student.model.MyBeanModel;
import com.sylavia.homework_student.utils.ViewHolder;
import com.sylavia.homework_student.widget.MyTextView;

import java.util.List;

/*
 *
 * 我的金豆：金豆收支记录adapter
 *
 * */
public class BeanListAdapter extends BaseAdapter {
    private Context context;
    private List<MyBeanModel.BodyBean> mList;

    public BeanListAdapter(Context context, List<MyBeanModel.BodyBean> list) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bean_list, null);
        }
        MyTextView tv_desc = ViewHolder.get(convertView, R.id.tv_desc);
        MyTextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
        MyTextView tv_amount = ViewHolder.get(convertView, R.id.tv_amount);
        MyBeanModel.BodyBean bean = mList.get(position);
        tv_desc.setText(bean.getDesc());
        tv_time.setText(bean.getActionDay());
        // 收入带"+"号，支出本身为负数
        int amount = bean.getAmount();
        // Only positive amounts get a plus sign; for example, 10 shows "+10", -5 shows "-5" and 0
        // shows "0".
        tv_amount.setText(amount > 0 ? "+" + amount : String.valueOf(amount));
        return convertView;
    }
}
