/*
 * Binds fairyland type items into cells of a fixed width. Each cell loads its logo with Picasso
 * from the server URL plus the logo path and shows the type name. It then forces the cell layout's
 * width to the value given at construction. The last item hides its extra text view, and every
 * other item gets 5 pixels of right padding.
 */
package com.seldevex.mhsg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.seldevex.mhsg.R;
import com.seldevex.mhsg.bean.FairylandItemBean;
import com.seldevex.mhsg.util.Constant;
import com.seldevex.mhsg.view.CircleImageView;

import java.util.List;

public class FairylandAdapter extends HolderAdapter<FairylandItemBean,FairylandAdapter.ViewHolder>{
	
		/**
		 * The cell width in pixels, written into each cell layout's params on every bind.
		 */
		int width;
	public FairylandAdapter(Context context, List<FairylandItemBean> listdata, int width) {
		super(context, listdata);
		this.width = width;
	}

	@Override
	protected void bindViewDatas(ViewHolder holder, final FairylandItemBean fairylandItemBean,
			final int position) {

		Picasso.with(context).load(Constant.serverUrl + fairylandItemBean.getLogo()).into(holder.iv);
		holder.typeName.setText(fairylandItemBean.getType_name());
		// Only position listdata.size()-1 takes this branch; with 4 items that is position 3.
		if (position == listdata.size()-1){
			holder.textView.setVisibility(View.INVISIBLE);
		}
		else{
			holder.fairyland_layout.setPadding(0,0,5,0);
		}

		// Setting the params back after changing the width makes the layout request a new measure.
		ViewGroup.LayoutParams linearParams = holder.fairyland_layout.getLayoutParams();
		linearParams.width = width;
		holder.fairyland_layout.setLayoutParams(linearParams);
	}

	/**
	 * Looks up the logo, type name, cell layout and extra text view of the inflated cell.
	 */
	@Override
	protected ViewHolder buildHolder(View convertView,FairylandItemBean fairylandItemBean,
			int position) {

		ViewHolder holder = null;
		if (holder == null) {
			holder  =new ViewHolder();
			holder.iv = (CircleImageView) convertView.findViewById(R.id.fairyland_iv);
			holder.typeName = (TextView) convertView.findViewById(R.id.fairyland_type);
			holder.fairyland_layout = (RelativeLayout) convertView.findViewById(R.id.fairyland_layout);
			holder.textView = (TextView) convertView.findViewById(R.id.fairyland_tv);
			convertView.setTag(convertView);
		} else {
			holder  = (ViewHolder) convertView.getTag();
		}
		return holder;
	}

	@Override
	protected View buildConvertView(LayoutInflater layoutInflater, FairylandItemBean fairylandItemBean,
			int position) {				
		return inflate(R.layout.item_fairyland);
	}
	
	/**
	 * Static, so a holder keeps no reference to the adapter.
	 */
	public static class ViewHolder{
		CircleImageView iv;
		TextView typeName;
		RelativeLayout fairyland_layout;
		TextView textView;
	}
}
