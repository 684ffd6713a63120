/*
 * Shows a class performance ranking for one lesson type, oral or reading, fetched by POST from the
 * URL passed to newInstance. onViewCreated binds the views and, when a URL is present, starts with
 * the oral list; the two tab buttons flip currentType and re-request through getNetWork. The
 * success callback reformats the first entry's title date into the heading, takes the signed-in
 * user's entry out and posts it to MyHandler for the header row, then lists the rest through
 * PerformAdapter with attended students first. Each row and the header turn performance codes into
 * a grid of ball images through BallsAdapter, capped at 13, or show an attendance label instead. A
 * second handler message, sent from onFinished, hides the header when the response held no entry
 * for the user.
 */
package com.sylavia.homework_student.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.model.rank.Rank;
import com.sylavia.homework_student.model.rank.RankBody;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.MyCommonCallback;
import com.sylavia.homework_student.utils.SensorDataUtil;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.utils.ViewHolder;
import com.sylavia.homework_student.widget.InsideGridView;
import com.sylavia.homework_student.widget.MyTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.xutils.http.RequestParams;

public class PerformanceRankFragment extends Fragment implements View.OnClickListener {

    /**
     * Holds the instance most recently built by newInstance; nothing else in this class reads it.
     */
    private static PerformanceRankFragment mFragment;
    private ListView mListView;
    private CircularImageView iv_avatar;
    private MyTextView tv_rank;
    private MyTextView tv_name;
    private MyTextView tv_noBalls;
    private InsideGridView gridView;
    private MyHandler handler;
    /**
     * Re-read from login preferences on every request and compared as a string against each
     * entry's integer studentId.
     */
    private String userId;
    private RelativeLayout rl_title_head;
    private MyTextView tv_title;
    private LinearLayout ll_content;
    /**
     * Endpoint taken from the "url" argument; an empty value means onViewCreated never issues a
     * request.
     */
    private String url;
    private TextView tv_oral;
    private TextView tv_read;
    /**
     * Either "oral" or "read"; sent as lessonType, used to pick the "no report" title wording, and
     * reused by refresh.
     */
    private String currentType = "oral";
    /**
     * Set in the success callback when the user's own entry was found, and read and cleared by the
     * 200 message, so each request starts from false.
     */
    private boolean isfind=false;

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Both buttons fall into one branch, so a click on either flips the type: from oral to
        // read, or from any other value back to oral.
        switch (view.getId()) {
            // 口语
            case R.id.tv_oral:
                // 阅读
            case R.id.tv_read:
                // Each branch sends a new request before restyling the tabs; the selected tab gets
                // white text on text_blackdetail and the other gets orange text on
                // text_blackdetail2.
                if (!currentType.equals("oral")) {
                    initOral();
                } else {
                    currentType = "read";
                    getNetWork(currentType);
                    tv_read.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                    tv_read.setBackgroundResource(R.drawable.text_blackdetail);
                    tv_oral.setTextColor(ContextCompat.getColor(getActivity(), R.color.orange_light));
                    tv_oral.setBackgroundResource(R.drawable.text_blackdetail2);
                }
                break;
        }
        // Reports the click to the analytics SDK after the tab has been handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Resets the type to oral, requests it and styles the oral tab as selected; used for the first
     * load and for switching back from read.
     */
    private void initOral() {
        currentType = "oral";
        getNetWork(currentType);
        tv_oral.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        tv_oral.setBackgroundResource(R.drawable.text_blackdetail);
        tv_read.setTextColor(ContextCompat.getColor(getActivity(), R.color.orange_light));
        tv_read.setBackgroundResource(R.drawable.text_blackdetail2);
    }

    /**
     * Accepted performance codes; an item outside this list hides the ball grid, and every entry
     * has a matching drawable case in BallsAdapter.
     */
    private List<String> standard;

    /**
     * The request URL travels in the argument bundle under "url" so that onViewCreated can read it
     * back, including after the system recreates the fragment.
     */
    public static PerformanceRankFragment newInstance(String url) {
        mFragment = new PerformanceRankFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        mFragment.setArguments(bundle);
        return mFragment;
    }


    /**
     * Re-requests the tab that is currently selected, without touching the tab styling.
     */
    public void refresh() {
        getNetWork(currentType);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's own layout params are dropped; only
        // ll_wrapper's params, given by its LinearLayout parent, are resized below.
        View view = inflater.inflate(R.layout.fragment_performance_rank, null);
        // 得到整个布局
        LinearLayout ll_wrapper = view.findViewById(R.id.ll_wrapper);
        // 获取布局属性
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_wrapper
                .getLayoutParams();
        // 获取屏幕宽度
        int width = CommonUtil.getScreenInfo(getActivity()).getWidth();
        // 修改布局属性
        params.width = width * 94 / 100;
        // 设置左右留白
        params.leftMargin = width * 6 / (100 * 2);
        // Integer arithmetic: on a 1080-pixel screen the width becomes 1080 * 94 / 100 = 1015 and
        // the left margin 1080 * 6 / 200 = 32, splitting the 6% gap evenly between the two sides.
        ll_wrapper.setLayoutParams(params);
        return view;
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All views are bound before any request starts, because the callback and the handler
        // write to these fields.
        mListView = view.findViewById(R.id.listView);
        tv_rank = view.findViewById(R.id.tv_rank);
        tv_name = view.findViewById(R.id.tv_name);
        tv_noBalls = view.findViewById(R.id.noBalls);
        gridView = view.findViewById(R.id.balls);
        iv_avatar = view.findViewById(R.id.iv_avatar);
        rl_title_head = view.findViewById(R.id.rl_title_head);
        tv_title = view.findViewById(R.id.tv_title);
        ll_content = view.findViewById(R.id.ll_content);
        tv_oral = view.findViewById(R.id.tv_oral);
        tv_read = view.findViewById(R.id.tv_read);

        tv_oral.setOnClickListener(this);
        tv_read.setOnClickListener(this);

        standard = Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "-1", "-2", "-3", "-4", "-5", "-6", "-7",
                "-8", "-10", "-1a", "-1b", "-2a", "-2b", "-3a", "-3b", "-4a", "-4b");
        url = getArguments().getString("url");
        // Handler() with no looper argument binds to the thread running onViewCreated, the main
        // thread, so handleMessage can touch views.
        handler = new MyHandler(getActivity());
        if (!TextUtils.isEmpty(url)) {
            initOral();
        }
        // Passes the created view to the analytics fragment tracker.
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    /**
     * 获取网络数据
     */
    private void getNetWork(String lessonType) {
        // Request body: userId, token and lessonType, with empty strings when the login
        // preferences hold no value.
        HashMap<String, Object> map = new HashMap<>();
        String token = SharedPreferencesUtil.getLoginPreference(getActivity()).getString("token", "");
        userId = SharedPreferencesUtil.getLoginPreference(getActivity()).getString("userId", "");

        map.put("userId", userId);
        map.put("token", token);
        map.put("lessonType", lessonType);

        RequestParams params = new RequestParams(url);
        // The callback is built with the current activity; the anonymous class keeps a reference
        // to this fragment and its views for as long as the request runs.
        HttpUtil.getInstance().post(getActivity(), params, map, new MyCommonCallback(getActivity()) {
            @Override
            public void onSuccess(String result) {
                // Only header status 0 is handled here; any other status leaves the current list
                // and title as they were.
                Rank rank = JSON.parseObject(result, Rank.class);
                if (rank.getHeader().getStatus() == 0) {
                    ArrayList<RankBody> body = rank.getBody();
                    try {
                        if (body != null && body.size() > 0) {
                            ll_content.setVisibility(View.VISIBLE);
                            // The first entry's title holds the lesson date as yyyy-MM-dd and is
                            // shown as MM月dd日; a title in any other form throws ParseException,
                            // which falls through to the "no report" title.
                            String rankDate = body.get(0).getTitle();
                            SimpleDateFormat formatA = new SimpleDateFormat("yyyy-MM-dd");
                            Date dateA = formatA.parse(rankDate);
                            SimpleDateFormat formatB = new SimpleDateFormat("MM月dd日");
                            String strDate = formatB.format(dateA);
                            tv_title.setText("课堂报告(" + strDate + "课）");

                            // Maps the lesson type to the label sent with the analytics view
                            // event, together with the formatted report title.
                            String recordCurriculum = lessonType.equals("oral") ? "语课" : "阅课";
                            SensorDataUtil.getInstance().sensorviewRankingList("表现榜", recordCurriculum,
                                    "课堂报告(" + strDate + "课）");

                            // 拿出自己的表现数据
                            for (RankBody myBody : body) {
                                // The user's own entry leaves the list, so it is shown only in the
                                // header row and not repeated below it.
                                int studentId = myBody.getStudentId();
                                if (userId.equals(studentId + "")) {
                                    // The header views are updated through the handler and not
                                    // here, so those view changes run on the handler's thread.
                                    Message msg = handler.obtainMessage();
                                    msg.what = 100;
                                    msg.obj = myBody;
                                    handler.sendMessage(msg);
                                    isfind = true;
                                    // The break right after remove is required: advancing the
                                    // for-each iterator after the list changed would throw
                                    // ConcurrentModificationException.
                                    body.remove(myBody);
                                    break;
                                }
                            }

                            // 1.缺勤的在未排名
                            ArrayList<RankBody> a = new ArrayList<>();
                            // Stable split: entries whose attendance is exactly "Attendance" keep
                            // their order and come first, followed by every other status (late,
                            // absent, leave, rescheduled) in their original order.
                            ArrayList<RankBody> b = new ArrayList<>();
                            for (RankBody rankBody : body) {
                                if (rankBody.getStudentPerformance().getAttendance().equals("Attendance")) {
                                    a.add(rankBody);
                                } else {
                                    b.add(rankBody);
                                }
                            }
                            a.addAll(b);
                            // A new adapter is set on each response, so the list is rebuilt from
                            // scratch when the tab changes or refresh runs.
                            PerformAdapter adapter2 = new PerformAdapter(a);
                            mListView.setAdapter(adapter2);
                        } else {
                            // INVISIBLE keeps the content's space in the layout while the title
                            // switches to the "no report" text.
                            ll_content.setVisibility(View.INVISIBLE);
                            tv_title.setText("暂无" + (currentType.equals("oral") ? "语课" : "阅课") + "课堂报告");
                        }
                    } catch (ParseException e) {
                        tv_title.setText("暂无" + (currentType.equals("oral") ? "语课" : "阅课") + "课堂报告");
                    }
                } else {
                    getActivity();
                }
            }

            @Override
            public void onFinished() {
                // Sent once per request, after the success path, so the handler can hide the
                // header when no entry for the user was found.
                Message message = handler.obtainMessage();
                message.what = 200;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * These lifecycle overrides only call the superclass and forward the event to the analytics
     * fragment tracker.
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
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Builds one ranking row per entry; the balls it shows are gathered in getView from the
     * entry's answerPerf and then negativePerf lists.
     */
    class PerformAdapter extends BaseAdapter {

        private ArrayList<RankBody> mList;
        private LayoutInflater mInflater;

        public PerformAdapter(ArrayList<RankBody> list) {
            this.mList = list;
            this.mInflater = LayoutInflater.from(getActivity());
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled; ViewHolder.get then finds each child view inside the given row.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_perform_list, null);
            }
            MyTextView tv_rank = (MyTextView) ViewHolder.get(convertView, R.id.tv_rank);
            CircularImageView iv_avatar = (CircularImageView) ViewHolder.get(convertView, R.id.iv_avatar);
            MyTextView tv_name = (MyTextView) ViewHolder.get(convertView, R.id.tv_name);
            MyTextView tv_noBalls = (MyTextView) ViewHolder.get(convertView, R.id.noBalls);
            InsideGridView gridView = (InsideGridView) ViewHolder.get(convertView, R.id.balls);

            // 构造数据
            RankBody rankBody = mList.get(position);

            RankBody.StudentPerformance studentPerformance = rankBody.getStudentPerformance();
            List<String> answerPerf = studentPerformance.getAnswerPerf();
            List<String> negativePerf = studentPerformance.getNegativePerf();
            ArrayList<String> list = new ArrayList<>();

            // Ranks 1 to 3 get a medal drawable and no text; any other rank shows its number on
            // charts_rank, so rank 5 shows "5", while 0 or a negative rank shows an empty badge.
            int ranking = rankBody.getRanking();
            // 名次
            tv_rank.setBackgroundResource(ranking == 1 ? R.drawable.b1 : ranking == 2 ? R.drawable.b2
                    : ranking == 3 ? R.drawable.b3 : R.drawable.charts_rank);
            tv_rank.setText(ranking < 4 ? "" : String.valueOf(ranking));
            // 头像
            String url = rankBody.getHeadImgUrl();
            // When CommonUtil.isHasCache returns a non-empty string, it is used as the key into
            // ImageLoader's memory cache; otherwise ImageLoader loads the URL with options built
            // from the headimg drawable.
            String file = CommonUtil.isHasCache(url);
            if (!TextUtils.isEmpty(file)) {
                Bitmap bitmap = ImageLoader.getInstance().getMemoryCache().get(file);
                iv_avatar.setImageBitmap(bitmap);
            } else {
                DisplayImageOptions options = CommonUtil.getDefaultOption(R.drawable.headimg);
                ImageLoader.getInstance().displayImage(url, iv_avatar, options);
            }
            // 名称
            tv_name.setText(rankBody.getStudentName());

            // Balls are shown only for "Attendance" and "Late"; other statuses show a text label
            // in their place.
            String attendance = studentPerformance.getAttendance();
            // 表现（出勤和迟到都需要判断表现情况，其他的，不用判断）
            if (attendance.equals("Attendance") || attendance.equals("Late")) {
                // 出勤和迟到，需要显示扭蛋
                gridView.setVisibility(View.VISIBLE);
                tv_noBalls.setVisibility(View.GONE);
                // 根据表现（answerPerf和negativePerf）来判断扭蛋的显示类型
                // ①answerPerf里面取出要显示的+或者-的动画
                if (answerPerf != null && answerPerf.size() > 0) {
                    for (String item : answerPerf) {
                        Log.e("1111", item);
                        // One code outside standard hides the grid for the whole row, even though
                        // later valid codes are still collected into the list.
                        if (standard.contains(item)) {
                            // The loop runs at most one useful pass: it adds the item and breaks
                            // while the list holds 12 or fewer, so the list stops growing at 13;
                            // once 13 are held, each further item is skipped after 13 empty
                            // passes.
                            for (int i = 0; i < 13; i++) {
                                if (list.size() > 12) {
                                } else {
                                    list.add(item);
                                    break;
                                }
                            }
                        } else {
                            // 显示无
                            gridView.setVisibility(View.GONE);
                            tv_noBalls.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // ②negativePerf里面取出要显示的+或者-的动画
                if (negativePerf != null && negativePerf.size() > 0) {
                    // Negative codes go after the answer codes and share the same list and the
                    // same 13-item cap, so with 13 answer codes no negative ball is shown.
                    for (String item : negativePerf) {
                        if (standard.contains(item)) {
                            for (int i = 0; i < 13; i++) {
                                if (list.size() > 12) {
                                } else {
                                    list.add(item);
                                    break;
                                }
                            }
                        } else {
                            // 显示无
                            gridView.setVisibility(View.GONE);
                            tv_noBalls.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                gridView.setVisibility(View.GONE);
                tv_noBalls.setVisibility(View.VISIBLE);
                // Labels for rescheduled, absent and on-leave entries; any other unknown status
                // gets empty text.
                if (attendance.equals("AdjustLesson")) {
                    tv_noBalls.setText("调课");
                } else if (attendance.equals("Absence")) {
                    tv_noBalls.setText("缺勤");
                } else if (attendance.equals("AskedLeave")) {
                    tv_noBalls.setText("请假");
                } else {
                    tv_noBalls.setText("");
                }
            }
            // The grid's adapter is replaced only when the grid is still visible after the checks
            // above.
            if (gridView.getVisibility() == View.VISIBLE) {
                BallsAdapter adapter = new BallsAdapter(list);
                gridView.setAdapter(adapter);
            }

            return convertView;
        }
    }

    /**
     * Grid adapter that turns each performance code into one ball image.
     */
    class BallsAdapter extends BaseAdapter {

        private ArrayList<String> mList;
        private LayoutInflater mInflater;

        public BallsAdapter(ArrayList<String> list) {
            this.mList = list;
            // When no activity is attached at construction, the inflater stays null and getView
            // passes views through untouched.
            if (getActivity() != null) {
                this.mInflater = LayoutInflater.from(getActivity());
            }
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (mInflater != null) {
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.item_ball, null);
                }
                ImageView ball = (ImageView) ViewHolder.get(convertView, R.id.ball);

                String item = mList.get(position);

                // Plain codes "1" to "9" map to add_ drawables and the minus codes to sub_
                // drawables; the cases cover the same 26 codes as standard, so every collected
                // item has a matching image.
                switch (item) {
                    case "1":
                        ball.setBackgroundResource(R.drawable.add_1);
                        break;
                    case "2":
                        ball.setBackgroundResource(R.drawable.add_2);
                        break;
                    case "3":
                        ball.setBackgroundResource(R.drawable.add_3);
                        break;
                    case "4":
                        ball.setBackgroundResource(R.drawable.add_4);
                        break;
                    case "5":
                        ball.setBackgroundResource(R.drawable.add_5);
                        break;
                    case "6":
                        ball.setBackgroundResource(R.drawable.add_6);
                        break;
                    case "7":
                        ball.setBackgroundResource(R.drawable.add_7);
                        break;
                    case "8":
                        ball.setBackgroundResource(R.drawable.add_8);
                        break;
                    case "9":
                        ball.setBackgroundResource(R.drawable.add_9);
                        break;
                    case "-1":
                        ball.setBackgroundResource(R.drawable.sub_1);
                        break;
                    case "-2":
                        ball.setBackgroundResource(R.drawable.sub_2);
                        break;
                    case "-3":
                        ball.setBackgroundResource(R.drawable.sub_3);
                        break;
                    case "-4":
                        ball.setBackgroundResource(R.drawable.sub_4);
                        break;
                    case "-5":
                        ball.setBackgroundResource(R.drawable.sub_5);
                        break;
                    case "-6":
                        ball.setBackgroundResource(R.drawable.sub_6);
                        break;
                    case "-7":
                        ball.setBackgroundResource(R.drawable.sub_7);
                        break;
                    case "-8":
                        ball.setBackgroundResource(R.drawable.sub_8);
                        break;
                    case "-10":
                        ball.setBackgroundResource(R.drawable.sub_10);
                        break;
                    case "-1a":
                        ball.setBackgroundResource(R.drawable.sub_1a);
                        break;
                    case "-1b":
                        ball.setBackgroundResource(R.drawable.sub_1b);
                        break;
                    case "-2a":
                        ball.setBackgroundResource(R.drawable.sub_2a);
                        break;
                    case "-2b":
                        ball.setBackgroundResource(R.drawable.sub_2b);
                        break;
                    case "-3a":
                        ball.setBackgroundResource(R.drawable.sub_3a);
                        break;
                    case "-3b":
                        ball.setBackgroundResource(R.drawable.sub_3b);
                        break;
                    case "-4a":
                        ball.setBackgroundResource(R.drawable.sub_4a);
                        break;
                    case "-4b":
                        ball.setBackgroundResource(R.drawable.sub_4b);
                        break;
                }

            }
            return convertView;
        }
    }

    /**
     * Applies results on the handler's thread: message 100 carries the user's own RankBody for the
     * header row, and message 200 marks the end of a request.
     */
    class MyHandler extends Handler {

        /**
         * Weak reference to the activity passed in onViewCreated, so a pending message does not
         * keep that activity alive.
         */
        private WeakReference<Activity> mReference;

        public MyHandler(Activity handler) {
            this.mReference = new WeakReference<Activity>(handler);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the activity has been collected are dropped.
            if (mReference.get() == null) {
                return;
            }
            // The enclosing fragment, whose header views are filled below.
            final PerformanceRankFragment activity = PerformanceRankFragment.this;

            if (msg.what == 100) {
                RankBody myBody = (RankBody) msg.obj;

                RankBody.StudentPerformance studentPerformance = myBody.getStudentPerformance();
                List<String> answerPerf = studentPerformance.getAnswerPerf();
                List<String> negativePerf = studentPerformance.getNegativePerf();
                ArrayList<String> list = new ArrayList<>();

                int ranking = myBody.getRanking();
                // 名次
                activity.tv_rank.setBackgroundResource(ranking == 1 ? R.drawable.b1
                        : ranking == 2 ? R.drawable.b2 : ranking == 3 ? R.drawable.b3 : R.drawable.charts_rank);
                activity.tv_rank.setText(ranking < 4 ? "" : String.valueOf(ranking));
                // 头像
                String url = myBody.getHeadImgUrl();
                String file = CommonUtil.isHasCache(url);
                if (!TextUtils.isEmpty(file)) {
                    Bitmap bitmap = ImageLoader.getInstance().getMemoryCache().get(file);
                    activity.iv_avatar.setImageBitmap(bitmap);
                } else {
                    DisplayImageOptions options = CommonUtil.getDefaultOption(R.drawable.headimg);
                    ImageLoader.getInstance().displayImage(url, activity.iv_avatar, options);
                }
                // 名称
                activity.tv_name.setText(myBody.getStudentName());

                // Visibility is reset first because the header views are reused across requests
                // and an earlier response may have hidden the grid.
                activity.tv_noBalls.setVisibility(View.GONE);
                activity.gridView.setVisibility(View.VISIBLE);
                String attendance = studentPerformance.getAttendance();
                // 表现（出勤和迟到都需要判断表现情况，其他的，不用判断）
                if (attendance.equals("Attendance") || attendance.equals("Late")) {
                    // 出勤和迟到，需要显示扭蛋
                    activity.gridView.setVisibility(View.VISIBLE);
                    activity.tv_noBalls.setVisibility(View.GONE);
                    // 根据表现（answerPerf和negativePerf）来判断扭蛋的显示类型
                    // ①answerPerf里面取出要显示的+或者-的动画
                    if (answerPerf != null && answerPerf.size() > 0) {
                        for (String item : answerPerf) {
                            Log.e("1111", item);
                            if (activity.standard.contains(item)) {
                                for (int i = 0; i < 13; i++) {
                                    if (list.size() > 12) {
                                    } else {
                                        list.add(item);
                                        break;
                                    }
                                }
                            } else {
                                // 显示无
                                activity.gridView.setVisibility(View.GONE);
                                activity.tv_noBalls.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // ②negativePerf里面取出要显示的+或者-的动画
                    if (negativePerf != null && negativePerf.size() > 0) {
                        for (String item : negativePerf) {
                            if (activity.standard.contains(item)) {
                                for (int i = 0; i < 13; i++) {
                                    if (list.size() > 12) {
                                    } else {
                                        list.add(item);
                                        break;
                                    }
                                }
                            } else {
                                // 显示无
                                activity.gridView.setVisibility(View.GONE);
                                activity.tv_noBalls.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else {
                    activity.gridView.setVisibility(View.GONE);
                    activity.tv_noBalls.setVisibility(View.VISIBLE);
                    if (attendance.equals("AdjustLesson")) {
                        activity.tv_noBalls.setText("调课");
                    } else if (attendance.equals("Absence")) {
                        activity.tv_noBalls.setText("缺勤");
                    } else if (attendance.equals("AskedLeave")) {
                        activity.tv_noBalls.setText("请假");
                    } else {
                        activity.tv_noBalls.setText("");
                    }
                }

                // The adapter is set only when there is at least one ball to show and the fragment
                // is still attached, since BallsAdapter needs the activity to inflate its items.
                if (activity.gridView.getVisibility() == View.VISIBLE && list.size() > 0
                        && activity.getActivity() != null) {
                    BallsAdapter adapter = activity.new BallsAdapter(list);
                    activity.gridView.setAdapter(adapter);
                }
                try {
                    //显示最顶部的布局
                    if (list.size() == 0 && activity.getActivity() != null) {
                        activity.gridView.setVisibility(View.GONE);
                    }
                    // The header row is shown only once the user's own entry has been applied.
                    activity.rl_title_head.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 200) {
                // isfind is set directly in the success callback, not by message 100, so this
                // check sees whether the latest response contained the user; it is then cleared
                // for the next request.
                if (activity.isfind==false){
                    activity.rl_title_head.setVisibility(View.GONE);
                }
                activity.isfind=false;
            }

        }
    }
}
