package com.sylavia.homework_student.older;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sylavia.homework_student.Device;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.MainActivity;
import com.sylavia.homework_student.activity.deprecated.LongRecordActivity;
import com.sylavia.homework_student.activity.deprecated.ReadComprehensionActivity;
import com.sylavia.homework_student.activity.deprecated.ReadHomeWorkReportActivity;
import com.sylavia.homework_student.activity.deprecated.RecordListActivity;
import com.sylavia.homework_student.activity.deprecated.TestActivity;
import com.sylavia.homework_student.activity.otherhomework.PlayRecordActivity;
import com.sylavia.homework_student.activity.yueke.YuekeChooseActivity;
import com.sylavia.homework_student.model.WorkPaperHeaderItem;
import com.sylavia.homework_student.model.lessonAudio.ListAudiosBody;
import com.sylavia.homework_student.model.uploadHomework.Answers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import apphost.Host;
import homeworkserver.HomeworkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 老版的几个页面：长录音作业（边听边录、上传、交作业）、阅读测评首页和报告、课堂录音列表、测试页。
 * 现在的版本不再打开它们，这里按它们读的 extra 直接打开。
 */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {

    @Before
    public void setUp() {
        Device.fresh();
        Host.storedLogin("13800000001", "123456");
    }

    /**
     * Reads a TextView's text by id as a String.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Lets the app's clock run (playback) and its requests answer. */
    private static void play(long millis) {
        // Works in 100 ms steps: the main looper clock moves 100 ms, which drives the media player
        // and timers, then requests get a short turn; 800 gives 8 steps, and a value that is not a
        // multiple of 100, like 250, rounds up to 300.
        for (long t = 0; t < millis; t += 100) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Host.idleFor(5);
        }
    }

    private static void touch(View button, int action) {
        // Down time and event time are both now, at point (10,10) with no meta state; dispatching
        // straight to the view runs its touch listener.
        button.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0));
    }

    @Test
    public void longRecordRecordsWhileTheQuestionPlaysUploadsEachTakeAndHandsThemIn() {
        // every audio takes 0.3 s to load and plays for two seconds; the microphone hears a voice
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 300));
        Device.speak(0, Long.MAX_VALUE);
        Activity screen = Host.launch(new Intent(RuntimeEnvironment.getApplication(), LongRecordActivity.class).putExtra("homeworkId", 207));
        Host.waitFor(() -> "第6课 自读".equals(text(screen, R.id.tv_title)));
        View record = screen.findViewById(R.id.iv_record_button);
        // The first press comes before the 300 ms load ends and is refused with a toast.
        touch(record, MotionEvent.ACTION_DOWN);
        assertEquals("题干正在加载中，请稍候", ShadowToast.getTextOfLatestToast());

        // 800 ms is past the 300 ms load, so the second press starts recording.
        play(800);
        touch(record, MotionEvent.ACTION_DOWN);
        assertEquals("录音中", text(screen, R.id.tv_state));
        assertEquals("播放", text(screen, R.id.tv_toggle));
        Host.idleFor(400);
        // Robolectric tests for older screens opened directly with the extras they read: the
        // long-recording homework that records over a playing question, uploads each take and
        // hands them in, the reading test's gold dialog and report, the class recording list, and
        // the test screen. Time moves only when a test advances it, through play() in 100 ms
        // slices of the main looper clock or through Host.idleFor, so the waits in the
        // long-recording test are sized against the media player's fake load and play times.
        // Results are checked on screen and in HomeworkServer.data().
        touch(record, MotionEvent.ACTION_UP);
        Host.idleFor(50);
        assertEquals("播放录音中", text(screen, R.id.tv_state));
        // 2400 ms covers the 2000 ms playback with room to spare, after which the submit bar
        // shows.
        play(2400);
        assertEquals("播放完成", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_submit).getVisibility());

        screen.findViewById(R.id.bt_submit).performClick();
        // Submitting uploads the take; once the button turns to "继续做题" the grid holds that one
        // take.
        Host.waitFor(() -> "继续做题".equals(text(screen, R.id.bt_submit)));
        GridView grid = screen.findViewById(R.id.grid_LongRecord);
        assertEquals(1, grid.getAdapter().getCount());
        screen.findViewById(R.id.bt_submit).performClick();
        assertEquals("暂停", text(screen, R.id.tv_toggle));
        // Continuing resumes the question; 2000 ms plays it to the end, the button becomes "全部完成"
        // and a further press is refused.
        play(2000);
        assertEquals("全部完成", text(screen, R.id.bt_submit));
        touch(record, MotionEvent.ACTION_DOWN);
        assertEquals("已经全部录完了，请点击全部完成按钮上传作业", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.bt_submit).performClick();
        Host.waitFor(screen::isFinishing);
        // The handed-in answer names question 60021 and an mp3, and the take in the grid equals
        // the resourceId of the first upload.
        JSONObject answer = lastSubmit(207).getJSONArray("answers").getJSONObject(0);
        assertEquals("60021", answer.getString("questionId"));
        assertTrue(answer.getString("oralAudio").endsWith(".mp3"));
        assertEquals(String.valueOf(grid.getAdapter().getItem(0)), HomeworkServer.data().getJSONArray("uploads")
                .getJSONObject(0).getString("resourceId"));
    }

    /**
     * Takes the first record of user 1001 for that homework and returns the last of its submits;
     * with no such record the test fails.
     */
    private static JSONObject lastSubmit(int homeworkId) {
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
    public void readComprehensionAsksForTheGoldThenOpensTheReadingTest() {
        WorkPaperHeaderItem item = new WorkPaperHeaderItem();
        item.setHomeworkId(202);
        item.setTitle("小猫钓鱼阅读测评");
        // Homework 202 at 5 gold beans, which is the price the dialog must show.
        item.setGoldBeansRequired(5);
        Activity screen = Host.launch(new Intent(RuntimeEnvironment.getApplication(), ReadComprehensionActivity.class).putExtra("body", item));
        assertEquals("小猫钓鱼阅读测评", text(screen, R.id.tv_head));
        assertEquals("小猫钓鱼阅读测评", text(screen, R.id.tv_title));

        screen.findViewById(R.id.bt_start).performClick();
        assertEquals("完成本测评需要支付5个金豆，请确认", ((TextView) Host.dialog().findViewById(R.id.tv_content)).getText().toString());
        Host.dialog().findViewById(R.id.bt_cancel).performClick();
        // Cancelling the dialog starts no screen.
        assertEquals(null, Host.nextStarted(screen));
        screen.findViewById(R.id.bt_start).performClick();
        Host.dialog().findViewById(R.id.bt_confirm).performClick();
        Intent next = Host.nextStarted(screen);
        // Confirming opens YuekeChooseActivity with the homework id under "id".
        assertEquals(YuekeChooseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(202, next.getIntExtra("id", 0));
    }

    @Test
    public void readReportShowsTheAnswersAndHandsThemInToTheirHomework() {
        ArrayList<Answers> answers = new ArrayList<>();
        for (String id : new String[]{"20021", "20022", "20023"}) {
            Answers a = new Answers();
            a.setQuestionId(id);
            // 20021 picks B and is right, 20022 picks B and is wrong, 20023 has no pick and is
            // wrong: 1 right and 2 wrong.
            a.setSelection(id.endsWith("3") ? null : "B");
            a.setCorrect(String.valueOf(id.endsWith("1")));
            answers.add(a);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadHomeWorkReportActivity.class)
                .putExtra("spentTime", "03:20").putParcelableArrayListExtra("result", answers);
        Activity report = Host.launch(intent);
        assertEquals("总耗时：03:20", text(report, R.id.tv_spentTime));
        GridView grid = report.findViewById(R.id.grid);
        // The third cell shows number 3 and "-" for the missing pick.
        assertEquals(Arrays.asList("3", "-"), Host.texts(grid.getAdapter().getView(2, null, grid)));

        report.findViewById(R.id.bt_complete).performClick();
        Intent[] next = new Intent[1];
        Host.waitFor(() -> (next[0] = Host.nextStarted(report)) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        JSONObject submit = lastSubmit(202);
        assertEquals(1, submit.getIntValue("totalRightNum"));
        assertEquals(2, submit.getIntValue("totalWrongNum"));

        // starting again goes back to the main screen
        Activity again = Host.launch(intent);
        // Restarting asks for confirmation, then starts MainActivity and finishes the screen.
        again.findViewById(R.id.bt_reStart).performClick();
        Host.dialog().findViewById(R.id.bt_confirm).performClick();
        assertEquals(MainActivity.class.getName(), Host.nextStarted(again).getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void recordListSplitsTheClassRecordingsByLessonAndOpensOne() {
        Activity screen = Host.launch(new Intent(RuntimeEnvironment.getApplication(), RecordListActivity.class));
        ListView list = screen.findViewById(R.id.record_list);
        Host.waitFor(() -> list.getAdapter() != null);
        // The first list holds one lesson, its class recording.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("第1课 随堂录音", ((ListAudiosBody) list.getAdapter().getItem(0)).getSummary());

        // Switching lists with tv_read shows one row with its lesson title and deadline text.
        screen.findViewById(R.id.tv_read).performClick();
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(Host.texts(row).containsAll(Arrays.asList("第2课 标准录音", "截止时间：2030-12-31 20:00")));
        // Tapping the row opens PlayRecordActivity with that row's item as the "body" extra.
        list.performItemClick(row, 0, 0);
        Intent next = Host.nextStarted(screen);
        assertEquals(PlayRecordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("第2课 标准录音", ((ListAudiosBody) next.getParcelableExtra("body")).getSummary());
    }

    @Test
    public void recordListSaysSoWhenALessonHasNoRecordings() {
        // Drops the second audio from the server data, so the list shown after the switch below
        // has nothing to show.
        HomeworkServer.data().getJSONArray("audios").remove(1);
        Activity screen = Host.launch(new Intent(RuntimeEnvironment.getApplication(), RecordListActivity.class));
        ListView list = screen.findViewById(R.id.record_list);
        Host.waitFor(() -> list.getAdapter() != null);
        screen.findViewById(R.id.tv_read).performClick();
        assertEquals("暂时没有阅课录音", text(screen, R.id.tv_empty));
        // With no rows the empty text shows and the list container is hidden.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_empty).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_list).getVisibility());
    }

    @Test
    public void testScreenShowsItsLayout() {
        Activity screen = Host.launch(new Intent(RuntimeEnvironment.getApplication(), TestActivity.class));
        // The first child of the content frame is the screen's layout root, expected to be an
        // empty LinearLayout.
        View content = ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(android.widget.LinearLayout.class, content.getClass());
        assertEquals(0, ((android.view.ViewGroup) content).getChildCount());
    }
}
