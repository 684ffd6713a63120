/*
 * Loads the student's audio list from the server, keeps only the entries for this fragment's
 * lesson type, and shows them with standard audios first and classroom audios after. Each row can
 * start or pause a download or open the player. After the view is created, refresh calls
 * getAudioList, which posts the login userId and token; a status of 0 passes the parsed list to
 * separate. separate fills the shared bodies list and builds a RecordListAdapter over that same
 * list. EventBus handlers, registered in onCreate and unregistered in onDestroy, change download
 * progress and state on those list elements and then redraw the adapter. Each row chooses its icon
 * and progress text from download thread records held by ThreadDaoImpl and from whether the file
 * is already on disk.
 */
package com.sylavia.homework_student.activity.otherhomework;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.db.ThreadDaoImpl;
import com.sylavia.homework_student.eventbus.EventMessage;
import com.sylavia.homework_student.eventbus.PauseThreadEvent;
import com.sylavia.homework_student.global.Constant;
import com.sylavia.homework_student.model.download.ThreadBean;
import com.sylavia.homework_student.model.lessonAudio.ListAudios;
import com.sylavia.homework_student.model.lessonAudio.ListAudiosBody;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.IToast;
import com.sylavia.homework_student.utils.MyCommonCallback;
import com.sylavia.homework_student.utils.NetWorkUtil;
import com.sylavia.homework_student.utils.SDCardUtil;
import com.sylavia.homework_student.utils.SensorDataUtil;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.utils.Utils;
import com.sylavia.homework_student.utils.ViewHolder;
import com.sylavia.homework_student.widget.MyTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.http.RequestParams;

public class NewLILYRecordListFragment extends Fragment {
    private ListView mListView;
    /**
     * Stays null until a load returns at least one matching entry, so every event handler checks
     * it before redrawing.
     */
    public RecordListAdapter adapter;
    private TextView tv_empty;
    /**
     * The list the adapter and the event handlers share. separate creates it on the first load and
     * clears and refills the same instance on later loads, so handlers that edit its elements
     * change what the adapter shows.
     */
    private ArrayList<ListAudiosBody> bodies;
    private ProgressDialog progressDialog;
    private boolean isFirst = true;
    /**
     * The lesson type that server entries must match. separate reads it from the arguments each
     * time a load succeeds.
     */
    private String type;

    /**
     * Use this factory instead of the constructor. Both values go into the arguments Bundle, so
     * they survive the fragment being re-created. separate later reads "type" from it; a missing
     * type matches no entry, and the empty view is shown.
     */
    public static NewLILYRecordListFragment getInstance(ArrayList<ListAudiosBody> bodies, String type) {
        NewLILYRecordListFragment recordListFragment = new NewLILYRecordListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("bodies", bodies);
        bundle.putString("type", type);
        recordListFragment.setArguments(bundle);
        return recordListFragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration starts in onCreate, before any view exists. Events can arrive before the
        // first load has set bodies or adapter, which is why the handlers test both for null.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lily_record_list, null);
        return view;
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visible hint only clears isFirst on the first visible call. The analytics call below
        // runs for every visibility change.
        if (isVisibleToUser) {
            if (isFirst) {
                isFirst = false;
            }
        }
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = (ListView) view.findViewById(R.id.record_list);
        tv_empty = (TextView) view.findViewById(R.id.tv_empty);
        // refresh has to come after both lookups, because separate writes to mListView and
        // tv_empty once the response arrives.
        refresh();
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }
    /**
     * Public so callers can reload. Each call sends the request again, and a successful response
     * builds a new adapter.
     */
    public void refresh() {
        getAudioList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventMessage(EventMessage event) {
        switch (event.getType()) {
            case 2:
                if(adapter!= null)
                    adapter.notifyDataSetChanged();
                break;
            case 3://音频下载进度
                updateProgress((ListAudiosBody) event.getObject());
                break;
            case 1:
                int length = ((ListAudiosBody) event.getObject()).getLength();
                if (!SDCardUtil.isSpaceEnough(getActivity(), length)) {
                    if(adapter!= null)
                        adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPauseThreadEvent(PauseThreadEvent event) {
        HashMap<String, Integer> map = event.getMap();
        // Pause results are keyed by audio URL, so every body with a matching URL takes that down
        // state. bodies is filled only after the audio list loads; until then the event is ignored.
        if (bodies == null) {
            return;
        }
        for (int i = 0; i < bodies.size(); i++) {
            ListAudiosBody body = bodies.get(i);
            String url = body.getAudioUrl();
            if (map.containsKey(url)) {
                int downState = map.get(url);
                body.setDownState(downState);
                bodies.set(i, body);
            }
        }
        if(adapter!= null)
            adapter.notifyDataSetChanged();
    }

    /**
     * A new loading dialog is made only when none is showing, so a second refresh during a load
     * does not stack dialogs. Any exception from creating or showing it is printed, and the
     * request is still sent.
     */
    private void getAudioList() {
        try{
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = new ProgressDialog(getContext());
                progressDialog.setMessage("正在加载，请稍后...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        HashMap<String, Object> params = new HashMap<>();
        // With no stored login, the userId and token are sent as empty strings.
        params.put("userId", SharedPreferencesUtil.getLoginPreference(getActivity()).getString("userId", ""));
        params.put("token", SharedPreferencesUtil.getLoginPreference(getActivity()).getString("token", ""));
        RequestParams requestParams = new RequestParams(HttpUtil.LIST_AUDIOS);
        HttpUtil.getInstance().post(getActivity(), requestParams, params, new MyCommonCallback(getActivity()) {
            @Override
            public void onSuccess(String result) {
                Log.e("随身听", "onSuccess: " + result);
                ListAudios listAudios = JSON.parseObject(result, ListAudios.class);
                // Only status 0 counts as success. Any other status, with the header's detail
                // text, goes to CommonUtil.dealStatusCode and leaves the current list unchanged.
                if (listAudios.getHeader().getStatus() == 0) {
                    separate(listAudios);
                } else {
                    CommonUtil.dealStatusCode(getActivity(), listAudios.getHeader().getStatus(), listAudios.getHeader().getDetail());
                }
            }

            @Override
            public void onFinished() {
                Log.i("随身听", "加载成功");

                try{
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 按课程类型筛选，标准音频在前，随堂音频在后
     *
     */
    private void separate(ListAudios listAudios) {
        // Keeps the entries whose lessonType equals the type argument, putting StandardAudio ones
        // first and ClassroomAudio ones after; other audio types are dropped. Example with type
        // "oral": a response of [Classroom A (oral), Standard B (oral), Standard C (other type)]
        // gives bodies = [B, A].
        type = getArguments().getString("type");
        ArrayList<ListAudiosBody> bodies1 = new ArrayList<>();//标准音频
        ArrayList<ListAudiosBody> bodies2 = new ArrayList<>();//随堂音频
        ArrayList<ListAudiosBody> bodies3 = new ArrayList<>();
        ArrayList<ListAudiosBody> bodies4 = new ArrayList<>();
        List<ListAudiosBody> body = listAudios.getBody();
        for (int i = 0; i < body.size(); i++) {
            ListAudiosBody bodyBean = body.get(i);
            // Entries must have non-null lessonType and audioType, since equals is called on them.
            if (bodyBean.getLessonType().equals(type)) {
                String audioType = bodyBean.getAudioType();
                if (audioType.equals("StandardAudio")) {
                    bodies1.add(bodyBean);
                } else if (audioType.equals("ClassroomAudio")) {
                    bodies2.add(bodyBean);
                }
            }
        }

        // The list instance is reused rather than replaced, so anything already holding bodies
        // sees the new contents.
        if(bodies == null){
            bodies = new ArrayList<>();
        }else{
            bodies.clear();
        }
        bodies.addAll(bodies1);
        bodies.addAll(bodies2);
        if(bodies.size() > 0){
            mListView.setVisibility(View.VISIBLE);
        }
        // A non-empty result shows the list and attaches a fresh adapter and click handler. An
        // empty result shows tv_empty and hides the list.
        if (bodies != null && bodies.size() > 0) {
            tv_empty.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            // The adapter holds the same list object as the fragment, so changes made by
            // updateProgress and getPauseThreadEvent appear after notifyDataSetChanged.
            adapter = new RecordListAdapter(bodies, getActivity());
            mListView.setAdapter(adapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ListAudiosBody listAudiosBody = (ListAudiosBody) parent.getAdapter().getItem(position);
                    ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                    if (listAudiosBody != null) {
                        String typeStr;
                        // Analytics labels: any audio type other than ClassroomAudio is reported
                        // as standard, and any lesson type other than "oral" is reported as the
                        // other lesson label.
                        if(listAudiosBody.getAudioType().equals("ClassroomAudio")) {
                            typeStr = "随堂";
                        }else{
                            typeStr = "标准";
                        }

                        String lessonTpyeStr;
                        if(listAudiosBody.getLessonType().equals("oral")) {
                            lessonTpyeStr = "语课";
                        }else{
                            lessonTpyeStr = "阅课";
                        }

                        int audioId = listAudiosBody.getAudioId();
                        String summary = listAudiosBody.getSummary();

                        SensorDataUtil.getInstance().sensorlistenAudio(lessonTpyeStr,typeStr,audioId,summary);
                        // The whole body goes to PlayRecordActivity as an extra; it is Parcelable,
                        // as the getInstance Bundle requires.
                        Intent intent = new Intent(getActivity(), PlayRecordActivity.class);
                        intent.putExtra("body", listAudiosBody);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                }
            });
        } else {
            tv_empty.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }

    }

    /**
     * Time of the last progress-driven redraw, in milliseconds, used by updateProgress to limit
     * redraws.
     */
    long curTime = 0;

    /**
     * Finds the first body whose URL matches the event's body and copies its length and finished
     * count. The list is redrawn at most once per second. Example: after a redraw at 10000 ms, an
     * event at 10600 only stores data, and one at 11200 redraws (1200 > 1000). Data stored without
     * a redraw appears at the next redraw from any source.
     */
    public void updateProgress(ListAudiosBody body) {
        // 刷新列表
        if (bodies == null) {
            return;
        }
        for (ListAudiosBody bodyBean : bodies) {
            if(bodyBean.getAudioUrl().equals(body.getAudioUrl())){
                bodyBean.setLength(body.getLength());
                bodyBean.setFinished(body.getFinished());
                if (System.currentTimeMillis() - curTime > 1000L) {
                    curTime = System.currentTimeMillis();
                    // A matching element means separate found a non-empty list and therefore
                    // created the adapter.
                    adapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    /**
     * Inner class, so it uses the fragment's getActivity() for the DAO, dialogs and downloads. It
     * edits the list it was given, which is the fragment's bodies.
     */
    class RecordListAdapter extends BaseAdapter {
        private ArrayList<ListAudiosBody> bodies;
        private Context mContext;

        public RecordListAdapter(ArrayList<ListAudiosBody> bodies, Context mContext) {
            this.bodies = bodies;
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            return bodies.size();
        }

        @Override
        public Object getItem(int position) {
            return bodies.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Recycled rows keep their old listeners and text. Every branch below therefore
                // resets the icon, progress text and click listener, except where noted.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lily_record_list, null);
            }
            final TextView name = (TextView) ViewHolder.get(convertView, R.id.tv_name);
            final TextView time = (TextView) ViewHolder.get(convertView, R.id.tv_time);
            final ImageView iv_icon = (ImageView) ViewHolder.get(convertView, R.id.iv_icon);
            final ImageView iv_type = (ImageView) ViewHolder.get(convertView, R.id.iv_type);
            TextView tv_progress = (TextView) ViewHolder.get(convertView, R.id.tv_progress);
            final LinearLayout ll_state = (LinearLayout) ViewHolder.get(convertView, R.id.ll_state);
            final ListAudiosBody listAudiosBody = bodies.get(position);
            time.setText(Utils.formatTime(listAudiosBody.getDuration()));
            name.setText(listAudiosBody.getSummary());
            if ("ClassroomAudio".equals(listAudiosBody.getAudioType())) {
                iv_type.setBackgroundResource(R.drawable.classroom);
            } else {
                iv_type.setBackgroundResource(R.drawable.standard);
            }

            String audioUrl = listAudiosBody.getAudioUrl();
            // The stored file name is the part of the URL after the last slash; for example,
            // ".../audio/lesson1.mp3" gives "lesson1.mp3". A URL with no slash is used whole,
            // because lastIndexOf returns -1.
            String fileName = audioUrl.substring(audioUrl.lastIndexOf("/") + 1);
            // A new DAO is created for every row bind. getThreads returns the download thread
            // records saved for this audio URL.
            ThreadDaoImpl dao = new ThreadDaoImpl(getActivity());
            try {
                // With no thread records, the row is either finished or never started. The file is
                // looked up in the download folder under summary + "_" + fileName.
                List<ThreadBean> threadBeens = dao.getThreads(audioUrl);
                if (threadBeens.size() == 0) {
                    //判断是否下载
                    File file = new File(Constant.downLoadPath, listAudiosBody.getSummary() + "_" + fileName);
                    if (file.exists()) {
                        iv_icon.setBackgroundResource(R.drawable.downloadcomplete);
                        // Clears any listener left on the recycled row, so a downloaded row does
                        // nothing when tapped.
                        ll_state.setOnClickListener(null);
                        // A single space clears a percentage left on the recycled row.
                        tv_progress.setText(" ");
                    } else {
                        //初始下载
                        tv_progress.setText(" ");
                        iv_icon.setBackgroundResource(R.drawable.download);
                        ll_state.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                // The current icon, not downState, decides the action: if it shows
                                // the pause drawable (matched by comparing constant states), the
                                // tap pauses; otherwise it tries to start.
                                if (iv_icon.getBackground().getConstantState().equals(ContextCompat.getDrawable(getActivity(), R.drawable.pause).getConstantState())) {
                                    //暂停下载
                                    iv_icon.setBackgroundResource(R.drawable.png_continue);
                                    Utils.pauseDownload(getActivity(), listAudiosBody);
                                    // State 2 marks a paused download, and 1 (set when starting)
                                    // marks one in progress. These values drive the icon choice in
                                    // the branch for rows that have thread records.
                                    listAudiosBody.setDownState(2);
                                    bodies.set(position, listAudiosBody);
                                    notifyDataSetChanged();
                                } else {
                                    if (!NetWorkUtil.isNetworkAvailable(getActivity())) {
                                        IToast.showCenter(getActivity(), "当前网络信号不佳，请在较好的网络环境下进行下载");
                                    } else {
                                        download();
                                    }
                                }
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }

                            public void download() {
                                // On mobile data, a confirm dialog appears first; its confirm
                                // button runs the same start steps as the Wi-Fi path, and cancel
                                // does nothing else.
                                if (!NetWorkUtil.isWifi(getActivity())) {
                                    final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                                    dialog.setCanceledOnTouchOutside(false);
                                    Window window = dialog.getWindow();
                                    // A transparent window background lets the custom
                                    // dialog_center layout draw its own shape.
                                    window.setBackgroundDrawableResource(android.R.color.transparent);
                                    // show() has to come before setContentView: AlertDialog
                                    // installs its own content when first shown, which would
                                    // replace a layout set earlier.
                                    dialog.show();
                                    //设置窗口里的内容
                                    window.setContentView(R.layout.dialog_center);
                                    MyTextView tv_title = (MyTextView) window.findViewById(R.id.tv_title);
                                    tv_title.setText("当前并非Wi-Fi环境，继续下载会被运营商收取流量费用");
                                    MyTextView tv_content = (MyTextView) window.findViewById(R.id.tv_content);
                                    tv_content.setVisibility(View.GONE);
                                    //取消按钮
                                    Button bt_cancel = (Button) window.findViewById(R.id.bt_cancel);
                                    bt_cancel.setText("取消");
                                    bt_cancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        @SensorsDataInstrumented
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                        }
                                    });
                                    //确定按钮
                                    Button bt_confirm = (Button) window.findViewById(R.id.bt_confirm);
                                    bt_confirm.setText("确定");
                                    bt_confirm.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        @SensorsDataInstrumented
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            iv_icon.setBackgroundResource(R.drawable.pause);
                                            // Starting sets the pause icon at once, so a second
                                            // tap on this row is treated as a pause.
                                            Utils.startDownload(getActivity(), listAudiosBody);
                                            listAudiosBody.setDownState(1);
                                            bodies.set(position, listAudiosBody);
                                            notifyDataSetChanged();
                                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                        }
                                    });
                                } else {
                                    iv_icon.setBackgroundResource(R.drawable.pause);
                                    Utils.startDownload(getActivity(), listAudiosBody);
                                    listAudiosBody.setDownState(1);
                                    bodies.set(position, listAudiosBody);
                                    notifyDataSetChanged();
                                }
                            }
                        });
                    }
                } else {
                    //不是初始下载
                    int downState = listAudiosBody.getDownState();
                    // Rows that have thread records take their icon from downState: 1 shows pause,
                    // while 0 and 2 show continue. Any other value keeps whatever icon the
                    // recycled view had.
                    switch (downState) {
                        case 0:
                            iv_icon.setBackgroundResource(R.drawable.png_continue);
                            break;
                        case 1:
                            iv_icon.setBackgroundResource(R.drawable.pause);
                            break;
                        case 2:
                            iv_icon.setBackgroundResource(R.drawable.png_continue);
                            break;
                    }
                    // When progress events have set a length, percent = finished * 100 / length,
                    // with a negative finished counted as 0. Example: finished 2,500,000 of length
                    // 10,000,000 gives 25%. Otherwise the finished counts of all thread records
                    // are summed and the last record's length is used. Example: records with 300
                    // and 200 finished and length 1000 give 50%.
                    int percent = 0;
                    int finished = 0;
                    int length = listAudiosBody.getLength();
                    if (length != 0) {//正在下载
                        if (listAudiosBody.getFinished() >= 0) {
                            finished = listAudiosBody.getFinished();
                        }
                        percent = finished * 100 / length;
                    } else {//从下载线程记录累计进度
                        for (ThreadBean threadBean : threadBeens) {
                            finished += threadBean.getFinished();
                            length = threadBean.getLength();
                        }
                        percent = finished * 100 / length;
                    }
                    // A negative percentage shows the generic downloading text instead of a
                    // number.
                    if (percent >= 0) {
                        tv_progress.setText(percent + "%");
                    } else {
                        tv_progress.setText("下载中");
                    }
                    // Same pause-or-start toggle as the fresh-download branch. Here it applies to
                    // rows that already have thread records, so a tap can resume a paused
                    // download.
                    ll_state.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            if (iv_icon.getBackground().getConstantState().equals(ContextCompat.getDrawable(getActivity(), R.drawable.pause).getConstantState())) {
                                //暂停下载
                                iv_icon.setBackgroundResource(R.drawable.png_continue);
                                Utils.pauseDownload(getActivity(), listAudiosBody);
                                listAudiosBody.setDownState(2);
                                bodies.set(position, listAudiosBody);
                                notifyDataSetChanged();
                            } else {
                                if (!NetWorkUtil.isNetworkAvailable(getActivity())) {
                                    IToast.showCenter(getActivity(), "当前网络信号不佳，请在较好的网络环境下进行下载");
                                } else {
                                    download();
                                }
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }

                        public void download() {
                            if (!NetWorkUtil.isWifi(getActivity())) {
                                final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                                dialog.setCanceledOnTouchOutside(false);
                                Window window = dialog.getWindow();
                                window.setBackgroundDrawableResource(android.R.color.transparent);
                                dialog.show();
                                //设置窗口里的内容
                                window.setContentView(R.layout.dialog_center);
                                MyTextView tv_title = (MyTextView) window.findViewById(R.id.tv_title);
                                tv_title.setText("当前并非Wi-Fi环境，继续下载会被运营商收取流量费用");
                                MyTextView tv_content = (MyTextView) window.findViewById(R.id.tv_content);
                                tv_content.setVisibility(View.GONE);
                                //取消按钮
                                Button bt_cancel = (Button) window.findViewById(R.id.bt_cancel);
                                bt_cancel.setText("取消");
                                bt_cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    @SensorsDataInstrumented
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    }
                                });
                                //确定按钮
                                Button bt_confirm = (Button) window.findViewById(R.id.bt_confirm);
                                bt_confirm.setText("确定");
                                bt_confirm.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    @SensorsDataInstrumented
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        iv_icon.setBackgroundResource(R.drawable.pause);
                                        Utils.startDownload(getActivity(), listAudiosBody);
                                        listAudiosBody.setDownState(1);
                                        bodies.set(position, listAudiosBody);
                                        notifyDataSetChanged();
                                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    }
                                });
                            } else {
                                iv_icon.setBackgroundResource(R.drawable.pause);
                                Utils.startDownload(getActivity(), listAudiosBody);
                                listAudiosBody.setDownState(1);
                                bodies.set(position, listAudiosBody);
                                notifyDataSetChanged();
                            }
                        }
                    });
                }
            } catch (Exception e) {

            }

            return convertView;
        }
    }


    /**
     * Only reports the hidden state change to the analytics SDK.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    /**
     * Only reports the resume to the analytics SDK.
     */
    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }
}
