/*
 * Resets a forgotten password with a phone verification code. getcode checks the number, starts a
 * 60-second countdown on the code button when the network is up, requests a code of type 3 and
 * keeps the response data as the expected code. register then checks that all fields are filled,
 * both passwords match, the phone field still holds the number the code was sent to and the
 * entered code equals the stored one. Only then does it post the phone and new password, finishing
 * the screen on success.
 */
package com.seldevex.mhsg.activity.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seldevex.mhsg.BaseActivity;
import com.seldevex.mhsg.R;
import com.seldevex.mhsg.net.CallServer;
import com.seldevex.mhsg.net.HttpListener;
import com.seldevex.mhsg.util.CommonUtils;
import com.seldevex.mhsg.util.Constant;
import com.seldevex.mhsg.util.LogUtils;
import com.seldevex.mhsg.util.RegexValidateUtil;
import com.seldevex.mhsg.util.TimeCount;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

/**
 * <p>
 * 功能说明：找回密码
 * <p>
 */
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {
    static String TAG = "找回密码";
    private EditText et_phone;
    private EditText et_pwd;
    private EditText et_suerpsw;
    private EditText et_verificationCode;
    private TextView btn_getverificationcode;
    /**
     * Number the last code was requested for; set by getcode and both compared and sent by
     * register.
     */
    private String userPhone = "";
    private TextView btn_register;
    private TimeCount timeCount;
    /**
     * Data returned by the last successful code request; empty until a request succeeds.
     */
    private String code = "";
    private String enteredPhone = "";
    private String enteredCode = "";
    private String pwd = "";

    @Override
    protected void setContentView() {
        View view = View.inflate(this, R.layout.activity_forgetpwd, null);
        setTitle(TAG);
        setView(view);
        initview(view);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_getverificationcode:
                getcode();
                break;

            case R.id.btn_register:
                register();
                break;
        }
    }

    private void register() {
        // Checks run in order and the first one that fails shows its toast; nothing is sent unless
        // all pass.
        enteredPhone = et_phone.getText().toString().trim();
        enteredCode = et_verificationCode.getText().toString().trim();
        pwd = et_pwd.getText().toString().trim();
        if (TextUtils.isEmpty(enteredPhone)) {
            LogUtils.toast(this, "请输入手机号");
        } else if (TextUtils.isEmpty(enteredCode)) {
            LogUtils.toast(this, "请输入验证码");
        } else if (TextUtils.isEmpty(pwd)) {
            LogUtils.toast(this, "请输入密码");
        } else if (!pwd.equals(et_suerpsw.getText().toString().trim())) {
            LogUtils.toast(this, "新密码输入不一致");
        } else if (!enteredPhone.equals(userPhone)) {
            LogUtils.toast(this, "输入帐号有变");
        } else if (!enteredCode.equals(code)) {
            LogUtils.toast(this, "验证码不匹配");
        } else {
            HttpListener<String> stringHttpListener = new HttpListener<String>() {
                @Override
                public void onSucceed(String messge, String data) {
                    // Success closes the screen without a message.
                    finish();
                }

                @Override
                public void onFailed(int what, Response<String> response) {

                }

                @Override
                public void onErrer(int what, String error) {
                    LogUtils.toast(ForgetPwdActivity.this, error);
                }
            };
            // Only the stored number and the new password are sent; the code itself is not part of
            // this request.
            Request<String> request = NoHttp.createStringRequest(Constant.serverUrl.concat(Constant.findPwsUrl));
            request.add("phone", userPhone);
            request.add("now_password", pwd);
            CallServer.getRequestInstance().add(ForgetPwdActivity.this, 1, request, stringHttpListener, false);
        }

    }

    //发送验证码
    public void getcode() {
        userPhone = et_phone.getText().toString().trim();
        // An invalid number stops here, before the countdown or any request.
        if (!RegexValidateUtil.isMobileNumber(userPhone)) {
            //验证手机号码
            LogUtils.toast(this, "请输入有效手机号码");
            return;
        }
        // The countdown starts only with a network connection, but the code request below is
        // queued either way.
        if (CommonUtils.isNetWorkConnected(this)) {
            // TimeCount gets the button, a 60000 ms total and a 1000 ms step, which is 60
            // one-second ticks.
            timeCount = new TimeCount(btn_getverificationcode, 60000, 1000);
            timeCount.start();
        }
        HttpListener<String> httpListener = new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {
                // Each later successful request overwrites the stored code.
                code = data;
            }

            @Override
            public void onFailed(int what, Response<String> response) {
            }

            @Override
            public void onErrer(int what, String error) {
                LogUtils.toast(ForgetPwdActivity.this, error);
            }
        };
        Request<String> request = NoHttp.createStringRequest(Constant.serverUrl.concat(Constant.findPwsCodeUrl));
        request.add("phone", userPhone);
        // Type 3 is sent with the phone to pick the kind of code requested.
        request.add("type", 3);
        CallServer.getRequestInstance().add(ForgetPwdActivity.this, 1, request, httpListener, false);
    }

    private void initview(View view) {
        et_phone = (EditText) view.findViewById(R.id.et_userphone);
        et_verificationCode = (EditText) view.findViewById(R.id.et_verificationCode);
        btn_getverificationcode = (TextView) view.findViewById(R.id.btn_getverificationcode);
        et_pwd = (EditText) view.findViewById(R.id.et_newpsw);
        et_suerpsw = (EditText) view.findViewById(R.id.et_surepsw);
        btn_register = (TextView) view.findViewById(R.id.btn_register);
        btn_getverificationcode.setOnClickListener(this);
        btn_register.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
