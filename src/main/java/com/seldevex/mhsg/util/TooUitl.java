/*
 * Glide helpers for URL images and avatars with fallback drawables, cache clearing through a
 * lazily created instance, and dp-to-pixel conversion.
 */
package com.seldevex.mhsg.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.seldevex.mhsg.Application;
import com.seldevex.mhsg.R;

/**
 * 图片加载与缓存工具
 */
public class TooUitl {

	private static TooUitl uitl;

	public static synchronized TooUitl getUitl() {
		if (uitl == null)
			uitl = new TooUitl();
		return uitl;
	}

	/** 加载网络图片 */
	public static void loadImg(Context context, String url, ImageView imageView) {
		Glide.with(context).load(url).error(R.drawable.default_error).into(imageView);
	}

	/** 加载头像，失败显示默认头像 */
	public static void loadHeadImg(Context context, String url, ImageView imageView) {
		Glide.with(context).load(url).placeholder(R.drawable.head).error(R.drawable.head).into(imageView);
	}

	/** 清除图片的内存和磁盘缓存 */
	public void clearImageAllCache() {
		Glide.get(Application.context).clearMemory();
		// Glide requires clearMemory on the main thread and clearDiskCache off it, which is why
		// only the disk clear runs in a new thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Glide.get(Application.context).clearDiskCache();
			}
		}).start();
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds to the nearest pixel; 10dp at density 1.5 gives
		// 15.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
