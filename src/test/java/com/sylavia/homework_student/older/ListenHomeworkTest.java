/*
 * Robolectric tests for the older listening-homework screens, each opened directly with the extras
 * it reads: the download-and-pay screen, the report that hands answers in, and the score screens
 * that read back what was handed in. The local homework database is read and seeded through
 * HomeworkDBDao, and the server side through HomeworkServer.data(). answered() seeds six answers
 * and two story reports for homework 201, handIn() opens the report on that seed and submits it,
 * and the score tests build on handIn(), so changing the seed changes the totals every later
 * assertion expects.
 */
package com.sylavia.homework_student.older;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sylavia.homework_student.Device;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.MainActivity;
import com.sylavia.homework_student.activity.deprecated.HomeworkCheckActivity;
import com.sylavia.homework_student.activity.deprecated.HomeworkRecordDetail;
import com.sylavia.homework_student.activity.deprecated.ListenAndSpeechActivity;
import com.sylavia.homework_student.activity.deprecated.ListenHomeworkReportActivity;
import com.sylavia.homework_student.db.HomeworkDBDao;
import com.sylavia.homework_student.model.learnRecords.homework.Homework;
import com.sylavia.homework_student.model.uploadHomework.Answers;
import com.sylavia.homework_student.model.uploadHomework.MidResultBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apphost.Host;
import homeworkserver.HomeworkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * 老版听音作业：下载作业到本机（ListenAndSpeechActivity）、本机答题结果的报告和交作业
 * （ListenHomeworkReportActivity）、交过的成绩（HomeworkCheckActivity、HomeworkRecordDetail）。
 * 现在的版本不再打开这些页面，这里按它们读的 extra 直接打开。
 */
@RunWith(RobolectricTestRunner.class)
public class ListenHomeworkTest {

    @Before
    public void setUp() {
        Device.fresh();
        Host.storedLogin("13800000001", "123456");
    }

    /**
     * Only the homework id varies; the price of 10 gold beans and the title are fixed, and they
     * are what the assertions on the dialog and title text expect.
     */
    private static Activity listen(int homeworkId) {
        return Host.launch(new Intent(RuntimeEnvironment.getApplication(), ListenAndSpeechActivity.class)
                .putExtra("goldBean", 10).putExtra("title", "动物单元在线测评").putExtra("homeworkId", homeworkId));
    }

    /** Taps the start button and answers the gold dialog; returns the dialog's text. */
    private static String start(Activity screen, boolean confirm) {
        // The dialog text is read before tapping, since the tap answers and may dismiss the
        // dialog.
        screen.findViewById(R.id.bt_start).performClick();
        String text = ((TextView) Host.dialog().findViewById(R.id.tv_content)).getText().toString();
        Host.dialog().findViewById(confirm ? R.id.bt_confirm : R.id.bt_cancel).performClick();
        return text;
    }

    private static HomeworkDBDao dao() {
        // A new dao on each call, so every query sees the database as it is at that moment.
        return new HomeworkDBDao(RuntimeEnvironment.getApplication());
    }

    @Test
    public void listenAndSpeechDownloadsTheHomeworkOnlyWhenItIsNotOnThePhone() {
        Activity screen = listen(201);
        assertEquals("2.解答本试题需要10金豆。", ((TextView) screen.findViewById(R.id.tv_bean)).getText().toString());
        assertEquals("动物单元在线测评", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("完成本测评需要支付10个金豆，请确认", start(screen, true));
        // Waiting for the screen to finish means the download ended; then 6 questions and a state
        // row with the id and due time of 201 are stored.
        Host.waitFor(screen::isFinishing);
        assertEquals(6, dao().queryHomework().size());
        assertEquals(201, dao().queryState().get("homeworkId"));
        assertEquals("2030-12-31 20:00", dao().queryState().get("dueTime"));

        // the same homework again: it is on the phone already, nothing to pay
        Activity again = listen(201);
        // With 201 already stored the price drops to 0 and the screen finishes at once, and the
        // question count stays 6, so nothing was downloaded twice.
        assertEquals("完成本测评需要支付0个金豆，请确认", start(again, true));
        assertTrue(again.isFinishing());
        assertEquals(6, dao().queryHomework().size());

        // another homework: the old one is dropped even when the student does not go on
        assertEquals("完成本测评需要支付10个金豆，请确认", start(listen(203), false));
        // Cancelling the dialog for homework 203 still clears the stored 201 questions.
        assertEquals(0, dao().queryHomework().size());

        // a homework the server does not know: its message, and the screen stays
        Activity unknown = listen(999);
        // For id 999 the request fails, the server's message is shown as a toast and the screen
        // does not finish.
        start(unknown, true);
        Host.waitFor(() -> "作业不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(unknown.isFinishing());
    }

    /** The answers of homework 201 on the phone as its question screen keeps them: story 1001 all right, 1002 one right. */
    private static void answered() {
        // Question number is the story plus "0" plus the last digit, e.g. "10021" gives story
        // "1001"… no: story "1002" and number "100201"; correct is true for all of story 1001 and
        // for 10021, so 4 right and 2 wrong.
        List<Answers> answers = new ArrayList<>();
        for (String id : new String[]{"10011", "10012", "10013", "10021", "10022", "10023"}) {
            Answers a = new Answers();
            a.setQuestionId(id);
            a.setQuestionNo(id.substring(0, 4) + "0" + id.charAt(4));
            a.setStoryNo(id.substring(0, 4));
            a.setAnswerTime("5");
            a.setCorrect(String.valueOf(id.startsWith("1001") || id.equals("10021")));
            answers.add(a);
        }
        HomeworkDBDao dao = dao();
        dao.saveAnswers(answers);
        // One report per story in the same order: story 1001 with 3 right and 20 gold, story 1002
        // with 1 right, 2 wrong and no gold.
        dao.insertReport(report(3, 0, 20));
        dao.insertReport(report(1, 2, 0));
        dao.close();
    }

    private static MidResultBody report(int right, int wrong, int gold) {
        MidResultBody body = new MidResultBody();
        // Student 1001 is the userId that lastSubmit looks for among the server records.
        body.setStudentId(1001);
        body.setRightNum(right);
        body.setWrongNum(wrong);
        body.setGoldBeansReward(gold);
        return body;
    }

    /** Opens the report of homework 201 and hands it in; returns the report screen. */
    private static Activity handIn() {
        answered();
        Activity report = Host.launch(new Intent(RuntimeEnvironment.getApplication(), ListenHomeworkReportActivity.class)
                .putExtra("homeworkId", 201));
        report.findViewById(R.id.bt_confirm).performClick();
        // A one-slot array so the lambda can store the intent it finds.
        Intent[] next = new Intent[1];
        // Polls until the report screen starts something; that must be MainActivity, and handing
        // in has finished by then.
        Host.waitFor(() -> (next[0] = Host.nextStarted(report)) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        return report;
    }

    @Test
    public void listenReportShowsEachStoryAndTheTotalsThenHandsTheAnswersIn() {
        answered();
        // Opened without a homework id; restarting finishes the screen and empties the stored
        // answers, which is why handIn seeds them again.
        Activity redo = Host.launch(new Intent(RuntimeEnvironment.getApplication(), ListenHomeworkReportActivity.class));
        redo.findViewById(R.id.bt_reStart).performClick();
        assertTrue(redo.isFinishing());
        assertEquals(0, dao().queryAnswers().size());

        Activity report = handIn();
        ListView list = report.findViewById(R.id.listView);
        // Child 1 is the second story row: 1 right, 2 wrong, no gold.
        assertEquals(Arrays.asList("故事2", "对1错2", "0个金豆"), Host.texts(list.getChildAt(1)));
        // Totals add both story reports: 3+1 right, 0+2 wrong, and 20+0 gold.
        assertEquals("对4错2", ((TextView) report.findViewById(R.id.tv_state)).getText().toString());
        assertEquals("20个金豆", ((TextView) report.findViewById(R.id.tv_goldBean)).getText().toString());
        JSONObject submit = lastSubmit(201);
        assertEquals(4, submit.getIntValue("totalRightNum"));
        assertEquals(2, submit.getIntValue("totalWrongNum"));
        // Handing in also clears the stored answers.
        assertEquals(0, dao().queryAnswers().size());
    }

    private static JSONObject lastSubmit(int homeworkId) {
        // Takes the first record of user 1001 for that homework and returns the last of its
        // submits; with no such record the test fails.
        for (Object o : HomeworkServer.data().getJSONArray("records")) {
            JSONObject rec = (JSONObject) o;
            if (rec.getIntValue("userId") == 1001 && rec.getIntValue("homeworkId") == homeworkId) {
                JSONArray submits = rec.getJSONArray("submits");
                return submits.getJSONObject(submits.size() - 1);
            }
        }
        throw new AssertionError("nothing handed in for " + homeworkId);
    }

    @Test
    public void homeworkCheckShowsTheScoreOfTheHomeworkHandedIn() {
        Activity none = Host.launch(new Intent(RuntimeEnvironment.getApplication(), HomeworkCheckActivity.class).putExtra("id", 201));
        // Before anything is handed in, the screen shows a toast and leaves the score empty.
        Host.waitFor(() -> "还没有成绩".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((TextView) none.findViewById(R.id.tv_score)).getText().toString());

        handIn();
        Activity check = Host.launch(new Intent(RuntimeEnvironment.getApplication(), HomeworkCheckActivity.class).putExtra("id", 201));
        Host.waitFor(() -> ((ListView) check.findViewById(R.id.listView)).getAdapter() != null);
        assertEquals("67", ((TextView) check.findViewById(R.id.tv_score)).getText().toString());
        assertEquals("第1课 动物", ((TextView) check.findViewById(R.id.tv_title)).getText().toString());
        // The first two texts are the first story's title and its tally.
        assertEquals(Arrays.asList("The Cat", "对3 错0"), rows(check).subList(0, 2));
    }

    private static List<String> rows(Activity screen) {
        // Builds each adapter row afresh without recycling, so rows not laid out on screen are
        // still read, unlike getChildAt.
        ListView list = screen.findViewById(R.id.listView);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.addAll(Host.texts(list.getAdapter().getView(i, null, list)));
        }
        return texts;
    }

    @Test
    public void homeworkRecordDetailShowsTheRecordItIsGiven() {
        handIn();
        // the records list the old records screen showed
        Homework records = JSON.parseObject(Device.post("/study/listHomeworkRecords").toJSONString(), Homework.class);
        Activity detail = Host.launch(new Intent(RuntimeEnvironment.getApplication(), HomeworkRecordDetail.class)
                .putExtra("body", records.getBody().get(0)));
        assertEquals("67", ((TextView) detail.findViewById(R.id.tv_score)).getText().toString());
        assertEquals("09月02日在线测评", ((TextView) detail.findViewById(R.id.tv_lessonProgress)).getText().toString());
        // Only the prefix is checked, as the rest of the shown date is not fixed by this test.
        assertTrue(((TextView) detail.findViewById(R.id.tv_deadline)).getText().toString().startsWith("结束日期：20"));
        assertTrue(rows(detail).containsAll(Arrays.asList("The Dog", "对1 错2")));
        detail.findViewById(R.id.tv_back).performClick();
        assertTrue(detail.isFinishing());
    }
}
