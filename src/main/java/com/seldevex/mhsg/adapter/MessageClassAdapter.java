/*
 * Shows class messages as rows with the teacher's avatar, name, formatted time and content. When
 * the message has an image list, the row also shows a grid of those images. On each bind a new
 * MsgImageGVAdapter is built and set on that row's grid. It is given the first four image paths at
 * most, plus a full copy of all of them.
 */
package com.seldevex.mhsg.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.seldevex.mhsg.R;
import com.seldevex.mhsg.bean.ClassMsgInfo;
import com.seldevex.mhsg.util.CommonUtils;
import com.seldevex.mhsg.util.Constant;
import com.seldevex.mhsg.view.CircleImageView;
import com.seldevex.mhsg.view.MyGridView;
import com.seldevex.mhsg.view.MyTextViewDy;

import java.util.ArrayList;
import java.util.List;

public class MessageClassAdapter extends HolderAdapter<ClassMsgInfo,MessageClassAdapter.ViewHolder>{

	private List<ClassMsgInfo> list ;
	/**
	 * Overwritten on every grid bind, so it refers only to the last bound row; each grid keeps the
	 * adapter it was given.
	 */
	private ArrayList<String> listImage;
	private MsgImageGVAdapter adapterImages;
	public MessageClassAdapter(Context context, List<ClassMsgInfo> listdata) {
		super(context, listdata);
		this.list = listdata;
	}

	@Override
	protected void bindViewDatas(ViewHolder holder, final ClassMsgInfo classBean,
			int position) {

		// An empty avatar shows the logo drawable; any other avatar loads from FacePath() plus the
		// avatar path.
		if (TextUtils.isEmpty(classBean.getTeacher_avatar())){
			holder.iv.setImageResource(R.drawable.logo_ui);
		}else if (!TextUtils.isEmpty(classBean.getTeacher_avatar())){
			Picasso.with(context).load(Constant.FacePath()+classBean.getTeacher_avatar()).into(holder.iv);
		}
		holder.tvName.setText(classBean.getTeacher_name());
		holder.tvTime.setText(CommonUtils.showMsgTime(classBean.getCreatetime()));
		holder.tvContent.setText(classBean.getNews_content());
		// The grid is shown whenever the list is non-null, so an empty list still shows a grid
		// with an empty adapter.
		if (classBean.getNews_images()!= null){//九宫格图片
			holder.gv.setVisibility(View.VISIBLE);
			inGrid(holder,classBean);
		}else {
			holder.gv.setVisibility(View.GONE);
		}

	}

	private void inGrid( ViewHolder holder,ClassMsgInfo bean) {
		List<String> images = bean.getNews_images();
		if (images!=null){
			int img_count = images.size();
			listImage = new ArrayList<>();
			ArrayList<String> imgs = new ArrayList<>();
			for (int i=0;i<img_count;i++){
				imgs.add(images.get(i));
			}
			// Caps the preview at four. Six images give indices 0 to 3 here while imgs keeps all
			// six, and two images fill both lists with the same two.
			if(img_count<4){
				for(int i=0;i<img_count;i++){
					listImage.add(images.get(i));
				}
			}else {
				for(int i=0;i<4;i++){
					listImage.add(images.get(i));
				}
			}
			adapterImages =new MsgImageGVAdapter(context,listImage,imgs);
			holder.gv.setAdapter(adapterImages);
		}
	}

	/**
	 * Looks up the avatar, name, time, content and grid views of the inflated row and stores the
	 * holder as its tag.
	 */
	@Override
	protected ViewHolder buildHolder(View convertView, ClassMsgInfo classBean,
									 int position) {

		ViewHolder holder = null;
		if (holder == null) {
			holder  =new ViewHolder();
			holder.iv = (CircleImageView) convertView.findViewById(R.id.class_iv);
			holder.tvName = (TextView) convertView.findViewById(R.id.class_name);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_msg_time);
			holder.tvContent = (MyTextViewDy) convertView.findViewById(R.id.msg_content);
			holder.gv = (MyGridView) convertView.findViewById(R.id.class_gv);
			convertView.setTag(holder);
		} else {
			holder  = (ViewHolder) convertView.getTag();
		}
		return holder;
	}

	@Override
	protected View buildConvertView(LayoutInflater layoutInflater,ClassMsgInfo classBean,
									int position) {
		// Every row uses the same message layout whatever the item or position.
		return inflate(R.layout.item_class_msg);
	}

	/**
	 * Caches the grid, avatar and text views found once per inflated row.
	 */
	public class ViewHolder{
		private MyGridView gv;
		private CircleImageView iv;
		private TextView tvName,tvTime;
		private MyTextViewDy tvContent;
	}
}
