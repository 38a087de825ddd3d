/*
 * Loads a remote image into an ImageView through Volley, using the caller's request queue and
 * BitmapCache, and fades the view in each time a response arrives.
 */
package com.seldevex.mhsg.util;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

public class ImageUtil {

	/**
	 * 获取图片的公共方法
	 * 
	 * @param mQueue
	 *            --RequestQueue实例化的对象
	 * @param imgUrl
	 *            --获取图片的链接
	 */
	public static void setImageLoader(RequestQueue mQueue, final ImageView imageView, BitmapCache mBitmapCache, String imgUrl) {
		 // A new ImageLoader is built on every call, so images are reused across calls only
		 // through the BitmapCache the caller passes in.
		 ImageLoader imageLoader = new ImageLoader(mQueue, mBitmapCache);
		ImageLoader.ImageListener listener = new ImageLoader.ImageListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}

			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				Log.d("onResponse", response.getRequestUrl());
				Bitmap bmp = response.getBitmap();
				imageView.setImageBitmap(bmp);
				ObjectAnimator animator = ObjectAnimator.ofFloat(imageView,
						"alpha", 0, 1).setDuration(400);
				animator.start();
			}
		};
		imageLoader.get(imgUrl, listener);
	}
}
