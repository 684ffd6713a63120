/*
 * Runs the start of a test only once the audio recording permission is granted. startTestWithCheck
 * calls startTest at once if the permission is held; otherwise it stores a pending request with
 * the header item and either shows a reason through showReason or asks the system with request
 * code 5. The activity must forward its permission result to onRequestPermissionsResult, which
 * grants the pending request or calls whenNeverAsk or whenDenied, then clears the pending slot.
 */
package com.sylavia.homework_student.activity.yuke;

import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.sylavia.homework_student.model.WorkPaperHeaderItem;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class YukeWorkPaperActivityPermissionsDispatcher {
    private static final int REQUEST_STARTTEST = 5;

    private static final String[] PERMISSION_STARTTEST = new String[]{"android.permission.RECORD_AUDIO"}; //权限 语音

    /**
     * Static, so there is a single pending request across all instances; each new check without
     * the permission replaces it.
     */
    private static GrantableRequest PENDING_STARTTEST; //待处理的授权请求

    private YukeWorkPaperActivityPermissionsDispatcher() {
    }

    static void startTestWithCheck(@NonNull YukeWorkPaperActivity target, WorkPaperHeaderItem byWatchVideo) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTTEST)) {  //有权限，做题
            target.startTest(byWatchVideo);
        } else { //没有权限，依次判断
            PENDING_STARTTEST = new YukeWorkPaperActivityPermissionsDispatcher.StartTestPermissionRequest(target, byWatchVideo);
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTTEST)) {
                target.showReason(PENDING_STARTTEST);
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_STARTTEST, REQUEST_STARTTEST); //申请
            }
        }
    }

    //处理结果 继续 or 取消
    static void onRequestPermissionsResult(@NonNull YukeWorkPaperActivity target, int requestCode, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STARTTEST:
                // With a target SDK below 23 the permission is checked directly instead of relying
                // on grantResults, and a missing permission counts as denied.
                if ((target.getApplicationInfo().targetSdkVersion < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTTEST))) { //targetSdkVersion less than 23, hasPermission failed
                    target.whenDenied();
                    return;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    //permission ok
                    if (PENDING_STARTTEST != null) {
                        PENDING_STARTTEST.grant();
                    }

                } else {

                    //permission denied Never ask again
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTTEST)) {
                        target.whenNeverAsk();
                        //permission denied
                    } else {
                        target.whenDenied();
                    }
                }
                // Cleared after every result for this request code, so a later result cannot grant
                // an old request.
                PENDING_STARTTEST = null;
                break;
            default:
                break;
        }
    }

    /**
     * Holds the activity through a weak reference, so the static pending request does not keep a
     * closed activity alive; each callback does nothing once the activity is gone. proceed asks
     * the system again, cancel reports a denial, and grant starts the test with the stored header
     * item.
     */
    private static final class StartTestPermissionRequest implements GrantableRequest {

        private final WeakReference<YukeWorkPaperActivity> weakTarget;

        private final WorkPaperHeaderItem workPaperHeaderItem;

        //创建
        private StartTestPermissionRequest(@NonNull YukeWorkPaperActivity target, WorkPaperHeaderItem byWatchVideo) {
            this.weakTarget = new WeakReference<>(target);
            this.workPaperHeaderItem = byWatchVideo;
        }

        @Override
        public void proceed() {
            YukeWorkPaperActivity target = weakTarget.get();
            if (target == null) return;
            //execute
            ActivityCompat.requestPermissions(target, PERMISSION_STARTTEST, REQUEST_STARTTEST);
        }

        @Override
        public void cancel() {
            YukeWorkPaperActivity target = weakTarget.get();
            if (target == null) return;
            //deal cancel
            target.whenDenied();
        }

        @Override
        public void grant() {
            YukeWorkPaperActivity target = weakTarget.get();
            if (target == null) return;
            //execute
            target.startTest(workPaperHeaderItem);
        }
    }
}
