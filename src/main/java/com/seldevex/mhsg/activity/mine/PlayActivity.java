/*
 * Plays the video whose path arrives in the launching Intent's "path" extra, muted, and lets the
 * teacher pick target classes, type a caption and upload the file. At start-up the teacher's
 * classes are fetched into classes. A result from TeachClassActivity replaces that list with the
 * chosen classes, so an upload goes to whichever list was set last. The header's right button
 * shows the shared progress dialog and calls onSend. onSend joins the class ids and posts account,
 * password, caption and file. Its early-return checks and both network callbacks dismiss that
 * dialog.
 */
package com.seldevex.mhsg.activity.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.seldevex.mhsg.R;
import com.seldevex.mhsg.activity.home.TeachClassActivity;
import com.seldevex.mhsg.bean.AllClassInfo;
import com.seldevex.mhsg.bean.TeachInfo;
import com.seldevex.mhsg.net.CallServer;
import com.seldevex.mhsg.net.GsonUtil;
import com.seldevex.mhsg.net.HttpListener;
import com.seldevex.mhsg.util.Constant;
import com.seldevex.mhsg.util.JsonResponse;
import com.seldevex.mhsg.util.LogUtils;
import com.seldevex.mhsg.util.ShareUtil;
import com.seldevex.mhsg.view.ComHeader;
import com.seldevex.mhsg.view.GifEncoder;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 发送视频播放Activity
 */

public class PlayActivity extends Activity implements View.OnClickListener {

    private VideoView videoView;
    private String videoPath;
    private MediaController mediaController;
    private TextView tvCid;
    /**
     * Request code that onActivityResult matches to recognise the class chooser's result.
     */
    private static final int REQUEST_CHOOSE_CODE = 30;
    private String TAG = "发送视频";
    /**
     * Target classes: first filled with every class returned by getAllClass, later replaced by the
     * selection from TeachClassActivity; onSend refuses to upload while it is empty.
     */
    private List<AllClassInfo> classes;
    /**
     * Teacher profile read from shared storage; onSend takes the account and password for the
     * upload from it.
     */
    private TeachInfo info;
    private EditText etContent;
    /**
     * Comma-separated class ids, rebuilt from scratch on every send.
     */
    private String cid = "";
    /**
     * Spinner shown during upload; onClick declares a local dialog with the same name, so there
     * the field is reached as this.dialog.
     */
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_send);
        initView();
    }

    private void initView() {
        videoView = (VideoView) findViewById(R.id.videoview);
        ComHeader header = (ComHeader) findViewById(R.id.video_title);
        header.init("视频", this, "发送", this);
        // Read through ShareUtil under Constant.TEACHERINFO.
        info = ShareUtil.beanFromJson(this, Constant.TEACHERINFO, TeachInfo.class, 1);
        dialog = new ProgressDialog(this);
        videoPath = getIntent().getStringExtra("path");
        play(videoPath);
        // The request is asynchronous; the listener appends to whatever list classes refers to
        // when the response arrives.
        getAllClass();
        classes = new ArrayList<>();
        etContent = (EditText) findViewById(R.id.video_et);
        tvCid = (TextView) findViewById(R.id.tv_choose);
        tvCid.setOnClickListener(this);
    }

    /**
     * 获取所教班级
     */
    private void getAllClass() {
        HttpListener<String> listener = new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {
                try {
                    // The data string is expected to be a JSON array whose elements are each
                    // parsed by GsonUtil into an AllClassInfo and appended.
                    JSONArray array = new JSONArray(data);
                    if (array == null)
                        return;
                    for (int i = 0; i < array.length(); i++) {
                        classes.add(GsonUtil.getInfo(array.getString(i), AllClassInfo.class));
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged, leaving classes as it was (usually
                    // empty, which later blocks sending).
                    e.printStackTrace();
                }
            }

            // Failures are ignored here, so the list simply stays empty.
            @Override
            public void onFailed(int what, Response<String> response) {

            }

            @Override
            public void onErrer(int what, String messge) {
                LogUtils.toast(PlayActivity.this, messge);
            }
        };
        Request<String> request = NoHttp.createStringRequest(Constant.getUrl(Constant.getTeachClassUrl));
        CallServer.getRequestInstance().add(this, 1, request, listener, false);
    }

    private void play(String path) {
        mediaController = new MediaController(this); //媒体控制器
        videoView.setVideoPath(path); //设置播放路径
        videoView.setMediaController(mediaController);
        mediaController.setMediaPlayer(videoView); //把VideoView交给MediaController控制
        // The controller is attached but hidden, so the preview plays without visible controls.
        mediaController.setVisibility(View.INVISIBLE);
        videoView.requestFocus();  //让VideoView获取焦点
        //准备完成后回调，静音播放
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Both channels are set to volume 0 before start, and playback only begins once
                // the player reports it is prepared.
                mp.setVolume(0, 0);
                mp.start(); //让VideoView开始播放
            }
        });

        //视频播放完毕后调用
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
            }
        });
        // Returning false leaves the error unhandled, so VideoView falls back to its default error
        // handling.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                //播放错误回调
                return false;
            }
        });



    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the class chooser; the selection comes back through onActivityResult with
            // REQUEST_CHOOSE_CODE.
            case R.id.tv_choose:
                Intent in = new Intent(this, TeachClassActivity.class);
                startActivityForResult(in, REQUEST_CHOOSE_CODE);
                break;
            // Header back button: asks for confirmation and finishes only on OK.
            case R.id.left_layout:
                //返回
                View view = View.inflate(this, R.layout.dialog_call, null);
                final Dialog dialog = new AlertDialog.Builder(this).create();
                dialog.show();
                // The custom layout is set after show() because AlertDialog installs its own
                // content when first shown, which would replace a layout set earlier.
                dialog.getWindow().setContentView(view);
                TextView tvPhone = (TextView) view.findViewById(R.id.tv_phone);
                tvPhone.setText("是否取消操作？");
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
                        dialog.dismiss();
                        finish();
                    }
                });
                break;
            // Header send button: the spinner is shown first and onSend dismisses it on each
            // outcome.
            case R.id.right_linear:
                this.dialog.setMessage("请稍后，正在上传视频...");
                this.dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                this.dialog.show();
                onSend(videoPath);
                break;
        }
    }

    public void encodeGif(List<Bitmap> bitmaps, String outFile) {
        File file = new File(outFile);
        try {
            GifEncoder gifEncoder = new GifEncoder();
            gifEncoder.start(file.getCanonicalPath());
            gifEncoder.setDelay(500);
            gifEncoder.finish();
        } catch (IOException e) {
        }
    }

    private void onSend(final String path) {
        // Upload file name is the current time in milliseconds plus ".mp4", independent of the
        // local file name.
        final String videoName = System.currentTimeMillis() + ".mp4";
        // Reads the videoPath field rather than the path parameter; onClick passes the same value.
        File videoFile = new File(videoPath);
        if (!videoFile.exists()) {
            dialog.dismiss();
            LogUtils.toast(this, "视频文件获取失败!");
            return;
        }
        // Empty when the class fetch returned nothing and no selection was made.
        if (classes.isEmpty()) {
            dialog.dismiss();
            LogUtils.toast(this, "请选择发布范围");
            return;
        }
        // Reset so repeated sends don't append to the previous id string.
        cid = "";
        Iterator<AllClassInfo> it = classes.iterator();
        while (it.hasNext()) {
            AllClassInfo classInfo = it.next();
            // Each id gets a trailing comma, e.g. ids 3 and 7 give "3,7,".
            cid += classInfo.getId() + ",";
        }
        OkHttpUtils.post()
                .url(Constant.serverUrl + Constant.sendDynamicUrl)
                .addParams("account", info.getTeacher_account())
                .addParams("password", info.getTeacher_password())
                .addParams("dynamic_type", "2")
                .addParams("content", etContent.getText().toString().trim())
                .addParams("cid_str", cid.substring(0, cid.length() - 1))
                .addFile("video", videoName, videoFile)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i(TAG, e.toString());
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i(TAG, response);
                        dialog.dismiss();
                        // The server reply is handed to JsonResponse.inJson together with this
                        // activity.
                        JsonResponse.inJson(response, PlayActivity.this, 1);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled choices leave the current class list untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CHOOSE_CODE:
                    classes.clear();
                    // The list is replaced by the one parcelled under
                    // Constant.CHOOSEACTIVITY_CLASS.
                    classes = data.getParcelableArrayListExtra(Constant.CHOOSEACTIVITY_CLASS);
                    // Label names the first class and the count, e.g. a first class "A" with 3
                    // selected shows "A等3个班".
                    tvCid.setText(classes.get(0).getClass_name() + "等" + classes.size() + "个班");
                    break;
            }
        }
    }

}
