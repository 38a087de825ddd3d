/*
 * Shows a paged list of nutrition recipes with pull-to-refresh and load-more. getData sends
 * news_type 2 and the current page number, parses the reply as a JSON array of RecipesInfo objects
 * and appends them to the list the adapter shows. Refresh and onResume first clear the list and
 * reset to page 1, while load-more increments the page before fetching. The adapter reports
 * deletions through the handler field, which sends a second request to delete that id on the
 * server, and pending requests are cancelled in onDestroy.
 */
package com.seldevex.mhsg.activity.home;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.seldevex.mhsg.BaseActivity;
import com.seldevex.mhsg.R;
import com.seldevex.mhsg.adapter.RecipesAdapter;
import com.seldevex.mhsg.bean.RecipesInfo;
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

/**
 * 营养食谱
 */
public class RecipesActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "营养食谱";
    private PtrClassicFrameLayout layout;
    private ListView lv;
    private List<RecipesInfo> list;
    private RecipesAdapter adapter;
    /**
     * Next page to request, starting at 1; load-more raises it before a fetch and a failed fetch
     * lowers it again.
     */
    private int page = 1;
    private String type = null;
    private String id;

    @Override
    protected void setContentView() {
        // Views and data are set up before the refresh and load-more handlers are installed,
        // because both handlers use layout, list and adapter, which initView and initData create.
        View v = View.inflate(this, R.layout.activity_refresh, null);
        setTitle(TAG);
        setView(v);
        initView(v);
        initData();
        refresh();
        loadMore();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming starts again from page 1 with an emptied list, so items from an earlier visit
        // are not appended a second time.
        page = 1;
        if (list != null) {
            list.clear();
            adapter.notifyDataSetChanged();
        }
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels outstanding requests started by getData and by the delete handler.
        CallServer.getRequestInstance().cancelAll();
    }

    private void initData() {
        layout.setLoadMoreEnable(true);
        list = new ArrayList<RecipesInfo>();
        // The adapter holds this same list instance, so items appended in getData appear after
        // notifyDataSetChanged; it also gets the handler and uses it to send deletion messages
        // back.
        adapter = new RecipesAdapter(this, list, handler);
        lv.setAdapter(adapter);
    }

    private void initView(View v) {
        lv = (ListView) v.findViewById(R.id.videos_lv);
        layout = (PtrClassicFrameLayout) v.findViewById(R.id.ptr_fl);
    }

    private void refresh() {
        layout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (list != null) {
                    list.clear();
                    adapter.notifyDataSetChanged();
                }
                page = 1;
                getData();
                layout.refreshComplete();
            }
        });
    }

    private void loadMore() {
        layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Example: after the first page has loaded, page becomes 2 and getData asks for
                // nowPage 2; its items are appended below those of page 1.
                page = page + 1;
                getData();
                layout.loadMoreComplete(true);

            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    //获取数据
    private void getData() {
        HttpListener<String> listener = new HttpListener<String>() {
            @Override
            public void onSucceed(String messge, String data) {
                LogUtils.logE(TAG, data);
                try {
                    JSONArray array = new JSONArray(data);
                    // An empty array adds nothing but still notifies the adapter; a body that is
                    // not a JSON array throws before any item is added.
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            String str = array.getString(i);
                            list.add(GsonUtil.getInfo(str, RecipesInfo.class));
                        }
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // Undoes the load-more increment so the same page is asked for again; if the first
                // page fails, page drops to 0 and the next load-more requests page 1.
                page = page - 1;
                LogUtils.toast(RecipesActivity.this, "请检查网络");
            }

            @Override
            public void onErrer(int what, String messge) {
                // A server-reported error is treated as the end of the data, so no further
                // load-more is offered.
                layout.setNoMoreData();
                LogUtils.toast(RecipesActivity.this, messge);
            }
        };
        Request<String> request = NoHttp.createStringRequest(Constant.getUrl(Constant.getNaticeUrl));
        request.add("news_type", 2);
        request.add("nowPage", page);
        // The value 1 tags list requests; the delete request in the handler uses 2.
        CallServer.getRequestInstance().add(RecipesActivity.this, 1, request, listener, false);
    }


    /**
     * Receives messages from RecipesAdapter; only what 1 is handled, and other codes fall through
     * the switch and are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // What 1 carries the id of the recipe the adapter removed; the server deletes it too.
                case 1:
                    id = (String) msg.obj;
                    Request<String> request = NoHttp.createStringRequest(Constant.getUrl(Constant.deleteRecipes));
                    request.add("id", id);
                    CallServer.getRequestInstance().add(RecipesActivity.this, 2, request, new HttpListener<String>() {
                        @Override
                        public void onSucceed(String messge, String data) {
                            // Only the server's message is shown; the list is not fetched again
                            // after the delete.
                            LogUtils.toast(RecipesActivity.this, messge);
                        }

                        @Override
                        public void onFailed(int what, Response<String> response) {

                        }

                        @Override
                        public void onErrer(int what, String messge) {
                            LogUtils.toast(RecipesActivity.this, messge);
                        }
                    }, false);
                    break;
            }
        }
    };
}
