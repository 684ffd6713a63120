/*
 * Opens MainActivity with a stored login through a Robolectric controller and checks everything
 * reachable from it against the test server's data. That covers the study tab's head, cards and
 * homework rows, the tab bar, the message centre, the notice and rule pages, and the pausing of
 * question audio. openMain waits until the server-filled views are ready, then takes the first
 * screen the activity starts into notice before any test taps anything. Homework rows are bound by
 * hand through the adapter with one cached holder per view type. tapRow and tap return the intent
 * each tap starts. Counts and levels the server decides are read back through Device.post, not
 * fixed.
 */
package com.sylavia.homework_student.main;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.sylavia.homework_student.Device;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.ClassNoticeActivity;
import com.sylavia.homework_student.activity.HtmlActivity;
import com.sylavia.homework_student.activity.HtmlMsgActivity;
import com.sylavia.homework_student.activity.MainActivity;
import com.sylavia.homework_student.activity.exam.ExamEndActivity;
import com.sylavia.homework_student.activity.exam.ExamRuleActivity;
import com.sylavia.homework_student.activity.exam.MonthExamReport;
import com.sylavia.homework_student.activity.exam.TermEndExamReport;
import com.sylavia.homework_student.activity.kuoread.KuoReadDetailActivity;
import com.sylavia.homework_student.activity.otherhomework.HomeWorkRequireActivity;
import com.sylavia.homework_student.activity.otherhomework.NewFushuActivity;
import com.sylavia.homework_student.activity.otherhomework.NewRecordQuestionActivity;
import com.sylavia.homework_student.activity.otherhomework.NewZiduActivity;
import com.sylavia.homework_student.activity.records.LearnRecordActivity;
import com.sylavia.homework_student.activity.records.PerformClass_Activity;
import com.sylavia.homework_student.activity.settings.MsgCenterActivity;
import com.sylavia.homework_student.activity.selfread.SelfReadDetailActivity;
import com.sylavia.homework_student.activity.voiceke.VoicekeDetailActivity;
import com.sylavia.homework_student.activity.yueke.NewZiduYuekeActivity;
import com.sylavia.homework_student.activity.yueke.YuekeWorkPaperActivity;
import com.sylavia.homework_student.activity.yuke.YukeDetailActivity;
import com.sylavia.homework_student.activity.yuke.YukeWorkPaperActivity;
import com.sylavia.homework_student.adapter.shouye_recycler;
import com.sylavia.homework_student.fragment.PersonalFragment;
import com.sylavia.homework_student.fragment.RankFragment;
import com.sylavia.homework_student.fragment.StudyFragment;
import com.sylavia.homework_student.model.Message;
import com.sylavia.homework_student.utils.HttpUtil;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import apphost.Host;
import homeworkserver.HomeworkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The main screen from a stored login: the study tab's head, cards and homework list, each kind
 * of homework opening its own screen, the tab bar, the class notice and the rule pages.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Kept so a test can later hand the running activity a new intent.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private View study;
    /** 主页面一打开就弹出的公告（数据里有一条没读过的）。 */
    private Intent notice;

    @Before
    public void setUp() {
        Device.fresh();
        Host.storedLogin("13800000001", "123456");
    }

    private void openMain() {
        // setup() drives the activity through create, start and resume before the fragments are
        // looked up.
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        main = controller.get();
        study = fragment(StudyFragment.class).getView();
        // Ready once the homework list has rows, the card pager has more than 2 cards and the name
        // is filled.
        Host.waitFor(() -> homework().getItemCount() > 0 && cards().getCount() > 2
                && ((TextView) study.findViewById(R.id.tv_name)).length() > 0);
        notice = next();
    }

    private Fragment fragment(Class<?> type) {
        // Returns the first fragment of the type held by the activity, and fails the test when
        // there is none.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private shouye_recycler homework() {
        return (shouye_recycler) ((RecyclerView) study.findViewById(R.id.rv_homework)).getAdapter();
    }

    private FragmentStatePagerAdapter cards() {
        return (FragmentStatePagerAdapter) ((ViewPager) study.findViewById(R.id.vp_card)).getAdapter();
    }

    /** The screen the main screen opens next (server answers awaited). */
    private Intent next() {
        Intent[] next = new Intent[1];
        Host.waitFor(() -> (next[0] = Host.nextStarted(main)) != null);
        return next[0];
    }

    @Test
    public void headGoldMessagesCardsHomeworkAndTabs() {
        openMain();
        // The name, gold, unread count and card count are the fixed values of the server's
        // starting data.
        assertEquals("李小明 Tom", ((TextView) study.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("50", ((TextView) study.findViewById(R.id.tv_gold)).getText().toString());
        TextView unread = study.findViewById(R.id.tv_msg_num);
        assertEquals(View.VISIBLE, unread.getVisibility());
        assertEquals("4", unread.getText().toString());
        // 阅课、语课两张作业卡片，加上班上的一场考试
        assertEquals(3, cards().getCount());
        // 班上没过截止时间的作业全在列表里
        assertEquals(Device.post("/newStudy/listUnfinishedHomework").getJSONArray("body").size(), homework().getItemCount());
        assertEquals(View.GONE, study.findViewById(R.id.ll_empty).getVisibility());

        TabLayout tabs = main.findViewById(R.id.tab);
        assertEquals("首页", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.tabtext)).getText());
        assertEquals("排行", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.tabtext)).getText());
        assertEquals("我的", ((TextView) tabs.getTabAt(2).getCustomView().findViewById(R.id.tabtext)).getText());
        ViewPager pages = main.findViewById(R.id.vp_main);
        // Selecting a tab moves the pager to the same index. Tab 2 shows the personal page, whose
        // texts fill in from the server.
        tabs.getTabAt(2).select();
        assertEquals(2, pages.getCurrentItem());
        View personal = fragment(PersonalFragment.class).getView();
        Host.waitFor(() -> Host.texts(personal).contains("李小明"));
        tabs.getTabAt(1).select();
        assertEquals(1, pages.getCurrentItem());
        assertTrue(fragment(RankFragment.class).isVisible());
    }

    @Test
    public void eachHomeworkKindOpensItsOwnScreen() {
        openMain();
        Map<Integer, Intent> opened = new HashMap<>();
        for (int i = 0; i < homework().getItemCount(); i++) {
            View row = row(i);
            // The expected screen is keyed by the shown kind plus 语课 when the row has the yu
            // button, and 阅课 otherwise. A kind with no entry must open nothing.
            String kind = ((TextView) row.findViewById(R.id.item_type)).getText().toString();
            boolean oral = row.findViewById(R.id.yu_btnstatu) != null;
            Class<?> screen = SCREENS.get(kind + (oral ? "（语课）" : "（阅课）"));
            Intent intent = tapRow(row, screen != null);
            // When the check fails, the message names the row's kind.
            assertEquals(kind, screen == null ? null : screen.getName(), intent == null ? null : intent.getComponent().getClassName());
            if (intent != null) {
                // Intents are keyed by their homeworkId extra. One started without that extra
                // lands under 0, which is where the review homework is found below.
                opened.put(intent.getIntExtra("homeworkId", 0), intent);
            }
            if (i < 2) {
                // 短音频的两份（在线测评、语音测评）排在最前，后发布的在前
                assertEquals(i == 0 ? 201 : 203, intent.getIntExtra("homeworkId", 0));
            }
        }
        // containsAll, not equality, so extra keys such as 0 do not fail the check.
        assertTrue(opened.keySet().containsAll(Arrays.asList(201, 203, 204, 205, 206, 207, 208, 209, 211)));
        assertEquals("09月02日在线测评", opened.get(201).getStringExtra("title"));
        assertEquals(0, opened.get(201).getIntExtra("redoTime", -1));
        assertEquals("自读作业", opened.get(209).getStringExtra("type"));
        assertEquals("复述作业", opened.get(206).getStringExtra("type"));
        assertEquals(0, opened.get(206).getIntExtra("isgangao", -1));
        // The review homework opens without a homeworkId, so it sits under key 0.
        assertEquals("复习作业", opened.get(0).getStringExtra("title"));
    }

    /** 每种作业（按首页上显示的种类和语课／阅课）点“开始”打开的页面；课外阅读测评在首页只显示。 */
    private static final Map<String, Class<?>> SCREENS = new HashMap<>();

    static {
        // Keys take the form kind plus marker. For example, a self-reading row without the yu
        // button looks up 自读作业（阅课）.
        SCREENS.put("在线测评（语课）", YukeDetailActivity.class);
        SCREENS.put("语音测评（语课）", VoicekeDetailActivity.class);
        SCREENS.put("复习作业（语课）", HomeWorkRequireActivity.class);
        SCREENS.put("自读作业（语课）", NewZiduActivity.class);
        SCREENS.put("自读作业（阅课）", NewZiduYuekeActivity.class);
        SCREENS.put("录音问题（语课）", NewRecordQuestionActivity.class);
        SCREENS.put("复述作业（语课）", NewFushuActivity.class);
        SCREENS.put("扩读测评（阅课）", KuoReadDetailActivity.class);
        SCREENS.put("自读测评（阅课）", SelfReadDetailActivity.class);
    }

    @Test
    public void cardsOpenTheirScreensAndASubmittedExamClosesItsCard() {
        openMain();
        // Card 0 opens the 阅课 paper and card 1 the 语课 paper.
        card(0).findViewById(R.id.wrapper).performClick();
        assertEquals(YuekeWorkPaperActivity.class.getName(), next().getComponent().getClassName());
        card(1).findViewById(R.id.wrapper).performClick();
        assertEquals(YukeWorkPaperActivity.class.getName(), next().getComponent().getClassName());

        // 期末语课考试已开考：倒计时走起来后可以进场，先看考试规则
        View exam = card(2);
        // The exam card can be entered only once its countdown text shows the exam has started.
        Host.waitFor(() -> String.valueOf(((TextView) exam.findViewById(R.id.tv_deadline)).getText()).startsWith("考试已开始"));
        exam.findViewById(R.id.wrapper).performClick();
        Intent rule = next();
        // The rule screen gets the exam's type, its end-time type and its paper and plan ids as
        // extras.
        assertEquals(ExamRuleActivity.class.getName(), rule.getComponent().getClassName());
        assertEquals("oral", rule.getStringExtra("examType"));
        assertEquals("QM", rule.getStringExtra("type"));
        assertEquals(3, rule.getIntExtra("endTimeType", 0));
        assertEquals(851, rule.getIntExtra("paperId", 0));
        assertEquals(851, rule.getIntExtra("examPaperId", 0));
        assertEquals(801, rule.getIntExtra("examPlanId", 0));

        // 交卷后的结束页点“完成”回到主页面（singleTask，交给已有的那个），这场考试的卡片关闭
        Activity end = Host.launch(new Intent(main, ExamEndActivity.class).putExtra("paperId", 851));
        // Finishing on the end screen starts MainActivity again.
        end.findViewById(R.id.bt_complete).performClick();
        Intent back = Host.nextStarted(end);
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // The manifest declares singleTask, so controller.newIntent hands the intent to the
        // running instance, the way the system would.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, activityInfo(MainActivity.class).launchMode);
        controller.newIntent(back);
        // The same card view updates in place: it shows the completed text, and tapping it now
        // opens the end screen for paper 851.
        assertEquals("考试已完成，请耐心等待相关通知", ((TextView) exam.findViewById(R.id.tv_deadline)).getText().toString());
        exam.findViewById(R.id.wrapper).performClick();
        Intent ended = next();
        assertEquals(ExamEndActivity.class.getName(), ended.getComponent().getClassName());
        assertEquals(851, ended.getIntExtra("paperId", 0));
    }

    private View card(int position) {
        // The card's view comes from the fragment the pager adapter holds at that position.
        return cards().getItem(position).getView();
    }

    private static ActivityInfo activityInfo(Class<?> screen) {
        try {
            // Reads the activity's manifest entry; an activity missing from the manifest fails the
            // test.
            return RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(
                    new ComponentName(RuntimeEnvironment.getApplication(), screen), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theNoticeShowsItsPageAndIsMarkedSeen() throws Exception {
        openMain();
        assertEquals(HtmlMsgActivity.class.getName(), notice.getComponent().getClassName());
        // The unread notice opens as message 301, whose page must contain its title when fetched.
        assertEquals(301L, notice.getLongExtra("msgid", 0));
        String url = notice.getStringExtra("url");
        assertTrue(fetch(url).contains("开学通知"));
        // Before the page is shown, the server still reports the notice as unread.
        assertTrue(Device.post("/information/getInformationForStudent").getJSONObject("body").getBooleanValue("informationStatus"));

        Activity page = Host.launch(notice);
        // Showing the page loads its URL and leads the server to clear the unread status.
        assertEquals(url, Shadows.shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        Host.waitFor(() -> !Device.post("/information/getInformationForStudent").getJSONObject("body").getBooleanValue("informationStatus"));
        Host.clickText(page.getWindow().getDecorView(), "我知道了");
        assertTrue(page.isFinishing());
    }

    @Test
    public void theRankRulesOpenAsAPage() throws Exception {
        openMain();
        ((TabLayout) main.findViewById(R.id.tab)).getTabAt(1).select();
        // The rule link on the rank tab starts the web page screen, which must load RANK_RULE, and
        // that address must answer with a non-empty page.
        fragment(RankFragment.class).getView().findViewById(R.id.tv_rule).performClick();
        Intent intent = next();
        assertEquals(HtmlActivity.class.getName(), intent.getComponent().getClassName());
        Activity page = Host.launch(intent);
        assertTrue(Host.texts(page.getWindow().getDecorView()).contains("排行榜规则"));
        assertEquals(HttpUtil.RANK_RULE, Shadows.shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        assertTrue(fetch(HttpUtil.RANK_RULE).length() > 0);
    }

    @Test
    public void messagesOpenTheirScreensAndAreMarkedRead() {
        // 考试交卷后服务器发来的两条成绩消息：期末（QM）和月考（YK）
        JSONArray messages = HomeworkServer.data().getJSONArray("messages");
        // Added to the server data before openMain, so the unread count becomes 4 plus these 2,
        // which is 6.
        messages.add(JSON.parseObject("{messageId:601,userId:1001,title:'三年级期末考试（语课）',content:'你的考试成绩出来了：90分',"
                + "senderName:'系统消息',time:'2024-09-10 10:00:00',extra:{action:'examReport',examResultId:77,examType:'QM'}}"));
        messages.add(JSON.parseObject("{messageId:602,userId:1001,title:'九月月考（阅课）',content:'你的考试成绩出来了：80分',"
                + "senderName:'系统消息',time:'2024-09-11 10:00:00',extra:{action:'examReport',examResultId:78,examType:'YK'}}"));
        openMain();
        Host.waitFor(() -> "6".contentEquals(((TextView) study.findViewById(R.id.tv_msg_num)).getText()));
        study.findViewById(R.id.ll_msg).performClick();
        Activity centre = Host.launch(next());
        assertEquals(MsgCenterActivity.class, centre.getClass());
        ListView list = centre.findViewById(R.id.msg_lsitView);
        Host.waitFor(() -> list.getAdapter().getCount() == 6);
        // The two added messages come first, followed by the four in the starting data.
        assertEquals(Arrays.asList("九月月考（阅课）", "三年级期末考试（语课）", "课堂报告", "作业已检查", "班级通知", "新作业"), titles(list));

        // The exam report opened depends on examType: YK opens the month report and QM the
        // term-end report. examResultId travels as text.
        Intent month = tap(list, 0);
        assertEquals(MonthExamReport.class.getName(), month.getComponent().getClassName());
        assertEquals("78", month.getStringExtra("examResultId"));
        assertEquals("九月月考（阅课）", month.getStringExtra("examPlanName"));
        Intent termEnd = tap(list, 1);
        assertEquals(TermEndExamReport.class.getName(), termEnd.getComponent().getClassName());
        assertEquals("77", termEnd.getStringExtra("examResultId"));
        assertEquals(PerformClass_Activity.class.getName(), tap(list, 2).getComponent().getClassName());
        assertEquals(LearnRecordActivity.class.getName(), tap(list, 3).getComponent().getClassName());
        Intent notice = tap(list, 4);
        assertEquals(ClassNoticeActivity.class.getName(), notice.getComponent().getClassName());
        Activity classNotice = Host.launch(notice);
        // The class notice screen shows exactly its title, back text, content and sender.
        assertEquals(Arrays.asList("班级通知", "返回", "本周五下午开家长会。", "王老师"), Host.texts(classNotice.getWindow().getDecorView()));
        // The new-homework message in the starting data opens the main screen.
        assertEquals(MainActivity.class.getName(), tap(list, 5).getComponent().getClassName());
        // 点开的消息都记成已读
        Host.waitFor(() -> Device.post("/newStudy/getUnReadMessageNum").getJSONObject("body").getIntValue("unreadMessageNum") == 0);
        // 回到消息中心：这一页重新加载，每条只显示一次，都已读
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(centre);
        // Stops as soon as the reloaded list either grows past 6, which the next check then fails,
        // or shows the last row as read.
        Host.waitFor(() -> list.getAdapter().getCount() > 6 || ((Message.BodyBean) list.getAdapter().getItem(5)).isRead());
        assertEquals(6, list.getAdapter().getCount());
    }

    @Test
    public void aNewHomeworkMessageWithoutAHomeworkTypeOpensNothing() {
        // 新作业的消息没带作业种类（录音问题）
        HomeworkServer.data().getJSONArray("messages").add(JSON.parseObject("{messageId:603,userId:1001,title:'新的录音问题',content:'老师布置了新的录音问题。',"
                + "senderName:'王老师',time:'2024-09-12 08:00:00',extra:{action:'newHomework'}}"));
        openMain();
        study.findViewById(R.id.ll_msg).performClick();
        Activity centre = Host.launch(next());
        ListView list = centre.findViewById(R.id.msg_lsitView);
        // Four messages in the starting data plus the added one.
        Host.waitFor(() -> list.getAdapter().getCount() == 5);
        assertEquals("新的录音问题", titles(list).get(0));
        // 点开：不打开别的页面，消息中心还在
        assertNull(tap(list, 0));
        assertFalse(centre.isFinishing());
    }

    private static List<String> titles(ListView list) {
        // Reads each title from the adapter's items, not from views, in list order.
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((Message.BodyBean) list.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    /** Taps the message at position, as the user does, and returns the screen it opens. */
    private static Intent tap(ListView list, int position) {
        // Builds the row from the adapter and clicks it with the adapter's id, as ListView does.
        // The list's context is the message centre, whose started screens are returned.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        return Host.nextStarted((Activity) list.getContext());
    }

    static String fetch(String url) throws java.io.IOException {
        // Reads the whole response and decodes it as UTF-8; try-with-resources closes the stream.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void phoneCallsAndHeadphonesPauseAndResumeTheQuestionsAudio() {
        // Every media source reports a 600000 ms duration and no preparation delay, so the
        // question's audio is still playing through every broadcast below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        openMain();
        Activity question = Host.launch(tapRow(Device.card(main, "录音问题"), true));
        assertEquals(NewRecordQuestionActivity.class, question.getClass());
        TextView toggle = question.findViewById(R.id.tv_toggle);
        // The toggle shows the action it offers: 暂停 while the audio plays and 播放 once it is
        // paused.
        Host.waitFor(() -> "暂停".contentEquals(toggle.getText()));

        // 来电（清单里登记的 TelephonyStateChangeReceiver）：响铃时停下，挂断后接着放
        broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        // Ringing pauses the audio, off-hook keeps it paused, and idle resumes it.
        assertEquals("播放", toggle.getText().toString());
        broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK));
        assertEquals("播放", toggle.getText().toString());
        broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        assertEquals("暂停", toggle.getText().toString());
        // 耳机（页面自己登记的 HeadphoneStateReceiver）：拔出停下，插上接着放；外放变吵也停下
        broadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        // Headset state 0 pauses the audio and state 1 resumes it. Becoming noisy pauses it again.
        assertEquals("播放", toggle.getText().toString());
        broadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        assertEquals("暂停", toggle.getText().toString());
        broadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        assertEquals("播放", toggle.getText().toString());
    }

    private static void broadcast(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Idling the main looper runs the receivers before the caller checks the toggle.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** 列表的行视图像 RecyclerView 那样按类型重复使用。 */
    private final Map<Integer, RecyclerView.ViewHolder> holders = new HashMap<>();

    /** The homework list's row at position, as the list shows it. */
    private View row(int position) {
        RecyclerView list = study.findViewById(R.id.rv_homework);
        // Only one holder is made per view type and it is rebound for each position. A returned
        // view therefore shows its row only until row is called again for a row of the same type.
        RecyclerView.ViewHolder holder = holders.computeIfAbsent(homework().getItemViewType(position),
                type -> homework().createViewHolder(list, type));
        homework().bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Taps the row's button and returns the screen it opens (null when none is expected). */
    private Intent tapRow(View row, boolean opens) {
        View button = row.findViewById(R.id.yu_btnstatu);
        // Oral rows carry the yu button and all other rows the yue button.
        Device.tap(button != null ? button : row.findViewById(R.id.yue_btnstatu));
        if (opens) {
            return next();
        }
        // When nothing should open, 500 ms is let pass and whatever was started is returned, so
        // the caller's check catches an unexpected screen.
        Host.idleFor(500);
        return Host.nextStarted(main);
    }

}
