/*
 * Robolectric tests for the listen-and-pick-a-picture online test of homework 201. The test is
 * started from the home card, from the homework paper page, or by launching the older question
 * screen directly. Each step is checked in the UI and also through Device.post calls to the server
 * endpoints, such as the gold bean balance or the record's totalScore. Media durations come from a
 * fixed provider. The helpers play, finishStem, next and dialogWith advance the clocks in 100 ms
 * rounds until the app reaches the awaited state, and fail after 100 rounds. answerOnServer sets
 * up paid and answered attempts without the UI.
 */
package com.sylavia.homework_student.yuke;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sylavia.homework_student.Device;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.otherhomework.HomeWorkRequireActivity;
import com.sylavia.homework_student.activity.otherhomework.NewRecordQuestionActivity;
import com.sylavia.homework_student.activity.records.ReportShareExcellentActivity;
import com.sylavia.homework_student.activity.records.ReportShareGreatActivity;
import com.sylavia.homework_student.activity.yuke.NewYukeChooseActivity;
import com.sylavia.homework_student.activity.yuke.NewYukeChooseCGActivity;
import com.sylavia.homework_student.activity.yuke.YukeDetailActivity;
import com.sylavia.homework_student.activity.yuke.YukeHomeworkRecord;
import com.sylavia.homework_student.activity.yuke.YukeProgressActivity;
import com.sylavia.homework_student.activity.yuke.YukeStoryHomePageActivity;
import com.sylavia.homework_student.activity.yuke.YukeWorkPaperActivity;
import com.sylavia.homework_student.fragment.MainVpItemFragment;
import com.sylavia.homework_student.fragment.StudyFragment;
import com.sylavia.homework_student.model.MainVpType;
import com.sylavia.homework_student.widget.CylinderProgressView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Arrays;

import apphost.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * 语课在线测评（听录音选图）：从首页的作业卡片或语课作业页开始，付金豆、下载、做题、交题、
 * 交全部、成绩单和分享，以及它们依据的规则（得分、金豆、听音时间、做完）。
 */
@RunWith(RobolectricTestRunner.class)
public class YukeHomeworkTest {

    /**
     * Every test works on this homework id, in UI flows and in direct server posts alike.
     */
    private static final int HOMEWORK = 201;
    /** 两个故事六道题，按做题的顺序（选项左中右为 A、B、C；正确的是 A B A A C A）。 */
    private static final String[] STORIES = {"1001", "1001", "1001", "1002", "1002", "1002"};
    /**
     * STORIES and QUESTIONS are parallel arrays: index i holds the story and question id of the
     * i-th question answered, and answerOnServer submits them in that order.
     */
    private static final int[] QUESTIONS = {10011, 10012, 10013, 10021, 10022, 10023};

    @Before
    public void setUp() {
        Device.fresh();
        login("13800000001", "123456");
        // 题干的录音放 1.5 秒，答对答错的回复 0.5 秒
        ShadowMediaPlayer.setMediaInfoProvider(YukeHomeworkTest::media);
    }

    /** 学生登录过，班级公告也读过了（首页不再弹出）。 */
    private static void login(String phone, String password) {
        Host.storedLogin(phone, password);
        // If the information endpoint returns an informationId, it is marked read so no notice
        // dialog covers the home screen. A null id leaves nothing to mark.
        Object notice = Device.post("/information/getInformationForStudent").getJSONObject("body").get("informationId");
        if (notice != null) {
            Device.post("/information/readInformationForStudent", "informationId", notice);
        }
    }

    @Test
    public void onlineTestFromTheHomeList() {
        Activity main = Device.main();
        Device.tap(Device.card(main, "在线测评").findViewById(R.id.yu_btnstatu));
        Activity detail = Host.follow(main);
        Host.waitFor(() -> Host.texts(detail.findViewById(R.id.listView)).containsAll(Arrays.asList("The Cat", "The Dog")));
        Device.tap(detail.findViewById(R.id.tv_payGold));
        assertTrue(Host.texts(Host.dialog().getWindow().getDecorView()).contains("完成本测评需要支付2个金豆，请确认"));
        Host.dialog().findViewById(R.id.bt_confirm).performClick();
        Activity download = Host.follow(detail);
        Host.waitFor(() -> download.findViewById(R.id.download_study).getVisibility() == View.VISIBLE);
        // Paying 2 beans leaves 48, so the student starts with 50.
        assertEquals(48, gold());
        Device.tap(download.findViewById(R.id.download_study));
        Activity story = Host.follow(download);
        Host.waitFor(() -> Host.texts(story.getWindow().getDecorView()).contains("The Cat"));
        story.findViewById(R.id.bt_start).performClick();
        Activity question = Host.follow(story);
        // 题干放完时三张选项图都已载入
        finishStem(question);
        for (int image : new int[]{R.id.img_selectpic_3_left, R.id.img_selectpic_3_middle, R.id.img_selectpic_3_right}) {
            assertNotNull(((ImageView) question.findViewById(image)).getDrawable());
        }
        // Left is A, the correct answer to question 1. next keeps playing until the screen starts
        // question 2.
        question = next(answer(question, R.id.selectpic_3_left));

        // 第二题的题干放过后退出，回到首页再点开始：接着做第二题，题干不再自动播放，只能重播
        finishStem(question);
        question.findViewById(R.id.tv_back).performClick();
        Host.dialog().findViewById(R.id.bt_confirm).performClick();
        main = next(question);
        Device.tap(Device.card(main, "在线测评").findViewById(R.id.yu_btnstatu));
        question = Host.follow(main);
        assertEquals(NewYukeChooseCGActivity.class, question.getClass());
        assertTrue(Host.texts(question.getWindow().getDecorView()).containsAll(Arrays.asList("2/6", "重播")));
        // Middle (B) and left (A) answer questions 2 and 3 correctly, which makes 3 of 3 for the
        // first story.
        question = answer(next(answer(question, R.id.selectpic_3_middle)), R.id.selectpic_3_left);

        // 第一个故事全对（3 题），奖励 1 个金豆；继续到第二个故事的首页，看作业进度
        Dialog reward = dialogWith(R.id.bt_continue);
        assertTrue(Host.texts(reward.getWindow().getDecorView()).contains("对错题数：对3共3"));
        reward.findViewById(R.id.bt_continue).performClick();
        Activity story2 = next(question);
        assertEquals(YukeStoryHomePageActivity.class, story2.getClass());
        story2.findViewById(R.id.tv_homework_progress).performClick();
        Activity progress = Host.follow(story2);
        assertEquals(YukeProgressActivity.class, progress.getClass());
        ListView stories = progress.findViewById(R.id.listView);
        // The counts are read once both story rows exist: the first story's cylinder shows 3 and
        // the second shows 0.
        Host.waitFor(() -> stories.getChildCount() == 2);
        assertEquals(3f, ((CylinderProgressView) stories.getChildAt(0).findViewById(R.id.cylinder)).getCurrentCount(), 0);
        assertEquals(0f, ((CylinderProgressView) stories.getChildAt(1).findViewById(R.id.cylinder)).getCurrentCount(), 0);

        // 第二个故事答对 1 题：不奖励；做完后提交全部，成绩单 4/6 = 67 分
        story2.findViewById(R.id.bt_start).performClick();
        question = Host.follow(story2);
        // The answers A, A, B against the correct A, C, A give 1 of 3, so 4 of 6 overall. 4/6 is
        // 66.7, and the record shows it rounded to 67.
        question = next(answer(question, R.id.selectpic_3_left));
        question = next(answer(question, R.id.selectpic_3_left));
        question = answer(question, R.id.selectpic_3_middle);
        Dialog finish = dialogWith(R.id.bt_continue);
        assertTrue(Host.texts(finish.getWindow().getDecorView()).containsAll(Arrays.asList("提交作业", "未获得奖励", "对错题数：对1共3")));
        finish.findViewById(R.id.bt_continue).performClick();
        Activity record = next(question);
        assertEquals(YukeHomeworkRecord.class, record.getClass());
        Host.waitFor(() -> Host.texts(record.getWindow().getDecorView()).contains("分享"));
        assertTrue(Host.texts(record.getWindow().getDecorView()).containsAll(Arrays.asList("67分", "+1")));
        assertEquals(67, Device.post("/study/getHomeworkRecord", "homeworkId", HOMEWORK).getJSONObject("body").getIntValue("totalScore"));

        // 60 到 80 分分享到“良好”页；分享回来后奖励金豆
        record.findViewById(R.id.rl_share).performClick();
        Activity share = Host.follow(record);
        assertEquals(ReportShareGreatActivity.class, share.getClass());
        Host.waitFor(() -> Host.texts(share.getWindow().getDecorView()).contains("67分"));
        share.findViewById(R.id.rl_share).performClick();
        // Sharing starts a system chooser. Returning RESULT_OK to the share screen is what
        // triggers the reward toast.
        Intent chooser = Host.nextStarted(share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Shadows.shadowOf(share).receiveResult(chooser, Activity.RESULT_OK, null);
        Host.waitFor(() -> "分享成功，奖励1金豆".equals(ShadowToast.getTextOfLatestToast()));
        // The final balance is 48 after paying, plus 1 for the all-correct first story, plus 1 for
        // the share, giving 50.
        assertEquals(48 + 1 + 1, gold());
    }

    @Test
    public void paperPageSubmitsAnAnsweredTest() {
        // All six questions are answered correctly on the server but the test is not submitted, so
        // the paper page finds a finished, unsubmitted test.
        answerOnServer(true, true, true, true, true, true);
        Activity paper = card(2);
        assertEquals(YukeWorkPaperActivity.class, paper.getClass());
        Host.waitFor(() -> Host.texts(paper.getWindow().getDecorView()).contains("在线测评"));
        assertTrue(Host.texts(paper.getWindow().getDecorView()).containsAll(Arrays.asList("开始", "截止时间：2030-12-31 20:00")));
        Device.tap(paper.findViewById(R.id.tv_complete_immediately));
        // 不在 Wi-Fi 下先问一声；查到金豆已付、题都答完没交，就问要不要提交
        Host.dialog().findViewById(R.id.bt_confirm).performClick();
        Host.waitFor(() -> Host.nextStarted(paper) != null);
        // After the prompt is confirmed the page starts something, and grantAsked is called on the
        // page before the submit question is awaited.
        Host.grantAsked(paper);
        Host.waitFor(() -> shows(Host.dialog(), "您的测评结果未提交，是否需要提交"));
        Host.dialog().findViewById(R.id.bt_confirm).performClick();
        Activity record = Host.follow(paper);
        assertEquals(YukeHomeworkRecord.class, record.getClass());
        Host.waitFor(() -> Host.texts(record.getWindow().getDecorView()).contains("分享"));
        // Six of six correct scores 100, both on the record page and as the stored totalScore.
        assertTrue(Host.texts(record.getWindow().getDecorView()).contains("100分"));
        assertEquals(100, Device.post("/study/getHomeworkRecord", "homeworkId", HOMEWORK).getJSONObject("body").getIntValue("totalScore"));
        // 80 分以上分享到“优秀”页
        record.findViewById(R.id.rl_share).performClick();
        assertEquals(ReportShareExcellentActivity.class, Host.follow(record).getClass());
    }

    @Test
    public void redoPaysForTheChosenStoriesOnly() {
        // 3 个金豆的学生：首次付 2 个，全答错，交了之后 0 分，成绩单没有分享按钮
        login("13800000002", "654321");
        answerOnServer(false, false, false, false, false, false);
        // Submitting all with redoTime 0 closes the first attempt, so the home card offers the
        // look and again controls used next.
        Device.post("/newStudy/submitHomeworkTestAll", "homeworkId", HOMEWORK, "redoTime", 0);
        Activity main = Device.main();
        Device.tap(Device.card(main, "在线测评").findViewById(R.id.look));
        Activity record = Host.follow(main);
        Host.waitFor(() -> Host.texts(record.getWindow().getDecorView()).contains("0分"));
        assertFalse(Host.texts(record.getWindow().getDecorView()).contains("分享"));

        // 重做：先说明只能重做一次，一个故事也没选时不能付；选两个故事要 2 个金豆，余额不够
        Device.tap(Device.card(main, "在线测评").findViewById(R.id.again));
        Activity detail = Host.follow(main);
        assertEquals(YukeDetailActivity.class, detail.getClass());
        Host.waitFor(() -> shows(Host.dialog(), "您可以选择重做一个或若干个故事的测评,但选择重做的机会只有一次"));
        Host.dialog().findViewById(R.id.bt_confirm).performClick();
        ListView stories = detail.findViewById(R.id.listView);
        Host.waitFor(() -> stories.getChildCount() == 2);
        Device.tap(detail.findViewById(R.id.tv_payGold));
        // With no story checked, the pay tap opens no dialog at all.
        assertEquals(null, Host.dialog());
        // Each checkButton click toggles one story. With both checked the cost is 2 beans against
        // a balance of 1, so paying leads to the top-up question, which is then cancelled.
        stories.getChildAt(0).findViewById(R.id.checkButton).performClick();
        stories.getChildAt(1).findViewById(R.id.checkButton).performClick();
        assertTrue(Host.texts(detail.getWindow().getDecorView()).contains("-2"));
        pay(detail);
        Host.waitFor(() -> shows(Host.dialog(), "金豆数量不足，去充值金豆？"));
        Host.dialog().findViewById(R.id.bt_cancel).performClick();

        // 只重做第二个故事：付 1 个金豆，这一遍只有这个故事
        stories.getChildAt(0).findViewById(R.id.checkButton).performClick();
        assertTrue(Host.texts(detail.getWindow().getDecorView()).contains("-1"));
        pay(detail);
        Host.follow(detail);
        assertEquals(0, gold());
        // The new attempt's download resources list only story 1002, so the redo covers just the
        // chosen story.
        JSONObject attempt = Device.post("/newStudy/getAllDownloadResource", "homeworkId", HOMEWORK).getJSONObject("body");
        assertEquals(1, attempt.getJSONArray("storyResourceList").size());
        assertEquals("1002", attempt.getJSONArray("storyResourceList").getJSONObject(0).getString("storyNo"));
    }

    @Test
    public void paperRowsAskWhetherHomeworkMayBeDone() {
        Activity paper = card(2);
        ListView rows = paper.findViewById(R.id.listView_workPaper);
        // Rows appear only after the paper page has loaded its list.
        Host.waitFor(() -> rows.getChildCount() > 0);
        // 录音问答：先问服务器能不能做，再带着服务器给的进度打开
        row(rows, "录音问答").findViewById(R.id.tv_type).performClick();
        Activity voice = Host.follow(paper);
        assertEquals(NewRecordQuestionActivity.class, voice.getClass());
        // The screen receives homework 208 and a serialized status extra.
        assertEquals(208, voice.getIntent().getIntExtra("homeworkId", 0));
        assertNotNull(voice.getIntent().getSerializableExtra("status"));
        // 复习作业不用做题，只看作业要求
        row(rows, "复习作业").findViewById(R.id.tv_type).performClick();
        Activity require = Host.follow(paper);
        assertEquals(HomeWorkRequireActivity.class, require.getClass());
        // The requirement screen gets the homework content as its content extra.
        assertEquals("复习第1课的单词，明天听写。", require.getIntent().getStringExtra("content"));
    }

    @Test
    public void olderQuestionScreenKeepsTheListenTime() {
        // 前五题已经答过：老版做题页直接给出第六题
        answerOnServer(true, true, true, true, true);
        Activity paper = card(2);
        // The older screen is started straight from the paper page, and with five answers stored
        // it opens at 6/6.
        NewYukeChooseActivity.newInstance(paper, HOMEWORK, 0);
        Activity question = Host.follow(paper);
        Host.waitFor(() -> Host.texts(question.getWindow().getDecorView()).contains("6/6"));
        // 题干放着的时候记下听音时间：再要这道题时，服务器说录音已放过
        for (int k = 0; k < 100 && !Device.post("/study/startHomeworkTest", "homeworkId", HOMEWORK).getJSONObject("body").getString("message").contains("播放过"); k++) {
            play(100);
        }
        assertFalse(Device.post("/study/startHomeworkTest", "homeworkId", HOMEWORK).getJSONObject("body").getBooleanValue("audioPlay"));
        finishStem(question);
        // iv_left is A, which is correct for question 6. That completes the second story at 3 of 3
        // and the whole test at 6 of 6, so the score is 100.
        question.findViewById(R.id.iv_left).performClick();
        // 答完最后一题：交这一题，放完回复录音后提示提交，提交全部打开成绩单
        Dialog finish = dialogWith(R.id.bt_continue);
        assertTrue(Host.texts(finish.getWindow().getDecorView()).contains("对错题数：对3共3"));
        finish.findViewById(R.id.bt_continue).performClick();
        assertEquals(YukeHomeworkRecord.class, next(question).getClass());
        assertEquals(100, Device.post("/study/getHomeworkRecord", "homeworkId", HOMEWORK).getJSONObject("body").getIntValue("totalScore"));
    }

    @Test
    public void olderQuestionScreenGoesOnToTheNextStory() {
        // 付过金豆、下载完资源，第一个故事答了两题；老版做题页答完第三题，继续到第二个故事的首页
        Activity main = Device.main();
        Device.tap(Device.card(main, "在线测评").findViewById(R.id.yu_btnstatu));
        Activity detail = Host.follow(main);
        pay(detail);
        Activity download = Host.follow(detail);
        Host.waitFor(() -> download.findViewById(R.id.download_study).getVisibility() == View.VISIBLE);
        for (int i = 0; i < 2; i++) {
            // Questions 1 and 2 are submitted directly on the server, so the older screen opens at
            // 3/6.
            Device.post("/newStudy/submitHomeworkTest", "homeworkId", HOMEWORK, "redoTime", 0, "storyNo", STORIES[i],
                    "questionId", QUESTIONS[i], "correct", true);
        }
        NewYukeChooseActivity.newInstance(download, HOMEWORK, 0);
        Activity question = Host.follow(download);
        Host.waitFor(() -> Host.texts(question.getWindow().getDecorView()).contains("3/6"));
        finishStem(question);
        // Answering A finishes the first story, and continuing leads to the second story's home
        // page, titled The Dog.
        question.findViewById(R.id.iv_left).performClick();
        dialogWith(R.id.bt_continue).findViewById(R.id.bt_continue).performClick();
        Activity story = next(question);
        assertEquals(YukeStoryHomePageActivity.class, story.getClass());
        TextView title = story.findViewById(R.id.tv_title);
        Host.waitFor(() -> title.length() > 0);
        assertEquals("The Dog", title.getText().toString());
    }

    @Test
    public void olderQuestionScreenDeletesTheListenTimeWhenPlayingFails() {
        // 第一题的题干放了一阵（记下了听音时间）后出错：删掉听音时间，提示重新进入
        ShadowMediaPlayer.MediaInfo broken = new ShadowMediaPlayer.MediaInfo(1500, 0);
        broken.scheduleErrorAtOffset(1300, 1, -1004);
        // Only the first question's stem gets the broken clip; every other source falls back to
        // the normal durations.
        ShadowMediaPlayer.setMediaInfoProvider(source -> source.equals(DataSource.toDataSource(media("q10011.mp3"))) ? broken : media(source));
        Activity paper = card(2);
        NewYukeChooseActivity.newInstance(paper, HOMEWORK, 0);
        Host.follow(paper);
        // Polls in 100 ms rounds, up to 100 of them, until the error dialog appears.
        for (int k = 0; k < 100 && !shows(Host.dialog(), "播放信息异常,请重新进入(1:-1004)"); k++) {
            play(100);
        }
        assertTrue(shows(Host.dialog(), "播放信息异常,请重新进入(1:-1004)"));
        // After playing past the clip's length, the server again reports audioPlay true for the
        // question, so the listen time kept before the error is gone.
        play(1500);
        assertTrue(Device.post("/study/startHomeworkTest", "homeworkId", HOMEWORK).getJSONObject("body").getBooleanValue("audioPlay"));
    }

    // ---- 帮手 ----

    private static ShadowMediaPlayer.MediaInfo media(DataSource source) {
        // Only the right and wrong reply clips last 500 ms; every other source, stems included,
        // lasts 1500 ms.
        boolean reply = source.equals(DataSource.toDataSource(media("right.mp3"))) || source.equals(DataSource.toDataSource(media("wrong.mp3")));
        return new ShadowMediaPlayer.MediaInfo(reply ? 500 : 1500, 0);
    }

    private static String media(String name) {
        // Paths are built under the homework.root system property, the same form used when
        // comparing data sources.
        return System.getProperty("homework.root") + "/media/" + name;
    }

    /** 按用户的节奏过一段时间：主线程的时钟和真实时间一起走（App 的计时器在真实的线程上）。 */
    private static void play(long millis) {
        // Time moves in 20 ms slices, so a length that is not a multiple of 20 rounds up to the
        // next slice. Host time and the main looper move together, slice by slice.
        for (long t = 0; t < millis; t += 20) {
            Host.idleFor(20);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** 首页点某张入口卡片（2 为语课作业），打开的页面。 */
    private static Activity card(int type) {
        Activity main = Device.main();
        // Looks through StudyFragment's child fragments for the MainVpItemFragment whose
        // parcelable type matches. It throws AssertionError if no card has that type.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof StudyFragment) {
                for (Fragment c : f.getChildFragmentManager().getFragments()) {
                    if (c instanceof MainVpItemFragment && ((MainVpType) c.getArguments().getParcelable("type")).getType() == type) {
                        c.getView().findViewById(R.id.wrapper).performClick();
                        return Host.follow(main);
                    }
                }
            }
        }
        throw new AssertionError("no card " + type);
    }

    private static View row(ViewGroup rows, String text) {
        // Returns the first row whose texts contain the text, and ignores any later rows that also
        // match.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (Host.texts(rows.getChildAt(i)).contains(text)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** 等题干放完（播放按钮收起）。 */
    private static void finishStem(Activity question) {
        for (int k = 0; k < 100; k++) {
            play(100);
            // The hidden toggle is trusted only from the fourth round on (400 ms played), so a
            // toggle that is not shown yet before playback begins does not count as the end. 100
            // rounds cover up to 10 s.
            if (k > 2 && !question.findViewById(R.id.tv_toggle).isShown()) {
                return;
            }
        }
        throw new AssertionError("the stem did not end");
    }

    /** 在做题页选一个选项。 */
    private static Activity answer(Activity question, int option) {
        finishStem(question);
        // Returns the same screen so calls can be nested inside next.
        question.findViewById(option).performClick();
        return question;
    }

    /** 放着录音等，直到这个页面打开下一个页面，再启动它。 */
    private static Activity next(Activity from) {
        Intent next = null;
        // Plays in 100 ms rounds, up to 100 of them, until the screen has started an intent, then
        // launches that intent and returns the new activity.
        for (int k = 0; k < 100 && (next = Host.nextStarted(from)) == null; k++) {
            play(100);
        }
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        return Host.launch(next);
    }

    private static Dialog dialogWith(int id) {
        for (int k = 0; k < 100; k++) {
            // Returns the current dialog only once it contains the given view, so the wait goes on
            // past an earlier dialog that lacks that button.
            if (Host.dialog() != null && Host.dialog().findViewById(id) != null) {
                return Host.dialog();
            }
            play(100);
        }
        throw new AssertionError("no dialog");
    }

    private static boolean shows(Dialog dialog, String text) {
        // Returns false when there is no dialog, so polling loops can call it before one appears.
        return dialog != null && Host.texts(dialog.getWindow().getDecorView()).contains(text);
    }

    private static void pay(Activity detail) {
        // the stories load from the server before the beans can be paid
        Host.waitFor(() -> ((ListView) detail.findViewById(R.id.listView)).getChildCount() > 0);
        Device.tap(detail.findViewById(R.id.tv_payGold));
        Host.dialog().findViewById(R.id.bt_confirm).performClick();
    }

    /** 在服务器上付金豆开始首次测评，按顺序交前几题（true 为答对）。 */
    private static void answerOnServer(boolean... correct) {
        // Pays for both stories of the first attempt (redoTime 0), then submits one answer per
        // argument in the order of STORIES and QUESTIONS. More than six arguments would run past
        // those arrays.
        Device.post("/study/consumeGoldV4", "homeworkId", HOMEWORK, "redoTime", 0, "stoyIdList", new String[]{"1001", "1002"});
        for (int i = 0; i < correct.length; i++) {
            Device.post("/newStudy/submitHomeworkTest", "homeworkId", HOMEWORK, "redoTime", 0, "storyNo", STORIES[i],
                    "questionId", QUESTIONS[i], "correct", correct[i]);
        }
    }

    private static int gold() {
        // Reads the balance from the server, not from what the UI shows.
        return Device.post("/newStudy/getPersonalInfo").getJSONObject("body").getIntValue("goldBeans");
    }
}
