/*
 * checkPermission picks the permissions from the called method's name and asks for any that are
 * missing, answering WAIT. The host passes its permission result to onRequestPermissionsResult,
 * and hands the type back to handlePermissionsResult. That method replays the held call on GRANTED
 * or fails it on DENIED, and does nothing for WAIT or NOT_NEED.
 */
package com.sylavia.takephoto.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.sylavia.takephoto.app.TakePhoto;
import com.sylavia.takephoto.model.InvokeParam;
import com.sylavia.takephoto.model.TContextWrap;
import com.sylavia.takephoto.model.TResult;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the photo picker's permission manager (PermissionManager): the camera call needs
 * the camera, and below Android 10 both pick calls need storage access for the picture file;
 * missing permissions are asked for, and the held-back call is replayed or failed on the answer.
 */
public class PermissionManager {

    private static final int REQUEST_CODE = 2000;

    public enum TPermissionType {
        GRANTED, DENIED, WAIT, NOT_NEED
    }

    private PermissionManager() {
    }

    public static TPermissionType checkPermission(TContextWrap contextWrap, Method method) {
        List<String> needed = new ArrayList<>();
        String name = method.getName();
        if ("onPickFromCaptureWithCrop".equals(name)) {
            needed.add(Manifest.permission.CAMERA);
        }
        if (name.startsWith("onPickFrom") && Build.VERSION.SDK_INT < 29) {
            needed.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (needed.isEmpty()) {
            return TPermissionType.NOT_NEED;
        }
        Activity activity = contextWrap.getActivity();
        List<String> missing = new ArrayList<>();
        for (String permission : needed) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return TPermissionType.GRANTED;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        return TPermissionType.WAIT;
    }

    /**
     * NOT_NEED for requests this manager did not make.
     */
    public static TPermissionType onRequestPermissionsResult(int requestCode, String[] permissions,
                                                             int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return TPermissionType.NOT_NEED;
        }
        if (grantResults.length == 0) {
            return TPermissionType.DENIED;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return TPermissionType.DENIED;
            }
        }
        return TPermissionType.GRANTED;
    }

    public static void handlePermissionsResult(Activity activity, TPermissionType type,
                                               InvokeParam invokeParam,
                                               TakePhoto.TakeResultListener listener) {
        if (type == TPermissionType.DENIED) {
            Toast.makeText(activity, "没有相机或存储权限，无法获取照片", Toast.LENGTH_SHORT).show();
            listener.takeFail(TResult.of(null), "权限被拒绝");
        } else if (type == TPermissionType.GRANTED && invokeParam != null) {
            try {
                invokeParam.getMethod().invoke(invokeParam.getProxy(), invokeParam.getArgs());
            } catch (IllegalAccessException | InvocationTargetException e) {
                listener.takeFail(TResult.of(null), "获取照片失败: " + e.getMessage());
            }
        }
    }
}
