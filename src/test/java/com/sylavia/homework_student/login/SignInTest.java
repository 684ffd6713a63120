/*
 * Checks signing in with phone and password and with an SMS code, both from the first screen and
 * by intent, against the test server. The package helpers here are shared with OlderScreensTest.
 * open launches a screen, type fills a field, tapForToast expects one exact toast, and
 * signInScreen reaches sign-in from the first screen. assertSignedIn compares the login
 * preferences the app stored with the server record that student looks up by mobile.
 */
package com.sylavia.homework_student.login;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sylavia.homework_student.Device;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.MainActivity;
import com.sylavia.homework_student.activity.loginandregister.InputPasswordActivity;
import com.sylavia.homework_student.activity.loginandregister.InputPhoneActivity;
import com.sylavia.homework_student.activity.loginandregister.InputVerificationCodeActivity;
import com.sylavia.homework_student.activity.loginandregister.LoginActivity;
import com.sylavia.homework_student.activity.loginandregister.SetPasswordActivity;
import com.sylavia.homework_student.activity.loginandregister.SplashActivity;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import apphost.Host;
import cn.jpush.android.api.JPushInterface;
import homeworkserver.HomeworkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Signing in: with phone and password, and with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void setUp() {
        // Fresh device with no stored login.
        Device.fresh();
    }

    static Activity open(Class<? extends Activity> screen) {
        return Host.launch(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Taps the view and waits for the app's message. */
    static void tapForToast(Activity screen, int id, String message) {
        // Resetting first means an older toast with the same text cannot satisfy the wait.
        ShadowToast.reset();
        Device.tap(screen.findViewById(id));
        Host.waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The sign-in screen the first screen's "登录" opens. */
    static Activity signInScreen() {
        Activity splash = open(SplashActivity.class);
        splash.findViewById(R.id.bt_login).performClick();
        return Host.follow(splash);
    }

    static JSONObject student(String mobile) {
        // Linear search of the server's students by mobile. It returns null when none matches, and
        // assertSignedIn then fails on the null record.
        for (Object o : HomeworkServer.data().getJSONArray("students")) {
            if (mobile.equals(((JSONObject) o).getString("mobile"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** The login the app stored is the one the server gave out. */
    static void assertSignedIn(String mobile) {
        SharedPreferences login = SharedPreferencesUtil.getLoginPreference(RuntimeEnvironment.getApplication());
        // userId and token must equal the server's record, and mobile the number signed in. A
        // missing preference key reads as null.
        assertEquals(student(mobile).getString("userId"), login.getString("userId", null));
        assertEquals(student(mobile).getString("token"), login.getString("token", null));
        assertEquals(mobile, login.getString("mobile", null));
    }

    @Test
    public void phoneAndPasswordSignInStoresLoginAndOpensMainScreen() {
        Activity screen = signInScreen();
        type(screen, R.id.et_phone, "13800000002");
        type(screen, R.id.et_password, "654321");
        Device.tap(screen.findViewById(R.id.bt_login));
        assertTrue(Host.follow(screen) instanceof MainActivity);
        assertSignedIn("13800000002");
        // 服务器记下这台设备的推送 id
        assertEquals(JPushInterface.getRegistrationID(screen), student("13800000002").getString("jpushId"));
        // The stored user name comes from the sign-in answer.
        assertEquals("王小红", SharedPreferencesUtil.getLoginPreference(screen).getString("userName", null));
        // the main screen tells the analytics SDK who signed in
        assertEquals("stu_1002", SensorsDataAPI.sharedInstance().getLoginId());
        // the sign-in screen offers the last phone and password again
        screen = signInScreen();
        assertEquals("13800000002", ((EditText) screen.findViewById(R.id.et_phone)).getText().toString());
        assertEquals("654321", ((EditText) screen.findViewById(R.id.et_password)).getText().toString());
    }

    @Test
    public void signInRefusesEmptyPasswordShortPhoneWrongPasswordAndNoServer() {
        // Each tap checks one rule in turn. The server is stopped only before the last tap, so
        // that tap gets the network-error toast.
        Activity screen = signInScreen();
        type(screen, R.id.et_phone, "13800000001");
        tapForToast(screen, R.id.bt_login, "请输入密码");
        type(screen, R.id.et_phone, "1380000");
        type(screen, R.id.et_password, "123456");
        // A 7-digit phone is refused even with a password filled in.
        tapForToast(screen, R.id.bt_login, "请输入正确的手机号");
        type(screen, R.id.et_phone, "13800000001");
        type(screen, R.id.et_password, "654321");
        tapForToast(screen, R.id.bt_login, "密码错误");
        HomeworkServer.stop();
        type(screen, R.id.et_password, "123456");
        // The expected text is the app's network_error string resource.
        tapForToast(screen, R.id.bt_login, screen.getString(R.string.network_error));
        // After the failed attempts no screen was started and no userId was stored.
        assertNull(Host.nextStarted(screen));
        assertNull(SharedPreferencesUtil.getLoginPreference(screen).getString("userId", null));
    }

    @Test
    public void signInScreenOfTheRegisterPage() {
        Activity register = open(SplashActivity.class);
        // The register page's login link leads to LoginActivity. There an empty password asks for
        // a verification code, and a wrong password is still refused.
        register.findViewById(R.id.tv_register).performClick();
        register = Host.follow(register);
        register.findViewById(R.id.login_jump).performClick();
        Activity screen = Host.follow(register);
        assertTrue(screen instanceof LoginActivity);
        type(screen, R.id.et_phone, "13800000003");
        tapForToast(screen, R.id.bt_login, "请输入验证码");
        type(screen, R.id.et_password, "111112");
        tapForToast(screen, R.id.bt_login, "密码错误");
        type(screen, R.id.et_password, "111111");
        screen.findViewById(R.id.bt_login).performClick();
        assertTrue(Host.follow(screen) instanceof MainActivity);
        assertSignedIn("13800000003");
    }

    @Test
    public void newPhoneSignsInWithSmsCodeThenSetsPassword() {
        Activity phone = open(InputPhoneActivity.class);
        type(phone, R.id.edit_phone, "13900000009");
        phone.findViewById(R.id.bt_next).performClick();
        Activity code = Host.follow(phone);
        assertTrue(code instanceof InputVerificationCodeActivity);
        String sent = HomeworkServer.lastSmsCode("13900000009");
        // Makes a wrong code of the same length by changing only the first digit: 1 becomes 2 and
        // any other digit becomes 1. For example, 123456 gives 223456 and 987654 gives 187654.
        type(code, R.id.et_verificationCode, (sent.charAt(0) == '1' ? "2" : "1") + sent.substring(1));
        tapForToast(code, R.id.bt_next, "验证码错误");
        type(code, R.id.et_verificationCode, sent);
        code.findViewById(R.id.bt_next).performClick();
        assertTrue(Host.follow(code) instanceof SetPasswordActivity);
        // An unknown number is signed in right after the code, and the stored login matches the
        // server's record before any password is set.
        assertSignedIn("13900000009");
    }

    @Test
    public void knownPhoneGoesOnToItsPasswordAndAShortOneIsRefused() {
        Activity phone = open(InputPhoneActivity.class);
        // A 10-digit number is refused. A registered number goes on to the password screen instead
        // of the code screen.
        type(phone, R.id.edit_phone, "1380000000");
        tapForToast(phone, R.id.bt_next, "手机号不正确,请输入11位手机号");
        type(phone, R.id.edit_phone, "13800000001");
        phone.findViewById(R.id.bt_next).performClick();
        Activity password = Host.follow(phone);
        assertTrue(password instanceof InputPasswordActivity);
        // 123455 differs from the right password 123456 by its last digit only.
        type(password, R.id.et_password, "123455");
        tapForToast(password, R.id.bt_login, "密码错误");
        type(password, R.id.et_password, "123456");
        password.findViewById(R.id.bt_login).performClick();
        assertTrue(Host.follow(password) instanceof MainActivity);
        assertSignedIn("13800000001");
    }
}
