/*
 * Shows the about screen, whose four rows open the network check screen, offer to dial a fixed
 * number, copy a fixed number to the clipboard, and check for an update. The update path starts in
 * getVersion, whose listener stores the first VersionInfo and posts message 66 to handler. For
 * that message, handler compares the server's android version with the running one and, when they
 * differ, offers a dialog that starts downLoadApk. downLoadApk downloads on a worker thread and
 * accepts the file only if isSignedLikeThisApp passes, then hands it to installApk. Any failure
 * there posts message 4, which shows a failure toast.
 */
package com.seldevex.mhsg.activity.mine;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldevex.mhsg.R;
import com.seldevex.mhsg.bean.VersionInfo;
import com.seldevex.mhsg.net.CallServer;
import com.seldevex.mhsg.net.GsonUtil;
import com.seldevex.mhsg.net.HttpListener;
import com.seldevex.mhsg.util.CommonUtils;
import com.seldevex.mhsg.util.Constant;
import com.seldevex.mhsg.util.DownLoadAPK;
import com.seldevex.mhsg.util.LogUtils;
import com.seldevex.mhsg.view.BaseActivityBorad;
import com.seldevex.mhsg.view.ComHeader;
import com.seldevex.mhsg.view.Dialog;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.io.File;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 关于
 */
public class AppAboutActivity extends BaseActivityBorad implements View.OnClickListener {
    private String TAG = "关于";
    private TextView tvDetection;
    private LinearLayout layout_net, layout_phone, layout_qq,
            layout_v;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initView();
    }

    /**
     * Passes this activity to the header as its click listener, so taps routed by the header
     * arrive in onClick, and registers the four rows the same way.
     */
    private void initView() {
        ComHeader comHeader = (ComHeader) findViewById(R.id.detection_title);
        comHeader.init(this, TAG, this);
        comHeader.setBackgroundResource(R.color.primary);
        tvDetection = (TextView) findViewById(R.id.tv_detection);
        layout_net = (LinearLayout) findViewById(R.id.detection_net);
        layout_phone = (LinearLayout) findViewById(R.id.detection_phone);
        layout_qq = (LinearLayout) findViewById(R.id.detection_qq);
        layout_v = (LinearLayout) findViewById(R.id.detection_v);
        layout_net.setOnClickListener(this);
        layout_phone.setOnClickListener(this);
        layout_qq.setOnClickListener(this);
        layout_v.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // All registered views share this method, so each case is chosen by view id; left_layout
        // closes the screen.
        switch (view.getId()) {
            case R.id.left_layout:
                finish();
                break;
            case R.id.detection_net:
                startActivity(new Intent(AppAboutActivity.this, DetectionNetActivity.class));
                break;
            case R.id.detection_phone:
                // setContentView on the dialog's window comes after show() because AlertDialog
                // installs its own content when first shown, which would otherwise replace this
                // inflated view.
                View dialogView = View.inflate(this, R.layout.dialog_call, null);
                final android.app.Dialog dialog = new AlertDialog.Builder(this).create();
                dialog.show();
                dialog.getWindow().setContentView(dialogView);
                TextView tv = (TextView) dialogView.findViewById(R.id.tv_phone);
                tv.setText("是否要拨打电话？");
                Button btnCancel = (Button) dialogView.findViewById(R.id.bt_cancel);
                btnCancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                Button btnOK = (Button) dialogView.findViewById(R.id.bt_call);
                btnOK.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Confirming dials through CommonUtils, then dismisses the dialog and also
                        // closes this screen.
                        CommonUtils.callPhoto(AppAboutActivity.this, "10000000000");
                        dialog.dismiss();
                        finish();
                    }
                });
                break;
            case R.id.detection_qq:
                //用于复制
                ClipboardManager clipboard = (ClipboardManager) AppAboutActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText("100000000");
                LogUtils.toast(this, "已经复制到粘贴板");
                break;
            case R.id.detection_v:
                getVersion();
                break;
            default:
                break;
        }
    }

    /**
     * Set by handler from getVersioName; if that lookup throws, it keeps its previous value, which
     * is null on the first check, and the label then ends in the text null.
     */
    String versionName = null;

    //获取当前版本
    private String getVersioName() throws Exception {
        //getPackageName()是你当前类的包名，0代表是获取版本信息
        PackageManager packageManager = getPackageManager();
        // Flags 0 asks only for the basic package info, which already holds versionName; a
        // NameNotFoundException reaches the caller through the declared Exception.
        PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        return packageInfo.versionName;
    }

    /**
     * Turns network and download results into UI changes: what 66 carries a version check result,
     * and what 4 a failed download or install.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 66:
                    // Nothing is shown when no VersionInfo was parsed or its android version is
                    // empty, for example when the server returns an empty array on the first
                    // check.
                    if (info != null && !TextUtils.isEmpty(info.getAndroid_version())) {
                        // Plain string equality decides: any difference, older or newer, leads to
                        // the update prompt, so "1.2" against "1.10" prompts.
                        if (CommonUtils.getVersionName().equals(info.getAndroid_version())) {
                            try {
                                versionName = getVersioName().trim();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            tvDetection.setText("当前版本" + versionName);
                            LogUtils.toast(AppAboutActivity.this, "当前已是最新版本");
                        } else {
                            try {
                                versionName = getVersioName().trim();
                                tvDetection.setText("当前版本" + versionName);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // okClick is overridden so that confirming the prompt starts the
                            // download.
                            Dialog dialog = new Dialog(AppAboutActivity.this, "当前版本需要更新，是否更新") {
                                @Override
                                public void okClick() {
                                    downLoadApk();
                                }
                            };
                            dialog.show();
                        }
                    }
                    break;
                case 4:
                    LogUtils.toast(AppAboutActivity.this, "更新失败");
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Last version record parsed from the server, read by handler and by downLoadApk for the
     * download address; an empty later response leaves it unchanged.
     */
    private VersionInfo info;

    //获取更新地址
    private void getVersion() {
        HttpListener<String> listener = new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {
                try {
                    // The body is a JSON array whose first element is the version record; a
                    // malformed body is only logged, so no message reaches handler.
                    JSONArray arr = new JSONArray(data);
                    if (arr != null && arr.length() != 0) {
                        info = GsonUtil.getInfo(arr.optString(0), VersionInfo.class);
                    }
                    // Posted even when the array is empty, so handler decides from whatever info
                    // already holds.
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
                LogUtils.toast(AppAboutActivity.this, messge);
            }
        };
        Request<String> request = NoHttp.createStringRequest(Constant.serverUrl + Constant.updateUrl);
        // The only form field is type with value 2, queued through the shared CallServer under
        // what 1.
        request.add("type", 2);
        CallServer.getRequestInstance().add(this, 1, request, listener, false);
    }

    /**
     * 下载新版本Apk
     */

    protected void downLoadApk() {
        final ProgressDialog pd; //进度条对话框
        pd = new ProgressDialog(AppAboutActivity.this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        pd.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    File file = DownLoadAPK.getFileFromServer(info.getApp_android_url(), pd);
                    // A missing file, or one failing the signature comparison, is deleted if
                    // present and turned into a SecurityException, so it ends in the same catch
                    // path as a download error.
                    if (file == null || !isSignedLikeThisApp(file)) {
                        if (file != null) file.delete();
                        throw new SecurityException("Downloaded package does not match the installed application");
                    }
                    // Pauses three seconds on the worker thread with the progress dialog still
                    // showing.
                    sleep(3000);
                    installApk(file);
                    pd.dismiss(); //结束掉进度条对话框
                } catch (Exception e) {
                    // Any exception, including the signature rejection and an interrupted sleep,
                    // dismisses the dialog and sends what 4 for the failure toast.
                    pd.dismiss();
                    Message msg = new Message();
                    msg.what = 4;
                    handler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * True only when the archive parses, declares this app's package name, carries at least one
     * signature, and its signature array equals the installed one element by element in the same
     * order, so two signers in swapped order compare unequal; a missing installed package gives
     * false.
     */
    private boolean isSignedLikeThisApp(File file) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || !getPackageName().equals(archive.packageName)
                || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /*安装软件*/
    protected void installApk(File file) {
        // The package archive MIME type lets the system installer handle the file, passed as a
        // file Uri.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }
}
