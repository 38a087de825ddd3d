/*
 * Screen that lists the teacher's classes and lets the user pick several to post to. It fetches
 * the classes and marks each with state 2. Tapping a row toggles it between 2 and 1, and the
 * adapter redraws after every change. Confirming gathers every row in state 1 and returns them as
 * a parcelable list with RESULT_OK, or shows a toast if none is chosen.
 */
package com.seldevex.mhsg.activity.home;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.seldevex.mhsg.BaseActivity;
import com.seldevex.mhsg.R;
import com.seldevex.mhsg.adapter.TeachClassAdapter;
import com.seldevex.mhsg.bean.AllClassInfo;
import com.seldevex.mhsg.net.CallServer;
import com.seldevex.mhsg.net.GsonUtil;
import com.seldevex.mhsg.net.HttpListener;
import com.seldevex.mhsg.util.Constant;
import com.seldevex.mhsg.util.LogUtils;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class TeachClassActivity extends BaseActivity implements View.OnClickListener{
    private ListView lv;
    private Button bt;
    private List<AllClassInfo> cList;
    private String TAG="选择班级";
    private TeachClassAdapter adapter;
    public int i=99999;
    private boolean isAdd=false;
    /**
     * Classes collected on confirm and sent back under Constant.CHOOSEACTIVITY_CLASS; the screen
     * finishes as soon as this list is non-empty.
     */
    private ArrayList<AllClassInfo> list;
    @Override
    protected void setContentView() {
        View view = View.inflate(this, R.layout.activity_looks, null);
        setTitle(TAG);
        // onClick confirms only on R.id.iv_right; the layout's own bt_sure button is hidden below
        // and is not handled in onClick.
        setRightText("确定",this);
        setView(view);
        initView(view);
        initData();
        getData();

    }

    private void initData() {
        list = new ArrayList<>();
        cList=new ArrayList<>();
        adapter=new TeachClassAdapter(this,cList);
        lv.setAdapter(adapter);
    }

    private void initView(View view) {
        lv = (ListView) view.findViewById(R.id.videos_lv);
        bt = (Button) view.findViewById(R.id.bt_sure);
        bt.setVisibility(View.GONE);
        lv.setOnItemClickListener(listener);

        bt.setOnClickListener(this);
    }


    private void getData() {
        HttpListener<String> listener=new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {
                try {
                    JSONArray array=new JSONArray(data);
                    // An empty reply leaves the list empty and skips the redraw; every parsed
                    // class starts in state 2, unselected.
                    if(array!=null&&array.length()!=0){
                        for(int i=0;i<array.length();i++){
                            String str=array.optString(i);
                            AllClassInfo info=GsonUtil.getInfo(str,AllClassInfo.class);
                            info.setState(2);
                            cList.add(info);
                        }
                        handler.sendEmptyMessage(1);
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

            }
        };
        Request<String> request= NoHttp.createStringRequest(Constant.getUrl(Constant.getTeachClassUrl));
        CallServer.getRequestInstance().add(this,1,request,listener,false);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_right:
                // Collects rows in state 1 in list order.
                for(int i=0;i<cList.size();i++){
                    AllClassInfo info = cList.get(i);
                    if(info.getState()==1){
                        list.add(info);
                    }
                }
                handler.sendEmptyMessage(2);
                break;
        }
    }
    Handler handler=new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    // Only a non-empty selection is returned; SendActivity relies on this when it
                    // reads the first class for its label.
                    if(list.size()!=0){
                        Intent in=getIntent();
                        in.putParcelableArrayListExtra(Constant.CHOOSEACTIVITY_CLASS,list);
                        setResult(RESULT_OK,in);
                        finish();
                    }else{
                        LogUtils.toast(TeachClassActivity.this,"请选择需要发布的班级");
                    }
                    break;
            }

        }

    };
    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The position indexes cList because the adapter was built on it; state 1 becomes 2,
            // and any other state becomes 1.
            AllClassInfo info = cList.get(position);
            if(info.getState()==1){
                info.setState(2);
            }else{
                info.setState(1);
            }
            adapter.notifyDataSetChanged();

        }
    };



}
