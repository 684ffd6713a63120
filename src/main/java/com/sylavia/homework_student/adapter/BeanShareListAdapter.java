/*
 * List adapter for invite records: each row shows an invited contact's mobile number with its
 * middle digits masked, plus the share time. Setdata swaps in a whole new list, which may be null
 * and then shows no rows, and redraws.
 */
package com.sylavia.homework_student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sylavia.homework_student.R;
import com.sylavia.homework_student.model.share.shareStudentSpecs;
import com.sylavia.homework_student.utils.ViewHolder;
import com.sylavia.homework_student.widget.MyTextView;

import java.util.List;

/*
 *
 * 分享得金豆：邀请记录adapter
 *
 * */
public class BeanShareListAdapter extends BaseAdapter {
    private Context context;
    private List<shareStudentSpecs> mList;

    public BeanShareListAdapter(Context context, List<shareStudentSpecs> list) {
        this.context = context;
        this.mList = list;
    }

    /**
     * 换成新的列表并刷新
     */
    public void Setdata(List<shareStudentSpecs> list) {
        this.mList = list;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bean_share_list, null);
        }
        MyTextView tv_mobile = ViewHolder.get(convertView, R.id.tv_mobile);
        MyTextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
        shareStudentSpecs specs = mList.get(position);
        // The mask is applied only for display; the list keeps the full number.
        tv_mobile.setText(hideMobile(specs.getMobile()));
        tv_time.setText(specs.getShareTime());
        return convertView;
    }

    /**
     * 11位手机号中间四位显示为*，例如13812345678显示为138****5678
     */
    private String hideMobile(String mobile) {
        // Only a string of exactly 11 characters is masked: characters 0–2 and 7–10 are kept and
        // 3–6 are replaced; null or any other length, such as 12 digits, is returned unchanged.
        if (mobile != null && mobile.length() == 11) {
            return mobile.substring(0, 3) + "****" + mobile.substring(7);
        }
        return mobile;
    }
}
