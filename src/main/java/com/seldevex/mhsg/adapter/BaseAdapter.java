/*
 * Keeps a typed reference to the same list passed to AbstractAdapter, so subclasses read items
 * from it.
 */
package com.seldevex.mhsg.adapter;

import android.content.Context;

import java.util.List;

/**
 * 列表适配器基类，子类只需实现getView，数据在list中
 */
public abstract class BaseAdapter<T> extends AbstractAdapter<T> {

	protected List<T> list;

	public BaseAdapter(Context context, List<T> list) {
		super(context, list);
		this.list = list;
	}
}
