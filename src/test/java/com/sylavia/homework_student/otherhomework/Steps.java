package com.sylavia.homework_student.otherhomework;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.HtmlMsgActivity;
import com.sylavia.homework_student.activity.MainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import apphost.Host;

/**
 * What the user and the device do in the recording-homework tests: the device has media that
 * plays for a second and free storage; the user taps the homework card on the main screen,
 * records (tap, speak, tap again) and taps buttons the app guards against double taps.
 */
final class Steps {

    private Steps() {
    }

    static void device() {
        try {
            // a fresh install: the app's database helper is a singleton that would keep the
            // database of an earlier test open
            java.lang.reflect.Field db = com.sylavia.homework_student.db.HomeworkDBOpenHelper.class.getDeclaredField("mInstance");
            db.setAccessible(true);
            db.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        Host.freshServer();
        Host.storedLogin("13800000001", "123456");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // free storage everywhere (the app keeps the download folder of the first test in a constant)
        ShadowStatFs.registerStats(new java.io.File("/"), 100000, 100000, 100000);
    }

    static Activity main() {
        Activity main = Host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Host.idleFor(1000);
        return main;
    }

    /**
     * Waits until the screen starts another of the app and launches it; the class notice the main
     * screen opens on its own meanwhile is passed by (the user closes it).
     */
    static Activity next(Activity from) {
        while (true) {
            Activity next = Host.follow(from);
            if (!(next instanceof HtmlMsgActivity)) {
                return next;
            }
        }
    }

    /** Taps the button of the main screen's homework card showing the labels and follows where it leads. */
    static Activity openCard(Activity main, String button, String... labels) {
        tap(cardButton(main, button, labels));
        Activity next = next(main);
        Host.idleFor(500);
        return next;
    }

    /** The button of the main screen's homework card showing the labels. */
    static View cardButton(Activity main, String button, String... labels) {
        RecyclerView list = main.findViewById(R.id.rv_homework);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            Host.idleFor(20);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (row != null && Host.texts(row.itemView).containsAll(java.util.Arrays.asList(labels))) {
                return find(row.itemView, button);
            }
        }
        throw new AssertionError("no card " + java.util.Arrays.toString(labels));
    }

    private static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A tap a while after the last one (the app drops taps that follow within two seconds). */
    static void tap(View view) {
        if (view == null) {
            throw new AssertionError("nothing to tap");
        }
        try {
            // the user takes his time: the last tap was more than two seconds ago
            for (String name : new String[]{"lastClickTime", "lastClickTime400", "lastClickTime1000"}) {
                java.lang.reflect.Field last = com.sylavia.homework_student.utils.Utils.class.getDeclaredField(name);
                last.setAccessible(true);
                last.setLong(null, last.getLong(null) - 2000);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        view.performClick();
        Host.idleFor(300);
    }

    /** Records one take with the screen's record button: tap, allow the microphone, speak, tap. */
    static void record(Activity screen) {
        View button = screen.findViewById(R.id.iv_record_button);
        button.performClick();
        View ok = Host.dialog() == null ? null : Host.dialog().findViewById(R.id.bt_confirm);
        if (ok != null) {
            // the notice shown before the first take: the user has read it
            ok.performClick();
            button.performClick();
        }
        if (Host.nextStarted(screen) != null) {
            Host.grantAsked(screen);
        }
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
            throw new AssertionError("expected " + text + " but the view shows " + text(screen, id));
        }
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
