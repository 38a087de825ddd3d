/*
 * Pager adapter that builds one ClassPageFragment per class id and titles each page with the
 * matching name. The page count comes from the name list (0 when it is null), so the id list must
 * be at least as long and in the same order.
 */
package com.seldevex.mhsg.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.seldevex.mhsg.fragment.ClassPageFragment;

import java.util.List;

public class ClassMesageAdapter extends FragmentStatePagerAdapter {

	private Context context;
	private List<String> name;
	private List<String> listid;

	public ClassMesageAdapter(FragmentManager fm, Context context,List<String> listname,List<String> listid) {
		super(fm);
		this.context=context;
        this.name=listname;
		this.listid=listid;
	}

	@Override
	public Fragment getItem(int position) {
		// Each page is created from its class id.
		return ClassPageFragment.newInstance(listid.get(position));
	}

	@Override
	public int getCount() {
		return name != null ? name.size() : 0;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return name.get(position);
	}

	/**
	 * The inherited result is POSITION_UNCHANGED, so a data change does not recreate pages that
	 * already exist.
	 */
	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}
}
