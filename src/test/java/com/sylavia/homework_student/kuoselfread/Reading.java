package com.sylavia.homework_student.kuoselfread;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.MainActivity;
import com.sylavia.homework_student.activity.records.LearnRecordActivity;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

import apphost.Host;

/**
 * What the student does on the reading screens: starts a row of the main list, listens, reads
 * into the microphone (a steady voice, or silence), and taps the dialogs' buttons.
 */
final class Reading {

    /** Loudness of the voice the microphone hears; 0 is silence. */
    static volatile int voice = 8000;

    private Reading() {
    }

    /** The microphone hears the voice; every audio file plays for two seconds. */
    static void setUpDevice() {
        voice = 8000;
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private long n;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                for (int i = offset; i + 1 < offset + size; i += 2) {
                    short s = (short) (Math.sin(n++ * 2 * Math.PI * 220 / 16000) * voice);
                    data[i] = (byte) s;
                    data[i + 1] = (byte) (s >> 8);
                }
                return size;
            }
        });
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    static Activity launchMain() {
        return Host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** Waits for the main list and taps the button of the row of the given kind. */
    static Activity startFromList(Activity main, String kind) {
        RecyclerView list = main.findViewById(R.id.rv_homework);
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // the class notice the main screen opens: the student has read it
        Host.idleFor(300);
        while (Host.nextStarted(main) != null) {
            Host.idleFor(100);
        }
        return tapRow(main, list, kind);
    }

    /** Opens the learning records, as the message centre does, and taps the row of the kind. */
    static Activity openRecord(String kind) {
        Activity records = Host.launch(new Intent(RuntimeEnvironment.getApplication(), LearnRecordActivity.class));
        RecyclerView list = records.findViewById(R.id.recycler_record);
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return tapRow(records, list, kind);
    }

    private static Activity tapRow(Activity screen, RecyclerView list, String kind) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            for (int c = 0; c < list.getChildCount(); c++) {
                View row = list.getChildAt(c);
                if (Host.texts(row).contains(kind)) {
                    row.findViewById(R.id.yue_btnstatu).performClick();
                    return Host.follow(screen);
                }
            }
        }
        throw new AssertionError("no row " + kind);
    }

    /** Pays on the detail screen the list opened and waits until its resources are downloaded. */
    static Activity payAndDownload(Activity detail) {
        detail.findViewById(R.id.tv_payGold).performClick();
        confirm();
        dialogSays("金豆支付成功啦,赶快去做测评吧");
        confirm();
        Activity download = Host.follow(detail);
        Host.waitFor(() -> download.findViewById(R.id.download_study).isShown());
        return download;
    }

    /** Advances the device clock (timers, playback) by the given time. */
    static void clock(long millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Plays the original recording through (the buttons take one tap a second). */
    static void listen(Activity screen) {
        Host.idleFor(1100);
        screen.findViewById(R.id.btn_record_listen_frist).performClick();
        clock(2500);
        Host.idleFor(1100);
    }

    /**
     * Listens to the passage, reads for the given (real) time, keeps on until the screen lets the
     * recording end, and stops it: returns the dialog with the score.
     */
    static Dialog readAloud(Activity screen, long speakMillis) {
        return readAloud(screen, 0, speakMillis);
    }

    /** As readAloud, but the student keeps silent for a while before reading. */
    static Dialog readAloud(Activity screen, long quietMillis, long speakMillis) {
        listen(screen);
        int loudness = voice;
        voice = 0;
        screen.findViewById(R.id.btn_record_listen_beginread).performClick();
        Host.idleFor(quietMillis);
        voice = loudness;
        Host.idleFor(speakMillis);
        clock(4600);
        screen.findViewById(R.id.waveform_view).performClick();
        Host.waitFor(() -> Host.dialog() != null && Host.dialog().findViewById(R.id.btn_selfread_score_again) != null);
        return Host.dialog();
    }

    /** Taps the score dialog's button that goes on; it must be one the dialog shows. */
    static void next(Dialog score) {
        View next = score.findViewById(R.id.btn_record_listen_next);
        if (!next.isShown()) {
            next = score.findViewById(R.id.btn_selfread_score_next2);
        }
        if (!next.isShown()) {
            throw new AssertionError("the score dialog offers no way on");
        }
        next.performClick();
    }

    /** Waits until a dialog shows the given text. */
    static Dialog dialogSays(String text) {
        Host.waitFor(() -> Host.dialog() != null && Host.texts(Host.dialog().getWindow().getDecorView()).contains(text));
        return Host.dialog();
    }

    /** Taps the confirming button of the dialog showing now. */
    static void confirm() {
        Host.dialog().findViewById(R.id.bt_confirm).performClick();
    }

    /** Asks the server's stand-in, as the signed-in student, and returns the answer's body. */
    static JSONObject post(String path, String... keysAndValues) {
        JSONObject request = new JSONObject();
        request.put("userId", SharedPreferencesUtil.getLoginPreference(RuntimeEnvironment.getApplication()).getString("userId", ""));
        request.put("token", SharedPreferencesUtil.getLoginPreference(RuntimeEnvironment.getApplication()).getString("token", ""));
        for (int i = 0; i < keysAndValues.length; i += 2) {
            request.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("homework.root") + path).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.toJSONString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
                return JSON.parseObject(s.useDelimiter("\\A").next());
            }
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }
}
