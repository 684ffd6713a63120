/*
 * Lets a student pick a class from a list passed in as the intent extra "list" and then continue
 * registration. onCreate binds the views and builds two dialog listeners in initView, then
 * initData reads the class list and the RegisterInfo passed as "info". Picking a class in the
 * chooser dialog stores the selection and writes its class and teacher ids into registerInfo. The
 * join button then opens a confirmation dialog, whose listener forwards that updated registerInfo
 * to BindPhoneActivity. If no class has been picked yet, the join button opens the chooser again.
 */
package com.sylavia.homework_student.activity.deprecated;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.model.ListClassBody;
import com.sylavia.homework_student.model.ListClassModel;
import com.sylavia.homework_student.model.RegisterInfo;
import com.sylavia.homework_student.utils.DialogUtil;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.widget.MyTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class JoinClassActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private MyTextView tv_chooseClass, tv_unfindClass;
    private Button bt_joinClass;
    /**
     * Holds the launching intent, read once in initData.
     */
    private Intent getIntent;
    /**
     * Stays null until the chooser listener sets it, and decides whether the join button confirms
     * or reopens the chooser.
     */
    private ListClassBody selectedInfo;//选择的班级信息
    private List<ListClassBody> infos;//班级信息
    private RegisterInfo registerInfo;
    private OnChooseDialogMenuClickListener chooseListener;
    private OnConfirmDialogClickListener confirmListener;//确认加入班级

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_class);
        initView();
        // initData can run after initView because the listeners read infos and registerInfo only
        // when a dialog calls them, later.
        initData();
    }

    private void initData() {
        getIntent = getIntent();
        ListClassModel classModel = getIntent.getParcelableExtra("list");
        // This list is handed to every chooser dialog opened from this screen.
        infos = classModel.getBody();
        registerInfo = getIntent.getParcelableExtra("info");
    }

    private void initView() {
        iv_back =findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_chooseClass = findViewById(R.id.tv_chooseClassAndGrade);
        tv_chooseClass.setOnClickListener(this);
        tv_unfindClass = findViewById(R.id.tv_unfindClass);
        tv_unfindClass.setOnClickListener(this);
        bt_joinClass = findViewById(R.id.bt_joinClass);
        bt_joinClass.setOnClickListener(this);
        chooseListener = new OnChooseDialogMenuClickListener() {
            @Override
            public void onClick(ListClassBody info) {
                selectedInfo = info;
                tv_chooseClass.setText(info.getFullName());
                // Switches the label from its placeholder look to the normal text color once a
                // real class is chosen.
                tv_chooseClass.setTextColor(ContextCompat.getColor(JoinClassActivity.this,R.color.text_color));
                // Needs registerInfo, which comes from the "info" extra, to be non-null. The ids
                // are stored as strings.
                registerInfo.setClassId(String.valueOf(info.getClassId()));
                registerInfo.setTeacherId(String.valueOf(info.getTeacherId()));
            }
        };
        confirmListener = new OnConfirmDialogClickListener() {
            @Override
            public void onClick(ListClassBody info) {
                Intent intent = new Intent(JoinClassActivity.this, BindPhoneActivity.class);
                intent.putExtra("info",registerInfo);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        };
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                MyActivityManager.getInstance().popOneActivity(JoinClassActivity.this, true);
                break;
            case R.id.tv_chooseClassAndGrade:
                DialogUtil.showChooseClassDialog(JoinClassActivity.this,infos,chooseListener);
                break;
            case R.id.bt_joinClass:
                // Confirming needs a selection, so without one the user is sent back to the
                // chooser.
                if (selectedInfo != null) {
                    DialogUtil.confirmJoinClassDialog(JoinClassActivity.this, selectedInfo, confirmListener);
                } else {
                    DialogUtil.showChooseClassDialog(JoinClassActivity.this, infos, chooseListener);
                }
                break;
            case R.id.tv_unfindClass:
                startActivity(new Intent(JoinClassActivity.this, UnFindClassActivity.class));
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Passed to DialogUtil.showChooseClassDialog, which reports the picked class through it.
     */
    public interface OnChooseDialogMenuClickListener {
        void onClick(ListClassBody info);
    }

    /**
     * Passed to DialogUtil.confirmJoinClassDialog, which calls it with the selected class once the
     * user confirms.
     */
    public interface OnConfirmDialogClickListener {
        void onClick(ListClassBody info);
    }
}
