/*
 * Guards YuekeWorkPaperActivity.startIntent behind the RECORD_AUDIO permission.
 * startIntentWithCheck runs the call at once when the permission is held. Otherwise it stores the
 * arguments in a static pending request and either lets the activity show its reason or asks the
 * system directly. The activity must pass its permission result to onRequestPermissionsResult,
 * which runs the stored call on a grant and reports denial or never-ask otherwise.
 */
package com.sylavia.homework_student.activity.yueke;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class YuekeWorkPaperActivityPermissionsDispatcher {

    /**
     * Request code 4 ties the system's answer back to this request in onRequestPermissionsResult.
     */
    private static final int REQUEST_STARTINTENT = 4;

    private static final String[] PERMISSION_STARTINTENT = new String[] {"android.permission.RECORD_AUDIO"};

    /**
     * Only one pending request is kept; a second check before the answer arrives replaces the
     * first.
     */
    private static GrantableRequest PENDING_STARTINTENT;

    private YuekeWorkPaperActivityPermissionsDispatcher() { }

    static void startIntentWithCheck(YuekeWorkPaperActivity target, Class<?> classIntent, int flag, String type) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTINTENT)) {
            target.startIntent(classIntent, flag, type);
        } else {
            // Stored before either branch so showReason's proceed or cancel and the later result
            // all reach the same arguments.
            PENDING_STARTINTENT = new StartIntentPermissionRequest(target, classIntent, flag, type);
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTINTENT)) {
                target.showReason(PENDING_STARTINTENT);
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_STARTINTENT, REQUEST_STARTINTENT);
            }
        }
    }

    static void onRequestPermissionsResult(YuekeWorkPaperActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STARTINTENT:
                // Below target SDK 23 permissions are granted at install, so the result array is
                // not used; a permission still missing is treated as denied.
                if (target.getApplicationInfo().targetSdkVersion < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTINTENT)) {
                    target.whenDenied();
                    return;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_STARTINTENT != null) {
                        PENDING_STARTINTENT.grant();
                    }
                } else {
                    // No rationale after a refusal means the user chose not to be asked again, so
                    // neverAsk is called instead of whenDenied.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTINTENT)) {
                        target.neverAsk();
                    } else {
                        target.whenDenied();
                    }
                }
                // Cleared after a grant or a denial so a stale request cannot run on a later
                // result.
                PENDING_STARTINTENT = null;
                break;
            default:
                break;
        }
    }

    /**
     * Holds the startIntent arguments until the user answers. The activity is kept through a weak
     * reference so the static pending field does not keep a finished activity alive; each callback
     * does nothing once it is gone.
     */
    private static final class StartIntentPermissionRequest implements GrantableRequest {
        private final WeakReference<YuekeWorkPaperActivity> weakTarget;

        private final Class classIntent;

        private final int flag;
        private final String type;

        private StartIntentPermissionRequest(YuekeWorkPaperActivity target, Class<?> classIntent, int flag, String type) {
            this.weakTarget = new WeakReference<>(target);
            this.classIntent = classIntent;

            this.flag = flag;
            this.type = type;
        }

        @Override
        public void proceed() {
            YuekeWorkPaperActivity target = weakTarget.get();
            if (target == null) return;
            // Asks again with the same request code, so the answer still arrives in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(target, PERMISSION_STARTINTENT, REQUEST_STARTINTENT);
        }

        @Override
        public void cancel() {
            YuekeWorkPaperActivity target = weakTarget.get();
            if (target == null) return;
            target.whenDenied();
        }

        @Override
        public void grant() {
            YuekeWorkPaperActivity target = weakTarget.get();
            if (target == null) return;
            target.startIntent(classIntent, flag, type);
        }
    }
}
