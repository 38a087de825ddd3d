/*
 * Binds an existing phone account to a QQ or WEIXIN identity. The setContentView hook inflates the
 * layout, finds the views and then reads the profile bundle that the starting intent carries under
 * Constant.BIND. That bundle chooses the bind URL and supplies the openid and avatar. Clicking
 * tv_register hides the keyboard, checks the network and posts the phone, the getMD5 value of the
 * password, token, face and uuid. On success it stores the login flag and data, returns RESULT_OK
 * and finishes.
 */
package com.seldevex.mhsg.activity.login;

import android.app.ProgressDialog;
import android.os.Bundle;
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
import com.seldevex.mhsg.util.MD5Encryption;
import com.seldevex.mhsg.util.ShareUtil;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

/**
 * 已有账号绑定
 */
public class RelationActivity extends BaseActivity {
    private EditText etPhone, etPwd;
    private TextView btnlogin;
    private ProgressDialog dialog;
    private String strPhone, strPwd;
    /**
     * token holds the bundle's openid and face holds its headimgurl; both are set in initData.
     */
    private String token, face, uuid;
    private String url;
    private String TAG = "绑定账号";

    @Override
    protected void setContentView() {
        // Inflated without a parent, then handed to setView; the same view is used for every
        // findViewById in initView.
        View view = View.inflate(RelationActivity.this, R.layout.activity_relevance, null);
        setView(view);
        initView(view);
        // The title text is TAG, so the screen shows "绑定账号".
        setTitle(TAG);
        initData();
    }

    /*
    *初始化数据
     */
    private void initData() {
        // Precondition: the starting intent must carry a Bundle under Constant.BIND, otherwise the
        // getString calls below fail on null.
        Bundle bundle = getIntent().getBundleExtra(Constant.BIND);
        face = bundle.getString("headimgurl");
        token = bundle.getString("openid");
        uuid = CommonUtils.getMyUUID(this);
        // getInt returns 0 for a missing key. So type 1 selects QUICK_QQ, and any other value,
        // such as 2 or an absent type, selects QUICK_WX.
        if (bundle.getInt("type") == 1) {
            //QQ绑定
            url = Constant.serverUrl + Constant.QUICK_QQ;
        } else {
            // 微信绑定
            url = Constant.serverUrl + Constant.QUICK_WX;
        }
    }

    //初始化组件
    private void initView(View view) {
        dialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        etPhone = (EditText) view.findViewById(R.id.et_relevancephone);
        etPwd = (EditText) view.findViewById(R.id.et_relevancepwd);
        btnlogin = (TextView) view.findViewById(R.id.tv_register);
        btnlogin.setOnClickListener(listener);
    }

    //按钮监听事件
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_register:
                    //隐藏键盘
                    CommonUtils.hideKeyboard(RelationActivity.this);
                    // With no connection, only a toast is shown and no request is sent.
                    if (CommonUtils.isNetWorkConnected(RelationActivity.this)) {
                        login();
                        dialog.dismiss();
                    } else {
                        LogUtils.toast(RelationActivity.this, "暂无网络");
                        dialog.dismiss();
                    }
                    break;
            }
        }
    };

    private void login() {
        dialog.setMessage("正在绑定...");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.show();
        // The fields are read after the dialog is already showing; empty input leads to the toast
        // in the else branch.
        strPhone = etPhone.getText().toString().trim();
        strPwd = etPwd.getText().toString().trim();
        if (!TextUtils.isEmpty(strPhone) && !TextUtils.isEmpty(strPwd)) {
            HttpListener<String> listener = new HttpListener<String>() {
                @Override
                public void onSucceed(String messge, String data) {
                    ShareUtil.Share(RelationActivity.this, Constant.LOGIN, true, 3);
                    ShareUtil.Share(RelationActivity.this, Constant.TEACHERINFO, data, 1);
                    // Reports success to whichever activity started this one for a result.
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onFailed(int what, Response<String> response) {

                }

                @Override
                public void onErrer(int what, String messge) {
                    LogUtils.toast(RelationActivity.this, messge);
                }
            };
            Request<String> request = NoHttp.createStringRequest(url);
            // This endpoint takes user and pass, where the password login in LoginActivity uses
            // account and password.
            request.add("user", strPhone);
            request.add("pass", MD5Encryption.getMD5(strPwd));
            request.add("token", token);
            request.add("face", face);
            request.add("uuid", uuid);
            CallServer.getRequestInstance().add(this, 1, request, listener, false);
        } else {
            LogUtils.toast(this, "手机号码或密码不能为空");
        }
    }
}
