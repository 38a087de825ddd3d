/*
 * Binds each post to a row that shows the avatar, name, text, relative time, liker names, an image
 * grid and a nested comment list. Like, delete-post and delete-comment actions become NoHttp
 * string requests queued through CallServer. Comment, reply and row taps go to the owning screen
 * as Handler messages, carrying a Bundle with the post id and row position where needed. The
 * stored teacher profile decides whether the delete icon and comment deletion are offered.
 * Deletions change the local list at once, while a like reply replaces that row's liker list and
 * refreshes the adapter.
 */
package com.seldevex.mhsg.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldevex.mhsg.R;
import com.seldevex.mhsg.activity.home.PictureViewerActivity;
import com.seldevex.mhsg.bean.TeachInfo;
import com.seldevex.mhsg.fragment.news.CommentBean;
import com.seldevex.mhsg.fragment.news.DynamicInfo;
import com.seldevex.mhsg.fragment.news.LikerBean;
import com.seldevex.mhsg.net.CallServer;
import com.seldevex.mhsg.net.GsonUtil;
import com.seldevex.mhsg.net.HttpListener;
import com.seldevex.mhsg.util.Constant;
import com.seldevex.mhsg.util.LogUtils;
import com.seldevex.mhsg.util.ShareUtil;
import com.seldevex.mhsg.util.TimeHelper;
import com.seldevex.mhsg.util.TooUitl;
import com.seldevex.mhsg.view.CircleImageView;
import com.seldevex.mhsg.view.Dialog;
import com.seldevex.mhsg.view.MyGridView;
import com.seldevex.mhsg.view.MyListView;
import com.seldevex.mhsg.view.MyTextViewDy;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class DynamicAdapter extends BaseAdapter<DynamicInfo> {
	/**
	 * Read once in the constructor; the comment click handler compares comment authors against
	 * this id.
	 */
	private TeachInfo teacher;
	private Dialog dialog;
	/**
	 * Receives message codes 99, 2 and 3 from row taps; what each code means is decided by the
	 * handler's owner.
	 */
	private Handler handler;

	public DynamicAdapter(Context context, List<DynamicInfo> list,
			Handler handler) {
		super(context, list);
		this.handler = handler;
		teacher = ShareUtil.beanFromJson(context, Constant.TEACHERINFO,
				TeachInfo.class, 1);
	}

	/**
	 * Each bind creates fresh image and comment adapters and fresh listeners, so every closure
	 * captures this call's info and position.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.adapter_dynamic, null);
			holder.dynamic_layout = (RelativeLayout) convertView
					.findViewById(R.id.dynamic_layout);
			holder.ivHead = (CircleImageView) convertView
					.findViewById(R.id.iv_head);
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvContent = (MyTextViewDy) convertView
					.findViewById(R.id.tv_content);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvComment = (TextView) convertView
					.findViewById(R.id.tv_comment);
			holder.tvCommentName = (TextView) convertView
					.findViewById(R.id.tv_praise_people);
			holder.cbPraise = (TextView) convertView
					.findViewById(R.id.cb_praise);
			holder.ivShield = (ImageView) convertView
					.findViewById(R.id.iv_shield);
			holder.gv = (MyGridView) convertView.findViewById(R.id.gv);
			holder.lv = (MyListView) convertView.findViewById(R.id.lv_comment);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final DynamicInfo info = list.get(position);
		// The marker is visible only when the comment list is non-null and non-empty.
		if (info.getComment() != null) {
			holder.iv.setVisibility(View.VISIBLE);
			if (info.getComment().size() != 0) {
				holder.iv.setVisibility(View.VISIBLE);
			} else {
				holder.iv.setVisibility(View.GONE);
			}
		} else {
			holder.iv.setVisibility(View.GONE);
		}
		// Re-read on every bind, unlike the teacher field, which is read only in the constructor.
		final TeachInfo storedTeacher = ShareUtil.beanFromJson(context,
				Constant.TEACHERINFO, TeachInfo.class, 1);
		// The delete icon appears only when the post's tid equals the stored teacher's id.
		if (!TextUtils.isEmpty(info.getTid())) {
			if (info.getTid().equals(storedTeacher.getId())) {
				holder.ivShield.setVisibility(View.VISIBLE);
			} else {
				holder.ivShield.setVisibility(View.GONE);
			}
		} else {
			holder.ivShield.setVisibility(View.GONE);
		}
		TooUitl.loadImg(context, Constant
				.getImgUrl(Constant.PathImageHead_Face) + info.getPublisher_avatar(),
				holder.ivHead);
		holder.tvName.setText(info.getPublisher());
		holder.tvContent.setText(info.getDynamic_title());
		// createtime holds seconds and is multiplied to milliseconds, so "1500000000" becomes
		// 1500000000000L; a non-numeric value throws NumberFormatException.
		holder.tvTime.setText(TimeHelper.convert_before(Long.parseLong(info
				.getCreatetime()) * 1000));

		List<LikerBean> likers = info.getLiker();
		if (likers != null) {
			if (likers.size() != 0) {
				String names = "";
				// Each liker contributes the name that matches its first non-empty id, checked in
				// the order mid, tid, pid. A liker with none of these resets the string, so only
				// names after it survive.
				for (LikerBean bean : likers) {
					if (!TextUtils.isEmpty(bean.getMid())) {
						names += bean.getHeadmaster_name() + "、";
					} else if (!TextUtils.isEmpty(bean.getTid())) {
						names += bean.getTeacher_name() + "、";
					} else if (!TextUtils.isEmpty(bean.getPid())) {
						names += bean.getParent_realname() + "、";
					} else {
						names = "";
					}
				}
				if (!TextUtils.isEmpty(names)) {
					holder.tvCommentName.setVisibility(View.VISIBLE);
					// Drops the trailing separator, so "A、B、" is shown as "A、B".
					holder.tvCommentName.setText(names.substring(0,
							names.length() - 1));
				} else {
					holder.tvCommentName.setVisibility(View.GONE);
					holder.tvCommentName.setText(names);
				}
			} else {
				holder.tvCommentName.setVisibility(View.GONE);
				holder.tvCommentName.setText("");
			}
		} else {
			holder.tvCommentName.setVisibility(View.GONE);
			holder.tvCommentName.setText("");
		}

		// The raw cast requires the image list to actually be an ArrayList.
		PlanNewsGVAdapter imageAdapter = new PlanNewsGVAdapter(context,
				(ArrayList) info.getDynamic_images());
		holder.gv.setAdapter(imageAdapter);
		holder.cbPraise.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// postParise's success handler writes into the row it is given.
				postParise(info.getId(), position);
			}
		});
		holder.ivShield.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// On confirm, the delete request is sent and the row is removed locally at once,
				// without waiting for the server reply.
				Dialog dialog = new Dialog(context, "是否删除") {

					@Override
					public void okClick() {
						delete(info.getId());
						// Removes by the position captured when this row was bound.
						list.remove(position);
						notifyDataSetChanged();
					}
				};
				dialog.show();

			}
		});
		// Tapping the row body sends code 99 with no payload.
		holder.dynamic_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Message mesg = new Message();
				mesg.what = 99;
				handler.sendMessage(mesg);
			}
		});
		// The comment button sends code 2 with the post id and row position so the handler can
		// target this row.
		holder.tvComment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("id", info.getId());
				bundle.putInt("position", position);
				Message msg = new Message();
				msg.what = 2;
				msg.obj = bundle;
				handler.sendMessage(msg);

			}
		});

		// Opens the viewer with the whole image list and the post text; the tapped index is not
		// passed.
		holder.gv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This local list shadows the adapter's list field.
				ArrayList<String> list = (ArrayList<String>) info
						.getDynamic_images();
				Intent intent = new Intent(context, PictureViewerActivity.class);
				intent.putStringArrayListExtra("url", list);
				intent.putExtra("content", info.getDynamic_title());
				context.startActivity(intent);
			}
		});

		// The comment adapter wraps the post's own comment list, so removing from
		// info.getComment() and notifying it updates the nested view.
		final CommentAdapter commentAdapter = new CommentAdapter(
				context, info.getComment());
		holder.lv.setAdapter(commentAdapter);
		holder.lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int commentPosition, long id) {
				// commentPosition is the comment row. position below still refers to the post row in
				// the outer list.
				final CommentBean bean = info.getComment().get(commentPosition);//根据点击的item获得评论bean 解析bean中的数据
				Log.i("评论", "点击事件");
				// A comment written by the constructor-time teacher gets a delete dialog; any
				// other comment, or one with no tid, sends a reply request as code 3.
				if (!TextUtils.isEmpty(bean.getTid())) {
					Log.i("评论", "老师id不为Null");
					View dialogView = View.inflate(context, R.layout.dialog_call,
							null);
					if (bean.getTid().equals(DynamicAdapter.this.teacher.getId())) {
						Log.i("评论", "老师id不为Null");
						final android.app.Dialog dialog = new AlertDialog.Builder(
								context).create();
						dialog.show();
						// The content view is set after show(), because AlertDialog installs its
						// default content when first shown and would otherwise replace this one.
						dialog.getWindow().setContentView(dialogView);

						TextView titile = (TextView) dialogView
								.findViewById(R.id.tv_phone);
						titile.setText("是否删除");
						Button btnCancel = (Button) dialogView
								.findViewById(R.id.bt_cancel);
						btnCancel.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						Button btnOK = (Button) dialogView
								.findViewById(R.id.bt_call);
						btnOK.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Only the nested comment adapter is refreshed, and the outer row
								// keeps its current layout.
								deleteComment(info.getId(), bean.getId());
								info.getComment().remove(bean);
								commentAdapter.notifyDataSetChanged();
								dialog.dismiss();
							}
						});
					} else {
						// The hint uses the first non-null name among headmaster, teacher and
						// parent, and stays null if all three are null.
						String hint = null;
						if (bean.getHeadmaster_name() != null) {
							hint = "回复" + bean.getHeadmaster_name();

						} else if (bean.getTeacher_name() != null) {
							hint = "回复" + bean.getTeacher_name();

						} else if (bean.getParent_realname() != null) {
							hint = "回复" + bean.getParent_realname();
						}
						// The Bundle carries the keys id, position, obj_id (the comment id) and
						// hint, and the handler reads them under code 3.
						Bundle bundle = new Bundle();
						bundle.putString("id", info.getId());
						bundle.putInt("position", position);
						bundle.putString("obj_id", bean.getId());
						bundle.putString("hint", hint);
						Message msg = new Message();
						msg.what = 3;
						msg.obj = bundle;
						handler.sendMessage(msg);
					}

				} else {
					// Same reply message as the other branch, used for comments with no tid.
					String hint = null;
					if (bean.getHeadmaster_name() != null) {
						hint = "回复" + bean.getHeadmaster_name();

					} else if (bean.getTeacher_name() != null) {
						hint = "回复" + bean.getTeacher_name();

					} else if (bean.getParent_realname() != null) {
						hint = "回复" + bean.getParent_realname();
					}
					Bundle bundle = new Bundle();
					bundle.putString("id", info.getId());
					bundle.putInt("position", position);
					bundle.putString("obj_id", bean.getId());
					bundle.putString("hint", hint);
					Message msg = new Message();
					msg.what = 3;
					msg.obj = bundle;
					handler.sendMessage(msg);
				}
			}
		});
		return convertView;
	}

	/**
	 * Caches the row's child views in the convertView tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		RelativeLayout dynamic_layout;
		CircleImageView ivHead;
		ImageView iv;
		TextView tvName;
		MyTextViewDy tvContent;
		TextView tvTime;
		TextView tvComment;
		TextView tvCommentName;
		TextView cbPraise;
		ImageView ivShield;
		MyGridView gv;
		MyListView lv;
	}

	/**
	 * Sends dynamic_id to the like endpoint. On success, the liker list of row pos is rebuilt from
	 * the "liker" array of the first object in the response, then the adapter refreshes.
	 */
	private void postParise(final String id, final int pos) {
		HttpListener<String> listener = new HttpListener<String>() {

			@Override
			public void onSucceed(String messge, String data) {
				// The clear happens before parsing, so a JSONException leaves that row with no
				// likers and skips the refresh.
				list.get(pos).getLiker().clear();
				try {
					JSONArray array = new JSONArray(data);
					// An empty response array leaves the liker list cleared while the adapter
					// still refreshes.
					if (array != null && array.length() != 0) {
						JSONArray likerArray = array.optJSONObject(0).optJSONArray(
								"liker");
						for (int i = 0; i < likerArray.length(); i++) {
							// Each element is read as a JSON string and mapped to a LikerBean with
							// Gson.
							String liker = likerArray.getString(i);
							list.get(pos).getLiker()
									.add(GsonUtil.getInfo(liker, LikerBean.class));
						}
					}
					notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailed(int what, Response<String> response) {

			}

			@Override
			public void onErrer(int what, String messge) {

			}
		};
		Request<String> request = NoHttp.createStringRequest(Constant
				.getUrl(Constant.postPariseUrl));
		request.add("dynamic_id", id);
		// Every request in this adapter is queued with what code 1 and the same trailing flag.
		CallServer.getRequestInstance().add(context, 1, request, listener,
				false);
	}

	/**
	 * Sends dynamic_id to the shield endpoint and shows the server's message as a toast on
	 * success.
	 */
	private void shlied(final String id) {
		HttpListener<String> listener = new HttpListener<String>() {

			@Override
			public void onSucceed(String messge, String data) {
				LogUtils.toast(context, messge);

			}

			@Override
			public void onFailed(int what, Response<String> response) {

			}

			@Override
			public void onErrer(int what, String messge) {

			}
		};
		Request<String> request = NoHttp.createStringRequest(Constant
				.getUrl(Constant.shieldUrl));
		request.add("dynamic_id", id);
		CallServer.getRequestInstance().add(context, 1, request, listener,
				false);
	}

	/**
	 * The reply is ignored here; the caller has already removed the row from the local list.
	 */
	private void delete(final String id) {
		HttpListener<String> listener = new HttpListener<String>() {

			@Override
			public void onSucceed(String messge, String data) {

			}

			@Override
			public void onFailed(int what, Response<String> response) {

			}

			@Override
			public void onErrer(int what, String messge) {

			}
		};
		Request<String> request = NoHttp.createStringRequest(Constant
				.getUrl(Constant.deleteDynamicUrl));
		request.add("dynamic_id", id);
		CallServer.getRequestInstance().add(context, 1, request, listener,
				false);
	}

	/**
	 * Sends both the post id and the comment id; the caller has already removed the comment from
	 * the local list.
	 */
	private void deleteComment(final String id, final String cid) {
		HttpListener<String> listener = new HttpListener<String>() {

			@Override
			public void onSucceed(String messge, String data) {

			}

			@Override
			public void onFailed(int what, Response<String> response) {

			}

			@Override
			public void onErrer(int what, String messge) {

			}
		};
		Request<String> request = NoHttp.createStringRequest(Constant
				.getUrl(Constant.deleteCommentUrl));
		request.add("dynamic_id", id);
		request.add("comment_id", cid);
		CallServer.getRequestInstance().add(context, 1, request, listener,
				false);
	}
}
