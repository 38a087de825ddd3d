/*
 * Plays a device's video stream full screen in landscape. onCreate reads a VideoBean.DataBean from
 * the "watch" extra and has a MainForm client connect to its stream address and port. When the
 * login callback arrives, a VideoView is added to the layout and the device channel is opened on a
 * worker thread. The activity finishes when paused, when the configuration reports portrait, or on
 * two taps within one second. onDestroy then disables the orientation listener and closes the
 * channel.
 */
package com.seldevex.mhsg.adapter;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.seldevex.mhsg.R;
import com.seldevex.mhsg.bean.VideoBean;
import com.seldevex.mhsg.view.VideoView;
import com.vs98.vsclient.ClientSDKEvent;
import com.vs98.vsclient.MainForm;

import java.util.Date;

public class ScreenLookBBActivity extends Activity implements ClientSDKEvent,View.OnClickListener {
	public MainForm mClientSDK;
	public VideoView videoView;
	LinearLayout layout;
	VideoBean.DataBean info;
	private OrientationEventListener mOrientationListener;
	/**
	 * Tracks the last band the sensor listener acted on and starts true even though landscape is
	 * requested. A first reading in the portrait band therefore requests nothing, while one in the
	 * landscape band requests landscape again.
	 */
	private boolean mScreenProtrait = true;
	private boolean mCurrentOrient = false;
	String TAG="横屏";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_screenlookbb);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		startOrientationChangeListener();
		setTitle(TAG);
		layout = (LinearLayout) findViewById(R.id.fl);
		initData();
	};
	@Override
	protected void onPause() {
		super.onPause();
		// Finishing on pause means leaving the screen ends playback through onDestroy instead of
		// resuming it later.
		finish();
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mOrientationListener.disable();
		mClientSDK.CloseChannel();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// This reads the activity's current configuration rather than newConfig. Once a portrait
		// request from the sensor listener takes effect, the activity closes.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			finish();
		} 
	}
	private void initData() {
		// The extra must be present, since a null info throws at Connect, and stream_port must
		// parse as an int or parseInt throws NumberFormatException.
		info = (VideoBean.DataBean) getIntent().getSerializableExtra("watch");
		mClientSDK = new MainForm(this);
		mClientSDK.setMsgEvent(this);
		mClientSDK.Connect(info.getStream_addr(),Integer.parseInt(info.getStream_port()), "13800000000", "YOUR_PASSWORD");
	}
	private boolean open = false;
	private void openVideo()
	{
		if(info!=null){
			// Opens channel 0 of the device and stores whether OpenChannel succeeded.
			open = mClientSDK.OpenChannel(info.getDeviceid(), 0);
		}
	}
	//触发事件
	@Override
	public void OnConnectMessage(boolean bConnect) {
		Log.i(TAG, "连接---" + ((bConnect) ? "建立" : "断开"));
	}
	@Override
	public void OnLoginMessage(boolean bSucc) {
		Log.i(TAG, "登录---" + ((bSucc) ? "成功" : "失败"));
		// This runs on every login message, whether it succeeded or failed, and each call adds
		// another VideoView to the layout.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		videoView = new VideoView(this, mClientSDK);
		videoView.setLayoutParams(lp);
		layout.addView(videoView);
		// OpenChannel runs on its own thread so the thread delivering this callback does not wait
		// for it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 打开视频
				openVideo();
			}
		}).start();
		if (videoView != null) {
			videoView.setOnClickListener(this);
		}
		layout.setOnClickListener(this);
	}
	@Override
	public void OnOpenChannelMessage(boolean bSucc) {
		Log.i(TAG, "打开图像请求---" + ((bSucc) ? "成功" : "失败"));
	}
	long firstTime=0;
	@Override
	public void onClick(View v) {
		// The first tap records a time, and a later tap under 1000 ms after it finishes the
		// activity. For example, taps 400 ms apart close the screen, while taps 1500 ms apart make
		// the second tap the new reference.
		if (firstTime == 0) {
			firstTime = new Date(System.currentTimeMillis()).getTime();
		} else {
			long secendTime = new Date(System.currentTimeMillis()).getTime();
			if (secendTime - firstTime < 1000) {
				finish();
			} else {
				firstTime = secendTime;
			}
		}
	}
	private final void startOrientationChangeListener() {
		mOrientationListener = new OrientationEventListener(this) {
			@Override
			public void onOrientationChanged(int rotation) {
				// Degrees 0–45, 315–359 and 135–225 count as portrait, and 46–134 and 226–314 as
				// landscape. The value -1 (device flat) matches neither band and is ignored. An
				// orientation is requested only when the band changes, so turning from 30 to 90
				// requests landscape once.
				if (rotation >= 0 && rotation <= 45 || rotation >= 315
						|| rotation >= 135 && rotation <= 225) {
					mCurrentOrient = true;
					if (mCurrentOrient != mScreenProtrait) {
						mScreenProtrait = mCurrentOrient;
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
				} else if (rotation > 45 && rotation < 135
						|| rotation > 225 && rotation < 315) {
					mCurrentOrient = false;
					if (mCurrentOrient != mScreenProtrait) {
						mScreenProtrait = mCurrentOrient;
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}
				}
			}
		};
		mOrientationListener.enable();
	}
}
