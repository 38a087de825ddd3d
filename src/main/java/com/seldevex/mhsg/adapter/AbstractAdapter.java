/*
 * A generic list adapter base that holds a context, a list of items and an inflater built from
 * that context. The count and item lookup tolerate a null list (count 0, item null) and positions
 * out of range, and each item's id is simply its position.
 */
package com.seldevex.mhsg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

public abstract class AbstractAdapter<T> extends android.widget.BaseAdapter {

	protected Context context;
	protected List<T> listdata;
	protected LayoutInflater layoutInflater;

	public AbstractAdapter(Context context, List<T> listdata) {
		this.context = context;
		this.listdata = listdata;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return listdata == null ? 0 : listdata.size();
	}

	@Override
	public Object getItem(int position) {
		return listdata == null || position < 0 || position >= listdata.size() ? null : listdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<T> getListdata() {
		return listdata;
	}


	/**
	 * Replaces the list reference, so a null list is accepted and later reads as 0 rows.
	 */
	public void setListDatas(List<T> list) {
		listdata = list;
		notifyDataSetChanged();
	}
	
	/**
	 * Appends to the current list in place, so the list must be non-null and modifiable.
	 */
	public void addListDatas(List<T> list) {
		listdata.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Inflates with no parent view, so the returned root has no layout params from a container.
	 */
	public View inflate(int layoutId) {
		return layoutInflater.inflate(layoutId, null);
	};

}
