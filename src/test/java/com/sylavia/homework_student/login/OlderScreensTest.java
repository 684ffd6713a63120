/*
 * Opens the older sign-in and class-joining screens directly by intent, then walks their field
 * checks and forward paths against the test server. The field checks reuse SignInTest's helpers:
 * each bad input is tapped and must raise one exact toast before the next field is filled. Success
 * is judged by the class name of the next screen started. Where the phone sign-in completes, the
 * login stored on the device must match the server's student record.
 */
package com.sylavia.homework_student.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.sylavia.homework_student.Device;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.MainActivity;
import com.sylavia.homework_student.activity.deprecated.BindNameActivity;
import com.sylavia.homework_student.activity.deprecated.BindPhoneActivity;
import com.sylavia.homework_student.activity.deprecated.FastLoginActivity;
import com.sylavia.homework_student.activity.deprecated.JoinClassActivity;
import com.sylavia.homework_student.activity.deprecated.NormalLoginActivity;
import com.sylavia.homework_student.activity.deprecated.UnFindClassActivity;
import com.sylavia.homework_student.activity.loginandregister.GetPasswordActivity;
import com.sylavia.homework_student.activity.loginandregister.RegisterActivity;
import com.sylavia.homework_student.model.ListClassBody;
import com.sylavia.homework_student.model.ListClassModel;
import com.sylavia.homework_student.model.RegisterInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import apphost.Host;
import homeworkserver.HomeworkServer;

import static com.sylavia.homework_student.login.SignInTest.assertSignedIn;
import static com.sylavia.homework_student.login.SignInTest.open;
import static com.sylavia.homework_student.login.SignInTest.tapForToast;
import static com.sylavia.homework_student.login.SignInTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The older sign-in screens, opened by explicit intent as nothing in the app opens them now. */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {

    @Before
    public void setUp() {
        // Fresh device with no stored login, so each screen starts signed out.
        Device.fresh();
    }

    /** The class name of the screen the activity starts next. */
    private static String next(Activity from) {
        // The one-element array lets the polling lambda keep the intent it found, since a local
        // captured by a lambda must be effectively final.
        Intent[] next = new Intent[1];
        Host.waitFor(() -> (next[0] = Host.nextStarted(from)) != null);
        return next[0].getComponent().getClassName();
    }

    @Test
    public void phoneSignInChecksItsFieldsThenSignsIn() {
        Activity screen = open(NormalLoginActivity.class);
        // The checks run in order: empty phone, a 10-digit phone, empty password, 5 characters
        // (under 6), then 17 characters (over 16).
        tapForToast(screen, R.id.bt_login, "请输入手机号");
        type(screen, R.id.edit_number, "1380000000");
        tapForToast(screen, R.id.bt_login, "手机号输入有误");
        // Spaces around a valid number are accepted; the stored mobile is the trimmed 13800000003.
        type(screen, R.id.edit_number, " 13800000003 ");
        tapForToast(screen, R.id.bt_login, "请输入密码");
        type(screen, R.id.edit_password, "11111");
        tapForToast(screen, R.id.bt_login, "密码不能少于6位");
        type(screen, R.id.edit_password, "11111111111111111");
        tapForToast(screen, R.id.bt_login, "密码不能多于16位");
        type(screen, R.id.edit_password, "111111");
        screen.findViewById(R.id.bt_login).performClick();
        assertEquals(MainActivity.class.getName(), next(screen));
        assertSignedIn("13800000003");
    }

    @Test
    public void phoneSignInLeadsToRegisterFastSignInAndPasswordHelp() {
        Activity screen = open(NormalLoginActivity.class);
        // Each link is tried from the same sign-in screen: register, then the password-help choice
        // in the login-problem dialog, then fast sign-in.
        screen.findViewById(R.id.tv_register).performClick();
        assertEquals(RegisterActivity.class.getName(), next(screen));
        screen.findViewById(R.id.tv_loginProblem).performClick();
        Host.clickText(Host.dialog().getWindow().getDecorView(), "通过手机号找回密码");
        assertTrue(Host.follow(screen) instanceof GetPasswordActivity);

        screen.findViewById(R.id.tv_fastLogin).performClick();
        Activity fast = Host.follow(screen);
        assertTrue(fast instanceof FastLoginActivity);
        tapForToast(fast, R.id.bt_getVerCode, "请输入手机号");
        // A 12-digit phone is refused. A valid one requests a code, and sign-in is tapped only
        // after the server has recorded a code for that number.
        type(fast, R.id.edit_phone, "138000000031");
        tapForToast(fast, R.id.bt_getVerCode, "手机号输入有误");
        type(fast, R.id.edit_phone, "13800000003");
        fast.findViewById(R.id.bt_getVerCode).performClick();
        Host.waitFor(() -> HomeworkServer.lastSmsCode("13800000003") != null);
        fast.findViewById(R.id.bt_login).performClick();
        assertEquals(MainActivity.class.getName(), next(fast));
    }

    @Test
    public void classPhoneAndNameLeadIntoTheApp() {
        // The join screen gets a list of one class plus an empty RegisterInfo to fill along the
        // way.
        ListClassBody myClass = new ListClassBody();
        myClass.setClassId(1);
        myClass.setTeacherId(11);
        myClass.setFullName("实验小学三年级一班");
        ListClassModel classes = new ListClassModel();
        classes.setBody(Collections.singletonList(myClass));
        Activity join = Host.launch(new Intent(RuntimeEnvironment.getApplication(), JoinClassActivity.class)
                .putExtra("list", classes).putExtra("info", new RegisterInfo()));
        // The can't-find-class link opens a screen whose back button finishes it.
        join.findViewById(R.id.tv_unfindClass).performClick();
        Activity unfound = Host.follow(join);
        assertTrue(unfound instanceof UnFindClassActivity);
        unfound.findViewById(R.id.iv_back).performClick();
        assertTrue(unfound.isFinishing());
        // The first tap opens the class picker, and choosing the class puts its name in the field.
        // The second tap asks for confirmation, then leads to phone binding.
        join.findViewById(R.id.bt_joinClass).performClick();
        Host.clickText(Host.dialog().getWindow().getDecorView(), "实验小学三年级一班");
        assertEquals("实验小学三年级一班", ((TextView) join.findViewById(R.id.tv_chooseClassAndGrade)).getText().toString());
        join.findViewById(R.id.bt_joinClass).performClick();
        Host.dialog().findViewById(R.id.bt_confirm).performClick();
        Activity phone = Host.follow(join);
        assertTrue(phone instanceof BindPhoneActivity);

        type(phone, R.id.edit_phone, "13900000004");
        phone.findViewById(R.id.bt_getVerCode).performClick();
        Host.waitFor(() -> HomeworkServer.lastSmsCode("13900000004") != null);
        // A code has been sent but the password is still empty, so the first forward is refused.
        tapForToast(phone, R.id.bt_forward, "请输入密码");
        type(phone, R.id.edit_password, "abc12");
        tapForToast(phone, R.id.bt_forward, "密码不能少于6位");
        type(phone, R.id.edit_password, "abc123");
        phone.findViewById(R.id.bt_forward).performClick();
        Activity name = Host.follow(phone);
        assertTrue(name instanceof BindNameActivity);
        // The RegisterInfo passed on must carry the phone, the class id as the text "1" from
        // setClassId(1), and an SMS record id.
        RegisterInfo info = name.getIntent().getParcelableExtra("info");
        assertEquals("13900000004", info.getMobile());
        assertEquals("1", info.getClassId());
        assertNotNull(info.getSmsRecordId());
        // An empty name is refused before the sign-in completes.
        tapForToast(name, R.id.bt_forward, "请输入姓名");
        type(name, R.id.edit_name, "小华");
        name.findViewById(R.id.bt_forward).performClick();
        assertEquals(MainActivity.class.getName(), next(name));
    }
}
