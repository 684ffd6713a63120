package com.sylavia.homework_student.otherhomework;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.MainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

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
        Host.freshServer();
        Host.storedLogin("13800000001", "123456");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
    }

    static Activity main() {
        Activity main = Host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Host.idleFor(1000);
        return main;
    }

    /** Taps the button of the main screen's homework card of that type and follows where it leads. */
    static Activity openCard(Activity main, String type, String button) {
        tap(cardButton(main, type, button));
        Activity next = Host.follow(main);
        Host.idleFor(500);
        return next;
    }

    /** The button of the main screen's homework card of that type. */
    static View cardButton(Activity main, String type, String button) {
        RecyclerView list = main.findViewById(R.id.rv_homework);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            Host.idleFor(20);
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (row != null && Host.texts(row.itemView).contains(type)) {
                return find(row.itemView, button);
            }
        }
        throw new AssertionError("no card " + type);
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
            java.lang.reflect.Field last = com.sylavia.homework_student.utils.Utils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, last.getLong(null) - 2000);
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
        if (Host.dialog() != null) {
            // the notice shown before the first take: the user has read it
            Host.dialog().findViewById(R.id.bt_confirm).performClick();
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

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
