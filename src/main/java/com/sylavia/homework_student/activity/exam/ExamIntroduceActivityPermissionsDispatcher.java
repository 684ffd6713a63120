/*
 * Makes ExamIntroduceActivity.needsPermission wait for RECORD_AUDIO. needsPermissionWithCheck runs
 * it at once when the permission is held; otherwise it stores a pending request holding the intent
 * and either shows the activity's rationale dialog or asks the system with request code 1. The
 * activity forwards onRequestPermissionsResult here, which grants the pending request or calls the
 * denied or never-ask-again handler, then clears it. The pending request is a static field, so
 * only one can wait at a time.
 */
package com.sylavia.homework_student.activity.exam;

import android.content.Intent;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class ExamIntroduceActivityPermissionsDispatcher {
  private static final String[] PERMISSION_NEEDSPERMISSION = new String[] {"android.permission.RECORD_AUDIO"};

  private static final int REQUEST_NEEDSPERMISSION = 1;

  /**
   * Set when a check has to wait and cleared after a result for request code 1; a new check
   * replaces any older one.
   */
  private static GrantableRequest PENDING_NEEDSPERMISSION;

  private ExamIntroduceActivityPermissionsDispatcher() {
  }

  static void needsPermissionWithCheck(ExamIntroduceActivity target, Intent intent) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_NEEDSPERMISSION)) {
      target.needsPermission(intent);
    } else {
      PENDING_NEEDSPERMISSION = new NeedsPermissionPermissionRequest(target, intent);
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDSPERMISSION)) {
        target.onShowReason(PENDING_NEEDSPERMISSION);
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_NEEDSPERMISSION, REQUEST_NEEDSPERMISSION);
      }
    }
  }

  static void onRequestPermissionsResult(ExamIntroduceActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_NEEDSPERMISSION:
        // For targets below API 23 the grant array is not checked; the actual permission state
        // decides, and a missing permission counts as denied.
        if (target.getApplicationInfo().targetSdkVersion < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_NEEDSPERMISSION)) {
          target.onPermissionDenied();
          break;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (PENDING_NEEDSPERMISSION != null) {
            PENDING_NEEDSPERMISSION.grant();
          }
        } else {
          // A denial with no rationale to show is taken as never ask again; otherwise it is a
          // plain denial.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDSPERMISSION)) {
            target.onNeverAskAgain();
          } else {
            target.onPermissionDenied();
          }
        }
        // Cleared on every outcome, so a later result cannot open an older intent.
        PENDING_NEEDSPERMISSION = null;
        break;
      default:
        break;
    }
  }

  private static final class NeedsPermissionPermissionRequest implements GrantableRequest {
    /**
     * Held weakly so a waiting request does not keep the activity alive; each method returns
     * without effect if it is gone.
     */
    private final WeakReference<ExamIntroduceActivity> weakTarget;

    private final Intent intent;

    private NeedsPermissionPermissionRequest(ExamIntroduceActivity target, Intent intent) {
      this.weakTarget = new WeakReference<ExamIntroduceActivity>(target);
      this.intent = intent;
    }

    @Override
    public void proceed() {
      ExamIntroduceActivity target = weakTarget.get();
      if (target == null) return;
      // Reached from the allow button of the activity's rationale dialog.
      ActivityCompat.requestPermissions(target, PERMISSION_NEEDSPERMISSION, REQUEST_NEEDSPERMISSION);
    }

    @Override
    public void cancel() {
      ExamIntroduceActivity target = weakTarget.get();
      if (target == null) return;
      target.onPermissionDenied();
    }

    @Override
    public void grant() {
        ExamIntroduceActivity target = weakTarget.get();
        if (target == null) return;
        // Uses the stored intent, so the screen chosen before the request is the one that opens.
        target.needsPermission(intent);
    }
  }
}
