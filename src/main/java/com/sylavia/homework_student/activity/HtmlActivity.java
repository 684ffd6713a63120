/*
 * Shows a help or rules page inside a WebView. jump2this starts the screen with url and title
 * extras. initView reads them and logs an analytics event chosen by the title. It then loads the
 * url directly when it ends in ".html", or fetches it through HttpUtil as JSON and renders the
 * reply's body field as HTML. A JSON header status other than 0 goes to CommonUtil.dealStatusCode
 * and no page is loaded.
 */
package com.sylavia.homework_student.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.model.Header;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.MyCommonCallback;
import com.sylavia.homework_student.utils.SensorDataUtil;
import com.sylavia.homework_student.widget.MagicTextView;
import com.sylavia.homework_student.widget.MyTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.json.JSONException;
import org.json.JSONObject;

public class HtmlActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Launch helper for callers; the slide animation is applied to the calling activity right
     * after startActivity.
     */
    public static void jump2this(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, HtmlActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private WebView webView;
    private MagicTextView tv_title;
    private MyTextView tv_back;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html);
        initView();
    }

    private void initView() {
        webView = (WebView) findViewById(R.id.webView);
        tv_title = (MagicTextView) findViewById(R.id.tv_title);
        WebSettings setting = webView.getSettings();
        // JavaScript is on and the cache is bypassed, so each visit fetches the page again.
        setting.setJavaScriptEnabled(true);
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Refuse pages with invalid certificates
                handler.cancel();
            }
        });
        String url = getIntent().getStringExtra("url");
        tv_title.setText(getIntent().getStringExtra("title"));
        tv_back = (MyTextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        String title = getIntent().getStringExtra("title");
        // The title picks the analytics event: each of three fixed rule-page titles logs its own
        // page with a rules label, and any other title is counted as a help-centre visit from
        // settings.
        if (title.equals("课堂表现规则")) {
            SensorDataUtil.getInstance().sensorButtonClick("课堂表现", "规则");
        } else if (title.equals("金豆规则")) {
            SensorDataUtil.getInstance().sensorButtonClick("我的金豆", "规则");
        } else if (title.equals("排行榜规则")) {
            SensorDataUtil.getInstance().sensorButtonClick("排行榜", "规则");
        } else {
            SensorDataUtil.getInstance().sensorButtonClick("设置", "帮助中心");
        }
        // A url such as one ending in ".html" is loaded straight into the WebView; any other url
        // is treated as an endpoint whose JSON reply carries the page.
        if (url.endsWith(".html")) {
            webView.loadUrl(url);
        } else {
            HttpUtil.getInstance().getH5(this, url, new MyCommonCallback(this) {
                @Override
                public void onSuccess(String result) {
                    try {
                        // The reply must be an object with a "header" object that holds status and
                        // detail, and a "body" string of HTML.
                        JSONObject jsonObject = new JSONObject(result);
                        Header header = JSON.parseObject(jsonObject.getString("header"), Header.class);
                        if (header.getStatus() == 0) {
                            String body = jsonObject.getString("body");
                            // With a null base URL the body is loaded as a standalone document,
                            // declared as HTML in UTF-8.
                            webView.loadDataWithBaseURL(null, body, "text/html", "utf-8", null);
                        } else {
                            CommonUtil.dealStatusCode(HtmlActivity.this, header.getStatus(), header.getDetail());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinished() {

                }
            });
        }

    }

    /**
     * Only the back view is registered with this listener; every click is still tracked after the
     * switch.
     */
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                MyActivityManager.getInstance().popOneActivity(HtmlActivity.this, true);
                break;
            default:
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
