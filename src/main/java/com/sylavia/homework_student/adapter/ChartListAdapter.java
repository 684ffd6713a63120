/*
 * Binds ranking rows (RankBody) to a list with three row layouts: position 0 always gets the
 * "self" layout, other rows with a ranking of 3 or less get the top-3 layout, and the rest get the
 * generic layout. getView asks getItemViewType for the type and inflates the matching layout. It
 * reuses a recycled view only when that view's id equals the type, because each bound view has its
 * id set to its type before it is returned. It then fills the avatar, name and the three scores,
 * and colours the name by rank. Last, it sets a rank badge background through getImageId, which
 * uses the big drawables for the self row and the little ones for all other rows.
 */
package com.sylavia.homework_student.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.model.rank.RankBody;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.ViewHolder;
import com.sylavia.homework_student.widget.MyTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ChartListAdapter extends BaseAdapter {
    /**
     * These values 0..2 must stay below getViewTypeCount()'s 3, because the list's recycler keys
     * recycled views by type. getView also stores the type as the row view's id.
     */
    private static final int TYPE_SELF = 0;
    private static final int TYPE_TOP3 = 1;
    private static final int TYPE_OTHER = 2;

    private ArrayList<RankBody> mItems;

    private Context mContext;

    /**
     * Opaque ARGB name colours for ranks 1, 2 and 3, and for every other rank.
     */
    private static final int FIRST_COLOR = 0XFFED6247;
    private static final int SECOND_COLOR = 0XFF437EB4;
    private static final int THIRD_COLOR = 0XFFA35E05;
    private static final int OTHER_COLOR = 0XFF333333;


    /**
     * Indexes 0-2 hold the badges for ranks 1-3, and index 3 is the fallback badge. getImageId
     * depends on both arrays having exactly these four entries.
     */
    private int bigId[] = new int[]{R.drawable.b1, R.drawable.b2, R.drawable.b3, R.drawable.charts_rank};
    private int littleId[] = new int[]{R.drawable.l1, R.drawable.l2, R.drawable.l3, R.drawable.charts_rank};

    public ChartListAdapter(ArrayList<RankBody> items, Context context) {
        this.mItems = items;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for a null list or an index at or past the end, instead of throwing.
        return mItems != null && i < mItems.size() ? mItems.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        int rank = mItems.get(position).getRanking();

        // Row 0 is the self row whatever its rank. Otherwise the rank decides: rank 2 at position
        // 1 gives TYPE_TOP3, and rank 7 at position 5 gives TYPE_OTHER.
        return position == 0 ? TYPE_SELF : (rank <= 3 ? TYPE_TOP3 : TYPE_OTHER);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View contentView, ViewGroup viewGroup) {
        View view;
        int rank;
        int type = getItemViewType(position);
        int layoutId;
        if (type == TYPE_SELF) {
            layoutId = R.layout.item_charts_self;
        } else if (type == TYPE_TOP3) {
            layoutId = R.layout.item_charts_top3;
        } else {
            layoutId = R.layout.item_charts_other;
        }
        // 如果第一次加载或者该view的类型变了
        if (contentView == null) {
            view = LayoutInflater.from(mContext).inflate(layoutId, null);
        } else {
            // The id stamped by setId at the end of this method tells which layout a recycled view
            // came from. A different type means its child views do not fit, so a fresh layout is
            // inflated.
            if (contentView.getId() != type) {
                view = LayoutInflater.from(mContext).inflate(layoutId, null);
            } else {
                view = contentView;
            }
        }
        MyTextView tvRank = (MyTextView) ViewHolder.get(view, R.id.tv_rank);
        MyTextView tvName = (MyTextView) ViewHolder.get(view, R.id.tv_name);
        MyTextView tvRead = (MyTextView) ViewHolder.get(view, R.id.tv_read);
        MyTextView tvOral = (MyTextView) ViewHolder.get(view, R.id.tv_oral);
        MyTextView tvTotal = (MyTextView) ViewHolder.get(view, R.id.tv_total);
        CircularImageView ivAvatar = (CircularImageView) ViewHolder.get(view, R.id.iv_avatar);

        RankBody body = mItems.get(position);

        ImageLoader.getInstance().displayImage(body.getHeadImgUrl(), ivAvatar, CommonUtil.getDefaultOption());

        rank = body.getRanking();
        tvName.setText(body.getStudentName());
        tvRead.setText(body.getReadScore() + "");
        tvOral.setText(body.getOralScore() + "");
        tvTotal.setText(body.getTotalScore() + "");


        // Rank 1, 2 and 3 get their own colour; for example rank 2 gives SECOND_COLOR and rank 5
        // gives OTHER_COLOR.
        tvName.setTextColor(rank == 1 ? FIRST_COLOR : rank == 2 ? SECOND_COLOR : rank == 3 ? THIRD_COLOR : OTHER_COLOR);
        switch (type) {
            case TYPE_OTHER:
                // Generic rows use the little fallback badge, with the rank number written on top
                // of it.
                tvRank.setBackgroundResource(getImageId(false, rank));
                if (rank > 3) {
                    tvRank.setText(String.valueOf(rank));
                } else {
                    tvRank.setText("");
                }
                break;
            case TYPE_TOP3:
                // Top-3 rows set only the per-rank badge and leave the rank text as the layout
                // defines it.
                tvRank.setBackgroundResource(getImageId(false, rank));
                break;
            case TYPE_SELF:
                // The self row uses the big badges. Rank 12 shows "12" on the fallback badge,
                // while rank 1 shows b1 with empty text.
                tvRank.setBackgroundResource(getImageId(true, rank));
                if (rank > 3) {
                    tvRank.setText(String.valueOf(rank));
                } else {
                    tvRank.setText("");
                }
                break;
        }
        body.getStudentPerformance();
        // Stamps the view type so the reuse check above can recognise this view when it is
        // recycled.
        view.setId(type);
        return view;
    }

    /**
     * Ranks 1-3 select index rank-1 and all other ranks select index 3. For example, (true, 2)
     * gives bigId[1] and (false, 0) gives littleId[3].
     */
    private int getImageId(boolean isBig, int ranking) {
        if (ranking > 0 && ranking <= 3) {
            return isBig ? bigId[ranking - 1] : littleId[ranking - 1];
        } else {
            return isBig ? bigId[3] : littleId[3];
        }
    }

}
