/*
 * Shows each image path in the list as a center-cropped ImageView cell of fixed height.
 */
package com.seldevex.mhsg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.seldevex.mhsg.util.Constant;
import com.seldevex.mhsg.util.TooUitl;

import java.util.ArrayList;

/**
 * 公告、计划、动态的图片九宫格
 */
public class PlanNewsGVAdapter extends AbstractAdapter<String> {

	public PlanNewsGVAdapter(Context context, ArrayList<String> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv = (ImageView) convertView;
		// New cells get a full-width, 90-dip-high layout through TooUitl.dip2px; recycled cells
		// keep theirs and only get a new image.
		if (iv == null) {
			iv = new ImageView(context);
			iv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					TooUitl.dip2px(context, 90)));
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// The list holds paths relative to Constant.NewsPath().
		TooUitl.loadImg(context, Constant.NewsPath() + listdata.get(position), iv);
		return iv;
	}
}
