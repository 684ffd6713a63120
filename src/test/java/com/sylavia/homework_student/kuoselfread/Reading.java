package com.sylavia.homework_student.kuoselfread;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sylavia.homework_student.Device;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.records.LearnRecordActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import apphost.Host;

/**
 * What the student does on the reading screens: starts a row of the main list, listens, reads
 * into the microphone, and taps the dialogs' buttons.
 */
final class Reading {

    private Reading() {
    }

    /** Every audio file plays for two seconds. */
    static void setUpDevice() {
        // Robolectric reports every data source as 2000 ms long with no preparation delay. The
        // waits in listen and readAloud are sized against this.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    /** Opens the main screen and taps the button of the row of the given kind. */
    static Activity startFromList(String kind) {
        Activity main = Device.main();
        Device.tap(Device.card(main, kind).findViewById(R.id.yue_btnstatu));
        return Host.follow(main);
    }

    /** Opens the learning records, as the message centre does, and taps the row of the kind. */
    static Activity openRecord(String kind) {
        Activity records = Host.launch(new Intent(RuntimeEnvironment.getApplication(), LearnRecordActivity.class));
        Device.tap(Device.row(records.findViewById(R.id.recycler_record), kind).findViewById(R.id.yue_btnstatu));
        return Host.follow(records);
    }

    /** Pays on the detail screen the list opened and waits until its resources are downloaded. */
    static Activity payAndDownload(Activity detail) {
        // The price text fills in only once the detail has loaded. Tapping pay before that would
        // act on an empty screen.
        Host.waitFor(() -> ((TextView) detail.findViewById(R.id.tv_goldBeanRequired)).length() > 0);
        detail.findViewById(R.id.tv_payGold).performClick();
        // The first confirm agrees to spend the gold beans. The second, after the success message,
        // closes that message and lets the screen go on.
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

    /** Plays the original recording through. */
    static void listen(Activity screen) {
        Device.tap(screen.findViewById(R.id.btn_record_listen_frist));
        // 2500 ms of device time covers the 2000 ms recording from setUpDevice, with 500 ms to
        // spare.
        clock(2500);
        Host.idleFor(300);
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
        // The speech is set before recording starts, so the microphone has it from the first
        // moment.
        Device.speak(quietMillis, speakMillis);
        Device.tap(screen.findViewById(R.id.btn_record_listen_beginread));
        // The quiet and speaking times run as real time, while the recording is open.
        Host.idleFor(quietMillis + speakMillis);
        // Device time the recording needs before the screen will end it. In the weak-reading test,
        // 2000 ms alone is refused as too short.
        clock(4600);
        // Tapping the waveform is what stops the recording.
        screen.findViewById(R.id.waveform_view).performClick();
        // The score dialog is recognised by its "again" button, so a dialog without that button is
        // waited past.
        Host.waitFor(() -> Host.dialog() != null && Host.dialog().findViewById(R.id.btn_selfread_score_again) != null);
        return Host.dialog();
    }

    /** Taps the score dialog's button that goes on; it must be one the dialog shows. */
    static void next(Dialog score) {
        View next = score.findViewById(R.id.btn_record_listen_next);
        // The dialog shows one of two "next" buttons depending on the result. A dialog that shows
        // neither fails here rather than clicking a hidden view.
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
        // The text may sit anywhere in the dialog's window, not only in its message view.
        Host.waitFor(() -> Host.dialog() != null && Host.texts(Host.dialog().getWindow().getDecorView()).contains(text));
        return Host.dialog();
    }

    /** Taps the confirming button of the dialog showing now. */
    static void confirm() {
        Host.dialog().findViewById(R.id.bt_confirm).performClick();
    }
}
