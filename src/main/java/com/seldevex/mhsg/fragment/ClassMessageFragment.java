/*
 * Shows the newest class notice and the newest join-class application as one-line previews, and
 * opens their full lists or the compose screen when tapped. Each onResume sends two independent
 * page-1 requests through the CallServer queue. Each success handler writes the first array item's
 * news_content into its preview TextView. initView must have bound those views before the
 * callbacks run, which holds because onResume follows onCreateView.
 */
package com.seldevex.mhsg.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldevex.mhsg.R;
import com.seldevex.mhsg.activity.home.SendActivity;
import com.seldevex.mhsg.activity.message.ClassApplyListActivity;
import com.seldevex.mhsg.activity.message.ClassMsgListActivity;
import com.seldevex.mhsg.bean.TeachInfo;
import com.seldevex.mhsg.net.CallServer;
import com.seldevex.mhsg.net.HttpListener;
import com.seldevex.mhsg.util.Constant;
import com.seldevex.mhsg.util.LogUtils;
import com.seldevex.mhsg.util.ShareUtil;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类消息
 */

public class ClassMessageFragment extends Fragment implements View.OnClickListener{

    /**
     * Host activity, captured in onCreate; the fragment lifecycle runs onCreate before
     * onCreateView, so it is set before it is used for inflating, toasts and requests.
     */
    private Context context;

    private RelativeLayout rlClass;//班级通知
    private RelativeLayout rlApply;//申请加入班级
    private TextView tvClass;//班级通知详情
    private TextView tvApply;//申请加入班级详情
    private ImageView ivSend;//发送按钮

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates without a parent, so the root layout params in the XML are not applied against
        // the container.
        View view=View.inflate(context, R.layout.fragment_classmessage,null);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both previews are refetched whenever the fragment returns to the foreground; the two
        // replies may finish in either order, since each writes only its own TextView.
        getApply();
        getClassMsg();
    }

    /**
     * 初始化
     * @param view 父控件
     */
    private void initView(View view){

        rlClass= (RelativeLayout) view.findViewById(R.id.rl_news_class);
        rlApply= (RelativeLayout) view.findViewById(R.id.rl_news_apply);
        tvClass= (TextView) view.findViewById(R.id.tv_content);
        tvApply= (TextView) view.findViewById(R.id.tv_content1);
        ivSend = (ImageView) view.findViewById(R.id.iv_send);

        rlClass.setOnClickListener(this);
        rlApply.setOnClickListener(this);
        ivSend.setOnClickListener(this);
    }

    /**
     * 获取最新申请加入班级信息
     */
    private void getApply() {

        HttpListener<String> listener=new HttpListener<String>() {
            @Override
            public void onSucceed(String messge,String data) {
                try {
                    // The data is expected to be a JSON array with the newest entry first, and
                    // only index 0 is shown; an empty array leaves the previous preview text in
                    // place.
                    JSONArray array=new JSONArray(data);
                    if (array!=null && array.length()>0){
                        JSONObject latest=array.optJSONObject(0);
                        // optString returns an empty string when the key is absent, so an entry
                        // without news_content blanks the preview.
                        tvApply.setText(latest.optString("news_content"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }

            @Override
            public void onErrer(int what, String messge) {
                // Errors only raise a toast, and the preview keeps its earlier text.
                LogUtils.toast(context,messge);
            }
        };

        Request<String> request= NoHttp.createStringRequest(Constant.getUrl(Constant.getApplyMsgUrl));
        // Only the first page is requested, because just one entry is shown.
        request.add("nowPage", 1);
        CallServer.getRequestInstance().add(context,1,request,listener,false);
    }

    /**
     * 获取最新班级信息
     */
    private void getClassMsg() {

        HttpListener<String> listener=new HttpListener<String>() {
            @Override
            public void onSucceed(String messge,String data) {
                try {
                    JSONArray array=new JSONArray(data);
                    if (array!=null && array.length()>0){
                        JSONObject latest=array.optJSONObject(0);
                        tvClass.setText(latest.optString("news_content"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }

            @Override
            public void onErrer(int what, String messge) {
                LogUtils.toast(context,messge);
            }
        };

        Request<String> request=NoHttp.createStringRequest(Constant.getUrl(Constant.getNaticeUrl));
        // Same page-1 fetch as getApply, but against the notice endpoint with news_type and
        // classNews both fixed at 1.
        request.add("news_type",1);
        request.add("classNews",1);
        request.add("nowPage",1);
        CallServer.getRequestInstance().add(context,1,request,listener,false);
    }

    /**
     * Routes taps by view id: each row opens its full list, and the send icon opens SendActivity
     * with SEND set to 1 and the stored teacher record attached.
     */
    public void onClick(View v) {

        // Only the two row cases use this intent; the send case builds its own with the extras.
        Intent in=new Intent();

        switch (v.getId()) {

            case R.id.rl_news_class:
                in.setClass(getActivity(), ClassMsgListActivity.class);
                startActivity(in);
                break;

            case R.id.rl_news_apply:
                in.setClass(getActivity(), ClassApplyListActivity.class);
                startActivity(in);
                break;
            case R.id.iv_send:
                // The saved teacher record goes into the intent as an extra, so TeachInfo has to
                // be Serializable or Parcelable for putExtra to accept it.
                TeachInfo teachInfo = ShareUtil.beanFromJson(context, Constant.TEACHERINFO, TeachInfo.class, 1);
                Intent intent = new Intent(context, SendActivity.class);
                intent.putExtra(Constant.SEND, 1);
                intent.putExtra(Constant.TEACHERINFO, teachInfo);
                startActivity(intent);
                break;
        }
    }
}
