package com.sylavia.takephoto.model;

import android.app.Activity;

/**
 * Stand-in for the photo picker's host wrapper (TContextWrap): the activity permissions are asked
 * from and results come back to.
 */
public class TContextWrap {

    private final Activity activity;

    private TContextWrap(Activity activity) {
        this.activity = activity;
    }

    public static TContextWrap of(Activity activity) {
        return new TContextWrap(activity);
    }

    public Activity getActivity() {
        return activity;
    }
}
