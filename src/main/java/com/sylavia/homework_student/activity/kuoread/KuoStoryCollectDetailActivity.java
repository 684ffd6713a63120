/*
 * Shows one homework's expanded-reading result per chapter as a two-level list whose groups always
 * stay open, then sends the test result to analytics. init reads the homework id, creates empty
 * group and child lists and calls getKuoStoryScore. That method posts the login token, user id and
 * homework id, the same request the summary screen sends. On success, each chapter adds one group
 * row (title, gold beans, level) and its results add child rows that hold only a level. The lists
 * go to MyKuoExAdapter, every group is expanded, group clicks are swallowed, and the "扩读测评" event
 * is reported with the overall gold beans and score.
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
import com.sylavia.homework_student.utils.SensorDataUtil;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class KuoStoryCollectDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView tv_back;
    private ExpandableListView expandableListView;
    /**
     * One entry per chapter; groupList and childList are appended together, so the same index
     * always refers to the same chapter.
     */
    public ArrayList<GroupVoiceReport> groupList;
    /**
     * Raw List type; each element is one chapter's List<VoiceStoryListInfo>.
     */
    public ArrayList<List> childList;

    private String storyid = "";//故事id
    private String StoryNo;
    /**
     * Set in getKuoStoryScore and dismissed by onFinished; both go through this field.
     */
    private ProgressDialog progressDialog;
    /**
     * Read from the "homeworkId" extra, 0 when absent; the same value goes into the request and
     * into the analytics event.
     */
    private int newHomeworkId;//新的作业id

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // Back only removes this screen through MyActivityManager, so the summary screen
                // beneath it shows again if it is still open.
                MyActivityManager.getInstance().popOneActivity(KuoStoryCollectDetailActivity.this, true);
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
        // Uses the same layout as KuoStoryCollectDetail1Activity; only the lookup key and the
        // analytics step differ.
        setContentView(R.layout.activity_kuo_collect_detail);
        init();
    }

    private void init() {
        tv_back = findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        newHomeworkId = getIntent().getIntExtra("homeworkId", 0);//新的作业ID 0为默认值

        expandableListView = findViewById(R.id.listView_kuoread_report);
        groupList = new ArrayList<>();
        // Created only here and filled only by the success callback, so both must exist before the
        // request goes out.
        childList = new ArrayList<>();

        // The request runs once, from init; nothing else in this screen starts it again.
        getKuoStoryScore();

    }


    //获取故事后的报告
    private void getKuoStoryScore() {
        try {
            // A new dialog is made only when none is showing, so repeated calls do not stack
            // dialogs.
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
        // A missing login leaves the token and user id as empty strings, and the request is still
        // sent.
        String token = preferences.getString("token", "");
        String userId = preferences.getString("userId", "");
        params.put("token", token);
        params.put("userId", userId);
        params.put("homeworkId", newHomeworkId);
        RequestParams params1 = new RequestParams(HttpUtil.GET_EXPAND_READHOMEWORK_RESULT);
        HttpUtil httpUtil = HttpUtil.getInstance();
        httpUtil.post(this, params1, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String arg0) {
                try {
                    // Parse errors, a missing header or a missing body throw inside this try; the
                    // catch prints the error and the list stays empty.
                    KuoStoryScoreInfo info = JSON.parseObject(arg0, KuoStoryScoreInfo.class);
                    // Status 0 builds the list and reports analytics; any other status goes, with
                    // its detail text, to CommonUtil.dealStatusCode and neither step runs.
                    if (info.getHeader().getStatus() == 0) {
                        // An empty chapter list produces an adapter with no groups; a null list
                        // throws on size() and is caught.
                        List<KuoStoryScoreItemInfos> infos = info.getBody().getExpandReadChapterResults();
                        for (int i = 0; i < infos.size(); i++) {
                            GroupVoiceReport groupVoiceReportInfo = new GroupVoiceReport();
                            KuoStoryScoreItemInfos dataInfo = infos.get(i);
                            groupVoiceReportInfo.setTitle(dataInfo.getExpandTitle());
                            groupVoiceReportInfo.setGoldBeansNum(dataInfo.getGoldBeansNum());
                            groupVoiceReportInfo.setScoreLevel(dataInfo.getScoreLevel());
                            groupList.add(groupVoiceReportInfo);

                            // A chapter without results still appends an empty child list, so the
                            // two lists keep equal length.
                            List<KuoStoryScoreItemInfosData> infos2 = dataInfo.getExpandReadResults();
                            List<VoiceStoryListInfo> childInfos = new ArrayList<>();
                            for (int j = 0; j < infos2.size(); j++) {
                                VoiceStoryListInfo infos1 = new VoiceStoryListInfo();

                                KuoStoryScoreItemInfosData itemInfosData = infos2.get(j);

                                // Only the level is copied into each child row.
                                infos1.setScoreLevel(itemInfosData.getScoreLevel());
                                childInfos.add(infos1);
                            }
                            childList.add(childInfos);
                        }
                        // Group rows use the first layout and child rows the second; the adapter
                        // receives the two lists built above.
                        MyKuoExAdapter answerSheetExAdapter = new MyKuoExAdapter(
                                KuoStoryCollectDetailActivity.this,
                                R.layout.item_kuo_group_exlist,
                                R.layout.item_kuo_exlist,
                                groupList,
                                childList);
                        expandableListView.setAdapter(answerSheetExAdapter);

                        // Taken before any expansion: with every group collapsed the visible count
                        // equals the group count (4 chapters give 4), and the bound does not
                        // change as groups open.
                        int count = expandableListView.getCount();
                        for (int i = 0; i < count; i++) {
                            expandableListView.expandGroup(i);
                        }

                        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                                SensorsDataAutoTrackHelper.trackExpandableListViewOnGroupClick(parent, v, groupPosition);
                                // Returning true consumes the click, so the built-in toggle never
                                // collapses a group and the list stays fully expanded.
                                return true; //此处换回false就能展开
                            }
                        });

                        //扩读测评 上报
                        SensorDataUtil.getInstance().sensortestResult("扩读测评", newHomeworkId, info.getBody().getGoldBeansNum()
                                ,info.getBody().getScore());

                    } else {
                        CommonUtil.dealStatusCode(KuoStoryCollectDetailActivity.this,info.getHeader().getStatus(), info.getHeader().getDetail());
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
                    // onFinished runs after success, error or cancel, so this is the only place
                    // the dialog is closed.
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
     * Static launcher used by the summary screen. It stores the id under "homeworkId" for init,
     * and overridePendingTransition right after startActivity gives this start the slide
     * animation.
     */
    public static void newInstance1(Activity context, int newHomeworkId) {
        Intent intent = new Intent(context, KuoStoryCollectDetailActivity.class);
        intent.putExtra("homeworkId", newHomeworkId);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }
}
