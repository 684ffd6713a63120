/*
 * Plays one audio item passed in the intent as a Parcelable "body", and resumes from a position
 * saved on an earlier visit. initView reads the item and loads the saved position from RecordDao.
 * It picks either the downloaded file or the network URL and prepares the MediaPlayer
 * asynchronously. Once the player is prepared it starts playback and schedules a one-second Timer.
 * Each MyTimerTask tick sends message 1 to MyHandler, which moves the seek bar and updates the
 * time labels on the main thread. The position is saved in onDestroy while playing and deleted on
 * completion, and streaming playback posts a play notice to the server through addAudioSnapShot.
 */
package com.sylavia.homework_student.activity.otherhomework;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.alibaba.fastjson.JSON;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.db.RecordDao;
import com.sylavia.homework_student.db.ThreadDaoImpl;
import com.sylavia.homework_student.global.Constant;
import com.sylavia.homework_student.model.Header;
import com.sylavia.homework_student.model.download.ThreadBean;
import com.sylavia.homework_student.model.lessonAudio.ListAudiosBody;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.IToast;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.SensorDataUtil;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.widget.MagicTextView;
import com.sylavia.homework_student.widget.MyTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 播放录音
 */

public class PlayRecordActivity extends BaseActivity implements View.OnClickListener {
    //显示标题
    private MyTextView tv_title;
    //显示录音封面
    private ImageView iv_recordCover;
    //返回键
    private MyTextView tv_back;
    //显示当前进度
    private MagicTextView tv_currentTime;
    //显示总时间
    private MagicTextView tv_totalTime;
    //拖动条
    private SeekBar seekBar;
    //暂停播放
    private Button bt_toggle;
    //快进
    private Button bt_forward;
    //快退
    private Button bt_back;

    /**
     * Created only when a body with a non-empty audio URL arrives, so every handler below checks
     * it for null before use.
     */
    private MediaPlayer mMediaPlayer;

    /**
     * Created in onPrepared, or on resume if still null; cancelled and set back to null in
     * onDestroy.
     */
    private Timer mTimer;
    /**
     * Created before the player, so it already exists when any MyTimerTask runs; it moves timer
     * ticks onto the main thread.
     */
    private MyHandler mHandler;
    private ProgressDialog dialog;

    //音频链接
    private String audioUrl;
    //记录上一次播放位置
    private int lastPosition = -1;
    //播放器是否已准备好
    private boolean hasPrepared = false;

    /**
     * Cover images are cached neither in memory nor on disk, and the same placeholder drawable
     * shows while loading, on failure and for an empty URL.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheOnDisk(false)
            .cacheInMemory(false)
            .showImageForEmptyUri(R.drawable.icon_tushenting)
            .showImageOnFail(R.drawable.icon_tushenting)
            .showImageOnLoading(R.drawable.icon_tushenting)
            .build();

    /**
     * Read from the intent in initView; when it is null, no player, seek listener or timer is ever
     * set up.
     */
    private ListAudiosBody body;
    //是否已向后台发送了播放通知
    private boolean hasNotify=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_record);
        initView();
    }

    /**
     * Finds and wires the views, then sets up playback only when a body is present. It returns
     * early, with a toast and no player, if the audio URL is empty.
     */
    private void initView() {
        //初始化布局
        tv_back= (MyTextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        iv_recordCover= (ImageView) findViewById(R.id.iv_record_cover);
        // Posted so it runs after layout, when the cover's LinearLayout params are available; the
        // height becomes the screen width minus both side margins.
        iv_recordCover.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) iv_recordCover.getLayoutParams();
                int leftMargin=layoutParams.leftMargin;
                // For example, a width of 1080 with a left margin of 40 gives 1080 - 80 = 1000 as
                // the height, assuming the right margin equals the left one.
                int width= CommonUtil.getScreenInfo(PlayRecordActivity.this).getWidth()-(2*leftMargin);
                layoutParams.height=width;
            }
        });
        tv_title= (MyTextView) findViewById(R.id.tv_title);
        tv_currentTime= (MagicTextView) findViewById(R.id.tv_current_time);
        tv_totalTime= (MagicTextView) findViewById(R.id.tv_total_time);
        seekBar= (SeekBar) findViewById(R.id.seekBar);
        bt_back= (Button) findViewById(R.id.bt_back);
        bt_back.setOnClickListener(this);
        bt_toggle= (Button) findViewById(R.id.bt_toggle);
        bt_toggle.setOnClickListener(this);
        bt_forward= (Button) findViewById(R.id.bt_forward);
        bt_forward.setOnClickListener(this);

        body =  this.getIntent().getParcelableExtra("body");

        if (body==null){
            IToast.showCenter(this, "获取音频信息出错");
        }else{
            //获取音频链接
            audioUrl = body.getAudioUrl();
            mHandler=new MyHandler(this);
            // The position saved by onDestroy for this URL; only values above 0 are later treated
            // as a saved position, in MyHandler.
            RecordDao recordDao = new RecordDao(this);
            lastPosition = recordDao.query(audioUrl);
            recordDao.close();
            //拖动监听
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                // Target position in milliseconds, worked out while dragging and applied only when
                // the finger lifts.
                int progress = 0;
                @Override
                public void onProgressChanged(SeekBar seekBar, int barProgress, boolean fromUser) {
                    if (mMediaPlayer != null){
                        // Maps bar units to milliseconds, e.g. bar 50 of max 100 on a 120000 ms
                        // track gives 50 * 120000 / 100 = 60000.
                        progress = barProgress * mMediaPlayer.getDuration() / seekBar.getMax();
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                @SensorsDataInstrumented
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Any exception from seekTo, such as a player in the wrong state, is ignored,
                    // so a failed drag simply leaves playback where it was.
                    try {
                        if (mMediaPlayer!=null)
                            mMediaPlayer.seekTo(progress);
                    } catch (Exception e) {
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
                }
            });

            tv_title.setText(body.getSummary());
            ImageLoader.getInstance().displayImage(body.getCoverImgUrl(),iv_recordCover,options);

            if (TextUtils.isEmpty(audioUrl)){
                IToast.showCenter(this, "加载音频出错");
                return;
            }
            // Dismissed by onPrepared, by the error listener, or by the IOException catch below.
            dialog = new ProgressDialog(this);
            dialog.setMessage("加载中...");
            dialog.show();
            //初始化播放器
            try {
                mMediaPlayer = new MediaPlayer();
                ThreadDaoImpl dao=new ThreadDaoImpl(this);
                List<ThreadBean> byUrl = dao.getThreads(audioUrl);
                String sumaryTitle = body.getSummary();//点击的item的标题
                // Takes the text after the last '/', e.g. ".../a/b.mp3" gives "b.mp3"; a URL with
                // no '/' is used whole, since lastIndexOf returns -1.
                String fileName=audioUrl.substring(audioUrl.lastIndexOf("/")+1);
                //相应目录下的文件
                File downloadFile=new File(Constant.downLoadPath,sumaryTitle+"_"+fileName);
                // The local file is played only if it exists and ThreadDaoImpl holds no thread
                // rows for this URL; otherwise the network URL is used and the play notice is
                // sent.
                if (downloadFile.exists()){//如果文件已存在
                    if (byUrl!=null&&byUrl.size()>0){//正在下载中
                        mMediaPlayer.setDataSource(audioUrl);
                        Log.i("资源位置","网络："+audioUrl);
                        //只发送一次通知
                        if (!hasNotify){
                            addAudioSnapShot(body);
                        }
                    }else{
                        mMediaPlayer.setDataSource(downloadFile.getAbsolutePath());
                        Log.i("资源位置","本地："+downloadFile.getAbsolutePath());
                    }
                }else{//如果文件不存在
                    mMediaPlayer.setDataSource(audioUrl);
                    Log.i("资源位置","网络："+audioUrl);
                    //只发送一次通知
                    if (!hasNotify){
                        addAudioSnapShot(body);
                    }
                }

                // Returns at once; preparation finishes later through onPrepared or onError.
                mMediaPlayer.prepareAsync();
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Playback starts here, not in initView, because start is only valid once
                        // preparation has finished.
                        dialog.dismiss();
                        //加载完成后开始播放
                        try {
                            tv_totalTime.setText(CommonUtil.formatTime(mMediaPlayer.getDuration()));
                            hasPrepared = true;
                            mMediaPlayer.start();
                            bt_toggle.setBackgroundResource(R.drawable.record_pause_selector);
                            //MediaPlayer播放时间(总时间)
                            tv_totalTime.setText(CommonUtil.formatTime(mMediaPlayer.getDuration()));
                            //开启计时器,定时触发,显示正在播放的时长,拖动条
                            mTimer = new Timer();
                            mTimer.schedule(new MyTimerTask(), 0, 1000);
                            // Queries the saved position again and seeks if it is above 0;
                            // MyHandler also seeks to the lastPosition read in initView on the
                            // first tick.
                            RecordDao recordDao = new RecordDao(PlayRecordActivity.this);
                            int lastIndex = recordDao.query(audioUrl);
                            if (lastIndex>0){//说明之前播放过
                                mMediaPlayer.seekTo(lastIndex);//跳转之前播放位置
                            }
                        } catch (Exception e) {
                        }
                    }
                });
                //监听播放完毕事件
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Deleting the record makes the next visit start from the beginning; the
                        // label, button and bar are also reset to their start state.
                        try {
                            //清空记录
                            RecordDao recordDao = new RecordDao(PlayRecordActivity.this);
                            recordDao.delete(audioUrl);
                            recordDao.close();
                            tv_currentTime.setText("00:00:00");
                            bt_toggle.setBackgroundResource(R.drawable.record_start_selector);
                            seekBar.setProgress(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                //缓冲进度变化监听器
                mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {
                        // Buffering percent reported by MediaPlayer, shown as the bar's secondary
                        // progress.
                        seekBar.setSecondaryProgress(percent);
                    }
                });
                //加载或播放出错监听
                mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // Returning true marks the error as handled, so MediaPlayer does not go on
                        // to call the completion listener.
                        dialog.dismiss();
                        IToast.showCenter(PlayRecordActivity.this, "加载音频出错");
                        return true;
                    }
                });
            } catch (IOException e) {
                IToast.showCenter(this, "加载音频出错");
                dialog.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (mMediaPlayer!=null){
                if (mMediaPlayer.isPlaying()){
                    //退出时存储播放位置
                    int currentPosition = mMediaPlayer.getCurrentPosition();
                    RecordDao recordDao = new RecordDao(PlayRecordActivity.this);
                    recordDao.insert(audioUrl,currentPosition);
                    recordDao.close();
                }
                // Runs whether or not the position was saved; any exception here is swallowed, and
                // the timer is still cancelled below.
                mMediaPlayer.release();
            }
        } catch (Exception e) {
        }
        if (mTimer!=null){
            mTimer.cancel();
            mTimer=null;
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                MyActivityManager.getInstance().popOneActivity(this,true);
                break;
            case R.id.bt_toggle:
                // Ignored until onPrepared has set hasPrepared, so taps during loading do nothing.
                if (hasPrepared&&mMediaPlayer!=null){
                    try {
                        if (mMediaPlayer.isPlaying()){
                            mMediaPlayer.pause();
                            bt_toggle.setBackgroundResource(R.drawable.record_start_selector);
                        }else{
                            // Only creates a timer if none exists, so repeated resumes do not
                            // stack extra tick tasks.
                            if (mTimer==null) {
                                mTimer = new Timer();
                                mTimer.schedule(new MyTimerTask(), 0, 1000);
                            }
                            mMediaPlayer.start();
                            bt_toggle.setBackgroundResource(R.drawable.record_pause_selector);
                            // Maps the item into analytics labels: "ClassroomAudio" gets one audio
                            // label and any other type the other; "oral" gets one lesson label and
                            // any other lesson type the other.
                            String audiotype=body.getAudioType().equals("ClassroomAudio")?"随堂":"标准";
                            String lessontype=body.getLessonType().equals("oral")?"语课":"阅课";

                            int audioid=body.getAudioId();
                            String name=body.getSummary();
                            SensorDataUtil.getInstance().sensorlistenAudio(lessontype,audiotype,audioid,name);
                        }
                    } catch (Exception e) {
                    }
                }
                break;
            case R.id.bt_forward:
                //快进
                if (mMediaPlayer!=null){
                    // E.g. duration 120000 ms and position 117000 ms leave 3000 ms, under 5000, so
                    // the player seeks straight to 120000.
                    int duration = mMediaPlayer.getDuration();
                    int currentPosition = mMediaPlayer.getCurrentPosition();
                    //如果距离最后结束时间还有多于5秒,则快进5秒
                    if((duration - currentPosition) >= 5000){
                        mMediaPlayer.seekTo((currentPosition + 5000));
                    }else{
                        //其他情况直接播放到最后
                        mMediaPlayer.seekTo(duration);
                    }
                }
                break;
            case R.id.bt_back:
                if (mMediaPlayer!=null){
                    // E.g. position 3000 ms is under 5000, so the player returns to 0 instead of a
                    // negative position.
                    int currentPosition = mMediaPlayer.getCurrentPosition();
                    //如果已播放多于5秒,则快退5秒
                    if(currentPosition >= 5000){
                        mMediaPlayer.seekTo((currentPosition - 5000));
                    }else{
                        //其他情况直接回到开头
                        mMediaPlayer.seekTo(0);
                    }
                }
                break;
        }
        // Runs after the switch, so every click, including ignored toggles, is reported to
        // analytics.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    //计时器
    class MyTimerTask extends TimerTask{
        @Override
        public void run() {
            // Runs on the Timer's background thread, so it only posts a message and leaves view
            // updates to MyHandler.
            if (mMediaPlayer!=null&&seekBar!=null){
                mHandler.sendEmptyMessage(1);
            }
        }
    }

    //音频播放通知接口
    private void addAudioSnapShot(final ListAudiosBody bean) {
        // Posts the audio type and id, the student id from login preferences (empty if absent) and
        // the OS type. Only a response header with status 0 sets hasNotify and records a download
        // event in analytics; other statuses and failures change nothing.
        RequestParams params=new RequestParams(HttpUtil.ADD_DOWNLOAD_AUDIO_SNAPSHOT);
        HashMap<String, Object> param = new HashMap<>();
        param.put("audioType", bean.getAudioType());
        param.put("audioId",bean.getAudioId());
        String studentId = SharedPreferencesUtil.getLoginPreference(this).getString("userId", "");
        param.put("studentId",  studentId);
        param.put("osType","Android");
        HttpUtil.getInstance().post(this, params,param, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("play_notify",result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Header header = JSON.parseObject(jsonObject.getString("header"), Header.class);
                    if (header.getStatus()==0){
                        hasNotify=true;
                        //神策数据
                        String audiotype=bean.getAudioType().equals("ClassroomAudio")?"随堂":"标准";
                        String lessontype=bean.getLessonType().equals("oral")?"语课":"阅课";

                        int audioid=bean.getAudioId();
                        String name=bean.getSummary();
                        SensorDataUtil.getInstance().sensordownloadAudio(lessontype,audiotype,audioid,name);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Holds the activity through a WeakReference, so messages still queued after the activity is
     * gone are dropped instead of keeping it alive.
     */
    class MyHandler extends Handler{
        private WeakReference<PlayRecordActivity> mReference;

        public MyHandler(PlayRecordActivity activity) {
            mReference=new WeakReference<PlayRecordActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PlayRecordActivity activity = mReference.get();
            if (activity==null){
                return;
            }
            switch (msg.what){
                case 1:
                    try {
                        if (activity.mMediaPlayer!=null){
                            int currentPosition;
                            // On the first tick after a resume, this seeks to the saved position
                            // and clears lastPosition to -1, so later ticks read the live
                            // position.
                            if (lastPosition>0){//之前保存的位置
                                currentPosition = lastPosition;
                                lastPosition = -1;
                                activity.mMediaPlayer.seekTo(currentPosition);
                            }else{
                                currentPosition = activity.mMediaPlayer.getCurrentPosition();
                            }
                            int duration = activity.mMediaPlayer.getDuration();
                            // E.g. bar max 100, position 30000 and duration 120000 give 100 *
                            // 30000 / 120000 = 25. A duration of 0 throws ArithmeticException,
                            // which the catch below swallows.
                            long max = activity.seekBar.getMax() *currentPosition / duration;
                            //拖动条的位置
                            activity.seekBar.setProgress((int) max);
                            activity.tv_currentTime.setText(CommonUtil.formatTime(activity.mMediaPlayer.getCurrentPosition()));
                            activity.tv_totalTime.setText(CommonUtil.formatTime(mMediaPlayer.getDuration()));

                        }
                    } catch (Exception e) {
                        Log.i("","");
                    }
                    break;
            }
        }
    }
}
