/*
 * Last step of a registration flow. It reads a name, stores it in the RegisterInfo handed over by
 * the previous screen, and copies every RegisterInfo field into form body parameters for
 * HttpUtil.REGISTER. It then opens MainActivity. The back icon and the forward button share one
 * click handler, which reports every click to the analytics helper once the switch is done.
 */
package com.sylavia.homework_student.activity.deprecated;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.activity.MainActivity;
import com.sylavia.homework_student.model.RegisterInfo;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.IToast;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.xutils.http.RequestParams;

public class BindNameActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_name;
    private ImageView iv_back;
    private org.xutils.common.Callback.Cancelable cancelable;
    private Button bt_next;
    /**
     * Registration data received through the "info" extra; onClick adds the entered name to this
     * object before building the request.
     */
    private RegisterInfo registerInfo;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_name);
        initView();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        et_name = (EditText) findViewById(R.id.edit_name);
        bt_next = (Button) findViewById(R.id.bt_forward);
        bt_next.setOnClickListener(this);
        // The launching Intent must carry a Parcelable RegisterInfo under "info"; without it
        // registerInfo is null and the forward click fails at setName.
        registerInfo = (RegisterInfo) getIntent().getParcelableExtra("info");
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                MyActivityManager.getInstance().popOneActivity(this, true);
                break;
            case R.id.bt_forward:
                String name = et_name.getText().toString();
                // The text is not trimmed, so a name made only of spaces passes this check; an
                // empty field only shows a centred toast and keeps the screen open.
                if (TextUtils.isEmpty(name)) {
                    IToast.showCenter(this, "请输入姓名");
                } else {
                    registerInfo.setName(name);
                    // Each field, including the name just set, becomes a form body parameter;
                    // classId and teacherId must already be in the object from an earlier screen.
                    RequestParams params = new RequestParams(HttpUtil.REGISTER);
                    params.addBodyParameter("classId", registerInfo.getClassId());
                    params.addBodyParameter("mobile", registerInfo.getMobile());
                    params.addBodyParameter("name", registerInfo.getName());
                    params.addBodyParameter("password", registerInfo.getPassword());
                    params.addBodyParameter("smsCode", registerInfo.getSmsCode());
                    params.addBodyParameter("smsRecordId", registerInfo.getSmsRecordId());
                    params.addBodyParameter("teacherId", registerInfo.getTeacherId());

                    // Opens MainActivity with a slide-in-from-right transition, and this screen
                    // stays on the back stack.
                    startActivity(new Intent(this, MainActivity.class));
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
                break;
            default:
                break;
        }
        // Runs after the switch, so the analytics helper also records clicks whose id matches no
        // case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


}
