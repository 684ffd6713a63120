/*
 * Tests the recorded-question homework, where each question's spoken answer is recorded, uploaded
 * and then submitted. Both screens go through answerBoth, which works through two questions using
 * the title counter and the submit button's label. The newer screen is opened from the main
 * screen's card and ends with a toast. The older one is launched directly and leads to a
 * completion screen. A third test stops after the first upload to check that tapping re-record
 * then changes nothing. The two full flows end by opening the card's "查看" button, which must lead
 * to the homework record screen.
 */
package com.sylavia.homework_student.otherhomework;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.sylavia.homework_student.Device;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.otherhomework.NewRecordQuestionActivity;
import com.sylavia.homework_student.activity.otherhomework.RecordQuestionActivity;
import com.sylavia.homework_student.activity.otherhomework.RecordQuestionCompleteActivity;
import com.sylavia.homework_student.activity.otherhomework.ZiduFushuRecordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apphost.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 录音问题：听问题录音，逐题录下回答上传，提交；之后在首页查看作业记录。 */
@RunWith(RobolectricTestRunner.class)
public class RecordQuestionTest {

    @Before
    public void setUp() {
        Steps.device();
    }

    /** Answers both questions of the screen; the submit button then offers the final submit. */
    private static void answerBoth(Activity screen) {
        // Unlike a helper that ends the screen itself, this one does not wait after the last tap.
        // Each caller waits its own way: waitFor isFinishing for the newer screen, and Host.follow
        // for the older one, which opens a completion screen.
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
    }

    @Test
    public void newRecordQuestionAnswersEachQuestionAndSubmitsFromTheMainScreen() {
        Activity question = Steps.openCard(Device.main(), "开始", "录音问题");
        assertTrue(question instanceof NewRecordQuestionActivity);
        answerBoth(question);
        Host.waitFor(question::isFinishing);
        assertEquals("提交成功", Steps.toast());

        Activity record = Steps.openCard(Device.main(), "查看", "录音问题");
        assertTrue(record instanceof ZiduFushuRecordActivity);
        assertTrue(Host.texts(record.getWindow().getDecorView()).contains("教师未抽查本次作业"));
    }

    @Test
    public void recordQuestionUploadsEachAnswerSubmitsAndShowsTheCompletion() {
        Activity question = Host.launch(new Intent(RuntimeEnvironment.getApplication(), RecordQuestionActivity.class)
                .putExtra("homeworkId", 208).putExtra("type", "录音问题").putExtra("title", "录音问答"));
        Host.idleFor(500);
        answerBoth(question);
        // follow returns the activity the question screen started after the final submit; here
        // that must be the completion screen.
        Activity complete = Host.follow(question);
        assertTrue(complete instanceof RecordQuestionCompleteActivity);
        complete.findViewById(R.id.bt_continue).performClick();
        // isFinishing is checked with no wait, so the continue tap must finish the completion
        // screen at once.
        assertTrue(complete.isFinishing());
        assertTrue(Steps.openCard(Device.main(), "查看", "录音问题") instanceof ZiduFushuRecordActivity);
    }

    @Test
    public void anUploadedAnswerCannotBeRecordedAgain() {
        Activity question = Host.launch(new Intent(RuntimeEnvironment.getApplication(), RecordQuestionActivity.class)
                .putExtra("homeworkId", 208).putExtra("type", "录音问题").putExtra("title", "录音问答"));
        Host.idleFor(500);
        Steps.shows(question, R.id.tv_title, "1/2");
        Steps.record(question);
        Steps.tap(question.findViewById(R.id.bt_submit));
        Steps.shows(question, R.id.bt_submit, "继续答题");
        // 上传过的题不能再重录：答题卡上仍是这一题，录音面板不再打开
        Steps.tap(question.findViewById(R.id.bt_reRecord));
        // The answer grid still holds a single item, the upload for question 1, so no second take
        // was added.
        assertEquals(1, ((GridView) question.findViewById(R.id.grid_LongRecord)).getAdapter().getCount());
        assertEquals(View.GONE, question.findViewById(R.id.rl_record).getVisibility());
        // The label is unchanged after the tap, so the screen stayed on the step after the upload
        // instead of going back to recording.
        assertEquals("继续答题", Steps.text(question, R.id.bt_submit));
    }
}
