/*
 * Routes the CAMERA permission for PersonalInfoActivity. takePhotoWithCheck calls takePhoto at
 * once if CAMERA is held; otherwise it shows the rationale dialog or requests the permission under
 * code 3. onRequestPermissionsResult, forwarded from the activity, resumes takePhoto or shows the
 * denied or never-ask message.
 */
package com.sylavia.homework_student.activity.settings;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class PersonalInfoActivityPermissionsDispatcher {
  /**
   * Only this code is handled in onRequestPermissionsResult; all other codes are ignored.
   */
  private static final int REQUEST_TAKEPHOTO = 3;

  private static final String[] PERMISSION_TAKEPHOTO = new String[] {"android.permission.CAMERA"};

  private PersonalInfoActivityPermissionsDispatcher() {
  }

  static void takePhotoWithCheck(PersonalInfoActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_TAKEPHOTO)) {
      target.takePhoto();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_TAKEPHOTO)) {
        target.showReason(new TakePhotoPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_TAKEPHOTO, REQUEST_TAKEPHOTO);
      }
    }
  }

  static void onRequestPermissionsResult(PersonalInfoActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_TAKEPHOTO:
      // For apps targeting below 23, the real current permission state decides instead of the
      // grant array.
      if (target.getApplicationInfo().targetSdkVersion < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_TAKEPHOTO)) {
        target.whenDenied();
        return;
      }
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.takePhoto();
      } else {
        // A denial that leaves no rationale to show is treated as "never ask again".
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_TAKEPHOTO)) {
          target.neverAsk();
        } else {
          target.whenDenied();
        }
      }
      break;
      default:
      break;
    }
  }

  private static final class TakePhotoPermissionRequest implements PermissionRequest {
    /**
     * Holds the activity weakly, so proceed and cancel do nothing once it has been collected.
     */
    private final WeakReference<PersonalInfoActivity> weakTarget;

    private TakePhotoPermissionRequest(PersonalInfoActivity target) {
      this.weakTarget = new WeakReference<PersonalInfoActivity>(target);
    }

    @Override
    public void proceed() {
      PersonalInfoActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_TAKEPHOTO, REQUEST_TAKEPHOTO);
    }

    @Override
    public void cancel() {
      PersonalInfoActivity target = weakTarget.get();
      if (target == null) return;
      target.whenDenied();
    }
  }
}
