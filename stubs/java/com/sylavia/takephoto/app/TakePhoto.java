package com.sylavia.takephoto.app;

import android.content.Intent;
import android.net.Uri;

import com.sylavia.takephoto.compress.CompressConfig;
import com.sylavia.takephoto.model.CropOptions;
import com.sylavia.takephoto.model.TResult;

/**
 * Stand-in for the photo picker's entry (TakePhoto): pick a picture from the gallery or take one
 * with the camera, crop it into the given file, optionally compress it, and report to the
 * TakeResultListener. The host activity passes its onActivityResult on.
 */
public interface TakePhoto {

    void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options);

    void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options);

    void onEnableCompress(CompressConfig config, boolean showCompressDialog);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * The library's interface also declares more calls, permissionNotify among them.
     */
    interface TakeResultListener {

        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
