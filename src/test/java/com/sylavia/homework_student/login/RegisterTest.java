/*
 * Robolectric tests of registering a new phone through the SMS code to the set-password screen.
 * Registration is tried from the sign-in screen's register tab and from the first screen's
 * register page. The static helpers askCode, setPassword and registerTabWithCode are also used by
 * PasswordTest. Each test asks for a code before reading it back with HomeworkServer.lastSmsCode
 * for the same phone.
 */
package com.sylavia.homework_student.login;

import android.app.Activity;
import android.widget.TextView;

import com.sylavia.homework_student.Device;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.Login_RegisterActivity;
import com.sylavia.homework_student.activity.loginandregister.SetPasswordActivity;
import com.sylavia.homework_student.activity.loginandregister.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apphost.Host;
import homeworkserver.HomeworkServer;

import static com.sylavia.homework_student.login.SignInTest.open;
import static com.sylavia.homework_student.login.SignInTest.student;
import static com.sylavia.homework_student.login.SignInTest.tapForToast;
import static com.sylavia.homework_student.login.SignInTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Registering a new phone: SMS code, then a password. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Before
    public void setUp() {
        Device.fresh();
    }

    /** The register tab of the sign-in screen, with a code asked for the phone. */
    static Activity registerTabWithCode(String phone) {
        Activity screen = SignInTest.signInScreen();
        screen.findViewById(R.id.register_jump).performClick();
        // Gives the tab switch 100 ms of Host time before the phone field is typed into.
        Host.idleFor(100);
        askCode(screen, phone);
        return screen;
    }

    /** Types the phone and taps "获取验证码" until the countdown starts. */
    static void askCode(Activity screen, String phone) {
        type(screen, R.id.rg_phone, phone);
        TextView getCode = screen.findViewById(R.id.rg_getnum);
        getCode.performClick();
        // The button text changing away from 获取验证码 is taken as the countdown having started.
        // contentEquals is used because getText returns a CharSequence.
        Host.waitFor(() -> !"获取验证码".contentEquals(getCode.getText()));
    }

    /** Sets the password on the set-password screen and returns the screen it goes on to. */
    static Activity setPassword(Activity screen, String password, String again, String message) {
        type(screen, R.id.psd_set, password);
        type(screen, R.id.psd_sure, again);
        // With an expected message, the screen must refuse with that toast and stay put. So null
        // is returned, and the caller can try again on the same screen.
        if (message != null) {
            tapForToast(screen, R.id.bt_login, message);
            return null;
        }
        screen.findViewById(R.id.bt_login).performClick();
        // Without a message the tap must succeed, and the screen it leads to is returned for the
        // caller to check.
        return Host.follow(screen);
    }

    @Test
    public void newPhoneRegistersWithSmsCodeAndPassword() {
        Activity screen = registerTabWithCode("13900000007");
        type(screen, R.id.rg_num, HomeworkServer.lastSmsCode("13900000007"));
        screen.findViewById(R.id.register_next).performClick();
        Activity set = Host.follow(screen);
        assertTrue(set instanceof SetPasswordActivity);
        assertTrue(setPassword(set, "abc12345", "abc12345", null) instanceof Login_RegisterActivity);
        assertEquals("abc12345", student("13900000007").getString("password"));
    }

    @Test
    public void registeredPhoneWrongCodeAndWeakOrMismatchedPasswordAreRefused() {
        Activity screen = SignInTest.signInScreen();
        screen.findViewById(R.id.register_jump).performClick();
        Host.idleFor(100);
        type(screen, R.id.rg_phone, "13800000001");
        // 13800000001 already has an account, so no code is sent and the user is told to sign in.
        tapForToast(screen, R.id.rg_getnum, "该手机号已注册，请直接登录");

        askCode(screen, "13900000008");
        type(screen, R.id.rg_num, "12345");
        tapForToast(screen, R.id.register_next, "验证码错误");
        type(screen, R.id.rg_num, HomeworkServer.lastSmsCode("13900000008"));
        screen.findViewById(R.id.register_next).performClick();
        Activity set = Host.follow(screen);
        // Digits only (12345678) and seven characters (abc1234) both fail the format check. A
        // matching format with a different repeat fails the match check. abc12345 itself passes in
        // the first test.
        setPassword(set, "12345678", "12345678", "密码格式不正确,请重新设置");
        setPassword(set, "abc1234", "abc1234", "密码格式不正确,请重新设置");
        setPassword(set, "abc12345", "abc12346", "两次密码输入不一致");
        // None of the refused passwords reaches the server, so the new phone still has no
        // password.
        assertNull(student("13900000008").getString("password"));
    }

    @Test
    public void registerPageOfTheFirstScreenChecksPhoneAndCode() {
        Activity splash = open(SplashActivity.class);
        splash.findViewById(R.id.tv_register).performClick();
        Activity screen = Host.follow(splash);
        // A six-digit number is refused as a phone number before any code is asked.
        type(screen, R.id.rg_phone, "139000");
        tapForToast(screen, R.id.rg_getnum, "请输入正确的手机号");
        askCode(screen, "13900000006");
        tapForToast(screen, R.id.bt_forward, "验证码不能为空");
        type(screen, R.id.rg_num, "000000");
        tapForToast(screen, R.id.bt_forward, "验证码错误");
        // Neither the empty code nor the wrong code may open another screen.
        assertNull(Host.nextStarted(screen));
        // the code the phone received leads on to the password
        type(screen, R.id.rg_num, HomeworkServer.lastSmsCode("13900000006"));
        // This page moves on with bt_forward, where the sign-in tab uses register_next.
        screen.findViewById(R.id.bt_forward).performClick();
        assertTrue(Host.follow(screen) instanceof SetPasswordActivity);
    }
}
