/*
 * Shows the logged-in student's profile and lets them replace the avatar. On creation, init wires
 * the views and click handlers, and initData posts the stored userId and token to the profile
 * endpoint, then fills the text views and loads a round avatar from the reply. Tapping the avatar
 * opens a picker dialog: the camera choice goes through the generated permission dispatcher to
 * takePhoto, and the album choice goes to selectFromAlbum. Both hand a 300x300 square crop request
 * to the lazily built TakePhoto helper. Its takeSuccess callback previews the image and calls
 * upload, whose success chains into setUserHeadImg, with one progress dialog kept open across both
 * requests.
 */
package com.sylavia.homework_student.activity.settings;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.model.Header;
import com.sylavia.homework_student.model.PersonCenter;
import com.sylavia.homework_student.model.Photo;
import com.sylavia.homework_student.utils.BitmapUtil;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.DialogUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.IPhotoUtil;
import com.sylavia.homework_student.utils.IToast;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.MyCommonCallback;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.widget.MyTextView;
import com.sylavia.takephoto.app.TakePhoto;
import com.sylavia.takephoto.app.TakePhotoImpl;
import com.sylavia.takephoto.compress.CompressConfig;
import com.sylavia.takephoto.model.CropOptions;
import com.sylavia.takephoto.model.InvokeParam;
import com.sylavia.takephoto.model.TContextWrap;
import com.sylavia.takephoto.model.TImage;
import com.sylavia.takephoto.model.TResult;
import com.sylavia.takephoto.permission.InvokeListener;
import com.sylavia.takephoto.permission.PermissionManager;
import com.sylavia.takephoto.permission.TakePhotoInvocationHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 使用了@RuntimePermissions注解，这个注解的作用只要是在编译期间动态的去生成一些文件
 * 然后我们可以通过文件中自动生成的方法简化我们动态获取权限的过程
 */
@RuntimePermissions
public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener, InvokeListener, TakePhoto.TakeResultListener {

    /**
     * Created lazily by getTakePhoto, so always reach it through that method: the pick methods and
     * onActivityResult rely on it being bound and having compression enabled.
     */
    private TakePhoto takePhoto;

    /**
     * Holds the call that invoke reported as WAIT, so onRequestPermissionsResult can hand it back
     * to PermissionManager.handlePermissionsResult and resume it.
     */
    private InvokeParam invokeParam;

    private ImageView iv_avatar;

    /**
     * Passed to DialogUtil.showGetPhotoDialog; its two methods route the dialog choice either to
     * the permission-checked camera path or straight to the album.
     */
    private OnBottomMenuItemClickListener listener;
    private MyTextView tv_back;
    private MyTextView tv_id;
    private MyTextView tv_name;
    private MyTextView tv_school;
    private MyTextView tv_class;
    private MyTextView tv_teacher;

    /**
     * Target of the current pick, replaced on each camera or album call; onActivityResult also
     * announces this file to the media scanner.
     */
    private File tempFile;
    private String imageSavePath;
    /**
     * Shared by upload and setUserHeadImg: upload creates and shows it, and whichever callback
     * ends the request chain dismisses it.
     */
    private ProgressDialog progressDialog;
    private MyTextView tv_changeAvatar;
    /**
     * Set only from the profile response; it stays null if that request never succeeds.
     */
    private PersonCenter personCenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        // Must follow setContentView, since every findViewById in init needs the inflated layout.
        init();
    }

    private void init() {

        tv_id = findViewById(R.id.tv_number);
        tv_name = findViewById(R.id.tv_name);
        tv_school = findViewById(R.id.tv_school);
        tv_class = findViewById(R.id.tv_class);
        tv_teacher = findViewById(R.id.tv_teacher);


        iv_avatar = findViewById(R.id.iv_avatar);
        iv_avatar.setOnClickListener(this);

        listener = new OnBottomMenuItemClickListener() {
            @Override
            public void onCameraSelected() {
                // Goes through the generated dispatcher instead of calling takePhoto directly, so
                // CAMERA is checked or requested first.
                PersonalInfoActivityPermissionsDispatcher.takePhotoWithCheck(PersonalInfoActivity.this);
            }

            @Override
            public void onAlbumSelected() {
                selectFromAlbum();
            }
        };

        tv_back = findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        // Any exception thrown while building or sending the profile request closes this page.
        try {
            initData();
        } catch (Exception e) {
            //获取个人信息出错时直接退出当前页面
            finish();
            e.printStackTrace();
        }

    }

    private void initData() {
        HashMap<String, Object> params = new HashMap<>();

        // A missing stored value becomes an empty string, and the request is still sent with it.
        String userId = SharedPreferencesUtil.getLoginPreference(this).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(this).getString("token", "");

        params.put("userId", userId);
        params.put("token", token);
        RequestParams requestParams = new RequestParams(HttpUtil.GET_PROFILE);

        HttpUtil.getInstance().post(this, requestParams, params, new MyCommonCallback(this) {
            @Override
            public void onSuccess(String result) {
                Log.i("个人信息", "信息" + result);
                personCenter = JSON.parseObject(result, PersonCenter.class);
                // Status 0 means success; any other status goes to CommonUtil.dealStatusCode with
                // the server's detail text, and the views keep their layout defaults.
                if (personCenter.getHeader().getStatus() == 0) {
                    PersonCenter.PersonCenterBody personCenterBody = personCenter.getBody();

                    // Appending "" turns the serial number into a String for setText.
                    tv_id.setText(personCenterBody.getStudentSerialNo() + "");
                    tv_name.setText(personCenterBody.getName());
                    tv_school.setText(personCenterBody.getSchoolName());
                    List<String> classes = personCenterBody.getClasses();
                    // A null or empty list leaves the view untouched; otherwise items are joined
                    // with "、".
                    if (null != classes && classes.size() > 0) {
                        StringBuffer classTemp = new StringBuffer();
                        for (String item : classes) {
                            classTemp.append(item).append("、");
                        }
                        // Drops the trailing separator the loop leaves, e.g. ["A","B"] builds
                        // "A、B、" and becomes "A、B". Each item adds a separator, so the length is
                        // at least 1 here.
                        classTemp.deleteCharAt(classTemp.length() - 1);
                        tv_class.setText(classTemp.toString());
                    }
                    List<String> teachers = personCenterBody.getTeachers();
                    if (null != teachers && teachers.size() > 0) {
                        StringBuffer teacherTemp = new StringBuffer();
                        for (String item : teachers) {
                            teacherTemp.append(item).append("、");
                        }
                        teacherTemp.deleteCharAt(teacherTemp.length() - 1);
                        tv_teacher.setText(teacherTemp.toString());
                    }
                    // Round avatar decoded as RGB_565 and cached; an empty URL or a failed load
                    // shows the default head image.
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .displayer(new CircleBitmapDisplayer())
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .cacheOnDisk(false)
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .showImageForEmptyUri(R.drawable.headimg)
                            .showImageOnFail(R.drawable.headimg)
                            .build();

                    ImageLoader.getInstance().displayImage(personCenterBody.getHeadImgUrl(), iv_avatar, options);
                } else {
                    //对response中status的异常处理
                    CommonUtil.dealStatusCode(PersonalInfoActivity.this,
                            personCenter.getHeader().getStatus(),
                            personCenter.getHeader().getDetail());
                }

            }

            // Nothing needs releasing when the profile request ends.
            @Override
            public void onFinished() {

            }
        });


    }


    /**
     * 从相册选择
     */
    private void selectFromAlbum() {
        // Takes a new target file for each album pick; the crop result is written to its Uri.
        tempFile = IPhotoUtil.getFile();
        // 1:1 aspect ratio, 300x300 output, using the library's own cropper; takePhoto builds the
        // same options.
        CropOptions cropOptions = new CropOptions.Builder().
                setAspectX(1).
                setAspectY(1).
                setOutputX(300).
                setOutputY(300).
                setWithOwnCrop(true).create();
        // The result returns later via onActivityResult, ending in takeSuccess, takeFail or
        // takeCancel.
        getTakePhoto().onPickFromGalleryWithCrop(Uri.fromFile(tempFile), cropOptions);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The avatar opens the camera/album dialog, and back pops this activity through
        // MyActivityManager; other ids do nothing.
        switch (v.getId()) {
            case R.id.iv_avatar:
                DialogUtil.showGetPhotoDialog(this, listener);
                break;
            case R.id.tv_back:
                MyActivityManager.getInstance().popOneActivity(this, true);
                break;
            default:
                break;
        }
        // Runs for every click, including ids that fall to default.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both permission layers see every result: TakePhoto's manager resumes the saved
        // invokeParam, and the dispatcher handles its own camera request code.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
        PersonalInfoActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission
                (TContextWrap.of(this), invokeParam.getMethod());
        // Only WAIT stores the parameter for later; any other type is just returned to the caller.
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void takeSuccess(TResult result) {
        TImage image = result.getImage();
        // The preview decodes the original file, while the upload below prefers the compressed
        // copy.
        Bitmap bitmap = BitmapFactory.decodeFile(image.getOriginalPath());
        iv_avatar.setImageBitmap(BitmapUtil.getCircleBitmap(bitmap));
        //上传文件
        String path = TextUtils.isEmpty(image.getCompressPath()) ? image.getOriginalPath() : image.getCompressPath();
        upload(path);
    }

    /**
     * 因为拍照需要调用相机权限所以需要申请权限
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    void takePhoto() {
        // Reached from the dispatcher once CAMERA is held or has just been granted.
        tempFile = IPhotoUtil.getFile();
        CropOptions cropOptions = new CropOptions.Builder().
                setAspectX(1).
                setAspectY(1).
                setOutputX(300).
                setOutputY(300).
                setWithOwnCrop(true).create();
        getTakePhoto().onPickFromCaptureWithCrop(Uri.fromFile(tempFile), cropOptions);
    }

    /**
     * 提示
     */
    @OnShowRationale(Manifest.permission.CAMERA)
    void showReason(final PermissionRequest request) {
        // "允许" proceeds to the system request; "拒绝" cancels, which leads to whenDenied.
        new AlertDialog.Builder(this)
                .setMessage("拍照需要调用相机权限")
                .setPositiveButton("允许", (dialogInterface, i) -> request.proceed())
                .setNegativeButton("拒绝", (dialogInterface, i) -> request.cancel())
                .show();
    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    void whenDenied() {
        // Only informs and dismisses; the photo flow does not continue.
        new AlertDialog.Builder(this)
                .setMessage("拍照需要调用相机权限")
                .setPositiveButton("我知道了", (dialog, which) -> {
                    dialog.dismiss();
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                })
                .show();
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    void neverAsk() {
        // Shown when the denial leaves no rationale to show, so the app cannot ask again and only
        // informs.
        new AlertDialog.Builder(this)
                .setMessage("拍照需要调用相机权限")
                .setPositiveButton("我知道了", (dialog, which) -> {
                    dialog.dismiss();
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                })
                .show();
    }

    /**
     * Failure leaves the avatar unchanged and starts no upload.
     */
    @Override
    public void takeFail(TResult result, String msg) {
    }

    /**
     * Cancelling likewise leaves the avatar unchanged and starts no upload.
     */
    @Override
    public void takeCancel() {
    }

    /**
     * 底部对话框Item选择结果处理
     */
    public interface OnBottomMenuItemClickListener {

        void onCameraSelected();

        void onAlbumSelected();
    }

    /**
     * 回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results return early and never reach TakePhoto.
        if (resultCode != RESULT_OK) {
            return;
        }

        // For these three request codes the file at tempFile is sent to the media scanner; any
        // failure is only logged.
        if (requestCode == 1001 || requestCode == 1003 || requestCode == 1002) {
            try {
                Intent scannerIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                scannerIntent.setData(Uri.fromFile(tempFile));
                sendBroadcast(scannerIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Passes the result to TakePhoto so it can continue the crop and fire takeSuccess,
        // takeFail or takeCancel.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取拍照实例
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // Bound through TakePhotoInvocationHandler with this activity, which is also the
            // InvokeListener whose invoke checks permissions.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
            // Set once, on first creation: max size 50 * 1024 = 51200 and max pixel 800, then
            // enabled so takeSuccess can offer a compress path.
            CompressConfig config = new CompressConfig.Builder().
                    setMaxSize(50 * 1024).setMaxPixel(800).
                    create();
            takePhoto.onEnableCompress(config, true);
        }
        return takePhoto;
    }

    /**
     * 上传图片,请求服务器
     */
    private void upload(String completeFilePath) {
        // The file is not checked for existence before being attached.
        File file = new File(completeFilePath);

        // 设置进度对话框
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("头像上传中...");
        progressDialog.show();


        RequestParams requestParams = new RequestParams(HttpUtil.UPLOAD_AVATAR);
        requestParams.addBodyParameter("resourceFile", file);
        requestParams.addBodyParameter("summary", "头像");

        HttpUtil.getInstance().uploadFile(this, requestParams, new MyCommonCallback(this) {
            // Set once the follow-up request has been started; while true, onFinished leaves the
            // dialog for setUserHeadImg to close.
            private boolean headImgPending;

            @Override
            public void onSuccess(String result) {
                Log.i("", "");
                Photo photo = JSON.parseObject(result, Photo.class);
                // On status 0 the returned resource is linked to the user; any other status goes
                // to dealStatusCode.
                if (photo.getHeader().getStatus() == 0) {
                    Photo.PhotoBody body = photo.getBody();
                    setUserHeadImg(body);
                    headImgPending = true;
                } else {
                    //对response中status的异常处理
                    CommonUtil.dealStatusCode(PersonalInfoActivity.this,
                            photo.getHeader().getStatus(),
                            photo.getHeader().getDetail());
                }

            }

            @Override
            public void onFinished() {
                // With no follow-up request running (error or bad status), this is the last step,
                // so it closes the dialog.
                if (!headImgPending) {
                    progressDialog.dismiss();
                }
            }

        });
    }

    private void setUserHeadImg(Photo.PhotoBody body) {
        // Turns the resource id into a String for setUserInfo; null is passed as the second
        // argument.
        String resourceId = body.getResourceId() + "";
        HttpUtil.getInstance().setUserInfo(this, resourceId, null, new MyCommonCallback(this) {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // Only the header object is read; malformed JSON is logged with no toast, and
                    // onFinished still closes the dialog.
                    Header header = JSON.parseObject(json.getString("header"), Header.class);
                    if (header.getStatus() == 0) {
                        IToast.showCenter(PersonalInfoActivity.this, "上传头像成功");
                    } else {
                        CommonUtil.dealStatusCode(PersonalInfoActivity.this,
                                header.getStatus(),
                                header.getDetail());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                // Ends the upload chain by closing the dialog that upload opened.
                progressDialog.dismiss();
            }
        });
    }
}
