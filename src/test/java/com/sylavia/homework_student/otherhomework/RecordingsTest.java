/*
 * Tests the listening recordings lists: a resumed multi-part download of a classroom recording,
 * playback from the local tab, and playback from the server of a recording not downloaded.
 * Downloads run in DownloadService, which the tests run by hand in runService, using the start
 * requests the app records. One service controller is kept for each test and destroyed after it.
 * Download progress is stored as ThreadBean rows through ThreadDaoImpl, one per part. The tests
 * treat a download as finished once those rows are gone. The downloaded file is named from the
 * recording's summary and file name under Constant.downLoadPath, and is compared byte by byte with
 * the file the server serves.
 */
package com.sylavia.homework_student.otherhomework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.otherhomework.LILYRecordListActivity;
import com.sylavia.homework_student.activity.otherhomework.NewLILYRecordListActivity;
import com.sylavia.homework_student.activity.otherhomework.PlayRecordActivity;
import com.sylavia.homework_student.db.ThreadDaoImpl;
import com.sylavia.homework_student.global.Constant;
import com.sylavia.homework_student.model.download.ThreadBean;
import com.sylavia.homework_student.service.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import apphost.Host;
import homeworkserver.HomeworkServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 随身听：课堂录音列表、下载（断点续传）、本地录音、播放。 */
@RunWith(RobolectricTestRunner.class)
public class RecordingsTest {

    /**
     * The summary of the classroom recording. It heads that recording's list row and prefixes the
     * downloaded file's name.
     */
    private static final String CLASSROOM = "第1课 随堂录音";
    /**
     * Built on the first start request a test sees and reused for later ones. It stays null in a
     * test that starts no download, which tearDown checks for.
     */
    private ServiceController<DownloadService> service;
    /**
     * Counts start commands across every runService call in a test, so ++startId gives each
     * command a new id: 1, 2 and so on.
     */
    private int startId;

    @Before
    public void setUp() {
        Steps.device();
        // nothing downloaded yet (the app keeps the folder of the first test in a constant)
        File[] old = new File(Constant.downLoadPath).listFiles();
        for (File f : old == null ? new File[0] : old) {
            f.delete();
        }
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
    }

    /** Runs the download service the app started, as the system does: one service, each command in turn. */
    private void runService() {
        Intent intent;
        // Robolectric records startService calls instead of running them. This loop takes them one
        // at a time until none are left, so a request made while a command runs is picked up too.
        while ((intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (service == null) {
                // Built only once, so every command in a test reaches the same service instance,
                // as it would on a device.
                service = Robolectric.buildService(DownloadService.class, intent).create();
            }
            service.withIntent(intent).startCommand(0, ++startId);
        }
    }

    private static ListView list(Activity screen, int page) {
        ViewPager pager = screen.findViewById(R.id.viewPager);
        // The pager holds one list page per tab. The tests use page 0 for the classroom list, page
        // 1 for the recording played from the server, and page 2 for local files.
        return (ListView) pager.getChildAt(page).findViewById(R.id.record_list);
    }

    /** Taps the download button of the row and allows downloading off Wi-Fi. */
    private void download(ListView list, int row) {
        // The tap opens a dialog, and confirming it records a service start. runService must come
        // after the confirm, because until then nothing has been asked for.
        list.getChildAt(row).findViewById(R.id.ll_state).performClick();
        Host.dialog().findViewById(R.id.bt_confirm).performClick();
        runService();
    }

    private static File file(String summary, String name) {
        // For example, summary "第1课 随堂录音" and name "class951.mp3" give "第1课 随堂录音_class951.mp3" in
        // the download folder.
        return new File(Constant.downLoadPath, summary + "_" + name);
    }

    private static byte[] served(String name) throws Exception {
        // homework.root holds the server's base URL, so this reads the exact bytes a complete
        // download must match.
        try (InputStream in = new URL(System.getProperty("homework.root") + "/media/" + name).openStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns −1 at end of stream, and the loop stops on any n ≤ 0.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static JSONObject snapshot(int audioId) {
        // Returns the first snapshot the server stored for this audioId, or null if it stored
        // none.
        for (Object o : HomeworkServer.data().getJSONArray("audioSnapshots")) {
            if (((JSONObject) o).getIntValue("audioId") == audioId) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    @Test
    public void anInterruptedDownloadResumesWhereItStoppedAndPlaysFromTheLocalList() throws Exception {
        // 上次下到三分之一就断了：第一段下完，其余两段没下
        byte[] audio = served("class951.mp3");
        String url = "http://" + System.getProperty("homework.root").substring(7) + "/media/class951.mp3";
        // Integer division sets the part size, and the last part takes the remainder. For example,
        // 1000 bytes give block 333 and parts 0–332, 333–665 and 666–999.
        int block = audio.length / 3;
        ThreadDaoImpl threads = new ThreadDaoImpl(RuntimeEnvironment.getApplication());
        // Part 0 is stored with its last value equal to its block size, and parts 1 and 2 with 0.
        // This matches the file written below, where only the first part holds data.
        threads.insertThread(new ThreadBean(0, url, audio.length, 0, block - 1, block));
        threads.insertThread(new ThreadBean(1, url, audio.length, block, 2 * block - 1, 0));
        threads.insertThread(new ThreadBean(2, url, audio.length, 2 * block, audio.length - 1, 0));
        File partial = file(CLASSROOM, "class951.mp3");
        partial.getParentFile().mkdirs();
        try (RandomAccessFile raf = new RandomAccessFile(partial, "rw")) {
            // Setting the full length first and then writing only the first block leaves the
            // served bytes followed by zeros, as an interrupted download would.
            raf.setLength(audio.length);
            raf.write(audio, 0, block);
        }

        Activity screen = Host.launch(new Intent(RuntimeEnvironment.getApplication(), NewLILYRecordListActivity.class));
        Host.idleFor(500);
        ListView oral = list(screen, 0);
        // The row shows the stored progress: one finished part of three reads "33%".
        assertEquals(Arrays.asList(CLASSROOM, "10:00", "33%"), Host.texts(oral.getChildAt(0)));
        // 没有网络时不下载，App 提示
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the tap below must only show the toast. The original info is kept
        // to restore the network before the real download.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        oral.getChildAt(0).findViewById(R.id.ll_state).performClick();
        assertEquals("当前网络信号不佳，请在较好的网络环境下进行下载", Steps.toast());
        // No start request was recorded, so the tap did not start a download.
        assertEquals(null, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(network);
        download(oral, 0);
        // The wait ends when no rows remain for this URL. The byte check then shows that resuming
        // filled parts 1 and 2 over the zeros.
        Host.waitFor(() -> threads.getThreads(url).isEmpty());
        assertArrayEquals(audio, Files.readAllBytes(partial.toPath()));
        assertTrue("下载记在服务器上", snapshot(951) != null);

        // 下载完的录音在“本地”里，点开在本地播放
        Activity again = Host.launch(new Intent(RuntimeEnvironment.getApplication(), NewLILYRecordListActivity.class));
        Host.idleFor(500);
        ListView local = list(again, 2);
        assertEquals(CLASSROOM, Host.texts(local.getChildAt(0)).get(0));
        local.getChildAt(0).performClick();
        Activity play = Host.follow(again);
        Host.idleFor(300);
        assertTrue(play instanceof PlayRecordActivity);
        // The player is read from a private field. Its data source must be the local file's path,
        // not a server URL.
        assertEquals(DataSource.toDataSource(partial.getAbsolutePath()), Shadows.shadowOf(mediaPlayer(play)).getDataSource());
    }

    private static android.media.MediaPlayer mediaPlayer(Activity play) throws Exception {
        // getDeclaredField looks only at fields declared in PlayRecordActivity itself, and throws
        // NoSuchFieldException if the name is not there.
        java.lang.reflect.Field f = PlayRecordActivity.class.getDeclaredField("mMediaPlayer");
        f.setAccessible(true);
        return (android.media.MediaPlayer) f.get(play);
    }

    @Test
    public void aRecordingNotDownloadedPlaysFromTheServerWhichNotesIt() throws Exception {
        Activity screen = Host.launch(new Intent(RuntimeEnvironment.getApplication(), NewLILYRecordListActivity.class));
        Host.idleFor(500);
        ListView read = list(screen, 1);
        // performItemClick goes through the list's item click listener, whereas the local page's
        // row is tapped with performClick on the row view.
        read.performItemClick(read.getChildAt(0), 0, 0);
        Activity play = Host.follow(screen);
        // The wait ends once the server holds a snapshot for audio 952.
        Host.waitFor(() -> snapshot(952) != null);
        assertEquals(DataSource.toDataSource(System.getProperty("homework.root") + "/media/std952.mp3"), Shadows.shadowOf(mediaPlayer(play)).getDataSource());
        assertTrue(Host.texts(play.getWindow().getDecorView()).contains("第2课 标准录音"));
    }

    @Test
    public void theOlderListDownloadsARecordingIntoTheLocalList() throws Exception {
        // The older list screen downloads the same way. Its local page is reached by tapping
        // tv_local before page 2 is read.
        Activity screen = Host.launch(new Intent(RuntimeEnvironment.getApplication(), LILYRecordListActivity.class));
        Host.idleFor(500);
        download(list(screen, 0), 0);
        File done = file(CLASSROOM, "class951.mp3");
        // Both conditions are needed. This test inserts no rows, so an empty table alone would
        // also hold before the download started.
        Host.waitFor(() -> done.length() > 0 && new ThreadDaoImpl(RuntimeEnvironment.getApplication()).getAllThreads().isEmpty());
        assertArrayEquals(served("class951.mp3"), Files.readAllBytes(done.toPath()));
        // The download also leaves a .txt file with the same prefix next to the audio.
        assertTrue(file(CLASSROOM, "class951.txt").exists());
        Activity again = Host.launch(new Intent(RuntimeEnvironment.getApplication(), LILYRecordListActivity.class));
        Host.idleFor(500);
        again.findViewById(R.id.tv_local).performClick();
        assertEquals(CLASSROOM, Host.texts(list(again, 2).getChildAt(0)).get(0));
    }
}
