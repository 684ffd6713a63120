package com.sylavia.homework_student;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioRecord;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sylavia.homework_student.activity.HtmlMsgActivity;
import com.sylavia.homework_student.activity.MainActivity;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import apphost.Host;

/**
 * The phone and its student in the tests. Each test starts on a freshly started app (Robolectric
 * keeps the app's classes, and so their statics, from one test to the next, where a phone would
 * start a new process), with free storage, audio that plays for a second and the server's
 * stand-in afresh; the student taps as a person does (not twice within the app's click guard),
 * taps the cards of the main screen, speaks into the microphone, and calls the server as the app.
 */
public final class Device {

    /** The app's statics that hold on to the last test: singletons of its helpers and services. */
    private static final String[][] SINGLETONS = {
            {"com.sylavia.homework_student.db.HomeworkDBOpenHelper", "mInstance"},
            {"com.sylavia.homework_student.chivoice.chivoiceService", "mchivoiceService"},
            {"com.sylavia.homework_student.utils.MyActivityManager", "instance"},
            {"com.sylavia.homework_student.global.GlobalService", "instance"},
            {"org.greenrobot.eventbus.EventBus", "defaultInstance"},
    };

    /** Utils' times of the last tap each click guard let through. */
    private static final String[] CLICK_GUARDS = {"lastClickTime", "lastClickTime400", "lastClickTime1000"};

    private Device() {
    }

    /** The app as after a start of its process, on a phone with free storage, and the server afresh. */
    public static void fresh() {
        // Nulling each singleton makes the next use build a new instance, as a new process would.
        for (String[] singleton : SINGLETONS) {
            try {
                // A renamed or moved class fails here instead of quietly keeping its old state.
                ReflectionHelpers.setStaticField(Class.forName(singleton[0]), singleton[1], null);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        for (String guard : CLICK_GUARDS) {
            ReflectionHelpers.setStaticField(com.sylavia.homework_student.utils.Utils.class, guard, 0L);
        }
        // the download folder is fixed when the app's Constant loads, in the first test's storage
        ShadowStatFs.registerStats(new File("/"), 100000, 100000, 100000);
        // Every media source reports a duration of 1000 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The microphone hears silence again, with a new set of recorders.
        speak(0, 0);
        Host.freshServer();
    }

    /** A tap a while after the last one: the app's click guards drop taps within two seconds of the last. */
    public static void tap(View view) {
        if (view == null) {
            throw new AssertionError("nothing to tap");
        }
        // Each guard's time is moved 2000 ms back rather than cleared. The guards then see two
        // seconds since the last tap, whatever that was. For example, 5000 becomes 3000.
        for (String guard : CLICK_GUARDS) {
            long last = ReflectionHelpers.getStaticField(com.sylavia.homework_student.utils.Utils.class, guard);
            ReflectionHelpers.setStaticField(com.sylavia.homework_student.utils.Utils.class, guard, last - 2000);
        }
        view.performClick();
    }

    /** The main screen, once its homework list has come (and the class notice passed by). */
    public static Activity main() {
        Activity main = Host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        RecyclerView list = main.findViewById(R.id.rv_homework);
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        passNotice(main);
        return main;
    }

    /**
     * Passes by the class notice that the main screen opens over itself while the student has not
     * read it (the student closes it unread).
     */
    public static void passNotice(Activity main) {
        // The server is asked whether the notice is unread. Only then does the test wait for the
        // notice screen to be started.
        if (post("/information/getInformationForStudent").getJSONObject("body").getBooleanValue("informationStatus")) {
            Host.waitFor(() -> {
                Intent next = Host.nextStarted(main);
                return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(HtmlMsgActivity.class.getName());
            });
        }
    }

    /** The card of the main screen's homework list that shows all the labels. */
    public static View card(Activity main, String... labels) {
        return row(main.findViewById(R.id.rv_homework), labels);
    }

    /** The row of the list that shows all the labels, once the list has come. */
    public static View row(RecyclerView list, String... labels) {
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A row is bound only once it is laid out. Scrolling to each position and idling 20 ms
            // gives findViewHolderForAdapterPosition a row to return.
            list.scrollToPosition(i);
            Host.idleFor(20);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (row != null && Host.texts(row.itemView).containsAll(Arrays.asList(labels))) {
                return row.itemView;
            }
        }
        throw new AssertionError("no row " + Arrays.toString(labels));
    }

    /**
     * From now on the microphone hears, from the start of each recording, quietMs of silence, then
     * speakMs of a voice (a 220 Hz tone, 16 kHz 16 bit mono), then silence. Each recorder has its
     * own time, so a recorder an earlier screen left running takes nothing from the next one.
     */
    public static void speak(long quietMs, long speakMs) {
        // Weak keys let finished recorders be collected. The map gives each recorder its own
        // sample counter.
        Map<AudioRecord, ShadowAudioRecord.AudioRecordSource> recorders = Collections.synchronizedMap(new WeakHashMap<>());
        ShadowAudioRecord.setSourceProvider(recorder -> recorders.computeIfAbsent(recorder, r -> new ShadowAudioRecord.AudioRecordSource() {
            private long sample;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Samples are 16-bit little-endian, low byte first. An odd size leaves its last
                // byte unwritten.
                for (int i = offset; i + 1 < offset + size; i += 2) {
                    // At 16000 samples per second, sample 8000 is at 500 ms.
                    long ms = sample * 1000 / 16000;
                    // The voice has amplitude 8000 out of 32767; outside the speaking window the
                    // samples are 0.
                    double amplitude = ms >= quietMs && ms - quietMs < speakMs ? 8000 : 0;
                    short s = (short) (amplitude * Math.sin(2 * Math.PI * 220 * sample++ / 16000.0));
                    data[i] = (byte) s;
                    data[i + 1] = (byte) (s >> 8);
                }
                return size;
            }
        }));
    }

    /**
     * The stand-in's answer (header and body) to a call of the signed-in student, sent as the app
     * sends it: JSON with the stored userId and token and the given keys and values; the call must
     * succeed (header status 0).
     */
    public static JSONObject post(String path, Object... keysAndValues) {
        JSONObject request = new JSONObject();
        request.put("userId", SharedPreferencesUtil.getLoginPreference(RuntimeEnvironment.getApplication()).getString("userId", ""));
        request.put("token", SharedPreferencesUtil.getLoginPreference(RuntimeEnvironment.getApplication()).getString("token", ""));
        // Keys and values come in pairs; an odd count fails on the missing value. A key of userId
        // or token replaces the stored one.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            request.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        try {
            // The server's base URL comes from the homework.root system property.
            HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("homework.root") + path).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.toJSONString().getBytes(StandardCharsets.UTF_8));
            }
            JSONObject answer;
            // An HTTP error status makes getInputStream throw; it is rethrown unchecked.
            try (InputStream in = connection.getInputStream()) {
                answer = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            // Any header status other than 0 fails the test, with the whole answer in the message.
            if (answer.getJSONObject("header").getIntValue("status") != 0) {
                throw new AssertionError(path + ": " + answer);
            }
            return answer;
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }
}
