package com.sylavia.homework_student.activity.records;

import com.sylavia.homework_student.activity.BaseActivity;

/**
 * 课堂表现规则
 */
public class PerformRuleActivity extends BaseActivity{

}
