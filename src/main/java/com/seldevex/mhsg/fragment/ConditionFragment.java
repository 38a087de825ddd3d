/*
 * Shows the logged-in teacher's feed of posts in a pull-to-refresh list, with inline commenting,
 * comment deletion, an unread comment/like banner and a shortcut to a video recorder. Loading runs
 * inData → inJson, steered by mMode (100 plain reload, 200 pull refresh, 300 load-more) and page.
 * inJson replaces or appends fragmentList and passes it to ConditionAdapter. inItem, getSayContext
 * and deleteItem post to the server with the stored account and password, then either patch one
 * item or reload. onStart reads info before any load, and initView must have bound the views
 * before any callback touches them.
 */
package com.seldevex.mhsg.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.seldevex.mhsg.R;
import com.seldevex.mhsg.activity.home.SendActivity;
import com.seldevex.mhsg.activity.login.LoginActivity;
import com.seldevex.mhsg.activity.mine.PlayActivity;
import com.seldevex.mhsg.activity.news.CommentBean;
import com.seldevex.mhsg.activity.news.ConditionAdapter;
import com.seldevex.mhsg.activity.news.ConditionBean;
import com.seldevex.mhsg.activity.personal.PersonalMsgActivity;
import com.seldevex.mhsg.bean.DynamicNewsBean;
import com.seldevex.mhsg.bean.TeachInfo;
import com.seldevex.mhsg.net.CallServer;
import com.seldevex.mhsg.net.HttpListener;
import com.seldevex.mhsg.util.CommonUtils;
import com.seldevex.mhsg.util.Constant;
import com.seldevex.mhsg.util.LogUtils;
import com.seldevex.mhsg.util.ShareUtil;
import com.seldevex.mhsg.view.CircleImageView;
import com.seldevex.mhsg.view.XListView;
import com.yixia.camera.demo.ui.record.WechatRecoderActivityS;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态
 */

public class ConditionFragment extends Fragment implements View.OnClickListener {

    private XListView listView;
    private TextView tv_new_msg_num;//动态评论数量
    private String TAG = "动态";
    private View view;
    /**
     * Current feed items. A first-page load replaces the list and a load-more extends it, and
     * inItem indexes it by adapter position, so it has to stay in step with what the adapter
     * shows.
     */
    private List<ConditionBean> fragmentList;
    private ConditionAdapter fragmentAdapter;
    private ImageView send_btn;
    private LinearLayout new_linerLayout;//评论、赞
    private CircleImageView new_contact_icon;//评论、点赞信息头像
    /**
     * Raw JSON array from the last getNote reply, handed unchanged to PersonalMsgActivity; it
     * stays empty until a getNote call succeeds.
     */
    private String note_data = "";
    /**
     * Logged-in teacher record, set in onStart; its account and password go with every request
     * here, so it must be set before any request method runs.
     */
    private TeachInfo info;
    private List<DynamicNewsBean> notes;
    private Activity activity;
    int msg_number;//评论点赞数量

    /**
     * Comment input bar shared by inItem and getSayContext; each of them replaces say_btn's click
     * listener, so the most recently opened target is the one that gets sent.
     */
    LinearLayout say_layout = null;
    EditText say_et = null;
    TextView say_btn = null;

    /**
     * Load mode: 100 reloads page 1, 200 is a pull refresh that also replaces the list, and 300
     * appends the next page; every finished reply sets it back to 100.
     */
    private int mMode = 100;
    /**
     * True while a request started by setDatas is pending; onRefresh uses it to ignore a second
     * pull.
     */
    private boolean Refreshing = false;
    /**
     * Page number sent as nowPage; only load-more moves it past 1.
     */
    int page = 1;
    private static final int REQ_CODE = 10001;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //防止overlay
        if (view == null) {
            // The inflated view is kept across onCreateView calls, but initView still runs each
            // time, rebinding listeners and starting a new empty list and adapter.
            view = inflater.inflate(R.layout.fragment_condition, container, false);
        }
        initView();

        return view;
    }

    /**
     * 获取刷新动态列表数据
     */
    @Override
    public void onStart() {
        super.onStart();
        // Only when the stored login flag is not false does it read the teacher record and load
        // the feed; onStart runs on every return to view, so the feed is reloaded each time.
        if (!ShareUtil.getShare(getActivity(), Constant.LOGIN, 2).equals(false)) {
            info = ShareUtil.beanFromJson(getContext(), Constant.TEACHERINFO, TeachInfo.class, 1);

            inData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A nonzero unread count from preferences fetches the newest note's avatar and shows the
        // banner with that count; a count of zero leaves the banner as initView set it.
        msg_number = (int) ShareUtil.getShare(getActivity(), Constant.NEW_MSG_NUMBER, 3);
        if (msg_number != 0) {
            getNote();
            tv_new_msg_num.setText(msg_number + "条新消息");
            new_linerLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lets the host push a fresh unread count. Unlike onResume it also requires info, because
     * getNote sends the teacher's credentials. Zero leaves the banner unchanged rather than hiding
     * it.
     */
    public void setNumber(int number) {

        if (number != 0 && info != null) {
            getNote();
            tv_new_msg_num.setText(number + "条新消息");
            new_linerLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // When the fragment is hidden, any draft comment is discarded and the input bar
            // hidden.
            say_et.getText().clear();
            say_layout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Asks for confirmation in a custom dialog, then posts the deletion of comment sayId on post
     * dynamicid; on any reply, whatever its code, the list is cleared and reloaded in the current
     * mode.
     */
    public void deleteItem(final String dynamicid, final String sayId) {
        View view = View.inflate(getContext(), R.layout.dialog_call, null);
        final Dialog dialog = new AlertDialog.Builder(getContext())
                .create();
        dialog.show();
        // The custom layout replaces the AlertDialog's own content, which is why it is set after
        // show() has built the dialog.
        dialog.getWindow().setContentView(view);
        TextView tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        tv_phone.setText("是否删除");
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
                dialog.dismiss();

                OkHttpUtils.post()
                        .url(Constant.serverUrl + Constant.deleteCommentUrl)
                        .addParams("account", info.getTeacher_account())
                        .addParams("password", info.getTeacher_password())
                        .addParams("dynamic_id", dynamicid)
                        .addParams("comment_id", sayId)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(String response, int id) {

                                // Clearing first means an empty reload leaves an empty list,
                                // because inJson skips empty pages and would otherwise keep the
                                // old items.
                                fragmentList.clear();
                                inData();
                            }
                        });

            }
        });

    }

    /**
     * 动态列表数据请求
     */
    public void inData() {

        // Nothing is requested while logged out.
        if (!ShareUtil.getShare(getActivity(), Constant.LOGIN, 2).equals(false)) {

            if (mMode != 300) page = 1;//刷新、重新加载都取第一页，只有加载更多翻页
            OkHttpUtils.post()
                    .url(Constant.serverUrl + Constant.getDynamicUrl)
                    .addParams("account", info.getTeacher_account())
                    .addParams("password", info.getTeacher_password())
                    .addParams("nowPage", String.valueOf(page))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // A page that did not come is asked for again by the next load-more.
                            if (mMode == 300) page = page - 1;
                            // Any failure falls back to mode 100, so the next pull starts again
                            // from page 1.
                            mMode = 100;
                            onLoad();
                            LogUtils.toast(getContext(), "请检查网络");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.e(TAG, response);
                            // Closes the keyboard after each successful load, for example after a
                            // comment triggered the reload.
                            CommonUtils.hideKeyboard(getActivity(), view);
                            inJson(response);
                        }
                    });
        }
    }

    /**
     * 动态列表数据解析
     */
    private void inJson(String response) {

        try {
            JSONObject jsonObject = new JSONObject(response);
            // A reply missing code or message throws JSONException and is only logged.
            String code = jsonObject.getString("code");
            String message = jsonObject.getString("message");
            Log.e(TAG, response);

            if (code.equals("200")) {
                String data = jsonObject.getString("data");
                Log.e(TAG, data);
                List<ConditionBean> posts = new Gson().fromJson(data, new TypeToken<List<ConditionBean>>() {
                }.getType());


                // Modes 100 and 200 both replace the list, and mode 300 appends. An empty page
                // changes nothing, so a refresh that returns no posts keeps the old items. For
                // example, in mode 300 with 10 items, a 10-item page 2 grows the list to 20.
                if (mMode == 100 && posts.size() > 0) {
                    fragmentList = posts;
                    fragmentAdapter.setListDatas(fragmentList);
                }
                if (mMode == 200 && posts.size() > 0) {
                    fragmentList = posts;
                    fragmentAdapter.setListDatas(fragmentList);
                } else if (mMode == 300 && posts.size() > 0) {
                    fragmentList.addAll(posts);
                    fragmentAdapter.setListDatas(fragmentList);
                }
                // Success clears Refreshing, returns to mode 100 and stops both list indicators
                // through onLoad.
                Refreshing = false;
                mMode = 100;
                onLoad();
            } else if (code.equals("400")) {
                // A 400 reply stops only the refresh indicator and shows the server's message.
                listView.stopRefresh();
                mMode = 100;
                LogUtils.toast(getContext(), message);
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 翻页并重新请求动态列表
     */
    private void setDatas() {

        // Starts a refresh or load-more while online; offline, it only stops the indicators and
        // shows a toast.
        if (CommonUtils.isNetWorkConnected(getContext())) {

            // Mode 100 becomes 200, and mode 300 is left as it is.
            if (mMode == 200 || mMode == 100) {
                mMode = 200;
            } else if (mMode == 300) {
            }
            Refreshing = true;
            // page is incremented on every call, but inData resets it to 1 unless the mode is 300,
            // so only load-more really pages. Starting from page 1, two load-mores request pages 2
            // and 3.
            page = page + 1;
            inData();
        } else {
            onLoad();
            LogUtils.toast(getContext(), "请检查网络");
        }
    }

    /**
     * xListview 停止刷新
     */
    private void onLoad() {

        // Stops both indicators and stamps the refresh time; clearing Refreshing lets the next
        // pull through.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(CommonUtils.getTime());
        Refreshing = false;
    }

    /**
     * 隐藏评论输入框并收起键盘
     */
    public void onGone(boolean hide) {
        // Only hides the bar when hide is true and the bar is showing; otherwise it does nothing.
        if (hide && say_layout.getVisibility() == View.VISIBLE) {
            say_layout.setVisibility(View.INVISIBLE);
            CommonUtils.hideKeyboard(getActivity(), view);
        }
    }

    /**
     * 控件初始化
     */
    private void initView() {
        ImageView rightTV = (ImageView) view.findViewById(R.id.right_txt);
        // right_txt opens the video recorder through onClick.
        rightTV.setOnClickListener(this);
        send_btn = (ImageView) view.findViewById(R.id.condition_send);
        send_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users are sent to login; otherwise SendActivity opens with SEND set
                // to 2.
                if (ShareUtil.getShare(getActivity(), Constant.LOGIN, 2).equals(false)) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    Intent intent = new Intent(getActivity(), SendActivity.class);
                    intent.putExtra(Constant.SEND, 2);
                    startActivity(intent);
                }
            }
        });
        new_linerLayout = (LinearLayout) view.findViewById(R.id.liner_new_msg);
        new_linerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the unread list hides the banner and zeroes the stored count, so
                // onResume does not show the banner again; note_data carries the last fetched
                // notes along.
                new_linerLayout.setVisibility(View.GONE);
                ShareUtil.Share(getActivity(), Constant.NEW_MSG_NUMBER, 0, 2);
                Intent intent = new Intent(getActivity(), PersonalMsgActivity.class);
                intent.putExtra("note_data", note_data);
                startActivity(intent);
            }
        });
        new_contact_icon = (CircleImageView) view.findViewById(R.id.new_msg_icon);
        tv_new_msg_num = (TextView) view.findViewById(R.id.tv_new_msg_count);

        // The banner starts hidden until onResume or setNumber finds a nonzero count.
        new_linerLayout.setVisibility(View.GONE);

        //评论部分初始化
        say_layout = (LinearLayout) view.findViewById(R.id.say_layout);
        say_et = (EditText) view.findViewById(R.id.say_et);
        say_btn = (TextView) view.findViewById(R.id.say_btn);
        say_et.setMaxLines(6);
        //消息收藏列表设置数据，即时刷新
        listView = (XListView) view.findViewById(R.id.condition_list);

        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setshowBottom();
        listView.setRefreshTime(CommonUtils.getTime());
        // Because a new empty list and adapter are made on each initView, a reused view shows an
        // empty feed until the next load.
        fragmentList = new ArrayList<>();

        // The adapter starts with this same list object; later replacements reach it through
        // setListDatas.
        fragmentAdapter = new ConditionAdapter(getContext(), fragmentList, this);

        listView.setAdapter(fragmentAdapter);

        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

                // A missing list only resets state and stops the indicators, with no request.
                if (fragmentList == null) {
                    Refreshing = false;
                    mMode = 100;
                    onLoad();
                } else {
                    // A pull while a refresh is still pending is ignored, so only one refresh
                    // request runs at a time.
                    if (Refreshing && mMode == 200) {
                        return;
                    } else {
                        mMode = 200;
                        setDatas();
                    }

                }

            }

            @Override
            public void onLoadMore() {
                // Load-more takes priority over a pending refresh: it stops the refresh indicator
                // and switches to mode 300.
                if (Refreshing && mMode == 200) {
                    listView.stopRefresh();
                }
                mMode = 300;
                setDatas();
            }
        });

    }

    /**
     * 回复评论
     */
    public void inItem(final String id, final String objid, final String name, final int position) {
        // Opens the comment bar to reply to name, or to add a plain comment when name is empty, on
        // the post at position; the send listener is replaced on each call.
        say_layout.setVisibility(View.VISIBLE);
        say_et.requestFocus();
        InputMethodManager imm = (InputMethodManager) say_et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(say_et, 0);
        if (!TextUtils.isEmpty(name)) {
            Log.i("回复", name);
            say_et.setHint("回复" + name);

        } else {
            say_et.setHint("我来说一句...");

        }
        say_et.setSelection(say_et.getText().length());

        say_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CommonUtils.hideKeyboard(getActivity(), view);

                String say_context = say_et.getText().toString().trim();

                OkHttpUtils.post()
                        .url(Constant.serverUrl + Constant.commentUrl)
                        .addParams("account", info.getTeacher_account())
                        .addParams("password", info.getTeacher_password())
                        .addParams("dynamic_id", id)
                        .addParams("content", say_context)
                        .addParams("obj_id", objid)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {

                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.w(TAG + "回复", response);
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String code = jsonObject.getString("code");
                                    // On success the server returns the post's updated comments,
                                    // which replace those of the item at position without
                                    // reloading the feed; empty data clears that item's comments.
                                    if (code.equals("200")) {
                                        say_et.getText().clear();

                                        String data = jsonObject.getString("data");
                                        if (data != null && data.length() > 0) {
                                            JSONObject object = new JSONObject(data);
                                            String comment = object.getString("comment");

                                            List<CommentBean> comments = new Gson().fromJson(comment, new TypeToken<List<CommentBean>>() {
                                            }.getType());

                                            // position must still refer to the same post when the
                                            // reply arrives, because a reload in between can
                                            // reorder or shrink the list.
                                            fragmentList.get(position).setComment(comments);

                                            fragmentAdapter.setListDatas(fragmentList);

                                        } else {
                                            fragmentList.get(position).getComment().clear();
                                            fragmentAdapter.setListDatas(fragmentList);
                                        }
                                    } else if (code.equals("400")) {
                                        String message = jsonObject.getString("message");
                                        LogUtils.toast(getContext(), message);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                // The bar is hidden straight away, before the reply arrives.
                say_layout.setVisibility(View.INVISIBLE);

            }
        });
    }

    /**
     * adapter回调点击事件改变数据
     *
     * @param dyid
     * @param objid
     */
    public void getSayContext(final String dyid, final String objid) {
        // Opens the comment bar for a comment on post dyid, sending objid as obj_id.
        say_layout.setVisibility(View.VISIBLE);
        say_et.requestFocus();
        InputMethodManager imm = (InputMethodManager) say_et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        say_et.setHint("我来说一句...");
        imm.showSoftInput(say_et, 0);

        //回复

        say_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String say_context = say_et.getText().toString().trim();

                // Blank input only closes the bar, and no request is sent.
                if (say_context == null || say_context.isEmpty()) {
                    say_layout.setVisibility(View.INVISIBLE);
                } else {

                    OkHttpUtils.post()
                            .url(Constant.serverUrl + Constant.commentUrl)
                            .addParams("account", info.getTeacher_account())
                            .addParams("password", info.getTeacher_password())
                            .addParams("dynamic_id", dyid)
                            .addParams("content", say_context)
                            .addParams("obj_id", objid)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {

                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    Log.e("评论", response);
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        String code = jsonObject.getString("code");
                                        if (code.equals("200")) {
                                            say_layout.setVisibility(View.INVISIBLE);
                                            say_et.getText().clear();
                                            CommonUtils.hideKeyboard(getActivity(), view);
                                            // Unlike inItem, success reloads the whole feed in the
                                            // current mode instead of patching one item.
                                            inData();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }

            }
        });
    }

    /**
     * 获取未读的评论、点赞消息
     */
    public void getNote() {
        // Fetches unread comment and like notes, keeps the raw array for PersonalMsgActivity and
        // shows the newest note's avatar in the banner.
        Request<String> request = NoHttp.createStringRequest(Constant.serverUrl + Constant.getNotRead, RequestMethod.POST);
        request.add("account", info.getTeacher_account());
        request.add("password", info.getTeacher_password());
        CallServer.getRequestInstance().add(getActivity(), 1, request, new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {
                try {
                    JSONArray ary = new JSONArray(data);
                    // Stored even when the array is empty, so PersonalMsgActivity receives
                    // whatever the last successful call returned.
                    note_data = data;
                    if (ary != null && ary.length() != 0) {


                        notes = new Gson().fromJson(data, new TypeToken<List<DynamicNewsBean>>() {
                        }.getType());
                        if (notes.size() != 0 && notes != null) {
                            DynamicNewsBean personalNote = notes.get(0);
                            // Avatar order is parent, then headmaster, then teacher, each joined
                            // to FacePath; when none is set the icon keeps its previous image.
                            if (!TextUtils.isEmpty(personalNote.getParent_avatar())) {
                                Picasso.with(getContext()).load(Constant.FacePath() + personalNote.getParent_avatar()).into(new_contact_icon);

                            } else if (!TextUtils.isEmpty(personalNote.getHeadmaster_avatar())) {
                                Picasso.with(getContext()).load(Constant.FacePath() + personalNote.getHeadmaster_avatar()).into(new_contact_icon);

                            } else if (!TextUtils.isEmpty(personalNote.getTeacher_avatar())) {
                                Picasso.with(getContext()).load(Constant.FacePath() + personalNote.getTeacher_avatar()).into(new_contact_icon);

                            }
                        }
                        Log.i("未读消息", notes.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Log.i("未读消息", data);
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }

            @Override
            public void onErrer(int what, String messge) {
                Log.i("未读消息", messge);
            }
        }, false);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_txt:
                // Passing this fragment and REQ_CODE lets onActivityResult recognise the
                // recorder's result.
                WechatRecoderActivityS.launchActivity(this, REQ_CODE);
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for REQ_CODE is played; its video_path extra goes to
        // PlayActivity as path.
        if (resultCode == Activity.RESULT_OK && requestCode == REQ_CODE) {
            String videoPath = data.getStringExtra("video_path");
            play(videoPath);
        }
    }

    private void play(String videoPath) {
        startActivity(new Intent(getContext(), PlayActivity.class).putExtra("path", videoPath));
    }
}
