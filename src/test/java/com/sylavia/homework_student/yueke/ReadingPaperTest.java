/*
 * Robolectric tests for the reading-lesson paper of the logged-in student. The header button goes
 * to the expand-reading or self-reading screens, depending on the homework list and the paid
 * attempt held in the HomeworkServer data. A list row opens the scene read-aloud screen, which
 * records, uploads and submits. Helpers edit that shared server data before a page is opened, so
 * paidAttempt and find edits must come before the tap that loads the page. stored then reads what
 * the app wrote back.
 */
package com.sylavia.homework_student.yueke;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sylavia.homework_student.Device;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.DownLoadKuoReadSourceActivity;
import com.sylavia.homework_student.activity.kuoread.KuoReadDetailActivity;
import com.sylavia.homework_student.activity.selfread.SelfReadDetailActivity;
import com.sylavia.homework_student.activity.selfread.SelfReadScoreActivity;
import com.sylavia.homework_student.activity.yueke.NewZiduYuekeActivity;
import com.sylavia.homework_student.model.homework.FushuStatusBody;

import java.io.File;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import apphost.Host;
import homeworkserver.HomeworkServer;

import static com.sylavia.homework_student.yueke.ReadingTestTest.paper;
import static com.sylavia.homework_student.yueke.ReadingTestTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 阅课作业页（一班的学生）：表头的扩读、自读测评交给它们的页面；列表里的自读作业（阅课情景朗读）录音、上传、交作业。
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingPaperTest {

    @Before
    public void setUp() {
        // Each test starts from a fresh device and a stored login. The audio permission is granted
        // up front so the recording steps are not held up by a permission request.
        Device.fresh();
        Host.storedLogin("13800000001", "123456");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    /** 表头按钮打开的页面。 */
    static Intent headerStarts() {
        // A new paper page is opened on every call, so the header reflects whatever server data
        // was changed since the previous call.
        Activity paper = paper();
        Device.tap(paper.findViewById(R.id.tv_complete_immediately));
        // A one-element array lets the lambda keep the started intent, and waitFor repeats the
        // check until nextStarted returns non-null.
        Intent[] next = new Intent[1];
        Host.waitFor(() -> (next[0] = Host.nextStarted(paper)) != null);
        return next[0];
    }

    /** 替身里这个学生这份作业的这一遍（付过金豆、还没答题）。 */
    static JSONObject paidAttempt(int homeworkId) {
        // The homework entry must exist, because find returns null otherwise and the next
        // getJSONArray call throws. The attempt copies its storyNos, so every story of that
        // homework counts as paid.
        JSONObject hw = find("homework", "homeworkId", homeworkId);
        JSONObject a = new JSONObject();
        a.put("paid", true);
        a.put("storyNos", hw.getJSONArray("storyNos"));
        a.put("answers", new JSONArray());
        a.put("finishedStories", new JSONArray());
        JSONObject rec = new JSONObject();
        rec.put("userId", 1001);
        rec.put("homeworkId", homeworkId);
        rec.put("submits", new JSONArray());
        rec.put("attempt", a);
        // Any existing record with this homeworkId is removed first, whatever its userId, so the
        // list ends with exactly one record for it. The returned attempt is the object inside that
        // stored record, so callers can add flags to it afterwards.
        JSONArray records = HomeworkServer.data().getJSONArray("records");
        records.removeIf(o -> ((JSONObject) o).getIntValue("homeworkId") == homeworkId);
        records.add(rec);
        return a;
    }

    /** 替身里这个学生这份作业的记录。 */
    static JSONObject stored(int homeworkId) {
        // Both userId 1001 and homeworkId must match. get() throws NoSuchElementException when no
        // such record exists, which fails the test at that point.
        return (JSONObject) HomeworkServer.data().getJSONArray("records").stream()
                .filter(o -> ((JSONObject) o).getIntValue("userId") == 1001 && ((JSONObject) o).getIntValue("homeworkId") == homeworkId)
                .findFirst().get();
    }

    /**
     * Returns the first entry of the named list whose int field equals value, or null when none
     * does.
     */
    static JSONObject find(String list, String key, int value) {
        return (JSONObject) HomeworkServer.data().getJSONArray(list).stream()
                .filter(o -> ((JSONObject) o).getIntValue(key) == value).findFirst().orElse(null);
    }

    @Test
    public void headerHandsExpandAndSelfReadingToTheirScreens() throws IOException {
        // a self-reading test downloaded earlier stays when the expand reading is opened
        File selfRead = new File(RuntimeEnvironment.getApplication().getFilesDir(), "LilyStudent/SelfReadTest/s1.mp3");
        // The file is created before the header tap, so the later exists check shows that opening
        // expand reading leaves the self-reading folder untouched.
        selfRead.getParentFile().mkdirs();
        assertTrue(selfRead.createNewFile());
        Intent next = headerStarts();
        assertEquals(KuoReadDetailActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(selfRead.exists());
        // Before any record exists, homework 205 opens its detail screen. Once paidAttempt(205)
        // marks it paid, the same tap goes to the resource download screen instead.
        assertEquals(205, next.getIntExtra("homeworkId", 0));
        paidAttempt(205);
        assertEquals(DownLoadKuoReadSourceActivity.class.getName(), headerStarts().getComponent().getClassName());

        // 没有扩读作业时表头是自读测评；付过金豆、都读完了就去交
        HomeworkServer.data().getJSONArray("homework").remove(find("homework", "homeworkId", 205));
        next = headerStarts();
        assertEquals(SelfReadDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(204, next.getIntExtra("homeworkId", 0));
        // finished is set on the object stored in the record, so the next header tap sees a paid,
        // fully read attempt and opens the score screen with isFinal 1.
        paidAttempt(204).put("finished", true);
        next = headerStarts();
        assertEquals(SelfReadScoreActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("isFinal", 0));
    }

    /** 作业页列表里这份作业的“开始”打开的情景朗读页，载入完成后。 */
    static Activity scenes(String title) {
        Activity paper = paper();
        ListView list = paper.findViewById(R.id.listView_workPaper);
        // Every row whose texts contain the title gets its tv_type tapped. The loop does not stop
        // at the first match, so the title should match only one row.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.texts(list.getChildAt(i)).contains(title)) {
                Device.tap(list.getChildAt(i).findViewById(R.id.tv_type));
            }
        }
        Activity scenes = Host.follow(paper);
        // The screen counts as loaded once tv_title has text, and only then is the record button
        // used.
        Host.waitFor(() -> text(scenes, R.id.tv_title).length() > 0);
        // 头一次点录音先看注意事项
        scenes.findViewById(R.id.iv_record_button).performClick();
        Host.dialog().findViewById(R.id.bt_confirm).performClick();
        return scenes;
    }

    /** 录一段音：点一下开始，一会儿后再点一下结束。 */
    static void record(Activity scenes) {
        scenes.findViewById(R.id.iv_record_button).performClick();
        // The 300 ms pause keeps the start and stop taps apart, so a recording exists when it is
        // stopped.
        Host.idleFor(300);
        scenes.findViewById(R.id.iv_record_button).performClick();
    }

    /** Taps “提交” and waits for the app's answer to this tap. */
    static void submit(Activity scenes, String toast) {
        // Resetting first stops an identical toast from an earlier submit, such as the first
        // 上传录音成功, from ending the wait early.
        ShadowToast.reset();
        Device.tap(scenes.findViewById(R.id.bt_submit));
        Host.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void scenesAreReadAloudRecordedUploadedAndSubmitted() {
        // 情景对话多一段，好看到换段
        JSONObject story = (JSONObject) HomeworkServer.data().getJSONArray("lessons").stream()
                .flatMap(l -> ((JSONObject) l).getJSONArray("stories").stream())
                .filter(o -> "6004".equals(((JSONObject) o).getString("storyNo"))).findFirst().get();
        // The cloned question gets its own id, number and stem, so story 6004 has two sections and
        // the screen counts them as 1/2.
        JSONObject second = (JSONObject) story.getJSONArray("questions").getJSONObject(0).clone();
        second.put("questionId", 60042);
        second.put("questionNo", "6004-02");
        second.put("stem", "How much is it?");
        story.getJSONArray("questions").add(second);

        Activity scenes = scenes("情景对话");
        assertEquals("1/2", text(scenes, R.id.tv_title));
        record(scenes);
        submit(scenes, "上传录音成功");
        // After the first upload the button reads 继续答题, and tapping it moves to section 2. After
        // the last upload it reads 提交作业, and submitting closes the screen.
        assertEquals("继续答题", text(scenes, R.id.bt_submit));
        Device.tap(scenes.findViewById(R.id.bt_submit));
        assertEquals("2/2", text(scenes, R.id.tv_title));
        assertTrue(text(scenes, R.id.tv_content).contains("第2段情景：How much is it?"));
        record(scenes);
        submit(scenes, "上传录音成功");
        assertEquals("提交作业", text(scenes, R.id.bt_submit));
        submit(scenes, "提交成功");
        assertTrue(scenes.isFinishing());

        // The server record for homework 209 shows redoTime 1 and one submit entry, still UnCheck,
        // that holds both section answers.
        JSONObject rec = stored(209);
        assertEquals(1, rec.getIntValue("redoTime"));
        JSONObject submitted = rec.getJSONArray("submits").getJSONObject(0);
        assertEquals("UnCheck", submitted.getString("checkStatus"));
        assertEquals(2, submitted.getJSONArray("answers").size());
    }

    /** 录到哪的状态里没有下一段（nextRecord 为 0）：提示一句就关掉页面。 */
    @Test
    public void scenesWithNoNextSectionCloseWithANotice() {
        // The status object is passed straight in as an extra, without going through the paper
        // page. A nextRecord of 0 leaves no section to record.
        FushuStatusBody status = new FushuStatusBody();
        status.setRecordStatus("1");
        status.setNextRecord(0);
        Activity scenes = Host.launch(new Intent(RuntimeEnvironment.getApplication(), NewZiduYuekeActivity.class)
                .putExtra("homeworkId", 207).putExtra("type", "自读作业").putExtra("status", status));
        Host.waitFor(() -> "休息一下,才能取得更好的成绩噢".equals(ShadowToast.getTextOfLatestToast()));
        // The extra 500 ms gives the screen time to finish after the toast appears.
        Host.idleFor(500);
        assertTrue(scenes.isFinishing());
    }

    /** 录完没上传就退出：App 提示不保留这段录音，替身里也没有这段。 */
    @Test
    public void leavingBeforeUploadingKeepsNoRecording() {
        Activity scenes = scenes("自读作业");
        record(scenes);
        // Going back after recording, but before submit, brings up the warning dialog. Confirming
        // it closes the screen, and the server attempt for 207 still has an empty answers list.
        scenes.findViewById(R.id.tv_back).performClick();
        assertTrue(Host.texts(Host.dialog().getWindow().getDecorView()).contains("您还未上传本段录音，下次继续答题时系统不会保留本段录音，是否退出？"));
        Host.dialog().findViewById(R.id.bt_confirm).performClick();
        assertTrue(scenes.isFinishing());
        assertTrue(stored(207).getJSONObject("attempt").getJSONArray("answers").isEmpty());
    }
}
