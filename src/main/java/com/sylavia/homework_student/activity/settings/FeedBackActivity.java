/*
 * Collects free-text feedback and shows a live character count against 200. It posts the text as a
 * JSON body, together with the stored login values and fixed sender and receiver tags. A reply
 * with header status 0 shows a centred toast and closes the screen; any other status goes to
 * CommonUtil.dealStatusCode. insertClick keeps one highlighted category chip at a time and
 * remembers its label in type. MessageSpec is a small Parcelable holder for one content string.
 */
package com.sylavia.homework_student.activity.settings;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.widget.MyTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    private MyTextView tv_back;

    private EditText et_content;
    private MyTextView tv_limit;
    private Button bt_submit;
    private TextView tv_lastSelect;
    /**
     * ARGB colours for the counter: the first is used while the text fits the 200-character limit,
     * the second once it goes over.
     */
    private int normalColor = 0xFF00A3E7;
    private int errorColor = 0xFFF06358;
    /**
     * Label of the last chip picked in insertClick. It stays null until a chip with text is
     * chosen.
     */
    private String type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initView();

    }

    private void initView() {
        et_content = (EditText) findViewById(R.id.edit_content);
        tv_limit = (MyTextView) findViewById(R.id.tv_textCntLimit);
        tv_back = (MyTextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        // The watcher is attached after tv_limit is found, because afterTextChanged writes to it
        // on every edit.
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    int length = s.length();
                    // For example, 205 characters gives "205/200" in the error colour, while
                    // exactly 200 still uses the normal colour.
                    tv_limit.setText(length + "/200");
                    // Moves the cursor to the end after every change, including pastes in the
                    // middle.
                    et_content.setSelection(length);
                    if (length <= 200) {
                        tv_limit.setTextColor(normalColor);
                    } else {
                        tv_limit.setTextColor(errorColor);
                    }
                }
            }
        });

        bt_submit = (Button) findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(this);
    }

    /**
     * Expects a TextView; any other view type makes the cast throw. The previous chip is set back
     * to the stroke background and light colour before the new one is filled, so only one chip
     * looks selected.
     */
    public void insertClick(View view) {
        TextView tv = (TextView) view;
        CharSequence text = tv.getText();
        if (tv_lastSelect != null) {
            tv_lastSelect.setBackgroundResource(R.drawable.thick_blue_stroke);
            tv_lastSelect.setTextColor(ContextCompat.getColor(this, R.color.blue_light));
        }
        tv.setBackgroundResource(R.drawable.blue_solid);
        tv.setTextColor(0xFFFFFFFF);
        tv_lastSelect = tv;
        tv_lastSelect.setBackgroundResource(R.drawable.blue_solid);
        // A chip without text leaves type as it was from the previous choice.
        if (text != null) {
            type = text.toString();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_submit:
                Editable editable = et_content.getText();
                // Sends the text as typed, whatever its length, including an empty string.
                if (editable != null) {
                    final String content = editable.toString();
                    Map map = new HashMap();
                    // Missing login values fall back to empty strings, so the request is still
                    // sent without a stored session.
                    String userId = SharedPreferencesUtil.getLoginPreference(this).getString("userId", "");
                    String token = SharedPreferencesUtil.getLoginPreference(this).getString("token", "");
                    map.put("userId", userId);
                    map.put("token", token);
                    map.put("clientId", Constant.deviceId);  //设备ID
                    map.put("osType", "Android");
                    map.put("senderType", "Student");
                    map.put("receiverType", "Admin");
                    map.put("content", content);
                    // fastjson serialises the whole map into the request body as one JSON object.
                    String data = JSON.toJSONString(map);
                    RequestParams params = new RequestParams(HttpUtil.FEEDBACK);
                    params.setBodyContent(data);
                    x.http().post(params, new MyCommonCallback(this) {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject feedBack = new JSONObject(result);
                                // Only the header object is read from the reply. A missing header
                                // key throws JSONException, which is printed and leaves the screen
                                // open.
                                String header = feedBack.getString("header");
                                Header header1 = JSON.parseObject(header, Header.class);
                                if (header1.getStatus() == 0){
                                    IToast.showCenter(FeedBackActivity.this,"发送消息成功");
                                    MyActivityManager.getInstance().
                                            popOneActivity(FeedBackActivity.this,true);
                                }else{
                                    CommonUtil.dealStatusCode(FeedBackActivity.this,header1.getStatus(),header1.getDetail());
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
                break;
            case R.id.tv_back:
                MyActivityManager.getInstance().popOneActivity(this, true);
                break;
        }

        // Tracks every click, whether or not a request was sent.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Writes and reads just the content string, in the same order, so a parcel round trip restores
     * it. describeContents reports no special objects.
     */
    static class MessageSpec implements Parcelable {
        String content;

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
            dest.writeString(this.content);
        }

        public MessageSpec() {
        }

        protected MessageSpec(Parcel in) {
            this.content = in.readString();
        }

        /**
         * Required by Parcelable so Android can rebuild single instances and arrays from a parcel.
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
}
