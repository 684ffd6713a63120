/*
 * Drives two homework screens through their views and checks the results against the homework
 * server's data. The first test opens the review homework card's "查看" button on the main screen
 * and looks for the title and the first requirement line on the screen it opens. The second test
 * launches the feedback screen twice. The first time it sends a chosen problem through a confirm
 * dialog and reads the stored entry back from the server data. The second time it checks that the
 * other-question row starts the general feedback screen.
 */
package com.sylavia.homework_student.otherhomework;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.sylavia.homework_student.Device;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.otherhomework.HomeWorkFeedBackActivity;
import com.sylavia.homework_student.activity.otherhomework.HomeWorkRequireActivity;
import com.sylavia.homework_student.activity.settings.FeedBackActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import apphost.Host;
import homeworkserver.HomeworkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 作业要求（首页复习作业的“查看”）和作业反馈。 */
@RunWith(RobolectricTestRunner.class)
public class HomeworkRequirementAndFeedbackTest {

    @Before
    public void setUp() {
        // Runs before each test, so every test starts from the setup made by Steps.device.
        Steps.device();
    }

    @Test
    public void theReviewCardShowsTheHomeworkRequirements() {
        Activity require = Steps.openCard(Device.main(), "查看", "复习作业");
        assertTrue(require instanceof HomeWorkRequireActivity);
        List<String> texts = Host.texts(require.getWindow().getDecorView());
        // The assertion message is the whole text list, so a failure shows every text the screen
        // held.
        assertTrue(texts.toString(), texts.contains("复习作业"));
        assertTrue(texts.toString(), texts.contains("1. 复习第1课的单词，明天听写。"));
    }

    @Test
    public void aChosenProblemIsSentAsFeedbackAndOtherProblemsGoToTheFeedbackPage() {
        Activity feedback = Host.launch(new Intent(RuntimeEnvironment.getApplication(), HomeWorkFeedBackActivity.class));
        feedback.findViewById(R.id.ll_noNetwork).performClick();
        assertTrue(Host.texts(Host.dialog().getWindow().getDecorView()).contains("是否提交该作业反馈？"));
        Host.dialog().findViewById(R.id.bt_confirm).performClick();
        // The toast and the server's feedback array are read only after the screen is finishing,
        // so the checks do not run before the submit is done.
        Host.waitFor(feedback::isFinishing);
        assertEquals("发送消息成功", Steps.toast());
        JSONArray stored = HomeworkServer.data().getJSONArray("feedback");
        // The newest entry is the last element (index size − 1), so entries left by earlier sends
        // do not affect the check.
        assertEquals("网络不好", stored.getJSONObject(stored.size() - 1).getString("content"));
        assertEquals("1001", stored.getJSONObject(stored.size() - 1).getString("userId"));

        // A second instance is launched because the first one is already finishing.
        Activity other = Host.launch(new Intent(RuntimeEnvironment.getApplication(), HomeWorkFeedBackActivity.class));
        other.findViewById(R.id.ll_otherQuestion).performClick();
        // nextStarted gives the intent the screen started, so the check compares the target class
        // name without waiting for that screen.
        assertEquals(FeedBackActivity.class.getName(), Host.nextStarted(other).getComponent().getClassName());
    }
}
