/*
 * Each pick call stores the output Uri and crop options, plus the new MediaStore entry for the
 * camera, then starts an activity. onActivityResult, which the host must forward, decodes the
 * picture on a worker thread, crops it, saves it and reports on the UI thread. Decoding halves the
 * picture until its longest side is under 4096 pixels and applies the EXIF turn. The camera entry
 * is then deleted. The fields hold only the latest pick, so a second pick before the first result
 * replaces the first one's target. onEnableCompress counts only if called before the result
 * arrives.
 */
package com.sylavia.takephoto.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import com.sylavia.takephoto.compress.CompressConfig;
import com.sylavia.takephoto.model.CropOptions;
import com.sylavia.takephoto.model.TImage;
import com.sylavia.takephoto.model.TResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the photo picker (TakePhotoImpl), through Android's own intents: ACTION_PICK for
 * the gallery, ACTION_IMAGE_CAPTURE for the camera (which writes into a MediaStore entry, as a
 * file:// address may not be passed to the camera app from Android 7 on). The picture is then
 * cropped in the app (centred, to the crop ratio and size) into the given file, compressed when
 * compression is on, and handed to the TakeResultListener on the main thread.
 */
public class TakePhotoImpl implements TakePhoto {

    private static final String TAG = "TakePhotoImpl";
    private static final int PICK_FROM_CAPTURE = 1001;
    private static final int PICK_FROM_GALLERY = 1002;
    /** 解码时图片最长边的上限 */
    private static final int MAX_DECODE_SIDE = 2048;

    private final Activity activity;
    private final TakeResultListener listener;
    private Uri outPutUri;
    private CropOptions cropOptions;
    private Uri captureUri;
    private CompressConfig compressConfig;
    private boolean showCompressDialog;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        start(intent, PICK_FROM_GALLERY);
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        try {
            captureUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            Log.e(TAG, "no media entry", e);
            captureUri = null;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (captureUri != null) {
            // 没有媒体库条目时相机只返回缩略图（data）
            intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        start(intent, PICK_FROM_CAPTURE);
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        this.compressConfig = config;
        this.showCompressDialog = showCompressDialog;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (requestCode != PICK_FROM_CAPTURE && requestCode != PICK_FROM_GALLERY) {
            return;
        }
        final boolean fromCamera = requestCode == PICK_FROM_CAPTURE;
        if (resultCode != Activity.RESULT_OK) {
            deleteCaptureEntry();
            listener.takeCancel();
            return;
        }
        final Uri source = fromCamera ? captureUri : (data != null ? data.getData() : null);
        final Bitmap thumbnail = fromCamera && data != null && data.getExtras() != null
                && data.getExtras().get("data") instanceof Bitmap ? (Bitmap) data.getExtras().get("data") : null;
        final ProgressDialog dialog = compressConfig != null && showCompressDialog
                ? ProgressDialog.show(activity, null, "正在处理照片...", true, false) : null;
        new Thread("takephoto") {
            @Override
            public void run() {
                TImage image = null;
                String error = null;
                try {
                    Bitmap bitmap = source != null ? decode(source) : thumbnail;
                    if (bitmap == null) {
                        throw new IOException("无法读取照片");
                    }
                    image = save(crop(bitmap));
                } catch (IOException | RuntimeException e) {
                    Log.e(TAG, "process failed", e);
                    error = e.getMessage();
                } finally {
                    if (fromCamera) {
                        deleteCaptureEntry();
                    }
                }
                final TImage result = image;
                final String msg = error;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        if (result != null) {
                            listener.takeSuccess(TResult.of(result));
                        } else {
                            listener.takeFail(TResult.of(null), msg == null ? "获取照片失败" : msg);
                        }
                    }
                });
            }
        }.start();
    }

    private void start(Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            deleteCaptureEntry();
            listener.takeFail(TResult.of(null), "没有可用的相机或相册");
        }
    }

    private void deleteCaptureEntry() {
        if (captureUri != null) {
            try {
                activity.getContentResolver().delete(captureUri, null, null);
            } catch (RuntimeException e) {
                Log.e(TAG, "delete media entry failed", e);
            }
            captureUri = null;
        }
    }

    private Bitmap decode(Uri uri) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = activity.getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            in.close();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_DECODE_SIDE) {
            options.inSampleSize *= 2;
        }
        in = activity.getContentResolver().openInputStream(uri);
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        int degrees = rotation(uri);
        if (bitmap != null && degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    /**
     * The turn the camera recorded in the picture's EXIF data (read from Android 7 on).
     */
    private int rotation(Uri uri) {
        if (Build.VERSION.SDK_INT < 24) {
            return 0;
        }
        try {
            InputStream in = activity.getContentResolver().openInputStream(uri);
            try {
                int orientation = new android.media.ExifInterface(in).getAttributeInt(
                        android.media.ExifInterface.TAG_ORIENTATION, android.media.ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                    case android.media.ExifInterface.ORIENTATION_ROTATE_90:
                        return 90;
                    case android.media.ExifInterface.ORIENTATION_ROTATE_180:
                        return 180;
                    case android.media.ExifInterface.ORIENTATION_ROTATE_270:
                        return 270;
                    default:
                        return 0;
                }
            } finally {
                in.close();
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    /**
     * Centred crop to the aspect ratio, scaled to the output size.
     */
    private Bitmap crop(Bitmap bitmap) {
        if (cropOptions == null) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int aspectX = cropOptions.getAspectX();
        int aspectY = cropOptions.getAspectY();
        int cropWidth = width;
        int cropHeight = height;
        if (aspectX > 0 && aspectY > 0) {
            if ((long) width * aspectY > (long) height * aspectX) {
                cropWidth = (int) ((long) height * aspectX / aspectY);
            } else {
                cropHeight = (int) ((long) width * aspectY / aspectX);
            }
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2,
                Math.max(1, cropWidth), Math.max(1, cropHeight));
        int outputX = cropOptions.getOutputX();
        int outputY = cropOptions.getOutputY();
        if (outputX > 0 && outputY > 0) {
            cropped = Bitmap.createScaledBitmap(cropped, outputX, outputY, true);
        }
        return cropped;
    }

    /**
     * Writes the picture into the output file and, with compression on, a compressed copy into
     * the cache folder.
     */
    private TImage save(Bitmap bitmap) throws IOException {
        boolean isFile = "file".equals(outPutUri.getScheme());
        OutputStream out = isFile ? new FileOutputStream(outPutUri.getPath())
                : activity.getContentResolver().openOutputStream(outPutUri);
        if (out == null) {
            throw new IOException("无法写入 " + outPutUri);
        }
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
        String originalPath = isFile ? outPutUri.getPath() : outPutUri.toString();
        if (compressConfig == null) {
            return TImage.of(originalPath, null);
        }
        Bitmap small = bitmap;
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        int maxPixel = compressConfig.getMaxPixel();
        if (maxPixel > 0 && longest > maxPixel) {
            float scale = (float) maxPixel / longest;
            small = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        small.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (bytes.size() > compressConfig.getMaxSize() && quality > 10) {
            quality -= 10;
            bytes.reset();
            small.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        File dir = new File(activity.getCacheDir(), "takephoto");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("无法创建目录 " + dir);
        }
        File compressed = new File(dir, "compress_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream fileOut = new FileOutputStream(compressed);
        try {
            bytes.writeTo(fileOut);
        } finally {
            fileOut.close();
        }
        return TImage.of(originalPath, compressed.getPath());
    }
}
