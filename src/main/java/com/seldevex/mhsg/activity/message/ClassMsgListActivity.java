/*
 * Lists class messages page by page in a pull-to-refresh layout; each row can be swiped open to a
 * delete action or tapped to open its detail screen. setContentView binds the views, sets up the
 * swipe menu, list and adapter, installs refresh and load-more, then fetches page 1. The list
 * field backs the adapter: getClassMsg appends to it, refresh clears it and deleteClassMsg
 * shortens it. The page counter is reset by refresh, raised by load-more and lowered after a
 * failed fetch.
 */
package com.seldevex.mhsg.activity.message;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.seldevex.mhsg.BaseActivity;
import com.seldevex.mhsg.R;
import com.seldevex.mhsg.adapter.MessageClassAdapter;
import com.seldevex.mhsg.bean.ClassMsgInfo;
import com.seldevex.mhsg.net.CallServer;
import com.seldevex.mhsg.net.GsonUtil;
import com.seldevex.mhsg.net.HttpListener;
import com.seldevex.mhsg.util.Constant;
import com.seldevex.mhsg.util.LogUtils;
import com.seldevex.mhsg.util.TooUitl;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ClassMsgListActivity extends BaseActivity {

    private String TAG="班级消息";
    private SwipeMenuListView lv;
    private PtrClassicFrameLayout layout;
    private int page=1;
    private List<ClassMsgInfo> list;
    private MessageClassAdapter adapter;
    /**
     * Parsed pages send message 1 here; the handler is created with the activity on the UI thread,
     * so the adapter is notified on that thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };
    /**
     * Position of the latest ACTION_DOWN on the list, cleared on ACTION_UP.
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
        getClassMsg();
    }

    private void initData() {
        layout.setLoadMoreEnable(true);
        // Every row gets a single swipe item: the remove icon on the R.color.read background, 50dp
        // wide, converted to pixels by dip2px.
        SwipeMenuCreator creater = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(R.color.read);
                deleteItem.setWidth(TooUitl.dip2px(ClassMsgListActivity.this,50));
                deleteItem.setIcon(R.drawable.remove);
                menu.addMenuItem(deleteItem);
            }
        };
        lv.setMenuCreator(creater);
        // index is ignored because the menu has only one item; position picks the row whose id is
        // deleted.
        lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                deleteClassMsg(list.get(position).getId(), position);
                return false;
            }
        });
        // list is created after the menu listener is registered, but that listener reads list only
        // when a swipe item is clicked, and by then list exists.
        list = new ArrayList<>();
        adapter = new MessageClassAdapter(ClassMsgListActivity.this, list);
        lv.setAdapter(adapter);
        // Always returns false so the swipe list keeps its own gestures; it only decides whether
        // the pull-to-refresh layout may intercept them.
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
                        // This test runs after the horizontal one, so its request is the one that
                        // stands: with downY=400, sy=360 gives 40, inside [-50, 50), and
                        // interception is refused; sy=340 gives 60 and the layout may intercept.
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
    /**
     * Opens ClassDetailActivity with the tapped ClassMsgInfo under Constant.CLASSMSGDEATAIL, the
     * key that screen reads back.
     */
    AdapterView.OnItemClickListener listener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ClassMsgInfo info = list.get(position);
            Intent in = new Intent(ClassMsgListActivity.this, ClassDetailActivity.class);
            in.putExtra(Constant.CLASSMSGDEATAIL,info);
            startActivity(in);
        }
    };

    private void initView(View v) {
        layout = (PtrClassicFrameLayout) v.findViewById(R.id.ptr_fl);
        lv = (SwipeMenuListView) v.findViewById(R.id.lv);
    }
    private void refresh() {
        // Clears the rows at once, then refetches page 1, so the new results replace the old ones
        // instead of following them.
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
        // Advances page before the fetch, so the reply appends the next page.
        layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                page = page + 1;
                getClassMsg();
                layout.loadMoreComplete(true);
            }
        });
    }
    private void getClassMsg() {
        HttpListener<String> listener=new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {
                // Logs the raw reply body, using the screen title as the tag.
                Log.w(TAG,data);
                // A missing body, the text "null" or an empty array all leave the list and adapter
                // untouched.
                if (data!=null&&!"null".equals(data)){
                    try {
                        JSONArray array = new JSONArray(data);
                        if (array.length()==0){
                        }else{
                            for (int i = 0; i <array.length() ; i++) {
                                ClassMsgInfo info=GsonUtil.getInfo(array.optString(i), ClassMsgInfo.class);
                                list.add(info);
                            }
                            handler.sendEmptyMessage(1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // With page at 3 after a load-more, a failure sets it back to 2, so the next
                // load-more asks for 3 again.
                page = page - 1;
                LogUtils.toast(ClassMsgListActivity.this, "请检查网络");
            }

            @Override
            public void onErrer(int what, String messge) {
                // A reported error is taken as the end of the data: the layout is marked as having
                // no more pages, and the message is shown.
                layout.setNoMoreData();
                LogUtils.toast(ClassMsgListActivity.this,messge);
            }
        };
        // news_type and classNews are fixed at 1 for this list; only nowPage changes between
        // calls.
        Request<String> request = NoHttp.createStringRequest(Constant.getUrl(Constant.getNaticeUrl));
        request.add("news_type",1);
        request.add("classNews",1);
        request.add("nowPage",page);
        CallServer.getRequestInstance().add(this,1,request,listener,false);
    }

    /**
     * 删除班级消息
     */
    private void deleteClassMsg(String id, final int pos) {
        // The row leaves the list only after the server confirms; a failed delete keeps it.
        HttpListener<String> listener=new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {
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
        // Same delete endpoint as the application list, but the id goes under class_nid instead of
        // push_nid.
        Request<String> request = NoHttp.createStringRequest(Constant.getUrl(Constant.deleteApplyAndClassMsgUrl));
        request.add("class_nid",id);
        CallServer.getRequestInstance().add(this,1,request,listener,false);
    }
}
