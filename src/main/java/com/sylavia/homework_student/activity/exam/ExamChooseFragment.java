/*
 * Shows one multiple-choice question inside ChooseExamActivity and reports each choice to a
 * handler. newInstance packs the position, the question and any earlier answer into the arguments.
 * init builds the stem and one row per option from those arguments, lettering the rows A, B, C and
 * so on. Tapping a row, or finding the saved letter while restoring, calls sendMessage and then
 * moves the highlight through setUnselected and setSelected. The answer-sheet label opens
 * ExamDatikaActivity with progress read from the host activity.
 */
package com.sylavia.homework_student.activity.exam;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import com.sylavia.homework_student.R;
import com.sylavia.homework_student.model.exam.Element;
import com.sylavia.homework_student.model.exam.Options;
import com.sylavia.homework_student.model.exam.Question;
import com.sylavia.homework_student.model.exam.QuestionSpecs;
import com.sylavia.homework_student.model.exam.Stem;
import com.sylavia.homework_student.model.uploadexam.ExamAnswer;
import com.sylavia.homework_student.widget.MyTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.SimpleDateFormat;
import java.util.List;

public class ExamChooseFragment extends Fragment implements View.OnClickListener{

  private ChooseExamActivity activity;
  /**
   * Static, so every instance posts to the handler passed by the latest newInstance call.
   */
  private static Handler mHandler;
  /**
   * Index of the highlighted option; -1 while none is chosen, which setSelected and setUnselected
   * treat as nothing to do.
   */
  private int selectPosition = -1;
  /**
   * Letter views, one per option in list order, indexed by selectPosition.
   */
  private MyTextView[] textViews;
  private LinearLayout ll_wrapper;
  private MyTextView tv_stem;
  /**
   * Index of the correct option, compared with the chosen index in sendMessage; if several options
   * are marked correct the last one wins, and if none is, it stays 1.
   */
  private int current = 1;
  private AlphaAnimation alphaAnimation;
  private MyTextView tv_datika;

  /**
   * The position is stored under "location" and later becomes the what field of every message; the
   * "answer" key is only put when an earlier answer exists.
   */
  public static ExamChooseFragment newInstance(Handler handler, int position, QuestionSpecs questionSpecs, @Nullable ExamAnswer answer){
    ExamChooseFragment instance = new ExamChooseFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("location",position);
    bundle.putParcelable("question",questionSpecs);
    if(answer!=null){
      bundle.putParcelable("answer",answer);
    }
    instance.setArguments(bundle);
    mHandler = handler;
    return instance;
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    // The host must be a ChooseExamActivity or this cast throws; onClick reads the exam data from
    // it.
    activity = (ChooseExamActivity) context;
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // With a null parent, the layout root's own layout_ attributes are not applied.
    View inflate = inflater.inflate(R.layout.fragment_yueke_detail, null);
    return inflate;
  }

  @Override @SensorsDataInstrumented
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    init(view);
    FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
  }

  private void init(View view) {
    tv_stem = (MyTextView) view.findViewById(R.id.tv_stem);
    ll_wrapper = (LinearLayout) view.findViewById(R.id.ll_options);

    Bundle arguments = getArguments();
    if(arguments.containsKey("question")){
      final QuestionSpecs questionSpecs = arguments.getParcelable("question");
      if(questionSpecs != null){
        Question question = questionSpecs.getQuestion();
        Stem stem = question.getStem();
        List<Options> list = question.getOptions();

        // Only the stem's first element is shown; an empty element list would throw here.
        Element element = stem.getElements().get(0);
        String content = element.getContent();
        tv_stem.setText(content);

        //先找出正确选项，恢复已有答案时才能判断对错
        for(int x=0;x<list.size();x++){
          if(list.get(x).isCorrect()){
            current = x;
          }
        }

        textViews = new MyTextView[list.size()];
        for(int x=0;x<list.size();x++){
          Options options = list.get(x);
          // Passing ll_wrapper without attaching gives the row LinearLayout params, so the cast
          // and the margin below work before addView.
          LinearLayout llayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.yueke_options, ll_wrapper, false);
          LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llayout.getLayoutParams();
          layoutParams.bottomMargin = 20;

          MyTextView textView = (MyTextView) llayout.findViewById(R.id.tv_option);
          MyTextView tv_Option_content = (MyTextView) llayout.findViewById(R.id.tv_Option_content);
          // 65 is the character code of 'A', so option 0 shows A and option 2 shows C.
          String option_text = String.valueOf((char) (65+x));
          textView.setText(option_text);

          Element optionElement = options.getElement();
          if(options.isCorrect()){
            current = x;
          }

          String Option_content = optionElement.getContent();
          tv_Option_content.setText(Option_content);
          textViews[x] = textView;

          ll_wrapper.addView(llayout);

          final int index = x;
          llayout.setOnClickListener(new View.OnClickListener() {
            @Override @SensorsDataInstrumented
            public void onClick(View v) {
              // The answer is sent first; then the old letter is reset while selectPosition still
              // points at it, and only after that is the new index highlighted.
              sendMessage(index,questionSpecs.getQuestionNo());
              setUnselected();
              selectPosition = index;
              setSelected();
              SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
          });

          //如果为之前存在的内容，加载之
          if(arguments.containsKey("answer")){
            // For example, if the correct option is D at index 3 and the saved answer is B, the
            // match happens at x = 1, where current is already 3, so B is re-sent as "false" and
            // its row is highlighted.
            ExamAnswer answer = arguments.getParcelable("answer");
            if(answer!=null && option_text.equals(answer.getAnswerResult())){
              sendMessage(x,questionSpecs.getQuestionNo());
              setUnselected();
              selectPosition = x;
              setSelected();
            }
          }

        }

      }
    }

    tv_datika = (MyTextView) view.findViewById(R.id.tv_datika);
    tv_datika.setOnClickListener(this);
  }

  @Override @SensorsDataInstrumented
  public void onClick(View v) {
    if(v.getId() == R.id.tv_datika){
      // Passes the shared result from ChooseExamActivity, plus the host's done count and story
      // number and the exam body's paper id, make-up flag and plan id.
      ExamDatikaActivity.newInstance(getActivity(),ChooseExamActivity.getResult(),false, activity.getHasDoneCnt(), activity.getStoryNo(), activity.getExamBody().getPaperId(), activity.getExamBody().isMakeUp(), activity.getExamBody().getExamPlanId());
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  private void setSelected(){
    if(selectPosition == -1){
      return;
    }
    MyTextView textView = textViews[selectPosition];
    textView.setBackgroundResource(R.drawable.bg_xuanzhong);
    textView.setTextColor(Color.WHITE);
  }

  private void setUnselected(){
    if(selectPosition == -1){
      return;
    }
    // Puts back the unselected background and the blue_light text colour on the previously chosen
    // letter.
    MyTextView textView = textViews[selectPosition];
    textView.setBackgroundResource(R.drawable.bg_weixuanzhong);
    textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue_light));
  }

  private void sendMessage(int x,String questionNo){
    // The message carries this fragment's position in what (-1 if the argument is missing) and an
    // ExamAnswer in obj.
    Message message = mHandler.obtainMessage();
    Bundle arguments = getArguments();
    int index = arguments.getInt("location",-1);
    message.what = index;

    ExamAnswer answer = new ExamAnswer();
    // x = 2 gives "C"; correctness is sent as the text "true" or "false", and it is "true" only
    // when x equals current.
    String resultString = String.valueOf((char) (65 + x));
    answer.setAnswerResult(resultString);
    answer.setCorrect(x==current?"true":"false");
    answer.setQuestionNo(questionNo);
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    message.obj = answer;
    mHandler.sendMessage(message);
  }

  @Override @SensorsDataInstrumented
  public void onResume() {
    super.onResume();
    // Forwards lifecycle changes to the analytics helper for automatic page tracking.
    FragmentTrackHelper.trackFragmentResume(this);
  }

  @Override @SensorsDataInstrumented
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
  }

  @Override @SensorsDataInstrumented
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
  }
}
