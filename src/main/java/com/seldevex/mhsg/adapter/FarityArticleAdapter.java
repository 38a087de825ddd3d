/*
 * Binds article list items to rows showing an image, title, publisher, like count and view count.
 * The image loads with Picasso from the server URL plus the image path. When that load fails, the
 * default_error drawable is shown instead.
 */
package com.seldevex.mhsg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.seldevex.mhsg.R;
import com.seldevex.mhsg.bean.FarlandListBean;
import com.seldevex.mhsg.util.Constant;

import java.util.List;

public class FarityArticleAdapter extends HolderAdapter<FarlandListBean,FarityArticleAdapter.ViewHolder>{

	public FarityArticleAdapter(Context context, List<FarlandListBean> listdata) {
		super(context, listdata);
	}

	@Override
	protected void bindViewDatas(ViewHolder holder, FarlandListBean bean,
			int position) {
		
		
		// The error drawable replaces the image only on a failed load; no placeholder is shown
		// while it loads.
		Picasso.with(context).load(Constant.serverUrl + bean.getNews_img()).error(R.drawable.default_error).into(holder.iv);
		holder.title.setText(bean.getNews_title());
		holder.name.setText(bean.getPublisher());
		holder.like.setText(bean.getLikes());
		holder.look.setText(bean.getNews_count());
	}

	/**
	 * Looks up the image and the four text views of the inflated row and stores the holder as the
	 * row's tag.
	 */
	@Override
	protected ViewHolder buildHolder(View convertView, FarlandListBean bean,
			int position) {

		ViewHolder holder = null;
		if (holder == null) {
			holder  =new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.article_iv);
			holder.title = (TextView) convertView.findViewById(R.id.article_title);
			holder.name = (TextView) convertView.findViewById(R.id.article_name);
			holder.like = (TextView) convertView.findViewById(R.id.article_like);
			holder.look = (TextView) convertView.findViewById(R.id.article_number);
			convertView.setTag(holder);
		} else {
			holder  = (ViewHolder) convertView.getTag();
		}
		return holder;
	}

	/**
	 * Every row uses the same article layout whatever the item or position.
	 */
	@Override
	protected View buildConvertView(LayoutInflater layoutInflater, FarlandListBean bean,
			int position) {				
		return inflate(R.layout.item_farityland);
	}
	
	/**
	 * look holds the view count read from the row's number text view.
	 */
	public class ViewHolder{
		TextView title,name,like,look;
		ImageView iv;
	}
}
