/*
 * Lists the logged-in student's school-roll records and opens the detail screen for a tapped one.
 * onCreate sets up the views, starts the request behind a progress dialog and then attaches the
 * item click listener. A status-0 response fills both the list field and a new Rolllist_adapter
 * with the same body. A tap reads studentCardId and termName from list at the tapped position and
 * passes them as extras to Schoolroll_Activity, which relies on list holding the adapter's entries
 * in the same order.
 */
package com.sylavia.homework_student.SchoolRoll;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.model.RollItem;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.MyCommonCallback;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.http.RequestParams;

public class Rollitem_Activity extends BaseActivity implements View.OnClickListener {

    private ImageView mBackTv;
    private ListView mListRoll;
    /**
     * Starts empty and gets the body appended on each successful load; the click listener maps a
     * row position to its record through it.
     */
    private List<RollItem.BodyBean> list = new ArrayList<>();
    /**
     * Shown before the request and dismissed in onFinished.
     */
    private ProgressDialog progressDialog;
    private LinearLayout mPicEmpty;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rollitem);
        initView();
        // The request is asynchronous, so the click listener is attached before any rows exist.
        getSchoolroll();
        initData();
    }

    private void initData() {

        mListRoll.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes list, which was filled with the same body entries, in order,
                // that the adapter shows.
                int studentCardId = list.get(position).getStudentCardId();
                String termName = list.get(position).getTermName();
                Intent intent = new Intent(Rollitem_Activity.this, Schoolroll_Activity.class);
                intent.putExtra("studentCardId", studentCardId);
                intent.putExtra("termName", termName);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    private void initView() {
        mBackTv = (ImageView) findViewById(R.id.tv_back);
        mBackTv.setOnClickListener(this);

        mListRoll = (ListView) findViewById(R.id.roll_list);

        mPicEmpty = (LinearLayout) findViewById(R.id.empty_pic);
    }

    private void getSchoolroll() {
        try {
            // A dialog is created only when none is showing, so repeated calls do not stack
            // dialogs. An exception here is printed, and the request is still sent.
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = new ProgressDialog(Rollitem_Activity.this);
                progressDialog.setMessage("正在加载，请稍后...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        // Stored login values, with empty strings when not saved.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userId", SharedPreferencesUtil.getLoginPreference(Rollitem_Activity.this).getString("userId", ""));
        map.put("token", SharedPreferencesUtil.getLoginPreference(Rollitem_Activity.this).getString("token", ""));

        RequestParams requestParams = new RequestParams(HttpUtil.SCHOOL_ITEM);
        HttpUtil.getInstance().post(Rollitem_Activity.this, requestParams, map, new MyCommonCallback(Rollitem_Activity.this) {
            @Override
            public void onSuccess(String result) {
                Log.i("rolldetail1", "onSuccess: " + result);
                RollItem rollItem = new Gson().fromJson(result, RollItem.class);
                RollItem.HeaderBean headerBean = rollItem.getHeader();
                int status = headerBean.getStatus();
                if (status == 0) {
                    List<RollItem.BodyBean> body = rollItem.getBody();
                    // An empty body shows the empty picture. Otherwise the entries are appended to
                    // list and a new adapter over the body is set.
                    if (body.isEmpty()) {
                        mPicEmpty.setVisibility(View.VISIBLE);
                    } else {
                        mPicEmpty.setVisibility(View.GONE);
                        list.addAll(body);
                        Rolllist_adapter rolllist_adapter = new Rolllist_adapter(Rollitem_Activity.this, body);
                        rolllist_adapter.setData(body);
                        mListRoll.setAdapter(rolllist_adapter);
                    }
                } else {
                    // A non-zero status shows the header detail as a short toast; the empty-string
                    // prefix turns a null detail into the text "null".
                    Toast.makeText(Rollitem_Activity.this, "" + headerBean.getDetail(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFinished() {
                Log.i("课堂表现", "加载成功");
                // Any exception while dismissing, such as a null dialog, is printed and ignored.
                try {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });


    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Back closes this screen; every click is then reported to the Sensors tracker.
        if (v.getId() == R.id.tv_back) {
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
