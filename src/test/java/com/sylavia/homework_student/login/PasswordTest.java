/*
 * Robolectric tests of three account flows, driven through the app's own screens: resetting a
 * forgotten password with an SMS code, changing the password from settings, and signing out.
 * Helpers from SignInTest and RegisterTest type into fields, expect toasts and request codes. Each
 * outcome is checked both on screen and in the student record that student(phone) reads back.
 */
package com.sylavia.homework_student.login;

import android.app.Activity;
import android.widget.TextView;

import com.sylavia.homework_student.Device;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.Login_RegisterActivity;
import com.sylavia.homework_student.activity.MainActivity;
import com.sylavia.homework_student.activity.loginandregister.SplashActivity;
import com.sylavia.homework_student.activity.settings.SettingActivity;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apphost.Host;
import homeworkserver.HomeworkServer;

import static com.sylavia.homework_student.login.RegisterTest.askCode;
import static com.sylavia.homework_student.login.RegisterTest.setPassword;
import static com.sylavia.homework_student.login.SignInTest.open;
import static com.sylavia.homework_student.login.SignInTest.student;
import static com.sylavia.homework_student.login.SignInTest.tapForToast;
import static com.sylavia.homework_student.login.SignInTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Forgotten password, change of password and signing out. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    @Before
    public void setUp() {
        Device.fresh();
    }

    @Test
    public void forgottenPasswordIsSetAnewWithSmsCode() {
        Activity signIn = SignInTest.signInScreen();
        signIn.findViewById(R.id.tv_forgetPassword).performClick();
        Activity screen = Host.follow(signIn);
        // 13900000005 has no account, so asking a code for it is refused. 13800000002 does have
        // one, as the stored password checked at the end shows.
        type(screen, R.id.rg_phone, "13900000005");
        tapForToast(screen, R.id.rg_getnum, "该手机号未注册");
        askCode(screen, "13800000002");
        // A one-digit code cannot match, so it gives the wrong-code toast. Only then is the code
        // HomeworkServer recorded for the phone typed in.
        type(screen, R.id.rg_num, "1");
        tapForToast(screen, R.id.register_next, "验证码错误");
        type(screen, R.id.rg_num, HomeworkServer.lastSmsCode("13800000002"));
        screen.findViewById(R.id.register_next).performClick();
        Activity set = Host.follow(screen);
        assertEquals("设置新密码", ((TextView) set.findViewById(R.id.setpassword_title)).getText().toString());
        // A null message means success is expected; a reset password leads back to
        // Login_RegisterActivity.
        assertTrue(setPassword(set, "new12345", "new12345", null) instanceof Login_RegisterActivity);
        assertEquals("new12345", student("13800000002").getString("password"));
    }

    @Test
    public void passwordIsChangedFromSettingsAfterTheOldOneIsChecked() {
        // Starts signed in as 13800000001 with password 123456, so the settings screen opens for
        // that account.
        Host.storedLogin("13800000001", "123456");
        Activity settings = open(SettingActivity.class);
        settings.findViewById(R.id.ll_safe).performClick();
        Activity screen = Host.follow(settings);
        // The old password is tried three ways in order: empty, then wrong (654321), then right
        // (123456).
        tapForToast(screen, R.id.bt_login, "密码不能为空");
        type(screen, R.id.psd_set, "654321");
        tapForToast(screen, R.id.bt_login, "原密码不正确");
        type(screen, R.id.psd_set, "123456");
        screen.findViewById(R.id.bt_login).performClick();
        Activity set = Host.follow(screen);
        // Unlike the forgotten-password flow, a change made from settings returns to MainActivity.
        assertTrue(setPassword(set, "abcd1234", "abcd1234", null) instanceof MainActivity);
        assertEquals("abcd1234", student("13800000001").getString("password"));
    }

    @Test
    public void signingOutEndsTheLoginAndGoesBackToTheFirstScreen() {
        Host.storedLogin("13800000001", "123456");
        Activity main = Device.main();
        // commit() writes the progress synchronously, so the reads below see 5.
        SharedPreferencesUtil.putZaixianProgressPreference(main, "questionId", 5).commit();
        // cancelling the sign-out keeps the saved test progress
        main.findViewById(R.id.bt_exist).performClick();
        Host.dialog().findViewById(R.id.bt_cancel).performClick();
        assertEquals(5, SharedPreferencesUtil.getZaixianProgressPreference(main).getInt("questionId", 0));
        main.findViewById(R.id.bt_exist).performClick();
        // Confirming clears the saved progress, so the read falls back to 0. It also removes the
        // stored userId and the server-side token, and opens SplashActivity.
        Host.dialog().findViewById(R.id.bt_confirm).performClick();
        assertTrue(Host.follow(main) instanceof SplashActivity);
        assertEquals(0, SharedPreferencesUtil.getZaixianProgressPreference(main).getInt("questionId", 0));
        assertNull(SharedPreferencesUtil.getLoginPreference(main).getString("userId", null));
        assertNull(student("13800000001").getString("token"));
    }
}
