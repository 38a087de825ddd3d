/*
 * Lets a teacher watch live video from class devices. onCreate builds the views, creates the
 * MainForm client with this activity as its event listener, and requests all classes. The handler
 * then drives the flow: message 2 picks the first class and getDevice fetches its devices, message
 * 3 connects to the first device's stream and adds one row per device, and message 1 takes a new
 * class id, closes the stream and fetches again. A row's play button moves the one shared
 * VideoView into that row and opens that device's channel. A double tap on the video, or turning
 * the phone sideways while a channel is open, starts ScreenLookBBActivity for that device.
 */
package com.seldevex.mhsg.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldevex.mhsg.R;
import com.seldevex.mhsg.adapter.ScreenLookBBActivity;
import com.seldevex.mhsg.bean.ClassInfo;
import com.seldevex.mhsg.bean.VideoBean;
import com.seldevex.mhsg.net.CallServer;
import com.seldevex.mhsg.net.GsonUtil;
import com.seldevex.mhsg.net.HttpListener;
import com.seldevex.mhsg.util.Constant;
import com.seldevex.mhsg.util.LogUtils;
import com.seldevex.mhsg.util.VideoUtil;
import com.seldevex.mhsg.view.ClassPop;
import com.seldevex.mhsg.view.VideoView;
import com.vs98.vsclient.ClientSDKEvent;
import com.vs98.vsclient.MainForm;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 老师实时查看宝贝
 */
public class LookBBActivity extends Activity implements
        View.OnClickListener, ClientSDKEvent {
    private TextView tv_title;
    private ImageView ivBack;
    private ImageView ivChoose;
    private LayoutInflater inflater;
    private LinearLayout container;
    private String TAG = "动态监控";
    public MainForm mClientSDK;
    public VideoView mVideoView;
    /**
     * Holds the result of the last OpenChannel call. It controls whether the full-screen tap
     * listeners are attached and whether landscape opens full screen. It is reset to false on a
     * class change and on destroy.
     */
    public boolean mOpenVideo = false;
    public int position = 10000;
    private OrientationEventListener mOrientationListener;
    /**
     * mScreenProtrait is the orientation the listener last acted on. mCurrentOrient is the latest
     * sensor reading, true for the portrait bands.
     */
    private boolean mScreenProtrait = true; // 竖屏
    private boolean mCurrentOrient = false;
    /**
     * The device whose row currently holds mVideoView. It is null until the first play tap, and
     * OpenVideo reads its device id.
     */
    private VideoBean.DataBean last_bean;
    private ArrayList<VideoBean.DataBean> list;
    private List<ClassInfo> cList;
    private ClassPop pop;
    private String cid;
    /**
     * Time of the first tap of a pending double tap, or 0 when no tap is pending. It is shared by
     * all rows.
     */
    private long firstTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look);
        initView();
        initData();
        getAllClass();
    }

    private void initData() {
        mClientSDK = new MainForm(this);
        mClientSDK.setMsgEvent(this);
        cList = new ArrayList<>();
        list = new ArrayList<>();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(TAG);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivChoose = (ImageView) findViewById(R.id.iv_right);
        ivBack.setOnClickListener(this);
        ivChoose.setOnClickListener(this);
        inflater = LayoutInflater.from(this);
        container = (LinearLayout) findViewById(R.id.video_container);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Locks the screen to portrait; the orientation listener, not the system, decides when to
        // switch to full screen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        startOrientationChangeListener();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A new listener is created and enabled in each onStart, so the current one is disabled
        // here whenever the screen is hidden.
        mOrientationListener.disable();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VideoUtil.recycleBmp();
        mOpenVideo = false;
        // Closes the stream and cancels the queued requests, including those from getAllClass and
        // getDevice.
        mClientSDK.CloseChannel();
        CallServer.getRequestInstance().cancelAll();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mVideoView exists only after message 3 has found at least one device.
        if (mVideoView != null) {
            mVideoView.onResume();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_right:
                // A new ClassPop is built on each tap and given cList and this handler. The
                // handler's case 1 is where a chosen class id is taken in.
                pop = new ClassPop(this, cList, handler);
                pop.showAsDropDown(view);
                break;
        }
    }

    private void getAllClass() {
        HttpListener<String> listener = new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {
                try {
                    // Each array element is turned into a ClassInfo with Gson. A JSONException
                    // skips message 2, so no devices are fetched.
                    JSONArray array = new JSONArray(data);
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            String str = array.getString(i);
                            cList.add(GsonUtil.getInfo(str, ClassInfo.class));
                        }
                    }
                    handler.sendEmptyMessage(2);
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
        Request<String> request = NoHttp.createStringRequest(Constant.getUrl(Constant.getTeachClassUrl));
        CallServer.getRequestInstance().add(this, 1, request, listener, false);
    }

    private void getDevice() {
        HttpListener<String> listener = new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {
                try {
                    // The text "null" means the class has no devices. Then message 3 is not sent
                    // and the container stays empty.
                    if (!data.equals("null")) {
                        JSONArray array = new JSONArray(data);
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                String str = array.getString(i);
                                VideoBean.DataBean bean = GsonUtil.getInfo(str, VideoBean.DataBean.class);
                                list.add(bean);
                            }
                        }
                        handler.sendEmptyMessage(3);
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
                LogUtils.toast(LookBBActivity.this, messge);
            }
        };
        Request<String> request = NoHttp.createStringRequest(Constant.serverUrl + Constant.getDevice);
        // cid is set by handler case 2 (first class) or case 1 (chosen class) before this runs.
        request.add("cid", cid);
        CallServer.getRequestInstance().add(this, 1, request, listener, false);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Message 1 carries the chosen class id as a String in obj. The open stream,
                    // the old devices and rows are dropped before the new fetch.
                    cid = (String) msg.obj;
                    CloseVideo();
                    mOpenVideo = false;
                    if (list != null) {
                        list.clear();
                    }
                    container.removeAllViews();
                    getDevice();
                    break;
                // The first class in cList is shown by default. An empty list sends no device
                // request.
                case 2:
                    if (!cList.isEmpty()) {
                        cid = cList.get(0).getId();
                        getDevice();
                    }
                    break;
                case 3:
                    if (list != null && list.size() > 0) {
                        // Only the first device's stream address and port are used to connect. A
                        // port string that is not numeric makes parseInt throw
                        // NumberFormatException. One VideoView is then created for the client and
                        // shared by every row.
                        mClientSDK.Connect(list.get(0).getStream_addr(), Integer.parseInt(list.get(0).getStream_port()), "13800000000", "YOUR_PASSWORD");
                        mVideoView = new VideoView(LookBBActivity.this, mClientSDK);
                        addView(list);
                    }
                    break;
                // Sent only by the orientation listener in landscape while a channel is open. It
                // opens full screen for last_bean, the device now playing.
                case 888:
                    Intent in = new Intent(LookBBActivity.this, ScreenLookBBActivity.class);
                    in.putExtra("watch", last_bean);
                    startActivity(in);
                    break;
            }
        }
    };

    /**
     * Login, connect and open-channel events are ignored. Whether playback started is judged only
     * by OpenChannel's return value.
     */
    @Override
    public void OnLoginMessage(boolean success) {

    }

    @Override
    public void OnConnectMessage(boolean connected) {

    }

    @Override
    public void OnOpenChannelMessage(boolean success) {

    }

    /**
     * For each device, in list order, inflates a row with a title, a play button and a FrameLayout
     * that VideoUtil styles and sizes. Each row is then added to container.
     */
    private void addView(ArrayList<VideoBean.DataBean> list) {
        Log.i("视频数据", list.size() + "");
        Iterator<VideoBean.DataBean> it = list.iterator();
        while (it.hasNext()) {
            // Declared final so the click listeners capture this row's own device.
            final VideoBean.DataBean device = it.next();
            LinearLayout childView = (LinearLayout) inflater.inflate(R.layout.adapter_look, container, false);
            TextView tvTitle = (TextView) childView.findViewById(R.id.tv_title);
            ImageView ivPlay = (ImageView) childView.findViewById(R.id.iv_play);
            final FrameLayout layout = (FrameLayout) childView.findViewById(R.id.video);
            VideoUtil.resetBackground(this, layout, device);
            VideoUtil.setParams(this, layout);
            tvTitle.setText(device.getDevice_title());
            try {
                ivPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //正在播放一个视频时点击另一个视频，先关闭上一个视频
                        FrameLayout video_layout = (FrameLayout) mVideoView.getParent();
                        // The parent is null before the first play tap. After that it is the row
                        // that holds the video, and that row gets its background restored from
                        // last_bean and its channel closed. Tapping the playing row again removes
                        // the view, closes the channel and reopens it.
                        if (video_layout != null) {
                            video_layout.removeView(mVideoView);
                            VideoUtil.getIMG(LookBBActivity.this, mOpenVideo, mClientSDK, last_bean);
                            //更新上一个按钮的效果
                            VideoUtil.resetBackground(LookBBActivity.this, video_layout, last_bean);
                            CloseVideo();
                        }
                        // A view can have only one parent, so removing it above is needed or
                        // addView would throw IllegalStateException.
                        layout.addView(mVideoView);
                        // Set before OpenVideo, because OpenVideo opens the channel for
                        // last_bean's device id.
                        last_bean = device;
                        OpenVideo();
                        // If OpenChannel failed, no full-screen listeners are attached to this
                        // row.
                        if (mOpenVideo) {
                            mVideoView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    toFullScreenLookBaby(device);
                                }
                            });
                            layout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    toFullScreenLookBaby(device);
                                }
                            });
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            container.addView(childView);
        }
    }

    private void toFullScreenLookBaby(VideoBean.DataBean device) {
        // Double tap: the first tap records the time, and a second tap under 1000 ms later opens
        // full screen. For example, taps at 0 ms and 600 ms open it and reset firstTime to 0; a
        // later tap starts a new pair.
        if (firstTime == 0){
            Log.i("再次点击","OK1");
            firstTime = new Date(System.currentTimeMillis())
                    .getTime();
        }else{
            long secendTime = new Date(System.currentTimeMillis()).getTime();
            if (secendTime - firstTime < 1000){
                firstTime = 0;
                Intent in = new Intent(LookBBActivity.this, ScreenLookBBActivity.class);
                in.putExtra("watch", device);
                startActivity(in);
            } else {
                // A second tap 1000 ms or more after the first becomes the new first tap. For
                // example, taps at 0 and 1500 ms leave firstTime at 1500. Because firstTime is
                // shared, a tap on row A and then row B within a second opens B.
                firstTime = secendTime;
            }


        }

    }


    public void OpenVideo() {
        // The result decides mOpenVideo, which gates the full-screen paths.
        mOpenVideo = mClientSDK.OpenChannel(last_bean.getDeviceid(), 0);
        Log.e("播放视频成功", mOpenVideo + "");

    }


    public void CloseVideo() {
        // Takes no device argument; it closes whatever channel the client has open.
        mClientSDK.CloseChannel();
    }

    private final void startOrientationChangeListener() {
        mOrientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int rotation) {
                // Angles 0–45, 315–359 and 135–225 count as portrait (upright or upside down), and
                // the open ranges between them count as landscape. A reading of -1, reported when
                // the device lies flat, matches neither branch and changes nothing.
                if (((rotation >= 0) && (rotation <= 45)) || (rotation >= 315) || ((rotation >= 135) && (rotation <= 225))) {
                    mCurrentOrient = true;
                    // Going back to portrait only updates the state and asks for portrait again.
                    if (mCurrentOrient != mScreenProtrait) {
                        //切换到当前活动的方向,从大方向切换到小方向
                        mScreenProtrait = mCurrentOrient;
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                } else if (((rotation > 45) && (rotation < 135)) || ((rotation > 225) && (rotation < 315))) {
                    mCurrentOrient = false;
                    if (mCurrentOrient != mScreenProtrait) {
                        // With no open channel, mScreenProtrait stays true, so each later
                        // landscape reading tries again. Once message 888 is sent, further
                        // landscape readings do nothing until a portrait reading resets the state.
                        if (mOpenVideo) {
                            mScreenProtrait = mCurrentOrient;
                            handler.sendEmptyMessage(888);
                        }
                    }
                }
            }

        };
        mOrientationListener.enable();
    }


}
