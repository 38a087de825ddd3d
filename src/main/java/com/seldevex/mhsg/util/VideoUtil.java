/*
 * Sizes a video frame layout to a full-width 16:9 box and keeps the last drawn frame of each
 * device's view in a static map keyed by device id. resetBackground shows that frame once video
 * stops, so getIMG must run while playing and before it. recycleBmp frees every stored frame and
 * empties the map.
 */
package com.seldevex.mhsg.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.seldevex.mhsg.R;
import com.seldevex.mhsg.bean.VideoBean;
import com.seldevex.mhsg.view.VideoView;
import com.vs98.vsclient.MainForm;

import java.util.HashMap;
import java.util.Map;

/**
 * 看宝贝列表的视频窗口：尺寸、关闭视频时的截图和窗口背景
 */
public class VideoUtil {

	// 设备号 -> 关闭视频前的最后一帧
	private static Map<String, Bitmap> bmps = new HashMap<>();

	/** 视频窗口宽度占满屏幕，高宽比16:9 */
	public static void setParams(Context context, FrameLayout layout) {
		int width = context.getResources().getDisplayMetrics().widthPixels;
		ViewGroup.LayoutParams params = layout.getLayoutParams();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		// Integer division truncates, so a width of 1080 gives a height of 607.
		params.height = width * 9 / 16;
		layout.setLayoutParams(params);
	}

	/** 视频正在播放时，截取该设备当前的画面 */
	public static void getIMG(Context context, boolean open, MainForm clientSDK, VideoBean.DataBean bean) {
		View view = VideoView.of(clientSDK);
		// A view that has not been laid out has zero size, which createBitmap would reject, so it
		// is skipped.
		if (!open || bean == null || view == null || view.getWidth() == 0 || view.getHeight() == 0) {
			return;
		}
		// RGB_565 uses half the memory of ARGB_8888 but has no alpha.
		Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
		view.draw(new Canvas(bmp));
		// A later capture for the same device replaces the map entry.
		bmps.put(bean.getDeviceid(), bmp);
	}

	/** 窗口背景：有截图显示截图，否则显示默认背景 */
	public static void resetBackground(Context context, FrameLayout layout, VideoBean.DataBean bean) {
		Bitmap bmp = bean == null ? null : bmps.get(bean.getDeviceid());
		if (bmp != null) {
			layout.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bmp));
		} else {
			layout.setBackgroundResource(R.color.look_video_bg);
		}
	}

	/** 释放所有截图 */
	public static void recycleBmp() {
		for (Bitmap bmp : bmps.values()) {
			// Recycled bitmaps can no longer be drawn, so backgrounds that still use them need
			// resetBackground after this call.
			bmp.recycle();
		}
		bmps.clear();
	}
}
