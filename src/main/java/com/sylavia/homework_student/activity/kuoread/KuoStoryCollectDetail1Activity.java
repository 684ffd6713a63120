/*
 * Shows one stored expanded-reading result, found by result id, as a two-level list of chapters
 * and their item levels. init reads "resultId" from the intent, creates empty group and child
 * lists and calls getKuoStoryScore. That method posts the login token, user id and result id to
 * the same endpoint the homework screens use. On success, each chapter becomes a group row (title,
 * gold beans, level) and its results become child rows that hold only a level. MyKuoExAdapter gets
 * both lists, every group is expanded, and group clicks are consumed so no group collapses.
 */
package com.sylavia.homework_student.activity.kuoread;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.adapter.MyKuoExAdapter;
import com.sylavia.homework_student.model.kuoread.KuoStoryScoreInfo;
import com.sylavia.homework_student.model.kuoread.KuoStoryScoreItemInfos;
import com.sylavia.homework_student.model.kuoread.KuoStoryScoreItemInfosData;
import com.sylavia.homework_student.model.voiceTest.GroupVoiceReport;
import com.sylavia.homework_student.model.voiceTest.VoiceStoryListInfo;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.DialogUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class KuoStoryCollectDetail1Activity extends BaseActivity implements View.OnClickListener {

    private ImageView tv_back;
    private ExpandableListView expandableListView;
    /**
     * One group row per chapter; index i here pairs with index i of childList, because both are
     * appended in the same pass of the outer loop.
     */
    public ArrayList<GroupVoiceReport> groupList;
    /**
     * Raw List type; each element is the List<VoiceStoryListInfo> of one chapter's child rows.
     */
    public ArrayList<List> childList;

    private String storyid = "";//故事id
    private String StoryNo;
    private ProgressDialog progressDialog;
    /**
     * Read from the "resultId" extra, 0 when absent, and sent under the key "resultId" rather than
     * "homeworkId".
     */
    private int resultId;//结果id

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // Unlike the summary screen, back only removes this screen from
                // MyActivityManager's stack and starts nothing else.
                MyActivityManager.getInstance().popOneActivity(KuoStoryCollectDetail1Activity.this, true);
                break;

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            DialogUtil.setWindowStatusBarColor(this, R.color.kuo_green3);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_kuo_collect_detail);
        init();
    }

    private void init() {
        tv_back = findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        // The request depends on this value, so it is read before getKuoStoryScore runs.
        resultId = getIntent().getIntExtra("resultId", 0);//结果ID 0为默认值

        expandableListView = findViewById(R.id.listView_kuoread_report);
        // Created once here and filled only by the success callback, so both must exist before the
        // request is sent.
        groupList = new ArrayList<>();
        childList = new ArrayList<>();

        getKuoStoryScore();

    }


    //获取故事后的报告
    private void getKuoStoryScore() {
        try {
            // A new dialog is made only when none is showing, which keeps repeated calls from
            // opening several dialogs.
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("正在获取评测信息，请稍后...");
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, Object> params = new HashMap<>();
        SharedPreferences preferences = SharedPreferencesUtil.getLoginPreference(this);
        // Empty-string defaults let the request go out even when no login is stored.
        String token = preferences.getString("token", "");
        String userId = preferences.getString("userId", "");
        params.put("token", token);
        params.put("userId", userId);
        params.put("resultId", resultId);
        RequestParams params1 = new RequestParams(HttpUtil.GET_EXPAND_READHOMEWORK_RESULT);
        HttpUtil httpUtil = HttpUtil.getInstance();
        httpUtil.post(this, params1, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String arg0) {
                try {
                    // A malformed body or missing header throws here or on getHeader, and the
                    // catch below leaves the list empty.
                    KuoStoryScoreInfo info = JSON.parseObject(arg0, KuoStoryScoreInfo.class);
                    // Only status 0 builds the list; other statuses are passed with their detail
                    // text to CommonUtil.dealStatusCode.
                    if (info.getHeader().getStatus() == 0) {
                        // An empty chapter list gives an adapter with no groups; a null one throws
                        // on size() and is caught, so nothing is shown.
                        List<KuoStoryScoreItemInfos> infos = info.getBody().getExpandReadChapterResults();
                        for (int i = 0; i < infos.size(); i++) {
                            GroupVoiceReport groupVoiceReportInfo = new GroupVoiceReport();
                            KuoStoryScoreItemInfos dataInfo = infos.get(i);
                            groupVoiceReportInfo.setTitle(dataInfo.getExpandTitle());
                            groupVoiceReportInfo.setGoldBeansNum(dataInfo.getGoldBeansNum());
                            groupVoiceReportInfo.setScoreLevel(dataInfo.getScoreLevel());
                            groupList.add(groupVoiceReportInfo);

                            // A chapter with no results still adds an empty child list, which
                            // keeps childList the same length as groupList.
                            List<KuoStoryScoreItemInfosData> infos2 = dataInfo.getExpandReadResults();
                            List<VoiceStoryListInfo> childInfos = new ArrayList<>();
                            for (int j = 0; j < infos2.size(); j++) {
                                VoiceStoryListInfo infos1 = new VoiceStoryListInfo();

                                KuoStoryScoreItemInfosData itemInfosData = infos2.get(j);

                                // Only the level is copied into each child row; the result item's
                                // other fields are not carried over.
                                infos1.setScoreLevel(itemInfosData.getScoreLevel());
                                childInfos.add(infos1);
                            }
                            childList.add(childInfos);
                        }
                        // The first layout is used for group rows and the second for child rows;
                        // the lists are passed as built above.
                        MyKuoExAdapter answerSheetExAdapter = new MyKuoExAdapter(
                                KuoStoryCollectDetail1Activity.this,
                                R.layout.item_kuo_group_exlist,
                                R.layout.item_kuo_exlist,
                                groupList,
                                childList);
                        expandableListView.setAdapter(answerSheetExAdapter);

                        // Read once before any group is expanded. With every group collapsed, the
                        // visible count equals the group count (3 chapters give 3), and expanding
                        // inside the loop does not change the bound.
                        int count = expandableListView.getCount();
                        for (int i = 0; i < count; i++) {
                            expandableListView.expandGroup(i);
                        }

                        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                                SensorsDataAutoTrackHelper.trackExpandableListViewOnGroupClick(parent, v, groupPosition);
                                // Returning true consumes the click, so the list's built-in
                                // expand/collapse toggle never runs and every group stays open.
                                return true; //此处换回false就能展开
                            }
                        });
                    } else {
                        CommonUtil.dealStatusCode(KuoStoryCollectDetail1Activity.this, info.getHeader().getStatus(), info.getHeader().getDetail());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                Log.i("", "");
            }

            @Override
            public void onCancelled(CancelledException arg0) {
                Log.i("", "");
            }

            @Override
            public void onFinished() {
                Log.i("", "");
                try {
                    // onFinished follows success, error and cancel alike, so the dialog is closed
                    // here and nowhere else.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Stores the id under the "resultId" key that init reads; the slide animation is applied to
     * this start because overridePendingTransition follows startActivity directly.
     */
    public static void newInstance1(Activity context, int resultId) {
        Intent intent = new Intent(context, KuoStoryCollectDetail1Activity.class);
        intent.putExtra("resultId", resultId);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }
}
