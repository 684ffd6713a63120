/*
 * Walks the reading-lesson online test end to end under Robolectric, from the home page card to
 * the score screen. It checks gold beans and stored answers in HomeworkServer's data. The static
 * helpers chain the screens: paper opens the homework page, pay and payAndStart go through the
 * story list and its payment dialog, and answer and choose tap options letter by letter. midSubmit
 * submits from the answer sheet. student and storedAnswers read the server records for user 1010.
 * Every test logs in the same account on a fresh device, so bean balances start from the same
 * value.
 */
package com.sylavia.homework_student.yueke;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sylavia.homework_student.Device;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.MainActivity;
import com.sylavia.homework_student.activity.settings.SendMsgToParentActivity;
import com.sylavia.homework_student.activity.yueke.YuekeHomeworkRecord;
import com.sylavia.homework_student.activity.yueke.YuekeStoryHomePageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import apphost.Host;
import homeworkserver.HomeworkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 阅课在线测评：首页阅课卡片 → 作业页表头 → 选故事付金豆 → 故事首页 → 做题 → 答题卡中途交 → 整份交 → 成绩单。
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingTestTest {

    @Before
    public void setUp() {
        Device.fresh();
        Host.storedLogin("13900000001", "222222");
    }

    /** 首页的阅课作业卡片打开的作业页，载入完成后。 */
    static Activity paper() {
        Activity main = Device.main();
        ViewPager cards = main.findViewById(R.id.vp_card);
        // The card pager fills after loading, and its first card is the reading homework these
        // tests use.
        Host.waitFor(() -> cards.getChildCount() > 0);
        cards.getChildAt(0).findViewById(R.id.wrapper).performClick();
        Activity paper = Host.follow(main);
        TextView type = paper.findViewById(R.id.tv_type);
        // The type text is set once the page's data loads, so the helper returns only after that.
        Host.waitFor(() -> type.getText().length() > 0);
        return paper;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** 作业页表头“开始”，在故事列表页确认付金豆，回答故事列表页。 */
    static Activity pay(Activity paper) {
        Device.tap(paper.findViewById(R.id.tv_complete_immediately));
        Activity detail = Host.follow(paper);
        // The payment is tapped only once the required-bean count has loaded on the story list.
        Host.waitFor(() -> text(detail, R.id.tv_goldBeanRequired).length() > 0);
        Device.tap(detail.findViewById(R.id.tv_payGold));
        // Confirms the payment dialog; the caller follows from the returned story list to whatever
        // screen comes next.
        Host.dialog().findViewById(R.id.bt_confirm).performClick();
        return detail;
    }

    /** 付过金豆后到第一个故事的首页。 */
    static Activity payAndStart(Activity paper) {
        return Host.follow(pay(paper));
    }

    /** 故事首页“开始答题”，按给的选项（如 "AB"）一题一题答完，到答题卡。 */
    static Activity answer(Activity home, String letters) {
        home.findViewById(R.id.bt_start).performClick();
        FragmentActivity choose = (FragmentActivity) Host.follow(home);
        choose(choose, letters);
        // The answer sheet is the screen started after the last "next" tap, so letters must cover
        // every question of the story, such as "AB" for two questions.
        return Host.follow(choose);
    }

    /** 在做题页从当前题起按给的选项一题一题答，每题答后点“下一题”。 */
    static void choose(FragmentActivity choose, String letters) {
        ViewPager pager = choose.findViewById(R.id.viewPager_yueke);
        // Each letter picks option letter - 'A' on the current question page, so A is 0, B is 1
        // and C is 2, then taps next.
        for (char letter : letters.toCharArray()) {
            // 当前页的题（接着做时各页按打开的先后建好，不按题序）
            View page = choose.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.viewPager_yueke + ":" + pager.getCurrentItem()).getView();
            ((ViewGroup) page.findViewById(R.id.ll_options)).getChildAt(letter - 'A').performClick();
            // 50 ms of idle time lets the choice register before next is tapped.
            Host.idleFor(50);
            choose.findViewById(R.id.tv_next).performClick();
        }
    }

    /** 故事首页“开始答题”，第一题选 A，停在做题页。 */
    static FragmentActivity answerFirst(Activity home) {
        home.findViewById(R.id.bt_start).performClick();
        FragmentActivity choose = (FragmentActivity) Host.follow(home);
        // Takes the first attached fragment, which is the first question's page on a fresh start.
        View page = choose.getSupportFragmentManager().getFragments().get(0).getView();
        ((ViewGroup) page.findViewById(R.id.ll_options)).getChildAt(0).performClick();
        Host.idleFor(50);
        return choose;
    }

    /** 答题卡“继续”：中途交这个故事，等结果弹窗。 */
    static void midSubmit(Activity datika) {
        datika.findViewById(R.id.bt_continue).performClick();
        // The sheet's continue button and the result dialog's button share an id, so the wait
        // looks for it inside the dialog.
        Host.waitFor(() -> Host.dialog() != null && Host.dialog().findViewById(R.id.bt_continue) != null);
    }

    static JSONObject student() {
        // Finds user 1010 in the server's students; get throws if no such record exists.
        return (JSONObject) HomeworkServer.data().getJSONArray("students").stream()
                .filter(s -> ((JSONObject) s).getIntValue("userId") == 1010).findFirst().get();
    }

    /** 替身存下的这一遍里某个故事的答案。 */
    static List<Object> storedAnswers(String storyNo) {
        // Takes the first record of user 1010 and keeps the answers of its attempt with a matching
        // storyNo, in stored order.
        JSONObject rec = (JSONObject) HomeworkServer.data().getJSONArray("records").stream()
                .filter(r -> ((JSONObject) r).getIntValue("userId") == 1010).findFirst().get();
        return rec.getJSONObject("attempt").getJSONArray("answers").stream()
                .filter(a -> storyNo.equals(((JSONObject) a).getString("storyNo"))).collect(Collectors.toList());
    }

    /** 整个测评：付金豆、中文通过、英文答完交卷看成绩单；回到作业页重做时只付选中的故事。 */
    @Test
    public void readingTestFromTheHomePageToTheRecordAndTheRedo() {
        Activity paper = paper();
        assertEquals("课外阅读测评", text(paper, R.id.tv_type));
        assertEquals("第2课 小猫钓鱼", text(paper, R.id.tv_title));
        assertEquals("开始", text(paper, R.id.tv_complete_immediately));
        Activity home = payAndStart(paper);
        // Payment leaves 28 beans, the value the redo and resume tests compare against.
        assertEquals(28, student().getIntValue("goldBeans"));
        assertEquals("中文引导问题", text(home, R.id.storyTitle));

        // 引导问题答对一半不算“50%以下”，通过
        Activity datika = answer(home, "AA");
        midSubmit(datika);
        assertTrue(Host.texts(Host.dialog().getWindow().getDecorView()).contains("继续答题"));
        Host.dialog().findViewById(R.id.bt_continue).performClick();
        home = Host.follow(datika);
        assertEquals("英文问题", text(home, R.id.storyTitle));

        // 英文答对不到 85%，没有奖励
        datika = answer(home, "ABB");
        midSubmit(datika);
        Host.dialog().findViewById(R.id.bt_continue).performClick();
        Activity record = Host.follow(datika);
        assertEquals(YuekeHomeworkRecord.class, record.getClass());
        Host.waitFor(() -> text(record, R.id.tv_score).length() > 0);
        // A score of 60 earns no beans and the share row stays hidden.
        assertEquals("60分", text(record, R.id.tv_score));
        assertEquals("+0", text(record, R.id.tv_gold));
        assertEquals(View.GONE, record.findViewById(R.id.rl_share).getVisibility());

        paper = paper();
        assertEquals("重做", text(paper, R.id.tv_complete_immediately));
        assertEquals("60分", text(paper, R.id.tv_score));
        Device.tap(paper.findViewById(R.id.tv_complete_immediately));
        Activity detail = Host.follow(paper);
        Host.waitFor(() -> text(detail, R.id.tv_goldBeanRequired).length() > 0);
        ListView stories = detail.findViewById(R.id.listView);
        // On the redo only the first story is selected, which shows -1 as the required count;
        // paying then takes the balance from 28 to 27.
        stories.getChildAt(0).findViewById(R.id.checkButton).performClick();
        assertEquals("-1", text(detail, R.id.tv_goldBeanRequired));
        Device.tap(detail.findViewById(R.id.tv_payGold));
        Host.dialog().findViewById(R.id.bt_confirm).performClick();
        home = Host.follow(detail);
        // The redo opens the English story home, as the check on the story title shows.
        assertEquals("英文问题", text(home, R.id.storyTitle));
        assertEquals(27, student().getIntValue("goldBeans"));
    }

    /** 中文引导问题答对不到一半：重答一次；再不到一半也接着做英文。 */
    @Test
    public void chineseBelowHalfIsAnsweredAgainOnceThenEnglishFollows() {
        // B then A on the two guide questions is below half, so the dialog offers answering again
        // and the Chinese story reopens.
        Activity datika = answer(payAndStart(paper()), "BA");
        midSubmit(datika);
        assertTrue(Host.texts(Host.dialog().getWindow().getDecorView()).contains("重新答题"));
        Host.dialog().findViewById(R.id.bt_continue).performClick();
        Activity home = Host.follow(datika);
        assertEquals("中文引导问题", text(home, R.id.storyTitle));

        // A second below-half attempt is not repeated; the dialog offers continuing and the
        // English story follows.
        datika = answer(home, "BA");
        midSubmit(datika);
        assertTrue(Host.texts(Host.dialog().getWindow().getDecorView()).contains("继续答题"));
        Host.dialog().findViewById(R.id.bt_continue).performClick();
        assertEquals("英文问题", text(Host.follow(datika), R.id.storyTitle));
    }

    /** 英文答了两题（第二题答错）就暂停离开：再从作业页接着做，交上去的第二题仍算错。 */
    @Test
    public void aSavedWrongAnswerStaysWrongWhenTheTestIsResumed() {
        // 英文第二题的正确答案（a big fish）放在 C
        JSONObject english = (JSONObject) HomeworkServer.data().getJSONArray("lessons").stream()
                .flatMap(l -> ((JSONObject) l).getJSONArray("stories").stream())
                .filter(st -> "2002".equals(((JSONObject) st).getString("storyNo"))).findFirst().get();
        // Swapping options 1 and 2 of question index 1 makes the B chosen next wrong and C right.
        Collections.swap(english.getJSONArray("questions").getJSONObject(1).getJSONArray("options"), 1, 2);
        Activity datika = answer(payAndStart(paper()), "AB");
        midSubmit(datika);
        Host.dialog().findViewById(R.id.bt_continue).performClick();
        Activity home = Host.follow(datika);
        home.findViewById(R.id.bt_start).performClick();
        FragmentActivity choose = (FragmentActivity) Host.follow(home);
        // Answers the first two English questions with A then B, then leaves through back and
        // confirms, leaving those answers stored.
        choose(choose, "AB");
        choose.findViewById(R.id.tv_back).performClick();
        Host.dialog().findViewById(R.id.bt_confirm).performClick();

        Activity paper = paper();
        Device.tap(paper.findViewById(R.id.tv_complete_immediately));
        // Resuming from the homework page opens the question screen at the third question, so only
        // C is chosen.
        choose = (FragmentActivity) Host.follow(paper);
        choose(choose, "C");
        Host.follow(choose).findViewById(R.id.bt_continue).performClick();
        // Waits until all three English answers are stored, then checks that question 20022 stayed
        // wrong through the resume.
        Host.waitFor(() -> storedAnswers("2002").size() == 3);
        JSONObject second = (JSONObject) storedAnswers("2002").stream()
                .filter(a -> ((JSONObject) a).getIntValue("questionId") == 20022).findFirst().get();
        assertFalse(second.getBooleanValue("correct"));
    }

    /** 答题卡：没答完时只显示已做几题，“继续”不交。 */
    @Test
    public void answerSheetBeforeAllAreAnsweredDoesNotSubmit() {
        FragmentActivity choose = answerFirst(payAndStart(paper()));
        View page = choose.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals("小猫和谁一起去钓鱼？", ((TextView) page.findViewById(R.id.tv_stem)).getText().toString());
        page.findViewById(R.id.tv_datika).performClick();
        Activity datika = Host.follow(choose);
        // One of two guide questions is done, so continue submits nothing and after a second of
        // idle no answers exist for story 2001.
        assertEquals("已做1/2", text(datika, R.id.tv_done));
        datika.findViewById(R.id.bt_continue).performClick();
        Host.idleFor(1000);
        assertTrue(storedAnswers("2001").isEmpty());
    }

    /** 金豆不够：App 的“金豆数量不足”弹窗，不扣金豆，可去告诉家长。 */
    @Test
    public void tooFewGoldBeansShowTheAppsDialog() {
        // Drops the balance to 1 before paying, below what the story needs.
        student().put("goldBeans", 1);
        Activity detail = pay(paper());
        Host.waitFor(() -> Host.dialog() != null && Host.texts(Host.dialog().getWindow().getDecorView()).contains("金豆数量不足，去充值金豆？"));
        assertEquals(1, student().getIntValue("goldBeans"));
        // Confirming the shortage dialog opens the screen for messaging a parent.
        Host.dialog().findViewById(R.id.bt_confirm).performClick();
        assertEquals(SendMsgToParentActivity.class, Host.follow(detail).getClass());
    }

    /** 英文限时到了：没答的算错，答题卡直接可交。 */
    @Test
    public void whenEnglishTimeIsUpTheUnansweredCountAsWrong() {
        Activity datika = answer(payAndStart(paper()), "AB");
        midSubmit(datika);
        Host.dialog().findViewById(R.id.bt_continue).performClick();
        FragmentActivity choose = answerFirst(Host.follow(datika));
        // Advances the main looper 21 minutes, past the English time limit, which raises the
        // submit toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(21));
        assertEquals("测评时间已到，请提交试卷", ShadowToast.getTextOfLatestToast());
        Activity sheet = Host.follow(choose);
        // The sheet after the timeout shows 1 of 3 done; submitting stores all three English
        // answers with only the first counted correct.
        assertEquals("已做1/3", text(sheet, R.id.tv_done));
        midSubmit(sheet);
        List<Object> english = storedAnswers("2002");
        assertEquals(3, english.size());
        assertEquals(1, english.stream().filter(a -> ((JSONObject) a).getBooleanValue("correct")).count());
    }

    /** 中途“稍后继续”离开：再从作业页开始不再付金豆，接着做英文；英文全对有奖励。 */
    @Test
    public void leavingAfterChineseResumesWithEnglishWithoutPayingAgain() {
        Activity datika = answer(payAndStart(paper()), "AB");
        midSubmit(datika);
        // Exit in the result dialog returns to the main screen instead of going on.
        Host.dialog().findViewById(R.id.bt_exit).performClick();
        Activity main = Host.follow(datika);
        assertEquals(MainActivity.class, main.getClass());
        Device.passNotice(main);

        Activity paper = paper();
        Device.tap(paper.findViewById(R.id.tv_complete_immediately));
        Activity home = Host.follow(paper);
        // Starting again skips payment and the story list, opens the English story home and leaves
        // the balance at 28.
        assertEquals(YuekeStoryHomePageActivity.class, home.getClass());
        assertEquals("英文问题", text(home, R.id.storyTitle));
        assertEquals(28, student().getIntValue("goldBeans"));

        // 英文全对：按故事首页的规则奖励 20 个金豆（奖励动画是 GIF，这里只看替身记下的金豆）
        answer(home, "ABC").findViewById(R.id.bt_continue).performClick();
        // A 20-bean reward on top of 28 gives the 48 waited for.
        Host.waitFor(() -> student().getIntValue("goldBeans") == 48);
    }
}
