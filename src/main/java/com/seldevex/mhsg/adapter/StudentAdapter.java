/*
 * Shows student rows. getView inflates or reuses a row together with its ViewHolder, then bindData
 * fills in the avatar, name, age with a 岁 suffix, current address and a sex icon. The avatar URL
 * is the face image path followed by the student's avatar value.
 */
package com.seldevex.mhsg.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldevex.mhsg.R;
import com.seldevex.mhsg.bean.StudentInfo;
import com.seldevex.mhsg.util.Constant;
import com.seldevex.mhsg.util.TooUitl;
import com.seldevex.mhsg.view.CircleImageView;

import java.util.List;

/**
 * 学生信息适配器
 */
public class StudentAdapter extends BaseAdapter<StudentInfo> {

	public StudentAdapter(Context context, List<StudentInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.adapter_student, null);
			holder.ivHead = (CircleImageView) convertView.findViewById(R.id.iv_head);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvOld = (TextView) convertView.findViewById(R.id.tv_old);
			holder.tvAddr = (TextView) convertView.findViewById(R.id.tv_address);
			holder.ivSex = (ImageView) convertView.findViewById(R.id.iv_sex);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		StudentInfo info = list.get(position);
		bindData(info,holder);
		return convertView;
	}

	/**
	 * Every text field and the sex icon are set on every call, so a recycled row shows none of the
	 * previous student's values for them.
	 */
	private void bindData(StudentInfo info, ViewHolder holder) {
		TooUitl.loadImg(context, Constant.getImgUrl(Constant.PathImageHead_Face) +info.getBaby_avatar(), holder.ivHead);
		holder.tvName.setText(info.getBaby_name());
		// String.valueOf turns the age into text before the suffix, so an age of 3 displays as
		// "3岁".
		holder.tvOld.setText(String.valueOf(info.getBaby_age())+"岁");
		holder.tvAddr.setText(info.getBaby_now_address());
		// "男" selects the boy icon and any other non-empty value selects the girl icon. An empty
		// or null value falls back to the boy icon, and every branch sets an image.
		if(!TextUtils.isEmpty(info.getBaby_sex())){
			if(info.getBaby_sex().equals("男")){
				holder.ivSex.setImageResource(R.drawable.boy);
			}else{
				holder.ivSex.setImageResource(R.drawable.girl);
			}
		}else{
			holder.ivSex.setImageResource(R.drawable.boy);
		}

	}

	class ViewHolder {
		CircleImageView ivHead;
		TextView tvName;
		TextView tvOld;
		TextView tvAddr;
		ImageView ivSex;
	}
}
