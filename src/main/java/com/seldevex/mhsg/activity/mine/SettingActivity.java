/*
 * Settings screen for a teacher account: binds or unbinds QQ and WeChat logins, clears the image
 * cache, opens feedback and about pages, and logs in or out. onResume reads the login flag and
 * teacher profile from shared storage. When logged in, it posts message 2 so the handler labels
 * the bind rows from the stored tokens. Binding runs doOauthVerify, then umAuthListener stores the
 * openid and calls getPlatformInfo, then getUserInfoAuthListener picks the avatar and calls bind.
 * Unbinding posts type to the server and clears the matching token locally. bindOrCancel must set
 * type before either flow, and onActivityResult forwards results to UMShareAPI so the auth
 * callbacks fire.
 */
package com.seldevex.mhsg.activity.mine;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.seldevex.mhsg.BaseActivity;
import com.seldevex.mhsg.R;
import com.seldevex.mhsg.activity.login.LoginActivity;
import com.seldevex.mhsg.bean.TeachInfo;
import com.seldevex.mhsg.bean.VersionInfo;
import com.seldevex.mhsg.net.CallServer;
import com.seldevex.mhsg.net.GsonUtil;
import com.seldevex.mhsg.net.HttpListener;
import com.seldevex.mhsg.util.CommonUtils;
import com.seldevex.mhsg.util.Constant;
import com.seldevex.mhsg.util.DownLoadAPK;
import com.seldevex.mhsg.util.LogUtils;
import com.seldevex.mhsg.util.ShareUtil;
import com.seldevex.mhsg.util.TooUitl;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.io.File;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout linear_calin, llAbout, llBindQQ, llBindWX, llFeedback;
    private TextView tvQQ, tvWX, btn_exitAccount;
    /**
     * Copied from mInfo by the handler; an empty token means the platform is unbound, which
     * bindOrCancel uses to choose bind versus unbind.
     */
    private String QQToken, WXToken;
    private TeachInfo mInfo;
    private UMShareAPI mShareAPI;
    private ProgressDialog dialog;
    static final String TAG = "设置";
    /**
     * Refreshed on every onResume; gates binding, feedback and the account button.
     */
    private boolean isLogin = false;
    /**
     * Filled by getVersion and read by downLoadApk for the APK download URL.
     */
    private VersionInfo info;
    private TextView tvVersion;
    private SHARE_MEDIA platform = null;
    /**
     * type is "qq" or "wx", set by bindOrCancel; openID and face are collected by the auth
     * callbacks and sent by bind.
     */
    private String type, openID, face;

    @Override
    protected void setContentView() {
        setTitle("设置");
        // Views are bound and listeners wired before the view is handed to BaseActivity through
        // setView.
        View v = View.inflate(this, R.layout.activity_setting, null);
        initView(v);
        setView(v);
    }

    /**
     * Created on the thread that builds the activity, so UI updates posted from the download
     * thread run on the main thread; only message 2 is acted on.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    // Reads from mInfo, so onResume must load mInfo before posting message 2.
                    QQToken = mInfo.getTeacher_qq_token();
                    WXToken = mInfo.getTeacher_wx_token();
                    if (!TextUtils.isEmpty(QQToken)) {
                        tvQQ.setText("取消绑定腾讯QQ");
                    } else {
                        tvQQ.setText("绑定腾讯QQ");
                    }
                    if (!TextUtils.isEmpty(WXToken)) {
                        tvWX.setText("取消绑定微信");
                    } else {
                        tvWX.setText("绑定微信");
                    }
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // When logged out, mInfo is not reloaded and the bind labels are not refreshed.
        isLogin = (boolean) ShareUtil.getShare(this, Constant.LOGIN, 2);
        if (!isLogin) {
            btn_exitAccount.setText("登录");
        } else {
            mInfo = ShareUtil.beanFromJson(this, Constant.TEACHERINFO, TeachInfo.class, 1);
            handler.sendEmptyMessage(2);
            btn_exitAccount.setText("退出当前帐号");
        }
    }

    @Override
    public void onClick(View v) {
        Intent in = new Intent();
        int id = v.getId();
        switch (id) {
            case R.id.ll_bindQQ:
                // The cached token decides the action: empty binds, non-empty unbinds.
                bindOrCancel("qq", SHARE_MEDIA.QQ, in, QQToken);
                break;
            case R.id.ll_bindWX:
                bindOrCancel("wx", SHARE_MEDIA.WEIXIN, in, WXToken);
                break;
            case R.id.linear_calin:
                dialog.setMessage("正在清理...");
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // Shown and dismissed within the same synchronous call.
                dialog.show();
                // Glide.clear gets a fresh, empty target, then TooUitl clears the image caches;
                // the success toast is shown without checking any result.
                Target target = new SimpleTarget() {
                    @Override
                    public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                    }
                };
                Glide.clear(target);
                TooUitl.getUitl().clearImageAllCache();
                LogUtils.toast(this, "清除缓存成功!");
                dialog.dismiss();
                break;
            // The linear_back row (field llFeedback) opens feedback when logged in, otherwise the
            // login screen.
            case R.id.linear_back:
                if (!isLogin) {
                    in.setClass(this, LoginActivity.class);
                    startActivity(in);
                } else {
                    startActivity(new Intent(this, FeedbackActivity.class));
                }
                break;
            // The linear_feedback row (field llAbout) opens the about page without any login
            // check.
            case R.id.linear_feedback:
                startActivity(new Intent(this, AppAboutActivity.class));
                break;
            case R.id.btn_exitAccount:
                if (!isLogin) {
                    in.setClass(this, LoginActivity.class);
                    startActivity(in);
                } else {
                    showDialog();
                }
                break;
        }
    }

    /**
     * 下载最新版本　
     */
    protected void downLoadApk() {
        final ProgressDialog pd; // 进度条对话框
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        pd.show();
        // Download runs off the main thread; the progress dialog is passed to DownLoadAPK so it
        // can report progress.
        new Thread() {
            @Override
            public void run() {
                try {
                    File file = DownLoadAPK.getFileFromServer(info.getApp_android_url(), pd);
                    // Waits 3000 ms after the download before launching the installer.
                    sleep(3000);
                    installApk(file);
                    pd.dismiss(); // 结束掉进度条对话框
                } catch (Exception e) {
                    // Any failure in download, wait or install posts message 4 to the handler.
                    Message msg = new Message();
                    msg.what = 4;
                    handler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }.start();
    }


    //安装apk
    protected void installApk(File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    private void bindOrCancel(String bindType, SHARE_MEDIA bindPlatform, Intent in, String token) {
        // type is stored before the login check so the later auth and unbind callbacks know which
        // platform they serve.
        type = bindType;
        if (!isLogin) {
            in.setClass(this, LoginActivity.class);
            startActivity(in);
        } else {
            platform = bindPlatform;
            //已绑定就执行取消绑定逻辑，未绑定就执行绑定逻辑
            if (!TextUtils.isEmpty(token)) {
                // Both cancelBind and the auth path read the type and platform fields set just
                // above.
                cancelBind();
            } else {
                mShareAPI.doOauthVerify(this, platform, umAuthListener);
            }
        }
    }

    /**
     * 退出登录确认对话框
     */
    private void showDialog() {
        View view = View.inflate(this, R.layout.dialog_call, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        TextView tvPhone = (TextView) view.findViewById(R.id.tv_phone);
        tvPhone.setText("是否退出");
        Button btnCancel = (Button) view.findViewById(R.id.bt_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button btnOK = (Button) view.findViewById(R.id.bt_call);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the login flag and the stored teacher profile before leaving the screen.
                ShareUtil.Share(SettingActivity.this, Constant.LOGIN, false, 3);
                ShareUtil.Share(SettingActivity.this, Constant.TEACHERINFO, null, 1);
                dialog.dismiss();
                finish();
            }
        });
    }


    /**
     * 初始化视图
     *
     * @param view
     */
    private void initView(View view) {
        // UMShareAPI instance used for OAuth and profile calls and for forwarding activity
        // results.
        mShareAPI = UMShareAPI.get(this);
        llBindQQ = (LinearLayout) view.findViewById(R.id.ll_bindQQ);
        llBindWX = (LinearLayout) view.findViewById(R.id.ll_bindWX);
        tvQQ = (TextView) view.findViewById(R.id.tv_qq);
        tvWX = (TextView) view.findViewById(R.id.tv_wx);
        linear_calin = (LinearLayout) view.findViewById(R.id.linear_calin);
        llAbout = (LinearLayout) view.findViewById(R.id.linear_feedback);
        llFeedback = (LinearLayout) view.findViewById(R.id.linear_back);
        btn_exitAccount = (TextView) view.findViewById(R.id.btn_exitAccount);
        dialog = new ProgressDialog(this);
        llBindQQ.setOnClickListener(this);
        llBindWX.setOnClickListener(this);
        linear_calin.setOnClickListener(this);
        llAbout.setOnClickListener(this);
        btn_exitAccount.setOnClickListener(this);
        llFeedback.setOnClickListener(this);
    }

    /**
     * 获取版本号
     */
    private void getVersion() {
        HttpListener<String> listener = new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {
                try {
                    JSONArray arr = new JSONArray(data);
                    if (arr != null && arr.length() != 0) {
                        // Only the first array element is used; an empty array leaves info
                        // unchanged.
                        info = GsonUtil.getInfo(arr.optString(0), VersionInfo.class);
                    }
                    // Sent even when the array was empty.
                    handler.sendEmptyMessage(66);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
            }

            @Override
            public void onErrer(int what, String messge) {

            }
        };
        Request<String> request = NoHttp.createStringRequest(Constant.serverUrl + Constant.updateUrl);
        // Update request carries type 2.
        request.add("type", 2);
        CallServer.getRequestInstance().add(this, 1, request, listener, false);
    }

    /**
     * 授权回调
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // The openid from OAuth is sent later by bind as the token parameter.
            openID = data.get("openid");
            //获取用户信息
            mShareAPI.getPlatformInfo(SettingActivity.this, platform, getUserInfoAuthListener);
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
        public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> map) {
            LogUtils.logE("获取的用户数据", map.toString());
            // "qq" reads profile_image_url and binds through QUICK_QQ; any other type reads
            // headimgurl and binds through QUICK_WX.
            if (type.equals("qq")) {
                face = map.get("profile_image_url");
                bind(Constant.QUICK_QQ);
            } else {
                face = map.get("headimgurl");
                bind(Constant.QUICK_WX);
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int action) {

        }
    };

    /**
     * 绑定第三方帐号
     */
    private void bind(String url) {
        dialog.setMessage("正在绑定...");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.show();
        HttpListener<String> listener = new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {
                LogUtils.toast(SettingActivity.this, "绑定成功");
                // The response data becomes the stored teacher profile and the screen closes, so
                // the next visit reloads tokens from it.
                ShareUtil.Share(SettingActivity.this, Constant.LOGIN, true, 3);
                ShareUtil.Share(SettingActivity.this, Constant.TEACHERINFO, data, 1);
                dialog.dismiss();
                finish();
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                dialog.dismiss();
            }

            @Override
            public void onErrer(int what, String messge) {
                dialog.dismiss();
                LogUtils.toast(SettingActivity.this, messge);
            }
        };
        // Endpoint is serverUrl plus the platform-specific path passed in.
        Request<String> request = NoHttp.createStringRequest(Constant.serverUrl.concat(url));
        // mInfo is non-null here because bindOrCancel only starts OAuth when isLogin is true, and
        // onResume loads mInfo in that case.
        request.add("user", mInfo.getTeacher_phone());
        request.add("pass", mInfo.getTeacher_password());
        request.add("token", openID);
        request.add("face", face);
        request.add("uuid", CommonUtils.getMyUUID(this));
        CallServer.getRequestInstance().add(this, 1, request, listener, false);
    }



    /**
     * 取消绑定
     */
    private void cancelBind() {
        dialog.setMessage("正在取消绑定...");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.show();
        HttpListener<String> listener = new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {
                LogUtils.toast(SettingActivity.this, "取消绑定成功");
                dialog.dismiss();
                // Clears the token in three places (cached field, label, mInfo) and writes mInfo
                // back so the next onResume shows the platform as unbound.
                if (type.equals("qq")) {
                    QQToken = "";
                    tvQQ.setText("绑定腾讯QQ");
                    mInfo.setTeacher_qq_token("");
                } else {
                    WXToken = "";
                    tvWX.setText("绑定微信");
                    mInfo.setTeacher_wx_token("");
                }
                ShareUtil.beanToJsonWriteShare(SettingActivity.this, Constant.TEACHERINFO, mInfo, 1);
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                dialog.dismiss();
            }

            @Override
            public void onErrer(int what, String messge) {
                dialog.dismiss();
                LogUtils.toast(SettingActivity.this, messge);
            }
        };
        Request<String> request = NoHttp.createStringRequest(Constant.getUrl(Constant.cancelBindUrl));
        // Sends the stored type, "qq" or "wx", to select which binding the server removes.
        request.add("type", type);
        CallServer.getRequestInstance().add(this, 1, request, listener, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to UMShareAPI; without this the OAuth callbacks would not fire
        // after the platform's login screen returns.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }

}
