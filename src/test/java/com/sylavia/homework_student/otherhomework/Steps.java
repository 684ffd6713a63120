package com.sylavia.homework_student.otherhomework;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.sylavia.homework_student.Device;
import com.sylavia.homework_student.R;

import org.robolectric.shadows.ShadowToast;

import apphost.Host;

/**
 * What the student does in the recording-homework tests: taps the homework card on the main
 * screen, records (tap, speak, tap again) and taps buttons the app guards against double taps.
 */
final class Steps {

    private Steps() {
    }

    static void device() {
        Device.fresh();
        // Each test starts from a fresh device, already logged in.
        Host.storedLogin("13800000001", "123456");
    }

    /** Taps the button of the main screen's homework card showing the labels and follows where it leads. */
    static Activity openCard(Activity main, String button, String... labels) {
        tap(Host.find(Device.card(main, labels), button));
        Activity next = Host.follow(main);
        // Lets the opened screen load from the server before the caller checks it.
        Host.idleFor(500);
        return next;
    }

    /** A tap a while after the last one (the app drops taps that follow within two seconds). */
    static void tap(View view) {
        Device.tap(view);
        // Lets the answer to the tap be handled before the next step.
        Host.idleFor(300);
    }

    /** Records one take with the screen's record button: tap, allow the microphone, speak, tap. */
    static void record(Activity screen) {
        View button = screen.findViewById(R.id.iv_record_button);
        button.performClick();
        // The notice dialog appears only before the first take. Later takes start straight away.
        View ok = Host.dialog() == null ? null : Host.dialog().findViewById(R.id.bt_confirm);
        if (ok != null) {
            // the notice shown before the first take: the user has read it
            ok.performClick();
            // Confirming the notice does not start recording, so the button is pressed again.
            button.performClick();
        }
        // A started intent here is the microphone request, which is granted once.
        if (Host.nextStarted(screen) != null) {
            Host.grantAsked(screen);
        }
        // The take lasts 300 ms of clock before the second tap stops it.
        Host.idleFor(300);
        button.performClick();
        Host.idleFor(100);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the view shows the text (the answer to the last tap may take a moment). */
    static void shows(Activity screen, int id, String text) {
        try {
            Host.waitFor(() -> text.equals(text(screen, id)));
        } catch (AssertionError e) {
            // The error is rethrown with the view's text, so a failed wait says what was shown.
            throw new AssertionError("expected " + text + " but the view shows " + text(screen, id));
        }
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
