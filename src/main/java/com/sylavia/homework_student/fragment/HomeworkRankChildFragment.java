/*
 * Shows a class ranking for one homework type. newInstance stores the type in the arguments, and
 * onCreateView reads it back to start a single POST request for the ranking. On success, the
 * current user's own entry is pulled out of the result and sent through MyHandler to fill the
 * header row. The remaining students are reordered so completed entries come first, then shown by
 * PerformAdapter. The header and the list rows use the same rules for the rank badge, avatar and
 * score.
 */
package com.sylavia.homework_student.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.model.rank.Rank;
import com.sylavia.homework_student.model.rank.RankBody;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.MyCommonCallback;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.utils.ViewHolder;
import com.sylavia.homework_student.widget.MyTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.xutils.http.RequestParams;

public class HomeworkRankChildFragment extends Fragment {

    private ListView mListView;
    private TextView tv_empty;
    private MyTextView tv_rank;
    private MyTextView tv_name;
    private CircularImageView iv_avatar;
    private MyTextView tv_score;
    private LinearLayout ll_content;
    private MyHandler handler;

    private MyTextView tv_title;

    /**
     * The type is kept only in the arguments bundle, so it survives fragment recreation.
     * onCreateView reads it back under the same "type" key.
     */
    public static HomeworkRankChildFragment newInstance(String type){
        HomeworkRankChildFragment fragment = new HomeworkRankChildFragment();
        Bundle args = new Bundle();
        args.putString("type",type);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_homework_rank_child,container,false);
        Bundle arguments = getArguments();

        mListView = (ListView) view.findViewById(R.id.listView);
        tv_empty = (TextView) view.findViewById(R.id.tv_empty);

        tv_rank = (MyTextView) view.findViewById(R.id.tv_rank);
        tv_name = (MyTextView) view.findViewById(R.id.tv_name);
        iv_avatar = (CircularImageView) view.findViewById(R.id.iv_avatar);
        tv_score = (MyTextView) view.findViewById(R.id.tv_score);
        ll_content = (LinearLayout) view.findViewById(R.id.ll_content);

        tv_title = (MyTextView) view.findViewById(R.id.tv_title);

        // The handler must exist before getNetWork runs, because the success callback posts the
        // user's own entry to it. It is built on the thread running onCreateView, so its messages
        // are handled on that thread's looper.
        handler = new MyHandler(getActivity());
        // Without a "type" argument no request is made, and the inflated layout is returned
        // unfilled.
        if(arguments != null && arguments.containsKey("type")){
            String otherType = arguments.getString("type");
            getNetWork(otherType);
        }
        return view;
    }

    private void getNetWork(final String otherType) {
        HashMap<String, Object> map = new HashMap<>();

        // Both values default to an empty string when absent. userId is later compared with each
        // entry's student id to find the user's own row.
        String token = SharedPreferencesUtil.getLoginPreference(getActivity()).getString("token", "");
        final String userId = SharedPreferencesUtil.getLoginPreference(getActivity()).getString("userId", "");

        map.put("userId", userId);
        map.put("token", token);
        map.put("otherType", otherType);

        RequestParams params = new RequestParams(HttpUtil.GET_HOMEWORK_RANK);

        HttpUtil.getInstance().post(getActivity(), params, map, new MyCommonCallback(getActivity()) {
            @Override
            public void onSuccess(String result) {
                Rank rank = JSON.parseObject(result, Rank.class);
                // Status 0 is the only success path. Any other status is handed to
                // CommonUtil.dealStatusCode, but only while the fragment is still attached to an
                // activity.
                if (rank.getHeader().getStatus() == 0) {
                    ArrayList<RankBody> list = rank.getBody();
                    try {
                        if (list != null && list.size() > 0) {
                            // The title takes the label from getType plus the first entry's title.
                            // For example, "HomeworkTypeRead" with title "T1" yields
                            // "*课外阅读测评(T1）".
                            String title = list.get(0).getTitle();
                            tv_title.setText("*"+getType(otherType)+ "(" + title + "）");
                            ll_content.setVisibility(View.VISIBLE);
                            // the current student's own entry goes to the header, not the list
                            for (RankBody c : list) {
                                int studentId = c.getStudentId();
                                if (userId.equals(String.valueOf(studentId))) {
                                    Message message = handler.obtainMessage();
                                    message.obj = c;
                                    handler.sendMessage(message);
                                    // The break right after removing is required. Continuing the
                                    // for-each over a list just modified would make the next
                                    // iteration throw ConcurrentModificationException. At most one
                                    // entry is moved to the header, and if no id matches, the
                                    // header row is left unfilled.
                                    list.remove(c);
                                    break;
                                }
                            }
                            // students who completed come first, the rest after
                            ArrayList<RankBody> arr1 = new ArrayList<>();
                            ArrayList<RankBody> arr2 = new ArrayList<>();
                            // The partition keeps server order within each group. For example,
                            // entries A(done), B(not), C(done) become A, C, B.
                            for (RankBody c : list) {
                                if(c.isAttendance()){
                                    arr1.add(c);
                                }else{
                                    arr2.add(c);
                                }
                            }
                            arr1.addAll(arr2);
                            PerformAdapter adapter = new PerformAdapter(arr1);
                            mListView.setAdapter(adapter);
                        } else {
                            // INVISIBLE keeps the content area's space in the layout while hiding
                            // it.
                            ll_content.setVisibility(View.INVISIBLE);
                            tv_title.setText("*暂无"+getType(otherType));
                        }
                    } catch (Exception e) {
                        // Any exception thrown while building the title or list lands here. The
                        // title then gets a different "none" text, and the list is not set.
                        tv_title.setText("*暂无"+getType(otherType)+"测评作业");
                    }
                } else {
                    if(null != getActivity())
                        CommonUtil.dealStatusCode(getActivity(), rank.getHeader().getStatus(), rank.getHeader().getDetail());
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Maps the five known type keys to display labels. Any other key, including null, returns an
     * empty string, so the title then shows only its prefix and suffix.
     */
    private String getType(String otherType) {
        if("HomeworkTypeVoiceShort".equals(otherType)){
            return "语课在线测评";
        }else if("HomeworkTypeRead".equals(otherType)){
            return "课外阅读测评";
        }else if("HomeworkTypeRepeat".equals(otherType)){
            return "复述作业";
        }else if("HomeworkTypeRecord".equals(otherType)){
            return "自读作业";
        }else if("HomeworkTypeVoice".equals(otherType)){
            return "录音问题";
        }
        return "";
    }

    /**
     * This and the three overrides below call super first, then report the same lifecycle event to
     * the analytics helper.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Binds RankBody entries to item_homework_rank rows. The list is the one built in getNetWork
     * and is not copied.
     */
    class PerformAdapter extends BaseAdapter{
        private LayoutInflater mInflater;
        private ArrayList<RankBody> mList;
        public PerformAdapter(ArrayList<RankBody> list){
            this.mList = list;
            mInflater = LayoutInflater.from(getActivity());
        }
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so ids are only stable while the list keeps its order.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated only when no recycled view is offered. Passing a null parent means
            // the item's root layout params are not applied from a parent.
            if(null == convertView)
                convertView = mInflater.inflate(R.layout.item_homework_rank, null);

            // ViewHolder.get looks up each child by id on the recycled or new row.
            MyTextView tv_rank = ViewHolder.get(convertView, R.id.tv_rank);
            CircularImageView iv_avatar = ViewHolder.get(convertView, R.id.iv_avatar);
            MyTextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
            MyTextView tv_score = ViewHolder.get(convertView, R.id.tv_score);

            RankBody bean = mList.get(position);
            int ranking = bean.getRanking();
            int resId;
            int defaultResId = R.drawable.charts_rank;
            // Ranks 1 to 3 get their own badge drawable and no text. Any other rank uses the
            // default badge with the number written on it. For example, rank 2 shows b2 blank, and
            // rank 7 shows charts_rank with "7". A rank of 0 or below falls to the default badge
            // but, being under 4, also gets empty text.
            if(ranking == 1){
                resId = R.drawable.b1;
            }else if(ranking == 2){
                resId = R.drawable.b2;
            }else if(ranking == 3){
                resId = R.drawable.b3;
            }else{
                resId = defaultResId;
            }
            tv_rank.setBackgroundResource(resId);
            tv_rank.setText(ranking < 4?"":String.valueOf(ranking));

            String url = bean.getHeadImgUrl();
            // If isHasCache yields a non-empty key, the bitmap is taken straight from
            // ImageLoader's memory cache. Otherwise the image is loaded asynchronously with
            // headimg as the default option.
            String hasCache = CommonUtil.isHasCache(url);
            if(!TextUtils.isEmpty(hasCache)){
                Bitmap bitmap = ImageLoader.getInstance().getMemoryCache().get(hasCache);
                iv_avatar.setImageBitmap(bitmap);
            }else{
                DisplayImageOptions defaultOption = CommonUtil.getDefaultOption(R.drawable.headimg);
                ImageLoader.getInstance().displayImage(url, iv_avatar, defaultOption);
            }

            tv_name.setText(bean.getStudentName());
            // Only completed entries show their total score. The others show the "未完成" text
            // instead.
            tv_score.setText(bean.isAttendance()?String.valueOf(bean.getTotalScore()):"未完成");
            return convertView;
        }
    }

    /**
     * Fills the header row (tv_rank, tv_name, iv_avatar, tv_score) with the user's own entry,
     * using the same rules as PerformAdapter.getView. It holds the activity only weakly, so a
     * pending message does not keep it alive.
     */
    class MyHandler extends Handler {
        private WeakReference<Activity> mReference;

        public MyHandler(Activity activity){
            mReference = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Activity activity = mReference.get();
            // When the activity has already been collected, the message is dropped and the header
            // stays as inflated.
            if(null == activity)
                return;
            // msg.obj is always a RankBody here, because getNetWork is the only sender and always
            // sets it.
            RankBody bean = (RankBody) msg.obj;
            int ranking = bean.getRanking();
            int resId;
            int defaultResId = R.drawable.charts_rank;
            if(ranking == 1){
                resId = R.drawable.b1;
            }else if(ranking == 2){
                resId = R.drawable.b2;
            }else if(ranking == 3){
                resId = R.drawable.b3;
            }else{
                resId = defaultResId;
            }
            tv_rank.setBackgroundResource(resId);
            // As in the adapter, ranks below 4 carry no text and rely on the badge drawable alone.
            tv_rank.setText(ranking < 4?"":String.valueOf(ranking));

            String url = bean.getHeadImgUrl();
            // The avatar follows the same cache-first path as the list rows.
            String hasCache = CommonUtil.isHasCache(url);
            if(!TextUtils.isEmpty(hasCache)){
                Bitmap bitmap = ImageLoader.getInstance().getMemoryCache().get(hasCache);
                iv_avatar.setImageBitmap(bitmap);
            }else{
                DisplayImageOptions defaultOption = CommonUtil.getDefaultOption(R.drawable.headimg);
                ImageLoader.getInstance().displayImage(url, iv_avatar, defaultOption);
            }

            tv_name.setText(bean.getStudentName());
            // A completed entry shows its total score; otherwise the header shows the
            // not-completed text.
            tv_score.setText(bean.isAttendance()?String.valueOf(bean.getTotalScore()):"未完成");
        }
    }
}
