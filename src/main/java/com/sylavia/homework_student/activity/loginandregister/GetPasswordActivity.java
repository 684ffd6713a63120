/*
 * Shows a screen with phone, verification-code and new-password fields plus get-code and commit
 * buttons, routing clicks on the back icon and both buttons to onClick.
 */
package com.sylavia.homework_student.activity.loginandregister;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.widget.MyTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class GetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;

    private EditText et_phone;
    private EditText et_vercode;
    private EditText et_newPassword;
    private Button bt_getVercode;
    private Button bt_commit;
    private MyTextView tv_unregister;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getpassword);

        initView();

    }

    /**
     * Binds the views from activity_getpassword and makes this activity the click listener for the
     * back icon and both buttons; the text fields get no watchers.
     */
    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

        et_phone = (EditText) findViewById(R.id.edit_phone);
        et_vercode = (EditText) findViewById(R.id.edit_vercode);
        et_newPassword = (EditText) findViewById(R.id.edit_newPassword);

        bt_getVercode = (Button) findViewById(R.id.bt_getVerCode);
        bt_getVercode.setOnClickListener(this);

        bt_commit = (Button) findViewById(R.id.bt_commit);
        bt_commit.setOnClickListener(this);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_back:
                // Back removes this activity through the shared MyActivityManager instead of
                // calling finish directly.
                MyActivityManager.getInstance().popOneActivity(this, true);
                break;
            case R.id.bt_getVerCode:
                break;
        }
        // Every click is reported to the analytics SDK after the switch, whether or not a case
        // matched.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
