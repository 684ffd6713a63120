/*
 * Tests the main retell homework, started from the main screen's card. The first test records and
 * uploads two sections, submits, and opens the record. It then edits the server's stored submit in
 * place to mark it scored and checks the record's new title. The second test covers a refused
 * microphone permission and the limit of one re-record per section. It also covers leaving without
 * submitting through the back dialog, and the card later offering to submit those recordings. Both
 * tests move between the screens through the card buttons "开始" and "查看".
 */
package com.sylavia.homework_student.otherhomework;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.sylavia.homework_student.Device;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.otherhomework.NewFushuActivity;
import com.sylavia.homework_student.activity.otherhomework.ZiduFushuRecordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apphost.Host;
import homeworkserver.HomeworkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 复述作业：首页卡片 → 逐段录音上传 → 生成作业结果 → 作业记录。 */
@RunWith(RobolectricTestRunner.class)
public class RetellTest {

    @Before
    public void setUp() {
        Steps.device();
    }

    @Test
    public void eachSectionIsRecordedUploadedAndTheHomeworkSubmitted() {
        Activity main = Device.main();
        Activity fushu = Steps.openCard(main, "开始", "复述作业");
        assertTrue(fushu instanceof NewFushuActivity);
        Steps.shows(fushu, R.id.tv_title, "1/2");

        Steps.record(fushu);
        Steps.tap(fushu.findViewById(R.id.bt_submit));
        Steps.shows(fushu, R.id.bt_submit, "继续答题");
        // The toast is read after the label changes, so it comes from the first section's upload.
        assertEquals("上传录音成功", Steps.toast());
        Steps.tap(fushu.findViewById(R.id.bt_submit));
        Steps.shows(fushu, R.id.tv_title, "2/2");

        Steps.record(fushu);
        Steps.tap(fushu.findViewById(R.id.bt_submit));
        Steps.shows(fushu, R.id.bt_submit, "提交作业");
        Steps.tap(fushu.findViewById(R.id.bt_submit));
        assertEquals("提交成功", Steps.toast());
        // The toast and isFinishing are checked with no wait right after the last tap, so the
        // submit must finish the screen before the tap returns.
        assertTrue(fushu.isFinishing());

        // 交了的作业在首页是“查看”，打开的是作业记录，录音等老师抽查
        Activity record = Steps.openCard(Device.main(), "查看", "复述作业");
        assertTrue(record instanceof ZiduFushuRecordActivity);
        assertTrue(Host.texts(record.getWindow().getDecorView()).contains("教师未抽查本次作业"));

        // 老师打了分：记录的标题是答题的日子和作业名
        JSONObject submit = ((JSONObject) HomeworkServer.data().getJSONArray("records").stream()
                .filter(o -> ((JSONObject) o).getIntValue("homeworkId") == 206).findFirst().get()).getJSONArray("submits").getJSONObject(0);
        // The JSON is edited in place in the server data, so the next card opening sees it. The
        // title then shows the month and day of startTime followed by the homework name.
        submit.put("checkStatus", "Scored");
        submit.put("startTime", "2024-09-26 08:00:00");
        Steps.shows(Steps.openCard(Device.main(), "查看", "复述作业"), R.id.tv_title, "09月26日 复述作业");
    }

    @Test
    public void noMicrophoneAReRecordOnlyOnceAndRecordingsLeftUnsubmittedAreSubmittedFromTheCard() {
        Activity fushu = Steps.openCard(Device.main(), "开始", "复述作业");
        // 不让用麦克风就录不了，App 提示
        fushu.findViewById(R.id.iv_record_button).performClick();
        // The first tap brings up a dialog, and after confirming it a second tap leads to the
        // permission answer, given here as denied.
        Host.dialog().findViewById(R.id.bt_confirm).performClick();
        fushu.findViewById(R.id.iv_record_button).performClick();
        fushu.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("用户拒绝了权限", Steps.toast());
        // The record panel stays open after the refusal.
        assertEquals(View.VISIBLE, fushu.findViewById(R.id.rl_record).getVisibility());

        Steps.record(fushu);
        // The first re-record reopens the panel. After the second take, another re-record leaves
        // it closed.
        fushu.findViewById(R.id.bt_reRecord).performClick();
        assertEquals(View.VISIBLE, fushu.findViewById(R.id.rl_record).getVisibility());
        Steps.record(fushu);
        fushu.findViewById(R.id.bt_reRecord).performClick();
        assertEquals("每段只能重录一次", View.GONE, fushu.findViewById(R.id.rl_record).getVisibility());
        Steps.tap(fushu.findViewById(R.id.bt_submit));
        Steps.shows(fushu, R.id.bt_submit, "继续答题");
        Steps.tap(fushu.findViewById(R.id.bt_submit));
        Steps.record(fushu);
        Steps.tap(fushu.findViewById(R.id.bt_submit));
        Steps.shows(fushu, R.id.bt_submit, "提交作业");

        // 录完了却没提交就退出
        fushu.findViewById(R.id.tv_back).performClick();
        assertTrue(Host.texts(Host.dialog().getWindow().getDecorView()).contains("您已完成了本次复述作业,但是还没提交,是否退出??"));
        Host.dialog().findViewById(R.id.bt_confirm).performClick();
        assertTrue(fushu.isFinishing());

        // 再点“开始”，App 问要不要提交，提交后打开作业记录
        Activity main = Device.main();
        Steps.tap(Host.find(Device.card(main, "复述作业"), "开始"));
        // The dialog may not exist right after the tap, so the wait checks that a dialog exists
        // before reading its text.
        Host.waitFor(() -> Host.dialog() != null && Host.texts(Host.dialog().getWindow().getDecorView()).contains("您的作业结果未提交，是否需要提交？"));
        Host.dialog().findViewById(R.id.bt_confirm).performClick();
        // Confirming submits the recordings and the main screen starts the record screen, which
        // follow returns.
        Activity record = Host.follow(main);
        assertEquals("提交成功", Steps.toast());
        assertTrue(record instanceof ZiduFushuRecordActivity);
    }
}
