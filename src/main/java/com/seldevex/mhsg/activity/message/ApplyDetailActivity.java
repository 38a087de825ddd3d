/*
 * Shows one application passed in through the intent and offers two buttons that post it to the
 * server, but only while its push_status is "0". setContentView inflates the layout, binds the
 * views, then initData fills them from the ApplyInfo and builds the request map. Both buttons send
 * that same shared map, each to its own endpoint. A successful reply hides both buttons.
 */
package com.seldevex.mhsg.activity.message;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.seldevex.mhsg.BaseActivity;
import com.seldevex.mhsg.R;
import com.seldevex.mhsg.bean.ApplyInfo;
import com.seldevex.mhsg.net.CallServer;
import com.seldevex.mhsg.net.HttpListener;
import com.seldevex.mhsg.util.Constant;
import com.seldevex.mhsg.util.LogUtils;
import com.seldevex.mhsg.util.TimeHelper;
import com.seldevex.mhsg.util.TooUitl;
import com.seldevex.mhsg.view.CircleImageView;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.HashMap;

public class ApplyDetailActivity extends BaseActivity implements View.OnClickListener{

    private String TAG="申请详情";
    private CircleImageView ivHead;
    private TextView tvName;
    private TextView tvTime;
    private TextView tvSchool;
    private TextView tvClass;
    private TextView tvContent;
    private Button btTrue;
    private Button btFalse;
    /**
     * Request parameters for both the agree and the reject call; initData fills it once, so both
     * buttons send the same six entries.
     */
    private HashMap<String,String> map=new HashMap<>();

    @Override
    protected void setContentView() {
        View view = View.inflate(this, R.layout.activity_applidetail, null);
        setTitle(TAG);
        setView(view);
        // initView must run first: it binds the views that initData writes into, and swapping the
        // two calls leaves those fields null.
        initView(view);
        initData();
    }

    private void initData() {
        // The caller must put an ApplyInfo under Constant.CLASSMSGDEATAIL; every line below reads
        // from it.
        ApplyInfo info = (ApplyInfo) getIntent().getSerializableExtra(Constant.CLASSMSGDEATAIL);
        TooUitl.loadHeadImg(ApplyDetailActivity.this,Constant.getImgUrl(Constant.PathImageHead_Face + info.getParent_avatar()), ivHead);
        tvName.setText(info.getPush_publisher());
        // createtime is a whole-number string multiplied by 1000 before formatting, so
        // "1500000000" reaches convert_before as 1500000000000.
        tvTime.setText(TimeHelper.convert_before(Long.parseLong(info.getCreatetime())*1000));
        tvSchool.setText(info.getSchool_name());
        tvClass.setText(info.getClass_name());
        tvContent.setText(info.getNews_content());
        // The same fields as the list's agree and reject, naming this application.
        map.put("push_bid",info.getPush_bid());
        map.put("baby_sid",info.getNews_sid());
        map.put("baby_cid",info.getNews_cid());
        map.put("push_id",info.getId());
        map.put("news_account",info.getNews_account());
        map.put("baby_pid",info.getPush_pid());
        // The buttons appear only when push_status is exactly "0"; any other value hides them, so
        // no request can be sent from this screen.
        if (info.getPush_status().equals("0")){
            btTrue.setVisibility(View.VISIBLE);
            btFalse.setVisibility(View.VISIBLE);
        }else{
            btTrue.setVisibility(View.GONE);
            btFalse.setVisibility(View.GONE);
        }
        // Both buttons share this activity as their listener, and onClick tells them apart by view
        // id.
        btTrue.setOnClickListener(this);
        btFalse.setOnClickListener(this);
    }

    private void initView(View view) {
        ivHead = (CircleImageView) view.findViewById(R.id.iv_head);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        tvTime = (TextView) view.findViewById(R.id.tv_time);
        tvSchool = (TextView) view.findViewById(R.id.tv_school);
        tvClass = (TextView) view.findViewById(R.id.tv_class);
        tvContent = (TextView) view.findViewById(R.id.tv_content);
        btTrue = (Button) view.findViewById(R.id.bt_true);
        btFalse = (Button) view.findViewById(R.id.bt_false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_true:
                agree();
                break;
            case R.id.bt_false:
                regect();
                break;
        }
    }
    /**
     * Posts the shared map to agreeApplyUrl; on success both buttons disappear, so the same
     * application cannot be sent again from this screen.
     */
    private void agree() {
        HttpListener<String> listener=new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {
                btTrue.setVisibility(View.GONE);
                btFalse.setVisibility(View.GONE);
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }

            @Override
            public void onErrer(int what, String messge) {
                LogUtils.toast(ApplyDetailActivity.this,messge);
            }
        };
        Request<String> request = NoHttp.createStringRequest(Constant.getUrl(Constant.agreeApplyUrl));
        request.add(map);
        CallServer.getRequestInstance().add(this,1,request,listener,false);
    }
    /**
     * Works like agree, with the same map, request slot and listener shape, but it sends to
     * regectApplyUrl.
     */
    private void regect() {
        HttpListener<String> listener=new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {
                btTrue.setVisibility(View.GONE);
                btFalse.setVisibility(View.GONE);
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }

            @Override
            public void onErrer(int what, String messge) {
                LogUtils.toast(ApplyDetailActivity.this,messge);
            }
        };
        Request<String> request = NoHttp.createStringRequest(Constant.getUrl(Constant.regectApplyUrl));
        request.add(map);
        CallServer.getRequestInstance().add(this,1,request,listener,false);
    }

}
