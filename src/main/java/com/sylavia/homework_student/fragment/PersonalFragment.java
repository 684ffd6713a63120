/*
 * Shows the signed-in student's personal center: profile, membership badge, classes, avatar and
 * the gold bean share total, with rows that open related screens and a logout button.
 * onViewCreated only binds views; data is loaded when refresh() sends two independent posts, one
 * for the profile and one for the share total, each with the stored userId and token. Their
 * responses fill personCenter, goldBeans and gold, which onClick passes on to the screens it
 * opens, so those values stay null or 0 until a response arrives. Logout goes through a confirm
 * dialog whose listener wipes local test data, calls the logout endpoint and returns to the splash
 * screen.
 */
package com.sylavia.homework_student.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.sylavia.homework_student.Interface.OnDialogClickListener;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.activity.loginandregister.SplashActivity;
import com.sylavia.homework_student.activity.settings.MsgCenterActivity;
import com.sylavia.homework_student.activity.settings.MyGoldBeanActivity;
import com.sylavia.homework_student.activity.settings.MyShareBeanActivity;
import com.sylavia.homework_student.activity.settings.PersonalInfoActivity;
import com.sylavia.homework_student.activity.settings.SendMsgToParentActivity;
import com.sylavia.homework_student.activity.settings.SettingActivity;
import com.sylavia.homework_student.db.ZaiXianQuestionDao;
import com.sylavia.homework_student.db.ZaiXianQuestionImgDao;
import com.sylavia.homework_student.db.ZaiXianQuestionOptionDao;
import com.sylavia.homework_student.db.ZaiXianStoryDao;
import com.sylavia.homework_student.db.ZaiXianTestDao;
import com.sylavia.homework_student.model.PersonCenter;
import com.sylavia.homework_student.model.ZaixianQuestioninfo;
import com.sylavia.homework_student.model.share.ShareCenter;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.DialogUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.MyCommonCallback;
import com.sylavia.homework_student.utils.SensorDataUtil;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.utils.Utils;
import com.sylavia.homework_student.widget.MyTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 个人中心
 */

public class PersonalFragment extends Fragment implements View.OnClickListener {

    private Button bt_exist;
    private LinearLayout ll_sendMsg, ll_personal, ll_setting, ll_bean, ll_msgCenter, ll_share;
    private CircularImageView iv_avatar;
    /**
     * Last parsed profile response, replaced in getPersonInfo even when its status is not 0;
     * onClick opens the personal info screen only once it is non-null, passing it as the "detail"
     * extra.
     */
    private PersonCenter personCenter;
    private TextView membertips, not_member, member, tv_sharetips;
    private MyTextView tv_name, tv_class;
    /**
     * Confirm and cancel handler for the logout dialog, built once in initView and handed to
     * DialogUtil.existDialog on each logout click.
     */
    private OnDialogClickListener mListener;
    /**
     * Filled by DeleteAllZaixianfiles from the question table; whether it is empty decides if the
     * test tables are cleared.
     */
    private ArrayList<ZaixianQuestioninfo> list;
    private ShareCenter mShareCenter;
    /**
     * Total gold beans from the share endpoint; 0 until getGoldShareInfo succeeds, and sent as the
     * "gold" extra to the share record screen.
     */
    private int gold;
    /**
     * Gold bean balance from the profile body; 0 until getPersonInfo succeeds, and sent as the
     * "goldBeans" extra to the gold bean screen.
     */
    private int goldBeans;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout_ attributes are not resolved against the
        // container.
        View view = inflater.inflate(R.layout.fragment_personal, null);
        return view;
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views and listeners are bound before the view-created event goes to the analytics
        // helper.
        initView(view);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }


    /**
     * Looks up each view once and routes the logout button and every clickable row to onClick, the
     * fragment itself being the listener.
     */
    private void initView(View view) {
        bt_exist = (Button) view.findViewById(R.id.bt_exist);
        bt_exist.setOnClickListener(this);
        ll_personal = (LinearLayout) view.findViewById(R.id.ll_personal);
        ll_personal.setOnClickListener(this);
        ll_bean = (LinearLayout) view.findViewById(R.id.ll_bean);
        ll_bean.setOnClickListener(this);
        ll_sendMsg = (LinearLayout) view.findViewById(R.id.ll_sendMsg);
        ll_sendMsg.setOnClickListener(this);
        ll_msgCenter = (LinearLayout) view.findViewById(R.id.ll_msgCenter);
        ll_msgCenter.setOnClickListener(this);
        ll_setting = (LinearLayout) view.findViewById(R.id.ll_setting);
        ll_setting.setOnClickListener(this);
        ll_share = (LinearLayout) view.findViewById(R.id.ll_share);
        ll_share.setOnClickListener(this);
        tv_name = (MyTextView) view.findViewById(R.id.tv_name);
        tv_class = (MyTextView) view.findViewById(R.id.tv_class);
        iv_avatar = (CircularImageView) view.findViewById(R.id.iv_record_cover);
        member = (TextView) view.findViewById(R.id.member);
        not_member = (TextView) view.findViewById(R.id.not_member);
        membertips = (TextView) view.findViewById(R.id.member_tips);
        tv_sharetips = (TextView) view.findViewById(R.id.tv_sharetips);

        // The dialog listener does all logout work on confirm; cancel does nothing and leaves the
        // session intact.
        mListener = new OnDialogClickListener() {

            @Override
            public void onConfirm() {
                // Local test files, test tables and stored progress are cleared only once the
                // logout is confirmed.
                DeleteAllZaixianfiles();
                // Progress preferences are cleared with commit, which writes synchronously before
                // the logout request is sent.
                SharedPreferencesUtil.ClearZaixianProgressPreference(getContext()).commit();
                String userId = SharedPreferencesUtil.getLoginPreference(getActivity()).getString("userId", "");
                HashMap<String, Object> params = new HashMap<>();
                params.put("userId", userId);
                // The logout post sends only userId; onSuccess ignores the body and the local
                // sign-out runs in onFinished.
                HttpUtil.getInstance().post(getActivity(), new RequestParams(HttpUtil.LOGOUT), params, new MyCommonCallback(getActivity()) {
                    @Override
                    public void onFinished() {
                        // Login preferences, including the userId and token the requests in this
                        // file read, are cleared before the splash screen starts.
                        SharedPreferencesUtil.getLoginPreference(getActivity()).edit().clear().apply();
                        startActivity(new Intent(getActivity(), SplashActivity.class));
                        getActivity().overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                        ((BaseActivity) getActivity()).finishApp = false;
                        // After finishApp is set to false, the hosting activity is popped from
                        // MyActivityManager; any exception from the pop is swallowed.
                        try {
                            MyActivityManager.getInstance().popOneActivity(getActivity(), false);
                        } catch (Exception e) {
                        }

                    }

                    @Override
                    public void onSuccess(String result) {

                    }
                });

            }

            @Override
            public void onCancel() {

            }
        };

    }


    /**
     * Posts userId and token from the login preferences to the profile endpoint; on status 0 it
     * updates the badge, name, classes and avatar and stores goldBeans, otherwise the status and
     * detail go to CommonUtil.dealStatusCode.
     */
    private void getPersonInfo() {
        HashMap<String, Object> params = new HashMap<>();
        String userId = SharedPreferencesUtil.getLoginPreference(getActivity()).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(getActivity()).getString("token", "");
        params.put("userId", userId);
        params.put("token", token);
        RequestParams request = new RequestParams(HttpUtil.GET_PROFILE);
        HttpUtil.getInstance().post(getActivity(), request, params, new MyCommonCallback(getActivity()) {
            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result) {
                // Assigned before the status check, so a failed response still makes personCenter
                // non-null for onClick.
                personCenter = JSON.parseObject(result, PersonCenter.class);
                int status = personCenter.getHeader().getStatus();
                if (status == 0) {
                    PersonCenter.PersonCenterBody body = personCenter.getBody();
                    int GoldBean = body.getGoldBeans();
                    goldBeans = GoldBean;
                    // Exactly one of member and not_member is visible, and membertips reads 会员 or
                    // 非会员 to match.
                    if (body.isOnlineMember()) {
                        member.setVisibility(View.VISIBLE);
                        not_member.setVisibility(View.GONE);
                        membertips.setText("会员");
                    } else {
                        not_member.setVisibility(View.VISIBLE);
                        member.setVisibility(View.GONE);
                        membertips.setText("非会员");

                    }
                    tv_name.setText(body.getName());
                    List<String> classes = body.getClasses();
                    // Joins the class names one per line, then drops the trailing newline: two
                    // classes A and B give "A", newline, "B". With no classes the buffer stays
                    // empty and tv_class keeps its previous text.
                    StringBuffer className = new StringBuffer();
                    for (String class1 : classes) {
                        className.append(class1).append("\n");
                    }

                    if (className.length() > 1) {
                        className.deleteCharAt(className.length() - 1);
                        tv_class.setText(className.toString());
                    }


                    // The avatar is loaded only for a non-empty URL, so a missing one leaves the
                    // view's current image; CommonUtil.getDiskOption supplies the loader's display
                    // options.
                    String headUrl = body.getHeadImgUrl();
                    if (headUrl != null && !headUrl.equals("")) {
                        ImageLoader.getInstance().displayImage(body.getHeadImgUrl(), iv_avatar, CommonUtil
                                .getDiskOption());
                    }
                } else {
                    CommonUtil.dealStatusCode(getActivity(), personCenter.getHeader().getStatus(), personCenter.getHeader().getDetail());
                }
            }

        });
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Each branch records a button click under the 个人中心 page before acting, and every screen
        // it opens slides in from the right.
        switch (view.getId()) {
            case R.id.bt_exist:
                //个人中心退出点击事件
                SensorDataUtil.getInstance().sensorButtonClick("个人中心", "退出登录");
                try {
                    // The dialog needs the host cast to BaseActivity; any exception while showing
                    // it is only printed.
                    DialogUtil.existDialog((BaseActivity) getActivity(), mListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ll_personal:
                //个人中心个人信息点击事件
                if (personCenter != null) {
                    // Until a profile response has been parsed this row does nothing, not even
                    // tracking.
                    SensorDataUtil.getInstance().sensorButtonClick("个人中心", "个人信息");
                    Intent intent = new Intent(getActivity(), PersonalInfoActivity.class);
                    intent.putExtra("detail", personCenter);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
                break;
            case R.id.ll_bean:
                //个人中心点击金豆事件
                SensorDataUtil.getInstance().sensorButtonClick("个人中心", "我的金豆");
                Intent intent = new Intent(getActivity(), MyGoldBeanActivity.class);
                // goldBeans is still 0 here if the profile request has not succeeded.
                intent.putExtra("goldBeans", goldBeans);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.ll_sendMsg:
                //个人中心给家长发消息事件
                SensorDataUtil.getInstance().sensorButtonClick("个人中心", "给家长发消息");
                Intent intent1 = new Intent(getActivity(), SendMsgToParentActivity.class);
                getActivity().startActivity(intent1);
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.ll_msgCenter:
                //个人中心点击消息中心文字
                SensorDataUtil.getInstance().sensorButtonClick("个人中心", "消息中心");
                Intent intent2 = new Intent(getActivity(), MsgCenterActivity.class);
                getActivity().startActivity(intent2);
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.ll_setting:
                //个人中心设置事件
                SensorDataUtil.getInstance().sensorButtonClick("个人中心", "设置");
                Intent intent3 = new Intent(getActivity(), SettingActivity.class);
                getActivity().startActivity(intent3);
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.ll_share:
                //个人中心分享记录点击事件
                SensorDataUtil.getInstance().sensorButtonClick("个人中心", "分享记录");
                Intent intent4 = new Intent(getActivity(), MyShareBeanActivity.class);
                // gold is still 0 here if the share request has not succeeded.
                intent4.putExtra("gold", gold);
                getActivity().startActivity(intent4);
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;

        }
        // Runs after the switch for every click, including ids with no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Loads both data sets; it does nothing while the fragment is detached, since both requests
     * read preferences through getActivity(). The two requests are independent and may complete in
     * either order.
     */
    public void refresh() {
        if (getActivity() != null) {
            getPersonInfo();
            getGoldShareInfo();
        }
    }

    /**
     * Removes the online test directory under the app's internal files dir and, when the question
     * table has rows, empties the story, question image, question, option and test tables; all
     * five DAOs are closed after that check.
     */
    protected void DeleteAllZaixianfiles() {
        String filepath = getActivity().getFilesDir() + "/LilyStudent/ZaixianTest/";
        String externalFilepath =Environment.getExternalStorageDirectory().getAbsolutePath() + "/LilyStudent/ZaixianTest/";

        File rootdir = new File(filepath);
        // The directory is created if absent so that deleteDirWihtFile is handed an existing path.
        if (!rootdir.exists()) {
            rootdir.mkdirs();
        }

        Utils.deleteDirWihtFile(rootdir);

        ZaiXianStoryDao storyDao = new ZaiXianStoryDao();
        ZaiXianQuestionImgDao imgDao = new ZaiXianQuestionImgDao();
        ZaiXianQuestionDao questionDao = new ZaiXianQuestionDao();
        ZaiXianQuestionOptionDao optionDao = new ZaiXianQuestionOptionDao();
        ZaiXianTestDao testDao = new ZaiXianTestDao();

        // A query exception is printed and not rethrown.
        try {
            list = questionDao.queryQuestions();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The five tables are cleared together, and only when the question query returned rows.
        if (!list.isEmpty()) {
            storyDao.deleteStory();
            imgDao.deleteQuestion();
            questionDao.deleteQuestion();
            optionDao.deleteQuestion();
            testDao.deleteTest();
        }


        storyDao.close();
        questionDao.close();
        imgDao.close();
        optionDao.close();
        testDao.close();
    }

    /**
     * 获取分享信息
     */
    private void getGoldShareInfo() {
        // Same request shape as getPersonInfo, sending userId and token, but against the share
        // gold endpoint.
        HashMap<String, Object> params = new HashMap<>();
        String userId = SharedPreferencesUtil.getLoginPreference(getActivity()).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(getActivity()).getString("token", "");
        params.put("userId", userId);
        params.put("token", token);
        RequestParams request = new RequestParams(HttpUtil.SHAREGOLDNUM);
        HttpUtil.getInstance().post(getActivity(), request, params, new MyCommonCallback(getActivity()) {
            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result) {
                mShareCenter = JSON.parseObject(result, ShareCenter.class);
                int status = mShareCenter.getHeader().getStatus();
                if (status == 0) {
                    // gold is stored even when it is 0, so the share screen receives the latest
                    // value.
                    gold = mShareCenter.getBody().getGoldNum();
                    if (gold > 0) {
                        // For gold 12 the text is 已经累计奖励<font color='#Fdb22b'>12</font>金豆, which
                        // Html.fromHtml renders with only the number in that color.
                        String sharetips = "已经累计奖励" + "<font color='#Fdb22b'>" + gold + "</font>" + "金豆";
                        tv_sharetips.setText(Html.fromHtml(sharetips));
                        tv_sharetips.setVisibility(View.VISIBLE);
                    }else{
                        // INVISIBLE hides the tip but keeps its space in the layout, unlike GONE.
                        tv_sharetips.setVisibility(View.INVISIBLE);
                    }

                } else {
                    // The status and detail from the response header decide what
                    // CommonUtil.dealStatusCode shows.
                    CommonUtil.dealStatusCode(getActivity(), mShareCenter.getHeader().getStatus(), mShareCenter.getHeader().getDetail());
                }
            }

        });
    }

    /**
     * This and the next two overrides call the framework first, then forward the hidden, resumed
     * and user-visible changes to the Sensors Analytics fragment tracker.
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

}
