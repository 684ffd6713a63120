/*
 * Fetches the user's lesson audio list and splits it into two tabs: oral lessons and every other
 * lesson type. One tab at a time is shown in a ListView, or an empty-state message when that tab
 * has no entries. changeSelectState swaps the adapter between the two lists and remembers each
 * tab's scroll position. The oral list is shown first once the response arrives. Tapping a row
 * opens PlayRecordActivity with that entry.
 */
package com.sylavia.homework_student.activity.deprecated;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.activity.otherhomework.PlayRecordActivity;
import com.sylavia.homework_student.adapter.RecordListAdapter;
import com.sylavia.homework_student.model.lessonAudio.ListAudios;
import com.sylavia.homework_student.model.lessonAudio.ListAudiosBody;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.MyCommonCallback;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.widget.MagicTextView;
import com.sylavia.homework_student.widget.MyTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 课堂录音列表
 */

public class RecordListActivity extends BaseActivity implements View.OnClickListener {

    private ListView listView;
    private RecordListAdapter adapter;
    private MyTextView tv_back;
    /**
     * Holds the id of the selected tab. It starts at 0, which matches neither tab id, so the first
     * tap on either tab always goes through.
     */
    private int selectViewId;
    private ArrayList<ListAudiosBody> oralList;
    private MagicTextView tv_oral;
    private MagicTextView tv_read;
    private ArrayList<ListAudiosBody> readList;
    private MyTextView tv_empty;
    private LinearLayout ll_listView;
    /**
     * These hold the first visible row of each tab, saved when leaving a tab and restored with
     * setSelection when returning to it.
     */
    private int oralPosition = 0;
    private int readPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_list);
        initView();
    }

    private void initView() {
        tv_back = findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_oral = findViewById(R.id.tv_oral);
        tv_oral.setOnClickListener(this);
        tv_read = findViewById(R.id.tv_read);
        tv_read.setOnClickListener(this);
        tv_empty = findViewById(R.id.tv_empty);
        ll_listView = findViewById(R.id.ll_list);
        listView = findViewById(R.id.record_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter field always points at the list currently shown, so position indexes
                // into the active tab's data.
                ListAudiosBody item = (ListAudiosBody) adapter.getItem(position);
                if (item != null) {
                    Intent intent = new Intent(RecordListActivity.this, PlayRecordActivity.class);
                    intent.putExtra("body", item);
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        getAudioList();
    }

    private void getAudioList() {
        HashMap<String, Object> map = new HashMap<>();
        // The stored user id and token are sent, each defaulting to an empty string when absent.
        map.put("userId", SharedPreferencesUtil.getLoginPreference(this).getString("userId", ""));
        map.put("token", SharedPreferencesUtil.getLoginPreference(this).getString("token", ""));
        RequestParams requestParams = new RequestParams(HttpUtil.LIST_AUDIOS);
        HttpUtil.getInstance().post(this, requestParams, map, new MyCommonCallback(this) {
            @Override
            public void onSuccess(String s) {
                ListAudios listAudios = JSON.parseObject(s, ListAudios.class);
                // A header status of 0 means success; any other status is handed to
                // CommonUtil.dealStatusCode along with its detail.
                if (listAudios.getHeader().getStatus() == 0) {
                    //分离读库和语课数据
                    separate(listAudios);

                } else {
                    //处理状态码
                    CommonUtil.dealStatusCode(RecordListActivity.this, listAudios.getHeader().getStatus(), listAudios.getHeader().getDetail());
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Sorts entries by lessonType, "oral" versus any other value, and within each group by
     * audioType, placing ClassroomAudio before StandardAudio and dropping other audio types. For
     * example, [oral/Standard A, oral/Classroom B, read/Classroom C, read/Other D] gives oralList
     * [B, A] and readList [C], and D is dropped. Results are appended to the existing tab lists
     * rather than replacing them.
     */
    private
    void separate(ListAudios listAudios) {
        ArrayList<ListAudiosBody> list1 = new ArrayList<>();
        ArrayList<ListAudiosBody> list2 = new ArrayList<>();
        ArrayList<ListAudiosBody> list3 = new ArrayList<>();
        ArrayList<ListAudiosBody> list4 = new ArrayList<>();
        List<ListAudiosBody> body = listAudios.getBody();
        for (ListAudiosBody obj : body) {
            String lessonType = obj.getLessonType();
            if (lessonType.equals("oral")) {
                String audioType = obj.getAudioType();
                if (audioType.equals("StandardAudio")) {
                    list2.add(obj);
                } else if (audioType.equals("ClassroomAudio")) {
                    list1.add(obj);
                }
            } else {
                String audioType = obj.getAudioType();
                if (audioType.equals("StandardAudio")) {
                    list4.add(obj);
                } else if (audioType.equals("ClassroomAudio")) {
                    list3.add(obj);
                }
            }
        }

        if (oralList == null) {
            oralList = new ArrayList<>();
        }
        oralList.addAll(list1);
        oralList.addAll(list2);
        if (readList == null) {
            readList = new ArrayList<>();
        }
        readList.addAll(list3);
        readList.addAll(list4);

        // Only the oral list decides the initial display, because it is the tab shown first; the
        // read list waits for a tab tap.
        if (oralList == null || oralList.size() == 0) {
            ll_listView.setVisibility(View.GONE);
            tv_empty.setVisibility(View.VISIBLE);
            tv_empty.setText("暂时没有语课录音");
        } else {
            // The adapter field is replaced here, and the row click handler reads from it.
            adapter = new RecordListAdapter(this, oralList);
            listView.setAdapter(adapter);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                MyActivityManager.getInstance().popOneActivity(this, true);
                break;
            case R.id.tv_oral:
                changeSelectState(R.id.tv_oral);
                break;
            case R.id.tv_read:
                changeSelectState(R.id.tv_read);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void changeSelectState(int viewId) {
        // A tap on the tab already selected returns early, keeping the current adapter and scroll
        // position.
        if (selectViewId == viewId) {
            return;
        }
        selectViewId = viewId;
        if (viewId == R.id.tv_oral) {

            if (oralList != null && oralList.size() != 0) {
                ll_listView.setVisibility(View.VISIBLE);
                tv_empty.setVisibility(View.GONE);
                // The list still shows read data at this point, so its first visible row is saved
                // before the adapter is swapped. If the oral list is empty, this branch is skipped
                // and no position is saved.
                readPosition = listView.getFirstVisiblePosition();
                adapter = new RecordListAdapter(this, oralList);
                listView.setAdapter(adapter);
                // Restores the oral tab's saved row; it is 0 on the first visit.
                listView.setSelection(oralPosition);
            } else {
                ll_listView.setVisibility(View.GONE);
                tv_empty.setVisibility(View.VISIBLE);
                tv_empty.setText("暂时没有语课录音");
            }

            // The selected tab gets the focus background and the orange stroke, and the other tab
            // is reset to normal.
            tv_oral.setBackgroundResource(R.drawable.learn_record_focus);
            tv_read.setBackgroundResource(R.drawable.learn_record_normal);
            tv_oral.setStrokeColor(ContextCompat.getColor(this, R.color.orange_dark));
            tv_read.setStrokeColor(ContextCompat.getColor(this, R.color.homework_gray_dark));

        } else {
            if (readList != null && readList.size() != 0) {
                ll_listView.setVisibility(View.VISIBLE);
                tv_empty.setVisibility(View.GONE);
                // Mirrors the oral branch: saves the oral tab's row, shows the read list, and
                // restores its saved row.
                oralPosition = listView.getFirstVisiblePosition();
                adapter = new RecordListAdapter(this, readList);
                listView.setAdapter(adapter);
                listView.setSelection(readPosition);

            } else {
                ll_listView.setVisibility(View.GONE);
                tv_empty.setVisibility(View.VISIBLE);
                tv_empty.setText("暂时没有阅课录音");
            }
            tv_read.setBackgroundResource(R.drawable.learn_record_focus);
            tv_oral.setBackgroundResource(R.drawable.learn_record_normal);
            tv_read.setStrokeColor(ContextCompat.getColor(this, R.color.orange_dark));
            tv_oral.setStrokeColor(ContextCompat.getColor(this, R.color.homework_gray_dark));
        }

    }


}
