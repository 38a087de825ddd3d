/*
 * Lists incoming applications page by page inside a pull-to-refresh layout, and lets the user
 * delete one after confirming in a dialog. setContentView binds the views, creates the list and
 * adapter, installs the refresh and load-more handlers, then fetches page 1. The list field backs
 * the adapter and every network callback: getClassMsg appends to it, refresh clears it and
 * deletion removes by position. The page counter is shared too: refresh resets it to 1, load-more
 * raises it and a failed fetch lowers it.
 */
package com.seldevex.mhsg.activity.message;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.seldevex.mhsg.BaseActivity;
import com.seldevex.mhsg.R;
import com.seldevex.mhsg.adapter.ClassApplayAdapter;
import com.seldevex.mhsg.bean.ApplyInfo;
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

public class ClassApplyListActivity extends BaseActivity {

    private String TAG="申请消息";
    private ListView lv;
    private PtrClassicFrameLayout layout;
    private int page=1;
    private List<ApplyInfo> list;
    private ClassApplayAdapter adapter;
    /**
     * Adapter refreshes after parsing go through this handler, which is created with the activity
     * on the UI thread, so notifyDataSetChanged runs there. Only message 3 is handled.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 3:
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };
    /**
     * Coordinates of the last ACTION_DOWN on the list, reset to 0 on ACTION_UP; the move branch
     * measures from them.
     */
    private int downX=0;
    private int downY=0;
    @Override
    protected void setContentView() {
        View v = View.inflate(this, R.layout.activity_msglist, null);
        setTitle(TAG);
        setView(v);
        initView(v);
        initData();
        refresh();
        loadMore();
        // First load of page 1; initData must have run before it because the reply appends to
        // list.
        getClassMsg();
    }

    private void initData() {
        layout.setLoadMoreEnable(true);
        list = new ArrayList<>();
        adapter = new ClassApplayAdapter(ClassApplyListActivity.this, list);
        lv.setAdapter(adapter);
        // Returns false in every case, so the list still scrolls and takes clicks normally; it
        // only changes whether the pull-to-refresh layout may intercept the gesture.
        lv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        downX = (int) event.getX();
                        downY= (int) event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        downX=0;
                        downY=0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int sx= (int) event.getX();
                        int sy= (int) event.getY();

                        if (downX-sx<=30&&downX-sx>=30){
                            layout.requestDisallowInterceptTouchEvent(false);
                        }else{
                            layout.requestDisallowInterceptTouchEvent(true);
                        }
                        // This test runs after the horizontal one, so its request is the last made
                        // for each move: with downY=200, sy=230 gives -30, inside [-50, 50), and
                        // the layout is told not to intercept; sy=300 gives -100 and interception
                        // is allowed.
                        if((downY-sy)<50&&(downY-sy)>=-50){
                            layout.requestDisallowInterceptTouchEvent(true);
                        }else{
                            layout.requestDisallowInterceptTouchEvent(false);
                        }
                        break;
                }
                return false;
            }
        });
        lv.setOnItemClickListener(listener);
    }
    AdapterView.OnItemClickListener listener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            // dialog_call serves as a confirm box here: tv_phone holds the question, bt_call
            // confirms and bt_cancel dismisses.
            View dialogView = View.inflate(ClassApplyListActivity.this, R.layout.dialog_call, null);
            final Dialog dialog = new AlertDialog.Builder(ClassApplyListActivity.this).create();
            dialog.show();
            // show() comes before setContentView because AlertDialog installs its own layout when
            // first shown and would replace a view set earlier.
            dialog.getWindow().setContentView(dialogView);

            TextView tvContent = (TextView) dialogView.findViewById(R.id.tv_phone);
            tvContent.setText("是否删除");
            Button btnCancel = (Button) dialogView.findViewById(R.id.bt_cancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            Button btnOK = (Button) dialogView.findViewById(R.id.bt_call);
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at tap time; the dialog closes only when the
                    // delete succeeds.
                    deleteClassMsg(list.get(position).getId(),dialog,position);
                }
            });
        }
    };

    private void initView(View v) {
        layout = (PtrClassicFrameLayout) v.findViewById(R.id.ptr_fl);
        lv = (ListView) v.findViewById(R.id.lv);
    }
    private void refresh() {
        // A pull-down clears the rows at once and refetches from page 1, so stale rows vanish
        // before the new page is appended.
        layout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if(list!=null){
                    list.clear();
                    adapter.notifyDataSetChanged();
                }
                page=1;
                getClassMsg();
                layout.refreshComplete();
            }
        });
    }
    private void loadMore() {
        layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                page = page + 1;
                getClassMsg();
                layout.loadMoreComplete(true);
            }
        });
    }
    /**
     * Requests the page held in page and appends its entries to the end of list, so callers set
     * page before calling.
     */
    private void getClassMsg() {
        HttpListener<String> listener=new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {
                try {

                    // A missing body or the literal text "null" counts as no data; an empty array
                    // likewise adds nothing and skips the adapter refresh.
                    if (data!=null&&!"null".equals(data)){
                        JSONArray array = new JSONArray(data);
                        if (array.length()==0){
                        }else{
                            for (int i = 0; i <array.length() ; i++) {
                                ApplyInfo info=GsonUtil.getInfo(array.optString(i),ApplyInfo.class);
                                list.add(info);
                            }
                            handler.sendEmptyMessage(3);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // The page did not come: the next load asks for it again.
                page = page - 1;
                LogUtils.toast(ClassApplyListActivity.this, "请检查网络");
            }

            @Override
            public void onErrer(int what, String messge) {
                layout.setNoMoreData();
                LogUtils.toast(ClassApplyListActivity.this,messge);
            }
        };
        Request<String> request = NoHttp.createStringRequest(Constant.getUrl(Constant.getApplyMsgUrl));
        request.add("nowPage",page);
        CallServer.getRequestInstance().add(this,1,request,listener,false);
    }

    /**
     * 删除
     */
    private void deleteClassMsg(String id, final Dialog dialog, final int pos) {
        // Sends the application id as push_nid to the endpoint shared with class-message deletion.
        // Only a success reply closes the dialog and removes the row, so a failure leaves both in
        // place.
        HttpListener<String> listener=new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {
                dialog.dismiss();
                // pos is the row index from when the dialog opened; the list must not have shifted
                // since then, or a different row is removed.
                list.remove(pos);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }

            @Override
            public void onErrer(int what, String messge) {

            }
        };
        Request<String> request = NoHttp.createStringRequest(Constant.getUrl(Constant.deleteApplyAndClassMsgUrl));
        request.add("push_nid", id);
        CallServer.getRequestInstance().add(this,1,request,listener,false);
    }
}
