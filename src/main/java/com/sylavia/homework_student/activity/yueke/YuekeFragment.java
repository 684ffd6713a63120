/*
 * Shows one multiple-choice question: the stem text, then one inflated row per option with a
 * letter badge, and reports every choice to the host through a Handler kept in a static field.
 * newInstance packs the position, the question and an optional saved answer into the arguments,
 * and init reads them back once the view exists. When a saved selection matches a row's letter,
 * init re-sends that answer and highlights it, just as a tap would. Each message carries the
 * fragment's position as its what code and an Answers object graded against the option flagged
 * correct. The answer-card label opens DatikaActivity with data taken from the attached
 * YuekeChooseActivity.
 */
package com.sylavia.homework_student.activity.yueke;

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
import com.sylavia.homework_student.model.homework.Element;
import com.sylavia.homework_student.model.homework.Elements;
import com.sylavia.homework_student.model.homework.Options;
import com.sylavia.homework_student.model.homework.Question;
import com.sylavia.homework_student.model.homework.QuestionSpecs;
import com.sylavia.homework_student.model.homework.Stem;
import com.sylavia.homework_student.model.uploadHomework.Answers;
import com.sylavia.homework_student.widget.MyTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class YuekeFragment extends Fragment  implements View.OnClickListener{
    private MyTextView tv_stem;
    private LinearLayout ll_wrapper;
    private MyTextView tv_datika;
    //当前部分文本框中的集合
    private MyTextView[] textViews;
    /**
     * Set in onAttach by casting the context, so any host other than YuekeChooseActivity throws
     * ClassCastException on attach.
     */
    private YuekeChooseActivity activity;
    private AlphaAnimation alphaAnimation;

    /**
     * The handler goes into a static field, so every instance shares whichever handler was passed
     * last. The location becomes the what code of each message sent from this fragment.
     */
    public static YuekeFragment newInstance(Handler handler, int location, QuestionSpecs questionSpecs, @Nullable Answers answers){
            YuekeFragment fragment = new YuekeFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("location",location);
            bundle.putParcelable("question",questionSpecs);
            // The key is left out when there is no saved answer, so init's containsKey check alone
            // tells whether a selection must be restored.
            if (answers!=null)
            bundle.putParcelable("answer",answers);
            fragment.setArguments(bundle);
            mHandler = handler;

            return fragment;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (YuekeChooseActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
          // Inflated without a parent, so the layout's root LayoutParams are not resolved against
          // a container.
          View view = inflater.inflate(R.layout.fragment_yueke_detail,null);
        return view;
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before the analytics hook so the views are bound and listeners attached first.
        init(view);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    private void init(View view) {
        tv_stem = (MyTextView) view.findViewById(R.id.tv_stem);
        ll_wrapper = (LinearLayout) view.findViewById(R.id.ll_options);

        final Bundle arguments = getArguments();
        // Without a question only the answer-card label is wired below, and no option rows are
        // built.
        if (arguments.containsKey("question")){
            final QuestionSpecs questionSpecs = arguments.getParcelable("question");
                final String questionNo = questionSpecs.getQuestionNo();
                if (questionSpecs!=null){
                    Question exam = questionSpecs.getQuestion();
                    //拿到题干
                    Stem stem = exam.getStem();
                    //拿到选项
                    final List<Options> optionsList = exam.getOptions();
                    List<Elements> elements_stem = stem.getElements();
                    // Only the first stem element is shown; an empty element list throws
                    // IndexOutOfBoundsException here.
                    Elements elements = elements_stem.get(0);
                    //题干内容
                    String stem_content = elements.getContent();
                    tv_stem.setText(stem_content);
                    int textViewsSize = optionsList.size();
                    //给选项赋值
                    textViews = new MyTextView[textViewsSize];
                    // Finds the correct option before any row is built. Boolean.parseBoolean gives
                    // true only for "true" in any letter case, so null or other text counts as
                    // wrong. If several options are true the last one wins; if none is, current
                    // keeps its default of 1.
                    for (int j = 0; j < textViewsSize; j++) {
                        if (Boolean.parseBoolean(optionsList.get(j).getCorrect())) {
                            current = j;
                        }
                    }
                    for (int i = 0, length = optionsList.size(); i < length; i++)  {

                        final Options choices = optionsList.get(i);
                        // Inflating with the parent but without attaching gives the row
                        // LinearLayout.LayoutParams from XML. That makes the cast below valid, and
                        // addView further down attaches the row.
                        final LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.yueke_options,ll_wrapper,false);
                        //拿到linearLayout.addView方法的避坑方法-----给选项部分之间添加间隔
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
                        //给底部边距赋值
                        layoutParams.bottomMargin=20;
                        //选项ABCD
                        final MyTextView tv_option = (MyTextView) layout.findViewById(R.id.tv_option);
                        //选项内容
                        final MyTextView tv_option_content = (MyTextView) layout.findViewById(R.id.tv_Option_content);
                        //写选项oreder----A,B,C.....
                        //65 is 'A'
                        final String ch = String.valueOf((char) (i+65));
                        tv_option.setText(ch);

                        Element choices_element = choices.getElement();

                        final boolean correct = Boolean.parseBoolean(choices.getCorrect());

                        if (correct) {
                            current=i;
                        }


                        String choice_content = choices_element.getContent();

                        tv_option_content.setText(choice_content);
                        // Only the letter badge is stored, so selection styling changes the badge,
                        // not the option text.
                        textViews[i]=tv_option;
                        ll_wrapper.addView(layout);

                        //给选项添加监听时间
                        final int finalI_choice = i;
                        // The answer is sent first. The old badge is then reset while
                        // selectPosition still points at it, and only after that is the new index
                        // stored and styled. Updating the index before setUnselected would leave
                        // the previous badge highlighted.
                        layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View view) {

                                    // The question id must be numeric text; otherwise
                                    // Integer.parseInt throws NumberFormatException.
                                    sendAnswerMessage(finalI_choice,Integer.parseInt(questionSpecs.getQuestionId()),questionNo);


                                //将上一个选中的项变为未选中的状态
                                setUnselected();
                                //将position置为当前
                                selectPosition = finalI_choice;

                                //选中
                                setSelected();
                                SensorsDataAutoTrackHelper.trackViewOnClick(view);

                            }
                        });


                        //判断是否有保存当前答案
                        if (arguments.containsKey("answer")){
                            Answers answers = arguments.getParcelable("answer");

                            // The saved answer is matched by its letter. For example, a selection
                            // of "C" matches the row at index 2, and that row is then highlighted
                            // and re-reported to the handler with a fresh answer time.
                            if (answers!=null&&ch.equals(answers.getSelection())){
                                // current is set before the options loop, so grading uses the
                                // correct option wherever it appears in the list.
                                sendAnswerMessage(i,Integer.parseInt(questionSpecs.getQuestionId()),questionNo);
                                setUnselected();
                                selectPosition=i;
                                setSelected();
                            }

                        }



                    }
                }


        }
        // Wired whether or not a question was supplied.
        tv_datika = (MyTextView) view.findViewById(R.id.tv_datika);
        tv_datika.setOnClickListener(this);

    }


    /**
     * Default used only when no option parses as correct, in which case the second option, B, is
     * graded as right.
     */
    private int current =1;
    private static Handler mHandler;

    //当前选择项的位置

    private int selectPosition  = -1;

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.tv_datika) {

            // Passes the host's results, done count, type and redo time, plus storyNo and
            // homeworkId from the host's intent, with homeworkId defaulting to 0 when absent.
            DatikaActivity.newInstance(activity,activity.getResult(),false,activity.getHasDoneCnt(),activity.getIntent().getStringExtra("storyNo"),activity.getIntent().getIntExtra("homeworkId",0),activity.getType(),activity.getRedoTime());

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    //选中
    private void setSelected(){
        if (selectPosition == -1){
            return;
        }
        MyTextView textView = textViews[selectPosition];

        textView.setBackgroundResource(R.drawable.bg_xuanzhong);

        textView.setTextColor(Color.WHITE);
    }

    //未选中
    private void setUnselected(){
        if (selectPosition == -1){
            return;
        }
        MyTextView textView = textViews[selectPosition];

        textView.setBackgroundResource(R.drawable.bg_weixuanzhong);

        // getActivity must be non-null here, so this runs only while the fragment is attached.
        textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue_light));
    }

    /**
     * Builds the answer from the option index. For i = 0 and current = 2, the selection is "A" and
     * correct is "false". A missing location argument gives a what code of -1, and the answer time
     * uses the device's local clock.
     */
    private void sendAnswerMessage(int i, int questionId, String questionNo){
        // The message is taken from the shared handler, so sendMessage delivers it to that
        // handler's looper.
        Message message = mHandler.obtainMessage();
        message.what=getArguments().getInt("location",-1);
        Answers answers = new Answers();
        answers.setSelection(String.valueOf((char)(i+65)));
        answers.setQuestionNo(questionNo);
        answers.setCorrect(i==current?"true":"false");
        answers.setQuestionId(questionId+"");
        answers.setAnswerTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        message.obj=answers;
        mHandler.sendMessage(message);

    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        // These lifecycle overrides only forward visibility changes to the analytics helper after
        // calling super.
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
