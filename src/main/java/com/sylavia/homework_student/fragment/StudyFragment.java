/*
 * Drives the home study tab. After the view exists it binds views and then sends four independent
 * POST requests, each carrying the stored userId and token: header info, unread count, exam
 * schedule and the homework list. Each success callback updates only its own part of the screen.
 * The exam response rebuilds the card pager: two fixed homework cards, then one card per exam
 * whose type is QM or YK. The public refresh methods let the host activity reload parts of the
 * screen later, and they do nothing until both the activity and the view exist.
 */
package com.sylavia.homework_student.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.MainActivity;
import com.sylavia.homework_student.activity.settings.MsgCenterActivity;
import com.sylavia.homework_student.adapter.shouye_recycler;
import com.sylavia.homework_student.model.ExamInfo;
import com.sylavia.homework_student.model.Header;
import com.sylavia.homework_student.model.MainVpType;
import com.sylavia.homework_student.model.PersonCenter;
import com.sylavia.homework_student.model.WorkPaperHeaderItem;
import com.sylavia.homework_student.model.WorkPaperHeaderModel;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.MyCommonCallback;
import com.sylavia.homework_student.utils.SensorDataUtil;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.http.RequestParams;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 学习（首页）：头部个人信息、金豆、未读消息数，作业和考试入口卡片，待完成作业列表
 */

public class StudyFragment extends Fragment implements View.OnClickListener {

    private CircleImageView iv_head;
    private TextView tv_name, tv_gold, tv_msg_num;
    private LinearLayout ll_msg, ll_empty;
    private ViewPager vp_card;
    private RecyclerView rv_homework;
    /**
     * 入口卡片：阅课作业、语课作业，之后是每场考试一张
     */
    private List<MainVpItemFragment> cards = new ArrayList<>();
    /**
     * Anonymous pager adapter that reads the cards field on every call, so replacing cards and
     * then calling notifyDataSetChanged is how the pager is refreshed.
     */
    private PagerAdapter cardAdapter;
    /**
     * Given to shouye_recycler at construction; later updates go through homeworkAdapter.SetData
     * rather than through this field.
     */
    private List<WorkPaperHeaderItem> homeworkList = new ArrayList<>();
    private shouye_recycler homeworkAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent and not attached; the fragment manager attaches the returned
        // view.
        View view = inflater.inflate(R.layout.fragment_study, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before the loads start, because every success callback writes into
        // these fields.
        initView(view);
        getInitData();
        getInitLieBiao();
    }

    private void initView(View view) {
        iv_head = (CircleImageView) view.findViewById(R.id.iv_head);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_gold = (TextView) view.findViewById(R.id.tv_gold);
        tv_msg_num = (TextView) view.findViewById(R.id.tv_msg_num);
        ll_msg = (LinearLayout) view.findViewById(R.id.ll_msg);
        ll_msg.setOnClickListener(this);
        ll_empty = (LinearLayout) view.findViewById(R.id.ll_empty);
        vp_card = (ViewPager) view.findViewById(R.id.vp_card);
        // 卡片最多六张，全部保留，考试倒计时不会因翻页被销毁
        vp_card.setOffscreenPageLimit(6);
        // Uses the child fragment manager because the card fragments are nested inside this
        // fragment.
        cardAdapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the fragment already built in getExamInfo; no new card is created here.
                return cards.get(position);
            }

            @Override
            public int getCount() {
                return cards.size();
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // 每次刷新都换成新的卡片
                return POSITION_NONE;
            }
        };
        vp_card.setAdapter(cardAdapter);
        rv_homework = (RecyclerView) view.findViewById(R.id.rv_homework);
        rv_homework.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The host activity is cast to MainActivity, so any other host throws ClassCastException
        // here.
        homeworkAdapter = new shouye_recycler(getActivity(), homeworkList, (MainActivity) getActivity());
        rv_homework.setAdapter(homeworkAdapter);
    }

    /**
     * Builds a fresh map on each call from the login preferences; a value not found is sent as an
     * empty string.
     */
    private HashMap<String, Object> loginParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", SharedPreferencesUtil.getLoginPreference(getActivity()).getString("userId", ""));
        params.put("token", SharedPreferencesUtil.getLoginPreference(getActivity()).getString("token", ""));
        return params;
    }

    /**
     * 头部信息、未读消息数和入口卡片。视图还没建好时不加载，onViewCreated 会加载
     */
    public void getInitData() {
        if (getActivity() == null || getView() == null) {
            return;
        }
        getHeadInfo();
        getMessageNum();
        // The three requests run independently and can finish in any order.
        getExamInfo();
    }

    /**
     * 回到首页时刷新金豆和未读消息数
     */
    public void refreshGold() {
        if (getActivity() == null || getView() == null) {
            return;
        }
        // Only the header and the message count are reloaded; cards and the homework list stay as
        // they are.
        getHeadInfo();
        getMessageNum();
    }

    /**
     * 从考试或作业页回到首页。带 paperId 时把这场考试的卡片置为已完成；作业列表都重新加载
     */
    public void closeExam(boolean hasPaperId, int paperId) {
        if (getActivity() == null || getView() == null) {
            return;
        }
        if (hasPaperId) {
            for (MainVpItemFragment card : cards) {
                // The paper id is passed to every card in cards, the two homework cards included.
                card.closeExam(paperId);
            }
        }
        // The homework list reloads whether or not a paper id was given.
        getInitLieBiao();
    }

    /**
     * 获取头部信息：头像、名字、金豆
     */
    private void getHeadInfo() {
        RequestParams request = new RequestParams(HttpUtil.HEAD_INFO);
        HttpUtil.getInstance().post(getActivity(), request, loginParams(), new MyCommonCallback(getActivity()) {
            @Override
            public void onSuccess(String result) {
                PersonCenter personCenter = JSON.parseObject(result, PersonCenter.class);
                // Status 0 is the success case; any other code goes to dealStatusCode together
                // with the server's detail text.
                if (personCenter.getHeader().getStatus() == 0) {
                    PersonCenter.PersonCenterBody body = personCenter.getBody();
                    String name = body.getName();
                    // For example, name "小明" with English name "Tom" shows as "小明 Tom"; a null or
                    // empty English name leaves the first name alone.
                    if (!TextUtils.isEmpty(body.getEnglishName())) {
                        name = name + " " + body.getEnglishName();
                    }
                    tv_name.setText(name);
                    // Joining with an empty string picks the CharSequence overload of setText
                    // instead of the one that takes a resource id.
                    tv_gold.setText("" + body.getGoldBeans());
                    String headUrl = body.getHeadImgUrl();
                    // A null or empty URL loads nothing, so the avatar already shown stays.
                    if (headUrl != null && !headUrl.equals("")) {
                        ImageLoader.getInstance().displayImage(headUrl, iv_head, CommonUtil.getDiskOption());
                    }
                    // 学籍档案的第一页读这里存的头像和名字
                    getActivity().getSharedPreferences("roll", Context.MODE_PRIVATE).edit()
                            .putString("headImgUrl", headUrl == null ? "" : headUrl)
                            .putString("name", body.getName())
                            .apply();
                } else {
                    CommonUtil.dealStatusCode(getActivity(), personCenter.getHeader().getStatus(), personCenter.getHeader().getDetail());
                }
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 获取未读消息数量
     */
    private void getMessageNum() {
        RequestParams request = new RequestParams(HttpUtil.MESSAGE_NUM);
        HttpUtil.getInstance().post(getActivity(), request, loginParams(), new MyCommonCallback(getActivity()) {
            @Override
            public void onSuccess(String result) {
                PersonCenter messageNum = JSON.parseObject(result, PersonCenter.class);
                // On a non-zero status the badge is left as it was and no error is shown, unlike
                // the other requests.
                if (messageNum.getHeader().getStatus() == 0) {
                    int num = messageNum.getBody().getUnreadMessageNum();
                    // 没有未读消息时隐藏数字
                    if (num > 0) {
                        tv_msg_num.setVisibility(View.VISIBLE);
                        tv_msg_num.setText("" + num);
                    } else {
                        tv_msg_num.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 获取初始化信息：当前的考试安排，每场考试一张卡片，排在两张作业卡片后面
     */
    private void getExamInfo() {
        RequestParams request = new RequestParams(HttpUtil.GET_INIT_INFO);
        HttpUtil.getInstance().post(getActivity(), request, loginParams(), new MyCommonCallback(getActivity()) {
            @Override
            public void onSuccess(String result) {
                // Parsed as a generic JSONObject so the header and the examInfos array can be read
                // separately.
                JSONObject object = JSON.parseObject(result);
                Header header = object.getObject("header", Header.class);
                // On an error status the current cards are kept as they are.
                if (header.getStatus() != 0) {
                    CommonUtil.dealStatusCode(getActivity(), header.getStatus(), header.getDetail());
                    return;
                }
                List<MainVpItemFragment> newCards = new ArrayList<>();
                // The two homework cards always take positions 0 and 1 and carry no exam info.
                newCards.add(MainVpItemFragment.newInstance(cardType(1, R.drawable.yueke_work_selector, null)));
                newCards.add(MainVpItemFragment.newInstance(cardType(2, R.drawable.yuke_work_selector, null)));
                JSONObject body = object.getJSONObject("body");
                // If the body or examInfos is absent, the exam list is empty and only the two
                // homework cards appear.
                JSONArray examInfos = body == null ? null : body.getJSONArray("examInfos");
                List<ExamInfo> exams = examInfos == null ? new ArrayList<ExamInfo>() : examInfos.toJavaList(ExamInfo.class);
                for (ExamInfo examInfo : exams) {
                    // Any lesson type other than "oral", null included, gets the reading variant
                    // of the card.
                    boolean oral = "oral".equals(examInfo.getLessonType());
                    // 期末考试 3 语 4 阅，月考 5 语 6 阅，和 MainVpItemFragment 的类型一致
                    if ("QM".equals(examInfo.getExamType())) {
                        // For example, an oral QM exam gets type 3 and a reading YK exam gets type
                        // 6; exams with any other exam type get no card.
                        newCards.add(MainVpItemFragment.newInstance(oral ? cardType(3, R.drawable.yuke_exam_selector, examInfo)
                                : cardType(4, R.drawable.yueke_exam_selector, examInfo)));
                    } else if ("YK".equals(examInfo.getExamType())) {
                        newCards.add(MainVpItemFragment.newInstance(oral ? cardType(5, R.drawable.yuke_yuekao_selector, examInfo)
                                : cardType(6, R.drawable.yueke_yuekao_selector, examInfo)));
                    }
                }
                // The list is replaced in one step rather than changed in place, so the adapter
                // sees the whole new set when notifyDataSetChanged runs.
                cards = newCards;
                cardAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Builds the descriptor handed to MainVpItemFragment.newInstance; examInfo is null for the two
     * homework cards.
     */
    private MainVpType cardType(int type, int backgroundResource, ExamInfo examInfo) {
        MainVpType mainVpType = new MainVpType();
        mainVpType.setType(type);
        mainVpType.setBackgroundResource(backgroundResource);
        mainVpType.setExamInfo(examInfo);
        return mainVpType;
    }

    /**
     * 获取待完成的作业列表
     */
    public void getInitLieBiao() {
        if (getActivity() == null || getView() == null) {
            return;
        }
        RequestParams request = new RequestParams(HttpUtil.LIEBIAO_INFO);
        HttpUtil.getInstance().post(getActivity(), request, loginParams(), new MyCommonCallback(getActivity()) {
            @Override
            public void onSuccess(String result) {
                WorkPaperHeaderModel model = JSON.parseObject(result, WorkPaperHeaderModel.class);
                if (model.getHeader().getStatus() == 0) {
                    // A null body is treated as an empty list, which shows the empty-state layout.
                    List<WorkPaperHeaderItem> body = model.getBody() == null ? new ArrayList<WorkPaperHeaderItem>() : model.getBody();
                    homeworkAdapter.SetData(body);
                    // The empty view changes only after a successful response; on failure its
                    // visibility is left as it was.
                    ll_empty.setVisibility(body.isEmpty() ? View.VISIBLE : View.GONE);
                } else {
                    CommonUtil.dealStatusCode(getActivity(), model.getHeader().getStatus(), model.getHeader().getDetail());
                }
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Only the message entry is handled; any other id goes straight to click tracking.
        switch (view.getId()) {
            case R.id.ll_msg:
                SensorDataUtil.getInstance().sensorButtonClick("学习", "消息中心");
                startActivity(new Intent(getActivity(), MsgCenterActivity.class));
                // Called right after startActivity so the slide transition applies to that launch.
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
        }
        // Records every click with Sensors Analytics, whether or not the switch handled it.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
