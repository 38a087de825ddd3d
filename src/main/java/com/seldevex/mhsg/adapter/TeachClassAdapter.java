/*
 * Fills one row per class from the shared list; rows are recycled and refilled on each call.
 */
package com.seldevex.mhsg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldevex.mhsg.R;
import com.seldevex.mhsg.bean.AllClassInfo;

import java.util.List;

/**
 * 选择班级列表，state为1的班级显示选中标记
 */
public class TeachClassAdapter extends BaseAdapter<AllClassInfo> {

	public TeachClassAdapter(Context context, List<AllClassInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.adapter_teach_class, null);
		}
		// Looked up on every call, because no holder is stored on the row.
		TextView tvClass = (TextView) convertView.findViewById(R.id.tv_class);
		ImageView ivCheck = (ImageView) convertView.findViewById(R.id.iv_check);
		AllClassInfo info = list.get(position);
		tvClass.setText(info.getClass_name());
		// INVISIBLE rather than GONE keeps the mark's space, so names stay aligned whether or not
		// a row is checked; any state other than 1 hides it.
		ivCheck.setVisibility(info.getState() == 1 ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
