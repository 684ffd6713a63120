/*
 * Drives the student app's exam flow end to end under Robolectric against the HomeworkServer data.
 * Each test opens the main screen's exam card and steps through the rules, the paper, each story's
 * introduction, the question screens, the answer sheet and the end screen, then checks the
 * message-centre reports or the answers the server kept. The helpers share the main field:
 * examCard sets it, and shownCard, card, fromCard and report read it, so examCard or an assignment
 * to main must come first. clock advances only the main looper's timers, while Host.idleFor lets
 * real time pass, which recordings and exam times taken from System.currentTimeMillis need.
 */
package com.sylavia.homework_student.exam;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sylavia.homework_student.Device;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.MainActivity;
import com.sylavia.homework_student.activity.exam.ExamCountDownService;
import com.sylavia.homework_student.activity.exam.ExamDatikaActivity;
import com.sylavia.homework_student.activity.exam.ExamEndActivity;
import com.sylavia.homework_student.activity.exam.ExamIntroduceActivity;
import com.sylavia.homework_student.activity.exam.ExamProgressActivity;
import com.sylavia.homework_student.activity.exam.ExamRuleActivity;
import com.sylavia.homework_student.activity.exam.MonthExamReport;
import com.sylavia.homework_student.activity.exam.OralExamActivity;
import com.sylavia.homework_student.activity.exam.TermEndExamReport;
import com.sylavia.homework_student.model.Message;
import com.sylavia.homework_student.widget.CylinderProgressView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

import apphost.Host;
import homeworkserver.HomeworkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * 考试：首页考试卡片 → 规则 → 试卷 → 每个故事的介绍页 → 选择题 / 口试问答题 / 朗读题 → 答题卡 →
 * 交卷 → 结束页，消息中心的考试报告；开考前的倒计时、时间到、中途退出的缓存、故事已交过时的交卷。
 */
@RunWith(RobolectricTestRunner.class)
public class ExamTest {

    /**
     * The main screen the helpers look at. Tests reassign it after tapping complete on the end
     * screen, so that later card and report lookups see the main screen that tap returned to
     * rather than the first one.
     */
    private Activity main;

    @Before
    public void setUp() {
        // Every test starts from Device.fresh and a stored login. As in Reading.readAloud,
        // Device.speak takes a quiet time and a speaking time, so 0 and Long.MAX_VALUE let every
        // recording in this class hear speech from its start.
        Device.fresh();
        Host.storedLogin("13800000001", "123456");
        Device.speak(0, Long.MAX_VALUE);
    }

    @Test
    public void termEndExamFromTheCardToItsReport() {
        Activity choose = start(enter(examCard()));
        // pick takes the question's fragment by index, so the second question can only be picked
        // once tv_next has shown its page.
        pick(choose, 0, 1);
        choose.findViewById(R.id.tv_next).performClick();
        pick(choose, 1, 2);
        Activity datika = tap(choose, R.id.tv_next);
        assertEquals("已做2/2", text(datika, R.id.tv_done));
        // Continue on the answer sheet leads to the next story's introduction; loaded waits until
        // its name has arrived.
        Activity oralIntro = loaded(tap(datika, R.id.bt_continue), R.id.tv_story_name);
        assertEquals("Exam: Speak(1题)", text(oralIntro, R.id.tv_story_name));
        Activity oral = start(oralIntro);
        assertEquals(OralExamActivity.class, oral.getClass());
        // 1.5 s of timer ticks alone must not end the exam or open another screen.
        clock(1500);
        assertNull("the exam time still runs", Host.nextStarted(oral));
        // 题干可以播两遍
        oral.findViewById(R.id.tv_toggle).performClick();
        // 100 ms after the replay starts, recording is still refused; another 1.5 s later the
        // replay is over and the prompt invites a short press.
        clock(100);
        assertEquals("问题播放完毕后方可录音", text(oral, R.id.tv_prompt));
        clock(1500);
        assertEquals("短按开始录音", text(oral, R.id.tv_prompt));
        // 4.5 s of speech holds four full seconds for the oral question, then submit goes to the
        // end screen.
        Activity end = tap(speak(oral, 4500), R.id.bt_submit);
        assertEquals(ExamEndActivity.class, end.getClass());

        // Complete returns to the main screen, whose card then reads as completed.
        main = tap(end, R.id.bt_complete);
        assertEquals("考试已完成，请耐心等待相关通知", deadline(shownCard()));
        Activity report = report(main, "三年级期末考试（语课）", TermEndExamReport.class);
        // 三题对了两题（选择题 1 对 1 错，说了 4 秒多的口试题及格）：67 分，每 20 分一个金豆
        assertEquals("67分", text(report, R.id.tv_score));
        // 67 / 20 rounds down to 3 gold beans.
        assertEquals("+3", text(report, R.id.tv_gold));
        assertEquals("1/1", text(report, R.id.tv_rank));
        // The per-story rows show the choice story at 50 points, one of its two questions right.
        assertTrue(Host.texts(report.findViewById(R.id.listView)).containsAll(Arrays.asList("Exam: Listen and Choose", "50分", "Exam: Speak")));
    }

    @Test
    public void monthExamReadAloudToItsReport() {
        // This login's exam card is the month exam, whose first story is read aloud.
        Host.storedLogin("13900000001", "222222");
        Activity intro = enter(examCard());
        assertEquals("学生朗读题", text(intro, R.id.tv_title));
        Activity read = speak(start(intro), 4500);
        Activity end = tap(read, R.id.bt_submit);
        assertEquals(ExamEndActivity.class, end.getClass());

        main = tap(end, R.id.bt_complete);
        // Waits for the reloaded main screen and lets its own notices open before the message
        // centre is used.
        shownCard();
        Activity report = report(main, "三年级十二月月考（阅课）", MonthExamReport.class);
        assertEquals("100分", text(report, R.id.tv_score));
        // 100 / 20 gives the 5 gold beans.
        assertEquals("+5", text(report, R.id.tv_gold));
        // The cylinder shows 1 right answer out of 1 question.
        CylinderProgressView right = report.findViewById(R.id.cylinder);
        assertEquals(1f, right.getCurrentCount(), 0);
        assertEquals(1f, right.getMaxCount(), 0);
    }

    @Test
    public void beforeTheExamOpensTheCardAndTheRulesCountDown() {
        // Entry is 61 minutes away. By the time the card renders a little time has passed, so the
        // countdown reads 01:00:59 or less.
        schedule(System.currentTimeMillis() + 61 * 60000L, System.currentTimeMillis() + 120 * 60000L);
        View card = examCard();
        assertTrue(deadline(card), deadline(card).startsWith("离考试开始入场还有 01:00:"));
        card.findViewById(R.id.wrapper).performClick();
        assertNull("more than an hour before entry the card opens nothing", Host.nextStarted(main));

        // Entry is 30 s away: the countdown has no hour part left and the card opens the rules.
        schedule(System.currentTimeMillis() + 30000L, System.currentTimeMillis() + 120 * 60000L);
        card = examCard();
        assertTrue(deadline(card), deadline(card).startsWith("离考试开始入场还有 00:"));
        card.findViewById(R.id.wrapper).performClick();
        Activity rule = fromCard();
        assertEquals(ExamRuleActivity.class, rule.getClass());
        // The rules screen counts down in minutes; at under a minute it reads 00.
        Host.waitFor(() -> text(rule, R.id.tv_timeLeft).startsWith("(离开放考试答题还有00分钟"));
        rule.findViewById(R.id.bt_next).performClick();
        assertNull("the rules let no one in before the exam opens", Host.nextStarted(rule));

        // 31 s of timer ticks carry the rules screen and the card past the 30 s countdown, onto
        // the time-limit text and the closing countdown.
        clock(31000);
        assertTrue(text(rule, R.id.tv_timeLeft), text(rule, R.id.tv_timeLeft).startsWith("(您需要在"));
        // The first 14 characters leave out the closing countdown, which changes every second.
        assertEquals("考试已开始，离考场关闭还有 ", deadline(card).substring(0, 14));
        // 入场时间到了，离考场关闭还有一个多小时：卡片也能进考场
        card.findViewById(R.id.wrapper).performClick();
        // The card lives on the main screen, so the intent it starts is read from main, not from
        // the rules screen.
        Intent entry = Host.nextStarted(main);
        assertTrue("the card lets the student in once entry opens", entry != null && ExamRuleActivity.class.getName().equals(entry.getComponent().getClassName()));
        assertEquals("ExamContentActivity", tap(rule, R.id.bt_next).getClass().getSimpleName());
    }

    @Test
    public void timeUpHandsInTheAnswerSheetAndTheClockClosesTheCard() {
        examCard(); // App 先起来，再从现在算考试时间
        long now = System.currentTimeMillis();
        // The exam opened a minute ago and closes 15 s from now.
        schedule(now - 60000L, now + 15000L);
        Activity intro = enter(examCard());
        Activity choose = start(intro);
        // Opening the first story starts the countdown service, which the test later runs by hand
        // with this same intent.
        Intent clock = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ExamCountDownService.class.getName(), clock.getComponent().getClassName());
        assertEquals(851, clock.getIntExtra("paperId", 0));
        // The time extra lies between 1 and 15 as the bound checks, never above the 15 s left.
        assertTrue(clock.getLongExtra("time", 0) > 0 && clock.getLongExtra("time", 0) <= 15);
        pick(choose, 0, 1);

        // Steps the timers one second at a time, up to 15 s, until the automatic hand-in dialog
        // appears.
        for (int second = 0; second < 15 && Host.dialog() == null; second++) {
            clock(1000);
        }
        assertTrue(Host.texts(Host.dialog().getWindow().getDecorView()).contains("考试结束时间已到，正在自动交卷"));
        // Three more seconds let the dialog give way to the answer sheet.
        clock(3000);
        Activity datika = Host.follow(choose);
        assertEquals(ExamDatikaActivity.class, datika.getClass());
        // Only the first of the two questions was answered.
        assertEquals("已做1/2", text(datika, R.id.tv_done));
        assertEquals("提交试卷", text(datika, R.id.bt_continue));
        datika.findViewById(R.id.tv_back).performClick();
        // After time is up, back on the sheet must leave it open.
        assertTrue("time up: the sheet cannot be left", !datika.isFinishing());

        // 考试时钟（系统按 App 的 startService 起的服务）走完：首页这场考试的卡片关闭
        Robolectric.buildService(ExamCountDownService.class, clock).create().startCommand(0, 1);
        // 20 s of ticks cover the 15 s the service was given. card() reads the existing main
        // screen without relaunching it.
        clock(20000);
        assertEquals("考试已完成，请耐心等待相关通知", deadline(card()));

        // 交上答题卡（没答的一题记 0 分），下一个故事已过考试时间，直接到结束页
        Activity oralIntro = loaded(tap(datika, R.id.bt_continue), R.id.tv_story_name);
        // Story 7001's result: the picked answer counts as right, the unanswered one as wrong.
        JSONObject story = examResult().getJSONObject("stories").getJSONObject("7001");
        assertEquals(1, story.getIntValue("rightNum"));
        assertEquals(1, story.getIntValue("wrongNum"));
        assertEquals("没答的题记为答错交上", "7001-02", story.getJSONArray("examAnswers").getJSONObject(1).getString("questionNo"));
        // Real time must reach the closing time, because the next story checks the system clock,
        // which clock() leaves alone.
        while (System.currentTimeMillis() < now + 15000L) {
            Host.idleFor(200);
        }
        Activity oral = start(oralIntro);
        // Starting a story after closing time leads straight to the end screen.
        assertEquals(ExamEndActivity.class, Host.follow(oral).getClass());
    }

    @Test
    public void aStartedExamResumesFromTheCardWhereItWasLeft() {
        // Answers one question and then leaves; examCard relaunches the main screen as a reopened
        // app.
        Activity choose = start(enter(examCard()));
        pick(choose, 0, 1);

        // 学生中途退出，再打开 App
        View card = examCard();
        assertEquals("您已中途退出，请继续考试", deadline(card));
        card.findViewById(R.id.wrapper).performClick();
        // For a started exam the card opens the first story's introduction directly, not the
        // rules.
        Activity intro = loaded(fromCard(), R.id.tv_story_name);
        assertEquals(ExamIntroduceActivity.class, intro.getClass());
        assertEquals("Exam: Listen and Choose(2题)", text(intro, R.id.tv_story_name));

        Activity progress = tap(intro, R.id.tv_progress);
        assertEquals(ExamProgressActivity.class, progress.getClass());
        ListView stories = progress.findViewById(R.id.listView);
        Host.waitFor(() -> stories.getAdapter() != null);
        // The first story shows 1 of its 2 questions done, the second 0 of 1.
        CylinderProgressView first = stories.getAdapter().getView(0, null, stories).findViewById(R.id.cylinder);
        CylinderProgressView second = stories.getAdapter().getView(1, null, stories).findViewById(R.id.cylinder);
        assertEquals("1/2 0/1", (int) first.getCurrentCount() + "/" + (int) first.getMaxCount() + " "
                + (int) second.getCurrentCount() + "/" + (int) second.getMaxCount());

        // Starting again reports the kept answers and opens at the second question.
        choose = start(intro);
        assertTrue(Host.texts(Host.dialog().getWindow().getDecorView()).contains("系统已为您保留了部分答题记录"));
        assertEquals("2/2", text(choose, R.id.tv_title));
    }

    @Test
    public void readingAloudNeedsTheMicrophoneAndAStoryHandedInBeforeStillLetsThePaperBeHandedIn() {
        // This login's exam begins with the reading-aloud story.
        Host.storedLogin("13900000001", "222222");
        Activity intro = enter(examCard());
        intro.findViewById(R.id.bt_start).performClick();
        // Waits until the start tap has launched something; only then can the permission request
        // it made be read.
        Host.waitFor(() -> Host.nextStarted(intro) != null);
        // 系统问录音权限，学生拒绝：App 自己的提示，还在介绍页
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(intro).getLastRequestedPermission();
        // Denies the requested permission, which keeps the student on the introduction with the
        // app's own notice.
        intro.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(Host.texts(Host.dialog().getWindow().getDecorView()).contains("口试问答题和朗读题需要录音权限，请到设置界面开启这些权限"));
        Host.dialog().dismiss();
        // 学生到设置里开了录音权限，再点“开始”
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // With the permission granted, start works; 500 ms of speech is recorded and uploaded.
        Activity read = speak(start(intro), 500);

        // 这个故事已经交过（比如在另一台手机上）：服务器回答 805，App 接着交卷
        Device.post("/exam/submitExamStoryResult", "examStoryResultSpec", JSONObject.parseObject("{examPlanId:802,paperId:852,storyNo:'7003',"
                + "examAnswers:[{questionNo:'7003-01',questionType:'OralQuestion',resourceId:'0'}]}"));

        // Even though the server already holds story 7003, submitting still reaches the end
        // screen, and the kept result is submitted with a score of 0.
        assertEquals(ExamEndActivity.class, tap(read, R.id.bt_submit).getClass());
        assertTrue(examResult().getBooleanValue("submitted"));
        assertEquals(0, examResult().getIntValue("percentScore"));
    }

    @Test
    public void anUploadedReadingCannotBeRecordedAgain() {
        Host.storedLogin("13900000001", "222222");
        // 朗读题有两段
        JSONArray questions = HomeworkServer.data().getJSONArray("lessons").getJSONObject(6).getJSONArray("stories")
                .getJSONObject(2).getJSONArray("questions");
        JSONObject second = (JSONObject) questions.getJSONObject(0).clone();
        second.put("questionId", 70032);
        second.put("questionNo", "7003-02");
        questions.add(second);
        Activity read = start(enter(examCard()));
        // Records 1.5 s of real time and stops; submit uploads that first part.
        read.findViewById(R.id.iv_record_button).performClick();
        Host.idleFor(1500);
        read.findViewById(R.id.iv_record_button).performClick();
        read.findViewById(R.id.bt_submit).performClick();
        Host.waitFor(() -> "继续答题".equals(text(read, R.id.bt_submit)));
        // 第一段已上传：“重新录制”不再拿掉答题卡上的这一段
        read.findViewById(R.id.bt_reRecord).performClick();
        // After re-record the grid still holds the one uploaded part, whose item stays true.
        GridView grid = read.findViewById(R.id.grid_LongRecord);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(true, grid.getAdapter().getItem(0));
        assertEquals("继续答题", text(read, R.id.bt_submit));
    }

    /** 打开首页，到考试卡片（作业卡片之后的第一张）。 */
    private View examCard() {
        // Launches a new main screen each time and stores it in main for the other helpers.
        main = Host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        return shownCard();
    }

    /** 首页载入完后考试卡片的视图，首页自己打开的公告已读过。 */
    private View shownCard() {
        ViewPager cards = main.findViewById(R.id.vp_card);
        // The exam card is the third pager page; the wait ends once it exists and its deadline
        // text has loaded.
        Host.waitFor(() -> cards.getAdapter().getCount() > 2 && card() != null && deadline(card()).length() > 0);
        Host.idleFor(300);
        // Drains the screens the main screen opens by itself, such as notices, so that a later
        // nextStarted(main) finds the card's intent.
        while (Host.nextStarted(main) != null) {
            Host.idleFor(100);
        }
        return card();
    }

    /** 卡片打开的一屏（首页晚到的公告先读过）。 */
    private Activity fromCard() {
        Activity next = Host.follow(main);
        // A notice that arrives late can be started before the card's screen; it is skipped by
        // following main once more.
        return next.getClass().getSimpleName().equals("HtmlMsgActivity") ? Host.follow(main) : next;
    }

    private View card() {
        ViewPager cards = main.findViewById(R.id.vp_card);
        // Takes the third page's fragment view straight from the adapter.
        return ((FragmentStatePagerAdapter) cards.getAdapter()).getItem(2).getView();
    }

    private static String deadline(View card) {
        return ((TextView) card.findViewById(R.id.tv_deadline)).getText().toString();
    }

    /** 点开卡片，读完规则、看过试卷，到第一个故事的介绍页。 */
    private Activity enter(View card) {
        card.findViewById(R.id.wrapper).performClick();
        // The rules are loaded once their remaining-time text is filled in.
        Activity rule = loaded(fromCard(), R.id.tv_timeLeft);
        Activity content = tap(rule, R.id.bt_next);
        ListView list = content.findViewById(R.id.listView);
        // Waits for the paper's story list before going on to the first story.
        Host.waitFor(() -> list.getAdapter() != null);
        return loaded(tap(content, R.id.bt_next), R.id.tv_story_name);
    }

    /** 介绍页上的“开始”：题目到了以后进入这一类题的页面（要录音时系统问权限，学生允许）。 */
    private static Activity start(Activity intro) {
        return tap(intro, R.id.bt_start);
    }

    /** 口试问答题、朗读题（各一题）：说 millis 毫秒（每满一秒 20 分），上传，到“立即提交”。 */
    private static Activity speak(Activity screen, long millis) {
        // The record button toggles: the first tap starts, the second stops after millis of real
        // time, and submit uploads until the button offers immediate submission.
        screen.findViewById(R.id.iv_record_button).performClick();
        Host.idleFor(millis);
        screen.findViewById(R.id.iv_record_button).performClick();
        screen.findViewById(R.id.bt_submit).performClick();
        Host.waitFor(() -> "立即提交".equals(text(screen, R.id.bt_submit)));
        return screen;
    }

    /** 选择题第 question 题选第 option 个选项。 */
    private static void pick(Activity choose, int question, int option) {
        // Each question is one fragment, and fragment order matches question order, so index
        // question is that question's page.
        View page = ((AppCompatActivity) choose).getSupportFragmentManager().getFragments().get(question).getView();
        ((ViewGroup) page.findViewById(R.id.ll_options)).getChildAt(option).performClick();
        Host.idleFor(50);
    }

    /** 首页“消息”→ 消息中心，点这场考试的成绩消息，到它打开的报告。 */
    private static Activity report(Activity main, String planName, Class<?> expected) {
        main.findViewById(R.id.ll_msg).performClick();
        Activity center = Host.follow(main);
        ListView list = center.findViewById(R.id.msg_lsitView);
        Host.waitFor(() -> list.getAdapter().getCount() > 0);
        // Clicks the first message whose title is the plan name; the report it opens must be of
        // the expected class and show that name.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (planName.equals(((Message.BodyBean) list.getAdapter().getItem(i)).getTitle())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                break;
            }
        }
        Activity report = loaded(Host.follow(center), R.id.tv_score);
        assertEquals(expected, report.getClass());
        assertEquals(planName, text(report, R.id.tv_planName));
        return report;
    }

    /** 期末考试（801）从现在算的开考和结束时间，考场在结束时关闭。 */
    private static void schedule(long start, long end) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The first exam in the server data. cutOffTime and endTime both take end, so the exam
        // room closes when the exam ends.
        JSONObject exam = HomeworkServer.data().getJSONArray("exams").getJSONObject(0);
        exam.put("startTime", format.format(new Date(start)));
        exam.put("cutOffTime", format.format(new Date(end)));
        exam.put("endTime", format.format(new Date(end)));
    }

    /** 服务器存下的（这个测试里唯一的）答卷。 */
    private static JSONObject examResult() {
        // Index 0, since each test makes at most one answer sheet.
        return HomeworkServer.data().getJSONArray("examResults").getJSONObject(0);
    }

    private static Activity tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Clicks the view, then returns the screen that the click started from this screen.
        return Host.follow(screen);
    }

    private static Activity loaded(Activity screen, int id) {
        // Waits until the view shows some text, the sign that the screen's data has arrived.
        Host.waitFor(() -> text(screen, id).length() > 0);
        return screen;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** 计时器走 millis（系统时钟不动）。 */
    private static void clock(long millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
