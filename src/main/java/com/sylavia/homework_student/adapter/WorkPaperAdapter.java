/*
 * Binds a list of homework entries to rows that show a title, a due date, a type icon and one
 * action button, and chooses what a tap does from the entry's other-type string and its redo
 * count. For self-reading, retelling and voice-question homework with a redo count of zero, a tap
 * first posts an availability check with the user id and token kept in login preferences. A zero
 * header status in the reply opens the matching work screen with the reply body, and any other
 * status shows the server's detail text as a toast. Entries already attempted open the record
 * screen directly, and any other type opens the requirement screen. When a JumpListener is set,
 * several of these paths hand navigation to it instead of calling startActivity.
 */
package com.sylavia.homework_student.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.sylavia.homework_student.Interface.JumpListener;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.otherhomework.HomeWorkRequireActivity;
import com.sylavia.homework_student.activity.otherhomework.NewFushuActivity;
import com.sylavia.homework_student.activity.otherhomework.NewRecordQuestionActivity;
import com.sylavia.homework_student.activity.otherhomework.NewZiduActivity;
import com.sylavia.homework_student.activity.otherhomework.ZiduFushuRecordActivity;
import com.sylavia.homework_student.activity.yueke.NewZiduYuekeActivity;
import com.sylavia.homework_student.model.WorkPaperHeaderItem;
import com.sylavia.homework_student.model.homework.FushuStatus;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.IToast;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.utils.Utils;
import com.sylavia.homework_student.utils.ViewHolder;
import com.sylavia.homework_student.widget.MyTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class WorkPaperAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Holds Object, but getView casts every element to WorkPaperHeaderItem, so each item must be
     * one or binding throws ClassCastException.
     */
    private List<Object> mList;
    /**
     * When null, navigation goes through mContext.startActivity, and mContext must then be an
     * Activity because overridePendingTransition is reached through a cast.
     */
    private JumpListener jumpListener;
    /**
     * Shared by all four request methods: each call replaces it before posting, and onFinished
     * dismisses whichever dialog the field holds at that moment.
     */
    private ProgressDialog progressDialog;
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.work_paper_blue_border)
            .showImageOnFail(R.drawable.work_paper_blue_border)
            .showImageOnLoading(R.drawable.work_paper_blue_border)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * Keeps the caller's list by reference, so later changes to that list appear after
     * notifyDataSetChanged.
     */
    public WorkPaperAdapter(Context context, List<Object> list) {
        this.mContext = context;
        this.mList = list;
    }

    /**
     * Click handlers read this field when tapped, not when bound; the data-set change only redraws
     * the rows.
     */
    public void setJumpListener(JumpListener listener) {
        jumpListener = listener;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so it changes when items move.
        return mList == null ? 0 : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final WorkPaperHeaderItem workPaperHeaderItem = (WorkPaperHeaderItem) mList.get(position);

        //作业类型
        final String homeworkType = workPaperHeaderItem.getType();
        // The branches below compare this string with equals, so it must not be null.
        final String config = workPaperHeaderItem.getOtherType();
        int viewType = getItemViewType(position);


        // A recycled row keeps its old views; every branch below resets the icon, button text and
        // click listener, so nothing from the previous item carries over.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_work_paper2, null);
        }
        ImageView iv_bottom = ViewHolder.get(convertView, R.id.iv_img);
        MyTextView tv_content = ViewHolder.get(convertView, R.id.tv_content);
        MyTextView tv_publishTime = ViewHolder.get(convertView, R.id.tv_deadline);//作业的截至时间
        MyTextView tv_detail = ViewHolder.get(convertView, R.id.tv_type);

        //不管什么作业，都会有截至时间
        String time = subTime(workPaperHeaderItem.getDueTimeInMin());
        // Every homework type shows a due date; see subTime for how the stored text is shortened.
        tv_publishTime.setText("截止日期："+time);

        //作业次数
        final int redoTime = workPaperHeaderItem.getRedoTime();
        // Default label is "开始" (start); typed branches replace it with "详情" (detail) once the
        // redo count is above zero.
        tv_content.setText(workPaperHeaderItem.getTitle());
        tv_detail.setText("开始");
        // Self-reading homework: redo count zero runs a server check first, any other count opens
        // the record screen.
        if (config.equals("HomeworkTypeRecord")) { //自读作业
            iv_bottom.setImageResource(R.drawable.icon_zidu);
            tv_detail.setText(redoTime == 0 ? "开始" : "详情");
            tv_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Work proceeds only when Utils.isFastClick returns true; otherwise the tap is
                    // just logged.
                    if(Utils.isFastClick()){
                        if(redoTime==0){
                            // Without a listener the plain check opens NewZiduActivity; with one,
                            // the check aimed at NewZiduYuekeActivity runs instead.
                            if(jumpListener==null){
                                GetziduIsAllowDoQuestion(workPaperHeaderItem.getHomeworkId());
                            }else{
                                GetziduIsAllowDoQuestion4Zidu(workPaperHeaderItem.getHomeworkId());
                            }
                        }else{
                            if(jumpListener==null){

                                // This branch is reached only with a non-zero redo count, so the
                                // record activity is the one opened.
                                Intent intent=new Intent(mContext, redoTime== 0?NewZiduActivity.class:ZiduFushuRecordActivity.class);
                                intent.putExtra("homeworkId",workPaperHeaderItem.getHomeworkId());
                                intent.putExtra("type","自读作业");
                                mContext.startActivity(intent);
                                ((Activity)mContext).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            }
                            else{
                                jumpListener.start(redoTime==0?NewZiduYuekeActivity.class:ZiduFushuRecordActivity.class,workPaperHeaderItem.getHomeworkId(),"自读作业",2);
                            }
                        }
                    }else{
                        Log.e("1111","double click");
                    }
                }
            });
        } else if (config.equals("HomeworkTypeRepeat")) {//复述作业
            iv_bottom.setImageResource(R.drawable.icon_fushu);
            tv_publishTime.setVisibility(View.VISIBLE);
            tv_detail.setText(redoTime == 0 ? "开始" : "详情");
            tv_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(Utils.isFastClick()){
                        if(redoTime==0){
                            // The lesson progress is turned into a String here so the callback can
                            // test it for "感高" after the request returns.
                            GetretellIsAllowDoQuestion(workPaperHeaderItem.getHomeworkId(),workPaperHeaderItem.getLessonProgress()+"");
                        }else{
                            if(jumpListener==null){
                                Intent intent=new Intent(mContext,ZiduFushuRecordActivity.class);
                                intent.putExtra("homeworkId",workPaperHeaderItem.getHomeworkId());
                                // isgangao is 1 when the lesson progress contains "感高" and 0
                                // otherwise; the listener path below computes the same flag.
                                if(workPaperHeaderItem.getLessonProgress().contains("感高")){
                                    intent.putExtra("isgangao",1);
                                }else{
                                    intent.putExtra("isgangao",0);
                                }
                                intent.putExtra("type","复述作业");
                                mContext.startActivity(intent);
                                ((Activity)mContext).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            }else{
                                int isgangao = 0;
                                if(workPaperHeaderItem.getLessonProgress().contains("感高")){
                                    isgangao=1;
                                }
                                jumpListener.start(ZiduFushuRecordActivity.class,workPaperHeaderItem.getHomeworkId(),"复述作业",isgangao);
                            }
                        }
                    }else{
                        Log.e("1111","double click");
                    }
                }
            });

        } else if (config.equals("HomeworkTypeVoice")) {//录音问答作业
            iv_bottom.setImageResource(R.drawable.icon_workpaper);
            tv_detail.setText(redoTime == 0 ? "开始" : "详情");
            tv_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(Utils.isFastClick()){
                        if(redoTime==0){
                            GetvoiceIsAllowDoQuestion(workPaperHeaderItem.getHomeworkId());
                        }else{
                            if(jumpListener==null){
                                Intent intent=new Intent(mContext,ZiduFushuRecordActivity.class);
                                intent.putExtra("homeworkId",workPaperHeaderItem.getHomeworkId());
                                intent.putExtra("type","录音问题");
                                mContext.startActivity(intent);
                                ((Activity)mContext).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            }else{
                                jumpListener.start(ZiduFushuRecordActivity.class,workPaperHeaderItem.getHomeworkId(),"录音问题",2);
                            }
                        }
                    }else{
                        Log.e("1111","double click");
                    }
                }
            });
        } else {
            // Any other type always shows "详情" and never consults the redo count, the click
            // throttle or the listener.
            tv_detail.setText("详情");
            iv_bottom.setImageResource(R.drawable.gengzheng);
            tv_detail.setOnClickListener(new View.OnClickListener() {//跳转到作业要求界面
                @Override
                public void onClick(View v) {

                    Intent intent= new Intent(mContext, HomeWorkRequireActivity.class);
                    // The requirement screen receives the entry's content text directly; no server
                    // request is made for these entries.
                    intent.putExtra("content",workPaperHeaderItem.getContent());
                    mContext.startActivity(intent);
                    ((Activity)mContext).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            });
        }
        return convertView;
    }

    /**
     * Parses the text with pattern "yy-MM-dd mm:ss" and prints it again as "MM-dd mm:ss", dropping
     * the year: "21-05-06 30:15" gives "05-06 30:15". Text the pattern cannot parse from its start
     * throws ParseException and is returned unchanged, while extra text after the matched part is
     * ignored.
     */
    public String subTime(String time){
        // A new formatter is built on each call rather than shared.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy-MM-dd mm:ss");
        Date date = null;
        try {
            date = simpleDateFormat.parse(time);
        } catch (ParseException e) {
            return time;
        }
        SimpleDateFormat format = new SimpleDateFormat("MM-dd mm:ss");
        String str =format.format(date);
        return str;
    }


    //判断这个复述作业是不是可以做,并返回跳转
    private void GetretellIsAllowDoQuestion(final int homeworkId,final String progress) {
        // With no context there is nothing to show a dialog on or launch from, so no request is
        // sent.
        if (mContext == null) return;
        // Any exception while showing the dialog is printed and the request still goes out.
        try {
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage("正在获取进度，请稍后...");
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(HttpUtil.RETELLISALLOWDOQUESTION);
        HashMap<String, Object> map = new HashMap<>();
        // Missing login values become empty strings, so the request is still sent and the server
        // decides the outcome.
        String userId = SharedPreferencesUtil.getLoginPreference(mContext).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(mContext).getString("token", "");
        map.put("userId", userId);
        map.put("token", token);
        map.put("homeworkId", homeworkId);

        HttpUtil.getInstance().post(mContext, params, map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // Header and body come from this parsed reply; a reply that parses to null or
                // lacks a header would fail on the next line.
                FushuStatus fushuStatus = JSON.parseObject(s, FushuStatus.class);
                if (fushuStatus.getHeader().getStatus() == 0) {
                    // The field is read here, when the reply arrives, not when the row was tapped.
                    if(jumpListener==null){
                        Intent intent=new Intent(mContext, NewFushuActivity.class);
                        intent.putExtra("homeworkId",homeworkId);
                        if(progress.contains("感高")){
                            intent.putExtra("isgangao",1);
                        }else{
                            intent.putExtra("isgangao",0);
                        }
                        intent.putExtra("type","复述作业");
                        intent.putExtra("status",fushuStatus.getBody());

                        mContext.startActivity(intent);
                        ((Activity)mContext).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }else{
                        int isgangao = 0;
                        if(progress.contains("感高")){
                            isgangao=1;
                        }
                        // The listener receives the same data as the intent: class, homework id,
                        // type label, the "感高" flag and the reply body.
                        jumpListener.startfushu(NewFushuActivity.class,homeworkId,"复述作业",isgangao, fushuStatus.getBody());
                    }
                }else {
                    int code = fushuStatus.getHeader().getStatus();
                    String reason = fushuStatus.getHeader().getDetail();
                    // The reason is prefixed with an empty string so a null detail still yields a
                    // printable text.
                    IToast.showCenter(mContext, "" + reason);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                // onFinished runs after success, error or cancel, so the progress dialog is closed
                // on every outcome; a failure to dismiss is only printed.
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    //判断录音问答作业是不是可以做,并返回跳转
    private void GetvoiceIsAllowDoQuestion(final int homeworkId) {
        if (mContext == null) return;
        try {
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage("正在获取进度，请稍后...");
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(HttpUtil.VOICEISALLDOQUESTION);
        HashMap<String, Object> map = new HashMap<>();
        String userId = SharedPreferencesUtil.getLoginPreference(mContext).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(mContext).getString("token", "");
        map.put("userId", userId);
        map.put("token", token);
        map.put("homeworkId", homeworkId);

        HttpUtil.getInstance().post(mContext, params, map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                FushuStatus fushuStatus = JSON.parseObject(s, FushuStatus.class);
                if (fushuStatus.getHeader().getStatus() == 0) {
                    if(jumpListener==null){
                        Intent intent=new Intent(mContext, NewRecordQuestionActivity.class);
                        intent.putExtra("homeworkId",homeworkId);
                        intent.putExtra("type","录音问题");
                        intent.putExtra("status",fushuStatus.getBody());

                        mContext.startActivity(intent);
                        ((Activity)mContext).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }else{
                        // The listener path passes "复述作业" as the type label and 2 as the flag.
                        jumpListener.startfushu(NewRecordQuestionActivity.class,homeworkId,"复述作业",2, fushuStatus.getBody());
                    }
                } else {
                    int code = fushuStatus.getHeader().getStatus();
                    String reason = fushuStatus.getHeader().getDetail();
                    IToast.showCenter(mContext, "" + reason);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }

            @Override
            public void onFinished() {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //判断这个自读作业是不是可以做,并返回跳转
    private void GetziduIsAllowDoQuestion(final int homeworkId) {
        if (mContext == null) return;
        try {
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage("正在获取进度，请稍后...");
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Uses the SELFREADISALLOW endpoint, unlike the listener-side check, which posts to
        // READISALLOWDOQUESTION.
        RequestParams params = new RequestParams(HttpUtil.SELFREADISALLOW);
        HashMap<String, Object> map = new HashMap<>();
        String userId = SharedPreferencesUtil.getLoginPreference(mContext).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(mContext).getString("token", "");
        map.put("userId", userId);
        map.put("token", token);
        map.put("homeworkId", homeworkId);
        HttpUtil.getInstance().post(mContext, params, map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                FushuStatus fushuStatus = JSON.parseObject(s, FushuStatus.class);
                if (fushuStatus.getHeader().getStatus() == 0) {
                    if(jumpListener==null){
                        Intent intent=new Intent(mContext, NewZiduActivity.class);
                        intent.putExtra("homeworkId",homeworkId);
                        intent.putExtra("type","自读作业");
                        intent.putExtra("status",fushuStatus.getBody());

                        mContext.startActivity(intent);
                        ((Activity)mContext).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }else{
                        jumpListener.startfushu(NewZiduActivity.class,homeworkId,"自读作业",2, fushuStatus.getBody());
                    }
                } else {
                    int code = fushuStatus.getHeader().getStatus();
                    String reason = fushuStatus.getHeader().getDetail();
                    IToast.showCenter(mContext, "" + reason);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    //判断自读作业是不是可以做,并跳转到NewZiduYuekeActivity
    private void GetziduIsAllowDoQuestion4Zidu(final int homeworkId) {

        if (mContext == null) return;
        try {
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage("正在获取进度，请稍后...");
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(HttpUtil.READISALLOWDOQUESTION);
        HashMap<String, Object> map = new HashMap<>();
        String userId = SharedPreferencesUtil.getLoginPreference(mContext).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(mContext).getString("token", "");
        map.put("userId", userId);
        map.put("token", token);
        map.put("homeworkId", homeworkId);
        HttpUtil.getInstance().post(mContext, params, map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                FushuStatus fushuStatus = JSON.parseObject(s, FushuStatus.class);

                // As in the other checks, only a zero header status opens the screen; any other
                // status only shows the server's detail text.
                if (fushuStatus.getHeader().getStatus() == 0) {
                    Intent intent=new Intent(mContext, NewZiduYuekeActivity.class);
                    intent.putExtra("homeworkId",homeworkId);
                    intent.putExtra("type","自读作业");
                    intent.putExtra("status",fushuStatus.getBody());

                    mContext.startActivity(intent);
                    ((Activity)mContext).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                } else {
                    int code = fushuStatus.getHeader().getStatus();
                    String reason = fushuStatus.getHeader().getDetail();
                    IToast.showCenter(mContext, "" + reason);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
