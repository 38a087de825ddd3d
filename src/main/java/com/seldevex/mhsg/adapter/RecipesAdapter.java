/*
 * Binds recipe posts to rows showing the poster's avatar and name, the content, the time, a
 * visibility-scope label and an image grid, with a delete button. A delete first sends a message
 * to the Handler the caller supplied, then removes the item from the shared list and refreshes the
 * list view.
 */
package com.seldevex.mhsg.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldevex.mhsg.R;
import com.seldevex.mhsg.bean.RecipesInfo;
import com.seldevex.mhsg.util.CommonUtils;
import com.seldevex.mhsg.util.Constant;
import com.seldevex.mhsg.util.TooUitl;
import com.seldevex.mhsg.view.CircleImageView;
import com.seldevex.mhsg.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class RecipesAdapter extends BaseAdapter<RecipesInfo> {
	/**
	 * Receives delete requests; it must be non-null, because every delete click sends to it.
	 */
	Handler handler;

	public RecipesAdapter(Context context, List<RecipesInfo> list,
			Handler handler) {
		super(context, list);
		this.handler = handler;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View
					.inflate(context, R.layout.adapter_recipes, null);
			holder.ivHead = (CircleImageView) convertView
					.findViewById(R.id.iv_head);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.gv = (MyGridView) convertView.findViewById(R.id.gv);
			holder.tvChoose = (TextView) convertView
					.findViewById(R.id.tv_choose);
			holder.ivDelete = (ImageView) convertView
					.findViewById(R.id.iv_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final RecipesInfo info = list.get(position);
		TooUitl.loadImg(context, Constant.getImgUrl(Constant.PathImageHead_Face) +info.getHeadmaster_avatar(), holder.ivHead);
		holder.tvName.setText(info.getHeadmaster_name());
		holder.tvContent.setText(info.getNews_content());
		holder.tvTime.setText(CommonUtils.time(info.getCreatetime()));
		String scope="选择范围：";
		// A visible_type of "1" shows teachers only, "2" parents only, and any other value the
		// whole kindergarten. A null visible_type throws NullPointerException at equals.
		if(info.getVisible_type().equals("1")){
			scope+="仅教师";
		}else if(info.getVisible_type().equals("2")){
			scope+="仅家长";
		}else{
			scope+="全体幼儿园";
		}
		holder.tvChoose.setText(scope);
		PlanNewsGVAdapter adapter = new PlanNewsGVAdapter(context,(ArrayList<String>) info.getNews_images());
		holder.gv.setAdapter(adapter);
		holder.ivDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The message carries what = 1 and the post id in obj; the handler processes it
				// later on its own looper, after the local removal below.
				Message msg = new Message();
				msg.what = 1;
				msg.obj = info.getId();
				handler.sendMessage(msg);
				// position was captured when this row was bound, and notifyDataSetChanged rebinds
				// the visible rows so their listeners get current positions. For example, deleting
				// position 2 of 5 leaves 4 items, and the former position 3 rebinds as 2.
				list.remove(position);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	class ViewHolder {
		CircleImageView ivHead;
		TextView tvName;
		TextView tvTime;
		TextView tvContent;
		MyGridView gv;
		TextView tvChoose;
		ImageView ivDelete;

	}
}
