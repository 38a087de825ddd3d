/*
 * Screen where a teacher writes text, attaches up to nine photos and picks the classes to post to,
 * then sends it all to the server. Setup loads the stored teacher credentials, reads the post type
 * from the launching intent and fetches every class. Until the class picker returns a narrower
 * list, all of those classes are targets. imagePaths backs the photo grid and ends with the
 * "000000" add tile while fewer than nine photos are chosen. The picker and preview screens hand
 * back new lists that loadAdpater rebuilds it from. Sending compresses each photo into a copy on a
 * worker thread, uploads the copies with the form fields, and deletes them when the request
 * reports back.
 */
package com.seldevex.mhsg.activity.home;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.seldevex.mhsg.BaseActivity;
import com.seldevex.mhsg.R;
import com.seldevex.mhsg.bean.AllClassInfo;
import com.seldevex.mhsg.bean.TeachInfo;
import com.seldevex.mhsg.net.CallServer;
import com.seldevex.mhsg.net.GsonUtil;
import com.seldevex.mhsg.net.HttpListener;
import com.seldevex.mhsg.photo.PhotoPickerIntent;
import com.seldevex.mhsg.photo.SelectModel;
import com.seldevex.mhsg.util.CommonUtils;
import com.seldevex.mhsg.util.Constant;
import com.seldevex.mhsg.util.FileUtil;
import com.seldevex.mhsg.util.LogUtils;
import com.seldevex.mhsg.util.PhotoPreviewIntent;
import com.seldevex.mhsg.util.ShareUtil;
import com.seldevex.mhsg.view.MyGridView;
import com.yolanda.nohttp.FileBinary;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONException;

public class SendActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvChoose;
    private EditText text;
    private GridAdapter gridAdapter;
    private MyGridView gridView;
    private ProgressDialog dialog;
    private List<String> copyPaths;
    private TextView complete;
    private TeachInfo teachInfo;
    private String account;
    private String psw;
    /**
     * Screen titles chosen by news_type in initData: TAG for 2, TAG_COURSE for 3, TAG_MESSAGE for
     * anything else.
     */
    private String TAG = "发送动态";
    private String TAG_COURSE = "发布课程";
    private String TAG_MESSAGE = "发布消息";
    /**
     * Classes the post goes to. getAllClass fills it with every class, a RESULT_OK from the class
     * picker replaces it, and each send joins it into cid_str; sending is refused while it is
     * empty.
     */
    private List<AllClassInfo> lists;
    //请求码
    private static final int REQUEST_CAMERA_CODE = 10;
    private static final int REQUEST_PREVIEW_CODE = 20;
    private static final int REQUEST_CHOOSE_CODE = 30;
    /**
     * Picker limit; nine photos plus the add tile make ten entries, which is the size GridAdapter
     * trims.
     */
    private static final int MAX_PHOTOS=9;

    /**
     * Photo paths shown in the grid plus the "000000" add tile; GridAdapter holds this same list,
     * so its trimming changes it too.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * 类型：2、动态，3、课程，其余为消息
     */
    private int news_type = 1;
    private String visible_type = "3";
    /**
     * Comma-joined class ids, rebuilt from lists at the start of every upload.
     */
    private String cid_str = "";

    @Override
    protected void setContentView() {
        View view = View.inflate(this, R.layout.activity_send, null);
        setView(view);
        initView(view);
        initData();
        setLinstener();
        getAllClass();
    }

    private void initData() {
        // The stored teacher's account and password are sent with every post request.
        teachInfo = ShareUtil.beanFromJson(this, Constant.TEACHERINFO, TeachInfo.class, 1);
        account = teachInfo.getTeacher_account();
        psw = teachInfo.getTeacher_password();
        // 获取类型 2、动态，3、课程，其余为消息
        news_type = getIntent().getIntExtra(Constant.SEND, 0);
        if (news_type == 3) {
            setTitle(TAG_COURSE);
        } else if (news_type == 2) {
            setTitle(TAG);
        } else {
            setTitle(TAG_MESSAGE);
        }

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // widthPixels / densityDpi is the screen width in whole inches, giving one column per
        // inch; e.g. 1080 px at 480 dpi gives 2, which is raised to the minimum of 4.
        int cols =metrics.widthPixels / metrics.densityDpi;
        if (cols < 4) {
            cols = 4;
        }
        gridView.setNumColumns(cols);
        complete.setOnClickListener(this);
        // Seeds the grid with only the add tile, so a fresh screen shows a single add button.
        imagePaths.add("000000");
        gridAdapter = new GridAdapter(imagePaths);
        gridView.setAdapter(gridAdapter);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    private void initView(View view) {
        dialog = new ProgressDialog(this, AlertDialog.THEME_HOLO_LIGHT);
        tvChoose = (TextView) view.findViewById(R.id.tv_choose);
        text = (EditText) view.findViewById(R.id.et_context);
        gridView = (MyGridView) view.findViewById(R.id.gridView);
        complete = (TextView) view.findViewById(R.id.btn_complete);
        lists = new ArrayList<>();

    }

    private void setLinstener() {
        tvChoose.setOnClickListener(this);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = (String) parent.getItemAtPosition(position);
                // Without storage permission a tap only requests it; the user has to tap again
                // after granting.
                if (ActivityCompat.checkSelfPermission(SendActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(SendActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, CommonUtils.WRITE_CODE);
                } else {

                    // The add tile opens the multi-select picker with the camera option, capped at
                    // nine in total and preselected with the current list; its result returns
                    // under REQUEST_CAMERA_CODE.
                    if ("000000".equals(path)) {
                        PhotoPickerIntent intent = new PhotoPickerIntent(SendActivity.this);
                        intent.setSelectModel(SelectModel.MULTI);
                        intent.setShowCarema(true);// 是否显示拍照
                        // 总共选择的图片数量
                        intent.setMaxTotal(MAX_PHOTOS);
                        // 已选择的图片
                        intent.setSelectedPaths(imagePaths);
                        startActivityForResult(intent, REQUEST_CAMERA_CODE);
                    }else {
                        // The preview gets the photos without the "000000" tile. The preview
                        // result rebuilds the list through loadAdpater.
                        ArrayList<String> photos = new ArrayList<>(imagePaths);
                        photos.remove("000000");
                        PhotoPreviewIntent intent = new PhotoPreviewIntent(SendActivity.this);
                        // The grid position can index the trimmed list directly because the add
                        // tile sits last, so removing it does not shift any photo's index.
                        intent.setCurrentItem(position);
                        intent.setPhotoPaths(photos);
                        startActivityForResult(intent, REQUEST_PREVIEW_CODE);
                    }
                }
            }
        });

    }

    int CODE = 0;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_choose:
                Intent in = new Intent(this, TeachClassActivity.class);
                startActivityForResult(in, REQUEST_CHOOSE_CODE);
                break;
            case R.id.btn_complete:
                // The send is posted to the main-thread handler rather than called directly, so it
                // runs on a later pass of the message loop.
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
                break;
        }
    }

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Type 2 posts go to the dynamic endpoint, answered by the activity-level
                    // listener; every other type goes to the notice endpoint.
                    if (news_type == 2) {
                        sendDynamic(Constant.sendDynamicUrl);
                    } else {
                        Send(Constant.sendNaticeUrl);
                    }
                    break;
            }
        }
    };
    private void getAllClass() {
        HttpListener<String> listener=new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {
                try {
                    // Each array element is read as its own JSON string and parsed into an
                    // AllClassInfo, so by default the post targets every returned class.
                    JSONArray array=new JSONArray(data);
                    if(array!=null){
                        for(int i=0;i<array.length();i++){
                            String str=array.getString(i);
                            lists.add (GsonUtil.getInfo(str,AllClassInfo.class));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }

            @Override
            public void onErrer(int what, String messge) {
                LogUtils.toast(SendActivity.this,messge);
            }
        };
        Request<String> request= NoHttp.createStringRequest(Constant.getUrl(Constant.getTeachClassUrl));
        CallServer.getRequestInstance().add(this,1,request,listener,false);
    }
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");

    /**
     * Posts a course or a message. Text that is empty or only whitespace, or an empty class list,
     * just shows a toast. Otherwise a non-cancelable dialog blocks input while a worker thread
     * compresses every photo except the add tile, saves each copy under the external storage root,
     * records its path and then queues the multipart POST.
     */
    private void Send(final String url) {
        // Reset before validation so deleteFile only sees copies made by this attempt.
        copyPaths = new ArrayList<>();
        if (text.getText().toString().trim().equals("")) {
            LogUtils.toast(this, "请发布点内容吧！");

        }else if(lists.size()==0){
            LogUtils.toast(this,"请选择发布范围");
        } else {
            dialog.setMessage("请稍后");
            dialog.setCancelable(false);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.show();
            final Iterator<String> it = imagePaths.iterator();
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    while (it.hasNext()) {
                        String path=it.next();
                        if(!path.equals("000000")){
                            Bitmap bitmap= CommonUtils.getimage(path);
                            String dir=Environment.getExternalStorageDirectory().toString()+File.separator;
                            String copyPath= FileUtil.saveOtherPath(SendActivity.this,dir,bitmap);
                            Log.i("图片",copyPath);
                            copyPaths.add(copyPath);
                        }
                    }
                    // On success this listener shows the server message and closes the screen
                    // without setting a result. Every outcome deletes the compressed copies.
                    HttpListener<String> listener = new HttpListener<String>() {
                        @Override
                        public void onSucceed(String messge, String data) {
                            deleteFile();
                            LogUtils.toast(SendActivity.this, messge);
                            Log.w("发布课程",messge);
                            dialog.dismiss();
                            finish();
                        }

                        @Override
                        public void onFailed(int what, Response<String> response) {
                            deleteFile();
                            dialog.dismiss();
                        }

                        @Override
                        public void onErrer(int what, String messge) {
                            deleteFile();
                            dialog.dismiss();
                            LogUtils.toast(SendActivity.this, messge);
                        }
                    };
                    // The URL is Constant.serverUrl plus the path, whereas sendDynamic builds it
                    // through Constant.getUrl.
                    Request<String> request = NoHttp.createStringRequest(Constant.serverUrl + url, RequestMethod.POST);
                    request.add("account", account);
                    request.add("password", psw);
                    request.add("news_type", news_type);
                    request.add("content", text.getText().toString());
                    // Rebuilt from scratch, then its trailing comma is cut: ids 4 and 7 give
                    // "4,7," and then "4,7". The empty-list check above keeps the substring end
                    // from going below zero.
                    cid_str = "";
                    for (AllClassInfo info:lists){
                        cid_str += info.getId() + ",";
                    }
                    request.add("cid_str", cid_str.substring(0, cid_str.length() - 1));
                    // Each copy becomes its own part, named image0, image1 and so on, in grid
                    // order.
                    for (int i = 0; i < copyPaths.size(); i++) {
                        request.add("image" + i, new FileBinary(new File(copyPaths.get(i))));
                        Log.i("图片",copyPaths.get(i)+"image");
                    }
                    CallServer.getRequestInstance().add(SendActivity.this, 1, request, listener, false);

                }
            }.start();
        }
    }

    /**
     * Same flow as Send, with three differences: the URL goes through Constant.getUrl, the type
     * goes as dynamic_type fixed at 2, and the activity-level listener handles the reply. As a
     * result, a successful send returns result code 77 to the caller.
     */
    private void sendDynamic(final String url) {
        copyPaths = new ArrayList<>();
        if (text.getText().toString().trim().equals("")) {
            LogUtils.toast(this, "请发布点内容吧！");

        } else if(lists.size()==0){
            LogUtils.toast(this,"请选择发布范围");
        }else {
            dialog.setMessage("请稍后");
            dialog.setCancelable(false);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.show();
            final Iterator<String> it = imagePaths.iterator();
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    while (it.hasNext()) {
                        String path=it.next();
                        if(!path.equals("000000")){
                            Bitmap bitmap= CommonUtils.getimage(path);
                            String dir=Environment.getExternalStorageDirectory().toString()+File.separator;
                            String copyPath= FileUtil.saveOtherPath(SendActivity.this,dir,bitmap);
                            copyPaths.add(copyPath);
                        }
                    }
                    Request<String> request = NoHttp.createStringRequest(Constant.getUrl(url), RequestMethod.POST);
                    request.add("account", account);
                    request.add("password", psw);
                    request.add("dynamic_type", 2);
                    request.add("content", text.getText().toString());
                    cid_str = "";
                    for (AllClassInfo info:lists){
                        cid_str += info.getId()+ ",";
                    }
                    request.add("cid_str", cid_str.substring(0, cid_str.length() - 1));
                    if (copyPaths.size() != 0) {
                        for (int i = 0; i < copyPaths.size(); i++) {
                            request.add("image" + i, new FileBinary(new File(copyPaths.get(i))));
                        }
                    }
                    CallServer.getRequestInstance().add(SendActivity.this, 1, request, listener, false);
                }
            }.start();
        }
    }

    /**
     * Every outcome deletes the compressed copies listed in copyPaths. Only success also sets result
     * code 77 and closes the screen.
     */
    private HttpListener<String> listener = new HttpListener<String>() {
        @Override
        public void onSucceed(String messge, String data) {
            deleteFile();
            LogUtils.toast(SendActivity.this, messge);
            dialog.dismiss();
            setResult(77, null);
            finish();
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            deleteFile();
            dialog.dismiss();
        }

        @Override
        public void onErrer(int what, String messge) {
            deleteFile();
            dialog.dismiss();
            LogUtils.toast(SendActivity.this, messge);
        }
    };

    /**
     * Deletes only the copies made by the latest send, because copyPaths is replaced at the start of
     * each send.
     */
    private void deleteFile() {
        Iterator<String> it=copyPaths.iterator();
        while (it.hasNext()){
            FileUtil.getInstance().deleteFile(new File(it.next()));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen leaves the grid and the class list unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 相册返回
                case REQUEST_CAMERA_CODE:
                    // Both photo screens return a full replacement list rather than a change set,
                    // and loadAdpater rebuilds the grid from it.
                    ArrayList<String> selected = data.getStringArrayListExtra("select_result");
                    loadAdpater(selected);
                    break;
                // 预览界面返回
                case REQUEST_PREVIEW_CODE:
                    ArrayList<String> previewed = data.getStringArrayListExtra("preview_result");
                    loadAdpater(previewed);
                    break;
                case REQUEST_CHOOSE_CODE:
                    // The old list is cleared, then replaced by the picker's selection. The label
                    // is the first class name plus the count, e.g. "ClassA等3个班".
                    // TeachClassActivity only returns RESULT_OK with at least one class, so get(0)
                    // has an element.
                    lists.clear();
                    lists = data.getParcelableArrayListExtra(Constant.CHOOSEACTIVITY_CLASS);
                    tvChoose.setText(lists.get(0).getClass_name()+"等"+lists.size()+"个班");
                    break;
            }
        }
    }

    /**
     * 加载界面
     *
     * @param paths
     */
    private void loadAdpater(ArrayList<String> paths) {
        // imagePaths is refilled in place, because GridAdapter and the grid click handler both
        // work on this same instance.
        if (imagePaths != null && imagePaths.size() > 0) {
            imagePaths.clear();
        }
        // Any add tile in the returned list is dropped and exactly one is appended at the end.
        // With nine photos that makes ten entries, so GridAdapter's constructor drops the tile and
        // the grid shows nine photos with no add button.
        if (paths.contains("000000")) {
            paths.remove("000000");
        }
        paths.add("000000");
        imagePaths.addAll(paths);
        // A new adapter is set instead of notifying the old one, so the constructor's ten-entry
        // trim runs on every rebuild.
        gridAdapter = new GridAdapter(imagePaths);
        gridView.setAdapter(gridAdapter);
        try {
            Log.e("--", new JSONArray(imagePaths).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Grid adapter over the list it is given, which is imagePaths itself, so the constructor's
     * trim also removes the add tile from imagePaths.
     */
    private class GridAdapter extends BaseAdapter {

        private ArrayList<String> listUrls;
        private LayoutInflater inflater;

        public GridAdapter(ArrayList<String> listUrls) {
            this.listUrls = listUrls;
            if (listUrls.size() == 10) {
                listUrls.remove(listUrls.size() - 1);
            }
            inflater = LayoutInflater.from(SendActivity.this);
        }

        @Override
        public int getCount() {
            return listUrls.size();
        }

        @Override
        public String getItem(int position) {
            return listUrls.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Views are recycled through the ViewHolder tag, so each branch below must set both
            // the image and the scale type.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.photoutils_item_image, parent, false);
                holder.image = (ImageView) convertView.findViewById(R.id.imageView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String path = listUrls.get(position);
            // The add tile shows a stretched local drawable; real paths are loaded by Glide,
            // center-cropped and faded in.
            if (path.equals("000000")) {
                holder.image.setImageResource(R.drawable.addphoto);
                holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(SendActivity.this)
                        .load(path)
                        .centerCrop()
                        .crossFade()
                        .into(holder.image);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView image;
        }

    }
}
