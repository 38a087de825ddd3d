/*
 * Lets the teacher replace the stored phone number after confirming it with a code requested from
 * the server. The current number comes from the TeachInfo saved under Constant.TEACHERINFO.
 * getCode validates the typed number, asks the server for a code and, on success, remembers the
 * returned code together with the number it was for. complete accepts only that same number with
 * that same code, then sends the old and new numbers to the server. On success it writes the new
 * number back into the saved TeachInfo and closes.
 */
package com.seldevex.mhsg.activity.mine;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seldevex.mhsg.BaseActivity;
import com.seldevex.mhsg.R;
import com.seldevex.mhsg.bean.TeachInfo;
import com.seldevex.mhsg.net.CallServer;
import com.seldevex.mhsg.net.HttpListener;
import com.seldevex.mhsg.util.Constant;
import com.seldevex.mhsg.util.LogUtils;
import com.seldevex.mhsg.util.RegexValidateUtil;
import com.seldevex.mhsg.util.ShareUtil;
import com.seldevex.mhsg.util.TimeCount;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

/**
 * 更改手机号
 */
public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener {
    private static String TAG = "更改手机号";
    private ProgressDialog dialog;
    private TextView tvPhone;
    private TextView getCode;
    private EditText etPhone, code;
    private TextView btSure;

    /**
     * initView must run before initData, because initData writes into tvPhone, which initView
     * looks up.
     */
    @Override
    protected void setContentView() {
        View v = View.inflate(this, R.layout.activity_changephone, null);
        initView(v);
        setTitle(TAG);
        setView(v);
        initData();
    }

    private TeachInfo info;

    private void initData() {
        // The number shown here is the one sent later as user_old_phone.
        info = ShareUtil.beanFromJson(this, Constant.TEACHERINFO, TeachInfo.class, 1);
        tvPhone.setText(info.getTeacher_phone());
    }

    private void initView(View v) {
        dialog = new ProgressDialog(this);
        tvPhone = (TextView) v.findViewById(R.id.tv_phone);
        etPhone = (EditText) v.findViewById(R.id.et_phone);
        getCode = (TextView) v.findViewById(R.id.tv_getcode);
        code = (EditText) v.findViewById(R.id.et_code);
        btSure = (TextView) v.findViewById(R.id.bt_sure);
        getCode.setOnClickListener(this);
        btSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_getcode:
                // The countdown (60000 ms in total, 1000 ms ticks) is bound to the get-code view
                // and starts on every tap, before getCode validates the number.
                TimeCount timeCount = new TimeCount(getCode, 60000, 1000);
                timeCount.start();
                getCode();
                break;
            case R.id.bt_sure:
                complete();
                break;
            default:
                break;
        }
    }

    /**
     * Both are written together, only in getCode's success callback, and a later successful
     * request overwrites the pair.
     */
    private String sCode = "";
    private String sPhone;

    public void getCode() {
        // Checks run in order: empty input first, then the mobile-number pattern; only a number
        // passing both is sent, with type 2.
        final String phone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            LogUtils.toast(this, "请输入手机号码");
        } else {
            if (!RegexValidateUtil.isMobileNumber(phone)) {
                LogUtils.toast(this, "请输入有效手机号码");
            } else {
                HttpListener<String> listener = new HttpListener<String>() {
                    @Override
                    public void onSucceed(String messge, String data) {
                        // The server's data string becomes the expected code, paired with the
                        // number it was requested for.
                        sCode = data;
                        sPhone = phone;
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {

                    }

                    @Override
                    public void onErrer(int what, String messge) {
                        LogUtils.toast(ChangePhoneActivity.this, messge);
                    }
                };
                Request<String> request = NoHttp.createStringRequest(Constant.getUrl(Constant.getCodeUrl));
                request.add("phone", phone);
                request.add("type", 2);
                CallServer.getRequestInstance().add(this, 1, request, listener, false);
            }
        }
    }

    private void complete() {
        // Repeats getCode's phone checks on the current input, since the field may have changed
        // after the code was sent.
        final String phone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            LogUtils.toast(this, "请输入手机号码");
        } else {
            if (!RegexValidateUtil.isMobileNumber(phone)) {
                LogUtils.toast(this, "请输入有效手机号码");
            } else {
                // an empty code must not match when no code has been received, and the code holds
                // only for the phone it was sent to
                if (!TextUtils.isEmpty(sCode) && sCode.equals(code.getText().toString().trim()) && phone.equals(sPhone)) {
                    dialog.setMessage("请稍后...");
                    HttpListener<String> listener = new HttpListener<String>() {
                        @Override
                        public void onSucceed(String messge, String data) {
                            // The saved profile gets the new number, so later reads of TEACHERINFO
                            // see it without another request.
                            info.setTeacher_phone(phone);
                            ShareUtil.beanToJsonWriteShare(ChangePhoneActivity.this, Constant.TEACHERINFO, info, 1);
                            LogUtils.toast(ChangePhoneActivity.this, messge);
                            finish();
                        }

                        @Override
                        public void onFailed(int what, Response<String> response) {

                        }

                        @Override
                        public void onErrer(int what, String messge) {
                            LogUtils.toast(ChangePhoneActivity.this, messge);
                        }
                    };
                    Request<String> request = NoHttp.createStringRequest(Constant.getUrl(Constant.changePhoneUrl));
                    // The old number is taken from the profile loaded in initData, not from the
                    // screen.
                    request.add("user_old_phone", info.getTeacher_phone());
                    request.add("new_phone", phone);
                    CallServer.getRequestInstance().add(this, 1, request, listener, false);
                } else {
                    LogUtils.toast(this, "验证码不匹配");
                }
            }
        }
    }
}
