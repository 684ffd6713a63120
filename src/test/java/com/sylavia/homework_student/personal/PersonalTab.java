package com.sylavia.homework_student.personal;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import com.sylavia.homework_student.Device;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.MainActivity;
import com.sylavia.homework_student.fragment.PersonalFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import apphost.Host;

/** The main screen on its "我的" tab, as the student opens it, and the screens its rows open. */
final class PersonalTab {

    final ActivityController<MainActivity> main;
    View view;

    PersonalTab() {
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        // Tab 2 is the "我的" tab; this breaks if the tabs are reordered.
        Device.passNotice(main.get());
        ((TabLayout) main.get().findViewById(R.id.tab)).getTabAt(2).select();
        // The fragment is found by type, not by position. If none is attached, view stays null.
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonalFragment) {
                view = f.getView();
            }
        }
        // the profile has come
        Host.waitFor(() -> Host.texts(view).contains("李小明"));
    }

    /** Taps the row and opens the screen it starts, once that has loaded. */
    Activity open(int row) {
        view.findViewById(row).performClick();
        // follow returns the screen the tap started. The fixed 500 ms idle lets it load before the
        // caller reads it.
        Activity screen = Host.follow(main.get());
        Host.idleFor(500);
        return screen;
    }

    /** The student comes back to the main screen from another. */
    void back() {
        // Pausing then resuming the main screen plays the return, so its resume work runs again.
        main.pause().resume();
    }
}
