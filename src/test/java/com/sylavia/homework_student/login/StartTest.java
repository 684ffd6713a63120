/*
 * Robolectric tests of the app's start: the privacy dialog, the permission request, the version
 * check with its update dialog and download, and starting without network or server. Each start
 * goes through launcher(), which launches the package's launch intent. allow() then accepts the
 * privacy dialog and grants any permissions asked for. Where the app goes next is read with
 * Host.follow or Host.nextStarted. startWithVersion edits HomeworkServer.data() before launching,
 * so the version the app sees is set per start.
 */
package com.sylavia.homework_student.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sylavia.homework_student.Device;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.MainActivity;
import com.sylavia.homework_student.activity.loginandregister.SplashActivity;
import com.sylavia.update.BGAUpgradeUtil;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import apphost.Host;
import homeworkserver.HomeworkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The start: privacy dialog, permissions, version check and update, then the first screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        Device.fresh();
    }

    /**
     * Uses the launch intent from the package manager rather than a named activity, so whichever
     * activity the manifest marks as launcher is the one started.
     */
    static Activity launcher() {
        Context app = RuntimeEnvironment.getApplication();
        return Host.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * Taps the privacy dialog button given by a DialogInterface constant (BUTTON_POSITIVE or
     * BUTTON_NEGATIVE), then lets 100 ms pass.
     */
    private static void privacyDialog(int button) {
        ((AlertDialog) Host.dialog()).getButton(button).performClick();
        Host.idleFor(100);
    }

    /** Allows the privacy dialog and the permissions the app asks for. */
    private static void allow(Activity launcher) {
        privacyDialog(DialogInterface.BUTTON_POSITIVE);
        Intent asked = Host.nextStarted(launcher);
        // Permissions are granted only when the next started intent is a permission request;
        // otherwise there is nothing to grant.
        if (asked != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(asked.getAction())) {
            Host.grantAsked(launcher);
        }
    }

    @Test
    public void firstStartAsksThenOpensSignInOrMainByStoredLogin() {
        Activity launcher = launcher();
        // refusing the privacy dialog leaves the app where it is
        privacyDialog(DialogInterface.BUTTON_NEGATIVE);
        Host.idleFor(500);
        assertNull(Host.nextStarted(launcher));
        // refusing the permissions: the app says where to turn them on and goes no further
        launcher = launcher();
        privacyDialog(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(launcher).getLastRequestedPermission();
        // Builds one PERMISSION_DENIED result per requested permission. These are handed straight
        // to the activity's callback, as after the user refused all of them.
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        launcher.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        assertTrue(Host.texts(Host.dialog().getWindow().getDecorView()).contains(
                "LILY学生需要电话权限获取设备ID；需要录音,存储权限进行缓存和访问相册，请到设置界面开启这些权限"));
        Host.idleFor(500);
        // The permission request is the only intent started; no further screen follows it.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, Host.nextStarted(launcher).getAction());
        assertNull(Host.nextStarted(launcher));

        launcher = launcher();
        privacyDialog(DialogInterface.BUTTON_POSITIVE);
        // Without a stored login the app reaches SplashActivity; with one it reaches MainActivity.
        assertTrue(Host.follow(launcher) instanceof SplashActivity);

        Host.storedLogin("13800000001", "123456");
        launcher = launcher();
        privacyDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Host.follow(launcher) instanceof MainActivity);
    }

    /** Starts with the stand-in's version info set to latest / supported; the update dialog shows. */
    private Activity startWithVersion(String latest, String... supported) {
        JSONObject version = HomeworkServer.data().getJSONObject("version");
        version.put("latestAndroidVersion", latest);
        // Casting to Object[] makes Arrays.asList build a List<Object>, which the JSONArray
        // constructor accepts.
        version.put("androidSupportVersions", new JSONArray(Arrays.asList((Object[]) supported)));
        Activity launcher = launcher();
        allow(launcher);
        Host.waitFor(() -> Host.dialog() != null);
        // The dialog must name the latest version, e.g. 发现新版本:3.3.0.
        assertTrue(Host.texts(Host.dialog().getWindow().getDecorView()).contains("发现新版本:" + latest));
        return launcher;
    }

    /** How many times a downloaded version was handed to the system installer. */
    private static long installs() {
        // Counts BGAUpgradeUtil log lines that start with install status. The count keeps growing
        // within one test, which is why the update test waits for 1 and then for 2.
        return ShadowLog.getLogsForTag("BGAUpgradeUtil").stream().filter(log -> log.msg.startsWith("install status")).count();
    }

    @Test
    public void newerVersionOffersUpdateThatOnlyAnUnforcedOneLetsPass() {
        Activity launcher = startWithVersion("3.3.0", "3.2.2", "3.2.3");
        // While the current version is still among the supported ones, the dialog can be cancelled
        // and the app goes on.
        Host.dialog().findViewById(R.id.bt_cancel).performClick();
        assertTrue(Host.follow(launcher) instanceof SplashActivity);

        // 3.2.3 no longer supported: no way past, confirming downloads the new version
        launcher = startWithVersion("3.3.0", "3.3.0");
        View cancel = Host.dialog().findViewById(R.id.bt_cancel);
        // A forced update hides the cancel button entirely, so the dialog offers no way past.
        assertEquals(View.GONE, cancel.getVisibility());
        Host.dialog().findViewById(R.id.bt_confirm).performClick();
        Host.waitFor(() -> BGAUpgradeUtil.isApkFileDownloaded("3.3.0"));
        assertEquals("开始下载新版本", ShadowToast.getTextOfLatestToast());
        // Downloading does not move the app to another screen.
        assertNull(Host.nextStarted(launcher));
        Host.waitFor(() -> installs() == 1);

        // the next start finds it downloaded: confirming installs it without downloading again
        launcher = startWithVersion("3.3.0", "3.3.0");
        Host.dialog().findViewById(R.id.bt_confirm).performClick();
        // The second confirm finds the 3.3.0 file already there. The install count reaching 2
        // shows the file was handed to the installer again.
        Host.waitFor(() -> installs() == 2);
    }

    @Test
    public void withoutNetworkItGoesOnAndWithoutServerItSaysSo() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be restored for the server half of the test.
        NetworkInfo network = cm.getActiveNetworkInfo();
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        Activity launcher = launcher();
        allow(launcher);
        // With no network the app shows 网络链接已断开 and still reaches SplashActivity.
        assertEquals("网络链接已断开", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.follow(launcher) instanceof SplashActivity);

        Shadows.shadowOf(cm).setActiveNetworkInfo(network);
        // With the network back but the server stopped, the connection error toast appears and no
        // screen is started.
        HomeworkServer.stop();
        launcher = launcher();
        allow(launcher);
        Host.waitFor(() -> "error：链接失败请重试".equals(ShadowToast.getTextOfLatestToast()));
        Host.idleFor(500);
        assertNull(Host.nextStarted(launcher));
    }
}
