/*
 * Reuses the image cell from PlanNewsGVAdapter and adds a tap that opens PlanGvActivity with the
 * full image list.
 */
package com.seldevex.mhsg.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.seldevex.mhsg.view.PlanGvActivity;

import java.util.ArrayList;

/**
 * 班级消息的图片九宫格：最多显示四张，点击一张时带着全部图片打开大图轮播
 */
public class MsgImageGVAdapter extends PlanNewsGVAdapter {

	/**
	 * The complete image list sent to the viewer, which may be longer than the list shown in the
	 * grid.
	 */
	private ArrayList<String> all;

	public MsgImageGVAdapter(Context context, ArrayList<String> list, ArrayList<String> all) {
		super(context, list);
		this.all = all;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View iv = super.getView(position, convertView, parent);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("plan", all);
				// The tapped cell's index in the shown list, passed as the starting picture.
				bundle.putInt("pos", position);
				Intent in = new Intent(context, PlanGvActivity.class);
				in.putExtra("bundle", bundle);
				context.startActivity(in);
			}
		});
		return iv;
	}
}
