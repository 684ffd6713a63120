/*
 * Shows a screen where the student picks one of four preset messages or types one, then posts it
 * to the server as a NOTICE for a parent. Tapping a tile copies the text of the tile's first child
 * into the edit box and moves the yellow highlight to that tile. A text watcher keeps a counter
 * label against a 20-character limit. On submit, the login id and token, the device id, the OS
 * type and a MessageSpec holding the text are serialized with fastjson and posted through xUtils.
 * A header status of 0 shows a toast and closes the screen; any other status is handed to
 * CommonUtil.dealStatusCode.
 */
package com.sylavia.homework_student.activity.settings;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.activity.BaseActivity;
import com.sylavia.homework_student.global.Constant;
import com.sylavia.homework_student.model.Header;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.IToast;
import com.sylavia.homework_student.utils.MyActivityManager;
import com.sylavia.homework_student.utils.MyCommonCallback;
import com.sylavia.homework_student.utils.SensorDataUtil;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.widget.MyTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * @desc 给家长留言
 */
public class SendMsgToParentActivity extends BaseActivity implements View.OnClickListener {

    private MyTextView tv_back;
    private LinearLayout ll_1;
    private LinearLayout ll_2;
    private LinearLayout ll_3;
    private LinearLayout ll_4;
    /**
     * The tile that is currently highlighted. It is null until the first tap, so changeBackground
     * has no previous tile to reset on that first tap.
     */
    private LinearLayout ll_lastSelected;
    private Button bt_submit;
    private EditText et_content;
    private MyTextView tv_limit;

    /**
     * ARGB counter colours: normalColor is used while the length is within 20 characters, and
     * errorColor once the length goes over 20.
     */
    private int normalColor = 0xFF00A3E7;
    private int errorColor = 0xFFF06358;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_msg_to_parent);
        initView();
    }

    private void initView() {
        ll_1 = (LinearLayout) findViewById(R.id.ll_1);
        ll_2 = (LinearLayout) findViewById(R.id.ll_2);
        ll_3 = (LinearLayout) findViewById(R.id.ll_3);
        ll_4 = (LinearLayout) findViewById(R.id.ll_4);

        ll_1.setOnClickListener(this);
        ll_2.setOnClickListener(this);
        ll_3.setOnClickListener(this);
        ll_4.setOnClickListener(this);

        tv_back = (MyTextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        et_content = (EditText) findViewById(R.id.et_content);
        tv_limit = (MyTextView) findViewById(R.id.tv_textCntLimit);
        bt_submit = (Button) findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(this);

        // Only afterTextChanged does any work here. It also fires when setContent replaces the
        // text, so picking a preset updates the counter too.
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                if (length == 0) {
                    tv_limit.setText("字数在20字以内");
                } else {
                    tv_limit.setText(length + "/20");
                }

                // For example, 20 characters shows "20/20" in normalColor, while 21 shows "21/20"
                // in errorColor plus a toast. The toast repeats on every further edit while the
                // text stays over 20.
                if (length <= 20) {
                    tv_limit.setTextColor(normalColor);
                } else {
                    tv_limit.setTextColor(errorColor);
                    IToast.showCenter(SendMsgToParentActivity.this, "超过20字，精简一下再发送吧");
                }
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                MyActivityManager.getInstance().popOneActivity(this, true);
                break;
            case R.id.ll_1:
                changeBackground(ll_1);
                // Precondition: the first child of each tile must be a MyTextView, otherwise this
                // cast throws ClassCastException.
                setContent((MyTextView) ll_1.getChildAt(0));
                break;
            case R.id.ll_2:
                changeBackground(ll_2);
                setContent((MyTextView) ll_2.getChildAt(0));
                break;
            case R.id.ll_3:
                changeBackground(ll_3);
                setContent((MyTextView) ll_3.getChildAt(0));
                break;
            case R.id.ll_4:
                changeBackground(ll_4);
                setContent((MyTextView) ll_4.getChildAt(0));
                break;
            case R.id.bt_submit:
                // The analytics button event is sent before the request is built, so it is
                // recorded even when the send later fails.
                SensorDataUtil.getInstance().sensorButtonClick("给家长留言","发送");

                view_messageClick();
                break;
        }
        // Runs after every branch, including back, so each click is auto-tracked.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Replaces the whole contents of the edit box, so anything the student typed before choosing a
     * preset is discarded.
     */
    private void setContent(MyTextView textView) {
        CharSequence text = textView.getText();
        et_content.setText(text);
    }

    /**
     * The old tile is reset before the new one is marked. Tapping the same tile twice therefore
     * leaves it yellow, because the reset is followed by the set on the same view.
     */
    private void changeBackground(LinearLayout ll) {
        if (ll_lastSelected != null) {
            ll_lastSelected.setBackgroundResource(R.drawable.orange_border_white_solid);
        }
        ll.setBackgroundResource(R.drawable.orange_border_yellow_solid);
        ll_lastSelected = ll;
    }

    /**
     * 给家长留言上报
     */
    private void view_messageClick() {
        CharSequence text = et_content.getText();
        if (text == null) {
            return;
        }
        String msg = text.toString();

        HashMap<String, Object> map = new HashMap<>();
        // Both values default to empty strings when the login preference lacks them, and the
        // request is still sent with those empty values.
        String userId = SharedPreferencesUtil.getLoginPreference(this).getString("userId", "");
        String token = SharedPreferencesUtil.getLoginPreference(this).getString("token", "");
        map.put("userId", userId);
        map.put("token", token);
        map.put("clientId", Constant.deviceId);
        map.put("osType", "Android");

        MessageSpec specObj = new MessageSpec();
        specObj.setContent(msg);
        // The type "NOTICE" is stored both inside the spec and at the top level of the map.
        specObj.setMessageType("NOTICE");

        map.put("messageSpec", specObj);
        map.put("messageType", "NOTICE");
        String json = JSON.toJSONString(map);

        // The JSON goes out as the raw request body, not as form fields.
        RequestParams params = new RequestParams(HttpUtil.SEND_MSG_TO_PARENT);
        params.setBodyContent(json);
        x.http().post(params, new MyCommonCallback(this) {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    // The response must have a "header" field. getString turns its value into
                    // text, which fastjson then parses into Header. A missing field throws
                    // JSONException, which is only printed, so the user sees nothing.
                    String headerStr = obj.getString("header");
                    Header header = JSON.parseObject(headerStr, Header.class);
                    int status = header.getStatus();
                    if (status == 0) {
                        IToast.showCenter(SendMsgToParentActivity.this, "发送消息成功");
                        MyActivityManager.getInstance().popOneActivity(SendMsgToParentActivity.this, true);
                    } else {
                        CommonUtil.dealStatusCode(SendMsgToParentActivity.this, status, header.getDetail());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Empty override, so no extra work happens when the request completes, whether it
            // succeeded or failed.
            @Override
            public void onFinished() {
            }
        });


    }


    /**
     * Holds the message text and type. fastjson serializes it through its getters as the nested
     * "messageSpec" object.
     */
    static class MessageSpec implements Parcelable {

        String content;
        String messageType;

        public String getMessageType() {
            return messageType;
        }

        public void setMessageType(String messageType) {
            this.messageType = messageType;
        }

        public MessageSpec() {
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order (content, then messageType) must match the read order in the Parcel
            // constructor below, or the fields come back swapped.
            dest.writeString(this.content);
            dest.writeString(this.messageType);
        }

        protected MessageSpec(Parcel in) {
            this.content = in.readString();
            this.messageType = in.readString();
        }

        /**
         * Parcelable requires CREATOR so Android can rebuild instances from a Parcel.
         */
        public static final Creator<MessageSpec> CREATOR = new Creator<MessageSpec>() {
            @Override
            public MessageSpec createFromParcel(Parcel source) {
                return new MessageSpec(source);
            }

            @Override
            public MessageSpec[] newArray(int size) {
                return new MessageSpec[size];
            }
        };
    }

    Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String s) {
            // Treats the image source string as an integer resource id; a non-numeric source
            // throws NumberFormatException.
            int imageSource = Integer.parseInt(s);
            Drawable drawable = getResources().getDrawable(imageSource);
            // Without bounds the drawable would have zero size when Html lays it out; intrinsic
            // size draws it at its natural dimensions.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return drawable;
        }
    };

}
