/*
 * Start screen for a voice-type homework. It shows the title, cover image and gold-bean cost taken
 * from the intent. On start it checks the local database for stored questions and their state (due
 * time, homework id, completed count). It then opens a start dialog priced at 0 to reuse the
 * stored homework, or at goldBean to fetch a new one. The shouldDownloadHomework flag is set by
 * the start-button handler and read when the dialog is confirmed: confirming either downloads the
 * questions over HTTP and saves them with a fresh state record, or reuses the local copy. On
 * success, both paths pop this activity.
 */
package com.sylavia.homework_student.activity.deprecated;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.sylavia.homework_student.Interface.OnDialogClickListener;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.db.HomeworkDBDao;
import com.sylavia.homework_student.model.homework.HomeWork;
import com.sylavia.homework_student.model.homework.HomeWorkBody;
import com.sylavia.homework_student.model.homework.QuestionSpecs;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.DialogUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.IToast;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.MyCommonCallback;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.widget.MyTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.xutils.http.RequestParams;

public class ListenAndSpeechActivity extends BaseActivity implements View.OnClickListener {
    private MyTextView tv_bean, tv_progress, tv_head, tv_back, tv_title;
    private Button bt_start;
    private String homeworkDetail;
    private Intent intent;
    private ArrayList<QuestionSpecs> questionSpecses;
    /**
     * homeworkId is the id read back from local state, newHomeworkId is the one requested through
     * the intent, and completeCnt is read from local state on each start click.
     */
    private int goldBean, homeworkId, newHomeworkId, completeCnt;
    private OnDialogClickListener mOnDialogClickListener;
    private ImageView headImg;
    private AlertDialog startTestDialog;
    /**
     * Every branch of the start-button handler assigns this flag before it opens the dialog, and
     * onConfirm reads it to choose between downloading and reusing.
     */
    private boolean shouldDownloadHomework;
    private Dialog loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listen);
        init();
    }

    private void init() {
        bt_start = (Button) findViewById(R.id.bt_start);
        bt_start.setOnClickListener(this);
        tv_back = (MyTextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_bean = (MyTextView) findViewById(R.id.tv_bean);
        tv_progress = (MyTextView) findViewById(R.id.tv_progress);
        intent = getIntent();
        // Falls back to 0 when the extra is absent, and that 0 then appears in both the label and
        // the dialog price.
        goldBean = intent.getIntExtra("goldBean", 0);
        tv_bean.setText("2.解答本试题需要" + goldBean + "金豆。");
        String title = intent.getStringExtra("title");
        tv_title = (MyTextView) findViewById(R.id.tv_title);
        tv_head = (MyTextView) findViewById(R.id.tv_head);
        String url = intent.getStringExtra("url");
        // Falls back to 0 when absent. This is the value compared against the stored id and sent
        // to the server.
        newHomeworkId = intent.getIntExtra("homeworkId", 0);
        headImg = (ImageView) findViewById(R.id.iv_record_cover);
        // The cover is loaded only for a non-empty url, otherwise the layout's own image stays.
        if (!TextUtils.isEmpty(url))
            ImageLoader.getInstance().displayImage(url, headImg, CommonUtil.getDefaultOption());
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
            tv_head.setText(title);
        }
        mOnDialogClickListener = new OnDialogClickListener() {
            @Override
            public void onConfirm() {
                if (shouldDownloadHomework) {//下载新作业
                    downloadQuestions();
                } else if (questionSpecses != null && questionSpecses.size() > 0) {//本地已经有这次作业
                    HomeworkDBDao dao = new HomeworkDBDao(ListenAndSpeechActivity.this);
                    // The result of this query is discarded.
                    dao.getUnCompleteStoryAnswers();
                    MyActivityManager.getInstance().popOneActivity(ListenAndSpeechActivity.this, false);
                    dao.close();
                } else {
                    IToast.showCenter(ListenAndSpeechActivity.this, "加载作业出错");

                }
            }

            @Override
            public void onCancel() {

            }
        };

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                MyActivityManager.getInstance().popOneActivity(ListenAndSpeechActivity.this, true);
                break;
            case R.id.bt_start:
                HomeworkDBDao dao = new HomeworkDBDao(this);
                // Reads whatever question set is stored locally, which may belong to a different
                // homework than the one this screen was opened for.
                questionSpecses = dao.queryHomework();
                if (questionSpecses != null && questionSpecses.size() > 0) {//如果本地有了这套试题
                    try {
                        HashMap<String, Object> hashMap = dao.queryState();
                        // dueTime must parse as "yyyy-MM-dd HH:mm". If it doesn't, the exception
                        // is printed and no start dialog is shown.
                        String dueTime = (String) hashMap.get("dueTime");
                        completeCnt = (int) hashMap.get("completeCnt");
                        Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(dueTime);
                        Date now = new Date();
                        // A due time equal to the current millisecond counts as expired and goes
                        // to the download branch.
                        if (date.getTime() > now.getTime()) {//如果还没有到截止日
                            homeworkId = (int) hashMap.get("homeworkId");
                            // Example: a stored id of 12 and an intent id of 12 skip the download
                            // and price the dialog at "0". A stored id of 12 with an intent id of
                            // 15 deletes the local copy and prices it at goldBean.
                            if (homeworkId == newHomeworkId) {//本地就是这次的作业,不用下载
                                shouldDownloadHomework = false;
                                startTestDialog = DialogUtil.startTestDialog(this, mOnDialogClickListener, String.valueOf(0));
                            } else {//本地是别的作业,需要重新下载
                                shouldDownloadHomework = true;
                                // The delete happens before the user answers the dialog, and
                                // onCancel does nothing, so cancelling still leaves the local
                                // homework removed.
                                dao.deleteHomework();
                                startTestDialog = DialogUtil.startTestDialog(this, mOnDialogClickListener, String.valueOf(goldBean));
                            }
                        } else {
                            shouldDownloadHomework = true;
                            dao.deleteHomework();
                            startTestDialog = DialogUtil.startTestDialog(this, mOnDialogClickListener, String.valueOf(goldBean));
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {//本来无试题,下载试题
                    shouldDownloadHomework = true;
                    // Clears any leftover state even though no questions were found.
                    dao.deleteHomework();
                    startTestDialog = DialogUtil.startTestDialog(this, mOnDialogClickListener, String.valueOf(goldBean));
                }
                // This sits outside the try, so the DAO is closed even when the due time fails to
                // parse.
                dao.close();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void downloadQuestions() {
        // Kept in a field so that both onFinished and onStop can dismiss it.
        loading = DialogUtil.loading(ListenAndSpeechActivity.this);
        RequestParams params = new RequestParams(HttpUtil.GET_HOMEWORK_DETAIL_V2);
        HashMap<String, Object> hashMap = new HashMap<>();
        SharedPreferences preference = SharedPreferencesUtil.getLoginPreference(this);
        // Both values default to empty strings when no login has been stored.
        String userId = preference.getString("userId", "");
        String token = preference.getString("token", "");
        hashMap.put("userId", userId);
        hashMap.put("token", token);
        hashMap.put("homeworkId", String.valueOf(newHomeworkId));
        // The id is sent as a string, and the type is fixed to the voice homework kind.
        hashMap.put("type", "HomeworkTypeVoice");
        HttpUtil.getInstance().post(this, params, hashMap, new MyCommonCallback(getApplicationContext()) {
            @Override
            public void onSuccess(String result) {
                HomeWork homeWork = JSON.parseObject(result, HomeWork.class);
                // A status of 0 means success. Any other status is handed to
                // CommonUtil.dealStatusCode together with the header detail.
                if (homeWork.getHeader().getStatus() == 0) {
                    HomeWorkBody body = homeWork.getBody();
                    // This local variable shadows the field, so the field keeps the value it had
                    // from the last start click.
                    ArrayList<QuestionSpecs> questionSpecses = (ArrayList<QuestionSpecs>) body.getHomeworkDetail().getQuestionSpecs();
                    HomeworkDBDao dao = new HomeworkDBDao(ListenAndSpeechActivity.this);
                    // The questions and state are saved before the emptiness check, so an empty
                    // set is still stored with a fresh state record.
                    dao.saveHomework(questionSpecses);
                    // Stores the server's homeworkId, which later start clicks compare against
                    // newHomeworkId to decide whether a download is needed.
                    dao.createHomeworkState(body.getDueTimeInMin(), 0, body.getHomeworkId());//重新创建作业试题,完成个数是0
                    dao.close();
                    if (questionSpecses != null && questionSpecses.size() > 0) {
                        MyActivityManager.getInstance().popOneActivity(ListenAndSpeechActivity.this, false);
                    } else {
                        IToast.showCenter(ListenAndSpeechActivity.this, "加载作业出错");

                    }
                } else {//错误信息弹出提示
                    CommonUtil.dealStatusCode(ListenAndSpeechActivity.this, homeWork.getHeader().getStatus(), homeWork
                            .getHeader().getDetail());
                }
            }

            @Override
            public void onFinished() {
                // Runs after both success and error, so the loading dialog is closed either way.
                if (loading != null)
                    loading.dismiss();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses the loading dialog when the screen stops, even if the request has not finished
        // yet.
        if (loading != null)
            loading.dismiss();
    }
}
