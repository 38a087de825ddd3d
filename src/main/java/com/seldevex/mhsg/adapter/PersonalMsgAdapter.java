/*
 * Lists replies to dynamics. Each row shows an avatar, a sender name, the content, a relative time
 * and the title of the dynamic being replied to. Tapping a row opens QuicklyReplyActivity with the
 * dynamic id, the message id and a sender name. Count and item lookups read the held list
 * directly, and the position serves as the id.
 */
package com.seldevex.mhsg.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.seldevex.mhsg.R;
import com.seldevex.mhsg.activity.personal.QuicklyReplyActivity;
import com.seldevex.mhsg.bean.DynamicNewsBean;
import com.seldevex.mhsg.util.CommonUtils;
import com.seldevex.mhsg.util.Constant;
import com.seldevex.mhsg.view.CircleImageView;

import java.util.List;

/**
 * @Description: (动态回复消息)
 */
public class PersonalMsgAdapter extends android.widget.BaseAdapter {
	private Context context;
	private List<DynamicNewsBean> notes;
	private LayoutInflater inflater;

	public PersonalMsgAdapter(Context context, List<DynamicNewsBean> notes) {
		this.context = context;
		this.notes = notes;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return notes.size();
	}

	@Override
	public Object getItem(int position) {
		return notes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id, so an id follows the row slot and not the message when the
		// list changes.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.item_msg, null);
			holder.ivHead = (CircleImageView) view.findViewById(R.id.iv_cion);
			holder.tvName = (TextView) view.findViewById(R.id.tv_parent_name);
			holder.tvContent = (TextView) view.findViewById(R.id.tv_content);
			holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
			holder.tvDymaic = (TextView) view.findViewById(R.id.tv_dymaic);
			view.setTag(holder);
		}
		// The holder is read from the tag on both paths, including just after it was set, so new
		// and recycled rows bind the same way.
		holder = (ViewHolder) view.getTag();
		final DynamicNewsBean note = notes.get(position);
		
		// Parent, teacher and headmaster avatars are checked in that order, and each one that is
		// non-null and not the literal text "null" starts a Picasso load into the same view.
		// Picasso replaces an earlier request for that target, so when all three are set the
		// headmaster avatar is shown.
		if(note.getParent_avatar()!=null && !"null".equals(note.getParent_avatar())){
			Picasso.with(context).load(Constant.FacePath() + note.getParent_avatar()).error(R.drawable.logo_ui).into(holder.ivHead);
		}
		if(note.getTeacher_avatar()!=null && !"null".equals(note.getTeacher_avatar())){
			Picasso.with(context).load(Constant.FacePath() + note.getTeacher_avatar()).error(R.drawable.logo_ui).into(holder.ivHead);
		}
		if(note.getHeadmaster_avatar()!=null && !"null".equals(note.getHeadmaster_avatar())){
			Picasso.with(context).load(Constant.FacePath() + note.getHeadmaster_avatar()).error(R.drawable.logo_ui).into(holder.ivHead);
		}
		// Each non-empty name overwrites the previous one, so the order gives parent, then
		// headmaster, then teacher. A note with both a parent name and a teacher name displays the
		// teacher name.
		if(!TextUtils.isEmpty(note.getParent_realname())){
			holder.tvName.setText(note.getParent_realname());
		}
		if(!TextUtils.isEmpty(note.getHeadmaster_name())){
			holder.tvName.setText(note.getHeadmaster_name());
		}
		if(!TextUtils.isEmpty(note.getTeacher_name())){
			holder.tvName.setText(note.getTeacher_name());
		}
		holder.tvContent.setText(note.getContent());
		holder.tvTime.setText(CommonUtils.showTime(note.getCreatetime()));
		holder.tvDymaic.setText(note.getDynamic_title());
		// A new listener replaces the recycled row's old one on every bind and captures this
		// position's note.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String obj_name="";
				// Here the first non-empty name wins instead, so with parent and teacher names
				// both set, obj_name is the parent name while the row shows the teacher. With all
				// three empty it stays "".
				if(!TextUtils.isEmpty(note.getParent_realname())){
					obj_name=note.getParent_realname();
				}else if(!TextUtils.isEmpty(note.getHeadmaster_name())){
					obj_name=note.getHeadmaster_name();
				}else if(!TextUtils.isEmpty(note.getTeacher_name())){
					obj_name=note.getTeacher_name();
				}
				Intent intent = new Intent(context, QuicklyReplyActivity.class);
				intent.putExtra("did", note.getDid());
				intent.putExtra("obj_name", obj_name);
				intent.putExtra("nid", note.getId());
				context.startActivity(intent);
			}
		});
		return view;
	}

	class ViewHolder {
		CircleImageView ivHead;
		TextView tvName, tvTime, tvContent, tvDymaic;
	}
}
