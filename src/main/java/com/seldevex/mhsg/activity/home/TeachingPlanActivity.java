/*
 * Shows a pull-to-refresh, load-more list of teaching plans for one class. On creation it wires
 * the refresh and load-more handlers, builds the plan list and adapter, then requests all classes.
 * The first class's id reaches the Handler as a message, which stores it in cid, clears the list
 * and fetches page 1 of plans. Every plan fetch sends news_type 3, cid and page, and appends
 * parsed PlanInfo items to the list the adapter shows. The send icon opens SendActivity with the
 * stored teacher info.
 */
package com.seldevex.mhsg.activity.home;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.seldevex.mhsg.BaseActivity;
import com.seldevex.mhsg.R;
import com.seldevex.mhsg.adapter.TeachPlanAdapter;
import com.seldevex.mhsg.bean.ClassInfo;
import com.seldevex.mhsg.bean.PlanInfo;
import com.seldevex.mhsg.bean.TeachInfo;
import com.seldevex.mhsg.net.CallServer;
import com.seldevex.mhsg.net.GsonUtil;
import com.seldevex.mhsg.net.HttpListener;
import com.seldevex.mhsg.util.Constant;
import com.seldevex.mhsg.util.LogUtils;
import com.seldevex.mhsg.util.ShareUtil;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * <p>
 * 功能说明：教学计划
 * <p>
 */

public class TeachingPlanActivity extends BaseActivity implements View.OnClickListener {
    private ListView lv;
    private PtrClassicFrameLayout layout;
    /**
     * Plan rows shared with the adapter and changed in place, so each change is followed by
     * notifyDataSetChanged for the ListView to show it.
     */
    private List<PlanInfo> list;
    private TeachPlanAdapter adapter;
    private String TAG = "课程计划";
    /**
     * One-based page number sent as nowPage: load-more raises it before a request and onFailed
     * lowers it again.
     */
    private int page = 1;
    private ImageView iv;
    private List<ClassInfo> cList;
    /**
     * Id of the class whose plans are shown; stays null until the class list arrives with at least
     * one class.
     */
    private String cid;

    @Override
    protected void setContentView() {
        // initView must run before refresh and loadMore because both install listeners on layout;
        // initData creates the lists before any class or plan response can append to them.
        View mainView = View.inflate(this, R.layout.activity_refresh, null);
        setTitle(TAG);
        setView(mainView);
        initView(mainView);
        refresh();
        loadMore();
        initData();
        getAllClass();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the shown plans and resets to page 1, so coming back to this screen (for example
        // from SendActivity) fetches from the first page instead of appending.
        if (cList != null)
            cList.clear();
        if (list != null) {
            list.clear();
            adapter.notifyDataSetChanged();
        }
        page = 1;
        // The first class's plans are asked for once the class list has named it.
        if (cid != null)
            getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CallServer.getRequestInstance().cancelAll();
    }

    private void initData() {
        layout.setLoadMoreEnable(true);
        cList = new ArrayList<>();
        list = new ArrayList<>();
        adapter = new TeachPlanAdapter(this, list);
        lv.setAdapter(adapter);
    }

    private void refresh() {
        layout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Emptying the rows and resetting page before the request makes the refreshed
                // first page replace the old rows rather than be appended.
                if (list != null) {
                    list.clear();
                    adapter.notifyDataSetChanged();
                }
                page = 1;
                getData();
                // Called right after queueing the request, so the refresh header closes before the
                // data arrives.
                layout.refreshComplete();

            }
        });
    }

    private void loadMore() {
        layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Example: with page 2 shown, this asks for page 3; if that fails, onFailed sets
                // page back to 2 so the next load-more asks for 3 again.
                page++;
                getData();
                // Passing true keeps load-more available for the next page.
                layout.loadMoreComplete(true);
            }
        });
    }

    private void initView(View mainView) {
        lv = (ListView) mainView.findViewById(R.id.videos_lv);
        layout = (PtrClassicFrameLayout) mainView.findViewById(R.id.ptr_fl);
        iv = (ImageView) mainView.findViewById(R.id.iv_send);
        // The send icon of the shared refresh layout is made visible here and routed to onClick.
        iv.setVisibility(View.VISIBLE);
        iv.setOnClickListener(this);
    }

    private void getData() {
        HttpListener<String> listener = new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {
                // The response data is a JSON array; each element is read as a string and
                // converted by GsonUtil into a PlanInfo, then appended after the rows already
                // shown. An empty array adds nothing but the adapter is still notified.
                JSONArray jsonArray = null;
                try {
                    jsonArray = new JSONArray(data);
                    if (jsonArray != null && jsonArray.length() > 0) {

                        for (int i = 0; i < jsonArray.length(); i++) {
                            String string = jsonArray.getString(i);
                            PlanInfo info = GsonUtil.getInfo(string, PlanInfo.class);
                            list.add(info);
                        }
                    }
                    adapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                page = page - 1;
                LogUtils.toast(TeachingPlanActivity.this, "请检查网络");
            }

            @Override
            public void onErrer(int what, String error) {
                // Marks the layout as having no more data so load-more stops, then shows the
                // server's error text.
                layout.setNoMoreData();
                LogUtils.toast(TeachingPlanActivity.this, error);
            }
        };
        // Query parameters: news_type 3 selects the plan entries, cid the class, nowPage the page
        // to fetch.
        Request<String> request = NoHttp.createStringRequest(Constant.getUrl(Constant.getNaticeUrl));
        request.add("news_type", 3);
        request.add("cid", cid);
        request.add("nowPage", page);
        CallServer.getRequestInstance().add(TeachingPlanActivity.this, 1, request, listener, false);
    }

    private void getAllClass() {

        HttpListener<String> listener = new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {
                try {
                    // Each element of the array becomes a ClassInfo appended to cList.
                    JSONArray jsonArray = new JSONArray(data);
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String classJson = jsonArray.getString(i);
                            ClassInfo info = GsonUtil.getInfo(classJson, ClassInfo.class);
                            cList.add(info);
                        }
                    }
                    // With no classes no plan request is made and cid stays null, so onResume and
                    // the Handler never fetch plans.
                    if (cList.isEmpty()) {
                        return;
                    }
                    // load the plans of the first class
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = cList.get(0).getId();
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }

            @Override
            public void onErrer(int what, String error) {
                LogUtils.toast(TeachingPlanActivity.this, error);
            }
        };
        // The class request carries no parameters.
        Request<String> request = NoHttp.createStringRequest(Constant.getUrl(Constant.getTeachClassUrl));
        CallServer.getRequestInstance().add(TeachingPlanActivity.this, 1, request, listener, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_send:
                // 跳转到发布界面
                TeachInfo teachInfo = ShareUtil.beanFromJson(TeachingPlanActivity.this, Constant.TEACHERINFO, TeachInfo.class, 1);
                Intent send = new Intent(TeachingPlanActivity.this, SendActivity.class);
                send.putExtra(Constant.SEND, 3);
                send.putExtra(Constant.TEACHERINFO, teachInfo);
                startActivity(send);
                break;
        }
    }
    /**
     * Handles what 1, whose obj is the String id of the class to show.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    cid = (String) msg.obj;
                    if (list != null) {
                        list.clear();
                    }
                    getData();
                    // Notifying right after the clear removes the old rows at once; the new rows
                    // are notified again when getData succeeds.
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };
}
