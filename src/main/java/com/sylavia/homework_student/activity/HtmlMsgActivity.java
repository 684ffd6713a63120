package com.sylavia.homework_student.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.sylavia.homework_student.R;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.MyCommonCallback;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.widget.MagicTextView;
import com.sylavia.homework_student.widget.MyTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

import org.xutils.http.RequestParams;

public class HtmlMsgActivity extends Activity implements View.OnClickListener {
    private WebView webView;
    private MagicTextView tv_title;
    private MyTextView tv_back;
    private Button btn;
    private long msgid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html_msg);
        initView();
    }

    private void initView() {
        webView = (WebView) findViewById(R.id.webView);
        tv_title = (MagicTextView) findViewById(R.id.tv_title);
        btn = (Button) findViewById(R.id.bt_iknow);
        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Refuse pages with invalid certificates
                handler.cancel();
            }
        });
        final String url = getIntent().getStringExtra("url");
        // msgid must be set before IknowMsg runs below; if the extra is missing, 0 is sent as the
        // notice id.
        msgid = getIntent().getLongExtra("msgid", 0L);
        tv_title.setText("通知");
        tv_back = (MyTextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        btn.setOnClickListener(this);
        webView.loadUrl(url);
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager cmb = (ClipboardManager) HtmlMsgActivity.this.getSystemService(Context
                        .CLIPBOARD_SERVICE);
                // A long press copies the page url, not the page text, to the clipboard.
                cmb.setPrimaryClip(ClipData.newPlainText(null, url));

                Toast.makeText(HtmlMsgActivity.this, "文本已复制，快去粘贴吧~", Toast.LENGTH_SHORT).show();
                // Returning true consumes the long press, so the WebView does not run its own
                // long-press handling.
                return true;
            }
        });
        // The read receipt is posted every time this screen is created, before the user taps
        // either button.
        IknowMsg();
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
            // The back view and the button share one exit path.
            case R.id.bt_iknow:
                finish();
                overridePendingTransition(R.anim.bottom_dialog_enter, R.anim.bottom_dialog_exit);
                break;
            default:
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void IknowMsg() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", SharedPreferencesUtil.getLoginPreference(this).getString("userId", ""));
        // The saved userId and token are sent with the notice id; if either preference is missing,
        // it goes as an empty string.
        map.put("token", SharedPreferencesUtil.getLoginPreference(this).getString("token", ""));
        map.put("informationId", msgid);
        RequestParams requestParams = new RequestParams(HttpUtil.NOTICE_IKNOW);
        HttpUtil.getInstance().post(this, requestParams, map, new MyCommonCallback(HtmlMsgActivity.this) {
            // The reply is not read; nothing happens here on success or when the request ends.
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFinished() {
            }
        });


    }

    /**
     * The system back key is overridden so it uses the same exit animation as the back view and
     * button instead of the default one.
     */
    @Override
    public void onBackPressed() {

        finish();
        overridePendingTransition(R.anim.bottom_dialog_enter, R.anim.bottom_dialog_exit);
    }
}
