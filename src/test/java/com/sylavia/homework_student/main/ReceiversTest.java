/*
 * Robolectric tests that drive the app's push and network-change receivers by sending broadcasts
 * through the application, then check what those receivers leave behind: JPush log lines, the
 * broadcasts they send and the screens they start. The notification test follows the started
 * intent through the launcher into MainActivity and checks that the message centre opens once per
 * push. The download test serves a body that never completes from a loopback HTTP server, so the
 * download is still running when the active network is switched to mobile. Each test starts after
 * the same setUp, and most steps idle the main looper before asserting because broadcast delivery
 * and the work it posts run there.
 */
package com.sylavia.homework_student.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.sylavia.homework_student.Device;
import com.sylavia.homework_student.activity.LauncherActivity;
import com.sylavia.homework_student.activity.MainActivity;
import com.sylavia.homework_student.activity.settings.MsgCenterActivity;
import com.sylavia.homework_student.model.lessonAudio.ListAudiosBody;
import com.sylavia.homework_student.service.DownloadService;
import com.sylavia.homework_student.utils.Utils;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;

import apphost.Host;
import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The push receiver and the network-change receiver, reaching the screens that act on them. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    /**
     * The one Robolectric application used for every broadcast; its shadow records the activities,
     * services and broadcasts the app starts or sends.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Device.fresh();
        Host.storedLogin("13800000001", "123456");
    }

    /**
     * Sets the app's package as both category and target package, so the broadcast stays inside
     * this app and matches receivers that filter on that category.
     */
    private Intent push(String action) {
        return new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName());
    }

    private void idle() {
        // Runs everything queued on the main looper, which is where queued broadcasts reach their
        // receivers, so assertions about a receiver come after this.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Substring match over every log line with tag "JPush", so the expected text need only be part
     * of the message; no such line gives false.
     */
    private boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JPush")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void pushRegistrationAndMessagesReachTheReceiver() {
        // The registration line is only checked after idling, so any registration callback already
        // queued has run.
        idle();
        assertTrue(logged("接收Registration Id : " + JPushInterface.getRegistrationID(app)));
        app.sendBroadcast(push("cn.jpush.android.intent.MESSAGE_RECEIVED").putExtra("cn.jpush.android.MESSAGE", "明天交作业"));
        idle();
        assertTrue(logged("接收到推送下来的自定义消息: 明天交作业"));
        // 收到推送就关掉正在答的试卷
        assertEquals("closeExam", Shadows.shadowOf(app).getBroadcastIntents().get(Shadows.shadowOf(app).getBroadcastIntents().size() - 1).getAction());
    }

    @Test
    public void anOpenedNotificationStartsTheAppAtTheMessageCentre() {
        // Clears the first-launch flag kept in "first_pref", so following the launcher below is
        // expected to end on MainActivity.
        app.getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
        app.sendBroadcast(push("cn.jpush.android.intent.NOTIFICATION_OPENED").putExtra("cn.jpush.android.NOTIFICATION_ID", 7));
        idle();
        // getNextStartedActivity takes the oldest recorded start off the queue, which here is the
        // one made by the notification-opened receiver.
        Intent start = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), start.getComponent().getClassName());
        assertEquals("jpush", start.getStringExtra("from"));
        // An activity started from a receiver's non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
        // so the flag must be set.
        assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        Activity main = Host.follow(Host.launch(start));
        assertEquals(MainActivity.class, main.getClass());
        // The "from" = "jpush" extra carried through the launcher is what leads MainActivity to
        // open the message centre.
        opens(main, MsgCenterActivity.class);
        // 再回到主页面不再打开消息中心
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // Drains every start MainActivity made after resuming; none may be the message centre, so
        // the notification extra takes effect only once.
        for (Intent next; (next = Host.nextStarted(main)) != null; ) {
            assertNotEquals(MsgCenterActivity.class.getName(), next.getComponent().getClassName());
        }

        // 应用在前台时推送只发应用内的 jpush 广播，主页面收到后打开消息中心
        app.sendBroadcast(new Intent("jpush"));
        opens(main, MsgCenterActivity.class);
    }

    /** Waits until the activity opens the screen (passing by others it opens, like the notice). */
    private static void opens(Activity from, Class<?> screen) {
        // Each check drains the starts recorded so far, discarding other screens, and reports true
        // on the first one whose class matches.
        Host.waitFor(() -> {
            for (Intent next; (next = Host.nextStarted(from)) != null; ) {
                if (next.getComponent().getClassName().equals(screen.getName())) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void leavingWifiPausesTheRunningDownload() throws Exception {
        // 录音文件的下载：回答了文件长度后一直不传完，断网或换流量时还在下
        CountDownLatch done = new CountDownLatch(1);
        // Port 0 takes any free loopback port, and backlog 0 leaves the queue length to the
        // system.
        HttpServer audio = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        audio.createContext("/", exchange -> {
            // Answers 206 to a ranged request and 200 otherwise, declares 100000 bytes but writes
            // only 10, then blocks on the latch, so the download stays in progress until the
            // finally block releases it.
            exchange.sendResponseHeaders(exchange.getRequestHeaders().containsKey("Range") ? 206 : 200, 100000);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[10]);
                out.flush();
                done.await();
            } catch (InterruptedException | java.io.IOException ignored) {
            }
        });
        audio.start();
        try {
            ListAudiosBody body = new ListAudiosBody();
            // The URL uses the port actually bound, since it is chosen at start.
            body.setAudioUrl("http://127.0.0.1:" + audio.getAddress().getPort() + "/lesson1.mp3");
            body.setSummary("第1课");
            body.setAudioType("ClassroomAudio");
            body.setLessonType("oral");
            Utils.startDownload(app, body);
            // Robolectric only records startService, so the recorded intent is handed to a service
            // built and started here (flags 0, start id 1).
            Robolectric.buildService(DownloadService.class, Shadows.shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
            // Gives the download time to connect and take the first 10 bytes before the network
            // changes.
            Host.idleFor(1000);

            ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Makes the active network a connected, available mobile network, the case the app's
            // receiver checks for when Wi-Fi is left.
            Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
            // The connectivity broadcast is what makes the receiver read the active network again.
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            idle();
            assertEquals("\u5f53\u524d\u5e76\u975eWi-Fi\u73af\u5883\uff0c\u7ee7\u7eed\u4e0b\u8f7d\u4f1a\u88ab\u8fd0\u8425\u5546\u6536\u53d6\u6d41\u91cf\u8d39\u7528",
                    ShadowToast.getTextOfLatestToast());
        } finally {
            // Releases the blocked handler first so the server's stop with no delay does not leave
            // it waiting on the latch.
            done.countDown();
            audio.stop(0);
        }
    }
}
