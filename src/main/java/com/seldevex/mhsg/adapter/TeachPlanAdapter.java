/*
 * Shows each teaching plan's text, formatted time and an image grid, reusing rows through a
 * ViewHolder.
 */
package com.seldevex.mhsg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldevex.mhsg.R;
import com.seldevex.mhsg.bean.PlanInfo;
import com.seldevex.mhsg.util.CommonUtils;
import com.seldevex.mhsg.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 教学计划列表：内容、时间和图片
 */
public class TeachPlanAdapter extends BaseAdapter<PlanInfo> {

	public TeachPlanAdapter(Context context, List<PlanInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.adapter_teach_plan, null);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.gv = (MyGridView) convertView.findViewById(R.id.gv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PlanInfo info = list.get(position);
		holder.tvContent.setText(info.getNews_content());
		holder.tvTime.setText(CommonUtils.time(info.getCreatetime()));
		// Copies into a fresh ArrayList because PlanNewsGVAdapter takes an ArrayList; a null image
		// list gives an empty grid.
		ArrayList<String> images = new ArrayList<>();
		if (info.getNews_images() != null) {
			images.addAll(info.getNews_images());
		}
		// A new grid adapter is set on every bind, so a recycled row never shows the previous
		// plan's images.
		holder.gv.setAdapter(new PlanNewsGVAdapter(context, images));
		return convertView;
	}

	/**
	 * Caches the three child views and is stored as the row's tag.
	 */
	class ViewHolder {
		TextView tvContent;
		TextView tvTime;
		MyGridView gv;
	}
}
