/*
 * Full-screen player for the path in the "VideoPath" extra: it starts at once, closes on any
 * touch, and on a playback error sets the player's stream type and reads a file opened at the same
 * path as its data source.
 */
package com.seldevex.mhsg.activity.news;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.seldevex.mhsg.R;

import java.io.File;
import java.io.FileInputStream;

public class VideoActivity extends Activity {
	private String TAG = "动态视频";
	private VideoView videoView;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videocon);
		videoView = (VideoView) findViewById(R.id.video_layout);

		// 创建媒体控制器
		MediaController mc = new MediaController(this);
		// 设置为不可见
		mc.setVisibility(View.INVISIBLE);
		// 关联控件
		videoView.setMediaController(mc);
		// ConditionAdapter puts the news base path plus the file name in this extra.
		url = getIntent().getStringExtra("VideoPath");
		// 设置文件路径
		final Uri uri = Uri.parse(url);

		videoView.setVideoURI(uri);
		// 请求焦点
		videoView.findFocus();
		videoView.start();
		videoView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the touch continue to the view after finish is requested.
				VideoActivity.this.finish();
				return false;
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.i(TAG, "数字:" + extra + "what" + what);

				mp.setAudioStreamType(AudioManager.STREAM_RING);

				try {
					FileInputStream fis = new FileInputStream(new File(uri
							+ ""));
					mp.setDataSource(fis.getFD());

				} catch (Exception e) {

					e.printStackTrace();
				}
				// Returning true marks the error as handled, so VideoView shows no error dialog
				// and does not call a completion listener.
				return true;
			}
		});

	}
}
