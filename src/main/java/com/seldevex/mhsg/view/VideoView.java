/*
 * Draws the video of one MainForm connection and keeps a static weak map from each connection to
 * the view that currently shows it, so other code can look up that view.
 */
package com.seldevex.mhsg.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.vs98.vsclient.MainForm;

import java.util.WeakHashMap;

/**
 * 显示摄像头SDK（MainForm）打开的视频流的画面
 */
public class VideoView extends View {

	// 每个连接当前的画面，供VideoUtil截图
	private static WeakHashMap<MainForm, VideoView> views = new WeakHashMap<>();

	private MainForm clientSDK;

	public VideoView(Context context, MainForm clientSDK) {
		super(context);
		this.clientSDK = clientSDK;
		setBackgroundColor(Color.BLACK);
		views.put(clientSDK, this);
	}

	/** 界面回到前台时重新绘制画面 */
	public void onResume() {
		// Registers again on resume, so this view replaces any other view that took over the same
		// connection in the meantime.
		views.put(clientSDK, this);
		invalidate();
	}

	/** 该连接正在显示的画面 */
	public static VideoView of(MainForm clientSDK) {
		// Returns null when no view has registered for the connection.
		return views.get(clientSDK);
	}
}
