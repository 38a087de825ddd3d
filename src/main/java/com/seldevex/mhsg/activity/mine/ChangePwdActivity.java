/*
 * Changes the account password after checking the inputs locally against the saved TeachInfo. Next
 * runs the checks in order: non-empty fields, the MD5 of the old input against the stored hash, a
 * matching new password and confirmation, then a length of 6 to 20. It stops at the first check
 * that fails, with a toast. Only then does it send the old and new passwords to the server. On
 * success it saves the MD5 of the new password into TeachInfo, so the next change is checked
 * against it, and closes.
 */
package com.seldevex.mhsg.activity.mine;

import android.app.ProgressDialog;
import android.os.Bundle;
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
import com.seldevex.mhsg.util.MD5Encryption;
import com.seldevex.mhsg.util.ShareUtil;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

/**
 * 修改密码
 */
public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "修改密码";
    private EditText et_oldpwd, et_newpwd, etSure;
    private TextView btn_next;
    private ProgressDialog dialog;

    @Override
    protected void setContentView() {
        View v = View.inflate(this, R.layout.activity__changepsw, null);
        setTitle(TAG);
        setView(v);
        initView(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initView(View v) {
        et_oldpwd = (EditText) v.findViewById(R.id.et_oldpwd);
        et_newpwd = (EditText) v.findViewById(R.id.et_newpwd);
        etSure = (EditText) v.findViewById(R.id.et_sure);
        btn_next = (TextView) v.findViewById(R.id.btn_next);
        dialog = new ProgressDialog(this);
        btn_next.setOnClickListener(this);
    }

    // 下一步
    private void Next() {
        final String old = et_oldpwd.getText().toString().trim();
        final String newPwd = et_newpwd.getText().toString().trim();
        String sure = etSure.getText().toString().trim();
        // Loaded on every tap, so a hash saved by an earlier successful change is the one
        // compared.
        final TeachInfo info = ShareUtil.beanFromJson(this, Constant.TEACHERINFO, TeachInfo.class, 1);
        if (TextUtils.isEmpty(old) || TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(sure)) {
            LogUtils.toast(this, "输入不能为空");
        } else {
            // The saved password is held as an MD5 hash, so the typed old password is hashed the
            // same way before comparing.
            if (!MD5Encryption.getMD5(old).equals(info.getTeacher_password())) {
                LogUtils.toast(this, "原始密码不正确");
            } else {
                if (!newPwd.equals(sure)) {
                    LogUtils.toast(this, "新密码输入不一致");
                } else {
                    // Length counts chars after trimming: "abc12" (5) and any 21-character entry
                    // are refused, while "abc123" passes.
                    if (newPwd.length() > 20 || newPwd.length() < 6 || sure.length() > 20 || sure.length() < 6) {
                        LogUtils.toast(this, "密码由6-20位英文字母、数字或字符组成");
                    } else {
                        dialog.setMessage("请稍后...");
                        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        HttpListener<String> listener = new HttpListener<String>() {
                            @Override
                            public void onSucceed(String messge, String data) {
                                // Stores the hash rather than the typed text, matching how the
                                // check above reads it.
                                info.setTeacher_password(MD5Encryption.getMD5(newPwd));
                                ShareUtil.beanToJsonWriteShare(ChangePwdActivity.this, Constant.TEACHERINFO, info, 1);
                                LogUtils.toast(ChangePwdActivity.this, messge);
                                finish();
                            }

                            @Override
                            public void onFailed(int what, Response<String> response) {

                            }

                            @Override
                            public void onErrer(int what, String messge) {
                                LogUtils.toast(ChangePwdActivity.this, messge);
                            }
                        };
                        Request<String> request = NoHttp.createStringRequest(Constant.getUrl(Constant.changePswUrl));
                        // Both fields carry the trimmed text as typed; hashing is applied only to
                        // the locally saved copy.
                        request.add("user_old_password", old);
                        request.add("user_new_password", newPwd);
                        CallServer.getRequestInstance().add(this, 1, request, listener, false);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                // 下一步
                Next();
                break;

            default:
                break;
        }

    }
}
