/*
 * Replaces the teacher's avatar through a chain of activity results. showPop offers the camera or
 * a single-choice photo picker. Either result reaches onActivityResult, which calls startPhotoZoom
 * to have the system crop activity write a 240x240 PNG; the crop result then calls upload.
 * PhotographPath and shearImagePath carry file locations between these steps and are saved in
 * onSaveInstanceState so they survive recreation while another app is in front. After a successful
 * upload, the returned avatar name is written into the stored TeachInfo and the cropped file is
 * shown.
 */
package com.seldevex.mhsg.activity.mine;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.seldevex.mhsg.R;
import com.seldevex.mhsg.bean.TeachInfo;
import com.seldevex.mhsg.net.CallServer;
import com.seldevex.mhsg.net.HttpListener;
import com.seldevex.mhsg.photo.PhotoPickerIntent;
import com.seldevex.mhsg.photo.SelectModel;
import com.seldevex.mhsg.util.CommonUtils;
import com.seldevex.mhsg.util.Constant;
import com.seldevex.mhsg.util.FileManager;
import com.seldevex.mhsg.util.LogUtils;
import com.seldevex.mhsg.util.ShareUtil;
import com.seldevex.mhsg.view.BaseActivityBorad;
import com.seldevex.mhsg.view.ComHeader;
import com.seldevex.mhsg.view.PopupSelectPic;
import com.yolanda.nohttp.FileBinary;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.io.File;
import java.util.ArrayList;

public class HeadActivity extends BaseActivityBorad implements View.OnClickListener {

    /**
     * Extra key under which the photo picker returns the selected paths, read as a String
     * ArrayList.
     */
    public static final String EXTRA_RESULT = "select_result";  //  选择返回数据key值
    /**
     * onActivityResult tells the three external steps apart only by these request codes, so they
     * must stay distinct.
     */
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;  //  拍照标记
    private static final int PHOTO_REQUEST_GALLERY = 2;  //选择照片
    private static final int PHOTO_REQUEST_CUT = 3;  //裁取头像
    private static String TAG = "头像";
    private Intent intent;
    private LayoutInflater inflater;
    private PopupSelectPic picPopupWindow;
    private View mView;
    private String imageName = "";
    private ProgressDialog dialog;
    private ImageView iv_heada;//头像
    /**
     * File the crop activity writes into. startPhotoZoom sets it just before launching and upload
     * reads it when the crop returns.
     */
    private String shearImagePath;//裁取后头像路径
    private String filepath = "";
    /**
     * File the camera writes into. shouCamera sets it and the TAKEPHOTO branch reads it back.
     */
    private String PhotographPath;//拍照后保存图片路径
    TeachInfo info;  //老师信息
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head);
        // The camera or crop app may outlive this screen; the paths they write to come back with it.
        if (savedInstanceState != null) {
            // Restoring both paths lets the camera or crop result find its file even if this
            // activity was destroyed while the other app ran.
            PhotographPath = savedInstanceState.getString("PhotographPath");
            shearImagePath = savedInstanceState.getString("shearImagePath");
        }

        intent = getIntent();
        initView();
        initData();

    }

    /*
         *
         *
         *更新头像
         *
         *
        */
    private void initData() {
            // Loaded once here and later changed and saved by upload's success callback, so this
            // in-memory copy follows the stored one.
            info = ShareUtil.beanFromJson(this, Constant.TEACHERINFO, TeachInfo.class,1);
            // An empty avatar name shows the bundled logo. Otherwise Picasso loads FacePath() plus
            // the name and shows default_error if that fails.
            if (TextUtils.isEmpty(info.getTeacher_avatar())) {
                iv_heada.setImageResource(R.drawable.logo_ui);
            } else {
                Picasso.with(this).load(Constant.FacePath() + info.getTeacher_avatar()).error(R.drawable.default_error)
                        .into(iv_heada);
            }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("PhotographPath", PhotographPath);
        outState.putString("shearImagePath", shearImagePath);
    }

    /*
    *
    * 初始化视图布局
    *
     */
    private void initView() {
        ComHeader comHeader = (ComHeader) findViewById(R.id.heat_title);
        comHeader.init(TAG, R.drawable.title_more, this);  //使用自定义Top部局
        dialog = new ProgressDialog(this);
        iv_heada = (ImageView) findViewById(R.id.iv_heada);
        iv_heada.setOnClickListener(this);
        //图片宽高
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        ViewGroup.LayoutParams params = iv_heada.getLayoutParams();
        // Height is set to the screen width in pixels; on a 1080-pixel-wide screen the image is
        // 1080 pixels tall, square when the layout gives it the full width.
        params.height = dm.widthPixels;
        iv_heada.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout:
                finish();
                break;
            case R.id.iv_heada:
                showPop();  //打开PopuWindow
                break;
            // The header's right icon and the image itself both open the same chooser.
            case R.id.right_linear:
                showPop();
                break;
        }
    }


    /*
            *
            * 打开摄像头
            *
             */
    private void shouCamera() {
        // The timestamp-based name under HeadFilePath gives each capture a new file instead of
        // overwriting the last one.
        PhotographPath = FileManager.HeadFilePath().concat(CommonUtils.getNowTime() + ".png");  //拍照存储照片名称
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//调用系统相机
        // resolveActivity is null when no app handles the capture intent; starting it anyway would
        // throw ActivityNotFoundException, so a toast is shown instead.
        if (intent.resolveActivity(getPackageManager()) != null) {  //判断是否有相机应用
            File file = new File(PhotographPath);
            if (file != null) {
                // With EXTRA_OUTPUT the camera writes the full picture to this file, so the result
                // Intent's data is never needed.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);  //start相机回调，用户裁取
            }
        } else {
            LogUtils.toast(this,"无法启用系统相机");
        }
    }

    /*
    * Activity回调
    *
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, and the chain simply stops at that step.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PHOTO_REQUEST_TAKEPHOTO:// 当选择拍照时（用户将当前照片进行裁剪）
                    /**
                     * 把拍摄的照片进行裁剪
                     */
                    startPhotoZoom(Uri.fromFile(new File(PhotographPath)), 240);   //裁剪尺寸240
                    break;

                case PHOTO_REQUEST_GALLERY:  //相册选择

                    ArrayList<String> list =data.getStringArrayListExtra(EXTRA_RESULT);  //相册结果集
                    /**
                     * 把相册的照片进行裁剪
                     */
                    startPhotoZoom(Uri.fromFile(new File(list.get(0))), 240);
                    break;

                case PHOTO_REQUEST_CUT: //图片裁取完成后
                    // By now the crop activity has written to shearImagePath, which upload sends.
                    upload();  //上传
                    break;
            }
        }
    }

    //上传头像
    private void upload(){
        //初始dialog
        dialog.setMessage("请稍后...");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.show();

        File file = new File(shearImagePath);
        if (!file.exists()) {
            file.mkdir();
        }

        // Every outcome dismisses the dialog. On success, data is taken as the new avatar name,
        // saved into the stored record, and the local cropped file is shown without reloading from
        // the server.
        HttpListener<String> httpListener = new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {
                info.setTeacher_avatar(data);
                ShareUtil.beanToJsonWriteShare(HeadActivity.this, Constant.TEACHERINFO,info,1);  //覆盖原有文件
                dialog.dismiss();

                Bitmap bitmap = BitmapFactory.decodeFile(shearImagePath);   //路径加载图片
                iv_heada.setImageBitmap(bitmap);
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                dialog.dismiss();
            }

            @Override
            public void onErrer(int what, String messge) {
                dialog.dismiss();
            }
        };
        // Multipart POST carrying account, password and the cropped file as the image part, queued
        // through the shared CallServer instance.
        Request<String> request = NoHttp.createStringRequest(Constant.getUrl(Constant.changeHeadUrl) , RequestMethod.POST);  //上传
        request.add("account",info.getTeacher_account());
        request.add("password",info.getTeacher_password());
        request.add("image",new FileBinary(file));
        CallServer.getRequestInstance().add(this, 1, request, httpListener, false);
    }

    /**
     * 裁剪图片(头像更换)
     *
     * @param uri
     */
    private void startPhotoZoom(Uri uri, int size) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例,这里设置的是正方形（长宽比为1:1）
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是剪裁图片的宽高
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        // return-data false, together with EXTRA_OUTPUT, makes the crop write a file instead of
        // returning a bitmap inside the result Intent.
        intent.putExtra("return-data", false);
        // A fresh timestamped path is chosen on every crop launch; upload reads whatever this
        // holds when the crop result arrives.
        shearImagePath = FileManager.HeadFilePath().concat(CommonUtils.getNowTime() + ".png");  //存储路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT,   //指定存储路径
                Uri.fromFile(new File(shearImagePath)));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, PHOTO_REQUEST_CUT);  //打开裁取页面
    }



    //弹出选择
    public void showPop() {
        // The inflater, popup view and popup window are each created on first use and then reused,
        // so the listener below is bound only once.
        if (inflater == null) {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        if (mView == null)
            mView = inflater.inflate(R.layout.pop_choose_avatar, null);
        if (picPopupWindow == null) {
            picPopupWindow = new PopupSelectPic(HeadActivity.this, mView, new PopupSelectPic.OnClick() {

                @Override
                public void cancelPop() {
                    picPopupWindow.dismiss();
                }

                @Override
                public void cameraPhotoPop() {
                    picPopupWindow.dismiss();
                    CommonUtils.writePower(HeadActivity.this);  //写入权限
                    shouCamera();
                }

                @Override
                public void pickPhotoPop() {
                    CommonUtils.writePower(HeadActivity.this);  //写入权限
                    // Single selection with the picker's own camera tile hidden, because the
                    // chooser already offers the camera separately.
                    PhotoPickerIntent intent = new PhotoPickerIntent(HeadActivity.this);
                    intent.setSelectModel(SelectModel.SINGLE);
                    intent.setShowCarema(false);  // 不显示拍照
                    startActivityForResult(intent, PHOTO_REQUEST_GALLERY);  //相册回调
                    picPopupWindow.dismiss();
                }
            });
        }
        // Shown anchored to the bottom of the window, centered horizontally.
        picPopupWindow.showAtLocation(mView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
