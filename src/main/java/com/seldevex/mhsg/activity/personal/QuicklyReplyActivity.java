/*
 * Shows one dynamic with its author, text, images, praise names and comments, and lets the user
 * comment on it, reply to a comment, delete their own comment or delete the whole dynamic. onStart
 * reads the dynamic id "did" and an optional reply target from the Intent, then getNoteDetail
 * posts the account and id through the shared CallServer queue. Its success callback stores the
 * parsed ConditionBean list in conditions and signals handler, which calls updateView to render
 * item 0. Tapping a comment row either deletes it (when its tid matches the user's id) or
 * retargets the reply by changing commen_id and objName, which sendContent later sends as obj_id.
 * A sent comment or a deleted comment triggers a fresh getNoteDetail; deleting the dynamic closes
 * this screen and PersonalMsgActivity.
 */
package com.seldevex.mhsg.activity.personal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.seldevex.mhsg.R;
import com.seldevex.mhsg.activity.news.CommentBean;
import com.seldevex.mhsg.activity.news.ConditionBean;
import com.seldevex.mhsg.adapter.PlanNewsGVAdapter;
import com.seldevex.mhsg.bean.TeachInfo;
import com.seldevex.mhsg.biz.CommenBiz;
import com.seldevex.mhsg.net.CallServer;
import com.seldevex.mhsg.net.HttpListener;
import com.seldevex.mhsg.util.CommonUtils;
import com.seldevex.mhsg.util.Constant;
import com.seldevex.mhsg.util.LogUtils;
import com.seldevex.mhsg.util.ShareUtil;
import com.seldevex.mhsg.view.CircleImageView;
import com.seldevex.mhsg.view.ComHeader;
import com.seldevex.mhsg.view.MyTextViewDy;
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

/**
 * 动态详情界面
 */

public class QuicklyReplyActivity extends Activity implements View.OnClickListener {
    private String TAG = "回复消息";
    /**
     * Message code sent by getNoteDetail's success callback; handler answers it by rendering
     * conditions.
     */
    private final static int MSG_DYNAMIC_DETAIL = 0x110;
    private CircleImageView my_icon;
    private TextView nameTv, deleteTv, timeTv, zanTv, btnPro, sendTv;
    private MyTextViewDy contentTv;
    private RelativeLayout quickly_layout, pro_layout;
    private LinearLayout layout_commen;
    private LinearLayout mContainer;
    private LayoutInflater inflater;
    private LinearLayout say_layout;
    private EditText contentEt;
    /**
     * Shared request queue used by getNoteDetail, deleteDynamic and sendContent; onStop cancels
     * its requests.
     */
    private CallServer callServer;
    private GridView mGridView;
    // 保存与发送消息的人的信息
    private String objName;
    // 评论的id
    private String commen_id;
    //动态的id
    private String dyId;
    /**
     * Filled by getNoteDetail; item 0 is the dynamic shown, and the same list is handed to
     * CommenBiz for praise display and praise clicks.
     */
    private List<ConditionBean> conditions;
    /**
     * Loaded in onStart and used by the comment-row listener, the delete calls and sendContent;
     * getNoteDetail reads its own local copy.
     */
    private TeachInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quickly_reply);
        inflater = LayoutInflater.from(this);
        callServer = CallServer.getRequestInstance();
        initView();
    }

    /**
     * Because this runs on every return to the screen, the hint and commen_id are reset from the
     * Intent, dropping any reply target picked by tapping a comment row.
     */
    @Override
    protected void onStart() {
        super.onStart();

        // 获取Intent所传过来的数据
        dyId = getIntent().getStringExtra("did");
        Log.i("消息详情1", dyId);
        objName = getIntent().getStringExtra("obj_name");
        if (!TextUtils.isEmpty(objName)) {
            Log.i("回复", objName);
            contentEt.setHint("回复" + objName);
            commen_id = getIntent().getStringExtra("nid");
        } else {
            contentEt.setHint("我来说一句...");
            // With no obj_name extra, "0" is what sendContent posts as obj_id, so the comment goes
            // to the dynamic rather than to a comment.
            commen_id = "0";
        }

        info = ShareUtil.beanFromJson(this, Constant.TEACHERINFO, TeachInfo.class, 1);
        getNoteDetail();
    }

    @Override
    protected void onStop() {
        super.onStop();
        contentEt.getText().clear();
        // Requests still queued on callServer are cancelled once the screen is hidden; the next
        // onStart fetches the detail again.
        callServer.cancelAll();
    }

    @SuppressLint("NewApi")
    private void initView() {
        ComHeader comHeader = (ComHeader) findViewById(R.id.note_title);
        comHeader.setBackgroundResource(R.color.primary);
        comHeader.init(this, TAG, this);
        my_icon = (CircleImageView) findViewById(R.id.iv_cion);
        nameTv = (TextView) findViewById(R.id.tv_my_name);
        contentTv = (MyTextViewDy) findViewById(R.id.tv_content);
        timeTv = (TextView) findViewById(R.id.tv_time);
        mGridView = (GridView) findViewById(R.id.condition_gv);
        pro_layout = (RelativeLayout) findViewById(R.id.zan_layout);
        zanTv = (TextView) findViewById(R.id.tv_zanname);
        deleteTv = (TextView) findViewById(R.id.tv_delete);
        btnPro = (TextView) findViewById(R.id.tv_pro);
        layout_commen = (LinearLayout) findViewById(R.id.Liner_commen);
        mContainer = (LinearLayout) findViewById(R.id.commen_container);
        sendTv = (TextView) findViewById(R.id.send_btn);
        say_layout = (LinearLayout) findViewById(R.id.say_layout);
        contentEt = (EditText) findViewById(R.id.say_et);
        quickly_layout = (RelativeLayout) findViewById(R.id.quickly_layout);

        deleteTv.setOnClickListener(this);
        btnPro.setOnClickListener(this);
        sendTv.setOnClickListener(this);
        quickly_layout.setOnClickListener(this);
    }

    /**
     * Runs on the thread that created the activity and is the only caller of updateView.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DYNAMIC_DETAIL:
                    updateView(conditions);
                    break;
            }
        }
    };

    /**
     * 显示动态详情信息
     */
    private void getNoteDetail() {
        TeachInfo info = ShareUtil.beanFromJson(this, Constant.TEACHERINFO, TeachInfo.class, 1);
        Request<String> request = NoHttp.createStringRequest(Constant.serverUrl + Constant.getDynamicUrl, RequestMethod.POST);
        request.add("account", info.getTeacher_account());
        request.add("password", info.getTeacher_password());
        request.add("dynamic_id", dyId);
        // Request what is 1; any reply reaches onSucceed as the raw data string.
        callServer.add(this, 1, request, new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {
                try {
                    // The JSONArray constructor throws JSONException for non-array data, which is
                    // caught and only printed; an empty array sends no message, so the previous
                    // view stays.
                    JSONArray ary = new JSONArray(data);
                    if (ary != null && ary.length() != 0) {
                        Gson gson = new Gson();
                        conditions = gson.fromJson(data, new TypeToken<List<ConditionBean>>() {
                        }.getType());
                        handler.sendEmptyMessage(MSG_DYNAMIC_DETAIL);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Logged after the try block, whether or not parsing succeeded.
                Log.i("消息详情", data);
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }

            @Override
            public void onErrer(int what, String messge) {

            }
        }, false);

    }

    /**
     * Only called through handler after a non-empty list was parsed, so get(0) has an element.
     */
    private void updateView(List<ConditionBean> conditions) {
        ConditionBean cb = conditions.get(0);
        // 获取数据赋值
        if (!TextUtils.isEmpty(cb.getPublisher_avatar())) {
            Picasso.with(this).load(Constant.FacePath() + cb.getPublisher_avatar()).into(my_icon);
        }
        nameTv.setText(cb.getPublisher());
        contentTv.setText(cb.getDynamic_title());
        timeTv.setText(CommonUtils.showTime(cb.getCreatetime()));
        List<String> images = cb.getDynamic_images();
        // The grid is made visible only when an image list exists; nothing here hides it again on
        // a later refresh.
        if (images != null) {
            ArrayList<String> listImage = new ArrayList<>();
            mGridView.setVisibility(View.VISIBLE);
            for (int i = 0; i < images.size(); i++) {
                listImage.add(images.get(i));
            }
            PlanNewsGVAdapter gvAdapter = new PlanNewsGVAdapter(this, listImage);
            mGridView.setAdapter(gvAdapter);
        }

        // CommenBiz fills the praise area from item 0 of the list.
        CommenBiz.setPraiseName(pro_layout, zanTv, conditions, 0);

        List<CommentBean> combs = cb.getComment();
        // The comment section is hidden when the list is null or empty.
        if (combs != null && combs.size() != 0) {
            layout_commen.setVisibility(View.VISIBLE);
            addCommentView(combs);
        } else {
            layout_commen.setVisibility(View.GONE);
        }
    }

    // 具体评论的添加和设置监听
    private void addCommentView(List<CommentBean> lists) {
        // Clears rows from earlier renders, since every refresh after a send or delete calls this
        // again.
        mContainer.removeAllViews();
        Log.e("评论", lists.size() + "");
        for (int index = 0; index < lists.size(); index++) {
            LinearLayout childView = (LinearLayout) inflater.inflate(R.layout.comment_item, mContainer, false);
            TextView tv_name = (TextView) childView.findViewById(R.id.sayitem_name);
            TextView tv_content = (TextView) childView.findViewById(R.id.sayitem_content);
            final CommentBean conditionCommentBean = lists.get(index);
            Log.w("动态", conditionCommentBean.getContent());
            // A non-null obj_name means the comment is a reply, shown as "回复<name>:<content>" with
            // the target name coloured.
            if (conditionCommentBean.getObj_name() != null) {
                String replyText = "回复" + conditionCommentBean.getObj_name()  + ":" + conditionCommentBean.getContent();
                SpannableStringBuilder builder = new SpannableStringBuilder(replyText);
                ForegroundColorSpan nameSpan = new ForegroundColorSpan(getResources().getColor(R.color.green1));
                // The span runs from just after "复" to the first ":". Example: a three-character
                // obj_name with content "ok" gives an 8-character text; indexOf("复")+1 is 2 and
                // indexOf(":") is 5, so characters 2 to 4, the name, are coloured.
                builder.setSpan(nameSpan, replyText.indexOf("复") + 1, replyText.indexOf(":"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // In reply rows the parent name wins over the headmaster name, but a non-empty
                // teacher name overrides both because it is tested in a separate if; the name
                // carries no trailing colon.
                if (!TextUtils.isEmpty(conditionCommentBean.getParent_realname())) {
                    tv_name.setText(conditionCommentBean.getParent_realname());
                    tv_content.setText(builder);
                } else if (!TextUtils.isEmpty(conditionCommentBean.getHeadmaster_name())) {
                    tv_name.setText(conditionCommentBean.getHeadmaster_name());
                    tv_content.setText(builder);
                }
                if (!TextUtils.isEmpty(conditionCommentBean.getTeacher_name())) {
                    tv_name.setText(conditionCommentBean.getTeacher_name());
                    tv_content.setText(builder);
                }

            } else {
                // Plain comments pick parent, then headmaster, then teacher name, followed by ":";
                // if all are empty, the row keeps the layout's default text.
                if (!TextUtils.isEmpty(conditionCommentBean.getParent_realname())) {
                    tv_name.setText(conditionCommentBean.getParent_realname() + ":");
                    tv_content.setText(conditionCommentBean.getContent());
                } else if (!TextUtils.isEmpty(conditionCommentBean.getHeadmaster_name())) {
                    tv_name.setText(conditionCommentBean.getHeadmaster_name() + ":");
                    tv_content.setText(conditionCommentBean.getContent());
                } else if (!TextUtils.isEmpty(conditionCommentBean.getTeacher_name())) {
                    tv_name.setText(conditionCommentBean.getTeacher_name() + ":");
                    tv_content.setText(conditionCommentBean.getContent());
                }
            }

            mContainer.addView(childView);

            // Each listener captures its own comment bean, so the tap acts on the row that was
            // tapped.
            childView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //判断评论的tid是否是本人
                    String user_id = info.getId();
                    String tid = conditionCommentBean.getTid();
                    // A comment whose tid equals the logged-in user's id can only be deleted from
                    // here; any other comment becomes the reply target.
                    if (user_id.equals(tid)) {
                        // 删除评论接口
                        delete(conditionCommentBean.getId());
                    } else {
                        // The next sendContent posts this comment id as obj_id.
                        commen_id = conditionCommentBean.getId();
                        // 回复接口
                        //"回复" id替换成名字
                        String p_name = conditionCommentBean.getParent_realname();
                        String t_name = conditionCommentBean.getTeacher_name();
                        String h_name = conditionCommentBean.getHeadmaster_name();
                        // The reply target name is chosen as parent, then teacher, then
                        // headmaster, which differs from the display order above; if all are
                        // empty, objName keeps its previous value.
                        if (!TextUtils.isEmpty(p_name)) {
                            objName = p_name;
                        } else if (!TextUtils.isEmpty(t_name)) {
                            objName = t_name;
                        } else if (!TextUtils.isEmpty(h_name)) {
                            objName = h_name;
                        }
                        if (!TextUtils.isEmpty(objName)) {
                            Log.i("回复", objName);
                            contentEt.setHint("回复" + objName);
                        } else {
                            contentEt.setHint("我来说一句...");
                        }

                        // Focusing the field first lets showSoftInput open the keyboard for it.
                        contentEt.requestFocus();
                        //获得焦点时弹出软键盘
                        InputMethodManager imm = (InputMethodManager) contentEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(contentEt, 0);
                    }
                }
            });
        }
    }

    /**
     * 删除评论
     */
    private void delete(String commen_id) {
        // The parameter shadows the commen_id field, so the reply target is left unchanged; the
        // dialog reuses the dialog_call layout, with tv_phone as the prompt and bt_call as the
        // confirm button.
        final View dialogView = View.inflate(this, R.layout.dialog_call, null);
        // 自定义对话框
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        // Set after show() so the custom layout replaces the content AlertDialog installs when
        // shown.
        dialog.getWindow().setContentView(dialogView);
        // 设置标题
        final TextView tv = (TextView) dialogView.findViewById(R.id.tv_phone);
        tv.setText("是否删除评论");
        final Button bt_cancel = (Button) dialogView.findViewById(R.id.bt_cancel);
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 对话框消失
                dialog.dismiss();
            }
        });

        final Button bt_call = (Button) dialogView.findViewById(R.id.bt_call);
        bt_call.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 确定删除评论
                OkHttpUtils.post().url(Constant.serverUrl + Constant.deleteCommentUrl)
                        .addParams("account", info.getTeacher_account())
                        .addParams("password", info.getTeacher_password())
                        .addParams("dynamic_id", dyId)
                        .addParams("comment_id", commen_id)
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        getNoteDetail();
                    }
                });
                dialog.dismiss();
            }

        });
    }

    /**
     * Handles the header back button, deleting the dynamic, praise, sending a comment and hiding
     * the keyboard on a background tap.
     */
    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 左边返回键
            case R.id.left_layout:
                finish();
                break;
            // 删除动态
            case R.id.tv_delete:
                //调用出现对话框删除消息
                View dialogView = View.inflate(QuicklyReplyActivity.this, R.layout.dialog_call, null);
                // 自定义对话框
                final Dialog dialog = new AlertDialog.Builder(QuicklyReplyActivity.this).create();
                dialog.show();
                dialog.getWindow().setContentView(dialogView);
                // 设置标题
                final TextView tv = (TextView) dialogView.findViewById(R.id.tv_phone);
                tv.setText("是否删除动态");
                final Button bt_cancel = (Button) dialogView.findViewById(R.id.bt_cancel);
                bt_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 对话框消失
                        dialog.dismiss();
                    }
                });

                final Button bt_call = (Button) dialogView.findViewById(R.id.bt_call);
                bt_call.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        //删除动态
                        deleteDynamic();
                        dialog.dismiss();
                    }
                });
                break;
            // 点赞
            case R.id.tv_pro:
                // Hands the praise action to CommenBiz with the loaded list, item 0 and the
                // account; conditions stays null until the first detail response arrives.
                CommenBiz.chickZan(pro_layout, zanTv, conditions, 0, info);
                break;
            // 点击发送评论按钮
            case R.id.send_btn:
                // The keyboard is hidden before sending; an empty input sends nothing.
                CommonUtils.hideKeyboard(this, contentEt);
                sendContent();
                break;
            // 点击布局时隐藏软键盘
            case R.id.quickly_layout:
                CommonUtils.hideKeyboard(this, contentEt);
                break;
        }
    }

    /**
     * 删除动态
     */
    private void deleteDynamic() {
        // On success both this screen and PersonalMsgActivity are finished, the latter through the
        // static instance it set in its onCreate; onErrer only shows the message and onFailed does
        // nothing.
        Request<String> request = NoHttp.createStringRequest(Constant.serverUrl + Constant.deleteDynamicUrl, RequestMethod.POST);
        request.add("account", info.getTeacher_account());
        request.add("password", info.getTeacher_password());
        request.add("dynamic_id", dyId);
        callServer.add(this, 1, request, new HttpListener() {
            @Override
            public void onSucceed(String messge, String data) {
                LogUtils.toast(QuicklyReplyActivity.this, messge);
                finish();
                PersonalMsgActivity.instance.finish();
            }

            @Override
            public void onFailed(int what, Response response) {

            }

            @Override
            public void onErrer(int what, String messge) {
                LogUtils.toast(QuicklyReplyActivity.this, messge);
            }
        }, false);
    }


    /**
     * 点击发送按钮时进行评论
     */
    public void sendContent() {
        // obj_id is commen_id, either "0" or the chosen comment's id. After a successful send the
        // input is cleared and the detail re-fetched, but commen_id and the hint are kept, so
        // later sends target the same comment until onStart or another row tap.
        String content = contentEt.getText().toString();
        if (!TextUtils.isEmpty(content)) {
            Request<String> request = NoHttp.createStringRequest(Constant.serverUrl + Constant.commentUrl, RequestMethod.POST);
            request.add("account", info.getTeacher_account());
            request.add("password", info.getTeacher_password());
            request.add("dynamic_id", dyId);
            request.add("content", content);
            request.add("obj_id", commen_id);
            callServer.add(this, 1, request, new HttpListener<String>() {
                @Override
                public void onSucceed(String messge, String data) {
                    contentEt.getText().clear();
                    getNoteDetail();
                }

                @Override
                public void onFailed(int what, Response<String> response) {

                }

                @Override
                public void onErrer(int what, String messge) {

                }
            }, false);
        }
    }
}
