/*
 * Shows one class notice passed in the launching intent: its content, its sender and an optional
 * title. init finds the views, fills them from the extras, wires the back view to close the
 * screen, and lets a long press on the content copy it to the clipboard.
 */
package com.sylavia.homework_student.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.sylavia.homework_student.R;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.widget.MagicTextView;
import com.sylavia.homework_student.widget.MyTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ClassNoticeActivity extends BaseActivity {
    private MyTextView tv_content;
    private MyTextView tv_teacher;
    private MagicTextView tv_title;
    private MyTextView tv_back;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_notice);
        init();
    }

    private void init() {
        tv_content = (MyTextView) findViewById(R.id.tv_content);
        tv_teacher = (MyTextView) findViewById(R.id.tv_teacher);
        tv_title = (MagicTextView) findViewById(R.id.tv_title);
        tv_back = (MyTextView) findViewById(R.id.tv_back);
        Intent intent = getIntent();
        // With no intent the views stay empty and neither listener is attached, so back and copy
        // do nothing.
        if (intent==null){
            return;
        }
        // content is final so the long-press listener below can capture it for copying.
        final String content = intent.getStringExtra("content");
        String sender = intent.getStringExtra("sender");
        String title = intent.getStringExtra("title");
        tv_content.setText(content);
        tv_teacher.setText(sender);
        // The title is set only when the extra is non-empty, so otherwise the layout's default
        // title stays.
        if (!TextUtils.isEmpty(title)){
            tv_title.setText(title);
        }

        tv_back.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                MyActivityManager.getInstance().popOneActivity(ClassNoticeActivity.this, true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tv_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                ClipboardManager cmb = (ClipboardManager) ClassNoticeActivity.this.getSystemService(Context
                        .CLIPBOARD_SERVICE);
                // The notice content is copied as plain text with no clip label.
                cmb.setPrimaryClip(ClipData.newPlainText(null, content));

                Toast.makeText(ClassNoticeActivity.this, "文本已复制，快去粘贴吧~", Toast.LENGTH_SHORT).show();
                // Returning false leaves the long press unconsumed, so the view may still run its
                // default long-press handling.
                return false;
            }
        });
    }
}
