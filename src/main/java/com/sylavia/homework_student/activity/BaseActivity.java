package com.sylavia.homework_student.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;

import cn.jpush.android.api.JPushInterface;

import com.sylavia.homework_student.activity.kuoread.KuoStoryCollectActivity;
import com.sylavia.homework_student.activity.kuoread.KuokeStoryHomePageActivity;
import com.sylavia.homework_student.activity.kuoread.NewKuoChooseActivity;
import com.sylavia.homework_student.activity.selfread.SelfReadScoreActivity;
import com.sylavia.homework_student.activity.selfread.StartSelfReadingActivity;
import com.sylavia.homework_student.activity.voiceke.NewVoiceChooseCGActivity;
import com.sylavia.homework_student.activity.voiceke.StoryCollectActivity;
import com.sylavia.homework_student.activity.voiceke.VoicekeStoryHomePageActivity;
import com.sylavia.homework_student.activity.yuke.NewYukeChooseCGActivity;
import com.sylavia.homework_student.activity.yuke.YukeStoryHomePageActivity;
import com.sylavia.homework_student.db.KuoQuestionDao;
import com.sylavia.homework_student.db.KuoStoryDao;
import com.sylavia.homework_student.db.KuoTestDao;
import com.sylavia.homework_student.db.SelfReadQuestionDao;
import com.sylavia.homework_student.db.SelfReadTestDao;
import com.sylavia.homework_student.db.VoiceQuestionDao;
import com.sylavia.homework_student.db.VoiceStoryDao;
import com.sylavia.homework_student.db.VoiceTestDao;
import com.sylavia.homework_student.db.ZaiXianQuestionDao;
import com.sylavia.homework_student.db.ZaiXianQuestionImgDao;
import com.sylavia.homework_student.db.ZaiXianQuestionOptionDao;
import com.sylavia.homework_student.db.ZaiXianStoryDao;
import com.sylavia.homework_student.db.ZaiXianTestDao;
import com.sylavia.homework_student.global.Constant;
import com.sylavia.homework_student.model.ZaixianQuestioninfo;
import com.sylavia.homework_student.model.Zaixiantest_info;
import com.sylavia.homework_student.model.kuoDB.kuoreadquestion_info;
import com.sylavia.homework_student.model.kuoDB.kuostory_info;
import com.sylavia.homework_student.model.selfread.selfreadquestion_info;
import com.sylavia.homework_student.model.voiceDB.voicequestion_info;
import com.sylavia.homework_student.model.voiceDB.voicestory_info;
import com.sylavia.homework_student.utils.DialogUtil;
import com.sylavia.homework_student.utils.IToast;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.ScreenUtil;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.utils.Utils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * The annotation processor generates BaseActivityPermissionsDispatcher from this class. That class
 * wires the WRITE_SETTINGS request to the four annotated methods below.
 */
@RuntimePermissions
public class BaseActivity extends AppCompatActivity {
    /**
     * When true, onDestroy sends the user to the home screen and ends the process. When false,
     * onDestroy only removes this activity from MyActivityManager.
     */
    public boolean finishApp = false;
    /**
     * Written only by DeleteAllZaixianfiles, which stores the zaixian question rows read just
     * before deletion. Whether it is empty decides whether the zaixian tables are cleared.
     */
    private ArrayList<ZaixianQuestioninfo> list;
    /**
     * Serial number of the saved zaixian question, found in CheckZaixianProgressStep. If that
     * lookup throws, the value left by an earlier call (0 on a fresh instance) is used instead.
     */
    private int serialNum;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager tracks live activities; onDestroy and the back-key handler later pop this
        // instance from it.
        MyActivityManager.getInstance().pushOneActivity(this);
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the stored brightness every time a screen returns to the foreground, so each
        // activity shows the saved level.
        setScreenBrightness();
        // JPushInterface needs matching onResume/onPause calls. This one is paired with the
        // onPause call below.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    /**
     * Returns true if any running process has foreground importance and the same name as this
     * package. It returns false when the process list is empty or no entry matches.
     */
    private boolean isTopActivity() {
        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses.size() == 0) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            //说明运行的是前台进程 ，同时包名要一致，以防有的app会有多个进程
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcess.processName.equals(getPackageName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // On the finishApp path, the home intent is started first, because System.exit(0) ends the
        // process and nothing after it runs.
        if (finishApp) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(home);
            System.exit(0);
        } else {
            // The has() check avoids popping an activity that was already removed, for example by
            // onKeyDown. The false flag here differs from the true passed on the back key.
            if (MyActivityManager.getInstance().has(this)) {
                MyActivityManager.getInstance().popOneActivity(this, false);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handed to MyActivityManager with flag true. super is not called for this key, so
        // the framework's own back handling does not start here; closing the screen is left to
        // popOneActivity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MyActivityManager.getInstance().popOneActivity(this, true);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Called by the generated dispatcher only after WRITE_SETTINGS is granted. It opens the
     * brightness dialog from DialogUtil.
     */
    @NeedsPermission(Manifest.permission.WRITE_SETTINGS)
    public void needsWriteSettingsPermission() {
        DialogUtil.setScreenBrightness(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // WRITE_SETTINGS is granted on a system settings screen, so the outcome comes back through
        // onActivityResult. Without this forwarding, needsWriteSettingsPermission would not run
        // after the user grants access there.
        BaseActivityPermissionsDispatcher.onActivityResult(this, requestCode);
    }

    /**
     * Rationale dialog. proceed() continues the permission request; cancel() ends it, and the
     * dispatcher then reports a denial.
     */
    @OnShowRationale(Manifest.permission.WRITE_SETTINGS)
    public void whyNeedsWriteSettingsPermission(PermissionRequest request) {
        new AlertDialog.Builder(this)
                .setMessage("LILY学生需要修改系统设置权限来调整亮度").
                setPositiveButton("允许", (dialog, which) -> {
                    request.proceed();
                })
                .setNegativeButton("拒绝", (dialog, which) -> {
                    request.cancel();
                })
                .show();
    }

    /**
     * Shown when the request is refused. The dialog only informs the user, and the button tap is
     * reported through SensorsDataAutoTrackHelper.trackDialog.
     */
    @OnPermissionDenied(Manifest.permission.WRITE_SETTINGS)
    public void denyWriteSettingsPermission() {
        new AlertDialog.Builder(this)
                .setMessage("LILY学生需要修改系统设置权限来调整亮度，请到设置界面开启权限")
                .setPositiveButton("我知道了", (dialog, which) -> {
                    dialog.dismiss();
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                })
                .show();
    }

    /**
     * Shown when the system will no longer prompt. The text matches the denial dialog, so the user
     * has to change the setting in system settings.
     */
    @OnNeverAskAgain(Manifest.permission.WRITE_SETTINGS)
    public void neverAskWriteSettingsPermission() {
        new AlertDialog.Builder(this)
                .setMessage("LILY学生需要修改系统设置权限来调整亮度，请到设置界面开启权限")
                .setPositiveButton("我知道了", (dialog, which) -> {
                    dialog.dismiss();
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                })
                .show();
    }

    /**
     * Resumes a zaixian exercise from its progress preferences. With no saved question_Id (default
     * 0), it opens the story home page with question 0. With GoldactionStatus 0, it advances to
     * the question whose serial number is one past the saved one. With status 1, it reopens the
     * story home page at the saved question. Any other status is only logged.
     */
    public void CheckZaixianProgressStep(int sectionId, int unitId) {
        String storyNo = SharedPreferencesUtil.getZaixianProgressPreference(this).getString("storyNo", "");
        String storyStatus = SharedPreferencesUtil.getZaixianProgressPreference(this).getString("Story_status0", "");
        int questionId = SharedPreferencesUtil.getZaixianProgressPreference(this).getInt("question_Id", 0);
        int answerTime = SharedPreferencesUtil.getZaixianProgressPreference(this).getInt("answerTime", 0);
        String questionNo = SharedPreferencesUtil.getZaixianProgressPreference(this).getString("questionNo", "");
        int finish = SharedPreferencesUtil.getZaixianProgressPreference(this).getInt("finish", 0);
        int goldStatus = SharedPreferencesUtil.getZaixianProgressPreference(this).getInt("GoldactionStatus", -1);
        // question_Id is read with default 0, so 0 here means no question has been saved yet.
        if (questionId == 0) {
            YukeStoryHomePageActivity.newInstance1(this, sectionId, storyStatus, unitId, 0);
        } else {
            // GoldactionStatus defaults to -1, so a missing key falls through to the log branch.
            if (goldStatus == 0) {
                ZaiXianQuestionDao questiondao = new ZaiXianQuestionDao();
                try {
                    // The DAO takes the question id as a string. get(0) throws on an empty result,
                    // which the catch absorbs, leaving serialNum unchanged.
                    List<ZaixianQuestioninfo> questionList = questiondao.queryQuestionsByQUestionid("" + questionId);
                    int latestPosition = questionList.get(0).getSerialNum();
                    this.serialNum = latestPosition;
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // Looks up the question one serial number further on. For example, a saved
                // question_Id of 57 with serial number 4 looks up serial number 5, and that
                // question's id replaces questionId. If this lookup fails, questionId keeps the
                // saved value 57, but serial 5 is still passed on.
                ZaiXianQuestionDao querynextQuestiondao = new ZaiXianQuestionDao();
                try {
                    List<ZaixianQuestioninfo> listnext = querynextQuestiondao.queryQuestionsByserialNum(serialNum + 1);
                    int na = listnext.get(0).getQuestionId();
                    questionId = na;
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // The choose screen receives the advanced question id and serialNum + 1, whether
                // or not both lookups succeeded.
                NewYukeChooseCGActivity.newInstance(this, sectionId, unitId, questionId, serialNum + 1);
            } else if (goldStatus == 1) {
                // Writes back the Story_status0 just read and zeroes answerTime and finish, so the
                // reopened story page starts the saved question with no elapsed time.
                SharedPreferencesUtil.putZaixianProgressPreference(this, "Story_status0", storyStatus).commit();
                SharedPreferencesUtil.putZaixianProgressPreference(this, "answerTime", 0).commit();
                SharedPreferencesUtil.putZaixianProgressPreference(this, "finish", 0).commit();
                YukeStoryHomePageActivity.newInstance1(this, sectionId, storyStatus, unitId, questionId);

            } else {
                Log.i("GoldStatus", "CheckZaixianProgressStep: ======GoldStatus值不为012");
            }
        }
    }

    /**
     * Clears all cached zaixian data and its progress preferences when no zaixian test row exists
     * for this section and unit. Null and empty results are treated the same. The DAO is closed
     * after the try, whether or not the query threw.
     */
    public void CheckZaiXian(int SectionId, int unitId) {
        ZaiXianTestDao Testdao = new ZaiXianTestDao();
        try {
            ArrayList<Zaixiantest_info> list = Testdao.queryTestsBySections("" + SectionId, "" + unitId);
            if (list == null || list.size() == 0) {
                DeleteAllZaixianfiles();
                SharedPreferencesUtil.ClearZaixianProgressPreference(this).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        Testdao.close();
    }

    /**
     * Resumes a voice exercise. With no saved questionId, it opens the story home page. Status 0
     * recomputes the current question and routes to the story page, the collection page or the
     * choose screen. Status 1 goes straight to the collection page. Status 2 moves to the story
     * with the next serial number and resets the per-story counters.
     */
    public void CheckProgressStep(int SectionId, int unitId) {
        String storyNo = SharedPreferencesUtil.getVoiceProgressPreference(this).getString("storyNo", "");

        int questionId = SharedPreferencesUtil.getVoiceProgressPreference(this).getInt("questionId", 0);

        int answerTime = SharedPreferencesUtil.getVoiceProgressPreference(this).getInt("answerTime", 0);

        String questionNo = SharedPreferencesUtil.getVoiceProgressPreference(this).getString("questionNo", "");

        int finish = SharedPreferencesUtil.getVoiceProgressPreference(this).getInt("finish", 0);

        int score = SharedPreferencesUtil.getVoiceProgressPreference(this).getInt("score", 0);

        int goldStatus = SharedPreferencesUtil.getVoiceProgressPreference(this).getInt("GoldactionStatus", -1);
        if (questionId == 0) {
            // questionId defaults to 0 when nothing is saved, so a cleared preference file lands
            // here.
            VoicekeStoryHomePageActivity.newInstance1(this, SectionId, storyNo, unitId);
        } else {
            if (goldStatus == 0) {
                VoiceQuestionDao questiondao = new VoiceQuestionDao();
                voicequestion_info minquestion = null;
                voicequestion_info questionDetail = null;
                int minqueid = 0;
                boolean nextquestion = false;
                try {
                    // Loads every question of the saved story. Collections.min uses
                    // VoiceQuestionComparator to pick the story's first question, and throws
                    // NoSuchElementException on an empty list. That exception is caught and leaves
                    // minquestion null.
                    ArrayList<voicequestion_info> questionlist = questiondao.queryQuestionsByStory(storyNo);
                    minquestion = Collections.min(questionlist, new Utils.VoiceQuestionComparator());
                    minqueid = minquestion.getQuestionId();
                    // Finds the saved question by story and question number. An empty result makes
                    // get(0) throw, so questionDetail stays null and the toast below reports the
                    // failure.
                    questionDetail = questiondao.queryQuestionsByDetail(storyNo, questionNo).get(0);
                    // A finished question that is not the last one advances to position + 1. That
                    // question is saved with its own answer time, score 0 and finish reset to 0.
                    if (finish == 1 && questionDetail.getIslastone() != 1) {
                        int nextPosition = questionDetail.getPosition() + 1;
                        // stays null if the next question can't be loaded
                        questionDetail = null;
                        questionDetail = questiondao.queryQuestionsByPosition(nextPosition);
                        // The stored GoldactionStatus is re-read and written back unchanged. Only
                        // the question fields, position and score change.
                        PutVoiceSp(questionDetail.getStoryNo(), questionDetail.getQuestionId(), questionDetail.getAnswerTime(), questionDetail.getQuestionNo(), SharedPreferencesUtil.getVoiceProgressPreference(this).getInt("GoldactionStatus", -1), questionDetail.getPosition(), 0);
                        SharedPreferencesUtil.putVoiceProgressPreference(this, "finish", 0).commit();
                    } else {
                        // A finished last question leaves the preferences untouched and only marks
                        // the story for the collection page.
                        if (finish == 1 && questionDetail.getIslastone() == 1) {
                            nextquestion = true;
                        } else {
                            // An unfinished question is rewritten with the saved answerTime and
                            // score, and finish is cleared.
                            PutVoiceSp(questionDetail.getStoryNo(), questionDetail.getQuestionId(), answerTime, questionDetail.getQuestionNo(), SharedPreferencesUtil.getVoiceProgressPreference(this).getInt("GoldactionStatus", -1), questionDetail.getPosition(), score);
                            SharedPreferencesUtil.putVoiceProgressPreference(this, "finish", 0).commit();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    IToast.showCenter(this, e.getMessage());
                }
                // The DAO is closed after the try, so it is released whether or not a lookup
                // threw.
                questiondao.close();
                // Routing uses answerTime and questionId as read at entry, not the values just
                // written. For example, a saved questionId equal to the first question's id with
                // answerTime 0 opens the story home page, even if the advance branch has already
                // stored the next question.
                if (minquestion == null || questionDetail == null) {
                    IToast.showCenter(this, "获取进度信息失败");
                } else if (answerTime == 0 && minqueid == questionId) {
                    VoicekeStoryHomePageActivity.newInstance1(this, SectionId, minquestion.getStoryNo(), unitId);
                } else {
                    if (nextquestion) {
                        StoryCollectActivity.newInstance1(this, SectionId, storyNo, unitId, 0);
                    } else {
                        NewVoiceChooseCGActivity.newInstance(this, SectionId, unitId);
                    }
                }

            } else if (goldStatus == 1) {
                // Status 1 opens the collection page for the saved story without touching the
                // preferences.
                StoryCollectActivity.newInstance1(this, SectionId, storyNo, unitId, 0);
            } else if (goldStatus == 2) {
                // Status 2 finds the story whose serial number is one higher, for example serial 3
                // leads to serial 4. Its storyNo becomes the saved story.
                VoiceStoryDao storydao = new VoiceStoryDao();
                String nextStoryNo = null;
                try {
                    voicestory_info storyDetail = storydao.queryStorysByStoryNo(storyNo).get(0);
                    int serialnum = storyDetail.getSerialnum();
                    serialnum++;//下一个story 的序列号
                    voicestory_info nextStory = storydao.queryStorysBySerialNo(serialnum).get(0);
                    nextStoryNo = nextStory.getStoryNo();
                } catch (Exception e) {
                    e.printStackTrace();
                    IToast.showCenter(this, e.getMessage());
                }
                storydao.close();
                // nextStoryNo stays null when either lookup threw, for example when no story has
                // the next serial number. The user then only gets a toast.
                if (nextStoryNo == null || nextStoryNo.length() == 0) {
                    IToast.showCenter(this, "没有下一个故事了");
                } else {
                    // The new storyNo is saved and answerTime, finish and score are zeroed before
                    // the next story's home page opens. questionId keeps its old value.
                    SharedPreferencesUtil.putVoiceProgressPreference(this, "storyNo", nextStoryNo).commit();
                    SharedPreferencesUtil.putVoiceProgressPreference(this, "answerTime", 0).commit();
                    SharedPreferencesUtil.putVoiceProgressPreference(this, "finish", 0).commit();
                    SharedPreferencesUtil.putVoiceProgressPreference(this, "score", 0).commit();
                    VoicekeStoryHomePageActivity.newInstance1(this, SectionId, nextStoryNo, unitId);
                }
            }
        }
    }

    /**
     * Writes storyNo, questionId, answerTime, questionNo, GoldactionStatus and position into the
     * voice progress preference file, the same keys PutVoiceSp uses apart from score. Each key is
     * committed on its own, and commit() is synchronous.
     */
    protected void PutZaixianSp(String storyNo, int questionId, int answerTime, String questionNo, int goldactionstatus, int position) {
        SharedPreferencesUtil.putVoiceProgressPreference(this, "storyNo", storyNo).commit();
        SharedPreferencesUtil.putVoiceProgressPreference(this, "questionId", questionId).commit();
        SharedPreferencesUtil.putVoiceProgressPreference(this, "answerTime", answerTime).commit();
        SharedPreferencesUtil.putVoiceProgressPreference(this, "questionNo", questionNo).commit();
        SharedPreferencesUtil.putVoiceProgressPreference(this, "GoldactionStatus", goldactionstatus).commit();
        SharedPreferencesUtil.putVoiceProgressPreference(this, "position", position).commit();

    }

    /**
     * Same voice keys as PutZaixianSp, but stores finish instead of position.
     */
    public void PutZaixianSp2(String storyNo, int questionId, int answerTime, String questionNo, int goldactionstatus, int finish) {
        SharedPreferencesUtil.putVoiceProgressPreference(this, "storyNo", storyNo).commit();
        SharedPreferencesUtil.putVoiceProgressPreference(this, "questionId", questionId).commit();
        SharedPreferencesUtil.putVoiceProgressPreference(this, "answerTime", answerTime).commit();
        SharedPreferencesUtil.putVoiceProgressPreference(this, "questionNo", questionNo).commit();
        SharedPreferencesUtil.putVoiceProgressPreference(this, "finish", finish).commit();
        SharedPreferencesUtil.putVoiceProgressPreference(this, "GoldactionStatus", goldactionstatus).commit();

    }

    /**
     * Writes the full voice question state except finish. In CheckProgressStep, the callers reset
     * finish with a separate commit right after.
     */
    protected void PutVoiceSp(String storyNo, int questionId, int answerTime, String questionNo, int goldactionstatus, int position, int score) {
        SharedPreferencesUtil.putVoiceProgressPreference(this, "storyNo", storyNo).commit();
        SharedPreferencesUtil.putVoiceProgressPreference(this, "questionId", questionId).commit();
        SharedPreferencesUtil.putVoiceProgressPreference(this, "answerTime", answerTime).commit();
        SharedPreferencesUtil.putVoiceProgressPreference(this, "questionNo", questionNo).commit();
        SharedPreferencesUtil.putVoiceProgressPreference(this, "GoldactionStatus", goldactionstatus).commit();
        SharedPreferencesUtil.putVoiceProgressPreference(this, "position", position).commit();
        SharedPreferencesUtil.putVoiceProgressPreference(this, "score", score).commit();

    }


    /**
     * Like PutVoiceSp, but stores finish instead of position.
     */
    public void PutVoiceSp2(String storyNo, int questionId, int answerTime, String questionNo, int goldactionstatus, int finish, int score) {
        SharedPreferencesUtil.putVoiceProgressPreference(this, "storyNo", storyNo).commit();
        SharedPreferencesUtil.putVoiceProgressPreference(this, "questionId", questionId).commit();
        SharedPreferencesUtil.putVoiceProgressPreference(this, "answerTime", answerTime).commit();
        SharedPreferencesUtil.putVoiceProgressPreference(this, "questionNo", questionNo).commit();
        SharedPreferencesUtil.putVoiceProgressPreference(this, "finish", finish).commit();
        SharedPreferencesUtil.putVoiceProgressPreference(this, "GoldactionStatus", goldactionstatus).commit();
        SharedPreferencesUtil.putVoiceProgressPreference(this, "score", score).commit();

    }

    /**
     * Writes every voice progress key that PutVoiceSp and PutVoiceSp2 write between them: both
     * position and finish.
     */
    protected void PutVoiceSp3(String storyNo, int questionId, int answerTime, String questionNo, int goldactionstatus, int position, int finish, int score) {
        SharedPreferencesUtil.putVoiceProgressPreference(this, "storyNo", storyNo).commit();
        SharedPreferencesUtil.putVoiceProgressPreference(this, "questionId", questionId).commit();
        SharedPreferencesUtil.putVoiceProgressPreference(this, "answerTime", answerTime).commit();
        SharedPreferencesUtil.putVoiceProgressPreference(this, "questionNo", questionNo).commit();
        SharedPreferencesUtil.putVoiceProgressPreference(this, "finish", finish).commit();
        SharedPreferencesUtil.putVoiceProgressPreference(this, "GoldactionStatus", goldactionstatus).commit();
        SharedPreferencesUtil.putVoiceProgressPreference(this, "position", position).commit();
        SharedPreferencesUtil.putVoiceProgressPreference(this, "score", score).commit();

    }

    /**
     * Writes the voice question state plus the perfScoreAvg string. GoldactionStatus is not
     * written, so its stored value is kept.
     */
    protected void PutVoiceSp4(String storyNo, int questionId, int answerTime, String questionNo, int position, int finish, int score, String perfScoreAvg) {
        SharedPreferencesUtil.putVoiceProgressPreference(this, "storyNo", storyNo).commit();
        SharedPreferencesUtil.putVoiceProgressPreference(this, "questionId", questionId).commit();
        SharedPreferencesUtil.putVoiceProgressPreference(this, "answerTime", answerTime).commit();
        SharedPreferencesUtil.putVoiceProgressPreference(this, "questionNo", questionNo).commit();
        SharedPreferencesUtil.putVoiceProgressPreference(this, "finish", finish).commit();
        SharedPreferencesUtil.putVoiceProgressPreference(this, "position", position).commit();
        SharedPreferencesUtil.putVoiceProgressPreference(this, "score", score).commit();
        SharedPreferencesUtil.putVoiceProgressPreference(this, "perfScoreAvg", perfScoreAvg).commit();


    }

    /**
     * Voice counterpart of CheckZaiXian. If the section and unit have no voice test row (null or
     * empty), it deletes the cached voice files and tables and clears the voice progress
     * preferences.
     */
    public void CheckResource(int SectionId, int unitId) {
        VoiceTestDao Testdao = new VoiceTestDao();
        try {
            List<?> list = Testdao.queryTestsBySections("" + SectionId, "" + unitId);
            if (list == null || list.size() == 0) {
                DeleteAllfiles();
                SharedPreferencesUtil.ClearVoiceProgressPreference(this).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        Testdao.close();

    }

    /**
     * The directory is created if missing, so Utils.deleteDirWihtFile always receives an existing
     * path. The voice test, story and question tables are then cleared and each DAO is closed.
     */
    protected void DeleteAllfiles() {
        String voiceFilePath = getFilesDir() + "/LilyStudent/VoiceTest/";
        String exFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/LilyStudent/VoiceTest/";
        File voiceFile = new File(voiceFilePath);
        if (!voiceFile.exists()) {
            voiceFile.mkdirs();
        }
        Utils.deleteDirWihtFile(voiceFile);
        VoiceStoryDao storydao = new VoiceStoryDao();
        VoiceQuestionDao questiondao = new VoiceQuestionDao();
        VoiceTestDao voiceTestDao = new VoiceTestDao();
        voiceTestDao.deleteTest();
        storydao.deleteStory();
        questiondao.deleteQuestion();
        storydao.close();
        questiondao.close();
        voiceTestDao.close();
    }

    /**
     * Deletes the cached zaixian directory the same way. The five zaixian tables are cleared only
     * when the question query returned a non-empty list.
     */
    protected void DeleteAllZaixianfiles() {
        String voiceFilePath = getFilesDir() + "/LilyStudent/ZaixianTest/";
        String exFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/LilyStudent/ZaixianTest/";
        File voiceFile = new File(voiceFilePath);
        if (!voiceFile.exists()) {
            voiceFile.mkdirs();
        }
        Utils.deleteDirWihtFile(voiceFile);
        ZaiXianStoryDao storydao = new ZaiXianStoryDao();
        ZaiXianQuestionImgDao imgdao = new ZaiXianQuestionImgDao();
        ZaiXianQuestionDao questiondao = new ZaiXianQuestionDao();
        ZaiXianQuestionOptionDao optiondao = new ZaiXianQuestionOptionDao();
        ZaiXianTestDao testdao = new ZaiXianTestDao();
        try {
            // Stored in the field list. If the query throws, list keeps whatever an earlier call
            // left there.
            list = questiondao.queryQuestions();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!list.isEmpty()) {
            storydao.deleteStory();
            imgdao.deleteQuestion();
            questiondao.deleteQuestion();
            optiondao.deleteQuestion();
            testdao.deleteTest();
        }
        storydao.close();
        questiondao.close();
        imgdao.close();
        optiondao.close();
        testdao.close();
    }

    /**
     * Self-read counterpart of CheckResource, keyed by homework id passed as a string. With no
     * test row, it removes the self-read files and question and test tables and clears the
     * self-read progress preferences.
     */
    public void CheckResource4SelfRead(int HomeWorkId) {
        SelfReadTestDao Testdao = new SelfReadTestDao();
        try {
            List<?> list = Testdao.querySelfReadTests(HomeWorkId + "");
            if (list == null || list.size() == 0) {
                DeleteAllSelfReadfiles();
                SharedPreferencesUtil.ClearSelfReadProgressPreference(this).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        Testdao.close();

    }

    /**
     * Ensures the self-read directory exists, deletes it through Utils, then clears the question
     * table before the test table, closing each DAO right after use.
     */
    protected void DeleteAllSelfReadfiles() {
        String voiceFilePath = getFilesDir() + "/LilyStudent/SelfReadTest/";
        File voiceFile = new File(voiceFilePath);
        if (!voiceFile.exists()) {
            voiceFile.mkdirs();
        }
        Utils.deleteDirWihtFile(voiceFile);
        SelfReadQuestionDao questiondao = new SelfReadQuestionDao();
        questiondao.deleteQuestion();
        questiondao.close();
        SelfReadTestDao testdao = new SelfReadTestDao();
        testdao.deleteSelfReadTest();
        testdao.close();
    }

    /**
     * Self-read keys carry the SelfRead_ prefix. This variant writes position and score but not
     * finish.
     */
    protected void PutSelfReadSp(int questionId, int answerTime, String questionNo, int goldactionstatus, int position, int score) {
        SharedPreferencesUtil.putSelfReadProgressPreference(this, "SelfRead_questionId", questionId).commit();
        SharedPreferencesUtil.putSelfReadProgressPreference(this, "SelfRead_answerTime", answerTime).commit();
        SharedPreferencesUtil.putSelfReadProgressPreference(this, "SelfRead_questionNo", questionNo).commit();
        SharedPreferencesUtil.putSelfReadProgressPreference(this, "SelfRead_GoldactionStatus", goldactionstatus).commit();
        SharedPreferencesUtil.putSelfReadProgressPreference(this, "SelfRead_position", position).commit();
        SharedPreferencesUtil.putSelfReadProgressPreference(this, "SelfRead_score", score).commit();

    }

    /**
     * Writes finish instead of position, plus scoreLevel. Unlike the other keys here, scoreLevel
     * is stored without the SelfRead_ prefix.
     */
    public void PutSelfReadSp2(int questionId, int answerTime, String questionNo, int goldactionstatus, int finish, int score, String scoreLevel) {
        SharedPreferencesUtil.putSelfReadProgressPreference(this, "SelfRead_questionId", questionId).commit();
        SharedPreferencesUtil.putSelfReadProgressPreference(this, "SelfRead_answerTime", answerTime).commit();
        SharedPreferencesUtil.putSelfReadProgressPreference(this, "SelfRead_questionNo", questionNo).commit();
        SharedPreferencesUtil.putSelfReadProgressPreference(this, "SelfRead_finish", finish).commit();
        SharedPreferencesUtil.putSelfReadProgressPreference(this, "SelfRead_GoldactionStatus", goldactionstatus).commit();
        SharedPreferencesUtil.putSelfReadProgressPreference(this, "SelfRead_score", score).commit();
        SharedPreferencesUtil.putSelfReadProgressPreference(this, "scoreLevel", scoreLevel).commit();

    }

    /**
     * Writes question id, answer time, question number, position, finish and score.
     * GoldactionStatus is left as stored.
     */
    protected void PutSelfReadSp3(int questionId, int answerTime, String questionNo, int position, int finish, int score) {
        SharedPreferencesUtil.putSelfReadProgressPreference(this, "SelfRead_questionId", questionId).commit();
        SharedPreferencesUtil.putSelfReadProgressPreference(this, "SelfRead_answerTime", answerTime).commit();
        SharedPreferencesUtil.putSelfReadProgressPreference(this, "SelfRead_questionNo", questionNo).commit();
        SharedPreferencesUtil.putSelfReadProgressPreference(this, "SelfRead_finish", finish).commit();
        SharedPreferencesUtil.putSelfReadProgressPreference(this, "SelfRead_position", position).commit();
        SharedPreferencesUtil.putSelfReadProgressPreference(this, "SelfRead_score", score).commit();

    }

    /**
     * Writes the same six keys as PutSelfReadSp3.
     */
    protected void PutSelfReadSp4(int questionId, int answerTime, String questionNo, int position, int finish, int score) {
        SharedPreferencesUtil.putSelfReadProgressPreference(this, "SelfRead_questionId", questionId).commit();
        SharedPreferencesUtil.putSelfReadProgressPreference(this, "SelfRead_answerTime", answerTime).commit();
        SharedPreferencesUtil.putSelfReadProgressPreference(this, "SelfRead_questionNo", questionNo).commit();
        SharedPreferencesUtil.putSelfReadProgressPreference(this, "SelfRead_finish", finish).commit();
        SharedPreferencesUtil.putSelfReadProgressPreference(this, "SelfRead_position", position).commit();
        SharedPreferencesUtil.putSelfReadProgressPreference(this, "SelfRead_score", score).commit();

    }

    /**
     * Resumes a self-read homework. With no saved question, or with GoldactionStatus 0, it
     * restarts at the question in position 1. Status 1 keeps or advances the saved question and
     * opens the score page after a finished last question. Status 2 clears the counters and opens
     * the final score page. Other status values launch nothing.
     */
    public void CheckProgressStep4SelfRead(int HomeWorkId) {

        int questionId = SharedPreferencesUtil.getSelfReadProgressPreference(this).getInt("SelfRead_questionId", 0);

        int answerTime = SharedPreferencesUtil.getSelfReadProgressPreference(this).getInt("SelfRead_answerTime", 0);

        String questionNo = SharedPreferencesUtil.getSelfReadProgressPreference(this).getString("SelfRead_questionNo", "");

        int finish = SharedPreferencesUtil.getSelfReadProgressPreference(this).getInt("SelfRead_finish", 0);

        int score = SharedPreferencesUtil.getSelfReadProgressPreference(this).getInt("SelfRead_score", 0);

        int goldStatus = SharedPreferencesUtil.getSelfReadProgressPreference(this).getInt("SelfRead_GoldactionStatus", -1);
        int selfRead_position = SharedPreferencesUtil.getSelfReadProgressPreference(this).getInt("SelfRead_position", -1);
        if (questionId == 0) {
            // Resets progress to the question at position 1 with score 0 and finish 0, then opens
            // the reading screen. If the lookup throws, a toast shows the message and the screen
            // still opens with the old preferences.
            SelfReadQuestionDao questiondao = new SelfReadQuestionDao();
            try {
                selfreadquestion_info info = questiondao.queryQuestionsByPosition(1);
                PutSelfReadSp(info.getQuestionId(), info.getAnswerTime(), info.getQuestionNo(), SharedPreferencesUtil.getSelfReadProgressPreference(this).getInt("SelfRead_GoldactionStatus", -1), info.getPosition(), 0);
                SharedPreferencesUtil.putSelfReadProgressPreference(this, "SelfRead_finish", 0).commit();
            } catch (Exception e) {
                e.printStackTrace();
                IToast.showCenter(this, e.getMessage());
            }
            questiondao.close();

            StartSelfReadingActivity.newInstance(this, HomeWorkId);
        } else {
            // Status 0 repeats the restart from position 1 used for a missing question.
            if (goldStatus == 0) {
                SelfReadQuestionDao questiondao = new SelfReadQuestionDao();
                try {
                    selfreadquestion_info info = questiondao.queryQuestionsByPosition(1);
                    PutSelfReadSp(info.getQuestionId(), info.getAnswerTime(), info.getQuestionNo(), SharedPreferencesUtil.getSelfReadProgressPreference(this).getInt("SelfRead_GoldactionStatus", -1), info.getPosition(), 0);
                    SharedPreferencesUtil.putSelfReadProgressPreference(this, "SelfRead_finish", 0).commit();
                } catch (Exception e) {
                    e.printStackTrace();
                    IToast.showCenter(this, e.getMessage());
                }
                questiondao.close();
                StartSelfReadingActivity.newInstance(this, HomeWorkId);
            } else if (goldStatus == 1) {
                // isLastOne starts at 0, so a failed lookup falls through to the reading screen
                // rather than the score page.
                int isLastOne = 0;
                SelfReadQuestionDao questiondao = new SelfReadQuestionDao();
                try {
                    selfreadquestion_info questionDetail;
                    selfreadquestion_info info;
                    // A finished question that is not last advances one position. For example,
                    // position 3 saves the question at position 4 with score 0. A finished last
                    // question is rewritten with its own answer time. In both cases, finish is
                    // reset to 0.
                    if (finish == 1) {
                        questionDetail = questiondao.queryQuestionsByqid("" + questionId);
                        int qid = questionDetail.getQuestionId();
                        int at = questionDetail.getAnswerTime();
                        String qn = questionDetail.getQuestionNo();
                        int gs = SharedPreferencesUtil.getSelfReadProgressPreference(this).getInt("SelfRead_GoldactionStatus", -1);
                        int selfRead_position2 = questionDetail.getPosition();
                        isLastOne = questionDetail.getIslastone();
                        if (isLastOne != 1) {
                            info = questiondao.queryQuestionsByPosition(selfRead_position2 + 1);
                            PutSelfReadSp(info.getQuestionId(), info.getAnswerTime(), info.getQuestionNo(), SharedPreferencesUtil.getSelfReadProgressPreference(this).getInt("SelfRead_GoldactionStatus", -1), info.getPosition(), 0);
                            SharedPreferencesUtil.putSelfReadProgressPreference(this, "SelfRead_finish", 0).commit();
                        } else {
                            PutSelfReadSp(qid, at, qn, gs, selfRead_position2, 0);
                            SharedPreferencesUtil.putSelfReadProgressPreference(this, "SelfRead_finish", 0).commit();
                        }
                    } else {
                        // An unfinished question keeps the saved answerTime and is rewritten with
                        // score 0.
                        questionDetail = questiondao.queryQuestionsByqid("" + questionId);
                        int qid = questionDetail.getQuestionId();
                        String qn = questionDetail.getQuestionNo();
                        int gs2 = SharedPreferencesUtil.getSelfReadProgressPreference(this).getInt("SelfRead_GoldactionStatus", -1);
                        int selfRead_position3 = questionDetail.getPosition();
                        isLastOne = questionDetail.getIslastone();
                        PutSelfReadSp(qid, answerTime, qn, gs2, selfRead_position3, 0);
                        SharedPreferencesUtil.putSelfReadProgressPreference(this, "SelfRead_finish", 0).commit();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    IToast.showCenter(this, e.getMessage());
                }

                questiondao.close();
                // finish here is the value read at entry, so a finished last question opens the
                // score page with flag 1 even though SelfRead_finish was just reset.
                if (isLastOne == 1 && finish == 1) {
                    SelfReadScoreActivity.newInstance1(this, HomeWorkId, 1);
                } else {
                    StartSelfReadingActivity.newInstance(this, HomeWorkId);
                }
            } else if (goldStatus == 2) {
                // answerTime, finish and score are zeroed before the final score page opens, so a
                // later resume does not reuse them.
                SharedPreferencesUtil.putSelfReadProgressPreference(this, "SelfRead_answerTime", 0).commit();
                SharedPreferencesUtil.putSelfReadProgressPreference(this, "SelfRead_finish", 0).commit();
                SharedPreferencesUtil.putSelfReadProgressPreference(this, "SelfRead_score", 0).commit();
                // The score page is opened through an explicit intent carrying homeworkId and
                // isFinal 1. The toast appends the homework id to its message.
                Intent intent = new Intent(this, SelfReadScoreActivity.class);
                intent.putExtra("homeworkId", HomeWorkId);
                intent.putExtra("isFinal", 1);
                this.startActivity(intent);
                IToast.showCenter(this, "提交作业啦" + HomeWorkId);
            }
        }
    }

    /**
     * The stored float defaults to -1, meaning no brightness was saved, and then nothing is
     * applied. A saved value is scaled by 100 and rounded, so 0.456 becomes 46.
     */
    private void setScreenBrightness() {
        float brightness = SharedPreferencesUtil.getSettingPreference(this).getFloat(Constant.SCREENBRIGHTNESS, -1);
        if (brightness >= 0) {
            ScreenUtil.setScreenBrightness(this, Math.round(brightness * 100));
        }
    }

    /**
     * Goes through the generated check. If WRITE_SETTINGS is already granted,
     * needsWriteSettingsPermission runs at once; otherwise the rationale or request flow starts.
     */
    public void showScreenBrightness() {
        BaseActivityPermissionsDispatcher.needsWriteSettingsPermissionWithCheck(this);
    }

    /**
     * Runs on every getResources call. setToDefaults sets fontScale to 1.0, so applying this
     * configuration keeps text size independent of the system font setting.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();    //解决改变系统字体大小后APP字体显示的问题
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;

    }

    /**
     * Kuo-read counterpart of CheckResource4SelfRead. With no test row for the homework id, it
     * removes the kuo files and tables and clears the kuo progress preferences.
     */
    public void CheckResource4KuoRead(int HomeWorkId) {
        KuoTestDao Testdao = new KuoTestDao();
        try {
            List<?> list = Testdao.queryTests(HomeWorkId + "");
            if (list == null || list.size() == 0) {
                DeleteAllKuoReadfiles();
                SharedPreferencesUtil.ClearKuoReadProgressPreference(this).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        Testdao.close();

    }

    /**
     * Kuo keys carry the KuoRead_ prefix. This variant writes position and score but not finish.
     */
    protected void PutSelfKuoSp(String storyNo, int questionId, int answerTime, String questionNo, int goldactionstatus, int position, int score) {
        SharedPreferencesUtil.putKuoReadProgressPreference(this, "KuoRead_storyNo", storyNo).commit();
        SharedPreferencesUtil.putKuoReadProgressPreference(this, "KuoRead_questionId", questionId).commit();
        SharedPreferencesUtil.putKuoReadProgressPreference(this, "KuoRead_answerTime", answerTime).commit();
        SharedPreferencesUtil.putKuoReadProgressPreference(this, "KuoRead_questionNo", questionNo).commit();
        SharedPreferencesUtil.putKuoReadProgressPreference(this, "KuoRead_GoldactionStatus", goldactionstatus).commit();
        SharedPreferencesUtil.putKuoReadProgressPreference(this, "KuoRead_position", position).commit();
        SharedPreferencesUtil.putKuoReadProgressPreference(this, "KuoRead_score", score).commit();

    }

    /**
     * Writes finish and KuoRead_scoreLevel instead of position.
     */
    public void PutKuoReadSp2(String storyNo, int questionId, int answerTime, String questionNo, int goldactionstatus, int finish, int score, String scoreLevel) {
        SharedPreferencesUtil.putKuoReadProgressPreference(this, "KuoRead_storyNo", storyNo).commit();
        SharedPreferencesUtil.putKuoReadProgressPreference(this, "KuoRead_questionId", questionId).commit();
        SharedPreferencesUtil.putKuoReadProgressPreference(this, "KuoRead_answerTime", answerTime).commit();
        SharedPreferencesUtil.putKuoReadProgressPreference(this, "KuoRead_questionNo", questionNo).commit();
        SharedPreferencesUtil.putKuoReadProgressPreference(this, "KuoRead_finish", finish).commit();
        SharedPreferencesUtil.putKuoReadProgressPreference(this, "KuoRead_GoldactionStatus", goldactionstatus).commit();
        SharedPreferencesUtil.putKuoReadProgressPreference(this, "KuoRead_score", score).commit();
        SharedPreferencesUtil.putKuoReadProgressPreference(this, "KuoRead_scoreLevel", scoreLevel).commit();

    }

    /**
     * Writes question state, position, finish and score. KuoRead_storyNo and GoldactionStatus are
     * left as stored.
     */
    protected void PutKuoReadSp3(int questionId, int answerTime, String questionNo, int position, int finish, int score) {
        SharedPreferencesUtil.putKuoReadProgressPreference(this, "KuoRead_questionId", questionId).commit();
        SharedPreferencesUtil.putKuoReadProgressPreference(this, "KuoRead_answerTime", answerTime).commit();
        SharedPreferencesUtil.putKuoReadProgressPreference(this, "KuoRead_questionNo", questionNo).commit();
        SharedPreferencesUtil.putKuoReadProgressPreference(this, "KuoRead_finish", finish).commit();
        SharedPreferencesUtil.putKuoReadProgressPreference(this, "KuoRead_position", position).commit();
        SharedPreferencesUtil.putKuoReadProgressPreference(this, "KuoRead_score", score).commit();

    }

    /**
     * Same as PutKuoReadSp3, but also writes KuoRead_storyNo.
     */
    protected void PutKuoReadSp4(String storyNo, int questionId, int answerTime, String questionNo, int position, int finish, int score) {
        SharedPreferencesUtil.putKuoReadProgressPreference(this, "KuoRead_storyNo", storyNo).commit();
        SharedPreferencesUtil.putKuoReadProgressPreference(this, "KuoRead_questionId", questionId).commit();
        SharedPreferencesUtil.putKuoReadProgressPreference(this, "KuoRead_answerTime", answerTime).commit();
        SharedPreferencesUtil.putKuoReadProgressPreference(this, "KuoRead_questionNo", questionNo).commit();
        SharedPreferencesUtil.putKuoReadProgressPreference(this, "KuoRead_finish", finish).commit();
        SharedPreferencesUtil.putKuoReadProgressPreference(this, "KuoRead_position", position).commit();
        SharedPreferencesUtil.putKuoReadProgressPreference(this, "KuoRead_score", score).commit();
    }

    /**
     * Ensures the kuo directory exists, deletes it through Utils, then clears the question table
     * before the test table, closing each DAO after use.
     */
    protected void DeleteAllKuoReadfiles() {
        String voiceFilePath = getFilesDir() + "/LilyStudent/KuoTest/";
        File voiceFile = new File(voiceFilePath);
        if (!voiceFile.exists()) {
            voiceFile.mkdirs();
        }
        Utils.deleteDirWihtFile(voiceFile);
        KuoQuestionDao questiondao = new KuoQuestionDao();
        questiondao.deleteQuestion();
        questiondao.close();
        KuoTestDao testdao = new KuoTestDao();
        testdao.deleteTest();
        testdao.close();
    }

    /**
     * Resumes a kuo-read homework along the same path as CheckProgressStep, using KuoRead_ keys
     * and kuo DAOs. Status 0 recomputes the current question and routes to the story page, the
     * collection page or the choose screen. Status 2 moves to the story with the next serial
     * number.
     */
    public void CheckProgressStep4KuoRead(int HomeWorkId) {
        String storyNo = SharedPreferencesUtil.getKuoReadProgressPreference(this).getString("KuoRead_storyNo", "");

        int questionId = SharedPreferencesUtil.getKuoReadProgressPreference(this).getInt("KuoRead_questionId", 0);

        int answerTime = SharedPreferencesUtil.getKuoReadProgressPreference(this).getInt("KuoRead_answerTime", 0);

        String questionNo = SharedPreferencesUtil.getKuoReadProgressPreference(this).getString("KuoRead_questionNo", "");

        int finish = SharedPreferencesUtil.getKuoReadProgressPreference(this).getInt("KuoRead_finish", 0);

        int score = SharedPreferencesUtil.getKuoReadProgressPreference(this).getInt("KuoRead_score", 0);

        int goldStatus = SharedPreferencesUtil.getKuoReadProgressPreference(this).getInt("KuoRead_GoldactionStatus", -1);
        if (questionId == 0) {
            KuokeStoryHomePageActivity.newInstance1(this, HomeWorkId, storyNo);
        } else {
            if (goldStatus == 0) {
                KuoQuestionDao questiondao = new KuoQuestionDao();
                kuoreadquestion_info minquestion = null;
                kuoreadquestion_info questionDetail = null;
                int minqueid = 0;
                boolean nextquestion = false;
                try {
                    // KuoQuestionComparator picks the story's first question. An empty list makes
                    // Collections.min throw, which leaves minquestion null.
                    ArrayList<kuoreadquestion_info> questionlist = questiondao.queryQuestionsByStory(storyNo);
                    minquestion = Collections.min(questionlist, new Utils.KuoQuestionComparator());
                    minqueid = minquestion.getQuestionId();
                    questionDetail = questiondao.queryQuestionsByDetail(storyNo, questionNo).get(0);
                    // A finished, non-last question advances to position + 1 with score 0. A
                    // finished last question only sets nextquestion. Otherwise the current
                    // question is rewritten with the saved answerTime and score.
                    if (finish == 1 && questionDetail.getIslastone() != 1) {
                        int nextPosition = questionDetail.getPosition() + 1;
                        // stays null if the next question can't be loaded
                        questionDetail = null;
                        questionDetail = questiondao.queryQuestionsByPosition(nextPosition);
                        PutSelfKuoSp(questionDetail.getStoryNo(), questionDetail.getQuestionId(), questionDetail.getAnswerTime(), questionDetail.getQuestionNo(), SharedPreferencesUtil.getKuoReadProgressPreference(this).getInt("KuoRead_GoldactionStatus", -1), questionDetail.getPosition(), 0);
                        SharedPreferencesUtil.putKuoReadProgressPreference(this, "KuoRead_finish", 0).commit();
                    } else {
                        if (finish == 1 && questionDetail.getIslastone() == 1) {
                            nextquestion = true;
                        } else {
                            PutSelfKuoSp(questionDetail.getStoryNo(), questionDetail.getQuestionId(), answerTime, questionDetail.getQuestionNo(), SharedPreferencesUtil.getKuoReadProgressPreference(this).getInt("KuoRead_GoldactionStatus", -1), questionDetail.getPosition(), score);
                            SharedPreferencesUtil.putKuoReadProgressPreference(this, "KuoRead_finish", 0).commit();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    IToast.showCenter(this, e.getMessage());
                }
                questiondao.close();
                // As in the voice version, routing uses questionId and answerTime as read at
                // entry. A missing first question or saved question gives a toast instead of
                // navigation.
                if (minquestion == null || questionDetail == null) {
                    IToast.showCenter(this, "获取进度信息失败");
                } else if (answerTime == 0 && minqueid == questionId) {
                    KuokeStoryHomePageActivity.newInstance1(this, HomeWorkId, minquestion.getStoryNo());
                } else {
                    if (nextquestion) {
                        // A finished last question opens the kuo collection page for the homework.
                        KuoStoryCollectActivity.newInstance1(this, HomeWorkId);
                    } else {
                        NewKuoChooseActivity.newInstance(this, HomeWorkId);
                    }
                }
            } else if (goldStatus == 1) {

            } else if (goldStatus == 2) {
                // Finds the story whose serial number is one higher, for example serial 2 leads to
                // serial 3, and saves its storyNo.
                KuoStoryDao storydao = new KuoStoryDao();
                String nextStoryNo = null;
                try {
                    kuostory_info storyDetail = storydao.queryStorysByStoryNo(storyNo).get(0);
                    int serialnum = storyDetail.getSerialnum();
                    serialnum++;//下一个story 的序列号
                    kuostory_info nextStory = storydao.queryStorysBySerialNo(serialnum).get(0);
                    nextStoryNo = nextStory.getStoryNo();
                } catch (Exception e) {
                    e.printStackTrace();
                    IToast.showCenter(this, e.getMessage());
                }
                storydao.close();
                // A missing next story, where a lookup threw and left the value null, only shows a
                // toast.
                if (nextStoryNo == null || nextStoryNo.length() == 0) {
                    IToast.showCenter(this, "没有下一个故事了");
                } else {
                    // Saves the next storyNo and zeroes answerTime, finish and score before its
                    // home page opens.
                    SharedPreferencesUtil.putKuoReadProgressPreference(this, "KuoRead_storyNo", nextStoryNo).commit();
                    SharedPreferencesUtil.putKuoReadProgressPreference(this, "KuoRead_answerTime", 0).commit();
                    SharedPreferencesUtil.putKuoReadProgressPreference(this, "KuoRead_finish", 0).commit();
                    SharedPreferencesUtil.putKuoReadProgressPreference(this, "KuoRead_score", 0).commit();
                    KuokeStoryHomePageActivity.newInstance1(this, HomeWorkId, nextStoryNo);
                }
            }
        }
    }

}
