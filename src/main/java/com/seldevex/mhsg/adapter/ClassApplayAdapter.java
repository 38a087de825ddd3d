/*
 * Shows apply requests as rows with the parent's avatar, time, publisher and content, and lets a
 * pending request be approved or rejected. A pending row has a toggle button that opens or closes
 * a panel holding the two actions. Each action posts the apply's ids to the agree or reject URL
 * through CallServer. On success the listener sets the apply's status to "1" or "2", updates the
 * holder's views and refreshes the list; an error message is shown as a toast.
 */
package com.seldevex.mhsg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.seldevex.mhsg.R;
import com.seldevex.mhsg.bean.ApplyInfo;
import com.seldevex.mhsg.net.CallServer;
import com.seldevex.mhsg.net.HttpListener;
import com.seldevex.mhsg.util.CommonUtils;
import com.seldevex.mhsg.util.Constant;
import com.seldevex.mhsg.util.LogUtils;
import com.seldevex.mhsg.view.CircleImageView;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.HashMap;
import java.util.List;

public class ClassApplayAdapter extends HolderAdapter<ApplyInfo,ClassApplayAdapter.ViewHolder>{

	
	public ClassApplayAdapter(Context context, List<ApplyInfo> listdata) {
		super(context, listdata);
	}

	@Override
	protected void bindViewDatas(final ViewHolder holder, final ApplyInfo applyInfo,
			int position) {
		
		// A missing avatar, or one given as the literal text "null", shows the logo drawable
		// instead.
		if (applyInfo.getParent_avatar()!=null&&!"null".equals(applyInfo.getParent_avatar())) {
			Picasso.with(context).load(Constant.FacePath()+applyInfo.getParent_avatar()).into(holder.ivHead);
		}else {
			holder.ivHead.setImageResource(R.drawable.logo_ui);
		}
		holder.tvTime.setText(CommonUtils.showMsgTime(applyInfo.getCreatetime()));
		holder.tvName.setText(applyInfo.getPush_publisher());
		holder.tvContent.setText(applyInfo.getNews_content());
		
		// getPush_status() must be non-null here. A status other than 0, 1 or 2 leaves the row's
		// views as they were last bound. Only a pending row keeps the toggle.
		holder.btn_layout.setOnClickListener(null);
		if (applyInfo.getPush_status().equals("0")) {
			holder.btn_layout.setVisibility(View.VISIBLE);
			holder.btn_tv.setText("操作");//0待验证 1同意  2拒绝
			holder.ivArrow.setVisibility(View.VISIBLE);
			// The listener captures this holder and flips the panel between shown and gone,
			// swapping the arrow icon to match.
			holder.btn_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only GONE counts as closed, so a panel in any other visibility state is
					// closed by the click.
					if (holder.layout.getVisibility()==View.GONE) {
						holder.layout.setVisibility(View.VISIBLE);
						holder.ivArrow.setImageResource(R.drawable.top_icon);
					}else {
						holder.layout.setVisibility(View.GONE);
						holder.ivArrow.setImageResource(R.drawable.boutton_icon);
					}
				}
			});
		}else if (applyInfo.getPush_status().equals("1")) {
			holder.layout.setVisibility(View.GONE);
			holder.ivArrow.setVisibility(View.GONE);
			holder.btn_tv.setText("已同意");
		}else if (applyInfo.getPush_status().equals("2")) {
			holder.layout.setVisibility(View.GONE);
			holder.ivArrow.setVisibility(View.GONE);
			holder.btn_tv.setText("已拒绝");
		}

		// Built anew on each bind and captured by both action listeners, so a click sends the ids
		// of the apply bound to the row at that time.
		final HashMap<String,String>map=new HashMap<>();
		map.put("push_bid",applyInfo.getPush_bid());
		map.put("baby_sid",applyInfo.getNews_sid());
		map.put("baby_cid",applyInfo.getNews_cid());
		map.put("push_id",applyInfo.getId());
		map.put("news_account",applyInfo.getNews_account());
		map.put("baby_pid",applyInfo.getPush_pid());//家长id

		// Both listeners are replaced on every bind, so a reused row never acts on the apply it
		// showed before.
		holder.tvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				agree(holder,map,applyInfo);
			}
		});
		holder.tvNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				regect(holder,map,applyInfo);
			}
		});
	}

	/**
	 * Sends the reject request for one apply and, on success, marks it rejected both in the bean
	 * and in the row.
	 */
	private void regect(final ViewHolder holder,HashMap<String, String> map,final ApplyInfo applyInfo) {
		HttpListener<String> httpListener = new HttpListener<String>() {
			@Override
			public void onSucceed(String messge, String data) {
				// Storing the status on the bean makes the next bind of this apply take the
				// rejected branch.
				applyInfo.setPush_status("2");
				holder.layout.setVisibility(View.GONE);
				holder.ivArrow.setVisibility(View.GONE);
				holder.btn_tv.setText("已拒绝");
				// The row may show another apply by now; every row is bound again from its own apply.
				notifyDataSetChanged();
			}

			@Override
			public void onFailed(int what, Response<String> response) {

			}

			@Override
			public void onErrer(int what, String messge) {
				LogUtils.toast(context,messge);
			}
		};
		// The URL comes from Constant.getUrl, the id map is added as request parameters, and the
		// request is queued with what value 1.
		Request<String> request= NoHttp.createStringRequest(Constant.getUrl(Constant.regectApplyUrl));
		request.add(map);
		CallServer.getRequestInstance().add(context, 1,request,httpListener,false);
	}

	/**
	 * Same flow as the reject request, but with the agree URL and status "1", which the next bind
	 * shows as approved.
	 */
	private void agree(final ViewHolder holder,HashMap<String, String> map,final ApplyInfo applyInfo) {
		HttpListener<String> httpListener = new HttpListener<String>() {
			@Override
			public void onSucceed(String messge, String data) {
				applyInfo.setPush_status("1");
				holder.layout.setVisibility(View.GONE);
				holder.ivArrow.setVisibility(View.GONE);
				holder.btn_tv.setText("已同意");
				notifyDataSetChanged();
			}

			@Override
			public void onFailed(int what, Response<String> response) {

			}

			@Override
			public void onErrer(int what, String messge) {
				LogUtils.toast(context,messge);
			}
		};
		Request<String> request=NoHttp.createStringRequest(Constant.getUrl(Constant.agreeApplyUrl));
		request.add(map);
		CallServer.getRequestInstance().add(context,1,request,httpListener,false);
	}

	/**
	 * Looks up every child view of the inflated row and stores the new holder as the row's tag.
	 */
	@Override
	protected ViewHolder buildHolder(View convertView,ApplyInfo applyInfo,
			int position) {

		ViewHolder holder = null;
		if (holder == null) {
			holder  =new ViewHolder();
			holder.ivHead = (CircleImageView) convertView.findViewById(R.id.apply_iv);
			holder.tvName = (TextView) convertView.findViewById(R.id.apply_name);
			holder.tvContent = (TextView) convertView.findViewById(R.id.apply_content);
			holder.tvTime = (TextView) convertView.findViewById(R.id.apply_time);
			holder.ivArrow = (ImageView) convertView.findViewById(R.id.apply_btn);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.apply_layout);
			holder.tvOk = (TextView) convertView.findViewById(R.id.apply_ok);
			holder.tvNo = (TextView) convertView.findViewById(R.id.apply_no);
			holder.btn_layout = (LinearLayout) convertView.findViewById(R.id.btn_layout);
			holder.btn_tv = (TextView) convertView.findViewById(R.id.apply_btn_tv);
			convertView.setTag(holder);
		} else {
			holder  = (ViewHolder) convertView.getTag();
		}
		return holder;
	}

	/**
	 * Every row uses the same apply layout whatever the item or position.
	 */
	@Override
	protected View buildConvertView(LayoutInflater layoutInflater, ApplyInfo applyInfo,
			int position) {
		return inflate(R.layout.item_class_apply);
	}
	
	/**
	 * layout is the panel holding tvOk and tvNo, while btn_layout is the toggle whose label is
	 * btn_tv.
	 */
	public class ViewHolder{
		private CircleImageView ivHead;
		private TextView tvName,tvTime,tvOk,tvNo,btn_tv;
		private TextView tvContent;
		private ImageView ivArrow;
		private LinearLayout layout,btn_layout;
	}
}
