/*
 * Shows the title of a homework item passed in the launching intent and, when the start button is
 * pressed, opens a confirmation dialog that displays the gold beans the item requires. Confirming
 * opens YuekeChooseActivity with the item's homework id, and cancelling leaves the user on this
 * page. The back view removes this page through MyActivityManager.
 */
package com.sylavia.homework_student.activity.deprecated;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.github.siyamed.shapeimageview.RoundedImageView;
import com.sylavia.homework_student.Interface.OnDialogClickListener;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.activity.yueke.YuekeChooseActivity;
import com.sylavia.homework_student.model.WorkPaperHeaderItem;
import com.sylavia.homework_student.model.WorkPaperHeaderModel;
import com.sylavia.homework_student.utils.DialogUtil;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.widget.MyTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 读库并开始测试的页面
 */

public class ReadComprehensionActivity extends BaseActivity implements View.OnClickListener {

    private MyTextView tv_head;

    private MyTextView tv_time;

    private MyTextView tv_title;

    private MyTextView tv_bean;
    private MyTextView tv_back;

    private Button bt_start;
    private OnDialogClickListener onDialogClickListener;
    private WorkPaperHeaderItem item;
    private RoundedImageView iv_cover;
    private WorkPaperHeaderModel yueKeHeaderModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read);
        init();
    }

    private void init() {

        bt_start = findViewById(R.id.bt_start);
        bt_start.setOnClickListener(this);
        tv_head = findViewById(R.id.tv_head);
        tv_time = findViewById(R.id.tv_time);
        tv_title = findViewById(R.id.tv_title);
        tv_bean = findViewById(R.id.tv_bean);
        tv_back = findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        Intent intent = getIntent();
        // The item must be present under "body": the title is read from it immediately, and both
        // the dialog confirmation and the start button depend on it later.
        item = intent.getParcelableExtra("body");

        tv_head.setText(item.getTitle());
        tv_title.setText(item.getTitle());

        // The listener is built once here and reused for every dialog; its onCancel is empty, so
        // dismissing the dialog has no effect beyond closing it.
        onDialogClickListener = new OnDialogClickListener() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent(ReadComprehensionActivity.this, YuekeChooseActivity.class);
                intent.putExtra("id", item.getHomeworkId());
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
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
            case R.id.bt_start:
                // The required gold-bean count is converted to a string so the dialog can display
                // it.
                DialogUtil.startTestDialog(this, onDialogClickListener,String.valueOf( item.getGoldBeansRequired()));
                break;
            case R.id.tv_back:
                MyActivityManager.getInstance().popOneActivity(this, true);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
