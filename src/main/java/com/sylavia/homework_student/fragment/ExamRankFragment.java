/*
 * Shows an exam leaderboard for one of two lesson types, "oral" or "read", fetched from the URL
 * given to newInstance. A tab tap or refresh() calls getNetWork, which posts the saved login
 * userId and token along with the type. On a status-0 response the current user's entry is split
 * out and sent through MyHandler to fill the header views, and the remaining entries go to a new
 * PerformAdapter on the list. currentType keeps the last chosen tab so refresh() reloads it;
 * nothing is fetched until one of those calls runs.
 */
package com.sylavia.homework_student.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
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
import com.sylavia.homework_student.model.examrank.ExamRank;
import com.sylavia.homework_student.model.examrank.ExamRankBody;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.MyCommonCallback;
import com.sylavia.homework_student.utils.SensorDataUtil;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.utils.ViewHolder;
import com.sylavia.homework_student.widget.MyTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.xutils.http.RequestParams;

public class ExamRankFragment extends Fragment implements View.OnClickListener{

    private ListView mListView;
    /**
     * Each call to newInstance overwrites this with the newest fragment.
     */
    private static ExamRankFragment mFragment;
    private MyHandler handler;
    private MyTextView tv_rank;
    private CircularImageView iv_avatar;
    private MyTextView tv_name;
    private MyTextView tv_title;
    /**
     * Set from the login preferences on each request and compared with each entry's studentId to
     * find the user's own row.
     */
    private String userId;
    private MyTextView tv_score;
    /**
     * Read from the "url" argument in onViewCreated; every request posts to it.
     */
    private String url;
    private TextView tv_oral;
    private TextView tv_read;
    private LinearLayout ll_content;
    /**
     * Starts as "oral"; a tap on either tab sets it to that tab's type.
     */
    private String currentType="oral";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Sizes the wrapper to 94% of the screen width, with half of the remaining 6% as a left
        // margin, using integer maths. For example, a width of 1080 gives 101520/100 = 1015 and a
        // margin of 6480/100/2 = 32.
        View root = inflater.inflate(R.layout.fragment_exam_rank, null);
        LinearLayout linearLayout = (LinearLayout) root.findViewById(R.id.ll_wrapper);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        int width = CommonUtil.getScreenInfo(getActivity()).getWidth();
        layoutParams.width=width*94/100;
        layoutParams.leftMargin=width*6/100/2;
        linearLayout.setLayoutParams(layoutParams);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = (ListView)view.findViewById(R.id.listView);
        tv_rank = (MyTextView) view.findViewById(R.id.tv_rank);
        tv_name = (MyTextView) view.findViewById(R.id.tv_name);
        iv_avatar = (CircularImageView)view. findViewById(R.id.iv_avatar);
        tv_title = (MyTextView) view.findViewById(R.id.tv_title);
        tv_score = (MyTextView) view.findViewById(R.id.tv_score);
        tv_oral = (TextView)view. findViewById(R.id.tv_oral);
        tv_read = (TextView) view.findViewById(R.id.tv_read);
        tv_oral.setOnClickListener(this);
        tv_read.setOnClickListener(this);
        ll_content = (LinearLayout)view. findViewById(R.id.ll_content);
        // getArguments() is only filled by newInstance, so creating the fragment any other way
        // leaves the arguments null here.
        url = getArguments().getString("url");
        // Handler() binds to this thread's looper, so the header updates it receives run on the UI
        // thread.
        handler=new MyHandler(getActivity());

    }

    /**
     * Both tabs share one branch: a tap sets currentType to the tapped tab's type, then reloads
     * and swaps the two tabs' colours.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.tv_oral:
            case R.id.tv_read:
                if (v.getId() == R.id.tv_oral) {
                    currentType = "oral";
                    // The request is asynchronous, so the tab colours change at once while the
                    // list fills in later.
                    getNetWork(currentType);
                    tv_oral.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                    tv_oral.setBackgroundResource(R.drawable.text_blackdetail);
                    tv_read.setTextColor(ContextCompat.getColor(getActivity(), R.color.orange_light));
                    tv_read.setBackgroundResource(R.drawable.text_blackdetail2);
                } else {
                    currentType = "read";
                    getNetWork(currentType);
                    tv_read.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                    tv_read.setBackgroundResource(R.drawable.text_blackdetail);
                    tv_oral.setTextColor(ContextCompat.getColor(getActivity(), R.color.orange_light));
                    tv_oral.setBackgroundResource(R.drawable.text_blackdetail2);

                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads the userId and token again on every call, so a re-login takes effect on the next
     * refresh without recreating the fragment.
     */
    private void getNetWork(final String lessonType) {

        HashMap<String, Object> paramsMap = new HashMap<>();
        SharedPreferences login = SharedPreferencesUtil.getLoginPreference(getActivity());
        // If no one is logged in, userId is "", which matches no studentId, so no header row is
        // posted.
        userId = login.getString("userId","");
        String token = login.getString("token","");
        paramsMap.put("userId", userId);
        paramsMap.put("token", token);
        paramsMap.put("lessonType", lessonType);
        RequestParams params = new RequestParams(url);
        HttpUtil.getInstance().post(getActivity(), params, paramsMap, new MyCommonCallback(getActivity()) {
            @Override
            public void onSuccess(String result) {
                ExamRank examRank = JSON.parseObject(result, ExamRank.class);
                int status = examRank.getHeader().getStatus();

                // Only status 0 fills the views; any other status goes to
                // CommonUtil.dealStatusCode, and only while the fragment still has an activity.
                if(status==0){
                    ArrayList<ExamRankBody> body = examRank.getBody();

                    try {
                        if(body!=null&&body.size()>0){
                            // The title uses the exam name of the first entry alone.
                            String examName = body.get(0).getExamName();

                            tv_title.setText("*" + examName);
                            ll_content.setVisibility(View.VISIBLE);

                            // Maps the type to a label only for the analytics call that follows.
                            String s=lessonType.equals("oral")?"语课":"阅课";
                            SensorDataUtil.getInstance().sensorviewRankingList("考试榜",s,examName);
                            // Finds the user's own entry, hands it to MyHandler for the header and
                            // removes it from the list. The break is required because removing an
                            // element inside a for-each loop would throw
                            // ConcurrentModificationException on the next step.
                            for (ExamRankBody item : body) {
                                long id = item.getStudentId();

                                if(userId.equals(String.valueOf(id))){
                                    Message message = handler.obtainMessage();
                                    message.obj=item;
                                    handler.sendMessage(message);
                                    body.remove(item);
                                    break;
                                }
                            }

                            // The adapter gets its own copy of the remaining entries, already
                            // without the user's row.
                            ArrayList<ExamRankBody> datas=new ArrayList<>();
                            for(ExamRankBody item:body){
                                datas.add(item);
                            }
                            PerformAdapter mAdapter = new PerformAdapter(datas);
                            mListView.setAdapter(mAdapter);
                        }else {
                            // An empty or null body hides the content area and shows "no exam"
                            // wording for the current tab.
                            ll_content.setVisibility(View.INVISIBLE);
                            tv_title.setText("*暂无"+(currentType.equals("oral")?"语课":"阅课")+"考试");
                        }
                    } catch (Exception e) {
                        tv_title.setText("*暂无"+(currentType.equals("oral")?"语课":"阅课")+"考试");
                    }

                }else {
                    if(getActivity()!=null){
                        CommonUtil.dealStatusCode(getActivity(),status,examRank.getHeader().getDetail());
                    }
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Binds each remaining leaderboard entry to a row that shows rank, avatar, name and score.
     */
    class PerformAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private ArrayList<ExamRankBody> mList;

        public PerformAdapter(ArrayList<ExamRankBody> list) {
            mList = list;
            mInflater = LayoutInflater.from(getActivity());
        }

        public int getCount() {
            return this.mList.size();
        }

        public Object getItem(int position) {
            return this.mList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every field below is set again on each call to avoid showing
            // stale values from a previous entry.
            if (convertView == null)
                convertView = this.mInflater.inflate(R.layout.item_homework_rank, null);
            MyTextView tv_rank = (MyTextView) ViewHolder.get(convertView, R.id.tv_rank);
            CircularImageView image = (CircularImageView) ViewHolder.get(convertView, R.id.iv_avatar);
            MyTextView tv_name = (MyTextView) ViewHolder.get(convertView, R.id.tv_name);
            MyTextView tv_score = (MyTextView) ViewHolder.get(convertView, R.id.tv_score);
            final ExamRankBody item = mList.get(position);
            int rk = item.getRaking();
            // Ranks 1 to 3 get a medal background and no text; any other rank shows its number on
            // the plain background. For example, rank 4 shows "4".
            tv_rank.setBackgroundResource(rk == 1 ? R.drawable.b1 : rk == 2 ? R.drawable.b2 :
                    rk == 3 ? R.drawable.b3 : R.drawable.charts_rank);

            tv_rank.setText(rk < 4 ? "" : String.valueOf(rk));
            String headUrl = item.getHeadUrl();

            // When isHasCache returns a non-empty string, that string is displayed instead of
            // headUrl; otherwise headUrl loads with the default avatar as the placeholder.
            String s = CommonUtil.isHasCache(headUrl);
            if(!TextUtils.isEmpty(s)){
                ImageLoader.getInstance().displayImage(s, image);
            }else {
                DisplayImageOptions options = CommonUtil.getDefaultOption(R.drawable.headimg);
                ImageLoader.getInstance().displayImage(headUrl, image, options);
            }

            tv_name.setText(item.getStudentName());
            tv_score.setText(item.getExamResult() + "");
            return convertView;
        }
    }
    /**
     * Stores the URL as the "url" argument that onViewCreated requires.
     */
    public static ExamRankFragment newInstance(String mUrl) {
        mFragment = new ExamRankFragment();
        Bundle bundle=new Bundle();
        bundle.putString("url",mUrl);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    /**
     * An inner class that writes straight into the fragment's header views; only the activity is
     * held weakly.
     */
    class MyHandler extends Handler{
        private WeakReference<Activity> mReference;
    public MyHandler(Activity activity){
            mReference=new WeakReference(activity);
        }

    public void handleMessage(Message message){
        super.handleMessage(message);
        Activity mActivity=mReference.get();
        // Drops the message once the activity has been collected.
        if(mActivity==null){
            return;
        }
        // Applies the same rank-badge and avatar rules as PerformAdapter.getView, but to the
        // header views.
        ExamRankBody object = (ExamRankBody) message.obj;
        int rk = object.getRaking();
        tv_rank.setBackgroundResource(rk == 1 ? R.drawable.b1 : rk == 2 ? R.drawable.b2 :
                rk == 3 ? R.drawable.b3 : R.drawable.charts_rank);
        tv_rank.setText(rk < 4 ? "" : String.valueOf(rk));
        String headUrl = object.getHeadUrl();
        String s = CommonUtil.isHasCache(headUrl);
        if(!TextUtils.isEmpty(s)){
            ImageLoader.getInstance().displayImage(s, iv_avatar);
        }else {
            DisplayImageOptions options = CommonUtil.getDefaultOption(R.drawable.headimg);
            ImageLoader.getInstance().displayImage(headUrl, iv_avatar, options);
        }
        tv_name.setText(object.getStudentName());

        // The score is shown as a double, so 95 appears as "95.0".
        double examResult = object.getExamResult();
        tv_score.setText(examResult + "");
    }
}

    /**
     * Reloads whichever tab was chosen last, which is "oral" until the user taps a tab.
     */
    public void refresh(){
        getNetWork(currentType);
    }
}
