/*
 * Runs the login screen, with phone and password sign-in and sign-in through a QQ or WEIXIN
 * account. Password login posts the trimmed phone number, the getMD5 value of the password and the
 * device uuid to the login URL. On success it stores a LOGIN flag and the returned data with
 * ShareUtil, finishes and broadcasts "ExitApp". Social login runs doOauthVerify, then
 * getPlatformInfo, then loginQQOrWX. If that request ends in onErrer, JointLoginActivity opens
 * with the profile bundle, and a RESULT_OK from it closes this screen. The uuid is read only once
 * READ_PHONE_STATE is granted.
 */
package com.seldevex.mhsg.activity.login;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldevex.mhsg.R;
import com.seldevex.mhsg.net.CallServer;
import com.seldevex.mhsg.net.HttpListener;
import com.seldevex.mhsg.util.CommonUtils;
import com.seldevex.mhsg.util.Constant;
import com.seldevex.mhsg.util.LogUtils;
import com.seldevex.mhsg.util.MD5Encryption;
import com.seldevex.mhsg.util.ShareUtil;
import com.seldevex.mhsg.view.BaseActivityBorad;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.Map;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivityBorad {
    /**
     * Used as the log tag for LogUtils.logE in the platform-info callback.
     */
    private String TAG = "登陆界面";
    private Button login;
    private Button btQQ;
    private ImageView ivBack;
    private EditText phone, pwd;
    private TextView register, forgetPwd;
    private Button btWX;
    private ProgressDialog dialog;
    /**
     * Overwritten on every login() call with the trimmed text of the two input fields.
     */
    private String userPwd = "", userPhone = "";
    /**
     * Rebuilt each time platform info arrives and handed to loginQQOrWX, which passes it on to
     * JointLoginActivity if the server request ends in onErrer.
     */
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every view is found with findViewById.
        setContentView(R.layout.activity_login);
        initViews();
    }

    private Button mNewLoginButton;

    /**
     * Set in initViews; it also has to receive onActivityResult so that OAuth results reach
     * umAuthListener.
     */
    private UMShareAPI mShareAPI = null;
    /**
     * Stays null until READ_PHONE_STATE is granted; it is set either in initViews or in
     * onRequestPermissionsResult.
     */
    private String uuid;
    /**
     * Request code for JointLoginActivity; onActivityResult matches it as the literal 6666.
     */
    private int REQUECODE = 6666;
    /**
     * 1 for QQ, 2 for WEIXIN. It is set in onClick before authorization and read later to choose
     * which profile keys to copy.
     */
    private int type = 0;//记录绑定类型

    /**
     * 控件初始化
     */
    private void initViews() {
        mShareAPI = UMShareAPI.get(this);
        dialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);

        // Looks up the same icon_qq view that btQQ gets below.
        mNewLoginButton = (Button) findViewById(R.id.icon_qq);
        login = (Button) findViewById(R.id.btn_login);
        phone = (EditText) findViewById(R.id.et_userphone);
        pwd = (EditText) findViewById(R.id.et_userpwd);
        register = (TextView) findViewById(R.id.btn_register);
        forgetPwd = (TextView) findViewById(R.id.btn_forgetPwd);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        btQQ = (Button) findViewById(R.id.icon_qq);
        btWX = (Button) findViewById(R.id.icon_wechat);
        // The listener field is assigned when the instance is constructed, before onCreate runs,
        // so it is already non-null here even though it is declared further down.
        ivBack.setOnClickListener(listener);
        login.setOnClickListener(listener);
        register.setOnClickListener(listener);
        forgetPwd.setOnClickListener(listener);
        btQQ.setOnClickListener(listener);
        btWX.setOnClickListener(listener);
        //如果没有权限，弹出获取权限的对话框
        if (ActivityCompat.checkSelfPermission(LoginActivity.this,
                Manifest.permission.READ_PHONE_STATE) != PackageManager
                .PERMISSION_GRANTED) {
            // Request code 1. The grant is handled in onRequestPermissionsResult, which only fills
            // uuid; the loop over login_rl children runs only when the permission was already
            // held.
            ActivityCompat.requestPermissions(LoginActivity.this, new
                    String[]{Manifest.permission.READ_PHONE_STATE}, 1);
        } else {
            uuid = CommonUtils.getMyUUID(LoginActivity.this);
            LinearLayout ll = (LinearLayout) findViewById(R.id.login_rl);
            // Attaches the shared listener to every direct Button child of login_rl, including
            // buttons that were already wired above.
            for (int index = 0; index < ll.getChildCount(); index++) {
                View view = ll.getChildAt(index);
                if (view instanceof Button) {
                    view.setOnClickListener(listener);
                }
            }
        }
    }

    /**
     * 按钮监听事件
     */
    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Stays null for back, login, register and forget-password clicks, so only the QQ and
            // WEIXIN cases reach doOauthVerify after the switch.
            SHARE_MEDIA platform = null;
            switch (view.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.btn_login:
                    //隐藏键盘
                    CommonUtils.hideKeyboard(LoginActivity.this);
                    // If there is no network, a toast is shown and the dialog is dismissed instead
                    // of sending a request.
                    if (CommonUtils.isNetWorkConnected(LoginActivity.this)) {
                        login();
                    } else {
                        LogUtils.toast(LoginActivity.this,"暂无网络`");
                        dialog.dismiss();
                    }
                    break;
                case R.id.btn_register:
                    startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                    break;
                case R.id.btn_forgetPwd:
                    startActivity(new Intent(LoginActivity.this, ForgetPwdActivity.class));
                    break;
                case R.id.icon_qq:
                    // Recorded before authorization starts, because getUserInfoAuthListener later
                    // branches on it.
                    type = 1;
                    platform = SHARE_MEDIA.QQ;
                    break;
                case R.id.icon_wechat:
                    type = 2;
                    platform = SHARE_MEDIA.WEIXIN;
                    break;
            }
            if (platform != null) {
                mShareAPI.doOauthVerify(LoginActivity.this, platform, umAuthListener);
            }
        }
    };
    private UMAuthListener umAuthListener = new UMAuthListener() {

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // A successful authorization with data goes on to fetch the user's profile through the
            // second listener.
            if (data != null) {
                //获取用户信息
                mShareAPI.getPlatformInfo(LoginActivity.this, platform, getUserInfoAuthListener);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(getApplicationContext(), "失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getApplicationContext(), "取消", Toast.LENGTH_SHORT).show();
        }
    };
    private UMAuthListener getUserInfoAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            if (data != null) {
                LogUtils.logE(TAG, "大数据：" + data.keySet());
                bundle = new Bundle();
                // WEIXIN profiles supply nickname and headimgurl, while the other branch reads
                // screen_name and profile_image_url. Both branches write the same keys (nickname,
                // headimgurl, type, openid), and RelationActivity.initData reads some of these
                // keys back.
                if (type == 2) {
                    bundle.putString("nickname", data.get("nickname"));
                    bundle.putString("headimgurl", data.get("headimgurl"));
                    bundle.putInt("type", type);
                    bundle.putString("openid", data.get("openid"));
                } else {
                    bundle.putString("nickname", data.get("screen_name"));
                    bundle.putString("headimgurl", data.get("profile_image_url"));
                    bundle.putInt("type", type);
                    bundle.putString("openid", data.get("openid"));
                }
                // The platform openid is sent to the server as the token parameter.
                loginQQOrWX(data.get("openid"), bundle);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {

        }
    };

    /**
     * 登录
     */
    private void login() {
        userPhone = phone.getText().toString().trim();
        userPwd = pwd.getText().toString().trim();
        // Both trimmed values must be non-empty. For example, a phone of "  " trims to "" and
        // triggers the toast in the else branch.
        if (!TextUtils.isEmpty(userPhone) && !TextUtils.isEmpty(userPwd)) {
            // The spinner is shown before the request is queued; the success, failure and error
            // callbacks each dismiss it.
            dialog.setMessage("正在登录...");
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.show();
            HttpListener<String> listener = new HttpListener<String>() {
                @Override
                public void onSucceed(String messge, String data) {
                    LogUtils.logE(TAG, data);
                    // Saves the logged-in flag and the returned data string before the screen
                    // closes.
                    ShareUtil.Share(LoginActivity.this, Constant.LOGIN, true, 3);
                    ShareUtil.Share(LoginActivity.this, Constant.TEACHERINFO, data, 1);
                    dialog.dismiss();
                    finish();
                    // Runs right after finish(), so the "ExitApp" broadcast is sent on successful
                    // password login only.
                    myExit();
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    dialog.dismiss();
                }

                @Override
                public void onErrer(int what, String messge) {
                    dialog.dismiss();
                    LogUtils.toast(LoginActivity.this, messge);
                }
            };

            Request<String> request = NoHttp.createStringRequest(Constant.serverUrl.concat(Constant.loginUrl));
            request.add("account", userPhone);
            // The password is never sent as typed; only the output of MD5Encryption.getMD5 is
            // sent.
            request.add("password", MD5Encryption.getMD5(userPwd));
            request.add("uuid", uuid);
            // Queued with what = 1 through the shared CallServer instance.
            CallServer.getRequestInstance().add(this, 1, request, listener, false);
        } else {
            LogUtils.toast(this, "手机号码或密码不能为空");
        }
    }

    /**
     * QQ登陆或者微信登陆
     */
    private void loginQQOrWX(String token, final Bundle bundle) {
        // Unlike login(), this path shows no progress dialog.
        HttpListener<String> listener = new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {
                ShareUtil.Share(LoginActivity.this, Constant.LOGIN, true, 3);
                ShareUtil.Share(LoginActivity.this, Constant.TEACHERINFO, data, 1);
                finish();
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }

            @Override
            public void onErrer(int what, String messge) {
                // Any onErrer result opens JointLoginActivity for a result, with the platform
                // profile bundle under Constant.BIND.
                Intent in = new Intent(LoginActivity.this, JointLoginActivity.class);
                in.putExtra(Constant.BIND, bundle);
                startActivityForResult(in, REQUECODE);
            }
        };
        Request<String> request = NoHttp.createStringRequest(Constant.serverUrl + Constant.qqLoginUrl);
        request.add("token", token);
        request.add("uuid", uuid);
        CallServer.getRequestInstance().add(this, 1, request, listener, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded for every result, whatever its code, because the share API handles its own
        // authorization results here.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 6666 is the same value as REQUECODE, so a successful JointLoginActivity result
                // also closes the login screen.
                case 6666:
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked. When the request is denied, uuid stays null.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            uuid = CommonUtils.getMyUUID(LoginActivity.this);
        }
    }

    //发送退出广播并结束界面
    private void myExit() {
        // Sends an implicit broadcast with the action "ExitApp" and then calls the superclass
        // finish directly.
        Intent intent = new Intent();
        intent.setAction("ExitApp");
        sendBroadcast(intent);
        super.finish();
    }

}
