/*
 * Shows the messages screen: one row previewing the newest class message, one row previewing the
 * newest join application, and a send button. Each onResume sends two NoHttp requests through
 * CallServer. Each callback parses a JSON array and copies the first element's "news_content" into
 * its row. Clicks open the matching list screen, or SendActivity with the stored teacher info.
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
import com.seldevex.mhsg.view.ComHeader;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * function:消息
 */

public class MessageFragment extends Fragment implements View.OnClickListener {


    /**
     * Set in onCreate, before onCreateView inflates the layout with it.
     */
    private Context context;
    private RelativeLayout rlClass,rlApply;
    private ImageView ivSend;
    private TextView tvClass,tvApply;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= View.inflate(context, R.layout.fragment_classmessage,null);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so the previews are reloaded after returning
        // from the list screens.
        getApply();
        getClassMsg();
    }

    private void initView(View view) {
        ComHeader mCheader= (ComHeader) view.findViewById(R.id.class_title);
        mCheader.title("消息");
        rlClass= (RelativeLayout) view.findViewById(R.id.rl_news_class);
        rlApply= (RelativeLayout) view.findViewById(R.id.rl_news_apply);
        tvClass= (TextView) view.findViewById(R.id.tv_content);
        tvApply= (TextView) view.findViewById(R.id.tv_content1);
        ivSend= (ImageView) view.findViewById(R.id.iv_send);

        rlClass.setOnClickListener(this);
        rlApply.setOnClickListener(this);
        ivSend.setOnClickListener(this);
    }

    /**
     * Only the first array element is used; an empty array makes optJSONObject(0) return null,
     * leaving the previous text in place.
     */
    private void getApply() {
        HttpListener<String> httpListener=new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {
                try {
                    JSONArray array=new JSONArray(data);
                    if (array!=null){
                        JSONObject first=array.optJSONObject(0);
                        if (first!=null){
                            // optString yields an empty string when "news_content" is absent,
                            // which blanks the row.
                            tvApply.setText(first.optString("news_content"));
                        }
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
        Request<String> request=NoHttp.createStringRequest(Constant.getUrl(Constant.getApplyMsgUrl));
        // Asks for the first page only, since just its first entry is shown.
        request.add("nowPage",1);
        CallServer.getRequestInstance().add(context,1,request,httpListener,false);
    }

    /**
     * Same pattern as getApply, but this request goes to the notice URL and also sends news_type
     * and classNews, both set to 1.
     */
    private void getClassMsg() {
        HttpListener<String> httpListener=new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {
                try {
                    JSONArray array=new JSONArray(data);
                    if (array!=null){
                        JSONObject first=array.optJSONObject(0);
                        if (first!=null){
                            tvClass.setText(first.optString("news_content"));
                        }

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
        request.add("news_type",1);
        request.add("classNews",1);
        request.add("nowPage",1);
        // Both requests pass what=1; each one's results go to its own listener, so they do not get
        // mixed up.
        CallServer.getRequestInstance().add(context,1,request,httpListener,false);
    }

    @Override
    public void onClick(View v) {
        // Used only by the two list cases; the send case builds its own intent.
        Intent in=new Intent();
        switch (v.getId()) {

            case R.id.iv_send:
                // The teacher info stored as JSON under TEACHERINFO is read on each tap and passed
                // as an extra, together with SEND set to 1.
                TeachInfo info= ShareUtil.beanFromJson(context,Constant.TEACHERINFO, TeachInfo.class,1);
                Intent intent = new Intent(context, SendActivity.class);
                intent.putExtra(Constant.SEND,1);
                intent.putExtra(Constant.TEACHERINFO,info);
                startActivity(intent);
                break;
            case R.id.rl_news_class://班级消息
                in.setClass(getActivity(),ClassMsgListActivity.class);
                startActivity(in);
                break;
            case R.id.rl_news_apply://加入申请
                in.setClass(getActivity(),ClassApplyListActivity.class);
                startActivity(in);
                break;
            default:
                break;
        }
    }

}
