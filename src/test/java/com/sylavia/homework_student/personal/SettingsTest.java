/*
 * Exercises the settings screens, the account and sign-in help screens, and the answer screen's
 * more menu, opening screens directly through Host.launch or via PersonalTab rows. Each check
 * reads what the app left behind: toasts, texts, files on disk, shared preferences, window
 * attributes or records in HomeworkServer.data(). The tap helper resets toasts before clicking, so
 * a toast that is waited for can only come from that tap. The brightness test sets the
 * write-settings app-op before each return from the system screen, because the app decides between
 * warning and slider by the permission it finds when the result arrives.
 */
package com.sylavia.homework_student.personal;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sylavia.homework_student.Device;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.HtmlActivity;
import com.sylavia.homework_student.activity.deprecated.NormalLoginActivity;
import com.sylavia.homework_student.activity.loginandregister.SetPasswordActivity;
import com.sylavia.homework_student.activity.otherhomework.RecordQuestionActivity;
import com.sylavia.homework_student.activity.settings.AboutUsActivity;
import com.sylavia.homework_student.activity.settings.AccountSafeActivity;
import com.sylavia.homework_student.activity.settings.FeedBackActivity;
import com.sylavia.homework_student.activity.settings.HelpCenterActivity;
import com.sylavia.homework_student.activity.settings.SettingActivity;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Scanner;

import apphost.Host;
import homeworkserver.HomeworkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The settings the "我的" tab opens (feedback, cache, help, about), the screens for the account
 * and for help at sign-in, and the brightness and volume of the answer screens' "更多" menu.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() {
        // Clears the device state before the login is stored, so every test starts signed in as
        // the same student.
        Device.fresh();
        Host.storedLogin("13800000001", "123456");
    }

    private static Activity launch(Class<? extends Activity> screen) {
        // Starts the screen on its own with no extras, skipping the tab.
        return Host.launch(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    private static List<String> texts(Activity screen) {
        // Texts of the whole window, title bar included.
        return Host.texts(screen.getWindow().getDecorView());
    }

    private static void tap(Activity screen, int id) {
        // Clearing the toasts first means a later wait on a toast text can only pass on a toast
        // raised by this tap.
        ShadowToast.reset();
        screen.findViewById(id).performClick();
    }

    @Test
    public void feedbackFromTheSettingsIsSentAndKept() {
        // Reached through the tab's settings row, as the student would.
        Activity settings = new PersonalTab().open(R.id.ll_setting);
        settings.findViewById(R.id.ll_feedback).performClick();
        Activity feedback = Host.follow(settings);
        assertTrue(feedback instanceof FeedBackActivity);
        tap(feedback, R.id.bt_submit);
        // Empty content is refused and the screen stays open.
        Host.waitFor(() -> "请输入反馈内容".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(feedback.isFinishing());

        // Picks the feedback type by its label.
        Host.clickText(feedback.getWindow().getDecorView(), "功能建议");
        ((EditText) feedback.findViewById(R.id.edit_content)).setText("希望能调大字号");
        // The counter shows characters typed over the limit of 200; the sentence has 7.
        assertEquals("7/200", ((TextView) feedback.findViewById(R.id.tv_textCntLimit)).getText().toString());
        tap(feedback, R.id.bt_submit);
        Host.waitFor(() -> "发送消息成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(feedback.isFinishing());
        // The kept feedback holds the content, the signed-in user's id and the sender type
        // Student.
        JSONObject kept = HomeworkServer.data().getJSONArray("feedback").getJSONObject(0);
        assertEquals("希望能调大字号", kept.getString("content"));
        assertEquals("1001", kept.getString("userId"));
        assertEquals("Student", kept.getString("senderType"));
    }

    @Test
    public void clearingTheCacheRemovesItTheDownloadedLessonsAndTheirProgress() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        File cached = new File(app.getCacheDir(), "image.cache");
        // 3000 bytes in the cache dir make the shown size non-zero before clearing.
        Files.write(cached.toPath(), new byte[3000]);
        // A downloaded lesson under the files dir, which clearing is expected to delete along with
        // the cache.
        File lesson = new File(app.getFilesDir(), "LilyStudent/VoiceTest/1001/q1.mp3");
        lesson.getParentFile().mkdirs();
        Files.write(lesson.toPath(), new byte[100]);
        // commit writes synchronously, so the progress 12 is stored before the screen reads it.
        SharedPreferencesUtil.putVoiceProgressPreference(app, "questionId", 12).commit();

        Activity settings = launch(SettingActivity.class);
        TextView size = settings.findViewById(R.id.tv_cache);
        // Only checks that the shown size counted something before clearing.
        assertNotEquals("0KB", size.getText().toString());
        // Clearing completes within the click: toast, size, files and progress are all checked
        // right after, with no wait.
        tap(settings, R.id.ll_clearCache);
        assertEquals("缓存清除完成", ShadowToast.getTextOfLatestToast());
        assertEquals("0KB", size.getText().toString());
        assertFalse(cached.exists());
        assertFalse(lesson.exists());
        // Reading the default 0 shows the stored progress 12 is gone.
        assertEquals(0, SharedPreferencesUtil.getVoiceProgressPreference(app).getInt("questionId", 0));
    }

    @Test
    public void helpCentreAndAboutUs() throws IOException {
        Activity settings = launch(SettingActivity.class);
        settings.findViewById(R.id.ll_helpcenter).performClick();
        Activity help = Host.follow(settings);
        assertTrue(help instanceof HtmlActivity);
        assertTrue(texts(help).contains("帮助中心"));
        // The page's address is taken from the WebView shadow and fetched directly, since the
        // Robolectric WebView renders no page content.
        String page = Shadows.shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl();
        try (Scanner in = new Scanner(new URL(page).openStream(), "UTF-8")) {
            // The \A delimiter makes the whole stream a single token.
            assertTrue(in.useDelimiter("\\A").next().contains("忘记密码"));
        }

        settings.findViewById(R.id.ll_about).performClick();
        Activity about = Host.follow(settings);
        assertTrue(about instanceof AboutUsActivity);
        assertTrue(texts(about).contains("LILY学生V3.2.3"));
    }

    @Test
    public void helpCentreOfTheSignInProblems() {
        Activity signIn = launch(NormalLoginActivity.class);
        signIn.findViewById(R.id.tv_loginProblem).performClick();
        // The sign-in problem link shows a dialog whose option opens HelpCenterActivity, a
        // different screen from the HtmlActivity the settings row opens.
        Host.clickText(Host.dialog().getWindow().getDecorView(), "进入帮助中心");
        Activity help = Host.follow(signIn);
        assertTrue(help instanceof HelpCenterActivity);
        assertTrue(texts(help).contains("帮助中心"));
        help.findViewById(R.id.iv_back).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void accountSafetyLeadsToThePasswordChange() {
        Activity safe = launch(AccountSafeActivity.class);
        safe.findViewById(R.id.ll_changePsw).performClick();
        // nextStarted only inspects the started intent; the password screen is not launched.
        Intent next = Host.nextStarted(safe);
        assertEquals(SetPasswordActivity.class.getName(), next.getComponent().getClassName());
        // The default of -1 makes a missing type extra fail the check.
        assertEquals(SetPasswordActivity.TYPE_CHANGE_PASSWORD, next.getIntExtra("type", -1));
    }

    /** Taps the item of the answer screen's "更多" menu. */
    private static void more(Activity screen, int item) {
        // The menu is a PopupWindow, so its items are found in the latest popup's content view
        // rather than in the activity.
        screen.findViewById(R.id.tv_more).performClick();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(item).performClick();
    }

    private static void mayWriteSettings(Activity screen, int mode) {
        AppOpsManager ops = (AppOpsManager) screen.getSystemService(Context.APP_OPS_SERVICE);
        // Sets the write-settings app-op for this app's uid and package, the permission the
        // brightness item checks.
        Shadows.shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), screen.getPackageName(), mode);
    }

    @Test
    public void brightnessNeedsTheSystemSettingAndStaysAndVolumeIsKept() {
        // The recording question screen carries the more menu; the extras give it a homework and
        // type to load.
        Activity screen = Host.launch(new Intent(RuntimeEnvironment.getApplication(), RecordQuestionActivity.class)
                .putExtra("homeworkId", 208).putExtra("type", "录音问题").putExtra("title", "录音问答"));
        // Gives the screen time to load before the menu is used.
        Host.idleFor(500);
        // Not allowed yet, so the brightness item sends the user to the system's write-settings
        // screen.
        mayWriteSettings(screen, AppOpsManager.MODE_ERRORED);
        more(screen, R.id.tv_popup_brightness);
        Intent system = Host.nextStarted(screen);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, system.getAction());
        // back from the system's screen without allowing it
        Shadows.shadowOf(screen).receiveResult(system, Activity.RESULT_CANCELED, null);
        // Still not allowed on return, so the app explains why it needs the permission.
        assertTrue(Host.texts(Host.dialog().getWindow().getDecorView())
                .contains("LILY学生需要修改系统设置权限来调整亮度，请到设置界面开启权限"));
        Host.dialog().dismiss();

        more(screen, R.id.tv_popup_brightness);
        system = Host.nextStarted(screen);
        // Allowed before the result arrives, as if the user had turned it on in the system screen.
        mayWriteSettings(screen, AppOpsManager.MODE_ALLOWED);
        Shadows.shadowOf(screen).receiveResult(system, Activity.RESULT_CANCELED, null);
        // With the permission granted, the brightness dialog appears instead of the warning.
        SeekBar brightness = Host.dialog().findViewById(R.id.seekBar);
        brightness.setProgress(128);
        // The progress 128 of 255 is applied to the window at once while sliding: 128/255 is about
        // 0.502.
        assertEquals(128 / 255f, screen.getWindow().getAttributes().screenBrightness, 0.001f);
        // Confirming keeps the level, which the screens opened later start with.
        Host.dialog().findViewById(R.id.bt_confirm).performClick();
        // the screens opened later are as bright
        assertEquals(128 / 255f, launch(SettingActivity.class).getWindow().getAttributes().screenBrightness, 0.001f);

        more(screen, R.id.tv_popup_volume);
        SeekBar volume = Host.dialog().findViewById(R.id.seekBar);
        // The volume slider starts at 100 before any change.
        assertEquals(100, volume.getProgress());
        volume.setProgress(40);
        Host.dialog().findViewById(R.id.bt_confirm).performClick();
        // Confirming closes the dialog.
        assertNull(Host.dialog());
        // The progress 40 is kept as 0.4 under volume in the setting preferences.
        assertEquals(0.4f, SharedPreferencesUtil.getSettingPreference(screen).getFloat("volume", 1f), 0.001f);
    }
}
