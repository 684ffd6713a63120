/*
 * Tests the read-aloud homework on two screens. One is opened from the "开始" button of the lesson's
 * card on the main screen; the other is launched directly with a homework id and type. Both go
 * through recordBoth, which records two sections, uploading each, and then submits. Each test then
 * opens the same card's "查看" button to check that the submitted homework shows as a record the
 * teacher has not yet checked.
 */
package com.sylavia.homework_student.otherhomework;

import android.app.Activity;
import android.content.Intent;

import com.sylavia.homework_student.Device;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.otherhomework.NewZiduActivity;
import com.sylavia.homework_student.activity.otherhomework.ZiduActivity;
import com.sylavia.homework_student.activity.otherhomework.ZiduFushuRecordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apphost.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 自读（朗读）作业：逐段录音上传、提交，之后在首页查看作业记录。 */
@RunWith(RobolectricTestRunner.class)
public class ReadAloudTest {

    /**
     * Card lookups pass this lesson title as well as the type, so the card for this lesson is
     * picked.
     */
    private static final String LESSON = "第4课 自主阅读 Seasons";

    @Before
    public void setUp() {
        Steps.device();
    }

    /** Records both sections of the screen; the submit button then offers the final submit. */
    private static void recordBoth(Activity screen) {
        // Each section follows the same steps: record, tap submit to upload, wait for the label
        // "继续答题", then tap to move on. After the second upload the label reads "提交作业" and one more
        // tap submits. Checking the title and label between taps keeps each tap from running
        // before the screen reaches that step.
        Steps.shows(screen, R.id.tv_title, "1/2");
        Steps.record(screen);
        Steps.tap(screen.findViewById(R.id.bt_submit));
        Steps.shows(screen, R.id.bt_submit, "继续答题");
        Steps.tap(screen.findViewById(R.id.bt_submit));
        Steps.shows(screen, R.id.tv_title, "2/2");
        Steps.record(screen);
        Steps.tap(screen.findViewById(R.id.bt_submit));
        Steps.shows(screen, R.id.bt_submit, "提交作业");
        Steps.tap(screen.findViewById(R.id.bt_submit));
        // recordBoth returns only once the screen is finishing, so callers can read the toast or
        // go back to the main screen right after it.
        Host.waitFor(screen::isFinishing);
    }

    private static void assertRecorded() {
        Activity record = Steps.openCard(Device.main(), "查看", "自读作业", LESSON);
        assertTrue(record instanceof ZiduFushuRecordActivity);
        assertTrue(Host.texts(record.getWindow().getDecorView()).contains("教师未抽查本次作业"));
    }

    @Test
    public void newZiduRecordsEachSectionAndSubmitsFromTheMainScreen() {
        Activity zidu = Steps.openCard(Device.main(), "开始", "自读作业", LESSON);
        assertTrue(zidu instanceof NewZiduActivity);
        recordBoth(zidu);
        assertEquals("提交成功", Steps.toast());
        assertRecorded();
    }

    @Test
    public void ziduUploadsEachSectionAndSubmitsTheHomework() {
        Activity zidu = Host.launch(new Intent(RuntimeEnvironment.getApplication(), ZiduActivity.class)
                .putExtra("homeworkId", 211).putExtra("type", "自读作业"));
        // Gives the directly launched screen time to fill in its sections before recordBoth first
        // checks the title for "1/2".
        Host.idleFor(500);
        recordBoth(zidu);
        assertRecorded();
    }
}
