/*
 * Shows a homework leaderboard with three tabs ("oral", "read", "tiku"), fetched from the url
 * given to newInstance. A tab click or refresh() calls getNetWork, which posts the login token,
 * the userId and the tab's lessonType. On a status-0 reply, the current student's entry goes to
 * MyHandler to fill the pinned top row and is removed from the list. The rest is reordered with
 * finished entries first and handed to PerformAdapter. currentType and HomeworkType, set by the
 * clicks and by the reply, drive how the scores are formatted in both places.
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
import com.sylavia.homework_student.model.rank.RankBodyHomework;
import com.sylavia.homework_student.model.rank.RankHomework;
import com.sylavia.homework_student.model.rank.RankNewBody;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.MyCommonCallback;
import com.sylavia.homework_student.utils.SensorDataUtil;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.utils.ViewHolder;
import com.sylavia.homework_student.widget.MyTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.xutils.http.RequestParams;

/**
 * 作业榜 的fragment
 *
 */

public class HomeworkRankFragment extends Fragment implements View.OnClickListener {

    /**
     * The three tab labels; onClick restyles all three on every switch so that exactly one looks
     * selected.
     */
    private TextView tv_oral, tv_read, tv_ques;
    private ListView mListView;
    /**
     * url comes from the fragment arguments; userId is re-read from login preferences on each
     * request and later matched against studentId in the reply.
     */
    private String url, userId;
    private CircularImageView iv_avatar;
    /**
     * These views form the pinned row for the current student, filled by MyHandler, not by the
     * adapter.
     */
    private MyTextView tv_name, tv_score, tv_scorler, tv_rank, tv_title;
    private MyHandler handler;
    private LinearLayout ll_content;
    private static HomeworkRankFragment mFragment;
    /**
     * Holds one of "oral", "read" or "tiku". It starts as "oral", so tapping the oral tab first
     * does nothing; the first load must come from refresh().
     */
    private String currentType = "oral";
    /**
     * homeworkType from the last status-0 reply, read by MyHandler when it formats the pinned
     * row's score.
     */
    private String HomeworkType = "";

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        // Each path reports the click to the analytics helper exactly once, either before an early
        // return or after the switch.
        switch (view.getId()) {
            case R.id.tv_oral:
                // Tapping the tab already selected neither reloads nor restyles.
                if (currentType.equals("oral")) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                currentType = "oral";
                // The request goes out first and the tab styles change at once, while the list
                // updates only when the reply arrives.
                getNetWork(currentType);
                // The selected tab gets white text on text_blackdetail; the others get
                // orange_light text, and one neighbour gets text_blackdetail2 instead of bg_null.
                tv_oral.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                tv_oral.setBackgroundResource(R.drawable.text_blackdetail);
                tv_read.setTextColor(ContextCompat.getColor(getActivity(), R.color.orange_light));
                tv_read.setBackgroundResource(R.drawable.text_blackdetail2);
                tv_ques.setTextColor(ContextCompat.getColor(getActivity(), R.color.orange_light));
                tv_ques.setBackgroundResource(R.drawable.bg_null);
                break;
            case R.id.tv_read:
                if (currentType.equals("read")) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                currentType = "read";
                getNetWork(currentType);
                tv_oral.setTextColor(ContextCompat.getColor(getActivity(), R.color.orange_light));
                tv_oral.setBackgroundResource(R.drawable.bg_null);
                tv_read.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                tv_read.setBackgroundResource(R.drawable.text_blackdetail);
                tv_ques.setTextColor(ContextCompat.getColor(getActivity(), R.color.orange_light));
                tv_ques.setBackgroundResource(R.drawable.bg_null);
                break;
            case R.id.tv_ques:
                if (currentType.equals("tiku")) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                currentType = "tiku";
                getNetWork(currentType);
                tv_read.setTextColor(ContextCompat.getColor(getActivity(), R.color.orange_light));
                tv_read.setBackgroundResource(R.drawable.bg_null);
                tv_oral.setTextColor(ContextCompat.getColor(getActivity(), R.color.orange_light));
                tv_oral.setBackgroundResource(R.drawable.text_blackdetail2);
                tv_ques.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                tv_ques.setBackgroundResource(R.drawable.text_blackdetail);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Public hook that reloads the currently selected tab; with onClick, these are the only
     * callers of getNetWork.
     */
    public void refresh() {
        getNetWork(currentType);
    }

    /**
     * The url goes into the arguments, because onViewCreated reads it from there; a fragment built
     * without a "url" argument fails in onViewCreated.
     */
    public static HomeworkRankFragment newInstance(String url) {
        mFragment = new HomeworkRankFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout params are ignored; only the child
        // ll_wrapper is resized below.
        View view = inflater.inflate(R.layout.fragment_homework_rank, null);

        LinearLayout ll_wrapper = (LinearLayout) view.findViewById(R.id.ll_wrapper);
        // The cast assumes ll_wrapper sits inside a LinearLayout in fragment_homework_rank.
        LinearLayout.LayoutParams lineParams = (LinearLayout.LayoutParams) ll_wrapper.getLayoutParams();
        int width = CommonUtil.getScreenInfo(getActivity()).getWidth();
        // Integer arithmetic: on a 1080-pixel screen the width becomes 1080*94/100 = 1015, and the
        // margin below becomes 1080*6/100/2 = 64/2 = 32.
        lineParams.width = width * 94 / 100;//宽度设为屏幕宽的94%，左右各留3%
        lineParams.leftMargin = width * 6 / 100 / 2;
        ll_wrapper.setLayoutParams(lineParams);
        return view;
    }

    @SensorsDataInstrumented
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = (ListView) view.findViewById(R.id.listView);
        tv_rank = (MyTextView) view.findViewById(R.id.tv_rank);
        tv_scorler = (MyTextView) view.findViewById(R.id.tv_scorler);
        tv_name = (MyTextView) view.findViewById(R.id.tv_name);
        iv_avatar = (CircularImageView) view.findViewById(R.id.iv_avatar);
        tv_title = (MyTextView) view.findViewById(R.id.tv_title);
        tv_score = (MyTextView) view.findViewById(R.id.tv_score);

        tv_oral = (TextView) view.findViewById(R.id.tv_oral);
        tv_read = (TextView) view.findViewById(R.id.tv_read);
        tv_ques = (TextView) view.findViewById(R.id.tv_ques);

        tv_oral.setOnClickListener(this);
        tv_read.setOnClickListener(this);
        tv_ques.setOnClickListener(this);

        ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
        url = getArguments().getString("url");
        // Built here on the thread running onViewCreated, so its messages are handled on that
        // thread's looper.
        handler = new MyHandler(getActivity());
        FragmentTrackHelper.onFragmentViewCreated(this,view,savedInstanceState);
    }

    /**
     * Nothing is cached: every call re-reads the token and userId and replaces the adapter, even
     * when the same lessonType is fetched again.
     */
    private void getNetWork(String lessonType) {
        HashMap<String, Object> map = new HashMap<>();
        String token = SharedPreferencesUtil.getLoginPreference(getActivity()).getString("token", "");
        userId = SharedPreferencesUtil.getLoginPreference(getActivity()).getString("userId", "");
        map.put("userId", userId);
        map.put("token", token);
        map.put("lessonType", lessonType);

        RequestParams params = new RequestParams(url);
        HttpUtil.getInstance().post(getActivity(), params, map, new MyCommonCallback(getActivity()) {

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result) {
                RankHomework rank = JSON.parseObject(result, RankHomework.class);
                // Only status 0 is rendered; any other status leaves the current views as they
                // are.
                if (rank.getHeader().getStatus() == 0) {
                    RankNewBody body = rank.getBody();
                    HomeworkType = rank.getBody().getHomeworkType();
                    try {
                        // A null or empty rank list hides the content and shows a "nothing yet"
                        // title for the tab instead of a list.
                        if (body.getRankTableSpecs() == null || body.getRankTableSpecs().size() <= 0) {
                            ll_content.setVisibility(View.INVISIBLE);
                            // The title is chosen from currentType when the reply arrives, not
                            // from the lessonType that was sent.
                            if (currentType.equals("oral")) {
                                tv_title.setText("暂无语课测评作业");
                            } else if (currentType.equals("read")) {
                                tv_title.setText("暂无阅课测评作业");
                            } else if (currentType.equals("tiku")) {
                                tv_title.setText("暂无题库成绩");
                            }
                            return;
                        }

                        // The heading comes from the first entry of the full list, read before the
                        // current student's entry is removed.
                        String lesson_name = body.getRankTableSpecs().get(0).getTitle();
                        tv_title.setText(lesson_name + "");
                        ll_content.setVisibility(View.VISIBLE);

                        // 当前学生的排名单独显示在顶部，并从列表中移除
                        for (RankBodyHomework bean : body.getRankTableSpecs()) {
                            int studentId = bean.getStudentId();
                            // studentId is an int and userId a string, so the number is converted
                            // before the two are compared.
                            if (userId.equals(String.valueOf(studentId))) {
                                // The pinned row is updated through the handler's queue, so it is
                                // filled after this callback returns rather than inline.
                                Message msg = handler.obtainMessage();
                                msg.obj = bean;
                                handler.sendMessage(msg);
                                // Removing inside the for-each is allowed only because the break
                                // follows at once, before the iterator moves on.
                                body.getRankTableSpecs().remove(bean);
                                break;
                            }
                        }

                        // A stable split: attended entries keep their server order and come first,
                        // then the rest. For example A(no), B(yes), C(no), D(yes) becomes B, D, A,
                        // C.
                        ArrayList<RankBodyHomework> attendanceList = new ArrayList<>();
                        ArrayList<RankBodyHomework> notAttendanceList = new ArrayList<>();
                        for (RankBodyHomework bean2 : body.getRankTableSpecs()) {
                            if (bean2.isAttendance()) {
                                attendanceList.add(bean2);
                                continue;
                            }
                            notAttendanceList.add(bean2);
                        }
                        attendanceList.addAll(notAttendanceList);
                        // The adapter gets the homework type as it is now, while MyHandler reads
                        // the field, which the next reply overwrites.
                        PerformAdapter adapter = new PerformAdapter(attendanceList, HomeworkType);
                        mListView.setAdapter(adapter);

                        String LessionType = "";
                        if (currentType.equals("oral")) {
                            LessionType="语课";
                        } else if (currentType.equals("read")) {
                            LessionType="阅课";
                        } else if (currentType.equals("tiku")) {
                            LessionType="题库";
                        }
                        // Logs a ranking-list view with the tab's label and the lesson title taken
                        // from the first entry.
                        SensorDataUtil.getInstance().sensorviewRankingList("作业榜",LessionType,"课堂报告("+lesson_name + "课）");
                    } catch (Exception e) {
                        ll_content.setVisibility(View.INVISIBLE);
                        if (currentType.equals("oral")) {
                            tv_title.setText("暂无语课测评作业");
                        } else if (currentType.equals("read")) {
                            tv_title.setText("暂无阅课测评作业");
                        } else if (currentType.equals("tiku")) {
                            tv_title.setText("暂无题库成绩");
                        }
                    }
                } else {
                    getActivity();
                }
            }

        });
    }

    /**
     * Feeds the non-pinned entries to the ListView, one item_homework_rank row per entry.
     */
    class PerformAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private ArrayList<RankBodyHomework> mList;
        private String mType;

        public PerformAdapter(ArrayList<RankBodyHomework> list, String typeof) {
            mList = list;
            mInflater = LayoutInflater.from(getActivity());
            mType = typeof;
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
            // Ids are just positions; the list is rebuilt per reply, so they stay unique within
            // one adapter.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so each branch below sets the score text and colour again to
            // avoid showing a previous row's values.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_homework_rank, null);
            }

            MyTextView tv_rank = (MyTextView) ViewHolder.get(convertView, R.id.tv_rank);
            MyTextView tv_scorler = (MyTextView) ViewHolder.get(convertView, R.id.tv_scorler);
            CircularImageView iv_check = (CircularImageView) ViewHolder.get(convertView, R.id.iv_avatar);
            MyTextView tv_name = (MyTextView) ViewHolder.get(convertView, R.id.tv_name);
            MyTextView tv_score = (MyTextView) ViewHolder.get(convertView, R.id.tv_score);
            RankBodyHomework homeworkRank = mList.get(position);
            int ranking = homeworkRank.getRanking();
            // Ranks 1 to 3 show the b1, b2 or b3 badge with no text. Any other rank uses
            // charts_rank and shows the number, so rank 7 shows "7". Ranks of 0 or below also get
            // charts_rank, but with empty text.
            int resid = (ranking == 1) ? R.drawable.b1 : (ranking == 2) ? R.drawable.b2 : (ranking == 3) ? R.drawable.b3 : R.drawable.charts_rank;
            tv_rank.setBackgroundResource(resid);

            tv_rank.setText((ranking < 4) ? "" : String.valueOf(ranking));
            String headImgUrl = homeworkRank.getHeadImgUrl();
            // A non-empty return is used as a key into ImageLoader's memory cache. Otherwise the
            // image is loaded from the url, with the headimg drawable as the default.
            String headImg = CommonUtil.isHasCache(headImgUrl);
            if (!TextUtils.isEmpty(headImg)) {
                Bitmap loadedBitmap = ImageLoader.getInstance().getMemoryCache().get(headImg);
                iv_check.setImageBitmap(loadedBitmap);
            } else {
                DisplayImageOptions options = CommonUtil.getDefaultOption(R.drawable.headimg);
                ImageLoader.getInstance().displayImage(headImgUrl, iv_check, options);
            }

            tv_name.setText(homeworkRank.getStudentName());
            // getNum above 1 and attended colours the score blue_light; getNum above 1 and not
            // attended uses text_color. With getNum of 1 or less, text_color is used whatever the
            // attendance.
            if (homeworkRank.getNum() > 1) {
                if (homeworkRank.isAttendance()) {
                    tv_score.setTextColor(getActivity().getResources().getColor(R.color.blue_light));
                    tv_scorler.setTextColor(getActivity().getResources().getColor(R.color.blue_light));
                    // On the "read" tab the score shows only the level text, and the separate
                    // level view is hidden.
                    if (currentType.equals("read")) {
                        tv_score.setText(homeworkRank.getScoreLevel());
                        tv_scorler.setVisibility(View.GONE);
                    } else {
                        // For HomeworkTypeVoiceEvaluationShort the score gets a "分" suffix, and
                        // the level view is shown only when the level string is non-empty. Other
                        // types show the bare total.
                        if ("HomeworkTypeVoiceEvaluationShort".equals(mType)) {
                            if (homeworkRank.isAttendance()) {
                                tv_score.setText(String.valueOf(homeworkRank.getTotalScore()) + "分");
                                if (homeworkRank.getScoreLevel().isEmpty()) {
                                    tv_scorler.setVisibility(View.GONE);
                                } else {
                                    tv_scorler.setVisibility(View.VISIBLE);
                                    tv_scorler.setText(homeworkRank.getScoreLevel());
                                }
                            }//未完成
                            else {
                                tv_score.setText("未完成");
                            }
                        } else {
                            tv_scorler.setVisibility(View.GONE);
                            tv_score.setText(String.valueOf(homeworkRank.getTotalScore()));
                        }
                    }
                } else {
                    tv_scorler.setVisibility(View.GONE);
                    tv_score.setTextColor(getActivity().getResources().getColor(R.color.text_color));
                    tv_score.setText("未完成");
                }
            } else {

                // With getNum of 1 or less the same text rules apply, but each branch checks
                // attendance itself and shows "未完成" for unfinished entries.
                tv_score.setTextColor(getActivity().getResources().getColor(R.color.text_color));
                if (currentType.equals("read")) {
                    if (homeworkRank.isAttendance()) {
                        tv_score.setText(homeworkRank.getScoreLevel());
                        tv_scorler.setVisibility(View.GONE);
                    } else {
                        tv_scorler.setVisibility(View.GONE);
                        tv_score.setText("未完成");

                    }
                } else {
                    if ("HomeworkTypeVoiceEvaluationShort".equals(mType)) {
                        if (homeworkRank.isAttendance()) {
                            tv_score.setText(String.valueOf(homeworkRank.getTotalScore()) + "分");
                            if (homeworkRank.getScoreLevel().isEmpty()) {
                                tv_scorler.setVisibility(View.GONE);
                            } else {
                                tv_scorler.setVisibility(View.VISIBLE);
                                tv_scorler.setText(homeworkRank.getScoreLevel());
                            }
                        }//未完成
                        else {
                            tv_scorler.setVisibility(View.GONE);
                            tv_score.setText("未完成");

                        }
                    } else {
                        tv_scorler.setVisibility(View.GONE);
                        // For example, an attended total of 85 shows "85", and an unattended entry
                        // shows "未完成".
                        tv_score.setText(homeworkRank.isAttendance() ? String.valueOf(homeworkRank.getTotalScore()) : "未完成");
                    }
                }

            }
            return convertView;
        }

    }

    /**
     * Fills the pinned top row from the RankBodyHomework placed in msg.obj by getNetWork.
     */
    class MyHandler extends Handler {
        /**
         * Held weakly so that a queued message does not keep the activity alive; once it is
         * collected, messages are dropped.
         */
        private WeakReference<Activity> mWeakReference;

        public MyHandler(Activity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Returns quietly when the activity is gone, leaving the pinned row as it was.
            if (mWeakReference.get() == null) return;
            try {
                RankBodyHomework bean = (RankBodyHomework) msg.obj;
                int ranking = bean.getRanking();
                // Same badge rule as the list: ranks 1 to 3 get a medal with no text, any other
                // rank gets charts_rank and its number.
                int resid = (ranking == 1) ? R.drawable.b1 : (ranking == 2) ? R.drawable.b2 : (ranking == 3) ? R.drawable.b3 : R.drawable.charts_rank;
                tv_rank.setBackgroundResource(resid);
                tv_rank.setText((ranking < 4) ? "" : String.valueOf(ranking));
                String headImgUrl = bean.getHeadImgUrl();

                String headImg = CommonUtil.isHasCache(headImgUrl);
                if (!TextUtils.isEmpty(headImg)) {
                    Bitmap loadedBitmap = ImageLoader.getInstance().getMemoryCache().get(headImg);
                    iv_avatar.setImageBitmap(loadedBitmap);
                } else {
                    DisplayImageOptions options = CommonUtil.getDefaultOption(R.drawable.headimg);
                    ImageLoader.getInstance().displayImage(headImgUrl, iv_avatar, options);
                }

                tv_name.setText(bean.getStudentName());
                // The pinned row colours by getNum rather than attendance: above 1 is blue_light,
                // otherwise orange_light. For getNum above 1, this holds for the level view too.
                if (bean.getNum() > 1) {
                    if (bean.isAttendance()) {
                        if (currentType.equals("read")) {
                            tv_score.setTextColor(getActivity().getResources().getColor(R.color.blue_light));
                            tv_score.setText(String.valueOf(bean.getScoreLevel()));
                            tv_scorler.setVisibility(View.GONE);
                        } else if ("HomeworkTypeVoiceEvaluationShort".equals(HomeworkType)) {
                            if (bean.isAttendance()) {
                                tv_score.setTextColor(getActivity().getResources().getColor(R.color.blue_light));
                                tv_score.setText(String.valueOf(bean.getTotalScore()) + "分");
                                if (bean.getScoreLevel().isEmpty()) {
                                    tv_scorler.setVisibility(View.GONE);
                                } else {
                                    tv_scorler.setVisibility(View.VISIBLE);
                                    tv_scorler.setTextColor(getActivity().getResources().getColor(R.color.blue_light));
                                    tv_scorler.setText(bean.getScoreLevel());
                                }
                            } else {
                                tv_score.setTextColor(getActivity().getResources().getColor(R.color.blue_light));
                                tv_score.setText("未完成");
                            }
                        } else {
                            tv_scorler.setVisibility(View.GONE);
                            tv_score.setTextColor(getActivity().getResources().getColor(R.color.blue_light));
                            tv_score.setText(String.valueOf(bean.getTotalScore()));
                        }
                    } else {
                        tv_scorler.setVisibility(View.GONE);
                        tv_score.setTextColor(getActivity().getResources().getColor(R.color.blue_light));
                        tv_score.setText("未完成");
                    }
                } else {
                    if (currentType.equals("read")) {
                        if (bean.isAttendance()) {
                            tv_score.setTextColor(getActivity().getResources().getColor(R.color.orange_light));
                            tv_score.setText(String.valueOf(bean.getScoreLevel()));
                            tv_scorler.setVisibility(View.GONE);
                        } else {
                            tv_scorler.setVisibility(View.GONE);
                            tv_score.setTextColor(getActivity().getResources().getColor(R.color.orange_light));
                            tv_score.setText("未完成");
                        }
                    } else {
                        if ("HomeworkTypeVoiceEvaluationShort".equals(HomeworkType)) {
                            if (bean.isAttendance()) {
                                tv_score.setTextColor(getActivity().getResources().getColor(R.color.orange_light));
                                tv_score.setText(String.valueOf(bean.getTotalScore()) + "分");
                                if (bean.getScoreLevel().isEmpty()) {
                                    tv_scorler.setVisibility(View.GONE);
                                } else {
                                    tv_scorler.setVisibility(View.VISIBLE);
                                    tv_scorler.setTextColor(getActivity().getResources().getColor(R.color.orange_light));
                                    tv_scorler.setText(bean.getScoreLevel());
                                }
                            } else {
                                tv_scorler.setVisibility(View.GONE);
                                tv_score.setTextColor(getActivity().getResources().getColor(R.color.orange_light));
                                tv_score.setText("未完成");
                            }
                        } else {
                            tv_scorler.setVisibility(View.GONE);
                            tv_score.setTextColor(getActivity().getResources().getColor(R.color.orange_light));
                            tv_score.setText(bean.isAttendance() ? String.valueOf(bean.getTotalScore()) : "未完成");
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @SensorsDataInstrumented
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Each lifecycle override calls super first, then reports the event to the analytics
        // helper.
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this,hidden);

    }

    @SensorsDataInstrumented
    @Override
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);

    }

    @SensorsDataInstrumented
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Reports the visibility hint after the fragment has recorded it, so the tracker sees the
        // updated state.
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this,isVisibleToUser);

    }


}
