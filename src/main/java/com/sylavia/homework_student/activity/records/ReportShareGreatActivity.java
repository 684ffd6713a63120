/*
 * Same share page as the excellent one, but getLevelImage shows the good-level picture.
 */
package com.sylavia.homework_student.activity.records;

import com.sylavia.homework_student.R;

/**
 * 测评报告分享页（良好）：与优秀页相同，只换等级图片
 */
public class ReportShareGreatActivity extends ReportShareExcellentActivity {

    @Override
    protected int getLevelImage() {
        return R.drawable.selfread_new_good;
    }
}
