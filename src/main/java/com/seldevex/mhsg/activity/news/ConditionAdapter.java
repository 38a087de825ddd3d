/*
 * Binds a list of ConditionBean posts to list rows, reusing each row's child views through a
 * ViewHolder kept as the row's tag. getView fills in the avatar, text and time. It then picks an
 * image grid or a video box from the file endings, shows the likers through CommenBiz and rebuilds
 * the comment views on every bind. Taps on comments, the comment icon or the row body go back to
 * the ConditionFragment given at construction. Deleting a post sends a POST request and, on
 * success, removes the post and redraws through setListDatas. The teacher profile is reloaded from
 * ShareUtil in every getView and kept in the shared info field, which the click listeners read
 * when tapped.
 */
package com.seldevex.mhsg.activity.news;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.seldevex.mhsg.R;
import com.seldevex.mhsg.adapter.PlanNewsGVAdapter;
import com.seldevex.mhsg.bean.TeachInfo;
import com.seldevex.mhsg.biz.CommenBiz;
import com.seldevex.mhsg.fragment.ConditionFragment;
import com.seldevex.mhsg.util.CommonUtils;
import com.seldevex.mhsg.util.Constant;
import com.seldevex.mhsg.util.LogUtils;
import com.seldevex.mhsg.util.ShareUtil;
import com.seldevex.mhsg.view.CircleImageView;
import com.seldevex.mhsg.view.MyGridView;
import com.seldevex.mhsg.view.MyTextViewDy;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConditionAdapter extends BaseAdapter {
	/**
	 * Rows shown by the adapter; getCount, getItem and every listener index into this list by
	 * position, and inDelete removes posts from it in place.
	 */
	private List<ConditionBean> conditionList;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Rebuilt by each inGrid call and handed to a new grid adapter, so this field only holds
	 * whichever row was bound last.
	 */
	private ArrayList<String> listImage;
	private PlanNewsGVAdapter adapterImages;
	private ConditionFragment conditionFragment;
	/**
	 * Filled by inZan with one entry per non-empty liker name, then joined into the liker text.
	 */
	private ArrayList<String> zanName;
	private String index;
	/**
	 * Logged-in teacher profile, reloaded on each getView; listeners read this field when tapped,
	 * so they see the value from the most recent bind.
	 */
	TeachInfo info;
	private boolean flag = false;

	/**
	 * The list is kept by reference, not copied, so edits made to it elsewhere show after the next
	 * notifyDataSetChanged.
	 */
	public ConditionAdapter(Context context, List<ConditionBean> conditionList,
			ConditionFragment conditionFragment) {
		this.context = context;
		this.conditionList = conditionList;
		this.conditionFragment = conditionFragment;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Throws if the list is null, so the constructor and setListDatas both need a non-null
		// list.
		return conditionList.size();
	}

	@Override
	public Object getItem(int position) {

		return conditionList.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The position doubles as the id, so ids of later rows shift down by one when a post is
		// deleted.
		return position;
	}

	/**
	 * Swaps in the list and asks the list view to rebind; inDelete passes the same list back after
	 * a removal just to trigger that redraw.
	 */
	public void setListDatas(List<ConditionBean> list) {
		this.conditionList = list;
		notifyDataSetChanged();
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A new row is inflated and its child views looked up once; recycled rows reuse the holder
		// from their tag, so every view below is reset on each bind, or a recycled row would keep
		// the previous post's state.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.fragment_condition_item,
					null);
			holder.ivPhoto = (CircleImageView) convertView
					.findViewById(R.id.condition_image);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.condition_name);
			holder.tvContent = (MyTextViewDy) convertView
					.findViewById(R.id.condition_content);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.condition_days);
			holder.gv = (MyGridView) convertView
					.findViewById(R.id.condition_gv);

			holder.mp4layout = (RelativeLayout) convertView
					.findViewById(R.id.condition_mp4layout);
			holder.mp4View = (VideoView) convertView
					.findViewById(R.id.condition_mp4);
			holder.play = (ImageView) convertView
					.findViewById(R.id.condition_play);

			holder.layoutZan = (RelativeLayout) convertView
					.findViewById(R.id.zan_layout);
			holder.zanName = (TextView) convertView
					.findViewById(R.id.condition_zanname);
			holder.ivZan = (ImageView) convertView
					.findViewById(R.id.condition_zan);
			holder.ivSay = (TextView) convertView
					.findViewById(R.id.say_icon);
			holder.ivDelete = (ImageView) convertView
					.findViewById(R.id.delete_say);

			holder.sayLayout = (RelativeLayout) convertView
					.findViewById(R.id.condition_layout);
			holder.conditionContainer = (LinearLayout) convertView
					.findViewById(R.id.condition_lists);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The avatar URL is the face base path followed by the stored file name.
		if ((conditionList.get(position).getPublisher_avatar()) != null) {
			Picasso.with(context)
					.load(Constant.FacePath()
							+ (conditionList.get(position)
									.getPublisher_avatar())).into(holder.ivPhoto);
		}
		holder.tvContent.setText(conditionList.get(position)
				.getDynamic_title());
		holder.tvTime.setText(CommonUtils.showTime(
				conditionList.get(position).getCreatetime()));
		holder.tvName.setText(conditionList.get(position).getPublisher());

		// Read again for every row so the delete check and the listeners use the currently stored
		// profile.
		info = ShareUtil.beanFromJson(context,
				Constant.TEACHERINFO, TeachInfo.class, 1);
		// Each file name in turn sets which box is visible: a .gif or .mp4 ending shows the video
		// box, anything else the grid. With ["a.jpg", "b.mp4"], a.jpg shows the grid, then b.mp4
		// hides it and shows the video box, so the last name decides.
		if (conditionList.get(position).getDynamic_images() != null) {
			List<String> images = conditionList.get(position)
					.getDynamic_images();
			for (int i = 0; i < images.size(); i++) {
				final String fileName = images.get(i);
				if (fileName.endsWith(".gif") || fileName.endsWith(".mp4")) {
					holder.gv.setVisibility(View.GONE);
					holder.mp4layout.setVisibility(View.VISIBLE);
					try {
						inVideo(holder, fileName);
					} catch (IOException e) {
						e.printStackTrace();
					}

				} else {
					holder.gv.setVisibility(View.VISIBLE);
					holder.mp4layout.setVisibility(View.GONE);
					inGrid(holder, position);
				}
			}

		} else {
			// With no image list both boxes are hidden, clearing whatever a recycled row showed.
			holder.gv.setVisibility(View.GONE);
			holder.mp4layout.setVisibility(View.GONE);
		}

		// 显示赞的人
		CommenBiz.setPraiseName(holder.layoutZan, holder.zanName,
				conditionList, position);

		// A fresh listener is set on every bind so the captured position matches this row's post.
		holder.ivZan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("点赞", "你点击了");
				CommenBiz.chickZan(holder.layoutZan, holder.zanName,
						conditionList, position, info);
			}
		});

		// 如果是自己发的说说可删除
		String tid = info.getId();
		// The delete icon shows only when the post's tid equals the stored teacher id; a null tid
		// counts as someone else's post. INVISIBLE keeps the icon's space so the row layout does
		// not shift.
		if (conditionList.get(position).getTid() != null) {
			if (conditionList.get(position).getTid()
					.equals(tid)) {
				holder.ivDelete.setVisibility(View.VISIBLE);
			} else {
				holder.ivDelete.setVisibility(View.INVISIBLE);
			}
		} else {
			holder.ivDelete.setVisibility(View.INVISIBLE);
		}

		// 删除动态
		holder.ivDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				View view = View
						.inflate(context, R.layout.dialog_call, null);

				// The dialog is shown first and its window content replaced afterwards, so the
				// dialog_call layout takes the place of the AlertDialog's own content.
				final Dialog dialog = new AlertDialog.Builder(context).create();
				dialog.show();
				dialog.getWindow().setContentView(view);
				TextView textView = (TextView) view
						.findViewById(R.id.tv_phone);

				textView.setText("是否删除");
				Button btnCancel = (Button) view.findViewById(R.id.bt_cancel);

				btnCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				Button btnOK = (Button) view.findViewById(R.id.bt_call);
				btnOK.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog closes before the request starts; the row disappears later,
						// when the response arrives.
						dialog.dismiss();
						inDelete(holder, position, info);
					}
				});

			}
		});

		// 发表评论
		holder.ivSay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A top-level comment passes the post id with "0"; tapping an existing comment
				// goes to inItem with that comment's id instead.
				conditionFragment.getSayContext(
						conditionList.get(position).getId(), "0");
			}
		});

		// 评论
		if ((conditionList.get(position).getComment()) != null) {
			// The comment block shows whenever the list is non-null, even if it is empty.
			holder.sayLayout.setVisibility(View.VISIBLE);
			List<CommentBean> listComment = conditionList.get(position)
					.getComment();
			String planId = conditionList.get(position).getId();
			addCommentView(holder, listComment, planId, position);
		} else {
			holder.sayLayout.setVisibility(View.GONE);
		}

		// 点击条目时隐藏评论部分
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sent on every tap of the row body; the icons and comment views set their own
				// click listeners, so their taps are handled there.
				conditionFragment.onGone(true);
			}
		});
		return convertView;
	}

	/**
	 * Clears any touch listener left from a recycled row, then only for .mp4 files adds one that
	 * opens VideoActivity with the news base path plus the file name; a .gif gets no listener.
	 * Returning false lets the touch continue to the VideoView.
	 */
	private void inVideo(final ViewHolder holder, final String fileName)
			throws IOException {

		holder.mp4View.setOnTouchListener(null);
		if (fileName.endsWith(".mp4")) {
			holder.mp4View.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					Intent intent = new Intent(context,
							VideoActivity.class);
					intent.putExtra("VideoPath", Constant.NewsPath()
							+ fileName);
					context.startActivity(intent);
					holder.mp4View.stopPlayback();
					return false;
				}
			});
		}
	}

	/**
	 * Holds the row's child views so findViewById runs once per inflated row; it stays on the row
	 * as its tag.
	 */
	public class ViewHolder {
		private ImageView ivPhoto;
		private TextView tvName;
		private MyTextViewDy tvContent;
		private TextView tvTime;
		private VideoView mp4View;
		private MyGridView gv;
		private ImageView play;

		private RelativeLayout layoutZan;
		private TextView zanName;
		private ImageView ivZan;
		private TextView ivSay;
		private ImageView ivDelete;
		TextView sayIcon;
		RelativeLayout mp4layout, sayLayout;
		LinearLayout conditionContainer;
	}

	/**
	 * 显示图片网格
	 */
	private void inGrid(ViewHolder holder, int position) {
		// Copies the post's image names into a new list for a new PlanNewsGVAdapter on each call,
		// so the grid does not share a list with the post.
		List<String> images = conditionList.get(position)
				.getDynamic_images();
		if (images != null) {
			listImage = new ArrayList<String>();
			holder.gv.setVisibility(View.VISIBLE);
			for (int i = 0; i < images.size(); i++) {
				listImage.add(images.get(i));
			}
			adapterImages = new PlanNewsGVAdapter(context, listImage);
			holder.gv.setAdapter(adapterImages);
		}
	}

	/**
	 * 显示点赞的人
	 * 
	 * @param holder
	 * @param position
	 */
	private void inZan(final ViewHolder holder, final int position) {

		// Rebuilds zanName from scratch; each liker can add up to three names (parent, headmaster,
		// teacher), and empty ones are skipped.
		zanName = new ArrayList<String>();
		List<LikerBean> listZan = conditionList.get(position)
				.getLiker();

		for (int i = 0; i < listZan.size(); i++) {
			String p_name = listZan.get(i).getParent_realname();
			String h_name = listZan.get(i).getHeadmaster_name();
			String t_name = listZan.get(i).getTeacher_name();

			if (!TextUtils.isEmpty(p_name)) {
				zanName.add(p_name);
			}
			if (!TextUtils.isEmpty(h_name)) {
				zanName.add(h_name);
			}
			if (!TextUtils.isEmpty(t_name)) {
				zanName.add(t_name);
			}
		}
		if (zanName.size() > 0) {
			holder.layoutZan.setVisibility(View.VISIBLE);
			// The list's toString gives "[A, B]"; stripping the brackets leaves "A, B".
			holder.zanName.setText(zanName.toString().replaceAll("\\[|\\]", ""));
		} else {
			holder.layoutZan.setVisibility(View.GONE);
		}

	}

	/**
	 * 点赞
	 */
	private void chickZan(final ViewHolder holder, final int position,
			TeachInfo info) {
		// Posts the teacher's account and password with the post id. On code "200" the data field
		// is parsed as a JSON array, and the "liker" string of its first object is read with Gson
		// as a LikerBean list.
		OkHttpUtils
				.post()
				.url(Constant.serverUrl + Constant.postPariseUrl)
				.addParams("account", info.getTeacher_account())
				.addParams("password", info.getTeacher_password())
				.addParams("dynamic_id",
						conditionList.get(position).getId())
				.build().execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e, int id) {
					}

					@Override
					public void onResponse(String response, int id) {
						Log.i("点赞返回", response);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							String code = jsonObject.getString("code");
							String msg = jsonObject.getString("message");
							if (code.equals("200")) {
								String data = jsonObject.getString("data");
								JSONArray jsonArray = new JSONArray(data);
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject object = jsonArray
											.getJSONObject(0);
									String like = object.getString("liker");

									List<LikerBean> listlike = new Gson()
											.fromJson(
													like,
													new TypeToken<List<LikerBean>>() {
													}.getType());
									// A non-empty list replaces the post's likers, while an empty
									// one clears the existing list in place; CommenBiz then
									// redraws the names in both cases.
									if (listlike.size() > 0) {
										conditionList.get(position)
												.setLiker(listlike);
										CommenBiz.setPraiseName(
												holder.layoutZan,
												holder.zanName, conditionList,
												position);
									} else {
										conditionList.get(position)
												.getLiker().clear();
										CommenBiz.setPraiseName(
												holder.layoutZan,
												holder.zanName, conditionList,
												position);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	/**
	 * 删除该动态
	 * 
	 * @param holder
	 * @param position
	 * @param info
	 */
	private void inDelete(final ViewHolder holder, final int position,
			TeachInfo info) {

		// The post object is captured before the request so the response removes this object, not
		// whatever sits at this position when the response arrives.
		final ConditionBean post = conditionList.get(position);
		OkHttpUtils
				.post()
				.url(Constant.serverUrl + Constant.deleteDynamicUrl)
				.addParams("account", info.getTeacher_account())
				.addParams("password", info.getTeacher_password())
				.addParams("dynamic_id",
						post.getId())
				.build().execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e, int id) {
					}

					@Override
					public void onResponse(String response, int id) {
						Log.e("删除动态", response);
						// Only a deleted post leaves the list, wherever it is now; a refusal
						// shows the server's message. onError leaves the list unchanged.
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getString("code").equals("200")) {
								conditionList.remove(post);
								setListDatas(conditionList);
							} else {
								LogUtils.toast(context, jsonObject.getString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	/**
	 * 添加评论内容
	 * 
	 * @param holder
	 *            布局
	 * @param lists
	 *            评论列表
	 */
	private void addCommentView(final ViewHolder holder,
			List<CommentBean> lists, final String planId, final int position) {
		// Old comment views go first, because a recycled row's container still holds the previous
		// post's comments.
		holder.conditionContainer.removeAllViews();
		Log.e("评论", "" + lists.size());
		Log.e("评论", "" + lists.size());
		for (int index = 0; index < lists.size(); index++) {
			LinearLayout childView = (LinearLayout) inflater.inflate(
					R.layout.comment_item, holder.conditionContainer, false);
			TextView tv_name = (TextView) childView
					.findViewById(R.id.sayitem_name);
			TextView tv_content = (TextView) childView
					.findViewById(R.id.sayitem_content);

			final CommentBean conditionCommentBean = lists.get(index);
			Log.w("动态",conditionCommentBean.getContent());

			// A non-null obj_name makes the comment a reply, shown with the replied-to name
			// colored.
			if (conditionCommentBean.getObj_name() != null) {
				String reply = "回复" + conditionCommentBean.getObj_name()
						+ ":" + conditionCommentBean.getContent();
				SpannableStringBuilder builder = new SpannableStringBuilder(
						reply);
				ForegroundColorSpan nameSpan = new ForegroundColorSpan(context
						.getResources().getColor(R.color.green1));
				// The colored range runs from just after "复" to the first colon. With obj_name "Li"
				// and content "ok" the text is "回复Li:ok" and the span is [2, 4), covering "Li".
				builder.setSpan(nameSpan, reply.indexOf("复") + 1,
						reply.indexOf(":"),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Author name for replies: the parent name, else the headmaster name; a non-empty
				// teacher name then overrides either. If none is set, the name and content views
				// keep the layout's defaults.
				if (!TextUtils.isEmpty(conditionCommentBean
						.getParent_realname())) {
					tv_name.setText(conditionCommentBean.getParent_realname());
					tv_content.setText(builder);
				} else if (!TextUtils.isEmpty(conditionCommentBean
						.getHeadmaster_name())) {
					tv_name.setText(conditionCommentBean.getHeadmaster_name());
					tv_content.setText(builder);
				}
				if (!TextUtils.isEmpty(conditionCommentBean.getTeacher_name())) {
					tv_name.setText(conditionCommentBean.getTeacher_name());
					tv_content.setText(builder);
				}
			} else {
				// Plain comments take the first non-empty name in the order parent, headmaster,
				// teacher.
				if (!TextUtils.isEmpty(conditionCommentBean
						.getParent_realname())) {
					tv_name.setText(conditionCommentBean.getParent_realname());
					tv_content.setText(conditionCommentBean.getContent());
				} else if (!TextUtils.isEmpty(conditionCommentBean
						.getHeadmaster_name())) {
					tv_name.setText(conditionCommentBean.getHeadmaster_name());
					tv_content.setText(conditionCommentBean.getContent());
				} else if (!TextUtils.isEmpty(conditionCommentBean
						.getTeacher_name())) {
					tv_name.setText(conditionCommentBean.getTeacher_name());
					tv_content.setText(conditionCommentBean.getContent());
				}
			}

			holder.conditionContainer.addView(childView);
			childView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// A comment whose tid equals the logged-in id is deleted through the fragment;
					// any other opens a reply to its author, whose name is taken in the order
					// parent, teacher, headmaster.
					String iduser = info.getId();
					String tid = conditionCommentBean.getTid();
					/**
					 * 删除我的评论
					 */
					if (iduser.equals(tid)) {
						conditionFragment.deleteItem(planId,
								conditionCommentBean.getId());
					}
					/**
					 * 评论别人的评论
					 */
					else {
						String p_name = conditionCommentBean
								.getParent_realname();
						String t_name = conditionCommentBean.getTeacher_name();
						String h_name = conditionCommentBean
								.getHeadmaster_name();
						if (!TextUtils.isEmpty(p_name)) {
							conditionFragment.inItem(planId,
									conditionCommentBean.getId(), p_name,
									position);
						} else if (!TextUtils.isEmpty(t_name)) {
							conditionFragment.inItem(planId,
									conditionCommentBean.getId(), t_name,
									position);
						} else {
							conditionFragment.inItem(planId,
									conditionCommentBean.getId(), h_name,
									position);
						}
					}
				}
			});

		}

	}

}
