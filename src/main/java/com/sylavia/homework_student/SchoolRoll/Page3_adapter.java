/*
 * Turns one report body into a flat RecyclerView list and plays the voice recordings attached to
 * grade items. The constructor flattens the body into mData: a header row, then for each lesson
 * spec a title row followed by its grade-item rows. getItemViewType reads each entry's type, and
 * the holder methods pick a layout and cast the entry's data to match. Tapping a play button
 * cycles that row's state and routes through CheckPlayorPause to Play or Pause on one shared
 * MediaPlayer. It then resets every other row to idle and rebinds the list. public_tag records
 * which position owns the player, with 100 meaning none.
 */
package com.sylavia.homework_student.SchoolRoll;

import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylavia.homework_student.R;
import com.sylavia.homework_student.model.Base_roll3;
import com.sylavia.homework_student.model.yukeRecords.ItemBean;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class Page3_adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Position of the row whose audio was prepared. It is set back to 100 on release, error and
     * completion.
     */
    private int public_tag = 100;
    private Context context;
    private List<Base_roll3.BodyBean.ReportItemSpecsBean> list;
    /**
     * Single player shared by all rows. It is null whenever nothing is loaded.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Loading dialog shown between prepareAsync and onPrepared.
     */
    private ProgressDialog progressDialog;
    private Base_roll3.BodyBean list_out;
    /**
     * Flattened rows built once in the constructor. Indexes in this list are the adapter
     * positions.
     */
    private ArrayList<ItemBean> mData = new ArrayList<>();
    /**
     * View type codes stored in each ItemBean. onCreateViewHolder treats any code other than 0 and
     * 1 as a grade item.
     */
    private int PAGE3_HEAD = 0;
    private int PAGE3_YU = 1;
    private int PAGE3_YUEITEM = 2;
    private String YU_LESSON = "oral";
    /**
     * A title row whose lessonType equals this value gets one caption; every other value gets the
     * other.
     */
    private String YUE_LESSON = "read";

    /**
     * Example: specs with 2 and 3 grade items give 1 + (1 + 2) + (1 + 3) = 8 entries, laid out as
     * 0 head, 1 title, 2–3 items, 4 title, 5–7 items. A spec whose grade list is null adds only
     * its title row.
     */
    public Page3_adapter(Context context, List<Base_roll3.BodyBean.ReportItemSpecsBean> list, Base_roll3.BodyBean list_out) {
        this.context = context;
        this.list = list;
        this.list_out = list_out;
        mData.add(new ItemBean(PAGE3_HEAD, list_out));
        for (int i = 0; i < list.size(); i++) {
            Base_roll3.BodyBean.ReportItemSpecsBean yuItem = list.get(i);
            mData.add(new ItemBean(PAGE3_YU, yuItem));
            List<Base_roll3.BodyBean.ReportItemSpecsBean.GradeItemBean> gradeItem = yuItem.getGradeItem();
            if (gradeItem != null) {
                for (int j = 0; j < gradeItem.size(); j++) {
                    Base_roll3.BodyBean.ReportItemSpecsBean.GradeItemBean gradeItemBean = gradeItem.get(j);
                    mData.add(new ItemBean(PAGE3_YUEITEM, gradeItemBean));
                }
            }
        }
    }


    @Override
    public int getItemViewType(int position) {
        // The type is stored next to the data object in the same entry, so the two always agree.
        int type = mData.get(position).type;
        return type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Layouts as they stand: title rows inflate page3_listyue and grade items inflate
        // page3_listyu.
        if (viewType == PAGE3_HEAD) {
            return new ViewHead(LayoutInflater.from(context).inflate(R.layout.page3_head, parent, false));
        } else if (viewType == PAGE3_YU) {
            return new ViewYuTitle(LayoutInflater.from(context).inflate(R.layout.page3_listyue, parent, false));
        } else{
            return new ViewItem(LayoutInflater.from(context).inflate(R.layout.page3_listyu, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder class decides how the entry's data is cast. A ViewItem's entry always carries
        // a GradeItemBean, since both come from type 2.
        if (holder instanceof ViewItem) {
            Base_roll3.BodyBean.ReportItemSpecsBean.GradeItemBean gradeItemBean = (Base_roll3.BodyBean.ReportItemSpecsBean.GradeItemBean) mData.get(position).data;
            ((ViewItem) holder).item_name.setText(gradeItemBean.getGradeItem() + ":");
            ((ViewItem) holder).item_score.setText(gradeItemBean.getScroe() + "分");
            // Rows without a recording hide the button and its label. When a recording exists,
            // both are shown and the icon starts as play before the state check below sets it.
            String audioUrl = gradeItemBean.getAudioUrl();
            if (!TextUtils.isEmpty(audioUrl)) {
                ((ViewItem) holder).roll_play.setVisibility(View.VISIBLE);
                ((ViewItem) holder).exam_vied.setVisibility(View.VISIBLE);
                ((ViewItem) holder).roll_play.setBackgroundResource(R.drawable.roll_play);


            } else {
                ((ViewItem) holder).exam_vied.setVisibility(View.GONE);
                ((ViewItem) holder).roll_play.setVisibility(View.GONE);
            }
            // Each grade item has a state: 0 idle, 1 playing, 2 paused, and only 1 shows the pause
            // icon. The state lives on the bean, so it survives view recycling and is redrawn on
            // every bind.
            if (gradeItemBean.getState() == 0) {
                ((ViewItem) holder).roll_play.setBackgroundResource(R.drawable.roll_play);
            } else if (gradeItemBean.getState() == 1) {
                ((ViewItem) holder).roll_play.setBackgroundResource(R.drawable.roll_pause);
            } else {
                ((ViewItem) holder).roll_play.setBackgroundResource(R.drawable.roll_play);
            }
            ((ViewItem) holder).roll_play.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    // Tap cycle: 0 → 1 starts playback, 1 → 2 pauses, 2 → 1 goes back through
                    // CheckPlayorPause. Example: tapping row 5 while idle sets it to 1 and calls
                    // CheckPlayorPause(url, 5).
                    if (gradeItemBean.getState() == 0) {
                        gradeItemBean.setState(1);
                        CheckPlayorPause(gradeItemBean.getAudioUrl(), position);
                    } else if (gradeItemBean.getState() == 1) {
                        gradeItemBean.setState(2);
                        Pause();
                    } else {
                        gradeItemBean.setState(1);
                        CheckPlayorPause(gradeItemBean.getAudioUrl(), position);
                    }
                    //把其他的状态都改成0
                    for (int i = 0; i < mData.size(); i++) {
                        // After the tapped row changes, all other grade items go back to 0 so only
                        // one row shows a pause icon. The header and title entries fail the
                        // instanceof test and are skipped.
                        if (mData.get(i).data instanceof Base_roll3.BodyBean.ReportItemSpecsBean.GradeItemBean) {
                            Base_roll3.BodyBean.ReportItemSpecsBean.GradeItemBean gradeItemBean = (Base_roll3.BodyBean.ReportItemSpecsBean.GradeItemBean) mData.get(i).data;
                            if (position != i) {
                                gradeItemBean.setState(0);
                            }

                        }
                    }
                    // A full rebind is needed because the icons of other rows changed too.
                    notifyDataSetChanged();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);//神策

                }
            });
        } else if (holder instanceof ViewHead) {
            // The header entry carries the whole body, so its prize code and total score are read
            // here.
            Base_roll3.BodyBean data = (Base_roll3.BodyBean) mData.get(position).data;
            String winPrize = data.getWinPrize();
            // A null code hides the award. Codes 1 to 6 are matched by exact string, and any other
            // value leaves the view's visibility and image as they were.
            if (winPrize != null) {
                if (winPrize.equals("1")) {
                   //无奖项
                    ((ViewHead) holder).award.setVisibility(View.GONE);
                } else if (winPrize.equals("2")) {
                    //过关
                    ((ViewHead) holder).award.setVisibility(View.VISIBLE);
                    ((ViewHead) holder).award.setImageResource(R.drawable.pass_roll);
                } else if (winPrize.equals("3")) {
                    //进步
                    ((ViewHead) holder).award.setVisibility(View.VISIBLE);
                    ((ViewHead) holder).award.setImageResource(R.drawable.step);
                } else if (winPrize.equals("4")) {
                    ((ViewHead) holder).award.setVisibility(View.VISIBLE);
                    //冠军
                    ((ViewHead) holder).award.setImageResource(R.drawable.first_roll);
                } else if (winPrize.equals("5")) {
                    ((ViewHead) holder).award.setVisibility(View.VISIBLE);
                    //亚军
                    ((ViewHead) holder).award.setImageResource(R.drawable.second_roll);
                } else if (winPrize.equals("6")) {
                    ((ViewHead) holder).award.setVisibility(View.VISIBLE);
                    //季军
                    ((ViewHead) holder).award.setImageResource(R.drawable.third_roll);
                }

            } else {
                ((ViewHead) holder).award.setVisibility(View.GONE);
            }


            // Reads the body kept in list_out, the same object stored in the header entry by the
            // constructor.
            if (list_out.getTotalScore() == null) {
                ((ViewHead) holder).roll_score.setVisibility(View.GONE);
            } else {
                ((ViewHead) holder).roll_score.setVisibility(View.VISIBLE);
                ((ViewHead) holder).roll_score.setText("总成绩：" + list_out.getTotalScore() + "分");

            }
        } else if (holder instanceof ViewYuTitle) {
            Base_roll3.BodyBean.ReportItemSpecsBean bean = (Base_roll3.BodyBean.ReportItemSpecsBean) mData.get(position).data;
            String lessonType = bean.getLessonType();
            //评语
            String examinerComments = bean.getExaminerComments();
            // Visibility is toggled on score_er, while the comment text itself goes into
            // score_yue2.
            if (!TextUtils.isEmpty(examinerComments)) {
                ((ViewYuTitle) holder).score_er.setVisibility(View.VISIBLE);
                ((ViewYuTitle) holder).score_yue2.setText(examinerComments);
            } else {
                ((ViewYuTitle) holder).score_er.setVisibility(View.GONE);
            }
            // The score is a boxed Double, so a missing score arrives as null and hides the view.
            // A present score prints like 85.0分.
            Double score = bean.getScore();

            if (score == null) {
                ((ViewYuTitle) holder).score_yue.setVisibility(View.GONE);
            } else {
                ((ViewYuTitle) holder).score_yue.setVisibility(View.VISIBLE);
                ((ViewYuTitle) holder).score_yue.setText(score + "分");//老师评分
            }
            if (lessonType.equals(YUE_LESSON)) {
                ((ViewYuTitle) holder).ciji_title.setText("阅课");
            } else {
                ((ViewYuTitle) holder).ciji_title.setText("语课");
            }

        }
    }


    @Override
    public int getItemCount() {
        // Counts header, title and grade-item rows together.
        return mData.size();
    }

    /**
     * Decides by public_tag. At 100 nothing owns the player, so Play builds one. If the tag equals
     * position, the same row was paused and the existing player resumes. Otherwise the current
     * player is stopped and released before Play builds one for the new URL. Example: with row 5
     * playing (tag 5), a tap on row 7 releases the player and calls Play(url, 7), and the tag
     * becomes 7 once it is prepared.
     */
    private void CheckPlayorPause(final String yuitemScoreSpec, final int position) {
        if (public_tag == 100) {//当public_tag=100时,也就是当音频没有播放时,去播放音频,
            Play(context, Uri.parse(yuitemScoreSpec), position);
        } else if (public_tag == position || position == public_tag) {
            //当有音频再播放并且点击的音频是就暂停播放时继续播放

            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
        } else {
            //否则当有音频在播放时,释放该音频,去播放另一个音频
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            Play(context, Uri.parse(yuitemScoreSpec), position);
        }
    }

    /**
     * 释放,停止mediaplay
     */
    public void ReleasePlayer() {
        // Called by the fragment on hide and stop. Setting the tag back to 100 makes the next tap
        // build a fresh player. Row states are not touched, and nothing happens when no player
        // exists.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            public_tag = 100;
        }
    }

    /**
     * Pauses only a player that is playing. The tag is kept, so the next tap on the same row
     * resumes it.
     */
    private void Pause() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
    }

    /**
     * With no player, creates one, loads the URI asynchronously and shows a loading dialog. It
     * then installs listeners that start playback and set the tag when ready, and clear the player
     * on error or completion. With an existing player it only calls start. Any exception during
     * setup is caught and logged.
     */
    private void Play(Context mcontext, Uri yuitemScoreSpec, int position) {
        try {
            if (mediaPlayer == null) {
                initMediaPlayer();
                // reset puts the new player into the idle state that setDataSource requires.
                mediaPlayer.reset();

                mediaPlayer.setDataSource(mcontext, yuitemScoreSpec);
                mediaPlayer.prepareAsync();
                try {
                    //从点击开始到准备完成,有一定时间的延迟,此时显示一个加载框,改善用户体验
                    if (progressDialog == null || !progressDialog.isShowing()) {
                        progressDialog = new ProgressDialog(mcontext);
                        progressDialog.setMessage("正在加载音频，请稍后...");
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                //准备完成监听
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mediaPlayer.start();
                        // The tag is set only here, so CheckPlayorPause sees 100 until preparation
                        // has finished.
                        public_tag = position;
                        //准备完成,关闭加载对话框,开始播放
                        try {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                //错误监听
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // The broken player is released and the loading dialog closed, so the
                        // next tap builds a new player.
                        try {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mp.release();
                        mediaPlayer = null;
                        public_tag = 100;
                        // Returning true marks the error as handled, so MediaPlayer does not also
                        // call the completion listener.
                        return true;
                    }
                });
                //播放完成监听,把全局变量public_tag置为100
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // The tag is cleared and the finished player released; the row's
                        // state stays at 1.
                        public_tag = 100;
                        mp.release();
                        mediaPlayer = null;
                    }
                });
            } else {
                mediaPlayer.start();
            }
        } catch (Exception e) {
            Log.d("mediaplay", "Play: line:210--GuidVideoActivity--Play--error");
        }
    }

    /**
     * Creates the player only when none exists, then sets half volume on both channels and turns
     * looping off.
     */
    private void initMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        mediaPlayer.setVolume(0.5f, 0.5f);
        mediaPlayer.setLooping(false);
    }


    /**
     * Holder for a lesson title row: caption, teacher score and examiner comment views.
     */
    public class ViewYuTitle extends RecyclerView.ViewHolder {
        private TextView score_yue;
        private TextView score_yue2;
        private TextView score_er;
        private TextView ciji_title;

        public ViewYuTitle(View itemView) {
            super(itemView);
            this.score_yue = (TextView) itemView.findViewById(R.id.score_yue);
            this.score_yue2 = (TextView) itemView.findViewById(R.id.score_yue2);
            this.score_er = (TextView) itemView.findViewById(R.id.score_er);
            this.ciji_title = (TextView) itemView.findViewById(R.id.ciji_title);
        }
    }

    /**
     * Holder for a grade-item row: name, score, play button, and the label shown beside the button
     * when audio exists.
     */
    public class ViewItem extends RecyclerView.ViewHolder {
        private TextView item_name;
        private TextView item_score;
        private Button roll_play;
        private TextView exam_vied;
        public ViewItem(View itemView) {
            super(itemView);
            this.item_name = (TextView) itemView.findViewById(R.id.item_name);
            this.item_score = (TextView) itemView.findViewById(R.id.item_score);
            this.roll_play = (Button) itemView.findViewById(R.id.roll_play);
            this.exam_vied = (TextView) itemView.findViewById(R.id.exam_video);
        }
    }

    /**
     * Holder for the header row with the award image and the total score.
     */
    public class ViewHead extends RecyclerView.ViewHolder {
        private ImageView award;
        private TextView roll_score;

        public ViewHead(View itemView) {
            super(itemView);
            this.award = (ImageView) itemView.findViewById(R.id.award);
            this.roll_score = (TextView) itemView.findViewById(R.id.roll_score);
        }
    }
}
