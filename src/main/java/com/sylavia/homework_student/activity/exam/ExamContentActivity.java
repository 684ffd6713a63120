/*
 * Shows the story sections of an exam paper before the exam begins and caches the paper locally.
 * initData reads the paper body, exam type and make-up flag from the intent, and when a body is
 * present getStoryList posts the paper summary request. On success the stories are grouped into
 * read, oral and choice sections in that order. Each section is numbered and given a time total,
 * the list goes to the adapter, and the paper is saved through ExamDao if it is not already
 * stored. The next button forwards the same intent to ExamIntroduceActivity.
 */
package com.sylavia.homework_student.activity.exam;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.adapter.ExamContentAdapter;
import com.sylavia.homework_student.db.ExamDao;
import com.sylavia.homework_student.model.Header;
import com.sylavia.homework_student.model.exam.ExamRule;
import com.sylavia.homework_student.model.exam.ExamStoryList;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.DialogUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.widget.MyTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 考试内容页面
 * */
public class ExamContentActivity extends BaseActivity implements View.OnClickListener {

  private ListView mListView;
  /**
   * Paper data from the intent; its paper and plan ids feed the request and the next screen.
   */
  private ExamRule.BodyBean body;
  private String examType;
  private boolean isMakeUp;
  /**
   * Story numbers from the response, taken from the make-up list when isMakeUp is set, and written
   * into the local exam record.
   */
  private ArrayList<String> storyNos;
  private Button bt_next;
  private HashMap<String, Object> exam;
  private MyTextView tv_back;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_exam_content);

    init();
  }

  private void init() {
    initView();
    initData();
  }

  private void initView() {
    mListView = (ListView) findViewById(R.id.listView);
    bt_next = (Button) findViewById(R.id.bt_next);
    bt_next.setOnClickListener(this);
    tv_back = (MyTextView) findViewById(R.id.tv_back);
    tv_back.setOnClickListener(this);
  }

  private void initData() {
    Intent intent = getIntent();
    body = intent.getParcelableExtra("body");
    examType = intent.getStringExtra("examType");
    isMakeUp = intent.getBooleanExtra("makeUp",false);
    // Without a body no request is made and the list stays empty.
    if(body != null){
      getStoryList(body.getPaperId());
    }
  }

  //获取故事列表数据
  private void getStoryList(final int examPaperId){
    // User id and token come from the login preferences, empty when absent, and are sent with the
    // request.
    String userId = SharedPreferencesUtil.getLoginPreference(this).getString("userId", "");
    String token = SharedPreferencesUtil.getLoginPreference(this).getString("token", "");
    RequestParams params = new RequestParams(HttpUtil.GET_EXAM_PAPER_SUMMARY);
    HashMap<String, Object> map = new HashMap<>();
    // The paper id is sent as text, while makeUp below is sent as a boolean.
    map.put("examPaperId",examPaperId + "");
    map.put("userId",userId);
    map.put("makeUp",isMakeUp);
    map.put("token",token);
    HttpUtil.getInstance().post(this, params, map, new Callback.CommonCallback<String>() {
      @Override public void onSuccess(String result) {
        Log.i("ExamContent:getStory",result);
        ExamStoryList examStoryList = JSON.parseObject(result, ExamStoryList.class);
        Header header = examStoryList.getHeader();
        // Status 0 means success; any other status is passed with its detail to
        // CommonUtil.dealStatusCode.
        switch (header.getStatus()){
          case 0:
            ExamStoryList.BodyBean body = examStoryList.getBody();
            List<String> storyNos_temp = isMakeUp ? body.getStoryNosMakeUp() : body.getStoryNos();
            storyNos = (ArrayList<String>) storyNos_temp;

            // Running minute totals per section, summed from each spec's time limit.
            int drawno = 0;
            int choiceno = 0;
            int oralno = 0;
            List<ExamStoryList.BodyBean.StorySpecsBean> storySpecs = new ArrayList<ExamStoryList.BodyBean.StorySpecsBean>();
            List<ExamStoryList.BodyBean.StorySpecsBean> readdraw = new ArrayList<ExamStoryList.BodyBean.StorySpecsBean>();
            List<ExamStoryList.BodyBean.StorySpecsBean> oral = new ArrayList<ExamStoryList.BodyBean.StorySpecsBean>();
            List<ExamStoryList.BodyBean.StorySpecsBean> choice = new ArrayList<ExamStoryList.BodyBean.StorySpecsBean>();
            List<ExamStoryList.BodyBean.StorySpecsBean> storySpecs1 = body.getStorySpecs();
            // Specs whose type matches none of the three names are left out of the list.
            for(ExamStoryList.BodyBean.StorySpecsBean specsBean:storySpecs1){
              String questionType = specsBean.getQuestionType();
              if(questionType.equals("ChoiceQuestion")){
                choice.add(specsBean);
                choiceno += specsBean.getTimeLimitInMin();
              }
              if(questionType.equals("OralQuestion")){
                oral.add(specsBean);
                oralno += specsBean.getTimeLimitInMin();
              }
              if(questionType.equals("ReadQuestion")){
                readdraw.add(specsBean);
                drawno += specsBean.getTimeLimitInMin();
              }
            }

            int index = 0;//每个区域的index
            // The first spec of each section carries the section's total minutes and the only
            // showTitle flag; for example, read limits of 10 and 5 give the first read spec 15.
            if(readdraw.size()>0){
              ExamStoryList.BodyBean.StorySpecsBean specsBean = readdraw.get(0);
              specsBean.setTotalLimitInMin(drawno);
              readdraw.set(0,specsBean);
              index = 1;
              for(int x=0;x<readdraw.size();x++){
                ExamStoryList.BodyBean.StorySpecsBean specsBean1 = readdraw.get(x);
                specsBean1.setIndex(index);
                specsBean1.setShowTitle(x==0);
                storySpecs.add(specsBean1);
              }
            }

            if(oral.size()>0){
              ExamStoryList.BodyBean.StorySpecsBean specsBean = oral.get(0);
              specsBean.setTotalLimitInMin(oralno);
              oral.set(0,specsBean);
              // Section numbers run consecutively over the sections present: with no read specs,
              // oral gets 1 and choice 2; with all three sections they are 1, 2 and 3.
              index = index==0?1:index+1;
              for(int x=0;x<oral.size();x++){
                ExamStoryList.BodyBean.StorySpecsBean specsBean1 = oral.get(x);
                specsBean1.setIndex(index);
                specsBean1.setShowTitle(x==0);
                storySpecs.add(specsBean1);
              }
            }

            if(choice.size()>0){
              ExamStoryList.BodyBean.StorySpecsBean specsBean = choice.get(0);
              specsBean.setTotalLimitInMin(choiceno);
              choice.set(0,specsBean);
              index = index==0?1:index+1;
              for(int x = 0;x<choice.size();x++){
                ExamStoryList.BodyBean.StorySpecsBean specsBean1 = choice.get(x);
                specsBean1.setIndex(index);
                specsBean1.setShowTitle(x==0);
                storySpecs.add(specsBean1);
              }
            }

            ExamContentAdapter adapter = new ExamContentAdapter(storySpecs, ExamContentActivity.this);
            mListView.setAdapter(adapter);

            //查询数据是否在db中存在
            ExamDao examDao = new ExamDao(ExamContentActivity.this);
            // Looks up a stored record for this paper id; rows are only written when none exists,
            // so an existing record is not overwritten here.
            exam = examDao.getExam(examPaperId);
            if(exam ==null || exam.size() == 0){
              //如果不存在，本地化存储
              examDao.saveExam(body.getPaperId(),body.getExamPlanId(),storyNos.toString());
              examDao.saveStories(storySpecs,body.getPaperId(),body.getExamPlanId());
            }
            //关闭数据库
            examDao.close();

            break;
          default:
            CommonUtil.dealStatusCode(ExamContentActivity.this,header.getStatus(),header.getDetail());
            break;
        }
      }

      @Override public void onError(Throwable ex, boolean isOnCallback) {
        // String.valueOf turns a null message into "null"; failures are only logged, leaving the
        // list empty.
        Log.e("ExamContent:getStory",String.valueOf(ex.getMessage()));
      }

      @Override public void onCancelled(Callback.CancelledException cex) {

      }

      @Override public void onFinished() {

      }
    });

  }

  @Override @SensorsDataInstrumented
  public void onClick(View v) {
    switch (v.getId()){
      case R.id.bt_next:
        // Reuses the incoming intent, so its extras such as body go along, and adds the type, the
        // ids and the make-up flag.
        Intent intent = getIntent();
        intent.setClass(ExamContentActivity.this,ExamIntroduceActivity.class);
        intent.putExtra("examType",examType);
        intent.putExtra("examPaperId",body.getPaperId());
        intent.putExtra("examPlanId",body.getExamPlanId());
        intent.putExtra("makeUp",isMakeUp);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        // This screen is popped from the activity manager once the next one has been started.
        MyActivityManager.getInstance().popOneActivity(this,false);
        break;
      case R.id.tv_back:
        //dialog
        DialogUtil.examExitDialog(this,"您当前正在考试，请不要中断哦","知道了");
        break;

    }
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

}
