/*
 * Checks two SharedPreferencesUtil behaviours under Robolectric: the per-exam countdown deadline,
 * saved as now plus a duration, and the split between the login and setting preference files.
 */
package com.sylavia.homework_student.utils;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesUtilTest {

    /** The exam screens keep a started exam's deadline so that its clock survives a restart. */
    @Test
    public void examDeadlineIsKeptUntilANewPositiveTimeIsSaved() {
        Context context = RuntimeEnvironment.getApplication();
        long before = System.currentTimeMillis();
        SharedPreferencesUtil.saveCountDownDeadline(60000, 4, context);
        long deadline = SharedPreferencesUtil.getCountDownDeadline(4, context);
        // The deadline is bracketed by the clock before and after saving: a 60000 ms save starting
        // at time t lands between t+60000 and the later clock plus 60000.
        assertTrue(deadline >= before + 60000 && deadline <= System.currentTimeMillis() + 60000);

        // Saving a zero duration leaves the stored deadline unchanged, and so does saving the
        // cut-off clock under the same exam id 4.
        SharedPreferencesUtil.saveCountDownDeadline(0, 4, context);
        assertEquals(deadline, (long) SharedPreferencesUtil.getCountDownDeadline(4, context));
        // The cut-off clock of the same exam is stored apart from it.
        SharedPreferencesUtil.saveCutOffCountDownDeadline(1000, 4, context);
        assertEquals(deadline, (long) SharedPreferencesUtil.getCountDownDeadline(4, context));
    }

    @Test
    public void loginIsStoredUnderTheLoginPreference() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.putLoginPreference(context, "userId", "42").commit();
        assertEquals("42", SharedPreferencesUtil.getLoginPreference(context).getString("userId", "error"));
        // A key written through the login preference is absent from the setting preference, which
        // returns the default instead.
        assertEquals("error", SharedPreferencesUtil.getSettingPreference(context).getString("userId", "error"));
    }
}
