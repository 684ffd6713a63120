/*
 * Robolectric tests of voice homework 203, driven from the main screen's 语音测评 card. They cover
 * paying, downloading, scored recordings, finished stories and the report, plus a double pay, a
 * low score, a redo, the older choose screen, the speech service alone and the mic-grab ring.
 * Helpers split into navigation (openCard, tapCard, pay), answering (record, stop, next), clock
 * advance (speak, play) and reads of HomeworkServer.data() (student, record, answer). Each answer
 * runs in order: record or stop returns the score dialog, next taps through it and plays out the
 * countdown, then Host.follow reaches the next question.
 */
package com.sylavia.homework_student.voice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.lanvatia.core.CoreType;
import com.lanvatia.cube.output.JsonResult;
import com.lanvatia.cube.output.RecordFile;
import com.lanvatia.cube.param.CoreLaunchParam;
import com.lanvatia.cube.util.constant.ErrorCode;
import com.sylavia.homework_student.Device;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.voiceke.NewVoiceChooseActivity;
import com.sylavia.homework_student.activity.voiceke.StoryCollectActivity;
import com.sylavia.homework_student.activity.voiceke.StoryCollectDetailActivity;
import com.sylavia.homework_student.activity.voiceke.TestsActivity;
import com.sylavia.homework_student.activity.voiceke.VoiceReportActivity;
import com.sylavia.homework_student.activity.voiceke.VoicekeDetailActivity;
import com.sylavia.homework_student.activity.voiceke.VoicekeProgressActivity;
import com.sylavia.homework_student.activity.voiceke.VoicekeScoreActivity;
import com.sylavia.homework_student.activity.voiceke.VoicekeStoryHomePageActivity;
import com.sylavia.homework_student.chivoice.chivoiceService;
import com.sylavia.homework_student.chivoice.onChiVoiceCallBack;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.widget.CylinderProgressView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import apphost.Host;
import homeworkserver.HomeworkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 语音测评（看图听问题，用英语回答）：从首页的作业卡片付金豆、下载、逐题录音由语音评测打分并交给服务器、
 * 交故事、交整份作业看成绩单；录音由 Robolectric 的 AudioRecord 源送进去。
 */
@RunWith(RobolectricTestRunner.class)
public class VoicekeTest {

    /**
     * These are the background colors next() reads off the answer animation: RIGHT for a passing
     * answer, WRONG for one below the standard score.
     */
    private static final int RIGHT = 0xFF43A047;
    private static final int WRONG = 0xFFE53935;

    @Before
    public void setUp() {
        Device.fresh();
        Host.storedLogin("13800000001", "123456");
        // Grants RECORD_AUDIO up front for the recording screens.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
    }

    @Test
    public void paysAnswersEveryStoryAndSeesTheReport() {
        Activity detail = openCard();
        // The detail page shows both story names and -2; after paying, the balance is 48.
        Host.waitFor(() -> Host.texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("My Family", "My Home", "-2")));
        Activity story = pay(detail);
        assertEquals(48, student().getIntValue("goldBeans"));
        // Each story has two questions, answered in two record-and-next rounds before the story's
        // collect page.
        for (String name : new String[]{"My Family", "My Home"}) {
            assertTrue(Host.texts(story.getWindow().getDecorView()).contains(name));
            // Before the second story, the progress page shows 2 on the first story's bar and 0 on
            // the second's.
            if (name.equals("My Home")) {
                // 作业进度：第一个故事做完了
                Device.tap(story.findViewById(R.id.tv_homework_progress));
                Activity progress = Host.follow(story);
                assertEquals(VoicekeProgressActivity.class, progress.getClass());
                ListView list = progress.findViewById(R.id.listView);
                Host.waitFor(() -> list.getAdapter() != null);
                assertEquals(2f, bar(list, 0).getCurrentCount(), 0);
                assertEquals(0f, bar(list, 1).getCurrentCount(), 0);
            }
            Device.tap(story.findViewById(R.id.bt_start));
            Activity choose = Host.follow(story);
            // 说完整句答案要的时间：第二个故事的句子长些
            long speakMs = name.equals("My Home") ? 3000 : 1500;
            assertEquals(RIGHT, next(choose, record(choose, speakMs)));
            choose = Host.follow(choose);
            next(choose, record(choose, speakMs));
            Activity collect = Host.follow(choose);
            assertEquals(StoryCollectActivity.class, collect.getClass());
            Host.idleFor(500);
            // The collect page offers 继续 after the first story and 完成 after the last.
            assertTrue(Host.texts(collect.getWindow().getDecorView()).contains(name.equals("My Home") ? "完成" : "继续"));
            collect.findViewById(R.id.jixuxuexi).performClick();
            // After the last story, the same button leads to VoiceReportActivity.
            story = Host.follow(collect);
        }
        Activity report = story;
        assertEquals(VoiceReportActivity.class, report.getClass());
        Host.idleFor(500);
        JSONObject sub = record().getJSONArray("submits").getJSONObject(0);
        // perf sums perfLevel over the submitted answers. For example, scores 90, 72, 65 and 88
        // give 5 + 4 + 3 + 5 = 17, shown as 测评表现：+17分.
        int perf = 0;
        for (Object o : sub.getJSONArray("answers")) {
            assertTrue(((JSONObject) o).getIntValue("score") >= 60);
            perf += perfLevel(((JSONObject) o).getIntValue("score"));
        }
        List<String> texts = Host.texts(report.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("测评表现：+" + perf + "分"));
        assertTrue(texts.contains("奖励：10个金豆"));
        // 48 after paying plus the 10-bean reward gives 58.
        assertEquals(58, student().getIntValue("goldBeans"));

        // 成绩单里点一个故事，看这个故事每题的表现
        ((ExpandableListView) report.findViewById(R.id.listView_selfread_report)).getChildAt(1).performClick();
        // The child row tapped in the report's expandable list opens that story's per-question
        // detail.
        Activity storyDetail = Host.follow(report);
        assertEquals(StoryCollectDetailActivity.class, storyDetail.getClass());
        Host.idleFor(500);
        assertTrue(Host.texts(storyDetail.getWindow().getDecorView()).containsAll(Arrays.asList("第1题", "第2题")));
    }

    @Test
    public void aQuickSecondPayWhilePayingChargesOnce() {
        Activity detail = openCard();
        Host.idleFor(300);
        // 确认付金豆后手快又点了“去支付”（有确认框就再确认）：扣款还没回来，只扣一次
        detail.findViewById(R.id.tv_payGold).performClick();
        Host.dialog().findViewById(R.id.bt_confirm).performClick();
        detail.findViewById(R.id.tv_payGold).performClick();
        // A second confirm dialog may or may not appear, so it is confirmed only when shown.
        if (Host.dialog() != null) {
            Host.dialog().findViewById(R.id.bt_confirm).performClick();
        }
        Host.follow(detail);
        Host.idleFor(1000);
        // 48 is the same balance as after a single pay, so only one charge went through.
        assertEquals(48, student().getIntValue("goldBeans"));
    }

    @Test
    public void lowScoreIsBelowTheStandardAndTheStoryStillFinishes() {
        Activity story = pay(openCard());
        // 本地没有标准分时题目页向服务器要
        SharedPreferencesUtil.putVoiceProgressPreference(story, "standardScore", 0).commit();
        Device.tap(story.findViewById(R.id.bt_start));
        Activity choose = Host.follow(story);
        // After 1500 ms of listening, a recording of about one second is stopped at once. It is
        // too short and gives the toast. The next recording on the same question carries no
        // speech.
        play(1500);
        Device.speak(300, 0);
        choose.findViewById(R.id.iv_record_button).performClick();
        speak(1000);
        choose.findViewById(R.id.iv_record_button).performClick();
        assertEquals("录音时间过短，请稍后重试", ShadowToast.getTextOfLatestToast());
        // 一直没说话：流利度按保护分 60 算一半，关键词没命中，30 分不到标准分 60
        Dialog scored = stop(choose, 1000);
        // 30 is the score the server stored for question 30011 of story 3001.
        assertEquals(30, answer("30011").getIntValue("score"));
        assertEquals(WRONG, next(choose, scored));
        choose = Host.follow(choose);
        // The second question is also answered without speech, and the story still ends.
        next(choose, record(choose, 0));
        Activity collect = Host.follow(choose);
        Host.idleFor(500);
        assertTrue(Host.texts(collect.getWindow().getDecorView()).containsAll(Arrays.asList("继续", "要多加练习哦。")));
        // The story counts as finished on the server even though both answers fell short.
        assertTrue(record().getJSONObject("attempt").getJSONArray("finishedStories").contains("3001"));

        // 回到首页再点这份作业：做完的故事不再做，从下一个故事接着做
        Activity next = Host.follow(tapCard(R.id.yu_btnstatu));
        assertEquals(VoicekeStoryHomePageActivity.class, next.getClass());
        assertTrue(Host.texts(next.getWindow().getDecorView()).contains("My Home"));
    }

    @Test
    public void redoSpendsGoldOnlyForTheChosenStories() {
        // The first attempt is played straight against the server endpoints: pay, four answers of
        // 90, then submit all.
        Device.post("/study/consumeVoiceGoldBean", "homeworkId", "203", "redoTime", 0);
        for (String q : new String[]{"30011", "30012", "30021", "30022"}) {
            // The first four characters of a question id give its story, e.g. 30021 gives 3002.
            Device.post("/study/submitVoiceHomeworkTest", "homeworkId", "203", "questionId", q, "storyNo", q.substring(0, 4), "score", "90");
        }
        Device.post("/study/submitVoiceHomeworkTestAll", "homeworkId", "203", "redoTime", 0);
        // 每题 90 分，表现分 5，平均 5 分奖 10 个金豆
        assertEquals(58, student().getIntValue("goldBeans"));
        Activity score = Host.launch(new Intent(RuntimeEnvironment.getApplication(), VoicekeScoreActivity.class).putExtra("homeworkId", 203));
        Host.idleFor(500);
        assertTrue(Host.texts(score.getWindow().getDecorView()).containsAll(Arrays.asList("最终得分：90", "金豆奖励：10")));

        // 首页卡片上点“重做”
        student().put("goldBeans", 1);
        Activity detail = Host.follow(tapCard(R.id.again));
        assertEquals(VoicekeDetailActivity.class, detail.getClass());
        Host.idleFor(500);
        // A dialog shows as the detail page opens and is confirmed before stories are chosen.
        Host.dialog().findViewById(R.id.bt_confirm).performClick();
        ListView stories = detail.findViewById(R.id.listView);
        // 两个故事都选：金豆不够，App 提示
        stories.getAdapter().getView(0, null, stories).performClick();
        stories.getAdapter().getView(1, null, stories).performClick();
        detail.findViewById(R.id.tv_payGold).performClick();
        Host.dialog().findViewById(R.id.bt_confirm).performClick();
        Host.waitFor(() -> Host.dialog() != null && Host.texts(Host.dialog().getWindow().getDecorView()).contains("金豆数量不足，去充值金豆？"));
        Host.dialog().findViewById(R.id.bt_cancel).performClick();
        // 只重做第二个故事
        stories.getAdapter().getView(0, null, stories).performClick();
        detail.findViewById(R.id.tv_payGold).performClick();
        Host.dialog().findViewById(R.id.bt_confirm).performClick();
        Host.follow(detail);
        assertEquals(0, student().getIntValue("goldBeans"));
        assertEquals(Arrays.asList("3002"), record().getJSONObject("attempt").getJSONArray("storyNos"));
    }

    @Test
    public void olderScreenScoresEachAnswerAndShowsTheFinishedStory() {
        Device.post("/study/consumeVoiceGoldBean", "homeworkId", "203", "redoTime", 0);
        Activity main = Device.main();
        // Opens the older choose screen from the main screen for homework 203, redo time 0. The
        // gold bean was already consumed through the server directly.
        NewVoiceChooseActivity.newInstance(main, 203, 0);
        Activity choose = Host.follow(main);
        for (int q = 0; q < 2; q++) {
            // The lambda below needs an effectively final copy, since choose is reassigned after
            // the first question.
            Activity screen = choose;
            Host.waitFor(() -> screen.findViewById(R.id.iv_record_button) != null);
            play(1500);
            Device.speak(300, 1500);
            Device.tap(choose.findViewById(R.id.iv_record_button));
            speak(2000);
            play(1100);
            Device.tap(choose.findViewById(R.id.iv_record_button));
            // 是否上传，然后是评测打分的明细
            Host.waitFor(() -> Host.dialog() != null && Host.dialog().findViewById(R.id.bt_confirm) != null && Host.dialog().findViewById(R.id.bt_confirm).isShown());
            Host.dialog().findViewById(R.id.bt_confirm).performClick();
            Host.idleFor(300);
            Host.dialog().findViewById(R.id.bt_confirm).performClick();
            play(3000);
            // Only the first question moves to a new screen; after the second, the same screen
            // shows the finished story.
            if (q == 0) {
                choose = Host.follow(choose);
            }
        }
        JSONObject result = record().getJSONObject("attempt").getJSONObject("storyResults").getJSONObject("3001");
        // The final score shown must equal the totalScore stored for story 3001.
        assertTrue(Host.texts(choose.getWindow().getDecorView()).containsAll(Arrays.asList("最终得分：" + result.getIntValue("totalScore"), "第1题", "第2题")));
    }

    @Test
    public void speechServiceHandsOnTheScoreOfTheRecording() throws Exception {
        // One- and two-element arrays let the anonymous callback hand values back, since it can
        // only capture effectively final locals.
        JsonResult[] result = new JsonResult[1];
        RecordFile[] file = new RecordFile[1];
        boolean[] state = new boolean[2]; // 引擎建好了，录音停了
        chivoiceService service = chivoiceService.getInstance();
        service.RegisterCallbacks(new onChiVoiceCallBack() {
            public void OninitCore_onError(int code, ErrorCode.ErrorMsg error) {
            }

            public void OninitCore_onCompletion() {
                state[0] = true;
            }

            public void OnrecordStart_onError(int code, ErrorCode.ErrorMsg error) {
            }

            public void OnrecordStart_onBeforeLaunch(long startTime) {
            }

            public void OnrecordStart_onRealTimeVolume(double volume) {
            }

            public void OnrecordStart_onAfterLaunch(int code, JsonResult jsonResult, RecordFile recordFile) {
                result[0] = jsonResult;
                file[0] = recordFile;
            }

            public void OnrecordStop() {
                state[1] = true;
            }

            public void OnDestoryEngine() {
            }
        });
        service.InitChiVoiceEngine();
        // Recording starts only after the engine has reported its init complete.
        Host.waitFor(() -> state[0]);
        Device.speak(300, 1500);
        service.ChiVoice_recordStart(new CoreLaunchParam(true, CoreType.en_sent_child, "This is my mother.", false));
        Host.idleFor(2000);
        service.ChiVoice_recordStop();
        Host.waitFor(() -> result[0] != null);
        assertTrue(state[1]);
        assertTrue(file[0].getRecordFile().length() > 32000);
        // The overall score, which must be at least 60, is read from the result JSON; that JSON
        // text is also the failure message.
        assertTrue(result[0].getJsonText(), new org.json.JSONObject(result[0].getJsonText()).getJSONObject("result").getInt("overall") >= 60);
        service.ChiVoice_DestoryEngine();
    }

    @Test
    public void micGrabRingRunsOnceAndResets() {
        Activity tests = Host.launch(new Intent(RuntimeEnvironment.getApplication(), TestsActivity.class));
        tests.findViewById(R.id.rl_rippleLayout).performClick();
        // The ring shows 抢麦中 at once, then returns to 去抢麦 by itself.
        assertTrue(Host.texts(tests.getWindow().getDecorView()).contains("抢麦中"));
        Host.waitFor(() -> Host.texts(tests.getWindow().getDecorView()).contains("去抢麦"));
    }

    // ---- 做题的步骤 ----

    /** 首页上点“语音测评”卡片的开始，到故事列表（付金豆）。 */
    private static Activity openCard() {
        return Host.follow(tapCard(R.id.yu_btnstatu));
    }

    /**
     * Returns the main screen, not the new one, so callers pass it to Host.follow to reach what
     * the tapped button opened.
     */
    private static Activity tapCard(int button) {
        Activity main = Device.main();
        Device.tap(Device.card(main, "语音测评").findViewById(button));
        return main;
    }

    /** 付金豆、下载资源，到第一个故事的首页。 */
    private static Activity pay(Activity detail) {
        // After pay and confirm, the download page is watched until download_study shows. That
        // button is then tapped to start studying.
        Host.idleFor(300);
        detail.findViewById(R.id.tv_payGold).performClick();
        Host.dialog().findViewById(R.id.bt_confirm).performClick();
        Activity down = Host.follow(detail);
        Host.waitFor(() -> down.findViewById(R.id.download_study).getVisibility() == View.VISIBLE);
        Device.tap(down.findViewById(R.id.download_study));
        return Host.follow(down);
    }

    /** 听完题干，点麦克风说 speakMs 毫秒（0：不说话），再点一下结束；返回得分框。 */
    private static Dialog record(Activity choose, long speakMs) {
        // Listens out the question for 1500 ms before the mic is tapped. Recording then runs
        // speakMs + 500 ms of speak() time before stop's fixed part, e.g. 0 gives 500.
        play(1500);
        Device.speak(300, speakMs);
        Device.tap(choose.findViewById(R.id.iv_record_button));
        return stop(choose, speakMs + 500);
    }

    private static Dialog stop(Activity choose, long speakMs) {
        speak(speakMs);
        play(3700); // 录满五个计时格（每格 0.9 秒）才能结束
        Device.tap(choose.findViewById(R.id.iv_record_button));
        // Waits until the dialog holds btn_selfread_score_next2, so the score dialog is returned
        // and not an earlier one.
        Host.waitFor(() -> Host.dialog() != null && Host.dialog().findViewById(R.id.btn_selfread_score_next2) != null);
        return Host.dialog();
    }

    /** 得分框点“下一步”：播放对错提示和答案，倒计时后进下一题；返回对错动画的颜色。 */
    private static int next(Activity choose, Dialog scored) {
        scored.findViewById(R.id.btn_selfread_score_next2).performClick();
        Host.waitFor(() -> choose.findViewById(R.id.iv_gif).getVisibility() == View.VISIBLE);
        // The color is read as soon as the animation shows, before play(7000) moves the screen on.
        int color = ((GradientDrawable) choose.findViewById(R.id.iv_gif).getBackground()).getColor().getDefaultColor();
        play(7000);
        return color;
    }

    private static CylinderProgressView bar(ListView list, int position) {
        // A fresh row view is built for the position and its cylinder read, so the row need not be
        // on screen.
        return list.getAdapter().getView(position, null, list).findViewById(R.id.cylinder);
    }

    /** 让 App 的时钟走 millis（录音按真实时间读，所以真等着）。 */
    private static void speak(long millis) {
        // Each step advances both the main looper and Host by 100 ms, e.g. 3000 ms is 30 steps.
        for (long t = 0; t < millis; t += 100) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Host.idleFor(100);
        }
    }

    /** 让 App 的时钟走 millis（播放、倒计时）。 */
    private static void play(long millis) {
        // Each step advances the main looper 250 ms but Host only 5 ms. So 7000 ms is 28 steps and
        // about 140 ms of Host time.
        for (long t = 0; t < millis; t += 250) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Host.idleFor(5);
        }
    }

    private static int perfLevel(int score) {
        // 85 and up gives 5, 70–84 gives 4 and 60–69 gives 3. Any other positive score gives 2,
        // and 0 or below gives 1; e.g. 30 gives 2.
        return score >= 85 ? 5 : score >= 70 ? 4 : score >= 60 ? 3 : score > 0 ? 2 : 1;
    }

    // ---- 服务器那边 ----

    private static JSONObject student() {
        // Student 1001 is looked up in the students array; if it is missing, the test fails with
        // an AssertionError.
        for (Object o : HomeworkServer.data().getJSONArray("students")) {
            if (((JSONObject) o).getIntValue("userId") == 1001) {
                return (JSONObject) o;
            }
        }
        throw new AssertionError();
    }

    private static JSONObject record() {
        // Returns the record for student 1001 and homework 203, failing with no record if there is
        // none.
        for (Object o : HomeworkServer.data().getJSONArray("records")) {
            JSONObject r = (JSONObject) o;
            if (r.getIntValue("userId") == 1001 && r.getIntValue("homeworkId") == 203) {
                return r;
            }
        }
        throw new AssertionError("no record");
    }

    private static JSONObject answer(String questionId) {
        // Searches the current attempt's answers by question id, e.g. 30011.
        for (Object o : record().getJSONObject("attempt").getJSONArray("answers")) {
            if (((JSONObject) o).getString("questionId").equals(questionId)) {
                return (JSONObject) o;
            }
        }
        throw new AssertionError("no answer " + questionId);
    }
}
