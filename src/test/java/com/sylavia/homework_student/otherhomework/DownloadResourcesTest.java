/*
 * Robolectric tests of downloading a homework's resources before study, for the online test
 * (homework 201) and the voice test (homework 203). Each test pays for the homework from its
 * main-screen card, waits for 100%, and checks the files under LilyStudent in the app's files
 * directory. It then removes one question audio and reopens the download page, checking that
 * reload fetches only that file. Finally it starts studying.
 */
package com.sylavia.homework_student.otherhomework;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.sylavia.homework_student.Device;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.DownLoadSourceActivity;
import com.sylavia.homework_student.activity.DownLoadZaiXianActivity;
import com.sylavia.homework_student.activity.voiceke.VoicekeStoryHomePageActivity;
import com.sylavia.homework_student.activity.yuke.YukeStoryHomePageActivity;
import com.sylavia.homework_student.db.VoiceTestDao;
import com.sylavia.homework_student.db.ZaiXianTestDao;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

import apphost.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 测评资源下载：付了金豆后把作业的全部资源下到本地库和文件里，显示进度；缺了文件时再进来
 * 只把缺的补下，然后开始学习。
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadResourcesTest {

    @Before
    public void setUp() {
        Steps.device();
    }

    /** From the main screen's card: the detail page, pay the gold beans, the download page. */
    private static Activity downloadPage(String card) {
        Activity detail = Steps.openCard(Device.main(), "开始", card);
        detail.findViewById(R.id.tv_payGold).performClick();
        Host.dialog().findViewById(R.id.bt_confirm).performClick();
        return Host.follow(detail);
    }

    /** Waits until the page shows 100% and the start button. */
    private static void waitDone(Activity page) {
        // The start button turning visible marks the end of the download. The percentage text,
        // trailing spaces included, is checked after it.
        Host.waitFor(() -> page.findViewById(R.id.download_study).getVisibility() == View.VISIBLE);
        Steps.shows(page, R.id.self_download_tips, "已下载：100%         ");
    }

    /**
     * All resources are in the folder; one goes missing, and opening the page again downloads
     * just that one when the user taps reload; then the user starts studying.
     */
    private static Activity downloadedAndResumed(Activity page, String folder, Class<? extends Activity> screen, int homeworkId) {
        waitDone(page);
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "LilyStudent/" + folder);
        File[] files = dir.listFiles();
        // Requires at least three files, each non-empty and none still ending in .tmp.
        assertTrue(Arrays.toString(files), files.length >= 3);
        for (File f : files) {
            assertTrue(f.getName(), f.length() > 0 && !f.getName().endsWith(".tmp"));
        }
        // a question's audio goes missing (the app rechecks question audio on entry)
        File lost = null;
        // After the loop, lost is the last q<number>.mp3 listed and other is the one before it. So
        // at least two such files are needed, or other stays null.
        File other = null;
        for (File f : files) {
            if (f.getName().matches("q\\d+\\.mp3")) {
                other = lost;
                lost = f;
            }
        }
        // other's modification time is kept to show afterwards that reload did not download it
        // again.
        long kept = other.lastModified();
        lost.delete();

        Activity again = Host.launch(new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("homeworkid", homeworkId).putExtra("redotime", 0));
        Host.idleFor(300);
        // Opening the page alone does not fetch the missing file; only the tap on download_study
        // does.
        assertTrue(!lost.exists());
        Device.tap(again.findViewById(R.id.download_study));
        waitDone(again);
        assertTrue(lost.exists());
        // An unchanged timestamp on other shows that only the missing file was fetched.
        assertEquals(kept, other.lastModified());
        return again;
    }

    @Test
    public void onlineTestResourcesAreDownloadedResumedAndStudied() throws Exception {
        Activity page = downloadPage("在线测评");
        assertTrue(page instanceof DownLoadZaiXianActivity);
        Activity again = downloadedAndResumed(page, "ZaixianTest", DownLoadZaiXianActivity.class, 201);
        // a story's picture goes missing too: opening the page again finds it and reload fetches it
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "LilyStudent/ZaixianTest/story1001.png");
        // Deleting must succeed, which shows the picture was there after the first download.
        assertTrue(picture.delete());
        again = Host.launch(new Intent(RuntimeEnvironment.getApplication(), DownLoadZaiXianActivity.class)
                .putExtra("homeworkid", 201).putExtra("redotime", 0));
        Host.idleFor(300);
        Device.tap(again.findViewById(R.id.download_study));
        waitDone(again);
        assertTrue(picture.exists());
        ZaiXianTestDao tests = new ZaiXianTestDao();
        // Once the picture is fetched, the stored test for homework 201, section 0 reports
        // all_resource_ready as 2.
        assertEquals(2, tests.queryTestsBySections("201", "0").get(0).getAll_resource_ready());
        tests.close();
        // Once everything is downloaded, the same download_study button starts studying and leads
        // to the story home page.
        Steps.tap(again.findViewById(R.id.download_study));
        assertTrue(Host.follow(again) instanceof YukeStoryHomePageActivity);
    }

    @Test
    public void voiceTestResourcesAreDownloadedResumedAndStudied() throws Exception {
        // the online test's saved progress stays when a new voice test is opened
        SharedPreferencesUtil.putZaixianProgressPreference(Device.main(), "questionId", 5).commit();
        Activity page = downloadPage("语音测评");
        // The online test's progress, saved on the main screen, still reads 5 on the voice
        // download page.
        assertEquals(5, SharedPreferencesUtil.getZaixianProgressPreference(page).getInt("questionId", 0));
        assertTrue(page instanceof DownLoadSourceActivity);
        Activity again = downloadedAndResumed(page, "VoiceTest", DownLoadSourceActivity.class, 203);
        VoiceTestDao tests = new VoiceTestDao();
        assertEquals(2, tests.queryTestsBySections("203", "0").get(0).getAll_resource_ready());
        tests.close();
        Steps.tap(again.findViewById(R.id.download_study));
        assertTrue(Host.follow(again) instanceof VoicekeStoryHomePageActivity);
    }
}
