/*
 * Runs one question of a listening-and-choose homework: it loads the question from the local
 * homework database, shows a cover picture that changes at set points in the stem audio, plays
 * that audio and then lets the student pick one of two or three text or picture options. Playback
 * starts only when five loaded flags (cover, options A, B and C, and stem audio) are all true;
 * each async loader sets its flag and re-checks them all. A one-second timer posts messages to a
 * weak-referenced handler, which moves the progress bar and swaps cover images on the main thread.
 * After a choice, the answer is saved locally and to the intent, a response clip for right or
 * wrong plays, and changeItem either restarts this screen for the next question of the same story
 * or uploads the story's answers. Confirming the upload dialog moves to the next story or submits
 * the whole homework. The playback position and a per-question quit count are saved on destroy so
 * a reopened question can resume.
 */
package com.sylavia.homework_student.activity.yuke;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.alibaba.fastjson.JSON;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.sylavia.homework_student.Interface.OnDialogClickListener;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.db.HomeworkDBDao;
import com.sylavia.homework_student.db.RecordDao;
import com.sylavia.homework_student.global.Constant;
import com.sylavia.homework_student.model.Header;
import com.sylavia.homework_student.model.homework.AnswerResponses;
import com.sylavia.homework_student.model.homework.Elements;
import com.sylavia.homework_student.model.homework.Options;
import com.sylavia.homework_student.model.homework.QuestionSpecs;
import com.sylavia.homework_student.model.uploadHomework.Answers;
import com.sylavia.homework_student.model.uploadHomework.Homework;
import com.sylavia.homework_student.model.uploadHomework.MidResult;
import com.sylavia.homework_student.model.uploadHomework.MidResultBody;
import com.sylavia.homework_student.model.yukeRecords.Result;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.DialogUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.IToast;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.MyCommonCallback;
import com.sylavia.homework_student.utils.NetWorkUtil;
import com.sylavia.homework_student.utils.PopupWindowUtil;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.widget.MagicTextView;
import com.sylavia.homework_student.widget.MyTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.http.RequestParams;
import org.xutils.x;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class YukeChooseActivity extends BaseActivity implements View.OnClickListener {


  private String TAG = "YukeChooseActivity";
  private ProgressDialog progressDialog;
  private MagicTextView tv_title;
  private GifImageView iv_cover;
  private GifImageView iv_gif;
  private FrameLayout fl_select;
  private LinearLayout ll_AB;
  private LinearLayout ll_IMG;
  private SeekBar seekBar;
  private MyTextView tv_current;
  private MyTextView tv_duration;
  private MyTextView tv_toggle;
  private MyTextView tv_more;
  private MyTextView tv_left, tv_middle, tv_right;
  private RoundedImageView iv_left, iv_right, iv_middle;
  private MediaPlayer mMediaPlayer;

  private Timer mTimer;
  private OnDialogClickListener mListener;
  private OnDialogClickListener wifiListener;

  private int homeworkId;
  private ArrayList<QuestionSpecs> stories;
  private ArrayList<Answers> thisStoryAnswers;
  private List<String> selectStories;

  private int questionCnt, quitTime;
  private int totalQuestionNumber;
  private String questionNo;
  private QuestionSpecs questionSpecs;
  private String thisStoryId;

  private Intent intent;

  private boolean isCoverLoaded = false;
  private boolean isALoaded = false;
  private boolean isBLoaded = false;
  private boolean isCLoaded = false;
  private boolean isStemLoaded = false;
  private boolean isStemOver = false;

  private String audioUrl;
  private String currentSelection;
  private File gifCache;

  private ArrayList<Answers> answerses;

  private Object[] changeImageTimePoints;
  private HashMap<Double, Integer> playPoints;

  /**
   * Images are decoded as RGB_565 and kept in neither the memory nor the disk cache, so each cover
   * or option image is fetched from the network every time it is shown.
   */
  private DisplayImageOptions options = new DisplayImageOptions.Builder()
      .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型  
      .cacheOnDisk(false)//设置下载的图片是否缓存在SD卡中 
      .cacheInMemory(false)
      .build();

  private int currentImg = 0;
  private boolean isNetworkConnect = true;
  private BroadcastReceiver networkStateReceiver;
  private float volume;
  /**
   * Maps a stem image resource id to its download URL; filled from the stem elements in setData
   * and read by id when the cover changes.
   */
  private SparseArray<String> images = new SparseArray<>();
  private MyHandler mHandler;
  /**
   * When true, select skips the wait for the stem to finish and stops it instead; init always sets
   * it to false.
   */
  private boolean isDebug;//测试环境
  private boolean isStemPlaying = false;
  private boolean isAnswerPlaying = false;
  /**
   * Number of options of the current question; 2 hides the middle slot, any other value shows it.
   */
  private int selectNum = 2;
  private List<AnswerResponses> answerResponsesList;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_record_choice);
    init();
  }

  private void init() {
    isDebug = false;

    progressDialog = new ProgressDialog(this);
    progressDialog.setMessage("加载中...");
    progressDialog.setCanceledOnTouchOutside(false);
    progressDialog.show();
    MyTextView tv_back = (MyTextView) findViewById(R.id.tv_back);
    tv_title = (MagicTextView) findViewById(R.id.tv_title);
    tv_more = (MyTextView) findViewById(R.id.tv_more);
    tv_back.setOnClickListener(this);
    tv_more.setOnClickListener(this);

    iv_cover = (GifImageView) findViewById(R.id.iv_record_cover);

    // Runs after layout so the width is known, then gives the cover a 16:9 shape; a width of 1600
    // px gives a height of 900 px.
    iv_cover.post(() -> {
      int width = iv_cover.getWidth();
      iv_cover.getLayoutParams().height = 9 * width / 16;
    });
    seekBar = (SeekBar) findViewById(R.id.seekBar);
    // Returning true consumes every touch, so the bar only shows progress and cannot be dragged to
    // seek.
    seekBar.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return true;
      }
    });
    tv_current = (MyTextView) findViewById(R.id.tv_current_time);
    tv_duration = (MyTextView) findViewById(R.id.tv_duration);
    tv_toggle = (MyTextView) findViewById(R.id.tv_toggle);
    tv_toggle.setOnClickListener(this);
    fl_select = (FrameLayout) findViewById(R.id.fl_select);
    ll_AB = (LinearLayout) findViewById(R.id.ll_choiseAB);
    tv_left = (MyTextView) findViewById(R.id.tv_left);
    tv_middle = (MyTextView) findViewById(R.id.tv_mid);
    tv_right = (MyTextView) findViewById(R.id.tv_right);
    tv_left.setOnClickListener(this);
    tv_right.setOnClickListener(this);
    tv_middle.setOnClickListener(this);
    ll_IMG = (LinearLayout) findViewById(R.id.ll_choiseIMG);
    iv_left = (RoundedImageView) findViewById(R.id.iv_left);
    iv_right = (RoundedImageView) findViewById(R.id.iv_right);
    iv_middle = (RoundedImageView) findViewById(R.id.iv_mid);
    iv_left.setOnClickListener(this);
    iv_middle.setOnClickListener(this);
    iv_right.setOnClickListener(this);


    iv_gif = (GifImageView) findViewById(R.id.iv_gif);
    // Sizes the feedback image from its parent's height with fixed ratios: with a parent 380 px
    // high, height is 380*110/190 = 220 px and width is 380*84/190 = 168 px.
    iv_gif.post(new Runnable() {
      @Override
      public void run() {
        FrameLayout frameLayout = (FrameLayout) iv_gif.getParent();
        int height = frameLayout.getHeight();
        int h = 190;
        //110*84
        int w = 110;

        int toggleH = height * w / h;
        int toggleW = height * 84 / h;
        iv_gif.getLayoutParams().width = toggleW;
        iv_gif.getLayoutParams().height = toggleH;
      }
    });

    // Loading starts before the handler exists; the handler is only used from playStem, which runs
    // its work after a one-second delay.
    setData();

    mHandler = new MyHandler(this);

    // Reloads the question when the network returns, but only while isNetworkConnect is false;
    // with the "wifi" setting on (default true) a non-Wi-Fi link first asks through the Wi-Fi
    // dialog, and a "closeExam" broadcast reloads unconditionally.
    networkStateReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
          boolean networkAvailable = NetWorkUtil.isNetworkAvailable(YukeChooseActivity.this);
          boolean wifi_only = SharedPreferencesUtil.getSettingPreference(context).getBoolean("wifi", true);
          if (!networkAvailable) {
            IToast.showCenter(context, "网络连接已断开");
          } else if (!isNetworkConnect) {
            if (wifi_only) {
              if (NetWorkUtil.isWifi(context)) {
                isNetworkConnect = true;

                setData();

              } else {
                DialogUtil.showWifiDialog(YukeChooseActivity.this, wifiListener);
              }
            } else {


              isNetworkConnect = true;


              setData();

            }

          }

        } else if (action.equals("closeExam")) {
          setData();
        }
      }
    };
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    intentFilter.addAction("closeExam");
    registerReceiver(networkStateReceiver, intentFilter);

    // Handed to the story result dialogs; confirming moves on from a finished story, cancelling
    // opens the exit-test dialog.
    mListener = new OnDialogClickListener() {
      @Override
      public void onConfirm() {
        // More questions remain, so the next story's home page opens; reusing this activity's
        // intent carries its other extras along, while the answer list is reset to empty for the
        // new story.
        if (questionCnt < totalQuestionNumber - 1) {


          intent.setClass(YukeChooseActivity.this, YukeStoryHomePageActivity.class);

          intent.putExtra("type", "videoStory");
          intent.putExtra("totalQuestionNumber", totalQuestionNumber);
          intent.putExtra("questionCnt", questionCnt + 1);
          intent.putExtra("homeworkId", homeworkId);
          String questionNo = stories.get(questionCnt + 1).getQuestionNo();
          // The story number is the question number without its last two characters, the same rule
          // used for thisStoryId.
          intent.putExtra("storyNo", questionNo.substring(0, questionNo.length() - 2));
          intent.putParcelableArrayListExtra("thisStoryAnswers", new ArrayList<Answers>());

          startActivity(intent);
          overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
          MyActivityManager.getInstance().popOneActivity(YukeChooseActivity.this, false);


        } else {
          HomeworkDBDao homeworkDBDao = new HomeworkDBDao(YukeChooseActivity.this);
          answerses = homeworkDBDao.queryAnswers();
          homeworkDBDao.close();
          completeHomework();
        }
      }

      @Override
      public void onCancel() {
        DialogUtil.exitTest(YukeChooseActivity.this);
      }
    };
    // Confirming the Wi-Fi dialog reloads over the current network anyway; cancelling leaves the
    // screen as it is.
    wifiListener = new OnDialogClickListener() {
      @Override
      public void onConfirm() {

        isNetworkConnect = true;
        setData();

      }

      @Override
      public void onCancel() {

      }
    };
    // Saved volume in the 0..1 range used by MediaPlayer.setVolume, 1.0 when never set.
    volume = SharedPreferencesUtil.getSettingPreference(this).getFloat("volume", 1.0f);
  }

  @Override
  @SensorsDataInstrumented
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_back:
        DialogUtil.exitTest(this);
        break;
      case R.id.tv_more:
        PopupWindowUtil.initMoreMenu(this, tv_more, null, mMediaPlayer);
        break;
      // The toggle's own text holds the play state: "播放" means paused and "暂停" means playing.
      case R.id.tv_toggle:
        if (tv_toggle.getText().toString().equals("播放")) {
          // Resuming is only allowed once the stem has been started by playStem; before that the
          // button does nothing.
          if (isStemPlaying) {

            mMediaPlayer.setVolume(volume, volume);

            mMediaPlayer.start();
            tv_toggle.setText("暂停");
            // A new progress timer is made on every resume because a cancelled Timer cannot be
            // scheduled again.
            mTimer = new Timer();
            mTimer.schedule(new MyTimerTask(), 0, 1000);
          }


        } else if (tv_toggle.getText().toString().equals("暂停")) {

          if (mMediaPlayer.isPlaying()) {
            // Pausing also cancels the progress timer so the bar stops at the paused position.
            mMediaPlayer.pause();
            tv_toggle.setText("播放");
            mTimer.cancel();
            mTimer = null;
          }
        }
        break;
      // Text and image slots in the same position share one handler; the position letter is turned
      // into an option letter inside select.
      case R.id.tv_left:
      case R.id.iv_left:
        select("L");
        break;
      case R.id.tv_right:
      case R.id.iv_right:
        select("R");

        break;
      case R.id.tv_mid:
      case R.id.iv_mid:
        select("M");
        break;
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  /**
   * Rebuilds the whole question from the local database and the intent; it runs on create and
   * again when the network comes back or a "closeExam" broadcast arrives.
   */
  private void setData() {
    HomeworkDBDao dao = new HomeworkDBDao(this);
    selectStories = dao.querySelectStories();
    intent = getIntent();


    stories = dao.queryHomework();

    if (stories.size() <= 0) {
      IToast.showCenter(YukeChooseActivity.this, "加载作业出错，没有找到相应题目");
      return;
    }

    // Answers given so far in the current story, passed along from screen to screen in the intent;
    // may be null for the first question.
    thisStoryAnswers = intent.getParcelableArrayListExtra("thisStoryAnswers");

    // Zero-based index of this question; the title shows it one-based, so index 0 of 5 reads
    // "1/5".
    questionCnt = intent.getIntExtra("questionCnt", 0);
    totalQuestionNumber = intent.getIntExtra("totalQuestionNumber", stories == null ? 0 : stories.size());
    tv_title.setText(questionCnt + 1 + "/" + totalQuestionNumber);
    homeworkId = intent.getIntExtra("homeworkId", 0);

    // An index past the last stored question means every question is done, so the homework is
    // submitted instead of shown.
    if (questionCnt >= stories.size() && stories.size() > 0) {

      HomeworkDBDao homeworkDBDao = new HomeworkDBDao(this);
      answerses = homeworkDBDao.queryAnswers();
      homeworkDBDao.close();
      completeHomework();
      return;
    }

    if (stories.size() <= 0) {
      IToast.showCenter(YukeChooseActivity.this, "加载作业出错，没有找到相应题目");
      return;
    }

    questionSpecs = stories.get(questionCnt);

    questionNo = questionSpecs.getQuestionNo();

    SharedPreferences sharePreference = SharedPreferencesUtil.getQuitTimeSharePreference(this);
    // How many times this question's screen has been destroyed, keyed by question number; playStem
    // uses it to decide whether to resume.
    quitTime = sharePreference.getInt(questionNo, 0);

    boolean haveDoneThisQuestion = dao.isHaveDoneThisQuestion(questionNo);
    dao.close();

    // Story id is the question number minus its last two characters; for a five-character number
    // it is the first three. changeItem compares it with the next question's to detect a story
    // change.
    thisStoryId = questionNo.substring(0, questionNo.length() - 2);

    // A question already answered in the database is skipped straight to the next one.
    if (haveDoneThisQuestion) {

      changeItem(questionCnt);

      return;
    }




    /*--------------------设置题干-----------------------*/

    int imgId = -1;

    List<Elements> elements = questionSpecs.getQuestion().getStem().getElements();

    // An Image element records its id and URL (the last image found becomes the default cover); an
    // Audio element sets the stem URL, the last one winning.
    for (Elements elements1 : elements) {
      switch (elements1.getType()) {
        case "Image":
          imgId = elements1.getResourceId();
          images.put(imgId, elements1.getDownloadUrl());
          break;
        case "Audio":
          audioUrl = elements1.getDownloadUrl();
          break;
      }
    }


    // Play points map a time in seconds to the image id to show from then on; the keys are sorted
    // so the earliest point's image becomes the first cover.
    playPoints = questionSpecs.getQuestion().getStem().getPlayPoints();
    if (playPoints != null && playPoints.size() > 0) {
      changeImageTimePoints = playPoints.keySet().toArray();
      Arrays.sort(changeImageTimePoints);
      imgId = playPoints.get(changeImageTimePoints[0]);
    }

    getImage(images.get(imgId));

    if (audioUrl != null) {


      if (!NetWorkUtil.isNetworkAvailable(this)) {
        IToast.showCenter(YukeChooseActivity.this, "网络连接已断开");
        return;
      }

      try {
        // Any earlier player is released before a new one is made, so a reload does not leave two
        // players holding audio.
        if (mMediaPlayer != null) {
          mMediaPlayer.release();
        }
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setDataSource(audioUrl);
        // Preparing is asynchronous; the listeners set right after still apply because the
        // prepared callback is delivered later on the main thread.
        mMediaPlayer.prepareAsync();
        mMediaPlayer.setOnErrorListener(new OnError());
        mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
          @Override
          public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // Buffering percent goes straight into the secondary progress, which matches the bar
            // only when its max is 100.
            seekBar.setSecondaryProgress(percent);
          }
        });
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
          @Override
          public void onPrepared(MediaPlayer mp) {
            // Audio ready counts as the fifth flag; the duration label is filled here because
            // getDuration is only valid after prepare.
            isStemLoaded = true;
            tv_duration.setText(CommonUtil.formatTime(mMediaPlayer.getDuration()));

            if (isCoverLoaded && isALoaded && isBLoaded && isCLoaded && isStemLoaded) {
              playStem();
            }
          }
        });
        mMediaPlayer.setOnCompletionListener(new OnAudioComplete());
      } catch (IOException e) {
        e.printStackTrace();
      }
    }



    /*--------------------设置选项-----------------------*/
    List<Options> options1 = questionSpecs.getQuestion().getOptions();
    selectNum = options1.size();
    // Sizes are set after layout, when the option frame's width is known.
    fl_select.post(new Runnable() {
      @Override
      public void run() {
        setViewSize(selectNum);
      }
    });

    // With two options the middle slot is hidden and the right slot is labelled "B"; option C's
    // flag is set now because no third image will load.
    tv_middle.setVisibility(selectNum == 2 ? View.GONE : View.VISIBLE);
    iv_middle.setVisibility(selectNum == 2 ? View.GONE : View.VISIBLE);
    tv_right.setText(selectNum == 2 ? "B" : "C");

    if (selectNum == 2) {
      isCLoaded = true;
    }

    answerResponsesList = questionSpecs.getQuestion().getAnswerResponses();

    if (options1 != null) {
      for (int i = 0; i < options1.size(); i++) {

        // Each option's index becomes a letter by adding 65 to it, so index 0 is "A" and index 2
        // is "C"; the last option marked "true" becomes the correct answer.
        if (options1.get(i).getCorrect().equals("true")) {
          currentSelection = String.valueOf((char) (i + 65));
        }

        switch (options1.get(i).getElement().getType()) {
          // Text options need nothing loaded, so all three option flags are set at once.
          case "Text":
            ll_IMG.setVisibility(View.GONE);
            ll_AB.setVisibility(View.VISIBLE);

            //当文本型时其实选项已经可以选择了
            isALoaded = true;
            isBLoaded = true;
            isCLoaded = true;

            break;
          case "Image":
            ll_IMG.setVisibility(View.VISIBLE);
            ll_AB.setVisibility(View.GONE);

            if (!NetWorkUtil.isNetworkAvailable(this)) {
              IToast.showCenter(YukeChooseActivity.this, "网络连接已断开");
              return;
            }

            final int index = i;
            // Image options load independently; the loop index is copied to a final so each
            // callback knows which slot it fills.
            ImageLoader.getInstance().loadImage(options1.get(i).getElement().getDownloadUrl(), options, new ImageLoadingListener() {
              @Override
              public void onLoadingStarted(String imageUri, View view) {

              }

              @Override
              public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // A failed image still marks its option loaded, so one missing picture does not
                // block the stem from playing.
                if (index == 0) {
                  isALoaded = true;
                } else if (index == 1) {
                  isBLoaded = true;
                } else {
                  isCLoaded = true;
                }
                if (isCoverLoaded && isALoaded && isBLoaded && isCLoaded && isStemLoaded) {
                  playStem();
                }
              }

              @Override
              public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (index == 0) {
                  iv_left.setImageBitmap(loadedImage);
                  isALoaded = true;

                  if (isCoverLoaded && isALoaded && isBLoaded && isCLoaded && isStemLoaded) {
                    playStem();
                  }


                } else if (index == 1) {

                  // Option index 1 is the second slot: the right image when there are only two
                  // options, the middle one otherwise.
                  if (selectNum == 2) {
                    iv_right.setImageBitmap(loadedImage);
                  } else {
                    iv_middle.setImageBitmap(loadedImage);
                  }
                  isBLoaded = true;

                  if (isCoverLoaded && isALoaded && isBLoaded && isCLoaded && isStemLoaded) {
                    playStem();
                  }


                } else {
                  iv_right.setImageBitmap(loadedImage);
                  isCLoaded = true;

                  if (isCoverLoaded && isALoaded && isBLoaded && isCLoaded && isStemLoaded) {
                    playStem();
                  }


                }
              }

              @Override
              public void onLoadingCancelled(String imageUri, View view) {

              }
            });
            break;

        }
      }
    }
  }



  /*--------------------设置选项大小-----------------------*/
  private void setViewSize(int num) {
    int width = fl_select.getWidth();
    int specW;
    if (num == 2) {
      specW = width * 3 / 10;
    } else {
      specW = width * 1 / 4;
    }
    iv_left.getLayoutParams().height = specW;
    iv_left.getLayoutParams().width = specW;
    iv_right.getLayoutParams().height = specW;
    iv_right.getLayoutParams().width = specW;
    tv_left.getLayoutParams().height = specW;
    tv_left.getLayoutParams().width = specW;
    tv_right.getLayoutParams().height = specW;
    tv_right.getLayoutParams().width = specW;

    // The middle slot is sized only for three options because it is hidden for two.
    if (num == 3) {
      iv_middle.getLayoutParams().height = specW;
      iv_middle.getLayoutParams().width = specW;
      tv_middle.getLayoutParams().height = specW;
      tv_middle.getLayoutParams().width = specW;
    }
  }

  /**
   * Records the student's choice, shows right/wrong feedback and plays the matching response clip;
   * its completion listener then moves to the next question.
   */
  private void select(String select) {

    if (!isDebug) {
      // Outside debug mode a choice is refused until the stem audio has completed, which
      // OnAudioComplete signals by setting isStemOver.
      if (!isStemOver) {
        IToast.showCenter(YukeChooseActivity.this, "题干尚未播放完成，不能选择答案");
        return;
      }
    } else {
      stopStem();
    }

    if (!NetWorkUtil.isNetworkAvailable(this)) {
      IToast.showCenter(YukeChooseActivity.this, "网络连接已断开");
      return;
    }

    // The play toggle is hidden because the stem can no longer be resumed once an answer is given.
    tv_toggle.setVisibility(View.INVISIBLE);


    // Slot letter to option letter: L is A, M is B, and R is B when there are two options and C
    // otherwise; with three options, tapping R gives "C".
    String realSelect = select.equals("L") ? "A" : (select.equals("M") || selectNum == 2) ? "B" : "C";
    Answers answers = new Answers();
    answers.setQuestionId("" + questionSpecs.getQuestionId());
    String questionNo = questionSpecs.getQuestionNo();
    answers.setQuestionNo(questionNo);
    answers.setStoryNo(questionNo.substring(0, questionNo.length() - 2));
    boolean isCorrect = realSelect.equals(currentSelection);
    answers.setCorrect(isCorrect ? "true" : "false");
    if (thisStoryAnswers == null) {
      thisStoryAnswers = new ArrayList<Answers>();

    }
    HomeworkDBDao homeworkDBDao = new HomeworkDBDao(this);
    // The database copy keeps the story number so the full homework submission can include it.
    homeworkDBDao.saveAnswer(answers);
    homeworkDBDao.close();


    // The story number is cleared before the answer joins the per-story list, which
    // uploadStoryResult sends with the story number set once on the request.
    answers.setStoryNo(null);
    thisStoryAnswers.add(answers);
    // Writing the list back into the intent lets the next question's screen, started with this
    // same intent, continue the story's answers.
    intent.putParcelableArrayListExtra("thisStoryAnswers", thisStoryAnswers);


    iv_gif.setBackgroundResource(isCorrect ? R.drawable.correct : R.drawable.wrong2);

    // The cover goes back to the first play point's image while the response plays.
    if (playPoints != null && playPoints.size() > 0) {
      Integer imgId = playPoints.get(changeImageTimePoints[0]);
      getImage(images.get(imgId));

    }

    for (AnswerResponses answerResponses : answerResponsesList) {
      // Picks the response whose correct flag matches the result, so a right answer plays the
      // "true" response and a wrong one the other.
      if (isCorrect == answerResponses.getCorrect().equals("true")) {
        fl_select.setVisibility(View.GONE);
        iv_gif.setVisibility(View.VISIBLE);

        String url = answerResponses.getResponse().getDownloadUrl();

        if (mMediaPlayer != null) {
          mMediaPlayer.release();
        }
        try {
          mMediaPlayer = new MediaPlayer();
          mMediaPlayer.setDataSource(url);
          // Prepared synchronously, so playback starts right after; the completion listener
          // advances the question.
          mMediaPlayer.prepare();
          mMediaPlayer.setOnPreparedListener(new OnResponsePrepared());
          mMediaPlayer.setOnCompletionListener(new OnResponseComplete());

          mMediaPlayer.setVolume(volume, volume);
          mMediaPlayer.start();
          isAnswerPlaying = true;


        } catch (IOException e) {
          // If the response cannot be loaded, the question is still advanced so the student is not
          // stuck.
          e.printStackTrace();
          changeItem(questionCnt);
        }
      }
    }

  }

  /**
   * Advances to the next question once the response clip has finished.
   */
  class OnResponseComplete implements MediaPlayer.OnCompletionListener {

    @Override
    public void onCompletion(MediaPlayer mp) {
      changeItem(questionCnt);
    }
  }

  class OnResponsePrepared implements MediaPlayer.OnPreparedListener {

    @Override
    public void onPrepared(MediaPlayer mp) {
      if (mMediaPlayer != null) {
        mMediaPlayer.start();
      }
    }
  }


  /*--------------------获取图片-----------------------*/
  private void getImage(final String downUrl) {

    if (!NetWorkUtil.isNetworkAvailable(this)) {
      IToast.showCenter(YukeChooseActivity.this, "网络连接已断开");
      return;
    }

    // An empty URL, for example when no image id is mapped, leaves the current cover and the cover
    // flag unchanged.
    if (TextUtils.isEmpty(downUrl)) {
      return;
    }

    if (downUrl.endsWith("gif")) {

      RequestParams params1 = new RequestParams(downUrl);
      params1.setAutoResume(false);
      // The file name keeps the leading slash from lastIndexOf, so the path joins with a double
      // slash, which the file system treats as one.
      String fileName = downUrl.substring(downUrl.lastIndexOf("/"));
      String name = Constant.baseChaheDir + Constant.cacheFilePath + "/" + fileName;

      params1.setSaveFilePath(name);

      x.http().post(params1, new org.xutils.common.Callback.CommonCallback<File>() {
        @Override
        public void onSuccess(File result) {

          // The downloaded GIF file is kept so changeItem and onDestroy can delete it.
          gifCache = result;


          try {
            GifDrawable gifDrawable = new GifDrawable(result);
            iv_cover.setImageBitmap(null);
            iv_cover.setBackgroundDrawable(gifDrawable);


            // Only the first cover load counts toward starting playback; later image swaps during
            // playback skip the readiness check.
            if (!isCoverLoaded) {
              isCoverLoaded = true;


              if (isCoverLoaded && isALoaded && isBLoaded && isCLoaded && isStemLoaded) {
                playStem();
              }
            }

          } catch (IOException e) {
            e.printStackTrace();
          }


        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
          // A failed download still marks the cover loaded so playback is not blocked.
          if (!isCoverLoaded) {
            isCoverLoaded = true;
            if (isCoverLoaded && isALoaded && isBLoaded && isCLoaded && isStemLoaded) {
              playStem();
            }
          }
        }

        @Override
        public void onCancelled(CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }
      });

    } else {

      ImageLoader.getInstance().loadImage(downUrl, options, new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
          isCoverLoaded = true;
          if (isCoverLoaded && isALoaded && isBLoaded && isCLoaded && isStemLoaded) {
            playStem();
          }
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

          isCoverLoaded = true;

          BitmapDrawable bitmapDrawable = new BitmapDrawable(loadedImage);

          iv_cover.setBackgroundDrawable(bitmapDrawable);

          if (isCoverLoaded && isALoaded && isBLoaded && isCLoaded && isStemLoaded) {
            playStem();
          }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
      });
    }

  }

  /**
   * Runs on the Timer thread, so it only posts a message and lets the handler touch views on the
   * main thread; nothing is posted unless the stem is playing.
   */
  class MyTimerTask extends TimerTask {

    @Override
    public void run() {

      if (mMediaPlayer != null && seekBar != null) {
        if (!isStemPlaying) {
          return;
        }
        YukeChooseActivity.this.mHandler.sendEmptyMessage(0);
      }
    }
  }


  /*--------------------开始播放-----------------------*/

  private void playStem() {

    if (isStemPlaying || isAnswerPlaying) {
      return;
    }

    new Timer().schedule(new TimerTask() {
          @Override
          public void run() {


            // The delayed task re-checks the player because it may have been released or already
            // started in the meantime.
            if (mMediaPlayer == null) {
              return;
            }
            try {
              if (mMediaPlayer.isPlaying()) {
                return;
              }
            } catch (Exception e) {

            }

            progressDialog.dismiss();


            mMediaPlayer.setVolume(volume, volume);

            mMediaPlayer.start();

            // Any earlier progress timer is cancelled before a new one starts, so only one feeds
            // the handler.
            if (mTimer != null) {
              mTimer.cancel();
            }


            mTimer = new Timer();
            mTimer.schedule(new MyTimerTask(), 0, 1000);

            isStemPlaying = true;

            // Message 133 sets the toggle to "暂停" on the main thread, since this task runs on a
            // timer thread.
            mHandler.sendEmptyMessage(133);

            // Up to three earlier exits restart the stem from the beginning; after that it resumes
            // 3 seconds before the position saved for this audio URL, so a saved 10000 ms resumes
            // at 7000 ms and 2000 ms resumes at 0.
            if (quitTime <= 3) {
              Log.i("quitTime:", quitTime + "");
              mMediaPlayer.seekTo(0);
            } else {
              Log.i("quitTime:", quitTime + "");
              RecordDao dao = new RecordDao(YukeChooseActivity.this);
              int position = dao.query(audioUrl);
              position -= 3000;
              mMediaPlayer.seekTo(position < 0 ? 0 : position);
              dao.close();
            }

          }
        },
        1000);
  }

  /**
   * Stops stem playback and its progress timer; the flag is checked again inside the class-wide
   * lock so two callers cannot both stop it.
   */
  private void stopStem() {

    if (isStemPlaying) {
      synchronized (YukeChooseActivity.class) {
        if (isStemPlaying) {

          if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
          }

          mMediaPlayer.stop();
        }
      }
    }

  }

  /**
   * Starts this screen for one question, passing the story's answers so far, the question index,
   * the total and the homework id in the intent.
   */
  public static void newInstance(Activity context, ArrayList<Answers> thisStoryAnswers, int questionCnt, int totalQuestionNumber, int homeworkId, int redoTime) {

    Intent intent = new Intent(context, YukeChooseActivity.class);
    intent.putParcelableArrayListExtra("thisStoryAnswers", thisStoryAnswers);
    intent.putExtra("questionCnt", questionCnt);
    intent.putExtra("totalQuestionNumber", totalQuestionNumber);
    intent.putExtra("homeworkId", homeworkId);
    intent.putExtra("redoTime", redoTime);


    context.startActivity(intent);
    context.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The back key opens the exit-test dialog and super is not called, so back alone does not
    // close the screen.
    if (keyCode == KeyEvent.KEYCODE_BACK) {

      DialogUtil.exitTest(this);


      return false;
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Shows a media error dialog with the error codes; returning true marks the error handled, so
   * MediaPlayer does not also call the completion listener.
   */
  class OnError implements MediaPlayer.OnErrorListener {
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

      Log.i("Error", "Media error:" + what + ":" + extra);
      try {
        DialogUtil.exitTest4MediaError(YukeChooseActivity.this, what, extra);
      } catch (Exception e) {
        e.printStackTrace();
      }

      return true;
    }
  }

  /**
   * 切换下一题
   *
   * @param cnt
   */

  private void changeItem(int cnt) {


    // The GIF cache file is removed first so it is cleared even when no navigation follows.
    if (gifCache != null) {
      gifCache.delete();
      gifCache = null;
    }


    // If the activity manager no longer tracks this screen, it is already leaving and nothing more
    // is started.
    if (!MyActivityManager.getInstance().has(YukeChooseActivity.this)) {
      return;
    }

    // With no stories loaded, the student is sent straight to the homework record page.
    if (stories == null) {
      CommonUtil.clearImageCache();
      intent.setClass(YukeChooseActivity.this, YukeHomeworkRecord.class);
      intent.putExtra("showButton", true);
      startActivity(intent);
      overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
      MyActivityManager.getInstance().popOneActivity(this, false);
      return;
    }

    if (totalQuestionNumber <= 0) {
      DialogUtil.oneButtonNotice(YukeChooseActivity.this, "出现未知错误，请退出本页面，重新进入");
      MyActivityManager.getInstance().popOneActivity(this, true);
      return;
    }

    // Not the last question: the next question's story id decides whether to stay in this story or
    // upload it.
    if (cnt < totalQuestionNumber - 1) {
      String questionNo = stories.get(cnt + 1).getQuestionNo();
      String nextStoryId = questionNo.substring(0, questionNo.length() - 2);

      if (TextUtils.isEmpty(nextStoryId) || TextUtils.isEmpty(thisStoryId)) {

        DialogUtil.oneButtonNotice(YukeChooseActivity.this, "出现未知错误，请退出本页面，重新进入");
        MyActivityManager.getInstance().popOneActivity(this, true);

        return;
      }

      // Same story: the stored progress index moves on and this screen is restarted with
      // questionCnt + 1 through the reused intent, which already holds the updated answer list.
      if (nextStoryId.equals(thisStoryId)) {

        HomeworkDBDao dao = new HomeworkDBDao(this);
        dao.updateHomeworkCnt(cnt + 1);
        dao.close();

        intent.setClass(this, YukeChooseActivity.class);

        intent.putExtra("type", "videoStory");
        intent.putExtra("totalQuestionNumber", totalQuestionNumber);
        intent.putExtra("questionCnt", cnt + 1);
        intent.putExtra("homeworkId", homeworkId);
        startActivity(intent);

        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        MyActivityManager.getInstance().popOneActivity(this, false);


        return;
      } else {


        // Story changed: its answers are uploaded, and the result dialog's confirm moves to the
        // next story.
        uploadStoryResult(cnt, false);

        return;
      }

    }

    // Last question: the intent is pointed at the record page and the final story is uploaded with
    // isEnd set.
    intent.setClass(this, YukeHomeworkRecord.class);
    intent.putExtra("showButton", true);
    CommonUtil.clearImageCache();

    uploadStoryResult(cnt, true);

  }

  /**
   * Uploads the answers of the current story as a mid-homework result; index is the zero-based
   * position of the last answered question.
   */
  private void uploadStoryResult(final int index, boolean isEnd) {

    Homework homework = new Homework();

    String questionNo = questionSpecs.getQuestionNo();
    String storyNo = questionNo.substring(0, questionNo.length() - 2);
    homework.setStoryNo(storyNo);
    homework.setHomeworkId(String.valueOf(homeworkId));

    homework.setAnswers(thisStoryAnswers);

    RequestParams params = new RequestParams(HttpUtil.MID_SUBMIT_HOMEWORK_V2);
    // The JSON body carries the login user id and token from preferences, the device id, the OS
    // type and the story result.
    Map<String, Object> map = new HashMap<>();
    String userId = SharedPreferencesUtil.getLoginPreference(this).getString("userId", "");
    String token = SharedPreferencesUtil.getLoginPreference(this).getString("token", "");
    map.put("userId", userId);
    map.put("token", token);
    map.put("clientId", Constant.deviceId);
    map.put("osType", "Android");
    map.put("midHomeworkResult", homework);
    params.setBodyContent(JSON.toJSONString(map));

    x.http().post(params, new MyCommonCallback(this) {
      @Override
      public void onSuccess(String result) {

        Log.i("result", result);
        MidResult midResult = JSON.parseObject(result, MidResult.class);

        Header header = midResult.getHeader();

        // Status 0 is success; any other status is handed to dealStatusCode with the server's
        // detail text.
        if (header.getStatus() == 0) {

          MidResultBody body = midResult.getBody();

          body.getGoldBeansReward();

          HomeworkDBDao dao = new HomeworkDBDao(YukeChooseActivity.this);
          // Saving index + 1 records where to start if the homework is reopened, and the returned
          // report is kept locally.
          dao.updateHomeworkCnt(index + 1);
          dao.updateStoryBeginIndex(index + 1);
          dao.insertReport(body);
          dao.close();
          // A positive gold bean reward shows the animated dialog, otherwise the plain one; both
          // carry the right and wrong counts and confirm through mListener.
          if (body.getGoldBeansReward() > 0) {
            DialogUtil.yuekeAnim(YukeChooseActivity.this, body.getGoldBeansReward(), body.getRightNum(), body.getWrongNum(), mListener);
          } else {
            DialogUtil.yuekeDialog(YukeChooseActivity.this, body.getGoldBeansReward(), body.getRightNum(), body.getWrongNum(), mListener);
          }


        } else {

          CommonUtil.dealStatusCode(YukeChooseActivity.this, header.getStatus(), header.getDetail());
        }
      }

      @Override
      public void onFinished() {

      }
    });

  }

  /**
   * Marks the stem finished, which unlocks select, fills the progress bar and time label, and
   * hides the play toggle through message 233.
   */
  class OnAudioComplete implements MediaPlayer.OnCompletionListener {

    @Override
    public void onCompletion(MediaPlayer mp) {
      CharSequence text = tv_duration.getText();
      seekBar.setProgress(seekBar.getMax());
      tv_current.setText(text);

      isStemOver = true;
      mHandler.sendEmptyMessage(233);


      if (mTimer != null) {
        mTimer.cancel();
        mTimer = null;
      }

    }
  }

  /**
   * Holds the activity through a weak reference so queued timer messages do not keep a destroyed
   * activity in memory; it is created in onCreate, so it runs on the main thread.
   */
  static class MyHandler extends Handler {
    private WeakReference<YukeChooseActivity> mReference;

    MyHandler(YukeChooseActivity activity) {
      mReference = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      YukeChooseActivity activity = mReference.get();
      if (activity == null) {
        return;
      }
      switch (msg.what) {
        // Message 0 from the timer (and any other unlisted code) refreshes progress and may swap
        // the cover image.
        default:
          if (activity.mMediaPlayer != null) {
            try {
              int position = activity.mMediaPlayer.getCurrentPosition();
              int duration = activity.mMediaPlayer.getDuration();


              // Durations below 0 or above 3,000,000 ms (50 minutes) are treated as not yet known
              // and skip the update.
              if (duration < 0 || duration > 3 * 1000 * 1000) {
                return;
              }


              // Scales the position to the bar range in int arithmetic: max 100, position 30000
              // ms, duration 120000 ms gives 25.
              long pos = activity.seekBar.getMax() * position / duration;

              Log.i("position:", position + "");

              activity.seekBar.setProgress((int) pos);

              activity.tv_current.setText(CommonUtil.formatTime(activity.mMediaPlayer.getCurrentPosition()));

              //切换图片
              int imgId = activity.getImgId(position);

              if (imgId == -1) {
                return;
              }

              // The cover is reloaded only when the play point's image differs from the one last
              // shown.
              if (activity.currentImg == imgId) {
                return;
              }
              activity.currentImg = imgId;
              activity.getImage(activity.images.get(imgId));


            } catch (Exception e) {

              Log.i("Error", "又崩溃了");
            }
          }
          break;
        case 233:
          activity.tv_toggle.setVisibility(View.INVISIBLE);
          break;
        case 133:
          activity.tv_toggle.setText("暂停");
          break;
      }
    }
  }

  /**
   * Returns the image id of a play point falling in the next second of audio, or -1 when none
   * does.
   */
  private int getImgId(int position) {
    if (changeImageTimePoints != null) {
      for (Object changeImageTimePoint : changeImageTimePoints) {
        Double time = Double.valueOf(changeImageTimePoint.toString());

        // Keys are seconds and the position is milliseconds; a point at 12.5 s matches at position
        // 12000 (res 500) but not at 13000 (res -500).
        double res = time * 1000 - position;
        if (res >= 0 && res < 1000) {
          Integer imgId = playPoints.get(changeImageTimePoint);
          return imgId;
        }

      }
    }

    return -1;
  }

  /**
   * Saves the stem position for later resume, frees the player, receiver, GIF and cache file, then
   * counts this exit for the question.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (mMediaPlayer != null) {
      if (mMediaPlayer.isPlaying()) {
        // Only a playing player's position is saved, keyed by its audio URL, which playStem reads
        // back on a later visit.
        int currentPosition = mMediaPlayer.getCurrentPosition();
        RecordDao dao = new RecordDao(this);
        dao.insert(audioUrl, currentPosition);
        dao.close();
      }
      mMediaPlayer.release();
      mMediaPlayer = null;
    }
    seekBar.setOnSeekBarChangeListener(null);
    seekBar = null;
    unregisterReceiver(networkStateReceiver);
    Drawable drawable = iv_cover.getDrawable();
    if (drawable != null && drawable instanceof GifDrawable) {
      GifDrawable gifDrawable = (GifDrawable) drawable;
      gifDrawable.recycle();
    }

    if (gifCache != null) {
      gifCache.delete();
      gifCache = null;

    }

    // Incremented on every destroy, including leaving for the next question; once it passes 3,
    // playStem resumes from the saved position.
    quitTime++;
    SharedPreferencesUtil.getQuitTimeSharePreference(this).edit().putInt(questionNo, quitTime).commit();


  }

  /**
   * 完成作业
   */
  private void completeHomework() {

    Homework homework = new Homework();
    homework.setHomeworkId(String.valueOf(getIntent().getIntExtra("homeworkId", 0)));

    homework.setAnswers(answerses);

    homework.setHomeworkType("oral");
    homework.setStoryNoList(selectStories);

    Map<String, Object> map = new HashMap<>();
    String userId = SharedPreferencesUtil.getLoginPreference(this).getString("userId", "");
    String token = SharedPreferencesUtil.getLoginPreference(this).getString("token", "");
    map.put("userId", userId);
    map.put("token", token);
    map.put("clientId", Constant.deviceId);
    map.put("osType", "Android");
    map.put("homeworkResult", homework);

    RequestParams params = new RequestParams(HttpUtil.SUBMIT_HOMEWORK_V2);
    params.setBodyContent(JSON.toJSONString(map));


    x.http().post(params, new MyCommonCallback(getApplicationContext()) {
      @Override
      public void onSuccess(String result) {
        Log.i("onSuccess", result);

        Result result1 = JSON.parseObject(result, Result.class);
        Header header = result1.getHeader();

        // On success the local homework is deleted and the record page opens with the server
        // result, replacing this screen.
        if (header.getStatus() == 0) {
          HomeworkDBDao dao = new HomeworkDBDao(YukeChooseActivity.this);
          dao.deleteHomework();
          dao.close();
          intent.setClass(YukeChooseActivity.this, YukeHomeworkRecord.class);
          intent.putExtra("homeworkId", homeworkId);
          intent.putExtra("showButton", true);
          intent.putExtra("result", result1);

          CommonUtil.clearImageCache();

          startActivity(intent);
          overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
          MyActivityManager.getInstance().popOneActivity(YukeChooseActivity.this, false);
        } else {

          CommonUtil.dealStatusCode(YukeChooseActivity.this, header.getStatus(), header.getDetail());
        }

      }

      @Override
      public void onFinished() {
        Log.i("onFinished", "onFinished");
      }
    });
  }
}
