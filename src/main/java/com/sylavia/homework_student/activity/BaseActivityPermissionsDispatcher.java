/*
 * Decides whether BaseActivity may write system settings, then calls the matching callback on that
 * activity. needsWriteSettingsPermissionWithCheck does one of three things: it runs the granted
 * callback at once, asks the activity to show a rationale, or opens the system write-settings
 * screen. onActivityResult checks the grant again when that screen returns and picks the granted,
 * never-ask or deny callback. The rationale path hands the activity a request object whose proceed
 * opens the same screen, so both launch paths end in onActivityResult.
 */
package com.sylavia.homework_student.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class BaseActivityPermissionsDispatcher {

    /**
     * Request code used by both launches of the settings screen; onActivityResult reacts only to
     * this value and ignores every other code.
     */
    private static final int REQUEST_NEEDSWRITESETTINGSPERMISSION = 0;

    private static final String[] PERMISSION_NEEDSWRITESETTINGSPERMISSION = new String[]{"android.permission.WRITE_SETTINGS"};

    private BaseActivityPermissionsDispatcher() {
    }

    static void needsWriteSettingsPermissionWithCheck(BaseActivity target) {
        // The permission counts as missing only when both the runtime check and
        // Settings.System.canWrite fail; if either one passes, the granted callback runs.
        if (!PermissionUtils.hasSelfPermissions(target, PERMISSION_NEEDSWRITESETTINGSPERMISSION) && !Settings.System.canWrite(target)) {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target,PERMISSION_NEEDSWRITESETTINGSPERMISSION)) {
                target.whyNeedsWriteSettingsPermission(new NeedsWriteSettingsPermissionPermissionRequest(target));
            } else {
                target.startActivityForResult(new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri
                                .parse("package:" + target.getPackageName())),
                        REQUEST_NEEDSWRITESETTINGSPERMISSION);
            }
        } else {
            target.needsWriteSettingsPermission();
        }
    }

    static void onActivityResult(BaseActivity target, int requestCode) {
        switch (requestCode) {
            case REQUEST_NEEDSWRITESETTINGSPERMISSION:
                // No result code is passed in, so the grant is read again with the same two tests
                // used before launching.
                if (PermissionUtils.hasSelfPermissions(target, PERMISSION_NEEDSWRITESETTINGSPERMISSION) || Settings.System.canWrite(target)) {
                    target.needsWriteSettingsPermission();
                } else {
                    // If no rationale should be shown after a refusal, the user is treated as
                    // having chosen never ask again; otherwise the refusal is a plain denial.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDSWRITESETTINGSPERMISSION)) {
                        target.neverAskWriteSettingsPermission();
                    } else {
                        target.denyWriteSettingsPermission();
                    }
                }
                break;
            default:
                break;
        }
    }

    private final static class NeedsWriteSettingsPermissionPermissionRequest implements PermissionRequest {
         /**
          * A weak reference keeps a pending request from holding a finished activity; proceed and
          * cancel do nothing once it has been collected.
          */
         private final WeakReference<BaseActivity> weakTarget;

        private NeedsWriteSettingsPermissionPermissionRequest(BaseActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
         public void proceed() {
             BaseActivity target = weakTarget.get();
            if (target == null) return;
            target.startActivityForResult(new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + target.getPackageName())), REQUEST_NEEDSWRITESETTINGSPERMISSION);
        }

        @Override
        public void cancel() {
             BaseActivity target = weakTarget.get();
            if (target == null) return;
            target.denyWriteSettingsPermission();
        }
     }
}
