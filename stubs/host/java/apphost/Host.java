package apphost;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sylavia.homework_student.global.Constant;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import homeworkserver.HomeworkServer;

/**
 * Stand-in for Android, the host the app runs in: Robolectric plays the device, and this class
 * does the parts of the system and of the user that the app's own code leaves to them (starting
 * the homework server's stand-in on this machine, launching the activity an intent names,
 * granting asked permissions, waiting for answers, reading what a screen shows).
 */
public final class Host {

    private Host() {
    }

    /**
     * Starts the server's stand-in afresh from its data file, on the loopback port that the
     * system property homework.root names (HttpUtil reads it once, when it loads).
     */
    public static void freshServer() {
        try {
            int port = URI.create(System.getProperty("homework.root")).getPort();
            File dir = Files.createTempDirectory("homework-server").toFile();
            HomeworkServer.start(port, dir);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Signs the student in at the server's stand-in and stores the login on the device the way
     * the app's sign-in screens do, for a start "once a login is stored".
     */
    public static void storedLogin(String phone, String password) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("homework.root") + "/student/newLogin").openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            JSONObject request = new JSONObject();
            request.put("mobile", phone);
            request.put("password", password);
            // the device id the launcher sets at start and the sign-in screens send (uploads carry only it)
            Constant.deviceId = CommonUtil.getDeviceId(RuntimeEnvironment.getApplication());
            request.put("clientId", Constant.deviceId);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.toJSONString().getBytes(StandardCharsets.UTF_8));
            }
            JSONObject body;
            try (InputStream in = connection.getInputStream()) {
                body = JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8)).getJSONObject("body");
            }
            SharedPreferencesUtil.putLoginPreference(RuntimeEnvironment.getApplication(), "userId", body.getString("userId"))
                    .putString("token", body.getJSONObject("token").getString("value"))
                    .putString("mobile", body.getString("mobile"))
                    .putString("userName", body.getString("studentName"))
                    .commit();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    /** Runs the main looper until done holds (a minute at most); requests answer on their own threads. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the main looper for a while, so that timers and requests of the app can run. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Launches the activity that the intent names, as the system does. */
    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** The intent the activity started last, or null once it has been taken. */
    public static Intent nextStarted(Activity activity) {
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Waits until the activity starts another of the app, then launches that one; an intent for
     * another app (a browser, the settings) is printed and passed by.
     */
    public static Activity follow(Activity from) {
        final Intent[] next = new Intent[1];
        while (true) {
            waitFor(() -> (next[0] = nextStarted(from)) != null);
            if (next[0].getComponent() != null) {
                return launch(next[0]);
            }
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next[0].getAction())) {
                // the system's permission dialog: the user allows
                grantAsked(from);
                continue;
            }
            // An intent for another app is only printed. Android would open that app, and this
            // activity would go to the background.
            System.out.println("   (for another app: " + next[0] + ")");
        }
    }

    /** Grants the permissions the activity asked for last and hands the answer back to it. */
    public static void grantAsked(Activity activity) {
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();
        // Every asked permission is granted. On Android the user may deny some, and the results
        // would then carry PERMISSION_DENIED for those.
        Shadows.shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** The dialog showing now, or null. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The texts the views under root show, in order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Clicks the view with the given text under root, as the user does. */
    public static void clickText(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no view shows " + text);
        }
        view.performClick();
    }

    /** The view under root that shows the text, or null. */
    public static View find(View view, String text) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Prints the screen: the activity's name, the texts it shows and those of a dialog on it. */
    public static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        System.out.println("   " + texts(activity.getWindow().getDecorView()));
        Dialog dialog = dialog();
        if (dialog != null && dialog.getWindow() != null) {
            System.out.println("   dialog: " + texts(dialog.getWindow().getDecorView()));
        }
    }
}
