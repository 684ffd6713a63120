/*
 * Streams the APK into a .tmp file beside the per-version target and renames it only after a
 * complete read, pushing progress through one static subject shared by every subscriber. The file
 * lookups, the download and the install find the running application by reflection, so they throw
 * IllegalStateException when it is not available.
 */
package com.sylavia.update;

import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * Stand-in for the app-update helper (BGAUpgradeUtil): downloads a new version's APK over HTTP
 * (HttpURLConnection) into the app's "upgrade" folder as &lt;version&gt;.apk, publishing progress
 * events while it goes; tells whether a version is already there; deletes the old ones; and hands
 * a downloaded APK to Android's installer (the install intent below Android 7, the system
 * installer session with its confirmation screen from Android 7 on, where a file:// address may
 * not be passed to another app).
 */
public class BGAUpgradeUtil {

    private static final String TAG = "BGAUpgradeUtil";
    private static final Subject<BGADownloadProgressEvent, BGADownloadProgressEvent> PROGRESS =
            new SerializedSubject<>(PublishSubject.<BGADownloadProgressEvent>create());

    private BGAUpgradeUtil() {
    }

    /**
     * Progress of the running download, delivered on the main thread.
     */
    public static Observable<BGADownloadProgressEvent> getDownloadProgressEventObservable() {
        return PROGRESS.onBackpressureLatest().observeOn(AndroidSchedulers.mainThread());
    }

    public static boolean isApkFileDownloaded(String version) {
        File apk = getApkFile(version);
        return apk.isFile() && apk.length() > 0;
    }

    /**
     * Downloads on an IO thread and emits the APK file on the main thread.
     */
    public static Observable<File> downloadApkFile(final String url, final String version) {
        return Observable.fromCallable(new Callable<File>() {
            @Override
            public File call() throws Exception {
                return download(url, version);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static void deleteOldApk() {
        File[] files = getApkDir().listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    public static void installApk(final File apkFile) {
        final Context context = getContext();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        new Thread("upgrade-install") {
            @Override
            public void run() {
                try {
                    installBySession(context, apkFile);
                } catch (IOException | RuntimeException e) {
                    Log.e(TAG, "install failed", e);
                }
            }
        }.start();
    }

    private static File download(String address, String version) throws IOException {
        File target = getApkFile(version);
        File tmp = new File(target.getPath() + ".tmp");
        File dir = target.getParentFile();
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("无法创建目录 " + dir);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " " + address);
            }
            long total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            long done = 0;
            try {
                byte[] buffer = new byte[16 * 1024];
                long lastPercent = -1;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    long percent = total > 0 ? done * 100 / total : done / (256 * 1024);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        PROGRESS.onNext(new BGADownloadProgressEvent(total, done));
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (total > 0 && done != total) {
                throw new IOException("安装包不完整 " + done + "/" + total);
            }
        } catch (IOException e) {
            tmp.delete();
            throw e;
        } finally {
            connection.disconnect();
        }
        if (!tmp.renameTo(target)) {
            throw new IOException("rename failed: " + target);
        }
        return target;
    }

    private static void installBySession(final Context context, File apkFile) throws IOException {
        PackageInstaller installer = context.getPackageManager().getPackageInstaller();
        int sessionId = installer.createSession(new PackageInstaller.SessionParams(
                PackageInstaller.SessionParams.MODE_FULL_INSTALL));
        PackageInstaller.Session session = installer.openSession(sessionId);
        try {
            InputStream in = new FileInputStream(apkFile);
            OutputStream out = session.openWrite("base.apk", 0, apkFile.length());
            try {
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                session.fsync(out);
            } finally {
                out.close();
                in.close();
            }
            String action = context.getPackageName() + ".UPGRADE_INSTALL_STATUS";
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
                    if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
                        // 系统的安装确认界面
                        Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                        if (confirm != null) {
                            confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            c.startActivity(confirm);
                        }
                        return;
                    }
                    Log.d(TAG, "install status " + status + " "
                            + intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE));
                    context.unregisterReceiver(this);
                }
            };
            IntentFilter filter = new IntentFilter(action);
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
            Intent status = new Intent(action).setPackage(context.getPackageName());
            int flags = PendingIntent.FLAG_UPDATE_CURRENT
                    | (Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0);
            session.commit(PendingIntent.getBroadcast(context, sessionId, status, flags).getIntentSender());
        } finally {
            session.close();
        }
    }

    public static File getApkFile(String version) {
        return new File(getApkDir(), version + ".apk");
    }

    private static File getApkDir() {
        Context context = getContext();
        File dir = context.getExternalFilesDir("upgrade");
        return dir != null ? dir : new File(context.getFilesDir(), "upgrade");
    }

    /**
     * The helper is called without a context, so it takes the running application.
     */
    private static Context getContext() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Application application = (Application) activityThread.getMethod("currentApplication").invoke(null);
            if (application != null) {
                return application;
            }
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "no application", e);
        }
        throw new IllegalStateException("application not started");
    }
}
