/*
 * Renders each class name as one TextView row and highlights the row whose position equals the
 * selectedPosition field of the hosting AddClassActivity.
 */
package com.seldevex.mhsg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldevex.mhsg.R;
import com.seldevex.mhsg.activity.home.AddClassActivity;
import com.seldevex.mhsg.bean.AllClassInfo;

import java.util.List;

/**
 * 新增班级的班级列表，选中的一行高亮
 */
public class ClassAdapter extends BaseAdapter<AllClassInfo> {

	public ClassAdapter(Context context, List<AllClassInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) convertView;
		if (tv == null) {
			// The row view is the TextView found inside the inflated layout, so a recycled
			// convertView can be cast back to TextView.
			tv = (TextView) View.inflate(context, R.layout.adapter_class, null).findViewById(R.id.tv_class);
		}
		tv.setText(list.get(position).getClass_name());
		// 选中的行（AddClassActivity.selectedPosition）高亮
		tv.setBackgroundResource(position == ((AddClassActivity) context).selectedPosition ? R.color.home_class_selected : R.color.white);
		return tv;
	}
}
