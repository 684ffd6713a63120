/*
 * Shows the class photo for the current student card, with a full-screen preview and a
 * save-to-gallery action. Each time the fragment becomes visible it rereads studentCardId from the
 * activity intent, posts it with the stored login, and on a successful reply with a photo URL
 * stores it in img_url and loads it with Glide, otherwise showing the empty placeholder. Tapping
 * the photo packs its position and size into a RolloutBDInfo and the URL into a RolloutInfo, then
 * starts RolloutPreviewActivity. The download button fetches the same URL as a Bitmap, writes it
 * as a JPEG under the public Pictures folder and broadcasts a media scan so the gallery lists it.
 * img_url is the state linking these steps and stays empty until a reply carries a photo.
 */
package com.sylavia.homework_student.SchoolRoll;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.application.App;
import com.sylavia.homework_student.model.Base_roll7;
import com.sylavia.homework_student.model.RolloutBDInfo;
import com.sylavia.homework_student.model.RolloutInfo;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.MyCommonCallback;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.xutils.http.RequestParams;

public class Page7Frag extends Viewfragment implements View.OnClickListener {
    private ImageView mBigSchool,mImgDown;
    /**
     * Set only from a non-empty photoUrl, so a later reply without a photo keeps the earlier
     * value.
     */
    private String img_url;
    /**
     * Preview arguments are created once in initView and refilled on each tap.
     */
    private RolloutBDInfo bdInfo;
    private ArrayList<RolloutInfo> data;
    private RolloutInfo rolloutInfo;
    private ImageView mBackIdIv;

    private int studentCardId;
    private LinearLayout empty_pic,mPictureClass;

    public Page7Frag() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootView == null) {
            // App.isPad chooses the tablet layout; rootView keeps the view across calls.
            if (App.isPad) {
                rootView = inflater.inflate(R.layout.fragment_page7_paid, container, false);
            } else {
                rootView = inflater.inflate(R.layout.fragment_page7, container, false);
            }
        }
        initView(rootView);
        return rootView;
    }

    private void initView(@NonNull View rootView) {

        empty_pic = (LinearLayout) rootView.findViewById(R.id.empty_pic);
        bdInfo = new RolloutBDInfo();
        data = new ArrayList<>();
        rolloutInfo = new RolloutInfo();
        mBackIdIv = (ImageView) rootView.findViewById(R.id.iv_back_id);
        mBackIdIv.setOnClickListener(this);
        mBigSchool = (ImageView) rootView.findViewById(R.id.school_big);
        mImgDown = (ImageView) rootView.findViewById(R.id.down_img);
        mPictureClass = (LinearLayout) rootView.findViewById(R.id.class_picture);
        mImgDown.setOnClickListener(this);
        mBigSchool.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Without a loaded URL no preview starts and a short toast is shown instead.
                if (TextUtils.isEmpty(img_url)) {
                    Toast.makeText(getContext(), "暂无图片", Toast.LENGTH_SHORT).show();
                } else {
                    // getLeft and getTop are relative to the parent; width and height come from
                    // layout params, which hold negative constants for match_parent or
                    // wrap_content.
                    bdInfo.x = mBigSchool.getLeft();
                    bdInfo.y = mBigSchool.getTop();
                    bdInfo.width = mBigSchool.getLayoutParams().width;
                    bdInfo.height = mBigSchool.getLayoutParams().height;
                    rolloutInfo.url = img_url;
                    // The image entry is given a fixed 100 by 100 size.
                    rolloutInfo.height = 100;
                    rolloutInfo.width = 100;
                    data.add(rolloutInfo);

                    Intent intent = new Intent(getContext(), RolloutPreviewActivity.class);
                    intent.putExtra("data", data);
                    intent.putExtra("bdinfo", bdInfo);
                    // type 0 with index 0 points the preview at the first entry in data.
                    intent.putExtra("type", 0);
                    intent.putExtra("index", 0);
                    startActivity(intent);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            // Reread on each visibility change, 0 when the extra is absent.
            studentCardId = getActivity().getIntent().getIntExtra("studentCardId", 0);
            initData();
        }
    }

    private void initData() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", SharedPreferencesUtil.getLoginPreference(getContext()).getString("userId", ""));// 用户id
        map.put("token", SharedPreferencesUtil.getLoginPreference(getContext()).getString("token", "")); // token
        map.put("studentCardId", studentCardId); // 学卡id
        RequestParams params = new RequestParams(HttpUtil.SCHOOL_ROLL_page7);
        HttpUtil.getInstance().post(getContext(), params, map, new MyCommonCallback(getContext()) {
            @Override
            public void onSuccess(String result) {
                Log.i("rolldetail7", "onSuccess: " + result);
                Gson gson = new Gson();
                Base_roll7 roll7 = gson.fromJson(result, Base_roll7.class);
                int status = roll7.getHeader().getStatus();
                // A non-zero status and an empty photo URL both hide the photo area and show the
                // placeholder.
                if (status == 0) {
                    String photoUrl = roll7.getBody().getPhotoUrl();
                    if (!TextUtils.isEmpty(photoUrl)) {
                        mPictureClass.setVisibility(View.VISIBLE);
                        empty_pic.setVisibility(View.GONE);
                        img_url = photoUrl;
                        // Loading happens asynchronously; the view updates when Glide delivers the
                        // image.
                        Glide.with(getContext()).load(img_url).into(mBigSchool);
                    } else {
                        mPictureClass.setVisibility(View.GONE);
                        empty_pic.setVisibility(View.VISIBLE);
                    }
                } else {
                    mPictureClass.setVisibility(View.GONE);
                    empty_pic.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinished() {
                // Only logs; the views were already set in onSuccess.
                Log.i("", "加载成功");
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_id:
                getActivity().finish();
                break;
            // The save button starts the download-and-save path.
            case R.id.down_img:
                DownRollImage();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 保存图片
     */
    private void DownRollImage() {
        // Glide fetches img_url as a Bitmap asynchronously, and saving happens only once the
        // bitmap is ready.
        Glide.with(getContext()).load(img_url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                saveImage(resource);//把资源转换成Bitmap，并调用保存方法
            }
        });
    }

    private void saveImage(Bitmap bitmap) {

        // nextInt(10) yields 0 to 9, so names range from JPEG_down0.jpg to JPEG_down9.jpg, and
        // reusing a name overwrites that file.
        String fileName = "JPEG_down" + new Random().nextInt(10) + ".jpg";
        // Images go to a SylaVia folder inside the shared Pictures directory.
        File path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "SylaVia");
        Log.d("url", "saveImage: 下载路径" + path);
        // Stays true when the folder exists; otherwise it takes the result of mkdirs, and on false
        // nothing is written and no toast appears.
        boolean sdCardExist = true;
        if (!path.exists()) {// 如果路径不存在,先创建路径
            sdCardExist = path.mkdirs();// 创建文件夹
        }
        if (sdCardExist) {
            File file = new File(path, fileName);
            // The absolute path is kept for the media scan broadcast after writing.
            String filepath = file.getAbsolutePath();// 获取绝对路径
            try {
                FileOutputStream out = new FileOutputStream(file);
                // Quality 100 is the highest JPEG setting.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);// 保存图片到系统相册,100表示的是质量

                // 必须流关闭资源
                out.close();
            } catch (Exception e) {
                // A write failure is only printed, and the scan broadcast and the success toast
                // below are skipped.
                e.printStackTrace();
                return;
            }
            // 保存图片后发送广播通知更新数据库
            galleryAddPic(filepath);
            // Shown only after a write without exceptions and the scan broadcast.
            Toast.makeText(getContext(), "图片保存成功", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 图片保存成功之后通知系统相册更新视图
     */
    private void galleryAddPic(String filepath) {

        // The media scanner broadcast makes the new file appear in the system gallery.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(filepath);
        Uri contentUri = Uri.fromFile(file);
        intent.setData(contentUri);
        getActivity().sendBroadcast(intent);
    }
}
