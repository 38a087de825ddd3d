/*
 * Splits getView into three hooks: subclasses build a row view and a holder once per new row, then
 * bind item data on every call. The holder is stored in the view's tag, so recycled rows skip the
 * lookup work.
 */
package com.seldevex.mhsg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 使用ViewHolder的适配器基类
 */
public abstract class HolderAdapter<T, H> extends AbstractAdapter<T> {

	public HolderAdapter(Context context, List<T> listdata) {
		super(context, listdata);
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		T item = listdata.get(position);
		H holder;
		if (convertView == null) {
			convertView = buildConvertView(layoutInflater, item, position);
			holder = buildHolder(convertView, item, position);
			convertView.setTag(holder);
		} else {
			// Assumes each recycled view came from this adapter and so carries a holder of type H.
			holder = (H) convertView.getTag();
		}
		bindViewDatas(holder, item, position);
		return convertView;
	}

	protected abstract View buildConvertView(LayoutInflater inflater, T item, int position);

	protected abstract H buildHolder(View convertView, T item, int position);

	protected abstract void bindViewDatas(H holder, T item, int position);
}
