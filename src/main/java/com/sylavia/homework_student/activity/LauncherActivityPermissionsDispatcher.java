/*
 * Runs LauncherActivity's permission flow for one fixed group of four permissions.
 * needsPermissionWithCheck either calls needsPermission at once, shows a rationale through
 * onShowReason, or asks the system. The system's answer comes back through
 * onRequestPermissionsResult, which the activity has to forward here. That method then picks
 * needsPermission, onDenied or onNeverAsk. The rationale path hands the activity a
 * PermissionRequest whose proceed and cancel rejoin the same flow.
 */
package com.sylavia.homework_student.activity;

import android.os.Build;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class LauncherActivityPermissionsDispatcher {
    /**
     * Ties each system permission result to this flow; other request codes fall into the default
     * branch and are ignored.
     */
    private static final int REQUEST_NEEDSPERMISSION = 2;

    /**
     * All four permissions are checked and requested together, so needsPermission runs only when
     * every one is held.
     */
    private static final String[] PERMISSION_NEEDSPERMISSION = new String[]{"android.permission.READ_PHONE_STATE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private LauncherActivityPermissionsDispatcher() {
    }

    static void needsPermissionWithCheck(LauncherActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_NEEDSPERMISSION)) {
            target.needsPermission();
        } else {
            // The rationale check is true if any permission in the group needs an explanation; the
            // activity then decides whether to proceed or cancel.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDSPERMISSION)) {
                target.onShowReason(new NeedsPermissionPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_NEEDSPERMISSION, REQUEST_NEEDSPERMISSION);
            }
        }
    }

    static void onRequestPermissionsResult(LauncherActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_NEEDSPERMISSION:
                // Apps targeting below Android M get their permissions at install time, so the
                // callback's grantResults are not checked; the permissions actually held are
                // checked instead.
                if (target.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(target, PERMISSION_NEEDSPERMISSION)) {
                    target.onDenied();
                    return;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.needsPermission();
                } else {
                    // A denial with no rationale to show is reported as onNeverAsk; a denial that
                    // still allows a rationale is reported as onDenied.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDSPERMISSION)) {
                        target.onNeverAsk();
                    } else {
                        target.onDenied();
                    }
                }
                break;
            default:
                break;
        }
    }

    private static final class NeedsPermissionPermissionRequest implements PermissionRequest {
        /**
         * A weak reference, so a pending rationale request does not keep the activity alive;
         * proceed and cancel do nothing once it is gone.
         */
        private final WeakReference<LauncherActivity> weakTarget;

        private NeedsPermissionPermissionRequest(LauncherActivity target) {
            this.weakTarget = new WeakReference<LauncherActivity>(target);
        }

        @Override
        public void proceed() {
            LauncherActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_NEEDSPERMISSION, REQUEST_NEEDSPERMISSION);
        }

        @Override
        public void cancel() {
            LauncherActivity target = weakTarget.get();
            if (target == null) return;
            target.onDenied();
        }
    }
}
