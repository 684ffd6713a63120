/*
 * Drives the self-reading homework from start to scored result with a stored login, against the
 * test server. Every check is held against what the server reports through Device.post for
 * homework 204, so the shown level, the reward and the gold-bean total must agree with the server.
 * Reading supplies the shared steps: start from the list, pay and download, read aloud, and go
 * next. showsThePassagesAndShares then checks, on any shown result, the per-passage list and the
 * share screen.
 */
package com.sylavia.homework_student.kuoselfread;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sylavia.homework_student.Device;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.HtmlActivity;
import com.sylavia.homework_student.db.SelfReadQuestionDao;
import com.sylavia.homework_student.model.selfread.selfreadquestion_info;
import com.sylavia.homework_student.utils.HttpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import apphost.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SelfReadTest {

    /**
     * Before each test: a fresh device, a stored student login, and recording set up, so every
     * test starts from the same server data.
     */
    @Before
    public void setUp() {
        Device.fresh();
        Host.storedLogin("13800000001", "123456");
        Reading.setUpDevice();
    }

    /** Pays for the self-reading, reads both passages aloud, and gets the result it was scored. */
    @Test
    public void readsThePassagesAloudToTheResult() throws Exception {
        Activity detail = Reading.startFromList("自读测评");
        Host.waitFor(() -> Host.texts(detail.getWindow().getDecorView()).contains("第4课 自主阅读 Seasons"));
        // For this homework the detail screen shows -1 in the required-gold field, and the check
        // pins that exact text.
        assertEquals("-1", ((TextView) detail.findViewById(R.id.tv_goldBeanRequired)).getText().toString());
        // The rule link must start the web page screen, with the self-reading rule address as its
        // url extra.
        detail.findViewById(R.id.tv_rule).performClick();
        Intent rule = Host.nextStarted(detail);
        assertEquals(HtmlActivity.class.getName(), rule.getComponent().getClassName());
        assertEquals(HttpUtil.LESSON_RULE_SELFREAD, rule.getStringExtra("url"));

        // Paying and downloading must leave exactly two passages in the local question store.
        Activity download = Reading.payAndDownload(detail);
        SelfReadQuestionDao questions = new SelfReadQuestionDao();
        List<selfreadquestion_info> saved = questions.queryQuestions();
        questions.close();
        assertEquals(2, saved.size());
        for (selfreadquestion_info q : saved) {
            String url = q.getStemAudioUrl();
            // The file name is the URL's last path segment with its slash kept by substring. For
            // example, a URL ending in /a.mp3 must exist as LilyStudent/SelfReadTest/a.mp3 under
            // the app's files directory.
            assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "LilyStudent/SelfReadTest" + url.substring(url.lastIndexOf('/'))).isFile());
        }
        Device.tap(download.findViewById(R.id.download_study));

        // The study button opens the recording screen on passage 1 of 2.
        Activity reading = Host.follow(download);
        assertEquals("测评进度: 1/2", ((TextView) reading.findViewById(R.id.self_title)).getText().toString());
        // readAloud records for the given time and returns the score dialog; next leaves it for
        // the second passage's screen.
        Reading.next(Reading.readAloud(reading, 2200));
        Activity second = Host.follow(reading);
        assertEquals("Summer is hot. We swim in the sea.", ((TextView) second.findViewById(R.id.tv_showtips)).getText().toString());
        Reading.next(Reading.readAloud(second, 2900));

        Activity score = Host.follow(second);
        TextView title = score.findViewById(R.id.txt_selfread_report_huangguan_bg_title);
        Host.waitFor(() -> title.getText().length() > 0);
        // The server's result for homework 204 is the reference: the title must show its overall
        // scoreLevel.
        JSONObject result = Device.post("/study/getSelfReadingHomeworkResult", "homeworkId", "204").getJSONObject("body");
        String level = result.getString("scoreLevel");
        assertEquals("测评结果：" + level, title.getText().toString());
        // Reward by level: Excellent gives 5 beans, Good gives 3, and any other level gives 0.
        int gold = "Excellent".equals(level) ? 5 : "Good".equals(level) ? 3 : 0;
        assertEquals("奖励：" + gold + "个金豆", ((TextView) score.findViewById(R.id.txt_selfread_score_benci_full)).getText().toString());
        // The total must be 49 plus the reward. An Excellent result gives 54, a Poor one stays at
        // 49.
        assertEquals(49 + gold, Device.post("/newStudy/getPersonalInfo").getJSONObject("body").getIntValue("goldBeans"));
        showsThePassagesAndShares(score, result);
    }

    /**
     * A reading cut short is refused, a silent one scores nothing and must be read again, and a
     * weak first reading must be read a second time before the student may go on.
     */
    @Test
    public void weakReadingsMustBeReadAgain() {
        // Skips the detail checks and goes straight from paying to the first recording screen.
        Activity download = Reading.payAndDownload(Reading.startFromList("自读测评"));
        Device.tap(download.findViewById(R.id.download_study));
        Activity reading = Host.follow(download);
        Device.speak(0, 0); // the student keeps silent
        Reading.listen(reading);
        // A 2000 ms recording, stopped by tapping the waveform, is refused with the too-short
        // toast and nothing is submitted.
        Device.tap(reading.findViewById(R.id.btn_record_listen_beginread));
        Reading.clock(2000);
        reading.findViewById(R.id.waveform_view).performClick();
        assertEquals("录音时间过短，请稍后重试", ShadowToast.getTextOfLatestToast());
        Host.idleFor(1100);
        // The second attempt runs 3000 ms and is taken. Because the input is silent, its dialog
        // offers only the retry button next3.
        Reading.clock(3000);
        reading.findViewById(R.id.waveform_view).performClick();
        Host.waitFor(() -> Host.dialog() != null && Host.dialog().findViewById(R.id.btn_selfread_score_next3) != null);
        Dialog silent = Host.dialog();
        // On failure the message lists every text in the dialog, to show which dialog appeared
        // instead.
        assertTrue(Host.texts(silent.getWindow().getDecorView()).toString(), silent.findViewById(R.id.btn_selfread_score_next3).isShown());
        assertFalse(silent.findViewById(R.id.btn_record_listen_next).isShown() || silent.findViewById(R.id.btn_selfread_score_next2).isShown());
        // A silent reading is not submitted, so the server still holds no answer.
        assertEquals(0, answers().size());

        silent.findViewById(R.id.btn_selfread_score_next3).performClick();
        // The retry is a weak reading that the server stores as Poor. Its dialog still hides both
        // ways forward.
        Dialog weak = Reading.readAloud(reading, 900, 300);
        assertEquals("Poor", answers().getJSONObject(0).getString("scoreLevel"));
        assertFalse(weak.findViewById(R.id.btn_record_listen_next).isShown() || weak.findViewById(R.id.btn_selfread_score_next2).isShown());

        // Reading again at 2200 ms replaces the Poor answer. The screen moves to passage 2 and the
        // stored answer now scores at least 80.
        weak.findViewById(R.id.btn_selfread_score_again).performClick();
        Reading.next(Reading.readAloud(reading, 2200));
        Activity second = Host.follow(reading);
        assertEquals("测评进度: 2/2", ((TextView) second.findViewById(R.id.self_title)).getText().toString());
        assertTrue(answers().getJSONObject(0).getIntValue("score") >= 80);
    }

    /** A result, opened from the learning records or the main list, shows the passages and shares. */
    @Test
    public void aResultFromTheRecordsShowsThePassagesAndShares() {
        // Builds a finished result directly on the server: pay, submit passage 40011 at 90
        // (Excellent) and 40012 at 82 (Good), then submit all, which returns the overall result.
        Device.post("/study/consumeSelfReadingGoldBean", "homeworkId", "204");
        Device.post("/study/submitSelfReadingHomeworkTest", "homeworkId", "204", "questionId", "40011", "score", "90", "scoreLevel", "Excellent");
        Device.post("/study/submitSelfReadingHomeworkTest", "homeworkId", "204", "questionId", "40012", "score", "82", "scoreLevel", "Good");
        JSONObject result = Device.post("/study/submitSelfReadingHomeworkTestAll", "homeworkId", "204").getJSONObject("body");
        // From the learning records the overall level must be Excellent, with the 5-bean reward.
        Activity score = Reading.openRecord("自读测评");
        Host.waitFor(() -> "测评结果：Excellent".equals(((TextView) score.findViewById(R.id.txt_selfread_report_huangguan_bg_title)).getText().toString()));
        assertEquals("奖励：5个金豆", ((TextView) score.findViewById(R.id.txt_selfread_score_benci_full)).getText().toString());
        showsThePassagesAndShares(score, result);

        // Opening the same homework from the main list now shows the result screen, not the detail
        // screen.
        Activity fromList = Reading.startFromList("自读测评");
        TextView title = fromList.findViewById(R.id.txt_selfread_report_huangguan_bg_title);
        Host.waitFor(() -> title.getText().length() > 0);
        assertEquals("测评结果：Excellent", title.getText().toString());
        // 54 is 49 plus 5 for Excellent, the same total the first test expects for an Excellent
        // result.
        assertEquals(54, Device.post("/newStudy/getPersonalInfo").getJSONObject("body").getIntValue("goldBeans"));
    }

    /** The result screen lists each passage with its level and shares a good result. */
    private static void showsThePassagesAndShares(Activity score, JSONObject result) {
        // Continuing from the result screen opens the passage list.
        Device.tap(score.findViewById(R.id.jixuxuexi));
        List<String> passages = Host.texts(Host.follow(score).getWindow().getDecorView());
        for (int i = 0; i < 2; i++) {
            String level = result.getJSONArray("selfReadingResultList").getJSONObject(i).getString("scoreLevel");
            // A passage's level is the text right after its 第n段 label, in the server's list order.
            // If a label is missing, indexOf gives -1 and the first text is compared instead, so
            // the check fails with the whole list printed.
            assertEquals(passages.toString(), level, passages.get(passages.indexOf("第" + (i + 1) + "段") + 1).trim());
        }
        Host.waitFor(() -> score.findViewById(R.id.rl_share).isShown());
        score.findViewById(R.id.rl_share).performClick();
        // An overall Good maps to the Great share screen; any other level maps to Excellent.
        String share = "Good".equals(result.getString("scoreLevel")) ? "Great" : "Excellent";
        assertTrue(Host.nextStarted(score).getComponent().getClassName().endsWith("ReportShare" + share + "Activity"));
    }

    /** The answers the server keeps for the self-reading the student is doing. */
    private static com.alibaba.fastjson.JSONArray answers() {
        // The gold record holds at most one answer. It counts only when actionStatus is above 0,
        // so the array has zero or one element.
        JSONObject gold = Device.post("/study/querySelfReadingGoldRecord", "homeworkId", "204").getJSONObject("body");
        com.alibaba.fastjson.JSONArray answers = new com.alibaba.fastjson.JSONArray();
        if (gold.getIntValue("actionStatus") > 0) {
            answers.add(gold.getJSONObject("selfReadingAnswer"));
        }
        return answers;
    }
}
