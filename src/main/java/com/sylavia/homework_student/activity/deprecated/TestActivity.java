/*
 * Shows the activity_test layout, with no behavior of its own beyond what BaseActivity provides.
 */
package com.sylavia.homework_student.activity.deprecated;

import android.os.Bundle;

import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;

public class TestActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
    }
}
