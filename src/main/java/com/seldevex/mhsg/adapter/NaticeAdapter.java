/*
 * Fills each notice row with its content text, formatted creation time, avatar and image grid,
 * taking the context and list from the generic parent adapter. The avatar URL is the face image
 * path with the item's headmaster avatar value appended, and the image grid gets a fresh adapter
 * each time a row is bound.
 */
package com.seldevex.mhsg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldevex.mhsg.R;
import com.seldevex.mhsg.bean.NoticeInfo;
import com.seldevex.mhsg.util.CommonUtils;
import com.seldevex.mhsg.util.Constant;
import com.seldevex.mhsg.util.TooUitl;
import com.seldevex.mhsg.view.CircleImageView;
import com.seldevex.mhsg.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知公告
 */
public class NaticeAdapter extends BaseAdapter<NoticeInfo> {

	public NaticeAdapter(Context context, List<NoticeInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated once and its child views are cached in a ViewHolder stored as the
		// tag, so recycled rows read the holder back instead of calling findViewById again.
		if (view == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.adapter_natice, null);
			holder.iv = (CircleImageView) view.findViewById(R.id.notice_iv);
			holder.tvTitle = (TextView) view.findViewById(R.id.notice_cname);
			holder.tvTime = (TextView) view.findViewById(R.id.notice_time);
			holder.tvContent = (TextView) view.findViewById(R.id.notice_content);
			holder.gv = (MyGridView) view.findViewById(R.id.notice_gv);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		NoticeInfo info = list.get(position);
		holder.tvContent.setText(info.getNews_content());
		holder.tvTime.setText(CommonUtils.time(info.getCreatetime()));
		TooUitl.loadImg(context, Constant.getImgUrl(Constant.PathImageHead_Face) +info.getHeadmaster_avatar(), holder.iv);
		// A new grid adapter per bind makes a recycled row show this item's images rather than the
		// previous item's; the cast throws ClassCastException unless getNews_images returns an
		// ArrayList at runtime.
		PlanNewsGVAdapter imageAdapter = new PlanNewsGVAdapter(context,(ArrayList<String>) info.getNews_images());
		holder.gv.setAdapter(imageAdapter);
		return view;
	}

	class ViewHolder {
		CircleImageView iv;
		TextView tvTitle;
		TextView tvTime;
		TextView tvContent;
		MyGridView gv;

	}
}
