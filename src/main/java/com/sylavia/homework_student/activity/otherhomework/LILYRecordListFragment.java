/*
 * Shows one lesson type's recorded audio as a list, with a download control and progress text on
 * each row. The first list comes from the fragment arguments; each later time the fragment becomes
 * visible, it fetches every recording from the server and keeps only those of its lesson type,
 * classroom recordings first. EventBus messages for download finished, low space, progress and
 * pause write into the shared `bodies` list and redraw the adapter. The adapter decides each row's
 * icon, progress and click action from the download thread records in ThreadDaoImpl and from
 * whether the file already exists on disk. Registration happens in onCreate and ends in onDestroy,
 * so events reach the fragment only between those two calls.
 */
package com.sylavia.homework_student.activity.otherhomework;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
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
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.utils.Utils;
import com.sylavia.homework_student.utils.ViewHolder;
import com.sylavia.homework_student.widget.MyTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.http.RequestParams;

/**
 * Fragment holding one list page; the adapter is an inner class so its click handlers can reach
 * the fragment's activity and its `bodies` list.
 */
public class LILYRecordListFragment extends Fragment {

    /**
     * Lesson type from the arguments, read again in separate() and compared against each item's
     * lesson type to filter the server list.
     */
    private String type;

    private ListView mListView;
    private TextView tv_empty;
    /**
     * Items shown in the list. The adapter keeps this same instance, so event handlers and row
     * clicks that change it are seen on the next redraw; separate() clears and refills it rather
     * than replacing it when it already exists.
     */
    private ArrayList<ListAudiosBody> bodies;
    /**
     * Stays null until either a non-empty argument list or a server refresh builds it, which is
     * why every event handler checks it before redrawing.
     */
    public RecordListAdapter adapter;
    /**
     * Marks the first visible call, which is skipped because the arguments already supplied the
     * data; every later visible call refetches.
     */
    private boolean isFirst = true;

    /**
     * Stores the list and lesson type in the arguments Bundle so onViewCreated and separate() can
     * read them back, including after the fragment is recreated.
     */
    public static LILYRecordListFragment getInstance(ArrayList<ListAudiosBody> bodies, String type) {
        LILYRecordListFragment fragment = new LILYRecordListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("bodies", bodies);
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for the @Subscribe methods below to receive events; it is paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent and never attached here; the fragment manager adds the
        // returned view.
        View view = inflater.inflate(R.layout.fragment_lily_record_list, null);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only transitions to visible matter. The first one just clears the flag, and later ones
        // reload from the server.
        if (isVisibleToUser) {
            if (isFirst) {
                isFirst = false;
            } else {
                refresh();
            }
        }
        // Reports the visibility change to the analytics helper on every call, whether visible or
        // not.
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = (ListView) view.findViewById(R.id.record_list);
        tv_empty = (TextView) view.findViewById(R.id.tv_empty);
        Bundle arguments = getArguments();
        // Without a "bodies" argument, the list and adapter stay null and both views keep their
        // layout visibility.
        if (arguments.containsKey("bodies")) {
            bodies = arguments.getParcelableArrayList("bodies");
            // An empty argument list shows the empty text instead and creates no adapter, so
            // events cannot redraw anything until a refresh succeeds.
            if (bodies.size() > 0) {
                tv_empty.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                adapter = new RecordListAdapter(bodies, getActivity());
                mListView.setAdapter(adapter);
            } else {
                tv_empty.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }
        }
        // Each tap opens the player screen with the tapped recording as the "body" extra. Taps
        // only happen once an adapter is set, because getItem goes through it.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //播放离线录音文件
                ListAudiosBody body = (ListAudiosBody) parent.getAdapter().getItem(position);
                ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
                if (body != null) {
                    Intent intent = new Intent(getActivity(), PlayRecordActivity.class);
                    intent.putExtra("body", body);
                    startActivity(intent);
                    // The slide animation has to be set right after startActivity for it to apply
                    // to that transition.
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        // Analytics hook for the created view; it runs after the list is set up.
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    public void refresh() {
        // Reloads the whole list from the server; setUserVisibleHint calls it on every visible
        // call after the first.
        getAudioList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventMessage(EventMessage message) {
        // Type 2 means a download finished, so the rows are redrawn and re-read their state. Type
        // 1 carries a recording, and the rows are redrawn only when SDCardUtil says there is not
        // enough space for its length. Type 3 carries progress for one recording. Any other type
        // is ignored.
        switch (message.getType()) {
            case 2:
                //下载完成
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            case 1:
                //内存不足
                ListAudiosBody adiosBody = (ListAudiosBody) message.getObject();
                int length = adiosBody.getLength();
                boolean spaceEnough = SDCardUtil.isSpaceEnough(getActivity(), length);
                if (!spaceEnough && adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            case 3:
                //下载更新
                updateProgress((ListAudiosBody) message.getObject());
                break;
        }
    }

    /**
     * 暂停下载事件
     *
     * @param event 有此暂停事件的URL，及对应的状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPauseThreadEvent(PauseThreadEvent event) {
        // The map links an audio URL to a download state. Each row whose URL is a key takes that
        // state, and the rest keep their own.
        HashMap<String, Integer> map = event.getMap();
        for (int i = 0; i < bodies.size(); i++) {
            ListAudiosBody body = bodies.get(i);
            String url = body.getAudioUrl();
            if (map.containsKey(url)) {
                body.setDownState(map.get(url));
                // Writes back the same object that was read, so the list is unchanged apart from
                // the new state.
                bodies.set(i, body);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    // 获取全部录音,并分类
    private void getAudioList() {
        // The request carries userId and token from the login preferences, using empty strings
        // when they are not saved.
        HashMap<String, Object> params = new HashMap<>();
        SharedPreferences preferences = SharedPreferencesUtil.getLoginPreference(getActivity());
        String userId = preferences.getString("userId", "");
        String token = preferences.getString("token", "");
        params.put("userId", userId);
        params.put("token", token);
        RequestParams rp = new RequestParams(HttpUtil.LIST_AUDIOS);
        // HttpUtil posts these parameters to the list endpoint; the callback receives the raw JSON
        // text.
        HttpUtil.getInstance().post(getActivity(), rp, params, new MyCommonCallback(getActivity()) {
            @Override
            public void onSuccess(String result) {
                ListAudios lesConfirm = JSON.parseObject(result, ListAudios.class);
                // Header status 0 means success and the body is filtered into the list. Any other
                // status, along with the header detail, goes to CommonUtil.dealStatusCode.
                if (lesConfirm.getHeader().getStatus() == 0) {
                    separate(lesConfirm);
                } else {
                    CommonUtil.dealStatusCode(getActivity(), lesConfirm.getHeader().getStatus(), lesConfirm.getHeader().getDetail());
                }
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Rebuilds `bodies` from a server response, keeping items of this fragment's lesson type. Only
     * "StandardAudio" and "ClassroomAudio" are kept, and every classroom item comes before every
     * standard one. For example, matching items [S1, C1, S2] plus one of another lesson type
     * become [C1, S1, S2]. Items with any other audio type are dropped.
     */
    private void separate(ListAudios lesConfirm) {
        type = getArguments().getString("type");
        ArrayList<ListAudiosBody> classroomAudio = new ArrayList<>();
        ArrayList<ListAudiosBody> standardAudio = new ArrayList<>();
        ArrayList<ListAudiosBody> singleAudio = new ArrayList<>();
        ArrayList<ListAudiosBody> parentAudio = new ArrayList<>();
        for (ListAudiosBody body : lesConfirm.getBody()) {
            if (body.getLessonType().equals(type)) {
                String audioType = body.getAudioType();
                if (audioType.equals("StandardAudio")) {//标准录音
                    standardAudio.add(body);
                } else if (audioType.equals("ClassroomAudio")) {//教室录音
                    classroomAudio.add(body);
                }
            }
        }
        // The existing list instance is reused so that the event handlers, which iterate `bodies`,
        // keep seeing the current data.
        if (bodies == null) {
            bodies = new ArrayList<>();
        } else {
            bodies.clear();
        }
        bodies.addAll(classroomAudio);
        bodies.addAll(standardAudio);

        // A fresh adapter is set on each refresh, replacing any earlier one.
        adapter = new RecordListAdapter(bodies, getActivity());
        mListView.setAdapter(adapter);
        // Only a non-empty result switches from the empty text to the list; an empty result leaves
        // both views as they were.
        if (bodies.size() > 0) {
            tv_empty.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 针对下载中的每条item刷新进度
     *
     * @param body 有此音频的URL，将其文件长度和已经下载长度更新
     */
    public void updateProgress(ListAudiosBody body) {
        // Copies total length and downloaded amount into the first row with the same URL, then
        // stops searching. Redraws are limited to one per second using curTime. With updates 0 ms,
        // 400 ms and 1200 ms after the last redraw, the first redraws, the second is only stored,
        // and the third redraws and shows both.
        for (ListAudiosBody bean : bodies) {
            if (bean.getAudioUrl().equals(body.getAudioUrl())) {
                bean.setLength(body.getLength());
                bean.setFinished(body.getFinished());
                if ((System.currentTimeMillis() - curTime) > 1000) {
                    curTime = System.currentTimeMillis();
                    adapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    /**
     * Time of the last progress redraw in milliseconds. It starts at 0, so the first progress
     * update always redraws.
     */
    long curTime = 0;

    /**
     * Binds each recording to a row that shows its name, duration, type icon and download control.
     * It changes the shared list and redraws itself when a download is started or paused.
     */
    class RecordListAdapter extends BaseAdapter {

        /**
         * The same list instance as the fragment's `bodies`, so set() calls here and in the
         * fragment change the same data.
         */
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
            // Row ids are just positions; no stable ids are used.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are, so every branch below has to reset the icon,
            // progress text and click listener it relies on.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lily_record_list, null);
            }
            final TextView tvName = ViewHolder.get(convertView, R.id.tv_name);//名称
            TextView tvTime = ViewHolder.get(convertView, R.id.tv_time);//时长
            final ImageView iv_icon = ViewHolder.get(convertView, R.id.iv_icon);//下载图标
            ImageView ivType = ViewHolder.get(convertView, R.id.iv_type);//录音类型:标准，教室
            TextView tvProgress = ViewHolder.get(convertView, R.id.tv_progress);//下载进度
            final LinearLayout layout = ViewHolder.get(convertView, R.id.ll_state);//下载状态显示区域

            final ListAudiosBody listAudiosBody = bodies.get(position);
            tvTime.setText(Utils.formatTime(listAudiosBody.getDuration()));
            tvName.setText(listAudiosBody.getSummary());

            // Any audio type other than "ClassroomAudio" gets the standard icon.
            ivType.setBackgroundResource(
                    ("ClassroomAudio".equals(listAudiosBody.getAudioType())
                            ? R.drawable.classroom : R.drawable.standard));

            //录音文件Url、文件名
            final String audioUrl = listAudiosBody.getAudioUrl();
            // The local file name is the summary, an underscore, then the last URL path segment.
            // For example, summary "Unit1" and URL ending "/rec.mp3" give "Unit1_rec.mp3".
            String audioName = audioUrl.substring(audioUrl.lastIndexOf("/") + 1);
            audioName = listAudiosBody.getSummary() + "_" + audioName;

            //取文件长度、状态信息
            final ThreadDaoImpl threadDao = new ThreadDaoImpl(getActivity());
            try {
                List<ThreadBean> threads = threadDao.getThreads(audioUrl);
                //不在下载数据库里，但是又存在这个相同名称的文件，说明已经下载完成
                if (threads.size() == 0) {
                    File file = new File(Constant.downLoadPath, audioName);
                    if (file.exists()) {
                        iv_icon.setBackgroundResource(R.drawable.downloadcomplete);
                        layout.setOnClickListener(null);
                        tvProgress.setText(" ");
                    } else {
                        tvProgress.setText(" ");
                        iv_icon.setBackgroundResource(R.drawable.download);
                        layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The row's state is read from its icon. If the current background
                                // has the same ConstantState as the pause drawable, the task
                                // counts as running and the click pauses it. Otherwise the click
                                // resumes it, but only when a network is available.
                                Drawable constantState = iv_icon.getBackground();
                                Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.pause);
                                Drawable.ConstantState constantState1 = drawable.getConstantState();
                                //前台图标为【暂停】
                                boolean equals = constantState.getConstantState().equals(constantState1);
                                if (equals) {
                                    //任务进行中，点击暂停
                                    iv_icon.setBackgroundResource(R.drawable.png_continue);
                                    Utils.pauseDownload(getActivity(), listAudiosBody);
                                    // State 2 marks the row as paused, so a later redraw with
                                    // thread records keeps the continue icon.
                                    listAudiosBody.setDownState(2);
                                    bodies.set(position, listAudiosBody);
                                    notifyDataSetChanged();
                                } else {
                                    //任务暂停、失败，点击继续下载
                                    boolean networkAvailable = NetWorkUtil.isNetworkAvailable(getActivity());
                                    if (!networkAvailable) {
                                        IToast.showCenter(getActivity(), "当前网络信号不佳，请在较好的网络环境下进行下载");
                                    } else {
                                        download();
                                    }
                                }
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }

                            // On Wi-Fi the download starts at once. On any other network, a
                            // confirmation dialog appears first and only its confirm button starts
                            // it. Both paths show the pause icon and set state 1.
                            public void download() {
                                boolean wifi = NetWorkUtil.isWifi(getActivity());
                                if (!wifi) {
                                    AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                                    // The dialog can only be closed through its two buttons.
                                    alertDialog.setCanceledOnTouchOutside(false);
                                    final Window window = alertDialog.getWindow();
                                    window.setBackgroundDrawableResource(android.R.color.transparent);
                                    alertDialog.show();
                                    // The custom layout is put on the window after show(),
                                    // replacing the dialog's own content. The title, content and
                                    // buttons are then looked up on that window.
                                    window.setContentView(R.layout.dialog_center);
                                    MyTextView tv_title = (MyTextView) window.findViewById(R.id.tv_title);
                                    tv_title.setText("当前并非Wi-Fi环境，继续下载会被运营商收取流量费用");
                                    MyTextView tv_content = (MyTextView) window.findViewById(R.id.tv_content);
                                    tv_content.setVisibility(View.GONE);
                                    Button bt_cancel = (Button) window.findViewById(R.id.bt_cancel);
                                    bt_cancel.setText("取消");
                                    bt_cancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            alertDialog.dismiss();
                                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                        }
                                    });

                                    Button bt_confirm = (Button) window.findViewById(R.id.bt_confirm);
                                    bt_confirm.setText("确定");
                                    bt_confirm.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            alertDialog.dismiss();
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
                } else {
                    // With thread records, the icon follows the stored state: 1 (running) shows
                    // pause, and 0 or 2 show continue. Any other value leaves whatever icon the
                    // recycled row had.
                    switch (listAudiosBody.getDownState()) {
                        case 0:
                            iv_icon.setBackgroundResource(R.drawable.png_continue);
                            break;
                        case 1:
                            //任务进行中
                            iv_icon.setBackgroundResource(R.drawable.pause);
                            break;
                        case 2:
                            //任务暂停
                            iv_icon.setBackgroundResource(R.drawable.png_continue);
                            break;
                    }
                    int length = 0, finished = 0;
                    // A zero length on the item means no progress event has arrived yet. In that
                    // case the finished amounts of all thread records are added up, and the length
                    // comes from the last record. Otherwise the item's own values are used, with a
                    // negative finished amount counted as 0.
                    if (listAudiosBody.getLength() == 0) {
                        for (ThreadBean bean : threads) {
                            finished += bean.getFinished();
                            length = bean.getLength();
                        }
                    } else {
                        finished = listAudiosBody.getFinished() < 0 ? 0 : listAudiosBody.getFinished();
                        length = listAudiosBody.getLength();
                    }

                    // Integer percentage. For example, records with finished 300 and 200 and
                    // length 1000 give (500*100)/1000 = 50, shown as "50%". A negative result
                    // shows the in-progress text instead.
                    int i = (finished * 100) / length;
                    if (i >= 0) {
                        tvProgress.setText(i + "%");
                    } else {
                        tvProgress.setText("下载中");
                    }

                    // Same pause and resume handling as the branch with no thread records, using
                    // the icon to tell which applies.
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Drawable constantState = iv_icon.getBackground();
                            Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.pause);
                            Drawable.ConstantState constantState1 = drawable.getConstantState();
                            //前台图标为【暂停】
                            boolean equals = constantState.getConstantState().equals(constantState1);
                            if (equals) {
                                //任务进行中，点击暂停
                                iv_icon.setBackgroundResource(R.drawable.png_continue);
                                Utils.pauseDownload(getActivity(), listAudiosBody);
                                // Pausing changes both the icon and the stored state, so the row
                                // stays paused when it is rebuilt.
                                listAudiosBody.setDownState(2);
                                bodies.set(position, listAudiosBody);
                                notifyDataSetChanged();
                            } else {
                                //任务暂停、失败，点击继续下载
                                boolean networkAvailable = NetWorkUtil.isNetworkAvailable(getActivity());
                                if (!networkAvailable) {
                                    IToast.showCenter(getActivity(), "当前网络信号不佳，请在较好的网络环境下进行下载");
                                } else {
                                    download();
                                }
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }

                        // Same network check as above: start at once on Wi-Fi, and ask for
                        // confirmation first on other networks.
                        public void download() {
                            boolean wifi = NetWorkUtil.isWifi(getActivity());
                            if (!wifi) {
                                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                                alertDialog.setCanceledOnTouchOutside(false);
                                final Window window = alertDialog.getWindow();
                                window.setBackgroundDrawableResource(android.R.color.transparent);
                                alertDialog.show();
                                window.setContentView(R.layout.dialog_center);
                                MyTextView tv_title = (MyTextView) window.findViewById(R.id.tv_title);
                                tv_title.setText("当前并非Wi-Fi环境，继续下载会被运营商收取流量费用");
                                MyTextView tv_content = (MyTextView) window.findViewById(R.id.tv_content);
                                tv_content.setVisibility(View.GONE);
                                Button bt_cancel = (Button) window.findViewById(R.id.bt_cancel);
                                bt_cancel.setText("取消");
                                bt_cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alertDialog.dismiss();
                                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    }
                                });

                                Button bt_confirm = (Button) window.findViewById(R.id.bt_confirm);
                                bt_confirm.setText("确定");
                                bt_confirm.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alertDialog.dismiss();
                                        iv_icon.setBackgroundResource(R.drawable.pause);
                                        Utils.startDownload(getActivity(), listAudiosBody);
                                        // State 1 makes later redraws of this row show the pause
                                        // icon while the download runs.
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

            // Any exception while reading download records or binding the row is caught and
            // ignored, and the row is returned with whatever was already set on it.
            return convertView;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Passes hide and show changes to the analytics helper.
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes resume to the analytics helper after the normal lifecycle call.
        FragmentTrackHelper.trackFragmentResume(this);
    }
}
