package apphost;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.sylavia.homework_student.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command's host (README, "Start"): starts the homework server's stand-in and the app
 * from the launcher intent, as Android does, and prints each screen reached with its texts.
 * With -Dlogin=phone:password it signs in on the app's own screens as the user would, then
 * starts the app again from the launcher with that login stored.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Host.freshServer();
        Activity screen = launchFromLauncher();
        Host.print(screen);
        if (Host.dialog() instanceof AlertDialog) {
            // the first-run privacy dialog: the user allows
            ((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        screen = Host.follow(screen);
        Host.print(screen);

        String login = System.getProperty("login");
        if (login == null || login.isEmpty()) {
            return;
        }
        screen.findViewById(R.id.bt_login).performClick();
        screen = Host.follow(screen);
        Host.print(screen);
        String[] phoneAndPassword = login.split(":", 2);
        ((EditText) screen.findViewById(R.id.et_phone)).setText(phoneAndPassword[0]);
        ((EditText) screen.findViewById(R.id.et_password)).setText(phoneAndPassword[1]);
        screen.findViewById(R.id.bt_login).performClick();
        screen = Host.follow(screen);
        Host.idleFor(1000);
        Host.print(screen);
        Intent notice = Host.nextStarted(screen);
        if (notice != null) {
            // the class notice the main screen opens: the user reads it and taps "I know"
            Activity noticeScreen = Host.launch(notice);
            Host.idleFor(500);
            Host.print(noticeScreen);
            Host.clickText(noticeScreen.getWindow().getDecorView(), "我知道了");
            Host.idleFor(500);
        }

        System.out.println("-- started again from the launcher");
        screen = launchFromLauncher();
        screen = Host.follow(screen);
        Host.idleFor(1000);
        Host.print(screen);
    }

    static Activity launchFromLauncher() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        return Host.launch(intent);
    }
}
