/*
 * Tests the extended-reading assessment through its screens: paying gold for its two stories,
 * downloading their audio, retelling each chapter, and reading the results after finishing and
 * again from the learning records. The Reading helper plays the student's part, and Device.post
 * asks the server for the values the screens are compared against. Further tests cover leaving
 * after one chapter and coming back, and the case where there is not enough gold.
 */
package com.sylavia.homework_student.kuoselfread;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sylavia.homework_student.Device;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.HtmlActivity;
import com.sylavia.homework_student.db.KuoQuestionDao;
import com.sylavia.homework_student.model.kuoDB.kuoreadquestion_info;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.widget.CylinderProgressView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import apphost.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class KuoReadTest {

    @Before
    public void setUp() {
        Device.fresh();
        Host.storedLogin("13800000001", "123456");
        // Every audio file reports 2000 ms, which the 2500 ms that Reading.listen waits covers.
        Reading.setUpDevice();
    }

    /** Pays for both stories, retells them chapter by chapter, and gets the results of each. */
    @Test
    public void retellsBothChaptersToTheResults() throws Exception {
        Activity detail = Reading.startFromList("扩读测评");
        Host.waitFor(() -> Host.texts(detail.getWindow().getDecorView()).contains("The Monkey"));
        assertTrue(Host.texts(detail.getWindow().getDecorView()).contains("The Lion"));
        // The two stories cost 2 gold beans, shown as -2.
        assertEquals("-2", ((TextView) detail.findViewById(R.id.tv_goldBeanRequired)).getText().toString());
        detail.findViewById(R.id.tv_rule).performClick();
        Intent rule = Host.nextStarted(detail);
        assertEquals(HtmlActivity.class.getName(), rule.getComponent().getClassName());
        // The rule link opens the HTML screen at the extended-reading rule address.
        assertEquals(HttpUtil.LESSON_RULE_KUOREAD, rule.getStringExtra("url"));

        Activity download = Reading.payAndDownload(detail);
        // After paying, the two questions are stored and the DAO is closed once read.
        KuoQuestionDao questions = new KuoQuestionDao();
        List<kuoreadquestion_info> saved = questions.queryQuestions();
        questions.close();
        assertEquals(2, saved.size());
        for (kuoreadquestion_info q : saved) {
            String url = q.getStemAudioUrl();
            // Each stem audio file lies under LilyStudent/KuoTest in the app's files directory,
            // named by the part of its URL from the last slash on.
            assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "LilyStudent/KuoTest" + url.substring(url.lastIndexOf('/'))).isFile());
        }
        Device.tap(download.findViewById(R.id.download_study));

        Activity home = Host.follow(download);
        assertEquals("The Lion", ((TextView) home.findViewById(R.id.tv_title)).getText().toString());
        Device.tap(home.findViewById(R.id.bt_start));
        Activity lion = Host.follow(home);
        // 3 s of reading finishes the first chapter; its dialog then offers the next chapter.
        Reading.next(Reading.readAloud(lion, 3000));
        Reading.dialogSays("下一章").findViewById(R.id.btn_record_listen_next).performClick();
        Activity nextHome = Host.follow(lion);
        assertEquals("The Monkey", ((TextView) nextHome.findViewById(R.id.tv_title)).getText().toString());
        Device.tap(nextHome.findViewById(R.id.bt_start));
        Activity monkey = Host.follow(nextHome);
        // The second chapter is the last, so its dialog offers to submit and show the results.
        Reading.next(Reading.readAloud(monkey, 3100));
        Reading.dialogSays("提交，查看成绩").findViewById(R.id.btn_selfread_score_next2).performClick();

        Activity collect = Host.follow(monkey);
        TextView title = collect.findViewById(R.id.txt_selfread_report_huangguan_bg_title);
        Host.waitFor(() -> title.getText().length() > 0);
        // Level and reward are compared against the server's own result for homework 205, not
        // against fixed values.
        JSONObject result = Device.post("/expand/getExpandReadHomeworkResult", "homeworkId", "205").getJSONObject("body");
        assertEquals("当前测评成绩：" + result.getString("scoreLevel"), title.getText().toString());
        int gold = result.getIntValue("goldBeansNum");
        assertEquals("奖励：" + gold + "个金豆", ((TextView) collect.findViewById(R.id.txt_selfread_score_benci_full)).getText().toString());
        // The balance starts at 50; paying 2 leaves 48, to which the reward is added.
        assertEquals(48 + gold, Device.post("/newStudy/getPersonalInfo").getJSONObject("body").getIntValue("goldBeans"));

        // The chapter rewards must add up to the total reward shown.
        assertEquals(gold, showsTheChapters(collect, result));
    }

    /** A result kept in the learning records shows its level, reward and chapters. */
    @Test
    public void aResultFromTheRecordsShowsItsChapters() {
        // Builds the result on the server directly: pays, submits chapters scored Excellent and
        // Average, then finishes.
        Device.post("/expand/consumeExpandGoldBean", "homeworkId", "205");
        Device.post("/expand/submitExpandHomeworkTest", "homeworkId", "205", "storyNo", "5001", "questionId", "50011", "score", "90", "scoreLevel", "Excellent");
        Device.post("/expand/submitExpandHomeworkTest", "homeworkId", "205", "storyNo", "5002", "questionId", "50021", "score", "78", "scoreLevel", "Average");
        JSONObject result = Device.post("/expand/submitExpandHomeworkTestAll", "homeworkId", "205").getJSONObject("body");
        Activity collect = Reading.openRecord("扩读测评");
        TextView title = collect.findViewById(R.id.txt_selfread_report_huangguan_bg_title);
        Host.waitFor(() -> title.getText().length() > 0);
        assertEquals("当前故事成绩：Good", title.getText().toString());
        assertEquals("奖励：5个金豆", ((TextView) collect.findViewById(R.id.txt_selfread_score_benci_full)).getText().toString());
        // Excellent gives 5 and Average gives 0, so the chapters sum to 5.
        assertEquals(5, showsTheChapters(collect, result));
        // 50 at the start, minus the 2 paid, plus the reward of 5.
        assertEquals(50 - 2 + 5, Device.post("/newStudy/getPersonalInfo").getJSONObject("body").getIntValue("goldBeans"));
    }

    /**
     * Opens the chapter report from the result screen and checks each chapter's level and reward
     * (Excellent 5 gold, Good 3, else none); returns the rewards' sum.
     */
    private static int showsTheChapters(Activity collect, JSONObject result) {
        Device.tap(collect.findViewById(R.id.jixuxuexi));
        Activity chapters = Host.follow(collect);
        Host.waitFor(() -> Host.texts(chapters.getWindow().getDecorView()).contains("The Monkey"));
        List<String> shown = Host.texts(chapters.getWindow().getDecorView());
        int sum = 0;
        for (Object o : result.getJSONArray("expandReadChapterResults")) {
            JSONObject chapter = (JSONObject) o;
            String level = chapter.getString("scoreLevel");
            // Excellent gives 5, Good 3, and any other level 0.
            int reward = "Excellent".equals(level) ? 5 : "Good".equals(level) ? 3 : 0;
            assertEquals(reward, chapter.getIntValue("goldBeansNum"));
            sum += reward;
            // Relies on each chapter title being followed in screen text order by its level and
            // then its reward.
            int at = shown.indexOf(chapter.getString("expandTitle"));
            assertEquals(shown.toString(), "成绩:" + level, shown.get(at + 1));
            assertEquals("奖励:+" + reward, shown.get(at + 2));
        }
        return sum;
    }

    /** Leaving after the first chapter and starting again from the list goes on with the second. */
    @Test
    public void leavingAfterAChapterGoesOnWithTheNext() {
        Activity download = Reading.payAndDownload(Reading.startFromList("扩读测评"));
        Device.tap(download.findViewById(R.id.download_study));
        Activity home = Host.follow(download);
        Device.tap(home.findViewById(R.id.bt_start));
        Activity lion = Host.follow(home);
        Reading.next(Reading.readAloud(lion, 3000));
        // Taking a rest from the score dialog finishes the chapter screen.
        Reading.dialogSays("休息一下").findViewById(R.id.btn_selfread_score_again).performClick();
        assertTrue(lion.isFinishing());

        Activity again = Reading.startFromList("扩读测评");
        // Back from the list, the story goes on at the second chapter.
        assertEquals("The Monkey", ((TextView) again.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("继续答题", ((TextView) again.findViewById(R.id.bt_start)).getText().toString());
        Device.tap(again.findViewById(R.id.tv_homework_progress));
        Activity progress = Host.follow(again);
        ListView stories = progress.findViewById(R.id.listView);
        Host.waitFor(() -> stories.getChildCount() == 2);
        // The first story shows 1 done, the second 0.
        assertEquals(1f, ((CylinderProgressView) stories.getChildAt(0).findViewById(R.id.cylinder)).getCurrentCount(), 0);
        assertEquals(0f, ((CylinderProgressView) stories.getChildAt(1).findViewById(R.id.cylinder)).getCurrentCount(), 0);
    }

    /** Without the gold the stories cost, the app offers to ask the parents, and nothing is paid. */
    @Test
    public void tooLittleGoldAsksTheParents() {
        Host.storedLogin("13800000002", "654321");
        // Spends gold on another homework first, which leaves 1 gold bean, less than the 2 the
        // stories cost.
        Device.post("/study/consumeGoldV4", "homeworkId", "201");
        Activity detail = Reading.startFromList("扩读测评");
        Host.waitFor(() -> Host.texts(detail.getWindow().getDecorView()).contains("The Monkey"));
        detail.findViewById(R.id.tv_payGold).performClick();
        Reading.confirm();
        Reading.dialogSays("金豆数量不足，去充值金豆？").findViewById(R.id.bt_confirm).performClick();
        // Confirming the recharge offer opens the screen that sends a message to the parents.
        assertTrue(Host.nextStarted(detail).getComponent().getClassName().endsWith(".SendMsgToParentActivity"));
        // Nothing was charged: the balance stays at 1 and the gold record for homework 205 is not
        // marked paid.
        assertEquals(1, Device.post("/newStudy/getPersonalInfo").getJSONObject("body").getIntValue("goldBeans"));
        assertEquals(false, Device.post("/expand/queryExpandGoldRecord", "homeworkId", "205").getJSONObject("body").getBooleanValue("goldStatus"));
    }
}
