/*
 * Plays a live camera stream full screen in landscape through the MainForm client. onCreate reads
 * a VideoBean.DataBean from the "watch" extra and connects to its stream address and port. The
 * client then reports back through the ClientSDKEvent callbacks, and the login callback adds a
 * VideoView and opens channel 0 of the device. The screen closes on two taps within a second, when
 * the device turns from landscape back to portrait, or when the activity is paused, and onDestroy
 * closes the channel.
 */
package com.seldevex.mhsg.activity.home;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.LinearLayout;

import com.seldevex.mhsg.R;
import com.seldevex.mhsg.bean.VideoBean;
import com.seldevex.mhsg.view.VideoView;
import com.vs98.vsclient.ClientSDKEvent;
import com.vs98.vsclient.MainForm;

import java.util.Date;

/**
 * 看宝宝..
 */
public class ScreenLookBBActivity extends Activity implements ClientSDKEvent, View.OnClickListener {
    public MainForm mClientSDK;
    public VideoView videoView;
    LinearLayout layout;
    VideoBean.DataBean info;
    private OrientationEventListener mOrientationListener;
    /**
     * Last orientation class the listener saw; it starts as portrait, so only a turn to landscape
     * followed by a turn back closes the screen.
     */
    private boolean mScreenProtrait = true;
    private boolean mCurrentOrient = false;

    String TAG = "横屏";
    private boolean open = false;
    /**
     * Time of the previous unmatched click in milliseconds; it stays 0 until the first click.
     */
    long firstTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screenlookbb);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setTitle(TAG);
        layout = (LinearLayout) findViewById(R.id.fl);
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause finishes the activity, which leads on to onDestroy and CloseChannel.
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new listener is built and enabled on each start and disabled in onStop, so it only
        // runs while the screen is visible.
        startOrientationChangeListener();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mOrientationListener.disable();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mClientSDK.CloseChannel();
    }

    private void initData() {
        info = (VideoBean.DataBean) getIntent().getSerializableExtra("watch");
        mClientSDK = new MainForm(this);
        mClientSDK.setMsgEvent(this);
        // The port arrives as a string and is parsed here; a non-numeric value throws
        // NumberFormatException. The results of connecting arrive later through OnConnectMessage
        // and OnLoginMessage.
        mClientSDK.Connect(info.getStream_addr(), Integer.parseInt(info.getStream_port()), "00000000000", "PASSWORD_PLACEHOLDER");

    }

    private void openVideo() {
        if (info != null) {
            // Requests channel 0 for the device id; open keeps the flag that is returned.
            open = mClientSDK.OpenChannel(info.getDeviceid(), 0);
        }
    }

    @Override
    public void OnConnectMessage(boolean connected) {
        Log.i(TAG, "连接---" + (connected == true ? "建立" : "断开"));


    }

    @Override
    public void OnLoginMessage(boolean success) {
        Log.i(TAG, "登录---" + ((success == true ? "成功" : "失败")));
        // This runs whether login succeeded or not. The view fills the container and the channel
        // is opened right after the view is attached. Both the view and the container get the
        // click listener, so a tap on either counts toward the double tap.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        videoView = new VideoView(this, mClientSDK);
        videoView.setLayoutParams(lp);
        layout.addView(videoView);
        openVideo();
        if (videoView != null) {
            videoView.setOnClickListener(this);
        }
        layout.setOnClickListener(this);
    }

    @Override
    public void OnOpenChannelMessage(boolean success) {

        Log.i(TAG, "打开图像请求---" + ((success == true ? "成功" : "失败")));
    }


    // Two clicks within one second close the screen
    @Override
    public void onClick(View view) {
        // Example: a click at 5000 ms is stored. A click at 5600 ms comes 600 ms later and
        // finishes the screen, while a click at 6500 ms instead becomes the new first click.
        if (firstTime == 0) {
            firstTime = new Date(System.currentTimeMillis()).getTime();
        } else {
            long secendTime = new Date(System.currentTimeMillis()).getTime();
            if (secendTime - firstTime < 1000) {
                this.finish();
            } else {
                firstTime = secendTime;
            }
        }
    }

    private final void startOrientationChangeListener() {
        mOrientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int rotation) {
                // Readings from 0 to 45, from 315 up, and from 135 to 225 degrees count as
                // portrait, and the rest count as landscape. OrientationEventListener reports -1
                // when the device lies flat, which matches neither branch and changes nothing.
                if (((rotation >= 0) && (rotation <= 45)) || (rotation >= 315) || ((rotation >= 135) && (rotation <= 225))) {
                    mCurrentOrient = true;
                    if (mCurrentOrient != mScreenProtrait) {
                        mScreenProtrait = mCurrentOrient;
                        // Turning back to portrait after a landscape reading closes the screen;
                        // for example, a reading of 90 followed by 10 degrees finishes here.
                        finish();
                        ScreenLookBBActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                } else if (((rotation > 45) && (rotation < 135)) || ((rotation > 225) && (rotation < 315))) {
                    mCurrentOrient = false;
                    if (mCurrentOrient != mScreenProtrait) {
                        mScreenProtrait = mCurrentOrient;
                        // Example: a reading of 90 after the initial portrait state flips the flag
                        // and keeps the screen in landscape.
                        ScreenLookBBActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                    }
                }

            }
        };
        mOrientationListener.enable();

    }

}
