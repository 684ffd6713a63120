/*
 * Signs a student in with a phone number and password. initView binds the inputs and formats the
 * phone field into space-separated 3-4-4 groups. It also keeps the login button's background in
 * step with whether both fields have text, and prefills both fields from the login record
 * preferences. onClick sends the login button to login(), which strips the spaces and posts the
 * credentials with the push registration ID. On status 0 it stores the credentials and user
 * details, clears cached question progress and opens MainActivity. A separate helper fetches a
 * verification-code image over Retrofit, and Glide loads the bytes that readStream collects.
 */
package com.sylavia.homework_student.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.sylavia.homework_student.R;
import com.sylavia.homework_student.SchoolRoll.Viewfragment;
import com.sylavia.homework_student.activity.MainActivity;
import com.sylavia.homework_student.activity.Retrofit_interface.VerifyCode_interface;
import com.sylavia.homework_student.activity.loginandregister.ForgetPasswordActivity;
import com.sylavia.homework_student.application.App;
import com.sylavia.homework_student.global.Constant;
import com.sylavia.homework_student.model.LoginResult;
import com.sylavia.homework_student.utils.CommonUtil;
import com.sylavia.homework_student.utils.HttpUtil;
import com.sylavia.homework_student.utils.IToast;
import com.sylavia.homework_student.utils.MyCommonCallback;
import com.sylavia.homework_student.utils.SharedPreferencesUtil;
import com.sylavia.homework_student.utils.Utils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.xutils.http.RequestParams;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class Login_Fragment extends Viewfragment implements View.OnClickListener {
    private EditText mPasswordEt;
    private ImageView mDeleteall;
    private ImageView mOpen;
    private EditText mPhoneEt;
    private Button mLoginBt;
    private TextView mForgetPasswordTv;
    private EditText mVerfiycodeEt;
    private ImageView mImgVerfiy;
    /**
     * Phone number without spaces from the last login attempt. It is also passed to the
     * forgot-password screen, where it is null until login() has parsed a number.
     */
    private String phone;
    private String verfiycode;
    private String gong_phone;
    /**
     * Millisecond timestamp sent as the verification-code request parameter.
     */
    private long verifyCodeTime;
    /**
     * Phone text exactly as shown, spaces included; this is the form saved for prefilling.
     */
    private String phone_geduan;
    /**
     * True while the password is shown in plain text; the eye icon toggles it.
     */
    private Boolean islook = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // rootView is inherited from Viewfragment and inflated only once. A reused view still goes
        // through initView, so the field references point at the current view.
        if (rootView == null) {
            // 调整登录界面增加判断是否是大平板设备
            if (App.isPad){
                rootView = inflater.inflate(R.layout.fragment_login_paid, container, false);
            }
            else {
                rootView = inflater.inflate(R.layout.fragment_login, container, false);
            }

        }

        initView(rootView);

        return rootView;
    }


    /**
     * 初始化View控件
     *
     * @param view
     */
    private void initView(@NonNull View view) {

        mPhoneEt = ((EditText) view.findViewById(R.id.et_phone));
        mPasswordEt = ((EditText) view.findViewById(R.id.et_password));
        mDeleteall = ((ImageView) view.findViewById(R.id.deleteall));
        mOpen = ((ImageView) view.findViewById(R.id.open));
        mLoginBt = ((Button) view.findViewById(R.id.bt_login));
        mForgetPasswordTv = ((TextView) view.findViewById(R.id.tv_forgetPassword));
        mDeleteall.setOnClickListener(this);
        mOpen.setOnClickListener(this);
        mForgetPasswordTv.setOnClickListener(this);
        mLoginBt.setOnClickListener(this);

        // Inserts a space when the text reaches 4 or 9 characters and drops a trailing space at
        // those lengths, giving 3-4-4 grouping. Typing the fourth digit of "1381" gives "138 1",
        // and a ninth character in "138 1234" gives "138 1234 5", so a full number is 13
        // characters.
        mPhoneEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String string = s.toString();
                int stringlength = string.length();
                // 在第4位和第9位插入或删除分隔空格
                if (stringlength == 4 || stringlength == 9) {
                    // A trailing space at length 4 or 9 means a digit after the separator was just
                    // deleted. For example, "138 1234 5" becomes "138 1234 ", and the space is
                    // removed as well.
                    if (string.substring(string.length()-1).equals(new String(" "))) {
                        String substring = string.substring(0, string.length()-1);
                        mPhoneEt.setText(substring);
                        mPhoneEt.setSelection(substring.length());
                    } else {
                        // The last typed character is moved behind a new space, and the caret is
                        // put back at the end.
                        string = string.substring(0, stringlength-1)+" "+string.substring(stringlength-1);
                        // setText re-enters this watcher, but the length is then 5 or 10 after an
                        // insertion, or 3 or 8 after a removal, so it stops after one pass.
                        mPhoneEt.setText(string);
                        mPhoneEt.setSelection(string.length());
                    }



                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });



        // One watcher instance serves both fields because it reads both fields' lengths itself,
        // not just the changed text.
        Login_Fragment.TextChange textChange = new TextChange();//登录监听

        mPasswordEt.addTextChangedListener(textChange);

        mPhoneEt.addTextChangedListener(textChange);


        // The watchers are attached before these setText calls, so restored values also drive the
        // button-state update. The saved phone already carries its spaces, so a 13-character value
        // passes the formatter unchanged; empty defaults do nothing.
        SharedPreferences pref = SharedPreferencesUtil.getLoginRecordPreference(getContext());

        String password = pref.getString("LOGINPWD","");


        String phonestr = pref.getString("LOGINPHONE","");



        mPhoneEt.setText(phonestr);



        mPasswordEt.setText(password);


    }


    private void initVerifyCode() {
        verifyCodeTime = System.currentTimeMillis();


        Log.i("VerifyCode", "SimpleDateFormat" + verifyCodeTime);
        // A new Retrofit is built per call, with a trailing slash because Retrofit requires base
        // URLs to end in "/". The call returns a raw ResponseBody, so no converter is needed.
        Retrofit build = new Retrofit.Builder().baseUrl(HttpUtil.root + "/").build();

        VerifyCode_interface verfiycode = build.create(VerifyCode_interface.class);
        Call<ResponseBody> verCodedata = verfiycode.getVerCodedata(verifyCodeTime);
        verCodedata.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody body = response.body();
                Log.i("VerifyCode", "" + body);

                // A null body on an error response, stream read failures and image loading errors
                // all land in this catch and are only printed.
                try {
                    InputStream stream = body.byteStream();
                    byte[] data = readStream(stream);

                    // Glide decodes the downloaded bytes as an image and shows it in the
                    // verification-code view.
                    Glide.with(getContext()).load(data).into(mImgVerfiy);
                    Log.i("VerifyCode", "data " + data+"-------数组的长度"+data.length);


                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });


    }
    /**
     * Copies the whole stream into memory with reads of up to 1024 bytes until read returns -1,
     * then closes both streams. A 2500-byte body might take reads of 1024, 1024 and 452. An
     * exception while reading propagates before the closes run.
     */
    public static byte[] readStream(InputStream inStream) throws Exception {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        inStream.close();
        return outStream.toByteArray();
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {

        // Every branch that reaches the end of the switch is reported to analytics once. The
        // throttled login branch reports before its early return, so it is counted too.
        switch (v.getId()) {
            case R.id.bt_login:

                // When Utils.isFastClick() returns false, the click is only tracked and login()
                // does not run.
                if (!Utils.isFastClick()) {

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // 隐藏软键盘
                InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                // getSystemService can return null; the keyboard is hidden through the login
                // button's window token.
                if(inputManager!=null)
                    inputManager.hideSoftInputFromWindow(mLoginBt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);


                login();


                break;
            case R.id.deleteall:
                mPasswordEt.setText("");
                break;
            case R.id.open:
                // Switches between masked and plain display, and sets the icon to match the new
                // state.
                if (islook) {
                    islook = false;
                    mPasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mOpen.setImageResource(R.drawable.close);

                } else {
                    islook = true;
                    mPasswordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mOpen.setImageResource(R.drawable.open);
                }


                break;


            case R.id.tv_forgetPassword:
                Intent intent = new Intent(getContext(), ForgetPasswordActivity.class);
                // phone carries the number from the last login attempt, or null if none was made.
                intent.putExtra("phone", phone);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    /**
     * 登录的逻辑
     */
    private void login() {
        // Validation checks the password first and then the phone. Each failure shows a message
        // and returns before any request is sent.
        Editable passwordEdit = mPasswordEt.getText();
        if (passwordEdit==null){
            IToast.showCenter(getContext(), "请输入密码");
            return;
        }

        final String password = passwordEdit.toString();

        if (password.length() == 0) {

            IToast.showCenter(getContext(), "请输入密码");
            return;
        }





        // length() counts the spaces the formatter inserted, so 13 is a fully formatted 11-digit
        // number. Any length of at least 11 is accepted and stripped, e.g. "138 1234 5678" becomes
        // "13812345678". Ten or fewer characters get a toast.
        if (mPhoneEt.length() == 13) {

            phone_geduan = mPhoneEt.getText().toString();
            phone = phone_geduan.replace(" ","");//去掉空格

            gong_phone=phone;
        } else if(mPhoneEt.length()>=11){
            phone_geduan = mPhoneEt.getText().toString();
            phone = phone_geduan.replace(" ","");//去掉空格

            gong_phone=phone;
        } else {
            Toast.makeText(getContext(),"请输入正确的手机号",Toast.LENGTH_SHORT).show();
            return;
        }
        Log.i("duandian","login: " + gong_phone);

        // The params carry only the login URL; the body fields come from the map passed to
        // HttpUtil.post.
        final RequestParams requestParams = new RequestParams(HttpUtil.LOGIN);

        HashMap<String, Object> map = new HashMap<>();

        map.put("mobile", gong_phone);

        map.put("password", password);
        // The registration ID from Constant is sent with the credentials as jpushId.
        map.put("jpushId", Constant.registrationID);

        HttpUtil.getInstance().post( getContext(), requestParams, map, new MyCommonCallback<String>(getContext()) {
            @Override
            public void onSuccess(String data) {
                    // The response can arrive after the fragment has left its activity; returning
                    // here avoids using a null activity and context below.
                    if (getActivity() == null) {
                        return;
                    }

                    LoginResult loginResult = JSON.parseObject(data, LoginResult.class);
                    LoginResult.HeaderBean header = loginResult.getHeader();
                    int status = header.getStatus();
                    // Status 0 is the only success path. Each preference change is committed
                    // synchronously, one by one, before MainActivity starts.
                    if (status == 0) {

                        // The login record keeps the password and the formatted phone, which
                        // initView reads back to prefill the form next time.
                        SharedPreferences.Editor loginRecordPreference = SharedPreferencesUtil.putLoginRecordPreference(getContext(), "LOGINPWD", password);

                        loginRecordPreference.commit();

                        SharedPreferences.Editor loginRecordPreference_2 = SharedPreferencesUtil.putLoginRecordPreference(getContext(), "LOGINPHONE", phone_geduan);

                        loginRecordPreference_2.commit();

                        LoginResult.BodyBean body = loginResult.getBody();

                        String userId = String.valueOf(body.getUserId());

                        // userId, token, mobile and userName go to the login preferences, which
                        // are kept apart from the login record.
                        SharedPreferences.Editor loginPreference = SharedPreferencesUtil.putLoginPreference(getContext(), "userId", userId);
                        loginPreference.commit();

                        Log.i("login", "登录接口返回的值" + body.getUserId());
                        SharedPreferences.Editor loginPreferencetoken = SharedPreferencesUtil.putLoginPreference(getContext(), "token", body.getToken().getValue());

                        loginPreferencetoken.commit();
                        SharedPreferences.Editor mobile = SharedPreferencesUtil.putLoginPreference(getContext(), "mobile", body.getMobile());
                        mobile.commit();

                        SharedPreferences.Editor username = SharedPreferencesUtil.putLoginPreference(getContext(), "userName", body.getStudentName());
                        username.commit();

                        // 清除各题型的做题进度缓存
                        SharedPreferences.Editor sharedPreferences = SharedPreferencesUtil.ClearVoiceProgressPreference(getContext());
                        // Each Clear helper returns an editor, and its change takes effect only
                        // when commit() is called.
                        sharedPreferences.commit();

                        SharedPreferences.Editor sharedPreferences1 = SharedPreferencesUtil.ClearSelfReadProgressPreference(getContext());
                        sharedPreferences1.commit();
                        SharedPreferences.Editor sharedPreferences2 = SharedPreferencesUtil.ClearKuoReadProgressPreference(getContext());
                        sharedPreferences2.commit();
                        SharedPreferences.Editor sharedPreferences3 = SharedPreferencesUtil.ClearZaixianProgressPreference(getContext());
                        sharedPreferences3.commit();

                        // MainActivity is started before finish(), so the login screen leaves the
                        // back stack behind the slide transition.
                        Intent intent1 = new Intent(getContext(), MainActivity.class);

                        getActivity().startActivity(intent1);


                        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);


                        getActivity().finish();


                    } else {

                        // Any nonzero status shows the server's detail text, then
                        // CommonUtil.dealStatusCode handles the same status and detail.
                        Toast.makeText(getContext(),""+ header.getDetail(),Toast.LENGTH_SHORT).show();


                        CommonUtil.dealStatusCode(getActivity(), status, header.getDetail());
                    }

            }
            @Override
            public void onFinished() {
                Log.i("finish","finish");
            }
        });
    }

    /**
     * Reads both fields on every change, so it gives the same answer whichever field triggers it.
     * Only the button's background changes; login() still does its own checks.
     */
    class TextChange implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            boolean hasPassword = mPasswordEt.getText().length() > 0;
            boolean hasPhone = mPhoneEt.getText().length() > 0;

            boolean result = hasPassword & hasPhone;


            if (result) {

                mLoginBt.setBackgroundResource(R.drawable.button_rg_log);
            } else {

                mLoginBt.setBackgroundResource(R.drawable.button_rg_loghui);
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {


        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }


}
