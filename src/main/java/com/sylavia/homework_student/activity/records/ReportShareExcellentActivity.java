/*
 * Report share page: on creation it reads homeworkId, resultId and TYPE from the intent, fetches
 * the share content from the server and fills in the name, title, score, price and avatar. Tapping
 * share opens the system chooser with the title and link; when the chooser returns, a second
 * request reports the share and shows a toast with any gold beans awarded. Both requests build
 * their parameters in shareParams, and the share report needs shareContent, which is set only once
 * the first request has succeeded. Subclasses change only the level image, through getLevelImage.
 */
package com.sylavia.homework_student.activity.records;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.model.share.ShareCenter;
import com.sylavia.homework_student.model.share.ShareContent;
import com.sylavia.homework_student.model.share.ShareContentBody;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.IToast;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.MyCommonCallback;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

import org.xutils.http.RequestParams;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 测评报告分享页（优秀）：显示报告的分享内容，点分享把链接发出去，分享回来后通知后台发金豆。
 * TYPE 0 为语课作业报告，1 为自主复述报告
 */
public class ReportShareExcellentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that ties the chooser's return in onActivityResult to the share button.
     */
    private static final int REQUEST_SHARE = 1;

    private ImageView tv_back, iv_level;
    private CircleImageView iv_head;
    private TextView tv_name, tv_title, tv_score, tv_price;
    private RelativeLayout rl_share;
    private int homeworkId;
    private int resultId;
    private int type;
    /**
     * Null until the content request succeeds with status 0; the share button checks it, and
     * shareHomeworkTest reads its share type.
     */
    private ShareContentBody shareContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_share);
        homeworkId = getIntent().getIntExtra("homeworkId", 0);
        resultId = getIntent().getIntExtra("resultId", 0);
        // Each missing extra falls back to 0; a resultId of 0 is later sent as no result id.
        type = getIntent().getIntExtra("TYPE", 0);
        // initView must run before the request so the text views exist when the callback fills
        // them.
        initView();
        getShareContent();
    }

    /**
     * 等级图片，ReportShareGreatActivity 换成良好
     */
    protected int getLevelImage() {
        return R.drawable.selfread_new_excellent;
    }

    private void initView() {
        tv_back = (ImageView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        iv_level = (ImageView) findViewById(R.id.iv_level);
        // Calls the overridable getLevelImage during setup, so a subclass picks the level picture
        // without touching the rest of the page.
        iv_level.setImageResource(getLevelImage());
        iv_head = (CircleImageView) findViewById(R.id.iv_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_score = (TextView) findViewById(R.id.tv_score);
        tv_price = (TextView) findViewById(R.id.tv_price);
        rl_share = (RelativeLayout) findViewById(R.id.rl_share);
        rl_share.setOnClickListener(this);
    }

    private HashMap<String, Object> shareParams() {
        HashMap<String, Object> params = new HashMap<>();
        // userId and token come from the stored login preferences, with an empty string when
        // either is absent.
        params.put("userId", SharedPreferencesUtil.getLoginPreference(this).getString("userId", ""));
        params.put("token", SharedPreferencesUtil.getLoginPreference(this).getString("token", ""));
        params.put("homeworkId", homeworkId);
        // 没有成绩 id 时（0）按作业取最近一遍的成绩，和成绩单页一样不带 resultId
        params.put("resultId", resultId == 0 ? null : resultId);
        params.put("type", type);
        return params;
    }

    /**
     * 获取分享的内容
     */
    private void getShareContent() {
        // The server reply is JSON parsed into ShareContent; header status 0 means success, and
        // any other status is passed to CommonUtil.dealStatusCode with its detail text.
        RequestParams request = new RequestParams(HttpUtil.GETHOMEWORKTESTSHARECONTEXT);
        HttpUtil.getInstance().post(this, request, shareParams(), new MyCommonCallback(this) {
            @Override
            public void onSuccess(String result) {
                ShareContent content = JSON.parseObject(result, ShareContent.class);
                if (content.getHeader().getStatus() == 0) {
                    shareContent = content.getBody();
                    // The name line joins the Chinese and English names with a space; the score
                    // gets the 分 suffix, so 95 shows "95分", and the price is embedded in the
                    // trial-class sentence.
                    tv_name.setText(shareContent.getStudentName() + " " + shareContent.getEnglishName());
                    tv_title.setText(shareContent.getTitle());
                    tv_score.setText(shareContent.getScore() + "分");
                    tv_price.setText("好友体验课仅需" + shareContent.getExperiencePrice() + "元");
                    // The avatar is loaded only when a URL is present; otherwise the layout's
                    // default image stays.
                    if (!TextUtils.isEmpty(shareContent.getHeadImgUrl())) {
                        ImageLoader.getInstance().displayImage(shareContent.getHeadImgUrl(), iv_head, CommonUtil.getDiskOption());
                    }
                } else {
                    CommonUtil.dealStatusCode(ReportShareExcellentActivity.this, content.getHeader().getStatus(), content.getHeader().getDetail());
                }
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 分享完成后提交给后台，首次分享奖励金豆
     */
    private void shareHomeworkTest() {
        // Reuses the same identity and report parameters as the content request and adds the share
        // type from the fetched content.
        HashMap<String, Object> params = shareParams();
        params.put("shareType", shareContent.getShareType());
        RequestParams request = new RequestParams(HttpUtil.SHAREHOMEWORKTEST);
        HttpUtil.getInstance().post(this, request, params, new MyCommonCallback(this) {
            @Override
            public void onSuccess(String result) {
                ShareCenter shareCenter = JSON.parseObject(result, ShareCenter.class);
                if (shareCenter.getHeader().getStatus() == 0) {
                    // A missing body counts as zero beans, which gives the plain success toast;
                    // for example, goldNum 5 shows a reward of 5 beans.
                    int goldNum = shareCenter.getBody() == null ? 0 : shareCenter.getBody().getGoldNum();
                    IToast.showCenter(ReportShareExcellentActivity.this, goldNum > 0 ? "分享成功，奖励" + goldNum + "金豆" : "分享成功");
                } else {
                    CommonUtil.dealStatusCode(ReportShareExcellentActivity.this, shareCenter.getHeader().getStatus(), shareCenter.getHeader().getDetail());
                }
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 分享面板不返回结果码，回到本页即视为分享过
        if (requestCode == REQUEST_SHARE) {
            // Only the share button starts this request code, and it does so only when
            // shareContent is set, so shareHomeworkTest can read it.
            shareHomeworkTest();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // Back closes this page through MyActivityManager rather than a direct finish().
                MyActivityManager.getInstance().popOneActivity(this, true);
                break;
            case R.id.rl_share:
                // 分享内容还没加载到时不响应
                if (shareContent != null) {
                    // Plain-text send intent whose text is the report title, a space, then the
                    // report's address URL.
                    Intent send = new Intent(Intent.ACTION_SEND);
                    send.setType("text/plain");
                    send.putExtra(Intent.EXTRA_TEXT, shareContent.getTitle() + " " + shareContent.getAddressUrl());
                    // Wrapping the intent in a chooser shows the app picker, and starting it for a
                    // result brings control back to onActivityResult with REQUEST_SHARE.
                    startActivityForResult(Intent.createChooser(send, "分享测评报告"), REQUEST_SHARE);
                }
                break;
        }
        // Tracking runs for every click, including a share tap that is ignored because the content
        // has not loaded.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
