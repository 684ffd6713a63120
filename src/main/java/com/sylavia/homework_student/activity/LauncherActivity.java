/*
 * Launch screen that decides where the app goes on start. On create it hooks up download progress,
 * then shows a consent dialog when the first-launch flag is set, or goes straight to the generated
 * permission dispatcher. Once all four permissions are granted, needsPermission sets the device id
 * and, if online, posts for version info. The reply either opens an update dialog or calls
 * beginJump, which opens MainActivity or SplashActivity depending on the stored userId. The dialog
 * buttons go through mListener, which reads forceUpdate, mNewVersion and apkDownloadUrl set by
 * that reply, while builder and manager are shared by the download subscriber and progressMonitor.
 */
package com.sylavia.homework_student.activity;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.sylavia.homework_student.Interface.OnDialogClickListener;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.loginandregister.SplashActivity;
import com.sylavia.homework_student.global.Constant;
import com.sylavia.homework_student.model.Header;
import com.sylavia.homework_student.model.apkupdate.Detail;
import com.sylavia.homework_student.model.apkupdate.VersionInfo;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.DialogUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.IToast;
import com.sylavia.homework_student.utils.NetWorkUtil;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.update.BGADownloadProgressEvent;
import com.sylavia.update.BGAUpgradeUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import rx.Subscriber;
import rx.functions.Action1;

/**
 * This annotation makes the permissions library generate LauncherActivityPermissionsDispatcher,
 * which is the only caller of needsPermission here, so the annotated methods must not be private.
 */
@RuntimePermissions
public class LauncherActivity extends RxAppCompatActivity {

    /**
     * Starts true, so cancelling the update dialog blocks entry until a version reply recomputes
     * it as "a different version exists and the current one is not in the supported list".
     */
    private boolean forceUpdate = true;
    /**
     * Latest version name from the server; BGAUpgradeUtil uses it as the key to find or download
     * the APK. It stays null until a version reply succeeds.
     */
    private String mNewVersion;
    /**
     * Optional "from" extra of the launching intent, passed on unchanged to the next screen in
     * beginJump.
     */
    private String from;

    private AlertDialog dialog;
    /**
     * builder and manager are both created in the download's onStart; progressMonitor tests only
     * manager, so builder must be set before manager, as onStart does.
     */
    private NotificationCompat.Builder builder;
    private NotificationManager manager;
    /**
     * With no download URL in the reply, confirming sends the user to the app store page instead
     * of an in-app download.
     */
    private String apkDownloadUrl;

    private OnDialogClickListener mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        // Subscribes before any download can start, so update() cannot emit progress that nobody
        // hears; the subscription is bound to this activity's lifecycle.
        progressMonitor();
        if (getIntent().hasExtra("from")) {
            from = getIntent().getStringExtra("from");
        }


        mListener = new OnDialogClickListener() {
            @Override
            public void onConfirm() {
                if (TextUtils.isEmpty(apkDownloadUrl)) {
                    goyingyongbao();
                } else {
                    update();
                }
            }

            @Override
            public void onCancel() {
                // When the installed version is still supported, skipping the update goes on
                // normally; otherwise only a toast appears and the user stays here.
                if (!forceUpdate) {
                    beginJump();
                } else {
                    IToast.showCenter(LauncherActivity.this, "当前版本已经不再支持，请到应用宝下载最新版本");
                }
            }
        };

        // Mode 0 is MODE_PRIVATE. The default true means a fresh install sees the consent dialog
        // before any system permission prompt.
        SharedPreferences settings = getSharedPreferences("first_pref", 0);
        Boolean isFirstIn = settings.getBoolean("isFirstIn", true);
        if (isFirstIn) {
            dialog = new AlertDialog
                    .Builder(this)
                    .setTitle("服务协议和隐私政策")
                    .setMessage("LILY学生需要电话权限获取设备ID；需要录音,存储权限进行缓存和访问相册")
                    .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialog.cancel();
                            // Permissions are asked only after the user agrees, and the dialog is
                            // closed first. The WithCheck call runs needsPermission at once if
                            // everything is already granted, and otherwise shows a rationale or
                            // requests the permissions.
                            LauncherActivityPermissionsDispatcher.needsPermissionWithCheck(LauncherActivity.this);
                            SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
                        }
                    })
                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialog.cancel();
                            SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
                        }
                    }).show();
        } else {
            // Later launches skip the consent dialog and go straight to the permission check.
            LauncherActivityPermissionsDispatcher.needsPermissionWithCheck(this);
        }
    }

    /**
     * Installs the already downloaded APK for mNewVersion if there is one; otherwise downloads
     * from apkDownloadUrl, shows notification id 1 and installs when the file arrives. Both fields
     * must have been set by the version reply.
     */
    private void update() {
        if (!BGAUpgradeUtil.isApkFileDownloaded(mNewVersion)) {
            BGAUpgradeUtil.downloadApkFile(apkDownloadUrl, mNewVersion)
                    .subscribe(new Subscriber<File>() {
                        @Override
                        public void onStart() {
                            IToast.showCenter(LauncherActivity.this, "开始下载新版本");
                            builder = new NotificationCompat.Builder(LauncherActivity.this);
                            builder.setSmallIcon(R.mipmap.ic_launcher);
                            builder.setContentTitle("LILY学生");
                            manager = (NotificationManager) getSystemService(LauncherActivity.this.NOTIFICATION_SERVICE);
                            // Notification id 1 is shared with progressMonitor and onCompleted, so
                            // progress replaces this entry and completion removes it.
                            manager.notify(1, builder.build());

                        }

                        @Override
                        public void onCompleted() {
                            manager.cancel(1);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(File file) {
                            // A null file installs nothing.
                            if (file != null) {
                                BGAUpgradeUtil.installApk(file);
                            }
                        }
                    });
        } else {
            BGAUpgradeUtil.installApk(BGAUpgradeUtil.getApkFile(mNewVersion));
        }
    }


    /**
     * Runs only once all four listed permissions are granted, reached through the dispatcher.
     */
    @NeedsPermission({Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void needsPermission() {
        String deviceId = getSharedPreferences("setting", MODE_PRIVATE).getString("deviceId", "");
        // A stored device id takes precedence; if it is empty, one is computed. The result goes
        // into the global Constant.deviceId for other code.
        Constant.deviceId = TextUtils.isEmpty(deviceId) ? CommonUtil.getDeviceId(LauncherActivity.this) : deviceId;
        if (NetWorkUtil.isNetworkAvailable(this)) {
            if ("https://online.homework-app.example/mobile".equals("https://dev.homework-app.example/mobile")) {
                beginJump();
                return;
            }
            //网络请求获取最新版本号
            x.http().post(new RequestParams(HttpUtil.GET_VERSION_INFO), new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    VersionInfo versionInfo = JSON.parseObject(s, VersionInfo.class);
                    Header header = versionInfo.getHeader();
                    Log.i("header", header.toString());
                    // Header status 0 means success; any other status shows a toast with the code
                    // and leaves the user on this screen.
                    if (header.getStatus() == 0) {
                        Log.i("header", "status==0");
                        Detail mVersionInfo = versionInfo.getBody();
                        String current_version = CommonUtil.getPackageInfo(LauncherActivity.this).versionName;
                        mNewVersion = mVersionInfo.getLatestAndroidVersion();
                        // Compared by string equality, not by order: installed "2.0.5" against
                        // server "2.1.0" counts as new, and so does any other difference in the
                        // name.
                        boolean hasNewVersion = !mNewVersion.equals(current_version);//不是最新版本则为true
                        if (hasNewVersion) {
                            List<String> androidSupportVersions = mVersionInfo.getAndroidSupportVersions();
                            boolean isSupport = androidSupportVersions.contains(current_version);//现在用的版本是否支持
                            // Example: installed "2.0.5", latest "2.1.0", supported
                            // ["2.0.4","2.0.5"] gives isSupport true and forceUpdate false, so the
                            // dialog can be skipped; without "2.0.5" in the list, forceUpdate is
                            // true.
                            forceUpdate = hasNewVersion && !isSupport; //强制更新
                            String mVersionMsg = mVersionInfo.getAndroidUpdateLog();              //更新内容
                            apkDownloadUrl = mVersionInfo.getApkDownloadUrl();                  //apk链接
                            // The dialog's buttons call mListener, which reads the fields assigned
                            // just above, so those assignments must come before this call.
                            DialogUtil.updateDialog(LauncherActivity.this, mNewVersion, mVersionMsg, forceUpdate, mListener);
                        } else {
                            // Already current: leftover APK files are removed before moving on.
                            BGAUpgradeUtil.deleteOldApk();
                            beginJump();
                        }
                    } else {
                        Log.i("header", "status!=0");
                        IToast.showCenter(LauncherActivity.this, "链接失败请重试：" + header.getStatus());
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    // A failed request only logs and shows a toast; beginJump is not called from
                    // here.
                    Log.i("header", String.valueOf(throwable.getMessage()));
                    IToast.showCenter(LauncherActivity.this, "error：链接失败请重试");
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {
                    Log.i("","");
                }

                @Override
                public void onFinished() {
                    Log.i("","");
                }
            });
        } else {
            // Offline launches skip the version check and go straight on to the next screen.
            IToast.showCenter(this, "网络链接已断开");
            beginJump();
        }
    }

    private void beginJump() {
        // After 300 ms, picks the next screen on the Timer's background thread and finishes this
        // activity, so Back does not return to it.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                //获取保存的用户信息，如果是首次登陆则进入登陆界面// 否则进入主界面
                String userId = SharedPreferencesUtil.getLoginPreference(LauncherActivity.this).getString("userId", "error");
                Intent intent = new Intent();
                if (!TextUtils.isEmpty(from)) {
                    intent.putExtra("from", from);
                }

                // "error" is the default for a missing key, so users without a stored userId, or
                // with the literal "error", go to SplashActivity; any other value counts as logged
                // in and goes to MainActivity.
                if (!userId.equals("error")) {
                    intent.setClass(LauncherActivity.this, MainActivity.class);
                } else {
                    intent.setClass(LauncherActivity.this, SplashActivity.class);
                }
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                finish();
            }
        }, 300);
    }

    /**
     * Called by the dispatcher when the user has chosen never to be asked again. It only informs
     * the user; no navigation follows, so the app stays on this screen.
     */
    @OnNeverAskAgain({Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onNeverAsk() {
        new AlertDialog.Builder(this)
                .setTitle("服务协议和隐私政策")
                .setMessage("LILY学生需要电话权限获取设备ID；需要录音,存储权限进行缓存和访问相册，请到设置界面开启这些权限")
                .setPositiveButton("我知道了", (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    SensorsDataAutoTrackHelper.trackDialog(dialogInterface,i);
                })
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing the result to the dispatcher is what triggers needsPermission, onDenied or
        // onNeverAsk after the system prompt; without it the flow stops here.
        LauncherActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @OnShowRationale({Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onShowReason(final PermissionRequest request) {
        new AlertDialog.Builder(this)
                .setTitle("服务协议和隐私政策")
                .setMessage("LILY学生需要电话权限获取设备ID；需要录音,存储权限进行缓存和访问相册")
                .setPositiveButton("允许", (dialog, button) -> request.proceed())
                .setNegativeButton("拒绝", (dialog, button) -> request.cancel())
                .show();
    }

    @OnPermissionDenied({Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onDenied() {
        new AlertDialog.Builder(this)
                .setTitle("服务协议和隐私政策")
                .setMessage("LILY学生需要电话权限获取设备ID；需要录音,存储权限进行缓存和访问相册，请到设置界面开启这些权限")
                .setPositiveButton("我知道了", (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    SensorsDataAutoTrackHelper.trackDialog(dialogInterface,i);
                })
                .show();
    }

    /**
     * Each progress event redraws notification id 1 as a determinate bar. Events that arrive
     * before onStart has created manager are ignored because of the null check.
     */
    public void progressMonitor() {
        BGAUpgradeUtil.getDownloadProgressEventObservable()
                .compose(bindToLifecycle())
                .subscribe(new Action1<BGADownloadProgressEvent>() {
                    @Override
                    public void call(BGADownloadProgressEvent bgaDownloadProgressEvent) {
                        if (manager != null) {
                            long total = bgaDownloadProgressEvent.getTotal();
                            long progress = bgaDownloadProgressEvent.getProgress();
                            // total and progress are narrowed from long to int before being passed
                            // to the builder.
                            builder.setProgress((int) total, (int) progress, false);
                            manager.notify(1, builder.build());
                        }
                    }
                });
    }


    /**
     * Confirm path used when the server gives no APK URL.
     */
    private void goyingyongbao() {
        intit_getClick();
    }


    /**
     * Sends the user to the store listing for this package. If the store app is installed, its
     * detail page opens; otherwise the store's web page opens in a browser. Any exception ends in
     * the same toast.
     */
    private void intit_getClick() {
        try {

            //判断是否安装应用宝
            if (isAvilible(LauncherActivity.this, "com.tencent.android.qqdownloader")) {
                Toast.makeText(getApplicationContext(), "请到应用宝下载最新版本", Toast.LENGTH_LONG).show();

                String GP_MARKET_PACKAGE_NAME = "com.sylavia.homework_student";
                String GP_MARKET_APP_PACKAGE = "com.tencent.android.qqdownloader";

                LauncherActivity.launchAppDetail(LauncherActivity.this.getApplicationContext(), GP_MARKET_PACKAGE_NAME,
                        GP_MARKET_APP_PACKAGE);

            } else {
                //未安装应用宝则用浏览器打开
                Toast.makeText(getApplicationContext(), "请到应用宝下载最新版本", Toast.LENGTH_LONG).show();
                String url = "http://a.app.qq.com/o/simple.jsp?pkgname=" + "com.sylavia.homework_student";
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                this.startActivity(intent);
            }

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "请到应用宝下载最新版本", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }


    public static void launchAppDetail(Context ctx, String appPkg, String marketPkg) {
        try {
            if (TextUtils.isEmpty(appPkg))
                return;

            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkg))
                intent.setPackage(marketPkg);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 判断是否安装目标应用
     *
     * @param context
     * @param packageName 目标应用安装后的包名
     * @return 是否已安装目标应用
     */
    public static boolean isAvilible(Context context, String packageName) {
        //获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        //用于存储所有已安装程序的包名
        List<String> packageNames = new ArrayList<String>();
        //从pinfo中将包名字逐一取出，压入pName list中
        if (packageInfos != null) {
            // Collects every installed package name, then does a linear contains check; a null
            // list from the package manager gives false.
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        //判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
        return packageNames.contains(packageName);
    }
}
