/*
 * Shows the exam end screen from activity_exam_end, with no logic beyond setting that layout.
 */
package com.sylavia.homework_student.activity.exam;

import android.os.Bundle;

import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;

public class ExamCompleteActivity extends BaseActivity {

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_exam_end);

  }
}
